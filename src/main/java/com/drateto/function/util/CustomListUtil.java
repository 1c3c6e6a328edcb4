package com.drateto.function.util;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.drateto.function.object.AppConfig;
import com.drateto.variable.object.EnumSet;
import com.drateto.variable.object.PortfolioItem;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.object.calnodex.Calnodex;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.MtfPortfolioStore;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * The watch-list groups as the list pages see them: the app's own groups and, for ALL, the
 * broker's (securities) groups too, keyed by multiSecId (MtfPortfolioStore). Limits: a
 * securities group (letter-coded id) holds AppConfig.securitiesGroupLimit stocks, the app's own
 * AppConfig.customGroupLimit. Edits are saved to the local portfolio and sent to the member server
 * (Calnodex setPortfolio); the home-screen widgets are told to refresh.
 */
public class CustomListUtil {

    /** The stocks a page hands to the add-to-group step, and the order a list keeps. */
    public static ArrayList<STKItem> selectedItems;
    public static ArrayList<STKItem> orderItems;

    private static final Pattern SECURITIES_GROUP = Pattern.compile("^[A-Z]+$");

    // ---- groups ----

    /** Group id -> name. */
    public static Bundle getGroupNames(Context context, EnumSet.CustomListType type) {
        if (type == EnumSet.CustomListType.ALL)
            return MtfPortfolioStore.getItemNamesBundle(context);
        Bundle names = new Bundle();
        for (String id : getGroupIds(context, type))
            names.putString(id, getGroupName(context, id));
        return names;
    }

    public static Bundle getGroupNameBundle(Context context, EnumSet.CustomListType type) {
        return getGroupNames(context, type);
    }

    /** The group ids, in list order: ALL both kinds, DRATETO_SECURITIES the broker's, OSF the overseas futures groups the config names. */
    public static ArrayList<String> getGroupIds(Context context, EnumSet.CustomListType type) {
        if (type == EnumSet.CustomListType.DRATETO_SECURITIES)
            return MtfPortfolioStore.getTpGroupIds(context);
        if (type == EnumSet.CustomListType.OSF) {
            ArrayList<String> ids = new ArrayList<>();
            String codes = CommonUtility.getConfigProperties(context).getProperty("CUSTOM_LIST_OSF_A_CODE", "");
            for (String id : codes.split(",")) {
                if (id.trim().length() > 0)
                    ids.add(id.trim());
            }
            return ids;
        }
        return MtfPortfolioStore.getMultiSecIds(context, true);
    }

    public static ArrayList<String> getGroupCodes(Context context, EnumSet.CustomListType type) {
        return getGroupIds(context, type);
    }

    public static ArrayList<String> getGroupKeys(Context context, EnumSet.CustomListType type) {
        return getGroupIds(context, type);
    }

    public static ArrayList<String> getCustomLists(Context context, EnumSet.CustomListType type) {
        return getGroupIds(context, type);
    }

    /** Overseas futures can go into a group only where the config names overseas futures groups. */
    public static boolean canAddOverseasFutures(Context context) {
        return !getGroupIds(context, EnumSet.CustomListType.OSF).isEmpty();
    }

    public static String getGroupName(Context context, String groupId) {
        String name = MtfPortfolioStore.getLocalItemName(context, groupId);
        return name != null ? name : MtfPortfolioStore.getTpItemName(context, groupId);
    }

    public static int getGroupCount(Context context, String groupId) {
        return MtfPortfolioStore.getStockCountByMultiSecId(context, groupId);
    }

    /** Stocks a group may hold. */
    public static int getGroupLimit(String groupId) {
        return groupId != null && SECURITIES_GROUP.matcher(groupId).matches()
                ? AppConfig.securitiesGroupLimit : AppConfig.customGroupLimit;
    }

    public static int getItemLimit(String groupId) {
        return getGroupLimit(groupId);
    }

    public static int getItemLimitDefault(String groupId) {
        return getGroupLimit(groupId);
    }

    public static int getMaxCount(String groupId) {
        return getGroupLimit(groupId);
    }

    /** The names and market types of a local group's stocks, in list order ("" where unknown). */
    public static String[] getItemNames(Context context, String groupId) {
        return itemDetails(context, groupId, true);
    }

    public static String[] getItemExtras(Context context, String groupId) {
        return itemDetails(context, groupId, false);
    }

    private static String[] itemDetails(Context context, String groupId, boolean names) {
        for (PortfolioItem item : MtfPortfolioStore.getLocalPortfolioItems(context)) {
            if (groupId != null && groupId.equals(item.id) && item.stks != null) {
                String[] out = new String[item.stks.length];
                for (int i = 0; i < out.length; i++) {
                    out[i] = "";
                    if (item.simpleInfo != null) {
                        for (PortfolioItem.StkSimpleInfo info : item.simpleInfo) {
                            if (item.stks[i].equals(info.stockId)) {
                                String v = names ? info.stockName : info.marketType;
                                out[i] = v == null ? "" : v;
                            }
                        }
                    }
                }
                return out;
            }
        }
        return new String[0];
    }

    // ---- saving and sending ----

    /** A group's item text the server accepted ("groupId:code,code,"), into the local portfolio. */
    public static void saveCustomList(Context context, String prodID, String uid, String itemText, String groupId) {
        GroupItemUtil.updateGroup(context, null, itemText, null);
    }

    public static void updateCustomList(Context context, String itemText) {
        GroupItemUtil.updateGroup(context, null, itemText, null);
    }

    /** Renames a group, the app's own ("CUS") or a broker's ("SEC"), and keeps it. */
    public static void saveGroupName(Context context, String groupId, String name, String kind) {
        boolean securities = "SEC".equals(kind);
        PortfolioItem[] items = securities ? MtfPortfolioStore.getTpPortfolioItems(context)
                : MtfPortfolioStore.getLocalPortfolioItems(context);
        for (PortfolioItem item : items) {
            if (groupId != null && (groupId.equals(item.id) || groupId.equals(item.multiSecId)))
                item.name = name;
        }
        if (securities) {
            MtfPortfolioStore.saveTpPortfolio(context);
        } else {
            MtfPortfolioStore.saveLocalPortfolio(context);
            syncCustomList(context);
        }
    }

    /** A list text the server accepted, stored like saveCustomList. */
    public static void saveGroup(Context context, String prodID, String uid, String itemText, String extra) {
        GroupItemUtil.updateGroup(context, null, itemText, extra);
    }

    /** Keeps the names and market types of quoted stocks with the local groups that hold them. */
    public static void saveItems(Context context, ArrayList<STKItem> items) {
        if (items == null)
            return;
        for (PortfolioItem group : MtfPortfolioStore.getLocalPortfolioItems(context)) {
            if (group.stks == null)
                continue;
            for (STKItem stk : items) {
                for (String code : group.stks) {
                    if (code.equals(stk.code)) {
                        PortfolioItem.StkSimpleInfo info = new PortfolioItem.StkSimpleInfo(stk.code);
                        info.stockName = stk.name;
                        info.marketType = stk.marketType;
                        group.addInfo(info);
                    }
                }
            }
        }
        MtfPortfolioStore.saveLocalPortfolio(context);
    }

    /** Forgets the stocks pages handed over (the member changed). */
    public static void clearCustomList() {
        selectedItems = null;
        orderItems = null;
    }

    /** Sends the local lists to the member server (setPortfolio). */
    public static void syncCustomList(Context context) {
        Calnodex.setPortfolio(new Gson().toJson(MtfPortfolioStore.getLocalPutPortfolio(context)), null);
    }

    public static void uploadGroup(Context context) {
        syncCustomList(context);
    }

    /** Keeps the local lists as they are now (after a page changed them in place). */
    public static void refreshGroup(Context context) {
        MtfPortfolioStore.saveLocalPortfolio(context);
    }

    // ---- home-screen widgets ----

    /** Asks the app's widgets to redraw with the changed lists. */
    public static void updateAppWidget(Context context) {
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    public static void refreshAppWidget(Context context) {
        updateAppWidget(context);
    }

    public static void updateWidgetList(Context context) {
        updateAppWidget(context);
    }

    public static void updateWidget(Context context) {
        updateAppWidget(context);
    }

    public static void refreshWidget(Context context) {
        updateAppWidget(context);
    }

    /** This device, as the group requests name it: maker and model. */
    public static String getDeviceInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }
}
