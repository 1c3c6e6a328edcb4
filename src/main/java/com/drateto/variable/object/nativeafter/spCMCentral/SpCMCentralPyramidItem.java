package com.drateto.variable.object.nativeafter.spCMCentral;

/**
 * One level of the shareholding pyramid: the level (a share-count range), the share of the
 * stock its holders own (%), how many holders it has, and the week's change of both.
 */
public class SpCMCentralPyramidItem
{
    public String level;
    public String holdRatio;
    public String holders;
    public String holdRatioChange;
    public String holdersChange;
}
