package com.drateto.trade.speedorder.helper;

import android.app.Activity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.drateto.securities.object.ACCInfo;
import com.drateto.securities.object.OrderQueryBuilder;
import com.drateto.securities.object.TelegramBuilder;
import com.drateto.securities.object.TickInfo;
import com.drateto.securities.object.UserDetailInfo;
import com.drateto.securities.object.UserInfo;
import com.drateto.securities.tpparser.speedorder.ActiveReport;
import com.drateto.securities.tpparser.speedorder.OrderListResponse;
import com.drateto.securities.utility.TPParameters;
import com.drateto.securities.utility.TickInfoUtil;
import com.drateto.telegram.PushSender;
import com.drateto.trade.speedorder.model.Price;
import com.drateto.trade.speedorder.model.SpeedOrderPreference;
import com.drateto.trade.trade.SpeedOrderMarket;
import com.drateto.variable.utility.SkinColorUtility;

import skin.theme.color.data.constants.ThemeColors;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import app.calnodex.NetworkManager;

/**
 * The ladder of one speed-order page: the price rows (prices, highest first), the working orders
 * filed under them from the order list (S/F/E3085, setReports) and the pushed reports, the rows
 * the list keeps in view (pricePosition: the deal price, a locked position, the day's high or
 * low), and the order-count rules of the page's market.
 */
public class SpeedOrderHelper {
    /** Background of the current price at limit up / limit down. */
    public static final int LIMIT_UP_COLOR = 0xFFE53935;
    public static final int LIMIT_DOWN_COLOR = 0xFF43A047;

    /** The commodity the futures/options page searched last. */
    public static String currentCommodityId = "";

    /** Which row the list keeps in view. */
    public enum PricePositionMode {
        Deal, Lock, Hi, Low
    }

    /**
     * The page's side of the orders: told when the working orders on the rows changed, and asked
     * (after the order list confirmed there is something to delete) whether a delete of the side's
     * orders at price (null: every row) goes ahead.
     */
    public interface OrderListener {
        void onListUpdated();

        boolean onDeleteRequest(com.drateto.variable.object.STKItem item, Price price, int category);
    }

    /** Told when rows were added to or dropped from the ladder. */
    public interface PriceListener {
        void onListUpdated();
    }

    private final Activity activity;
    private final SpeedOrderMarket market;
    private SpeedOrderPreference preference;
    private OrderListResponse reportData;
    private OrderListener orderListener;
    private PriceListener priceListener;

    public List<Price> prices;
    public PricePositionMode pricePosition = PricePositionMode.Deal;
    public Price hiPrice = new Price();
    public Price lowPrice = new Price();
    public Price dealPrice = new Price();
    public UserInfo userInfo;
    public UserDetailInfo userDetail;

    public SpeedOrderHelper(Activity activity, SpeedOrderMarket market) {
        this.activity = activity;
        this.market = market;
    }

    public void setOrderListener(OrderListener listener) {
        this.orderListener = listener;
    }

    public void setPriceListener(PriceListener listener) {
        this.priceListener = listener;
    }

    public SpeedOrderPreference getPreference() {
        if (preference == null) {
            preference = new SpeedOrderPreference(activity);
        }
        return preference;
    }

    public DisplayMetrics getDisplayMetrics(Activity activity, Fragment fragment) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    /** "1" when the list stays where the user put it (Lock), "0" when it follows the deal price. */
    public String getPositionModeCode() {
        return pricePosition == PricePositionMode.Lock ? "1" : "0";
    }

    /** The row to show for the position mode; -1 (stay) when locked or the row is not in the ladder. */
    public int getPositionIndex() {
        int last = prices == null ? -1 : prices.size() - 1;
        switch (pricePosition) {
            case Hi:
                return findPosition(hiPrice.code, 0, last);
            case Low:
                return findPosition(lowPrice.code, 0, last);
            case Deal:
                return findPosition(dealPrice.code, 0, last);
            default:
                return -1;
        }
    }

    /** Index of the row of code between from and to (inclusive), -1 when none. */
    public int findPosition(String code, int from, int to) {
        if (prices == null || TextUtils.isEmpty(code)) {
            return -1;
        }
        String key = Price.normalize(code);
        for (int i = Math.max(0, from); i <= to && i < prices.size(); i++) {
            if (prices.get(i).code.equals(key)) {
                return i;
            }
        }
        return -1;
    }

    public Price findPrice(String code) {
        int index = findPosition(code, 0, prices == null ? -1 : prices.size() - 1);
        return index == -1 ? null : prices.get(index);
    }

    /** The order list last answered (S/F/E3085). */
    public void setReports(OrderListResponse response) {
        this.reportData = response;
    }

    public OrderListResponse getReportData() {
        return reportData;
    }

    /**
     * Files the reports under their rows, adding a row for a price not yet in the ladder (in price
     * order). True when a row was added, so the list should scroll to it.
     */
    public synchronized boolean mergeReports(List<ActiveReport> reports) {
        boolean added = false;
        if (prices == null) {
            prices = new ArrayList<>();
        }
        for (ActiveReport report : reports) {
            if (!report.isValid()) {
                continue;
            }
            Price row = findPrice(report.getPriceCode());
            if (row == null) {
                row = Price.getPriceFromItem(null, report.isUndefinedPrice() ? report.price : report.getPriceCode());
                insertRow(row);
                added = true;
            }
            row.putReport(report);
        }
        if (orderListener != null) {
            orderListener.onListUpdated();
        }
        if (added && priceListener != null) {
            priceListener.onListUpdated();
        }
        return added;
    }

    /** Pushed reports: filed like the order list's (a report replaces its order's earlier one). */
    public void addReports(List<ActiveReport> reports) {
        mergeReports(reports);
    }

    /** Numbered rows highest price first; market rows on top. */
    private void insertRow(Price row) {
        BigDecimal value = row.toNumber();
        int i = 0;
        while (i < prices.size()) {
            BigDecimal other = prices.get(i).toNumber();
            if (value != null && other != null && value.compareTo(other) > 0) {
                break;
            }
            if (value == null && other != null) {
                break;
            }
            i++;
        }
        prices.add(i, row);
    }

    public synchronized void clearOrders() {
        if (prices != null) {
            for (Price price : prices) {
                price.clearOrders();
            }
        }
    }

    /**
     * Rebuilds the rows' orders from the last order list (pull down: direction 1, pull up: -1) and
     * returns the row to show (getPositionIndex).
     */
    public int loadReports(int direction) {
        clearOrders();
        if (reportData != null) {
            mergeReports(reportData.getReports());
        }
        return getPositionIndex();
    }

    public void refresh() {
        loadReports(1);
    }

    /** As refresh, but orders being deleted keep their rows until the list answers again. */
    public void refreshWithPending() {
        if (reportData != null) {
            mergeReports(reportData.getReports());
        }
    }

    /**
     * The ladder of item: every price from its limit up (or the day's high) down to its limit
     * down (or low), one tick apart, highest first; the tick is the TickInfoUtil band of the
     * market and commodity, or, with no band loaded, one unit of the quote's last decimal place
     * (e.g. deal "23000" steps 1). The deal, high and low rows are the ones the list keeps in view.
     */
    public synchronized void buildPrices(com.drateto.variable.object.STKItem item, String commodityId) {
        String deal = Price.isEmptyCode(item.deal) ? item.yClose : item.deal;
        BigDecimal value = new BigDecimal((Price.isEmptyCode(item.upPrice) ? item.hi : item.upPrice).trim());
        BigDecimal bottom = new BigDecimal((Price.isEmptyCode(item.downPrice) ? item.low : item.downPrice).trim());
        prices = new ArrayList<>();
        while (value.compareTo(bottom) >= 0) {
            prices.add(Price.getPriceFromItem(item, value.toPlainString()));
            TickInfo band = TickInfoUtil.getInstance().getTickInfo(item.marketType, commodityId, value.toPlainString());
            value = value.subtract(band != null ? new BigDecimal(band.tick) : BigDecimal.ONE.movePointLeft(new BigDecimal(deal.trim()).scale()));
        }
        dealPrice = Price.getPriceFromItem(item, deal);
        hiPrice = Price.getPriceFromItem(item, item.hi);
        lowPrice = Price.getPriceFromItem(item, item.low);
        if (priceListener != null) {
            priceListener.onListUpdated();
        }
    }

    public synchronized void clearPrices() {
        prices = null;
        if (priceListener != null) {
            priceListener.onListUpdated();
        }
    }

    /** Forgets the order list and the high/low/deal rows; the position follows the deal again. */
    public void clearState() {
        reportData = null;
        hiPrice = new Price();
        lowPrice = new Price();
        dealPrice = new Price();
        pricePosition = PricePositionMode.Deal;
    }

    /** Puts the order count field back to the preference's count of the market. */
    public void resetCount(EditText countEdit) {
        if (countEdit == null) {
            return;
        }
        SpeedOrderPreference p = getPreference();
        int count;
        switch (market) {
            case TW_FUTURES:
                count = p.futuresVolume;
                break;
            case TW_OPTIONS:
                count = p.optionsVolume;
                break;
            case OVERSEAS_FUTURES:
                count = p.overseasVolume;
                break;
            default:
                count = p.stockVolume;
                break;
        }
        countEdit.setText(String.valueOf(count));
    }

    /** The count text as a number; 0 when it is none. */
    public int parseCount(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * Most units one order may carry in the market ("SPEEDORDER_MAX_" + market, e.g.
     * SPEEDORDER_MAX_TW_FUTURES, from the trade parameters); 0 means no limit.
     */
    public int maxOrderCount(SpeedOrderMarket market, String accountType) {
        try {
            return Integer.parseInt(TPParameters.getInstance().get("SPEEDORDER_MAX_" + market.name()));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The count is a number above 0 and within the market's limit. */
    public boolean checkOrderCount(String count, String accountType) {
        int value = parseCount(count);
        int max = maxOrderCount(market, accountType);
        return value > 0 && (max == 0 || value <= max);
    }

    /** Any working order on the ladder (of the page's item). */
    public boolean hasOrders(com.drateto.variable.object.STKItem item) {
        if (item == null || prices == null) {
            return false;
        }
        for (Price price : prices) {
            if (price.hasOrders()) {
                return true;
            }
        }
        return false;
    }

    /** Any working order of the side ("B"/"S") to delete. */
    public boolean hasDeletable(String side) {
        return !TextUtils.isEmpty(getOrderNos(side, null));
    }

    /** Order numbers of the side's working orders at price, or on every row when price is null. */
    public String getOrderNos(String side, Price price) {
        if (price != null) {
            return price.getOrderNos(side);
        }
        StringBuilder sb = new StringBuilder();
        if (prices != null) {
            for (Price row : prices) {
                String nos = row.getOrderNos(side);
                if (!nos.isEmpty()) {
                    sb.append(sb.length() == 0 ? "" : ",").append(nos);
                }
            }
        }
        return sb.toString();
    }

    /**
     * The row the market buttons order at: overseas futures at market ("M"); TW futures/options at
     * range market ("N") where the server offers it, else market; stock at market where the broker
     * takes market orders, else at limit up (buy) / limit down (sell): the ladder's top or bottom
     * valid row.
     */
    public Price getMarketPrice(SpeedOrderMarket market, String side) {
        if (market == SpeedOrderMarket.OVERSEAS_FUTURES) {
            return Price.getPriceFromItem(null, Price.MARKET);
        }
        if (market == SpeedOrderMarket.TW_FUTURES || market == SpeedOrderMarket.TW_OPTIONS) {
            return Price.getPriceFromItem(null,
                    TPParameters.getInstance().isRangeMarketSupported() ? Price.RANGE_MARKET : Price.MARKET);
        }
        if (ACCInfo.getInstance().isMarketPriceOrder()) {
            return Price.getPriceFromItem(null, Price.MARKET);
        }
        if (prices != null) {
            if ("B".equals(side)) {
                for (Price row : prices) {
                    if (row.valid) {
                        return row;
                    }
                }
            } else {
                for (int i = prices.size() - 1; i >= 0; i--) {
                    if (prices.get(i).valid) {
                        return prices.get(i);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Asks the stock account's margin and short-sale quota (S3086, mode "0" margin / "1" short, ""
     * both); the reply goes to the page like its other TP replies.
     */
    public void queryMarginInfo(String mode) {
        if (userInfo == null || userDetail == null) {
            return;
        }
        String query = OrderQueryBuilder.buildMarginQuery(userDetail.getBid(), userDetail.getAccount(),
                NetworkManager.peekInstance().getTimeoutMillis(), mode, userInfo);
        String telegram = TelegramBuilder.buildTelegram(userInfo.getAccountId(), userDetail.getBid(),
                userDetail.getAccount(), "Y", query);
        PushSender.getInstance().send("TP", (byte) 3, ACCInfo.getInstance().getTPProdID(), telegram, null);
    }

    /** The side's cancelable quantities of every row's working orders, in getOrderNos' order. */
    public String getOrderQuantities(String side) {
        StringBuilder sb = new StringBuilder();
        if (prices != null) {
            for (Price row : prices) {
                String quantities = row.getOrderQuantities(side);
                if (!quantities.isEmpty()) {
                    sb.append(sb.length() == 0 ? "" : ",").append(quantities);
                }
            }
        }
        return sb.toString();
    }

    /** Sequences of the side's working orders at price, or on every row when price is null (getOrderNos' order). */
    public String getOrderSequences(String side, Price price) {
        return (price != null ? price : getAllPriceSummary()).getOrderSequences(side);
    }

    /** Prices of the side's working orders at price, or on every row when price is null (getOrderNos' order). */
    public String getOrderPrices(String side, Price price) {
        return (price != null ? price : getAllPriceSummary()).getOrderPrices(side);
    }

    /** One row holding the working orders of every row (totals of the whole ladder). */
    public Price getAllPriceSummary() {
        Price summary = new Price();
        if (prices != null) {
            for (Price row : prices) {
                row.copyOrdersTo(summary);
            }
        }
        return summary;
    }

    /** An amount of a query reply with thousands separators ("1234567.5" gives "1,234,567.5"); "--" for none. */
    public String formatNumber(String value) {
        if (TextUtils.isEmpty(value) || value.trim().isEmpty()) {
            return "--";
        }
        try {
            return new DecimalFormat("#,##0.########").format(new BigDecimal(value.trim()));
        } catch (NumberFormatException e) {
            return value.trim();
        }
    }

    /** A text of a query reply; "--" for none. */
    public String formatText(String value) {
        return TextUtils.isEmpty(value) || value.trim().isEmpty() ? "--" : value.trim();
    }

    /** Profit in the rise colour, loss in the fall colour, nothing (or no number) in the flat colour. */
    public void applyProfitColor(TextView view, String value) {
        int sign;
        try {
            sign = new BigDecimal(value.trim()).signum();
        } catch (RuntimeException e) {
            sign = 0;
        }
        view.setTextColor(SkinColorUtility.getSkinColor(sign > 0 ? ThemeColors.PRICE_UP
                : sign < 0 ? ThemeColors.PRICE_DOWN : ThemeColors.PRICE_FLAT));
    }
}
