/*
 * Trading activity that fills in TradeMainActivity's hooks for this app. It prepares networking
 * and trade settings before the base creation runs, and answers certificate (CA) events from
 * ICAOrder with apply or renew dialogs. It routes "SecArea" menu actions to external links or a
 * branch map, maps item codes to fragments, and builds the login dialog and the login screen view.
 * It also plays a radio stream from a URL on request. Radio state lives in three fields plus the
 * inherited radioPlayStatus, which sendRadioStatus updates before every broadcast.
 */
package com.drateto.kzh;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.drateto.function.FragmentNavigator;
import com.drateto.function.k7.RiskAgreementFragment;
import com.drateto.function.kernal.TradeMainActivity;
import com.drateto.function.object.GlobalParams;
import com.drateto.function.radio.RadioManager;
import com.drateto.function.util.TradeBehaviorImpl;
import com.drateto.kzh.pwdcenter.PasswordLoginDialog;
import com.drateto.securities.certificate.ICAOrder;
import com.drateto.securities.message.ActiveMessageListener;
import com.drateto.securities.model.TPLoginAction;
import com.drateto.securities.object.ACCInfo;
import com.drateto.securities.object.ActiveMessage;
import com.drateto.securities.object.FingerTouchHelper;
import com.drateto.securities.object.UserDetailInfo;
import com.drateto.securities.object.UserGroup;
import com.drateto.securities.object.UserInfo;
import com.drateto.securities.phone.login.ITPLoginHelper;
import com.drateto.securities.phone.login.ITPNotification;
import com.drateto.securities.phone.login.LoginEventListener;
import com.drateto.securities.phone.login.LoginResult;
import com.drateto.securities.phone.login.TPLoginDialog;
import com.drateto.securities.phone.login.TPLoginInfo;
import com.drateto.securities.tpparser.TPTelegramData;
import com.drateto.securities.utility.CertificateUtil;
import com.drateto.trade.account.AccountPopup;
import com.drateto.trade.account.MyStockList;
import com.drateto.trade.order.BaseTrade;
import com.drateto.trade.view.FingerTouchFragment;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.EnumSet;
import com.drateto.variable.object.IRadioInterface;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.object.trade.ITradeMyStockList;
import com.drateto.variable.object.trade.ITradeNotification;
import com.drateto.variable.object.trade.LoginData;
import com.drateto.variable.object.trade.TradeImpl;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.widget.draw.DialogBuilder;

import app.account.LoginState;
import app.calnodex.NetworkManager;
import app.account2.AccountHost;
import app.account.setup.AccountListRouter;
import app.core.trade.helper.ActiveMessageHelper;
import app.account.setup.TradeInitializer;

import java.util.List;
import java.util.Properties;

public class MyDrateto extends TradeMainActivity implements AccountHost, ActiveMessageListener, ICAOrder.WindowCallback, IRadioInterface {

    /**
     * The current stream player, or null when none was started, after an error or after a stop;
     * each play request creates a new one.
     */
    private MediaPlayer radioPlayer;
    /**
     * Set through setRadioStationUrl; play requests are ignored while it is null.
     */
    private String radioStationUrl;
    /**
     * Set through setRadioIsOnAir; only the value 1 lets a play request start the stream.
     */
    private int radioOnAir;

    /**
     * The radio player the home menu, RadioManager and the notification's play/pause ask: 0 hands
     * this host to RadioManager, 1 reports the player's status again, 2 plays the on-air station's
     * stream, 3 stops it. Each status goes out as com.mtk.radio.RECEIVER, extra RadioPlayStatus:
     * 0 playing, 1 loading, 2 failed, 3 stopped.
     */
    @Override
    public void doRadioService(int state) {
        if (state == 0) {
            RadioManager.getInstance().setContext(this);
        } else if (state == 1) {
            sendRadioStatus(radioPlayStatus);
        } else if (state == 2 && radioOnAir == 1 && radioStationUrl != null) {
            // A play request with radioOnAir other than 1, or with no URL, matches no branch and
            // sends no status at all.
            try {
                // Any earlier player is released before it is replaced, so the previous stream
                // does not keep running alongside the new one.
                if (radioPlayer != null) radioPlayer.release();
                radioPlayer = new MediaPlayer();
                radioPlayer.setDataSource(radioStationUrl);
                radioPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                        sendRadioStatus(0);
                    }
                });
                radioPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        // Returning true marks the error as handled, so MediaPlayer does not also
                        // call a completion listener; the field is cleared so a later stop request
                        // finds nothing to release.
                        mp.release();
                        radioPlayer = null;
                        sendRadioStatus(2);
                        return true;
                    }
                });
                // Preparation runs in the background, so "loading" (1) is broadcast right away,
                // and the listeners later report 0 on success or 2 on failure.
                radioPlayer.prepareAsync();
                sendRadioStatus(1);
            } catch (Exception e) {
                // Failures before preparation starts, such as from setDataSource, report status 2;
                // the newly created player stays in the field.
                e.printStackTrace();
                sendRadioStatus(2);
            }
        } else if (state == 3 && radioPlayer != null) {
            // Only reached with a live player; a stop request when none exists sends no status.
            radioPlayer.release();
            radioPlayer = null;
            sendRadioStatus(3);
        }
    }

    /**
     * The status is stored in the inherited radioPlayStatus before the broadcast, so a later
     * state-1 request repeats the last value sent.
     */
    private void sendRadioStatus(int status) {
        radioPlayStatus = status;
        sendBroadcast(new Intent("com.mtk.radio.RECEIVER").putExtra("RadioPlayStatus", status));
    }

    @Override
    public void setRadioIsOnAir(int onAir) {
        radioOnAir = onAir;
    }

    @Override
    public void setRadioStationUrl(String url) {
        radioStationUrl = url;
    }

    @Override
    public ICAOrder.WindowCallback getCaOrderSetting() {
        return null;
    }

    @Override
    public boolean onStatusChange(ICAOrder.Status eventStatus, Object data, Bundle param) {

        // Every CA event here works on the first user in UserGroup.
        UserInfo user = UserGroup.getInstance().getUser(0);
        ACCInfo accInfo = ACCInfo.getInstance();

        if (eventStatus == ICAOrder.Status.showCaDialog) {

            // One literal personal ID skips the apply dialog and ends the CA check at once.
            if (user.getDecodedPersonalID().equals("N999999999")) {
                endCaCheck();
            } else {

                String caString = accInfo.lookupMessageKey("OTP_CA_APPLY_MSG", "此裝置無@@@有效之行動憑證！為保障您的電子交易安全，請立即進行【憑證OTP申請】，若無有效憑證將無法完成登入作業。");
                // The template must contain the "@@@" marker, and the text before and after it
                // wraps the decoded ID: "A@@@B" with ID "X" gives "AXB". With no marker, or a
                // marker at the very end, split leaves one part and caStrings[1] throws
                // ArrayIndexOutOfBoundsException.
                String[] caStrings = caString.split("@@@");
                String msg2CAApply = caStrings[0] + user.getDecodedPersonalID() + caStrings[1];

                new AlertDialog.Builder(this)
                        .setTitle("訊息")
                        .setMessage(msg2CAApply)
                        .setPositiveButton("馬上申請", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The bundle is stored in the shared GlobalParams.bundle under
                                // "otpBundle" before openOtpApply runs, so it is in place for the
                                // OTP page; status "1" here and "2" in the renew dialog tell the
                                // two dialogs apart.
                                Bundle o = new Bundle();
                                o.putString("status", "1");
                                o.putBoolean("isClildAccount", false);
                                o.putSerializable("user", user);
                                GlobalParams.bundle.putBundle("otpBundle", o);

                                openOtpApply();
                            }
                        })
                        .setNegativeButton("暫不申請", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The dialog cannot be cancelled, so one of its two buttons always
                                // decides how the CA check goes on.
                                skipCaApply();
                            }
                        })
                        .setCancelable(false)
                        .show();
            }

            // Returns true for this event whether the dialog was shown or the check ended
            // directly.
            return true;

        } else if (eventStatus == ICAOrder.Status.showCaUpdateDialog) {

            String caString = accInfo.lookupMessageKey("OTP_CA_RENEW_MSG", "@@@於此裝置的憑證即將到期！為保障您的電子交易安全，請立即進行【憑證OTP申請】，若無有效憑證將無法完成登入作業。");
            String[] caStrings = caString.split("@@@");
            // Only the text after the marker is kept, with the ID put in front of it, so the renew
            // template is expected to start with "@@@", as its default does; any text before the
            // marker is dropped.
            String msg2CAApply = user.getDecodedPersonalID() + caStrings[1];

            // Checked once, before the dialog opens; the captured value decides the negative
            // button, which skips the application when a CA serial number is saved and ends the
            // check otherwise.
            boolean isSaveCASN = CertificateUtil.hasSavedCaSn(this, accInfo.getTPProdID(), user.getDecodedPersonalID());
            new AlertDialog.Builder(this)
                    .setTitle("訊息")
                    .setMessage(msg2CAApply)
                    .setPositiveButton("馬上申請", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Bundle o = new Bundle();
                            o.putString("status", "2");
                            o.putBoolean("isClildAccount", false);
                            // The user is read again from UserGroup at click time instead of
                            // reusing the one read above.
                            o.putSerializable("user", UserGroup.getInstance().getUser(0));
                            GlobalParams.bundle.putBundle("otpBundle", o);

                            openOtpApply();
                        }
                    })
                    .setNegativeButton("暫不申請", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (isSaveCASN) {
                                skipCaApply();
                            } else {
                                endCaCheck();
                            }
                        }
                    })
                    .setCancelable(false)
                    .show();

            return true;
        } else if (eventStatus == ICAOrder.Status.onCaTelegramCallback) {
            // param must carry a TPTelegramData under "TPTelegramData"; a missing bundle or entry
            // throws here.
            TPTelegramData data1 = (TPTelegramData) param.getSerializable("TPTelegramData");

            // Only CACODE "101" ends the CA check; other codes, like all other events, fall
            // through to return false.
            if (data1.CACODE.equals("101")) {
                endCaCheck();
            }
        }

        return false;
    }

    @Override
    public ICAOrder.OrderCallback getCaOrderConfig() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Networking and trade setup run, and TradeImpl.behavior is assigned, before
        // super.onCreate, so all of it is already in place when the base activity's creation runs.
        NetworkManager.init(this);

        TradeInitializer.initTrade(this);

        TradeImpl.behavior = new TradeBehaviorImpl(this);
        super.onCreate(savedInstanceState);
    }

    private void openLinkWithChargeCheck(final String strLinkCode){

            // The charge notice is shown only when the config value ShowChargeAlert is exactly "Y"
            // and a user is logged in; in every other case the link opens directly. Dialog texts
            // come from the message properties, not the config properties.
            String ConfigURL = CommonUtility.getConfigProperties(this).getProperty("ShowChargeAlert");
            Properties ConfigProperties = CommonUtility.loadMessageProperties(this);
            if( ConfigURL != null && ConfigURL.equals("Y") && LoginState.isLoggedIn()){

                DialogBuilder.createConfirmDialog(this,
                        android.R.drawable.ic_dialog_alert,
                        ConfigProperties.getProperty("MSG_NOTIFICATION"),
                        ConfigProperties.getProperty("TO_SAY_CHARGE"),
                        ConfigProperties.getProperty("OK"),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                openSecLink(strLinkCode);
                            }
                        },  ConfigProperties.getProperty("CANCEL"),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // Cancel only closes the dialog, so no link is opened.
                                dialog.dismiss();
                            }
                        }).show();


            }else{
                openSecLink(strLinkCode);
            }

    }

    private void showBranchMapDialog(){
        Properties properties = CommonUtility.loadMessageProperties(this);
        // Same charge confirmation as for links, but shown whenever a user is logged in, without
        // the ShowChargeAlert check; either path opens the first branch entry.
        if(LoginState.isLoggedIn()){
            AlertDialog ad = DialogBuilder.createConfirmDialog(this,
                    android.R.drawable.ic_dialog_alert,
                    properties.getProperty("MSG_NOTIFICATION"),
                    properties.getProperty("TO_SAY_CHARGE"),
                    properties.getProperty("OK"),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            openBranchMap(0);

                        }
                    },  properties.getProperty("CANCEL"),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            dialog.dismiss();
                        }
                    });
            ad.show();
        }else{
            openBranchMap(0);
        }
    }

    private void openBranchMap(int index){
        Properties properties = CommonUtility.getConfigProperties(this);
        String branchCode = properties.getProperty("Sec_Map_Code");
        String branchName = properties.getProperty("Sec_Map_Name");
        String branchClass = properties.getProperty("Sec_Map_Class");

        // The three config lists run in parallel, position for position: Sec_Map_Code "A,B" with
        // Sec_Map_Name "N1,N2" pairs A with N1. Each key must be present and hold at least index+1
        // entries, or the split or the array reads throw.
        String[] cocdes = branchCode.split(",");
        String[] names = branchName.split(",");
        String[] classes = branchClass.split(",");

        // Only the exact text "Y" at this position of the class list sets isClass.
        boolean isClass = classes[index].equals("Y");

        Bundle param = new Bundle();
        param.putString("FunctionType", "EventManager");
        param.putString("FunctionEvent", "BranchMapList");

        Bundle config = new Bundle();
        config.putString("Code", cocdes[index]);
        config.putString("Name", names[index]);
        config.putBoolean("isClass", isClass);

        param.putBundle("Config", config);
        // Sent as an EventManager function event named BranchMapList, with the chosen branch under
        // "Config".
        doFunctionEvent(param);
    }

    private void openSecLink(String linkCode){
        Properties properties = CommonUtility.getConfigProperties(this);
        // Despite their names, urls holds the link codes and itemcodes holds the target addresses;
        // both fall back to defaults when their config keys are absent.
        String urls = properties.getProperty("Sec_Link_Code", "KZH");
        String itemcodes = properties.getProperty("Sec_Link_Name", "https://www.securities.example/news_tw.php?id=561");
        String[] result = urls.split(",");
        String [] result2 = itemcodes.split(",");
        boolean hit = false;
        // Codes and addresses are paired by position, and the first matching code wins. With codes
        // "A,B", a single address and linkCode "B", i is 1 and the address list has length 1, so
        // nothing opens and the search goes on.
        for(int i = 0; i < result.length; i++){
            if(result[i].equals(linkCode)){
                if(result2.length > i){
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(result2[i]));
                    startActivity(intent);
                    hit = true;
                    break;
                }
            }
        }
        // An unmatched code, or a matched code with no address at its position, ends in the
        // "無此連結!" message.
        if(!hit)
            DialogBuilder.showMessage(this, "無此連結!");
    }

    @Override
    public boolean doMenuAction(String action, String ename, Bundle param) {
        // Menu actions starting with "SecArea" are handled here. "SecArea_LinkOut_X" opens link
        // code X and "SecArea_Map" opens the branch map. Any other SecArea form, such as
        // "SecArea_LinkOut" without a code, still returns true while doing nothing.
        if (action.startsWith("SecArea")) {
            String[] result = action.split("_");
            if (result.length >= 2) {
                if (result[1].equals("LinkOut")) {
                    if (result.length >= 3)
                        openLinkWithChargeCheck(result[2]);
                } else if (result[1].equals("Map")) {
                    showBranchMapDialog();
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean doIntentPage() {
        return false;
    }

    @Override
    public Fragment getCustomFragment(String itemcode) {
        // Maps a menu item code to the fragment to show, and unknown codes give null; a null
        // itemcode throws, because a switch on a String dereferences it.
        switch (itemcode) {
            case "FingerTouch":
                return new FingerTouchFragment();
            case "PersonalInfo":
                return new OtpLoginFragment();
            case "OTP":
                return new OtpAuthFragment();
            case "SO_Order":
                return new OrderEstimatePage();
            case "ODDLOT_Order":
                return new EstimateOrderFragment();
            default:
                return null;
        }
    }

    @Override
    public boolean doSecuritiesAction(String action, String ename, Object param) {
        return false;
    }

    @Override
    public boolean isPageAllowed(String tbSeq) {
        return false;
    }

    @Override
    public AccountPopup getActiveBack(Activity ac) {
        return null;
    }

    @Override
    public String MLSConvert9903Uto9907U(Context c, String _9903sno, String _9903bankno) {
        return null;
    }

    @Override
    public String MLSConvert9907Dto9903D(Context c, String _9907sno, String _9907bankno, boolean isClearPWD) {
        return null;
    }

    @Override
    public List<String> listAccountNames() {
        return null;
    }

    @Override
    public boolean handleStockClick(View clickView, String[] stkCodes, STKItem template, Object source, int stkPosition) {
        return false;
    }

    @Override
    public Intent getMainIntent() {
        // Points explicitly at this activity class.
        return new Intent(this, MyDrateto.class);
    }

    @Override
    public LoginEventListener createLoginFlow(ITPLoginHelper handler, TPLoginInfo loginParam, UserInfo user, FingerTouchHelper hint) {
        return null;
    }

    @Override
    public TPLoginDialog createLoginDialog(ITPLoginHelper helper, LoginResult loginResult, ITPNotification notifier, TPLoginInfo loginParam, FingerTouchHelper hint) {

        // Login dialogs are PasswordLoginDialog instances built from the same arguments the base
        // passes in.
        return new PasswordLoginDialog(helper, loginResult, notifier, loginParam, hint);
    }


    @Override
    public boolean needTradeRiskAgreement() {
        // Opens the risk agreement page in content_frame with "Back" set to false, and returns
        // true on every call.
        Bundle aggr_param = new Bundle();
        aggr_param.putBoolean("Back", false);
        FragmentNavigator.commitFragment(this, getSupportFragmentManager(), EnumSet.EventType.USAGE_PERMISSION_DESCRIPTION,  new RiskAgreementFragment(), aggr_param, null, 0, R.id.content_frame);


        return true;
    }

    @Override
    public BaseTrade getTradeForEvent(EnumSet.EventType type) {
        return null;
    }

    @Override
    public Dialog getLoginDialog() {
        return null;
    }

    @Override
    public void initTradeImpl() {


    }

    @Override
    public ITradeMyStockList getMyStockList(ITradeNotification notifier) {

        // A new MyStockList is built on each call, bound to the given notifier.
        return new MyStockList(this, notifier);
    }

    @Override
    public void showActiveMessage(Activity activity, ActiveMessage data) {
        // The message is placed in this activity's activity_root view, even when another activity
        // is passed in.
        ActiveMessageHelper.showActiveMessage(activity, findViewById(R.id.activity_root), data);
    }

    @Override
    public void onActiveMessage(ActiveMessage data) {
        // Handled with this activity as the context through ActiveMessageHelper.
        ActiveMessageHelper.handleActiveMessage(this, data);
    }

    @Override
    public void showNotice(String senderAccountId) {
        ActiveMessageHelper.showNotice(this, findViewById(R.id.activity_root), senderAccountId);
    }

    @Override
    public void forwardAccountDetail(String accountId, int defaultTabIndex, String pageCode) {
        // Opens the detail through the AccountListRouter instance for this activity.
        AccountListRouter.getInstance(this).openAccountDetail(accountId, defaultTabIndex, pageCode);
    }

    @Override
    public boolean canSelectAccount(UserDetailInfo info) {
        return false;
    }

    @Override
    public void onLoginComplete(LoginData loginInfo) {

    }

    @Override
    public void onLogout() {

    }

    @Override
    public Drawable getBackgroundDrawable(String ename) {
        return null;
    }

    @Override
    public int getMaxGroupNameLength(Activity activity) {
        return 0;
    }

    @Override
    public TPLoginAction getLoginAction() {
        return null;
    }

    @Override
    public boolean isLoginRequired() {
        return false;
    }

    @Override
    public boolean handleAction(Context activity, String action, int resultCode, Bundle param) {
        return false;
    }

    @Override
    public void showMessage(String msg) {

    }

    @Override
    public boolean customOverrideUrlLoad(String url) {
        return false;
    }

    @Override
    public Bundle getPageParams(String pageName) {
        return null;
    }

    @Override
    public void setLoginParam(String name, String value) {

    }

    @Override
    public View getLoginView() {
        // Built in code on each call: the inflated login layout gets the logo as its background,
        // then three TextViews are added in order.
        LinearLayout loginLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.fragment_login_manager, null);
        loginLayout.setBackgroundResource(R.drawable.logo);

        TextView txtview00 = new TextView(MyDrateto.this);
        // Eleven blank lines act as a spacer and push the following texts down the layout.
        txtview00.setText("\n\n\n\n\n\n\n\n\n\n\n");
        loginLayout.addView(txtview00);

        TextView txtview0 = new TextView(MyDrateto.this);
        txtview0.setTextColor(Color.BLACK);
        // Starts empty and carries id 1100, so it can be looked up by that id.
        txtview0.setId(1100);
        // Sizes are set in pixels, scaled through DisplayUtil.scaleSize from 18 here and 12 below.
        txtview0.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(MyDrateto.this, 18));
        txtview0.setText("");
        loginLayout.addView(txtview0);

        TextView txtview = new TextView(MyDrateto.this);
        txtview.setTextColor(Color.BLACK);
        txtview.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(MyDrateto.this, 12));
        // The version text fills the rest of the layout in width and height, so bottom-right
        // gravity puts it in the lower-right corner.
        txtview.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
        txtview.setText("Version Code/Name:"+ CommonInfo.getVersionCode() + "/" + CommonInfo.getVersionName());
        loginLayout.addView(txtview, new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        return loginLayout;
    }
}
