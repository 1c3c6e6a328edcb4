package com.drateto.trade.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/** The price slider of an order form (a SeekBar laid out in the order layouts). */
public class PriceSeekBar extends SeekBar {

    public PriceSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
