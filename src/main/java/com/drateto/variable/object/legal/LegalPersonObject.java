/*
 * Holds a class name and its day items and finds, for each figure, the day holding its extreme
 * value. The constructor replaces a null name with an empty one and a null array with an empty
 * array, so the getters and searches need no null checks. Each max/min getter passes indexOf a
 * method reference that reads one figure through LegalPersonItem's numeric getters, so a "-" or
 * unparsable value competes as 0.
 */
package com.drateto.variable.object.legal;

/**
 * The institutional-investor (legal person) history of one futures or options class, as parsed
 * from the quote server: the range's total, then the days, newest first. The get{Max,Min}*Index methods give the index of the day holding the
 * largest / smallest value of a series (the first such day on ties; 0 when there are no days),
 * which the diagram uses to scale its axes.
 */
public class LegalPersonObject {

    private final String stkName;
    private final LegalPersonItem[] items;

    public LegalPersonObject(String stkName, LegalPersonItem[] items) {
        this.stkName = stkName == null ? "" : stkName;
        this.items = items == null ? new LegalPersonItem[0] : items;
    }

    public String getStkName() {
        return stkName;
    }

    /**
     * Returns the stored array itself, so changes to its elements also change what the index
     * searches see.
     */
    public LegalPersonItem[] getItem() {
        return items;
    }

    /**
     * Reads one figure of a day as a number, letting one loop serve every max and min getter.
     */
    private interface Series {
        double value(LegalPersonItem item);
    }

    /**
     * Only a strictly greater (max) or smaller (min) value moves the answer, so ties keep the
     * earlier day; for values 5, 9, 9 max gives 1 and min gives 0.
     */
    private int indexOf(Series series, boolean max) {
        int found = 0;
        // Index 0 is the first candidate, so the loop starts at 1 and a single day yields 0.
        for (int i = 1; i < items.length; i++) {
            double v = series.value(items[i]);
            double best = series.value(items[found]);
            if (max ? v > best : v < best) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Example: closes "-", 20, 18 read as 0, 20, 18, so the max index is 1 and the min index is 0.
     */
    public int getMaxClosePriceIndex() {
        return indexOf(LegalPersonItem::getClosePriceDouble, true);
    }

    public int getMinClosePriceIndex() {
        return indexOf(LegalPersonItem::getClosePriceDouble, false);
    }

    public int getMaxVolumeByTotalIndex() {
        return indexOf(LegalPersonItem::getVolumeByTotalDouble, true);
    }

    public int getMinVolumeByTotalIndex() {
        return indexOf(LegalPersonItem::getVolumeByTotalDouble, false);
    }

    public int getMaxVolumeByDealerIndex() {
        return indexOf(LegalPersonItem::getVolumeByDealerDouble, true);
    }

    public int getMinVolumeByDealerIndex() {
        return indexOf(LegalPersonItem::getVolumeByDealerDouble, false);
    }

    public int getMaxVolumeByInvestmentTrustIndex() {
        return indexOf(LegalPersonItem::getVolumeByInvestmentTrustDouble, true);
    }

    public int getMinVolumeByInvestmentTrustIndex() {
        return indexOf(LegalPersonItem::getVolumeByInvestmentTrustDouble, false);
    }

    public int getMaxVolumeByForeignInvestorsIndex() {
        return indexOf(LegalPersonItem::getVolumeByForeignInvestorsDouble, true);
    }

    public int getMinVolumeByForeignInvestorsIndex() {
        return indexOf(LegalPersonItem::getVolumeByForeignInvestorsDouble, false);
    }

    public int getMaxOpenInterestByTotalIndex() {
        return indexOf(LegalPersonItem::getOpenInterestByTotalDouble, true);
    }

    public int getMinOpenInterestByTotalIndex() {
        return indexOf(LegalPersonItem::getOpenInterestByTotalDouble, false);
    }

    public int getMaxOpenInterestByDealerIndex() {
        return indexOf(LegalPersonItem::getOpenInterestByDealerDouble, true);
    }

    public int getMinOpenInterestByDealerIndex() {
        return indexOf(LegalPersonItem::getOpenInterestByDealerDouble, false);
    }

    public int getMaxOpenInterestByInvestmentTrustIndex() {
        return indexOf(LegalPersonItem::getOpenInterestByInvestmentTrustDouble, true);
    }

    public int getMinOpenInterestByInvestmentTrustIndex() {
        return indexOf(LegalPersonItem::getOpenInterestByInvestmentTrustDouble, false);
    }

    public int getMaxOpenInterestByForeignInvestorsIndex() {
        return indexOf(LegalPersonItem::getOpenInterestByForeignInvestorsDouble, true);
    }

    public int getMinOpenInterestByForeignInvestorsIndex() {
        return indexOf(LegalPersonItem::getOpenInterestByForeignInvestorsDouble, false);
    }
}
