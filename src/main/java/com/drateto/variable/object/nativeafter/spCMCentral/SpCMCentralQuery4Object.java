package com.drateto.variable.object.nativeafter.spCMCentral;

/** Holder pyramid by people (query=4): the days offered and one pyramid per day. */
public class SpCMCentralQuery4Object {
    public String[] daylistArray;
    public SpCMCentralPyramidObject[] item;
}
