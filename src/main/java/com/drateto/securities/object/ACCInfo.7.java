package com.drateto.securities.object;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import com.drateto.securities.utility.BundleUtil;
import com.drateto.securities.utility.JsonFieldUtil;
import com.drateto.securities.utility.TickInfoUtil;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Hashtable;
import org.json.JSONObject;

/**
 * Holds login, account and order settings as flags, strings, arrays and tables, and exports them
 * through exportState.
 */
public class ACCInfo implements Serializable, Parcelable {
    /**
     * Static, so shared across all ACCInfo objects, and written into the Bundle by exportState.
     */
    public static Hashtable<String, String> accountsSaveSelect = new Hashtable();
    public static Hashtable<String, Integer> accountsSaveSelectOld = new Hashtable();
    /**
     * Shared object whose instance fields exportState reads, whichever object it is called on.
     */
    private static ACCInfo instance = null;
    private Context activity;

    public void setOVERDAY(boolean OVERDAY) {
        this.OVERDAY = OVERDAY;
    }

    private boolean NeedChackCA = true;
    private boolean PassMothed = true;
    private boolean enforceLoginType = false;
    private int loginMode = -1;
    private boolean autoGetCA = false;
    private boolean TWCA = false;
    private boolean multiAccountManage = false;
    private boolean orderTurnStatus = true;
    private boolean dealTurnStatus = true;
    private String BSMODE = "0";
    private boolean ShowBranchName = false;
    private boolean ShowAccName = false;
    private boolean MULTI_SECURITIES = false;
    private boolean MTK_GOORDER = false;
    private int LASTMYVIEW = 0;
    private boolean EMORDER_ESTIMATE = false;
    private boolean EMSTATE = false;
    private boolean FO_STOP = false;


    private int securitiesAccountLength = 7;






    private boolean CA_PW_LIMIT = false;

    private int CA_PW_INPUT_TYPE = 0;

    private boolean isCAEX = false;

    private boolean isNEWCG = false;


    private boolean multiAccountManage_CAP = false;

    private boolean isOPENCA = false;

    private String FTIME = "";

    private boolean CAPW = true;
    private boolean PWDMD5 = false;



    private boolean FO_POPULAR = false;
    private boolean FO_ORDER_TOUCH = false;
    private boolean PNUM = false;
    private String keyInBID = null;
    private String keyInAC = null;

    private boolean SAVEPW = false;


    private String[] LOGIN_OPTION_DATA = null;




    private boolean ORDER_SETUP_FLAG = true;

    private boolean ACTIVE_MSG_DEAL = true;
    private int CA_KEY_SIZE = 1024;
    private int CA_GENKEY_INPUT_MODE = 0;
    private boolean BTN_CADEL_STATE = false;
    private boolean BTN_CAPW_STATE = false;
    private String LOGIN_TRY_URL = "";
    private int FSCA_GENKEY_MODE = 0;
    private int FSCA_GENKEY_HASH = 0;
    private boolean LOGIN_TRY_SHOW = false;
    private boolean isShowDayTradeMsg = false;
    private boolean isShowMsgBySymbol = true;

    private boolean ShowDayTradeInConfirm = false;
    private boolean isFIRST_SELL = false;
    private boolean isFIRST_BUY = false;
    private boolean SHOW_FIRST_SELL_ALERT = true;
    private boolean SHOW_FIRST_BUY_ALERT = true;

    private boolean loginOpenAPP = false;
    private boolean isNEWCGNoGK = false;
    public boolean isGenkeyMode = false;
    private Hashtable<String, String> MapAuctionCode = new Hashtable();
    private Hashtable<String, String> ACCOUNTS_SAVED_DATE = new Hashtable();

    public boolean FINGER_TOUCH = false;
    public boolean BIOMETRIC = false;
    private boolean MOVE_OLD_CATALBE_TO_NEW_CATABLE = false;


    private boolean IS_SHOW_ALERT_ROOT_MSG = false;


    private String[] autoLogoutItem = null;
    private long[] autoLogoutTime = null;



    private boolean show_withdraw_MSG = false;
    private Hashtable<String, String> FOIDTRAN = null;
    private boolean isNewActiveMessage = false;
    private boolean showConfirmViewSwitch = false;
    private boolean openStockMatching = false;
    private boolean newAccountPopupWindow = true;
    public boolean dontCheckCADate = false;
    public boolean openOddLotTrading = true;
    private boolean FBS_OpenOTP = true;
    /**
     * A boxed Boolean, unlike the other flags. getKZH_OTPHideEmailAccept returns it as is, so a
     * caller unboxing it throws NullPointerException if it is ever null.
     */
    private Boolean KZH_OTPHideEmailAccept = true;
    private String[] MARGIN_TYPE_ENABLE;
    private String[] MARGIN_TYPE_PARAM;
    private String TPProdID;
    private String TPUniqueID;
    private String simpleSN;
    private int loginType;
    private Hashtable<String, String[][]> branch;
    private boolean orderVideo;
    private boolean orderVibrate;
    private boolean dealVideo;
    private boolean dealVibrate;
    private String securitiesName;
    private String[] ORDER_SETUP_ENABLE;
    private String[] ORDER_SETUP_PARAM;
    private String[] immutable_ORDER_SETUP_PARAM;
    private String[] ACCOUNT_AUTO_REQUERY;
    private String[] TEMPDATA;
    private int MULTI_ACCOUNTS_MAX;
    private String[][] securitiesBranchCity;
    public Hashtable<String, String[][]> securitiesBranchInfo;
    private String singleBID;
    private String singleAC;
    private Hashtable<String, String> areaList;
    private String FBS_robot_url;
    public String[] dontConnectList;
    private boolean enableFakeAppValidate;
    private boolean enableRootDetect;
    private boolean enableUsbDebugDetect;
    private boolean showOneInformationSecurity;
    private boolean sendCostExplanationLog;
    private String[] mtkGoList;
    private boolean noHighlightOrderStockOrderButtons;

    /**
     * Returns the stored array itself, not a copy, so the caller's writes change the stored list.
     * The field is also public.
     */
    public String[] getDontConnectList() {
        return dontConnectList;
    }

    public Boolean getKZH_OTPHideEmailAccept() {
        return KZH_OTPHideEmailAccept;
    }

    public boolean getShowBranchName() {
        return this.ShowBranchName;
    }

    public boolean getNeedChackCA() {
        return this.NeedChackCA;
    }

    /**
     * Reads a comma-separated list of at least eight entries and uses positions 0, 2, 3, 4, 6 and
     * 7. Positions 1 and 5 are ignored. Only the exact text "1" means true. For example,
     * "1,x,0,1,0,x,1,1" gives orderTurnStatus true, orderVideo false, orderVibrate true,
     * dealTurnStatus false, dealVideo true and dealVibrate true. String.split drops trailing empty
     * entries, so "1,0,1,1,1,0,1," yields seven entries and data[7] throws
     * ArrayIndexOutOfBoundsException. By then the first five flags already hold their new values.
     * A null list throws NullPointerException.
     */
    public void setTradeFlagsFromString(String tradeList) {
        String[] data = tradeList.split(",");
        this.orderTurnStatus = data[0].equals("1");
        this.orderVideo = data[2].equals("1");
        this.orderVibrate = data[3].equals("1");
        this.dealTurnStatus = data[4].equals("1");
        this.dealVideo = data[6].equals("1");
        this.dealVibrate = data[7].equals("1");
    }

    public void setFBS_OpenOTP(boolean FBS_OpenOTP) {
        this.FBS_OpenOTP = FBS_OpenOTP;
    }

    public void setMOVE_OLD_CATALBE_TO_NEW_CATABLE(boolean MOVE_OLD_CATALBE_TO_NEW_CATABLE) {
        this.MOVE_OLD_CATALBE_TO_NEW_CATABLE = MOVE_OLD_CATALBE_TO_NEW_CATABLE;
    }

    public void setSecuritiesAccountLength(int securitiesAccountLength) {
        this.securitiesAccountLength = securitiesAccountLength;
    }

    /**
     * Exports state two ways. The returned JSONObject gets one key per declared field, named
     * exactly as the field, so renaming a field changes its key. The tables and the TickInfoUtil
     * and Message objects go into a nested Bundle inside outState.
     */
    public JSONObject exportState(Bundle outState) {
        JSONObject rc = new JSONObject();
        // getDeclaredFields covers private and static fields too, in no guaranteed order. Static
        // ones are read with a null receiver.
        Field[] fields = ACCInfo.class.getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            Field f = fields[i];
            // An exception for one field is swallowed, that field is skipped, and the loop goes on
            // with the rest.
            try {
                if (Modifier.isStatic(f.getModifiers())) {
                    JsonFieldUtil.putField(f.get(null), f.getType(), rc, f.getName());
                } else {
                    // Instance fields are read from the static instance, not from this, so calling
                    // exportState on any object exports the shared object's values. If instance is
                    // null, Field.get throws NullPointerException, which the catch swallows, so
                    // every instance field is left out and only static ones remain.
                    JsonFieldUtil.putField(f.get(instance), f.getType(), rc, f.getName());
                }
            } catch (Exception e) {
            }
        }
        // The per-object tables here come from this, while accountsSaveSelect and
        // accountsSaveSelectOld are static and shared by every ACCInfo.
        Bundle bootstrapBundle = new Bundle();
        BundleUtil.putStringArrayTable(bootstrapBundle, "branch", this.branch);
        BundleUtil.putStringHashtable(bootstrapBundle, "ACCOUNTS_SAVE_SELECT", accountsSaveSelect);
        BundleUtil.putIntegerHashtable(bootstrapBundle, "ACCOUNTS_SAVE_SELECT_OLD", accountsSaveSelectOld);

        BundleUtil.putStringMatrix(bootstrapBundle, "securitiesBranchCity", this.securitiesBranchCity);
        BundleUtil.putStringArrayTable(bootstrapBundle, "securitiesBranchInfo", this.securitiesBranchInfo);
        BundleUtil.putStringHashtable(bootstrapBundle, "MapAuctionCode", this.MapAuctionCode);
        BundleUtil.putStringHashtable(bootstrapBundle, "AREA_CODE", this.areaList);
        BundleUtil.putStringHashtable(bootstrapBundle, "ACCOUNTS_SAVED_DATE", this.ACCOUNTS_SAVED_DATE);
        bootstrapBundle.putParcelable("TickInfoUtil", TickInfoUtil.getInstance());
        bootstrapBundle.putParcelable("Message", Message.getInstance());
        BundleUtil.putStringMap(bootstrapBundle, "FOIDTRAN", this.FOIDTRAN);
        // outState must not be null. The Bundle is stored under the class's simple name,
        // "ACCInfo", so renaming the class changes this key.
        outState.putBundle(ACCInfo.class.getSimpleName(), bootstrapBundle);
        return rc;
    }

    public int getCA_GENKEY_INPUT_MODE() {
        return this.CA_GENKEY_INPUT_MODE;
    }

    public boolean getEMORDER_ESTIMATE() {
        return this.EMORDER_ESTIMATE;
    }

    public String getKeyInAC() {
        return this.keyInAC;
    }

    public boolean getShowDayTradeInConfirm() {
        return this.ShowDayTradeInConfirm;
    }

    public boolean getNewAccountPopupWindow() {
        return newAccountPopupWindow;
    }

    public void setNewAccountPopupWindow(boolean newAccountPopupWindow) {
        this.newAccountPopupWindow = newAccountPopupWindow;
    }

    /**
     * Unlike setTradeFlagsFromString, this takes six packed entries at indices 0 to 5 with no
     * gaps, so the two layouts are not interchangeable. A shorter array throws partway through,
     * after the earlier flags have been set. A null entry throws NullPointerException.
     */
    public void setTradeFlags(String[] data) {
        this.orderTurnStatus = data[0].equals("1");
        this.orderVideo = data[1].equals("1");
        this.orderVibrate = data[2].equals("1");
        this.dealTurnStatus = data[3].equals("1");
        this.dealVideo = data[4].equals("1");
        this.dealVibrate = data[5].equals("1");
    }

    public void setFBS_robot_url(String FBS_robot_url) {
        this.FBS_robot_url = FBS_robot_url;
    }

    public void setMTK_GOORDER(boolean MTK_GOORDER) {
        this.MTK_GOORDER = MTK_GOORDER;
    }

    public void setSecuritiesBranchCity(String[][] securitiesBranchCity) {
        this.securitiesBranchCity = securitiesBranchCity;
    }

    public boolean getDontCheckCADate() {
        return this.dontCheckCADate;
    }

    public boolean getEMSTATE() {
        return this.EMSTATE;
    }

    public String getKeyInBID() {
        return this.keyInBID;
    }

    public boolean getIsShowDayTradeMsg() {
        return this.isShowDayTradeMsg;
    }

    public boolean getIsNewActiveMessage() {
        return this.isNewActiveMessage;
    }

    public void setActivity(Context activity) {
        this.activity = activity;
    }

    public void setFINGER_TOUCH(boolean FINGER_TOUCH) {
        this.FINGER_TOUCH = FINGER_TOUCH;
    }

    public void setMULTI_ACCOUNTS_MAX(int MULTI_ACCOUNTS_MAX) {
        this.MULTI_ACCOUNTS_MAX = MULTI_ACCOUNTS_MAX;
    }

    /**
     * The table is created on first use. Hashtable rejects a null key or a null value with
     * NullPointerException.
     */
    public void putSecuritiesBranchInfo(String key, String[][] obj) {
        if (securitiesBranchInfo == null) {
            securitiesBranchInfo = new Hashtable();
        }
        securitiesBranchInfo.put(key, obj);
    }

    public int getLASTMYVIEW() {
        return this.LASTMYVIEW;
    }

    public boolean getIsShowMsgBySymbol() {
        return this.isShowMsgBySymbol;
    }

    public boolean getNoHighlightOrderStockOrderButtons() {
        return noHighlightOrderStockOrderButtons;
    }

    public void setAreaList(Hashtable<String, String> areaList) {
        this.areaList = areaList;
    }

    public void setFOIDTRAN(Hashtable<String, String> tmpFOIDTRAN) {
        this.FOIDTRAN = tmpFOIDTRAN;
    }

    public void setMULTI_SECURITIES(boolean MULTI_SECURITIES) {
        this.MULTI_SECURITIES = MULTI_SECURITIES;
    }

    public void setSecuritiesName(String securitiesName) {
        this.securitiesName = securitiesName;
    }

    public String[] getACCOUNT_AUTO_REQUERY() {
        return this.ACCOUNT_AUTO_REQUERY;
    }

    public int getCA_KEY_SIZE() {
        return this.CA_KEY_SIZE;
    }

    public String[] getLOGIN_OPTION_DATA() {
        return this.LOGIN_OPTION_DATA;
    }

    public boolean getShowOneInformationSecurity() {
        return this.showOneInformationSecurity;
    }

    public boolean getOpenOddLotTrading() {
        return openOddLotTrading;
    }

    public void setAutoGetCA(boolean autoGetCA) {
        this.autoGetCA = autoGetCA;
    }

    public void setFO_POPULAR(boolean FO_POPULAR) {
        this.FO_POPULAR = FO_POPULAR;
    }

    public void setMtkGoList(String[] mtkGoList) {
        this.mtkGoList = mtkGoList;
    }

    public void setSendCostExplanationLog(boolean sendCostExplanationLog) {
        this.sendCostExplanationLog = sendCostExplanationLog;
    }

    public int getCA_PW_INPUT_TYPE() {
        return CA_PW_INPUT_TYPE;
    }

    public boolean getLOGIN_TRY_SHOW() {
        return this.LOGIN_TRY_SHOW;
    }

    public boolean getShow_withdraw_MSG() {
        return this.show_withdraw_MSG;
    }

    public boolean getOpenStockMatching() {
        return this.openStockMatching;
    }

    public void setAutoLogoutItem(String[] tmp) {
        this.autoLogoutItem = tmp;
    }

    public void setFO_STOP(boolean FO_STOP) {
        this.FO_STOP = FO_STOP;
    }

    /**
     * Turning isNEWCG on also forces isGenkeyMode on. Turning it off leaves isGenkeyMode as it
     * was, so this setter can never clear it.
     */
    public void setIsNEWCG(boolean isNEWCG) {
        this.isNEWCG = isNEWCG;
        if (this.isNEWCG) {
            this.isGenkeyMode = true;
        }
    }

    public void setShowAccName(boolean ShowAccName) {
        this.ShowAccName = ShowAccName;
    }

    public boolean getEnableFakeAppValidate() {
        return this.enableFakeAppValidate;
    }

    public String getLOGIN_TRY_URL() {
        return this.LOGIN_TRY_URL;
    }

    public String getSingleAC() {
        return this.singleAC;
    }

    public boolean getOrderTurnStatus() {
        return this.orderTurnStatus;
    }

    public void setAutoLogoutTime(long[] tmp) {
        this.autoLogoutTime = tmp;
    }

    public void setFO_ORDER_TOUCH(boolean FO_ORDER_TOUCH) {
        this.FO_ORDER_TOUCH = FO_ORDER_TOUCH;
    }

    public void setIsNEWCGNoGK(boolean isNEWCGNoGK) {
        this.isNEWCGNoGK = isNEWCGNoGK;
    }

    public void setShowBranchName(boolean ShowBranchName) {
        this.ShowBranchName = ShowBranchName;
    }

    public boolean getACTIVE_MSG_DEAL() {
        return this.ACTIVE_MSG_DEAL;
    }

    public boolean getCA_PW_LIMIT() {
        return this.CA_PW_LIMIT;
    }

    public int getLoginMode() {
        return this.loginMode;
    }

    public String getSingleBID() {
        return this.singleBID;
    }

    public boolean getOrderVibrate() {
        return this.orderVibrate;
    }

    public void setBranch(Hashtable<String, String[][]> branch) {
        this.branch = branch;
    }

    public void setFSCA_GENKEY_HASH(int FSCA_GENKEY_HASH) {
        this.FSCA_GENKEY_HASH = FSCA_GENKEY_HASH;
    }

    public void setShowConfirmViewSwitch(boolean showConfirmViewSwitch) {
        this.showConfirmViewSwitch = showConfirmViewSwitch;
    }

    public boolean getLoginOpenAPP() {
        return this.loginOpenAPP;
    }

    /**
     * Same as getGroupName(false).
     */
    public String getDefaultGroupName() {
        return getGroupName(false);
    }

    public boolean getOrderVideo() {
        return this.orderVideo;
    }

    public void setBIOMETRIC(boolean BIOMETRIC) {
        this.BIOMETRIC = BIOMETRIC;
    }

    /**
     * Any mode above zero sets isGenkeyMode. Zero or a negative mode leaves it unchanged, matching
     * setIsNEWCG, which also never clears it.
     */
    public void setFSCA_GENKEY_MODE(int FSCA_GENKEY_MODE) {
        this.FSCA_GENKEY_MODE = FSCA_GENKEY_MODE;
        if (this.FSCA_GENKEY_MODE > 0) {
            this.isGenkeyMode = true;
        }
    }

    public void setIsNewActiveMessage(boolean isNewActiveMessage) {
        this.isNewActiveMessage = isNewActiveMessage;
    }

    public void setShowDayTradeInConfirm(boolean ShowDayTradeInConfirm) {
        this.ShowDayTradeInConfirm = ShowDayTradeInConfirm;
    }

    public boolean getEnableRootDetect() {
        return this.enableRootDetect;
    }

    public int getLoginType() {
        return this.loginType;
    }

    public String getGroupName(UserInfo userInfo) {
        return UserGroup.getInstance().getGroupName(userInfo);
    }

    public boolean getPNUM() {
        return this.PNUM;
    }

    public void setBSMODE(String BSMODE) {
        this.BSMODE = BSMODE;
    }

    public void setFTIME(String FTIME) {
        this.FTIME = FTIME;
    }

    public void setNoHighlightOrderStockOrderButtons(boolean noHighlightOrderStockOrderButtons) {
        this.noHighlightOrderStockOrderButtons = noHighlightOrderStockOrderButtons;
    }

    public void setIsShowDayTradeMsg(boolean isShowDayTradeMsg) {
        this.isShowDayTradeMsg = isShowDayTradeMsg;
    }

    public boolean getEnableUsbDebugDetect() {
        return this.enableUsbDebugDetect;
    }

    public boolean getMultiAccountManage() {
        return this.multiAccountManage;
    }

    public String getGroupName(boolean isCAP) {
        return UserGroup.getInstance().getGroupName(isCAP);
    }

    public boolean getPWDMD5() {
        return this.PWDMD5;
    }

    public void setBTN_CADEL_STATE(boolean BTN_CADEL_STATE) {
        this.BTN_CADEL_STATE = BTN_CADEL_STATE;
    }

    public void setSHOW_FIRST_BUY_ALERT(boolean SHOW_FIRST_BUY_ALERT) {
        this.SHOW_FIRST_BUY_ALERT = SHOW_FIRST_BUY_ALERT;
    }

    public void setIsOPENCA(boolean isOPENCA) {
        this.isOPENCA = isOPENCA;
    }

    public void setIsShowMsgBySymbol(boolean isShowMsgBySymbol) {
        this.isShowMsgBySymbol = isShowMsgBySymbol;
    }

    public boolean getMultiAccountManage_CAP() {
        return this.multiAccountManage_CAP;
    }

    public String[] getTEMPDATA() {
        return this.TEMPDATA;
    }

    public boolean getPassMothed() {
        return this.PassMothed;
    }

    public void setBTN_CAPW_STATE(boolean BTN_CAPW_STATE) {
        this.BTN_CAPW_STATE = BTN_CAPW_STATE;
    }

    public void setIsFIRST_BUY(boolean isFIRST_BUY) {
        this.isFIRST_BUY = isFIRST_BUY;
    }

    public void setORDER_SETUP_ENABLE(String[] ORDER_SETUP_ENABLE) {
        this.ORDER_SETUP_ENABLE = ORDER_SETUP_ENABLE;
    }

    public void setShowOneInformationSecurity(boolean showOneInformationSecurity) {
        this.showOneInformationSecurity = showOneInformationSecurity;
    }

    /**
     * Returns null for an unknown key. A null key throws NullPointerException from Hashtable.
     */
    public String getAuctionCode(String key) {
        return this.MapAuctionCode.get(key);
    }

    public String getTPProdID() {
        return this.TPProdID;
    }

    public boolean getSAVEPW() {
        return this.SAVEPW;
    }

    public void setIsCAEX(boolean isCAEX) {
        this.isCAEX = isCAEX;
    }

    public void setSHOW_FIRST_SELL_ALERT(boolean SHOW_FIRST_SELL_ALERT) {
        this.SHOW_FIRST_SELL_ALERT = SHOW_FIRST_SELL_ALERT;
    }

    public void setORDER_SETUP_FLAG(boolean ORDER_SETUP_FLAG) {
        this.ORDER_SETUP_FLAG = ORDER_SETUP_FLAG;
    }

    public void setSimpleSN(String simpleSN) {
        this.simpleSN = simpleSN;
    }

    public String[] getMARGIN_TYPE_ENABLE() {
        return this.MARGIN_TYPE_ENABLE;
    }

    public String getTPUniqueID() {
        return this.TPUniqueID;
    }

    public boolean getIS_SHOW_ALERT_ROOT_MSG() {
        return this.IS_SHOW_ALERT_ROOT_MSG;
    }

    public void setCAPW(boolean CAPW) {
        this.CAPW = CAPW;
    }

    public void setIsFIRST_SELL(boolean isFIRST_SELL) {
        this.isFIRST_SELL = isFIRST_SELL;
    }

    /**
     * ORDER_SETUP_PARAM keeps the caller's array itself, so later writes to that array show
     * through. immutable_ORDER_SETUP_PARAM is a separate element-by-element copy that such writes
     * leave untouched. A null argument throws NullPointerException after ORDER_SETUP_PARAM is
     * already null, and the old copy stays in place.
     */
    public void setORDER_SETUP_PARAM(String[] ORDER_SETUP_PARAM) {
        int i;
        this.ORDER_SETUP_PARAM = ORDER_SETUP_PARAM;
        this.immutable_ORDER_SETUP_PARAM = new String[ORDER_SETUP_PARAM.length];
        for (i = 0; i < this.immutable_ORDER_SETUP_PARAM.length; i++) {
            this.immutable_ORDER_SETUP_PARAM[i] = ORDER_SETUP_PARAM[i];
        }
    }

    public void setSingleAC(String singleAC) {
        this.singleAC = singleAC;
    }

    public boolean getEnforceLoginType() {
        return this.enforceLoginType;
    }

    public String[] getMARGIN_TYPE_PARAM() {
        return this.MARGIN_TYPE_PARAM;
    }

    public boolean getTWCA() {
        return this.TWCA;
    }

    public boolean getSIGNFLAG() {
        return this.SIGNFLAG;
    }

    public void setCATYPE(String CATYPE) {
        this.CATYPE = CATYPE;
    }

    public void setIsFoOpenSmartorder(boolean isFoOpenSmartorder) {
        this.isFoOpenSmartorder = isFoOpenSmartorder;
    }

    public void setORDER_STOP_MARKETTYPE(String[] ORDER_STOP_MARKETTYPE) {
        this.ORDER_STOP_MARKETTYPE = ORDER_STOP_MARKETTYPE;
    }

    public void setSingleBID(String singleBID) {
        this.singleBID = singleBID;
    }

    public boolean getACTIVE_MSG_ORDER() {
        return this.ACTIVE_MSG_ORDER;
    }

    public int getMULTI_ACCOUNTS_MAX() {
        return this.MULTI_ACCOUNTS_MAX;
    }

    public boolean getTWGETCA() {
        return this.TWGETCA;
    }

    public boolean getSIGNSPACE() {
        return this.SIGNSPACE;
    }

    public void setCA_ACTIVE_MSG(boolean CA_ACTIVE_MSG) {
        this.CA_ACTIVE_MSG = CA_ACTIVE_MSG;
    }

    public void setIsFORCE_FIRST_SELL_FLAG(boolean isFORCE_FIRST_SELL_FLAG) {
        this.isFORCE_FIRST_SELL_FLAG = isFORCE_FIRST_SELL_FLAG;
    }

    public void setORDER_VOICE(boolean ORDER_VOICE) {
        this.ORDER_VOICE = ORDER_VOICE;
    }

    public void setIsSoOpenSmartorder(boolean isSoOpenSmartorder) {
        this.isSoOpenSmartorder = isSoOpenSmartorder;
    }

    public boolean getIsTW_GENKEY_ACCOUNT_HIDE() {
        return this.isTW_GENKEY_ACCOUNT_HIDE;
    }

    public boolean getSTOCK_EO_ORDER_BUTTONS() {
        return this.STOCK_EO_ORDER_BUTTONS;
    }

    public void setCA_BIRTHDAY(boolean CA_BIRTHDAY) {
        this.CA_BIRTHDAY = CA_BIRTHDAY;
    }

    public void setForwardFuncId(String forwardFuncId) {
        this.forwardFuncId = forwardFuncId;
    }

    public void setSubscribeAccount(String subscribeAccount) {
        this.subscribeAccount = subscribeAccount;
    }
}
