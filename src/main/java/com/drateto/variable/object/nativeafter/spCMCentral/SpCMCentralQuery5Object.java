package com.drateto.variable.object.nativeafter.spCMCentral;

public class SpCMCentralQuery5Object {
    public SpCMCentralQuery5Item[] item;
}
