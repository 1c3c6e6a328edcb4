package com.drateto.securities.vote.util;

import com.drateto.securities.vote.tel.BaseRSTel;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import app.calnodex.HttpClient;
import app.calnodex.HttpRequest;
import app.calnodex.HttpResult;
import app.calnodex.TelegramErrorListener;

/**
 * The e-vote pages' connection to the e-vote server: posts a request (JSON, see
 * vote.requestdata.RequestBuilder) with the session cookie the login set (setSession) and hands
 * the reply, read as a BaseRSTel with the cookies the server set, to the listener (on
 * app.calnodex.HttpClient's thread). A request that gets no answer comes back with RETURN_CODE
 * "-1".
 */
public class HttpUtility {
    private static HttpUtility instance;
    private String session = "";

    /** Told the reply of one request. */
    public interface ReplyListener {
        void onReply(BaseRSTel tel);
    }

    public static synchronized HttpUtility getInstance() {
        if (instance == null) {
            instance = new HttpUtility();
        }
        return instance;
    }

    /** The session cookie ("name=value") sent with every later request. */
    public void setSession(String session) {
        this.session = session == null ? "" : session;
    }

    public void post(String url, final String telName, String body, final ReplyListener listener) {
        HttpRequest request = new HttpRequest();
        request.url = url;
        request.method = "POST";
        request.body = body.getBytes(StandardCharsets.UTF_8);
        request.headers = session.isEmpty()
                ? new String[][]{{"Content-Type", "application/json; charset=UTF-8"}}
                : new String[][]{{"Content-Type", "application/json; charset=UTF-8"}, {"Cookie", session}};
        request.callback = new TelegramErrorListener() {
            @Override
            public void callback(HttpResult result) {
                listener.onReply(new BaseRSTel(telName, result.body, cookies(result)));
            }

            @Override
            public void exception(HttpResult result) {
                BaseRSTel tel = new BaseRSTel(telName, null, null);
                if (result.errorMessage != null) {
                    tel.returnMessage = result.errorMessage;
                }
                listener.onReply(tel);
            }
        };
        new HttpClient().send(request);
    }

    private static List<String> cookies(HttpResult result) {
        List<String> cookies = new ArrayList<>();
        if (result.keyValues != null) {
            for (String[] pair : result.keyValues) {
                if (pair.length >= 2 && "Set-Cookie".equalsIgnoreCase(pair[0])) {
                    cookies.add(pair[1]);
                }
            }
        }
        return cookies;
    }
}
