package com.drateto.finance.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.EnumMap;

/**
 * Hands out the app's database helpers by name, one helper per database for the whole process
 * (kept on the application context), so every caller shares one connection pool.
 */
public final class SQLiteHelperFactory
{
    public enum Database
    {
        FinanceDatabase,
        DratetoDatabase
    }

    private static final EnumMap<Database, SQLiteOpenHelper> helpers = new EnumMap<>(Database.class);

    private SQLiteHelperFactory()
    {
    }

    public static synchronized SQLiteOpenHelper create(Context context, Database database)
    {
        SQLiteOpenHelper helper = helpers.get(database);
        if (helper == null)
        {
            Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            helper = database == Database.DratetoDatabase ? new DratetoDatabase(app) : new FinanceDatabase(app);
            helpers.put(database, helper);
        }
        return helper;
    }
}
