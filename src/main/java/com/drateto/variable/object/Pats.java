package com.drateto.variable.object;

/**
 * One overseas futures product of the PATS list (RDXParser.parsePats): its code, the order types
 * it allows ("Y"/"N": market, limit, stop, stop-limit) and day trading, and how its prices are
 * shown (multiple and fraction denominator).
 */
public class Pats
{
    public String mtkid;
    public String ifMKT;
    public String ifLMT;
    public String ifSTP;
    public String ifSTL;
    public String ifDAYTRADE;
    public String showPriceMultiple;
    public String showPriceDenominator;
}
