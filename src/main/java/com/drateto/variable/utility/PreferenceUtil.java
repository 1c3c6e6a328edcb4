package com.drateto.variable.utility;

import android.content.Context;
import android.util.Base64;

import com.drateto.finance.sqlite.util.PreferenceStore;

/**
 * One-line access to the app's default preferences (a PreferenceStore table apart from
 * PreferenceStore's own): string values by key, null when unset, and small byte values kept
 * Base64 in the same table. Every write applies at
 * once.
 */
public final class PreferenceUtil
{
    private static final String BYTES_PREFIX = "bytes_";

    private PreferenceUtil()
    {
    }

    private static PreferenceStore store(Context context)
    {
        // A table of its own (the app's default preferences), not PreferenceStore's: the app keeps
        // a setting in both, e.g. a boolean there and "true"/"false" here under the same key.
        return new PreferenceStore(context).open(context.getPackageName() + "_preferences");
    }

    // ---- strings ----

    public static String getString(Context context, String key)
    {
        return store(context).getString(key, null);
    }

    public static String getPreference(Context context, String key)
    {
        return getString(context, key);
    }

    public static String getValue(Context context, String key)
    {
        return getString(context, key);
    }

    public static String load(Context context, String key)
    {
        return getString(context, key);
    }

    public static String loadString(Context context, String key)
    {
        return getString(context, key);
    }

    public static String loadPreference(Context context, String key)
    {
        return getString(context, key);
    }

    public static String readString(Context context, String key)
    {
        return getString(context, key);
    }

    public static void putString(Context context, String key, String value)
    {
        store(context).putString(key, value);
    }

    public static void put(Context context, String key, String value)
    {
        putString(context, key, value);
    }

    public static void putValue(Context context, String key, String value)
    {
        putString(context, key, value);
    }

    public static void setValue(Context context, String key, String value)
    {
        putString(context, key, value);
    }

    public static void save(Context context, String key, String value)
    {
        putString(context, key, value);
    }

    public static void saveString(Context context, String key, String value)
    {
        putString(context, key, value);
    }

    public static void savePreference(Context context, String key, String value)
    {
        putString(context, key, value);
    }

    public static void remove(Context context, String key)
    {
        PreferenceStore store = store(context);
        store.remove(key);
        store.remove(BYTES_PREFIX + key);
    }

    public static void delete(Context context, String key)
    {
        remove(context, key);
    }

    public static void clear(Context context, String key)
    {
        remove(context, key);
    }

    // ---- bytes ----

    public static void saveData(Context context, String key, byte[] data)
    {
        if (data == null)
            store(context).remove(BYTES_PREFIX + key);
        else
            store(context).putString(BYTES_PREFIX + key, Base64.encodeToString(data, Base64.NO_WRAP));
    }

    public static byte[] loadBytes(Context context, String key)
    {
        String value = store(context).getString(BYTES_PREFIX + key, null);
        return value == null ? null : Base64.decode(value, Base64.NO_WRAP);
    }
}
