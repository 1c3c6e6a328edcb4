package com.drateto.variable.utility;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import com.google.gson.Gson;
import com.drateto.finance.sqlite.util.CacheUtil;
import com.drateto.finance.sqlite.util.PreferenceStore;
import com.drateto.util.ByteUtil;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.MarketType;
import com.drateto.variable.object.PhoneInfo;
import com.drateto.variable.object.PushConfigure;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.object.SharePreferenceKey;
import com.drateto.variable.object.SystemSettingMode;
import com.drateto.variable.object.mtf.MTF;
import com.drateto.variable.object.mtf.Response_101;
import com.drateto.variable.object.mtf.Response_124;
import com.drateto.variable.object.mtf.Response_201;
import com.drateto.variable.object.trade.TradeImpl;

import app.calnodex.NetworkManager;
import app.calnodex.ResourceIds;
import app.calnodex.StringIds;

import net.lingala.zip4j.ZipFile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtility {
    /**
     * Tables built on first use by their getters. A getter rebuilds its table whenever the table
     * is null or holds no entries, so emptying one with clear() makes the next call reload every
     * layer of it. clearCaches empties configProperties, messageProperties and infoProperties but
     * not behaviorProperties.
     */
    private static Properties configProperties, messageProperties,behaviorProperties, infoProperties;
	/**
	 * Built once, while null, from the cached TRADE_ICON JSON; an empty result stays cached, since
	 * only null triggers a build.
	 */
	private static Properties tradeIconProperties;
	/**
	 * Raw config entries plus downloaded parameter values, keyed by name; created once by
	 * getParamCache and not cleared anywhere in this class.
	 */
	private static ConcurrentHashMap<String, String> paramCache;

    /**
     * Measures how long the view takes to reach its next global layout after this call and logs it
     * under the tag LayoutResponse as text:milliseconds. The start time is taken here, so the
     * figure includes any work the caller does before the layout pass runs.
     */
    public static void logLayoutTime(final String text, final View view) {
        final long time = System.currentTimeMillis();
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on its first callback, so each call logs exactly
                // once; the removal method was renamed at API 16 (JELLY_BEAN), so older releases
                // need the deprecated name.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                Log.d("LayoutResponse", text + ":" + String.valueOf(System.currentTimeMillis() - time));
            }
        });
    }

    /** A debuggable (test) build: pages then tag their views for UI automation (setTestTag). */
    public static boolean isTestMode(Context context) {
        return (context.getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Tags a page's views for UI automation: the root gets tag as its content description, each
     * descendant with an id tag + "_" + the id's resource name (views that have one keep theirs).
     */
    public static void setTestTag(String tag, View view) {
        if (view == null) {
            return;
        }
        // A view that already has a content description keeps it, yet its children are still
        // visited by the recursion below.
        if (view.getContentDescription() == null) {
            if (view.getId() == View.NO_ID) {
                view.setContentDescription(tag);
            } else {
                // getResourceEntryName throws NotFoundException for ids with no resource entry,
                // such as ids generated at runtime, and those views fall back to the bare tag.
                // Example: tag Home on a view whose id entry is title gives Home_title.
                try {
                    view.setContentDescription(tag + "_" + view.getResources().getResourceEntryName(view.getId()));
                } catch (android.content.res.Resources.NotFoundException e) {
                    view.setContentDescription(tag);
                }
            }
        }
        // The recursion walks the whole subtree depth first, so every descendant gets the same tag
        // prefix.
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setTestTag(tag, group.getChildAt(i));
            }
        }
    }

    public static boolean isShowLayoutResponseDebug(Context context) {
        // Read from a boolean resource on each call; nothing is cached here.
        return context.getResources().getBoolean(ResourceIds.IsShowLayoutResponseDebug);
    }

    /**
     * Keeps the search history as one comma-joined preference string, newest first. An empty
     * history becomes just code; a code already present moves to the front; a new code is
     * prepended and the list is capped at 30 entries. A one-entry history (no comma) gets code
     * prepended unless it equals that entry.
     */
    public static void addSearchRecord(Context context, String code) {
        PreferenceStore store = new PreferenceStore(context);
        store.open();
        String savedRecords = store.getString(SharePreferenceKey.BASE_COMMON_SEARCH_VIEW_V2_RECORD, "");
        if (savedRecords.equals("")) {
            store.putString(SharePreferenceKey.BASE_COMMON_SEARCH_VIEW_V2_RECORD, code);
        } else if (savedRecords.indexOf(",") > -1) {
            int i = 0;
            if (Arrays.asList(savedRecords.split(",")).contains(code)) {
                String[] record = savedRecords.split(",");
                List<String> array = new ArrayList<String>(Arrays.asList(record));
                int index = array.indexOf(code);
                // indexOf finds the first match, so only that copy is removed before code is
                // re-inserted at index 0; this branch reorders without trimming to 30.
                array.remove(index);
                array.add(0, code);
                record = array.toArray(new String[array.size()]);
                StringBuilder sb = new StringBuilder();
                while (i < array.size()) {
                    // Blank entries and entries whose text ends in null are dropped while joining.
                    if (record[i] != null && record[i].length() > 0 && !record[i].endsWith("null")) {
                        sb.append(record[i]);
                        sb.append(",");
                    }
                    i++;
                }
                // Every kept entry is followed by a comma, so the last character is removed to
                // leave a plain comma-separated list.
                if (sb.charAt(sb.length() - 1) == ',') {
                    sb = sb.deleteCharAt(sb.length() - 1);
                }
                store.putString(SharePreferenceKey.BASE_COMMON_SEARCH_VIEW_V2_RECORD, sb.toString());
            } else {
                String[] record = savedRecords.split(",");
                List<String> array = new ArrayList<String>(Arrays.asList(record));
                array.add(0, code);
                // Beyond 30 entries the oldest, at the end, are dropped; subList is a view over
                // array, which toArray copies out below.
                if (array.size() > 30) {
                    array = array.subList(0, 30);
                }
                record = array.toArray(new String[array.size()]);
                StringBuilder sb = new StringBuilder();
                while (i < array.size()) {
                    if (record[i] != null && record[i].length() > 0 && !record[i].endsWith("null")) {
                        sb.append(record[i]);
                        sb.append(",");
                    }
                    i++;
                }
                if (sb.charAt(sb.length() - 1) == ',') {
                    sb = sb.deleteCharAt(sb.length() - 1);
                }
                store.putString(SharePreferenceKey.BASE_COMMON_SEARCH_VIEW_V2_RECORD, sb.toString());
            }
        } else if (!savedRecords.equals(code)) {
            String updatedRecords = code + "," + savedRecords;
            store.putString(SharePreferenceKey.BASE_COMMON_SEARCH_VIEW_V2_RECORD, updatedRecords);
        }
    }

    /**
     * Extracts a zip archive with java.util.zip into unZipPath, creating directories as needed. If
     * the target cannot be prepared or the archive cannot be opened, it returns quietly. A failure
     * while extracting stops at that entry, keeps the files already written and still closes the
     * stream.
     */
    public static void unzipFile(String zipPath, String unZipPath) {
        ZipInputStream zis;
        String basePath;
        try {
            File descDir = new File(unZipPath);
            if (!descDir.isDirectory()) {
                descDir.mkdirs();
            }
            // Each entry's canonical path is compared against this canonical base below.
            basePath = descDir.getCanonicalPath();
            zis = new ZipInputStream(new FileInputStream(zipPath));
        } catch (Exception ex) {
            return;
        }

        try {
            try {
                ZipEntry zipfile;
                while ((zipfile = zis.getNextEntry()) != null) {
                    // Entry names are appended to unZipPath by plain concatenation, so unZipPath
                    // needs a trailing separator for entries to land inside it. Without one, an
                    // entry resolves beside the directory and fails the check below.
                    String fileName = unZipPath + zipfile.getName();
                    String entryPath = new File(fileName).getCanonicalPath();
                    // Entries whose canonical path is neither the base directory nor inside it,
                    // for example names whose ../ segments climb out, are skipped instead of
                    // written.
                    if (!entryPath.equals(basePath) && !entryPath.startsWith(basePath + File.separator)) {
                        continue;
                    }
                    if (zipfile.isDirectory()) {
                        File file = new File(fileName);
                        if (!file.isDirectory()) {
                            file.mkdirs();
                        }
                    } else {
                        // Zip entry names separate folders with /, so the parent folder is
                        // everything before the last /. A file can arrive before its folder entry,
                        // hence the mkdirs here.
                        File fileParent = new File(fileName.substring(0, fileName.lastIndexOf("/")));
                        if (!fileParent.exists())
                            fileParent.mkdirs();
                        // false opens the file for overwrite, replacing any file already at that
                        // path.
                        FileOutputStream newfile = new FileOutputStream(fileName, false);
                        try {
                            int i;
                            // ZipInputStream.read returns -1 at the end of the current entry, not
                            // of the archive, so this copies exactly one entry, one byte per call.
                            while ((i = zis.read()) != -1)
                                newfile.write(i);
                            zis.closeEntry();
                        } finally {
                            newfile.close();
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                zis.close();
            }
        } catch (Exception ex) {
            // closing the archive failed
        }
    }


    /**
     * Extracts with zip4j, which also handles encrypted archives. The password is set only when
     * the archive reports encryption, so it must be non-null for encrypted archives and is ignored
     * for plain ones. Any exception is logged under the tag CommonUtility and swallowed, leaving
     * whatever was extracted so far.
     */
    public static void unzipWithPassword(String zipPath, String unZipPath, String password) {
        try {
            File descDir;

            descDir = new File(unZipPath);
            if (!descDir.isDirectory()) {
                descDir.mkdirs();
            }

            ZipFile zipFile = new ZipFile(zipPath);
            if(zipFile.isEncrypted()) {
                zipFile.setPassword(password.toCharArray());
            }

            zipFile.extractAll(unZipPath);
        } catch (Exception ex) {
            Log.e("CommonUtility", "Unzip exception", ex);
        }
    }

    /**
     * Finds the comma-separated menu codes for a stock detail page by trying configuration keys
     * from most to least specific and returning the first key present. With both code and
     * marketType null, the raw parameter map entry is used instead; otherwise marketType must be
     * non-null, as it is compared and switched on. A key that is present but empty yields a
     * one-element array holding an empty string; only the last fallback, the bare key, checks for
     * emptiness and returns null.
     */
    public static String[] getStockDetailMenuCode(Context context, String code, String marketType, String layoutEvnetId) {

        if (marketType == null && code == null) {
            String val = getParamCache(context).get("STOCK_DETAIL_FRAME_V1_MENU_CODE");
            if (val != null && (!val.isEmpty())) {
                return val.split(",");
            } else {
                return null;
            }

        }

        // MarketType.isWarrantItem decides the item part of the keys: warrants share one set of
        // keys under the item name WARRANT, and only non-warrants can get the DELAY part.
        boolean isWarrant = MarketType.isWarrantItem(context, code);
        String itemCode = code;
        String key = "STOCK_DETAIL_FRAME_V1_MENU_CODE";
        // gTimeKey stays empty unless the market is delayed, and the keys using it then start with
        // two underscores. Example: marketType 07, code 123, not delayed, gives
        // __07_123_STOCK_DETAIL_FRAME_V1_MENU_CODE; when delayed it is
        // _DELAY_07_123_STOCK_DETAIL_FRAME_V1_MENU_CODE.
        String gTimeKey = "";
        if (isWarrant) {
            itemCode = "WARRANT";
        } else if (isDelayQuote(marketType)) {
            gTimeKey = "DELAY";
        }


        // With CommonInfo.enableOddQuote set, markets 01 and 02 first try the same ladder of keys
        // with a trailing _ODD; if none of them exists, the plain ladder below runs. Example:
        // marketType 01, code 1234 and layout L try 01_1234_L_STOCK_DETAIL_FRAME_V1_MENU_CODE_ODD
        // first.
        if (CommonInfo.enableOddQuote && (marketType.equals("01") || marketType.equals("02"))) {
            if (getConfigProperties(context).containsKey(String.format("%s_%s_%s_%s_%s", marketType, itemCode, layoutEvnetId, key, "ODD"))) {
                return getConfigProperties(context).getProperty(String.format("%s_%s_%s_%s_%s", marketType, itemCode, layoutEvnetId, key, "ODD")).split(",");
            } else if (getConfigProperties(context).containsKey(String.format("_%s_%s_TOP_%s_%s", itemCode, layoutEvnetId, key, "ODD"))) {
                return getConfigProperties(context).getProperty(String.format("_%s_%s_TOP_%s_%s", itemCode, layoutEvnetId, key, "ODD")).split(",");
            } else if (getConfigProperties(context).containsKey(String.format("_%s_%s_%s_%s_%s", gTimeKey, marketType, itemCode, key, "ODD"))) {
                return getConfigProperties(context).getProperty(String.format("_%s_%s_%s_%s_%s", gTimeKey, marketType, itemCode, key, "ODD")).split(",");
            } else if (getConfigProperties(context).containsKey(String.format("_%s_%s_%s_%s", gTimeKey, marketType, key, "ODD"))) {
                return getConfigProperties(context).getProperty(String.format("_%s_%s_%s_%s", gTimeKey, marketType, key, "ODD")).split(",");
            } else if (getConfigProperties(context).containsKey(String.format("%s_%s_%s_%s", marketType, itemCode, key, "ODD"))) {
                return getConfigProperties(context).getProperty(String.format("%s_%s_%s_%s", marketType, itemCode, key, "ODD")).split(",");
            } else if (getConfigProperties(context).containsKey(String.format("_%s_%s_%s", itemCode, key, "ODD"))) {
                return getConfigProperties(context).getProperty(String.format("_%s_%s_%s", itemCode, key, "ODD")).split(",");
            } else if (getConfigProperties(context).containsKey(String.format("%s_%s_%s", marketType, key, "ODD"))) {
                return getConfigProperties(context).getProperty(String.format("%s_%s_%s", marketType, key, "ODD")).split(",");
            } else if (getConfigProperties(context).containsKey(String.format("%s_%s", key, "ODD"))) {
                return getConfigProperties(context).getProperty(String.format("%s_%s", key, "ODD")).split(",");
            }
        }

        // Plain ladder, most specific first: market plus item plus layout, item plus layout with
        // TOP, delay plus market plus item, delay plus market, market plus item, item, market,
        // then the bare key. The first key that exists wins, even when a later one also exists.
        if (getConfigProperties(context).containsKey(String.format("%s_%s_%s_%s", marketType, itemCode, layoutEvnetId, key))) {
            return getConfigProperties(context).getProperty(String.format("%s_%s_%s_%s", marketType, itemCode, layoutEvnetId, key)).split(",");
        } else if (getConfigProperties(context).containsKey(String.format("_%s_%s_TOP_%s", itemCode, layoutEvnetId, key))) {
            return getConfigProperties(context).getProperty(String.format("_%s_%s_TOP_%s", itemCode, layoutEvnetId, key)).split(",");
        } else if (getConfigProperties(context).containsKey(String.format("_%s_%s_%s_%s", gTimeKey, marketType, itemCode, key))) {
            return getConfigProperties(context).getProperty(String.format("_%s_%s_%s_%s", gTimeKey, marketType, itemCode, key)).split(",");
        } else if (getConfigProperties(context).containsKey(String.format("_%s_%s_%s", gTimeKey, marketType, key))) {
            return getConfigProperties(context).getProperty(String.format("_%s_%s_%s", gTimeKey, marketType, key)).split(",");
        } else if (getConfigProperties(context).containsKey(String.format("%s_%s_%s", marketType, itemCode, key))) {
            return getConfigProperties(context).getProperty(String.format("%s_%s_%s", marketType, itemCode, key)).split(",");
        } else if (getConfigProperties(context).containsKey(String.format("_%s_%s", itemCode, key))) {
            return getConfigProperties(context).getProperty(String.format("_%s_%s", itemCode, key)).split(",");
        } else if (getConfigProperties(context).containsKey(String.format("%s_%s", marketType, key))) {
            return getConfigProperties(context).getProperty(String.format("%s_%s", marketType, key)).split(",");
        } else if (getConfigProperties(context).getProperty(key) != null && (!getConfigProperties(context).getProperty(key).isEmpty()))
            return getConfigProperties(context).getProperty(key).split(",");
        else
            return null;
    }

    /**
     * Reports whether a market's quotes come through a route whose state is not 1, using the route
     * states held by the NetworkManager instance. Markets 07 and 08 check route 2, 09 checks route
     * 1, and 11 to 13 check route 3; any other market is never delayed. The switch throws on a
     * null marketType, and peekInstance must return an instance for the listed markets.
     */
    public static boolean isDelayQuote(String marketType) {
        NetworkManager nm = NetworkManager.peekInstance();
        switch (marketType) {
            case "07":
            case "08":
                return nm.getRouteState(2) != 1;
            case "09":
                return nm.getRouteState(1) != 1;
            case "11":
            case "12":
            case "13":
                return nm.getRouteState(3) != 1;
            default:
                return false;
        }

    }

    /**
     * Finds the menu names paired with getStockDetailMenuCode by a similar ladder of keys. Two
     * differences: a STOCK_DETAIL_FRAME_V1_MENU_NAME_V2 key, when present, overrides every other
     * key, and the item plus layout key here has no TOP part (_item_layout_KEY), while the code
     * ladder uses _item_layout_TOP_KEY. The same null handling and empty-value behavior apply.
     */
    public static String[] getStockDetailMenuName(Context context, String code, String marketType, String layoutEvnetId) {

        if (marketType == null && code == null) {
            String val = getParamCache(context).get("STOCK_DETAIL_FRAME_V1_MENU_NAME");
            if (val != null && (!val.isEmpty())) {
                return val.split(",");
            } else {
                return null;
            }

        }
        boolean isWarrant = MarketType.isWarrantItem(context, code);
        String itemCode = code;
        String gTimeKey = "";
        if (isWarrant) {
            itemCode = "WARRANT";
        } else if (isDelayQuote(marketType)) {
            gTimeKey = "DELAY";
        }

        String key = "STOCK_DETAIL_FRAME_V1_MENU_NAME";

        // V2 is checked before the odd-quote and plain ladders, for every market and item.
        if (getConfigProperties(context).containsKey(String.format("%s_%s", key, "V2"))) {
            return getConfigProperties(context).getProperty(String.format("%s_%s", key, "V2")).split(",");
        } else if (CommonInfo.enableOddQuote && (marketType.equals("01") || marketType.equals("02"))) {
            if (getConfigProperties(context).containsKey(String.format("%s_%s_%s_%s_%s", marketType, itemCode, layoutEvnetId, key, "ODD"))) {
                return getConfigProperties(context).getProperty(String.format("%s_%s_%s_%s_%s", marketType, itemCode, layoutEvnetId, key, "ODD")).split(",");
            } else if (getConfigProperties(context).containsKey(String.format("_%s_%s_TOP_%s_%s", itemCode, layoutEvnetId, key, "ODD"))) {
                return getConfigProperties(context).getProperty(String.format("_%s_%s_TOP_%s_%s", itemCode, layoutEvnetId, key, "ODD")).split(",");
            } else if (getConfigProperties(context).containsKey(String.format("_%s_%s_%s_%s_%s", gTimeKey, marketType, itemCode, key, "ODD"))) {
                return getConfigProperties(context).getProperty(String.format("_%s_%s_%s_%s_%s", gTimeKey, marketType, itemCode, key, "ODD")).split(",");
            } else if (getConfigProperties(context).containsKey(String.format("_%s_%s_%s_%s", gTimeKey, marketType, key, "ODD"))) {
                return getConfigProperties(context).getProperty(String.format("_%s_%s_%s_%s", gTimeKey, marketType, key, "ODD")).split(",");
            } else if (getConfigProperties(context).containsKey(String.format("%s_%s_%s_%s", marketType, itemCode, key, "ODD"))) {
                return getConfigProperties(context).getProperty(String.format("%s_%s_%s_%s", marketType, itemCode, key, "ODD")).split(",");
            } else if (getConfigProperties(context).containsKey(String.format("_%s_%s_%s", itemCode, key, "ODD"))) {
                return getConfigProperties(context).getProperty(String.format("_%s_%s_%s", itemCode, key, "ODD")).split(",");
            } else if (getConfigProperties(context).containsKey(String.format("%s_%s_%s", marketType, key, "ODD"))) {
                return getConfigProperties(context).getProperty(String.format("%s_%s_%s", marketType, key, "ODD")).split(",");
            } else if (getConfigProperties(context).containsKey(String.format("%s_%s", key, "ODD"))) {
                return getConfigProperties(context).getProperty(String.format("%s_%s", key, "ODD")).split(",");
            } else {
                if (getConfigProperties(context).containsKey(String.format("%s_%s_%s_%s", marketType, itemCode, layoutEvnetId, key))) {
                    return getConfigProperties(context).getProperty(String.format("%s_%s_%s_%s", marketType, itemCode, layoutEvnetId, key)).split(",");
                } else if (getConfigProperties(context).containsKey(String.format("_%s_%s_%s", itemCode, layoutEvnetId, key))) {
                    return getConfigProperties(context).getProperty(String.format("_%s_%s_%s", itemCode, layoutEvnetId, key)).split(",");
                } else if (getConfigProperties(context).containsKey(String.format("_%s_%s_%s_%s", gTimeKey, marketType, itemCode, key))) {
                    return getConfigProperties(context).getProperty(String.format("_%s_%s_%s_%s", gTimeKey, marketType, itemCode, key)).split(",");
                } else if (getConfigProperties(context).containsKey(String.format("_%s_%s_%s", gTimeKey, marketType, key))) {
                    return getConfigProperties(context).getProperty(String.format("_%s_%s_%s", gTimeKey, marketType, key)).split(",");
                } else if (getConfigProperties(context).containsKey(String.format("%s_%s_%s", marketType, itemCode, key))) {
                    return getConfigProperties(context).getProperty(String.format("%s_%s_%s", marketType, itemCode, key)).split(",");
                } else if (getConfigProperties(context).containsKey(String.format("_%s_%s", itemCode, key))) {
                    return getConfigProperties(context).getProperty(String.format("_%s_%s", itemCode, key)).split(",");
                } else if (getConfigProperties(context).containsKey(String.format("%s_%s", marketType, key))) {
                    return getConfigProperties(context).getProperty(String.format("%s_%s", marketType, key)).split(",");
                } else if (getConfigProperties(context).getProperty(key) != null && (!getConfigProperties(context).getProperty(key).isEmpty()))
                    return getConfigProperties(context).getProperty(key).split(",");
                else
                    return null;
            }
        } else if (getConfigProperties(context).containsKey(String.format("%s_%s_%s_%s", marketType, itemCode, layoutEvnetId, key))) {
            return getConfigProperties(context).getProperty(String.format("%s_%s_%s_%s", marketType, itemCode, layoutEvnetId, key)).split(",");
        } else if (getConfigProperties(context).containsKey(String.format("_%s_%s_%s", itemCode, layoutEvnetId, key))) {
            return getConfigProperties(context).getProperty(String.format("_%s_%s_%s", itemCode, layoutEvnetId, key)).split(",");
        } else if (getConfigProperties(context).containsKey(String.format("_%s_%s_%s_%s", gTimeKey, marketType, itemCode, key))) {
            return getConfigProperties(context).getProperty(String.format("_%s_%s_%s_%s", gTimeKey, marketType, itemCode, key)).split(",");
        } else if (getConfigProperties(context).containsKey(String.format("_%s_%s_%s", gTimeKey, marketType, key))) {
            return getConfigProperties(context).getProperty(String.format("_%s_%s_%s", gTimeKey, marketType, key)).split(",");
        } else if (getConfigProperties(context).containsKey(String.format("%s_%s_%s", marketType, itemCode, key))) {
            return getConfigProperties(context).getProperty(String.format("%s_%s_%s", marketType, itemCode, key)).split(",");
        } else if (getConfigProperties(context).containsKey(String.format("_%s_%s", itemCode, key))) {
            return getConfigProperties(context).getProperty(String.format("_%s_%s", itemCode, key)).split(",");
        } else if (getConfigProperties(context).containsKey(String.format("%s_%s", marketType, key))) {
            return getConfigProperties(context).getProperty(String.format("%s_%s", marketType, key)).split(",");
        } else if (getConfigProperties(context).getProperty(key) != null && (!getConfigProperties(context).getProperty(key).isEmpty()))
            return getConfigProperties(context).getProperty(key).split(",");
        else
            return null;
    }

    /**
     * Returns whether the base menu code list, read straight from the configuration key without
     * the market, item or layout variants, contains the code 100252. The key must be present,
     * since split is called on its value directly.
     */
    public static boolean hasStockDetailMenu(Activity activity) {
        boolean isFeeUser = false;
        String[] menuCode = getConfigProperties(activity).getProperty("STOCK_DETAIL_FRAME_V1_MENU_CODE").split(",");
        int menuId = 100252;
        if (menuCode != null) {
            for (String code : menuCode) {
                if (code.equals(String.valueOf(menuId))) {
                    isFeeUser = true;
                    break;
                }
            }
        }

        return isFeeUser;
    }

    /**
     * Sets the show mode from SYSTEM_SETTING_SWITCH_MODE. A comma list goes to setMultiShowMode; a
     * single value 0, 1, N1, 2 or 3 becomes both showMode and the one-element showMultiMode, N1
     * meaning mode 1 with isNewOneMode on. A missing key means mode 1. Single values and the
     * missing case store the mode under the ShowMode preference.
     */
    private static void initShowMode(Context context) {
        if (configProperties.getProperty("SYSTEM_SETTING_SWITCH_MODE") != null) {
            if (configProperties.getProperty("SYSTEM_SETTING_SWITCH_MODE").contains(",")) {
                setMultiShowMode(context, configProperties.getProperty("SYSTEM_SETTING_SWITCH_MODE").split(","));
            } else {
                CommonInfo.showMultiMode = new int[1];
                if (configProperties.getProperty("SYSTEM_SETTING_SWITCH_MODE").equals("0")) {
                    CommonInfo.showMode = 0;
                    CommonInfo.showMultiMode[0] = CommonInfo.showMode;
                } else if (configProperties.getProperty("SYSTEM_SETTING_SWITCH_MODE").equals("1") || configProperties.getProperty("SYSTEM_SETTING_SWITCH_MODE").equals("N1")) {
                    CommonInfo.showMode = 1;
                    CommonInfo.showMultiMode[0] = CommonInfo.showMode;
                    if (configProperties.getProperty("SYSTEM_SETTING_SWITCH_MODE").equals("N1")) {
                        CommonInfo.isNewOneMode = true;
                    } else {
                        CommonInfo.isNewOneMode = false;
                    }
                } else if (configProperties.getProperty("SYSTEM_SETTING_SWITCH_MODE").equals("2")) {
                    CommonInfo.showMode = 2;
                    CommonInfo.showMultiMode[0] = CommonInfo.showMode;
                } else if (configProperties.getProperty("SYSTEM_SETTING_SWITCH_MODE").equals("3")) {
                    CommonInfo.showMode = 3;
                    CommonInfo.showMultiMode[0] = CommonInfo.showMode;
                }
                // An unrecognized single value matches no branch: showMultiMode keeps its default
                // 0 and showMode keeps its earlier value, which is stored anyway.
                PreferenceStore pref = new PreferenceStore(context);
                pref.open();
                pref.putInt("ShowMode", CommonInfo.showMode);
            }
        } else {
            CommonInfo.showMultiMode = new int[1];
            CommonInfo.showMode = 1;
            CommonInfo.showMultiMode[0] = CommonInfo.showMode;
            PreferenceStore pref = new PreferenceStore(context);
            pref.open();
            pref.putInt("ShowMode", CommonInfo.showMode);
        }

    }

    /**
     * Chooses the show mode from CommonInfo.developShowMode, which must be non-null. 199 defers to
     * the configuration through initShowMode; 99 restores the stored ShowMode (0 if none) and
     * offers all four modes 0 to 3 without writing the preference; a comma list goes to
     * setMultiShowMode; any other value is parsed like a single SYSTEM_SETTING_SWITCH_MODE value.
     */
    private static void initShowModeByDevelop(Context context) {

        if (CommonInfo.developShowMode.equals("199")) {
            initShowMode(context);
        } else if (CommonInfo.developShowMode.equals("99")) {
            PreferenceStore pref = new PreferenceStore(context);
            pref.open();
            CommonInfo.showMode = pref.getInt("ShowMode", 0);
            CommonInfo.showMultiMode = new int[]{0, 1, 2, 3};
        } else if (CommonInfo.developShowMode.contains(",")) {
            setMultiShowMode(context, CommonInfo.developShowMode.split(","));
        } else {
            CommonInfo.showMultiMode = new int[1];
            if (CommonInfo.developShowMode.equals("0")) {
                CommonInfo.showMode = 0;
                CommonInfo.showMultiMode[0] = CommonInfo.showMode;
            } else if (CommonInfo.developShowMode.equals("1") || CommonInfo.developShowMode.equals("N1")) {
                CommonInfo.showMode = 1;
                CommonInfo.showMultiMode[0] = CommonInfo.showMode;
                if (CommonInfo.developShowMode.equals("N1")) {
                    CommonInfo.isNewOneMode = true;
                } else {
                    CommonInfo.isNewOneMode = false;
                }
            } else if (CommonInfo.developShowMode.equals("2")) {
                CommonInfo.showMode = 2;
                CommonInfo.showMultiMode[0] = CommonInfo.showMode;
            } else if (CommonInfo.developShowMode.equals("3")) {
                CommonInfo.showMode = 3;
                CommonInfo.showMultiMode[0] = CommonInfo.showMode;
            }
            PreferenceStore pref = new PreferenceStore(context);
            pref.open();
            pref.putInt("ShowMode", CommonInfo.showMode);
        }

    }

    //顯示小數點
    public static boolean isFractionShown(Context ctx) {
        // Decimals are shown only in show mode 0, and SHOW_FRACTION set to N, in either letter
        // case, turns them off in every mode.
        String showDecimal = CommonUtility.getConfigProperties(ctx).getProperty("SHOW_FRACTION");
        if (showDecimal != null && showDecimal.equalsIgnoreCase("N")) {
            return false;
        }
        return CommonInfo.showMode == 0;
    }

    //顯示十檔
    public static boolean hasTenPrice(Context context, String marketType, String stockType) {

        // Ten price levels are shown only for market types listed in SHOW_TEN_PRICE, which must be
        // present in the configuration; a null market or stock type, or stock type ZZ, gives false
        // before the configuration is read.
        if (marketType == null || stockType == null || stockType.equals("ZZ"))
            return false;

        String[] market = getConfigProperties(context)
                .getProperty("SHOW_TEN_PRICE").split(",");

        for (String item : market) {
            if (item.equals(marketType))
                return true;
        }

        return false;
    }


    public static boolean isFractionFutureValid(Context ctx, String deal, String marketType) {
        try {
            // True only when decimals are shown, marketType contains .IF and deal is a valid price
            // string for PriceFormatter; any exception on the way is printed and gives false.
            if (isFractionShown(ctx) && CommonUtility.isIndexFuture(marketType)) {
                if (checkValidString(deal)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static final boolean checkValidString(String str) {
        return PriceFormatter.isValid(str);
    }

    /**
     * Splits a stock name into a head and a tail for two-line display, or returns null to keep it
     * on one line. The rules depend on market type, item type and CommonInfo.isNewLaw; item must
     * be non-null, since its type and code are read.
     */
    public static String[] splitStockName(String stockName, String marketType, STKItem item) {
        // Under CommonInfo.isTV the call ends in splitStockNameTv for every market, because the
        // detail variant checks the same flag first.
        if (CommonInfo.isTV) {
            return splitStockNameDetail(stockName, marketType, item);
        }

        if (marketType == null || stockName == null) {
            return null;
        }

        String[] array = new String[2];
        String stockItemType = item.type;

        // Markets 01, 02 and 06 are split only by display width under new-law rules, which needs
        // more than 8 width units; otherwise they stay on one line.
        if (marketType.equals("01") || marketType.equals("02") || marketType.equals("06")) {
            if (CommonInfo.isNewLaw) {
                return splitStockNameNewLaw(stockName);
            }
            return null;
        } else if (marketType.equals("03")) {
            Bundle FOE_Bundle = CommonInfo.FOE_Bundle;
            Bundle f = null;
            if (FOE_Bundle != null) {
                // FOE_F, when the bundle holds it, lists product codes whose names split after
                // their first non-digit run, as checked below.
                f = FOE_Bundle.getBundle("FOE_F");
            }
            // hasNum means the name holds a digit anywhere. strDate is the first run of non-digit
            // characters found anywhere in the name, empty only for an all-digit or empty name.
            // Example: ABC12 gives hasNum true and strDate ABC; 1234 gives an empty strDate.
            Pattern p = Pattern.compile(".*\\d+.*");
            Matcher mr = p.matcher(stockName);
            Pattern pToChars = Pattern.compile("\\D+");
            Matcher m = pToChars.matcher(stockName);
            String strDate = "";
            boolean hasNum = mr.matches();

            if (m.find()) {
                strDate = m.group(0);
            }
            // All-digit names: the first four characters, then at most the next four. Example:
            // 123456789 gives 1234 and 5678, dropping the ninth character; four or fewer
            // characters give null.
            if (strDate.equals("")) {
                int size = stockName.length();
                if (size >= 8) {
                    array[0] = stockName.substring(0, 4);
                    array[1] = stockName.substring(4, 8);
                } else if (size > 4) {
                    array[0] = stockName.substring(0, 4);
                    array[1] = stockName.substring(4, stockName.length());
                } else {
                    return null;
                }
            } else if (hasNum && stockName.contains("/") && stockName.lastIndexOf("/") >= stockName.length() - 3 && !item.code.contains("MTX")) {
                //振興期，129機構法人大額交易
                int split = stockName.lastIndexOf("/");
                split = split - 2;
                if (split > -1) {
                    array[0] = stockName.substring(0, split);
                    array[1] = stockName.substring(split, stockName.length());
                } else {
                    return null;
                }

            } else if (stockName.lastIndexOf(strDate) > -1) {
                if (hasNum) {
                    // Names containing 期 split after the last character that is neither a digit
                    // nor a slash. Example: AB期12 gives AB期 and 12. If no such character exists,
                    // or it is the final character, the last two characters form the tail.
                    if (stockName.indexOf("期") >= 0) {
                        int forwordMonthIdx = -1;
                        for (int i = stockName.length() - 1; i >= 0; i--) {
                            char c = stockName.charAt(i);
                            if (Character.isDigit(c) || c == '/') {
                                continue;
                            } else {
                                forwordMonthIdx = i;
                                break;
                            }
                        }
                        if (forwordMonthIdx < 0 || forwordMonthIdx == stockName.length() - 1) {
                            array[0] = stockName.substring(0, stockName.length() - 2);
                            array[1] = stockName.substring(stockName.length() - 2, stockName.length());
                            return array;
                        }
                        array[0] = stockName.substring(0, forwordMonthIdx + 1);
                        array[1] = stockName.substring(forwordMonthIdx + 1, stockName.length());
                        return array;
                    } else {
                        // foeCode is the product prefix of item.code: a leading * is skipped, and
                        // codes with MTX take three letters while others take two. Examples: *MTX1
                        // gives MTX, *NZP1 gives NZ, AB12 gives AB. The code must be long enough
                        // for these substrings.
                        String foeCode = "";
                        if (item.code.contains("*")) {
                            if (item.code.contains("*MTX")) {
                                foeCode = item.code.substring(1, 4);
                            } else {
                                foeCode = item.code.substring(1, 3);
                            }
                        } else if (item.code.contains("MTX")) {
                            foeCode = item.code.substring(0, 3);

                        } else {
                            foeCode = item.code.substring(0, 2);

                        }
                        // SP products cut after six characters; MTX, codes listed in FOE_F and
                        // codes starting with * cut after the first non-digit run; all others move
                        // their last two characters to the tail.
                        if (foeCode.equals("SP")) {
                            array[0] = stockName.substring(0, 6);
                            array[1] = stockName.substring(6, stockName.length());
                        } else if ((f != null && f.containsKey(foeCode)) || foeCode.equals("MTX")) {
                            array[0] = stockName.substring(0, strDate.length());
                            array[1] = stockName.substring(strDate.length(), stockName.length());
                        } else if (item.code.startsWith("*")) {//  Ex:*NZP11/2
                            array[0] = stockName.substring(0, strDate.length());
                            array[1] = stockName.substring(strDate.length(), stockName.length());
                        } else {
                            array[0] = stockName.substring(0, stockName.length() - 2);
                            array[1] = stockName.substring(stockName.length() - 2, stockName.length());
                        }

                    }
                } else {
                    // No digits at all, so strDate is the whole name and split is its length.
                    // Eight or more characters: item codes with FF on names with a slash cut at 5,
                    // others give characters 0 to 3 and 4 to 7, dropping anything past the eighth.
                    // Five to seven characters cut at 4; shorter names stay on one line.
                    int split = strDate.length();
                    if (split >= 8) {
                        //期貨，價差單(前 3 碼 + 空白) + 5 碼
                        if (item.code.indexOf("FF") > -1 && stockName.contains("/")) {
                            array[0] = stockName.substring(0, 5);
                            array[1] = stockName.substring(5, split);
                        } else {
                            array[0] = stockName.substring(0, 4);
                            array[1] = stockName.substring(4, 8);
                        }
                    } else if (split > 4) {
                        array[0] = stockName.substring(0, 4);
                        array[1] = stockName.substring(4, split);
                    } else {
                        return null;
                    }
                }
            } else {
                return null;
            }

        } else if (marketType.equals("04")) {
            // Market 04 splits at the last underscore, which belongs to neither part. Example:
            // ABC_DEF gives ABC and DEF; a name without an underscore gives null.
            int split = stockName.lastIndexOf("_");
            if (split <= -1) {
                return null;
            }
            array[0] = stockName.substring(0, split);
            array[1] = stockName.substring(split + 1, stockName.length());
        } else if (marketType.equals("07") || marketType.equals("08")) {
            // Item type 01 in markets 07 and 08: a name with 債 or 债 splits right after its last
            // occurrence, the traditional form taking precedence when both appear. Otherwise only
            // new-law rules split it, after the last 國開 or 国开 and, failing that, by width.
            if (stockItemType != null && stockItemType.equals("01")) {
                if (stockName.lastIndexOf("債") <= -1 && stockName.lastIndexOf("债") <= -1) {
                    if (!CommonInfo.isNewLaw) {
                        return null;
                    }
                    // The ternary picks whichever form of the two-character word the name
                    // contains, traditional first; adding 2 then moves the cut past both
                    // characters.
                    int split = stockName.lastIndexOf(stockName.lastIndexOf("國開") == -1 ? "国开" : "國開");
                    if (split <= -1) {
                        return splitStockNameNewLaw(stockName);
                    }
                    split = split + 2;
                    array[0] = stockName.substring(0, split);
                    array[1] = stockName.substring(split, stockName.length());
                } else {
                    int split = (stockName.lastIndexOf("債") == -1 ? stockName.lastIndexOf("债") : stockName.lastIndexOf("債")) + 1;
                    array[0] = stockName.substring(0, split);
                    array[1] = stockName.substring(split, stockName.length());
                }
            } else if (stockItemType != null && (stockItemType.equals("02") || stockItemType.equals("03"))) {
                // ETF goes to the tail: ABCETF gives ABC and ETF. Without ETF, new-law names split
                // by width and the others by the digit-run rule below.
                int split = stockName.lastIndexOf("ETF");
                if (split != -1) {
                    array[0] = stockName.substring(0, split);
                    array[1] = stockName.substring(split, stockName.length());
                } else {
                    if (CommonInfo.isNewLaw) {
                        return splitStockNameNewLaw(stockName);
                    }
                    int size = stockName.length();
                    if (size >= 8) {
                        // Digit-run rule: when the probe character is a digit, the cut moves to
                        // the first non-digit at or after index 4, so a run of digits stays in the
                        // head. At the last index the whole name is tested instead, so digits
                        // running to the final character set cut to size - 1 (an all-digit name
                        // keeps cut at 4), and that one-character tail gives null. Example:
                        // ABC1234XY cuts at 7, giving ABC1234 and XY.
                        if (isDigitsOnly(stockName.substring(3, 4))) {
                            int cut = 4;
                            for (int i = 4; i < size; i++) {
                                if (i + 1 >= size ? !isDigitsOnly(stockName) : !isDigitsOnly(stockName.substring(i, i + 1))) {
                                    cut = i;
                                    break;
                                }
                            }
                            if (cut + 1 == size) {
                                return null;
                            }
                            array[0] = stockName.substring(0, cut);
                            array[1] = stockName.substring(cut, size);
                            return array;
                        }
                        array[0] = stockName.substring(0, 4);
                        array[1] = stockName.substring(4, 8);
                    } else {
                        if (size <= 4) {
                            return null;
                        }
                        // Names of five to seven characters probe index 4, not 3, before the same
                        // digit-run rule; names of four or fewer stay on one line.
                        if (isDigitsOnly(stockName.substring(4, 5))) {
                            int cut = 4;
                            for (int i = 4; i < size; i++) {
                                if (i + 1 >= size ? !isDigitsOnly(stockName) : !isDigitsOnly(stockName.substring(i, i + 1))) {
                                    cut = i;
                                    break;
                                }
                            }
                            if (cut + 1 == size) {
                                return null;
                            }
                            array[0] = stockName.substring(0, cut);
                            array[1] = stockName.substring(cut, size);
                            return array;
                        }
                        array[0] = stockName.substring(0, 4);
                        array[1] = stockName.substring(4, size);
                    }
                }
            } else {
                // Other item types: ZZ stays on one line. The length comes from the trimmed name
                // while substrings index the untrimmed one, and names starting with * or its
                // full-width form keep five characters in the head.
                if (stockItemType != null && stockItemType.equals("ZZ")) {
                    return null;
                }
                int size = stockName.trim().length();
                if (size >= 8) {
                    if (stockName.indexOf("*") != 0 && stockName.indexOf("＊") != 0) {
                        if (isDigitsOnly(stockName.substring(4, 5))) {
                            int cut = 4;
                            for (int i = 4; i < size; i++) {
                                if (i + 1 >= size ? !isDigitsOnly(stockName) : !isDigitsOnly(stockName.substring(i, i + 1))) {
                                    cut = i;
                                    break;
                                }
                            }
                            if (cut + 1 == size) {
                                return null;
                            }
                            array[0] = stockName.substring(0, cut);
                            array[1] = stockName.substring(cut, size);
                            return array;
                        }
                        array[0] = stockName.substring(0, 4);
                        array[1] = stockName.substring(4, 8);
                    } else if (size >= 9) {
                        array[0] = stockName.substring(0, 5);
                        array[1] = stockName.substring(5, 9);
                    } else {
                        array[0] = stockName.substring(0, 5);
                        array[1] = stockName.substring(5, size);
                    }
                } else {
                    if (size <= 4) {
                        return null;
                    }
                    if (stockName.indexOf("*") != 0 && stockName.indexOf("＊") != 0) {
                        if (isDigitsOnly(stockName.substring(4, 5))) {
                            int cut = 4;
                            for (int i = 4; i < size; i++) {
                                if (i + 1 >= size ? !isDigitsOnly(stockName) : !isDigitsOnly(stockName.substring(i, i + 1))) {
                                    cut = i;
                                    break;
                                }
                            }
                            if (cut + 1 == size) {
                                return null;
                            }
                            array[0] = stockName.substring(0, cut);
                            array[1] = stockName.substring(cut, size);
                            return array;
                        }
                        array[0] = stockName.substring(0, 4);
                        array[1] = stockName.substring(4, size);
                    } else {
                        // Starred names need more than five characters to split.
                        if (size <= 5) {
                            return null;
                        }
                        array[0] = stockName.substring(0, 5);
                        array[1] = stockName.substring(5, size);
                    }
                }
            }
        } else if (marketType.equals("09")) {
            // Market 09 under new-law rules: item type 05 with ETF splits before ETF, anything
            // else splits by width; stockItemType must be non-null when the name contains ETF.
            // Without new-law rules names cut at 4 with at most four characters in the tail.
            if (CommonInfo.isNewLaw) {
                int split = stockName.indexOf("ETF");
                if (split <= -1 || !stockItemType.equals("05")) {
                    return splitStockNameNewLaw(stockName);
                }
                array[0] = stockName.substring(0, split);
                array[1] = stockName.substring(split, stockName.length());
            } else {
                int size = stockName.length();
                if (size >= 8) {
                    array[0] = stockName.substring(0, 4);
                    array[1] = stockName.substring(4, 8);
                } else {
                    if (size <= 4) {
                        return null;
                    }
                    array[0] = stockName.substring(0, 4);
                    array[1] = stockName.substring(4, size);
                }
            }
        } else if (marketType.equals("05")) {
            // Market 05 by item type: 01 splits only by new-law width; 02 splits before its first
            // ( and only under new-law rules; 04 splits before the last ADR or else at 4; other
            // types use new-law width or else cut at 4.
            if (stockItemType != null && stockItemType.equals("01")) {
                if (CommonInfo.isNewLaw) {
                    return splitStockNameNewLaw(stockName);
                }
                return null;
            }
            if (stockItemType != null && stockItemType.equals("02")) {
                if (!CommonInfo.isNewLaw || !stockName.contains("(")) {
                    return null;
                }
                int split = stockName.indexOf("(");
                array[0] = stockName.substring(0, split);
                array[1] = stockName.substring(split, stockName.length());
            } else if (stockItemType != null && stockItemType.equals("04")) {
                int split = stockName.lastIndexOf("ADR");
                int size = stockName.length();
                if (split > -1) {
                    array[0] = stockName.substring(0, split);
                    array[1] = stockName.substring(split, size);
                } else if (size >= 8) {
                    array[0] = stockName.substring(0, 4);
                    array[1] = stockName.substring(4, 8);
                } else {
                    if (size <= 4) {
                        return null;
                    }
                    array[0] = stockName.substring(0, 4);
                    array[1] = stockName.substring(4, size);
                }
            } else {
                if (CommonInfo.isNewLaw) {
                    return splitStockNameNewLaw(stockName);
                }
                int size = stockName.length();
                if (size >= 8) {
                    array[0] = stockName.substring(0, 4);
                    array[1] = stockName.substring(4, 8);
                } else {
                    if (size <= 4) {
                        return null;
                    }
                    array[0] = stockName.substring(0, 4);
                    array[1] = stockName.substring(4, size);
                }
            }
        } else if (marketType.equals("10")) {
            // Market 10 under new-law rules: if none of the last four characters is wide, those
            // four form the tail. Example: AB期1234 gives AB期 and 1234. A character counts as wide
            // when its default-charset encoding has as many bytes as that of 難, and the name needs
            // at least four characters here.
            if (CommonInfo.isNewLaw) {
                char[] stringChar = stockName.toCharArray();
                byte[] byteStr = "難".getBytes();
                boolean isC = true;
                int length = stringChar.length;
                for (int i = 1; i <= 4; i++) {
                    String c = String.valueOf(stringChar[length - i]);
                    if (c.getBytes().length == byteStr.length) {
                        isC = false;
                        break;
                    }
                }
                if (isC) {
                    array[0] = stockName.substring(0, stockName.length() - 4);
                    array[1] = stockName.substring(stockName.length() - 4, stockName.length());
                    return array;
                }
                // Otherwise .IF codes of eight or more characters cut at 6, .IO codes split by
                // width, and the rest stay on one line.
                int size = stockName.length();
                if (item.code.contains(".IF")) {
                    if (size >= 8) {
                        array[0] = stockName.substring(0, 6);
                        array[1] = stockName.substring(6, size);
                        return array;
                    }
                    return null;
                }
                if (item.code.contains(".IO")) {
                    return splitStockNameNewLaw(stockName);
                }
                return null;
            }
            // Without new-law rules only .IF codes of eight or more characters split, at 6.
            int size = stockName.length();
            if (!item.code.contains(".IF") || size < 8) {
                return null;
            }
            array[0] = stockName.substring(0, 6);
            array[1] = stockName.substring(6, size);
        } else {
            return null;
        }
        return array;
    }

    public static boolean isSpeechRecognizerAvailable(Activity context, String skin) {
        // Voice search is offered only for skin INTERNET, and then only when some installed
        // activity handles RecognizerIntent.ACTION_RECOGNIZE_SPEECH; every other skin gives false
        // without a query.
        if (skin.equals("INTERNET")) {
            Intent itent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(itent, 0);
            return !(list == null || list.isEmpty());
        } else {
            return false;
        }

    }

    public static boolean isMarketTen(Context context, STKItem item) {
        // True only for market type 10; a null item or null market type gives false.
        boolean isTenMarket = false;
        if (item != null && item.marketType != null) {
            if (item.marketType.equals("10")) {
                isTenMarket = true;
            }
        }
        return isTenMarket;
    }

    public static boolean isSupportedMarket(STKItem item) {
       // True for market types 01, 02 and 06 when the item also has a type; item itself must be
       // non-null.
       return (item.marketType != null && item.type != null &&
                (item.marketType.equals("01") ||
                        item.marketType.equals("02") ||
                        item.marketType.equals("06")));

    }

    public static boolean isIndexFuture(String marketType) {
        // Tests for .IF anywhere in the string; null gives false.
        if (marketType == null) {
            return false;
        }
        return marketType.contains(".IF");
    }

    public static boolean isAlertPushOpen() {
        // Reads the PushConfigure singleton, so it reflects whatever loadPushItems last loaded;
        // the first item of type 02 decides, and with no such item the answer is false.
        for (PushConfigure.PushItem item : PushConfigure.getInstance().getAllPushItem()) {
            if (item.type.equals("02")) {
                return item.open;
            }
        }
        return false;
    }

    /**
     * An item in market 01 or 02 counts as a warrant here when its type is missing from the
     * WARRANT_ITEM list, so the list holds the types that are not treated as warrants. Example:
     * WARRANT_ITEM 01,02 and an item of type 03 give true, type 01 gives false. Other markets, a
     * null type or type ZZ give false; WARRANT_ITEM must be present.
     */
    public static boolean isWarrantItem(Context context, STKItem item) {
        String[] items = getConfigProperties(context).getProperty("WARRANT_ITEM").split(",");
        String marketType = item.marketType;
        if (marketType != null && item.type != null && (marketType.equals("01") || item.marketType.equals("02")) && !item.type.equals("ZZ")) {
            boolean found = false;
            for (int i = 0; i < items.length; i++) {
                if (items[i].equals(item.type)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                return true;
            }
        }
        return false;
    }


    /**
     * Two-line split used for detail pages and by splitStockName under CommonInfo.isTV. It follows
     * splitStockName's per-market rules, but uses splitStockNameTv (more than 12 width units)
     * wherever splitStockName uses the 8-unit new-law split, and where a rule finds no cut it
     * falls through to the final null. item must be non-null, since its type is read before
     * anything else.
     */
    public static String[] splitStockNameDetail(String stockName, String marketType, STKItem item) {
        String[] array = new String[2];
        String stockItemType = item.type;

        // With isTV set every market uses the 12-unit width split and the rules below are skipped.
        if (CommonInfo.isTV) {
            return splitStockNameTv(stockName);
        }

        if (marketType == null) {
            return null;
        }
        // Markets 01, 02 and 06 without new-law rules fall through to null.
        if (marketType.equals("01") || marketType.equals("02") || marketType.equals("06")) {
            if (CommonInfo.isNewLaw) {
                return splitStockNameTv(stockName);
            }
        } else if (marketType.equals("03")) {
            Bundle FOE_Bundle = CommonInfo.FOE_Bundle;
            Bundle f = null;
            if (FOE_Bundle != null) {
                f = FOE_Bundle.getBundle("FOE_F");
            }
            Pattern p = Pattern.compile(".*\\d+.*");
            Matcher mr = p.matcher(stockName);
            Pattern pToChars = Pattern.compile("\\D+");
            Matcher m = pToChars.matcher(stockName);
            String strDate = "";
            boolean hasNum = mr.matches();
            if (m.find()) {
                strDate = m.group(0);
            }
            // All-digit names use the same 4 plus 4 cut as splitStockName; four or fewer
            // characters fall through to null.
            if (strDate.equals("")) {
                int size = stockName.length();

                if (size >= 8) {
                    array[0] = stockName.substring(0, 4);
                    array[1] = stockName.substring(4, 8);
                    return array;
                } else if (size > 4) {
                    array[0] = stockName.substring(0, 4);
                    array[1] = stockName.substring(4, stockName.length());
                    return array;
                }

            } else if (hasNum && stockName.contains("/") && stockName.lastIndexOf("/") >= stockName.length() - 3 && !item.code.contains("MTX")) {
                //振興期，129機構法人大額交易
                int split = stockName.lastIndexOf("/");
                split = split - 2;
                if (split > -1) {
                    array[0] = stockName.substring(0, split);
                    array[1] = stockName.substring(split, stockName.length());
                    return array;
                }

            } else if (stockName.lastIndexOf(strDate) > -1) {
                if (hasNum) {
                    if (stockName.indexOf("期") >= 0) {
                        int forwordMonthIdx = -1;
                        for (int i = stockName.length() - 1; i >= 0; i--) {
                            char c = stockName.charAt(i);
                            if (Character.isDigit(c) || c == '/') {
                                continue;
                            } else {
                                forwordMonthIdx = i;
                                break;
                            }
                        }
                        if (forwordMonthIdx < 0 || forwordMonthIdx == stockName.length() - 1) {
                            array[0] = stockName.substring(0, stockName.length() - 2);
                            array[1] = stockName.substring(stockName.length() - 2, stockName.length());
                            return array;
                        }
                        array[0] = stockName.substring(0, forwordMonthIdx + 1);
                        array[1] = stockName.substring(forwordMonthIdx + 1, stockName.length());
                        return array;
                    } else {
                        String foeCode = "";
                        if (item.code.contains("*")) {
                            if (item.code.contains("*MTX")) {
                                foeCode = item.code.substring(1, 4);
                            } else {
                                foeCode = item.code.substring(1, 3);
                            }
                        } else if (item.code.contains("MTX")) {
                            foeCode = item.code.substring(0, 3);

                        } else {
                            foeCode = item.code.substring(0, 2);

                        }

                        if (foeCode.equals("SP")) {
                            array[0] = stockName.substring(0, 6);
                            array[1] = stockName.substring(6, stockName.length());
                            return array;
                        } else if ((f != null && f.containsKey(foeCode)) || foeCode.equals("MTX")) {
                            array[0] = stockName.substring(0, strDate.length());
                            array[1] = stockName.substring(strDate.length(), stockName.length());
                            return array;
                        } else if (item.code.startsWith("*")) {//  Ex:*NZP11/2
                            array[0] = stockName.substring(0, strDate.length());
                            array[1] = stockName.substring(strDate.length(), stockName.length());
                            return array;
                        } else {
                            array[0] = stockName.substring(0, stockName.length() - 2);
                            array[1] = stockName.substring(stockName.length() - 2, stockName.length());
                            return array;
                        }

                    }

                } else {

                    int size = strDate.length();
                    if (size >= 8) {
                        //期貨，價差單(前 3 碼 + 空白) + 5 碼
                        if (item.code.indexOf("FF") > -1 && stockName.contains("/")) {
                            array[0] = stockName.substring(0, 5);
                            array[1] = stockName.substring(5, size);
                        } else {
                            array[0] = stockName.substring(0, 4);
                            array[1] = stockName.substring(4, 8);
                        }
                        return array;
                    } else if (size > 4) {
                        array[0] = stockName.substring(0, 4);
                        array[1] = stockName.substring(4, size);
                        return array;
                    }

                }

            }

        } else if (marketType.equals("04")) {
            // Market 04 here splits at the last 月, which belongs to neither part: AB月CD gives AB
            // and CD. The underscore rule of splitStockName is not used.
            int split = stockName.lastIndexOf("月");
            if (split > -1) {
                array[0] = stockName.substring(0, split);
                array[1] = stockName.substring(split + 1, stockName.length());
                return array;
            }
        } else if (marketType.equals("07") || marketType.equals("08")) {
            if (stockItemType != null && stockItemType.equals("01")) {
                if (stockName.lastIndexOf("債") > -1 || stockName.lastIndexOf("债") > -1) {
                    int split = (stockName.lastIndexOf("債") == -1 ? stockName.lastIndexOf("债") : stockName.lastIndexOf("債")) + 1;
                    array[0] = stockName.substring(0, split);
                    array[1] = stockName.substring(split, stockName.length());
                    return array;
                }
                // New-law names without 債 split after 國開 or 国开, or else by the 12-unit width.
                if (CommonInfo.isNewLaw) {
                    int split = stockName.lastIndexOf(stockName.lastIndexOf("國開") == -1 ? "国开" : "國開");
                    if (split > -1) {
                        split = split + 2;
                        array[0] = stockName.substring(0, split);
                        array[1] = stockName.substring(split, stockName.length());
                        return array;
                    }
                    return splitStockNameTv(stockName);
                }
            } else if (stockItemType != null && (stockItemType.equals("02") || stockItemType.equals("03"))) {
                int split = stockName.lastIndexOf("ETF");
                if (split != -1) {
                    array[0] = stockName.substring(0, split);
                    array[1] = stockName.substring(split, stockName.length());
                    return array;
                }
                if (CommonInfo.isNewLaw) {
                    return splitStockNameTv(stockName);
                }
                // Names without ETF and without new-law rules use the digit-run rule described in
                // splitStockName.
                int size = stockName.length();
                if (size >= 8) {
                    if (isDigitsOnly(stockName.substring(3, 4))) {
                        int cut = 4;
                        for (int i = 4; i < size; i++) {
                            if (i + 1 >= size ? !isDigitsOnly(stockName) : !isDigitsOnly(stockName.substring(i, i + 1))) {
                                cut = i;
                                break;
                            }
                        }
                        if (cut + 1 == size) {
                            return null;
                        }
                        array[0] = stockName.substring(0, cut);
                        array[1] = stockName.substring(cut, size);
                        return array;
                    }
                    array[0] = stockName.substring(0, 4);
                    array[1] = stockName.substring(4, 8);
                    return array;
                }
                if (size > 4) {
                    if (isDigitsOnly(stockName.substring(4, 5))) {
                        int cut = 4;
                        for (int i = 4; i < size; i++) {
                            if (i + 1 >= size ? !isDigitsOnly(stockName) : !isDigitsOnly(stockName.substring(i, i + 1))) {
                                cut = i;
                                break;
                            }
                        }
                        if (cut + 1 == size) {
                            return null;
                        }
                        array[0] = stockName.substring(0, cut);
                        array[1] = stockName.substring(cut, size);
                        return array;
                    }
                    array[0] = stockName.substring(0, 4);
                    array[1] = stockName.substring(4, size);
                    return array;
                }
            } else if (stockItemType == null || !stockItemType.equals("ZZ")) {
                // Other item types except ZZ use the starred and digit-run rules of
                // splitStockName.
                int size = stockName.trim().length();
                if (size >= 8) {
                    if (stockName.indexOf("*") != 0 && stockName.indexOf("＊") != 0) {
                        if (isDigitsOnly(stockName.substring(4, 5))) {
                            int cut = 4;
                            for (int i = 4; i < size; i++) {
                                if (i + 1 >= size ? !isDigitsOnly(stockName) : !isDigitsOnly(stockName.substring(i, i + 1))) {
                                    cut = i;
                                    break;
                                }
                            }
                            if (cut + 1 == size) {
                                return null;
                            }
                            array[0] = stockName.substring(0, cut);
                            array[1] = stockName.substring(cut, size);
                            return array;
                        }
                        array[0] = stockName.substring(0, 4);
                        array[1] = stockName.substring(4, 8);
                        return array;
                    }
                    if (size >= 9) {
                        array[0] = stockName.substring(0, 5);
                        array[1] = stockName.substring(5, 9);
                        return array;
                    }
                    array[0] = stockName.substring(0, 5);
                    array[1] = stockName.substring(5, size);
                    return array;
                }
                if (size > 4) {
                    if (stockName.indexOf("*") != 0 && stockName.indexOf("＊") != 0) {
                        if (isDigitsOnly(stockName.substring(4, 5))) {
                            int cut = 4;
                            for (int i = 4; i < size; i++) {
                                if (i + 1 >= size ? !isDigitsOnly(stockName) : !isDigitsOnly(stockName.substring(i, i + 1))) {
                                    cut = i;
                                    break;
                                }
                            }
                            if (cut + 1 == size) {
                                return null;
                            }
                            array[0] = stockName.substring(0, cut);
                            array[1] = stockName.substring(cut, size);
                            return array;
                        }
                        array[0] = stockName.substring(0, 4);
                        array[1] = stockName.substring(4, size);
                        return array;
                    }
                    if (size > 5) {
                        array[0] = stockName.substring(0, 5);
                        array[1] = stockName.substring(5, size);
                        return array;
                    }
                }
            }
        } else if (marketType.equals("09")) {
            // Market 09 matches splitStockName, with the 12-unit width split under new-law rules.
            if (CommonInfo.isNewLaw) {
                int split = stockName.indexOf("ETF");
                if (split > -1 && stockItemType.equals("05")) {
                    array[0] = stockName.substring(0, split);
                    array[1] = stockName.substring(split, stockName.length());
                    return array;
                }
                return splitStockNameTv(stockName);
            }
            int size = stockName.length();
            if (size >= 8) {
                array[0] = stockName.substring(0, 4);
                array[1] = stockName.substring(4, 8);
                return array;
            }
            if (size > 4) {
                array[0] = stockName.substring(0, 4);
                array[1] = stockName.substring(4, size);
                return array;
            }
        } else if (marketType.equals("05")) {
            // Item type 02 in market 05 is never split here, while splitStockName splits it before
            // the first ( under new-law rules.
            if (stockItemType != null && stockItemType.equals("01")) {
                if (CommonInfo.isNewLaw) {
                    return splitStockNameTv(stockName);
                }
            } else if (stockItemType == null || !stockItemType.equals("02")) {
                if (stockItemType != null && stockItemType.equals("04")) {
                    int split = stockName.lastIndexOf("ADR");
                    int size = stockName.length();
                    if (split > -1) {
                        array[0] = stockName.substring(0, split);
                        array[1] = stockName.substring(split, size);
                        return array;
                    }
                    if (size >= 8) {
                        array[0] = stockName.substring(0, 4);
                        array[1] = stockName.substring(4, 8);
                        return array;
                    }
                    if (size > 4) {
                        array[0] = stockName.substring(0, 4);
                        array[1] = stockName.substring(4, size);
                        return array;
                    }
                } else {
                    if (CommonInfo.isNewLaw) {
                        return splitStockNameTv(stockName);
                    }
                    int size = stockName.length();
                    if (size >= 8) {
                        array[0] = stockName.substring(0, 4);
                        array[1] = stockName.substring(4, 8);
                        return array;
                    }
                    if (size > 4) {
                        array[0] = stockName.substring(0, 4);
                        array[1] = stockName.substring(4, size);
                        return array;
                    }
                }
            }
        } else if (marketType.equals("10")) {
            // Same market 10 rules as splitStockName, with the 12-unit width split for .IO codes.
            if (CommonInfo.isNewLaw) {

                char[] stringChar = stockName.toCharArray();
                byte[] byteStr = "難".getBytes();
                boolean isC = true;
                int length = stringChar.length;
                for (int i = 1; i <= 4; i++) {
                    String c = String.valueOf(stringChar[length - i]);
                    if (c.getBytes().length == byteStr.length) {
                        isC = false;
                        break;
                    }
                }
                if (isC) {
                    array[0] = stockName.substring(0, stockName.length() - 4);
                    array[1] = stockName.substring(stockName.length() - 4, stockName.length());
                    return array;
                } else {
                    int size = stockName.length();
                    if (item.code.contains(".IF")) {
                        if (size >= 8) {
                            array[0] = stockName.substring(0, 6);
                            array[1] = stockName.substring(6, size);
                            return array;
                        } else {
                            return null;
                        }
                    } else if (item.code.contains(".IO")) {
                        return splitStockNameTv(stockName);
                    } else {
                        return null;
                    }
                }
            } else {
                int size = stockName.length();
                if (item.code.contains(".IF")) {
                    if (size >= 8) {
                        array[0] = stockName.substring(0, 6);
                        array[1] = stockName.substring(6, size);
                        return array;
                    }
                }
            }
        }
        return null;
    }

    public static byte[] copyBytes(byte[] data) {
        // A full copy through copyBytesRange with start 0 and the array length.
        return CommonUtility.copyBytesRange(data, 0, data.length);
    }

    public static byte[] copyBytesRange(byte[] data, int start, int end) {
        // Arrays.copyOfRange needs API 9; older releases copy the whole array.
        if (Build.VERSION.SDK_INT >= 9) {
            return Arrays.copyOfRange(data, start, start + end);
        } else {
            byte[] newData = new byte[data.length];
            System.arraycopy(data, 0, newData, 0, data.length);
            return newData;
        }

    }

    /**
     * Parses a comma list of show modes into CommonInfo.showMultiMode, picks showMode and stores
     * it as the ShowMode preference. An entry with N contributes the number after the N and turns
     * isNewOneMode on; in a list a plain 1 turns it on as well. Example: N1,2,3 gives modes 1, 2
     * and 3 with isNewOneMode on. showMultiMode[2] serves as the fallback on every path, so the
     * list needs at least three entries.
     */
    private static void setMultiShowMode(Context ctx, String[] showModes) {
        boolean hasSetMode = false;

        CommonInfo.showMultiMode = new int[showModes.length];

        CommonInfo.isNewOneMode = false; // ex: N1,N2,3
        for (int i = 0, cnt = showModes.length; i < cnt; i++) {
            //新版股價儀表看盤
            if (showModes[i].indexOf("N") > -1 || showModes[i].equals("1")) {
                if (showModes[i].equals("1")) {
                    CommonInfo.showMultiMode[i] = Integer.parseInt(showModes[i]);
                } else {
                    CommonInfo.showMultiMode[i] = Integer.parseInt(showModes[i].substring(showModes[i].indexOf("N") + 1, showModes[i].length()));
                }
                CommonInfo.isNewOneMode = true;
            } else {
                CommonInfo.showMultiMode[i] = Integer.parseInt(showModes[i]);
            }
            // hasSetMode is set when any entry contains 3, for example 3 or N3.
            if (showModes[i].contains("3")) {
                hasSetMode = true;
            }
        }
        PreferenceStore pref = new PreferenceStore(ctx);
        pref.open();
        // Without a 3 in the list, a stored mode other than 3 is kept if it is one of the listed
        // modes and otherwise replaced by the third listed mode; a stored 3 also falls back to the
        // third listed mode. Example: list 0,1,2 with stored 5 gives 2.
        if (!hasSetMode) {
            int pretype = pref.getInt("ShowMode", CommonInfo.showMultiMode[0]);
            if (pretype != 3) {
                CommonInfo.showMode = pref.getInt("ShowMode", CommonInfo.showMultiMode[2]);

                boolean hasCrossOver = true;
                for (int a = 0, length = CommonInfo.showMultiMode.length; a < length; a++) {
                    if (CommonInfo.showMode == CommonInfo.showMultiMode[a]) {
                        hasCrossOver = false;
                        break;
                    }
                }

                if (hasCrossOver) {
                    CommonInfo.showMode = CommonInfo.showMultiMode[2];
                }
            } else {
                CommonInfo.showMode = CommonInfo.showMultiMode[2];
            }

        } else {

            // With a 3 in the list the stored mode is used as is, defaulting to the third entry; a
            // stored value that cannot be read as an int throws ClassCastException and is replaced
            // by the third entry.
            try {
                CommonInfo.showMode = pref.getInt("ShowMode", CommonInfo.showMultiMode[2]);
            } catch (ClassCastException e) {
                pref.remove("ShowMode");
                pref.putInt("ShowMode", CommonInfo.showMultiMode[2]);
                CommonInfo.showMode = CommonInfo.showMultiMode[2];
            }
        }
        pref.putInt("ShowMode", CommonInfo.showMode);
    }

    private static void loadDefaultSystemSetting(Context ctx) {
        // Applies defaults only on the first run, as tracked by the loadDefaultSystemSetting
        // preference.
        loadDefaultSystemSettingValues(ctx, false);
    }

    /**
     * Writes a default preference for each name in APP_SET_Code, once per install unless
     * isForceInit is set. The flag is cleared before writing, so an exception midway is not
     * retried on the next call. A missing APP_SET_Code yields one empty name, which takes the
     * final string branch.
     */
    public static void loadDefaultSystemSettingValues(Context ctx, boolean isForceInit) {
        PreferenceStore pref = new PreferenceStore(ctx);
        pref.open();
        if (pref.getBoolean("loadDefaultSystemSetting", true) || isForceInit) {
            pref.putBoolean("loadDefaultSystemSetting", false);
            String[] apps = getConfigProperties(ctx).getProperty("APP_SET_Code", "").split(",");
            SystemSettingMode systemSetting = new SystemSettingMode();
            for (int i = 0; i < apps.length; i++) {
                // These names store a boolean default from SystemSettingMode.
                if (apps[i].equals("Screen") || apps[i].equals("FinanceInOut") || apps[i].equals("FinanceKBar") || apps[i].equals("OfflinePushSetting")
                        || apps[i].equals("FlashingItemNameSetting")
                        || apps[i].equals("FinanceListMode") || apps[i].equals("StockDescriptionTagSetting") || apps[i].equals("FinanceLargeOrder") || apps[i].equals("CloudListSetting") || apps[i].equals(SharePreferenceKey.COMMUNITY_SHARE)) {
                    boolean defaultColor = systemSetting.getDefault_Bool(systemSetting.getMODE(apps[i]), ctx);
                    pref.putBoolean(apps[i], defaultColor);
                } else if (apps[i].equals("FinanceListMode")) {
                    String defaultColor = systemSetting.getDefault(systemSetting.getMODE(apps[i]), ctx);
                    pref.putInt(apps[i], Integer.parseInt(defaultColor));
                } else if (apps[i].equals("DownloadSystem")) {
                    pref.putString(apps[i], CommonInfo.versionName);
                } else if (apps[i].equals(SharePreferenceKey.CERTIFICATION_NOTICE_MESSAGE)) {
                    String currentNotice = PreferenceUtil.loadString(ctx, "CertificationNoticeMessage");
                    if (currentNotice != null) {
                        pref.putString(apps[i], currentNotice);
                        PreferenceUtil.delete(ctx, "CertificationNoticeMessage");
                    }
                } else if (apps[i].equals(SharePreferenceKey.AUTO_LOGOUT)) {
                    String currentTime = PreferenceUtil.loadString(ctx, "AUTO_LOGOUT");
                    if (currentTime != null) {
                        pref.putString(apps[i], currentTime);
                        PreferenceUtil.delete(ctx, "AUTO_LOGOUT");
                    }
                } else {
                    String defaultColor = systemSetting.getDefault(systemSetting.getMODE(apps[i]), ctx);
                    // ShowMode stores CommonInfo.showModeDefault as an int, and the skin setting
                    // stores 0 when CommonInfo.noSkinSetting is set, else 2; every other name
                    // stores SystemSettingMode's string default.
                    if (apps[i].equals("ShowMode")) {
                        pref.putInt(apps[i], CommonInfo.showModeDefault);
                    } else if (apps[i].equals(SharePreferenceKey.SKIN_SETTING)) {
                        pref.putInt(apps[i], (CommonInfo.noSkinSetting) ? 0 : 2);
                    } else {
                        pref.putString(apps[i], defaultColor);
                    }
                }
            }
        }
    }

    /** An asset file whole; null when it is missing or unreadable. */
    public static byte[] readAssetFile(Context context, String fileName) {
        // try-with-resources closes the asset stream on every path; the loop copies 4096-byte
        // chunks until read reports no more bytes.
        try (java.io.InputStream in = context.getAssets().open(fileName)) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Reads a file from the app's private files directory in one read, sized by available(); a
     * missing file raises FileNotFoundException, an IOException, so the result is null.
     */
    public static byte[] readFileBytes(Context context, String fileName) {
        byte[] buffer = null;

        try {
            FileInputStream in = context.openFileInput(fileName);
            buffer = new byte[in.available()];
            in.read(buffer);
            in.close();
        } catch (IOException e) {
            return null;
        } catch (NullPointerException e) {
            return null;
        }

        return buffer;
    }

    /**
     * Creates or replaces the private file fileName with data; returns true once written and
     * flushed, false after printing an I/O error.
     */
    public static boolean writeFileBytes(Context context, String fileName, byte[] data) {
        try {
            FileOutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            out.write(data);
            out.flush();
            out.close();

            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Empties the message, config and info tables so their next getters rebuild them from every
     * source, and drops the sound map so loadSoundMap builds it again; the behavior and trade icon
     * tables and the parameter map are kept.
     */
    public static void clearCaches() {
        if (messageProperties != null) messageProperties.clear();
        if (configProperties != null) configProperties.clear();
        if (infoProperties != null) infoProperties.clear();
        CommonInfo.soundMap = null;
    }

    /**
     * Merges key;value lines, separated by CRLF, from a private file into infoProperties,
     * overriding earlier keys. Lines starting with # and lines without exactly one ; are skipped,
     * so a value containing ; is ignored. A missing file changes nothing.
     */
    private static void loadInfoFile(Context context, String fileName, Properties infoProperties) {
        byte[] byteData = CommonUtility.readFileBytes(context, fileName);
        String content = null;
        if (byteData != null) {
            content = ByteUtil.decodeText(byteData);
            String[] line = content.split("\r\n");
            for (int i = 0; i < line.length; i++) {
                if (line[i].startsWith("#")) {
                    continue;
                }
                String[] keyVal = line[i].split(";");
                if (keyVal.length == 2) {
                    infoProperties.setProperty(keyVal[0], keyVal[1]);
                }
            }
        }
    }

    /**
     * Returns null when the asset cannot be opened; BitmapFactory also returns null for data it
     * cannot decode.
     */
    public static Bitmap loadAssetBitmap(Context context, String fileName) {
        AssetManager assetManager = context.getAssets();

        Bitmap bitmap = null;
        try {
            InputStream is = assetManager.open(fileName);
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public static String decodeBytes(byte[] data, int offset, int length) {
        return CacheUtil.decodeRange(data, offset, length);
    }

    public static String bytesToString(byte[] data) {
        // Null-safe wrapper that decodes the whole array.
        if (data == null) {
            return null;
        }
        return decodeBytes(data, 0, data.length);
    }

    /**
     * True when any comma-separated part of target contains any semicolon-separated part of detect
     * as a substring. Example: target AB,CD with detect X;C gives true through CD. A null or blank
     * target gives false; detect must be non-null, and an empty detect, whose single part is the
     * empty string, matches any non-blank target.
     */
    public static boolean containsAny(String target, String detect) {
        if (target != null && !target.trim().equals("")) {
            String[] detects = detect.split(";");
            String[] targets = target.split(",");
            for (String d : detects) {
                for (String t : targets) {
                    if (t.contains(d)) {
                        return true;
                    }
                }
            }
            return false;
        } else {
            return false;
        }
    }

    private static void loadWearInfoConfig(Context context) {
        // Overlays the stored wear text onto the configuration table.
        loadWearInfoText(context, configProperties);
    }

    /**
     * property 檔設定
     */
    private static void loadWearInfoText(Context context, Properties config) {
        // Reads the WEAR_INFO_TEXT preference as newline-separated key=value lines; lines without
        // exactly one = are skipped, so values containing = are dropped here, while parseKeyValue
        // keeps them.
        PreferenceStore store = new PreferenceStore(context);
        store.open();

        if (store.contains(SharePreferenceKey.WEAR_INFO_TEXT)) {
            String keyVal = store.getString(SharePreferenceKey.WEAR_INFO_TEXT, "");
            String[] keyValTemp;
            String[] line = keyVal.split("\n");
            for (int i = 0, cnt = line.length; i < cnt; i++) {
                keyValTemp = line[i].split("=");
                if (keyValTemp.length == 2) {
                    config.setProperty(keyValTemp[0], keyValTemp[1]);
                }
            }
        }
    }

    /**
     * Splits CRLF lines at their first =, so A=b=c stores key A with value b=c; lines without =
     * are ignored, and nothing is trimmed or unescaped.
     */
    private static void parseKeyValue(Properties properties, String data) {
        String[] line = data.split("\r\n");
        for (int i = 0; i < line.length; i++) {
            int kIdx = line[i].indexOf("=");
            if (kIdx != -1) {
                String key = line[i].substring(0, kIdx);
                String val = line[i].substring(kIdx + 1, line[i].length());
                properties.setProperty(key, val);
            }
        }
    }

    /**
     * Returns the realize column names in the user's order. The saved setting holds indices into
     * the INVEST_CALCULATING_REALIZE_DEFAULT_COLUMN_SORT list, in groups of three split by ; with
     * , inside a group, so 0,1,2;3,4 means indices 0 to 4. With no saved setting the default
     * column list is the starting point. The result is then reconciled with the default list's
     * length, saved, and decoded again from the saved setting.
     */
    public static String[] getRealizeColumns(Activity activity) {
        String[] itemsHead = null;
        String saveRealizeColumnSetting = PreferenceUtil.loadString(activity, CommonInfo.prodID + "_RealizeColumnSetting");//原始順序
        if (saveRealizeColumnSetting == null) {
            itemsHead = loadMessageProperties(activity).getProperty("INVEST_CALCULATING_REALIZE_DEFAULT_COLUMN", "").split(",");
        } else {
            String[] realizeInvestColumn = loadMessageProperties(activity).getProperty("INVEST_CALCULATING_REALIZE_DEFAULT_COLUMN_SORT", "").split(",");
            List<String> list = new ArrayList<String>();
            String[] saveRealizeColumn = saveRealizeColumnSetting.split(";");
            for (String item : saveRealizeColumn) {
                String[] arr = item.split(",");
                for (String columnIndex : arr) {
                    // Indices that do not parse or fall outside the list are printed and skipped,
                    // so the decoded list can be shorter than the saved one.
                    try {
                        list.add(realizeInvestColumn[Integer.parseInt(columnIndex)]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            itemsHead = list.toArray(new String[list.size()]);
        }

        String[] defaultRealizeCol = loadMessageProperties(activity).getProperty("INVEST_CALCULATING_REALIZE_DEFAULT_COLUMN", "").split(",");
        // Lengths differ: stored columns found among the defaults keep their order, followed by
        // the unused defaults when fewer columns are stored, or by one empty placeholder per
        // unknown stored column when more are stored. Example: defaults A,B,C,D and stored B,A
        // give B,A,C,D.
        if (itemsHead.length != defaultRealizeCol.length) {
            String[] arrSort = new String[defaultRealizeCol.length];
            List<String> colList = new ArrayList<String>();
            List<String> list = new ArrayList<String>();
            boolean has = false;
            for (int i = 0; i < itemsHead.length; i++) {
                for (int j = 0; j < defaultRealizeCol.length; j++) {
                    if (itemsHead[i].equals(defaultRealizeCol[j])) {
                        // Blanking a matched default keeps it out of the unused defaults appended
                        // below; only the local array is altered.
                        defaultRealizeCol[j] = "";
                        has = true;
                    }
                }
                if (has) {
                    has = false;
                    colList.add(itemsHead[i]);
                } else {
                    if (itemsHead.length >= defaultRealizeCol.length) {
                        if (itemsHead.length > defaultRealizeCol.length) {
                            list.add("");
                        }
                    }

                }

            }
            if (itemsHead.length < defaultRealizeCol.length) {
                for (int i = 0; i < defaultRealizeCol.length; i++) {
                    if (!defaultRealizeCol[i].equals("")) {
                        list.add(defaultRealizeCol[i]);
                    }
                }
            }
            for (int j = 0; j < list.size(); j++) {
                colList.add(list.get(j));
            }

            for (int i = 0; i < defaultRealizeCol.length; i++) {
                // Only as many entries as the default list holds are kept; extras at the end are
                // dropped.
                arrSort[i] = colList.get(i);
            }

            // saveRealizeColumnSort rewrites arrSort in place into index strings, so itemsHead
            // holds indices until the saved setting is decoded again below.
            saveRealizeColumnSort(activity, arrSort);
            itemsHead = arrSort;

        } else {
            boolean needSort = false;
            for (int i = 0; i < defaultRealizeCol.length; i++) {
                for (int j = 0; j < defaultRealizeCol.length; j++) {
                    needSort = !itemsHead[i].equals(defaultRealizeCol[j]);
                }
            }

            if (needSort) {
                String[] arrSort = new String[defaultRealizeCol.length];
                List<String> colList = new ArrayList<String>();
                List<String> list = new ArrayList<String>();
                for (int i = 0; i < itemsHead.length; i++) {
                    for (int j = 0; j < defaultRealizeCol.length; j++) {
                        if (itemsHead[i].equals(defaultRealizeCol[j])) {
                            colList.add(itemsHead[i]);
                        } else {
                            if (itemsHead.length > defaultRealizeCol.length) {
                                list.add("");
                            } else {
                                list.add(defaultRealizeCol[j]);
                            }
                        }
                    }
                }

                for (int j = 0; j < list.size(); j++) {
                    colList.add(list.get(j));
                }

                for (int i = 0; i < defaultRealizeCol.length; i++) {
                    arrSort[i] = colList.get(i);
                }
                saveRealizeColumnSort(activity, arrSort);
                itemsHead = arrSort;
            }
        }

        // When a saved setting exists after the steps above, the result is rebuilt from it, so the
        // returned names come from the sort list in the order just saved.
        saveRealizeColumnSetting = PreferenceUtil.loadString(activity, CommonInfo.prodID + "_RealizeColumnSetting");//排序過
        if (saveRealizeColumnSetting != null) {
            String[] realizeInvestColumn = loadMessageProperties(activity).getProperty("INVEST_CALCULATING_REALIZE_DEFAULT_COLUMN_SORT", "").split(",");
            List<String> list = new ArrayList<String>();
            String[] saveRealizeColumn = saveRealizeColumnSetting.split(";");
            for (String item : saveRealizeColumn) {
                String[] arr = item.split(",");
                for (String columnIndex : arr) {
                    try {
                        list.add(realizeInvestColumn[Integer.parseInt(columnIndex)]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            itemsHead = list.toArray(new String[list.size()]);
        }

        return itemsHead;
    }

    /**
     * Same steps as getRealizeColumns for the unrealize columns, using the
     * INVEST_CALCULATING_UNREALIZE_DEFAULT_COLUMN keys and the prodID_UnrealizeColumnSetting
     * preference.
     */
    public static String[] getUnrealizeColumns(Activity activity) {
        String[] itemsHead = null;
        String saveUnRealizeColumnSetting = PreferenceUtil.loadString(activity, CommonInfo.prodID + "_UnrealizeColumnSetting");//原始順序
        if (saveUnRealizeColumnSetting == null) {
            itemsHead = loadMessageProperties(activity).getProperty("INVEST_CALCULATING_UNREALIZE_DEFAULT_COLUMN", "").split(",");
        } else {
            String[] unRealizeInvestColumn = loadMessageProperties(activity).getProperty("INVEST_CALCULATING_UNREALIZE_DEFAULT_COLUMN_SORT", "").split(",");
            List<String> list = new ArrayList<String>();
            String[] saveUnRealizeColumn = saveUnRealizeColumnSetting.split(";");
            for (String item : saveUnRealizeColumn) {
                String[] arr = item.split(",");
                for (String columnIndex : arr) {
                    try {
                        list.add(unRealizeInvestColumn[Integer.parseInt(columnIndex)]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            itemsHead = list.toArray(new String[list.size()]);
        }

        String[] defaultUnRealizeCol = loadMessageProperties(activity).getProperty("INVEST_CALCULATING_UNREALIZE_DEFAULT_COLUMN", "").split(",");
        if (itemsHead.length != defaultUnRealizeCol.length) {
            String[] arrSort = new String[defaultUnRealizeCol.length];
            List<String> colList = new ArrayList<String>();
            List<String> list = new ArrayList<String>();
            boolean has = false;
            for (int i = 0; i < itemsHead.length; i++) {
                for (int j = 0; j < defaultUnRealizeCol.length; j++) {
                    if (itemsHead[i].equals(defaultUnRealizeCol[j])) {
                        defaultUnRealizeCol[j] = "";
                        has = true;
                    }
                }
                if (has) {
                    has = false;
                    colList.add(itemsHead[i]);
                } else {
                    if (itemsHead.length >= defaultUnRealizeCol.length) {
                        if (itemsHead.length > defaultUnRealizeCol.length) {
                            list.add("");
                        }
                    }

                }

            }
            if (itemsHead.length < defaultUnRealizeCol.length) {
                for (int i = 0; i < defaultUnRealizeCol.length; i++) {
                    if (!defaultUnRealizeCol[i].equals("")) {
                        list.add(defaultUnRealizeCol[i]);
                    }
                }
            }
            for (int j = 0; j < list.size(); j++) {
                colList.add(list.get(j));
            }

            for (int i = 0; i < defaultUnRealizeCol.length; i++) {
                arrSort[i] = colList.get(i);
            }

            // As in getRealizeColumns, arrSort now holds index strings; the decode below turns
            // them back into names.
            saveUnrealizeColumnSort(activity, arrSort);
            itemsHead = arrSort;

        } else {
            boolean needSort = false;
            for (int i = 0; i < defaultUnRealizeCol.length; i++) {
                for (int j = 0; j < defaultUnRealizeCol.length; j++) {
                    needSort = !itemsHead[i].equals(defaultUnRealizeCol[j]);
                }
            }

            if (needSort) {
                String[] arrSort = new String[defaultUnRealizeCol.length];
                List<String> colList = new ArrayList<String>();
                List<String> list = new ArrayList<String>();
                for (int i = 0; i < itemsHead.length; i++) {
                    for (int j = 0; j < defaultUnRealizeCol.length; j++) {
                        if (itemsHead[i].equals(defaultUnRealizeCol[j])) {
                            colList.add(itemsHead[i]);
                        } else {
                            if (itemsHead.length > defaultUnRealizeCol.length) {
                                list.add("");
                            } else {
                                list.add(defaultUnRealizeCol[j]);
                            }
                        }
                    }
                }

                for (int j = 0; j < list.size(); j++) {
                    colList.add(list.get(j));
                }

                for (int i = 0; i < defaultUnRealizeCol.length; i++) {
                    arrSort[i] = colList.get(i);
                }
                saveUnrealizeColumnSort(activity, arrSort);
                itemsHead = arrSort;
            }
        }

        saveUnRealizeColumnSetting = PreferenceUtil.loadString(activity, CommonInfo.prodID + "_UnrealizeColumnSetting");//排序過
        if (saveUnRealizeColumnSetting != null) {
            String[] unRealizeInvestColumn = loadMessageProperties(activity).getProperty("INVEST_CALCULATING_UNREALIZE_DEFAULT_COLUMN_SORT", "").split(",");
            List<String> list = new ArrayList<String>();
            String[] saveRealizeColumn = saveUnRealizeColumnSetting.split(";");
            for (String item : saveRealizeColumn) {
                String[] arr = item.split(",");
                for (String columnIndex : arr) {
                    try {
                        list.add(unRealizeInvestColumn[Integer.parseInt(columnIndex)]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            itemsHead = list.toArray(new String[list.size()]);
        }

        return itemsHead;
    }

    /**
     * Turns column names into their indices in the _SORT list and saves them in groups of three,
     * with ; before every third entry and , otherwise. Example: names at indices 0 to 4 save as
     * 0,1,2;3,4, which the readers split on both separators. A name missing from the list is saved
     * as the name itself, a name listed twice gets its last index, and arrSort is modified in
     * place.
     */
    private static void saveRealizeColumnSort(Activity activity, String[] arrSort) {
        String[] realizeInvestColumn = loadMessageProperties(activity).getProperty("INVEST_CALCULATING_REALIZE_DEFAULT_COLUMN_SORT", "").split(",");

        for (int i = 0; i < arrSort.length; i++) {
            for (int j = 0; j < realizeInvestColumn.length; j++) {
                if (arrSort[i].equals(realizeInvestColumn[j])) {
                    arrSort[i] = Integer.toString(j);//排序
                }
            }
        }

        StringBuffer strBuffer = new StringBuffer();
        for (int i = 0; i < arrSort.length; i++) {
            if (i != 0) {
                if (i % 3 == 0) {
                    strBuffer.append(";");
                } else {
                    strBuffer.append(",");
                }
            }
            strBuffer.append(arrSort[i]);
        }

        PreferenceUtil.saveString(activity, CommonInfo.prodID + "_RealizeColumnSetting", strBuffer.toString()); //真實損益順序
    }

    private static void saveUnrealizeColumnSort(Activity activity, String[] arrSort) {
        // Same encoding for the unrealize columns, saved under the prodID_UnrealizeColumnSetting
        // preference.
        String[] unrealizeInvestColumn = loadMessageProperties(activity).getProperty("INVEST_CALCULATING_UNREALIZE_DEFAULT_COLUMN_SORT", "").split(",");

        for (int i = 0; i < arrSort.length; i++) {
            for (int j = 0; j < unrealizeInvestColumn.length; j++) {
                if (arrSort[i].equals(unrealizeInvestColumn[j])) {
                    arrSort[i] = Integer.toString(j);//排序
                }
            }
        }

        StringBuffer strBuffer = new StringBuffer();
        for (int i = 0; i < arrSort.length; i++) {
            if (i != 0) {
                if (i % 3 == 0) {
                    strBuffer.append(";");
                } else {
                    strBuffer.append(",");
                }
            }
            strBuffer.append(arrSort[i]);
        }

        PreferenceUtil.saveString(activity, CommonInfo.prodID + "_UnrealizeColumnSetting", strBuffer.toString());
    }


    /**
     * Finds where to cut a name of total width length, wide characters counting 2 and others 1,
     * for the 12-unit split. The cut goes after the character that brings the running width to 12;
     * for totals up to 24, when the width reaches 11 and the next character is wide, the cut goes
     * there so that character starts the tail. 0 means no cut, which happens when a wide character
     * carries the width from 11 past 12 on a total above 24.
     */
    public static int findCutIndex(String string, int length) {
        char[] cTemp = string.toCharArray();
        // A character is wide when its default-charset encoding has as many bytes as that of 難.
        byte[] byteStr = "難".getBytes();
        int sum = 0;
        int cutIndex = 0;
        for (int i = 0; i < cTemp.length; i++) {
            String c = String.valueOf(cTemp[i]);
            if (c.getBytes().length == byteStr.length) {
                sum += 2;
            } else {
                sum += 1;
            }
            if (length > 12 && length <= 24) {
                // Example: eleven narrow characters followed by two wide ones total 15; at index
                // 10 the width is 11 and the next character is wide, so the cut is 11.
                if (sum == 11) {
                    // cTemp[i + 1] exists here because only 11 of the more than 12 units have been
                    // counted.
                    String next = String.valueOf(cTemp[i + 1]);
                    if (next.getBytes().length == byteStr.length) {
                        cutIndex = i + 1;
                        break;
                    }
                }
            }
            if (length > 12) {
                if (sum == 12) {
                    cutIndex = i + 1;
                    break;
                }
            }
        }
        return cutIndex;
    }

    /**
     * Cut finder for the 8-unit new-law split, chosen by total width: 9 to 16 units cut where the
     * width reaches 8, or at 7 when the next character is wide; 17 to 20 cut where it first
     * reaches 9 or 10; above 20 cut where it reaches 12, returning 0 when a wide character skips
     * past 12. Example: 18 narrow characters cut at 9.
     */
    public static int findCutIndexByWidth(String string, int length) {
        char[] cTemp = string.toCharArray();
        byte[] byteStr = "難".getBytes();
        int sum = 0;
        int cutIndex = 0;
        for (int i = 0; i < cTemp.length; i++) {
            String c = String.valueOf(cTemp[i]);
            if (c.getBytes().length == byteStr.length) {
                sum += 2;
            } else {
                sum += 1;
            }
            if (length > 8 && length <= 16) {
                if (sum == 7) {
                    String next = String.valueOf(cTemp[i + 1]);
                    if (next.getBytes().length == byteStr.length) {
                        cutIndex = i + 1;
                        break;
                    }
                }
            }
            if (length > 8 && length <= 16) {
                if (sum == 8) {
                    cutIndex = i + 1;
                    break;
                }
            }

            if (length > 16 && length <= 20) {
                if (sum == 9) {
                    cutIndex = i + 1;

                    break;
                }
            }

            if (length > 16 && length <= 20) {
                if (sum == 10) {
                    cutIndex = i + 1;

                    break;
                }
            }

            if (length > 20) {
                if (sum == 12) {
                    cutIndex = i + 1;

                    break;
                }
            }
        }
        return cutIndex;
    }

    public static boolean isDigitsOnly(String str) {
        // Matches ASCII digits only, and the empty string matches; the pattern is compiled on
        // every call.
        String ALPHA_NUMERIC = "[0-9]*";
        return Pattern.compile(ALPHA_NUMERIC).matcher(str).matches();
    }

    public static boolean isPortrait(Activity activity) {
        // Square or undefined orientations give false.
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * 12-unit split: names up to 12 width units stay on one line; longer ones cut where
     * findCutIndex says, or stay on one line when it finds no cut.
     */
    public static String[] splitStockNameTv(String stockName) {
        String[] array = new String[2];
        char[] cTemp = stockName.toCharArray();
        byte[] byteStr = "難".getBytes();
        int sum = 0;
        for (char c : cTemp) {
            if (String.valueOf(c).getBytes().length == byteStr.length) {
                sum += 2;
            } else {
                sum += 1;
            }
        }

        if (sum > 12) {
            int cut = findCutIndex(stockName, sum);
            if (cut > 0) {
                array[0] = stockName.substring(0, cut);
                array[1] = stockName.substring(cut, stockName.length());
            } else {
                return null;
            }
        } else {
            return null;
        }
        return array;
    }

    /**
     * 8-unit split used under new-law rules: names up to 8 width units stay on one line; longer
     * ones cut at findCutIndexByWidth, or stay on one line when it finds no cut.
     */
    public static String[] splitStockNameNewLaw(String stockName) {
        String[] array = new String[2];
        char[] cTemp = stockName.toCharArray();
        byte[] byteStr = "難".getBytes();
        int sum = 0;
        for (char c : cTemp) {
            if (String.valueOf(c).getBytes().length == byteStr.length) {
                sum += 2;
            } else {
                sum += 1;
            }
        }

        if (sum > 8) {
            int cut = findCutIndexByWidth(stockName, sum);
            if (cut > 0) {

                array[0] = stockName.substring(0, cut);
                array[1] = stockName.substring(cut, stockName.length());

            } else {
                return null;
            }
        } else {
            return null;
        }
        return array;
    }

    /**
     * Returns the message table without loading it, so it is null until a message loader has run;
     * formatVolume reads the table this way.
     */
    public synchronized static Properties getMessageProperties() {
        return messageProperties;
    }

    /**
     * Hides the soft keyboard for the view focused in the activity's window; with no focused view
     * nothing happens. input_method is the name of the input method service.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService("input_method");
        View currentView = activity.getWindow().getCurrentFocus();

        if (currentView != null)
            inputManager.hideSoftInputFromWindow(currentView.getWindowToken(), 0);
    }

    /**
     * Hides the keyboard through the given view's window token; a null view does nothing.
     */
    public static void hideKeyboardFor(Activity activity, View view) {
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService("input_method");

        if (view != null)
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Like hideKeyboard, but also tolerates a missing input method manager and uses the activity's
     * focused view.
     */
    public static void hideKeyboardIfFocused(Activity activity) {
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService("input_method");

        if (inputManager != null && activity.getCurrentFocus() != null)
            inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * Hides the keyboard through the decor view's token whenever the input method is active,
     * whichever view holds focus.
     */
    public static void hideKeyboardIfActive(Activity activity) {
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService("input_method");

        if (inputManager.isActive())
            inputManager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    @SuppressLint("NewApi")
    /** The message (UI text) properties; the same table as loadMessageProperties(ctx). */
    public static Properties getMessageProperties(Context ctx) {
        return loadMessageProperties(ctx);
    }

    /** The product configuration; the same table as getConfigProperties(context). */
    public static Properties loadConfigProperties(Context context) {
        return getConfigProperties(context);
    }

    /**
     * Builds the message table in three layers, later ones overriding: the raw message resource,
     * the private file MSG.txt as key;value CRLF lines without # comment handling, and the
     * WEAR_MSG_TEXT preference as key=value CRLF lines. It rebuilds only when the table is null or
     * empty.
     */
    public synchronized static Properties loadMessageProperties(Context ctx) {
        if (messageProperties == null || messageProperties.size() <= 0) {
            if (messageProperties == null) {
                messageProperties = new Properties();
            }
            loadRawProperties(ctx, StringIds.message, messageProperties);
            byte[] byteData = readFileBytes(ctx, "MSG.txt");
            String content;
            if (byteData != null) {
                content = ByteUtil.decodeText(byteData);
                String[] line = content.split("\r\n");
                for (int i = 0; i < line.length; i++) {
                    String[] keyVal = line[i].split(";");
                    if (keyVal.length == 2) {
                        messageProperties.setProperty(keyVal[0], keyVal[1]);
                    }
                }
            }

            PreferenceStore pref = new PreferenceStore(ctx);
            pref.open();
            if (pref.contains(SharePreferenceKey.WEAR_MSG_TEXT)) {
                String keyVal = pref.getString(SharePreferenceKey.WEAR_MSG_TEXT, "");
                String[] keyValTemp;
                String[] line = keyVal.split("\r\n");

                for (int i = 0; i < line.length; i++) {
                    keyValTemp = line[i].split("=");
                    if (keyValTemp.length == 2) {
                        messageProperties.setProperty(keyValTemp[0], keyValTemp[1]);
                    }
                }
            }

        }
        return messageProperties;
    }

    /**
     * Like loadMessageProperties, with the private file key_MSG.txt layered between MSG.txt and
     * the wear text. key takes effect only on a rebuild: once the table holds entries it is
     * returned as is, whatever key is passed.
     */
    @SuppressLint("NewApi")
    public synchronized static Properties loadMessagePropertiesForKey(Context context, String key) {

        if (messageProperties == null || messageProperties.size() <= 0) {
            if (messageProperties == null) {
                messageProperties = new Properties();
            }
            loadRawProperties(context, StringIds.message, messageProperties);
            byte[] byteData = CommonUtility.readFileBytes(context, "MSG.txt");
            String content;
            if (byteData != null) {
                content = ByteUtil.decodeText(byteData);
                String[] line = content.split("\r\n");
                for (int i = 0; i < line.length; i++) {
                    String[] keyVal = line[i].split(";");
                    if (keyVal.length == 2) {
                        messageProperties.setProperty(keyVal[0], keyVal[1]);
                    }
                }
            }

            byteData = CommonUtility.readFileBytes(context, key + "_MSG.txt");
            if (byteData != null) {
                content = ByteUtil.decodeText(byteData);
                String[] line = content.split("\r\n");
                for (int i = 0; i < line.length; i++) {
                    String[] keyVal = line[i].split(";");
                    if (keyVal.length == 2) {
                        messageProperties.setProperty(keyVal[0], keyVal[1]);
                    }
                }
            }
            PreferenceStore pref = new PreferenceStore(context);
            pref.open();
            if (pref.contains(SharePreferenceKey.WEAR_MSG_TEXT)) {
                String keyVal = pref.getString(SharePreferenceKey.WEAR_MSG_TEXT, "");
                String[] keyValTemp;
                String[] line = keyVal.split("\r\n");
                for (int i = 0; i < line.length; i++) {
                    keyValTemp = line[i].split("=");
                    if (keyValTemp.length == 2) {
                        messageProperties.setProperty(keyValTemp[0], keyValTemp[1]);
                    }
                }
            }
        }
        return messageProperties;
    }

    /**
     * The info table without a product-specific INFO file.
     */
    @SuppressLint("NewApi")
    public synchronized static Properties getInfoProperties(Context context) {
        return loadInfoProperties(context, null);
    }

    /**
     * Builds the info table: the raw config resource, then each cached parameter item named by the
     * ParamList response, then INFO.txt and its companion files, then the wear text. Afterwards
     * the same table drives the push items, the market web view mode, the map support flag and the
     * show mode. Cached items other than Message are written to configProperties as well, so when
     * such items exist getConfigProperties must already have created that table.
     */
    @SuppressLint("NewApi")
    public synchronized static Properties loadInfoProperties(Context ctx, String key) {
        if (infoProperties == null || infoProperties.size() <= 0) {
            if (infoProperties == null) {
                infoProperties = new Properties();
            }
            loadRawProperties(ctx, StringIds.config, infoProperties);

            byte[] data = CacheUtil.readData(ctx, MTF.getApiFileContent(MTF.Api.ParamList));

            if (data != null) {
                Gson gson = new Gson();
                String json = CacheUtil.decodeString(data);
                Response_201 list = gson.fromJson(json, Response_201.class);
                // Each listed key names another cached JSON object whose values are applied one by
                // one; an item that fails to parse is printed and skipped.
                if (list.list != null) {
                    for (int i = 0; i < list.list.size(); i++) {
                        final String itemKey = list.list.get(i).key;
                        final byte[] dataItem = CacheUtil.readData(ctx, list.list.get(i).key);

                        if (dataItem != null) {

                            String itemJson = CacheUtil.decodeString(dataItem);

                            try {
                                JSONObject obj = new JSONObject(itemJson);
                                Iterator<?> iterator = obj.keys();
                                while (iterator.hasNext()) {
                                    String k = (String) iterator.next();
                                    String v = obj.optString(k);
                                    // The Message item feeds TradeImpl.accInfo's message
                                    // replacements instead of the property tables.
                                    switch (itemKey) {
                                        case "Message":
                                            TradeImpl.accInfo.replaceMessage(k, v);
                                            break;
                                        default:
                                            configProperties.setProperty(k, v);
                                            infoProperties.setProperty(k, v);
                                            break;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                }
            }


            loadInfoTxt(ctx, infoProperties, key);
            loadWearInfoText(ctx, infoProperties);
            // Push items are rebuilt from this table, replacing the ones getConfigProperties
            // loaded from the configuration.
            loadPushItems(ctx, infoProperties);
            updateMarketInfoWebViewMode(infoProperties);
            // Only the legacy maps class is probed here, while getConfigProperties also tries
            // SupportMapFragment, so a rebuild here can set the flag to false after the
            // configuration set it to true.
            CommonInfo.isSupportGoogleMap = true;
            try {
                Class.forName("com.google.android.maps.MapActivity");
            } catch (Exception ex) {
                CommonInfo.isSupportGoogleMap = false;
            }
            // The show mode is derived again each time either table is rebuilt.
            initShowModeByDevelop(ctx);
        }

        return infoProperties;
    }

    /**
     * Converts a value into something org.json accepts: null becomes JSONObject.NULL, JSON values
     * pass through, collections and maps are wrapped, arrays are converted element by element,
     * boxed primitives and strings pass through, and other java.* objects become their toString
     * text. Any other type, or a failure, gives null.
     */
    private static Object toJSONValue(Object object){
        try {
            if (object == null) return JSONObject.NULL;
            if (object instanceof JSONArray || object instanceof JSONObject) return object;
            if (object.equals(JSONObject.NULL)) return object;
            if (object instanceof Collection) return new JSONArray((Collection) object);
            if (object.getClass().isArray())
            {
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < Array.getLength(object); i++)
                {
                    jsonArray.put(toJSONValue(Array.get(object, i)));
                }
                return jsonArray;
            }
            if (object instanceof Map) return new JSONObject((Map) object);
            if (object instanceof Boolean || object instanceof Byte || object instanceof Character ||
                    object instanceof Double || object instanceof Float || object instanceof Integer ||
                    object instanceof Long || object instanceof Short || object instanceof String) return object;
            if (object.getClass().getPackage().getName().startsWith("java.")) return object.toString();
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    /**
     * Puts value under key according to its declared type. Arrays become a JSONArray of their
     * elements as they are; a Bundle becomes an object of converted values; a non-empty Map or
     * HashMap becomes an object of its raw values; String, int, float, double, boolean, long and
     * Boolean are put directly. Other types, including boxed Integer or Long, are left out. Null
     * arrays and null Bundles write nothing, while a Map type needs a non-null value.
     */
    public static void putJsonValue(Object value, Class<?> type, JSONObject json, String key) {
        if (type.isArray()) {
            if (value != null) {
                int length = Array.getLength(value);
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < length; i++) {
                    jsonArray.put(Array.get(value, i));
                }
                try {
                    json.put(key, jsonArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (!type.equals(String.class) && !type.equals(int.class) && !type.equals(float.class) && !type.equals(double.class)
                && !type.equals(boolean.class) && !type.equals(long.class) && !type.equals(Boolean.class)) {
            if (type.equals(Bundle.class)) {
                try {
                    JSONObject bundleJson = new JSONObject();
                    if (value != null) {
                        Bundle bundle = (Bundle) value;
                        for (String bundleKey : bundle.keySet()) {
                            bundleJson.put(bundleKey, toJSONValue(bundle.get(bundleKey)));
                        }
                        json.put(key, bundleJson);
                    }
                } catch (Exception e) {
                    // ignored
                }
            } else if (type.equals(Map.class) || type.equals(HashMap.class)) {
                Set keySet = ((Map) value).keySet();
                Object[] keys = keySet.toArray();
                if (keySet.size() > 0) {
                    JSONObject mapJson = new JSONObject();
                    for (int i = 0; i < keys.length; i++) {
                        try {
                            mapJson.put(String.valueOf(keys[i]), ((Map) value).get(keys[i]));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        json.put(key, mapJson);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            try {
                json.put(key, value);
            } catch (Exception e) {
                // ignored
            }
        }
    }

    /**
     * Layers INFO.txt, as key;value CRLF lines with # comments skipped, into infoProperties, then
     * key_INFO.txt when key is given, then CUSTOMIZE_INFO.txt, each overriding the last. Without
     * INFO.txt only the key file is read.
     */
    private static void loadInfoTxt(Context context, Properties infoProperties, String key) {
        byte[] byteData = CommonUtility.readFileBytes(context, "INFO.txt");
        String content;
        String[] line;
        String[] keyVal;
        if (byteData != null) {
            content = ByteUtil.decodeText(byteData);
            line = content.split("\r\n");
            for (int i = 0; i < line.length; i++) {
                if (line[i].startsWith("#")) {
                    continue;
                }
                keyVal = line[i].split(";");
                if (keyVal.length == 2) {
                    infoProperties.setProperty(keyVal[0], keyVal[1]);
                    // An APP_SET_Code without FlashingItemNameSetting turns that preference off.
                    if (keyVal[0].equals("APP_SET_Code") && !keyVal[1].contains("FlashingItemNameSetting")) {
                        PreferenceStore pref = new PreferenceStore(context);
                        pref.open();
                        pref.putBoolean("FlashingItemNameSetting", false);
                    }
                }
            }
            if (!TextUtils.isEmpty(key)) {
                loadInfoFile(context, key + "_INFO.txt", infoProperties);
            }
            loadInfoFile(context, "CUSTOMIZE_INFO.txt", infoProperties);
        } else if (!TextUtils.isEmpty(key)) {
            loadInfoFile(context, key + "_INFO.txt", infoProperties);
        }

    }

    public static void clearInfoProperties() {
        // Empties the info table so the next loadInfoProperties rebuilds it; entries already
        // copied into the config table stay there.
        if (infoProperties != null) {
            infoProperties.clear();
        }
    }

    /**
     * Merges a raw resource into properties. From API 9 it is read as UTF-8 with Properties.load,
     * which handles comments, escapes and both = and : separators; older releases decode the bytes
     * with ByteUtil and split lines at the first =. The stream is closed on both paths.
     */
    private static void loadRawProperties(Context context, int resourceId, Properties properties) {
        InputStream in = context.getResources().openRawResource(resourceId);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            InputStreamReader reader = null;
            try {
                reader = new InputStreamReader(in, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            try {
                // The reader is null only if UTF-8 were unsupported; the byte stream is then
                // loaded by Properties.load as ISO 8859-1.
                if (reader == null) {
                    properties.load(in);
                } else {
                    properties.load(reader);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            try {
                ByteArrayOutputStream os = new ByteArrayOutputStream();

                byte[] buffer = new byte[4096];
                int len = 0;

                while ((len = in.read(buffer, 0, buffer.length)) != -1) {
                    os.write(buffer, 0, len);
                }

                buffer = os.toByteArray();

                String content = ByteUtil.decodeText(buffer);
                parseKeyValue(properties, content);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        closeQuietly(in);
    }

    /**
     * Reads a raw resource into the map with the simple line parser on every API level, so unlike
     * loadRawProperties on current releases a # line holding = becomes an entry, and escapes or :
     * separators are kept literally.
     */
    private static void loadRawMap(Context context, int resourceId, ConcurrentHashMap<String, String> res) {
        InputStream in = context.getResources().openRawResource(resourceId);
        try {
            ByteArrayOutputStream os = new ByteArrayOutputStream();

            byte[] buffer = new byte[4096];
            int len = 0;

            while ((len = in.read(buffer, 0, buffer.length)) != -1) {
                os.write(buffer, 0, len);
            }

            buffer = os.toByteArray();

            String content = ByteUtil.decodeText(buffer);
            parseKeyValueToMap(res, content);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(in);
        }
    }

    private static void closeQuietly(InputStream in) {
        // Closes the stream, printing any IOException instead of throwing it.
        try {
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Lines are split on CRLF only, so a file with bare line-feed endings is read as one line and
     * yields at most one entry; each line splits at its first =.
     */
    private static void parseKeyValueToMap(ConcurrentHashMap<String, String> res, String data) {
        String[] line = data.split("\r\n");
        for (int i = 0, len = line.length; i < len; i++) {
            int kIdx = line[i].indexOf("=");
            if (kIdx != -1) {
                String key = line[i].substring(0, kIdx);
                String val = line[i].substring(kIdx + 1, line[i].length());
                res.put(key, val);
            }
        }
    }

    /**
     * Builds the configuration table when null or empty: raw config resource, then the cached
     * parameter items named by ParamList, then the stored wear text. From it come the push items,
     * the web view mode, isNewLaw (true unless the key is present and not Y) and the map support
     * flag; it also writes the ad switch, the telephone preferences, the one-time setting defaults
     * and the show mode. Nested calls back into this method, such as from
     * loadDefaultSystemSetting, find the table already filled by the raw resource and return it
     * without rebuilding.
     */
    @SuppressLint("NewApi")
    public static Properties getConfigProperties(Context context) {
        if (configProperties == null || configProperties.size() <= 0) {
            if (configProperties == null) {
                configProperties = new Properties();
            }
            loadRawProperties(context, StringIds.config, configProperties);

            byte[] data = CacheUtil.readData(context, MTF.getApiFileContent(MTF.Api.ParamList));
            if (data != null) {
                Gson gson = new Gson();
                String json = CacheUtil.decodeString(data);
                Response_201 list = gson.fromJson(json, Response_201.class);
                if (list.list != null) {
                    for (int i = 0; i < list.list.size(); i++) {
                        byte[] dataItem = CacheUtil.readData(context, list.list.get(i).key);
                        if (dataItem != null) {
                            String itemJson = CacheUtil.decodeString(dataItem);

                            try {
                                JSONObject obj = new JSONObject(itemJson);
                                Iterator<?> iterator = obj.keys();
                                while (iterator.hasNext()) {
                                    String k = (String) iterator.next();
                                    String v = obj.optString(k);
                                    configProperties.setProperty(k, v);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
            loadWearInfoConfig(context);
            loadPushConfig(context);
            updateMarketInfoMode();
            CommonInfo.isNewLaw = getBooleanConfig("isNewLaw", true);

            CommonInfo.isSupportGoogleMap = true;
            try {
                Class.forName("com.google.android.maps.MapActivity");
            } catch (Exception ex) {
                CommonInfo.isSupportGoogleMap = false;
            }

            // The newer maps library counts too: if SupportMapFragment loads, maps are supported.
            if (!CommonInfo.isSupportGoogleMap) {
                try {
                    Class.forName("com.google.android.gms.maps.SupportMapFragment");
                    CommonInfo.isSupportGoogleMap = true;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // A stored ad server address forces SHOW_ADS to Y whatever the configuration says.
            if (PreferenceUtil.loadBytes(context, CommonInfo.prodID + "_ADSERVER_IP") != null) {
                configProperties.setProperty("SHOW_ADS", "Y");
            }

            PreferenceStore pref = new PreferenceStore(context);
            pref.open();
            // The service number is mirrored under both preference names, SERVICE_TEL taking
            // precedence over CSTel when both keys exist; the order number likewise, ORDER_TEL
            // over OrderTel, and it is also saved through PreferenceUtil.
            if (configProperties.containsKey("SERVICE_TEL")) {
                String serviceTel = configProperties.getProperty("SERVICE_TEL");
                pref.putString("SERVICE_TEL", serviceTel);
                pref.putString("CSTel", serviceTel);
            } else if (configProperties.containsKey("CSTel")) {
                String csTel = configProperties.getProperty("CSTel");
                pref.putString("SERVICE_TEL", csTel);
                pref.putString("CSTel", csTel);
            }

            if (configProperties.containsKey("ORDER_TEL")) {
                String orderTel = configProperties.getProperty("ORDER_TEL");
                pref.putString("ORDER_TEL", orderTel);
                pref.putString("OrderTel", orderTel);
                PreferenceUtil.saveString(context, "OrderTel", orderTel);
            } else if (configProperties.containsKey("OrderTel")) {
                String orderTel = configProperties.getProperty("OrderTel");
                pref.putString("ORDER_TEL", orderTel);
                pref.putString("OrderTel", orderTel);
                PreferenceUtil.saveString(context, "OrderTel", orderTel);
            }

            loadDefaultSystemSetting(context);
            initShowModeByDevelop(context);
        }

        return configProperties;
    }

    /**
     * Builds the parameter map once: the raw config resource, then downloaded parameters. When
     * TF_Params_Key is stored, it lists comma-separated private file names, each a JSON object
     * whose key field names the entry and whose data array gives the value from its first element,
     * or not found! when the array is empty. Otherwise the private files Main and CUSTOMIZE_INFO
     * are read, each holding a data object whose fields are merged, CUSTOMIZE_INFO last. Malformed
     * files are printed and skipped.
     */
    public static ConcurrentHashMap<String, String> getParamCache(Context context) {
        if (paramCache == null) {
            paramCache = new ConcurrentHashMap<>();
            loadRawMap(context, StringIds.config, paramCache);
            final byte[] paramsKeyData = PreferenceUtil.loadBytes(context, "TF_Params_Key");
            if (paramsKeyData != null) {
                final String paramsKey = CacheUtil.decodeString(paramsKeyData);
                final String[] keys = paramsKey.split(",");
                for (int i = 0; i < keys.length; i++) {
                    final byte[] dataItem = readFileBytes(context, keys[i]);
                    if (dataItem != null) {
                        final String itemJson = CacheUtil.decodeString(dataItem);
                        try {
                            final JSONObject obj = new JSONObject(itemJson);
                            final String k = obj.getString("key");
                            final JSONArray list = obj.getJSONArray("data");
                            final String v = list.optString(0, "not found!");
                            paramCache.put(k, v);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                byte[] data = readFileBytes(context, "Main");
                if (data != null) {
                    final String itemJson = CacheUtil.decodeString(data);
                    try {
                        JSONObject obj = new JSONObject(itemJson).getJSONObject("data");
                        Iterator iterator = obj.keys();
                        while (iterator.hasNext()) {
                            String k = (String) iterator.next();
                            String v = obj.optString(k, "");
                            paramCache.put(k, v);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                data = readFileBytes(context, "CUSTOMIZE_INFO");
                if (data != null) {
                    final String itemJson = CacheUtil.decodeString(data);
                    try {
                        JSONObject obj = new JSONObject(itemJson).getJSONObject("data");
                        Iterator iterator = obj.keys();
                        while (iterator.hasNext()) {
                            String k = (String) iterator.next();
                            String v = obj.optString(k, "");
                            paramCache.put(k, v);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return paramCache;
    }

    /**
     * Reads the configuration table without loading it, so before getConfigProperties has built it
     * the default comes back. A present key is true only for the exact value Y; N, y or an empty
     * value give false.
     */
    public static boolean getBooleanConfig(String key, boolean defaultValue) {
        if (TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        if (configProperties != null && !configProperties.isEmpty()) {
            if (configProperties.containsKey(key)) {
                String val = configProperties.getProperty(key, "N");
                return val.equals("Y");
            }

        }
        return defaultValue;
    }

    private static void updateMarketInfoMode() {
        // Applies the web view mode check to the configuration table.
        updateMarketInfoWebViewMode(configProperties);
    }

    /**
     * Chooses the market info web view mode: 1 when the device SDK level is in the
     * MarketInfoNotSupportSDKAPI list, else 2. The list is consulted only when the key exists or
     * CommonInfo.productType is 100001, with 3,4,7,9,10 as its default. Example: productType
     * 100001, no key and SDK level 9 give 1.
     */
    private static void updateMarketInfoWebViewMode(Properties config) {
        if (config.containsKey("MarketInfoNotSupportSDKAPI") || CommonInfo.productType == 100001) {
            String[] notSupportWebviewSDK = config.getProperty("MarketInfoNotSupportSDKAPI", "3,4,7,9,10").split(",");

            String mySDK = String.valueOf(PhoneInfo.sdkVersionCode);
            CommonInfo.marketInfoWebViewMode = "2";
            for (String sdk : notSupportWebviewSDK) {
                if (sdk.trim().equals(mySDK)) {
                    CommonInfo.marketInfoWebViewMode = "1";
                    break;
                }
            }
        } else {
            CommonInfo.marketInfoWebViewMode = "2";
        }

    }

    /**
     * 此處dp=dip
     */
    public static int dpToPx(Context context, float dpValue) {
        // Adding 0.5 before truncating rounds non-negative results to the nearest pixel. Example:
        // density 2.0 and 10.3 dp give 20.6 + 0.5, truncated to 21.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int pxToDp(Context context, float pxValue) {
        // Same rounding in the other direction. Example: density 1.5 and 31 px give 20.67 + 0.5,
        // truncated to 21.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Shortens a volume string by idx, the count of digits before its decimal point, truncating
     * instead of rounding. Null, empty and 0 give --. The first group of markets shows up to six
     * digits as an integer and larger values in units of 10^4 or 10^8 followed by the MILLION or
     * BILLION message text; market 06 also keeps some decimals; other markets use K, M and B
     * suffixes. The message table is read without loading, so it must already be built, and
     * marketType must be non-null.
     */
    public static String formatVolume(String marketType, String volume) {

        if (volume == null || volume.length() == 0 || volume.equals("0")) {
            return "--";
        }

        int idx = volume.indexOf(".");

        if (idx == -1) {
            idx = volume.length();
        }

        //設定zh_TW,zh_CN從properties取得 譯名
        Properties properties = getMessageProperties();

        if (marketType.equals("01") || marketType.equals("02") || marketType.equals("03") || marketType.equals("04")
                || marketType.equals("10") || marketType.equals("05")) {
            // Examples: 1234567 gives 123 plus MILLION; 123456789 gives 1.23 plus BILLION;
            // 1234567890 gives 12.3 plus BILLION; 12345678901 gives 123 plus BILLION. Below seven
            // digits any fraction is cut off.
            if (idx < 7) {
                if (volume.contains(".")) {
                    volume = volume.split("\\.")[0];
                }
                return volume;
            } else if (idx < 9) {
                return volume.substring(0, idx - 4) + properties.getProperty("MILLION");
            } else if (idx < 10) {

                StringBuffer sb = new StringBuffer(volume.substring(0, idx - 6));
                sb.insert(sb.length() - 2, ".");
                return sb.append(properties.getProperty("BILLION")).toString();

            } else if (idx < 11) {
                StringBuffer sb = new StringBuffer(volume.substring(0, idx - 7));
                sb.insert(sb.length() - 1, ".");
                return sb.append(properties.getProperty("BILLION")).toString();
            }

            return volume.substring(0, idx - 8) + properties.getProperty("BILLION");
        } else if (marketType.equals("06")) {
            // Market 06 with a fraction other than .0 and under seven integer digits keeps up to
            // three decimals for one or two integer digits, two for three, one for four and none
            // for five or six, then trims trailing zeros. Examples: 12.34567 gives 12.345; 1234.50
            // gives 1234.5; 10.100 gives 10.1.
            if (idx < 7 && volume.length() > idx && !volume.endsWith(".0")) {
                int decimals = volume.length() - idx - 1;
                String result;
                if (idx < 3) {
                    result = volume.substring(0, decimals > 3 ? idx + 4 : volume.length());
                } else if (idx < 4) {
                    result = volume.substring(0, decimals > 2 ? idx + 3 : volume.length());
                } else if (idx < 5) {
                    result = volume.substring(0, decimals > 1 ? idx + 2 : volume.length());
                } else {
                    return volume.substring(0, idx);
                }
                // drop trailing zeros of the fraction and a dangling point
                while (result.contains(".") && (result.endsWith("0") || result.endsWith("."))) {
                    result = result.substring(0, result.length() - 1);
                }
                return result;
            }
            if (idx < 7) {
                if (volume.endsWith(".0")) {
                    return volume.substring(0, volume.length() - 2);
                }
                return volume;
            } else if (idx < 9) {
                return volume.substring(0, idx - 4) + properties.getProperty("MILLION");
            } else if (idx < 10) {
                StringBuffer sb = new StringBuffer(volume.substring(0, idx - 6));
                sb.insert(sb.length() - 2, ".");
                return sb.append(properties.getProperty("BILLION")).toString();
            } else if (idx < 11) {
                StringBuffer sb = new StringBuffer(volume.substring(0, idx - 7));
                sb.insert(sb.length() - 1, ".");
                return sb.append(properties.getProperty("BILLION")).toString();
            }
            return volume.substring(0, idx - 8) + properties.getProperty("BILLION");
        } else if (!marketType.equals("05")) {
            // Other markets: under five digits the value is returned as is; then 12345 gives
            // 12.3K, 123456 gives 123K, 1234567 gives 1.23M, 12345678 gives 12.3M, 123456789 gives
            // 123M, 1234567890 gives 1.23B, 12345678901 gives 12.3B, and longer values show whole
            // billions.
            if (idx < 5) {
                return volume;
            } else if (idx < 6) {
                StringBuffer sb = new StringBuffer(volume.substring(0, idx - 2));
                sb.insert(sb.length() - 1, ".");
                return sb.append("K").toString();
            } else if (idx < 7) {
                StringBuffer sb = new StringBuffer(volume.substring(0, idx - 3));
                return sb.append("K").toString();
            } else if (idx < 8) {
                StringBuffer sb = new StringBuffer(volume.substring(0, idx - 4));
                sb.insert(sb.length() - 2, ".");
                return sb.append("M").toString();
            } else if (idx < 9) {
                StringBuffer sb = new StringBuffer(volume.substring(0, idx - 5));
                sb.insert(sb.length() - 1, ".");
                return sb.append("M").toString();
            } else if (idx < 10) {
                StringBuffer sb = new StringBuffer(volume.substring(0, idx - 6));
                return sb.append("M").toString();
            } else if (idx < 11) {
                StringBuffer sb = new StringBuffer(volume.substring(0, idx - 7));
                sb.insert(sb.length() - 2, ".");
                return sb.append("B").toString();
            } else if (idx < 12) {
                StringBuffer sb = new StringBuffer(volume.substring(0, idx - 8));
                sb.insert(sb.length() - 1, ".");
                return sb.append("B").toString();
            }
            return new StringBuffer(volume.substring(0, idx - 9)).append("B").toString();

        }
        return volume;
    }

    public static boolean containsMenuCode(Activity activity, String code, String marketType, String menuCode) {
        // Looks up the menu codes for the item with menuCode passed as the layout event id as
        // well, then checks whether menuCode itself is in that list.
        String[] menuCodes = getStockDetailMenuCode(activity, code, marketType, menuCode);
        boolean has = false;
        for (int i = 0; i < menuCodes.length; i++) {
            if (menuCodes[i].equals(menuCode)) {
                has = true;
                break;
            }
        }
        return has;
    }

    /**
     * True only when APP_SET_Code lists CommunityShare and the stored COMMUNITY_SHARE preference
     * is true; a missing APP_SET_Code throws inside the try and gives false.
     */
    public static boolean isCommunityShareEnabled(Context ctx) {
        boolean enabled = false;
        String[] apps;
        try {
            apps = getConfigProperties(ctx).getProperty("APP_SET_Code").split(",");
        } catch (Exception e) {
            return false;
        }

        for (String s : apps) {
            if (s.equals("CommunityShare")) {
                try {
                    PreferenceStore pref = new PreferenceStore(ctx);
                    pref.open();
                    enabled = pref.getBoolean(SharePreferenceKey.COMMUNITY_SHARE, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }

        return enabled;
    }

    /**
     * Built once from the cached TRADE_ICON JSON object, and every value must be a JSON string,
     * since it is cast to String. A missing cache entry or a JSON parse error leaves the table
     * empty, and as it is rebuilt only while null it stays empty from then on.
     */
    @SuppressLint("NewApi")
    public synchronized static Properties getTradeIconProperties(final Context context) {
        if (tradeIconProperties == null) {
            tradeIconProperties = new Properties();
            byte[] data = CacheUtil.readData(context, "TRADE_ICON");
            if (data != null) {
                String json = ByteUtil.decodeText(data);
                try {
                    JSONObject obj = new JSONObject(json);
                    Iterator<?> iterator = obj.keys();
                    while (iterator.hasNext()) {
                        String k = (String) iterator.next();
                        String v = (String) obj.get(k);
                        tradeIconProperties.setProperty(k, v);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return tradeIconProperties;
    }

    public static String zeroIfEmpty(String s) {
        // Maps null, empty and - to 0; anything else passes through unchanged, including
        // non-numeric text.
        if (s == null || s.equals("-") || s.equals("")) {
            return "0";
        } else {
            return s;
        }
    }

    public static long getMargin() {
        return CommonInfo.margin;
    }

    public static void loadPushConfig(Context context) {
        // Rebuilds the push items from the configuration table, which must already exist.
        loadPushItems(context, configProperties);
    }

    /** Whether the user has saved push settings yet ("pushMessageStatus", which loadPushItems applies). */
    public static boolean hasPushSetting(Context context) {
        String status = PreferenceUtil.loadString(context, "pushMessageStatus");
        return status != null && !status.equals("");
    }

    /**
     * Replaces every push item in the PushConfigure singleton. PUSH_ITEM lists comma-separated
     * entries of type=name=open=canSetting, open being 1 for on and canSetting Y for editable,
     * with a built-in list when the key is missing. The saved pushMessageStatus, as type,Y;type,N
     * pairs, then overrides the open flag of matching types. Example: an open 02 item and a saved
     * 02,N give a closed item. Entries need all four fields and saved pairs both halves.
     */
    private static void loadPushItems(Context context, Properties props) {
        String[][] pushStatus = null;

        String statusStr = PreferenceUtil.loadString(context, "pushMessageStatus");
        if (statusStr != null && !statusStr.equals("")) {
            String[] temp = statusStr.split(";");
            pushStatus = new String[temp.length][2];

            for (int i = 0; i < temp.length; i++) {
                String[] tempItem = temp[i].split(",");
                pushStatus[i][0] = tempItem[0];
                pushStatus[i][1] = tempItem[1];
            }
        }

        String pushItemString = props.getProperty("PUSH_ITEM", "01=未閱讀訊息=1=N,02=警示訊息=1=Y,38=申購通知=1=Y,04=系統公告=1=Y");
        String[] items = pushItemString.split(",");
        PushConfigure pushConfig = PushConfigure.getInstance();
        pushConfig.clearAllPushItem();
        for (String item : items) {
            String[] itemTemps = item.split("=");
            PushConfigure.PushItem pushItem = pushConfig.createPushItem();
            pushItem.type = itemTemps[0];
            pushItem.name = itemTemps[1];
            pushItem.open = itemTemps[2].equals("1") ? true : false;
            pushItem.canSetting = itemTemps[3].equals("Y") ? true : false;


            if (pushStatus != null) {
                for (int i = 0; i < pushStatus.length; i++) {
                    if (pushItem.type.equals(pushStatus[i][0])) {
                        pushItem.open = pushStatus[i][1].equals("Y") ? true : false;
                        break;
                    }
                }
            }

            pushConfig.setPushItem(pushItem);
        }
    }

    /**
     * Copies the bundled sound resources into private files named by the matching fileNames entry,
     * when the guard preference read here is unset. The two arrays are index-aligned and both hold
     * 59 entries, matching the loop bound, so adding a sound means extending both arrays and the
     * bound.
     */
    public static void copySoundFiles(Context context) {
        if (PreferenceUtil.loadString(context, CommonInfo.prodID + "_loadSound3") == null) {
            String[] fileNames = {"0", "10", "1027", "1260", "1261", "1262", "1263", "1264", "1265", "1266", "1267", "1268",
                    "1269", "1270", "1271", "1272", "1273", "1274", "1275", "1276", "1277", "1278", "1279", "1280",
                    "1281", "1282", "1283", "1284", "1285", "154", "184", "19", "20", "22", "3", "338", "394", "462",
                    "5", "53", "664", "689", "7", "71", "82", "908", "461", "16", "305", "34", "828", "57", "235",
                    "10001", "10002", "10003", "10004", "10005", "128"};
            int[] resourceIds = {StringIds.w0, StringIds.w10, StringIds.w1027, StringIds.w1260, StringIds.w1261,
                    StringIds.w1262, StringIds.w1263, StringIds.w1264, StringIds.w1265, StringIds.w1266, StringIds.w1267,
                    StringIds.w1268, StringIds.w1269, StringIds.w1270, StringIds.w1271, StringIds.w1272, StringIds.w1273,
                    StringIds.w1274, StringIds.w1275, StringIds.w1276, StringIds.w1277, StringIds.w1278, StringIds.w1279,
                    StringIds.w1280, StringIds.w1281, StringIds.w1282, StringIds.w1283, StringIds.w1284, StringIds.w1285,
                    StringIds.w154, StringIds.w184, StringIds.w19, StringIds.w20, StringIds.w22, StringIds.w3,
                    StringIds.w338, StringIds.w394, StringIds.w462, StringIds.w5, StringIds.w53, StringIds.w664,
                    StringIds.w689, StringIds.w7, StringIds.w71, StringIds.w82, StringIds.w908, StringIds.w461,
                    StringIds.w16, StringIds.w305, StringIds.w34, StringIds.w828, StringIds.w57, StringIds.w235,
                    StringIds.w10001, StringIds.w10002, StringIds.w10003, StringIds.w10004, StringIds.w10005,
                    StringIds.w128};
            for (int i = 0; i < 59; i++) {
                copyRawResourceToFile(context, fileNames[i], resourceIds[i]);
            }
            PreferenceUtil.saveString(context, CommonInfo.prodID + "_loadSound2", "Y");
        }
    }

    /**
     * Builds the character-to-sound-file map once, when both cached responses (SoundMap and
     * GetInfo) are present and non-empty and no map exists yet. Each entry is keyed by the first
     * character of its text, so a later entry sharing that character replaces the earlier one and
     * an empty text throws. Sound URLs are each CDN base followed by the sound uri. It then copies
     * the sound files and reads the user switch: REPORT_PRICE_ON is set to OFF on first run, and
     * afterwards ON turns sound on.
     */
    public static void loadSoundMap(Context context) {
        byte[] soundData = readFileBytes(context, MTF.getApiFileContent(MTF.Api.SoundMap));
        byte[] infoData = readFileBytes(context, MTF.getApiFileContent(MTF.Api.GetInfo));
        if (soundData != null && soundData.length > 0 && infoData != null && infoData.length > 0 && CommonInfo.soundMap == null) {
            CommonInfo.soundMap = new HashMap<>();
            Response_124 sound = new Gson().fromJson(ByteUtil.decodeText(soundData), Response_124.class);
            List cdn = new Gson().fromJson(ByteUtil.decodeText(infoData), Response_101.class).getCdn();
            String uri = sound.uri;
            CommonInfo.soundFileUrl.clear();
            if (cdn != null) {
                for (int i = 0; i < cdn.size(); i++) {
                    CommonInfo.soundFileUrl.add((String) cdn.get(i) + uri);
                }
            }
            CommonInfo.soundSn = sound.sn;
            for (int i = 0; i < sound.data.size(); i++) {
                String text = sound.data.get(i).text;
                String fn = sound.data.get(i).fn;
                CommonInfo.soundMap.put(text.charAt(0), fn);
            }
            copySoundFiles(context);
            if (PreferenceUtil.loadString(context, "REPORT_PRICE_ON") == null) {
                PreferenceUtil.saveString(context, "REPORT_PRICE_ON", "OFF");
                CommonInfo.isSoundPlayOn = false;
            } else {
                CommonInfo.isSoundSettingChanged = PreferenceUtil.loadString(context, "REPORT_PRICE_ON").equals("ON");
                CommonInfo.isSoundPlayOn = PreferenceUtil.loadString(context, "REPORT_PRICE_ON").equals("ON");
            }
            CommonInfo.isOpenSoundPlay = true;
            // TTS_FUNCTION, when present, must be 1 for sound playback to stay enabled.
            if (getConfigProperties(context).containsKey("TTS_FUNCTION") && !getConfigProperties(context).getProperty("TTS_FUNCTION").equals("1")) {
                CommonInfo.isOpenSoundPlay = false;
            }
        }
    }

    /**
     * Copies a raw resource whole into the private file fileName. On API 7 and below it reads byte
     * by byte; later releases size the buffer with available() and read once.
     */
    public static void copyRawResourceToFile(Context activity, String fileName, int resourceId) {
        InputStream in = activity.getResources().openRawResource(resourceId);

        byte[] buffer = null;
        try {
            if (Build.VERSION.SDK_INT <= 7) {
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                int byteData;

                while ((byteData = in.read()) > -1) {
                    os.write(byteData);
                }

                buffer = os.toByteArray();
            } else {
                buffer = new byte[in.available()];
                in.read(buffer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(in);
        }
        writeFileBytes(activity, fileName, buffer);
    }

    /**
     * Returns an STKItem field by a one-character code: 0 to 3 for identity fields and letters for
     * quote fields. A null field comes back as 0, and an unknown code prints a message and returns
     * an empty string. Example: code c returns item.deal, or 0 when deal is null. K is the numeric
     * unit field as text, so it is never null.
     */
    public static final String getItemField(STKItem item, char field) {
        String value = "";

        if (field == '0') {
            value = item.code;
        } else if (field == '1') {
            value = item.marketType;
        } else if (field == '2') {
            value = item.type;
        } else if (field == '3') {
            value = item.name;
        } else if (field == 'a') {
            value = item.sell;
        } else if (field == 'b') {
            value = item.buy;
        } else if (field == 'c') {
            value = item.deal;
        } else if (field == 'd') {
            value = item.hi;
        } else if (field == 'e') {
            value = item.low;
        } else if (field == 'f') {
            value = item.volume;
        } else if (field == 'g') {
            value = item.yClose;
        } else if (field == 'h') {
            value = item.upPrice;
        } else if (field == 'i') {
            value = item.downPrice;
        } else if (field == 'j') {
            value = item.open;
        } else if (field == 'k') {
            value = item.cBuy;
        } else if (field == 'l') {
            value = item.cSell;
        } else if (field == 'm') {
            value = item.cBVolume;
        } else if (field == 'n') {
            value = item.cSVolume;
        } else if (field == 'o') {
            value = item.classes;
        } else if (field == 'p') {
            value = item.startDay;
        } else if (field == 'q') {
            value = item.capital;
        } else if (field == 't') {
            value = item.nOffset;
        } else if (field == 'u') {
            value = item.reckon;
        } else if (field == 'v') {
            value = item.status;
        } else if (field == 'y') {
            value = item.buyBestFive;
        } else if (field == 'z') {
            value = item.last;
        } else if (field == 'B') {
            value = item.error;
        } else if (field == 'D') {
            value = item.futureDV;
        } else if (field == 'E') {
            value = item.IODishFlag;
        } else if (field == 'F') {
            value = item.IOCount;
        } else if (field == 'G') {
            value = item.insideVol;
        } else if (field == 'K') {
            value = String.valueOf(item.unit);
        } else if (field == 'L') {
            value = item.digitFormat;
        } else {
            System.out.println("tag miss!!!! :" + field);
        }
        if (value == null) {

            return "0";
        }

        return value;
    }

    /**
     * Builds the behavior table from the raw behavior resource and then the private file
     * behavior.txt, rebuilding only when empty. The file holds key;value CRLF lines, skipping #
     * comments and blank lines; a third field of disable stores an empty value, so A;B;disable
     * gives A an empty string, while any other third field keeps B.
     */
    @SuppressLint("NewApi")
    public synchronized static Properties getBehaviorProperties(Context context) {
        if (behaviorProperties == null || behaviorProperties.size() <= 0) {
            if (behaviorProperties == null) {
                behaviorProperties = new Properties();
            }
            loadRawProperties(context, StringIds.behavior, behaviorProperties);
            byte[] buffer = CommonUtility.readFileBytes(context, "behavior.txt");
            String content = null;
            String[] line = null;
            String[] splitData = null;
            if (buffer != null) {
                content = ByteUtil.decodeText(buffer);
                line = content.split("\r\n");
                for (int i = 0; i < line.length; i++) {
                    if (line[i].startsWith("#")) continue;
                    if (line[i].length() == 0) continue;
                    splitData = line[i].split(";");
                    if (splitData.length == 2) {
                        behaviorProperties.setProperty(splitData[0], splitData[1]);
                    } else if (splitData.length == 3) {
                        if (splitData[2].equals("disable")) {
                            behaviorProperties.setProperty(splitData[0], "");
                        } else {
                            behaviorProperties.setProperty(splitData[0], splitData[1]);
                        }
                    }
                }
            }
        }
        return behaviorProperties;
    }

    /**
     * The two-line name of a watch-list row (STKItem.name2, shown as two lines): a name that holds
     * a space is split at its first space (a product and its contract, e.g. a future and its
     * month); a one-word name stays on one line (null). extra is the row's market type, item the
     * row's stock.
     */
    public static String[] buildSecondName(String name, String extra, STKItem item) {
        if (name == null) {
            return null;
        }
        String trimmed = name.trim();
        int space = trimmed.indexOf(' ');
        // After trim the first character is never a space, so this returns null only for one-word
        // names. Example: ABC  DEF gives ABC and DEF, the tail trimmed; A B C gives A and B C.
        if (space <= 0) {
            return null;
        }
        return new String[]{trimmed.substring(0, space), trimmed.substring(space + 1).trim()};
    }

    /** System settings the pages read (OPEN_OSF_ALERT, IS_OPEN_MTK_GOORDER...): the product configuration. */
    public static Properties getSystemProperties(Context context) {
        return getConfigProperties(context);
    }

    /**
     * Whether the user may not change the push settings: the configuration offers no push item
     * that can be set.
     */
    public static boolean isPushSettingLocked() {
        // With no push items loaded the loop does not run and the settings count as locked.
        for (com.drateto.variable.object.PushConfigure.PushItem item
                : com.drateto.variable.object.PushConfigure.getInstance().getAllPushItem()) {
            if (item.canSetting) {
                return false;
            }
        }
        return true;
    }
}
