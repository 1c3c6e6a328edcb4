package com.drateto.function.object.keys;

/**
 * Holds the string keys used to store and read app preferences. The stored key is the string
 * value, not the field name, so renaming a field keeps saved data but changing a value orphans it.
 */
public class PreferenceKeys {

    /** 即時走勢圖區間按鈕-index*/
    public static String RTDIAGRAM_RANGE_INDEX = "RTDIAGRAM_RANGE_INDEX";

    /** 技術分析區間按鈕-index*/
    public static String TECHNIQUE_RANGE_INDEX = "TECHNIQUE_RANGE_INDEX";

    /** 视窗状态*/
    public static String WINDOWS_STATUS = "WINDOWS_STATUS";

    /** 视窗高度*/
    public static String WINDOWS_HEIGHT = "WINDOWS_HEIGHT";

    /** 合併下單輸入值 */
    public static String COMPOSITE_ITEM = "COMPOSITE_ITEM";

    /** 合併下單輸入值 */
    public static String COMPOSITE_ITEM_DATA = "COMPOSITE_ITEM_DATA";

    /** 合併下單選中到哪一個page */
    public static String COMPOSITE_ITEM_POSITION = "COMPOSITE_ITEM_POSITION";

    /** 合併下單選中商品list */
    public static String COMPOSITE_ITEM_LIST = "COMPOSITE_ITEM_LIST";

    /** 合併下單選中商品table */
    public static String COMPOSITE_ITEM_TABLE = "COMPOSITE_ITEM_TABLE";

    /** 合併下單選中商品list */
    public static String COMPOSITE_ITEM_DATAS = "COMPOSITE_ITEM_DATAS";

    /** 是否回上一頁 */
    public static String IS_FULL_BACK = "IS_FULL_BACK";

    /** 合併下單上一頁 */
    public static String COMPOSITE_UP_PAGE = "COMPOSITE_UP_PAGE";

    /** 合併下單下一頁 */
    public static String COMPOSITE_DOWN_PAGE = "COMPOSITE_DOWN_PAGE";

    /** 智能下單快捷方式 */
    public static String COMPOSITE_SHORTCUT_FUNCTION = "COMPOSITE_SHORTCUT_FUNCTION";


    /** 私信推送信息 */
    public static String IM_MSG_DATA = "IM_MSG_DATA";

    /** 即時警示暫存 */
    public static String ALERT_TEMP_DATA = "ALERT_TEMP_DATA";

    /**
     * Behaviour-statistics switch and reporting frequency.
     */
    public static String BEHAVIOR_FUNCTION_ENABLE = "BEHAVIOR_FUNCTION_ENABLE";
    public static String BEHAVIOR_FREQUENCY = "BEHAVIOR_FREQUENCY";

    public static String MDS_ENABLE = "MDS_ENABLE";
    public static String MDS_SER_URL = "MDS_SER_URL";

    /**
     * Radio settings. RADIO_SER_URL overrides RadioManager's default server, and RADIO_STATION_URL
     * holds the last on-air stream URL.
     */
    public static String RADIO_ENABLE = "RADIO_ENABLE";
    public static String RADIO_SER_URL = "RADIO_SER_URL";
    public static String RADIO_STATION_URL = "RADIO_STATION_URL";
    public static String RTD_STATUS = "RTD_STATUS";
    public static String SCROLL_VALUE = "SCROLL_VALUE";

    /**
     * Unlike the other keys, this value is not the field name in upper case.
     */
    public static String STOCKINFO_TAB = "Stockinfo_tab";

    /**
     * The stock pages' current item, its index and list, and an item's bundle. The stock-info
     * pages (StockDetailFragment2) read the index, list and table the detail page leaves in the
     * last function bundle, under the COMPOSITE_ITEM_* names.
     */
    public static String STOCK_ITEM = "STOCK_ITEM";
    public static String STOCK_INDEX = COMPOSITE_ITEM_POSITION;
    public static String STOCK_LIST = COMPOSITE_ITEM_LIST;
    public static String ITEM_BUNDLE = COMPOSITE_ITEM_TABLE;


}
