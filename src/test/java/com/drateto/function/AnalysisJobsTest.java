package com.drateto.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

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
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // as the start command draws the screens
public class AnalysisJobsTest {

    static {
        System.setProperty("stub.quiet", System.getProperty("quiet", "true"));
    }

    /**
     * Job 20: the home menu's after-market tile (盤後資訊) lists the after-market functions; 大盤分析
     * opens its page, titled with its name, filled with the quote server's ADTwAnaly answer (the
     * index's price and the listed stocks up, down and unchanged); back, 法人買賣超排行 fills its
     * page with the ADCorpRank answer: each listed stock with its institutional net buys.
     */
    @Test
    @Config(instrumentedPackages = "start.job20")
    public void job20AfterMarketInfoOpensThePickedFunction() throws Exception {
        try (AppDriver d = AppDriver.startToMenu()) {
            assertTrue(d.screenText(), d.answer("盤後資訊"));
            assertTrue(d.screenText(), d.page() instanceof MarketInfoMenuFragment && d.screenText().contains("盤後統計"));
            for (int id : new int[] {ViewIds.searchLayout, ViewIds.btnPageLayout}) assertFalse(d.page().getView().findViewById(id).isShown()); // no empty search row or page bar
            assertTrue(d.screenText(), d.answer("大盤分析"));
            assertTrue(d.screenText(), d.page() instanceof MarketInfoWebFragment && d.screenText().contains("大盤分析"));
            String html = loaded(d);
            StubData.Stock index = d.servers.data.stocks.get("POW00");
            assertTrue(html, html.contains("{\"n\":\"" + index.name + "\",\"v\":\"" + d.servers.data.quote(index).get("0101") + "\"}"));
            int up = 0;
            for (StubData.Stock s : d.servers.data.stocksOf("TACO")) {
                java.util.Map<String, String> q = d.servers.data.quote(s);
                if (s.marketType.equals("01") && !s.type.equals("10") && !s.type.equals("ZZ") && Double.parseDouble(q.get("0101")) > Double.parseDouble(q.get("0102"))) up++;
            }
            assertTrue(html, html.contains("{\"n\":\"上漲家數\",\"v\":\"" + up + "\"}"));
            assertTrue(d.screenText(), d.answer("back,法人買賣超排行"));
            assertTrue(d.screenText(), d.page() instanceof MarketInfoWebFragment && d.screenText().contains("法人買賣超排行"));
            html = loaded(d);
            for (String code : new String[] {"2330", "2317", "2454", "0050"}) {
                assertTrue(html, html.contains("\"stk\":\"" + code + " " + d.servers.data.stocks.get(code).name + "\""));
            }
        }
    }

    /** The page the web view of the page showing loaded. */
    private static String loaded(AppDriver d) {
        android.webkit.WebView web = findView(d.page().getView(), android.webkit.WebView.class);
        assertNotNull(d.screenText(), web);
        return org.robolectric.Shadows.shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    private static <T extends android.view.View> T findView(android.view.View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                T found = findView(((android.view.ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Job 21: an ETF's detail page (a drateto link to 0050): its title menu offers 淨值; the first
     * time the page shows the fund's agreement, 同意 fills it with the quote server's SpCMETF answer:
     * the fund's terms and its net worth day by day, the newest completed day first (its close, the
     * change from the day before in price and percent). Then the title menu's 個股資訊 -> 財務 ->
     * 月營收表: its monthly revenue table, the newest month first with the revenue the stand-in
     * keeps for that month and its change from the month before and the year before. (A second
     * link in the same run, to 2330, brings the login back and then the home menu, not its detail.)
     */
    @Test
    @Config(instrumentedPackages = "start.job21")
    public void job21EtfNetWorthAndStockFinancials() throws Exception {
        try (AppDriver d = new AppDriver()) {
            StubData.Stock etf = d.servers.data.stocks.get("0050");
            d.startToDetail(etf.code);
            assertTrue(d.screenText(), d.answer("走勢,淨值")); // the title's function menu
            assertTrue(d.screenText(), d.screenText().contains("投資前請詳閱公開說明書。"));
            assertTrue(d.screenText(), d.answer("同意"));
            java.util.List<StubData.Bar> days = d.servers.data.bars(etf, "6", 12);
            StubData.Bar day = days.get(days.size() - 2), before = days.get(days.size() - 3); // the last one is today's
            String date = Long.toString(day.time / 10000L);
            String row = String.format(java.util.Locale.US, "  %s/%s/%s\n  %.2f\n  %.2f\n  %s%.2f%%\n", date.substring(0, 4), date.substring(4, 6),
                    date.substring(6), day.close, Math.abs(day.close - before.close), day.close > before.close ? "+" : "",
                    (day.close - before.close) * 100 / before.close);
            String screen = d.screenText();
            assertTrue(row + " in " + screen, screen.contains("日期\n  淨值\n  漲跌\n  幅度\n" + row));
            assertTrue(screen, screen.contains("配息頻率\n  半年配\n  幣別\n  新台幣\n  類型\n  股票型\n"));

            // its financials: the title (now 淨值) opens the menu again; 個股資訊 (the menu's title is its first)
            StubData.Stock stock = etf;
            assertTrue(d.screenText(), d.answer("淨值,個股資訊#2"));
            assertTrue(d.screenText(), d.page() instanceof com.drateto.function.classical.StockDetailFragment && d.screenText().contains("財務\n  月營收表\n  股利政策\n"));
            assertTrue(d.screenText(), d.answer("月營收表"));
            assertTrue(d.screenText(), d.page() instanceof StockInfoFragment && d.screenText().contains("月營收\n  關閉\n  月別\n  營收\n  月增率\n  年增率\n"));
            java.util.Calendar month = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("Asia/Taipei"));
            month.setTimeInMillis(System.currentTimeMillis());
            month.add(java.util.Calendar.MONTH, -1);
            int y = month.get(java.util.Calendar.YEAR), m = month.get(java.util.Calendar.MONTH) + 1;
            assertTrue(d.screenText(), d.screenText().contains(String.format(java.util.Locale.US, "年增率\n  %d/%02d\n", y, m)));
            // the newest month's figures as its row's data strip draws them (revenue, from the month before, from the year before)
            java.util.List<android.view.View> views = new java.util.ArrayList<>();
            views.add(d.page().getView());
            Object drawn = null;
            for (int i = 0; i < views.size(); i++) {
                android.view.View v = views.get(i);
                if (v instanceof android.view.ViewGroup) for (int k = 0; k < ((android.view.ViewGroup) v).getChildCount(); k++) views.add(((android.view.ViewGroup) v).getChildAt(k));
                if (v instanceof com.drateto.widget.FinanceTextViewV2 && v.isShown() && v.getWidth() > 0 && Integer.valueOf(0).equals(v.getTag())) {
                    java.lang.reflect.Field f = v.getClass().getDeclaredField("data");
                    f.setAccessible(true);
                    drawn = f.get(v);
                }
            }
            assertNotNull(d.screenText(), drawn);
            com.drateto.variable.object.nativeafter.FinancialItem newest = (com.drateto.variable.object.nativeafter.FinancialItem) drawn;
            double revenue = d.servers.data.revenue(stock, y, m);
            double monthBefore = m == 1 ? d.servers.data.revenue(stock, y - 1, 12) : d.servers.data.revenue(stock, y, m - 1);
            assertEquals(String.format(java.util.Locale.US, "%d/%02d", y, m), newest.a);
            assertEquals(String.format(java.util.Locale.US, "%.0f", revenue), newest.b);
            assertEquals(String.format(java.util.Locale.US, "%.2f", (revenue / monthBefore - 1) * 100), newest.d);
            assertEquals(String.format(java.util.Locale.US, "%.2f", (revenue / d.servers.data.revenue(stock, y - 1, m) - 1) * 100), newest.e);
        }
    }

    /**
     * Job 21: 三大法人 from a stock's detail title menu (a drateto link to 2330). The page
     * (LegalPersonFragment) is the futures and options market's: for a stock it asks the quote
     * server's ADFOCorp for every futures class summed (期貨), and lists the range's total (近1月),
     * then the days, newest first: foreign investors', investment trusts' and dealers' net lots and
     * their sum. The range menu's 近3月 asks again; 未平倉 shows the open interest those nets add
     * up to, the newest day's the range's sums.
     */
    @Test
    @Config(instrumentedPackages = "start.job21legal")
    public void job21InstitutionalInvestorsFromAStocksDetailMenu() throws Exception {
        try (AppDriver d = new AppDriver()) {
            d.startToDetail("2330");
            assertTrue(d.screenText(), d.answer("走勢,三大法人"));
            java.util.List<long[]> days = futures(d, 1);
            String screen = d.screenText();
            assertTrue(screen, screen.contains("期貨三大法人\n  近1月\n  交易口數\n  未平倉\n  日期\n  外資\n  投信\n  自營商\n  合計\n"
                    + row("近1月", days.get(0)) + row(String.format("%02d/%02d", days.get(1)[0] / 100 % 100, days.get(1)[0] % 100), days.get(1))));
            assertTrue(d.screenText(), d.answer("近1月,近3月,未平倉"));
            days = futures(d, 3);
            screen = d.screenText();
            assertTrue(screen, screen.contains("近3月\n  交易口數\n  未平倉\n  日期\n  外資\n  投信\n  自營商\n  合計\n"
                    + row(String.format("%02d/%02d", days.get(1)[0] / 100 % 100, days.get(1)[0] % 100), days.get(0))));
        }
    }

    /** The stand-in's futures classes' nets summed by day, newest first, after the range's sums. */
    private static java.util.List<long[]> futures(AppDriver d, int months) {
        java.util.List<long[]> days = new java.util.ArrayList<>();
        days.add(new long[4]);
        for (StubData.Derivative c : StubData.FUTURES) {
            java.util.List<long[]> one = d.servers.data.institutional(c, months);
            for (int i = 0; i < one.size(); i++) {
                if (days.size() <= i + 1) days.add(new long[] {one.get(i)[0], 0, 0, 0});
                for (int k = 1; k < 4; k++) {
                    days.get(i + 1)[k] += one.get(i)[k];
                    days.get(0)[k] += one.get(i)[k];
                }
            }
        }
        return days;
    }

    private static String row(String date, long[] net) {
        return String.format(java.util.Locale.US, "  %s\n  %,d\n  %,d\n  %,d\n  %,d\n", date, net[1], net[2], net[3], net[1] + net[2] + net[3]);
    }

    /**
     * Job 23: the home menu's 申購專區 tile (MENU_I29, scrolled to) lists the IPO offers; the
     * user swipes to 競拍 and taps an auction's state box (競拍, the row's right half): its detail
     * shows the offer and its terms (deposit 20%, process fee 400, winning fee 1.425%). 試算 opens
     * the calculator: 投標試算 with nothing typed gets the page's message; a typed bid (price 130,
     * 3 lots) gets the deposit and the amounts due computed from it and the auction's terms.
     */
    @Test
    @Config(instrumentedPackages = "start.job23")
    public void job23AuctionCalculator() throws Exception {
        try (AppDriver d = AppDriver.startToMenu()) {
            assertTrue(d.screenText(), d.answer("scroll,申購專區"));
            assertTrue(d.screenText(), d.page() instanceof TitleBarFragment);
            assertTrue(d.screenText(), d.screenText().contains("測試光電"));
            assertTrue(d.screenText(), d.answer("swipe,競拍"));
            assertTrue(d.screenText(), d.page() instanceof SubscriptionPrefectureFragment);
            assertTrue(d.screenText(), d.screenText().contains("6903\n  樣本半導體\n") && d.screenText().contains("最低投標價\n  120.5"));
            // the auction's terms, one row each
            assertTrue(d.screenText(), d.screenText().contains("保證金成數(%)\n  20%") && d.screenText().contains("投標處理費\n  400"));
            assertTrue(d.screenText(), d.answer("試算"));
            assertTrue(d.screenText(), d.page() instanceof SubscriptionAuctionCalculateFragment);
            assertTrue(d.screenText(), d.answer("投標試算"));
            assertNotNull(d.screenText(), d.dialog());
            assertTrue(d.screenText(), d.screenText().contains("投標價格及投標張數不得為空，請重新輸入。"));
            assertTrue(d.screenText(), d.answer("OK,@130,@3,投標試算"));
            // bid 130 x 3 lots x 1000 shares = 390,000: deposit 20% = 78,000, plus the process fee
            // 400 = 78,400 due with the bid; on winning 80% = 312,000
            java.text.NumberFormat f = java.text.NumberFormat.getNumberInstance();
            String screen = d.screenText();
            assertTrue(screen, screen.contains("投標保證金(20%)\n  " + f.format(78000) + " 元\n"));
            assertTrue(screen, screen.contains("投標應繳金額\n  " + f.format(78400) + " 元\n"));
            assertTrue(screen, screen.contains("得標尾款\n  " + f.format(312000) + " 元\n"));
        }
    }

    /** Job 23: a bid price of only a dot (the price keyboard has one) gets the page's message, as an empty one does. */
    @Test
    @Config(instrumentedPackages = "start.job23dot")
    public void job23AuctionCalculatorTakesADotAsNoPrice() throws Exception {
        try (AppDriver d = AppDriver.startToMenu()) {
            assertTrue(d.screenText(), d.answer("scroll,申購專區,swipe,競拍,試算"));
            assertTrue(d.screenText(), d.page() instanceof SubscriptionAuctionCalculateFragment);
            assertTrue(d.screenText(), d.answer("@.,投標試算"));
            assertTrue(d.screenText(), d.screenText().contains("投標價格及投標張數不得為空，請重新輸入。"));
        }
    }

    /**
     * Job 22: on the stock's detail page (a drateto link) the user taps the title and picks 趨勢分析 from the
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
        try (AppDriver d = new AppDriver()) {
            StubData.Stock stock = d.servers.data.stocks.get("2317");
            d.startToDetail(stock.code);
            assertTrue(d.screenText(), d.page() instanceof com.drateto.function.classical.StockDetailFragment);

            assertTrue(d.screenText(), d.answer("走勢,scroll,趨勢分析")); // the title's function menu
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

            assertTrue(d.screenText(), d.answer("趨勢分析,scroll,財務分析"));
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

    /** The value cell of the template's row labelled label. */
    private static String cell(String html, String label) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("<td>" + label + "</td><td>([^<]*)</td>").matcher(html);
        assertTrue(label + " in " + html, m.find());
        return m.group(1);
    }

    /**
     * Job 25: the investment tile 投資試算 (MENU_I22, FinanceInvestment; past the first screenful of
     * the home menu) opens the investment calculator; the user picks the product through the stock
     * search (the quote server's AAsn2stk answer for the typed code), types a price, chooses sell
     * and keeps the position without a share count: the calculator's message, nothing kept;
     * with a count it is kept with the unrealized ones as the user gave it; 重設 (after its
     * question) empties the form.
     */
    @Test
    @Config(instrumentedPackages = "start.job25")
    public void job25InvestmentCalculatorKeepsTheTypedPosition() throws Exception {
        try (AppDriver d = AppDriver.startToMenu()) {
            StubData.Stock stock = d.servers.data.stocks.get("2330");
            java.util.Properties messages = com.drateto.variable.utility.CommonUtility.loadMessageProperties(d.activity);
            assertTrue(d.screenText(), d.answer("scroll,投資試算"));
            assertTrue(d.screenText(), d.page() instanceof InvestCalculatingFrame);
            assertTrue(d.screenText(), d.answer("商品搜尋,@" + stock.code + ",確定"));
            assertTrue(d.screenText(), d.screenText().contains("  投資試算\n  商品\n  " + stock.code + "\n  " + stock.name + "\n"));
            String price = d.servers.data.quote(stock).get("0101"); // the found stock's last price fills the price field
            assertTrue(d.screenText(), d.screenText().contains("  價格\n  " + price + "\n"));
            com.drateto.finance.sqlite.util.PreferenceStore store = new com.drateto.finance.sqlite.util.PreferenceStore(d.activity).open();
            assertTrue(d.screenText(), d.answer("賣出,儲存")); // no share count yet
            assertEquals(messages.getProperty("INVESTCALCULATING_INPUT_ALERT"), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            assertEquals("", store.getString(BaseInvestCalculatingFrame.KEY_UNREALIZED, ""));
            assertTrue(d.screenText(), d.answer("@300,儲存"));
            assertEquals(messages.getProperty("INVESTCALCULATING_SAVE_OK"), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            assertEquals(stock.code + "," + stock.name + ",2," + price + ",300;", store.getString(BaseInvestCalculatingFrame.KEY_UNREALIZED, ""));
            assertTrue(d.screenText(), d.answer("重設"));
            assertTrue(d.screenText(), d.screenText().contains(messages.getProperty("INVESTCALCULATING_CONFIRM_CLEAR")));
            assertTrue(d.screenText(), d.answer("OK"));
            assertTrue(d.screenText(), !d.screenText().contains(stock.code) && d.screenText().contains("  價格\n  股數\n"));
            assertTrue(d.screenText(), d.answer("back,系統設定,scroll,未實現損益欄位"));
            assertTrue(d.screenText(), d.page() instanceof UnrealizeColumnFragment);

        }
    }
}
