package com.drateto.function.video;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

import java.lang.ref.WeakReference;

/**
 * The small video window shown over a custom list (CommonInfo.VideoShow, MTK product). One
 * window for the app: prepare builds it for an activity, show puts it on screen, setActive
 * pauses and resumes it with the page, stop ends playback and release takes it away.
 */
public class VideoManager {

    private static VideoManager instance;

    private WeakReference<Activity> activityRef = new WeakReference<>(null);
    private VideoView videoView;
    private boolean active = true;

    public static synchronized VideoManager getInstance() {
        if (instance == null) {
            instance = new VideoManager();
        }
        return instance;
    }

    /** Builds the window for activity (once per activity) without showing it. */
    public void prepare(Activity activity) {
        if (videoView != null && activityRef.get() == activity) {
            return;
        }
        release();
        activityRef = new WeakReference<>(activity);
        videoView = new VideoView(activity);
        videoView.setVisibility(View.GONE);
        int width = activity.getResources().getDisplayMetrics().widthPixels / 2;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, width * 9 / 16,
                Gravity.BOTTOM | Gravity.END);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(videoView, params);
    }

    /** Shows the window over activity's content. */
    public void show(Activity activity) {
        prepare(activity);
        videoView.setVisibility(View.VISIBLE);
        if (active) {
            videoView.start();
        }
    }

    /** The page left (false) or came back (true): playback pauses and resumes with it. */
    public void setActive(boolean active) {
        this.active = active;
        if (videoView == null || videoView.getVisibility() != View.VISIBLE) {
            return;
        }
        if (active) {
            videoView.start();
        } else {
            videoView.pause();
        }
    }

    public void stop() {
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }

    /** Takes the window off the screen and forgets it. */
    public void release() {
        if (videoView != null && videoView.getParent() instanceof ViewGroup) {
            ((ViewGroup) videoView.getParent()).removeView(videoView);
        }
        videoView = null;
        activityRef = new WeakReference<>(null);
    }
}
