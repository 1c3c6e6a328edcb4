package com.drateto.trade.speedorder;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drateto.trade.speedorder.model.Price;
import com.drateto.trade.speedorder.model.SpeedOrderPreference;
import com.drateto.variable.object.STKItem;

import java.util.List;

/**
 * The ladder rows of a speed-order page: per price, the page's working buy orders, a buy cell,
 * the price, a sell cell and the working sell orders (the columns of the list title). A tap on
 * the buy or sell cell orders at that price (category 1 buy, 3 sell); a tap on a working-order
 * cell deletes the side's orders there (2 buy, 4 sell). Nothing is done while the page locks
 * orders.
 */
public class SpeedOrderAdapter extends BaseAdapter {

    public interface Listener {
        boolean submitOrder(STKItem item, Price price, int category);

        boolean onDeleteClick(STKItem item, Price price, int category);

        boolean isOrderLocked();

        STKItem getCurrentItem();
    }

    /** Share of the screen width of the order and buy/sell columns (as the list title's). */
    private static final double ORDER_COLUMN = 0.15;
    private static final double SIDE_COLUMN = 0.2;

    private final Context context;
    private List<Price> items;
    private STKItem item;
    private final SpeedOrderPreference preference;
    private Listener listener;

    public SpeedOrderAdapter(Context context, List<Price> items, STKItem item, SpeedOrderPreference preference) {
        this.context = context;
        this.items = items;
        this.item = item;
        this.preference = preference;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setItems(List<Price> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null || position < 0 || position >= items.size() ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            int width = context.getResources().getDisplayMetrics().widthPixels;
            int order = (int) (width * ORDER_COLUMN);
            int side = (int) (width * SIDE_COLUMN);
            int[] widths = {order, side, width - order * 2 - side * 2, side, order};
            for (int w : widths) {
                TextView cell = new TextView(context);
                cell.setGravity(Gravity.CENTER);
                cell.setPadding(0, 6, 0, 6);
                row.addView(cell, new LinearLayout.LayoutParams(w, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
        final Price price = (Price) getItem(position);
        int buy = price.getBuyCount();
        int sell = price.getSellCount();
        ((TextView) row.getChildAt(0)).setText(buy > 0 ? String.valueOf(buy) : "");
        // the buy and sell cells name what a tap on them does at this price
        ((TextView) row.getChildAt(1)).setText("買");
        ((TextView) row.getChildAt(2)).setText(price.displayPrice);
        ((TextView) row.getChildAt(3)).setText("賣");
        ((TextView) row.getChildAt(4)).setText(sell > 0 ? String.valueOf(sell) : "");
        row.getChildAt(0).setOnClickListener(new CellClick(price, 2));
        row.getChildAt(1).setOnClickListener(new CellClick(price, 1));
        row.getChildAt(3).setOnClickListener(new CellClick(price, 3));
        row.getChildAt(4).setOnClickListener(new CellClick(price, 4));
        return row;
    }

    private class CellClick implements View.OnClickListener {
        private final Price price;
        private final int category;

        CellClick(Price price, int category) {
            this.price = price;
            this.category = category;
        }

        @Override
        public void onClick(View v) {
            if (listener == null || listener.isOrderLocked()) {
                return;
            }
            STKItem current = listener.getCurrentItem() != null ? listener.getCurrentItem() : item;
            if (category == 2 || category == 4) {
                if ((category == 2 ? price.getBuyCount() : price.getSellCount()) > 0) {
                    listener.onDeleteClick(current, price, category);
                }
            } else if (price.valid) {
                listener.submitOrder(current, price, category);
            }
        }
    }
}
