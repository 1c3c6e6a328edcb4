package com.drateto.securities.tpparser.speedorder.position;

import com.drateto.securities.tpparser.speedorder.SpeedOrderResponse;

import java.util.Map;

/**
 * E3083 (overseas futures open positions): one line per side, "|>0lots|>1average price|>2profit/
 * loss"; each line is one OpenPositionItem row.
 */
public class OpenPositionItem extends SpeedOrderResponse {
    public String lots = "";
    public String averagePrice = "";
    public String profitLoss = "";

    @Override
    protected Object readRow(Map<Character, String> items) {
        OpenPositionItem row = new OpenPositionItem();
        row.lots = get(items, '0');
        row.averagePrice = get(items, '1');
        row.profitLoss = get(items, '2');
        return row;
    }
}
