package app.calnodex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.drateto.function.k7.ManualServerSetting;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.PhoneInfo;
import com.drateto.variable.object.calnodex.Calnodex;
import com.drateto.variable.object.mtf.MTF;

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

import stubs.server.StubServers;

/**
 * The app reaches its first servers through the manual-server setting (written as ServerIpDialog
 * writes it): NetworkManager builds the tfb and calnodex sockets from those lists, and GetInfo and
 * the member login come back from the stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkManagerTest {

    private StubServers servers;
    private Application app;

    @Before
    public void start() throws Exception {
        Properties p = StubServers.loadConfig(null);
        for (String name : StubServers.NAMES) p.setProperty("port." + name, "0");
        System.setProperty("stub.quiet", "true");
        servers = StubServers.start(p);
        app = RuntimeEnvironment.getApplication();
        if (CommonInfo.prodID == null) CommonInfo.prodID = "X";
        PhoneInfo.networkType = "WIFI"; // what the device reports; the member login sends it
        ManualServerSetting.apply(app, servers);
        NetworkManager.init(app);
    }

    @After
    public void stop() {
        NetworkManager.peekInstance().disconnectAll();
        servers.close();
    }

    /** A callback that hands its reply (or a timeout, as null text) to a queue. */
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

    @Test
    public void getInfoAndMemberLoginThroughTheManualServerSetting() throws Exception {
        NetworkManager nm = NetworkManager.peekInstance();
        assertArrayEquals(new String[]{servers.address("mtf")}, nm.getTacoHosts());
        assertArrayEquals(new String[]{servers.address("calnodex")}, nm.getCalnodexHosts());

        BlockingQueue<String> replies = new LinkedBlockingQueue<>();
        MTF.INSTANCE.getInfo(null, null, null, true, into(replies));
        String info = replies.poll(15, TimeUnit.SECONDS);
        assertTrue(String.valueOf(info), info != null && info.startsWith("{"));
        assertEquals(servers.address("tp"), new JSONObject(info).getJSONArray("trade").getJSONObject(0).getString("ip"));

        Calnodex.login(app, "0912345678", "MOB", into(replies));
        String login = replies.poll(15, TimeUnit.SECONDS);
        assertTrue(String.valueOf(login), login != null && login.startsWith("{"));
        JSONObject member = new JSONObject(login);
        assertEquals("00000", member.getString("code"));
        assertEquals(servers.data.members.get("0912345678").mem, member.getString("mem"));
    }

    /** The cached GetInfo reply read back (as on the activity's recreation) keeps every tf host, not only the last. */
    @Test
    public void cachedConfigKeepsEveryTfHost() {
        NetworkManager nm = NetworkManager.peekInstance();
        nm.logJsonConfig("{\"code\":\"00000\",\"tf\":[{\"ip\":\"http://a\",\"sl\":\"LO\"},{\"ip\":\"http://b\",\"sl\":\"TP\"}]}");
        nm.loadRouteConfig();
        assertEquals(2, nm.getTfHostCount());
    }
}
