/*
 * Checks StockItemUtil. mergePush overwrites only the fields a push carries and marks changed
 * fields in pushFlag, while copy replaces every field; prices are also scaled by a per-item
 * multiple.
 */
package com.drateto.variable.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.drateto.variable.object.STKItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A pushed record changes only what it carries, and says what changed. */
@RunWith(RobolectricTestRunner.class)
public class StockItemUtilTest {
    @Test
    public void pushMergeKeepsUnsentFieldsAndFlagsChanges() {
        STKItem held = new STKItem("2330");
        held.name = "TSMC";
        held.deal = "600";
        held.volume = "1000";
        STKItem pushed = new STKItem("2330");
        pushed.deal = "601";

        // The push carries only deal, so name and volume stay; deal is marked as changed, and the
        // equal code is not marked.
        StockItemUtil.mergePush(held, pushed, Boolean.TRUE);
        assertEquals("TSMC", held.name);
        assertEquals("601", held.deal);
        assertEquals("1000", held.volume);
        assertTrue(held.pushFlag.getBoolean("deal"));
        assertFalse(held.pushFlag.containsKey("code"));

        StockItemUtil.copy(held, pushed);
        // Unlike mergePush, copy also takes the pushed item's null name.
        assertEquals(null, held.name);
    }

    @Test
    public void patsPricesAreScaledByTheirMultiple() {
        Bundle tag = new Bundle();
        tag.putString("I_E3", "0.25");
        // The I_E3 entry holds the multiple, so 102 × 0.25 = 25.5; without it the value is
        // returned unchanged.
        assertEquals("25.5", StockItemUtil.normalizeValue(tag, "102"));
        assertEquals("102", StockItemUtil.normalizeValue(new Bundle(), "102"));
        assertEquals("--", StockItemUtil.formatPrice(tag, "-"));
    }
}
