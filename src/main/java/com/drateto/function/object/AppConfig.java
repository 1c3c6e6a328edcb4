package com.drateto.function.object;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.utility.CommonUtility;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Properties;

/**
 * Process-wide state of the function pages: the in-memory preference bundle (window status,
 * composite-page items, behaviour-log switches... keys in BundleKeys.PreferenceKeys), the one
 * ObserverRegistry the pages register with, and the hand-over values one page leaves for the
 * next (pending stock code and popup, custom-list flags, declaration wait...).
 * MainActivity saves the hand-over values with createBundle() and brings them back with
 * restoreData().
 *
 * The pages reach the bundle and the registry under several names; each group below is one
 * object.
 */
public class AppConfig {

    /** The in-memory preference bundle (lives as long as the process; the same bundle as AppInfo.info). */
    public static final Bundle AppPreferences = AppInfo.info;
    public static final Bundle appPreferences = AppPreferences;
    public static final Bundle Preferences = AppPreferences;
    public static final Bundle preferences = AppPreferences;
    public static final Bundle settings = AppPreferences;
    public static final Bundle dataStore = AppPreferences;
    public static final Bundle globalBundle = AppPreferences;

    /** Window change, stock change, touch and notification observers of the pages. */
    public static final com.drateto.function.ObserverRegistry ObserverRegistry = com.drateto.function.ObserverRegistry.instance;
    public static final com.drateto.function.ObserverRegistry observerRegistry = ObserverRegistry;
    public static final com.drateto.function.ObserverRegistry observers = ObserverRegistry;

    /** Stocks in one custom group, and in one securities (letter-coded) group (the pages show "count/30"). */
    public static final int GROUP_LIMIT = 30;
    public static final int ALPHA_GROUP_LIMIT = 30;
    public static int maxGroupSize = GROUP_LIMIT;
    public static int customGroupLimit = GROUP_LIMIT;
    public static int maxLetterGroupSize = ALPHA_GROUP_LIMIT;
    public static int securitiesGroupLimit = ALPHA_GROUP_LIMIT;

    /**
     * Menu versions: above 1 the DETAIL_MENU keys get the "_V" + version suffix. The stock-info
     * menu (StockInfoMenuFragment2) is version 3: it reads its DETAIL_MENU_V3 keys and opens its
     * rows as native pages (IS_NATIVE_STOCK_INFO, default true), the "_V3" its branch names.
     */
    public static int menuVersion = 1;
    public static int detailMenuVersion = 3;

    /** Page switches read from nowhere else: the privacy page (empty: no link), push switch, name toggle. */
    public static String privacyPolicyUrl = "";
    public static boolean pushSwitchEnabled = false;
    public static boolean enableNameToggle = false;
    /** The "Back" flag opened pages get. */
    public static boolean backEnabled = true;
    public static boolean stockDetailBack = true;

    // ---- hand-over values between pages ----
    public static String stockCode;
    public static String stockData;
    public static String groupId;
    public static String selectedGroup;
    public static String marketType;
    public static String eventName;
    public static int position;
    public static String pendingStockCode;
    public static boolean pendingPopup;
    public static boolean openStockDetailPopup;
    public static boolean popupShowing;
    public static boolean canGoBack;
    public static boolean addCustomFlag;
    public static boolean customFlag;
    public static boolean newStockFlag;
    public static boolean refreshFlag;
    public static boolean waitForDeclaration;
    public static boolean showDeclaration;
    public static boolean showGroupMenuOnCreate;
    public static boolean showGroupListOnEnter;
    public static boolean mobileAuthFromChat;
    public static boolean enterMobileAuthorize;
    public static boolean changeNumber;
    public static String customGroupName;
    public static String accountIntentData;
    public static String fcmToken;

    /**
     * A config property (CommonUtility.getConfigProperties) through the current host activity;
     * null before the config is loaded and no host is set, or when the key is missing.
     */
    public static String getProperty(String key) {
        Context context = CommonInfo.function instanceof Activity ? (Activity) CommonInfo.function : null;
        Properties config = null;
        try {
            config = CommonUtility.getConfigProperties(context);
        } catch (Exception e) {
            config = null;
        }
        return config == null ? null : config.getProperty(key);
    }

    /** True when the preference bundle holds the key. */
    public static boolean containsKey(String key) {
        return AppPreferences.containsKey(key);
    }

    /** The hand-over values, for MainActivity.onSaveInstanceState. */
    public static Bundle createBundle() {
        Bundle b = new Bundle();
        b.putString("stockCode", stockCode);
        b.putString("stockData", stockData);
        b.putString("groupId", groupId);
        b.putString("selectedGroup", selectedGroup);
        b.putString("marketType", marketType);
        b.putString("eventName", eventName);
        b.putInt("position", position);
        b.putString("pendingStockCode", pendingStockCode);
        b.putBoolean("pendingPopup", pendingPopup);
        b.putBoolean("canGoBack", canGoBack);
        b.putBoolean("addCustomFlag", addCustomFlag);
        b.putBoolean("customFlag", customFlag);
        b.putBoolean("newStockFlag", newStockFlag);
        b.putBoolean("waitForDeclaration", waitForDeclaration);
        b.putString("accountIntentData", accountIntentData);
        b.putBundle("AppPreferences", new Bundle(AppPreferences));
        return b;
    }

    /** Takes back what createBundle saved; a null bundle changes nothing. */
    public static void restoreData(Bundle b) {
        if (b == null)
            return;
        stockCode = b.getString("stockCode", stockCode);
        stockData = b.getString("stockData", stockData);
        groupId = b.getString("groupId", groupId);
        selectedGroup = b.getString("selectedGroup", selectedGroup);
        marketType = b.getString("marketType", marketType);
        eventName = b.getString("eventName", eventName);
        position = b.getInt("position", position);
        pendingStockCode = b.getString("pendingStockCode", pendingStockCode);
        pendingPopup = b.getBoolean("pendingPopup", pendingPopup);
        canGoBack = b.getBoolean("canGoBack", canGoBack);
        addCustomFlag = b.getBoolean("addCustomFlag", addCustomFlag);
        customFlag = b.getBoolean("customFlag", customFlag);
        newStockFlag = b.getBoolean("newStockFlag", newStockFlag);
        waitForDeclaration = b.getBoolean("waitForDeclaration", waitForDeclaration);
        accountIntentData = b.getString("accountIntentData", accountIntentData);
        Bundle prefs = b.getBundle("AppPreferences");
        if (prefs != null)
            AppPreferences.putAll(prefs);
    }

    /** The same hand-over values as createBundle (without the preference bundle), as JSON. */
    public static JSONObject createJson() throws JSONException {
        JSONObject json = new JSONObject();
        Bundle b = createBundle();
        for (String key : b.keySet()) {
            Object value = b.get(key);
            if (value instanceof Bundle)
                continue;
            json.put(key, value == null ? JSONObject.NULL : value);
        }
        return json;
    }
}
