/*
 * Reports an event and its value to the news service through the same signed send path as the
 * other news requests.
 */
package com.drateto.request.news;

import android.content.Context;

import com.drateto.variable.object.CommonInfo;

import app.calnodex.TelegramCallback;

public class NewsPostEventRequest extends NewsRequest {

    public NewsPostEventRequest(Context context) {
        super(context);
    }

    public void request(String event, String value, TelegramCallback callback) {
        this.callback = callback;
        api = "news_postevent";
        // Platform and device are written as fixed text here, matching the defaults of the
        // inherited fields; event and value are appended without URL encoding.
        params = "ver=1" + "&pid=" + CommonInfo.prodID + "&platform=ANDROID" + "&device=PHONE" + "&mem=" + (CommonInfo.mem == null ? "" : CommonInfo.mem) + "&event=" + event + "&value=" + value;
        send();
    }
}
