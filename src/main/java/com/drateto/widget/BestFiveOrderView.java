package com.drateto.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The five best bid/ask prices on an order page: a BestFiveView whose tapped price goes to the
 * order form (BestFiveView's buy/sell click), with the tap hint shown while on an order page.
 */
public class BestFiveOrderView extends BestFiveView {

    public BestFiveOrderView(Context context) {
        super(context);
    }

    public BestFiveOrderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsOrderPage(boolean orderPage) {
        setShowTradeTip(orderPage);
    }
}
