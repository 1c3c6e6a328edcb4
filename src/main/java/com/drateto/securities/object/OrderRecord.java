package com.drateto.securities.object;

import android.content.Context;

import com.drateto.finance.sqlite.util.PreferenceStore;

/**
 * The order settings (下單設定) of a broker as the trade setup popup stores them: the password
 * mode and the numbered switches, each "0" off or "1" on, read from the phone each time one is
 * built.
 * <p>
 * Mode: "1" orders at once, "2" asks for the trade password every time, "3" asks once after a
 * login (pendingTpReset). Switches: 0 trade password used, 1 certificate signing used, 2 skip the
 * confirm step, 3 quick order, 4 and 5 clear the order form after ordering (stock / futures), 6
 * TCP login, 7 TCP password stored.
 */
public class OrderRecord {
    public static final String PREFERENCE = "ORDER_SETUP";
    public static final int FLAG_TP = 0;
    public static final int FLAG_CA = 1;
    public static final int FLAG_SKIP_CONFIRM = 2;
    public static final int FLAG_QUICK_ORDER = 3;
    public static final int FLAG_TCP_LOGIN = 6;
    public static final int FLAG_TCP_PASSWORD = 7;
    public static final int FLAG_COUNT = 8;

    /** Set at login; mode "3" asks for the trade password once while it is set. */
    public static boolean pendingTpReset = true;

    private final String mode;
    private final String[] flags = new String[FLAG_COUNT];

    public OrderRecord(Context context, String broker) {
        PreferenceStore store = new PreferenceStore(context).open(PREFERENCE);
        mode = store.getString(broker + "_MODE", "1");
        for (int i = 0; i < FLAG_COUNT; i++) {
            flags[i] = store.getString(broker + "_FLAG_" + i, null);
        }
    }

    /** Stores one switch of the broker's settings ("0"/"1"). */
    public static void saveFlag(Context context, String broker, int index, String value) {
        new PreferenceStore(context).open(PREFERENCE).putString(broker + "_FLAG_" + index, value);
    }

    public static void saveMode(Context context, String broker, String mode) {
        new PreferenceStore(context).open(PREFERENCE).putString(broker + "_MODE", mode);
    }

    public String getMode() {
        return mode;
    }

    public boolean hasFlag(int index) {
        return index >= 0 && index < FLAG_COUNT && flags[index] != null;
    }

    /** The switch's value; null when it was never set. */
    public String getFlag(int index) {
        return hasFlag(index) ? flags[index] : null;
    }

    private boolean isOn(int index) {
        return "1".equals(getFlag(index));
    }

    public boolean isTpEnabled() {
        return isOn(FLAG_TP);
    }

    public boolean isCaEnabled() {
        return isOn(FLAG_CA);
    }

    public boolean isSkipConfirm() {
        return isOn(FLAG_SKIP_CONFIRM);
    }

    public boolean isQuickOrder() {
        return isOn(FLAG_QUICK_ORDER);
    }

    public boolean isTcpLogin() {
        return isOn(FLAG_TCP_LOGIN);
    }

    public boolean hasTcpPassword() {
        return isOn(FLAG_TCP_PASSWORD);
    }
}
