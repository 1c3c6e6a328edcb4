package com.drateto.function;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.drateto.function.util.MenuActions;
import com.drateto.kzh.AppDriver;
import com.drateto.variable.object.IFunction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/**
 * Job 14 from the app's start: the user opens a stock (STK_2330, as a shortcut cell does) and from
 * its detail the price-volume page (NewStockDetail_NewMinutePrice, DealVolumeFragment3), whose tab
 * page lists the stock's traded prices from the stand-in TACO server's AApv reply.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PriceVolumeJobTest {

    private static NewMinutePrice2 tabPage(Fragment page) {
        for (Fragment f : page.getChildFragmentManager().getFragments()) {
            if (f instanceof NewMinutePrice2 && f.getView() != null) return (NewMinutePrice2) f;
        }
        return null;
    }

    @Test
    public void stockDetailToItsPriceVolumeList() throws Exception {
        try (AppDriver app = AppDriver.startToMenu()) {
            ((IFunction) app.activity).doFunctionEvent(MenuActions.createFunctionBundle(app.activity, "STK_2330", new Bundle()));
            AppDriver.settle();
            app.open("NewStockDetail_NewMinutePrice", new Bundle());
            assertTrue(app.page() instanceof DealVolumeFragment3);
            NewMinutePrice2 prices = tabPage(app.page());
            assertNotNull("the price-volume tab", prices);
            assertTrue("2330".equals(prices.stkItem.code));
            RecyclerView list = prices.getView().findViewById(ViewIds.minute_price_listview);
            assertTrue(list.getAdapter().getItemCount() > 1);
        }
    }
}
