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
}
