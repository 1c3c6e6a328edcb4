package com.drateto.variable.object;

/**
 * The smart-pick groups synced with the member server: member, list version (rsn) and groups.
 */
public class PutRobotPortfolio
{
    public String mem;
    public String rsn;
    public RobotPortfolioItem[] list;
}
