package com.drateto.variable.utility;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Screenshots of what an activity shows, for the share button (BaseActivity's floating share icon).
 */
public final class ScreenCaptureUtility
{
    private ScreenCaptureUtility()
    {
    }

    /** The activity's whole window (decor view) drawn into a new bitmap of its size. */
    public static Bitmap capture(Activity activity)
    {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }
}
