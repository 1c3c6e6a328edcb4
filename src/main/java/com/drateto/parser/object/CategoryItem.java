/*
 * One market category from the Marketcat JSON: the key "MarketType" and its list of TypesItem
 * entries.
 */
package com.drateto.parser.object;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CategoryItem {
    @SerializedName("MarketType")
    public String marketType;
    @SerializedName("types")
    public List<TypesItem> types;
}
