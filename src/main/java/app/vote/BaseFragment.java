package app.vote;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.drateto.securities.certificate.ChtCaOrder;
import com.drateto.securities.object.ACCInfo;
import com.drateto.securities.object.UserGroup;
import com.drateto.securities.object.UserInfo;
import com.drateto.securities.vote.requestdata.RequestBuilder;
import com.drateto.securities.vote.tel.BaseRSTel;
import com.drateto.securities.vote.util.HttpUtility;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.widget.draw.DialogBuilder;

import java.util.Properties;

/**
 * Base of the e-voting pages (VoteFirstFragment and the pages it opens). A page inflates its
 * rootView before calling onCreateView here; the voting user is the current trade user, and the
 * app's messages are at hand. The e-vote server exchange: requestBuilder (shared by the pages, so
 * the login's session reaches every later request) builds a request, sendRequest posts it to the
 * e-vote server (config ELEC_VOTE_URL, or ELEC_VOTE_URL_DEBUG when voteDebug, followed by
 * "/TDCC" + the request code) and its reply comes back to onRSFinish on the main thread; a reply
 * whose code is not "0000" shows the server's reason. The login's results the later pages use are
 * kept here too (idDuplicate, contactDataStatus), and showMainFirst, set by the rules page once
 * the voter agreed, skips the rules on the next entry.
 */
public class BaseFragment extends Fragment {
    public static boolean voteDebug = false;
    protected static boolean showMainFirst = false;
    protected static boolean idDuplicate = false;
    protected static String contactDataStatus = "";
    protected static final RequestBuilder requestBuilder = new RequestBuilder();

    protected Activity activity;
    protected View rootView;
    protected UserInfo userInfo;
    protected Properties messages;
    private String rightButtonText;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
        userInfo = UserGroup.getInstance().getCurrentUser();
        messages = CommonUtility.loadMessageProperties(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return rootView;
    }

    private ActionBar actionBar() {
        return activity instanceof AppCompatActivity ? ((AppCompatActivity) activity).getSupportActionBar() : null;
    }

    /** Whether the title bar shows its back button and the app's home icon. */
    protected void showTitleBar(boolean backButton, boolean homeButton) {
        ActionBar bar = actionBar();
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(backButton);
            bar.setDisplayShowHomeEnabled(homeButton);
        }
    }

    protected void setTitle(String title) {
        ActionBar bar = actionBar();
        if (bar != null) {
            bar.setTitle(title);
        } else {
            activity.setTitle(title);
        }
    }

    /** Shows (with text) or hides the page's button at the right of the title bar (its options menu). */
    protected void setRightButton(boolean show, String text) {
        rightButtonText = text;
        setHasOptionsMenu(show && text != null);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (rightButtonText != null) {
            menu.add(rightButtonText);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * A notice with one OK button, its text laid out with gravity. type 1 only informs; any other
     * type ends the vote when it is closed.
     */
    protected void showNotice(final int type, String message, int gravity) {
        TextView text = new TextView(activity);
        text.setText(message);
        text.setGravity(gravity);
        new AlertDialog.Builder(activity).setTitle(messages.getProperty("MSG_NOTIFICATION"))
                .setView(text).setCancelable(false)
                .setPositiveButton(messages.getProperty("OK"), (dialog, which) -> {
                    dialog.dismiss();
                    if (type != 1) {
                        exitVote();
                    }
                }).show();
    }

    protected void showMessage(String message) {
        DialogBuilder.createMessageDialog(activity, message).show();
    }

    /** Leaves the e-vote pages (back to the page that opened them). */
    protected void exitVote() {
        if (isAdded()) {
            getParentFragmentManager().popBackStack();
        }
    }

    /** The voter's id signed with the certificate kept for the user; "" when there is none. */
    protected String getSignature() {
        String signature = ChtCaOrder.signWithCert(activity, ACCInfo.getInstance().getTPProdID(), userInfo.getID());
        return signature == null ? "" : signature;
    }

    /** The whole request telName around its data childData (RequestBuilder.getAllRequestData). */
    protected String buildRequestData(String telName, String childData) {
        return requestBuilder.getAllRequestData(telName, childData);
    }

    /** Posts request (code "000", "001" ...: request TDCC + code) to the e-vote server. */
    protected void sendRequest(String code, String request) {
        String key = voteDebug ? "ELEC_VOTE_URL_DEBUG" : "ELEC_VOTE_URL";
        String url = CommonUtility.getConfigProperties(activity).getProperty(key, "") + "/TDCC" + code;
        HttpUtility.getInstance().post(url, "TDCC" + code, request, tel -> activity.runOnUiThread(() -> {
            if (isAdded()) {
                onRSFinish(tel);
            }
        }));
    }

    /** A reply of the e-vote server; one not "0000" shows the server's reason. */
    public void onRSFinish(BaseRSTel tel) {
        if (!"0000".equals(tel.returnCode) && tel.returnMessage != null && !tel.returnMessage.isEmpty()) {
            showMessage(tel.returnMessage);
        }
    }
}
