package com.drateto.securities.object;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * Per-broker settings and feature flags for the trading screens. Unset flags keep the defaults
 * below: most start false, but canGetCA, securitySingle, Account_TradeMenu, STOCK_HIDE_INPUT and
 * checkOverseasConnectionWithAccount start true.
 */
public class ACCInfo implements Serializable, Parcelable {
    /**
     * Static, so every instance shares one map and it is left out of the serialized form.
     * Hashtable rejects null keys and values.
     */
    public static Hashtable<String, String> accountNameMap = new Hashtable<>();
    private String securitiesName;                      // 券商名稱
    private String[] ipxMap;

    private String[] MARGIN_TYPE_ENABLE;            // enabled margin types
    private String[] MARGIN_TYPE_PARAM;
    private boolean enableFakeAppValidate;
    private boolean enableRootDetect;               // 允許偵測root
    private boolean enableUsbDebugDetect;           // 允許偵測usb debug
    private boolean enableCustomDisplayAccName;     // 顯示自訂帳號名稱
    private boolean isVIPconnect;// vip連線
    private boolean enableVIP;// vip連線
    public boolean getMAM_SINGLE() {
        return MAM_SINGLE;
    }

    /**
     * The array is kept by reference, not copied, so later edits by the caller show through here.
     */
    public void setMARGIN_TYPE_PARAM(final String[] pams) {
        MARGIN_TYPE_PARAM = pams;
    }

    /**
     * Stored by reference as well; changes to the caller's array are seen here.
     */
    public void setMARGIN_TYPE_ENABLE(final String[] MARGIN_TYPE_ENABLE) {
        this.MARGIN_TYPE_ENABLE = MARGIN_TYPE_ENABLE;
    }

    public void setEnableCustomDisplayAccName(boolean b) {
        enableCustomDisplayAccName = b;
    }
    public void setEnableVIP(boolean b) {
        enableVIP = b;
    }

    private int loginType;

    public void setLoginType(final int loginType) {
        this.loginType = loginType;
    }

    /**
     * Turns securitySingle into the "Y"/"N" flag string. It reads "Y" until changed, because the
     * field starts true.
     */
    public String getSecuritySingleFlag() {
        return securitySingle ? "Y" : "N";
    }

    /**
     * Message state is kept by Message.getInstance(), not by this object.
     */
    public void clearMessage() {
        Message.getInstance().clear();
    }

    public boolean checkMessage(final String strMotpSN) {
        return Message.getInstance().check(strMotpSN);
    }

    /**
     * isVIPconnect only counts while enableVIP is set. With enableVIP false this always returns
     * false.
     */
    public boolean isVIPConnectEnabled() {
        if(enableVIP) return isVIPconnect;
        return false;
    }

    public void setFBSInfo(final boolean FBSInfo) {
        this.FBSInfo = FBSInfo;
    }

    private boolean FBSInfo = false;

    public boolean getShowAccName() {
        return ShowAccName;
    }

    public boolean getCA_BIRTHDAY() {
        return CA_BIRTHDAY;
    }

    public boolean getSMFLAG() {
        return SMFLAG;
    }




    private boolean ShowAccName = false;
    private boolean SMFLAG = false;


    private boolean canGetCA = true;

    public boolean getCanGetCA() {
        return canGetCA;
    }


    private boolean multiAccountManage = false;

    public void setMultiAccountManage(final boolean multiAccountManage) {
        this.multiAccountManage = multiAccountManage;
    }


    private boolean CA_BIRTHDAY = false;


    public String getSecuritiesName() {
        return securitiesName;
    }

    public String[] getIpxMap() {
        return ipxMap;
    }



    private boolean MULTI_SECURITIES = false;

    public boolean getMULTI_SECURITIES() {
        return MULTI_SECURITIES;
    }

    private boolean MTK_GOORDER = false;

    public boolean getMTK_GOORDER() {
        return MTK_GOORDER;
    }


    private boolean securitySingle = true;

    private int securitiesAccountLength = 7;

    public int getSecuritiesAccountLength() {
        return securitiesAccountLength;
    }

    //mutiple account
    private boolean multiAccountManage_CAP = false;

    public void setMultiAccountManage_CAP(final boolean multiAccountManage_CAP) {
        this.multiAccountManage_CAP = multiAccountManage_CAP;
    }

    private boolean Login_7005 = false;

    public void setLogin_7005(final boolean b) {
        Login_7005 = b;
    }


    private boolean MAM_SINGLE = false;

    private String APSOURCE = "";

    private String APID = "";

    public void setAPID(final String aPID) {
        this.APID = aPID;
    }

    public void setAPSOURCE(final String aPSOURCE) {
        this.APSOURCE = aPSOURCE;
    }

    public void setEnableFakeAppValidate(final boolean enableFakeAppValidate) {
        this.enableFakeAppValidate = enableFakeAppValidate;
    }

    public void setEnableRootDetect(final boolean enableRootDetect) {
        this.enableRootDetect = enableRootDetect;
    }

    public void setEnableUsbDebugDetect(final boolean enableUsbDebugDetect) {
        this.enableUsbDebugDetect = enableUsbDebugDetect;
    }

    private boolean AC_SEQUENCE = false;

    public void setAC_SEQUENCE(final boolean aC_SEQUENCE) {
        this.AC_SEQUENCE = aC_SEQUENCE;
    }


    private boolean Account_TradeMenu = true;

    public void setAccountTradeMenu(final boolean account_TradeMenu) {
        Account_TradeMenu = account_TradeMenu;
    }

    public void setSTOCK_HIDE_INPUT(final boolean STOCK_HIDE_INPUT) {
        this.STOCK_HIDE_INPUT = STOCK_HIDE_INPUT;
    }

    private boolean STOCK_HIDE_INPUT = true;

    private String DayTradeMsgInConfirm = "";

    public String getDayTradeMsgInConfirm() {
        return DayTradeMsgInConfirm;
    }

    private String DayTradePic = "binst";

    public String getDayTradePic() {
        return DayTradePic;
    }


    private boolean checkOverseasConnectionWithAccount = true;

    public boolean getCheckOverseasConnectionWithAccount() {
        return checkOverseasConnectionWithAccount;
    }
    /**
     * Saved dates keyed per account. Being a Hashtable, it throws NullPointerException on a null
     * key or date.
     */
    private Hashtable<String, String> ACCOUNTS_SAVED_DATE = new Hashtable<String, String>();
    private boolean isAccountSaveDatePeriod = false;

    public void setIsAccountSaveDatePeriod(final boolean f) {
        isAccountSaveDatePeriod = f;
    }

    /**
     * Replaces any date already stored for the key. A null key throws at get before anything
     * changes. A null date throws only at put, after the old entry was removed, so the key ends up
     * absent.
     */
    public void putAccountSavedDate(final String key, final String date) {

        if (ACCOUNTS_SAVED_DATE.get(key) != null)
            ACCOUNTS_SAVED_DATE.remove(key);

        ACCOUNTS_SAVED_DATE.put(key, date);
    }

    private boolean MOVE_OLD_CATALBE_TO_NEW_CATABLE = false;

    public boolean getMOVE_OLD_CATALBE_TO_NEW_CATABLE() {
        return MOVE_OLD_CATALBE_TO_NEW_CATABLE;
    }


    private boolean STOCK_ORDER_BUTTONS = false;

    public void setSTOCK_ORDER_BUTTONS(final boolean stock_order_buttons) {
        this.STOCK_ORDER_BUTTONS = stock_order_buttons;
    }

    private boolean multiAccountLoginProcess = false;

    public boolean getMultiAccountLoginProcess() {
        return multiAccountLoginProcess;
    }

    private long intoBGTime = 0;
    private boolean intoBG = false;

    public long getIntoBGTime() {
        return intoBGTime;
    }

    public boolean getIntoBG() {
        return intoBG;
    }

    private boolean STOCK_FO_FUTURE_ORDER_BUTTONS = false;

    public void setSTOCK_FO_FUTURE_ORDER_BUTTONS(
            final boolean stock_fo_future_order_buttons) {
        this.STOCK_FO_FUTURE_ORDER_BUTTONS = stock_fo_future_order_buttons;
    }

    private boolean STOCK_FO_OPTION_ORDER_BUTTONS = false;

    public void setSTOCK_FO_OPTION_ORDER_BUTTONS(
            final boolean stock_fo_option_order_buttons) {
        this.STOCK_FO_OPTION_ORDER_BUTTONS = stock_fo_option_order_buttons;
    }

    private boolean STOCK_EO_ORDER_BUTTONS = false;

    public void setSTOCK_EO_ORDER_BUTTONS(final boolean stock_eo_order_buttons) {
        this.STOCK_EO_ORDER_BUTTONS = stock_eo_order_buttons;
    }

    private boolean STOCK_GO_ORDER_BUTTONS = false;

    public void setSTOCK_GO_ORDER_BUTTONS(final boolean stock_go_order_buttons) {
        this.STOCK_GO_ORDER_BUTTONS = stock_go_order_buttons;
    }

}
