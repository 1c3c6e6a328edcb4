/*
 * Holds typed references to the views of the news-channel-detail action bar so callers need not
 * look them up by ID. inflate builds LayoutRes.actionbar_news_channel_detail, optionally adds it
 * to a parent, and hands the new root to bind. bind looks up seven children in a fixed order and
 * either returns a binding or throws, naming the first child it could not find. The root is kept
 * privately behind getRoot, while the back, font, next, previous and title views are public final
 * fields.
 */
package com.drateto.function.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.drateto.function.LayoutRes;
import com.drateto.function.ViewIds;
import com.drateto.widget.DratetoActionBarButton;

/**
 * The constructor is private, so instances come only from bind and every one has passed the
 * presence checks there.
 */
public final class ActionBarNewsChannelDetailBinding {

    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final DratetoActionBarButton backButton;

    @NonNull
    public final ImageView fontIcon;

    @NonNull
    public final ImageView nextButton;

    @NonNull
    public final ImageView previousButton;

    @NonNull
    public final TextView title;

    /**
     * Receives all seven looked-up children but stores five; the recycler view and relative title
     * are checked by bind but get no field.
     */
    private ActionBarNewsChannelDetailBinding(
        @NonNull final ConstraintLayout root,
        @NonNull final DratetoActionBarButton backButton,
        @NonNull final ImageView fontIcon,
        @NonNull final ImageView nextButton,
        @NonNull final ImageView previousButton,
        @NonNull final RecyclerView recyclerView,
        @NonNull final TextView relativeTitle,
        @NonNull final TextView title) {
        this.root = root;
        this.backButton = backButton;
        this.fontIcon = fontIcon;
        this.nextButton = nextButton;
        this.previousButton = previousButton;
        this.title = title;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static ActionBarNewsChannelDetailBinding inflate(
        @NonNull final LayoutInflater inflater,
        @NonNull final ViewGroup parent,
        final boolean attachToParent) {
        // With attachToRoot false, inflate returns the layout's own root rather than parent, and
        // bind needs that root to cast to ConstraintLayout; parent is still passed so the root
        // gets layout params suited to it.
        View root = inflater.inflate(LayoutRes.actionbar_news_channel_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActionBarNewsChannelDetailBinding bind(@NonNull final View rootView) {
        // id is reassigned before each lookup, so when a lookup returns null it still holds the
        // failing ID; for example, if back and font are found but next is missing, the
        // fall-through below reports next.
        int id = ViewIds.back;
        DratetoActionBarButton backButton = rootView.findViewById(id);
        if (backButton != null) {
            id = ViewIds.font;
            ImageView fontIcon = rootView.findViewById(id);
            if (fontIcon != null) {
                id = ViewIds.next;
                ImageView nextButton = rootView.findViewById(id);
                if (nextButton != null) {
                    id = ViewIds.previous;
                    ImageView previousButton = rootView.findViewById(id);
                    if (previousButton != null) {
                        id = ViewIds.recycler_view;
                        RecyclerView recyclerView = rootView.findViewById(id);
                        if (recyclerView != null) {
                            id = ViewIds.relative_title;
                            TextView relativeTitle = rootView.findViewById(id);
                            if (relativeTitle != null) {
                                id = ViewIds.title;
                                TextView title = rootView.findViewById(id);
                                if (title != null) {
                                    // This cast assumes the root is a ConstraintLayout; any other
                                    // root type throws ClassCastException here, and only after all
                                    // seven children were found.
                                    return new ActionBarNewsChannelDetailBinding(
                                        (ConstraintLayout) rootView,
                                        backButton,
                                        fontIcon,
                                        nextButton,
                                        previousButton,
                                        recyclerView,
                                        relativeTitle,
                                        title);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null; getResourceName turns the numeric ID into a
        // readable name for the message.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
