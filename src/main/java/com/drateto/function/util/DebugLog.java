/*
 * Sends debug messages to the Android log only when bit value 2 of the shared static logLevel is
 * set, and network messages always go under one fixed tag.
 */
package com.drateto.function.util;

import android.util.Log;

public class DebugLog {
    public static int logLevel = 0;

    public static void logNetwork(String message) {
        logDebug("DratetoNetwork", message);
    }

    // logLevel 的 2 位元開啟時才輸出 debug log
    public static void logDebug(String TAG, String message) {
        if ((logLevel & 2) > 0) {
            Log.d(TAG, message);
        }
    }
}
