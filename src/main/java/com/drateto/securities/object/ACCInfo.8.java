package com.drateto.securities.object;
import android.os.Parcel;
import android.os.Parcelable;

import com.drateto.securities.utility.ParcelUtil;
import com.drateto.securities.utility.TickInfoUtil;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * Parcelable and Serializable carry different state. Java serialization skips static fields, so
 * goSaveMarketType and the static Hashtables travel only through writeToParcel.
 */
public class ACCInfo implements Serializable, Parcelable {

    /**
     * Static, so one value is shared by all instances. It is written into the parcel by
     * writeToParcel but skipped by Java serialization.
     */
    public static String goSaveMarketType;
    /**
     * 帳號對應戶名
     */
    public static Hashtable<String, String> accountNameMap = new Hashtable<String, String>();
    /**
     * Static Hashtable shared by all instances, like accountNameMap. Hashtable rejects null keys
     * and null values with NullPointerException.
     */
    public static Hashtable<String, String> accountBranchMap = new Hashtable<String, String>();
    /**
     * Static and shared. It is written into the parcel by writeToParcel together with
     * accountsSaveSelectOld.
     */
    public static Hashtable<String, String> accountsSaveSelect = new Hashtable<String, String>();
    /**
     * Values are Integer, unlike the String values of accountsSaveSelect, though both go through
     * ParcelUtil.writeHashtable.
     */
    public static Hashtable<String, Integer> accountsSaveSelectOld = new Hashtable<String, Integer>();
    private boolean NeedChackCA = true;
    /**
     * CA登入方式
     */
    private boolean PassMothed = true;

    private boolean enforceLoginType = false;
    /**
     * 選單上是否顯示回上一頁
     */
    private boolean menuBackButton = false;
    private int loginMode = -1;

    /**
     * 是否自動取得憑證
     */
    private boolean autoGetCA = false;

    private boolean canGetCA = true;
    private boolean TWCA = false;
    private boolean intoInputOrderMode = false;
    /**
     * 多帳號管理
     */
    private boolean multiAccountManage = false;
    private boolean orderTurnStatus = true;
    private boolean dealTurnStatus = true;
    /**
     * 開戶下載憑證
     */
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
    /**
     * 顯示帳號成本價
     */
    private boolean CostPrice = false;

    /**
     * 多証管理
     */
    private boolean MULTI_SECURITIES = false;
    private boolean securitySingle = true;
    /**
     * 記錄目前選取的View
     */
    private int LASTMYVIEW = 0;
    private String W9904 = "N";
    private String W9905 = "N";

    private boolean EMORDER_ESTIMATE = false;
    private boolean EMSTATE = false;

    private boolean SEC_OPTION = false;
    private boolean FO_STOP = false; // 期貨開放使用停損單

    /**
     * Written with writeInt in writeToParcel; 7 holds until something sets another length.
     */
    private int securitiesAccountLength = 7; // 證券帳號長度 (預設7碼)

    /**
     * 隱藏帳號
     */
    private boolean HIDEID = false;

    /**
     * 隱藏帳號次數
     */
    public int HIDEID_COUNT = 4;

    /**
     * 隱藏帳號時是否要將所有帳號一起清除
     */
    public boolean HIDEID_REMOVE_ALL = false;

    /**
     * 設定是否隱藏個資
     */
    private boolean HIDE_PERSONAL_ID = false;

    private boolean PW_KEY_LIMIT = true;

    /**
     * 密碼長度限制
     */
    private boolean PW_LIMIT = false;

    /**
     * Lower bound paired with PW_LIMIT_MAX; both are written with writeInt right after PW_LIMIT.
     */
    private int PW_LIMIT_MIN = 6;

    private int PW_LIMIT_MAX = 10;

    private boolean CA_PW_LIMIT = false;

    /**
     * Lower bound paired with CA_PW_LIMIT_MAX; both are written with writeInt right after
     * CA_PW_LIMIT.
     */
    private int CA_PW_LIMIT_MIN = 6;

    private int CA_PW_LIMIT_MAX = 10;

    private int CA_PW_INPUT_TYPE = 0;

    private boolean isMenuSecFun = false;
    private String inputUserID = "";

    private boolean isTendyInfo = false;
    private boolean isCAEX = false;

    private boolean isNEWCG = false;

    // 多帳號管理(分公司)
    private boolean multiAccountManage_CAP = false;

    private boolean isAccountManage = true;

    private boolean TWGETCA = true;


    private String CATYPE = "F";


    private boolean isOPENCA = false;

    private String MC_Defalut = "01";

    private String FTIME = "";

    private boolean CAPW = true;

    /**
     * Public and mutable, written with writeInt; 2 until changed.
     */
    public int AC_Mode = 2;

    private boolean PWDMD5 = false;

    /**
     * 期貨熱門商品
     */
    private boolean FO_POPULAR = false;

    private String ORDER_STYLE = "";

    private String RE_QUERY_FUNC = "";

    private boolean FO_ORDER_TOUCH = false;

    private boolean Login_7005 = false;
    /**
     * Public and mutable, written with writeInt right after the Login_7005 flag.
     */
    public int Login_7005_Mode = 0;

    private boolean EO_PUSH = false;

    private boolean CustomList_Show = false;

    private boolean Option_Short = false;

    private boolean PNUM = false;
    private boolean SIGNSPACE = true;

    /**
     * Starts as null rather than an empty string, so the parcel can carry null here.
     */
    private String keyInBID = null;

    private String keyInAC = null;

    private boolean TWCA_GENKEY = false;
    private boolean TWCA_REG = false;

    private boolean TWCA_SINGLE = false;

    private boolean SIGNFLAG = false;

    private boolean MAM_SINGLE = false;

    private boolean ESUN_MAM = false;

    // 登入頁是否要存取帳號資料
    private boolean SAVEPW = false;

    // 下單頁返回登入頁是否保留資料
    private boolean KEEP_ORDER = true;
    /**
     * CA簽入時是否需要接收主動回報直至簽入結束
     */
    private boolean CA_ACTIVE_MSG = true;

    // 語音下單人員名稱和電話號碼
    private String[] VOICE_ORDER_NAME = null;
    /**
     * Null until set, the same as VOICE_ORDER_NAME; both are written with writeStringArray.
     */
    private String[] VOICE_ORDER_TEL = null;

    private String[] LOGIN_OPTION_DATA = null;

    // 證券服務單位電話
    private String SERVICE_SETUP_TEL = "";

    private String URL_ORDER_TYPE = "";

    private String ORDER_SETUP_STATUS = "";
    private String ORDER_SETUP_MODE = "0";
    private boolean ORDER_SETUP_FLAG = true;

    private String APSOURCE = "";

    private String APID = "";

    private String APACCOUNT = "";
    /**
     * 儲存帳號順序
     */
    private boolean AC_SEQUENCE = false;
    /**
     * 委託、成交主動回報
     */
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

    //是否憑證需要交易密碼作為CA金鑰
    private boolean TWCA_GENKEY_LOGINPW = false;

    private String NEARBASE_URL = "";

    // 顯示新版技術線圖
    private boolean NEW_TECH_DIAGRAM = false;

    //密碼設定規則
    private String PW_RULE = "";

    private boolean TWCA_GENKEY_LOGINPW_BIRTHDAY = false;

    /**
     * Parcel keeps no field names or tags, only a sequence of values, so the reading side must
     * take these values back in exactly this order and with the matching read call for each write
     * call. Inserting, removing or reordering one write shifts every value after it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(TPProdID);
        dest.writeString(TPUniqueID);
        dest.writeString(simpleSN);
        dest.writeString(TPUniqueAccount);
        // accountNameMap is static, so every instance writes the same process-wide map as it
        // stands at the moment of writing, not state of its own.
        ParcelUtil.writeHashtable(dest, flags, accountNameMap);

        ParcelUtil.writeHashtable(dest, flags, accountBranchMap);

        // writeValue on a boolean boxes it and writes a type tag before the value, so it takes
        // more room than writeInt. Switching a field between writeValue and writeInt changes the
        // layout the reader sees.
        dest.writeValue(NeedChackCA);
        dest.writeValue(PassMothed);
        dest.writeValue(enforceLoginType);
        dest.writeValue(menuBackButton);
        // loginType and loginMode are plain ints written with writeInt, not writeValue, so the
        // reader must use readInt at these two positions.
        dest.writeInt(loginType);
        dest.writeInt(loginMode);
        dest.writeValue(autoGetCA);
        dest.writeValue(canGetCA);
        // flags is passed through so nested Parcelable elements get the same write flags as this
        // object.
        ParcelUtil.writeCollection(dest, flags, branch);

        dest.writeString(directoryName);
        dest.writeValue(TWCA);
        dest.writeValue(intoInputOrderMode);
        dest.writeValue(multiAccountManage);
        dest.writeValue(orderTurnStatus);
        dest.writeValue(orderVideo);
        dest.writeValue(orderVibrate);
        dest.writeValue(dealTurnStatus);
        dest.writeValue(dealVideo);
        dest.writeValue(dealVibrate);
        dest.writeValue(openGetCA);
        dest.writeValue(openStockInfo);

        dest.writeValue(isTPHttpsProtocol);

        // writeStringArray accepts null, and the reader gets null back at this position. Arrays
        // are read back with their written length.
        dest.writeStringArray(checkTelegram);

        // Like the String arrays, a null long array is allowed here and is read back as null.
        dest.writeLongArray(beforeSendTime);

        dest.writeLong(checkTelegramTime);

        dest.writeValue(relogin);

        dest.writeString(subscribeAccount);

        dest.writeString(VAR);
        dest.writeString(VARCOMM);
        dest.writeString(HTML);
        dest.writeString(BSMODE);
        dest.writeValue(SMFLAG);
        dest.writeValue(ACTIVE);
        dest.writeValue(OVERDAY);
        dest.writeValue(ShowBranchName);
        dest.writeValue(ShowAccName);
        dest.writeValue(CostPrice);
        dest.writeString(filename);
        dest.writeString(headername);
        dest.writeString(securitiesName);

        dest.writeValue(MULTI_SECURITIES);
        dest.writeValue(securitySingle);
        dest.writeInt(LASTMYVIEW);
        dest.writeString(W9904);
        dest.writeString(W9905);
        dest.writeString(clientIP);
        // The wire order follows this method, not the declaration order. EMSTATE is written before
        // EMORDER_ESTIMATE even though the fields are declared the other way round.
        dest.writeValue(EMSTATE);
        dest.writeValue(EMORDER_ESTIMATE);

        dest.writeValue(SEC_OPTION);
        dest.writeValue(FO_STOP);

        dest.writeInt(securitiesAccountLength);

        dest.writeValue(HIDEID);
        // HIDEID_COUNT is public and mutable; the value written is its current one, 4 until
        // changed.
        dest.writeInt(HIDEID_COUNT);
        dest.writeValue(HIDEID_REMOVE_ALL);
        dest.writeValue(HIDE_PERSONAL_ID);

        dest.writeValue(PW_KEY_LIMIT);

        dest.writeValue(PW_LIMIT);
        dest.writeInt(PW_LIMIT_MIN);
        dest.writeInt(PW_LIMIT_MAX);

        dest.writeValue(CA_PW_LIMIT);
        dest.writeInt(CA_PW_LIMIT_MIN);
        dest.writeInt(CA_PW_LIMIT_MAX);
        dest.writeInt(CA_PW_INPUT_TYPE);
        dest.writeStringArray(secFunCode);
        dest.writeString(secHeaderName);
        dest.writeValue(isMenuSecFun);
        dest.writeString(inputUserID);
        dest.writeValue(isTendyInfo);

        dest.writeValue(isCAEX);
        dest.writeValue(isNEWCG);

        dest.writeValue(multiAccountManage_CAP);
        dest.writeValue(isAccountManage);

        dest.writeValue(TWGETCA);

        dest.writeString(CATYPE);

        dest.writeValue(isOPENCA);
        dest.writeString(MC_Defalut);

        dest.writeString(FTIME);
        dest.writeValue(CAPW);
        dest.writeInt(AC_Mode);

        dest.writeValue(PWDMD5);

        dest.writeValue(FO_POPULAR);
        dest.writeString(ORDER_STYLE);

        dest.writeString(RE_QUERY_FUNC);
        dest.writeValue(FO_ORDER_TOUCH);

        dest.writeValue(Login_7005);
        dest.writeInt(Login_7005_Mode);
        dest.writeValue(EO_PUSH);
        dest.writeValue(CustomList_Show);
        dest.writeValue(Option_Short);

        dest.writeValue(PNUM);
        dest.writeValue(SIGNSPACE);

        // keyInBID and keyInAC start as null, and writeString accepts null. The reader must allow
        // null at these two positions.
        dest.writeString(keyInBID);
        dest.writeString(keyInAC);

        dest.writeValue(TWCA_GENKEY);
        dest.writeValue(TWCA_REG);

        dest.writeValue(TWCA_SINGLE);

        dest.writeValue(SIGNFLAG);
        dest.writeValue(MAM_SINGLE);
        dest.writeValue(ESUN_MAM);
        dest.writeStringArray(ORDER_SETUP_ENABLE);
        dest.writeStringArray(ORDER_SETUP_PARAM);
        dest.writeStringArray(immutable_ORDER_SETUP_PARAM);
        dest.writeStringArray(MARGIN_TYPE_ENABLE);
        dest.writeStringArray(MARGIN_TYPE_PARAM);

        dest.writeValue(SAVEPW);
        dest.writeValue(KEEP_ORDER);
        dest.writeValue(CA_ACTIVE_MSG);
        // VOICE_ORDER_NAME and VOICE_ORDER_TEL start as null, so null arrays are expected at these
        // positions as well.
        dest.writeStringArray(VOICE_ORDER_NAME);
        dest.writeStringArray(VOICE_ORDER_TEL);
        dest.writeStringArray(LOGIN_OPTION_DATA);
        dest.writeString(SERVICE_SETUP_TEL);
        dest.writeString(URL_ORDER_TYPE);
        dest.writeStringArray(URL_ORDER_DATA);
        dest.writeString(ORDER_SETUP_STATUS);
        dest.writeString(ORDER_SETUP_MODE);
        dest.writeValue(ORDER_SETUP_FLAG);
        dest.writeStringArray(HIDE_ACC_QUERY);
        dest.writeStringArray(ACCOUNT_AUTO_REQUERY);

        // Static like the maps written above. Both selection maps are written at this point in the
        // sequence, between ACCOUNT_AUTO_REQUERY and APSOURCE.
        ParcelUtil.writeHashtable(dest, flags, accountsSaveSelect);

        ParcelUtil.writeHashtable(dest, flags, accountsSaveSelectOld);

        dest.writeString(APSOURCE);
        dest.writeString(APID);
        dest.writeString(APACCOUNT);
        dest.writeStringArray(TEMPDATA);
        dest.writeValue(AC_SEQUENCE);
        dest.writeValue(ACTIVE_MSG_ORDER);
        dest.writeValue(ACTIVE_MSG_DEAL);
        dest.writeValue(WLS_INFO);
        dest.writeValue(SO_ORDER_FIVE_BS);
        dest.writeValue(FO_ORDER_FIVE_BS);
        dest.writeInt(CA_KEY_SIZE);
        dest.writeValue(LOGIN_CHECKCA);
        dest.writeValue(Account_TradeMenu);
        dest.writeValue(Future_Short);
        dest.writeValue(TWCA_SN_TRANS);
        dest.writeValue(TWCA_GENKEY_LOGINPW);

        dest.writeString(NEARBASE_URL);
        dest.writeValue(NEW_TECH_DIAGRAM);

        dest.writeStringArray(ACC_QUERY_SAVE);
        dest.writeValue(STOCK_HIDE_INPUT);
        dest.writeStringArray(ORDER_STOP_MARKETTYPE);
        dest.writeString(PW_RULE);
        dest.writeValue(CA_BIRTHDAY);
        dest.writeInt(CA_GENKEY_INPUT_MODE);
        dest.writeValue(isEOUseTPWD);
        dest.writeValue(BTN_CADEL_STATE);
        dest.writeValue(BTN_CAUPLOAD_STATE);
        dest.writeValue(BTN_CADOWNLOAD_STATE);

        dest.writeString(LOGIN_TRY_URL);
        dest.writeString(HNS_FC_URL);
        dest.writeString(HNS_ECounter_URL);
        dest.writeInt(FSCA_GENKEY_MODE);
        dest.writeInt(FSCA_GENKEY_HASH);
        dest.writeValue(LOGIN_TRY_SHOW);
        dest.writeValue(isOldCA);
        dest.writeValue(isShowDayTradeMsg);
        dest.writeValue(isShowMsgBySymbol);
        dest.writeValue(ShowDayTradeInConfirm);
        dest.writeString(DayTradeMsgInConfirm);
        dest.writeValue(Use_New_FSCA_DB);
        dest.writeValue(PRSInfo);
        dest.writeValue(isFIRST_SELL);
        dest.writeValue(isFORCE_FIRST_SELL_FLAG);
        dest.writeString(DayTradeFirstSellPic);
        dest.writeString(DayTradePic);
        dest.writeValue(DAY_TRADE_ANOTHER_TEXT);
        dest.writeValue(SHOW_FIRST_SELL_ALERT);

        dest.writeValue(loginOpenAPP);
        dest.writeValue(isNEWCGNoGK);
        dest.writeValue(isTW_GENKEY_ACCOUNT_HIDE);
        dest.writeValue(isGO_SAVE_TEMP);
        dest.writeInt(MULTI_ACCOUNTS_MAX);
        dest.writeValue(DELETE_OVER_MAX_ACCOUNTS);
        ParcelUtil.writeList(dest, securitiesBranchCity);
        ParcelUtil.writeCollection(dest,flags,securitiesBranchInfo);
        dest.writeValue(isCHTCA);
        dest.writeValue(isCHTCANOGK);
        dest.writeValue(checkOverseasConnectionWithAccount);
        dest.writeValue(hasOverseasAccounts);
        dest.writeString(overseasFuturesName);
        dest.writeString(accountOsfTabName);
        dest.writeString(singleBID);
        dest.writeString(singleAC);
        dest.writeString(phoneIP);
        dest.writeValue(isV3Map);
        dest.writeValue(subscription_caaply);
        dest.writeValue(isGenkeyMode);
        dest.writeValue(isTrimZero);
        dest.writeValue(isPwShow);
        dest.writeValue(isOrderPwShow);
        dest.writeValue(isORDER_PASSWORD_STATUS_CHANGE);
        dest.writeValue(isROC_CA_BIRTHDAY);
        dest.writeValue(isFSCAState);
        dest.writeValue(isLongTouchShowPw);
        // HIDE_PERSONAL_ID is written a second time here, after an earlier write further up. Each
        // occurrence takes its own slot, so the reader has to consume both; dropping either write
        // misaligns every later field.
        dest.writeValue(HIDE_PERSONAL_ID);
        dest.writeValue(use7003Name);
        dest.writeValue(isEstimateCost);
        // charge is written with writeDouble and MinCharge with writeInt, so the reader must use
        // readDouble then readInt.
        dest.writeDouble(charge);
        dest.writeInt(MinCharge);
        dest.writeIntArray(estimateSetting);
        dest.writeValue(forceCleanGOFault);
        dest.writeInt(getNewsCount);

        dest.writeValue(isCGIgnoreBase64);

        dest.writeString(productName);

        dest.writeString(CSKEY);
        dest.writeValue(showPersonalInfo);
        dest.writeValue(hideUnusePersonalList);
        dest.writeValue(isUpdateGenkeyBirthday);
        dest.writeValue(isFirst_ETF_limit);
        dest.writeValue(isMessageAddAccount);
        dest.writeValue(isTrail);
        dest.writeValue(isXOREncrypt);
        dest.writeValue(isActiveBackNew);
        dest.writeValue(isVoteDebug);
        dest.writeValue(isVoteWeb);
        dest.writeValue(isMergeOverseasFutureAndOptionList);
        dest.writeInt(preventFastClickInterval);
        dest.writeInt(notTradedClickItemName);
        dest.writeValue(isShowCustomList);
        dest.writeInt(dateShowMode);
        dest.writeValue(isShowSOTradeLoanInfo);
        dest.writeInt(FSCA_UPLOAD_PassLengthLimit);
        dest.writeValue(isAccountsToPersonalInfo);
        dest.writeValue(FINGER_TOUCH);
        dest.writeValue(ORDER_VOICE);
        dest.writeValue(MOVE_OLD_CATALBE_TO_NEW_CATABLE);
        dest.writeValue(STOCK_ORDER_BUTTONS);
        dest.writeValue(LOGIN_COMBINE_ACCOUNT_ID);
        ParcelUtil.writeHashtable(dest, flags, MapAuctionCode);
        ParcelUtil.writeHashtable(dest, flags, areaList);
        ParcelUtil.writeHashtable(dest, flags, ACCOUNTS_SAVED_DATE);
        dest.writeValue(isAccountSaveDatePeriod);
        dest.writeValue(LOGIN_PW_LIMIT);
        dest.writeInt(LOGIN_PW_LIMIT_MIN);
        dest.writeInt(LOGIN_PW_LIMIT_MAX);
        dest.writeValue(isW7006);
        dest.writeValue(FUNTINVEST_ENABLE);
        dest.writeValue(isPayExplain);
        dest.writeValue(isUSE_W9907_SYNC);
        dest.writeValue(isUSE_W9907_AUTOSYNC);
        dest.writeValue(is_ETF_Goup);
        dest.writeValue(SCREEN_ON);
        dest.writeValue(isShowMPMsg);
        dest.writeValue(isOnlyShowPersonalInfo);
        dest.writeString(CTY_ELECBILL_URL);
        dest.writeValue(isCTY_Token);
        dest.writeString(CTYTokenUrl);
        dest.writeValue(TWCA_GENKEY_LOGINPW_BIRTHDAY);
        dest.writeString(CTY_SignOnlineUrl);
        dest.writeString(CTY_EditProfileUrl);
        dest.writeString(CTY_OrderServiceUrl);
        // goSaveMarketType is static, so its current process-wide value is written, and it may be
        // null.
        dest.writeString(goSaveMarketType);
        dest.writeInt(WearCustomListMode);
        dest.writeString(ESUN_forgetMPUrl);
        dest.writeString(ESUN_NewsUrl);
        dest.writeValue(isFIRST_BUY);
        dest.writeValue(SHOW_FIRST_BUY_ALERT);
        dest.writeValue(ACTIVE_POP_MSG);
        dest.writeInt(ACTIVE_POP_MSG_DURATION);
        dest.writeValue(IS_SHOW_ALERT_ROOT_MSG);
        dest.writeInt(DEFAULT_AUTO_LOGOUT_INDEX);
        dest.writeStringArray(autoLogoutItem);
        dest.writeLongArray(autoLogoutTime);
        dest.writeValue(hasSellStockForRepayment);
        dest.writeString(urlcallappCode);
        dest.writeString(urlcallappPARAM);
        dest.writeValue(isCloundnotdownAfterEditorAdd);
        dest.writeValue(isFromEditorAdd);
        dest.writeValue(use7005Name);
        dest.writeValue(SALE_TEL_ORDER);
        dest.writeString(FBS_robot_url);
        dest.writeString(CHKCODE);
        dest.writeString(ServerCHKCODE);
        dest.writeValue(MatchWithCHKCODE);
        dest.writeValue(disableTelOrder);
        dest.writeLong(intoBGTime);
        dest.writeValue(intoBG);
        dest.writeValue(openAutoLogout);
        dest.writeValue(show_withdraw_MSG);
        dest.writeString(CaTypeForOrder);
        // writeParcelable records the class name before the object's contents, so the reading side
        // needs a class loader that can resolve TickInfoUtil. What is written is whatever
        // getInstance() returns at this moment.
        dest.writeParcelable(TickInfoUtil.getInstance(),flags);
        // Same as above. The reader needs a class loader that can resolve the class of
        // Message.getInstance().
        dest.writeParcelable(Message.getInstance(), flags);
        dest.writeValue(checkSubBrokerageAccount);

        dest.writeValue(needShowPriceText);
        dest.writeValue(needShowAlertText);
        dest.writeValue(isNewActiveMessage);
        dest.writeString(forwardFuncId);
        dest.writeValue(isUseCustomFonts);
        ParcelUtil.writeHashtable(dest, flags, FOIDTRAN);
        dest.writeValue(FO_ORDER_TOUCH_FUTURES);
        dest.writeValue(FO_ORDER_TOUCH_OPTION);
        dest.writeValue(STOCK_FO_FUTURE_ORDER_BUTTONS);
        dest.writeValue(STOCK_FO_OPTION_ORDER_BUTTONS);
        dest.writeValue(STOCK_EO_ORDER_BUTTONS);
        dest.writeValue(hideBirthday);
        dest.writeValue(showConfirmViewSwitch);
        dest.writeValue(openStockMatching);
        dest.writeValue(isUsingAccountsV2);
        dest.writeInt(HALF_TRANSPARENT_TIME);
        dest.writeInt(HALF_TRANSPARENT_TIME_DEAL);
        dest.writeValue(dontCheckCADate);
        dest.writeStringArray(dontConnectList);
        dest.writeStringArray(ipxMap);
        dest.writeValue(isLoginPwdExpired);
        dest.writeValue(enableFakeAppValidate);
        dest.writeValue(enableRootDetect);
        dest.writeValue(enableUsbDebugDetect);
        dest.writeValue(showOneInformationSecurity);
        dest.writeValue(newAccountPopupWindow);
        dest.writeValue(sendCostExplanationLog);

        dest.writeStringArray(mtkGoList);
        dest.writeStringArray(teleList);

        dest.writeString(multipleLoginBroker);

        dest.writeValue(isVIPconnect);
        dest.writeValue(enableVIP);
        dest.writeValue(muitiFinger);
        dest.writeValue(isSoOpenSmartorder);
        dest.writeValue(isFoOpenSmartorder);
        dest.writeValue(FBS_OpenOTP);
        dest.writeString(otpAuthNotesText);
        dest.writeString(otpAuthNotes2Text);
        dest.writeValue(HNS_OpenOTP);
        dest.writeValue(KZH_OTPHideEmailAccept);
        dest.writeString(passwordCenter);
        dest.writeValue(enableCustomDisplayAccName);
        dest.writeStringArray(customDisplayAccNameColors);
        dest.writeValue(disableOrderHint);
        dest.writeValue(noHighlightOrderStockOrderButtons);
        dest.writeInt(orderCountDownTime);
        dest.writeValue(BIOMETRIC);
        // timeInterval is the last value written. A field appended after it, with a matching read
        // appended at the end of the reading side, leaves all earlier positions unchanged.
        dest.writeInt(timeInterval);
    }
}
