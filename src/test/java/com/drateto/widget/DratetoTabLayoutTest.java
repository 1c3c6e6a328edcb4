/*
 * Adds two text tabs to a DratetoTabLayout, then marks index 1 as highlighted and selects it. The
 * test reads that tab's custom view to check the selection, the highlight colour and the text.
 */
package com.drateto.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.ContextThemeWrapper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The highlighted tab keeps its colour and a tab can be selected by index. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DratetoTabLayoutTest
{
    @Test
    public void highlightedTabAndSelectionByIndex()
    {
        // Wrapping the application context in a Material Components theme supplies the theme that
        // the tab layout is built against.
        DratetoTabLayout tabs = new DratetoTabLayout(new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                com.google.android.material.R.style.Theme_MaterialComponents));
        tabs.addTab(tabs.newTab().setText("Quote"));
        tabs.addTab(tabs.newTab().setText("OddLot"));
        tabs.sethighlight_tab(1);
        tabs.setSelectedTab(1);
        assertEquals(1, tabs.getSelectedTabPosition());
        // The custom view is cast to TextView, so each added tab is expected to get a TextView
        // custom view carrying its text and colour.
        assertEquals(DratetoTabLayout.HIGHLIGHT_COLOR,
                ((TextView) tabs.getTabAt(1).getCustomView()).getCurrentTextColor());
        assertEquals("OddLot", ((TextView) tabs.getTabAt(1).getCustomView()).getText().toString());
    }
}
