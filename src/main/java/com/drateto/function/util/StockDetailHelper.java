/*
 * Static helpers for the stock detail, menu and chart screens. They resolve menu icons, market
 * lists, menu codes and function codes from the app's configuration properties. They fill the
 * quote readout beside intraday, trend and K-line charts, build five-day trend diagram data from
 * ticks, and send navigation events to an IFunction host. Most configuration lookups build keys
 * from most to least specific (market, type, code, delay, odd lot), return the first value found
 * split on commas, and fall back to a base key. Shared state is a lazily loaded category tree, a
 * Wi-Fi lock with its held flag, a one-entry cache of menu codes, the open order dialog, and a
 * stack of composite-page bundles in AppConfig.AppPreferences that saveItemSetHistory pushes,
 * getLastFunctionBundle reads and removeLastFunctionBundle pops.
 */
package com.drateto.function.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.drateto.finance.sqlite.util.CacheUtil;
import com.drateto.finance.sqlite.util.PreferenceStore;
import com.drateto.function.DrawableIds;
import com.drateto.function.FragmentNavigator;
import com.drateto.function.StringResourceIds;
import com.drateto.function.ViewIds;
import com.drateto.function.object.AppConfig;
import com.drateto.function.object.BundleKeys;
import com.drateto.parser.object.AA5Dtrend;
import com.drateto.parser.object.AA5DtrendItem;
import com.drateto.parser.object.Marketcat;
import com.drateto.parser.object.TypesItem;
import com.drateto.util.ByteUtil;
import com.drateto.variable.object.Chart2Data;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.EnumSet;
import com.drateto.variable.object.IFunction;
import com.drateto.variable.object.MarketType;
import com.drateto.variable.object.NCData;
import com.drateto.variable.object.PushConfigure;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.object.SharePreferenceKey;
import com.drateto.variable.object.mtf.MTF;
import com.drateto.variable.object.mtf.Response_206;
import com.drateto.variable.object.trade.TradeImpl;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DateUtil;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.MtfPortfolioStore;
import com.drateto.variable.utility.PreferenceUtil;
import com.drateto.variable.utility.PriceFormatter;
import com.drateto.variable.utility.StockItemUtil;
import com.drateto.variable.utility.ToastUtil;
import com.drateto.widget.DiagramChart;
import com.drateto.widget.MessageDialog;
import com.drateto.widget.DratetoTextView;
import com.drateto.widget.PriceItem2;
import com.drateto.widget.PriceLineDiagram;
import com.drateto.widget.UpDownImage;
import com.drateto.widget.draw.DialogBuilder;

import app.calnodex.NetworkManager;
import app.calnodex.Response;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StockDetailHelper {

    /**
     * Category tree parsed on the first getCategoryName call from the cached or bundled category
     * JSON and kept for the rest of the process. Only the first element of the parsed collection
     * is stored here; it is package-visible, so other classes in this package can read it.
     */
    static Marketcat marketCategory;
    /**
     * Created lazily by setWifiLock from the first context passed to it, then reused by every
     * later acquire and release.
     */
    private static WifiManager.WifiLock wifiLock;
    /**
     * True from an acquire made through setWifiLock until the next release made through it, so a
     * release request with no earlier acquire does nothing.
     */
    private static boolean wifiLocked;
    /**
     * Menu codes last loaded by isFunctionInItemList; they stay valid while the item code matches
     * cachedItemCode.
     */
    private static String[] cachedItemFunctions;
    /**
     * Item code the cached menu codes were loaded for. Only the code is compared, so two items
     * with the same code but a different type or market share one cache entry.
     */
    private static String cachedItemCode;
    /**
     * Order dialog opened by showOrderMenuDialog. It is kept in a field because the click listener
     * is created before the dialog exists and has to dismiss it after a click.
     */
    private static MessageDialog orderDialog;

    /**
     * Maps a menu or shortcut code to its normal-state icon. A null code returns -1. Codes
     * starting with GID_ or STK_ are matched by prefix before any exact code is checked, and any
     * code not listed falls back to the international icon. getMenuPressedIcon and getMenuIcon
     * repeat this table for the pressed and plain images, so a new code has to be added to all
     * three in the same position.
     */
    public static int getMenuNormalIcon(String itemCode){
        int iconResourceId = -1;
        if(itemCode == null) {
            return iconResourceId;
        } else if(itemCode.startsWith("GID_")) {
            iconResourceId = DrawableIds.btn_menu_finance_list_normal;
        } else if(itemCode.startsWith("STK_")) {
            iconResourceId = DrawableIds.btn_menu_after_stock_information_normal;
        } else if(itemCode.equals("MENU_I1")) {
            iconResourceId = DrawableIds.btn_menu_index_quote_normal;
        } else if(itemCode.equals("MENU_I2")) {
            iconResourceId = DrawableIds.btn_menu_type_quote_normal;
        } else if(itemCode.equals("MENU_I3")) {
            iconResourceId = DrawableIds.btn_menu_finance_list_normal;
        } else if(itemCode.equals("MENU_I4")) {
            iconResourceId = DrawableIds.btn_menu_future_normal;
        } else if(itemCode.equals("MENU_I5")) {
            iconResourceId = DrawableIds.btn_menu_option_normal;
        } else if(itemCode.equals("MENU_I6")) {
            iconResourceId = DrawableIds.btn_menu_international_normal;
        } else if(itemCode.equals("MENU_I7")) {
            iconResourceId = DrawableIds.btn_menu_finance_news_normal;
        } else if(itemCode.equals("MENU_I9")) {
            iconResourceId = DrawableIds.btn_menu_after_stock_information_normal;
        } else if(itemCode.equals("MENU_I25")) {
            iconResourceId = DrawableIds.btn_menu_smart_choose_stock_normal;
        } else if(itemCode.equals("MENU_I15")) {
            iconResourceId = DrawableIds.btn_menu_decision_normal;
        } else if(itemCode.equals("MENU_I30")) {
            iconResourceId = DrawableIds.btn_menu_personal_message_normal;
        } else if(itemCode.equals("MENU_I18")) {
            iconResourceId = DrawableIds.btn_menu_warrant_normal;
        } else if(itemCode.equals("MENU_I10")) {
            iconResourceId = DrawableIds.btn_menu_phone_order_normal;
        } else if(itemCode.equals("MENU_I19")) {
            iconResourceId = DrawableIds.btn_menu_alert_setting_normal;
        } else if(itemCode.equals("MENU_I12")) {
            iconResourceId = DrawableIds.btn_menu_system_setting_normal;
        } else if(itemCode.equals("MENU_I13")) {
            iconResourceId = DrawableIds.btn_menu_international_normal;
        } else if(itemCode.equals("MENU_I16")) {
            iconResourceId = DrawableIds.btn_menu_foundation_information_normal;
        } else if(itemCode.equals("MENU_I201")) {
            iconResourceId = DrawableIds.btn_menu_international_normal;
        } else if(itemCode.equals("MENU_I22")) {
            iconResourceId = DrawableIds.btn_menu_finance_investment_normal;
        } else if(itemCode.equals("MENU_I204")) {
            iconResourceId = DrawableIds.btn_menu_international_normal;
        } else if(itemCode.equals("More_Up")) {
            iconResourceId = DrawableIds.btn_tab_more_down_normal;
        } else if(itemCode.equals("More_Down")) {
            iconResourceId = DrawableIds.btn_tab_more_up_normal;
        } else if(itemCode.equals("C_MENU_1")) {
            iconResourceId = DrawableIds.btn_menu_index_quote_normal;
        } else if(itemCode.equals("C_MENU_2")) {
            iconResourceId = DrawableIds.btn_menu_cn_news_normal;
        } else if(itemCode.equals("C_MENU_3")) {
            iconResourceId = DrawableIds.btn_menu_hot_order_normal;
        } else if(itemCode.equals("C_MENU_4")) {
            iconResourceId = DrawableIds.btn_menu_message_normal;
        } else if(itemCode.equals("C_MENU_5")) {
            iconResourceId = DrawableIds.btn_menu_after_stock_information_normal;
        } else {
            iconResourceId = DrawableIds.btn_menu_international_normal;
        }

        return iconResourceId;
    }

    /**
     * Pressed-state version of getMenuNormalIcon: same codes, same prefix-first order, same
     * international fallback, and -1 for null.
     */
    public static int getMenuPressedIcon(String itemCode){
        int iconResourceId = -1;
        if(itemCode == null) {
            return iconResourceId;
        } else if(itemCode.startsWith("GID_")) {
            iconResourceId = DrawableIds.btn_menu_finance_list_pressed;
        } else if(itemCode.startsWith("STK_")) {
            iconResourceId = DrawableIds.btn_menu_after_stock_information_pressed;
        } else if(itemCode.equals("MENU_I1")) {
            iconResourceId = DrawableIds.btn_menu_index_quote_pressed;
        } else if(itemCode.equals("MENU_I2")) {
            iconResourceId = DrawableIds.btn_menu_type_quote_pressed;
        } else if(itemCode.equals("MENU_I3")) {
            iconResourceId = DrawableIds.btn_menu_finance_list_pressed;
        } else if(itemCode.equals("MENU_I4")) {
            iconResourceId = DrawableIds.btn_menu_future_pressed;
        } else if(itemCode.equals("MENU_I5")) {
            iconResourceId = DrawableIds.btn_menu_option_pressed;
        } else if(itemCode.equals("MENU_I6")) {
            iconResourceId = DrawableIds.btn_menu_international_pressed;
        } else if(itemCode.equals("MENU_I7")) {
            iconResourceId = DrawableIds.btn_menu_finance_news_pressed;
        } else if(itemCode.equals("MENU_I9")) {
            iconResourceId = DrawableIds.btn_menu_after_stock_information_pressed;
        } else if(itemCode.equals("MENU_I25")) {
            iconResourceId = DrawableIds.btn_menu_smart_choose_stock_pressed;
        } else if(itemCode.equals("MENU_I15")) {
            iconResourceId = DrawableIds.btn_menu_decision_pressed;
        } else if(itemCode.equals("MENU_I30")) {
            iconResourceId = DrawableIds.btn_menu_personal_message_pressed;
        } else if(itemCode.equals("MENU_I18")) {
            iconResourceId = DrawableIds.btn_menu_warrant_pressed;
        } else if(itemCode.equals("MENU_I10")) {
            iconResourceId = DrawableIds.btn_menu_phone_order_pressed;
        } else if(itemCode.equals("MENU_I19")) {
            iconResourceId = DrawableIds.btn_menu_alert_setting_pressed;
        } else if(itemCode.equals("MENU_I12")) {
            iconResourceId = DrawableIds.btn_menu_system_setting_pressed;
        } else if(itemCode.equals("MENU_I13")) {
            iconResourceId = DrawableIds.btn_menu_international_pressed;
        } else if(itemCode.equals("MENU_I16")) {
            iconResourceId = DrawableIds.btn_menu_foundation_information_pressed;
        } else if(itemCode.equals("MENU_I201")) {
            iconResourceId = DrawableIds.btn_menu_international_pressed;
        } else if(itemCode.equals("MENU_I22")) {
            iconResourceId = DrawableIds.btn_menu_finance_investment_pressed;
        } else if(itemCode.equals("MENU_I204")) {
            iconResourceId = DrawableIds.btn_menu_international_pressed;
        } else if(itemCode.equals("More_Up")) {
            iconResourceId = DrawableIds.btn_tab_more_down_pressed;
        } else if(itemCode.equals("More_Down")) {
            iconResourceId = DrawableIds.btn_tab_more_up_pressed;
        } else if(itemCode.equals("C_MENU_1")) {
            iconResourceId = DrawableIds.btn_menu_index_quote_pressed;
        } else if(itemCode.equals("C_MENU_2")) {
            iconResourceId = DrawableIds.btn_menu_cn_news_pressed;
        } else if(itemCode.equals("C_MENU_3")) {
            iconResourceId = DrawableIds.btn_menu_hot_order_pressed;
        } else if(itemCode.equals("C_MENU_4")) {
            iconResourceId = DrawableIds.btn_menu_message_pressed;
        } else if(itemCode.equals("C_MENU_5")) {
            iconResourceId = DrawableIds.btn_menu_after_stock_information_pressed;
        } else {
            iconResourceId = DrawableIds.btn_menu_international_pressed;
        }

        return iconResourceId;
    }

    /**
     * Third copy of the same table, returning the icon with no normal or pressed suffix. Null
     * gives -1 and unknown codes give the international icon, as in the other two.
     */
    public static int getMenuIcon(String itemCode){
        int iconResourceId = -1;
        if(itemCode == null) {
            return iconResourceId;
        } else if(itemCode.startsWith("GID_")) {
            iconResourceId = DrawableIds.btn_menu_finance_list;
        } else if(itemCode.startsWith("STK_")) {
            iconResourceId = DrawableIds.btn_menu_after_stock_information;
        } else if(itemCode.equals("MENU_I1")) {
            iconResourceId = DrawableIds.btn_menu_index_quote;
        } else if(itemCode.equals("MENU_I2")) {
            iconResourceId = DrawableIds.btn_menu_type_quote;
        } else if(itemCode.equals("MENU_I3")) {
            iconResourceId = DrawableIds.btn_menu_finance_list;
        } else if(itemCode.equals("MENU_I4")) {
            iconResourceId = DrawableIds.btn_menu_future;
        } else if(itemCode.equals("MENU_I5")) {
            iconResourceId = DrawableIds.btn_menu_option;
        } else if(itemCode.equals("MENU_I6")) {
            iconResourceId = DrawableIds.btn_menu_international;
        } else if(itemCode.equals("MENU_I7")) {
            iconResourceId = DrawableIds.btn_menu_finance_news;
        } else if(itemCode.equals("MENU_I9")) {
            iconResourceId = DrawableIds.btn_menu_after_stock_information;
        } else if(itemCode.equals("MENU_I25")) {
            iconResourceId = DrawableIds.btn_menu_smart_choose_stock;
        } else if(itemCode.equals("MENU_I15")) {
            iconResourceId = DrawableIds.btn_menu_decision;
        } else if(itemCode.equals("MENU_I30")) {
            iconResourceId = DrawableIds.btn_menu_personal_message;
        } else if(itemCode.equals("MENU_I18")) {
            iconResourceId = DrawableIds.btn_menu_warrant;
        } else if(itemCode.equals("MENU_I10")) {
            iconResourceId = DrawableIds.btn_menu_phone_order;
        } else if(itemCode.equals("MENU_I19")) {
            iconResourceId = DrawableIds.btn_menu_alert_setting;
        } else if(itemCode.equals("MENU_I12")) {
            iconResourceId = DrawableIds.btn_menu_system_setting;
        } else if(itemCode.equals("MENU_I13")) {
            iconResourceId = DrawableIds.btn_menu_international;
        } else if(itemCode.equals("MENU_I16")) {
            iconResourceId = DrawableIds.btn_menu_foundation_information;
        } else if(itemCode.equals("MENU_I201")) {
            iconResourceId = DrawableIds.btn_menu_international;
        } else if(itemCode.equals("MENU_I22")) {
            iconResourceId = DrawableIds.btn_menu_finance_investment;
        } else if(itemCode.equals("MENU_I204")) {
            iconResourceId = DrawableIds.btn_menu_international;
        } else if(itemCode.equals("More_Up")) {
            iconResourceId = DrawableIds.btn_tab_more_down;
        } else if(itemCode.equals("More_Down")) {
            iconResourceId = DrawableIds.btn_tab_more_up;
        } else if(itemCode.equals("C_MENU_1")) {
            iconResourceId = DrawableIds.btn_menu_index_quote;
        } else if(itemCode.equals("C_MENU_2")) {
            iconResourceId = DrawableIds.btn_menu_cn_news;
        } else if(itemCode.equals("C_MENU_3")) {
            iconResourceId = DrawableIds.btn_menu_hot_order;
        } else if(itemCode.equals("C_MENU_4")) {
            iconResourceId = DrawableIds.btn_menu_message;
        } else if(itemCode.equals("C_MENU_5")) {
            iconResourceId = DrawableIds.btn_menu_after_stock_information;
        } else {
            iconResourceId = DrawableIds.btn_menu_international;
        }

        return iconResourceId;
    }

    /**
     * 取得可用的市場代號與名稱
     */
    public static String[] getOpenMarketCodes(Activity act){
        // Returns two parallel comma-joined strings: market codes at index 0 and display names at
        // index 1. Taiwan entries come from TW_Code and TW_Name when the market string holds any
        // of 01 to 04. CN is appended for 07 or 08, 09 for 09, and US for 11, 12 or 13. Example: a
        // market string holding 01 and 09, with the Hong Kong route in a state other than 2, gives
        // the Taiwan codes, then ",09" and the real-time Hong Kong label.
        Properties properties = CommonUtility.getConfigProperties(act);
        Properties msgProperties = CommonUtility.loadMessageProperties(act);
        String categories = CommonInfo.getMarketString();
        StringBuffer marketCode = new StringBuffer();
        StringBuffer marketName = new StringBuffer();

        if (categories.indexOf("01") > -1 || categories.indexOf("02") > -1 || categories.indexOf("03") > -1 || categories.indexOf("04") > -1) {
            // Properties.getProperty returns null when the stored value is not a String. The else
            // branch therefore reads the same key again as a String[] placed directly into the
            // table and appends each element after a comma.
            if (null != properties.getProperty("TW_Code")) {
                marketCode.append(properties.getProperty("TW_Code"));
            }else if(null != properties.get("TW_Code")){
                String[] codes = (String[])properties.get("TW_Code");

                for (int i1=0; i1<codes.length; i1++){
                    marketCode.append(",");
                    marketCode.append(codes[i1]);
                }
            }
            
            if (null != properties.getProperty("TW_Name")) {
                marketName.append(properties.getProperty("TW_Name"));
            }else if(null != properties.get("TW_Name")){
                String[] codes = (String[])properties.get("TW_Name");
                
                for (int i1=0; i1<codes.length; i1++){
                    marketName.append(",");
                    marketName.append(codes[i1]);
                }
            }
        }

        // 連線狀態：0 台灣、1 香港、2 中國、3 美國；狀態 2 使用延遲報價名稱
        NetworkManager nm = NetworkManager.peekInstance();
        
        if (categories.contains("07") || categories.contains("08")) {
            // The separator goes into both buffers together, and only when something is already
            // there, so codes and names keep the same positions after splitting.
            if (marketCode.length() > 0) {
                marketCode.append(",");
                marketName.append(",");
            }
            
            marketCode.append("CN");
            marketName.append(msgProperties.getProperty(nm.getRouteState(2) == 2 ? "CHINA_MARKET_DELAY" : "CHINA_MARKET"));
        }

        if (categories.contains("09")) {
            if (marketCode.length() > 0) {
                marketCode.append(",");
                marketName.append(",");
            }
            
            marketCode.append("09");
            marketName.append(msgProperties.getProperty(nm.getRouteState(1) == 2 ? "HK_MARKET_DELAY" : "HK_MARKET"));
        }
        
        if (categories.contains("11") || categories.contains("12") || categories.contains("13") ) {
            if (marketCode.length() > 0) {
                marketCode.append(",");
                marketName.append(",");
            }
            
            marketCode.append("US");
            marketName.append(msgProperties.getProperty(nm.getRouteState(3) == 2 ? "US_MARKET_DELAY" : "US_MARKET"));
        }
        
        String marketCodes = marketCode.toString();
        String marketNames = marketName.toString();
        
        String result[] = new String[]{marketCodes, marketNames};
        return result;
    }
    
    /**
     * Like getOpenMarketCodes, except that CN, 09 and US are added whenever their network route
     * state is nonzero, whatever the market string says. Taiwan futures and options from the
     * TW_FUTURES_* and TW_OPTIONS_* keys are appended last. Taiwan stocks, futures and options are
     * also included whenever route 0 has any nonzero state, even without a Taiwan category.
     */
    public static String[] getMarketCodesWithFutures(Activity act){
        Properties properties = CommonUtility.getConfigProperties(act);
        Properties msgProperties = CommonUtility.loadMessageProperties(act);
        String categories = CommonInfo.getMarketString();
        StringBuffer marketCode = new StringBuffer();
        StringBuffer marketName = new StringBuffer();

        NetworkManager nm = NetworkManager.peekInstance();

        if (categories.contains("01") || categories.contains("02") || categories.contains("03") || categories.contains("04") || nm.getRouteState(0) != 0) {
            if (null != properties.getProperty("TW_Code")) {
                marketCode.append(properties.getProperty("TW_Code"));
            }else if(null != properties.get("TW_Code")){
                String[] codes = (String[])properties.get("TW_Code");

                for (int i1=0; i1<codes.length; i1++){
                    marketCode.append(",");
                    marketCode.append(codes[i1]);
                }
            }
            
            if (null != properties.getProperty("TW_Name")) {
                marketName.append(properties.getProperty("TW_Name"));
            }else if(null != properties.get("TW_Name")){
                String[] codes = (String[])properties.get("TW_Name");
                
                for (int i1=0; i1<codes.length; i1++){
                    marketName.append(",");
                    marketName.append(codes[i1]);
                }
            }
        }
        
        if (nm.getRouteState(2) != 0) {
            if (marketCode.length() > 0) {
                marketCode.append(",");
                marketName.append(",");
            }
            
            marketCode.append("CN");
            marketName.append(msgProperties.getProperty(nm.getRouteState(2) == 2 ? "CHINA_MARKET_DELAY" : "CHINA_MARKET"));
        }

        if (nm.getRouteState(1) != 0) {
            if (marketCode.length() > 0) {
                marketCode.append(",");
                marketName.append(",");
            }
            
            marketCode.append("09");
            marketName.append(msgProperties.getProperty(nm.getRouteState(1) == 2 ? "HK_MARKET_DELAY" : "HK_MARKET"));
        }
        
        if (nm.getRouteState(3) != 0) {
            if (marketCode.length() > 0) {
                marketCode.append(",");
                marketName.append(",");
            }
            
            marketCode.append("US");
            marketName.append(msgProperties.getProperty(nm.getRouteState(3) == 2 ? "US_MARKET_DELAY" : "US_MARKET"));
        }
        
        // Futures and options come after the overseas markets, so their index in the split lists
        // depends on how many overseas routes are up at the time of the call.
        if (categories.contains("03") || nm.getRouteState(0) != 0) {
            if (marketCode.length() > 0) {
                marketCode.append(",");
                marketName.append(",");
            }
            
            marketCode.append(properties.getProperty("TW_FUTURES_CODE_MARKET"));
            marketName.append(properties.getProperty("TW_FUTURES_NAME_MARKET"));
        }
        
        if (categories.contains("04") || nm.getRouteState(0) != 0) {
            if (marketCode.length() > 0) {
                marketCode.append(",");
                marketName.append(",");
            }
            
            marketCode.append(properties.getProperty("TW_OPTIONS_CODE_MARKET"));
            marketName.append(properties.getProperty("TW_OPTIONS_NAME_MARKET"));
        }
        
        return new String[]{marketCode.toString(), marketName.toString()};
    }
    
    /**
     * Returns [codes, names] for Taiwan only, and only while the socket named TACO is connected;
     * otherwise both strings are empty. Futures and options from the TW_FUTURES_* and TW_OPTIONS_*
     * keys are appended when route 0 has a nonzero state.
     */
    public static String[] getTwMarketCodes(Activity act){
        Properties properties = CommonUtility.getConfigProperties(act);
        StringBuffer marketCode = new StringBuffer();
        StringBuffer marketName = new StringBuffer();

        NetworkManager nm = NetworkManager.peekInstance();

        // 依實際連接之廠商取得Code
        if (nm.isSocketConnected("TACO")) {
            if (null != properties.getProperty("TW_Code")) {
                marketCode.append(properties.getProperty("TW_Code"));
            }else if(null != properties.get("TW_Code")){
                String[] codes = (String[])properties.get("TW_Code");

                for (int i1=0; i1<codes.length; i1++){
                    marketCode.append(",");
                    marketCode.append(codes[i1]);
                }
            }
            
            if (null != properties.getProperty("TW_Name")) {
                marketName.append(properties.getProperty("TW_Name"));
            }else if(null != properties.get("TW_Name")){
                String[] codes = (String[])properties.get("TW_Name");
                
                for (int i1=0; i1<codes.length; i1++){
                    marketName.append(",");
                    marketName.append(codes[i1]);
                }
            }
            
            // Both following checks test the same route state, so futures and options are always
            // both present or both absent.
            if (nm.getRouteState(0) != 0) {
                if (marketCode.length() > 0) {
                    marketCode.append(",");
                    marketName.append(",");
                }
                
                marketCode.append(properties.getProperty("TW_FUTURES_CODE_MARKET"));
                marketName.append(properties.getProperty("TW_FUTURES_NAME_MARKET"));
            }
            
            if (nm.getRouteState(0) != 0) {
                if (marketCode.length() > 0) {
                    marketCode.append(",");
                    marketName.append(",");
                }
                
                marketCode.append(properties.getProperty("TW_OPTIONS_CODE_MARKET"));
                marketName.append(properties.getProperty("TW_OPTIONS_NAME_MARKET"));
            }
        }
        
        String marketCodes = marketCode.toString();
        String marketNames = marketName.toString();
        
        String result[] = new String[]{marketCodes, marketNames};
        return result;
    }

    /**
     * Returns the display name for a market type and category id. Market types 03, 04, 05, 09 and
     * 10 map straight to string resources. Every other market is looked up in the cached category
     * tree, first by marketType and then by each type's catid. The result is an empty string when
     * either argument is null, when nothing matches, or when the JSON yields no collection.
     */
    public static String getCategoryName(Context context, String marketType, String type) {
        String categoryName = "";
        // The tree is loaded once. The cached Category.txt is decoded first; the bundled
        // category.txt asset is read when that file is absent or decoding throws.
        if(marketCategory==null){
            Gson gson = new Gson();
            byte[] bs = CacheUtil.readFile(context, "Category.txt");
            String category = null;
            Type listType = new TypeToken<Collection<Marketcat>>() {
            }.getType();

            if(bs!=null){
                try {
                    category = CacheUtil.decodeData(bs);
                } catch (Exception e) {
                    category = CacheUtil.readAssetText(context, "category.txt");
                }
            }else {
                category = CacheUtil.readAssetText(context, "category.txt");
            }
            Collection<Marketcat> marketcats = gson.fromJson(category, listType);
            if (marketcats == null) return "";
            // Only the first element of the parsed collection is kept as the category tree.
            marketCategory = marketcats.toArray(new Marketcat[marketcats.size()])[0];
        }
        // The tree is loaded before this null check, so even a call with null arguments fills the
        // cache.
        if(marketType==null||type==null)return categoryName;
        if(marketType.equals("03")){
            categoryName = context.getResources().getString(StringResourceIds.TW_FUTURES);
        }else if(marketType.equals("04")){
            categoryName = context.getResources().getString(StringResourceIds.TW_OPTIONS);
        }else if(marketType.equals("05")){
            categoryName = context.getResources().getString(StringResourceIds.INTERNATIONAL);
        }else if(marketType.equals("09")){
            categoryName = context.getResources().getString(StringResourceIds.HONGKANG_STOCK);
        }else if(marketType.equals("10")){
            categoryName = context.getResources().getString(StringResourceIds.OVERSEAS_FUTURES);
        }else{
            for (int i = 0; i < marketCategory.category.size(); i++) {
                if(marketCategory.category.get(i).marketType.equals(marketType)){
                    for (int k = 0; k < marketCategory.category.get(i).types.size(); k++) {
                        TypesItem typesItem = marketCategory.category.get(i).types.get(k);
                        if(typesItem.catid.equals(type)){
                            categoryName = typesItem.name;
                            // This break leaves only the inner loop over types. The outer loop
                            // keeps scanning markets, so a later market entry with the same
                            // marketType and catid replaces the name found earlier.
                            break;
                        }
                    }
                }
            }
        }
        return categoryName;
    }

    /**
     * Converts a minute offset into an HH:mm clock time counted from the start of the first
     * trading range, taken from its first four characters as HHmm. Example: a start of 0845 and i
     * = 20 give 8 hours and 65 minutes, carried to 09:05; i = 125 gives 10:50. One carry is enough
     * because both parts stay below 60 before adding. Hours wrap at 24, so offsets past midnight
     * read as early-morning times.
     */
    public static String formatRangeTime(NCData ncData, int i) {
        int start_hour = Integer.parseInt(ncData.range.get(0).substring(0, 2));
        int start_min = Integer.parseInt(ncData.range.get(0).substring(2, 4));
        String time = "";
        int hour = start_hour + (i / 60);
        int minute = start_min + (i % 60);
        if (minute >= 60) {
            minute = minute - 60;
            hour++;
        }
        if (hour >= 24) {
            hour = hour - 24;
        }
        time = String.format("%02d:%02d", hour, minute);
        return time;
    }

    /**
     * True on any device whose model name lacks "Flyer". isTabletMode treats Flyer models as
     * tablets whatever their width.
     */
    public static boolean isNotFlyerDevice(){
        return !Build.MODEL.contains("Flyer");
    }

    /**
     * Builds a yyyyMMddHHmmss timestamp in the GMT+8 zone for the current time shifted by
     * echoOffset milliseconds. Month, day, hour, minute and second below ten get a leading zero,
     * so the result is always fourteen digits for four-digit years. Example: an offset of -1000 ms
     * when the GMT+8 clock reads 10:00:00 produces a string ending in 095959.
     */
    public static String getTimestampString(long echoOffset) {
        StringBuffer strBuff = new StringBuffer();
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        Date date = new Date();
        long time = echoOffset + System.currentTimeMillis();

        date.setTime(time);
        cal.setTime(date);

        strBuff.delete(0, strBuff.length());
        strBuff.append(cal.get(Calendar.YEAR));

        if (cal.get(Calendar.MONTH) + 1 < 10)
            strBuff.append("0");

        strBuff.append(Integer.toString(cal.get(Calendar.MONTH) + 1));

        if (cal.get(Calendar.DAY_OF_MONTH) < 10)
            strBuff.append("0");

        strBuff.append(Integer.toString(cal.get(Calendar.DAY_OF_MONTH)));

        if (cal.get(Calendar.HOUR_OF_DAY) < 10)
            strBuff.append("0");

        strBuff.append(cal.get(Calendar.HOUR_OF_DAY));

        if (cal.get(Calendar.MINUTE) < 10)
            strBuff.append("0");

        strBuff.append(cal.get(Calendar.MINUTE));

        if (cal.get(Calendar.SECOND) < 10)
            strBuff.append("0");

        strBuff.append(cal.get(Calendar.SECOND));

        return strBuff.toString();
    }

    /**
     * Finds the intraday chart time range for a futures item. Numbered keys
     * Future_RTDiagram_Range2, Future_RTDiagram_Range3 and so on are read until one is missing.
     * Each value holds underscore-separated code prefixes, then a start and an end, and the first
     * prefix the item code starts with wins. Without a match, keys from most to least specific are
     * tried; the first value found is returned split on commas, and null means no key exists.
     */
    public static String[] getFutureDiagramRange(Context context, Bundle config, String days) {
        String code = config.getString("CODE");
        String market = config.getString("MARKET_TYPE");
        String type = config.getString("TYPE");
        String[] time;
        Properties properties = CommonUtility.getConfigProperties(context);
        String range_config = "Future_RTDiagram_Range";
        String range_name = "";
        int i = 2;
        String rtdiagramRange = "";
        while (true) {
            range_name = range_config + i;
            rtdiagramRange = properties.getProperty(range_name, "");
            time = rtdiagramRange.split(",");
            // A missing key reads as "", which splits into a single empty element and ends the
            // numbered scan.
            if (time[0].equals("")) {
                break;
            }
            String[] codes = time[0].split("_");
            for (int i1 = 0; i1 < codes.length; i1++) {
                if (code.startsWith(codes[i1])) {
                    // Example: the value "TX_MTX,0845,1345" makes every code starting with TX or
                    // MTX return {"0845", "1345"}.
                    return new String[]{time[1], time[2]};
                }
            }
            i++;
        }

        // The second key joins market and type with no separator, while the third starts with an
        // underscore and holds only the type. Each key ends in _days, and the bare days key is the
        // last fallback.
        String[] configs = new String[]{
                code + "_" + days,
                market + type + "_" + days,
                "_" + type + "_" + days,
                market + "_" + days,
                days
        };

        for (int i1 = 0; i1 < configs.length; i1++) {
            String config1 = configs[i1];
            rtdiagramRange = properties.getProperty(config1, "");
            if (!rtdiagramRange.equals("")) {
                return rtdiagramRange.split(",");
            }
        }

        return null;
    }

    public static Resources getActivityResources(Activity act){
        return act.getResources();
    }

    /**
     * Uses the single-argument Resources.getColor, so the colour is read without applying a theme.
     */
    public static int getActivityColor(Activity act, int colorId) {
        return act.getResources().getColor(colorId);
    }

    public static int getActivityInteger(Activity act, int integerId) {
        return act.getResources().getInteger(integerId);
    }

    /**
     * Resolves the right-side menu codes for the stock detail page. When marketType and type are
     * both null, only the base key is read. Otherwise warrant types are renamed WARRANT, or a
     * delayed market gets a DELAY marker, and keys are tried from most to least specific; the
     * first key present is returned split on commas. The last step uses the odd-lot base key when
     * odd-lot quotes are on and that key exists, otherwise the plain base key, and returns null
     * for an empty value.
     */
    public static String[] getRightMenuCodes(Context context,String marketType,String type,String code){
        Properties properties = CommonUtility.getConfigProperties(context);
        String key;
        if (marketType == null && type == null) {
            String report = properties.getProperty("STOCK_DETAIL_FRAME_RIGHT_MENU_CODE");
            if (report == null || report.length() == 0) return null;
            return report.split(",");
        }
        boolean isWarrantItem = MarketType.isWarrantItem(context, type);
        String delay = "";
        // Warrant and delay exclude each other. A warrant never gets the DELAY marker, so its
        // delay-style keys begin with two underscores.
        if (isWarrantItem) {
            type = "WARRANT";
        } else if (CommonUtility.isDelayQuote(marketType)) {
            delay = "DELAY";
        }
        // Example with marketType 01, type 2, code 2330 and no delay: 01_2_2330_, then _2_2330_,
        // __01_2_, __01_, 01_2_, _2_, 01_, each followed by STOCK_DETAIL_FRAME_RIGHT_MENU_CODE,
        // then the base key.
        for(int i = 0; i < 8; ++i){
            switch (i){
                case 0:
                    key = marketType + "_" + type + "_" + code + "_STOCK_DETAIL_FRAME_RIGHT_MENU_CODE";
                    break;
                case 1:
                    key = "_" + type + "_" + code + "_STOCK_DETAIL_FRAME_RIGHT_MENU_CODE";
                    break;
                case 2:
                    key = "_" + delay + "_" + marketType + "_" + type + "_STOCK_DETAIL_FRAME_RIGHT_MENU_CODE";
                    break;
                case 3:
                    key = "_" + delay + "_" + marketType + "_STOCK_DETAIL_FRAME_RIGHT_MENU_CODE";
                    break;
                case 4:
                    key = marketType + "_" + type + "_STOCK_DETAIL_FRAME_RIGHT_MENU_CODE";
                    break;
                case 5:
                    key = "_" + type + "_STOCK_DETAIL_FRAME_RIGHT_MENU_CODE";
                    break;
                case 6:
                    key = marketType + "_STOCK_DETAIL_FRAME_RIGHT_MENU_CODE";
                    break;
                case 7:
                    // Step 7 always returns, so the search ends here even when no specific key
                    // matched.
                    if(CommonInfo.enableOddQuote && CommonUtility.getConfigProperties(context).containsKey("STOCK_DETAIL_FRAME_RIGHT_MENU_CODE_ODD")){
                        key = CommonUtility.getConfigProperties(context).getProperty("STOCK_DETAIL_FRAME_RIGHT_MENU_CODE_ODD");
                    }else {
                        key = CommonUtility.getConfigProperties(context).getProperty("STOCK_DETAIL_FRAME_RIGHT_MENU_CODE");
                    }
                    if (key == null || key.length() == 0) return null;
                    return key.split(",");
                default:
                    key = null;
            }

            // The test is containsKey, not a non-empty value, so a key present with an empty value
            // returns one empty code.
            if(properties.containsKey(key)){
                return properties.getProperty(key).split(",");
            }
        }

        return null;
    }

    /**
     * Names counterpart of getRightMenuCodes, using the same key order and the same odd-lot
     * fallback. When names and codes are configured at the same level, the returned arrays line up
     * by index. Unlike the codes lookup, both-null arguments return null instead of reading the
     * base key.
     */
    public static String[] getRightMenuNames(Context context,String marketType,String type,String code){
        if (marketType == null && type == null) {
            return null;
        }
        Properties properties = CommonUtility.getConfigProperties(context);
        String key;
        if (marketType == null && type == null) {
            String report = properties.getProperty("STOCK_DETAIL_FRAME_RIGHT_MENU_NAME");
            if (report == null || report.length() == 0) return null;
            return report.split(",");
        }

        boolean isWarrantItem = MarketType.isWarrantItem(context, type);
        String delay = "";
        if (isWarrantItem) {
            type = "WARRANT";
        } else if (CommonUtility.isDelayQuote(marketType)) {
            delay = "DELAY";
        }
        for(int i = 0; i < 8; ++i){
            switch (i){
                case 0:
                    key = marketType + "_" + type + "_" + code + "_STOCK_DETAIL_FRAME_RIGHT_MENU_NAME";
                    break;
                case 1:
                    key = "_" + type + "_" + code + "_STOCK_DETAIL_FRAME_RIGHT_MENU_NAME";
                    break;
                case 2:
                    key = "_" + delay + "_" + marketType + "_" + type + "_STOCK_DETAIL_FRAME_RIGHT_MENU_NAME";
                    break;
                case 3:
                    key = "_" + delay + "_" + marketType + "_STOCK_DETAIL_FRAME_RIGHT_MENU_NAME";
                    break;
                case 4:
                    key = marketType + "_" + type + "_STOCK_DETAIL_FRAME_RIGHT_MENU_NAME";
                    break;
                case 5:
                    key = "_" + type + "_STOCK_DETAIL_FRAME_RIGHT_MENU_NAME";
                    break;
                case 6:
                    key = marketType + "_STOCK_DETAIL_FRAME_RIGHT_MENU_NAME";
                    break;
                case 7:
                    if(CommonInfo.enableOddQuote && CommonUtility.getConfigProperties(context).containsKey("STOCK_DETAIL_FRAME_RIGHT_MENU_NAME_ODD")){
                        key = CommonUtility.getConfigProperties(context).getProperty("STOCK_DETAIL_FRAME_RIGHT_MENU_NAME_ODD");
                    }else {
                        key = CommonUtility.getConfigProperties(context).getProperty("STOCK_DETAIL_FRAME_RIGHT_MENU_NAME");
                    }

                    if (key == null || key.length() == 0) return null;
                    return key.split(",");
                default:
                    key = null;
            }
            if(properties.containsKey(key)){
                return properties.getProperty(key).split(",");
            }
        }
        return null;
    }

    /**
     * Codes for menu entries that open in a new window. Warrant types are still renamed WARRANT,
     * but there are no delay keys: five specific patterns, from market_type_code down to market
     * alone, are tried before the odd-lot or plain base key.
     */
    public static String[] getRightMenuNewWindowCodes(Context context,String marketType,String type,String code){
        Properties properties = CommonUtility.getConfigProperties(context);
        String key;
        if (marketType == null && type == null) {
            String report = properties.getProperty("STOCK_DETAIL_FRAME_RIGHT_MENU_NEW_WINDOW");
            if (report == null || report.length() == 0) return null;
            return report.split(",");
        }
        boolean isWarrantItem = MarketType.isWarrantItem(context, type);
        if (isWarrantItem)
            type = "WARRANT";
        for(int i = 0; i < 6; ++i){
            switch (i){
                case 0:
                    key = marketType + "_" + type + "_" + code + "_STOCK_DETAIL_FRAME_RIGHT_MENU_NEW_WINDOW";
                    break;
                case 1:
                    key = "_" + type + "_" + code + "_STOCK_DETAIL_FRAME_RIGHT_MENU_NEW_WINDOW";
                    break;
                case 2:
                    key = marketType + "_" + type + "_STOCK_DETAIL_FRAME_RIGHT_MENU_NEW_WINDOW";
                    break;
                case 3:
                    key = "_" + type + "_STOCK_DETAIL_FRAME_RIGHT_MENU_NEW_WINDOW";
                    break;
                case 4:
                    key = marketType + "_STOCK_DETAIL_FRAME_RIGHT_MENU_NEW_WINDOW";
                    break;
                case 5:
                    if(CommonInfo.enableOddQuote && CommonUtility.getConfigProperties(context).containsKey("STOCK_DETAIL_FRAME_RIGHT_MENU_NEW_WINDOW_ODD")){
                        key = CommonUtility.getConfigProperties(context).getProperty("STOCK_DETAIL_FRAME_RIGHT_MENU_NEW_WINDOW_ODD");
                    }else {
                        key = CommonUtility.getConfigProperties(context).getProperty("STOCK_DETAIL_FRAME_RIGHT_MENU_NEW_WINDOW");
                    }
                    if (key == null || key.length() == 0) return null;
                    return key.split(",");
                default:
                    key = null;
            }
            if(properties.containsKey(key)){
                return properties.getProperty(key).split(",");
            }
        }

        return null;
    }

    /**
     * Returns the label for a shortcut code. GID_<id> looks up the custom group name for that id.
     * STK_ codes return everything after the second underscore. Any other code reads
     * SHORT_CUT_<code> from the message properties, or an empty string when that entry is absent.
     */
    public static String getShortCutName(Context context,String selectedCode) {
        String shortCutName = "";
        if (selectedCode.startsWith("GID_")) {
            String[] codes = selectedCode.split("_");
            shortCutName = CustomListUtil.getGroupName(context,codes[1]);
        } else if(selectedCode.startsWith("STK_")){
            // The split limit of 3 keeps underscores inside the third part, so STK_2330_ABC_D
            // yields "ABC_D".
            String[] itemCode = selectedCode.split("_", 3);
            shortCutName = itemCode[2];
        } else {
            Properties msgProperties = CommonUtility.loadMessageProperties(context);
            shortCutName = msgProperties.getProperty("SHORT_CUT_" + selectedCode,"");
        }
        // A null group name becomes an empty string, so callers can use the result without a null
        // check.
        if(shortCutName == null) shortCutName = "";
        return shortCutName;
    }

    /**
     * 將字串各字元的字碼依序串接後轉為數值
     */
    private static long charCodesToLong(String text) {
        // Concatenates each character's decimal code and parses the digits, so comparisons between
        // results follow those digit strings, not the text itself. Example: "5" gives 53 and "12"
        // gives 4950 (49 then 50). Null returns -1. Input long enough that the digits exceed the
        // long range makes parseLong throw NumberFormatException.
        if (text == null) {
            return -1L;
        }
        StringBuilder builder = new StringBuilder();
        int length = text.length();
        for (int i = 0; i < length; i++) {
            builder.append((int) text.charAt(i));
        }
        return Long.parseLong(builder.toString());
    }

    /**
     * Builds a short error text from a reply: the remark up to its first question mark, then " :"
     * and the message. Example: remark "/quote?id=1" with message "timeout" gives "/quote
     * :timeout", and a null message gives "/quote :". A remark without a question mark, or one
     * that starts with it, gives an empty string.
     */
    public static String getResponseSummary(Response response) {
        int index = response.remark.indexOf("?");
        String summary = "";
        if (index > 0) {
            StringBuilder builder = new StringBuilder().append(response.remark.substring(0, index)).append(" :");
            String message = response.message;
            if (message != null) {
                summary = message;
            }
            summary = builder.append(summary).toString();
        }
        return summary;
    }

    /**
     * 計算兩個 HHmm 時間之間相差的分鐘數
     */
    private static int minutesBetween(int start, int end) {
        // Hours and minutes come from dividing and taking the remainder by 100. A negative minute
        // difference borrows one hour. Example: 0845 to 1330 gives 5 hours and -15 minutes,
        // borrowed to 4 hours 45 minutes, 285 in all.
        int hours = end / 100 - start / 100;
        int minutes = end % 100 - start % 100;
        if (minutes < 0) {
            hours--;
            minutes += 60;
        }
        return hours * 60 + minutes;
    }

    /**
     * When append is false, text is returned unchanged. Otherwise ordinary string concatenation
     * applies, so a null text becomes "null" followed by the suffix.
     */
    public static String appendIf(boolean append, String text, String suffix) {
        if (append) {
            return text + suffix;
        }
        return text;
    }

    /**
     * Resolves the default function codes for a stock detail page. Items with no market and no
     * type read only the base key. When odd-lot quotes are enabled and the item is flagged for
     * odd-lot intraday, keys ending in _ODD are tried first. Then seven plain patterns run from
     * market_type_code down to market alone, then the base key. The first present value is
     * returned split on commas; null means nothing is configured.
     */
    public static String[] getDefaultFunctions(Context context, STKItem stkItem) {
        Properties properties = CommonUtility.getConfigProperties(context);
        String keyResult;
        if (stkItem.marketType == null && stkItem.type == null) {
            String report = properties.getProperty("STOCK_DETAIL_FRAME_V1_NEW_DEFAULT_FUNCTIONS");
            if (report == null || report.length() == 0) return null;
            return report.split(",");
        }

        String stkItemType = stkItem.type;
        boolean checkIsWarrantItem = MarketType.isWarrantItem(context, stkItemType);
        String delayMarketType = "";
        // Same warrant and delay handling as the menu lookups. Only the local copy of the type is
        // renamed, so stkItem keeps its own type.
        if (checkIsWarrantItem) {
            stkItemType = "WARRANT";
        } else if (CommonUtility.isDelayQuote(stkItem.marketType)) {
            delayMarketType = "DELAY";
        }

        // 零股
        if (CommonInfo.enableOddQuote && stkItem != null && stkItem.oddIntraflag) {
            // Odd-lot keys follow the order of the plain loop below: market_type_code, _type_code,
            // _delay_market_type, _delay_market, market_type, _type and market, each with _ODD
            // appended.
            keyResult = String.format("%s_%s_%s_%s_%s", stkItem.marketType, stkItemType, stkItem.code, "STOCK_DETAIL_FRAME_V1_NEW_DEFAULT_FUNCTIONS", "ODD");
            if (CommonUtility.getConfigProperties(context).containsKey(keyResult)) {
                return CommonUtility.getConfigProperties(context).getProperty(keyResult).split(",");
            }
            keyResult = String.format("_%s_%s_%s_%s", stkItemType, stkItem.code, "STOCK_DETAIL_FRAME_V1_NEW_DEFAULT_FUNCTIONS", "ODD");
            if (CommonUtility.getConfigProperties(context).containsKey(keyResult)) {
                return CommonUtility.getConfigProperties(context).getProperty(keyResult).split(",");
            }
            keyResult = String.format("_%s_%s_%s_%s_%s", delayMarketType, stkItem.marketType, stkItemType, "STOCK_DETAIL_FRAME_V1_NEW_DEFAULT_FUNCTIONS", "ODD");
            if (CommonUtility.getConfigProperties(context).containsKey(keyResult)) {
                return CommonUtility.getConfigProperties(context).getProperty(keyResult).split(",");
            }
            keyResult = String.format("_%s_%s_%s_%s", delayMarketType, stkItem.marketType, "STOCK_DETAIL_FRAME_V1_NEW_DEFAULT_FUNCTIONS", "ODD");
            if (CommonUtility.getConfigProperties(context).containsKey(keyResult)) {
                return CommonUtility.getConfigProperties(context).getProperty(keyResult).split(",");
            }
            keyResult = String.format("%s_%s_%s_%s", stkItem.marketType, stkItemType, "STOCK_DETAIL_FRAME_V1_NEW_DEFAULT_FUNCTIONS", "ODD");
            if (CommonUtility.getConfigProperties(context).containsKey(keyResult)) {
                return CommonUtility.getConfigProperties(context).getProperty(keyResult).split(",");
            }
            keyResult = String.format("_%s_%s_%s", stkItemType, "STOCK_DETAIL_FRAME_V1_NEW_DEFAULT_FUNCTIONS", "ODD");
            if (CommonUtility.getConfigProperties(context).containsKey(keyResult)) {
                return CommonUtility.getConfigProperties(context).getProperty(keyResult).split(",");
            }
            keyResult = String.format("%s_%s_%s", stkItem.marketType, "STOCK_DETAIL_FRAME_V1_NEW_DEFAULT_FUNCTIONS", "ODD");
            if (CommonUtility.getConfigProperties(context).containsKey(keyResult)) {
                return CommonUtility.getConfigProperties(context).getProperty(keyResult).split(",");
            }
        }

        // Cases 0 to 5 build the specific keys; the default branch covers i = 6, the market-only
        // key.
        for (int i = 0; i < 7; i++) {
            String key;
            switch (i) {
                case 0:
                    key = stkItem.marketType + "_" + stkItemType + "_" + stkItem.code + "_STOCK_DETAIL_FRAME_V1_NEW_DEFAULT_FUNCTIONS";
                    break;
                case 1:
                    key = "_" + stkItemType + "_" + stkItem.code + "_STOCK_DETAIL_FRAME_V1_NEW_DEFAULT_FUNCTIONS";
                    break;
                case 2:
                    key = "_" + delayMarketType + "_" + stkItem.marketType + "_" + stkItemType + "_STOCK_DETAIL_FRAME_V1_NEW_DEFAULT_FUNCTIONS";
                    break;
                case 3:
                    key = "_" + delayMarketType + "_" + stkItem.marketType + "_STOCK_DETAIL_FRAME_V1_NEW_DEFAULT_FUNCTIONS";
                    break;
                case 4:
                    key = stkItem.marketType + "_" + stkItemType + "_STOCK_DETAIL_FRAME_V1_NEW_DEFAULT_FUNCTIONS";
                    break;
                case 5:
                    key = "_" + stkItemType + "_STOCK_DETAIL_FRAME_V1_NEW_DEFAULT_FUNCTIONS";
                    break;
                default:
                    key = stkItem.marketType + "_STOCK_DETAIL_FRAME_V1_NEW_DEFAULT_FUNCTIONS";
                    break;
            }
            if (properties.containsKey(key)) {
                return properties.getProperty(key).split(",");
            }
        }

        // Reached only when no specific key exists. A missing or empty base value returns null.
        String report = properties.getProperty("STOCK_DETAIL_FRAME_V1_NEW_DEFAULT_FUNCTIONS");
        if (report == null || report.length() == 0) return null;
        return report.split(",");
    }

    /**
     * Variant of getRightMenuCodes for the V1 layout. Both-null arguments return null at once;
     * otherwise the same eight-step search runs over the V1_NEW_RIGHT_MENU_CODE keys and ends with
     * the odd-lot or plain base key.
     */
    public static String[] getV1RightMenuCodes(Context context, String marketType, String type, String code) {
        if (marketType == null && type == null) {
            return null;
        }
        boolean isWarrantItem = MarketType.isWarrantItem(context, type);
        String delay = "";
        if (isWarrantItem) {
            type = "WARRANT";
        } else if (CommonUtility.isDelayQuote(marketType)) {
            delay = "DELAY";
        }
        Properties properties = CommonUtility.getConfigProperties(context);
        String key;
        for (int i = 0; i < 8; ++i) {
            switch (i) {
                case 0:
                    key = marketType + "_" + type + "_" + code + "_STOCK_DETAIL_FRAME_V1_NEW_RIGHT_MENU_CODE";
                    break;
                case 1:
                    key = "_" + type + "_" + code + "_STOCK_DETAIL_FRAME_V1_NEW_RIGHT_MENU_CODE";
                    break;
                case 2:
                    key = "_" + delay + "_" + marketType + "_" + type + "_STOCK_DETAIL_FRAME_V1_NEW_RIGHT_MENU_CODE";
                    break;
                case 3:
                    key = "_" + delay + "_" + marketType + "_STOCK_DETAIL_FRAME_V1_NEW_RIGHT_MENU_CODE";
                    break;
                case 4:
                    key = marketType + "_" + type + "_STOCK_DETAIL_FRAME_V1_NEW_RIGHT_MENU_CODE";
                    break;
                case 5:
                    key = "_" + type + "_STOCK_DETAIL_FRAME_V1_NEW_RIGHT_MENU_CODE";
                    break;
                case 6:
                    key = marketType + "_STOCK_DETAIL_FRAME_V1_NEW_RIGHT_MENU_CODE";
                    break;
                case 7:
                    if (CommonInfo.enableOddQuote && CommonUtility.getConfigProperties(context).containsKey("STOCK_DETAIL_FRAME_V1_NEW_RIGHT_MENU_CODE_ODD")) {
                        key = CommonUtility.getConfigProperties(context).getProperty("STOCK_DETAIL_FRAME_V1_NEW_RIGHT_MENU_CODE_ODD");
                    } else {
                        key = CommonUtility.getConfigProperties(context).getProperty("STOCK_DETAIL_FRAME_V1_NEW_RIGHT_MENU_CODE");
                    }
                    if (key == null || key.length() == 0) return null;
                    return key.split(",");
                default:
                    key = null;
            }
            if (properties.containsKey(key)) {
                return properties.getProperty(key).split(",");
            }
        }
        return null;
    }

    /**
     * Names for the V1 right menu, searched in the same order as getV1RightMenuCodes, so names and
     * codes configured at the same level stay aligned by index.
     */
    public static String[] getV1RightMenuNames(Context context, String marketType, String type, String code) {
        if (marketType == null && type == null) {
            return null;
        }
        Properties properties = CommonUtility.getConfigProperties(context);
        String key;
        if (marketType == null && type == null) {
            String report = properties.getProperty("STOCK_DETAIL_FRAME_V1_NEW_RIGHT_MENU_NAME");
            if (report == null || report.length() == 0) return null;
            return report.split(",");
        }
        boolean isWarrantItem = MarketType.isWarrantItem(context, type);
        String delay = "";
        if (isWarrantItem) {
            type = "WARRANT";
        } else if (CommonUtility.isDelayQuote(marketType)) {
            delay = "DELAY";
        }
        for (int i = 0; i < 8; ++i) {
            switch (i) {
                case 0:
                    key = marketType + "_" + type + "_" + code + "_STOCK_DETAIL_FRAME_V1_NEW_RIGHT_MENU_NAME";
                    break;
                case 1:
                    key = "_" + type + "_" + code + "_STOCK_DETAIL_FRAME_V1_NEW_RIGHT_MENU_NAME";
                    break;
                case 2:
                    key = "_" + delay + "_" + marketType + "_" + type + "_STOCK_DETAIL_FRAME_V1_NEW_RIGHT_MENU_NAME";
                    break;
                case 3:
                    key = "_" + delay + "_" + marketType + "_STOCK_DETAIL_FRAME_V1_NEW_RIGHT_MENU_NAME";
                    break;
                case 4:
                    key = marketType + "_" + type + "_STOCK_DETAIL_FRAME_V1_NEW_RIGHT_MENU_NAME";
                    break;
                case 5:
                    key = "_" + type + "_STOCK_DETAIL_FRAME_V1_NEW_RIGHT_MENU_NAME";
                    break;
                case 6:
                    key = marketType + "_STOCK_DETAIL_FRAME_V1_NEW_RIGHT_MENU_NAME";
                    break;
                case 7:
                    if (CommonInfo.enableOddQuote && CommonUtility.getConfigProperties(context).containsKey("STOCK_DETAIL_FRAME_V1_NEW_RIGHT_MENU_NAME_ODD")) {
                        key = CommonUtility.getConfigProperties(context).getProperty("STOCK_DETAIL_FRAME_V1_NEW_RIGHT_MENU_NAME_ODD");
                    } else {
                        key = CommonUtility.getConfigProperties(context).getProperty("STOCK_DETAIL_FRAME_V1_NEW_RIGHT_MENU_NAME");
                    }
                    if (key == null || key.length() == 0) return null;
                    return key.split(",");
                default:
                    key = null;
            }
            if (properties.containsKey(key)) {
                return properties.getProperty(key).split(",");
            }
        }
        return null;
    }

    /**
     * Returns the update address. When VersionUpdateUrl is configured, every ${PackageName} in it
     * is replaced with the app's package name. Otherwise the store details page is built from that
     * package name.
     */
    public static String getVersionUpdateUrl(Context context) {
        Properties properties = CommonUtility.getConfigProperties(context);
        String versionUpdateUrl = "";
        if (true == properties.containsKey("VersionUpdateUrl")) {
            versionUpdateUrl = properties.getProperty("VersionUpdateUrl");
            versionUpdateUrl = versionUpdateUrl.replace("${PackageName}", CommonInfo.packageName);
        } else {
            StringBuffer strBuf = new StringBuffer();

            strBuf.append("https://play.google.com/store/apps/details?id=");
            strBuf.append(CommonInfo.packageName);

            versionUpdateUrl = strBuf.toString();
        }

        return versionUpdateUrl;
    }

    /**
     * Treats the device as a tablet when the default display is wider than 600 pixels and the app
     * is not flagged as a phone build. Below that width, or on a phone build, only Flyer models
     * count as tablets. The width is in raw pixels, not density-independent units.
     */
    public static boolean isTabletMode(Activity act) {
        boolean isTablet = false;
        DisplayMetrics metrics = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        if (act.getWindowManager().getDefaultDisplay().getWidth() > 600 && !CommonInfo.isPhone) {
            isTablet = true;
        } else {
            if (isNotFlyerDevice()) {
                isTablet = false;
            } else {
                isTablet = true;
            }
        }
        return isTablet;
    }

    /**
     * Hides the soft keyboard tied to the view's window. A null view does nothing.
     */
    public static void hideKeyboard(Activity act, View view) {
        InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);

        if (null != view)
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Handles the detail page's special menu codes. STOCK_DETAIL and TECHNIQUE both raise the
     * StockDetail event with the item set and selected position; TECHNIQUE also asks for the
     * long-click technical chart. ALERT_SETTING opens alert settings unless the item is overseas
     * and OPEN_OSF_ALERT is not Y. VOCAL_SETTING adds or removes the item's voice announcement for
     * this frame. CUSTOM_NOTE only shows a not-supported toast, and any other code does nothing.
     */
    public static void dispatchSpecialMenuEvent(Activity act,String frame,String menuCode,int selectedPos,Bundle config,String[] selectedMenuCodes,Bundle multiConfig,ArrayList<STKItem> itemSet,IFunction mFuncManager,STKItem stockItem,ImageView favorite_iv) {
        if(menuCode.equals("STOCK_DETAIL")) {
            Bundle mBundle = new Bundle();
            mBundle.putString("FunctionType", "EventManager");
            mBundle.putString("FunctionEvent", "StockDetail");

            Bundle bundle = new Bundle();
            // Only this branch forwards isOddFinanceList from the caller's config, defaulting to
            // false; the TECHNIQUE branch does not pass it on.
            bundle.putBoolean("isOddFinanceList",config.getBoolean("isOddFinanceList",false));
            bundle.putParcelableArrayList("ItemSet", itemSet);
            bundle.putInt("ItemPosition", selectedPos);

            mBundle.putBundle("Config", bundle);
            mFuncManager.doFunctionEvent(mBundle);
        }else if(menuCode.equals("TECHNIQUE")) {
            Bundle mBundle = new Bundle();
            mBundle.putString("FunctionType", "EventManager");
            mBundle.putString("FunctionEvent", "StockDetail");

            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("ItemSet", itemSet);
            bundle.putInt("ItemPosition", selectedPos);
            bundle.putBoolean("isLongClickTechDiagram", true);

            mBundle.putBundle("Config", bundle);
            mFuncManager.doFunctionEvent(mBundle);
        }else if(menuCode.equals("ALERT_SETTING")) {
            // The switch counts as on only when the key exists and its value is exactly Y.
            boolean is_enable_osf_alert = CommonUtility.getConfigProperties(act).containsKey("OPEN_OSF_ALERT")
                    && CommonUtility.getConfigProperties(act).getProperty("OPEN_OSF_ALERT").equals("Y");
            if (!is_enable_osf_alert && STKItem.isOverseasItem(stockItem)) { // 開關沒有打開，且為海期、海選
                String toastMessage = CommonUtility.loadMessageProperties(act).getProperty("OSF_NOT_SUPPORT_ALERT","海期商品目前不支援警示設定功能。");
                ToastUtil.show(act, toastMessage);
            } else {
                Bundle mBundle = new Bundle();
                mBundle.putString("FunctionType", "EventManager");
                mBundle.putString("FunctionEvent", "AlertNotification");

                Bundle bundle = new Bundle();
                bundle.putParcelable("stkItem", stockItem);

                mBundle.putBundle("Config", bundle);
                mFuncManager.doFunctionEvent(mBundle);
            }
        }else if(menuCode.equals("VOCAL_SETTING")) {
            // 新增/移除
            if (MtfPortfolioStore.hasLocalVoiceCode(act, frame, stockItem.code)) {
                // Removing the item hides its voice icon and saves the portfolio straight away.
                favorite_iv.setVisibility(View.INVISIBLE);
                MtfPortfolioStore.setLocalVoiceCode(act, frame, stockItem.code, Boolean.FALSE);
                MtfPortfolioStore.saveLocalPortfolio(act);
            } else if (MtfPortfolioStore.getLocalVoiceCodeCount(act, frame)
                    < Integer.parseInt(CommonUtility.getConfigProperties(act).getProperty("TTS_Max_Limit"))) {
                // Reached when this frame has fewer voice codes than TTS_Max_Limit, e.g. four
                // codes against a limit of five. The icon then shows whether sound playback is on
                // or off, not only that the item was enrolled, and the change is saved at once.
                if (CommonInfo.isSoundPlayOn) {
                    favorite_iv.setImageResource(DrawableIds.ic_voice_on);
                } else {
                    favorite_iv.setImageResource(DrawableIds.ic_voice_off);
                }
                favorite_iv.setVisibility(View.VISIBLE);
                MtfPortfolioStore.setLocalVoiceCode(act, frame, stockItem.code, Boolean.TRUE);
                MtfPortfolioStore.saveLocalPortfolio(act);
            } else {
                // 已達上限
                String voiceMessage = String.format(CommonUtility.loadMessageProperties(act).getProperty("TTS_REACH_MAX_LIMIT"), CommonUtility.getConfigProperties(act).getProperty("TTS_Max_Limit"));
                // At the limit nothing is stored; a dialog shows the TTS_REACH_MAX_LIMIT message
                // formatted with the configured limit.
                DialogBuilder.createMessageDialog(act, voiceMessage, null).show();
            }
        }else if(menuCode.equals("CUSTOM_NOTE")){
            String custom_note = CommonUtility.loadMessageProperties(act).getProperty("FUNCTION_NOT_SUPPORT");
            ToastUtil.show(act, custom_note);
        }
    }

    /**
     * Runs the steps that follow launch. It initialises ByteUtil, loads stored preferences, sets
     * the status to 3, connects the tfb and calnodex channels and initialises BehaviorUtility.
     * Unless the login module supplies its own first view, it opens either the stock detail asked
     * for by an external caller or the Menu function. It then sets the finance list mode and, on a
     * first visit, applies the show mode or opens the default function.
     */
    public static void initAfterLaunch(final Activity activity) {
        ByteUtil.init(activity);
        final PreferenceStore store = new PreferenceStore(activity);
        store.load();

        Properties p = CommonUtility.getConfigProperties(activity);
        CommonInfo.setStatus(3);
        NetworkManager.peekInstance().connect("tfb");
        NetworkManager.peekInstance().connect("calnodex");
        BehaviorUtility.getInstance().init(activity);
        boolean customFirstLoginView = TradeImpl.login.getCustomFirstLoginView();
        if (!customFirstLoginView) {
            // A pending external-caller bundle takes priority over the menu. The navigation is
            // posted to the UI thread, and the bundle names one item, STOCKID or a default code,
            // at position 0.
            if (CommonInfo.getCallapp() != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Bundle mBundle = CommonInfo.getCallapp();
                        Bundle bundle = new Bundle();
                        bundle.putStringArray("ADD_STACK", new String[]{"MENU"});
                        ArrayList<STKItem> itemSet = new ArrayList<>();
                        STKItem item = new STKItem();
                        if (mBundle.containsKey("STOCKID")) {
                            item.code = mBundle.getString("STOCKID");
                        } else {
                            item.code = "POW00"; // 未指定商品時使用預設代碼
                        }
                        itemSet.add(item);
                        bundle.putParcelableArrayList("ItemSet", itemSet);
                        bundle.putInt("ItemPosition", 0);
                        // The pending bundle is cleared inside the runnable, so a later call goes
                        // to the Menu branch instead of opening the same item again.
                        CommonInfo.setCallApp(null);
                        FragmentNavigator.showEvent(activity,
                                ((FragmentActivity) activity).getSupportFragmentManager(),
                                EnumSet.EventType.STOCK_DETAIL, bundle, ViewIds.content_frame);
                    }
                });
            } else {
                dispatchFunctionEvent(activity, "Menu", new Bundle());
            }
        }

        CommonInfo.finance_mode = Integer.parseInt(activity.getResources().getString(StringResourceIds.finance_list_mode));

        // The stored flag wins. SYSTEM_SETTING_IS_FIRST_GO_TO only supplies the default when
        // nothing has been stored, and a missing key counts as false.
        boolean isFirstGoToSysSetting = store.getBoolean(SharePreferenceKey.IS_FIRST_INTO_APP_COME_TO_SYSTEM_SETTING,
                Boolean.parseBoolean(p.getProperty("SYSTEM_SETTING_IS_FIRST_GO_TO", "false")));

        if (isFirstGoToSysSetting) {
            String showModes = activity.getResources().getString(StringResourceIds.develop_show_mode);
            // A single configured show mode is parsed and applied directly. Several
            // comma-separated modes open the default function with SelectedTheme set to false.
            if (showModes.split(",").length == 1) {
                CommonInfo.showMode = Integer.parseInt(activity.getResources().getString(StringResourceIds.develop_show_mode));
            } else {
                Bundle bundle = new Bundle();
                Bundle config = new Bundle();
                config.putBoolean("SelectedTheme", false);
                bundle.putBundle("Config", config);
                dispatchFunctionEvent(activity, activity.getResources().getString(StringResourceIds.default_function), bundle);
            }
        }
    }

    /**
     * Shows the order menu as a list dialog whose entries come from the trade module. The
     * voice-order and sales-order entries are recognised by their displayed text, read the saved
     * OrderTel or SaleTel number and open the dialer with it. Any other entry only closes the
     * dialog.
     */
    public static void showOrderMenuDialog(final Activity activity) {
        final Properties msgProperties = CommonUtility.loadMessageProperties(activity);
        final String menu_title = msgProperties.getProperty("ORDER_DIALOG_TITLE", "下單選擇");
        final String[] orderMenu = TradeImpl.order.getOrderMenu(activity);
        AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (orderMenu[position].equals(msgProperties.getProperty("ORDER_VOICE", "語音下單"))) {
                    String tel = PreferenceUtil.getString(activity, "OrderTel");

                    // An empty or missing number shows an alert asking for one. A device that
                    // DateUtil.canDial rejects gets a toast instead of the dialer.
                    if (tel != null && !tel.equals("")) {
                        if (DateUtil.canDial(activity)) {
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
                            activity.startActivity(intent);
                        } else {
                            ToastUtil.show(activity, CommonUtility.loadMessageProperties(activity).getProperty("NO_TEL_MSG", "您目前的裝置無法使用此功能。"));
                        }
                    } else {
                        showAlertDialog(activity, CommonUtility.loadMessageProperties(activity).getProperty("ORDER_VOICE_ALERT_MSG", "請輸入電話號碼!!"));
                    }
                } else if (orderMenu[position].equals(msgProperties.getProperty("ORDER_SALES", "營業員電話下單"))) {
                    String tel = PreferenceUtil.getString(activity, "SaleTel");

                    if (tel != null && !tel.equals("")) {
                        if (DateUtil.canDial(activity)) {
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
                            activity.startActivity(intent);
                        } else {
                            ToastUtil.show(activity, CommonUtility.loadMessageProperties(activity).getProperty("NO_TEL_MSG", "您目前的裝置無法使用此功能。"));
                        }
                    } else {
                        showAlertDialog(activity, CommonUtility.loadMessageProperties(activity).getProperty("ORDER_SALES_ALERT_MSG", "請輸入電話號碼!!"));
                    }
                }
                // The dialog is read from the static field at click time; the field is assigned in
                // the same expression that shows the dialog, before any click can arrive.
                orderDialog.dismiss();
            }
        };

        (orderDialog = DialogBuilder.createItemListDialog(activity, orderMenu, menu_title, true, onItemClickListener)).show();
    }

    /**
     * True when the code contains ".IF" or ".IO" anywhere, not only as a suffix. A null code
     * throws NullPointerException.
     */
    public static boolean isIndexFutureCode(String stockCode){
        if(stockCode.contains(".IF") || stockCode.contains(".IO")) return true;

        return false;
    }

    /**
     * Runs an order passed in through a URL launch. Nothing happens without a pending order type
     * or when no account is loaded. If the order names another account (a non-empty APID that
     * differs from the logged-in ID) and the caller is not returning to the trader, only a notice
     * is shown. Otherwise SO raises SO_Order with SODATA, FO raises FO_Order_Option with FODATA,
     * and any other type does nothing.
     */
    public static void handleUrlOrder(Activity activity, IFunction function, boolean returnToTrader) {
        if (TradeImpl.accInfo.getURL_ORDER_TYPE() == null
                || TradeImpl.accInfo.getURL_ORDER_TYPE().equals("")
                || TradeImpl.account.getAllAccountListSize() <= 0) {
            return;
        }

        String[] orderData = TradeImpl.accInfo.getURL_ORDER_DATA();

        if (!TradeImpl.accInfo.getAPID().equals(TradeImpl.account.getID()) && !returnToTrader && !TradeImpl.accInfo.getAPID().equals("")) {
            StockDetailHelper.showAlertDialog(activity, TradeImpl.accInfo.getMessage("CBS_URL_CALL_APP_MSG"));
        } else {
            if (TradeImpl.accInfo.getURL_ORDER_TYPE().equals("SO")) {
                // The pending type is cleared before dispatching, so a URL order runs at most once
                // even if this method is called again.
                TradeImpl.accInfo.setURL_ORDER_TYPE("");
                Bundle mBundle = new Bundle();
                Bundle bundle = new Bundle();
                mBundle.putString("FunctionType", "EventManager");
                mBundle.putString("FunctionEvent", "SO_Order");

                bundle.putStringArray("SODATA", orderData);

                mBundle.putBundle("Config", bundle);
                function.doFunctionEvent(mBundle);
            } else if (TradeImpl.accInfo.getURL_ORDER_TYPE().equals("FO")) {
                TradeImpl.accInfo.setURL_ORDER_TYPE("");
                Bundle mBundle = new Bundle();
                Bundle bundle = new Bundle();
                mBundle.putString("FunctionType", "EventManager");
                mBundle.putString("FunctionEvent", "FO_Order_Option");

                bundle.putStringArray("FODATA", orderData);
                mBundle.putBundle("Config", bundle);
                function.doFunctionEvent(mBundle);
            }
        }
    }

    /**
     * True when the first character is a digit from 0 to 9. The pattern allows repeats, but only
     * one character is tested. An empty string makes charAt throw.
     */
    public static boolean startsWithDigit(String s) {
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher m = pattern.matcher("" + s.charAt(0));
        if (m.matches()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reads FUNCTION_SUPPORT_NET_WORTH as a comma list of market_type and _type entries. Example:
     * "01_2,_7" accepts an item with market 01 and type 2, and any item of type 7 whatever its
     * market. The key has to be configured, since its value is split without a null check.
     */
    public static boolean isNetWorthSupported(Context context, STKItem item){
        String property = CommonUtility.getConfigProperties(context).getProperty("FUNCTION_SUPPORT_NET_WORTH");
        String [] split = property.split(",");
        HashSet<String> strings = new HashSet<>(Arrays.asList(split));
        String code = String.format("%s_%s", item.marketType, item.type);
        if(strings.contains(code)){
            return true;
        }
        code = String.format("_%s", item.type);
        if(strings.contains(code)){
            return true;
        }
        return false;
    }

    /**
     * Pushes a snapshot of the caller's item set onto the composite-page history in
     * AppConfig.AppPreferences. Each entry holds the copied items, one "code,name,marketType"
     * label per item, a code-to-index table, the selected item with its position, and the shortcut
     * function code when present. getLastFunctionBundle reads the newest entry and
     * removeLastFunctionBundle drops it.
     */
    public static void saveItemSetHistory(Bundle config) {
        ArrayList<Bundle> bundles;
        if (AppConfig.AppPreferences.containsKey(BundleKeys.Composite.KEY_COMPOSITE_ITEM)) {
            bundles = AppConfig.AppPreferences.getParcelableArrayList(BundleKeys.Composite.KEY_COMPOSITE_ITEM);
        } else {
            bundles = new ArrayList<>();
        }

        Bundle bundle = new Bundle();
        ArrayList<STKItem> items = new ArrayList<>();
        ArrayList<String> dataLabels = new ArrayList<>();
        ArrayList<String> itemCodes = new ArrayList<>();
        if (config.containsKey("ItemSet")) {
            for (STKItem item : config.<STKItem>getParcelableArrayList("ItemSet")) {
                STKItem stkItem = new STKItem();
                // Each item is copied into a fresh STKItem through StockItemUtil.copy before it is
                // stored.
                StockItemUtil.copy(stkItem, item, Boolean.TRUE);
                items.add(stkItem);
                // A null name falls back to the code and a null market to the text "null", so each
                // label has its three parts.
                dataLabels.add(stkItem.code + "," + (stkItem.name == null ? stkItem.code : stkItem.name) + "," + (stkItem.marketType == null ? "null" : stkItem.marketType));
            }
        }

        int position = 0;
        if (config.containsKey("ItemPosition")) {
            position = config.getInt("ItemPosition");
        }

        Bundle dataTable = new Bundle();
        for (int index = 0; index < items.size(); index ++) {
            // When codes repeat, the table keeps the index of the last occurrence.
            dataTable.putInt(items.get(index).code, index);
        }

        if (!(items.isEmpty() || items.size() == 0)) {
            // A position past the end is clamped to the last item: three items with position 5
            // store item 2 and position 2.
            if (position >= items.size()) {
                bundle.putParcelable(BundleKeys.Composite.KEY_COMPOSITE_ITEM_DATA, items.get(items.size() - 1));
                bundle.putInt(BundleKeys.Composite.KEY_COMPOSITE_ITEM_POSITION, items.size() - 1);
            } else {
                bundle.putParcelable(BundleKeys.Composite.KEY_COMPOSITE_ITEM_DATA, items.get(position));
                bundle.putInt(BundleKeys.Composite.KEY_COMPOSITE_ITEM_POSITION, position);
            }
        } else {
            // An empty set is replaced by a single POW00 placeholder at position 0, so every entry
            // has a current item.
            STKItem initItem = new STKItem();
            initItem.code = "POW00";
            items.add(initItem);
            for (int index = 0; index < items.size(); index ++) {
                dataTable.putInt(items.get(index).code, index);
                dataLabels.add(initItem.code + "," + (initItem.name == null ? initItem.code : initItem.name) + "," + (initItem.marketType == null ? "null" : initItem.marketType));
            }
            bundle.putParcelable(BundleKeys.Composite.KEY_COMPOSITE_ITEM_DATA, initItem);
            bundle.putInt(BundleKeys.Composite.KEY_COMPOSITE_ITEM_POSITION, 0);
        }

        bundle.putParcelableArrayList(BundleKeys.Composite.KEY_COMPOSITE_ITEM_LIST, items);
        bundle.putBundle(BundleKeys.Composite.KEY_COMPOSITE_ITEM_TABLE, dataTable);
        bundle.putStringArrayList(BundleKeys.Composite.KEY_COMPOSITE_ITEM_DATAS, dataLabels);
        if (config.containsKey("shortCutFunctionCode")) {
            bundle.putString(BundleKeys.Composite.KEY_COMPOSITE_SHORTCUT_FUNCTION, config.getString("shortCutFunctionCode"));
        }

        // The list is put back under the same key once the new entry is appended.
        bundles.add(bundle);
        AppConfig.AppPreferences.putParcelableArrayList(BundleKeys.Composite.KEY_COMPOSITE_ITEM, bundles);

    }

    /**
     * Acquires or releases one shared Wi-Fi lock named StockApp, created from the first context
     * passed. A release request calls release() only when wifiLocked shows an earlier acquire
     * through this method.
     */
    public static void setWifiLock(Context appContext, boolean acquire) {
        if (wifiLock == null) {
            WifiManager mWifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
            wifiLock = mWifiManager.createWifiLock("StockApp");
        }

        if (acquire) {
            wifiLocked = true;
            wifiLock.acquire();
        } else {
            if (wifiLocked) {
                wifiLocked = false;
                wifiLock.release();
            }
        }
    }

    /***
     * 快取目前商品的選單代碼，避免重複查詢設定檔
     */
    public static boolean isFunctionInItemList(Context context, STKItem stkItem, String menuItem) {
        // A null item or a null code counts as not present.
        if (stkItem == null || stkItem.code == null) {
            return false;
        }
        try {
            String code = stkItem.code;
            // Codes are reloaded only when the item code differs from the cached one or the
            // previous load returned null; otherwise the cached array is reused.
            if (cachedItemCode == null || (!cachedItemCode.equals(code)
                    || cachedItemFunctions == null)) {
                cachedItemFunctions = CommonUtility.getStockDetailMenuCode(context, stkItem.type, stkItem.marketType, stkItem.code);
            }
            //紀錄當前代號
            cachedItemCode = stkItem.code;
            // A null result from the configuration lookup, like any exception thrown in this
            // block, gives false.
            if (cachedItemFunctions != null) {
                for (int i = 0; i < cachedItemFunctions.length; i++) {
                    // Matching is exact and case-sensitive.
                    if (cachedItemFunctions[i].equals(menuItem))
                        return true;
                }
                return false;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Opens a file in the app's private storage and returns its descriptor, or null when opening
     * fails with an IOException. The stream is not closed here, so the descriptor stays open for
     * the caller.
     */
    public static FileDescriptor getFileDescriptor(Context context, String fileName) {
        FileInputStream mFileInputStream = null;
        FileDescriptor mFileDescript = null;
        try {
            mFileInputStream = context.openFileInput(fileName);
            mFileDescript = mFileInputStream.getFD();

        } catch (IOException e) {
        }
        return mFileDescript;
    }

    /***
     * 閃現盤面資訊 Position View
     */
    public static void showViewTemporarily(Context context, View positionView, int animResId) {
        // Shows the view, plays the animation once and hides the view again after the animation's
        // duration. Nothing happens when the animation fails to load or the view is null. The
        // Handler binds to the calling thread's looper, so this has to be called on a thread that
        // has one, normally the UI thread.
        Animation fadein = AnimationUtils.loadAnimation(context, animResId);
        if (fadein != null && positionView != null) {
            if (positionView.getVisibility() == View.INVISIBLE) {
                positionView.setVisibility(View.VISIBLE);
            }
            // The hide is timed by getDuration, not by an animation listener, so a start offset or
            // a repeat in the animation resource is not waited for.
            Handler mHandler = new Handler();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    positionView.clearAnimation();
                    positionView.setVisibility(View.INVISIBLE);
                }
            }, fadein.getDuration());
            positionView.startAnimation(fadein);
        }
    }

    /**
     * 依商品取得對應的設定鍵值
     */
    public static String getItemPropertyKey(STKItem item, String dataType, Context context) {
        // Chooses the configuration key to use for an item and a data type. A type listed in
        // WARRANT_ITEM returns WARRANT_<dataType> outright. Otherwise the first existing key is
        // returned from these prefixes in order: code, market and type joined without a separator,
        // underscore and type, then market. dataType itself is returned when none exists. Example:
        // code 2330 with 2330_LAYOUT configured returns "2330_LAYOUT". WARRANT_ITEM has to be
        // configured, since it is split without a null check.
        Properties properties = CommonUtility.getConfigProperties(context);

        String[] warrant_items = properties.getProperty("WARRANT_ITEM").split(",");
        boolean result = false;
        String type = item.type;

        for (int i = 0; i < warrant_items.length; i++) {
            String warrant_type = warrant_items[i];
            if (warrant_type.equals(type)) {
                result = true;
                break;
            }
        }

        if (result) {
            return "WARRANT_" + dataType;
        } else if (properties.containsKey(item.code + "_" + dataType)) {
            return item.code + "_" + dataType;
        } else if (properties.containsKey(item.marketType + item.type + "_" + dataType)) {
            return item.marketType + item.type + "_" + dataType;
        } else if (properties.containsKey("_" + item.type + "_" + dataType)) {
            return "_" + item.type + "_" + dataType;
        } else if (properties.containsKey(item.marketType + "_" + dataType)) {
            return item.marketType + "_" + dataType;
        } else {
            return dataType;
        }
    }

    /***
     * 閃現盤面資訊 Position View
     */
    public static void flashView(Context context, View positionView, int animResId) {
        // Same show, animate and hide sequence as showViewTemporarily, but the view is used
        // without a null check, so callers must pass a non-null view.
        Animation anim = AnimationUtils.loadAnimation(context, animResId);
        if (anim != null) {
            if (positionView.getVisibility() == View.INVISIBLE) {
                positionView.setVisibility(View.VISIBLE);
            }
            Handler mHandler = new Handler();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    positionView.clearAnimation();
                    positionView.setVisibility(View.INVISIBLE);
                }
            }, anim.getDuration());
            positionView.startAnimation(anim);
        }
    }

    /**
     * Null input gives null; otherwise the whole array is decoded.
     */
    public static String decodeUtf8(byte[] rawbytes){
        if (rawbytes != null)
            return decodeUtf8Range(rawbytes, 0, rawbytes.length);
        else
            return null;
    }

    /***
     * Decode 指定範圍內的 UTF8 字串並去除前後空白與控制字元
     */
    public static String decodeUtf8Range(byte[] rawbytes, int start, int length) {
        // Any decoding or range failure is printed and returns the empty string, because ret is
        // replaced only after a successful decode.
        String ret = "";
        try {
            ret = new String(rawbytes, start, length, "UTF-8");
            return ret.trim();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return ret;
        } catch (RuntimeException e) {
            e.printStackTrace();
            return ret;
        }
    }

    /**
     * 更新線圖成交資訊
     */
    public static void updateDiagramQuoteSimple(int chartIndex, NCData ncData, boolean isDealChart, Context context, STKItem stkItem, View detailDealInfo) {
        // Single-series form: no second data set, a second index of -1 and the plain branch of
        // updateDiagramQuoteViews, since isSingleIntra is false.
        updateDiagramQuoteViews(chartIndex, -1, ncData, null, isDealChart, context, stkItem, detailDealInfo, false, false, false);
    }

    /**
     * Fills the quote readout shown while a user touches an intraday chart. With isSingleIntra it
     * matches two series, ncData and intraNcData, by their idx minute offsets. It then picks one
     * of four column layouts from hasIntra and oddEqualOne and shows either placeholders
     * (isDealChart) or the touched point's price, change, percentage, volume and time. Without
     * isSingleIntra it fills the plain time, price and volume views from ncData at chartIndex.
     * Prices are coloured against the reference close: red above, green below, yellow equal, white
     * when there is no price.
     */
    public static void updateDiagramQuoteViews(int chartIndex, int intraChartIndex, NCData ncData, NCData intraNcData, boolean isDealChart,
                                               Context context, STKItem stkItem, View detailDealInfo, boolean isSingleIntra, boolean hasIntra, boolean oddEqualOne) {
        // Every text in the readout uses a size of 12 scaled for the screen by DisplayUtil.
        int size = DisplayUtil.scaleSize(context, 12);
        int intraChartIndexCopy = -1;
        if (isSingleIntra) {
            String percent;
            int realIndex;
            int diagramChartIndex;
            // 依觸控位置找出整股與零股資料中對應的索引
            searchIndex:
            {
                if (isDealChart) {
                    percent = "0.00%";
                    realIndex = -1;
                    diagramChartIndex = -1;
                } else {
                    // The touched minute offset comes from ncData when chartIndex is valid,
                    // otherwise from intraNcData, otherwise it is -1.
                    if (chartIndex != -1 && chartIndex < ncData.idx.size()) {
                        realIndex = ncData.idx.get(chartIndex);
                    } else if (intraChartIndex != -1 && intraChartIndex < intraNcData.idx.size()) {
                        realIndex = intraNcData.idx.get(intraChartIndex);
                    } else {
                        realIndex = -1;
                    }
                    foundDiagramIndex:
                    {
                        // Only an exact match sets diagramChartIndex. The idx list is scanned in
                        // ascending order, so the scan stops once it passes the target, and the
                        // index is then reset to -1.
                        if (ncData != null && ncData.idx != null) {
                            for (diagramChartIndex = 0; diagramChartIndex < ncData.idx.size(); diagramChartIndex++) {
                                int idx = ncData.idx.get(diagramChartIndex);
                                if (realIndex == idx) {
                                    break foundDiagramIndex;
                                }
                                if (idx > realIndex) {
                                    break;
                                }
                            }
                        }
                        diagramChartIndex = -1;
                    }
                    percent = "0.00%";
                    if (intraNcData != null && intraNcData.idx != null) {
                        // The second series gets the last point at or before the target. Example:
                        // idx 0, 3, 7 with target 5 stops at 7 and steps back to position 1
                        // (offset 3). Target 9 runs off the end and ends as -1. Target -1 steps
                        // back from the first point to -1.
                        for (intraChartIndexCopy = 0; intraChartIndexCopy < intraNcData.idx.size(); intraChartIndexCopy++) {
                            int idx = intraNcData.idx.get(intraChartIndexCopy);
                            if (realIndex == idx) {
                                break searchIndex;
                            }
                            if (idx > realIndex) {
                                intraChartIndexCopy--;
                                break searchIndex;
                            }
                        }
                    }
                    intraChartIndexCopy = -1;
                }
            }

            // The time label and value are styled in every layout, including the placeholder one.
            DratetoTextView timeTv = detailDealInfo.findViewById(ViewIds.time_tv);
            timeTv.setLabel("時:", 3, true);
            timeTv.setTextSize(size);
            timeTv.invalidate();
            TextView time = detailDealInfo.findViewById(ViewIds.time);
            time.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);

            DratetoTextView firstTv = detailDealInfo.findViewById(ViewIds.first_tv);
            DratetoTextView secondTv = detailDealInfo.findViewById(ViewIds.second_tv);
            DratetoTextView thirdTv = detailDealInfo.findViewById(ViewIds.third_tv);
            DratetoTextView first = detailDealInfo.findViewById(ViewIds.first);
            DratetoTextView second = detailDealInfo.findViewById(ViewIds.second);
            DratetoTextView third = detailDealInfo.findViewById(ViewIds.third);

            firstTv.setTextSize(size);
            secondTv.setTextSize(size);
            thirdTv.setTextSize(size);

            TextView updn_price = detailDealInfo.findViewById(ViewIds.upDnPrice);
            UpDownImage imgUpDn = detailDealInfo.findViewById(ViewIds.imgUpDn);

            boolean isMarketTen = CommonUtility.isMarketTen(context, stkItem);

            Guideline guideline1 = detailDealInfo.findViewById(ViewIds.guideline1);
            Guideline guideline2 = detailDealInfo.findViewById(ViewIds.guideline2);
            Guideline guideline3 = detailDealInfo.findViewById(ViewIds.guideline3);
            View divider = detailDealInfo.findViewById(ViewIds.divide);
            ConstraintLayout.LayoutParams firstTvParams = (ConstraintLayout.LayoutParams) firstTv.getLayoutParams();
            ConstraintLayout.LayoutParams secondTvParams = (ConstraintLayout.LayoutParams) secondTv.getLayoutParams();
            ConstraintLayout.LayoutParams thirdTvParams = (ConstraintLayout.LayoutParams) thirdTv.getLayoutParams();
            ConstraintLayout.LayoutParams firstParams = (ConstraintLayout.LayoutParams) first.getLayoutParams();
            ConstraintLayout.LayoutParams thirdParams = (ConstraintLayout.LayoutParams) third.getLayoutParams();
            // Guideline percentages and horizontal biases are fractions of the readout's width.
            // The two hasIntra layouts have three columns and the others two, so those two-column
            // layouts leave thirdTv's bias as it was.
            if (hasIntra && oddEqualOne) {
                firstTvParams.horizontalBias = 0.1f;
                secondTvParams.horizontalBias = 0.05f;
                thirdTvParams.horizontalBias = 0.1f;
                firstParams.horizontalBias = 0.16f;
                thirdParams.horizontalBias = 0.16f;
                guideline1.setGuidelinePercent(0.16f);
                guideline2.setGuidelinePercent(0.425f);
                guideline3.setGuidelinePercent(0.585f);
            } else if (hasIntra) {
                firstTvParams.horizontalBias = 0.05f;
                secondTvParams.horizontalBias = 0.1f;
                thirdTvParams.horizontalBias = 0.05f;
                firstParams.horizontalBias = 0.15f;
                thirdParams.horizontalBias = 0.15f;
                guideline1.setGuidelinePercent(0.2f);
                guideline2.setGuidelinePercent(0.4f);
                guideline3.setGuidelinePercent(0.65f);
            } else if (oddEqualOne) {
                firstTvParams.horizontalBias = 0.05f;
                secondTvParams.horizontalBias = 0.1f;
                firstParams.horizontalBias = 0.15f;
                thirdParams.horizontalBias = 0.15f;
                guideline1.setGuidelinePercent(0.3f);
                guideline2.setGuidelinePercent(0.6f);
            } else {
                firstTvParams.horizontalBias = 0.05f;
                secondTvParams.horizontalBias = 0.1f;
                firstParams.horizontalBias = 0.15f;
                thirdParams.horizontalBias = 0.15f;
                guideline1.setGuidelinePercent(0.2f);
                guideline2.setGuidelinePercent(0.65f);
            }
            firstTv.requestLayout();
            secondTv.requestLayout();
            thirdTv.requestLayout();
            first.requestLayout();
            third.requestLayout();

            // Placeholder layout: labels and visibility follow the same four cases, and every
            // value shows "--" in white.
            if (isDealChart) {
                time.setText("--:--");
                if (hasIntra && oddEqualOne) {
                    firstTv.setLabel("零股:", 3, true);
                    secondTv.setLabel("時:", 3, true);
                    thirdTv.setLabel("整股:", 3, true);
                    second.setTextColor(-949209);
                    second.setText("--:--");
                    divider.setVisibility(View.VISIBLE);
                    firstTv.setVisibility(View.VISIBLE);
                    secondTv.setVisibility(View.VISIBLE);
                    thirdTv.setVisibility(View.VISIBLE);
                    first.setVisibility(View.VISIBLE);
                    second.setVisibility(View.VISIBLE);
                    third.setVisibility(View.VISIBLE);
                    updn_price.setVisibility(View.GONE);
                    imgUpDn.setVisibility(View.GONE);
                } else if (hasIntra) {
                    firstTv.setLabel("零:", 3, true);
                    secondTv.setLabel("零(量):", 3, true);
                    thirdTv.setLabel("整:", 3, true);
                    firstTv.setVisibility(View.VISIBLE);
                    secondTv.setVisibility(View.VISIBLE);
                    thirdTv.setVisibility(View.VISIBLE);
                    first.setVisibility(View.VISIBLE);
                    second.setVisibility(View.VISIBLE);
                    third.setVisibility(View.VISIBLE);
                    divider.setVisibility(View.GONE);
                    updn_price.setVisibility(View.GONE);
                    imgUpDn.setVisibility(View.GONE);
                } else if (oddEqualOne) {
                    firstTv.setLabel("零:", 3, true);
                    secondTv.setLabel("價差:", 3, true);
                    firstTv.setVisibility(View.VISIBLE);
                    secondTv.setVisibility(View.VISIBLE);
                    thirdTv.setVisibility(View.GONE);
                    first.setVisibility(View.VISIBLE);
                    second.setVisibility(View.VISIBLE);
                    third.setVisibility(View.GONE);
                    divider.setVisibility(View.GONE);
                    updn_price.setVisibility(View.GONE);
                    imgUpDn.setVisibility(View.GONE);
                } else {
                    firstTv.setLabel("價:", 3, true);
                    secondTv.setLabel("量(股):", 3, true);
                    firstTv.setVisibility(View.VISIBLE);
                    secondTv.setVisibility(View.VISIBLE);
                    thirdTv.setVisibility(View.GONE);
                    first.setVisibility(View.VISIBLE);
                    second.setVisibility(View.VISIBLE);
                    third.setVisibility(View.GONE);
                    divider.setVisibility(View.GONE);
                    updn_price.setVisibility(View.VISIBLE);
                    imgUpDn.setVisibility(View.VISIBLE);

                    // Only the single-series layout shows the arrow, and here it is set to the
                    // balance state.
                    imgUpDn.setUpDownType(UpDownImage.UpDownType.BALANCE);
                    imgUpDn.invalidate();
                }

                first.setText("--");
                first.setGravity(Gravity.LEFT);
                first.setTextColor(Color.WHITE);
                first.setTextSize(size);
                first.setStkItemKey("TEXT");
                first.invalidate();

                second.setText("--");
                second.setGravity(Gravity.LEFT);
                second.setTextColor(Color.WHITE);
                second.setTextSize(size);
                second.setStkItemKey("TEXT");
                second.invalidate();

                third.setText("--");
                third.setGravity(Gravity.LEFT);
                third.setTextColor(Color.WHITE);
                third.setTextSize(size);
                third.setStkItemKey("TEXT");
                third.invalidate();

                updn_price.setText("--");
                updn_price.setTextColor(Color.WHITE);
                updn_price.invalidate();

                firstTv.invalidate();
                secondTv.invalidate();
                thirdTv.invalidate();
            } else if (diagramChartIndex != -1 || intraChartIndexCopy != -1) {
                // The reference close falls back to oddIntraOpen and then to "0".
                String yClose = stkItem.yClose;
                if (yClose == null) {
                    yClose = stkItem.oddIntraOpen;
                }
                if (yClose == null)
                    yClose = "0";
                BigDecimal bigYClose = new BigDecimal(yClose);
                String deal = "0", range = "0.00", buyTime = "--:--";
                // With no match in ncData the price stays "0". Only the three-column layout
                // without oddEqualOne then takes its time from the second series; the other
                // layouts keep --:--.
                if (diagramChartIndex == -1) {
                    if (intraChartIndexCopy != -1 && hasIntra && !oddEqualOne) {
                        buyTime = formatRangeTime(intraNcData, intraNcData.idx.get(intraChartIndexCopy));
                    }
                } else {
                    deal = ncData.closeText.get(diagramChartIndex);
                    range = ncData.spreadText.get(diagramChartIndex);
                    buyTime = formatRangeTime(ncData, ncData.idx.get(diagramChartIndex));
                }
                String dealStr;
                // Market-ten items show the raw price text; all others go through
                // PriceFormatter.formatPrice.
                if (isMarketTen) {
                    dealStr = deal;
                } else {
                    dealStr = PriceFormatter.formatPrice(context, stkItem, deal);
                }

                BigDecimal bigDeal = new BigDecimal(deal);
                String defaultPrice = "0";
                String diffStr;
                int flag;
                int dealColor;
                // A price of "0" is treated as no trade: the change shows "--", the colour is
                // white and no arrow direction is set.
                if (deal.equals("0")) {
                    diffStr = "--";
                    dealColor = Color.WHITE;
                    flag = 0;
                } else if (bigDeal.compareTo(bigYClose) > 0) {
                    diffStr = PriceFormatter.formatPrice(context, stkItem, bigDeal.subtract(bigYClose).toPlainString());
                    dealColor = Color.RED;
                    flag = 1;
                } else if (bigDeal.compareTo(bigYClose) < 0) {
                    diffStr = PriceFormatter.formatPrice(context, stkItem, bigYClose.subtract(bigDeal).toPlainString());
                    dealColor = Color.GREEN;
                    flag = 2;
                } else {
                    diffStr = "--";
                    dealColor = Color.YELLOW;
                    flag = 0;
                }

                // The percentage is the formatted difference times 100 divided by the reference
                // close, rounded half-up to two places. It is kept only when strictly between 0
                // and 100000. Example: close 50 and price 52.5 give 250 / 50 = 5.00%. A zero
                // reference close throws ArithmeticException, which is caught, so 0.00% stays.
                if (flag > 0) {
                    BigDecimal scaledDiff = (new BigDecimal(diffStr)).multiply(new BigDecimal(100));
                    try {
                        BigDecimal upDnPriceDivideResult = scaledDiff.divide((new BigDecimal(yClose)), 2, RoundingMode.HALF_UP);
                        if (upDnPriceDivideResult.compareTo(new BigDecimal("0")) > 0 && upDnPriceDivideResult.compareTo(new BigDecimal("100000")) < 0) {
                            percent = String.valueOf(new StringBuilder(upDnPriceDivideResult.toPlainString()).append("%"));
                        }
                    } catch (ArithmeticException e) {
                    }
                }
                String diffText = isMarketTen || !isDealChart ? diffStr : "--";

                String vol;
                // Volume shows "--" when ncData has no matching point or the point's volume text
                // is "0" or "0.0".
                if (diagramChartIndex == -1 || (ncData.volumeText.get(diagramChartIndex).equals("0")) || (ncData.volumeText.get(diagramChartIndex).equals("0.0"))) {
                    vol = "--";
                } else {
                    vol = PriceFormatter.formatVolume(context, stkItem.marketType, ncData.volumeText.get(diagramChartIndex));
                }

                time.setText(buyTime);

                // Three-column odd and whole layout. The first column shows ncData's price; the
                // second shows the time of the matched second-series point; the third shows that
                // point's price, coloured against yClose, then open, then "0".
                if (hasIntra && oddEqualOne) {
                    firstTv.setLabel("零股:", 3, true);
                    secondTv.setLabel("時:", 3, true);
                    thirdTv.setLabel("整股:", 3, true);
                    divider.setVisibility(View.VISIBLE);
                    first.setGravity(Gravity.LEFT);
                    first.setSTKItem(stkItem);
                    first.setTextColor(dealColor);
                    first.setText(dealStr);
                    first.setStkItemKey("PRICELINE_DEAL");
                    first.setTextSize(size);
                    first.invalidate();

                    String intraDeal;
                    int intraDealColor;
                    if (intraChartIndexCopy == -1) {
                        second.setTextColor(-949209);
                        second.setTextSize(size);
                        second.setText("--:--");
                        intraDeal = "--";
                        intraDealColor = Color.WHITE;
                    } else {
                        String intraTime = formatRangeTime(intraNcData, intraNcData.idx.get(intraChartIndexCopy));
                        second.setTextColor(-949209);
                        second.setTextSize(size);
                        second.setText(intraTime);

                        String intraYClose = stkItem.yClose;
                        if (intraYClose == null) {
                            intraYClose = stkItem.open;
                        }
                        if (intraYClose == null) {
                            intraYClose = defaultPrice;
                        }
                        BigDecimal bigIntraYClose = new BigDecimal(intraYClose);

                        BigDecimal bigIntraDeal = new BigDecimal(intraNcData.closeText.get(intraChartIndexCopy));
                        intraDeal = PriceFormatter.formatPrice(detailDealInfo.getContext(), stkItem, intraNcData.closeText.get(intraChartIndexCopy));

                        if (bigIntraDeal.compareTo(bigIntraYClose) > 0) {
                            intraDealColor = Color.RED;
                        } else if (bigIntraDeal.compareTo(bigIntraYClose) < 0) {
                            intraDealColor = Color.GREEN;
                        } else {
                            intraDealColor = Color.YELLOW;
                        }
                    }
                    third.setGravity(Gravity.LEFT);
                    third.setSTKItem(stkItem);
                    third.setTextColor(intraDealColor);
                    third.setText(intraDeal);
                    third.setStkItemKey("PRICELINE_DEAL");
                    third.setTextSize(size);
                    third.invalidate();

                    firstTv.setVisibility(View.VISIBLE);
                    secondTv.setVisibility(View.VISIBLE);
                    thirdTv.setVisibility(View.VISIBLE);
                    first.setVisibility(View.VISIBLE);
                    second.setVisibility(View.VISIBLE);
                    third.setVisibility(View.VISIBLE);
                    updn_price.setVisibility(View.GONE);
                    imgUpDn.setVisibility(View.GONE);
                } else if (hasIntra && !oddEqualOne) {
                    firstTv.setLabel("零:", 3, true);
                    secondTv.setLabel("零(量):", 3, true);
                    thirdTv.setLabel("整:", 3, true);

                    first.setGravity(Gravity.LEFT);
                    first.setSTKItem(stkItem);
                    first.setTextColor(dealColor);
                    first.setText(dealStr);
                    first.setStkItemKey("PRICELINE_DEAL");
                    first.setTextSize(size);
                    first.invalidate();

                    second.setGravity(Gravity.LEFT);
                    second.setSTKItem(stkItem);
                    second.setTextColor(Color.YELLOW);
                    second.setText(vol);
                    second.setStkItemKey("PRICELINE_DEAL");
                    second.setTextSize(size);
                    second.invalidate();

                    String thirdDealStr;
                    int thirdDealColor;
                    // This scan repeats the exact-match search instead of using
                    // intraChartIndexCopy, which may point at an earlier minute. Without an exact
                    // match the third column shows "--" in white.
                    if (!isDealChart) {
                        int tempIdx = -1;
                        if (realIndex >= 0) {
                            for (int i = 0; i < intraNcData.idx.size(); ++i) {
                                int idx = intraNcData.idx.get(i);
                                if (idx == realIndex) {
                                    tempIdx = i;
                                    break;
                                } else if (idx > realIndex) {
                                    break;
                                }
                            }
                        }
                        if (tempIdx >= 0) {
                            String thirdYClose = stkItem.yClose;
                            if (thirdYClose == null) {
                                thirdYClose = stkItem.open;
                            }
                            if (thirdYClose == null) {
                                thirdYClose = "0";
                            }
                            BigDecimal bigThirdYClose = new BigDecimal(thirdYClose);
                            double thirdDeal = intraNcData.close.get(tempIdx).floatValue();
                            thirdDealStr = intraNcData.closeText.get(tempIdx);
                            // The third column's colour compares float values, while the first
                            // column compares BigDecimal values.
                            if (thirdDeal > bigThirdYClose.floatValue()) {
                                thirdDealColor = Color.RED;
                            } else if (thirdDeal < bigThirdYClose.floatValue()) {
                                thirdDealColor = Color.GREEN;
                            } else {
                                thirdDealColor = Color.YELLOW;
                            }
                        } else {
                            thirdDealStr = "--";
                            thirdDealColor = Color.WHITE;
                        }
                    } else {
                        thirdDealStr = "--";
                        thirdDealColor = Color.WHITE;
                    }
                    third.setGravity(Gravity.LEFT);
                    third.setSTKItem(stkItem);
                    third.setTextColor(thirdDealColor);
                    third.setText(thirdDealStr);
                    third.setStkItemKey("PRICELINE_DEAL");
                    third.setTextSize(size);
                    third.invalidate();

                    firstTv.setVisibility(View.VISIBLE);
                    secondTv.setVisibility(View.VISIBLE);
                    thirdTv.setVisibility(View.VISIBLE);
                    first.setVisibility(View.VISIBLE);
                    second.setVisibility(View.VISIBLE);
                    third.setVisibility(View.VISIBLE);
                    divider.setVisibility(View.GONE);
                    updn_price.setVisibility(View.GONE);
                    imgUpDn.setVisibility(View.GONE);
                } else if (!hasIntra && oddEqualOne) {
                    firstTv.setLabel("零:", 3, true);
                    secondTv.setLabel("價差:", 3, true);

                    first.setGravity(Gravity.LEFT);
                    first.setSTKItem(stkItem);
                    first.setTextColor(dealColor);
                    first.setText(dealStr);
                    first.setStkItemKey("PRICELINE_DEAL");
                    first.setTextSize(size);
                    first.invalidate();

                    second.setGravity(Gravity.LEFT);
                    second.setSTKItem(stkItem);
                    if (diagramChartIndex == -1) {
                        second.setTextColor(Color.WHITE);
                        second.setText("--");
                    } else {
                        second.setTextColor(PriceFormatter.getUpDownColor("0", range));
                        second.setText(range);
                    }
                    second.setStkItemKey("TEXT");
                    second.setTextSize(size);
                    second.invalidate();

                    firstTv.setVisibility(View.VISIBLE);
                    secondTv.setVisibility(View.VISIBLE);
                    thirdTv.setVisibility(View.GONE);
                    first.setVisibility(View.VISIBLE);
                    second.setVisibility(View.VISIBLE);
                    third.setVisibility(View.GONE);
                    divider.setVisibility(View.GONE);
                    updn_price.setVisibility(View.GONE);
                    imgUpDn.setVisibility(View.GONE);
                } else {
                    firstTv.setLabel("價:", 3, true);
                    secondTv.setLabel("量(股):", 3, true);

                    first.setGravity(Gravity.LEFT);
                    first.setSTKItem(stkItem);
                    first.setTextColor(dealColor);
                    first.setText(dealStr);
                    first.setStkItemKey("PRICELINE_DEAL");
                    first.setTextSize(size);
                    first.invalidate();

                    second.setGravity(Gravity.LEFT);
                    second.setSTKItem(stkItem);
                    second.setTextColor(Color.YELLOW);
                    second.setText(vol);
                    second.setStkItemKey("PRICELINE_DEAL");
                    second.setTextSize(size);
                    second.invalidate();

                    firstTv.setVisibility(View.VISIBLE);
                    secondTv.setVisibility(View.VISIBLE);
                    thirdTv.setVisibility(View.GONE);
                    first.setVisibility(View.VISIBLE);
                    second.setVisibility(View.VISIBLE);
                    third.setVisibility(View.GONE);
                    divider.setVisibility(View.GONE);

                    updn_price.setText(String.format("%s(%s)", diffText, percent));
                    updn_price.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                    updn_price.setTextColor(dealColor);
                    updn_price.setVisibility(View.VISIBLE);

                    if (flag == 1) {
                        imgUpDn.setUpDownType(UpDownImage.UpDownType.UP);
                    } else if (flag == 2) {
                        imgUpDn.setUpDownType(UpDownImage.UpDownType.DOWN);
                    } else {
                        imgUpDn.setUpDownType(UpDownImage.UpDownType.BALANCE);
                    }
                    imgUpDn.setVisibility(View.VISIBLE);
                    imgUpDn.invalidate();
                }
                firstTv.invalidate();
                secondTv.invalidate();
                thirdTv.invalidate();
            }
        } else {
            String percent = "0.00%";
            // The plain readout is filled only when chartIndex lies inside ncData; otherwise every
            // view keeps its previous text.
            if (chartIndex < ncData.idx.size()) {
                String yClose = stkItem.yClose;
                // In this branch the reference close falls back to stkItem.open instead of
                // oddIntraOpen, then to "0".
                if (yClose == null) {
                    yClose = stkItem.open;
                }
                if (yClose == null) {
                    yClose = "0";
                }
                BigDecimal yCloseBig = new BigDecimal(yClose);

                int idx = -1;
                if (!isDealChart)
                    idx = ncData.idx.get(chartIndex);

                boolean isMarketTen = CommonUtility.isMarketTen(context, stkItem);
                // Same minute-offset to HH:mm conversion as formatRangeTime; the deal chart shows
                // --:-- in place of the result.
                int start_hour = Integer.parseInt(ncData.range.get(0).substring(0, 2));
                int start_min = Integer.parseInt(ncData.range.get(0).substring(2, 4));
                String buyTime = null;
                int hour = start_hour + (idx / 60);
                int minute = start_min + (idx % 60);
                if (minute >= 60) {
                    minute = minute - 60;
                    hour++;
                }
                if (hour >= 24) {
                    hour = hour - 24;
                }

                if (isDealChart) {
                    buyTime = "--:--";
                } else {
                    buyTime = String.format("%02d:%02d", hour, minute);
                }

                String deal;
                if (isDealChart) {
                    deal = "0";
                } else {
                    deal = ncData.closeText.get(chartIndex);
                }

                String dealStr;
                if (isMarketTen)
                    dealStr = deal;
                else
                    dealStr = PriceFormatter.formatPrice(context, stkItem, deal);

                BigDecimal dealBig = new BigDecimal(deal);
                String diff = "0";
                String diffStr;
                int flag;
                int cDealColor;
                // The deal chart shows no comparison: "--" for both change and percentage, white
                // text and the balance arrow.
                if (isDealChart) {
                    diffStr = "--";
                    percent = "--";
                    flag = 0;
                    cDealColor = Color.WHITE;
                } else {
                    if (dealBig.compareTo(yCloseBig) > 0) {
                        diff = dealBig.subtract(yCloseBig).toPlainString();
                        diffStr = PriceFormatter.formatPrice(context, stkItem, diff);
                        flag = 1;
                        cDealColor = Color.RED;
                    } else if (dealBig.compareTo(yCloseBig) < 0) {
                        diff = yCloseBig.subtract(dealBig).toPlainString();
                        diffStr = PriceFormatter.formatPrice(context, stkItem, diff);
                        flag = 2;
                        cDealColor = Color.GREEN;
                    } else {
                        diffStr = "--";
                        cDealColor = Color.YELLOW;
                        flag = 0;
                    }
                    if (flag > 0) {
                        BigDecimal scaledDiff = (new BigDecimal(diffStr)).multiply(new BigDecimal(100));
                        try {
                            BigDecimal upDnPriceDivideResult = scaledDiff.divide((new BigDecimal(yClose)), 2, RoundingMode.HALF_UP);
                            if (upDnPriceDivideResult.compareTo(new BigDecimal("0")) > 0 && upDnPriceDivideResult.compareTo(new BigDecimal("100000")) < 0) {
                                percent = String.valueOf(new StringBuilder(upDnPriceDivideResult.toPlainString()).append("%"));
                            }
                        } catch (ArithmeticException e) {
                        }
                    }
                }
                if (!isMarketTen && isDealChart) {
                    diffStr = "--";
                }

                String vol;
                // isDealChart is tested first, so the volume list is not read for the deal chart.
                if (isDealChart || (ncData.volumeText.get(chartIndex).equals("0")) || (ncData.volumeText.get(chartIndex).equals("0.0")))
                    vol = "--";
                else
                    vol = PriceFormatter.formatVolume(context, stkItem.marketType, ncData.volumeText.get(chartIndex));

                DratetoTextView timeTv = detailDealInfo.findViewById(ViewIds.time_tv);
                DratetoTextView dealTv = detailDealInfo.findViewById(ViewIds.deal_tv);
                DratetoTextView volTv = detailDealInfo.findViewById(ViewIds.vol_tv);
                timeTv.setLabel("時:", 3, true);
                timeTv.setTextSize(size);
                timeTv.invalidate();
                dealTv.setLabel("價:", 3, true);
                dealTv.setTextSize(size);
                dealTv.invalidate();
                volTv.setLabel("量:", 3, true);
                volTv.setTextSize(size);
                volTv.invalidate();
                TextView time = detailDealInfo.findViewById(ViewIds.time);
                time.setText(buyTime);
                time.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);

                DratetoTextView dealView = detailDealInfo.findViewById(ViewIds.deal);
                dealView.setGravity(Gravity.LEFT);
                dealView.setSTKItem(stkItem);
                dealView.setTextColor(cDealColor);
                dealView.setText(dealStr);
                dealView.setStkItemKey("PRICELINE_DEAL");
                dealView.setTextSize(size);
                dealView.invalidate();

                TextView updn_price = detailDealInfo.findViewById(ViewIds.upDnPrice);
                updn_price.setTextColor(cDealColor);
                updn_price.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                updn_price.setText(diffStr + "(" + percent + ")");

                TextView volView = detailDealInfo.findViewById(ViewIds.vol);
                volView.setTextColor(Color.YELLOW);
                volView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                volView.setText(vol);

                UpDownImage imgUpDn = detailDealInfo.findViewById(ViewIds.imgUpDn);

                if (flag == 1) {
                    imgUpDn.setUpDownType(UpDownImage.UpDownType.UP);
                } else if (flag == 2) {
                    imgUpDn.setUpDownType(UpDownImage.UpDownType.DOWN);
                } else {
                    imgUpDn.setUpDownType(UpDownImage.UpDownType.BALANCE);
                }
                imgUpDn.invalidate();
            }
        }
    }

    /**
     * Drops the newest composite history entry pushed by saveItemSetHistory. A missing or empty
     * list leaves everything as it was. The list read from AppPreferences is changed in place and
     * not put back.
     */
    public static void removeLastFunctionBundle() {
        if (AppConfig.AppPreferences.containsKey(BundleKeys.Composite.KEY_COMPOSITE_ITEM)) {
            ArrayList<Bundle> bundles = AppConfig.AppPreferences.getParcelableArrayList(BundleKeys.Composite.KEY_COMPOSITE_ITEM);
            int length = bundles.size();
            if (length > 0) {
                bundles.remove(length - 1);
            }
        }
    }

    /**
     * 更新成交資訊
     */
    public static void updateTradeQuoteView(ArrayList<String> strs, Context context, STKItem stkItem, View detailDealInfo) {
        // Fills the plain readout from a prepared list: index 1 is the time, 2 the price, 3 the
        // change, and 4 the volume, which shows "--" when absent. The price is coloured against
        // yClose, falling back to open. Example: yClose 100, price 98 and change 2 give green, a
        // down arrow and "2(2.00%)". A price of "--" sets the percentage to "--" and the colour to
        // white.
        String yClose = stkItem.yClose;
        if (yClose == null) {
            yClose = stkItem.open;
        }
        BigDecimal yCloseBig = new BigDecimal(yClose);

        String percent = "0.00%";
        int updnFlag;
        int color;
        if (strs.get(2).equals("--")) {
            percent = "--";
            color = Color.WHITE;
            updnFlag = 0;
        } else {
            BigDecimal dealBig = new BigDecimal(strs.get(2));
            if (dealBig.compareTo(yCloseBig) > 0) {
                updnFlag = 1;
                color = Color.RED;
            } else if (dealBig.compareTo(yCloseBig) < 0) {
                updnFlag = 2;
                color = Color.GREEN;
            } else {
                updnFlag = 0;
                color = Color.YELLOW;
            }

            if (updnFlag > 0) {
                // The change is used as given, so a signed value such as -2 gives -2.00, fails the
                // lower bound and leaves 0.00%.
                BigDecimal scaledDiff = (new BigDecimal(strs.get(3))).multiply(new BigDecimal(100));

                try {
                    BigDecimal upDnPriceDivideResult = scaledDiff.divide((new BigDecimal(yClose)), 2, RoundingMode.HALF_UP);

                    BigDecimal lowerBound = new BigDecimal("0");
                    BigDecimal upperBound = new BigDecimal("100000");

                    if (upDnPriceDivideResult.compareTo(lowerBound) > 0 && upDnPriceDivideResult.compareTo(upperBound) < 0) {
                        percent = String.valueOf(new StringBuilder(upDnPriceDivideResult.toPlainString()).append("%"));
                    }
                } catch (ArithmeticException e) {
                }
            }
        }
        int size = DisplayUtil.scaleSize(context, 12);
        DratetoTextView timeTv = detailDealInfo.findViewById(ViewIds.time_tv);
        DratetoTextView dealTv = detailDealInfo.findViewById(ViewIds.deal_tv);
        DratetoTextView volTv = detailDealInfo.findViewById(ViewIds.vol_tv);
        timeTv.setLabel("時:", 3, true);
        timeTv.setTextSize(size);
        timeTv.invalidate();
        dealTv.setLabel("價:", 3, true);
        dealTv.setTextSize(size);
        dealTv.invalidate();
        volTv.setLabel("量:", 3, true);
        volTv.setTextSize(size);
        volTv.invalidate();

        TextView time = detailDealInfo.findViewById(ViewIds.time);
        time.setText(strs.get(1));
        time.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);

        DratetoTextView deal = detailDealInfo.findViewById(ViewIds.deal);
        deal.setGravity(Gravity.LEFT);
        deal.setSTKItem(stkItem);
        deal.setTextColor(color);
        deal.setText(strs.get(2));
        deal.setStkItemKey("PRICELINE_DEAL");
        deal.setTextSize(size);
        deal.invalidate();

        TextView updn_price = detailDealInfo.findViewById(ViewIds.upDnPrice);
        updn_price.setTextColor(color);
        updn_price.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        updn_price.setText(strs.get(3) + "(" + percent + ")");

        TextView vol = detailDealInfo.findViewById(ViewIds.vol);
        vol.setTextColor(Color.YELLOW);
        vol.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        if (strs.size() > 4) {
            vol.setText(strs.get(4));
        } else {
            vol.setText("--");
        }
        UpDownImage imgUpDn = detailDealInfo.findViewById(ViewIds.imgUpDn);

        if (updnFlag == 1) {
            imgUpDn.setUpDownType(UpDownImage.UpDownType.UP);
        } else if (updnFlag == 2) {
            imgUpDn.setUpDownType(UpDownImage.UpDownType.DOWN);
        } else {
            imgUpDn.setUpDownType(UpDownImage.UpDownType.BALANCE);
        }
        imgUpDn.invalidate();
    }

    /***
     * 儲存並更新推播設定狀態
     */
    public static void syncPushConfigure(Context context) {
        // Saves the push settings in two forms. One is text with a "type,Y;" or "type,N;" part per
        // item, stored under pushMessageStatus. The other is the offline flag followed by a
        // bitmask in which each open item's numeric type sets bit 2^type. Example: types 1 and 3
        // open, 2 closed and offline push on give "1,Y;2,N;3,Y;" and "1" + "10" = "110".
        PushConfigure p = PushConfigure.getInstance();
        String settings = "";
        BigInteger statusNumber = new BigInteger("0");
        BigInteger power = new BigInteger("2");
        for (PushConfigure.PushItem item : p.getAllPushItem()) {
            if (item.open) {
                // BigInteger keeps the mask exact even for type numbers beyond 63, which a long
                // could not hold.
                statusNumber = statusNumber.add(power.pow(Integer.parseInt(item.type)));
            }
            settings += item.type + "," + (item.open ? "Y" : "N") + ";";
        }

        String isOfflineReceived = p.openOfflinePush() ? "1" : "0";
        String pushStatus = isOfflineReceived + statusNumber.toString();

        PreferenceUtil.putString(context, "pushMessageStatus", settings);
        ByteUtil.updatePushStatus(context, pushStatus);
    }

    /**
     * Fills the readout for a chart bar. The change and colour compare the bar's close with the
     * previous bar's close, not with yesterday's close. Example: previous 20 and close 21 give
     * red, an up arrow and "1(5.00%)". The first bar (idx 0) shows "--" for change and percentage
     * in white, and null data or a negative idx shows placeholders everywhere.
     */
    public static void updateChartQuoteView(Context context, STKItem stkItem, Chart2Data data, DiagramChart.TimeType timeType, int idx, View detailDealInfo) {
        String percent = "0.00%";
        String time = "--:--";
        int cDealColor = Color.WHITE;
        String dealStr;
        String volStr;
        String diffStr;
        int flag;
        if (data != null && idx >= 0) {
            dealStr = data.closeText.get(idx);
            // Year charts keep --:--. Other charts join hour and minute as stored, with no padding
            // added here.
            if (timeType != DiagramChart.TimeType.YEAR) {
                time = data.hour.get(idx) + ":" + data.minute.get(idx);
            }

            volStr = PriceFormatter.formatVolume(context, stkItem.marketType, String.valueOf(data.volume.get(idx)));

            BigDecimal dealbd = new BigDecimal(dealStr);
            if (idx != 0) {

                BigDecimal prevCloseBig = new BigDecimal(data.closeText.get(idx - 1));

                if (dealbd.compareTo(prevCloseBig) > 0) {
                    flag = 1;
                    cDealColor = Color.RED;
                } else if (dealbd.compareTo(prevCloseBig) < 0) {
                    flag = 2;
                    cDealColor = Color.GREEN;
                } else {
                    flag = 0;
                    cDealColor = Color.YELLOW;
                }

                diffStr = dealbd.subtract(prevCloseBig).abs().toPlainString();

                BigDecimal scaledDiff = dealbd.subtract(prevCloseBig).abs().multiply(new BigDecimal(100));

                try {
                    // A zero previous close throws ArithmeticException, which is caught, so 0.00%
                    // stays.
                    BigDecimal upDnPriceDivideResult = scaledDiff.divide(prevCloseBig, 2, RoundingMode.HALF_UP);
                    if (upDnPriceDivideResult.compareTo(new BigDecimal("0")) > 0 &&
                            upDnPriceDivideResult.compareTo(new BigDecimal("100000")) < 0) {
                        percent = String.valueOf(new StringBuilder(upDnPriceDivideResult.toPlainString()).append("%"));
                    }
                } catch (ArithmeticException e) {
                }

            } else {
                diffStr = "--";
                percent = "--";
                flag = 0;
            }
        } else {
            diffStr = "--";
            percent = "--";
            dealStr = "--";
            volStr = "--";
            flag = 0;
        }
        int size = DisplayUtil.scaleSize(context, 12);
        DratetoTextView timeTv = detailDealInfo.findViewById(ViewIds.time_tv);
        DratetoTextView dealTv = detailDealInfo.findViewById(ViewIds.deal_tv);
        DratetoTextView volTv = detailDealInfo.findViewById(ViewIds.vol_tv);
        timeTv.setLabel("時:", 3, true);
        timeTv.setTextSize(size);
        timeTv.invalidate();
        dealTv.setLabel("價:", 3, true);
        dealTv.setTextSize(size);
        dealTv.invalidate();
        volTv.setLabel("量:", 3, true);
        volTv.setTextSize(size);
        volTv.invalidate();
        TextView timeTxt = detailDealInfo.findViewById(ViewIds.time);
        timeTxt.setText(time);
        timeTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);

        DratetoTextView dealView = detailDealInfo.findViewById(ViewIds.deal);
        dealView.setGravity(Gravity.LEFT);
        dealView.setSTKItem(stkItem);
        dealView.setTextColor(cDealColor);
        dealView.setText(dealStr);
        dealView.setStkItemKey("PRICELINE_DEAL");
        dealView.setTextSize(size);
        dealView.invalidate();

        TextView updn_price = detailDealInfo.findViewById(ViewIds.upDnPrice);
        updn_price.setTextColor(cDealColor);
        updn_price.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        updn_price.setText(diffStr + "(" + percent + ")");

        TextView vol = detailDealInfo.findViewById(ViewIds.vol);
        vol.setTextColor(Color.YELLOW);
        vol.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        // Market 05 items always show "--" for volume.
        if (stkItem.marketType != null && stkItem.marketType.equals("05")) {
            vol.setText("--");
        } else {
            vol.setText(volStr);
        }
        UpDownImage imgUpDn = detailDealInfo.findViewById(ViewIds.imgUpDn);

        if (flag == 1) {
            imgUpDn.setUpDownType(UpDownImage.UpDownType.UP);
        } else if (flag == 2) {
            imgUpDn.setUpDownType(UpDownImage.UpDownType.DOWN);
        } else {
            imgUpDn.setUpDownType(UpDownImage.UpDownType.BALANCE);
        }
        imgUpDn.invalidate();
    }

    /***
     * 設置功能表背景色彩
     */
    public static void setActionbarColor(View actionBarBg) {
        // A null view is ignored. The colour is the one setActionbarColorTheme last stored in
        // CommonInfo.ActionbarColor.
        if (actionBarBg != null) {
            actionBarBg.setBackgroundColor(CommonInfo.ActionbarColor);
        }
    }

    /**
     * Shows the view, then hides it 800 ms later through a HideViewRunnable posted on the view's
     * own message queue.
     */
    public static void showViewBriefly(View view) {
        view.setVisibility(View.VISIBLE);
        int time_to_hide = 800;
        view.postDelayed(new HideViewRunnable(view), time_to_hide);
    }

    /**
     * Maps theme 0 to 3 onto the four CommonInfo action bar colours and any other value to black.
     * The choice is stored in CommonInfo.ActionbarColor for setActionbarColor and also returned.
     */
    public static int setActionbarColorTheme(int colorTempleat) {
        int colorTemp = Color.BLACK;
        switch (colorTempleat) {
            case 0:
                colorTemp = CommonInfo.ActionbarOrginal;
                break;
            case 1:
                colorTemp = CommonInfo.ActionbarRich;
                break;
            case 2:
                colorTemp = CommonInfo.ActionbarClear;
                break;
            case 3:
                colorTemp = CommonInfo.ActionbarSimple;
                break;
        }
        CommonInfo.ActionbarColor = colorTemp;
        return colorTemp;
    }

    /**
     * Finds the alert condition groups for a market from the cached MTF api 206 file. A market
     * entry must match on mid, then on its mt value: text with a dash is a "min-max" range tested
     * through charCodesToLong, anything else must equal marketPrice. When no entry matches, the
     * first entry with that mid and no mt is used. The result is null when the file is missing or
     * nothing fits.
     */
    public static List<Response_206.Group> getAlertGroups(Context context, String marketType, String marketPrice) {
        byte[] bs = CommonUtility.readFileBytes(context, MTF.getApiFileContent(MTF.Api.AlertCondition));

        List<Response_206.Group> groups = null;
        if (bs != null) {
            Gson gson = new Gson();

            String json = ByteUtil.readString(bs);
            Response_206 response_206 = gson.fromJson(json, Response_206.class);
            for (int i = 0; i < response_206.markets.size(); i++) {
                Response_206.Market market = response_206.markets.get(i);
                if (market.mid.equals(marketType)) {
                    String mt = market.getMt();
                    if (mt != null) {
                        if (mt.contains("-")) {
                            int index = mt.indexOf("-");
                            String min = mt.substring(0, index).trim();
                            String max = mt.substring(index + 1).trim();
                            long convertPrice = charCodesToLong(marketPrice);
                            // Example: range "1-9" and price "5" compare 53 with 49 and 57 and
                            // match. Longer prices compare their joined codes, so "10" becomes
                            // 4948.
                            if (convertPrice >= charCodesToLong(min) && convertPrice <= charCodesToLong(max)) {
                                groups = market.group;
                                // A range match ends the scan, but an exact match does not, so a
                                // later entry for the same mid can still replace the groups found
                                // by an exact match.
                                break;
                            }
                        } else {
                            if (mt.equals(marketPrice)) {
                                groups = market.group;
                            }
                        }
                    }
                }
            }

            if (groups == null) {
                for (int i = 0; i < response_206.markets.size(); i++) {
                    Response_206.Market market = response_206.markets.get(i);
                    if (market.mid.equals(marketType)
                            && market.getMt() == null) {
                        return market.group;
                    }
                }
            }
        }
        return groups;
    }

    /**
     * The shown name of an alert condition type: the name of the condition in the cached alert
     * condition file (MTF api 206) whose code or id is type; the type itself when none matches.
     */
    public static String getAlertTypeName(Context context, String type) {
        // The cached file is parsed on every call. A missing file or a null type returns the type
        // as given.
        byte[] bs = CommonUtility.readFileBytes(context, MTF.getApiFileContent(MTF.Api.AlertCondition));
        if (bs != null && type != null) {
            Response_206 response_206 = new Gson().fromJson(ByteUtil.readString(bs), Response_206.class);
            if (response_206 != null && response_206.condition != null) {
                for (Response_206.Condition condition : response_206.condition) {
                    if (type.equals(condition.code) || type.equals(condition.id)) {
                        return condition.name;
                    }
                }
            }
        }
        return type;
    }

    /**
     * Builds the five-day trend diagram from dtrend. It splits the trade dates and per-day session
     * times and finds the highest high, lowest low and largest volume over all ticks. It then
     * widens the narrower price side so the bounds sit symmetrically around the reference close.
     * Finally it walks the ticks day by day, places each in a five-minute slot and scales close,
     * high, low and volume into ratios. Any exception, or a null dtrend, clears the diagram.
     */
    public static void fillTrendDiagram(AA5Dtrend dtrend, PriceLineDiagram pdiagram, STKItem stkItem) {
        if (dtrend != null) {

            try {
                ArrayList<PriceItem2> pList = new ArrayList<PriceItem2>();
                ArrayList<ArrayList<Integer>> rangeLists = new ArrayList<ArrayList<Integer>>();
                PriceItem2 doublePrice = new PriceItem2();

                // 從事先抓好5天的資料看線圖
                float upLimit = -Float.MAX_VALUE;
                float bttLimit = Float.MAX_VALUE;// 預設下界
                float maxVol = -Float.MAX_VALUE;
                float upUpDn;
                float btmUpDn;
                float bpX;
                String maxPriceString = null;
                String minPriceString = null;
                String maxVolString = null;

                float closeNumber;
                // The reference close for the ratios is the trend's close, or the item's open when
                // that is null.
                if (dtrend.close != null) {
                    closeNumber = Float.parseFloat(dtrend.close);
                } else {
                    closeNumber = Float.parseFloat(stkItem.open);
                }

                // 每日交易時段，每 4 碼為一個 HHmm
                String[] tradeDates = dtrend.td5.split(",");
                // Example: "08451345" becomes [845, 1345], and a two-session day
                // "0845120013301500" becomes [845, 1200, 1330, 1500].
                String[] sessionTimes = dtrend.tt5.split(",");

                for (int i = 0; i < sessionTimes.length; i++) {
                    ArrayList<Integer> rangeList = new ArrayList<Integer>();
                    for (int k = 0; k < sessionTimes[i].length() / 4; k++) {
                        rangeList.add(Integer.parseInt(sessionTimes[i].substring(k * 4,
                                (k + 1) * 4)));
                    }
                    rangeLists.add(rangeList);
                }

                float volNumber;

                if (dtrend.tick != null) {
                    float highNumber;
                    float LowNumber;

                    for (int i = 0; i < dtrend.tick.length; i++) {
                        AA5DtrendItem dItem = dtrend.tick[i];

                        highNumber = Float.parseFloat(dItem.high);
                        LowNumber = Float.parseFloat(dItem.low);

                        if (dItem.volume != null) {
                            try {
                                volNumber = Float.parseFloat(dItem.volume);
                            } catch (NumberFormatException e) {
                                volNumber = 0;
                            }
                        } else {
                            volNumber = 0;
                        }

                        // A strict comparison keeps the first tick that reaches the high, and its
                        // date and time mark the maximum; the low and the volume peak are tracked
                        // the same way.
                        if (highNumber > upLimit) {
                            upLimit = highNumber;
                            maxPriceString = dItem.high;
                            doublePrice.maxDate = dItem.td;
                            doublePrice.maxTime = dItem.time;
                        }
                        if (LowNumber < bttLimit) {
                            bttLimit = LowNumber;
                            minPriceString = dItem.low;
                            doublePrice.minDate = dItem.td;
                            doublePrice.minTime = dItem.time;
                        }

                        if (volNumber > maxVol) {
                            maxVol = volNumber;
                            maxVolString = dItem.volume;
                        }
                    }

                    BigDecimal maxPriceBD = new BigDecimal(maxPriceString);
                    BigDecimal minPriceBD = new BigDecimal(minPriceString);
                    BigDecimal closeBD = new BigDecimal(dtrend.close);
                    BigDecimal maxPriceUDBD = maxPriceBD.subtract(closeBD);
                    BigDecimal minPriceUDBD = minPriceBD.subtract(closeBD);

                    // 計算比較的位數
                    int closeScale = closeBD.scale();
                    int minScale = minPriceBD.scale();
                    minScale = minScale > closeScale ? minScale : closeScale;

                    // maxScale is the largest decimal scale among close, min and max, so a
                    // rewritten bound keeps the finest precision of the three.
                    int maxScale = maxPriceBD.scale();
                    maxScale = maxScale > minScale ? maxScale : minScale;

                    // 以昨收為中心，讓上下界對稱
                    if (maxPriceUDBD.abs().compareTo(minPriceUDBD.abs()) > 0) {
                        // Example: close 100, high 106 and low 97 lie 6 and 3 away, so the lower
                        // bound becomes 100 - 6 = 94 at maxScale, rounded down. Equal distances
                        // leave both bounds as found.
                        BigDecimal bp = closeBD.subtract(maxPriceUDBD.abs()).
                                setScale(maxScale, BigDecimal.ROUND_DOWN);
                        bttLimit = bp.floatValue();
                        minPriceString = bp.toPlainString();
                    } else if (maxPriceUDBD.abs().compareTo(minPriceUDBD.abs()) < 0) {
                        BigDecimal bp = closeBD.add(minPriceUDBD.abs()).
                                setScale(maxScale, BigDecimal.ROUND_DOWN);
                        upLimit = bp.floatValue();
                        maxPriceString = bp.toPlainString();
                    }
                }

                // 依據日期填入各筆資料
                int dCount = 0;
                for (int d = 0; d < tradeDates.length; d++) {
                    String tradeDate = tradeDates[d];
                    // segNum is the number of sessions in the day: each start-end pair takes eight
                    // digits.
                    int segNum = sessionTimes[d].length() / 8;
                    while (true) {

                        // dCount carries over from one date to the next. Ticks have to come
                        // grouped by date in the order of td5, because the first tick of another
                        // date ends the current day.
                        if (dtrend.tick != null && dCount < dtrend.tick.length) {
                            AA5DtrendItem item = dtrend.tick[dCount];
                            if (item.td.equals(tradeDate)) {

                                // Characters 8 to 11 of the tick time are read as its HHmm.
                                String tempTime = item.time.substring(8, 12);
                                int hourAndMin = Integer.parseInt(tempTime);

                                float closePrice = Float.parseFloat(item.close);
                                float upPrice = Float.parseFloat(item.high);
                                float btmPrice = Float.parseFloat(item.low);

                                // A time at or before the day's first session start gets 2400
                                // added, so ticks after midnight in a session that began the
                                // evening before sort after the evening ones.
                                if (hourAndMin <= rangeLists.get(d).get(0))
                                    hourAndMin += 2400;

                                PriceItem2 priceItem = new PriceItem2();

                                int totalMin;

                                // In a two-session day, a time past the second session's start
                                // counts the whole first session plus the minutes into the second.
                                // Example: sessions 0845-1200 and 1330-1500 with a tick at 1340
                                // give 195 + 10 = 205 minutes.
                                if (segNum == 2 && (hourAndMin > rangeLists.get(d).get(2))) {
                                    totalMin = minutesBetween(rangeLists.get(d).get(0),
                                            rangeLists.get(d).get(1))
                                            + minutesBetween(rangeLists.get(d).get(2),
                                            hourAndMin);
                                } else {
                                    totalMin = minutesBetween(rangeLists.get(d).get(0),
                                            hourAndMin);
                                }

                                // Integer division groups minutes into five-minute slots, so 205
                                // minutes fall in slot 41.
                                priceItem.position = totalMin / 5;

                                priceItem.tradeDate = item.td;

                                // Ratios run from -1 at the lower bound through 0 at the reference
                                // close to 1 at the upper bound. Example: close 100 with bounds 94
                                // and 106: a price of 103 gives 0.5 and a price of 97 gives -0.5.
                                if (closePrice > closeNumber) {
                                    upUpDn = closePrice - closeNumber;
                                    btmUpDn = upLimit - closeNumber;
                                    bpX = upUpDn / btmUpDn;
                                    priceItem.closeRatio = bpX;
                                } else if (closePrice < closeNumber) {
                                    upUpDn = closePrice - closeNumber;
                                    btmUpDn = bttLimit - closeNumber;
                                    bpX = -upUpDn / btmUpDn;
                                    priceItem.closeRatio = bpX;
                                } else {
                                    priceItem.closeRatio = 0;
                                }

                                if (upPrice > closeNumber) {
                                    upUpDn = upPrice - closeNumber;
                                    btmUpDn = upLimit - closeNumber;
                                    bpX = upUpDn / btmUpDn;
                                    priceItem.highRatio = bpX;
                                } else if (closePrice < closeNumber) {
                                    upUpDn = upPrice - closeNumber;
                                    btmUpDn = bttLimit - closeNumber;
                                    bpX = -upUpDn / btmUpDn;
                                    priceItem.highRatio = bpX;
                                } else {
                                    priceItem.highRatio = 0;
                                }

                                if (btmPrice > closeNumber) {
                                    upUpDn = btmPrice - closeNumber;
                                    btmUpDn = upLimit - closeNumber;
                                    bpX = upUpDn / btmUpDn;
                                    priceItem.lowRatio = bpX;
                                } else if (btmPrice < closeNumber) {
                                    upUpDn = btmPrice - closeNumber;
                                    btmUpDn = bttLimit - closeNumber;
                                    bpX = -upUpDn / btmUpDn;
                                    priceItem.lowRatio = bpX;
                                } else {
                                    priceItem.lowRatio = 0;
                                }

                                // The volume ratio is relative to the largest volume found above;
                                // a set whose volumes are all zero gives 0.
                                if (maxVol == 0)
                                    priceItem.volumeRatio = 0;
                                else
                                    priceItem.volumeRatio = Float.parseFloat(item.volume)
                                            / maxVol;

                                priceItem.time = item.time;
                                pList.add(priceItem);
                                dCount++;
                            } else {
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                }

                // The diagram takes the bounds after the symmetric adjustment, so setPriceInfo
                // and the ratios use the same scale.
                if (pdiagram != null) {
                    pdiagram.setRecentFiveDay(dtrend.td5);
                    pdiagram.setPriceInfo(dtrend.close, maxPriceString, minPriceString, maxVolString);
                    pdiagram.setRangeTime(dtrend.tt5);
                    pdiagram.setMinMaxObject(doublePrice);
                    pdiagram.setDiagramData(pList);
                    pdiagram.invalidate();
                }

            } catch (Exception e) {
                // Any failure while parsing or building leaves the diagram emptied, never
                // half-filled.
                e.printStackTrace();
                if (pdiagram != null) {
                    pdiagram.setRecentFiveDay(null);
                    pdiagram.setPriceInfo(null, null, null, null);
                    pdiagram.setRangeTime(null);
                    pdiagram.setMinMaxObject(null);
                    pdiagram.setDiagramData(null);
                    pdiagram.invalidate();
                }
            }
        } else {
            if (pdiagram != null) {
                pdiagram.setRecentFiveDay(null);
                pdiagram.setPriceInfo(null, null, null, null);
                pdiagram.setRangeTime(null);
                pdiagram.setMinMaxObject(null);
                pdiagram.setDiagramData(null);
                pdiagram.invalidate();
            }
        }
    }

    /**
     * Wraps eventType and config in the EventManager bundle layout. An activity that does not
     * implement IFunction receives nothing and no error is raised.
     */
    private static void dispatchFunctionEvent(Activity activity, String eventType, Bundle config) {
        Bundle mBundle = new Bundle();
        mBundle.putString("FunctionType", "EventManager");
        mBundle.putString("FunctionEvent", eventType);
        mBundle.putBundle("Config", config);
        if (activity instanceof IFunction) {
            IFunction function = (IFunction) activity;
            function.doFunctionEvent(mBundle);
        }
    }

    /**
     * Looks up a mail centre name by its code in the parallel Mail_Center_Code and
     * Mail_Center_Name lists. These are either comma-separated strings or String arrays stored
     * directly in the table, and the name at the code's index is returned. The result is an empty
     * string when the code is null or not listed.
     */
    public static String getMailCenterName(Context context, String mailCenterCode){
        String mailCenterName = "";
        if(mailCenterCode == null)
            return mailCenterName;

        String[] mail_center_code = null;
        String[] mail_center_name = null;
        if(null != CommonUtility.getConfigProperties(context).getProperty("Mail_Center_Code")
                || CommonUtility.getConfigProperties(context).getProperty("Mail_Center_Name") != null){
            mail_center_code = CommonUtility.getConfigProperties(context).getProperty("Mail_Center_Code").split(",");
            mail_center_name = CommonUtility.getConfigProperties(context).getProperty("Mail_Center_Name").split(",");
        }else if(null != CommonUtility.getConfigProperties(context).get("Mail_Center_Code")
                || null != CommonUtility.getConfigProperties(context).get("Mail_Center_Name")){
            mail_center_code = (String[])CommonUtility.getConfigProperties(context).get("Mail_Center_Code");
            mail_center_name = (String[])CommonUtility.getConfigProperties(context).get("Mail_Center_Name");
        }
        if(null != mail_center_code){
            for(int i2=0; i2<mail_center_code.length; i2++){
                if(mailCenterCode.equals(mail_center_code[i2])){
                    mailCenterName = mail_center_name[i2];
                    break;
                }
            }
        }
        return mailCenterName;
    }

    /**
     * Returns a paused-trading dialog, or null when the item is not paused. An item counts as
     * paused when bit 0 of productStatus or bit 15 of classes is set and a pause time is present.
     * Times arrive as HHmmss text, so "093000" shows as 09:30:00. A resume time of 999999, or one
     * that cannot be split, shows the pending text.
     */
    public static MessageDialog buildPauseDealDialog(Activity action,
                                                     STKItem stkItem) {

        String classInfo = stkItem.classes;
        long classes = 0;
        if (classInfo != null) {
            try {
                // A field that fails to parse counts as 0, meaning no flag bits are set.
                classes = Long.parseLong(classInfo);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        long productStatus = 0;
        try {
            productStatus = Long.parseLong(stkItem.productStatus);
        } catch (Exception e) {
        }
        // Example: classes 32768 has only bit 15 set and counts as paused even when productStatus
        // is 0.
        if (((productStatus & 0x01) > 0 || (classes >> 15 & 0x01) > 0)
                && stkItem.pauseDealDateTime != null) {
            String pauseTimeStr = "--:--";
            try {
                pauseTimeStr = stkItem.pauseDealDateTime.substring(0, 2) + ":"
                        + stkItem.pauseDealDateTime.substring(2, 4) + ":"
                        + stkItem.pauseDealDateTime.substring(4);
            } catch (Exception e) {
            }
            String restTimeStr = CommonUtility.loadMessageProperties(action)
                    .getProperty("DETAIL_QUOTE_PENDING", "未定");

            try {
                if (stkItem.resumeDealDataTime != null) {
                    if (stkItem.resumeDealDataTime.equals("999999"))
                        restTimeStr = CommonUtility.loadMessageProperties(
                                action).getProperty("DETAIL_QUOTE_PENDING",
                                "未定");
                    else
                        restTimeStr = stkItem.resumeDealDataTime.substring(0, 2)
                                + ":"
                                + stkItem.resumeDealDataTime.substring(2, 4)
                                + ":" + stkItem.resumeDealDataTime.substring(4);
                }
            } catch (Exception e) {
                restTimeStr = CommonUtility.loadMessageProperties(action)
                        .getProperty("DETAIL_QUOTE_PENDING", "未定");
            }

            String pauseTimeTitle = CommonUtility.loadMessageProperties(action)
                    .getProperty("DETAIL_QUOTE_PAUSE_TIME", "暫停時間:");
            String restTimeTitle = CommonUtility.loadMessageProperties(action)
                    .getProperty("DETAIL_QUOTE_RESUME_TIME", "恢復時間:");

            return DialogBuilder.createIconMessageDialog(
                    action,
                    android.R.drawable.ic_dialog_alert,
                    CommonUtility.loadMessageProperties(action).getProperty(
                            "DETAIL_QUOTE_PAUSE_DEAL", "此商品暫停交易"),
                    pauseTimeTitle + pauseTimeStr + "\n" + restTimeTitle
                            + restTimeStr, CommonUtility.loadMessageProperties(
                            action).getProperty("CONFIRM", "確定"),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                          dialog.dismiss();
                        }
                    }, false);
        }
        return null;
    }

    /**
     * General form of the layered lookup used by getDefaultFunctions, with value as the key
     * suffix. With market and type both null, only value itself is read. Otherwise _ODD keys are
     * tried first whenever odd-lot quotes are on (no per-item flag is checked here), then the
     * seven plain patterns, then value alone. The first value found is returned split on commas,
     * or null.
     */
    public static String[] getItemPropertyValues(Context context, STKItem stkItem, String value) {
        Properties properties = CommonUtility.getConfigProperties(context);

        String keyResult = null;
        if (stkItem.marketType == null && stkItem.type == null) {
            String report = properties.getProperty(String.format(value));

            if (report == null || report.length() == 0) return null;
            return report.split(",");
        }

        String stkItemType = stkItem.type;
        boolean checkIsWarrantItem = MarketType.isWarrantItem(context, stkItemType);

        String delayMarketType = "";
        if (checkIsWarrantItem) {
            stkItemType = "WARRANT";
        } else if (CommonUtility.isDelayQuote(stkItem.marketType)) {
            delayMarketType = "DELAY";
        }

        // 零股
        if (CommonInfo.enableOddQuote) {
            // 市場別 > 商品種類 > 個股代碼
            keyResult = String.format("%s_%s_%s_%s_%s", stkItem.marketType, stkItemType, stkItem.code, value, "ODD");
            if (CommonUtility.getConfigProperties(context).containsKey(keyResult)) {
                return CommonUtility.getConfigProperties(context).getProperty(keyResult).split(",");
            }
            // 商品種類 > 個股代碼
            keyResult = String.format("_%s_%s_%s_%s", stkItemType, stkItem.code, value, "ODD");
            if (CommonUtility.getConfigProperties(context).containsKey(keyResult)) {
                return CommonUtility.getConfigProperties(context).getProperty(keyResult).split(",");
            }
            // 延遲 > 市場別 > 商品種類
            keyResult = String.format("_%s_%s_%s_%s_%s", delayMarketType, stkItem.marketType, stkItemType, value, "ODD");
            if (CommonUtility.getConfigProperties(context).containsKey(keyResult)) {
                return CommonUtility.getConfigProperties(context).getProperty(keyResult).split(",");
            }
            // 延遲 > 市場別
            keyResult = String.format("_%s_%s_%s_%s", delayMarketType, stkItem.marketType, value, "ODD");
            if (CommonUtility.getConfigProperties(context).containsKey(keyResult)) {
                return CommonUtility.getConfigProperties(context).getProperty(keyResult).split(",");
            }
            // 市場別 > 商品種類
            keyResult = String.format("%s_%s_%s_%s", stkItem.marketType, stkItemType, value, "ODD");
            if (CommonUtility.getConfigProperties(context).containsKey(keyResult)) {
                return CommonUtility.getConfigProperties(context).getProperty(keyResult).split(",");
            }
            // 商品種類
            keyResult = String.format("_%s_%s_%s", stkItemType, value, "ODD");
            if (CommonUtility.getConfigProperties(context).containsKey(keyResult)) {
                return CommonUtility.getConfigProperties(context).getProperty(keyResult).split(",");
            }
            // 市場別
            keyResult = String.format("%s_%s_%s", stkItem.marketType, value, "ODD");
            if (CommonUtility.getConfigProperties(context).containsKey(keyResult)) {
                return CommonUtility.getConfigProperties(context).getProperty(keyResult).split(",");
            }
        }

        for (int i = 0; i < 7; i++) {
            String key;
            switch (i) {
                case 0: // 市場別 > 商品種類 > 個股代碼
                    key = stkItem.marketType + "_" + stkItemType + "_" + stkItem.code + "_" + value;
                    break;
                case 1: // 商品種類 > 個股代碼
                    key = "_" + stkItemType + "_" + stkItem.code + "_" + value;
                    break;
                case 2: // 延遲 > 市場別 > 商品種類
                    key = "_" + delayMarketType + "_" + stkItem.marketType + "_" + stkItemType + "_" + value;
                    break;
                case 3: // 延遲 > 市場別
                    key = "_" + delayMarketType + "_" + stkItem.marketType + "_" + value;
                    break;
                case 4: // 市場別 > 商品種類
                    key = stkItem.marketType + "_" + stkItemType + "_" + value;
                    break;
                case 5: // 商品種類
                    key = "_" + stkItemType + "_" + value;
                    break;
                case 6: // 市場別
                    key = stkItem.marketType + "_" + value;
                    break;
                default:
                    key = null;
                    break;
            }

            if (properties.containsKey(key)) {
                return properties.getProperty(key).split(",");
            }
        }

        // 抓不到key值 就會 直接給入參數
        String report = properties.getProperty(String.format(value));
        if (report == null || report.length() == 0) return null;
        return report.split(",");
    }

    /**
     * Chooses which odd-lot flag to show. When the odd-lot product status has bit 4 (value 16)
     * set, oddTryUpDnFlag is used; otherwise oddIntraUpDnFlag is. A null flag hides the arrow, and
     * any flag other than the four listed shows the balance arrow.
     */
    public static void setOddUpDownImage(STKItem stkItem, UpDownImage imgUpDn){
        String data = null;

        if(stkItem.oddIntraProductStatus != null){
            long productStatus = Long.parseLong(stkItem.oddIntraProductStatus);
            boolean isAfterDeal = (productStatus & 0x010) != 0;
            if(isAfterDeal){
                data = stkItem.oddTryUpDnFlag;
            }else{
                data = stkItem.oddIntraUpDnFlag;
            }
        }else{
            data = stkItem.oddIntraUpDnFlag;
        }
        if(data == null){
            imgUpDn.setVisibility(View.INVISIBLE);
        }else if(data.equals("*") || data.equals("+")){// + 漲 * 區間漲 - 跌 / 區間跌
            imgUpDn.setUpDownType(UpDownImage.UpDownType.UP);
            imgUpDn.setVisibility(View.VISIBLE);
        }else if(data.equals("/") || data.equals("-") ) {
            imgUpDn.setUpDownType(UpDownImage.UpDownType.DOWN);
            imgUpDn.setVisibility(View.VISIBLE);
        }else{
            imgUpDn.setUpDownType(UpDownImage.UpDownType.BALANCE);
            imgUpDn.setVisibility(View.VISIBLE);
        }
        imgUpDn.invalidate();
    }

    /**
     * Reads the current tab index of the composite page's up or down frame from AppPreferences. A
     * missing FRAME throws IllegalArgumentException. Only the exact literal compared below selects
     * the up page; every other value reads the down page index, and an index never stored reads as
     * 0.
     */
    public static int getFrameTabIndex(Bundle config) {
        int tabIndex;
        String frame = config.getString("FRAME");
        if (frame == null) {
            throw new IllegalArgumentException("沒有Frame參數");
        }

        if (frame.equals("FRAME_UP ")) {
            tabIndex = AppConfig.AppPreferences.getInt(BundleKeys.Composite.KEY_COMPOSITE_UP_PAGE);
        } else {
            tabIndex = AppConfig.AppPreferences.getInt(BundleKeys.Composite.KEY_COMPOSITE_DOWN_PAGE);
        }

        return tabIndex;
    }

    /**
     * Compares the listed fields of stkItem with mDataListItem, copies each changed value into
     * stkItem, and returns the names that changed in the order requested. A field that is null on
     * either side is neither reported nor copied, and unknown names are ignored. Example: items
     * DEAL and NAME, deals 10 and 10.5 and equal names return [DEAL] and set stkItem.deal to 10.5.
     */
    public static ArrayList<String> collectChangedFields(STKItem stkItem,
                                                         STKItem mDataListItem,
                                                         String[] items) {

        ArrayList<String> changeds = new ArrayList<String>();

        for (String item : items) {

            if (item.equals("DEAL")
                    && stkItem.deal != null && mDataListItem.deal != null
                    && !stkItem.deal.equals(mDataListItem.deal)) {
                changeds.add(item);
                stkItem.deal = mDataListItem.deal;
            } else if (item.equals("UPDN_PRICE")
                    && stkItem.upDnPrice != null
                    && mDataListItem.upDnPrice != null
                    && !stkItem.upDnPrice.equals(mDataListItem.upDnPrice)) {
                changeds.add(item);
                stkItem.upDnPrice = mDataListItem.upDnPrice;
            } else if (item.equals("RANGE")
                    && stkItem.range != null && mDataListItem.range != null
                    && !stkItem.range.equals(mDataListItem.range)) {
                changeds.add(item);
                stkItem.range = mDataListItem.range;
            } else if (item.equals("NAME")
                    && (stkItem.name != null) && (mDataListItem.name != null)
                    && !stkItem.name.equals(mDataListItem.name)) {
                changeds.add(item);
                stkItem.name = mDataListItem.name;
            } else if (item.equals("BUY")
                    && (stkItem.buy != null) && (mDataListItem.buy != null)
                    && !stkItem.buy.equals(mDataListItem.buy)) {
                changeds.add(item);
                stkItem.buy = mDataListItem.buy;
            } else if (item.equals("UPDN_PRICE")
                    && (stkItem.upDnPrice != null)
                    && (mDataListItem.upDnPrice != null)
                    && !stkItem.upDnPrice.equals(mDataListItem.upDnPrice)) {
                changeds.add(item);
                stkItem.upDnPrice = mDataListItem.upDnPrice;
            } else if (item.equals("CAPITAL")
                    && (stkItem.capital != null)
                    && (mDataListItem.capital != null)
                    && !stkItem.capital.equals(mDataListItem.capital)) {
                changeds.add(item);
                stkItem.capital = mDataListItem.capital;
            }
        }
        return changeds;
    }

    /**
     * Returns the newest composite history entry without removing it, or null when there is none.
     */
    public static Bundle getLastFunctionBundle() {
        Bundle lastItemSet = null;
        if (AppConfig.AppPreferences.containsKey(BundleKeys.Composite.KEY_COMPOSITE_ITEM)) {
            ArrayList<Bundle> bundles = AppConfig.AppPreferences.getParcelableArrayList(BundleKeys.Composite.KEY_COMPOSITE_ITEM);
            int length = bundles.size();
            if (length > 0) {
                lastItemSet = bundles.get(length - 1);
            }
        }
        return lastItemSet;
    }

    /***
     * 呼叫系統的分享
     */
    public static void shareText(Context context, String title, String text) {

        // The title is used both as the subject extra and as the chooser's heading.
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);

        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);

        context.startActivity(Intent.createChooser(shareIntent, title));
    }

    /**
     * Returns five colours that run parallel to the comma-separated text from getClassNoticeText.
     * Both methods test the same classes and productStatus bits in the same order, so colour i
     * belongs to notice part i, and unused slots stay white. Example: classes 3 (bits 0 and 1)
     * gives red, red, then white.
     */
    public static int[] getClassColors(STKItem stkItem, boolean isOdd) {

        long classes = 0;
        int[] colors = new int[5];

        try {
            classes = Long.parseLong(isOdd ? stkItem.oddIntraClasses : stkItem.classes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        long productStatus = 0;
        try {
            productStatus = Long.parseLong(isOdd ? stkItem.oddIntraProductStatus : stkItem.productStatus);
        } catch (Exception e) {
        }
        int count = 0;
        for (int j = 0; j < 5; j++) {
            colors[j] = Color.WHITE;
        }

        if ((classes >> 1 & 0x01) > 0 || (classes >> 2 & 0x01) > 0 || (classes >> 3 & 0x01) > 0 || (classes >> 4 & 0x01) > 0 || (classes >> 5 & 0x01) > 0 || (classes >> 6 & 0x01) > 0) {
            colors[count] = Color.RED;
            count++;
        }

        if ((classes & 0x01) > 0 || (classes >> 2 & 0x01) > 0 || (classes >> 4 & 0x01) > 0 || (classes >> 6 & 0x01) > 0) {
            colors[count] = Color.RED;
            count++;
        }

        if ((classes >> 7 & 0x01) > 0) {
            colors[count] = Color.WHITE;
            count++;
        }
        if ((classes >> 8 & 0x01) > 0) {
            colors[count] = Color.RED;
            count++;
        }

        if ((classes >> 9 & 0x01) > 0) {
            colors[count] = Color.RED;
            count++;
        }

        if ((classes >> 11 & 0x01) > 0) {
            colors[count] = Color.YELLOW;
            count++;
        } else if ((classes >> 10 & 0x01) > 0) {
            colors[count] = Color.YELLOW;
            count++;
        }
        if ((classes >> 12 & 0x01) > 0 && (stkItem.currencyName != null)) {
            colors[count] = Color.YELLOW;
            count++;
        }
        // The suspended-trading notice has no colour of its own. The count is advanced anyway, so
        // its slot stays white and later colours stay aligned with their text.
        if ((productStatus & 0x01) > 0) {
            count++;
        }
        if ((productStatus >> 1 & 0x01) > 0) {
            colors[count] = Color.GREEN;
            count++;
        }
        if ((productStatus >> 2 & 0x01) > 0) {
            colors[count] = Color.RED;
            count++;
        }
        if ((productStatus >> 3 & 0x01) > 0) {
            colors[count] = Color.YELLOW;
            count++;
        }
        // The last flag fills its slot without advancing the count, since no later flag follows
        // it.
        if ((productStatus >> 5 & 0x01) > 0) {
            colors[count] = Color.YELLOW;
        }

        return colors;
    }

    /***
     * 顯示訊息框
     */
    public static void showAlertDialog(Activity act, String message) {
        // The dialog's only button just closes it.
        DialogBuilder.createConfirmDialog(act, message,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, false).show();
    }

    /**
     * Coloured class notice built from the regular fields, not the odd-lot ones.
     */
    public static CharSequence getClassDescription(Context context, STKItem stkItem){
        return buildClassSpan(context, stkItem, false);
    }

    /**
     * Adds the newest tick of aa5Dtrend to a diagram already filled by fillTrendDiagram. With
     * refresh and an existing point, the last point is rewritten; otherwise a new point is
     * appended. The current bounds and volume peak are read from the diagram, widened by this tick
     * and made symmetric around the reference close again. The point then gets the same slot and
     * ratio arithmetic as fillTrendDiagram, using the last day's sessions.
     */
    public static void appendTrendTick(AA5Dtrend aa5Dtrend, PriceLineDiagram pdiagram, boolean refresh){
        ArrayList<PriceItem2> pList = (ArrayList<PriceItem2>) pdiagram.getDiagramData();

        if(pList == null){
            pList = new ArrayList<PriceItem2>();
        }
        PriceItem2 priceItem;
        if(refresh && pList.size() > 0){
            priceItem = pList.get(pList.size() - 1);
        }else{
            priceItem = new PriceItem2();
            pList.add(priceItem);
        }
        ArrayList<ArrayList<Integer>> rangeLists = new ArrayList<>();
        PriceItem2 doublePrice = null;
        float upLimit;
        float bttLimit;
        float maxVol;
        float upUpDn;
        float btmUpDn;
        float bpX ;
        float closeNumber ;
        String maxPriceString;
        String minPriceString;
        String maxVolString = null;
        doublePrice = (PriceItem2)pdiagram.getMinMaxObject();
        closeNumber = Float.parseFloat(aa5Dtrend.close);
        maxVol = -3.4028235E38f;

        // Without a stored min-max object the tick is treated as the first data, so its own high
        // and low become the bounds.
        if (doublePrice == null) {// 1st data
            upLimit = -3.4028235E38f;
            bttLimit = Float.MAX_VALUE;
            maxPriceString = null;
            minPriceString = null;
        }else{
            maxPriceString = pdiagram.getMaxPrice();
            minPriceString = pdiagram.getMinPrice();

            upLimit = Float.parseFloat(maxPriceString);
            bttLimit = Float.parseFloat(minPriceString);
        }

        if (pdiagram.getMaxVoume() != null) {
            maxVolString = pdiagram.getMaxVoume();
            try {
                maxVol = Float.parseFloat(maxVolString);
            } catch (NumberFormatException e) {
            }

        }

        String[] sessionTimes = aa5Dtrend.tt5.split(",");

        for (int i = 0; i < sessionTimes.length; i++) {
            ArrayList<Integer> rangeList = new ArrayList<>();
            for (int k = 0; k < sessionTimes[i].length() / 4; k++) {
                rangeList.add(Integer.parseInt(sessionTimes[i].substring(k * 4,
                        (k + 1) * 4)));
            }
            rangeLists.add(rangeList);
        }

        float highNumber;
        float LowNumber = Float.MIN_VALUE;
        float volNumber;
        // Only the last element of the tick array is used; earlier ticks are assumed to be on the
        // diagram already.
        AA5DtrendItem aa5DtrendItem = aa5Dtrend.tick[aa5Dtrend.tick.length -1];
        if (aa5DtrendItem.high != null) {
            highNumber = Float.parseFloat(aa5DtrendItem.high);
            if (highNumber > upLimit) {
                maxPriceString = aa5DtrendItem.high;
                // A new high starts a fresh min-max object that holds only the new maximum's date
                // and time; a new low then fills the minimum into whichever object exists.
                doublePrice = new PriceItem2();
                doublePrice.maxDate = aa5DtrendItem.td;
                doublePrice.maxTime = aa5DtrendItem.time;
                upLimit = highNumber;
            }
        } else {
            highNumber = Float.MIN_VALUE;
        }

        if (aa5DtrendItem.low != null) {
            LowNumber = Float.parseFloat(aa5DtrendItem.low);
            if (LowNumber < bttLimit) {
                minPriceString = aa5DtrendItem.low;
                if (doublePrice == null)
                    doublePrice = new PriceItem2();
                doublePrice.minDate = aa5DtrendItem.td;
                doublePrice.minTime = aa5DtrendItem.time;
                bttLimit = LowNumber;
            }
        }

        if (aa5DtrendItem.volume != null) {
            try {
                volNumber = Float.parseFloat(aa5DtrendItem.volume);
            } catch (NumberFormatException e) {
                volNumber = 0;
            }
        } else {
            volNumber = 0;
        }

        if (volNumber > maxVol) {
            maxVol = volNumber;
            maxVolString = aa5DtrendItem.volume;
        }

        BigDecimal maxPriceBD = new BigDecimal(maxPriceString);
        BigDecimal minPriceBD = new BigDecimal(minPriceString);
        BigDecimal closeBD = new BigDecimal(aa5Dtrend.close);
        BigDecimal maxPriceUDBD = maxPriceBD.subtract(closeBD);
        BigDecimal minPriceUDBD = minPriceBD.subtract(closeBD);

        // 計算比較的位數
        int closeScale = closeBD.scale();
        int minScale = minPriceBD.scale();
        minScale = minScale > closeScale ? minScale : closeScale;

        int maxScale = maxPriceBD.scale();
        maxScale = maxScale > minScale ? maxScale : minScale;

        // 以昨收為中心，讓上下界對稱
        if (maxPriceUDBD.abs().compareTo(minPriceUDBD.abs()) > 0) {
            BigDecimal bp = closeBD.subtract(maxPriceUDBD.abs()).
                    setScale(maxScale, BigDecimal.ROUND_DOWN);
            bttLimit = bp.floatValue();
            minPriceString = bp.toPlainString();
        } else if (maxPriceUDBD.abs().compareTo(minPriceUDBD.abs()) < 0) {
            BigDecimal bp = closeBD.add(minPriceUDBD.abs()).
                    setScale(maxScale, BigDecimal.ROUND_DOWN);
            upLimit = bp.floatValue();
            maxPriceString = bp.toPlainString();
        }

        // The slot is computed against the last day's session text, so the tick is taken to belong
        // to the most recent trade date.
        int lastSessionLength = sessionTimes[sessionTimes.length - 1].length();
        int segNum = lastSessionLength / 8;

        String tempTime = aa5DtrendItem.time.substring(8, 12);
        int hourAndMin = Integer.parseInt(tempTime);

        if ((aa5DtrendItem.close != null)) {

            float closePrice = Float.parseFloat(aa5DtrendItem.close);

            if (hourAndMin <= rangeLists.get(rangeLists.size() - 1).get(0))
                hourAndMin += 2400;

            int totalMin;

            if (segNum == 2 && (hourAndMin > rangeLists.get(rangeLists.size() - 1).get(2))) {
                totalMin = minutesBetween(rangeLists.get(rangeLists.size() - 1).get(0),
                        rangeLists.get(rangeLists.size() - 1).get(1))
                        + minutesBetween(rangeLists.get(rangeLists.size() - 1).get(2),
                        hourAndMin);
            } else {
                totalMin = minutesBetween(rangeLists.get(rangeLists.size() - 1).get(0),
                        hourAndMin);
            }

            priceItem.position = totalMin / 5;

            priceItem.tradeDate = aa5DtrendItem.td;

            if (closePrice > closeNumber) {
                upUpDn = closePrice - closeNumber;
                btmUpDn = upLimit - closeNumber;
                bpX = upUpDn / btmUpDn;
                priceItem.closeRatio = bpX;
            } else if (closePrice < closeNumber) {
                upUpDn = closePrice - closeNumber;
                btmUpDn = bttLimit - closeNumber;
                bpX = -upUpDn / btmUpDn;
                priceItem.closeRatio = bpX;
            } else {
                priceItem.closeRatio = 0;
            }

            if (highNumber > closeNumber) {
                upUpDn = highNumber - closeNumber;
                btmUpDn = upLimit - closeNumber;
                bpX = upUpDn / btmUpDn;
                priceItem.highRatio = bpX;
            } else if (closePrice < closeNumber) {
                upUpDn = highNumber - closeNumber;
                btmUpDn = bttLimit - closeNumber;
                bpX = -upUpDn / btmUpDn;
                priceItem.highRatio = bpX;
            } else {
                priceItem.highRatio = 0;
            }

            if (LowNumber > closeNumber) {
                upUpDn = LowNumber - closeNumber;
                btmUpDn = upLimit - closeNumber;
                bpX = upUpDn / btmUpDn;
                priceItem.lowRatio = bpX;
            } else if (LowNumber < closeNumber) {
                upUpDn = LowNumber - closeNumber;
                btmUpDn = bttLimit - closeNumber;
                bpX = -upUpDn / btmUpDn;
                priceItem.lowRatio = bpX;
            } else {
                priceItem.lowRatio = 0;
            }

            // The tick's range field is set to the reference close minus its close, at the larger
            // of the close's scale and maxScale, rounded down. Example: reference 100 and close
            // 98.5 give "1.5".
            BigDecimal close = new BigDecimal(aa5DtrendItem.close);
            BigDecimal dealBD = closeBD.subtract(close);
            int digit = close.scale();
            digit = digit > maxScale ? digit : maxScale;
            dealBD = dealBD.setScale(digit, BigDecimal.ROUND_DOWN);
            aa5DtrendItem.range = dealBD.
                    toPlainString();
        }

        // A zero tick volume or a zero peak gives a zero volume ratio.
        if ((maxVol == 0 || volNumber == 0)) {
            priceItem.volumeRatio = 0;
        } else {
            priceItem.volumeRatio = volNumber / maxVol;
        }

        priceItem.time = aa5DtrendItem.time;
        // Price info and the min-max object are pushed only when a min-max object exists; the
        // point list is always set and the diagram redrawn.
        if (doublePrice != null) {
            pdiagram.setPriceInfo(aa5Dtrend.close, maxPriceString, minPriceString, maxVolString);
            pdiagram.setMinMaxObject(doublePrice);
        }
        pdiagram.setDiagramData(pList);
        pdiagram.invalidate();
    }

    /**
     * Builds the coloured class notice. It splits getClassNoticeText on commas and colours each
     * part with the matching entry from getClassColors, separating parts with white commas. An
     * empty notice returns an empty string, and at most five parts are shown, the length of the
     * colour array.
     */
    public static CharSequence buildClassSpan(Context context, STKItem stkItem, boolean isOdd) {

        String notice = getClassNoticeText(context, stkItem, isOdd);

        if (notice.equals(""))
            return "";

        int[] mColor = getClassColors(stkItem, isOdd);
        String[] result = notice.split(",");

        SpannableStringBuilder mSpannable = new SpannableStringBuilder();

        int length = Math.min(result.length, mColor.length);
        for (int i = 0; i < length; i++) {
            int start = mSpannable.length();
            if (start > 0) {
                // The comma is appended and coloured before the part, and start moves past it, so
                // the part's span begins right after the separator.
                mSpannable.append(",");
                mSpannable.setSpan(new ForegroundColorSpan(Color.WHITE),
                        start, ++start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            mSpannable.append(result[i]);
            mSpannable.setSpan(new ForegroundColorSpan(mColor[i]), start,
                    start + result[i].length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return mSpannable;
    }

    /***
     * 儲存自選股清單
     */
    public static void saveStockList(Context context, String data, String type) {
        // Stores the list text and its type under keys built from the product id and unique id. It
        // then saves and refreshes the custom group, and uploads it in trade mode for every
        // product type except the one excluded below.
        PreferenceUtil.putString(context,
                "GSN_" + CommonInfo.prodID + "_"
                        + CommonInfo.uniqueID, data);
        PreferenceUtil.putString(context,
                "LIST_STK_" + CommonInfo.prodID + "_"
                        + CommonInfo.uniqueID, type);
        CustomListUtil.saveGroup(context, CommonInfo.prodID, CommonInfo.uniqueID, type, null);
        CustomListUtil.refreshGroup(context);
        if (CommonInfo.isTrade) {
            if (CommonInfo.productType != 100003) {
                CustomListUtil.uploadGroup(context);
            }
        }
    }

    /**
     * Joins the message labels for the set classes and productStatus bits with commas, in the same
     * fixed order that getClassColors follows. The sell label takes bit 11 over bit 10, and the
     * currency name appears only with bit 12 and a non-null currency. Fields that fail to parse
     * count as 0 and add no labels.
     */
    public static String getClassNoticeText(Context context, STKItem stkItem, boolean isOdd){
        long classes = 0;
        try {
            classes = Long.parseLong(isOdd ? stkItem.oddIntraClasses : stkItem.classes);
        } catch (Exception e) {
        }
        StringBuilder mBuilder = new StringBuilder();
        long productStatus = 0;
        try {
            productStatus = Long.parseLong(isOdd ? stkItem.oddIntraProductStatus : stkItem.productStatus);
        } catch (Exception e) {
        }
        boolean isFirst = true;
        // Bits 2, 4 and 6 pass both this test and the next, so such an item gets both the
        // CLASS_DISPOSE and CLASS_NOTICE labels.
        if ((classes >> 1 & 0x01) > 0 || (classes >> 2 & 0x01) > 0 || (classes >> 3 & 0x01) > 0
                || (classes >> 4 & 0x01) > 0 || (classes >> 5 & 0x01) > 0 || (classes >> 6 & 0x01) > 0) {
            mBuilder.append(CommonUtility.loadMessageProperties(context).getProperty(
                    "CLASS_DISPOSE"));
            isFirst = false;
        }
        if ((classes & 0x01) > 0 || (classes >> 2 & 0x01) > 0
                || (classes >> 4 & 0x01) > 0 || (classes >> 6 & 0x01) > 0) {
            if (!isFirst) mBuilder.append(",");
            mBuilder.append(CommonUtility.loadMessageProperties(context)
                    .getProperty("CLASS_NOTICE"));
            isFirst = false;
        }
        if ((classes >> 7 & 0x01) > 0) {
            if (!isFirst) mBuilder.append(",");
            mBuilder.append(CommonUtility.loadMessageProperties(context)
                    .getProperty("NOT_TEN_DOLLAR"));
            isFirst = false;
        }
        if ((classes >> 8 & 0x01) > 0) {
            if (!isFirst) mBuilder.append(",");
            mBuilder.append(CommonUtility.loadMessageProperties(context)
                    .getProperty("PROMOTE_EXCEPTION"));
            isFirst = false;
        }
        if ((classes >> 9 & 0x01) > 0) {
            if (!isFirst) mBuilder.append(",");
            mBuilder.append(CommonUtility.loadMessageProperties(context)
                    .getProperty("PARTICULAR_EXCEPTION"));
            isFirst = false;
        }
        if ((classes >> 11 & 0x01) > 0) {
            if (!isFirst) mBuilder.append(",");
            mBuilder.append(CommonUtility.loadMessageProperties(context)
                    .getProperty("CAN_REALTIME_SELL"));
            isFirst = false;
        } else if ((classes >> 10 & 0x01) > 0) {
            if (!isFirst) mBuilder.append(",");
            mBuilder.append(CommonUtility.loadMessageProperties(context)
                    .getProperty("CAN_FIRST_SELL"));
            isFirst = false;
        }

        if ((classes >> 12 & 0x01) > 0 && (stkItem.currencyName != null)) {
            if (!isFirst) mBuilder.append(",");
            mBuilder.append(stkItem.currencyName);
            isFirst = false;
        }
        if ((productStatus & 0x01) > 0) {
            if (!isFirst) mBuilder.append(",");
            mBuilder.append(CommonUtility.loadMessageProperties(context)
                    .getProperty("SUSPENDED_TRADE"));
            isFirst = false;
        }
        if ((productStatus >> 1 & 0x01) > 0) {
            if (!isFirst) mBuilder.append(",");
            mBuilder.append(CommonUtility.loadMessageProperties(context)
                    .getProperty("INCREASE_DN"));
            isFirst = false;
        }
        if ((productStatus >> 2 & 0x01) > 0) {
            if (!isFirst) mBuilder.append(",");
            mBuilder.append(CommonUtility.loadMessageProperties(context)
                    .getProperty("INCREASE_UP"));
            isFirst = false;
        }
        if ((productStatus >> 3 & 0x01) > 0) {
            if (!isFirst) mBuilder.append(",");
            mBuilder.append(CommonUtility.loadMessageProperties(context)
                    .getProperty("DELAY_CLOSE"));
            isFirst = false;
        }
        if ((productStatus >> 5 & 0x01) > 0) {
            if (!isFirst) mBuilder.append(",");
            mBuilder.append(CommonUtility.loadMessageProperties(context).getProperty("DELAY_OPEN"));
        }
        return String.valueOf(mBuilder);
    }

    /**
     * Adds or clears FLAG_KEEP_SCREEN_ON on the activity's window and records the state in
     * CommonInfo.wakeLocked.
     */
    public static void setKeepScreenOn(Activity context, boolean mInKeepScreenState) {
        if (true == mInKeepScreenState) {
            CommonInfo.wakeLocked = true;
            context.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            CommonInfo.wakeLocked = false;
            context.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * F10 items are looked up with five patterns, from market_type_code_F10 down to market_F10,
     * then the base F10 key. No warrant, delay or odd-lot variants apply. The result is null when
     * nothing is configured.
     */
    public static String[] getF10Items(Context context,STKItem stkItem) {

        Properties properties = CommonUtility.getConfigProperties(context);
        String[] result = null;
        if (stkItem.marketType == null && stkItem.type == null) {
            String report = properties.getProperty(String.format("F10"));

            if (report == null || report.length() == 0)
                return null;
            result = report.split(",");
            return result;
        }
        for (int i = 0; i < 6; i++) {
            String key;

            switch (i) {
                case 0:
                    key = stkItem.marketType + "_" + stkItem.type + "_" + stkItem.code
                            + "_F10";
                    break;
                case 1:
                    key = "_" + stkItem.type + "_" + stkItem.code + "_F10";
                    break;
                case 2:
                    key = stkItem.marketType + "_" + stkItem.type + "_F10";
                    break;
                case 3:
                    key = "_" + stkItem.type + "_F10";
                    break;
                case 4:
                    key = stkItem.marketType + "_F10";
                    break;
                case 5:
                    String report = properties.getProperty("F10");

                    if (report == null || report.length() == 0)
                        return null;
                    result = report.split(",");
                    return result;
                default:
                    key = null;
                    break;

            }
            if (properties.containsKey(key)) {
                return properties.getProperty(key).split(",");
            }

        }
        return result;
    }

    /***
     * 以 little endian 讀取 4 bytes 成 int
     */
    public static int readIntLittleEndian(byte b[], int offset) {

        // Needs four bytes from offset. Masking each byte with 0xFF stops negative bytes from
        // sign-extending. Example: bytes 01 02 00 00 give 0x0201 = 513.
        int val = (b[offset + 0] & 0xFF) | ((b[offset + 1] & 0xFF) << 8)
                | ((b[offset + 2] & 0xFF) << 16) | ((b[offset + 3] & 0xFF) << 24);
        return val;
    }

    /***
     * int 轉成 little endian 的 4 bytes
     */
    public static byte[] intToLittleEndianBytes(int value) {
        // Inverse of readIntLittleEndian, low byte first: 513 gives {1, 2, 0, 0}.
        byte[] bytes = new byte[]{(byte) (value & 0xff),
                (byte) ((value >> 8) & 0xff), (byte) ((value >> 16) & 0xff),
                (byte) ((value >> 24) & 0xff)};
        return bytes;
    }

    /**
     * Runnable that hides one view; showViewBriefly posts it with a delay.
     */
    private static class HideViewRunnable implements Runnable {
        View view;

        public HideViewRunnable(View v) {
            this.view = v;
        }

        @Override
        public void run() {
            view.setVisibility(View.INVISIBLE);
        }
    }

    // ---- the names other pages call these helpers by ----

    /** Action bar colouring (setActionbarColor). */
    public static void applyActionBarStyle(View actionBarBg) {
        setActionbarColor(actionBarBg);
    }

    /**
     * Another name for setActionbarColor.
     */
    public static void setupActionBar(View actionBarBg) {
        setActionbarColor(actionBarBg);
    }

    public static void styleActionBar(View actionBarBg) {
        setActionbarColor(actionBarBg);
    }

    /** The text shown for a failed reply (getResponseSummary). */
    public static String formatNoticeTitle(Response response) {
        return getResponseSummary(response);
    }

    /**
     * Same text as getResponseSummary under another name.
     */
    public static String getErrorMessage(Response response) {
        return getResponseSummary(response);
    }

    /** The composite page's tab (getFrameTabIndex). */
    public static int getCurrentPage(Bundle config) {
        return getFrameTabIndex(config);
    }

    /** The shared preference bundle the stock pages hand items over in (AppConfig.AppPreferences). */
    public static Bundle getSharedBundle() {
        return AppConfig.AppPreferences;
    }

    /**
     * Returns the same bundle as getSharedBundle, so writes through either name change the history
     * that saveItemSetHistory keeps.
     */
    public static Bundle getDataBundle() {
        return AppConfig.AppPreferences;
    }

    /** A size resource in pixels: an integer resource (DimenIds) as is, a dimen converted. */
    public static float getDimension(Activity act, int resId) {
        Resources res = act.getResources();
        if ("integer".equals(res.getResourceTypeName(resId)))
            return res.getInteger(resId);
        return res.getDimension(resId);
    }

    /**
     * Another name for getDimension.
     */
    public static float getDimenSize(Activity act, int resId) {
        return getDimension(act, resId);
    }

    public static Resources getSkinResources(Activity act) {
        return getActivityResources(act);
    }

    public static void hideSoftInput(Activity act, View view) {
        hideKeyboard(act, view);
    }

    /**
     * Forwards to showViewTemporarily, so the view is shown, animated and hidden again once the
     * animation ends.
     */
    public static void startAnimation(Activity act, View view, int animResId) {
        showViewTemporarily(act, view, animResId);
    }

    /**
     * Forwards to getDefaultFunctions with the activity as context.
     */
    public static String[] getDetailDefaultFunctions(Activity act, STKItem stkItem) {
        return getDefaultFunctions(act, stkItem);
    }

    public static String[] getDetailRightMenuCodes(Activity act, String marketType, String type, String code) {
        return getRightMenuCodes(act, marketType, type, code);
    }

    public static String[] getDetailRightMenuNames(Activity act, String marketType, String type, String code) {
        return getRightMenuNames(act, marketType, type, code);
    }

    /**
     * Another name for removeLastFunctionBundle.
     */
    public static void removeLastItemSet() {
        removeLastFunctionBundle();
    }

    /** A page's root view gets the skin's page background (OddQuoteTabFragment). */
    public static void setupRootView(Activity act, View rootView) {
        // The colour is read from the skin on each call, so calling this again after a skin change
        // repaints the background.
        rootView.setBackgroundColor(com.drateto.variable.utility.SkinColorUtility.getSkinColor(
                skin.theme.color.data.constants.ThemeColors.pageBackground));
    }
}
