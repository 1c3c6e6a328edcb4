package com.drateto.finance.chart.indicator2;

import com.drateto.finance.chart.ChartResources;

import java.util.Properties;

/**
 * The settings of one indicator, shown as rows in the parameter dialog. A row has a label, a
 * value (typed in, or picked from getOptions) and may have an on/off switch (isCheckable, with
 * its state in isSelected). Settings are saved as JSON under getKey() and older ones come as
 * bytes (four bytes per int).
 */
public abstract class IndicatorParams
{
    /** Chart texts (labels of the rows), from the chart message resource. */
    protected static Properties properties = ChartResources.getProperties();

    /** Style the parameters belong to; -1 when none was given. */
    public int type = -1;

    /** One numeric row: its input kind, label, value and the default that reset() restores. */
    public static class ParamItem
    {
        public final int type;
        public final String label;
        public int value;
        public final int defaultValue;

        public ParamItem(int type, String label, int value, int defaultValue)
        {
            this.type = type;
            this.label = label;
            this.value = value;
            this.defaultValue = defaultValue;
        }
    }

    public abstract IndicatorParams copy();

    public abstract String getKey();

    public abstract String toJson();

    /** Reads settings that toJson wrote; bad input leaves the defaults. */
    public abstract void fromJson(String json);

    public abstract void readBytes(byte[] bytes);

    public abstract void reset();

    public abstract int getCount();

    public abstract String getLabel(int index);

    public abstract String getValueText(int index);

    /** The choices of a row picked from a list, or null for a typed-in row. */
    public abstract String[] getOptions(int index);

    /** Sets a row from typed text; returns false and keeps the value when the text is refused. */
    public abstract boolean setValue(int index, String text);

    public abstract boolean isCheckable(int index);

    public abstract boolean isSelected(int index);

    public abstract void setSelected(int index, boolean selected);

    /** Line (and icon) a row belongs to; rows and lines go one to one unless a class says else. */
    public int getParamId(int index)
    {
        return index;
    }

    /** Row icons of an indicator that has its own; null for the setting dialogs' standard line icons. */
    public int[] getIconIds()
    {
        return null;
    }

    /** Input kind of a row: 1 is a number typed in. */
    public int getParamType(int index)
    {
        return 1;
    }
}
