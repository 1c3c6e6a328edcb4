/*
 * Lists stock items in a ListView, each row showing name and code on the left and the deal price
 * on the right. setItems only swaps the list it holds and does not refresh the view. A tap on a
 * row builds an event bundle from a copy of the adapter's arguments, adds the whole item list and
 * the tapped index, and passes it to the IFunction.
 */
package com.drateto.function.view;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drateto.variable.object.IFunction;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.utility.DisplayUtil;

import java.util.ArrayList;

/**
 * The quote rows of a watch-list group on the search page (QuoteListView): name and code, deal
 * price. A tap opens the stock detail page on that row, with the whole list to page through, as
 * the menu's stock detail does (ItemSet, ItemPosition).
 */
public class RecordAdapter extends BaseAdapter {

    private final Activity activity;
    private final IFunction function;
    private final Bundle arguments;
    private ArrayList<STKItem> items = new ArrayList<>();

    public RecordAdapter(Activity activity, IFunction function, Bundle arguments) {
        this.activity = activity;
        this.function = function;
        this.arguments = arguments;
    }

    /** The rows; null clears the list. */
    public void setItems(ArrayList<STKItem> items) {
        // The list passed in is kept as is, not copied, so later changes to it show up both in the
        // rows and in the ItemSet a tap sends.
        this.items = items == null ? new ArrayList<STKItem>() : items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LinearLayout row;
        TextView nameView;
        TextView priceView;
        // Any LinearLayout is taken as a recycled row, and its first two children are read as the
        // name and price views. The children must therefore be added below in that same order.
        if (convertView instanceof LinearLayout) {
            row = (LinearLayout) convertView;
            nameView = (TextView) row.getChildAt(0);
            priceView = (TextView) row.getChildAt(1);
        } else {
            row = new LinearLayout(activity);
            int padding = DisplayUtil.dpToPx(activity, 12);
            row.setPadding(padding, padding, padding, padding);
            nameView = new TextView(activity);
            priceView = new TextView(activity);
            priceView.setGravity(Gravity.END);
            row.addView(nameView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            row.addView(priceView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        STKItem item = items.get(position);
        // The 16 dp size is converted to pixels and set in pixel units, so it does not follow the
        // user's font-size setting.
        float size = DisplayUtil.dpToPx(activity, 16);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        priceView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        // A missing name also drops the trailing space, and a missing code adds nothing. For name
        // "Alpha" and code "1234" the text is "Alpha 1234"; with neither it is empty.
        nameView.setText((item.name != null ? item.name + " " : "") + (item.code != null ? item.code : ""));
        // Shows "--" while deal is null.
        priceView.setText(item.deal != null ? item.deal : "--");
        // The listener is set again on every bind, so a recycled row opens the position it now
        // shows, not the one it was built for.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDetail(position);
            }
        });
        return row;
    }

    private void openDetail(int position) {
        Bundle params = new Bundle();
        params.putString("FunctionType", "EventManager");
        params.putString("FunctionEvent", "StockDetail");
        // Copying the held arguments keeps ItemSet and ItemPosition out of that bundle, so each
        // tap starts from the same base.
        Bundle config = arguments == null ? new Bundle() : new Bundle(arguments);
        config.putParcelableArrayList("ItemSet", items);
        config.putInt("ItemPosition", position);
        params.putBundle("Config", config);
        function.doFunctionEvent(params);
    }
}
