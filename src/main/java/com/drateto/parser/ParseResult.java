package com.drateto.parser;

import com.drateto.variable.object.STKItem;

import java.util.ArrayList;

/**
 * What RDXParser returns for a quote query or push: the stock items in reply order and the paging
 * figures of a list query.
 */
public class ParseResult {
    public ArrayList<STKItem> items;
    /** Number of items in this reply. */
    public int count;
    /** Number of items the whole list holds (all pages). */
    public int total;
    public int totalCount;
    public int totalPages;
    /** Index of the first item of this reply in the whole list. */
    public int startIndex;
}
