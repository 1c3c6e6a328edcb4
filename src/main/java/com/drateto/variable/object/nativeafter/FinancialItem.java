package com.drateto.variable.object.nativeafter;

/**
 * One row of a stock-info financial table (monthly revenue, solvency, broker chips...) as the
 * server sends it: the row's cells are named by the column keys "a".."r" that the page's column
 * list names; t marks the row's group ("A" for the stock's own rows), yq is the year/quarter the
 * row is for, code and name the stock or broker the row belongs to. A missing cell is null.
 */
public class FinancialItem {

    public String a, b, c, d, e, f, g, h, i, j, k, l, m, n, o, p, q, r;
    public String t;
    public String yq;
    public String code;
    public String name;
}
