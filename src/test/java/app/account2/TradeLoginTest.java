/*
 * Runs the trade login end to end. start() brings up the StubServers set on free ports and a
 * connected TP session, logIn() opens the form through AccountImpl and submits it, and each test
 * then pumps the main looper with waitFor until the reply's effect is visible. Results are read
 * from the static UserGroup and the latest Robolectric AlertDialog, so start() clears UserGroup
 * first, and stop() disconnects every session before closing the servers.
 */
package app.account2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.drateto.securities.object.UserGroup;
import com.drateto.securities.object.UserInfo;
import com.drateto.variable.utility.CommonUtility;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import app.calnodex.NetworkManager;
import stubs.server.StubServers;

/**
 * Job 3: the trading-account login the login flow's AccountLogin step starts
 * (TradeImpl.account.runTPLoginFlow = AccountImpl) shows the login form; the typed id and
 * password go to the stand-in TP server as W7003. The right password makes the user the current,
 * logged-in user with the server's accounts; a wrong one shows the server's message.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeLoginTest {
    private StubServers servers;
    private Activity activity;

    @Before
    public void start() throws Exception {
        Properties p = StubServers.loadConfig(null);
        // Port 0 lets each server take any free port; the real addresses are read back through
        // servers.address, so runs do not depend on fixed ports.
        for (String name : StubServers.NAMES) p.setProperty("port." + name, "0");
        System.setProperty("stub.quiet", "true");
        servers = StubServers.start(p);
        activity = Robolectric.buildActivity(TradeHostActivity.class).setup().get();
        CommonUtility.loadMessageProperties(activity);
        NetworkManager.init(activity);
        NetworkManager nm = NetworkManager.peekInstance();
        nm.buildSocketFull("TP", (byte) 3, new String[]{servers.address("tp")}, new String[]{"0"}, null);
        nm.connect("TP");
        waitFor(() -> nm.isSocketConnected("TP"));
        // waitFor never fails by itself, so this assert turns a missed connection into a named
        // failure.
        assertTrue("TP session not ready", nm.isSocketConnected("TP"));
        // UserGroup is static and outlives the test instance; clearing it keeps a user left by an
        // earlier test from satisfying the checks.
        UserGroup.clear();
    }

    @After
    public void stop() {
        NetworkManager.peekInstance().disconnectAll();
        servers.close();
    }

    /**
     * Up to 400 rounds of 50 ms, about 20 s. It returns quietly on timeout, so every caller
     * asserts the condition again.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    /** Starts the login as the AccountLogin step does and submits the form with id and password. */
    private void logIn(String id, String password) {
        new AccountImpl(activity).runTPLoginFlow(0, null);
        // Lets the posted dialog show before it is looked up.
        ShadowLooper.idleMainLooper();
        AlertDialog form = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no login form", form);
        List<EditText> fields = new ArrayList<>();
        collect(form.getWindow().getDecorView(), fields);
        // collect walks the window depth first, so the first EditText is taken as the id field and
        // the second as the password.
        fields.get(0).setText(id);
        fields.get(1).setText(password);
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static void collect(View v, List<EditText> out) {
        if (v instanceof EditText) out.add((EditText) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    @Test
    public void theRightPasswordLogsTheUserIn() throws Exception {
        // as LoginFlow.runAccountLogin: the flow advances when the trade login calls intoMenu
        java.util.concurrent.atomic.AtomicBoolean intoMenu = new java.util.concurrent.atomic.AtomicBoolean();
        // Registered before logIn so that it is in place by the time the reply arrives.
        new LoginImpl(activity).setTPLoginCallback(new com.drateto.variable.object.trade.ITradeLoginCallBack() {
            @Override public void doDratetoLogin() { }
            @Override public void intoMenu() { intoMenu.set(true); }
        });
        logIn(servers.data.account.loginId, servers.data.account.password);
        waitFor(intoMenu::get);
        assertTrue("the login flow was not handed back", intoMenu.get());

        UserInfo user = UserGroup.getInstance().getCurrentUser();
        assertNotNull("not logged in", user);
        assertTrue(user.isLogin());
        assertEquals(servers.data.account.loginId, user.getAccountId());
        // The first trade account of group 0 must be the one the server sent, and exactly one
        // account number is listed.
        assertEquals(servers.data.account.account, UserGroup.getInstance().getTradeAccounts(0).get(0).getAccount());
        assertEquals(1, UserGroup.getInstance().getAccountNumbers(activity, 0).length);
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() throws Exception {
        logIn(servers.data.account.loginId, "wrong");
        // The form is itself an AlertDialog, so the wait checks the message text rather than only
        // for a non-null dialog.
        waitFor(() -> {
            AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            return d != null && String.valueOf(shadowMessage(d)).contains("帳號或密碼錯誤");
        });

        AlertDialog shown = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The message must also carry the server's code in brackets, (7001), ahead of its text.
        assertTrue(String.valueOf(shadowMessage(shown)), String.valueOf(shadowMessage(shown)).contains("(7001)帳號或密碼錯誤"));
        // A rejected login leaves no current user, which is why start() cleared UserGroup.
        assertFalse(UserGroup.getInstance().getCurrentUser() != null);
    }

    private static CharSequence shadowMessage(AlertDialog d) {
        return org.robolectric.Shadows.shadowOf(d).getMessage();
    }
}
