/*
 * Feeds a chat bot message into a WebView once its bot page has loaded. When a finished URL
 * contains IMChatBot.html, the JSON given at construction is parsed and its img_src image is
 * downloaded. The image is then re-embedded as a base64 data URI, wrapped in an im.init command
 * and passed to the page's execJS function. The download callback does the encoding and JSON work,
 * then posts the script call to the activity's UI thread.
 */
package com.drateto.function.chat;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.calnodex.HttpResult;
import app.calnodex.TelegramErrorListener;

import com.drateto.loginflow.object.DownLoadImageHttpGet;
import com.drateto.util.Base64Codec;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatBotWebViewClient extends WebViewClient {
    /**
     * Raw message JSON; it is parsed again on each matching page load, so this text itself is
     * never changed.
     */
    String jsonData;
    Activity activity;

    public ChatBotWebViewClient(Activity activity, String jsonData) {
        super();
        this.activity = activity;
        this.jsonData = jsonData;
    }

    @Override
    public void onPageFinished(final WebView view, String url) {
        super.onPageFinished(view, url);
        // onPageFinished fires for every page this client sees, so only the bot page gets the init
        // command.
        if (url.contains("IMChatBot.html")) {
            try {
                final JSONObject json = new JSONObject(this.jsonData);
                String imgSrc = json.getString("img_src");
                String[] urls = new String[2];
                // urls[0] is the text after the first encfile= and urls[1] is the whole source. A
                // source without encfile= throws here and the outer catch swallows it, so nothing
                // is sent.
                urls[0] = imgSrc.split("encfile=")[1];
                urls[1] = imgSrc;
                // Download the image, inline it as a data URI and pass the init command to the page
                new DownLoadImageHttpGet(urls, new TelegramErrorListener() {
                    @Override
                    public void callback(HttpResult result) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeByteArray(result.rawBody, 0, result.rawBody.length, options);
                        Base64Codec base64 = new Base64Codec();
                        final String base64String = base64.encode(result.rawBody);
                        try {
                            // Replacing img_src in place means the page receives the image bytes
                            // themselves instead of a download address.
                            json.put("img_src", "data:image/png;base64," + base64String);
                            final JSONObject initJson = new JSONObject();
                            initJson.put("cmd", "im.init");
                            initJson.put("platform", "A");
                            // The command ends up as
                            // {"cmd":"im.init","platform":"A","data":{...message with inlined
                            // img_src...}}.
                            initJson.put("data", json);
                            // WebView calls must run on the UI thread, so the script is posted
                            // through the activity instead of running inside the download
                            // callback.
                            ChatBotWebViewClient.this.activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    String jsArg = toJsStringContent(initJson.toString());
                                    // evaluateJavascript exists from API 19; older versions run
                                    // the same script by loading a javascript: URL.
                                    if (Build.VERSION.SDK_INT >= 19) {
                                        view.evaluateJavascript(String.format("javascript:execJS('%s')", new Object[]{jsArg}), null);
                                    } else {
                                        view.loadUrl(String.format("javascript:execJS('%s')", new Object[]{jsArg}));
                                    }
                                }
                            });
                        } catch (JSONException e) {
                        }
                    }

                    @Override
                    public void exception(HttpResult result) {
                    }
                });
            } catch (Exception e) {
            }
        }
    }

    /**
     * Escapes text for a single-quoted JavaScript literal, so {"a":"it's"} becomes
     * {\"a\":\"it\'s\"}. % becomes \x25 so a javascript: URL load cannot read it as a percent
     * escape. U+2028 and U+2029 are escaped because JavaScript treats them as line terminators
     * inside strings.
     */
    private static String toJsStringContent(String s) {
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\\':
                    sb.append("\\\\");
                    break;
                case '\'':
                    sb.append("\\'");
                    break;
                case '"':
                    sb.append("\\\"");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case '%':
                    sb.append("\\x25");
                    break;
                case '\u2028':
                    sb.append("\\u2028");
                    break;
                case '\u2029':
                    sb.append("\\u2029");
                    break;
                default:
                    sb.append(c);
                    break;
            }
        }
        return sb.toString();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Defers to the default WebViewClient behaviour, which lets the WebView load the request
        // itself.
        return super.shouldOverrideUrlLoading(view, request);
    }
}
