/*
 * Keeps one shared radio helper that queries the broadcast server and pushes radio state to the
 * current context. Both fetch methods start a background thread and build the URL from the
 * RADIO_SER_URL preference or the built-in default. They call httpGet, which signs each request
 * with a daily MD5 header. fetchSettings also records the on-air state in CommonInfo.radioIsOnAir,
 * in the context and in preferences. setContext must be called first for context updates to reach
 * a screen, and the last context set wins for all callers.
 */
package com.drateto.function.radio;

import android.content.Context;

import com.drateto.finance.sqlite.util.AppLog;
import com.drateto.function.object.keys.PreferenceKeys;
import com.drateto.function.object.AppConfig;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.IRadioInterface;
import com.drateto.variable.utility.MD5Util;

import app.calnodex.HttpResult;
import app.calnodex.HttpClient;
import app.calnodex.HttpRequest;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class RadioManager {

    private static RadioManager instance;

    /**
     * Set by setContext and read by setRadioState and fetchSettings; while it is null, those
     * context updates are skipped.
     */
    private Context context;

    private String serverUrl = "http://203.0.113.70:8506/";

    /**
     * Lazily creates the single instance; synchronized so two threads calling at once cannot each
     * create one.
     */
    public static synchronized RadioManager getInstance() {
        if (instance == null) {
            instance = new RadioManager();
        }
        return instance;
    }

    public void setContext(Context context){
        this.context = context;
    }

    /**
     * Forwards the state only if the context implements IRadioInterface, otherwise does nothing;
     * the notification receiver passes 2 on play and 3 on pause.
     */
    public void setRadioState(int state){
        if(context != null && context instanceof IRadioInterface){
            ((IRadioInterface) context).doRadioService(state);
        }
    }

    /**
     * Formats the current time in the device's default time zone as eight digits, year then month
     * then day, so the key changes at local midnight.
     */
    private static String todayDateKey() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        String dateString = formatter.format(date);
        return dateString;
    }
    /**
     * Returns the URL-decoded body only when the status is 200; any other status, or a decode
     * failure, yields null.
     */
    public static String httpGet(String url) {
        String result = null;
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.method = "GET";
        httpRequest.url = url;
        httpRequest.mode = 0;
        httpRequest.retryCount = 2;

        //header
        String[][] header = new String[2][2];
        header[0][0] = "Content-Type";
        header[0][1] = "application/x-www-form-urlencoded";
        header[1][0] = "MT";
        // 後面為 md5(鹽值 + 日期 yyyyMMdd)
        MD5Util md5Util = new MD5Util();
        // The MT header is the MD5 of a fixed salt followed by todayDateKey(), so its value
        // changes once per local day.
        header[1][1] = md5Util.md5("YOUR_BROADCAST_SALT" + todayDateKey());
        httpRequest.headers = header;
        //postData
        httpRequest.postData = null;

        HttpClient client = new HttpClient();
        HttpResult httpResult = null;

        httpResult = client.execute(httpRequest);
        if (httpResult.resultCode == 200) {
            try {
                // Decoding happens before any JSON parsing, so a '+' in the body becomes a space
                // and %-escapes are expanded.
                result = URLDecoder.decode(httpResult.body, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }



    //取得廣播說明
    public void fetchDescription(RadioCallback callback){
        // The callback is invoked on this new thread, not the caller's, so any UI work must be
        // posted back by the callback.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = AppConfig.AppPreferences.getString(PreferenceKeys.RADIO_SER_URL, serverUrl) + "/v1/getBroadcastDescription";
                    String responseBody = httpGet(url);
                    AppLog.log("Radio", "getBroadcastDescription " + responseBody);
                    // A null body throws here and is caught below, which reports a failure
                    // message to the callback.
                    JSONObject jsonObject = new JSONObject(responseBody);

                    String code = jsonObject.optString("code","-1");
                    // Only code "0" counts as success; a missing code defaults to "-1" and takes
                    // the (-2) message branch.
                    if (code.equals("0")) {
                        // If "content" is absent this throws and the failure path below is taken.
                        String description = jsonObject.getString("content");
                        if(callback != null){
                            callback.onDescriptionResult(description);
                        }
                    } else {//取不到廣播說明
                        if(callback != null){
                            callback.onDescriptionResult("無法取得廣播說明(-2)");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if(callback != null){
                        callback.onDescriptionResult("無法取得廣播說明");
                    }
                }
            }
        });
        thread.start();
    }

    //取得目前是否廣播中
    public void fetchSettings(RadioCallback callback){
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = AppConfig.AppPreferences.getString(PreferenceKeys.RADIO_SER_URL, serverUrl) + "/v1/getBroadcastSettings?type=1";
                    String responseBody = httpGet(url);
                    AppLog.log("Radio", "getBroadcastSettings " + responseBody);
                    String mediaUrl;
                    // A null or empty body is treated as off-air without parsing, so it never
                    // reaches the exception handler.
                    if(responseBody != null && responseBody.length() > 0) {
                        JSONObject jsonObject = new JSONObject(responseBody);

                        String code = jsonObject.optString("code","-1");
                        // The flag, the context and the stored RADIO_STATION_URL are all updated
                        // before the callback runs. A missing "url" throws after radioIsOnAir was
                        // set to 1, and the handler below resets it to 0.
                        if(code.equals("0")){ //isOnAir == true
                            CommonInfo.radioIsOnAir = 1;
                            mediaUrl = jsonObject.getString("url");
                            if(context instanceof IRadioInterface){
                                ((IRadioInterface) context).setRadioIsOnAir(1);
                                ((IRadioInterface) context).setRadioStationUrl(mediaUrl);
                            }
                            AppConfig.AppPreferences.putString(PreferenceKeys.RADIO_STATION_URL, mediaUrl);
                            if(callback != null){
                                callback.onSettingsResult(mediaUrl, true);
                            }
                        } else {//isOnAir == false
                            // Off air clears only the flag; the previously stored
                            // RADIO_STATION_URL is left in place.
                            CommonInfo.radioIsOnAir = 0;
                            if(context instanceof IRadioInterface){
                                ((IRadioInterface) context).setRadioIsOnAir(0);
                            }
                            if(callback != null){
                                callback.onSettingsResult(null, false);
                            }
                        }
                    } else {//isOnAir == false
                        CommonInfo.radioIsOnAir = 0;
                        if(context instanceof IRadioInterface){
                            ((IRadioInterface) context).setRadioIsOnAir(0);
                        }
                        if(callback != null){
                            callback.onSettingsResult(null, false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure, including a JSON parse error, is reported to the context and
                    // callback exactly like off-air.
                    CommonInfo.radioIsOnAir = 0;
                    if(context instanceof IRadioInterface){
                        ((IRadioInterface) context).setRadioIsOnAir(0);
                    }
                    if(callback != null){
                        callback.onSettingsResult(null, false);
                    }
                }
            }
        });
        thread.start();
    }


}
