/*
 * Keeps two process-wide portfolios of watchlist groups, one local and one tied to the TP account.
 * Each is parsed with Gson from stored bytes on first use and cached in a static field until
 * cleared. Getters and updaters read and mutate that one cached object in place, and
 * saveLocalPortfolio or saveTpPortfolio writes it back as JSON. Groups are found by plain id or by
 * a multiSecId of the form prefix_id: a prefix equal to CommonInfo.getProdId() selects the local
 * portfolio, and any other prefix selects TP. The refresh methods query quotes for all distinct
 * codes and store market type and name per stock.
 */
package com.drateto.variable.utility;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.drateto.finance.sqlite.util.CacheUtil;
import com.drateto.parser.ParseResult;
import com.drateto.parser.RDXParser;
import com.drateto.telegram.RDXTelegram;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.object.BigPortfolio;
import com.drateto.variable.object.PortfolioItem;
import com.drateto.variable.object.PortfolioItem.StkSimpleInfo;
import com.drateto.variable.object.PutPortfolio;
import com.drateto.variable.object.VoiceBroadcastItem;
import com.drateto.variable.object.trade.TradeImpl;

import app.calnodex.Response;
import app.calnodex.TelegramCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 管理本機與 TP 自選股 portfolio 的靜態資料（讀取、儲存、查詢與更新）。
 */
public class MtfPortfolioStore {

    /**
     * Cached local portfolio; null means not yet loaded or cleared, and the next getter reloads it
     * from storage. It stays null after a load if the stored bytes give no JSON object.
     */
    private static BigPortfolio localPortfolio = null;
    /**
     * Cached TP portfolio, with the same null-means-reload rule as localPortfolio;
     * clearTpPortfolio resets it so the next getter rereads the file.
     */
    private static BigPortfolio tpPortfolio = null;

    public static BigPortfolio getLocalPortfolio(Context context) {
        if (localPortfolio == null) {
            loadLocalPortfolio(context);
        }
        return localPortfolio;
    }

    public static BigPortfolio getTpPortfolioData(Context context) {
        if (tpPortfolio == null) {
            loadTpPortfolio(context);
        }
        return tpPortfolio;
    }

    public static PortfolioItem[] getLocalPortfolioItems(Context context) {
        if (localPortfolio == null) {
            loadLocalPortfolio(context);
        }
        // Returns the cached array itself, not a copy, so element changes made by the caller show
        // up in the cached portfolio.
        return localPortfolio.portfolio.list;
    }

    public static PortfolioItem[] getTpPortfolioItems(Context context) {
        if (tpPortfolio == null) {
            loadTpPortfolio(context);
        }
        return tpPortfolio.portfolio.list;
    }

    public static PutPortfolio getLocalPutPortfolio(Context context) {
        if (localPortfolio == null) {
            loadLocalPortfolio(context);
        }
        // The mem field is overwritten with the current CommonInfo.mem on every call, so the
        // returned object carries the present value rather than whatever was loaded from the file.
        localPortfolio.portfolio.mem = CommonInfo.mem;
        return localPortfolio.portfolio;
    }

    public static PutPortfolio getTpPutPortfolio(Context context) {
        if (tpPortfolio == null) {
            loadTpPortfolio(context);
        }
        return tpPortfolio.portfolio;
    }

    public static void loadLocalPortfolio(Context context) {
        // The bytes come from the MTK-specific store or from a per-account file, as readLocalBytes
        // decides, and are decoded to a string through CacheUtil before parsing.
        byte[] data = readLocalBytes(context);
        Gson gson = createGson();
        localPortfolio = gson.fromJson(CacheUtil.bytesToString(data), BigPortfolio.class);
        // A stored portfolio with no pid is given CommonInfo.prodID, so later saves include a
        // product id.
        if (localPortfolio != null && localPortfolio.portfolio != null
                && localPortfolio.portfolio.pid == null) {
            localPortfolio.portfolio.pid = CommonInfo.prodID;
        }
        if (localPortfolio != null && localPortfolio.portfolio != null
                && localPortfolio.portfolio.list != null) {
            PortfolioItem[] items = localPortfolio.portfolio.list;
            // Each group gets a multiSecId of product id, underscore, group id; with product "MTK"
            // and group id "3" this gives "MTK_3", which the multiSecId lookups later split back
            // on "_".
            for (int i = 0; i < items.length; i++) {
                items[i].multiSecId = CommonInfo.getProdId() + "_" + localPortfolio.portfolio.list[i].id;
            }
        }
    }

    public static void loadTpPortfolio(Context context) {
        byte[] data = readTpBytes(context);
        Gson gson = createGson();
        tpPortfolio = gson.fromJson(CacheUtil.bytesToString(data), BigPortfolio.class);
        // No data, or no portfolio or list in it, leaves tpPortfolio as parsed, and the group
        // normalisation below is skipped.
        if (tpPortfolio == null || tpPortfolio.portfolio == null || tpPortfolio.portfolio.list == null) {
            return;
        }

        for (int i = 0; i < tpPortfolio.portfolio.list.length; i++) {
            // TP groups are prefixed with the TP product id instead of CommonInfo.getProdId(),
            // which is how the multiSecId lookups tell TP groups from local ones.
            tpPortfolio.portfolio.list[i].multiSecId =
                    TradeImpl.accInfo.getTPProdID() + "_" + tpPortfolio.portfolio.list[i].id;
            // Type -1 marks a group not yet classified: a group with isMtkGroup() becomes type 0
            // and one with isSecuritiesGroup() becomes type 1. Only type-0 groups are exposed by
            // the TP id, name and bundle getters.
            if (tpPortfolio.portfolio.list[i].type == -1) {
                if (tpPortfolio.portfolio.list[i].isMtkGroup()) {
                    tpPortfolio.portfolio.list[i].type = 0;
                    if (tpPortfolio.portfolio.list[i].name == null
                            || tpPortfolio.portfolio.list[i].name.length() == 0) {
                        // An unnamed group takes a default name from the config properties
                        // CUSTOMER_Name and CUSTOMER_Code, matched by position. With the defaults,
                        // id "2" equals code index 1, so it gets the second name in the list. An
                        // id that matches no code keeps its empty name.
                        String defaultGroupName = CommonUtility.getConfigProperties(context)
                                .getProperty("CUSTOMER_Name", "自選群組一,自選群組二,自選群組三,自選群組四,自選群組五");
                        String[] defaultGroupNames = defaultGroupName.split(",");
                        String defaultGroupCode = CommonUtility.getConfigProperties(context)
                                .getProperty("CUSTOMER_Code", "1,2,3,4,5");
                        String[] defaultGroupCodes = defaultGroupCode.split(",");
                        for (int idx = 0; idx < defaultGroupCodes.length; idx++) {
                            if (tpPortfolio.portfolio.list[i].id.equals(defaultGroupCodes[idx])) {
                                tpPortfolio.portfolio.list[i].name = defaultGroupNames[idx];
                                break;
                            }
                        }
                    }
                } else if (tpPortfolio.portfolio.list[i].isSecuritiesGroup()) {
                    tpPortfolio.portfolio.list[i].type = 1;
                }
            }
        }
    }

    public static byte[] readLocalBytes(Context context) {
        // The MTK product keeps its local portfolio in a dedicated store. Every other product
        // reads the same per-account file name that readTpBytes uses.
        if (CommonInfo.getProdId().equals("MTK")) {
            return ActivityHelper.loadMtkPortfolio(context);
        }
        return ActivityHelper.loadFile(
                context,
                "MTFPortfolioV2_" + TradeImpl.accInfo.getTPProdID() + "_"
                        + TradeImpl.accInfo.getInputUserID());
    }

    public static byte[] readTpBytes(Context context) {
        // The file name is MTFPortfolioV2_, the TP product id, an underscore and the input user
        // id, so each account has its own file.
        return ActivityHelper.loadFile(
                context,
                "MTFPortfolioV2_" + TradeImpl.accInfo.getTPProdID() + "_"
                        + TradeImpl.accInfo.getInputUserID());
    }

    public static void saveLocalPortfolio(Context context) {
        // Nothing is written while the portfolio is unloaded or cleared, so an existing file is
        // not replaced by a null.
        if (localPortfolio == null) return;
        Log.i("Drateto", ">>>>>>> save MTFPortfolio file");
        Gson gson = createSaveGson();
        // The branch mirrors readLocalBytes, so a save goes to the same place the next load reads
        // from: the MTK store for MTK, and the per-account file otherwise.
        if (!CommonInfo.getProdId().equals("MTK")) {
            ActivityHelper.saveFile(context,
                            "MTFPortfolioV2_" + TradeImpl.accInfo.getTPProdID() + "_" + TradeImpl.accInfo.getInputUserID(),
                            gson.toJson(localPortfolio));
        } else {
            ActivityHelper.saveMtkPortfolio(context, gson.toJson(localPortfolio));
        }
    }

    public static void saveTpPortfolio(Context context) {
        // Same guard as saveLocalPortfolio. The target file name is the one that readTpBytes loads
        // from.
        if (tpPortfolio == null) return;
        Log.i("Drateto", ">>>>>>> save MTFPortfolio file");
        Gson gson = createSaveGson();
        ActivityHelper.saveFile(context,
                        "MTFPortfolioV2_" + TradeImpl.accInfo.getTPProdID() + "_" + TradeImpl.accInfo.getInputUserID(),
                        gson.toJson(tpPortfolio));
    }

    public static boolean canUsePortfolio(Context context) {
        // Outside trading mode the portfolio is always usable. In trading mode it is usable only
        // when CommonInfo.productType is 100003.
        if (CommonInfo.isTrade) {
            return CommonInfo.productType == 100003;
        }
        return true;
    }

    public static String[] getLocalItemNames(Context context) {
        if (localPortfolio == null) {
            loadLocalPortfolio(context);
        }
        // The result follows the list order, so names[i] belongs to the group at list index i.
        String[] items = new String[localPortfolio.portfolio.list.length];
        for (int i = 0; i < localPortfolio.portfolio.list.length; i++) {
            items[i] = localPortfolio.portfolio.list[i].name;
        }
        return items;
    }

    public static Bundle getLocalItemNamesBundle(Context context) {
        if (localPortfolio == null) {
            loadLocalPortfolio(context);
        }
        Bundle bundle = new Bundle();
        // Keyed by group id; if two groups share an id, the later group's name wins.
        for (PortfolioItem item : localPortfolio.portfolio.list) {
            bundle.putString(item.id, item.name);
        }
        return bundle;
    }

    public static Bundle getStocksBundleByMultiSecId(
            Context context, boolean includeTp) {
        Bundle bundle = new Bundle();
        // With includeTp set, only TP groups of type 0 are added and local groups are left out.
        // Without it, every local group is added. Keys are multiSecIds and values are the groups'
        // stock arrays.
        if (includeTp) {
            if (tpPortfolio == null) {
                loadTpPortfolio(context);
            }
            for (PortfolioItem item : tpPortfolio.portfolio.list) {
                if (item.type == 0) {
                    bundle.putStringArray(item.multiSecId, item.stks);
                }
            }
        } else {
            if (localPortfolio == null) {
                loadLocalPortfolio(context);
            }
            for (PortfolioItem item : localPortfolio.portfolio.list) {
                bundle.putStringArray(item.multiSecId, item.stks);
            }
        }
        return bundle;
    }

    public static Bundle getLocalStocksBundle(Context context) {
        if (localPortfolio == null) {
            loadLocalPortfolio(context);
        }
        Bundle bundle = new Bundle();
        for (PortfolioItem item : localPortfolio.portfolio.list) {
            // Unlike getStocksBundleByMultiSecId, the keys here are plain group ids, so this
            // bundle can only be read with ids from the local portfolio.
            bundle.putStringArray(item.id, item.stks);
        }
        return bundle;
    }

    public static Bundle getTpGroupStocksBundle(Context context) {
        if (tpPortfolio == null) {
            loadTpPortfolio(context);
        }
        Bundle bundle = new Bundle();
        for (PortfolioItem item : tpPortfolio.portfolio.list) {
            // Only type-0 groups are included, which loadTpPortfolio assigns to groups flagged by
            // isMtkGroup().
            if (item.type == 0) {
                bundle.putStringArray(item.id, item.stks);
            }
        }
        return bundle;
    }

    public static int getLocalStockCount(Context context, String groupId) {
        if (localPortfolio == null) {
            loadLocalPortfolio(context);
        }
        for (PortfolioItem item : localPortfolio.portfolio.list) {
            // The first group with a matching id gives the count. A missing id returns 0, the same
            // as an empty group.
            if (groupId.equals(item.id)) {
                return item.stks.length;
            }
        }
        return 0;
    }

    public static int getStockCountByMultiSecId(Context context, String multiSecId) {
        // Both portfolios are loaded before the id is parsed, whichever one the prefix ends up
        // selecting.
        if (localPortfolio == null) {
            loadLocalPortfolio(context);
        }
        if (tpPortfolio == null) {
            loadTpPortfolio(context);
        }
        String[] arr = multiSecId.split("_");
        // Only ids with exactly one underscore are looked up. For example "MTK_2" splits into two
        // parts, while "MTK_2_x" splits into three and returns 0.
        if (arr.length == 2) {
            // A prefix equal to the current product id means a local group. Any other prefix, such
            // as the TP product id set in loadTpPortfolio, searches the TP list.
            if (arr[0].equals(CommonInfo.getProdId())) {
                for (PortfolioItem item : localPortfolio.portfolio.list) {
                    if (multiSecId.equals(item.multiSecId)) {
                        return item.stks.length;
                    }
                }
            } else {
                for (PortfolioItem item : tpPortfolio.portfolio.list) {
                    if (multiSecId.equals(item.multiSecId)) {
                        return item.stks.length;
                    }
                }
            }
        }
        return 0;
    }

    /**
     * TP counterpart of getLocalStockCount. It matches groups by plain id and does not filter by
     * type.
     */
    public static int getTpStockCount(Context context, String groupId) {
        if (tpPortfolio == null) {
            loadTpPortfolio(context);
        }
        for (PortfolioItem item : tpPortfolio.portfolio.list) {
            if (groupId.equals(item.id)) {
                return item.stks.length;
            }
        }
        return 0;
    }

    public static ArrayList<String> getLocalItemIds(Context context) {
        if (localPortfolio == null) {
            loadLocalPortfolio(context);
        }
        ArrayList<String> groupIds = new ArrayList<>();
        // Every local group is included in list order; local groups are not filtered by type.
        for (PortfolioItem item : localPortfolio.portfolio.list) {
            groupIds.add(item.id);
        }
        return groupIds;
    }

    public static ArrayList<String> getMultiSecIds(Context context, boolean includeTp) {
        ArrayList<String> ids = new ArrayList<>();
        // With includeTp set, the method returns only type-0 TP ids and stops there. Without it,
        // it returns all local ids. The two sets are never merged.
        if (includeTp) {
            if (tpPortfolio == null) {
                loadTpPortfolio(context);
            }
            for (PortfolioItem item : tpPortfolio.portfolio.list) {
                if (item.type == 0) {
                    ids.add(item.multiSecId);
                }
            }
            return ids;
        }
        if (localPortfolio == null) {
            loadLocalPortfolio(context);
        }
        for (PortfolioItem item : localPortfolio.portfolio.list) {
            ids.add(item.multiSecId);
        }
        return ids;
    }

    public static ArrayList<String> getTpGroupIds(Context context) {
        if (tpPortfolio == null) {
            loadTpPortfolio(context);
        }
        ArrayList<String> groupIds = new ArrayList<>();
        // Only type-0 TP groups are included, so the result can be shorter than the TP list.
        for (PortfolioItem item : tpPortfolio.portfolio.list) {
            if (item.type == 0) {
                groupIds.add(item.id);
            }
        }
        return groupIds;
    }

    public static Bundle getItemNamesBundle(Context context) {
        if (tpPortfolio == null) {
            loadTpPortfolio(context);
        }
        Bundle bundle = new Bundle();
        // TP type-0 names go in first and local names after them, both keyed by multiSecId. A
        // local group whose key equals a TP key would replace the TP name, which can only happen
        // if both prefixes are the same.
        for (PortfolioItem item : tpPortfolio.portfolio.list) {
            if (item.type == 0) {
                bundle.putString(item.multiSecId, item.name);
            }
        }
        if (localPortfolio == null) {
            loadLocalPortfolio(context);
        }
        for (PortfolioItem item : localPortfolio.portfolio.list) {
            bundle.putString(item.multiSecId, item.name);
        }
        return bundle;
    }

    /**
     * This only covers the fixed group ids "1" to "5"; an id the portfolio lacks adds nothing.
     * Every stock is followed by a comma, including the last, so [2330, 2317] gives "2330,2317,".
     */
    public static String getAllLocalStocksJoined(Context context) {
        // Each call to getLocalStocks scans the local list again, so the five ids cost five passes
        // over the groups.
        String[] codes = new String[]{"1", "2", "3", "4", "5"};
        String allStocks = "";
        for (String code : codes) {
            String[] stocks = getLocalStocks(context, code);
            // A group id missing from the portfolio returns null, and the stocks != null check
            // makes it add nothing.
            for (int j = 0; stocks != null && j < stocks.length; j++) {
                allStocks += stocks[j];
                allStocks += ",";
            }
        }
        return allStocks;
    }

    public static String[] getLocalStocks(Context context, String groupId) {
        if (localPortfolio == null) {
            loadLocalPortfolio(context);
        }
        for (PortfolioItem item : localPortfolio.portfolio.list) {
            if (groupId.equals(item.id)) {
                return item.stks;
            }
        }
        return null;
    }

    public static String getLocalStocksJoined(Context context, String groupId) {
        if (localPortfolio == null) {
            loadLocalPortfolio(context);
        }
        // Returns null when no group has the id. A matching group with no stocks returns an empty
        // string.
        for (PortfolioItem item : localPortfolio.portfolio.list) {
            if (groupId.equals(item.id)) {
                String allStocks = "";
                for (int j = 0; j < item.stks.length; j++) {
                    // The separator is left off after the last element, so [2330, 2317] gives
                    // "2330,2317", unlike the trailing comma added by getAllLocalStocksJoined.
                    if (j == item.stks.length - 1) {
                        allStocks += item.stks[j];
                    } else {
                        allStocks += item.stks[j];
                        allStocks += ",";
                    }
                }
                return allStocks;
            }
        }
        return null;
    }

    public static String[] getStocksByMultiSecId(Context context, String multiSecId) {
        if (localPortfolio == null) {
            loadLocalPortfolio(context);
        }
        if (tpPortfolio == null) {
            loadTpPortfolio(context);
        }
        // Same prefix_id parsing as getStockCountByMultiSecId. Here a malformed id or a missing
        // group gives null instead of 0.
        String[] arr = multiSecId.split("_");
        if (arr.length == 2) {
            if (arr[0].equals(CommonInfo.getProdId())) {
                for (PortfolioItem item : localPortfolio.portfolio.list) {
                    if (multiSecId.equals(item.multiSecId)) {
                        // The group's own array is returned, so changes made through it change the
                        // cached portfolio.
                        return item.stks;
                    }
                }
            } else {
                for (PortfolioItem item : tpPortfolio.portfolio.list) {
                    if (multiSecId.equals(item.multiSecId)) {
                        return item.stks;
                    }
                }
            }
        }
        return null;
    }

    public static String getLocalItemName(Context context, String groupId) {
        if (localPortfolio == null) {
            loadLocalPortfolio(context);
        }
        for (PortfolioItem item : localPortfolio.portfolio.list) {
            // The call runs as item.id.equals(groupId), so a null groupId finds no match and the
            // method returns null.
            if (item.id.equals(groupId)) {
                return item.name;
            }
        }
        return null;
    }

    public static String getTpItemName(Context context, String groupId) {
        if (tpPortfolio == null) {
            loadTpPortfolio(context);
        }
        for (PortfolioItem item : tpPortfolio.portfolio.list) {
            if (item.id.equals(groupId)) {
                return item.name;
            }
        }
        return null;
    }

    public static String[] getTpGroupNames(Context context) {
        if (tpPortfolio == null) {
            loadTpPortfolio(context);
        }
        ArrayList<String> groupList = new ArrayList<>();
        // Names are collected in list order for type-0 groups only, so indexes line up with
        // getTpGroupIds.
        for (PortfolioItem item : tpPortfolio.portfolio.list) {
            if (item.type == 0) {
                groupList.add(item.name);
            }
        }
        return groupList.toArray(new String[groupList.size()]);
    }

    public static int countLocalMatches(
            Context context, String groupId, String stocks) {
        // The portfolio is loaded before the null checks, so even a call with null arguments loads
        // it.
        if (localPortfolio == null) {
            loadLocalPortfolio(context);
        }
        int count = 0;
        if (groupId == null || stocks == null) {
            return 0;
        }
        // Each requested code is counted at most once per matching group, because of the break.
        // Codes given twice in the input are counted twice. For example, with "2330,2330,9999" and
        // a group holding 2330, the count is 2.
        String[] checkStocks = stocks.split(",");
        for (PortfolioItem item : localPortfolio.portfolio.list) {
            if (item.id.equals(groupId)) {
                for (String stock : checkStocks) {
                    for (String localStock : item.stks) {
                        if (stock.equals(localStock)) {
                            count++;
                            break;
                        }
                    }
                }
            }
        }
        return count;
    }

    /**
     * 以 multiSecId 格式（{前綴}_{群組 id}）統計匹配股票數。
     * 前綴等於 CommonInfo.getProdId() 時從 localPortfolio，否則從 tpPortfolio。
     */
    public static int countMatchesByMultiSecId(
            Context context, String multiSecId, String stocks) {
        if (localPortfolio == null) {
            loadLocalPortfolio(context);
        }
        if (tpPortfolio == null) {
            loadTpPortfolio(context);
        }
        // A null multiSecId returns 0, but only after both portfolios have been loaded.
        if (multiSecId == null) {
            return 0;
        }

        int count = 0;
        String[] arr = multiSecId.split("_");
        // A null stocks string, or an id that does not split into exactly two parts, leaves the
        // count at 0.
        if (arr.length == 2) {
            if (arr[0].equals(CommonInfo.getProdId())) {
                if (stocks != null) {
                    String[] checkStocks = stocks.split(",");
                    for (PortfolioItem item : localPortfolio.portfolio.list) {
                        // Every group with this multiSecId adds to the count, not only the first
                        // one.
                        if (item.multiSecId.equals(multiSecId)) {
                            for (String stock : checkStocks) {
                                for (String localStock : item.stks) {
                                    if (stock.equals(localStock)) {
                                        count++;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                if (stocks != null) {
                    String[] checkStocks = stocks.split(",");
                    // The TP side applies the same counting to groups found by multiSecId. A code
                    // is counted once per group no matter how often it appears in that group.
                    for (PortfolioItem item : tpPortfolio.portfolio.list) {
                        if (item.multiSecId.equals(multiSecId)) {
                            for (String stock : checkStocks) {
                                for (String localStock : item.stks) {
                                    if (stock.equals(localStock)) {
                                        count++;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return count;
    }

    // ==================== VoiceBroadcast getters ====================

    public static ArrayList<String> getLocalVoiceCodes(
            Context context, String groupId) {
        if (localPortfolio == null) {
            loadLocalPortfolio(context);
        }
        // Voice-broadcast entries are linked to groups through their gid field. The first entry
        // with a matching gid supplies the codes.
        if (localPortfolio.voiceBroadcast != null) {
            if (localPortfolio.voiceBroadcast.Items != null) {
                for (int i = 0; i < localPortfolio.voiceBroadcast.Items.length; i++) {
                    VoiceBroadcastItem item = localPortfolio.voiceBroadcast.Items[i];
                    if (groupId.equals(item.gid)) {
                        // The stored list itself is returned, so setLocalVoiceCode can add or
                        // remove codes on it directly.
                        return item.soundCodeids;
                    }
                }
            }
        }
        return null;
    }

    public static int getLocalVoiceCodeCount(Context context, String groupId) {
        if (localPortfolio == null) {
            loadLocalPortfolio(context);
        }
        if (localPortfolio != null) {
            if (localPortfolio.voiceBroadcast != null) {
                if (localPortfolio.voiceBroadcast.Items != null) {
                    for (int i = 0; i < localPortfolio.voiceBroadcast.Items.length; i++) {
                        VoiceBroadcastItem item = localPortfolio.voiceBroadcast.Items[i];
                        // Null entries are skipped here. A group with no entry counts as 0 codes.
                        if (item != null && groupId.equals(item.gid)) {
                            return item.soundCodeids.size();
                        }
                    }
                }
            }
        }
        return 0;
    }

    public static boolean hasLocalVoiceCode(
            Context context, String groupId, String stkId) {
        if (localPortfolio == null) {
            loadLocalPortfolio(context);
        }
        if (localPortfolio.voiceBroadcast != null) {
            if (localPortfolio.voiceBroadcast.Items != null) {
                for (int i = 0; i < localPortfolio.voiceBroadcast.Items.length; i++) {
                    VoiceBroadcastItem item = localPortfolio.voiceBroadcast.Items[i];
                    if (item != null && groupId.equals(item.gid)) {
                        // Membership uses the list's contains, so stkId must equal a stored code
                        // exactly.
                        if (item.soundCodeids.contains(stkId)) {
                            return true;
                        } 
                    }
                }
            }
        }
        return false;
    }

    public static ArrayList<String> getTpVoiceCodes(
            Context context, String groupId) {
        if (tpPortfolio == null) {
            loadTpPortfolio(context);
        }
        if (tpPortfolio.voiceBroadcast != null) {
            if (tpPortfolio.voiceBroadcast.Items != null) {
                for (int i = 0; i < tpPortfolio.voiceBroadcast.Items.length; i++) {
                    VoiceBroadcastItem item = tpPortfolio.voiceBroadcast.Items[i];
                    if (groupId.equals(item.gid)) {
                        // The live list is returned, as in the local version, and setTpVoiceCode
                        // edits it in place.
                        return item.soundCodeids;
                    }
                }
            }
        }
        return null;
    }

    public static boolean hasTpVoiceCode(
            Context context, String groupId, String stkId) {
        if (tpPortfolio == null) {
            loadTpPortfolio(context);
        }
        if (tpPortfolio.voiceBroadcast != null) {
            if (tpPortfolio.voiceBroadcast.Items != null) {
                for (int i = 0; i < tpPortfolio.voiceBroadcast.Items.length; i++) {
                    VoiceBroadcastItem item = tpPortfolio.voiceBroadcast.Items[i];
                    if (item != null && groupId.equals(item.gid)) {
                        // Checks only the first entry whose gid matches, because it returns as
                        // soon as that entry holds the code.
                        if (item.soundCodeids.contains(stkId)) {
                            return true;
                        } 
                    }
                }
            }
        }
        return false;
    }

    // ==================== VoiceBroadcast setters ====================

    public static void setTpVoiceCode(
            Context context, String groupId, String stkId,
            Boolean switchOnOff) {
        // A null result means no entry exists for this group. An empty list means an entry exists
        // but holds no codes. The branches below treat these two cases differently.
        ArrayList<String> voiceCodes = getTpVoiceCodes(context, groupId);
        if (voiceCodes == null) {
            if (switchOnOff) {
                // 第一次開啟時才建立新條目，附加到 Items 尾端
                ArrayList<String> newCodes = new ArrayList<>();
                newCodes.add(stkId);
                VoiceBroadcastItem newItem = new VoiceBroadcastItem(groupId, newCodes);
                // The array is grown by copying: with two existing entries a new array of length 3
                // is made, and the new item goes at index 2. An absent array becomes a one-element
                // array.
                if (tpPortfolio.voiceBroadcast.Items != null) {
                    int newLen = tpPortfolio.voiceBroadcast.Items.length + 1;
                    VoiceBroadcastItem[] newItems =
                            new VoiceBroadcastItem[newLen];
                    int i = 0;
                    for (i = 0; i < tpPortfolio.voiceBroadcast.Items.length; i++) {
                        newItems[i] = tpPortfolio.voiceBroadcast.Items[i];
                    }
                    newItems[newLen - 1] = newItem;
                    tpPortfolio.voiceBroadcast.Items = newItems;
                } else {
                    tpPortfolio.voiceBroadcast.Items =
                            new VoiceBroadcastItem[] {newItem};
                }
            }
            // off 時什麼都不做：voiceCodes 本來就是 null，無需移除任何東西
        } else {
            if (voiceCodes.size() == 0) {
                if (switchOnOff) {
                    voiceCodes.add(stkId);
                }
                // off 時已為空列，無需再移除
            } else {
                // Each pass of this loop only adds the code if it is missing, or removes one
                // occurrence if it is present, so the list ends with the code present when
                // switching on and one occurrence removed when switching off.
                for (int i = 0; i < voiceCodes.size(); i++) {
                    if (switchOnOff) {
                        if (!voiceCodes.contains(stkId)) {
                            voiceCodes.add(stkId);
                        }
                    } else {
                        if (voiceCodes.contains(stkId)) {
                            voiceCodes.remove(stkId);
                        }
                    }
                }
            }
        }
        // The TTS flag is set on the TP group with this id.
        setTpStockTts(groupId, stkId, switchOnOff);
    }

    public static void setLocalVoiceCode(
            Context context, String groupId, String stkId,
            Boolean switchOnOff) {
        // The setter edits the list held by the local portfolio, so the change only lasts if
        // saveLocalPortfolio is called.
        ArrayList<String> voiceCodes = getLocalVoiceCodes(context, groupId);
        if (voiceCodes == null) {
            if (switchOnOff) {
                // 第一次開啟時才建立新條目，附加到 Items 尾端
                ArrayList<String> newCodes = new ArrayList<>();
                newCodes.add(stkId);
                VoiceBroadcastItem newItem = new VoiceBroadcastItem(groupId, newCodes);
                // Same append-by-copy as in the TP setter. The new entry ends up last, after all
                // existing entries.
                if (localPortfolio.voiceBroadcast.Items != null) {
                    int newLen = localPortfolio.voiceBroadcast.Items.length + 1;
                    VoiceBroadcastItem[] newItems =
                            new VoiceBroadcastItem[newLen];
                    int i = 0;
                    for (i = 0; i < localPortfolio.voiceBroadcast.Items.length; i++) {
                        newItems[i] = localPortfolio.voiceBroadcast.Items[i];
                    }
                    newItems[newLen - 1] = newItem;
                    localPortfolio.voiceBroadcast.Items = newItems;
                } else {
                    localPortfolio.voiceBroadcast.Items =
                            new VoiceBroadcastItem[] {newItem};
                }
            }
            // off 時什麼都不做：voiceCodes 本來就是 null，無需移除任何東西
        } else {
            if (voiceCodes.size() == 0) {
                if (switchOnOff) {
                    voiceCodes.add(stkId);
                }
                // off 時已為空列，無需再移除
            } else {
                // Same add-if-missing or remove-if-present steps as the TP version, applied to the
                // local entry's live list.
                for (int i = 0; i < voiceCodes.size(); i++) {
                    if (switchOnOff) {
                        if (!voiceCodes.contains(stkId)) {
                            voiceCodes.add(stkId);
                        }
                    } else {
                        if (voiceCodes.contains(stkId)) {
                            voiceCodes.remove(stkId);
                        }
                    }
                }
            }
        }
        // The TTS flag goes on the local group found by findLocalItem. An empty group or stock id
        // is ignored there.
        setStockTts(context, groupId, stkId, switchOnOff);
    }

    // ==================== Update methods ====================

    /**
     * 依 id 更新 localPortfolio 內的某個群組；itemId 為 null 或找不到群組時不做任何事。
     */
    public static void updateLocalItem(
            Context context, String gsn, String itemId,
            String[] stks, String name) {
        if (localPortfolio == null) {
            loadLocalPortfolio(context);
        }
        // Locks on the cached object, so concurrent updaters of this portfolio run one at a time.
        // Code that replaces the field, such as a reload or clear, does not take this lock.
        synchronized (localPortfolio) {
            if (itemId != null) {
                // gsn is stored whenever itemId is non-null, even if no group then matches the id.
                localPortfolio.portfolio.gsn = gsn;
                for (int i = 0; i < localPortfolio.portfolio.list.length; i++) {
                    if (localPortfolio.portfolio.list[i].id.equals(itemId)) {
                        // The stocks are copied into a new array, so later changes to the caller's
                        // array do not affect the group. Null or empty input leaves the group with
                        // an empty array, not null.
                        if (stks != null && stks.length != 0) {
                            localPortfolio.portfolio.list[i].stks =
                                    new String[stks.length];
                            System.arraycopy(stks, 0,
                                    localPortfolio.portfolio.list[i].stks, 0,
                                    stks.length);
                        } else {
                            localPortfolio.portfolio.list[i].stks = new String[0];
                        }
                        // A null name keeps the current name, so callers can update stocks alone.
                        if (name != null) {
                            localPortfolio.portfolio.list[i].name = name;
                        }
                        // Run after the stock array changes, so the per-stock info list matches
                        // the new stocks in the same order.
                        rebuildSimpleInfo(localPortfolio.portfolio.list[i]);
                        break;
                    }
                }
            }
        }
    }

    /**
     * 依「{前綴}_{群組 id}」更新指定群組。
     * split("_") 後長度須為 2；前綴等於 CommonInfo.getProdId() 時走 localPortfolio，
     * 否則走 tpPortfolio。
     */
    public static void updateItemByMultiSecId(
            Context context, String gsn, String multiSecId,
            String[] stks, String name) {
        String[] arr = multiSecId.split("_");
        if (arr.length == 2) {
            // For example, with product id "MTK", "MTK_4" updates local group "4", while a
            // TP-prefixed id updates the TP group with that id. The rest of each branch works like
            // updateLocalItem or updateTpItem.
            if (arr[0].equals(CommonInfo.getProdId())) {
                if (localPortfolio == null) {
                    loadLocalPortfolio(context);
                }
                synchronized (localPortfolio) {
                    // String.split never produces null elements, so this check always passes once
                    // the length is 2.
                    if (arr[1] != null) {
                        localPortfolio.portfolio.gsn = gsn;
                        for (int i = 0; i < localPortfolio.portfolio.list.length; i++) {
                            if (localPortfolio.portfolio.list[i].id.equals(arr[1])) {
                                if (stks != null && stks.length != 0) {
                                    localPortfolio.portfolio.list[i].stks =
                                            new String[stks.length];
                                    System.arraycopy(stks, 0,
                                            localPortfolio.portfolio.list[i].stks, 0,
                                            stks.length);
                                } else {
                                    localPortfolio.portfolio.list[i].stks = new String[0];
                                }
                                if (name != null) {
                                    localPortfolio.portfolio.list[i].name = name;
                                }
                                rebuildSimpleInfo(localPortfolio.portfolio.list[i]);
                                break;
                            }
                        }
                    }
                }
            } else {
                if (tpPortfolio == null) {
                    loadTpPortfolio(context);
                }
                // Locks on the TP object, separate from the local lock, so updates to the two
                // portfolios do not block each other.
                synchronized (tpPortfolio) {
                    if (arr[1] != null) {
                        tpPortfolio.portfolio.gsn = gsn;
                        for (int i = 0; i < tpPortfolio.portfolio.list.length; i++) {
                            if (tpPortfolio.portfolio.list[i].id.equals(arr[1])) {
                                if (stks != null && stks.length != 0) {
                                    tpPortfolio.portfolio.list[i].stks =
                                            new String[stks.length];
                                    System.arraycopy(stks, 0,
                                            tpPortfolio.portfolio.list[i].stks, 0,
                                            stks.length);
                                } else {
                                    tpPortfolio.portfolio.list[i].stks = new String[0];
                                }
                                if (name != null) {
                                    tpPortfolio.portfolio.list[i].name = name;
                                }
                                rebuildSimpleInfo(tpPortfolio.portfolio.list[i]);
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    public static void updateTpItem(
            Context context, String gsn, String itemId,
            String[] stks, String name) {
        if (tpPortfolio == null) {
            loadTpPortfolio(context);
        }
        // Same steps as updateLocalItem applied to the TP portfolio: gsn is set, the stocks are
        // copied, the name is kept when null, and the info list is rebuilt.
        synchronized (tpPortfolio) {
            if (itemId != null) {
                tpPortfolio.portfolio.gsn = gsn;
                for (int i = 0; i < tpPortfolio.portfolio.list.length; i++) {
                    if (tpPortfolio.portfolio.list[i].id.equals(itemId)) {
                        if (stks != null && stks.length != 0) {
                            tpPortfolio.portfolio.list[i].stks =
                                    new String[stks.length];
                            System.arraycopy(stks, 0,
                                    tpPortfolio.portfolio.list[i].stks, 0,
                                    stks.length);
                        } else {
                            tpPortfolio.portfolio.list[i].stks = new String[0];
                        }
                        if (name != null) {
                            tpPortfolio.portfolio.list[i].name = name;
                        }
                        rebuildSimpleInfo(tpPortfolio.portfolio.list[i]);
                        break;
                    }
                }
            }
        }
    }

    public static void rebuildSimpleInfo(PortfolioItem item) {
        if (item == null) return;

        // With no stocks the info list is replaced by an empty one, which drops any stored flags.
        if (item.stks == null || item.stks.length == 0) {
            item.simpleInfo = new ArrayList<StkSimpleInfo>();
            return;
        }

        // The new list is built in stks order. An existing entry with the same stockId is reused,
        // so its enableTTS, name and market type carry over. New codes get fresh entries, and
        // entries for removed codes are dropped. For example, stks [A, C] with info [A(tts on), B]
        // gives [A(tts on), C].
        List<StkSimpleInfo> localList = item.newSimpleInfoList();
        for (String stkId : item.stks) {
            boolean isIncluded = false;
            if (item.simpleInfo != null) {
                for (StkSimpleInfo info : item.simpleInfo) {
                    if (info.stockId.equals(stkId)) {
                        isIncluded = true;
                        localList.add(info);
                        break;
                    }
                }
            }
            if (!isIncluded) {
                localList.add(new StkSimpleInfo(stkId));
            }
        }
        item.simpleInfo = localList;
    }

    /**
     * Parser with default Gson settings, used by both load methods.
     */
    public static Gson createGson() {
        return new GsonBuilder().create();
    }

    /**
     * Writer used by both save methods. It also uses default settings, so a saved file parses back
     * with createGson.
     */
    public static Gson createSaveGson() {
        return new GsonBuilder().create();
    }

    public static void setStockTts(
            Context context, String groupId, String stockId,
            Boolean enableTTS) {
        // An empty or null group or stock id does nothing. A group id with no matching local group
        // is also ignored.
        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(stockId)) return;
        PortfolioItem item = findLocalItem(groupId);
        if (item != null) {
            setItemTts(item, stockId, enableTTS);
        }
    }

    /** The flag is written onto the item's entry for stockId, added when it has none. */
    private static void setItemTts(PortfolioItem item, String stockId, Boolean enableTTS) {
        StkSimpleInfo info;
        if (item.hasInfo(stockId)) {
            info = item.getInfo(stockId);
        } else {
            info = new StkSimpleInfo(stockId);
            item.addInfo(info);
        }
        info.enableTTS = enableTTS;
    }

    public static PortfolioItem findLocalItem(String groupId) {
        // The cached field is read directly without loading, so localPortfolio must already be
        // loaded when this runs.
        PortfolioItem[] items = localPortfolio.portfolio.list;
        if (TextUtils.isEmpty(groupId) || items == null || items.length == 0) {
            return null;
        }
        // Returns the first group with the id, or null when none matches.
        for (PortfolioItem item : items) {
            if (item.id.equals(groupId)) {
                return item;
            }
        }
        return null;
    }

    private static void setTpStockTts(String groupId, String stockId, Boolean enableTTS) {
        // Unlike setStockTts, this reads tpPortfolio directly, so the TP portfolio must already be
        // loaded. setTpVoiceCode ensures this through getTpVoiceCodes.
        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(stockId)
                || tpPortfolio.portfolio.list == null) return;
        // Only the first group with the id is flagged, then the method returns.
        for (PortfolioItem item : tpPortfolio.portfolio.list) {
            if (item.id.equals(groupId)) {
                setItemTts(item, stockId, enableTTS);
                return;
            }
        }
    }

    /**
     * 清空記憶體中的本機 portfolio。
     */
    public static void clearLocalPortfolio() {
        localPortfolio = null;
    }

    public static void clearTpPortfolio() {
        // Any changes not yet saved are lost, and the next TP getter reloads from the file.
        tpPortfolio = null;
    }

    public static int refreshLocalStockInfo(Context context) {
        // This local variable hides the static field of the same name. The callback below
        // therefore names MtfPortfolioStore.localPortfolio explicitly, so it reads the cache as it
        // is when the reply arrives.
        BigPortfolio localPortfolio = getLocalPortfolio(context);
        PortfolioItem[] items = localPortfolio.portfolio.list;
        // An empty portfolio sends no query and returns -1.
        if (items == null || items.length <= 0) {
            return -1;
        }
        List<String> stcList = new ArrayList<>();
        StringBuffer sb = new StringBuffer();
        for (PortfolioItem item : items) {
            String[] stocks = item.stks;
            if (stocks == null || stocks.length <= 0) {
                continue;
            }
            for (String stock : stocks) {
                // Codes are removed across all groups while keeping first-seen order, and each is
                // followed by a comma. For example, groups [2330, 2317] and [2317, 2454] give
                // "2330,2317,2454,".
                if (!stcList.contains(stock)) {
                    stcList.add(stock);
                    sb.append(stock);
                    sb.append(",");
                }
            }
        }

        if (sb.length() > 0) {
            String stocks = sb.toString();
            String queryCode = buildQueryCodes(stocks);
            // The request asks for fields "0001,0009" for the grouped codes. The method returns
            // whatever sendTelegram returns, and the info is filled in later, in the callback.
            return RDXTelegram.sendTelegram(RDXTelegram.createQueryTelegram(queryCode, "0001,0009"), new TelegramCallback() {
                @Override
                public void callback(Response t) {
                    ParseResult result = RDXParser.parse(RDXParser.ParserType.QUERY,
                            CommonUtility.copyBytes(t.data));
                    if (result.count > 0) {
                        List<STKItem> stcInfos = result.items;
                        // The reply is indexed by code, so each group's stocks can be matched in
                        // one lookup each. A code repeated in the reply keeps its last item.
                        HashMap<String, STKItem> _stcInfos = new HashMap<>();
                        for (STKItem stkItem : stcInfos) {
                            _stcInfos.put(stkItem.code, stkItem);
                        }

                        for (PortfolioItem item : MtfPortfolioStore.localPortfolio.portfolio.list) {
                            // Each stock's info is reused if present, or created otherwise. Codes
                            // missing from the reply are skipped before addInfo, so a new entry is
                            // only added once quote data exists for it.
                            for(int i=0;i<item.stks.length;i++) {
                                String code = item.stks[i];
                                StkSimpleInfo info;
                                if (item.hasInfo(code)) {
                                    info = item.getInfo(code);
                                } else {
                                    info = new StkSimpleInfo(code);
                                }
                                STKItem stkItem = _stcInfos.get(code);
                                // Codes without a quote item keep whatever market type and name
                                // they had before.
                                if (stkItem == null) continue;
                                info.marketType = stkItem.marketType;
                                info.stockName = stkItem.name;
                                item.addInfo(info);
                            }
                        }
                    }
                }

                @Override
                public void callbackTimeout() {
                }
            });
        }
        // Reached only when no group has any stocks, because a non-empty code list returns the
        // send result above.
        return -1;
    }

    public static int refreshTpStockInfo(Context context) {
        // As in the local refresh, this local variable hides the static field, and the callback
        // reads MtfPortfolioStore.tpPortfolio when the reply arrives.
        BigPortfolio tpPortfolio = getTpPortfolioData(context);
        PortfolioItem[] items = tpPortfolio.portfolio.list;
        if (items == null || items.length <= 0) {
            return -1;
        }
        List<String> stcList = new ArrayList<>();
        StringBuffer sb = new StringBuffer();
        // Codes come from every TP group, including groups that are not type 0, and duplicates are
        // removed in first-seen order.
        for (PortfolioItem item : items) {
            String[] stocks = item.stks;
            if (stocks == null || stocks.length <= 0) {
                continue;
            }
            for (String stock : stocks) {
                if (!stcList.contains(stock)) {
                    stcList.add(stock);
                    sb.append(stock);
                    sb.append(",");
                }
            }
        }

        if (sb.length() > 0) {
            String stocks = sb.toString();
            String queryCode = buildQueryCodes(stocks);
            // Same query as the local refresh. The callback writes into the TP groups' info lists
            // instead of the local ones.
            return RDXTelegram.sendTelegram(RDXTelegram.createQueryTelegram(queryCode, "0001,0009"), new TelegramCallback() {
                @Override
                public void callback(Response t) {
                    ParseResult result = RDXParser.parse(RDXParser.ParserType.QUERY,
                            CommonUtility.copyBytes(t.data));
                    if (result.count > 0) {

                        List<STKItem> stcInfos = result.items;
                        HashMap<String, STKItem> _stcInfos = new HashMap<>();
                        for (STKItem stkItem : stcInfos) {
                            _stcInfos.put(stkItem.code, stkItem);
                        }

                        for (PortfolioItem item : MtfPortfolioStore.tpPortfolio.portfolio.list) {
                            // For every TP group, each stock found in the reply gets its market
                            // type and name set, and codes missing from the reply are skipped.
                            for(int i=0;i<item.stks.length;i++) {
                                String code = item.stks[i];
                                StkSimpleInfo info;
                                if (item.hasInfo(code)) {
                                    info = item.getInfo(code);
                                } else {
                                    info = new StkSimpleInfo(code);
                                }
                                STKItem stkItem = _stcInfos.get(code);
                                if (stkItem == null) continue;
                                info.marketType = stkItem.marketType;
                                info.stockName = stkItem.name;
                                item.addInfo(info);
                            }
                        }
                    }
                }

                @Override
                public void callbackTimeout() {
                }
            });
        }
        // Returned only when no TP group has any stocks.
        return -1;
    }

    private static String buildQueryCodes(String stocks) {
        // split drops the trailing empty piece left by the final comma, so "2330,2317," gives two
        // codes.
        String[] stocksArray = stocks.split(",");
        String[][] groupCodes = RDXTelegram.groupCodesByMarket(stocksArray);
        // Joins column 1 of the first five rows from groupCodesByMarket, in row order, into one
        // query string. This assumes the grouping returns at least five rows.
        return groupCodes[0][1] + groupCodes[1][1] + groupCodes[2][1]
                + groupCodes[3][1] + groupCodes[4][1];
    }
}
