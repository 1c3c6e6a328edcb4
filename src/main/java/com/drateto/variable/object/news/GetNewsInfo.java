package com.drateto.variable.object.news;

/**
 * The details of one article the news pages read besides its body: the stocks it is about.
 */
public class GetNewsInfo
{
    public Stocks[] Stocks;
}
