/*
 * Requests the news service's top search list; it takes only the callback and sends just the
 * version, product, platform, device and member fields.
 */
package com.drateto.request.news;

import android.content.Context;

import com.drateto.variable.object.CommonInfo;

import app.calnodex.TelegramCallback;

public class NewsSearchRequest extends NewsRequest {

    public NewsSearchRequest(Context context) {
        super(context);
    }

    public void query(TelegramCallback callback) {
        this.callback = callback;
        api = "news_getsearchtop";
        // A null mem is sent as an empty value.
        params = "ver=1" + "&pid=" + CommonInfo.prodID + "&platform=" + platform + "&device=" + device +  "&mem=" + (CommonInfo.mem != null ? CommonInfo.mem : "");
        send();
    }

}
