package com.drateto.variable.object.trade;

/**
 * The stocks held in the user's trading accounts, for the watch list (TradeFunction.getMyStockList):
 * asks the trading platform for an account's stock list and keeps the last answer.
 */
public interface ITradeMyStockList {
    void getStockAccount();

    void queryStockBackList(MyStockParams params);

    MyStockParams getLastQueryStockParams();

    String getStocks();

    void clearStocks();

    boolean isTrade3099();
}
