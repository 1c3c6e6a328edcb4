/*
 * Runs NewsListRequest against a news server taken from a GetInfo config logged at setup, and
 * checks paging by the last news id. start() starts the StubServers and initialises
 * NetworkManager. It then logs a GetInfo JSON whose news entry points at the StubServers HTTP
 * base. page() issues one request and blocks until its callback or timeout answers.
 */
package com.drateto.request.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.drateto.variable.object.CommonInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.calnodex.NetworkManager;
import app.calnodex.Response;
import app.calnodex.TelegramCallback;
import stubs.server.StubServers;

/** The news list pages through the news API server the GetInfo reply names (the stand-in). */
@RunWith(RobolectricTestRunner.class)
public class NewsListRequestTest {

    private StubServers servers;
    private Application app;

    @Before
    public void start() throws Exception {
        Properties p = StubServers.loadConfig(null);
        // Port 0 for each named server leaves the choice of free ports to the system; httpBase()
        // reports the address actually used.
        for (String name : StubServers.NAMES) p.setProperty("port." + name, "0");
        System.setProperty("stub.quiet", "true");
        servers = StubServers.start(p);
        app = RuntimeEnvironment.getApplication();
        // prodID is static and may already be set by an earlier test, so it is filled only while
        // still null.
        if (CommonInfo.prodID == null) CommonInfo.prodID = "X";
        NetworkManager.init(app);
        // the GetInfo reply as GetInfoStep logs it (NetworkManager.logJsonConfig)
        NetworkManager.peekInstance().logJsonConfig("{\"code\":\"00000\",\"news\":[{\"ip\":\"" + servers.httpBase() + "\",\"sl\":\"LO\"}]}");
    }

    @After
    public void stop() {
        servers.close();
    }

    private static JSONArray page(NewsListRequest request, String lastId) throws Exception {
        // The callback may run on another thread; the queue hands its text back to the test
        // thread.
        final BlockingQueue<String> replies = new LinkedBlockingQueue<>();
        request.request("GetCateNewsList::1", lastId, new TelegramCallback() {
            @Override
            public void callback(Response response) {
                replies.add(response.text);
            }

            @Override
            public void callbackTimeout() {
                // A timeout yields "{}", which has no root. getJSONObject then throws and the test
                // fails at once instead of waiting out the poll.
                replies.add("{}");
            }
        });
        // Waits at most 15 s; null means neither callback fired.
        String text = replies.poll(15, TimeUnit.SECONDS);
        assertNotNull(text);
        return new JSONObject(text).getJSONObject("root").getJSONArray("item");
    }

    @Test
    public void theNextPageStartsAfterTheLastNewsShown() throws Exception {
        NewsListRequest request = new NewsListRequest(app);
        JSONArray first = page(request, null);
        assertEquals(5, first.length());
        // The next page must start one below the last id shown: a last NewsID of 1000 means the
        // next page begins at 999.
        String last = first.getJSONObject(4).getString("NewsID");
        JSONArray next = page(request, last);
        assertEquals(Integer.parseInt(last) - 1, next.getJSONObject(0).getInt("NewsID"));
    }
}
