package com.drateto.function.linkpreview;

/** Told on the main thread when a preview load starts and when it ends. */
public interface LinkPreviewCallback {
    void onStart();

    /** empty is true when the page could not be read or said nothing usable. */
    void onResult(LinkPreview linkPreview, boolean empty);
}
