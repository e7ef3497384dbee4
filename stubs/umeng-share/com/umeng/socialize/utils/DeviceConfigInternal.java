// Stand-in for Umeng share's DeviceConfigInternal (com.umeng.socialize, not served): the
// application context that the share SDK was given, by the first ShareAction here (null before).
package com.umeng.socialize.utils;

import android.content.Context;

public class DeviceConfigInternal {
    public static Context context;
}
