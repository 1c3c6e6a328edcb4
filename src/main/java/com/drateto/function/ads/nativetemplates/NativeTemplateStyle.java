/*
 * Holds the two optional colours a TemplateView reads in setStyles. The nested builder writes
 * straight into one instance it creates up front, and build returns that same instance.
 */
package com.drateto.function.ads.nativetemplates;

import android.graphics.drawable.ColorDrawable;

/** Colours a TemplateView applies to a native ad: the row background and the headline's. */
public class NativeTemplateStyle {
    /**
     * Left null unless the builder sets it; TemplateView then keeps its current background.
     */
    private ColorDrawable mainBackgroundColor;
    private ColorDrawable primaryTextBackgroundColor;

    public ColorDrawable getMainBackgroundColor() {
        return mainBackgroundColor;
    }

    public ColorDrawable getPrimaryTextBackgroundColor() {
        return primaryTextBackgroundColor;
    }

    public static class NativeTemplateStyleBuilder {
        /**
         * build hands back this very object, so a with-call made after build still changes the
         * style already returned.
         */
        private final NativeTemplateStyle styles = new NativeTemplateStyle();

        public NativeTemplateStyleBuilder withMainBackgroundColor(ColorDrawable color) {
            styles.mainBackgroundColor = color;
            return this;
        }

        public NativeTemplateStyleBuilder withPrimaryTextBackgroundColor(ColorDrawable color) {
            styles.primaryTextBackgroundColor = color;
            return this;
        }

        public NativeTemplateStyle build() {
            return styles;
        }
    }
}
