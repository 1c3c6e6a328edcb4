package com.drateto.variable.object;

import com.drateto.parser.object.AEgetApplyItem;

/**
 * Status codes of an IPO subscription item: the same codes as AEgetApplyItem's (open for
 * subscription now, not started yet), under the name the subscription pages use.
 */
public final class SubscriptionPrefectureData
{
    public static final String CAN_BUY = AEgetApplyItem.CAN_BUY;
    public static final String NOT_STARTED = AEgetApplyItem.NOT_STARTED;

    private SubscriptionPrefectureData()
    {
    }
}
