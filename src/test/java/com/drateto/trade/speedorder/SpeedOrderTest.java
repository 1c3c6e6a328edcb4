package com.drateto.trade.speedorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.drateto.securities.object.AccountsObject;
import com.drateto.securities.object.UserGroup;
import com.drateto.securities.utility.TPParameters;
import com.drateto.trade.speedorder.futures.OptionSpeedOrderFragment;
import com.drateto.trade.speedorder.model.Price;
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
    private StubServers servers;
    private TradeHostActivity activity;

    @Before
    public void start() throws Exception {
        Properties p = StubServers.loadConfig(null);
        for (String name : StubServers.NAMES) p.setProperty("port." + name, "0");
        System.setProperty("stub.quiet", "true");
        servers = StubServers.start(p);
        activity = Robolectric.buildActivity(TradeHostActivity.class).setup().get();
        CommonUtility.loadMessageProperties(activity);
        NetworkManager.init(activity);
        NetworkManager nm = NetworkManager.peekInstance();
        nm.buildSocketFull("TP", (byte) 3, new String[]{servers.address("tp")}, new String[]{"0"}, null);
        nm.connect("TP");
        waitFor(() -> nm.isSocketConnected("TP"));
        assertTrue("TP session not ready", nm.isSocketConnected("TP"));
        UserGroup.clear();
        new AccountImpl(activity).runTPLoginFlow(0, null);
        ShadowLooper.idleMainLooper();
        AlertDialog form = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        List<EditText> fields = edits(form.getWindow().getDecorView());
        fields.get(0).setText(servers.data.account.loginId);
        fields.get(1).setText(servers.data.account.password);
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> UserGroup.getInstance().getCurrentUser() != null);
        assertNotNull("trade login failed", UserGroup.getInstance().getCurrentUser());
        // what the accounts reply (W1234) leaves; the stand-in serves none
        UserGroup.getInstance().setAccountsObject(new AccountsObject());
        TPParameters.getInstance().put("TRADE_TYPE_CODES=0");
        TPParameters.getInstance().put("TRADE_TYPE_MAP=0:\u81ea\u52d5");
    }

    @After
    public void stop() {
        NetworkManager.peekInstance().disconnectAll();
        servers.close();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    private static List<EditText> edits(View v) {
        List<EditText> out = new ArrayList<>();
        if (v instanceof EditText) out.add((EditText) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(edits(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    private OptionSpeedOrderFragment openPage() {
        OptionSpeedOrderFragment page = new OptionSpeedOrderFragment();
        Bundle args = new Bundle();
        args.putStringArray("FODATA", new String[]{"TXO", "23000", "202612", "C"});
        page.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        ShadowLooper.idleMainLooper();
        return page;
    }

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
        assertTrue(page.submitOrder(item, Price.getPriceFromItem(item, "120"), 1));
        ShadowLooper.idleMainLooper();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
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
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(servers.data.account.orders.isEmpty());
        // leaving the page stops its order thread, timer and pushes
        activity.getSupportFragmentManager().beginTransaction().remove(page).commitNow();
    }
}
