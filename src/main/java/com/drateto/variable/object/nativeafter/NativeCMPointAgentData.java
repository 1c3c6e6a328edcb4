/*
 * Holds one broker branch's figures from a main-force report as plain text fields, kept exactly as
 * the server sent them. The class has no parsing and no defaults, so any field stays null until a
 * parser sets it.
 */
package com.drateto.variable.object.nativeafter;

/** One broker branch (agent) of a main-force (CMPoint) report; values as sent, as text. */
public class NativeCMPointAgentData {
    public String agentCode;
    public String agentName;
    public String buyStr;
    public String sellStr;
    /**
     * Kept as sent; nothing here checks that it equals buyStr minus sellStr.
     */
    public String netBuySellStr;
    public String volumeStr;
    public String buyWeightStr;
    public String sellWeightStr;
    public String dealWeightStr;
    public String buyTotalPriceStr;
    public String sellTotalPriceStr;
    public String buySellTotalPriceStr;
    public String buyTransctionCountStr;
    public String sellTransctionCountStr;
    public String averageBuyPriceStr;
    public String averageSellPriceStr;
    public String averageBuyVolStr;
    public String averageSellVolStr;
    public String averageBuyDataStr;
    public String averageSellDataStr;
    public String netProfitStr;
}
