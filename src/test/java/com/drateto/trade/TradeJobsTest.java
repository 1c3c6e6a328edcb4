package com.drateto.trade;

import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import com.drateto.kzh.AppDriver;
import com.drateto.kzh.OrderEstimatePage;

import app.ui.ids.ViewIds;
import stubs.server.StubData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Trading jobs (E, host TP: the stand-in trade server), each run from the launcher through the
 * app's own navigation against the stand-in servers (AppDriver); the start logs in to trading
 * with the stand-in's account.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TradeJobsTest {

    static {
        System.setProperty("stub.quiet", "true");
    }

    private static void type(AppDriver d, int id, String text) throws InterruptedException {
        ((EditText) d.activity.findViewById(id)).setText(text);
        AppDriver.settle();
    }

    /** Job 32: bottom bar 下單 -> order dialog 股票下單 -> the estimate page; the typed order's estimate, then the order reaches the stand-in's report. */
    @Test
    public void job32_stockOrderWithCostEstimate() throws Exception {
        try (AppDriver d = AppDriver.startToMenu()) {
            assertTrue(d.answer("大盤指數"));
            assertTrue(d.screenText(), d.answer("下單"));
            assertTrue(d.screenText(), d.answer("股票下單"));
            assertTrue(String.valueOf(d.page()), d.page() instanceof OrderEstimatePage);
            type(d, ViewIds.ET_ITEMID_INPUT, "2330");
            ((RadioButton) d.activity.findViewById(ViewIds.s_rb_sell)).setChecked(true);
            type(d, ViewIds.ET_Price, "612");
            type(d, ViewIds.ET_VOL, "3");
            String shown = ((TextView) d.activity.findViewById(ViewIds.TV_Estimate_Cost)).getText().toString();
            // 612 x 3 x 1000 = 1,836,000 less 2,616 commission (0.1425%) and 5,508 transfer tax (0.3%)
            assertTrue(shown, shown.contains("1,827,876"));
            d.activity.findViewById(ViewIds.But_Confirm).performClick();
            AppDriver.settle();
            assertTrue(d.screenText(), d.answer("+"));
            assertTrue(d.screenText(), d.screenText().contains("委託成功"));
            assertEquals(1, d.servers.data.account.orders.size());
            StubData.Order order = d.servers.data.account.orders.get(0);
            assertEquals("2330", order.code);
            assertEquals("S", order.side);
            assertEquals("612", order.price);
            assertEquals(3, order.quantity);
        }
    }

    /** Job 3: the start's trading login with a wrong password shows the server's message and stays off the home menu (the flow waits there). */
    @Test
    public void job3_tradingAccountLogin() throws Exception {
        try (AppDriver d = new AppDriver()) {
            d.launch(d.launcherIntent());
            assertTrue(d.answer("同意,+,返回,@A123456789,@9999,#last"));
            // the stand-in refuses the typed password; its message shows
            assertTrue(d.screenText(), d.screenText().contains("帳號或密碼錯誤"));
            assertTrue(String.valueOf(d.page()), !(d.page() instanceof com.drateto.function.Menu));
        }
    }

    /** Job 36: the multi-broker pages open through their events (broker choice, broker login). */
    @Test
    public void job36_multiBroker() throws Exception {
        try (AppDriver d = AppDriver.startToMenu()) {
            d.open("MtkBrokerSelectFrame", null);
            assertTrue(String.valueOf(d.page()), d.page() instanceof com.drateto.trade.mtkorder.BrokerSelectFragment);
            d.open("MTK_MULTIPLE_BROKER_LOGIN", null);
            assertTrue(String.valueOf(d.page()), d.page() instanceof com.drateto.trade.mtkorder.MTK_BrokerLoginFrame);
        }
    }
}
