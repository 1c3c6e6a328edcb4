package com.drateto.securities.tpparser.speedorder;

import java.util.LinkedList;
import java.util.Map;

/**
 * S3085 / F3085 / E3085 (OrderQueryBuilder.buildOrderListQuery, SpeedOrderTimer): the account's
 * orders of the contract, newest first, one line each:
 * "|>0order no|>1side B/S|>2price|>3working quantity|>4time|>5state|>6sequence"; each line one ActiveReport.
 */
public class OrderListResponse extends SpeedOrderResponse {

    @Override
    protected Object readRow(Map<Character, String> items) {
        ActiveReport report = new ActiveReport();
        report.orderNo = get(items, '0');
        report.side = get(items, '1');
        report.price = get(items, '2');
        report.quantity = ActiveReport.parseQuantity(get(items, '3'));
        report.timeStamp = get(items, '4');
        report.state = get(items, '5');
        report.sequence = get(items, '6');
        return report;
    }

    public LinkedList<ActiveReport> getReports() {
        LinkedList<ActiveReport> reports = new LinkedList<>();
        for (Object row : rows) {
            reports.add((ActiveReport) row);
        }
        return reports;
    }
}
