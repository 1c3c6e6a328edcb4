/*
 * Holds the app's shared state as public static fields, with private fields such as status,
 * skinMode, secSN, cdnip and market reachable only through their get/set pairs. createBundle
 * copies a fixed set of session and display values into a new Bundle, and restoreData writes them
 * back, keeping the current value of any key the bundle lacks. createJson reuses createBundle, so
 * both formats always carry the same keys. Every other field, such as registrationID, photo,
 * flowState or the feature switches, is in neither format and keeps whatever value it has in the
 * running process.
 */
package com.drateto.variable.object;

import android.os.Bundle;

import com.drateto.variable.object.ads.DratetoAdItem;
import com.drateto.variable.object.trade.BrokerList;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Process-wide state of the app: product identity (set by DratetoApplication from resources),
 * login/session values (set by the login flow) and feature switches (set from the config files
 * and the settings pages). MainActivity saves the session part with createBundle() and brings it
 * back with restoreData().
 */
public class CommonInfo
{
    // ---- product identity (DratetoApplication) ----
    public static String prodID;
    public static String platform;
    public static String device;
    public static String productName;
    public static String productNameShort;
    public static String productORG;
    public static String settingDirectory;
    public static int productType;
    public static String developShowMode = "";
    public static String packageName;
    public static String versionName;
    public static String versionCode;
    public static String userAgent;
    public static boolean isPhone = true;
    public static boolean isTV = false;
    public static String senderID1;
    public static String senderID2;
    /**
     * Read only through getSimpleSN and getSN; until setSecSN runs it is null, and getSN then ends
     * in the text "null" by Java string concatenation.
     */
    private static String secSN;

    // ---- session (login flow, member server) ----
    private static int status = -1;
    public static boolean isTrade;
    public static boolean isLoginInTelecom;
    public static String uniqueID;
    public static String uid;
    public static String mem;
    public static String token;
    public static String drateto_token;
    public static String nickname = "";
    public static String photo;
    public static String description;
    /**
     * ByteUtil.init copies the stored id here only while this is null or empty, so an id already
     * set in this process wins; ByteUtil.registerPush stores it back.
     */
    public static String registrationID;
    public static long margin;
    public static int flowState;
    public static BrokerList mySelectedBroker;
    public static String CNType;
    public static String HKType;
    public static String USType;
    /**
     * Starts as an empty Bundle, unlike apiCheck and callApp, which stay null until assigned.
     */
    public static Bundle FOE_Bundle = new Bundle();
    public static Bundle apiCheck;
    public static boolean ForceRefreshMTF;
    public static boolean isManualServerIP;
    public static int manualServerIPType;
    /**
     * Set to true by ByteUtil.registerPush and ByteUtil.updatePushStatus.
     */
    public static boolean sendSetPushCommand;
    private static String[] cdnip;
    private static String filelistPath;
    private static String market;
    private static String smartTimeStamp;
    private static ACTree acTree;
    private static Bundle callApp;

    // ---- host and modules ----
    public static IFunction function;
    public static IOfficialAccount officialAccount;
    public static boolean isFront;
    public static boolean wakeLocked;
    public static boolean isAppExcuteDefult = true;

    // ---- display ----
    public static int showMode;
    public static int showModeDefault;
    public static int mixShowMode;
    public static int[] showMultiMode;
    public static boolean isNewOneMode;
    public static boolean NewStockDetailMode;
    public static int finance_mode;
    public static boolean noSkinSetting;
    private static int skinMode;
    /**
     * ActionbarClear has an alpha byte of 0, fully transparent; the other three constants carry a
     * full alpha byte of 0xFF.
     */
    public static final int ActionbarOrginal = 0xFF1F2A44;
    public static final int ActionbarRich = 0xFF8E1B1B;
    public static final int ActionbarClear = 0x00000000;
    public static final int ActionbarSimple = 0xFF333333;
    public static int ActionbarColor = ActionbarOrginal;
    public static String marketInfoWebViewMode = "1";
    public static String marketInfoWebViewJSON;

    // ---- feature switches ----
    public static int debugMode;
    public static boolean isNewLaw;
    public static boolean isNewSmartTrend;
    public static boolean isPaidAfter;
    public static boolean enableAfterService;
    public static boolean enableAvgprice = true;
    public static boolean enableNewMinutePrice;
    public static boolean enableOddQuote;
    public static boolean enableOddLotDayTrading;
    public static boolean enableRefernceLine;
    public static boolean dayTradeIconOFF;
    public static boolean hasAppWidget;
    public static boolean isSupportGoogleMap;
    public static boolean isCertificatePinning;
    public static boolean isUsingAccountsV2;
    public static boolean isUsingOrderScreenV2;
    public static boolean VideoShow;

    // ---- ads ----
    public static boolean adIsReady;
    public static int adsCount;
    public static int adsPos;
    /** Every ad of the menu's publish list, in list order (AdListManager.parseAdItems). */
    public static ArrayList<DratetoAdItem> adsFullPublishItems;

    // ---- sound and radio ----
    public static boolean isOpenSoundPlay;
    public static boolean isSoundPlayOn;
    public static boolean isSoundSettingChanged;
    public static HashMap<Character, String> soundMap;
    /**
     * Starts as an empty list, while soundMap stays null until it is assigned.
     */
    public static ArrayList<String> soundFileUrl = new ArrayList<>();
    public static String soundSn;
    public static int radioIsOnAir;
    public static int radioIsPlaying;

    public static int getStatus()
    {
        return status;
    }

    public static void setStatus(int value)
    {
        status = value;
    }

    public static int getSkinMode()
    {
        return skinMode;
    }

    public static void setSkinMode(int mode)
    {
        skinMode = mode;
    }

    public static String getProdId()
    {
        return prodID;
    }

    public static String getPackageName()
    {
        return packageName;
    }

    public static String getVersionCode()
    {
        return versionCode;
    }

    public static String getVersionName()
    {
        return versionName;
    }

    public static String getUserAgent()
    {
        return userAgent;
    }

    public static void setSecSN(String sn)
    {
        secSN = sn;
    }

    /** The app serial as configured (app_sn). */
    public static String getSimpleSN()
    {
        return secSN;
    }

    /** The full serial sent to the trade servers: "G:" + product + app serial. */
    public static String getSN()
    {
        // The prefix and both parts are joined with no separator; for example prodID "P" and secSN
        // "9" give "G:P9".
        return "G:" + prodID + secSN;
    }

    public static String[] getCdnip()
    {
        return cdnip;
    }

    public static void setCdnip(String[] ips)
    {
        cdnip = ips;
    }

    public static String getFilelistPath()
    {
        return filelistPath;
    }

    public static void setFilelistPath(String path)
    {
        filelistPath = path;
    }

    public static String getMarketString()
    {
        return market;
    }

    public static void setMarket(String value)
    {
        market = value;
    }

    public static String getSmartTimeStamp()
    {
        return smartTimeStamp;
    }

    public static ACTree getAcTree()
    {
        return acTree;
    }

    public static void setAcTree(ACTree tree)
    {
        acTree = tree;
    }

    public static Bundle getCallapp()
    {
        return callApp;
    }

    public static void setCallApp(Bundle bundle)
    {
        callApp = bundle;
    }

    /** The session values, for MainActivity.onSaveInstanceState. */
    public static Bundle createBundle()
    {
        // Each call builds a new Bundle, so later changes to the static fields do not reach a
        // bundle that was already saved.
        Bundle b = new Bundle();
        b.putString("prodID", prodID);
        b.putInt("productType", productType);
        b.putInt("status", status);
        b.putBoolean("isTrade", isTrade);
        b.putBoolean("isLoginInTelecom", isLoginInTelecom);
        b.putString("uniqueID", uniqueID);
        b.putString("uid", uid);
        b.putString("mem", mem);
        b.putString("token", token);
        b.putString("drateto_token", drateto_token);
        b.putString("nickname", nickname);
        b.putString("CNType", CNType);
        b.putString("HKType", HKType);
        b.putString("USType", USType);
        b.putLong("margin", margin);
        b.putInt("debugMode", debugMode);
        b.putInt("showMode", showMode);
        b.putInt("skinMode", skinMode);
        b.putStringArray("cdnip", cdnip);
        b.putString("market", market);
        b.putString("filelistPath", filelistPath);
        return b;
    }

    /** Takes back what createBundle saved; a null bundle changes nothing. */
    public static void restoreData(Bundle b)
    {
        if (b == null)
            return;
        // getString(key, default) returns the default both when the key is missing and when the
        // saved value is null, so a null saved for, say, token leaves the current token in place
        // and does not clear it.
        prodID = b.getString("prodID", prodID);
        productType = b.getInt("productType", productType);
        status = b.getInt("status", status);
        isTrade = b.getBoolean("isTrade", isTrade);
        isLoginInTelecom = b.getBoolean("isLoginInTelecom", isLoginInTelecom);
        uniqueID = b.getString("uniqueID", uniqueID);
        uid = b.getString("uid", uid);
        mem = b.getString("mem", mem);
        token = b.getString("token", token);
        drateto_token = b.getString("drateto_token", drateto_token);
        nickname = b.getString("nickname", nickname);
        CNType = b.getString("CNType", CNType);
        HKType = b.getString("HKType", HKType);
        USType = b.getString("USType", USType);
        margin = b.getLong("margin", margin);
        debugMode = b.getInt("debugMode", debugMode);
        showMode = b.getInt("showMode", showMode);
        skinMode = b.getInt("skinMode", skinMode);
        // A String array has no getter with a default, so the key is checked first; a cdnip saved
        // as null is restored as null, unlike the string fields.
        if (b.containsKey("cdnip"))
            cdnip = b.getStringArray("cdnip");
        market = b.getString("market", market);
        filelistPath = b.getString("filelistPath", filelistPath);
    }

    /** The same session values as createBundle, as JSON. */
    public static JSONObject createJson() throws JSONException
    {
        JSONObject json = new JSONObject();
        // Going through createBundle keeps the JSON keys the same as the saved-state keys,
        // including the private fields.
        Bundle b = createBundle();
        for (String key : b.keySet())
        {
            Object value = b.get(key);
            // Only cdnip is saved as an array; it is turned into a JSONArray so that it is written
            // as a JSON list, element by element.
            if (value instanceof String[])
            {
                org.json.JSONArray array = new org.json.JSONArray();
                for (String s : (String[]) value)
                    array.put(s);
                value = array;
            }
            // org.json removes a key when it is given a null value, so JSONObject.NULL is put
            // instead; a null token therefore still appears as "token": null. Ints, longs and
            // booleans pass through as their boxed values.
            json.put(key, value == null ? JSONObject.NULL : value);
        }
        return json;
    }
}
