/*
 * Finds the five views of the news channel edit-subscribe row under a ConstraintLayout root and
 * exposes three of them as final fields. inflate creates the row detached, optionally adds it to
 * the parent, and calls bind. bind searches for each id in turn, updating id before each search so
 * that, when one is missing, the exception names the resource of the exact view that failed.
 */
package com.drateto.function.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.drateto.function.LayoutRes;
import com.drateto.function.ViewIds;
import com.drateto.widget.DratetoTextView;

public final class ListNewsChannelEditSubscribeBinding {

    public final Button iconSelect;

    public final TextView textCode;

    public final DratetoTextView textName;

    private final ConstraintLayout rootView;

    /**
     * Both Space views must exist for bind to succeed, yet only the button and the two text views
     * are stored.
     */
    private ListNewsChannelEditSubscribeBinding(ConstraintLayout rootView, Button iconSelect,
        Space spaceDown, Space spaceUp, TextView textCode, DratetoTextView textName) {
        this.rootView = rootView;
        this.iconSelect = iconSelect;
        this.textCode = textCode;
        this.textName = textName;
    }

    public static ListNewsChannelEditSubscribeBinding bind(View rootView) {
        int id;
        missingId: {
            id = ViewIds.icon_select;
            Button iconSelect = rootView.findViewById(id);
            if (iconSelect != null) {
                id = ViewIds.space_down;
                Space spaceDown = rootView.findViewById(id);
                if (spaceDown != null) {
                    id = ViewIds.space_up;
                    Space spaceUp = rootView.findViewById(id);
                    if (spaceUp != null) {
                        id = ViewIds.text_code;
                        TextView textCode = rootView.findViewById(id);
                        if (textCode != null) {
                            id = ViewIds.text_name;
                            DratetoTextView textName = rootView.findViewById(id);
                            if (textName != null) {
                                // The root is cast only after all five children are found; a root
                                // of another type throws ClassCastException here.
                                return new ListNewsChannelEditSubscribeBinding(
                                    (ConstraintLayout) rootView, iconSelect, spaceDown, spaceUp, textCode,
                                    textName);
                            }
                        }
                    }
                }
            }
            break missingId;
        }
        // getResourceName turns the id into a package:type/entry string; it throws
        // Resources.NotFoundException if the id has no resource.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static ListNewsChannelEditSubscribeBinding inflate(LayoutInflater inflater, ViewGroup parent,
        boolean attachToParent) {
        View root = inflater.inflate(LayoutRes.list_news_channel_edit_subscribe, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}
