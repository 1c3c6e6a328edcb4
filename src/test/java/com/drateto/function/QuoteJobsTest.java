package com.drateto.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.drateto.kzh.AppDriver;
import com.drateto.variable.object.STKItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

import stubs.server.StubData;

/**
 * The quote jobs (JOBS.md B: 7, 8, 10, 11, 12, 16-19) run from the app's start: the launcher, the
 * start dialogs and the login against the stand-in servers up to the home menu, then the page is
 * opened as the home menu's tile or an in-page link opens it (the function event it sends). Each
 * test is a fresh start of the app: its own sandbox (a distinct instrumentation config), as a new
 * app process has none of the statics an earlier start left.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class QuoteJobsTest {

    static {
        System.setProperty("stub.quiet", System.getProperty("quiet", "true"));
    }

    /**
     * Job 11: a link to the stock the user picks opens its detail page after the login, filled with
     * the stand-in's quote of that stock (bid and ask around the deal, the last trade's volume, 振幅 and 均價) and
     * still filled after the quote pushes that follow, and again when the title menu's 走勢 is
     * chosen again.
     */
    @Test
    @Config(instrumentedPackages = "start.job11")
    public void job11StockDetailShowsTheQuoteOfThePickedStock() throws Exception {
        try (AppDriver d = new AppDriver()) {
            StubData.Stock stock = d.servers.data.stocks.get("2317");
            // a drateto link to the stock starts the app (MyDrateto's deep link); after the login the detail shows
            d.startToDetail(stock.code);
            Fragment page = d.page();
            assertTrue(d.screenText(), page instanceof com.drateto.function.classical.StockDetailFragment);
            assertTrue(d.screenText(), d.screenText().contains(stock.name + "(" + stock.code + ")"));
            DetailQuoteFragment table = find(page.getChildFragmentManager(), DetailQuoteFragment.class);
            assertNotNull("the detail quote table", table);
            for (int pushes = 0; pushes < 2; pushes++, AppDriver.settle()) {
                BigDecimal yclose = new BigDecimal(cell(table, "YCLOSE"));
                assertEquals(new BigDecimal(d.servers.data.quote(stock).get("0102")), yclose);
                BigDecimal deal = new BigDecimal(cell(table, "DEAL"));
                assertEquals(deal.subtract(yclose).abs().setScale(2, RoundingMode.HALF_UP), new BigDecimal(cell(table, "UPDN_PRICE"))); // the change unsigned, as 0112 comes
                assertTrue(d.screenText(), new BigDecimal(cell(table, "BUY")).compareTo(deal) < 0);
                assertTrue(d.screenText(), new BigDecimal(cell(table, "SELL")).compareTo(deal) > 0);
                assertTrue(d.screenText(), Long.parseLong(cell(table, "STARTDAY")) > 0);
                assertEquals(d.servers.data.quote(stock).get("0125"), cell(table, "FLAP"));
                assertEquals(d.servers.data.quote(stock).get("0124"), cell(table, "ADV_PRICE"));
            }
            // the title menu's 走勢 chosen again shows the table afresh, its inside and outside volumes too
            assertTrue(d.screenText(), d.answer("走勢,走勢"));
            table = find(d.page().getChildFragmentManager(), DetailQuoteFragment.class);
            for (String key : new String[]{"INSIDE", "OUTSIDE"}) assertTrue(d.screenText(), cell(table, key).matches("\\d+"));
            // from a list (a search's results, K and after-market buttons gone): 下一檔 at the title row's right
            assertTrue(d.screenText(), d.answer("首頁,類股報價,@台,搜尋,台積電"));
            View title = d.page().getView().findViewById(ViewIds.title_view);
            assertEquals(title.getWidth(), title.findViewWithTag("BtnPageDown").getRight());
        }
    }

    /** Job 11: a link that also carries a parameter with no value (drateto://open?STOCKID=2330&from=) opens the stock's detail all the same. */
    @Test
    @Config(instrumentedPackages = "start.job11emptyparam")
    public void job11LinkWithAnEmptyParameterOpensTheStock() throws Exception {
        try (AppDriver d = new AppDriver()) {
            StubData.Stock stock = d.servers.data.stocks.get("2330");
            d.launch(d.launcherIntent().setAction(android.content.Intent.ACTION_VIEW).setData(android.net.Uri.parse("drateto://open?STOCKID=" + stock.code + "&from=")));
            d.answer(AppDriver.USER_TO_MENU);
            for (int i = 0; i < 60 && !(d.page() instanceof com.drateto.function.classical.StockDetailFragment); i++) AppDriver.settle();
            assertTrue(d.screenText(), d.screenText().contains(stock.name + "(" + stock.code + ")"));
        }
    }

    /** Job 11 on a future (a link to 臺指期's front month): 振幅, 盤差 (its price less the index's) and 未平 (open interest) as the stand-in quotes them. */
    @Test
    @Config(instrumentedPackages = "start.job11future")
    public void job11FutureDetailShowsItsBasisAndOpenInterest() throws Exception {
        try (AppDriver d = new AppDriver()) {
            StubData.Stock future = d.servers.data.futures(StubData.FUTURES[0].id).get(0);
            d.startToDetail(future.code);
            DetailQuoteFragment table = find(d.page().getChildFragmentManager(), DetailQuoteFragment.class);
            assertNotNull(d.screenText(), table);
            java.util.Map<String, String> quote = d.servers.data.quote(future);
            assertEquals(quote.get("0125"), cell(table, "FLAP"));
            assertEquals(quote.get("0127"), cell(table, "BS_DIFFERENCE"));
            assertEquals(quote.get("0126"), cell(table, "NOFFSET"));
        }
    }

    /**
     * Job 10: the watchlist's bottom bar search ("加入自選"; the home menu hides the bottom bar)
     * opens the stock search dialog; the user types a name and confirms: the add-to-watchlist page
     * lists the stand-in's search answer for that keyword (only the stocks whose name holds it).
     * The futures page's search of a keyword no contract holds shows 無搜尋結果.
     */
    @Test
    @Config(instrumentedPackages = "start.job10")
    public void job10SearchByNameListsTheMatchingStock() throws Exception {
        try (AppDriver d = AppDriver.startToMenu()) {
            assertTrue(d.answer("自選股,加入自選,@鴻海,確定"));
            assertTrue(d.screenText(), d.page() instanceof AddCustomListFragment);
            assertTrue(d.screenText(), d.screenText().contains("鴻海 (2317)"));
            assertTrue(d.screenText(), !d.screenText().contains("台積電"));
            assertTrue(d.answer("返回,首頁,期貨,@QQQ,搜尋"));
            assertTrue(d.screenText(), d.page() instanceof StockSearchFragment);
            assertTrue(d.screenText(), d.screenText().contains("無搜尋結果"));
        }
    }

    /**
     * Job 10: a picked search result joins the search record at its front, also when its code is
     * the start of a code already there (2881 after the preferred share 2881A).
     */
    @Test
    @Config(instrumentedPackages = "start.job10record")
    public void job10PickedCodeJoinsTheSearchRecord() {
        android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
        com.drateto.variable.utility.CommonUtility.addSearchRecord(context, "2881A");
        com.drateto.variable.utility.CommonUtility.addSearchRecord(context, "2330");
        com.drateto.variable.utility.CommonUtility.addSearchRecord(context, "2881");
        com.drateto.finance.sqlite.util.PreferenceStore store = new com.drateto.finance.sqlite.util.PreferenceStore(context);
        store.open();
        assertEquals("2881,2330,2881A", store.getString(com.drateto.variable.object.SharePreferenceKey.BASE_COMMON_SEARCH_VIEW_V2_RECORD, ""));
    }

    /** Job 10: after a futures search that found nothing, one that finds contracts lists them, 無搜尋結果 gone. */
    @Test
    @Config(instrumentedPackages = "start.job10again")
    public void job10SearchAfterAnEmptyOneListsTheFoundContracts() throws Exception {
        try (AppDriver d = AppDriver.startToMenu()) {
            assertTrue(d.answer("期貨") && d.answer("@QQQ") && d.answer("搜尋"));
            assertTrue(d.screenText(), d.page() instanceof StockSearchFragment && d.screenText().contains("無搜尋結果"));
            assertTrue(d.answer("@小臺指") && d.answer("搜尋"));
            assertTrue(d.screenText(), d.screenText().contains("小臺指") && !d.screenText().contains("無搜尋結果"));
        }
    }

    /**
     * Job 9: the 自選股 tile lists the member's first cloud group, each stock with its quote (the
     * name column's title shows their codes); the title's group list tells the groups apart by
     * name and switches to the second; back on the first, the user adds a stock through the
     * bottom bar's search (an OTC stock's name typed, the found stock ticked, 完成): the group goes
     * to the member server (CAL setPortfolio) with the stock, and the list shows it with its quote.
     */
    @Test
    @Config(instrumentedPackages = "start.job9")
    public void job9WatchlistGroupTakesTheSearchedStockAndSyncsIt() throws Exception {
        try (AppDriver d = AppDriver.startToMenu()) {
            assertTrue(d.answer("自選股"));
            assertTrue(d.screenText(), d.page() instanceof FinanceListManager);
            String mem = com.drateto.variable.utility.MtfPortfolioStore.getLocalPutPortfolio(d.activity).mem;
            StubData.Member member = d.servers.data.memberByMem(mem);
            assertListed(stocks(d, member.groups.get("1")), d.page(), "baseItems", d);
            assertTrue(d.answer("商品"));
            for (String code : member.groups.get("1")) assertTrue(d.screenText(), d.screenText().contains(code));
            // the groups the stand-in sends unnamed, named by config DefaultName
            assertTrue(d.answer("自選1,自選2"));
            assertListed(stocks(d, member.groups.get("2")), d.page(), "baseItems", d);
            assertTrue(d.answer("自選2,自選1"));

            StubData.Stock added = d.servers.data.stocks.get("6488"); // an OTC stock: the member's authority lists its market (2)
            assertTrue(d.answer("加入自選,@" + added.name + ",確定," + added.name + " (" + added.code + "),完成"));
            assertTrue(d.screenText(), d.page() instanceof FinanceListManager);
            java.util.List<String> group = member.groups.get("1");
            assertTrue(String.valueOf(group), group.contains(added.code));
            assertListed(stocks(d, group), d.page(), "baseItems", d);
        }
    }

    static java.util.List<StubData.Stock> stocks(AppDriver d, java.util.List<String> codes) {
        java.util.List<StubData.Stock> out = new ArrayList<>();
        for (String code : codes) out.add(d.servers.data.stocks.get(code));
        return out;
    }

    /**
     * Job 7: the index tile lists the index functions; 上市指數 lists the listed market's indexes
     * with the stand-in's quotes, 上市資金流向 a row per sector index with its money traded, high
     * first, and 上市江波圖 draws that market's trading minutes the stand-in serves, one chart per tab.
     */
    @Test
    @Config(instrumentedPackages = "start.job7")
    public void job7IndexOverviewOpensItsListsAndCharts() throws Exception {
        try (AppDriver d = AppDriver.startToMenu()) {
            assertTrue(d.answer("大盤指數"));
            assertTrue(d.screenText(), d.page() instanceof IndexQuoteFragment);
            java.util.List<StubData.Stock> indexes = d.servers.data.marketIndexes("01");
            assertTrue(d.answer("上市指數"));
            assertListed(indexes, d.page(), "baseItems", d);

            assertTrue(d.answer("back,上市資金流向"));
            assertTrue(d.screenText(), d.page() instanceof FundsFlowFragment);
            java.lang.reflect.Field field = FundsFlowFragment.class.getDeclaredField("rows");
            field.setAccessible(true);
            Object[] rows = (Object[]) field.get(d.page());
            assertEquals(indexes.size() - 1, rows.length);
            java.util.List<String> names = new ArrayList<>();
            double before = Double.MAX_VALUE;
            for (Object row : rows) {
                names.add((String) value(row, "name"));
                String capital = (String) value(row, "capitalText");
                double billions = Double.parseDouble(capital.substring(0, capital.indexOf("億")));
                assertTrue(capital, billions > 0 && billions <= before);
                before = billions;
            }
            for (StubData.Stock sector : indexes.subList(1, indexes.size())) assertTrue(names + "", names.contains(sector.name));

            assertTrue(d.answer("back,上市江波圖"));
            java.util.List<com.drateto.widget.ChartView> charts = charts(d.page().getView(), new ArrayList<>());
            assertEquals(d.screenText(), 3, charts.size());
            for (com.drateto.widget.ChartView chart : charts) {
                assertTrue(chart.getData().count > 1);
                assertEquals(9, chart.getData().numberTickV3.get(0).item_Time_Hr);
            }
        }
    }

    static Object value(Object row, String name) throws ReflectiveOperationException {
        java.lang.reflect.Field field = row.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(row);
    }

    static View findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static java.util.List<com.drateto.widget.ChartView> charts(View view, java.util.List<com.drateto.widget.ChartView> found) {
        if (view instanceof com.drateto.widget.ChartView) found.add((com.drateto.widget.ChartView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) charts(((ViewGroup) view).getChildAt(i), found);
        }
        return found;
    }

    /**
     * Job 12: on the picked stock's detail page the user picks 走勢 from the title's function menu:
     * the trend chart draws today's minutes the stand-in serves for that stock (AAtrend), its line
     * above yesterday's close where a minute closed above it and below where below.
     */
    @Test
    @Config(instrumentedPackages = "start.job12")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void job12TrendChartDrawsTodaysMinutesOfThePickedStock() throws Exception {
        try (AppDriver d = new AppDriver()) {
            StubData.Stock stock = d.servers.data.stocks.get("0050");
            d.launch(d.launcherIntent().setAction(android.content.Intent.ACTION_VIEW).setData(android.net.Uri.parse("drateto://open?STOCKID=" + stock.code)));
            d.answer(AppDriver.USER_TO_MENU);
            for (int i = 0; i < 60 && !d.screenText().contains(stock.name); i++) AppDriver.settle();
            assertTrue(d.screenText(), d.answer("走勢")); // the title: its function menu
            assertTrue(d.screenText(), d.answer("走勢"));
            AppDriver.settle();
            com.drateto.widget.DiagramNC chart = shown(d.activity.getWindow().getDecorView(), com.drateto.widget.DiagramNC.class);
            assertNotNull(d.screenText(), chart);
            android.graphics.Bitmap drawn = android.graphics.Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
            chart.draw(new android.graphics.Canvas(drawn));
            double yClose = Double.parseDouble(d.servers.data.quote(stock).get("0102"));
            boolean above = false, below = false;
            for (StubData.Bar bar : d.servers.data.intraday(stock)) {
                above |= bar.close > yClose;
                below |= bar.close < yClose;
            }
            boolean[] sides = lineSides(drawn);
            assertEquals("the line above yesterday's close", above, sides[0]);
            assertEquals("the line below yesterday's close", below, sides[1]);
        }
    }

    /** The first view of type a user sees under view. */
    static <T extends View> T shown(View view, Class<T> type) {
        if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0) return null;
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = shown(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Where the chart's price line runs: {above, below} yesterday's close line (the row of the
     * price box drawn most in its blue, 0xFF3F9AC1), the line being the saturated pixels (red,
     * green, or yellow in the classic style) right of the price labels.
     */
    public static boolean[] lineSides(android.graphics.Bitmap chart) {
        int left = 0;
        while (left < chart.getWidth() - 1 && chart.getPixel(left, 8) != 0xFF040505) left++; // the box's fill, just inside its top edge
        int base = 0, most = 0;
        for (int y = 0; y < chart.getHeight(); y++) {
            int n = 0;
            for (int x = left; x < chart.getWidth(); x++) {
                int c = chart.getPixel(x, y);
                int r = android.graphics.Color.red(c), g = android.graphics.Color.green(c), b = android.graphics.Color.blue(c);
                if (b - r > 40 && g - r > 20 && b > g) n++; // its blue, also where anti-aliasing halves it over two rows
            }
            if (n > most) { most = n; base = y; }
        }
        boolean[] sides = new boolean[2];
        for (int x = left + 1; x < chart.getWidth(); x++) {
            for (int y = 8; y < Math.min(2 * base - 8, chart.getHeight()); y++) {
                int c = chart.getPixel(x, y);
                int max = Math.max(android.graphics.Color.red(c), Math.max(android.graphics.Color.green(c), android.graphics.Color.blue(c)));
                int min = Math.min(android.graphics.Color.red(c), Math.min(android.graphics.Color.green(c), android.graphics.Color.blue(c)));
                if (max > 200 && min < 80 && Math.abs(y - base) > 1) sides[y < base ? 0 : 1] = true;
            }
        }
        return sides;
    }

    /**
     * Job 18: the international tile lists the markets of the quote server's international category
     * tree (the stand-in's AB tree, fetched from the CDN path the config server's tree list names).
     * Picking a market opens FinanceListManager in market mode, listing that market's products
     * with the stand-in's quotes (PJlist of the market's category).
     */
    @Test
    @Config(instrumentedPackages = "start.job18")
    public void job18InternationalMenuListsTheServedMarkets() throws Exception {
        try (AppDriver d = AppDriver.startToMenu()) {
            assertTrue(d.answer("國際股市"));
            assertTrue(d.screenText(), d.page() instanceof MarketMenuFragment);
            android.widget.GridView grid = d.page().getView().findViewById(ViewIds.content);
            assertEquals(4, grid.getAdapter().getCount());
            assertTrue(d.screenText(), d.screenText().contains("美股"));
            assertTrue(d.answer("美股"));
            assertTrue(d.screenText(), d.page() instanceof FinanceListManager);
            java.util.List<StubData.Stock> served = new ArrayList<>();
            for (StubData.Stock s : d.servers.data.stocks.values()) if (s.marketType.equals("11")) served.add(s);
            assertListed(served, d.page(), "baseItems", d);
        }
    }

    /**
     * The page's list (its field named listField) holds the served products in their order, each
     * with the stand-in's name and quote of that product, and the screen shows each (its name, or
     * its code where the name column shows codes).
     */
    @SuppressWarnings("unchecked")
    static void assertListed(java.util.List<StubData.Stock> served, Object page, String listField, AppDriver d) throws Exception {
        java.lang.reflect.Field field = page.getClass().getDeclaredField(listField);
        field.setAccessible(true);
        java.util.List<STKItem> rows = (java.util.List<STKItem>) field.get(page);
        assertNotNull(d.screenText(), rows);
        assertEquals(d.screenText(), served.size(), rows.size());
        for (int i = 0; i < served.size(); i++) {
            assertEquals(served.get(i).name, rows.get(i).name);
            assertQuoted(d, served.get(i).code, rows.get(i));
            assertTrue(d.screenText(), d.screenText().contains(served.get(i).name) || d.screenText().contains(served.get(i).code));
        }
    }

    /**
     * Job 17: the futures tile lists the futures categories of the quote server's FUT tree (the
     * stand-in's tabs and categories); picking one lists its contract months with the stand-in's
     * quotes. The options tile lists the OPT tree's categories; picking one opens its T quote:
     * the strikes of the front month with each strike's call and put quoted as the stand-in
     * quotes them, under the underlying's time and price; picking another month from the title
     * shows that month's chain.
     */
    @Test
    @Config(instrumentedPackages = "start.job17")
    public void job17FuturesListAndOptionTQuoteOfThePickedCategory() throws Exception {
        try (AppDriver d = AppDriver.startToMenu()) {
            assertTrue(d.answer("期貨"));
            assertTrue(d.screenText(), d.page() instanceof MenuListFragment);
            for (StubData.Derivative category : StubData.FUTURES) assertTrue(d.screenText(), d.screenText().contains(category.tab));
            assertTrue(d.answer("臺指期"));
            assertTrue(d.screenText(), d.page() instanceof FinanceListManager);
            assertListed(d.servers.data.futures("0301"), d.page(), "baseItems", d);

            assertTrue(d.answer("首頁,選擇權"));
            assertTrue(d.screenText(), d.page() instanceof OptionTitleFragment);
            StubData.Derivative txo = StubData.OPTIONS[0];
            assertTrue(d.answer(txo.name));
            assertTrue(d.screenText(), d.page() instanceof MonthOptionFrame);
            java.util.List<String> months = StubData.contractMonths();
            assertChain(d, txo, months.get(0));
            // the header shows the underlying's quote time and price
            STKItem target = ((MonthOptionFrame) d.page()).optionData.getTarget();
            assertTrue(d.screenText(), target.deal != null && d.screenText().contains(target.hour + ":" + target.minute + ":" + target.second) && d.screenText().contains(target.deal));
            // the title names the month shown; its list picks another month
            assertTrue(d.answer(txo.name + months.get(0) + "月," + months.get(1) + "月"));
            assertChain(d, txo, months.get(1));
        }
    }

    /** The T quote shows the stand-in's chain of category and month: each strike with its call and put quoted. */
    static void assertChain(AppDriver d, StubData.Derivative category, String month) {
        com.drateto.variable.object.OptionData chain = ((MonthOptionFrame) d.page()).optionData;
        assertNotNull(d.screenText(), chain);
        assertEquals(month, chain.getCurrentMonth());
        assertEquals(category.underlying, chain.getTarget().code);
        java.util.List<String[]> rows = d.servers.data.chain(category, month);
        assertEquals(rows.size(), chain.getCount());
        for (int i = 0; i < rows.size(); i++) {
            assertEquals(rows.get(i)[0], chain.getExercisePriceList()[i]);
            assertQuoted(d, rows.get(i)[1], chain.getOptionById(chain.getCallCodes()[i]));
            assertQuoted(d, rows.get(i)[2], chain.getOptionById(chain.getPutCodes()[i]));
        }
        // the chain opens scrolled to the strikes around the underlying's price (the stand-in's middle strike)
        assertTrue(d.screenText(), d.screenText().contains(rows.get(rows.size() / 2)[0]));
    }

    /** item is the stand-in's product code as quoted: its yesterday's close, its last price and volume of a recent minute. */
    static void assertQuoted(AppDriver d, String code, STKItem item) {
        StubData.Stock stock = d.servers.data.stocks.get(code);
        assertNotNull(code, item);
        assertEquals(code, item.code);
        assertEquals(code, d.servers.data.quote(stock).get("0102"), item.yClose);
        java.util.List<StubData.Bar> bars = d.servers.data.intraday(stock);
        boolean recent = false;
        for (int i = Math.max(0, bars.size() - 3); i < bars.size(); i++)
            recent |= Math.abs(bars.get(i).close - Double.parseDouble(item.deal)) < 1e-6;
        assertTrue(code + " deal " + item.deal, recent);
        long volume = 0;
        for (StubData.Bar bar : bars) volume += bar.volume;
        boolean traded = false; // the day's volume up to a recent minute
        for (int i = bars.size() - 1; i >= Math.max(0, bars.size() - 3); i--) {
            traded |= Long.toString(volume).equals(item.volume);
            volume -= bars.get(i).volume;
        }
        assertTrue(code + " volume " + item.volume, traded);
    }

    /** The Config a stock link sends: the stock list with the picked one first. */
    static Bundle items(String code) {
        Bundle config = new Bundle();
        ArrayList<STKItem> items = new ArrayList<>();
        STKItem item = new STKItem();
        item.code = code;
        items.add(item);
        config.putParcelableArrayList("ItemSet", items);
        config.putInt("ItemPosition", 0);
        return config;
    }

    /** The value text of the table cell the fragment tagged with key. */
    static String cell(DetailQuoteFragment table, String key) {
        View cell = table.getView().findViewWithTag(key);
        assertNotNull(key, cell);
        return ((TextView) ((ViewGroup) cell).getChildAt(1)).getText().toString();
    }

    static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
            T inner = find(f.getChildFragmentManager(), type);
            if (inner != null) return inner;
        }
        return null;
    }
}
