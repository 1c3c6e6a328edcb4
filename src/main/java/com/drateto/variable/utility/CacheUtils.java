package com.drateto.variable.utility;

import android.content.Context;

import com.bumptech.glide.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * The chart pages' disk cache of downloaded series ("TD"): a size-bounded LRU cache
 * (com.bumptech.glide.disklrucache.DiskLruCache) under the app's cache folder, one value per key.
 * Keys are hashed (MD5) to the cache's key alphabet. Any failure reads as a miss.
 */
public final class CacheUtils
{
    private static final long MAX_BYTES = 10L * 1024 * 1024;

    private CacheUtils()
    {
    }

    public static DiskLruCache openCache(Context context, String name)
    {
        try
        {
            return DiskLruCache.open(new File(context.getCacheDir(), name), 1, 1, MAX_BYTES);
        }
        catch (IOException e)
        {
            return null;
        }
    }

    public static DiskLruCache openDiskCache(Context context, String name)
    {
        return openCache(context, name);
    }

    private static String key(String key)
    {
        return new MD5Util().md5(key);
    }

    /** The cached bytes of key, or null. */
    public static byte[] readBytes(DiskLruCache cache, String key)
    {
        if (cache == null || key == null)
            return null;
        try
        {
            DiskLruCache.Value value = cache.get(key(key));
            return value == null ? null : Files.readAllBytes(value.getFile(0).toPath());
        }
        catch (IOException e)
        {
            return null;
        }
    }

    public static void remove(DiskLruCache cache, String key)
    {
        if (cache == null || key == null)
            return;
        try
        {
            cache.remove(key(key));
        }
        catch (IOException ignored)
        {
            // a value that can't be removed stays until the cache evicts it
        }
    }

    public static void close(DiskLruCache cache)
    {
        if (cache == null)
            return;
        try
        {
            cache.close();
        }
        catch (IOException ignored)
        {
            // nothing left to release
        }
    }

    public static void closeCache(DiskLruCache cache)
    {
        close(cache);
    }
}
