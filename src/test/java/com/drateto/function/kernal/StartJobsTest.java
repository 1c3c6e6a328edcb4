package com.drateto.function.kernal;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import com.drateto.function.Menu;
import com.drateto.function.ViewIds;
import com.drateto.kzh.AppDriver;
import com.drateto.variable.utility.CommonUtility;

import java.util.Arrays;
import java.util.Properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Jobs of the start and the home menu, each run from the launcher through the app's own
 * navigation against the stand-in servers (AppDriver).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class StartJobsTest {

    static {
        System.setProperty("stub.quiet", "true");
    }

    /** Job 6: the home menu shows one tile per MENU_Name; a tile opens its page, the bottom bar's home button comes back. */
    @Test
    public void job6_homeMenuTilesAndBottomBar() throws Exception {
        try (AppDriver d = AppDriver.startToMenu()) {
            Properties config = CommonUtility.getConfigProperties(d.activity);
            String[] tiles = config.getProperty("MENU_Name").split(",");
            assertTrue(String.valueOf(d.page()), d.page() instanceof Menu);
            String menu = d.screenText();
            for (String tile : tiles) assertTrue(tile + " in\n" + menu, menu.contains("  " + tile + "\n"));
            View bar = d.activity.findViewById(ViewIds.content_bottom_menu);
            assertEquals("the home menu has no bottom bar", View.GONE, bar.getVisibility());

            assertTrue(d.answer(tiles[0]));
            assertEquals("INDEX_QUOTE", d.page().getTag());
            assertEquals(View.VISIBLE, bar.getVisibility());
            String[] buttons = new String[((ViewGroup) bar).getChildCount()];
            for (int i = 0; i < buttons.length; i++) buttons[i] = ((TextView) ((ViewGroup) ((ViewGroup) bar).getChildAt(i)).getChildAt(1)).getText().toString();
            String names = String.join(",", buttons);
            assertTrue(names, names.equals(config.getProperty("BUTTON_NAME_V1_DEFAULT")) || names.equals(config.getProperty("BUTTON_NAME_V1_DEFAULT_TRADE")));

            assertTrue(d.answer(buttons[0]));
            assertTrue(String.valueOf(d.page()), d.page() instanceof Menu);
            assertEquals(View.GONE, bar.getVisibility());
        }
    }
}
