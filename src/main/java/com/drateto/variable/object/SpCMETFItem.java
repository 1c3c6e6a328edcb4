/*
 * Gson maps the single-letter JSON names a through g onto named String fields. Every value stays a
 * string, so any parsing is left to callers.
 */
package com.drateto.variable.object;

import com.google.gson.annotations.SerializedName;

public class SpCMETFItem {

    @SerializedName("a")
    public String date;
    @SerializedName("b")
    public String netWorth;
    @SerializedName("c")
    public String netWorthUpDownPrice;
    @SerializedName("d")
    public String netWorthUpDownRange;
    @SerializedName("e")
    public String netWorthValue;
    @SerializedName("f")
    public String issuer;
    @SerializedName("g")
    public String unitChange;
}
