package com.drateto.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.EnumSet;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.utility.CommonUtility;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Properties;
import java.util.function.BooleanSupplier;

import app.calnodex.NetworkManager;
import stubs.server.StubServers;

/**
 * Job 14, the price-volume distribution as FragmentNavigator opens it (NEW_MINUTE_PRICE,
 * MinutePriceTabs): its first tab (NewMinutePrice2) lists the stock's traded prices from the
 * stand-in's AApv reply with their volumes, and the inside/outside tab (InOutPrice) the same prices
 * with each one's inside/outside split, the heaviest price below the deal marked support and the
 * heaviest above it pressure. From a stock's detail (NEWSTOCKDETAIL_NEW_MINUTE_PRICE,
 * DealVolumeFragment3) the action bar's page buttons move through the list the user came from.
 */
@RunWith(RobolectricTestRunner.class)
public class MinutePricePageTest {

    private QuoteSessionHost session;
    private StubServers servers;
    private PageHostActivity host;

    @Before
    public void start() throws Exception {
        session = new QuoteSessionHost();
        servers = session.servers;
        host = session.activity;
    }

    @After
    public void stop() {
        session.close();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private Fragment child(Class<?> page) {
        return child(EnumSet.EventType.NEW_MINUTE_PRICE, page);
    }

    private Fragment child(EnumSet.EventType type, Class<?> page) {
        Fragment tabs = host.getSupportFragmentManager().findFragmentByTag(type.name());
        if (tabs == null || !tabs.isAdded()) return null;
        Fragment f = tabs.getChildFragmentManager().findFragmentByTag(page.getName());
        return f != null && f.getView() != null ? f : null;
    }

    private static int rows(Fragment page) {
        RecyclerView list = page.getView().findViewById(ViewIds.minute_price_listview);
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    @Test
    public void pricesWithTheirVolumesAndInsideOutsideSplit() throws Exception {
        STKItem stock = new STKItem();
        stock.code = "2330";
        stock.marketType = "01";
        stock.type = "01";
        // the quote the stock detail page hands on: price and today's inside/outside volume
        stock.name = "台積電";
        stock.deal = "1050";
        stock.yClose = "1040";
        stock.insideVolume = "300";
        stock.outsideVolume = "700";
        Bundle bundle = new Bundle();
        bundle.putParcelable("stkItem", stock);
        FragmentNavigator.showEvent(host, host.getSupportFragmentManager(), EnumSet.EventType.NEW_MINUTE_PRICE, bundle, PageHostActivity.CONTAINER);

        waitFor(() -> child(NewMinutePrice2.class) != null && rows(child(NewMinutePrice2.class)) > 0);
        Fragment prices = child(NewMinutePrice2.class);
        assertNotNull("price-volume tab", prices);
        int priceRows = rows(prices);
        assertTrue(priceRows > 1);

        View root = host.getWindow().getDecorView();
        findText(root, "內外盤分價").performClick();
        waitFor(() -> child(InOutPrice.class) != null && rows(child(InOutPrice.class)) > 0);
        Fragment inOut = child(InOutPrice.class);
        assertNotNull("inside/outside tab", inOut);
        assertEquals(priceRows, rows(inOut));
        // support: the heaviest price below the deal (1050), pressure: the heaviest above it
        java.util.List<com.drateto.function.object.PriceItem> items = ((InOutPrice) inOut).getPriceItems();
        double heaviestBelow = 0, heaviestAbove = 0;
        for (com.drateto.function.object.PriceItem item : items) {
            if (item.deal < 1050) heaviestBelow = Math.max(heaviestBelow, item.volume);
            if (item.deal > 1050) heaviestAbove = Math.max(heaviestAbove, item.volume);
        }
        int supports = 0, pressures = 0;
        for (com.drateto.function.object.PriceItem item : items) {
            if (item.getSpStatus() == 1) {
                supports++;
                assertTrue(item.deal < 1050 && item.volume == heaviestBelow);
            } else if (item.getSpStatus() == 2) {
                pressures++;
                assertTrue(item.deal > 1050 && item.volume == heaviestAbove);
            }
        }
        assertEquals(1, supports);
        assertEquals(1, pressures);
        // the bar over the list: the day's volume split, 300 inside against 700 outside
        View bar = inOut.getView();
        assertEquals("30%", ((TextView) bar.findViewById(ViewIds.best_five_frame_view_text_in)).getText().toString());
        assertEquals("70%", ((TextView) bar.findViewById(ViewIds.best_five_frame_view_text_out)).getText().toString());
    }

    /**
     * The price list of MinutePriceFragment2 (MinutePriceAdapter2, the odd-lot page's 分價 tab): a
     * price inside the day's limits takes its colour from yesterday's close, not the limit colour.
     */
    @Test
    public void aPriceInsideTheLimitsIsColouredAgainstYesterdaysClose() {
        STKItem stock = tsmc();
        stock.upPrice = "1140";
        stock.downPrice = "940";
        TextView deal = adapterRows(stock, "1050")[0].dealText;
        assertEquals(com.drateto.variable.utility.PriceFormatter.getPriceColor("1040", "1050"), deal.getCurrentTextColor());
    }

    /** The same list labels the row at the day's high 高 and the row at its low 低. */
    @Test
    public void theRowsAtTheDaysHighAndLowAreLabelled() {
        STKItem stock = tsmc();
        stock.open = "1045";
        stock.hi = "1060";
        stock.low = "1030";
        com.drateto.function.binding.NewMinutePriceListItemBinding[] rows = adapterRows(stock, "1060", "1030");
        assertEquals("高", String.valueOf(rows[0].statusText.getText()));
        assertEquals("低", String.valueOf(rows[1].statusText.getText()));
    }

    /** 2330 dealt at 1050, yesterday's close 1040. */
    private static STKItem tsmc() {
        STKItem stock = new STKItem();
        stock.code = "2330";
        stock.marketType = "01";
        stock.type = "01";
        stock.deal = "1050";
        stock.yClose = "1040";
        return stock;
    }

    /** The rows MinutePriceAdapter2 binds for the stock at the given prices, in order. */
    private com.drateto.function.binding.NewMinutePriceListItemBinding[] adapterRows(STKItem stock, String... prices) {
        java.util.ArrayList<com.drateto.function.object.PriceItem> items = new java.util.ArrayList<>();
        for (String price : prices) {
            com.drateto.function.object.PriceItem item = new com.drateto.function.object.PriceItem();
            item.price = price;
            item.deal = Double.parseDouble(price);
            items.add(item);
        }
        MinutePriceAdapter2 adapter = new MinutePriceAdapter2(host, 40);
        adapter.setStkItem(stock);
        adapter.setPriceItems(items);
        com.drateto.function.binding.NewMinutePriceListItemBinding[] rows = new com.drateto.function.binding.NewMinutePriceListItemBinding[prices.length];
        for (int i = 0; i < prices.length; i++) {
            rows[i] = (com.drateto.function.binding.NewMinutePriceListItemBinding) adapter.getView(i, null, new android.widget.FrameLayout(host)).getTag();
        }
        return rows;
    }

    /** The shown tab page of DealVolumeFragment3 (whichever tab was last chosen) with its rows. */
    private NewMinutePrice2 pageOf(String code) {
        for (Class<?> page : new Class<?>[]{NewMinutePrice2.class, InOutPrice.class}) {
            Fragment f = child(EnumSet.EventType.NEWSTOCKDETAIL_NEW_MINUTE_PRICE, page);
            if (f != null && code.equals(((NewMinutePrice2) f).stkItem.code) && rows(f) > 0) return (NewMinutePrice2) f;
        }
        return null;
    }

    @Test
    public void pagingThroughTheListShowsTheNextStocksPrices() throws Exception {
        // the stock list the user came from (as the quote list saves it before opening a stock)
        java.util.ArrayList<STKItem> list = new java.util.ArrayList<>();
        for (String code : new String[]{"2330", "2317"}) {
            STKItem item = new STKItem();
            item.code = code;
            item.marketType = "01";
            item.type = "01";
            item.deal = "100";
            list.add(item);
        }
        Bundle history = new Bundle();
        history.putParcelableArrayList("ItemSet", list);
        history.putInt("ItemPosition", 0);
        com.drateto.function.util.StockDetailHelper.saveItemSetHistory(history);

        FragmentNavigator.showEvent(host, host.getSupportFragmentManager(), EnumSet.EventType.NEWSTOCKDETAIL_NEW_MINUTE_PRICE, new Bundle(), PageHostActivity.CONTAINER);
        waitFor(() -> pageOf("2330") != null);
        assertNotNull("prices of the first stock", pageOf("2330"));

        View next = host.getSupportActionBar().getCustomView().findViewWithTag("BtnPageDown");
        next.performClick();
        waitFor(() -> pageOf("2317") != null);
        assertNotNull("prices of the next stock", pageOf("2317"));
    }
}
