package com.drateto.securities.tpparser;

import android.content.Context;

import com.drateto.securities.object.AccountsObject;
import com.drateto.securities.utility.TPParameters;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the readers of one TP reply body. A body is text: lines split by "\r\n", each line
 * items split by "|>", each item a one-character tag followed by its value. parseBytes turns the
 * body bytes into text (UTF-8) and hands it to parse; readers of binary bodies (FileDataParser)
 * override parseBytes instead. With hasHeader the bytes still start with the 11-byte TP header
 * (10-byte function id and a flag byte), which is skipped.
 */
public abstract class TpParser implements TpResultHandler {
    public static final int HEADER_LENGTH = 11;

    protected boolean hasHeader;

    public void setHasHeader(boolean hasHeader) {
        this.hasHeader = hasHeader;
    }

    /** Reads msg into data; false when this parser reads no text body. */
    protected boolean parse(Context context, TPTelegramData data, String msg) {
        return false;
    }

    @Override
    public boolean parseBytes(Context context, TPTelegramData data, byte[] parseB) {
        if (parseB == null) {
            return parse(context, data, "");
        }
        int from = hasHeader ? Math.min(HEADER_LENGTH, parseB.length) : 0;
        String text = new String(parseB, from, parseB.length - from, StandardCharsets.UTF_8);
        data.body = text;
        return parse(context, data, text);
    }

    @Override
    public void onResult(boolean success) {
    }

    /**
     * Reads an accounts reply (W1234, W1111) into accounts and hands it on as data.tp. Lines:
     * "|>0css name|>1login page title|>2login page HTML|>3HTML parameters|>4account page HTML|>5password-centre JSON"
     * (the head), "|>A..." one account each (branch, account number, name, type ...), "|>M..."
     * one menu item each (code, name ...); a plain "KEY=value" line is a trade parameter
     * (TPParameters).
     */
    protected void parseAccounts(Context context, TPTelegramData data, String[] lines, AccountsObject accounts,
            TPParameters parameters) {
        List<String[]> accountList = new ArrayList<>();
        List<String[]> menuList = new ArrayList<>();
        for (String line : lines) {
            if (line.startsWith("|>A") || line.startsWith("|>M")) {
                String[] items = line.substring(3).split("[|]>");
                for (int i = 1; i < items.length; i++) {
                    items[i] = items[i].isEmpty() ? "" : items[i].substring(1);
                }
                (line.startsWith("|>A") ? accountList : menuList).add(items);
            } else if (line.startsWith("|>")) {
                for (String item : line.split("[|]>")) {
                    if (item.isEmpty()) continue;
                    String value = item.substring(1);
                    switch (item.charAt(0)) {
                        case '0': accounts.setCssName(value); break;
                        case '1': accounts.setLoginHtmlTitle(value); break;
                        case '2': accounts.setLoginHtml(value); break;
                        case '3': accounts.setHtmlParams(value); break;
                        case '4': accounts.setHtmlData(value); break;
                        case '5': accounts.PWCENTER = value; break;
                        default: break;
                    }
                }
            } else if (line.indexOf('=') > 0) {
                parameters.put(line);
            }
        }
        accounts.setAccountList(accountList);
        accounts.setMenuList(menuList);
        data.tp = accounts;
    }
}
