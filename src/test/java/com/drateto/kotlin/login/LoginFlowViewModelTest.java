package com.drateto.kotlin.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.drateto.function.k7.ManualServerSetting;
import com.drateto.securities.tpparser.TPTelegramData;
import com.drateto.telegram.PushSender;
import com.drateto.trade.account.TelegramDataParser;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.utility.CommonUtility;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import app.calnodex.NetworkManager;
import app.calnodex.Response;
import app.calnodex.TelegramCallback;
import stubs.server.StubServers;

/**
 * Job A.1 without the screens: the app's LoginFlowViewModel runs its LoginStep list against the
 * stand-in servers, reached through the manual-server setting. The test answers each event the
 * way LoginFlow does for a user who accepts every dialog (the server dialog was confirmed with the
 * stand-ins' addresses) and stands in for the trading login (AccountLogin) that TPLibAdapter runs.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LoginFlowViewModelTest {

    private StubServers servers;
    private Application app;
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
        // what MainActivity has done before it shows the login flow
        NetworkManager.init(app);
        CommonUtility.loadMessageProperties(app);
        CommonInfo.uniqueID = null;
        flow = new LoginFlowViewModel(app);
        flow.setBundle(new Bundle());
    }

    @After
    public void stop() {
        NetworkManager.peekInstance().disconnectAll();
        servers.close();
    }

    /** Runs the flow until the event named (or an exit); at AccountLogin the action stands in for the trading login. */
    private void run(Runnable accountLogin, String until) throws InterruptedException {
        flow.getBundleData().observeForever(b -> {
            String e = b.getString("Event");
            events.add(e);
            if ("AccountLogin".equals(e)) accountLogin.run();
            // as LoginFlow: file progress, the menu and an exit don't advance; the rest do
            else if (!"ShowFile".equals(e) && !"IntoMenu".equals(e) && !"Exit".equals(e)) flow.nextStep();
        });
        flow.start();
        for (int i = 0; i < 400 && !events.contains(until) && !events.contains("Exit"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    @Test
    public void theStepsLogInAndConnectThenShowTheHomeMenu() throws Exception {
        run(() -> {
            // what the trading login leaves for the member login (TPLibAdapter.setLoginMessage)
            CommonInfo.uniqueID = servers.data.account.loginId;
            flow.nextStep();
        }, "IntoMenu");

        assertFalse(String.valueOf(events), events.contains("Exit"));
        assertTrue(String.valueOf(events), events.contains("IntoMenu"));
        assertEquals("IntoMenu", flow.getFlowSteps()[flow.getCurrentIndex()].getStepName());
        // member login 104 (a new uid: registered through 138) gave the member's numbers
        assertNotNull(servers.data.members.get(servers.data.account.loginId));
        assertEquals(servers.data.members.get(servers.data.account.loginId).mem, CommonInfo.mem);
        // the quote, chat and AI sessions GetInfo pointed at the stand-ins
        NetworkManager nm = NetworkManager.peekInstance();
        for (String name : new String[]{"TACO", "US", "HK", "CN", "IF", "im", "ai"}) {
            for (int i = 0; i < 50 && !nm.isSocketConnected(name); i++) Thread.sleep(100);
            assertTrue(name + " not connected", nm.isSocketConnected(name));
        }
    }

    @Test
    public void aWrongTradingPasswordIsRefusedAndTheFlowWaitsAtAccountLogin() throws Exception {
        BlockingQueue<TPTelegramData> replies = new ArrayBlockingQueue<>(1);
        run(() -> PushSender.getInstance().send("TP", (byte) 3, CommonInfo.prodID,
                "FUN=W7003;ID=" + servers.data.account.loginId + ";PWD=wrong", new TelegramCallback() {
                    @Override
                    public void callback(Response response) {
                        replies.add(TelegramDataParser.parse(app, response));
                    }

                    @Override
                    public void callbackTimeout() {
                    }
                }), "AccountLogin");
        TPTelegramData refused = replies.poll(15, TimeUnit.SECONDS);

        assertNotNull("no TP reply", refused);
        // TPLibAdapter hands a failed W7003 to the login dialog, which shows this message
        assertEquals("W7003", refused.funcID);
        assertEquals("(7001)帳號或密碼錯誤", refused.message);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("AccountLogin", flow.getFlowSteps()[flow.getCurrentIndex()].getStepName());
        assertFalse(events.contains("IntoMenu"));
    }
}
