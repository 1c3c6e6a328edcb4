package com.drateto.widget;

import com.drateto.widget.object.DiagramObject;

/**
 * A point of the intraday price diagram with the trade date and time it stands for. The point
 * handed as the diagram's min/max object also carries when the day's high (max) and low (min)
 * were traded.
 */
public class PriceItem2 extends DiagramObject
{
    public String time;
    public String tradeDate;
    public String maxDate;
    public String maxTime;
    public String minDate;
    public String minTime;
}
