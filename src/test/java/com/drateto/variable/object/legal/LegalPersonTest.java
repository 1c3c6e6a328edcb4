/*
 * Checks the indexes of extreme days that LegalPersonObject picks over its daily rows. Values are
 * strings with thousands commas and "-" for a missing value.
 */
package com.drateto.variable.object.legal;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class LegalPersonTest {

    private static LegalPersonItem day(String foreign, String total, String close) {
        LegalPersonItem item = new LegalPersonItem();
        item.volumeByForeignInvestors = foreign;
        item.volumeByTotal = total;
        item.closePrice = close;
        return item;
    }

    @Test
    public void extremesUseNumbersWithCommasAndTreatMissingAsZero() {
        LegalPersonObject data = new LegalPersonObject("2330", new LegalPersonItem[] {
                day("1,200", "-", "500.5"), day("-3,000", "800", "-"), day("950", "2,500", "512")});
        // Foreign volumes 1200, -3000 and 950 put the maximum at day 0 and the minimum at day 1.
        // Totals 0, 800 and 2500 put the maximum at 2, and closes 500.5, 0 and 512 put the minimum
        // close at 1.
        assertEquals(0, data.getMaxVolumeByForeignInvestorsIndex());
        assertEquals(1, data.getMinVolumeByForeignInvestorsIndex());
        assertEquals(2, data.getMaxVolumeByTotalIndex());
        // "-" reads as 0, so the day without a total is the smallest
        assertEquals(0, data.getMinVolumeByTotalIndex());
        assertEquals(1, data.getMinClosePriceIndex());
        assertEquals(-3000.0, data.getItem()[1].getVolumeByForeignInvestorsDouble(), 0);
    }

    @Test
    public void tiesKeepTheFirstDayAndNoDaysGiveIndexZero() {
        LegalPersonObject data = new LegalPersonObject("2330",
                new LegalPersonItem[] {day("5", "5", "1"), day("5", "5", "1")});
        // Equal values keep the first index for both maximum and minimum, and a null row array
        // yields 0 instead of failing.
        assertEquals(0, data.getMaxVolumeByTotalIndex());
        assertEquals(0, data.getMinVolumeByTotalIndex());
        assertEquals(0, new LegalPersonObject(null, null).getMaxOpenInterestByDealerIndex());
    }
}
