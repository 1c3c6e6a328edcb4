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
import com.drateto.securities.object.UserGroup;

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

    /** Job 3, right password: the stand-in's account logs in, the home menu follows with that user logged in to trading. */
    @Test
    public void job3_tradingAccountLoginRightPassword() throws Exception {
        try (AppDriver d = AppDriver.startToMenu()) {
            assertTrue(String.valueOf(d.page()), d.page() instanceof com.drateto.function.Menu);
            assertEquals("A123456789", UserGroup.getInstance().getCurrentUser().getAccountId());
        }
    }

    /** Job 35: the account page (event Accounts, as the 帳務 tile sends it) lists the logged-in user's account and the functions the server's accounts reply (W1234) gives. */
    @Test
    public void job35_accountInquiry() throws Exception {
        try (AppDriver d = AppDriver.startToMenu()) {
            d.open("Accounts", null);
            assertTrue(String.valueOf(d.page()), d.page() instanceof com.drateto.trade.account.AccountsV2Fragment);
            assertTrue(d.screenText(), d.screenText().contains("9A00-0123456"));
            // the server's menu line for the account's orders, under the 證券 and 期權 tabs
            assertTrue(d.screenText(), d.screenText().contains("委託查詢"));
        }
    }

    /** Job 33: bottom bar 下單 -> 期貨下單 -> the futures order page (FutureOrder on FoOrderPage); the typed order goes to the stand-in and its reply shows. */
    @Test
    public void job33_futuresOrder() throws Exception {
        try (AppDriver d = AppDriver.startToMenu()) {
            assertTrue(d.answer("大盤指數"));
            assertTrue(d.screenText(), d.answer("下單"));
            assertTrue(d.screenText(), d.answer("期貨下單"));
            assertTrue(String.valueOf(d.page()), d.page() instanceof com.drateto.trade.order.NewOrderFrame);
            type(d, ViewIds.ET_ITEMID_INPUT, "TXFL6");
            ((RadioButton) d.activity.findViewById(ViewIds.s_rb_sell)).setChecked(true);
            type(d, ViewIds.ET_Price, "23010");
            type(d, ViewIds.ET_VOL, "2");
            d.activity.findViewById(ViewIds.But_Confirm).performClick();
            AppDriver.settle();
            // the stand-in's reply to the order, then the order as it reached the stand-in
            assertTrue(d.screenText(), d.screenText().contains("委託成功 X0001 TXFL6 賣出 2@23010"));
            assertTrue(d.answer("+"));
            assertEquals(1, d.servers.data.account.orders.size());
            StubData.Order order = d.servers.data.account.orders.get(0);
            assertEquals("TXFL6", order.code);
            assertEquals("S", order.side);
            assertEquals("23010", order.price);
            assertEquals(2, order.quantity);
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
