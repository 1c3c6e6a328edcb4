package com.drateto.securities.tpparser.speedorder;

import com.drateto.securities.object.ActiveMessage;
import com.drateto.trade.speedorder.model.Price;

/**
 * One order of the speed-order list: a row of the S/F/E3085 reply (OrderListResponse) or a pushed
 * order/deal report (fromMessage). side is "B" or "S"; price is the server's text (a number, or the
 * market labels "M"/"N", which the page resolves to a ladder row with setPriceObj); quantity is the
 * order's working (still cancelable) quantity. single marks a pushed report of one order.
 */
public class ActiveReport implements Cloneable {
    public String orderNo = "";
    /** The server's sequence of the order (cancels of some markets name it too). */
    public String sequence = "";
    public String side = "";
    public String price = "";
    public int quantity;
    public String timeStamp = "";
    public String state = "";
    public boolean single;
    private Price priceObj;

    /** The report a pushed active message carries about its order. */
    public static ActiveReport fromMessage(ActiveMessage message) {
        ActiveReport report = new ActiveReport();
        report.orderNo = message.detail.orderNo;
        report.side = message.detail.side;
        report.price = message.detail.price;
        report.quantity = parseQuantity(message.detail.quantity);
        report.timeStamp = message.detail.timeStamp;
        report.state = message.detail.state;
        report.single = true;
        return report;
    }

    static int parseQuantity(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** An order number and a side B/S. */
    public boolean isValid() {
        return !orderNo.isEmpty() && ("B".equals(side) || "S".equals(side));
    }

    public boolean isSingle() {
        return single;
    }

    /** The price is a market label, not a number. */
    public boolean isUndefinedPrice() {
        return Price.MARKET.equals(price) || Price.RANGE_MARKET.equals(price);
    }

    /** The ladder row code the order is filed under. */
    public String getPriceCode() {
        return priceObj != null ? priceObj.code : Price.normalize(price);
    }

    public void setPriceObj(Price price) {
        this.priceObj = price;
    }

    public int getCancelableQuantity() {
        return isValid() ? quantity : 0;
    }

    @Override
    public ActiveReport clone() {
        try {
            return (ActiveReport) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public String toString() {
        return orderNo + " " + side + " " + price + " x" + quantity + " " + timeStamp + " " + state;
    }
}
