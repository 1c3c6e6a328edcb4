package com.drateto.variable.object;

import java.util.ArrayList;

/**
 * A page of the stocks matching a strategy query (AI server): their codes and the number of
 * pages there are.
 */
public class WSStrategyCustom
{
    public int maxPages;
    public ArrayList<String> stockIdList;
}
