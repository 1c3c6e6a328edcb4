package com.drateto.trade.speedorder.model;

import android.text.TextUtils;

import com.drateto.securities.tpparser.speedorder.ActiveReport;
import com.drateto.variable.object.STKItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * One row of the speed-order price ladder: a price (code, the key the order reports are filed
 * under), its text, and the working orders at it per side ("B" buy, "S" sell). A market row has
 * no number: its code and priceLabel are "M" (market) or "N" (range market). valid is true when
 * the price lies inside the item's limit-down..limit-up range.
 */
public class Price {
    /** Market price label. */
    public static final String MARKET = "M";
    /** Range market price label (TW futures/options). */
    public static final String RANGE_MARKET = "N";

    public String code = "";
    public String displayPrice = "";
    public String priceLabel = "";
    public boolean valid;

    private final List<ActiveReport> buyOrders = new ArrayList<>();
    private final List<ActiveReport> sellOrders = new ArrayList<>();

    /**
     * The row for a price text of the item: "M"/"N" give the market rows, a number its own row
     * (code without trailing zeros, e.g. "23000.00" gives "23000"); valid when the item's limits
     * hold it (an item without limits holds every price).
     */
    public static Price getPriceFromItem(STKItem item, String price) {
        Price row = new Price();
        if (MARKET.equals(price) || RANGE_MARKET.equals(price)) {
            row.code = price;
            row.priceLabel = price;
            row.displayPrice = MARKET.equals(price) ? "\u5e02\u50f9" : "\u7bc4\u570d\u5e02\u50f9";
            row.valid = true;
            return row;
        }
        row.code = normalize(price);
        row.displayPrice = row.code;
        row.valid = !isEmptyCode(row.code) && item != null && inRange(row.code, item.downPrice, item.upPrice);
        return row;
    }

    /** No price: empty, or a value of zero ("0", "0.00"). */
    public static boolean isEmptyCode(String code) {
        return TextUtils.isEmpty(code) || code.matches("^[0]+(\\.[0]+)?$");
    }

    /** A number written without trailing zeros; text that is no number comes back trimmed. */
    public static String normalize(String price) {
        if (price == null) {
            return "";
        }
        try {
            return new BigDecimal(price.trim()).stripTrailingZeros().toPlainString();
        } catch (NumberFormatException e) {
            return price.trim();
        }
    }

    private static boolean inRange(String code, String low, String high) {
        try {
            BigDecimal value = new BigDecimal(code);
            if (!isEmptyCode(low) && value.compareTo(new BigDecimal(low.trim())) < 0) {
                return false;
            }
            return isEmptyCode(high) || value.compareTo(new BigDecimal(high.trim())) <= 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** The price as a number for ordering the ladder; null for a market row. */
    public BigDecimal toNumber() {
        try {
            return new BigDecimal(code);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private List<ActiveReport> orders(String side) {
        return "B".equals(side) ? buyOrders : sellOrders;
    }

    /** Files a report under its side; a report of an order already here replaces it. */
    public void putReport(ActiveReport report) {
        List<ActiveReport> list = orders(report.side);
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).orderNo.equals(report.orderNo)) {
                list.set(i, report);
                return;
            }
        }
        list.add(report);
    }

    /** Files this row's working orders under summary too. */
    public void copyOrdersTo(Price summary) {
        summary.buyOrders.addAll(buyOrders);
        summary.sellOrders.addAll(sellOrders);
    }

    /** Number of the side's valid orders listed here, working or not. */
    public int getValidCount(String side) {
        int count = 0;
        for (ActiveReport report : orders(side)) {
            if (report.isValid()) {
                count++;
            }
        }
        return count;
    }

    /** Number of the side's listed orders that can no longer be deleted (nothing left working). */
    public int getPendingCount(String side) {
        return getValidCount(side) - getOrderCount(side);
    }

    /** Prices of the side's working orders, in the order of getOrderNos. */
    public String getOrderPrices(String side) {
        StringBuilder sb = new StringBuilder();
        for (ActiveReport report : orders(side)) {
            if (report.getCancelableQuantity() > 0) {
                sb.append(sb.length() == 0 ? "" : ",").append(report.price);
            }
        }
        return sb.toString();
    }

    /** Number of the side's working orders. */
    public int getOrderCount(String side) {
        int count = 0;
        for (ActiveReport report : orders(side)) {
            if (report.getCancelableQuantity() > 0) {
                count++;
            }
        }
        return count;
    }

    public void clearOrders() {
        buyOrders.clear();
        sellOrders.clear();
    }

    public boolean hasOrders() {
        return getBuyCount() > 0 || getSellCount() > 0;
    }

    /** Working (still cancelable) quantity of the buy orders at this price. */
    public int getBuyCount() {
        return getCancelableQuantity("B");
    }

    public int getSellCount() {
        return getCancelableQuantity("S");
    }

    public int getCancelableQuantity(String side) {
        int total = 0;
        for (ActiveReport report : orders(side)) {
            total += report.getCancelableQuantity();
        }
        return total;
    }

    /** Order numbers of the side's working orders, comma separated ("" for none). */
    public String getOrderNos(String side) {
        StringBuilder sb = new StringBuilder();
        for (ActiveReport report : orders(side)) {
            if (report.getCancelableQuantity() > 0) {
                sb.append(sb.length() == 0 ? "" : ",").append(report.orderNo);
            }
        }
        return sb.toString();
    }

    /** Cancelable quantities of the side's working orders, in the order of getOrderNos. */
    public String getOrderQuantities(String side) {
        StringBuilder sb = new StringBuilder();
        for (ActiveReport report : orders(side)) {
            if (report.getCancelableQuantity() > 0) {
                sb.append(sb.length() == 0 ? "" : ",").append(report.getCancelableQuantity());
            }
        }
        return sb.toString();
    }

    /** Sequences of the side's working orders, in the order of getOrderNos. */
    public String getOrderSequences(String side) {
        StringBuilder sb = new StringBuilder();
        for (ActiveReport report : orders(side)) {
            if (report.getCancelableQuantity() > 0) {
                sb.append(sb.length() == 0 ? "" : ",").append(report.sequence);
            }
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return code + " B" + getBuyCount() + " S" + getSellCount();
    }
}
