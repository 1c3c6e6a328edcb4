/*
 * Holds typed references to the views of the layout LayoutRes.fragment_new_in_out_diff, so callers
 * can use the views without their own lookups. inflate builds the view tree and then calls bind,
 * and bind is the only code that calls the private constructor. bind looks up every required view
 * by ID in a fixed order and stops at the first one it cannot find. It wraps the two nested value
 * views in LyoValueBinding objects. It treats the root itself as a LinearLayout. Every field is
 * final and non-null once an instance exists, so the references stay fixed for the life of the
 * binding.
 */
package com.drateto.function.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.drateto.function.LayoutRes;
import com.drateto.function.ViewIds;

public final class InOutDiffBinding {
    /**
     * Root of the layout as passed to bind. When bind built the instance, it is the same object as
     * linearLayout2, because both come from casting the same view.
     */
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final FrameLayout diagramNC1;
    @NonNull
    public final RelativeLayout diagramNCTotalVol;
    @NonNull
    public final RelativeLayout diagramNCVol;
    @NonNull
    public final ImageView imgInOutDiff;
    @NonNull
    public final ImageView imgTotalInOutDiff;
    @NonNull
    public final LinearLayout linearLayout2;
    @NonNull
    public final LinearLayout lyoIn;
    @NonNull
    public final LinearLayout lyoInOut;
    @NonNull
    public final LinearLayout lyoInOutDiff;
    @NonNull
    public final LinearLayout lyoInOutMain;
    @NonNull
    public final LinearLayout lyoOut;
    @NonNull
    public final LinearLayout lyoTotalIn;
    @NonNull
    public final LinearLayout lyoTotalInOut;
    @NonNull
    public final LinearLayout lyoTotalInOutDiff;
    @NonNull
    public final LinearLayout lyoTotalInOutMain;
    @NonNull
    public final LinearLayout lyoTotalOut;
    /**
     * Binding for the nested layout found under ViewIds.query_view. LyoValueBinding.bind creates
     * it with that view as its root, so its own view references live inside that subtree.
     */
    @NonNull
    public final LyoValueBinding queryView;
    /**
     * Same kind of wrapper as queryView, but built from the view found under
     * ViewIds.total_query_view. The two are separate instances, so changes through one never touch
     * the other's views.
     */
    @NonNull
    public final LyoValueBinding totalQueryView;
    @NonNull
    public final TextView tvInOutDiffTitle;
    @NonNull
    public final TextView tvInOutDiffValue;
    @NonNull
    public final TextView tvInTitle;
    @NonNull
    public final TextView tvInValue;
    @NonNull
    public final TextView tvOutTitle;
    @NonNull
    public final TextView tvOutValue;
    @NonNull
    public final TextView tvQueryLineTime;
    @NonNull
    public final TextView tvTotalInOutDiffTitle;
    @NonNull
    public final TextView tvTotalInOutDiffValue;
    @NonNull
    public final TextView tvTotalInTitle;
    @NonNull
    public final TextView tvTotalInValue;
    @NonNull
    public final TextView tvTotalOutTitle;
    @NonNull
    public final TextView tvTotalOutValue;

    /**
     * Only bind calls this, and it passes views it has already checked for null. Many parameters
     * share a type; 16 are LinearLayout and 13 are TextView. Swapping two same-typed arguments at
     * the call site would still compile but would attach fields to the wrong views, so the order
     * here and in bind must match. constraintLayout is accepted here because bind requires that
     * view to exist.
     */
    private InOutDiffBinding(@NonNull LinearLayout _rootView, @NonNull ConstraintLayout constraintLayout,
                             @NonNull FrameLayout diagramNC1, @NonNull RelativeLayout diagramNCTotalVol,
                             @NonNull RelativeLayout diagramNCVol, @NonNull ImageView imgInOutDiff,
                             @NonNull ImageView imgTotalInOutDiff, @NonNull LinearLayout linearLayout2, @NonNull LinearLayout lyoIn, @NonNull LinearLayout lyoInOut,
                             @NonNull LinearLayout lyoInOutDiff, @NonNull LinearLayout lyoInOutMain, @NonNull LinearLayout lyoOut, @NonNull LinearLayout lyoTotalIn,
                             @NonNull LinearLayout lyoTotalInOut, @NonNull LinearLayout lyoTotalInOutDiff, @NonNull LinearLayout lyoTotalInOutMain,
                             @NonNull LinearLayout lyoTotalOut,
                             @NonNull LyoValueBinding queryView, @NonNull LyoValueBinding totalQueryView, @NonNull TextView tvInOutDiffTitle,
                             @NonNull TextView tvInOutDiffValue, @NonNull TextView tvInTitle, @NonNull TextView tvInValue,
                             @NonNull TextView tvOutTitle, @NonNull TextView tvOutValue, @NonNull TextView tvQueryLineTime,
                             @NonNull TextView tvTotalInOutDiffTitle,
                             @NonNull TextView tvTotalInOutDiffValue, @NonNull TextView tvTotalInTitle, @NonNull TextView tvTotalInValue,
                             @NonNull TextView tvTotalOutTitle, @NonNull TextView tvTotalOutValue) {
        // The assignments only copy references; no view is looked up, changed or checked here.
        this.rootView = _rootView;

        this.diagramNC1 = diagramNC1;
        this.diagramNCTotalVol = diagramNCTotalVol;
        this.diagramNCVol = diagramNCVol;
        this.imgInOutDiff = imgInOutDiff;
        this.imgTotalInOutDiff = imgTotalInOutDiff;
        this.linearLayout2 = linearLayout2;
        this.lyoIn = lyoIn;
        this.lyoInOut = lyoInOut;
        this.lyoInOutDiff = lyoInOutDiff;
        this.lyoInOutMain = lyoInOutMain;
        this.lyoOut = lyoOut;
        this.lyoTotalIn = lyoTotalIn;
        this.lyoTotalInOut = lyoTotalInOut;
        this.lyoTotalInOutDiff = lyoTotalInOutDiff;
        this.lyoTotalInOutMain = lyoTotalInOutMain;
        this.lyoTotalOut = lyoTotalOut;
        this.queryView = queryView;
        this.totalQueryView = totalQueryView;
        this.tvInOutDiffTitle = tvInOutDiffTitle;
        this.tvInOutDiffValue = tvInOutDiffValue;
        this.tvInTitle = tvInTitle;
        this.tvInValue = tvInValue;
        this.tvOutTitle = tvOutTitle;
        this.tvOutValue = tvOutValue;
        this.tvQueryLineTime = tvQueryLineTime;
        this.tvTotalInOutDiffTitle = tvTotalInOutDiffTitle;
        this.tvTotalInOutDiffValue = tvTotalInOutDiffValue;
        this.tvTotalInTitle = tvTotalInTitle;
        this.tvTotalInValue = tvTotalInValue;
        this.tvTotalOutTitle = tvTotalOutTitle;
        this.tvTotalOutValue = tvTotalOutValue;
    }

    /**
     * Returns the view that bind received, not a copy. A caller that needs the binding's whole
     * tree, for example to return from a fragment's view creation, uses this.
     */
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates and binds in one step. When attachToRoot is true, root must be non-null, because
     * the view is added with root.addView. With attachToRoot false, root may be null, and the
     * caller decides where the returned tree goes.
     */
    @NonNull
    public static InOutDiffBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Passing root with attachToRoot false lets LayoutInflater use root to build layout params
        // for the new view without adding it. Attaching is then done by hand on the next lines, so
        // the flag given here is always false whatever the caller asked for.
        View view = inflater.inflate(LayoutRes.fragment_new_in_out_diff, root, false);
        if (attachToRoot) {
            root.addView(view);
        }
        // bind runs after the optional addView. If a required view is missing, the exception comes
        // after the tree has already joined root.
        return bind(view);
    }

    /**
     * Builds a binding from an existing tree. rootView must be a LinearLayout, since it is cast to
     * one both for linearLayout2 and for the root field. Otherwise a ClassCastException is thrown
     * instead of the missing-view error. Each lookup searches rootView's subtree. A view with the
     * same ID deeper in the tree can satisfy a lookup, since findViewById returns the first match.
     */
    @NonNull
    public static InOutDiffBinding bind(@NonNull View rootView) {
        // id always holds the ID of the most recent lookup. When a lookup returns null, control
        // falls through to the throw with id still naming that view. Lookups run in a fixed
        // order, so only the first missing view is reported.
        int id = ViewIds.constraintLayout;
        // This view is the first one checked. If it is absent, no other lookup runs, and the error
        // names this ID.
        ConstraintLayout constraintLayout = rootView.findViewById(id);
        if (constraintLayout != null) {
            id = ViewIds.diagramNC1;
            FrameLayout diagramNC1 = rootView.findViewById(id);
            if (diagramNC1 != null) {
                id = ViewIds.diagramNC_total_vol;
                RelativeLayout diagramNCTotalVol = rootView.findViewById(id);
                if (diagramNCTotalVol != null) {
                    id = ViewIds.diagramNC_vol;
                    RelativeLayout diagramNCVol = rootView.findViewById(id);
                    if (diagramNCVol != null) {
                        id = ViewIds.img_in_out_diff;
                        ImageView imgInOutDiff = rootView.findViewById(id);
                        if (imgInOutDiff != null) {
                            id = ViewIds.img_total_in_out_diff;
                            ImageView imgTotalInOutDiff = rootView.findViewById(id);
                            // Once the two image views are found, the next step reuses the root
                            // instead of looking up a child, so no ID is assigned and id still
                            // holds img_total_in_out_diff. The cast cannot fail on a null, because
                            // rootView is a non-null parameter.
                            if (imgTotalInOutDiff != null) {
                                // The root view itself serves as this layout
                                LinearLayout linearLayout2 = (LinearLayout) rootView;
                                id = ViewIds.lyo_in;
                                LinearLayout lyoIn = rootView.findViewById(id);
                                if (lyoIn != null) {
                                    id = ViewIds.lyo_in_out;
                                    LinearLayout lyoInOut = rootView.findViewById(id);
                                    if (lyoInOut != null) {
                                        id = ViewIds.lyo_in_out_diff;
                                        LinearLayout lyoInOutDiff = rootView.findViewById(id);
                                        if (lyoInOutDiff != null) {
                                            id = ViewIds.lyo_in_out_main;
                                            LinearLayout lyoInOutMain = rootView.findViewById(id);
                                            if (lyoInOutMain != null) {
                                                id = ViewIds.lyo_out;
                                                LinearLayout lyoOut = rootView.findViewById(id);
                                                if (lyoOut != null) {
                                                    id = ViewIds.lyo_total_in;
                                                    LinearLayout lyoTotalIn = rootView.findViewById(id);
                                                    if (lyoTotalIn != null) {
                                                        id = ViewIds.lyo_total_in_out;
                                                        LinearLayout lyoTotalInOut = rootView.findViewById(id);
                                                        if (lyoTotalInOut != null) {
                                                            id = ViewIds.lyo_total_in_out_diff;
                                                            LinearLayout lyoTotalInOutDiff = rootView.findViewById(id);
                                                            if (lyoTotalInOutDiff != null) {
                                                                id = ViewIds.lyo_total_in_out_main;
                                                                LinearLayout lyoTotalInOutMain = rootView.findViewById(id);
                                                                if (lyoTotalInOutMain != null) {
                                                                    id = ViewIds.lyo_total_out;
                                                                    LinearLayout lyoTotalOut = rootView.findViewById(id);
                                                                    if (lyoTotalOut != null) {
                                                                        id = ViewIds.query_view;
                                                                        // Found as a plain View rather than a specific
                                                                        // widget type. It is then handed to
                                                                        // LyoValueBinding.bind, which takes it as the root
                                                                        // of the nested binding.
                                                                        View queryView = rootView.findViewById(id);
                                                                        if (queryView != null) {
                                                                            // The nested binding is created as soon as its root
                                                                            // is found, before the later lookups run. If
                                                                            // LyoValueBinding.bind throws for a missing inner
                                                                            // view, that exception escapes from here, and the
                                                                            // error for this class's own IDs is never reached.
                                                                            LyoValueBinding binding = LyoValueBinding.bind(queryView);
                                                                            id = ViewIds.total_query_view;
                                                                            View totalQueryView = rootView.findViewById(id);
                                                                            if (totalQueryView != null) {
                                                                                // Second nested binding, built the same way as the
                                                                                // first but from the total_query_view subtree. It is
                                                                                // also created before the text view lookups that
                                                                                // follow.
                                                                                LyoValueBinding binding1 = LyoValueBinding.bind(totalQueryView);
                                                                                id = ViewIds.tv_in_out_diff_title;
                                                                                // From here on, each remaining lookup is a TextView.
                                                                                // A view whose ID matches but whose class is not a
                                                                                // TextView makes the assignment fail with a
                                                                                // ClassCastException rather than returning null.
                                                                                TextView tvInOutDiffTitle = rootView.findViewById(id);
                                                                                if (tvInOutDiffTitle != null) {
                                                                                    id = ViewIds.tv_in_out_diff_value;
                                                                                    TextView tvInOutDiffValue = rootView.findViewById(id);
                                                                                    if (tvInOutDiffValue != null) {
                                                                                        id = ViewIds.tv_in_title;
                                                                                        TextView tvInTitle = rootView.findViewById(id);
                                                                                        if (tvInTitle != null) {
                                                                                            id = ViewIds.tv_in_value;
                                                                                            TextView tvInValue = rootView.findViewById(id);
                                                                                            if (tvInValue != null) {
                                                                                                id = ViewIds.tv_out_title;
                                                                                                TextView tvOutTitle = rootView.findViewById(id);
                                                                                                if (tvOutTitle != null) {
                                                                                                    id = ViewIds.tv_out_value;
                                                                                                    TextView tvOutValue = rootView.findViewById(id);
                                                                                                    if (tvOutValue != null) {
                                                                                                        id = ViewIds.tv_query_line_time;
                                                                                                        // This text view is the only one here that belongs
                                                                                                        // to neither the plain nor the total in/out pairs.
                                                                                                        // It is still required, and a missing one stops bind
                                                                                                        // at this point.
                                                                                                        TextView tvQueryLineTime = rootView.findViewById(id);
                                                                                                        if (tvQueryLineTime != null) {
                                                                                                            id = ViewIds.tv_total_in_out_diff_title;
                                                                                                            TextView tvTotalInOutDiffTitle = rootView.findViewById(id);
                                                                                                            if (tvTotalInOutDiffTitle != null) {
                                                                                                                id = ViewIds.tv_total_in_out_diff_value;
                                                                                                                TextView tvTotalInOutDiffValue = rootView.findViewById(id);
                                                                                                                if (tvTotalInOutDiffValue != null) {
                                                                                                                    id = ViewIds.tv_total_in_title;
                                                                                                                    TextView tvTotalInTitle = rootView.findViewById(id);
                                                                                                                    if (tvTotalInTitle != null) {
                                                                                                                        id = ViewIds.tv_total_in_value;
                                                                                                                        TextView tvTotalInValue = rootView.findViewById(id);
                                                                                                                        if (tvTotalInValue != null) {
                                                                                                                            id = ViewIds.tv_total_out_title;
                                                                                                                            TextView tvTotalOutTitle = rootView.findViewById(id);
                                                                                                                            if (tvTotalOutTitle != null) {
                                                                                                                                id = ViewIds.tv_total_out_value;
                                                                                                                                TextView tvTotalOutValue = rootView.findViewById(id);
                                                                                                                                // Reached only when all 31 lookups before it
                                                                                                                                // returned non-null views. Any null along the way
                                                                                                                                // falls out of the nesting to the code after the
                                                                                                                                // closing braces.
                                                                                                                                if (tvTotalOutValue != null) {
                                                                                                                                    // The root is cast again here, so the root field and
                                                                                                                                    // linearLayout2 hold the same object. The argument
                                                                                                                                    // order follows the constructor's parameter list
                                                                                                                                    // exactly, with binding and binding1 going to
                                                                                                                                    // queryView and totalQueryView in that order.
                                                                                                                                    return new InOutDiffBinding((LinearLayout) rootView, constraintLayout, diagramNC1, diagramNCTotalVol,
                                                                                                                                            diagramNCVol, imgInOutDiff, imgTotalInOutDiff, linearLayout2, lyoIn, lyoInOut,
                                                                                                                                            lyoInOutDiff, lyoInOutMain, lyoOut, lyoTotalIn, lyoTotalInOut, lyoTotalInOutDiff,
                                                                                                                                            lyoTotalInOutMain, lyoTotalOut, binding, binding1, tvInOutDiffTitle, tvInOutDiffValue,
                                                                                                                                            tvInTitle, tvInValue, tvOutTitle, tvOutValue, tvQueryLineTime, tvTotalInOutDiffTitle,
                                                                                                                                            tvTotalInOutDiffValue, tvTotalInTitle, tvTotalInValue, tvTotalOutTitle, tvTotalOutValue);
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
                }
            }
        }
        // getResourceName gives the full name in package:type/entry form. If the ID is not a known
        // resource, Resources throws NotFoundException instead, and that replaces the missing-view
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        // The method ends with this throw on every path that does not return a binding. Callers
        // therefore get either a complete object or an exception, never a partly filled binding.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
