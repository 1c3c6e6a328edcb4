package com.drateto.variable.object;

/**
 * The news categories of the finance news menu (RDXParser.parseNewsCategory): names and codes,
 * one pair per menu row, in the same order.
 */
public class ADNewsCat {

    public String[] name;

    public String[] code;
}
