package com.drateto.trade.mtkorder;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentResultListener;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.drateto.finance.sqlite.util.CacheUtil;
import com.drateto.securities.object.ACCInfo;
import com.drateto.securities.phone.login.ITPLoginHelper;
import com.drateto.securities.phone.login.ITPNotification;
import com.drateto.securities.vote.widget.DialogUtility;
import com.drateto.trade.account.AccountBaseFragment2;
import com.drateto.trade.account.TPLibAdapter;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.IVariableFunction;
import com.drateto.variable.object.MTF;
import com.drateto.variable.object.MultiAnnouncement;
import com.drateto.variable.object.Response_224;
import com.drateto.variable.object.trade.TradeImpl;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.widget.DratetoActionBarButton;
import com.drateto.widget.DratetoTextView;

import app.ui.ids.DrawableIds;
import app.ui.ids.LayoutIds;
import app.ui.ids.StrValidator;
import app.ui.ids.ViewIds;
import app.calnodex.NetworkManager;

/**
 * Broker login screen. The user picks a broker, then logs in by ID or by account. The two modes
 * share one form, and isAccountLogin records which one is showing.
 */
public class MTK_BrokerLoginFrame extends AccountBaseFragment2 implements ITPNotification {
    private Handler handler;
    private int textSize, columnHeight;
    private int columnTitleHeight;
    private int columnTitleTextSize;
    private TextView id_login;
    private TextView account_login;
    private TextView etBorkerNameInput;
    private EditText etLoginPwdInput;
    private EditText accLoginPwdInput;
    private TextView btnCancel, btnSubmit;

    /**
     * These are static, so the chosen broker outlives this fragment instance. An empty brokerPid
     * means no broker is chosen, and both the cancel handler and the open-account lookup test for
     * that.
     */
    public static String brokerPid = "", brokerName = "", brokerCode = "";

    protected ACCInfo accInfo;

    private View layout = null;
    protected ITPLoginHelper itlHelper;

    private boolean isAccountLogin;

    /**
     * Both start true. Cancel only writes a stored flag for a value that has been turned false.
     */
    private Boolean userCheckAcc = true, userCheckId = true;
    private AnnouncementAdapter mMultiAnnouncementAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Assigned before super.onCreateView, so they are already set while the base class builds
        // its view.
        accInfo = ACCInfo.getInstance();
        itlHelper = TPLibAdapter.getInstance().loginHelper;
        function.setBottomMenuEnable(false);
        openNetworkListener = true;
        super.onCreateView(inflater, container, savedInstanceState);
        com.drateto.securities.utility.LogUtil.log("MTK_BrokerLoginFrame::" + config.getString("LOGIN_TO"));
        initLoginState();
        layout = inflater.inflate(LayoutIds.fragment_mtk_broker_login, container, false);
        View actionbar = inflater.inflate(LayoutIds.actionbar_style_simple, container, false);
        if (actionbar != null)
            actionbar.setBackgroundColor(CommonInfo.ActionbarColor);

        DratetoActionBarButton backButton = (DratetoActionBarButton) actionbar.findViewById(ViewIds.actionbar_left);
        backButton.setText(messageProperties.getProperty("BACK", ""));
        ((IVariableFunction) activity).setActionbarBack(backButton);
        backButton.setVisibility(View.INVISIBLE);
        backButton.setOnClickListener(view -> {
            getFragmentManager().Z0();
        });
        // 線上開戶
        DratetoActionBarButton onlineOpenAccountBtn = actionbar.findViewById(ViewIds.actionbar_right);
        onlineOpenAccountBtn.setText("線上開戶");
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        // These values overwrite the sizes given to the constructor. The button ends up a fixed
        // 65dp by 25.6dp, right-aligned, with an 11dp right margin.
        params.setMargins(0, 0, DisplayUtil.dpToPx(activity, 11), 0);
        params.width = DisplayUtil.dpToPx(activity, 65);
        params.height = (int) DisplayUtil.dpToPxF(activity, 25.6f);
        onlineOpenAccountBtn.setGravity(Gravity.CENTER);
        GradientDrawable backgroundStyle = new GradientDrawable();
        backgroundStyle.setShape(GradientDrawable.RECTANGLE); //物件型態 矩形
        backgroundStyle.setColor(Color.TRANSPARENT); // 背景顏色
        backgroundStyle.setStroke((int) DisplayUtil.dpToPxF(activity, 0.85f), 0xff24adf6); // 外框顏色 + 外框粗細
        backgroundStyle.setCornerRadius(DisplayUtil.dpToPxF(activity, 0.85f));  // 四邊圓角
        onlineOpenAccountBtn.setBackground(backgroundStyle);
        onlineOpenAccountBtn.setTextColor(0xff0c8bcf);
        onlineOpenAccountBtn.setTextSize(DisplayUtil.dpToPx(activity, 13));
        onlineOpenAccountBtn.setLayoutParams(params);
        onlineOpenAccountBtn.setVisibility(View.VISIBLE);
        onlineOpenAccountBtn.setOnClickListener(view -> {
            // The cached open-account list is searched for the current broker. If the file is
            // missing, cannot be parsed, or has no match, the general online-open menu event runs
            // instead.
            byte[] apiFileContent = CacheUtil.readFile(activity, MTF.getApiFileContent(MTF.Api.SecOpenAccount));
            Response_224.List mBrokerSetting = null;
            if (apiFileContent != null) {
                Response_224 response_224 = new Gson().fromJson(CacheUtil.bytesToString(apiFileContent), Response_224.class);
                if (response_224 != null && response_224.getList() != null && !TextUtils.isEmpty(brokerPid)) {
                    for (Response_224.List l : response_224.getList()) {
                        // The loop does not stop at the first hit, so when several entries share a
                        // pid the last one wins.
                        if (l.getPid().equals(brokerPid)) {
                            mBrokerSetting = l;
                        }
                    }
                }
            }
            if (mBrokerSetting != null) {
                String url = mBrokerSetting.getUrl();
                TradeImpl.behavior.addToQueueWithInfo("ONLINE_OPEN_ACCOUNT_BROKER_SELECT", "dealer", mBrokerSetting.getN());
                // A non-empty url wins. Otherwise the broker's app is launched by package name,
                // and if it is not installed the store page for that package opens.
                if (!TextUtils.isEmpty(url)) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(i);
                } else {
                    Intent appStartIntent = activity.getPackageManager().getLaunchIntentForPackage(mBrokerSetting.getPk());
                    if (appStartIntent == null) {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + mBrokerSetting.getPk()));
                        startActivity(i);
                    } else {
                        // The schema URI is set as data so the installed app opens at that target
                        // rather than at its launcher screen.
                        appStartIntent.setData(Uri.parse(mBrokerSetting.getSchema()));
                        appStartIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        appStartIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                        appStartIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        startActivity(appStartIntent);
                    }
                }
            } else {
                TradeImpl.behavior.addToQueue("ONLINE_OPEN_ACCOUNT");
                Bundle b = new Bundle();
                b.putString("FunctionType", "EventManager");
                b.putString("FunctionEvent", "MENU_ONLINE_OPEN");
                b.putBundle("Config", new Bundle());
                function.doFunctionEvent(b);
            }
        });

        DratetoTextView textView = actionbar.findViewById(ViewIds.actionbar_title);
        textView.setTextSize(DisplayUtil.spToPx(activity, 20));
        textView.setGravity(Gravity.CENTER);
        textView.setText("登入");
        P1().y(16);
        P1().v(actionbar);

        layout.findViewById(ViewIds.borker_title).getLayoutParams().height = columnTitleHeight;
        ((TextView) layout.findViewById(ViewIds.borker_title)).setTextSize(TypedValue.COMPLEX_UNIT_PX, columnTitleTextSize);
        Button btnInfo = layout.findViewById(ViewIds.btn_info);
        btnInfo.setBackgroundResource(DrawableIds.selector_info_button);
        ((LinearLayout.LayoutParams) btnInfo.getLayoutParams()).setMargins(DisplayUtil.dpToPx(activity, 5), 0, 0, 0);
        btnInfo.getLayoutParams().width = DisplayUtil.dpToPx(activity, 16);
        btnInfo.getLayoutParams().height = DisplayUtil.dpToPx(activity, 16);
        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView infoTextView = new TextView(activity);
                infoTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) DisplayUtil.spToPx(activity, 14));
                infoTextView.setTextColor(0xFF000000);
                // A cached file overrides the built-in text. Without it, BROKER_LOGIN_ALERT is
                // shown, or an empty dialog body if that property is absent.
                byte[] apiFileContent = CacheUtil.readFile(activity, "broker_login_info.txt");
                if (null != apiFileContent) {
                    infoTextView.setText(Html.fromHtml(CacheUtil.bytesToString(apiFileContent)));
                } else {
                    infoTextView.setText(Html.fromHtml(CommonUtility.loadMessageProperties(activity).getProperty("BROKER_LOGIN_ALERT", "")));
                }

                DialogUtility.multipleBrokerOneButtonCustomViewDialog(activity,
                        "注意事項",
                        infoTextView,
                        CommonUtility.loadMessageProperties(activity).getProperty("OK"),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        }, true)
                        .show();
            }
        });

        layout.findViewById(ViewIds.borker_name_ll).getLayoutParams().height = columnHeight;
        ((TextView) layout.findViewById(ViewIds.borker_name_title)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        ((LinearLayout) layout.findViewById(ViewIds.login_layout)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("lastPID", brokerPid);
                // This is registered on every click. A new listener for the same key replaces the
                // earlier one, and it is tied to the view lifecycle, so it is dropped when the
                // view is destroyed.
                getChildFragmentManager().setFragmentResultListener("MTKBrokerSelectFrame", getViewLifecycleOwner(), new FragmentResultListener() {
                    @Override
                    public void onFragmentResult(String key, Bundle bundle) {
                        if (key.equals("MTKBrokerSelectFrame")) {
                            // The old broker state is cleared before the environment is rebuilt
                            // for the new broker. The handler messages are queued only after both
                            // steps.
                            resetBrokerState();
                            initLoginEnvironment();
                            handler.sendMessage(handler.obtainMessage(14, null));
                            handler.sendEmptyMessage(15);
                        }
                    }
                });
                BrokerSelectFragment dialog = new BrokerSelectFragment();
                dialog.setArguments(bundle);
                dialog.d2(getChildFragmentManager(), "MTKBrokerSelectFrame");
            }
        });
        etBorkerNameInput = layout.findViewById(ViewIds.borker_name_input);
        etBorkerNameInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        ((LinearLayout) layout.findViewById(ViewIds.login_type_layout)).getLayoutParams().height = columnHeight;
        id_login = layout.findViewById(ViewIds.id_login);
        id_login.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        id_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching to ID login clears the account-login password, so a password typed in
                // one mode is never carried into the other.
                if (accLoginPwdInput != null) {
                    accLoginPwdInput.setText("");
                }
                isAccountLogin = false;
                account_login.setBackgroundResource(DrawableIds.login_border);
                account_login.setTextColor(Color.parseColor("#ff7B7B81"));
                id_login.setBackgroundColor(0xff2c3235);
                id_login.setTextColor(Color.parseColor("#ffe1e1e1"));
                layout.findViewById(ViewIds.login_ll).setVisibility(View.VISIBLE);
                layout.findViewById(ViewIds.account_login_view).setVisibility(View.GONE);
                // Saved info is loaded after isAccountLogin and the visible panel are updated, so
                // it applies to the new mode.
                loadSavedLoginInfo();
                initLoginViews2();
                handler.sendEmptyMessage(4);
            }
        });
        account_login = layout.findViewById(ViewIds.account_login);
        account_login.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        account_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the ID-login handler: it clears the other mode's password before
                // switching.
                if (etLoginPwdInput != null) {
                    etLoginPwdInput.setText("");
                }
                isAccountLogin = true;
                id_login.setBackgroundResource(DrawableIds.login_border);
                id_login.setTextColor(Color.parseColor("#ff7B7B81"));
                account_login.setBackgroundColor(0xff2c3235);
                account_login.setTextColor(Color.parseColor("#ffe1e1e1"));
                layout.findViewById(ViewIds.account_login_view).setVisibility(View.VISIBLE);
                layout.findViewById(ViewIds.login_ll).setVisibility(View.GONE);
                loadSavedLoginInfo();
                refreshLoginOptions();
                handler.sendEmptyMessage(4);
            }
        });

        layout.findViewById(ViewIds.borker_button_ll).getLayoutParams().height = columnHeight;
        btnCancel = layout.findViewById(ViewIds.broker_login_cancel);
        btnCancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, columnTitleTextSize);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flags are written only when a broker is chosen. They are keyed by pid, e.g. pid
                // "A1" gives "A1_mtklast_id_login" and "A1_mtklast_acc_login".
                if (!brokerPid.isEmpty()) {
                    if (!userCheckId) {
                        CacheUtil.saveBoolean(activity, brokerPid + "_mtklast_id_login", true);
                    }
                    if (!userCheckAcc) {
                        CacheUtil.saveBoolean(activity, brokerPid + "_mtklast_acc_login", true);
                    }
                }
                // Trade sockets are removed before leaving. The back key does the same.
                NetworkManager.peekInstance().removeTradeSockets();
                activity.onBackPressed();
            }
        });
        // 登入
        btnSubmit = layout.findViewById(ViewIds.broker_login_submit);
        btnSubmit.setTextSize(TypedValue.COMPLEX_UNIT_PX, columnTitleTextSize);
        // Submit starts disabled. The watcher below enables it once the broker name field has
        // text, and clearing the field does not disable it again.
        btnSubmit.setClickable(false);
        btnSubmit.setEnabled(false);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An enforced-update check runs first. When it returns true, no login is
                // attempted.
                if (checkEnforceUpdate()) return;
                submitLogin();
            }
        });
        etBorkerNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    btnSubmit.setClickable(true);
                    btnSubmit.setEnabled(true);
                    btnSubmit.setBackgroundColor(0xff0c8bcf);
                    btnSubmit.setTextColor(Color.WHITE);
                }
            }
        });
        handler.sendEmptyMessage(3);
        initLoginViews();
        initBrokerIcons();
        //公告部分
        TextView mtv_multiannouncement_title = layout.findViewById(ViewIds.tv_multi_announcement_title);
        TextView mtv_multiannouncement_more = layout.findViewById(ViewIds.tv_multi_announcement_more);
        RecyclerView rv_multiannouncement_broker = layout.findViewById(ViewIds.rv_multi_announcement);
        layout.findViewById(ViewIds.rl_multi_announcement_title).getLayoutParams().height = (int) DisplayUtil.dpToPxF(activity, 32.5f);
        mtv_multiannouncement_more.getLayoutParams().width = DisplayUtil.dpToPx(activity, 50);
        mtv_multiannouncement_title.setText(CommonUtility.getMessageProperties().getProperty("MULTI_ANNOUNCEMENT_TITLE", "公告訊息"));
        mtv_multiannouncement_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 13));
        mtv_multiannouncement_more.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 15));

        rv_multiannouncement_broker.setLayoutManager(new LinearLayoutManager(activity));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(activity.getResources().getDrawable(DrawableIds.recyclerview_divider));
        rv_multiannouncement_broker.h(dividerItemDecoration);
        mMultiAnnouncementAdapter = new AnnouncementAdapter();
        rv_multiannouncement_broker.setAdapter(mMultiAnnouncementAdapter);

        mtv_multiannouncement_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until the adapter holds an announcement.
                if (mMultiAnnouncementAdapter != null && mMultiAnnouncementAdapter.getAnnouncement() != null) {
                    MultiAnnouncement mMultiAnnouncement = mMultiAnnouncementAdapter.getAnnouncement();
                    Bundle configBundle = new Bundle();
                    Bundle bundle = new Bundle();
                    // The announcement is handed to the dialog as a Gson JSON string inside the
                    // Config bundle.
                    bundle.putString("mMultiAnnouncementGson", new Gson().toJson(mMultiAnnouncement));
                    bundle.putBoolean("isMultiBroker", true);
                    getChildFragmentManager().setFragmentResultListener("MultiAnnouncement", getViewLifecycleOwner(), new FragmentResultListener() {
                        @Override
                        public void onFragmentResult(String key, Bundle bundle) {
                            if (key.equals("MultiAnnouncement")) {
                                mMultiAnnouncementAdapter.s();
                            }
                        }
                    });
                    configBundle.putString("FunctionEvent", "MULTI_ANNOUNCEMENT");
                    configBundle.putBundle("Config", bundle);
                    function.doDialogFunctionEvent(getChildFragmentManager(), configBundle);
                }

            }
        });
        // 根目錄檢查
        String[] paths = CommonUtility.getConfigProperties(activity).getProperty("CHECK_ROOT_PATH", "/system/app/Superuser.apk,/sbin/su,/system/bin/su,/system/xbin/su,/data/local/xbin/su,/data/local/bin/su,/system/sd/xbin/su,/system/bin/failsafe/su,/data/local/su,/system/bin/busybox,/system/xbin/busybox").split(",");
        boolean isRoot = com.drateto.securities.utility.DialogUtil.checkRootPaths(paths);
        // Reads 0 when the setting does not exist, so only an explicit 1 counts as developer
        // options being on.
        int enable = android.provider.Settings.Secure.getInt(activity.getContentResolver(), android.provider.Settings.Secure.DEVELOPMENT_SETTINGS_ENABLED, 0);

        Boolean isOnline = activity.getString(StrValidator.isOnline).equals("1");
        Boolean ipTypeCompressed = CommonInfo.manualServerIPType == 0;

        // The block applies only when manualServerIPType is 0 and the isOnline string is exactly
        // "1". In any other setup the check is skipped and the normal start-up below runs.
        if (ipTypeCompressed && isOnline && (isRoot || enable == 1)) {
            String message = null;
            // Root takes precedence. The developer-options message is shown only for a device that
            // passes the root path check.
            if (isRoot) {
                message = CommonUtility.getMessageProperties().getProperty("ROOT_MESSAGE", "本功能禁止刷機(Root)或使用模擬器登入，為保障個資及下單安全，請更換裝置登入。");
            } else if (enable == 1) {
                message = CommonUtility.getMessageProperties().getProperty("DEVELOPMENT_MODE_MESSAGE", "您的行動裝置已開啟「開發人員選項」，為保障個資及下單安全，請至手機「系統設定」關閉「開發人員選項」。");
            }

            // The dialog cannot be cancelled, so its single button, which leaves the screen, is
            // the only way out. In this branch message 8 is never sent and the open-account file
            // is not updated.
            new android.app.AlertDialog.Builder(activity)
                    .setIcon(android.R.drawable.ic_dialog_alert).setCancelable(false).setTitle("提醒訊息")
                    .setMessage(message)
                    .setNegativeButton("離開", new DialogInterface.OnClickListener() {  //按鈕
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            activity.onBackPressed();
                        }
                    })
                    .show();
        } else {
            // Runs only for devices that pass the checks above, or when those checks do not apply.
            handler.sendEmptyMessage(8);
            updateOpenAccountFile();
        }
        return layout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back behaves like cancel but stores no flags. Returning true stops further handling of
        // the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            NetworkManager.peekInstance().removeTradeSockets();
            activity.onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
