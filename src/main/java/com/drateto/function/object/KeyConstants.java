package com.drateto.function.object;

/** A page's way to the bundle keys: KeyConstants.BundleKeys is BundleKeys. */
public class KeyConstants {
    public static class BundleKeys extends com.drateto.function.object.BundleKeys {
    }
}
