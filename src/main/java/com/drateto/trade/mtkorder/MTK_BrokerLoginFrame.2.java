package com.drateto.trade.mtkorder;

import android.app.Dialog;
import android.content.res.AssetManager;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.drateto.finance.sqlite.util.CacheUtil;
import com.drateto.finance.sqlite.util.PreferenceStore;
import com.drateto.securities.object.ACCInfo;
import com.drateto.securities.object.FingerTouchHelper;
import com.drateto.securities.object.LoginListener;
import com.drateto.securities.phone.login.ITPLoginHelper;
import com.drateto.securities.phone.login.ITPNotification;
import com.drateto.trade.account.TPLibAdapter;
import com.drateto.trade.mtkorder.sign.KeyValuePair;
import com.drateto.variable.MTF;
import com.drateto.variable.Response_223;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.ToastUtil;

import app.calnodex.TelegramCallback;
import app.calnodex.Response;
import app.ui.ids.ViewIds;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Broker login screen with ID masking, password type, company list and fingerprint login. It also
 * receives ITPNotification callbacks.
 */
public class MTK_BrokerLoginFrame extends com.drateto.trade.account.AccountBaseFragment2 implements ITPNotification {
    /**
     * Static fields are shared by every instance of this screen and outlive any one of them.
     */
    private static int loginStep = 0;
    public static String brokerPid = "";
    public static String brokerName = "";
    public static String brokerCode = "";
    private View layout = null;
    protected ITPLoginHelper itlHelper; // 交易函式庫
    protected boolean isShowFingerTouch;
    protected Dialog fingerDialog;
    protected FingerTouchHelper fingerTouchHelper; // 指紋辨識機制
    protected int fingerTouchFailCount = 0;
    protected String PWDTYPE = "";
    protected ACCInfo accInfo;
    protected LoginListener listener;

    private Handler handler;
    private int columnHeight;

    private List<String> companyArray;
    private String lastLoginMode = "";
    private boolean flag_hide_account_setText = false;
    private ImageView acc_clear_id;
    private EditText etLoginIdInput;
    private EditText accLoginIdInput;
    private String userShowID;
    private ImageView acc_clear_pwd;
    private EditText etLoginPwdInput;
    private EditText accLoginPwdInput;
    private boolean isAccountLogin;
    private int companyPosition = -1;
    private boolean mShowAnnouncement = true;

    private PreferenceStore sharePreferenceManager;
    private ArrayList<KeyValuePair> iconTables;
    private RadioButton voiceBtn;
    private RadioButton webBtn;
    private String userKeyInACC;
    private String userKeyInBID = "";

    private int columnTitleHeight;
    private int columnTitleTextSize;
    private int textSize;

    /**
     * Resets the login mode and company selection (-1 means none). Only the password field of the
     * active login mode is cleared.
     */
    private void clearInputs() {
        mShowAnnouncement = true;
        lastLoginMode = "";
        PWDTYPE = "";
        companyArray = null;
        companyPosition = -1;
        accLoginIdInput.setText("");
        etLoginIdInput.setText("");
        if (isAccountLogin && accLoginPwdInput != null) {
            accLoginPwdInput.setText("");
        } else if (etLoginPwdInput != null) {
            etLoginPwdInput.setText("");
        }
    }

    private List<String> getCompanyList() {
        final String[][] branchs = accInfo.getBranch(accInfo.getTPProdID());
        // Returns null when the product has no branch table. Callers treat a null companyArray as
        // "not loaded".
        if (branchs == null) {
            return null;
        }

        List<String> companyList = new ArrayList<>();
        for (int i = 0; i < branchs.length; i++) {
            // Branch code "9999" is listed by name only. Others become "code name", for example
            // {"5920","X"} gives "5920 X".
            if (branchs[i][0].equals("9999")) {
                companyList.add(branchs[i][1]);
            } else {
                companyList.add(branchs[i][0] + " " + branchs[i][1]);
            }
        }

        return companyList;
    }

    private void loadBrokerIcons() {
        AssetManager am = activity.getAssets();
        InputStream is = null;
        try {
            is = am.open("BrokerIconList/brokerageList.txt");
            int length = is.available();
            byte[] buffer = new byte[length];
            is.read(buffer);
            String json = new String(buffer, "utf8");

            JSONArray jsonArray = new JSONArray(json);
            Gson gson = new Gson();
            iconTables = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                KeyValuePair keyValuePair = gson.fromJson(jsonObject.toString(), KeyValuePair.class);
                iconTables.add(keyValuePair);
            }

            // Preference key is "multiBroker_<key>_Version". A missing version, or a listed value
            // sorting after it as a string, starts one download task per icon.
            for (int i = 0; i < iconTables.size(); i++) {
                // 目前本地版號
                String currentVersion = sharePreferenceManager.getString("multiBroker" + "_"
                        + iconTables.get(i).key + "_Version", null);

                // 確認版號是否有變
                boolean needDownload = (currentVersion == null) || (iconTables.get(i).value.compareTo(currentVersion) > 0);

                if (needDownload) {
                    String[] params = new String[] { iconTables.get(i).key,
                            iconTables.get(i).value
                    };
                    new BrokerIconDownloadTask().execute(params);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取得本機IP位置
     *
     * @return 第一個非迴路位址，取不到時回傳空字串
     */
    private String getLocalIpAddress() {
        try {
            // Returns the first non-loopback address in interface enumeration order, which may be
            // IPv4 or IPv6. Returns "" when there is none or on SocketException.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * 取得證券別清單
     */
    private void fetchSecList() {
        MTF.getSecList(activity, true, new TelegramCallback() {
            @Override
            public void callback(Response response) {
                // Content and version are cached only for code "00000". The content is written
                // before its version.
                Response_223 response_223 = new Gson().fromJson(response.text, Response_223.class);
                if (response_223.getCode().equals("00000")) {
                    CacheUtil.writeFile(
                            activity,
                            MTF.getApiFileContent(MTF.Api.SecList),
                            CacheUtil.encode(response.text)
                    );

                    CacheUtil.writeFile(
                            activity,
                            MTF.getApiFileVersion(MTF.Api.SecList),
                            CacheUtil.encode(response_223.getVer())
                    );
                }

                // Message 15 is sent whether or not the code was "00000". On timeout it is not
                // sent and only a toast is shown.
                handler.sendEmptyMessage(15);
            }

            @Override
            public void callbackTimeout() {
                ToastUtil.show(activity, CommonUtility.loadMessageProperties(activity).getProperty("ERROR_PUBLISH_TIMEOUT"));
            }
        });
    }

    /**
     * The ID watcher below uses acc_clear_id, which is assigned further down. No text change can
     * happen before that assignment.
     */
    private void bindViews() {
        // 身分證字號
        final View accountLL = layout.findViewById(ViewIds.account_login_id_ll);
        ViewGroup.LayoutParams accountViewLayoutParams = accountLL.getLayoutParams();
        accountViewLayoutParams.height = columnHeight;

        // 證券別
        final View companyLayout = layout.findViewById(ViewIds.company_layout);
        ViewGroup.LayoutParams companyLayoutParams = companyLayout.getLayoutParams();
        companyLayoutParams.height = columnHeight;

        // 證券別
        final LinearLayout companyDataView = layout.findViewById(ViewIds.company_data_view);
        companyDataView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBrokerPopup(companyDataView);
            }
        });

        final View companyDataLayout = layout.findViewById(ViewIds.company_data);
        ViewGroup.LayoutParams companyDataViewParams = companyDataLayout.getLayoutParams();
        companyDataViewParams.height = columnHeight;

        final TextView companyTitle = layout.findViewById(ViewIds.company_title);
        // Sizes are in raw pixels, so textSize and columnTitleTextSize must already be pixel
        // values.
        companyTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        final TextView companyDataTitle = layout.findViewById(ViewIds.company_data);
        companyDataTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        // 身分證字號
        final TextView idTitle = layout.findViewById(ViewIds.account_login_id_title);
        idTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        // 密碼類型
        final TextView loginTypeTitle = layout.findViewById(ViewIds.account_login_type_title);
        loginTypeTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        // 密碼類型
        final View loginType = layout.findViewById(ViewIds.account_login_type);
        ViewGroup.LayoutParams loginTypeViewLayoutParams = loginType.getLayoutParams();
        loginTypeViewLayoutParams.height = columnHeight;

        // 語音密碼
        voiceBtn = layout.findViewById(ViewIds.voice_btn);
        voiceBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        // 網路密碼
        webBtn = layout.findViewById(ViewIds.web_btn);
        webBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        // 密碼類型選擇
        final RadioGroup group = layout.findViewById(ViewIds.login_type_group);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // "V" marks a voice password and "N" a web password. Any other id leaves PWDTYPE
                // unchanged.
                if (checkedId == ViewIds.voice_btn) {
                    PWDTYPE = "V";
                } else if (checkedId == ViewIds.web_btn) {
                    PWDTYPE = "N";
                }
            }
        });

        accLoginIdInput = layout.findViewById(ViewIds.account_login_id_input);
        accLoginIdInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        accLoginIdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE);
        accLoginIdInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // userKeyInACC keeps the real ID and is only updated from text without "*". Once
                // masked, the field no longer holds the real value.
                String account = accLoginIdInput.getText().toString();
                if (!TextUtils.isEmpty(account)) {
                    if (!account.contains("*")) {
                        userKeyInACC = account;
                    }

                    if (!hasFocus) {
                        userShowID = maskAccountId(account);
                        // The skip flag is only set for a masked result of 8 or more characters
                        // containing "*". Shorter results go through onTextChanged, which leaves
                        // them alone while they equal userShowID.
                        if (userShowID.length() >= 8 && userShowID.contains("*")) {
                            flag_hide_account_setText = true;
                        }

                        accLoginIdInput.setText(userShowID);
                    }
                }
            }
        });
        accLoginIdInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // A masked ID cannot be partly edited. Delete on any text with "*" wipes both the
                // field and the stored real ID. Returning false lets the key still reach the
                // field.
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    String account = accLoginIdInput.getText().toString();
                    if (account.indexOf("*") >= 0) {
                        accLoginIdInput.setText("");
                        userKeyInACC = "";
                    }
                }

                return false;
            }
        });
        accLoginIdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // do nothing
            }

            @Override
            public void onTextChanged(CharSequence chars, int start, int before, int count) {
                // Consumes exactly one text change that this class set itself, such as the mask or
                // a restored ID. Every other change falls through to validation.
                if (flag_hide_account_setText) {
                    flag_hide_account_setText = false;
                    return;
                }

                String account = chars.toString();
                // The masked text was edited into something other than the mask. Put the real ID
                // back into the other input and stop re-entering this branch by clearing
                // userShowID.
                if (!TextUtils.isEmpty(userKeyInACC) && account.contains("*")
                        && !TextUtils.isEmpty(userShowID) && !userShowID.equals(account.trim().toUpperCase())) {
                    // Suppresses validation for the one text change caused by the setText below.
                    flag_hide_account_setText = true;
                    etLoginIdInput.setText(userKeyInACC);

                    if (accInfo.getTPProdID().equals("ESUN")) {
                        etLoginIdInput.setSelection(userKeyInACC.length());
                    } else {
                        // The first element of KEY_IN_RULE1 is a length cap, and 0 means no cap.
                        // For example, a cap of 10 and a 12-character ID puts the cursor at 10.
                        String inputRule[] = (String[])itlHelper.getCachedValue("KEY_IN_RULE1");
                        int inputLimit = Integer.parseInt(inputRule[0]);

                        if (inputLimit != 0) {
                            if (userKeyInACC.length() > inputLimit) {
                                accLoginIdInput.setSelection(inputLimit);
                            } else {
                                accLoginIdInput.setSelection(userKeyInACC.length());
                            }
                        } else {
                            accLoginIdInput.setSelection(userKeyInACC.length());
                        }
                    }
                    userShowID = "";
                } else if ((TextUtils.isEmpty(userKeyInACC)) || (!account.contains("*")
                        || TextUtils.isEmpty(userShowID) || !userShowID.equals(account.trim().toUpperCase()))) {
                    if (account.length() > 0) {
                        // Only the newly inserted characters, start to start+count, are checked,
                        // so text pasted earlier is not re-checked.
                        String newChar = account.substring(start, start + count);
                        boolean full = Pattern.compile("[\\uff00-\\uffff]").matcher(newChar).find();
                        boolean cn = Pattern.compile("[\\u4e00-\\u9fff]").matcher(newChar).find();

                        // Full-width and CJK characters also match this pattern. The checks above
                        // exist only to pick the more specific message.
                        boolean special = Pattern.compile("[^0-9a-zA-Z]").matcher(newChar).find();
                        if (full || cn || special) {
                            String fullMsg = "";
                            String cnMsg = "";
                            String specialMsg = "";

                            // 只顯示第一個符合的錯誤訊息
                            if (full) {
                                fullMsg = "輸入格式有誤(全型文字)，請重新輸入。";
                            } else if (cn) {
                                cnMsg = "輸入格式有誤(中文字)，請重新輸入。";
                            } else if (special) {
                                specialMsg = "輸入格式有誤(特殊符號)，請重新輸入。";
                            }

                            itlHelper.setTitle(fullMsg + cnMsg+ specialMsg);
                            // Any bad character clears the whole field. The resulting empty-text
                            // callback stops at the length check above.
                            accLoginIdInput.setText("");
                            accLoginIdInput.setSelection(0);
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // INVISIBLE rather than GONE keeps the row layout from shifting when the clear
                // button toggles.
                if (editable.toString().length() > 0) {
                    acc_clear_id.setVisibility(View.VISIBLE);
                } else {
                    acc_clear_id.setVisibility(View.INVISIBLE);
                }
            }
        });

        acc_clear_id = layout.findViewById(ViewIds.account_clear_id);
        acc_clear_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                accLoginIdInput.setText("");
            }
        });

        // 密碼
        final View passwordView = layout.findViewById(ViewIds.account_login_passw_ll);
        ViewGroup.LayoutParams passwordViewLayoutParams = passwordView.getLayoutParams();
        passwordViewLayoutParams.height = columnHeight;

        // 密碼
        final TextView passwordTitle = layout.findViewById(ViewIds.account_login_passw_title);
        passwordTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        accLoginPwdInput = layout.findViewById(ViewIds.account_login_passw_input);
        accLoginPwdInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        accLoginPwdInput.setInputType(InputType.TYPE_CLASS_TEXT |
                InputType.TYPE_TEXT_VARIATION_PASSWORD);
        accLoginPwdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // do nothing
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // do nothing
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString().length() > 0) {
                    acc_clear_pwd.setVisibility(View.VISIBLE);
                } else {
                    acc_clear_pwd.setVisibility(View.INVISIBLE);
                }
            }
        });
        accLoginPwdInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Fingerprint login is offered only on gaining focus, with fingerprint available
                // and a valid ID entered. It stops early on a forced update or before the company
                // list is loaded.
                if (hasFocus && isFingerTouchAvailable() && hasValidLoginId()) {
                    if (checkEnforceUpdate()) {
                        return;
                    }

                    if (companyArray == null) {
                        return;
                    }

                    // Takes the text before the first space, which is the branch code for "code
                    // name" entries. For example "5920 X" gives "5920". Entries stored as a bare
                    // name give their first word instead.
                    userKeyInBID = companyArray.get(companyPosition).split(" ")[0];
                    if (hasStoredUserKey()) {
                        // On the first eligible focus after isShowFingerTouch was cleared, it only
                        // re-arms the flag. The prompt appears on the next focus.
                        if (isShowFingerTouch) {
                            // Any running session is stopped and the fail count reset before
                            // starting. A new dialog is created only when no authentication is in
                            // progress.
                            if (fingerTouchHelper != null && fingerTouchHelper.isStarted()) {
                                fingerTouchHelper.stop(activity);
                            }

                            fingerTouchFailCount = 0;
                            fingerTouchHelper.setListener(listener);

                            boolean flag = fingerTouchHelper.isAuthenticating();
                            if (!flag) {
                                fingerTouchHelper.cancel();
                                fingerDialog = createFingerDialog(activity);
                                fingerTouchHelper.setDialog(fingerDialog);
                                fingerTouchHelper.startAuthentication();
                            }
                        } else {
                            isShowFingerTouch = true;
                        }
                    } else {
                        // Without a stored key fingerprint stays blocked until initFingerTouch
                        // unblocks it.
                        fingerTouchHelper.setBlocked(true);
                    }
                }
            }
        });

        acc_clear_pwd = layout.findViewById(ViewIds.account_clear_pwd);
        acc_clear_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                accLoginPwdInput.setText("");
            }
        });

        final TextView title = layout.findViewById(ViewIds.account_login_setting_title);
        final ViewGroup.LayoutParams titleLayoutParams = title.getLayoutParams();
        titleLayoutParams.height = columnTitleHeight;
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, columnTitleTextSize);

        // 記住帳號
        final View rememberView = layout.findViewById(ViewIds.account_remember_id_ll);
        ViewGroup.LayoutParams rememberViewLayoutParams = rememberView.getLayoutParams();
        rememberViewLayoutParams.height = columnHeight;

        final TextView rememberTitle = layout.findViewById(ViewIds.account_remember_id_title);
        rememberTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        // 顯示密碼
        final View showPWView = layout.findViewById(ViewIds.account_show_passw_ll);
        ViewGroup.LayoutParams showPWViewLayoutParams = showPWView.getLayoutParams();
        showPWViewLayoutParams.height = columnHeight;

        // 顯示密碼
        final TextView showPWTitle = layout.findViewById(ViewIds.account_show_passw_title);
        showPWTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    /**
     * Uses the helper shared through TPLibAdapter's instance, unblocks it, stops any session left
     * from earlier, and enables the prompt.
     */
    private void initFingerTouch() {
        isShowFingerTouch = true;
        fingerTouchHelper = TPLibAdapter.getInstance().fingerTouchHelper;
        fingerTouchHelper.setBlocked(false);
        fingerTouchHelper.stop(activity);
    }
}
