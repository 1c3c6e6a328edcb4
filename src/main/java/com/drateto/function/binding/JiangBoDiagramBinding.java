/*
 * Binds the JiangBo diagram fragment layout, which has no required children, so the binding only
 * records its LinearLayout root. inflate builds LayoutRes.fragment_jiang_bo_diagram and passes the
 * new root to bind.
 */
package com.drateto.function.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.drateto.function.LayoutRes;

import java.util.Objects;

public final class JiangBoDiagramBinding {

    @NonNull
    private final LinearLayout root;

    private JiangBoDiagramBinding(
        @NonNull final LinearLayout root) {
        this.root = root;
    }

    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static JiangBoDiagramBinding inflate(
        @NonNull final LayoutInflater inflater,
        @androidx.annotation.Nullable final ViewGroup parent,
        final boolean attachToParent) {
        final View root = inflater.inflate(LayoutRes.fragment_jiang_bo_diagram, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static JiangBoDiagramBinding bind(@NonNull final View rootView) {
        // Objects.requireNonNull throws NullPointerException with the message rootView on null
        // input, before the cast is tried.
        Objects.requireNonNull(rootView, "rootView");
        // A root that is not a LinearLayout fails here with ClassCastException.
        return new JiangBoDiagramBinding((LinearLayout) rootView);
    }
}
