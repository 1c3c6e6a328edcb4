/*
 * Holds one prefecture subscription detail: a column count, row data and a Bundle of terms. It
 * also holds return-code constants and two fixed arrays that map a position to a function id or to
 * the empty marker.
 */
package com.drateto.variable.object;

import android.os.Bundle;

import java.util.ArrayList;

public class SubscriptionPrefectureDetail {

    public final static String RETCODE_200 = "200";

    public final static String RETCODE_251 = "251";

    public final static String RETCODE_252 = "252";

    public final static String RETCODE_253 = "253";

    public final static String RETCODE_254 = "254";

    public final static String RETCODE_256 = "256";

    /**
     * Eleven positions: indexes 2 to 7 hold function ids 35 to 40 in order, and indexes 0, 1 and 8
     * to 10 hold funcionIdEmpty; an index of 11 or more throws ArrayIndexOutOfBoundsException.
     */
    public final static String[] allKey = new String[]{
            SubscriptionPrefectureAlertDetail.funcionIdEmpty,
            SubscriptionPrefectureAlertDetail.funcionIdEmpty,
            SubscriptionPrefectureAlertDetail.funcionId35,
            SubscriptionPrefectureAlertDetail.funcionId36,
            SubscriptionPrefectureAlertDetail.funcionId37,
            SubscriptionPrefectureAlertDetail.funcionId38,
            SubscriptionPrefectureAlertDetail.funcionId39,
            SubscriptionPrefectureAlertDetail.funcionId40,
            SubscriptionPrefectureAlertDetail.funcionIdEmpty,
            SubscriptionPrefectureAlertDetail.funcionIdEmpty,
            SubscriptionPrefectureAlertDetail.funcionIdEmpty
    };

    /**
     * Twenty positions for the auction case: indexes 7 to 14 hold ids 42 to 49, so index 9 gives
     * 44, while indexes 0 to 6 and 15 to 19 hold the empty marker.
     */
    public final static String[] allKeyAuction = new String[]{
        SubscriptionPrefectureAlertDetail.funcionIdEmpty,
        SubscriptionPrefectureAlertDetail.funcionIdEmpty,
        SubscriptionPrefectureAlertDetail.funcionIdEmpty,
        SubscriptionPrefectureAlertDetail.funcionIdEmpty,
        SubscriptionPrefectureAlertDetail.funcionIdEmpty,
        SubscriptionPrefectureAlertDetail.funcionIdEmpty,
        SubscriptionPrefectureAlertDetail.funcionIdEmpty,
        SubscriptionPrefectureAlertDetail.funcionId42,
        SubscriptionPrefectureAlertDetail.funcionId43,
        SubscriptionPrefectureAlertDetail.funcionId44,
        SubscriptionPrefectureAlertDetail.funcionId45,
        SubscriptionPrefectureAlertDetail.funcionId46,
        SubscriptionPrefectureAlertDetail.funcionId47,
        SubscriptionPrefectureAlertDetail.funcionId48,
        SubscriptionPrefectureAlertDetail.funcionId49,
        SubscriptionPrefectureAlertDetail.funcionIdEmpty,
        SubscriptionPrefectureAlertDetail.funcionIdEmpty,
        SubscriptionPrefectureAlertDetail.funcionIdEmpty,
        SubscriptionPrefectureAlertDetail.funcionIdEmpty,
        SubscriptionPrefectureAlertDetail.funcionIdEmpty
    };

    public int totalColumn;
    public ArrayList<SubscriptionPrefectureItemRowData> rowData;
    public Bundle terms;

}
