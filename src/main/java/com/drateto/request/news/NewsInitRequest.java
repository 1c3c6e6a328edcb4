/*
 * Fetches the news service's initial data for the given self-choice list, following the order
 * every NewsRequest subclass uses: set the callback, api and params, then call send.
 */
package com.drateto.request.news;

import android.content.Context;

import com.drateto.variable.object.CommonInfo;

import app.calnodex.TelegramCallback;

public class NewsInitRequest extends NewsRequest {

    public NewsInitRequest(Context context) {
        super(context);
    }

    public void request(String selfChoice, TelegramCallback callback) {
        this.callback = callback;
        api = "news_getinitdata";
        // A null mem or selfChoice is sent as an empty value instead of the text "null".
        params = "ver=2" + "&pid=" + CommonInfo.prodID + "&platform=" + platform + "&device=" + device + "&mem=" + (CommonInfo.mem != null ? CommonInfo.mem : "") + "&selfchoice=" + (selfChoice == null ? "" : selfChoice);
        send();
    }
}
