/*
 * Checks that TelegramBuilder's telegrams begin with a FUN item and parse back, item by item, into
 * the values they were built from.
 */
package com.drateto.securities.object;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TelegramBuilderTest {

    @Test
    public void otpVerifyRequestRoundTripsWithEscapedValues() {
        UserInfo user = new UserInfo();
        user.setID("A123456789");
        // The code "12;3=4%" holds ';', '=' and '%', so CODE comes back intact only if building
        // and parsing agree on how those characters are carried. The long 25 returns as the text
        // "25".
        String telegram = TelegramBuilder.buildVerify(user, "G:DRATETO01", "imei", 25L, "12;3=4%", "1", "guid-9");

        assertTrue(telegram.startsWith("FUN=W7016;"));
        Map<String, String> items = TelegramBuilder.parse(telegram);
        assertEquals("W7016", items.get("FUN"));
        assertEquals("A123456789", items.get("ID"));
        assertEquals("25", items.get("MARGIN"));
        assertEquals("12;3=4%", items.get("CODE"));
        assertEquals("guid-9", items.get("GUID"));
    }

    @Test
    public void fileQueryNamesTheFileAndProduct() {
        // FUN comes back as GETFILE although no function ID is passed, so buildFileQuery sets it
        // by itself.
        Map<String, String> items = TelegramBuilder.parse(
                TelegramBuilder.buildFileQuery("FILES", "00000000000000", "COM", ".TXT", "DRATETO", "ORG1"));
        assertEquals("GETFILE", items.get("FUN"));
        assertEquals("FILES", items.get("NAME"));
        assertEquals("DRATETO", items.get("PROD"));
        assertEquals(".TXT", items.get("EXT"));
    }
}
