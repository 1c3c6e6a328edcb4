/*
 * Feeds short hand-computed series into the KD, RSI, MACD, Bollinger and Williams %R indicators
 * and checks the text formatValue gives for one line at a selected bar. The helpers build day bars
 * from {high, low, close} triples or from plain closes, and at() wraps a bar index in a
 * ChartSelection. In the KD test an index of -1 yields the last bar's value.
 */
package com.drateto.finance.chart.indicator2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.drateto.finance.chart.ChartData;
import com.drateto.finance.chart.ChartSelection;
import com.drateto.finance.chart.data.ChartDataSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Indicator arithmetic on short series worked out by hand. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IndicatorMathTest
{
    /** bars as {high, low, close}; open = close, volume 100 */
    private static ChartDataSet bars(double[]... hlc)
    {
        ChartDataSet set = new ChartDataSet(ChartData.Frequency.Day, "2330", 2);
        for (int i = 0; i < hlc.length; i++)
        {
            // Bars run one day apart from 20261201. The close is passed as both open and close,
            // then high and low, in addTick's argument order.
            set.addTick(20261201L + i, hlc[i][2], hlc[i][2], hlc[i][0], hlc[i][1], 100);
        }
        return set;
    }

    private static ChartDataSet closes(double... closes)
    {
        double[][] hlc = new double[closes.length][];
        for (int i = 0; i < closes.length; i++)
        {
            // High, low and close all equal the close, so any high-low range comes only from
            // differences between bars.
            hlc[i] = new double[] { closes[i], closes[i], closes[i] };
        }
        return bars(hlc);
    }

    private static ChartSelection at(int index)
    {
        ChartSelection selection = new ChartSelection();
        selection.index = index;
        return selection;
    }

    @Test
    public void kdSmoothsRsvFromFiftyOverThePeriodWindow()
    {
        KdIndicator kd = new KdIndicator();
        KdParam params = new KdParam();
        params.values = new int[] { 3, 3, 3 };
        kd.setParams(params);
        kd.setData(bars(new double[] { 10, 8, 9 }, new double[] { 11, 9, 10 }, new double[] { 12, 10, 12 },
                new double[] { 13, 11, 11 }));

        // bar 2: RSV 100 over high 12 / low 8; K = 2/3 * 50 + 100/3, D = K/3 + 2/3 * 50
        assertEquals("3K:66.67", kd.formatValue(0, at(2)));
        // formatValue's first argument picks the line: 0 gives the K text and 2 the D text, each
        // prefixed with the period 3.
        assertEquals("3D:55.56", kd.formatValue(2, at(2)));
        // bar 3: window bars 1..3, RSV (11 - 9) / (13 - 9) = 50
        assertEquals("3K:61.11", kd.formatValue(0, at(3)));
        // Bar 3's D is 61.11 / 3 + 2/3 * 55.56 = 57.41, and selecting -1 returns that same
        // last-bar value.
        assertEquals("3D:57.41", kd.formatValue(2, at(-1)));
    }

    @Test
    public void rsiUsesWilderAveragesOfGainsAndLosses()
    {
        RsiIndicator rsi = new RsiIndicator();
        rsi.setParams(new PeriodParams("ParamRSI", 2));
        rsi.setData(closes(10, 11, 10.5, 11.5));

        // first averages: gain (1 + 0) / 2, loss (0 + 0.5) / 2 -> 100 * 0.5 / 0.75
        assertEquals("RSI2:66.67", rsi.formatValue(0, at(2)));
        // then (0.5 + 1) / 2 and (0.25 + 0) / 2 -> 100 * 0.75 / 0.875
        assertEquals("RSI2:85.71", rsi.formatValue(0, at(3)));
        // Bar 1 has only one close-to-close change, fewer than the period of 2, so the value shows
        // as --.
        assertEquals("RSI2:--", rsi.formatValue(0, at(1)));
    }

    @Test
    public void macdIsTheFastLessTheSlowEmaAndItsSignal()
    {
        MacdIndicator macd = new MacdIndicator();
        // Fast EMA period 2, slow period 3, signal period 2; the signal's label takes the third
        // value.
        macd.setParams(new PeriodParams("ParamMACD", 2, 3, 2));
        macd.setData(closes(1, 2, 3, 4));

        // EMA2: 1, 1.667, 2.556, 3.519; EMA3: 1, 1.5, 2.25, 3.125
        assertEquals("DIF:0.39", macd.formatValue(0, at(3)));
        // The signal is the period-2 EMA of DIF (0, 0.167, 0.306, 0.394): 0, 0.111, 0.241, 0.343.
        // OSC is DIF less the signal: 0.394 - 0.343 = 0.05.
        assertEquals("MACD2:0.34", macd.formatValue(1, at(3)));
        assertEquals("OSC:0.05", macd.formatValue(2, at(3)));
        assertEquals(1, macd.getTrend(0, at(3)));
    }

    @Test
    public void bollingerBandsAreTheMeanPlusMinusTwoPopulationDeviations()
    {
        BollingerBand band = new BollingerBand();
        BBandParams params = new BBandParams();
        // A duration of 3 equals the series length, so bar 2 is the first bar with a full window.
        params.duration = 3;
        band.setParams(params);
        band.setData(closes(10, 12, 14));

        // mean 12, deviation sqrt(8/3) = 1.633
        assertEquals("3T:12.00", band.formatValue(0, at(2)));
        // Upper band 12 + 2 * 1.633 = 15.27 and lower band 8.73. Only the numeric suffix is
        // checked, and the assertion message is the formatted text itself, so a failure shows it.
        assertTrue(band.formatValue(1, at(2)), band.formatValue(1, at(2)).endsWith(":15.27"));
        assertTrue(band.formatValue(2, at(2)), band.formatValue(2, at(2)).endsWith(":8.73"));
    }

    @Test
    public void bollingerBandsOfAFlatCloseCollapseOntoTheMean()
    {
        BollingerBand band = new BollingerBand();
        BBandParams params = new BBandParams();
        params.duration = 3;
        band.setParams(params);
        band.setData(closes(56.7, 56.7, 56.7));

        // deviation 0: both bands sit on the mean
        assertTrue(band.formatValue(1, at(2)), band.formatValue(1, at(2)).endsWith(":56.70"));
        assertTrue(band.formatValue(2, at(2)), band.formatValue(2, at(2)).endsWith(":56.70"));
    }

    @Test
    public void williamsRSitsAtZeroOnTheHighAndHundredOnTheLow()
    {
        WrIndicator wr = new WrIndicator();
        wr.setParams(new PeriodParams("ParamWR", 2));
        wr.setData(bars(new double[] { 10, 8, 9 }, new double[] { 12, 9, 12 }, new double[] { 12, 6, 6 }));

        // Bar 1 over bars 0..1 has high 12, low 8 and close 12, so (12 - 12) / (12 - 8) * 100 = 0.
        // Bar 2 over bars 1..2 has high 12, low 6 and close 6, giving 100.
        assertEquals("W%R2:0.00", wr.formatValue(0, at(1)));
        assertEquals("W%R2:100.00", wr.formatValue(0, at(2)));
    }
}
