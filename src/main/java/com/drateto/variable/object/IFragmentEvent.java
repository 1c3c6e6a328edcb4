package com.drateto.variable.object;

/**
 * A quote sub-page of a stock detail: told of the stock shown, its pushes and refreshes.
 */
public interface IFragmentEvent
{
    void setSTKItem(STKItem item);

    void changeStock();

    void pushStock(STKItem item, STKItem previous);

    void pushStockContent(String content);

    void refreshData();
}
