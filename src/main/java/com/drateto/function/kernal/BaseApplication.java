/*
 * Application that registers itself for activity lifecycle callbacks and keeps a share view in
 * step with the foreground activity. It remembers the most recently created IFunction activity. On
 * resume it adds or removes the share view according to the community-share setting. On pause it
 * schedules a removal 500 ms later that runs only if no resume came in between. The shown and
 * paused flags are shared by the callbacks and the delayed task.
 */
package com.drateto.function.kernal;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;

import androidx.multidex.MultiDexApplication;

import com.drateto.variable.object.IFunction;
import com.drateto.variable.utility.CommonUtility;

public class BaseApplication extends MultiDexApplication implements Application.ActivityLifecycleCallbacks {
    private boolean shareViewShown = false;
    private boolean paused = true;

    private Runnable hideShareTask;
    private Handler handler = new Handler();
    private IFunction functionActivity;

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // Only the most recently created IFunction activity receives add and remove calls. The
        // reference is cleared when that activity is destroyed.
        if (activity instanceof IFunction) {
            this.functionActivity = (IFunction) activity;
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (functionActivity == activity) {
            functionActivity = null;
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        paused = true;
        if (hideShareTask != null) {
            // Only one hide task is pending at a time; a newer pause replaces the older one.
            handler.removeCallbacks(hideShareTask);
        }
        // Paused at t and resumed at t+200 ms, the task is cancelled and the view stays; with no
        // resume, at t+500 ms the view is removed and marked not shown.
        handler.postDelayed(hideShareTask = new Runnable() {
            @Override
            public void run() {
                if (shareViewShown && paused) {
                    shareViewShown = false;
                    if (functionActivity != null) {
                        functionActivity.removeShareView();
                    }
                }
            }
        }, 500);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        paused = false;
        // The view is added or removed only when it was not already marked shown. The flag is set
        // to true only when community sharing is enabled.
        boolean needAdd = !shareViewShown;
        shareViewShown = CommonUtility.isCommunityShareEnabled(this);
        if (hideShareTask != null) {
            // A resume cancels any pending hide from the preceding pause.
            handler.removeCallbacks(hideShareTask);
        }
        if (needAdd && functionActivity != null) {
            if (CommonUtility.isCommunityShareEnabled(this)) {
                functionActivity.addShareView();
            } else {
                functionActivity.removeShareView();
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Without this registration none of the callbacks above would run.
        registerActivityLifecycleCallbacks(this);
    }

}
