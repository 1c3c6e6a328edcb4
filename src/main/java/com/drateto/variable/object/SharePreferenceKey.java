/*
 * Gathers the string values that other code uses as settings keys, so each key is spelled in one
 * place and referred to by field. The class has no methods and no instance state; every member is
 * a public static String. Most fields are final, but a large group is not. Those can be reassigned
 * at run time, and every later read sees the new value. A lookup always uses the string value,
 * never the field name, so a field can be renamed freely but its value cannot change without
 * pointing at a different entry.
 */
package com.drateto.variable.object;

/**
 * Only static members are declared, but the implicit public constructor still allows an instance,
 * which carries nothing of its own.
 */
public class SharePreferenceKey {

    /**
     * Values use mixed styles: CamelCase here, UPPER_SNAKE and lower_snake further down. Java
     * string equality is case-sensitive, so any value copied elsewhere must match exactly, casing
     * included.
     */
    public static final String ACTIVE_BACK = "ActiveBack";
    /**
     * Declared without final, unlike the line above. It is therefore an ordinary static variable
     * rather than a compile-time constant, and each use reads its current value at run time.
     */
    public static String ACTIVE_MESSAGE_GUIDE_VIEW = "active_message_guide_view";

    /**
     * A final field set from a literal is a compile-time constant, so the compiler copies the
     * literal into each caller. Editing a value here reaches those callers only once they are
     * recompiled.
     */
    public static final String IMEI = "IMEI";
    public static final String UNIQUE_ID = "UNIQUE_ID";
    public static final String CS_TEL = "CSTel";
    public static final String ORDER_TEL = "OrderTel";
    public static final String SALE_TEL = "SaleTel";
    public static final String ORDERSETUP = "OrderSetup";
    /**
     * Written as final static rather than static final. Modifier order has no effect, so this
     * behaves like every other final constant here.
     */
    public final static String CLOUD_LIST_SETTING = "CloudListSetting";

    public static final String PUSH_MESSAGE_SETTING = "PushMessageSetting";

    public static final String STOCK_DESCRIPTION_TAG_SETTING = "StockDescriptionTagSetting";

    public static final String NOTEBOOK_STOCK_CODE_GROUP = "NotebookStockCodeGroup";
    public static final String NOTEBOOK_STOCK_NAME_GROUP = "NotebookStockNameGroup";
    public static final String SHORT_CUT_LIST = "SHORT_CUT_LIST";
    /**
     * The value differs from SHORT_CUT_LIST only by the _2 ending. They are two separate keys, so
     * anything stored under one is never seen through the other.
     */
    public static final String SHORT_CUT_LIST_2 = "SHORT_CUT_LIST_2";
    public static final String FLASHING_ITEM_NAME_SETTING = "FlashingItemNameSetting";
    public static final String CHARGE = "Charge";
    public static final String PHONE = "Phone";
    public final static String SHOW_MODE = "ShowMode";
    public static final String SHOW_MODE_SETTING = "ShowModeSetting";
    public static final String SCREEN = "Screen";
    /**
     * The field name and the value are spelled differently. Only the value, DownloadSystem, takes
     * part in a lookup.
     */
    public static final String DWONLOADSYSTEM = "DownloadSystem";
    /**
     * Named in mixed case, unlike its neighbours, but it is still an ordinary final constant whose
     * value equals its name.
     */
    public static final String OfflinePushDescription = "OfflinePushDescription";
    public static final String LOGIN_HTML = "LoginHtml";
    public static final String OFFLINE_PUSH_SETTING = "OfflinePushSetting";
    public static final String L_MB_MTK1 = "L_MB_MTK1";
    public static final String L_MB_MTK2 = "L_MB_MTK2";
    public static final String SYSTEM_SETTING_THEME = "SystemSettingTheme";
    /**
     * The value InvestRealizeColumn leaves out the field's SYSTEM_SETTING prefix, as does the line
     * below. Search stored data by the value, not the field name.
     */
    public static final String SYSTEM_SETTING_INVEST_REALIZE = "InvestRealizeColumn";
    public static final String SYSTEM_SETTING_INVEST_UNREALIZE = "InvestUnrealizeColumn";
    public static final String NEWS_DETAIL_STAGE3_TEXTSIZE = "NewsDetailStage3Textsize";

    public static final String FINANCE_LIST_MODE = "FinanceListMode";
    public static final String FINANCE_LIST_TAB = "FinanceListTab";
    public static final String FINANCE_LIST_COLUMN = "FinanceListColumn";
    public static final String FINANCE_LIST_MODE_SWITCH_BOOLEAN_TO_INT = "FinanceListModeSwitchBooleanToInt";
    public static final String FINANCE_LIST_VIEW_PAGER_CURRENT_PAGE = "FinanceListViewPagerCurrentPage";
    public static final String FINANCE_IN_OUT = "FinanceInOut";
    public static final String FINANCE_LARGE_ORDER = "FinanceLargeOrder";
    public static final String FINANCE_K_BAR = "FinanceKBar";
    public static final String LAST_NOTIFICATION_ID = "LastNotificationId";
    public static final String SYSTEM_VERSION = "SYSTEM_VERSION";
    public static final String STOCK_DETAIL_FRAME_UP_CURRENT_PAGE = "StockDetailFrameUpCurrentPage";
    public static final String STOCK_DETAIL_FRAME_DOWN_CURRENT_PAGE = "StockDetailFrameDownCurrentPage";
    public static final String STOCK_DETAIL_FRAME_WINDOW_STATUS = "StockDetailFrameWindowStatus";
    public static final String ALERT_SETTING_DEFAULT_PAGE = "AlertSettingDefaultPage";
    public static final String ALERT_SETTING_CUSTOM_GID = "AlertSettingCustomGid";
    public static final String ALERT_SETTING_SEARCH_COMMAND = "AlertSettingSearchCommand";
    /**
     * The value drops the word Current that appears in the field name, so the stored key is
     * AlertSettingCustomLayer. The next line follows the same shape with
     * AlertSettingCategoryLayer.
     */
    public static final String ALERT_SETTING_CURRENT_CUSTOM_LAYER = "AlertSettingCustomLayer";
    public static final String ALERT_SETTING_CURRENT_CATEGORY_LAYER = "AlertSettingCategoryLayer";
    public static final String ALERT_SETTING_SUB_CATEGORY_LAYER_ONE_POSITION = "AlertSettingSubCategoryLayerOnePosition";
    public static final String ALERT_SETTING_SUB_CATEGORY_LAYER_TWO_POSITION = "AlertSettingSubCategoryLayerTwoPosition";
    public static final String ALERT_SETTING_CURRENT_COMMAND = "AlertSettingCurrentCommand";
    public static final String ALERT_SETTING_IS_NORMAL_EXIT = "AlertSettingIsNormalExit";
    public static final String AFTER_MARKET_INFO_TAB_INDEX = "AFTER_MARKET_INFO_TAB_INDEX";
    public static final String PERSONAL_MESSAGE_TAB_INDEX = "PERSONAL_MESSAGE_TAB_INDEX";
    public static final String DECISION_TAB_INDEX = "DECISION_TAB_INDEX";
    public static final String SMART_CHOOSE_STOCK_TAB_INDEX = "SMART_CHOOSE_STOCK_TAB_INDEX";
    public static final String INTERNATION_TAB_INDEX = "INTERNATION_TAB_INDEX";
    public static final String FINGER_TOUCH_ACCOUNT = "FingerTouchAccount";
    /**
     * The _V3 ending is part of the value, so this is a separate key from any spelling without it.
     * Data kept under another spelling is not read through this field.
     */
    public static final String FINANCE_TOOL_EXCLUDE_TAB_RECORD_V3 = "FINANCE_TOOL_EXCLUDE_TAB_RECORD_V3";
    public static final String FINANCE_TOOL_TAB_INDEX = "FINANCE_TOOL_TAB_INDEX";
    public static final String FINANCE_TOOL_INVEST_TAB_RECORD_V3 = "FINANCE_TOOL_INVEST_TAB_RECORD_V3";
    public static final String STOCK_OPTION_TAB_INDEX = "STOCK_OPTION_TAB_INDEX";
    public static final String PATENT = "PATENT";
    public static final String PACKAGE_NAME = "PACKAGE_NAME";
    public static final String SYSTEM_AGREEMENT = "SYSTEM_AGREEMENT";
    public static final String PROD_ID = "PROD_ID";
    public static final String SYSTEM_SETTING_PREFERENCE_TAB_GROUPS = "SYSTEM_SETTING_PREFERENCE_TAB_GROUPS";
    /**
     * The value spells the version as Three where the field name says V3. Code that matches on the
     * literal must use TypeQuoteThreeMarketClickPosition.
     */
    public static final String TYPE_QUOTE_V3_MARKET_CLICK_POSITION = "TypeQuoteThreeMarketClickPosition";
    public final static String TYPE_QUOTE_V3_CN_MARKET_CLICK_POSITION = "TypeQuoteThreeCNMarketClickPosition";
    /**
     * The value ends in an underscore. If a suffix is appended, as in APP_EXCUTE_CODE_ plus 7
     * giving APP_EXCUTE_CODE_7, each suffix yields its own separate key.
     */
    public static final String APP_EXCUTE_CODE = "APP_EXCUTE_CODE_";
    public static final String APP_EXCUTE_SUB_CODE = "APP_EXCUTE_SUB_CODE_";
    /**
     * The value mixes IMDisable with a lower-case rooms ending. A lookup must reproduce that
     * casing exactly to match.
     */
    public static final String IM_DISABLE_NOTIFYROOM = "IMDisable_rooms";


    /**
     * From here most fields drop final, so they are plain static variables. An assignment anywhere
     * replaces the key for all later readers, and callers read the field at run time instead of
     * holding an inlined copy.
     */
    public static String FINANCE_LIST_V3_GROUP_TITLE_X = "FINANCE_LIST_V3_GROUP_TITLE_X";
    public static String SMART_CHOOSE_MAIN_TAB_V3 = "SMART_CHOOSE_MAIN_TAB_V3";
    public static String SMART_CHOOSE_MAIN_ONE_SUB_TAB_V3 = "SMART_CHOOSE_MAIN_ONE_SUB_TAB_V3";
    public static String SMART_CHOOSE_MAIN_TWO_SUB_TAB_V3 = "SMART_CHOOSE_MAIN_TWO_SUB_TAB_V3";
    public static String SMART_CHOOSE_MAIN_THREE_SUB_TAB_V3 = "SMART_CHOOSE_MAIN_THREE_SUB_TAB_V3";
    public static String SMART_CHOOSE_MAIN_FOUR_SUB_TAB_V3 = "SMART_CHOOSE_MAIN_FOUR_SUB_TAB_V3";

    /**
     * The four region keys differ only in the digit inside the value, 1 through 4. Region 2, for
     * example, uses StockDetailLayoutEditRegion_2_DefaultFunctions.
     */
    public static final String STOCK_DETAIL_LAYOUT_EDIT_REGION_1_DEFAULT_FUNCTIONS = "StockDetailLayoutEditRegion_1_DefaultFunctions";
    public static final String STOCK_DETAIL_LAYOUT_EDIT_REGION_2_DEFAULT_FUNCTIONS = "StockDetailLayoutEditRegion_2_DefaultFunctions";
    public static final String STOCK_DETAIL_LAYOUT_EDIT_REGION_3_DEFAULT_FUNCTIONS = "StockDetailLayoutEditRegion_3_DefaultFunctions";
    public static final String STOCK_DETAIL_LAYOUT_EDIT_REGION_4_DEFAULT_FUNCTIONS = "StockDetailLayoutEditRegion_4_DefaultFunctions";

    public static String RBC_DEFAULT_ENTER_PAGE = "RBC_DEFAULT_ENTER_PAGE";
    public static String FUTURE_FRAME_LIST_TAB_INDEX_RECORD = "FUTURE_FRAME_LIST_TAB_INDEX_RECORD";
    public static String SECURITIES_DECLARATION = "SecuritiesDeclaration";
    /**
     * The value says Switch where the field name says SHOW. A lookup uses ReferenceLineSwitch.
     */
    public static String REFERENCELINE_SHOW = "ReferenceLineSwitch";
    public static String MULTIPLE_BROKER_ORDER_GUIDE_VIEW = "MULTIPLE_BROKER_ORDER_GUIDE_VIEW";
    /**
     * The _V2 value is a different string from MULTIPLE_BROKER_ORDER_GUIDE_VIEW, so a flag stored
     * under the earlier key is not seen through this one.
     */
    public static String MULTIPLE_BROKER_ORDER_GUIDE_VIEW_V2 = "MULTIPLE_BROKER_ORDER_GUIDE_VIEW_V2";
    public static String OPTION_FRAME_LIST_TAB_INDEX_RECORD = "OPTION_FRAME_LIST_TAB_INDEX_RECORD";
    public static String ODD_LOT_TAB_POS = "ODD_LOT_TAB_POS";
    public static String NEWS_CHANNEL_PORTFOLIO_GUIDE_VIEW = "NEWS_CHANNEL_PORTFOLIO_GUIDE_VIEW";
    public static String NEWS_FRAME_V3_TW_TAB_RECORD = "NEWS_FRAME_V3_TW_TAB_RECORD";
    public static String NEWS_FRAME_V3_CN_TAB_RECORD = "NEWS_FRAME_V3_CN_TAB_RECORD";
    public static String NEWS_FRAME_V3_MESSAGE_TAB_RECORD = "NEWS_FRAME_V3_MESSAGE_TAB_RECORD";
    public static String IS_FIRST_SET_THEME = "IS_FIRST_SET_THEME";
    public static String IS_FIRST_INTO_APP_COME_TO_SYSTEM_SETTING = "IS_FIRST_INTO_APP_COME_TO_SYSTEM_SETTING";
    /**
     * Declared final, unlike the fields around it, so this one is inlined into callers and cannot
     * be reassigned.
     */
    public static final String MOBILE_AUTHORIZE = "MobileAuthorize";
    public static String CALNODEX_RELOGIN = "CalnodexRelogin";
    public static String AUTO_LOGOUT = "AutoLogout";
    public static String BROKERPOINTS_GUIDE_VIEW = "brokerpoints_guide_view";
    public static String BROKERPOINTS_GUIDE_VIEW1 = "brokerpoints_guide_view1";
    public static String VIRTUAL_CURRENCY_GUIDE_VIEW = "VIRTUAL_CURRENCY_GUIDE_VIEW";
    public static String LARGE_ORDER_GUIDE_VIEW = "LARGE_ORDER_GUIDE_VIEW";
    public static String NEWS_CHANNEL_LIGHT_MODE = "NewsChannelLightMode";
    public static String FIRST_INTO_MOBILE_AUTHORIZE = "FirstIntoMobileAuthorize";
    public static String NET_WORTH_AGREE = "NetWorthAgree";
    /**
     * Holds a java.util.Formatter pattern in which %1$s is the first argument as a string.
     * String.format(DOUBLE_NEW_FUNCTION_SHOWN, "A1") gives Double_newfunction_A1_Shown. Used
     * without formatting, the placeholder stays in the key as literal text.
     */
    public static String DOUBLE_NEW_FUNCTION_SHOWN = "Double_newfunction_%1$s_Shown";
    /**
     * Same pattern shape as the line above, ending in click_count instead of Shown. Formatting
     * both with A1 gives two keys that differ only in that ending.
     */
    public static String DOUBLE_NEW_FUNCTION_CLICK_COUNT = "Double_newfunction_%1$s_click_count";
    public static String SKIN_SETTING = "SkinSetting";
    public static String PRIVACYPOLICY = "PrivacyPolicy";
    public static String LEGAL_PERSON_TOTAL_ENABLE = "LegalPersonTotalEnable";
    public static String LEGAL_PERSON_INVESTMENT_TRUST_ENABLE = "LegalPersonInvestmentTrustEnable";
    public static String LEGAL_PERSON_FOREIGN_INVESTORS_ENABLE = "LegalPersonForeignInvestorsEnable";
    public static String LEGAL_PERSON_DEALER_ENABLE = "LegalPersonDealerEnable";
    public static String LEGAL_PERSON_CLOSE_ENABLE = "LegalPersonCloseEnable";
    public static String LEGAL_PERSON_TOTAL_SELECTION = "LegalPersonTotalSelection";
    public static String LEGAL_PERSON_TYPE = "LegalPersonType";
    public static String LEGAL_PERSON_FUNCTION_TYPE = "LegalPersonFunctionType";
    public static String LEGAL_PERSON_DATE = "LegalPersonDate";
    public static String LEGAL_PERSON_TOP_TAB_INDEX_RECORD = "LEGAL_PERSON_TOP_TAB_INDEX_RECORD";
    public static String LEGAL_PERSON_HOLD_TOP_TAB_INDEX_RECORD = "LEGAL_PERSON_HOLD_TOP_TAB_INDEX_RECORD";
    public static String LEGAL_PERSON_IN_OUT_TOP_TAB_INDEX_RECORD = "LEGAL_PERSON_IN_OUT_TOP_TAB_INDEX_RECORD";
    /**
     * The value mode_change_times is lower_snake and shares no wording with the start of the field
     * name. Only the value counts in a lookup.
     */
    public static String CHANGE_TIMES = "mode_change_times";
    public static String NOTICEINFORMATION = "Noticeinformation";
    public static String PROMOTION_ID = "Promotionid";
    public static String OFTEN__SECURITY = "OFTEN__SECURITY";
    public static String SELFGROUP_NAME = "SelfGroupName";
    public static String CERTIFICATION_NOTICE_MESSAGE = "CertificationNoticeMessage";
    public static String SCREENSHOT = "ScreenshotSetting";
    public static String COMMUNITY_SHARE = "CommunityShare";
    public static String FIRST_DEFAULT_MODE = "FIRST_DEFAULT_MODE";
    public static String FIRST_TWOMODE_UPDATE_TO_THREEINONE = "FIRST_TWOMODE_UPDATE_TO_THREEINONE";
    public static String LOGIN_VAR_CHECK = "LOGIN_VAR_CHECK";
    public static String AVERAGE_VALUE_LINE = "AverageValueLine";
    /**
     * Unlike DOUBLE_NEW_FUNCTION_SHOWN, this value has no placeholder and is meant to be used as
     * written.
     */
    public static String DOUBLE_NEW_FUNCTION_CODE = "DOUBLE_NEW_FUNCTION_CODE";
    /**
     * Same %1$s pattern as the Double keys, but the Single prefix keeps the results distinct.
     * Formatting with A1 gives Single_newfunction_A1_Shown, not Double_newfunction_A1_Shown.
     */
    public static String SINGLE_NEW_FUNCTION_SHOWN = "Single_newfunction_%1$s_Shown";
    public static String SINGLE_NEW_FUNCTION_CLICK_COUNT = "Single_newfunction_%1$s_click_count";
    public static String SINGLE_NEW_FUNCTION_CODE = "SINGLE_NEW_FUNCTION_CODE";
    public static String THEME_ID = "THEME_ID";
    public static String MAIL_CENTER_DEFAULT = "MAIL_CENTER_DEFAULT";
    /**
     * The lettered variants and the plain SECURITIES_STOCK key below are five separate strings.
     * Each names its own record, and the same holds for the four SECURITIES_INDEX keys.
     */
    public static String SECURITIES_STOCK_A_TOP_TAB_INDEX_RECORD = "SECURITIES_STOCK_A_TOP_TAB_INDEX_RECORD";
    public static String SECURITIES_STOCK_B_TOP_TAB_INDEX_RECORD = "SECURITIES_STOCK_B_TOP_TAB_INDEX_RECORD";
    public static String SECURITIES_STOCK_C_TOP_TAB_INDEX_RECORD = "SECURITIES_STOCK_C_TOP_TAB_INDEX_RECORD";
    public static String SECURITIES_STOCK_D_TOP_TAB_INDEX_RECORD = "SECURITIES_STOCK_D_TOP_TAB_INDEX_RECORD";
    public static String SECURITIES_STOCK_TOP_TAB_INDEX_RECORD = "SECURITIES_STOCK_TOP_TAB_INDEX_RECORD";
    public static String SECURITIES_INDEX_A_TOP_TAB_INDEX_RECORD = "SECURITIES_INDEX_A_TOP_TAB_INDEX_RECORD";
    public static String SECURITIES_INDEX_B_TOP_TAB_INDEX_RECORD = "SECURITIES_INDEX_B_TOP_TAB_INDEX_RECORD";
    public static String SECURITIES_INDEX_C_TOP_TAB_INDEX_RECORD = "SECURITIES_INDEX_C_TOP_TAB_INDEX_RECORD";
    public static String SECURITIES_INDEX_TOP_TAB_INDEX_RECORD = "SECURITIES_INDEX_TOP_TAB_INDEX_RECORD";
    public static String BUY_SELL_ABILITY_TOP_TAB_INDEX_RECORD = "BUY_SELL_ABILITY_TOP_TAB_INDEX_RECORD";
    public static String BUY_SELL_ABILITY_SPINNER_INDEX_RECORD = "BUY_SELL_ABILITY_SPINNER_INDEX_RECORD";
    public static String NATIVE_CHIP_PAID_DATE_HINT = "NATIVE_CHIP_PAID_DATE_HINT";
    public static String NEW_FUNCTION_V134_MENU_GUIDE_VIEW = "NEW_FUNCTION_V134_MENU_GUIDE_VIEW";
    public static String NEW_FUNCTION_V134_GUIDE_VIEW = "NEW_FUNCTION_V134_GUIDE_VIEW";
    public static String BASE_COMMON_SEARCH_VIEW_V2_RECORD = "BASE_COMMON_SEARCH_VIEW_V2_RECORD";
    public static String ODD_LOT_TRANSACTION_TITLE_DATE_INDEX = "ODD_LOT_TRANSACTION_TITLE_DATE_INDEX";
    public static String ODD_LOT_TRANSACTION_TITLE_STARTDAY_SPREAD_INDEX = "ODD_LOT_TRANSACTION_TITLE_STARTDAY_SPREAD_INDEX";
    public static String ODD_LOT_NC_MAIN_DEAL = "ODD_LOT_NC_MAIN_DEAL";
    public static String ODD_LOT_NC_SPREAD = "ODD_LOT_NC_SPREAD";
    public static String LAST_GIFT_ID = "Last_Gift_ID";
    public static String FINGER_TOUCH_SHOW = "FINGER_TOUCH_SHOW";
    public static String INDIVIDUAL_INVESTORS_TOTAL = "INDIVIDUAL_INVESTORS_TOTAL";
    public static String LARGE_TRADER_TOTAL = "LARGE_TRADER_TOTAL";
    /**
     * The field NEED_GUIDE_VIEW maps to Show_guideview, with different wording and casing. The
     * Show_ prefix recurs in the values of NEED_AVG_GUIDE_VIEW and
     * NEED_NATIVE_CHIP_PAID_GUIDE_VIEW below.
     */
    public static String NEED_GUIDE_VIEW = "Show_guideview";
    public static String ODDLOT_GUIDE_VIEW = "ODDLOT_GUIDE_VIEW";
    /**
     * The value adds a suffix beyond the field name, so an entry stored under the bare text
     * TECH_GUIDE_VIEW is a different key.
     */
    public static String TECH_GUIDE_VIEW = "TECH_GUIDE_VIEW_20210412";
    public static String RANKING_TAB = "RANKING_TAB";
    public static String RADIO_GUIDE_VIEW = "RADIO_GUIDE_VIEW";
    public static String NEED_AVG_GUIDE_VIEW = "Show_Avg_guideview";
    public static String NEED_NATIVE_CHIP_PAID_GUIDE_VIEW = "Show_Native_Chip_Paid_GuideView";
    public static String NEED_NATIVE_Central_Paid_GUIDE_VIEW = "NEED_NATIVE_Central_Paid_GUIDE_VIEW";
    public static String MULTIPLE_REMEMBER_ACCOUNT = "MULTIPLE_REMEMBER_ACCOUNT";
    public static String MULTIPLE_REMEMBER_ID = "MULTIPLE_REMEMBER_ID";
    /**
     * Final again, while the fields on either side are not. Finality is mixed across the class and
     * does not follow the grouping of keys.
     */
    public static final String WATCH_TRADE_ACCOUNT = "WatchTradeAccount";
    public static final String ADD_WATCH_TRADE_ACCOUNT = "AddWatchTradeAccount";
    public static String NEW_STOCK_DETAIL_ORDER = "StockDetailOrder";
    public static String NEED_ODD_LOT_GUIDE_VIEW = "NEED_ODD_LOT_GUIDE_VIEW";
    /**
     * The value is spelled AddCustonListSelectedGroup. Lookups use this exact text, so it must
     * stay as written to reach any entry already stored under it.
     */
    public final static String ADD_CUSTOM_LIST_SELECTED_GROUP = "AddCustonListSelectedGroup";
    public static String MINUTE_PRICE_TAB_POS = "MINUTE_PRICE_TAB_POS";
    public static String ENABLE_GRID_FINANCELIST = "enable_grid_financelist";
    /**
     * The WEAR_ prefix appears only in the field names. The values are INFO_TEXT and, on the next
     * line, INFO_MSG rather than anything ending in TEXT.
     */
    public static String WEAR_INFO_TEXT = "INFO_TEXT";
    public static String WEAR_MSG_TEXT = "INFO_MSG";
    public static String NEW_TREND_FREQUENCY = "NewTrendFrequency";
    public static String NEW_TREND_SHOWMODE = "NewTrendShowMode";
    /**
     * The value Show_ReferenceLine_View follows the Show_ form of the other guide-view keys rather
     * than the field's NEED_ prefix.
     */
    public static String NEED_REFERENCELINE_VIEW = "Show_ReferenceLine_View";
    public static String NEW_ACCOUNT_DIALOG_SHOW_DETAIL = "NEW_ACCOUNT_DIALOG_SHOW_DETAIL";
}
