package com.drateto.variable.object.nativeafter;

/**
 * One day of dealer holding ratio: the day's net buy/sell and the ratio over several periods
 * (ratioDayPercent, chosen by NativeCMMDealerTotalData.radioIndex1/2).
 */
public class NativeCMMDealerRatioData {
    public String date;
    public String inout1Day;
    public String[] ratioDayPercent;
    public String close;
    public String range;
}
