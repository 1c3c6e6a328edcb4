/*
 * Bridges the trade login library to the host app. A single TPLibAdapter, built lazily through
 * getInstance, holds the current activity and gives the login library an ITPLoginHelper
 * (loginHelper) and a FingerTouchHelper (caOperator), whose callbacks it routes to the activity's
 * AccountHost, IFunction, TPLoginAction and certificate hooks. startLogin builds a TPLogin task
 * from device and product data, and that task calls back into loginHelper for dialogs, progress,
 * telegrams sent through PushSender and NetworkManager, and UI messages. Certificate steps run
 * through CaHelper and caManager, while account replies reach onTelegramResult, which fills an
 * AccountsObject shared with UserGroup and opens the account page through the main-thread handler.
 * Much state is shared through statics such as CommonInfo.flowState, CommonInfo.uniqueID and
 * ACCInfo, and setActivity must bind an IFunction activity before any path that uses function or
 * caManager.
 */
package com.drateto.trade.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.account.AccountState;
import app.account.LoginState;
import app.calnodex.Endpoint;
import app.calnodex.MapListener;
import app.calnodex.NetworkManager;
import app.calnodex.ResultListener;
import app.calnodex.TelegramCallback;
import app.calnodex.Response;
import app.account2.AccountHost;
import app.account2.Checker;
import app.account.setup.AccountListRouter;
import app.account.setup.CertificateHelper;

import com.drateto.loginflow.object.ServiceIP;
import com.drateto.securities.accounts.AccountsHelper;
import com.drateto.securities.certificate.CaHost;
import com.drateto.securities.certificate.CertificateInfo;
import com.drateto.securities.certificate.ICACallBack;
import com.drateto.securities.certificate.ICAOrder;
import com.drateto.variable.object.trade.LoginData;
import com.drateto.securities.model.TPLoginAction;
import com.drateto.securities.object.ACCInfo;
import com.drateto.securities.object.AccountsObject;
import com.drateto.securities.object.FingerTouchHelper;
import com.drateto.securities.object.LoginListener;
import com.drateto.securities.object.TelegramBuilder;
import com.drateto.securities.object.TelegramResultListener;
import com.drateto.securities.object.TextViewStyler;
import com.drateto.securities.object.UserGroup;
import com.drateto.securities.object.UserInfo;
import com.drateto.securities.phone.login.DefaultLoginTask;
import com.drateto.securities.phone.login.ITPLoginHelper;
import com.drateto.securities.phone.login.ITPNotification;
import com.drateto.securities.phone.login.LoginEventListener;
import com.drateto.securities.phone.login.LoginFlowItem;
import com.drateto.securities.phone.login.LoginResult;
import com.drateto.securities.phone.login.TPLogin;
import com.drateto.securities.phone.login.TPLoginDialog;
import com.drateto.securities.phone.login.TPLoginInfo;
import com.drateto.securities.tpparser.TPTelegramData;
import app.calnodex.Logger;
import com.drateto.securities.utility.TPParameters;
import com.drateto.telegram.LotteryApi;
import com.drateto.telegram.PushSender;
import com.drateto.trade.setup.BiometricSetup;
import com.drateto.trade.setup.FingerprintSetup;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.IFunction;
import com.drateto.variable.object.PhoneInfo;
import com.drateto.variable.object.lottery.LotteryLoginData;
import com.drateto.variable.object.trade.ITradeLoginCallBack;
import com.drateto.variable.object.trade.TradeImpl;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.ToastUtil;
import com.drateto.widget.FloatingLotteryButton;
import com.drateto.widget.DialogFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Properties;

import okhttp3.Call;
import okhttp3.Callback;
import app.calnodex.Response;

/**
 * Implements the certificate callback, the account-list callback and the telegram-result listener,
 * so this one singleton receives certificate, account and telegram replies alike.
 */
public class TPLibAdapter implements ICACallBack,
        AccountsHelper.AccountsCallBack, TelegramResultListener {

    /**
     * The only instance: the constructors are private, so every getInstance variant returns this
     * object, which is created under the class lock.
     */
    private static TPLibAdapter instance;

    /**
     * Set through setActivity. Dialogs, runOnUiThread calls and property loading all go through
     * it, so it must be bound before any UI path runs.
     */
    private Activity activity;
    /**
     * The exit-confirmation dialog built by handler message 3. It is kept so that a second alert
     * is not stacked over one that is showing, and so that loginHelper.logout can dismiss it.
     */
    private Dialog dialog;
    /**
     * An explicit login action. When it is set, it takes precedence over any action the activity
     * supplies (see getLoginAction).
     */
    public TPLoginAction loginAction;

    private ITradeLoginCallBack tradeLoginCallback;

    /**
     * When set, finishLogin calls its onReady instead of updating CommonInfo.isLoginInTelecom.
     */
    private SessionCallback sessionCallback;

    private CaHelper caHelper;
    private AccountHelper accountHelper;

    /**
     * Created in setActivity from the activity cast to IFunction, and null until such an activity
     * is bound. sendRequest and setLoginVisible call it directly.
     */
    public CaHost caManager;

    /**
     * The current activity seen as IFunction, or null when it does not implement that interface.
     * Page events and progress dialogs go through it.
     */
    private IFunction function;

    /**
     * The first choice for login message 6. When it is null, handleMessage falls back to
     * tradeLoginCallback.
     */
    private DratetoLoginCallback dratetoLoginCallback;

    /**
     * Account data filled by onTelegramResult. It is created once and registered with UserGroup,
     * and later replies overwrite its fields in place until reset clears it.
     */
    private AccountsObject accounts;

    /**
     * The listener stored by caOperator.setLoginListener. The shared fingerprint/biometric
     * callback forwards success, failure and cancel to it, and drops them while it is null.
     */
    private LoginListener caCallback;

    /**
     * Login data held for the library: setLoginData writes it, getLoginData returns it and reset
     * clears it.
     */
    private Object loginData;

    private boolean loggedOut;

    /**
     * The callback object that the TPLogin task drives. Most methods forward to the adapter, to
     * the activity or to static app state.
     */
    public ITPLoginHelper loginHelper = new ITPLoginHelper() {

        private int reconnectCount = 0;

        @Override
        public int parseResultCode(String key) {
            // Unknown keys fall back to 100. The two known keys return 58 or 78 converted through
            // DisplayUtil.dpToPx against the current activity, so an activity must be set.
            int result = 100;
            if (key.equals("BUTTOM_ICON_WIDTH")) {
                result = (int) DisplayUtil
                        .dpToPx(activity,58);
            } else if (key.equals("TOP_ICON_WIDTH")) {
                result = (int) DisplayUtil
                        .dpToPx(activity,78);
            }
            return result;
        }

        // Nothing is shown on screen here: the text goes out through sendValue as its unique-ID
        // argument, with a null command. The adapter's own showToast is the method that shows a
        // dialog.
        @Override
        public void showToast(String msg) {
            sendValue(msg, null);

        }

        // Only writes the callback and its parameters to the log. No command is sent from here and
        // the callback is not invoked.
        @Override
        public void sendSysLoginCommand(com.drateto.securities.phone.login.TelegramCallback callback,
                                        int code, String gsn, String gstks, String tpid) {
            Logger.log(
                    "ITPLoginHelper::sendSysLoginCommand("
                            + callback + ")");
            Logger.log("type="
                    + code);
            Logger.log("gsn=" + gsn);
            Logger.log("gstks=" + gstks);
            Logger.log("tpid=" + tpid);

        }

        // Builds the device and product login info, wires fingerprint support to the current
        // activity and lets an AccountHost activity supply its own dialog. The library's
        // TPLoginDialog is used when the activity is not a host or the host returns null.
        @Override
        public TPLoginDialog createLoginDialog(LoginResult result,
                                               ITPNotification notification, FingerTouchHelper helper) {

            TPLoginInfo loginInfo = new TPLoginInfo();
            // SN is "G:" followed by the TP product ID and the simple serial. For product ABC and
            // serial 123 it becomes G:ABC123.
            loginInfo.SN = "G:"
                    + ACCInfo
                    .getInstance().getTPProdID()
                    + CommonInfo.getSimpleSN();
            // TimeMargin comes from CommonInfo.margin here. getLoginInfo uses
            // CommonUtility.getMargin instead, and startLogin uses the network timeout.
            loginInfo.TimeMargin = CommonInfo.margin;
            loginInfo.PhoneModel = PhoneInfo.model;
            loginInfo.PhoneIMEI = PhoneInfo.imei;

            // The biometric and fingerprint modules are initialised against the current activity
            // before the dialog exists.
            if (helper != null) {
                helper.setFingerCallback(getActivity());
            }

            TPLoginDialog dialog = null;

            if (getActivity() instanceof AccountHost) {
                dialog = ((AccountHost) getActivity()).createLoginDialog(this,
                        result, notification, loginInfo, helper);
            }

            if (dialog != null) {
                return dialog;
            } else {
                return new TPLoginDialog(this, result, notification, loginInfo,
                        helper);
            }
        }

        // Refreshes the page behind result. The text AccountEditor refreshes the account editor
        // and any other text refreshes the account list. result must be the matching fragment type
        // for the cast to succeed, and a null result or text does nothing.
        @Override
        public void showDialogWithText(LoginResult result, String text) {
            if (result != null && text != null) {
                if (text.equals("AccountEditor")) {
                    ((BaseFragment) result).refreshAccountEditor();
                } else {
                    ((AccountManagerFragment) result)
                            .refreshAccountList();
                }

            }
        }

        // An account counts as valid when it is a key in the product's info properties, whatever
        // its value.
        @Override
        public boolean isValidAccount(String account) {
            return hasConfigKey(account);
        }

        // Replaces the account's service IP list with a single entry holding ip and writes the map
        // back to NetworkManager. For account A and ip X the map ends with A mapped to [X], and
        // any earlier list for A is dropped. An empty or null ip leaves the map as it was.
        @Override
        public void updateAccount(String account, String ip) {

            if (!TextUtils.isEmpty(ip)) {
                NetworkManager networkManager = NetworkManager.peekInstance();

                LinkedHashMap<String, List<ServiceIP>> tempIpMap = networkManager
                        .getServiceIpMap();

                List<ServiceIP> list = new ArrayList<>();
                ServiceIP sip = new ServiceIP();
                sip.ip = ip;

                list.add(sip);

                tempIpMap.put(account, list);

                networkManager.setServiceIpMap(tempIpMap);
            }

        }

        @Override
        public void showMessage(String msg) {

        }

        @Override
        public void setLoginAccount(String account) {

        }

        @Override
        public boolean isLoggedIn() {
            return LoginState.isLoggedIn();
        }

        // Always reports that no certificate is required.
        @Override
        public boolean isCertificateRequired() {

            return false;
        }

        // Returns the unique ID that setLoginMessage stores, not a message text.
        @Override
        public String getLastMessage() {
            return CommonInfo.uniqueID;
        }

        // Delegates to the login action. With no action, the status counts as unhandled (false).
        @Override
        public boolean checkCertificateStatus(ICAOrder.Status status, Object obj) {
            if (getLoginAction() != null) {
                return getLoginAction().onCaStatus(status, obj);
            } else
                return false;
        }

        // Reconnects the IP-type sockets when ACCInfo wants OSF connections and none of those
        // sockets is live. It first checks every IP type for a socket, then connects each eligible
        // type and sends the subscribe accounts over it. The OSF account list is cleared at the
        // end in every case.
        @Override
        public void handleLoginFailure() {
            NetworkManager mnskNetworkManager = NetworkManager.peekInstance();
            boolean isHaveOSFSocket = false;
            ArrayList<String> mnskIpTypeTmp = mnskNetworkManager.getIpTypeList();
            String connList[] = TradeImpl.accInfo.getDontConnectOSFList();

            for (int i = 0; i < mnskIpTypeTmp.size(); i++)
            {
                String tmpType = mnskIpTypeTmp.get(i);
                // String.matches must cover the whole string, so only three-character types such
                // as IPX qualify, while IP or IPXY do not.
                if (tmpType.matches("^IP[A-Za-z0-9]"))
                {
                    // Stays true once any matching type has a live socket.
                    isHaveOSFSocket = isHaveOSFSocket || mnskNetworkManager.hasSocket(tmpType);
                }
            }

            if (ACCInfo.getInstance().isConnectOSF() && !isHaveOSFSocket)
            {
                // A null exclusion list means every matching type is connected.
                if (connList == null)
                {
                    for (int i = 0; i < mnskIpTypeTmp.size(); i++)
                    {
                        String tmpType = mnskIpTypeTmp.get(i);
                        if (tmpType.matches("^IP[A-Za-z0-9]"))
                        {
                            // Each type that is connected gets the current trade account's
                            // subscribe accounts sent on it straight after the connect call.
                            mnskNetworkManager.connect(tmpType);
                            String subScribeAccounts = TradeImpl.account.getSubScribeAccounts();
                            mnskNetworkManager.sendToType(TradeImpl.accInfo.getTPProdID(), subScribeAccounts, tmpType, 1);
                        }
                    }
                }
                else
                {
                    // With an exclusion list, each matching type is connected unless the list
                    // names it.
                    List<String> noLoginOSFIPs = Arrays.asList(connList);
                    for (int j = 0; j < mnskIpTypeTmp.size(); j++)
                    {
                        String tmpType = mnskIpTypeTmp.get(j);
                        if (tmpType.matches("^IP[A-Za-z0-9]") && !noLoginOSFIPs.contains(tmpType))
                        {
                            mnskNetworkManager.connect(tmpType);
                            String subScribeAccounts = TradeImpl.account.getSubScribeAccounts();
                            mnskNetworkManager.sendToType(TradeImpl.accInfo.getTPProdID(), subScribeAccounts, tmpType, 1);
                        }
                    }
                }
            }
            // Runs whether or not anything was reconnected.
            ACCInfo.getInstance().setOsfAccountList(null);
        }

        @Override
        public TPLoginAction getLoginAction() {
            return TPLibAdapter.this.getLoginAction();
        }

        // Acts only in multi-securities mode: it clears the logged-out flag and drops the TP
        // connection. In single mode it does nothing.
        @Override
        public void startLogin() {
            if (ACCInfo.getInstance().getMULTI_SECURITIES()) {
                loggedOut = false;
                NetworkManager.peekInstance().disconnectTp();
            }
        }

        // Returns the enabled state of the current fragment only when the activity is an
        // AccountHost that allows the CustomTpLogin page and that fragment is a Checker. Every
        // other case returns false. function must be set whenever the first branch is taken.
        @Override
        public boolean isCancelled() {
            Logger
                    .log("TPLibAdapter:ITPLoginHelper:sendSecuritiesLoginTelegram()");
            if (activity instanceof AccountHost && ((AccountHost)activity).isPageAllowed("CustomTpLogin")) {
                Fragment currentFragment = function.getCurrentFragment();
                return currentFragment instanceof Checker ? ((Checker) currentFragment).isEnabled():false;
            }else {
                return false;
            }
        }

        // Always false: this hook performs no certificate verification.
        @Override
        public boolean verifyCertificate(UserInfo info, CertificateInfo certinfo,
                                         ICACallBack.CAType type, String url, int port) {
            return false;
        }

        // Routes the app-call code stored in ACCInfo to a page. An empty code or frobots does
        // nothing. A code starting with @ and a non-empty parameter goes to AccountListRouter.
        // Each known name opens its EventManager page through function.doFunctionEvent, and
        // unknown codes match no branch and do nothing.
        @Override
        public void resetSession() {
            String code = ACCInfo.getInstance()
                    .getUrlcallappCode();
            String param = ACCInfo.getInstance()
                    .getUrlcallappParam();

            Bundle bundle = new Bundle();

            if (!TextUtils.isEmpty(code)) {
                if (!code.equals("frobots")) {
                    // Example: code @X with param P sets @X as the router's action code, then
                    // routes P with 100121 and @X. Code @X with an empty param matches none of the
                    // later names, so nothing happens.
                    if (code.startsWith("@")
                            && !TextUtils.isEmpty(param)) {
                        AccountListRouter.getInstance(function).setActionCode(code);
                        AccountListRouter.getInstance(function).route(param, 100121, code);
                    } else if (code.equals("IndexQuotation")) {
                        bundle.putString("FunctionType", "EventManager");
                        bundle.putString("FunctionEvent", "IndexQuoteFrame");
                        function.doFunctionEvent(bundle);
                    } else if (code.equals("SlideTypeList")) {
                        bundle.putString("FunctionType", "EventManager");
                        bundle.putString("FunctionEvent", "TypeQuoteFrame");
                        function.doFunctionEvent(bundle);
                    } else if (code.equals("PortfolioQuotation")) {
                        bundle.putString("FunctionType", "EventManager");
                        bundle.putString("FunctionEvent",
                                "FinanceListManager");

                        Bundle config = new Bundle();
                        config.putBoolean("Custom", true);
                        bundle.putBundle("Config", config);

                        function.doFunctionEvent(bundle);
                    } else if (code.equals("FutureQuotation")) {
                        bundle.putString("FunctionType", "EventManager");
                        bundle.putString("FunctionEvent", "FutureFrame");
                        function.doFunctionEvent(bundle);
                    } else if (code.equals("OptionQuotation")) {
                        bundle.putString("FunctionType", "EventManager");
                        bundle.putString("FunctionEvent", "OptionFrameList");
                        function.doFunctionEvent(bundle);
                    } else if (code.equals("HongKongQuotation")) {
                        // Hong Kong quotes open only when CommonInfo.HKType is set and not "0".
                        // Otherwise the HK_MARKET_DISABLE message, or its built-in fallback text,
                        // is shown in a dialog.
                        if (CommonInfo.HKType != null
                                && !CommonInfo.HKType.equals("0")) {
                            bundle.putString("FunctionType", "EventManager");
                            bundle.putString("FunctionEvent", "TypeQuoteHK");
                            function.doFunctionEvent(bundle);
                        } else {
                            String msg = CommonUtility
                                    .loadMessageProperties(activity)
                                    .getProperty("HK_MARKET_DISABLE",
                                            "很抱歉，港股報價暫不開放。");

                            DialogFactory
                                    .createMessageDialog(activity, msg).show();
                        }
                    } else if (code.equals("AmericanQuotation")) {
                        // The same rule as the Hong Kong branch, driven by CommonInfo.USType and
                        // the US_MARKET_DISABLE message.
                        if (CommonInfo.USType != null
                                && !CommonInfo.USType.equals("0")) {
                            bundle.putString("FunctionType", "EventManager");
                            bundle.putString("FunctionEvent", "TypeQuoteUS");
                            function.doFunctionEvent(bundle);
                        } else {
                            String msg = CommonUtility
                                    .loadMessageProperties(activity)
                                    .getProperty("US_MARKET_DISABLE",
                                            "很抱歉，美股報價暫不開放。");

                            DialogFactory
                                    .createMessageDialog(activity, msg).show();
                        }
                    } else if (code.equals("EFutureQuotation")) {
                        // Overseas futures need a user account at index 3. Without one, a toast
                        // shows OSF_FUNCTION_DISABLE formatted with the OVERSEAS_FUTURES text as
                        // its argument.
                        if (TradeImpl.account.getUserAccount(3) != null) {
                            bundle.putString("FunctionType", "EventManager");
                            bundle.putString("FunctionEvent", "OverSeaMenu");
                            function.doFunctionEvent(bundle);
                        } else {
                            String message = String.format(CommonUtility
                                    .loadMessageProperties(activity)
                                    .getProperty("OSF_FUNCTION_DISABLE"),
                                    CommonUtility
                                            .loadMessageProperties(activity)
                                            .getProperty(
                                                    "OVERSEAS_FUTURES", ""));

                            ToastUtil.showMessage(activity, message);
                        }
                    } else if (code.equals("TradingFunction")) {
                        bundle.putString("FunctionType", "EventManager");
                        bundle.putString("FunctionEvent", "Accounts");
                        function.doFunctionEvent(bundle);
                    } else if (code.equals("SmartTrade")) {
                        bundle.putString("FunctionType", "EventManager");
                        bundle.putString("FunctionEvent", "MENU_ONLINE");
                        bundle.putString("HeaderName", "雲端下單");
                        function.doFunctionEvent(bundle);
                    } else if (code.equals("TWSEAuction")) {
                        bundle.putString("FunctionType", "EventManager");
                        bundle.putString("FunctionEvent", "WebAuction");
                        function.doFunctionEvent(bundle);
                    } else if (code.equals("StockSubscription")) {
                        bundle.putString("FunctionType", "EventManager");
                        bundle.putString("FunctionEvent",
                                "SubscriptionPrefecture");
                        function.doFunctionEvent(bundle);
                    } else if (code.equals("WarrantQuotation")) {
                        bundle.putString("FunctionType", "EventManager");
                        bundle.putString("FunctionEvent", "StockOption");
                        function.doFunctionEvent(bundle);
                    } else if (code.equals("AfterHourInfomation")) {
                        bundle.putString("FunctionType", "EventManager");
                        bundle.putString("FunctionEvent",
                                "AfterMarketInfoFrame");
                        function.doFunctionEvent(bundle);
                    } else if (code.equals("FinancialNews")) {
                        bundle.putString("FunctionType", "EventManager");
                        bundle.putString("FunctionEvent", "NewsFrame");
                        function.doFunctionEvent(bundle);
                    } else if (code.equals("SmartQuotation")) {
                        bundle.putString("FunctionType", "EventManager");
                        bundle.putString("FunctionEvent", "SmartChooseStock");
                        function.doFunctionEvent(bundle);
                    } else if (code.equals("WinnerQuotation")) {
                        bundle.putString("FunctionType", "EventManager");
                        bundle.putString("FunctionEvent", "DecisionFrame");
                        function.doFunctionEvent(bundle);
                    } else if (code.equals("FundQuotation")) {
                        bundle.putString("FunctionType", "EventManager");
                        bundle.putString("FunctionEvent", "FundationInfoFrame");
                        function.doFunctionEvent(bundle);
                    } else if (code.equals("ForeignQuotation")) {
                        bundle.putString("FunctionType", "EventManager");
                        bundle.putString("FunctionEvent",
                                "InternationalFrame");
                        function.doFunctionEvent(bundle);
                    } else if (code.equals("NotificationCenter")) {
                        bundle.putString("FunctionType", "EventManager");
                        bundle.putString("FunctionEvent",
                                "PersonalMessageList");
                        function.doFunctionEvent(bundle);
                    } else if (code.equals("AlertsCenter")) {
                        bundle.putString("FunctionType", "EventManager");
                        bundle.putString("FunctionEvent",
                                "AlertConditionSetting");
                        function.doFunctionEvent(bundle);
                    } else if (code.equals("ElectronicVoting")) {
                        bundle.putString("FunctionType", "EventManager");
                        bundle.putString("FunctionEvent", "ElecVote");
                        function.doFunctionEvent(bundle);
                    } else if (code.equals("SystemSetting")) {
                        bundle.putString("FunctionType", "EventManager");
                        bundle.putString("FunctionEvent",
                                "SystemSettingCustom");
                        function.doFunctionEvent(bundle);
                    } else if (code.equals("SA") || code.equals("FA") || code.equals("GA")
                            ) {
                        // SA, FA and GA all open the Accounts page and pass the code itself as
                        // DratetoActionCode in the Config bundle.
                        bundle.putString("FunctionType", "EventManager");
                        bundle.putString("FunctionEvent", "Accounts");

                        Bundle b = new Bundle();
                        b.putString("DratetoActionCode", code);
                        bundle.putBundle("Config", b);

                        function.doFunctionEvent(bundle);
                    }
                }
            }

        }

        // Hands the login's handler a message with what 4, the code that handleMessage treats as
        // "show progress".
        @Override
        public void requestShowProgress(TPLogin.MessageHandler handler) {
            Message message = Message.obtain();
            message.what = 4;
            handler.handle(message);
        }

        // The progress dialog appears only when function is set.
        @Override
        public void showProgress(String msg) {
            if (function != null) {
                function.showProgressDialog();
            }
        }

        // Ends the certificate step by moving to the menu through the trade callback. Without that
        // callback nothing happens.
        @Override
        public void endCaCheck() {
            if (tradeLoginCallback != null) {
                tradeLoginCallback.intoMenu();
            }
        }

        // Marks the session as logged out and closes the exit-confirmation dialog if it is
        // showing.
        @Override
        public void logout() {
            loggedOut = true;
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }

        @Override
        public void dismissProgress() {
            if (function != null) {
                function.dismissProgressDialog();
            }
        }

        // Passes this helper on, so the task created calls back into the same object.
        @Override
        public LoginEventListener createLoginTask(TPLoginInfo info,
                                                  UserInfo user, FingerTouchHelper helper) {
            return TPLibAdapter.this.createLoginInstance(this, info, user, helper);
        }

        @Override
        public boolean handleResponse(Message msg, Object data) {
            return dispatchLoginMessage(msg, data);
        }

        // Maps each known text-size key to a dp value converted against the activity: TEXT_SIZE
        // 18, TEXT_SIZE_SMALL 16, TABLE_TEXT_SIZE 22 and ICON_TEXT_SIZE 12. Any other key returns
        // 100 without conversion.
        @Override
        public int getTextSize(String key) {
            int result = 100;

            if (key.equals("TEXT_SIZE")) {
                result = (int) DisplayUtil
                        .dpToPx(activity,18);
            } else if (key.equals("TEXT_SIZE_SMALL")) {
                result = (int) DisplayUtil
                        .dpToPx(activity,16);
            } else if (key.equals("TABLE_TEXT_SIZE")) {
                result = (int) DisplayUtil
                        .dpToPx(activity,22);
            } else if (key
                    .equals("ICON_TEXT_SIZE")) {
                result = (int) DisplayUtil
                        .dpToPx(activity,12);
            }

            return result;
        }

        // Writes 6 to the shared CommonInfo.flowState, which handleMessage case 0 can also set.
        // isReadyToLogin compares the state with 5, so after this call it reports false until the
        // flow stores 5 again.
        @Override
        public void dismissLoginDialog() {
            CommonInfo.flowState = 6;
        }

        @Override
        public boolean isReadyToLogin() {
            return CommonInfo.flowState == 5;
        }

        // Casts without a check, so the activity must be an AccountHost.
        @Override
        public void showMessageAlert(String msg) {
            ((AccountHost) getActivity()).showMessage(msg);

        }

        // Returns null when the activity is not an AccountHost.
        @Override
        public Dialog getLoginDialog() {
            if (activity instanceof AccountHost) {
                return ((AccountHost) activity).getLoginDialog();
            } else
                return null;
        }

        @Override
        public void clearPermissionList(String[] sKeys) {

        }

        @Override
        public void requestLoginPermissions(String[] permissions) {

        }

        // With no login action, the telegram is reported as unhandled (false).
        @Override
        public boolean parseTelegram(TPTelegramData object) {
            if (getLoginAction() != null) {
                return getLoginAction().onTelegram(object);
            } else {
                return false;
            }
        }

        // Sends through NetworkManager with the TP product ID. uniqueID and cmds take the
        // positions that the other sendToType calls in this class fill with the subscribe ID and
        // the socket type.
        public void sendValue(String uniqueID, String cmds) {
            NetworkManager networkManager = NetworkManager.peekInstance();

            networkManager.sendToType(
                    ACCInfo.getInstance().getTPProdID(), uniqueID, cmds,
                    1);

        }

        @Override
        public ICAOrder.OrderCallback getCertificateOrder() {
            return getCaOrderInterface();
        }

        // loginCallbackFinish goes to onLoginFinish, while loginCallback and every other status go
        // to onLoginStatus with the status passed along. Nothing happens without a login action.
        @Override
        public void onStatusChanged(int result, TPLoginAction.Status status, Object obj) {
            if (getLoginAction() != null) {
                switch (status) {
                    case loginCallback:
                        getLoginAction().onLoginStatus(result, status, obj);
                        break;
                    case loginCallbackFinish:
                        getLoginAction().onLoginFinish(result, obj);
                        break;
                    default:
                        getLoginAction().onLoginStatus(result, status, obj);
                        break;
                }
            }
        }

        // Cancelling the login this way ends the app through exitApp.
        @Override
        public void onLoginCancelledRelease() {
            exitApp();
        }

        // Returns a new TPLoginInfo on each call, with the same SN format as createLoginDialog but
        // TimeMargin from CommonUtility.getMargin. buildCertificateInfo copies its device fields
        // from it.
        @Override
        public TPLoginInfo getLoginInfo() {
            TPLoginInfo loginInfo = new TPLoginInfo();
            loginInfo.SN = "G:"
                    + ACCInfo
                    .getInstance().getTPProdID()
                    + CommonInfo.getSimpleSN();
            loginInfo.TimeMargin = CommonUtility.getMargin();
            loginInfo.PhoneModel = PhoneInfo.model;
            loginInfo.PhoneIMEI = PhoneInfo.imei;
            return loginInfo;
        }

        // Only the codes AccountEditor and EDIT_ACCOUNT act: they open the account editor with
        // Back set to false. Any other code changes nothing.
        @Override
        public void startPermissionCheck(String code, LoginResult result, String[] pems) {
            if (TextUtils.equals(code, "AccountEditor") || TextUtils.equals(code, "EDIT_ACCOUNT")) {
                Bundle bundle = new Bundle();

                bundle = new Bundle();
                bundle.putString("FunctionType", "EventManager");
                bundle.putString("FunctionEvent", "AccountEditor");

                Bundle b = new Bundle();
                b.putBoolean("Back", false);
                bundle.putBundle("Config", b);

                function.doFunctionEvent(bundle);
            }
        }

        @Override
        public void setLoginEnabled(boolean enabled) {

        }

        // Runs on the UI thread. The key DIALOG_EXIT shows a confirm dialog whose button exits the
        // app, and any other key shows msg in a message dialog.
        @Override
        public void saveCredentials(final String key, final String msg) {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (key.equals("DIALOG_EXIT")) {

                        DialogFactory.createConfirmDialog(activity,
                                msg, new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        exitApp();
                                    }
                                }, false).show();
                    } else
                        TPLibAdapter.this.showToast(msg);
                }
            });

        }

        @Override
        public void setUserInfo(UserInfo user) {
            if (getLoginAction() != null) {
                getLoginAction().setUserInfo(user);
            }
        }

        @Override
        public void setCancelable(boolean cancalbe) {

        }

        // Refreshes the certificate view for both true and false. caManager must already exist.
        @Override
        public void setLoginVisible(boolean visible) {
            caManager.refreshView();
        }

        @Override
        public ICAOrder.WindowCallback getOrderResult() {
            return getCaOrderHandler();
        }

        // Stored for getLoginData, and cleared again by reset.
        @Override
        public void setLoginData(Object obj) {
            loginData = obj;
        }

        // Casts without a check, so the activity must be an AccountHost, which then handles the
        // logout.
        @Override
        public void onLoginCancelled() {
            ((AccountHost) getActivity()).onLogout();
        }

        // Only dismisses the progress dialog. The failure and timeout paths of sendNotification
        // and handleMessage case 5 reuse it for exactly that.
        @Override
        public void onLoginStart() {
            if (function != null) {
                function.dismissProgressDialog();
            }
        }

        // requestCertificate starts the certificate step from the current UserGroup user and the
        // TP product ID.
        @Override
        public void submitLoginForm(String account, String pass, String key, String code) {
            requestCertificate(account, pass, key, code);
        }

        // Starts the certificate check through onCaCompleted, which takes the current user's ID
        // and mp from UserGroup.
        @Override
        public void showLoginResult(String account, String pass, String uniqueID) {
            onCaCompleted(account, pass, uniqueID);
        }

        // Puts pass under the account key in the product's info properties.
        @Override
        public void updatePassword(String account, String pass) {
            setConfigProperty(account, pass);
        }

        // Shows the title in a message dialog, not as a window title.
        @Override
        public void setTitle(String title) {
            TPLibAdapter.this.showToast(title);
        }

        // Stores the flag as ACCInfo.isTrail.
        @Override
        public void setProgressVisible(boolean visible) {
            ACCInfo.getInstance().isTrail = visible;
        }

        // Sends a TP telegram through PushSender and routes the reply. On success it parses the
        // reply, hands it to callback and adds the lottery login step for W7003 and W7005. On
        // failure it dismisses progress, then either forwards a W7003/W7005 reply or shows the
        // message. On timeout it dismisses progress and raises an alert naming the function.
        @Override
        public void sendNotification(final com.drateto.securities.phone.login.TelegramCallback callback, final String callban) {
            Logger.log("ITPLoginHelper::publishTPCommand(" + callback + "," + callban + ")");

            NetworkManager networkManager = NetworkManager.peekInstance();
            String gatewayFuncName = networkManager.parseFuncParam(callban);
            String productID;
            // For product type 100005 with one specific TP product ID, the gateway functions
            // W3011, W3111 and W3004 go out under the product ID in config key
            // MULTI_MLSAccountDiversionPID, or a built-in default. Every other call uses the TP
            // product ID.
            if (CommonInfo.productType == 100005 && ACCInfo.getInstance().getTPProdID().equals("MLS") &&
                    (gatewayFuncName.equals("W3011") || gatewayFuncName.equals("W3111") || gatewayFuncName.equals("W3004"))) {
                Properties p = CommonUtility.loadConfigProperties(activity);
                productID = p.getProperty("MULTI_MLSAccountDiversionPID",
                        "MLSS");
            } else {
                productID = ACCInfo.getInstance().getTPProdID();
            }
            PushSender.getInstance().send("TP", (byte) 3, productID,
                    callban, new TelegramCallback() {
                        @Override
                        public void callback(Response response) {
                            if (response.isSuccess()) {
                                Logger.log("callback==peterCode(" + response.errorCode + "),gatewayCode(" + response.status + ")");
                                TPTelegramData ttd = TelegramDataParser.parse(activity, response);
                                // A null callback or an unparsable reply skips the hand-off, but
                                // the lottery check below still runs whenever the reply parsed.
                                if (callback != null && ttd != null) {
                                    callback.onTelegramReceived(ttd);
                                }
                                // The lottery login runs only after W7003 or W7005 replies, for
                                // product type 100005, and only when LOTTERY_ENABLE is Y.
                                if (ttd != null && (ttd.funcID.equals("W7003") || ttd.funcID.equals("W7005"))) {
                                    if (CommonInfo.productType == 100005) {
                                        Properties p = CommonUtility.loadConfigProperties(activity);
                                        if (p.getProperty("LOTTERY_ENABLE", "").equals("Y")) {
                                            // With more than one lottery user, all their IDs are
                                            // sent. Otherwise the TP unique ID alone is sent as a
                                            // one-element array.
                                            String[] userID = TradeImpl.account.getLotteryUserSize() > 1 ?
                                                    TradeImpl.account.getLotteryUsersID() :
                                                    new String[]{TradeImpl.accInfo.getTPUniqueID()};
                                            LotteryApi.postLogin(TradeImpl.accInfo.getTPProdID(), userID, AccountState.getPhone(), new okhttp3.Callback() {
                                                @Override
                                                public void onResponse(Call call, okhttp3.Response httpResponse) throws IOException {
                                                    // Only HTTP 200 is parsed: the body is read into a
                                                    // string and parsed. The button is shown when the
                                                    // result code is 0000 and LotteryApi.hasTimes
                                                    // accepts the lottery user list.
                                                    if (httpResponse.code() == 200) {
                                                        String json = httpResponse.body().string();
                                                        LotteryLoginData ld = LotteryApi.parseLoginData(json);
                                                        if (ld != null) {
                                                            if (ld.code != null && ld.code.equals("0000")) {
                                                                if (LotteryApi.hasTimes(ld.lotteryUserList)) {
                                                                    // The button is shown through runOnUiThread because
                                                                    // this HTTP callback can arrive off the main thread.
                                                                    activity.runOnUiThread(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            FloatingLotteryButton.getInstance(activity).show();
                                                                        }
                                                                    });
                                                                }
                                                                boolean showFirstMsg = ld.showFirstMsg;
                                                                boolean showGGRMsg = ld.showGGRMsg;
                                                            }
                                                        }
                                                    } else {
                                                        // Responses other than 200 are closed here without
                                                        // their body being read.
                                                        httpResponse.close();
                                                    }
                                                }

                                                @Override
                                                public void onFailure(Call call, IOException e) {

                                                }
                                            });
                                        }
                                    }
                                }
                            } else {
                                // A failed reply first dismisses progress. An empty message then
                                // ends handling, with nothing shown.
                                onLoginStart();
                                if (!TextUtils.isEmpty(response.message)) {
                                    String txcode = response.securitiesId;
                                    // A failed W7003 or W7005 reply that carries a message still
                                    // goes to callback, which must be non-null here. Other codes
                                    // show the message in a dialog.
                                    if (!TextUtils.isEmpty(txcode) && (txcode.equals("W7003") || txcode.equals("W7005"))) {
                                        callback.onTelegramReceived(TelegramDataParser.parse(activity, response));
                                    } else {
                                        TPLibAdapter.this.showToast(response.message);
                                    }
                                }
                            }
                        }

                        @Override
                        public void callbackTimeout() {
                            // Dismisses progress, then alerts callback with an empty title and the
                            // function name parsed from the command.
                            onLoginStart();
                            callback.onAlert("", NetworkManager.peekInstance().parseFuncParam(callban));
                        }
                    });
        }

        // Returns an absolute deadline, not a duration. At a clock of 1,000,000 ms with a 30,000
        // ms timeout, it returns 1,030,000.
        @Override
        public long getTimeout() {
            NetworkManager networkManager = NetworkManager.peekInstance();

            return System.currentTimeMillis()
                    + networkManager.getTimeoutMillis();
        }

        // Only the current flow item goes to the login action.
        @Override
        public boolean initLoginView(Context activity, LoginFlowItem courItem) {
            return TPLibAdapter.this.handleLoginFlow(activity, courItem);
        }

        @Override
        public Object getLoginData() {
            return loginData;
        }

        // With a session callback set, only onReady runs and isLoginInTelecom keeps its old value.
        // Otherwise the flag becomes true exactly when the user list exists and is not empty.
        @Override
        public void finishLogin() {
            if (sessionCallback != null) {
                sessionCallback.onReady();
            } else {
                if (UserGroup.getInstance().getUserList() != null) {
                    int size = UserGroup.getInstance().getUserList().size();
                    if (size != 0) {
                        CommonInfo.isLoginInTelecom = true;
                    } else
                        CommonInfo.isLoginInTelecom = false;
                } else {
                    CommonInfo.isLoginInTelecom = false;
                }
            }
        }

        @Override
        public void resetLoginState() {

        }

        @Override
        public void notifyLoginChanged() {

        }

        @Override
        public void onLoginTimeout() {

        }

        @Override
        public void onLoginRetry() {

        }

        @Override
        public void onLoginClosed() {

        }

        // Returns CommonInfo.prodID, not a user account.
        @Override
        public String getLoginAccount() {
            return CommonInfo.prodID;
        }

        // Returns the comma-split values stored under key, or null when the key is missing or its
        // value is empty.
        @Override
        public Object getCachedValue(String key) {
            return getConfigValue(key);
        }

        @Override
        public void setRetryEnabled(boolean enabled) {

        }

        // Always reports that processing is under way.
        @Override
        public boolean isProcessing() {
            return true;
        }

        // Every code maps to 0.
        @Override
        public int mapErrorCode(int code) {
            return 0;
        }

        @Override
        public void showErrorDialog(String message) {

        }

        @Override
        public void showNotice(String message, DialogInterface.OnDismissListener listener) {

        }

        @Override
        public void handleMessage(Message msg) {

            // Message codes: 0 stores msg.obj as the flow state, so obj must be a non-null
            // Integer. 1 to 3 are ignored. 4 shows progress. 5 dismisses it. 6 hands over to the
            // Drateto login.
            Logger.log("ITPLoginHelper:doTPLoginUI --> " + msg.what);

            switch (msg.what) {
                case 0:
                    CommonInfo.flowState = (Integer) msg.obj;
                    break;
                case 1:
                case 2:
                case 3:
                    break;
                case 4:
                    // getInstance returns this same singleton, so this reaches this helper's own
                    // showProgress.
                    TPLibAdapter.getInstance(activity).loginHelper.showProgress("");
                    break;
                case 5:
                    TPLibAdapter.getInstance(activity).loginHelper.onLoginStart();
                    break;
                case 6:

                    // The Drateto callback is preferred. The trade callback is used only when it is
                    // unset, and neither is required.
                    if (dratetoLoginCallback != null) {
                        dratetoLoginCallback.doDratetoLogin();
                    } else {
                        if (tradeLoginCallback != null) {
                            tradeLoginCallback.doDratetoLogin();
                        }
                    }

                    // The running login task is dropped once the handoff has been triggered,
                    // whichever callback took it.
                    login = null;
                    break;
            }
        }

        @Override
        public Activity getActivity() {
            return TPLibAdapter.this.getActivity();
        }

        // The message also becomes the value that getLastMessage returns.
        @Override
        public void setLoginMessage(String message) {
            CommonInfo.uniqueID = message;
            // the TP login's user id is the trade unique id that ACCInfo.getTPUniqueID gives (nothing else set it)
            ACCInfo.getInstance().setTPUniqueID(message);
        }

        @Override
        public void showAlert(String message) {

        }

        @Override
        public CaHost getCaHost() {
            return caManager;
        }

        // Claims the notification when the activity is an AccountHost that requires login or
        // allows the CustomTpLogin page. In that case it keeps the notification as the running
        // TPLogin, opens that page on the UI thread and returns true before the page appears.
        // Otherwise it returns false and changes nothing.
        @Override
        public boolean handleNotification(int type,
                                          ITPNotification notification, FingerTouchHelper helper) {
            boolean result = false;
            String code = null;
            if (activity instanceof AccountHost) {
                if (((AccountHost) activity).isLoginRequired() || ((AccountHost) activity).isPageAllowed("CustomTpLogin")) {
                    result = true;
                    code = "CustomTpLogin";
                }
            }

            if (result) {
                // The host's page parameters are fetched now, but Back=false is added to that same
                // bundle later, on the UI thread.
                final Bundle config = activity instanceof AccountHost ? ((AccountHost) activity).getPageParams(code) : new Bundle();

                // The notification must be a TPLogin for this cast to succeed.
                login = ((TPLogin) notification);
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        final Bundle config1 = new Bundle();
                        final Bundle bundle = new Bundle();
                        bundle.putString("FunctionType", "EventManager");
                        bundle.putString("FunctionEvent",
                                "CustomTpLogin");
                        config.putBoolean("Back", false);
                        bundle.putBundle("Config", config);

                        function.doFunctionEvent(bundle);

                    }
                });
            }

            return result;
        }
    };

    /**
     * Bound to the main looper, so the pages and dialogs it opens are created on the UI thread,
     * whichever thread posts the message.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            switch (msg.what) {

                // Message 2, posted by onTelegramResult, opens the account HTML page with the
                // current user in its Config bundle.
                case 2:
                    Bundle bundle = new Bundle();
                    bundle.putString("FunctionType", "EventManager");
                    bundle.putString("FunctionEvent", "ShowHtmlPage");

                    Bundle b = new Bundle();
                    b.putSerializable("user", UserGroup.getInstance()
                            .getCurrentUser());
                    bundle.putBundle("Config", b);

                    function.doFunctionEvent(bundle);
                    break;

                case 3:
                    // Only one alert at a time
                    if (activity == null || activity.isFinishing()
                            || (dialog != null && dialog.isShowing()))
                        return;
                    // msg.obj must be the alert text. The dialog is kept in the field so the guard
                    // above blocks duplicates and logout can dismiss it, and confirming it exits
                    // the app.
                    dialog = DialogFactory.createConfirmDialog(
                            activity,
                            (String) msg.obj,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    exitApp();
                                }
                            }, false);
                    dialog.show();
                    break;
            }
        }
    };

    /**
     * Private, so only the getInstance methods create the adapter.
     */
    private TPLibAdapter() {
        this(null);
    }

    /**
     * setActivity runs before caHelper exists, so its caHelper branch is skipped here and the
     * helper receives the activity through its constructor instead.
     */
    private TPLibAdapter(Activity myActivity) {
        if (myActivity != null) {
            setActivity(myActivity);
        }
        caHelper = new CaHelper(myActivity, this);
        accountHelper = new AccountHelper(myActivity);

        // Message properties are loaded from the activity as the adapter is built.
        CommonUtility.loadMessageProperties(myActivity);

        // Registers with NetworkManager now. If that manager does not exist yet, registerListeners
        // returns without registering anything.
        registerListeners();

        TelegramBuilder.init(CommonInfo.getPackageName());
    }

    public static TPLibAdapter getInstance() {
        // The class lock ensures that concurrent first calls create only one instance.
        synchronized (TPLibAdapter.class) {
            if (instance == null) {
                instance = new TPLibAdapter();
            }
            return instance;
        }
    }

    /** The adapter, bound to activity (its dialogs and pages go to that activity from now on). */
    public static TPLibAdapter getInstanceWithActivity(Activity activity) {
        TPLibAdapter adapter = getInstance(activity);
        if (activity != null) {
            adapter.setActivity(activity);
        }
        return adapter;
    }

    /**
     * The activity matters only on the first call, when it chooses the constructor, and is not
     * used afterwards. Callers that need to rebind use getInstanceWithActivity.
     */
    public static TPLibAdapter getInstance(Activity myActivity) {
        synchronized (TPLibAdapter.class) {
            if (instance == null) {
                if (myActivity != null)
                    instance = new TPLibAdapter(myActivity);
                else
                    instance = new TPLibAdapter();
            }
            return instance;
        }
    }

    /**
     * Shows message in a message dialog posted to the UI thread, so activity must be set.
     */
    private void showToast(final String message) {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                DialogFactory.createMessageDialog(activity, message)
                        .show();
            }
        });
    }

    public AccountHelper getAccountHelper() {
        return accountHelper;
    }

    public IFunction getFunction() {
        return function;
    }

    /**
     * A certificate request callback: sendRequest strips any prefix from txcode and sends it with
     * the progress dialog shown.
     */
    @Override
    public void onRequest(String txcode, String caJson) {
        sendRequest(txcode, true);
    }

    /**
     * Reads key from the product's info properties and splits it on commas: A,B gives [A, B]. A
     * missing or empty value gives null.
     */
    public Object getConfigValue(String key) {
        Properties p = CommonUtility.loadInfoProperties(activity, ACCInfo
                .getInstance().getTPProdID());

        String result = p.getProperty(key);

        return !TextUtils.isEmpty(result) ? result.split(",") : null;
    }

    @Override
    public void onNotify(String title, String message) {

    }

    @Override
    public void onError(String message) {

    }

    public CaHelper getCaHelper() {
        return caHelper;
    }

    /**
     * Resolves the login action in this order: the loginAction field, then the AccountHost
     * activity's action when non-null, then the activity itself if it implements TPLoginAction,
     * else null. It is evaluated on each call, so binding another activity changes the result.
     */
    public TPLoginAction getLoginAction() {
        return loginAction != null ? loginAction : activity instanceof AccountHost &&
                ((AccountHost) activity).getLoginAction() != null ? ((AccountHost) activity).
                getLoginAction() : activity instanceof TPLoginAction ? (TPLoginAction) activity
                : null;
    }

    /**
     * Returns false when no action exists or when the action declines the message.
     */
    public boolean dispatchLoginMessage(Message message, Object object) {
        return getLoginAction() != null && getLoginAction().onMessage(message, object);
    }

    /**
     * Returns true when key exists in the product's info properties, even if its value is empty.
     */
    public boolean hasConfigKey(String key) {

        return CommonUtility
                .loadInfoProperties(activity,
                        ACCInfo.getInstance().getTPProdID())
                .containsKey(key);
    }

    /**
     * Hooks two NetworkManager events: server maps go to caHelper, and a reply from endpoint TP on
     * port 0 re-registers the OSF account subscription. Nothing is registered while NetworkManager
     * is absent.
     */
    public void registerListeners() {
        NetworkManager networkManager = NetworkManager.peekInstance();

        if (networkManager == null) {
            return;
        }

        networkManager.setResponseHandler(new MapListener() {
            @Override
            public void onMap(HashMap<String, String> data) {
                caHelper.updateServerMap(data);
            }
        });

        networkManager.putNetworkListener("TPLibAdapter",
                new ResultListener() {
                    @Override
                    public void onReply(Endpoint endpoint) {
                        if (endpoint.host.equals("TP") && endpoint.port == 0)
                            registerOsfAccount();
                    }
                });
    }

    /**
     * Finishes the activity, then ends the process with System.exit, so no code after a call to
     * this method runs.
     */
    public void exitApp() {
        activity.finish();
        System.exit(0);
    }

    /**
     * Uses the default group name as the subscribe ID. With a non-empty name it connects TP with
     * that ID and, when IP sockets exist, also sends it over type IPX. A null or empty name does
     * nothing.
     */
    public void registerOsfAccount() {
        String subscribeUniqueID = ACCInfo.getInstance()
                .getDefaultGroupName();
        if (subscribeUniqueID != null && subscribeUniqueID.length() > 0) {
            NetworkManager networkManager = NetworkManager
                    .peekInstance();

            networkManager.connectTp(ACCInfo.getInstance()
                    .getTPProdID(), subscribeUniqueID, 1);

            if (networkManager.hasIpSockets()) {
                networkManager.sendToType(ACCInfo.getInstance().getTPProdID(),
                        subscribeUniqueID, "IPX",
                        1);
            }
        }
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Binds the adapter to activity. caHelper is told only on the first binding, while activity is
     * still null, so later activities do not reach it. A non-IFunction activity sets function to
     * null and keeps the previous caManager.
     */
    public void setActivity(Activity activity) {
        if (this.activity == null && caHelper != null) {
            caHelper.setActivity(activity);
        }

        this.activity = activity;
        try {
            function = (IFunction) activity;
            // Every successful binding creates a new CertificateHelper.
            caManager = new CertificateHelper(function);
        } catch (ClassCastException ex) {
            function = null;
        }
    }

    public void setTradeLoginCallBack(ITradeLoginCallBack tradeLoginCallback) {
        this.tradeLoginCallback = tradeLoginCallback;
    }

    public void setLoginCallback(SessionCallback callback) {
        sessionCallback = callback;
    }

    /**
     * Builds the login info, loads the product texts, creates a TPLogin with loginHelper and
     * caOperator, maps loginMode to the library mode and starts the task. Modes 0, 1 and 4 become
     * 0, 8 and 20, and any other value leaves the task's own default mode.
     */
    public void startLogin(int loginMode, String from) {
        TPLoginInfo loginInfo = new TPLoginInfo();
        loginInfo.SN = "G:"
                + ACCInfo
                .getInstance().getTPProdID()
                + CommonInfo.getSimpleSN();
        // TimeMargin here is the network timeout in milliseconds.
        loginInfo.TimeMargin = NetworkManager
                .peekInstance().getTimeoutMillis();
        loginInfo.PhoneModel = PhoneInfo.model;
        loginInfo.PhoneIMEI = PhoneInfo.imei;

        // The server-back string is passed only in single-securities mode and only when from is
        // non-null.
        if (!ACCInfo.getInstance().getMULTI_SECURITIES()) {
            if (from != null) {
                loginInfo.GetServerBackString = from;
            }
        }

        // the trade texts (config item Message, stored by the login flow's GetParamsStep) fill the
        // message table before the login form reads them
        CommonUtility.loadInfoProperties(activity, ACCInfo.getInstance().getTPProdID());
        TPLogin loginTask = new TPLogin(loginHelper, loginInfo, caOperator);

        if (loginMode == 0) {
            loginTask.setLoginMode(0);
        } else if (1 == loginMode) {

            loginTask.setLoginMode(8);
        } else if (4 == loginMode) {
            loginTask.setLoginMode(20);
        }
        // The login runs from here (TPLogin.start shows the login form).
        login = loginTask;
        loginTask.start();

    }

    /**
     * Sets key in the Properties object returned for the product. This method does not write it
     * anywhere else.
     */
    public void setConfigProperty(String key, String value) {
        Properties p = CommonUtility.loadInfoProperties(activity, ACCInfo
                .getInstance().getTPProdID());

        p.setProperty(key, value);
    }

    /**
     * Drops everything up to the first "]", or when there is none up to the first "}", and sends
     * the rest as a certificate request: [A]W1234 becomes W1234 and {B}W1111 becomes W1111. A null
     * or empty txcode does nothing. Showing progress needs function to be set.
     */
    public void sendRequest(String txcode, boolean isLoading) {

        if (txcode != null && !txcode.equals("")) {
            if (txcode.indexOf("]") != -1) {
                txcode = txcode.substring(txcode.indexOf("]") + 1);
            } else if (txcode.indexOf("}") != -1) {
                txcode = txcode.substring(txcode.indexOf("}") + 1);
            }

            caManager.sendCertificateRequest(this, txcode);

            if (isLoading) {
                function.showProgressDialog();
            }
        }
    }

    /**
     * Ends the certificate step of the trade login (the host's certificate dialogs call it when
     * the check is done, skipped, or handed to the OTP apply page of the login flow).
     */
    public void endCaCheck() {
        loginHelper.endCaCheck();
    }

    /** Forgets the session's login data and account page (trade logout). */
    public void reset() {
        loginData = null;
        // With accounts null, the next account reply builds a new AccountsObject and registers it
        // with UserGroup again.
        accounts = null;
        login = null;
    }

    /**
     * Clears the static user group and the TP parameters. The adapter's own fields are cleared
     * separately by reset.
     */
    public void clearSession() {
        UserGroup.clear();
        TPParameters.clear();
    }

    /**
     * The check starts with the current UserGroup user's ID and mp and the TP product ID, so a
     * current user must exist.
     */
    @Override
    public void onCaCompleted(String caJson, String encry, String decry) {
        UserInfo user = UserGroup.getInstance().getCurrentUser();
        caHelper.startCaCheck(user.getID(), user.getMp(),
                ACCInfo.getInstance().getTPProdID());
    }


    /**
     * Passes the result on only when the activity is an AccountHost.
     */
    @Override
    public void onLoginResult(
            LoginData loginCompleteInfo) {
        if (activity instanceof AccountHost) {
            ((AccountHost) activity).onLoginComplete(loginCompleteInfo);
        }
    }

    /** A certificate/account request's reply (sendRequest through caManager) is the telegram result. */
    @Override
    public void callback(Object obj) {
        onTelegramResult(obj);
    }

    /**
     * Dismisses progress, then handles only successful account replies: both codes 0 and function
     * W1234 or W1111. Any other reply stops after the dismiss. The object must be a TPTelegramData
     * and function must be set.
     */
    @Override
    public void onTelegramResult(Object object) {

        function.dismissProgressDialog();
        TPTelegramData tdo = (TPTelegramData) object;

        if (tdo.peterCode == 0
                && tdo.gatewayCode == 0
                && (tdo.funcID.equals("W1234") || tdo.funcID.equals("W1111"))) {
            AccountsObject ao = (AccountsObject) tdo.tp;
            // An empty CSS name selects ACCOUNTS.css. Otherwise .css is appended, so GOLD becomes
            // GOLD.css.
            String style = "".equals(ao.getCssName()) ? "ACCOUNTS.css" : ao
                    .getCssName() + ".css";
            if (accounts == null) {
                // The account pages read the account data from UserGroup.
                accounts = new AccountsObject();
                UserGroup.getInstance().setAccountsObject(accounts);
            }
            accounts.setHtmlData(ao.getHtmlData());
            accounts.setAccountList(ao.getAccountList());
            accounts.setCssFile(style);
            accounts.setMenuList(ao.getMenuList());

            // The page opens through the main-looper handler (message 2), so it is created on the
            // UI thread.
            handler.sendEmptyMessage(2);
        }
    }


    /**
     * Only the flow item reaches the login action, which returns false when no action exists.
     */
    public boolean handleLoginFlow(Context activity, LoginFlowItem courItem) {
        return getLoginAction() != null && getLoginAction().onLoginFlow(courItem);
    }

    /**
     * Combines the TP product and unique IDs from ACCInfo with the device fields of a fresh
     * getLoginInfo result, so its timeMargin comes from CommonUtility.getMargin.
     */
    public CertificateInfo buildCertificateInfo() {
        TPLoginInfo loginInfo = loginHelper.getLoginInfo();
        CertificateInfo certInfo = new CertificateInfo();
        certInfo.prodId = ACCInfo.getInstance().getTPProdID();
        certInfo.uniqueId = ACCInfo.getInstance().getTPUniqueID();
        certInfo.sn = loginInfo.SN;
        certInfo.timeMargin = loginInfo.TimeMargin;
        certInfo.phoneModel = loginInfo.PhoneModel;
        certInfo.phoneImei = loginInfo.PhoneIMEI;
        return certInfo;
    }

    /**
     * An AccountHost activity may supply its own login flow. A null result, or an activity that is
     * not a host, gets a DefaultLoginTask built from the same arguments.
     */
    public LoginEventListener createLoginInstance(ITPLoginHelper loginHelper, TPLoginInfo loginInfo, UserInfo userInfo, FingerTouchHelper fingerTouchHelper) {
        LoginEventListener taskEvent = null;
        if (this.activity instanceof AccountHost) {
            taskEvent = ((AccountHost) activity).createLoginFlow(loginHelper,loginInfo,userInfo,fingerTouchHelper);
        }
        return taskEvent != null ? taskEvent : new DefaultLoginTask(loginHelper,loginInfo,userInfo,fingerTouchHelper);
    }


    /**
     * An explicit order callback. When it is null, getCaOrderInterface falls back to the host's
     * order config, then to the activity itself if it implements the interface, else null.
     */
    public ICAOrder.OrderCallback caOrderInterface;

    public ICAOrder.OrderCallback getCaOrderInterface() {
        return caOrderInterface != null ? caOrderInterface : this.activity instanceof AccountHost && ((AccountHost) this.activity).getCaOrderConfig() != null ? ((AccountHost) this.activity).getCaOrderConfig() : this.activity instanceof ICAOrder.OrderCallback ? (ICAOrder.OrderCallback) this.activity : null;
    }

    /**
     * An explicit window callback. When it is null, getCaOrderHandler falls back to the host's
     * order setting, then to the activity itself if it implements the interface, else null.
     */
    public ICAOrder.WindowCallback caOrderHandler;

    public ICAOrder.WindowCallback getCaOrderHandler() {
        return caOrderHandler != null ? caOrderHandler : this.activity instanceof AccountHost && ((AccountHost) this.activity).getCaOrderSetting() != null ? ((AccountHost) this.activity).getCaOrderSetting() : this.activity instanceof ICAOrder.WindowCallback ? (ICAOrder.WindowCallback) this.activity : null;
    }

    /**
     * Starts the certificate request with the current UserGroup user's ID, mp and key and the TP
     * product ID. For one specific product ID, the helper's skisCanGetCA flag is cleared first.
     */
    public void requestCertificate(String account, String pass, String key, String pid) {
        Logger.log("TPLIB getCA(String id, String pw, String KEY, String pid) 1234");
        if (ACCInfo.getInstance().getTPProdID().equals("SKIS")) {
            this.caHelper.skisCanGetCA = false;
        }

        UserInfo userInfo = UserGroup.getInstance().getCurrentUser();

        this.caHelper.startCa(this, userInfo.getID(), userInfo.getMp(), userInfo.getKey(), ACCInfo.getInstance().getTPProdID());
    }

    /**
     * An optional hook set by setLoginCallback. When present, finishLogin calls onReady instead of
     * setting the telecom login flag.
     */
    public interface SessionCallback {
        void onReady();
    }

    /**
     * The running TPLogin: startLogin and handleNotification set it, while handleMessage case 6
     * and reset clear it.
     */
    public TPLogin login;

    public void release() {

    }

    /**
     * The handoff target that handleMessage case 6 prefers over the trade callback.
     */
    public interface DratetoLoginCallback {
        void doDratetoLogin();
    }

    /**
     * Adapts FingerprintSetup and BiometricSetup, both used through static members, to the
     * FingerTouchHelper the login task expects. startLogin passes it to every TPLogin it builds.
     */
    public FingerTouchHelper caOperator = new FingerTouchHelper() {

        // One callback shared by both modules, forwarding to whichever listener setLoginListener
        // stored last.
        FingerprintSetup.Callback setupCallback = new FingerprintSetup.Callback() {

            @Override
            public void onFailure() {
                if (caCallback != null) {
                    caCallback.onFailure();
                }
            }

            @Override
            public void onCancel() {
                if (caCallback != null) {
                    caCallback.onCancel();
                }
            }

            @Override
            public void onSuccess() {
                if (caCallback != null) {
                    caCallback.onSuccess();
                }
            }
        };

        @Override
        public void showSetup() {
            FingerprintSetup.showSetup();
        }

        @Override
        public void cancel() {
            FingerprintSetup.cancel();
        }

        // Reports FingerprintSetup.verified, the same flag that setFingerReady writes.
        @Override
        public boolean isFingerEnabled() {
            return FingerprintSetup.verified;
        }

        @Override
        public void setFingerEnabled(boolean enabled) {
            FingerprintSetup.setEnabled(enabled);
        }

        // Gives both modules the same callback, so a result from either one reaches the stored
        // listener.
        @Override
        public void setLoginListener(LoginListener listener) {
            caCallback = listener;
            FingerprintSetup.setCallback(setupCallback);
            BiometricSetup.setCallback(setupCallback);
        }

        @Override
        public boolean isFingerReady() {
            return FingerprintSetup.isReady();
        }

        @Override
        public void setFingerReady(boolean b) {
            FingerprintSetup.verified = b;
        }

        @Override
        public void hideSetup() {
            FingerprintSetup.hideSetup();
        }

        // An enabled biometric module counts as active even when fingerprint is not.
        @Override
        public boolean isFingerActive() {
            return BiometricSetup.enabled || FingerprintSetup.active;
        }

        // Initialises each module only when ACCInfo enables it and the device runs API 23 or
        // higher. Otherwise nothing is set up.
        @Override
        public void setFingerCallback(Context context) {
            int version = Build.VERSION.SDK_INT;
            if (ACCInfo.getInstance().isBiometric()
                    && version >= 23) {
                BiometricSetup.init(context);
            }
            if (ACCInfo.getInstance().isFingerTouch()
                    && version >= 23) {
                FingerprintSetup.init(context);
            }
        }

        // An enabled biometric module counts as registered without asking the fingerprint module.
        @Override
        public boolean hasRegisteredFinger() {
            return BiometricSetup.enabled || FingerprintSetup.hasRegisteredFinger();
        }

        @Override
        public void showDialog(Dialog dialog) {
            FingerprintSetup.setDialog(dialog);
        }

        // Only the biometric path authenticates here. true means a prompt was started; false means
        // biometric is off and nothing ran.
        @Override
        public boolean authenticate(String byuser, String byuser2) {
            if (BiometricSetup.enabled) {
                BiometricSetup.authenticate(byuser, byuser2);
                return true;
            }
            return false;
        }

        @Override
        public void openSetup(FragmentActivity activity) {
            BiometricSetup.openSetup(activity);
        }

        // Clears the fingerprint observer, while the listener in caCallback stays set.
        @Override
        public void clearFinger() {
            FingerprintSetup.setObserver(null);
        }

        @Override
        public void resetFinger() {
            FingerprintSetup.reset();
        }

    };
}
