package com.drateto.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.drateto.kzh.AppDriver;
import com.drateto.variable.object.STKItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.List;

import app.calnodex.NetworkManager;
import stubs.server.StubData;

/**
 * The market-list jobs (JOBS.md B: 8 categories, 16 odd lots, 19 warrants) run from the app's
 * start: launcher, start dialogs and login against the stand-in servers up to the home menu, then
 * the user's taps through the app's own pages. Each test is a fresh start in its own sandbox.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MarketListJobsTest {

    static {
        System.setProperty("stub.quiet", System.getProperty("quiet", "true"));
    }

    @After
    public void finishNetwork() {
        if (NetworkManager.peekInstance() != null) NetworkManager.peekInstance().finish();
    }

    /**
     * Job 8: the category tile lists the Taiwan categories of the quote server's TW tree; the user
     * picks the listed stocks, then an industry: the list holds that industry's stocks, no other,
     * each with the stand-in's quote of it.
     */
    @Test
    @Config(instrumentedPackages = "start.job8")
    public void job8CategoryListsItsStocksWithTheirQuotes() throws Exception {
        try (AppDriver d = AppDriver.startToMenu()) {
            assertTrue(d.screenText(), d.answer("類股報價"));
            assertTrue(d.screenText(), d.page() instanceof TypeQuoteFragment3);
            assertTrue(d.screenText(), d.answer("上市類股"));
            assertTrue(d.screenText(), d.page() instanceof StockSearchFragment3);
            assertTrue(d.screenText(), d.answer("半導體業"));
            assertTrue(d.screenText(), d.page() instanceof FinanceListManager);
            List<String> members = StubData.twCategory("0124").allMembers();
            List<String> listed = new ArrayList<>();
            for (STKItem row : rows(d)) {
                listed.add(row.code);
                StubData.Stock stock = d.servers.data.stocks.get(row.code);
                assertTrue(d.screenText(), d.screenText().contains(stock.name));
                assertEquals(d.servers.data.quote(stock).get("0102"), row.yClose);
                assertTrue(row.deal, closes(d, stock).contains(row.deal));
            }
            assertEquals(members, listed);
            assertFalse(d.screenText(), d.screenText().contains("鴻海"));
        }
    }

    /** The products the list page shows, in order, with the quotes it merged into them. */
    @SuppressWarnings("unchecked")
    static List<STKItem> rows(AppDriver d) throws ReflectiveOperationException {
        java.lang.reflect.Field field = FinanceListManager.class.getDeclaredField("baseItems");
        field.setAccessible(true);
        return (List<STKItem>) field.get(d.page());
    }

    /** Every price the product traded at today (a quote taken at any moment shows one of them). */
    static List<String> closes(AppDriver d, StubData.Stock stock) {
        List<String> closes = new ArrayList<>();
        for (StubData.Bar bar : d.servers.data.intraday(stock)) closes.add(new java.math.BigDecimal(bar.close).setScale(2, java.math.RoundingMode.HALF_UP).toPlainString());
        return closes;
    }
}
