package com.drateto.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Tabs that work as a single choice (skin, detail mode): the chosen tab shows the checked icon,
 * every other tab the unchecked one, at the icon size set.
 */
public class DratetoTabLayoutV2 extends DratetoTabLayout
{
    private int iconWidth = 48;
    private int iconHeight = 48;

    public DratetoTabLayoutV2(Context context)
    {
        super(context);
    }

    public DratetoTabLayoutV2(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setTabIconSize(int width, int height)
    {
        this.iconWidth = width;
        this.iconHeight = height;
    }

    /** Marks tab checkedIndex with checkedIcon and the others with normalIcon (drawable ids). */
    public void setTabCheckIcon(int checkedIndex, int normalIcon, int checkedIcon)
    {
        for (int i = 0; i < getTabCount(); i++)
        {
            setTabIcon(i, getContext().getResources().getDrawable(i == checkedIndex ? checkedIcon : normalIcon, null),
                    iconWidth, iconHeight, false, null);
        }
    }
}
