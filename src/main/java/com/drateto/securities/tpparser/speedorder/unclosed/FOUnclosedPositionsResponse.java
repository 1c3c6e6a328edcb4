package com.drateto.securities.tpparser.speedorder.unclosed;

import com.drateto.securities.tpparser.speedorder.SpeedOrderResponse;

import java.util.Map;

/**
 * F3083 (OrderQueryBuilder.buildUnclosedPositionQuery): one line per side of the contract,
 * "|>0title|>1open quantity|>2average price|>3market price|>4floating profit"; each line is
 * one FOUnclosedPositionsResponse row.
 */
public class FOUnclosedPositionsResponse extends SpeedOrderResponse {
    public String title = "";
    public String openQuantity = "";
    public String averagePrice = "";
    public String marketPrice = "";
    public String floatingProfit = "";

    @Override
    protected Object readRow(Map<Character, String> items) {
        FOUnclosedPositionsResponse row = new FOUnclosedPositionsResponse();
        row.title = get(items, '0');
        row.openQuantity = get(items, '1');
        row.averagePrice = get(items, '2');
        row.marketPrice = get(items, '3');
        row.floatingProfit = get(items, '4');
        return row;
    }
}
