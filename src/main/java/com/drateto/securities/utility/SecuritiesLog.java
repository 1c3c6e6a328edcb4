package com.drateto.securities.utility;

import android.util.Log;

/**
 * Log level switch of the securities (trade) module, set once at start-up by the application
 * (SecuritiesLog.setLogLevel(Log.DEBUG)). Messages below the level are not written.
 */
public class SecuritiesLog {
    private static int logLevel = Log.INFO;

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static boolean isLoggable(int level) {
        return level >= logLevel;
    }
}
