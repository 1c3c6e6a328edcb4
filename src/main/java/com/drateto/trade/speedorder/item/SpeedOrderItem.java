package com.drateto.trade.speedorder.item;

/**
 * The contract a speed order page's order-list query (SpeedOrderTimer) asks about: product code,
 * contract month, strike price and call/put ("" for futures) and the trading session ("0"
 * regular).
 */
public class SpeedOrderItem {
    public String productCode = "";
    public String month = "";
    public String strikePrice = "";
    public String callPut = "";
    public String sessionType = "0";
}
