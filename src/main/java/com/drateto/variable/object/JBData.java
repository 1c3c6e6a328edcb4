package com.drateto.variable.object;

import com.drateto.parser.RDXParser;

import java.util.ArrayList;
import java.util.Map;

/**
 * The index's intraday breadth lines the JB chart tabs draw (AAjb reply, then pushes of the
 * index): per traded minute the number line, the count line and the average line, each a value
 * and its change against the minute before (item_diff), with the highs and lows of values and
 * changes that scale the charts. count is the number of minutes held; dataRange the trading
 * sessions the charts lay the minutes on (StockDetailHelper.getFutureDiagramRange).
 */
public class JBData
{
    /** One minute of one line. */
    public static class Tick
    {
        public int item_Time_Hr;
        public int item_Time_Min;
        public double item_value;
        public double item_diff;
    }

    public int count;
    public ArrayList<Tick> numberTickV3 = new ArrayList<>();
    public ArrayList<Tick> countTickV3 = new ArrayList<>();
    public ArrayList<Tick> averageTickV3 = new ArrayList<>();
    public double maxNumberHi, minNumberLow, maxNumberDiffHi, minNumberDiffLow;
    public double maxCountHi, minCountLow, maxCountDiffHi, minCountDiffLow;
    public double maxAverageHi, minAverageLow, maxAverageDiffHi, minAverageDiffLow;
    public String[] dataRange;

    /**
     * The AAjb reply: root.tick, one object per minute oldest first, t (HHMM), n and nd (number
     * and its change), c and cd (count), a and ad (average).
     */
    public JBData(String text)
    {
        for (String[] row : RDXParser.parseJbRows(text))
        {
            add(row);
        }
    }

    /**
     * A push of the index (quote record): its time (field 0005, HHMMSS) and the three values
     * (0109 number, 0111 count, 0113 average) make one minute; the changes are against the last
     * minute of previous (0 without one).
     */
    public JBData(String pushText, JBData previous)
    {
        setData(pushText, previous);
    }

    /** Reads a push as the constructor does, into this object, and returns it. */
    public JBData setData(String pushText, JBData previous)
    {
        Map<String, String> fields = RDXParser.parseRecordFields(pushText);
        String time = fields.get("0005");
        String[] row;
        if (time == null || time.length() < 4 || !fields.containsKey("0109"))
        {
            // not a minute of the lines (e.g. the index's plain quote): one point at 00:00 with no
            // change, which the chart's merge turns away (it reads the first point of every push)
            row = new String[]{"0000", "0", "0", "0", "0", "0", "0"};
        }
        else
        {
            row = new String[]{time.substring(0, 4),
                    fields.get("0109"), diff(fields.get("0109"), previous == null ? null : previous.numberTickV3),
                    fields.get("0111"), diff(fields.get("0111"), previous == null ? null : previous.countTickV3),
                    fields.get("0113"), diff(fields.get("0113"), previous == null ? null : previous.averageTickV3)};
        }
        count = 0;
        numberTickV3.clear();
        countTickV3.clear();
        averageTickV3.clear();
        add(row);
        return this;
    }

    private static String diff(String value, ArrayList<Tick> before)
    {
        if (value == null || before == null || before.isEmpty())
        {
            return "0";
        }
        return String.valueOf(num(value) - before.get(before.size() - 1).item_value);
    }

    private static double num(String value)
    {
        try
        {
            return value == null ? 0 : Double.parseDouble(value.replace(",", "").trim());
        }
        catch (NumberFormatException e)
        {
            return 0;
        }
    }

    /** One minute: time HHMM, number, its change, count, its change, average, its change. */
    private void add(String[] row)
    {
        int hr = (int) num(row[0]) / 100;
        int min = (int) num(row[0]) % 100;
        boolean first = count == 0;
        Tick n = tick(hr, min, row[1], row[2]);
        Tick c = tick(hr, min, row[3], row[4]);
        Tick a = tick(hr, min, row[5], row[6]);
        numberTickV3.add(n);
        countTickV3.add(c);
        averageTickV3.add(a);
        maxNumberHi = first ? n.item_value : Math.max(maxNumberHi, n.item_value);
        minNumberLow = first ? n.item_value : Math.min(minNumberLow, n.item_value);
        maxNumberDiffHi = first ? n.item_diff : Math.max(maxNumberDiffHi, n.item_diff);
        minNumberDiffLow = first ? n.item_diff : Math.min(minNumberDiffLow, n.item_diff);
        maxCountHi = first ? c.item_value : Math.max(maxCountHi, c.item_value);
        minCountLow = first ? c.item_value : Math.min(minCountLow, c.item_value);
        maxCountDiffHi = first ? c.item_diff : Math.max(maxCountDiffHi, c.item_diff);
        minCountDiffLow = first ? c.item_diff : Math.min(minCountDiffLow, c.item_diff);
        maxAverageHi = first ? a.item_value : Math.max(maxAverageHi, a.item_value);
        minAverageLow = first ? a.item_value : Math.min(minAverageLow, a.item_value);
        maxAverageDiffHi = first ? a.item_diff : Math.max(maxAverageDiffHi, a.item_diff);
        minAverageDiffLow = first ? a.item_diff : Math.min(minAverageDiffLow, a.item_diff);
        count++;
    }

    private static Tick tick(int hr, int min, String value, String diff)
    {
        Tick t = new Tick();
        t.item_Time_Hr = hr;
        t.item_Time_Min = min;
        t.item_value = num(value);
        t.item_diff = num(diff);
        return t;
    }
}
