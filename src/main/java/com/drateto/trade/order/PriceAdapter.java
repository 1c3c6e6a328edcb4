/*
 * Recent-trades list for an order page, built from views made in code. Each row is read from the
 * page's TickData tick list at bind time, so the adapter holds no copy. getItemCount caps the rows
 * at rowCount, and priceColor compares each price with the set item's yClose.
 */
package com.drateto.trade.order;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drateto.variable.object.STKItem;
import com.drateto.variable.object.TickData;

/**
 * The latest trades of an order page (time, price, volume), newest first, from the page's
 * TickData (which the page keeps updated), at most rowCount rows. A price above the item's
 * yesterday close shows red, below it green.
 */
public class PriceAdapter extends RecyclerView.Adapter<PriceAdapter.RowHolder> {
    private final Context context;
    private final TickData tickData;
    /**
     * Starts at 0, so no rows show until setRowCount is called.
     */
    private int rowCount;
    private STKItem item;

    /**
     * The cells are built in code without ids, so the holder keeps them and binding needs no
     * lookups.
     */
    static class RowHolder extends RecyclerView.ViewHolder {
        final TextView time;
        final TextView price;
        final TextView volume;

        RowHolder(LinearLayout row, TextView time, TextView price, TextView volume) {
            super(row);
            this.time = time;
            this.price = price;
            this.volume = volume;
        }
    }

    public PriceAdapter(Context context, TickData tickData) {
        this.context = context;
        this.tickData = tickData;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    public void setItem(STKItem item) {
        this.item = item;
    }

    /** Drops the shown trades. */
    public void clear() {
        // Empties the page's own TickData list, so the page sees it empty too.
        tickData.tick.clear();
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(context);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView[] cells = new TextView[3];
        for (int i = 0; i < cells.length; i++) {
            cells[i] = new TextView(context);
            cells[i].setGravity(Gravity.CENTER);
            // Width 0 with weight 1 gives each of the three cells an equal third of the row.
            row.addView(cells[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        return new RowHolder(row, cells[0], cells[1], cells[2]);
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        String[] tick = tickData.tick.get(position);
        holder.time.setText(cell(tick, 0));
        String price = cell(tick, TickData.TICK_Deal);
        holder.price.setText(price);
        holder.price.setTextColor(priceColor(price));
        holder.volume.setText(cell(tick, TickData.TICK_Vol));
    }

    private static String cell(String[] tick, int index) {
        // A null row, a null cell or a row too short for the index shows as empty text.
        return tick != null && index < tick.length && tick[index] != null ? tick[index] : "";
    }

    private int priceColor(String price) {
        try {
            // Example: price 101.5 against yClose 100 compares above and shows red. A missing item
            // or non-numeric text throws and falls back to white.
            int c = Double.compare(Double.parseDouble(price), Double.parseDouble(item.yClose));
            return c > 0 ? Color.RED : c < 0 ? Color.GREEN : Color.WHITE;
        } catch (RuntimeException e) {
            return Color.WHITE;
        }
    }

    @Override
    public int getItemCount() {
        // Example: rowCount 10 with 25 ticks shows 10 rows; with 4 ticks it shows 4.
        return Math.min(rowCount, tickData.tick.size());
    }
}
