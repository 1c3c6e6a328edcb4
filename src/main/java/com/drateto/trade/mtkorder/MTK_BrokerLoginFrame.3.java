package com.drateto.trade.mtkorder;

import android.app.Dialog;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import com.drateto.kotlin.login.LoginFlowViewModel;
import com.drateto.kotlin.login.LoginStep;
import com.drateto.securities.object.ACCInfo;
import com.drateto.securities.object.FingerTouchHelper;
import com.drateto.securities.object.LoginListener;
import com.drateto.securities.object.StrategyInfo;
import com.drateto.securities.object.UserGroup;
import com.drateto.securities.object.UserInfo;
import com.drateto.securities.phone.login.ITPLoginHelper;
import com.drateto.securities.phone.login.ITPNotification;
import com.drateto.securities.utility.TPParameters;
import com.drateto.trade.account.AccountBaseFragment2;
import com.drateto.trade.account.AccountSettings;
import com.drateto.trade.account.TPLibAdapter;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.SharePreferenceKey;
import com.drateto.variable.object.Response_101;
import com.drateto.variable.object.Response_223;
import com.drateto.variable.object.trade.BrokerList;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.widget.SwitchButton;
import app.calnodex.NetworkManager;
import app.ui.ids.ViewIds;
import com.drateto.finance.sqlite.util.PreferenceStore;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 登入
 */
public class MTK_BrokerLoginFrame extends AccountBaseFragment2 implements ITPNotification {

    private View layout = null;
    private TextView companySearch;//選擇證券商：查詢
    private EditText etLoginIdInput;//輸入「證券商帳號
    private EditText etLoginPwdInput;//輸入「證券商密碼
    private EditText accLoginPwdInput;//輸入「證券商密碼


    protected String userKeyInUID;
    protected String PWDTYPE = "";

    private ImageView clear_id, clear_pwd;

    private Boolean isShowAccPwd = isShowIDPwd = Boolean.FALSE;
    private Boolean userCheckAcc = userCheckId = Boolean.TRUE;


    private String userShowID; //隱碼後的id


    private int textSize;
    private int columnTitleHeight;
    private int columnTitleTextSize;
    private int columnHeight;

    /**
     * 登入狀態機
     */
    private LoginFlowViewModel mViewModel;

    protected LoginListener listener;

    protected ITPLoginHelper itlHelper;

    private Response_101 mResponse101;
    private Response_223 mResponse223;

    /**
     * 指紋解鎖
     */
    protected FingerTouchHelper fingerTouchHelper;
    protected Dialog fingerDialog;
    protected boolean isShowFingerTouch;


    protected ACCInfo accInfo;


    //獨立選證券商的APP進行登入
    public static String brokerPid = "";
    public static String brokerName = "";
    public static String brokerCode = "";


    private static int loginStep;

    /**
     * 公版
     */

    private int companyPosition = -1; //當按看選單的選擇是哪一間公司(index)
    private List<String> companyArray; //選擇證券商

    private String myPasstype;//密碼類型

    private PreferenceStore sharePreferenceManager;

    /**
     * One-shot guard set just before a programmatic setText on the ID field. The next
     * onTextChanged clears it and returns early, so the masked ID or the restored real ID is not
     * run back through the restore and validation branches.
     */
    private boolean flag_hide_account_setText = false;
    private RadioButton voiceBtn;
    private RadioButton webBtn;

    protected int fingerTouchFailCount=0;

    //************************** 各商業邏輯 ***********************************
    /**
     * 根據版本設定登入頁 元件狀態
     */
    private void initLoginViews() {

        layout.findViewById(ViewIds.login_account_title).getLayoutParams().height = columnTitleHeight;//包含在 戶頭資訊 TextView的高
        ((TextView)layout.findViewById(ViewIds.login_account_title)).setTextSize(TypedValue.COMPLEX_UNIT_PX, columnTitleTextSize);//包含在 戶頭資訊 TextView的高
        layout.findViewById(ViewIds.login_id_ll).getLayoutParams().height = columnHeight; //證券商帳號欄資訊的高
        ((TextView)layout.findViewById(ViewIds.login_id_title)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);//證券商帳號欄資訊的字體大小


        etLoginIdInput = layout.findViewById(ViewIds.login_id_input); //輸入「證券商帳號」EditText
        etLoginIdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE);
        etLoginIdInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);//輸入的文字大小
        etLoginIdInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String temp = etLoginIdInput.getText().toString();
                if (!TextUtils.isEmpty(temp)) {
                    // The stored ID is only updated from text without '*', so a masked display
                    // never overwrites the real ID.
                    if (!temp.contains("*"))
                        userKeyInUID = temp.toUpperCase();
                    if (hasFocus == false) {


                        userShowID = maskAccountId(temp.toUpperCase());

                        // The guard is only set when the masked result has at least 8 characters
                        // and contains '*'. Shorter results still pass through onTextChanged.
                        if (userShowID.length() >= 8 && userShowID.contains("*")) {
                            flag_hide_account_setText = true;
                        }
                        etLoginIdInput.setText(userShowID);
                    }
                }
            }
        });


        etLoginIdInput.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // 按下刪除鍵時，若內容為隱碼則清空
                if ((keyCode == KeyEvent.KEYCODE_DEL)) {
                    // Any '*' in the field means it shows the masked form. A single delete then
                    // clears both the field and the stored ID, because a partial edit of masked
                    // text cannot be mapped back to the real ID.
                    String inputString = etLoginIdInput.getText().toString();
                    int selectionIndex = inputString.indexOf("*");
                    if (selectionIndex >= 0) {
                        etLoginIdInput.setText("");
                        userKeyInUID = "";
                    }
                }
                // Returning false lets the delete key still be handled by the field itself.
                return false;
            }
        });

        etLoginIdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Consumes the guard set by the focus listener or the restore branch. It resets on
                // the first change it sees, so it must be set right before the one setText it is
                // meant to cover.
                if (flag_hide_account_setText) {
                    flag_hide_account_setText = false;
                    return;
                }
                String temp = s.toString();

                //1。為隱碼  2.有儲存原始id  3.與原始id不同
                if (!TextUtils.isEmpty(userKeyInUID) && (temp.contains("*")) &&
                        !TextUtils.isEmpty(userShowID) &&
                        !userShowID.equals(temp.trim().toUpperCase())) {
                    flag_hide_account_setText = true;
                    etLoginIdInput.setText(userKeyInUID);

                    //將游標放在行尾
                    if (accInfo.getTPProdID().equals("ESUN")) {
                        etLoginIdInput.setSelection(userKeyInUID.length());
                    } else {
                        // The cached KEY_IN_RULE1 value is read as a String array whose first
                        // entry must parse as an int. The cursor is capped at that count, with 0
                        // meaning no cap. For example, a count of 10 and a 12-character ID put the
                        // cursor at 10.
                        int idCount = Integer.parseInt(((String[]) itlHelper.getCachedValue("KEY_IN_RULE1"))[0]);

                        if (idCount != 0) {
                            if (userKeyInUID.length() > idCount)
                                etLoginIdInput.setSelection(idCount);
                            else
                                etLoginIdInput.setSelection(userKeyInUID.length());
                        } else {
                            etLoginIdInput.setSelection(userKeyInUID.length());
                        }
                    }
                    // Clearing userShowID stops this branch and the next one from matching again
                    // until the field loses focus and is masked anew.
                    userShowID = "";

                } else if ((!TextUtils.isEmpty(userKeyInUID) && (temp.contains("*"))) &&
                        !TextUtils.isEmpty(userShowID) &&
                        userShowID.equals(temp.trim().toUpperCase())) {
                    //處理按下返回顯示輸入者 但是userKeyInUID為隱碼的問題

                } else if (temp.length() > 0) {
                    //用來判斷是否為新輸入的字元
                    String tempAfter = temp.substring(start, start + count);
                    //判斷是否輸入的字串內容帶全形字元
                    Pattern p_Type1 = Pattern.compile("[\\uff00-\\uffff]");
                    Matcher m_Type1 = p_Type1.matcher(tempAfter);
                    boolean isFullWidth = m_Type1.find();
                    //判斷是否輸入的字串內容帶中文字
                    Pattern p_Type2 = Pattern.compile("[\\u4e00-\\u9fff]");
                    Matcher m_Type2 = p_Type2.matcher(tempAfter);
                    boolean isChinese = m_Type2.find();
                    //判斷是否輸入的字串內容帶特殊符號字元
                    Pattern p_Type3 = Pattern.compile("[^0-9a-zA-Z]");
                    Matcher m_Type3 = p_Type3.matcher(tempAfter);
                    boolean isSymbol = m_Type3.find();
                    // 有符合的輸入類型
                    if (isFullWidth || isChinese || isSymbol) {
                        String errorMsg = "";
                        //為全形輸入
                        if (isFullWidth) {
                            errorMsg = "輸入格式有誤(全型文字)，請重新輸入。";
                        } else if (isChinese) {
                            errorMsg = "輸入格式有誤(中文字)，請重新輸入。";
                        } else if (isSymbol) {
                            errorMsg = "輸入格式有誤(特殊符號)，請重新輸入。";
                        }
                        //忽略用戶輸入（清空輸入內容）
                        itlHelper.setTitle(errorMsg);
                        // Any rejected character clears the whole field, not just the bad part.
                        // The resulting onTextChanged sees empty text and does nothing.
                        etLoginIdInput.setText("");
                        etLoginIdInput.setSelection(0);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 0) {
                    if (!TextUtils.isEmpty(brokerPid)) {
                        if (brokerPid.equals("ESUN")) {
                            if (companySearch != null) {
                                if (!companySearch.isEnabled()) {
                                    companySearch.setClickable(true);
                                    companySearch.setEnabled(true);
                                    companySearch.setBackgroundColor(Color.rgb(12, 139, 207));
                                    companySearch.setTextColor(Color.rgb(255, 255, 255));
                                }
                            }
                        }
                    }
                    // clear_id is looked up only after this watcher is added, so the watcher
                    // relies on no text change happening before that lookup.
                    clear_id.setVisibility(View.VISIBLE);
                } else {
                    if (!TextUtils.isEmpty(brokerPid)) {
                        if (brokerPid.equals("ESUN")) {
                            if (companySearch != null) {
                                companySearch.setClickable(false);
                                companySearch.setEnabled(false);
                                companySearch.setBackgroundColor(Color.rgb(22, 54, 69));
                                companySearch.setTextColor(Color.rgb(123, 123, 129));
                            }
                        }
                    }
                    clear_id.setVisibility(View.INVISIBLE);
                }
            }
        });
        //清除input證券商帳號的按鈕
        clear_id = layout.findViewById(ViewIds.clear_id);
        clear_id.setOnClickListener(new View.OnClickListener() { //設定清除input證券商帳號按鈕事件
            @Override
            public void onClick(View view) {
                etLoginIdInput.setText("");//清空「證券商帳號」內容
                if (brokerPid.equals("ESUN")) {
                    ((TextView) layout.findViewById(ViewIds.esun_company_data)).setText("*請先按查詢");
                    ((TextView) layout.findViewById(ViewIds.esun_company_data)).setTextColor(0xFFEA6000);
                }
            }
        });
        //設定輸入密碼
        layout.findViewById(ViewIds.login_passw_ll).getLayoutParams().height = columnHeight;//證券商密碼欄資訊的高
        ((TextView) layout.findViewById(ViewIds.login_passw_title)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);//證券商密碼欄資訊的字體大小

        etLoginPwdInput = layout.findViewById(ViewIds.login_passw_input);////輸入「證券商密碼」EditText
        etLoginPwdInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);//輸入的文字大小
        etLoginPwdInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //有在輸入東西時就會顯示清除密碼輸入框的按鈕 反之則隱藏
                if (s.toString().length() > 0) {
                    clear_pwd.setVisibility(View.VISIBLE);
                } else {
                    clear_pwd.setVisibility(View.INVISIBLE);
                }
            }
        });

        etLoginPwdInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                //有開啟生物辨識且有登入過的帳號 則開啟指紋視窗
                if (b) {
                    // Fingerprint login needs supported hardware, an enrolled finger and a valid
                    // login ID.
                    if (isFingerTouchAvailable() && hasValidLoginId()) {

                        //沒有登入過帳號時 關閉開啟生物辨識並停止輪詢
                        if (!hasStoredUserKey()) {
                            // Without a stored user key, authentication is stopped and nothing
                            // else on this path runs.
                            fingerTouchHelper.stopAuthentication( true);
                            return;
                        }

                        // An enforced update takes priority: the update dialog is shown and
                        // fingerprint listening is not started.
                        if (checkEnforceUpdate())
                            return;

                        if (isShowFingerTouch) {
                            // Any running listener is stopped first so that only one session
                            // listens, and the fail count restarts for the new session.
                            if (fingerTouchHelper != null && fingerTouchHelper.isListening()) {
                                fingerTouchHelper.stopListening(activity);
                            }
                            fingerTouchFailCount=0;

                            fingerTouchHelper.setLoginListener(listener);

                            //開始指紋辨識
                            if (!fingerTouchHelper.isDialogShowing()) {
                                fingerTouchHelper.prepare();
                                fingerDialog = createFingerDialog(activity);
                                fingerTouchHelper.setDialog(fingerDialog);
                                fingerTouchHelper.startListening();
                            }

                        }

                        // While isShowFingerTouch is false, a focus gain only sets it. The dialog
                        // opens on later focus gains.
                        isShowFingerTouch = true;
                    }

                }
            }
        });
        clear_pwd = layout.findViewById(ViewIds.clear_pwd);////清除輸入「證券商密碼」按鈕
        clear_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etLoginPwdInput.setText("");
            }
        });


        //設定
        layout.findViewById(ViewIds.login_setting_title).getLayoutParams().height = columnTitleHeight;//包含在 設定 TextView的高
        ((TextView) layout.findViewById(ViewIds.login_setting_title)).setTextSize(TypedValue.COMPLEX_UNIT_PX, columnTitleTextSize);//包含在 設定 TextView的字體大小

        layout.findViewById(ViewIds.remember_id_ll).getLayoutParams().height = columnHeight; //記住「證券商帳號」資訊的高
        ((TextView) layout.findViewById(ViewIds.remember_id_title)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);//記住「證券商帳號」資訊的字體大小


        layout.findViewById(ViewIds.show_passw_ll).getLayoutParams().height = columnHeight;//顯示「證券商密碼」資訊的高
        ((TextView) layout.findViewById(ViewIds.show_passw_title)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);//顯示「證券商密碼」資訊的字體大小

    }

    /**
     * Only the exact value "Y" forces an update. Null at any level counts as not enforced.
     */
    private boolean checkEnforceUpdate() {
        // 強制更新檢查
        if (mResponse101 != null && mResponse101.getApp() != null
                && mResponse101.getApp().getEnforce() != null
                && "Y".equals(mResponse101.getApp().getEnforce())) {
            showAppUpdateDialog(mResponse101.getApp());
            return true;
        }
        return false;
    }

    private boolean isFingerTouchAvailable() {
        boolean b = false;
        // Any exception from the helper counts as fingerprint being unavailable.
        try {
            b = fingerTouchHelper != null
                    && fingerTouchHelper.isHardwareSupported()
                    && fingerTouchHelper.hasRegisteredFinger();
        } catch (Exception e) {
        }
        return b;
    }

    /**
     * 設定登入環境
     */
    private void initLoginEnvironment() {

        // Shared state is cleared and the trade connection dropped before ACCInfo is reset, so
        // nothing reads stale data during the reset.
        CommonUtility.clearInfoProperties();
        UserGroup.clear();
        NetworkManager.peekInstance().disconnectTp();


        TPLibAdapter.getInstance().reset();


        // clear cache
        ACCInfo.getInstance();
        ACCInfo.reset();


        // Re-fetched after reset so the field refers to the fresh instance.
        accInfo = ACCInfo.getInstance();
        accInfo.setOpenAutoLogout(true);
        // Index 3 selects "1小時", which is 1000 * 60 * 60 = 3,600,000 ms in the times array.
        accInfo.setDefaultAutoLogoutIndex(3);
        String[] item = new String[]{"不指定", "15分鐘", "30分鐘", "1小時", "2小時", "4小時", "8小時"};
        accInfo.setAutoLogoutItem(item);
        // Must stay the same length and order as the labels above. -1 stands for "不指定" (no limit),
        // and 15 minutes is 900,000 ms.
        accInfo.setAutoLogoutTime(new long[]{-1l, 1000l * 60 * 15, 1000l * 60 * 30, 1000l * 60 * 60 * 1, 1000l * 60 * 60 * 2, 1000l * 60 * 60 * 4, 1000l * 60 * 60 * 8});
        StrategyInfo.clear();
        TPParameters.clear();


        AccountSettings.load(activity);

        List<UserInfo> u = UserGroup.getInstance().getUserList();
        // Only the first user in the list is marked as logged out.
        if (u.size() != 0)
            u.get(0).setLogin(false);

        TPLibAdapter.getInstance().loginHelper.onLoginCancelled();
        NetworkManager.peekInstance().removeTradeSockets();
    }


    //************************** Broker ***********************************

    /**
     * 輪詢接收證券商login資訊
     */
    private void startLoginFlow() {
        ACCInfo.getInstance().setActivity(activity);
        Response_223.List selectedBroker = null;
        for(int i = 0; i < mResponse223.getList().size(); i++){
            // Requires mResponse223 to hold an entry whose pid equals brokerPid. Otherwise
            // selectedBroker stays null and the BrokerList construction below throws.
            if (((Response_223.List) mResponse223.getList().get(i)).getPid().equals(brokerPid)) {
                selectedBroker = (Response_223.List) mResponse223.getList().get(i);
                break;
            }
        }
        ACCInfo.getInstance().multipleLoginBroker = brokerCode;
        // Keeps only the icon text after the last '/'. For example, "a/b/c.png" gives "c.png", and
        // text with no '/' is kept whole because -1 + 1 = 0.
        CommonInfo.mySelectedBroker = new BrokerList(selectedBroker.getN(),selectedBroker.getPid(),selectedBroker.getPk(),selectedBroker.getIcon().substring(selectedBroker.getIcon().lastIndexOf("/")+1),selectedBroker.getVer());

        // Broker properties are loaded for brokerPid before the steps are built. The array order
        // is the order in which the view model runs the flow.
        CommonUtility.loadInfoProperties(activity, brokerPid);
        CommonUtility.loadMessagePropertiesForKey(activity, brokerPid);
        LoginStep[] stepList = new LoginStep[]{
                new LoginStep.GetInfoStep(true, brokerPid,
                        CommonInfo.mySelectedBroker.getPackageName(),
                        CommonInfo.mySelectedBroker.getVersionCode(),
                        true),
                new LoginStep.TradeConnectStep(true),
                new LoginStep.TradeConnectEventStep(),
                new LoginStep.SingleAnnouncementStep(brokerPid,
                        CommonInfo.mySelectedBroker.getPackageName(),
                        CommonInfo.mySelectedBroker.getVersionCode(),
                        true),
                new LoginStep.MultiAnnouncementStep(brokerPid,
                        CommonInfo.mySelectedBroker.getPackageName(),
                        CommonInfo.mySelectedBroker.getVersionCode(),
                        true),
                new LoginStep.DisconnectMtfStep(),
                new LoginStep.IntoMenuStep()};
        mViewModel.setFlowSteps(stepList);
        mViewModel.start();
    }

    private void refreshLoginOptions() {
        // The broker menu applies only when a product ID is set and it is not "MTK".
        if (!TextUtils.isEmpty(accInfo.getTPProdID()) && !accInfo.getTPProdID().equals("MTK")) { //證券商選單的預設
            if (companyArray == null) {
                companyArray = getCompanyList();//取得證券商選單
            }
            if (companyArray != null) {
                // -1 means no broker has been chosen yet. The first entry is then shown and the
                // position set to 0.
                if (companyPosition != -1) {
                    ((TextView) layout.findViewById(ViewIds.company_data)).setText(companyArray.get(companyPosition));
                } else {
                    ((TextView) layout.findViewById(ViewIds.company_data)).setText(companyArray.get(0));
                    companyPosition = 0;
                }
            } else {
                ((TextView) layout.findViewById(ViewIds.company_data)).setText("");
                companyPosition = 0;
            }
        }


        if (!TextUtils.isEmpty(myPasstype)) {
            // With "0" both options are shown. Voice is chosen when PWDTYPE is empty or "V", and
            // any other PWDTYPE chooses web.
            if (myPasstype.equals("0")) {//語音&簡訊
                layout.findViewById(ViewIds.account_login_type).setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(PWDTYPE)) {
                    if (PWDTYPE.equals("V")) {
                        voiceBtn.setChecked(true);
                    } else {
                        webBtn.setChecked(true);
                    }
                } else {
                    voiceBtn.setChecked(true);
                }
            } else if (myPasstype.equals("1")) {//簡訊
                layout.findViewById(ViewIds.account_login_type).setVisibility(View.VISIBLE);
                voiceBtn.setVisibility(View.GONE);
                webBtn.setChecked(true);
            } else if (myPasstype.equals("2")) {//語音
                layout.findViewById(ViewIds.account_login_type).setVisibility(View.VISIBLE);
                webBtn.setVisibility(View.GONE);
                voiceBtn.setChecked(true);
            } else if (myPasstype.equals("3")) {//none
                layout.findViewById(ViewIds.account_login_type).setVisibility(View.GONE);
                PWDTYPE = "N";
            }
        }

        SwitchButton switch_button = layout.findViewById(ViewIds.account_remember_id_switch_button);
        switch_button.setOnCheckedChangeListener(new SwitchButton.CheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                userCheckAcc = checked;
                sharePreferenceManager.putBoolean(SharePreferenceKey.MULTIPLE_REMEMBER_ACCOUNT, checked);
            }
        });
        // The listener is set before the stored state is applied. If switchToOn or switchToOff
        // notifies the listener, it only writes back the same stored value.
        userCheckAcc = sharePreferenceManager.getBoolean(SharePreferenceKey.MULTIPLE_REMEMBER_ACCOUNT, true);
        if (userCheckAcc) {
            switch_button.switchToOn();
        } else {
            switch_button.switchToOff();
        }

        SwitchButton account_remember_password_switch_button = layout.findViewById(ViewIds.account_show_passw_switch_button);
        account_remember_password_switch_button.setOnCheckedChangeListener(new SwitchButton.CheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                isShowAccPwd = checked;
                if (isShowAccPwd) {
                    // 145 is TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, and 129 below
                    // is TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD.
                    accLoginPwdInput.setInputType(145);//輸入「證券商密碼」 明碼
                } else {
                    accLoginPwdInput.setInputType(129);//輸入「證券商密碼」暗碼
                }
                //將游標放在行尾
                accLoginPwdInput.setSelection(accLoginPwdInput.getText().toString().length());
            }
        });
    }
   
}
