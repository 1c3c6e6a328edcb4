package com.drateto.securities.tpparser;

import android.content.Context;

/**
 * Reads the CHT certificate replies (CHCACHK, CHCAAPPLY, CHCARENEW, CHCAREGCA; format in
 * TelegramBuilder): 0 code, 1 certificate message, 2 status, 3 message to show, 4 renewal notice,
 * 5 "Y" when the id is asked, 6 check dialog setting, 7 certificate text. Items not given stay "".
 */
public class ChtCaParser extends TpParser {

    @Override
    protected boolean parse(Context context, TPTelegramData data, String msg) {
        for (String line : msg.split("\r\n")) {
            for (String item : line.split("[|]>")) {
                if (item.isEmpty()) {
                    continue;
                }
                String value = item.substring(1);
                switch (item.charAt(0)) {
                    case '0': data.CHT_CODE = value; break;
                    case '1': data.CHT_CA_MSG = value; break;
                    case '2': data.CHT_SIMPLE_STATUS = value; break;
                    case '3': data.CHT_SHOW_MSG = value; break;
                    case '4': data.CHT_RENEW_MSG = value; break;
                    case '5': data.CHT_NEED_ID = value; break;
                    case '6': data.CHT_CA_PARAM = value; break;
                    case '7': data.CHT_CA_DATA = value; break;
                    default: break;
                }
            }
        }
        data.parse_funcID = data.funcID;
        return true;
    }
}
