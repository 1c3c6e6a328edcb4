/*
 * Binds a ConstraintLayout-rooted layout holding a TabLayout and a ViewPager2 into typed
 * references; inflate inflates without attaching, optionally adds the root, and passes it to bind,
 * which requires both views.
 */
package com.drateto.function.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.drateto.function.LayoutRes;
import com.drateto.function.ViewIds;

public final class NewsChannelEditSubscribeBinding2 {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TabLayout tab;

    @NonNull
    public final ViewPager2 viewpager;

    private NewsChannelEditSubscribeBinding2(@NonNull ConstraintLayout rootView,
            @NonNull TabLayout tab, @NonNull ViewPager2 viewpager) {
        this.rootView = rootView;
        this.tab = tab;
        this.viewpager = viewpager;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static NewsChannelEditSubscribeBinding2 inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // When attachToParent is true, parent must be non-null, because the view is added by hand
        // after inflating with attach false.
        View root = inflater.inflate(LayoutRes.fragment_news_channel_edit_subscribe, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NewsChannelEditSubscribeBinding2 bind(@NonNull View rootView) {
        // Each lookup stores its id first, so the first missing view is reported by resource name.
        int id;
        missingId: {
            id = ViewIds.tab;
            TabLayout tab = rootView.findViewById(id);
            if (tab == null) {
                break missingId;
            }

            id = ViewIds.viewpager;
            ViewPager2 viewpager = rootView.findViewById(id);
            if (viewpager == null) {
                break missingId;
            }

            // Both lookups passed; a root that is not a ConstraintLayout throws ClassCastException
            // here, after the lookups.
            return new NewsChannelEditSubscribeBinding2((ConstraintLayout) rootView, tab,
                    viewpager);
        }
        // If tab is missing, the message names tab and viewpager is never looked up.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
