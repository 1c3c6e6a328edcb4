/*
 * Runs ServerDataViewModel end to end against stub servers on OS-chosen ports, over a TACO socket
 * that setup connects and stop disconnects. Each request sets the market, sends, and polls the
 * main looper until either the result or the error LiveData is set, then requires that there is no
 * error. The POW reply must give three lines of equal length starting at 09:00, with consistent
 * per-minute changes, values inside their highs and lows, and lots per trade equal to lots over
 * trades. An OTC request must come back with different figures.
 */
package com.drateto.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.JBData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Properties;
import java.util.function.BooleanSupplier;

import app.calnodex.NetworkManager;
import stubs.server.StubServers;

/**
 * Job 7, the index overview's JB chart (JiangBoDiagramV2's view model): the market's AAjb request
 * goes over the app's TACO session to the stand-in, and the reply becomes the three lines the
 * chart tabs draw (trades, lots, lots per trade), one point per minute with its change from the
 * minute before and the highs/lows the charts are scaled to.
 */
@RunWith(RobolectricTestRunner.class)
public class JiangBoChartTest {

    private StubServers servers;

    @Before
    public void start() throws Exception {
        // Port 0 for every stub lets the OS pick free ports; servers.address then gives the actual
        // taco address to the socket.
        Properties p = StubServers.loadConfig(null);
        for (String name : StubServers.NAMES) p.setProperty("port." + name, "0");
        System.setProperty("stub.quiet", "true");
        servers = StubServers.start(p);
        NetworkManager.init(RuntimeEnvironment.getApplication());
        // The token of a member in the stub data must be set before connecting.
        CommonInfo.token = servers.data.members.get("0912345678").token;
        NetworkManager nm = NetworkManager.peekInstance();
        nm.buildSocketFull("TACO", (byte) 1, new String[]{servers.address("taco")}, new String[]{"0"}, null);
        nm.connect("TACO");
        // If the socket is not connected within about 15 s, setup fails here instead of each test
        // timing out later.
        waitFor(() -> nm.isSocketConnected("TACO"));
        assertTrue("TACO session not ready", nm.isSocketConnected("TACO"));
    }

    @After
    public void stop() {
        NetworkManager.peekInstance().disconnectAll();
        servers.close();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static JBData request(String market) throws InterruptedException {
        ServerDataViewModel model = new ServerDataViewModel();
        model.setTradeType(market);
        model.sendRequest();
        // Either LiveData being set ends the wait. On timeout both stay null, so the error assert
        // passes, null is returned, and the caller's assertNotNull reports it.
        waitFor(() -> model.getDataResult().getValue() != null || model.getErrorMessage().getValue() != null);
        assertEquals(null, model.getErrorMessage().getValue());
        return model.getDataResult().getValue();
    }

    private static void assertLine(java.util.List<JBData.Tick> line, double hi, double lo) {
        for (int i = 0; i < line.size(); i++) {
            JBData.Tick t = line.get(i);
            // The first point is compared with itself, so its change must be 0. Each later
            // item_diff must equal value minus the previous value within 0.011, and every value
            // must lie between lo and hi.
            double before = i == 0 ? t.item_value : line.get(i - 1).item_value;
            assertEquals("change at minute " + i, t.item_value - before, t.item_diff, 0.011);
            assertTrue(t.item_value <= hi && t.item_value >= lo);
        }
    }

    @Test
    public void listedMarketMinutesBecomeTheThreeLines() throws Exception {
        JBData pow = request("POW");
        assertNotNull(pow);
        assertTrue(pow.count > 1);
        assertEquals(pow.count, pow.numberTickV3.size());
        assertEquals(pow.count, pow.countTickV3.size());
        assertEquals(pow.count, pow.averageTickV3.size());
        assertEquals(9, pow.numberTickV3.get(0).item_Time_Hr);
        assertEquals(0, pow.numberTickV3.get(0).item_Time_Min);
        assertLine(pow.numberTickV3, pow.maxNumberHi, pow.minNumberLow);
        assertLine(pow.countTickV3, pow.maxCountHi, pow.minCountLow);
        assertLine(pow.averageTickV3, pow.maxAverageHi, pow.minAverageLow);
        // lots per trade is lots over trades, minute by minute
        JBData.Tick n = pow.numberTickV3.get(1), c = pow.countTickV3.get(1), a = pow.averageTickV3.get(1);
        // For example, 300 lots over 60 trades gives 5.0; the 0.006 tolerance allows small
        // differences in the stored average.
        assertEquals(c.item_value / n.item_value, a.item_value, 0.006);

        // any other market asks for the other board's minutes
        JBData otc = request("OTC");
        assertNotNull(otc);
        // Only the first minute's lots are compared to tell the two markets' replies apart.
        assertTrue(otc.countTickV3.get(0).item_value != pow.countTickV3.get(0).item_value);
    }
}
