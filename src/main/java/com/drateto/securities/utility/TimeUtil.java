package com.drateto.securities.utility;

public class TimeUtil {

    /**
     * Compares two time stamps ("HHmmss", "HH:mm:ss.SSS", ...) by their digits: the shorter digit
     * string is padded with trailing zeros, so "093000" equals "09:30:00.000". An empty stamp is
     * the earliest. Returns <0, 0 or >0 like compareTo.
     */
    public static int compareTime(String time1, String time2) {
        String a = time1 == null ? "" : time1.replaceAll("\\D", "");
        String b = time2 == null ? "" : time2.replaceAll("\\D", "");
        StringBuilder sa = new StringBuilder(a);
        StringBuilder sb = new StringBuilder(b);
        while (sa.length() < sb.length()) sa.append('0');
        while (sb.length() < sa.length()) sb.append('0');
        return sa.toString().compareTo(sb.toString());
    }
}
