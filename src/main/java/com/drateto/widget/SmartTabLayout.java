package com.drateto.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

/**
 * Tabs whose titles carry a count badge (how many items of that tab the user has picked:
 * "title (3)"), the selected tab's title drawn bold and white, the others grey.
 */
public class SmartTabLayout extends TabLayout
{
    private static final int NORMAL_COLOR = 0xFF8C9399;

    private final SparseIntArray badges = new SparseIntArray();

    public SmartTabLayout(Context context)
    {
        super(context);
    }

    public SmartTabLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /** The count shown after the tab's title; 0 shows the title alone. */
    public void setTabBadge(Context context, int index, int count)
    {
        badges.put(index, count);
        Tab tab = getTabAt(index);
        if (tab != null)
            titleView(context, tab).setText(titleOf(tab, count));
    }

    /** Draws the tab at index as the selected one. */
    public void refreshTabStyle(Context context, int selectedIndex)
    {
        for (int i = 0; i < getTabCount(); i++)
        {
            Tab tab = getTabAt(i);
            TextView title = titleView(context, tab);
            title.setText(titleOf(tab, badges.get(i)));
            title.setTextColor(i == selectedIndex ? Color.WHITE : NORMAL_COLOR);
            title.setTypeface(null, i == selectedIndex ? Typeface.BOLD : Typeface.NORMAL);
        }
    }

    static String titleOf(Tab tab, int count)
    {
        String text = tab.getText() == null ? "" : tab.getText().toString();
        return count > 0 ? text + " (" + count + ")" : text;
    }

    private static TextView titleView(Context context, Tab tab)
    {
        if (tab.getCustomView() instanceof TextView)
            return (TextView) tab.getCustomView();
        TextView title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(NORMAL_COLOR);
        tab.setCustomView(title);
        return title;
    }
}
