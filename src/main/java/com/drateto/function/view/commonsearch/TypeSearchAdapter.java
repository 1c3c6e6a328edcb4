package com.drateto.function.view.commonsearch;

import com.drateto.variable.object.CommonSearchInterface;

/**
 * Where the type-search rows report the stock picked: CommonSearchView sets its one-shot listener
 * while the type tab is open and clears it when it closes.
 */
public class TypeSearchAdapter {

    private static CommonSearchInterface listener;

    public static void setListener(CommonSearchInterface searchListener) {
        listener = searchListener;
    }
}
