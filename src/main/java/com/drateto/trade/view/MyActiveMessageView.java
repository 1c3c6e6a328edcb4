/*
 * A LinearLayout, inflatable from XML attributes, that carries a public MessageData holder
 * wrapping a caller-supplied HashMap.
 */
package com.drateto.trade.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.HashMap;

public class MyActiveMessageView extends LinearLayout {

    public MyActiveMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }



    public void setType(String type) {

    }

    public static class MessageData
    {
        public HashMap map;

        public MessageData(HashMap map)
        {
            // The map reference is kept as given, so later changes by the caller show through.
            this.map = map;
        }
    }

    public MessageData messageData;
}
