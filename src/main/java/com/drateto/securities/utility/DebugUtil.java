package com.drateto.securities.utility;

import app.calnodex.Logger;

/** The trade library's debug mode (0 off); on, the trade logger writes its lines. */
public final class DebugUtil {
    private static int mode;

    private DebugUtil() {
    }

    public static void setMode(int n) {
        mode = n;
        Logger.level = n;
    }

    public static int getMode() {
        return mode;
    }
}
