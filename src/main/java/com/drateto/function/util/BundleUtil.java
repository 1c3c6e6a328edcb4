package com.drateto.function.util;

import android.os.Bundle;

import com.drateto.function.object.AppConfig;

/** Bundles the composite stock pages share. */
public class BundleUtil {

    /** The composite page's current item, list and position (AppConfig.AppPreferences). */
    public static Bundle getCompositeBundle() {
        return AppConfig.AppPreferences;
    }
}
