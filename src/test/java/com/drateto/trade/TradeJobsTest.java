package com.drateto.trade;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import com.drateto.kzh.AppDriver;
import com.drateto.kzh.OrderEstimatePage;

import app.ui.ids.ViewIds;
import com.drateto.securities.object.UserGroup;

import stubs.server.StubData;
import com.drateto.variable.utility.SkinColorUtility;
import skin.theme.color.data.constants.ThemeColors;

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

    /**
     * Job 32: bottom bar 下單 -> order dialog 股票下單 -> the estimate page: the typed code's name and
     * the typed order's estimate show; 確認 and the confirmation's OK send it. A second stock ordered
     * on a fresh form (back, 下單 again) reaches the stand-in too.
     */
    @Test
    public void job32_stockOrderWithCostEstimate() throws Exception {
        try (AppDriver d = AppDriver.startToMenu()) {
            assertTrue(d.screenText(), d.answer("大盤指數,下單,股票下單"));
            assertTrue(String.valueOf(d.page()), d.page() instanceof OrderEstimatePage);
            assertTrue(d.screenText(), d.answer("@2330,賣出,@612,@3"));
            String shown = d.screenText();
            // 612 x 3 x 1000 = 1,836,000 less 2,616 commission (0.1425%) and 5,508 transfer tax (0.3%)
            assertTrue(shown, shown.contains("台積電") && shown.contains("1,827,876"));
            assertTrue(d.screenText(), d.answer("確認,+"));
            assertTrue(d.screenText(), d.screenText().contains("委託成功"));
            assertTrue(d.screenText(), d.answer("確定,back,下單,股票下單,@2317,@180,@2"));
            assertTrue(d.screenText(), d.screenText().contains("鴻海"));
            assertTrue(d.screenText(), d.answer("確認,+"));
            assertEquals(2, d.servers.data.account.orders.size());
            StubData.Order order = d.servers.data.account.orders.get(0);
            assertEquals("2330 S 612 3", order.code + " " + order.side + " " + order.price + " " + order.quantity);
            order = d.servers.data.account.orders.get(1);
            assertEquals("2317 B 180 2", order.code + " " + order.side + " " + order.price + " " + order.quantity);
        }
    }

    /**
     * Job 3: the start's trading login with a wrong password shows the server's message (7001); its
     * 確定 brings the form back; 登入 with the fields empty shows the empty-field message and the
     * form stays; the right ID and password then log in, and the home menu follows with that user.
     */
    @Test
    public void job3_tradingAccountLoginRetries() throws Exception {
        try (AppDriver d = new AppDriver()) {
            d.launch(d.launcherIntent());
            assertTrue(d.answer("同意,+,返回,@A123456789,@9999,登入"));
            assertTrue(d.screenText(), d.screenText().contains("(7001)帳號或密碼錯誤"));
            assertTrue(d.screenText(), d.answer("確定,登入"));
            assertTrue(d.screenText(), d.screenText().contains("請輸入帳號及密碼"));
            assertTrue(d.screenText(), d.answer("確定,@A123456789,@1234,登入"));
            for (int i = 0; i < 60 && !(d.page() instanceof com.drateto.function.Menu); i++) AppDriver.settle();
            assertTrue(String.valueOf(d.page()), d.page() instanceof com.drateto.function.Menu);
            assertEquals("A123456789", UserGroup.getInstance().getCurrentUser().getAccountId());
        }
    }

    /**
     * Job 35: after a stock order, the home menu's 帳務 tile (MENU_I11, scrolled to; the trade server
     * says OPEN_TRADE) opens the account page (event Accounts), which lists
     * the logged-in user's account and the functions of the server's accounts reply (W1234); its
     * 庫存查詢 (W8001) opens the account's holdings page with the stand-in's stocks held, and its
     * 委託查詢 (W1001) the order page listing the order with its price and quantity.
     */
    @Test
    public void job35_accountInquiry() throws Exception {
        try (AppDriver d = AppDriver.startToMenu()) {
            assertTrue(d.screenText(), d.answer("大盤指數,下單,股票下單,@2330,賣出,@612,@3,確認,+"));
            assertTrue(d.screenText(), d.screenText().contains("委託成功"));
            assertTrue(d.screenText(), d.answer("確定,back,首頁,scroll,帳務"));
            assertTrue(String.valueOf(d.page()), d.page() instanceof com.drateto.trade.account.AccountsV2Fragment);
            assertTrue(d.screenText(), d.screenText().contains("9A00-0123456") && d.screenText().contains("委託查詢"));
            assertTrue(d.screenText(), d.answer("庫存查詢"));
            for (int i = 0; i < 10 && !(d.page() instanceof com.drateto.trade.account.AccountsDetail); i++) AppDriver.settle();
            assertTrue(String.valueOf(d.page()), d.page() instanceof com.drateto.trade.account.AccountsDetail);
            String page = org.robolectric.Shadows.shadowOf((android.webkit.WebView) d.page().getView()).getLastLoadDataWithBaseURL().data;
            assertTrue(page, page.contains("<td>2330</td><td>台積電</td><td>1000</td>") && page.contains("<td>2317</td><td>鴻海</td><td>2000</td>"));
            assertTrue(d.screenText(), d.answer("back,委託查詢"));
            for (int i = 0; i < 10 && !(d.page() instanceof com.drateto.trade.account.AccountsDetail && d.page().getView() != null
                    && !page.equals(org.robolectric.Shadows.shadowOf((android.webkit.WebView) d.page().getView()).getLastLoadDataWithBaseURL().data)); i++) AppDriver.settle();
            String orders = org.robolectric.Shadows.shadowOf((android.webkit.WebView) d.page().getView()).getLastLoadDataWithBaseURL().data;
            assertTrue(orders, orders.contains("<td>2330</td><td>台積電</td><td>賣出</td><td>612</td><td>3</td>"));
        }
    }

    /**
     * Job 33: bottom bar 下單 -> 期貨下單 -> the futures order page (FutureOrder on FoOrderPage): the
     * typed contract's name shows and no stock-only choice; the order goes to the stand-in and its
     * reply shows. A contract's name in the futures list opens the page filled with it.
     */
    @Test
    @Config(instrumentedPackages = "start.job33") // its own sandbox: fresh statics for this start (the futures tile reads the product tree)
    public void job33_futuresOrder() throws Exception {
        try (AppDriver d = AppDriver.startToMenu()) {
            StubData.Stock contract = d.servers.data.futures(StubData.FUTURES[0].id).get(0); // 臺指期, front month
            assertTrue(d.screenText(), d.answer("大盤指數,下單,期貨下單"));
            assertTrue(String.valueOf(d.page()), d.page() instanceof com.drateto.trade.order.NewOrderFrame);
            assertTrue(d.screenText(), d.answer("@" + contract.code + ",賣出,@23010,@2"));
            String shown = d.screenText();
            assertTrue(shown, shown.contains(contract.name) && !shown.contains("融資") && !shown.contains("零股"));
            assertTrue(d.screenText(), d.answer("確認"));
            // the stand-in's reply to the order, then the order as it reached the stand-in
            assertTrue(d.screenText(), d.screenText().contains("委託成功 X0001 " + contract.code + " 賣出 2@23010"));
            assertEquals(1, d.servers.data.account.orders.size());
            StubData.Order order = d.servers.data.account.orders.get(0);
            assertEquals(contract.code + " S 23010 2", order.code + " " + order.side + " " + order.price + " " + order.quantity);
            // the futures list's contract name opens the page with that contract (AccountHelper's FODATA)
            assertTrue(d.screenText(), d.answer("確定,back,首頁,期貨,臺指期," + contract.name));
            assertTrue(String.valueOf(d.page()), d.page() instanceof com.drateto.trade.order.NewOrderFrame);
            assertTrue(d.screenText(), d.whole(contract.code) && d.screenText().contains(contract.name));
        }
    }

    /**
     * Job 36: the home menu's 多券商 tile (MENU_MTK_I11, scrolled to) -> the order-sign
     * agreement, 同意 -> the broker login page -> 券商名稱 picks TP from the stand-in's broker list
     * (the picker's 返回 keeps the pick) -> the connect's own login form is left for the page's form:
     * ID and password typed, 登入 -> the trade login (TP) and the broker login (CAL 134) with that
     * ID -> the accounts page of that broker's account; its 登出, then the order dialog's 期貨閃電下單
     * -> the broker login again -> the speed-order page.
     */
    @Test
    public void job36_multiBroker() throws Exception {
        try (AppDriver d = AppDriver.startToMenu()) {
            assertTrue(d.screenText(), d.answer("scroll,多券商"));
            assertTrue(String.valueOf(d.page()), d.page() instanceof com.drateto.trade.mtkorder.sign.SignAgreementFragment);
            assertTrue(d.screenText(), d.answer("同意"));
            assertTrue(String.valueOf(d.page()), d.page() instanceof com.drateto.trade.mtkorder.MTK_BrokerLoginFrame);
            assertTrue(d.screenText(), d.answer("券商名稱,TP,返回,取消,@A123456789,@1234,登入#2"));
            for (int i = 0; i < 10 && !(d.page() instanceof com.drateto.trade.account.AccountsV2Fragment); i++) AppDriver.settle();
            assertTrue(String.valueOf(d.page()), d.page() instanceof com.drateto.trade.account.AccountsV2Fragment);
            StubData.Account account = d.servers.data.account;
            assertTrue(d.screenText(), d.screenText().contains(account.broker + "-" + account.account) && d.screenText().contains("前往券商"));
            // the broker login (CAL 134) was made for the typed ID at the picked broker
            assertTrue(String.valueOf(d.servers.data.members.keySet()), d.servers.data.members.keySet().stream().anyMatch(k -> k.endsWith(":A123456789")));
            // logged out (登出), an order-dialog item asks the broker login first, then opens its page
            assertTrue(d.screenText(), d.answer("登出,大盤指數,下單,期貨閃電下單"));
            assertTrue(String.valueOf(d.page()), d.page() instanceof com.drateto.trade.mtkorder.MTK_BrokerLoginFrame);
            assertTrue(d.screenText(), d.answer("取消,@1234,登入#2,關閉"));
            assertTrue(String.valueOf(d.page()), d.page() instanceof com.drateto.trade.speedorder.futures.FuturesSpeedOrderFragment);
        }
    }

    /**
     * Job 36 on an xhdpi screen: the broker picker's title is 20 dp in pixels, as the page's other
     * labels are sized, not those pixels taken once more as sp.
     */
    @Test
    @Config(qualifiers = "xhdpi")
    public void job36BrokerPickerTitleOnXhdpi() throws Exception {
        try (AppDriver d = AppDriver.startToMenu()) {
            assertTrue(d.screenText(), d.answer("scroll,多券商,同意,券商名稱"));
            TextView title = (TextView) AppDriver.findText(d.dialog().getWindow().getDecorView(), "選擇券商");
            assertEquals(com.drateto.variable.utility.DisplayUtil.dpToPxFloat(d.activity, 20), title.getTextSize(), 0.5f);
        }
    }

    /**
     * Job 34: the order dialog's 期貨閃電下單 (SPEED_ORDER_FUTURES) -> the futures speed-order page of
     * the logged-in account with the accounts reply's position kinds (W1234); the user picks TXF in
     * its product search, the ladder shows the contract's prices, and a row's 買, confirmed, orders
     * at that row's price; the page's order list (F3085) then counts the order on that row.
     */
    @Test
    public void job34_speedOrderPage() throws Exception {
        try (AppDriver d = AppDriver.startToMenu()) {
            assertTrue(d.screenText(), d.answer("大盤指數,下單,期貨閃電下單,關閉"));
            assertTrue(String.valueOf(d.page()), d.page() instanceof com.drateto.trade.speedorder.futures.FuturesSpeedOrderFragment);
            String shown = d.screenText();
            assertTrue(shown, shown.contains("期貨閃電下單") && shown.contains("9A00-0123456") && shown.contains("自動"));
            StubData.Stock contract = d.servers.data.futures(StubData.FUTURES[0].id).get(0); // 臺指期, front month
            assertTrue(d.screenText(), d.answer("選擇商品,@TXF,確定"));
            for (int i = 0; i < 30 && !d.screenText().contains(contract.name); i++) AppDriver.settle();
            assertTrue(d.screenText(), d.whole("ROD") && d.whole("1")); // the order condition and the quantity field read whole
            // the contract's deal beside its button in the skin's colour of its move from yesterday's close
            TextView deal = d.page().getView().findViewById(ViewIds.speedorder_function_stock_current_price);
            int move = new java.math.BigDecimal(deal.getText().toString()).compareTo(new java.math.BigDecimal(d.servers.data.quote(contract).get("0102")));
            assertEquals(SkinColorUtility.getSkinColor(move > 0 ? ThemeColors.PRICE_UP : move < 0 ? ThemeColors.PRICE_DOWN : ThemeColors.PRICE_FLAT), deal.getCurrentTextColor());
            // the ladder's first row shown: its 買 orders at its price, which the confirmation names
            assertTrue(d.screenText(), d.answer("買"));
            java.util.regex.Matcher confirm = java.util.regex.Pattern.compile("價格：(\\d+)").matcher(d.screenText());
            assertTrue(d.screenText(), confirm.find());
            String price = confirm.group(1);
            assertTrue(d.screenText(), d.answer("+"));
            for (int i = 0; i < 10 && d.servers.data.account.orders.isEmpty(); i++) AppDriver.settle();
            StubData.Order order = d.servers.data.account.orders.get(0);
            assertEquals(contract.code + " B " + price + " 1", order.code + " " + order.side + " " + order.price + " " + order.quantity);
            // the page's order list (F3085, on its refresh timer) counts the order on that row
            android.view.ViewGroup ladder = (android.view.ViewGroup) d.activity.findViewById(ViewIds.speedorder_main_listview);
            String counted = "";
            for (int i = 0; i < 6 && !counted.equals("1"); i++) {
                AppDriver.settle();
                for (int j = 0; j < ladder.getChildCount(); j++)
                    if (ladder.getChildAt(j) instanceof android.widget.LinearLayout && ((android.view.ViewGroup) ladder.getChildAt(j)).getChildCount() == 5
                            && ((TextView) ((android.view.ViewGroup) ladder.getChildAt(j)).getChildAt(2)).getText().toString().equals(price))
                        counted = ((TextView) ((android.view.ViewGroup) ladder.getChildAt(j)).getChildAt(0)).getText().toString();
            }
            assertEquals("1", counted);
            // 選擇權閃電下單 with a front-month option that is down today: beside its deal the change, signed once
            String month = StubData.contractMonths().get(0), pick = null;
            for (String[] row : d.servers.data.chain(StubData.OPTIONS[0], month))
                for (int cp = 1; cp <= 2 && pick == null; cp++) {
                    java.util.Map<String, String> q = d.servers.data.quote(d.servers.data.stocks.get(row[cp]));
                    if (Double.parseDouble(q.get("0101")) < Double.parseDouble(q.get("0102"))) pick = row[cp] + "," + row[0] + "," + (cp == 1 ? "Call" : "Put");
                }
            String[] option = pick.split(",");
            assertTrue(d.screenText(), d.answer("back,下單,選擇權閃電下單,選擇商品,@TXO,@" + month + ",@" + option[1] + "," + option[2] + ",確定"));
            StubData.Stock picked = d.servers.data.stocks.get(option[0]);
            for (int i = 0; i < 30 && !d.screenText().contains(picked.name); i++) AppDriver.settle();
            java.util.regex.Matcher quote = java.util.regex.Pattern.compile(picked.name + "\n  ([\\d.]+)\n  (\\S+)\n").matcher(d.screenText());
            assertTrue(d.screenText(), quote.find());
            assertEquals(d.screenText(), 0, new java.math.BigDecimal(quote.group(1)).subtract(new java.math.BigDecimal(d.servers.data.quote(picked).get("0102")))
                    .compareTo(new java.math.BigDecimal(quote.group(2))));
            assertEquals(SkinColorUtility.getSkinColor(ThemeColors.PRICE_DOWN), ((TextView) d.page().getView().findViewById(ViewIds.speedorder_function_stock_current_price)).getCurrentTextColor());
            // a row's 賣 orders the option as a future's order (W2002: the stand-in refuses it as a stock's)
            assertTrue(d.screenText(), d.answer("賣#2,+"));
            for (int i = 0; i < 10 && d.servers.data.account.orders.size() < 2; i++) AppDriver.settle();
            assertEquals(picked.code + " S", d.servers.data.account.orders.get(1).code + " " + d.servers.data.account.orders.get(1).side);
        }
    }
}
