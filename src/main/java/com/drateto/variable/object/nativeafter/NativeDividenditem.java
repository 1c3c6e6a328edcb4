package com.drateto.variable.object.nativeafter;

/** One year of dividends: cash, stock from surplus, stock from reserve, and the total. */
public class NativeDividenditem {
    public String date;
    public String cash;
    public String surplus;
    public String reserve;
    public String total;
}
