/*
 * Default ITradeOther that turns off every optional feature: boolean queries answer false, object
 * and string lookups return null, and array lookups return new empty arrays. Setters and actions
 * discard their input. The storage hooks keep nothing, so loadDataFromSQLlite and getPreference
 * return an empty byte array for any key, even one just saved through saveDataToSQLlite or
 * setPreference. encryptByAES and decryptByAES return null rather than their input, so their
 * results need a null check before use.
 */
package com.drateto.variable.object.trade;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.drateto.variable.object.STKItem;

public class BaseImplOther implements ITradeOther{
	@Override
	public int getDebugMode() {
		// Reads 0 regardless of any earlier setDebug call.
		return 0;
	}

	@Override
	public void setDebug(int debug) {

	}

	@Override
	public boolean hasRegisteredFinger() {
		return false;
	}

	@Override
	public boolean isFingerprintSupport() {
		return false;
	}

	@Override
	public void setTendy(Context context, int action, String sn) {

	}

	@Override
	public boolean isFastDoubleClick() {
		return false;
	}

	@Override
	public boolean doIntentPage() {
		return false;
	}

	@Override
	public boolean doIntentPage(Activity activity) {
		return false;
	}

	@Override
	public String getFullGstks(String iGroup) {
		return null;
	}

	@Override
	public String copySTK(Activity activity, String gs) {
		return null;
	}

	/**
	 * Both copySTKToCloud overloads return an empty array while copySTK returns null, so their
	 * results need different emptiness checks.
	 */
	@Override
	public String[] copySTKToCloud(String gs) {
		return new String[0];
	}

	@Override
	public String[] copySTKToCloud(Activity activity, String gs) {
		return new String[0];
	}

	@Override
	public boolean canAddProduction(String productName, String productCode, STKItem[] roots) {
		return false;
	}

	@Override
	public boolean doSecuritiesAction(String first, String second, Object obj) {
		return false;
	}

	@Override
	public void getTPTemplate() {

	}

	@Override
	public void doMenuCache() {

	}

	@Override
	public void getTPTemplate(Activity activity) {

	}

	@Override
	public boolean isSecuritiesGroup(String menu) {

		return false;
	}

	@Override
	public void activeBackNewMovePopupWindow(Object obj, int paramsX, int paramsY, int sendEventScrWidth, int sendEventScrHeight) {

	}

	@Override
	public boolean doSecuritiesAction(Activity activity, String firStr, String secStr, Object params) {
		return false;
	}

	@Override
	public String decryptByAES(String data) {
		return null;
	}

	@Override
	public String encryptByAES(String data) {
		return null;
	}

	@Override
	public Drawable getBackgroundDrawable(Activity act, String key) {
		return null;
	}

	@Override
	public Drawable getBackgroundDrawable(String key) {
		return null;
	}

	@Override
	public boolean isUseCustomizedSaltedId() {
		return false;
	}

	@Override
	public String getCustomizedSaltedId() {
		return null;
	}

	@Override
	public void setSecuritiesPropertiesMode(String mode) {

	}

	@Override
	public byte[] loadDataFromSQLlite(Context context, String key) {
		return new byte[0];
	}

	@Override
	public void saveDataToSQLlite(Context context, String key, byte[] d) {

	}

	@Override
	public byte[] getPreference(Context context,String key) {
		return new byte[0];
	}

	@Override
	public void setPreference(Context context,String key, byte[] blob) {

	}

	@Override
	public boolean receiverThirdpartyData() {
		return false;
	}

	@Override
	public boolean receiverThirdpartyData(Activity activity) {
		return false;
	}

	/**
	 * Returns null even after setSecuritiesPropertiesMode, and getSecuritiesPropertiesWVURL
	 * behaves the same way with its setter.
	 */
	@Override
	public String getSecuritiesPropertiesMode() {
		return null;
	}

	@Override
	public Object getActiveBack() {
		return null;
	}

	@Override
	public Object getActiveBack(Activity act) {
		return null;
	}

	/**
	 * Both overloads return 0; code that treats this as a length limit has to decide for itself
	 * what 0 means.
	 */
	@Override
	public int getMaxGroupNameLength() {
		return 0;
	}

	@Override
	public int getMaxGroupNameLength(Activity act) {
		return 0;
	}

	@Override
	public boolean getUseCustomFonts() {
		return false;
	}

	@Override
	public void uploadCBSGroup(String gKind, String gPrice) {

	}

	@Override
	public boolean activeBackNewIsShowing(Object main) {
		return false;
	}

	/**
	 * Returns an empty int array, whereas getActiveMessageGuideView returns null for the same
	 * activity.
	 */
	@Override
	public int[] getActiveMessageGuideViewList(Activity activity) {
		return new int[0];
	}

	@Override
	public Bitmap getActiveMessageGuideView(Activity activity) {
		return null;
	}

	@Override
	public String getSecuritiesPropertiesWVURL() {
		return null;
	}

	@Override
	public void setSecuritiesPropertiesWVURL(String url) {

	}

	/**
	 * Returning false leaves every URL to the caller's default loading.
	 */
	@Override
	public boolean customOverrideUrlLoad(String url) {
		return false;
	}

	/**
	 * The activity-taking overload of doMenuCache; like the no-argument form, it does nothing.
	 */
	@Override
	public void doMenuCache(Activity mainLogin) {

	}
}
