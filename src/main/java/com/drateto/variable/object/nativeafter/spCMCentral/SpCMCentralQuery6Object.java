package com.drateto.variable.object.nativeafter.spCMCentral;

public class SpCMCentralQuery6Object {
    public SpCMCentralQuery6Item[] item;
}
