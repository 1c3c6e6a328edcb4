package com.drateto.finance.sqlite.util;

import android.util.Log;

/**
 * The app's debug log. One level drives it: 0 turns logging off, any positive level turns it on
 * (the start sets Log.DEBUG, the server dialog 6 or 0, MainActivity the saved debug mode), and its
 * bits are read as flags by the network layer (bit 2: socket debug).
 */
public final class AppLog
{
    private static final String TAG = "AppLog";
    private static int level;

    private AppLog()
    {
    }

    public static void setLogLevel(int value)
    {
        level = value;
    }

    /** The debug mode saved with the session; the same level as setLogLevel. */
    public static void setDebugMode(int mode)
    {
        level = mode;
    }

    public static int getFlags()
    {
        return level;
    }

    public static boolean isEnabled()
    {
        return level > 0;
    }

    public static void log(String tag, String message)
    {
        if (level > 0)
            Log.d(tag, String.valueOf(message));
    }

    public static void debug(String message)
    {
        if (level > 0)
            Log.d(TAG, String.valueOf(message));
    }

    public static void error(String message)
    {
        if (level > 0)
            Log.e(TAG, String.valueOf(message));
    }
}
