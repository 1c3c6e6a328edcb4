/*
 * An EditText subclass that adds no behaviour; each constructor hands its arguments to EditText's
 * matching constructor.
 */
package com.drateto.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/** A text field of the app's screens. */
public class DratetoEditText extends EditText
{
    public DratetoEditText(Context context)
    {
        super(context);
    }

    /**
     * Layout inflation uses this constructor, passing the XML attributes.
     */
    public DratetoEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public DratetoEditText(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }
}
