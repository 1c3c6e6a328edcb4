/*
 * Logs a member in through Calnodex, then rewrites a watch-list group in MtfPortfolioStore and
 * sends the whole local portfolio to the member server. After each save it checks the server's
 * copy of the member's groups. Each test starts fresh servers on free ports, points the manual
 * server setting and NetworkManager at them and clears the local portfolio; afterwards it drops
 * every socket and then closes the servers. Replies reach a queue through TelegramCallbacks, and
 * the test polls that queue for up to 15 seconds.
 */
package com.drateto.variable.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.calnodex.NetworkManager;
import app.calnodex.Response;
import app.calnodex.TelegramCallback;

import com.drateto.function.k7.ManualServerSetting;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.PhoneInfo;
import com.drateto.variable.object.PortfolioItem;
import com.drateto.variable.object.calnodex.Calnodex;
import com.drateto.variable.object.calnodex.Response_104;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stubs.server.StubData;
import stubs.server.StubServers;

/**
 * Job 9: a watch-list group edited as the add-stock page (AddCustomListFragment) edits it - the
 * member's groups come with the member login, the group is rewritten locally
 * (MtfPortfolioStore.updateLocalItem) and the whole portfolio goes to the member server
 * (Calnodex.setPortfolio): the stand-in then keeps the stock added, and drops it when removed.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchlistSyncTest {

    private StubServers servers;
    private Application app;

    @Before
    public void start() throws Exception {
        Properties p = StubServers.loadConfig(null);
        for (String name : StubServers.NAMES) p.setProperty("port." + name, "0");
        System.setProperty("stub.quiet", "true");
        servers = StubServers.start(p);
        app = RuntimeEnvironment.getApplication();
        // Global values set before the server setting is applied and NetworkManager is
        // initialised.
        CommonInfo.prodID = "MTK";
        PhoneInfo.networkType = "WIFI";
        ManualServerSetting.apply(app, servers);
        NetworkManager.init(app);
        // Clears the local portfolio, so the groups read later come only from this test's login.
        MtfPortfolioStore.clearLocalPortfolio();
    }

    @After
    public void stop() {
        // Sockets are dropped first, and only then are the servers stopped.
        NetworkManager.peekInstance().disconnectAll();
        servers.close();
    }

    /**
     * Adapts a queue to a callback. An answer queues its text and a timeout queues the word
     * timeout, so a poll gets a value either way instead of waiting out its full limit.
     */
    private static TelegramCallback into(final BlockingQueue<String> replies) {
        return new TelegramCallback() {
            @Override
            public void callback(Response response) {
                replies.add(response.text);
            }

            @Override
            public void callbackTimeout() {
                replies.add("timeout");
            }
        };
    }

    /** The local group rewritten to codes, then the portfolio sent as the page sends it. */
    private String saveGroup(String groupId, String... codes) throws Exception {
        // Rewrites the group's local codes to exactly the ones given.
        MtfPortfolioStore.updateLocalItem(app, "20261215", groupId, codes, null);
        BlockingQueue<String> replies = new LinkedBlockingQueue<>();
        // Every local group is serialised with Gson and sent together, so the groups left
        // unchanged are sent as well.
        Calnodex.setPortfolio(new Gson().toJson(MtfPortfolioStore.getLocalPutPortfolio(app)), into(replies));
        String reply = replies.poll(15, TimeUnit.SECONDS);
        assertNotNull(reply);
        // The reply is JSON, and its code field is returned; the test expects 00000 after each
        // save.
        return new JSONObject(reply).getString("code");
    }

    @Test
    public void stockAddedToAGroupReachesTheMemberServerAndLeavesWhenRemoved() throws Exception {
        BlockingQueue<String> replies = new LinkedBlockingQueue<>();
        Calnodex.login(app, "0912345678", "MOB", into(replies));
        String login = replies.poll(15, TimeUnit.SECONDS);
        // The login reply must be JSON; a timeout or null fails here, with the reply shown in the
        // message.
        assertTrue(String.valueOf(login), login != null && login.startsWith("{"));
        // Storing the login result is what fills the local portfolio read next.
        Calnodex.setLoginData(app, new Gson().fromJson(login, Response_104.class), "0912345678");

        PortfolioItem group1 = null;
        for (PortfolioItem item : MtfPortfolioStore.getLocalPortfolioItems(app)) {
            if ("1".equals(item.id)) group1 = item;
        }
        assertNotNull("the member's group 1 came with the login", group1);
        assertEquals(Arrays.asList("2330", "2317", "2454"), Arrays.asList(group1.stks));

        StubData.Member member = servers.data.members.get("0912345678");
        // Adding 0050 to group 1 must appear in the server's copy of the member's groups.
        assertEquals("00000", saveGroup("1", "2330", "2317", "2454", "0050"));
        List<String> kept = member.groups.get("1");
        assertTrue(String.valueOf(kept), kept.contains("0050"));

        // Saving a shorter list removes codes as well as adding them: the server's group 1 ends
        // with only the two codes sent.
        assertEquals("00000", saveGroup("1", "2330", "2454"));
        kept = member.groups.get("1");
        assertFalse(String.valueOf(kept), kept.contains("2317") || kept.contains("0050"));
        assertEquals(2, kept.size());
        // the other group is sent along untouched
        assertEquals(Arrays.asList("0050"), member.groups.get("2"));
    }
}
