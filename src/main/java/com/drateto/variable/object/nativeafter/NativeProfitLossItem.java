package com.drateto.variable.object.nativeafter;

/**
 * One quarter of the profit and loss table: the quarter as the server writes it (for example
 * "1Q24") and its figures, one text per column.
 */
public class NativeProfitLossItem
{
    public String quarter;
    public String[] data;
}
