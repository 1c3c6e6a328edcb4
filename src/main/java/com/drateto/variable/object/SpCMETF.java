/*
 * Gson maps the JSON names pri and n to netWorth and stockId. The other fields match by name, and
 * item holds the nested SpCMETFItem entries.
 */
package com.drateto.variable.object;

import com.google.gson.annotations.SerializedName;

public class SpCMETF {

    @SerializedName("pri")
    public String netWorth;
    @SerializedName("n")
    public String stockId;
    public String rc;
    public String cls;
    public String cur;
    public String div;
    public String mul;
    public String title;
    public SpCMETFItem[] item;

}
