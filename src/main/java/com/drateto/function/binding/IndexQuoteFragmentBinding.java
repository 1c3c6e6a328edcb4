/*
 * Binds the index-quote fragment layout, whose only required child is the menu RecyclerView under
 * ViewIds.rv_menu. inflate builds LayoutRes.fragment_index_quote_v3 and passes its root to bind,
 * which checks that child and wraps both in a binding.
 */
package com.drateto.function.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.drateto.function.LayoutRes;
import com.drateto.function.ViewIds;

public final class IndexQuoteFragmentBinding {

    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final RecyclerView menuList;

    private IndexQuoteFragmentBinding(
        @NonNull final ConstraintLayout root,
        @NonNull final RecyclerView menuList) {
        this.root = root;
        this.menuList = menuList;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static IndexQuoteFragmentBinding inflate(
        @NonNull final LayoutInflater inflater,
        @androidx.annotation.Nullable final ViewGroup parent,
        final boolean attachToParent) {
        // With attachToRoot false, inflate returns the layout root, which bind casts. parent may
        // be null here, in which case the root gets no layout params derived from a parent.
        final View root = inflater.inflate(LayoutRes.fragment_index_quote_v3, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static IndexQuoteFragmentBinding bind(@NonNull final View rootView) {
        final int menuListId = ViewIds.rv_menu;
        final RecyclerView menuList = rootView.findViewById(menuListId);
        // With a single required child, no running id is needed: menuListId already names the view
        // reported in the message.
        if (menuList == null) {
            final String resourceName = rootView.getResources().getResourceName(menuListId);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        // The root must be a ConstraintLayout, or this cast throws ClassCastException.
        return new IndexQuoteFragmentBinding(
            (ConstraintLayout) rootView,
            menuList);
    }
}
