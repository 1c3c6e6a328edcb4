/*
 * Finds the views of the tab layout, whose root must be a TabHost, and keeps them as final fields.
 * inflate builds the layout without attaching it, adds it to the parent only when asked, and then
 * calls bind. bind looks the views up in a fixed order, keeping in id the id it is about to search
 * for; the first one not found ends the labelled block and raises a NullPointerException that
 * names that id's resource.
 */
package com.drateto.function.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.drateto.function.LayoutRes;
import com.drateto.function.ViewIds;
import com.drateto.widget.TabHost;
import com.drateto.widget.TabWidget;

public final class JbTabBinding {

    public final FrameLayout tabContent;

    public final LinearLayout tabcontent01;

    public final LinearLayout tabcontent02;

    public final LinearLayout tabcontent03;

    public final TabHost tabHost;

    private final TabHost rootView;

    private JbTabBinding(TabHost rootView, FrameLayout tabContent, LinearLayout tabcontent01,
        LinearLayout tabcontent02, LinearLayout tabcontent03, TabHost tabHost, TabWidget tabs) {
        this.rootView = rootView;
        this.tabContent = tabContent;
        this.tabcontent01 = tabcontent01;
        this.tabcontent02 = tabcontent02;
        this.tabcontent03 = tabcontent03;
        this.tabHost = tabHost;
    }

    public static JbTabBinding bind(View rootView) {
        int id;
        missingId: {
            id = android.R.id.tabcontent;
            FrameLayout tabContent = rootView.findViewById(id);
            if (tabContent != null) {
                id = ViewIds.tabcontent_01;
                LinearLayout tabcontent01 = rootView.findViewById(id);
                if (tabcontent01 != null) {
                    id = ViewIds.tabcontent_02;
                    LinearLayout tabcontent02 = rootView.findViewById(id);
                    if (tabcontent02 != null) {
                        id = ViewIds.tabcontent_03;
                        LinearLayout tabcontent03 = rootView.findViewById(id);
                        if (tabcontent03 != null) {
                            // The root is cast only after every child before it is found; a root
                            // that is not a TabHost fails here with a ClassCastException, not the
                            // missing-view message.
                            TabHost tabHost = (TabHost) rootView;
                            id = android.R.id.tabs;
                            TabWidget tabs = rootView.findViewById(id);
                            if (tabs != null) {
                                // The tab widget must exist, though the constructor keeps no
                                // reference to it; the root is passed as both rootView and
                                // tabHost.
                                return new JbTabBinding((TabHost) rootView, tabContent, tabcontent01,
                                    tabcontent02, tabcontent03, tabHost, tabs);
                            }
                        }
                    }
                }
            }
            break missingId;
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static JbTabBinding inflate(LayoutInflater inflater, ViewGroup parent,
        boolean attachToParent) {
        // Passing false keeps the returned view the inflated root rather than the parent; parent
        // must not be null when attachToParent is true, since addView is called on it.
        View root = inflater.inflate(LayoutRes.jb_tab, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public TabHost getRoot() {
        return this.rootView;
    }
}
