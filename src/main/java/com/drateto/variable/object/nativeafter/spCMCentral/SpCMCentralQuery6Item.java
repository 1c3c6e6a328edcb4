package com.drateto.variable.object.nativeafter.spCMCentral;

/** One week of holder count (query=6): data0 count, data1 price, data2 change, data4 volume, data5 date. */
public class SpCMCentralQuery6Item {
    public String data0;
    public String data1;
    public String data2;
    public String data4;
    public String data5;
}
