package com.drateto.finance.chart.indicator2;

import android.graphics.Canvas;

import com.drateto.finance.chart.ChartArea;
import com.drateto.finance.chart.ChartPoint;
import com.drateto.finance.chart.ChartSelection;

/**
 * Candlesticks of the price bars: the OHLC drawing (body from open to close, wick from low to
 * high) under the name of the candle chart.
 */
public class CandleIndicator extends OhlcIndicator
{
    public static String NAME = properties.getProperty("FORMULA_NAME_CANDLE", "K");

    /** When set, the candles are not drawn (the page shows only the lines over them). */
    public boolean kBarHidden;

    /**
     * On in the MA and legal-person view, where the page's K-bar switch may hide the candles; off
     * elsewhere, where the candles are always drawn.
     */
    public void setLegalMode(boolean legalMode)
    {
        if (!legalMode)
        {
            kBarHidden = false;
        }
    }

    @Override
    public void drawChart(Canvas canvas, ChartArea area, ChartSelection selection, ChartPoint range)
    {
        if (!kBarHidden)
        {
            super.drawChart(canvas, area, selection, range);
        }
    }

    @Override
    public String getName()
    {
        return NAME;
    }
}
