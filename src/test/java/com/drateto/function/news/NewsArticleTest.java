/*
 * Starts the stub servers on free ports, points NetworkManager's news entry at their HTTP base,
 * and then makes the list and article requests that the news pages make. Replies arrive on
 * callbacks and are put on a blocking queue, so the test thread waits on poll. The list items are
 * parsed into GetNewsData with Gson and round-tripped through a Parcel inside a Bundle. The item
 * recovered at position 2 is then used to query the article, whose NewsID and Title must match it.
 */
package com.drateto.function.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;
import android.os.Parcel;

import com.drateto.request.news.NewsInfoRequest;
import com.drateto.request.news.NewsListRequest;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.news.GetNewsData;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.calnodex.NetworkManager;
import app.calnodex.Response;
import app.calnodex.TelegramCallback;
import stubs.server.StubServers;

/**
 * Job 26, news list -> article: the list read as the channel pages read it (Gson into
 * GetNewsData), handed to the article page in its Bundle ("NewsData", "NewsPosition"), and the
 * article that page asks for is the one tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsArticleTest {

    private StubServers servers;
    private Application app;

    @Before
    public void start() throws Exception {
        Properties p = StubServers.loadConfig(null);
        // Port 0 for every server lets the OS pick free ports; httpBase then reports the port
        // actually bound.
        for (String name : StubServers.NAMES) p.setProperty("port." + name, "0");
        System.setProperty("stub.quiet", "true");
        servers = StubServers.start(p);
        app = RuntimeEnvironment.getApplication();
        // Only set when null, so a prodID left by an earlier test is kept.
        if (CommonInfo.prodID == null) CommonInfo.prodID = "X";
        NetworkManager.init(app);
        // Hands NetworkManager a config reply whose news entry carries the stub servers' HTTP
        // base; the requests below depend on it to reach them.
        NetworkManager.peekInstance().logJsonConfig("{\"code\":\"00000\",\"news\":[{\"ip\":\"" + servers.httpBase() + "\",\"sl\":\"LO\"}]}");
    }

    @After
    public void stop() {
        // Closing the servers after each test releases their ports and threads.
        servers.close();
    }

    private static JSONArray items(BlockingQueue<String> replies) throws Exception {
        // Waits at most 15 seconds; a null from the timeout fails at assertNotNull instead of
        // hanging.
        String text = replies.poll(15, TimeUnit.SECONDS);
        assertNotNull(text);
        return new JSONObject(text).getJSONObject("root").getJSONArray("item");
    }

    private static TelegramCallback into(final BlockingQueue<String> replies) {
        return new TelegramCallback() {
            @Override
            public void callback(Response response) {
                // A nonzero status or errorCode, like a timeout, is turned into "{}". That has no
                // "root", so items throws at parse time and the failure is immediate rather than a
                // wait.
                replies.add(response.status == 0 && response.errorCode == 0 ? response.text : "{}");
            }

            @Override
            public void callbackTimeout() {
                replies.add("{}");
            }
        };
    }

    @Test
    public void theArticleAskedIsTheOneTapped() throws Exception {
        BlockingQueue<String> replies = new LinkedBlockingQueue<>();
        new NewsListRequest(app).request("GetCateNewsList::1", null, into(replies));
        JSONArray list = items(replies);
        ArrayList<GetNewsData> news = new ArrayList<>();
        Gson gson = new Gson();
        for (int i = 0; i < list.length(); i++) {
            news.add(gson.fromJson(list.getJSONObject(i).toString(), GetNewsData.class));
        }
        // More than two items are required so that position 2 exists.
        assertTrue(news.size() > 2);

        // the list page's hand-over, through a parcel as the fragment arguments travel
        Bundle config = new Bundle();
        config.putParcelableArrayList("NewsData", news);
        config.putInt("NewsPosition", 2);
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(config);
        // Rewinds to the start before reading; without it readBundle would begin after the data
        // just written.
        parcel.setDataPosition(0);
        // The class loader lets the GetNewsData parcelables be re-created. The round trip thus
        // also checks that their Parcelable form keeps NewsID and Title.
        Bundle args = parcel.readBundle(GetNewsData.class.getClassLoader());
        parcel.recycle();
        ArrayList<GetNewsData> handed = args.getParcelableArrayList("NewsData");
        GetNewsData tapped = handed.get(args.getInt("NewsPosition"));
        assertEquals(news.get(2).NewsID, tapped.NewsID);
        assertEquals(news.get(2).Title, tapped.Title);

        new NewsInfoRequest(app).query(tapped.NewsID, "0", into(replies));
        JSONObject article = items(replies).getJSONObject(0);
        assertEquals(tapped.NewsID, article.getString("NewsID"));
        assertEquals(tapped.Title, article.getString("Title"));
    }
}
