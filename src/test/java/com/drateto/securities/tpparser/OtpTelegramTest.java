/*
 * Runs the OTP exchange over a real TP socket against the StubServers started before each test.
 * That setup opens the socket through NetworkManager and logs in with W7003. send pushes a
 * telegram through PushSender and waits for its callback, and ask turns the reply into
 * TPTelegramData with TelegramDataParser. The test takes a destination from the W7014 reply and
 * asks W7015 to send a code. It then reads the issued code from the server's otps table by the
 * returned guid, so it can verify a wrong code and the right one.
 */
package com.drateto.securities.tpparser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.drateto.securities.object.TelegramBuilder;
import com.drateto.securities.object.UserInfo;
import com.drateto.telegram.PushSender;
import com.drateto.trade.account.TelegramDataParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReference;

import app.calnodex.NetworkManager;
import app.calnodex.Response;
import app.calnodex.TelegramCallback;
import stubs.server.StubServers;

/**
 * Job 3's OTP verification against the stand-in TP, through the app's telegrams and parsers on its
 * TP session: W7014 lists where a code can go, W7015 sends one (its guid comes back), W7016
 * verifies the code the user typed: the code sent passes, another one does not.
 */
@RunWith(RobolectricTestRunner.class)
public class OtpTelegramTest {
    private StubServers servers;
    private Context context;

    @Before
    public void start() throws Exception {
        Properties p = StubServers.loadConfig(null);
        // Every server name gets port "0" in the config; the address each server actually uses is
        // read back through servers.address when the socket is built.
        for (String name : StubServers.NAMES) p.setProperty("port." + name, "0");
        System.setProperty("stub.quiet", "true");
        servers = StubServers.start(p);
        context = RuntimeEnvironment.getApplication();
        NetworkManager.init(context);
        NetworkManager nm = NetworkManager.peekInstance();
        nm.buildSocketFull("TP", (byte) 3, new String[]{servers.address("tp")}, new String[]{"0"}, null);
        nm.connect("TP");
        // Polls up to 200 times at 50 ms, about 10 seconds, before the assert below fails the
        // setup.
        for (int i = 0; i < 200 && !nm.isSocketConnected("TP"); i++) Thread.sleep(50);
        assertTrue("TP session not ready", nm.isSocketConnected("TP"));
        // The OTP telegrams in the test run on this session, so the trade login must succeed
        // first.
        assertTrue("trade login refused", send("FUN=W7003;ID=A123456789;PWD=1234").isSuccess());
    }

    @After
    public void stop() {
        NetworkManager.peekInstance().disconnectAll();
        servers.close();
    }

    private Response send(String telegram) throws InterruptedException {
        AtomicReference<Response> reply = new AtomicReference<>();
        // callbackTimeout does nothing; the polling loop below has its own limit and the assert
        // after it reports a missing reply.
        PushSender.getInstance().send("TP", (byte) 3, "", telegram, new TelegramCallback() {
            @Override public void callback(Response response) { reply.set(response); }
            @Override public void callbackTimeout() { }
        });
        // Each round idles the main looper so callbacks posted to it run, then sleeps 50 ms; 200
        // rounds give about 10 seconds.
        for (int i = 0; i < 200 && reply.get() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue("no reply to " + telegram, reply.get() != null);
        return reply.get();
    }

    private TPTelegramData ask(String telegram) throws InterruptedException {
        return TelegramDataParser.parse(context, send(telegram));
    }

    @Test
    public void theCodeSentVerifiesAndAnotherDoesNot() throws Exception {
        UserInfo user = new UserInfo();
        user.setID("A123456789");

        TPTelegramData media = ask(TelegramBuilder.buildBasic(user, "G:1", "imei", 0L, ""));
        W7014.W7014Result receivers = (W7014.W7014Result) media.tp;
        assertFalse(receivers.mediaInfos.isEmpty());
        // The first phone number of the first media entry becomes the destination of the W7015
        // send.
        String phone = receivers.mediaInfos.get(0).phoneNumbers.get(0);

        TPTelegramData sent = ask(TelegramBuilder.build(user, "G:1", "imei", 0L, phone, "", "9A00",
                "0123456", "S", "", "", "", "", "", ""));
        String guid = sent.getOtpGUID;
        // The code is read from the server's otps map, keyed by the guid from the W7015 reply.
        String code = servers.data.account.otps.get(guid);

        // The wrong code is "000000", or "111111" when the issued code is "000000", so it can
        // never match the code that was sent.
        assertFalse(ask(TelegramBuilder.buildVerify(user, "G:1", "imei", 0L, "000000".equals(code) ? "111111" : "000000",
                "1", guid)).isOtpVerificationSuccess);
        assertTrue(ask(TelegramBuilder.buildVerify(user, "G:1", "imei", 0L, code, "1", guid)).isOtpVerificationSuccess);
    }
}
