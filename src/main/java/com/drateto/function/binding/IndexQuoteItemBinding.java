/*
 * Binds one index-quote list item, built from LayoutRes.view_index_quote_item, to its
 * ConstraintLayout root and its single TextView under ViewIds.item. inflate creates the view and
 * defers to bind, which fails fast when the text view is absent.
 */
package com.drateto.function.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.drateto.function.LayoutRes;
import com.drateto.function.ViewIds;

public final class IndexQuoteItemBinding {

    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final TextView itemText;

    private IndexQuoteItemBinding(
        @NonNull final ConstraintLayout root,
        @NonNull final TextView itemText) {
        this.root = root;
        this.itemText = itemText;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static IndexQuoteItemBinding inflate(
        @NonNull final LayoutInflater inflater,
        @NonNull final ViewGroup parent,
        final boolean attachToParent) {
        // parent is used only for layout params during inflation; attaching, if requested, happens
        // afterwards so the returned root stays the item view.
        final View root = inflater.inflate(LayoutRes.view_index_quote_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static IndexQuoteItemBinding bind(@NonNull final View rootView) {
        // findViewById casts to TextView on assignment, so a view of another class under this ID
        // throws ClassCastException instead of reaching the null check.
        final int itemId = ViewIds.item;
        final TextView itemText = rootView.findViewById(itemId);
        if (itemText == null) {
            final String resourceName = rootView.getResources().getResourceName(itemId);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        // Casting the root to ConstraintLayout is the only check on its type.
        return new IndexQuoteItemBinding((ConstraintLayout) rootView, itemText);
    }
}
