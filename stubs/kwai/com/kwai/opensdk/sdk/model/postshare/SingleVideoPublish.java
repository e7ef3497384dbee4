// Stand-in for the Kuaishou open SDK's SingleVideoPublish (com.kwai.opensdk, not served): the
// request that publishes one video through the Kuaishou app.
package com.kwai.opensdk.sdk.model.postshare;

import com.kwai.opensdk.sdk.model.base.BaseReq;

public class SingleVideoPublish {
    public static class Req extends BaseReq {
        public PostShareMediaInfo mediaInfo;

        @Override
        public String getCommand() {
            return "SingleVideoPublish";
        }
    }
}
