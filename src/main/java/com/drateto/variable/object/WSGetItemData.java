package com.drateto.variable.object;

import java.util.ArrayList;

/**
 * A smart-pick list of the AI server (requests 101/102, SmallTrendParser): per entry the
 * strategies it holds and how many stocks match each.
 */
public class WSGetItemData
{
    /** One strategy and its current number of matching stocks. */
    public static class StrategyMatch
    {
        public int uniqueId;
        public int matchCount;
    }

    /** One entry of the list: its strategies. */
    public static class SubItem
    {
        public ArrayList<StrategyMatch> straList;
    }

    public ArrayList<SubItem> subList;
}
