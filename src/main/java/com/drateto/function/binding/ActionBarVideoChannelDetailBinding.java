/*
 * Binds the video-channel-detail action bar layout, giving callers the back, next, previous and
 * title views as fields and the ConstraintLayout root through getRoot. inflate builds
 * LayoutRes.actionbar_video_channel_detail and calls bind, which checks four child IDs in order
 * and throws on the first one missing.
 */
package com.drateto.function.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.drateto.function.LayoutRes;
import com.drateto.function.ViewIds;
import com.drateto.widget.DratetoActionBarButton;

/**
 * Follows the same pattern as the news-channel detail binding, but without the font icon, recycler
 * view and relative title lookups.
 */
public final class ActionBarVideoChannelDetailBinding {

    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final DratetoActionBarButton backButton;

    @NonNull
    public final ImageView nextButton;

    @NonNull
    public final ImageView previousButton;

    @NonNull
    public final TextView title;

    /**
     * Every argument is stored; bind is the only caller.
     */
    private ActionBarVideoChannelDetailBinding(
        @NonNull final ConstraintLayout root,
        @NonNull final DratetoActionBarButton backButton,
        @NonNull final ImageView nextButton,
        @NonNull final ImageView previousButton,
        @NonNull final TextView title) {
        this.root = root;
        this.backButton = backButton;
        this.nextButton = nextButton;
        this.previousButton = previousButton;
        this.title = title;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static ActionBarVideoChannelDetailBinding inflate(
        @NonNull final LayoutInflater inflater,
        @NonNull final ViewGroup parent,
        final boolean attachToParent) {
        // Inflating without attaching returns the layout root itself, which bind casts to
        // ConstraintLayout; attaching is done separately below.
        View root = inflater.inflate(LayoutRes.actionbar_video_channel_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActionBarVideoChannelDetailBinding bind(@NonNull final View rootView) {
        // id is updated before each lookup so a failure reports the ID that returned null; for
        // example, a layout with back and next but no previous throws with the name of previous.
        int id = ViewIds.back;
        DratetoActionBarButton backButton = rootView.findViewById(id);
        if (backButton != null) {
            id = ViewIds.next;
            ImageView nextButton = rootView.findViewById(id);
            if (nextButton != null) {
                id = ViewIds.previous;
                ImageView previousButton = rootView.findViewById(id);
                if (previousButton != null) {
                    id = ViewIds.title;
                    TextView title = rootView.findViewById(id);
                    if (title != null) {
                        // A root that is not a ConstraintLayout throws ClassCastException here,
                        // and only after all four children were found.
                        return new ActionBarVideoChannelDetailBinding(
                            (ConstraintLayout) rootView,
                            backButton,
                            nextButton,
                            previousButton,
                            title);
                    }
                }
            }
        }
        // Reached only after a null lookup, with id still naming that view.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
