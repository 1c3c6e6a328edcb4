package com.drateto.trade.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A one-line text that shrinks its text size (down to 8 sp) until the text fits its width, as the
 * order pages' account header needs (DisplayUtil.setFitText sets text and width on it).
 */
public class AutoResizeTextView extends AppCompatTextView {
    private static final float MIN_SP = 8f;

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int available = getWidth() - getPaddingLeft() - getPaddingRight();
        float minPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_SP, getResources().getDisplayMetrics());
        while (available > 0 && getTextSize() > minPx && getPaint().measureText(getText().toString()) > available) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize() - 1);
        }
    }
}
