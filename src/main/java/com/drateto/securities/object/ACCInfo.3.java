package com.drateto.securities.object;

import android.os.Bundle;
import android.os.Parcelable;

import com.drateto.securities.utility.BundleUtil;
import com.drateto.securities.utility.TickInfoUtil;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * Holds account and login settings as one object, carried through Serializable, Parcelable and the
 * Bundle read in loadFromBundle. Most fields are flags and strings set from that Bundle. A few
 * fields are static and shared by all instances.
 */
public class ACCInfo implements Serializable, Parcelable {
    /**
     * Static: one value shared by all instances, and every call to loadFromBundle assigns it.
     */
    public static String goSaveMarketType;
    /**
     * Static and shared. loadFromBundle swaps in a new table only when the bundle has one, so the
     * initial empty table survives a bundle without the key.
     */
    public static Hashtable<String, String> accountsSaveSelect     = new Hashtable<String, String>();
    public static Hashtable<String, Integer> accountsSaveSelectOld = new Hashtable<String, Integer>();
    private boolean NeedChackCA = true; //是否需要憑證
    private boolean PassMothed  = true;
    private boolean enforceLoginType = false;
    private boolean menuBackButton = false;
    /**
     * Starts at -1 until loaded; an absent "loginMode" gives 0, not -1.
     */
    private int loginMode = -1;
    private boolean autoGetCA = false;
    private boolean canGetCA = true;
    private boolean TWCA = false;
    private boolean intoInputOrderMode = false;
    private boolean multiAccountManage = false;                      //是否進入多帳號下單模式
    private boolean orderTurnStatus = true;
    private boolean dealTurnStatus = true;
    private boolean openGetCA = false;
    private String VAR = "";
    private String VARCOMM = "";
    private String HTML = "";
    /**
     * Kept as the string "0", not an int. An absent key makes it null after loading, not "0".
     */
    private String BSMODE = "0";
    private boolean SMFLAG = false;
    private boolean OVERDAY = false;
    private boolean ShowBranchName = false;
    private boolean ShowAccName = false;
    private boolean CostPrice = false;
    private boolean MULTI_SECURITIES = false;
    private boolean securitySingle = true;
    private int LASTMYVIEW = 0;
    /**
     * "N" by default, and null after loading a bundle without the key.
     */
    private String W9904 = "N";
    private String W9905 = "N";
    private boolean EMORDER_ESTIMATE = false;
    private boolean EMSTATE = false;
    private boolean SEC_OPTION = false;
    private boolean FO_STOP = false;
    /**
     * Defaults to 7 until loaded; a bundle without "securitiesAccountLength" sets it to 0.
     */
    private int securitiesAccountLength = 7;
    private boolean HIDEID = false;
    /**
     * Public, and read back with no default, so a missing key gives 0 rather than 4.
     */
    public int HIDEID_COUNT = 4;
    public boolean HIDEID_REMOVE_ALL = false;
    private boolean HIDE_PERSONAL_ID = false;
    private boolean PW_KEY_LIMIT = true;
    private boolean PW_LIMIT = false;
    /**
     * The default bounds 6 to 10 hold only before loadFromBundle. A bundle missing either key sets
     * that bound to 0, for example min 0 with max still 10.
     */
    private int PW_LIMIT_MIN = 6;
    private int PW_LIMIT_MAX = 10;
    private boolean CA_PW_LIMIT = false;
    /**
     * Same 6 to 10 defaults, and the same reset to 0 on a missing key, as the login password
     * bounds above.
     */
    private int CA_PW_LIMIT_MIN = 6;
    private int CA_PW_LIMIT_MAX = 10;
    private int CA_PW_INPUT_TYPE = 0;
    private boolean isMenuSecFun = false;
    private String inputUserID = "";
    private boolean isTendyInfo = false;
    private boolean isCAEX = false;
    private boolean isNEWCG = false;
    private boolean multiAccountManage_CAP   = false;
    private boolean isAccountManage = true;
    private boolean TWGETCA = true;
    private String CATYPE = "F";
    private boolean isOPENCA = false;
    private String MC_Defalut = "01";
    private String FTIME = "";
    private boolean CAPW = true;
    /**
     * Public and starts at 2; loadFromBundle sets it to 0 if "AC_Mode" is absent.
     */
    public int AC_Mode = 2;
    private boolean PWDMD5 = false;
    private boolean FO_POPULAR = false;
    private String ORDER_STYLE = "";
    private String RE_QUERY_FUNC = "";
    private boolean FO_ORDER_TOUCH = false;
    private boolean Login_7005 = false;
    public int Login_7005_Mode = 0;
    private boolean EO_PUSH = false;
    private boolean CustomList_Show = false;
    private boolean Option_Short = false;
    private boolean PNUM = false;
    private boolean SIGNSPACE = true;
    /**
     * Null until loaded, and getString leaves them null when the keys are absent, so readers must
     * allow for null.
     */
    private String keyInBID = null;
    private String keyInAC = null;
    private boolean TWCA_GENKEY = false;
    private boolean TWCA_REG = false;
    private boolean TWCA_SINGLE = false;
    private boolean SIGNFLAG = false;
    private boolean MAM_SINGLE = false;
    private boolean ESUN_MAM = false;
    private boolean SAVEPW = false;
    private boolean KEEP_ORDER = true;
    private boolean CA_ACTIVE_MSG = true;        // 是否允許主動推送
    /**
     * These arrays stay null until the bundle supplies them, and they may still be null after
     * loading.
     */
    private String[] VOICE_ORDER_NAME = null;    // 語音單元
    private String[] VOICE_ORDER_TEL = null;     // 語音單元
    private String[] LOGIN_OPTION_DATA = null;
    private String SERVICE_SETUP_TEL = "";       // 客服電話
    private String URL_ORDER_TYPE = "";
    private String ORDER_SETUP_STATUS = "";
    private String ORDER_SETUP_MODE = "0";
    private boolean ORDER_SETUP_FLAG = true;
    private String APSOURCE = "";
    private String APID = "";
    private String APACCOUNT = "";
    private boolean AC_SEQUENCE = false;
    private boolean ACTIVE_MSG_ORDER = true;
    private boolean ACTIVE_MSG_DEAL = true;
    private boolean WLS_INFO = false;
    private boolean SO_ORDER_FIVE_BS = false;
    private boolean FO_ORDER_FIVE_BS = false;
    /**
     * 1024 holds only until loaded; an absent "CA_KEY_SIZE" makes it 0.
     */
    private int CA_KEY_SIZE = 1024;
    private boolean LOGIN_CHECKCA = true;
    private boolean Account_TradeMenu = true;                        // 啟動交易項目對應設定
    private boolean Future_Short = true;
    // 3G- TWCA Setting -- S  //
    private boolean TWCA_SN_TRANS = false;
    private boolean TWCA_GENKEY_LOGINPW = false;
    /**
     * Loaded well after the other TWCA settings. Each key is read on its own, so the position of a
     * read in loadFromBundle carries no meaning.
     */
    private boolean TWCA_GENKEY_LOGINPW_BIRTHDAY = false;
    // 3G- TWCA Setting -- E  //
    private String NEARBASE_URL = "";                // 鄰近查詢
    private boolean NEW_TECH_DIAGRAM = false;
    private String[] ACC_QUERY_SAVE = null;
    private boolean STOCK_HIDE_INPUT = true;
    private String[] ORDER_STOP_MARKETTYPE = null;
    private String PW_RULE = "";                     // 密碼規則

    /**
     * Copies every setting back from a Bundle into this object and into the static fields. Reads
     * without a default argument fall back to false, 0, 0.0 or null when the key is absent, and
     * that replaces the field initializer. For example, a missing "CA_KEY_SIZE" turns 1024 into 0,
     * and a missing "NeedChackCA" turns true into false. Only the reads that pass a second
     * argument keep a chosen value for an absent key.
     */
    public void loadFromBundle(Bundle bundle) {
        TPProdID = bundle.getString("TPProdID");
        TPUniqueID = bundle.getString("TPUniqueID");
        simpleSN = bundle.getString("simpleSN");
        TPUniqueAccount = bundle.getString("TPUniqueAccount");
        NeedChackCA = bundle.getBoolean("NeedChackCA");
        PassMothed = bundle.getBoolean("PassMothed");
        enforceLoginType = bundle.getBoolean("enforceLoginType");
        menuBackButton = bundle.getBoolean("menuBackButton");
        loginType = bundle.getInt("loginType");
        loginMode = bundle.getInt("loginMode");
        autoGetCA = bundle.getBoolean("autoGetCA");
        canGetCA = bundle.getBoolean("canGetCA");
        branch = BundleUtil.getBranchInfo(bundle, "branch");
        directoryName = bundle.getString("directoryName");
        TWCA = bundle.getBoolean("TWCA");
        intoInputOrderMode = bundle.getBoolean("intoInputOrderMode");
        multiAccountManage = bundle.getBoolean("multiAccountManage");
        orderTurnStatus = bundle.getBoolean("orderTurnStatus");
        orderVideo = bundle.getBoolean("orderVideo");
        orderVibrate = bundle.getBoolean("orderVibrate");
        dealTurnStatus = bundle.getBoolean("dealTurnStatus");
        dealVideo = bundle.getBoolean("dealVideo");
        dealVibrate = bundle.getBoolean("dealVibrate");
        openGetCA = bundle.getBoolean("openGetCA");
        openStockInfo = bundle.getBoolean("openStockInfo");
        isTPHttpsProtocol = bundle.getBoolean("isTPHttpsProtocol");
        checkTelegram = bundle.getStringArray("checkTelegram");
        beforeSendTime = bundle.getLongArray("beforeSendTime");
        checkTelegramTime = bundle.getLong("checkTelegramTime");
        relogin = bundle.getBoolean("relogin");
        subscribeAccount = bundle.getString("subscribeAccount");
        VAR = bundle.getString("VAR");
        VARCOMM = bundle.getString("VARCOMM");
        HTML = bundle.getString("HTML");
        BSMODE = bundle.getString("BSMODE");
        SMFLAG = bundle.getBoolean("SMFLAG");
        OVERDAY = bundle.getBoolean("OVERDAY");
        ShowBranchName = bundle.getBoolean("ShowBranchName");
        ShowAccName = bundle.getBoolean("ShowAccName");
        CostPrice = bundle.getBoolean("CostPrice");
        filename = bundle.getString("filename");
        headername = bundle.getString("headername");
        securitiesName = bundle.getString("securitiesName");
        MULTI_SECURITIES = bundle.getBoolean("MULTI_SECURITIES");
        securitySingle = bundle.getBoolean("securitySingle");
        LASTMYVIEW = bundle.getInt("LASTMYVIEW");
        W9904 = bundle.getString("W9904");
        W9905 = bundle.getString("W9905");
        clientIP = bundle.getString("clientIP");
        EMSTATE = bundle.getBoolean("EMSTATE");
        EMORDER_ESTIMATE = bundle.getBoolean("EMORDER_ESTIMATE");
        SEC_OPTION = bundle.getBoolean("SEC_OPTION");
        FO_STOP = bundle.getBoolean("FO_STOP");
        securitiesAccountLength = bundle.getInt("securitiesAccountLength");
        HIDEID = bundle.getBoolean("HIDEID");
        HIDEID_COUNT = bundle.getInt("HIDEID_COUNT");
        HIDEID_REMOVE_ALL = bundle.getBoolean("HIDEID_REMOVE_ALL");
        HIDE_PERSONAL_ID = bundle.getBoolean("HIDE_PERSONAL_ID");
        PW_KEY_LIMIT = bundle.getBoolean("PW_KEY_LIMIT");
        PW_LIMIT = bundle.getBoolean("PW_LIMIT");
        PW_LIMIT_MIN = bundle.getInt("PW_LIMIT_MIN");
        PW_LIMIT_MAX = bundle.getInt("PW_LIMIT_MAX");
        CA_PW_LIMIT = bundle.getBoolean("CA_PW_LIMIT");
        CA_PW_LIMIT_MIN = bundle.getInt("CA_PW_LIMIT_MIN");
        CA_PW_LIMIT_MAX = bundle.getInt("CA_PW_LIMIT_MAX");
        CA_PW_INPUT_TYPE = bundle.getInt("CA_PW_INPUT_TYPE");
        secFunCode = bundle.getStringArray("secFunCode");
        secHeaderName = bundle.getString("secHeaderName");
        isMenuSecFun = bundle.getBoolean("isMenuSecFun");
        inputUserID = bundle.getString("inputUserID");
        isTendyInfo = bundle.getBoolean("isTendyInfo");
        isCAEX = bundle.getBoolean("isCAEX");
        isNEWCG = bundle.getBoolean("isNEWCG");
        multiAccountManage_CAP = bundle.getBoolean("multiAccountManage_CAP");
        isAccountManage = bundle.getBoolean("isAccountManage");
        TWGETCA = bundle.getBoolean("TWGETCA");
        CATYPE = bundle.getString("CATYPE");
        isOPENCA = bundle.getBoolean("isOPENCA");
        MC_Defalut = bundle.getString("MC_Defalut");
        FTIME = bundle.getString("FTIME");
        CAPW = bundle.getBoolean("CAPW");
        AC_Mode = bundle.getInt("AC_Mode");
        PWDMD5 = bundle.getBoolean("PWDMD5");
        FO_POPULAR = bundle.getBoolean("FO_POPULAR");
        ORDER_STYLE = bundle.getString("ORDER_STYLE");
        RE_QUERY_FUNC = bundle.getString("RE_QUERY_FUNC");
        FO_ORDER_TOUCH = bundle.getBoolean("FO_ORDER_TOUCH");
        Login_7005 = bundle.getBoolean("Login_7005");
        Login_7005_Mode = bundle.getInt("Login_7005_Mode");
        EO_PUSH = bundle.getBoolean("EO_PUSH");
        CustomList_Show = bundle.getBoolean("CustomList_Show");
        Option_Short = bundle.getBoolean("Option_Short");
        PNUM = bundle.getBoolean("PNUM");
        SIGNSPACE = bundle.getBoolean("SIGNSPACE");
        keyInBID = bundle.getString("keyInBID");
        keyInAC = bundle.getString("keyInAC");
        TWCA_GENKEY = bundle.getBoolean("TWCA_GENKEY");
        TWCA_REG = bundle.getBoolean("TWCA_REG");
        TWCA_SINGLE = bundle.getBoolean("TWCA_SINGLE");
        SIGNFLAG = bundle.getBoolean("SIGNFLAG");
        MAM_SINGLE = bundle.getBoolean("MAM_SINGLE");
        ESUN_MAM = bundle.getBoolean("ESUN_MAM");
        ORDER_SETUP_ENABLE = bundle.getStringArray("ORDER_SETUP_ENABLE");
        ORDER_SETUP_PARAM = bundle.getStringArray("ORDER_SETUP_PARAM");
        // The key starts with a capital letter while the field does not. The saving side must use
        // "Immutable_ORDER_SETUP_PARAM", or this field reads back null.
        immutable_ORDER_SETUP_PARAM = bundle.getStringArray("Immutable_ORDER_SETUP_PARAM");
        MARGIN_TYPE_ENABLE = bundle.getStringArray("MARGIN_TYPE_ENABLE");
        MARGIN_TYPE_PARAM = bundle.getStringArray("MARGIN_TYPE_PARAM");
        SAVEPW = bundle.getBoolean("SAVEPW");
        KEEP_ORDER = bundle.getBoolean("KEEP_ORDER");
        CA_ACTIVE_MSG = bundle.getBoolean("CA_ACTIVE_MSG");
        VOICE_ORDER_NAME = bundle.getStringArray("VOICE_ORDER_NAME");
        VOICE_ORDER_TEL = bundle.getStringArray("VOICE_ORDER_TEL");
        LOGIN_OPTION_DATA = bundle.getStringArray("LOGIN_OPTION_DATA");
        SERVICE_SETUP_TEL = bundle.getString("SERVICE_SETUP_TEL");
        URL_ORDER_TYPE = bundle.getString("URL_ORDER_TYPE");
        URL_ORDER_DATA = bundle.getStringArray("URL_ORDER_DATA");
        ORDER_SETUP_STATUS = bundle.getString("ORDER_SETUP_STATUS");
        ORDER_SETUP_MODE = bundle.getString("ORDER_SETUP_MODE");
        ORDER_SETUP_FLAG = bundle.getBoolean("ORDER_SETUP_FLAG");
        HIDE_ACC_QUERY = bundle.getStringArray("HIDE_ACC_QUERY");
        ACCOUNT_AUTO_REQUERY = bundle.getStringArray("ACCOUNT_AUTO_REQUERY");
        // The static table is replaced only when the bundle yields one, so an absent entry leaves
        // the current table in place. Because the field is static, loading into any instance
        // changes it for every instance.
        Hashtable<String, String> hashtable = BundleUtil.getStringTable(bundle, "ACCOUNTS_SAVE_SELECT");
        if (hashtable != null) {
            accountsSaveSelect = hashtable;
        }
        // Same rule as the table above: it is replaced only when the bundle yields a table, and it
        // is shared by all instances.
        Hashtable<String, Integer> hashtable1 = BundleUtil.getIntegerTable(bundle, "ACCOUNTS_SAVE_SELECT_OLD");
        if (hashtable1 != null) {
            accountsSaveSelectOld = hashtable1;
        }
        APSOURCE = bundle.getString("APSOURCE");
        APID = bundle.getString("APID");
        APACCOUNT = bundle.getString("APACCOUNT");
        TEMPDATA = bundle.getStringArray("TEMPDATA");
        AC_SEQUENCE = bundle.getBoolean("AC_SEQUENCE");
        ACTIVE_MSG_ORDER = bundle.getBoolean("ACTIVE_MSG_ORDER");
        ACTIVE_MSG_DEAL = bundle.getBoolean("ACTIVE_MSG_DEAL");
        WLS_INFO = bundle.getBoolean("WLS_INFO");
        SO_ORDER_FIVE_BS = bundle.getBoolean("SO_ORDER_FIVE_BS");
        FO_ORDER_FIVE_BS = bundle.getBoolean("FO_ORDER_FIVE_BS");
        CA_KEY_SIZE = bundle.getInt("CA_KEY_SIZE");
        LOGIN_CHECKCA = bundle.getBoolean("LOGIN_CHECKCA");
        Account_TradeMenu = bundle.getBoolean("Account_TradeMenu");
        Future_Short = bundle.getBoolean("Future_Short");
        TWCA_SN_TRANS = bundle.getBoolean("TWCA_SN_TRANS");
        TWCA_GENKEY_LOGINPW = bundle.getBoolean("TWCA_GENKEY_LOGINPW");
        NEARBASE_URL = bundle.getString("NEARBASE_URL");
        NEW_TECH_DIAGRAM = bundle.getBoolean("NEW_TECH_DIAGRAM");
        ACC_QUERY_SAVE = bundle.getStringArray("ACC_QUERY_SAVE");
        STOCK_HIDE_INPUT = bundle.getBoolean("STOCK_HIDE_INPUT");
        ORDER_STOP_MARKETTYPE = bundle.getStringArray("ORDER_STOP_MARKETTYPE");
        PW_RULE = bundle.getString("PW_RULE");
        CA_BIRTHDAY = bundle.getBoolean("CA_BIRTHDAY");
        CA_GENKEY_INPUT_MODE = bundle.getInt("CA_GENKEY_INPUT_MODE");
        isEOUseTPWD = bundle.getBoolean("isEOUseTPWD");
        BTN_CADEL_STATE = bundle.getBoolean("BTN_CADEL_STATE");
        BTN_CAUPLOAD_STATE = bundle.getBoolean("BTN_CAUPLOAD_STATE");
        BTN_CADOWNLOAD_STATE = bundle.getBoolean("BTN_CADOWNLOAD_STATE");
        LOGIN_TRY_URL = bundle.getString("LOGIN_TRY_URL");
        HNS_FC_URL = bundle.getString("HNS_FC_URL");
        HNS_ECounter_URL = bundle.getString("HNS_ECounter_URL");
        FSCA_GENKEY_MODE = bundle.getInt("FSCA_GENKEY_MODE");
        FSCA_GENKEY_HASH = bundle.getInt("FSCA_GENKEY_HASH");
        LOGIN_TRY_SHOW = bundle.getBoolean("LOGIN_TRY_SHOW");
        isOldCA = bundle.getBoolean("isOldCA");
        isShowDayTradeMsg = bundle.getBoolean("isShowDayTradeMsg");
        ShowDayTradeInConfirm = bundle.getBoolean("ShowDayTradeInConfirm");
        DayTradeMsgInConfirm = bundle.getString("DayTradeMsgInConfirm");
        Use_New_FSCA_DB = bundle.getBoolean("Use_New_FSCA_DB");
        PRSInfo = bundle.getBoolean("PRSInfo");
        isFIRST_SELL = bundle.getBoolean("isFIRST_SELL");
        isFORCE_FIRST_SELL_FLAG = bundle.getBoolean("isFORCE_FIRST_SELL_FLAG");
        DayTradeFirstSellPic = bundle.getString("DayTradeFirstSellPic");
        DayTradePic = bundle.getString("DayTradePic");
        DAY_TRADE_ANOTHER_TEXT = bundle.getBoolean("DAY_TRADE_ANOTHER_TEXT");
        SHOW_FIRST_SELL_ALERT = bundle.getBoolean("SHOW_FIRST_SELL_ALERT");
        loginOpenAPP = bundle.getBoolean("loginOpenAPP");
        isNEWCGNoGK = bundle.getBoolean("isNEWCGNoGK");
        isTW_GENKEY_ACCOUNT_HIDE = bundle.getBoolean("isTW_GENKEY_ACCOUNT_HIDE");
        isGO_SAVE_TEMP = bundle.getBoolean("isGO_SAVE_TEMP");
        MULTI_ACCOUNTS_MAX = bundle.getInt("MULTI_ACCOUNTS_MAX");
        DELETE_OVER_MAX_ACCOUNTS = bundle.getBoolean("DELETE_OVER_MAX_ACCOUNTS");
        securitiesBranchCity = BundleUtil.getBranchCity(bundle, "securitiesBranchCity");
        securitiesBranchInfo = BundleUtil.getBranchInfo(bundle, "securitiesBranchInfo");
        isCHTCA = bundle.getBoolean("isCHTCA");
        isCHTCANOGK = bundle.getBoolean("isCHTCANOGK");
        checkOverseasConnectionWithAccount = bundle.getBoolean("checkOverseasConnectionWithAccount");
        hasOverseasAccounts = bundle.getBoolean("hasOverseasAccounts");
        overseasFuturesName = bundle.getString("overseasFuturesName");
        accountOsfTabName = bundle.getString("accountOsfTabName");
        singleBID = bundle.getString("singleBID");
        singleAC = bundle.getString("singleAC");
        phoneIP = bundle.getString("phoneIP");
        isV3Map = bundle.getBoolean("isV3Map");
        subscription_caaply = bundle.getBoolean("subscription_caaply");
        isGenkeyMode = bundle.getBoolean("isGenkeyMode");
        isTrimZero = bundle.getBoolean("isTrimZero");
        isPwShow = bundle.getBoolean("isPwShow");
        isOrderPwShow = bundle.getBoolean("isOrderPwShow");
        use7003Name = bundle.getBoolean("use7003Name");
        use7005Name = bundle.getBoolean("use7005Name");
        isEstimateCost = bundle.getBoolean("isEstimateCost");
        isORDER_PASSWORD_STATUS_CHANGE = bundle.getBoolean("isORDER_PASSWORD_STATUS_CHANGE");
        isROC_CA_BIRTHDAY = bundle.getBoolean("isROC_CA_BIRTHDAY");
        isFSCAState = bundle.getBoolean("isFSCAState");
        isLongTouchShowPw = bundle.getBoolean("isLongTouchShowPw");
        charge = bundle.getDouble("charge");
        MinCharge = bundle.getInt("MinCharge");
        estimateSetting = bundle.getIntArray("estimateSetting");
        forceCleanGOFault = bundle.getBoolean("forceCleanGOFault");
        getNewsCount = bundle.getInt("getNewsCount");
        isCGIgnoreBase64 = bundle.getBoolean("isCGIgnoreBase64");
        // The key "ProductName" differs in case from the field name, and the writer must use this
        // exact key.
        productName = bundle.getString("ProductName");
        CSKEY = bundle.getString("CSKEY");
        showPersonalInfo = bundle.getBoolean("showPersonalInfo");
        hideUnusePersonalList = bundle.getBoolean("hideUnusePersonalList");
        isUpdateGenkeyBirthday = bundle.getBoolean("isUpdateGenkeyBirthday");
        isFirst_ETF_limit = bundle.getBoolean("isFirst_ETF_limit");
        isMessageAddAccount = bundle.getBoolean("isMessageAddAccount");
        isTrail = bundle.getBoolean("isTrail");
        isXOREncrypt = bundle.getBoolean("isXOREncrypt");
        isActiveBackNew = bundle.getBoolean("isActiveBackNew");
        isVoteDebug = bundle.getBoolean("isVoteDebug");
        isVoteWeb = bundle.getBoolean("isVoteWeb");
        notTradedClickItemName = bundle.getInt("notTradedClickItemName");
        isShowCustomList = bundle.getBoolean("isShowCustomList");
        dateShowMode = bundle.getInt("dateShowMode");
        isShowSOTradeLoanInfo = bundle.getBoolean("isShowSOTradeLoanInfo");
        FSCA_UPLOAD_PassLengthLimit = bundle.getInt("FSCA_UPLOAD_PassLengthLimit");
        isAccountsToPersonalInfo = bundle.getBoolean("isAccountsToPersonalInfo");
        FINGER_TOUCH = bundle.getBoolean("FINGER_TOUCH");
        ORDER_VOICE = bundle.getBoolean("ORDER_VOICE");
        MOVE_OLD_CATALBE_TO_NEW_CATABLE = bundle.getBoolean("MOVE_OLD_CATALBE_TO_NEW_CATABLE");
        STOCK_ORDER_BUTTONS = bundle.getBoolean("STOCK_ORDER_BUTTONS");
        LOGIN_COMBINE_ACCOUNT_ID = bundle.getBoolean("LOGIN_COMBINE_ACCOUNT_ID");
        MapAuctionCode = BundleUtil.getStringTable(bundle, "MapAuctionCode");
        // Stored under "AREA_CODE", not under the field name.
        areaList = BundleUtil.getStringTable(bundle, "AREA_CODE");
        ACCOUNTS_SAVED_DATE = BundleUtil.getStringTable(bundle, "ACCOUNTS_SAVED_DATE");
        isAccountSaveDatePeriod = bundle.getBoolean("isAccountSaveDatePeriod");
        LOGIN_PW_LIMIT_MIN = bundle.getInt("LOGIN_PW_LIMIT_MIN");
        LOGIN_PW_LIMIT_MAX = bundle.getInt("LOGIN_PW_LIMIT_MAX");
        isW7006 = bundle.getBoolean("isW7006");
        FUNTINVEST_ENABLE = bundle.getBoolean("FUNTINVEST_ENABLE");
        isPayExplain = bundle.getBoolean("isPayExplain");
        isUSE_W9907_SYNC = bundle.getBoolean("isUSE_W9907_SYNC");
        isUSE_W9907_AUTOSYNC = bundle.getBoolean("isUSE_W9907_AUTOSYNC");
        is_ETF_Goup = bundle.getBoolean("is_ETF_Goup");
        SCREEN_ON = bundle.getBoolean("SCREEN_ON");
        isShowMPMsg = bundle.getBoolean("isShowMPMsg");
        isOnlyShowPersonalInfo = bundle.getBoolean("isOnlyShowPersonalInfo");
        CTY_ELECBILL_URL = bundle.getString("CTY_ELECBILL_URL");
        isCTY_Token = bundle.getBoolean("isCTY_Token");
        CTYTokenUrl = bundle.getString("CTYTokenUrl");
        TWCA_GENKEY_LOGINPW_BIRTHDAY = bundle.getBoolean("TWCA_GENKEY_LOGINPW_BIRTHDAY");
        CTY_SignOnlineUrl = bundle.getString("CTY_SignOnlineUrl");
        CTY_EditProfileUrl = bundle.getString("CTY_EditProfileUrl");
        CTY_OrderServiceUrl = bundle.getString("CTY_OrderServiceUrl");
        // goSaveMarketType is static, so this read resets it for every instance. Unlike the two
        // tables above, it is assigned even when the key is absent, which leaves it null. The key
        // is spelled "GOSaveMarketype", and the writer must use exactly that.
        goSaveMarketType = bundle.getString("GOSaveMarketype");
        ESUN_NewsUrl = bundle.getString("ESUN_NewsUrl");
        ESUN_forgetMPUrl = bundle.getString("ESUN_forgetMPUrl");
        WearCustomListMode = bundle.getInt("WearCustomListMode");
        isFIRST_BUY = bundle.getBoolean("isFIRST_BUY");
        SHOW_FIRST_BUY_ALERT = bundle.getBoolean("SHOW_FIRST_BUY_ALERT");
        ACTIVE_POP_MSG = bundle.getBoolean("ACTIVE_POP_MSG");
        ACTIVE_POP_MSG_DURATION = bundle.getInt("ACTIVE_POP_MSG_DURATION");
        IS_SHOW_ALERT_ROOT_MSG = bundle.getBoolean("IS_SHOW_ALERT_ROOT_MSG");
        DEFAULT_AUTO_LOGOUT_INDEX = bundle.getInt("DEFAULT_AUTO_LOGOUT_INDEX");
        autoLogoutItem = bundle.getStringArray("autoLogoutItem");
        autoLogoutTime = bundle.getLongArray("autoLogoutTime");
        hasSellStockForRepayment = bundle.getBoolean("hasSellStockForRepayment");
        urlcallappCode = bundle.getString("urlcallappCode");
        urlcallappPARAM = bundle.getString("urlcallappPARAM");
        // These keys drop the "is" prefix of the field names ("CloundnotdownAfterEditorAdd",
        // "FromEditorAdd"). A writer using the field names would read back false here.
        isCloundnotdownAfterEditorAdd = bundle.getBoolean("CloundnotdownAfterEditorAdd");
        isFromEditorAdd = bundle.getBoolean("FromEditorAdd");
        SALE_TEL_ORDER = bundle.getBoolean("SALE_TEL_ORDER");
        FBS_robot_url = bundle.getString("FBS_robot_url");
        CHKCODE = bundle.getString("CHKCODE");
        ServerCHKCODE = bundle.getString("ServerCHKCODE");
        MatchWithCHKCODE = bundle.getBoolean("MatchWithCHKCODE");
        disableTelOrder = bundle.getBoolean("disableTelOrder");
        intoBGTime = bundle.getLong("intoBGTime");
        intoBG = bundle.getBoolean("intoBG");
        openAutoLogout = bundle.getBoolean("openAutoLogout");
        show_withdraw_MSG = bundle.getBoolean("show_withdraw_MSG");
        CaTypeForOrder = bundle.getString("CaTypeForOrder");
        // Hands parcelables from this bundle to TickInfoUtil and Message, so loading touches state
        // held by those classes as well as this object.
        TickInfoUtil.restoreState(bundle.getParcelable("TickInfoUtil"));
        Message.restoreState(bundle.getParcelable("Message"));
        // From here on most reads pass an explicit default, so these settings keep that value when
        // the bundle lacks the key. For example, a missing "HALF_TRANSPARENT_TIME" gives 5000
        // rather than 0, and a missing "needShowPriceText" gives true rather than false.
        checkSubBrokerageAccount = bundle.getBoolean("checkSubBrokerageAccount" , false);
        needShowPriceText = bundle.getBoolean("needShowPriceText" , true);
        needShowAlertText = bundle.getBoolean("needShowAlertText" , true);
        isNewActiveMessage = bundle.getBoolean("isNewActiveMessage" ,false);
        forwardFuncId = bundle.getString("forwardFuncId");
        isUseCustomFonts = bundle.getBoolean("isUseCustomFonts" , false);
        FOIDTRAN = BundleUtil.getStringTable(bundle, "FOIDTRAN");
        FO_ORDER_TOUCH_FUTURES = bundle.getBoolean("FO_ORDER_TOUCH_FUTURES" , false);
        FO_ORDER_TOUCH_OPTION = bundle.getBoolean("FO_ORDER_TOUCH_OPTION" , false);
        STOCK_FO_FUTURE_ORDER_BUTTONS = bundle.getBoolean("STOCK_FO_FUTURE_ORDER_BUTTONS");
        STOCK_FO_OPTION_ORDER_BUTTONS = bundle.getBoolean("STOCK_FO_OPTION_ORDER_BUTTONS");
        STOCK_EO_ORDER_BUTTONS = bundle.getBoolean("STOCK_EO_ORDER_BUTTONS");
        // The key is "HIDE_BIRTHDAY", not the field name. If it is absent, the default false
        // applies.
        hideBirthday = bundle.getBoolean("HIDE_BIRTHDAY" , false);
        showConfirmViewSwitch = bundle.getBoolean("showConfirmViewSwitch" , false);
        openStockMatching = bundle.getBoolean("openStockMatching" , false);
        isUsingAccountsV2 = bundle.getBoolean("isUsingAccountsV2" , false);
        HALF_TRANSPARENT_TIME = bundle.getInt("HALF_TRANSPARENT_TIME" , 5000);
        HALF_TRANSPARENT_TIME_DEAL = bundle.getInt("HALF_TRANSPARENT_TIME_DEAL" , 8000);
        dontCheckCADate = bundle.getBoolean("dontCheckCADate" , false);
        dontConnectList = bundle.getStringArray("dontConnectList");
        ipxMap = bundle.getStringArray("ipxMap");
        isLoginPwdExpired = bundle.getBoolean("isLoginPwdExpired",false);
        enableFakeAppValidate = bundle.getBoolean("enableFakeAppValidate" ,false);
        enableRootDetect = bundle.getBoolean("enableRootDetect" ,false);
        enableUsbDebugDetect = bundle.getBoolean("enableUsbDebugDetect" ,false);
        showOneInformationSecurity = bundle.getBoolean("enableUsbDebugDetect" ,false);
        newAccountPopupWindow = bundle.getBoolean("newAccountPopupWindow" ,true);
        sendCostExplanationLog = bundle.getBoolean("sendCostExplanationLog" ,false);
        mtkGoList = bundle.getStringArray("mtkGoList");
        teleList = bundle.getStringArray("teleList");
        multipleLoginBroker = bundle.getString("multipleLoginBroker");
        isVIPconnect = bundle.getBoolean("isVIPconnect" ,false);
        enableVIP = bundle.getBoolean("enableVIP" ,false);
        muitiFinger = bundle.getBoolean("muitiFinger" ,false);
        isSoOpenSmartorder = bundle.getBoolean("isSoOpenSmartorder" ,false);
        isFoOpenSmartorder = bundle.getBoolean("isFoOpenSmartorder" ,false);
        FBS_OpenOTP = bundle.getBoolean("FBS_OpenOTP" ,false);
        otpAuthNotesText = bundle.getString("otpAuthNotesText" ,"");
        otpAuthNotes2Text = bundle.getString("otpAuthNotes2Text" ,"");
        HNS_OpenOTP = bundle.getBoolean("HNS_OpenOTP" ,true);
        KZH_OTPHideEmailAccept = bundle.getBoolean("KZH_OTPHideEmailAccept" ,true);
        passwordCenter = bundle.getString("passwordCenter");
        enableCustomDisplayAccName = bundle.getBoolean("enableCustomDisplayAccName" ,false);
        customDisplayAccNameColors = bundle.getStringArray("customDisplayAccNameColors");
        disableOrderHint = bundle.getBoolean("disableOrderHint" ,false);
        noHighlightOrderStockOrderButtons = bundle.getBoolean("noHighlightOrderStockOrderButtons" ,false);
        orderCountDownTime = bundle.getInt("orderCountDownTime",1500);
        BIOMETRIC = bundle.getBoolean("BIOMETRIC", false);
        timeInterval = bundle.getInt("timeInterval", 500);
    }
}
