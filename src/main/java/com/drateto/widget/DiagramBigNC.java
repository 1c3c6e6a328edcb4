/*
 * Variant of DiagramNC that returns false from both hasVolume and getIsNormalDiagramNC.
 */
package com.drateto.widget;

import android.content.Context;
import android.util.AttributeSet;

public class DiagramBigNC extends DiagramNC {
    public DiagramBigNC(Context context, AttributeSet attrs) {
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
}
