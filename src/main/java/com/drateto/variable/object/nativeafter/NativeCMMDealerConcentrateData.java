package com.drateto.variable.object.nativeafter;

/**
 * One day of dealer concentration: the day's net buy/sell and the concentration over several
 * periods (inoutConcentratePercent, chosen by NativeCMMDealerTotalData.concentrateIndex1/2).
 */
public class NativeCMMDealerConcentrateData {
    public String date;
    public String inout1Day;
    public String[] inoutConcentratePercent;
    public String close;
    public String range;
}
