package com.drateto.variable.object;

/**
 * The news titles of a category (RDXParser.parseNewsTitle): one row per news item, as the news
 * table gives it (column 0 the title, column 2 the time).
 */
public class ADNewsTitle {

    public String[][] content;
}
