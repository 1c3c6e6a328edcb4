/*
 * Drives ServerIpDialog's confirm listener directly under Robolectric and checks what a radio
 * choice leaves behind in three places: CommonInfo's static manual-server fields, the cached host
 * lists keyed by prodID, and the ManualServerIP preference. setUp resets those static fields
 * before every test because they are statics that every test shares. The first test follows the
 * write path and then checks that a freshly built dialog opens on the saved choice. The second
 * test confirms one choice, then confirms again with the new-phone box ticked, and checks that the
 * flag, the cache entry and the preference are gone.
 */
package com.drateto.function.k7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AppCompatActivity;

import com.drateto.finance.sqlite.util.CacheUtil;
import com.drateto.finance.sqlite.util.PreferenceStore;
import com.drateto.function.ViewIds;
import com.drateto.variable.object.CommonInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.calnodex.NetworkManager;

/**
 * The manual-server setting (job 1): the chosen host set is written as the product's override
 * lists (NM-CORE-10003 socket, -10013 TACO, -10016 calnodex) with manualServerIPType; "new phone"
 * undoes it. The lists are only written here, never connected to.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerIpDialogTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat);
        // Every cache key is prefixed with prodID, which is why the assertions read "P4NM-CORE-…".
        // It has to be set before any dialog writes.
        CommonInfo.prodID = "P4";
        CommonInfo.isManualServerIP = false;
        CommonInfo.manualServerIPType = 0;
        // Obtains the NetworkManager singleton for this activity before any dialog is built.
        NetworkManager.getInstance(activity);
    }

    @Test
    public void testChoiceWritesThePlainSocketOverride() {
        ServerIpDialog d = new ServerIpDialog(activity);
        d.serverIpGroup.check(ViewIds.qtest);
        // Calls the listener directly with the positive button rather than clicking, so its writes
        // are complete by the time the next line asserts.
        d.confirmListener.onClick(d.getDialog(), DialogInterface.BUTTON_POSITIVE);

        assertTrue(CommonInfo.isManualServerIP);
        assertEquals(2, CommonInfo.manualServerIPType);
        assertTrue(CacheUtil.toText(CacheUtil.load(activity, "P4NM-CORE-10003")).startsWith("http://"));
        assertNotNull(CacheUtil.load(activity, "P4NM-CORE-10013"));
        assertNotNull(CacheUtil.load(activity, "P4NM-CORE-10016"));
        PreferenceStore store = new PreferenceStore(activity);
        store.load();
        assertEquals(2, store.getInt("ManualServerIP", 0));
        // the dialog opens on the saved choice again
        assertEquals(ViewIds.qtest, new ServerIpDialog(activity).serverIpGroup.getCheckedRadioButtonId());
    }

    @Test
    public void newPhoneUndoesTheManualSetting() {
        ServerIpDialog d = new ServerIpDialog(activity);
        d.serverIpGroup.check(ViewIds.quat);
        d.confirmListener.onClick(d.getDialog(), DialogInterface.BUTTON_POSITIVE);
        // The quat choice gives type 1, where qtest gives 2, so the reset below undoes a different
        // setting than the first test writes.
        assertEquals(1, CommonInfo.manualServerIPType);

        ServerIpDialog reset = new ServerIpDialog(activity);
        ((android.widget.CheckBox) reset.serverIpGroup.getRootView().findViewById(ViewIds.test_ip_enable_new_phone)).setChecked(true);
        reset.confirmListener.onClick(reset.getDialog(), DialogInterface.BUTTON_POSITIVE);

        assertFalse(CommonInfo.isManualServerIP);
        assertNull(CacheUtil.load(activity, "P4NM-CORE-10003"));
        PreferenceStore store = new PreferenceStore(activity);
        store.load();
        assertFalse(store.contains("ManualServerIP"));
    }
}
