package com.drateto.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.drateto.kzh.AppDriver;
import com.drateto.variable.object.STKItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.List;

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

    /**
     * Job 8: the category tile lists the Taiwan categories of the quote server's TW tree; the user
     * picks the listed stocks, then an industry: the list holds that industry's stocks, no other,
     * each with the stand-in's quote of it. Back on the category page, a search that finds
     * nothing says 無搜尋結果, readable on its panel.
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
            // back on the category page, a search finds a listed stock by its name; one that finds nothing says so, readable on its panel
            assertTrue(d.screenText(), d.answer("back,back") && d.page() instanceof TypeQuoteFragment3);
            assertTrue(d.screenText(), d.answer("@台積,搜尋") && d.screenText().contains("台積電"));
            assertTrue(d.screenText(), d.answer("@9999,搜尋") && d.screenText().contains("無搜尋結果"));
            View panel = d.page().getView().findViewById(ViewIds.no_match_result);
            assertNotEquals(((ColorDrawable) panel.getBackground()).getColor(), ((TextView) panel.findViewById(ViewIds.no_match_text)).getCurrentTextColor());
        }
    }

    /** Job 8: on a category list page (上市類股), a search that finds nothing says 無搜尋結果; the next one lists what it finds. */
    @Test
    @Config(instrumentedPackages = "start.job8empty")
    public void job8CategoryListSearchThatFindsNothingSaysSo() throws Exception {
        try (AppDriver d = AppDriver.startToMenu()) {
            assertTrue(d.screenText(), d.answer("類股報價,上市類股") && d.page() instanceof StockSearchFragment3);
            assertTrue(d.screenText(), d.answer("@9999,搜尋") && d.screenText().contains("無搜尋結果"));
            assertTrue(d.screenText(), d.answer("@台積,搜尋") && d.screenText().contains("台積電") && !d.screenText().contains("無搜尋結果"));
        }
    }

    /**
     * Job 16: a drateto link opens the detail page of the stock that trades the most odd-lot shares
     * today; its function menu's 零股 (below the menu's fold) shows the odd-lot deal, time and
     * shares of the stand-in's odd-lot trades of it. Then the home button, the category page's
     * odd-lot area (零股專區) and the intraday odd-lot total-volume ranking: the list holds every
     * listed stock of the area, high first by the odd-lot shares traded today (that stock on
     * top), each with the stand-in's odd-lot quote.
     */
    @Test
    @Config(instrumentedPackages = "start.job16")
    public void job16OddLotRankingListsTheStocksByOddLotVolume() throws Exception {
        try (AppDriver d = new AppDriver()) {
            List<String> members = StubData.twCategory(StubData.ODD_RANKS[1]).allMembers();
            StubData.Stock top = null;
            for (String code : members) {
                StubData.Stock s = d.servers.data.stocks.get(code);
                if (top == null || Long.parseLong(d.servers.data.oddLotQuote(s).get("0207")) > Long.parseLong(d.servers.data.oddLotQuote(top).get("0207"))) top = s;
            }
            d.startToDetail(top.code);
            assertTrue(d.screenText(), d.answer("走勢,scroll,零股"));
            List<String> shown = java.util.Arrays.asList(d.screenText().split("\n"));
            int quote = shown.indexOf("  零股成交價(a)"), total = shown.indexOf("  零股總量");
            assertTrue(d.screenText(), quote >= 0 && total >= 0);
            String deal = shown.get(quote + 1).trim(), time = shown.get(quote + 2).trim(), volume = shown.get(total + 1).trim();
            long shares = 0;
            boolean matches = false;
            for (StubData.Bar trade : d.servers.data.oddLots(top)) {
                shares += trade.volume;
                matches |= time.equals(String.format("%02d:%02d:00", trade.time % 10000 / 100, trade.time % 100))
                        && new java.math.BigDecimal(deal).compareTo(java.math.BigDecimal.valueOf(trade.close)) == 0 && volume.equals(Long.toString(shares));
            }
            assertTrue(d.screenText(), matches);
            assertTrue(d.screenText(), d.answer("明細") && d.whole("即時") && d.whole("全部") && d.whole("第一頁")); // the trade list's buttons read whole

            assertTrue(d.screenText(), d.answer("首頁,類股報價,零股專區"));
            assertTrue(d.screenText(), d.page() instanceof OddQuoteTabFragment);
            assertTrue(d.screenText(), d.answer("盤中零股總量排行"));
            assertTrue(d.screenText(), d.page() instanceof FinanceListManager);
            List<String> listed = new ArrayList<>();
            long before = Long.MAX_VALUE;
            for (STKItem row : rows(d)) {
                listed.add(row.code);
                assertTrue(row.code, row.oddIntraflag);
                long oddVolume = Long.parseLong(row.oddIntraVolume);
                assertTrue(row.code + " " + oddVolume + " after " + before, oddVolume <= before);
                before = oddVolume;
                // the shares of today's odd-lot trades up to the moment of the quote
                long sum = 0;
                boolean found = false;
                for (StubData.Bar trade : d.servers.data.oddLots(d.servers.data.stocks.get(row.code))) {
                    sum += trade.volume;
                    found |= sum == oddVolume;
                }
                assertTrue(row.code + " " + oddVolume, found);
            }
            assertEquals(top.code, listed.get(0));
            List<String> sorted = new ArrayList<>(listed);
            java.util.Collections.sort(members);
            java.util.Collections.sort(sorted);
            assertEquals(members, sorted);
        }
    }

    /**
     * Job 19: the home menu's 權證 tile (MENU_I18, scrolled to) opens the warrant functions; the user picks the issuer
     * list, then an issuer: the warrant list holds that issuer's warrants, no other, each with its
     * underlying, strike and the underlying's price; picking the call type in the list's type
     * filter leaves only its calls. Back on the warrant functions, the warrant filter with an issuer,
     * calls and an industry lists that issuer's calls on the industry's stocks; 熱門權證's 成交量排行 the calls most traded.
     */
    @Test
    @Config(instrumentedPackages = "start.job19")
    public void job19WarrantListOfThePickedIssuer() throws Exception {
        try (AppDriver d = AppDriver.startToMenu()) {
            assertTrue(d.answer("scroll,權證"));
            assertTrue(d.screenText(), d.page() instanceof StockOptionV2);
            assertTrue(d.screenText(), d.answer("發行券商,示範證券"));
            assertTrue(d.screenText(), d.page() instanceof StockTypeOptionList);
            List<String> expected = new ArrayList<>();
            for (StubData.Warrant w : d.servers.data.warrants) if (w.issuer.equals("9B00")) expected.add(w.code);
            assertEquals(expected, warrantCodes(d));
            com.drateto.widget.object.WarrantTable table = warrants(d);
            for (int i = 0; i < table.getCount(); i++) {
                com.drateto.widget.object.WarrantTable.Item item = table.getItem(i);
                StubData.Warrant w = warrant(d, item.code);
                StubData.Stock underlying = d.servers.data.stocks.get(w.underlying);
                assertEquals(underlying.code, item.underlyingCode);
                assertEquals(w.call ? "認購" : "認售", item.type);
                assertEquals(new java.math.BigDecimal(w.strike).setScale(2, java.math.RoundingMode.HALF_UP).toPlainString(), item.getColumn10());
                assertTrue(item.getColumn8(), closes(d, underlying).contains(item.getColumn8()));
                assertTrue(d.screenText(), d.screenText().contains(w.name));
            }
            assertTrue(d.answer("全部,認購"));
            expected.clear();
            for (StubData.Warrant w : d.servers.data.warrants) if (w.issuer.equals("9B00") && w.call) expected.add(w.code);
            assertEquals(expected, warrantCodes(d));

            // the warrant filter: the issuer's calls on the semiconductor industry's stocks
            assertTrue(d.screenText(), d.answer("back,權證篩選"));
            assertTrue(d.screenText(), d.page() instanceof WarrantFilterFragment);
            assertTrue(d.screenText(), d.answer("發行券商,示範證券,認購/認售,認購,標的產業,半導體業,搜尋"));
            assertTrue(d.screenText(), d.page() instanceof StockTypeOptionList);
            List<String> industry = StubData.twCategory("0124").allMembers();
            expected.clear();
            for (StubData.Warrant w : d.servers.data.warrants) if (w.issuer.equals("9B00") && w.call && industry.contains(w.underlying)) expected.add(w.code);
            assertEquals(expected, warrantCodes(d));

            // the popular ranking: the five calls most traded, in the page the quote server's ACrank fills
            assertTrue(d.screenText(), d.answer("back,back,熱門權證,成交量排行"));
            assertTrue(d.screenText(), d.page() instanceof WebContentFragment);
            String page = org.robolectric.Shadows.shadowOf(NewsJobsTest.webView(d.page().getView())).getLastLoadDataWithBaseURL().data;
            List<StubData.Warrant> calls = new ArrayList<>();
            for (StubData.Warrant w : d.servers.data.warrants) if (w.call) calls.add(w);
            calls.sort((a, b) -> Long.compare(Long.parseLong(d.servers.data.warrantQuote(b).get("volume")), Long.parseLong(d.servers.data.warrantQuote(a).get("volume"))));
            for (StubData.Warrant w : d.servers.data.warrants) assertEquals(page, calls.indexOf(w) >= 0 && calls.indexOf(w) < 5, page.contains(w.code));
        }
    }

    static StubData.Warrant warrant(AppDriver d, String code) {
        for (StubData.Warrant w : d.servers.data.warrants) if (w.code.equals(code)) return w;
        throw new AssertionError("no stand-in warrant " + code);
    }

    /** The warrant table the list page shows. */
    static com.drateto.widget.object.WarrantTable warrants(AppDriver d) throws ReflectiveOperationException {
        java.lang.reflect.Field field = BaseStockOptionList.class.getDeclaredField("warrantData");
        field.setAccessible(true);
        return (com.drateto.widget.object.WarrantTable) field.get(d.page());
    }

    static List<String> warrantCodes(AppDriver d) throws ReflectiveOperationException {
        List<String> codes = new ArrayList<>();
        com.drateto.widget.object.WarrantTable table = warrants(d);
        for (int i = 0; table != null && i < table.getCount(); i++) codes.add(table.getItem(i).code);
        return codes;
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
