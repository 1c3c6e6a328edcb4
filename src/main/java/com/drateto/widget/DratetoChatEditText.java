package com.drateto.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.drateto.variable.object.im.IMUtility;

/**
 * A search or chat text field with a clear icon at its right end (setRightDrawable): a tap on the
 * icon calls the cancel listener (which usually empties the field).
 */
public class DratetoChatEditText extends EditText
{
    private Drawable rightDrawable;
    private IMUtility.iEditCancel cancelListener;

    public DratetoChatEditText(Context context)
    {
        super(context);
    }

    public DratetoChatEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setRightDrawable(Drawable drawable)
    {
        this.rightDrawable = drawable;
        Drawable[] current = getCompoundDrawables();
        setCompoundDrawables(current[0], current[1], drawable, current[3]);
    }

    public void setEditCancelClickListener(IMUtility.iEditCancel listener)
    {
        this.cancelListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (event.getAction() == MotionEvent.ACTION_UP && rightDrawable != null && cancelListener != null
                && event.getX() >= getWidth() - getPaddingRight() - rightDrawable.getBounds().width())
        {
            cancelListener.cancelclick();
            return true;
        }
        return super.onTouchEvent(event);
    }
}
