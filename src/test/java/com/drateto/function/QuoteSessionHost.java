/*
 * Starts the stub servers, builds a PageHostActivity, and opens the TACO socket with the token of
 * member "0912345678". It waits until the socket connects. Tests take the servers and activity
 * from its final fields. close() disconnects every socket and then stops the servers.
 */
package com.drateto.function;

import static org.junit.Assert.assertTrue;

import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.utility.CommonUtility;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.Properties;

import app.calnodex.NetworkManager;
import stubs.server.StubServers;

/**
 * Shared set-up of the quote-page tests: the stand-in servers on free ports, a PageHostActivity,
 * and its TACO quote session connected with the member's token, as the login leaves them.
 */
public final class QuoteSessionHost implements AutoCloseable {
    public final StubServers servers;
    public final PageHostActivity activity;

    public QuoteSessionHost() throws Exception {
        Properties p = StubServers.loadConfig(null);
        // Every server named in NAMES gets port 0, so none depends on a fixed port being free.
        for (String name : StubServers.NAMES) p.setProperty("port." + name, "0");
        System.setProperty("stub.quiet", "true");
        servers = StubServers.start(p);
        activity = Robolectric.buildActivity(PageHostActivity.class).setup().get();
        CommonUtility.loadMessageProperties(activity);
        NetworkManager.init(activity);
        // Set before the socket is built and connected, because the session connects with the
        // member's token.
        CommonInfo.token = servers.data.members.get("0912345678").token;
        NetworkManager nm = NetworkManager.peekInstance();
        nm.buildSocketFull("TACO", (byte) 1, new String[]{servers.address("taco")}, new String[]{"0"}, null);
        nm.connect("TACO");
        // Runs main-looper tasks and sleeps 50 ms per round, for at most 300 rounds (about 15 s).
        // The loop gives up silently, so the assertion below reports the failure.
        for (int i = 0; i < 300 && !nm.isSocketConnected("TACO"); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue("TACO session not ready", nm.isSocketConnected("TACO"));
    }

    @Override
    public void close() {
        // Sockets are dropped before the servers they talk to are closed.
        NetworkManager.peekInstance().disconnectAll();
        servers.close();
    }
}
