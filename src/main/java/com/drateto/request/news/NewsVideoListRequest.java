/*
 * Pages through a news video list chosen by clientCmd, continuing after lastID when one is given.
 */
package com.drateto.request.news;

import android.content.Context;

import com.drateto.variable.object.CommonInfo;

import app.calnodex.TelegramCallback;

import java.net.URLEncoder;

public class NewsVideoListRequest extends NewsRequest {

    public NewsVideoListRequest(Context context) {
        super(context);
    }

    public void query(String clientCmd, String lastID, TelegramCallback callback) {
        this.callback = callback;
        api = "news_getvideolist";
        // clientCmd is URL-encoded; a null lastID leaves out the lastUrlID parameter.
        params = "ver=1" + "&pid=" + CommonInfo.prodID + "&platform=" + platform + "&device=" + device +  "&mem=" + (CommonInfo.mem != null ? CommonInfo.mem : "") +  "&clientCmd=" + URLEncoder.encode(clientCmd) + (lastID != null ? "&lastUrlID=" + lastID : "");
        send();
    }
}
