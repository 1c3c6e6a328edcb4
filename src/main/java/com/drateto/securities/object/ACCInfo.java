package com.drateto.securities.object;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.drateto.securities.phone.login.LoginMarker;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.List;

public class ACCInfo implements Serializable, Parcelable {
	/**
	 * Kept fixed so that serialized copies stay readable. Changing it makes previously serialized
	 * instances fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 4480091708441092086L;
	private static ACCInfo instance;
	public static String sharedText;
	private boolean openFlagView;
	private List<Object> observers;
	private LoginMarker observer;
	private boolean pwdCenterStatus;
	private Context activity;
	private String changePassWordState;

	/**
	 * Static, so these tables are shared by every instance and survive a new instance being
	 * created. Hashtable synchronizes each single call, but a get followed by a put is still two
	 * separate steps. Hashtable throws NullPointerException on a null key or value.
	 */
	public static Hashtable<String, String> accountNameMap = new Hashtable();
	public static Hashtable<String, String> accountBranchMap = new Hashtable();
	/**
	 * These two are the only static tables that reset() clears.
	 */
	public static Hashtable<String, String> accountsSaveSelect = new Hashtable();
	public static Hashtable<String, Integer> accountsSaveSelectOld = new Hashtable();

	/**
	 * Android uses this to rebuild an ACCInfo from a Parcel through the Parcel constructor. Fields
	 * must be read there in exactly the order they were written, or values land in the wrong
	 * fields.
	 */
	public static final Parcelable.Creator<ACCInfo> CREATOR = new Parcelable.Creator<ACCInfo>() {
		@Override
		public ACCInfo createFromParcel(Parcel parcel) {
			return new ACCInfo(parcel);
		}

		@Override
		public ACCInfo[] newArray(int size) {
			return new ACCInfo[size];
		}
	};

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
	
	private boolean MTK_GOORDER = false;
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
	
	/**
	 * The password length bounds default to 6 and 10. None of the setters here check that the
	 * minimum stays at or below the maximum.
	 */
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
	private String  CATYPE  = "F";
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
	private boolean EO_PUSH =false;
	
	private boolean CustomList_Show = false;
	private boolean Option_Short = false;
	private boolean PNUM = false;
	
	private boolean SIGNSPACE = true;
	
	private String keyInBID = null;
	private String keyInAC  = null;
	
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
	private String[] VOICE_ORDER_TEL  = null;
	private String[] LOGIN_OPTION_DATA = null;
	private String SERVICE_SETUP_TEL = "";
	private String URL_ORDER_TYPE = "";
	private String ORDER_SETUP_STATUS = "";
	private String ORDER_SETUP_MODE = "0";
	private boolean ORDER_SETUP_FLAG = true;
	public boolean USE_SUN_NEW_FIRST_LOGIN = false;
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
    
    private String[] ACC_QUERY_SAVE = null;
    
    private boolean STOCK_HIDE_INPUT = true;
    
    private String[] ORDER_STOP_MARKETTYPE = null;
    
  	private String PW_RULE ="";
  	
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
	private boolean isShowMsgBySymbol = true;
	private boolean ShowDayTradeInConfirm = false;
	private String  DayTradeMsgInConfirm = "";

	private boolean Use_New_FSCA_DB = false;

	private boolean FBSInfo = false;
	private boolean PRSInfo = false;

	private boolean isFIRST_SELL = false;

	private boolean isFIRST_BUY = false;
	private boolean isFORCE_FIRST_SELL_FLAG = false;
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
	 * A fraction, not a percentage: 0.001425 is 0.1425%, so 100,000 × 0.001425 = 142.5.
	 */
	public double charge=0.001425;

	public int MinCharge =20;
	
	public int MinCharge50=50;
	
	/**
	 * Also a fraction: 0.003 is 0.3%, so 100,000 × 0.003 = 300.
	 */
	public double transferTax=0.003;
	public boolean LOGIN_PW_LIMIT = false;
	
	/**
	 * Login password bounds default to 6 and 12, a wider range than the 6 to 10 used by PW_LIMIT.
	 */
	public int LOGIN_PW_LIMIT_MIN = 6;
	
	public int LOGIN_PW_LIMIT_MAX = 12;
	/**
	 * Eight slots, all zero by default; any index into it must stay within 0 to 7.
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
	
	public boolean isMessageAddAccount = false;
	public boolean isActiveBackNew = false;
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
	private Hashtable<String, String> MapAuctionCode = new Hashtable<>();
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
	
	private int DEFAULT_AUTO_LOGOUT_INDEX = -1;
	
	/**
	 * autoLogoutItem and autoLogoutTime stay null until assigned, so readers have to check for
	 * null first.
	 */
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
	private Hashtable<String, String> FOIDTRAN = null;
	
	private boolean isNewActiveMessage = false;

	private boolean FO_ORDER_TOUCH_FUTURES = false;
	private boolean FO_ORDER_TOUCH_OPTION = false;
	private boolean isUseCustomFonts = false;
	private boolean showConfirmViewSwitch = false;
	private boolean openStockMatching = false;

	private boolean newAccountPopupWindow = true;
	public boolean isUsingAccountsV2 = false;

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

	private Boolean KZH_OTPHideEmailAccept = true;
	private boolean enableCustomDisplayAccName = false;
	/**
	 * Six colors in "#rrggbb" form; any index into this array must stay below 6.
	 */
	private String[] customDisplayAccNameColors = {"#ffffff", "#80ff80", "#80f2ff", "#ffDB80", "#ff80ca", "#d966ff"};
	private int orderCountDownTime = 1500;
	private int timeInterval = 500;
	public boolean isMergeOverseasFutureAndOptionList;

	public boolean isUSE_W9907_SYNC = false;
	public boolean isUSE_W9907_AUTOSYNC = false;
	public boolean checkSubBrokerageAccount = false;
	/**
	 * Fields from here on have no initializer and start as null, false or 0 until something
	 * assigns them.
	 */
	private String[] MARGIN_TYPE_ENABLE;
	private String[] MARGIN_TYPE_PARAM;
	private String        TPProdID;
	private String        TPUniqueID;
	private String        simpleSN;
    public  String        TPUniqueAccount;
	private int         loginType;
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
	private String securitiesName;
	private String clientIP;
	private String[] secFunCode;
	private String secHeaderName;
	private String[] ORDER_SETUP_ENABLE;
	private String[] ORDER_SETUP_PARAM;
	private String[] immutable_ORDER_SETUP_PARAM;
	private String[] URL_ORDER_DATA;
	private String[] HIDE_ACC_QUERY;
	private String[] ACCOUNT_AUTO_REQUERY;
	private String[] TEMPDATA;
	
	private int MULTI_ACCOUNTS_MAX;
	private boolean DELETE_OVER_MAX_ACCOUNTS;
	private String[][] securitiesBranchCity;
	public Hashtable<String, String[][]> securitiesBranchInfo;
	private boolean hasOverseasAccounts;
	private String overseasFuturesName;
	private String accountOsfTabName;
	
	private String singleBID;
	private String singleAC;
	private String phoneIP;

	public boolean isTrail;
	public boolean isXOREncrypt;
	
	private Hashtable<String, String> areaList;
	
	public boolean isW7006;
	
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
	
	private boolean isVIPconnect;
	private boolean enableVIP;

	private boolean muitiFinger = false;
	private String otpAuthNotesText;
	private String otpAuthNotes2Text;
	private String passwordCenter;

	private boolean disableOrderHint;

	private boolean noHighlightOrderStockOrderButtons;

	
	/**
	 * Lazily builds the one shared instance. The method is synchronized so that two threads
	 * arriving together cannot each create their own copy. After reset(), the next call returns a
	 * fresh object with every field back at its declared default.
	 */
	public static synchronized ACCInfo getInstance() {
		if (instance == null)
			instance = new ACCInfo();
		return instance;
	}

	/**
	 * Drops the shared instance and clears the two account-selection tables. accountNameMap,
	 * accountBranchMap and sharedText are also static but are not touched, so their contents
	 * outlive a reset. Any reference obtained from getInstance() before this call still points at
	 * the old object, which is no longer the shared one.
	 */
	public static void reset() {
		accountsSaveSelect.clear();
		accountsSaveSelectOld.clear();
		instance = null;
	}
	
	/**
	 * Delegates to Message's own shared instance and reads no ACCInfo state, so it works even
	 * before getInstance() has been called.
	 */
	public static String getMessage(String id) {
		return Message.getInstance().getMessage(id);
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

	/**
	 * Accepted as given, with no comparison against CA_PW_LIMIT_MIN, so a maximum below the
	 * minimum is stored unchanged.
	 */
	public void setCaPwLimitMax(int caPwLimitMax) {
		CA_PW_LIMIT_MAX = caPwLimitMax;
	}

	public void setHidePersonalId(boolean hidePersonalId) {
		HIDE_PERSONAL_ID = hidePersonalId;
	}

	public void setOrderCountDownTime(int orderCountDownTime) {
		this.orderCountDownTime = orderCountDownTime;
	}

	/**
	 * Turning the flag on also sets isGenkeyMode, but turning it off leaves isGenkeyMode as it
	 * was. Once set here, it stays true until other code clears it or reset() leads to a new
	 * instance.
	 */
	public void setTwcaGenkey(boolean twcaGenkey) {
		TWCA_GENKEY = twcaGenkey;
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

	/**
	 * Accepted as given, with no comparison against CA_PW_LIMIT_MAX.
	 */
	public void setCaPwLimitMin(int caPwLimitMin) {
		CA_PW_LIMIT_MIN = caPwLimitMin;
	}

	public void setHnsOpenOtp(boolean hnsOpenOtp) {
		HNS_OpenOTP = hnsOpenOtp;
	}
}
