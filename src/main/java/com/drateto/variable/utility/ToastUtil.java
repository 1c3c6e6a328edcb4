package com.drateto.variable.utility;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short messages to the user. show/showMessage/showToast show at once (on the main thread, from
 * any thread); makeText, makeToast and createToast only build the toast for the caller to show. Null or empty text
 * shows nothing.
 */
public final class ToastUtil
{
    /**
     * Built once when the class loads, bound to the main looper, so any Runnable posted from a
     * background thread builds and shows its toast on the main thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ToastUtil()
    {
    }

    public static Toast makeText(Context context, CharSequence text, int duration)
    {
        // Unlike show(), the builders do not skip null text: it becomes an empty string, so
        // callers always get a Toast back.
        return Toast.makeText(context, text == null ? "" : text, duration);
    }

    public static Toast makeText(Context context, CharSequence text)
    {
        return makeText(context, text, Toast.LENGTH_SHORT);
    }

    public static Toast makeToast(Context context, CharSequence text, int duration)
    {
        return makeText(context, text, duration);
    }

    public static Toast makeToast(Context context, CharSequence text)
    {
        return makeText(context, text, Toast.LENGTH_SHORT);
    }

    public static Toast createToast(Context context, CharSequence text)
    {
        return makeText(context, text, Toast.LENGTH_SHORT);
    }

    public static void show(final Context context, final CharSequence text)
    {
        if (context == null || text == null || text.length() == 0)
            return;
        // On the main thread the toast is shown at once; any other thread, even one with its own
        // looper, posts it, so it appears after the main thread's current work.
        if (Looper.myLooper() == Looper.getMainLooper())
            makeText(context, text).show();
        else
            MAIN.post(new Runnable()
            {
                @Override
                public void run()
                {
                    // The context and text are captured as finals, and the toast is built only
                    // when the post runs, so the context must still be usable then.
                    makeText(context, text).show();
                }
            });
    }

    public static void showMessage(Context context, CharSequence text)
    {
        show(context, text);
    }

    public static void showToast(Context context, CharSequence text)
    {
        show(context, text);
    }
}
