/*
 * Wraps the normal action bar layout (LayoutRes.actionbar_new_normal) so callers get direct
 * references to its buttons, header text and page control bar. inflate creates the layout for an
 * optional parent and delegates to bind. bind looks up sixteen child views in a fixed order,
 * throws on the first one that is absent, and otherwise builds the binding. The root
 * RelativeLayout is held privately behind getRoot; six children are published as public final
 * fields, and the other looked-up views must exist but are not kept.
 */
package com.drateto.function.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.drateto.function.LayoutRes;
import com.drateto.function.ViewIds;
import com.drateto.widget.DratetoButton;

/**
 * The constructor is private, so instances come only from bind and each public field is non-null
 * by the checks made there.
 */
public final class ActionBarNormalBinding {

    /**
     * Looked up under ViewIds.BtnLeft; this and BtnRight are the first two IDs bind checks.
     */
    @NonNull
    public final DratetoButton btnLeft;

    @NonNull
    public final DratetoButton btnRight;

    /**
     * The page-down and page-up buttons come from btn_page_down and btn_page_up and must be
     * DratetoButton instances.
     */
    @NonNull
    public final DratetoButton btnPageDown;

    @NonNull
    public final DratetoButton btnPageUp;

    @NonNull
    public final TextView headerName;

    /**
     * Found under ViewIds.ll_page_controlbar, so the field name differs from the ID; search by
     * that ID when editing the layout.
     */
    @NonNull
    public final LinearLayout controlBar;

    /**
     * The inflated layout itself, returned by getRoot; bind passes the same object for both the
     * root and rootLayout parameters.
     */
    @NonNull
    private final RelativeLayout root;

    /**
     * Takes eighteen arguments: one for the root, one for rootLayout (the same view again) and
     * sixteen for the looked-up children. It stores only the root and six of the children.
     */
    private ActionBarNormalBinding(
        @NonNull final RelativeLayout root,
        @NonNull final DratetoButton btnLeft,
        @NonNull final DratetoButton btnRight,
        @NonNull final LinearLayout zoomBtnStage3Right,
        @NonNull final RelativeLayout rootLayout,
        @NonNull final TextView newsSubscribe,
        @NonNull final DratetoButton btnPageDown,
        @NonNull final DratetoButton btnPageUp,
        @NonNull final ImageView capLoginActionbarLink,
        @NonNull final TextView headerName,
        @NonNull final ImageView icNewsSubscribe,
        @NonNull final RelativeLayout newsSubscribeLayout,
        @NonNull final ImageView imageView1,
        @NonNull final ImageView imageViewMiddle,
        @NonNull final LinearLayout linearLayoutRight,
        @NonNull final LinearLayout controlBar,
        @NonNull final ImageButton shareButton,
        @NonNull final ImageButton zoomButton) {
        this.root = root;
        this.btnLeft = btnLeft;
        this.btnRight = btnRight;
        this.btnPageDown = btnPageDown;
        this.btnPageUp = btnPageUp;
        this.headerName = headerName;
        this.controlBar = controlBar;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static ActionBarNormalBinding inflate(
        @NonNull final LayoutInflater inflater,
        @NonNull final ViewGroup parent,
        final boolean attachToParent) {
        // With attachToRoot false, the call returns the RelativeLayout root itself, which bind
        // casts; passing parent still lets the inflater build layout params for it.
        View root = inflater.inflate(LayoutRes.actionbar_new_normal, parent, false);
        // The view is added to parent only after inflation and only when requested; otherwise
        // attaching it is left to the caller.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActionBarNormalBinding bind(@NonNull final View rootView) {
        // id always holds the ID most recently looked up, so after a null result it names the
        // missing view; for example, if BtnLeft and BtnRight exist but ZoomBtnStage3Right does
        // not, the message names ZoomBtnStage3Right.
        int id = ViewIds.BtnLeft;
        DratetoButton btnLeft = rootView.findViewById(id);
        if (btnLeft != null) {
            id = ViewIds.BtnRight;
            DratetoButton btnRight = rootView.findViewById(id);
            if (btnRight != null) {
                id = ViewIds.ZoomBtnStage3Right;
                LinearLayout zoomBtnStage3Right = rootView.findViewById(id);
                if (zoomBtnStage3Right != null) {
                    // The cast to RelativeLayout comes after the first three lookups. A root of
                    // another type whose first three children are present fails here with
                    // ClassCastException, while one missing BtnLeft fails with the
                    // NullPointerException below instead.
                    RelativeLayout rootLayout = (RelativeLayout) rootView;
                    // Each findViewById result is cast to the declared local type on assignment,
                    // so a view of the wrong class under an ID throws ClassCastException rather
                    // than reaching the null check.
                    id = ViewIds.btn_news_subscribe;
                    TextView newsSubscribe = rootView.findViewById(id);
                    if (newsSubscribe != null) {
                        id = ViewIds.btn_page_down;
                        DratetoButton btnPageDown = rootView.findViewById(id);
                        if (btnPageDown != null) {
                            id = ViewIds.btn_page_up;
                            DratetoButton btnPageUp = rootView.findViewById(id);
                            if (btnPageUp != null) {
                                id = ViewIds.cap_login_actionbar_link;
                                ImageView capLoginActionbarLink = rootView.findViewById(id);
                                if (capLoginActionbarLink != null) {
                                    id = ViewIds.headerName;
                                    TextView headerName = rootView.findViewById(id);
                                    if (headerName != null) {
                                        id = ViewIds.ic_news_subscribe;
                                        ImageView icNewsSubscribe = rootView.findViewById(id);
                                        if (icNewsSubscribe != null) {
                                            id = ViewIds.ic_news_subscribe_layout;
                                            RelativeLayout newsSubscribeLayout = rootView.findViewById(id);
                                            if (newsSubscribeLayout != null) {
                                                id = ViewIds.imageView1;
                                                ImageView imageView1 = rootView.findViewById(id);
                                                if (imageView1 != null) {
                                                    id = ViewIds.imageViewMiddle;
                                                    ImageView imageViewMiddle = rootView.findViewById(id);
                                                    if (imageViewMiddle != null) {
                                                        id = ViewIds.linearLayoutRight;
                                                        LinearLayout linearLayoutRight = rootView.findViewById(id);
                                                        if (linearLayoutRight != null) {
                                                            // The control bar is checked before the share and
                                                            // zoom buttons, so a missing ll_page_controlbar is
                                                            // reported even when later IDs are also absent.
                                                            id = ViewIds.ll_page_controlbar;
                                                            LinearLayout controlBar = rootView.findViewById(id);
                                                            if (controlBar != null) {
                                                                id = ViewIds.stage3_share_button;
                                                                ImageButton shareButton = rootView.findViewById(id);
                                                                if (shareButton != null) {
                                                                    id = ViewIds.stage3_zoom_button;
                                                                    ImageButton zoomButton = rootView.findViewById(id);
                                                                    if (zoomButton != null) {
                                                                        // rootLayout appears twice in this call: as the
                                                                        // stored root and again as the rootLayout argument.
                                                                        return new ActionBarNormalBinding(
                                                                            rootLayout,
                                                                            btnLeft,
                                                                            btnRight,
                                                                            zoomBtnStage3Right,
                                                                            rootLayout,
                                                                            newsSubscribe,
                                                                            btnPageDown,
                                                                            btnPageUp,
                                                                            capLoginActionbarLink,
                                                                            headerName,
                                                                            icNewsSubscribe,
                                                                            newsSubscribeLayout,
                                                                            imageView1,
                                                                            imageViewMiddle,
                                                                            linearLayoutRight,
                                                                            controlBar,
                                                                            shareButton,
                                                                            zoomButton);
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
        // Reached only when a lookup returned null; getResourceName turns the numeric ID into its
        // package-qualified resource name for the message.
        String resourceName = rootView.getResources().getResourceName(id);
        // Callers get a NullPointerException rather than a partly filled binding, so no instance
        // ever exists with a required view missing.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
