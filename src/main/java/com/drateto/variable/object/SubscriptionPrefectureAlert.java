/*
 * Holds one subscription alert response: a return code checked against the RETCODE_ constants, a
 * state, a total, a flag, and alert details kept both as a nested list of lists and as a flat
 * list, with a multi-line toString for logging.
 */
package com.drateto.variable.object;

import java.util.ArrayList;

public class SubscriptionPrefectureAlert {

    public final static String RETCODE_200 = "200";

    public final static String RETCODE_252 = "252";

    public final static String RETCODE_254 = "254";

    public final static String RETCODE_255 = "255";

    public String retcode;
    public String state;
    public int total;
    public boolean hasOnNewProductStatus;
    public ArrayList<ArrayList<SubscriptionPrefectureAlertDetail>> data;
    public ArrayList<SubscriptionPrefectureAlertDetail> item;

    @Override
    public String toString() {
        // Calls toString on data and item directly, so both lists must be non-null before this is
        // used.
        return "SubscriptionPrefectureAlert{" +
                "\nretcode='" + retcode + '\'' +
                "\n, state='" + state + '\'' +
                "\n, total=" + total +
                "\n, hasOnNewProductStatus=" + hasOnNewProductStatus +
                "\n, data=" + data.toString() +
                "\n, item=" +  item.toString() +
                "\n}\n";
    }

}
