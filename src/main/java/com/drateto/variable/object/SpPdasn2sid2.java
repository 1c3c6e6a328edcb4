package com.drateto.variable.object;

import java.util.ArrayList;

/**
 * The related products of a searched stock (RDXParser.parsePdasn2sid2): the stock's market and
 * the products found.
 */
public class SpPdasn2sid2
{
    public String marketType;
    public ArrayList<SpPdasn2sid2Detail> dataArray = new ArrayList<>();
}
