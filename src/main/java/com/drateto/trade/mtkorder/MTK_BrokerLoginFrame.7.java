package com.drateto.trade.mtkorder;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;

import com.drateto.finance.sqlite.util.CacheUtil;
import com.drateto.finance.sqlite.util.PreferenceStore;
import com.drateto.finance.sqlite.util.SecureByteStorage;
import com.drateto.kotlin.login.LoginFlowViewModel;
import com.drateto.securities.object.ACCInfo;
import com.drateto.securities.phone.login.ITPLoginHelper;
import com.drateto.securities.phone.login.ITPNotification;
import com.drateto.securities.phone.login.TPLogin;
import com.drateto.securities.phone.login.TPLoginDialog;
import com.drateto.securities.utility.DialogUtil;
import com.drateto.securities.utility.TPParameters;
import com.drateto.trade.account.AccountBaseFragment2;
import com.drateto.trade.account.TPLibAdapter;
import com.drateto.variable.object.trade.TradeImpl;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import app.calnodex.NetworkManager;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MTK_BrokerLoginFrame extends AccountBaseFragment2 implements ITPNotification {
    public static String brokerPid = "";
    public static String brokerName = "";
    private LoginFlowViewModel mViewModel;

    private TextView etBorkerNameInput;

    protected String CASNO = "";
    protected String CACN = "";
    protected String CADATE = "";

    protected String userKeyInUID;
    private String userKeyInACC;


    private boolean isAccountLogin;
    private static int loginStep;

    protected ACCInfo accInfo;
    protected ITPLoginHelper itlHelper;
    protected void refreshBrokerName() {
        etBorkerNameInput.setText(brokerName);
        etBorkerNameInput.invalidate();
    }

    protected void loadAccountInfo() {
        // 需要時把舊版的憑證移到新版存放的規格下
        if(accInfo.getMOVE_OLD_CATALBE_TO_NEW_CATABLE()){
            loadCertificates();
        }
        String loginName = isAccountLogin ? userKeyInACC:userKeyInUID;
        // Expects at least three entries: serial number, CN, then date.
        String[] idTable = TPLoginDialog.getCAInfo(activity, accInfo.getTPProdID(), loginName);
        CASNO = idTable[0];
        CACN = idTable[1];
        CADATE = idTable[2];
    }
    /**
     * Keeps the Y/N after the colon in the account var in step with the stored LOGIN_VAR_CHECK
     * flag, where "0" means Y and "1" means N. Only a var with exactly two colon-separated parts
     * is touched; "X:N" with a stored "0" becomes "X:Y".
     */
    protected void syncLoginVarCheck() {
        byte[] loginVarCheckBytes = SecureByteStorage.loadBytes(activity, "LOGIN_VAR_CHECK");
        String tmpVar = accInfo.getVar();
        String[] tmp = tmpVar.split(":");
        if (loginVarCheckBytes != null) {
            String loginVarCheck = null;
            try {
                loginVarCheck = new String(loginVarCheckBytes, 0,
                        loginVarCheckBytes.length, "UTF-8").trim();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // A failed decode leaves this null, so the var stays as it is.
            if (!TextUtils.isEmpty(loginVarCheck)) {
                if (loginVarCheck.equals("0")) {
                    if (tmp.length == 2) {
                        tmpVar = tmp[0] + ":" + "Y";
                        accInfo.setVar(tmpVar);
                    }
                } else if (loginVarCheck.equals("1")) {
                    if (tmp.length == 2) {
                        tmpVar = tmp[0] + ":" + "N";
                        accInfo.setVar(tmpVar);
                    }
                }
            }
        } else {
            // With no stored flag, the current Y or N is saved so later logins restore it. Any
            // other suffix saves nothing.
            if (tmp.length == 2) {
                if (tmp[1].equals("Y"))
                    SecureByteStorage.saveBytes(activity, "LOGIN_VAR_CHECK", "0".getBytes());
                else if (tmp[1].equals("N"))
                    SecureByteStorage.saveBytes(activity, "LOGIN_VAR_CHECK", "1".getBytes());
            }
        }
    }

    protected boolean isBrokerCodeValid(String brokerCode) {
        boolean isEmpty = TextUtils.isEmpty(brokerCode);
        // Only the code "9999" is rejected. Null or empty counts as valid.
        if (isEmpty || (!isEmpty && !brokerCode.equals("9999"))) {
            return true;
        }

        return false;
    }

    protected boolean isUidValid(String userID) {
        boolean bIdChecked = !TextUtils.isEmpty(userID);
        return bIdChecked;
    }

    protected boolean isAccountValid(String accountNumber) {
        boolean bAccountChecked = !TextUtils.isEmpty(accountNumber);
        return bAccountChecked;
    }

    @Override
    public void notification(Message msg) {
        // Message 99 sets up the template, listeners and login helper, then runs the step-0 branch
        // directly.
        if (msg.what == 99) {
            TradeImpl.other.getTPTemplate();
            TPLibAdapter.getInstanceWithActivity(activity).registerListeners();
            TPLogin.initHelper(activity, itlHelper);
            Message localMsg = Message.obtain();
            localMsg.what = 0;
            notification(localMsg);
        }
        else if (msg.what == 0) {
            // loginStep is static, so its value is shared by every instance of this frame. Steps 4
            // and 8 send flow message 4; every other step sends 1.
            if (loginStep == 4 || loginStep ==8 ){
                flowHandler.sendEmptyMessage(4);
            }else {
                flowHandler.sendEmptyMessage(1);
            }
        }
        else if (msg.what == 1) {
            if (accInfo.needClearSession() && accInfo.isRegisterConfirmed()) {
                itlHelper.clearSession();
            }
            // The session reset and host map update run only when a host list exists. An empty
            // list keeps the current hosts.
            if (TPParameters.getInstance().getHostList().size() > 0) {
                itlHelper.resetLoginState();
                NetworkManager.peekInstance().setHostMap(TPParameters.getInstance().getHostList());
            } // 重新組HostName
            // Stored per broker under brokerPid plus a suffix. Without saved flags, the order turn
            // status is forced off when a message default is off.
            byte[] actionData = DialogUtil.readBytes(activity, brokerPid + "action");
            if (actionData != null) {
                accInfo.setTradeFlagsFromString(CacheUtil.toText(actionData));
            }
            else {
                if (!accInfo.getACTIVE_MSG_ORDER()) { //如果預設是否為否
                    accInfo.setOrderTurnStatus(false);
                }
                if (!accInfo.getACTIVE_MSG_DEAL()) { //如果預設是否為否
                    accInfo.setOrderTurnStatus(false);
                }
            }
            // 委託單設定
            byte[] ordersetup = DialogUtil.readBytes(activity, brokerPid + "ordersetup");
            if (ordersetup != null) {
                String keyInput = CacheUtil.toText(ordersetup);
                accInfo.setOrderSetupStatus(keyInput);
            }
            // 記錄多券商登入日期
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
            Date temp = new Date();
            String todayDate = formatter.format(temp);
            sharePreferenceManager.putString("multiBrokerLoginDate", todayDate);
            Message loginSuccessMsg = Message.obtain();
            loginSuccessMsg.what = 6;
            // Message 6 goes to the helper only after the flags, order setup and date are stored.
            itlHelper.handleMessage(loginSuccessMsg);
        }
        else if(msg.what == 2){
            // Passes the payload on to the flow handler as message 5.
            flowHandler.sendMessage(flowHandler.obtainMessage(5,msg.obj));
        }
    }

    private Handler flowHandler;
    private PreferenceStore sharePreferenceManager;

    private int columnTitleHeight, columnHeight, columnTitleTextSize, textSize;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        columnTitleHeight = (int)DisplayUtil.dpToPx(activity, 32);
        columnHeight = (int)DisplayUtil.dpToPx(activity, 36);
        columnTitleTextSize = (int)DisplayUtil.dpToPx(activity, 13);
        textSize = (int)DisplayUtil.dpToPx(activity, 15);

        accInfo = ACCInfo.getInstance();
        messageProperties = CommonUtility.loadMessageProperties(activity);
        sharePreferenceManager = new PreferenceStore(activity);
        sharePreferenceManager.load();
        // The phone IP falls back first to the stored ClientIP and then to the local address. An
        // IP that is already set is kept.
        if(TextUtils.isEmpty(accInfo.getPhoneIp())){
            accInfo.setPhoneIp(sharePreferenceManager.getString("ClientIP", ""));
            if(TextUtils.isEmpty(accInfo.getPhoneIp())) {
                accInfo.setPhoneIp(getLocalClientIp());
            }
        }
        mViewModel = new LoginFlowViewModel(activity.getApplication());
    }
}
