package com.drateto.function.util;

import android.os.Bundle;

import com.drateto.function.object.AppConfig;

/** Bundles the composite stock pages share. */
public class BundleUtil {

    /**
     * The composite page's current item, list and position: the last stock-page bundle the detail
     * page keeps up to date (StockDetailHelper.getLastFunctionBundle, in AppConfig.AppPreferences),
     * AppConfig.AppPreferences itself before any stock page has opened.
     */
    public static Bundle getCompositeBundle() {
        Bundle last = StockDetailHelper.getLastFunctionBundle();
        return last != null ? last : AppConfig.AppPreferences;
    }
}
