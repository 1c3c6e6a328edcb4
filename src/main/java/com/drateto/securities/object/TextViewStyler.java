package com.drateto.securities.object;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Gives the trade pages' title and account texts the broker's text style: with ACCInfo's custom
 * fonts on, the medium sans-serif face; otherwise the text keeps the face its layout gives.
 */
public final class TextViewStyler {
    private TextViewStyler() {
    }

    public static void applyStyle(Context context, TextView textView) {
        if (textView != null && ACCInfo.getInstance().isUseCustomFonts()) {
            textView.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        }
    }

    public static void apply(Context context, TextView textView) {
        applyStyle(context, textView);
    }
}
