package com.drateto.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drateto.function.util.MenuActions;
import com.drateto.kzh.AppDriver;
import com.drateto.variable.object.IFunction;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import stubs.server.StubData;

/** Jobs 26, 27, 29, 40 run from the app's start (AppDriver) against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class NewsJobsTest {

    static {
        System.setProperty("stub.quiet", "true");
    }

    @After
    public void stopSessions() {
        if (app.calnodex.NetworkManager.peekInstance() != null) app.calnodex.NetworkManager.peekInstance().finish();
    }

    /** What the home-menu tile of code does (MenuActions.handleMenuAction). */
    public static void tile(AppDriver d, String code) throws Exception {
        MenuActions.handleMenuAction(d.activity, code, code, (IFunction) d.activity, null);
        AppDriver.settle();
    }

    public static TextView textView(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = textView(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the list row (AdapterView item or RecyclerView row) showing text. */
    public static void tapRow(AppDriver d, String text) throws Exception {
        View view = textView(d.activity.getWindow().getDecorView(), text);
        assertNotNull("no row shows " + text + " on:\n" + d.screenText(), view);
        View row = view;
        for (ViewParent p = view.getParent(); p instanceof View; row = (View) p, p = p.getParent()) {
            if (p instanceof AdapterView && !row.hasOnClickListeners()) {
                AdapterView<?> list = (AdapterView<?>) p;
                int position = list.getPositionForView(row);
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                AppDriver.settle();
                return;
            }
            if (p instanceof AdapterView) break; // the row handles its own tap
            if (p instanceof RecyclerView) {
                float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
                long now = SystemClock.uptimeMillis();
                ((View) p).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                ((View) p).dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
                AppDriver.settle();
                return;
            }
        }
        row.performClick();
        AppDriver.settle();
    }

    /** Job 26: News tile -> categories (TACO ADNewsCat) -> a category's list -> the article tapped, its body. */
    @Config(instrumentedPackages = "start.job26") // its own sandbox: fresh statics for this start
    @Test
    public void job26NewsListAndArticle() throws Exception {
        try (AppDriver d = AppDriver.startToMenu()) {
            StubData.News third = d.servers.data.news.get(2);
            tile(d, "MENU_I7");
            assertTrue(d.page() instanceof FinanceNewsMenuFragment);
            tapRow(d, third.source);
            assertTrue(d.page() instanceof FinanceNewsListFragment);
            tapRow(d, third.title);
            assertTrue(d.page() instanceof NewsDetailFragment);
            assertTrue(d.screenText(), d.screenText().contains(third.title));
            // the article body the page asked for by the row's guid, shown in its web view
            WebView body = (WebView) d.page().getView().findViewWithTag("Webview");
            assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains(third.content));
        }
    }

    /** Job 40: the fund-information tile opens the configured web page for the member who logged in. */
    @Config(instrumentedPackages = "start.job40") // its own sandbox: fresh statics for this start
    @Test
    public void job40ConfigDrivenWebPage() throws Exception {
        try (AppDriver d = AppDriver.startToMenu()) {
            tile(d, "MENU_I16");
            assertTrue(d.page() instanceof FundationInfoFragment);
            WebView web = d.page().getView().findViewById(ViewIds.androidcht_ui_webview_framelayout_webview);
            String url = shadowOf(web).getLastLoadedUrl();
            String base = com.drateto.variable.utility.CommonUtility.getConfigProperties(d.activity).getProperty("FUNDATION_URL2");
            assertTrue(url, url.startsWith(base + com.drateto.variable.object.CommonInfo.prodID + "&ver="));
            // uid: the member's identity, from the ID typed at the trading login (AppDriver.USER_TO_MENU)
            String uid = url.substring(url.indexOf("&uid=") + 5, url.indexOf("&hid="));
            assertEquals("A123456789", uid);
        }
    }

    static String textOf(View view) {
        StringBuilder text = new StringBuilder();
        if (view instanceof TextView) text.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) text.append(textOf(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }

    static WebView webView(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Job 29: the personal-message tile lists the member's personal messages (TACO BAmsg); a tap shows the message (BAsno). */
    @Config(instrumentedPackages = "start.job29") // its own sandbox: fresh statics for this start
    @Test
    public void job29PersonalMessages() throws Exception {
        try (AppDriver d = AppDriver.startToMenu()) {
            tile(d, "MENU_I30");
            assertTrue(d.page() instanceof MailCenterFragment);
            String screen = d.screenText();
            for (StubData.Mail m : d.servers.data.mails) assertEquals(screen, m.cat.equals("01"), screen.contains(m.title));
            StubData.Mail first = d.servers.data.mails.get(0);
            tapRow(d, first.title);
            assertTrue(String.valueOf(d.page()), d.page() instanceof com.drateto.function.kotlin.notification.PersonalMessageDetail);
            assertEquals(first.content, shadowOf(webView(d.page().getView())).getLastLoadDataWithBaseURL().data);
        }
    }

    /**
     * Job 27: on the picked stock's detail page the user taps the title and picks 個股新聞 from the
     * page's function menu: the stock's news (TACO ADNewsExp for that stock only) are listed;
     * tapping one opens the article with its body. The same with the news channel on (the
     * list and article pages of the news API).
     */
    @Config(instrumentedPackages = "start.job27") // its own sandbox: fresh statics for this start
    @Test
    public void job27NewsOfThePickedStock() throws Exception {
        try (AppDriver d = AppDriver.startToMenu()) {
            StubData.Stock stock = d.servers.data.stocks.get("2317");
            d.open("StockDetail", QuoteJobsTest.items(stock.code));
            assertTrue(d.screenText(), d.page() instanceof com.drateto.function.classical.StockDetailFragment);
            d.page().getView().findViewWithTag("Text").performClick();
            AppDriver.settle();
            assertTrue(d.screenText(), d.answer("個股新聞"));
            assertNotNull(d.screenText(), QuoteJobsTest.find(d.page().getChildFragmentManager(), NewsListFragment.class));
            StubData.News article = null;
            for (StubData.News n : d.servers.data.news) {
                assertEquals(n.title, n.stocks.equals(stock.code), d.screenText().contains(n.title));
                if (article == null && n.stocks.equals(stock.code)) article = n;
            }
            tapRow(d, article.title);
            NewsDetailFragment2 detail = QuoteJobsTest.find(((androidx.fragment.app.FragmentActivity) d.activity).getSupportFragmentManager(), NewsDetailFragment2.class);
            assertNotNull(d.screenText(), detail);
            assertTrue(d.screenText(), d.screenText().contains(article.title));
            // the article body the page asked for by the row's guid, shown in its web view
            WebView body = (WebView) detail.getView().findViewWithTag("Webview");
            assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains(article.content));

            // with the news channel on (config NEWS_CHANNEL_ON), the same menu row opens the news
            // list in the page (StockNewsListV2, the news API's longterm_mix list of the stock) and
            // a tapped article opens beside it (StockNewsDetailV2): its title, its related stock,
            // its page loaded
            assertTrue(d.answer("back"));
            assertTrue(String.valueOf(d.page()), d.page() instanceof com.drateto.function.classical.StockDetailFragment);
            com.drateto.variable.utility.CommonUtility.getConfigProperties(d.activity).setProperty("NEWS_CHANNEL_ON", "Y");
            d.page().getView().findViewWithTag("Text").performClick();
            AppDriver.settle();
            assertTrue(d.screenText(), d.answer("個股新聞"));
            com.drateto.function.news.StockNewsListV2 list2 = QuoteJobsTest.find(d.page().getChildFragmentManager(), com.drateto.function.news.StockNewsListV2.class);
            assertNotNull(d.screenText(), list2);
            int ofStock = 0;
            for (StubData.News n : d.servers.data.news) if (n.stocks.equals(stock.code)) ofStock++;
            assertEquals(ofStock, ((RecyclerView) list2.getView().findViewById(ViewIds.recycler_view)).getAdapter().getItemCount());
            tapRow(d, article.title);
            com.drateto.function.news.StockNewsDetailV2 v2 = QuoteJobsTest.find(d.page().getChildFragmentManager(), com.drateto.function.news.StockNewsDetailV2.class);
            assertNotNull(d.screenText(), v2);
            String screen = textOf(v2.getView());
            assertTrue(screen, screen.contains(article.title) && screen.contains("相關：" + stock.name));
            WebView page = v2.getView().findViewById(ViewIds.webview);
            assertEquals(d.servers.httpBase() + "/news/" + article.id, shadowOf(page).getLastLoadedUrl());
        }
    }
}
