package com.drateto.trade.mtkorder;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import app.ui.ids.LayoutIds;
import app.ui.ids.ViewIds;
import app.calnodex.NetworkManager;
import com.drateto.finance.sqlite.FinanceDatabase;
import com.drateto.finance.sqlite.DratetoDatabase;
import com.drateto.finance.sqlite.SQLiteHelperFactory;
import com.drateto.finance.sqlite.util.AesCipher;
import com.drateto.finance.sqlite.util.PreferenceStore;
import com.drateto.kotlin.login.LoginFlowViewModel;
import com.drateto.securities.certificate.CaData;
import com.drateto.securities.object.ACCInfo;
import com.drateto.securities.object.FingerTouchHelper;
import com.drateto.securities.object.TelegramBuilder;
import com.drateto.securities.object.UserDetailInfo;
import com.drateto.securities.object.UserGroup;
import com.drateto.securities.phone.login.ITPLoginHelper;
import com.drateto.securities.phone.login.ITPNotification;
import com.drateto.securities.phone.login.LoginSender;
import com.drateto.securities.phone.login.TPLoginCallbackData;
import com.drateto.securities.phone.login.TPLoginInfo;
import com.drateto.securities.tpparser.TPTelegramData;
import com.drateto.securities.utility.CaUtility;
import com.drateto.trade.account.AccountBaseFragment2;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.PhoneInfo;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.object.SharePreferenceKey;
import com.drateto.variable.object.Response_101;
import com.drateto.variable.object.trade.TradeImpl;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.ToastUtil;
import com.drateto.widget.SwitchButton;
import com.drateto.widget.draw.DialogBuilder;
import java.util.HashMap;
import java.util.List;

public class MTK_BrokerLoginFrame extends AccountBaseFragment2 implements ITPNotification {
    protected ITPLoginHelper itlHelper;
    protected TPLoginInfo tpLogininfo;
    protected FingerTouchHelper fingerTouchHelper;
    protected ACCInfo accInfo;
    private String userKeyInACC;
    private Boolean isShowIDPwd;
    protected String userKeyInUID;
    private String userKeyInBID = "";
    /**
     * Static, so the broker ID is shared by all instances and persists between them.
     */
    public static String brokerPid = "";
    public static String brokerCode = "";
    private String esunIDLoginBID = "";
    private String esunIDLoginAC = "";
    private String esunIDLoginCompanyName = "";
    private View layout = null;
    private TextView companySearch;
    private EditText etLoginIdInput, etLoginPwdInput;
    private PreferenceStore sharePreferenceManager;
    private Boolean userCheckId;
    private static int loginStep;
    private boolean mShowAnnouncement = true;
    private PopupWindow popupWindow;
    private boolean isAccountLogin;
    private int columnHeight;
    private int textSize;
    private String[] showBranch;

    private LoginFlowViewModel mViewModel;

    private Handler handler;
    protected Handler messageHandler;

    private void initLoginViews2() {
        // isShowIDPwd is a Boolean and is unboxed here, so it must be set before this method runs.
        if (isShowIDPwd) {
            etLoginPwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            etLoginPwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        // Only the PSC broker uses this password hint.
        if (!TextUtils.isEmpty(brokerPid) && brokerPid.equals("PSC")) {
            etLoginPwdInput.setHint("請輸入網路密碼");
        }
        SwitchButton swb = ((SwitchButton) layout.findViewById(ViewIds.remember_id_switch_button));
        swb.setOnCheckedChangeListener(new SwitchButton.CheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                userCheckId = isChecked;
                sharePreferenceManager.putBoolean(SharePreferenceKey.MULTIPLE_REMEMBER_ID, isChecked);
            }
        });
        userCheckId = sharePreferenceManager.getBoolean(SharePreferenceKey.MULTIPLE_REMEMBER_ID, true);
        if (userCheckId) {
            swb.switchToOn();
        } else {
            swb.switchToOff();
        }

        SwitchButton swb1 = ((SwitchButton) layout.findViewById(ViewIds.show_passw_switch_button));
        swb1.setOnCheckedChangeListener(new SwitchButton.CheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                isShowIDPwd = isChecked;
                if (isShowIDPwd) {
                    etLoginPwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    etLoginPwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                // Changing the input type can move the cursor, so it is put back at the end of the
                // typed text.
                etLoginPwdInput.setSelection(etLoginPwdInput.getText().toString().length());
            }
        });

        // This must stay after userCheckId is read. initEsunLogin unboxes that Boolean, and a null
        // value would throw.
        if(!TextUtils.isEmpty(brokerPid) && brokerPid.equals("ESUN")) {
            initEsunLogin();
        } else {
            layout.findViewById(ViewIds.nouse1).setVisibility(View.GONE);
            layout.findViewById(ViewIds.esun_id_login_layout).setVisibility(View.GONE);
            layout.findViewById(ViewIds.company_search).setVisibility(View.GONE);
            // Non-ESUN layouts hide the broker row and give the titles weight 1.5. ESUN uses 2.
            // Both titles share one LayoutParams object.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            layoutParams.weight = 1.5f;
            layout.findViewById(ViewIds.login_id_title).setLayoutParams(layoutParams);
            layout.findViewById(ViewIds.login_passw_title).setLayoutParams(layoutParams);
        }
    }


    private void initEsunLogin() {
        layout.findViewById(ViewIds.esun_id_login_layout).setVisibility(View.VISIBLE);
        layout.findViewById(ViewIds.esun_id_login_layout).getLayoutParams().height = columnHeight;
        ((TextView) layout.findViewById(ViewIds.esun_company_title)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        ((TextView) layout.findViewById(ViewIds.esun_company_data)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        layout.findViewById(ViewIds.esun_company_data).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBrokerPopup(layout.findViewById(ViewIds.esun_company_data));
            }
        });

        // The saved broker is shown only when a broker ID and a UID exist and remember-ID is on.
        // Otherwise the cached ESUN broker, account, name and branch list are cleared so a stale
        // selection cannot carry over.
        if (!TextUtils.isEmpty(esunIDLoginBID) && !TextUtils.isEmpty(userKeyInUID) && userCheckId) {
            ((TextView) layout.findViewById(ViewIds.esun_company_data)).setText(esunIDLoginBID + " " + esunIDLoginCompanyName);
            ((TextView) layout.findViewById(ViewIds.esun_company_data)).setTextColor(0xffe1e1e1);
        } else {
            ((TextView) layout.findViewById(ViewIds.esun_company_data)).setText("*請先按查詢");
            ((TextView) layout.findViewById(ViewIds.esun_company_data)).setTextColor(0xffea6000);

            showBranch = null;
            esunIDLoginBID = "";
            esunIDLoginAC = "";
            esunIDLoginCompanyName = "";
        }

        companySearch = (TextView) layout.findViewById(ViewIds.company_search);
        companySearch.setVisibility(View.VISIBLE);
        companySearch.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // The search button starts out disabled and not clickable.
        companySearch.setClickable(false);
        companySearch.setEnabled(false);

        companySearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkEnforceUpdate()) return;

                // The ID is normalised by trimming, removing inner spaces and upper-casing, so "a
                // 123" and "A123" compare as the same ID.
                String tempID = etLoginIdInput.getText().toString().trim().replaceAll(" ", "").toUpperCase();
                // A masked ID (containing "*") or one equal to the stored ID means the user has
                // not typed a new ID, so the stored UID is used. A first non-empty, unmasked entry
                // becomes the stored UID. Any other entry replaces the stored UID.
                if (tempID.contains("*") || TextUtils.isEmpty(userKeyInUID) || tempID.equals(userKeyInUID)) {
                    if (TextUtils.isEmpty(userKeyInUID)) {
                        if (TextUtils.isEmpty(userKeyInUID) && !TextUtils.isEmpty(tempID) && !tempID.contains("*")) {
                            userKeyInUID = tempID;
                        }
                    } else {
                        tempID = userKeyInUID;
                    }
                } else {
                    userKeyInUID = tempID;
                }

                // An empty ID sends no telegram and shows the ID_CAN_NOT_ZERO message as the
                // title.
                if (tempID.length() > 0) {
                    itlHelper.showProgress(accInfo.getMessage("DATA_LOAD"));
                    TPLoginCallbackData loginCallbackData = new TPLoginCallbackData();
                    loginCallbackData.type = 0;
                    loginCallbackData.listener = new ITPNotification() {
                        @Override
                        public void notification(Message msg) {

                            // Message codes are remapped on the way to messageHandler: 0 stays 0,
                            // 1 becomes 2, and 2 becomes 1. Handlers of messageHandler depend on
                            // this mapping.
                            if (msg.what == 0) {
                                messageHandler.sendMessage(messageHandler.obtainMessage(0, msg.obj));
                            } else if (msg.what == 1) {
                                // On code 1 the stored UID is refreshed from the field unless the
                                // field shows a masked ID. This copy is only trimmed, not
                                // space-stripped or upper-cased.
                                if (!etLoginIdInput.getText().toString().trim().contains(
                                        "*")) {
                                    userKeyInUID = etLoginIdInput.getText().toString()
                                            .trim();
                                }

                                TPTelegramData data = (TPTelegramData) msg.obj;
                                messageHandler.sendMessage(messageHandler.obtainMessage(2, data));
                            } else if (msg.what == 2) {
                                messageHandler.sendMessage(messageHandler.obtainMessage(1, msg.obj));
                            }
                        }
                    };
                    tpLogininfo = new TPLoginInfo();
                    // The serial is "G:" followed by the product ID and the simple SN. The same
                    // value is passed into the query telegram.
                    tpLogininfo.SN = "G:" + accInfo.getTPProdID() + CommonInfo.getSimpleSN();
                    tpLogininfo.TimeMargin = NetworkManager.peekInstance().getTimeoutMillis();
                    tpLogininfo.PhoneModel = PhoneInfo.model;
                    tpLogininfo.PhoneIMEI = PhoneInfo.imei;
                    LoginSender brush = new LoginSender(itlHelper, loginCallbackData, tpLogininfo, fingerTouchHelper);

                    brush.send(TelegramBuilder.createQueryTelegram(
                            tempID.toUpperCase(),
                            tpLogininfo.SN,
                            tpLogininfo.PhoneIMEI,
                            tpLogininfo.TimeMargin));
                } else {
                    itlHelper.setTitle(accInfo.getMessage("ID_CAN_NOT_ZERO"));
                }
            }
        });

        layout.findViewById(ViewIds.nouse1).setVisibility(View.INVISIBLE);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        layoutParams.weight = 2f;
        layout.findViewById(ViewIds.login_id_title).setLayoutParams(layoutParams);
        layout.findViewById(ViewIds.login_passw_title).setLayoutParams(layoutParams);
    }



    private void showAppUpdateDialog(final Response_101.App app) {
        // Posted to the UI thread so the dialog can be requested from non-UI callbacks.
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogBuilder.createConfirmDialog(MTK_BrokerLoginFrame.this.activity,
                        app.getDesc(),
                        messageProperties.getProperty("OK"),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Uri uri = Uri.parse(app.getUrl());
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                // The handler is told first and the back stack is popped before
                                // the browser opens the update URL.
                                handler.sendEmptyMessage(1);
                                getFragmentManager().Z0();
                                MTK_BrokerLoginFrame.this.activity.startActivity(intent);
                            }
                        },
                        messageProperties.getProperty("CANCEL"),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // When the update is enforced, cancelling takes the same path as
                                // accepting. Only an optional update lets the login flow continue.
                                if (app.getEnforce().equalsIgnoreCase("Y")) {
                                    handler.sendEmptyMessage(1);
                                } else {
                                    mViewModel.nextStep();
                                }
                            }
                        },
                        false,
                        false).show();
            }
        });
    }

    private void showBrokerPopup(View anchor) {
        View popupView = LayoutInflater.from(activity).inflate(LayoutIds.broker_login_pop_view, null);

        RecyclerView popRecyclerView = (RecyclerView) popupView.findViewById(ViewIds.pop_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.G2(LinearLayoutManager.VERTICAL);
        popRecyclerView.setLayoutManager(layoutManager);

        BrokerPopAdapter adapter = new BrokerPopAdapter(isAccountLogin);
        popRecyclerView.setAdapter(adapter);

        // The popup matches the anchor's width and grows with its content. Each call builds a new
        // window and replaces the stored reference.
        popupWindow = new PopupWindow(anchor, anchor.getWidth(), LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(popupView);
        // Focusable so the list receives touch and key input while shown.
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(anchor);
    }

    private void showAlertDialog(Bundle bundle) {
        // Cleared first so the announcement is shown only once for this fragment.
        mShowAnnouncement = false;
        String title = bundle.getString("title");
        String content = bundle.getString("content");

        AlertDialog alertDialog = new AlertDialog.Builder(activity)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton(CommonUtility.getMessageProperties().getProperty("OK"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mViewModel.nextStep();
                    }

                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        mViewModel.nextStep();
                    }
                })
                .create();

        // Tapping outside does not dismiss the dialog. OK and back both advance the login flow, so
        // the flow never stalls on this dialog.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }


    private void handleLoginTarget() {
        String functionEvent = config.getString("LOGIN_TO");
        String tempPrice = config.getString("PRICE");
        STKItem item = new STKItem();
        item = config.getParcelable("STKITEM");
        boolean hasOrderType = config.getBoolean("HASORDERTYPE", false);
        boolean isOdd = config.getBoolean("ISODDTAB", false);
        // -1 means no order type was supplied. It is only read when hasOrderType is true.
        int ordertype = -1;
        if (hasOrderType)
            ordertype = config.getInt("ORDERTYPE");

        Bundle eventBundle = new Bundle();

        Bundle configBundle = new Bundle();
        configBundle.putBoolean("Back", false);
        eventBundle.putBundle("Config", configBundle);

        // Each order target first checks that the user list for its category is non-empty.
        // Category 0 covers SO and odd-lot, 1 covers futures and options, 2 covers GO. An empty
        // list shows a toast and pops the back stack.
        if (functionEvent.equals("SO_Order")) {
            List<UserDetailInfo> soList = UserGroup.getInstance().getUserList(activity, 0);
            if (soList == null || soList.isEmpty()) {
                ToastUtil.show(activity, ACCInfo.getInstance().getMessage("ERR_SOULIST_NULL"));
                getFragmentManager().Z0();
            } else {
                eventBundle.putString("FunctionType", "EventManager");
                eventBundle.putString("FunctionEvent", "SO_Order");
                function.doFunctionEvent(eventBundle);
            }
        }
        else if (functionEvent.equals("ODDLOT_Order")) {
            List<UserDetailInfo> soList = UserGroup.getInstance().getUserList(activity, 0);
            if (soList == null || soList.isEmpty()) {
                ToastUtil.show(activity, ACCInfo.getInstance().getMessage("ERR_SOULIST_NULL"));
                getFragmentManager().Z0();
            } else {
                eventBundle.putString("FunctionType", "EventManager");
                eventBundle.putString("FunctionEvent", "ODDLOT_Order");
                function.doFunctionEvent(eventBundle);
            }
        }
        else if (functionEvent.equals("FO_ORDER_FUTURE")) {
            List<UserDetailInfo> soList = UserGroup.getInstance().getUserList(activity, 1);
            if (soList == null || soList.isEmpty()) {
                ToastUtil.show(activity, ACCInfo.getInstance().getMessage("ERR_SOULIST_NULL"));
                getFragmentManager().Z0();
            } else {
                eventBundle.putString("FunctionType", "EventManager");
                // The incoming key is upper case, but the event name sent is mixed case
                // "FO_Order_Future".
                eventBundle.putString("FunctionEvent", "FO_Order_Future");
                function.doFunctionEvent(eventBundle);
            }
        }
        else if (functionEvent.equals("FO_ORDER_OPTION")) {
            List<UserDetailInfo> soList = UserGroup.getInstance().getUserList(activity, 1);
            if (soList == null || soList.isEmpty()) {
                ToastUtil.show(activity, ACCInfo.getInstance().getMessage("ERR_SOULIST_NULL"));
                getFragmentManager().Z0();
            } else {
                eventBundle.putString("FunctionType", "EventManager");
                eventBundle.putString("FunctionEvent", "FO_Order_Option");
                function.doFunctionEvent(eventBundle);
            }
        }
        else if (functionEvent.equals("GO_Order")) {
            List<UserDetailInfo> soList = UserGroup.getInstance().getUserList(activity, 2);
            if (soList == null || soList.isEmpty()) {
                ToastUtil.show(activity, ACCInfo.getInstance().getMessage("ERR_SOULIST_NULL"));
                getFragmentManager().Z0();
            }
            else {
                eventBundle.putString("FunctionType", "EventManager");
                eventBundle.putString("FunctionEvent", "GO_Order");
                function.doFunctionEvent(eventBundle);
            }
        }
        else if (functionEvent.equals("Accounts")) {
            eventBundle.putString("FunctionType", "EventManager");
            eventBundle.putString("FunctionEvent", "Accounts");
            function.doFunctionEvent(eventBundle);
        }
        else if (functionEvent.equals("BROKER_ORDER")) {
            if (item != null) {
                boolean bRet;
                if (hasOrderType) {
                    if (!TextUtils.isEmpty(tempPrice)) {
                        bRet = TradeImpl.order.order(activity, item, ordertype, tempPrice, true, configBundle);
                    } else if (ordertype == 0) {
                        bRet = TradeImpl.order.order(activity, item, ordertype, "", true, configBundle);
                    } else {
                        // With an order type but no price, type 0 orders with an empty price, type
                        // 2 takes the item's buy price, and every other type takes the sell price.
                        String price = ordertype == 2 ? item.buy : item.sell;
                        bRet = TradeImpl.order.order(activity, item, ordertype, price, true, configBundle);
                    }
                } else {
                    // Without an order type, the odd-lot tab orders with type 17 and all others
                    // with type 0, both with no price.
                    if (isOdd)
                        bRet = TradeImpl.order.order(activity, item, 17, "", true, configBundle);
                    else
                        bRet = TradeImpl.order.order(activity, item, 0, "", true, configBundle);
                }

                // If the order screen cannot be opened, the flow falls back to the Accounts
                // screen. A null item does nothing.
                if (!bRet) {
                    eventBundle.putString("FunctionType", "EventManager");
                    eventBundle.putString("FunctionEvent", "Accounts");
                    function.doFunctionEvent(eventBundle);
                }
            }
        }
    }

    /**
     * 從database中讀取憑證
     * Load certificates stored in the database.
     */
    private void loadCertificates() {

        DratetoDatabase finanDb = (DratetoDatabase) SQLiteHelperFactory.getHelper(activity, SQLiteHelperFactory.Database.DratetoDatabase);
        HashMap<String, Object>[] db_certs = finanDb.getCertificates();

        if (db_certs != null) {
            for (int i = 0; i < db_certs.length; i++) {
                HashMap<String, Object> db_cert = db_certs[i];
                if (db_cert != null) {
                    CaData ca = new CaData();
                    ca.reset();

                    // Missing columns become empty strings, or an empty byte array for the private
                    // key, so CaData fields are never null.
                    ca.pid = db_cert.get("PID") == null ? "" : (String) db_cert.get("PID");
                    ca.uid = db_cert.get("UID") == null ? "" : (String) db_cert.get("UID");
                    ca.caCn = db_cert.get("CA_CN") == null ? "" : (String) db_cert.get("CA_CN");
                    ca.caPassword = db_cert.get("CA_PASSWORD") == null ? "" : (String) db_cert.get("CA_PASSWORD");
                    ca.caExpirationDate = db_cert.get("CA_EXPIRATION_DATE") == null ? "" : (String) db_cert.get("CA_EXPIRATION_DATE");
                    ca.caSerial = db_cert.get("CA_SERIAL") == null ? "" : (String) db_cert.get("CA_SERIAL");
                    ca.caPrivateKey = db_cert.get("CA_PRIVATE_KEY") == null ? new byte[0] : (byte[]) db_cert.get("CA_PRIVATE_KEY");
                    ca.caType = db_cert.get("CA_TYPE") == null ? "" : (String) db_cert.get("CA_TYPE");

                    // Only certificates that pass the check are updated. Null rows are skipped.
                    if (CaUtility.checkCertificate(activity, ca)) {
                        finanDb.updateCertificate(ca.pid, ca.pid);
                    }
                }
            }
        }
    }


    protected boolean hasStoredUserKey() {
        boolean isAccountMode = isAccountMode();
        FinanceDatabase financeDB = this.getFinanceDatabase();
        String query_key = isAccountMode ? userKeyInACC : userKeyInUID;
        if (isAccountMode) {
            // In account mode the key is the branch ID, a dash and the account, for example "9A00"
            // and "1234567" give "9A00-1234567". Otherwise the key is the UID alone.
            query_key = this.userKeyInBID + "-" + (isAccountMode ? userKeyInACC : userKeyInUID);
        }
        // The lookup uses the encrypted form of the key, so the same key must encrypt to the same
        // value on every call. The lookup is also scoped to the product ID.
        String encrypt_id = AesCipher.encrypt(query_key);
        return financeDB.containsKey(encrypt_id, ACCInfo.getInstance().getTPProdID());
    }



}
