/*
 * Default ITradeAccInfo that answers every account and setting query with a fixed value and
 * ignores every setter. The trade layer can run on it when no broker-specific account logic is
 * supplied. It keeps no fields, so a value passed to a setter never comes back from the matching
 * getter; for example, setLoginType(5) still leaves getLoginType at 3. Most getters return false
 * or null, but some return true, empty arrays, empty strings or constants, so callers must handle
 * both null and empty results.
 */
package com.drateto.variable.object.trade;

import com.drateto.variable.object.CommonInfo;

import java.util.Set;

public class BaseImplAccInfo implements ITradeAccInfo{
	@Override
	public boolean isAccountsToPersonalInfo() {
		return false;
	}

	@Override
	public boolean showOneInformationSecurity() {
		return false;
	}

	@Override
	public boolean isShowCustomList() {
		// Returns true, as getORDER_VOICE does, while every other fixed boolean here is false, so
		// the custom list shows unless a subclass overrides this.
		return true;
	}

	@Override
	public void setSimpleSN(String sn) {

	}

	@Override
	public String getInputUserID() {
		return null;
	}

	@Override
	public String getAPID() {
		return null;
	}

	@Override
	public String getAPSOURCE() {
		return null;
	}

	@Override
	public void setInSystem(boolean inSystem) {

	}

	/**
	 * The only answer here that reads shared state: it compares the static CommonInfo.productType
	 * with 100001 on each call, so the result follows whatever value productType holds at that
	 * moment.
	 */
	@Override
	public boolean isOpenOddLotTrading() {
		return CommonInfo.productType==100001;
	}

	/**
	 * Fixed at 3; setLoginType discards its argument, so this value cannot change.
	 */
	@Override
	public int getLoginType(){
		return 3;
	}

	@Override
	public void setLoginType(int login_type){

	}

	@Override
	public String getSecuritySingle() {
		return null;
	}

	@Override
	public boolean isUSE_W9907_SYNC() {
		return false;
	}

	@Override
	public boolean isFO_TOUCH() {
		return false;
	}

	@Override
	public boolean isSAVEPW() {
		return false;
	}

	@Override
	public String getChangePassWordState() {
		return null;
	}

	@Override
	public void setDEFAULT_AUTO_LOGOUT_INDEX(int index) {

	}

	@Override
	public void setOpenAutoLogout(boolean isOpenAutoLogout) {

	}

	@Override
	public void setAutoLogoutItem(String[] autoLogoutItem) {

	}

	@Override
	public void setAutoLogoutTime(long[] autoLogoutTime) {

	}

	@Override
	public Set<String> getTradeMarketList() {
		return null;
	}

	@Override
	public void setMULTI_SECURITIES(boolean MULTI_SECURITIES) {

	}

	@Override
	public boolean isActiveBackNew() {
		return false;
	}

	@Override
	public String getMessage(String key) {
		return null;
	}

	/**
	 * Both HTML getters return an empty string rather than null, so callers can concatenate or
	 * test length without a null guard.
	 */
	@Override
	public String LoginHTML() {
		return "";
	}

	@Override
	public String LoginHTMLtitle() {
		return "";
	}

	@Override
	public String getMessage(String key,String defaultValues) {
		return null;
	}

	@Override
	public void replaceMessage(String key, String value) {

	}

	@Override
	public boolean getIntoBG() {
		return false;
	}

	@Override
	public void setIntoBG(boolean isIntoBG) {

	}

	@Override
	public long getIntoBGTime() {
		return 0;
	}

	@Override
	public void setIntoBGTime(long intoBGTime) {

	}

	@Override
	public boolean getIsActivePopMessage() {
		return false;
	}

	/**
	 * Returns a new empty array, unlike getVOICE_ORDER_TEL, getAutoLogoutItem and
	 * getAutoLogoutTime, which return null; iterating this result needs no null check.
	 */
	@Override
	public String[] getIPXConnectMap() {
		return new String[0];
	}

	@Override
	public void setActionCallbackStatus1(String[] actionCallbackstatus1) {

	}

	@Override
	public boolean getMuitiFinger() {
		return false;
	}
	@Override
	public void setDontConnectOSFList(String[] dontConnectOSFList) {

	}

	@Override
	public String[] getDontConnectOSFList() {
		return new String[0];
	}

	@Override
	public String[] getVOICE_ORDER_TEL() {
		return null;
	}

	@Override
	public void setVOICE_ORDER_TEL(String[] VOICE_ORDER_TEL) {

	}

	@Override
	public String getSERVICE_SETUP_TEL() {
		return null;
	}

	@Override
	public void setSERVICE_SETUP_TEL(String SERVICE_SETUP_TEL) {

	}

	@Override
	public void setSecuritiesName(String securitiesName) {

	}

	@Override
	public String getURL_ORDER_TYPE() {
		return null;
	}

	@Override
	public void setURL_ORDER_TYPE(String URL_ORDER_TYPE) {

	}

	@Override
	public String[] getURL_ORDER_DATA() {
		return new String[0];
	}

	@Override
	public String getTPUniqueID() {
		return null;
	}

	@Override
	public void setTPUniqueID(String TPUniqueID) {

	}

	/**
	 * The only getter that returns a fixed non-empty string; setTPProdID does not change it.
	 */
	@Override
	public String getTPProdID() {
		return "MTK";
	}

	@Override
	public void setTPProdID(String TPProdID) {

	}

	/**
	 * Defaults to true; BaseImplOrder.getOrderMenu checks getORDER_VOICE on TradeImpl.accInfo to
	 * decide whether a voice-order label leads the menu.
	 */
	@Override
	public boolean getORDER_VOICE() {
		return true;
	}

	@Override
	public boolean getTendyInfo() {
		return false;
	}

	@Override
	public long[] getAutoLogoutTime() {
		return null;
	}

	@Override
	public String[] getAutoLogoutItem() {
		return null;
	}

	@Override
	public boolean getOpenAutoLogout() {
		return false;
	}

	/**
	 * Returns 1 even though getAutoLogoutItem and getAutoLogoutTime return null, so a caller that
	 * uses this index on those arrays must check them for null first.
	 */
	@Override
	public int getDEFAULT_AUTO_LOGOUT_INDEX() {
		return 1;
	}

	@Override
	public boolean getFO_STOP() {
		return false;
	}

	@Override
	public boolean hasOverseasAccounts() {
		return false;
	}

	@Override
	public void setParams() {

	}

	@Override
	public boolean getHIDEID(){
		return false;
	}

	@Override
	public void seturlcallappCode(String code) {

	}

	@Override
	public void seturlcallappPARAM(String param) {

	}

	/**
	 * Each device check (root, USB debugging, app validation) defaults to false.
	 */
	@Override
	public boolean enableRootDetect() {
		return false;
	}

	@Override
	public boolean enableUsbDebugDetect() {
		return false;
	}

	@Override
	public boolean enableFakeAppValidate() {
		return false;
	}
}
