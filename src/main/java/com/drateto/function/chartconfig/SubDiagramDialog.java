package com.drateto.function.chartconfig;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.drateto.finance.chart.widget.ChartTouchListener;

/**
 * The picker of a chart setting (main type, main diagram, sub chart, frequency): a title, then
 * the choices in titled groups (groupNames[i] over groups[i]); the current choice (selected, an
 * id) is marked. Picking a choice closes the picker and reports
 * listener.onSettingChanged(id, choice's id), id being the action code the chart page gave.
 * Shown inside a container of the page's layout, or as a popup over it.
 */
public class SubDiagramDialog {

    /** One choice: its shown name and its id. */
    public interface IndicatorDescriptor {
        String getName();

        int getId();
    }

    /** A named value a chart page lists. */
    public interface Item {
        String getName();

        int getValue();
    }

    private final Activity activity;
    private final ChartTouchListener listener;
    private final int id;
    private final String title;
    private final int selected;
    private final String[] groupNames;
    private final IndicatorDescriptor[][] groups;
    private PopupWindow popup;
    private View container;

    public SubDiagramDialog(Activity activity, ChartTouchListener listener, int id, String title, int selected,
                            String[] groupNames, IndicatorDescriptor[][] groups) {
        this.activity = activity;
        this.listener = listener;
        this.id = id;
        this.title = title;
        this.selected = selected;
        this.groupNames = groupNames;
        this.groups = groups;
    }

    public void showInContainer(View container) {
        this.container = container;
        if (container instanceof ViewGroup) {
            ((ViewGroup) container).removeAllViews();
            ((ViewGroup) container).addView(buildView());
        }
        container.setVisibility(View.VISIBLE);
    }

    public void showAsPopup(View anchor, int width, int height) {
        popup = new PopupWindow(buildView(), width, height, true);
        popup.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

    public void dismiss() {
        if (popup != null) {
            popup.dismiss();
            popup = null;
        }
        if (container != null) {
            container.setVisibility(View.GONE);
            if (container instanceof ViewGroup) {
                ((ViewGroup) container).removeAllViews();
            }
            container = null;
        }
    }

    private View buildView() {
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setBackgroundColor(Color.BLACK);
        column.addView(text(title, Color.WHITE));
        for (int g = 0; g < groups.length; g++) {
            if (groupNames != null && g < groupNames.length && groupNames[g] != null && groupNames[g].length() > 0) {
                column.addView(text(groupNames[g], Color.GRAY));
            }
            if (groups[g] == null) {
                continue;
            }
            for (final IndicatorDescriptor choice : groups[g]) {
                if (choice == null) {
                    continue;
                }
                TextView row = text(choice.getName(), choice.getId() == selected ? Color.YELLOW : Color.WHITE);
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        if (listener != null) {
                            listener.onSettingChanged(id, choice.getId());
                        }
                    }
                });
                column.addView(row);
            }
        }
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(column);
        return scroll;
    }

    private TextView text(String value, int color) {
        TextView view = new TextView(activity);
        view.setText(value == null ? "" : value);
        view.setTextColor(color);
        view.setPadding(24, 16, 24, 16);
        return view;
    }
}
