package com.drateto.trade.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.ui.ids.ViewIds;

/**
 * The action bar's "more" menu: a title (view id title) over a list of the adapter's rows.
 * selectedPosition marks a checked row (a negative value, e.g. -99, marks none); titleResId is the
 * title's string (0: none). Tapping outside closes it.
 */
public class MoreMenuPopup extends PopupWindow {
    private final ListView listView;

    public MoreMenuPopup(Context context, ListAdapter adapter, int selectedPosition, int titleResId) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(context);
        title.setId(ViewIds.title);
        if (titleResId != 0) {
            title.setText(titleResId);
        }
        content.addView(title);
        listView = new ListView(context);
        listView.setAdapter(adapter);
        if (selectedPosition >= 0) {
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            listView.setItemChecked(selectedPosition, true);
        }
        content.addView(listView);
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }
}
