/*
 * Reads the F3087 reply the same way. parse calls readRow for each non-empty line, and readRow
 * fills a new FOEquityResponse with that currency's eight values. getItem(i) then gives the i-th
 * currency's row, while the parsed response keeps only the code, the message and the rows.
 */
package com.drateto.securities.tpparser.speedorder.equity;

import com.drateto.securities.tpparser.speedorder.SpeedOrderResponse;

import java.util.Map;

/**
 * F3087 (OrderQueryBuilder.buildEquityQuery): one line per currency, "|>0currency|>1currency
 * name|>2equity|>3equity change|>4available margin|>5original margin|>6maintenance margin|>7risk
 * indicator"; each line is one FOEquityResponse row.
 */
public class FOEquityResponse extends SpeedOrderResponse {
    /**
     * These are set only on row instances; the response itself leaves them "".
     */
    public String currency = "";
    public String currencyName = "";
    public String equity = "";
    public String equityChange = "";
    public String availableMargin = "";
    public String originalMargin = "";
    public String maintenanceMargin = "";
    public String riskIndicator = "";

    public String getCurrencyName() {
        return currencyName;
    }

    public String getEquityChange() {
        return equityChange;
    }

    @Override
    protected Object readRow(Map<Character, String> items) {
        FOEquityResponse row = new FOEquityResponse();
        row.currency = get(items, '0');
        row.currencyName = get(items, '1');
        row.equity = get(items, '2');
        // A tag absent from the line gives "". For example, the line "|>0USD|>2 100 " gives equity
        // "100" after trimming and equityChange "".
        row.equityChange = get(items, '3');
        row.availableMargin = get(items, '4');
        row.originalMargin = get(items, '5');
        row.maintenanceMargin = get(items, '6');
        row.riskIndicator = get(items, '7');
        return row;
    }
}
