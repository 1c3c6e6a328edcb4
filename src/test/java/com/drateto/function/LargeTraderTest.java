package com.drateto.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.drateto.function.util.StockDetailHelper;
import com.drateto.parser.RDXParser;
import com.drateto.telegram.RDXTelegram;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.DswhoData;
import com.drateto.variable.object.EnumSet;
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

import app.calnodex.NetworkManager;
import app.calnodex.Response;
import app.calnodex.TelegramCallback;
import app.market.code.MarketCodes;
import stubs.server.StubServers;

/**
 * Job 15, the large-trader flow page (LARGE_TRADER: FragmentNavigator opens LargeTraderFragment):
 * opened on a stock, it asks the TACO session for the stock's AAdswho minutes and shows the large
 * traders' and the small investors' latest accumulated net volume, under its intraday chart; the
 * new stock detail's variant (LargeTraderFragment2) steps through the detail page's stock list.
 */
@RunWith(RobolectricTestRunner.class)
public class LargeTraderTest {

    private static final String MENU_KEY = "01_STOCK_DETAIL_FRAME_V1_MENU_CODE";
    private QuoteSessionHost session;
    private StubServers servers;
    private PageHostActivity activity;

    @Before
    public void start() throws Exception {
        session = new QuoteSessionHost();
        servers = session.servers;
        activity = session.activity;
    }

    @After
    public void stop() {
        CommonUtility.getConfigProperties(activity).remove(MENU_KEY);
        session.close();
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
        FragmentNavigator.showEvent(activity, activity.getSupportFragmentManager(), EnumSet.EventType.LARGE_TRADER, args,
                PageHostActivity.CONTAINER);
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(EnumSet.EventType.LARGE_TRADER.name()) != null);
        Fragment page = activity.getSupportFragmentManager().findFragmentByTag(EnumSet.EventType.LARGE_TRADER.name());
        assertTrue(page instanceof LargeTraderFragment);
        waitFor(() -> page.getView() != null);
        assertNotNull(page.getView());
        TextView large = page.getView().findViewById(ViewIds.tv_in_out_value);
        TextView small = page.getView().findViewById(ViewIds.tv_investor_in_out_value);
        waitFor(() -> !large.getText().toString().startsWith("- -"));

        String[] sent = latestAccumulated("2330");
        // both blocks start on the accumulated series at the latest minute with a trade
        assertEquals(sent[0], large.getText().toString());
        assertEquals(sent[1], small.getText().toString());

        // the intraday chart above the blocks is the child chart page
        Fragment chart = page.getChildFragmentManager().findFragmentById(ViewIds.diagramNC1);
        assertTrue(chart instanceof ChildChartFragment);
        assertNotNull(chart.getView());
    }

    /** The stand-in's AAdswho for code, read as the page reads it: large and small accumulated net at the last traded minute. */
    private String[] latestAccumulated(String code) throws InterruptedException {
        final Response[] reply = new Response[1];
        RDXTelegram.sendGetRequestWithType(MarketCodes.resolveMarketCode(code, "AAdswho"),
                RDXTelegram.buildDealerWhoUrl(code), new TelegramCallback() {
                    @Override public void callback(Response response) { reply[0] = response; }
                    @Override public void callbackTimeout() { }
                });
        waitFor(() -> reply[0] != null);
        DswhoData flow = RDXParser.parseDswhoData(reply[0].text, null);
        int last = 0;
        for (int i = 0; i < flow.count; i++) if (Boolean.parseBoolean(flow.isTickList.get(i))) last = i;
        return new String[]{flow.dhvList.get(last), flow.shvList.get(last)};
    }

    @Test
    public void theNewDetailsPageStepsToTheNextStockOfTheList() throws Exception {
        STKItem first = new STKItem();
        first.code = "2330";
        first.name = "台積電";
        first.marketType = "01";
        first.type = "01";
        STKItem second = new STKItem();
        second.code = "2317";
        second.name = "鴻海";
        second.marketType = "01";
        second.type = "01";
        ArrayList<STKItem> list = new ArrayList<>();
        list.add(first);
        list.add(second);
        // the new stock detail page keeps its item list as the pages it opens read it
        Bundle detail = new Bundle();
        detail.putParcelableArrayList("ItemSet", list);
        StockDetailHelper.saveItemSetHistory(detail);
        CommonUtility.getConfigProperties(activity).setProperty(MENU_KEY, "100031");
        FragmentNavigator.showEvent(activity, activity.getSupportFragmentManager(), EnumSet.EventType.NEWSTOCKDETAIL_LARGE_TRADER,
                new Bundle(), PageHostActivity.CONTAINER);
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(EnumSet.EventType.NEWSTOCKDETAIL_LARGE_TRADER.name()) != null);
        Fragment page = activity.getSupportFragmentManager().findFragmentByTag(EnumSet.EventType.NEWSTOCKDETAIL_LARGE_TRADER.name());
        assertTrue(page instanceof LargeTraderFragment2);
        waitFor(() -> page.getView() != null);
        TextView large = page.getView().findViewById(ViewIds.tv_in_out_value);
        waitFor(() -> !large.getText().toString().startsWith("- -"));
        assertEquals(latestAccumulated("2330")[0], large.getText().toString());

        // the action bar's next button shows the list's next stock
        String next = latestAccumulated("2317")[0];
        activity.getSupportActionBar().getCustomView().findViewWithTag("BtnPageDown").performClick();
        waitFor(() -> next.equals(large.getText().toString()));
        assertEquals(next, large.getText().toString());
        StockDetailHelper.removeLastFunctionBundle();
    }

    @Test
    public void theStockLeftByTheNextButtonGetsNoMorePushes() throws Exception {
        // the quotes pushed to the app, by code (listening before the page, which takes them after)
        java.util.List<String> pushed = new java.util.concurrent.CopyOnWriteArrayList<>();
        app.calnodex.DataListener seen = (host, code, data) -> pushed.add(code);
        NetworkManager.peekInstance().addMonitorListener(seen);
        servers.data.minutesGone = 120;
        theNewDetailsPageStepsToTheNextStockOfTheList();
        pushed.clear();
        // a minute goes by: both stocks' quotes move, and the next heartbeat pushes those subscribed
        servers.data.minutesGone = 121;
        for (int i = 0; i < 2 && !pushed.contains("2317"); i++) waitFor(() -> pushed.contains("2317"));
        Thread.sleep(200); // the rest of that heartbeat's pushes
        NetworkManager.peekInstance().removeMonitorListener(seen);
        assertTrue("the stock shown is pushed", pushed.contains("2317"));
        assertFalse("the stock left is pushed: " + pushed, pushed.contains("2330"));
    }
}
