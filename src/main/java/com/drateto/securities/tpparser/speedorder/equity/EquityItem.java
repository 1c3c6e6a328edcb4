/*
 * Reads the E3087 reply. SpeedOrderResponse.parse splits it into lines and calls readRow once per
 * non-empty line; readRow fills a new EquityItem, so the parsed response holds the list of rows
 * and each row holds one currency's values.
 */
package com.drateto.securities.tpparser.speedorder.equity;

import com.drateto.securities.tpparser.speedorder.SpeedOrderResponse;

import java.util.Map;

/**
 * E3087 (overseas futures equity): one line per currency, "|>0currency|>1currency name|>2balance
 * |>3margin|>4equity|>5available margin"; each line is one EquityItem row.
 */
public class EquityItem extends SpeedOrderResponse {
    /**
     * These are filled only on row instances; on the parsed response they stay "". Each is the
     * trimmed value of tags 0 to 5, or "" when the line lacks that tag.
     */
    public String currency = "";
    public String currencyName = "";
    public String balance = "";
    public String margin = "";
    public String equity = "";
    public String availableMargin = "";

    public String getCurrencyName() {
        return currencyName;
    }

    @Override
    protected Object readRow(Map<Character, String> items) {
        EquityItem row = new EquityItem();
        row.currency = get(items, '0');
        row.currencyName = get(items, '1');
        row.balance = get(items, '2');
        row.margin = get(items, '3');
        row.equity = get(items, '4');
        row.availableMargin = get(items, '5');
        return row;
    }
}
