package com.drateto.finance.sqlite.record;

import com.drateto.finance.sqlite.group.FinanceGroup;

/**
 * A setting (flag) of one watch-list group: its key and value, as stored ("true"/"false" for
 * flags).
 */
public class CustomListGroupRecord extends FinanceGroup
{
    private final String key;
    private final String value;

    public CustomListGroupRecord(String groupId, String key, String value)
    {
        super(groupId);
        this.key = key;
        this.value = value;
    }

    public String getKey()
    {
        return key;
    }

    public String getValue()
    {
        return value;
    }
}
