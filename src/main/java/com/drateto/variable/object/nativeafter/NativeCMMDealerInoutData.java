package com.drateto.variable.object.nativeafter;

/** One day of a dealer's buy/sell (SpCMMDealer inout): values as the server sends them. */
public class NativeCMMDealerInoutData {
    public String date;
    /** Net buy/sell of the day. */
    public String inout;
    /** Net buy/sell of the last ten days. */
    public String inoutTenDay;
    public String buySellDiffenence;
    public String close;
    /** Price change in percent, without the sign. */
    public String range;
}
