package com.drateto.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.drateto.kzh.AppDriver;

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

    /**
     * Job 26: 新聞 -> the news sources (TACO ADNewsCat): each source's list holds its own news
     * (ADNewsExp of that category); back, the other source, a row tapped: the article's title and
     * its body (asked by the row's guid) in the web view, laid out on the screen; 上頁 pages back
     * to the first article, where it is off.
     */
    @Config(instrumentedPackages = "start.job26") // its own sandbox: fresh statics for this start
    @Test
    public void job26NewsListAndArticle() throws Exception {
        try (AppDriver d = AppDriver.startToMenu()) {
            assertTrue(d.answer("新聞"));
            assertTrue(d.page() instanceof FinanceNewsMenuFragment);
            StubData.News tw = d.servers.data.news.get(2), abroad = null;
            for (StubData.News n : d.servers.data.news) if (!n.source.equals(tw.source)) abroad = n;
            assertTrue(d.screenText(), d.answer(abroad.source));
            assertTrue(d.page() instanceof FinanceNewsListFragment);
            for (StubData.News n : d.servers.data.news) assertEquals(n.title, n.source.equals(abroad.source), d.screenText().contains(n.title));
            assertTrue(d.answer("back"));
            assertTrue(d.screenText(), d.answer(tw.source));
            assertTrue(d.screenText(), d.answer(tw.title));
            assertTrue(d.page() instanceof NewsDetailFragment);
            assertTrue(d.screenText(), d.screenText().contains(tw.title) && d.screenText().contains(tw.time));
            // the article body the page asked for by the row's guid, shown in its web view
            WebView body = (WebView) d.page().getView().findViewWithTag("Webview");
            // given room on the screen (this host's WebView keeps a 0x0 frame, so its measure tells)
            assertTrue(body.isShown() && body.getMeasuredHeight() > 100);
            assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains(tw.content));
            // 上頁 back to the list's first article (the stand-in's first), where it is off: a tap there leaves it showing
            StubData.News first = d.servers.data.news.get(0);
            assertTrue(d.answer("上頁,上頁,上頁"));
            assertTrue(d.screenText(), d.screenText().contains(first.title) && d.screenText().contains("1/"));
            assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains(first.content));
        }
    }

    /**
     * Job 40: the home menu's 基金資訊 tile opens the fund-information page at the address the MTF
     * stand-in configured (its param item Web, on the HTTP stand-in) for the member who logged in;
     * 合作專區 lists the configured partner row, whose page opens at its configured address.
     */
    @Config(instrumentedPackages = "start.job40") // its own sandbox: fresh statics for this start
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // laid out as the start command draws it
    @Test
    public void job40ConfigDrivenWebPage() throws Exception {
        try (AppDriver d = AppDriver.startToMenu()) {
            assertTrue(d.answer("scroll,基金資訊"));
            assertTrue(d.page() instanceof FundationInfoFragment);
            String url = shadowOf(webView(d.page().getView())).getLastLoadedUrl();
            assertTrue(url, url.startsWith(d.servers.httpBase() + "/web/fundinfo?pid=" + com.drateto.variable.object.CommonInfo.prodID + "&ver="));
            // uid: the member's identity, from the ID typed at the trading login (AppDriver.USER_TO_MENU)
            String uid = url.substring(url.indexOf("&uid=") + 5, url.indexOf("&hid="));
            assertEquals("A123456789", uid);

            assertTrue(d.answer("back"));
            assertTrue(d.answer("scroll,合作專區"));
            assertTrue(d.screenText(), d.answer("合作夥伴"));
            assertEquals(d.servers.httpBase() + "/web/partner", shadowOf(webView(d.activity.getWindow().getDecorView())).getLastLoadedUrl());
        }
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

    /**
     * Job 40, the radio: the MTF server's config turns it on (a param item, RADIO_ENABLE=Y); a first
     * start shows the home menu's guide (two pages), then the bar's radio (播放廣播) asks the
     * configured broadcast server whether it is on air and the app's player (MyDrateto) plays the
     * stream it names, the button showing it plays; tapped again, it stops.
     */
    @Config(instrumentedPackages = "start.job40radio") // its own sandbox: fresh statics for this start
    @Test
    public void job40Radio() throws Exception {
        try (AppDriver d = new AppDriver()) {
            java.util.List<org.robolectric.shadows.ShadowMediaPlayer> players = new java.util.ArrayList<>();
            org.robolectric.shadows.ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
            d.servers.data.paramItems.put("Radio", java.util.Map.of("RADIO_ENABLE", "Y"));
            d.launch(d.launcherIntent());
            assertTrue(d.answer(AppDriver.USER_TO_MENU + ",swipe,確定,播放廣播"));
            String stream = d.servers.httpBase() + "/web/radio/live?type=" + d.servers.data.radioLiveType;
            for (int i = 0; i < 30 && (players.isEmpty() || !players.get(0).isReallyPlaying()); i++) AppDriver.settle();
            assertEquals("[/web/radio/v1/getBroadcastSettings?type=1]", d.servers.data.radioAsks.toString());
            assertEquals(1, players.size());
            assertEquals(org.robolectric.shadows.util.DataSource.toDataSource(stream), players.get(0).getDataSource());
            assertTrue(players.get(0).isReallyPlaying());
            assertEquals(DrawableIds.bk_navibar_radio_p3x, radioIcon(d));
            assertTrue(d.answer("播放廣播"));
            assertEquals(org.robolectric.shadows.ShadowMediaPlayer.State.END, players.get(0).getState());
            assertEquals(DrawableIds.bk_navibar_radio_n3x, radioIcon(d));
        }
    }

    /** The drawable the bar's radio button (播放廣播) shows. */
    private static int radioIcon(AppDriver d) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        d.activity.getWindow().getDecorView().findViewsWithText(found, "播放廣播", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return shadowOf(found.get(0).getBackground()).getCreatedFromResId();
    }

    /** Job 29: the personal-message tile lists the member's personal messages (TACO BAmsg) with their dates; a tap shows the message (BAsno). */
    @Config(instrumentedPackages = "start.job29") // its own sandbox: fresh statics for this start
    @Test
    public void job29PersonalMessages() throws Exception {
        try (AppDriver d = AppDriver.startToMenu()) {
            assertTrue(d.answer("個人消息"));
            assertTrue(d.page() instanceof MailCenterFragment);
            String screen = d.screenText();
            for (StubData.Mail m : d.servers.data.mails) assertEquals(screen, m.cat.equals("01"), screen.contains(m.title));
            StubData.Mail first = d.servers.data.mails.get(0);
            String when = first.stamp.replaceFirst("(\\d{4})(\\d\\d)(\\d\\d)(\\d\\d)(\\d\\d)(\\d\\d)", "$1/$2/$3  $4:$5:$6");
            assertTrue(screen, screen.contains(when)); // its date, from the stamp the stand-in sent
            assertTrue(d.screenText(), d.answer(first.title));
            assertTrue(String.valueOf(d.page()), d.page() instanceof com.drateto.function.kotlin.notification.PersonalMessageDetail);
            assertEquals(first.content, shadowOf(webView(d.page().getView())).getLastLoadDataWithBaseURL().data);
        }
    }

    /**
     * Job 29, a mail notification tapped on a cold start (its extras on the launch, LOGIN=Y): the
     * member login before the trading login logs in with the uid an earlier start's login kept,
     * and the message (TACO BAsno) shows.
     */
    @Config(instrumentedPackages = "start.job29cold") // its own sandbox: fresh statics for this start
    @Test
    public void job29MailNotificationOnAColdStart() throws Exception {
        AppDriver.startToMenu().close(); // an earlier start: the user logged in on this device
        // its process ended: what it held in memory goes (the user's uid, its activity in front), its preferences stay
        com.drateto.variable.object.CommonInfo.uniqueID = null;
        com.drateto.variable.object.CommonInfo.isFront = false;
        try (AppDriver d = new AppDriver()) {
            StubData.Mail mail = d.servers.data.mails.get(0);
            d.launch(d.launcherIntent().putExtra("EventType", "MailDC").putExtra("TYPE", mail.cat).putExtra("SN", mail.id).putExtra("LOGIN", "Y"));
            assertTrue(d.answer("返回")); // the server dialog, left as it is
            for (int i = 0; i < 30 && webView(d.top()) == null; i++) AppDriver.settle();
            assertTrue(d.screenText(), webView(d.top()) != null);
            assertEquals(mail.content, shadowOf(webView(d.top())).getLastLoadDataWithBaseURL().data);
        }
    }

    /**
     * Job 27: a drateto link to the stock opens its detail page after the login; the user taps the
     * title (走勢) and picks 個股新聞 from the page's function menu: the stock's news (TACO ADNewsExp
     * for that stock only) are listed; tapping one opens the article with its body. The same with
     * the news channel on (the list and article pages of the news API).
     */
    @Config(instrumentedPackages = "start.job27") // its own sandbox: fresh statics for this start
    @Test
    public void job27NewsOfThePickedStock() throws Exception {
        try (AppDriver d = new AppDriver()) {
            StubData.Stock stock = d.servers.data.stocks.get("2330");
            d.launch(d.launcherIntent().setAction(android.content.Intent.ACTION_VIEW).setData(android.net.Uri.parse("drateto://open?STOCKID=" + stock.code)));
            assertTrue(d.answer(AppDriver.USER_TO_MENU));
            assertTrue(d.screenText(), d.answer("走勢,個股新聞"));
            assertNotNull(d.screenText(), QuoteJobsTest.find(d.page().getChildFragmentManager(), NewsListFragment.class));
            StubData.News article = null;
            for (StubData.News n : d.servers.data.news) {
                assertEquals(n.title, n.stocks.equals(stock.code), d.screenText().contains(n.title));
                if (n.stocks.equals(stock.code)) article = n; // the stock's oldest
            }
            assertTrue(d.answer(article.title));
            NewsDetailFragment2 detail = QuoteJobsTest.find(((androidx.fragment.app.FragmentActivity) d.activity).getSupportFragmentManager(), NewsDetailFragment2.class);
            assertNotNull(d.screenText(), detail);
            assertTrue(d.screenText(), d.screenText().contains(article.title));
            // the article body the page asked for by the row's guid, shown in its web view
            WebView body = (WebView) detail.getView().findViewWithTag("Webview");
            assertTrue(body.isShown() && body.getMeasuredHeight() > 100);
            assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains(article.content));

            // with the news channel on (config NEWS_CHANNEL_ON), the same menu row opens the news
            // list in the page (StockNewsListV2, the news API's longterm_mix list of the stock) and
            // a tapped article opens beside it (StockNewsDetailV2): its title, its related stock,
            // its page loaded
            assertTrue(d.answer("返回"));
            assertTrue(String.valueOf(d.page()), d.page() instanceof com.drateto.function.classical.StockDetailFragment);
            com.drateto.variable.utility.CommonUtility.getConfigProperties(d.activity).setProperty("NEWS_CHANNEL_ON", "Y");
            assertTrue(d.screenText(), d.answer("個股新聞,個股新聞")); // the title names the function showing
            com.drateto.function.news.StockNewsListV2 list2 = QuoteJobsTest.find(d.page().getChildFragmentManager(), com.drateto.function.news.StockNewsListV2.class);
            assertNotNull(d.screenText(), list2);
            for (StubData.News n : d.servers.data.news) assertEquals(n.title + d.screenText(), n.stocks.equals(stock.code), d.screenText().contains(n.title));
            assertTrue(d.answer(article.title));
            com.drateto.function.news.StockNewsDetailV2 v2 = QuoteJobsTest.find(d.page().getChildFragmentManager(), com.drateto.function.news.StockNewsDetailV2.class);
            assertNotNull(d.screenText(), v2);
            String screen = d.screenText();
            assertTrue(screen, screen.contains(article.title) && screen.contains("相關：" + stock.name));
            WebView page = v2.getView().findViewById(ViewIds.webview);
            assertEquals(d.servers.httpBase() + "/news/" + article.id, shadowOf(page).getLastLoadedUrl());
        }
    }
}
