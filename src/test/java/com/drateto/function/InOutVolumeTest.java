/*
 * Tests MinutePriceAdapter3 on its own in a bare Robolectric activity, without any server. It is
 * given a stock whose inside and outside volumes are 1 and 2, plus two hand-built price rows. The
 * header at position 0 and the rows at positions 1 and 2 are created and bound by calling
 * onCreateViewHolder and onBindViewHolder directly, with a RecyclerView used only as the parent.
 */
package com.drateto.function;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Color;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drateto.function.object.PriceItem;
import com.drateto.variable.object.STKItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * Job 14 (inside/outside volume by price, MinutePriceAdapter3 as InOutPrice shows it): the header
 * bar splits the stock's volume into whole inside/outside percents (floored), and each price row
 * shows the larger side's share of that price's volume, green when sold at the bid (inside), red
 * when bought at the ask (outside).
 */
@RunWith(RobolectricTestRunner.class)
public class InOutVolumeTest {

    /**
     * Volume is in + out, so the two sides of a row split 100%. deal is set to the price so that a
     * row can match the stock's deal.
     */
    private static PriceItem row(double price, double in, double out) {
        PriceItem item = new PriceItem();
        item.price = String.valueOf(price);
        item.deal = price;
        item.inVol = in;
        item.outVol = out;
        item.volume = in + out;
        return item;
    }

    @Test
    public void headerAndRowsShowInsideOutsideShares() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        STKItem stock = new STKItem();
        stock.code = "2330";
        stock.marketType = "00";
        stock.deal = "100";
        stock.yClose = "99";
        stock.insideVolume = "1";
        stock.outsideVolume = "2";

        MinutePriceAdapter3 adapter = new MinutePriceAdapter3(activity, 20);
        adapter.setViewMode(2);
        adapter.setShowHeader(true);
        adapter.setStkItem(stock);
        ArrayList<PriceItem> rows = new ArrayList<>();
        rows.add(row(101, 30, 10));
        rows.add(row(100, 5, 15));
        // 40 is the larger row's total (30 + 10), so that row's bar is full.
        adapter.setMaxVolume(40);
        adapter.setPriceItems(rows);
        // Two price rows plus the header item give 3.
        assertEquals(3, adapter.getItemCount());

        RecyclerView parent = new RecyclerView(activity);
        parent.setLayoutManager(new LinearLayoutManager(activity));

        RecyclerView.ViewHolder header = adapter.onCreateViewHolder(parent, adapter.getItemViewType(0));
        adapter.onBindViewHolder(header, 0);
        // Inside is 1 of 3, which is 33.3%, floored to 33. Outside is shown as the remainder, 67,
        // rather than its own floor of 66. The bar holds 33 × 100 = 3300.
        assertEquals("33%", ((TextView) header.itemView.findViewById(ViewIds.best_five_frame_view_text_in)).getText().toString());
        assertEquals("67%", ((TextView) header.itemView.findViewById(ViewIds.best_five_frame_view_text_out)).getText().toString());
        assertEquals(3300, ((ProgressBar) header.itemView.findViewById(ViewIds.best_five_frame_view_progress_bar_in_out)).getProgress());

        MinutePriceAdapter3.MinutePriceViewHolder first =
                (MinutePriceAdapter3.MinutePriceViewHolder) adapter.onCreateViewHolder(parent, adapter.getItemViewType(1));
        adapter.onBindViewHolder(first, 1);
        // Row 101 has inside 30 out of 40, so inside is the larger side: 30/40 = 75.0%, shown
        // green. Its progress is 30 and its secondary progress is the row total of 40.
        assertEquals("75.0%", first.getVolumeText().getText().toString());
        assertEquals(Color.GREEN, first.getVolumeText().getCurrentTextColor());
        assertEquals(30, first.getVolumeProgressBar().getProgress());
        assertEquals(40, first.getVolumeProgressBar().getSecondaryProgress());

        MinutePriceAdapter3.MinutePriceViewHolder second =
                (MinutePriceAdapter3.MinutePriceViewHolder) adapter.onCreateViewHolder(parent, adapter.getItemViewType(2));
        adapter.onBindViewHolder(second, 2);
        // Row 100 has outside 15 out of 20, which also gives 75.0%, shown red because outside is
        // larger. Its deal of 100 equals the stock's deal of "100", which gives it the 現 label.
        assertEquals("75.0%", second.getVolumeText().getText().toString());
        assertEquals(Color.RED, second.getVolumeText().getCurrentTextColor());
        // the row at the current deal price is labelled as such
        assertEquals("現", second.getStatusText().getText().toString());
    }
}
