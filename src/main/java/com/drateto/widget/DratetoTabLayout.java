package com.drateto.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import java.util.List;

/**
 * The app's tab row (material TabLayout) whose tabs are text views: one tab's text can be
 * highlighted (for example the odd-lot tab), a tab can carry an icon after its text (the
 * expand/shrink switch of the detail pages) and tabs can show a "new" badge until it is cleared.
 */
public class DratetoTabLayout extends TabLayout
{
    public static final int HIGHLIGHT_COLOR = 0xFFFFC000;

    private float tabTextSizePx = -1;
    private int highlightTab = -1;

    public DratetoTabLayout(Context context)
    {
        super(context);
    }

    public DratetoTabLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /** The tab's text view, made the first time it is asked for. */
    private TextView label(int index)
    {
        Tab tab = getTabAt(index);
        if (tab == null)
        {
            return null;
        }
        if (!(tab.getCustomView() instanceof TextView))
        {
            TextView view = new TextView(getContext());
            view.setGravity(Gravity.CENTER);
            view.setText(tab.getText());
            tab.setCustomView(view);
        }
        TextView view = (TextView) tab.getCustomView();
        if (tabTextSizePx > 0)
        {
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSizePx);
        }
        if (index == highlightTab)
        {
            view.setTextColor(HIGHLIGHT_COLOR);
        }
        return view;
    }

    /** Tab text size in pixels. */
    public void setTabTextSize(float pixels)
    {
        this.tabTextSizePx = pixels;
        for (int i = 0; i < getTabCount(); i++)
        {
            label(i);
        }
    }

    public void sethighlight_tab(int index)
    {
        int previous = this.highlightTab;
        this.highlightTab = index;
        if (previous >= 0 && previous != index)
        {
            TextView old = label(previous);
            if (old != null)
            {
                old.setTextColor(new TextView(getContext()).getTextColors());
            }
        }
        if (index >= 0)
        {
            label(index);
        }
    }

    /**
     * An icon width x height after the tab's text; with alternate true the alternate icon (when
     * given) stands instead.
     */
    public void setTabIcon(int index, Drawable icon, int width, int height, boolean alternate, Drawable alternateIcon)
    {
        TextView view = label(index);
        if (view == null)
        {
            return;
        }
        Drawable shown = alternate && alternateIcon != null ? alternateIcon : icon;
        if (shown != null)
        {
            shown.setBounds(0, 0, width, height);
        }
        view.setCompoundDrawables(null, null, shown, null);
    }

    /** The "new" badge on every tab except the given ones. */
    public void setNewIcons(List<Integer> except, Drawable badge, int size)
    {
        for (int i = 0; i < getTabCount(); i++)
        {
            if (!except.contains(i))
            {
                setTabIcon(i, badge, size, size, false, null);
            }
        }
    }

    /** The "new" badge on the given tabs. */
    public void showNewIcons(List<Integer> indices, Drawable badge, int size)
    {
        for (int index : indices)
        {
            setTabIcon(index, badge, size, size, false, null);
        }
    }

    public void clearNewIcon(int index)
    {
        setTabIcon(index, null, 0, 0, false, null);
    }

    public void clearNewIcons()
    {
        for (int i = 0; i < getTabCount(); i++)
        {
            clearNewIcon(i);
        }
    }

    public void setSelectedTab(int index)
    {
        Tab tab = getTabAt(index);
        if (tab != null)
        {
            tab.select();
        }
    }
}
