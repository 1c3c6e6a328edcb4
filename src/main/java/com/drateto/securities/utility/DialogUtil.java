package com.drateto.securities.utility;

/**
 * Small text helpers of the trade pages' dialogs and replies.
 */
public class DialogUtil {

    /**
     * A number field of a TP reply as shown: trimmed, a leading '+' dropped and the integer
     * part's leading zeros dropped (one digit kept), e.g. " 0012.500" gives "12.500" and
     * "-000.5" gives "-0.5". Text that is not a number comes back only trimmed.
     */
    /** Tells the user the server's check code did not match (the data must be fetched again). */
    public static void showCheckCodeError(android.content.Context context) {
        new android.app.AlertDialog.Builder(context)
                .setTitle(com.drateto.securities.object.ACCInfo.getMessage("MSG_NOTIFICATION"))
                .setMessage(com.drateto.securities.object.ACCInfo.getMessage("CHECKCODE_ERROR_MSG"))
                .setPositiveButton(com.drateto.securities.object.ACCInfo.getMessage("OK"), null)
                .show();
    }

    /** Key input of a certificate password field: digits and Latin letters only. */
    public static android.text.method.KeyListener passwordKeyListener() {
        return android.text.method.DigitsKeyListener.getInstance(
                "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ");
    }

    /**
     * An ID as the pages show it: the first two and last two characters stay, the rest become
     * '*' ("A123456789" shows as "A1******89"); four characters or fewer show in full, null as "".
     */
    public static String formatDisplayID(String id) {
        if (id == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < id.length(); index++) {
            sb.append(index > 1 && index < id.length() - 2 ? '*' : id.charAt(index));
        }
        return sb.toString();
    }

    public static String formatValue(String value) {
        if (value == null) {
            return "";
        }
        String v = value.trim();
        if (!v.matches("[+-]?\\d+(\\.\\d*)?")) {
            return v;
        }
        String sign = v.startsWith("-") ? "-" : "";
        if (v.startsWith("+") || v.startsWith("-")) {
            v = v.substring(1);
        }
        int i = 0;
        while (i < v.length() - 1 && v.charAt(i) == '0' && v.charAt(i + 1) != '.') {
            i++;
        }
        return sign + v.substring(i);
    }

    /**
     * The server's time as "yyyyMMddHHmmss": this device's clock plus the margin to the server
     * (ms, as the login measured it), e.g. the test-mode password reads month and day from it.
     */
    public static String getTimeString(long margin) {
        return new java.text.SimpleDateFormat("yyyyMMddHHmmss", java.util.Locale.US)
                .format(new java.util.Date(System.currentTimeMillis() + margin));
    }

    /**
     * Puts what a trade web page's request carries into data: the order (account, product, side,
     * price, quantity), the user's id, the broker and TP product ids, the phone's serial number,
     * user agent and IMEI, and the server time (getTimeString(margin)). Missing values go in as "".
     */
    public static void buildDialogData(android.app.Activity activity, java.util.Hashtable<String, String> data,
            com.drateto.securities.object.TradeInfo tradeInfo, com.drateto.securities.object.UserInfo userInfo,
            String broker, String productId, String sn, String userAgent, String imei, long margin) {
        if (tradeInfo != null) {
            data.put("ACCOUNT", nz(tradeInfo.getAccountNumber()));
            data.put("STK", nz(tradeInfo.getStockId()));
            data.put("BS", nz(tradeInfo.getSide()));
            data.put("PRICE", nz(tradeInfo.getPrice()));
            data.put("QTY", nz(tradeInfo.getQuantity()));
        }
        data.put("ID", userInfo == null ? "" : nz(userInfo.getAccountId()));
        data.put("BROKER", nz(broker));
        data.put("PID", nz(productId));
        data.put("SN", nz(sn));
        data.put("UA", nz(userAgent));
        data.put("IMEI", nz(imei));
        data.put("TIME", getTimeString(margin));
    }

    private static String nz(String value) {
        return value == null ? "" : value;
    }

    /** Closes the dialogs shown as fragments over the activity (a tab switch leaves none open). */
    public static void dismissDialogs(android.app.Activity activity) {
        if (!(activity instanceof androidx.fragment.app.FragmentActivity)) {
            return;
        }
        for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (f instanceof androidx.fragment.app.DialogFragment) {
                ((androidx.fragment.app.DialogFragment) f).dismissAllowingStateLoss();
            }
        }
    }

    /**
     * Days from the server's now (this clock plus margin ms) to date ("yyyyMMddHHmmss...", only the
     * first 14 characters read); negative once date has passed, 0 when date does not parse.
     */
    public static float getRemainingDays(long margin, String date) {
        try {
            java.util.Date end = new java.text.SimpleDateFormat("yyyyMMddHHmmss", java.util.Locale.US).parse(date.substring(0, 14));
            return (end.getTime() - (System.currentTimeMillis() + margin)) / (24f * 60 * 60 * 1000);
        } catch (java.text.ParseException | RuntimeException e) {
            return 0f;
        }
    }

    /**
     * A certificate number as the pages compare them: zero-filled on the left with pad to 16
     * characters (a serial of 8 bytes in hex); longer text comes back as it is, null as "".
     */
    public static String padStart(String text, char pad) {
        StringBuilder sb = new StringBuilder(text == null ? "" : text.trim());
        while (sb.length() < 16) {
            sb.insert(0, pad);
        }
        return sb.toString();
    }

    /** Remembers the account (user id) the account pages work on (preference "CURRENT_ACCOUNT"). */
    public static void setAccount(android.app.Activity activity, String accountId) {
        com.drateto.finance.sqlite.util.PreferenceStore store = new com.drateto.finance.sqlite.util.PreferenceStore(activity);
        store.open();
        store.putString("CURRENT_ACCOUNT", accountId == null ? "" : accountId);
    }

    // ---- the login page's kept records (SecureByteStorage, sealed per device) ----

    /** The sub-accounts kept under name (product + id + "MAM"); null when none are kept or they can't be read. */
    public static com.drateto.securities.object.UserInfo[] loadUserInfos(android.app.Activity activity, String name) {
        byte[] data = readBytes(activity, name);
        if (data == null) {
            return null;
        }
        try (java.io.ObjectInputStream in = new java.io.ObjectInputStream(new java.io.ByteArrayInputStream(data))) {
            return (com.drateto.securities.object.UserInfo[]) in.readObject();
        } catch (java.io.IOException | ClassNotFoundException | ClassCastException e) {
            return null;
        }
    }

    /** Keeps the sub-accounts of user id of product prodId (read back by loadUserInfos(prodId + id + "MAM")). */
    public static void saveUserInfos(android.app.Activity activity, String prodId, String id,
            com.drateto.securities.object.UserInfo[] users) {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (java.io.ObjectOutputStream out = new java.io.ObjectOutputStream(bytes)) {
            out.writeObject(users);
        } catch (java.io.IOException e) {
            return;
        }
        saveData(activity, prodId + id + "MAM", bytes.toByteArray());
    }

    public static void saveData(android.app.Activity activity, String name, byte[] data) {
        com.drateto.finance.sqlite.util.SecureByteStorage.write(activity, name, data);
    }

    /** The record kept under name; null when there is none. */
    public static byte[] readBytes(android.app.Activity activity, String name) {
        return com.drateto.finance.sqlite.util.SecureByteStorage.read(activity, name);
    }

    /** Any of the paths exists (an su binary or superuser app: the device is rooted). */
    public static boolean checkRootPaths(String[] paths) {
        for (String path : paths) {
            if (new java.io.File(path.trim()).exists()) {
                return true;
            }
        }
        return false;
    }
}
