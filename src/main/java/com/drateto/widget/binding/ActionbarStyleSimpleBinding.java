/*
 * Binds the actionbar_style_simple layout's back button and title to typed fields. inflate
 * inflates the layout and optionally adds it to a parent, then hands the root to bind. bind looks
 * up both views by id and fails at once if either is absent, so a binding always holds non-null
 * fields.
 */
package com.drateto.widget.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.drateto.function.IdRes2;
import com.drateto.function.LayoutRes;
import com.drateto.widget.DratetoActionBarButton;
import com.drateto.widget.DratetoTextView;

import java.util.Objects;

/**
 * View binding of actionbar_style_simple: the back button on the left and the centred title.
 */
public final class ActionbarStyleSimpleBinding {

    @NonNull
    private final View root;
    @NonNull
    public final DratetoActionBarButton actionbarLeft;
    @NonNull
    public final DratetoTextView actionbarTitle;

    private ActionbarStyleSimpleBinding(@NonNull View root, @NonNull DratetoActionBarButton actionbarLeft,
            @NonNull DratetoTextView actionbarTitle) {
        this.root = root;
        this.actionbarLeft = actionbarLeft;
        this.actionbarTitle = actionbarTitle;
    }

    @NonNull
    public View getRoot() {
        return root;
    }

    @NonNull
    public static ActionbarStyleSimpleBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // The layout is inflated without attaching, so the returned root is the inflated view
        // itself. When attachToParent is true, parent must be non-null.
        View root = inflater.inflate(LayoutRes.actionbar_style_simple, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActionbarStyleSimpleBinding bind(@NonNull View rootView) {
        Objects.requireNonNull(rootView, "rootView");
        DratetoActionBarButton left = rootView.findViewById(IdRes2.actionbar_left);
        DratetoTextView title = rootView.findViewById(IdRes2.actionbar_title);
        // A missing view fails here, at binding time, with the layout's name, rather than later at
        // first use.
        if (left == null || title == null) {
            throw new NullPointerException("Missing required view in actionbar_style_simple");
        }
        return new ActionbarStyleSimpleBinding(rootView, left, title);
    }
}
