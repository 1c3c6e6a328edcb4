/*
 * Runs the first screen of the electronic vote flow. On creation it inflates the web or native
 * layout, stops the flow on devices below SDK 19, may ask for confirmation on non-Wi-Fi
 * connections, and sends TDCC000 to check the client version if a certificate is found. Tapping
 * the confirm area checks the clock and sends the signed TDCC001 request. onRSFinish handles both
 * replies: a TDCC000 update flag of F ends the flow, and a successful TDCC001 stores the session
 * for HttpUtility and moves on to the main, rule or web fragment.
 */
package app.vote;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.drateto.securities.object.ACCInfo;
import com.drateto.securities.utility.CertificateUtil;
import com.drateto.securities.vote.requestdata.TDCC000;
import com.drateto.securities.vote.requestdata.TDCC001;
import com.drateto.securities.vote.responsedata.TDCC000Data;
import com.drateto.securities.vote.responsedata.TDCC001Data;
import com.drateto.securities.vote.tel.BaseRSTel;
import com.drateto.securities.vote.util.HttpUtility;
import com.drateto.securities.vote.widget.DialogUtility;
import com.drateto.variable.object.PhoneInfo;
import com.drateto.variable.utility.DateUtil;
import com.drateto.widget.DialogFactory;

import app.account.LoginState;
import com.drateto.function.LayoutRes;
import app.ui.ids.StringRes;
import app.ui.ids.ViewIds;
import app.vote.web.VoteWebFragment;

public class VoteFirstFragment extends BaseFragment {
    TextView firstText;
    /**
     * Telegram name sent on confirm; sendTDCC001Request derives the code "001" from it, and
     * onRSFinish matches replies against the literal TDCC001.
     */
    String telName = "TDCC001";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The isVoteWeb flag picks the layout here and, later, the request version and the
        // navigation target, so all of them follow the same flag.
        if (ACCInfo.getInstance().isVoteWeb) {// Web
            rootView = activity.getLayoutInflater().inflate(LayoutRes.elec_vote_first_web, null);
        } else {// Native
            rootView = activity.getLayoutInflater().inflate(LayoutRes.elec_vote_first, null);
        }
        super.onCreateView(inflater, container, savedInstanceState);
        showTitleBar(false, false);
        setTitle(ACCInfo.getMessage("ELECVOTE_TITLE_TEXT"));
        setRightButton(false, null);
        firstText = (TextView) rootView.findViewById(ViewIds.tv_vote_first);
        firstText.setText(ACCInfo.getMessage("ELECVOTE_FIRST_CONTEXT_TEXT").trim());
        final LinearLayout layout = rootView.findViewById(ViewIds.layout_vote_first_confirm);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled on the first tap to block repeats while the request runs; it is enabled
                // again when the time check refuses or when a TDCC001 reply has a code other than
                // 0000.
                layout.setEnabled(false);
                checkTimeLimit();
            }
        });
        // Version and network checks run as soon as the view is built, before the user taps
        // confirm.
        if (checkSdkVersion()) {
            confirmNetworkThenProceed();
        } else {
            exitVote();
        }
        return rootView;
    }

    /**
     * 檢查裝置版本
     */
    private boolean checkSdkVersion() {
        // Devices below API level 19 get an alert whose button also ends the vote flow; the method
        // returns false at once without waiting for the dialog.
        if (PhoneInfo.sdkVersionCode < 19) {
            DialogUtility.showSimpleAlertDialog(activity,
                    ACCInfo.getMessage("ELECVOTE_ANDROID_ALERT_TEXT"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            exitVote();
                        }
                    }).show();
            return false;
        }
        return true;
    }

    /**
     * 檢查時間限制
     */
    private void checkTimeLimit() {
        // HHmm is compared as a number: 06:59 gives 659 and is refused, 07:00 gives 700 and
        // proceeds; there is no upper bound.
        String nowTime = DateUtil.getNowText("HHmm");// 現在時間
        if (Integer.parseInt(nowTime) < 700) {
            // An @ in the message text marks a line break.
            showNotice(1, ACCInfo.getMessage("ELECVOTE_TIME_LIMIT_TEXT").replace('@', '\n'), Gravity.CENTER);
            rootView.findViewById(ViewIds.layout_vote_first_confirm).setEnabled(true);
        } else {
            sendTDCC001Request();
        }
    }

    /**
     * 判斷是否為Wifi網路
     */
    private boolean isWifiConnected() {
        ConnectivityManager conManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = conManager.getActiveNetworkInfo();
        // No active network counts as not Wi-Fi.
        return activeNetwork != null && ConnectivityManager.TYPE_WIFI == activeNetwork.getType();
    }

    /**
     * 確認網路回報訊息
     */
    private void confirmNetworkThenProceed() {
        int loginStatus = LoginState.getLoginStatus();
        // Login status 0 or 5, or a Wi-Fi connection, skips the confirmation dialog; any other
        // status on a non-Wi-Fi connection must be confirmed before the version request is sent.
        if ((loginStatus != 0 && loginStatus != 5) && !isWifiConnected()) {
            DialogFactory.createConfirmDialog(activity,
                    android.R.drawable.ic_dialog_alert, messages.getProperty("MSG_NOTIFICATION"),
                    "電子投票功能會產生額外的資費費用,您是否確定要繼續使用?", messages.getProperty("OK"),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestVoteVersion();
                        }
                    }, messages.getProperty("CANCEL"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancel leaves the vote flow without sending any request.
                            dialog.dismiss();
                            exitVote();
                        }
                    }, true).show();
        } else {
            requestVoteVersion();
        }
    }

    /**
     * 取得版本Version
     */
    private void requestVoteVersion() {
        // 切換Debug
        BaseFragment.voteDebug = activity.getResources().getString(StringRes.elec_vote_debug).equals("Y");
        // The elec_vote_debug resource set to Y enables debug, and ACCInfo.isVoteDebug can only
        // force it on, never off.
        if (ACCInfo.getInstance().isVoteDebug) {
            BaseFragment.voteDebug = true;
        }
        // TDCC000 is sent only when a certificate for the current product and user ID is found;
        // otherwise a message is shown and the flow ends.
        if (CertificateUtil.checkCertificate(activity, ACCInfo.getInstance().getTPProdID(),
                userInfo.getID())) {
            TDCC000 request = new TDCC000();
            String ver = activity.getResources().getString(StringRes.elec_vote_ver);
            // Web mode reports the rwd version string instead of the native one, the same choice
            // sendTDCC001Request makes.
            request
                    .setNOW_VERSION(ACCInfo.getInstance().isVoteWeb ? activity.getResources().getString(
                            StringRes.elec_vote_rwd_ver) : ver);
            request.setOS_TYPE(activity.getResources().getString(StringRes.elec_vote_os_type));
            // The "000" code pairs with the TDCC000 reply handled in onRSFinish.
            sendRequest("000", buildRequestData("TDCC000", requestBuilder.getTDCC000RequestData(request)));
        } else {
            // 找不到從端憑證
            showMessage(ACCInfo.getMessage("CA_NOT_EXIT2"));
            exitVote();
        }
    }

    /**
     * 判斷進入規章或是進入主要畫面
     *
     * @param content
     */
    private void showLawOrMain(TDCC001Data content) {
        // 切換是否顯示規章
        if (showMainFirst) {
            // With showMainFirst set, the rule screen is skipped and showVoteMainFragment chooses
            // between web and native.
            showVoteMainFragment();
        } else {
            // Navigation and the layout both follow the ACCInfo web flag.
            if (ACCInfo.getInstance().isVoteWeb) {
                showVoteWebFragment();
            } else {
                // The native rule screen gets the law text and version from the TDCC001 reply
                // through its CONTEXT and VERSION arguments.
                showVoteRuleFragment(content.getLAW_CONTENT(), content.getLAW_VERSION());
            }
        }
    }

    /**
     * 送出TDCC001請求
     */
    private void sendTDCC001Request() {
        // An empty signature ends the flow with a message instead of sending TDCC001.
        String signature = getSignature();
        if (!signature.equals("")) {
            TDCC001 request = new TDCC001();
            request.setCA_TYPE("N");
            request.setSIGNATURE(signature);
            request.setID_NO(userInfo.getID());
            String ver = activity.getResources().getString(StringRes.elec_vote_ver);
            String realVer = ACCInfo.getInstance().isVoteWeb ? activity.getResources().getString(
                    StringRes.elec_vote_rwd_ver) : ver;
            // The request version is set on the shared requestBuilder before the TDCC001 body is
            // built.
            requestBuilder.setRequestVersion(realVer);
            String childStr = requestBuilder.getTDCC001RequestData(request);
            String requestStr = requestBuilder.getAllRequestData(telName, childStr);
            // telName "TDCC001" becomes the code "001" here.
            sendRequest(telName.replace("TDCC", ""), requestStr);
        } else {
            showMessage(ACCInfo.getMessage("ELECVOTE_CA_NO_DATA_TEXT"));
            exitVote();
        }
    }

    /**
     * 顯示投票主畫面
     */
    private void showVoteMainFragment() {

        if (ACCInfo.getInstance().isVoteWeb) {// Web
            showVoteWebFragment();

        } else {// Native
            VoteMainFragment fragment0 = new VoteMainFragment();
            FragmentTransaction transaction0 = getFragmentManager().beginTransaction();
            // Replaces the fragment in this fragment's container and adds the step to the back
            // stack, so Back returns to this screen.
            transaction0.replace(getId(), fragment0, "VoteMain");
            transaction0.addToBackStack("VoteMain");
            transaction0.commit();
        }
    }

    /**
     * 顯示投票擔保同意書畫面
     *
     * @param context 內容
     * @param version 版本
     */
    private void showVoteRuleFragment(String context, String version) {
        Bundle args = new Bundle();
        args.putString("CONTEXT", context);
        args.putString("VERSION", version);
        VoteRuleFragment fragment = new VoteRuleFragment();
        fragment.setArguments(args);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(getId(), fragment, "VoteRule");
        transaction.addToBackStack("VoteRule");
        transaction.commit();
    }

    /**
     * 顯示網頁投票畫面
     */
    private void showVoteWebFragment() {
        VoteWebFragment fragment = new VoteWebFragment();
        // Unlike the other two navigations, this one does nothing when getFragmentManager returns
        // null.
        if (getFragmentManager() != null) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(getId(), fragment, "VoteWeb");
            transaction.addToBackStack("VoteWeb");
            transaction.commit();
        }
    }

    @Override
    public void onRSFinish(BaseRSTel tel) {
        super.onRSFinish(tel);
        // Only return code "0000" is handled here. Other TDCC001 codes re-enable the confirm
        // area.
        if (tel.getTelName().equals("TDCC001") && tel.returnCode.equals("0000")) {
            // Stores the reply's session ID on the shared requestBuilder.
            requestBuilder.setSessionID(tel.sessionID);
            TDCC001Data content = new TDCC001Data(tel.jsonObj.toString());

            // idDuplicate is only ever set to true here; a reply without Y leaves any earlier
            // value.
            if (content.getID_DUPLICATE().equals("Y")) {
                idDuplicate = true;
            }

            // Starts from the raw session ID and replaces it with the name=value part of any
            // cookie containing it; with several matches the last one wins. For example a cookie
            // "SID=abc; Path=/" with session ID abc gives "SID=abc", and with no matching cookie
            // the raw ID is kept.
            String sessionID = tel.sessionID;
            if (tel.cookiesHeader != null) {
                for (int i = 0; i < tel.cookiesHeader.size(); i++) {
                    String cookie = tel.cookiesHeader.get(i);
                    if (cookie.contains(tel.sessionID)) {
                        sessionID = cookie.split(";")[0];
                    }
                }
            }

            // HttpUtility is a singleton, so this session value is shared by every later request
            // made through it.
            HttpUtility.getInstance().setSession(sessionID);

            // 聯絡資料狀態
            contactDataStatus = content.getCONTACT_DATA_STATUS();
            showLawOrMain(content);

        } else if (tel.getTelName().equals("TDCC000") && tel.returnCode.equals("0000")) {
            TDCC000Data content = new TDCC000Data(tel.jsonObj.toString());

            // Only flag F ends the flow; any other flag leaves the user on this screen to tap
            // confirm.
            String fLag = content.getUPDATE_FLAG();
            if (fLag.equals("F")) {
                showMessage(ACCInfo.getMessage("ELECVOTE_VERSION_UPDATE_TEXT"));
                exitVote();
            }
        } else if (tel.getTelName().equals("TDCC001")) {
            rootView.findViewById(ViewIds.layout_vote_first_confirm).setEnabled(true);
        }
    }
}
