/*
 * Declares the remaining trading services held in the static TradeImpl.other, which is a
 * BaseImplOther until reassigned: debug level, fingerprint checks, copying stock groups, AES text
 * conversion, keyed byte storage, backgrounds and settings values. Many methods come in two forms,
 * one taking an Activity and one without it, such as getTPTemplate, doMenuCache,
 * getBackgroundDrawable and getMaxGroupNameLength.
 */
package com.drateto.variable.object.trade;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import com.drateto.variable.object.STKItem;

/**
 * The remaining trading-side services (TradeImpl.other): debug level, fingerprint, files and
 * settings of the trading platform.
 */
public interface ITradeOther
{
    int getDebugMode();

    void setDebug(int debug);

    boolean hasRegisteredFinger();

    boolean isFingerprintSupport();

    void setTendy(Context context, int action, String sn);

    boolean isFastDoubleClick();

    boolean doIntentPage();

    boolean doIntentPage(Activity activity);

    String getFullGstks(String iGroup);

    String copySTK(Activity activity, String gs);

    String[] copySTKToCloud(String gs);

    String[] copySTKToCloud(Activity activity, String gs);

    boolean canAddProduction(String productName, String productCode, STKItem[] roots);

    boolean doSecuritiesAction(String first, String second, Object obj);

    void getTPTemplate();

    void doMenuCache();

    void getTPTemplate(Activity activity);

    boolean isSecuritiesGroup(String menu);

    /**
     * Takes an untyped target, two params values, and the sending screen's width and height, all
     * as ints.
     */
    void activeBackNewMovePopupWindow(Object obj, int paramsX, int paramsY, int sendEventScrWidth, int sendEventScrHeight);

    boolean doSecuritiesAction(Activity activity, String firStr, String secStr, Object params);

    String decryptByAES(String data);

    String encryptByAES(String data);

    Drawable getBackgroundDrawable(Activity act, String key);

    Drawable getBackgroundDrawable(String key);

    boolean isUseCustomizedSaltedId();

    String getCustomizedSaltedId();

    /**
     * Paired with getSecuritiesPropertiesMode, just as setSecuritiesPropertiesWVURL is paired with
     * getSecuritiesPropertiesWVURL.
     */
    void setSecuritiesPropertiesMode(String mode);

    /**
     * Two separate key-to-bytes pairs follow: loadDataFromSQLlite with saveDataToSQLlite, and
     * getPreference with setPreference. Nothing here ties them to one store, so read a key back
     * through the pair that wrote it.
     */
    byte[] loadDataFromSQLlite(Context context, String key);

    void saveDataToSQLlite(Context context, String key, byte[] d);

    byte[] getPreference(Context context,String key);

    void setPreference(Context context,String key, byte[] blob);

    boolean receiverThirdpartyData();

    boolean receiverThirdpartyData(Activity activity);

    String getSecuritiesPropertiesMode();

    Object getActiveBack();

    Object getActiveBack(Activity act);

    int getMaxGroupNameLength();

    int getMaxGroupNameLength(Activity act);

    boolean getUseCustomFonts();

    void uploadCBSGroup(String gKind, String gPrice);

    boolean activeBackNewIsShowing(Object main);

    int[] getActiveMessageGuideViewList(Activity activity);

    Bitmap getActiveMessageGuideView(Activity activity);

    String getSecuritiesPropertiesWVURL();

    void setSecuritiesPropertiesWVURL(String url);

    boolean customOverrideUrlLoad(String url);

    void doMenuCache(Activity mainLogin);
}
