package com.drateto.variable.object;

/**
 * One row of an IPO subscription's detail: the column title the page shows and the value.
 */
public class SubscriptionPrefectureItemRowData
{
    public String title;
    public String content;
    /** The alert function id of this row's date, or SubscriptionPrefectureAlertDetail.funcionIdEmpty. */
    public String functionId;
    /** Whether an alert can be set on this row (its functionId is a real one). */
    public boolean hasAlertIcon;
}
