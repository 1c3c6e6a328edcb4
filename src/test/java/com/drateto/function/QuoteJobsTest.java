package com.drateto.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.drateto.kzh.AppDriver;
import com.drateto.variable.object.STKItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

import stubs.server.StubData;

/**
 * The quote jobs (JOBS.md B: 7, 8, 10, 11, 12, 16-19) run from the app's start: the launcher, the
 * start dialogs and the login against the stand-in servers up to the home menu, then the page is
 * opened as the home menu's tile or an in-page link opens it (the function event it sends).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class QuoteJobsTest {

    static {
        System.setProperty("stub.quiet", "true");
    }

    /** Job 11: the stock the user picks opens its detail page, filled with the stand-in's quote of that stock. */
    @Test
    public void job11StockDetailShowsTheQuoteOfThePickedStock() throws Exception {
        try (AppDriver d = AppDriver.startToMenu()) {
            StubData.Stock stock = d.servers.data.stocks.get("2317");
            d.open("StockDetail", items(stock.code));
            Fragment page = d.page();
            assertTrue(d.screenText(), page instanceof com.drateto.function.classical.StockDetailFragment);
            assertTrue(d.screenText(), d.screenText().contains(stock.name + "(" + stock.code + ")"));
            DetailQuoteFragment table = find(page.getChildFragmentManager(), DetailQuoteFragment.class);
            assertNotNull("the detail quote table", table);
            BigDecimal yclose = new BigDecimal(cell(table, "YCLOSE"));
            assertEquals(new BigDecimal(d.servers.data.quote(stock).get("0102")), yclose);
            BigDecimal change = new BigDecimal(cell(table, "DEAL")).subtract(yclose);
            assertEquals(change.setScale(2, RoundingMode.HALF_UP), new BigDecimal(cell(table, "UPDN_PRICE")));
        }
    }

    /** The Config a stock link sends: the stock list with the picked one first. */
    static Bundle items(String code) {
        Bundle config = new Bundle();
        ArrayList<STKItem> items = new ArrayList<>();
        STKItem item = new STKItem();
        item.code = code;
        items.add(item);
        config.putParcelableArrayList("ItemSet", items);
        config.putInt("ItemPosition", 0);
        return config;
    }

    /** The value text of the table cell the fragment tagged with key. */
    static String cell(DetailQuoteFragment table, String key) {
        View cell = table.getView().findViewWithTag(key);
        assertNotNull(key, cell);
        return ((TextView) ((ViewGroup) cell).getChildAt(1)).getText().toString();
    }

    static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
            T inner = find(f.getChildFragmentManager(), type);
            if (inner != null) return inner;
        }
        return null;
    }
}
