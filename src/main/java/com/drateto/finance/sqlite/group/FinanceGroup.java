package com.drateto.finance.sqlite.group;

/**
 * A row of the finance database that belongs to one watch-list group of one user and product.
 */
public class FinanceGroup
{
    protected final String groupId;

    public FinanceGroup(String groupId)
    {
        this.groupId = groupId;
    }

    public String getGroupId()
    {
        return groupId;
    }
}
