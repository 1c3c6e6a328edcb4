/*
 * Builds simple drawables in code: a solid shape with rounded corners, and a state list that maps
 * single states to drawables.
 */
package com.drateto.function.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

public class ShapeDrawables {

    /**
     * shapeType is passed straight to GradientDrawable.setShape, and the corner radius is in
     * pixels.
     */
    public static GradientDrawable createRoundedShape(int shapeType, int cornerRadiusPx, int fillColor) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(shapeType);
        gradientDrawable.setColor(fillColor);
        gradientDrawable.setCornerRadius(cornerRadiusPx);
        return gradientDrawable;
    }

    public static StateListDrawable createStateDrawable(int[] stateSet, Drawable[] drawables) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        // Pairs stateSet[i] with drawables[i] and stops at the shorter array, so extra entries in
        // either array are ignored; earlier entries win when several states match.
        for(int i=0; i <Math.min(stateSet.length, drawables.length); i++) {
            int[] oneState =  {stateSet[i]};
            stateListDrawable.addState(oneState, drawables[i]);
        }
        return stateListDrawable;
    }
}
