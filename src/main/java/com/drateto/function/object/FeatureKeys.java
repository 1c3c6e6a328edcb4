package com.drateto.function.object;

/** Menu's name for the preference keys (BundleKeys.PreferenceKeys: MDS_ENABLE, RADIO_ENABLE...). */
public class FeatureKeys {
    public static class Keys extends com.drateto.function.object.keys.PreferenceKeys {
    }
}
