package com.drateto.securities.tpparser;

import android.content.Context;

import com.drateto.securities.object.UserDetailInfo;
import com.drateto.securities.object.UserInfo;

/**
 * Reads a login reply (W7003 / W7005; TelegramBuilder.buildLogin): first line "|>0login id|>1name
 * |>2check code", then one "branch,account,kind,name" line per trading account (kind S stock,
 * F futures, G foreign, E overseas futures). data.tp becomes the logged-in UserInfo with those
 * accounts; data.checkCode the check code.
 */
public class LoginReplyParser extends TpParser {

    @Override
    protected boolean parse(Context context, TPTelegramData data, String msg) {
        String[] lines = msg.split("\r\n");
        UserInfo user = new UserInfo();
        for (String item : lines[0].split("[|]>")) {
            if (item.isEmpty()) {
                continue;
            }
            String value = item.substring(1);
            switch (item.charAt(0)) {
                case '0': user.setID(value); break;
                case '1': user.setNameTest(value); break;
                case '2': data.checkCode = value; break;
                default: break;
            }
        }
        for (int i = 1; i < lines.length; i++) {
            String[] f = lines[i].split(",", -1);
            if (f.length >= 3) {
                UserDetailInfo account = new UserDetailInfo();
                account.setBid(f[0].trim());
                account.setAccount(f[1].trim());
                account.setType(f[2].trim());
                user.addUDI(account);
            }
        }
        user.setLogin(true);
        data.tp = user;
        data.parse_funcID = data.funcID;
        return true;
    }
}
