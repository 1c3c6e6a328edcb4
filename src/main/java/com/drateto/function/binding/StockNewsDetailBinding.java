/*
 * Collects the views of one ConstraintLayout-rooted layout into an immutable holder of typed
 * references, including ConstraintLayout helpers (three Groups and a Guideline) and app widget
 * classes. inflate inflates without attaching, optionally adds the root to the parent, and passes
 * it to bind. bind looks up every required id in a fixed order and calls the private constructor
 * only once all are found, otherwise throwing a NullPointerException naming the first missing id.
 * The root is cast to ConstraintLayout only at the constructor call.
 */
package com.drateto.function.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;

import com.drateto.function.LayoutRes;
import com.drateto.function.ViewIds;
import com.drateto.widget.DratetoActionBarButton;
import com.drateto.widget.DratetoScrollView;
import com.drateto.widget.NoScrollWebView;

public final class StockNewsDetailBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final DratetoActionBarButton back;

    @NonNull
    public final ImageView font;

    /**
     * Group and Guideline are ConstraintLayout helper views found by id like any other; a Group
     * sets the visibility of the views it references.
     */
    @NonNull
    public final Group groupNocomposite;

    @NonNull
    public final Group groupTopbar;

    @NonNull
    public final Group groupVideo;

    @NonNull
    public final Guideline guidelineHorizontal1;

    @NonNull
    public final TextView line2;

    @NonNull
    public final TextView more;

    @NonNull
    public final ImageView next;

    @NonNull
    public final ImageView previous;

    @NonNull
    public final RecyclerView recyclerView;

    /**
     * Held as a plain View, so the layout may use any view class under root_title.
     */
    @NonNull
    public final View rootTitle;

    @NonNull
    public final FrameLayout rootVideo;

    @NonNull
    public final DratetoScrollView scrollView;

    @NonNull
    public final TextView stock;

    @NonNull
    public final TextView text;

    @NonNull
    public final TextView title;

    @NonNull
    public final TextView videoRelativeText;

    @NonNull
    public final NoScrollWebView webview;

    /**
     * Private, so a binding exists only after bind has found every id. Parameters follow the
     * lookup order, and many neighbours share TextView, ImageView or Group types, so a swapped
     * pair still compiles; a new view needs its field, parameter, lookup and argument kept in
     * step.
     */
    private StockNewsDetailBinding(@NonNull ConstraintLayout rootView,
            @NonNull DratetoActionBarButton back, @NonNull TextView bgBottom,
            @NonNull ImageView font, @NonNull Group groupNocomposite, @NonNull Group groupTopbar,
            @NonNull Group groupVideo, @NonNull Guideline guidelineHorizontal1,
            @NonNull Button line, @NonNull TextView line2, @NonNull TextView more,
            @NonNull ImageView next, @NonNull ImageView previous, @NonNull RecyclerView recyclerView,
            @NonNull View rootTitle, @NonNull FrameLayout rootVideo,
            @NonNull DratetoScrollView scrollView, @NonNull LinearLayout scrollViewRoot,
            @NonNull TextView stock, @NonNull TextView text, @NonNull TextView title,
            @NonNull TextView videoRelativeText, @NonNull NoScrollWebView webview) {
        this.rootView = rootView;
        this.back = back;
        this.font = font;
        this.groupNocomposite = groupNocomposite;
        this.groupTopbar = groupTopbar;
        this.groupVideo = groupVideo;
        this.guidelineHorizontal1 = guidelineHorizontal1;
        this.line2 = line2;
        this.more = more;
        this.next = next;
        this.previous = previous;
        this.recyclerView = recyclerView;
        this.rootTitle = rootTitle;
        this.rootVideo = rootVideo;
        this.scrollView = scrollView;
        this.stock = stock;
        this.text = text;
        this.title = title;
        this.videoRelativeText = videoRelativeText;
        this.webview = webview;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static StockNewsDetailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attach false and adds the view itself, so bind always gets the layout's
        // own root; when attachToParent is true, parent must be non-null.
        View root = inflater.inflate(LayoutRes.fragment_stock_news_detail_v2, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static StockNewsDetailBinding bind(@NonNull View rootView) {
        // Each lookup stores its id first, so the first missing view is reported by resource name.
        int id;
        missingId: {
            id = ViewIds.back;
            // The generic findViewById result is cast to DratetoActionBarButton on assignment, as
            // later lookups are to DratetoScrollView and NoScrollWebView, so the layout must use
            // those classes or subclasses or bind throws ClassCastException.
            DratetoActionBarButton back = rootView.findViewById(id);
            if (back == null) {
                break missingId;
            }

            // bg_bottom, like line and scroll_view_root, must be present for bind to succeed,
            // though no public field exposes it; dropping any of these from the layout makes bind
            // throw.
            id = ViewIds.bg_bottom;
            TextView bgBottom = rootView.findViewById(id);
            if (bgBottom == null) {
                break missingId;
            }

            id = ViewIds.font;
            ImageView font = rootView.findViewById(id);
            if (font == null) {
                break missingId;
            }

            id = ViewIds.group_nocomposite;
            Group groupNocomposite = rootView.findViewById(id);
            if (groupNocomposite == null) {
                break missingId;
            }

            id = ViewIds.group_topbar;
            Group groupTopbar = rootView.findViewById(id);
            if (groupTopbar == null) {
                break missingId;
            }

            id = ViewIds.group_video;
            Group groupVideo = rootView.findViewById(id);
            if (groupVideo == null) {
                break missingId;
            }

            id = ViewIds.guideline_horizontal1;
            Guideline guidelineHorizontal1 = rootView.findViewById(id);
            if (guidelineHorizontal1 == null) {
                break missingId;
            }

            id = ViewIds.line;
            // line must be a Button while line2 is a TextView; each id's runtime class has to
            // match the type declared for it here.
            Button line = rootView.findViewById(id);
            if (line == null) {
                break missingId;
            }

            id = ViewIds.line2;
            TextView line2 = rootView.findViewById(id);
            if (line2 == null) {
                break missingId;
            }

            id = ViewIds.more;
            TextView more = rootView.findViewById(id);
            if (more == null) {
                break missingId;
            }

            id = ViewIds.next;
            ImageView next = rootView.findViewById(id);
            if (next == null) {
                break missingId;
            }

            id = ViewIds.previous;
            ImageView previous = rootView.findViewById(id);
            if (previous == null) {
                break missingId;
            }

            id = ViewIds.recycler_view;
            RecyclerView recyclerView = rootView.findViewById(id);
            if (recyclerView == null) {
                break missingId;
            }

            id = ViewIds.root_title;
            View rootTitle = rootView.findViewById(id);
            if (rootTitle == null) {
                break missingId;
            }

            id = ViewIds.root_video;
            FrameLayout rootVideo = rootView.findViewById(id);
            if (rootVideo == null) {
                break missingId;
            }

            id = ViewIds.scroll_view;
            DratetoScrollView scrollView = rootView.findViewById(id);
            if (scrollView == null) {
                break missingId;
            }

            id = ViewIds.scroll_view_root;
            LinearLayout scrollViewRoot = rootView.findViewById(id);
            if (scrollViewRoot == null) {
                break missingId;
            }

            id = ViewIds.stock;
            TextView stock = rootView.findViewById(id);
            if (stock == null) {
                break missingId;
            }

            id = ViewIds.text;
            TextView text = rootView.findViewById(id);
            if (text == null) {
                break missingId;
            }

            id = ViewIds.title;
            TextView title = rootView.findViewById(id);
            if (title == null) {
                break missingId;
            }

            id = ViewIds.video_relative_text;
            TextView videoRelativeText = rootView.findViewById(id);
            if (videoRelativeText == null) {
                break missingId;
            }

            id = ViewIds.webview;
            NoScrollWebView webview = rootView.findViewById(id);
            if (webview == null) {
                break missingId;
            }

            // Reached only after all twenty-two lookups succeed; the root cast happens here, so a
            // root of another class throws ClassCastException after the lookups.
            return new StockNewsDetailBinding((ConstraintLayout) rootView, back, bgBottom, font,
                    groupNocomposite, groupTopbar, groupVideo, guidelineHorizontal1, line, line2,
                    more, next, previous, recyclerView, rootTitle, rootVideo, scrollView,
                    scrollViewRoot, stock, text, title, videoRelativeText, webview);
        }
        // Example: with every view through scroll_view found but scroll_view_root missing, id
        // holds scroll_view_root and the message names it, while stock, text, title,
        // video_relative_text and webview are never looked up.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
