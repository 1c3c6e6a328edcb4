package com.drateto.securities.object;

import com.drateto.trade.speedorder.item.SpeedOrderItem;

/**
 * Builds the account queries of the futures/options speed order pages (TP requests in
 * TelegramBuilder's format; wrap with {@link TelegramBuilder#buildTelegram}). Each query names the
 * asking user (ID), the branch and account, the product or query type (TYPE) and the network
 * timeout in ms the page waits (TIMEOUT).
 * <ul>
 * <li>F3083: unclosed positions of a contract (month, strike, call/put from the TradeInfo).</li>
 * <li>F3184: offset (closed position) records of a contract.</li>
 * <li>F3087: equity of the account.</li>
 * <li>S3085 / F3085 / E3085: the account's orders and deals of a contract (the speed order list;
 * REFRESH=Y when the user asked for it).</li>
 * <li>E3083 / E3084 / E3087: overseas futures open positions and offsets of a product (EXCH,
 * MONTH), and equity.</li>
 * <li>S3086: the stock account's margin and short-sale quota (MODE).</li>
 * </ul>
 */
public class OrderQueryBuilder {

    public static String buildUnclosedPositionQuery(String bid, String account, long timeout, String accountType,
            UserInfo user, TradeInfo tradeInfo) {
        return contractQuery("F3083", bid, account, timeout, accountType, user, tradeInfo);
    }

    public static String buildOffsetQuery(String bid, String account, long timeout, String accountType,
            UserInfo user, TradeInfo tradeInfo) {
        return contractQuery("F3184", bid, account, timeout, accountType, user, tradeInfo);
    }

    public static String buildEquityQuery(String bid, String account, long timeout, String type, UserInfo user) {
        return TelegramBuilder.compose("F3087", "ID", user.getAccountId(), "BID", bid, "AC", account, "TYPE", type,
                "TIMEOUT", String.valueOf(timeout));
    }

    /** E3083: the overseas futures account's open positions of a product (exchange, month YYYYMM). */
    public static String buildOpenPositionQuery(String bid, String account, long timeout, String exchange, String month,
            UserInfo user) {
        return TelegramBuilder.compose("E3083", "ID", user.getAccountId(), "BID", bid, "AC", account, "EXCH", exchange,
                "MONTH", month, "TIMEOUT", String.valueOf(timeout));
    }

    /** E3087: the overseas futures account's equity per currency. */
    public static String buildEquityQuery(String bid, String account, long timeout, UserInfo user) {
        return TelegramBuilder.compose("E3087", "ID", user.getAccountId(), "BID", bid, "AC", account,
                "TIMEOUT", String.valueOf(timeout));
    }

    /** E3084: the overseas futures account's offsets of a product (exchange, month YYYYMM). */
    public static String buildOffsetQuery(String bid, String account, long timeout, String exchange, String month,
            UserInfo user) {
        return TelegramBuilder.compose("E3084", "ID", user.getAccountId(), "BID", bid, "AC", account, "EXCH", exchange,
                "MONTH", month, "TIMEOUT", String.valueOf(timeout));
    }

    /** S3086: the stock account's margin and short-sale quota (mode "0" margin, "1" short, "" both). */
    public static String buildMarginQuery(String bid, String account, long timeout, String mode, UserInfo user) {
        return TelegramBuilder.compose("S3086", "ID", user.getAccountId(), "BID", bid, "AC", account, "MODE", mode,
                "TIMEOUT", String.valueOf(timeout));
    }

    public static String buildOrderListQuery(String fun, String bid, String account, long timeout, UserInfo user,
            SpeedOrderItem item, boolean isRefresh) {
        return TelegramBuilder.compose(fun, "ID", user.getAccountId(), "BID", bid, "AC", account, "TYPE", item.productCode,
                "MONTH", item.month, "STRIKE", item.strikePrice, "CP", item.callPut, "SESSION", item.sessionType,
                "REFRESH", isRefresh ? "Y" : "N", "TIMEOUT", String.valueOf(timeout));
    }

    private static String contractQuery(String fun, String bid, String account, long timeout, String accountType,
            UserInfo user, TradeInfo tradeInfo) {
        return TelegramBuilder.compose(fun, "ID", user.getAccountId(), "BID", bid, "AC", account, "TYPE", accountType,
                "MONTH", tradeInfo.getContractMonth(), "STRIKE", tradeInfo.getStrikePrice(), "CP", tradeInfo.getCallPut(),
                "SESSION", tradeInfo.tradingSession, "TIMEOUT", String.valueOf(timeout));
    }
}
