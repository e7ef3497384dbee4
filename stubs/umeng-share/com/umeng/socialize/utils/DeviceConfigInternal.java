// Stand-in for Umeng share's DeviceConfigInternal (com.umeng.socialize, not served): the
// application context that the share SDK was started with (see UMShareAPI.init).
package com.umeng.socialize.utils;

import android.content.Context;

public class DeviceConfigInternal {
    public static Context context;
}
