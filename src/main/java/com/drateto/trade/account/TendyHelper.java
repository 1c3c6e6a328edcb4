/*
 * setup must run before show: it keeps the context, the notice type and the token. show then
 * builds an alert whose message is the TENDY_INFO_ text for that type followed by the token.
 */
package com.drateto.trade.account;

import android.app.AlertDialog;
import android.content.Context;

import app.ui.ids.DrawableIds;

import com.drateto.securities.object.ACCInfo;

/** The Tendy notice of a trade page: the broker's notice text with the user's Tendy token. */
public class TendyHelper {
    private Context context;
    private int type;
    private String token = "";

    public void setup(Context context, int type, String token) {
        this.context = context;
        this.type = type;
        // A null token becomes empty, so show never appends the text "null".
        this.token = token == null ? "" : token;
    }

    public void show() {
        new AlertDialog.Builder(context)
                .setIcon(DrawableIds.tendy_info)
                .setTitle(ACCInfo.getMessage("MSG_NOTIFICATION"))
                .setMessage(ACCInfo.getMessage("TENDY_INFO_" + type) + token)
                .setPositiveButton(ACCInfo.getMessage("OK"), null)
                .show();
    }
}
