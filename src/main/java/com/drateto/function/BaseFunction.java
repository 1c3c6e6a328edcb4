package com.drateto.function;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drateto.widget.DratetoActionBarButton;

/**
 * A page that is a title bar with a back button (ActionBarBackPage, the ACTIVE_BACK_SETTING page).
 * The view is the simple action bar layout; the subclass finds, labels and registers the back
 * button in initActionBarBack, and the button then closes the page.
 */
public abstract class BaseFunction extends BaseFragment2 {

    /** The page's view: the simple action bar layout. */
    protected View rootView;
    /** Set by initActionBarBack. */
    protected DratetoActionBarButton backButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutRes.actionbar_style_simple, container, false);
        initActionBarBack();
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getParentFragmentManager().popBackStack();
            }
        });
        return rootView;
    }

    /** Finds the back button in rootView, labels it and hands it to the host. */
    protected abstract void initActionBarBack();
}
