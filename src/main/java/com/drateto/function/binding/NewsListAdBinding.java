/*
 * Finds the views of the native ad row in the news list, whose root must be a UnifiedNativeAdView,
 * and exposes the body and headline text as final fields. inflate creates the row detached, adds
 * it to the parent on request, and calls bind. bind requires the app icon, body and headline views
 * in that order and throws a NullPointerException naming the first missing id.
 */
package com.drateto.function.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.drateto.function.LayoutRes;
import com.drateto.function.ViewIds;

public final class NewsListAdBinding {

    public final TextView adBody;

    public final TextView adHeadline;

    private final UnifiedNativeAdView rootView;

    /**
     * The constructor receives the root twice and the icon view but stores the root once plus the
     * two text views.
     */
    private NewsListAdBinding(UnifiedNativeAdView rootView, ImageView adAppIconView, TextView adBody,
        TextView adHeadline, UnifiedNativeAdView rootViewCopy) {
        this.rootView = rootView;
        this.adBody = adBody;
        this.adHeadline = adHeadline;
    }

    public static NewsListAdBinding bind(View rootView) {
        int id;
        missingId: {
            id = ViewIds.ad_app_icon;
            ImageView adAppIconView = rootView.findViewById(id);
            if (adAppIconView != null) {
                id = ViewIds.ad_body;
                TextView adBody = rootView.findViewById(id);
                if (adBody != null) {
                    id = ViewIds.ad_headline;
                    TextView adHeadline = rootView.findViewById(id);
                    if (adHeadline != null) {
                        // A root that is not a UnifiedNativeAdView fails this cast with
                        // ClassCastException.
                        return new NewsListAdBinding((UnifiedNativeAdView) rootView, adAppIconView,
                            adBody, adHeadline, (UnifiedNativeAdView) rootView);
                    }
                }
            }
            break missingId;
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static NewsListAdBinding inflate(LayoutInflater inflater, ViewGroup parent,
        boolean attachToParent) {
        View root = inflater.inflate(LayoutRes.item_news_list_ad_v2, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public UnifiedNativeAdView getRoot() {
        return this.rootView;
    }
}
