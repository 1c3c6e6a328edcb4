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
}
