package com.drateto.function.object;

/** ChartPage's name for the preference keys (BundleKeys.PreferenceKeys). */
public class AppKeys {
    public static class PreferenceKeys extends com.drateto.function.object.keys.PreferenceKeys {
    }
}
