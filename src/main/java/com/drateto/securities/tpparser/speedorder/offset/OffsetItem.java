package com.drateto.securities.tpparser.speedorder.offset;

import com.drateto.securities.tpparser.speedorder.SpeedOrderResponse;

import java.util.Map;

/**
 * E3084 (overseas futures offsets): one line per product, "|>0name|>1profit/loss"; each line is one
 * OffsetItem row.
 */
public class OffsetItem extends SpeedOrderResponse {
    public String name = "";
    public String profitLoss = "";

    @Override
    protected Object readRow(Map<Character, String> items) {
        OffsetItem row = new OffsetItem();
        row.name = get(items, '0');
        row.profitLoss = get(items, '1');
        return row;
    }
}
