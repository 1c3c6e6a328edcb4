package com.drateto.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.drateto.kzh.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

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
     * opens an auction's detail and its calculator, types a bid price and volume (one under the
     * lowest price gets the page's message), and the page
     * computes the deposit and the amounts due from them and the auction's terms (deposit 20%,
     * process fee 400, winning fee 1.425%). Back on the detail the user rings the bell of one date
     * and leaves; the list's alarm button then shows that alert among the member's alerts.
     */
    @Test
    @Config(instrumentedPackages = "start.job23")
    public void job23AuctionCalculatorAndAlert() throws Exception {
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
            // the auction's terms, one row each
            assertTrue(d.screenText(), d.screenText().contains("保證金成數(%)\n  20%") && d.screenText().contains("投標處理費\n  400"));
            assertTrue(d.screenText(), d.answer("試算"));
            assertTrue(d.screenText(), d.page() instanceof SubscriptionAuctionCalculateFragment);
            // a bid under the lowest price is refused with the page's message
            ((android.widget.EditText) d.activity.findViewById(ViewIds.auction_price_edit)).setText("100");
            ((android.widget.EditText) d.activity.findViewById(ViewIds.auction_count_edit)).setText("3");
            assertTrue(d.screenText(), d.answer("投標試算"));
            assertNotNull(d.screenText(), d.dialog());
            assertTrue(d.screenText(), d.screenText().contains("最低投標價120.5，請重新輸入"));
            assertTrue(d.screenText(), d.answer("back"));
            ((android.widget.EditText) d.activity.findViewById(ViewIds.auction_price_edit)).setText("130");
            assertTrue(d.screenText(), d.answer("投標試算"));
            // bid 130 x 3 lots x 1000 shares = 390,000: deposit 20% = 78,000, plus the process fee
            // 400 = 78,400 due with the bid; on winning 80% = 312,000 plus 1.425% fee (5,557) = 317,557
            java.text.NumberFormat f = java.text.NumberFormat.getNumberInstance();
            assertEquals(f.format(78000) + " 元", textOf(d, ViewIds.auction_margin));
            assertEquals(f.format(78400) + " 元", textOf(d, ViewIds.auction_give_money));
            assertEquals(f.format(312000) + " 元", textOf(d, ViewIds.auction_balance));
            assertEquals(f.format(5557) + " 元", textOf(d, ViewIds.auction_transaction_fee));
            assertEquals(f.format(317557) + " 元", textOf(d, ViewIds.auction_get_money));

            assertTrue(d.screenText(), d.answer("back"));
            // on the detail page the user rings the bell of 開標日 and leaves: the page sets that alert
            android.widget.ListView rows = d.page().getView().findViewById(ViewIds.listView);
            String openingDay = null;
            for (int i = 0; i < rows.getChildCount(); i++) {
                if (!text(rows.getChildAt(i)).contains("開標日")) continue;
                openingDay = ((android.widget.TextView) rows.getChildAt(i).findViewById(ViewIds.content)).getText().toString();
                rows.getChildAt(i).performClick();
            }
            assertNotNull(d.screenText(), openingDay);
            ((androidx.appcompat.app.AppCompatActivity) d.activity).getSupportActionBar().getCustomView().findViewById(ViewIds.actionbar_left).performClick(); // 返回
            AppDriver.settle();
            assertTrue(d.screenText(), d.page() instanceof TitleBarFragment);
            // the list's alarm button opens the alerts the member set: this auction's 開標日 among them
            ((androidx.appcompat.app.AppCompatActivity) d.activity).getSupportActionBar().getCustomView().findViewById(ViewIds.actionbar_right).performClick(); // 申購鬧鐘
            AppDriver.settle();
            assertTrue(d.screenText(), d.page() instanceof SimpleActionBarFragment);
            assertTrue(d.screenText(), d.screenText().contains("樣本半導體") && d.screenText().contains("開標日\n  " + openingDay + "\n"));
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

    /**
     * Job 22: on the picked stock's detail page the user taps the title and picks 趨勢分析 from the
     * page's function menu: the trend page (TrendAnalysisFragment, AI host) shows the stock's daily
     * signals, the newest day's first, with the MA5 of its last five daily closes and as many
     * 強/弱 as signals point up/down. Then 財務分析: the finance-analysis page
     * (FinanceAnalysisFragment, a SidecWebFragment) fills the config server's template with the
     * quote server's figures for that stock: its price, its last four quarters' EPS, and the
     * price-earnings ratio price / four-quarter EPS.
     */
    @Test
    @Config(instrumentedPackages = "start.job22")
    public void job22TrendAndFinanceAnalysisOfThePickedStock() throws Exception {
        try (AppDriver d = AppDriver.startToMenu()) {
            StubData.Stock stock = d.servers.data.stocks.get("2317");
            d.open("StockDetail", QuoteJobsTest.items(stock.code));
            assertTrue(d.screenText(), d.page() instanceof com.drateto.function.classical.StockDetailFragment);

            pickDetailFunction(d, stock, "趨勢分析");
            TrendAnalysisFragment trend = QuoteJobsTest.find(d.page().getChildFragmentManager(), TrendAnalysisFragment.class);
            assertNotNull(d.screenText(), trend);
            java.util.List<StubData.Bar> days = d.servers.data.bars(stock, "6", 20);
            double ma5 = 0;
            for (int i = days.size() - 5; i < days.size(); i++) ma5 += days.get(i).close / 5;
            java.lang.reflect.Field f = TrendAnalysisFragment.class.getDeclaredField("techItemViews");
            f.setAccessible(true);
            java.util.List<?> signals = (java.util.List<?>) f.get(trend);
            assertNotNull(d.screenText(), signals);
            java.lang.reflect.Field item = com.drateto.widget.TrendTechView.class.getDeclaredField("trendItem");
            item.setAccessible(true);
            int ups = 0, shown = 0;
            for (Object view : signals) {
                com.drateto.variable.object.smarttrend.TrendTechItem t = (com.drateto.variable.object.smarttrend.TrendTechItem) item.get(view);
                if (t == null) continue;
                shown++;
                if (t.flagStatus == 1) ups++;
                if ("MA5".equals(t.typeNameStr)) assertEquals(String.format(java.util.Locale.US, "%.2f", ma5), t.value);
            }
            assertTrue(shown > 0);
            String screen = d.screenText();
            assertTrue(screen, screen.contains("強(" + ups + ")") && screen.contains("弱(" + (shown - ups) + ")"));
            String newest = Long.toString(days.get(days.size() - 1).time);
            assertTrue(screen, screen.contains(newest.substring(4, 6) + "/" + newest.substring(6, 8)));

            pickDetailFunction(d, stock, "財務分析");
            FinanceAnalysisFragment page = QuoteJobsTest.find(d.page().getChildFragmentManager(), FinanceAnalysisFragment.class);
            assertNotNull(d.screenText(), page);
            android.webkit.WebView web = page.getView().findViewById(ViewIds.webView);
            String html = org.robolectric.Shadows.shadowOf(web).getLastLoadDataWithBaseURL().data;
            assertTrue(html, html.contains(stock.name + "(" + stock.code + ")"));
            java.math.BigDecimal price = new java.math.BigDecimal(cell(html, "股價"));
            assertEquals(new java.math.BigDecimal(d.servers.data.quote(stock).get("0101")), price);
            java.math.BigDecimal eps = java.math.BigDecimal.ZERO;
            for (String q : cell(html, "近四季EPS").split(" / ")) eps = eps.add(new java.math.BigDecimal(q));
            assertEquals(eps, new java.math.BigDecimal(cell(html, "近四季EPS合計")));
            assertEquals(price.divide(eps, 2, java.math.RoundingMode.HALF_UP), new java.math.BigDecimal(cell(html, "本益比")));
        }
    }

    /** Taps the detail page's title and picks the row named name from its function menu. */
    private static void pickDetailFunction(AppDriver d, StubData.Stock stock, String name) throws Exception {
        d.page().getView().findViewWithTag("Text").performClick();
        AppDriver.settle();
        android.app.Dialog menu = d.dialog();
        assertNotNull(d.screenText(), menu);
        // rows past the first screenful are not laid out: the row is picked by its position
        android.widget.ListView rows = findList(menu.getWindow().getDecorView());
        int row = java.util.Arrays.asList(com.drateto.function.util.StockDetailHelper.getRightMenuNames(
                d.activity, stock.marketType, stock.type, stock.code)).indexOf(name);
        assertEquals(name, rows.getAdapter().getItem(row).toString());
        rows.performItemClick(null, row, row);
        AppDriver.settle();
    }

    private static android.widget.ListView findList(android.view.View view) {
        if (view instanceof android.widget.ListView) return (android.widget.ListView) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.widget.ListView found = findList(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The value cell of the template's row labelled label. */
    private static String cell(String html, String label) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("<td>" + label + "</td><td>([^<]*)</td>").matcher(html);
        assertTrue(label + " in " + html, m.find());
        return m.group(1);
    }

    /**
     * Job 25: the investment tile 投資試算 (MENU_I22, FinanceInvestment) opens the investment calculator;
     * the user picks the product through the stock search (the quote server's AAsn2stk answer for
     * the typed code), chooses sell, types price and share count and keeps the position: it is
     * kept with the unrealized ones as the user gave it. Keeping it without a share count shows
     * the page's alert and keeps nothing; clearing the form (after its question) empties it. The
     * settings row 未實現損益欄位 opens the unrealized list's column order, whose default is kept.
     */
    @Test
    @Config(instrumentedPackages = "start.job25")
    public void job25InvestmentCalculatorKeepsTheTypedPosition() throws Exception {
        try (AppDriver d = AppDriver.startToMenu()) {
            StubData.Stock stock = d.servers.data.stocks.get("2330");
            assertTrue(d.screenText(), d.answer("投資試算")); // the home-menu tile MENU_I22
            assertTrue(d.screenText(), d.page() instanceof InvestCalculatingFrame);
            android.view.View form = d.page().getView();
            form.findViewById(R.id.invest_arrow).performClick();
            AppDriver.settle();
            assertTrue(d.screenText(), d.answer("@" + stock.code + ",確定"));
            assertEquals(d.screenText(), stock.name, ((android.widget.TextView) form.findViewById(R.id.invest_name)).getText().toString());
            form.findViewById(R.id.invest_sell).performClick();
            ((android.widget.EditText) form.findViewById(R.id.invest_price)).setText("1012.5");
            com.drateto.finance.sqlite.util.PreferenceStore store = new com.drateto.finance.sqlite.util.PreferenceStore(d.activity).open();
            form.findViewById(R.id.invest_save).performClick(); // no share count yet
            AppDriver.settle();
            assertEquals(com.drateto.variable.utility.CommonUtility.loadMessageProperties(d.activity).getProperty("INVESTCALCULATING_NO_SAVE_ALERT"),
                    org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            assertEquals("", store.getString(BaseInvestCalculatingFrame.KEY_UNREALIZED, ""));
            ((android.widget.EditText) form.findViewById(R.id.invest_count)).setText("300");
            form.findViewById(R.id.invest_save).performClick();
            AppDriver.settle();
            assertEquals(stock.code + "," + stock.name + ",2,1012.5,300;", store.getString(BaseInvestCalculatingFrame.KEY_UNREALIZED, ""));
            form.findViewById(R.id.invest_reset).performClick();
            AppDriver.settle();
            assertTrue(d.screenText(), d.answer("OK"));
            assertEquals("", ((android.widget.TextView) form.findViewById(R.id.invest_name)).getText().toString());
            assertEquals("", ((android.widget.EditText) form.findViewById(R.id.invest_price)).getText().toString());

            // the settings' row of the unrealized list's columns (UnrealizeColumnFragment) lists
            // them in their order; back to the default order, confirmed, is kept as the columns'
            // positions, three to a group
            assertTrue(d.screenText(), d.answer("back"));
            assertTrue(d.screenText(), d.answer("系統設定,未實現損益欄位"));
            assertTrue(d.screenText(), d.page() instanceof UnrealizeColumnFragment);
            String[] columns = com.drateto.variable.utility.CommonUtility.loadMessageProperties(d.activity)
                    .getProperty("INVEST_CALCULATING_UNREALIZE_DEFAULT_COLUMN").split(",");
            assertTrue(d.screenText(), d.screenText().contains("  " + String.join("\n  ", columns) + "\n"));
            assertTrue(d.screenText(), d.answer("恢復預設,確定"));
            assertEquals("0,1,2;3,4,5;6", com.drateto.variable.utility.PreferenceUtil.loadString(d.activity,
                    com.drateto.variable.object.CommonInfo.prodID + "_UnrealizeColumnSetting"));
        }
    }
}
