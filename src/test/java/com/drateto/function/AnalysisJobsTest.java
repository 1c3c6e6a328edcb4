package com.drateto.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.drateto.kzh.AppDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import app.calnodex.NetworkManager;
import stubs.server.StubData;

/**
 * The fundamentals and analysis jobs (JOBS.md C: 13, 20-25) run from the app's start: the launcher,
 * the start dialogs and the login against the stand-in servers up to the home menu, then the page is
 * opened as its home-menu tile or the in-page link opens it. Each test is a fresh start of the app
 * in its own sandbox.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AnalysisJobsTest {

    static {
        System.setProperty("stub.quiet", System.getProperty("quiet", "true"));
    }

    @After
    public void finishNetwork() {
        if (NetworkManager.peekInstance() != null) NetworkManager.peekInstance().finish();
    }

    /**
     * Job 20: the home menu's after-market tile (MENU_I9) lists the after-market sections and their
     * functions; the user's row opens that function's after-market page, titled with its name.
     */
    @Test
    @Config(instrumentedPackages = "start.job20")
    public void job20AfterMarketInfoOpensThePickedFunction() throws Exception {
        try (AppDriver d = AppDriver.startToMenu()) {
            d.tile("MENU_I9");
            assertTrue(d.screenText(), d.page() instanceof MarketInfoMenuFragment);
            assertTrue(d.screenText(), d.screenText().contains("盤後統計"));
            assertTrue(d.screenText(), d.answer("法人買賣超排行"));
            assertTrue(d.screenText(), d.page() instanceof MarketInfoWebFragment);
            assertEquals("AHD_1_13", d.page().getArguments().getBundle("Config") == null
                    ? d.page().getArguments().getString("functionID") : d.page().getArguments().getBundle("Config").getString("functionID"));
        }
    }

    /**
     * Job 21: the financial statement link of the picked stock (the after-market chart's link, event
     * NativeAfterDetailView, type solvency) opens its solvency table: one column per quarter the
     * stand-in lists for that stock, newest first, and figures at that stock's price level.
     */
    @Test
    @Config(instrumentedPackages = "start.job21")
    public void job21FinancialStatementOfThePickedStock() throws Exception {
        try (AppDriver d = AppDriver.startToMenu()) {
            StubData.Stock stock = d.servers.data.stocks.get("2330");
            Bundle config = new Bundle();
            config.putString("type", "Stockinfo_financial_solvency");
            config.putString("idcode", stock.code);
            d.open("NativeAfterDetailView", config);
            assertTrue(d.screenText(), d.page() instanceof StockFinancialFragment);
            java.lang.reflect.Field f = StockFinancialFragment.class.getDeclaredField("currentPage");
            f.setAccessible(true);
            FinanceBaseView panel = (FinanceBaseView) f.get(d.page());
            assertTrue(d.screenText(), panel instanceof SolvencyFragment);
            assertNotNull("no table for " + stock.code, panel.columnNames);
            assertEquals(8, panel.columnNames.length);
            java.util.Calendar c = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("Asia/Taipei"));
            c.add(java.util.Calendar.MONTH, -3);
            assertEquals(c.get(java.util.Calendar.YEAR) + "Q" + (c.get(java.util.Calendar.MONTH) / 3 + 1), panel.columnNames[0]);
            assertEquals(3, panel.adapter.getGroupCount());
            double level = Double.parseDouble(d.servers.data.quote(stock).get("0102")); // the stock's yesterday close
            for (Object cell : (java.util.List<?>) panel.adapter.getGroup(0)) {
                double a = Double.parseDouble(cell.toString());
                assertTrue(a + " at the price level " + level, a >= level * 0.5 && a <= level * 1.5);
            }
        }
    }

    /**
     * Job 23: the subscription tile (MENU_I29) lists the IPO offers; on the auction tab the user
     * opens an auction's detail and its calculator, types a bid price and volume, and the page
     * computes the deposit and the amounts due from them and the auction's terms (deposit 20%,
     * process fee 400, winning fee 1.425%).
     */
    @Test
    @Config(instrumentedPackages = "start.job23")
    public void job23AuctionCalculatorComputesWhatABidCosts() throws Exception {
        try (AppDriver d = AppDriver.startToMenu()) {
            d.tile("MENU_I29");
            assertTrue(d.screenText(), d.page() instanceof TitleBarFragment);
            assertTrue(d.screenText(), d.screenText().contains("測試光電"));
            ((androidx.viewpager.widget.ViewPager) d.page().getView().findViewById(ViewIds.viewpager)).setCurrentItem(1); // swipe to 競拍
            AppDriver.settle();
            android.view.View row = rowOf(d.page().getView().findViewById(ViewIds.viewpager), "6903");
            touch(row, row.getWidth() * 3 / 4f); // the row's right half opens its detail
            AppDriver.settle();
            assertTrue(d.screenText(), d.page() instanceof SubscriptionPrefectureFragment);
            assertTrue(d.screenText(), d.screenText().contains("樣本半導體") && d.screenText().contains("最低投標價120.5"));
            assertTrue(d.screenText(), d.answer("試算"));
            assertTrue(d.screenText(), d.page() instanceof SubscriptionAuctionCalculateFragment);
            ((android.widget.EditText) d.activity.findViewById(ViewIds.auction_price_edit)).setText("130");
            ((android.widget.EditText) d.activity.findViewById(ViewIds.auction_count_edit)).setText("3");
            assertTrue(d.screenText(), d.answer("投標試算"));
            // bid 130 x 3 lots x 1000 shares = 390,000: deposit 20% = 78,000, plus the process fee
            // 400 = 78,400 due with the bid; on winning 80% = 312,000 plus 1.425% fee (5,557) = 317,557
            java.text.NumberFormat f = java.text.NumberFormat.getNumberInstance();
            assertEquals(f.format(78000) + " 元", textOf(d, ViewIds.auction_margin));
            assertEquals(f.format(78400) + " 元", textOf(d, ViewIds.auction_give_money));
            assertEquals(f.format(312000) + " 元", textOf(d, ViewIds.auction_balance));
            assertEquals(f.format(5557) + " 元", textOf(d, ViewIds.auction_transaction_fee));
            assertEquals(f.format(317557) + " 元", textOf(d, ViewIds.auction_get_money));
        }
    }

    private static String textOf(AppDriver d, int id) {
        return ((android.widget.TextView) d.activity.findViewById(id)).getText().toString();
    }

    /** The list row (a child of a list on the pager's current page) showing text. */
    private static android.view.View rowOf(android.view.View pager, String text) {
        android.widget.ListView list = (android.widget.ListView) pager.findViewWithTag("ListView" + ((androidx.viewpager.widget.ViewPager) pager).getCurrentItem());
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + text);
    }

    private static String text(android.view.View v) {
        StringBuilder b = new StringBuilder();
        collect(v, b);
        return b.toString();
    }

    private static void collect(android.view.View v, StringBuilder out) {
        if (v instanceof android.widget.TextView) out.append(((android.widget.TextView) v).getText()).append('\n');
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collect(((android.view.ViewGroup) v).getChildAt(i), out);
    }

    /** A finger's tap at x across the view. */
    private static void touch(android.view.View v, float x) {
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, 5, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, 5, 0));
    }
}
