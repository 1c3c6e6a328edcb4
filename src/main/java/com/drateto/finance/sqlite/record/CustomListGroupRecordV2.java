package com.drateto.finance.sqlite.record;

/**
 * One stock of a watch-list group as the finance database keeps it: the stock and whether its
 * price is read out ("true"/"false", as stored).
 */
public class CustomListGroupRecordV2
{
    private final String stockId;
    private final String voiceEnabled;

    public CustomListGroupRecordV2(String stockId, String voiceEnabled)
    {
        this.stockId = stockId;
        this.voiceEnabled = voiceEnabled;
    }

    public String getStockId()
    {
        return stockId;
    }

    public String getVoiceEnabled()
    {
        return voiceEnabled;
    }
}
