package com.drateto.securities.tpparser;

import android.content.Context;

import com.drateto.securities.object.AccountsObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the order report (W1001; TelegramBuilder.buildOrderReport): first line "|>0count", then
 * one "no,code,side,price,quantity,time,status" line per order. data.tp becomes an
 * AccountsObject whose account list holds the order rows in the server's order.
 */
public class OrderReportParser extends TpParser {

    @Override
    protected boolean parse(Context context, TPTelegramData data, String msg) {
        List<String[]> rows = new ArrayList<>();
        String[] lines = msg.split("\r\n");
        for (int i = 1; i < lines.length; i++) {
            if (!lines[i].trim().isEmpty()) {
                rows.add(lines[i].split(",", -1));
            }
        }
        if (lines.length > 0 && lines[0].startsWith("|>0")) {
            try {
                data.counts = Integer.parseInt(lines[0].substring(3).trim());
            } catch (NumberFormatException e) {
                data.counts = rows.size();
            }
        }
        AccountsObject report = new AccountsObject();
        report.setAccountList(rows);
        data.tp = report;
        data.parse_funcID = data.funcID;
        return true;
    }
}
