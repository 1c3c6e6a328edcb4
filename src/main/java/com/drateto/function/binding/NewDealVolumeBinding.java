/*
 * Binds the deal-volume fragment layout built from LayoutRes.fragment_new_deal_vol2. It exposes
 * the error, list, main, progress and title sections as fields and the LinearLayout root via
 * getRoot. inflate creates the view and passes it to bind, which checks seven child IDs in order
 * and throws on the first one missing. The error text and progress bar must be present but are not
 * kept.
 */
package com.drateto.function.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.drateto.function.LayoutRes;
import com.drateto.function.ViewIds;

public final class NewDealVolumeBinding {

    @NonNull
    private final LinearLayout root;

    /**
     * Found under ViewIds.minute_price_error; the list, main, progress and title fields below come
     * from the matching minute_price_ IDs.
     */
    @NonNull
    public final RelativeLayout errorLayout;

    /**
     * Looked up under minute_price_listview and cast to RecyclerView on assignment, so the layout
     * must declare a RecyclerView or subclass there.
     */
    @NonNull
    public final RecyclerView priceList;

    @NonNull
    public final RelativeLayout mainLayout;

    @NonNull
    public final RelativeLayout progressLayout;

    @NonNull
    public final LinearLayout titleLayout;

    /**
     * Accepts all seven looked-up children but stores five; errorText and progressBar have no
     * field.
     */
    private NewDealVolumeBinding(
        @NonNull final LinearLayout root,
        @NonNull final TextView errorText,
        @NonNull final RelativeLayout errorLayout,
        @NonNull final RecyclerView priceList,
        @NonNull final RelativeLayout mainLayout,
        @NonNull final RelativeLayout progressLayout,
        @NonNull final ProgressBar progressBar,
        @NonNull final LinearLayout titleLayout) {
        this.root = root;
        this.errorLayout = errorLayout;
        this.priceList = priceList;
        this.mainLayout = mainLayout;
        this.progressLayout = progressLayout;
        this.titleLayout = titleLayout;
    }

    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static NewDealVolumeBinding inflate(
        @NonNull final LayoutInflater inflater,
        @NonNull final ViewGroup parent,
        final boolean attachToParent) {
        // With attachToRoot false, inflate gives back the LinearLayout root that bind casts;
        // attaching follows only when requested.
        View root = inflater.inflate(LayoutRes.fragment_new_deal_vol2, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NewDealVolumeBinding bind(@NonNull final View rootView) {
        // id tracks the ID of the latest lookup, so a null result reports that view; for example,
        // with error and minute_price_error present but minute_price_listview missing, the message
        // names minute_price_listview.
        int id = ViewIds.error;
        TextView errorText = rootView.findViewById(id);
        if (errorText != null) {
            id = ViewIds.minute_price_error;
            RelativeLayout errorLayout = rootView.findViewById(id);
            if (errorLayout != null) {
                id = ViewIds.minute_price_listview;
                RecyclerView priceList = rootView.findViewById(id);
                if (priceList != null) {
                    id = ViewIds.minute_price_main;
                    RelativeLayout mainLayout = rootView.findViewById(id);
                    if (mainLayout != null) {
                        id = ViewIds.minute_price_progress;
                        RelativeLayout progressLayout = rootView.findViewById(id);
                        if (progressLayout != null) {
                            id = ViewIds.minute_price_progress_bar;
                            ProgressBar progressBar = rootView.findViewById(id);
                            if (progressBar != null) {
                                id = ViewIds.minute_price_title;
                                LinearLayout titleLayout = rootView.findViewById(id);
                                if (titleLayout != null) {
                                    // The root cast to LinearLayout happens last, after all seven
                                    // children are found.
                                    return new NewDealVolumeBinding(
                                        (LinearLayout) rootView,
                                        errorText,
                                        errorLayout,
                                        priceList,
                                        mainLayout,
                                        progressLayout,
                                        progressBar,
                                        titleLayout);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Only a failed lookup reaches this point, with id naming the missing view.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
