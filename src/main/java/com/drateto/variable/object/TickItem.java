package com.drateto.variable.object;

/**
 * One price level of the minute-price table: the price and volume as shown (Deal, Vol) and as
 * the server sent them (OrginalDeal, OrginalVol).
 */
public class TickItem implements java.io.Serializable
{
    public String Deal;
    public String Vol;
    public String OrginalDeal;
    public String OrginalVol;
    /** Inside (at the bid) and outside (at the ask) volume of the row, and their running totals. */
    public String inVol = "0";
    public String outVol = "0";
    public String itv = "0";
    public String otv = "0";
    /** A trade tick falls in this row (the in/out chart marks it). */
    public boolean isTick;
}
