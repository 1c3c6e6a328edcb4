package com.drateto.function.object;

/** A page's name for the preference keys (BundleKeys.PreferenceKeys). */
public class FunctionKeys {
    public static class PreferenceKeys extends com.drateto.function.object.keys.PreferenceKeys {
    }
}
