package com.drateto.finance.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.drateto.finance.sqlite.group.FinanceGroup;
import com.drateto.finance.sqlite.record.CustomListGroupRecord;
import com.drateto.finance.sqlite.record.CustomListGroupRecordV2;
import com.drateto.finance.sqlite.record.NoteRecord;

import java.util.ArrayList;

/**
 * The app's local finance database (finance.db): the watch-list group records the member login
 * reads (table custom_list_group: product, user, group, stock and its read-out flag), the
 * settings of each group (table group_flag: key and value), and the
 * fingerprint login of each account (table fingerprint: account key, product, the sealed
 * password, whether the user chose to skip it).
 */
public class FinanceDatabase extends SQLiteOpenHelper
{
    private static final String NAME = "finance.db";
    private static final int VERSION = 3;
    private static final String GROUPS = "custom_list_group";
    private static final String FINGERPRINT = "fingerprint";
    private static final String FLAGS = "group_flag";

    public FinanceDatabase(Context context)
    {
        super(context, NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + GROUPS + " (prod_id TEXT, user_id TEXT, group_id TEXT,"
                + " stock_id TEXT, voice TEXT, seq INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + FINGERPRINT + " (account_key TEXT, prod_id TEXT, password TEXT,"
                + " skip INTEGER, PRIMARY KEY (account_key, prod_id))");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + FLAGS + " (prod_id TEXT, user_id TEXT, group_id TEXT, key TEXT,"
                + " value TEXT, PRIMARY KEY (prod_id, user_id, group_id, key))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        onCreate(db);
    }

    private static final String NOTES = "stock_note";

    /** The notes table (a stock's note, or an alert kept as a note): made when first written. */
    private SQLiteDatabase notesDatabase()
    {
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS " + NOTES + " (id TEXT PRIMARY KEY, create_time TEXT,"
                + " update_time TEXT, prod_id TEXT, unique_id TEXT, title TEXT, item_code TEXT, content TEXT)");
        return db;
    }

    private static android.content.ContentValues noteValues(NoteRecord note)
    {
        android.content.ContentValues values = new android.content.ContentValues();
        values.put("id", note.getId());
        values.put("create_time", note.getCreateTime());
        values.put("update_time", note.getUpdateTime());
        values.put("prod_id", note.getProdId());
        values.put("unique_id", note.getUniqueId());
        values.put("title", note.getTitle());
        values.put("item_code", note.getItemCode());
        values.put("content", note.getContent());
        return values;
    }

    /** Adds a note; a note with the same id already kept is an SQLException. */
    public void insertNote(NoteRecord note)
    {
        notesDatabase().insertOrThrow(NOTES, null, noteValues(note));
    }

    /** Keeps a note: a new one is added, one with a kept id replaces it. */
    public void saveNote(NoteRecord note)
    {
        notesDatabase().insertWithOnConflict(NOTES, null, noteValues(note), SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The stocks of one group of one user, in list order. */
    public ArrayList<Object> getCustomListGroupRecords(String prodId, String userId, String groupId)
    {
        ArrayList<Object> records = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query(GROUPS, new String[]{"stock_id", "voice"},
                "prod_id = ? AND user_id = ? AND group_id = ?",
                new String[]{String.valueOf(prodId), String.valueOf(userId), String.valueOf(groupId)},
                null, null, "seq"))
        {
            while (c.moveToNext())
                records.add(new CustomListGroupRecordV2(c.getString(0), c.getString(1)));
        }
        return records;
    }

    private Cursor fingerprint(String accountKey, String prodId)
    {
        return getReadableDatabase().query(FINGERPRINT, new String[]{"password", "skip"},
                "account_key = ? AND prod_id = ?", new String[]{String.valueOf(accountKey), String.valueOf(prodId)},
                null, null, null);
    }

    /** A fingerprint login is set up for the account (a password is kept). */
    public boolean hasFingerprint(String accountKey, String prodId)
    {
        return getFingerprintPassword(accountKey, prodId) != null;
    }

    /** The user chose not to use fingerprint login for the account. */
    public boolean isFingerprintSkipped(String accountKey, String prodId)
    {
        try (Cursor c = fingerprint(accountKey, prodId))
        {
            return c.moveToFirst() && c.getInt(1) != 0;
        }
    }

    /** The sealed password kept for the fingerprint login, or null. */
    public String getFingerprintPassword(String accountKey, String prodId)
    {
        try (Cursor c = fingerprint(accountKey, prodId))
        {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    public void saveFingerprint(String accountKey, String password, String prodId, String skip)
    {
        android.content.ContentValues v = new android.content.ContentValues();
        v.put("account_key", accountKey);
        v.put("prod_id", prodId);
        v.put("password", password);
        v.put("skip", "1".equals(skip) ? 1 : 0);
        getWritableDatabase().insertWithOnConflict(FINGERPRINT, null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void deleteFingerprint(String accountKey, String prodId)
    {
        getWritableDatabase().delete(FINGERPRINT, "account_key = ? AND prod_id = ?",
                new String[]{String.valueOf(accountKey), String.valueOf(prodId)});
    }

    /** Every fingerprint row of the product: {account key, sealed password, "1" in use / "0" skipped}. */
    public ArrayList<String[]> getFingerprints(String prodId)
    {
        ArrayList<String[]> rows = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query(FINGERPRINT, new String[]{"account_key", "password", "skip"},
                "prod_id = ?", new String[]{String.valueOf(prodId)}, null, null, null))
        {
            while (c.moveToNext())
                rows.add(new String[]{c.getString(0), c.getString(1), c.getInt(2) != 0 ? "0" : "1"});
        }
        return rows;
    }

    /** The settings named key of one group (at most one row), as CustomListGroupRecords. */
    public ArrayList<FinanceGroup> queryGroups(String prodId, String userId, String groupId, String key)
    {
        ArrayList<FinanceGroup> rows = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query(FLAGS, new String[]{"value"},
                "prod_id = ? AND user_id = ? AND group_id = ? AND key = ?",
                new String[]{String.valueOf(prodId), String.valueOf(userId), String.valueOf(groupId), String.valueOf(key)},
                null, null, null))
        {
            while (c.moveToNext())
                rows.add(new CustomListGroupRecord(groupId, key, c.getString(0)));
        }
        return rows;
    }
}
