/*
 * Checks how StockSoundPlayer alerts on a custom list, using one-row lists built by item and
 * playerWith. refreshItem stores the pushed row in place and clears its soundOn flag only between
 * start and stop. Each test builds its own player on the Robolectric application, so no started
 * state carries over between tests.
 */
package com.drateto.function.sound;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.drateto.variable.object.STKItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** Voice alerts of a custom list: a flagged row is read out (flag used up) only while started. */
@RunWith(RobolectricTestRunner.class)
public class StockSoundPlayerTest {

    /**
     * Every row gets deal "100", so only code and soundOn differ between tests.
     */
    private static STKItem item(String code, boolean soundOn) {
        STKItem item = new STKItem();
        item.code = code;
        item.deal = "100";
        item.soundOn = soundOn;
        return item;
    }

    private StockSoundPlayer playerWith(STKItem... items) {
        StockSoundPlayer player = new StockSoundPlayer(RuntimeEnvironment.getApplication());
        ArrayList<STKItem> list = new ArrayList<>();
        for (STKItem i : items) list.add(i);
        player.setItems(list);
        return player;
    }

    @Test
    public void refreshedRowIsStoredButNotReadOutBeforeStart() {
        StockSoundPlayer player = playerWith(item("2330", false));
        STKItem pushed = item("2330", true);
        player.refreshItem(0, pushed);
        assertSame(pushed, player.getItems().get(0));
        // The flag still reads true, so nothing was read out before start.
        assertTrue(pushed.soundOn);
    }

    @Test
    public void startedPlayerUsesUpTheSoundFlag() {
        StockSoundPlayer player = playerWith(item("2330", false));
        player.start();
        STKItem pushed = item("2330", true);
        player.refreshItem(0, pushed);
        assertFalse(pushed.soundOn);
        player.stop();
        STKItem later = item("2330", true);
        player.refreshItem(0, later);
        // After stop the flag survives, which ties reading out to the started state rather than to
        // the row.
        assertTrue(later.soundOn);
    }

    @Test
    public void rowOutsideTheListIsIgnored() {
        StockSoundPlayer player = playerWith(item("2330", false));
        player.start();
        STKItem pushed = item("0050", true);
        // Index 3 is past the one-row list: the pushed row is not stored and its flag is not used
        // up.
        player.refreshItem(3, pushed);
        assertTrue(pushed.soundOn);
        assertSame("2330", player.getItems().get(0).code);
        player.setItems(null);
        // A null list reads back as empty rather than null.
        assertTrue(player.getItems().isEmpty());
    }
}
