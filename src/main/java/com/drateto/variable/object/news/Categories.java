package com.drateto.variable.object.news;

/**
 * A sub-category of a news channel (news API).
 */
public class Categories
{
    public String Name;
}
