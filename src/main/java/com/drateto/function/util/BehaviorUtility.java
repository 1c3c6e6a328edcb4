/*
 * Records user-behavior events as JSON objects in memory, keeps them in preferences across app
 * restarts, and uploads them to a logging host with HTTP POST. One shared instance holds the
 * pending event array, the session flag, the context and the loaded key table. The logging methods
 * map a raw event name to a configured behavior key through getBehaviorKey, start a session when
 * none is active, and append {key, time, extra} entries. init sets the context and the enable flag
 * and starts a BehaviorSender thread, which posts the pending events at a fixed interval as a
 * session_d batch and puts them back when the post fails. saveBehaviors and sendSessionEnd stash
 * the batch and a session_e record in preferences; the next sendSessionStart posts those before it
 * sends its own session_b record with device metrics.
 */
package com.drateto.function.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.drateto.finance.sqlite.util.PreferenceStore;
import com.drateto.function.BaseFragment2;
import com.drateto.function.StringResourceIds;
import com.drateto.function.ViewIds;
import com.drateto.function.kernal.BaseActivity;
import com.drateto.function.object.AppConfig;
import com.drateto.function.object.BundleKeys;
import com.drateto.parser.RDXParser;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.EnumSet;
import com.drateto.variable.object.PhoneInfo;
import com.drateto.variable.object.PushConfigure;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.object.SharePreferenceKey;
import com.drateto.variable.object.WarrantParameter;
import com.drateto.variable.object.trade.TradeImpl;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.MD5Util;
import com.drateto.variable.utility.PreferenceUtil;

import app.account.AccountState;
import app.calnodex.NetworkManager;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BehaviorUtility {
    public static int seedValue = 25812;
    /**
     * Turns on debug logging and toasts of each queued event; init forces it off when the isOnline
     * string resource is "1".
     */
    public boolean debugEnabled = false;
    /**
     * Set by sendSessionStart and cleared by sendSessionEnd's thread; while it is false the
     * logging methods call sendSessionStart, and BehaviorSender skips uploads, so events stay in
     * memory.
     */
    public boolean sessionStarted = false;
    /**
     * Created lazily by currentTimestamp and reused on each later call.
     */
    private Calendar calendar;
    private TimeZone timeZone;
    /**
     * Fallback host, used by getLogUrl only when NetworkManager reports no host.
     */
    private String logUrl = "https://203.0.113.20/i/log";
    /**
     * Default interval, used when the BEHAVIOR_FREQUENCY preference is absent; for example 30
     * makes BehaviorSender sleep 30 * 1000 = 30000 ms between uploads.
     */
    private int updateIntervalSeconds = 30; //傳送行為資料的時間間隔(秒)
    private Context context;
    /**
     * Behavior-key table, loaded on the first getBehaviorKey call from whatever context is stored
     * at that moment, and never reloaded.
     */
    private Properties properties;
    /**
     * Pending events not yet uploaded or stashed; BehaviorSender and saveBehaviors swap it for a
     * new array, and the logging methods create it when it is null.
     */
    private JSONArray eventsLogArray;
    private boolean sendDone;
    /**
     * The periodic upload loop currently running; startPeriodicSend replaces it, and saveBehaviors
     * stops it and clears it.
     */
    private BehaviorSender sender;
    /**
     * volatile so that the double-checked read in getInstance never sees a reference to a
     * half-built instance.
     */
    private static volatile BehaviorUtility instance;
    /**
     * Double-checked locking: the unlocked null test avoids taking the class lock on each call,
     * and the second test inside the lock stops two threads that both saw null from creating two
     * instances.
     */
    public static BehaviorUtility getInstance() {
        if (instance == null) {
            synchronized (BehaviorUtility.class) {
                if (instance == null) {
                    instance = new BehaviorUtility();
                }
            }
        }
        return instance;
    }

    //收集裝置資訊與設定
    public static JSONObject collectDeviceInfo(Context context) {
        try {
            // Size in pixels of the display area the app can use; for example a 1080 by 2340 area
            // is sent as "_resolution": "1080x2340".
            Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            Point screenSize = new Point();
            display.getSize(screenSize);
            int width = screenSize.x;
            int height = screenSize.y;
            PackageManager manager = context.getPackageManager();
            PackageInfo packageInfo = manager.getPackageInfo(
                    context.getPackageName(), 0);
            JSONObject data = new JSONObject();
            data.put("_os", "ANDROID"); //固定
            data.put("_os_ver", String.valueOf(android.os.Build.VERSION.SDK_INT) != null ? String.valueOf(android.os.Build.VERSION.SDK_INT) : ""); //作業系統版本
            data.put("_device", android.os.Build.MODEL !=null ? android.os.Build.MODEL :""); //裝置代碼
            data.put("_resolution", width + "x" + height); //解析度
            // "G:" is followed by prodID and then the app_sn string, with no separator between
            // them.
            data.put("_app_ver","G:" + CommonInfo.prodID+ context.getString(StringResourceIds.app_sn)); //app版本
            data.put("_store_ver", packageInfo.versionName != null ? packageInfo.versionName : "");
            data.put("_deploy_ver", String.valueOf(packageInfo.versionCode) != null ? String.valueOf(packageInfo.versionCode) : "");
            data.put("_app_key", CommonInfo.packageName !=null? CommonInfo.packageName : "");
            data.put("_hid", PhoneInfo.imei !=null? PhoneInfo.imei : "");//裝置識別碼
            StringBuilder bVersion = new StringBuilder();
            // The version text is fixed; builds whose isOnline resource is not "1" get a suffix,
            // giving "3.8.1(DEBUG)".
            bVersion.append("3.8.1");
            bVersion.append(context.getString(StringResourceIds.isOnline).equals("1")? "" :"(DEBUG)");
            data.put("_b_version", bVersion.toString()); 
            JSONObject settingObject = new JSONObject();
            PreferenceStore store = new PreferenceStore(context);
            store.load();
            settingObject.put("showMode", store.getInt("ShowMode", 1));
            // The default theme depends on noSkinSetting: 0 when it is true and 2 when it is
            // false.
            settingObject.put("theme", store.getInt(SharePreferenceKey.SKIN_SETTING,CommonInfo.noSkinSetting?0:2));
            // Translates the stored list mode into the reported code: 0, 3, 4 and 6 become 0, 1, 2
            // and 3, and any other value becomes -1; for example a stored 4 is reported as 2.
            int FinanceListMode = store.getInt("FinanceListMode", 0);
            if(FinanceListMode==0){
                settingObject.put("listMode",0);
            }else if(FinanceListMode ==3){
                settingObject.put("listMode",1);
            }else if(FinanceListMode ==4){
                settingObject.put("listMode",2);
            }else if(FinanceListMode ==6){
                settingObject.put("listMode",3);
            }else{
                settingObject.put("listMode",-1);
            }
            settingObject.put("csCel", store.getString("SERVICE_TEL", ""));// 客服電話
            settingObject.put("orderCell", store.getString("ORDER_TEL", ""));// 下單電話
            settingObject.put("dealerCell", store.getString("SaleTel", ""));// 營業員電話
            PushConfigure config = PushConfigure.getInstance();
            // Offline push is sent as the flag 1 or 0.
            if (config.openOfflinePush()) { // 離線推播
                settingObject.put("offlinePush", 1);
            } else {
                settingObject.put("offlinePush", 0);
            }
        
            // pushSetting maps each push item's type to 1 when it is open and 0 when it is closed;
            // dataPlan is set from the telecom type only inside this branch, and type values other
            // than 0, 1 and 2 set nothing.
            if (config.getAllPushItem() != null && config.getAllPushItem().size() > 0) {//沒有推播項目就不做,避免FORM出非NULL的PUSHSETTING
                // 即時推播
                ArrayList<PushConfigure.PushItem> pushList = config.getAllPushItem();
                JSONObject push = new JSONObject();
                for (int i = 0;i<pushList.size();i++ ){
                    PushConfigure.PushItem item = pushList.get(i);
                    if ( item.open ) {
                        push.put(item.type, 1);
                    }else{
                        push.put(item.type, 0);
                    }
                }
                settingObject.put("pushSetting", push);
                if (NetworkManager.peekInstance().getTelecomType() ==  0) {
                    settingObject.put("dataPlan", "normal");
                }else if (NetworkManager.peekInstance().getTelecomType() ==  1) {
                    settingObject.put("dataPlan", "cht");
                }else if (NetworkManager.peekInstance().getTelecomType() ==  2) {
                    settingObject.put("dataPlan", "fet");
                }
            }

            // A stored "dataPlan" preference of "0", "1" or "2" is applied after the telecom-based
            // value, and put replaces the key, so the preference wins; any other stored text
            // leaves the earlier value in place.
            String plan = PreferenceUtil.getString(context, "dataPlan");

            if ( plan != null) {
                if (plan.equals("0")) {
                    settingObject.put("dataPlan", "normal");
                } else if (plan.equals("1")) {
                    settingObject.put("dataPlan", "cht");
                } else if (plan.equals("2")) {
                    settingObject.put("dataPlan", "fet");
                }
            }

            // These four boolean preferences default to false and are sent as the flags 1 or 0.
            if (store.getBoolean("screenOn", false)) {
                settingObject.put("screenOn", 1);
            }else{
                settingObject.put("screenOn", 0);
            }
            if (store.getBoolean("inOutShowEnable", false)) {
                settingObject.put("inOutBar", 1);
            }else {
                settingObject.put("inOutBar", 0);
            }
            if (store.getBoolean("kBarShowEnable", false)) {
                settingObject.put("kBar", 1);
            }else  {
                settingObject.put("kBar", 0);
            }
            if (store.getBoolean("StockDescriptionTagSetting", false)) {
                settingObject.put("stockTag", 1);
            }else {
                settingObject.put("stockTag", 0);
            }
            data.put("settings", settingObject);
            return data;
        } catch (Exception e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }

    //合併歷次儲存的歷史事件
    private JSONArray mergeSavedBehaviors() {
        try {
            if (!AppConfig.AppPreferences.getBoolean(BundleKeys.PreferenceKeys.BEHAVIOR_FUNCTION_ENABLE, false) || NetworkManager.peekInstance().getTelecomType() != 0) {
                return null;
            }
            String savedBehaviors = PreferenceUtil.getString(context, "BehaviorList"); //之前暫存的資料
            // With nothing stored, the current array is returned unchanged and may still be null.
            if (savedBehaviors == null || savedBehaviors.length() <= 0) {
                return this.eventsLogArray;
            }
            // Parsing happens before the removal, so stored text that fails to parse stays in
            // preferences; the stored list is otherwise removed here, so each stored batch is
            // merged only once.
            JSONArray savedList = new JSONArray(savedBehaviors);
            PreferenceUtil.remove(context, "BehaviorList");
            eventsLogArray = mergeArrays(savedList, eventsLogArray);
        } catch (JSONException e) {
            if (debugEnabled) {
                DebugLog.logDebug("BUtility", "Acme BU error!!!!!!!");
            }
            e.printStackTrace();
        }
        return this.eventsLogArray;
    }

    //取得伺服主機網址, 主機有設定就以此為主, 否則用預設的
    private String getLogUrl() {
        return (NetworkManager.peekInstance().getBaHost() != null)? NetworkManager.peekInstance().getBaHost() : logUrl;
    }

    // userId加上固定字串後雜湊, 轉大寫
    private String buildUserHash(String userId) {
        String hashedId = "saFAIL0";
        if (userId != null) {
            hashedId = userId + "YOUR_SALT_0";
            hashedId = "0" + new MD5Util().md5(hashedId)
                    .toUpperCase(); //然後轉大寫
        }
        return hashedId;
    }

    /**
     * Only 10-character ids whose second character is "1" or "2" get their own suffix and a
     * matching prefix digit; for example an id whose second character is "2" gets the prefix "2".
     * Any other id, null included, falls back to buildUserHash with the prefix "0".
     */
    private String buildUserHashByType(String userId) {
        String hashedId;
        if ( userId != null && userId.length() == 10 ){
            if ( userId.substring(1, 2).equals("1") ) {
                hashedId = userId + "YOUR_SALT_1";
                hashedId = "1" + new MD5Util().md5(hashedId)
                        .toUpperCase(); //然後轉大寫
                return hashedId;
            }else if ( userId.substring(1, 2).equals("2") ){
                hashedId = userId + "YOUR_SALT_2";
                hashedId = "2" + new MD5Util().md5(hashedId)
                        .toUpperCase(); //然後轉大寫
                return hashedId;
            }
        }
        return buildUserHash(userId);
    }

    //全域事件
    public static void dispatchFunctionEvent(Activity activity, EnumSet.EventType eventType, Fragment fragment, Bundle bundle) {//想攔截全部事件,$ACTIVITY, Fragment, 事件型態,事件
        try {
            String eventName = bundle.getString("FunctionEvent");
            if (eventName == null || eventName.length() == 0) {
                return;
            }
            // A FinanceListManager event without a MarketType fails both of these tests, so it
            // reaches the final else and is logged under its raw name; setViewCode then writes
            // "v05".
            if (eventName.equals("FinanceListManager") && bundle.getString("MarketType") != null && bundle.getBoolean("Internation", false) == false) {
                //打點盤面清單, 市場別
                JSONObject extra = new JSONObject();
                try {
                    extra.put("cat_id", bundle.getString("MarketType"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                getInstance().logEventWithExtra("FinanceListManagerTypeQuote", extra);
                getInstance().setViewCode(bundle, "FinanceListManagerTypeQuote");
            }
            else if(eventName.equals("FinanceListManager") && bundle.getString("MarketType") != null && bundle.getBoolean("Internation", false) == true) {//國際市場
                //打點盤面清單,國際市場, 市場別
                getInstance().logSimpleEvent("FinanceListManagerInternation", "cat_id", bundle.getString("MarketType"));
                getInstance().setViewCode(bundle, "FinanceListManagerInternation");
            }
            else if (eventName.equals("TypeQuoteListFrame") && bundle.getString("FunctionName") != null && bundle.getString("FunctionId") != null) {
                getInstance().logSimpleEvent("TypeQuoteListFrame", "cat_id", bundle.getString("FunctionId") + "," + bundle.getString("FunctionName"));
                getInstance().setViewCode(bundle, "TypeQuoteListFrame");
            } else if (eventName.equals("StockDetail")) {
                //打點商品明細 item_set(市場,商品代號,type)
                JSONObject extra = new JSONObject();
                // The item at ItemPosition in ItemSet supplies stk_id, market and type. The event
                // name depends on CommonInfo.showMode, and any showMode other than 0, 1 or 2 logs
                // nothing.
                try {
                    ArrayList<STKItem> list = bundle.getParcelableArrayList("ItemSet");
                    STKItem item = list.get(bundle.getInt("ItemPosition"));
                    extra.put("stk_id", item.code);
                    extra.put("market", item.marketType);
                    extra.put("type", item.type);
                    if (CommonInfo.showMode == 0) {
                        getInstance().logEventWithExtra("StockDetailShowMode0", extra);
                        getInstance().setViewCode(bundle, "StockDetailShowMode0");
                    } else if (CommonInfo.showMode == 1) {
                        getInstance().logEventWithExtra("StockDetailShowMode1", extra);
                        getInstance().setViewCode(bundle, "StockDetailShowMode1");
                    } else if (CommonInfo.showMode == 2) {
                        getInstance().logEventWithExtra("StockDetailShowMode2", extra);
                        getInstance().setViewCode(bundle, "StockDetailShowMode2");
                    }
                } catch (JSONException e) {
                  e.printStackTrace();
                  if (CommonInfo.showMode == 0) {
                      getInstance().logKey("StockDetailShowMode0");
                      getInstance().setViewCode(bundle, "StockDetailShowMode0");
                  } else if (CommonInfo.showMode == 1) {
                      getInstance().logKey("StockDetailShowMode1");
                      getInstance().setViewCode(bundle, "StockDetailShowMode1");
                  } else if (CommonInfo.showMode == 2) {
                      getInstance().logKey("StockDetailShowMode2");
                      getInstance().setViewCode(bundle, "StockDetailShowMode2");
                  }
                }
            }
            else if (eventName.equals("SubscriptionPrefectureDetail" )){
                //打點商品明細Stock_id
                getInstance().logSimpleEvent("SubscriptionPrefectureDetail", "stk_id", bundle.getString("code"));
                getInstance().setViewCode(bundle, "SubscriptionPrefectureDetail");
            }
            else if( eventName.equals("FinanceListEditManager") ){
                //打點自選股, 群組名稱
                getInstance().logSimpleEvent("FinanceListEditManager", "grp_id", bundle.getString("Gid"));
                getInstance().setViewCode(bundle, "FinanceListEditManager");
            }
            else if ( eventName.equals("AlertNotification") ){
                // With an item code the event carries stk_id; without one it is logged as a plain
                // key under the same name.
                STKItem item = bundle.getParcelable("stkItem");
                if ( item != null && item.code != null){
                    //打點警示條件查詢, 商品
                    getInstance().logSimpleEvent("AlertNotification", "stk_id", item.code);
                    getInstance().setViewCode(bundle, "AlertNotification");
                }else {
                    getInstance().logKey("AlertNotification");
                    getInstance().setViewCode(bundle, "AlertNotification");
                }
            }
            else if ( eventName.equals("FinanceNewsDetail") ){
                //打點新聞, 新聞代號
                int position = bundle.getInt("newsIndex");
                // Row newsIndex, column 1 of the parsed table holds the news id; an index out of
                // range throws, the outer catch swallows it, and nothing is logged.
                String[][] dataArray = RDXParser.parseTable(bundle.getString("rawDataRDX"));
                String newsID = dataArray[position][1];//取得點擊新聞的新聞代號
                getInstance().logSimpleEvent("FinanceNewsDetail", "news_id", newsID);
                getInstance().setViewCode(bundle, "FinanceNewsDetail");
            }
            else if ( eventName.equals("NativeAfterViewV1") ){
                String eventFrom = bundle.getString("eventFrom");
                if ( eventFrom == null ){
                    return;
                }
                // Only the BaseAfterMarketInfo source is logged, under a different event name, and
                // this branch does not call setViewCode.
                if ( eventFrom.equals("BaseAfterMarketInfo")  ){
                    int position = bundle.getInt("newsIndex");
                    String functionID = bundle.getString("functionID");
                    getInstance().logSimpleEvent("BaseNativeAfterNewCorp", "code", functionID);
                }
            }
            else if ( eventName.equals("WebAfterViewV2") ){
                String eventFrom = bundle.getString("eventFrom");
                if ( eventFrom == null ){
                    return;
                }
                // The two sources are logged under separate names: BaseAfterMarketInfo carries
                // only the function code, and StockInfoMenuV2 also carries the stock id.
                if ( eventFrom.equals("BaseAfterMarketInfo") ){
                    int position = bundle.getInt("newsIndex");
                    String functionID = bundle.getString("functionID");
                    getInstance().logSimpleEvent("WebAfterViewV2FromBaseAfterMarketInfo", "code", functionID);
                    getInstance().setViewCode(bundle, "WebAfterViewV2FromBaseAfterMarketInfo");
                }else if ( eventFrom.equals("StockInfoMenuV2") ){
                    JSONObject extra = new JSONObject();
                    extra.put("stk_id", bundle.getString("stkID"));
                    extra.put("code", bundle.getString("functionID"));
                    getInstance().logEventWithExtra("WebAfterViewV2FromStockInfoMenuV2", extra);
                    getInstance().setViewCode(bundle, "WebAfterViewV2FromStockInfoMenuV2");

                }
            }
            else if ( eventName.equals("StockOptionListV2") ){
                //打點選擇權進階, 商品名稱(後台直接紀錄 stk_id)
                JSONObject extra = new JSONObject();
                try {
                    // The extra must be a WarrantParameter; any other type throws
                    // ClassCastException, which the outer catch swallows.
                    Object param = bundle.getSerializable("StockOptionParam");
                    WarrantParameter warrantParam = (WarrantParameter)param;
                    extra.put("dealer", warrantParam.getSecurities());
                    extra.put("stk_id", warrantParam.getQueryStockName());
                    getInstance().logEventWithExtra("StockOptionListV2", extra);
                    getInstance().setViewCode(bundle, "StockOptionListV2");
                } catch (JSONException e) {
                  e.printStackTrace();
                }
            }
            else if ( eventName.equals("TechniqueDiagram") ){
                STKItem item = bundle.getParcelable("stkItem");
                if ( item != null && item.code != null){
                    //打點技術分析, 商品代號
                    getInstance().logSimpleEvent("TechniqueDiagram", "stk_id", item.code);
                    getInstance().setViewCode(bundle, "TechniqueDiagram");
                }else {
                    getInstance().logKey("TechniqueDiagram");
                    getInstance().setViewCode(bundle, "TechniqueDiagram");
                }
            }
            else if ( eventName.equals("OptionTFrame") ){
                //打點報價, 代號
                String code = bundle.getString("functionID");
                getInstance().logSimpleEvent("OptionTFrame", "opt_id", code);
                getInstance().setViewCode(bundle, "OptionTFrame");
            }
            else if ( eventName.equals("IndexFundsFlowPortrait") ){
                //打點加權資金流向, 市場別
                String market = bundle.getString("MarketType");
                // The two index codes are replaced by short market names, and any other code is
                // sent unchanged; a missing MarketType throws NullPointerException here and
                // nothing is logged.
                if ( market.equals("01ZZ") ){
                    market = "POW";
                }else if ( market.equals("02ZZ") ){
                    market = "OTC";
                }
                getInstance().logSimpleEvent("IndexFundsFlowPortrait", "market", market);
                getInstance().setViewCode(bundle, "IndexFundsFlowPortrait");
            }
            else if ( eventName.equals("JiangBoDiagram") ){
                //打點加權江波圖, 市場別
                String market = bundle.getString("MarketType");
                getInstance().logSimpleEvent("JiangBoDiagram", "market", market);
                getInstance().setViewCode(bundle, "JiangBoDiagram");
            }
            else if ( eventName.equals("FinanceNewsList") ){
                //打點新聞列表, 新聞類別
                String[] functionID = bundle.getString("FunctionID").split("_");
                getInstance().logSimpleEvent("FinanceNewsList", "type", functionID[2]);
                getInstance().setViewCode(bundle, "FinanceNewsList");
            }
            else if ( eventName.equals("WebAfterView") ){
                String eventFrom = bundle.getString("eventFrom");
                // The code is read before the null test on eventFrom; sources other than the two
                // listed log nothing.
                String code = bundle.getString("functionID");//打點目標
                if ( eventFrom == null ){
                    return;
                }
                if ( eventFrom.equals("SmartChooseStockV3") ){
                    //打點智慧選股

                    getInstance().logSimpleEvent("WebAfterViewFromSmartChooseStockV3", "code", code);
                    getInstance().setViewCode(bundle, "WebAfterViewFromSmartChooseStockV3");
                }else if ( eventFrom.equals("WarrantPopularRank") ){
                    //打點排名頁點擊排名後的代號(目標)
                    getInstance().logSimpleEvent("WebAfterViewWarrantPopularRank", "code", code);
                    getInstance().setViewCode(bundle, "WebAfterViewWarrantPopularRank");
                }
            }
            else if ( eventName.equals("StockInfoMenu") ){
                // Same pattern as AlertNotification: stk_id when the item has a code, a plain key
                // otherwise.
                STKItem item = bundle.getParcelable("stkItem");
                if ( item != null && item.code != null){
                    //打點資訊選單, 商品代號
                    getInstance().logSimpleEvent("StockInfoMenu", "stk_id", item.code);
                    getInstance().setViewCode(bundle, "StockInfoMenu");
                }else {
                    getInstance().logKey("StockInfoMenu");
                    getInstance().setViewCode(bundle, "StockInfoMenu");
                }
            }else if( eventName.equals("CooperationAreaSubMenu")) {
                //打點股狗事件
                String code = bundle.getString("Code");
                // Only the STOCK_DOG code is recorded; any other Code value, or none, logs
                // nothing.
                if (code != null && code.equals("STOCK_DOG")) {
                    getInstance().logKey("STOCK_DOG");
                    getInstance().setViewCode(bundle, "STOCK_DOG");
                }
            }
            else {
                // The raw event name is looked up in the key table as it stands, and the activity
                // replaces the stored context.
                getInstance().logEventWithContext(activity, eventName);
                getInstance().setViewCode(bundle, eventName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes "bViewCode" into the bundle; getViewCode reads the same key from a BaseFragment2's
     * arguments, which links a screen to its behavior key. FinanceListManager first gets the fixed
     * "v05", and a non-empty mapped key then replaces it. A name with no mapping, and no "Y"
     * setting for unlisted behaviors, leaves the bundle as it was.
     */
    private void setViewCode(Bundle bundle, String eventName){
        if ( eventName.equals("FinanceListManager") ) {//固定值
            bundle.putString("bViewCode", "v05");//v05
        }
        if (getBehaviorKey(eventName) != null && getBehaviorKey(eventName).length() > 0 ) {
            bundle.putString("bViewCode", getBehaviorKey(eventName));
        }
    }

    //合併兩個事件清單, 把第二個清單的事件接到第一個後面
    private JSONArray mergeArrays(JSONArray first, JSONArray second) {
        if (first != null) {
            if (second != null) {
                try {
                    for (int i = 0; i < second.length(); i++) {
                        first.put(second.getJSONObject(i));
                    }
                } catch (JSONException e) {
                  if (debugEnabled) {
                      DebugLog.logDebug("BUtility", "Acme BU error!!!!!!!");
                  }
                  e.printStackTrace();
                  // If an entry fails partway, second is returned, and first may already hold some
                  // of second's entries.
                  return second;
                }
            }else {
                return first;
            }
        }else {
            return second;
        }
        return first;
    }

// 發出POST的request, 並讀取要回的字串
    public static String postRequest(String url_array, String parameter) {
        URL url;
        HttpURLConnection httpUrlConn = null;
        String inputLine = "";
        StringBuffer buffer = new StringBuffer();
        BufferedReader reader;

        try {
            url = new URL(url_array);
            httpUrlConn = (HttpURLConnection) url.openConnection();
            httpUrlConn.setRequestMethod("POST");
            httpUrlConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Only session_e requests get an explicit 5000 ms connect timeout; all other posts use
            // the connection's default.
            if (parameter.contains("session_e")) {
                httpUrlConn.setConnectTimeout(5000);
            }
            // Content-Length is the character count, so the parameter is expected to be ASCII for
            // it to equal the bytes written by getBytes.
            httpUrlConn.setRequestProperty("Content-Length", Integer.toString(parameter.length()));
            httpUrlConn.setRequestProperty("Content-Language", "UTF-8");
            httpUrlConn.setUseCaches(false);
            httpUrlConn.setDoInput(true);
            httpUrlConn.setDoOutput(true);
            DataOutputStream dataOutputStream = new DataOutputStream(httpUrlConn.getOutputStream());
            dataOutputStream.write(parameter.getBytes());
            dataOutputStream.flush();
            dataOutputStream.close();
            InputStream inputStream = httpUrlConn.getInputStream();
            reader = new BufferedReader(new InputStreamReader(inputStream));
            while ((inputLine = reader.readLine()) != null) {
                buffer.append(inputLine);
                // Each response line is followed by '\r'; for example a body "OK" is returned as
                // "OK\r".
                buffer.append('\r');
            }
            reader.close();
            return buffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (httpUrlConn != null) {
                // Runs on success and on failure, so the connection is released either way.
                httpUrlConn.disconnect();//抓完就關閉
            }
        }
        return null;
    }
    //取得秒數(GMT+8), 加上主機回傳的時間差
    private int currentTimestamp() {
        try {
            if (calendar == null) {
                timeZone = TimeZone.getTimeZone("GMT+08:00");
                calendar = Calendar.getInstance(timeZone,Locale.TAIWAN);
            }
            calendar.setTimeInMillis(NetworkManager.peekInstance().getTimeout() + System.currentTimeMillis());
            return (int)(calendar.getTimeInMillis() / 1000);
        } catch (Exception e) {
            if (debugEnabled) {
                DebugLog.logDebug("BUtility", "Acme BU error!!!!!!!");
            }
            e.printStackTrace();
        }
        // Fixed value returned when the clock or the offset lookup throws.
        return 1234567890;
    }

    /**
     * Returns "NA" unless the activity is a BaseActivity whose content_frame holds a BaseFragment2
     * with arguments; in that case it returns their "bViewCode", which also defaults to "NA".
     */
    private String getViewCode(Activity activity) {
        String code="NA";
        if (activity instanceof BaseActivity) {
            FragmentManager manager = ((BaseActivity) activity).getSupportFragmentManager();
            Fragment fragment = manager.findFragmentById(ViewIds.content_frame);
            if (fragment != null) {
                if (fragment instanceof BaseFragment2) {
                    if (((BaseFragment2)fragment).getArguments() != null) {
                        code = ((BaseFragment2)fragment).getArguments().getString("bViewCode", "NA");
                    }
                }
            }
        }
        return code;
    }
    //取得正確的行為代號
    public String getBehaviorKey(String log) {
        try {
            if (properties == null) {
                properties = CommonUtility.getBehaviorProperties(context);
            }
            String behavior = properties.getProperty(log);
            if (behavior != null && behavior.length() > 0) {
                return behavior;
            }else {
                String control = CommonUtility.getConfigProperties(context).getProperty("BEHAVIOR_SEND_UNLISTED_BEHAVIOR", "N");//Y=未列出的行為也傳送, N=不傳送
                if (control.equals("Y")) {
                    return log;
                }
                return "";
            }
        } catch (Exception e) {
            if (debugEnabled) {
                DebugLog.logDebug("BUtility", "Acme BU error!!!!!!!");
            }
            e.printStackTrace();
        }
        return "";
    }

    //初始化
    public void init(Context context) {
        try {
            if (context.getString(StringResourceIds.isOnline).equals("1")) {//正式版覆蓋debug開關
                debugEnabled = false;
            }
            if (debugEnabled) {
                DebugLog.logDebug("BUtility", "觸發init");
            }
            this.context = context;
            // A flag already stored as true from an earlier run also stays true here when there is
            // no host, provided the telecom type is 0.
            if ((NetworkManager.peekInstance().getBaHost() != null) || (debugEnabled && !this.context.getString(StringResourceIds.isOnline).equals("1"))) {//設定開關
                AppConfig.AppPreferences.putBoolean(BundleKeys.PreferenceKeys.BEHAVIOR_FUNCTION_ENABLE, true);
            }
            if ( AppConfig.AppPreferences.getBoolean(BundleKeys.PreferenceKeys.BEHAVIOR_FUNCTION_ENABLE, false) && NetworkManager.peekInstance().getTelecomType() == 0) {
                if (debugEnabled) {
                    // The logged interval is shown in milliseconds, which is the stored seconds
                    // times 1000.
                    DebugLog.logDebug("BUtility", "funCtionEnable = true, 更新頻率:" + AppConfig.AppPreferences.getInt(BundleKeys.PreferenceKeys.BEHAVIOR_FREQUENCY,this.updateIntervalSeconds) * 1000);
                    DebugLog.logNetwork("Bhav:" + "funCtionEnable = true, 更新頻率:" + AppConfig.AppPreferences.getInt(BundleKeys.PreferenceKeys.BEHAVIOR_FREQUENCY,this.updateIntervalSeconds) * 1000);
                }
            }else {
                AppConfig.AppPreferences.putBoolean(BundleKeys.PreferenceKeys.BEHAVIOR_FUNCTION_ENABLE, false);
            }
            if (AppConfig.AppPreferences.getBoolean(BundleKeys.PreferenceKeys.BEHAVIOR_FUNCTION_ENABLE, false)) {
                this.startPeriodicSend();
            }
        } catch (Exception e) {
            if (debugEnabled) {
                DebugLog.logDebug("BUtility", "Acme BU error!!!!!!!");
            }
            e.printStackTrace();
        }
    }

//儲存事件資料, 待下次開始SESSION時上傳
    public synchronized void saveBehaviors() {
        try {
            if ( AppConfig.AppPreferences.getBoolean(BundleKeys.PreferenceKeys.BEHAVIOR_FUNCTION_ENABLE, false) && this.sessionStarted && NetworkManager.peekInstance().getTelecomType() == 0) {
                if (this.sender != null) {
                    this.sender.stop();
                    this.sender = null;
                }
                if (this.sender != null) {
                    this.sender.stop();
                    this.sender = null;
                }

                if (debugEnabled) {
                    DebugLog.logDebug("BUtility", "觸發儲存 saveBehaviorToDB");
                }

                if (debugEnabled) {
                    DebugLog.logDebug("BUtility", "本次記錄的數量  = " + this.eventsLogArray.length() );
                }

                //先寫入檔案
                String savedBehaviors = PreferenceUtil.getString(context, "BehaviorList"); //之前記錄的資料
                // Stored events come first and this session's events are appended after them; with
                // nothing stored, the current events are written only if there are any.
                if (savedBehaviors != null && savedBehaviors.length() > 0) { //有資料
                    if (debugEnabled) {
                        DebugLog.logDebug("BUtility", "有前一次存檔資料  = " + savedBehaviors);
                    }
                    JSONArray savedList =  new JSONArray(savedBehaviors);
                    JSONArray mergedList = mergeArrays(savedList, this.eventsLogArray);
                    PreferenceUtil.putString(context,"BehaviorList", mergedList.toString());//儲存全部
                }else if (this.eventsLogArray.length() > 0){ //有本次資料
                    PreferenceUtil.putString(context,"BehaviorList", this.eventsLogArray.toString());
                }

                //暫存session_d資料
                if (this.eventsLogArray != null && this.eventsLogArray.length() > 0)  { //檢查是否有暫存事件資料
                    // Request body layout: "pid=<app_pid>&org=GPHONE&uid=<hashed user>&log="
                    // followed by the URL-encoded JSON array.
                    String pid = "pid=" + context.getString(StringResourceIds.app_pid) + "&org=" + "GPHONE" + "&uid=" + getUserId() + "&log=";
                    JSONArray logs = new JSONArray();
                    try {
                        JSONObject sessionDícts = new JSONObject();
                        // Multiplying by 1000 and dividing by 1000 gives back the interval in
                        // seconds; for example 30 stays 30, so the log is
                        // [{"session_d":30},{"events":[...]}].
                        sessionDícts.put("session_d",AppConfig.AppPreferences.getInt(BundleKeys.PreferenceKeys.BEHAVIOR_FREQUENCY,this.updateIntervalSeconds) * 1000 / 1000);
                        logs.put(sessionDícts);
                        JSONObject eventsDícts = new JSONObject();//事件資料中包"events",陣列記錄一連串的event
                        eventsDícts.put("events", this.eventsLogArray);
                        logs.put(eventsDícts);
                        if (debugEnabled) {
                            DebugLog.logDebug("BUtility", "物件 =  " + logs.toString());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String SEND_BEHAVIOR = "";
                    try {
                        // The JSON is URL-encoded so that its quotes and brackets survive inside
                        // the form-encoded body.
                        SEND_BEHAVIOR = pid + URLEncoder.encode(logs.toString(), "UTF-8");//上傳給伺服器要先把log先做URLEncoder
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    if ( SEND_BEHAVIOR != null && SEND_BEHAVIOR.length()>0 ) {
                        PreferenceUtil.putString(context,"BehaviorLastData",SEND_BEHAVIOR);
                    }
                }
                // A new array makes later events start a fresh batch, since the old one has
                // already been stashed.
                this.eventsLogArray = new JSONArray();
                PreferenceUtil.putString(context,"BehaviorIP", getLogUrl());//記錄傳送主機
            }
        } catch (Exception e) {
            if (debugEnabled) {
                DebugLog.logDebug("BUtility", "Acme BU error!!!!!!!");
            }
            e.printStackTrace();
        }
    }

//記錄SESSION結束, 待下次開始SESSION時上傳
    public void sendSessionEnd() {
        try {
        if (AppConfig.AppPreferences.getBoolean(BundleKeys.PreferenceKeys.BEHAVIOR_FUNCTION_ENABLE, false) && NetworkManager.peekInstance().getTelecomType() == 0) {
            if (debugEnabled) {
                DebugLog.logDebug("BUtility", "儲存saveEnd");
            }
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Clearing the flag makes the next logged event call sendSessionStart again.
                    if (BehaviorUtility.this.sessionStarted) {
                        BehaviorUtility.this.sessionStarted = false;
                        String pid = "pid=" + BehaviorUtility.this.context.getString(StringResourceIds.app_pid) + "&org=" + "GPHONE" + "&uid=" + getUserId() + "&log=";
                        JSONArray logs = new JSONArray();
                        try {
                            JSONObject sessionDícts = new JSONObject();
                            sessionDícts.put("time", currentTimestamp());
                            sessionDícts.put("session_e","1");
                            logs.put(sessionDícts);
                            if (debugEnabled) {
                                DebugLog.logDebug("BUtility", logs.toString());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String SEND_BEHAVIOR = "";
                        try {
                            SEND_BEHAVIOR = pid + URLEncoder.encode(logs.toString(), "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        if ( SEND_BEHAVIOR != null && SEND_BEHAVIOR.length()>0 ) {
                            PreferenceUtil.putString(context, "BehaviorEnd", SEND_BEHAVIOR);
                        }
                    }else {
                        if (debugEnabled) {
                            DebugLog.logDebug("BUtility", "尚未開始SESSION,不做");
                        }
                    }
                }
            });
            thread.start();
        }
        } catch (Exception e) {
            if (debugEnabled) {
                DebugLog.logDebug("BUtility", "Acme BU error!!!!!!!");
            }
            e.printStackTrace();
        }
    }

//送出SESSION開始
    public synchronized void sendSessionStart() {
        try {
        if (AppConfig.AppPreferences.getBoolean(BundleKeys.PreferenceKeys.BEHAVIOR_FUNCTION_ENABLE, false) && NetworkManager.peekInstance().getTelecomType() == 0) {
            if (this.sessionStarted) {
                return;
            }
            this.sessionStarted = true;

            Thread thread = new Thread(new Runnable() {

                @Override
                public void run() {
                    BehaviorUtility.this.sessionStarted = true;

                    try {
                        String ip = PreferenceUtil.getString(BehaviorUtility.this.context, "BehaviorIP"); //先判斷歷史紀錄檔 IP, Last, end


                        String last = PreferenceUtil.getString(BehaviorUtility.this.context, "BehaviorLastData");

                        String end = PreferenceUtil.getString(BehaviorUtility.this.context, "BehaviorEnd");

                        // Stashed data is sent only when both a host and an end record exist; a
                        // saved batch without an end record waits for a later session start.
                        if ( ip != null && ip.length()>0 && end != null && end.length()>0 ) {
                            //檢查SEND_BEHAVIOR_LAST是否有資料
                            boolean sent = true;

                            if (last != null && last.length() > 0) {

                                if (BehaviorUtility.this.debugEnabled) {
                                    Log.d("BUtility", "last : " + last);
                                }
                                // Stashed data goes to the host recorded when it was saved, not to
                                // the current host.
                                String re = postRequest(ip, last);
                                sent = re != null;
                                if (BehaviorUtility.this.debugEnabled) {
                                    Log.d("BUtility", "last return: " + re);
                                }
                            }


                            //檢查SEND_BEHAVIOR_END是否有資料
                            if (BehaviorUtility.this.debugEnabled) {
                                Log.d("BUtility", "last end : " + end);
                            }

                            // The end record is posted only after the last batch has been
                            // delivered; for example a failed batch post leaves sent false, so re
                            // stays null, nothing is cleared, and both are tried again at the next
                            // session start.
                            String re = sent ? postRequest(ip, end) : null;
                            if (BehaviorUtility.this.debugEnabled) {
                                Log.d("BUtility", "last end return: " + re);
                            }

                            //清除已送出的暫存資料
                            if (re != null) {
                                // BehaviorList is removed as well, so its events are not merged
                                // into a later batch by mergeSavedBehaviors.
                                PreferenceUtil.remove(BehaviorUtility.this.context, "BehaviorList");
                                PreferenceUtil.remove(BehaviorUtility.this.context, "BehaviorIP");
                                PreferenceUtil.remove(BehaviorUtility.this.context, "BehaviorLastData");
                                PreferenceUtil.remove(BehaviorUtility.this.context, "BehaviorEnd");
                            }

                        }else {
                            if (BehaviorUtility.this.debugEnabled) {
                                Log.d("BUtility", "BU no data.");
                            }
                        }
                    } catch (Exception e) {
                        if (BehaviorUtility.this.debugEnabled) {
                            DebugLog.logDebug("BUtility", "Acme BU error!!!!!!!");
                        }
                        e.printStackTrace();
                    }

                    //先送前次log資料,再發SESSION_B
                    String pid = "pid=" + BehaviorUtility.this.context.getString(StringResourceIds.app_pid) + "&org=" + "GPHONE" + "&uid=" + getUserId() + "&log=";
                    JSONArray logs = new JSONArray();
                    try {
                        JSONObject sessionDícts = new JSONObject();
                        sessionDícts.put("time", currentTimestamp());
                        sessionDícts.put("session_b", 1);
                        // collectDeviceInfo catches its own errors, so this puts an empty object
                        // rather than throwing.
                        sessionDícts.put("metrics", collectDeviceInfo(BehaviorUtility.this.context));
                        // "NO" is sent when the client IP is not known.
                        sessionDícts.put("ip", PhoneInfo.clientIp!=null? PhoneInfo.clientIp : "NO");
                        logs.put(sessionDícts);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String SEND_BEHAVIOR = "";
                    try {
                        SEND_BEHAVIOR = pid + URLEncoder.encode(logs.toString(), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    String re = postRequest(getLogUrl(), SEND_BEHAVIOR);
                    if (BehaviorUtility.this.debugEnabled) {
                        DebugLog.logDebug("BUtility", "BEGIN_SESSION發送\n" + logs.toString() + "\nBEGIN_SESSION回傳\n" + re);
                    }
                }
            });
            thread.start();
        }
        } catch (Exception e) {
            if (debugEnabled) {
                DebugLog.logDebug("BUtility", "Acme BU error!!!!!!!");
            }
            e.printStackTrace();
        }
    }

//啟動事件上傳, 依時間間隔啟動上傳事件。由init()觸發
    public void startPeriodicSend() {//上傳事件
        try {
            if ( AppConfig.AppPreferences.getBoolean(BundleKeys.PreferenceKeys.BEHAVIOR_FUNCTION_ENABLE, false) && NetworkManager.peekInstance().getTelecomType() == 0) {
                if (this.sender != null) {
                    this.sender.stop();
                    this.sender = null;
                }
                this.sender = new BehaviorSender();
                Thread senderThread = new Thread(this.sender);
                senderThread.start();
            }
        } catch (Exception e) {
            if (debugEnabled) {
                DebugLog.logDebug("BUtility", "Acme BU error!!!!!!!");
            }
            e.printStackTrace();
        }
    }

//商品群組的異動
//    BEFORE=A:1000,1001@B1:1002,1003,1004@B2:1005,1006
//    AFTER=A:1000,1001,1007,1008@B1:1002,1006@B2:1005,1003,1004
    public synchronized void submitCustomListChanges(String BEFORE, String AFTER) {

        try {
        if (BEFORE ==null || AFTER == null || BEFORE.length()==0 || AFTER.length()==0) {
            return;
        }
        String[] before = BEFORE.split("@");
        String[] after = AFTER.split("@");

        JSONObject events = new JSONObject();
        JSONArray alterArray = new JSONArray();

        for (int i = 0; i < before.length; i++) {
            JSONArray plus = new JSONArray();
            JSONArray minus = new JSONArray();
            String key = before[i].split(":")[0];
            if (key.equals(after[i].split(":")[0])) {//群組名稱要一致
                ArrayList<String> beforeArray;
                // A group with no items, such as "A:", splits to one part only and becomes an
                // empty list.
                if (before[i].split(":").length>1) {
                    beforeArray = new ArrayList<String>(Arrays.asList(before[i].split(":")[1].split(",")));
                }else {
                    beforeArray = new ArrayList<String>();
                }

                ArrayList<String> afterArray;
                if (after[i].split(":").length>1) {
                    afterArray = new ArrayList<String>(Arrays.asList(after[i].split(":")[1].split(",")));
                }else {
                    afterArray = new ArrayList<String>();
                }

                String debugStr = "";

                //找出新增的
                ArrayList<String> addArray = new ArrayList<String>(afterArray);
                addArray.removeAll(beforeArray);
                if ( addArray.size() > 0 ) {
                    for(int j = 0; j< addArray.size();j++){
                        debugStr += addArray.get(j) + ",";
                        plus.put(addArray.get(j));
                    }
                }

                // 找出刪除
                ArrayList<String> intersectionArray = new ArrayList<String>(afterArray);//複製
                intersectionArray.retainAll(beforeArray);//求交集 (兩個都有的)
                beforeArray.removeAll(intersectionArray);//刪除
                debugStr = "";
                if ( beforeArray.size() > 0 ) {
                    for(int j = 0; j< beforeArray.size();j++){
                        debugStr += beforeArray.get(j) + ",";
                        minus.put(beforeArray.get(j));
                    }
                }
                // Groups with no change are left out, so alter lists only the groups that changed.
                if (plus.length() > 0 || minus.length() > 0) {
                    JSONObject singleJ = new JSONObject();
                    singleJ.put("grp_id", key);
                    singleJ.put("add", plus);
                    singleJ.put("del", minus);

                    alterArray.put(singleJ);
                }

            }
        }
        events.put("alter", alterArray);
        // Logged only when at least one group changed; the method lock is reentrant, so the
        // synchronized call on the same instance proceeds.
        if (alterArray.length() > 0) {
            getInstance().logEventWithExtra("GlobalEventEditCustomList", events);
        }

        } catch (Exception e) {
            if (debugEnabled) {
                DebugLog.logDebug("BUtility", "Acme BU error!!!!!!!");
            }
            e.printStackTrace();
        }
    }

    /**
     * Both values are sent as integers in the extra, under the key that RADIO_PLAY maps to; the
     * enable check is left to logEventWithExtra.
     */
    public synchronized void sendRadioPlay(int playOrStop, int device) {
       try {
           JSONObject extra = new JSONObject();
           extra.put("play", playOrStop);
           extra.put("from", device);
           getInstance().logEventWithExtra("RADIO_PLAY",extra);
       } catch (JSONException e) {
         e.printStackTrace();
       }
    }

    //記錄按個股資訊按鈕(五檔、走勢圖...)的情況
    public synchronized void logStockInfoView(Activity activity, String functionID) {
    try {
        if ( !AppConfig.AppPreferences.getBoolean(BundleKeys.PreferenceKeys.BEHAVIOR_FUNCTION_ENABLE, false) ) {
           return;
        }

        if (this.eventsLogArray == null) {
            if (debugEnabled) {
                DebugLog.logDebug("BUtility", "eventsLogArray = new JSONArray();");
            }
            this.eventsLogArray = new JSONArray();
        }

        // A session is started even when no key is mapped, unlike logKey, which first checks the
        // key.
        if (!this.sessionStarted) {
            sendSessionStart(); //若尚未開始連線，則連線 makeSession_b
        }

        if (getBehaviorKey("StockInfoViewSelect") != null && getBehaviorKey("StockInfoViewSelect").length() > 0 ) {                           //如果getBehaviorKey(shortKey)有資料

            String view = getViewCode(activity);//點選時畫面代號
            String key = getBehaviorKey("StockInfoViewSelect");

            if (debugEnabled) {
                DebugLog.logDebug("BUtility", "queue新增(" + key + ")");
            }

            try {
                JSONObject extra = new JSONObject();
                extra.put("view", view);
                extra.put("code", functionID);


                JSONObject singleJ = new JSONObject();
                singleJ.put("key", key);
                singleJ.put("time",currentTimestamp());
                singleJ.put("extra",extra);

                this.eventsLogArray.put(singleJ);

                if (debugEnabled) {
                    DebugLog.logDebug("BUtility", "清單新增 " + singleJ.toString());
                    Toast.makeText(context, singleJ.toString(), Toast.LENGTH_SHORT).show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    } catch (Exception e) {
        if (debugEnabled) {
            DebugLog.logDebug("BUtility", "Acme BU error!!!!!!!");
        }
        e.printStackTrace();
    }

    }
//--呼叫取得行為log功能的應用程式的CONTEXT記錄, 必須先設定才能取值
    public synchronized void logEventWithContext(Context con, String log) {
        try {
            if (con != null) {
                this.context = con;
            }
            logKey(log);
        } catch (Exception e) {
            if (debugEnabled) {
                DebugLog.logDebug("BUtility", "Acme BU error!!!!!!!");
            }
            e.printStackTrace();
        }
    }

//發送log事件
    public synchronized void logKey(String log) {
    try {
        if (!AppConfig.AppPreferences.getBoolean(BundleKeys.PreferenceKeys.BEHAVIOR_FUNCTION_ENABLE, false) || log == null) {
            return;
        }

        if (this.eventsLogArray == null) {
            if (debugEnabled) {
                DebugLog.logDebug("BUtility", "eventsLogArray = new JSONArray();");
            }
            this.eventsLogArray = new JSONArray();
        }

        if (getBehaviorKey(log) != null && getBehaviorKey(log).length() > 0 && !this.sessionStarted) {
            sendSessionStart(); //若尚未開始連線，則連線 makeSession_b
        }

        if (debugEnabled) {
            DebugLog.logDebug("BUtility", "queue新增(" + log + "/" + getBehaviorKey(log) + ")");
        }

        if (getBehaviorKey(log) != null && getBehaviorKey(log).length() > 0 ) {   //如果getBehaviorKey(shortKey)有資料             因有開關可控制
            try {
                JSONObject singleJ = new JSONObject();
                singleJ.put("key", getBehaviorKey(log));
                singleJ.put("time",currentTimestamp());

                this.eventsLogArray.put(singleJ);
                if (debugEnabled) {
                    DebugLog.logDebug("BUtility", "清單新增 " + singleJ.toString());
                    Toast.makeText(context, singleJ.toString(), Toast.LENGTH_SHORT).show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        } catch (Exception e) {
        if (debugEnabled) {
            DebugLog.logDebug("BUtility", "Acme BU error!!!!!!!");
        }
        e.printStackTrace();
        }
    }

//發送log事件, 帶入activity來取得viewCode代號
    public synchronized void logBottomMenuClick(Activity activity, String functionID, int position) {
        try {
            if (!AppConfig.AppPreferences.getBoolean(BundleKeys.PreferenceKeys.BEHAVIOR_FUNCTION_ENABLE, false) ) {
                return;
            }

            if (this.eventsLogArray == null) {
                if (debugEnabled) {
                    DebugLog.logDebug("BUtility", "eventsLogArray = new JSONArray();");
                }
                this.eventsLogArray = new JSONArray();
            }

            if (!this.sessionStarted) {
                sendSessionStart(); //若尚未開始連線，則連線 makeSession_b
            }
            String positionStr = String.valueOf(position + 1);
            if (positionStr.length() < 2) {
                positionStr = "0" + positionStr;
            }

            if (getBehaviorKey("bottomMenuClick") != null && getBehaviorKey("bottomMenuClick").length() > 0) {                           //如果getBehaviorKey(shortKey)有資料

                String key = getBehaviorKey("bottomMenuClick") + positionStr;

                if (debugEnabled) {
                    DebugLog.logDebug("BUtility", "queue新增(" + key + ")");
                }

                try {
                    JSONObject extra = new JSONObject();
                    extra.put("func_code", functionID);
                    extra.put("view", getViewCode(activity));//畫面代號

                    JSONObject singleJ = new JSONObject();
                    singleJ.put("key", key);
                    singleJ.put("time",currentTimestamp());
                    singleJ.put("extra",extra);

                    this.eventsLogArray.put(singleJ);

                    if (debugEnabled) {
                        DebugLog.logDebug("BUtility", "清單新增 " + singleJ.toString());
                        Toast.makeText(context, singleJ.toString(), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            if (debugEnabled) {
                DebugLog.logDebug("BUtility", "Acme BU error!!!!!!!");
            }
            e.printStackTrace();
        }
    }

//發送擴大雙視窗事件
    public synchronized void logDoubleViewExpand(String[] funs, int position, boolean isClick, STKItem item) {
        try {
        if (!AppConfig.AppPreferences.getBoolean(BundleKeys.PreferenceKeys.BEHAVIOR_FUNCTION_ENABLE, false) ) {
            return;
        }

        String key = funs[position];

        String keyName;
        String addKey;
        if (isClick) {
            keyName = "detailFrameDoubleViewExpandTab";
            addKey ="";
        }else {
            keyName = "detailFrameDoubleViewExpandDoubleClick";
            addKey = "";
        }

        if (debugEnabled) {
            DebugLog.logDebug("BUtility", "雙視窗放大 keyName " + keyName + " function " + key);
        }

            if (key.equals("TransactionDetail")) {
                addKey += "11";
            } else if (key.equals("RTDiagram")) {
                addKey += "12";
            } else if (key.equals("TechniqueDiagram")){
                addKey += "13";
            } else if (key.equals("StockInfoMenu")) {
                addKey += "14";
            } else if (key.equals("TrendAnalysis") || key.equals("TrendAnalysisV3")) {
                addKey += "15";
            } else if (key.equals("FinanceAnalysis")){
                addKey += "16";
            } else if (key.equals("DetailQuoteFrame")) {
                addKey += "21";
            } else if (key.equals("BestFiveFrame")) {
                addKey += "22";
            } else if (key.equals("DealVolFrame")){
                addKey += "23";
            } else if (key.equals("NewsList")) {
                addKey += "24";
            } else if (key.equals("AlertNotification")) {
                addKey += "25";
            } else {
                return;
            }


        if (this.eventsLogArray == null) {
            if (debugEnabled) {
                DebugLog.logDebug("BUtility", "eventsLogArray = new JSONArray();");
            }
            this.eventsLogArray = new JSONArray();
        }

        if (!this.sessionStarted) {
            sendSessionStart(); //若尚未開始連線，則連線 makeSession_b
        }
        if (getBehaviorKey(keyName) != null && getBehaviorKey(keyName).length() > 0) {                           //如果getBehaviorKey(shortKey)有資料

            key = getBehaviorKey(keyName) + addKey;

            if (debugEnabled) {
                DebugLog.logDebug("BUtility", "queue新增(" + key + ")");
            }

            try {
                JSONObject singleJ = new JSONObject();
                singleJ.put("key", key);
                singleJ.put("time",currentTimestamp());
                JSONObject extra = new JSONObject();
                // A missing item or field is sent as an empty string, so market and type are
                // always present in the extra.
                extra.put("market", item == null || item.marketType == null ? "" : item.marketType);
                extra.put("type",item == null || item.type==null? "":item.type);
                singleJ.put("extra",extra);
                this.eventsLogArray.put(singleJ);

                if (debugEnabled) {
                    DebugLog.logDebug("BUtility", "清單新增 " + singleJ.toString());
                    Toast.makeText(context, singleJ.toString(), Toast.LENGTH_SHORT).show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        } catch (Exception e) {
            if (debugEnabled) {
                DebugLog.logDebug("BUtility", "Acme BU error!!!!!!!");
            }
            e.printStackTrace();
        }
    }

//發送set_item事件
    public synchronized void logSimpleEvent(String eventKey, String bodyKey, String bodyValue) {
        try {
            JSONObject extra = new JSONObject();
            extra.put(bodyKey, bodyValue);
            getInstance().logEventWithExtra(eventKey, extra);
        } catch (JSONException e) {
            if (debugEnabled) {
                DebugLog.logDebug("BUtility", "Acme BU error!!!!!!!");
            }
            e.printStackTrace();
        }
    }

//發送帶內容物的事件
    public synchronized void logEventWithExtra(String functionID, JSONObject extra) {

        try {
            if (!AppConfig.AppPreferences.getBoolean(BundleKeys.PreferenceKeys.BEHAVIOR_FUNCTION_ENABLE, false) ) {
                return;
            }

            if (getBehaviorKey(functionID) != null && getBehaviorKey(functionID).length() > 0 && !this.sessionStarted) {
                sendSessionStart(); //若尚未開始連線，則連線 makeSession_b
            }

            if (debugEnabled) {
                DebugLog.logDebug("BUtility", "queue新增(" + functionID + "/" + getBehaviorKey(functionID) + ") " + extra.toString());

            }

            if (getBehaviorKey(functionID) != null && getBehaviorKey(functionID).length() > 0 ) {   //如果getBehaviorKey(shortKey)有資料             因有開關可控制

                if (debugEnabled) {
                    DebugLog.logNetwork("Bhav:" + functionID + "/" + getBehaviorKey(functionID));
                }
                try {
                    JSONObject singleJ = new JSONObject();
                    singleJ.put("key", getBehaviorKey(functionID));//use fix key
                    singleJ.put("time",currentTimestamp());
                    singleJ.put("extra",extra);

                    if (this.eventsLogArray == null) {
                        if (debugEnabled) {
                            DebugLog.logDebug("BUtility", "eventsLogArray = new JSONArray();");
                        }
                        this.eventsLogArray = new JSONArray();
                    }

                    this.eventsLogArray.put(singleJ);

                    if (debugEnabled) {
                        DebugLog.logDebug("BUtility", "清單新增 " + singleJ.toString());
                        // Toast.makeText throws a RuntimeException on a thread without a Looper,
                        // so debug toasts from background callers are ignored.
                        try {
                            Toast.makeText(context, singleJ.toString(), Toast.LENGTH_SHORT).show();
                        } catch (RuntimeException e) {
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        } catch (Exception e) {
            if (debugEnabled) {
                DebugLog.logDebug("BUtility", "Acme BU error!!!!!!!");
            }
            e.printStackTrace();
        }
    }

//發送點左選單事件
    public synchronized void logMenuClick(String menuCode) {
        try {
            if (!AppConfig.AppPreferences.getBoolean(BundleKeys.PreferenceKeys.BEHAVIOR_FUNCTION_ENABLE, false) ) {
                return;
            }
            String functionID = null;
            if (menuCode.equals("MENU_I1")) {
                functionID = "00";
            } else if (menuCode.equals("MENU_I2")) {
                functionID = "01";
            } else if (menuCode.equals("MENU_I3")) {
                functionID = "02";
            } else if (menuCode.equals("MENU_I4")){
                functionID = "03";
            } else if (menuCode.equals("MENU_I5")){
                functionID = "04";
            } else if (menuCode.equals("MENU_I6")){
                functionID = "05";
            } else if (menuCode.equals("MENU_I9")){
                functionID = "07";
            } else if (menuCode.equals("MENU_I25")){
                functionID = "08";
            } else if (menuCode.equals("MENU_I15")) {
                functionID = "09";
            } else if (menuCode.equals("MENU_I16")){
                functionID = "10";
            } else if (menuCode.equals("MENU_I18")){
                functionID = "11";
            } else if (menuCode.equals("MENU_I42")){
                functionID = "12";
            } else if (menuCode.equals("MENU_I19")){
                functionID = "13";
            } else if (menuCode.equals("MENU_I37")){
                functionID = "14";
            } else if (menuCode.equals("MENU_I10")) {
                functionID = "15";
            } else if (menuCode.equals("MENU_I22")){
                functionID = "16";
            } else if (menuCode.equals("MENU_I29")){
                functionID = "17";
            } else if (menuCode.equals("MENU_I39")){
                functionID = "18";
            } else if (menuCode.equals("MENU_I30")){
                functionID = "19";
            } else if (menuCode.equals("MENU_I41")){
                functionID = "20";
            } else if (menuCode.equals("MENU_I87")){
                functionID = "21";
            } else if (menuCode.equals("MENU_I7")){
                functionID = "22";
            } else if (menuCode.equals("MENU_ONLINE_OPEN")){
                functionID = "23";
            } else if (menuCode.equals("MENU_MTK_I11")){
                functionID = "25";
            } else if (menuCode.equals("MENU_MTK_GOTRADE")){
                functionID = "26";
            } else {
                return;
            }

            if (this.eventsLogArray == null) {
                if (debugEnabled) {
                    DebugLog.logDebug("BUtility", "eventsLogArray = new JSONArray();");
                }
                this.eventsLogArray = new JSONArray();
            }

            if (!this.sessionStarted) {
                sendSessionStart(); //若尚未開始連線，則連線 makeSession_b
            }

            if (getBehaviorKey("menuClick") != null && getBehaviorKey("menuClick").length() > 0) {                           //如果getBehaviorKey(shortKey)有資料

                String key = getBehaviorKey("menuClick") + functionID;

                if (debugEnabled) {
                    DebugLog.logDebug("BUtility", "queue新增(" + key + ")");
                }

                try {
                    JSONObject singleJ = new JSONObject();
                    singleJ.put("key", key);
                    singleJ.put("time",currentTimestamp());

                    this.eventsLogArray.put(singleJ);

                    if (debugEnabled) {
                        DebugLog.logDebug("BUtility", "清單新增 " + singleJ.toString());
                        Toast.makeText(context, singleJ.toString(), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            if (debugEnabled) {
                DebugLog.logDebug("BUtility", "Acme BU error!!!!!!!");
            }
            e.printStackTrace();
        }
    }

//發送log事件, 但是在名稱後面加上一個數字
    public synchronized void logEventWithIndex(Context context, String functionID, int i) {
        try {
            logEventWithContext(context,functionID+i);
        } catch (Exception e) {
            if (debugEnabled) {
                DebugLog.logDebug("BUtility", "Acme BU error!!!!!!!");
            }
            e.printStackTrace();
        }
    }

//點右捷徑選單事件(尚未實作, 只印除錯訊息)
    public synchronized void logRightMenuClick(String menuCode) {
        try {
            if (debugEnabled) {
                DebugLog.logDebug("BUtility", "(尚未實作)addToQueueWithRightMenuClick " + menuCode );

            }
        } catch (Exception e) {
            if (debugEnabled) {
                DebugLog.logDebug("BUtility", "Acme BU error!!!!!!!");
            }
            e.printStackTrace();
        }
    }

    /**
     * Uses the first id that is present: the account phone, then uniqueID, whose hash method
     * depends on productType, then the trade account's input user id. Any exception gives the
     * fixed value "saException". The result goes into the uid field of each upload.
     */
    public String getUserId(){
        try {
            if ( AccountState.getPhone() != null && AccountState.getPhone().length()>0 ) {
                return buildUserHash(AccountState.getPhone());
            }else if ( CommonInfo.uniqueID != null && CommonInfo.uniqueID.length()>0 ){
                if ( CommonInfo.productType == 100003 ) {
                    return buildUserHash(CommonInfo.uniqueID);
                }else if( CommonInfo.productType == 100001 ){
                    return buildUserHashByType(CommonInfo.uniqueID);
                }else {
                    return buildUserHash(CommonInfo.uniqueID);
                }
            }else {
                return buildUserHash(TradeImpl.accInfo.getInputUserID());
            }
        }catch (Exception ex){
            return "saException";
        }
    }

    //========== 傳送行為內容(定時)
    public class BehaviorSender implements Runnable {
        /**
         * volatile so that stop() called from another thread is seen by the loop.
         */
        private volatile boolean running = true; //volatile同步用的, 用來保證thread安全
        public void stop() { running = false; }
        @Override
        public void run() {
            try {
                if (debugEnabled) {
                    DebugLog.logDebug("BUtility","定時Thread開跑 " + AppConfig.AppPreferences.getInt(BundleKeys.PreferenceKeys.BEHAVIOR_FREQUENCY,updateIntervalSeconds) * 1000);
                }
                while (running) {
                    try {
                        // The interval is read again on each pass, so a changed preference applies
                        // from the next sleep; an interrupt only ends the sleep early.
                        Thread.sleep(AppConfig.AppPreferences.getInt(BundleKeys.PreferenceKeys.BEHAVIOR_FREQUENCY,updateIntervalSeconds) * 1000);//行為記錄時間間隔(秒轉毫秒)
                    } catch (InterruptedException e) {
                    }
                    // Before a session starts, events stay in memory and no upload is tried.
                    if (!sessionStarted) {
                        if (debugEnabled) {
                            DebugLog.logDebug("BUtility", "還沒開始連線 不做SEND_BEHAVIOR");
                        }
                        continue;
                    }
                    if (debugEnabled) {
                        DebugLog.logDebug("BUtility", "準備發送 讀取內容:\n");
                    }

                    JSONArray batch;
                    // Logging methods lock the same instance, so they append to the new array
                    // while this batch is posted outside the lock.
                    synchronized (BehaviorUtility.this) {
                        mergeSavedBehaviors(); //讀出以前暫存的,合併進來
                        batch = eventsLogArray;
                        eventsLogArray = new JSONArray(); //清空
                    }

                    if (batch != null && batch.length() > 0) {
                        // Built on each pass, so a change of user shows in the next upload's uid.
                        String pid = "pid=" + BehaviorUtility.this.context.getString(StringResourceIds.app_pid) + "&org=" + "GPHONE" + "&uid=" + getUserId() + "&log=";
                        JSONArray logs = new JSONArray();
                        try {
                            JSONObject sessionDícts = new JSONObject();
                            sessionDícts.put("session_d", AppConfig.AppPreferences.getInt(BundleKeys.PreferenceKeys.BEHAVIOR_FREQUENCY,updateIntervalSeconds) * 1000 / 1000);
                            logs.put(sessionDícts);

                            JSONObject eventsDícts = new JSONObject();//事件資料中包"events",陣列記錄一連串的event
                            eventsDícts.put("events", batch);
                            logs.put(eventsDícts);
                            if (debugEnabled) {
                                DebugLog.logDebug("BUtility", "物件 =  " + logs.toString());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            String SEND_BEHAVIOR = "";
                            try {
                                SEND_BEHAVIOR = pid + URLEncoder.encode(logs.toString(), "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            String result = postRequest(getLogUrl(), SEND_BEHAVIOR);//每次去拿logUrl
                            // The batch goes back in front of any events logged during the post,
                            // which keeps their order; for example a failed [a,b] plus a newer [c]
                            // gives [a,b,c].
                            if (result == null) { //未送達, 放回清單
                                synchronized (BehaviorUtility.this) {
                                    eventsLogArray = mergeArrays(batch, eventsLogArray);
                                }
                            }
                            if (debugEnabled) {
                                DebugLog.logDebug("BUtility", "SEND_BEHAVIOR發送\n" + SEND_BEHAVIOR + "\nSEND_BEHAVIOR回傳\n" + result);
                            }
                        } catch (Exception e) {
                            // The rethrow reaches the outer catch outside the while loop, which
                            // ends this thread, so uploads stop until startPeriodicSend runs
                            // again.
                            throw e;
                        }
                    }else {
                        if(debugEnabled) {
                            DebugLog.logDebug("BUtility","無資料 不送內容:");
                        }
                    }
                    // Set after each pass, whether or not anything was sent.
                    sendDone = true;
                }
            } catch (Exception e) {
                if (debugEnabled) {
                    DebugLog.logDebug("BUtility", "Acme BU error!!!!!!!");
                }
                e.printStackTrace();
            }
        }
    }
}
