package com.drateto.variable.object;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * The related products of a searched stock grouped for the search page's expandable list: the
 * group names in order, and per group name (Bundle key) the products' names and, at the same
 * index, their codes.
 */
public class SpPdasn2sid2Interrelated
{
    public ArrayList<String> optionGroupName = new ArrayList<>();
    public Bundle optionChildDataName = new Bundle();
    public Bundle optionChildDataCode = new Bundle();
}
