/*
 * Computes the four directional-movement lines from the highs, lows and previous closes. Each
 * bar's +DM, -DM and true range are Wilder-smoothed and turned into +DI and -DI, then into DX;
 * smoothing DX gives ADX, and lagging ADX gives ADXR. The lines use a fixed 0 to 100 scale.
 */
package com.drateto.finance.chart.indicator2;

import com.drateto.finance.chart.data.ChartDataSet;

/**
 * Directional movement: +DI and -DI are Wilder-smoothed +DM and -DM over the smoothed true range
 * (in %), ADX the Wilder average of DX = 100 * |+DI - -DI| / (+DI + -DI), ADXR the mean of ADX
 * and the ADX valueAdxr bars before.
 */
public class DmiIndicator extends LineIndicator
{
    public static String NAME = "DMI";

    public DmiIndicator()
    {
        super(new DmiParam());
        fixedRange = new double[] { 100, 0 };
    }

    private int period(int i)
    {
        // Index 0 is the smoothing period, and any other index is the ADXR lag.
        return i == 0 ? ((DmiParam) params).value : ((DmiParam) params).valueAdxr;
    }

    @Override
    protected double[][] compute(ChartDataSet data)
    {
        int n = count();
        int p = period(0);
        double[] plusDm = empty(n);
        double[] minusDm = empty(n);
        double[] tr = empty(n);
        // Bar 0 has no previous bar and stays NaN, so each Wilder series starts at bar 1 and gives
        // its first value at bar p.
        for (int i = 1; i < n; i++)
        {
            double up = data.getHigh(i) - data.getHigh(i - 1);
            double down = data.getLow(i - 1) - data.getLow(i);
            // Only the larger move counts, and a tie gives 0 to both. Example: the high rises by 2
            // and the low drops by 1, so +DM is 2 and -DM is 0.
            plusDm[i] = up > down && up > 0 ? up : 0;
            minusDm[i] = down > up && down > 0 ? down : 0;
            double before = data.getClose(i - 1);
            // Example: a previous close of 10 with a high of 12 and a low of 11 gives max(1, 2, 1)
            // = 2.
            tr[i] = Math.max(data.getHigh(i) - data.getLow(i),
                    Math.max(Math.abs(data.getHigh(i) - before), Math.abs(data.getLow(i) - before)));
        }
        double[] plus = wilder(plusDm, p);
        double[] minus = wilder(minusDm, p);
        double[] range = wilder(tr, p);
        double[] plusDi = empty(n);
        double[] minusDi = empty(n);
        double[] dx = empty(n);
        for (int i = 0; i < n; i++)
        {
            // Bars with no smoothed range stay NaN, so ADX waits for p DX values and starts at bar
            // 2p - 1.
            if (!Double.isNaN(range[i]) && range[i] > 0)
            {
                plusDi[i] = 100 * plus[i] / range[i];
                minusDi[i] = 100 * minus[i] / range[i];
                double sum = plusDi[i] + minusDi[i];
                dx[i] = sum == 0 ? 0 : 100 * Math.abs(plusDi[i] - minusDi[i]) / sum;
            }
        }
        double[] adx = wilder(dx, p);
        double[] adxr = empty(n);
        int back = period(1);
        for (int i = back; i < n; i++)
        {
            // A NaN ADX at either bar makes ADXR NaN.
            adxr[i] = (adx[i] + adx[i - back]) / 2;
        }
        return new double[][] { plusDi, minusDi, adx, adxr };
    }

    @Override
    protected String lineLabel(int line)
    {
        return line == 0 ? "+DI" : line == 1 ? "-DI" : line == 2 ? "ADX" : "ADXR";
    }

    @Override
    public String getName()
    {
        return NAME;
    }

    @Override
    public IndicatorParams createDefaultParams()
    {
        return new DmiParam();
    }
}
