/*
 * Each test gets a logged-in trade host from LoggedInTradeHost, sets fixed fee rates on the shared
 * ACCInfo singleton, and adds an order page to the host activity. The page is then fed a 2330
 * quote and the typed side, price and quantity, and the test reads the estimate TextView. Every
 * expected figure in the asserts is worked by hand from the rates set in start, so changing a rate
 * there means reworking each number. The buy test also confirms the order, waits for the result
 * dialog and counts the orders the server's account received.
 */
package com.drateto.kzh;

import static app.account2.LoggedInTradeHost.edits;
import static app.account2.LoggedInTradeHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.drateto.securities.object.ACCInfo;
import com.drateto.securities.object.AccountsObject;
import com.drateto.securities.object.UserGroup;
import com.drateto.variable.object.STKItem;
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
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import app.account2.AccountImpl;
import app.account2.LoggedInTradeHost;
import app.account2.TradeHostActivity;
import app.calnodex.NetworkManager;
import app.ui.ids.ViewIds;
import stubs.server.StubServers;

/**
 * Job 32 with the cost estimate: the SO_Order page (OrderEstimatePage) shows the estimate of the
 * order the user types - price x lots x 1000, plus commission (charge, at least MinCharge) on a
 * buy, less commission and transfer tax on a sell - and its confirmation sends the order (W2001)
 * to the stand-in TP server.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderEstimateTest {
    private LoggedInTradeHost host;
    private StubServers servers;
    private TradeHostActivity activity;

    @Before
    public void start() throws Exception {
        host = new LoggedInTradeHost();
        servers = host.servers;
        activity = host.activity;
        ACCInfo accInfo = ACCInfo.getInstance();
        // ACCInfo is a singleton shared by all tests, so these values are set again before each
        // one; otherwise a test that changes estimateSetting would carry its rounding into the
        // next test's figures.
        accInfo.isEstimateCost = true;
        accInfo.charge = 0.001425;
        accInfo.MinCharge = 20;
        accInfo.transferTax = 0.003;
        accInfo.estimateSetting = new int[]{0, 0, 0, 0, 0, 0, 0, 0};
    }

    @After
    public void stop() {
        // Closes the host built in start, so each test runs against a host and servers of its own.
        host.close();
    }



    /**
     * Returns the message of the latest AlertDialog Robolectric recorded, or an empty string when
     * none has been shown, so waitFor can poll it without a null check.
     */
    private static String shownMessage() {
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        return d == null ? "" : String.valueOf(Shadows.shadowOf(d).getMessage());
    }

    /** The page with the quote of 2330 (as the quote server's reply hands it on) and the typed order. */
    private View openPage(com.drateto.trade.order.BaseStockOrder page, boolean sell, String price, String lots) {
        // commitNow attaches the page at once, and idling the main looper runs the posted work, so
        // the page's views exist before they are looked up.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        ShadowLooper.idleMainLooper();
        // The item-code field is only used to reach the root view that all the order inputs share.
        View root = activity.findViewById(ViewIds.ET_ITEMID_INPUT).getRootView();
        ((EditText) root.findViewById(ViewIds.ET_ITEMID_INPUT)).setText("2330");
        STKItem item = new STKItem();
        item.code = "2330";
        item.name = "台積電";
        item.marketType = "01";
        item.type = "";
        item.yClose = "600";
        item.deal = "605";
        item.upPrice = "660";
        item.downPrice = "540";
        // The quote goes straight to the page through onItemChanged, so no quote request is
        // needed; its up price of 660 is what the sell test's keyword price resolves to.
        page.onItemChanged(item);
        ((RadioButton) root.findViewById(sell ? ViewIds.s_rb_sell : ViewIds.s_rb_buy)).setChecked(true);
        ((EditText) root.findViewById(ViewIds.ET_Price)).setText(price);
        ((EditText) root.findViewById(ViewIds.ET_VOL)).setText(lots);
        return root;
    }

    @Test
    public void aBuyEstimateAddsTheCommissionAndTheOrderGoesOut() throws Exception {
        View root = openPage(new OrderEstimatePage(), false, "612", "3");
        // 612 x 3 x 1000 = 1,836,000; commission 1,836,000 x 0.001425 = 2,616 (cut to the dollar)
        String shown = ((TextView) root.findViewById(ViewIds.TV_Estimate_Cost)).getText().toString();
        // On a buy the commission is added: 1,836,000 + 2,616 = 1,838,616. The assert uses
        // contains because the view may show other text around the figure.
        assertTrue(shown, shown.contains("1,838,616"));

        root.findViewById(ViewIds.But_Confirm).performClick();
        ShadowLooper.idleMainLooper();
        // Confirm opens a dialog whose TV_Data text repeats the amount, and its positive button
        // sends the order.
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        String text = ((TextView) confirm.findViewById(ViewIds.TV_Data)).getText().toString();
        assertTrue(text, text.contains("委託價金：1,838,616"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The order's answer comes back over the socket rather than inside the click, so the test
        // waits for the result dialog before asserting; a timeout then fails with whatever message
        // is showing.
        waitFor(() -> shownMessage().contains("委託成功"));
        assertTrue(shownMessage(), shownMessage().contains("委託成功"));
        // Exactly one order on the server's account shows that the confirmation sent a single
        // request.
        assertEquals(1, servers.data.account.orders.size());
    }

    @Test
    public void aSellEstimateTakesOffCommissionAndTaxAndAKeywordPriceUsesTheQuote() throws Exception {
        View root = openPage(new OrderEstimatePage(), true, "612", "3");
        // 1,836,000 - 2,616 commission - 5,508 transfer tax (0.3%)
        String shown = ((TextView) root.findViewById(ViewIds.TV_Estimate_Cost)).getText().toString();
        assertTrue(shown, shown.contains("1,827,876"));

        // 漲停 is the quote's up price, 660: 660 x 1 x 1000 = 660,000 less 940 and 1,980
        ((EditText) root.findViewById(ViewIds.ET_Price)).setText("漲停");
        ((EditText) root.findViewById(ViewIds.ET_VOL)).setText("1");
        // The estimate is read again right after the two setText calls with no looper idle. The
        // test therefore relies on the page recomputing as the text changes. The figures: 660,000
        // x 0.001425 = 940.5, cut to 940, and 660,000 x 0.003 = 1,980.
        shown = ((TextView) root.findViewById(ViewIds.TV_Estimate_Cost)).getText().toString();
        assertTrue(shown, shown.contains("657,080"));
    }

    @Test
    public void anOddLotBuyPaysAtLeastTheMinimumCommission() throws Exception {
        View root = openPage(new EstimateOrderFragment(), false, "612", "10");
        // ODDLOT_Order counts shares: 612 x 10 = 6,120; 6,120 x 0.001425 = 8.7 is below MinCharge 20
        String shown = ((TextView) root.findViewById(ViewIds.TV_Estimate_Cost)).getText().toString();
        // The minimum charge replaces the 8.7 commission: 6,120 + 20 = 6,140.
        assertTrue(shown, shown.contains("6,140"));
    }

    @Test
    public void anEstimateOfTenMillionWithAHalfUnitKeepsItsDecimalPoint() throws Exception {
        ACCInfo.getInstance().estimateSetting = new int[]{1, 0, 0, 0, 0, 0, 0, 0}; // amount: cut, then half a unit added
        View root = openPage(new EstimateOrderFragment(), false, "612", "20000");
        // 612 x 20,000 = 12,240,000.5 with the half unit; commission 17,442: 12,257,442.5
        String shown = ((TextView) root.findViewById(ViewIds.TV_Estimate_Cost)).getText().toString();
        // The commission is 12,240,000 x 0.001425 = 17,442. The two checks pin the formatting: the
        // integer part must appear with separators and be followed by "(", and 122,574,425 is what
        // 12,257,442.5 would print if its decimal point were dropped.
        assertTrue(shown, shown.contains("12,257,442(") && !shown.contains("122,574,425"));
    }

    @Test
    public void aLotOrderEstimateOfTenMillionWithAFractionKeepsItsDecimalPoint() throws Exception {
        ACCInfo.getInstance().estimateSetting = new int[]{0, 0, 3, 0, 0, 0, 0, 0}; // fees not rounded
        View root = openPage(new OrderEstimatePage(), false, "612", "21");
        // 612 x 21 x 1000 = 12,852,000; commission 18,314.1: 12,870,314.1
        String shown = ((TextView) root.findViewById(ViewIds.TV_Estimate_Cost)).getText().toString();
        // The second check rejects 128,703,141, the digits of 12,870,314.1 run together without
        // the decimal point.
        assertTrue(shown, shown.contains("12,870,314(") && !shown.contains("128,703,141"));
    }
}
