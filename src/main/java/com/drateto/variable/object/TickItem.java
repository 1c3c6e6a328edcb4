package com.drateto.variable.object;

/**
 * One price level of the minute-price table: the price and volume as shown (Deal, Vol) and as
 * the server sent them (OrginalDeal, OrginalVol).
 */
public class TickItem
{
    public String Deal;
    public String Vol;
    public String OrginalDeal;
    public String OrginalVol;
}
