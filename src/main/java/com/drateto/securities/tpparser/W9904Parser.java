package com.drateto.securities.tpparser;

import android.content.Context;

/**
 * Reads the TWCA certificate check reply (W9904; format in TelegramBuilder): 0 code (CACODE),
 * 1 certificate message (CAMSG), 2 message to show (SHOWMSG), 3 check code. The pages tell a
 * certificate check by its parse id, CACHK.
 */
public class W9904Parser extends TpParser {

    @Override
    protected boolean parse(Context context, TPTelegramData data, String msg) {
        for (String item : msg.replace("\r\n", "").split("[|]>")) {
            if (item.isEmpty()) {
                continue;
            }
            String value = item.substring(1);
            switch (item.charAt(0)) {
                case '0': data.CACODE = value; break;
                case '1': data.CAMSG = value; break;
                case '2': data.SHOWMSG = value; break;
                case '3': data.checkCode = value; break;
                default: break;
            }
        }
        data.parse_funcID = "CACHK";
        return true;
    }
}
