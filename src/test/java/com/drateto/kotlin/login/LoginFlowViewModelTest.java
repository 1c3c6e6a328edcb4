package com.drateto.kotlin.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.drateto.finance.sqlite.util.CacheUtil;
import com.drateto.function.k7.ManualServerSetting;
import com.drateto.securities.object.ACCInfo;
import com.drateto.securities.object.Message;
import com.drateto.securities.object.UserGroup;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.mtf.MTF;
import com.drateto.variable.object.trade.ITradeLoginCallBack;
import com.drateto.variable.object.trade.TradeImpl;
import com.drateto.variable.utility.CommonUtility;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import app.account2.AccountImpl;
import app.account2.AccountInfoImpl;
import app.account2.LoginImpl;
import app.account2.TradeHostActivity;
import app.calnodex.NetworkManager;
import stubs.server.StubServers;

/**
 * Job A.1 without LoginFlow's screen: the app's LoginFlowViewModel runs its LoginStep list against
 * the stand-in servers, reached through the manual-server setting. The test answers each event the
 * way LoginFlow does for a user who accepts every dialog (the server dialog was confirmed with the
 * stand-ins' addresses); at AccountLogin it starts the trading login as LoginFlow.runAccountLogin
 * does (TradeImpl.account.runTPLoginFlow, the flow going on when the login calls intoMenu) and
 * types the id and password into the login form.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LoginFlowViewModelTest {

    private StubServers servers;
    private Application app;
    private Activity host;
    private LoginFlowViewModel flow;
    private final List<String> events = new ArrayList<>();

    @Before
    public void start() throws Exception {
        Properties p = StubServers.loadConfig(null);
        for (String name : StubServers.NAMES) p.setProperty("port." + name, "0");
        System.setProperty("stub.quiet", "true");
        servers = StubServers.start(p);
        app = RuntimeEnvironment.getApplication();
        ManualServerSetting.apply(app, servers);
        // what MyDrateto/MainActivity have done before they show the login flow
        host = Robolectric.buildActivity(TradeHostActivity.class).setup().get();
        NetworkManager.init(app);
        CommonUtility.loadMessageProperties(app);
        TradeImpl.accInfo = new AccountInfoImpl(host);
        TradeImpl.account = new AccountImpl(host);
        TradeImpl.login = new LoginImpl(host);
        UserGroup.clear();
        Message.getInstance().clear();
        CommonInfo.uniqueID = null;
        flow = new LoginFlowViewModel(app);
        flow.setBundle(new Bundle());
    }

    @After
    public void stop() {
        NetworkManager.peekInstance().disconnectAll();
        servers.close();
    }

    /** LoginFlow.runAccountLogin: the trading login, the flow going on when it calls intoMenu. */
    private void runAccountLogin() {
        TradeImpl.login.setTPLoginCallback(new ITradeLoginCallBack() {
            @Override
            public void doDratetoLogin() {
                TradeImpl.login.setTPLoginCallback(null);
            }

            @Override
            public void intoMenu() {
                TradeImpl.login.setTPLoginCallback(null);
                flow.nextStep();
            }
        });
        TradeImpl.account.runTPLoginFlow(0, null);
    }

    /** Runs the flow until done (or an exit), typing password into the trading login form when it shows. */
    private void run(String password, BooleanSupplier done) throws InterruptedException {
        flow.getBundleData().observeForever(b -> {
            String e = b.getString("Event");
            events.add(e);
            if ("AccountLogin".equals(e)) runAccountLogin();
            // as LoginFlow: file progress, the menu and an exit don't advance; the rest do
            else if (!"ShowFile".equals(e) && !"IntoMenu".equals(e) && !"Exit".equals(e)) flow.nextStep();
        });
        flow.start();
        AlertDialog form = null;
        for (int i = 0; i < 400 && !done.getAsBoolean() && !events.contains("Exit"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            AlertDialog shown = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            if (form == null && shown != null && shown.isShowing() && events.contains("AccountLogin")) {
                form = shown;
                List<EditText> fields = new ArrayList<>();
                collect(form.getWindow().getDecorView(), fields);
                fields.get(0).setText(servers.data.account.loginId);
                fields.get(1).setText(password);
                form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
        }
    }

    private static CharSequence lastMessage() {
        AlertDialog shown = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        return shown == null ? null : shadowOf(shown).getMessage();
    }

    private static void collect(View v, List<EditText> out) {
        if (v instanceof EditText) out.add((EditText) v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    @Test
    public void theStepsLogInAndConnectThenShowTheHomeMenu() throws Exception {
        run(servers.data.account.password, () -> events.contains("IntoMenu"));

        assertFalse(String.valueOf(events), events.contains("Exit"));
        assertTrue(String.valueOf(events), events.contains("IntoMenu"));
        assertEquals("IntoMenu", flow.getFlowSteps()[flow.getCurrentIndex()].getStepName());
        // the trading login's user is the member the member login (104; a new uid registers through 138) logged in
        assertTrue(UserGroup.getInstance().getCurrentUser().isLogin());
        assertNotNull(CommonInfo.uniqueID, servers.data.members.get(CommonInfo.uniqueID));
        assertEquals(servers.data.members.get(CommonInfo.uniqueID).mem, CommonInfo.mem);
        // the trade texts came as the "Message" config item (201 list, 202 item); LoginFlow's
        // LoadSetting clears the config, and the next load (a trade page's) fills the trade messages
        CommonUtility.clearCaches();
        CommonUtility.getInfoProperties(app);
        assertFalse(ACCInfo.getMessage("LOGIN_CANCEL").isEmpty());
        // the quote, chat and AI sessions GetInfo pointed at the stand-ins
        NetworkManager nm = NetworkManager.peekInstance();
        for (String name : new String[]{"TACO", "US", "HK", "CN", "IF", "im", "ai"}) {
            for (int i = 0; i < 50 && !nm.isSocketConnected(name); i++) Thread.sleep(100);
            assertTrue(name + " not connected", nm.isSocketConnected(name));
        }
    }

    @Test
    public void theNetworkCheckGoesOnOverWifiWithTelecomTwo() {
        shadowOf((ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED));
        NetworkManager.peekInstance().setTelecomType((byte) 2);
        NetworkManager.peekInstance().saveTelecomType();
        List<String> outcomes = new ArrayList<>();
        new LoginStep.CheckNetworkStatusStep().execute(app, new LoginStep.StepCallback() {
            public void onMessage(String msg) { }
            public void onEvent(Bundle b) { outcomes.add(b.getString("Event")); }
            public void onError(String msg) { outcomes.add("error"); }
            public void onFinish() { outcomes.add("finish"); }
        });
        assertEquals("[finish]", String.valueOf(outcomes));
    }

    @Test
    public void aWrongTradingPasswordShowsTheServersMessageAndTheFlowWaits() throws Exception {
        run("wrong", () -> String.valueOf(lastMessage()).contains("帳號或密碼錯誤"));

        // the login form's helper shows the server's refusal; the member login is not tried
        assertEquals("(7001)帳號或密碼錯誤", String.valueOf(lastMessage()));
        assertEquals("AccountLogin", flow.getFlowSteps()[flow.getCurrentIndex()].getStepName());
        assertFalse(events.contains("IntoMenu"));
    }

    @Test
    public void aWebZipThatCannotBeWrittenOutIsFetchedAgainNextLogin() throws Exception {
        // the app's web folder can't take files (a plain file holds its name), so web.zip's pages fail to extract
        assertTrue(new File(app.getFilesDir(), "web").createNewFile());
        run(servers.data.account.password, () -> events.contains("IntoMenu"));

        assertTrue(String.valueOf(events), events.contains("IntoMenu"));
        // neither the zip's version nor the file list's is kept, so the next login asks for both again
        assertNull(CacheUtil.readBytes(app, "web.zip_Version"));
        assertNull(CacheUtil.readBytes(app, MTF.getApiFileVersion(MTF.Api.FileList)));
        assertNotNull("the other files are kept", CacheUtil.readBytes(app, "CSS.lst_Version"));
    }
}
