package com.drateto.variable.object;

/**
 * One odd-lot trade or quote row (odd-lot detail pages): date, time, deal price, best bid and
 * ask, spread and volume, as the server sends them.
 */
public class Oddlot
{
    public String date;
    public String time;
    public String deal;
    public String buy;
    public String sell;
    public String spread;
    public String vol;
}
