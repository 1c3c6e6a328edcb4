package com.drateto.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.drateto.parser.RDXParser;
import com.drateto.telegram.RDXTelegram;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.DswhoData;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.utility.CommonUtility;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import app.account2.TradeHostActivity;
import app.calnodex.NetworkManager;
import app.calnodex.Response;
import app.calnodex.TelegramCallback;
import app.market.code.MarketCodes;
import stubs.server.StubServers;

/**
 * Job 15, the large-trader flow page (LargeTraderFragment): opened on a stock, it asks the TACO
 * session for the stock's AAdswho minutes and shows the large traders' and the small investors'
 * latest accumulated net volume.
 */
@RunWith(RobolectricTestRunner.class)
public class LargeTraderTest {

    private static final String MENU_KEY = "01_STOCK_DETAIL_FRAME_V1_MENU_CODE";
    private StubServers servers;
    private TradeHostActivity activity;

    @Before
    public void start() throws Exception {
        Properties p = StubServers.loadConfig(null);
        for (String name : StubServers.NAMES) p.setProperty("port." + name, "0");
        System.setProperty("stub.quiet", "true");
        servers = StubServers.start(p);
        activity = Robolectric.buildActivity(TradeHostActivity.class).setup().get();
        CommonUtility.loadMessageProperties(activity);
        NetworkManager.init(activity);
        CommonInfo.token = servers.data.members.get("0912345678").token;
        NetworkManager nm = NetworkManager.peekInstance();
        nm.buildSocketFull("TACO", (byte) 1, new String[]{servers.address("taco")}, new String[]{"0"}, null);
        nm.connect("TACO");
        waitFor(() -> nm.isSocketConnected("TACO"));
        assertTrue("TACO session not ready", nm.isSocketConnected("TACO"));
    }

    @After
    public void stop() {
        CommonUtility.getConfigProperties(activity).remove(MENU_KEY);
        NetworkManager.peekInstance().disconnectAll();
        servers.close();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    @Test
    public void theStocksFlowIsShown() throws Exception {
        STKItem stock = new STKItem();
        stock.code = "2330";
        stock.name = "台積電";
        stock.marketType = "01";
        stock.type = "01";
        ArrayList<STKItem> list = new ArrayList<>();
        list.add(stock);
        Bundle args = new Bundle();
        args.putParcelable("stkItem", stock);
        args.putSerializable("ItemSet", list);
        // the stock's detail menu offers the large-trader function (FinanceUtils.funcCodeB)
        CommonUtility.getConfigProperties(activity).setProperty(MENU_KEY, "100031");
        LargeTraderFragment page = new LargeTraderFragment();
        page.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        ShadowLooper.idleMainLooper();
        assertNotNull(page.getView());
        TextView large = page.getView().findViewById(ViewIds.tv_in_out_value);
        TextView small = page.getView().findViewById(ViewIds.tv_investor_in_out_value);
        waitFor(() -> !large.getText().toString().startsWith("- -"));

        // what the stand-in sends for the stock, read as the page reads it
        final Response[] reply = new Response[1];
        RDXTelegram.sendGetRequestWithType(MarketCodes.resolveMarketCode("2330", "AAdswho"),
                RDXTelegram.buildDealerWhoUrl("2330"), new TelegramCallback() {
                    @Override public void callback(Response response) { reply[0] = response; }
                    @Override public void callbackTimeout() { }
                });
        waitFor(() -> reply[0] != null);
        DswhoData flow = RDXParser.parseDswhoData(reply[0].text, stock);
        int last = 0;
        for (int i = 0; i < flow.count; i++) if (Boolean.parseBoolean(flow.isTickList.get(i))) last = i;
        // both blocks start on the accumulated series at the latest minute with a trade
        assertEquals(flow.dhvList.get(last), large.getText().toString());
        assertEquals(flow.shvList.get(last), small.getText().toString());

        // the intraday chart above the blocks is the child chart page
        Fragment chart = page.getChildFragmentManager().findFragmentById(ViewIds.diagramNC1);
        assertTrue(chart instanceof ChildChartFragment);
        assertNotNull(chart.getView());
    }
}
