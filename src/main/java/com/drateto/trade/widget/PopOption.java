package com.drateto.trade.widget;

/**
 * A pop-up option of the order form. Only its style kind is named in the code (OrderOptionConfig.style);
 * the first commit names none of the styles themselves, so none is listed here.
 */
public class PopOption {

    /** How an order option field is shown. */
    public enum StyleType {
    }
}
