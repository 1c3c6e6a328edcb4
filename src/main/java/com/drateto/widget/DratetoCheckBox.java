/*
 * A CheckBox subclass that adds no behaviour; each constructor hands its arguments to CheckBox's
 * matching constructor.
 */
package com.drateto.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/** A check box of the app's screens. */
public class DratetoCheckBox extends CheckBox
{
    public DratetoCheckBox(Context context)
    {
        super(context);
    }

    /**
     * Layout inflation uses this constructor, passing the XML attributes.
     */
    public DratetoCheckBox(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public DratetoCheckBox(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }
}
