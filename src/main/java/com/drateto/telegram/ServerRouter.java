package com.drateto.telegram;

import com.drateto.variable.object.STKItem;
import com.drateto.variable.utility.CommonUtility;

/**
 * The two sessions a trading page of a code needs: its quote session (primary: IF for overseas
 * futures/options codes ".IF"/".IO", US/HK/CN for codes of those markets, TACO for the rest) and
 * the TP trade session (secondary) the orders go through.
 */
public class ServerRouter {
    private static ServerRouter instance;

    public static synchronized ServerRouter getInstance() {
        if (instance == null) {
            instance = new ServerRouter();
        }
        return instance;
    }

    public String getServerName(String code, boolean primary) {
        if (!primary) {
            return "TP";
        }
        if (code == null) {
            return "TACO";
        }
        if (CommonUtility.containsAny(code, STKItem.OSF_CODE)) {
            return "IF";
        }
        if (code.endsWith(".US")) {
            return "US";
        }
        if (code.endsWith(".HK")) {
            return "HK";
        }
        if (code.endsWith(".CN")) {
            return "CN";
        }
        return "TACO";
    }
}
