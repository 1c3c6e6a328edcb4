package com.drateto.function.util;

import com.drateto.variable.object.STKItem;

import java.util.ArrayList;

/** The stocks the last StockSearchDialog search found (set before its listener is told). */
public class StockSearchCache {
    public static ArrayList<STKItem> stocks;
}
