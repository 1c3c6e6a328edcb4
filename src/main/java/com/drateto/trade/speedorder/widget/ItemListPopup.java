package com.drateto.trade.speedorder.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * The speed-order page's list of items (the action bar's list icon): the names given, dropped
 * down under the icon; a tap hands the position to the listener and closes the list.
 */
public class ItemListPopup {
    private final List<String> names = new ArrayList<>();
    private final ArrayAdapter<String> adapter;
    private PopupWindow window;

    public ItemListPopup(Context context, List<String> itemNames, final AdapterView.OnItemClickListener listener) {
        names.addAll(itemNames);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, names);
        ListView list = new ListView(context);
        list.setAdapter(adapter);
        list.setBackgroundColor(Color.WHITE);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onItemClick(parent, view, position, id);
                }
                window.dismiss();
            }
        });
        window = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setOutsideTouchable(true);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void showAt(View anchor) {
        if (window != null && !names.isEmpty()) {
            window.showAsDropDown(anchor);
        }
    }

    /** Closes the list and lets its views go (the page's view is gone). */
    public void release() {
        if (window != null) {
            window.dismiss();
            window = null;
        }
        names.clear();
        adapter.notifyDataSetChanged();
    }
}
