package com.drateto.finance.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.drateto.finance.sqlite.record.CustomListGroupRecordV2;

import java.util.ArrayList;

/**
 * The app's local finance database (finance.db). Written by part 1 with the watch-list group
 * records the member login reads (table custom_list_group: product, user, group, stock and its
 * read-out flag); the other tables belong with their pages.
 */
public class FinanceDatabase extends SQLiteOpenHelper
{
    private static final String NAME = "finance.db";
    private static final int VERSION = 1;
    private static final String GROUPS = "custom_list_group";

    public FinanceDatabase(Context context)
    {
        super(context, NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + GROUPS + " (prod_id TEXT, user_id TEXT, group_id TEXT,"
                + " stock_id TEXT, voice TEXT, seq INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        onCreate(db);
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
}
