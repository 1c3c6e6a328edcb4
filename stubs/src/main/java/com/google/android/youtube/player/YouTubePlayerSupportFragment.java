package com.google.android.youtube.player;

import androidx.fragment.app.Fragment;

/**
 * Stand-in for the YouTube Android Player API fragment. The real one binds to the YouTube app's
 * player service; that service is not present here, so initialize reports SERVICE_MISSING to the
 * listener, as the real API does on a device without the YouTube app.
 */
public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {

    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        if (listener != null) {
            listener.onInitializationFailure(this, YouTubeInitializationResult.SERVICE_MISSING);
        }
    }
}
