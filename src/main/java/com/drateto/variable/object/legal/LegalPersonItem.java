package com.drateto.variable.object.legal;

/**
 * One trading day of institutional-investor (legal person) figures for a stock or future: net
 * buy/sell volume and open interest of the three investor groups and their total, with the
 * day's close and its change in percent. Values are kept as the server sends them ("-" when
 * missing); the *Double getters read them as numbers, a missing or bad value reads as 0.
 */
public class LegalPersonItem {

    public String date = "";
    public String closePrice = "-";
    /** change of the close in percent, "-" when unknown */
    public String range = "-";
    public String volumeByTotal = "-";
    public String volumeByDealer = "-";
    public String volumeByInvestmentTrust = "-";
    public String volumeByForeignInvestors = "-";
    public String openInterestByTotal = "-";
    public String openInterestByDealer = "-";
    public String openInterestByInvestmentTrust = "-";
    public String openInterestByForeignInvestors = "-";

    public String getDate() {
        return date;
    }

    public String getVolumeByTotal() {
        return volumeByTotal;
    }

    public double getVolumeByTotalDouble() {
        return toDouble(volumeByTotal);
    }

    public String getVolumeByDealer() {
        return volumeByDealer;
    }

    public double getVolumeByDealerDouble() {
        return toDouble(volumeByDealer);
    }

    public String getVolumeByInvestmentTrust() {
        return volumeByInvestmentTrust;
    }

    public double getVolumeByInvestmentTrustDouble() {
        return toDouble(volumeByInvestmentTrust);
    }

    public String getVolumeByForeignInvestors() {
        return volumeByForeignInvestors;
    }

    public double getVolumeByForeignInvestorsDouble() {
        return toDouble(volumeByForeignInvestors);
    }

    public String getOpenInterestByTotal() {
        return openInterestByTotal;
    }

    public double getOpenInterestByTotalDouble() {
        return toDouble(openInterestByTotal);
    }

    public String getOpenInterestByDealer() {
        return openInterestByDealer;
    }

    public double getOpenInterestByDealerDouble() {
        return toDouble(openInterestByDealer);
    }

    public String getOpenInterestByInvestmentTrust() {
        return openInterestByInvestmentTrust;
    }

    public double getOpenInterestByInvestmentTrustDouble() {
        return toDouble(openInterestByInvestmentTrust);
    }

    public String getOpenInterestByForeignInvestors() {
        return openInterestByForeignInvestors;
    }

    public double getOpenInterestByForeignInvestorsDouble() {
        return toDouble(openInterestByForeignInvestors);
    }

    public double getClosePriceDouble() {
        return toDouble(closePrice);
    }

    /** A copy that the caller may keep while the parsed data is replaced. */
    public LegalPersonItem copy() {
        LegalPersonItem item = new LegalPersonItem();
        item.date = date;
        item.closePrice = closePrice;
        item.range = range;
        item.volumeByTotal = volumeByTotal;
        item.volumeByDealer = volumeByDealer;
        item.volumeByInvestmentTrust = volumeByInvestmentTrust;
        item.volumeByForeignInvestors = volumeByForeignInvestors;
        item.openInterestByTotal = openInterestByTotal;
        item.openInterestByDealer = openInterestByDealer;
        item.openInterestByInvestmentTrust = openInterestByInvestmentTrust;
        item.openInterestByForeignInvestors = openInterestByForeignInvestors;
        return item;
    }

    static double toDouble(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Double.parseDouble(value.replace(",", "").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
