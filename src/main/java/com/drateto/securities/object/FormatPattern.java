package com.drateto.securities.object;

/** Price input patterns of the order pages, one per kind of order (BaseTrade.checkPriceFormat). */
public final class FormatPattern {
    /** 現股: up to 4 integer digits and 2 decimals. */
    public static final String stockPattern = "^\\d{1,4}(\\.\\d{1,2})?$";
    /** 期貨/選擇權: up to 5 integer digits and 2 decimals, sign allowed (spreads). */
    public static final String futuresPattern = "^-?\\d{1,5}(\\.\\d{1,2})?$";
    /** 複委託: up to 6 integer digits and 4 decimals. */
    public static final String subBrokeragePattern = "^\\d{1,6}(\\.\\d{1,4})?$";
    /** 海期, decimal quotes: up to 6 integer digits and 6 decimals. */
    public static final String osfPattern1 = "^-?\\d{1,6}(\\.\\d{1,6})?$";
    /** 海期, fractional quotes (valid cBuy): whole part and a 1-3 digit fraction after "'". */
    public static final String osfPattern2 = "^-?\\d{1,6}('\\d{1,3})?$";

    private FormatPattern() {
    }
}
