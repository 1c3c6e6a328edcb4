package com.drateto.function;

import android.view.View;
import android.view.WindowManager;
import android.widget.Spinner;

import app.calnodex.NetworkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import com.drateto.finance.sqlite.util.PreferenceStore;
import com.drateto.kzh.AppDriver;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.PreferenceUtil;

import java.util.Properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Settings and system pages, each run from the launcher through the home menu against the
 * stand-in servers (AppDriver).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SettingsJobsTest {

    static {
        System.setProperty("stub.quiet", "true");
    }

    /** Job 38: the settings tile lists the APP_SET_Name rows; switching keep-screen-on off is applied and kept when the page opens again. */
    @Test
    @Config(instrumentedPackages = "start.job38")
    public void job38_settingsRowsAndAChangeKept() throws Exception {
        try (AppDriver d = AppDriver.startToMenu()) {
            Properties config = CommonUtility.getConfigProperties(d.activity);
            Properties message = CommonUtility.loadMessageProperties(d.activity);
            assertTrue(d.answer("系統設定"));
            assertEquals("SYSTEM_SETTING_CUSTOM", d.page().getTag());
            String page = d.screenText();
            for (String row : config.getProperty("APP_SET_Name").split(",")) assertTrue(row + " in\n" + page, page.contains("  " + row + "\n"));
            assertTrue(page, page.contains(message.getProperty("SCREEN_MODE_ON")));

            View screenRow = d.page().getView().findViewWithTag("Screen");
            screenRow.findViewById(ViewIds.on_layout).performClick();
            AppDriver.settle();
            assertTrue(d.screenText(), d.screenText().contains(message.getProperty("SCREEN_MODE_OFF")));
            assertEquals(0, d.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            PreferenceStore store = new PreferenceStore(d.activity);
            store.load();
            assertFalse(store.getBoolean("Screen", true));

            assertTrue(d.answer("back"));
            assertTrue(String.valueOf(d.page()), d.page() instanceof Menu);
            assertTrue(d.answer("系統設定"));
            screenRow = d.page().getView().findViewWithTag("Screen");
            assertEquals("kept off", View.VISIBLE, screenRow.findViewById(ViewIds.off_layout).getVisibility());
            assertEquals(View.GONE, screenRow.findViewById(ViewIds.on_layout).getVisibility());
            assertTrue(d.screenText(), d.screenText().contains(message.getProperty("SCREEN_MODE_OFF")));
        }
    }

    /** Job 5: the settings' connection row opens the charge page; picking telecom A and saving switches the app's channel and keeps it; settings opened again name it. */
    @Test
    @Config(instrumentedPackages = "start.job5")
    public void job5_chargeChannelPickedAndSaved() throws Exception {
        try (AppDriver d = AppDriver.startToMenu()) {
            Properties message = CommonUtility.loadMessageProperties(d.activity);
            assertTrue(d.answer("系統設定"));
            assertTrue(d.answer("連線方式"));
            assertEquals("CHARGE_SETTING", d.page().getTag());
            assertTrue(d.screenText(), d.screenText().contains(message.getProperty("INTERNET_DESCRIPTION")));
            Spinner channels = d.page().getView().findViewById(ViewIds.spinner1);
            assertEquals(message.getProperty("CHT_INTERNET"), channels.getAdapter().getItem(1));
            channels.setSelection(1);
            AppDriver.settle();
            assertTrue(d.screenText(), d.screenText().contains(message.getProperty("CHT_DESCRIPTION")));
            assertTrue(d.answer("儲存"));
            assertEquals(1, NetworkManager.peekInstance().getTelecomType());
            assertEquals("CHT", PreferenceUtil.getString(d.activity, "Charge"));

            // settings opened again: the connection row names the chosen channel
            for (int i = 0; i < 3 && !(d.page() instanceof Menu); i++) assertTrue(d.answer("back"));
            assertTrue(d.answer("系統設定"));
            assertEquals("SYSTEM_SETTING_CUSTOM", d.page().getTag());
            assertTrue(d.screenText(), d.screenText().contains(message.getProperty("CHT_INTERNET")));
        }
    }

    /** Job 4: settings -> 行動認證 -> link a number: the stand-in CAL sends an OTP to the typed number, a wrong code gets the server's message, the right one verifies it and the page shows the number. */
    @Test
    @Config(instrumentedPackages = "start.job4")
    public void job4_mobileNumberBoundByOtp() throws Exception {
        try (AppDriver d = AppDriver.startToMenu()) {
            assertTrue(d.answer("系統設定"));
            assertTrue(d.answer("行動認證"));
            assertEquals("MOBILE_AUTHORIZE_SETTING", d.page().getTag());
            assertTrue(d.screenText(), d.screenText().contains("尚未綁定"));
            assertTrue(d.answer("綁定手機"));
            // a mistyped code first: the server's message, and the code can be typed again
            assertEquals("MOBILE_AUTHORIZE_CHANGE_NUMBER", d.page().getTag());
            assertTrue(d.answer("@0912345678,送出"));
            String otp = d.servers.data.otps.get("0912345678");
            assertTrue(d.answer("@" + (otp.equals("000000") ? "111111" : "000000")));
            d.page().getView().findViewById(ViewIds.sendConfirmCode).performClick();
            AppDriver.settle();
            assertTrue(d.screenText(), d.screenText().contains("驗證碼錯誤"));
            assertTrue(d.answer("確定"));
            ((android.widget.EditText) d.page().getView().findViewById(ViewIds.confirmCode)).setText("");
            bindMobile(d, "0912345678");

            assertTrue(d.answer("系統設定"));
            assertTrue(d.answer("行動認證"));
            View page = d.page().getView();
            assertEquals("0912345678", ((android.widget.TextView) page.findViewById(ViewIds.mobile_authorize_phone_number)).getText().toString());
            assertTrue("unbinding offered", page.findViewById(ViewIds.mobile_authorize_setting_left_button).isEnabled());
            assertTrue(d.screenText(), d.screenText().contains("變更手機"));
        }
    }

    /**
     * On the mobile authorization page: types number and asks CAL for the code (unless one was sent
     * already), types the code the stand-in sent (the SMS) and confirms the success: the app logs in
     * again with the number and the home menu shows.
     */
    public static void bindMobile(AppDriver d, String number) throws InterruptedException {
        assertEquals("MOBILE_AUTHORIZE_CHANGE_NUMBER", d.page().getTag());
        if (!d.servers.data.otps.containsKey(number)) assertTrue(d.answer("@" + number + ",送出"));
        String otp = d.servers.data.otps.get(number);
        assertTrue(d.answer("@" + otp));
        d.page().getView().findViewById(ViewIds.sendConfirmCode).performClick();
        AppDriver.settle();
        assertTrue(d.screenText(), d.screenText().contains("手機號碼綁定成功"));
        assertTrue(d.answer("確定"));
        for (int i = 0; i < 30 && !(d.page() instanceof Menu); i++) AppDriver.settle();
        assertTrue(String.valueOf(d.page()), d.page() instanceof Menu); // logged in again with the number
    }
}
