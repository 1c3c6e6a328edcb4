package com.drateto.trade.speedorder.model;

/** What the speed-order price ladder shows: orders with deals, or orders only (stored as 0/1). */
public enum PriceQuotationDisplayMode {
    ShowOrderAndDealInfo(0),
    ShowOrderOnly(1);

    private final int value;

    PriceQuotationDisplayMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** The mode stored as value; the first mode for an unknown value. */
    public static PriceQuotationDisplayMode fromValue(int value) {
        for (PriceQuotationDisplayMode m : values()) {
            if (m.value == value) {
                return m;
            }
        }
        return ShowOrderAndDealInfo;
    }
}
