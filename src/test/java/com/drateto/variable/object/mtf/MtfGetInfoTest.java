/*
 * Starts the test servers once for the class, points NetworkManager at the mtf server through the
 * manual server setting cached under a prodID-prefixed key, and checks that MTF.getInfo is
 * answered. The reply arrives on a TelegramCallback that records the text and releases a latch on
 * answer or timeout. Meanwhile the test alternates idling the main looper with short waits, so
 * work posted to the main thread can run. The first test leaves the connection to getInfo; the
 * second connects a socket itself first and checks that a request is still answered.
 */
package com.drateto.variable.object.mtf;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.drateto.finance.sqlite.util.CacheUtil;
import com.drateto.variable.object.CommonInfo;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import app.calnodex.NetworkManager;
import app.calnodex.Response;
import app.calnodex.TelegramCallback;
import stubs.server.StubServers;

/**
 * Job 1's first step: GetInfo (api 101) asked of the MTF server named by the manual server
 * setting (plain socket), through NetworkManager.connectOnce and MtfSocket's handshake; the
 * request goes out only once the handshake is answered.
 */
@RunWith(RobolectricTestRunner.class)
public class MtfGetInfoTest {
    /**
     * Shared by both tests; started in start before them and closed in stop after them.
     */
    private static StubServers servers;

    @BeforeClass
    public static void start() throws IOException {
        Properties p = StubServers.loadConfig(null);
        // Port 0 for every server lets the system pick free ports; the chosen addresses are read
        // back through servers.address.
        for (String name : StubServers.NAMES) p.setProperty("port." + name, "0");
        System.setProperty("stub.quiet", "true");
        servers = StubServers.start(p);
    }

    @AfterClass
    public static void stop() {
        servers.close();
    }

    @Test
    public void getInfoAnswersAfterTheHandshake() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // These CommonInfo values are global and are set before NetworkManager.init; the
        // manual-server flag selects the address cached below.
        CommonInfo.prodID = "DRATETO";
        CommonInfo.packageName = context.getPackageName();
        CommonInfo.versionCode = "1";
        CommonInfo.platform = "ANDROID";
        CommonInfo.device = "PHONE";
        CommonInfo.isManualServerIP = true;
        CommonInfo.manualServerIPType = 2;
        // The key is built from prodID, so prodID must be set above before the mtf address is
        // cached under it.
        CacheUtil.save(context, CommonInfo.prodID + "NM-CORE-10013", CacheUtil.toBytes(servers.address("mtf")));
        NetworkManager.init(context);

        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<String> text = new AtomicReference<>();
        // On an answer the callback records the reply text and releases the latch; on a timeout it
        // releases the latch with no text, which the null check below then reports.
        MTF.INSTANCE.getInfo(null, null, null, true, new TelegramCallback() {
            @Override
            public void callback(Response response) {
                text.set(response.text);
                done.countDown();
            }

            @Override
            public void callbackTimeout() {
                done.countDown();
            }
        });
        // At most 400 rounds of idling plus a 100 ms wait, about 40 seconds, stopping as soon as
        // the latch opens.
        for (int i = 0; i < 400 && done.getCount() > 0; i++) {
            ShadowLooper.idleMainLooper();
            done.await(100, TimeUnit.MILLISECONDS);
        }
        assertNotNull("GetInfo was not answered", text.get());
        // The reply must contain the loopback address the servers listen on.
        assertTrue(text.get(), text.get().contains("127.0.0.1"));
    }

    @Test
    public void requestsStillGoOutOnAnEstablishedSession() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        CommonInfo.prodID = "DRATETO";
        CommonInfo.packageName = context.getPackageName();
        CommonInfo.versionCode = "1";
        CommonInfo.platform = "ANDROID";
        CommonInfo.device = "PHONE";
        CommonInfo.isManualServerIP = true;
        CommonInfo.manualServerIPType = 2;
        CacheUtil.save(context, CommonInfo.prodID + "NM-CORE-10013", CacheUtil.toBytes(servers.address("mtf")));
        NetworkManager.init(context);
        NetworkManager nm = NetworkManager.peekInstance();
        // The test builds and connects the tfb socket itself, then checks it every 50 ms, up to
        // 400 times, until the handshake completes.
        nm.buildSocketAuto("tfb", (byte) 5);
        nm.connect("tfb");
        for (int i = 0; i < 400 && !nm.isSocketConnected("tfb"); i++) {
            Thread.sleep(50);
        }
        assertTrue("handshake not answered", nm.isSocketConnected("tfb"));

        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<String> text = new AtomicReference<>();
        // Asked only after the session is connected, so an answer shows requests still go out when
        // the handshake is already done.
        MTF.INSTANCE.getInfo(null, null, null, false, new TelegramCallback() {
            @Override
            public void callback(Response response) {
                text.set(response.text);
                done.countDown();
            }

            @Override
            public void callbackTimeout() {
                done.countDown();
            }
        });
        for (int i = 0; i < 400 && done.getCount() > 0; i++) {
            ShadowLooper.idleMainLooper();
            done.await(100, TimeUnit.MILLISECONDS);
        }
        // Disconnecting before the assertion closes the sockets even when no answer came.
        nm.disconnectAll();
        assertNotNull("no answer on the established session", text.get());
    }
}
