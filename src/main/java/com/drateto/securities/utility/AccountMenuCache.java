package com.drateto.securities.utility;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bumptech.glide.util.LruCache;

import java.util.List;

/** Loads the account menu's icons (drawables by name) into the shared icon cache. */
public class AccountMenuCache {
    private final Activity activity;

    public AccountMenuCache(Activity activity) {
        this.activity = activity;
    }

    /** Puts each named drawable that exists into cache under its name. */
    public void build(Activity activity, LruCache<String, Bitmap> cache, List<String> names) {
        for (String name : names) {
            int id = activity.getResources().getIdentifier(name, "drawable", activity.getPackageName());
            if (id != 0) {
                Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), id);
                if (bitmap != null) {
                    cache.put(name, bitmap);
                }
            }
        }
    }
}
