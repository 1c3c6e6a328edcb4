package com.drateto.finance.chart.data;

import com.drateto.finance.chart.ChartData;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Text columns per time (chip, margin and finance figures as the server sends them). A time with
 * no figures has a null row; its cells read null, which the indicators take as "no value".
 */
public class ChartDataTable extends ChartData
{
    public final int columnCount;
    private final ArrayList<String[]> rows = new ArrayList<String[]>();
    private boolean hasData = true;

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

    /**
     * Adds a row from one entry of the server's list ({"date": ..., figures...}): the cells are the
     * entry's values in the order it lists them, its time field ("date", or "a" in the agent
     * lists) left out.
     */
    public void addRow(long time, JSONObject row)
    {
        addEntry(time, toCells(row));
    }

    /** Replaces the row at index with the figures of a newer entry for the same time. */
    public void setRow(int index, long time, JSONObject row)
    {
        times.set(index, time);
        rows.set(index, toCells(row));
    }

    /**
     * Puts a time with no figures before the first row: a refresh walks the bar times and adds
     * each one newer than the table's first time this way.
     */
    public void insertTime(long time)
    {
        times.add(0, time);
        rows.add(0, null);
    }

    /** false when the server had no figures for the stock (the chart shows it has none). */
    public void setHasData(boolean hasData)
    {
        this.hasData = hasData;
    }

    @Override
    public boolean isSupported()
    {
        return hasData && super.isSupported();
    }

    private String[] toCells(JSONObject row)
    {
        if (row == null)
        {
            return null;
        }
        ArrayList<String> cells = new ArrayList<String>();
        Iterator<String> keys = row.keys();
        while (keys.hasNext())
        {
            String key = keys.next();
            if (!key.equals("date") && !key.equals("a"))
            {
                cells.add(row.optString(key, null));
            }
        }
        return cells.toArray(new String[0]);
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
