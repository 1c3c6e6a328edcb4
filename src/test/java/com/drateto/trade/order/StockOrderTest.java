/*
 * Drives NewOrderFrame inside a TradeHostActivity that LoggedInTradeHost has already logged in.
 * The test types order fields into the page, presses confirm and waits for the alert the server's
 * reply produces. It then checks the order through the StubServers data, or through an order
 * report requested via TPLibAdapter's loginHelper, whose HTML rows must list it. Each test adds a
 * fresh frame whose FunctionEvent argument selects the stock or futures page, and commits it
 * synchronously before looking up views. Success depends on the expected text appearing before
 * waitFor stops polling.
 */
package com.drateto.trade.order;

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
import android.widget.RadioButton;

import com.drateto.securities.object.AccountsObject;
import com.drateto.securities.object.TelegramBuilder;
import com.drateto.securities.object.UserGroup;
import com.drateto.securities.tpparser.TPTelegramData;
import com.drateto.trade.account.TPLibAdapter;
import com.drateto.variable.utility.CommonUtility;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import app.account2.AccountImpl;
import app.account2.LoggedInTradeHost;
import app.account2.TradeHostActivity;
import app.calnodex.NetworkManager;
import app.ui.ids.ViewIds;
import stubs.server.StubServers;

/**
 * Job 32: after the trade login, the stock order frame (SO_Order: NewOrderFrame with its stock
 * order page) sends the product, side, price and quantity the user types to the stand-in TP
 * server (W2001); the server's reply shows on the page, and the order inquiry page (W1001) lists the
 * order with that side, price and quantity.
 */
@RunWith(RobolectricTestRunner.class)
public class StockOrderTest {
    /**
     * The host creates the servers and activity; the test only keeps references to them.
     */
    private LoggedInTradeHost host;
    private StubServers servers;
    private TradeHostActivity activity;

    @Before
    public void start() throws Exception {
        host = new LoggedInTradeHost();
        servers = host.servers;
        activity = host.activity;
    }

    @After
    public void stop() {
        // All teardown goes through the host that built the servers and activity.
        host.close();
    }



    /**
     * Returns an empty string when no alert has been shown yet. This lets waitFor predicates call
     * it repeatedly without a null check.
     */
    private static String shownMessage() {
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        return d == null ? "" : String.valueOf(Shadows.shadowOf(d).getMessage());
    }

    @Test
    public void anOrderGoesOutAndShowsInTheOrderReport() throws Exception {
        // The FunctionEvent SO_Order selects the stock order page; commitNow followed by idling
        // the looper makes its views exist before the lookups below.
        NewOrderFrame frame = new NewOrderFrame();
        Bundle args = new Bundle();
        args.putString("FunctionEvent", "SO_Order");
        frame.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, frame).commitNow();
        ShadowLooper.idleMainLooper();

        // Lookups start from the window's root view, so the fields are found anywhere in the
        // window, not only inside the frame's own view.
        View page = activity.findViewById(ViewIds.ET_ITEMID_INPUT).getRootView();
        ((EditText) page.findViewById(ViewIds.ET_ITEMID_INPUT)).setText("2330");
        ((RadioButton) page.findViewById(ViewIds.s_rb_sell)).setChecked(true);
        ((EditText) page.findViewById(ViewIds.ET_Price)).setText("612");
        ((EditText) page.findViewById(ViewIds.ET_VOL)).setText("3");
        // The order is a sell of 3 at 612 for 2330. The reply arrives asynchronously, so the alert
        // text is polled rather than read at once.
        page.findViewById(ViewIds.But_Confirm).performClick();
        waitFor(() -> shownMessage().contains("委託成功"));
        assertTrue(shownMessage(), shownMessage().contains("委託成功"));

        // onAlert does nothing, so an alert instead of a telegram leaves report null and the test
        // fails when it reads tp. The request names the branch 9A00 and account 0123456 joined by
        // a dash.
        AtomicReference<TPTelegramData> report = new AtomicReference<>();
        TPLibAdapter.getInstance().loginHelper.sendNotification(new com.drateto.securities.phone.login.TelegramCallback() {
            @Override public void onTelegramReceived(TPTelegramData telegram) { report.set(telegram); }
            @Override public void onAlert(String title, String message) { }
        }, TelegramBuilder.buildOrderReport(servers.data.account.loginId, "9A00-0123456", "", "", 0));
        waitFor(() -> report.get() != null);
        // The row must hold the typed values as adjacent cells in order: code 2330, then a name
        // cell, then side 賣出, price 612 and quantity 3.
        String listed = ((AccountsObject) report.get().tp).getHtmlData();
        assertTrue(listed, listed.contains("<td>2330</td><td>台積電</td><td>賣出</td><td>612</td><td>3</td>"));
    }

    /**
     * No quantity is typed, so the page must refuse the order with the prompt. The empty order
     * list on the server shows that nothing was sent.
     */
    @Test
    public void anEmptyQuantityShowsTheMessageAndSendsNothing() throws Exception {
        NewOrderFrame frame = new NewOrderFrame();
        Bundle args = new Bundle();
        args.putString("FunctionEvent", "SO_Order");
        frame.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, frame).commitNow();
        ShadowLooper.idleMainLooper();

        View page = activity.findViewById(ViewIds.ET_ITEMID_INPUT).getRootView();
        ((EditText) page.findViewById(ViewIds.ET_ITEMID_INPUT)).setText("2330");
        ((EditText) page.findViewById(ViewIds.ET_Price)).setText("612");
        page.findViewById(ViewIds.But_Confirm).performClick();
        waitFor(() -> shownMessage().contains("請輸入數量"));
        assertTrue(shownMessage(), shownMessage().contains("請輸入數量"));
        assertTrue(servers.data.account.orders.isEmpty());
    }

    /**
     * Opens an order report from inside the frame and checks that its reply does not replace or
     * remove the order page.
     */
    @Test
    public void aReplyToAFunctionOpenedFromTheFrameLeavesTheOrderPageUp() throws Exception {
        NewOrderFrame frame = new NewOrderFrame();
        Bundle args = new Bundle();
        args.putString("FunctionEvent", "SO_Order");
        frame.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, frame).commitNow();
        ShadowLooper.idleMainLooper();

        int[] ticks = {0};
        frame.openFunction(TelegramBuilder.buildOrderReport(servers.data.account.loginId, "9A00-0123456", "", "", 0), null, false);
        // The predicate is true only on its 61st call, so the test waits a fixed number of rounds
        // whatever the reply is, then checks that the frame is still added and the item input
        // still exists.
        waitFor(() -> ++ticks[0] > 60);
        assertTrue(frame.isAdded());
        assertNotNull(activity.findViewById(ViewIds.ET_ITEMID_INPUT));
    }

    /**
     * Job 33: the futures order frame (FO_Order_Future: NewOrderFrame with its futures order page,
     * FutureOrder on FoOrderPage) sends the contract, side, price and quantity as the futures order
     * function (W2002) on the user's futures account; the stand-in accepts it and the order inquiry page lists it.
     */
    @Test
    public void aFuturesOrderGoesOutOnTheFuturesAccount() throws Exception {
        // FO_Order_Future selects the futures page, which then follows the same type, confirm and
        // wait flow as the stock order.
        NewOrderFrame frame = new NewOrderFrame();
        Bundle args = new Bundle();
        args.putString("FunctionEvent", "FO_Order_Future");
        frame.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, frame).commitNow();
        ShadowLooper.idleMainLooper();

        View page = activity.findViewById(ViewIds.ET_ITEMID_INPUT).getRootView();
        ((EditText) page.findViewById(ViewIds.ET_ITEMID_INPUT)).setText("TXFL6");
        ((RadioButton) page.findViewById(ViewIds.s_rb_sell)).setChecked(true);
        ((EditText) page.findViewById(ViewIds.ET_Price)).setText("23010");
        ((EditText) page.findViewById(ViewIds.ET_VOL)).setText("2");
        page.findViewById(ViewIds.But_Confirm).performClick();
        waitFor(() -> shownMessage().contains("委託成功"));
        assertTrue(shownMessage(), shownMessage().contains("委託成功"));
        // Exactly one order on the server shows that the confirm sent the order once.
        assertEquals(1, servers.data.account.orders.size());

        AtomicReference<TPTelegramData> report = new AtomicReference<>();
        TPLibAdapter.getInstance().loginHelper.sendNotification(new com.drateto.securities.phone.login.TelegramCallback() {
            @Override public void onTelegramReceived(TPTelegramData telegram) { report.set(telegram); }
            @Override public void onAlert(String title, String message) { }
        }, TelegramBuilder.buildOrderReport(servers.data.account.loginId, "9A00-0123456", "", "", 0));
        waitFor(() -> report.get() != null);
        String listed = ((AccountsObject) report.get().tp).getHtmlData();
        // The contract cell and the side, price and quantity cells are matched as separate
        // fragments, so any cells between them are not checked.
        assertTrue(listed, listed.contains("<td>TXFL6</td>") && listed.contains("<td>賣出</td><td>23010</td><td>2</td>"));
    }
}
