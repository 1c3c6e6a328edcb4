package com.drateto.function.object;

/** A page's name for the window-status preference keys (BundleKeys.PreferenceKeys). */
public class WindowState {
    public static class Key extends com.drateto.function.object.keys.PreferenceKeys {
    }
}
