package com.google.android.youtube.player;

/**
 * Stand-in for the YouTube Android Player API (a jar Google ships outside any package registry).
 * Only the members the app calls. No player exists here: see YouTubePlayerSupportFragment.
 */
public interface YouTubePlayer {

    interface Provider {
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    interface OnFullscreenListener {
        void onFullscreen(boolean isFullscreen);
    }

    enum PlayerStyle {
        DEFAULT, MINIMAL, CHROMELESS
    }

    int FULLSCREEN_FLAG_CONTROL_ORIENTATION = 1;

    void cueVideo(String videoId);

    void loadVideo(String videoId);

    void pause();

    boolean isPlaying();

    void setFullscreen(boolean fullscreen);

    void setFullscreenControlFlags(int flags);

    void setPlayerStyle(PlayerStyle style);

    void setOnFullscreenListener(OnFullscreenListener listener);
}
