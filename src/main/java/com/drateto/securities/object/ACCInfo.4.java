package com.drateto.securities.object;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import com.drateto.jni.NativeLoader;
import com.drateto.securities.utility.BundleUtil;
import com.drateto.securities.utility.TickInfoUtil;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Account and login settings. loadFromJson fills the fields by reflection, and the shared instance
 * is held in the static field below.
 */
public class ACCInfo implements Serializable, Parcelable {

    private static ACCInfo instance;

    /**
     * Static, so it is shared by every ACCInfo. loadFromJson replaces it only when the bundle
     * holds a table for it.
     */
    public static Hashtable<String, String> accountsSaveSelect = new Hashtable<>();
    public static Hashtable<String, Integer> accountsSaveSelectOld = new Hashtable<>();

    /**
     * -1 means no mode has been set, because setLoginMode accepts only 0 or 1.
     */
    private int loginMode = -1;
    
    private boolean relogin;

    private String BSMODE = "0";
    
    private boolean SMFLAG = false;

    private boolean ACTIVE = true;
    private String W9904 = "N";
    private String W9905 = "N";
    private boolean EMORDER_ESTIMATE = false;
    private boolean EMSTATE = false;
    private boolean SEC_OPTION = false;
    private boolean HIDEID = false;
    private boolean HIDE_PERSONAL_ID = false;
    private String inputUserID = "";
    private boolean isCAEX = false;
    private String CATYPE = "F";

    private String MC_Defalut = "01";
    private boolean CAPW = true;

    private boolean FO_POPULAR = false;

    private String RE_QUERY_FUNC = "";
    private boolean FO_ORDER_TOUCH = false;

    private boolean Login_7005 = false;
    private boolean SIGNSPACE = true;

    private String keyInBID = null;

    private String keyInAC = null;

    private boolean ESUN_MAM = false;
    private boolean SAVEPW = false;
    private String[] LOGIN_OPTION_DATA = null;
    private String SERVICE_SETUP_TEL = "";

    private boolean ACTIVE_MSG_ORDER = true;
    private boolean ACTIVE_MSG_DEAL = true;
    private boolean Future_Short = true;

    private String[] ACC_QUERY_SAVE = null;
    private String PW_RULE = "";
    private boolean isEOUseTPWD = false;
    private boolean BTN_CADEL_STATE = false;
    private boolean BTN_CAPW_STATE = false;

    private String LOGIN_TRY_URL = "";
    private boolean LOGIN_TRY_SHOW = false;

    private String DayTradeFirstSellPic = "bsinst";
    private String DayTradePic = "binst";
    private boolean DAY_TRADE_ANOTHER_TEXT = false;
    private boolean loginOpenAPP = false;
    private boolean isGO_SAVE_TEMP = false;
    public String productName = "";
    private int preventFastClickInterval = 1000;
    private Hashtable<String, String> MapAuctionCode = new Hashtable<>();
    private Hashtable<String, String> ACCOUNTS_SAVED_DATE = new Hashtable<>();
    private boolean SALE_TEL_ORDER = true;
    private boolean LOGIN_COMBINE_ACCOUNT_ID = false;
    private boolean ACTIVE_POP_MSG = false;
    private int ACTIVE_POP_MSG_DURATION = 2500;
    private Hashtable<String, String> FOIDTRAN = null;
    private boolean FO_ORDER_TOUCH_FUTURES = false;
    private boolean FO_ORDER_TOUCH_OPTION = false;
    private int HALF_TRANSPARENT_TIME = 5000;
    private int HALF_TRANSPARENT_TIME_DEAL = 8000;
    private boolean isLoginPwdExpired = false;
    private boolean isOpenWarning_US = false;
    private boolean enableCustomDisplayAccName = false;
    private int loginType;
    private Hashtable<String, String[][]> branch;
    private String[] immutable_ORDER_SETUP_PARAM;
    private String[] HIDE_ACC_QUERY;
    private String[] ACCOUNT_AUTO_REQUERY;
    private String[][] securitiesBranchCity;
    public Hashtable<String, String[][]> securitiesBranchInfo;
    private String phoneIP;
    public boolean isXOREncrypt;
    private Hashtable<String, String> areaList;
    public String ESUN_forgetMPUrl;
    public String ESUN_NewsUrl;
    private String urlcallappCode;
    private String urlcallappPARAM;
    private boolean hideBirthday;
    public String[] dontConnectList;
    private boolean sendCostExplanationLog;
    private String passwordCenter;

    public void setDayTradePic(String dayTradePic) {
		DayTradePic = dayTradePic;
	}
	public void setKeyInAC(String keyInAC) {
		this.keyInAC = keyInAC;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}


	/**是否删除已满*/
	private boolean DELETE_OVER_MAX_ACCOUNTS;


	/**
	 * Writes W9904. setTradeFlagTwo writes W9905.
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
        // Declared fields only, so inherited fields are never loaded here.
        Class cls = ACCInfo.class;
        Field[] f = cls.getDeclaredFields();
        for (int i = 0; i < f.length; i++) {
            String fieldName = f[i].getName();
            Class<?> t = f[i].getType();
            if(t.isArray()){
            	JSONArray jsonArray = null;
            	try {
            		// Throws when the key is absent. The catch below then leaves the field as it
            		// was.
            		jsonArray = jsonObj.getJSONArray(fieldName);
            		f[i].setAccessible(true);
            		// An empty array is skipped, so the field keeps its previous array and is not
            		// cleared.
            		if (jsonArray != null && 
            				jsonArray.length() >0) {
            			f[i].setAccessible(true);
            			
            			// Only String[], int[] and long[] are handled. Two-dimensional fields such
            			// as securitiesBranchCity ("String[][]") fall through and come only from
            			// the bundle.
            			if(t.getSimpleName().equals("String[]")){              		
            				String[] strArray = new String[jsonArray.length()];
            				for(int j=0; j< jsonArray.length(); j++){
            					strArray[j] = jsonArray.getString(j);
            				}             
            				// Static fields take a null target. Instance fields are written on the
            				// shared instance, not on this object.
            				if(Modifier.isStatic(f[i].getModifiers())){
            					f[i].set(null, strArray);
            				}
            				else{
            					f[i].set(instance, strArray);
            				}           
            			}else if(t.getSimpleName().equals("int[]")){
            				
            				int[] intArray = new int[jsonArray.length()];
            				for(int j=0; j< jsonArray.length(); j++){
            					intArray[j] = jsonArray.getInt(j);
            				}
            				if(Modifier.isStatic(f[i].getModifiers())){
            					f[i].set(null, intArray);
            				}
            				else{
            					f[i].set(instance, intArray);
            				}
            			}else if(t.getSimpleName().equals("long[]")){
            				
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
            	// Fields of types not listed in this chain, such as Serializable or Object, are
            	// never read from JSON.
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
            		try {
            			if(Modifier.isStatic(f[i].getModifiers())){
            				// The JSON value is read as a double and narrowed to float, so
            				// precision beyond float is lost.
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
            		try {
            			JSONObject json = jsonObj.getJSONObject(fieldName);
            			Bundle parseBundle = new Bundle();
            			
						Iterator<String> keys = json.keys();
            			while(keys.hasNext()){
            				String key = keys.next();
            				Object value = json.get(key);
            				// Only Integer, String, Boolean and array values are copied. Other
            				// value types are skipped.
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
            					// Every array element is read with getString, so numbers become
            					// their text form.
            					String[] strArr = new String[array.length()];
            					for(int j=0; j<array.length();j++){
            						strArr[j] = array.getString(j);
            					}
            					parseBundle.putStringArray(key, strArr);
            					
            					// The parsed bundle is stored on the field only inside the array
            					// branch. A JSON object with no array value never replaces the
            					// field.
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
            		try {
            			// The map type is decided from the first key's value. If that value is not
            			// a String, the whole table is skipped and the field keeps its old value.
            			JSONObject table = jsonObj.getJSONObject(fieldName);
						Iterator<String> keys = table.keys();
            			if(keys.hasNext()){
            				String key = keys.next();
            				Object value = table.get(key);
            				// A later value that is not a String fails the cast below. The catch
            				// then drops the whole table, so a table is never partly applied.
            				if(value instanceof String){
            					String strValue = (String)value;
            					Hashtable<String, String> parseHashtable = new Hashtable<String,String>();
            					
            					parseHashtable.put(key, strValue);
            					while(keys.hasNext()){
            						String str = keys.next();
            						parseHashtable.put(str, (String)table.get(str));
            					}
            					// For a static Hashtable field such as accountsSaveSelect,
            					// reflection ignores the target object and sets the static value.
            					f[i].set(instance, parseHashtable);
            				}
            			}
            		} catch (Exception e) {
            			// field missing from the JSON or not settable: keep its current value
            		}
            	}else if (t.equals(HashMap.class)) {
            		try {		         	
            			JSONObject table = jsonObj.getJSONObject(fieldName);
						Iterator<String> keys = table.keys();
            			// An empty JSON object leaves the field unchanged rather than setting an
            			// empty map.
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
            		try {		         	
            			JSONObject table = jsonObj.getJSONObject(fieldName);
						Iterator<String> keys = table.keys();
            			// LinkedHashMap keeps the insertion order, so entries keep the order the
            			// JSON keys iterator returns.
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

        // Nested under the class's simple name. If it is absent, b is null and b.getParcelable
        // below throws; this section has no catch.
        Bundle b = bundle.getBundle(ACCInfo.class.getSimpleName());
        	
        // Assigned unconditionally, so whatever BundleUtil returns replaces any value from JSON,
        // including null.
        branch = BundleUtil.getStringMatrixTable(b, "branch");
        	
        // The bundle key differs from the field name: "ACCOUNTS_SAVE_SELECT" maps to
        // accountsSaveSelect.
        Hashtable<String, String> tmp_hashtable = BundleUtil.getStringTable(b, "ACCOUNTS_SAVE_SELECT");
        // Guarded so a missing entry keeps the current shared table instead of nulling it.
        if(tmp_hashtable != null){
        	accountsSaveSelect = tmp_hashtable;
        }
        Hashtable<String, Integer> tmp_old_hashtable = BundleUtil.getIntegerTable(b, "ACCOUNTS_SAVE_SELECT_OLD");
        if(tmp_old_hashtable != null){
        	accountsSaveSelectOld = tmp_old_hashtable;
        }
        	
        securitiesBranchCity = BundleUtil.getStringMatrix(b, "securitiesBranchCity");
        securitiesBranchInfo = BundleUtil.getStringMatrixTable(b, "securitiesBranchInfo");
        	
        // These tables overwrite whatever the JSON step set for the same fields.
        MapAuctionCode = BundleUtil.getStringTable(b, "MapAuctionCode");
        // The bundle key "AREA_CODE" maps to the field areaList.
        areaList = BundleUtil.getStringTable(b, "AREA_CODE");

        ACCOUNTS_SAVED_DATE = BundleUtil.getStringTable(b, "ACCOUNTS_SAVED_DATE");
        // Restores state held in other classes, so loading also resets TickInfoUtil and Message,
        // not just this object.
        TickInfoUtil.restoreFromParcelable(b.getParcelable("TickInfoUtil"));
        Message.restoreFromParcelable(b.getParcelable("Message"));
        FOIDTRAN = BundleUtil.getStringTable(b, "FOIDTRAN");
	}

    private boolean disableOrderHint;
	public void setDisableOrderHint(boolean disableOrderHint) {
		this.disableOrderHint = disableOrderHint;
	}
	public void setKeyInBID(String keyInBID) {
		this.keyInBID = keyInBID;
	}

	private boolean pwdCenterStatus;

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
     * The flag is set before the library loads. encryptString and decryptString call native code
     * once this has run.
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
		// Any other value, including -1, is ignored, so a mode already set can only be changed to
		// 0 or 1.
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
	 * Decoding is active only after enableXorEncrypt. Until then the input is returned unchanged.
	 */
	public String decryptString(String string) {
		if (isXOREncrypt) {
			// Throws on a null string only when decoding is on. Bytes and text are converted with
			// the platform default charset, so both sides must use the same charset for a round
			// trip.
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
		// Login types 5, 6, 8, 9, 10 and 13 count as special. Any other value, including the
		// default 0, does not.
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
     * Keeps the flag in step with Properties. Setting SMFLAG any other way leaves the two out of
     * step.
     */
    public void setSmFlag(boolean smFlag) {
        SMFLAG = smFlag;
        Properties.getInstance().smFlag = smFlag;
    }

    /**
     * Mirror of decryptString. The string's bytes go in the second argument with a null first
     * argument, the reverse of the decode call.
     */
    public String encryptString(String string) {
		if (isXOREncrypt) {
			byte[] ret = NativeLoader.encodeBlockWithMode(null,
					string.getBytes(), 0);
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
}
