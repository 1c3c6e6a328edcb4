package com.drateto.finance.chart.data;

import com.drateto.finance.chart.ChartData;

import java.util.ArrayList;

/**
 * Text columns per time (chip, margin and finance figures as the server sends them). A time with
 * no figures has a null row; its cells read null, which the indicators take as "no value".
 */
public class ChartDataTable extends ChartData
{
    public final int columnCount;
    private final ArrayList<String[]> rows = new ArrayList<String[]>();

    public ChartDataTable(Frequency frequency, String code, int columnCount)
    {
        super(frequency, code);
        this.columnCount = columnCount;
    }

    public void addEntry(long time, String[] cells)
    {
        times.add(time);
        rows.add(cells);
    }

    public int getRowCount()
    {
        return rows.size();
    }

    /** The cells of a row, or null for a time with no figures. */
    public String[] getRow(int row)
    {
        return rows.get(row);
    }

    public String getValue(int row, int column)
    {
        String[] cells = rows.get(row);
        return cells == null || column >= cells.length ? null : cells[column];
    }
}
