/*
 * An abstract View base class that holds a content view for subclasses to assign and hand out
 * through getView (null until a subclass sets it), plus one static listener shared by every
 * instance.
 */
package com.drateto.function.view;

import android.view.View;

import com.drateto.variable.object.CommonSearchInterface;

public abstract class BaseSearchView extends View {
    protected View contentView;
    private static CommonSearchInterface searchListener;

    protected BaseSearchView(android.content.Context context) {
        super(context);
    }

    public static void setListener(CommonSearchInterface listener){
        searchListener = listener;
    }

    public View getView(){
        return contentView;
    }
}
