package com.drateto.finance.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The earlier app version's database, kept for its certificate table: one row per certificate
 * (PID broker, UID account, CA_CN, CA_PASSWORD, CA_EXPIRATION_DATE, CA_SERIAL, CA_PRIVATE_KEY,
 * CA_TYPE). A login page that moves them to the current certificate store
 * (ACCInfo MOVE_OLD_CATALBE_TO_NEW_CATABLE) reads the rows not moved yet and marks each one it
 * moved, so it is moved once.
 */
public class DratetoDatabase extends SQLiteOpenHelper
{
    private static final String NAME = "drateto.db";
    private static final int VERSION = 1;
    private static final String CERTIFICATES = "certificate";
    private static final String[] COLUMNS = {"PID", "UID", "CA_CN", "CA_PASSWORD", "CA_EXPIRATION_DATE",
            "CA_SERIAL", "CA_PRIVATE_KEY", "CA_TYPE"};

    public DratetoDatabase(Context context)
    {
        super(context, NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + CERTIFICATES + " (PID TEXT, UID TEXT, CA_CN TEXT, CA_PASSWORD TEXT,"
                + " CA_EXPIRATION_DATE TEXT, CA_SERIAL TEXT, CA_PRIVATE_KEY BLOB, CA_TYPE TEXT, MOVED INTEGER DEFAULT 0,"
                + " PRIMARY KEY (PID, UID))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        onCreate(db);
    }

    /** The certificates not moved yet, each a column name -> value map (the key a byte[]); null when there are none. */
    @SuppressWarnings("unchecked")
    public HashMap<String, Object>[] getCertificates()
    {
        ArrayList<HashMap<String, Object>> rows = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query(CERTIFICATES, COLUMNS, "MOVED = 0", null, null, null, null))
        {
            while (c.moveToNext())
            {
                HashMap<String, Object> row = new HashMap<>();
                for (int i = 0; i < COLUMNS.length; i++)
                {
                    if (!c.isNull(i))
                        row.put(COLUMNS[i], COLUMNS[i].equals("CA_PRIVATE_KEY") ? c.getBlob(i) : c.getString(i));
                }
                rows.add(row);
            }
        }
        return rows.isEmpty() ? null : rows.toArray(new HashMap[0]);
    }

    /** Marks the certificate of account uid at broker pid as moved. */
    public void updateCertificate(String pid, String uid)
    {
        ContentValues values = new ContentValues();
        values.put("MOVED", 1);
        getWritableDatabase().update(CERTIFICATES, values, "PID = ? AND UID = ?",
                new String[]{String.valueOf(pid), String.valueOf(uid)});
    }
}
