/*
 * Maps setting keys to integer modes and returns each mode's default value from the app's config
 * properties. getMODE turns a key string into a mode constant. getDefault answers modes with text
 * values and getDefault_Bool answers those with on/off values. Both methods read configProperties,
 * which whichever method runs first loads and the instance then reuses. A mode that the called
 * method does not handle gets an empty string or false.
 */
package com.drateto.variable.object;

import android.content.Context;

import com.drateto.variable.utility.CommonUtility;

import app.calnodex.ResourceIds;

import java.util.Properties;

public class SystemSettingMode {

    /**
     * Mode ids 0 to 39, one per setting, returned by getMODE and switched on by both getDefault
     * methods. WEAR_SUPPORT_CHECK, FINGER_TOUCH_ACCOUNT, SECURITIES_DECLARATION,
     * NOTICEINFORMATION, VARMODE and PRIVACYPOLICY have a case in neither method, so their
     * defaults come out as an empty string and false.
     */
    public static final int CSTEL = 0;
    public static final int ORDERTEL = 1;
    public static final int SALETEL = 2;
    public static final int OFFLINEPUSHSETTING = 3;
    public static final int PUSHMESSAGESETTING = 4;
    public static final int DWONLOADSYSTEM = 5;
    public static final int PHONE = 6;
    public static final int SCREEN = 7;
    public static final int CHARGE = 8;
    public static final int FINANCELISTCOLUMN = 9;
    public static final int FINANCEINOUT = 10;
    public static final int FINANCEKBAR = 11;
    public static final int MOBILEAUTHORIZE = 12;
    public static final int FLASHINGITEMNAMESETTING = 13;
    public static final int FINANCELISTMODE = 14;
    public static final int SHOWMODESETTING = 15;
    public static final int STOCK_DESCRIPTION_TAG_SETTING = 16;
    public static final int SYSTEM_SETTING_THEME = 17;
    public static final int SYSTEM_SETTING_INVEST_UNREALIZE = 18;
    public static final int SYSTEM_SETTING_INVEST_REALIZE = 19;
    public static final int SYSTEM_SETTING_L_MB_MTK1 = 20;
    public static final int SYSTEM_SETTING_L_MB_MTK2 = 21;
    public static final int SYSTEM_SETTING_PATENT = 22;
    public static final int SYSTEM_SETTING_SYSTEM_VERSION = 23;
    public static final int SYSTEM_SETTING_SYSTEM_OFFLINE_PUSH_DESCRIPTION = 24;
    public static final int ORDERSETUP = 25;
    public static final int ACTIVE_BACK = 26;
    public static final int LOGIN_HTML = 27;
    public static final int WEAR_SUPPORT_CHECK = 28;
    public static final int FINGER_TOUCH_ACCOUNT = 29;
    public static final int CLOUD_LIST_SETTING = 30;
    public static final int SECURITIES_DECLARATION = 31;
    public static final int COMMUNITY_SHARE = 32;
    public static final int NOTICEINFORMATION = 33;
    public static final int VARMODE = 34;
    public static final int PRIVACYPOLICY = 35;
    public static final int AVERAGE_VALUE = 36;
    public static final int REFERENCELINE = 37;
    public static final int SCREENSHOT_VALUE = 38;
    public static final int FINANCELARGEORDER = 39;

    //System Setting Default
    protected Properties configProperties;

    /**
     * Returns the trimmed text default for a mode. Each case reads one property key and uses its
     * built-in literal only when the key is absent, so a key that is present with an empty value
     * yields an empty string, not the literal.
     */
    public String getDefault(final int mode, final Context context) {
        // Loads the config only while the field is null; later calls to either getDefault method
        // skip the load and reuse the same Properties object.
        if(configProperties == null) {
            configProperties = CommonUtility.getConfigProperties(context);
        }

        switch (mode) {
            case CSTEL:
                // trim removes trailing spaces, which Properties keeps at the end of a value; a
                // stored value followed by two spaces comes back without them.
                return configProperties.getProperty("SYSTEM_SETTING_DEFAULT_CSTEL", "0225639999").trim();
            case ORDERTEL:
                // Reads the IsNewSystemSetting boolean resource on each call. When it is true, the
                // key ending in 2 is used with a short fallback; otherwise the older key is used
                // with a longer fallback message. SALETEL below follows the same pattern.
                return context.getResources().getBoolean(ResourceIds.IsNewSystemSetting) ? configProperties.getProperty("SYSTEM_SETTING_DEFAULT_ORDERTEL2", "未設定").trim() : configProperties.getProperty("SYSTEM_SETTING_DEFAULT_ORDERTEL", "語音下單尚未設定").trim();
            case SALETEL:
                return context.getResources().getBoolean(ResourceIds.IsNewSystemSetting) ? configProperties.getProperty("SYSTEM_SETTING_DEFAULT_SALETEL2", "未設定").trim() : configProperties.getProperty("SYSTEM_SETTING_DEFAULT_SALETEL", "營業員電話尚未設定").trim();

            case DWONLOADSYSTEM:
                return configProperties.getProperty("SYSTEM_SETTING_DEFAULT_DWONLOAD_SYSTEM", "1.0").trim();

            case PUSHMESSAGESETTING:
                // The same mode is also handled by getDefault_Bool with a different fallback: when
                // the key is absent this returns an empty string, while the boolean method returns
                // true.
                return configProperties.getProperty("SYSTEM_SETTING_DEFAULT_PUSHMESSAGESETTING", "").trim();

            case PHONE:
                return configProperties.getProperty("SYSTEM_SETTING_DEFAULT_PHONE", "").trim();

            case CHARGE:
                return configProperties.getProperty("SYSTEM_SETTING_DEFAULT_CHARGE", "INTERNET").trim();

            case FINANCELISTCOLUMN:
                return configProperties.getProperty("SYSTEM_SETTING_DEFAULT_FINANCELISTCOLUMN", "").trim();

            case MOBILEAUTHORIZE:
                return configProperties.getProperty("SYSTEM_SETTING_DEFAULT_MOBILEAUTHORIZE", "").trim();

            case SHOWMODESETTING:
                // Number-like defaults such as 1 and 0 are returned as text, not parsed here.
                return configProperties.getProperty("SYSTEM_SETTING_DEFAULT_SHOWMODESETTING", "1").trim();

            case FINANCELISTMODE:
                return configProperties.getProperty("SYSTEM_SETTING_DEFAULT_FINANCELISTMODE", "0").trim();

            case SYSTEM_SETTING_THEME:
                return configProperties.getProperty("SYSTEM_SETTING_DEFAULT_THEME", "0").trim();

            case SYSTEM_SETTING_INVEST_UNREALIZE:
                return configProperties.getProperty("SYSTEM_SETTING_DEFAULT_INVEST_UNREALIZE", "").trim();

            case SYSTEM_SETTING_INVEST_REALIZE:
                return configProperties.getProperty("SYSTEM_SETTING_DEFAULT_INVEST_REALIZE", "").trim();
            // These keys are read without the SYSTEM_SETTING_DEFAULT_ prefix used by most earlier
            // cases, so the config must name them exactly as written.
            case SYSTEM_SETTING_L_MB_MTK1:
                return configProperties.getProperty("SYSTEM_SETTING_L_MB_MTK1", "").trim();
            case SYSTEM_SETTING_L_MB_MTK2:
                return configProperties.getProperty("SYSTEM_SETTING_L_MB_MTK2", "").trim();
            case SYSTEM_SETTING_PATENT:
                return configProperties.getProperty("SYSTEM_SETTING_PATENT", "").trim();
            case SYSTEM_SETTING_SYSTEM_VERSION:
                return configProperties.getProperty("SYSTEM_SETTING_SYSTEM_VERSION", "").trim();
            case SYSTEM_SETTING_SYSTEM_OFFLINE_PUSH_DESCRIPTION:
                return configProperties.getProperty("SYSTEM_SETTING_SYSTEM_OFFLINE_PUSH_DESCRIPTION", "").trim();
            case ORDERSETUP:
                return configProperties.getProperty("SYSTEM_SETTING_SYSTEM_ORDER_SETUP","").trim();
            case ACTIVE_BACK:
                return configProperties.getProperty("SYSTEM_SETTING_SYSTEM_ACTIVE_BACK","").trim();
            case LOGIN_HTML:
                return configProperties.getProperty("SYSTEM_SETTING_SYSTEM_LOGIN_HTML","").trim();
            // Modes with no case here, including boolean-only modes such as SCREEN, get an empty
            // string.
            default:
                return "";
        }
    }

    /**
     * Returns the boolean default for a mode. The property text, or the fallback when the key is
     * absent, is trimmed and passed to Boolean.parseBoolean. That call gives true only for the
     * word true in any letter case, so a value such as yes or 1 yields false.
     */
    public boolean getDefault_Bool(final int mode, final Context context) {
        if(configProperties == null) {
            configProperties = CommonUtility.getConfigProperties(context);
        }

        switch (mode) {
            case OFFLINEPUSHSETTING:
                // Falls back to false when the key is absent, so this mode is off unless the
                // config sets it.
                return ((Boolean.parseBoolean(configProperties.getProperty("SYSTEM_SETTING_DEFAULT_OFFLINEPUSHSETTING", "false").toString().trim())));
            case PUSHMESSAGESETTING:
                return ((Boolean.parseBoolean(configProperties.getProperty("SYSTEM_SETTING_DEFAULT_PUSHMESSAGESETTING", "true").toString().trim())));
            case SCREEN:
                return ((Boolean.parseBoolean(configProperties.getProperty("SYSTEM_SETTING_DEFAULT_SCREEN", "true").toString().trim())));

            case FINANCEKBAR:
                return ((Boolean.parseBoolean(configProperties.getProperty("SYSTEM_SETTING_DEFAULT_FINANCEKBAR", "false").toString().trim())));

            case FINANCEINOUT:
                return ((Boolean.parseBoolean(configProperties.getProperty("SYSTEM_SETTING_DEFAULT_FINANCEINOUT", "true").toString().trim())));

            case FLASHINGITEMNAMESETTING:
                return ((Boolean.parseBoolean(configProperties.getProperty("SYSTEM_SETTING_DEFAULT_FLASHINGITEMNAMESETTING", "false").toString().trim())));
            case STOCK_DESCRIPTION_TAG_SETTING:
                return ((Boolean.parseBoolean(configProperties.getProperty("SYSTEM_SETTING_DEFAULT_STOCK_DESCRIPTION_TAG_SETTING", "false").toString().trim())));

            case CLOUD_LIST_SETTING:
                return ((Boolean.parseBoolean(configProperties.getProperty("SYSTEM_SETTING_DEFAULT_CLOUD_LIST", "true").toString().trim())));

            case COMMUNITY_SHARE:
                return ((Boolean.parseBoolean(configProperties.getProperty("SYSTEM_SETTING_DEFAULT_COMMUNITY_SHARE", "false").toString().trim())));

            case AVERAGE_VALUE:
                return ((Boolean.parseBoolean(configProperties.getProperty("SYSTEM_SETTING_DEFAULT_AVERAGE_VALUE_LINE", "true").toString().trim())));
            case REFERENCELINE:
                return ((Boolean.parseBoolean(configProperties.getProperty("SYSTEM_SETTING_DEFAULT_REFERENCE_LINE_LINE", "true").toString().trim())));
            case SCREENSHOT_VALUE:
                // The key depends on CommonInfo.productType, read at call time: 100001 selects the
                // _SECURITIES key and any other value selects the plain one; both fall back to
                // true.
                return ((Boolean.parseBoolean(configProperties.getProperty((CommonInfo.productType == 100001) ? "SYSTEM_SETTING_DEFAULT_SCREENSHOT_SECURITIES" : "SYSTEM_SETTING_DEFAULT_SCREENSHOT", "true").toString().trim())));
            case FINANCELARGEORDER:
                return ((Boolean.parseBoolean(configProperties.getProperty("SYSTEM_SETTING_DEFAULT_FINANCELARGEORDER", "true").toString().trim())));
            // Any mode not listed, including text-only modes such as CSTEL, returns false.
            default:
                return false;
        }
    }

    /**
     * Maps a setting key to its mode by testing each literal in order and returning the first
     * match. key must be non-null because equals is called on it, and every comparison except
     * VARMODE is case-sensitive.
     */
    public int getMODE(String key) {
        if (key.equals("CSTel")) {
            return CSTEL;
        } else if (key.equals("OrderTel")) {
            return ORDERTEL;
        } else if (key.equals("SaleTel")) {
            return SALETEL;
        } else if (key.equals("OfflinePushSetting")) {
            return OFFLINEPUSHSETTING;
        } else if (key.equals("PushMessageSetting")) {
            return PUSHMESSAGESETTING;
        } else if (key.equals("DownloadSystem")) {
            return DWONLOADSYSTEM;
        } else if (key.equals("Phone")) {
            return PHONE;
        } else if (key.equals("Screen")) {
            return SCREEN;
        } else if (key.equals("Charge")) {
            return CHARGE;
        } else if (key.equals("FinanceListColumn")) {
            return FINANCELISTCOLUMN;
        } else if (key.equals("FinanceInOut")) {
            return FINANCEINOUT;
        } else if (key.equals("FinanceKBar")) {
            return FINANCEKBAR;
        } else if (key.equals("MobileAuthorize")) {
            return MOBILEAUTHORIZE;
        } else if (key.equals("FlashingItemNameSetting")) {
            return FLASHINGITEMNAMESETTING;
        } else if (key.equals("ShowMode")) {
            return SHOWMODESETTING;
        } else if (key.equals("FinanceListMode")) {
            return FINANCELISTMODE;
        } else if (key.equals("StockDescriptionTagSetting")) {
            return STOCK_DESCRIPTION_TAG_SETTING;
        } else if (key.equals("BLACK_THEME")) {
            return SYSTEM_SETTING_THEME;
        } else if (key.equals("WHITE_THEME")) {
            return SYSTEM_SETTING_THEME;
        } else if (key.equals("InvestUnrealizeColumn")) {
            return SYSTEM_SETTING_INVEST_UNREALIZE;
        } else if (key.equals("InvestRealizeColumn")) {
            return SYSTEM_SETTING_INVEST_REALIZE;
        } else if (key.equals("L_MB_MTK1") || key.equals("L_MB_" + CommonInfo.prodID + "1")) {
            return SYSTEM_SETTING_L_MB_MTK1;
        } else if (key.equals("L_MB_MTK2") || key.equals("L_MB_" + CommonInfo.prodID + "2")) {
            return SYSTEM_SETTING_L_MB_MTK2;
        } else if (key.equals("PATENT")) {
            return SYSTEM_SETTING_PATENT;
        } else if (key.equals("SYSTEM_VERSION")) {
            return SYSTEM_SETTING_SYSTEM_VERSION;
        } else if (key.equals("OfflinePushDescription")) {
            return SYSTEM_SETTING_SYSTEM_OFFLINE_PUSH_DESCRIPTION;
        } else if (key.equals("OrderSetup")) {
            return ORDERSETUP;
        } else if (key.equals("ActiveBack")) {
            return ACTIVE_BACK;
        }else if(key.equals("LoginHtml")){
            return LOGIN_HTML;
        }else if(key.equals("WEARSUPPORTCHECK")){
            return WEAR_SUPPORT_CHECK;
        }else if(key.equals("FingerTouchAccount")){
            return FINGER_TOUCH_ACCOUNT;
        }else if (key.equals("CloudListSetting")) {
            return CLOUD_LIST_SETTING;
        }else if(key.equals(SharePreferenceKey.SECURITIES_DECLARATION)){
            return SECURITIES_DECLARATION;
        }else if (key.equals(SharePreferenceKey.COMMUNITY_SHARE)) {
            return COMMUNITY_SHARE;
        }else if (key.equals("Noticeinformation")) {
            return NOTICEINFORMATION;
        }else if (key.equalsIgnoreCase("VARMODE")) {
            return VARMODE;
        }else if (key.equals("PrivacyPolicy")) {
            return PRIVACYPOLICY;
        }else if (key.equals("AverageValueLine")) {
            return AVERAGE_VALUE;
        }else if (key.equals("ReferenceLineSwitch")) {
            return REFERENCELINE;
        }else if (key.equals(SharePreferenceKey.SCREENSHOT)) {
            return SCREENSHOT_VALUE;
        }else if (key.equals("FinanceLargeOrder")) {
            return FINANCELARGEORDER;
        } else {
            return 0;
        }
    }
}
