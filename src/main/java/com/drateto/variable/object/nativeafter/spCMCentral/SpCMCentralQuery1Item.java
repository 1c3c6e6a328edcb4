package com.drateto.variable.object.nativeafter.spCMCentral;

/**
 * One day of holding ratio (SpCMCentral query=1): data0 major holders' ratio, data1 its change,
 * data2 the date, data3 retail ratio, data4 the close, data5 the price change.
 */
public class SpCMCentralQuery1Item {
    public String data0;
    public String data1;
    public String data2;
    public String data3;
    public String data4;
    public String data5;
}
