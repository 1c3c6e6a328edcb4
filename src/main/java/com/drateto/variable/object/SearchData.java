package com.drateto.variable.object;

import java.util.ArrayList;

/**
 * Products found by a stock search (RDXParser.parseSearchData): the products in reply order, how
 * many this reply holds and how many match in all, and the search's own return code.
 */
public class SearchData {

    /** The products found (code, name, marketType set). */
    public ArrayList<STKItem> stk = new ArrayList<>();

    /** Number of products in this reply. */
    public int count;

    /** Number of products that match the search in all. */
    public int total;

    /** The search function's reply header. */
    public AAFindData aaFindData;

    /** The reply header of the search function (AAFind): its return code. */
    public static class AAFindData {
        public String rc;
    }
}
