/*
 * Tests the ACCInfo singleton and the Message text store under Robolectric. It checks that a flag
 * setter also updates Properties, and that a Bundle round trip brings back instance settings and
 * static tables. Parcel round trips are checked for both Message and ACCInfo. Message lookup is
 * checked with format arguments and with a fallback default.
 */
package com.drateto.securities.object;

import android.os.Bundle;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ACCInfoTest {

    @Test
    public void smFlagIsKeptInStepWithProperties() {
        ACCInfo.getInstance().setSmFlag(true);
        assertTrue(Properties.getInstance().smFlag);
    }

    @Test
    public void bundleRoundTripKeepsSettingsAndTables() {
        ACCInfo info = ACCInfo.getInstance();
        info.setSecuritiesName("Demo");
        info.setShowOneInformationSecurity(true);
        // accountsSaveSelect is a static map, so it is written straight on the class, not through
        // the instance that makes the bundle.
        ACCInfo.accountsSaveSelect.put("S", "9A00-1234567");
        Bundle bundle = info.toBundle();

        // reset sits between writing and reading, so the assertions below depend on what
        // loadFromBundle restores and not on the instance that built the bundle.
        ACCInfo.reset();
        ACCInfo restored = ACCInfo.getInstance();
        restored.loadFromBundle(bundle);
        assertEquals("Demo", restored.getSecuritiesName());
        assertTrue(restored.getShowOneInformationSecurity());
        assertEquals("9A00-1234567", ACCInfo.accountsSaveSelect.get("S"));
    }

    @Test
    public void messagesTravelInTheParcelledState() {
        // The entry is one "key=text" string; the lookup below shows the key is the part before
        // '=' and the text is the part after it.
        Message.getInstance().addMessage("STOCK_P_FORMAT_ERROR=price format");
        Parcel parcel = Parcel.obtain();
        Message.getInstance().writeToParcel(parcel, 0);
        // Rewinding to position 0 is needed; otherwise createFromParcel would start reading after
        // the data just written.
        parcel.setDataPosition(0);
        Message.setInstance(Message.CREATOR.createFromParcel(parcel));
        assertEquals("price format", ACCInfo.getMessage("STOCK_P_FORMAT_ERROR"));
    }

    @Test
    public void parcelCarriesTheSharedTables() {
        ACCInfo info = ACCInfo.getInstance();
        info.setTPProdID("DRATETO");
        ACCInfo.accountNameMap.put("9A00-1234567", "Main");
        ACCInfo.goSaveMarketType = "S";
        Parcel parcel = Parcel.obtain();
        info.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);

        // Clearing the static map and market type after writing makes the asserts prove that
        // createFromParcel refills them from the parcel.
        ACCInfo.accountNameMap.clear();
        ACCInfo.goSaveMarketType = null;
        ACCInfo back = ACCInfo.CREATOR.createFromParcel(parcel);
        assertEquals("DRATETO", back.getTPProdID());
        assertEquals("Main", ACCInfo.accountNameMap.get("9A00-1234567"));
        assertEquals("S", ACCInfo.goSaveMarketType);
    }

    @Test
    public void messageTextsFallBackAndTakeArguments() {
        Message.getInstance().putMessage("CA_DL_PWD_LIMIT2", "length %s to %s");
        ACCInfo info = ACCInfo.getInstance();
        // The placeholders are filled in order, so "length %s to %s" with "6" and "10" gives
        // "length 6 to 10".
        assertEquals("length 6 to 10", info.formatMessage("CA_DL_PWD_LIMIT2", "6", "10"));
        // An unknown key gives back the default passed in.
        assertEquals("limit", info.lookupMessage("NO_SUCH_KEY", "limit"));
    }
}
