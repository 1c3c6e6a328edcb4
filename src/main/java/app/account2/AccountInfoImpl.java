/*
 * Implements the BaseImplAccInfo contract mostly by passing reads and writes through to the
 * ACCInfo singleton, so every instance of this class shares the same settings. A few methods do
 * work of their own. setParams loads order and cost-estimate settings from the app config through
 * the stored activity. setActionCallbackStatus1 joins flags into one comma string. LoginHTML and
 * its title read the UserGroup accounts object, and getTradeMarketList reads TPParameters instead.
 */
package app.account2;

import android.app.Activity;

import com.drateto.securities.object.ACCInfo;
import com.drateto.securities.object.UserGroup;
import com.drateto.securities.utility.TPParameters;
import com.drateto.variable.object.trade.BaseImplAccInfo;
import com.drateto.variable.utility.CommonUtility;

import java.util.Properties;
import java.util.Set;

public class AccountInfoImpl extends BaseImplAccInfo {

    /**
     * Used only by setParams to load the config properties.
     */
    Activity activity;

    public AccountInfoImpl(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean isShowCustomList() {
        return ACCInfo.getInstance().isShowCustomList;
    }

    @Override
    public void setSimpleSN(String sn) {
        ACCInfo.getInstance().setSimpleSN(sn);
    }

    @Override
    public void setSecuritiesName(String name) {
        ACCInfo.getInstance().setSecuritiesName(name);
    }

    @Override
    public void setDontConnectOSFList(String[] list) {
        ACCInfo.getInstance().setDontConnectList(list);
    }

    @Override
    public String[] getDontConnectOSFList() {
        return ACCInfo.getInstance().getDontConnectList();
    }

    @Override
    public String getMessage(String key, String defaultValue) {
        // The two-argument form asks the instance for the message with a caller default; the
        // one-argument form below uses ACCInfo's static lookup.
        return ACCInfo.getInstance().lookupMessage(key, defaultValue);
    }

    @Override
    public String getMessage(String key) {
        ACCInfo.getInstance();
        return ACCInfo.getMessage(key);
    }

    @Override
    public void setTPProdID(String v) {
        ACCInfo.getInstance().setTPProdID(v);
    }

    @Override
    public void setTPUniqueID(String v) {
        ACCInfo.getInstance().setTPUniqueID(v);
    }

    @Override
    public void setURL_ORDER_TYPE(String v) {
        ACCInfo.getInstance().setUrlOrderType(v);
    }

    @Override
    public boolean enableFakeAppValidate() {
        return ACCInfo.getInstance().getEnableFakeAppValidate();
    }

    @Override
    public boolean enableRootDetect() {
        return ACCInfo.getInstance().getEnableRootDetect();
    }

    @Override
    public boolean enableUsbDebugDetect() {
        return ACCInfo.getInstance().getEnableUsbDebugDetect();
    }

    @Override
    public int getLoginType() {
        return ACCInfo.getInstance().getLoginType();
    }

    @Override
    public void setLoginType(int loginType) {
        ACCInfo.getInstance().setLoginType(loginType);
    }

    @Override
    public String getTPUniqueID() {
        return ACCInfo.getInstance().getTPUniqueID();
    }

    @Override
    public String getTPProdID() {
        return ACCInfo.getInstance().getTPProdID();
    }

    @Override
    public String getURL_ORDER_TYPE() {
        return ACCInfo.getInstance().getUrlOrderType();
    }

    @Override
    public void setMULTI_SECURITIES(boolean v) {
        ACCInfo.getInstance().setMULTI_SECURITIES(v);
    }

    @Override
    public void seturlcallappCode(String v) {
        ACCInfo.getInstance().setUrlcallappCode(v);
    }

    @Override
    public void seturlcallappPARAM(String v) {
        ACCInfo.getInstance().setUrlcallappParam(v);
    }

    @Override
    public void setSERVICE_SETUP_TEL(String v) {
        ACCInfo.getInstance().setServiceSetupTel(v);
    }

    @Override
    public void setVOICE_ORDER_TEL(String[] v) {
        ACCInfo.getInstance().setVoiceOrderTel(v);
    }

    @Override
    public boolean isAccountsToPersonalInfo() {
        return ACCInfo.getInstance().isAccountsToPersonalInfo;
    }

    @Override
    public String getSecuritySingle() {
        return ACCInfo.getInstance().getSecuritySingleFlag();
    }

    @Override
    public boolean getMuitiFinger() {
        return ACCInfo.getInstance().isMuitiFinger();
    }

    @Override
    public boolean isUSE_W9907_SYNC() {
        return ACCInfo.getInstance().isUSE_W9907_SYNC;
    }

    @Override
    public boolean showOneInformationSecurity() {
        return ACCInfo.getInstance().getShowOneInformationSecurity();
    }

    @Override
    public boolean getTendyInfo() {
        return ACCInfo.getInstance().isTendyInfo();
    }

    @Override
    public boolean getIsActivePopMessage() {
        return ACCInfo.getInstance().getIsNewActiveMessage();
    }

    @Override
    public void setInSystem(boolean v) {
        // Writes the public field directly, unlike the setters around it.
        ACCInfo.getInstance().isInSystem = v;
    }

    @Override
    public Set<String> getTradeMarketList() {
        // Reads the same TPParameters set that AccountImpl.getTradeList returns.
        return TPParameters.getInstance().getTradeMarkets();
    }

    @Override
    public boolean isActiveBackNew() {
        return ACCInfo.getInstance().isActiveBackNew;
    }

    @Override
    public boolean isSAVEPW() {
        return ACCInfo.getInstance().getSAVEPW();
    }

    @Override
    public boolean getIntoBG() {
        return ACCInfo.getInstance().getIntoBG();
    }

    @Override
    public void setIntoBG(boolean v) {
        ACCInfo.getInstance().setIntoBg(v);
    }

    @Override
    public long getIntoBGTime() {
        return ACCInfo.getInstance().getIntoBGTime();
    }

    @Override
    public void setIntoBGTime(long v) {
        ACCInfo.getInstance().setIntoBgTime(v);
    }

    @Override
    public boolean isFO_TOUCH() {
        return ACCInfo.getInstance().isFoOrderTouch();
    }

    @Override
    public boolean getFO_STOP() {
        return ACCInfo.getInstance().isFoStop();
    }

    @Override
    public boolean hasOverseasAccounts() {
        return ACCInfo.getInstance().hasOverseasAccounts();
    }

    @Override
    public boolean getORDER_VOICE() {
        return ACCInfo.getInstance().isOrderVoice();
    }

    @Override
    public boolean getHIDEID() {
        return ACCInfo.getInstance().isHideId();
    }

    @Override
    public boolean getOpenAutoLogout() {
        return ACCInfo.getInstance().isOpenAutoLogout();
    }

    @Override
    public void setOpenAutoLogout(boolean v) {
        ACCInfo.getInstance().setOpenAutoLogout(v);
    }

    @Override
    public String[] getAutoLogoutItem() {
        return ACCInfo.getInstance().getAutoLogoutItem();
    }

    @Override
    public void setAutoLogoutItem(String[] v) {
        ACCInfo.getInstance().setAutoLogoutItem(v);
    }

    @Override
    public long[] getAutoLogoutTime() {
        return ACCInfo.getInstance().getAutoLogoutTime();
    }

    @Override
    public void setAutoLogoutTime(long[] v) {
        ACCInfo.getInstance().setAutoLogoutTime(v);
    }

    @Override
    public int getDEFAULT_AUTO_LOGOUT_INDEX() {
        return ACCInfo.getInstance().getDefaultAutoLogoutIndex();
    }

    @Override
    public void setDEFAULT_AUTO_LOGOUT_INDEX(int v) {
        ACCInfo.getInstance().setDefaultAutoLogoutIndex(v);
    }

    @Override
    public String getSERVICE_SETUP_TEL() {
        return ACCInfo.getInstance().getServiceSetupTel();
    }

    @Override
    public String[] getVOICE_ORDER_TEL() {
        return ACCInfo.getInstance().getVoiceOrderTel();
    }

    @Override
    public String[] getURL_ORDER_DATA() {
        return ACCInfo.getInstance().getURL_ORDER_DATA();
    }

    @Override
    public void setActionCallbackStatus1(String[] value) {
        // Joins values with commas and removes the single trailing comma. For example, ["A","B"]
        // gives "A,B", and an empty array gives "". A null array throws.
        StringBuffer flagBuff = new StringBuffer();
        for (int i = 0; i < value.length; i++) {
            flagBuff.append(value[i]);
            flagBuff.append(",");
        }
        if (flagBuff.length() > 0 && flagBuff.charAt(flagBuff.length() - 1) == ',') {
            flagBuff.deleteCharAt(flagBuff.length() - 1);
        }

        ACCInfo.getInstance().setTradeFlagsFromString(flagBuff.toString());
    }

    @Override
    public String getChangePassWordState() {
        return ACCInfo.getInstance().getChangePassWordState();
    }

    @Override
    public String getAPID() {
        return ACCInfo.getInstance().getApid();
    }

    @Override
    public String getAPSOURCE() {
        return ACCInfo.getInstance().getApsource();
    }

    @Override
    public void replaceMessage(String message, String replace) {
        ACCInfo.getInstance().sendMessageWithTitle(message, replace);
    }

    @Override
    public String[] getIPXConnectMap() {
        return ACCInfo.getInstance().getIpxMap();
    }

    @Override
    public String getInputUserID() {
        return ACCInfo.getInstance().getInputUserId();
    }

    /**
     * Boolean options become true only for an exact "Y". A missing key falls back to "N", so it is
     * false.
     */
    @Override
    public void setParams() {
        ACCInfo accInfo = ACCInfo.getInstance();
        Properties config = CommonUtility.getConfigProperties(activity);
        accInfo.setSTOCK_ORDER_BUTTONS(config.getProperty("STOCK_ORDER_BUTTONS", "N").equals("Y"));

        accInfo.isEstimateCost = config.getProperty("ESTIMATEDCOST", "N").equals("Y");
        // ESTIMATEDSETTING needs at least ten comma-separated numbers: the first is parsed as a
        // double into charge, the second as an int into MinCharge, and the next eight into
        // estimateSetting[0..7]. For example, "0.5,20,1,2,3,4,5,6,7,8" sets charge 0.5, MinCharge
        // 20 and slots 1 to 8. Fewer fields or non-numeric text throws.
        if (config.containsKey("ESTIMATEDSETTING")) {
            String[] setting = config.getProperty("ESTIMATEDSETTING").split(",");
            accInfo.charge = Double.parseDouble(setting[0]);
            accInfo.MinCharge = Integer.parseInt(setting[1]);
            for (int i = 2; i < 10; i++)
                accInfo.estimateSetting[i - 2] = Integer.parseInt(setting[i]);
        }

        // EMORDER is applied only when the key exists, so an absent key leaves the previous state
        // unchanged; the same holds for the two ORDER_SETUP lists below.
        if (config.containsKey("EMORDER")) {
            accInfo.setEmstate(config.getProperty("EMORDER", "N").equals("Y"));
        }
        if (config.containsKey("ORDER_SETUP_ENABLE")) {
            // The raw comma-split array is passed on as is, with no trimming or count check.
            accInfo.setORDER_SETUP_ENABLE(config.getProperty("ORDER_SETUP_ENABLE").split(","));
        }

        if (config.containsKey("ORDER_SETUP_PARAM")) {
            accInfo.setORDER_SETUP_PARAM(config.getProperty("ORDER_SETUP_PARAM").split(","));
        }
    }

    @Override
    public String LoginHTML() {
        // Null when the accounts object is not loaded; the title getter below follows the same
        // rule.
        if (UserGroup.getInstance().getAccountsObject() != null)
            return UserGroup.getInstance().getAccountsObject().getLoginHtml();
        return null;
    }

    @Override
    public String LoginHTMLtitle() {
        if (UserGroup.getInstance().getAccountsObject() == null)
            return null;
        return UserGroup.getInstance().getAccountsObject().getLoginHtmlTitle();
    }
}
