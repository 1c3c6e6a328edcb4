package com.drateto.variable.object.news;

/**
 * One declaration of the news page's info dialog (news API): its text (URL-encoded) and its place
 * in the list.
 */
public class Declarations
{
    public String Content;
    public int ClientOrder;
}
