// Stand-in for the Douyin open SDK's DouYinOpenApi (com.bytedance.sdk.open, not served): sign-in
// and share open the Douyin app, which is not installed here, so neither request can be sent
// (false) and sharing straight to publishing is not supported.
package com.bytedance.sdk.open.douyin.api;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.share.Share;

public class DouYinOpenApi {
    public boolean authorize(Authorization.Request request) {
        return false;
    }

    public boolean share(Share.Request request) {
        return false;
    }

    public boolean isAppSupportShareToPublish() {
        return false;
    }
}
