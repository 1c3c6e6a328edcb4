package com.drateto.variable.utility;

import android.content.Context;

import com.drateto.finance.sqlite.util.CacheUtil;

/**
 * Files the earlier versions of the app kept its data in ("FinanceFile" watch lists in
 * "KEY;value" CRLF lines, and named records such as the saved trade accounts); read once to
 * move the data into the current stores, then deleted. A missing file reads as null.
 */
public final class LegacyFinanceFile
{
    /** The old watch-list file. */
    private static final String FINANCE_FILE = "FinanceFile";

    private LegacyFinanceFile()
    {
    }

    public static byte[] read(Context context)
    {
        return read(context, FINANCE_FILE);
    }

    public static byte[] read(Context context, String name)
    {
        return context == null ? null : CacheUtil.read(context, name);
    }

    public static void write(Context context, String name, byte[] data)
    {
        CacheUtil.write(context, name, data);
    }

    public static void write(Context context, String name, String text)
    {
        CacheUtil.write(context, name, CacheUtil.toBytes(text));
    }

    public static void delete(Context context, String name)
    {
        CacheUtil.remove(context, name);
    }
}
