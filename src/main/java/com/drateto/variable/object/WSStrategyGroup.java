package com.drateto.variable.object;

/**
 * The AI server's answer to a group-match query: per asked group, in the asked order, the number
 * of stocks matching all its strategies.
 */
public class WSStrategyGroup
{
    public int[] groupMatchNums;
}
