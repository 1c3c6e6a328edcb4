/*
 * Holds one listed item's display fields, all as strings, among them sale price, price difference,
 * counts, a date and auction minimums and fees; it has no behavior.
 */
package com.drateto.variable.object;

public class SubscriptionPrefectureList {
    public String code;
    public String name;
    public String status;
    public String deal;
    public String sellPrice;
    public String priceDifference;
    public String premium;
    public String type;
    public String totalSellCount;
    public String auctionPercent;
    public String canBuyCount;
    public String date;
    public String auctionMinVolume;
    public String auctionMinPrice;
    public String auctionTransactionFee;
    public String auctionProcessFee;
}
