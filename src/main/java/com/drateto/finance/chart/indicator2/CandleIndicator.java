package com.drateto.finance.chart.indicator2;

/**
 * Candlesticks of the price bars: the OHLC drawing (body from open to close, wick from low to
 * high) under the name of the candle chart.
 */
public class CandleIndicator extends OhlcIndicator
{
    public static String NAME = properties.getProperty("FORMULA_NAME_CANDLE", "K");

    @Override
    public String getName()
    {
        return NAME;
    }
}
