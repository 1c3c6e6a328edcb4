/*
 * Root of the market category JSON, whose "category" key lists CategoryItem entries.
 */
package com.drateto.parser.object;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Marketcat {

    @SerializedName("category")
    public List<CategoryItem> category;
}
