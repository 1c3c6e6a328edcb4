/*
 * Fragment that lists the current user's trading accounts by group and manages the certificate
 * stored on the device: it shows the serial and dates and offers apply, renew, delete, open,
 * upload, download and password-change actions. onCreate reads the UserInfo. onCreateView then
 * builds the account rows and the certificate text, binds the action buttons with all six
 * disabled, and runs broker-specific button rules chosen by brokerCode. startCaFlow is usually
 * queued as msgHandler message 3. It follows one of three certificate paths chosen from ACCInfo
 * (the TWCA flag, the CHT flag, otherwise PKCS/TSS) and sends a status telegram. callback receives
 * the reply and posts it as message 2, so handleCaTelegram enables buttons from msgHandler.
 * refreshView repeats the text, binding and status steps after any certificate change.
 */
package com.drateto.trade.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentResultListener;

import com.google.android.material.textfield.TextInputLayout;
import com.drateto.finance.sqlite.util.CacheUtil;
import com.drateto.finance.sqlite.util.PreferenceStore;
import com.drateto.securities.certificate.CaCertificate;
import com.drateto.securities.certificate.CaData;
import com.drateto.securities.certificate.CaOrderFactory;
import com.drateto.securities.certificate.CertificateInfo;
import com.drateto.securities.certificate.ChtCaOrder;
import com.drateto.securities.certificate.ICACallBack;
import com.drateto.securities.certificate.ICAOrder;
import com.drateto.securities.certificate.PkcsCertManager;
import com.drateto.securities.certificate.TssCertManager;
import com.drateto.securities.object.ACCInfo;
import com.drateto.securities.object.TelegramBuilder;
import com.drateto.securities.object.TextViewStyler;
import com.drateto.securities.object.UserDetailInfo;
import com.drateto.securities.object.UserGroup;
import com.drateto.securities.object.UserInfo;
import com.drateto.securities.phone.login.ChangePasswordView;
import com.drateto.securities.phone.login.LoginResult;
import com.drateto.securities.phone.login.TPLoginInfo;
import com.drateto.securities.tpparser.TPTelegramData;
import com.drateto.securities.utility.CaUtility;
import com.drateto.securities.utility.CertificateUtil;
import com.drateto.securities.utility.DialogUtil;
import com.drateto.securities.utility.TPParameters;
import com.drateto.securities.utility.TssUtility;
import com.drateto.securities.vote.widget.DialogUtility;
import com.drateto.securities.widget.CustomDatePicker;
import com.drateto.securities.widget.DatePickerDialog;
import com.drateto.trade.setup.TradeUtility;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.IVariableFunction;
import com.drateto.variable.object.PhoneInfo;
import com.drateto.variable.object.trade.TradeImpl;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.widget.MaxLengthTextWatcher;
import com.twca.crypto.twcalib;

import app.calnodex.NetworkStatus;
import app.core.ui.R;
import app.core.ui.account.NicknameColors;

import java.util.Calendar;
import java.util.List;

public class CaDetailFragment extends AccountBaseFragment2 implements ICACallBack, CaHelper.Listener, LoginResult {
    /**
     * Static, so one flag is shared by every instance of this fragment. The nickname text watcher
     * sets it, the message-7 confirm button refuses to save while it is true, and the cancel
     * button clears it.
     */
    private static boolean nicknameInvalid;
    /**
     * Values stored by the date picker. selectedMonth is used as a zero-based month:
     * updateBirthdayText adds one before padding it to two digits.
     */
    private int selectedMonth;
    private int selectedDay;
    /**
     * Built once in onCreate by buildRequestInfo and passed to every order object and certificate
     * manager created in this class.
     */
    protected CertificateInfo requestInfo;
    /**
     * startCaFlow replaces it on each CHT pass. genOrderClick and renewClick dereference it in
     * their CHT branches, so those branches depend on startCaFlow having run first.
     */
    public ChtCaOrder caClient;
    /**
     * startCaFlow creates it on the non-TWCA, non-CHT path unless the broker is TSS or CTY without
     * the new FS CA store. handleCaTelegram writes telegram state (pending flags, numbers, pass
     * type) into it.
     */
    public PkcsCertManager pkcsCertManager;
    /**
     * startCaFlow creates it for CTY without the new FS CA store; renewClick and uploadClick
     * create it on demand for TSS.
     */
    public TssCertManager tssCertManager;
    protected Activity activity;
    protected ACCInfo accInfo;
    protected TPLibAdapter libAdapter;
    private View contentView;
    private EditText nicknameEdit;
    private Spinner colorSpinner;
    /**
     * Hex colour strings from ACCInfo. Spinner positions index into this array, so the adapter,
     * the watcher and the save step all read colours by position.
     */
    private String[] colorValues;
    /**
     * Server text taken from CAMSG when CACODE is 100, 101 or 102. TWCA apply (non-mode-4) and
     * renew orders receive it as caMessage.
     */
    public String caMsg;
    /**
     * Zero keeps the default accounts_personal_detail layout. Any other resource ID is inflated in
     * its place in onCreateView.
     */
    protected int layoutResId;
    /**
     * The account whose details are shown. It is restored in onCreate and written back only under
     * the serializable "user" key in onSaveInstanceState.
     */
    protected UserInfo userInfo;
    private LinearLayout.LayoutParams weightParams;
    /**
     * Root of the inflated layout. Section lookups by ID and row label lookups by tag both search
     * below it.
     */
    protected ViewGroup rootView;

    protected Button caOrderButton;
    protected Button caUpdateButton;
    protected Button caDeleteButton;
    protected Button caOpenButton;
    protected Button changePwButton;
    protected Button caUploadButton;
    protected Button caDownloadButton;
    protected Button changePinButton;

    private EditText birthdayEdit;
    private int selectedYear;
    /**
     * Product ID copied from ACCInfo in onCreate. It is compared against broker codes throughout
     * to pick branches, and it prefixes certificate and cache keys.
     */
    protected String brokerCode = "";
    /**
     * Per-group detail text. fillAccountDetails writes a no-data notice into a buffer when its
     * group is empty, and bindCaViews copies the buffers into the detail TextViews.
     */
    private StringBuffer detailSoBuffer = null;
    private StringBuffer detailFoBuffer = null;
    private StringBuffer detailGoBuffer = null;
    private StringBuffer detailEoBuffer = null;
    private StringBuffer detailIoBuffer = null;
    /**
     * Cleared and rebuilt by buildCaDetailText on every refresh, then bound to TV_CA_DETAIL.
     */
    protected StringBuffer caDetailBuffer = null;
    /**
     * Last status code, taken from a telegram (CACODE, else FS_CODE) or from the CHT listener. A
     * telegram carrying neither keeps the old value. Message 2 copies it to userInfo as the
     * certificate status.
     */
    protected String caCode = "";
    protected TextView caStateText = null;
    /**
     * Limits CHT_CA_MSG and FS_MESSAGE to one display per fragment instance. SHOWMSG is not
     * limited by it.
     */
    private boolean firstMessage = true;
    /**
     * When true, deleting asks for a birthday first, and deleteCa compares it with the user's
     * stored birthday before removing anything.
     */
    protected boolean birthdayRequired = false;

    /**
     * Passed to the TSS manager. It turns manager callbacks into uiHandler messages, so view
     * changes are made by the handler rather than in the caller's context.
     */
    private ICACallBack.Callback caCallback = new ICACallBack.Callback() {
        @Override
        public void onViewEnabled(View view, int viewId, boolean enabled) {
            // arg1 carries the view ID and arg2 the enabled flag as 1 or 0. The handler uses only
            // arg2 and the view in obj.
            uiHandler.sendMessage(uiHandler.obtainMessage(0, viewId, enabled ? 1 : 0, view));
        }

        @Override
        public void onStatusText(String text) {
            // The text is posted as obj, but the handler does not read it; the message only
            // triggers a full refreshView.
            uiHandler.sendMessage(uiHandler.obtainMessage(1, text));
        }

        @Override
        public void onStatusUpdate(String text) {
            uiHandler.sendMessage(uiHandler.obtainMessage(1, text));
        }
    };

    /**
     * what 0 enables or disables the view in obj according to arg2. what 1 and 2 rebuild the whole
     * screen; the posted text is not shown.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    View v = (View) msg.obj;
                    v.setEnabled(msg.arg2 == 1);
                    break;
                }
                case 1:
                case 2:
                    refreshView();
                    break;
            }
        }
    };

    /**
     * Apply action. It dispatches on the certificate path in the same order as startCaFlow: TWCA,
     * then CHT, then the PKCS or TSS manager.
     */
    protected View.OnClickListener genOrderClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ACCInfo.getInstance().getTWCA()) {
                accInfo = ACCInfo.getInstance();
                // Input mode 4 builds TWCA order type 0 and starts it with startOrder(0). Any
                // other mode builds type 7, hands it the stored server message and runs it through
                // execute.
                if (accInfo.getCA_GENKEY_INPUT_MODE() == 4) {
                    CaCertificate order = (CaCertificate) CaOrderFactory.create(ICACallBack.CAType.TWCA).prepare(libAdapter.caManager, userInfo, requestInfo).build(0);
                    // Subclass hooks win when they return non-null. Otherwise the defaults refresh
                    // the screen when the order is done and ignore status-window events.
                    if (getOrderCallback() != null) {
                        order.setOrderCallback(getOrderCallback());
                    } else {
                        order.setOrderCallback(new RefreshOrderCallback());
                    }
                    if (getOrderStatusCallback() != null) {
                        order.setWindowCallback(getOrderStatusCallback());
                    } else {
                        order.setWindowCallback(new NoopStatusCallbackC());
                    }
                    order.startOrder(0);
                } else {
                    CaCertificate order = (CaCertificate) CaOrderFactory.create(ICACallBack.CAType.TWCA).prepare(libAdapter.caManager, userInfo, requestInfo).build(7);
                    if (getOrderCallback() != null) {
                        order.setOrderCallback(getOrderCallback());
                    } else {
                        order.setOrderCallback(new RefreshOrderCallback());
                    }
                    if (getOrderStatusCallback() != null) {
                        order.setWindowCallback(getOrderStatusCallback());
                    } else {
                        order.setWindowCallback(new NoopStatusCallbackC());
                    }
                    order.caMessage = caMsg;
                    order.execute(null);
                }
            } else if (ACCInfo.getInstance().isChtca()) {
                // A non-empty check parameter means the CHT client needs a confirmation first.
                // errorFlag is set and the check dialog opens for the "CAApply" action instead of
                // applying at once.
                if (caClient.checkParam != null && !caClient.checkParam.equals("")) {
                    caClient.errorFlag = true;
                    caClient.showCheckDialog(caClient.checkParam, "CAApply");
                } else {
                    // With no pending check, the CHT client applies for this user's account ID
                    // with an empty second argument.
                    caClient.applyCert(userInfo.getAccountId(), "");
                }
            } else {
                // The PKCS manager takes precedence when both managers exist. If neither has been
                // created, the click does nothing.
                if (pkcsCertManager != null) {
                    pkcsCertManager.performAction("apply_pkcsca", null, null);
                } else if (tssCertManager != null) {
                    tssCertManager.performAction("apply_pkcsca", null, null);
                }
            }
        }
    };

    private View.OnClickListener deleteCaClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Two-step confirmation. Cancel just dismisses. OK either opens a birthday form (when
            // birthdayRequired) or calls deleteCa(null) at once.
            DialogUtility.multipleBrokerTwoBtnDialog(activity, "行動下單憑證刪除", "請確認是否要刪除此手機上的憑證?", ACCInfo.getMessage("CANCEL"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }, ACCInfo.getMessage("OK"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (birthdayRequired) {
                        // birthdayEdit is reassigned from each new form, so updateBirthdayText
                        // always writes into the field that is currently on screen.
                        View view = LayoutInflater.from(activity).inflate(R.layout.twca_order_check_date, null);
                        ((TextView) view.findViewById(R.id.tv_twca_order)).setText("");
                        birthdayEdit = (EditText) view.findViewById(R.id.et_twca_order_birthday);
                        ((Button) view.findViewById(R.id.btn_date_select)).setOnClickListener(datePickClick);

                        DialogUtility.multipleBrokerCustomViewTwoBtnDialog(activity, "請確認您的資訊!", view, ACCInfo.getMessage("CANCEL"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        },
                            ACCInfo.getMessage("OK"),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Trimmed so stray spaces do not make deleteCa's string
                                    // comparison with the stored birthday fail.
                                    String birthdayInput = birthdayEdit.getText().toString().trim();
                                    deleteCa(birthdayInput);
                                }
                            }
                            , false).show();
                    } else {
                        deleteCa(null);
                    }
                }
            }).show();
        }
    };

    private View.OnClickListener datePickClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_MONTH, -1);
            // The picker opens at this fixed year, month index and day. The chosen values are
            // stored in the selected fields and formatted into birthdayEdit.
            int year = 1980;
            int month = 6;
            int day = 1;

            DatePickerDialog dialog = new DatePickerDialog(
                activity,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(CustomDatePicker view, int year, int month, int dayOfMonth) {
                        selectedYear = year;
                        selectedMonth = month;
                        selectedDay = dayOfMonth;
                        updateBirthdayText();
                    }
                },
                year, month, day
            );

            dialog.show();
        }
    };

    protected View.OnClickListener changePwClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            View changePwView = LayoutInflater.from(activity).inflate(R.layout.change_pw, null);
            final EditText etOldPw = changePwView.findViewById(R.id.ET_Oldpw);
            final EditText etNewPw = changePwView.findViewById(R.id.ET_Newpw);
            final EditText etRepeatPw = changePwView.findViewById(R.id.ET_Comfirmpw);
            accInfo = ACCInfo.getInstance();
            // With the password key limit on, all three fields use the restricted password key
            // listener, so only the characters it allows can be typed.
            if (accInfo.isPwKeyLimit()) {
                etOldPw.setKeyListener(DialogUtil.passwordKeyListener());
                etNewPw.setKeyListener(DialogUtil.passwordKeyListener());
                etRepeatPw.setKeyListener(DialogUtil.passwordKeyListener());
            }
            DialogUtility.multipleBrokerCustomViewTwoBtnDialog(activity, "變更憑證密碼", changePwView, ACCInfo.getMessage("CANCEL"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            },
                ACCInfo.getMessage("OK"),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UserGroup userGroup = UserGroup.getInstance();
                        UserInfo user = userGroup.getCurrentUser();
                        accInfo = ACCInfo.getInstance();
                        // The current certificate password comes from storage for this broker and
                        // account, not from the dialog. The typed old password must match it.
                        String userCaPassword = CertificateUtil.getCertPassword(activity, brokerCode, user.getAccountId());
                        String newPassword = etNewPw.getText().toString().trim();
                        String repeatPassword = etRepeatPw.getText().toString().trim();
                        // Checks run in order and stop at the first failure: wrong old password,
                        // new password equal to the old one, confirmation mismatch, length outside
                        // the configured range, then the key change itself.
                        if (!userCaPassword.equals(etOldPw.getText().toString().trim())) {
                            showMessage(ACCInfo.getMessage("TWCA_ERR_ORIGIN"));
                        } else if (userCaPassword.equals(newPassword)) {
                            showMessage(ACCInfo.getMessage("TWCA_ERR_COMPARE_ORIGIN"));
                        } else if (!newPassword.equals(repeatPassword)) {
                            showMessage(ACCInfo.getMessage("TWCA_ERR_COMPARE"));
                        } else if (accInfo.getCA_PW_LIMIT() && (newPassword.length() < accInfo.getCaPwLimitMin() || newPassword.length() > accInfo.getCA_PW_LIMIT_MAX())) {
                            // A bound of zero is shown as blank text. Example: min 6, max 12 and a
                            // five-character password format CA_DL_PWD_LIMIT2 with "6" and "12".
                            String min = accInfo.getCaPwLimitMin() == 0 ? "" : String.valueOf(accInfo.getCaPwLimitMin());
                            String max = accInfo.getCA_PW_LIMIT_MAX() == 0 ? "" : String.valueOf(accInfo.getCA_PW_LIMIT_MAX());
                            showMessage(accInfo.formatMessage("CA_DL_PWD_LIMIT2", min, max));
                        } else if (!changeCaPassword(user, userCaPassword, newPassword)) {
                            showMessage(ACCInfo.getMessage("TWCA_CHANGE_FAIL"));
                        } else {
                            showMessage(ACCInfo.getMessage("TWCA_CHANGE_SUCCESS"));
                        }

                    }
                },
                false
            ).show();
        }
    };

    private View.OnClickListener renewClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ACCInfo.getInstance().getTWCA()) {
                // Renewal builds TWCA order type 3. The start method depends on these checks,
                // taken in order: login-password mode (SUS uses the default start),
                // login-password-plus-birthday mode, input mode 3, TCS, then HNS or the
                // birthday-on-update flag.
                CaCertificate order = (CaCertificate) CaOrderFactory.create(ICACallBack.CAType.TWCA).prepare(libAdapter.caManager, userInfo, requestInfo).build(3);
                if (getOrderCallback() != null) {
                    order.setOrderCallback(getOrderCallback());
                } else {
                    order.setOrderCallback(new RefreshOrderCallback());
                }
                if (getOrderStatusCallback() != null) {
                    order.setWindowCallback(getOrderStatusCallback());
                } else {
                    order.setWindowCallback(new NoopStatusCallbackC());
                }
                order.caMessage = caMsg;
                // Reads the accInfo field set in onCreate and refreshed by several handlers, not a
                // new ACCInfo.getInstance call.
                if (accInfo.isTwcaGenkeyLoginpw()) {
                    if (brokerCode.equals("SUS")) {
                        order.startDefault();
                    } else {
                        order.startWithPassword("LOGINPW");
                    }
                } else if (accInfo.isTwcaGenkeyLoginpwBirthday()) {
                    order.startGenkey();
                } else if (accInfo.getCA_GENKEY_INPUT_MODE() == 3) {
                    order.startWithPassword("CAPW");
                } else if (brokerCode.equals("TCS")) {
                    order.startCheck();
                } else if (brokerCode.equals("HNS") || accInfo.isUpdateGenkeyBirthday) {
                    // Within the HNS / birthday-on-update branch, input mode 2 asks for a
                    // birthday; any other mode uses the default start.
                    if (accInfo.getCA_GENKEY_INPUT_MODE() == 2) {
                        order.startBirthday();
                    } else {
                        order.startDefault();
                    }
                } else {
                    order.startDefault();
                }
            } else if (ACCInfo.getInstance().isChtca()) {
                // The reverse of the apply logic: renew at once when no check parameter is
                // pending, otherwise show the check dialog for the "CAUpdate" action.
                if (caClient.checkParam == null || caClient.checkParam.equals("")) {
                    caClient.renewCert(userInfo.getAccountId(), "");
                } else {
                    caClient.showCheckDialog(caClient.checkParam, "CAUpdate");
                }
            } else if (pkcsCertManager != null) {
                pkcsCertManager.performAction("renew_pkcsca", null, null);
            } else if (accInfo.getTPProdID().equals("CTY") && !accInfo.isUseNewFsCaDb()) {
                tssCertManager.performAction("renew_pkcsca", null, null);
            } else if (accInfo.getTPProdID().equals("TSS") && !accInfo.isUseNewFsCaDb()) {
                if (tssCertManager != null) {
                    tssCertManager.performAction("renew_pkcsca", null, null);
                } else {
                    tssCertManager = new TssCertManager(libAdapter.caManager, userInfo, requestInfo);
                    tssCertManager.performAction("renew_pkcsca", null, null);
                }
            }
        }
    };

    private View.OnClickListener openCaClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Goes through msgHandler so the progress dialog is dismissed before the account list
            // is asked to open a certificate.
            msgHandler.sendEmptyMessage(1);
        }

    };

    private View.OnClickListener uploadClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (pkcsCertManager != null) {
                pkcsCertManager.performAction("upload_pkcsca", null, null);
            } else if (accInfo.getTPProdID().equals("TSS") && !accInfo.isUseNewFsCaDb()) {
                if (tssCertManager != null) {
                    tssCertManager.performAction("upload_pkcsca", null, null);
                } else {
                    tssCertManager = new TssCertManager(libAdapter.caManager, userInfo, requestInfo);
                    tssCertManager.performAction("upload_pkcsca", null, null);
                }
            }
        }
    };

    private View.OnClickListener downloadClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // SKIS with saved passwords and no stored CA code for the current user first collects
            // a certificate password. Every other case goes through showForwardDialog.
            if (accInfo.getSAVEPW() && UserGroup.getInstance().getCurrentUser().getCaCode().equals("") && accInfo.getTPProdID().equals("SKIS")) {
                showPasswordDialog();
            } else {
                showForwardDialog();
            }
        }

    };

    private View.OnClickListener changePinClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Points the login helper at this account before the request is built. The serial is
            // "G:" plus the product ID plus the short SN, and 100103 is the command sent.
            libAdapter.loginHelper.setLoginAccount(userInfo.getAccountId());
            TPLoginInfo tpLoginInfo = new TPLoginInfo();
            tpLoginInfo.SN = "G:" + accInfo.getTPProdID() + CommonInfo.getSimpleSN();
            tpLoginInfo.TimeMargin = CommonInfo.margin;
            tpLoginInfo.PhoneModel = PhoneInfo.model;
            tpLoginInfo.PhoneIMEI = PhoneInfo.imei;
            ChangePasswordView loginAction = new ChangePasswordView(libAdapter.loginHelper, tpLoginInfo, userInfo, libAdapter.caOperator);
            loginAction.setCommand(100103);
            loginAction.execute();
        }
    };

    protected Handler msgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message first closes the progress dialog. what then selects: 1 open CA, 2
            // apply a status telegram, 3 start the CA flow, 4 request a certificate, 5 request
            // after a confirmation, 6 check-code error, 7 nickname editor.
            function.dismissProgressDialog();
            int what = msg.what;
            if (what == 2) {
                // Copies the last status code to the user before the telegram is interpreted, so
                // the user object reflects the same reply the buttons do.
                userInfo.setCertStatus(caCode);
                handleCaTelegram((TPTelegramData) msg.obj);
            } else if (what == 1) {
                // The static open mode is set before the CA manager call, so it is already 2 when
                // ACCOUNT_GLIST runs with the "@OPENCA" and "4" arguments.
                AccountList.openMode = 2;
                libAdapter.caManager.handleFunction("ACCOUNT_GLIST", null, null, new String[]{"@OPENCA", "4"});
            } else if (what == 3) {
                startCaFlow();
            } else if (what == 6) {
                DialogUtil.showCheckCodeError(activity);
            } else if (what == 4) {
                onCaRequestNeeded();
            } else if (what == 5) {
                DialogUtility.multipleBrokerTwoBtnDialog(activity, ACCInfo.getMessage("MSG_NOTIFICATION"), (String) msg.obj, ACCInfo.getMessage("CHTCA_ORDER_CANCEL"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, ACCInfo.getMessage("CHTCA_ORDER_OK"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onCaRequestNeeded();
                    }
                }).show();
            } else if (what == 7) {
                // Uses contentView, nicknameEdit and colorSpinner as showNicknameDialog left them.
                // The edit icon calls that method immediately before posting this message.
                final UserDetailInfo account = (UserDetailInfo) msg.obj;
                DialogUtility.showTwoButtonViewDialog(activity, -999, "更改名稱", contentView,
                        CommonUtility.getMessageProperties(activity).getProperty("CONFIRM", "確定"),
                        new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // While the text watcher marks the name invalid, confirm neither saves nor
                        // dismisses.
                        if (!nicknameInvalid) {
                            PreferenceStore store = new PreferenceStore(activity);
                            store.open();
                            String nickname = nicknameEdit.getText().toString();
                            // Preference keys are built as type + "-" + unique key + suffix; e.g.
                            // type S and key K give "S-K_nickName" and "S-K_nickNameColor". The
                            // row label is found by its tag, which createAccountRow sets only on
                            // non-VIP rows.
                            store.putString(account.getType() + "-" + account.getUniqueKey() + "_nickName", nickname);
                            store.putString(account.getType() + "-" + account.getUniqueKey() + "_nickNameColor", colorValues[colorSpinner.getSelectedItemPosition()]);
                            account.setNickName(nickname);
                            ((TextView) rootView.findViewWithTag(account.getUniqueKey())).setText(nickname);
                            ((TextView) rootView.findViewWithTag(account.getUniqueKey()))
                                    .setTextColor(Color.parseColor(colorSpinner.getSelectedItem().toString()));
                            dialog.dismiss();
                        }
                    }
                }, CommonUtility.getMessageProperties(activity).getProperty("CANCEL", ""),
                        new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        nicknameInvalid = false;
                        dialog.dismiss();
                    }
                }, false).show();
            }
        }
    };

    /**
     * True only when the current user has a TSS certificate and the first user's non-empty CA code
     * equals the device's TSS cert start value. Both values are zero-padded and upper-cased before
     * comparing. A missing TSS cert or an empty CA code gives false.
     */
    private boolean isDeviceCertMatched() {
        UserGroup userGroup = UserGroup.getInstance();
        if (TssUtility.hasTssCert(activity, brokerCode, userGroup.getCurrentUser().getAccountId())) {
            UserInfo caAccount = userGroup.getUser(0);
            if (!caAccount.getCaCode().equals("")) {
                String deviceNo = DialogUtil.padStart(TssUtility.getTssCertStart(activity, brokerCode, userGroup.getCurrentUser().getAccountId()), '0').toUpperCase();
                String savedCaNo = DialogUtil.padStart(caAccount.getCaCode(), '0').toUpperCase();
                if (!savedCaNo.equals(deviceNo)) {
                    return false;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Counts characters in the CJK range separately from all others and fails as soon as either
     * count passes its limit: more than 10 CJK or more than 20 others. Example: 10 CJK plus 20
     * Latin letters passes; an eleventh CJK character fails at once.
     */
    private boolean isNicknameLengthValid(String input, TextInputLayout layout) {
        int asciiCount = 0;
        int chineseCount = 0;
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);

            // CJK ideographs count against a separate, smaller limit
            if (c >= 0x4E00 && c <= 0x9FBB) {
                chineseCount++;
                if (chineseCount > 10)
                    return false;
            } else {
                asciiCount++;
                if (asciiCount > 20)
                    return false;
            }
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = getActivity();
        this.accInfo = ACCInfo.getInstance();
        this.brokerCode = accInfo.getTPProdID();
        this.libAdapter = TPLibAdapter.getInstanceWithActivity(this.activity);
        weightParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        weightParams.weight = 1;
        // Restored state is read first, otherwise the config bundle. Each tries the parcelable key
        // and then the serializable "user" key, which is the key onSaveInstanceState writes.
        if (savedInstanceState != null) {
            if ((this.userInfo = (UserInfo) savedInstanceState.getParcelable("parcelableUserInfo")) == null) {
                this.userInfo = (UserInfo) savedInstanceState.getSerializable("user");
            }
        } else if ((this.userInfo = (UserInfo) this.config.getParcelable("parcelableUserInfo")) == null) {
            this.userInfo = (UserInfo) this.config.getSerializable("user");
        }
        // Makes this account current in UserGroup. Later handlers read the current user from
        // there, e.g. changePwClick, deleteCa and the download check.
        UserGroup.getInstance().setCurrentAccount(this.userInfo.getAccountId());
        DialogUtil.setAccount(this.activity, this.userInfo.getAccountId());
        // Must follow the brokerCode and accInfo assignments above, because the request carries
        // the broker ID, unique ID and product-based serial.
        this.requestInfo = buildRequestInfo();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set before calling the base class, so the flag is already true while the base view is
        // created; network changes then arrive in onNetworkStatusChanged.
        openNetworkListener = true;
        super.onCreateView(inflater, container, savedInstanceState);
        this.detailSoBuffer = new StringBuffer();
        this.detailFoBuffer = new StringBuffer();
        this.detailGoBuffer = new StringBuffer();
        this.detailEoBuffer = new StringBuffer();
        this.detailIoBuffer = new StringBuffer();
        this.caDetailBuffer = new StringBuffer();
        LayoutInflater layoutInflater = this.activity.getLayoutInflater();
        this.rootView = (ViewGroup) layoutInflater.inflate(R.layout.accounts_personal_detail, null);
        // A non-zero layoutResId replaces the default detail layout, but every ID looked up later
        // must still exist in it.
        if (this.layoutResId != 0) {
            this.rootView = (ViewGroup) layoutInflater.inflate(this.layoutResId, null);
        } else {
            this.rootView = (ViewGroup) layoutInflater.inflate(R.layout.accounts_personal_detail, null);
        }
        View actionBar = layoutInflater.inflate(R.layout.trade_actionbar_normal, container, false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setBackgroundDrawable(null);
        getSupportActionBar().setCustomView(actionBar);
        String title;
        // SUN, SNP and SKIS show the account ID as the title, masked by formatDisplayID when
        // personal IDs are hidden. Other brokers show the user's name or a default title.
        if (this.accInfo.getTPProdID().equals("SUN") || this.accInfo.getTPProdID().equals("SNP") || this.accInfo.getTPProdID().equals("SKIS")) {
            title = ACCInfo.getInstance().isHidePersonalId() ? DialogUtil.formatDisplayID(this.userInfo.getAccountId()) : this.userInfo.getAccountId();
        } else {
            title = !TextUtils.isEmpty(this.userInfo.getNameTest()) ? this.userInfo.getNameTest() : ACCInfo.getMessage("ACCOUNT_PERSONAL_DETAIL_TITLE");
        }
        // The title is fitted into three sevenths of the screen width starting from a 20-unit text
        // size; e.g. a width of 1080 gives a limit of 462.
        DisplayUtil.fitText((TextView) actionBar.findViewWithTag("Text"), title, (int) (DisplayUtil.getScreenWidth(this.activity) * 3.0f / 7.0f), DisplayUtil.getTextSizePx(this.activity, 20));
        TextViewStyler.apply(this.activity, (TextView) actionBar.findViewWithTag("Text"));
        actionBar.setBackgroundColor(CommonInfo.ActionbarColor);
        Button button = (Button) actionBar.findViewWithTag("BtnLeft");
        button.setText(this.messageProperties.getProperty("BACK", "返回"));
        ((IVariableFunction) this.activity).setActionbarBack(button);
        actionBar.findViewWithTag("BtnLeft").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CaDetailFragment.this.activity.onBackPressed();
            }
        });
        this.accInfo = ACCInfo.getInstance();
        Button getCaButton = (Button) actionBar.findViewWithTag("BtnRight");
        // The get-certificate button is hidden when the resource flag is false or when the first
        // value of the IsShowGetCertificate config is "N".
        if (!this.activity.getResources().getBoolean(R.bool.IsShowGetCertificate) || (this.libAdapter.getConfigValue("IsShowGetCertificate") != null && ((String[]) this.libAdapter.getConfigValue("IsShowGetCertificate"))[0].equals("N"))) {
            getCaButton.setVisibility(View.INVISIBLE);
        }

        // In genkey mode without TWGETCA the button is removed from layout. Otherwise it gets the
        // GET_CA label and the click handler below.
        if (this.accInfo.isGenkeyMode && !this.accInfo.getTWGETCA()) {
            if (this.accInfo.getTPProdID().equals("YTS")) {
                getCaButton.setVisibility(View.GONE);
            } else {
                getCaButton.setVisibility(View.GONE);
            }
        } else {
            getCaButton.setText(this.messageProperties.getProperty("GET_CA"));
            actionBar.findViewWithTag("BtnRight").setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // SKIS with saved passwords asks for a new certificate when the current user
                    // has no CA code or the device TSS cert does not match; a matching cert does
                    // nothing. Other brokers go through the forward dialog.
                    if (CaDetailFragment.this.accInfo.getSAVEPW() && CaDetailFragment.this.accInfo.getTPProdID().equals("SKIS")) {
                        if (UserGroup.getInstance().getCurrentUser().getCaCode().equals("")) {
                            CaDetailFragment.this.onCaRequestNeeded();
                        } else if (!CaDetailFragment.this.isDeviceCertMatched()) {
                            CaDetailFragment.this.onCaRequestNeeded();
                        }
                    } else {
                        CaDetailFragment.this.showForwardDialog();
                    }
                }
            });
        }

        // The overseas futures title is the configured name plus an account suffix, or a fixed
        // default when the config entry is empty.
        String overseasTitle = !TextUtils.isEmpty(this.configProperties.getProperty("OVERSEAS_FUTURES_NAME")) ? this.configProperties.getProperty("OVERSEAS_FUTURES_NAME") + "帳號" : "海期帳號";
        ((TextView) this.rootView.findViewById(R.id.overseas_futures_account)).setText(overseasTitle);
        ((TextView) this.rootView.findViewById(R.id.go_account_title)).setText(ACCInfo.getMessage("ACCOUNT_TAB_GO_NAME") + "帳號");

        if (this.brokerCode.equals("WLS")) {
            ((TextView) this.rootView.findViewById(R.id.tv_caopen_tx)).setText("開通申請憑證，才可進行「憑證申請」");
        }
        // May be null in a custom layout; most writes to it below check for null first.
        this.caStateText = (TextView) this.rootView.findViewById(R.id.TV_TWCA_STATE);
        this.detailSoBuffer.delete(0, this.detailSoBuffer.length());
        this.detailFoBuffer.delete(0, this.detailFoBuffer.length());
        this.detailGoBuffer.delete(0, this.detailGoBuffer.length());
        this.detailEoBuffer.delete(0, this.detailEoBuffer.length());
        this.detailIoBuffer.delete(0, this.detailIoBuffer.length());
        // Account rows come first, then the certificate text, then bindCaViews. bindCaViews needs
        // the filled buffers and also looks up the action buttons that the broker-specific calls
        // below rely on.
        fillAccountDetails();
        buildCaDetailText();
        bindCaViews();
        setHasOptionsMenu(true);
        // ESUN users whose first account is not purely digits get a blank status. YTS, HOS and CBS
        // apply their own button rules. Other brokers in genkey mode queue startCaFlow through
        // message 3.
        if (this.brokerCode.equals("ESUN") && !((UserDetailInfo) UserGroup.getInstance().getCurrentUser().getAllUDIs().get(0)).getAccount().matches("[0-9]*")) {
            if (this.caStateText != null) {
                this.caStateText.setText("");
            }
        } else if (this.brokerCode.equals("YTS")) {
            updateYtsButtons();
        } else if (this.brokerCode.equals("HOS")) {
            updateHosButtons();
        } else if (this.brokerCode.equals("CBS")) {
            bindCbsDeleteButton();
        } else if (this.accInfo.isGenkeyMode) {
            this.msgHandler.sendEmptyMessage(3);
        }
        // Registered last, so CaHelper status changes call onCaStatusChanged only after the views
        // exist.
        this.libAdapter.getCaHelper().setListener(this);
        return this.rootView;
    }

    private void bindCbsDeleteButton() {
        // Replaces the delete listener from bindCaViews with a direct confirmation that skips the
        // birthday step. It disables ordering when a cert exists, queues startCaFlow in genkey
        // mode, and enables renew when a cached date entry exists.
        boolean hasCert = CertificateUtil.hasCert(this.activity, this.brokerCode, this.userInfo.getAccountId());
        if (hasCert) {
            this.caDeleteButton.setEnabled(true);
            this.caDeleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(CaDetailFragment.this.activity).setTitle("行動下單憑證刪除").setMessage("請確認是否要刪除此手機上的憑證?").setPositiveButton(CaDetailFragment.this.messageProperties.getProperty("CONFIRM"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            CertificateUtil.deleteCert(CaDetailFragment.this.activity, CaDetailFragment.this.brokerCode, UserGroup.getInstance().getCurrentUser().getAccountId());
                            Toast.makeText(CaDetailFragment.this.activity, "憑證已刪除!!", Toast.LENGTH_LONG).show();
                            CaDetailFragment.this.refreshView();
                        }
                    }).setNegativeButton(CaDetailFragment.this.messageProperties.getProperty("CANCEL"), null).show();
                }
            });
        } else {
            this.caDeleteButton.setEnabled(false);
        }

        if (this.rootView.findViewById(R.id.Layout_CA_DEL) != null) {
            this.rootView.findViewById(R.id.Layout_CA_DEL).setVisibility(View.VISIBLE);
        }
        if (hasCert) {
            caOrderButton.setEnabled(false);
        }
        if (accInfo.isGenkeyMode) {
            msgHandler.sendEmptyMessage(3);
        }
        // Cache key is broker code + account ID + "_CADATE"; e.g. CBS and A123 give
        // "CBSA123_CADATE". Any cached value, whatever its content, enables renew.
        String caItem = (brokerCode + userInfo.getAccountId() + "_CADATE");
        Object value = CacheUtil.getCache(activity, caItem, true);
        if (value != null) caUpdateButton.setEnabled(true);
    }

    private void updateHosButtons() {
        // Unlike the CBS rule, this keeps the birthday-aware delete listener from bindCaViews and
        // hides the open section. It queues startCaFlow only when no cert exists and genkey mode
        // is on.
        boolean hasCert = CertificateUtil.hasCert(this.activity, this.brokerCode, this.userInfo.getAccountId());
        if (hasCert) {
            this.caDeleteButton.setEnabled(true);
        } else {
            this.caDeleteButton.setEnabled(false);
        }
        if (this.rootView.findViewById(R.id.Layout_CA_DEL) != null) {
            this.rootView.findViewById(R.id.Layout_CA_DEL).setVisibility(View.VISIBLE);
        }
        if (this.rootView.findViewById(R.id.Layout_CA_OPEN) != null) {
            this.rootView.findViewById(R.id.Layout_CA_OPEN).setVisibility(View.GONE);
        }
        if (hasCert) {
            caOrderButton.setEnabled(false);
        } else if (accInfo.isGenkeyMode) {
            msgHandler.sendEmptyMessage(3);
        }
        String caItem = (this.brokerCode + this.userInfo.getAccountId() + "_CADATE");
        Object value = CacheUtil.getCache(this.activity, caItem, true);
        if (value != null) {
            this.caUpdateButton.setEnabled(true);
        }
    }

    private void updateYtsButtons() {
        // Replaces the delete listener with a direct delete and hides the update and open
        // sections. The order button is enabled whether or not a cert exists.
        if (CertificateUtil.hasCert(this.activity, this.brokerCode, this.userInfo.getAccountId())) {
            this.caDeleteButton.setEnabled(true);
            this.caDeleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtility.multipleBrokerTwoBtnDialog(activity, "行動下單憑證刪除", "請確認是否要刪除此手機上的憑證?", messageProperties.getProperty("CANCEL"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }, messageProperties.getProperty("CONFIRM"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            CertificateUtil.deleteCert(activity, brokerCode, UserGroup.getInstance().getCurrentUser().getAccountId());
                            Toast.makeText(activity, "憑證已刪除!!", Toast.LENGTH_LONG).show();
                            refreshView();
                        }
                    }).show();
                }
            });
        } else {
            this.caDeleteButton.setEnabled(false);
        }
        if (this.rootView.findViewById(R.id.Layout_CA_DEL) != null) {
            this.rootView.findViewById(R.id.Layout_CA_DEL).setVisibility(View.VISIBLE);
        }
        if (this.rootView.findViewById(R.id.Layout_CA_UPDATE) != null) {
            this.rootView.findViewById(R.id.Layout_CA_UPDATE).setVisibility(View.GONE);
        }
        if (this.rootView.findViewById(R.id.Layout_CA_OPEN) != null) {
            this.rootView.findViewById(R.id.Layout_CA_OPEN).setVisibility(View.GONE);
        }
        caOrderButton.setEnabled(true);
    }

    private void showNicknameDialog(UserDetailInfo account) {
        // Builds the nickname editor into contentView and wires up its validation, colour spinner
        // and reset button. Nothing is shown here; msgHandler message 7 puts contentView into a
        // dialog.
        this.contentView = this.activity.getLayoutInflater().inflate(R.layout.add_nickname_to_account, null);
        final TextInputLayout layout = contentView.findViewById(R.id.textInput);
        // Every listed state maps to red, so the error text stays red whether the field is
        // enabled, disabled or pressed.
        ColorStateList errorTextColor = new ColorStateList(
            new int[][] {
                new int[] { android.R.attr.state_enabled },
                new int[] { -android.R.attr.state_enabled },
                new int[] { -android.R.attr.state_checked },
                new int[] { android.R.attr.state_pressed }
            },
            new int[] {
                Color.RED,
                Color.RED,
                Color.RED,
                Color.RED
            }
        );
        layout.setErrorTextColor(errorTextColor);
        nicknameEdit = (EditText) contentView.findViewById(R.id.edittext_nickname);
        // Starts from the saved nickname, or from bid-account when none is saved.
        if (TextUtils.isEmpty(account.getNickName())) {
            nicknameEdit.setText(account.getBid() + "-" + account.getAccount());
        } else {
            nicknameEdit.setText(account.getNickName());
        }
        String accountId = account.getUniqueKey();
        // Colour is looked up by unique key and type. The spinner is later preselected to the
        // entry with the same hex string.
        final String colorHex = NicknameColors.getColor(activity, accountId, account.getType());
        nicknameEdit.setTextColor(Color.parseColor(colorHex));

        nicknameEdit.setSelection(nicknameEdit.getText().toString().length());
        // The watcher reads colorValues and colorSpinner, which are assigned further down. It is
        // attached after the initial setText, so it does not run before they exist.
        nicknameEdit.addTextChangedListener(new MaxLengthTextWatcher(40) {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);

                // Order of checks: forbidden characters @ : ; =, then empty text, then the CJK /
                // other length limits. A failure shows the error, marks the name invalid and turns
                // the text white; success restores the selected colour.
                boolean isValid = nicknameEdit.getText().toString().indexOf("@") == -1 &&
                                  nicknameEdit.getText().toString().indexOf(":") == -1 &&
                                  nicknameEdit.getText().toString().indexOf(";") == -1 &&
                                  nicknameEdit.getText().toString().indexOf("=") == -1;

                if (!isValid) {
                    layout.setErrorEnabled(true);
                    layout.setError(CommonUtility.getMessageProperties(activity).getProperty("DONOT_USE_LIMIT_WORD", "請勿使用特殊字元"));
                    nicknameInvalid = true;
                    nicknameEdit.setTextColor(Color.WHITE);
                } else if (nicknameEdit.getText().toString().equals("")) {
                    layout.setErrorEnabled(true);
                    layout.setError("帳號名稱不可為空");
                    nicknameInvalid = true;
                    nicknameEdit.setTextColor(Color.WHITE);
                } else if (!isNicknameLengthValid(nicknameEdit.getText().toString(), layout)) {
                    layout.setErrorEnabled(true);
                    layout.setError("最多輸入10個字及20個英數字");
                    nicknameInvalid = true;
                    nicknameEdit.setTextColor(Color.WHITE);
                } else {
                    layout.setErrorEnabled(false);
                    nicknameInvalid = false;
                    nicknameEdit.setTextColor(Color.parseColor(colorValues[colorSpinner.getSelectedItemPosition()]));
                }
            }
        });

        colorValues = this.accInfo.getCustomDisplayAccNameColors();
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, R.layout.color_select_spinner_layout, colorValues) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                if (convertView == null)
                    convertView = LayoutInflater.from(activity).inflate(R.layout.color_select_spinner_item, null);
                TextView txtView = convertView.findViewById(R.id.sp_drop_text);
                txtView.setText("");
                txtView.setBackgroundColor(Color.parseColor(colorValues[position]));
                return convertView;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null)
                    convertView = LayoutInflater.from(activity).inflate(R.layout.color_select_spinner_layout, null);
                TextView txtView = convertView.findViewById(R.id.spinner_item_text);
                txtView.setText("");
                txtView.setBackgroundColor(Color.parseColor(colorValues[position]));
                return convertView;
            }
        };

        adapter.setDropDownViewResource(R.layout.color_select_spinner_item);
        colorSpinner = (Spinner) contentView.findViewById(R.id.color_select_spinner);
        colorSpinner.setAdapter(adapter);

        // Falls back to position 0 when the saved colour is not in the list.
        int index = 0;
        for (int i = 0; i < colorValues.length; i++) {
            if (colorValues[i].equals(colorHex)) {
                index = i;
                break;
            }
        }
        colorSpinner.setSelection(index);
        colorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                nicknameEdit.setTextColor(Color.parseColor(colorValues[position]));
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        final TextView accName = contentView.findViewById(R.id.textview_accName);
        accName.setText(account.getBid() + "-" + account.getAccount());
        ((Button) contentView.findViewById(R.id.btn_reset)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset restores the bid-account form of the name and puts the cursor at its end.
                nicknameEdit.setText(accName.getText().toString());
                nicknameEdit.setSelection(accName.getText().toString().length());
            }
        });
    }

    /**
     * Hiding is refused unless at least two accounts of this type are still visible ("N"), so one
     * always stays. Types map to detail groups: S→0, F→1, G→2, E→3, I→6; any other type uses this
     * user's type 7 accounts.
     */
    private boolean canHideAccount(String type) {
        List<UserDetailInfo> list = null;
        UserGroup userGroup = UserGroup.getInstance();

        if (type.equals("S")) {
            list = userGroup.getTradeAccounts(0);
        } else if (type.equals("F")) {
            list = userGroup.getTradeAccounts(1);
        } else if (type.equals("G")) {
            list = userGroup.getTradeAccounts(2);
        } else if (type.equals("E")) {
            list = userGroup.getTradeAccounts(3);
        } else if (type.equals("I")) {
            list = userGroup.getTradeAccounts(6);
        } else {
            list = this.userInfo.getUDIsByType(7);
        }
        // The account being hidden is still visible while this runs, so it is part of the count:
        // with two visible accounts, hiding one leaves one.
        int count = 0;
        for (int index = 0; index < list.size(); index++) {
            UserDetailInfo udi = list.get(index);
            if (!udi.isHidden()) {
                count++;
            }
        }
        if (count >= 2) {
            return true;
        }
        return false;
    }

    protected View createAccountRow(final UserDetailInfo account, boolean isSupportVIP) {
        // Builds one row: an optional hide checkbox, the account label, and an edit icon when
        // custom names are on. Hidden accounts start red and checked.
        LayoutInflater layoutInflater = this.activity.getLayoutInflater();
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParam.weight = 1;
        ViewGroup row = (ViewGroup) layoutInflater.inflate(R.layout.account_detail_row, null);
        final CheckBox chk = new CheckBox(this.activity);
        final TextView tv = new TextView(this.activity);
        tv.setPadding(5, 0, 0, 0);
        if (account.isHidden()) {
            tv.setTextColor(Color.RED);
            chk.setChecked(true);
        } else {
            tv.setTextColor(Color.WHITE);
            chk.setChecked(false);
        }
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
        // Only non-VIP rows are tagged with the unique key that message 7 uses to find the label,
        // and only they may take the custom nickname colour.
        if (isSupportVIP) {
            tv.setText(account.getDisplayName(this.userInfo.getNameTest()) + " (VIP)");
        } else {
            tv.setText(account.getDisplayName(this.userInfo.getNameTest()));
            tv.setTag(account.getUniqueKey());
            if (this.accInfo.isEnableCustomDisplayAccName()) {
                tv.setTextColor(Color.parseColor(NicknameColors.getColor(this.activity, account.getUniqueKey(), account.getType())));
            }
        }
        TextViewStyler.apply(this.activity, tv);
        chk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserGroup userGroup = UserGroup.getInstance();
                // Unhiding needs no check. Hiding needs canHideAccount; otherwise the box is
                // unchecked again and a message says the last usable account cannot be hidden.
                // Hiding also resets the selected index for the account's type.
                if (account.isHidden()) {
                    CaDetailFragment.this.saveHiddenAccount(false, account.getType(), account.getBid(), account.getAccount());
                    account.setHiddenFlag("N");
                    tv.setTextColor(Color.WHITE);
                } else if (CaDetailFragment.this.canHideAccount(account.getType())) {
                    CaDetailFragment.this.saveHiddenAccount(true, account.getType(), account.getBid(), account.getAccount());
                    account.setHiddenFlag("Y");
                    userGroup.resetSelectedIndex(account.getTypeIndex());
                    tv.setTextColor(Color.RED);
                } else {
                    ((CheckBox) v).setChecked(false);
                    CaDetailFragment.this.showMessage(CaDetailFragment.this.messageProperties.getProperty("CAN_NOT_HIDDEN", "可使用帳號只剩一組,不可再隱藏!"));
                }
                tv.postInvalidate();
            }
        });
        // The checkbox appears when the TW genkey hide flag is on, or when neither TWCA genkey nor
        // account sequencing is on. fillAccountDetails uses the same test for the hint text.
        if (this.accInfo.getIsTW_GENKEY_ACCOUNT_HIDE() || (!this.accInfo.isTwcaGenkey() && !this.accInfo.isAcSequence())) {
            row.addView(chk);
        }
        row.addView(tv, layoutParam);
        if (this.accInfo.isEnableCustomDisplayAccName()) {
            ImageView img = new ImageView(this.activity);
            img.setBackgroundResource(R.drawable.btn_edit);
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignores rapid repeat taps. The dialog view is built synchronously before
                    // message 7 is posted, so the handler finds it ready.
                    if (TradeImpl.other.isFastDoubleClick())
                        return;
                    showNicknameDialog(account);
                    msgHandler.sendMessage(msgHandler.obtainMessage(7, account));
                }
            });
            row.addView(img, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        return row;
    }

    private void showForwardDialog() {
        // SKIS and CHS start the CA download at once; SKIS first sets skipCertCheck to false.
        // Other brokers confirm through a one-button dialog first, and GCSC uses its own message
        // text.
        String forWordMsg = ACCInfo.getMessage("CA_DL_FORWARD_W");
        if (accInfo.getTPProdID().equals("GCSC")) {
            forWordMsg = ACCInfo.getMessage("CA_DL_FORWARD_W_GCSC");
        }
        if (accInfo.getTPProdID().equals("SKIS")) {
            this.libAdapter.getCaHelper().skipCertCheck = false;
            this.libAdapter.getCaHelper().startCa(this.libAdapter, this.userInfo.getAccountId(), this.userInfo.getMp(), this.userInfo.getKey(), accInfo.getTPProdID());
        } else if (brokerCode.equals("CHS")) {
            this.libAdapter.getCaHelper().startCa(this.libAdapter, this.userInfo.getAccountId(), this.userInfo.getMp(), this.userInfo.getKey(), accInfo.getTPProdID());
        } else {
            DialogUtility.multipleBrokerOneButtonAlertDialog(this.activity, ACCInfo.getMessage("CA_DL_FORWARD_TITLE"), forWordMsg, ACCInfo.getMessage("OK"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    CaDetailFragment.this.libAdapter.getCaHelper().startCa(CaDetailFragment.this.libAdapter, CaDetailFragment.this.userInfo.getAccountId(), CaDetailFragment.this.userInfo.getMp(), CaDetailFragment.this.userInfo.getKey(), CaDetailFragment.this.accInfo.getTPProdID());
                }
            }, true).show();
        }
    }

    private void saveHiddenAccount(boolean isHidden, String accountId, String bId, String sAccount) {
        // Hidden accounts are kept as one encoded string of entries (type + bid + account + ",").
        // The first parameter receives the account type from createAccountRow. Example: hiding
        // type S, bid 9A, account 123 appends "S9A123,"; unhiding removes the first "S9A123" and
        // its comma.
        StringBuffer allHiddenAccount = new StringBuffer();
        // The key uses the first user's ID, so every user in the group shares one hidden list
        // under broker code + that ID + "AccountHidden".
        String identity = UserGroup.getInstance().getUser(0).getAccountId();
        byte[] encode = CertificateUtil.readCertBytes(this.activity, this.brokerCode + identity + "AccountHidden");
        if (true == isHidden) {
            if (encode != null) {
                allHiddenAccount.append(CacheUtil.decodeBytes(encode));
            }
            allHiddenAccount.append(accountId).append(bId).append(sAccount).append(",");
        } else {
            allHiddenAccount.append(CacheUtil.decodeBytes(encode));
            String openSource = accountId + bId + sAccount;
            int position = allHiddenAccount.indexOf(openSource);
            if (position > -1) {
                // also removes the trailing separator
                allHiddenAccount.delete(position, openSource.length() + position + 1);
            }
        }
        // The whole list is re-encoded and saved on every change; there is no per-entry storage.
        CertificateUtil.saveString(this.activity, this.brokerCode + identity + "AccountHidden", CacheUtil.encodeBytes(allHiddenAccount.toString()));
    }

    /**
     * Collects a certificate password for SKIS download.
     */
    private void showPasswordDialog() {
        LinearLayout linearLayout = new LinearLayout(this.activity);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        TextView tv = new TextView(this.activity);
        tv.setTextColor(Color.WHITE);
        DisplayUtil.fitText(tv, ACCInfo.getMessage("CA_DIALOG_PW_TITLE"), DisplayUtil.getScreenWidth(this.activity), DisplayUtil.getTextSizePx(this.activity, 20));
        LinearLayout.LayoutParams layouParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layouParam.leftMargin = 8;
        layouParam.rightMargin = 8;
        linearLayout.addView(tv, layouParam);
        final EditText etPass = new EditText(this.activity);
        etPass.setSingleLine();
        etPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // getPassMothed decides whether the password transformation method masks the text; the
        // input type already requests a password variation.
        if (this.accInfo.getPassMothed()) {
            etPass.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        if (this.accInfo.getTPProdID().equals("SKIS") && this.accInfo.isPwKeyLimit()) {
            etPass.setKeyListener(DialogUtil.passwordKeyListener());
        }
        // Width depends on screen width: above 320 gives 240, below 320 gives 120, and exactly 320
        // keeps 160.
        int editTextWidth = 160;
        if (DisplayUtil.getScreenWidth(this.activity) > 320.0f) {
            editTextWidth = 240;
        } else if (DisplayUtil.getScreenWidth(this.activity) < 320.0f) {
            editTextWidth = 120;
        }
        layouParam = new LinearLayout.LayoutParams(editTextWidth, -2);
        layouParam.leftMargin = 8;
        layouParam.rightMargin = 8;
        linearLayout.addView(etPass, layouParam);
        DialogUtility.multipleBrokerCustomViewTwoBtnDialog(this.activity, "申請憑證", linearLayout, ACCInfo.getMessage("CANCEL"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, ACCInfo.getMessage("OK"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String password = etPass.getText().toString().trim();
                // Checks in order: empty, SKIS length of 6 to 10, then the configured CA limit
                // with blank text for zero bounds. The first failure shows its message.
                if (password.length() == 0) {
                    CaDetailFragment.this.showMessage(ACCInfo.getMessage("CA_DL_PWD_W"));
                } else if (CaDetailFragment.this.accInfo.getTPProdID().equals("SKIS") && (password.length() < 6 || password.length() > 10)) {
                    CaDetailFragment.this.showMessage(ACCInfo.getMessage("CA_DL_PWD_LIMIT"));
                } else if (CaDetailFragment.this.accInfo.getCA_PW_LIMIT() && (password.length() < CaDetailFragment.this.accInfo.getCaPwLimitMin() || password.length() > CaDetailFragment.this.accInfo.getCA_PW_LIMIT_MAX())) {
                    String min = CaDetailFragment.this.accInfo.getCaPwLimitMin() == 0 ? "" : String.valueOf(CaDetailFragment.this.accInfo.getCaPwLimitMin());
                    String max = CaDetailFragment.this.accInfo.getCA_PW_LIMIT_MAX() == 0 ? "" : String.valueOf(CaDetailFragment.this.accInfo.getCA_PW_LIMIT_MAX());
                    CaDetailFragment.this.showMessage(CaDetailFragment.this.accInfo.formatMessage("CA_DL_PWD_LIMIT2", min, max));
                } else {
                    // The password is kept on the current user before the password telegram is
                    // sent. The reply returns through callback with this fragment as receiver.
                    UserGroup.getInstance().getCurrentUser().setCaMp(password);
                    CaDetailFragment.this.libAdapter.caManager.sendCertificateRequest(CaDetailFragment.this, TelegramBuilder.buildPasswordTelegram(UserGroup.getInstance().getCurrentUser(), CommonInfo.getSN(), "G:" + CaDetailFragment.this.brokerCode, PhoneInfo.imei, CommonInfo.margin));
                }
            }
        }, true).show();
    }

    private void updateBirthdayText() {
        // selectedMonth is zero-based, so one is added; month and day are zero-padded to two
        // digits. Example: month index 6 and day 1 give the year followed by "07" and "01".
        String date = String.valueOf(selectedYear) + (selectedMonth + 1 < 10 ? ("0" + (selectedMonth + 1)) : selectedMonth + 1) + (selectedDay < 10 ? ("0" + selectedDay) : selectedDay);
        birthdayEdit.setText(date);
    }

    private void fillAccountDetails() {
        if (this.userInfo.getSUDIs() == null || this.userInfo.getSUDIs().size() < 1) {
            this.detailSoBuffer.append("無相關資料");
            this.rootView.findViewById(R.id.Layout_Personal_SO).setVisibility(View.GONE);
        } else {
            this.rootView.findViewById(R.id.TV_O_DETAIL).setVisibility(View.GONE);
            List<UserDetailInfo> list = this.userInfo.getSUDIs();
            LinearLayout linearLayout = this.rootView.findViewById(R.id.stock_account_detail);
            for (UserDetailInfo udi : list) {
                // Only stock rows can carry the VIP suffix; the other groups pass false.
                linearLayout.addView(createAccountRow(udi, this.accInfo.isVIPConnectEnabled()));
            }
            View soHideView = this.rootView.findViewById(R.id.SO_hiden_text);
            // The hide hint is shown under the same rule that adds the row checkboxes, so it
            // appears only when hiding is possible.
            if (this.accInfo.getIsTW_GENKEY_ACCOUNT_HIDE() || (!this.accInfo.isTwcaGenkey() && !this.accInfo.isAcSequence())) {
                if (soHideView != null) {
                    soHideView.setVisibility(View.VISIBLE);
                }
            } else if (soHideView != null) {
                soHideView.setVisibility(View.GONE);
            }
        }
        if (this.userInfo.getFUDIs() == null || this.userInfo.getFUDIs().size() < 1) {
            this.detailFoBuffer.append("無相關資料");
            this.rootView.findViewById(R.id.Layout_Personal_FO).setVisibility(View.GONE);
        } else {
            this.rootView.findViewById(R.id.TV_FO_DETAIL).setVisibility(View.GONE);
            List<UserDetailInfo> list = this.userInfo.getFUDIs();
            LinearLayout linearLayout = this.rootView.findViewById(R.id.fo_account_detail);
            for (UserDetailInfo udi : list) {
                linearLayout.addView(createAccountRow(udi, false));
            }
            View foHideView = this.rootView.findViewById(R.id.FO_hiden_text);
            if (this.accInfo.getIsTW_GENKEY_ACCOUNT_HIDE() || (!this.accInfo.isTwcaGenkey() && !this.accInfo.isAcSequence())) {
                if (foHideView != null) {
                    foHideView.setVisibility(View.VISIBLE);
                }
            } else if (foHideView != null) {
                foHideView.setVisibility(View.GONE);
            }
        }
        if (this.userInfo.getGUDIs() == null || this.userInfo.getGUDIs().size() < 1) {
            this.detailGoBuffer.append("無相關資料");
            this.rootView.findViewById(R.id.Layout_Personal_GO).setVisibility(View.GONE);
        } else {
            this.rootView.findViewById(R.id.TV_GO_DETAIL).setVisibility(View.GONE);
            List<UserDetailInfo> list = this.userInfo.getGUDIs();
            LinearLayout linearLayout = this.rootView.findViewById(R.id.go_account_detail);
            for (UserDetailInfo udi : list) {
                linearLayout.addView(createAccountRow(udi, false));
            }
            View goHideView = this.rootView.findViewById(R.id.GO_hiden_text);
            if (this.accInfo.getIsTW_GENKEY_ACCOUNT_HIDE() || (!this.accInfo.isTwcaGenkey() && !this.accInfo.isAcSequence())) {
                if (goHideView != null) {
                    goHideView.setVisibility(View.VISIBLE);
                }
            } else if (goHideView != null) {
                goHideView.setVisibility(View.GONE);
            }
        }
        if (this.userInfo.getEUDIs() == null || this.userInfo.getEUDIs().size() < 1) {
            this.detailEoBuffer.append("無相關資料");
            this.rootView.findViewById(R.id.Layout_Personal_EO).setVisibility(View.GONE);
        } else {
            this.rootView.findViewById(R.id.TV_EO_DETAIL).setVisibility(View.GONE);
            List<UserDetailInfo> list = this.userInfo.getEUDIs();
            LinearLayout linearLayout = this.rootView.findViewById(R.id.eo_account_detail);
            for (UserDetailInfo udi : list) {
                linearLayout.addView(createAccountRow(udi, false));
            }
            View eoHideView = this.rootView.findViewById(R.id.EO_hiden_text);
            if (this.accInfo.getIsTW_GENKEY_ACCOUNT_HIDE() || (!this.accInfo.isTwcaGenkey() && !this.accInfo.isAcSequence())) {
                if (eoHideView != null) {
                    eoHideView.setVisibility(View.VISIBLE);
                }
            } else if (eoHideView != null) {
                eoHideView.setVisibility(View.GONE);
            }
        }
        if (this.userInfo.getIUDIs() == null || this.userInfo.getIUDIs().size() < 1) {
            this.detailIoBuffer.append("無相關資料");
            this.rootView.findViewById(R.id.Layout_Personal_IO).setVisibility(View.GONE);
        } else {
            this.rootView.findViewById(R.id.TV_IO_DETAIL).setVisibility(View.GONE);
            List<UserDetailInfo> list = this.userInfo.getIUDIs();
            LinearLayout linearLayout = this.rootView.findViewById(R.id.io_account_detail);
            for (UserDetailInfo udi : list) {
                linearLayout.addView(createAccountRow(udi, false));
            }
        }
        // The type 7 section is made visible only when such accounts exist. Its hint uses the
        // negated form of the same hide rule.
        List<UserDetailInfo> toUDIs = this.userInfo.getUDIsByType(7);

        if (!toUDIs.isEmpty()) {

            this.rootView.findViewById(R.id.Layout_Personal_TO).setVisibility(View.VISIBLE);
            this.rootView.findViewById(R.id.TV_TO_DETAIL).setVisibility(View.GONE);

            LinearLayout toList = rootView.findViewById(R.id.to_account_detail);
            for (UserDetailInfo toUdi : toUDIs) {

                toList.addView(createAccountRow(toUdi, false));
            }

            View toHideView = this.rootView.findViewById(R.id.TO_hiden_text);

            if (!accInfo.getIsTW_GENKEY_ACCOUNT_HIDE() && (accInfo.isTwcaGenkey() || accInfo.isAcSequence())) {
                if (toHideView != null) {
                    toHideView.setVisibility(View.GONE);
                }
            } else {
                if (toHideView != null) {
                    toHideView.setVisibility(View.VISIBLE);
                }
            }
        }

        // TCS hides the GO and EO sections, and product type 100005 also hides IO. These run last,
        // so they override the visibility set above.
        if (this.brokerCode.equals("TCS")) {
            ((LinearLayout) this.rootView.findViewById(R.id.Layout_Personal_GO)).setVisibility(View.GONE);
            ((LinearLayout) this.rootView.findViewById(R.id.Layout_Personal_EO)).setVisibility(View.GONE);
        } else if (CommonInfo.productType == 100005) {
            this.rootView.findViewById(R.id.Layout_Personal_GO).setVisibility(View.GONE);
            this.rootView.findViewById(R.id.Layout_Personal_EO).setVisibility(View.GONE);
            this.rootView.findViewById(R.id.Layout_Personal_IO).setVisibility(View.GONE);
        }
    }

    protected boolean changeCaPassword(UserInfo user, String oldPw, String newPw) {
        // Loads the library, changes the PIN on the stored certificate data, then reloads the new
        // key set with the new password before saving it. Any nonzero library result or any
        // exception returns false and saves nothing.
        try {
            twcalib test_lib = new twcalib();
            if (test_lib.Load(this.activity) == 0) {
                // Stored certificate data is decoded to a string and turned back into bytes before
                // the library receives it.
                if (test_lib.ChangePIN(CacheUtil.toBytes(CacheUtil.decodeBytes(CertificateUtil.getCertData(this.activity, this.brokerCode, user.getAccountId()))), oldPw, newPw) == 0) {
                    String key = test_lib.getKeySet();
                    if (test_lib.LoadRSAKey(key, newPw) == 0) {
                        CertificateUtil.saveCertKey(this.activity, this.brokerCode, user.getAccountId(), key.getBytes("UTF-8"), newPw);
                        // Clears the user's cached CA password, so a later step has to read or ask
                        // for the new one.
                        user.setCaMp("");
                        return true;
                    }
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    protected CertificateInfo buildRequestInfo() {
        CertificateInfo info = new CertificateInfo();
        info.brokerId = this.brokerCode;
        info.uniqueId = this.accInfo.getTPUniqueID();
        // Serial is "G:" + product ID + short SN, the same pattern the login and check telegrams
        // use.
        info.sn = "G:" + this.accInfo.getTPProdID() + CommonInfo.getSimpleSN();
        info.timeMargin = CommonInfo.margin;
        info.phoneModel = PhoneInfo.model;
        info.phoneImei = PhoneInfo.imei;
        return info;
    }

    protected String formatDateTime(String raw) {
        // Only 14-character values are reformatted; anything else is returned unchanged. Example:
        // "12345678901234" becomes "1234/56/78 90:12:34".
        if (raw.length() != 14) {
            return raw;
        }
        return raw.substring(0, 4) + "/" + raw.substring(4, 6) + "/" + raw.substring(6, 8) + " " + raw.substring(8, 10) + ":" + raw.substring(10, 12) + ":" + raw.substring(12);
    }

    protected boolean hasGenkeyCert() {
        if (CertificateUtil.hasCert(this.activity, this.brokerCode, this.userInfo.getAccountId())) {
            return true;
        }
        return false;
    }

    protected void handleCaTelegram(TPTelegramData telegram) {
        // Maps a status telegram onto the buttons. Each branch tests CACODE, FS_state and CHT_CODE
        // side by side, so a reply from any certificate path reaches the matching state.
        // setButtonStates arguments go by position to open, order, update and delete.
        boolean hasCertificate = CertificateUtil.hasCert(this.activity, this.brokerCode, this.userInfo.getAccountId());
        // FS state -1 enables only the download button.
        if (telegram.FS_state.equals("-1")) {
            applyButtonStates(false, false, false, false, false, true);
        } else if (telegram.CACODE.equals("100") || telegram.FS_state.equals("0") || telegram.FS_state.equals("6") || telegram.FS_state.equals("8") || telegram.CHT_CODE.equals("100")) {
            setButtonStates(false, true, false, false);
            if (hasGenkeyCert() && this.caStateText != null) {
                this.caStateText.setText("憑證已註銷");
            }
            if (CertificateUtil.isCertExpired(this.activity, this.brokerCode, this.userInfo.getAccountId()) && this.caStateText != null) {
                this.caStateText.setText("憑證已到期");
            }
            if (telegram.FS_state.equals("6")) {
                this.pkcsCertManager.pendingApply = true;
            } else if (telegram.FS_state.equals("8")) {
                this.pkcsCertManager.pendingRenew = true;
            }
            if (telegram.FS_state.equals("0") || telegram.FS_state.equals("6") || telegram.FS_state.equals("8")) {
                this.pkcsCertManager.certInfo.caNumber = telegram.FS_CACN;
                this.pkcsCertManager.revokeState = telegram.FS_REVOKE;
            }
        } else if (telegram.CACODE.equals("101") || telegram.FS_state.equals("2") || telegram.CHT_CODE.equals("101")) {
            applyButtonStates(false, false, false, true, true, false);
        } else if (telegram.CACODE.equals("102") || telegram.FS_state.equals("1") || telegram.FS_state.equals("7") || telegram.FS_state.equals("9") || telegram.CHT_CODE.equals("102")) {
            if (this.brokerCode.equals("CHS") && !TextUtils.isEmpty(telegram.FS_CACN)) {
                // CHS with a certificate number also copies the date and number onto the PKCS
                // manager before the buttons are set.
                this.pkcsCertManager.caDate = telegram.FS_CADATE;
                this.pkcsCertManager.caNumber = telegram.FS_CACN;
                if (hasCertificate) {
                    String deviceHash = DialogUtil.padStart(CertificateUtil.getCertNo(this.activity, this.brokerCode, this.userInfo.getAccountId()), '0').toUpperCase();
                    String profileHash = DialogUtil.padStart(this.userInfo.getCaCode(), '0').toUpperCase();
                    if (profileHash.equals(deviceHash) || profileHash.equals("")) {
                        applyButtonStates(false, false, true, true, true, false);
                    } else {
                        setButtonStates(false, false, true, true);
                    }
                } else {
                    setButtonStates(false, false, true, false);
                }
            } else if (hasCertificate) {
                String deviceHash = DialogUtil.padStart(CertificateUtil.getCertNo(this.activity, this.brokerCode, this.userInfo.getAccountId()), '0').toUpperCase();
                String profileHash = DialogUtil.padStart(this.userInfo.getCaCode(), '0').toUpperCase();
                if (profileHash.equals(deviceHash) || profileHash.equals("")) {
                    applyButtonStates(false, false, true, true, true, false);
                } else {
                    setButtonStates(false, false, false, true);
                }
            } else {
                setButtonStates(false, false, false, false);
            }
            // FS states 7 and 9 flag a pending apply or renew.
            if (telegram.FS_state.equals("7")) {
                this.pkcsCertManager.pendingApply = true;
            } else if (telegram.FS_state.equals("9")) {
                this.pkcsCertManager.pendingRenew = true;
            }
        } else if (!telegram.CACODE.equals("104") && !telegram.FS_state.equals("3") && !telegram.CHT_CODE.equals("103")) {
            if (telegram.CACODE.equals("105") || telegram.FS_state.equals("5") || telegram.CHT_CODE.equals("104")) {
                if (hasCertificate) {
                    setButtonStates(true, false, false, true);
                } else {
                    setButtonStates(true, false, false, false);
                }
            } else if (hasCertificate) {
                setButtonStates(false, false, false, true);
            } else {
                setButtonStates(false, false, false, false);
            }
        }
        // SHOWMSG is shown every time. Otherwise the CHT or the FS message is shown once per
        // fragment, and the CHT one takes priority.
        if (!TextUtils.isEmpty(telegram.SHOWMSG)) {
            showMessage(telegram.SHOWMSG);
        } else if (this.firstMessage && !TextUtils.isEmpty(telegram.CHT_CA_MSG)) {
            showMessage(telegram.CHT_CA_MSG);
            this.firstMessage = false;
        } else if (this.firstMessage && !TextUtils.isEmpty(telegram.FS_MESSAGE)) {
            showMessage(telegram.FS_MESSAGE);
            this.firstMessage = false;
        }
        // The PKCS pass type changes only when the telegram carries one and the manager exists.
        if (!TextUtils.isEmpty(telegram.FS_PASSTYPE) && this.pkcsCertManager != null) {
            this.pkcsCertManager.passType = telegram.FS_PASSTYPE;
        }
        String caProvider = CertificateUtil.getCaProvider(this.activity, this.brokerCode, this.userInfo.getAccountId());
        // A CHT simple status replaces the state text except under CHT code 100. With no CHT
        // status and a CHCA provider stored on the device, the text is cleared.
        if (!TextUtils.isEmpty(telegram.CHT_SIMPLE_STATUS)) {
            if (!telegram.CHT_CODE.equals("100")) {
                this.caStateText.setText(telegram.CHT_SIMPLE_STATUS);
            }
        } else if (!TextUtils.isEmpty(caProvider) && caProvider.equals("CHCA")) {
            this.caStateText.setText("");
        }
        if (telegram.CACODE.equals("100") || telegram.CACODE.equals("101") || telegram.CACODE.equals("102")) {
            // caMsg keeps its previous value for any other code.
            this.caMsg = telegram.CAMSG;
        }
        if (this.pkcsCertManager != null) {
            // The raw FS state is copied so later manager actions see the latest server state; CHS
            // also takes the certificate number when the state is "0".
            this.pkcsCertManager.fsState = telegram.FS_state;
            if (this.accInfo.getTPProdID().equals("CHS") && "0".equals(this.pkcsCertManager.fsState)) {
                this.pkcsCertManager.caNumber = telegram.FS_CACN;
            }
        }
    }

    /**
     * Shorthand that leaves upload and download disabled.
     */
    protected void setButtonStates(boolean cadel, boolean cacheck, boolean caorder, boolean caupdate) {
        applyButtonStates(cadel, cacheck, caorder, caupdate, false, false);
    }

    /**
     * Arguments map by position to caOpenButton, caOrderButton, caUpdateButton, caDeleteButton,
     * caUploadButton and caDownloadButton. For CHS the enabling is posted 100 ms later on the main
     * looper, while the status text is set at once. The text follows the first true of the first
     * three flags: open, apply, or renew (MLS uses its update wording).
     */
    protected void applyButtonStates(final boolean cadel, final boolean cacheck, final boolean caorder, final boolean caupdate, final boolean cancel, final boolean disable) {
        if ("CHS".equals(this.brokerCode)) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    CaDetailFragment.this.caOpenButton.setEnabled(cadel);
                    CaDetailFragment.this.caOrderButton.setEnabled(cacheck);
                    CaDetailFragment.this.caUpdateButton.setEnabled(caorder);
                    CaDetailFragment.this.caDeleteButton.setEnabled(caupdate);
                    CaDetailFragment.this.caUploadButton.setEnabled(cancel);
                    CaDetailFragment.this.caDownloadButton.setEnabled(disable);
                }
            }, 100);
        } else {
            this.caOpenButton.setEnabled(cadel);
            this.caOrderButton.setEnabled(cacheck);
            this.caUpdateButton.setEnabled(caorder);
            this.caDeleteButton.setEnabled(caupdate);
            this.caUploadButton.setEnabled(cancel);
            this.caDownloadButton.setEnabled(disable);
        }
        if (cadel) {
            if (this.caStateText != null) {
                this.caStateText.setText("可開通憑證");
            }
        } else if (cacheck) {
            if (this.caStateText != null) {
                this.caStateText.setText("可申請憑證");
            }
        } else if (caorder && this.caStateText != null) {
            if (this.brokerCode.equals("MLS")) {
                this.caStateText.setText("可更新憑證");
            } else {
                this.caStateText.setText("可展期憑證");
            }
        }
    }

    /**
     * Does nothing here. Messages 4 and 5 and the SKIS get-certificate branch call it.
     */
    protected void onCaRequestNeeded() {
    }

    /**
     * Open hooks feed the CHT client in startCaFlow; a null result installs the no-op callbacks.
     */
    protected ICAOrder.OrderCallback getOpenCallback() {
        return null;
    }

    protected ICAOrder.WindowCallback getOpenStatusCallback() {
        return null;
    }

    /**
     * Apply hooks feed the PKCS manager in startCaFlow; a null result installs the second pair of
     * no-op callbacks.
     */
    protected ICAOrder.OrderCallback getApplyCallback() {
        return null;
    }

    protected ICAOrder.WindowCallback getApplyStatusCallback() {
        return null;
    }

    /**
     * Order hooks feed TWCA apply and renew orders; a null result installs RefreshOrderCallback
     * and a no-op window callback.
     */
    protected ICAOrder.OrderCallback getOrderCallback() {
        return null;
    }

    protected ICAOrder.WindowCallback getOrderStatusCallback() {
        return null;
    }

    @Override
    public void callback(Object data) {
        // Receives replies to requests sent through caManager with this fragment as receiver. A
        // nonzero gatewayCode or peterCode is a transport failure: delete stays enabled only when
        // a cert exists, the progress dialog closes, and any message is shown.
        final TPTelegramData telegram = (TPTelegramData) data;
        if (telegram.gatewayCode != 0 || telegram.peterCode != 0) {
            if (CertificateUtil.hasCert(this.activity, this.brokerCode, this.userInfo.getAccountId())) {
                setButtonStates(false, false, false, true);
            } else {
                setButtonStates(false, false, false, false);
            }
            this.function.dismissProgressDialog();
            if (TextUtils.isEmpty(telegram.message)) {
                return;
            }
            showMessage(telegram.message);
            return;
        }
        this.function.dismissProgressDialog();
        // For W9904, a check code that differs from the stored server check code clears the stored
        // code and posts message 6, and the telegram goes no further. If either value is empty,
        // this test is skipped.
        if (telegram.funcID.equals("W9904") && !TextUtils.isEmpty(telegram.checkCode) && !TextUtils.isEmpty(this.accInfo.ServerCHKCODE) && !telegram.checkCode.equals(this.accInfo.ServerCHKCODE)) {
            this.accInfo.ServerCHKCODE = "";
            this.msgHandler.sendEmptyMessage(6);
            return;
        }
        // CACODE takes precedence over FS_CODE; with both empty the previous caCode is kept.
        if (!TextUtils.isEmpty(telegram.CACODE)) {
            this.caCode = telegram.CACODE;
        } else if (!TextUtils.isEmpty(telegram.FS_CODE)) {
            this.caCode = telegram.FS_CODE;
        }
        // A negative code with a message is shown as an error; e.g. "-1" parses to -1. Otherwise
        // CACHK replies are forwarded as message 2, so handleCaTelegram runs on msgHandler.
        if (!TextUtils.isEmpty(this.caCode) && Integer.parseInt(this.caCode) < 0 && !TextUtils.isEmpty(telegram.CAMSG)) {
            showMessage(telegram.CAMSG);
        } else if (telegram.parse_funcID.contains("CACHK") && !TextUtils.isEmpty(this.caCode)) {
            Message msg = new Message();
            msg.what = 2;
            msg.obj = telegram;
            this.msgHandler.sendMessage(msg);
        }
    }

    protected void showMessage(String message) {
        final String str = message;
        // Runs on the UI thread so telegram callbacks can call it. The argument goes through
        // ACCInfo.getMessage again before display, even when the caller already resolved a key.
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtility.multipleBrokerOneButtonAlertDialog(CaDetailFragment.this.activity, ACCInfo.getMessage("MSG_NOTIFICATION"), ACCInfo.getMessage(str), ACCInfo.getMessage("OK"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, true).show();
            }
        });
    }

    @Override
    public void onCaStatusChanged() {
        // CaHelper listener callback that rebuilds the whole screen.
        refreshView();
    }

    protected void deleteCa(String birthday) {
        // Reads the current user from UserGroup, which onCreate set to this screen's account.
        UserInfo user = UserGroup.getInstance().getCurrentUser();
        // birthday is null when no birthday is required; the birthdayRequired test comes first, so
        // null is not compared. A mismatch shows an error and deletes nothing.
        if (birthdayRequired && !birthday.equals(user.getBirthday())) {
            DialogUtility.multipleBrokerOneButtonAlertDialog(activity, "提示", "資訊錯誤，將不會刪除憑證!", "確  認", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }, true).show();
            return;
        }
        String msg = "憑證刪除失敗!!";
        try {
            // Writes the current time margin under product + "_" + account + "_FTIME", replacing
            // any old entry, before the certificate is deleted; e.g. product X and account A1 give
            // "X_A1_FTIME".
            String token = accInfo.getTPProdID() + "_" + this.userInfo.getAccountId() + "_FTIME";
            if (CacheUtil.getCache(this.activity, token, true) != null) {
                CacheUtil.removeCache(this.activity, token, true);
            }
            CacheUtil.saveBytes(this.activity, token, CacheUtil.encodeBytes(String.valueOf(CommonUtility.getMargin())));
            CertificateUtil.deleteCert(this.activity, this.brokerCode, user.getAccountId());
            user.setCaMp("");
            msg = "憑證已刪除!!";
        } catch (Exception e) {
        }
        // If any step above throws, the failure text remains; the toast and refresh happen in both
        // cases.
        Toast.makeText(this.activity, msg, Toast.LENGTH_LONG).show();
        refreshView();
    }

    @Override
    protected void onNetworkStatusChanged(NetworkStatus status) {
        // When the TP server reports status 0, non-YTS brokers in genkey mode restart the CA flow
        // so the buttons reflect fresh server state.
        if (status.serverName.equals("TP") && status.status == 0 && !brokerCode.equals("YTS") && accInfo.isGenkeyMode) {
            msgHandler.sendEmptyMessage(3);
        }
    }

    public void refreshView() {
        // Rebuilds the certificate text and rebinds the buttons, which disables them all.
        // Genkey-mode brokers other than YTS, HOS and CTY then queue startCaFlow to re-enable them
        // from a new telegram; YTS and HOS reapply their local rules.
        buildCaDetailText();
        DialogUtil.setAccount(this.activity, this.userInfo.getAccountId());
        bindCaViews();
        if (this.accInfo.isGenkeyMode && !this.accInfo.getTPProdID().equals("YTS") && !this.accInfo.getTPProdID().equals("HOS") && !this.accInfo.getTPProdID().equals("CTY")) {
            this.msgHandler.sendEmptyMessage(3);
        }
        if (this.accInfo.getTPProdID().equals("YTS")) {
            updateYtsButtons();
        }
        if (this.accInfo.getTPProdID().equals("HOS")) {
            updateHosButtons();
        }
    }

    protected Boolean isUserChanged() {
        UserInfo firstUser = UserGroup.getInstance().getUser(0);
        // True when a first user exists and is a different user from this screen's; false when the
        // group has no first user.
        return firstUser != null && !firstUser.isSameUser(this.userInfo);
    }

    /**
     * Looks up the buttons again and rebinds the default listeners on every call, replacing any
     * broker-specific listener set earlier. All six buttons then start disabled until a telegram
     * or broker rule enables them.
     */
    protected void bindCaViews() {
        ((TextView) this.rootView.findViewById(R.id.TV_O_DETAIL)).setText(this.detailSoBuffer);
        ((TextView) this.rootView.findViewById(R.id.TV_FO_DETAIL)).setText(this.detailFoBuffer);
        ((TextView) this.rootView.findViewById(R.id.TV_GO_DETAIL)).setText(this.detailGoBuffer);
        ((TextView) this.rootView.findViewById(R.id.TV_EO_DETAIL)).setText(this.detailEoBuffer);
        ((TextView) this.rootView.findViewById(R.id.TV_CA_DETAIL)).setText(this.caDetailBuffer);
        ((TextView) this.rootView.findViewById(R.id.TV_CA_Information)).setText(ACCInfo.getMessage("CA_INFORMATION"));
        ((TextView) this.rootView.findViewById(R.id.tv_caupload_tx)).setText(ACCInfo.getMessage("CA_UPLOAD_EXPLANATION"));
        this.caOrderButton = (Button) this.rootView.findViewById(R.id.TV_CAORDER);
        this.caUpdateButton = (Button) this.rootView.findViewById(R.id.TV_CAUPDATE);
        this.caDeleteButton = (Button) this.rootView.findViewById(R.id.TV_CADEL);
        this.caOpenButton = (Button) this.rootView.findViewById(R.id.TV_CAOPEN);
        this.changePwButton = (Button) this.rootView.findViewById(R.id.TV_CA_CHANGE_PWD);
        this.changePinButton = (Button) this.rootView.findViewById(R.id.button_PWCHANGE);
        this.caUploadButton = (Button) this.rootView.findViewById(R.id.TV_CA_UPLOAD);
        this.caDownloadButton = (Button) this.rootView.findViewById(R.id.TV_CA_DOWNLOAD);
        this.caOrderButton.setOnClickListener(this.genOrderClick);
        this.caUpdateButton.setOnClickListener(this.renewClick);
        this.changePinButton.setOnClickListener(this.changePinClick);
        this.changePwButton.setOnClickListener(this.changePwClick);
        this.caDeleteButton.setOnClickListener(this.deleteCaClick);
        this.caOpenButton.setOnClickListener(this.openCaClick);
        this.caUploadButton.setOnClickListener(this.uploadClick);
        this.caDownloadButton.setOnClickListener(this.downloadClick);
        this.caUploadButton.setText(ACCInfo.getMessage("CA_ORDER_UPLOAD"));
        this.caDownloadButton.setText(ACCInfo.getMessage("CA_ORDER_DOWNLOAD"));
        this.changePinButton.setText(ACCInfo.getMessage("CHANGEPW_BTNMSG"));
        if (this.brokerCode.equals("MLS")) {
            this.caOrderButton.setText("申請憑證");
            this.caUpdateButton.setText("更新憑證");
        }
        if (this.accInfo.isBtnCapwState()) {
            this.rootView.findViewById(R.id.LinearLayout05).setVisibility(View.VISIBLE);
        }
        setButtonStates(false, false, false, false);
        this.accInfo = ACCInfo.getInstance();
        if (this.accInfo.isOpenCa()) {
            ((LinearLayout) this.rootView.findViewById(R.id.Layout_CA_OPEN)).setVisibility(View.VISIBLE);
        } else {
            ((LinearLayout) this.rootView.findViewById(R.id.Layout_CA_OPEN)).setVisibility(View.GONE);
        }
        // Runs after the buttons are looked up, because it changes the PIN button directly.
        updateActionButtons(this.rootView, this.userInfo);
        if (this.accInfo.BTN_CAUPLOAD_STATE) {
            ((LinearLayout) this.rootView.findViewById(R.id.Layout_CA_UPLOAD)).setVisibility(View.VISIBLE);
        }
        if (this.accInfo.BTN_CADOWNLOAD_STATE) {
            ((LinearLayout) this.rootView.findViewById(R.id.Layout_CA_DOWNLOAD)).setVisibility(View.VISIBLE);
        }
        // Without a genkey cert, password change is disabled and the delete section hidden. With
        // one, the state reads expired or blank, and delete stays hidden only when the
        // delete-button state is off in genkey mode.
        if (!hasGenkeyCert()) {
            if (this.changePwButton != null)
                this.changePwButton.setEnabled(false);
            ((LinearLayout) this.rootView.findViewById(R.id.Layout_CA_DEL)).setVisibility(View.GONE);
        } else {
            if (this.caStateText != null) {
                if (CertificateUtil.isCertExpired(this.activity, this.brokerCode, userInfo.getAccountId()))
                    this.caStateText.setText("憑證已過期");
                else
                    this.caStateText.setText("");
            }
            if (!this.accInfo.isBtnCadelState() && this.accInfo.isGenkeyMode) {
                ((LinearLayout) this.rootView.findViewById(R.id.Layout_CA_DEL)).setVisibility(View.GONE);
            } else {
                if (this.caDeleteButton != null) {
                    ((LinearLayout) this.rootView.findViewById(R.id.Layout_CA_DEL)).setVisibility(View.VISIBLE);
                    this.caDeleteButton.setEnabled(true);
                }
                if (this.changePwButton != null)
                    this.changePwButton.setEnabled(true);
            }
        }
        // Outside genkey mode the apply, update and open sections are hidden and the state text is
        // cleared.
        if (!this.accInfo.isGenkeyMode) {
            ((LinearLayout) this.rootView.findViewById(R.id.Layout_CA_APPLY)).setVisibility(View.GONE);
            ((LinearLayout) this.rootView.findViewById(R.id.Layout_CA_UPDATE)).setVisibility(View.GONE);
            ((LinearLayout) this.rootView.findViewById(R.id.Layout_CA_OPEN)).setVisibility(View.GONE);
            this.caStateText.setText("");
        }
        // FO password mode 1 adds a button that sends a change-password request with command
        // 100104 for the first FO account. Its serial uses the app_sn string instead of the short
        // SN.
        if (TPParameters.getInstance().getFoDoPwMode() == 1) {
            final List<UserDetailInfo> fudis = this.userInfo.getFUDIs();
            if (fudis != null && fudis.size() > 0) {
                Button doPswBtn = this.rootView.findViewById(R.id.B_FO_DOPW);
                doPswBtn.setText(ACCInfo.getMessage("FO_DOPW_BTNMSG"));
                doPswBtn.setVisibility(View.VISIBLE);
                doPswBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String[] options = new String[]{CaDetailFragment.this.userInfo.getAccountId(), fudis.get(0).getBid(), fudis.get(0).getAccount()};
                        CaDetailFragment.this.libAdapter.loginHelper.setLoginAccount(options[0]);
                        final TPLoginInfo login = new TPLoginInfo();
                        login.SN = "G:" + CaDetailFragment.this.accInfo.getTPProdID() + CaDetailFragment.this.activity.getString(R.string.app_sn);
                        login.TimeMargin = CommonInfo.margin;
                        login.PhoneModel = PhoneInfo.model;
                        login.PhoneIMEI = PhoneInfo.imei;
                        final ChangePasswordView action = new ChangePasswordView(CaDetailFragment.this.libAdapter.loginHelper, login, CaDetailFragment.this.userInfo, CaDetailFragment.this.libAdapter.caOperator);
                        action.setCommand(100104);
                        action.setDetail(fudis.get(0));
                        action.execute();
                    }
                });
            }
        }
        UserDetailInfo defaultUserDetailInfo = this.userInfo.getFirstUDI();
        // isCAApply "N" on the first account hides the four certificate action buttons and clears
        // the state text.
        if (defaultUserDetailInfo != null && defaultUserDetailInfo.isCAApply != null && defaultUserDetailInfo.isCAApply.equals("N")) {
            if (this.caStateText != null) {
                this.caStateText.setText("");
            }
            this.caOrderButton.setVisibility(View.GONE);
            this.caUpdateButton.setVisibility(View.GONE);
            this.caDeleteButton.setVisibility(View.GONE);
            this.caOpenButton.setVisibility(View.GONE);
        }
    }

    /**
     * Shows a progress dialog, which msgHandler, the telegram callback or a branch that sends
     * nothing dismisses. HOS with a certificate sets its buttons from local data and sends nothing.
     */
    protected void startCaFlow() {
        function.showProgressDialog();
        libAdapter.loginHelper.setUserInfo(this.userInfo);
        this.accInfo = ACCInfo.getInstance();
        // TWCA: HOS with a local cert sets the buttons from local data. Otherwise a login telegram
        // carries the stored cert number, auth code and expiry, and the reply arrives in callback.
        if (ACCInfo.getInstance().getTWCA()) {
            String serialNo = CertificateUtil.getCertNo(activity, brokerCode, userInfo.getAccountId());
            String authCode = CertificateUtil.getCertAuthCode(activity, brokerCode, userInfo.getAccountId());
            String expiry = CertificateUtil.getCertExpiry(activity, brokerCode, userInfo.getAccountId());
            if (accInfo.getTPProdID().equals("HOS") && CertificateUtil.hasCert(activity, brokerCode, userInfo.getAccountId())) {
                caOrderButton.setEnabled(false);
                caUpdateButton.setEnabled(false);
                String item = brokerCode + userInfo.getAccountId() + "_CADATE";
                CacheUtil.getCache(activity, item, true);
                Object value = CacheUtil.getCache(activity, item, true);
                if (value != null) {
                    caUpdateButton.setEnabled(true);
                }
                caDeleteButton.setEnabled(true);
                function.dismissProgressDialog();
            } else {
                libAdapter.caManager.sendCertificateRequest(this, TelegramBuilder.buildLoginTelegram(userInfo.getAccountId(), serialNo, authCode, expiry, "G:" + accInfo.getTPProdID() + CommonInfo.getSimpleSN(), ACCInfo.getInstance().getPhoneIp(), PhoneInfo.imei, CommonInfo.margin, userInfo.getKey()));
            }
        } else if (ACCInfo.getInstance().isChtca()) {
            // CHT: a new client is made on each call, with subclass hooks or no-op callbacks
            // attached.
            caClient = new ChtCaOrder(libAdapter.caManager, userInfo, requestInfo);
            if (getOpenCallback() != null) {
                caClient.setOrderCallback(getOpenCallback());
            } else {
                caClient.setOrderCallback(new NoopOrderCallback());
            }
            if (getOpenStatusCallback() != null) {
                caClient.setWindowCallback(getOpenStatusCallback());
            } else {
                caClient.setWindowCallback(new NoopStatusCallback());
            }
            caClient.setListener(new ChtCaOrder.CaOrderListener() {
                @Override
                public void onCheckStatus(String errorId, String errorCode, String message) {
                    // CHCACHK results only close the progress dialog; other errors are shown with
                    // their ID and code.
                    if (errorId.equals("CHCACHK")) {
                        function.dismissProgressDialog();
                    } else {
                        showMessage(errorId + "(" + errorCode + ")" + message);
                    }
                }

                @Override
                public void onApplySuccess() {
                    refreshView();
                }

                @Override
                public void onRenewSuccess() {
                    refreshView();
                }

                @Override
                public void onFailure(String errorId, String message) {
                    if (errorId.equals("CHCACHK")) {
                        function.dismissProgressDialog();
                    } else {
                        showMessage(message);
                    }
                }

                @Override
                public void onCertStatus(String chtCode, String simpleStatus) {
                    // Status results are wrapped in a telegram carrying only the CHT fields and
                    // posted as message 2, so they go through handleCaTelegram like server
                    // replies.
                    caCode = chtCode;
                    Message message = new Message();
                    TPTelegramData data = new TPTelegramData();
                    data.CHT_CODE = chtCode;
                    data.CHT_SIMPLE_STATUS = simpleStatus;
                    message.what = 2;
                    message.obj = data;
                    msgHandler.sendMessage(message);
                }

                @Override
                public void onRegisterSuccess(String phone) {
                    refreshView();
                }
            });
            // Marks the client as not renewing before the status check is sent.
            caClient.setRenewing(false);
            caClient.sendCaCheck();
        } else {
            // TSS without the new FS CA store skips the manager setup and only sends the check telegram
            if (!accInfo.getTPProdID().equals("TSS") || accInfo.isUseNewFsCaDb()) {
                // CTY without the new store only wires the TSS manager to the order and renew
                // buttons, closes the progress dialog and returns without sending a check
                // telegram.
                if (accInfo.getTPProdID().equals("CTY") && !accInfo.isUseNewFsCaDb()) {
                    tssCertManager = new TssCertManager(libAdapter.caManager, userInfo, requestInfo);
                    tssCertManager.setCallback(caCallback);
                    tssCertManager.setButtons(new Button[]{caOrderButton, caUpdateButton}, new boolean[]{false, false});
                    function.dismissProgressDialog();
                    return;
                }
                pkcsCertManager = new PkcsCertManager(libAdapter.caManager, this, userInfo, requestInfo);
                if (getApplyCallback() != null) {
                    pkcsCertManager.setOrderCallback(getApplyCallback());
                } else {
                    pkcsCertManager.setOrderCallback(new NoopOrderCallbackB());
                }
                if (getApplyStatusCallback() != null) {
                    pkcsCertManager.setWindowCallback(getApplyStatusCallback());
                } else {
                    pkcsCertManager.setWindowCallback(new NoopStatusCallbackB());
                }
                // After its actions finish, the PKCS manager refreshes the screen through this
                // listener.
                pkcsCertManager.setFinishListener(new PkcsCertManager.FinishListener() {
                    @Override
                    public void onFinish() {
                        refreshView();
                    }
                });
            }
            // The check telegram carries the account, cert type, start value, number and expiry
            // gathered by buildCaParams, plus the user's key and the product-based serial.
            CaData caData = buildCaParams();
            libAdapter.caManager.sendCertificateRequest(this, TelegramBuilder.buildCheckTelegram(caData.accountId, userInfo.getKey(), caData.certType, caData.certStart, caData.certNo, caData.certExpiry, "G:" + accInfo.getTPProdID() + CommonInfo.getSimpleSN(), PhoneInfo.imei, CommonInfo.margin));
        }
    }

    private CaData buildCaParams() {
        // Gathers stored certificate fields for this broker and account into a cleared CaData,
        // each from the getter on its line. TSS without the new store replaces the number and
        // start value with its TSS values.
        CaData out = new CaData();
        out.clear();
        out.host = brokerCode;
        out.accountId = userInfo.getAccountId();
        out.certNo = CaUtility.getCaNo(activity, brokerCode, userInfo.getAccountId());
        out.certSubject = CaUtility.getCaOwner(activity, brokerCode, userInfo.getAccountId());
        out.certExpiry = CertificateUtil.getCertExpiry(activity, brokerCode, userInfo.getAccountId());
        out.certStart = CaUtility.getCaIssuer(activity, brokerCode, userInfo.getAccountId());
        out.certStatus = CaUtility.getCaAlias(activity, brokerCode, userInfo.getAccountId());
        out.certType = CaUtility.getCaPhone(activity, brokerCode, userInfo.getAccountId());
        out.certId = CaUtility.getCaEmail(activity, brokerCode, userInfo.getAccountId());
        out.certIssuer = CaUtility.getCaAddress(activity, brokerCode, userInfo.getAccountId());
        out.certOwner = CaUtility.getCaStatus(activity, brokerCode, userInfo.getAccountId());
        out.certAlias = CaUtility.getCaRevoke(activity, brokerCode, userInfo.getAccountId());
        out.certPhone = CertificateUtil.getCaProvider(activity, brokerCode, userInfo.getAccountId());
        out.certRevoke = CaUtility.getCaExpiryNote(activity, brokerCode, userInfo.getAccountId());
        if (accInfo.getTPProdID().equals("TSS") && !accInfo.isUseNewFsCaDb()) {
            out.certNo = TssUtility.getTssCertNo(activity, brokerCode, userInfo.getAccountId());
            out.certStart = TssUtility.getTssCertStart(activity, brokerCode, userInfo.getAccountId());
        }
        return out;
    }

    protected void updateActionButtons(View root, UserInfo user) {
        // With several users in multi-account CAP mode, the PIN button is enabled for a CAP user
        // with no accounts or for the group owner. Otherwise it is enabled unless only personal
        // info is shown and the user has changed, in which case it and its label are hidden. A
        // single user enables it.
        ACCInfo acc = ACCInfo.getInstance();
        if (UserGroup.getInstance().getUserList().size() > 1) {
            if (acc.getMultiAccountManage_CAP()) {
                if (acc.getTPProdID().equals("CAP") && user.getAllUDIs().size() == 0) {
                    this.changePinButton.setEnabled(true);
                } else if (UserGroup.getInstance().isOwner(user)) {
                    this.changePinButton.setEnabled(true);
                } else {
                    this.changePinButton.setEnabled(false);
                }
            } else if (!acc.isOnlyShowPersonalInfo || !isUserChanged().booleanValue()) {
                this.changePinButton.setEnabled(true);
            } else {
                this.changePinButton.setVisibility(View.GONE);
                ((TextView) root.findViewById(R.id.textView1)).setVisibility(View.GONE);
            }
        } else {
            this.changePinButton.setEnabled(true);
        }
        // Change-password modes 0 and 4 hide the button and its label, overriding the result
        // above.
        if (TPParameters.getInstance().getChangePwMode() == 0 || TPParameters.getInstance().getChangePwMode() == 4) {
            this.changePinButton.setVisibility(View.GONE);
            ((TextView) root.findViewById(R.id.textView1)).setVisibility(View.GONE);
        }
    }

    protected void buildCaDetailText() {
        // Writes serial, start-date and expiry lines when a cert exists, otherwise the no-data
        // text. The start date depends on the stored provider: TWCA start date, CHCA via
        // ChtCaOrder.signWithCert, otherwise the stored start date. dateShowMode 1 reformats dates
        // through formatDateTime.
        this.accInfo = ACCInfo.getInstance();
        this.caDetailBuffer.delete(0, this.caDetailBuffer.length());
        if (CertificateUtil.hasCert(this.activity, this.brokerCode, this.userInfo.getAccountId())) {
            this.caDetailBuffer.append("憑證序號：");
            this.caDetailBuffer.append(CertificateUtil.getCertNo(this.activity, this.brokerCode, this.userInfo.getAccountId()));
            UserGroup userGroup = UserGroup.getInstance();
            // For CBS on a user other than the first, the user's CA code is overwritten with the
            // device cert number when it differs from the TSS cert start value.
            if (brokerCode.equals("CBS")) {
                if (!this.userInfo.getAccountId().equals(userGroup.getUser(0).getAccountId())) {
                    if (!this.userInfo.getCaCode().equals(TssUtility.getTssCertStart(this.activity, this.brokerCode, this.userInfo.getAccountId()))) {
                        UserInfo outUserInfo = this.userInfo;
                        outUserInfo.setCaCode(CertificateUtil.getCertNo(this.activity, this.brokerCode, this.userInfo.getAccountId()));
                    }
                }
            }
            this.caDetailBuffer.append("\n");
            this.caDetailBuffer.append("憑證起始日：");
            this.caDetailBuffer.append("\n");
            String provider = CertificateUtil.getCaProvider(this.activity, this.brokerCode, this.userInfo.getAccountId());
            if (!this.accInfo.isGenkeyMode) {
                this.caDetailBuffer.append("無憑證起始日");
            }
            if (provider.equals("TWCA")) {
                this.caDetailBuffer.append(CertificateUtil.getTwcaStartDate(this.activity, this.brokerCode, this.userInfo.getAccountId()));
            } else if (provider.equals("CHCA")) {
                this.caDetailBuffer.append(ChtCaOrder.signWithCert(this.activity, this.brokerCode, this.userInfo.getAccountId()));
            } else {
                String date = CertificateUtil.getCertStartDate(this.activity, this.brokerCode, this.userInfo.getAccountId());
                if (this.accInfo.dateShowMode == 1) {
                    date = formatDateTime(date);
                }
                this.caDetailBuffer.append(date);
            }
            this.caDetailBuffer.append("\n");
            this.caDetailBuffer.append("憑證到期日：");
            this.caDetailBuffer.append("\n");
            String date2 = CertificateUtil.getCertExpiry(this.activity, this.brokerCode, this.userInfo.getAccountId());
            if (this.accInfo.dateShowMode == 1) {
                date2 = formatDateTime(date2);
            }
            this.caDetailBuffer.append(date2);
        } else {
            this.caDetailBuffer.append("無相關資料");
        }
    }

    /**
     * No-op window callback that the CHT client receives when getOpenStatusCallback returns null.
     */
    private class NoopStatusCallback implements ICAOrder.WindowCallback {
        @Override
        public boolean onStatusChange(ICAOrder.Status status, Object param, Bundle extra) {
            return false;
        }
    }

    /**
     * No-op order callback that the CHT client receives when getOpenCallback returns null; every
     * event returns false.
     */
    private class NoopOrderCallback implements ICAOrder.OrderCallback {
        @Override
        public boolean onOrderStart(ICAOrder.Status status) {
            return false;
        }

        @Override
        public boolean onOrderData(TPTelegramData data, ICAOrder order) {
            return false;
        }

        @Override
        public boolean onOrderStop(ICAOrder.Status status) {
            return false;
        }

        @Override
        public void onOrderDone() {
        }

        @Override
        public boolean onOrderError(ICAOrder.Status status, String error) {
            return false;
        }
    }

    /**
     * No-op window callback for the PKCS manager when getApplyStatusCallback returns null.
     */
    private class NoopStatusCallbackB implements ICAOrder.WindowCallback {
        @Override
        public boolean onStatusChange(ICAOrder.Status status, Object param, Bundle extra) {
            return false;
        }
    }

    /**
     * No-op order callback for the PKCS manager when getApplyCallback returns null.
     */
    private class NoopOrderCallbackB implements ICAOrder.OrderCallback {
        @Override
        public boolean onOrderStart(ICAOrder.Status status) {
            return false;
        }

        @Override
        public boolean onOrderData(TPTelegramData data, ICAOrder order) {
            return false;
        }

        @Override
        public boolean onOrderStop(ICAOrder.Status status) {
            return false;
        }

        @Override
        public void onOrderDone() {
        }

        @Override
        public boolean onOrderError(ICAOrder.Status status, String error) {
            return false;
        }
    }

    /**
     * No-op window callback for TWCA apply and renew orders when getOrderStatusCallback returns
     * null.
     */
    private class NoopStatusCallbackC implements ICAOrder.WindowCallback {
        @Override
        public boolean onStatusChange(ICAOrder.Status status, Object param, Bundle extra) {
            return false;
        }
    }

    /**
     * Default TWCA order callback. Only completion has an effect, refreshing the screen; every
     * other event returns false.
     */
    private class RefreshOrderCallback implements ICAOrder.OrderCallback {
        @Override
        public void onOrderDone() {
            CaDetailFragment.this.refreshView();
        }

        @Override
        public boolean onOrderStart(ICAOrder.Status status) {
            return false;
        }

        @Override
        public boolean onOrderData(TPTelegramData data, ICAOrder order) {
            return false;
        }

        @Override
        public boolean onOrderStop(ICAOrder.Status status) {
            return false;
        }

        @Override
        public boolean onOrderError(ICAOrder.Status status, String error) {
            return false;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Listens for "OTP" results on the activity's fragment manager, scoped to this view's
        // lifecycle. An action of refreshView rebuilds the screen.
        requireActivity().getSupportFragmentManager().setFragmentResultListener("OTP", getViewLifecycleOwner(), new FragmentResultListener() {
            @Override
            public void onFragmentResult(String s, Bundle b) {
                if (s.equals("OTP") && b.containsKey("action") && b.getString("action").equals("refreshView")) {
                    CaDetailFragment.this.refreshView();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.function.dismissProgressDialog();
        // CBS saves every user except the first; e.g. three users save entries 1 and 2. A single
        // user saves nothing.
        if (this.brokerCode.equals("CBS")) {
            List<UserInfo> userList = UserGroup.getInstance().getUserList();
            if (userList.size() > 1) {
                UserInfo[] savedUsers = new UserInfo[(userList.size() - 1)];
                for (int i = 0; i < savedUsers.length; i++) {
                    savedUsers[i] = userList.get(i + 1);
                }
                DialogUtil.saveUserInfos(this.activity, this.brokerCode, this.accInfo.getTPUniqueID(), savedUsers);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is the Android back key. It is passed to the activity's back handling and
        // reported as consumed.
        if (keyCode != 4) {
            return super.onKeyDown(keyCode, event);
        }
        this.activity.onBackPressed();
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the serializable "user" key is written; onCreate falls back to it after trying the
        // parcelable key.
        outState.putSerializable("user", this.userInfo);
    }
}
