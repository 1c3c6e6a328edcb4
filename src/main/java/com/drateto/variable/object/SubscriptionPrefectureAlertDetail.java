/*
 * Describes one alert entry as strings and holds the function-id strings that
 * SubscriptionPrefectureDetail arranges into its key arrays. It also builds an underscore-joined
 * removal text from the entry.
 */
package com.drateto.variable.object;

public class SubscriptionPrefectureAlertDetail {

    /**
     * Marker placed in the key arrays at positions that have no function id; unlike the other ids
     * it is not a number.
     */
    public static String funcionIdEmpty = "funcionIdEmpty";

    public static String funcionId34 = "34";
    public static String funcionId35 = "35";
    public static String funcionId36 = "36";
    public static String funcionId37 = "37";
    public static String funcionId38 = "38";
    public static String funcionId39 = "39";
    public static String funcionId40 = "40";
    public static String funcionId41 = "41";
    public static String funcionId42 = "42";
    public static String funcionId43 = "43";
    public static String funcionId44 = "44";
    public static String funcionId45 = "45";
    public static String funcionId46 = "46";
    public static String funcionId47 = "47";
    public static String funcionId48 = "48";
    public static String funcionId49 = "49";

    public String code;
    public String functionId;
    public String val;
    public String expire;
    public String xcnts;

    /**
     * Joins functionId, val and expire with underscores and adds a fixed trailing 0, e.g. 35, A
     * and 20 give 35_A_20_0; a null field is appended as the text null.
     */
    public String getRemoveTermsText(){
        StringBuilder str = new StringBuilder();
        str.append(functionId);
        str.append("_");
        str.append(val);
        str.append("_");
        str.append(expire);
        str.append("_");
        str.append("0");
        return str.toString();
    }

    @Override
    public String toString() {
        return "SubscriptionPrefectureAlertDetail{" +
                "\ncode='" + code + '\'' +
                "\n, functionId='" + functionId + '\'' +
                "\n, val='" + val + '\'' +
                "\n, expire='" + expire + '\'' +
                "\n, xcnts='" + xcnts + '\'' +
                "\n}\n";
    }

}
