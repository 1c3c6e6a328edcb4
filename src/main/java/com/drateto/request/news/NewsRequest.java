/*
 * Base of the news requests: subclasses set callback, api and params, then call send. Send builds
 * a signed GET to the current news server on a new thread and hands the response body or an error
 * to the callback. The server list is loaded once from a cache file into a static array, and the
 * current server index is static too, so when one request moves to another server, every later
 * request uses that server as well. Retry state belongs to each instance and is driven from the
 * HTTP listener, which calls send again.
 */
package com.drateto.request.news;

import android.content.Context;

import com.google.gson.Gson;
import com.drateto.finance.sqlite.util.AppLog;
import com.drateto.finance.sqlite.util.CacheUtil;
import com.drateto.util.Base64Codec;
import com.drateto.util.PacketCodec;
import com.drateto.variable.object.GetInfo;
import com.drateto.variable.object.NewsServer;

import app.calnodex.HttpClient;
import app.calnodex.HttpRequest;
import app.calnodex.HttpResult;
import app.calnodex.NetworkManager;
import app.calnodex.Response;
import app.calnodex.TelegramCallback;
import app.calnodex.TelegramErrorListener;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class NewsRequest {

    protected String api;
    protected String params;
    protected String version = "1";
    protected String platform = "ANDROID";
    protected String device = "PHONE";
    protected TelegramCallback callback;
    /**
     * Shared by all instances and stays null until a cache read succeeds; while it is null, every
     * send returns without calling back.
     */
    private static NewsServer [] servers;
    /**
     * Static and not reset on success; it returns to 0 only after every server has failed.
     */
    private static int index = 0;
    /**
     * Counts extra attempts on the current server; with a maximum of 3, each server is tried up to
     * four times.
     */
    private int retryCount = 0;
    private final int RETRY_COUNT_MAX = 3;

    public NewsRequest(Context context) {
        init(context);
    }

    private void init(Context context) {
        // A failed read leaves servers null, so the next instance tries the cache file again.
        if(servers == null) {
            byte[] fileByte = CacheUtil.readFile(context, "NM-CORE-10006");
            if (fileByte != null) {
                servers = (new Gson().fromJson(CacheUtil.bytesToString(fileByte), GetInfo.class)).news;
            }
        }
    }

    /**
     * Writes two lower-case hex digits per byte, adding a leading zero for values under 16; for
     * example {0x0A, 0xFF} gives "0aff".
     */
    public static String bytes2Hex(byte[] bts) {
        String des = "";
        String hex = null;
        for (int i = 0; i < bts.length; i++) {
            hex = (Integer.toHexString(bts[i] & 0xFF));
            if (hex.length() == 1) {
                des += "0";
            }
            des += hex;
        }
        return des;
    }

    // Signs the request: SHA-256 over key, params and request time, then encoded.
    private String createTac(String requestTime) {
        String A = "YOUR_TAC_KEY";
        // Takes characters 0, 2, 4, 6 and 8 of requestTime, so requestTime needs at least nine
        // characters; for example "1234567890" gives "13579".
        String B = requestTime.substring(0, 1) + requestTime.substring(2, 3) +
                requestTime.substring(4, 5) + requestTime.substring(6, 7) +
                requestTime.substring(8, 9);
        String key = requestTime + A + B;
        // The signed text covers the same params that go into the URL, so params must not change
        // between signing and sending.
        String rowValue = "key=" + key + "&" + params + "&time=" + requestTime;
        byte[] sbs = CacheUtil.stringToBytes(rowValue);

        MessageDigest md;
        try {
            md = MessageDigest.getInstance("SHA-256");
            md.update(sbs);
            Base64Codec base64 = new Base64Codec();
            byte[] resultByte = md.digest();
            return base64.encode(resultByte);
        } catch (NoSuchAlgorithmException e) {
            // If no SHA-256 provider is available, the tac header value is null.
            return null;
        }
    }

    protected void send() {
        AppLog.debug("Send=RetryCount:" + retryCount + "=ServerIndex:" + index);
        // With no servers the request is dropped and the callback is never called.
        if(servers == null || servers.length == 0) {
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Uses the time parsed from the app id, divided from milliseconds down to seconds,
                // when an app id exists; otherwise it uses the device clock in seconds.
                String requestTime = NetworkManager.peekInstance().getAppId() == null ? String.valueOf(System.currentTimeMillis() / 1000) : String.valueOf(PacketCodec.parseTime(NetworkManager.peekInstance().getAppId()) / 1000);
                HttpRequest request = new HttpRequest();
                request.method = "GET";
                request.mode = 0;
                request.level = 3;
                request.headers = new String[][]{
                        {"request-time", requestTime},
                        {"tac", createTac(requestTime)}
                };
                request.url = servers[index].ip + "/encrypt/" + api + "?" + params;
                request.listener = new TelegramErrorListener() {
                    @Override
                    public void callback(HttpResult data) {
                        // Success clears the retry count but keeps the current server index.
                        retryCount = 0;
                        if (callback != null) {
                            Response res = new Response();
                            res.text = CacheUtil.bytesToString(data.rawBody);
                            AppLog.debug(res.text);
                            callback.callback(res);
                        }
                    }

                    // Retries the same server, then moves on to the next one before giving up.
                    @Override
                    public void exception(HttpResult result) {
                        // With no callback the failure is ignored and no retry happens.
                        if (callback != null) {
                            switch (result.resultCode) {
                                case -10003:
                                case -10002:
                                    if(retryCount < RETRY_COUNT_MAX) {
                                        retryCount += 1;
                                        send();
                                    }
                                    else if(index + 1 < servers.length){
                                        index += 1;
                                        retryCount = 0;
                                        send();
                                    }
                                    else {
                                        // Once the last server has failed, -10002 and -10003 send
                                        // the index back to the first server and report a timeout.
                                        index = 0;
                                        callback.callbackTimeout();
                                    }
                                break;
                                case 502:
                                    if(retryCount < RETRY_COUNT_MAX) {
                                        retryCount += 1;
                                        send();
                                    }
                                    else if(index + 1 < servers.length){
                                        index += 1;
                                        retryCount = 0;
                                        send();
                                    }
                                    else {
                                        index = 0;
                                        retryCount = 0;
                                        // A 502 on the last server resets both counters and
                                        // reports errorCode -1.
                                        Response res = new Response();
                                        res.errorCode = -1;
                                        callback.callback(res);
                                    }
                                    break;
                                default:
                                    // Every other result code reports errorCode -1 at once, with
                                    // no retry.
                                    Response res = new Response();
                                    res.errorCode = -1;
                                    callback.callback(res);
                            }

                        }
                    }
                };
                new HttpClient().execute(request);
            }
        }).start();
    }
}
