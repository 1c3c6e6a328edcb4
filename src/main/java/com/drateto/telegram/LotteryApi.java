/*
 * Builds JSON request bodies for a lottery gateway, encrypts each with KeyedAesCipher into a
 * URL-safe string, and sends it as the "encrypted" query parameter through OkHttp. Results arrive
 * asynchronously in the caller's Callback. postIncrement and postLogin send a POST with an empty
 * form body, while postInfo sends a plain GET. The parse helpers turn response text into user id
 * arrays or a LotteryLoginData model, and hasTimes checks the parsed users. Nothing is kept
 * between calls, and each request creates its own OkHttpClient.
 */
package com.drateto.telegram;

import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.drateto.util.KeyedAesCipher;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.lottery.LotteryLoginData;
import com.drateto.variable.object.lottery.LotteryUser;

import java.util.ArrayList;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LotteryApi {

    private static final String GW_DEBUG = "http://10.99.0.104/lottery";

    /**
     * Every endpoint URL is built from this root, so changing it moves all three APIs at once.
     */
    private static final String GW = GW_DEBUG;

    // 1. 基本請求 URL
    private static String getBaseUrl(String apiName) {
        // For example, apiName "info" yields GW followed by "/api/v1/ap/info".
        return GW + "/api/v1/ap/" + apiName;
    }

    private static String buildUrl(String apiName, String encrypted) {
        // The encrypted value is inserted as-is with no further URL encoding, so it must already
        // be URL-safe; the callers here get that from encryptUrlSafe.
        return String.format("%s?encrypted=%s", getBaseUrl(apiName), encrypted);
    }

    private static String buildUrlWithDeviceInfo(String apiName, String encrypted) {
        // Platform, device and version code are read from the static CommonInfo at call time, so
        // they must be set before login; a null field is written into the query as the text
        // "null".
        return String.format("%s?encrypted=%s&pl=%s&dv=%s&app_ver=%s&os_ver=%s",
                getBaseUrl(apiName),
                encrypted,
                CommonInfo.platform,
                CommonInfo.device,
                CommonInfo.versionCode,
                String.valueOf(Build.VERSION.SDK_INT));
    }


    // ============================================================
    // 2. JSON 組裝
    // ============================================================

    public static String buildPidUidJson(String pid, String uid) {
        // With Android's org.json, putting a null value removes the key, so a null pid or uid is
        // left out of the output instead of being written as null.
        JSONObject json = new JSONObject();
        try {
            json.put("pid", pid);
            json.put("uid", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public static String buildUsersJson(String pid, String[] ids, String mobile) {
        JSONObject json = new JSONObject();
        try {
            // pid falls back to "" so the "pid" key is always present in the request.
            json.put("pid", pid != null ? pid : "");
            // With null ids the "users" key is omitted entirely, whereas an empty array produces
            // "users":[].
            if (ids != null) {
                JSONArray userArray = buildUsersArray(ids, mobile);
                json.put("users", userArray);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    private static JSONArray buildUsersArray(String[] ids, String mobile) throws JSONException {
        JSONArray array = new JSONArray();
        if (ids != null && ids.length > 0) {
            for (String id : ids) {
                JSONObject userObj = new JSONObject();
                userObj.put("uid", id);
                // The same mobile is copied into every user object when it is non-empty; ids
                // {"a","b"} with mobile "m" give
                // [{"uid":"a","mobile":"m"},{"uid":"b","mobile":"m"}].
                if (!TextUtils.isEmpty(mobile)) {
                    userObj.put("mobile", mobile);
                }
                array.put(userObj);
            }
        }
        return array;
    }

    /** 與 buildPidUidJson 相同，但 pid 為 null 時改用空字串 */
    public static String buildPidUidJsonWithDefaultPid(String pid, String uid) {
        JSONObject json = new JSONObject();
        try {
            json.put("pid", pid != null ? pid : "");
            json.put("uid", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    // ============================================================
    // 3. 對外方法（網路請求）
    // ============================================================

    /** Increment API */
    public static void postIncrement(String pid, String uid, Callback callback) {
        // This URL has the same form buildUrl("incr", encrypted) would produce.
        String encrypted = KeyedAesCipher.encryptUrlSafe(buildPidUidJson(pid, uid));
        String url = String.format("%s?encrypted=%s", getBaseUrl("incr"), encrypted);
        // enqueue returns at once, and OkHttp invokes the callback later on one of its background
        // threads, not the caller's thread.
        OkHttpClient client = new OkHttpClient();
        Request.Builder builder = new Request.Builder()
                .url(url);

        // 以空的表單內容送出 POST
        builder.post(new FormBody.Builder().build());
        client.newCall(builder.build()).enqueue(callback);
    }

    /** Info API */
    public static void postInfo(String pid, String[] uids, Callback callback) {
        // Passing a null mobile means the user objects carry only "uid".
        String encrypted = KeyedAesCipher.encryptUrlSafe(buildUsersJson(pid, uids, null));
        String url = buildUrl("info", encrypted);
        OkHttpClient client = new OkHttpClient();
        final Request.Builder builder = new Request.Builder()
                .url(url);

        // No post() call is made, so this request goes out as a GET with all data in the query
        // string.
        client.newCall(builder.build()).enqueue(callback);
    }

    /** Login API */
    public static void postLogin(String pid, String[] uids, String mobile, Callback callback) {
        // Login differs from info by carrying the mobile number in the body and device details in
        // the query.
        String encrypted = KeyedAesCipher.encryptUrlSafe(buildUsersJson(pid, uids, mobile));
        String url = buildUrlWithDeviceInfo("login", encrypted);
        OkHttpClient client = new OkHttpClient();

        Request.Builder builder = new Request.Builder().url(url);
        // 以空的表單內容送出 POST
        builder.post(new FormBody.Builder().build());
        client.newCall(builder.build()).enqueue(callback);
    }


    // ============================================================
    // 4. 對外解析方法
    // ============================================================

    /** 解析回傳內容中的 user_id 清單 */
    public static String[] parseUserIds(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            // A missing "code" yields null, and only the exact string "0000" counts as success.
            String code = obj.optString("code", null);

            if (code != null && code.equals("0000")) {
                JSONArray usersArray = obj.optJSONArray("users");

                if (usersArray != null) {
                    // The result has one slot per user, in response order; a user without
                    // "user_id" gets "" from optString.
                    String[] userIds = new String[usersArray.length()];
                    for (int i = 0; i < usersArray.length(); i++) {
                        // If an element is not an object, getJSONObject throws and the whole parse
                        // returns null.
                        JSONObject userObj = usersArray.getJSONObject(i);
                        String userId = userObj.optString("user_id");
                        userIds[i] = userId;
                    }

                    return userIds;
                }


            }
            // Null is returned for a non-success code or a missing "users" array, as well as for
            // malformed JSON.
            return null;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /** JSON 轉 Model */
    public static LotteryLoginData parseLoginData(String json) {
        // Gson parse errors are not caught here and reach the caller.
        return new Gson().fromJson(json, LotteryLoginData.class);
    }



    /**
     * Returns true at the first user whose times is above zero, so times {0, 2} gives true at the
     * second user; a null or empty list gives false.
     */
    public static boolean hasTimes(ArrayList<LotteryUser> jsonarray) {
        if(jsonarray == null || jsonarray.isEmpty()) {
            return false;
        } else {
            for (LotteryUser juser : jsonarray) {
                if (juser.times > 0) {
                    return true;
                }
            }
        }
        return false;
    }
}
