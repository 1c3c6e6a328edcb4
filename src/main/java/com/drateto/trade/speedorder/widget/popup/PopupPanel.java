/*
 * The Builder collects the content, size, offsets and callbacks. build() creates the PopupWindow,
 * wires the callbacks to a PopupPanel that wraps it, and shows it at once as a drop-down of the
 * anchor. The click and item callbacks receive the same PopupPanel that build returns, so they can
 * dismiss it themselves. There is no separate show step: each build call opens another popup.
 */
package com.drateto.trade.speedorder.widget.popup;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A popup shown at an anchor view (offset x/y), built with {@link Builder}; build() shows it.
 */
public class PopupPanel {
    private final PopupWindow window;

    private PopupPanel(PopupWindow window) {
        this.window = window;
    }

    public boolean isShowing() {
        return window.isShowing();
    }

    public void dismiss() {
        window.dismiss();
    }

    public static class Builder {
        private final View anchor;
        private View contentView;
        private boolean focusable;
        /**
         * Touchable unless turned off; a negative width or height means wrap content.
         */
        private boolean touchable = true;
        private int x;
        private int y;
        /**
         * Null means no background drawable is set on the window at all.
         */
        private Integer backgroundColor;
        private float widthDp = -1;
        private float heightDp = -1;
        private PopupPanelClickListener onClick;
        private PopupPanelItemListener onItem;
        private PopupPanelDismissListener onDismiss;

        public Builder(View anchor) {
            this.anchor = anchor;
        }

        public Builder setFocusable(boolean focusable) { this.focusable = focusable; return this; }

        public Builder setTouchable(boolean touchable) { this.touchable = touchable; return this; }

        public Builder setX(int x) { this.x = x; return this; }

        public Builder setY(int y) { this.y = y; return this; }

        public Builder setContentView(View contentView) { this.contentView = contentView; return this; }

        public Builder setBackgroundColor(int color) { this.backgroundColor = color; return this; }

        public Builder setWidthDp(float widthDp) { this.widthDp = widthDp; return this; }

        public Builder setHeightDp(float heightDp) { this.heightDp = heightDp; return this; }

        public Builder setOnClick(PopupPanelClickListener l) { this.onClick = l; return this; }

        public Builder setOnItem(PopupPanelItemListener l) { this.onItem = l; return this; }

        public Builder setOnDismiss(PopupPanelDismissListener l) { this.onDismiss = l; return this; }

        private int px(float dp) {
            // A negative size becomes WRAP_CONTENT; any other size is scaled by screen density and
            // rounded, so 100dp at density 2.0 gives 200px, and 0dp gives a zero-sized side rather
            // than wrap.
            return dp < 0 ? ViewGroup.LayoutParams.WRAP_CONTENT
                    : Math.round(dp * anchor.getResources().getDisplayMetrics().density);
        }

        /** Creates the popup and shows it below the anchor at (x, y). */
        public PopupPanel build() {
            PopupWindow w = new PopupWindow(contentView, px(widthDp), px(heightDp), focusable);
            w.setTouchable(touchable);
            if (backgroundColor != null) {
                w.setBackgroundDrawable(new ColorDrawable(backgroundColor));
            }
            // Created before the listeners so each click callback can hand this instance to the
            // caller.
            final PopupPanel panel = new PopupPanel(w);
            if (onClick != null) {
                // contentView must already be set when a click callback is given.
                contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClick.onClick(panel, v);
                    }
                });
            }
            // Only direct children get item listeners, each replacing that child's own click
            // listener. The position is the child index, so a row nested in an inner layout
            // reports its container's index.
            if (onItem != null && contentView instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) contentView;
                for (int i = 0; i < group.getChildCount(); i++) {
                    final int position = i;
                    group.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onItem.onItem(panel, v, position);
                        }
                    });
                }
            }
            if (onDismiss != null) {
                w.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        onDismiss.onDismiss();
                    }
                });
            }
            // Shows right away, offset by x and y from the anchor's bottom-left corner.
            w.showAsDropDown(anchor, x, y);
            return panel;
        }
    }
}
