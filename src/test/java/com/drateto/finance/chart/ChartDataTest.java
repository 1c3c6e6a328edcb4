/*
 * Exercises ChartDataSet and ChartDataTable with a few hand-made ticks: how addTick merges a tick
 * into the last bar, where time labels fall for each frequency, how indexes are clamped, and how
 * table rows with missing figures read. Times are longs, yyyyMMddHHmm for minute series and
 * yyyyMMdd for day series, and addTick takes open, close, high and low after the time, then
 * volume.
 */
package com.drateto.finance.chart;

import static org.junit.Assert.assertEquals;

import com.drateto.finance.chart.data.ChartDataSet;
import com.drateto.finance.chart.data.ChartDataTable;
import com.drateto.finance.chart.data.TimePoint;

import java.util.ArrayList;

import org.junit.Test;

/** The series the technical chart draws from: bar updates, time-axis labels, table cells. */
public class ChartDataTest
{
    @Test
    public void aTickAtTheLastBarsTimeReplacesThatBar()
    {
        ChartDataSet bars = new ChartDataSet(ChartData.Frequency.Minute, "2330", 2);
        bars.addTick(202612140901L, 10, 11, 12, 9, 100);
        bars.addTick(202612140902L, 11, 12, 12, 11, 50);
        // This tick has the same time as the previous one, so the second bar is replaced with
        // close 13, high 13 and volume 80. The volume is not added to the earlier 50, and the bar
        // count stays 2.
        bars.addTick(202612140902L, 11, 13, 13, 11, 80);

        assertEquals(2, bars.size());
        assertEquals(13, bars.getClose(1), 0);
        assertEquals(13, bars.getHigh(1), 0);
        assertEquals(80, bars.getVolume(1), 0);
        // Bar 0 is untouched by the later ticks: its open 10 and low 9 come from its own tick.
        assertEquals(10, bars.getOpen(0), 0);
        assertEquals(9, bars.getLow(0), 0);
    }

    @Test
    public void minuteBarsAreLabelledAtEachNewDayAndDayBarsAtEachNewMonth()
    {
        ChartDataSet minutes = new ChartDataSet(ChartData.Frequency.FiveMinute, "2330", 2);
        minutes.addTick(202612111325L, 1, 1, 1, 1, 1);
        minutes.addTick(202612111330L, 1, 1, 1, 1, 1);
        // The third bar starts a new day (the 11th, then the 14th), so the second label sits at
        // bar index 2. Five-minute series report time unit 0.
        minutes.addTick(202612140905L, 1, 1, 1, 1, 1);
        ArrayList<TimePoint> labels = minutes.getTimeLabels();
        assertEquals(2, labels.size());
        assertEquals(2, labels.get(1).index);
        assertEquals(0, minutes.getTimeUnit());

        ChartDataSet days = new ChartDataSet(ChartData.Frequency.Day, "2330", 2);
        days.addTick(20261130L, 1, 1, 1, 1, 1);
        // 20261201 opens a new month after 20261130, so the second label carries that bar's time.
        // Day series report time unit 1.
        days.addTick(20261201L, 1, 1, 1, 1, 1);
        days.addTick(20261202L, 1, 1, 1, 1, 1);
        labels = days.getTimeLabels();
        assertEquals(2, labels.size());
        assertEquals(20261201L, labels.get(1).time);
        assertEquals(1, days.getTimeUnit());
    }

    @Test
    public void indexesOutsideTheSeriesAreClampedToItsBars()
    {
        ChartDataSet bars = new ChartDataSet(ChartData.Frequency.Day, "2330", 2);
        bars.addTick(20261201L, 1, 1, 1, 1, 1);
        bars.addTick(20261202L, 1, 1, 1, 1, 1);
        // With two bars, 7 is clamped to the last index 1 and -3 to 0; the range from 0 ends at
        // that last bar.
        assertEquals(1, bars.toValidIndex(7));
        assertEquals(0, bars.toValidIndex(-3));
        assertEquals(1, bars.getRange(0).end);
    }

    @Test
    public void aTableRowWithoutFiguresReadsNullCells()
    {
        ChartDataTable table = new ChartDataTable(ChartData.Frequency.Day, "2330", 2);
        table.addEntry(20261201L, new String[] { "1.5", "-" });
        // A null row is accepted and still counts as a row. Its cells read null, as does column 5,
        // which lies past the first row's two cells.
        table.addEntry(20261202L, null);
        assertEquals("1.5", table.getValue(0, 0));
        assertEquals(null, table.getValue(1, 1));
        assertEquals(null, table.getValue(0, 5));
        assertEquals(2, table.getRowCount());
    }
}
