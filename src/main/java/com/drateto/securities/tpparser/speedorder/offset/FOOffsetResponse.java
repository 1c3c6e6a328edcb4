package com.drateto.securities.tpparser.speedorder.offset;

import com.drateto.securities.tpparser.speedorder.SpeedOrderResponse;

import java.util.Map;

/**
 * F3184 (OrderQueryBuilder.buildOffsetQuery): one line per offset (closed) record,
 * "|>0quantity|>1profit/loss|>2net profit/loss"; each line is one FOOffsetResponse row.
 */
public class FOOffsetResponse extends SpeedOrderResponse {
    public String quantity = "";
    public String profitLoss = "";
    public String netProfitLoss = "";

    @Override
    protected Object readRow(Map<Character, String> items) {
        FOOffsetResponse row = new FOOffsetResponse();
        row.quantity = get(items, '0');
        row.profitLoss = get(items, '1');
        row.netProfitLoss = get(items, '2');
        return row;
    }
}
