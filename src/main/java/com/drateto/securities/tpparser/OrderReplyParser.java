package com.drateto.securities.tpparser;

import android.content.Context;

import com.drateto.securities.object.AccountsObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads an order reply (W2001, W2002, W2011, W2012; TelegramBuilder.buildOrder):
 * "|>0order no|>1code|>2side|>3price|>4quantity|>5time|>6message". data.tp becomes an
 * AccountsObject whose message is item 6 and whose one account-list row is items 0-5.
 */
public class OrderReplyParser extends TpParser {

    @Override
    protected boolean parse(Context context, TPTelegramData data, String msg) {
        String[] row = new String[6];
        AccountsObject reply = new AccountsObject();
        for (String item : msg.split("[|]>")) {
            if (item.isEmpty()) {
                continue;
            }
            int tag = item.charAt(0) - '0';
            String value = item.substring(1).trim();
            if (tag >= 0 && tag < row.length) {
                row[tag] = value;
            } else if (tag == 6) {
                reply.setMessage(value);
            }
        }
        List<String[]> rows = new ArrayList<>();
        rows.add(row);
        reply.setAccountList(rows);
        data.tp = reply;
        data.parse_funcID = data.funcID;
        return true;
    }
}
