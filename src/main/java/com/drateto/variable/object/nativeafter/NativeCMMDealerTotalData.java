package com.drateto.variable.object.nativeafter;

import java.util.ArrayList;

/**
 * Dealer data of one stock. A reply fills one of the three lists; the pages merge replies of the
 * same name. The four indexes choose the columns of the concentration and ratio periods shown.
 */
public class NativeCMMDealerTotalData {
    public String name;
    public String idCode;
    public ArrayList<NativeCMMDealerInoutData> inoutData;
    public ArrayList<NativeCMMDealerConcentrateData> concentrateData;
    public ArrayList<NativeCMMDealerRatioData> ratioData;
    public int concentrateIndex1;
    public int concentrateIndex2;
    public int radioIndex1;
    public int radioIndex2;
}
