package com.drateto.variable.object.nativeafter.spCMCentral;

/** Holder pyramid by holding (query=3): the days offered and one pyramid per day. */
public class SpCMCentralQuery3Object {
    public String[] daylistArray;
    public SpCMCentralPyramidObject[] item;
}
