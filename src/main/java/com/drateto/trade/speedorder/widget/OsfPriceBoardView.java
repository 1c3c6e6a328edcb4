package com.drateto.trade.speedorder.widget;

import android.content.Context;

/**
 * The overseas futures speed-order bottom panel: the futures panel's quote and report lines
 * (SpeedOrderKeypad); overseas prices are shown as the quote gives them.
 */
public class OsfPriceBoardView extends SpeedOrderKeypad {

    public OsfPriceBoardView(Context context) {
        super(context);
    }
}
