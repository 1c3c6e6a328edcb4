package com.drateto.trade.speedorder.model;

/** What the speed-order page's bottom quote section shows (stored as 0/1/2). */
public enum BottomQuotationDisplayMode {
    showBestOrderAndDealVolume(0),
    showBestOrderAndQuotationsVolume(1),
    showReferenceAvgPriceAndQuotationsVolume(2);

    private final int value;

    BottomQuotationDisplayMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** The mode stored as value; the first mode for an unknown value. */
    public static BottomQuotationDisplayMode fromValue(int value) {
        for (BottomQuotationDisplayMode m : values()) {
            if (m.value == value) {
                return m;
            }
        }
        return showBestOrderAndDealVolume;
    }
}
