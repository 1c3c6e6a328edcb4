/*
 * Keeps one process-wide set of broker, login, certificate and order-screen settings, created on
 * demand by getInstance and dropped by reset. Settings come in through loadFromBundle, through
 * loadFromJson paired with exportState, or through the private Parcel constructor. They go out
 * through toBundle, exportState and writeToParcel, and each inbound path must mirror its outbound
 * partner's keys or write order exactly. Next to the per-object fields sit static tables and
 * strings that every object shares, and the Bundle and Parcel loads overwrite several of them
 * along with the TickInfoUtil and Message state. The other members are accessors, a few of which
 * also switch on isGenkeyMode or copy a flag elsewhere.
 */
package com.drateto.securities.object;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import com.drateto.securities.phone.login.LoginMarker;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.List;
import android.os.Bundle;
import com.drateto.securities.utility.BundleUtil;
import com.drateto.securities.utility.TickInfoUtil;
import com.drateto.jni.NativeLoader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import org.json.JSONArray;
import org.json.JSONObject;
import com.drateto.securities.utility.JsonFieldUtil;
import com.drateto.securities.utility.ParcelUtil;

/**
 * Holds login-related settings and feature switches, mostly as plain fields with getters and
 * setters. Each field keeps the default given below until a setter changes it.
 * <p>
 * Holds account and login settings as one object, carried through Serializable, Parcelable and the
 * Bundle read in loadFromBundle. Most fields are flags and strings set from that Bundle. A few
 * fields are static and shared by all instances.
 * <p>
 * Account and login settings. loadFromJson fills the fields by reflection, and the shared instance
 * is held in the static field below.
 * <p>
 * Per-broker settings and feature flags for the trading screens. Unset flags keep the defaults
 * below: most start false, but canGetCA, securitySingle, Account_TradeMenu, STOCK_HIDE_INPUT and
 * checkOverseasConnectionWithAccount start true.
 * <p>
 * Holds one broker's account and trading settings. It is Serializable and Parcelable, and
 * toBundle() flattens every setting into a Bundle. The Bundle keys are the contract with whatever
 * reads them back.
 * <p>
 * Holds login, account and order settings as flags, strings, arrays and tables, and exports them
 * through exportState.
 * <p>
 * Parcelable and Serializable carry different state. Java serialization skips static fields, so
 * goSaveMarketType and the static Hashtables travel only through writeToParcel.
 * <p>
 * Accessors for account, login and order-button settings, and the constructor that
 * restores the object from a Parcel.
 */
public class ACCInfo implements Serializable, Parcelable {
	/**
	 * Java serialization compares this value when it reads a stream. A stream written with a
	 * different value fails with InvalidClassException, so change it only when older serialized
	 * forms should be refused.
	 */
	private static final long serialVersionUID = 4480091708441092086L;
    /**
     * The object that getInstance hands out and reset clears. loadFromJson and exportState read
     * and write non-static fields on this object rather than on the receiver of the call, so they
     * act on the shared object whichever instance they are called on. Objects that CREATOR builds
     * from a Parcel are never stored here.
     */
    private static ACCInfo instance = null;
	/**
	 * Static, so it lives outside every object. Neither toBundle nor writeToParcel carries it, and
	 * only the reflective pass in exportState and loadFromJson can see it.
	 */
	public static String sharedText;
	private boolean openFlagView;
	private List<Object> observers;
	private LoginMarker observer;
	private boolean pwdCenterStatus;
	/**
	 * Marked transient, so Java serialization skips the Context. toBundle and writeToParcel leave
	 * it out as well, so an object rebuilt from any of these forms has a null activity until
	 * setActivity is called again.
	 */
	private transient Context activity;
	private String changePassWordState;

	/**
     * 帳號對應戶名
     */
	public static Hashtable<String, String> accountNameMap = new Hashtable();
	/**
	 * This static table and accountNameMap above are written only by writeToParcel, right after
	 * the four TP strings. The Parcel constructor replaces both with freshly read tables, so
	 * unparceling any object changes them for the whole process. reset leaves both untouched, and
	 * toBundle does not carry either.
	 */
	public static Hashtable<String, String> accountBranchMap = new Hashtable();
	/**
	 * Shared selection table that toBundle, exportState and writeToParcel all carry, the first two
	 * under the key ACCOUNTS_SAVE_SELECT. loadFromBundle and loadFromJson swap in the incoming
	 * table only when it is non-null, while the Parcel constructor assigns whatever it reads.
	 * reset clears it in place, so code that holds a reference sees it emptied rather than
	 * replaced.
	 */
	public static Hashtable<String, String> accountsSaveSelect = new Hashtable();
	/**
	 * Integer-valued twin of accountsSaveSelect with the same lifecycle. It is written with
	 * putIntegerHashtable and read back with getIntegerTable, and the Parcel constructor reads it
	 * with Integer as the value class.
	 */
	public static Hashtable<String, Integer> accountsSaveSelectOld = new Hashtable();

	public static final Parcelable.Creator<ACCInfo> CREATOR = new Parcelable.Creator<ACCInfo>() {
		// createFromParcel is how the platform rebuilds an ACCInfo. It returns a fresh object
		// through the private Parcel constructor and never touches the shared instance, so
		// getInstance keeps returning whatever it held before.
		@Override
		public ACCInfo createFromParcel(Parcel parcel) {
			// Besides filling the new object, the Parcel constructor replaces static tables,
			// goSaveMarketType and the TickInfoUtil and Message instances, so unparceling has
			// effects across the whole process.
			return new ACCInfo(parcel);
		}

		// newArray only allocates the array; its slots stay null until the platform fills them.
		@Override
		public ACCInfo[] newArray(int size) {
			return new ACCInfo[size];
		}
	};

    /**
     * loadFromBundle reads this with the one-argument getBoolean, which returns false for a
     * missing key, so a bundle without NeedChackCA turns this default of true into false. Every
     * true-by-default flag read that way behaves the same, for example PassMothed, canGetCA,
     * orderTurnStatus and SIGNSPACE.
     */
    private boolean NeedChackCA = true; //是否需要憑證
	/**
     * CA登入方式
     */
	private boolean PassMothed = true;

	private boolean enforceLoginType = false;
	
	/**
     * 選單上是否顯示回上一頁
     */
	private boolean menuBackButton = false;

	/**
	 * -1 marks that no mode has been chosen. setLoginMode only moves it to 0 or 1, but
	 * loadFromBundle and the Parcel constructor copy any int as it is, and a bundle without the
	 * loginMode key yields 0.
	 */
	private int loginMode = -1;

    /**
     * 是否自動取得憑證
     */
    private boolean autoGetCA = false;  //開通主機憑證欄位為Y時：自動取憑證
    /**
     * True by default, yet loadFromBundle sets it false when the canGetCA key is absent.
     * getCanGetCA and setCanGetCA are its accessors.
     */
    private boolean canGetCA = true;    //開通主機憑證欄位為N時： 是否要顯示取憑證鈕(key)

	private boolean TWCA = false;

    private boolean intoInputOrderMode = false;    //是否進行取得行情狀態 (key)

    /**
     * 多帳號管理
     */
    private boolean multiAccountManage = false;                      //是否進入多帳號下單模式

	/**
	 * setTradeFlags and setTradeFlagsFromString set this flag together with orderVideo,
	 * orderVibrate, dealTurnStatus, dealVideo and dealVibrate. Each one is true only when its text
	 * is exactly 1.
	 */
	private boolean orderTurnStatus = true;
	private boolean dealTurnStatus = true;
	
    /**
     * 開戶下載憑證
     */
    private boolean openGetCA = false;    //是否開啟中介平台 (key)
	
    /**
     * loadFromBundle replaces this with getString, which returns null for a missing key, so getVar
     * can return null after a load despite the empty-string default. Every string field read with
     * the one-argument getString behaves the same way.
     */
    private String VAR = "";//中間平台後綴
    private String VARCOMM = ""; //中介平台特殊後綴字串
	private String HTML = "";
	
	private String BSMODE = "0";
	
	/**
	 * setSmFlag also writes the value into Properties.getInstance().smFlag. loadFromBundle, the
	 * Parcel constructor and loadFromJson assign this field directly and leave that copy as it
	 * was.
	 */
	private boolean SMFLAG = false;
	
	/**
	 * Not part of toBundle or loadFromBundle. Only setActive, the Parcel pair and the reflective
	 * JSON paths carry it, so a Bundle round trip leaves the receiving object's own value in
	 * place.
	 */
	private boolean ACTIVE = true;
	
	private boolean OVERDAY = false;

	private boolean ShowBranchName = false;
	
	private boolean ShowAccName = false;
	
    /**
     * 顯示帳號成本價
     */
    private boolean CostPrice = false; // 庫存查詢增加是否顯示購買成本(key)
	
	/**
     * 多証管理
     */
	private boolean MULTI_SECURITIES = false;
	
	private boolean MTK_GOORDER = false;
	/**
	 * getSecuritySingleFlag reports this as Y when true and N when false. Like the other
	 * true-by-default flags, a bundle without the securitySingle key turns it false.
	 */
	private boolean securitySingle = true;
	
	/**
     * 記錄目前選取的View
     */
	private int LASTMYVIEW = 0;
	
    /**
     * setTradeFlagOne writes this field. loadFromBundle leaves it null when the W9904 key is
     * missing, so getW9904 may return null after a load.
     */
    private String W9904 = "N"; //w9904,IP是否開放僅只能賣出切換欄位,Y:開放,N:不開放
	/**
	 * setTradeFlagTwo writes this field. It travels under the key W9905 in the Bundle and right
	 * after W9904 in the Parcel.
	 */
	private String W9905 = "N";
	
	private boolean EMORDER_ESTIMATE = false;
	
	private boolean EMSTATE = false;
	
	private boolean SEC_OPTION = false;

    private boolean FO_STOP = false;//期貨商停止服務
	
	/**
     * Defaults to 7 until loaded; a bundle without "securitiesAccountLength" sets it to 0.
     */
	// 證券帳號長度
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
	
    private boolean PW_KEY_LIMIT = true;    //手機登入密碼鍵盤檢查輸入內容(key)
	
    /**
     * 密碼長度限制
     */
    private boolean PW_LIMIT = false;    //手機登入密碼密碼有效期限(key)
	
    /**
     * Both bounds are read with the one-argument getInt, which yields 0 for a missing key, so a
     * bundle lacking PW_LIMIT_MIN or PW_LIMIT_MAX replaces 6 or 10 with 0.
     */
    private int PW_LIMIT_MIN = 6;    //手機登入密碼密碼須至少n碼(key)
	
    private int PW_LIMIT_MAX = 10;    //手機登入密碼密碼須至多n碼(key)
	
	private boolean CA_PW_LIMIT = false;
	/**
	 * Same rule as PW_LIMIT_MIN and PW_LIMIT_MAX: the one-argument getInt in loadFromBundle turns
	 * a missing key into 0, and the setters store whatever int they receive.
	 */
	private int CA_PW_LIMIT_MIN = 6;
	private int CA_PW_LIMIT_MAX = 10;
	private int CA_PW_INPUT_TYPE = 0;
	
	private boolean isMenuSecFun = false;
    private String inputUserID = ""; //使用者手機輸入身份證號用
	private boolean isTendyInfo = false;
	
	private boolean isCAEX = false;
	private boolean isNEWCG = false;
	
	//mutiple account
	// 多帳號管理(分公司)
	private boolean multiAccountManage_CAP = false;
	
	/**
	 * True by default; a bundle without the isAccountManage key turns it false, because it is read
	 * with the one-argument getBoolean.
	 */
	private boolean isAccountManage = true;
	private boolean TWGETCA = true;
	/**
	 * Defaults to F. setCATYPE and getCatype are its accessors, and a bundle without the CATYPE
	 * key leaves it null.
	 */
	private String  CATYPE  = "F";
	private boolean isOPENCA = false;
	private String MC_Defalut = "01";

	private String FTIME = "";
	private boolean CAPW = true;
	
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
	public int Login_7005_Mode = 0;
	private boolean EO_PUSH =false;
	
	private boolean CustomList_Show = false;
	private boolean Option_Short = false;
	private boolean PNUM = false;
	
	private boolean SIGNSPACE = true;
	
	private String keyInBID = null;
	private String keyInAC  = null;
	
	private boolean TWCA_GENKEY = false;
    private boolean TWCA_REG = false;    //登入頁面註冊功能(key)
    private boolean TWCA_SINGLE = false;    //UAT測試 單向 SSL(key)
   
	private boolean SIGNFLAG = false;
	
	private boolean MAM_SINGLE = false;
	private boolean ESUN_MAM = false;
	
	// 登入頁是否要存取帳號資料
	private boolean SAVEPW = false;
    // 下單頁返回登入頁是否保留資料
    private boolean KEEP_ORDER = true;    //委託中是否有未完成單子，才會顯示小窗格
    /**
     * CA簽入時是否需要接收主動回報直至簽入結束
     */
    private boolean CA_ACTIVE_MSG = true;    //CA是否核發成功
    /**
     * These arrays default to null and are written with putStringArray unchanged, so
     * getStringArray returns null until they are assigned.
     */
    // 語音下單人員名稱和電話號碼
    private String[] VOICE_ORDER_NAME = null;    //語音單 業務員名稱
    private String[] VOICE_ORDER_TEL = null;    //語音單 聯絡電話
	private String[] LOGIN_OPTION_DATA = null;
    // 證券服務單位電話
    private String SERVICE_SETUP_TEL = "";       // 客服電話
    private String URL_ORDER_TYPE = "";    //路由委託 預設幣別
    private String ORDER_SETUP_STATUS = "";    //委託線路切換 enabled
    private String ORDER_SETUP_MODE = "0";    //委託線路切換 mode
    private boolean ORDER_SETUP_FLAG = true;    //委託線路切換 flag
	public boolean USE_SUN_NEW_FIRST_LOGIN = false;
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
    
    /**
     * Starts at 1024. getCA_KEY_SIZE returns it, setCA_KEY_SIZE replaces it, and a bundle without
     * the CA_KEY_SIZE key gives 0.
     */
    private int CA_KEY_SIZE = 1024;
    
    private boolean LOGIN_CHECKCA = true;
    
    private boolean Account_TradeMenu = true;                        // 啟動交易項目對應設定
    private boolean Future_Short = true;
    
    // 3G- TWCA Setting -- S  //
    private boolean TWCA_SN_TRANS = false;
    
    //是否憑證需要交易密碼作為CA金鑰
    private boolean TWCA_GENKEY_LOGINPW = false;
    
    private boolean TWCA_GENKEY_LOGINPW_BIRTHDAY = false;
    
    // 3G- TWCA Setting -- E  //
    private String NEARBASE_URL = "";                // 鄰近查詢
    
    // 顯示新版技術線圖
    private boolean NEW_TECH_DIAGRAM = false;
    
    private String[] ACC_QUERY_SAVE = null;
    
    private boolean STOCK_HIDE_INPUT = true;
    
    private String[] ORDER_STOP_MARKETTYPE = null;
    
    //密碼設定規則
    private String PW_RULE = "";                     // 密碼規則
  	
  	private boolean CA_BIRTHDAY = false;
  	
  	private int CA_GENKEY_INPUT_MODE = 0;
  	
  	private boolean isEOUseTPWD = false;
  	
  	private boolean BTN_CADEL_STATE = false;
  	public boolean BTN_CAUPLOAD_STATE = false;
	public boolean BTN_CADOWNLOAD_STATE = false;
	
	private boolean BTN_CAPW_STATE = false;
	
	private String LOGIN_TRY_URL = "";
	
	
	private int FSCA_GENKEY_MODE = 0;
	
	private int FSCA_GENKEY_HASH = 0;
	
	private boolean LOGIN_TRY_SHOW = false;
	
	private boolean isOldCA = false;

	private boolean isShowDayTradeMsg = false;
	/**
	 * True by default and kept out of toBundle and loadFromBundle. Only the Parcel pair,
	 * setIsShowMsgBySymbol and the reflective JSON paths change it.
	 */
	private boolean isShowMsgBySymbol = true;
	private boolean ShowDayTradeInConfirm = false;
	private String  DayTradeMsgInConfirm = "";

	private boolean Use_New_FSCA_DB = false;

	private boolean FBSInfo = false;
	private boolean PRSInfo = false;

	private boolean isFIRST_SELL = false;

	private boolean isFIRST_BUY = false;
	private boolean isFORCE_FIRST_SELL_FLAG = false;
	/**
	 * loadFromBundle replaces both picture names with null when their keys are absent;
	 * setDayTradeFirstSellPic and setDayTradePic set them directly.
	 */
	private String  DayTradeFirstSellPic = "bsinst";
	private String  DayTradePic = "binst";
	private boolean DAY_TRADE_ANOTHER_TEXT = false;
	private boolean SHOW_FIRST_SELL_ALERT = true;
	private boolean SHOW_FIRST_BUY_ALERT = true;
	private boolean loginOpenAPP = false;
	private boolean isNEWCGNoGK = false;
	private boolean isTW_GENKEY_ACCOUNT_HIDE = false;
	private boolean isGO_SAVE_TEMP = false;
	
	private boolean isCHTCA = false;
	public boolean isCHTCANOGK = false;
	private boolean checkOverseasConnectionWithAccount = true;
	public boolean isV3Map = false;
	public boolean subscription_caaply = false;
	public boolean isGenkeyMode = false;
	
	public boolean isTrimZero = false;
	public boolean isPwShow = false;
	
	public boolean isOrderPwShow = false;
	public boolean use7003Name = false;
	public boolean use7005Name = false;
	public boolean isEstimateCost = false;
	/**
	 * Carried in the Bundle through putDouble and getDouble. getDouble without a fallback returns
	 * 0.0 for a missing key, so a bundle lacking charge clears this default.
	 */
	public double charge=0.001425;

	/**
	 * Carried under MinCharge in both the Bundle and the Parcel. A bundle without the key gives 0.
	 */
	public int MinCharge =20;
	
	/**
	 * Neither toBundle nor writeToParcel carries MinCharge50 or transferTax. A fresh object
	 * rebuilt from a Parcel keeps these initial values, and only direct assignment or the
	 * reflective JSON load changes them.
	 */
	public int MinCharge50=50;
	
	public double transferTax=0.003;
	public boolean LOGIN_PW_LIMIT = false;
	
	public int LOGIN_PW_LIMIT_MIN = 6;
	
	public int LOGIN_PW_LIMIT_MAX = 12;
	/**
	 * Eight zeros by default. loadFromBundle and the Parcel constructor replace the whole array,
	 * and getIntArray returns null when the estimateSetting key is missing, so readers cannot
	 * count on eight entries after a load.
	 */
	public int[] estimateSetting = new int[] {0, 0, 0, 0, 0, 0, 0, 0};
	public boolean forceCleanGOFault = false;
	public boolean isORDER_PASSWORD_STATUS_CHANGE = false;
	public boolean isROC_CA_BIRTHDAY = false;
	public boolean isFSCAState = false;
	public int getNewsCount = 100;
	public boolean isCGIgnoreBase64 = false;
	public boolean isLongTouchShowPw = false;
	public String productName = "";
	public String CSKEY = "";
	public boolean isORDER_SETUP_FLAG_new = false;
	public int TechDiagramSubChart = 2;
	public int TechDiagramHasFull = 0;
	public boolean hideUnusePersonalList = false;
	public boolean isOnlyShowPersonalInfo = false;
	public boolean showPersonalInfo = false;
	public boolean isUpdateGenkeyBirthday = false;

	public boolean isFirst_ETF_limit = false;

	/*
	 * What the stock order confirmation shows (loadFromJson fills them by these names): the order
	 * condition (ROD/IOC/FOK), ProductNote after the product of bit 0x80 of its status, the
	 * order notice and remark lines, the recommending broker of an emerging order and the cost line.
	 */
	private boolean ShowCondition = false;
	private boolean ShowConditionDetail = false;
	private boolean ShowProductNote = false;
	private String ProductNote = "";
	private boolean ShowOrderNotice = false;
	private boolean ShowOrderRemark = false;
	private boolean ShowRecommendBroker = false;
	private boolean ShowCostPrice = false;
	
	public boolean isMessageAddAccount = false;
	public boolean isActiveBackNew = false;
	/**
	 * Not in the Bundle. It survives only through writeToParcel, setPreventFastClickInterval and
	 * the JSON paths, and getPreventFastClickInterval returns it.
	 */
	private int preventFastClickInterval = 1000;

	private String orderVol = "";

	private int orderText_FKIND= 0;
	private int orderText_FSELECT= 0;
	public boolean isInSystem = false;
	public boolean isVoteDebug = false;
	public  int notTradedClickItemName = 0;
	public boolean isShowCustomList = true;

	public int dateShowMode = 0;

	public boolean isShowSOTradeLoanInfo = true;

	public int FSCA_UPLOAD_PassLengthLimit = 1;

	public boolean isAccountsToPersonalInfo = false;

	public String CTY_ELECBILL_URL = "";
	public boolean isCTY_Token = false;
	public String CTYTokenUrl = "";
	/**
	 * Begins as an empty table, so putAuctionCode and getAuctionCode work before any load.
	 * loadFromBundle and loadFromJson assign whatever BundleUtil.getStringTable returns for the
	 * MapAuctionCode key.
	 */
	private Hashtable<String, String> MapAuctionCode = new Hashtable<>();
	/**
	 * Maps an account key to a saved date string through putAccountSavedDate and
	 * getAccountSavedDate. It starts empty and is replaced whole by the Bundle, JSON and Parcel
	 * loads.
	 */
	private Hashtable<String, String> ACCOUNTS_SAVED_DATE = new Hashtable<>();
	private boolean isAccountSaveDatePeriod = false;
	public int goSearchMarketSelect = 0;
	public String goSearchItemText = "";

	public boolean FINGER_TOUCH = false;

	public boolean BIOMETRIC = false;

	private boolean ORDER_VOICE = true;

	private boolean SALE_TEL_ORDER = true;

	private boolean MOVE_OLD_CATALBE_TO_NEW_CATABLE = false;
	private boolean STOCK_ORDER_BUTTONS = false;
	private boolean multiAccountLoginProcess = false;

	private boolean LOGIN_COMBINE_ACCOUNT_ID = false;

	public boolean MatchWithCHKCODE = true;

	private int WearCustomListMode = 0;

	private boolean ACTIVE_POP_MSG=false;
	private int ACTIVE_POP_MSG_DURATION = 2500;

	private boolean IS_SHOW_ALERT_ROOT_MSG = false;
	
	/**
	 * Starts at -1. getDefaultAutoLogoutIndex returns it, and a bundle without the
	 * DEFAULT_AUTO_LOGOUT_INDEX key gives 0.
	 */
	private int DEFAULT_AUTO_LOGOUT_INDEX = -1;
	
	private String[] autoLogoutItem = null;
	
	private long[] autoLogoutTime = null;
	
	private long intoBGTime = 0;
	private boolean intoBG = false;
	private boolean openAutoLogout = false;
	public boolean isVoteWeb = true;

	private boolean hasSellStockForRepayment = false;
	
	private String HNS_FC_URL = "";
	
	private String HNS_ECounter_URL = "";
	
	private int ORDER_EDIT_SIZE = 16;
	
	private boolean show_withdraw_MSG = false;
	
	private boolean needShowAlertText = true;
	
	private boolean needShowPriceText = true;
	/**
	 * Null until setFOIDTRAN or a load fills it, so getFoidtran can return null. toBundle writes
	 * it with putIdTranslation and exportState with putStringMap, and both loads read it back with
	 * getStringTable.
	 */
	private Hashtable<String, String> FOIDTRAN = null;
	
	private boolean isNewActiveMessage = false;

	private boolean FO_ORDER_TOUCH_FUTURES = false;
	private boolean FO_ORDER_TOUCH_OPTION = false;
	private boolean isUseCustomFonts = false;
	private boolean showConfirmViewSwitch = false;
	private boolean openStockMatching = false;

	private boolean newAccountPopupWindow = true;
	public boolean isUsingAccountsV2 = false;

	/**
	 * loadFromBundle reads both durations with these same values as fallbacks, so a bundle without
	 * the keys keeps 5000 and 8000.
	 */
	private int HALF_TRANSPARENT_TIME = 5000;
	private int HALF_TRANSPARENT_TIME_DEAL = 8000;
	private boolean STOCK_FO_FUTURE_ORDER_BUTTONS = false;
	private boolean STOCK_FO_OPTION_ORDER_BUTTONS = false;
	private boolean STOCK_EO_ORDER_BUTTONS = false;
	private boolean STOCK_GO_ORDER_BUTTONS = false;

	public boolean accountListUseNewIcon = true;
	public boolean dontCheckCADate = false;

	private boolean isLoginPwdExpired = false;
	public boolean openOddLotTrading = true;

	private boolean isScreenshotSetting = true;

	private boolean isSoOpenSmartorder = false;
	private boolean isFoOpenSmartorder = false;

	private boolean isOpenWarning_US = false;
	
	private String FBS_LoginMode = "0";
	private boolean FBS_OpenOTP = true;

	private boolean HNS_OpenOTP = true;

	/**
	 * Declared as a boxed Boolean. loadFromJson matches only boolean.class, so it never sets this
	 * field. loadFromBundle and the Parcel constructor assign it a boxed boolean, and
	 * getKZH_OTPHideEmailAccept returns the boxed value.
	 */
	private Boolean KZH_OTPHideEmailAccept = true;
	private boolean enableCustomDisplayAccName = false;
	/**
	 * Six default colour strings. loadFromBundle replaces the array with getStringArray, which
	 * returns null when customDisplayAccNameColors is absent, so these defaults do not survive a
	 * bundle without that key.
	 */
	private String[] customDisplayAccNameColors = {"#ffffff", "#80ff80", "#80f2ff", "#ffDB80", "#ff80ca", "#d966ff"};
	/**
	 * loadFromBundle falls back to 1500 and 500 for these two, matching the declared defaults.
	 */
	private int orderCountDownTime = 1500;
	private int timeInterval = 500;
	/**
	 * Not initialised here; the constructor sets it false. It travels through writeToParcel and
	 * the Parcel constructor but not through the Bundle.
	 */
	public boolean isMergeOverseasFutureAndOptionList;

	public boolean isUSE_W9907_SYNC = false;
	public boolean isUSE_W9907_AUTOSYNC = false;
	public boolean checkSubBrokerageAccount = false;
    /**
     * The constructor starts both margin arrays empty, so their getters return non-null arrays
     * until a Bundle or Parcel load stores a null one.
     */
    private String[] MARGIN_TYPE_ENABLE;            // enabled margin types
	private String[] MARGIN_TYPE_PARAM;
	private String        TPProdID;
	private String        TPUniqueID;
	private String        simpleSN;
    public  String        TPUniqueAccount;
	/**
	 * isSpecialLoginType tests this value, and setLoginType stores any int without the 0/1 check
	 * that setLoginMode applies to loginMode.
	 */
	private int         loginType;
	/**
	 * Key to String matrix table, null until setBranch or a load assigns it, which is why
	 * getBranch checks for null. toBundle writes it with putBranchTable, exportState with
	 * putStringArrayTable and writeToParcel with writeCollection, and each is read back by its own
	 * partner.
	 */
	private Hashtable<String, String[][]> branch;
	private String directoryName;
	private boolean orderVideo;
	private boolean orderVibrate;
	private boolean dealVideo;
	private boolean dealVibrate;
	private boolean openStockInfo;
    private boolean isTPHttpsProtocol;
    private String[] checkTelegram;
    private long[]   beforeSendTime;
	private long checkTelegramTime;

	private boolean relogin;

	private String subscribeAccount;
	private String filename;
	private String headername;
    private String securitiesName;                      // 券商名稱
	private String clientIP;
	private String[] secFunCode;
	private String secHeaderName;
	private String[] ORDER_SETUP_ENABLE;
	private String[] ORDER_SETUP_PARAM;
	/**
	 * Holds a copy made by setORDER_SETUP_PARAM, so later writes into the caller's array reach
	 * ORDER_SETUP_PARAM but not this one. The Bundle and Parcel loads fill it from its own key or
	 * position, apart from ORDER_SETUP_PARAM.
	 */
	private String[] immutable_ORDER_SETUP_PARAM;
	private String[] URL_ORDER_DATA;
	private String[] HIDE_ACC_QUERY;
	private String[] ACCOUNT_AUTO_REQUERY;
	private String[] TEMPDATA;
	
	/**
	 * 0 until set or loaded; setMULTI_ACCOUNTS_MAX and getMULTI_ACCOUNTS_MAX are its accessors.
	 */
	private int MULTI_ACCOUNTS_MAX;
	/**是否删除已满*/
	private boolean DELETE_OVER_MAX_ACCOUNTS;
	private String[][] securitiesBranchCity;
	/**
	 * Public and possibly null. putSecuritiesBranchInfo creates the table on first use before it
	 * adds an entry.
	 */
	public Hashtable<String, String[][]> securitiesBranchInfo;
	private boolean hasOverseasAccounts;
	private String overseasFuturesName;
	private String accountOsfTabName;
	
	private String singleBID;
	private String singleAC;
	private String phoneIP;

	public boolean isTrail;
	/**
	 * isXOREncrypt picks the native path in encryptString and decryptString. enableXorEncrypt sets
	 * it and also loads the native library through NativeLoader.
	 */
	public boolean isXOREncrypt;
	
	/**
	 * Travels under the key AREA_CODE rather than its field name. Keep that key the same in
	 * toBundle, exportState, loadFromBundle and loadFromJson.
	 */
	private Hashtable<String, String> areaList;
	
	public boolean isW7006;

	/**
	 * Multi-broker login (MTK_BrokerLoginFrame): SHOW_LOADING shows the progress while a login is
	 * sent; CLEAR_SESSION clears the earlier trade session (users, server parameters) after a
	 * login, once REGISTER_CONFIRMED says the device's registration was confirmed.
	 */
	private boolean showLoading, clearSession, registerConfirmed;
	
	public boolean FUNTINVEST_ENABLE;

	public boolean isPayExplain;
	public boolean is_ETF_Goup = false;
	public boolean SCREEN_ON = false;
	public boolean isShowMPMsg = false;
	public String CTY_SignOnlineUrl;
	public String CTY_EditProfileUrl;
	public String CTY_OrderServiceUrl;

	public String ESUN_forgetMPUrl;
	public String ESUN_NewsUrl;
	private String urlcallappCode;
	private String urlcallappPARAM;
	private boolean isCloundnotdownAfterEditorAdd = false;

	private boolean isFromEditorAdd = false;

	private String FBS_robot_url;

	public String CHKCODE = null;
	public String ServerCHKCODE = null;
	
	private boolean disableTelOrder = false;

	private String CaTypeForOrder;
	private String forwardFuncId;
	private boolean hideBirthday = false;
	public String[] dontConnectList;
	private String[] ipxMap;
	private boolean enableFakeAppValidate = false;
	private boolean enableRootDetect = false, enableUsbDebugDetect = false;

	private boolean showOneInformationSecurity;

	private boolean sendCostExplanationLog;
	private String mtkGoList[];
	private String teleList[];
	
	public String multipleLoginBroker;
	
    private boolean isVIPconnect;// vip連線
    /**
     * isVIPConnectEnabled returns isVIPconnect only when enableVIP is true, so enableVIP gates the
     * other flag.
     */
    private boolean enableVIP;// vip連線

	private boolean muitiFinger = false;
	private String otpAuthNotesText;
	private String otpAuthNotes2Text;
	private String passwordCenter = "N";

	private boolean disableOrderHint;

	private boolean noHighlightOrderStockOrderButtons;

	
    /**
     * Feature switches the application sets once at start (DratetoApplication.onCreate).
     */
    private boolean tradeEnabled, quickOrderEnabled, orderConfirmEnabled, fastLoginEnabled;
    private boolean whitelistStockEnabled, addStockToTopByContract, stockTopSortEnabled, contractSortEnabled;
    private boolean oddLotOrderEnabled, oddLotQueryEnabled, pushEnabled, groupOrderEnabled, oddLotGuideEnabled;
    private int agreementMode;
    private String accountSystemFlag;

    /**
     * None of these switches, nor agreementMode and accountSystemFlag, appear in toBundle,
     * loadFromBundle, writeToParcel or the Parcel constructor. A Bundle load leaves them
     * untouched, and an object rebuilt from a Parcel starts with them at false, 0 or null; only
     * the reflective exportState and loadFromJson pass reaches them.
     */
    public void setTradeEnabled(boolean enabled) { tradeEnabled = enabled; }
    public void setQuickOrderEnabled(boolean enabled) { quickOrderEnabled = enabled; }
    public void setOrderConfirmEnabled(boolean enabled) { orderConfirmEnabled = enabled; }
    public void setFastLoginEnabled(boolean enabled) { fastLoginEnabled = enabled; }
    public void setWhitelistStockEnabled(boolean enabled) { whitelistStockEnabled = enabled; }
    public void setAddStockToTopByContract(boolean enabled) { addStockToTopByContract = enabled; }
    public void setStockTopSortEnabled(boolean enabled) { stockTopSortEnabled = enabled; }
    public void setContractSortEnabled(boolean enabled) { contractSortEnabled = enabled; }
    public void setAgreementMode(int mode) { agreementMode = mode; }
    public void setAccountSystemFlag(String flag) { accountSystemFlag = flag; }
    public void setOddLotOrderEnabled(boolean enabled) { oddLotOrderEnabled = enabled; }
    public void setOddLotQueryEnabled(boolean enabled) { oddLotQueryEnabled = enabled; }
    public void setPushEnabled(boolean enabled) { pushEnabled = enabled; }
    public void setGroupOrderEnabled(boolean enabled) { groupOrderEnabled = enabled; }
    public void setOddLotGuideEnabled(boolean enabled) { oddLotGuideEnabled = enabled; }

    /**
     * showName and showCountryKey are also absent from the Bundle and Parcel forms and live only
     * on the object whose setters were called.
     */
    private boolean showName, showCountryKey;

    /** Whether account pickers show the user's name after the account. */
    public boolean isShowName() { return showName; }
    public void setShowName(boolean show) { showName = show; }

    /** Whether account names use the country key in place of the branch. */
    public boolean isShowCountryKey() { return showCountryKey; }
    public void setShowCountryKey(boolean show) { showCountryKey = show; }

	/**
	 * Creates the shared object on first use. Because the method is synchronized, two threads
	 * racing on the first call get the same object. After reset the next call builds a new object,
	 * and that constructor also replaces settingTable and extraSettingTable.
	 */
	public static synchronized ACCInfo getInstance() {
		if (instance == null)
			instance = new ACCInfo();
		return instance;
	}

	/**
	 * Empties the two selection tables in place, so holders of those references see them empty,
	 * then drops the shared object. accountNameMap, accountBranchMap, goSaveMarketType and the
	 * setting tables keep their contents.
	 */
	public static void reset() {
		accountsSaveSelect.clear();
		accountsSaveSelectOld.clear();
		instance = null;
	}
	
	/**
	 * Looks the text up in the Message singleton. This overload and the two below are static, so
	 * they need no ACCInfo object.
	 */
	public static String getMessage(String id) {
		return Message.getInstance().getMessage(id);
	}

	/** The message under id with its %s filled with arg. */
	public static String getMessage(String id, String arg) {
		// A call with exactly one extra String binds to this overload rather than to the varargs
		// one, because Java prefers the fixed-arity method. getMessageWithArg does the filling.
		return Message.getInstance().getMessageWithArg(id, arg, "");
    }

	/** The message under id with its %s placeholders filled by args in order. */
	public static String getMessage(String id, String... args) {
		// Fetches the raw text first and formats it only when it contains %s. For example, text
		// Buy %s at %s with args 100 and 52.3 becomes Buy 100 at 52.3.
		String text = Message.getInstance().getMessage(id);
		// The (Object[]) cast passes args as the varargs array rather than as a single element.
		// Text without %s is returned as fetched, so a stray % in it never reaches String.format.
		// Text with more %s markers than args makes String.format throw
		// MissingFormatArgumentException.
		return text.contains("%s") ? String.format(text, (Object[]) args) : text;
	}

	public boolean isShowCondition() {
		return ShowCondition;
	}

	public boolean isShowConditionDetail() {
		return ShowConditionDetail;
	}

	public boolean isShowProductNote() {
		return ShowProductNote;
	}

	public String getProductNote() {
		return ProductNote;
	}

	public boolean isShowOrderNotice() {
		return ShowOrderNotice;
	}

	public boolean isShowOrderRemark() {
		return ShowOrderRemark;
	}

	public boolean isShowRecommendBroker() {
		return ShowRecommendBroker;
	}

	public boolean isShowCostPrice() {
		return ShowCostPrice;
	}

	public boolean isMuitiFinger() {
		return muitiFinger;
	}

	public String getUrlOrderType() {
		return URL_ORDER_TYPE;
	}

	public boolean isStockOrderButtons() {
		return STOCK_ORDER_BUTTONS;
	}

	public void setCaPwLimit(boolean caPwLimit) {
		CA_PW_LIMIT = caPwLimit;
	}

	public void setHideAccQuery(String[] hideAccQuery) {
		HIDE_ACC_QUERY = hideAccQuery;
	}

	public void setOpenStockMatching(boolean openStockMatching) {
		this.openStockMatching = openStockMatching;
	}

	public void setTWCA(boolean twca) {
		TWCA = twca;
	}

	public int getCaPwLimitMin() {
		return CA_PW_LIMIT_MIN;
	}

	public boolean isFingerTouch() {
		return FINGER_TOUCH;
	}

	public boolean isNewCg() {
		return isNEWCG;
	}

	public boolean isUseNewFsCaDb() {
		return Use_New_FSCA_DB;
	}

	public boolean isShowConfirmViewSwitch() {
		return showConfirmViewSwitch;
	}

	public void setCaPwLimitMax(int caPwLimitMax) {
		CA_PW_LIMIT_MAX = caPwLimitMax;
	}

	public void setHidePersonalId(boolean hidePersonalId) {
		HIDE_PERSONAL_ID = hidePersonalId;
	}

	public void setOrderCountDownTime(int orderCountDownTime) {
		this.orderCountDownTime = orderCountDownTime;
	}

	public void setTwcaGenkey(boolean twcaGenkey) {
		TWCA_GENKEY = twcaGenkey;
		// Turning TWCA_GENKEY on also turns isGenkeyMode on; turning it off leaves isGenkeyMode as
		// it was. setChtca, setIsNEWCG and setFSCA_GENKEY_MODE follow the same rule, so the mode
		// stays on once any of them has enabled it.
		if (twcaGenkey) {
			isGenkeyMode = true;
		}
	}

	public boolean isAcSequence() {
		return AC_SEQUENCE;
	}

	public boolean isChtca() {
		return isCHTCA;
	}

	public boolean isNewcgNoGk() {
		return isNEWCGNoGK;
	}

	public String getVar() {
		return VAR;
	}

	public boolean isTwcaGenkey() {
		return TWCA_GENKEY;
	}

	public void setCaPwLimitMin(int caPwLimitMin) {
		CA_PW_LIMIT_MIN = caPwLimitMin;
	}

	public void setHnsOpenOtp(boolean hnsOpenOtp) {
		HNS_OpenOTP = hnsOpenOtp;
	}

    /**
     * Returns null until setActivity is called, and again on any object rebuilt from a Bundle, a
     * Parcel or a serialized stream, since the field is transient and never written.
     */
    public Context getActivity() {
        return activity;
    }

    /**
     * Queues the text in the Message singleton through addMessage; sendMessageWithTitle below uses
     * putMessage with a title instead.
     */
    public void sendMessage(String message) {
        Message.getInstance().addMessage(message);
    }

    public void sendMessageWithTitle(String title, String message) {
        Message.getInstance().putMessage(title, message);
    }

    public void setObserver(LoginMarker observer) {
        this.observer = observer;
    }

    public String getApid() {
        return APID;
    }

    public void setPassMothed(boolean passMothed) {
        PassMothed = passMothed;
    }

    public void setOrderSetupStatus(String orderSetupStatus) {
        ORDER_SETUP_STATUS = orderSetupStatus;
    }

    public boolean isCostPrice() {
        return CostPrice;
    }

    public void setCostPrice(boolean costPrice) {
        CostPrice = costPrice;
    }

    public String getUrlcallappCode() {
        return urlcallappCode;
    }

    public String getUrlcallappParam() {
        return urlcallappPARAM;
    }

    public void setInputUserId(String inputUserId) {
        this.inputUserID = inputUserId;
    }

    public String getCaTypeForOrder() {
        return CaTypeForOrder;
    }

    public boolean isOpenCa() {

        return isOPENCA;

    }

    public String[] getVoiceOrderTel() {
        return VOICE_ORDER_TEL;
    }

    public String getApsource() {
        return APSOURCE;
    }

    public void setPnum(boolean pnum) {
        PNUM = pnum;
    }

    public String[] getOrderSetupEnable() {
        return ORDER_SETUP_ENABLE;
    }

    public String getW9904() {
        return W9904;
    }


    public void setPwdmd5(boolean pwdmd5) {
        PWDMD5 = pwdmd5;
    }

    public void setChtca(boolean isOpenChtca) {
        this.isCHTCA = isOpenChtca;
        // Same rule as setTwcaGenkey: enabling isCHTCA also enables isGenkeyMode, and disabling it
        // leaves the mode alone.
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
     * Static and shared by every object. toBundle and loadFromBundle carry it under the key
     * GOSaveMarketype, and writeToParcel and the Parcel constructor carry it at their matching
     * position; keep that exact key spelling on both Bundle sides.
     */
    public static String goSaveMarketType;

    /**
     * Returns the static goSaveMarketType, so every object reports the same value.
     */
    public String getSessionCode() {
        return goSaveMarketType;
    }

    public void setIsShowAlertRootMsg(boolean isOpen) {
        IS_SHOW_ALERT_ROOT_MSG = isOpen;
    }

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

    /** The broker takes stock orders at market price (trade parameter MARKET_PRICE_ORDER=Y). */
    public boolean isMarketPriceOrder() {
        // The literal sits on the left of equalsIgnoreCase, so a null parameter value yields false
        // instead of throwing, and both y and Y count as on.
        return "Y".equalsIgnoreCase(com.drateto.securities.utility.TPParameters.getInstance().get("MARKET_PRICE_ORDER"));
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
     * Hashtable rejects null keys and values, so a null key or code throws NullPointerException.
     */
    public void putAuctionCode(String key, String auctionCode) {
        this.MapAuctionCode.put(key, auctionCode);
    }

    /**
     * Returns null for an account with no saved date; a null account throws NullPointerException.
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
        // The field is read once into a local, so the null check and the lookup use the same table
        // even if setBranch replaces it in between.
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

    /** Whether the overseas-futures (IP*) sockets are connected after the TP login. */
    private boolean connectOSF = false;
    /** The overseas-futures accounts subscribed on those sockets; null when none are. */
    private java.util.List<String> osfAccountList;

    public boolean isConnectOSF() {
        return connectOSF;
    }

    public void setConnectOSF(boolean connectOSF) {
        this.connectOSF = connectOSF;
    }

    public void setOsfAccountList(java.util.List<String> osfAccountList) {
        this.osfAccountList = osfAccountList;
    }

    /** Order pages colour the account title with the account's colours (TradeHelper.getColorValue). */
    private boolean showAccountColor = false;

    public boolean isShowAccountColor() {
        return showAccountColor;
    }

    public void setShowAccountColor(boolean showAccountColor) {
        this.showAccountColor = showAccountColor;
    }

    public int getPwLimitMin() {
        return PW_LIMIT_MIN;
    }

    public boolean isEoUseTpwd() {
        return isEOUseTPWD;
    }

    /**
     * Copies settings back from a Bundle built by toBundle, one key per field. The one-argument
     * getters return false, 0, 0L, 0.0 or null for a missing key, so a partial bundle resets those
     * fields instead of keeping their defaults; only the later reads that pass a fallback keep
     * one. It also writes state beyond this object: goSaveMarketType, the selection tables when
     * present, and the TickInfoUtil and Message state.
     */
    public void loadFromBundle(Bundle bundle) {
        // Bundle lookups go by key, so the order of these reads matters only for readability and
        // any line can move. What matters is that each key string matches the one toBundle writes.
        TPProdID = bundle.getString("TPProdID");
        TPUniqueID = bundle.getString("TPUniqueID");
        simpleSN = bundle.getString("simpleSN");
        TPUniqueAccount = bundle.getString("TPUniqueAccount");
        NeedChackCA = bundle.getBoolean("NeedChackCA");
        PassMothed = bundle.getBoolean("PassMothed");
        enforceLoginType = bundle.getBoolean("enforceLoginType");
        menuBackButton = bundle.getBoolean("menuBackButton");
        // loginType and loginMode are copied without the 0/1 check that setLoginMode applies.
        loginType = bundle.getInt("loginType");
        loginMode = bundle.getInt("loginMode");
        autoGetCA = bundle.getBoolean("autoGetCA");
        canGetCA = bundle.getBoolean("canGetCA");
        // BundleUtil.getBranchInfo is the reader paired with putBranchTable in toBundle; both must
        // agree on how the String matrix table is flattened into the Bundle.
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
        // These three telegram-check values come back as a String array, a long array and a long.
        // The array getters return null and getLong returns 0 when the keys are missing.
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
        // The key is Immutable_ORDER_SETUP_PARAM with a capital I, as toBundle writes it. This
        // array is loaded on its own and not rebuilt from ORDER_SETUP_PARAM.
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
        // The two shared selection tables are replaced only when the bundle holds them, so a
        // bundle without those keys keeps the current tables for every object.
        Hashtable<String, String> hashtable = BundleUtil.getStringTable(bundle, "ACCOUNTS_SAVE_SELECT");
        if (hashtable != null) {
            accountsSaveSelect = hashtable;
        }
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
        // getBranchCity and getBranchInfo pair with putBranchCity and putBranchTable in toBundle.
        // The second result goes into a public field that putSecuritiesBranchInfo later extends.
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
        // Read under ProductName, not productName; toBundle uses the same capitalised key.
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
        // These three tables get exactly what BundleUtil.getStringTable returns, with no check on
        // the result; the AREA_CODE key fills areaList.
        MapAuctionCode = BundleUtil.getStringTable(bundle, "MapAuctionCode");
        areaList = BundleUtil.getStringTable(bundle, "AREA_CODE");
        ACCOUNTS_SAVED_DATE = BundleUtil.getStringTable(bundle, "ACCOUNTS_SAVED_DATE");
        isAccountSaveDatePeriod = bundle.getBoolean("isAccountSaveDatePeriod");
        LOGIN_PW_LIMIT = bundle.getBoolean("LOGIN_PW_LIMIT");
        LOGIN_PW_LIMIT_MIN = bundle.getInt("LOGIN_PW_LIMIT_MIN");
        LOGIN_PW_LIMIT_MAX = bundle.getInt("LOGIN_PW_LIMIT_MAX");
        isW7006 = bundle.getBoolean("isW7006");
        // The three multi-broker flags use upper-case keys that differ from the field names:
        // SHOW_LOADING, CLEAR_SESSION and REGISTER_CONFIRMED.
        showLoading = bundle.getBoolean("SHOW_LOADING");
        clearSession = bundle.getBoolean("CLEAR_SESSION");
        registerConfirmed = bundle.getBoolean("REGISTER_CONFIRMED");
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
        // This assignment hits the static field, so loading a bundle into any object changes
        // goSaveMarketType everywhere.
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
        // These keys drop the is prefix of the fields: CloundnotdownAfterEditorAdd and
        // FromEditorAdd.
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
        // Restores the TickInfoUtil and Message state from the Parcelables that toBundle stored
        // under these keys; these calls change state outside this object.
        TickInfoUtil.restoreState(bundle.getParcelable("TickInfoUtil"));
        Message.restoreState(bundle.getParcelable("Message"));
        // From here most reads pass a fallback equal to the field's declared default, so a bundle
        // missing these keys keeps those defaults instead of zeroing them.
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
        // The key is HIDE_BIRTHDAY while the field is hideBirthday.
        hideBirthday = bundle.getBoolean("HIDE_BIRTHDAY" , false);
        showConfirmViewSwitch = bundle.getBoolean("showConfirmViewSwitch" , false);
        openStockMatching = bundle.getBoolean("openStockMatching" , false);
        isUsingAccountsV2 = bundle.getBoolean("isUsingAccountsV2" , false);
        HALF_TRANSPARENT_TIME = bundle.getInt("HALF_TRANSPARENT_TIME" , 5000);
        HALF_TRANSPARENT_TIME_DEAL = bundle.getInt("HALF_TRANSPARENT_TIME_DEAL" , 8000);
        dontCheckCADate = bundle.getBoolean("dontCheckCADate" , false);
        // dontConnectList and ipxMap become null when their keys are missing.
        dontConnectList = bundle.getStringArray("dontConnectList");
        ipxMap = bundle.getStringArray("ipxMap");
        isLoginPwdExpired = bundle.getBoolean("isLoginPwdExpired",false);
        enableFakeAppValidate = bundle.getBoolean("enableFakeAppValidate" ,false);
        enableRootDetect = bundle.getBoolean("enableRootDetect" ,false);
        enableUsbDebugDetect = bundle.getBoolean("enableUsbDebugDetect" ,false);
        showOneInformationSecurity = bundle.getBoolean("showOneInformationSecurity" ,false);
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
        FBS_OpenOTP = bundle.getBoolean("FBS_OpenOTP" ,true);
        otpAuthNotesText = bundle.getString("otpAuthNotesText" ,"");
        otpAuthNotes2Text = bundle.getString("otpAuthNotes2Text" ,"");
        HNS_OpenOTP = bundle.getBoolean("HNS_OpenOTP" ,true);
        KZH_OTPHideEmailAccept = bundle.getBoolean("KZH_OTPHideEmailAccept" ,true);
        // passwordCenter is read without a fallback, so a missing key gives null rather than its
        // declared N.
        passwordCenter = bundle.getString("passwordCenter");
        enableCustomDisplayAccName = bundle.getBoolean("enableCustomDisplayAccName" ,false);
        customDisplayAccNameColors = bundle.getStringArray("customDisplayAccNameColors");
        disableOrderHint = bundle.getBoolean("disableOrderHint" ,false);
        noHighlightOrderStockOrderButtons = bundle.getBoolean("noHighlightOrderStockOrderButtons" ,false);
        // orderCountDownTime and timeInterval fall back to 1500 and 500, their declared defaults,
        // and BIOMETRIC falls back to false.
        orderCountDownTime = bundle.getInt("orderCountDownTime",1500);
        BIOMETRIC = bundle.getBoolean("BIOMETRIC", false);
        timeInterval = bundle.getInt("timeInterval", 500);
    }

    public void setDayTradePic(String dayTradePic) {
		DayTradePic = dayTradePic;
	}
	public void setKeyInAC(String keyInAC) {
		this.keyInAC = keyInAC;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}


	/**
	 * setTradeFlagOne writes W9904 and setTradeFlagTwo writes W9905.
	 */
	public void setTradeFlagOne(String tradeFlagOne) {
		W9904 = tradeFlagOne;
	}


	public boolean getDeleteOverMaxAccounts() {
		return DELETE_OVER_MAX_ACCOUNTS;
	}
	public boolean isGoSaveTemp() {
		return isGO_SAVE_TEMP;
	}
	public String getPwRule() {
		return PW_RULE;
	}
	public boolean isEnableCustomDisplayAccName() {
		return enableCustomDisplayAccName;
	}



	/** Sets fields from the JSON entries named like them, then restores the tables kept in the bundle. */
    @SuppressWarnings("rawtypes")
	public void loadFromJson(JSONObject jsonObj, Bundle bundle) {
        // Each field's type picks a branch, and each lookup sits in its own try, so a missing or
        // mistyped entry keeps that field's current value while the walk goes on. Types with no
        // branch here, such as long, a boxed Boolean or String[][], are never touched by this
        // loop; the tables among them come from the sub-bundle read after it.
        Class cls = ACCInfo.class;
        // getDeclaredFields lists every field of this class, private and static ones included but
        // not inherited ones, in no guaranteed order, so no field may rely on another being set
        // first.
        Field[] f = cls.getDeclaredFields();
        for (int i = 0; i < f.length; i++) {
            String fieldName = f[i].getName();
            Class<?> t = f[i].getType();
            // Array fields: String[], int[] and long[] are filled element by element, and any
            // other array type falls through unchanged.
            if(t.isArray()){
            	JSONArray jsonArray = null;
            	try {
            		// getJSONArray throws JSONException when the key is missing or is not an
            		// array, and the catch below keeps the field's current value.
            		jsonArray = jsonObj.getJSONArray(fieldName);
            		// setAccessible lets the reflective set reach private array fields.
            		f[i].setAccessible(true);
            		// An empty JSON array also keeps the current value instead of storing a
            		// zero-length array.
            		if (jsonArray != null && 
            				jsonArray.length() >0) {
            			f[i].setAccessible(true);
            			
            			if(t.getSimpleName().equals("String[]")){              		
            				String[] strArray = new String[jsonArray.length()];
            				for(int j=0; j< jsonArray.length(); j++){
            					strArray[j] = jsonArray.getString(j);
            				}             
            				// Static fields are set with a null target; non-static ones are set on
            				// the shared instance, not on the receiver of this call.
            				if(Modifier.isStatic(f[i].getModifiers())){
            					f[i].set(null, strArray);
            				}
            				else{
            					f[i].set(instance, strArray);
            				}           
            			}else if(t.getSimpleName().equals("int[]")){
            				
            				int[] intArray = new int[jsonArray.length()];
            				for(int j=0; j< jsonArray.length(); j++){
            					// getInt runs on each element. A non-numeric element throws before
            					// the set below, so the field keeps its old array.
            					intArray[j] = jsonArray.getInt(j);
            				}
            				if(Modifier.isStatic(f[i].getModifiers())){
            					f[i].set(null, intArray);
            				}
            				else{
            					f[i].set(instance, intArray);
            				}
            			}else if(t.getSimpleName().equals("long[]")){
            				
            				// Same pattern for long[]: the array is fully built before the single
            				// set, so a failure part-way leaves the field untouched.
            				long[] longArray = new long[jsonArray.length()];
            				for(int j=0; j< jsonArray.length(); j++){
            					longArray[j] = jsonArray.getLong(j);
            				}
            				if(Modifier.isStatic(f[i].getModifiers())){
            					f[i].set(null, longArray);
            				}
            				else{
            					f[i].set(instance, longArray);
            				}
            			}
            		}
            	} catch (Exception e) {
            		// field missing from the JSON or not settable: keep its current value
            	}
            }else{
            	// String fields take getString; a missing key throws JSONException, which the
            	// catch ignores.
            	if (t.equals(String.class)) {
            		try {
            			if(Modifier.isStatic(f[i].getModifiers())){
            				f[i].set(null, jsonObj.getString(fieldName));
            			}else{
            				f[i].set(instance, jsonObj.getString(fieldName));
            			}
            			
            		} catch (Exception e) {
            			// field missing from the JSON or not settable: keep its current value
            		}
            	} else if (t.equals(int.class)) {
            		// int fields go through setInt. A JSON value that getInt cannot turn into an
            		// int throws and is ignored.
            		try {
            			if(Modifier.isStatic(f[i].getModifiers())){
            				f[i].setInt(null, jsonObj.getInt(fieldName));
            			}else{
            				f[i].setInt(instance, jsonObj.getInt(fieldName));
            			}
            			
            		} catch (Exception e) {
            			// field missing from the JSON or not settable: keep its current value
            		}
            	} else if (t.equals(float.class)) {
            		// float fields are read as double and narrowed by the cast, so precision
            		// beyond float is lost.
            		try {
            			if(Modifier.isStatic(f[i].getModifiers())){
            				f[i].setFloat(null, (float)jsonObj.getDouble(fieldName));
            			}else{
            				f[i].setFloat(instance, (float)jsonObj.getDouble(fieldName));
            			}
            		} catch (Exception e) {
            			// field missing from the JSON or not settable: keep its current value
            		}
            	} else if (t.equals(double.class)) {
            		try {
            			if(Modifier.isStatic(f[i].getModifiers())){
            				f[i].setDouble(null, jsonObj.getDouble(fieldName));
            			}else{
            				f[i].setDouble(instance, jsonObj.getDouble(fieldName));
            			}
            		} catch (Exception e) {
            			// field missing from the JSON or not settable: keep its current value
            		}
            	} else if (t.equals(boolean.class)) {
            		// boolean fields use setBoolean with the result of getBoolean; a missing or
            		// non-boolean entry throws and is ignored.
            		try {
            			if(Modifier.isStatic(f[i].getModifiers())){
            				f[i].setBoolean(null, jsonObj.getBoolean(fieldName));
            			}else{
            				f[i].setBoolean(instance, jsonObj.getBoolean(fieldName));
            			}
            		} catch (Exception e) {
            			// field missing from the JSON or not settable: keep its current value
            		}
            	} else if (t.equals(Bundle.class)) {
            		// Bundle fields: each entry of the JSON object becomes a Bundle entry chosen
            		// by its runtime type. Integer, String and Boolean use the matching put, and a
            		// JSONArray becomes a String[] through getString on each element. Values of
            		// other types, such as Double, Long or nested objects, are dropped.
            		try {
            			JSONObject json = jsonObj.getJSONObject(fieldName);
            			Bundle parseBundle = new Bundle();
            			
						Iterator<String> keys = json.keys();
            			while(keys.hasNext()){
            				String key = keys.next();
            				Object value = json.get(key);
            				if(value instanceof Integer){
            					int intValue = (Integer)value;
            					parseBundle.putInt(key, intValue);
            				}else if(value instanceof String){
            					String strValue = (String)value;
            					parseBundle.putString(key, strValue);
            				}else if(value instanceof Boolean){
            					boolean boolValue = (Boolean)value; 
            					parseBundle.putBoolean(key, boolValue);
            				}else if(value instanceof JSONArray){
            					JSONArray array = (JSONArray)value;
            					String[] strArr = new String[array.length()];
            					for(int j=0; j<array.length();j++){
            						strArr[j] = array.getString(j);
            					}
            					parseBundle.putStringArray(key, strArr);
            					
            					if(Modifier.isStatic(f[i].getModifiers())){
                    				f[i].set(null, parseBundle);
                    			}else{
                    				f[i].set(instance, parseBundle);
                    			}
            				}
            			}    			
            		} catch (Exception e) {
            			// field missing from the JSON or not settable: keep its current value
            		}
            	}else if (t.equals(Hashtable.class)) {
            		// Hashtable fields: the first value's type decides. When it is a String, the
            		// whole object becomes a String-to-String table, and any later non-String
            		// value fails the cast, so the field keeps its old value. An empty object or a
            		// non-String first value also leaves the field alone, so Integer-valued tables
            		// such as accountsSaveSelectOld come only from the sub-bundle below.
            		try {
            			JSONObject table = jsonObj.getJSONObject(fieldName);
						Iterator<String> keys = table.keys();
            			if(keys.hasNext()){
            				String key = keys.next();
            				Object value = table.get(key);
            				if(value instanceof String){
            					String strValue = (String)value;
            					Hashtable<String, String> parseHashtable = new Hashtable<String,String>();
            					
            					parseHashtable.put(key, strValue);
            					while(keys.hasNext()){
            						String str = keys.next();
            						parseHashtable.put(str, (String)table.get(str));
            					}
            					// Setting with a target object also works for static tables,
            					// because reflection ignores the target for static fields.
            					f[i].set(instance, parseHashtable);
            				}
            			}
            		} catch (Exception e) {
            			// field missing from the JSON or not settable: keep its current value
            		}
            	}else if (t.equals(HashMap.class)) {
            		// HashMap fields follow the same first-value rule and all-or-nothing cast as
            		// the Hashtable branch.
            		try {		         	
            			JSONObject table = jsonObj.getJSONObject(fieldName);
						Iterator<String> keys = table.keys();
            			if(keys.hasNext()){
            				String key = keys.next();
            				Object value = table.get(key);
            				if(value instanceof String){
            					String strValue = (String)value;
            					HashMap<String, String> parseHashtable = new HashMap<String,String>();
            					
            					parseHashtable.put(key, strValue);
            					while(keys.hasNext()){
            						String str = keys.next();
            						parseHashtable.put(str, (String)table.get(str));
            					}
            					f[i].set(instance, parseHashtable);
            				}
            			}
            		} catch (Exception e) {
            			// field missing from the JSON or not settable: keep its current value
            		}
            	}else if (t.equals(LinkedHashMap.class)) {
            		// LinkedHashMap fields keep the entries in the order the JSON object's keys
            		// iterator returns them.
            		try {		         	
            			JSONObject table = jsonObj.getJSONObject(fieldName);
						Iterator<String> keys = table.keys();
            			if(keys.hasNext()){
            				String key = keys.next();
            				Object value = table.get(key);
            				if(value instanceof String){
            					String strValue = (String)value;
            					LinkedHashMap<String, String> parseHashtable = new LinkedHashMap<String,String>();
            					
            					parseHashtable.put(key, strValue);
            					while(keys.hasNext()){
            						String str = keys.next();
            						parseHashtable.put(str, (String)table.get(str));
            					}
            					f[i].set(instance, parseHashtable);
            				}
            			}
            		} catch (Exception e) {
            			// field missing from the JSON or not settable: keep its current value
            		}
            	}
            
            }
          
            
        }

        // Reads the sub-bundle that exportState stored under the class's simple name, ACCInfo. The
        // tables and nested Parcelables that the JSON form cannot hold come back from it.
        Bundle b = bundle.getBundle(ACCInfo.class.getSimpleName());
        	
        // getStringMatrixTable pairs with putStringArrayTable in exportState, which is a different
        // pair from the putBranchTable and getBranchInfo used by toBundle and loadFromBundle.
        branch = BundleUtil.getStringMatrixTable(b, "branch");
        	
        // As in loadFromBundle, the shared selection tables are replaced only when the sub-bundle
        // holds them.
        Hashtable<String, String> tmp_hashtable = BundleUtil.getStringTable(b, "ACCOUNTS_SAVE_SELECT");
        if(tmp_hashtable != null){
        	accountsSaveSelect = tmp_hashtable;
        }
        Hashtable<String, Integer> tmp_old_hashtable = BundleUtil.getIntegerTable(b, "ACCOUNTS_SAVE_SELECT_OLD");
        if(tmp_old_hashtable != null){
        	accountsSaveSelectOld = tmp_old_hashtable;
        }
        	
        // securitiesBranchCity is a String[][], which the JSON loop skips, so on this path this is
        // its only source.
        securitiesBranchCity = BundleUtil.getStringMatrix(b, "securitiesBranchCity");
        securitiesBranchInfo = BundleUtil.getStringMatrixTable(b, "securitiesBranchInfo");
        	
        MapAuctionCode = BundleUtil.getStringTable(b, "MapAuctionCode");
        areaList = BundleUtil.getStringTable(b, "AREA_CODE");

        ACCOUNTS_SAVED_DATE = BundleUtil.getStringTable(b, "ACCOUNTS_SAVED_DATE");
        // restoreFromParcelable is the JSON-path counterpart of the restoreState calls in
        // loadFromBundle; both rebuild the TickInfoUtil and Message state from the stored
        // Parcelables.
        TickInfoUtil.restoreFromParcelable(b.getParcelable("TickInfoUtil"));
        Message.restoreFromParcelable(b.getParcelable("Message"));
        // FOIDTRAN was stored by exportState with putStringMap and is read back as a Hashtable by
        // getStringTable.
        FOIDTRAN = BundleUtil.getStringTable(b, "FOIDTRAN");
	}
	public void setDisableOrderHint(boolean disableOrderHint) {
		this.disableOrderHint = disableOrderHint;
	}
	public void setKeyInBID(String keyInBID) {
		this.keyInBID = keyInBID;
	}

	public void setPwdCenterStatus(boolean pwdCenterStatus) {
		this.pwdCenterStatus = pwdCenterStatus;
	}
	
	public void setTradeFlagTwo(String tradeFlagTwo) {
		W9905 = tradeFlagTwo;
	}
	public String getBsmode() {
		return BSMODE;
	}
    public boolean isDayTradeAnotherText() {
		return DAY_TRADE_ANOTHER_TEXT ;
	}

    public int getHalfTransparentTime() {
		return HALF_TRANSPARENT_TIME;
	}
	
	public String getPasswordCenter() {
		return passwordCenter;
	}
	
	public boolean isFoPopular() {
		return FO_POPULAR;
	}
	public void setAccountAutoRequery(String[] ACCOUNT_AUTO_REQUERY) {
		this.ACCOUNT_AUTO_REQUERY = ACCOUNT_AUTO_REQUERY;
	}
	
	public void setDontConnectList(String[] dontConnectList) {
		this.dontConnectList = dontConnectList;
	}
	
	public void setLoginCombineAccountId(boolean LOGIN_COMBINE_ACCOUNT_ID) {
		this.LOGIN_COMBINE_ACCOUNT_ID = LOGIN_COMBINE_ACCOUNT_ID;
	}
	
	
	public void setReQueryFunc(String reQueryFunc) {
		this.RE_QUERY_FUNC = reQueryFunc;
	}
	public void setOpenWarningUs(boolean isOpenWarningUs) {
		isOpenWarning_US = isOpenWarningUs;
	}
	
	public boolean isBtnCadelState() {
		return BTN_CADEL_STATE;
	}
	
	public int getHalfTransparentTimeDeal() {
		return HALF_TRANSPARENT_TIME_DEAL;
	}

	public String getPhoneIp() {
		return phoneIP;
	}
	
	public boolean isFoOrderTouch() {
		return FO_ORDER_TOUCH;
	}
    public void setAccQuerySave(String[] aCC_QUERY_SAVE) {
		ACC_QUERY_SAVE = aCC_QUERY_SAVE;
	}
	
	public void setEmorderEstimate(boolean eMORDER_ESTIMATE) {
		EMORDER_ESTIMATE = eMORDER_ESTIMATE;
	}
	public void setLoginOptionData(String[] lOGIN_OPTION_DATA) {
		LOGIN_OPTION_DATA = lOGIN_OPTION_DATA;
	}
    public void setRelogin(boolean relogin) {
        this.relogin = relogin;
    }

    /**
     * Sets the flag first and then loads the native library through NativeLoader, the same class
     * whose encode and decode calls encryptString and decryptString make.
     */
    public void enableXorEncrypt(Context context) {
    	isXOREncrypt = true;
    	NativeLoader.loadNativeLibrary(context);
    }
	public boolean isBtnCapwState() {
		return BTN_CAPW_STATE;
	}

	public boolean isHideId() {
		return HIDEID;
	}

	public int getPreventFastClickInterval() {
		return preventFastClickInterval;
	}

	public boolean isFoOrderTouchFutures() {
		return FO_ORDER_TOUCH_FUTURES;
	}
	public void setActive(boolean aCTIVE) {
		ACTIVE = aCTIVE;
	}

	public void setEmstate(boolean eMState){
        EMSTATE = eMState;
    }
	public void setLoginTryShow(boolean lOGIN_TRY_SHOW) {
		LOGIN_TRY_SHOW = lOGIN_TRY_SHOW;
	}
	public void setSavePw(boolean sAVEPW) {
		SAVEPW = sAVEPW;
	}
	public void setMcDefalut(String mC_Defalut) {
		MC_Defalut = mC_Defalut;
	}

	public boolean isCaex() {
		return isCAEX;
	}

	public String[] getHideAccQuery() {
		return HIDE_ACC_QUERY;
	}
	
	public String getProductName() {
		return productName;
	}

	public boolean isFoOrderTouchOption() {
		return FO_ORDER_TOUCH_OPTION;
	}
	public void setActiveMsgDeal(boolean aCTIVE_MSG_DEAL) {
		ACTIVE_MSG_DEAL = aCTIVE_MSG_DEAL;
	}
	public void setEoUseTpwd(boolean isEOUseTPWD) {
		this.isEOUseTPWD = isEOUseTPWD;
	}
	public void setLoginTryUrl(String lOGIN_TRY_URL) {
		LOGIN_TRY_URL = lOGIN_TRY_URL;
	}
	public void setSecOption(boolean sEC_OPTION) {
		SEC_OPTION = sEC_OPTION;
	}

	public void setUrlcallappCode(String code) {
		this.urlcallappCode = code;
	}
	public boolean isHidePersonalId() {
		return HIDE_PERSONAL_ID;
	}

	public String getReQueryFunc() {
		return RE_QUERY_FUNC;
	}

	public boolean isFutureShort() {
		return Future_Short;
	}

	public void setActiveMsgOrder(boolean aCTIVE_MSG_ORDER) {
		ACTIVE_MSG_ORDER = aCTIVE_MSG_ORDER;

	}

	public void setEsunMam(boolean eSUN_MAM) {
		ESUN_MAM = eSUN_MAM;
	}

	/**
	 * Only login modes 0 and 1 are accepted; other values are ignored.
	 */
	public void setLoginMode(int loginMode) {
		// For example, setLoginMode(2) leaves an earlier 1 in place, and the starting -1 remains
		// until 0 or 1 is passed.
		if (loginMode == 0 || loginMode == 1) {
			this.loginMode = loginMode;
		}
	}

	public void setServiceSetupTel(String serviceTel) {
		this.SERVICE_SETUP_TEL = serviceTel;
		
	}

	public void setUrlcallappParam(String param) {
		this.urlcallappPARAM = param;
	}

	public boolean isCapw() {
		return CAPW;
	}
	public boolean isHideBirthday() {
		return hideBirthday;
	}
	public boolean isSaleTelOrder() {
		return SALE_TEL_ORDER;
	}
	public boolean isLoginCombineAccountId() {
		return LOGIN_COMBINE_ACCOUNT_ID;
	}

	
	public void setActivePopMsg(boolean aCTIVE_POP_MSG) {
		ACTIVE_POP_MSG = aCTIVE_POP_MSG;
	}
    public void setEsunNewsUrl(String url) {
        ESUN_NewsUrl = url;
    }

	public void setLoginOpenApp(boolean loginOpenAPP) {
		this.loginOpenAPP = loginOpenAPP;
	}


	public void setSignSpace(boolean sIGNSPACE) {
		SIGNSPACE = sIGNSPACE;
	}

	
	/**
	 * With isXOREncrypt off, the input comes back unchanged, null included. With it on, the
	 * string's bytes in the platform default charset go to decodeBlockWithMode with a null second
	 * argument and 0, and new String rebuilds the result in the same charset; a null input then
	 * throws NullPointerException at getBytes.
	 */
	public String decryptString(String string) {
		if (isXOREncrypt) {
			byte[] ret = NativeLoader.decodeBlockWithMode(string.getBytes(),
					null, 0);
			return new String(ret);
		} else {
			return string;
		}
	}
	
	public String getDayTradeFirstSellPic() {
		return DayTradeFirstSellPic ;
	}
	
	public String[] getImmutableOrderSetupParam() {
		return immutable_ORDER_SETUP_PARAM ;
	}
	
	public boolean isSecOption() {
		return SEC_OPTION;
	}
	
	public boolean isSpecialLoginType() {
		// True only for login types 5, 6, 8, 9, 10 and 13; for example, type 7 or the unset 0
		// gives false.
		return loginType == 5 || loginType == 6 || loginType == 8 || loginType == 10 
				|| loginType == 9 || loginType == 13;
	}

	
	public void setActivePopMsgDuration(int activePopMsgDuration) {
		ACTIVE_POP_MSG_DURATION = activePopMsgDuration;
	}
	
	public void setEsunForgetMpUrl(String url) {
        ESUN_forgetMPUrl= url;
    }
	
	public void setLoginPwdExpired(boolean expired) {
		this.isLoginPwdExpired = expired;
	}
    
    /**
     * Keeps SMFLAG and Properties.getInstance().smFlag in step; the shown code updates both only
     * in this setter.
     */
    public void setSmFlag(boolean smFlag) {
        SMFLAG = smFlag;
        Properties.getInstance().smFlag = smFlag;
    }

    /**
     * Mirror of decryptString: the string's bytes are the block encoded, with no key.
     */
    public String encryptString(String string) {
		// With the flag off the input passes through unchanged. With it on, a null input throws at
		// getBytes, and the encoded bytes are turned back into a String in the default charset.
		if (isXOREncrypt) {
			byte[] ret = NativeLoader.encodeBlockWithMode(string.getBytes(),
					null, 0);
			return new String(ret);
		} else {
			return string;
		}
	}
    
    public boolean isSendCostExplanationLog() {
		return sendCostExplanationLog;
	}
    
    public String getCatype() {
		return CATYPE;
	}

	public String getInputUserId() {
		return inputUserID;
	}
    
	public String getServiceSetupTel() {
		return SERVICE_SETUP_TEL;
	}
	
	public boolean isLogin7005() {
		return Login_7005;
	}
    public boolean getMAM_SINGLE() {
        return MAM_SINGLE;
    }

    public void setMARGIN_TYPE_PARAM(final String[] pams) {
        MARGIN_TYPE_PARAM = pams;
    }

    public void setMARGIN_TYPE_ENABLE(final String[] MARGIN_TYPE_ENABLE) {
        this.MARGIN_TYPE_ENABLE = MARGIN_TYPE_ENABLE;
    }

    public void setEnableCustomDisplayAccName(boolean b) {
        enableCustomDisplayAccName = b;
    }
    public void setEnableVIP(boolean b) {
        enableVIP = b;
    }

    public void setLoginType(final int loginType) {
        this.loginType = loginType;
    }

    public String getSecuritySingleFlag() {
        // Maps securitySingle to the one-letter form Y or N.
        return securitySingle ? "Y" : "N";
    }

    /**
     * Empties the Message singleton, which toBundle, exportState and writeToParcel all embed, so
     * later snapshots carry the emptied state.
     */
    public void clearMessage() {
        Message.getInstance().clear();
    }

    public boolean checkMessage(final String strMotpSN) {
        return Message.getInstance().check(strMotpSN);
    }

    public boolean isVIPConnectEnabled() {
        // Both switches must be on; with enableVIP false this returns false whatever isVIPconnect
        // holds.
        if(enableVIP) return isVIPconnect;
        return false;
    }

    public void setFBSInfo(final boolean FBSInfo) {
        this.FBSInfo = FBSInfo;
    }

    public boolean getShowAccName() {
        return ShowAccName;
    }

    public boolean getCA_BIRTHDAY() {
        return CA_BIRTHDAY;
    }

    public boolean getSMFLAG() {
        return SMFLAG;
    }

    public boolean getCanGetCA() {
        return canGetCA;
    }

    public void setMultiAccountManage(final boolean multiAccountManage) {
        this.multiAccountManage = multiAccountManage;
    }


    public String getSecuritiesName() {
        return securitiesName;
    }

    public String[] getIpxMap() {
        return ipxMap;
    }

    public boolean getMULTI_SECURITIES() {
        return MULTI_SECURITIES;
    }

    public boolean getMTK_GOORDER() {
        return MTK_GOORDER;
    }

    public int getSecuritiesAccountLength() {
        return securitiesAccountLength;
    }

    public void setMultiAccountManage_CAP(final boolean multiAccountManage_CAP) {
        this.multiAccountManage_CAP = multiAccountManage_CAP;
    }

    public void setLogin_7005(final boolean b) {
        Login_7005 = b;
    }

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

    public void setAC_SEQUENCE(final boolean aC_SEQUENCE) {
        this.AC_SEQUENCE = aC_SEQUENCE;
    }

    public void setAccountTradeMenu(final boolean account_TradeMenu) {
        Account_TradeMenu = account_TradeMenu;
    }

    public void setSTOCK_HIDE_INPUT(final boolean STOCK_HIDE_INPUT) {
        this.STOCK_HIDE_INPUT = STOCK_HIDE_INPUT;
    }

    public String getDayTradeMsgInConfirm() {
        return DayTradeMsgInConfirm;
    }

    public String getDayTradePic() {
        return DayTradePic;
    }

    public boolean getCheckOverseasConnectionWithAccount() {
        return checkOverseasConnectionWithAccount;
    }

    public void setIsAccountSaveDatePeriod(final boolean f) {
        isAccountSaveDatePeriod = f;
    }

    public void putAccountSavedDate(final String key, final String date) {

        // After the call the key maps to date whether or not it had an entry before. A null key or
        // date throws NullPointerException, since Hashtable accepts no nulls.
        if (ACCOUNTS_SAVED_DATE.get(key) != null)
            ACCOUNTS_SAVED_DATE.remove(key);

        ACCOUNTS_SAVED_DATE.put(key, date);
    }

    public boolean getMOVE_OLD_CATALBE_TO_NEW_CATABLE() {
        return MOVE_OLD_CATALBE_TO_NEW_CATABLE;
    }

    public void setSTOCK_ORDER_BUTTONS(final boolean stock_order_buttons) {
        this.STOCK_ORDER_BUTTONS = stock_order_buttons;
    }

    public boolean getMultiAccountLoginProcess() {
        return multiAccountLoginProcess;
    }

    public long getIntoBGTime() {
        return intoBGTime;
    }

    public boolean getIntoBG() {
        return intoBG;
    }

    public void setSTOCK_FO_FUTURE_ORDER_BUTTONS(
            final boolean stock_fo_future_order_buttons) {
        this.STOCK_FO_FUTURE_ORDER_BUTTONS = stock_fo_future_order_buttons;
    }

    public void setSTOCK_FO_OPTION_ORDER_BUTTONS(
            final boolean stock_fo_option_order_buttons) {
        this.STOCK_FO_OPTION_ORDER_BUTTONS = stock_fo_option_order_buttons;
    }

    public void setSTOCK_EO_ORDER_BUTTONS(final boolean stock_eo_order_buttons) {
        this.STOCK_EO_ORDER_BUTTONS = stock_eo_order_buttons;
    }

    public void setSTOCK_GO_ORDER_BUTTONS(final boolean stock_go_order_buttons) {
        this.STOCK_GO_ORDER_BUTTONS = stock_go_order_buttons;
    }

    // 將帳務設定全部寫入 Bundle
    public Bundle toBundle() {
        // Flattens every Bundle-carried setting into a new Bundle. A key spelled differently in
        // loadFromBundle loads back as false, 0 or null without any error, so edit both sides
        // together. The result also holds the shared selection tables, goSaveMarketType and the
        // TickInfoUtil and Message singletons, so restoring it replaces more than one object's
        // state.
        Bundle bundle = new Bundle();
        bundle.putString("TPProdID", TPProdID);
        bundle.putString("TPUniqueID", TPUniqueID);
        bundle.putString("simpleSN", simpleSN);
        bundle.putString("TPUniqueAccount", TPUniqueAccount);
        bundle.putBoolean("NeedChackCA", NeedChackCA);
        bundle.putBoolean("PassMothed", PassMothed);
        bundle.putBoolean("enforceLoginType", enforceLoginType);
        bundle.putBoolean("menuBackButton", menuBackButton);
        bundle.putInt("loginType", loginType);
        bundle.putInt("loginMode", loginMode);
        bundle.putBoolean("autoGetCA", autoGetCA);
        bundle.putBoolean("canGetCA", canGetCA);
        // putBranchTable flattens the String matrix table, and getBranchInfo in loadFromBundle is
        // its reader.
        BundleUtil.putBranchTable(bundle, "branch", branch);
        bundle.putString("directoryName", directoryName);
        bundle.putBoolean("TWCA", TWCA);
        bundle.putBoolean("intoInputOrderMode", intoInputOrderMode);
        bundle.putBoolean("multiAccountManage", multiAccountManage);
        bundle.putBoolean("orderTurnStatus", orderTurnStatus);
        bundle.putBoolean("orderVideo", orderVideo);
        bundle.putBoolean("orderVibrate", orderVibrate);
        bundle.putBoolean("dealTurnStatus", dealTurnStatus);
        bundle.putBoolean("dealVideo", dealVideo);
        bundle.putBoolean("dealVibrate", dealVibrate);
        bundle.putBoolean("openGetCA", openGetCA);
        bundle.putBoolean("openStockInfo", openStockInfo);
        bundle.putBoolean("isTPHttpsProtocol", isTPHttpsProtocol);
        // putStringArray and putLongArray store null arrays as given, and the Bundle getters
        // return null for them.
        bundle.putStringArray("checkTelegram", checkTelegram);
        bundle.putLongArray("beforeSendTime", beforeSendTime);
        bundle.putLong("checkTelegramTime", checkTelegramTime);
        bundle.putBoolean("relogin", relogin);
        bundle.putString("subscribeAccount", subscribeAccount);
        bundle.putString("VAR", VAR);
        bundle.putString("VARCOMM", VARCOMM);
        bundle.putString("HTML", HTML);
        bundle.putString("BSMODE", BSMODE);
        bundle.putBoolean("SMFLAG", SMFLAG);
        bundle.putBoolean("OVERDAY", OVERDAY);
        bundle.putBoolean("ShowBranchName", ShowBranchName);
        bundle.putBoolean("ShowAccName", ShowAccName);
        bundle.putBoolean("CostPrice", CostPrice);
        bundle.putString("filename", filename);
        bundle.putString("headername", headername);
        bundle.putString("securitiesName", securitiesName);
        bundle.putBoolean("MULTI_SECURITIES", MULTI_SECURITIES);
        bundle.putBoolean("securitySingle", securitySingle);
        bundle.putInt("LASTMYVIEW", LASTMYVIEW);
        bundle.putString("W9904", W9904);
        bundle.putString("W9905", W9905);
        bundle.putString("clientIP", clientIP);
        bundle.putBoolean("EMSTATE", EMSTATE);
        bundle.putBoolean("EMORDER_ESTIMATE", EMORDER_ESTIMATE);
        bundle.putBoolean("SEC_OPTION", SEC_OPTION);
        bundle.putBoolean("FO_STOP", FO_STOP);
        bundle.putInt("securitiesAccountLength", securitiesAccountLength);
        bundle.putBoolean("HIDEID", HIDEID);
        bundle.putInt("HIDEID_COUNT", HIDEID_COUNT);
        bundle.putBoolean("HIDEID_REMOVE_ALL", HIDEID_REMOVE_ALL);
        bundle.putBoolean("HIDE_PERSONAL_ID", HIDE_PERSONAL_ID);
        bundle.putBoolean("PW_KEY_LIMIT", PW_KEY_LIMIT);
        bundle.putBoolean("PW_LIMIT", PW_LIMIT);
        bundle.putInt("PW_LIMIT_MIN", PW_LIMIT_MIN);
        bundle.putInt("PW_LIMIT_MAX", PW_LIMIT_MAX);
        bundle.putBoolean("CA_PW_LIMIT", CA_PW_LIMIT);
        bundle.putInt("CA_PW_LIMIT_MIN", CA_PW_LIMIT_MIN);
        bundle.putInt("CA_PW_LIMIT_MAX", CA_PW_LIMIT_MAX);
        bundle.putInt("CA_PW_INPUT_TYPE", CA_PW_INPUT_TYPE);
        bundle.putStringArray("secFunCode", secFunCode);
        bundle.putString("secHeaderName", secHeaderName);
        bundle.putBoolean("isMenuSecFun", isMenuSecFun);
        bundle.putString("inputUserID", inputUserID);
        bundle.putBoolean("isTendyInfo", isTendyInfo);
        bundle.putBoolean("isCAEX", isCAEX);
        bundle.putBoolean("isNEWCG", isNEWCG);
        bundle.putBoolean("multiAccountManage_CAP", multiAccountManage_CAP);
        bundle.putBoolean("isAccountManage", isAccountManage);
        bundle.putBoolean("TWGETCA", TWGETCA);
        bundle.putString("CATYPE", CATYPE);
        bundle.putBoolean("isOPENCA", isOPENCA);
        bundle.putString("MC_Defalut", MC_Defalut);
        bundle.putString("FTIME", FTIME);
        bundle.putBoolean("CAPW", CAPW);
        bundle.putInt("AC_Mode", AC_Mode);
        bundle.putBoolean("PWDMD5", PWDMD5);
        bundle.putBoolean("FO_POPULAR", FO_POPULAR);
        bundle.putString("ORDER_STYLE", ORDER_STYLE);
        bundle.putString("RE_QUERY_FUNC", RE_QUERY_FUNC);
        bundle.putBoolean("FO_ORDER_TOUCH", FO_ORDER_TOUCH);
        bundle.putBoolean("Login_7005", Login_7005);
        bundle.putInt("Login_7005_Mode", Login_7005_Mode);
        bundle.putBoolean("EO_PUSH", EO_PUSH);
        bundle.putBoolean("CustomList_Show", CustomList_Show);
        bundle.putBoolean("Option_Short", Option_Short);
        bundle.putBoolean("PNUM", PNUM);
        bundle.putBoolean("SIGNSPACE", SIGNSPACE);
        bundle.putString("keyInBID", keyInBID);
        bundle.putString("keyInAC", keyInAC);
        bundle.putBoolean("TWCA_GENKEY", TWCA_GENKEY);
        bundle.putBoolean("TWCA_REG", TWCA_REG);
        bundle.putBoolean("TWCA_SINGLE", TWCA_SINGLE);
        bundle.putBoolean("SIGNFLAG", SIGNFLAG);
        bundle.putBoolean("MAM_SINGLE", MAM_SINGLE);
        bundle.putBoolean("ESUN_MAM", ESUN_MAM);
        bundle.putStringArray("ORDER_SETUP_ENABLE", ORDER_SETUP_ENABLE);
        bundle.putStringArray("ORDER_SETUP_PARAM", ORDER_SETUP_PARAM);
        bundle.putStringArray("Immutable_ORDER_SETUP_PARAM", immutable_ORDER_SETUP_PARAM);
        bundle.putStringArray("MARGIN_TYPE_ENABLE", MARGIN_TYPE_ENABLE);
        bundle.putStringArray("MARGIN_TYPE_PARAM", MARGIN_TYPE_PARAM);
        bundle.putBoolean("SAVEPW", SAVEPW);
        bundle.putBoolean("KEEP_ORDER", KEEP_ORDER);
        bundle.putBoolean("CA_ACTIVE_MSG", CA_ACTIVE_MSG);
        bundle.putStringArray("VOICE_ORDER_NAME", VOICE_ORDER_NAME);
        bundle.putStringArray("VOICE_ORDER_TEL", VOICE_ORDER_TEL);
        bundle.putStringArray("LOGIN_OPTION_DATA", LOGIN_OPTION_DATA);
        bundle.putString("SERVICE_SETUP_TEL", SERVICE_SETUP_TEL);
        bundle.putString("URL_ORDER_TYPE", URL_ORDER_TYPE);
        bundle.putStringArray("URL_ORDER_DATA", URL_ORDER_DATA);
        bundle.putString("ORDER_SETUP_STATUS", ORDER_SETUP_STATUS);
        bundle.putString("ORDER_SETUP_MODE", ORDER_SETUP_MODE);
        bundle.putBoolean("ORDER_SETUP_FLAG", ORDER_SETUP_FLAG);
        bundle.putStringArray("HIDE_ACC_QUERY", HIDE_ACC_QUERY);
        bundle.putStringArray("ACCOUNT_AUTO_REQUERY", ACCOUNT_AUTO_REQUERY);
        // The static tables are written from shared fields, so the bundle captures their state at
        // this moment for every object.
        BundleUtil.putStringHashtable(bundle, "ACCOUNTS_SAVE_SELECT", accountsSaveSelect);
        BundleUtil.putIntegerHashtable(bundle, "ACCOUNTS_SAVE_SELECT_OLD", accountsSaveSelectOld);
        bundle.putString("APSOURCE", APSOURCE);
        bundle.putString("APID", APID);
        bundle.putString("APACCOUNT", APACCOUNT);
        bundle.putStringArray("TEMPDATA", TEMPDATA);
        bundle.putBoolean("AC_SEQUENCE", AC_SEQUENCE);
        bundle.putBoolean("ACTIVE_MSG_ORDER", ACTIVE_MSG_ORDER);
        bundle.putBoolean("ACTIVE_MSG_DEAL", ACTIVE_MSG_DEAL);
        bundle.putBoolean("WLS_INFO", WLS_INFO);
        bundle.putBoolean("SO_ORDER_FIVE_BS", SO_ORDER_FIVE_BS);
        bundle.putBoolean("FO_ORDER_FIVE_BS", FO_ORDER_FIVE_BS);
        bundle.putInt("CA_KEY_SIZE", CA_KEY_SIZE);
        bundle.putBoolean("LOGIN_CHECKCA", LOGIN_CHECKCA);
        bundle.putBoolean("Account_TradeMenu", Account_TradeMenu);
        bundle.putBoolean("Future_Short", Future_Short);
        bundle.putBoolean("TWCA_SN_TRANS", TWCA_SN_TRANS);
        bundle.putBoolean("TWCA_GENKEY_LOGINPW", TWCA_GENKEY_LOGINPW);
        bundle.putString("NEARBASE_URL", NEARBASE_URL);
        bundle.putBoolean("NEW_TECH_DIAGRAM", NEW_TECH_DIAGRAM);
        bundle.putStringArray("ACC_QUERY_SAVE", ACC_QUERY_SAVE);
        bundle.putBoolean("STOCK_HIDE_INPUT", STOCK_HIDE_INPUT);
        bundle.putStringArray("ORDER_STOP_MARKETTYPE", ORDER_STOP_MARKETTYPE);
        bundle.putString("PW_RULE", PW_RULE);
        bundle.putBoolean("CA_BIRTHDAY", CA_BIRTHDAY);
        bundle.putInt("CA_GENKEY_INPUT_MODE", CA_GENKEY_INPUT_MODE);
        bundle.putBoolean("isEOUseTPWD", isEOUseTPWD);
        bundle.putBoolean("BTN_CADEL_STATE", BTN_CADEL_STATE);
        bundle.putBoolean("BTN_CAUPLOAD_STATE", BTN_CAUPLOAD_STATE);
        bundle.putBoolean("BTN_CADOWNLOAD_STATE", BTN_CADOWNLOAD_STATE);
        bundle.putString("LOGIN_TRY_URL", LOGIN_TRY_URL);
        bundle.putString("HNS_FC_URL", HNS_FC_URL);
        bundle.putString("HNS_ECounter_URL", HNS_ECounter_URL);
        bundle.putInt("FSCA_GENKEY_MODE", FSCA_GENKEY_MODE);
        bundle.putInt("FSCA_GENKEY_HASH", FSCA_GENKEY_HASH);
        bundle.putBoolean("LOGIN_TRY_SHOW", LOGIN_TRY_SHOW);
        bundle.putBoolean("isOldCA", isOldCA);
        bundle.putBoolean("isShowDayTradeMsg", isShowDayTradeMsg);
        bundle.putBoolean("ShowDayTradeInConfirm", ShowDayTradeInConfirm);
        bundle.putString("DayTradeMsgInConfirm", DayTradeMsgInConfirm);
        bundle.putBoolean("Use_New_FSCA_DB", Use_New_FSCA_DB);
        bundle.putBoolean("PRSInfo", PRSInfo);
        bundle.putBoolean("isFIRST_SELL", isFIRST_SELL);
        bundle.putBoolean("isFORCE_FIRST_SELL_FLAG", isFORCE_FIRST_SELL_FLAG);
        bundle.putString("DayTradeFirstSellPic", DayTradeFirstSellPic);
        bundle.putString("DayTradePic", DayTradePic);
        bundle.putBoolean("DAY_TRADE_ANOTHER_TEXT", DAY_TRADE_ANOTHER_TEXT);
        bundle.putBoolean("SHOW_FIRST_SELL_ALERT", SHOW_FIRST_SELL_ALERT);
        bundle.putBoolean("loginOpenAPP", loginOpenAPP);
        bundle.putBoolean("isNEWCGNoGK", isNEWCGNoGK);
        bundle.putBoolean("isTW_GENKEY_ACCOUNT_HIDE", isTW_GENKEY_ACCOUNT_HIDE);
        bundle.putBoolean("isGO_SAVE_TEMP", isGO_SAVE_TEMP);
        bundle.putInt("MULTI_ACCOUNTS_MAX", MULTI_ACCOUNTS_MAX);
        bundle.putBoolean("DELETE_OVER_MAX_ACCOUNTS", DELETE_OVER_MAX_ACCOUNTS);
        // putBranchCity and putBranchTable pair with getBranchCity and getBranchInfo in
        // loadFromBundle.
        BundleUtil.putBranchCity(bundle, "securitiesBranchCity", securitiesBranchCity);
        BundleUtil.putBranchTable(bundle, "securitiesBranchInfo", securitiesBranchInfo);
        bundle.putBoolean("isCHTCA", isCHTCA);
        bundle.putBoolean("isCHTCANOGK", isCHTCANOGK);
        bundle.putBoolean("checkOverseasConnectionWithAccount", checkOverseasConnectionWithAccount);
        bundle.putBoolean("hasOverseasAccounts", hasOverseasAccounts);
        bundle.putString("overseasFuturesName", overseasFuturesName);
        bundle.putString("accountOsfTabName", accountOsfTabName);
        bundle.putString("singleBID", singleBID);
        bundle.putString("singleAC", singleAC);
        bundle.putString("phoneIP", phoneIP);
        bundle.putBoolean("isV3Map", isV3Map);
        bundle.putBoolean("subscription_caaply", subscription_caaply);
        bundle.putBoolean("isGenkeyMode", isGenkeyMode);
        bundle.putBoolean("isTrimZero", isTrimZero);
        bundle.putBoolean("isPwShow", isPwShow);
        bundle.putBoolean("isOrderPwShow", isOrderPwShow);
        bundle.putBoolean("use7003Name", use7003Name);
        bundle.putBoolean("use7005Name", use7005Name);
        bundle.putBoolean("isEstimateCost", isEstimateCost);
        bundle.putDouble("charge", charge);
        bundle.putInt("MinCharge", MinCharge);
        bundle.putIntArray("estimateSetting", estimateSetting);
        bundle.putBoolean("forceCleanGOFault", forceCleanGOFault);
        bundle.putBoolean("isORDER_PASSWORD_STATUS_CHANGE", isORDER_PASSWORD_STATUS_CHANGE);
        bundle.putBoolean("isROC_CA_BIRTHDAY", isROC_CA_BIRTHDAY);
        bundle.putBoolean("isFSCAState", isFSCAState);
        bundle.putInt("getNewsCount", getNewsCount);
        bundle.putBoolean("isCGIgnoreBase64", isCGIgnoreBase64);
        bundle.putBoolean("isLongTouchShowPw", isLongTouchShowPw);
        // Written under ProductName to match loadFromBundle.
        bundle.putString("ProductName", productName);
        bundle.putString("CSKEY", CSKEY);
        bundle.putBoolean("showPersonalInfo", showPersonalInfo);
        bundle.putBoolean("hideUnusePersonalList", hideUnusePersonalList);
        bundle.putBoolean("isUpdateGenkeyBirthday", isUpdateGenkeyBirthday);
        bundle.putBoolean("isFirst_ETF_limit", isFirst_ETF_limit);
        bundle.putBoolean("isMessageAddAccount", isMessageAddAccount);
        bundle.putBoolean("isTrail", isTrail);
        bundle.putBoolean("isXOREncrypt", isXOREncrypt);
        bundle.putBoolean("isActiveBackNew", isActiveBackNew);
        bundle.putBoolean("isVoteDebug", isVoteDebug);
        bundle.putBoolean("isVoteWeb", isVoteWeb);
        bundle.putInt("notTradedClickItemName", notTradedClickItemName);
        bundle.putBoolean("isShowCustomList", isShowCustomList);
        bundle.putInt("dateShowMode", dateShowMode);
        bundle.putBoolean("isShowSOTradeLoanInfo", isShowSOTradeLoanInfo);
        bundle.putInt("FSCA_UPLOAD_PassLengthLimit", FSCA_UPLOAD_PassLengthLimit);
        bundle.putBoolean("isAccountsToPersonalInfo", isAccountsToPersonalInfo);
        bundle.putBoolean("FINGER_TOUCH", FINGER_TOUCH);
        bundle.putBoolean("ORDER_VOICE", ORDER_VOICE);
        bundle.putBoolean("MOVE_OLD_CATALBE_TO_NEW_CATABLE", MOVE_OLD_CATALBE_TO_NEW_CATABLE);
        bundle.putBoolean("STOCK_ORDER_BUTTONS", STOCK_ORDER_BUTTONS);
        bundle.putBoolean("LOGIN_COMBINE_ACCOUNT_ID", LOGIN_COMBINE_ACCOUNT_ID);
        bundle.putInt("WearCustomListMode", WearCustomListMode);
        BundleUtil.putStringHashtable(bundle, "MapAuctionCode", MapAuctionCode);
        BundleUtil.putStringHashtable(bundle, "AREA_CODE", areaList);
        BundleUtil.putStringHashtable(bundle, "ACCOUNTS_SAVED_DATE", ACCOUNTS_SAVED_DATE);
        bundle.putBoolean("isAccountSaveDatePeriod", isAccountSaveDatePeriod);
        bundle.putBoolean("LOGIN_PW_LIMIT", LOGIN_PW_LIMIT);
        bundle.putInt("LOGIN_PW_LIMIT_MIN", LOGIN_PW_LIMIT_MIN);
        bundle.putInt("LOGIN_PW_LIMIT_MAX", LOGIN_PW_LIMIT_MAX);
        bundle.putBoolean("isW7006", isW7006);
        bundle.putBoolean("SHOW_LOADING", showLoading);
        bundle.putBoolean("CLEAR_SESSION", clearSession);
        bundle.putBoolean("REGISTER_CONFIRMED", registerConfirmed);
        bundle.putBoolean("FUNTINVEST_ENABLE", FUNTINVEST_ENABLE);
        bundle.putBoolean("isPayExplain", isPayExplain);
        bundle.putBoolean("isUSE_W9907_SYNC", isUSE_W9907_SYNC);
        bundle.putBoolean("isUSE_W9907_AUTOSYNC", isUSE_W9907_AUTOSYNC);
        bundle.putBoolean("is_ETF_Goup", is_ETF_Goup);
        bundle.putBoolean("SCREEN_ON", SCREEN_ON);
        bundle.putBoolean("isShowMPMsg", isShowMPMsg);
        bundle.putBoolean("isOnlyShowPersonalInfo", isOnlyShowPersonalInfo);
        bundle.putString("CTY_ELECBILL_URL", CTY_ELECBILL_URL);
        bundle.putBoolean("isCTY_Token", isCTY_Token);
        bundle.putString("CTYTokenUrl", CTYTokenUrl);
        bundle.putBoolean("TWCA_GENKEY_LOGINPW_BIRTHDAY", TWCA_GENKEY_LOGINPW_BIRTHDAY);
        bundle.putString("CTY_SignOnlineUrl", CTY_SignOnlineUrl);
        bundle.putString("CTY_EditProfileUrl", CTY_EditProfileUrl);
        bundle.putString("CTY_OrderServiceUrl", CTY_OrderServiceUrl);
        // The static goSaveMarketType goes in under the key GOSaveMarketype.
        bundle.putString("GOSaveMarketype", goSaveMarketType);
        bundle.putString("ESUN_NewsUrl", ESUN_NewsUrl);
        bundle.putString("ESUN_forgetMPUrl", ESUN_forgetMPUrl);
        bundle.putBoolean("isFIRST_BUY", isFIRST_BUY);
        bundle.putBoolean("SHOW_FIRST_BUY_ALERT", SHOW_FIRST_BUY_ALERT);
        bundle.putBoolean("ACTIVE_POP_MSG", ACTIVE_POP_MSG);
        bundle.putInt("ACTIVE_POP_MSG_DURATION", ACTIVE_POP_MSG_DURATION);
        bundle.putBoolean("IS_SHOW_ALERT_ROOT_MSG", IS_SHOW_ALERT_ROOT_MSG);
        // The TickInfoUtil and Message singletons are stored as Parcelables, and loadFromBundle
        // hands them back to restoreState.
        bundle.putParcelable("TickInfoUtil", TickInfoUtil.getInstance());
        bundle.putParcelable("Message", Message.getInstance());
        bundle.putInt("DEFAULT_AUTO_LOGOUT_INDEX", DEFAULT_AUTO_LOGOUT_INDEX);
        bundle.putStringArray("autoLogoutItem", autoLogoutItem);
        bundle.putLongArray("autoLogoutTime", autoLogoutTime);
        bundle.putBoolean("hasSellStockForRepayment", hasSellStockForRepayment);
        bundle.putString("urlcallappCode", urlcallappCode);
        bundle.putString("urlcallappPARAM", urlcallappPARAM);
        bundle.putBoolean("CloundnotdownAfterEditorAdd", isCloundnotdownAfterEditorAdd);
        bundle.putBoolean("FromEditorAdd", isFromEditorAdd);
        bundle.putBoolean("SALE_TEL_ORDER", SALE_TEL_ORDER);
        bundle.putString("FBS_robot_url", FBS_robot_url);
        bundle.putString("CHKCODE", CHKCODE);
        bundle.putString("ServerCHKCODE", ServerCHKCODE);
        bundle.putBoolean("MatchWithCHKCODE", MatchWithCHKCODE);
        bundle.putBoolean("checkSubBrokerageAccount", checkSubBrokerageAccount);
        bundle.putBoolean("disableTelOrder", disableTelOrder);
        bundle.putLong("intoBGTime", intoBGTime);
        bundle.putBoolean("intoBG", intoBG);
        bundle.putBoolean("openAutoLogout", openAutoLogout);
        bundle.putBoolean("show_withdraw_MSG", show_withdraw_MSG);
        bundle.putString("CaTypeForOrder", CaTypeForOrder);
        bundle.putBoolean("needShowPriceText", needShowPriceText);
        bundle.putBoolean("needShowAlertText", needShowAlertText);
        bundle.putBoolean("isNewActiveMessage", isNewActiveMessage);
        bundle.putString("forwardFuncId", forwardFuncId);
        bundle.putBoolean("isUseCustomFonts", isUseCustomFonts);
        // putIdTranslation writes FOIDTRAN, and loadFromBundle reads the same key with
        // getStringTable, so the two must agree on the layout.
        BundleUtil.putIdTranslation(bundle, "FOIDTRAN", FOIDTRAN);
        bundle.putBoolean("FO_ORDER_TOUCH_FUTURES", FO_ORDER_TOUCH_FUTURES);
        bundle.putBoolean("FO_ORDER_TOUCH_OPTION", FO_ORDER_TOUCH_OPTION);
        bundle.putBoolean("STOCK_FO_FUTURE_ORDER_BUTTONS", STOCK_FO_FUTURE_ORDER_BUTTONS);
        bundle.putBoolean("STOCK_FO_OPTION_ORDER_BUTTONS", STOCK_FO_OPTION_ORDER_BUTTONS);
        bundle.putBoolean("STOCK_EO_ORDER_BUTTONS", STOCK_EO_ORDER_BUTTONS);
        // Key HIDE_BIRTHDAY, matching the read in loadFromBundle.
        bundle.putBoolean("HIDE_BIRTHDAY", hideBirthday);
        bundle.putBoolean("showConfirmViewSwitch", showConfirmViewSwitch);
        bundle.putBoolean("openStockMatching", openStockMatching);
        bundle.putBoolean("isUsingAccountsV2", isUsingAccountsV2);
        bundle.putInt("HALF_TRANSPARENT_TIME", HALF_TRANSPARENT_TIME);
        bundle.putInt("HALF_TRANSPARENT_TIME_DEAL", HALF_TRANSPARENT_TIME_DEAL);
        bundle.putBoolean("dontCheckCADate", dontCheckCADate);
        bundle.putStringArray("dontConnectList", dontConnectList);
        bundle.putStringArray("ipxMap", ipxMap);
        bundle.putBoolean("isLoginPwdExpired", isLoginPwdExpired);
        bundle.putBoolean("enableFakeAppValidate", enableFakeAppValidate);
        bundle.putBoolean("enableRootDetect", enableRootDetect);
        bundle.putBoolean("enableUsbDebugDetect", enableUsbDebugDetect);
        bundle.putBoolean("showOneInformationSecurity", showOneInformationSecurity);
        bundle.putBoolean("newAccountPopupWindow", newAccountPopupWindow);
        bundle.putBoolean("sendCostExplanationLog", sendCostExplanationLog);
        bundle.putStringArray("mtkGoList", mtkGoList);
        bundle.putStringArray("teleList", teleList);
        bundle.putString("multipleLoginBroker", multipleLoginBroker);
        bundle.putBoolean("isVIPconnect", isVIPconnect);
        bundle.putBoolean("enableVIP", enableVIP);
        bundle.putBoolean("muitiFinger", muitiFinger);
        bundle.putBoolean("isSoOpenSmartorder", isSoOpenSmartorder);
        bundle.putBoolean("isFoOpenSmartorder", isFoOpenSmartorder);
        bundle.putBoolean("FBS_OpenOTP", FBS_OpenOTP);
        bundle.putString("otpAuthNotesText", otpAuthNotesText);
        bundle.putString("otpAuthNotes2Text", otpAuthNotes2Text);
        bundle.putBoolean("HNS_OpenOTP", HNS_OpenOTP);
        bundle.putBoolean("KZH_OTPHideEmailAccept", KZH_OTPHideEmailAccept);
        bundle.putString("passwordCenter", passwordCenter);
        bundle.putBoolean("enableCustomDisplayAccName", enableCustomDisplayAccName);
        bundle.putStringArray("customDisplayAccNameColors", customDisplayAccNameColors);
        bundle.putBoolean("disableOrderHint", disableOrderHint);
        bundle.putBoolean("noHighlightOrderStockOrderButtons", noHighlightOrderStockOrderButtons);
        bundle.putInt("orderCountDownTime", orderCountDownTime);
        bundle.putBoolean("BIOMETRIC", BIOMETRIC);
        bundle.putInt("timeInterval", timeInterval);
        return bundle;
    }

    public void setOVERDAY(boolean OVERDAY) {
        this.OVERDAY = OVERDAY;
    }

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

    public void setTradeFlagsFromString(String tradeList) {
        // Splits on commas and reads positions 0, 2, 3, 4, 6 and 7 as the order and deal flags;
        // positions 1 and 5 are not read. For example, 1,x,1,0,1,y,0,1 gives orderTurnStatus true,
        // orderVideo true, orderVibrate false, dealTurnStatus true, dealVideo false and
        // dealVibrate true. split drops trailing empty fields, so fewer than eight fields after
        // that throws ArrayIndexOutOfBoundsException, and a null string throws
        // NullPointerException.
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
     * Reverse of loadFromJson. Every declared field, static ones included, goes to
     * JsonFieldUtil.putField under its own name, and the JSON is returned. The tables and
     * singletons that the JSON form cannot carry go into a sub-bundle stored in outState.
     * Non-static values are read from the shared instance, not from the receiver.
     */
    public JSONObject exportState(Bundle outState) {
        JSONObject rc = new JSONObject();
        Field[] fields = ACCInfo.class.getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            Field f = fields[i];
            try {
                if (Modifier.isStatic(f.getModifiers())) {
                    JsonFieldUtil.putField(f.get(null), f.getType(), rc, f.getName());
                } else {
                    JsonFieldUtil.putField(f.get(instance), f.getType(), rc, f.getName());
                }
            } catch (Exception e) {
            }
        }
        // The sub-bundle holds what loadFromJson reads back after its reflective loop, under the
        // same keys.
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
        // Stored under ACCInfo.class.getSimpleName(), the same key loadFromJson looks up, so
        // renaming the class changes the key on both sides at once.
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

    public void setTradeFlags(String[] data) {
        // Reads positions 0 to 5 into the order and deal flags; anything other than the text 1
        // counts as false. An array shorter than six throws ArrayIndexOutOfBoundsException, and a
        // null element throws NullPointerException.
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

    public void putSecuritiesBranchInfo(String key, String[][] obj) {
        // Creates the table on first use, so this works even when no load has set
        // securitiesBranchInfo. A null key or value throws, as Hashtable accepts no nulls.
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

    public void setAutoLogoutItem(String[] autoLogoutItem) {
        this.autoLogoutItem = autoLogoutItem;
    }

    public void setFO_STOP(boolean FO_STOP) {
        this.FO_STOP = FO_STOP;
    }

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

    public void setAutoLogoutTime(long[] autoLogoutTime) {
        this.autoLogoutTime = autoLogoutTime;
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

    /**
     * Replaces the table that getBranch reads; null is allowed and makes getBranch return null.
     */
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

    public String getDefaultGroupName() {
        // Delegates to UserGroup with false; getGroupName(UserInfo) and getGroupName(boolean)
        // below also pass straight through to UserGroup.
        return getGroupName(false);
    }

    public boolean getOrderVideo() {
        return this.orderVideo;
    }

    public void setBIOMETRIC(boolean BIOMETRIC) {
        this.BIOMETRIC = BIOMETRIC;
    }

    public void setFSCA_GENKEY_MODE(int FSCA_GENKEY_MODE) {
        this.FSCA_GENKEY_MODE = FSCA_GENKEY_MODE;
        // Any mode above 0 turns isGenkeyMode on, and 0 or a negative mode leaves it as it was.
        // For example, 2 followed by 0 leaves isGenkeyMode true.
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
     * Returns null for an unknown key; a null key throws NullPointerException, as Hashtable does
     * not accept null.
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

    public boolean isShowLoading() {
        return showLoading;
    }

    public boolean needClearSession() {
        return clearSession;
    }

    public boolean isRegisterConfirmed() {
        return registerConfirmed;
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

    public void setORDER_SETUP_PARAM(String[] ORDER_SETUP_PARAM) {
        int i;
        // Stores the caller's array itself, so later writes to it show through ORDER_SETUP_PARAM
        // and getOrderSetupParam.
        this.ORDER_SETUP_PARAM = ORDER_SETUP_PARAM;
        // immutable_ORDER_SETUP_PARAM gets a new array with the same elements, so it keeps the
        // values as they were at this call. A null argument throws NullPointerException at
        // .length.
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

    /**
     * Writes every Parcel-carried field in a fixed order that the private Parcel constructor reads
     * back slot by slot. Parcel data has no keys, so adding, removing or reordering a write
     * without the same change in the constructor shifts every later value. Booleans go through
     * writeValue as boxed Booleans, ints and longs through writeInt and writeLong, and arrays
     * through the array writers, which also encode null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(TPProdID);
        dest.writeString(TPUniqueID);
        dest.writeString(simpleSN);
        dest.writeString(TPUniqueAccount);
        // Static tables are written too, so the parcel carries shared state that the constructor
        // then installs for the whole process.
        ParcelUtil.writeHashtable(dest, flags, accountNameMap);

        ParcelUtil.writeHashtable(dest, flags, accountBranchMap);

        dest.writeValue(NeedChackCA);
        dest.writeValue(PassMothed);
        dest.writeValue(enforceLoginType);
        dest.writeValue(menuBackButton);
        dest.writeInt(loginType);
        dest.writeInt(loginMode);
        dest.writeValue(autoGetCA);
        dest.writeValue(canGetCA);
        // writeCollection here is read back by ParcelUtil.readMap in the constructor.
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

        // writeStringArray and writeLongArray record a null array distinctly, and
        // createStringArray and createLongArray return null for it.
        dest.writeStringArray(checkTelegram);

        dest.writeLongArray(beforeSendTime);

        dest.writeLong(checkTelegramTime);

        dest.writeValue(relogin);

        dest.writeString(subscribeAccount);

        dest.writeString(VAR);
        dest.writeString(VARCOMM);
        dest.writeString(HTML);
        dest.writeString(BSMODE);
        dest.writeValue(SMFLAG);
        // ACTIVE travels here even though the Bundle leaves it out.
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
        dest.writeValue(EMSTATE);
        dest.writeValue(EMORDER_ESTIMATE);

        dest.writeValue(SEC_OPTION);
        dest.writeValue(FO_STOP);

        dest.writeInt(securitiesAccountLength);

        dest.writeValue(HIDEID);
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
        // isShowMsgBySymbol sits between isShowDayTradeMsg and ShowDayTradeInConfirm here and in
        // the constructor, although toBundle omits it.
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
        // securitiesBranchCity goes through writeList and comes back through readList;
        // securitiesBranchInfo uses the writeCollection and readMap pair, like branch.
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
        // HIDE_PERSONAL_ID is written a second time at this spot, and the constructor has a
        // matching second read, so removing either one means removing both.
        dest.writeValue(HIDE_PERSONAL_ID);
        dest.writeValue(use7003Name);
        dest.writeValue(isEstimateCost);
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
        // isMergeOverseasFutureAndOptionList and preventFastClickInterval appear only in the
        // Parcel form, not in the Bundle.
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
        // The static goSaveMarketType is written from shared state, in the slot after
        // CTY_OrderServiceUrl where the constructor reads it.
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
        // use7005Name sits here, after isFromEditorAdd, not next to use7003Name; the constructor
        // reads it at the same spot.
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
        // The TickInfoUtil and Message singletons are nested as Parcelables, and the constructor
        // installs them with setInstance.
        dest.writeParcelable(TickInfoUtil.getInstance(),flags);
        dest.writeParcelable(Message.getInstance(), flags);
        dest.writeValue(checkSubBrokerageAccount);

        dest.writeValue(needShowPriceText);
        dest.writeValue(needShowAlertText);
        dest.writeValue(isNewActiveMessage);
        dest.writeString(forwardFuncId);
        dest.writeValue(isUseCustomFonts);
        // FOIDTRAN uses writeHashtable here, an encoding apart from putIdTranslation in toBundle;
        // each path reads back its own form.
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
        // KZH_OTPHideEmailAccept is already a boxed Boolean and is written as it is.
        dest.writeValue(KZH_OTPHideEmailAccept);
        dest.writeString(passwordCenter);
        dest.writeValue(enableCustomDisplayAccName);
        dest.writeStringArray(customDisplayAccNameColors);
        dest.writeValue(disableOrderHint);
        dest.writeValue(noHighlightOrderStockOrderButtons);
        dest.writeInt(orderCountDownTime);
        dest.writeValue(BIOMETRIC);
        // timeInterval is the last value. A new field belongs after it here and after its read in
        // the constructor, so the two stay in the same order.
        dest.writeInt(timeInterval);
    }
    public static String sharedSetting;
    /**
     * Static settings shared by every object. Each constructor call replaces settingTable and
     * extraSettingTable with new empty tables, while querySettingTable and queryCountTable keep
     * their entries. toBundle and writeToParcel carry none of them.
     */
    public static Hashtable<String, String> settingTable = new Hashtable<>();
    public static Hashtable<String, String> extraSettingTable = new Hashtable<>();
    public static Hashtable<String, String> querySettingTable = new Hashtable<>();
    public static Hashtable<String, Integer> queryCountTable = new Hashtable<>();

    public String lookupMessage(String broker, String mark) {
        // Delegates to Message.getMessage with two strings; formatMessage and lookupMessageKey
        // below are likewise thin pass-throughs to the Message singleton.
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

    public void setTEMPDATA(String[] data) {
        TEMPDATA = data;
    }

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

    private ACCInfo() {
        // Private, so objects come only from getInstance and, through CREATOR, from a Parcel.
        // Every construction replaces the static settingTable and extraSettingTable, so building
        // an object, including by unparceling, empties them for the whole process.
        settingTable = new Hashtable<>();
        extraSettingTable = new Hashtable<>();
        isMergeOverseasFutureAndOptionList = false;
        isUSE_W9907_SYNC = false;
        isUSE_W9907_AUTOSYNC = false;
        checkSubBrokerageAccount = false;
        // Empty rather than null margin arrays let getMARGIN_TYPE_ENABLE and getMARGIN_TYPE_PARAM
        // be iterated before any load.
        MARGIN_TYPE_ENABLE = new String[0];
        MARGIN_TYPE_PARAM = new String[0];
    }

    private ACCInfo(Parcel parcel) {
        // this() runs first, so the field initialisers and the constructor's own settings are in
        // place before the reads below overwrite them in writeToParcel order.
        this();
        TPProdID = parcel.readString();
        TPUniqueID = parcel.readString();
        simpleSN = parcel.readString();
        TPUniqueAccount = parcel.readString();
        // Assigns the static tables, so unparceling replaces accountNameMap and accountBranchMap
        // for every object.
        accountNameMap = ParcelUtil.readHashtable(parcel, String.class, String.class);
        accountBranchMap = ParcelUtil.readHashtable(parcel, String.class, String.class);
        // boolean.class is a primitive class, so getClassLoader returns null; readValue needs no
        // loader to rebuild a Boolean.
        Class<Boolean> booleanClass = boolean.class;
        // Each boolean comes back from readValue as a boxed Boolean and is unboxed on assignment.
        NeedChackCA = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        PassMothed = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        enforceLoginType = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        menuBackButton = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        loginType = parcel.readInt();
        loginMode = parcel.readInt();
        autoGetCA = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        canGetCA = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        // readMap pairs with writeCollection in writeToParcel for the branch table.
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
        // The shared selection tables are replaced from the parcel for the whole process; the
        // second one is read with Integer values.
        accountsSaveSelect = ParcelUtil.readHashtable(parcel, String.class, String.class);
        accountsSaveSelectOld = ParcelUtil.readHashtable(parcel, String.class, Integer.class);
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
        // readList and readMap pair with writeList and writeCollection in writeToParcel.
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
        // Second read of HIDE_PERSONAL_ID, matching the second write; this value overwrites the
        // one read earlier.
        HIDE_PERSONAL_ID = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        use7003Name = (Boolean) parcel.readValue(booleanClass.getClassLoader());
        isEstimateCost = (Boolean) parcel.readValue(booleanClass.getClassLoader());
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
        // Read at the same position writeToParcel used, overwriting the false that this() set.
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
        // goSaveMarketType is static, so this read changes it for all instances.
        goSaveMarketType = parcel.readString();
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
        // setInstance swaps in the unparceled TickInfoUtil and Message objects, replacing those
        // singletons for the whole process.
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
        // Last read; it must stay in step with the last write in writeToParcel.
        timeInterval = parcel.readInt();
    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
