/*
 * Acts as the CaHost for the certificate flow and connects it to the screen held in an IFunction
 * that must also be an Activity. sendCertificateRequest pushes a request and hands the parsed
 * telegram to the caller's callback, while timeouts and showMessage go through messageHandler.
 * handleFunction maps a function name to a message code and posts it to that handler. The handler
 * runs on the main looper and turns each code into a Bundle with FunctionType "EventManager" and a
 * FunctionEvent name, which it passes to function.doFunctionEvent. The account-list case skips the
 * handler and opens AccountListRouter directly.
 */
package app.account.setup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.drateto.securities.accounts.AccountVariable;
import com.drateto.securities.certificate.CaHost;
import com.drateto.securities.certificate.ICACallBack;
import com.drateto.securities.object.ACCInfo;
import com.drateto.securities.object.AccountsObject;
import com.drateto.securities.object.UserGroup;
import com.drateto.securities.object.UserInfo;
import com.drateto.securities.phone.login.ITPLoginHelper;
import com.drateto.securities.phone.login.LoginResult;
import com.drateto.securities.tpparser.TPTelegramData;
import app.calnodex.Logger;
import com.drateto.securities.vote.widget.DialogUtility;
import com.drateto.telegram.PushSender;
import com.drateto.trade.account.PassArguments;
import com.drateto.trade.account.TPLibAdapter;
import com.drateto.trade.account.TelegramDataParser;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.IFunction;
import com.drateto.variable.object.PhoneInfo;
import com.drateto.variable.utility.CommonUtility;

import app.calnodex.Response;
import app.calnodex.TelegramCallback;
import app.ui.ids.dialog.ConfirmDialogHelper;

import java.util.Properties;

public class CertificateHelper implements CaHost {

    /**
     * The hosting screen. It is cast to Activity wherever a Context or Activity is needed, so it
     * must be an Activity subclass or those casts throw ClassCastException.
     */
    private IFunction function;

    /**
     * Message strings loaded once at construction; ERROR_PUBLISH_TIMEOUT is the only key read from
     * it here.
     */
    private Properties messages;

    public CertificateHelper(IFunction function) {
        this.function = function;
        this.messages = CommonUtility.loadMessageProperties((Activity) function);
    }

    @Override
    public void sendCertificateRequest(ICACallBack callback, String snString) {

        // Sends on channel "TP" with type byte 3, the product ID from ACCInfo and the serial
        // string. The answer arrives later in one of the two callbacks below, not as a return
        // value.
        PushSender.getInstance().send("TP", (byte) 3, ACCInfo.getInstance().getTPProdID(), snString, new TelegramCallback() {
            @Override
            public void callback(Response response) {

                // With a null callback the response is dropped without being parsed. This path
                // does not dismiss the progress dialog.
                if (callback != null) {
                    TPTelegramData telegram = TelegramDataParser.parse((Activity) function, response);
                    callback.callback(telegram);
                }
            }

            @Override
            public void callbackTimeout() {
                // On timeout the caller's callback is never invoked. Instead the progress dialog
                // is closed and the timeout text is shown through handler code 9, which pops a
                // one-button alert on the main thread.
                dismissProgress();
                messageHandler.sendMessage(messageHandler.obtainMessage(9, messages.getProperty("ERROR_PUBLISH_TIMEOUT")));
            }
        });

    }


    /**
     * 刷新畫面
     */
    @Override
    public void refreshView() {
        Logger.log("CAHelper refreshView() not implement !!!!");
    }

    /**
     * 關閉目前開啟的進度提示訊息框。
     */
    @Override
    public void dismissProgress() {
        function.dismissProgressDialog();
    }

    /**
     * 顯示訊息。
     *
     * @param message 欲顯示的訊息
     */
    @Override
    public void showMessage(String message) {
        // Posts with code 9 rather than showing the text directly, so it can be called from any
        // thread and the dialog is still built on the main looper.
        messageHandler.sendMessage(messageHandler.obtainMessage(9, message));
    }

    /**
     * 取得調用方元件實例。
     *
     * @return 調用方元件實例
     */
    @Override
    public Activity getActivity() {
        return (Activity) function;
    }

    /**
     * 顯示提示對話框。
     *
     * @param context              產生該訊息框的上下文內容
     * @param title                標題
     * @param message              訊息內容
     * @param onConfirmClickLister 按下確定時的處理方式
     * @param cancelButtonMessage  取消按鈕的名字
     * @param onCancelClickLister  按下取消時的處理方式
     */
    @Override
    public void showDialog(Context context, String title,
                           String message, DialogInterface.OnClickListener onConfirmClickLister,
                           String cancelButtonMessage,
                           DialogInterface.OnClickListener onCancelClickLister) {
        ConfirmDialogHelper.showConfirmDialog(context, title, message, onConfirmClickLister, cancelButtonMessage, onCancelClickLister);
    }

    /**
     * 開啟進度提示訊息框。
     */
    @Override
    public void showProgress(String message) {
        function.showProgressDialog();
    }

    /**
     * Created on the main looper, so every case below touches views on the UI thread even when
     * handleFunction or the push callbacks run on another thread. Codes 3 and 4 share one action,
     * as do 8 and 9; unknown codes are ignored.
     */
    private Handler messageHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msgObj) {
            switch (msgObj.what) {
                case 1://開啟指定證券資訊頁面
                    doAccountsDetailFunction(msgObj);
                    break;
                case 2://開啟證券帳戶管理頁面。
                    doAccountManagerFunction();
                    break;
                case 3://開啟會員中心頁面。
                case 4:
                    doGotoUserPage(msgObj);
                    break;
                case 5://開啟證券下單頁面。
                    doStockOrderFunction(msgObj);
                    break;
                //期貨下單
                case 6:
                    doFutureOrderFunction(msgObj);
                    break;
                //選擇權下單
                case 11:
                    doOptionOrderFunction(msgObj);
                    break;
                case 10://複委託下單
                    doGOOrderFunction(msgObj);
                    break;
                case 7:
                    goToHtmlFunction(msgObj);
                    break;
                case 8:
                case 9://顯示訊息。

                    // obj is cast to String, so any message posted with code 8 or 9 must carry
                    // text.
                    final String errMsg = (String) msgObj.obj;

                    ACCInfo accInfo = ACCInfo.getInstance();

                    // Title and button text come from ACCInfo messages, not from the properties
                    // loaded in the constructor. The single button only dismisses the dialog.
                    final AlertDialog dialog = (AlertDialog) DialogUtility.multipleBrokerOneButtonAlertDialog(
                            getActivity(),
                            accInfo.getMessage("MSG_NOTIFICATION"),
                            errMsg,
                            accInfo.getMessage("OK"),
                            new AlertDialog.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }, true);
                    dialog.show();
                    break;
                //期貨下單
                case 12:
                    doFutureOrderNoArgFunction();
                    break;
                case 13:
                    doOptionOrderFutureFunction();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 直接進入下單頁面(無帶入資料)
     */
    private void doOptionOrderFutureFunction() {
        // Reached through EO_ORDER (code 13). It opens EO_Order_Future with no Config bundle, so
        // none of the caller's args reach the order page.
        Bundle b = new Bundle();
        b.putString("FunctionType", "EventManager");
        b.putString("FunctionEvent", "EO_Order_Future");
        function.doFunctionEvent(b);
    }

    /**
     * 直接進入下單頁面(無帶入資料)
     * 期貨下單
     */
    private void doFutureOrderNoArgFunction() {
        // Reached through FO_ORDER_FUTURE (code 12). Like the method above, it sends no Config and
        // opens without any account check.
        Bundle b = new Bundle();
        b.putString("FunctionType", "EventManager");
        b.putString("FunctionEvent", "FO_Order_Future");//期貨下單
        function.doFunctionEvent(b);
    }


    /**
     * 呼叫ca後要進入的頁面
     */
    @Override
    public void handleFunction(String func, LoginResult lr, UserInfo mLoginUserInfo, String[] args) {
        // func must be non-null, since most branches call func.equals on it. A name that matches
        // no branch posts nothing. Every branch except the account list only posts a message, so
        // its page opens once the main looper handles that message.
        if (func.equals("ACCOUNT_MANAGER")) {
            Message msg = new Message();
            msg.what = 2;
            messageHandler.sendMessage(msg);
        } else if (func.equals("ACCOUNT_GLIST")) {// 帳戶總覽頁的事件
            // Defaults are event 100194 with "@OPENCA". A non-empty args[0] replaces the ID, and
            // any ID other than "@OPENCA" switches to 100121. For example, args {"X1"} gives
            // 100121 with "X1", while args {""} or null keeps 100194 with "@OPENCA". A non-null
            // args must have at least one element.
            int targetEvent = 100194;

            String opcaBID = "@OPENCA";
            if (args != null && !TextUtils.isEmpty(args[0])) {
                opcaBID = args[0];
                if (!opcaBID.equals("@OPENCA")) {
                    targetEvent = 100121;
                }
            }
            // Runs immediately on the calling thread instead of going through messageHandler like
            // the other branches.
            AccountListRouter.create((IFunction) this.getActivity()).open(targetEvent, opcaBID);
        } else if (func.equals("PERSONAL_INFO")) {
            Message msg = new Message();
            msg.what = 3;
            // PERSONAL_INFO and USER_DETAIL post different codes, but the handler treats both
            // alike and opens PersonalInfo with this user.
            msg.obj = mLoginUserInfo;
            messageHandler.sendMessage(msg);
        } else if ("USER_DETAIL".equals(func)) {
            Message msg = new Message();
            msg.what = 4;
            msg.obj = mLoginUserInfo;
            messageHandler.sendMessage(msg);
        } else if (func.equals("STOCK_ORDER")) {
            Message msg = new Message();
            msg.what = 5;
            msg.obj = args;
            messageHandler.sendMessage(msg);
        } else if (func.equals("FO_ORDER")) {
            Message msg = new Message();
            msg.what = 6;
            msg.obj = args;
            messageHandler.sendMessage(msg);
        } else if (func.equals("FO_ORDER_OPTION")) {
            Message msg = new Message();
            msg.what = 11;
            msg.obj = args;
            messageHandler.sendMessage(msg);
        } else if (func.equals("GO_ORDER")) {
            Message msg = new Message();
            msg.what = 10;
            msg.obj = args;
            messageHandler.sendMessage(msg);
        } else if (func.equals("OPENCA")) {
            // OPENCA posts args, a String array, but goToHtmlFunction only uses obj when it is a
            // TPTelegramData. From this path the page therefore shows the HTML already stored in
            // the shared AccountsObject.
            Message msg = new Message();
            msg.what = 7;
            msg.obj = args;
            messageHandler.sendMessage(msg);
        } else if (func.equals("FO_ORDER_FUTURE")) {
            Message msg = new Message();
            msg.what = 12;
            msg.obj = args;
            messageHandler.sendMessage(msg);
        } else if (func.equals("EO_ORDER")) {
            Message msg = new Message();
            msg.what = 13;
            msg.obj = args;
            messageHandler.sendMessage(msg);
        }
    }

    /**
     * Passes the caller's args under SODATA, with Back set to false, inside the Config bundle.
     * Unlike the futures and foreign orders, no account check is made.
     */
    private void doStockOrderFunction(Message msgObj) {
        String[] args = (String[]) msgObj.obj;
        Bundle b = new Bundle();
        b.putString("FunctionType", "EventManager");
        b.putString("FunctionEvent", "SO_Order");
        Bundle config = new Bundle();
        config.putStringArray("SODATA", args);
        config.putBoolean("Back", false);
        b.putBundle("Config", config);
        function.doFunctionEvent(b);
    }

    /**
     * 期貨下單
     */
    private void doFutureOrderFunction(Message msgObj) {
        String[] args = (String[]) msgObj.obj;

        // Opens the page only when getTradeAccounts(1) is non-empty; otherwise the request is
        // dropped with no message.
        if (UserGroup.getInstance().getTradeAccounts(1).size() > 0) {
            Bundle b = new Bundle();
            b.putString("FunctionType", "EventManager");
            b.putString("FunctionEvent", "FO_Order_Future");
            function.doFunctionEvent(b);
        }
    }

    /**
     * 選擇權交易
     */
    private void doOptionOrderFunction(Message msgObj) {
        String[] args = (String[]) msgObj.obj;
        // Same guard as futures, getTradeAccounts(1), but opens FO_Order_Option instead.
        if (UserGroup.getInstance().getTradeAccounts(1).size() > 0) {
            Bundle b = new Bundle();
            //選擇權交易
            b.putString("FunctionType", "EventManager");
            b.putString("FunctionEvent", "FO_Order_Option");
            function.doFunctionEvent(b);
        }
    }

    private void doGOOrderFunction(Message msgObj) {
        String[] args = (String[]) msgObj.obj;
        // Guarded by getTradeAccounts(2) instead of 1.
        if (UserGroup.getInstance().getTradeAccounts(2).size() > 0) {
            Bundle b = new Bundle();
            b.putString("FunctionType", "EventManager");
            b.putString("FunctionEvent", "GO_Order");
            function.doFunctionEvent(b);
        }
    }

    /**
     * 開啟CA網頁頁面。
     *
     * @param msgObj the msg obj
     */
    private void goToHtmlFunction(Message msgObj) {
        // obj is used only when it is a TPTelegramData. Otherwise, or when it is null, the page
        // still opens with whatever HTML data the shared AccountsObject already holds.
        TPTelegramData telegramData = msgObj.obj instanceof TPTelegramData ? (TPTelegramData) msgObj.obj : null;
        if (telegramData != null) {
            AccountsObject accountsObject = (AccountsObject) telegramData.tp;
            AccountsObject mainObject = UserGroup.getInstance().getAccountsObject();
            if (accountsObject != null) {
                // An empty or null CSS name falls back to "ACCOUNTS.css"; otherwise ".css" is
                // appended, so "FOO" becomes "FOO.css". TextUtils.isEmpty treats null as empty.
                String cssFile = TextUtils.isEmpty(accountsObject.getCssName()) ? "ACCOUNTS.css" : accountsObject.getCssName() + ".css";
                // Overwrites the shared AccountsObject held by UserGroup rather than passing the
                // data in the Bundle; only the current user goes into Config.
                mainObject.setCssFile(cssFile);
                mainObject.setHtmlData(accountsObject.getHtmlData());
                mainObject.setHtmlParams(accountsObject.getHtmlParams());
            }
        }

        Bundle b = new Bundle();
        b.putString("FunctionType", "EventManager");
        b.putString("FunctionEvent", "ShowHtmlPage");
        Bundle config = new Bundle();
        config.putSerializable("user", UserGroup.getInstance().getCurrentUser());
        b.putBundle("Config", config);
        function.doFunctionEvent(b);
    }

    /**
     * 開啟帳戶明細頁面。
     *
     * @param msgObj 由別的執行緒送過來的訊息。
     */
    private void doAccountsDetailFunction(Message msgObj) {
        // obj must be a TPTelegramData whose tp is an AccountsObject, or the casts here and below
        // throw.
        TPTelegramData telegramData = (TPTelegramData) msgObj.obj;

        ACCInfo accInfo = ACCInfo.getInstance();
        // The product ID fills both of the first two arguments. The last argument is true only
        // when CommonInfo.productType is 100001.
        AccountVariable variable = new AccountVariable(accInfo.getTPProdID(),
                accInfo.getTPProdID(), CommonInfo.getSN(),
                CommonInfo.margin, PhoneInfo.imei,
                "G:" + CommonInfo.getUserAgent(),
                accInfo.getTPUniqueID(),
                CommonInfo.productType == 100001);

        PassArguments args = new PassArguments((AccountsObject) telegramData.tp, variable, null);

        Bundle b = new Bundle();
        b.putString("FunctionType", "EventManager");
        b.putString("FunctionEvent", "AccountsDetail");
        Bundle config = new Bundle();
        // PassArguments is flattened into a nested bundle under "args", inside Config.
        config.putBundle("args", args.toBundle());
        b.putBundle("Config", config);
        function.doFunctionEvent(b);
    }

    /**
     * 開啟證券帳號管理頁面。
     */
    private void doAccountManagerFunction() {

        Bundle b = new Bundle();
        b.putString("FunctionType", "EventManager");
        b.putString("FunctionEvent", "AccountManager");

        // An empty Config bundle is attached even though no options are set.
        Bundle config = new Bundle();
        b.putBundle("Config", config);
        function.doFunctionEvent(b);
    }

    /**
     * 開啟會員中心頁面。
     *
     * @param msgObj the msg obj
     */
    private void doGotoUserPage(Message msgObj) {
        UserInfo userInfo = (UserInfo) msgObj.obj;
        Bundle b = new Bundle();

        b.putString("FunctionType", "EventManager");
        b.putString("FunctionEvent", "PersonalInfo");

        Bundle config = new Bundle();
        // The user is stored as a Parcelable, so UserInfo must implement Parcelable. A null user
        // coming from handleFunction is stored as null.
        config.putParcelable("parcelableUserInfo", userInfo);

        b.putBundle("Config", config);
        function.doFunctionEvent(b);
    }

    /**
     * 建立新的訊息對話框。
     *
     * @return 新的訊息對話框
     */
    @Override
    public AlertDialog.Builder createAlertBuilder() {
        // Casts function to Activity, so the builder uses the hosting screen as its context.
        return new AlertDialog.Builder((Activity) function);
    }

    /**
     * 取得登入介面實作的單元。
     *
     * @return 登入介面實作
     */
    @Override
    public ITPLoginHelper getLoginHelper() {
        // Fetches the TPLibAdapter bound to the hosting activity and returns its loginHelper
        // field.
        return TPLibAdapter.getInstanceWithActivity(getActivity()).loginHelper;
    }
}
