/*
 * Drives the options speed-order page inside a logged-in trade host under Robolectric and checks
 * what a ladder tap or the market-buy button sends to the in-process test servers. Each test opens
 * a fresh OptionSpeedOrderFragment through openPage, which commits it synchronously and drains the
 * main looper. The test then calls submitOrder or clicks a button and answers the confirmation
 * AlertDialog. The order shows up in servers.data.account.orders only after some delay, so the
 * checks wait on it with waitFor. The host, its servers and activity are rebuilt before every test
 * and closed after it, and the trade-type entries are put into the TPParameters singleton first.
 */
package com.drateto.trade.speedorder;

import static app.account2.LoggedInTradeHost.edits;
import static app.account2.LoggedInTradeHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.drateto.kzh.AppDriver;
import com.drateto.securities.object.AccountsObject;
import com.drateto.securities.object.UserGroup;
import com.drateto.securities.utility.TPParameters;
import com.drateto.trade.speedorder.futures.OptionSpeedOrderFragment;
import com.drateto.trade.speedorder.model.Price;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.utility.CommonUtility;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import app.account2.AccountImpl;
import app.account2.LoggedInTradeHost;
import app.account2.TradeHostActivity;
import app.calnodex.NetworkManager;
import stubs.server.StubData;
import stubs.server.StubServers;

/**
 * Job 34: after the trade login, the TW options speed-order page (OptionSpeedOrderFragment on
 * SpeedOrderBaseFragment) opened on a contract (FODATA) sends a tap on a ladder price, once the
 * confirmation is accepted, as the futures/options order (W2002) of the futures account: the
 * stand-in TP server accepts the contract, side, price and the page's one-tap count; the order
 * list (F3085) then files that working order under its ladder price.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeedOrderTest {
    /**
     * The logged-in trade host built for each test; servers and activity below are taken from it,
     * so the test reads the same server data the page talks to.
     */
    private LoggedInTradeHost host;
    private StubServers servers;
    private TradeHostActivity activity;

    @Before
    public void start() throws Exception {
        host = new LoggedInTradeHost();
        servers = host.servers;
        activity = host.activity;
        // Entries are given in KEY=VALUE form and put before any page is opened, so a page created
        // afterwards sees the single trade-type code 0 with its label.
        TPParameters.getInstance().put("TRADE_TYPE_CODES=0");
        TPParameters.getInstance().put("TRADE_TYPE_MAP=0:\u81ea\u52d5");
    }

    @After
    public void stop() {
        // Runs after every test, failed or not, so the host's servers and activity do not outlive
        // it.
        host.close();
    }



    /**
     * The contract data has four slots: product, strike, month and the C side. The market test
     * fills the same layout from the option chain.
     */
    private OptionSpeedOrderFragment openPage() {
        return openPage(new String[]{"TXO", "23000", "202612", "C"});
    }

    private OptionSpeedOrderFragment openPage(String[] foData) {
        OptionSpeedOrderFragment page = new OptionSpeedOrderFragment();
        Bundle args = new Bundle();
        args.putStringArray("FODATA", foData);
        page.setArguments(args);
        // commitNow attaches the fragment synchronously; idling the main looper then runs work the
        // page posted while starting, so the caller gets a page whose setup has already run.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        ShadowLooper.idleMainLooper();
        return page;
    }

    /**
     * The limits run from 1 to 500, so the price 120 used by the tests lies inside them; fields
     * other than these five keep STKItem's defaults.
     */
    private static STKItem option() {
        STKItem item = new STKItem();
        item.code = "TXO23000L6";
        item.name = "\u81fa\u6307\u9078";
        item.marketType = "04";
        item.upPrice = "500";
        item.downPrice = "1";
        return item;
    }

    @Test
    public void aLadderTapOrdersTheContractOnTheFuturesAccount() throws Exception {
        OptionSpeedOrderFragment page = openPage();
        STKItem item = option();
        // true means the tap was accepted; nothing is sent yet, because the confirmation dialog
        // must be answered first, and the dialog appears only after the looper is idled.
        assertTrue(page.submitOrder(item, Price.getPriceFromItem(item, "120"), 1));
        ShadowLooper.idleMainLooper();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The order reaches the server outside this call, so the test polls until the server has
        // recorded it.
        waitFor(() -> !servers.data.account.orders.isEmpty());

        assertEquals(1, servers.data.account.orders.size());
        StubData.Order order = servers.data.account.orders.get(0);
        assertEquals("TXO23000L6", order.code);
        assertEquals("B", order.side);
        assertEquals("120", order.price);
        assertEquals(1, order.quantity);

        // a delete tap first asks the order list (F3085): the order is filed under its ladder row
        Price row = Price.getPriceFromItem(item, "120");
        assertTrue(page.onDeleteClick(item, row, 2));
        // The ladder row for 120 exists only once the order-list reply has been handled, hence the
        // wait. Its buy count is then the one order, and the buy-side order numbers are exactly
        // that order's number.
        waitFor(() -> page.speedOrderHelper.findPrice("120") != null);
        assertEquals(1, page.speedOrderHelper.findPrice("120").getBuyCount());
        assertEquals(order.no, page.speedOrderHelper.getOrderNos("B", null));
    }

    @Test
    public void aCancelledConfirmationSendsNothing() throws Exception {
        OptionSpeedOrderFragment page = openPage();
        STKItem item = option();
        assertTrue(page.submitOrder(item, Price.getPriceFromItem(item, "120"), 3));
        ShadowLooper.idleMainLooper();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Twenty rounds of idling plus 50 ms sleeps, about one second, give any late send time to
        // reach the server before the list is checked to be empty.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(servers.data.account.orders.isEmpty());
        // leaving the page stops its order thread, timer and pushes
        activity.getSupportFragmentManager().beginTransaction().remove(page).commitNow();
    }

    @Test
    public void theConfirmationShowsTheContractMonth() throws Exception {
        OptionSpeedOrderFragment page = openPage();
        STKItem item = option();
        assertTrue(page.submitOrder(item, Price.getPriceFromItem(item, "120"), 1));
        ShadowLooper.idleMainLooper();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The text is gathered from every TextView in the dialog's window, so the check does not
        // depend on which view shows the month.
        String text = texts(confirm.getWindow().getDecorView());
        assertTrue(text, text.contains("\u6708\u4efd\uff1a202612")); // 月份：202612
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    }

    @Test
    public void theMarketBuyButtonOrdersTheContractAtMarket() throws Exception {
        // the page's quote comes from the TACO session, as the login leaves it
        NetworkManager nm = NetworkManager.peekInstance();
        CommonInfo.token = servers.data.members.get("0912345678").token;
        // A TACO socket is built to the servers' taco address with the member's token, giving the
        // page a quote source; the page is opened only after the socket connects.
        nm.buildSocketFull("TACO", (byte) 1, new String[]{servers.address("taco")}, new String[]{"0"}, null);
        nm.connect("TACO");
        waitFor(() -> nm.isSocketConnected("TACO"));
        String month = StubData.contractMonths().get(0);
        String[] strike = servers.data.chain(StubData.OPTIONS[0], month).get(5); // the front month's call at the money
        // strike[0] goes into the page's contract data as the strike, and strike[1] is the code
        // the order must carry, as checked below.
        OptionSpeedOrderFragment page = openPage(new String[]{"TXO", strike[0], month, "C"});
        View buy = AppDriver.findText(page.getView(), "\u7bc4\u570d\u5e02\u8cb7"); // 範圍市買
        // The button is found by its label; the wait holds until the page has a current item and
        // the button is enabled, so the click does not land on a disabled button.
        waitFor(() -> page.getCurrentItem() != null && buy.isEnabled());
        assertTrue(buy.isEnabled());
        buy.performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The confirmation is answered only when one is showing, so the test passes whether or not
        // this button asks first.
        if (confirm != null && confirm.isShowing()) confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !servers.data.account.orders.isEmpty());

        assertEquals("orders sent", 1, servers.data.account.orders.size());
        StubData.Order order = servers.data.account.orders.get(0);
        assertEquals(strike[1] + " B 1", order.code + " " + order.side + " " + order.quantity);
        // The order may be recorded with either market price constant, so both are accepted.
        assertTrue(order.price, order.price.equals(Price.MARKET) || order.price.equals(Price.RANGE_MARKET));
    }

    /**
     * Returns the text of a view tree, depth first. A TextView (buttons included) yields its text
     * plus a newline, a ViewGroup the joined text of its children, and any other view an empty
     * string.
     */
    private static String texts(View view) {
        if (view instanceof android.widget.TextView) return ((android.widget.TextView) view).getText() + "\n";
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) sb.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }
}
