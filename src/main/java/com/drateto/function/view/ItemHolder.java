package com.drateto.function.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

/**
 * A row of the diagram grid (DiagramAdapter): the stock row of FinanceGridItemHolder for a
 * DiagramItem, the footer with the delay message (view type 2) or the ad banner (view type 3,
 * adBanner). Taps are reported to an ItemListener: a tap on the row, a long press or a shortcut
 * on the trend as onItemImageClick / onItemClick.
 */
public class ItemHolder extends FinanceGridItemHolder {

    public interface ItemListener {
        void onItemImageClick(int position, ImageView image);

        void onItemClick(int position);
    }

    public AdView adBanner;

    /** The footer row (view type 2). */
    public ItemHolder(View itemView, Activity activity, int viewType, boolean hasSavedState) {
        super(itemView, activity, hasSavedState);
    }

    /** The ad row (view type 3): the row view is the banner. */
    public ItemHolder(View itemView, Activity activity, int viewType) {
        super(itemView);
        adBanner = (AdView) itemView;
    }

    public ItemHolder(View itemView, Activity activity, final ItemListener listener, Bundle savedState) {
        super(itemView, activity, new FinanceGridItemHolder.ItemListener() {
            @Override
            public void onItemClick(int position) {
                listener.onItemClick(position);
            }

            @Override
            public void onShortcutClick(int position, Bundle data) {
                listener.onItemClick(position);
            }

            @Override
            public void onItemLongPress(int position, ImageView voiceButton) {
                listener.onItemImageClick(position, voiceButton);
            }
        }, savedState);
    }

    public void bind(DiagramItem item, String sourceTag, int position, boolean showDelayTag, ArrayList<Boolean> flags) {
        bindItem(item, sourceTag, position, showDelayTag, flags);
    }

    public void bindPayload(DiagramItem item) {
        updateTrend(item);
    }

    public void bindFooter(boolean hasSavedState) {
        setDelayMessageVisible(hasSavedState);
    }

    @Override
    public void onClick(View v) {
        if (adBanner == null) {
            super.onClick(v);
        }
    }
}
