package com.drateto.function.object;

import android.os.Bundle;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * The pages' static way to the process-wide preference bundle (AppConfig.AppPreferences, which is
 * AppInfo.info): values and data are that bundle, and the accessors read and write it.
 */
public class AppPreferences {
    public static final Bundle values = AppConfig.AppPreferences;
    public static final Bundle data = AppConfig.AppPreferences;

    public static boolean getBoolean(String key, boolean defaultValue) {
        return values.getBoolean(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        values.putBoolean(key, value);
    }

    public static int getInt(String key) {
        return values.getInt(key);
    }

    public static int getInt(String key, int defaultValue) {
        return values.getInt(key, defaultValue);
    }

    public static <T extends Parcelable> T getParcelable(String key) {
        return values.getParcelable(key);
    }

    public static <T extends Parcelable> ArrayList<T> getParcelableArrayList(String key) {
        return values.getParcelableArrayList(key);
    }
}
