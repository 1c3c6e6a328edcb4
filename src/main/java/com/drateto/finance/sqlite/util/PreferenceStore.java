package com.drateto.finance.sqlite.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.drateto.variable.object.CommonInfo;

import java.util.Map;
import java.util.Set;

/**
 * Key/value settings of the app, kept in SharedPreferences. A store starts on the default table
 * (named after CommonInfo.settingDirectory, else "drateto"); open(name) and its synonyms switch it
 * to a named table ("NewChannel", "NativeAfterSP", "MultiAnnouncement"...). Every put is applied
 * at once, so a caller needs no commit; commit() writes synchronously for callers that must know.
 */
public class PreferenceStore
{
    private static final String DEFAULT_TABLE = "drateto";

    private final Context context;
    private SharedPreferences prefs;

    public PreferenceStore(Context context)
    {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    // ---- choosing the table ----

    /** Opens the default table. */
    public PreferenceStore open()
    {
        return open(defaultTable());
    }

    /** Opens (or creates) the table called name. */
    public PreferenceStore open(String name)
    {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        return this;
    }

    public PreferenceStore load()
    {
        return open();
    }

    public PreferenceStore initialize()
    {
        return open();
    }

    public PreferenceStore useDefaultTable()
    {
        return open();
    }

    public PreferenceStore init(String name)
    {
        return open(name);
    }

    public PreferenceStore openPreference(String name)
    {
        return open(name);
    }

    public PreferenceStore usePreference(String name)
    {
        return open(name);
    }

    public PreferenceStore useTable(String name)
    {
        return open(name);
    }

    public PreferenceStore select(String name)
    {
        return open(name);
    }

    public PreferenceStore selectSection(String name)
    {
        return open(name);
    }

    public PreferenceStore setName(String name)
    {
        return open(name);
    }

    public PreferenceStore setGroupName(String name)
    {
        return open(name);
    }

    public PreferenceStore setTableName(String name)
    {
        return open(name);
    }

    public PreferenceStore setPreferenceName(String name)
    {
        return open(name);
    }

    private static String defaultTable()
    {
        String dir = CommonInfo.settingDirectory;
        return dir == null || dir.isEmpty() ? DEFAULT_TABLE : dir;
    }

    private SharedPreferences prefs()
    {
        if (prefs == null)
            open();
        return prefs;
    }

    // ---- reading ----

    public boolean contains(String key)
    {
        return prefs().contains(key);
    }

    public boolean containsKey(String key)
    {
        return contains(key);
    }

    public String getString(String key, String defValue)
    {
        return prefs().getString(key, defValue);
    }

    public String get(String key, String defValue)
    {
        return getString(key, defValue);
    }

    public String getValue(String key, String defValue)
    {
        return getString(key, defValue);
    }

    public int getInt(String key, int defValue)
    {
        return prefs().getInt(key, defValue);
    }

    public long getLong(String key, long defValue)
    {
        return prefs().getLong(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue)
    {
        return prefs().getBoolean(key, defValue);
    }

    public Set<String> getStringSet(String key, Set<String> defValue)
    {
        return prefs().getStringSet(key, defValue);
    }

    public Map<String, ?> getAll()
    {
        return prefs().getAll();
    }

    // ---- writing (applied at once) ----

    public void putString(String key, String value)
    {
        prefs().edit().putString(key, value).apply();
    }

    public void put(String key, String value)
    {
        putString(key, value);
    }

    public void putValue(String key, String value)
    {
        putString(key, value);
    }

    public void setValue(String key, String value)
    {
        putString(key, value);
    }

    public void saveValue(String key, String value)
    {
        putString(key, value);
    }

    public void saveString(String key, String value)
    {
        putString(key, value);
    }

    /** Writes the values put so far to storage now (each put is already applied in memory). */
    public void save()
    {
        prefs().edit().commit();
    }

    public void putInt(String key, int value)
    {
        prefs().edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value)
    {
        prefs().edit().putLong(key, value).apply();
    }

    public void putBoolean(String key, boolean value)
    {
        prefs().edit().putBoolean(key, value).apply();
    }

    /** Marks a news item read (or unread) in the current table. */
    public void markRead(String id, boolean read)
    {
        putBoolean(id, read);
    }

    public void remove(String key)
    {
        prefs().edit().remove(key).apply();
    }

    public void delete(String key)
    {
        remove(key);
    }

    public void removeKey(String key)
    {
        remove(key);
    }

    /** Empties the current table. */
    public void clearAll()
    {
        prefs().edit().clear().apply();
    }

    /** Empties the table called name; the store stays on its current table. */
    public void clear(String name)
    {
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().apply();
    }

    public void clearPrefs(String name)
    {
        clear(name);
    }

    // ---- flushing ----

    /** Writes the current table to disk now; false when the write failed. */
    public boolean commit()
    {
        return prefs().edit().commit();
    }

    public void apply()
    {
        prefs().edit().apply();
    }

    /** Flushes and releases the table; a later call opens the default table again. */
    public void close()
    {
        if (prefs != null)
            prefs.edit().commit();
        prefs = null;
    }
}
