/*
 * Variant of DiagramNC that returns false from hasVolume, getIsNormalDiagramNC and getIsShowTime,
 * with no other changes.
 */
package com.drateto.widget;

import android.content.Context;
import android.util.AttributeSet;

public class DiagramSmallNC extends DiagramNC {
    public DiagramSmallNC(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean hasVolume() {
        return false;
    }

    @Override
    public boolean getIsNormalDiagramNC() {
        return false;
    }

    @Override
    public boolean getIsShowTime() {
        return false;
    }
}
