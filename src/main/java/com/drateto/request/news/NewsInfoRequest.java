/*
 * Asks the news service for one article's details: query stores the callback, sets api and params,
 * then calls send, which signs params and issues the request on a worker thread.
 */
package com.drateto.request.news;

import android.content.Context;

import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.PhoneInfo;

import app.calnodex.TelegramCallback;

public class NewsInfoRequest extends NewsRequest {

    public NewsInfoRequest(Context context) {
        super(context);
    }

    public void query(String newsID, String systemTime, TelegramCallback callback) {
        this.callback = callback;
        api = "news_getnewsinfo";
        // Unlike the other news requests, this one takes platform and device from CommonInfo; a
        // null ip or mem is sent as an empty value, and systemTime is sent as uid.
        params = "ver=1" + "&pid=" + CommonInfo.prodID + "&newsID=" + newsID + "&platform=" + CommonInfo.platform + "&ip=" +
                (PhoneInfo.clientIp == null ? "" : PhoneInfo.clientIp) + "&device=" + CommonInfo.device + "&uid=" + systemTime + "&mem=" + (CommonInfo.mem != null ? CommonInfo.mem : "");
        send();
    }
}
