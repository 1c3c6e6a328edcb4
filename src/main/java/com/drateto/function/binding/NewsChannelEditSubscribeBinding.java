/*
 * Binds the news-channel subscription editing page, built from
 * LayoutRes.page_news_channel_edit_subscribe, to its select-all controls and page list. inflate
 * creates the view and passes it to bind, which checks five child IDs in order and throws on the
 * first one missing. Every child it finds is stored, and the ConstraintLayout root sits behind
 * getRoot.
 */
package com.drateto.function.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.drateto.function.LayoutRes;
import com.drateto.function.ViewIds;

public final class NewsChannelEditSubscribeBinding {

    @NonNull
    private final ConstraintLayout root;

    /**
     * The select-all row is split into a background view, a separate click target, an icon Button
     * and a text label, each looked up under its own ID.
     */
    @NonNull
    public final View selectAllBackground;

    @NonNull
    public final View selectAllClick;

    @NonNull
    public final Button selectAllIcon;

    /**
     * The list under ViewIds.page_list, cast to RecyclerView on assignment.
     */
    @NonNull
    public final RecyclerView pageList;

    @NonNull
    public final TextView selectAllText;

    private NewsChannelEditSubscribeBinding(
        @NonNull final ConstraintLayout root,
        @NonNull final View selectAllBackground,
        @NonNull final View selectAllClick,
        @NonNull final Button selectAllIcon,
        @NonNull final RecyclerView pageList,
        @NonNull final TextView selectAllText) {
        this.root = root;
        this.selectAllBackground = selectAllBackground;
        this.selectAllClick = selectAllClick;
        this.selectAllIcon = selectAllIcon;
        this.pageList = pageList;
        this.selectAllText = selectAllText;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static NewsChannelEditSubscribeBinding inflate(
        @NonNull final LayoutInflater inflater,
        @NonNull final ViewGroup parent,
        final boolean attachToParent) {
        // With attachToRoot false, inflate returns the layout root rather than parent, so bind
        // receives the view it casts to ConstraintLayout.
        View root = inflater.inflate(LayoutRes.page_news_channel_edit_subscribe, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NewsChannelEditSubscribeBinding bind(@NonNull final View rootView) {
        // id is reassigned before each lookup so the failure message names the first missing view;
        // with bg_select_all and click_select_all present but icon_select_all absent, it names
        // icon_select_all.
        int id = ViewIds.bg_select_all;
        View selectAllBackground = rootView.findViewById(id);
        if (selectAllBackground != null) {
            id = ViewIds.click_select_all;
            View selectAllClick = rootView.findViewById(id);
            if (selectAllClick != null) {
                id = ViewIds.icon_select_all;
                // A view of another class under icon_select_all throws ClassCastException on this
                // assignment rather than reaching the null check.
                Button selectAllIcon = rootView.findViewById(id);
                if (selectAllIcon != null) {
                    id = ViewIds.page_list;
                    RecyclerView pageList = rootView.findViewById(id);
                    if (pageList != null) {
                        id = ViewIds.text_select_all;
                        TextView selectAllText = rootView.findViewById(id);
                        if (selectAllText != null) {
                            // The root cast runs only after all five children are found.
                            return new NewsChannelEditSubscribeBinding(
                                (ConstraintLayout) rootView,
                                selectAllBackground,
                                selectAllClick,
                                selectAllIcon,
                                pageList,
                                selectAllText);
                        }
                    }
                }
            }
        }
        // Reached only from a null lookup, with id still naming that view.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
