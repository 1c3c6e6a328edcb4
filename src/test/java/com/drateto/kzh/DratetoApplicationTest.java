/*
 * Checks that starting the app under Robolectric runs DratetoApplication's startup, which copies
 * resource strings into CommonInfo's static fields and sets up the ACCInfo singleton. The single
 * test reads the running application and compares each field with the resource or fixed value it
 * should hold.
 */
package com.drateto.kzh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.drateto.securities.object.ACCInfo;
import com.drateto.variable.object.CommonInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The first start: DratetoApplication.onCreate fills CommonInfo and ACCInfo from the app's resources. */
@RunWith(RobolectricTestRunner.class)
public class DratetoApplicationTest {

    @Test
    public void startFillsCommonInfoAndAccInfoFromResources() {
        // Robolectric creates the application class named in the manifest before the test body
        // runs, so onCreate has already filled these statics when they are read here.
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof DratetoApplication);
        assertEquals(app.getString(R.string.app_pid), CommonInfo.prodID);
        assertEquals(app.getString(R.string.app_name), CommonInfo.productName);
        assertEquals(app.getString(R.string.app_name_short), CommonInfo.productNameShort);
        assertEquals(app.getString(R.string.setting_directory), CommonInfo.settingDirectory);
        assertEquals(app.getString(R.string.app_sn), CommonInfo.getSimpleSN());
        assertEquals(app.getString(R.string.develop_show_mode), CommonInfo.developShowMode);
        // product type 100001 is the one that turns trading on
        assertEquals(100001, CommonInfo.productType);
        assertTrue(CommonInfo.isTrade);
        assertEquals("ANDROID", CommonInfo.platform);
        // The trade-side product id must equal the common one just checked, which ties the ACCInfo
        // setup to the CommonInfo values.
        assertEquals(CommonInfo.prodID, ACCInfo.getInstance().getTPProdID());
        assertTrue(ACCInfo.getInstance().getMultiAccountManage());
        assertTrue(ACCInfo.getInstance().getOpenOddLotTrading());
        assertEquals("示範公司", ACCInfo.getInstance().getSecuritiesName());
    }
}
