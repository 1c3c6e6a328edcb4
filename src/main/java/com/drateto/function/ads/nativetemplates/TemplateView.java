/*
 * Builds, in code, a vertical column with a headline TextView over a body TextView inside this
 * frame. setStyles paints the frame and the headline from a NativeTemplateStyle, and setNativeAd
 * fills both lines from the ad. The two calls touch separate properties, so they can come in
 * either order.
 */
package com.drateto.function.ads.nativetemplates;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * Shows a unified native ad as a list row: a headline and a body line under the template's
 * style colours.
 */
public class TemplateView extends FrameLayout {
    private final TextView headlineView;
    private final TextView bodyView;

    public TemplateView(Context context) {
        // Delegates so that both constructors build the same two-line column.
        this(context, null);
    }

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        android.widget.LinearLayout column = new android.widget.LinearLayout(context);
        column.setOrientation(android.widget.LinearLayout.VERTICAL);
        headlineView = new TextView(context);
        bodyView = new TextView(context);
        column.addView(headlineView);
        column.addView(bodyView);
        addView(column);
    }

    public void setStyles(NativeTemplateStyle styles) {
        // A null colour is skipped, so a style field the builder never set leaves the view's
        // background as it was rather than clearing it.
        if (styles.getMainBackgroundColor() != null) {
            setBackground(styles.getMainBackgroundColor());
        }
        if (styles.getPrimaryTextBackgroundColor() != null) {
            headlineView.setBackground(styles.getPrimaryTextBackgroundColor());
        }
    }

    public void setNativeAd(UnifiedNativeAd ad) {
        // Only the headline and body are read from the ad; no other ad field is shown.
        headlineView.setText(ad.getHeadline());
        bodyView.setText(ad.getBody());
    }
}
