package com.drateto.variable.object.nativeafter.spCMCentral;

/** Holding ratio reply: the change summaries of major (max) and retail (min) holders and the days. */
public class SpCMCentralQuery1Object {
    public String max;
    public String min;
    public SpCMCentralQuery1Item[] item;
}
