package com.drateto.function.object;

/**
 * The bundle and preference keys of the function pages (AppConfig.AppPreferences, page
 * arguments). One set of strings, keys.PreferenceKeys; the pages reach it as BundleKeys.X,
 * BundleKeys.PreferenceKeys.X, BundleKeys.Composite.KEY_X and BundleKeys.Info.X.
 */
public class BundleKeys extends com.drateto.function.object.keys.PreferenceKeys {

    public static class PreferenceKeys extends com.drateto.function.object.keys.PreferenceKeys {
    }

    /** The composite (multi-window) stock page's keys. */
    public static class Composite {
        public static final String KEY_COMPOSITE_ITEM = PreferenceKeys.COMPOSITE_ITEM;
        public static final String KEY_COMPOSITE_ITEM_DATA = PreferenceKeys.COMPOSITE_ITEM_DATA;
        public static final String KEY_COMPOSITE_ITEM_DATAS = PreferenceKeys.COMPOSITE_ITEM_DATAS;
        public static final String KEY_COMPOSITE_ITEM_POSITION = PreferenceKeys.COMPOSITE_ITEM_POSITION;
        public static final String KEY_COMPOSITE_ITEM_LIST = PreferenceKeys.COMPOSITE_ITEM_LIST;
        public static final String KEY_COMPOSITE_ITEM_TABLE = PreferenceKeys.COMPOSITE_ITEM_TABLE;
        public static final String KEY_COMPOSITE_UP_PAGE = PreferenceKeys.COMPOSITE_UP_PAGE;
        public static final String KEY_COMPOSITE_DOWN_PAGE = PreferenceKeys.COMPOSITE_DOWN_PAGE;
        public static final String KEY_COMPOSITE_SHORTCUT_FUNCTION = PreferenceKeys.COMPOSITE_SHORTCUT_FUNCTION;
    }

    public static class Info {
        public static final String STOCK_ITEM = PreferenceKeys.STOCK_ITEM;
    }
}
