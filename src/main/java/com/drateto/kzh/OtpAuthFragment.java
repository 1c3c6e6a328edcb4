/*
 * Runs a one-time-password check, shown as a dialog (it calls getDialog and dismiss), before a
 * certificate is applied for or renewed. onCreateView reads the user, status and child-account
 * flag from the arguments, builds the screen and calls requestOtp, whose reply fills the contact
 * data. The send button calls sendCode; a successful reply stores the OTP id and starts a
 * 180-second countdown, and the verify button then calls verifyCode with that id. Network
 * callbacks do not touch views: they post numbered messages to uiHandlerCallback on the main
 * looper, which drives the dialogs, the progress overlay and the certificate order. Finished flows
 * report to the parent fragment manager under key "OTP" with action nextFlow, refreshView or
 * relogin; the other exits just dismiss.
 */
package com.drateto.kzh;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drateto.function.event.FunctionEventFragment;
import com.drateto.securities.certificate.CaCertificate;
import com.drateto.securities.certificate.CaOrderFactory;
import com.drateto.securities.certificate.ICACallBack;
import com.drateto.securities.certificate.ICAOrder;
import com.drateto.securities.object.ACCInfo;
import com.drateto.securities.object.TelegramBuilder;
import com.drateto.securities.object.TextViewStyler;
import com.drateto.securities.object.UserInfo;
import com.drateto.securities.phone.login.TPLoginDialog;
import com.drateto.securities.tpparser.TPTelegramData;
import com.drateto.securities.utility.CertificateUtil;
import com.drateto.securities.utility.DialogUtil;
import com.drateto.trade.account.TPLibAdapter;
import com.drateto.trade.account.TelegramDataParser;
import com.drateto.telegram.PushSender;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.PhoneInfo;
import com.drateto.variable.object.trade.TradeImpl;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.PreferenceUtil;
import com.drateto.widget.DialogFactory;

import app.account.LoginState;
import app.calnodex.Response;
import app.calnodex.TelegramCallback;

public class OtpAuthFragment extends FunctionEventFragment
{
    /**
     * Read from the arguments in onCreateView and passed into every telegram and into the
     * certificate order.
     */
    private UserInfo user;
    private ACCInfo accInfo;
    /**
     * Set from the sendCode reply and sent back by verifyCode, so a verify only matches the most
     * recent successful send; it stays empty until a send succeeds.
     */
    private String otpGuid = "";
    /**
     * Counts successful sends only, since it is raised in the sendCode reply; the send button
     * refuses once it reaches 5.
     */
    private int sendCount = 0;
    /**
     * Seconds left on the current code; set to 180 when a countdown starts and again when it runs
     * out.
     */
    private int countdown = 180;
    /**
     * codeSent turns true after a successful send and false at countdown expiry; childAccount
     * selects plain dismiss or the refreshView result instead of the relogin and next-flow paths.
     */
    private Boolean codeSent = false, childAccount = false;
    /**
     * Parallel arrays filled by parseAccountRows, where index i holds table row i + 1; the rest of
     * the class reads index 0 only.
     */
    private String[] phones;
    private String[] emails;
    private String[] acceptTypes;
    private String[] accountNames;
    private String[] accountTypes;
    /**
     * "1" selects the application title, the PIN confirmation in the certificate order and the
     * relogin exits; any other value takes the renewal title and next-flow exits.
     */
    private String status;
    private String phoneNumber;
    private String email;
    private CaCertificate caCertificate;
    /**
     * Table from the requestOtp reply: row 0 provides the branch number at column 6, and rows from
     * 1 hold account name, account type, accept type, phone and email at columns 1 to 5.
     */
    private String[][] userAccounts = null;
    private Button sendCodeButton;
    private Button verifyButton;
    private Button backButton;
    private EditText codeInput;
    private TextView timerText;
    private TextView messageText;
    private TextView messageText2;
    private TextView selectAccountText;
    private TextView codeInputText;
    private TextView emailText;
    private TextView phoneText;
    private CheckBox emailCheckBox;
    private CheckBox phoneCheckBox;
    private LinearLayout emailLayout;
    /**
     * Created in onCreateView and used only to schedule countdownRunnable.
     */
    private Handler uiHandler = null;
    private View inflatedView = null;
    private View rootView;
    private RelativeLayout progressBar;
    /**
     * One tick per second: it reschedules itself until the count reaches zero, then restores the
     * pre-send state of the screen.
     */
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            // The decrement comes before display and the first post is immediate, so the timer
            // first shows 179 and expiry happens 179 seconds after startCountdown.
            countdown--;
            timerText.setText("驗證碼倒數：" + countdown + "秒");
            // At zero the send button and channel boxes are enabled again, verify is disabled and
            // codeSent is cleared, so a new code must be requested before verifying.
            if (countdown == 0) {
                timerText.setVisibility(View.INVISIBLE);
                uiHandler.removeCallbacks(countdownRunnable);
                countdown = 180;
                setButtonEnabled(sendCodeButton, true);
                setButtonEnabled(verifyButton, false);
                emailCheckBox.setEnabled(true);
                phoneCheckBox.setEnabled(true);
                codeSent = false;
            } else {
                uiHandler.postDelayed(this, 1000);
            }
        }
    };
    // 1: 顯示訊息, 2: 顯示進度, 3: 隱藏進度, 6: 驗證成功, 7: 檢查碼不符,
    // 8: 已發送驗證碼, 9: 取得接收方式, 10: 發送次數上限, 11: 驗證失敗, 12: 取得接收方式失敗
    private Handler uiHandlerCallback = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Code 7 is posted whenever a reply's check code differs from the stored server check
            // code.
            if (msg.what == 7) {
                DialogUtil.showCheckCodeError(getContext());
            } else if (msg.what == 1) {
                DialogFactory.createMessageDialog(getContext(), "" + msg.obj, null, false).show();
            } else if (msg.what == 12) {
                // The retry button repeats requestOtp; close runs the same logic as the back
                // button. The dialog cannot be cancelled, so one of the two must be chosen.
                new AlertDialog.Builder(getContext())
                        .setTitle("訊息通知")
                        .setMessage(msg.obj.toString())
                        .setPositiveButton("重試",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        requestOtp(user);
                                    }
                                })
                        .setNegativeButton("關閉",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        backButton.callOnClick();
                                    }
                                })
                        .setCancelable(false)
                        .show();
            } else if (msg.what == 9) {
                // Parsing must come first because showContactInfo reads the arrays that
                // parseAccountRows builds.
                parseAccountRows();
                showContactInfo();
            } else if (msg.what == 8) {
                startCountdown();
            } else if (msg.what == 10) {
                // Shown when the send limit is hit; confirming ends the OTP screen: child accounts
                // dismiss, status "1" goes to relogin, anything else continues to the next flow.
                new AlertDialog.Builder(getContext())
                        .setTitle("訊息")
                        .setMessage(accInfo.lookupMessageKey(
                                      "OTP_W7015_COUNT5",
                                      "您已到達發送認證碼上限次數，為確保您個資安全，請洽營業員處理。"))
                        .setPositiveButton("確認",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                        DialogInterface dialog, int id) {
                                        if (childAccount) {
                                            dismiss();
                                        } else {
                                            if (status.equals("1")) {
                                                relogin();
                                            } else {
                                                goNextFlow();
                                            }
                                        }
                                    }
                                })
                        .show();
            } else if (msg.what == 11) {
                // The entered code is cleared after a failed verification so the next attempt
                // starts empty.
                codeInput.setText("");
                DialogFactory.createMessageDialog(getContext(), "" + msg.obj, null, false).show();
            } else if (msg.what == 6) {
                // Stopping the countdown keeps its expiry from re-enabling the send button while
                // the certificate order runs.
                if (uiHandler != null) {
                    uiHandler.removeCallbacks(countdownRunnable);
                }
                TPLibAdapter tpLibAdapter = TPLibAdapter.getInstanceWithActivity(getActivity());
                // Starts a certificate order with the CA host, the user and certificate info from
                // TPLibAdapter, then opens its window; the callbacks below decide how the flow
                // ends.
                CaOrderFactory
                        .create(ICACallBack.CAType.TWCA)
                        .start(tpLibAdapter.loginHelper.getCaHost(), user,
                                tpLibAdapter.buildCertificateInfo())
                        .setWindowCallback(new ICAOrder.WindowCallback() {
                            @Override
                            public boolean onStatusChange(ICAOrder.Status st, Object Data,
                                                        Bundle bundle) {
                                // Only the showCaDialog status is handled, and true is returned
                                // for it; every other status returns false.
                                if (st ==
                                        ICAOrder.Status.showCaDialog) {
                                    // show CA dialog
                                    if (Data != null) {
                                        caCertificate = (CaCertificate) Data;
                                        // With status "1" the literal PIN shown is set before
                                        // confirmWithPin; other statuses use confirm without a
                                        // PIN.
                                        if ("1".equals(status)) {
                                            caCertificate.pinCode = "1234";
                                            caCertificate.confirmWithPin();
                                        } else {
                                            caCertificate.confirm();
                                        }
                                    }
                                    return true;
                                }
                                return false;
                            }
                        })
                        .setOrderCallback(new ICAOrder.OrderCallback() {
                            @Override
                            public void onOrderDone() {
                                // A child account reports refreshView before dismissing; otherwise
                                // the flow continues through goNextFlow.
                                if (childAccount) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("action", "refreshView");
                                    getParentFragmentManager().setFragmentResult("OTP", bundle);
                                    dismiss();
                                } else {
                                    goNextFlow();
                                }
                            }

                            // The remaining order callbacks all return false and take no action.
                            @Override
                            public boolean onOrderError(ICAOrder.Status st, String AesPinCode) {
                                return false;
                            }

                            @Override
                            public boolean onOrderStart(ICAOrder.Status st) {
                                return false;
                            }

                            @Override
                            public boolean onOrderData(TPTelegramData tPTelegramData, ICAOrder iCAOrder) {
                                return false;
                            }

                            @Override
                            public boolean onOrderStop(ICAOrder.Status st) {
                                return false;
                            }
                        })
                        .showWindow("");
            } else if (msg.what == 2) {
                // Codes 2 and 3 show and hide the full-screen progress overlay.
                progressBar.setVisibility(View.VISIBLE);
            } else if (msg.what == 3) {
                progressBar.setVisibility(View.GONE);
            }
            return false;
        }
    });

    /**
     * Reports the nextFlow action to the parent under key "OTP", then closes.
     */
    private void goNextFlow() {
        Bundle bundle = new Bundle();
        bundle.putString("action", "nextFlow");
        getParentFragmentManager().setFragmentResult("OTP", bundle);
        dismiss();
    }

    /**
     * 重新登入
     */
    private void relogin() {
        // Stored account and parameter data is cleared before the login state is set and the
        // relogin result is sent.
        TradeImpl.account.ClearAllUserAndTPParametersData();
        // The "charge" preference is parsed as the login status; a missing or non-numeric value
        // makes Integer.valueOf throw, so the catch falls back to 0 (for example "abc" gives 0).
        String mGoToPage = PreferenceUtil.getValue(getActivity(), "charge");
        try {
            LoginState.setLoginStatus(Integer.valueOf(mGoToPage));
        } catch (Exception e) {
            LoginState.setLoginStatus(0);
        }
        Bundle bundle = new Bundle();
        bundle.putString("action", "relogin");
        getParentFragmentManager().setFragmentResult("OTP", bundle);
        dismiss();
    }   

    /**
     * Shows masked contact data for the first account row; an empty phone or email disables its
     * checkbox, and having no usable channel blocks sending.
     */
    private void showContactInfo() {
        phoneNumber = phones[0];
        email = emails[0];

        if (phoneNumber != null && !TextUtils.isEmpty(phoneNumber)) {
            String maskedPhone = phoneNumber;
            // Only ten-character numbers are masked, keeping four leading and three trailing
            // characters: "0912345678" becomes "0912***678"; other lengths are shown as they are.
            if (phoneNumber.length() == 10) {
                String first4 = phoneNumber.substring(0, 4);
                String last3 = phoneNumber.substring(7, 10);
                maskedPhone = first4 + "***" + last3;
            }
            phoneText.setText(maskedPhone);
        } else {
            phoneText.setText("");
            phoneCheckBox.setEnabled(false);
        }

        if (email != null && !TextUtils.isEmpty(email)) {
            String maskedEmail = email;
            if (email.contains("@")) {
                String[] splitEmail = email.split("@");
                int index = splitEmail[0].length() - 1; // 遮蔽@前的最後一個字元
                maskedEmail = splitEmail[0].substring(0, index) + "*@" + splitEmail[1];
            }
            emailText.setText(maskedEmail);
        } else {
            emailText.setText("");
            emailCheckBox.setEnabled(false);
        }

        // Because && binds tighter than ||, this fires when email is hidden and the phone is
        // empty, or when email is shown and both are empty; sending is disabled and the
        // non-cancelable dialog ends the screen.
        if (!accInfo.getKZH_OTPHideEmailAccept() &&
                phoneText.getText().toString().equals("") && emailText.getText().toString().equals("") ||
                accInfo.getKZH_OTPHideEmailAccept() &&
                        phoneText.getText().toString().equals("")) {
            setButtonEnabled(sendCodeButton, false);
            new AlertDialog.Builder(getContext())
                    .setTitle("訊息通知")
                    .setMessage(ACCInfo.getInstance().lookupMessageKey(
                                  "OTP_W7014_NORETURNDATA",
                                  "※如您無留存上述基本資料則無法申請行動憑證，請洽您開戶之分公司臨櫃辦理。"))
                    .setPositiveButton("確定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (childAccount) {
                                        dismiss();
                                    } else {
                                        relogin();
                                    }
                                }
                            })
                    .setCancelable(false)
                    .show();
        }
    }

    /**
     * Skips header row 0 and copies columns 1 to 5 of each later row; a table of 3 rows gives
     * arrays of length 2.
     */
    private void parseAccountRows() {
        int rowCount = userAccounts.length;
        int rows = rowCount - 1;
        phones = new String[rows];
        emails = new String[rows];
        accountNames = new String[rows];
        accountTypes = new String[rows];
        acceptTypes = new String[rows];
        for (int i = 1; i < rowCount; i++) {
            accountNames[i - 1] = userAccounts[i][1];
            accountTypes[i - 1] = userAccounts[i][2];
            acceptTypes[i - 1] = userAccounts[i][3];
            phones[i - 1] = userAccounts[i][4];
            emails[i - 1] = userAccounts[i][5];
        }
    }

    /**
     * Must run after inflation and before setListeners and setTexts, which dereference these
     * fields.
     */
    private void bindViews() {
        sendCodeButton = inflatedView.findViewById(R.id.sendCode_btn);
        verifyButton = inflatedView.findViewById(R.id.verificationCode_btn);
        codeInput = inflatedView.findViewById(R.id.code_input_et);
        timerText = inflatedView.findViewById(R.id.time_tv);
        messageText = inflatedView.findViewById(R.id.message_tv);
        messageText2 = inflatedView.findViewById(R.id.message_tv2);
        selectAccountText = inflatedView.findViewById(R.id.select_account_tv);
        codeInputText = inflatedView.findViewById(R.id.code_input_tv);
        emailCheckBox = inflatedView.findViewById(R.id.email_accept_cb);
        phoneCheckBox = inflatedView.findViewById(R.id.cellphone_accept_cb);
        emailText = inflatedView.findViewById(R.id.email_accept_tv);
        phoneText = inflatedView.findViewById(R.id.cellphone_accept_tv);
        emailLayout = inflatedView.findViewById(R.id.email_accept_ll);
        progressBar = inflatedView.findViewById(R.id.progress_bar);
    }

    private void setTexts() {
        // The message is split on ASCII commas into three parts: with the default text shown, the
        // prompt label, the input label and the verify button label; full-width commas inside a
        // part are not split points.
        String[] msg = accInfo.lookupMessageKey(
                "OTP_TITLE_MSG",
                "申請憑證前，請完成OTP驗證,請輸入驗證碼：,立即申請/驗證")
                .split(",");
        selectAccountText.setText(msg[0]);
        codeInputText.setText(msg[1]);
        verifyButton.setText(msg[2]);
        sendCodeButton.setText(accInfo.lookupMessageKey(
                                 "OTP_BTN_TEXT",
                                 "發送驗證碼"));
        messageText.setText(accInfo.lookupMessageKey(
                              "OTP_EXPLAIN_MSG",
                              "1.請輸入手機簡訊收到之6碼驗證碼，"
                                      + "如您未於3分鐘內收到請再點選一次重新發送(發送時間間隔為60秒)。"
                           ));
        messageText2.setText(accInfo.lookupMessageKey(
                                 "OTP_EXPLAIN_MSG2",
                                 "2.申請「拒收企業簡訊」或手機安裝攔截簡訊"
                                         + "APP(如:whoscall)，有可能自動封鎖或攔截本系統所發送之簡訊，"
                                         + "導致驗證碼無法正常接收。\n"
                                         + "※如上述資料有誤或未留存則無法申請行動憑證，"
                                         + "請洽詢您開戶之分公司臨櫃辦理。"
                             ));
    }

    /**
     * The immediate post starts the first tick at once; the send button and both channel boxes
     * stay locked and verify stays enabled until the countdown expires or verification succeeds.
     */
    private void startCountdown() {
        countdown = 180;
        uiHandler.post(countdownRunnable);
        timerText.setVisibility(View.VISIBLE);
        setButtonEnabled(sendCodeButton, false);
        setButtonEnabled(verifyButton, true);
        emailCheckBox.setEnabled(false);
        phoneCheckBox.setEnabled(false);
    }

    private void setListeners() {
        // Back handling: child accounts dismiss at once; status "1" always asks, with a relogin
        // option; otherwise the same dialog appears only when a certificate is already stored for
        // this product id and decoded personal id, and without one the flow continues to the next
        // step.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (childAccount) {
                    dismiss();
                } else {
                    if (status.equals("1")) {
                        new AlertDialog.Builder(getContext())
                                .setTitle("提示訊息")
                                .setMessage(accInfo.lookupMessageKey(
                                        "OTP_NOCA_RETURN",
                                        "※使用本APP需要申請有效憑證"))
                                .setPositiveButton("知道了",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Choosing this button only closes the prompt and
                                                // keeps the OTP screen open.
                                                dialog.dismiss();
                                            }
                                        })
                                .setNegativeButton("重登",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                relogin();
                                            }
                                        })
                                .setCancelable(false)
                                .show();
                    } else {
                        String brokerId = accInfo.getTPProdID();
                        String id = user.getDecodedPersonalID();
                        boolean hasCert = CertificateUtil.hasCertificate(
                                getContext(), brokerId, id);
                        if (hasCert) {
                            new AlertDialog.Builder(getContext())
                                    .setTitle("提示訊息")
                                    .setMessage(accInfo.lookupMessageKey(
                                            "OTP_NOCA_RETURN",
                                            "※使用本APP需要申請有效憑證"))
                                    .setPositiveButton("知道了",
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog,
                                                                    int which) {
                                                    dialog.dismiss();
                                                }
                                            })
                                    .setNegativeButton("重登",
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog,
                                                                    int which) {
                                                    relogin();
                                                    dialog.dismiss();
                                                }
                                            })
                                    .setCancelable(false)
                                    .show();
                        } else {
                            goNextFlow();
                        }
                    }
                }
            }
        });

        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored while the login dialog is showing.
                if (TPLoginDialog.isDialogShowing()) {
                    return;
                }
                // Checked before any request; since the counter rises only on successful replies,
                // the tap after five successful sends shows the limit dialog.
                if (sendCount >= 5) {
                    uiHandlerCallback.sendEmptyMessage(10);
                    return;
                }
                // An empty string marks the unused channel, which sendCode tests when building the
                // telegram.
                if (phoneCheckBox.isChecked() && emailCheckBox.isChecked()) {
                    sendCode(user, phoneNumber, email);
                } else if (phoneCheckBox.isChecked()) {
                    sendCode(user, phoneNumber, "");
                } else if (emailCheckBox.isChecked()) {
                    sendCode(user, "", email);
                } else {
                    showMessage(accInfo.lookupMessageKey(
                                    "OTP_NO_CHOICE_ACCEPT_TYPE",
                                    "請勾選欲接收認證碼之管道"));
                }
            }
        });

        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TPLoginDialog.isDialogShowing()) {
                    return;
                }
                if (codeSent == false) {
                    showMessage(accInfo.lookupMessageKey(
                                    "OTP_NO_SENDCODE",
                                    "請點選發送驗證碼"));
                }
                // Hiding and then showing the progress overlay leaves it visible until the verify
                // reply hides it.
                String code = codeInput.getText().toString().trim();
                if (!TextUtils.isEmpty(code) && code != null) {
                    uiHandlerCallback.sendEmptyMessage(3);
                    uiHandlerCallback.sendEmptyMessage(2);
                    verifyCode(user, code);
                } else {
                    showMessage(accInfo.lookupMessageKey(
                                    "OTP_NO_KEYIN_SENDCODE",
                                    "請輸入驗證碼"));
                }
            }
        });
    }

    /**
     * Disabled buttons are drawn at 40% opacity and enabled ones at full opacity.
     */
    private void setButtonEnabled(Button button, boolean enabled) {
        button.setEnabled(enabled);
        if (enabled) {
            button.setAlpha(1.0f);
        } else {
            button.setAlpha(0.4f);
        }
    }

    /**
     * Routes a text through code 1 so the dialog is built on the main thread; the concatenation
     * makes obj a String.
     */
    private void showMessage(String msg) {
        Message tmp = Message.obtain();
        tmp.what = 1;
        tmp.obj = "" + msg;
        uiHandlerCallback.sendMessage(tmp);
    }

    /**
     * Posts code 12, whose dialog offers a retry of requestOtp.
     */
    private void showReceiveError() {
        Message tmp = Message.obtain();
        tmp.what = 12;
        tmp.obj = "" + accInfo.lookupMessageKey("OTP_W7014_ERROR", "取得 接收方式資訊 失敗");
        uiHandlerCallback.sendMessage(tmp);
    }

    /**
     * Asks the server for the user's account and contact table; the reply leads to code 9 on
     * success or code 12 on failure, a missing table or a timeout.
     */
    public void requestOtp(UserInfo user) {
        ACCInfo accInfo = ACCInfo.getInstance();
        // Sequence numbers take the form "G:" followed by the product id and a serial from
        // CommonInfo; sendCode and verifyCode build them the same way.
        String mSeqNo = "G:" + accInfo.getTPProdID() + CommonInfo.getSimpleSN();
        String mIMEI = PhoneInfo.imei;
        Long mMargin = CommonInfo.margin;
        String mCHKCode = "";
        final String content = TelegramBuilder.buildBasic(
                                       user,
                                       mSeqNo,
                                       mIMEI,
                                       mMargin,
                                       mCHKCode);
        PushSender.getInstance().send(
            "TP",
            (byte) 3,
            accInfo.getTPProdID(),
            content,
            new TelegramCallback() {
                @Override
                public void callback(Response response) {
                    if (response.isSuccess()) {
                        TPTelegramData data = TelegramDataParser.parse(getContext(), response);
                        userAccounts = data.userAccount;
                        // The check code is compared only when both the reply and the stored value
                        // are non-empty; on a mismatch the stored value is cleared and code 9 is
                        // never posted.
                        if (!TextUtils.isEmpty(data.checkCode) &&
                                !TextUtils.isEmpty(accInfo.ServerCHKCODE)) {
                            if (!data.checkCode.equals(accInfo.ServerCHKCODE)) {
                                accInfo.ServerCHKCODE = "";
                                uiHandlerCallback.sendEmptyMessage(7);
                                return;
                            }
                        }
                        // A successful reply without a table is treated like a failed one and
                        // offers a retry.
                        if (userAccounts != null) {
                            uiHandlerCallback.sendEmptyMessage(9);
                        } else {
                            showReceiveError();
                        }
                    } else {
                        showReceiveError();
                    }
                }

                @Override
                public void callbackTimeout() {
                    uiHandlerCallback.sendMessage(
                        uiHandlerCallback.obtainMessage(
                            12,
                            ACCInfo.getInstance().getMessage("WITH_SERVER_EXCHANGE_DATA_TIMEOUT")
                        )
                    );
                }
            });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The argument key "isClildAccount" must match the key used by the caller exactly.
        user = (UserInfo) getArgs().getSerializable("user");
        status = getArgs().getString("status");
        childAccount = getArgs().getBoolean("isClildAccount");
        // The no-argument Handler binds to the calling thread's looper; onCreateView runs on the
        // main thread, so countdown ticks run there too.
        uiHandler = new Handler();
        accInfo = ACCInfo.getInstance();
        inflatedView = inflater.inflate(R.layout.otp_auth_layout, container, false);
        rootView = inflatedView.findViewById(R.id.top_bar);
        // Status "1" selects the application title; any other status selects the renewal title.
        String title = "1".equals(status) ? "憑證申請" : "憑證展期";
        View titleView = rootView.findViewWithTag("Text");
        // The title is fitted to three sevenths of the screen width with a 16 dp size; a 1080 px
        // screen gives (int) 462.857, so 462 px.
        DisplayUtil.fitText((TextView) titleView, title, (int) (DisplayUtil.getScreenWidth(getActivity()) * 3f / 7f), DisplayUtil.dpToPx(getActivity(), 16));
        TextViewStyler.apply(getActivity(), (TextView) rootView.findViewWithTag("Text"));
        ((Button) rootView.findViewWithTag("BtnRight")).setVisibility(View.INVISIBLE);
        backButton = rootView.findViewById(R.id.iv_order_back);
        rootView.setVisibility(View.VISIBLE);

        // The order is needed: the listeners and texts use the views that bindViews looks up.
        bindViews();       
        setListeners();
        setTexts();

        // The same configuration flag also changes the no-contact check in showContactInfo.
        if (accInfo.getKZH_OTPHideEmailAccept()) {
            emailLayout.setVisibility(View.GONE);
        } else {
            emailLayout.setVisibility(View.VISIBLE);
        }

        // Contact data arrives asynchronously; until code 9 arrives the channel fields are empty
        // and the arrays that sendCode reads are unset.
        requestOtp(user);

        // Back on key-up goes through the back button's logic and is consumed, so the dialog does
        // not close on its own; the key-down event returns false.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        backButton.callOnClick();
                        return true;
                    }
                }
                return false;
            }
        });

        return inflatedView;
    }

    /**
     * Requests a code for the first account row over the chosen channels; a successful reply
     * stores otpGuid, raises sendCount and posts code 8 to start the countdown.
     */
    public void sendCode(UserInfo user, String phoneNumber, String emailAddress) {
        String accountName = accountNames[0];
        String accountType = accountTypes[0];
        String mSeqNo = "G:" + accInfo.getTPProdID() + CommonInfo.getSimpleSN();
        String mIMEI = PhoneInfo.imei;
        Long mMargin = CommonInfo.margin;

        String account1Name = "";
        String account1Type = "";
        String account2Name = "";
        String account2Type = "";
        String account3Name = "";
        String account3Type = "";
        String account4Name = "";
        String account4Type = "";

        // 依接收類別決定帳號資料放入的欄位
        if (acceptTypes[0] == null || acceptTypes[0].equals("S")) {
            account1Name = accountName;
            account1Type = accountType;
        } else if (acceptTypes[0].equals("F")) {
            account2Name = accountName;
            account2Type = accountType;
        } else if (acceptTypes[0].equals("G")) {
            account3Name = accountName;
            account3Type = accountType;
        } else if (acceptTypes[0].equals("E")) {
            account4Name = accountName;
            account4Type = accountType;
        }

        // Hide then show so the overlay ends up visible; the reply callback hides it again.
        uiHandlerCallback.sendEmptyMessage(3);
        uiHandlerCallback.sendEmptyMessage(2);
        // The branch number comes from column 6 of header row 0, not from a data row.
        String branchNo = userAccounts[0][6];
        final String content;
        
        // An empty phone or email here means that channel was not chosen, and the telegram carries
        // an empty string in its place.
        if (phoneNumber.equals("")) {
            content = TelegramBuilder.build(
                    user,
                    mSeqNo,
                    mIMEI,
                    mMargin,
                    "",
                    emailAddress,
                    branchNo,
                    account1Name,
                    account1Type,
                    account2Name,
                    account2Type,
                    account3Name,
                    account3Type,
                    account4Name,
                    account4Type);
        } else if (emailAddress.equals("")) {
            content = TelegramBuilder.build(
                    user,
                    mSeqNo,
                    mIMEI,
                    mMargin,
                    phoneNumber,
                    "",
                    branchNo,
                    account1Name,
                    account1Type,
                    account2Name,
                    account2Type,
                    account3Name,
                    account3Type,
                    account4Name,
                    account4Type);
        } else {
            content = TelegramBuilder.build(
                    user,
                    mSeqNo,
                    mIMEI,
                    mMargin,
                    phoneNumber,
                    emailAddress,
                    branchNo,
                    account1Name,
                    account1Type,
                    account2Name,
                    account2Type,
                    account3Name,
                    account3Type,
                    account4Name,
                    account4Type);
        }
        PushSender.getInstance().send(
            "TP",
            (byte) 3,
            accInfo.getTPProdID(),
            content,
            new TelegramCallback() {
                @Override
                public void callback(Response response) {
                    // The overlay is hidden on any reply before the result is examined.
                    uiHandlerCallback.sendEmptyMessage(3);
                    if (response.isSuccess()) {
                        TPTelegramData data = TelegramDataParser.parse(getContext(), response);
                        if (!TextUtils.isEmpty(data.checkCode) &&
                                !TextUtils.isEmpty(accInfo.ServerCHKCODE)) {
                            if (!data.checkCode.equals(accInfo.ServerCHKCODE)) {
                                accInfo.ServerCHKCODE = "";
                                uiHandlerCallback.sendEmptyMessage(7);
                                return;
                            }
                        }
                        // These steps are skipped on a check-code mismatch, so a rejected reply
                        // does not use up one of the five sends.
                        otpGuid = data.getOtpGUID;
                        codeSent = true;
                        sendCount++;
                        uiHandlerCallback.sendEmptyMessage(8);
                    } else {
                        // A failed send shows the server's message and leaves the countdown and
                        // counters unchanged.
                        showMessage("" + response.message);
                    }
                }

                @Override
                public void callbackTimeout() {
                    // A timeout only shows a message, so sendCount and codeSent stay as they were.
                    showMessage(ACCInfo.getInstance().getMessage("WITH_SERVER_EXCHANGE_DATA_TIMEOUT"));
                }
            });
    }

    /**
     * Verifies the entered code against the last otpGuid; success posts code 2 and then code 6,
     * which starts the certificate order, and failure or timeout posts code 11.
     */
    public void verifyCode(UserInfo user, String code) {
        String mSeqNo = "G:" + accInfo.getTPProdID() + CommonInfo.getSimpleSN();
        String mIMEI = PhoneInfo.imei;
        Long mMargin = CommonInfo.margin;
        // An empty string is passed in this position of the verify telegram.
        String t = "";

        final String content = TelegramBuilder.buildVerify(
                user,
                mSeqNo,
                mIMEI,
                mMargin,
                code,
                t,
                otpGuid);
        PushSender.getInstance().send(
            "TP",
            (byte) 3,
            accInfo.getTPProdID(),
            content,
            new TelegramCallback() {
                @Override
                public void callback(Response response) {
                    uiHandlerCallback.sendEmptyMessage(3);

                    if (response.isSuccess()) {
                        TPTelegramData data = TelegramDataParser.parse(getContext(), response);
                        if (!TextUtils.isEmpty(data.checkCode) &&
                                !TextUtils.isEmpty(accInfo.ServerCHKCODE)) {
                            if (!data.checkCode.equals(accInfo.ServerCHKCODE)) {
                                accInfo.ServerCHKCODE = "";
                                uiHandlerCallback.sendEmptyMessage(7);
                                return;
                            }
                        }
                        // Showing the overlay before code 6 keeps it visible while the certificate
                        // order starts.
                        if (data.isOtpVerificationSuccess) {
                            uiHandlerCallback.sendEmptyMessage(2);
                            uiHandlerCallback.sendEmptyMessage(6);
                        } else {
                            // A rejected code shows the server's message through code 11, which
                            // also clears the input.
                            uiHandlerCallback.sendMessage(
                                uiHandlerCallback.obtainMessage(
                                    11,
                                    response.message
                                )
                            );
                        }
                    } else {
                        uiHandlerCallback.sendMessage(
                            uiHandlerCallback.obtainMessage(
                                11,
                                response.message
                            )
                        );
                    }
                }

                @Override
                public void callbackTimeout() {
                    // A timeout takes the same path as a rejected code, with the server-timeout
                    // message.
                    uiHandlerCallback.sendMessage(
                        uiHandlerCallback.obtainMessage(
                            11,
                            ACCInfo.getInstance().getMessage("WITH_SERVER_EXCHANGE_DATA_TIMEOUT")
                        )
                    );
                }
            });
    }
}
