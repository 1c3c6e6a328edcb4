/*
 * Runs the broker login screen: it loads the cached broker list, restores the saved broker and
 * saved IDs, runs a view-model login flow, and sends the user's credentials as a login telegram.
 * Data moves by messages. Network callbacks and background tasks post codes to `handler`, which
 * touches the views. `flowHandler` runs the numbered login steps. `notification` links the
 * telegram build in `startLogin` to those steps. The static broker fields and `loginStep` are
 * shared by every instance. Calls must run in order: broker list, then icon check, then
 * environment reset, then `startLoginFlow`; the form is set up only once the flow reaches its menu
 * step.
 */
package com.drateto.trade.mtkorder;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import androidx.fragment.app.FragmentResultListener;
import com.google.gson.Gson;
import com.drateto.finance.sqlite.FinanceDatabase;
import com.drateto.finance.sqlite.util.CacheUtil;
import com.drateto.finance.sqlite.util.PreferenceStore;
import com.drateto.kotlin.login.LoginFlowViewModel;
import com.drateto.securities.object.ACCInfo;
import com.drateto.securities.object.FingerTouchHelper;
import com.drateto.securities.object.LoginListener;
import com.drateto.securities.object.UserInfo;
import com.drateto.securities.phone.login.ITPLoginHelper;
import com.drateto.securities.phone.login.ITPNotification;
import com.drateto.securities.phone.login.TPLogin;
import com.drateto.securities.phone.login.TPLoginCallbackData;
import com.drateto.securities.phone.login.TPLoginInfo;
import com.drateto.securities.phone.login.TPLoginRequest;
import com.drateto.securities.tpparser.TPTelegramData;
import app.calnodex.Logger;
import com.drateto.trade.account.AccountBaseFragment2;
import com.drateto.trade.mtkorder.sign.KeyValuePair;
import com.drateto.trade.view.FingerTouchFragment;
import com.drateto.variable.object.mtf.MTF;
import com.drateto.variable.object.mtf.MultiAnnouncement;
import com.drateto.variable.object.mtf.MultiAnnouncementItem;
import com.drateto.variable.object.mtf.Response_101;
import com.drateto.variable.object.mtf.Response_223;
import com.drateto.variable.object.trade.TradeImpl;
import com.drateto.variable.utility.ToastUtil;
import com.drateto.widget.DialogFactory;
import app.ui.ids.ViewIds;
import java.util.ArrayList;
import java.util.List;
import android.content.res.AssetManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import com.drateto.trade.account.TPLibAdapter;
import com.drateto.variable.utility.CommonUtility;
import app.calnodex.TelegramCallback;
import app.calnodex.Response;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.regex.Pattern;
import org.json.JSONArray;
import org.json.JSONObject;
import android.graphics.Color;
import com.drateto.kotlin.login.LoginStep;
import com.drateto.securities.object.StrategyInfo;
import com.drateto.securities.object.UserGroup;
import com.drateto.securities.utility.TPParameters;
import com.drateto.trade.account.AccountSettings;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.SharePreferenceKey;
import com.drateto.variable.object.trade.BrokerList;
import com.drateto.widget.SwitchButton;
import app.calnodex.NetworkManager;
import java.util.regex.Matcher;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.drateto.function.LayoutRes;
import com.drateto.finance.sqlite.DratetoDatabase;
import com.drateto.finance.sqlite.SQLiteHelperFactory;
import com.drateto.finance.sqlite.util.AesCipher;
import com.drateto.securities.certificate.CaData;
import com.drateto.securities.object.TelegramBuilder;
import com.drateto.securities.object.UserDetailInfo;
import com.drateto.securities.phone.login.LoginSender;
import com.drateto.securities.utility.CaUtility;
import com.drateto.variable.object.PhoneInfo;
import com.drateto.variable.object.STKItem;
import com.drateto.widget.draw.DialogBuilder;
import java.util.HashMap;
import android.content.Context;
import android.os.Build;
import com.drateto.securities.phone.login.TPLoginDialog;
import com.drateto.securities.phone.login.TPLoginProcess;
import com.drateto.variable.object.mtf.Response_224;
import app.calnodex.Endpoint;
import com.drateto.finance.sqlite.util.SecureByteStorage;
import com.drateto.securities.utility.CertificateChecker;
import com.drateto.securities.utility.CertificateUtil;
import com.drateto.securities.utility.DialogUtil;
import com.drateto.telegram.LotteryApi;
import com.drateto.trade.setup.FingerprintSetup;
import com.drateto.trade.setup.TradeUtility;
import com.drateto.variable.object.calnodex.Calnodex;
import com.drateto.variable.object.calnodex.Response_134;
import com.drateto.variable.object.lottery.LotteryLoginData;
import com.drateto.variable.object.trade.ITradeLoginCallBack;
import com.drateto.widget.FloatingLotteryButton;
import app.account.AccountState;
import java.io.IOException;
import okhttp3.Call;
import okhttp3.Callback;
import com.drateto.variable.utility.DisplayUtil;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.widget.Button;
import android.widget.RelativeLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
import com.drateto.securities.vote.widget.DialogUtility;
import com.drateto.variable.object.IVariableFunction;
import com.drateto.widget.DratetoActionBarButton;
import com.drateto.widget.DratetoTextView;
import app.ui.ids.DrawableIds;
import com.drateto.function.StringResourceIds;
import android.os.AsyncTask;
import androidx.lifecycle.Observer;
import app.calnodex.HttpClient;
import app.calnodex.HttpRequest;
import app.calnodex.HttpResult;
import app.calnodex.TelegramErrorListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * Login fragment for a broker picked from the SecList. Its work is driven through the message
 * handlers below.
 *  
 * <p>
 * Broker login screen with ID masking, password type, company list and fingerprint login. It also
 * receives ITPNotification callbacks.
 * <p>
 * 登入
 * <p>
 * Broker login screen. The user picks a broker, then logs in by ID or by account. The two modes
 * share one form, and isAccountLogin records which one is showing.
 */
public class MTK_BrokerLoginFrame extends AccountBaseFragment2 implements ITPNotification {
    /**
     * Static and filled from the matching SecList entry, so these values outlive the fragment and
     * are seen by every instance.
     */
    //獨立選證券商的APP進行登入
    public static String brokerPid="";
    public static String brokerName="";
    /**
     * Copied into `ACCInfo.multipleLoginBroker` both when the TP connection is set up and in
     * `startLoginFlow`, so it must be set before either runs.
     */
    public static String brokerCode="";
    /**
     * Holds the `what` of the last message `flowHandler` handled. `notification(0)` reads it to
     * decide between step 4 and step 1. Being static, it keeps its value when this fragment is
     * recreated.
     */
    private static int loginStep = 0;

    /**
     * Reassigned in `onCreate`, `onCreateView` and right after `ACCInfo.reset` in
     * `initLoginEnvironment`, so it always points at the current singleton rather than one that
     * was reset.
     */
    protected ACCInfo accInfo;
    /**
     * Account-mode ID field. After it loses focus it shows the masked text from `maskAccountId`,
     * while the unmasked value is kept in `userKeyInACC`.
     */
    private EditText accLoginIdInput;
    private EditText accLoginPwdInput;//輸入「證券商密碼
    private ImageView acc_clear_id;
    private ImageView acc_clear_pwd;
    private TextView account_login;
    private TextView btnCancel;
    private TextView btnSubmit;
    private ImageView clear_id;
    private ImageView clear_pwd;
    /**
     * Pixel sizes computed once in `onCreate` from dp values: 36dp rows, 32dp section titles, 13dp
     * title text and 15dp body text. Every view setup in this class reads them, so they must be
     * set before `onCreateView`.
     */
    private int columnHeight;
    private int columnTitleHeight;
    private int columnTitleTextSize;
    /**
     * Branch choices built by `getCompanyList`, either "code name" or just the name for code
     * "9999". The code before the first space becomes `userKeyInBID`. It stays null until
     * `refreshLoginOptions` fills it, and `clearInputs` resets it when another broker is picked.
     */
    private List<String> companyArray; //選擇證券商
    private TextView companySearch;//選擇證券商：查詢
    private TextView etBorkerNameInput;
    private EditText etLoginIdInput;//輸入「證券商帳號
    private EditText etLoginPwdInput;//輸入「證券商密碼
    protected FinanceDatabase financeDatabase;
    protected Dialog fingerDialog;
    protected TextView fingerText;
    /**
     * 指紋解鎖
     */
    protected FingerTouchHelper fingerTouchHelper; // 指紋辨識機制
    /**
     * One-shot guard that tells the ID TextWatchers to ignore the next change, which the code
     * itself makes when it masks or unmasks the field. It is cleared on the first `onTextChanged`
     * that sees it.
     */
    private boolean flag_hide_account_setText = false;
    private ArrayList<KeyValuePair> iconTables;
    private TextView id_login;
    /**
     * True while the account form is showing. It chooses which input, which cache keys and which
     * masking rule apply, and whether the branch code is prefixed to the fingerprint key.
     */
    private boolean isAccountLogin;
    /**
     * Arms the fingerprint prompt. When it is false, the first password focus only sets it, and
     * the next focus shows the dialog. A login error (notifier case 0) sets it back to false.
     */
    protected boolean isShowFingerTouch = false;
    protected ITPLoginHelper itlHelper; // 交易函式庫
    private AnnouncementAdapter mMultiAnnouncementAdapter;
    private Response_101 mResponse101;
    private Response_223 mResponse223;
    private TPLoginCallbackData mTPLoginCallbackData;
    /**
     * 登入狀態機
     */
    private LoginFlowViewModel mViewModel;
    /**
     * "Y" when the selected broker supports account login. In that case the ID/account tab row is
     * shown and the account tab becomes the default.
     */
    private String myAcc;
    /**
     * Password-type code from the broker entry. `refreshLoginOptions` maps "0" to a choice of
     * voice or network, "1" to network only, "2" to voice only and "3" to no choice (forced "N").
     */
    private String myPasstype;//密碼類型
    private PopupWindow popupWindow;
    private PreferenceStore sharePreferenceManager;
    /**
     * Branch labels built from the ID query reply, shown by `CompanyAdapter` when it is not in
     * account mode. `initEsunLogin` resets it to null when no saved branch applies.
     */
    private String[] showBranch;
    private int textSize;
    /**
     * Login telegram built by `startLogin` and passed to `TPLoginProcess` in `startTpLogin`. Since
     * step 4 runs later, the telegram must be built before step 4.
     */
    public String tpLoginTelegram;

    /** 登入行為參數 */
    protected TPLoginInfo tpLogininfo;

    /**
     * Raw, unmasked IDs typed or restored for account mode (`userKeyInACC`) and ID mode
     * (`userKeyInUID`). The fields only show masked text, so these values are what get sent,
     * cached and used as fingerprint keys.
     */
    private String userKeyInACC;
    protected String userKeyInPWD;
    protected String userKeyInUID;
    /**
     * The masked text last written into an ID field. If the current text still contains "*" but
     * differs from this, the watcher knows the user has edited a masked value.
     */
    private String userShowID; //隱碼後的id
    private RadioButton voiceBtn;
    private RadioButton webBtn;
    private View layout = null;
    /**
     * Whether the ID-mode password is shown in plain text. It is read when `initLoginViews2` picks
     * the input type and flipped by the show-password switch.
     */
    private Boolean isShowIDPwd = false;
    private Boolean isShowAccPwd = false;
    /**
     * Remember-ID switches, both defaulting to true. They are loaded from preferences and also set
     * to true whenever a cached ID is found, and `startLogin`'s success path uses them to decide
     * whether to save or remove the cached IDs.
     */
    private Boolean userCheckId = true;
    private Boolean userCheckAcc = true;
    /**
     * Counts broker-list entries whose icons are current, downloaded or failed. When it equals the
     * list size, the connect or dismiss message is sent.
     */
    private int downloadIconCounter = 0;
    /**
     * Key and value pair returned by `getAccountParts` and passed to the login callback data as
     * foreign parameters.
     */
    private String[] ForeignParm = {"",""};
    private boolean ForeignLoginCheck = false;
    /**
     * Read when the fragment is constructed, so the `ACCInfo.reset` in `initLoginEnvironment` does
     * not change it later.
     */
    private boolean isw7006= ACCInfo.getInstance().isW7006;
    /**
     * `PWDTYPE` is "V" or "N" from the radio group or the cache. The three certificate strings are
     * filled by `loadAccountInfo` from `TPLoginDialog.getCAInfo` before each standard login
     * telegram is built.
     */
    protected String PWDTYPE="",CASNO="",CACN="",CADATE = "";
    protected String userKeys = "";
    /**
     * Branch code taken from the text before the first space of the selected `companyArray` entry.
     * It prefixes the account-mode fingerprint key, as in "A01-1234567".
     */
    private String userKeyInBID = "";
    /**
     * Counts failed fingerprint reads. The third failure closes the dialog; `resetFingerTouch` and
     * each newly shown prompt set it back to zero.
     */
    protected int fingerTouchFailCount = 0;
    /**
     * 公版
     */
    private int companyPosition = -1; //當按看選單的選擇是哪一間公司(index)
    /**
     * "0" if the last successful login used the account form, "1" if it used the ID form. The
     * set-view message uses it to click the same tab again.
     */
    private String lastLoginMode = "";
    /**
     * For the broker id that uses the branch query: the branch code, account and branch name taken
     * from the first branch of the query reply. ID-mode login sends these instead of a typed
     * account.
     */
    private String esunIDLoginBID = "";//另一個證券開戶號、分公司、帳號
    private String esunIDLoginAC = "";
    private String esunIDLoginCompanyName = "";
    /**
     * Lets the single-announcement dialog appear once per broker selection. `showAlertDialog`
     * clears it and `clearInputs` sets it again.
     */
    private boolean mShowAnnouncement = true;

    /**
     * Message codes for `handler`. Several callers send the bare numbers instead (1, 2, 3, 4, 6,
     * 7, 8, 9, 10, 12, 13, 14, 15, 16, 17), so a renumbered constant must be changed at those call
     * sites too.
     */
    private final int HANDLER_DISSHOW_PROGRESS = 1;
    private final int HANDLER_SHOW_DIALOG= 2;
    private final int HANDLER_SET_BROKER_NAME = 3;
    private final int HANDLER_SET_ID=4;
    private final int SHOW_ACCOUNTS_VIEW=5;
    private final int HANDLER_CONNECT_TP=6;
    private final int HANDLER_SHOW_MULTI_ANNOUNCEMENT=7;
    private final int HANDLER_SHOW_PROGRESS=8;
    private final int HANDLER_RENEW_BOTTOM_LAYOUT=9;
    private final int HANDLER_SET_VIEW=10;
    private final int HANDLER_SHOW_ERROR_MEG=11;
    private final int HANDLER_SHOW_DOWNLOAD_ERROR=12;
    private final int HANDLER_ESUN_IDLOGIN_CLICK=13;
    private final int HANDLER_MULTI_ANNOUNCEMENT_REFRESH=14;
    private final int HANDLER_SECLIST_RESPONSE=15;
    private final int HANDLER_SET_FOCUS=16;
    private final int SHOW_FINGER_TOUCH_SETTING=17;

    public MTK_BrokerLoginFrame() {
        super();
    }

    /**
     * UI dispatcher. Network callbacks, AsyncTasks and login notifiers post here so dialogs and
     * views change on this handler's thread. The no-argument constructor binds it to the looper of
     * the thread that builds the fragment.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            if( msg.what == HANDLER_DISSHOW_PROGRESS ) {
                function.dismissProgressDialog();
            }
            else if( msg.what == HANDLER_SHOW_DIALOG ) {
                // The progress dialog is closed before the alert opens, so an error never sits
                // under a spinner.
                function.dismissProgressDialog();
                DialogBuilder.createAlertDialog(activity, (String) msg.obj).show();
            }
            else if(msg.what==HANDLER_SET_BROKER_NAME){
                refreshBrokerName();
            }
            else if(msg.what==HANDLER_SET_ID){
                // Re-masks the current raw ID into whichever field is visible. Both tab clicks
                // send this after `loadSavedLoginInfo`.
                if(isAccountLogin){
                    accLoginIdInput.setText(maskAccountId(userKeyInACC));
                }
                else{
                    etLoginIdInput.setText(maskAccountId(userKeyInUID));
                }

            }
            else if(msg.what==HANDLER_CONNECT_TP){

                // The reset runs first because it resets `ACCInfo`. Only after that can the
                // selected broker's pid, name and flags be written without being lost.
                initLoginEnvironment();

                ACCInfo.getInstance().setActivity(activity);
                ACCInfo.getInstance().multipleLoginBroker = brokerCode;
                ACCInfo.getInstance().setTPProdID(brokerPid);
                ACCInfo.getInstance().setSecuritiesName(brokerName);
                ACCInfo.getInstance().setMULTI_SECURITIES(true);
                ACCInfo.getInstance().setMTK_GOORDER(true);
                ACCInfo.getInstance().setFINGER_TOUCH(true);

                // Needs `mResponse223` to contain `brokerPid`. The icon task sends this message
                // only after the broker list has been parsed and a broker has been chosen.
                startLoginFlow();

                // Runs after the flow starts, so the shared fingerprint helper is enabled and
                // armed before the form is shown.
                initFingerTouch();

            }
            else if(msg.what==HANDLER_SHOW_MULTI_ANNOUNCEMENT){
                // The flow advances here only after `TradeConnectEvent` has started the TP login
                // and the 200 ms delay has passed.
                mViewModel.nextStep();
            }

            else if(msg.what==HANDLER_SHOW_PROGRESS){
                function.showProgressDialog();
            }
            else if(msg.what==HANDLER_RENEW_BOTTOM_LAYOUT){
                function.refreshBottomLayoutOld();
            }else if( msg.what == HANDLER_SET_FOCUS ){
                // Focus jumps to the password only when an ID is already known. That focus change
                // fires the password listener, which may open the fingerprint prompt straight
                // away.
                if(isAccountLogin){
                    if(!TextUtils.isEmpty(userKeyInACC)){
                        accLoginPwdInput.requestFocus();
                    }
                }else{
                    if(!TextUtils.isEmpty(userKeyInUID)){
                        etLoginPwdInput.requestFocus();
                    }
                }
            }
            else if(msg.what==HANDLER_SET_VIEW){


                // Saved IDs, branch data and the last mode are restored before `initLoginViews2`,
                // because `initEsunLogin` decides whether to show the saved branch from those
                // values.
                loadSavedLoginInfo();

                initLoginViews2();
                refreshLoginOptions();

                // Without "Y" from the broker entry, the tab row is hidden and ID mode is forced.
                if(!TextUtils.isEmpty(myAcc) && myAcc.equals("Y")){
                    layout.findViewById(ViewIds.login_type_layout).setVisibility(View.VISIBLE);
                }else{
                    isAccountLogin =false;
                    layout.findViewById(ViewIds.login_type_layout).setVisibility(View.GONE);
                }

                //自動點擊登入方式
                if(!TextUtils.isEmpty(lastLoginMode)   && lastLoginMode.equals("1")){
                   id_login.performClick();
                }else if(!TextUtils.isEmpty(lastLoginMode)   && lastLoginMode.equals("0")){ //上次使用帳號登入
                    account_login.performClick();
                }else if(!TextUtils.isEmpty(myAcc) && myAcc.equals("Y")){
                    account_login.performClick();
                }
                else{
                    isAccountLogin =false;
                    id_login.performClick();
                }

            }else if(msg.what==HANDLER_SHOW_ERROR_MEG){
                // Shown when the cached broker list is missing or empty. It cannot be dismissed by
                // touching outside, and its button only pops this fragment.
                Dialog dialog= DialogFactory.createMessageDialog(activity, "檔案下載清單異常[10122]", android.R.drawable.ic_dialog_alert, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getFragmentManager().popBackStack();
                    }
                });

                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
            }
            else if(msg.what==HANDLER_SHOW_DOWNLOAD_ERROR){
                // Used when the icon task finds no broker list. Its button finishes the activity
                // and ends the process.
                final String messages=(String)msg.obj;

                Dialog dialog=DialogFactory.createMessageDialog(activity, messages, android.R.drawable.ic_dialog_alert, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                        System.exit(0);
                    }
                });
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
            }
            else if(msg.what==HANDLER_ESUN_IDLOGIN_CLICK){
                companySearch.performClick();
            }
            else if(msg.what==HANDLER_MULTI_ANNOUNCEMENT_REFRESH){
                // Items of kind "2" that are already marked read under their id in the
                // "MultiAnnouncement" preference are dropped. For example, A (k "2", read), B (k
                // "2", unread) and C (k "1", read) leave B and C. `msg.obj` may be null, which
                // clears the list.
                MultiAnnouncement target=(MultiAnnouncement)msg.obj;
                if(target != null && target.list != null){
                    PreferenceStore preferenceStore = new PreferenceStore(activity);
                    preferenceStore.usePreference("MultiAnnouncement");

                    ArrayList<MultiAnnouncementItem> list = new ArrayList<>();
                    for(MultiAnnouncementItem item: target.list){
                        boolean isRead = preferenceStore.getBoolean(item.id, false);
                        if((item.k != null && item.k.equals("2")) && isRead){
                            continue;
                        }else{
                            list.add(item);
                        }
                    }
                    target.list = list;
                }

                mMultiAnnouncementAdapter.setAnnouncement(target);
                mMultiAnnouncementAdapter.notifyDataSetChanged();

                // The announcement panel replaces the spacer only when the reply code equals
                // `MultiAnnouncement.Companion.getOK()` and at least one item is left after
                // filtering.
                if(target != null && target.code != null && target.code.equals(MultiAnnouncement.Companion.getOK()) && target.list != null && target.list.size() > 0){
                    layout.findViewById(ViewIds.v_space).setVisibility(View.GONE);
                    layout.findViewById(ViewIds.rl_multi_announcement).setVisibility(View.VISIBLE);
                }else{
                    layout.findViewById(ViewIds.v_space).setVisibility(View.VISIBLE);
                    layout.findViewById(ViewIds.rl_multi_announcement).setVisibility(View.GONE);
                }

            }
            else if(msg.what==HANDLER_SECLIST_RESPONSE){
                // Reads the list saved by `fetchSecList`, so a failed or timed-out fetch still
                // works from the last cached copy.
                byte[] data=CacheUtil.readFile(activity, MTF.getApiFileContent(MTF.Api.SecList));
                if(data!=null) {
                    String content=CacheUtil.bytesToString(data);
                    Gson gson=new Gson();
                    mResponse223=gson.fromJson(content,Response_223.class);

                    if(mResponse223.getList()==null||mResponse223.getList().isEmpty()){
                        handler.sendEmptyMessage(HANDLER_SHOW_ERROR_MEG);
                    }
                    else{
                        //判斷下別公司資料，直接下載icon


                        String brokerPidLocal=sharePreferenceManager.getString("multiBrokerSelectedBroker","");

                        if(brokerPidLocal.length()>0){
                            for(int index=0;index<mResponse223.getList().size();index++){
                                Response_223.List broker=(Response_223.List) mResponse223.getList().get(index);
                                if(broker.getPid().equals(brokerPidLocal)){
                                    brokerPid=broker.getPid();
                                    brokerName=broker.getN();
                                    brokerCode=broker.getPk();
                                    myAcc = broker.getAcc();
                                    myPasstype = broker.getPasstype();
                                    // Name first, then the form, both queued behind this message,
                                    // so the views are filled from the fields just assigned.
                                    handler.sendEmptyMessage(HANDLER_SET_BROKER_NAME);
                                    handler.sendEmptyMessage(HANDLER_SET_VIEW);
                                    break;
                                }
                            }

                        }
                        // Runs whenever the list has entries, whether or not a broker matched. Its
                        // completion sends the connect message, or only closes the progress dialog
                        // when no broker is set.
                        BrokerIconListTask brokerIconListTask = new BrokerIconListTask();
                        brokerIconListTask.execute();
                    }
                }else{
                    handler.sendEmptyMessage(HANDLER_SHOW_ERROR_MEG);
                }

            }
            else if( msg.what == SHOW_FINGER_TOUCH_SETTING ){

                Bundle args = new Bundle();
                // `config` may be null, so an empty Bundle is used. The fingerprint setup dialog
                // gets the same launch arguments this fragment got, plus the current mode for the
                // branch-query broker.
                args.putAll(config != null? config : new Bundle());
                if(TradeImpl.accInfo.getTPProdID().equals("ESUN")){
                    args.putBoolean("mESUNisAccountLogin", isAccountLogin);
                }
                getChildFragmentManager().setFragmentResultListener("FingerTouch", getViewLifecycleOwner(), new FragmentResultListener() {
                    @Override
                    public void onFragmentResult(String requestKey, Bundle result) {
                        if( requestKey.equals("FingerTouch")){
                            // The pending login callback is cleared before routing, so a later
                            // login event cannot route the user a second time.
                            TradeImpl.login.setTPLoginCallback(null);
                            handleLoginTarget();
                        }
                    }
                });
                FingerTouchFragment f = new FingerTouchFragment();
                f.setArguments(args);
                f.show(getChildFragmentManager(), "FingerTouch");
            }
        }
    };

    /**
     * 在每個handler中利用flowHandler一個一個呼叫完成本身的工作.
     */
    private Handler flowHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Recorded before the branch runs, so `notification(0)` can later see whether the flow
            // last reached step 4.
            loginStep = msg.what;
            Logger.log("flowHandler --> " + loginStep);
            if (loginStep == 1) {
                // 完成後進入步驟4
                itlHelper.prepareLogin(new TPLogin.ResultCallback() {
                    @Override
                    public void onResult(Message message) {
                        if (message.what == 4) {
                            flowHandler.sendEmptyMessage(4);
                        }
                    }
                });
            } else if (loginStep == 4) {
                if (!itlHelper.isLoggedIn()) {
                    startTpLogin();
                }
            } else if (loginStep == 5) {
                // `msg.obj` must be the `UserInfo` passed in by `notification(2)`. Request code
                // 100102 marks this request, and the extra and type come from the callback data
                // made in `startTpLogin`, when it exists.
                TPLoginRequest request = itlHelper.createLoginRequest(tpLogininfo, (UserInfo) msg.obj, fingerTouchHelper);
                request.setRequestCode(100102);
                if (mTPLoginCallbackData != null) {
                    request.setExtra(mTPLoginCallbackData.extra);
                    request.setType(mTPLoginCallbackData.type);
                }
                request.send();
            }
            return true;
        }
    });

    /**
     * Fingerprint outcomes. Cancel resets the helper, failure counts toward the three-strike
     * limit, and success puts the stored password in the field and then starts the login through
     * `clearLoginInput`.
     */
    protected LoginListener listener = new LoginListener() {
        @Override
        public void onCancel() {
            resetFingerTouch();
        }

        @Override
        public void onFailure() {
            onFingerTouchFailed();
        }

        @Override
        public void onSuccess() {
            restoreSavedPassword();
            clearLoginInput();
        }
    };

    /**
     * Handles replies to the branch query. 0 shows an info dialog, 1 an error dialog, and 2 turns
     * the returned branch codes into labels and preselects the first one.
     */
    protected Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                String message = (String) msg.obj;
                new AlertDialog.Builder(activity)
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setTitle(ACCInfo.getMessage("MSG_NOTIFICATION"))
                        .setMessage(message)
                        .setPositiveButton(ACCInfo.getMessage("OK"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
            } else if (msg.what == 1) {
                String message = (String) msg.obj;
                new AlertDialog.Builder(activity)
                        .setTitle(ACCInfo.getMessage("MSG_ERROR"))
                        .setMessage(message)
                        .setPositiveButton(ACCInfo.getMessage("OK"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
            } else if (msg.what == 2) {
                TPTelegramData data = (TPTelegramData) msg.obj;
                // Each row of the branch table is [code, name]. Each returned bid gets its name
                // appended, or stays bare when it has no match. For example, bids ["A01"] with the
                // row ["A01","Main"] give "A01 Main".
                String[][] branches = accInfo.getBranch(accInfo.getTPProdID());
                String[] bids = data.bids;
                showBranch = new String[bids == null ? 0 : bids.length];
                if (bids != null && bids.length > 0 && branches != null) {
                    // 分公司代碼後附上分公司名稱
                    for (int i = 0; i < data.bids.length; i++) {
                        showBranch[i] = data.bids[i];
                        for (int j = 0; j < branches.length; j++) {
                            if (data.bids[i].equals(branches[j][0])) {
                                showBranch[i] = data.bids[i] + " " + branches[j][1];
                                break;
                            }
                        }
                    }
                    // The first branch is preselected. The name is the text after the first space,
                    // or "" when the bid had no match. The account at index 0 is paired with bid
                    // 0.
                    String[] firstBranch = showBranch[0].split(" ");
                    esunIDLoginCompanyName = firstBranch.length > 1 ? firstBranch[1] : "";
                    esunIDLoginBID = data.bids[0];
                    esunIDLoginAC = data.accounts[0].toString();
                    ((TextView) layout.findViewById(ViewIds.esun_company_data)).setText(showBranch[0]);
                    ((TextView) layout.findViewById(ViewIds.esun_company_data)).setTextColor(-1973791);
                } else {
                    // Shown when the reply has no bids or the product has no branch table. The
                    // branch fields keep their previous values.
                    ToastUtil.show(activity, ACCInfo.getMessage("CAN_NOT_GET_ACCOUNTS"));
                }
            }
        }
    };

    /**
     * Resets per-broker state when another broker is picked: announcement flag, saved mode,
     * password type and branch choice. Both ID fields are cleared, but only the current mode's
     * password field.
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

    /**
     * Builds the dropdown labels. For example, the rows [["9999","All"],["A01","Main"]] give
     * ["All","A01 Main"]. Returns null when the product has no branch table.
     */
    private List<String> getCompanyList() {
        final String[][] branchs = accInfo.getBranch(accInfo.getTPProdID());
        if (branchs == null) {
            return null;
        }

        List<String> companyList = new ArrayList<>();
        for (int i = 0; i < branchs.length; i++) {
            if (branchs[i][0].equals("9999")) {
                companyList.add(branchs[i][1]);
            } else {
                companyList.add(branchs[i][0] + " " + branchs[i][1]);
            }
        }

        return companyList;
    }

    /**
     * Reads the bundled JSON list of {key, value} pairs, pid and icon version. For each, it starts
     * `BrokerIconDownloadTask` when no version is stored under "multiBroker_<pid>_Version" or when
     * the bundled value sorts after the stored one.
     */
    private void loadBrokerIcons() {
        AssetManager am = activity.getAssets();
        InputStream is = null;
        try {
            is = am.open("BrokerIconList/brokerageList.txt");
            int length = is.available();
            byte[] buffer = new byte[length];
            is.read(buffer);
            // The whole asset is read into a buffer sized by `available()`, then decoded as UTF-8.
            String json = new String(buffer, "utf8");

            JSONArray jsonArray = new JSONArray(json);
            Gson gson = new Gson();
            iconTables = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                KeyValuePair keyValuePair = gson.fromJson(jsonObject.toString(), KeyValuePair.class);
                iconTables.add(keyValuePair);
            }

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
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 取得本機IP位置
     *
     * @return 第一個非迴路位址，取不到時回傳空字串
     */
    private String getLocalIpAddress() {
        try {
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
                Response_223 response_223 = new Gson().fromJson(response.text, Response_223.class);
                if (response_223.getCode().equals("00000")) {
                    CacheUtil.saveFile(
                            activity,
                            MTF.getApiFileContent(MTF.Api.SecList),
                            CacheUtil.encode(response.text)
                    );

                    CacheUtil.saveFile(
                            activity,
                            MTF.getApiFileVersion(MTF.Api.SecList),
                            CacheUtil.encode(response_223.getVer())
                    );
                }

                // Message 15 is sent whether or not the code was "00000". On timeout a toast is
                // shown and, while the page is shown, message 15 goes on from the cached list.
                handler.sendEmptyMessage(15);
            }

            @Override
            public void callbackTimeout() {
                // On timeout, message 15 is sent only while the fragment is still attached, so a
                // detached fragment does not use its handler to build views.
                ToastUtil.show(activity, CommonUtility.loadMessageProperties(activity).getProperty("ERROR_PUBLISH_TIMEOUT"));
                if (isAdded()) {
                    handler.sendEmptyMessage(15);
                }
            }
        });
    }

    /**
     * Sets up the account-mode form. It sizes every row to `columnHeight`, links the password-type
     * radios to `PWDTYPE`, adds masking and character checks to the account field, and lets focus
     * on the account password open the fingerprint prompt.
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
        // The voice radio maps to "V" and the network radio to "N". `startLogin` puts the value in
        // the telegram, and the success path caches it per broker.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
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
        // The raw account is captured from the field unless it is already masked. On blur the
        // field shows `maskAccountId` output, for example "1234567" becomes "123****". The guard
        // flag is set only for masked text of 8 or more characters. Shorter masks reach the
        // watcher, which sees text equal to `userShowID` and leaves it alone.
        accLoginIdInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String account = accLoginIdInput.getText().toString();
                if (!TextUtils.isEmpty(account)) {
                    if (!account.contains("*")) {
                        userKeyInACC = account;
                    }

                    if (!hasFocus) {
                        userShowID = maskAccountId(account);
                        if (userShowID.length() >= 8 && userShowID.contains("*")) {
                            flag_hide_account_setText = true;
                        }

                        accLoginIdInput.setText(userShowID);
                    }
                }
            }
        });
        // Delete on masked text wipes both the field and the raw account, so the user retypes the
        // ID instead of editing stars. Returning false lets the key event carry on as normal.
        accLoginIdInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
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
                if (flag_hide_account_setText) {
                    flag_hide_account_setText = false;
                    return;
                }

                String account = chars.toString();
                if (!TextUtils.isEmpty(userKeyInACC) && account.contains("*")
                        && !TextUtils.isEmpty(userShowID) && !userShowID.equals(account.trim().toUpperCase())) {
                    flag_hide_account_setText = true;
                    accLoginIdInput.setText(userKeyInACC);

                    if (accInfo.getTPProdID().equals("ESUN")) {
                        accLoginIdInput.setSelection(userKeyInACC.length());
                    } else {
                        // The first element of the cached "KEY_IN_RULE1" value is the cursor
                        // limit, and 0 means no limit. For example, an 11-character raw account
                        // with limit 10 puts the cursor at 10.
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
                        // Only the inserted characters (start to start + count) are checked.
                        // Full-width is tested before CJK, and both before non-alphanumeric, so
                        // "Ａ" matches the full-width range and also `[^0-9a-zA-Z]` but gets only
                        // the full-width message. Any match shows that message and clears the
                        // field.
                        String newChar = account.substring(start, start + count);
                        boolean full = Pattern.compile("[\\uff00-\\uffff]").matcher(newChar).find();
                        boolean cn = Pattern.compile("[\\u4e00-\\u9fff]").matcher(newChar).find();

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
                            accLoginIdInput.setText("");
                            accLoginIdInput.setSelection(0);
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear icon is visible only while the field has text.
                if (editable.toString().length() > 0) {
                    acc_clear_id.setVisibility(View.VISIBLE);
                } else {
                    acc_clear_id.setVisibility(View.INVISIBLE);
                }
            }
        });

        // The watcher that toggles this icon is added before the lookup, but it fires only on
        // later edits, by which time the icon is set.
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
        // Hidden by default. The show-password switch in `refreshLoginOptions` switches it to the
        // visible-password type.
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
                // The prompt needs a ready helper with an enrolled finger and an ID that
                // `hasValidLoginId` accepts. A required app update returns first. A null
                // `companyArray` stops here because the stored key is prefixed by the branch code.
                if (hasFocus && isFingerTouchAvailable() && hasValidLoginId()) {
                    if (checkEnforceUpdate()) {
                        return;
                    }

                    if (companyArray == null) {
                        return;
                    }

                    // Uses the selected branch code so `hasStoredUserKey` looks up the "BID-ACC"
                    // form of the key.
                    userKeyInBID = companyArray.get(companyPosition).split(" ")[0];
                    if (hasStoredUserKey()) {
                        if (isShowFingerTouch) {
                            if (fingerTouchHelper != null && fingerTouchHelper.isFingerActive()) {
                                fingerTouchHelper.hideSetup();
                            }

                            // A fresh prompt starts with zero failures and gets `listener`, so the
                            // result comes back into this fragment.
                            fingerTouchFailCount = 0;
                            fingerTouchHelper.setLoginListener(listener);

                            boolean flag = fingerTouchHelper.isFingerActive();
                            if (!flag) {
                                fingerTouchHelper.cancel();
                                fingerDialog = createFingerDialog(activity);
                                fingerTouchHelper.showDialog(fingerDialog);
                                fingerTouchHelper.showSetup();
                            }
                        } else {
                            // The first qualifying focus only arms the prompt. The dialog opens on
                            // the next focus.
                            isShowFingerTouch = true;
                        }
                    } else {
                        // With no stored credentials for this key, fingerprint login is turned off
                        // for this session.
                        fingerTouchHelper.setFingerEnabled(false);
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

        // The settings title gets the title height and the title text size, not the row size.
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
     * Takes the shared fingerprint helper from `TPLibAdapter`, enables it and hides any setup
     * view. It also arms `isShowFingerTouch`, so the first qualifying password focus opens the
     * prompt.
     */
    private void initFingerTouch() {
        isShowFingerTouch = true;
        fingerTouchHelper = TPLibAdapter.getInstance().caOperator;
        fingerTouchHelper.setFingerEnabled(true);
        fingerTouchHelper.hideSetup();
    }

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
                    // The raw ID is uppercased unless it is masked. For example, "a123456789" on
                    // blur gives userKeyInUID "A123456789" and the field "A12345****". That mask
                    // has 10 characters, so the guard flag stops the watcher from acting on it.
                    if (!temp.contains("*"))
                        userKeyInUID = temp.toUpperCase();
                    if (hasFocus == false) {


                        userShowID = maskAccountId(temp.toUpperCase());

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
                    String inputString = etLoginIdInput.getText().toString();
                    int selectionIndex = inputString.indexOf("*");
                    if (selectionIndex >= 0) {
                        etLoginIdInput.setText("");
                        userKeyInUID = "";
                    }
                }
                return false;
            }
        });

        etLoginIdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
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
                        // Same cursor rule as the account field: the first element of
                        // "KEY_IN_RULE1" caps the position, and 0 means the end of the raw ID.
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
                        etLoginIdInput.setText("");
                        etLoginIdInput.setSelection(0);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // For the branch-query broker, the query button is enabled only while the ID field
                // has text, and its colours change to match.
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
                // Clearing the ID also resets the branch label to the "*請先按查詢" prompt.
                // `validateLoginInputs` looks for that exact text to block ID-mode login until a
                // branch is queried again.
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

        // Differs from the account listener: the stored-key check runs before the update check,
        // the branch code is not read, and `isShowFingerTouch` is armed after every qualifying
        // focus.
        etLoginPwdInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                //有開啟生物辨識且有登入過的帳號 則開啟指紋視窗
                if (b) {
                    if (isFingerTouchAvailable() && hasValidLoginId()) {

                        //沒有登入過帳號時 關閉開啟生物辨識並停止輪詢
                        if (!hasStoredUserKey()) {
                            fingerTouchHelper.setFingerEnabled(false);
                            return;
                        }

                        if (checkEnforceUpdate())
                            return;

                        if (isShowFingerTouch) {
                            if (fingerTouchHelper != null && fingerTouchHelper.isFingerActive()) {
                                fingerTouchHelper.hideSetup();
                            }
                            fingerTouchFailCount=0;

                            fingerTouchHelper.setLoginListener(listener);

                            //開始指紋辨識
                            if (!fingerTouchHelper.isFingerActive()) {
                                fingerTouchHelper.cancel();
                                fingerDialog = createFingerDialog(activity);
                                fingerTouchHelper.showDialog(fingerDialog);
                                fingerTouchHelper.showSetup();
                            }

                        }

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
     * Opens the update dialog and returns true when the GetInfo reply marks its app entry as
     * enforced with "Y". Callers return at once, which blocks login, the branch query and the
     * fingerprint prompt.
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

    /**
     * Any exception from the helper counts as not available, so the focus listeners never throw.
     */
    private boolean isFingerTouchAvailable() {
        boolean b = false;
        try {
            b = fingerTouchHelper != null
                    && fingerTouchHelper.isFingerReady()
                    && fingerTouchHelper.hasRegisteredFinger();
        } catch (Exception e) {
        }
        return b;
    }

    /**
     * 設定登入環境
     */
    private void initLoginEnvironment() {

        CommonUtility.clearInfoProperties();
        UserGroup.clear();
        NetworkManager.peekInstance().disconnectTp();


        TPLibAdapter.getInstance().reset();


        // clear cache
        ACCInfo.getInstance();
        ACCInfo.reset();


        accInfo = ACCInfo.getInstance();
        accInfo.setOpenAutoLogout(true);
        // Index 3 points at the fourth entry of both arrays: "1小時" and 1000 × 60 × 60 × 1 =
        // 3,600,000 ms. Index 0 ("不指定") pairs with -1. The label array and the time array must
        // stay the same length and in the same order.
        accInfo.setDefaultAutoLogoutIndex(3);
        String[] item = new String[]{"不指定", "15分鐘", "30分鐘", "1小時", "2小時", "4小時", "8小時"};
        accInfo.setAutoLogoutItem(item);
        accInfo.setAutoLogoutTime(new long[]{-1l, 1000l * 60 * 15, 1000l * 60 * 30, 1000l * 60 * 60 * 1, 1000l * 60 * 60 * 2, 1000l * 60 * 60 * 4, 1000l * 60 * 60 * 8});
        StrategyInfo.clear();
        TPParameters.clear();


        AccountSettings.load(activity);

        List<UserInfo> u = UserGroup.getInstance().getUserList();
        // Only the first user is marked as logged out, and only if any user was loaded.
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
            if (((Response_223.List) mResponse223.getList().get(i)).getPid().equals(brokerPid)) {
                selectedBroker = (Response_223.List) mResponse223.getList().get(i);
                break;
            }
        }
        ACCInfo.getInstance().multipleLoginBroker = brokerCode;
        CommonInfo.mySelectedBroker = new BrokerList(selectedBroker.getN(),selectedBroker.getPid(),selectedBroker.getPk(),selectedBroker.getIcon().substring(selectedBroker.getIcon().lastIndexOf("/")+1),selectedBroker.getVer());

        CommonUtility.loadInfoProperties(activity, brokerPid);
        CommonUtility.loadMessagePropertiesForKey(activity, brokerPid);
        // Order matters: GetInfo must load the broker parameters before the trade connect. The
        // announcements come next, and `IntoMenuStep` is last; its "IntoMenu" event builds the
        // form.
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

    /**
     * Fills in the account-mode options. These are the branch dropdown for products other than the
     * one compared here, the password-type radios chosen by `myPasstype`, the remember-account
     * switch, and the show-password switch.
     */
    private void refreshLoginOptions() {
        if (!TextUtils.isEmpty(accInfo.getTPProdID()) && !accInfo.getTPProdID().equals("MTK")) { //證券商選單的預設
            if (companyArray == null) {
                companyArray = getCompanyList();//取得證券商選單
            }
            if (companyArray != null) {
                // Shows the saved branch when `companyPosition` is set, otherwise the first entry
                // with the position set to 0. With no table the label is blank but the position is
                // still 0.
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
            if (myPasstype.equals("0")) {//語音&簡訊
                layout.findViewById(ViewIds.account_login_type).setVisibility(View.VISIBLE);
                // With both choices offered, a cached `PWDTYPE` of "V" selects voice, any other
                // cached value selects network, and no value defaults to voice.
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
                // Type "3" hides the radios but still sets "N", so the telegram always carries a
                // password type.
                PWDTYPE = "N";
            }
        }

        SwitchButton switch_button = layout.findViewById(ViewIds.account_remember_id_switch_button);
        switch_button.setOnCheckedChangeListener(new SwitchButton.CheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                // The switch writes through to the preference at once, so the choice holds even if
                // login is never finished.
                userCheckAcc = checked;
                sharePreferenceManager.putBoolean(SharePreferenceKey.MULTIPLE_REMEMBER_ACCOUNT, checked);
            }
        });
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
                    accLoginPwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);//輸入「證券商密碼」 明碼
                } else {
                    accLoginPwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);//輸入「證券商密碼」暗碼
                }
                //將游標放在行尾
                accLoginPwdInput.setSelection(accLoginPwdInput.getText().toString().length());
            }
        });
    }

    /**
     * Sets up the ID-mode options: password visibility, the remember-ID switch, and either the
     * branch-query row for that broker or a layout without it, where the title columns use weight
     * 1.5 instead of 2.
     */
    private void initLoginViews2() {
        if (isShowIDPwd) {
            etLoginPwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            etLoginPwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        if (!TextUtils.isEmpty(brokerPid) && brokerPid.equals("PSC")) {
            // Only this broker id gets the network-password hint.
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
                etLoginPwdInput.setSelection(etLoginPwdInput.getText().toString().length());
            }
        });

        if(!TextUtils.isEmpty(brokerPid) && brokerPid.equals("ESUN")) {
            initEsunLogin();
        } else {
            layout.findViewById(ViewIds.nouse1).setVisibility(View.GONE);
            layout.findViewById(ViewIds.esun_id_login_layout).setVisibility(View.GONE);
            layout.findViewById(ViewIds.company_search).setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            layoutParams.weight = 1.5f;
            layout.findViewById(ViewIds.login_id_title).setLayoutParams(layoutParams);
            layout.findViewById(ViewIds.login_passw_title).setLayoutParams(layoutParams);
        }
    }


    /**
     * Shows the branch row for the broker whose ID login needs a branch query. A saved branch is
     * shown only when a branch code, a raw ID and remember-ID are all present. Otherwise the row
     * shows "*請先按查詢" and all branch state is cleared, which `validateLoginInputs` treats as "no
     * branch chosen".
     */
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
        // The query button starts disabled. The ID watcher enables it once the field has text.
        companySearch.setClickable(false);
        companySearch.setEnabled(false);

        companySearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkEnforceUpdate()) return;

                // Works out the ID to query. Masked text, or text equal to the raw ID, uses the
                // raw ID. Any other edit becomes the new raw ID. For example, field "A12345****"
                // with raw "A123456789" queries "A123456789", and field "B987654321" replaces the
                // raw ID.
                String tempID = etLoginIdInput.getText().toString().trim().replaceAll(" ", "").toUpperCase();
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

                if (tempID.length() > 0) {
                    itlHelper.showProgress(accInfo.getMessage("DATA_LOAD"));
                    TPLoginCallbackData loginCallbackData = new TPLoginCallbackData();
                    loginCallbackData.type = 0;
                    // The query listener maps its codes onto `messageHandler`: 0 to the info
                    // dialog, 1 to the branch list (saving the unmasked ID first), and 2 to the
                    // error dialog.
                    loginCallbackData.listener = new ITPNotification() {
                        @Override
                        public void notification(Message msg) {

                            if (msg.what == 0) {
                                messageHandler.sendMessage(messageHandler.obtainMessage(0, msg.obj));
                            } else if (msg.what == 1) {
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
                    // The serial is "G:" plus the product id plus `CommonInfo.getSimpleSN()`, the
                    // same form `startLogin` uses for the real login.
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
                    // An empty ID sends nothing and shows the "ID_CAN_NOT_ZERO" message in the
                    // helper's title.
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



    /**
     * Posts the update prompt to the UI thread. OK opens the app's update URL, closes the progress
     * dialog and leaves this screen. Cancel either closes the progress dialog when the update is
     * enforced, or lets the login flow continue.
     */
    private void showAppUpdateDialog(final Response_101.App app) {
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
                                handler.sendEmptyMessage(1);
                                getFragmentManager().popBackStack();
                                MTK_BrokerLoginFrame.this.activity.startActivity(intent);
                            }
                        },
                        messageProperties.getProperty("CANCEL"),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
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

    /**
     * The popup is as wide as the row it drops from. Its list shows branches from `companyArray`
     * in account mode and `showBranch` otherwise, and that mode is fixed when the popup is built.
     */
    private void showBrokerPopup(View anchor) {
        View popupView = LayoutInflater.from(activity).inflate(LayoutRes.broker_login_pop_view, null);

        RecyclerView popRecyclerView = popupView.findViewById(ViewIds.pop_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        popRecyclerView.setLayoutManager(layoutManager);

        CompanyAdapter adapter = new CompanyAdapter(isAccountLogin);
        popRecyclerView.setAdapter(adapter);

        popupWindow = new PopupWindow(anchor, anchor.getWidth(), LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(popupView);
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(anchor);
    }

    /**
     * Shows the single announcement once. It clears `mShowAnnouncement` so a later
     * SingleAnnouncement event skips straight ahead, and OK or back both advance the flow so it
     * cannot stall.
     */
    private void showAlertDialog(Bundle bundle) {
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

        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }


    /**
     * Routes the user after login using "LOGIN_TO" from the launch config. Stock and odd-lot
     * orders need type-0 users, futures and options type 1, and "GO_Order" type 2. An empty list
     * shows a toast and pops back. "BROKER_ORDER" places an order for the passed `STKItem`.
     */
    private void handleLoginTarget() {
        String functionEvent = config.getString("LOGIN_TO", "");
        String tempPrice = config.getString("PRICE");
        STKItem item = new STKItem();
        item = config.getParcelable("STKITEM");
        boolean hasOrderType = config.getBoolean("HASORDERTYPE", false);
        boolean isOdd = config.getBoolean("ISODDTAB", false);
        int ordertype = -1;
        if (hasOrderType)
            ordertype = config.getInt("ORDERTYPE");

        Bundle eventBundle = new Bundle();

        Bundle configBundle = new Bundle();
        configBundle.putBoolean("Back", false);
        eventBundle.putBundle("Config", configBundle);

        if (functionEvent.equals("SO_Order")) {
            List<UserDetailInfo> soList = UserGroup.getInstance().getUserDetailList(activity, 0);
            if (soList == null || soList.isEmpty()) {
                ToastUtil.show(activity, ACCInfo.getInstance().getMessage("ERR_SOULIST_NULL"));
                getFragmentManager().popBackStack();
            } else {
                eventBundle.putString("FunctionType", "EventManager");
                eventBundle.putString("FunctionEvent", "SO_Order");
                function.doFunctionEvent(eventBundle);
            }
        }
        else if (functionEvent.equals("ODDLOT_Order")) {
            List<UserDetailInfo> soList = UserGroup.getInstance().getUserDetailList(activity, 0);
            if (soList == null || soList.isEmpty()) {
                ToastUtil.show(activity, ACCInfo.getInstance().getMessage("ERR_SOULIST_NULL"));
                getFragmentManager().popBackStack();
            } else {
                eventBundle.putString("FunctionType", "EventManager");
                eventBundle.putString("FunctionEvent", "ODDLOT_Order");
                function.doFunctionEvent(eventBundle);
            }
        }
        else if (functionEvent.equals("FO_ORDER_FUTURE")) {
            List<UserDetailInfo> soList = UserGroup.getInstance().getUserDetailList(activity, 1);
            if (soList == null || soList.isEmpty()) {
                ToastUtil.show(activity, ACCInfo.getInstance().getMessage("ERR_SOULIST_NULL"));
                getFragmentManager().popBackStack();
            } else {
                eventBundle.putString("FunctionType", "EventManager");
                eventBundle.putString("FunctionEvent", "FO_Order_Future");
                function.doFunctionEvent(eventBundle);
            }
        }
        else if (functionEvent.equals("FO_ORDER_OPTION")) {
            List<UserDetailInfo> soList = UserGroup.getInstance().getUserDetailList(activity, 1);
            if (soList == null || soList.isEmpty()) {
                ToastUtil.show(activity, ACCInfo.getInstance().getMessage("ERR_SOULIST_NULL"));
                getFragmentManager().popBackStack();
            } else {
                eventBundle.putString("FunctionType", "EventManager");
                eventBundle.putString("FunctionEvent", "FO_Order_Option");
                function.doFunctionEvent(eventBundle);
            }
        }
        else if (functionEvent.equals("GO_Order")) {
            List<UserDetailInfo> soList = UserGroup.getInstance().getUserDetailList(activity, 2);
            if (soList == null || soList.isEmpty()) {
                ToastUtil.show(activity, ACCInfo.getInstance().getMessage("ERR_SOULIST_NULL"));
                getFragmentManager().popBackStack();
            }
            else {
                eventBundle.putString("FunctionType", "EventManager");
                eventBundle.putString("FunctionEvent", "GO_Order");
                function.doFunctionEvent(eventBundle);
            }
        }
        else if (functionEvent.equals("SPEED_ORDER_FUTURES") || functionEvent.equals("SPEED_ORDER_OPTION")) {
            List<UserDetailInfo> soList = UserGroup.getInstance().getUserDetailList(activity, 1);
            if (soList == null || soList.isEmpty()) {
                ToastUtil.show(activity, ACCInfo.getInstance().getMessage("ERR_FULIST_NULL"));
                getFragmentManager().popBackStack();
            } else {
                eventBundle.putString("FunctionType", "EventManager");
                eventBundle.putString("FunctionEvent", functionEvent);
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
                // Price choice: a passed price is used as is. Order type 0 sends "". Type 2 uses
                // the item's buy price and any other type its sell price. With no order type,
                // odd-lot tabs send type 17 and others type 0.
                if (hasOrderType) {
                    if (!TextUtils.isEmpty(tempPrice)) {
                        bRet = TradeImpl.order.order(activity, item, ordertype, tempPrice, true, configBundle);
                    } else if (ordertype == 0) {
                        bRet = TradeImpl.order.order(activity, item, ordertype, "", true, configBundle);
                    } else {
                        String price = ordertype == 2 ? item.buy : item.sell;
                        bRet = TradeImpl.order.order(activity, item, ordertype, price, true, configBundle);
                    }
                } else {
                    if (isOdd)
                        bRet = TradeImpl.order.order(activity, item, 17, "", true, configBundle);
                    else
                        bRet = TradeImpl.order.order(activity, item, 0, "", true, configBundle);
                }

                // If the order call fails, the accounts screen opens instead.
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

        DratetoDatabase finanDb = (DratetoDatabase) SQLiteHelperFactory.create(activity, SQLiteHelperFactory.Database.DratetoDatabase);
        HashMap<String, Object>[] db_certs = finanDb.getCertificates();

        if (db_certs != null) {
            for (int i = 0; i < db_certs.length; i++) {
                HashMap<String, Object> db_cert = db_certs[i];
                if (db_cert != null) {
                    CaData ca = new CaData();
                    ca.reset();

                    ca.brokerId = db_cert.get("PID") == null ? "" : (String) db_cert.get("PID");
                    ca.accountId = db_cert.get("UID") == null ? "" : (String) db_cert.get("UID");
                    ca.caCn = db_cert.get("CA_CN") == null ? "" : (String) db_cert.get("CA_CN");
                    ca.password = db_cert.get("CA_PASSWORD") == null ? "" : (String) db_cert.get("CA_PASSWORD");
                    ca.caExpirationDate = db_cert.get("CA_EXPIRATION_DATE") == null ? "" : (String) db_cert.get("CA_EXPIRATION_DATE");
                    ca.caSerial = db_cert.get("CA_SERIAL") == null ? "" : (String) db_cert.get("CA_SERIAL");
                    ca.caPrivateKey = db_cert.get("CA_PRIVATE_KEY") == null ? new byte[0] : (byte[]) db_cert.get("CA_PRIVATE_KEY");
                    ca.caType = db_cert.get("CA_TYPE") == null ? "" : (String) db_cert.get("CA_TYPE");

                    if (CaUtility.writeCaData(activity, ca)) {
                        finanDb.updateCertificate(ca.brokerId, ca.accountId);
                    }
                }
            }
        }
    }


    /**
     * The fingerprint lookup key is "BID-ACC" in account mode (for example "A01-1234567") and the
     * raw ID otherwise. It is encrypted with `AesCipher` before the lookup, matching how the login
     * success path stores it.
     */
    protected boolean hasStoredUserKey() {
        boolean isAccountMode = isAccountMode();
        FinanceDatabase financeDB = this.getFinanceDatabase();
        String query_key = isAccountMode ? userKeyInACC : userKeyInUID;
        if (isAccountMode) {
            // Inside this branch the ternary always picks `userKeyInACC`.
            query_key = this.userKeyInBID + "-" + (isAccountMode ? userKeyInACC : userKeyInUID);
        }
        String encrypt_id = AesCipher.encrypt(query_key);
        return financeDB.hasFingerprint(encrypt_id, ACCInfo.getInstance().getTPProdID());
    }

    /**
     * Builds the fingerprint prompt. Its `fingerText` is shared so `onFingerTouchFailed` can
     * update the message. Dismissing the dialog in any way resets the helper, and each time it is
     * shown the message returns to the initial prompt.
     */
    protected Dialog createFingerDialog(Context context) {
        ACCInfo accInfo = ACCInfo.getInstance();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(String.format("將指紋辨識用於「%s」", accInfo.getSecuritiesName() + "登入"));
        builder.setCancelable(false);
        fingerText = new TextView(context);
        fingerText.setText("請進行指紋辨識");
        fingerText.setGravity(Gravity.CENTER);
        fingerText.setTextColor(Color.WHITE);
        fingerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        builder.setView(fingerText);
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (fingerDialog != null && fingerDialog.isShowing()) {
                    fingerDialog.dismiss();
                }
            }
        });

        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                resetFingerTouch();
            }
        });
        final AlertDialog dialog = builder.create();
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    fingerText.setText("請進行指紋辨識");
                }
            });
        }
        return dialog;
    }

    /**
     * Ignored while a login dialog is already running. The length check uses `LOGIN_PW_LIMIT_MIN`
     * and `_MAX`, where 0 means unset. For example, with min 6 and max 12, "abc" shows
     * "LOGIN_PW_LIMIT_MSG", and with min 0 and max 12 a 13-character password shows the max
     * message.
     */
    public void submitLogin() {
        if (TPLoginDialog.isLoginInProgress()) {
            return;
        }

        TradeImpl.behavior.addToQueueWithInfo("MULTI_BROKER_LOGIN", "dealer", brokerName);

        if (isAccountMode()) userKeyInPWD = accLoginPwdInput.getText().toString().trim();
        else userKeyInPWD = etLoginPwdInput.getText().toString().trim();

        //檢查密碼長度
        if (ACCInfo.getInstance().LOGIN_PW_LIMIT) {
            int loop = ACCInfo.getInstance().LOGIN_PW_LIMIT_MIN;
            int loop2 = ACCInfo.getInstance().LOGIN_PW_LIMIT_MAX;
            // If either limit is 0, only the other limit is checked. If both are 0, any length is
            // accepted.
            if (loop == 0 || loop2 == 0) {//該值未設定時
                if (loop == 0 && loop2 != 0) {
                    if (userKeyInPWD.length() > loop2) {// 密碼長度超過或小於設定值
                        handler.sendMessage(handler.obtainMessage(2, ACCInfo.getMessage("LOGIN_PW_LIMIT_MAX_MSG")));

                        if (isAccountMode()) accLoginPwdInput.setText("");
                        else etLoginPwdInput.setText("");
                    } else {
                        // `startLogin` reads the password from the field itself, so the field is
                        // cleared only after it returns. Every path, success or length error,
                        // leaves the password field empty.
                        startLogin(false);

                        if (isAccountMode()) accLoginPwdInput.setText("");
                        else etLoginPwdInput.setText("");
                    }
                } else if (loop != 0 && loop2 == 0) {//該值未設定時
                    if (userKeyInPWD.length() < loop) {// 密碼長度超過或小於設定值
                        handler.sendMessage(handler.obtainMessage(2, ACCInfo.getMessage("LOGIN_PW_LIMIT_MIN_MSG")));

                        if (isAccountMode()) accLoginPwdInput.setText("");
                        else etLoginPwdInput.setText("");
                    } else {
                        startLogin(false);

                        if (isAccountMode()) accLoginPwdInput.setText("");
                        else etLoginPwdInput.setText("");
                    }
                } else {
                    startLogin(false);

                    if (isAccountMode()) accLoginPwdInput.setText("");
                    else etLoginPwdInput.setText("");
                }
            } else {
                if (userKeyInPWD.length() > loop2 || userKeyInPWD.length() < loop) {// 密碼長度超過或小於設定值
                    handler.sendMessage(handler.obtainMessage(2, ACCInfo.getMessage("LOGIN_PW_LIMIT_MSG")));

                    if (isAccountMode()) accLoginPwdInput.setText("");
                    else etLoginPwdInput.setText("");
                } else {
                    startLogin(false);

                    if (isAccountMode()) accLoginPwdInput.setText("");
                    else etLoginPwdInput.setText("");
                }
            }
        } else {
            startLogin(false);

            if (isAccountMode()) accLoginPwdInput.setText("");
            else etLoginPwdInput.setText("");
        }
    }

    /**
     * Closes the prompt if it is showing, then cancels, resets and cancels the helper again, so no
     * recognition stays active.
     */
    protected void resetFingerTouch() {
        fingerTouchFailCount = 0;
        if (fingerDialog != null && fingerDialog.isShowing()) {
            fingerDialog.dismiss();
        }
        fingerTouchHelper.cancel();

        fingerTouchHelper.resetFinger();
        fingerTouchHelper.cancel();
    }

    /**
     * Each failure updates the dialog text. The third failure closes the dialog and cancels the
     * helper, and earlier failures show the setup again for another try.
     */
    protected void onFingerTouchFailed() {
        fingerTouchFailCount++;
        fingerText.setText("辨識失敗，請重新辨識");
        if (fingerTouchFailCount >= 3) {
            fingerDialog.dismiss();
            fingerTouchHelper.cancel();
        } else {
            if (fingerTouchHelper != null) {
                fingerTouchHelper.showSetup();
            }
        }
    }

    /**
     * Decrypts the stored password for the same key as `hasStoredUserKey` and puts it in the
     * current mode's password field. `listener.onSuccess` then calls `clearLoginInput`, which
     * starts the login with that password.
     */
    protected void restoreSavedPassword() {
        FinanceDatabase db = getFinanceDatabase();
        String user = isAccountMode() ? userKeyInBID + "-" + userKeyInACC : userKeyInUID;

        user = AesCipher.encrypt(user);
        String previousToken = AesCipher.decrypt(db.getFingerprintPassword(user, ACCInfo.getInstance().getTPProdID()));
        if (isAccountMode()) accLoginPwdInput.setText(previousToken);
        else etLoginPwdInput.setText(previousToken);
        fingerDialog.dismiss();
    }

    /**
     * Restores what the last successful login cached for this broker under keys like `brokerPid +
     * "_mtklast_id_login"`. The current mode decides which field is filled, and only account mode
     * restores the branch index and password type. With no broker, only the remember switches are
     * read.
     */
    protected void loadSavedLoginInfo() {
        if (brokerPid.isEmpty()) {
            userKeyInUID = "";
            userKeyInACC = "";
            userCheckId = sharePreferenceManager.getBoolean(SharePreferenceKey.MULTIPLE_REMEMBER_ID, true);
            userCheckAcc = sharePreferenceManager.getBoolean(SharePreferenceKey.MULTIPLE_REMEMBER_ACCOUNT, true);
        } else {
            String idLoginId = "";
            String accLoginID = "";

            byte[] TempID = CacheUtil.loadFile(activity, brokerPid + "_mtklast_id_login", true);
            byte[] TempACC = CacheUtil.loadFile(activity, brokerPid + "_mtklast_acc_login", true);

            if (TempID != null) {
                // Finding a cached ID or account turns its remember switch on, whatever the stored
                // preference says.
                userCheckId = true;
                idLoginId = CacheUtil.bytesToString(TempID);
                if (brokerPid.equals("ESUN")) {//另一個證券帳號、分公司、開戶號
                    esunIDLoginBID = CacheUtil.bytesToString(CacheUtil.loadFile(activity, brokerPid + "esun_login_bid", true));
                    esunIDLoginAC = CacheUtil.bytesToString(CacheUtil.loadFile(activity, brokerPid + "esun_login_ac", true));
                    esunIDLoginCompanyName = CacheUtil.bytesToString(CacheUtil.loadFile(activity, brokerPid + "esun_login_company_name", true));
                }
            }


            if (TempACC != null) {
                userCheckAcc = true;
                accLoginID = CacheUtil.bytesToString(TempACC);
            }

            if (isAccountLogin) {
                userKeyInACC = accLoginID;
                userShowID = maskAccountId(accLoginID);
                accLoginIdInput.setText(maskAccountId(accLoginID));

                TempACC = CacheUtil.loadFile(activity, brokerPid + "_mtk_lastBID", true);
                if (TempACC != null) {
                    // The cached branch index is stored as decimal text, for example "2", and is
                    // parsed back into `companyPosition`.
                    companyPosition = Integer.parseInt(CacheUtil.bytesToString(TempACC));
                }

                TempACC = CacheUtil.loadFile(activity, brokerPid + "_pwdType", true);
                if (TempACC != null) {
                    PWDTYPE = CacheUtil.bytesToString(TempACC);
                }
            } else {
                if (!TextUtils.isEmpty(idLoginId)) {
                    userKeyInUID = idLoginId;
                    userShowID = maskAccountId(idLoginId);
                    etLoginIdInput.setText(maskAccountId(idLoginId));
                } else {
                    userKeyInUID = "";
                }

            }

            TempID = CacheUtil.loadFile(activity, brokerPid + "_mtkLoginMode", true);
            if (TempID != null) {
                lastLoginMode = CacheUtil.bytesToString(TempID);
            }
        }
    }

    /**
     * Creates the finance database helper on first use and reuses it after that.
     */
    protected FinanceDatabase getFinanceDatabase() {
        if (financeDatabase == null)
            financeDatabase = (FinanceDatabase) SQLiteHelperFactory.create(
                    activity, SQLiteHelperFactory.Database.FinanceDatabase);
        return financeDatabase;
    }


    /**
     * Starts the data chain when the screen opens. The open-account list is cached on code
     * "00000", then `fetchSecList` runs in either case. On timeout only an alert is shown and the
     * chain stops there.
     */
    public void updateOpenAccountFile() {
        MTF.getSecOpenAccount(activity, true, new TelegramCallback() {

            @Override
            public void callback(Response response) {
                Response_224 api_224 = new Gson().fromJson(response
                        .text, Response_224.class);
                if (api_224.getCode().equals("00000")) {
                    CacheUtil.saveFile(activity, MTF.getApiFileContent(MTF.Api.SecOpenAccount), CacheUtil.stringToBytes(response
                            .text));
                    CacheUtil.saveFile(activity, MTF.getApiFileVersion(MTF.Api.SecOpenAccount), CacheUtil.stringToBytes(api_224
                            .getVer()));
                }
                fetchSecList();
            }

            @Override
            public void callbackTimeout() {
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        DialogBuilder.createAlertDialog(
                                activity, CommonUtility.loadMessageProperties(activity).getProperty(
                                        "ERROR_PUBLISH_TIMEOUT"), null).show();
                    }
                });
            }
        });
    }


    /**
     * Account mode keeps the first 3 characters and stars the rest for lengths 4 to 7, for example
     * "12345" gives "123**". ID mode keeps 6 characters and adds 1 to 4 stars for lengths 7, 8, 9
     * and 10 or more, so an 11-character ID gives "ABCDEF****". Other lengths come back unchanged.
     */
    public String maskAccountId(String accId) {
        String maskedAccId = null;

        if (isAccountLogin) {//證券帳號遮罩
            if (accId.length() == 4) {
                maskedAccId = accId.substring(0, 3) + "*";
            } else if (accId.length() == 5) {
                maskedAccId = accId.substring(0, 3) + "**";
            } else if (accId.length() == 6) {
                maskedAccId = accId.substring(0, 3) + "***";
            } else if (accId.length() == 7) {
                maskedAccId = accId.substring(0, 3) + "****";
            } else {
                maskedAccId = accId;
            }
        } else { //身分證字號遮罩
            if (accId.length() == 7) {
                maskedAccId = accId.substring(0, 6) + "*";
            } else if (accId.length() == 8) {
                maskedAccId = accId.substring(0, 6) + "**";
            } else if (accId.length() == 9) {
                maskedAccId = accId.substring(0, 6) + "***";
            } else if (accId.length() >= 10) {
                maskedAccId = accId.substring(0, 6) + "****";
            } else {
                maskedAccId = accId;
            }
        }
        return maskedAccId;
    }

    @Override
    public void onTpEvent(Endpoint endpoint) {
        // For the branch-query broker, when TP reports endpoint port 0 and an account is already
        // known, the query button is clicked again 300 ms later. A pending click is removed first,
        // so repeated events trigger only one query.
        if (endpoint.host.equals("TP") && endpoint.port == 0 && !TextUtils.isEmpty(brokerPid)
                && brokerPid.equals("ESUN") && companySearch != null) {
            if (!TextUtils.isEmpty(esunIDLoginAC)) {
                handler.removeMessages(13);
                handler.sendEmptyMessageDelayed(13, 300L);
            }
        }
    }

    /**
     * Checks run in order and stop at the first failure, which is shown through `handler` code 2.
     * The branch code "9999" is rejected, and an empty account or third argument is rejected.
     * `startLogin` passes the password as the third argument, so an empty password gives
     * "LOGIN_ERR_PWD".
     */
    protected boolean validateLoginInputs(String bid, String ac, String uid, int pwdVersion) {
        ACCInfo accInfo = ACCInfo.getInstance();
        if (!isBrokerCodeValid(bid)) {
            handler.sendMessage(handler.obtainMessage(2, ACCInfo.getMessage("LOGIN_ERR_BID")));
            return false;
        } else if (!isAccountValid(ac)) {
            handler.sendMessage(handler.obtainMessage(2, ACCInfo.getMessage("LOGIN_ERR_AC")));
            return false;
        } else if (!isUidValid(uid)) {
            handler.sendMessage(handler.obtainMessage(2, ACCInfo.getMessage("LOGIN_ERR_PWD")));
            return false;
        } else if (brokerPid.equals("ESUN") & !isAccountMode()) {
            // ID login for the branch-query broker also needs a branch, which is detected by the
            // label still showing the query prompt.
            TextView esunCompanyData = layout.findViewById(ViewIds.esun_company_data);
            if (esunCompanyData.getText().toString().equals("*請先按查詢")) {
                handler.sendMessage(handler.obtainMessage(2, "請先按查詢，選擇分公司"));
                return false;
            }
        }

        return true;
    }

    protected boolean isAccountMode() {
        return isAccountLogin;
    }

    /**
     * Account mode accepts any non-empty text. Otherwise the field text must be exactly 10 or 8
     * characters long, and a masked 10-character ID such as "A12345****" passes.
     */
    protected boolean hasValidLoginId() {
        EditText input = (isAccountMode()) ? accLoginIdInput : etLoginIdInput;
        String loginID = input.getText().toString();
        boolean isSuccess = (isAccountMode() && !TextUtils.isEmpty(loginID));
        boolean isRegistered = !TextUtils.isEmpty(loginID) && loginID.length() == 10;
        boolean isAccountRegistered = !TextUtils.isEmpty(loginID) && loginID.length() == 8;
        return isRegistered || isSuccess || isAccountRegistered;
    }

    /**
     * Used after fingerprint success. It runs the full `startLogin` with the password just
     * restored.
     */
    protected void clearLoginInput() {
        startLogin(false);
    }

    /**
     * Packs the entered credentials into `TPLoginCallbackData` and gives it to a `TPLoginProcess`
     * together with the telegram from `startLogin`. The branch-query broker always logs in as an
     * account, using either the typed branch and account or the branch and account from the query.
     * Any running fingerprint recognition is cancelled.
     */
    public void startTpLogin() {
        mTPLoginCallbackData = new TPLoginCallbackData();

        mTPLoginCallbackData.owner = this;
        mTPLoginCallbackData.loginType = 0;

        if (brokerPid.equals("ESUN")) {
            if (isAccountMode()) {
                mTPLoginCallbackData.bid = userKeyInBID;
                mTPLoginCallbackData.account = userKeyInACC;
            } else {
                mTPLoginCallbackData.bid = esunIDLoginBID;
                mTPLoginCallbackData.account = esunIDLoginAC;//另一個證券開戶號、分公司、帳號
            }
            mTPLoginCallbackData.isAccountLogin = true;
        } else {
            mTPLoginCallbackData.bid = userKeyInBID;
            mTPLoginCallbackData.account = isAccountLogin ? userKeyInACC : userKeyInUID;
            mTPLoginCallbackData.isAccountLogin = isAccountLogin;
        }

        mTPLoginCallbackData.password = userKeyInPWD;
        mTPLoginCallbackData.passwordType = PWDTYPE;
        // The remember flag sent matches the form the user used: the account switch for account
        // mode, the ID switch otherwise.
        mTPLoginCallbackData.rememberId = isAccountLogin ? userCheckAcc : userCheckId;
        mTPLoginCallbackData.autoLogin = false;
        mTPLoginCallbackData.foreignParams = ForeignParm;

        mTPLoginCallbackData.notifier = new ITPNotification() {
            @Override
            public void notification(Message msg) {
                switch (msg.what) {
                    case 0:
                        // A code-0 error also disarms the fingerprint prompt, so the next password
                        // focus only arms it again.
                        isShowFingerTouch = false;
                        handler.sendMessage(handler.obtainMessage(2, msg.obj));
                        break;
                    case 1:
                        handler.sendMessage(handler.obtainMessage(2, msg.obj));
                        break;
                    case 2:
                        handler.sendMessage(handler.obtainMessage(2, msg.obj));
                        break;
                }
            }
        };

        TPLoginProcess loginProcess = new TPLoginProcess(itlHelper, mTPLoginCallbackData, tpLogininfo, null);
        loginProcess.setListener(null);
        loginProcess.setTelegram(tpLoginTelegram);

        if (fingerTouchHelper != null) {
            fingerTouchHelper.cancel();
        }
    }

	/**
	 * 組成登入資訊與登入電文，並設定登入成功後的處理
	 */
	protected void startLogin(boolean isTradeLogin) {
		// A required app update blocks the login before any state is built.
		if (checkEnforceUpdate()) return;

		tpLogininfo = new TPLoginInfo();
		tpLogininfo.SN = "G:" + accInfo.getTPProdID()
				+ CommonInfo.getSimpleSN();

		tpLogininfo.TimeMargin = NetworkManager.peekInstance()
				.getTimeoutMillis();

		tpLogininfo.PhoneModel = PhoneInfo.model;
		tpLogininfo.PhoneIMEI = PhoneInfo.imei;

		// The helper's progress is hidden here. The check further down shows it again only when a
		// wait is expected.
		itlHelper.setProgressVisible(false);

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				// The callback is registered on the UI thread and clears itself as soon as it
				// fires. `doDratetoLogin` saves the remembered IDs, registers the login with
				// `Calnodex.secLogin`, then picks fingerprint setup or the target route.
				// `intoMenu` only routes.
				TradeImpl.login.setTPLoginCallback(new ITradeLoginCallBack() {

					@Override
					public void doDratetoLogin() {
						TradeImpl.login.setTPLoginCallback(null);

						if (!TextUtils.isEmpty(brokerPid)) {

							PreferenceStore preferenceStore = new PreferenceStore(MTK_BrokerLoginFrame.this.activity);

							preferenceStore.open();

							preferenceStore.put("lastLoginPID", brokerPid);
						}

						// The ID for the current mode. It also decides whether any cache is
						// written at all.
						String userKeyInACCTmp = isAccountLogin ? userKeyInACC : userKeyInUID;

						if (!TextUtils.isEmpty(userKeyInACCTmp)) {
							if ((!brokerPid.isEmpty())) {

								// 登入者記住密碼=true，才做儲存
								if (userCheckId) {

									// Saves the raw ID under the same key that
									// `loadSavedLoginInfo` reads, and for the branch-query broker
									// also its branch code, account and branch name.
									byte[] byteId = CacheUtil.encode(userKeyInUID);

									CacheUtil.save(
											MTK_BrokerLoginFrame.this.activity,
											brokerPid + "_mtklast_id_login", byteId, true);
										if (brokerPid.equals("ESUN")) {
											byte[] byteBid = CacheUtil.encode(esunIDLoginBID);
											CacheUtil.save(MTK_BrokerLoginFrame.this.activity, brokerPid+"esun_login_bid", byteBid, true);
											byte[] byteAc = CacheUtil.encode(esunIDLoginAC);
											CacheUtil.save(MTK_BrokerLoginFrame.this.activity, brokerPid+"esun_login_ac", byteAc, true);
											byte[] byteCompanyName = CacheUtil.encode(esunIDLoginCompanyName);
											CacheUtil.save(MTK_BrokerLoginFrame.this.activity, brokerPid+"esun_login_company_name", byteCompanyName, true);
										}

								} else {
									CacheUtil
											.removeCache(
													MTK_BrokerLoginFrame.this.activity,
													brokerPid + "_mtklast_id_login", true);
									if (brokerPid.equals("ESUN")) {
										CacheUtil.removeCache(MTK_BrokerLoginFrame.this.activity, brokerPid+"esun_login_bid", true);
										CacheUtil.removeCache(MTK_BrokerLoginFrame.this.activity, brokerPid+"esun_login_ac", true);
									}
								}

								/* 給帳號登入使用，紀錄登入帳號 */
								if (userCheckAcc) {

									// Account mode also saves the password type and the branch
									// index as text, for example position 2 is saved as "2", so
									// the next visit restores the same options.
									byte[] byteAcc = CacheUtil.encode(userKeyInACC);
									CacheUtil.save(
											MTK_BrokerLoginFrame.this.activity,
											brokerPid + "_mtklast_acc_login", byteAcc, true);

									if (!TextUtils.isEmpty(PWDTYPE)) {
										byte[] bytePwdType = CacheUtil.encode(PWDTYPE);
										CacheUtil.save(MTK_BrokerLoginFrame.this.activity, brokerPid + "_pwdType", bytePwdType, true);
									}

									if (companyPosition != -1) {
										byte[] byteBid = CacheUtil.encode(String.valueOf(companyPosition));
										CacheUtil.save(MTK_BrokerLoginFrame.this.activity, brokerPid + "_mtk_lastBID", byteBid, true);
									}

								} else {
									CacheUtil
											.removeCache(
													MTK_BrokerLoginFrame.this.activity,
													brokerPid + "_mtklast_acc_login", true);
									CacheUtil.removeCache(MTK_BrokerLoginFrame.this.activity,brokerPid + "_pwdType",true);
									CacheUtil.removeCache(MTK_BrokerLoginFrame.this.activity,brokerPid + "_mtk_lastBID",true);
								}

								// Saves "0" for account mode and "1" for ID mode. This becomes
								// `lastLoginMode`, which picks the tab to click next time.
								byte[] byteAcc = CacheUtil.encode(isAccountLogin ? "0": "1");
								CacheUtil.save(MTK_BrokerLoginFrame.this.activity,brokerPid + "_mtkLoginMode", byteAcc, true);

								// The first user is flagged with the mode actually used. For the
								// branch-query broker this flag is always set, including the false
								// value from ID mode.
								if (brokerPid.equals("ESUN")) {
									UserGroup userGroup =  UserGroup.getInstance();
									UserInfo userInfo =  userGroup.getUser(0);
									userInfo.setAccountLogin(isAccountLogin);
								}else {
									if(isAccountLogin){
										UserGroup userGroup =  UserGroup.getInstance();
										UserInfo userInfo =  userGroup.getUser(0);
										userInfo.setAccountLogin(true);
									}
								}
							}
						}

						// The account is passed only in account mode. ID-mode logins send null and
						// rely on the unique id.
						Calnodex.secLogin(MTK_BrokerLoginFrame.this.activity, CommonInfo.mySelectedBroker, accInfo.getTPUniqueID(), isAccountMode()?userKeyInACCTmp:null, new TelegramCallback() {
							@Override
							public void callback(Response response) {
								Response_134 res = new Gson().fromJson(response.text, Response_134.class);
								Calnodex.setSecLoginData(MTK_BrokerLoginFrame.this.activity, res, accInfo.getTPProdID(), accInfo.getTPUniqueID());
								// Marks the session as a trade session and refreshes the bottom
								// bar through message 9 before any routing.
								CommonInfo.productType = 100005;
								handler.sendEmptyMessage(9);
								CommonInfo.isTrade = true;
								// 發威樂發電報
								if(CommonUtility.getConfigProperties(activity).getProperty("LOTTERY_ENABLE","").equals("Y")){
									String[] bids = null;
									if (TradeImpl.account.getLotteryUserSize() > 1) {
										bids = TradeImpl.account.getLotteryUsersID();
									}else{
										bids = new String[]{TradeImpl.accInfo.getTPUniqueID()};
									}
									LotteryApi.postLogin(TradeImpl.accInfo.getTPProdID(), bids, AccountState.getPhone(), new Callback() {
										@Override
										public void onFailure(Call call, IOException e) {}
										@Override
										public void onResponse(Call call, okhttp3.Response response) throws IOException {
											if (response.code() == 200) {
												LotteryLoginData lotteryLoginData = LotteryApi.parseLoginData(response.body().string());
												if (lotteryLoginData != null && lotteryLoginData.code != null && lotteryLoginData.code.equals("0000")) {
													if (LotteryApi.hasTimes(lotteryLoginData.lotteryUserList)) {
														activity.runOnUiThread(new Runnable() {
															@Override
															public void run() {
																FloatingLotteryButton.getInstance(activity).show();
															}
														});
													}
													boolean showFirstMsg = lotteryLoginData.showFirstMsg;
													boolean showGGRMsg = lotteryLoginData.showGGRMsg;
												}
											} else {
												response.close();
											}
										}
									});
								}

								String prodID = ACCInfo.getInstance().getTPProdID();
								if (!TextUtils.isEmpty(prodID) && prodID.equals("ESUN")) {
									UserGroup m = UserGroup.getInstance();
									UserInfo userInfo = m.getCurrentUser();
									String bid = userInfo.getAccountId();

									// If a certificate is required for this account but no
									// generated key is stored, password-save mode is set to 0.
									if (CertificateChecker.isCertificateRequired(MTK_BrokerLoginFrame.this.activity, prodID, bid)
											&& !CertificateUtil.contains(MTK_BrokerLoginFrame.this.activity, prodID + "_" +
											bid + "_TWCA_GENKEY")) {
										TPParameters.getInstance()
												.setPwdSaveMode(0);
									}
								}

								// When fingerprint login is set up, both key encodings are
								// checked. A record under the `encryptByAES` key is deleted and
								// re-saved under the `AesCipher` key when the password changed.
								// Stored and not skipped means the password is saved and routing
								// goes straight on. Otherwise the setup dialog (message 17) opens
								// if its preference allows.
								if (CertificateUtil.get(activity, "FingerTouch") != null && FingerprintSetup.available && FingerprintSetup.isReady()){
									FinanceDatabase financeDatabase = (FinanceDatabase) SQLiteHelperFactory.create(activity, SQLiteHelperFactory.Database.FinanceDatabase);

									String byteID = "";
									String byteIDorACC = "";
									boolean cacheOnLocal = false;

									if (TradeImpl.account.isAccountLogin()) {
										byteID = TradeImpl.other.encryptByAES(TradeImpl.account.getKeyInBID() + "-" + TradeImpl.account.getKeyInAC());
										byteIDorACC = AesCipher.encrypt(TradeImpl.account.getKeyInBID() + "-" + TradeImpl.account.getKeyInAC());
										if (TradeImpl.accInfo.getTPProdID().equals("ESUN")) {
											if (!isAccountLogin) {
												byteID = TradeImpl.other.encryptByAES(TradeImpl.account.getPersonalID());
												byteIDorACC = AesCipher.encrypt(TradeImpl.account.getPersonalID());
											}
										}
									} else {
										byteID = TradeImpl.other.encryptByAES(TradeImpl.account.getPersonalID());
										byteIDorACC = AesCipher.encrypt(TradeImpl.account.getPersonalID());
									}

									boolean hasEncryptKey = financeDatabase.hasFingerprint(byteID, ACCInfo.getInstance().getTPProdID())
											|| financeDatabase.hasFingerprint(byteIDorACC, ACCInfo.getInstance().getTPProdID());
									if (hasEncryptKey) {
										// Local caching stays on unless both key forms are marked
										// as skipped.
										cacheOnLocal = !financeDatabase.isFingerprintSkipped(byteID, ACCInfo.getInstance().getTPProdID())
												|| !financeDatabase.isFingerprintSkipped(byteIDorACC, ACCInfo.getInstance().getTPProdID());
										if (!TextUtils.isEmpty(byteID) && !byteID.equals(byteIDorACC)) {
											String pwd = AesCipher.encrypt(TradeImpl.account.getPWD());
											String cachePwd = financeDatabase.getFingerprintPassword(byteIDorACC, ACCInfo.getInstance().getTPProdID());
											if (!TextUtils.isEmpty(financeDatabase.getFingerprintPassword(byteID, ACCInfo.getInstance().getTPProdID()))) {
												financeDatabase.deleteFingerprint(byteID, ACCInfo.getInstance().getTPProdID());
											}
											if (TextUtils.isEmpty(cachePwd) || !pwd.equals(cachePwd)) {
												// replace old pwd with new
												financeDatabase.saveFingerprint(byteIDorACC, pwd, ACCInfo.getInstance().getTPProdID(), cacheOnLocal ? "0" : "1");
											}
										}
									}
									if (cacheOnLocal) {
										String pwd = AesCipher.encrypt(TradeImpl.account.getPWD());
										financeDatabase.saveFingerprint(byteIDorACC, pwd, ACCInfo.getInstance().getTPProdID(), cacheOnLocal ? "0" : "1");
										intoMenu();
									} else {
										boolean showFingerDialog = TradeUtility.getPreferenceStore(activity).getBoolean(SharePreferenceKey.FINGER_TOUCH_SHOW, true);
										if (showFingerDialog) {
											handler.sendEmptyMessage(17);
										} else {
											intoMenu();
										}
									}
								}
								else {
									handleLoginTarget();
								}
							}

							@Override
							public void callbackTimeout() {
								ToastUtil.show(MTK_BrokerLoginFrame.this.activity, CommonUtility.loadMessageProperties(MTK_BrokerLoginFrame.this.activity).getProperty("ERROR_PUBLISH_TIMEOUT"));
							}
						});
					}

					@Override
					public void intoMenu() {
						TradeImpl.login.setTPLoginCallback(null);
						handleLoginTarget();
					}
				});

			}
		});

		// Progress is shown when the loading flag is set, when the helper is not yet ready, or
		// when a trade login was asked for.
		if (true == accInfo.isShowLoading()
				|| !itlHelper.isReadyToLogin()
				|| isTradeLogin) {
			itlHelper.showProgress(ACCInfo.getMessage("DATA_LOAD"));
		}

		// In account mode the branch code comes from the selected dropdown entry, so
		// `companyArray` and `companyPosition` must be valid by now.
		if (isAccountMode())
			userKeyInBID = companyArray.get(companyPosition).split(" ")[0];

		ForeignParm = getAccountParts();

		// For these two keys the value is forced to "Y", and the pair is written back to
		// `ACCInfo`'s var as "key:Y".
		if (ForeignParm[0].equals("#EACCHK")
				||ForeignParm[0].equals("#CBS1")
				) {
			ForeignLoginCheck = true;
			ForeignParm[1] = "Y";
			accInfo.setVar(ForeignParm[0].concat(":").concat(ForeignParm[1]));
		}

		// 取得輸入的密碼
		userKeyInPWD = isAccountMode() ? accLoginPwdInput.getText().toString().trim()
				: etLoginPwdInput.getText().toString().trim();

		// Runs before validation so the var matches the stored check value, or stores it when no
		// value exists yet.
		syncLoginVarCheck();

		if (validateLoginInputs(userKeyInBID, this.isAccountLogin ? userKeyInACC : userKeyInUID, userKeyInPWD, 0)) {

			// Login types 8, 5, 6 and 9 build a branch login. With `Login_7005_Mode` 1,
			// sub-accounts stored under product + BID + ID + "MAM" are joined with ";" to the main
			// entry. Otherwise a standard login carries certificate info.
			if(accInfo.getLoginType() == 8 ||
					accInfo.getLoginType() == 5 ||
					accInfo.getLoginType() == 6 ||
					accInfo.getLoginType() == 9
			) {

				if (accInfo.Login_7005_Mode == 1){
					UserInfo[] list = null;
					list = DialogUtil.loadUserInfos(activity,
							this.accInfo.getTPProdID() + userKeyInBID +
									(this.isAccountLogin ? this.userKeyInACC : this.userKeyInUID) + "MAM");

					accInfo.setKeyInBID(userKeyInBID);
					accInfo.setKeyInAC(this.isAccountLogin ? this.userKeyInACC : this.userKeyInUID);

					if (list != null) {
						//判斷子帳號的上限數量，如果設定為true
						if (list.length + 1 > accInfo.getMULTI_ACCOUNTS_MAX() && accInfo.getDeleteOverMaxAccounts()) {
							int max = accInfo.getMULTI_ACCOUNTS_MAX() - 1;
							UserInfo[] delete_user = new UserInfo[max];
							System.arraycopy(list, 0, delete_user, 0, max);
							DialogUtil
									.saveUserInfos(activity, accInfo.getTPProdID(),
											this.isAccountLogin ? userKeyInACC
													: userKeyInUID, delete_user);
							list = delete_user;
						}

						if (accInfo.isLoginCombineAccountId()){
							String BID = userKeyInBID;
							String ACC = (this.isAccountLogin ? userKeyInACC : userKeyInUID);
							String MP = userKeyInPWD;

							// Only sub-accounts with a stored password are added. For example,
							// main "A01" plus sub-account "B02" gives BID "A01;B02", and the
							// accounts and passwords are joined the same way.
							for (int i = 0; i < list.length; i++)
								if (!list[i].getMp().equals("")) {
									BID += ";" + list[i].getDecodedLoginBID();
									ACC += ";" + list[i].getDecodedLoginAC();
									MP += ";" + list[i].getMp();
								}

							tpLoginTelegram = TelegramBuilder.buildBidLogin(BID, ACC, MP, tpLogininfo.SN, tpLogininfo.PhoneIMEI, tpLogininfo.TimeMargin, accInfo.getTPProdID());


						}else{

							String ID = (isAccountLogin ? userKeyInACC : userKeyInUID);

							String MP = userKeyInPWD;
							for (int i = 0; i < list.length; i++)
								if (! list[i].getMp().equals("")){
									ID+=";"+list[i].getAccountId();
									MP+=";"+list[i].getMp();
								}

							tpLoginTelegram = TelegramBuilder.buildBidLogin(userKeyInBID, ID, MP, tpLogininfo.SN, tpLogininfo.PhoneIMEI, tpLogininfo.TimeMargin, accInfo.getTPProdID());
						}
					}else{
						tpLoginTelegram = TelegramBuilder.buildBidLogin(userKeyInBID, (isAccountLogin ? userKeyInACC : userKeyInUID), userKeyInPWD, tpLogininfo.SN, tpLogininfo.PhoneIMEI, tpLogininfo.TimeMargin, accInfo.getTPProdID());
					}
				}else{
					loadAccountInfo();
					if(isAccountMode()){
						tpLoginTelegram = TelegramBuilder.buildLogin("", userKeyInBID, userKeyInACC, userKeyInPWD, PWDTYPE, CASNO, CACN, CADATE, tpLogininfo.SN, tpLogininfo.PhoneIMEI, tpLogininfo.TimeMargin, accInfo.getTPProdID(), userKeys, "", UserGroup.getInstance().getLoginAccounts());
					}else{
						if (brokerPid.equals("ESUN")) {
							tpLoginTelegram = TelegramBuilder.buildLogin("", esunIDLoginBID, esunIDLoginAC, userKeyInPWD, PWDTYPE, CASNO, CACN, CADATE, tpLogininfo.SN, tpLogininfo.PhoneIMEI, tpLogininfo.TimeMargin, accInfo.getTPProdID(), userKeys, "", UserGroup.getInstance().getLoginAccounts());
						}else {
							// ID mode for other brokers always sends password type "N".
							PWDTYPE = "N";
							tpLoginTelegram = TelegramBuilder.buildLogin(userKeyInUID, "", "", userKeyInPWD, PWDTYPE, CASNO, CACN, CADATE, tpLogininfo.SN, tpLogininfo.PhoneIMEI, tpLogininfo.TimeMargin, accInfo.getTPProdID(), userKeys, "", UserGroup.getInstance().getLoginAccounts());
						}
					}
				}
			}else if(accInfo.getLoginType() == 13){
				loadAccountInfo();
				tpLoginTelegram = TelegramBuilder.buildLogin((isAccountLogin ? userKeyInACC : userKeyInUID), userKeyInBID, "", userKeyInPWD,
						PWDTYPE, CASNO, CACN, CADATE, tpLogininfo.SN, tpLogininfo.PhoneIMEI, tpLogininfo.TimeMargin,
						accInfo.getTPProdID(), userKeys, "", UserGroup.getInstance().getLoginAccounts());
			}
			// GCSC、KGI 等多帳號登入電文
			else if(accInfo.getTPProdID().toUpperCase().equals("GCSC")
					|| accInfo.getTPProdID().toUpperCase().equals("KGI")
					|| accInfo.isLogin7005()
			){
				UserInfo[] list = DialogUtil.loadUserInfos(this.activity,
						this.accInfo.getTPProdID() + (this.isAccountLogin ? this.userKeyInACC : this.userKeyInUID) + "MAM");
				if (list != null) {
					if (list.length + 1 > accInfo.getMULTI_ACCOUNTS_MAX() && accInfo.getDeleteOverMaxAccounts()) {
						int max = accInfo.getMULTI_ACCOUNTS_MAX() - 1;
						UserInfo[] newList = new UserInfo[max];
						System.arraycopy(list, 0, newList, 0, max);
						DialogUtil.saveUserInfos(this.activity, this.accInfo.getTPProdID(), this.isAccountLogin ? this.userKeyInACC : this.userKeyInUID, newList);
						list = newList;
					}
					String ID = (this.isAccountLogin ? this.userKeyInACC : this.userKeyInUID);
					String MP = userKeyInPWD;
					String productType = PWDTYPE;
					for (int i = 0; i < list.length; i++) {
						if (! list[i].getMp().equals("")) {
							ID = ID + ";" + list[i].getAccountId();
							MP = MP + ";" + list[i].getMp();
							productType = productType + ";" + list[i].getMpType();
						}
					}
					tpLoginTelegram = TelegramBuilder.buildMultiAccountLogin(ID, MP, tpLogininfo.SN, tpLogininfo.PhoneIMEI, tpLogininfo.TimeMargin, accInfo.getTPProdID(), productType);
				} else {
					tpLoginTelegram = TelegramBuilder.buildMultiAccountLogin((this.isAccountLogin ? this.userKeyInACC : this.userKeyInUID), userKeyInPWD, tpLogininfo.SN, tpLogininfo.PhoneIMEI, tpLogininfo.TimeMargin, accInfo.getTPProdID(), PWDTYPE);
				}
			}
			else {
				String udiString = "";
				// With password saving on, the typed password is handed to `UserGroup` before the
				// telegram is built.
				if (accInfo.getSAVEPW()) {
					UserGroup.getInstance().setPassword(userKeyInPWD);
				}
				loadAccountInfo();
				if (this.isw7006) {
					UserInfo[] list = DialogUtil.loadUserInfos(this.activity,
							this.accInfo.getTPProdID() + (this.isAccountLogin ? this.userKeyInACC : this.userKeyInUID) + "MAM");
					if (list != null && list.length > 0) {
						// 依已存帳號的產品別組出 S/F/G 字串
						boolean haveS = false, haveF = false, haveG = false;
						StringBuffer sbProductType = new StringBuffer();
						for (int i = 0; i < list.length; i++) {
							if (!haveS && list[i].getUDIsByType(0).size() > 0) {
								sbProductType.append("S");
								haveS = true;
							} else if (!haveF && list[i].getUDIsByType(1).size() > 0) {
								sbProductType.append("F");
								haveF = true;
							} else if (!haveG && list[i].getUDIsByType(2).size() > 0) {
								sbProductType.append("G");
								haveG = true;
							}
						}
						udiString = sbProductType.toString();
					}
				}
				String accId = UserGroup.getInstance().getLoginAccounts();

				String lastData = "";
				if (!TextUtils.isEmpty(udiString)) {
					lastData = udiString;
					String loginId = (this.isAccountLogin) ? this.userKeyInACC : this.userKeyInUID;
					tpLoginTelegram = TelegramBuilder.buildLoginWithProducts(loginId, "", "", userKeyInPWD, PWDTYPE, CASNO, CACN, CADATE, tpLogininfo.SN, tpLogininfo.PhoneIMEI, tpLogininfo.TimeMargin, accInfo.getTPProdID(), userKeys, "", accId, lastData);
				} else {

					if (this.accInfo.getTPProdID().equals("FBS")) {
						// For this product the account list comes from secure storage under
						// "FBSMKEY", not from `UserGroup`.
						accId = CacheUtil.decode(SecureByteStorage.read(this.activity, "FBSMKEY"));
					}
					String loginId = (this.isAccountLogin) ? this.userKeyInACC : this.userKeyInUID;
					tpLoginTelegram = TelegramBuilder.buildLogin(loginId, "", "", userKeyInPWD, PWDTYPE, CASNO, CACN, CADATE, tpLogininfo.SN, tpLogininfo.PhoneIMEI, tpLogininfo.TimeMargin, accInfo.getTPProdID(), userKeys, "", accId);
				}
			}

			// Type 11 saves the password type under a separate key.
			if(accInfo.getLoginType() == 11){
				DialogUtil.saveData(activity, "LOGIN__ACCOUNT_PWDTYPE", CacheUtil.encode(PWDTYPE));
			}

			// Code 99 goes straight to `notification`, which prepares the TP helper and then
			// starts `flowHandler`.
			Message msg = Message.obtain();
			msg.what = 99;
			notification(msg);
		}
	}
    protected void refreshBrokerName() {
        // Filling the name also enables the login button, through the watcher set up in
        // `onCreateView`.
        etBorkerNameInput.setText(brokerName);
        etBorkerNameInput.invalidate();
    }

    /**
     * Moves old certificates first when the product asks for it. It then reads [serial, CN, date]
     * for the current login name into `CASNO`, `CACN` and `CADATE`.
     */
    protected void loadAccountInfo() {
        // 需要時把舊版的憑證移到新版存放的規格下
        if(accInfo.getMOVE_OLD_CATALBE_TO_NEW_CATABLE()){
            loadCertificates();
        }
        String loginName = isAccountLogin ? userKeyInACC:userKeyInUID;
        String[] idTable = TPLoginDialog.getCAInfo(activity, accInfo.getTPProdID(), loginName);
        CASNO = idTable[0];
        CACN = idTable[1];
        CADATE = idTable[2];
    }
    /**
     * Keeps the "key:value" var in line with the stored "LOGIN_VAR_CHECK" byte. A stored "0"
     * forces the value to "Y" and "1" forces "N", only when the var has exactly two parts. For
     * example, "#EACCHK:N" with "0" stored becomes "#EACCHK:Y". With nothing stored, the current
     * value is saved as "0" or "1".
     */
    protected void syncLoginVarCheck() {
        byte[] loginVarCheckBytes = SecureByteStorage.loadBytes(activity, "LOGIN_VAR_CHECK");
        String loginVar = accInfo.getVar();
        String[] varParts = loginVar.split(":");
        if (loginVarCheckBytes != null) {
            String loginVarCheck = null;
            try {
                loginVarCheck = new String(loginVarCheckBytes, 0,
                        loginVarCheckBytes.length, "UTF-8").trim();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(loginVarCheck)) {
                if (loginVarCheck.equals("0")) {
                    if (varParts.length == 2) {
                        loginVar = varParts[0] + ":" + "Y";
                        accInfo.setVar(loginVar);
                    }
                } else if (loginVarCheck.equals("1")) {
                    if (varParts.length == 2) {
                        loginVar = varParts[0] + ":" + "N";
                        accInfo.setVar(loginVar);
                    }
                }
            }
        } else {
            if (varParts.length == 2) {
                if (varParts[1].equals("Y"))
                    SecureByteStorage.saveBytes(activity, "LOGIN_VAR_CHECK", "0".getBytes());
                else if (varParts[1].equals("N"))
                    SecureByteStorage.saveBytes(activity, "LOGIN_VAR_CHECK", "1".getBytes());
            }
        }
    }

    /**
     * Only "9999" is rejected. An empty code counts as valid, so ID-mode logins with no branch
     * pass.
     */
    protected boolean isBrokerCodeValid(String brokerCode) {
        boolean isEmpty = TextUtils.isEmpty(brokerCode);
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

    /**
     * Login notification codes. 99 loads the TP template, registers listeners, starts the helper
     * and then handles itself again as 0. 0 sends `flowHandler` to step 4 if the last step was 4
     * or 8, otherwise to step 1. 1 sets up the logged-in session. 2 sends the `UserInfo` to step
     * 5.
     */
    @Override
    public void notification(Message msg) {
        if (msg.what == 99) {
            TradeImpl.other.getTPTemplate();
            TPLibAdapter.getInstanceWithActivity(activity).registerListeners();
            TPLogin.initHelper(activity, itlHelper);
            Message startMessage = Message.obtain();
            startMessage.what = 0;
            notification(startMessage);
        }
        else if (msg.what == 0) {
            if (loginStep == 4 || loginStep ==8 ){
                flowHandler.sendEmptyMessage(4);
            }else {
                flowHandler.sendEmptyMessage(1);
            }
        }
        else if (msg.what == 1) {
            if (accInfo.needClearSession() && accInfo.isRegisterConfirmed()) {
                TPLibAdapter.getInstance().clearSession();
            }
            // A non-empty host list from the parameters resets the helper's login state and
            // replaces the network host map.
            if (TPParameters.getInstance().getHostList().size() > 0) {
                itlHelper.resetLoginState();
                NetworkManager.peekInstance().setHostMap(TPParameters.getInstance().getHostList());
            } // 重新組HostName
            byte[] actionData = DialogUtil.readBytes(activity, brokerPid + "action");
            // Trade flags cached per broker under "action" win. Without them, the defaults turn
            // the order turn status off.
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
            String todayDate = formatter.format(new Date());
            sharePreferenceManager.putString("multiBrokerLoginDate", todayDate);
            Message loginSuccessMsg = Message.obtain();
            loginSuccessMsg.what = 6;
            itlHelper.handleMessage(loginSuccessMsg);
        }
        else if(msg.what == 2){
            flowHandler.sendMessage(flowHandler.obtainMessage(5,msg.obj));
        }
    }

    /**
     * Sets the pixel sizes and property sources that every view setup needs. The phone IP is
     * filled in from `ACCInfo`, then the "ClientIP" preference, then the first non-loopback
     * interface. The flow view model is created here so `onViewCreated` can observe it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        columnTitleHeight = DisplayUtil.dpToPx(activity, 32);
        columnHeight = DisplayUtil.dpToPx(activity, 36);
        columnTitleTextSize = DisplayUtil.dpToPx(activity, 13);
        textSize = DisplayUtil.dpToPx(activity, 15);

        accInfo = ACCInfo.getInstance();
        messageProperties = CommonUtility.loadMessageProperties(activity);
        sharePreferenceManager = new PreferenceStore(activity);
        sharePreferenceManager.load();
        if(TextUtils.isEmpty(accInfo.getPhoneIp())){
            accInfo.setPhoneIp(sharePreferenceManager.getString("ClientIP", ""));
            if(TextUtils.isEmpty(accInfo.getPhoneIp())) {
                accInfo.setPhoneIp(getLocalIpAddress());
            }
        }
        mViewModel = new LoginFlowViewModel(activity.getApplication());
    }

    /**
     * Builds the screen and starts the data chain. After a root or developer-mode check, it shows
     * progress and calls `updateOpenAccountFile`, which leads to `fetchSecList`, message 15, the
     * icon task, and message 6, which starts the login flow.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        accInfo = ACCInfo.getInstance();
        itlHelper = TPLibAdapter.getInstance().loginHelper;
        function.setBottomMenuEnable(false);
        openNetworkListener = true;
        super.onCreateView(inflater, container, savedInstanceState);
        Logger.log("MTK_BrokerLoginFrame::" + config.getString("LOGIN_TO"));
        layout = inflater.inflate(LayoutRes.fragment_mtk_broker_login, container, false);
        bindViews();
        View actionbar = inflater.inflate(LayoutRes.actionbar_style_simple, container, false);
        if (actionbar != null)
            actionbar.setBackgroundColor(CommonInfo.ActionbarColor);

        DratetoActionBarButton backButton = actionbar.findViewById(ViewIds.actionbar_left);
        backButton.setText(messageProperties.getProperty("BACK", ""));
        ((IVariableFunction) activity).setActionbarBack(backButton);
        backButton.setVisibility(View.INVISIBLE);
        // The back button is hidden, so the back key and the cancel button are the visible ways
        // out.
        backButton.setOnClickListener(view -> {
            getFragmentManager().popBackStack();
        });
        // 線上開戶
        DratetoActionBarButton onlineOpenAccountBtn = actionbar.findViewById(ViewIds.actionbar_right);
        onlineOpenAccountBtn.setText("線上開戶");
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.setMargins(0, 0, DisplayUtil.dpToPx(activity, 11), 0);
        params.width = DisplayUtil.dpToPx(activity, 65);
        params.height = (int) DisplayUtil.dpToPxFloat(activity, 25.6f);
        onlineOpenAccountBtn.setGravity(Gravity.CENTER);
        GradientDrawable backgroundStyle = new GradientDrawable();
        backgroundStyle.setShape(GradientDrawable.RECTANGLE); //物件型態 矩形
        backgroundStyle.setColor(Color.TRANSPARENT); // 背景顏色
        backgroundStyle.setStroke((int) DisplayUtil.dpToPxFloat(activity, 0.85f), 0xff24adf6); // 外框顏色 + 外框粗細
        backgroundStyle.setCornerRadius(DisplayUtil.dpToPxFloat(activity, 0.85f));  // 四邊圓角
        onlineOpenAccountBtn.setBackground(backgroundStyle);
        onlineOpenAccountBtn.setTextColor(0xff0c8bcf);
        onlineOpenAccountBtn.setTextSize(DisplayUtil.dpToPx(activity, 13));
        onlineOpenAccountBtn.setLayoutParams(params);
        onlineOpenAccountBtn.setVisibility(View.VISIBLE);
        // Online account opening uses the last cached open-account entry matching `brokerPid`. A
        // URL opens in a browser. Otherwise the broker's app is launched with its schema, or its
        // store listing opens when the app is not installed. With no matching entry the in-app
        // opening menu is used.
        onlineOpenAccountBtn.setOnClickListener(view -> {
            byte[] apiFileContent = CacheUtil.readFile(activity, MTF.getApiFileContent(MTF.Api.SecOpenAccount));
            Response_224.List mBrokerSetting = null;
            if (apiFileContent != null) {
                Response_224 response_224 = new Gson().fromJson(CacheUtil.bytesToString(apiFileContent), Response_224.class);
                if (response_224 != null && response_224.getList() != null && !TextUtils.isEmpty(brokerPid)) {
                    for (Response_224.List l : response_224.getList()) {
                        if (l.getPid().equals(brokerPid)) {
                            mBrokerSetting = l;
                        }
                    }
                }
            }
            if (mBrokerSetting != null) {
                String url = mBrokerSetting.getUrl();
                TradeImpl.behavior.addToQueueWithInfo("ONLINE_OPEN_ACCOUNT_BROKER_SELECT", "dealer", mBrokerSetting.getN());
                if (!TextUtils.isEmpty(url)) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(i);
                } else {
                    Intent appStartIntent = activity.getPackageManager().getLaunchIntentForPackage(mBrokerSetting.getPk());
                    if (appStartIntent == null) {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + mBrokerSetting.getPk()));
                        startActivity(i);
                    } else {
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
        textView.setTextSize(DisplayUtil.getTextSizePx(activity, 20));
        textView.setGravity(Gravity.CENTER);
        textView.setText("登入");
        // Value 16 is `ActionBar.DISPLAY_SHOW_CUSTOM`, so only the custom bar inflated above is
        // shown.
        getSupportActionBar().setDisplayOptions(16);
        getSupportActionBar().setCustomView(actionbar);

        layout.findViewById(ViewIds.borker_title).getLayoutParams().height = columnTitleHeight;
        ((TextView) layout.findViewById(ViewIds.borker_title)).setTextSize(TypedValue.COMPLEX_UNIT_PX, columnTitleTextSize);
        Button btnInfo = layout.findViewById(ViewIds.btn_info);
        btnInfo.setBackgroundResource(DrawableIds.selector_info_button);
        ((LinearLayout.LayoutParams) btnInfo.getLayoutParams()).setMargins(DisplayUtil.dpToPx(activity, 5), 0, 0, 0);
        btnInfo.getLayoutParams().width = DisplayUtil.dpToPx(activity, 16);
        btnInfo.getLayoutParams().height = DisplayUtil.dpToPx(activity, 16);
        // The notice text comes from the cached "broker_login_info.txt" HTML, or from the
        // "BROKER_LOGIN_ALERT" property when that file is missing.
        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView infoTextView = new TextView(activity);
                infoTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.getTextSizePx(activity, 14));
                infoTextView.setTextColor(Color.BLACK);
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
                getChildFragmentManager().setFragmentResultListener("MTKBrokerSelectFrame", getViewLifecycleOwner(), new FragmentResultListener() {
                    @Override
                    public void onFragmentResult(String key, Bundle bundle) {
                        if (key.equals("MTKBrokerSelectFrame")) {
                            clearInputs();
                            initLoginEnvironment();
                            handler.sendMessage(handler.obtainMessage(14, null));
                            handler.sendEmptyMessage(15);
                        }
                    }
                });
                BrokerSelectFragment dialog = new BrokerSelectFragment();
                dialog.setArguments(bundle);
                dialog.show(getChildFragmentManager(), "MTKBrokerSelectFrame");
            }
        });
        etBorkerNameInput = layout.findViewById(ViewIds.borker_name_input);
        etBorkerNameInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        ((LinearLayout) layout.findViewById(ViewIds.login_type_layout)).getLayoutParams().height = columnHeight;
        id_login = layout.findViewById(ViewIds.id_login);
        id_login.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // The ID tab clears the other password, shows the ID form and restores its saved input.
        // Message 4 then masks the restored ID.
        id_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                loadSavedLoginInfo();
                initLoginViews2();
                handler.sendEmptyMessage(4);
            }
        });
        account_login = layout.findViewById(ViewIds.account_login);
        account_login.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // The account tab does the same for the account form and also refreshes the branch and
        // password-type options.
        account_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                // When a remember switch is off, a boolean true is saved under that switch's cache
                // key. Trade sockets are removed before leaving.
                if (!brokerPid.isEmpty()) {
                    if (!userCheckId) {
                        CacheUtil.saveBoolean(activity, brokerPid + "_mtklast_id_login", true);
                    }
                    if (!userCheckAcc) {
                        CacheUtil.saveBoolean(activity, brokerPid + "_mtklast_acc_login", true);
                    }
                }
                NetworkManager.peekInstance().removeTradeSockets();
                activity.onBackPressed();
            }
        });
        // 登入
        btnSubmit = layout.findViewById(ViewIds.broker_login_submit);
        btnSubmit.setTextSize(TypedValue.COMPLEX_UNIT_PX, columnTitleTextSize);
        // Starts disabled. The broker-name watcher below enables it once any name is shown, and
        // nothing here disables it again.
        btnSubmit.setClickable(false);
        btnSubmit.setEnabled(false);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        // Shows whatever broker name the static field already has, before the broker list is
        // fetched.
        handler.sendEmptyMessage(3);
        initLoginViews();
        // Copies bundled broker icons whose versions are newer, so the icon task can skip
        // downloads for icons already present.
        loadBrokerIcons();
        //公告部分
        TextView mtv_multiannouncement_title = layout.findViewById(ViewIds.tv_multi_announcement_title);
        TextView mtv_multiannouncement_more = layout.findViewById(ViewIds.tv_multi_announcement_more);
        RecyclerView rv_multiannouncement_broker = layout.findViewById(ViewIds.rv_multi_announcement);
        layout.findViewById(ViewIds.rl_multi_announcement_title).getLayoutParams().height = (int) DisplayUtil.dpToPxFloat(activity, 32.5f);
        mtv_multiannouncement_more.getLayoutParams().width = DisplayUtil.dpToPx(activity, 50);
        mtv_multiannouncement_title.setText(CommonUtility.getMessageProperties().getProperty("MULTI_ANNOUNCEMENT_TITLE", "公告訊息"));
        mtv_multiannouncement_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 13));
        mtv_multiannouncement_more.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 15));

        rv_multiannouncement_broker.setLayoutManager(new LinearLayoutManager(activity));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(activity.getResources().getDrawable(DrawableIds.recyclerview_divider));
        rv_multiannouncement_broker.addItemDecoration(dividerItemDecoration);
        mMultiAnnouncementAdapter = new AnnouncementAdapter();
        rv_multiannouncement_broker.setAdapter(mMultiAnnouncementAdapter);

        mtv_multiannouncement_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "More" opens the full announcement list with the current data and refreshes the
                // rows when that dialog returns, so read marks show up.
                if (mMultiAnnouncementAdapter != null && mMultiAnnouncementAdapter.getAnnouncement() != null) {
                    MultiAnnouncement mMultiAnnouncement = mMultiAnnouncementAdapter.getAnnouncement();
                    Bundle configBundle = new Bundle();
                    Bundle bundle = new Bundle();
                    bundle.putString("mMultiAnnouncementGson", new Gson().toJson(mMultiAnnouncement));
                    bundle.putBoolean("isMultiBroker", true);
                    getChildFragmentManager().setFragmentResultListener("MultiAnnouncement", getViewLifecycleOwner(), new FragmentResultListener() {
                        @Override
                        public void onFragmentResult(String key, Bundle bundle) {
                            if (key.equals("MultiAnnouncement")) {
                                mMultiAnnouncementAdapter.notifyDataSetChanged();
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
        int enable = android.provider.Settings.Secure.getInt(activity.getContentResolver(), android.provider.Settings.Secure.DEVELOPMENT_SETTINGS_ENABLED, 0);

        Boolean isOnline = activity.getString(StringResourceIds.isOnline).equals("1");
        Boolean ipTypeCompressed = CommonInfo.manualServerIPType == 0;

        if (ipTypeCompressed && isOnline && (isRoot || enable == 1)) {
            String message = null;
            if (isRoot) {
                message = CommonUtility.getMessageProperties().getProperty("ROOT_MESSAGE", "本功能禁止刷機(Root)或使用模擬器登入，為保障個資及下單安全，請更換裝置登入。");
            } else if (enable == 1) {
                message = CommonUtility.getMessageProperties().getProperty("DEVELOPMENT_MODE_MESSAGE", "您的行動裝置已開啟「開發人員選項」，為保障個資及下單安全，請至手機「系統設定」關閉「開發人員選項」。");
            }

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
            // Code 8 shows the progress dialog, which the later flow steps close.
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
        // Back removes the trade sockets before leaving and consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            NetworkManager.peekInstance().removeTradeSockets();
            activity.onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reacts to the flow's events. GetInfo checks the cached broker parameters.
        // TradeConnectEvent starts the TP login. The two announcement events show their content.
        // IntoMenu builds the form. Exit shows the flow's message.
        mViewModel.getBundleData().observe(getViewLifecycleOwner(), new Observer<Bundle>() {
            @Override
            public void onChanged(Bundle bundle) {
                String event = bundle.getString("Event");
                switch (event) {
                    case "GetInfo":
                        // 取得券商參數檔
                        final String pid = bundle.getString("pid");
                        // 從快取裡面拿proddule檔
                        byte[] prodDuleBytes = CacheUtil.loadCacheBytes(activity, MTF.getApiFileContent(MTF.Api.GetInfo, pid));
                        // 將101的prodDule檔整理成資料
                        mResponse101 = new Gson().fromJson(CacheUtil.bytesToString(prodDuleBytes), Response_101.class);
                        // 如果有取得資料就進行以下動作
                        if (mResponse101.code.equalsIgnoreCase("00000")) {
                            CommonInfo.setSecSN(activity.getString(StringResourceIds.app_sn));
                            // 設置參數
                            ACCInfo.getInstance().setTPProdID(brokerPid);
                            ACCInfo.getInstance().setSecuritiesName(brokerName);
                            ACCInfo.getInstance().setMULTI_SECURITIES(true);
                            ACCInfo.getInstance().setMTK_GOORDER(true);
                            ACCInfo.getInstance().setFINGER_TOUCH(true); //打開指紋功能

                            CommonUtility.loadInfoProperties(activity, brokerPid);
                            // An app entry shows the update prompt and jumps the flow to
                            // `IntoMenuStep`. The dialog's cancel may still call `nextStep`.
                            if (mResponse101.getApp() != null) { // 版本更新
                                showAppUpdateDialog(mResponse101.getApp());
                                mViewModel.startFlow(new LoginStep.IntoMenuStep());
                            } else {
                                mViewModel.nextStep();
                            }
                        } else {
                            brokerPid = "";
                            brokerName = "";
                            CommonInfo.mySelectedBroker = null;
                            handler.sendMessage(handler.obtainMessage(2, "取得券商參數檔失敗1[" + mResponse101.code + "]:" + mResponse101.getMessage()));
                            handler.sendEmptyMessage(1);
                        }
                        break;
                    case "IntoMenu":
                        function.dismissProgressDialog();
                        // Set-view runs before set-focus, so the form and restored ID exist before
                        // focus moves to the password field.
                        handler.sendEmptyMessage(10);
                        handler.sendEmptyMessage(16);
                        break;
                    case "Exit":
                        function.dismissProgressDialog();
                        String message = bundle.getString("Message", null);
                        DialogFactory.DialogBuilder
                                .createMessageDialog(activity, message)
                                .show();
                        break;
                    case "SingleAnnouncement":
                        if (mShowAnnouncement) {
                            //單公告
                            showAlertDialog(bundle);
                        } else {
                            mViewModel.nextStep();
                        }
                        break;
                    case "TradeConnectEvent":
                        // A temporary callback only clears itself; `doDratetoLogin` also closes
                        // the progress dialog. `runTPLoginFlow(4, null)` starts the TP login, and
                        // after 200 ms the flow advances and the progress dialog closes.
                        TradeImpl.login.setTPLoginCallback(new ITradeLoginCallBack() {
                            @Override
                            public void doDratetoLogin() {
                                //解LoginListener
                                TradeImpl.login.setTPLoginCallback(null);
                                handler.sendEmptyMessage(1);
                            }

                            @Override
                            public void intoMenu() {
                                //解LoginListener
                                TradeImpl.login.setTPLoginCallback(null);
                            }
                        });
                        TradeImpl.account.runTPLoginFlow(4, null);
                        handler.sendEmptyMessageDelayed(7, 200);
                        handler.sendEmptyMessageDelayed(1, 200);
                        break;
                    case "MultiAnnouncement":
                        // The announcement goes to the panel through message 14, and the flow
                        // continues without waiting.
                        MultiAnnouncement mMultiAnnouncement = new Gson().fromJson(bundle.getString("mMultiAnnouncementGson"), MultiAnnouncement.class);
                        handler.sendMessage(handler.obtainMessage(14, mMultiAnnouncement));
                        mViewModel.nextStep();
                        break;
                }
            }
        });
    }

    /**
     * 取出帳號設定中 #EACCHK 段落,以第一個冒號切成兩段
     */
    String[] getAccountParts() {
        String[] accountType = {"", ""};
        if (accInfo.getVar().equals("")) return accountType;
        if (accInfo.getVar().indexOf("@") != -1) {
            String[] vars = accInfo.getVar().split("@");
            for (String var : vars) {
                if (var.indexOf("#EACCHK") != -1) {
                    accountType = var.split(":", 2);
                    return accountType;
                }
            }
        } else {
            accountType = accInfo.getVar().split(":", 2);
            return accountType;
        }
        return accountType;
    }

    /**
     * The `useCompanyList` flag, fixed when the adapter is built, decides whether rows come from
     * `companyArray` (account mode) or `showBranch` (branch query). Both lists are read live, so
     * they must not change while the popup is open.
     */
    public class CompanyAdapter extends RecyclerView.Adapter<CompanyViewHolder> {

        boolean useCompanyList;

        public CompanyAdapter(boolean useCompanyList) {
            this.useCompanyList = useCompanyList;
        }

        @Override
        public void onBindViewHolder(CompanyViewHolder holder, int position) {
            if (useCompanyList) {
                holder.companyNameView.setText(companyArray.get(position));
            } else {
                holder.companyNameView.setText(showBranch[position]);
            }
            // The position is stored on the holder at bind time because the click handler reads it
            // from the tag, not from the adapter.
            holder.position = holder.getAdapterPosition();
        }

        @Override
        public CompanyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = activity.getLayoutInflater().inflate(LayoutRes.company_view, parent, false);
            CompanyViewHolder holder = new CompanyViewHolder(view, useCompanyList);
            holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            return holder;
        }

        @Override
        public int getItemCount() {
            if (useCompanyList) {
                return companyArray != null ? companyArray.size() : 0;
            } else {
                return showBranch != null ? showBranch.length : 0;
            }
        }
    }

    /**
     * A row click stores the chosen index in `companyPosition` for either list, writes the label
     * into the matching row and closes the popup.
     */
    public class CompanyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView companyNameView;
        boolean useCompanyList;
        int position;

        public CompanyViewHolder(View itemView, boolean useCompanyList) {
            super(itemView);
            companyNameView = itemView.findViewById(ViewIds.company_name);
            companyNameView.getLayoutParams().height = columnHeight;
            companyNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            this.useCompanyList = useCompanyList;
            itemView.setTag(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            CompanyViewHolder holder = (CompanyViewHolder) v.getTag();
            int position = holder.position;
            companyPosition = position;
            if (useCompanyList) {
                ((TextView) layout.findViewById(ViewIds.company_data)).setText(companyArray.get(position));
            } else {
                ((TextView) layout.findViewById(ViewIds.esun_company_data)).setText(showBranch[position]);
                ((TextView) layout.findViewById(ViewIds.esun_company_data)).setTextColor(0xffe1e1e1);

            }
            popupWindow.dismiss();
        }
    }

    /**
     * Read state comes from the "MultiAnnouncement" preference keyed by item id: read items are
     * dimmed and show the read icon. Kind "2" items show the type icon. The announcement is set
     * from outside by message 14.
     */
    public class AnnouncementAdapter extends RecyclerView.Adapter<AnnouncementAdapter.AnnouncementViewHolder> implements View.OnClickListener {

        public MultiAnnouncement announcement;
        public PreferenceStore preferenceManager;

        public AnnouncementAdapter() {
            preferenceManager = new PreferenceStore(activity);
            preferenceManager.init("MultiAnnouncement");
        }

        public MultiAnnouncement getAnnouncement() {
            return announcement;
        }

        @Override
        public AnnouncementViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.view_multi_announcement_item, parent, false);
            AnnouncementViewHolder holder = new AnnouncementViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(AnnouncementViewHolder holder, int position) {
            MultiAnnouncementItem item = announcement.list.get(position);
            holder.dateView.setText(item.sdt);
            holder.titleView.setText(item.t);
            if (preferenceManager.getBoolean(item.id, false)) {
                holder.dateView.setTextColor(0x9aa3aeb2);
                holder.titleView.setTextColor(0x9affffff);
                holder.readIcon.setVisibility(View.VISIBLE);
            } else {
                holder.dateView.setTextColor(0xffa3aeb2);
                holder.titleView.setTextColor(0xffffffff);
                holder.readIcon.setVisibility(View.INVISIBLE);
            }
            if ("2".equals(item.k)) {
                holder.typeIcon.setVisibility(View.VISIBLE);
            } else {
                holder.typeIcon.setVisibility(View.INVISIBLE);
            }
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(this);
        }

        @Override
        public int getItemCount() {
            if (announcement != null && announcement.list != null) {
                return announcement.list.size();
            } else {
                return 0;
            }
        }

        public void setAnnouncement(MultiAnnouncement mMultiAnnouncement) {
            this.announcement = mMultiAnnouncement;
        }

        @Override
        public void onClick(View v) {
            // The row's position comes from the tag set in `onBindViewHolder`. The detail dialog
            // gets the whole announcement as JSON plus that position, and the rows refresh when it
            // returns so read marks update.
            int position = (int) v.getTag();
            Bundle bundle = new Bundle();
            Bundle config = new Bundle();
            config.putString("mMultiAnnouncementGson", new Gson().toJson(announcement));
            config.putInt("mPosition", position);
            config.putBoolean("isMultiBroker", true);
            getChildFragmentManager().setFragmentResultListener("MultiAnnouncementDetail", getViewLifecycleOwner(), new FragmentResultListener() {
                @Override
                public void onFragmentResult(String requestKey, Bundle result) {
                    if (requestKey.equals("MultiAnnouncementDetail")) {
                        notifyDataSetChanged();
                    }
                }
            });
            bundle.putString("FunctionEvent", "MULTI_ANNOUNCEMENT_DETAIL");
            bundle.putBundle("Config", config);
            function.doDialogFunctionEvent(getChildFragmentManager(), bundle);
        }

        public class AnnouncementViewHolder extends RecyclerView.ViewHolder {

            public ImageView typeIcon;
            public TextView dateView;
            public TextView titleView;
            public ImageView readIcon;

            public AnnouncementViewHolder(View itemView) {
                super(itemView);
                itemView.getLayoutParams().height = DisplayUtil.dpToPx(activity, 50);
                typeIcon = itemView.findViewById(ViewIds.img_type);
                dateView = itemView.findViewById(ViewIds.tv_date);
                titleView = itemView.findViewById(ViewIds.tv_title);
                readIcon = itemView.findViewById(ViewIds.img_read);

                typeIcon.getLayoutParams().width = DisplayUtil.dpToPx(activity, 18);
                typeIcon.getLayoutParams().height = DisplayUtil.dpToPx(activity, 18);

                ((RelativeLayout.LayoutParams) typeIcon.getLayoutParams()).setMargins(DisplayUtil.dpToPx(activity, 10), 0, DisplayUtil.dpToPx(activity, 10), 0);

                dateView.getLayoutParams().height = DisplayUtil.dpToPx(activity, 18);
                titleView.getLayoutParams().height = DisplayUtil.dpToPx(activity, 25);
                dateView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 12));
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 13));
                dateView.setPadding(0, DisplayUtil.dpToPx(activity, 5), 0, 0);
                titleView.setPadding(0, 0, DisplayUtil.dpToPx(activity, 40), 0);

                readIcon.setImageResource(DrawableIds.bk_icon_notify_read);
                readIcon.getLayoutParams().width = DisplayUtil.dpToPx(activity, 25);
                readIcon.getLayoutParams().height = DisplayUtil.dpToPx(activity, 14);
                ((RelativeLayout.LayoutParams) readIcon.getLayoutParams()).setMargins(0, 0, DisplayUtil.dpToPx(activity, 12), 0);
            }
        }
    }


    /**
     * Copies a bundled icon, assets "BrokerIconList/<pid>.png", into the app's "BrokerIconList"
     * files folder and records its version under "multiBroker_<pid>_Version". A missing asset
     * still records the version, so it is not tried again. Other I/O errors leave the version as
     * it was.
     */
    private class BrokerIconDownloadTask extends AsyncTask<String, Void, Void> {
        // onPreExecute方法用于在执行后台任务前做一些UI操作
        @Override
        protected void onPreExecute() {
        }

        // doInBackground方法内部执行后台任务,不可在此方法内修改UI
        @Override
        protected Void doInBackground(String... params) {
            String pid = params[0];
            String version = params[1];
            try {
                //檢查asset是否有存圖檔
                InputStream inputStream = activity.getAssets().open("BrokerIconList/" + pid + ".png");
                File file = activity.getFileStreamPath("BrokerIconList");
                if (!file.exists()) {
                    file.mkdirs();
                }
                File newFile = new File(file.getPath(), pid + ".png");

                FileOutputStream fileOutputStream = new FileOutputStream(newFile);
                byte[] buffer = new byte[1024];
                // Copies the icon in 1024-byte chunks until `read` returns -1.
                int length = inputStream.read(buffer);
                while (length != -1) {
                    fileOutputStream.write(buffer, 0, length);
                    length = inputStream.read(buffer);
                }
                fileOutputStream.close();
                inputStream.close();

                sharePreferenceManager.putString("multiBroker_" + pid + "_Version", version);
            } catch (FileNotFoundException e) {
                sharePreferenceManager.putString("multiBroker_" + pid + "_Version", version);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        // onProgressUpdate方法用于更新进度信息
        @Override
        protected void onProgressUpdate(Void... values) {
        }

        // onPostExecute方法用于在执行完毕后台任务后更新UI,显示结果
        @Override
        protected void onPostExecute(Void result) {
        }
    }

    /**
     * Checks every broker-list icon against the stored "multiBroker_<pid>_Version", the same key
     * the bundled-icon copy writes. Each entry that is current, downloaded or failed adds to the
     * counter. When the counter equals the list size, message 6 connects if a broker is chosen and
     * message 1 only closes progress otherwise.
     */
    private class BrokerIconListTask extends AsyncTask<Void, Void, Void> {

        public BrokerIconListTask() {
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (mResponse223 != null && mResponse223.getList() != null && mResponse223.getList().size() != 0) {
                downloadIconCounter = 0;
                List<Response_223.List> lists = mResponse223.getList();
                for (int i = 0; i < lists.size(); i++) {
                    Response_223.List list = lists.get(i);
                    final String fileName = list.getIcon().substring(list.getIcon().lastIndexOf("/") + 1);
                    String pid = list.getPid();
                    String iconVer = sharePreferenceManager.getString("multiBroker_" + pid + "_Version", null);
                    // A missing or different stored version starts a download. For example, with
                    // three entries of which two are current, the counter reaches 3 only when the
                    // third download's callback or exception handler runs.
                    if (TextUtils.isEmpty(iconVer) || !iconVer.equals(list.getIconVer())) {
                        final HttpRequest httpRequest = new HttpRequest();
                        httpRequest.extra = new String[]{list.getIconVer(), fileName, list.getPid()};
                        httpRequest.url = list.getIcon();
                        httpRequest.method = "GET";
                        // Timeout 0 and cache mode 3 are passed to `HttpClient` as they are, and
                        // `extra` carries [version, file name, pid] to the callback.
                        httpRequest.timeout = 0;
                        httpRequest.cache = 3;
                        httpRequest.callback = new TelegramErrorListener() {
                            @Override
                            public void callback(HttpResult httpResult) {
                                String[] resultObj = (String[]) httpResult.extra;
                                if (resultObj[1].contains("/")) return;

                                File BrokerFile = CacheUtil.getCacheFile(activity, "BrokerIconList", resultObj[2] + ".png");
                                // The raw body is written to "BrokerIconList/<pid>.png" in the
                                // cache, then the version is recorded so this icon is skipped next
                                // time.
                                CacheUtil.writeFile(BrokerFile, httpResult.rawBody);
                                sharePreferenceManager.putString("multiBroker_" + resultObj[2] + "_Version", list.getIconVer());
                                downloadIconCounter++;
                                if (downloadIconCounter == lists.size()) {
                                    if (brokerPid != null && brokerPid.length() > 0) {
                                        handler.sendEmptyMessage(6);
                                    } else {
                                        handler.sendEmptyMessage(1);
                                    }
                                }
                            }

                            @Override
                            public void exception(HttpResult httpResult) {
                                // A failed download still counts, so one bad icon does not stop
                                // the connect message. It does not record a version, so it is
                                // tried again on the next visit.
                                downloadIconCounter++;
                                if (downloadIconCounter == lists.size()) {
                                    if (brokerPid != null && brokerPid.length() > 0) {
                                        handler.sendEmptyMessage(6);
                                    } else {
                                        handler.sendEmptyMessage(1);
                                    }
                                }
                            }
                        };
                        final HttpClient httpClient = new HttpClient();
                        httpClient.send(httpRequest);
                    } else {
                        downloadIconCounter++;
                        if (downloadIconCounter == lists.size()) {
                            if (brokerPid != null && brokerPid.length() > 0) {
                                handler.sendEmptyMessage(6);
                            } else {
                                handler.sendEmptyMessage(1);
                            }
                        }
                    }
                }
            } else {
                // An empty or missing list shows the download-list error, whose button exits the
                // app, and closes the progress dialog.
                handler.sendMessage(handler.obtainMessage(12, "檔案下載清單異常[10122]"));
                handler.sendEmptyMessage(1);
            }
            return null;
        }

    }
}
