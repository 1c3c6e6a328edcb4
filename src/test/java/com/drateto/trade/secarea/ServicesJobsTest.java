package com.drateto.trade.secarea;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import com.drateto.kzh.AppDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Other securities services (job 37), run from the launcher through the app's own navigation
 * against the stand-in servers (AppDriver).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ServicesJobsTest {

    static {
        System.setProperty("stub.quiet", "true");
    }

    /**
     * Job 37: the home menu's 服務據點 tile (SecArea_Map, scrolled to) -> the branch list the login
     * downloaded (config Sec_Map_Code) -> the area the user picks lists its branches only -> a
     * branch -> 看地圖 opens the map of that branch.
     */
    @Test
    @Config(instrumentedPackages = "start.job37map") // its own sandbox: fresh statics for this start
    public void job37_branchListToABranchMap() throws Exception {
        try (AppDriver d = AppDriver.startToMenu()) {
            assertTrue(d.screenText(), d.answer("scroll,服務據點"));
            assertTrue(String.valueOf(d.page()), d.page() instanceof BranchList);
            assertTrue(d.screenText(), d.answer("南部"));
            String shown = d.screenText();
            assertTrue(shown, shown.contains("高雄分公司") && shown.contains("高雄市中正四路3號"));
            assertFalse(shown, shown.contains("台北分公司"));
            assertTrue(shown, d.answer("高雄分公司,看地圖"));
            Intent map = shadowOf(d.app).getNextStartedActivity();
            assertNotNull(map);
            assertEquals(ShowBranchMapV2.class.getName(), map.getComponent().getClassName());
            ShowBranchMapV2.Branch branch = (ShowBranchMapV2.Branch) map.getSerializableExtra(ShowBranchMapV2.Branch.class.getName());
            assertEquals("高雄分公司", branch.mName);
            assertEquals("22.6273", branch.mLatitude);
            assertEquals("120.3014", branch.mLongitude);
        }
    }

    /**
     * Job 37: the home menu's 基金頻道 tile (MENU_CHANNEL_FUND, config "FUND@Y@N": channel, action bar,
     * no extra user data) opens the channel web page (event DratetoChannel), loading the web club
     * page (WebClubUrl) of that channel.
     */
    @Test
    @Config(instrumentedPackages = "start.job37channel") // its own sandbox: fresh statics for this start
    public void job37_channelWebPage() throws Exception {
        try (AppDriver d = AppDriver.startToMenu()) {
            assertTrue(d.screenText(), d.answer("scroll,基金頻道"));
            assertTrue(String.valueOf(d.page()), d.page() instanceof com.drateto.trade.view.ChannelWebFragment);
            android.webkit.WebView web = findWebView(d.page().getView());
            assertNotNull(web);
            assertEquals(d.servers.httpBase() + "/web/channel?channel=FUND", shadowOf(web).getLastLoadedUrl()); // WebClubUrl as the MTF param item Web serves it
        }
    }

    /**
     * Job 37: the online account opening (tile 線上開戶, MENU_ONLINE_OPEN) lists the brokers the stand-in's
     * open-account list (MTF 224) gives, with the icon it names; the broker the user taps opens its account-opening page.
     */
    @Test
    @Config(instrumentedPackages = "start.job37open") // its own sandbox: fresh statics for this start
    public void job37_onlineAccountOpening() throws Exception {
        try (AppDriver d = AppDriver.startToMenu()) {
            assertTrue(d.screenText(), d.answer("scroll,線上開戶"));
            assertTrue(String.valueOf(d.page()), d.page() instanceof com.drateto.trade.view.OnlineOpenFragment);
            android.widget.ImageView icon = d.page().getView().findViewById(app.ui.ids.ViewIds.icon); // the icon file the list names
            for (int i = 0; i < 10 && icon.getDrawable() == null; i++) AppDriver.settle();
            assertNotNull(icon.getDrawable());
            assertTrue(d.screenText(), d.answer("TP"));
            assertTrue(d.screenText(), d.screenText().contains("線上開立證券戶"));
            Intent open = shadowOf(d.app).getNextStartedActivity();
            assertNotNull(open);
            assertEquals(Intent.ACTION_VIEW, open.getAction());
            assertEquals("https://open.web.invalid/account?pid=" + com.drateto.variable.object.CommonInfo.prodID, open.getDataString());
        }
    }

    /**
     * Job 37: the e-vote tile (電子投票, MENU_VOTE) with no certificate of the user stored: the page closes,
     * telling the user why (CA_NOT_EXIT2, a trade text; it showed empty before the trade texts were
     * loaded ahead of the trade login).
     */
    @Test
    @Config(instrumentedPackages = "start.job37vote") // its own sandbox: fresh statics for this start
    public void job37_eVoteWithoutCertificate() throws Exception {
        try (AppDriver d = AppDriver.startToMenu()) {
            assertTrue(d.screenText(), d.answer("scroll,電子投票"));
            assertTrue(d.screenText(), d.screenText().contains("此帳號尚無有效憑證，請先至憑證管理下載憑證"));
        }
    }

    private static android.webkit.WebView findWebView(android.view.View view) {
        if (view instanceof android.webkit.WebView) return (android.webkit.WebView) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.webkit.WebView found = findWebView(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
