// Stand-in for the Baidu map SDK's SDKInitializer (com.baidu.mapapi, not served): keeps the
// application context and the coordinate system. The real SDK loads native code here; this one
// loads none.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    static Context context;
    static CoordType coordType = CoordType.BD09LL;

    public static void initialize(Context appContext) {
        context = appContext;
    }

    public static void setCoordType(CoordType type) {
        coordType = type;
    }
}
