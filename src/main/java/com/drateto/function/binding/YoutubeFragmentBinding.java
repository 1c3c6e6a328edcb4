/*
 * Wraps the root of the fragment layout, which has no looked-up children, so the binding holds
 * only its LinearLayout root.
 */
package com.drateto.function.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.drateto.function.LayoutRes;

public final class YoutubeFragmentBinding {

    private final LinearLayout rootView;

    private YoutubeFragmentBinding(LinearLayout rootView) {
        this.rootView = rootView;
    }

    public static YoutubeFragmentBinding bind(View rootView) {
        // With no child lookup to fail, this explicit check is what rejects a null root; a
        // non-null root of another type fails the cast below.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        return new YoutubeFragmentBinding((LinearLayout) rootView);
    }

    public static YoutubeFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(LayoutRes.fragment_youtube, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

}
