/*
 * Builds a table page once, in its constructor: a close image, then a scrolling list with one row
 * per item, up to the limit show. Each row starts with the item's quarter, then adds one
 * equal-width cell for each entry in position, read from the item's data array. Only the close
 * image's listener keeps the window passed in, and it dismisses that window.
 */
package com.drateto.function.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.drateto.function.DrawableIds;
import com.drateto.function.ViewIds;
import com.drateto.function.object.ProfitLossCallback;
import com.drateto.variable.object.IFunction;
import com.drateto.variable.object.nativeafter.NativeProfitLossItem;

import java.util.ArrayList;

/**
 * The bottom sheet of the profit and loss table (PopupDialogs.showProfitLossPopup): one row per
 * quarter, the first show quarters of items, each with the figures of the columns position names
 * (indexes into the item's data). Its close image dismisses the window it lives in.
 */
public class ProfitLossPopup {

    private final LinearLayout view;

    public ProfitLossPopup(Activity activity, IFunction function, Bundle config, ArrayList<NativeProfitLossItem> items,
            int[] position, int show, final PopupWindow window, ProfitLossCallback callback) {
        view = new LinearLayout(activity);
        view.setOrientation(LinearLayout.VERTICAL);
        ImageView close = new ImageView(activity);
        close.setId(ViewIds.img_close);
        close.setImageResource(DrawableIds.btn_actionbar_exit);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null window, tapping the close image does nothing.
                if (window != null) {
                    window.dismiss();
                }
            }
        });
        view.addView(close);
        LinearLayout table = new LinearLayout(activity);
        table.setOrientation(LinearLayout.VERTICAL);
        // The row count is the smaller of show and the list size, and zero for a null list. For
        // example, show 8 with 5 items draws 5 rows, and a negative show draws none.
        int rows = items == null ? 0 : Math.min(show, items.size());
        for (int i = 0; i < rows; i++) {
            NativeProfitLossItem item = items.get(i);
            LinearLayout row = new LinearLayout(activity);
            addCell(activity, row, item.quarter);
            for (int column : position) {
                // An index outside the data array, or a missing array, gives an empty cell so the
                // columns stay aligned. For example, position {0, 3} with data of length 2 gives
                // data[0], then "".
                addCell(activity, row, item.data != null && column >= 0 && column < item.data.length ? item.data[column] : "");
            }
            table.addView(row);
        }
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(table);
        view.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
    }

    private static void addCell(Activity activity, LinearLayout row, String text) {
        TextView cell = new TextView(activity);
        cell.setText(text == null ? "" : text);
        // Width 0 with weight 1 splits the row evenly between the quarter cell and the value
        // cells.
        row.addView(cell, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
    }

    public View getView() {
        return view;
    }
}
