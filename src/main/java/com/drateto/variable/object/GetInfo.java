package com.drateto.variable.object;

/**
 * The part of the cached GetInfo (api 101) reply the news requests read: the news API servers,
 * tried in order.
 */
public class GetInfo
{
    public NewsServer[] news;
}
