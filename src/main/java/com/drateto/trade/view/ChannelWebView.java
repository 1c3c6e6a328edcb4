/*
 * A web view that passes page commands to the host activity, which must implement IFunction or the
 * constructor cast fails. Pages call in through onCommand and sendTelegram. Replies go back
 * through sendToPage with the page's callback tag, and errors are wrapped as "sendto" JSON by
 * sendErrorToPage. sendInitCommand sends the page device, app, server-time and user-key data. For
 * a TP telegram, a progress dialog is shown before sending and dismissed in both the response and
 * timeout callbacks.
 */
package com.drateto.trade.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.drateto.securities.object.ACCInfo;
import com.drateto.securities.object.AccountsObject;
import com.drateto.securities.object.UserGroup;
import com.drateto.securities.widget.DratetoWebViewExt;
import com.drateto.telegram.PushSender;
import com.drateto.trade.account.AccountBaseFragment2;
import com.drateto.trade.account.TPLibAdapter;
import com.drateto.trade.account.TelegramDataParser;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.IFunction;
import com.drateto.variable.object.PhoneInfo;
import com.drateto.variable.utility.CommonUtility;

import app.calnodex.Response;
import app.calnodex.TelegramCallback;
import app.ui.ids.dialog.ConfirmDialogHelper;
import lib.base.trade.report.ReportLauncher;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelWebView extends DratetoWebViewExt
{
    private Activity activity;
    private IFunction function;
    /**
     * Each instance creates its own helper. It is public so that the fragment's interceptRequest
     * override can bind and use it.
     */
    public com.drateto.trade.widget.CertificatePinningHelper certificatePinner;

    public ChannelWebView(Activity activity)
    {
        this(activity, false);
    }

    /**
     * The fragment must already be attached, since its activity is passed on and dereferenced by
     * the delegated constructor.
     */
    public ChannelWebView(AccountBaseFragment2 fragment, boolean initRemoteThemeColor)
    {
        this(fragment.getActivity(), initRemoteThemeColor);
    }

    public ChannelWebView(Activity activity, boolean initRemoteThemeColor) {
        super(activity, activity.getPackageName(), CommonInfo.getSN(), CommonInfo.getVersionName(), initRemoteThemeColor, PhoneInfo.imei);
        // Throws ClassCastException if the activity does not implement IFunction.
        this.function = (IFunction) activity;
        this.activity = activity;
        certificatePinner = new com.drateto.trade.widget.CertificatePinningHelper(activity);
    }

    @Override
    public Object getPrevious() {
        return null;
    }
    @Override
    public void onCommand(String action, String message)
    {
        // An empty or unrecognized action is ignored, and the page gets no reply.
        if(!TextUtils.isEmpty(action))
        {
            if (action.equals("back"))
            {
                activity.onBackPressed();
            }
            else if(action.equals("login"))
            {
                handleLogin();
            }
            else if(action.equals("mail_cmoney"))
            {
                // "mail_cmoney" is not opened here; it is passed on as an EventManager function
                // event for the personal message list.
                Bundle config = new Bundle();
                config.putString(
                        "FunctionType",
                        "EventManager"
                );

                config.putString(
                        "FunctionEvent",
                        "PersonalMessageList"
                );
                function.doFunctionEvent(config);
            }
            else if(action.equals("orderReport"))
            {
                // Both report actions pass the page's message unchanged to the same launcher.
                ReportLauncher.openReport(activity, message);
            }
            else if(action.equals("dealReport"))
            {
                ReportLauncher.openReport(activity, message);
            }
        }
    }

    @Override
    public String getChannel() {
        return null;
    }

    /**
     * Only the title "TP", in any case, is handled; other titles are dropped without replying to
     * the page. The title must not be null.
     */
    @Override
    public void sendTelegram(String jsonString, String title, String callbackTag) {
        if(title.toUpperCase().equals("TP"))
        {
            // Checking first avoids stacking a second progress dialog over one that is already
            // showing.
            if(!function.isProgressDialogShowing())
            {
                function.showProgressDialog();
            }
            PushSender sender = PushSender.getInstance();
            // Sends the page's JSON on the TP channel under the current TP product ID. The
            // callback runs later and answers the page with callbackTag.
            sender.send("TP", (byte)3, ACCInfo.getInstance().getTPProdID(), jsonString, new TelegramCallback()
            {
                @Override
                public void callback(Response response)
                {
                    if (response.isSuccess())
                    {
                        AccountsObject accountObj = (AccountsObject) TelegramDataParser.parse(activity, response).tp;
                        // PWCENTER is inserted as raw text, so it must already be valid JSON. For
                        // example, {"a":1} gives
                        // {"cmd":"sendto","code":"0","desc":"成功","data":{"a":1}}.
                        String successString = "{\"cmd\":\"sendto\",\"code\":\"0\",\"desc\":\"成功\",\"data\":" + accountObj.PWCENTER +"}";
                        sendToPage(callbackTag, successString);
                    }
                    else
                    {
                        // For example, errorCode 5, status 2 and message "x" are sent as "5.2:x"
                        // with code A101.
                        String errorMessage = String.valueOf(response.errorCode) + "." + String.valueOf(response.status);
                        sendErrorToPage("A101", errorMessage + ":" + response.message, callbackTag);
                    }
                    // Dismissed after either branch, so a failed reply still clears the dialog.
                    function.dismissProgressDialog();
                }

                @Override
                public void callbackTimeout()
                {
                    // A timeout also replies with code A101 and closes the dialog.
                    sendErrorToPage("A101", "電文傳送逾時", callbackTag);
                    function.dismissProgressDialog();
                }
            });
        }
    }

    @Override
    public void showErrorMessage(String errorDesc) {
        ConfirmDialogHelper.showAlert(activity, "提示訊息", errorDesc);
    }

    @Override
    public void showJsonDialog(String jsonString) {
        ConfirmDialogHelper.showJsonDialog(getContext(), jsonString);
    }

    @Override
    public String getWebClubMode() {
        // A failure to read the config is only logged, and the page then gets an empty string.
        // getWebClubUrl follows the same rule.
        String mode = "";
        try {
            mode = CommonUtility.getConfigProperties(getContext()).getProperty("WebClubUrlMode", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mode;
    }

    @Override
    public String getWebClubUrl() {
        String url = "";
        try {
            url = CommonUtility.getConfigProperties(getContext()).getProperty("WebClubUrl", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    @Override
    public void onSideChanged(boolean isLeft) {

    }

    @Override
    public boolean onHeaderHeightChanged(WebView view, int headerHeight) {
        return false;
    }

    @Override
    public long getServerTime()
    {
        // Server time comes from the login helper of the TP adapter tied to this activity.
        return TPLibAdapter.getInstanceWithActivity(activity).loginHelper.getServerTime();
    }

    @Override
    public String getExtra() {
        UserGroup userGroup = UserGroup.getInstance();
        return userGroup.getExtraInfo().toString();
    }

    @Override
    public void sendInitCommand()
    {
        // If any put throws, the fields added so far are still sent.
        JSONObject data = new JSONObject();
        try {
            data.put("cmd","init");
            data.put("org", org);
            data.put("pid", pid);
            data.put("piddesc", pidDesc);
            data.put("hid", hid);
            data.put("os", os);
            data.put("ver", ver);
            data.put("apname", apName);
            data.put("apver", apVer);
            data.put("idno", idNo);
            data.put("clientip", ACCInfo.getInstance().getClientIp());
            data.put("servertime", String.valueOf(TPLibAdapter.getInstanceWithActivity(activity).loginHelper.getServerTime()));
            data.put("binddata", "");
            // The key is empty when there is no current user.
            data.put("key",UserGroup.getInstance().getCurrentUser() != null ? UserGroup.getInstance().getCurrentUser().getKey() : "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The init data goes to the page under the fixed tag "execJS" rather than a page-supplied
        // callback tag.
        sendToPage("execJS", data.toString());
    }

    @Override
    public void onPageEvent(String event)
    {

    }

    protected void handleLogin()
    {
        // Clears history and goes back first. Login starts only when no user is active, so a user
        // who is already signed in only leaves the page.
        clearHistory();
        activity.onBackPressed();
        if(UserGroup.getInstance().getActiveUsers().isEmpty())
        {
            TPLibAdapter.getInstanceWithActivity(activity).startLogin(1, null);
        }
    }

    /**
     * Errors always carry an empty data field. A JSONException is only logged, and whatever was
     * built is still sent.
     */
    protected void sendErrorToPage(String errorcode, String errorDesc, String callbacktag)
    {
        JSONObject response = new JSONObject();
        try
        {
            response.put("cmd", "sendto");
            response.put("code", errorcode);
            response.put("desc", errorDesc);
            response.put("data", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendToPage(callbacktag, response.toString());
    }
}
