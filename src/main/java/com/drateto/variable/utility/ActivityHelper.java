package com.drateto.variable.utility;

import android.app.Activity;
import android.content.Context;
import android.webkit.CookieManager;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.drateto.finance.sqlite.util.CacheUtil;
import com.drateto.variable.object.CommonInfo;

import java.io.File;

/**
 * The user's locally kept lists and the clean-up done before another member logs in. Watch
 * lists are cached as JSON records "MTFPortfolioV2_<product>_<user>" (the current user's by
 * loadPortfolio/savePortfolio), smart-pick groups as "MTFRobotPortfolio_<product>_<user>"; a
 * record that is missing reads as null.
 */
public final class ActivityHelper
{
    private static final String PORTFOLIO = "MTFPortfolioV2_";
    private static final String ROBOT = "MTFRobotPortfolio_";

    private ActivityHelper()
    {
    }

    private static String user()
    {
        String user = CommonInfo.isTrade ? CommonInfo.uniqueID : CommonInfo.uid;
        return CommonInfo.prodID + "_" + (user == null ? "" : user);
    }

    // ---- named records ----

    public static byte[] loadFile(Context context, String name)
    {
        return CacheUtil.read(context, name);
    }

    public static void saveFile(Context context, String name, String json)
    {
        CacheUtil.write(context, name, CacheUtil.toBytes(json));
    }

    // ---- watch lists ----

    public static byte[] loadPortfolioByName(Context context, String name)
    {
        return loadFile(context, name);
    }

    public static void savePortfolioByName(Context context, String name, String json)
    {
        saveFile(context, name, json);
    }

    public static byte[] loadPortfolio(Context context)
    {
        return loadFile(context, PORTFOLIO + user());
    }

    public static void savePortfolio(Context context, String json)
    {
        saveFile(context, PORTFOLIO + user(), json);
    }

    /**
     * The lists of the product's own (MTK) login: the current user's record, the one the member
     * login writes (Calnodex.setLoginData -> savePortfolio) and the watch-list store reads.
     */
    public static byte[] loadMtkPortfolio(Context context)
    {
        return loadPortfolio(context);
    }

    public static void saveMtkPortfolio(Context context, String json)
    {
        savePortfolio(context, json);
    }

    public static byte[] loadBigPortfolioData(Activity activity)
    {
        return loadPortfolio(activity);
    }

    public static byte[] readPortfolioCache(Activity activity)
    {
        return loadPortfolio(activity);
    }

    // ---- smart-pick groups ----

    public static byte[] loadRobotPortfolio(Context context)
    {
        return loadFile(context, ROBOT + user());
    }

    public static void saveRobotPortfolio(Context context, String json)
    {
        saveFile(context, ROBOT + user(), json);
    }

    public static byte[] loadRobotPortfolioData(Activity activity)
    {
        return loadRobotPortfolio(activity);
    }

    public static byte[] readRobotPortfolioCache(Activity activity)
    {
        return loadRobotPortfolio(activity);
    }

    // ---- clean-up before another login ----

    /** Pops every page of the activity's back stack. */
    public static void clearActivities(Activity activity)
    {
        if (activity instanceof FragmentActivity)
        {
            FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
            if (!fm.isStateSaved() && fm.getBackStackEntryCount() > 0)
                fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /** Forgets the web pages' cookies and history. */
    public static void clearHistory(Activity activity)
    {
        CookieManager.getInstance().removeAllCookies(null);
    }

    /** Empties the app's cache folder. */
    public static void clearCache(Activity activity)
    {
        deleteContents(activity.getCacheDir());
    }

    /** Drops the current user's cached lists and smart-pick groups. */
    public static void clearData(Activity activity)
    {
        CacheUtil.remove(activity, PORTFOLIO + user());
        CacheUtil.remove(activity, ROBOT + user());
    }

    private static void deleteContents(File dir)
    {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null)
            return;
        for (File f : files)
        {
            if (f.isDirectory())
                deleteContents(f);
            f.delete();
        }
    }
}
