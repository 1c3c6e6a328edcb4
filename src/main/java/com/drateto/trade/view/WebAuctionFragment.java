/*
 * Shows a JsBridgeWebView that opens a remote auction login page for one account, after a
 * certificate check and, off Wi-Fi, a data-charge confirmation. onCreate resolves the user id,
 * certificate, broker code and test flag. onCreateView then builds the action bar and web view and
 * calls verifyCertificate, which leads through showFeeWarning to loadLoginPage, so those fields
 * must already be set. The page calls back through WebViewJsCallback for certificate data, which
 * is returned by loading a javascript: URL on the web view's thread. A sticky EventBus event can
 * supply the user id.
 */
package com.drateto.trade.view;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import app.account.LoginState;
import com.drateto.function.LayoutRes;

import com.drateto.securities.certificate.CaData;
import com.drateto.securities.model.WebViewJsCallback;
import com.drateto.securities.object.ACCInfo;
import com.drateto.securities.object.UserGroup;
import com.drateto.securities.utility.BaseFragment2;
import com.drateto.securities.utility.CertificateUtil;
import com.drateto.securities.vote.util.DownloadDOC;
import com.drateto.securities.widget.JsBridgeWebView;
import com.drateto.trade.account.AccountBaseFragment2;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.IVariableFunction;
import com.drateto.widget.draw.DialogBuilder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WebAuctionFragment extends AccountBaseFragment2 implements WebViewJsCallback {
    /**
     * Stays false unless the config key WebAuction_TestMode equals "Y" in onCreate; loadLoginPage
     * uses it to pick the test host instead of the production host.
     */
    boolean testMode = false;
    private JsBridgeWebView webView;
    private String userId;
    /**
     * Loaded once in onCreate for the product id and user id; every certificate callback below
     * passes this same object to the web view's builders.
     */
    private CaData certificate;
    private ProgressDialog progressDialog;
    /**
     * Starts empty and is replaced in onCreate with the auction code for the current product id;
     * it goes into the login URL's Brkid parameter.
     */
    private String brokerId = "";

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * The page only loads once a certificate component exists for the product and user; otherwise
     * a non-cancelable alert appears and its OK button leaves the fragment.
     */
    private void verifyCertificate() {
        // 檢核電子認證書憑證組件是否存在
        if (CertificateUtil.hasCertificate(this.getActivity(), ACCInfo.getInstance().getTPProdID(), userId)) {
            // 證明有通過，執行下一步
            showFeeWarning();

        } else {
            // 無電子認證回到上頁
            DialogBuilder.createAlertDialog(activity, android.R.drawable.ic_dialog_alert,
                    messageProperties.getProperty("MSG_NOTIFICATION"),
                    ACCInfo.getInstance().getMessage("CA_NOT_EXIT2"),
                    messageProperties.getProperty("OK"),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            activity.onBackPressed();
                        }
                    }, false).show();
        }
    }

    private void showFeeWarning() {
        // Login states 0 and 5 skip the network check and load at once; every other state goes
        // through the Wi-Fi test below.
        int state = LoginState.getLoginStatus();

        // 狀態為0或5時直接開啟
        if (state == 0 || state == 5) {
            loadLoginPage();

            // 其他狀況將檢查是否為wifi與否
        } else {
            // 非wifi提示資費
            if (!isWifiConnected()) {
                // Confirming loads the login page; cancelling dismisses the dialog and leaves the
                // fragment, so the page is never loaded.
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        loadLoginPage();
                    }
                };
                DialogInterface.OnClickListener oncancel = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        activity.onBackPressed();
                    }
                };
                Dialog dialog = DialogBuilder.createConfirmDialog(activity, android.R.drawable.ic_dialog_alert,
                        messageProperties.getProperty("MSG_NOTIFICATION"),
                        "此功能會產生額外的資費費用,您是否確定要繼續使用?", messageProperties.getProperty("OK"),
                        listener, messageProperties.getProperty("CANCEL"), oncancel, true);
                dialog.show();
            } else {
                loadLoginPage();
            }
        }
    }

    /**
     * Returns false when there is no active network, and only the Wi-Fi type counts, so any other
     * connection type triggers the charge warning.
     */
    private boolean isWifiConnected() {
        final ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return (networkInfo != null && ConnectivityManager.TYPE_WIFI == networkInfo.getType());
    }

    /**
     * Both ids are joined into the query as they are; for example brokerId "X1" and userId "U1"
     * give "...Login?Brkid=X1&ID=U1" on the chosen host.
     */
    private void loadLoginPage() {
        if (testMode) {
            String url = "https://scastest.twse.com.tw/SCAS/Account/Login?Brkid=" + brokerId + "&ID=" + userId;
            webView.loadUrl(url);
        } else {
            String url = "https://scas.twse.com.tw/SCAS/Account/Login?Brkid=" + brokerId + "&ID=" + userId;
            webView.loadUrl(url);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registering before the empty check below lets a sticky BaseFragment2 event set userId
        // first, so the current user's account id is only a fallback.
        EventBus.getDefault().register(this);

        if (TextUtils.isEmpty(userId)) {
            userId = UserGroup.getInstance().getCurrentUser().getAccountId();
        }
        if (certificate == null) {
            certificate = CaData.load(getActivity(), ACCInfo.getInstance().getTPProdID(), userId);
        }

        brokerId = ACCInfo.getInstance().getAuctionCode(ACCInfo.getInstance().getTPProdID());
        // containsKey guards the equals call against a null property; any value other than "Y"
        // keeps production mode.
        if (configProperties.containsKey("WebAuction_TestMode")) {
            if (configProperties.getProperty("WebAuction_TestMode").equals("Y")) {
                testMode = true;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout ll = new LinearLayout(activity);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));


        // Inflated without attaching to the container, because it is installed as the support
        // action bar's custom view below.
        View actionBar = inflater.inflate(LayoutRes.trade_actionbar_normal, container, false);
        actionBar.setBackgroundColor(CommonInfo.ActionbarColor);
        ((TextView) actionBar.findViewWithTag("Text")).setText(ACCInfo.getInstance().getMessage("WEB_AUCTION_TITLE_TEXT"));

        // left btn
        Button btn = ((Button) actionBar.findViewWithTag("BtnLeft"));
        btn.setText(messageProperties.getProperty("BACK", ""));
        ((IVariableFunction) activity).setActionbarBack(btn);
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The back button walks the web history first and leaves the fragment only when
                // there is no page to go back to.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    activity.onBackPressed();
                }
            }
        });
        Button btnRight = (Button) actionBar.findViewWithTag("BtnRight");
        // INVISIBLE rather than GONE keeps the right button's space, so the title stays where the
        // layout places it.
        btnRight.setVisibility(View.INVISIBLE);

        // 使用actionbar
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setBackgroundDrawable(null);
        getSupportActionBar().setCustomView(actionBar);

        this.webView = new JsBridgeWebView(activity);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Weight 1 lets the web view take all remaining vertical space in the vertical
        // LinearLayout.
        lp.weight = 1.0f;

        // 設定接收的callback來源
        this.webView.jsCallback = this;

        // For example, Android release "10" gives the agent string "Android Android10 inAPP".
        String frontUA = "Android Android" + Build.VERSION.RELEASE + " inAPP";
        webView.getSettings().setUserAgentString(frontUA);

        //檔案下載時使用的dialog
        progressDialog = new ProgressDialog(activity);

        // Runs after the web view exists but before it is added to the layout, so the login load
        // or the dialogs start while the view is still being built.
        verifyCertificate();
        ll.addView(webView, lp);

        return ll;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so no events reach this fragment after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(BaseFragment2 bf) {
        this.userId = bf.getUserId();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    // 呼叫函式的方法名稱
    @Override
    public void callJsWithCertificate(String jsName) {
        // Certificate info built from the stored certificate becomes the fourth argument of the
        // named script function.
        String js = buildJsCall(webView.getCertificateInfo(getActivity(), certificate), jsName);
        loadUrlOnUiThread(js);
    }

    @Override
    public void callJsWithCertificateData(String parameter, String jsName) {
        String js = buildJsCall(webView.buildCertificateData(getActivity(), certificate, parameter), jsName);
        loadUrlOnUiThread(js);
    }

    @Override
    public void callJsWithEmptyData(String jsName) {
        String js = buildJsCall("", jsName);
        loadUrlOnUiThread(js);
    }

    /**
     * The data is placed as-is between single quotes; for example jsName "f" and data "abc" give
     * "javascript:f('0','','','abc')", and empty data gives "javascript:f('0','','','')".
     */
    private String buildJsCall(String dataName, String jsName) {
        String prefixName = "javascript:" + jsName;
        String callName = prefixName + "('0','','','";
        callName += dataName + "')";
        return callName;
    }

    @Override
    public void loadUrlOnUiThread(final String url) {
        // Posting queues the load on the web view's thread, so callers on other threads can use
        // it.
        webView.post(new Runnable() {
            public void run() {
                webView.loadUrl(url);
            }
        });
    }

    @Override
    public void loadDownloadUrl(final String url) {
        // Each call replaces the web view's download listener and then loads the URL, so a
        // download it triggers goes through the listener set here.
        webView.post(new Runnable() {
            public void run() {
                //實作接收下載的方式
                webView.setDownloadListener(new DownloadListener() {
                    @Override
                    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                        progressDialog.setMessage("資料傳送中，請稍候...");
                        progressDialog.setCancelable(false);
                        // The progress dialog is shown before DownloadDOC starts with the URL,
                        // user agent and content disposition, and is dismissed as soon as execute
                        // returns.
                        progressDialog.show();

                        DownloadDOC downloader = new DownloadDOC(getContext(), activity, 1);
                        downloader.execute(new String[]{url, userAgent, contentDisposition});


                        progressDialog.dismiss();
                    }
                });
                webView.loadUrl(url);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Unlike the action bar button, the hardware back key leaves the fragment at once without
        // walking the web history, and returning true marks the key as handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            activity.onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
