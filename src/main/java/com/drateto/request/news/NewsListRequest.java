/*
 * Pages through a news list: clientcmd selects the list, and lastID, when given, is sent as the
 * point to continue from.
 */
package com.drateto.request.news;

import android.content.Context;

import com.drateto.variable.object.CommonInfo;

import app.calnodex.TelegramCallback;

import java.net.URLEncoder;

public class NewsListRequest extends NewsRequest {

    public NewsListRequest(Context context) {
        super(context);
    }

    public void request(String clientcmd, String lastID, TelegramCallback callback) {
        this.callback = callback;
        api = "news_getnewslist";
        // Only clientCmd is URL-encoded; a null lastID leaves out the lastNewsID parameter
        // entirely.
        params = "ver=1" + "&pid=" + CommonInfo.prodID + "&platform=" + platform + "&device=" + device + "&mem=" + (CommonInfo.mem != null ? CommonInfo.mem : "") + "&clientCmd=" + URLEncoder.encode(clientcmd) + (lastID != null ? "&lastNewsID=" + lastID : "");
        send();
    }

    public void requestCustom(String clientcmd, String lastID, TelegramCallback callback) {
        // Prefixes the command, so "2330" becomes "GetLongTermStkNewsList::2330", which request
        // then encodes as "GetLongTermStkNewsList%3A%3A2330".
        request("GetLongTermStkNewsList" + "::" + clientcmd, lastID, callback);
    }
}
