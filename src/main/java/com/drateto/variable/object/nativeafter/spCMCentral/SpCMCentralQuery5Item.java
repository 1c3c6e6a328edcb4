package com.drateto.variable.object.nativeafter.spCMCentral;

/** One week of average shares per holder (query=5); data6 is the date. */
public class SpCMCentralQuery5Item {
    public String data0;
    public String data1;
    public String data2;
    public String data3;
    public String data6;
}
