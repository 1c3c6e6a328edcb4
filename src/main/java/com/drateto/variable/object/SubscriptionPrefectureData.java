package com.drateto.variable.object;

/**
 * Status codes of an IPO subscription item (its status text): open for subscription now, or not
 * started yet.
 */
public final class SubscriptionPrefectureData
{
    public static final String CAN_BUY = "1";
    public static final String NOT_STARTED = "0";

    private SubscriptionPrefectureData()
    {
    }
}
