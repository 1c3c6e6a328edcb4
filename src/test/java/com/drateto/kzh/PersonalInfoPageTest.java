/*
 * Connects the app's NetworkManager to a local TP server and hosts the personal-info page in a
 * test activity, with one stock account registered in UserGroup. The test then drives the page as
 * a user would: it checks the account list and the certificate button, opens the password form,
 * fills it in and submits it. The request goes out over the TP socket, and the test waits for the
 * answer to appear as a dialog, whose text it gathers from the view tree. UserGroup is a shared
 * singleton, so it is cleared before and after each test to keep the user added here out of other
 * tests.
 */
package com.drateto.kzh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.drateto.securities.object.UserDetailInfo;
import com.drateto.securities.object.UserGroup;
import com.drateto.securities.object.UserInfo;
import com.drateto.variable.object.CommonSearchInterface;
import com.drateto.variable.object.ILoginFlowCallback;
import com.drateto.variable.object.IVariableFunction;
import com.drateto.variable.utility.CommonUtility;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Properties;
import java.util.function.BooleanSupplier;

import app.account2.TradeHostActivity;
import app.calnodex.NetworkManager;
import app.ui.ids.ViewIds;
import stubs.server.StubServers;

/**
 * Job 3: the personal info page (OtpLoginFragment, the host's "PersonalInfo" page) lists the
 * user's accounts by kind; its password button opens the password-change form with the broker's
 * hint lines, and the change goes to the TP server as login function 100103, whose answer is shown
 * (the stand-in refuses it before the trade login; the trade helper shows a refused request's
 * message). Without a certificate on the device the page
 * offers no certificate password change.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalInfoPageTest {
    private StubServers servers;
    private Host activity;

    /** The trade test host, with the action-bar part of the app's activities (BaseActivity) the page uses. */
    public static class Host extends TradeHostActivity implements IVariableFunction {
        /**
         * Every IVariableFunction method here does nothing beyond returning a fixed value:
         * conversions hand back their input unchanged, lookups return empty text, flags report
         * false and getMainIntent returns null. Any page call through this interface therefore has
         * no further effect.
         */
        @Override public void setActionbarBack(Object view) { }
        @Override public String Convert9903Uto9907U(Context c, String d, String k) { return d; }
        @Override public String Convert9907Dto9903D(Context c, String d, String k) { return d; }
        @Override public String Convert9907Dto9903D(Context c, String d, String k, boolean f) { return d; }
        @Override public String getCustomStockDataV3(Context c) { return ""; }
        @Override public String getDelStock(Context c, String code) { return ""; }
        @Override public void updateToPhoneDatabase(Context c, String p, String n) { }
        @Override public void updateAndSaveData(Context c, String n, String p, String t) { }
        @Override public void saveExceptionReportContent(String content) { }
        @Override public Intent getMainIntent() { return null; }
        @Override public boolean isFirstMobileAuthorize() { return false; }
        @Override public void setFirstMobileAuthorize(boolean first) { }
        @Override public boolean isWaitForDeclaration() { return false; }
        @Override public void setWaitForDeclaration(boolean wait) { }
        @Override public void doDratetoLogin(Activity a, ILoginFlowCallback cb) { }
        @Override public void setLoginView(LinearLayout view, String text) { }
        @Override public void setUseCustomLeftMenu(boolean custom) { }
        @Override public void openSearchPage(CommonSearchInterface s, String text, int sidetype) { }
    }

    @Before
    public void start() throws Exception {
        // Each server in StubServers.NAMES gets port 0, which lets the system choose a free port;
        // the port actually used is read back later through address("tp").
        Properties p = StubServers.loadConfig(null);
        for (String name : StubServers.NAMES) p.setProperty("port." + name, "0");
        System.setProperty("stub.quiet", "true");
        servers = StubServers.start(p);
        // setup() takes the activity through create, start and resume, so pages can be added to it
        // as to a running screen.
        activity = Robolectric.buildActivity(Host.class).setup().get();
        CommonUtility.loadMessageProperties(activity);
        NetworkManager.init(activity);
        NetworkManager nm = NetworkManager.peekInstance();
        // The password change travels over this TP connection, so it is built to the local
        // server's address and connected before any test runs.
        nm.buildSocketFull("TP", (byte) 3, new String[]{servers.address("tp")}, new String[]{"0"}, null);
        nm.connect("TP");
        // Connecting completes in the background, so the test waits for it; the assert turns a
        // timeout into a clear failure rather than a later send error.
        waitFor(() -> nm.isSocketConnected("TP"));
        assertTrue("TP session not ready", nm.isSocketConnected("TP"));
        UserGroup.clear();
    }

    @After
    public void stop() {
        // The client sockets are closed before the servers, and UserGroup is cleared again so the
        // user added in the test does not reach the next one.
        NetworkManager.peekInstance().disconnectAll();
        servers.close();
        UserGroup.clear();
    }

    /**
     * Polls at most 400 times, 50 ms apart (about 20 seconds), idling the main looper each round
     * so that posted UI work such as showing a dialog can run. It returns quietly on a timeout and
     * leaves the failure to the caller's assert.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    @Test
    public void thePasswordChangeGoesToTheTradeServer() throws Exception {
        // Builds one user with a single account of type "S"; the page is expected to list it as
        // 9A00-0123456, joining the two values with a dash.
        UserInfo user = new UserInfo();
        UserDetailInfo stock = new UserDetailInfo();
        stock.setType("S");
        stock.setBid("9A00");
        stock.setAccount("0123456");
        user.addUDI(stock);
        UserGroup.getInstance().addUser(user, true);

        // the page the app host gives for "PersonalInfo"
        Fragment page = new MyDrateto().getCustomFragment("PersonalInfo");
        Bundle args = new Bundle();
        // The same user object that was registered in UserGroup is passed to the page as its
        // "user" argument.
        args.putSerializable("user", user);
        page.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        ShadowLooper.idleMainLooper();

        View root = page.getView();
        LinearLayout stocks = root.findViewById(ViewIds.stock_account_detail);
        // Exactly one row in the stock list matches the one "S" account added above.
        assertEquals(1, stocks.getChildCount());
        assertTrue(String.valueOf(text(stocks)), text(stocks).contains("9A00-0123456"));
        assertFalse("no certificate on the device, yet its password can be changed",
                root.findViewById(ViewIds.TV_CA_CHANGE_PWD).isEnabled());

        root.findViewById(ViewIds.button_PWCHANGE).performClick();
        ShadowLooper.idleMainLooper();
        // The password button shows its form as an AlertDialog, so the form is the latest one
        // Robolectric recorded.
        AlertDialog form = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no password form", form);
        View formView = form.getWindow().getDecorView();
        // The broker's hint lines are visible in the form before anything is typed.
        assertEquals(View.VISIBLE, formView.findViewById(ViewIds.Layout_changePWHintmsg).getVisibility());
        ((EditText) formView.findViewById(ViewIds.ET_Oldpw)).setText("old1234");
        ((EditText) formView.findViewById(ViewIds.ET_Newpw)).setText("new5678");
        ((EditText) formView.findViewById(ViewIds.ET_Comfirmpw)).setText("new5678");
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // No trade login happened in setup, so the server refuses the change, and the test waits
        // until that refusal message shows in a dialog.
        waitFor(() -> shownMessage().contains("請先登入"));
        assertTrue(shownMessage(), shownMessage().contains("請先登入"));
    }

    /** The text of the dialog shown last (the trade helper shows a refused request's message). */
    private static String shownMessage() {
        // ShadowDialog counts any kind of dialog, and a dismissed dialog yields "". Until the
        // reply's dialog appears, the password form remains the latest dialog, and its text lacks
        // the message, so waitFor keeps polling.
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? "" : text(d.getWindow().getDecorView());
    }

    private static String text(View v) {
        // Depth-first concatenation with no separators: a view's own text comes first if it is a
        // TextView, then each child's text in order. EditText and Button are TextViews, so their
        // text is included as well.
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) sb.append(((TextView) v).getText());
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) sb.append(text(((android.view.ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }
}
