package com.drateto.variable.object;

/**
 * One row of an IPO subscription's detail: the column title the page shows and the value.
 */
public class SubscriptionPrefectureItemRowData
{
    public String title;
    public String content;
}
