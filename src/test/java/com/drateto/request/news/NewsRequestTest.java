/*
 * Checks that NewsListRequest reaches the news server named in a GetInfo reply cached through
 * CacheUtil, here the StubServers HTTP server. The servers start once for the class. The test sets
 * the product id, initialises NetworkManager and saves the cached config. It then sends one
 * request and pumps the main looper until the request's callback or timeout fires.
 */
package com.drateto.request.news;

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
 * Job 26: the news list is asked of the news API server that the cached GetInfo names (here the
 * stand-in HTTP server) through the app's own request classes and HttpClient.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsRequestTest {
    private static StubServers servers;

    /**
     * Started once for the class and shared by its tests; stop() closes them after the last one.
     */
    @BeforeClass
    public static void start() throws IOException {
        Properties p = StubServers.loadConfig(null);
        for (String name : StubServers.NAMES) p.setProperty("port." + name, "0");
        System.setProperty("stub.quiet", "true");
        servers = StubServers.start(p);
    }

    @AfterClass
    public static void stop() {
        servers.close();
    }

    @Test
    public void newsListComesFromTheGetInfoNewsServer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        CommonInfo.prodID = "DRATETO";
        NetworkManager.init(context);
        // Written before the request is made, since the request is expected to take its news
        // server from this cached entry.
        CacheUtil.save(context, "NM-CORE-10006",
                CacheUtil.toBytes("{\"news\":[{\"ip\":\"" + servers.httpBase() + "\",\"sl\":\"1\"}]}"));

        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<String> text = new AtomicReference<>();
        new NewsListRequest(context).request("TW", null, new TelegramCallback() {
            @Override
            public void callback(Response response) {
                text.set(response.text);
                done.countDown();
            }

            @Override
            public void callbackTimeout() {
                // A timeout releases the latch without setting text, so the assertNotNull below
                // fails with its message.
                done.countDown();
            }
        });
        // Robolectric runs main-looper work only when idled, so each pass drains the looper and
        // then waits 100 ms. 400 passes cap the wait at about 40 s.
        for (int i = 0; i < 400 && done.getCount() > 0; i++) {
            ShadowLooper.idleMainLooper();
            done.await(100, TimeUnit.MILLISECONDS);
        }
        assertNotNull("no answer from the news server", text.get());
        // When the reply holds no '{', the assertion reports the received text as its message.
        assertTrue(text.get(), text.get().contains("{"));
    }
}
