package com.drateto.trade;

import android.os.Bundle;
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

    /**
     * Job 36: the order dialog's event for a user not logged in at a broker (MTK_MULTIPLE_BROKER_SIGN,
     * LOGIN_TO SO_Order) -> the order-sign agreement, 同意 -> the broker login page -> 選擇券商 from the
     * stand-in's broker list -> the broker's ID and password typed into the page's own form -> the
     * trade login (TP) and the broker login (CAL 134) with that ID -> the stock order page of the
     * ID's account.
     */
    @Test
    public void job36_multiBroker() throws Exception {
        try (AppDriver d = AppDriver.startToMenu()) {
            Bundle loginTo = new Bundle();
            loginTo.putString("LOGIN_TO", "SO_Order");
            d.open("MTK_MULTIPLE_BROKER_SIGN", loginTo);
            assertTrue(String.valueOf(d.page()), d.page() instanceof com.drateto.trade.mtkorder.sign.SignAgreementFragment);
            assertTrue(d.screenText(), d.answer("同意"));
            assertTrue(String.valueOf(d.page()), d.page() instanceof com.drateto.trade.mtkorder.MTK_BrokerLoginFrame);
            d.activity.findViewById(ViewIds.login_layout).performClick();
            AppDriver.settle();
            assertTrue(d.screenText(), d.answer("TP"));
            d.dialog().findViewById(ViewIds.actionbar_left).performClick(); // the picker's back keeps the pick
            AppDriver.settle();
            assertTrue(d.screenText(), d.answer("取消")); // the connect's own login form: the page's form is used
            d.activity.findViewById(ViewIds.login_id_input).requestFocus();
            type(d, ViewIds.login_id_input, "A123456789");
            d.activity.findViewById(ViewIds.login_passw_input).requestFocus();
            type(d, ViewIds.login_passw_input, "1234");
            d.activity.findViewById(ViewIds.broker_login_submit).performClick();
            AppDriver.settle();
            AppDriver.settle();
            assertTrue(String.valueOf(d.page()), d.page() instanceof OrderEstimatePage);
            // the order page trades the account the stand-in gives the typed ID
            StubData.Account account = d.servers.data.account;
            assertTrue(d.screenText(), d.screenText().contains(account.broker + "-" + account.account));
            // the broker login (CAL 134) was made for the typed ID (sent Base64) at the picked broker
            String uid = java.util.Base64.getEncoder().encodeToString("A123456789".getBytes("UTF-8"));
            assertTrue(String.valueOf(d.servers.data.members.keySet()), d.servers.data.members.keySet().stream().anyMatch(k -> k.endsWith(":" + uid)));
        }
    }

    /**
     * Job 34: the futures speed-order page (no navigation sends its event: it is opened as the
     * trade menu maps it) shows the logged-in account and the position kinds of the accounts reply
     * (W1234); the user picks TXF in its product search, the ladder runs from the contract's limit
     * up to its limit down around the stand-in's quote, and a tap on a buy cell, confirmed, orders
     * at that row's price on the futures account; the page's order list then shows the order on
     * that row. Its menu's 設定 link (event SpeedOrderPreference) reaches the speed-order settings.
     */
    @Test
    public void job34_speedOrderPage() throws Exception {
        try (AppDriver d = AppDriver.startToMenu()) {
            // no navigation sends a speed-order event: the one the trade menu maps (TradeMenuHandler)
            com.drateto.function.FragmentNavigator.showEvent(d.activity, ((androidx.fragment.app.FragmentActivity) d.activity).getSupportFragmentManager(),
                    com.drateto.variable.object.EnumSet.EventType.SPEED_ORDER_FUTURES, new Bundle(), com.drateto.function.ViewIds.content_frame);
            AppDriver.settle();
            com.drateto.trade.speedorder.futures.FuturesSpeedOrderFragment page = (com.drateto.trade.speedorder.futures.FuturesSpeedOrderFragment) d.page();
            String shown = d.screenText();
            assertTrue(shown, shown.contains("期貨閃電下單") && shown.contains("9A00-0123456"));
            assertTrue(shown, shown.contains("自動")); // the first position kind the accounts reply gives
            // the product button opens the search: the user types TXF and confirms
            d.activity.findViewById(ViewIds.speedorder_func_title_menu_button).performClick();
            AppDriver.settle();
            assertTrue(d.screenText(), d.answer("@TXF,確定"));
            android.widget.ListView ladder = (android.widget.ListView) d.activity.findViewById(ViewIds.speedorder_main_listview);
            for (int i = 0; i < 30 && (page.getCurrentItem() == null || ladder.getAdapter().getCount() <= ladder.getHeaderViewsCount() + ladder.getFooterViewsCount()); i++) AppDriver.settle();
            com.drateto.variable.object.STKItem item = page.getCurrentItem();
            assertEquals("TXFL6", item.code);
            // the ladder: the contract's limit up down to its limit down, the deal's row among them
            java.util.List<com.drateto.trade.speedorder.model.Price> rows = new java.util.ArrayList<>();
            for (int i = 0; i < ladder.getAdapter().getCount(); i++)
                if (ladder.getAdapter().getItem(i) instanceof com.drateto.trade.speedorder.model.Price) rows.add((com.drateto.trade.speedorder.model.Price) ladder.getAdapter().getItem(i));
            assertEquals(item.upPrice, rows.get(0).code);
            assertEquals(item.downPrice, rows.get(rows.size() - 1).code);
            int dealRow = -1;
            for (int i = 0; i < rows.size(); i++) if (rows.get(i).code.equals(item.deal)) dealRow = i;
            assertTrue(item.deal, dealRow > 0);
            assertTrue(d.screenText(), d.screenText().contains(item.deal));
            // tap the buy cell one row under the deal, confirm: the order goes to the stand-in TP
            String buyPrice = rows.get(dealRow + 1).code;
            android.view.View row = ladder.getAdapter().getView(ladder.getHeaderViewsCount() + dealRow + 1, null, ladder);
            ((android.view.ViewGroup) row).getChildAt(1).performClick();
            AppDriver.settle();
            assertTrue(d.screenText(), d.screenText().contains(buyPrice));
            assertTrue(d.screenText(), d.answer("+"));
            for (int i = 0; i < 10 && d.servers.data.account.orders.isEmpty(); i++) AppDriver.settle();
            StubData.Order order = d.servers.data.account.orders.get(0);
            assertEquals("TXFL6", order.code);
            assertEquals("B", order.side);
            assertEquals(buyPrice, order.price);
            // the page's order list (F3085, on its refresh timer) files the order under the tapped row
            com.drateto.trade.speedorder.model.Price tapped = null;
            for (int i = 0; i < 6 && (tapped == null || tapped.getBuyCount() == 0); i++) {
                AppDriver.settle();
                for (int j = 0; j < ladder.getAdapter().getCount(); j++)
                    if (ladder.getAdapter().getItem(j) instanceof com.drateto.trade.speedorder.model.Price
                            && ((com.drateto.trade.speedorder.model.Price) ladder.getAdapter().getItem(j)).code.equals(buyPrice))
                        tapped = (com.drateto.trade.speedorder.model.Price) ladder.getAdapter().getItem(j);
            }
            assertEquals(1, tapped.getBuyCount());
            assertEquals(order.no, tapped.getOrderNos("B"));
            android.view.View shownRow = ladder.getAdapter().getView(ladder.getHeaderViewsCount() + dealRow + 1, null, ladder);
            assertEquals("1", ((TextView) ((android.view.ViewGroup) shownRow).getChildAt(0)).getText().toString());
            // the page's menu: 設定 (event SpeedOrderPreference) reaches the speed-order settings
            d.activity.findViewById(ViewIds.iv_more).performClick();
            android.widget.PopupWindow menu = org.robolectric.Shadows.shadowOf(d.app).getLatestPopupWindow();
            android.widget.ListView items = (android.widget.ListView) ((android.view.ViewGroup) menu.getContentView()).getChildAt(1);
            items.performItemClick(null, 1, 1); // futures menu: 0 refresh, 1 settings
            AppDriver.settle();
            assertTrue(String.valueOf(d.page()), d.page() instanceof com.drateto.trade.speedorder.SpeedOrderPreferenceFragment);
        }
    }
}
