package com.drateto.finance.chart;

import android.content.Context;
import android.util.AttributeSet;

import com.drateto.widget.FuturesNumberView;

/**
 * A futures price of the chart's data bar and data box (open, high, low, close with a fraction,
 * as PriceFormatter.formatFraction writes it): the futures price view under the chart's name, as
 * the chart layouts name it.
 */
public class FuturesNumberChartView extends FuturesNumberView
{
    public FuturesNumberChartView(Context context)
    {
        super(context);
    }

    public FuturesNumberChartView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
}
