/*
 * Drives the inside/outside difference tab in a Robolectric activity, using the stub servers and
 * activity of a new QuoteSessionHost per test. Each test opens a price-volume page through
 * FragmentNavigator, walks the view tree for the 買賣盤差 label, clicks it, then polls the main looper
 * until the tab fragment has a view and its day total is filled. The first test works out its
 * expected values by sending the same AAio request itself and parsing the reply with RDXParser, so
 * the assertions follow whatever the stub serves. The second advances the stub's clock and waits
 * for a pushed quote, and the third draws the volume chart and reads its left-edge index.
 */
package com.drateto.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.drateto.function.util.FinanceUtils;
import com.drateto.function.util.StockDetailHelper;
import com.drateto.function.object.InOutVolItem;
import com.drateto.function.view.InOutVolView;
import com.drateto.parser.RDXParser;
import com.drateto.telegram.RDXTelegram;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.EnumSet;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.object.TickData;
import com.drateto.variable.object.TickItem;
import com.drateto.variable.utility.CommonUtility;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import app.calnodex.NetworkManager;
import app.calnodex.Response;
import app.calnodex.TelegramCallback;
import app.market.code.MarketCodes;
import stubs.server.StubServers;

/**
 * Job 14, inside/outside volume by minute (NEW_MINUTE_PRICE's 買賣盤差 tab, InOutDiff): opened on a
 * stock, the page asks the TACO session for the stock's AAio minutes and shows, at the latest minute with a trade, that
 * minute's outside less inside volume (none in the closing auction) and the day's accumulated
 * outside less inside volume, with the intraday chart (ChildChartFragment) above its volume charts.
 */
@RunWith(RobolectricTestRunner.class)
public class InOutDiffTest {

    /**
     * Built in start and closed in stop, so no test reuses another's host; servers and activity
     * are taken from it.
     */
    private QuoteSessionHost session;
    private StubServers servers;
    private PageHostActivity activity;

    @Before
    public void start() throws Exception {
        session = new QuoteSessionHost();
        servers = session.servers;
        activity = session.activity;
    }

    @After
    public void stop() {
        session.close();
    }

    /**
     * Polls at most 300 times, idling the main looper and then sleeping 50 ms, so it gives up
     * after roughly 15 s. It returns silently on timeout, which is why every wait is followed by
     * an assert. Idling the looper lets work posted to the main thread run between checks.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    /**
     * Depth-first walk in child order that returns the first TextView whose whole text equals the
     * string, or null; the waitFor conditions rely on that null.
     */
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

    /** The price-volume page's 買賣盤差 tab once its view is up. */
    private InOutDiff inOutDiff() {
        // The tabs page is found by the NEW_MINUTE_PRICE event name and counts only once it is
        // added to the activity.
        Fragment tabs = activity.getSupportFragmentManager().findFragmentByTag(EnumSet.EventType.NEW_MINUTE_PRICE.name());
        if (tabs == null || !tabs.isAdded()) return null;
        Fragment f = tabs.getChildFragmentManager().findFragmentByTag(InOutDiff.class.getName());
        // Returns null until the tab also has a view, so waiting on this also makes the later
        // findViewById calls usable.
        return f != null && f.getView() != null ? (InOutDiff) f : null;
    }

    @Test
    public void theLatestMinuteAndTheDaysInsideOutsideDifference() throws Exception {
        STKItem stock = tsmc();
        ArrayList<STKItem> list = new ArrayList<>();
        list.add(stock);
        Bundle args = new Bundle();
        // The page gets the stock twice: parcelled under stkItem and as a one-item list under
        // ItemSet.
        args.putParcelable("stkItem", stock);
        args.putSerializable("ItemSet", list);
        FragmentNavigator.showEvent(activity, activity.getSupportFragmentManager(), EnumSet.EventType.NEW_MINUTE_PRICE, args,
                PageHostActivity.CONTAINER);
        // The label exists only once the tabs page has inflated, and clicking it selects the
        // InOutDiff tab.
        waitFor(() -> findText(activity.getWindow().getDecorView(), "買賣盤差") != null);
        findText(activity.getWindow().getDecorView(), "買賣盤差").performClick();
        waitFor(() -> inOutDiff() != null);
        InOutDiff page = inOutDiff();
        assertNotNull("買賣盤差 tab", page);
        TextView minute = page.getView().findViewById(ViewIds.tv_in_out_diff_value);
        TextView day = page.getView().findViewById(ViewIds.tv_total_in_out_diff_value);
        // Text that starts with "- -" counts as not yet filled, so this waits for the day total's
        // first real value.
        waitFor(() -> !day.getText().toString().startsWith("- -"));

        // what the stand-in sends for the stock, read as the page reads it
        final Response[] reply = new Response[1];
        // Sends the AAio request again, with the market code resolved for 2330, and keeps the
        // reply, so the expected figures come from the same data the page got.
        RDXTelegram.sendGetRequestWithType(MarketCodes.resolveMarketCode("2330", "AAio"),
                RDXTelegram.buildIoUrl("2330"), new TelegramCallback() {
                    @Override public void callback(Response response) { reply[0] = response; }
                    @Override public void callbackTimeout() { }
                });
        waitFor(() -> reply[0] != null);
        TickData io = RDXParser.parseTickData(reply[0].text, stock);
        ArrayList<InOutVolItem> minutes = new ArrayList<>();
        // findVolTickIndex reads only inVol, outVol and isTick, so the third argument is a fixed
        // "0".
        for (TickItem t : io.TickItems) minutes.add(new InOutVolItem(t.inVol, t.outVol, "0", t.isTick));
        // The same helper picks the minute here and in the page, so the expected minute cannot
        // drift from the displayed one.
        int index = FinanceUtils.Companion.findVolTickIndex(minutes);
        TickItem last = io.TickItems.get(index);
        // the closing auction's minutes (13:26 to 13:30) have no inside/outside split of their own
        int session = FinanceUtils.Companion.getTradingMinutes(stock)[0];
        // If the chosen minute is in the closing auction or is the close, the minute label must
        // read "- -". Otherwise it must read outVol less inVol: for example, outVol 1200 and inVol
        // 800 give "400".
        boolean auction = FinanceUtils.Companion.isClosingAuctionTime(session, index, stock)
                || FinanceUtils.Companion.isCloseTime(session, index, stock);
        assertEquals(auction ? "- -" : String.valueOf(Long.parseLong(last.outVol) - Long.parseLong(last.inVol)),
                minute.getText().toString());
        // The day figure is otv less itv at that same minute, formatted with String.valueOf, so it
        // has no separators and only a leading minus when negative.
        assertEquals(String.valueOf(Long.parseLong(last.otv) - Long.parseLong(last.itv)), day.getText().toString());

        // The intraday chart must be the fragment in the tab's diagramNC1 container.
        assertTrue(page.getChildFragmentManager().findFragmentById(ViewIds.diagramNC1) instanceof ChildChartFragment);
    }

    /** A push in the session's last minutes (a minute of the closing auction) is counted in the day's difference the page shows. */
    @Test
    public void aPushInTheLastMinutesIsCountedInTheDaysDifference() throws Exception {
        // 265 minutes past a 09:00 open is 13:25. Stepping to 266 later moves the stub into the
        // first closing-auction minute.
        servers.data.minutesGone = 265; // up to 13:25
        STKItem stock = tsmc();
        ArrayList<STKItem> list = new ArrayList<>();
        list.add(stock);
        // the new stock detail's price-volume tabs, which take the stock's pushes
        Bundle detail = new Bundle();
        detail.putParcelableArrayList("ItemSet", list);
        // The new stock detail pages read their list from this saved history, which is why the
        // event below gets an empty Bundle; removeLastFunctionBundle at the end drops it again.
        StockDetailHelper.saveItemSetHistory(detail);
        FragmentNavigator.showEvent(activity, activity.getSupportFragmentManager(), EnumSet.EventType.NEWSTOCKDETAIL_NEW_MINUTE_PRICE,
                new Bundle(), PageHostActivity.CONTAINER);
        waitFor(() -> findText(activity.getWindow().getDecorView(), "買賣盤差") != null);
        findText(activity.getWindow().getDecorView(), "買賣盤差").performClick();
        // Looked up under the NEWSTOCKDETAIL_NEW_MINUTE_PRICE name, because inOutDiff() only
        // searches the NEW_MINUTE_PRICE tag.
        Fragment tabs = activity.getSupportFragmentManager().findFragmentByTag(EnumSet.EventType.NEWSTOCKDETAIL_NEW_MINUTE_PRICE.name());
        waitFor(() -> tabs.getChildFragmentManager().findFragmentByTag(InOutDiff.class.getName()) != null);
        View page = tabs.getChildFragmentManager().findFragmentByTag(InOutDiff.class.getName()).getView();
        TextView day = page.findViewById(ViewIds.tv_total_in_out_diff_value);
        waitFor(() -> !day.getText().toString().startsWith("- -"));

        // a minute goes by (13:26): the next heartbeat pushes its quote, with that minute's inside/outside volume
        servers.data.minutesGone = 266;
        // The expected day total is the stub's quote for 2330 at minute 266: field 1006 less field
        // 1005.
        java.util.Map<String, String> quote = servers.data.quote(servers.data.stocks.get("2330"));
        String pushed = String.valueOf(Long.parseLong(quote.get("1006")) - Long.parseLong(quote.get("1005")));
        // Allows up to two full waits of about 15 s each, because the value only changes on the
        // next heartbeat; the assert then reports the text if it never matched.
        for (int i = 0; i < 2 && !pushed.equals(day.getText().toString()); i++) waitFor(() -> pushed.equals(day.getText().toString()));
        assertEquals(pushed, day.getText().toString());
        StockDetailHelper.removeLastFunctionBundle();
    }

    /** 台積電 (2330), a listed stock, as a list hands it to the detail pages. */
    private static STKItem tsmc() {
        STKItem stock = new STKItem();
        stock.code = "2330";
        stock.name = "台積電";
        stock.marketType = "01";
        stock.type = "01";
        return stock;
    }

    /**
     * The same depth-first walk as findText, returning the first InOutVolView found, or null.
     */
    private static InOutVolView findVolView(View view) {
        if (view instanceof InOutVolView) return (InOutVolView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                InOutVolView found = findVolView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The query line put at the volume chart's left edge reads the day's first minute, not the last. */
    @Test
    public void queryLineAtTheChartsLeftEdgeReadsTheFirstMinute() throws Exception {
        STKItem stock = tsmc();
        ArrayList<STKItem> list = new ArrayList<>();
        list.add(stock);
        Bundle args = new Bundle();
        args.putParcelable("stkItem", stock);
        args.putSerializable("ItemSet", list);
        FragmentNavigator.showEvent(activity, activity.getSupportFragmentManager(), EnumSet.EventType.NEW_MINUTE_PRICE, args,
                PageHostActivity.CONTAINER);
        waitFor(() -> findText(activity.getWindow().getDecorView(), "買賣盤差") != null);
        findText(activity.getWindow().getDecorView(), "買賣盤差").performClick();
        waitFor(() -> inOutDiff() != null);
        InOutDiff page = inOutDiff();
        assertNotNull("買賣盤差 tab", page);
        TextView day = page.getView().findViewById(ViewIds.tv_total_in_out_diff_value);
        waitFor(() -> !day.getText().toString().startsWith("- -"));

        InOutVolView vol = findVolView(page.getView());
        assertNotNull("volume chart", vol);
        // Draws onto an offscreen bitmap of at least 720×200, which covers a view that has not
        // been laid out to a size, so getIndexAt is only asked after a draw pass.
        vol.draw(new Canvas(Bitmap.createBitmap(Math.max(vol.getWidth(), 720), Math.max(vol.getHeight(), 200), Bitmap.Config.ARGB_8888)));
        // x = 0, the chart's left edge, must map to index 0, the day's first minute.
        assertEquals(0, vol.getIndexAt(0f));
    }
}
