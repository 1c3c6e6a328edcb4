package com.drateto.function;

import android.view.WindowManager;

import app.calnodex.NetworkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import com.drateto.kzh.AppDriver;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.PreferenceUtil;

import java.util.Arrays;
import java.util.Properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Settings and system pages, each run from the launcher through the home menu against the
 * stand-in servers (AppDriver).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // texts measured and laid out as the start command shows them
@LooperMode(LooperMode.Mode.PAUSED)
public class SettingsJobsTest {

    static {
        System.setProperty("stub.quiet", "true");
    }

    /**
     * Job 38: the settings tile lists the APP_SET_Name rows, each switch or page row with its state
     * line; keep-screen-on switched off is applied and kept when the page opens again; 推播設定 shows
     * its master switch and items, 佈景主題 names the skins; 登入公告 lists the announcements, one
     * tapped shows its text.
     */
    @Test
    @Config(instrumentedPackages = "start.job38")
    public void job38_settingsRowsAndAChangeKept() throws Exception {
        try (AppDriver d = AppDriver.startToMenu()) {
            Properties config = CommonUtility.getConfigProperties(d.activity);
            Properties message = CommonUtility.loadMessageProperties(d.activity);
            assertTrue(d.answer("系統設定"));
            assertEquals("SYSTEM_SETTING_CUSTOM", d.page().getTag());
            String page = d.screenText();
            assertTrue(d.answer("scroll"));
            page += d.screenText();
            for (String row : config.getProperty("APP_SET_Name").split(",")) assertTrue(row + " in\n" + page, page.contains("  " + row + "\n"));
            for (String state : new String[] {message.getProperty("SCREEN_MODE_ON"), message.getProperty("SYSTEM_SETTING_CUSTOM_OFFLINE_PUSH_SETTING_OFF"),
                    message.getProperty("SYSTEM_SETTING_DEFAULT_PUSHMESSAGESETTING_ON"), message.getProperty("SKIN_SETTING_2"), message.getProperty("INTERNET"),
                    message.getProperty("MOBILE_AUTHORIZE_DESCRIPTION"), message.getProperty("SYSTEM_SETTING_CUSTOM_CURRENT_VERSION")}) {
                assertTrue(state + " in\n" + page, page.contains("  " + state));
            }

            assertTrue(d.answer("scroll back,開")); // 螢幕恆亮's switch, the first row's
            assertTrue(d.screenText(), d.screenText().contains(message.getProperty("SCREEN_MODE_OFF")));
            assertEquals(0, d.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            assertTrue(d.answer("back,系統設定"));
            assertTrue("kept off:\n" + d.screenText(), d.screenText().contains("  螢幕恆亮\n  " + message.getProperty("SCREEN_MODE_OFF") + "\n  關\n"));

            assertTrue(d.answer("推播設定"));
            assertTrue(d.screenText(), d.screenText().matches("(?s)  推播設定\n  開\n.*  警示訊息\n  開\n.*"));
            assertTrue(d.answer("back,佈景主題"));
            for (int skin = 0; skin < 4; skin++) assertTrue(d.screenText(), d.screenText().contains("  " + message.getProperty("SKIN_SETTING_" + skin) + "\n"));

            assertTrue(d.answer("back,scroll,登入公告")); // the MTF stand-in's announcements, one tapped: its text
            for (stubs.server.StubData.Mail notice : d.servers.data.announcements) assertTrue(d.screenText(), d.screenText().contains(notice.title));
            assertTrue(d.answer(d.servers.data.announcements.get(1).title));
            assertEquals(d.servers.data.announcements.get(1).content,
                    org.robolectric.Shadows.shadowOf(NewsJobsTest.webView(d.top())).getLastLoadDataWithBaseURL().data);
        }
    }

    /**
     * Job 5: the settings' connection row opens the charge page; picking telecom A shows its
     * description and 儲存 switches the app's channel and keeps it; picking the internet again
     * switches back; a channel changed again, Back asks to save it, 否 leaves it unsaved, and the settings row names the channel.
     */
    @Test
    @Config(instrumentedPackages = "start.job5")
    public void job5_chargeChannelPickedAndSaved() throws Exception {
        try (AppDriver d = AppDriver.startToMenu()) {
            Properties message = CommonUtility.loadMessageProperties(d.activity);
            assertTrue(d.answer("系統設定,連線方式"));
            assertEquals("CHARGE_SETTING", d.page().getTag());
            assertTrue(d.screenText(), d.screenText().contains(message.getProperty("INTERNET_DESCRIPTION")));
            assertTrue(d.answer("網際網路,電信業者A"));
            assertTrue(d.screenText(), d.screenText().contains(message.getProperty("CHT_DESCRIPTION")));
            assertTrue(d.answer("儲存"));
            assertEquals(1, NetworkManager.peekInstance().getTelecomType());
            assertEquals("CHT", PreferenceUtil.getString(d.activity, "Charge"));

            assertTrue(d.answer("電信業者A,網際網路,儲存"));
            assertEquals(0, NetworkManager.peekInstance().getTelecomType());
            assertEquals("INTERNET", PreferenceUtil.getString(d.activity, "Charge"));
            assertTrue(d.answer("網際網路,電信業者A,back")); // a changed channel: Back asks to save it; 否 leaves without
            assertTrue(d.screenText(), d.dialog() != null && d.screenText().contains(message.getProperty("SYSTEM_SETTING_CUSTOM_SAVE")));
            assertTrue(d.answer("否"));
            assertEquals(0, NetworkManager.peekInstance().getTelecomType());
            assertEquals("SYSTEM_SETTING_CUSTOM", d.page().getTag());
            assertTrue(d.screenText(), d.screenText().contains("  連線方式\n  " + message.getProperty("INTERNET") + "\n"));
            assertTrue(d.answer("連線方式,網際網路,電信業者A,儲存,back")); // saved: Back leaves without asking
            assertTrue(d.screenText(), d.dialog() == null);
            assertEquals("SYSTEM_SETTING_CUSTOM", d.page().getTag());
            assertEquals(1, NetworkManager.peekInstance().getTelecomType());
        }
    }

    /** Job 5 at the start: telecom A (mobile data) asks the carrier's subscriber-id service for each service id until one answers, and goes on. */
    @Test
    @Config(instrumentedPackages = "start.job5b")
    public void job5_telecomAtTheStartAsksTheSubscriberId() throws Exception {
        try (AppDriver d = new AppDriver()) {
            d.launch(d.launcherIntent());
            assertTrue(d.answer("同意,電信業者A,+"));
            for (int i = 0; i < 10 && d.servers.data.subscriberAsks.size() < 2; i++) AppDriver.settle();
            assertEquals("asked until a service it holds", Arrays.asList("P007", "P008"), d.servers.data.subscriberAsks);
            assertEquals(1, NetworkManager.peekInstance().getTelecomType());
            assertFalse(d.screenText(), d.screenText().contains("無法取得中華電信用戶識別碼"));
        }
    }

    /**
     * Job 4: settings -> 行動認證 -> 綁定手機 -> the number: the stand-in CAL sends an OTP by SMS, a
     * mistyped code gets the server's message, a new code typed as the SMS shows it binds the
     * number (the app logs in again with it) and the page shows the number.
     */
    @Test
    @Config(instrumentedPackages = "start.job4")
    public void job4_mobileNumberBoundByOtp() throws Exception {
        try (AppDriver d = AppDriver.startToMenu()) {
            Properties message = CommonUtility.loadMessageProperties(d.activity);
            assertTrue(d.answer("系統設定,scroll,行動認證")); // the row lies below the rows the window shows
            assertEquals("MOBILE_AUTHORIZE_SETTING", d.page().getTag());
            assertTrue(d.screenText(), d.screenText().contains("  " + message.getProperty("AUTHORIZE_MOBILE_NOT_SYNC") + "\n"));
            assertTrue(d.answer("綁定手機,@0912345678,送出"));
            assertEquals("MOBILE_AUTHORIZE_CHANGE_NUMBER", d.page().getTag());
            String mistyped = "000000".equals(d.servers.data.lastSms) ? "111111" : "000000";
            assertTrue(d.answer("@" + mistyped + ",送出#2"));
            assertTrue(d.screenText(), d.screenText().contains("[dialog]\n  驗證碼錯誤\n"));
            assertTrue(d.answer("確定,重新輸入號碼"));
            bindMobile(d, "0912345678");

            assertTrue(d.answer("系統設定,scroll,行動認證"));
            assertTrue(d.screenText(), d.screenText().contains("  0912345678\n  " + message.getProperty("DEL_MOBILE_AUTHORIZE") + "\n  "
                    + message.getProperty("CHANGE_MOBILE_NO") + "\n"));
            assertTrue("unbinding offered", d.page().getView().findViewById(ViewIds.mobile_authorize_setting_left_button).isEnabled());
        }
    }

    /**
     * On the mobile authorization page: types number (unless the field shows it), asks CAL for the
     * code, types the code the stand-in's SMS showed and confirms the success: the app logs in again
     * with the number and the home menu shows.
     */
    public static void bindMobile(AppDriver d, String number) throws InterruptedException {
        assertEquals("MOBILE_AUTHORIZE_CHANGE_NUMBER", d.page().getTag());
        assertTrue(d.answer("@" + number + ",送出,@sms,送出#2"));
        assertTrue(d.screenText(), d.screenText().contains("手機號碼綁定成功"));
        assertTrue(d.answer("確定"));
        for (int i = 0; i < 30 && !(d.page() instanceof Menu); i++) AppDriver.settle();
        assertTrue("logged in again with the number: " + d.page(), d.page() instanceof Menu);
    }
}
