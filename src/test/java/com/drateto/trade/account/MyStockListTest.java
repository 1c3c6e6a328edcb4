/*
 * Runs the held-stock query end to end against StubServers. It opens a TP socket through
 * NetworkManager, sends a W7003 login through PushSender, then asks MyStockList for one account's
 * stocks and records every Message it posts. The steps run strictly in order: the socket must
 * report connected before the login is sent, and the login reply must be a success before the
 * query goes out. The handler lambda copies each message's what and obj, so the test can pick the
 * first message with what 1 and compare its obj to the first held stock code.
 */
package com.drateto.trade.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Message;

import com.drateto.telegram.PushSender;
import com.drateto.variable.object.trade.MyStockParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import app.calnodex.NetworkManager;
import app.calnodex.Response;
import app.calnodex.TelegramCallback;
import stubs.server.StubServers;

/**
 * The stocks held in a trading account, asked of the TP trade server (W3099) by MyStockList on
 * the app's TP session after the trade login, reach the page as the first stock code.
 */
@RunWith(RobolectricTestRunner.class)
public class MyStockListTest {
    private StubServers servers;

    @Before
    public void start() throws IOException {
        // Every stub server is given port 0 so each can bind a free port; the test later reads the
        // real address back through servers.address.
        Properties p = StubServers.loadConfig(null);
        for (String name : StubServers.NAMES) p.setProperty("port." + name, "0");
        System.setProperty("stub.quiet", "true");
        servers = StubServers.start(p);
    }

    @After
    public void stop() {
        // The TP session is dropped before the servers close, so the client is not left holding a
        // socket to a closed server.
        NetworkManager.peekInstance().disconnectAll();
        servers.close();
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Polls up to 200 times with a 50 ms sleep, about 10 seconds in all. Each round runs the
        // queued main-looper tasks, so callbacks posted to the main thread are delivered. On
        // timeout it returns silently and leaves the caller's assertion to report the failure.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    @Test
    public void heldStocksComeFromTheTradeServerAfterTheLogin() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        NetworkManager.init(context);
        NetworkManager nm = NetworkManager.peekInstance();
        nm.buildSocketFull("TP", (byte) 3, new String[]{servers.address("tp")}, new String[]{"0"}, null);
        nm.connect("TP");
        waitFor(() -> nm.isSocketConnected("TP"));
        assertTrue("TP session not ready", nm.isSocketConnected("TP"));

        AtomicReference<Response> login = new AtomicReference<>();
        // callbackTimeout does nothing, so a timed-out login leaves the reference null, and the
        // assertion after the wait fails.
        PushSender.getInstance().send("TP", (byte) 3, "", "FUN=W7003;ID=A123456789;PWD=1234", new TelegramCallback() {
            @Override public void callback(Response response) { login.set(response); }
            @Override public void callbackTimeout() { }
        });
        waitFor(() -> login.get() != null);
        assertTrue("trade login refused", login.get() != null && login.get().isSuccess());

        CopyOnWriteArrayList<Object[]> messages = new CopyOnWriteArrayList<>();
        // Only what and obj are kept, because the Message itself may be recycled once the handler
        // returns.
        MyStockList list = new MyStockList(context, (Message m) -> messages.add(new Object[]{m.what, m.obj}));
        MyStockParams params = new MyStockParams("K");
        params.id = "A123456789";
        params.password = "1234";
        params.accountType = "NO";
        params.branchId = "9A00";
        params.account = "0123456";
        list.queryStockBackList(params);

        // Messages with any other what value are ignored. For example, if the list holds (0, x)
        // and then (1, "2330"), the filter picks the second and stocks[1] is "2330".
        waitFor(() -> messages.stream().anyMatch(m -> (int) m[0] == 1));
        Object[] stocks = messages.stream().filter(m -> (int) m[0] == 1).findFirst().orElse(null);
        assertTrue("no stock list reached the page: " + messages.size(), stocks != null);
        assertEquals("2330", stocks[1]);
    }
}
