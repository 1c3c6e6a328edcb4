package com.drateto.variable.object;

/**
 * One smart-pick group: name and its condition ids (c, comma-separated).
 */
public class RobotPortfolioItem
{
    public String name;
    public String c;
}
