package com.drateto.variable.object;

import java.util.ArrayList;

/**
 * The AI server's answer for the chosen strategies: the stocks matching them all (matchNums) and
 * each strategy's own count.
 */
public class WSStrategySelected
{
    /** One chosen strategy and its number of matching stocks. */
    public static class SelectedStrategyMatch
    {
        public int uniqueId;
        public int matchNums;
    }

    public int matchNums;
    public ArrayList<SelectedStrategyMatch> selectedList;
}
