package com.drateto.securities.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.drateto.securities.utility.ParcelUtil;
import com.drateto.securities.utility.TickInfoUtil;

import java.io.Serializable;
import java.util.Hashtable;

// Accessors for account, login and order-button settings, and the constructor that
// restores the object from a Parcel.
public class ACCInfo implements Serializable, Parcelable {
    /**
     * Static fields hold one value per process, shared by every ACCInfo. Restoring any instance
     * from a Parcel overwrites them.
     */
    public static String sharedSetting;
    public static Hashtable<String, String> settingTable = new Hashtable<>();
    public static Hashtable<String, String> extraSettingTable = new Hashtable<>();
    public static Hashtable<String, String> querySettingTable = new Hashtable<>();
    public static Hashtable<String, Integer> queryCountTable = new Hashtable<>();
    /**
     * Field initializers supply the defaults only for the no-arg path. The Parcel constructor
     * assigns most of these fields again from the stream.
     */
    private boolean NeedChackCA = true;
    private boolean PassMothed = true;
    private boolean enforceLoginType = false;
    private boolean menuBackButton = false;
    private int loginMode = -1;
    private boolean autoGetCA = false;
    private boolean canGetCA = true;
    private boolean TWCA = false;
    private boolean intoInputOrderMode = false;
    private boolean multiAccountManage = false;
    private boolean orderTurnStatus = true;
    private boolean dealTurnStatus = true;
    private boolean openGetCA = false;
    private String VAR = "";
    private String VARCOMM = "";
    private String HTML = "";
    private String BSMODE = "0";
    private boolean SMFLAG = false;
    private boolean ACTIVE = true;
    private boolean OVERDAY = false;
    private boolean ShowBranchName = false;
    private boolean ShowAccName = false;
    private boolean CostPrice = false;
    private boolean MULTI_SECURITIES = false;
    private boolean securitySingle = true;
    private int LASTMYVIEW = 0;
    private String W9904 = "N";
    private String W9905 = "N";
    private boolean EMORDER_ESTIMATE = false;
    private boolean EMSTATE = false;
    private boolean SEC_OPTION = false;
    private boolean FO_STOP = false;
    private int securitiesAccountLength = 7;
    private boolean HIDEID = false;
    public int HIDEID_COUNT = 4;
    public boolean HIDEID_REMOVE_ALL = false;
    private boolean HIDE_PERSONAL_ID = false;
    private boolean PW_KEY_LIMIT = true;
    private boolean PW_LIMIT = false;
    private int PW_LIMIT_MIN = 6;
    private int PW_LIMIT_MAX = 10;
    private boolean CA_PW_LIMIT = false;
    private int CA_PW_LIMIT_MIN = 6;
    private int CA_PW_LIMIT_MAX = 10;
    private int CA_PW_INPUT_TYPE = 0;
    private boolean isMenuSecFun = false;
    private String inputUserID = "";
    private boolean isTendyInfo = false;
    private boolean isCAEX = false;
    private boolean isNEWCG = false;
    private boolean multiAccountManage_CAP = false;
    private boolean isAccountManage = true;
    private boolean TWGETCA = true;
    private String CATYPE = "F";
    private boolean isOPENCA = false;
    private String MC_Defalut = "01";
    private String FTIME = "";
    private boolean CAPW = true;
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
    private boolean CA_ACTIVE_MSG = true;
    private String[] VOICE_ORDER_NAME = null;
    private String[] VOICE_ORDER_TEL = null;
    private String[] LOGIN_OPTION_DATA = null;
    private String SERVICE_SETUP_TEL = "";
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
    private int CA_KEY_SIZE = 1024;
    private boolean LOGIN_CHECKCA = true;
    private boolean Account_TradeMenu = true;
    private boolean Future_Short = true;
    private boolean TWCA_SN_TRANS = false;
    private boolean TWCA_GENKEY_LOGINPW = false;
    private boolean TWCA_GENKEY_LOGINPW_BIRTHDAY = false;
    private String NEARBASE_URL = "";
    private boolean NEW_TECH_DIAGRAM = false;
    private String PW_RULE = "";
    private int CA_GENKEY_INPUT_MODE = 0;
    private boolean isOldCA = false;
    private boolean isGO_SAVE_TEMP = false;
    private int ACTIVE_POP_MSG_DURATION = 2500;
    private boolean openAutoLogout = false;
    private boolean STOCK_FO_FUTURE_ORDER_BUTTONS = false;
    private boolean STOCK_FO_OPTION_ORDER_BUTTONS = false;
    private boolean STOCK_GO_ORDER_BUTTONS = false;
    public boolean openOddLotTrading = true;
    private int timeInterval = 500;
    /**
     * These have no initializer. The private constructor sets them to false, and the Parcel
     * constructor then reads each from its own slot.
     */
    public boolean isMergeOverseasFutureAndOptionList;
    public boolean isUSE_W9907_SYNC;
    public boolean isUSE_W9907_AUTOSYNC;
    public boolean checkSubBrokerageAccount;
    private String[] MARGIN_TYPE_ENABLE;
    private String[] MARGIN_TYPE_PARAM;
    private String TPProdID;
    private String TPUniqueID;
    private String[] URL_ORDER_DATA;
    private String[] TEMPDATA;

    /**
     * Delegates to the current Message singleton. The result depends on whichever instance was
     * installed last, including one set while restoring from a Parcel.
     */
    public String lookupMessage(String broker, String mark) {
        return Message.getInstance().getMessage(broker, mark);
    }

    public boolean isTendyInfo() {
        return isTendyInfo;
    }

    public boolean isSTOCK_FO_FUTURE_ORDER_BUTTONS() {
        return STOCK_FO_FUTURE_ORDER_BUTTONS;
    }

    public void setCA_GENKEY_INPUT_MODE(int mode) {
        CA_GENKEY_INPUT_MODE = mode;
    }

    public void setGO_SAVE_TEMP(boolean isGO_SAVE_TEMP) {
        this.isGO_SAVE_TEMP = isGO_SAVE_TEMP;
    }

    public void setOldCA(boolean isOldCA) {
        this.isOldCA = isOldCA;
    }

    /**
     * Keeps the caller's array reference, so later changes to that array show up here.
     */
    public void setTEMPDATA(String[] data) {
        TEMPDATA = data;
    }

    /**
     * Uses the same Message singleton as lookupMessage, so its output changes once a Parcel
     * restore installs a new instance.
     */
    public String formatMessage(String broker, String mark, String password) {
        return Message.getInstance().getMessageWithArg(broker, mark, password);
    }

    public int getTimeInterval() {
        return timeInterval;
    }

    public boolean isSTOCK_FO_OPTION_ORDER_BUTTONS() {
        return STOCK_FO_OPTION_ORDER_BUTTONS;
    }

    public void setCA_KEY_SIZE(int CA_KEY_SIZE) {
        this.CA_KEY_SIZE = CA_KEY_SIZE;
    }

    public void setOpenGetCA(boolean openGetCA) {
        this.openGetCA = openGetCA;
    }

    public void setOpenAutoLogout(boolean openAutoLogout) {
        this.openAutoLogout = openAutoLogout;
    }

    public void setTPProdID(String prodId) {
        TPProdID = prodId;
    }

    public int getACTIVE_POP_MSG_DURATION() {
        return ACTIVE_POP_MSG_DURATION;
    }

    public int getCA_PW_LIMIT_MAX() {
        return CA_PW_LIMIT_MAX;
    }

    public String lookupMessageKey(String broker, String password) {
        return Message.getInstance().getMessageByKey(broker, password);
    }

    /**
     * Returns the stored array itself, not a copy, so changes the caller makes are visible in this
     * object.
     */
    public String[] getURL_ORDER_DATA() {
        return URL_ORDER_DATA;
    }

    public boolean isSTOCK_GO_ORDER_BUTTONS() {
        return STOCK_GO_ORDER_BUTTONS;
    }

    public void setCA_PW_INPUT_TYPE(int type) {
        CA_PW_INPUT_TYPE = type;
    }

    public void setHIDEID(boolean hide) {
        HIDEID = hide;
    }

    public void setOpenOddLotTrading(boolean openOddLotTrading) {
        this.openOddLotTrading = openOddLotTrading;
    }

    public void setTPUniqueID(String uniqueId) {
        TPUniqueID = uniqueId;
    }

    /**
     * Private, so instances can be created only from within this class.
     */
    private ACCInfo() {
        // settingTable and extraSettingTable are static, so building any instance discards the
        // tables every other instance sees. querySettingTable and queryCountTable are not reset
        // here.
        settingTable = new Hashtable<>();
        extraSettingTable = new Hashtable<>();
        isMergeOverseasFutureAndOptionList = false;
        isUSE_W9907_SYNC = false;
        isUSE_W9907_AUTOSYNC = false;
        checkSubBrokerageAccount = false;
        // These start as empty arrays rather than null, so a freshly built object can be iterated
        // without a null check. The Parcel reads later can still put null back, because
        // createStringArray returns null when a negative length was written.
        MARGIN_TYPE_ENABLE = new String[0];
        MARGIN_TYPE_PARAM = new String[0];
    }

    /**
     * Restores every field from the Parcel by position. Parcel values carry no names, so this read
     * sequence must match the order the values were written. Inserting, dropping or reordering one
     * read shifts every later field onto the wrong value or type.
     */
    private ACCInfo(Parcel parcel) {
        // Runs the no-arg constructor first so the shared tables and the margin arrays are reset
        // before the Parcel values replace them.
        this();
        TPProdID = parcel.readString();
        TPUniqueID = parcel.readString();
        simpleSN = parcel.readString();
        TPUniqueAccount = parcel.readString();
        // Replaces the static tables with the ones from the Parcel, so unparcelling one object
        // changes the settings seen through every instance.
        settingTable = ParcelUtil.readHashtable(parcel, String.class, String.class);
        extraSettingTable = ParcelUtil.readHashtable(parcel, String.class, String.class);
        // boolean.class is a primitive type, so its getClassLoader() returns null and every
        // readValue below runs with a null loader. Boolean values need no custom loader to be read
        // back.
        Class<Boolean> booleanClass = boolean.class;
        // Each (Boolean) slot is unboxed into a boolean field. A null in any of these slots throws
        // NullPointerException here, and the object is never built.
        NeedChackCA = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        PassMothed = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        enforceLoginType = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        menuBackButton = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        // loginType and loginMode are int slots between Boolean slots. Each read must use the same
        // type as the written value, or every later field is misread.
        loginType = parcel.readInt();
        loginMode = parcel.readInt();
        autoGetCA = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        canGetCA = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        branch = ParcelUtil.readMap(parcel, String.class, String.class);
        directoryName = parcel.readString();
        TWCA = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        intoInputOrderMode = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        multiAccountManage = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        orderTurnStatus = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        orderVideo = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        orderVibrate = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        dealTurnStatus = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        dealVideo = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        dealVibrate = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        openGetCA = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        openStockInfo = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        isTPHttpsProtocol = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        checkTelegram = parcel.createStringArray();
        // createLongArray returns null when a negative length was written, so beforeSendTime may
        // be null after restoring.
        beforeSendTime = parcel.createLongArray();
        checkTelegramTime = parcel.readLong();
        relogin = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        subscribeAccount = parcel.readString();
        VAR = parcel.readString();
        VARCOMM = parcel.readString();
        HTML = parcel.readString();
        BSMODE = parcel.readString();
        SMFLAG = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        ACTIVE = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        OVERDAY = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        ShowBranchName = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        ShowAccName = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        CostPrice = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        filename = parcel.readString();
        headername = parcel.readString();
        securitiesName = parcel.readString();
        MULTI_SECURITIES = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        securitySingle = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        LASTMYVIEW = parcel.readInt();
        W9904 = parcel.readString();
        W9905 = parcel.readString();
        clientIP = parcel.readString();
        EMSTATE = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        EMORDER_ESTIMATE = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        SEC_OPTION = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        FO_STOP = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        securitiesAccountLength = parcel.readInt();
        HIDEID = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        HIDEID_COUNT = parcel.readInt();
        HIDEID_REMOVE_ALL = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        // This slot is consumed here and a second HIDE_PERSONAL_ID slot is read further down. The
        // later read is the value that stays, but both reads are needed to keep the positions
        // aligned.
        HIDE_PERSONAL_ID = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        PW_KEY_LIMIT = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        PW_LIMIT = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        PW_LIMIT_MIN = parcel.readInt();
        PW_LIMIT_MAX = parcel.readInt();
        CA_PW_LIMIT = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        CA_PW_LIMIT_MIN = parcel.readInt();
        CA_PW_LIMIT_MAX = parcel.readInt();
        CA_PW_INPUT_TYPE = parcel.readInt();
        secFunCode = parcel.createStringArray();
        secHeaderName = parcel.readString();
        isMenuSecFun = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        inputUserID = parcel.readString();
        isTendyInfo = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        isCAEX = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        isNEWCG = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        multiAccountManage_CAP = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        isAccountManage = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        TWGETCA = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        CATYPE = parcel.readString();
        isOPENCA = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        MC_Defalut = parcel.readString();
        FTIME = parcel.readString();
        CAPW = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        AC_Mode = parcel.readInt();
        PWDMD5 = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        FO_POPULAR = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        ORDER_STYLE = parcel.readString();
        RE_QUERY_FUNC = parcel.readString();
        FO_ORDER_TOUCH = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        Login_7005 = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        Login_7005_Mode = parcel.readInt();
        EO_PUSH = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        CustomList_Show = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        Option_Short = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        PNUM = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        SIGNSPACE = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        keyInBID = parcel.readString();
        keyInAC = parcel.readString();
        TWCA_GENKEY = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        TWCA_REG = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        TWCA_SINGLE = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        SIGNFLAG = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        MAM_SINGLE = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        ESUN_MAM = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        ORDER_SETUP_ENABLE = parcel.createStringArray();
        ORDER_SETUP_PARAM = parcel.createStringArray();
        immutable_ORDER_SETUP_PARAM = parcel.createStringArray();
        MARGIN_TYPE_ENABLE = parcel.createStringArray();
        MARGIN_TYPE_PARAM = parcel.createStringArray();
        SAVEPW = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        KEEP_ORDER = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        CA_ACTIVE_MSG = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        VOICE_ORDER_NAME = parcel.createStringArray();
        VOICE_ORDER_TEL = parcel.createStringArray();
        LOGIN_OPTION_DATA = parcel.createStringArray();
        SERVICE_SETUP_TEL = parcel.readString();
        URL_ORDER_TYPE = parcel.readString();
        URL_ORDER_DATA = parcel.createStringArray();
        ORDER_SETUP_STATUS = parcel.readString();
        ORDER_SETUP_MODE = parcel.readString();
        ORDER_SETUP_FLAG = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        HIDE_ACC_QUERY = parcel.createStringArray();
        ACCOUNT_AUTO_REQUERY = parcel.createStringArray();
        // These tables are static as well, so the restored ones replace the process-wide query
        // tables.
        querySettingTable = ParcelUtil.readHashtable(parcel, String.class, String.class);
        queryCountTable = ParcelUtil.readHashtable(parcel, String.class, Integer.class);
        APSOURCE = parcel.readString();
        APID = parcel.readString();
        APACCOUNT = parcel.readString();
        TEMPDATA = parcel.createStringArray();
        AC_SEQUENCE = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        ACTIVE_MSG_ORDER = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        ACTIVE_MSG_DEAL = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        WLS_INFO = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        SO_ORDER_FIVE_BS = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        FO_ORDER_FIVE_BS = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        CA_KEY_SIZE = parcel.readInt();
        LOGIN_CHECKCA = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        Account_TradeMenu = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        Future_Short = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        TWCA_SN_TRANS = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        TWCA_GENKEY_LOGINPW = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        NEARBASE_URL = parcel.readString();
        NEW_TECH_DIAGRAM = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        ACC_QUERY_SAVE = parcel.createStringArray();
        STOCK_HIDE_INPUT = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        ORDER_STOP_MARKETTYPE = parcel.createStringArray();
        PW_RULE = parcel.readString();
        CA_BIRTHDAY = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        CA_GENKEY_INPUT_MODE = parcel.readInt();
        isEOUseTPWD = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        BTN_CADEL_STATE = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        BTN_CAUPLOAD_STATE = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        BTN_CADOWNLOAD_STATE = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        LOGIN_TRY_URL = parcel.readString();
        HNS_FC_URL = parcel.readString();
        HNS_ECounter_URL = parcel.readString();
        FSCA_GENKEY_MODE = parcel.readInt();
        FSCA_GENKEY_HASH = parcel.readInt();
        LOGIN_TRY_SHOW = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        isOldCA = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        isShowDayTradeMsg = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        isShowMsgBySymbol = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        ShowDayTradeInConfirm = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        DayTradeMsgInConfirm = parcel.readString();
        Use_New_FSCA_DB = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        PRSInfo = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        isFIRST_SELL = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        isFORCE_FIRST_SELL_FLAG = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        DayTradeFirstSellPic = parcel.readString();
        DayTradePic = parcel.readString();
        DAY_TRADE_ANOTHER_TEXT = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        SHOW_FIRST_SELL_ALERT = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        loginOpenAPP = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        isNEWCGNoGK = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        isTW_GENKEY_ACCOUNT_HIDE = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        isGO_SAVE_TEMP = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        MULTI_ACCOUNTS_MAX = parcel.readInt();
        DELETE_OVER_MAX_ACCOUNTS = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        // A list slot followed by a map slot. Both go through ParcelUtil, so they must be read
        // with the same helper that shaped them.
        securitiesBranchCity = ParcelUtil.readList(parcel);
        securitiesBranchInfo = ParcelUtil.readMap(parcel, String.class, String.class);
        isCHTCA = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        isCHTCANOGK = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        checkOverseasConnectionWithAccount = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        hasOverseasAccounts = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        overseasFuturesName = parcel.readString();
        accountOsfTabName = parcel.readString();
        singleBID = parcel.readString();
        singleAC = parcel.readString();
        phoneIP = parcel.readString();
        isV3Map = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        subscription_caaply = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        isGenkeyMode = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        isTrimZero = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        isPwShow = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        isOrderPwShow = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        isORDER_PASSWORD_STATUS_CHANGE = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        isROC_CA_BIRTHDAY = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        isFSCAState = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        isLongTouchShowPw = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        // Second slot for HIDE_PERSONAL_ID; it overwrites the value read earlier.
        HIDE_PERSONAL_ID = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        use7003Name = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        isEstimateCost = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        // charge takes a double slot and MinCharge an int slot. A width mismatch in either one
        // misaligns all the reads that follow.
        charge = parcel.readDouble();
        MinCharge = parcel.readInt();
        estimateSetting = parcel.createIntArray();
        forceCleanGOFault = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        getNewsCount = parcel.readInt();
        isCGIgnoreBase64 = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        productName = parcel.readString();
        CSKEY = parcel.readString();
        showPersonalInfo = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        hideUnusePersonalList = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        isUpdateGenkeyBirthday = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        isFirst_ETF_limit = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        isMessageAddAccount = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        isTrail = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        isXOREncrypt = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        isActiveBackNew = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        isVoteDebug = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        isVoteWeb = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        isMergeOverseasFutureAndOptionList = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        preventFastClickInterval = parcel.readInt();
        notTradedClickItemName = parcel.readInt();
        isShowCustomList = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        dateShowMode = parcel.readInt();
        isShowSOTradeLoanInfo = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        FSCA_UPLOAD_PassLengthLimit = parcel.readInt();
        isAccountsToPersonalInfo = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        FINGER_TOUCH = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        ORDER_VOICE = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        MOVE_OLD_CATALBE_TO_NEW_CATABLE = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        STOCK_ORDER_BUTTONS = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        LOGIN_COMBINE_ACCOUNT_ID = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        MapAuctionCode = ParcelUtil.readHashtable(parcel, String.class, String.class);
        areaList = ParcelUtil.readHashtable(parcel, String.class, String.class);
        ACCOUNTS_SAVED_DATE = ParcelUtil.readHashtable(parcel, String.class, String.class);
        isAccountSaveDatePeriod = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        LOGIN_PW_LIMIT = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        LOGIN_PW_LIMIT_MIN = parcel.readInt();
        LOGIN_PW_LIMIT_MAX = parcel.readInt();
        isW7006 = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        FUNTINVEST_ENABLE = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        isPayExplain = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        isUSE_W9907_SYNC = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        isUSE_W9907_AUTOSYNC = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        is_ETF_Goup = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        SCREEN_ON = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        isShowMPMsg = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        isOnlyShowPersonalInfo = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        CTY_ELECBILL_URL = parcel.readString();
        isCTY_Token = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        CTYTokenUrl = parcel.readString();
        TWCA_GENKEY_LOGINPW_BIRTHDAY = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        CTY_SignOnlineUrl = parcel.readString();
        CTY_EditProfileUrl = parcel.readString();
        CTY_OrderServiceUrl = parcel.readString();
        // sharedSetting is static, so this read changes it for all instances.
        sharedSetting = parcel.readString();
        WearCustomListMode = parcel.readInt();
        ESUN_forgetMPUrl = parcel.readString();
        ESUN_NewsUrl = parcel.readString();
        isFIRST_BUY = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        SHOW_FIRST_BUY_ALERT = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        ACTIVE_POP_MSG = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        ACTIVE_POP_MSG_DURATION = parcel.readInt();
        IS_SHOW_ALERT_ROOT_MSG = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        DEFAULT_AUTO_LOGOUT_INDEX = parcel.readInt();
        autoLogoutItem = parcel.createStringArray();
        autoLogoutTime = parcel.createLongArray();
        hasSellStockForRepayment = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        urlcallappCode = parcel.readString();
        urlcallappPARAM = parcel.readString();
        isCloundnotdownAfterEditorAdd = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        isFromEditorAdd = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        use7005Name = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        SALE_TEL_ORDER = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        FBS_robot_url = parcel.readString();
        CHKCODE = parcel.readString();
        ServerCHKCODE = parcel.readString();
        MatchWithCHKCODE = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        disableTelOrder = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        intoBGTime = parcel.readLong();
        intoBG = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        openAutoLogout = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        show_withdraw_MSG = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        CaTypeForOrder = parcel.readString();
        // Installs the restored TickInfoUtil and Message as the process-wide instances.
        // lookupMessage, formatMessage and lookupMessageKey all go through Message.getInstance(),
        // so from here on they use the messages carried in the Parcel.
        TickInfoUtil.setInstance(parcel.readParcelable(TickInfoUtil.class.getClassLoader()));
        Message.setInstance(parcel.readParcelable(Message.class.getClassLoader()));
        checkSubBrokerageAccount = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        needShowPriceText = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        needShowAlertText = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        isNewActiveMessage = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        forwardFuncId = parcel.readString();
        isUseCustomFonts = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        FOIDTRAN = ParcelUtil.readHashtable(parcel, String.class, String.class);
        FO_ORDER_TOUCH_FUTURES = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        FO_ORDER_TOUCH_OPTION = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        STOCK_FO_FUTURE_ORDER_BUTTONS = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        STOCK_FO_OPTION_ORDER_BUTTONS = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        STOCK_EO_ORDER_BUTTONS = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        hideBirthday = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        showConfirmViewSwitch = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        openStockMatching = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        isUsingAccountsV2 = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        HALF_TRANSPARENT_TIME = parcel.readInt();
        HALF_TRANSPARENT_TIME_DEAL = parcel.readInt();
        dontCheckCADate = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        dontConnectList = parcel.createStringArray();
        ipxMap = parcel.createStringArray();
        isLoginPwdExpired = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        enableFakeAppValidate = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        enableRootDetect = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        enableUsbDebugDetect = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        showOneInformationSecurity = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        newAccountPopupWindow = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        sendCostExplanationLog = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        mtkGoList = parcel.createStringArray();
        teleList = parcel.createStringArray();
        multipleLoginBroker = parcel.readString();
        isVIPconnect = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        enableVIP = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        muitiFinger = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        isSoOpenSmartorder = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        isFoOpenSmartorder = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        FBS_OpenOTP = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        otpAuthNotesText = parcel.readString();
        otpAuthNotes2Text = parcel.readString();
        HNS_OpenOTP = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        KZH_OTPHideEmailAccept = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        passwordCenter = parcel.readString();
        enableCustomDisplayAccName = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        customDisplayAccNameColors = parcel.createStringArray();
        disableOrderHint = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        noHighlightOrderStockOrderButtons = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        orderCountDownTime = parcel.readInt();
        BIOMETRIC = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        // This is the last value read. A new field has to be added at the same position in both
        // the written and the read sequence.
        timeInterval = parcel.readInt();
    }

    @Override
    public int describeContents() {
        // Returns 0, meaning the flattened form declares no special objects such as file
        // descriptors.
        return 0;
    }
}
