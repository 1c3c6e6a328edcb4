package com.drateto.variable.object.nativeafter;

/**
 * A parsed stock-info financial reply: the data date and its rows.
 */
public class StockinfoFinancialObject {

    public String date = "";
    public FinancialItem[] item;
}
