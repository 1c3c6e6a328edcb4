/*
 * Starts the stub servers and registers them through ManualServerSetting before any activity
 * exists. openDetail then builds MyDrateto, connects the TACO socket with the member's token, sets
 * route 0, and opens stock 2330 from a function bundle. The tests search the nested fragment
 * managers for the detail or trade-list fragment and read their views. settle advances the paused
 * main looper's clock while real sleeps let socket threads run. The odd-lot test draws a
 * FinanceTickView row offscreen and passes if drawing throws nothing.
 */
package com.drateto.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.drateto.function.k7.ManualServerSetting;
import com.drateto.function.util.MenuActions;
import com.drateto.kzh.MyDrateto;
import com.drateto.variable.object.CommonInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.math.BigDecimal;
import java.math.RoundingMode;

import app.calnodex.NetworkManager;
import stubs.server.StubServers;

/**
 * Job 11, the real-time stock detail, opened as a shortcut-bar cell opens it (BaseActivity: its code
 * "STK_2330" through MenuActions.createFunctionBundle ->
 * StockDetail event -> FunctionRouter -> FragmentNavigator) in the launcher activity: in show
 * mode 0 it is the classic page, which opens on its quote function (DetailQuoteFrame: the trend
 * chart over the detail quote table) and fills both from the stand-in TACO server's quote of the
 * stock. The TACO session and its route state are set as the login leaves them.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class StockDetailPageTest {

    private StubServers servers;

    @Before
    public void start() throws Exception {
        java.util.Properties p = StubServers.loadConfig(null);
        for (String name : StubServers.NAMES) p.setProperty("port." + name, "0");
        System.setProperty("stub.quiet", "true");
        servers = StubServers.start(p);
        Application app = RuntimeEnvironment.getApplication();
        // Done before any activity is built, so the app sees the servers as soon as it starts.
        ManualServerSetting.apply(app, servers);
        // Both permissions are granted up front, so Robolectric reports them as held whenever the
        // app checks.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE);
    }

    @After
    public void stop() {
        NetworkManager.peekInstance().disconnectAll();
        servers.close();
    }

    /**
     * Set by openDetail; the trade-list test passes it to getRightMenuCodes and the odd-lot test
     * builds its view on it.
     */
    private MyDrateto activity;

    /** The launcher activity with the TACO session up, the stock's detail opened from its shortcut. */
    private Fragment openDetail() throws Exception {
        activity = Robolectric.buildActivity(MyDrateto.class).setup().get();
        // 20 steps is 2 s of the app's clock for the launcher to finish starting.
        settle(20);
        CommonInfo.token = servers.data.members.get("0912345678").token;
        NetworkManager nm = NetworkManager.peekInstance();
        nm.buildSocketFull("TACO", (byte) 1, new String[]{servers.address("taco")}, new String[]{"0"}, null);
        nm.connect("TACO");
        // At most 500 steps, that is 50 s of app clock and about 10 s of real time.
        for (int i = 0; i < 500 && !nm.isSocketConnected("TACO"); i++) settle(1);
        assertTrue("TACO session not ready", nm.isSocketConnected("TACO"));
        nm.setRouteState(0, (byte) 1); // listed stocks real-time, as the member's authority gives it

        activity.doFunctionEvent(MenuActions.createFunctionBundle(activity, "STK_2330", new Bundle()));
        // 80 steps (8 s of app clock) let the event pass the router and the page receive its
        // quote.
        settle(80);

        // Only the fragment in content_frame is checked; it must be the classic
        // StockDetailFragment.
        Fragment page = activity.getSupportFragmentManager().findFragmentById(ViewIds.content_frame);
        assertTrue(page instanceof com.drateto.function.classical.StockDetailFragment);
        return page;
    }

    @Test
    public void theQuoteOfTheStockFillsTheDetailTable() throws Exception {
        Fragment page = openDetail();
        DetailQuoteFragment table = find(page.getChildFragmentManager(), DetailQuoteFragment.class);
        assertNotNull("the quote function's detail table", table);
        assertTrue(text(page.getView()).contains(servers.data.stocks.get("2330").name + "(2330)"));

        // Example: DEAL 1050 and YCLOSE 1000 give change 50, UPDN_PRICE 50.00 and RANGE 5.00; DEAL
        // 990 gives UPDN_PRICE 10.00 and RANGE -1.00, because only UPDN_PRICE takes the absolute
        // value. BigDecimal.equals also compares scale, so each cell must show exactly two
        // decimals ("5.0" fails).
        BigDecimal deal = new BigDecimal(cell(table, "DEAL"));
        BigDecimal yclose = new BigDecimal(cell(table, "YCLOSE"));
        BigDecimal change = deal.subtract(yclose);
        assertEquals(change.abs().setScale(2, RoundingMode.HALF_UP), new BigDecimal(cell(table, "UPDN_PRICE")));
        assertEquals(change.multiply(new BigDecimal(100)).divide(yclose, 2, RoundingMode.HALF_UP),
                new BigDecimal(cell(table, "RANGE")));
    }

    @Test
    public void theTradeListFunctionListsTheStocksTradesNewestFirst() throws Exception {
        Fragment page = openDetail();
        // the user taps the title and picks the trade list from the page's function menu
        page.getView().findViewWithTag("Text").performClick();
        settle(5);
        android.app.Dialog menu = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The menu's rows come from the first AdapterView found depth-first under the dialog's
        // decor view.
        AdapterView<?> rows = adapterView(menu.getWindow().getDecorView());
        assertNotNull("the function menu", rows);
        // The row is the position of code "100027" in the codes getRightMenuCodes returns for this
        // stock, so the menu's rows must follow that order.
        int row = java.util.Arrays.asList(com.drateto.function.util.StockDetailHelper.getRightMenuCodes(
                activity, "01", "01", "2330")).indexOf("100027");
        rows.performItemClick(rows, row, row);
        settle(80);

        TransactionDetailFragment2 trades = find(page.getChildFragmentManager(), TransactionDetailFragment2.class);
        assertNotNull("the trade list page", trades);
        android.widget.ListAdapter list = ((android.widget.ListView) trades.getView().findViewById(ViewIds.listView1)).getAdapter();
        assertTrue(list.getCount() > 1);
        // Each adapter item is a String[] tick indexed by the TickData constants.
        String[] newest = (String[]) list.getItem(0);
        // The deal field must show the newest tick's deal rounded half-up to two places; for
        // example "1050" must display as 1050.00. toPlainString keeps exponent notation out.
        assertEquals(((TextView) trades.getView().findViewById(ViewIds.tv_deal)).getText().toString(),
                new BigDecimal(newest[com.drateto.variable.object.TickData.TICK_Deal]).setScale(2, RoundingMode.HALF_UP).toPlainString());
        // TICK_Vol must not grow down the list: 5000, 4800, 4800 passes, while 4800 followed by
        // 5000 fails.
        for (int i = 1; i < list.getCount(); i++) {
            long before = Long.parseLong(((String[]) list.getItem(i - 1))[com.drateto.variable.object.TickData.TICK_Vol]);
            long older = Long.parseLong(((String[]) list.getItem(i))[com.drateto.variable.object.TickData.TICK_Vol]);
            assertTrue("day volume grows from older to newer trades", older <= before);
        }
    }

    /**
     * Searches depth-first in child order and returns the first AdapterView, or null if the tree
     * holds none.
     */
    private static AdapterView<?> adapterView(View view) {
        if (view instanceof AdapterView) return (AdapterView<?>) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                AdapterView<?> found = adapterView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The value text of the table cell the fragment tagged with key. */
    private static String cell(DetailQuoteFragment table, String key) {
        // The tagged view must be a ViewGroup whose child at index 1 is the value TextView; any
        // other layout fails with a ClassCastException.
        View cell = table.getView().findViewWithTag(key);
        assertNotNull(key, cell);
        return ((TextView) ((ViewGroup) cell).getChildAt(1)).getText().toString();
    }

    /**
     * Searches depth-first through each fragment and then its child manager, so the first match in
     * getFragments order wins.
     */
    private static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
            T inner = find(f.getChildFragmentManager(), type);
            if (inner != null) return inner;
        }
        return null;
    }

    /**
     * Collects TextView texts in pre-order, one per line, for substring checks.
     */
    private static String text(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    /** Lets the main looper and the socket threads run (steps of 100 ms of the app's clock). */
    private static void settle(int steps) throws InterruptedException {
        for (int i = 0; i < steps; i++) {
            // idleFor advances the paused main looper by 100 ms and runs the tasks due by then.
            // The 20 ms real sleep lets socket threads deliver replies between steps.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** An odd-lot trade row whose accumulated volume came empty still draws (job 16 odd-lot trade list). */
    @Test
    public void anOddLotTradeRowWithoutAVolumeStillDraws() throws Exception {
        openDetail();
        com.drateto.widget.FinanceTickView row = new com.drateto.widget.FinanceTickView(activity);
        row.setIsOddLotView(true);
        row.setColumnKey(new String[]{"ODD_DATE_DEAL", "DEAL", "CLASSIC_TRANSACTIONDETAIL_ODDLOT_VOLUM"});
        // The third and fifth fields are empty strings; the test asserts nothing and passes as
        // long as setTickData, layout and draw throw nothing.
        row.setTickData(new String[]{"133000", "1050", "", "2", ""});
        // The view is laid out to 300 × 40 before drawing, the same size as the bitmap the canvas
        // draws on.
        row.layout(0, 0, 300, 40);
        row.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(300, 40, android.graphics.Bitmap.Config.ARGB_8888)));
    }
}
