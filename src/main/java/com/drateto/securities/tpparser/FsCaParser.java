package com.drateto.securities.tpparser;

import android.content.Context;

/**
 * Reads the FS (PKCS) certificate check reply (FSCACHK; format in TelegramBuilder): 0 code
 * (FS_CODE), 1 state (FS_state), 2 certificate number (FS_CACN), 3 certificate date (FS_CADATE),
 * 4 revoke state (FS_REVOKE), 5 message to show (FS_MESSAGE), 6 password type (FS_PASSTYPE). The
 * pages tell a certificate check by its parse id, which holds CACHK.
 */
public class FsCaParser extends TpParser {

    @Override
    protected boolean parse(Context context, TPTelegramData data, String msg) {
        for (String item : msg.replace("\r\n", "").split("[|]>")) {
            if (item.isEmpty()) {
                continue;
            }
            String value = item.substring(1);
            switch (item.charAt(0)) {
                case '0': data.FS_CODE = value; break;
                case '1': data.FS_state = value; break;
                case '2': data.FS_CACN = value; break;
                case '3': data.FS_CADATE = value; break;
                case '4': data.FS_REVOKE = value; break;
                case '5': data.FS_MESSAGE = value; break;
                case '6': data.FS_PASSTYPE = value; break;
                default: break;
            }
        }
        data.parse_funcID = "FSCACHK";
        return true;
    }
}
