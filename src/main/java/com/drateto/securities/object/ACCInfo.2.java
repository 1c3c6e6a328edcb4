package com.drateto.securities.object;

import android.content.Context;
import android.os.Parcelable;

import com.drateto.securities.phone.login.LoginMarker;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * Holds login-related settings and feature switches, mostly as plain fields with getters and
 * setters. Each field keeps the default given below until a setter changes it.
 */
public class ACCInfo implements Serializable, Parcelable {

    public Context getActivity() {
        return activity;
    }

    /**
     * Goes to the process-wide Message singleton, not to anything held by this instance.
     */
    public void sendMessage(String message) {
        Message.getInstance().addMessage(message);
    }

    /**
     * Uses the same singleton as sendMessage, but goes through putMessage and carries a title.
     */
    public void sendMessageWithTitle(String title, String message) {
        Message.getInstance().putMessage(title, message);
    }

    public void setObserver(LoginMarker observer) {
        this.observer = observer;
    }

    private Context activity;
    private String changePassWordState;
    private LoginMarker observer;
    private boolean openFlagView;

    public String getApid() {
        return APID;
    }

    public void setPassMothed(boolean passMothed) {
        PassMothed = passMothed;
    }

    private boolean PassMothed = true;
    private boolean autoGetCA = false;  //開通主機憑證欄位為Y時：自動取憑證
    private boolean canGetCA = true;    //開通主機憑證欄位為N時： 是否要顯示取憑證鈕(key)
    private boolean intoInputOrderMode = false;    //是否進行取得行情狀態 (key)
    private boolean orderTurnStatus = true;
    private boolean dealTurnStatus = true;
    private boolean openGetCA = false;    //是否開啟中介平台 (key)
    private String VAR = "";//中間平台後綴
    private String VARCOMM = ""; //中介平台特殊後綴字串
    private boolean OVERDAY = false;
    private boolean CostPrice = false; // 庫存查詢增加是否顯示購買成本(key)

    public void setOrderSetupStatus(String orderSetupStatus) {
        ORDER_SETUP_STATUS = orderSetupStatus;
    }

    private String W9904 = "N"; //w9904,IP是否開放僅只能賣出切換欄位,Y:開放,N:不開放

    public boolean isCostPrice() {
        return CostPrice;
    }

    public void setCostPrice(boolean costPrice) {
        CostPrice = costPrice;
    }

    private boolean FO_STOP = false;//期貨商停止服務
    private boolean PW_KEY_LIMIT = true;    //手機登入密碼鍵盤檢查輸入內容(key)
    private boolean PW_LIMIT = false;    //手機登入密碼密碼有效期限(key)
    /**
     * The min and max setters accept any int. Nothing here checks that the minimum stays at or
     * below the maximum, whose defaults are 6 and 10.
     */
    private int PW_LIMIT_MIN = 6;    //手機登入密碼密碼須至少n碼(key)
    private int PW_LIMIT_MAX = 10;    //手機登入密碼密碼須至多n碼(key)

    public String getUrlcallappCode() {
        return urlcallappCode;
    }

    public String getUrlcallappParam() {
        return urlcallappPARAM;
    }

    private String urlcallappCode;
    private String urlcallappPARAM;

    public void setInputUserId(String inputUserId) {
        this.inputUserID = inputUserId;
    }

    public String getCaTypeForOrder() {
        return CaTypeForOrder;
    }

    private String inputUserID = ""; //使用者手機輸入身份證號用

    private String CaTypeForOrder;

    public boolean isOpenCa() {

        return isOPENCA;

    }

    private boolean TWGETCA = true;
    private boolean isOPENCA = false;
    private String FTIME = "";
    private boolean PWDMD5 = false;

    public String[] getVoiceOrderTel() {
        return VOICE_ORDER_TEL;
    }

    private boolean PNUM = false;
    private boolean TWCA_REG = false;    //登入頁面註冊功能(key)
    private boolean TWCA_SINGLE = false;    //UAT測試 單向 SSL(key)
    private boolean KEEP_ORDER = true;    //委託中是否有未完成單子，才會顯示小窗格
    private boolean CA_ACTIVE_MSG = true;    //CA是否核發成功
    /**
     * Names and phone numbers are set through separate setters, so nothing here keeps the two
     * arrays aligned or of equal length. Both are null until set.
     */
    private String[] VOICE_ORDER_NAME = null;    //語音單 業務員名稱
    private String[] VOICE_ORDER_TEL = null;    //語音單 聯絡電話
    private String URL_ORDER_TYPE = "";    //路由委託 預設幣別
    private String ORDER_SETUP_STATUS = "";    //委託線路切換 enabled
    private String ORDER_SETUP_MODE = "0";    //委託線路切換 mode
    private boolean ORDER_SETUP_FLAG = true;    //委託線路切換 flag
    private String APSOURCE = "";
    private String APID = "";
    private boolean Account_TradeMenu = true;
    private boolean TWCA_GENKEY_LOGINPW = false;
    private boolean TWCA_GENKEY_LOGINPW_BIRTHDAY = false;
    private String[] ORDER_STOP_MARKETTYPE = null;
    private String PW_RULE = "";
    private int FSCA_GENKEY_MODE = 0;
    private int FSCA_GENKEY_HASH = 0;
    private boolean isOldCA = false;
    private String DayTradeMsgInConfirm = "";
    private boolean Use_New_FSCA_DB = false;
    private boolean PRSInfo = false;
    private boolean isFIRST_SELL = false;
    private boolean isFIRST_BUY = false;
    private boolean isFORCE_FIRST_SELL_FLAG = false;
    private String DayTradeFirstSellPic = "bsinst";
    private boolean DAY_TRADE_ANOTHER_TEXT = false;
    private boolean SHOW_FIRST_SELL_ALERT = true;
    private boolean isTW_GENKEY_ACCOUNT_HIDE = false;
    private boolean isCHTCA = false;
    /**
     * Public and writable directly, so it can change without going through setChtca.
     */
    public boolean isGenkeyMode = false;
    public boolean isVoteDebug = false;
    public String CTY_ELECBILL_URL = "";
    private Hashtable<String, String> MapAuctionCode = new Hashtable<>();
    private Hashtable<String, String> ACCOUNTS_SAVED_DATE = new Hashtable<>();
    private boolean isAccountSaveDatePeriod = false;
    public boolean BIOMETRIC = false;
    private boolean ORDER_VOICE = true;
    private boolean ACTIVE_POP_MSG = false;
    private boolean IS_SHOW_ALERT_ROOT_MSG = false;
    /**
     * Both arrays stay null until assigned, and nothing here keeps the item and time arrays the
     * same length.
     */
    private String[] autoLogoutItem = null;
    private long[] autoLogoutTime = null;
    /**
     * The background time and the background flag are set separately. Nothing here ties one to the
     * other.
     */
    private long intoBGTime = 0L;
    private boolean intoBG = false;
    private boolean openAutoLogout = false;
    public boolean isVoteWeb = true;
    private boolean hasSellStockForRepayment = false;
    private String HNS_FC_URL = "";
    private String HNS_ECounter_URL = "";
    private boolean needShowAlertText = true;
    private boolean needShowPriceText = true;
    /**
     * Unlike MapAuctionCode and ACCOUNTS_SAVED_DATE, this table starts as null, so getFoidtran can
     * return null.
     */
    private Hashtable<String, String> FOIDTRAN = null;
    private boolean isUseCustomFonts = false;
    private boolean isOpenWarning_US = false;
    /**
     * Six colors in #rrggbb form. The setter swaps in the caller's array as is, so its length and
     * format are up to the caller.
     */
    private String[] customDisplayAccNameColors = {"#ffffff", "#80ff80", "#80f2ff", "#ffDB80", "#ff80ca", "#d966ff"};
    private int orderCountDownTime = 1500;
    private int timeInterval = 500;
    private Hashtable<String, String[][]> branch;
    private boolean dealVideo;
    private boolean dealVibrate;
    private String clientIP;
    private String[] ORDER_SETUP_ENABLE;
    private String[] ORDER_SETUP_PARAM;
    private String[] URL_ORDER_DATA;
    private boolean DELETE_OVER_MAX_ACCOUNTS;
    private boolean hasOverseasAccounts;
    private String phoneIP;
    public String CTY_SignOnlineUrl;
    public String CTY_EditProfileUrl;
    public String CTY_OrderServiceUrl;
    private boolean hideBirthday;
    private String[] ipxMap;
    private String[] teleList;
    private String otpAuthNotesText;
    private String passwordCenter;
    private boolean disableOrderHint;

    public String getApsource() {
        return APSOURCE;
    }

    public void setPnum(boolean pnum) {
        PNUM = pnum;
    }

    /**
     * The array getters here return the stored array itself, not a copy, so a caller that edits it
     * changes this object's state.
     */
    public String[] getOrderSetupEnable() {
        return ORDER_SETUP_ENABLE;
    }

    public String getW9904() {
        return W9904;
    }


    public void setPwdmd5(boolean pwdmd5) {
        PWDMD5 = pwdmd5;
    }

    /**
     * Turning this on also forces isGenkeyMode to true. Turning it off leaves isGenkeyMode as it
     * was, so after a later false the two flags can disagree.
     */
    public void setChtca(boolean isOpenChtca) {
        this.isCHTCA = isOpenChtca;
        if (isOpenChtca) {
            this.isGenkeyMode = true;
        }
    }

    public void setTwcaReg(boolean twcaReg) {
        this.TWCA_REG = twcaReg;
    }

    public void setTwcaSingle(boolean tWSingle) {
        TWCA_SINGLE = tWSingle;
    }

    public void setPwKeyLimit(boolean pWKEYLimit) {
        PW_KEY_LIMIT = pWKEYLimit;
    }

    public void setPwLimit(boolean pWLimit) {
        PW_LIMIT = pWLimit;
    }

    public void setPwLimitMin(int pWLimitMin) {
        PW_LIMIT_MIN = pWLimitMin;
    }


    public void setOrderTurnStatus(boolean key) {
        orderTurnStatus = key;
    }


    public void setTwcaGenkeyLoginpw(boolean twcaGenkeyLoginpw) {
        TWCA_GENKEY_LOGINPW = twcaGenkeyLoginpw;
    }

    public void setTwcaGenkeyLoginpwBirthday(boolean twcaGenkeyLoginpwBirthday) {
        TWCA_GENKEY_LOGINPW_BIRTHDAY = twcaGenkeyLoginpwBirthday;
    }

    public void setPwLimitMax(int pWLimitMax) {
        PW_LIMIT_MAX = pWLimitMax;
    }

    public void setKeepOrder(boolean keepOrder) {
        KEEP_ORDER = keepOrder;
    }

    /**
     * The array setters keep the caller's reference without copying, so later edits to that array
     * show through here.
     */
    public void setVoiceOrderName(String[] voiceOrderName) {
        VOICE_ORDER_NAME = voiceOrderName;
    }

    public void setVoiceOrderTel(String[] voiceOrderTel) {
        VOICE_ORDER_TEL = voiceOrderTel;
    }

    public void setUrlOrderType(String urlOrderType) {
        URL_ORDER_TYPE = urlOrderType;
    }

    public void setUrlOrderData(String[] urlOrderData) {
        URL_ORDER_DATA = urlOrderData;
    }

    public void setIpxMap(String[] ipxMap) {
        this.ipxMap = ipxMap;
    }

    public void setTeleList(String[] teleList) {
        this.teleList = teleList;
    }

    public void setHideBirthday(boolean hideBirthday) {
        this.hideBirthday = hideBirthday;
    }

    public void setPreventFastClickInterval(int interval) {
        preventFastClickInterval = interval;
    }

    public void setPasswordCenter(String passwordCenter) {
        this.passwordCenter = passwordCenter;
    }

    public void setDeleteOverMaxAccounts(boolean isDeleteOverMaxAccounts) {
        this.DELETE_OVER_MAX_ACCOUNTS = isDeleteOverMaxAccounts;
    }

    public void setUseNewFscaDb(boolean use_New_FSCA_DB) {
        Use_New_FSCA_DB = use_New_FSCA_DB;
    }

    public void setPrsInfo(boolean prsInfo) {
        PRSInfo = prsInfo;
    }

    public void setDayTradeFirstSellPic(String dayTradeFirstSellPic) {
        DayTradeFirstSellPic = dayTradeFirstSellPic;
    }

    public void setDayTradeMsgInConfirm(String dayTradeMsgInConfirm) {
        DayTradeMsgInConfirm = dayTradeMsgInConfirm;
    }

    public void setDayTradeAnotherText(boolean dayTradeAnotherText) {
        DAY_TRADE_ANOTHER_TEXT = dayTradeAnotherText;
    }

    public void setTwGenkeyAccountHide(boolean twGenkeyAccountHide) {
        this.isTW_GENKEY_ACCOUNT_HIDE = twGenkeyAccountHide;
    }

    public void setChangePassWordState(String changePassWordState) {
        this.changePassWordState = changePassWordState;
    }

    /**
     * Static, so all instances share one value, and Java serialization of an ACCInfo does not
     * carry it.
     */
    public static String goSaveMarketType;

    /**
     * Reads the static goSaveMarketType, not per-instance state, so a write made through any
     * instance or through the class is seen by every ACCInfo.
     */
    public String getSessionCode() {
        return goSaveMarketType;
    }

    public void setIsShowAlertRootMsg(boolean isOpen) {
        IS_SHOW_ALERT_ROOT_MSG = isOpen;
    }

    /**
     * -1 is not a valid array index. Callers must check for it before using it with autoLogoutItem
     * or autoLogoutTime.
     */
    private int DEFAULT_AUTO_LOGOUT_INDEX = -1;

    public void setDefaultAutoLogoutIndex(int defaultAutoLogoutIndex) {
        DEFAULT_AUTO_LOGOUT_INDEX = defaultAutoLogoutIndex;
    }

    public void setIntoBgTime(long inBackgroundTime) {
        intoBGTime = inBackgroundTime;
    }

    public void setIntoBg(boolean key) {
        intoBG = key;
    }

    public void setVoteDebug(boolean isVoteDebug) {
        this.isVoteDebug = isVoteDebug;
    }

    public void setVoteWeb(boolean isVoteWeb) {
        this.isVoteWeb = isVoteWeb;
    }

    public void setHasSellStockForRepayment(boolean isSellStock) {
        this.hasSellStockForRepayment = isSellStock;
    }

    public void setCtySignOnlineUrl(String CTY_SignOnlineUrl) {
        this.CTY_SignOnlineUrl = CTY_SignOnlineUrl;
    }

    public void setCtyEditProfileUrl(String CTY_EditProfileUrl) {
        this.CTY_EditProfileUrl = CTY_EditProfileUrl;
    }

    public void setCtyOrderServiceUrl(String CTY_OrderServiceUrl) {
        this.CTY_OrderServiceUrl = CTY_OrderServiceUrl;
    }

    public void setCtyElectbillUrl(String ctyElectbillUrl) {
        CTY_ELECBILL_URL = ctyElectbillUrl;
    }

    public void setHnsFcUrl(String HNS_FC_URL) {
        this.HNS_FC_URL = HNS_FC_URL;
    }

    public void setHnsEcounterUrl(String HNS_ECounter_URL) {
        this.HNS_ECounter_URL = HNS_ECounter_URL;
    }

    public void setCustomDisplayAccNameColors(String[] customDisplayAccNameColors) {
        this.customDisplayAccNameColors = customDisplayAccNameColors;
    }

    public void setTimeInterval(int timeInterval) {
        this.timeInterval = timeInterval;
    }

    public boolean isActivePopMsg() {
        return ACTIVE_POP_MSG;
    }


    public int getFscaGenkeyMode() {
        return FSCA_GENKEY_MODE;
    }

    public int getFscaGenkeyHash() {
        return FSCA_GENKEY_HASH;
    }


    public int getDefaultAutoLogoutIndex() {
        return DEFAULT_AUTO_LOGOUT_INDEX;
    }

    public String[] getAutoLogoutItem() {
        return autoLogoutItem;
    }

    public long[] getAutoLogoutTime() {
        return autoLogoutTime;
    }

    public boolean isForceFirstSellFlag() {
        return isFORCE_FIRST_SELL_FLAG;
    }

    public boolean isOverday() {
        return OVERDAY;
    }

    public void setVar(String var) {
        this.VAR = var;
    }

    public void setVarComm(String varComm) {
        this.VARCOMM = varComm;
    }

    /**
     * A repeated key replaces the earlier code. A null key or a null code throws
     * NullPointerException, because Hashtable allows neither.
     */
    public void putAuctionCode(String key, String auctionCode) {
        this.MapAuctionCode.put(key, auctionCode);
    }

    /**
     * Returns null for an account with no entry. A null account throws NullPointerException from
     * Hashtable.
     */
    public String getAccountSavedDate(String account) {
        return this.ACCOUNTS_SAVED_DATE.get(account);
    }

    public boolean isTwcaGenkeyLoginpw() {
        return TWCA_GENKEY_LOGINPW;
    }

    public boolean isTwcaGenkeyLoginpwBirthday() {
        return TWCA_GENKEY_LOGINPW_BIRTHDAY;
    }

    public void setOtpAuthNotesText(String otpAuthNotesText) {
        this.otpAuthNotesText = otpAuthNotesText;
    }

    public boolean isAccountSaveDatePeriod() {
        return isAccountSaveDatePeriod;
    }

    public Hashtable<String, String> getFoidtran() {
        return FOIDTRAN;
    }

    public boolean isOrderSetupFlag() {
        return ORDER_SETUP_FLAG;
    }

    public boolean isTwcaReg() {
        return TWCA_REG;
    }

    public void setHasOverseasAccounts(boolean hasOverseasAccounts) {
        this.hasOverseasAccounts = hasOverseasAccounts;
    }

    public String getChangePassWordState() {
        return changePassWordState;
    }

    public String getOrderSetupMode() {
        return ORDER_SETUP_MODE;
    }

    public boolean isTwcaSingle() {
        return TWCA_SINGLE;
    }

    public void setTwGetCa(boolean twGetCa) {
        TWGETCA = twGetCa;
    }

    public boolean isFoStop() {
        return FO_STOP;
    }

    public String[] getOrderSetupParam() {
        return ORDER_SETUP_PARAM;
    }

    public boolean hasOverseasAccounts() {
        return hasOverseasAccounts;
    }

    public boolean isUseCustomFonts() {
        return isUseCustomFonts;
    }

    public String[] getOrderStopMarketType() {
        return ORDER_STOP_MARKETTYPE;
    }

    public boolean hasSellStockForRepayment() {
        return hasSellStockForRepayment;
    }

    public void setCanGetCA(boolean canGetCA) {
        this.canGetCA = canGetCA;
    }

    public String getClientIp() {
        return clientIP;
    }

    public boolean isOrderVoice() {
        return ORDER_VOICE;
    }

    public boolean isNeedShowAlertText() {
        return needShowAlertText;
    }

    public boolean isNeedShowPriceText() {
        return needShowPriceText;
    }

    public boolean isAccountTradeMenu() {
        return Account_TradeMenu;
    }

    // Returns null while no branch table has been loaded
    public String[][] getBranch(String key) {
        // Reads the field once into a local, so the null test and the lookup use the same table
        // even if the field is reassigned in between.
        Hashtable<String, String[][]> branch = this.branch;
        return branch != null ? branch.get(key) : null;
    }

    public boolean isOldCA() {
        return isOldCA;
    }

    public boolean isAutoGetCA() {
        return autoGetCA;
    }

    public boolean isOpenWarningUs() {
        return isOpenWarning_US;
    }

    public void setIntoInputOrderMode(boolean intoInputOrderMode) {
        this.intoInputOrderMode = intoInputOrderMode;
    }

    public void setPwRule(String pwRule) {
        PW_RULE = pwRule;
    }

    public boolean isBiometric() {
        return BIOMETRIC;
    }

    public String[] getCustomDisplayAccNameColors() {
        return customDisplayAccNameColors;
    }

    public String getFtime() {
        return FTIME;
    }

    public boolean isOpenAutoLogout() {
        return openAutoLogout;
    }

    public boolean isCaActiveMsg() {
        return CA_ACTIVE_MSG;
    }

    public boolean isOpenFlagView() {
        return openFlagView;
    }

    public boolean isFirstBuy() {
        return isFIRST_BUY;
    }

    public int getOrderCountDownTime() {
        return orderCountDownTime;
    }

    public boolean isDealTurnStatus() {
        return dealTurnStatus;
    }

    public boolean isOpenGetCA() {
        return openGetCA;
    }

    public boolean isShowFirstSellAlert() {
        return SHOW_FIRST_SELL_ALERT;
    }

    public boolean isPwKeyLimit() {
        return PW_KEY_LIMIT;
    }

    public boolean isDealVibrate() {
        return dealVibrate;
    }

    public boolean isFirstSell() {
        return isFIRST_SELL;
    }

    public boolean isPwLimit() {
        return PW_LIMIT;
    }

    public boolean isDealVideo() {
        return dealVideo;
    }

    public void setPhoneIp(String phoneIP) {
        this.phoneIP = phoneIP;
    }

    public int getPwLimitMax() {
        return PW_LIMIT_MAX;
    }

    public boolean isDisableOrderHint() {
        return disableOrderHint;
    }

    public int getPwLimitMin() {
        return PW_LIMIT_MIN;
    }

    public boolean isEoUseTpwd() {
        return isEOUseTPWD;
    }
}
