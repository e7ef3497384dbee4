// Stand-in for the Kuaishou open SDK's KwaiPlatformUtil (com.kwai.opensdk, not served): the
// package of the Kuaishou app that would take a request. None is installed here, so there is none.
package com.kwai.opensdk.sdk.utils;

import android.content.Context;
import com.kwai.opensdk.sdk.model.base.BaseReq;

public class KwaiPlatformUtil {
    public static String getPackageNameByReq(Context context, BaseReq req) {
        return null;
    }
}
