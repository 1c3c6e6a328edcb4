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
import com.drateto.securities.utility.Logger;
import com.drateto.trade.account.AccountBaseFragment2;
import com.drateto.trade.mtkorder.sign.KeyValuePair;
import com.drateto.trade.view.FingerTouchFragment;
import com.drateto.variable.object.MTF;
import com.drateto.variable.object.MultiAnnouncement;
import com.drateto.variable.object.MultiAnnouncementItem;
import com.drateto.variable.object.Response_101;
import com.drateto.variable.object.Response_223;
import com.drateto.variable.object.trade.TradeImpl;
import com.drateto.variable.utility.ToastUtil;
import com.drateto.widget.DialogFactory;

import app.ui.ids.ViewIds;
import java.util.ArrayList;
import java.util.List;

/**
 * Login fragment for a broker picked from the SecList. Its work is driven through the message
 * handlers below.
 */
public class MTK_BrokerLoginFrame extends AccountBaseFragment2 implements ITPNotification {
    /**
     * Static and filled from the matching SecList entry, so these values outlive the fragment and
     * are seen by every instance.
     */
    public static String brokerPid="";
    public static String brokerName="";
    public static String brokerCode="";

    /**
     * Static, so the last flow step is shared by every instance of this screen, not kept per
     * fragment.
     */
    private static int loginStep;

    protected ACCInfo accInfo;
    private EditText accLoginIdInput;
    private EditText accLoginPwdInput;
    private ImageView acc_clear_id;
    private ImageView acc_clear_pwd;
    private TextView account_login;
    private TextView btnCancel;
    private TextView btnSubmit;
    private ImageView clear_id;
    private ImageView clear_pwd;
    private int columnHeight;
    private int columnTitleHeight;
    private int columnTitleTextSize;
    private List<String> companyArray;
    private TextView companySearch;
    private TextView etBorkerNameInput;
    private EditText etLoginIdInput;
    private EditText etLoginPwdInput;
    protected FinanceDatabase financeDatabase;
    protected Dialog fingerDialog;
    protected TextView fingerText;
    protected FingerTouchHelper fingerTouchHelper;
    private boolean flag_hide_account_setText;
    private ArrayList<KeyValuePair> iconTables;
    private TextView id_login;
    private boolean isAccountLogin;
    protected boolean isShowFingerTouch = false;
    protected ITPLoginHelper itlHelper;
    private AnnouncementAdapter mMultiAnnouncementAdapter;
    private Response_101 mResponse101;
    private Response_223 mResponse223;
    private TPLoginCallbackData mTPLoginCallbackData;
    private LoginFlowViewModel mViewModel;
    private String myAcc;
    private String myPasstype;
    private PopupWindow popupWindow;
    private PreferenceStore sharePreferenceManager;
    private String[] showBranch;
    private int textSize;
    public String tpLoginTelegram;

    /** 登入行為參數 */
    protected TPLoginInfo tpLogininfo;

    private String userKeyInACC;
    protected String userKeyInPWD;
    protected String userKeyInUID;
    private String userShowID;
    private RadioButton voiceBtn;
    private RadioButton webBtn;
    private View layout = null;
    private Boolean isShowIDPwd = false;
    private Boolean isShowAccPwd = false;
    private Boolean userCheckId = true;
    private Boolean userCheckAcc = true;
    private int downloadIconCounter = 0;
    private String[] ForeignParm = {"",""};
    private boolean ForeignLoginCheck = false;
    /**
     * Read once when the fragment is created; later changes to the ACCInfo flag are not picked up
     * here.
     */
    private boolean isw7006= ACCInfo.getInstance().isW7006;
    protected String PWDTYPE="",CASNO="",CACN="",CADATE = "";
    protected String userKeys = "";
    private String userKeyInBID = "";
    protected int fingerTouchFailCount = 0;
    private int companyPosition = -1;
    private String lastLoginMode = "";
    private String esunIDLoginBID = "";
    private String esunIDLoginAC = "";
    private String esunIDLoginCompanyName = "";
    private boolean mShowAnnouncement = true;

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
     * Built with the no-argument constructor, so messages run on the looper of the thread that
     * created the fragment.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            if( msg.what == HANDLER_DISSHOW_PROGRESS ) {
                function.dismissProgressDialog();
            }
            else if( msg.what == HANDLER_SHOW_DIALOG ) {
                // The progress dialog is dismissed first so it is not left showing behind the
                // alert.
                function.dismissProgressDialog();
                DialogFactory.createAlertDialog(activity, (String) msg.obj).show();
            }
            else if(msg.what==HANDLER_SET_BROKER_NAME){
                refreshBrokerName();
            }
            else if(msg.what==HANDLER_SET_ID){
                if(isAccountLogin){
                    // Only the masked form of the stored ID or account is put in the field.
                    accLoginIdInput.setText(maskAccountId(userKeyInACC));
                }
                else{
                    etLoginIdInput.setText(maskAccountId(userKeyInUID));
                }

            }
            else if(msg.what==HANDLER_CONNECT_TP){

                // The environment is initialised before the shared ACCInfo is switched into
                // multi-broker mode. Both happen before the flow starts, and continueLoginFlow
                // runs right after startLoginFlow on the same message.
                initLoginEnvironment();

                ACCInfo.getInstance().setActivity(activity);
                ACCInfo.getInstance().multipleLoginBroker = brokerCode;
                ACCInfo.getInstance().setTPProdID(brokerPid);
                ACCInfo.getInstance().setSecuritiesName(brokerName);
                ACCInfo.getInstance().setMULTI_SECURITIES(true);
                ACCInfo.getInstance().setMTK_GOORDER(true);
                ACCInfo.getInstance().setFINGER_TOUCH(true);

                startLoginFlow();

                continueLoginFlow();

            }
            else if(msg.what==HANDLER_SHOW_MULTI_ANNOUNCEMENT){
                mViewModel.nextStep();
            }

            else if(msg.what==HANDLER_SHOW_PROGRESS){
                function.showProgressDialog();
            }
            else if(msg.what==HANDLER_RENEW_BOTTOM_LAYOUT){
                function.refreshBottomLayoutOld();
            }else if( msg.what == HANDLER_SET_FOCUS ){
                // Focus moves to the password field only when the matching ID or account is
                // already filled in.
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


                // Saved login values are loaded first because myAcc and lastLoginMode, read below,
                // decide the layout and the default tab.
                loadSavedLoginInfo();

                initLoginViews2();
                refreshLoginOptions();

                // The ID/account switch is shown only when the broker's acc flag is "Y"; otherwise
                // account login is forced off.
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
                Dialog dialog= DialogFactory.createIconAlertDialog(activity, "檔案下載清單異常[10122]", android.R.drawable.ic_dialog_alert, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getFragmentManager().Z0();
                    }
                });

                // Back and outside taps cannot close it, so the button is the only way out of this
                // dialog.
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
            }
            else if(msg.what==HANDLER_SHOW_DOWNLOAD_ERROR){
                final String messages=(String)msg.obj;

                Dialog dialog=DialogFactory.createIconAlertDialog(activity, messages, android.R.drawable.ic_dialog_alert, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Closing the dialog finishes the activity and ends the whole process;
                        // nothing after System.exit runs.
                        activity.finish();
                        System.exit(0);
                    }
                });
                // The user cannot dismiss this dialog without accepting the exit.
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
            }
            else if(msg.what==HANDLER_ESUN_IDLOGIN_CLICK){
                companySearch.performClick();
            }
            else if(msg.what==HANDLER_MULTI_ANNOUNCEMENT_REFRESH){
                MultiAnnouncement target=(MultiAnnouncement)msg.obj;
                if(target != null && target.list != null){
                    PreferenceStore preferenceStore = new PreferenceStore(activity);
                    preferenceStore.usePreference("MultiAnnouncement");

                    ArrayList<MultiAnnouncementItem> list = new ArrayList<>();
                    // Category "2" items the user already read are dropped; read state is stored
                    // per item id in the "MultiAnnouncement" preferences. All other items are
                    // kept, including those with no category.
                    for(MultiAnnouncementItem item: target.list){
                        boolean isRead = preferenceStore.getBoolean(item.id, false);
                        if((item.category != null && item.category.equals("2")) && isRead){
                            continue;
                        }else{
                            list.add(item);
                        }
                    }
                    target.list = list;
                }

                // The adapter is updated even when target is null, so a missing response still
                // replaces what it showed.
                mMultiAnnouncementAdapter.setAnnouncement(target);
                mMultiAnnouncementAdapter.s();

                // The panel shows only for an OK code with at least one item; otherwise the spacer
                // takes its place.
                if(target != null && target.code != null && target.code.equals(MultiAnnouncement.Companion.getOK()) && target.list != null && target.list.size() > 0){
                    layout.findViewById(ViewIds.v_space).setVisibility(View.GONE);
                    layout.findViewById(ViewIds.rl_multi_announcement).setVisibility(View.VISIBLE);
                }else{
                    layout.findViewById(ViewIds.v_space).setVisibility(View.VISIBLE);
                    layout.findViewById(ViewIds.rl_multi_announcement).setVisibility(View.GONE);
                }

            }
            else if(msg.what==HANDLER_SECLIST_RESPONSE){
                // The broker list comes from the cached SecList file; a missing file and an empty
                // list both end in the same download-list error.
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
                                Response_223.List tempList=(Response_223.List) mResponse223.getList().get(index);
                                if(tempList.getPid().equals(brokerPidLocal)){
                                    brokerPid=tempList.getPid();
                                    brokerName=tempList.getN();
                                    brokerCode=tempList.getPk();
                                    myAcc = tempList.getAcc();
                                    myPasstype = tempList.getPasstype();
                                    // The name refresh is queued before the view rebuild, so it is
                                    // handled first.
                                    handler.sendEmptyMessage(HANDLER_SET_BROKER_NAME);
                                    handler.sendEmptyMessage(HANDLER_SET_VIEW);
                                    break;
                                }
                            }

                        }
                        // Icons are fetched whenever the list is non-empty, whether or not a saved
                        // broker matched.
                        BrokerIconListTask brokerIconListTask = new BrokerIconListTask();
                        brokerIconListTask.execute();
                    }
                }else{
                    handler.sendEmptyMessage(HANDLER_SHOW_ERROR_MEG);
                }

            }
            else if( msg.what == SHOW_FINGER_TOUCH_SETTING ){

                Bundle args = new Bundle();
                // The fragment's config is passed on to the fingerprint screen; a null config
                // becomes an empty bundle.
                args.putAll(config != null? config : new Bundle());
                if(TradeImpl.accInfo.getTPProdID().equals("ESUN")){
                    args.putBoolean("mESUNisAccountLogin", isAccountLogin);
                }
                // Bound to the view lifecycle, so the listener is dropped with the view and later
                // results are not delivered here.
                getChildFragmentManager().setFragmentResultListener("FingerTouch", getViewLifecycleOwner(), new FragmentResultListener() {
                    @Override
                    public void onFragmentResult(String requestKey, Bundle result) {
                        if( requestKey.equals("FingerTouch")){
                            // The TP login callback is cleared before the login target is handled.
                            TradeImpl.login.setTPLoginCallback(null);
                            handleLoginTarget();
                        }
                    }
                });
                FingerTouchFragment f = new FingerTouchFragment();
                f.setArguments(args);
                f.d2(getChildFragmentManager(), "FingerTouch");
            }
        }
    };

    /**
     * 在每個handler中利用flowHandler一個一個呼叫完成本身的工作.
     */
    private Handler flowHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        // Step 1 prepares the login and moves on to 4 only when preparation reports 4. Step 4
        // starts the TP login unless it is already done, and step 5 sends the login request. Other
        // codes only record the step.
        @Override
        public boolean handleMessage(Message msg) {
            loginStep = msg.what;
            Logger.debug("flowHandler --> " + loginStep);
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
                if (!itlHelper.isTpLoginDone()) {
                    startTpLogin();
                }
            } else if (loginStep == 5) {
                // msg.obj must be the UserInfo for this login.
                TPLoginRequest request = itlHelper.createLoginRequest(tpLogininfo, (UserInfo) msg.obj, fingerTouchHelper);
                request.setRequestCode(100102);
                // Extra data and type from an earlier TP callback are carried into the request
                // when present.
                if (mTPLoginCallbackData != null) {
                    request.setExtra(mTPLoginCallbackData.extra);
                    request.setType(mTPLoginCallbackData.type);
                }
                request.send();
            }
            return true;
        }
    });

    protected LoginListener listener = new LoginListener() {
        @Override
        public void onCancel() {
            resetFingerTouch();
        }

        @Override
        public void onFailed() {
            onFingerTouchFailed();
        }

        @Override
        public void onSuccess() {
            // On success the saved password is put back before the typed input is cleared.
            restoreSavedPassword();
            clearLoginInput();
        }
    };

    protected Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Code 0 shows a notification alert and 1 an error alert. Code 2 fills the branch list
            // from a telegram reply.
            if (msg.what == 0) {
                String message = (String) msg.obj;
                new AlertDialog.Builder(activity)
                        .setIcon(itlHelper.getIcon(200001))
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
                String[][] branches = accInfo.getBranch(accInfo.getProdID());
                String[] bids = data.bids;
                // One slot per returned branch code, or zero slots when none came back.
                showBranch = new String[bids == null ? 0 : bids.length];
                if (bids != null && bids.length > 0 && branches != null) {
                    // 分公司代碼後附上分公司名稱
                    for (int i = 0; i < data.bids.length; i++) {
                        for (int j = 0; j < branches.length; j++) {
                            if (data.bids[i].equals(branches[j][0])) {
                                showBranch[i] = data.bids[i] + " " + branches[j][1];
                                break;
                            }
                        }
                    }
                    // Only the first branch and first account are used for the ESUN ID login. The
                    // company name is the second space-separated word of the first entry.
                    esunIDLoginCompanyName = showBranch[0].split(" ")[1];
                    esunIDLoginBID = data.bids[0];
                    esunIDLoginAC = data.accounts[0].toString();
                    ((TextView) layout.findViewById(ViewIds.esun_company_data)).setText(showBranch[0]);
                    ((TextView) layout.findViewById(ViewIds.esun_company_data)).setTextColor(-1973791);
                } else {
                    // Shown when the reply has no branch codes or the broker has no branch table.
                    ToastUtil.show(activity, ACCInfo.getMessage("CAN_NOT_GET_ACCOUNTS"));
                }
            }
        }
    };
}
