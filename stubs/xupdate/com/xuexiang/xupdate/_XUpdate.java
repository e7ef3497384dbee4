// Stand-in for XUpdate's _XUpdate (com.xuexiang.xupdate, not served): installing an apk is left to
// the device's package installer, which this stand-in does not start; it does nothing here.
package com.xuexiang.xupdate;

import android.content.Context;
import java.io.File;

public class _XUpdate {
    public static void startInstallApk(Context context, File apkFile) {
    }
}
