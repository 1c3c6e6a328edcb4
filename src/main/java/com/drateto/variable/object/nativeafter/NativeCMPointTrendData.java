package com.drateto.variable.object.nativeafter;

/**
 * The after-market main-force figure of one stock (SpCMPoint reply, RDXParser.parseCmPointTrend)
 * as the list's small trend view draws it: the stock code, whether the figure is suspended
 * (error), the figure's date, the main force text and its colour (1 up, -1 down, 0 even).
 */
public class NativeCMPointTrendData {
    public String code;
    public boolean error;
    public String date;
    public String mainForce;
    public int colorIndex;
}
