/*
 * Declares what the app can ask of the trading-side login result and the product's switches. It
 * has getters for flags and ids, setters that fill in values after startup, message lookup by key
 * with or without a fallback, and background-time bookkeeping. Implementations hold all the state;
 * this interface fixes only names and types.
 */
package com.drateto.variable.object.trade;

import java.util.Set;

/**
 * What the trading platform returned at login and the product's trading switches
 * (TradeImpl.accInfo). BaseImplAccInfo gives the defaults of a product without trading.
 */
public interface ITradeAccInfo
{
    boolean isAccountsToPersonalInfo();

    boolean showOneInformationSecurity();

    boolean isShowCustomList();

    void setSimpleSN(String sn);

    String getInputUserID();

    String getAPID();

    String getAPSOURCE();

    void setInSystem(boolean inSystem);

    boolean isOpenOddLotTrading();

    /**
     * Both this getter and setLoginType exchange a plain int; no constants here limit which values
     * are allowed.
     */
    int getLoginType();

    void setLoginType(int login_type);

    String getSecuritySingle();

    boolean isUSE_W9907_SYNC();

    boolean isFO_TOUCH();

    boolean isSAVEPW();

    String getChangePassWordState();

    void setDEFAULT_AUTO_LOGOUT_INDEX(int index);

    void setOpenAutoLogout(boolean isOpenAutoLogout);

    /**
     * Labels and times arrive as two separate arrays; nothing in these types ties their lengths
     * together or to the default index.
     */
    void setAutoLogoutItem(String[] autoLogoutItem);

    void setAutoLogoutTime(long[] autoLogoutTime);

    Set<String> getTradeMarketList();

    void setMULTI_SECURITIES(boolean MULTI_SECURITIES);

    boolean isActiveBackNew();

    /**
     * What this returns for a missing key is left to the implementation; the two-argument form
     * below takes an explicit fallback.
     */
    String getMessage(String key);

    String LoginHTML();

    String LoginHTMLtitle();

    String getMessage(String key,String defaultValues);

    /**
     * Changes the text stored under key, as the implementation keeps it.
     */
    void replaceMessage(String key, String value);

    /**
     * The flag and the time are kept apart, each with its own getter and setter, so code that sets
     * one does not update the other.
     */
    boolean getIntoBG();

    void setIntoBG(boolean isIntoBG);

    /**
     * The time is a long whose unit this interface does not fix.
     */
    long getIntoBGTime();

    void setIntoBGTime(long intoBGTime);

    boolean getIsActivePopMessage();

    /**
     * This array and the other String[] getters here expose no element meaning through their
     * types.
     */
    String[] getIPXConnectMap();

    void setActionCallbackStatus1(String[] actionCallbackstatus1);

    boolean getMuitiFinger();

    void setDontConnectOSFList(String[] dontConnectOSFList);

    String[] getDontConnectOSFList();

    String[] getVOICE_ORDER_TEL();

    void setVOICE_ORDER_TEL(String[] VOICE_ORDER_TEL);

    String getSERVICE_SETUP_TEL();

    void setSERVICE_SETUP_TEL(String SERVICE_SETUP_TEL);

    void setSecuritiesName(String securitiesName);

    String getURL_ORDER_TYPE();

    void setURL_ORDER_TYPE(String URL_ORDER_TYPE);

    String[] getURL_ORDER_DATA();

    String getTPUniqueID();

    void setTPUniqueID(String TPUniqueID);

    String getTPProdID();

    void setTPProdID(String TPProdID);

    boolean getORDER_VOICE();

    boolean getTendyInfo();

    long[] getAutoLogoutTime();

    String[] getAutoLogoutItem();

    boolean getOpenAutoLogout();

    int getDEFAULT_AUTO_LOGOUT_INDEX();

    boolean getFO_STOP();

    boolean hasOverseasAccounts();

    void setParams();

    boolean getHIDEID();

    void seturlcallappCode(String code);

    void seturlcallappPARAM(String param);

    boolean enableRootDetect();

    boolean enableUsbDebugDetect();

    boolean enableFakeAppValidate();
}
