/*
 * One type inside a category, read from the JSON keys "catid" and "n".
 */
package com.drateto.parser.object;

import com.google.gson.annotations.SerializedName;

public class TypesItem {
    @SerializedName("catid")
    public String catid;
    @SerializedName("n")
    public String name;
}
