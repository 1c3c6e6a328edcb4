package com.drateto.function.power;

import android.app.Activity;
import android.view.WindowManager;

import java.lang.ref.WeakReference;

/**
 * Keeps the screen on while the stock detail frame is shown (it asks for it in onResume and
 * releases it in onPause). The request is applied to the window of the activity last attached
 * with attach(); a request made before attach() is applied when the activity attaches.
 */
public final class ScreenWakeLock {

    private static final ScreenWakeLock INSTANCE = new ScreenWakeLock();

    private WeakReference<Activity> activityRef = new WeakReference<>(null);
    private boolean keepScreenOn = false;

    private ScreenWakeLock() {
    }

    public static ScreenWakeLock getInstance() {
        return INSTANCE;
    }

    public void attach(Activity activity) {
        activityRef = new WeakReference<>(activity);
        apply();
    }

    public void setKeepScreenOn(boolean keepScreenOn) {
        this.keepScreenOn = keepScreenOn;
        apply();
    }

    public boolean isKeepScreenOn() {
        return keepScreenOn;
    }

    private void apply() {
        Activity activity = activityRef.get();
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        if (keepScreenOn) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
