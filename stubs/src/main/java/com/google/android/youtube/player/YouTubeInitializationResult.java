package com.google.android.youtube.player;

/** Stand-in for the YouTube Android Player API: why a player could not be initialised. */
public enum YouTubeInitializationResult {
    SUCCESS, INTERNAL_ERROR, UNKNOWN_ERROR, SERVICE_MISSING, SERVICE_VERSION_UPDATE_REQUIRED,
    SERVICE_DISABLED, SERVICE_INVALID, ERROR_CONNECTING_TO_SERVICE, NETWORK_ERROR, DEVELOPER_KEY_INVALID
}
