// Stand-in for the Aliyun player's Logger (com.cicada.player.utils, not served): whether the
// player writes its log to the console. This player has nothing to log.
package com.cicada.player.utils;

import android.content.Context;

public class Logger {
    private static Logger instance;
    private boolean consoleLog = true;

    public static synchronized Logger getInstance(Context context) {
        if (instance == null) instance = new Logger();
        return instance;
    }

    public void enableConsoleLog(boolean enable) {
        consoleLog = enable;
    }
}
