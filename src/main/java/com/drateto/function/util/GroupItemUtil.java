package com.drateto.function.util;

import android.content.Context;
import android.os.Bundle;

import com.drateto.finance.sqlite.util.PreferenceStore;
import com.drateto.function.ResourceConstants;
import com.drateto.variable.object.PortfolioItem;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.MtfPortfolioStore;

import java.util.ArrayList;

/**
 * The custom (watch-list) groups on this device. A group's stocks are the local portfolio's
 * (MtfPortfolioStore: group id -> stock codes, group id -> name). The group-name setting the
 * member edits ("name1:..@name2:..", plus the trade fields A-E when trading) is one
 * CustomStockData, kept in the preferences and handed to the trading library (getCustomStockData,
 * getDelStock).
 *
 * Group edits go in two steps: build* gives the group's new item text "groupId:code,code," to send
 * to the server; once the server accepts it, updateGroup (or one of its other names) stores it
 * locally.
 */
public class GroupItemUtil {

    private static final String KEY_CODE = "CustomStockData_code";
    private static final String KEY_NAME = "CustomStockData_name";
    private static final String KEY_DATA = "CustomStockData_data";

    private static CustomStockData customStockData;
    /** The last group -> stocks read, for the counts asked without a context. */
    private static Bundle lastGroups = new Bundle();

    // ---- the group-name setting (CustomStockData) ----

    public static synchronized CustomStockData getCustomStockData(Context context) {
        if (customStockData == null) {
            customStockData = new CustomStockData();
            PreferenceStore store = new PreferenceStore(context);
            store.load();
            customStockData.stockCode = store.getString(KEY_CODE, null);
            customStockData.stockName = store.getString(KEY_NAME, null);
            customStockData.setStockData(store.getString(KEY_DATA, ""), false);
        }
        return customStockData;
    }

    public static synchronized void setCustomStockData(CustomStockData data) {
        customStockData = data;
    }

    /** Writes the setting back to the preferences (nothing before it is loaded or set). */
    public static synchronized void save(Context context) {
        if (customStockData == null)
            return;
        PreferenceStore store = new PreferenceStore(context);
        store.load();
        store.putString(KEY_CODE, customStockData.stockCode);
        store.putString(KEY_NAME, customStockData.stockName);
        store.putString(KEY_DATA, customStockData.getStockData(false));
    }

    /** The trading library's product name, product id and issue type go into the setting, which is saved. */
    public static synchronized void updateAndSaveData(Context context, String productName, String prodID, String issueType) {
        CustomStockData data = getCustomStockData(context);
        data.stockName = productName;
        data.stockCode = prodID;
        if (issueType != null && !data.extraList.contains(issueType))
            data.extraList.add(issueType);
        save(context);
    }

    /** Forgets the setting, here and in the preferences. */
    public static synchronized void clearData(Context context) {
        customStockData = new CustomStockData();
        PreferenceStore store = new PreferenceStore(context);
        store.load();
        store.remove(KEY_CODE);
        store.remove(KEY_NAME);
        store.remove(KEY_DATA);
    }

    public static CustomStockData getSettings(Context context) {
        return getCustomStockData(context);
    }

    public static CustomStockData getGroupNameList(Context context) {
        return getCustomStockData(context);
    }

    public static CustomStockData getGroupNameSetting(Context context) {
        return getCustomStockData(context);
    }

    public static CustomStockData getGroupInfo(Context context) {
        return getCustomStockData(context);
    }

    public static boolean hasGroupNames(Context context) {
        String text = getCustomStockData(context).getStockData(false);
        return text != null && text.length() > 0;
    }

    public static boolean hasSavedGroups(Context context) {
        return hasGroupNames(context);
    }

    public static boolean hasEditedGroupNames(Context context) {
        return hasGroupNames(context);
    }

    /** Group names may be edited (and are then kept URL-encoded) when the build allows it. */
    public static boolean isGroupNameEditable(Context context) {
        return context.getResources().getBoolean(ResourceConstants.IsOpenEditGroupName);
    }

    public static boolean isEncoded(Context context) {
        return isGroupNameEditable(context);
    }

    /** The config's comma-separated lists (the search tabs' contents), read by key. */
    public static ConfigArrays getResources(Context context) {
        return new ConfigArrays(context);
    }

    public static class ConfigArrays {
        private final Context context;

        ConfigArrays(Context context) {
            this.context = context;
        }

        /** The config value under key split at commas; no entries when it is missing or empty. */
        public String[] getStringArray(String key) {
            String value = CommonUtility.getConfigProperties(context).getProperty(key, "");
            return value.length() == 0 ? new String[0] : value.split(",");
        }
    }

    // ---- group stocks (the local portfolio) ----

    /** Group id -> stock codes. */
    public static Bundle getGroupBundle(Context context) {
        Bundle groups = MtfPortfolioStore.getLocalStocksBundle(context);
        lastGroups = groups;
        return groups;
    }

    public static Bundle getGroupItemBundle(Context context) {
        return getGroupBundle(context);
    }

    public static Bundle getGroupItems(Context context) {
        return getGroupBundle(context);
    }

    public static Bundle getGroupStocksBundle(Context context) {
        return getGroupBundle(context);
    }

    /** The groups, or null when there are none. */
    public static Bundle loadGroups(Context context) {
        Bundle groups = getGroupBundle(context);
        return groups.isEmpty() ? null : groups;
    }

    /** Group id -> group name. */
    public static Bundle getGroupNames(Context context) {
        return MtfPortfolioStore.getLocalItemNamesBundle(context);
    }

    /** The group's stock codes; none for an unknown group. */
    public static String[] getGroupCodes(Context context, String groupId) {
        String[] codes = groupId == null ? null : getGroupBundle(context).getStringArray(groupId);
        return codes == null ? new String[0] : codes;
    }

    public static String[] getItemCodes(Context context, String groupId) {
        return getGroupCodes(context, groupId);
    }

    public static String[] getGroupItemCodes(Context context, String groupId) {
        return getGroupCodes(context, groupId);
    }

    /** The number of stocks in the group, as last read. */
    public static int getItemCount(String groupId) {
        String[] codes = groupId == null ? null : lastGroups.getStringArray(groupId);
        return codes == null ? 0 : codes.length;
    }

    public static int countItems(String groupId) {
        return getItemCount(groupId);
    }

    /** The group's item text with codes (each followed by a comma) as its stocks. */
    public static String buildGroupData(Context context, String groupId, String codes) {
        return groupId + ":" + (codes == null ? "" : codes);
    }

    public static String updateItemCodes(Context context, String groupId, String codes) {
        return buildGroupData(context, groupId, codes);
    }

    /** The group's item text with code added at the end (once). */
    public static String buildStockId(Context context, String groupId, String code) {
        StringBuilder codes = new StringBuilder();
        for (String c : getGroupCodes(context, groupId)) {
            if (!c.equals(code))
                codes.append(c).append(',');
        }
        codes.append(code).append(',');
        return buildGroupData(context, groupId, codes.toString());
    }

    /** The item text of every group holding code, without it ("id:codes@id:codes@"). */
    public static String getDelStock(Context context, String code) {
        StringBuilder text = new StringBuilder();
        Bundle groups = getGroupBundle(context);
        for (String groupId : groups.keySet()) {
            String[] codes = groups.getStringArray(groupId);
            if (codes == null)
                continue;
            StringBuilder kept = new StringBuilder();
            boolean held = false;
            for (String c : codes) {
                if (c.equals(code))
                    held = true;
                else
                    kept.append(c).append(',');
            }
            if (held)
                text.append(buildGroupData(context, groupId, kept.toString())).append('@');
        }
        return text.toString();
    }

    /**
     * Stores a group's item text the server accepted ("groupId:code,code,"; several joined by '@')
     * in the local portfolio. serial and extra name the request; they are not stored.
     */
    public static void updateGroup(Context context, String serial, String itemText, String extra) {
        if (itemText == null)
            return;
        PortfolioItem[] items = MtfPortfolioStore.getLocalPortfolioItems(context);
        boolean changed = false;
        for (String entry : itemText.split("@")) {
            int colon = entry.indexOf(':');
            if (colon <= 0)
                continue;
            String groupId = entry.substring(0, colon);
            ArrayList<String> codes = new ArrayList<>();
            for (String c : entry.substring(colon + 1).split(",")) {
                if (c.length() > 0)
                    codes.add(c);
            }
            for (PortfolioItem item : items) {
                if (groupId.equals(item.id)) {
                    item.stks = codes.toArray(new String[0]);
                    changed = true;
                }
            }
        }
        if (changed) {
            MtfPortfolioStore.saveLocalPortfolio(context);
            getGroupBundle(context);
        }
    }

    public static void saveGroupItems(Context context, String serial, String itemText, String extra) {
        updateGroup(context, serial, itemText, extra);
    }

    public static void addStockToGroup(Context context, String serial, String itemText, String extra) {
        updateGroup(context, serial, itemText, extra);
    }

    public static void updateGroupItems(Context context, String serial, String itemText, String extra) {
        updateGroup(context, serial, itemText, extra);
    }

    /** Empties every local group (the member's number changed: the lists are his no longer). */
    public static void clearGroupItems(Context context) {
        for (PortfolioItem item : MtfPortfolioStore.getLocalPortfolioItems(context))
            item.stks = new String[0];
        MtfPortfolioStore.saveLocalPortfolio(context);
        lastGroups = new Bundle();
    }
}
