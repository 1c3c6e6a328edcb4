/*
 * Serves RadioManager's two calls from a loopback JDK HttpServer on a free port, whose address is
 * stored as RADIO_SER_URL before each test. The handlers answer with whatever reply the test has
 * put in the volatile fields and record the MT header. Result counts a latch down on either
 * callback, so each test waits up to ten seconds. It then checks both the callback values and the
 * state RadioManager leaves behind: CommonInfo.radioIsOnAir and the stored RADIO_STATION_URL.
 */
package com.drateto.function.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.drateto.function.object.AppConfig;
import com.drateto.function.object.keys.PreferenceKeys;
import com.drateto.variable.object.CommonInfo;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Job 40, the radio of the home menu: RadioManager asks the broadcast server (RADIO_SER_URL, here a
 * loopback server) whether it is on air and for its description. On air stores the stream URL and
 * flags CommonInfo.radioIsOnAir; off air clears the flag and keeps the URL stored before.
 */
@RunWith(RobolectricTestRunner.class)
public class RadioManagerTest {

    private HttpServer server;
    /**
     * The reply fields are written on the test thread and read by handlers on the server's thread,
     * and authHeader the other way round, hence volatile.
     */
    private volatile String settingsReply;
    private volatile String descriptionReply;
    private volatile String authHeader;

    @Before
    public void setUp() throws Exception {
        // Port 0 binds a free port; backlog 0 leaves the queue length to the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v1/getBroadcastSettings", exchange -> {
            authHeader = exchange.getRequestHeaders().getFirst("MT");
            // Each test sets the reply it needs before fetching; a null reply would fail at
            // getBytes in reply.
            reply(exchange, settingsReply);
        });
        server.createContext("/v1/getBroadcastDescription", exchange -> reply(exchange, descriptionReply));
        server.start();
        AppConfig.AppPreferences.putString(PreferenceKeys.RADIO_SER_URL, "http://127.0.0.1:" + server.getAddress().getPort());
        // Cleared so the on-air test can only see the URL from its own reply.
        AppConfig.AppPreferences.remove(PreferenceKeys.RADIO_STATION_URL);
    }

    private static void reply(com.sun.net.httpserver.HttpExchange exchange, String body) throws java.io.IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        // The exact byte length is sent as Content-Length, which matters because Chinese text
        // takes more than one UTF-8 byte per character.
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static class Result implements RadioCallback {
        /**
         * A count of one means the first callback releases the waiting test; each Result is used
         * for a single fetch.
         */
        final CountDownLatch done = new CountDownLatch(1);
        String url;
        boolean onAir;
        String description;

        @Override
        public void onDescriptionResult(String description) {
            this.description = description;
            done.countDown();
        }

        @Override
        public void onSettingsResult(String stationUrl, boolean isOnAir) {
            url = stationUrl;
            onAir = isOnAir;
            done.countDown();
        }
    }

    @Test
    public void onAirStoresTheStreamUrl() throws Exception {
        // Code "0" with a url is the on-air answer.
        settingsReply = "{\"code\":\"0\",\"url\":\"http://127.0.0.1/live\"}";
        Result result = new Result();
        RadioManager.getInstance().fetchSettings(result);
        assertTrue(result.done.await(10, TimeUnit.SECONDS));
        assertTrue(result.onAir);
        assertEquals("http://127.0.0.1/live", result.url);
        assertEquals(1, CommonInfo.radioIsOnAir);
        assertEquals("http://127.0.0.1/live", AppConfig.AppPreferences.getString(PreferenceKeys.RADIO_STATION_URL));
        // Only the MT header's length, 32, is checked, not its content.
        assertEquals(32, authHeader.length());
    }

    @Test
    public void offAirClearsTheFlagAndKeepsTheStoredUrl() throws Exception {
        // Both values are preset so the test can tell that the flag changes while the stored URL
        // stays.
        AppConfig.AppPreferences.putString(PreferenceKeys.RADIO_STATION_URL, "http://127.0.0.1/earlier");
        CommonInfo.radioIsOnAir = 1;
        // Code "1" with no url is the off-air answer.
        settingsReply = "{\"code\":\"1\"}";
        Result result = new Result();
        RadioManager.getInstance().fetchSettings(result);
        assertTrue(result.done.await(10, TimeUnit.SECONDS));
        assertFalse(result.onAir);
        assertNull(result.url);
        assertEquals(0, CommonInfo.radioIsOnAir);
        assertEquals("http://127.0.0.1/earlier", AppConfig.AppPreferences.getString(PreferenceKeys.RADIO_STATION_URL));
    }

    @Test
    public void descriptionOrItsFailureText() throws Exception {
        descriptionReply = "{\"code\":\"0\",\"content\":\"today's show\"}";
        Result result = new Result();
        RadioManager.getInstance().fetchDescription(result);
        assertTrue(result.done.await(10, TimeUnit.SECONDS));
        assertEquals("today's show", result.description);

        descriptionReply = "{\"code\":\"9\"}";
        // A fresh Result is needed because the first one's latch is already at zero and would not
        // wait.
        Result failed = new Result();
        RadioManager.getInstance().fetchDescription(failed);
        assertTrue(failed.done.await(10, TimeUnit.SECONDS));
        // A code other than "0" yields this fixed failure text, including the "(-2)", instead of a
        // content string.
        assertEquals("無法取得廣播說明(-2)", failed.description);
    }
}
