/*
 * Specialises DealVolumeFragment2 with black backgrounds, a labelled status cell for price rows
 * and a header row that sorts on two columns. onCreateView inflates fragment_deal_vol into
 * rootView and then hands control to the superclass. The superclass calls back into the overridden
 * init and styling methods. sortMode is the shared state: header clicks change it, then re-sort
 * the rows, rebuild the header and refresh the adapter. The action bar is hidden once the activity
 * is created.
 */
package com.drateto.function;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.drateto.function.util.SortIconUtil;
import com.drateto.function.object.PriceItem;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.widget.DratetoTextView;

public class DealVolumeFragment extends DealVolumeFragment2 {

    @Override
    void initDealViews() {
        // 設定外框色彩
        this.rootView.setBackgroundColor(Color.BLACK);
        // 設置內容顏色
        this.mainLayout.setBackgroundColor(Color.BLACK);
    }

    /**
     * Compares the row's deal value with each reference price in a fixed order, and the first
     * match wins. For example, a row whose value equals both dealPrice and highPrice gets the
     * white deal label, not the red high label.
     */
    @Override
    void styleStatusText(PriceItem priceItem, DratetoTextView status, int column) {
        String text = null;
        int color = Color.BLACK;

        if (priceItem.deal == dealPrice) {
            text = languageProperties.getProperty("DEAL_VOL_DEAL_NAME", "現");
            color = Color.WHITE;
        } else if (priceItem.deal == highPrice) {
            text = languageProperties.getProperty("DEAL_VOL_HI_NAME", "高");
            color = Color.RED;
        } else if (priceItem.deal == lowPrice) {
            text = languageProperties.getProperty("DEAL_VOL_LOW_NAME", "低");
            color = Color.GREEN;
        } else if (priceItem.deal == openPrice) {
            text = languageProperties.getProperty("DEAL_VOL_OPEN_NAME", "開");
            color = Color.CYAN;
        } else if (priceItem.deal == yClosePrice) {
            text = languageProperties.getProperty("DEAL_VOL_CLOSE_NAME", "收");
            color = Color.YELLOW;
        } else {
            status.setBackgroundColor(Color.BLACK);
        }

        status.setText(text);
        status.setTextColor(color);
        status.invalidate();
    }

    /**
     * Clears and rebuilds the whole header on each call, which lets the click handler call it
     * again to redraw the sort arrows after sortMode changes.
     */
    @Override
    void initClassicViews() {
        headerLayout = (LinearLayout) rootView.findViewById(R.id.minute_price_title);
        headerLayout.setVisibility(View.VISIBLE);
        headerLayout.removeAllViews();

        // The icon's left margin is a quarter of this size, using integer division. For example,
        // 37 px gives a margin of 9 px.
        int iconSize = DisplayUtil.dpToPx(activity, 18);

        for (int column = 0; column < columnWidths.length; ++column) {
            LinearLayout cell = new LinearLayout(activity);
            cell.setOrientation(LinearLayout.HORIZONTAL);
            // The cell's id is its column index, and the click listener switches on it to tell the
            // columns apart.
            cell.setId(column);

            cell.addView(DisplayUtil.createTextView(activity,
                    headerTexts[column],
                    18,
                    true,
                    Color.WHITE,
                    false,
                    -999,
                    Gravity.CENTER));

            LinearLayout.LayoutParams iconParams =
                    new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
            iconParams.gravity = Gravity.CENTER;
            iconParams.leftMargin = (int) iconSize / 4;

            // Sort arrow: 2 and 1 mark the active direction, 0 an unsorted column
            if (column == 0 && stkItem != null) {
                if (sortMode == 0) {
                    cell.addView(SortIconUtil.createSortIcon(activity, 2, iconSize), iconParams);
                } else if (sortMode == 1) {
                    cell.addView(SortIconUtil.createSortIcon(activity, 1, iconSize), iconParams);
                } else {
                    cell.addView(SortIconUtil.createSortIcon(activity, 0, iconSize), iconParams);
                }
            } else if (column == 3 && stkItem != null) {
                if (sortMode == 2) {
                    cell.addView(SortIconUtil.createSortIcon(activity, 2, iconSize), iconParams);
                } else if (sortMode == 3) {
                    cell.addView(SortIconUtil.createSortIcon(activity, 1, iconSize), iconParams);
                } else {
                    cell.addView(SortIconUtil.createSortIcon(activity, 0, iconSize), iconParams);
                }
            }

            // Every cell gets this listener, but only columns 0 and 3 react. Each click flips
            // between that column's two modes, and any mode from the other column falls back to
            // the first one: with sortMode 3, a click on column 0 sets it to 0. The rows are
            // sorted before the adapter is refreshed so the list shows the new order.
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case 0:
                            sortMode = (sortMode == 0) ? 1 : 0;
                            sortPriceRows();
                            initClassicViews();
                            refreshPriceAdapter();
                            break;
                        case 3:
                            sortMode = (sortMode == 2) ? 3 : 2;
                            sortPriceRows();
                            initClassicViews();
                            refreshPriceAdapter();
                            break;
                    }
                }
            });

            cell.setGravity(Gravity.CENTER);
            cell.setBackgroundResource(R.drawable.title_bar);

            LinearLayout.LayoutParams cellParams =
                    new LinearLayout.LayoutParams(
                            columnWidths[column],
                            ViewGroup.LayoutParams.WRAP_CONTENT);
            // A 1-pixel left margin leaves a thin gap between header cells.
            cellParams.leftMargin = 1;

            headerLayout.addView(cell, cellParams);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        this.getSupportActionBar().hide();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        // rootView is assigned before the superclass runs, and the view returned is whatever
        // super.onCreateView gives back.
        rootView = inflater.inflate(R.layout.fragment_deal_vol, container, false);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

}
