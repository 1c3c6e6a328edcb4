/*
 * Wraps another spinner adapter and puts a non-selectable hint row in front of it, so wrapped item
 * i appears at position i + 1. getCount, getItem, getItemId, getView and getDropDownView all shift
 * positions by one. Position 0 is served by inflating the hint layouts. The count stays 0 while
 * the wrapped adapter is empty, so no hint row appears then. Data-set observers and stable ids are
 * passed through to the wrapped adapter, and setHintColor recolors the most recently captured
 * text1 view.
 */
package com.drateto.trade.order;

import android.content.Context;
import android.content.res.ColorStateList;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import app.ui.ids.ViewIds;

/**
 * Wraps a SpinnerAdapter and shows a hint item at position 0.
 */
public class HintSpinnerAdapter implements SpinnerAdapter, ListAdapter {
    protected SpinnerAdapter wrappedAdapter;
    protected int hintLayoutRes, dropDownLayoutRes;
    protected Context context;
    protected LayoutInflater inflater;
    /**
     * Points at the text1 view of the last hint view inflated, or of the last non-null convertView
     * that getView received.
     */
    protected TextView hintTextView;

    public HintSpinnerAdapter(SpinnerAdapter wrappedAdapter, int layoutResource, Context context) {
        // Passing -1 as the drop-down layout makes the hint's drop-down row an empty View.
        this(wrappedAdapter, layoutResource, -1, context);
    }

    public HintSpinnerAdapter(SpinnerAdapter wrappedAdapter, int hintViewId, int hintDropDownViewId, Context context) {
        this.wrappedAdapter = wrappedAdapter;

        this.context = context;
        this.hintLayoutRes = hintViewId;
        this.dropDownLayoutRes = hintDropDownViewId;
        inflater = LayoutInflater.from(context);


    }

    protected View inflateDropDownHint(ViewGroup parent) {
        return inflater.inflate(dropDownLayoutRes, parent, false);
    }

    protected View inflateHintView(ViewGroup parent) {
        View view = inflater.inflate(hintLayoutRes, parent, false);
        if (view != null) {
            hintTextView = (TextView) view.findViewById(ViewIds.text1);
        }
        return view;
    }

    /**
     * Uses a ColorStateList in which the first matching state wins and the empty state set is the
     * fallback. Focused, every state uses 0xff00307f; unfocused, only the pressed state keeps
     * 0xff00307f and all others use 0xff000000.
     */
    public void setHintColor(boolean isFocused) {
        if (hintTextView != null) {
            int[][] states = null;
            int[] foregroundColor = null;
            if (isFocused) {
                states = new int[][]{
                        new int[]{android.R.attr.state_pressed},
                        new int[]{android.R.attr.state_enabled},
                        new int[]{-android.R.attr.state_enabled},
                        new int[]{}
                };
                foregroundColor = new int[]{0xff00307f, 0xff00307f, 0xff00307f, 0xff00307f};
            } else {
                states = new int[][]{
                        new int[]{android.R.attr.state_pressed},
                        new int[]{android.R.attr.state_enabled},
                        new int[]{-android.R.attr.state_enabled},
                        new int[]{}
                };
                foregroundColor = new int[]{0xff00307f, 0xff000000, 0xff000000, 0xff000000};
            }


            ColorStateList colorList = new ColorStateList(states, foregroundColor);
            hintTextView.setTextColor(colorList);
            hintTextView.invalidate();
        }
    }

    @Override
    public int getCount() {
        int count = wrappedAdapter.getCount();
        // An empty wrapped adapter yields 0, not 1, so the hint alone is never listed.
        return count == 0 ? 0 : count + 1;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view;
        if (position == 0) {
            // The wrapped drop-down rows get a null convertView, so they are created fresh each
            // time.
            view = dropDownLayoutRes == -1 ? new View(context) : inflateDropDownHint(parent);
        } else {
            view = wrappedAdapter.getDropDownView(position - 1, null, parent);
        }
        return view;
    }

    @Override
    public Object getItem(int position) {
        return position == 0 ? null : wrappedAdapter.getItem(position - 1);
    }

    @Override
    public long getItemId(int position) {
        // The hint row gets id -1; every other position uses the wrapped id at position - 1.
        return position >= 1 ? wrappedAdapter.getItemId(position - 1) : position - 1;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // The hint view is inflated anew on every call, and convertView is ignored for position 0.
        if (position == 0) {
            return inflateHintView(parent);
        } else {
            if (convertView != null) {
                hintTextView = (TextView) convertView.findViewById(ViewIds.text1);
            }
        }

        return wrappedAdapter.getView(position - 1, convertView, parent);
    }

    @Override
    public int getItemViewType(int position) {
        // With one view type, a recycled view from any position may be passed as convertView to
        // the wrapped adapter.
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean hasStableIds() {
        return wrappedAdapter.hasStableIds();
    }

    @Override
    public boolean isEmpty() {
        return wrappedAdapter.isEmpty();
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        wrappedAdapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        wrappedAdapter.unregisterDataSetObserver(observer);
    }

    @Override
    public boolean areAllItemsEnabled() {
        // False because position 0, the hint, is disabled, as isEnabled below reports.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        if (position == 0)
            return false;
        else {
            return true;
        }
    }
}
