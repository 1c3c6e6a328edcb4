package com.drateto.variable.object.news;

/**
 * A stock related to a news article (news API, read by Gson): its id and the (URL-encoded) name
 * to show.
 */
public class Stocks
{
    public String StockID;
    public String ShowName;
}
