/*
 * Each test starts an activity, initialises ChartResources and sets CommonInfo's product and user
 * ids. The save test writes MaParams value 3 as "7" under client id "6_" plus the user key,
 * commits, and reads it back through a fresh TechChartConfig. The unsaved test asks for an "8_"
 * client id that was never written, and expects load to return false and the default to remain.
 * The last test checks ChartColors.isSupported for three pairs.
 */
package com.drateto.function.chartconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;

import com.drateto.finance.chart.ChartColors;
import com.drateto.finance.chart.ChartResources;
import com.drateto.finance.chart.indicator2.MaParams;
import com.drateto.variable.object.CommonInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 13, the K-line chart's indicator settings: what the setting dialogs change is kept per user
 * (TechChartConfig's user key) and read back the next time; a setting never saved leaves the
 * defaults. The dialogs' rows of kind 3 apply to day bars only.
 */
@RunWith(RobolectricTestRunner.class)
public class TechChartConfigTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ChartResources.initData(activity);
        // Set before any TechChartConfig or user key is built, so the same identity is in place
        // for saving and loading.
        CommonInfo.prodID = "P";
        CommonInfo.uniqueID = "user1";
    }

    @Test
    public void savedIndicatorSettingsAreReadBack() {
        TechChartConfig config = new TechChartConfig(activity);
        MaParams params = new MaParams();
        // setValue returns true only when it accepts the value, so a refused "7" fails here rather
        // than at the read-back.
        assertTrue(params.setValue(3, "7"));
        String clientId = "6_" + UserKeyProvider.getUserKey();
        assertTrue(config.saveChartState(params.getKey(), clientId, params));
        // Committed before the second instance reads, so the load depends on stored data rather
        // than on state held by this instance.
        config.commitPrefs();

        MaParams loaded = new MaParams();
        // A new instance reads from storage, so the "7" proves persistence and not an in-memory
        // copy.
        assertTrue(new TechChartConfig(activity).loadChartState(loaded.getKey(), clientId, loaded));
        assertEquals("7", loaded.getValueText(3));
    }

    @Test
    public void unsavedSettingsKeepTheDefaults() {
        MaParams loaded = new MaParams();
        String before = loaded.getValueText(3);
        assertFalse(new TechChartConfig(activity).loadChartState(loaded.getKey(), "8_" + UserKeyProvider.getUserKey(), loaded));
        assertEquals(before, loaded.getValueText(3));
    }

    @Test
    public void dayOnlyRowsOnlyForDayBars() {
        // Kind 3 is accepted with first argument 1 but refused with 2, while kind 1 is accepted
        // with 2.
        assertTrue(ChartColors.isSupported(1, 3));
        assertFalse(ChartColors.isSupported(2, 3));
        assertTrue(ChartColors.isSupported(2, 1));
    }
}
