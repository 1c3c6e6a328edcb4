/*
 * Runs a per-account certificate workflow of checking, applying, renewing and registering, driven
 * by server responses and user dialogs. sendCaCheck builds a check telegram from stored CA values
 * and sends it through the host. Responses come back through callback(), are posted to a
 * main-looper Handler, and are dispatched on funcID and result code. Depending on the code, the
 * handler updates the shared caData, checkParam, needId, errorFlag and renewing state, or opens a
 * verification or password dialog whose OK button calls applyCert or renewCert. Those two hand the
 * work to the CaProvider on a background thread. init, or the three-argument constructor, must run
 * first, because it sets host and context and creates caData; static helpers encrypt, sign and
 * protect data with each account's stored key.
 */
package com.drateto.securities.certificate;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.drateto.function.LayoutRes;
import app.ui.ids.ViewIds;
import app.vote.config.ResourceHolder;

import com.drateto.finance.sqlite.util.CacheUtil;
import com.drateto.securities.model.TPLoginAction;
import com.drateto.securities.object.ACCInfo;
import com.drateto.securities.object.TelegramBuilder;
import com.drateto.securities.object.UserGroup;
import com.drateto.securities.object.UserInfo;
import com.drateto.securities.tpparser.TPTelegramData;
import com.drateto.securities.utility.CaUtility;
import com.drateto.securities.utility.CertificateUtil;
import com.drateto.securities.utility.DialogUtil;
import app.calnodex.Logger;
import com.drateto.securities.vote.widget.DialogUtility;
import com.drateto.securities.widget.CustomDatePicker;
import com.drateto.securities.widget.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Acts as its own response sink: every telegram this class sends names itself as the ICACallBack,
 * so all replies return through callback() into the handler below.
 */
public class ChtCaOrder implements ICACallBack, ICAOrder {
    private ICAOrder.OrderCallback orderCallback;
    private UserInfo userInfo;
    private CertificateInfo certInfo;
    private CaHost host;
    private ICAOrder.WindowCallback windowCallback;

    /**
     * Holds CHT_CA_PARAM from the latest check response; when it is non-empty, apply and renew
     * first pass through showCheckDialog, with this string as the dialog setting.
     */
    public String checkParam;
    /**
     * Holds CHT_NEED_ID from the latest check response; "Y" adds an ID field and changes
     * validation. It is read with equals, so it must be set by a check response before
     * showCheckDialog or isValidLength runs.
     */
    public String needId;
    /**
     * One-shot flag set through setRenewing; the first code-100 check response clears it and takes
     * the notice-dialog path instead of going straight to apply.
     */
    private boolean renewing = false;
    /**
     * Rebuilt by each showCheckDialog call in a fixed order: main field, optional second field,
     * then the ID field last when needId is "Y"; the OK handler and updateDateField depend on that
     * order.
     */
    private List<EditText> inputFields;
    /**
     * Set when a check returns -10. While it is true, check responses skip the listener and use
     * the internal handling branch; a successful validation in the check dialog clears it.
     */
    public boolean errorFlag = false;
    private Context context;
    @Override
    public ICAOrder setOrderCallback(ICAOrder.OrderCallback orderCallback) {
        this.orderCallback = orderCallback;
        return this;
    }

    private ACCInfo accInfo;

    @Override
    public ICAOrder init(CaHost host, UserInfo userInfo, CertificateInfo certificateInfo) {
        this.host = host;
        this.userInfo = userInfo;
        this.certInfo = certificateInfo;

        context = host.getActivity();
        loadCaInfo();

        return this;
    }

    @Override
    public ICAOrder setWindowCallback(ICAOrder.WindowCallback windowCallback) {
        this.windowCallback = windowCallback;
        return this;
    }

    @Override
    public ICAOrder setAccountRe(int accountRe) {
        return this;
    }

    @Override
    public ICAOrder setHideSucPasswordDialog(boolean hideSucPasswordDialog) {
        return this;
    }

    @Override
    public void showWindow(String window) {
        throw new UnsupportedOperationException("CHCAOrder does not implements showWindow method.");
    }

    /**
     * Parsed form of the server's check-dialog setting string; when parsing fails partway, fields
     * that were not reached keep their defaults of 0 or null.
     */
    private class CheckDialogSetting{
        int fieldCount;
        int[] lengthRange;
        String title;
        String message;
        String hint;
        String subHint;
    }

    /**
     * Working record for the current account. loadCaInfo creates it, the response handler fills
     * it, and saveCaData persists it.
     */
    private CaData caData;

    /**
     * The picked month is zero-based as the date picker delivers it; updateDateField adds one when
     * formatting.
     */
    private int pickedYear;
    private int pickedMonth;
    private int pickedDay;

    private TPLoginAction loginAction;

    /**
     * Leaves host, context and caData unset, so init must be called before any other method.
     */
    public ChtCaOrder() {}

    public ChtCaOrder(CaHost host, UserInfo userInfo, CertificateInfo certInfo) {
        this.init(host, userInfo, certInfo);
    }

    /**
     * Set by applyCert or renewCert before the request goes out, and shown when a later CHCAREGCA
     * response succeeds; it stays empty until one of them has run.
     */
    public String resultMessage = "";

    /**
     * Builds the check telegram from the certInfo identifiers, the given account, the user key and
     * the four CA values; the host sends it, and the reply comes back to the given callback.
     */
    private void sendRequest(ICACallBack callback, String accountId, String caMsg, String birthday, String caParam, String caKey){
        String telegram = TelegramBuilder.buildCaCheck(certInfo.apid, certInfo.channel, certInfo.appCode, certInfo.deviceId, accountId, userInfo.getKey(), caParam, birthday, caMsg, caKey);
        host.sendCertificateRequest(callback, telegram);
    }

    /**
     * Bound to the main looper, so every branch below, which shows dialogs, toasts and messages,
     * runs on the UI thread whichever thread delivered the response; msg.obj must be a
     * TPTelegramData.
     */
    private Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback(){
        @Override
        public boolean handleMessage(Message msg){

            TPTelegramData data = (TPTelegramData) msg.obj;
            // The progress indicator is removed before any branch so that a dialog opened below is
            // not left under it.
            host.dismissProgress();
            
            // Both codes must be zero for the response body to be read; any other value goes to
            // the generic failure branch at the end.
            if(data.gatewayCode == 0 && data.peterCode == 0){
                if(data.funcID.equals("CHCACHK")){
                    // 中華電信憑證檢查回應
                    Logger.log("CHCACHK return code: " + data.CHT_CODE);

                    // These fields are stored before branching so that any dialog opened below,
                    // and showCheckDialog in particular, sees the values from this response.
                    caData.caMsg = data.CHT_CA_MSG;
                    caData.brokerId = certInfo.brokerId;
                    caData.accountId = userInfo.getAccountId();
                    needId = data.CHT_NEED_ID;
                    checkParam = data.CHT_CA_PARAM;

                    // With a listener and no pending -10 error, the check result is only reported
                    // and not acted on: codes 100 to 104 go to onCertStatus, every other code goes
                    // to onCheckStatus, and no state changes.
                    if(listener != null && errorFlag == false){
                        if(data.CHT_CODE.equals("100") || data.CHT_CODE.equals("101")
                        || data.CHT_CODE.equals("102") || data.CHT_CODE.equals("103") || data.CHT_CODE.equals("104")){
                            listener.onCertStatus(data.CHT_CODE, data.CHT_SIMPLE_STATUS);
                        }else{
                            listener.onCheckStatus("CHCACHK", data.CHT_CODE, data.CHT_SIMPLE_STATUS);
                        }
                    }else{
                        if(data.CHT_CODE.equals("100")){
                            // 無憑證，申請憑證
                            if(renewing){
                                renewing = false;
                                // Freshly read from storage so the caCode test below reflects what
                                // is saved, not the in-memory caData.
                                final CaData checkData = buildCaData(ChtCaOrder.this.userInfo);

                                // For products FUL and FSC, a stored caCode other than "TWCA" gets
                                // the two-button confirmation, while "TWCA" gets a one-button
                                // notice; every other product always gets the two-button
                                // confirmation.
                                if(accInfo.getTPProdID().equals("FUL") || accInfo.getTPProdID().equals("FSC")){
                                    if(!checkData.caCode.equals("TWCA")){
                                        // When the context is a TPLoginAction and handleCaLogin
                                        // returns true, that action has taken over, and no dialog
                                        // is shown here.
                                        if(context instanceof TPLoginAction){
                                            TPLoginAction action = (TPLoginAction)context;
                                            // The server's CHT_SHOW_MSG is used when it is
                                            // non-empty; otherwise the CA_TW_NOT_EXIT text is
                                            // used.
                                            if(action.handleCaLogin(ChtCaOrder.this.userInfo, data.CHT_SHOW_MSG == null || data.CHT_SHOW_MSG.equals("") ? ACCInfo.getMessage("CA_TW_NOT_EXIT") : data.CHT_SHOW_MSG, caData, ChtCaOrder.this)){
                                                return true;
                                            }
                                        }

                                        DialogUtility.multipleBrokerTwoBtnDialog(
                                            host.getActivity(),
                                            ACCInfo.getMessage("MSG_NOTIFICATION"),
                                            data.CHT_SHOW_MSG == null || data.CHT_SHOW_MSG.equals("") ? ACCInfo.getMessage("CA_TW_NOT_EXIT") : data.CHT_SHOW_MSG,
                                            ACCInfo.getMessage("CHTCA_ORDER_CANCEL"),
                                            new DialogInterface.OnClickListener(){
                                                @Override
                                                public void onClick(DialogInterface dialog, int which){
                                                    // Cancel only shows a message; caData and the flags
                                                    // stay as they are.
                                                    host.showMessage(ACCInfo.getMessage("CHTCA_ORDER_CANCEL_MSG"));
                                                }
                                            },
                                            ACCInfo.getMessage("CHTCA_ORDER_OK"),
                                            new DialogInterface.OnClickListener(){
                                                @Override
                                                public void onClick(DialogInterface dialog, int which){
                                                    // Confirm goes through the verification dialog when
                                                    // the server supplied a check parameter; otherwise
                                                    // it applies at once with the account ID and an
                                                    // empty verification value.
                                                    if(!(checkParam == null) && !checkParam.equals("")){
                                                        showCheckDialog(checkParam, "CAApply");
                                                    }else{
                                                        applyCert(ChtCaOrder.this.userInfo.getAccountId(), "");
                                                    }
                                                }
                                            }
                                        ).show();
                                    }else{
                                        // The last argument matches the one passed to the -10
                                        // notice below; the OK action follows the same checkParam
                                        // rule as the two-button path.
                                        DialogUtility.multipleBrokerOneButtonAlertDialog(
                                            host.getActivity(),
                                            ACCInfo.getMessage("MSG_NOTIFICATION"),
                                            ACCInfo.getMessage("NEW_CA_DETECT_MSG"),
                                            ACCInfo.getMessage("NEW_CA_DETECT_OK"),
                                            new DialogInterface.OnClickListener(){
                                                @Override
                                                public void onClick(DialogInterface dialog, int which){
                                                    if(!(checkParam == null) && !checkParam.equals("")){
                                                        showCheckDialog(checkParam, "CAApply");
                                                    }else{
                                                        applyCert(ChtCaOrder.this.userInfo.getAccountId(), "");
                                                    }
                                                }
                                            },
                                            true
                                        ).show();
                                    }
                                }else{
                                    // Other products: the same login-action hand-off and
                                    // two-button confirmation as the non-TWCA branch above.
                                    if(context instanceof TPLoginAction){
                                        TPLoginAction action = (TPLoginAction)context;
                                        if(action.handleCaLogin(ChtCaOrder.this.userInfo, data.CHT_SHOW_MSG == null || data.CHT_SHOW_MSG.equals("") ? ACCInfo.getMessage("CA_TW_NOT_EXIT") : data.CHT_SHOW_MSG, caData, ChtCaOrder.this)){
                                            return true;
                                        }
                                    }

                                    DialogUtility.multipleBrokerTwoBtnDialog(
                                        host.getActivity(),
                                        ACCInfo.getMessage("MSG_NOTIFICATION"),
                                        data.CHT_SHOW_MSG == null || data.CHT_SHOW_MSG.equals("") ? ACCInfo.getMessage("CA_TW_NOT_EXIT") : data.CHT_SHOW_MSG,
                                        ACCInfo.getMessage("CHTCA_ORDER_CANCEL"),
                                        new DialogInterface.OnClickListener(){
                                            @Override
                                            public void onClick(DialogInterface dialog, int which){
                                                host.showMessage(ACCInfo.getMessage("CHTCA_ORDER_CANCEL_MSG"));
                                            }
                                        },
                                        ACCInfo.getMessage("CHTCA_ORDER_OK"),
                                        new DialogInterface.OnClickListener(){
                                            @Override
                                            public void onClick(DialogInterface dialog, int which){
                                                if(!(checkParam == null) && !checkParam.equals("")){
                                                    showCheckDialog(checkParam, "CAApply");
                                                }else{
                                                    applyCert(ChtCaOrder.this.userInfo.getAccountId(), "");
                                                }
                                            }
                                        }
                                    ).show();
                                }
                            }else{
                                // Not renewing: apply starts with no confirmation, and the state
                                // is marked ORDER_CA once the request has been started.
                                if(!(checkParam == null) && !checkParam.equals("")){
                                    showCheckDialog(checkParam, "CAApply");
                                }else{
                                    applyCert(ChtCaOrder.this.userInfo.getAccountId(), "");
                                }
                                caData.caState = CA_ORDER_CA;
                            }
                        }else if(data.CHT_CODE.equals("101")){
                            // 已到申請未查詢
                        }else if(data.CHT_CODE.equals("102")){
                            // 有憑證, 但已過保護期
                            caData.caState = CA_UPDATE_CA;

                            // Code 102: a non-empty stored caMsg replaces the one just received,
                            // so renewal uses the message saved with the existing certificate.
                            String oldMsg = CaUtility.getCaMsg(context, certInfo.brokerId, userInfo.getAccountId());
                            if(oldMsg != null && !oldMsg.equals("")){
                                caData.caMsg = oldMsg;
                            }

                            String renewMsg = "";
                            // The server's renew text wins; the stored text is the fallback, and
                            // an empty result means no renewal dialog is shown at all.
                            if(data.CHT_RENEW_MSG == null || data.CHT_RENEW_MSG.equals("")){
                                renewMsg = CaUtility.getRenewMsg(context, certInfo.brokerId, userInfo.getAccountId());
                            }else{
                                renewMsg = data.CHT_RENEW_MSG;
                            }

                            if(!renewMsg.equals("")){
                                DialogUtility.multipleBrokerTwoBtnDialog(
                                    host.getActivity(),
                                    ACCInfo.getMessage("CHTCA_UPDATE_TITLE"),
                                    renewMsg,
                                    ACCInfo.getMessage("CHTCA_RENEW_CANCEL"),
                                    new DialogInterface.OnClickListener(){
                                        @Override
                                        public void onClick(DialogInterface dialog, int which){
                                            // Declining saves the key broker_account_CAUPDATE with
                                            // a wrapped "1"; for broker "B1" and account "A123"
                                            // the key is "B1_A123_CAUPDATE".
                                            CertificateUtil.saveSetting(context, (certInfo.brokerId + "_" + userInfo.getAccountId() + "_CAUPDATE"), CacheUtil.wrap("1"));
                                            host.showMessage(ACCInfo.getMessage("CHTCA_UPDATE_CANCEL_MSG"));
                                        }
                                    },
                                    ACCInfo.getMessage("CHTCA_RENEW_OK"),
                                    new DialogInterface.OnClickListener(){
                                        @Override
                                        public void onClick(DialogInterface dialog, int which){
                                            // Three-way choice: the login-password dialog when
                                            // isTwcaGenkeyLoginpw is set; otherwise the
                                            // CA-password dialog when the input mode is 3;
                                            // otherwise the check-parameter dialog or a direct
                                            // renew.
                                            if(accInfo.isTwcaGenkeyLoginpw() == true){
                                                showPasswordDialog("LOGINPW");
                                            }else{
                                                if(accInfo.getCA_GENKEY_INPUT_MODE() == 3){
                                                    showPasswordDialog("CAPW");
                                                }else{
                                                    if(!(checkParam == null) && !checkParam.equals("")){
                                                        showCheckDialog(checkParam, "CAUpdate");
                                                    }else{
                                                        renewCert(ChtCaOrder.this.userInfo.getAccountId(), "");
                                                    }
                                                }
                                            }
                                        }
                                    }
                                ).show();
                            }
                        }else if(data.CHT_CODE.equals("103")){
                            // 有憑證, 可以下單
                            caData.caCertData = data.CHT_CA_DATA;
                            caData.password = "1234";

                            // Code 103: the returned certificate is installed; only when
                            // installation succeeds and CaUtility then finds the cert for this
                            // broker and account is the parameter cleared, the state set to REG
                            // DONE, the record saved and the CA code reloaded into userInfo.
                            if(installCert(caData.caCertData, caData.password)){
                                if(CaUtility.checkCaCert(context, caData.brokerId, caData.accountId)){
                                    caData.caParam = "";
                                    caData.caState = CA_REG_DONE;
                                    saveCaData(caData);
                                    String caCode = CertificateUtil.loadCaCode(context, certInfo.brokerId, certInfo.branchId);
                                    userInfo.setCaCode(caCode);
                                }
                            }
                        }else if(data.CHT_CODE.equals("104")){
                            // 曾經註冊, 需重新申請
                            caData.caState = CA_OPEN_CA;
                        }else if(data.CHT_CODE.equals("200")){
                            // 檢查參數有誤
                            host.showMessage("參數錯誤 : " + data.CHT_CA_MSG);
                        }else if(data.CHT_CODE.equals("-1")){
                            //抓不到該客戶之相關資料
                            //不顯示任何訊息，不改變狀態，不進下一步
                        }else if(data.CHT_CODE.equals("-10")){
                            // Setting the flag makes the next check response, started by the OK
                            // button below, bypass the listener and use the internal branch.
                            errorFlag = true;

                            DialogUtility.multipleBrokerOneButtonAlertDialog(
                                host.getActivity(),
                                ACCInfo.getMessage("MSG_NOTIFICATION"),
                                ACCInfo.getMessage("(" + data.CHT_CODE + ")" + data.CHT_CA_MSG),
                                ACCInfo.getMessage("OK"),
                                new DialogInterface.OnClickListener(){
                                    @Override
                                    public void onClick(DialogInterface dialog, int which){
                                        sendCaCheck();
                                    }
                                },
                                true
                            ).show();
                        }else{
                            // Any other code is shown as "(code)message", for example code 300
                            // with message "x" shows "(300)x".
                            host.showMessage("(" + data.CHT_CODE + ")" + data.CHT_CA_MSG);
                        }
                    }
                }else if(data.funcID.equals("CHCAREGCA")){
                    // 中華電信憑證登錄回應
                    if(data.CHT_CA_MSG.length() > 1){
                        // 登錄憑證錯誤
                        if(listener != null){
                            // Reached when CHT_CA_MSG is longer than one character, which counts
                            // as a registration error; a message of length 0 or 1 counts as
                            // success.
                            listener.onFailure("CHCAREGCA", data.CHT_CA_MSG);
                        }else{
                            host.showMessage(data.CHT_CA_MSG);
                        }
                    }else{
                        // The in-memory state becomes REG DONE even if the check below fails; it
                        // is persisted, and the CA code refreshed, only when the cert is found.
                        caData.caState = CA_REG_DONE;

                        if(CaUtility.checkCaCert(context, caData.brokerId, caData.accountId)){
                            caData.caParam = "";
                            caData.caState = CA_REG_DONE;
                            saveCaData(caData);
                            String caCode = CertificateUtil.loadCaCode(context, certInfo.brokerId, certInfo.branchId);
                            userInfo.setCaCode(caCode);
                        }

                        // Shows the text set by whichever of applyCert or renewCert ran last.
                        host.showMessage(resultMessage);
                        if(listener != null){
                            listener.onRegisterSuccess(resultMessage);
                        }
                        if(orderCallback != null){
                            orderCallback.onOrderDone();
                        }
                    }
                }else if(data.funcID.equals("CHCAAPPLY")){
                    // [申請憑證] - 中華電信憑證申請回應
                    Logger.log("CHCAAPPLY return code: " + data.CHT_CODE);
                    // On apply success CHT_CA_MSG carries the certificate text, which is installed
                    // with the password already held in caData.
                    if(data.CHT_CODE.equals("0")){
                        // 申請成功
                        caData.caCertData = data.CHT_CA_MSG;

                        boolean secureFlag = installCert(caData.caCertData, caData.password);

                        if (secureFlag) {
                            // Only after a successful install are the follow-up query sent and the
                            // CA type set to "CHCA".
                            sendCertQuery();
                            userInfo.setCaType("CHCA");
                        }

                        if(listener != null) listener.onApplySuccess();
                        if(orderCallback != null) orderCallback.onOrderDone();
                    }else if(data.CHT_CODE.equals("-10")){
                        // 檢查個資驗證失敗
                        if(listener != null){
                            listener.onFailure("CHCAAPPLY", data.CHT_CA_MSG);
                        }else{
                            host.showMessage(data.CHT_CA_MSG);
                        }

                        // After a -10 verification failure the same dialog reopens, or a direct
                        // re-apply runs, so the user can try again.
                        if(!(checkParam == null) && !checkParam.equals("")){
                            showCheckDialog(checkParam, "CAApply");
                        }else{
                            applyCert(userInfo.getAccountId(), "");
                        }
                    }else{
                        if(listener != null){
                            listener.onFailure("CHCAAPPLY", data.CHT_CA_MSG);
                        }else{
                            host.showMessage(data.CHT_CA_MSG);
                        }
                    }
                }else if(data.funcID.equals("CHCARENEW")){
                    // 中華電信憑證展期回應
                    Logger.log("CHCARENEW return code: " + data.CHT_CODE);
                    // The try covers install, query and notification; any exception among them is
                    // reported as a renewal failure rather than leaving the flow without a
                    // message.
                    if(data.CHT_CODE.equals("0")){
                        // 展期成功
                        try{
                            caData.caCertData = data.CHT_CA_MSG;

                            boolean secureFlag = installCert(caData.caCertData, caData.password);

                            if (secureFlag) {
                                sendCertQuery();
                                userInfo.setCaType("CHCA");
                            }

                            if(listener != null) listener.onRenewSuccess();
                            if(orderCallback != null) orderCallback.onOrderDone();
                        }catch(Exception exe){
                            if(listener != null){
                                listener.onFailure("CHCARENEW", "憑證展期失敗,請重新確認憑證狀態!");
                            }else{
                                host.showMessage("憑證展期失敗,請重新確認憑證狀態!");
                            }
                        }
                    }else if(data.CHT_CODE.equals("-10")){
                        // 檢查個資驗證失敗
                        if(listener != null){
                            listener.onFailure("CHCARENEW", data.CHT_CA_MSG);
                        }else{
                            host.showMessage(data.CHT_CA_MSG);
                        }

                        // Same retry rule as for apply, but with "CAUpdate" so that OK calls
                        // renewCert.
                        if(!(checkParam == null) && !checkParam.equals("")){
                            showCheckDialog(checkParam, "CAUpdate");
                        }else{
                            renewCert(userInfo.getAccountId(), "");
                        }
                    }else{
                        if(listener != null){
                            listener.onFailure("CHCARENEW", data.CHT_CA_MSG);
                        }else{
                            host.showMessage(data.CHT_CA_MSG);
                        }
                    }
                }
            }else{
                // Gateway-level failure: reported with the response's funcID and generic message,
                // not its CHT fields.
                if(listener != null){
                    listener.onFailure(data.funcID, data.message);
                }else{
                	host.showMessage(data.message);
                }
            }

            return true;
		}
    });

    @Override
    public void callback(Object obj){
        // May be called from the thread that received the response; posting with what 0 moves the
        // handling onto the main thread.
        handler.sendMessage(handler.obtainMessage(0, obj));
    }

    /**
     * Opens a picker set to 1980, month 0 (January), day 1; the chosen date is stored and written
     * into the first input field.
     */
    private View.OnClickListener dateClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v){
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DATE, -1);

            DatePickerDialog dialog = new DatePickerDialog(host.getActivity(), new DatePickerDialog.OnDateSetListener(){
                @Override
                public void onDateSet(CustomDatePicker view, int year, int month, int day){
                    pickedYear = year;
                    pickedMonth = month;
                    pickedDay = day;

                    updateDateField();
                }
            }, 1980, 0, 1);

            dialog.show();
        }
    };

    /**
     * Returns true only when every field's length lies in [min, max] inclusive and, when the field
     * count equals 3 with needId "Y" or 2 otherwise, the first two fields match; an empty or null
     * list returns false. Example: needId "N", min 4, max 8, fields "abcd" and "abcd" gives true,
     * while "abcd" and "abce" gives false.
     */
    private boolean isValidLength(int min, int max){
        if(inputFields != null && inputFields.size() > 0){
            boolean flag = false;

            for(EditText field : inputFields){
                // The loop stops at the first field out of range, so flag stays false from that
                // point.
                if(field.getText().length() >= min && field.getText().length() <= max){
                    flag = true;
                }else{
                    flag = false;
                    break;
                }
            }

            // With needId "Y" and only one password field the list holds two fields, so no
            // equality check is made; the ID field is still length-checked.
            if(inputFields.size() == (needId.equals("Y") ? 3 : 2)){
                // 有輸入兩次密碼，必須檢查兩欄位是否相同
                if(!inputFields.get(0).getText().toString().equals(inputFields.get(1).getText().toString())){
                    flag = false;
                }
            }

            return flag;
        }else{
            return false;
        }
    }

    /**
     * Expects "count@lengths@type@title|message|hint[|subHint]". For example "2@6,12@1@T|M|H|S"
     * yields fieldCount 2, lengthRange {6,12}, title T, message M, hint H, subHint S. Any failure
     * is printed and the partly filled setting is still returned.
     */
    private CheckDialogSetting parseCheckSetting(String checkSetting){
        CheckDialogSetting setting = new CheckDialogSetting();

        try{
            String[] parts = checkSetting.split("@");
            if(parts.length == 4){
                setting.fieldCount = Integer.valueOf(parts[0]);

                String[] lengths = parts[1].split(",");
                setting.lengthRange = new int[lengths.length];

                for(int i = 0; i < lengths.length; i++){
                    setting.lengthRange[i] = Integer.valueOf(lengths[i]);
                }

                // A type of "1" or "2" is accepted without any content check; any other type
                // aborts parsing.
                if(parts[2].equals("1") || parts[2].equals("2")){
                    // 目前不能依類型(生日、數字、密碼...)檢查輸入內容
                }else{
                    throw new Exception("CHT CA Checking Dialog setting parse failed!");
                }

                // The pipe is escaped because split takes a regular expression.
                String[] dialogContents = parts[3].split("\\|");

                setting.title = dialogContents[0];
                setting.message = dialogContents[1];
                setting.hint = dialogContents[2];

                // A fieldCount of 2 needs a fourth segment; when it is absent the index exception
                // is caught below, and subHint stays null.
                if(setting.fieldCount == 2){
                    setting.subHint = dialogContents[3];
                }
            }else{
                throw new Exception("CHT CA Checking Dialog setting parse failed!");
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        return setting;
    }

    /**
     * Builds the verification dialog from the setting string. OK validates the input and calls
     * applyCert when funcID is "CAApply", otherwise renewCert. Invalid input reopens the dialog
     * with the same setting, which recreates inputFields.
     */
    public void showCheckDialog(String checkSetting, final String funcID){
        LayoutInflater inflater = (LayoutInflater) host.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(LayoutRes.dialog_chcachk_pw, null, false);

        final CheckDialogSetting setting = parseCheckSetting(checkSetting);
        ((TextView)contentView.findViewById(ViewIds.content)).setText(setting.message);
        ((EditText)contentView.findViewById(ViewIds.main_check_box)).setHint(setting.hint);

        // A fresh list per call keeps reopened dialogs from piling up fields from earlier ones.
        inputFields = new ArrayList<>();
        inputFields.add((EditText)contentView.findViewById(ViewIds.main_check_box));

        // A setting mentioning a birthday or a year-month-day date turns the first field into a
        // date picker target. Honeycomb and later keep it selectable text; older versions block
        // typing with TYPE_NULL.
        if(checkSetting.contains("生日") || checkSetting.contains("年月日")){
            EditText editText = inputFields.get(0);

            editText.setOnClickListener(dateClickListener);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                editText.setRawInputType(InputType.TYPE_CLASS_TEXT);
                editText.setTextIsSelectable(true);
            } else {
                editText.setRawInputType(InputType.TYPE_NULL);
                editText.setFocusable(true);
            }
        }

        if(setting.fieldCount == 2){
            ((EditText)contentView.findViewById(ViewIds.sub_check_box)).setHint(setting.subHint);
            inputFields.add((EditText)contentView.findViewById(ViewIds.sub_check_box));
        }else{
            contentView.findViewById(ViewIds.sub_check_block).setVisibility(View.GONE);
        }

        EditText idText = null;

        // When needId is not "Y" the ID row is hidden; otherwise the ID field is added last, which
        // the OK handler relies on when it reads the last element.
        if(!needId.equals("Y")){
            contentView.findViewById(ViewIds.sub_check_id).setVisibility(View.GONE);
        }else{
            idText = (EditText) contentView.findViewById(ViewIds.sub_checkid_box);
            inputFields.add(idText);
        }

        // The ID field forces capital letters; a fieldCount of 0 uses visible-password text, and
        // any other count masks the input.
        for(EditText field : inputFields){
            if(idText != null && field == idText){
                // 統一編號或身份證號檢查的欄位
                field.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
            }else{
                if(setting.fieldCount == 0){
                    // 無密碼欄位
                    field.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }else{
                    // 密碼欄位
                    field.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        }

        // A login action that handles the request replaces this dialog; the fields built above are
        // then left unused.
        if(context instanceof TPLoginAction){
            final TPLoginAction action = (TPLoginAction)context;
            if(action.handleCaLogin(userInfo, setting.title, caData, ChtCaOrder.this)){
                return;
            }
        }

        DialogUtility.multipleBrokerCustomViewTwoBtnDialog(
            host.getActivity(),
            setting.title,
            contentView,
            ACCInfo.getMessage("CANCEL"),
            new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog, int which){
                    host.dismissProgress();
                    dialog.dismiss();
                }
            },
            ACCInfo.getMessage("OK"),
            new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog, int which){
                    if(!needId.equals("Y")){
                        // 無須檢查統一編號或身份證號
                        if(isValidLength(setting.lengthRange[0], setting.lengthRange[1])){
                            errorFlag = false;
                            if("CAApply" == funcID){
                                applyCert(userInfo.getAccountId(), inputFields.get(0).getText().toString());
                            }else{
                                renewCert(userInfo.getAccountId(), inputFields.get(0).getText().toString());
                            }
                        }else{
                            // Both fields present but different, with 2 fields, shows the mismatch
                            // toast; otherwise a length toast with the range such as "(6 ~ 12)";
                            // an empty field shows the empty-password message instead.
                            if(!inputFields.get(0).getText().toString().equals("")
                            && !(setting.fieldCount == 2 && inputFields.get(1).getText().toString().equals(""))){
                                if(setting.fieldCount == 2 && !inputFields.get(0).getText().toString().equals(inputFields.get(1).getText().toString())){
                                    Toast.makeText(host.getActivity(), ACCInfo.getMessage("CHTCA_PW_UNMATCH"), Toast.LENGTH_SHORT).show();
                                }else{
                                    Toast.makeText(host.getActivity(), ACCInfo.getMessage("CHTCA_LENGTH_UNMATCH") + "(" + setting.lengthRange[0] + " ~ " + setting.lengthRange[1] + ")", Toast.LENGTH_SHORT).show();
                                }
                            }else{
                                host.showMessage(ACCInfo.getMessage("CHTCA_PW_EMPTY"));
                            }

                            // Reopens with the same arguments; the closed dialog's fields are
                            // replaced.
                            showCheckDialog(checkSetting, funcID);
                        }
                    }else{
                        // 須檢查統一編號或身份證號
                        if(inputFields.get(inputFields.size() - 1).getText().toString().toUpperCase().equals(userInfo.getAccountId())){
                            // The last field, uppercased, must equal the account ID; the value as
                            // typed is then passed as the name, and the first field as the
                            // verification value.
                            if(isValidLength(setting.lengthRange[0], setting.lengthRange[1])){
                                errorFlag = false;
                                if("CAApply" == funcID){
                                    applyCert(inputFields.get(inputFields.size() - 1).getText().toString(), inputFields.get(0).getText().toString());
                                }else{
                                    renewCert(inputFields.get(inputFields.size() - 1).getText().toString(), inputFields.get(0).getText().toString());
                                }
                            }else{
                                showCheckDialog(checkSetting, funcID);

                                Toast.makeText(host.getActivity(), ACCInfo.getMessage("CHTCA_LENGTH_UNMATCH") + "(" + setting.lengthRange[0] + " ~ " + setting.lengthRange[1] + ")", Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            showCheckDialog(checkSetting, funcID);

                            Toast.makeText(host.getActivity(), ACCInfo.getMessage("CHTCA_DATA_UNMATCH"), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            },
            false
        ).show();
    }

    /**
     * Formats the picked date as yyyyMMdd: year 1985, month 2 (March), day 7 gives "19850307".
     */
    private void updateDateField(){
        String str = String.valueOf(pickedYear) +
            (pickedMonth + 1 < 10 ? "0" + (pickedMonth + 1) : pickedMonth + 1) +
            (pickedDay < 10 ? "0" + pickedDay : pickedDay);

        inputFields.get(0).setText(str);
    }

    public void setRenewing(boolean value){
        renewing = value;
    }

    /**
     * Returns a new record filled from stored values for the given user's account under
     * certInfo.brokerId; the caData field is not touched.
     */
    public CaData buildCaData(UserInfo userInfo){
        CaData newCaData = CaData.create(context, certInfo.brokerId, userInfo.getAccountId(), "CHCA");
        newCaData.caMsg = CaUtility.getCaMsg(context, certInfo.brokerId, userInfo.getAccountId());
        newCaData.password = CaUtility.getPassword(context, certInfo.brokerId, userInfo.getAccountId());
        newCaData.caKey = CaUtility.getCaKey(context, certInfo.brokerId, userInfo.getAccountId());
        newCaData.caBirthday = CaUtility.getBirthday(context, certInfo.brokerId, userInfo.getAccountId());
        newCaData.caSerial = CaUtility.getCaSerial(context, certInfo.brokerId, userInfo.getAccountId());
        newCaData.caParam = CaUtility.getCaParam(context, certInfo.brokerId, userInfo.getAccountId());
        newCaData.caCertData = CaUtility.getCaData(context, certInfo.brokerId, userInfo.getAccountId());
        newCaData.caStatus = CaUtility.getCaStatus(context, certInfo.brokerId, userInfo.getAccountId());
        newCaData.caEncKey = CaUtility.getEncryptedKey(context, certInfo.brokerId, userInfo.getAccountId());
        newCaData.caCode = CaUtility.getCaCode(context, certInfo.brokerId, userInfo.getAccountId());
        newCaData.caState = CaUtility.getCaState(context, certInfo.brokerId, userInfo.getAccountId());

        return newCaData;
    }

    /**
     * Creates an empty caData rather than loading stored values, migrates legacy data when any
     * exists, and sets the old-CA flag on ACCInfo from the stored state.
     */
    public void loadCaInfo(){
        accInfo = ACCInfo.getInstance();

        caData = CaData.create(context, certInfo.brokerId, userInfo.getAccountId(), "CHCA");

        String oldData = CaUtility.getOldCaData(context, certInfo.brokerId, userInfo.getAccountId());
        if(!oldData.equals("")){
            if(!CaUtility.migrateOldData(context, certInfo.brokerId, userInfo.getAccountId())){
				host.showMessage("Save old data to DB Error");
            }
        }

        String caState = CaUtility.getCaState(context, certInfo.brokerId, userInfo.getAccountId());
        if(caState.equals("Old CA")){
            accInfo.setOldCA(true);
        }else{
            accInfo.setOldCA(false);
        }
    }

    /**
     * Returns the result of the write so callers can tell whether it was persisted.
     */
    public boolean saveCaData(CaData data){
        return CaUtility.writeCaData(context, data);
    }

    // Listener
    public interface CaOrderListener{
        /**
         * Receives check codes 100 to 104 together with the simple status text; other check codes
         * go to onCheckStatus.
         */
        void onCertStatus(String code, String status);
        void onCheckStatus(String funcID, String code, String status);
        void onApplySuccess();
        void onRegisterSuccess(String msg);
        void onRenewSuccess();
        /**
         * key is the funcID of the failing response, such as "CHCAAPPLY" or "CHCARENEW".
         */
        void onFailure(String key, String msg);
    }

    /**
     * When null, every result is shown through host.showMessage instead.
     */
    private CaOrderListener listener;

    public void setListener(CaOrderListener listener){
        this.listener = listener;
    }

    public ICAOrder setLoginAction(TPLoginAction action) {
        this.loginAction = action;
        return this;
    }

    /**
     * State strings stored in caData.caState by the response handler.
     */
    private static final String CA_ORDER_CA     = "ORDER_CA";       // 須申請
    private static final String CA_UPDATE_CA    = "UPDATE_CA";      // 須展期
    private static final String CA_REG_DONE     = "REG DONE";       // 已可下單
    private static final String CA_OPEN_CA     = "OPEN_CA";       	// 需重新申請

    /**
     * 申請憑證
     */
    public void applyCert(final String name, final String sid) {
		// name is the account or entered ID and sid the verification value. The progress and
		// resultMessage are set before the thread starts, and the provider gets this object as its
		// callback so its reply reaches the handler.
		host.showProgress("憑證申請中,請稍候...");

		resultMessage = "憑證申請成功！";

        new Thread(new Runnable(){
            @Override
            public void run(){
				CaProvider provider = ResourceHolder.resourceIds;
				if (provider != null) {
					provider.apply(name, sid, caData, certInfo, userInfo, accInfo, host,ChtCaOrder.this,context);
                }
			}
        }).start();
	}

	/**
	 * 進行憑證展期
	 */
	public void renewCert(final String name, final String sid) {

		// Same pattern as applyCert, with the renewal message; without a provider an error message
		// is shown.
		host.showProgress("憑證資料展期中,請稍後...");

		resultMessage = "憑證展期成功！";

        new Thread(new Runnable(){
            @Override
            public void run(){
				CaProvider provider = ResourceHolder.resourceIds;
				if (provider != null) {
					provider.renew(name, sid, caData, certInfo, userInfo, accInfo, host,ChtCaOrder.this,context);
                } else {
					host.showMessage(ACCInfo.getMessage("GET_CSR_FAIL"));
				}
			}
        }).start();
	}

    /**
     * With a stored cert, FUL and FSC products send every stored value unless caCode is "TWCA",
     * which sends blanks, and other products always send every value. Without a cert only the
     * birthday and parameter are sent. The handler dismisses the progress shown here.
     */
    public void sendCaCheck(){
        final CaData checkData = buildCaData(this.userInfo);

        host.showProgress("憑證資料檢查中,請稍後...");

        if(CaUtility.hasCaCert(context, certInfo.brokerId, this.userInfo.getAccountId())){
            if(accInfo.getTPProdID().equals("FUL") || accInfo.getTPProdID().equals("FSC")){
                if(!checkData.caCode.equals("TWCA")){
                    sendRequest(ChtCaOrder.this, checkData.accountId, checkData.caMsg, checkData.caBirthday, checkData.caParam, checkData.caKey);
                }else{
                    sendRequest(ChtCaOrder.this, checkData.accountId, "", "", "", "");
                }
            }else{
                sendRequest(ChtCaOrder.this, checkData.accountId, checkData.caMsg, checkData.caBirthday, checkData.caParam, checkData.caKey);
            }
        }else{
            sendRequest(ChtCaOrder.this, checkData.accountId, "", checkData.caBirthday, checkData.caParam, "");
        }
    }

    /**
     * Key and password come from storage for the given broker and account; null is returned when
     * no provider is registered.
     */
    public static String encryptCaData(Context context, String broker, String account, String plainText){
        String key = CacheUtil.normalizeKey(CaUtility.getEncryptedKey(context, broker, account));
        String password = CaUtility.getPassword(context, broker, account);
        CaProvider provider = ResourceHolder.resourceIds;
        if (provider != null) {
            return provider.encrypt(key, password, plainText);
        } else {
            Log.e("CHT-HiSecureJava", "not implement");
            return null;
        }
    }

    /**
     * Signing uses only the normalised stored key and the given record, not the stored password.
     */
    public static String signCaData(Context context, CaData caData) {
        String key = CacheUtil.normalizeKey(CaUtility.getEncryptedKey(context, caData.brokerId, caData.accountId));
        CaProvider provider = ResourceHolder.resourceIds;

        if (provider != null) {
            return provider.signWithCaData(context, caData, key);
        } else {
            Log.e("CHT-HiSecureJava", "not implement");
            return null;
        }
    }

    /**
     * Same key and password lookup as encryptCaData, but routed to the provider's protect call
     * with the context.
     */
    public static String protectCaData(Context context, String broker, String account, String plainText){
        String key = CacheUtil.normalizeKey(CaUtility.getEncryptedKey(context, broker, account));
        String password = CaUtility.getPassword(context, broker, account);
        CaProvider provider = ResourceHolder.resourceIds;
        if(provider != null){
            return provider.protect(context, key, password, plainText);
        }else{
            Log.e("CHT-HiSecureJava", "not implement");
            return null;
        }
    }

    /**
     * Returns null with no log when no provider is registered.
     */
    public static String signWithCert(Context context, String broker, String accountId) {
        String key = CacheUtil.normalizeKey(CaUtility.getEncryptedKey(context, broker, accountId));
        String password = CaUtility.getPassword(context, broker, accountId);

        CaProvider provider = ResourceHolder.resourceIds;

        if (provider != null) {
            return provider.sign(key, password);
        } else {
			return null;
        }
    }

	/**
	 * CAPW checks the input against the stored CA password of the group's first user; any other
	 * type checks it against that user's login password. A match renews for that user's account
	 * with the typed text as the verification value; a mismatch reopens the dialog and shows an
	 * alert.
	 */
	private void showPasswordDialog(final String pwType) {
        final EditText input = new EditText(host.getActivity());
        // An input type of 1 restricts keys to the password key listener; the text is masked in
        // every case.
        if (accInfo.getCA_PW_INPUT_TYPE() == 1) {
            input.setKeyListener(DialogUtil.passwordKeyListener());
        }

        input.setTransformationMethod(PasswordTransformationMethod.getInstance());
        String title = "";

        if(pwType.equals("CAPW")){
            title = "請輸入憑證密碼";
        }else{
            title = "請輸入登入密碼";
        }

        if(pwType.equals("CAPW")){
            DialogUtility.multipleBrokerCustomViewTwoBtnDialog(
                host.getActivity(),
                title,
                input,
                ACCInfo.getMessage("CANCEL"),
                new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which){
                        dialog.dismiss();
                    }
                },
                ACCInfo.getMessage("OK"),

                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UserInfo userInfo = UserGroup.getInstance().getUser(0);
                        // 憑證密碼以第一個使用者的帳號查詢
                        String oldPW = CaUtility.getPassword(context, certInfo.brokerId, UserGroup.getInstance().getUser(0).getAccountId());
                        if (input.getText().toString().equals(oldPW)) {
                            host.showProgress("憑證展期中,請稍候!");
                            renewCert(userInfo.getAccountId(), input.getText().toString());
                        } else {
                            showPasswordDialog(pwType);
                            host.showMessage(ACCInfo.getMessage("CHTCA_GENKEY_LOGINPW_ALETR_MSG"));
                        }
                    }
                }, false).show();
        }else{
            DialogUtility.multipleBrokerCustomViewTwoBtnDialog(
                host.getActivity(),
                title,
                input,
                ACCInfo.getMessage("CANCEL"),
                new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which){
                        dialog.dismiss();
                    }
                },
                ACCInfo.getMessage("OK"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UserInfo userInfo = UserGroup.getInstance().getUser(0);
                        if (pwType.equals("LOGINPW") && input.getText().toString().equals(userInfo.getMp())) {
                            host.showProgress("憑證展期中,請稍候!");
                            renewCert(userInfo.getAccountId(), input.getText().toString());
                        } else {
                            showPasswordDialog(pwType);
                            host.showMessage(ACCInfo.getMessage("CHTCA_GENKEY_LOGINPW_ALETR_MSG"));
                        }
                    }
                },
                false).show();
        }
    }

    /**
     * Returns false when no provider is registered; otherwise the provider installs the
     * certificate into caData and reports through this object and the host.
     */
    private boolean installCert(String certText, String password) {
        CaProvider provider = ResourceHolder.resourceIds;
        if (provider != null) {
            return provider.install(this, certText, password, caData, host);
        } else {
            return false;
        }
    }

    /**
     * Reads birthday and caMsg again from storage so that values saved during installation are
     * used, then sends the apply telegram with this object as its callback.
     */
    private void sendCertQuery() {
        String birthday = CaUtility.getBirthday(context, certInfo.brokerId, userInfo.getAccountId());
        String caMsg = CaUtility.getCaMsg(context, certInfo.brokerId, userInfo.getAccountId());

        host.sendCertificateRequest(this, TelegramBuilder.buildCaApply(certInfo.apid, certInfo.appCode, certInfo.channel, certInfo.deviceId, userInfo.getAccountId(), userInfo.getKey(), caMsg, birthday));
    }

}
