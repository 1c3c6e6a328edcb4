package com.drateto.variable.object.nativeafter.spCMCentral;

/**
 * The shareholding pyramid: its levels (list) and the largest holder count and holding ratio
 * among them, which scale the bars.
 */
public class SpCMCentralPyramidObject
{
    public SpCMCentralPyramidItem[] list;
    public float maxHoldPeople;
    public Float maxHoldRatio;
}
