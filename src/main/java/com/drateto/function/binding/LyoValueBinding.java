/*
 * Binds an already inflated value panel whose root is a PercentRelativeLayout. There is no inflate
 * method, so the caller supplies the view. bind checks fourteen child IDs in a fixed order and
 * throws on the first one missing. Of those children it keeps only the one under ViewIds.view, as
 * contentView, and the root is held privately and returned by getRoot.
 */
package com.drateto.function.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.percentlayout.widget.PercentRelativeLayout;

import com.drateto.function.ViewIds;

/**
 * Instances exist only through bind, so both fields are non-null once constructed.
 */
public final class LyoValueBinding {

    @NonNull
    private final PercentRelativeLayout root;

    /**
     * The view found under ViewIds.view; it is the last ID bind checks, so every other child must
     * be present before it is even looked up.
     */
    @NonNull
    public final View contentView;

    /**
     * Receives the root plus all fourteen looked-up children in bind's lookup order but keeps only
     * root and contentView; the labels and value rows are checked for presence but not exposed.
     */
    private LyoValueBinding(
        @NonNull final PercentRelativeLayout root,
        @NonNull final TextView closeBtn,
        @NonNull final LinearLayout lyoValue1,
        @NonNull final LinearLayout lyoValue2,
        @NonNull final LinearLayout lyoValue3,
        @NonNull final LinearLayout lyoValueMain,
        @NonNull final TextView tvTimeTitle,
        @NonNull final TextView tvTimeValue,
        @NonNull final TextView tvValue1,
        @NonNull final TextView tvValue1Title,
        @NonNull final TextView tvValue2,
        @NonNull final TextView tvValue2Title,
        @NonNull final TextView tvValue3,
        @NonNull final TextView tvValue3Title,
        @NonNull final View contentView) {
        this.root = root;
        this.contentView = contentView;
    }

    @NonNull
    public PercentRelativeLayout getRoot() {
        return root;
    }

    /**
     * Expects rootView to be the panel's own root. The lookups search its whole subtree, so
     * passing a parent that contains the panel would pass every check but fail the
     * PercentRelativeLayout cast.
     */
    @NonNull
    public static LyoValueBinding bind(@NonNull final View rootView) {
        // id is overwritten just before each lookup so that, on a null result, it names the
        // missing child; with lyo_value1 absent, the message names lyo_value1 and the later IDs
        // are never checked.
        int id = ViewIds.close_btn;
        TextView closeBtn = rootView.findViewById(id);
        if (closeBtn != null) {
            id = ViewIds.lyo_value1;
            LinearLayout lyoValue1 = rootView.findViewById(id);
            if (lyoValue1 != null) {
                id = ViewIds.lyo_value2;
                LinearLayout lyoValue2 = rootView.findViewById(id);
                if (lyoValue2 != null) {
                    id = ViewIds.lyo_value3;
                    LinearLayout lyoValue3 = rootView.findViewById(id);
                    if (lyoValue3 != null) {
                        id = ViewIds.lyo_value_main;
                        LinearLayout lyoValueMain = rootView.findViewById(id);
                        if (lyoValueMain != null) {
                            id = ViewIds.tv_time_title;
                            TextView tvTimeTitle = rootView.findViewById(id);
                            if (tvTimeTitle != null) {
                                id = ViewIds.tv_time_value;
                                TextView tvTimeValue = rootView.findViewById(id);
                                if (tvTimeValue != null) {
                                    // Each value row is checked as its value text first and then
                                    // its title, for rows 1 to 3 in turn.
                                    id = ViewIds.tv_value1;
                                    TextView tvValue1 = rootView.findViewById(id);
                                    if (tvValue1 != null) {
                                        id = ViewIds.tv_value1_title;
                                        TextView tvValue1Title = rootView.findViewById(id);
                                        if (tvValue1Title != null) {
                                            id = ViewIds.tv_value2;
                                            TextView tvValue2 = rootView.findViewById(id);
                                            if (tvValue2 != null) {
                                                id = ViewIds.tv_value2_title;
                                                TextView tvValue2Title = rootView.findViewById(id);
                                                if (tvValue2Title != null) {
                                                    id = ViewIds.tv_value3;
                                                    TextView tvValue3 = rootView.findViewById(id);
                                                    if (tvValue3 != null) {
                                                        id = ViewIds.tv_value3_title;
                                                        TextView tvValue3Title = rootView.findViewById(id);
                                                        if (tvValue3Title != null) {
                                                            id = ViewIds.view;
                                                            View contentView = rootView.findViewById(id);
                                                            if (contentView != null) {
                                                                // The PercentRelativeLayout cast runs only after all
                                                                // fourteen lookups succeed, so a wrong root type
                                                                // shows up as ClassCastException rather than a
                                                                // missing-view error.
                                                                return new LyoValueBinding(
                                                                    (PercentRelativeLayout) rootView,
                                                                    closeBtn,
                                                                    lyoValue1,
                                                                    lyoValue2,
                                                                    lyoValue3,
                                                                    lyoValueMain,
                                                                    tvTimeTitle,
                                                                    tvTimeValue,
                                                                    tvValue1,
                                                                    tvValue1Title,
                                                                    tvValue2,
                                                                    tvValue2Title,
                                                                    tvValue3,
                                                                    tvValue3Title,
                                                                    contentView);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only from a failed lookup; getResourceName maps the int ID to a readable
        // resource name for the message.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
