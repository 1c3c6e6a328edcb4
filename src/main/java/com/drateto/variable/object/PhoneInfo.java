package com.drateto.variable.object;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * The device as the servers and the phone-status page see it. The hardware id ("hid", imei) is
 * an id made once per install run: the app asks for no phone permission, so the telephony values
 * stay unknown until a page fills them. MainActivity saves and restores the values with the
 * instance state.
 */
public class PhoneInfo
{
    public static String imei = UUID.randomUUID().toString().replace("-", "").substring(0, 15);
    public static String imsi;
    public static String model = Build.MODEL;
    public static int sdkVersionCode = Build.VERSION.SDK_INT;
    public static String clientIp;
    public static String phoneType = "NONE";
    public static String networkType;
    public static String operator;
    public static String operatorName;
    public static String countryIso;
    public static String networkRoaming;
    public static String dataRoaming;
    public static String airMode;
    public static String bluetooth;
    public static String wifiStatusText;

    public static Bundle createBundle()
    {
        Bundle b = new Bundle();
        b.putString("imei", imei);
        b.putString("imsi", imsi);
        b.putString("clientIp", clientIp);
        b.putString("phoneType", phoneType);
        b.putString("networkType", networkType);
        b.putString("operator", operator);
        b.putString("operatorName", operatorName);
        b.putString("countryIso", countryIso);
        return b;
    }

    public static void restoreData(Bundle b)
    {
        if (b == null)
            return;
        imei = b.getString("imei", imei);
        imsi = b.getString("imsi", imsi);
        clientIp = b.getString("clientIp", clientIp);
        phoneType = b.getString("phoneType", phoneType);
        networkType = b.getString("networkType", networkType);
        operator = b.getString("operator", operator);
        operatorName = b.getString("operatorName", operatorName);
        countryIso = b.getString("countryIso", countryIso);
    }

    /**
     * Sets networkType (the member login's conn_type) from the active network, named as
     * app.info.LoginLogger names it: WIFI, MOBILE, another type's number, or "null" with none.
     */
    public static void readNetworkType(Context context)
    {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null)
            networkType = "null";
        else if (info.getType() == ConnectivityManager.TYPE_WIFI)
            networkType = "WIFI";
        else if (info.getType() == ConnectivityManager.TYPE_MOBILE)
            networkType = "MOBILE";
        else
            networkType = String.valueOf(info.getType());
    }

    public static JSONObject createJson() throws JSONException
    {
        JSONObject json = new JSONObject();
        Bundle b = createBundle();
        for (String key : b.keySet())
        {
            Object v = b.get(key);
            json.put(key, v == null ? JSONObject.NULL : v);
        }
        json.put("model", model);
        json.put("sdkVersionCode", sdkVersionCode);
        return json;
    }
}
