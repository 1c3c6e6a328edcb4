/*
 * Records a click on the video identified by urlID through the signed news request path.
 */
package com.drateto.request.news;

import android.content.Context;

import com.drateto.variable.object.CommonInfo;

import app.calnodex.TelegramCallback;

public class NewsVideoClickRequest extends NewsRequest {

    public NewsVideoClickRequest(Context context) {
        super(context);
    }

    public void query(String urlID, TelegramCallback callback) {
        this.callback = callback;
        api = "news_clickvideo";
        // urlID is appended as given, without URL encoding; a null mem is sent as an empty value.
        params = "ver=1" + "&pid=" + CommonInfo.prodID + "&platform=" + platform + "&device=" + device + "&mem=" + (CommonInfo.mem != null ? CommonInfo.mem : "") + "&UrlID=" + urlID;
        send();
    }
}
