/*
 * Table layout that watches the scroll positions of its two enclosing scroll views and, once both
 * stop moving, calls finishSync to end a sync pass while the syncing flag is set. The direct
 * parent must be a ScrollNotifyView for horizontal scrolling, inside an ObservableScrollView for
 * vertical, or computeScroll throws ClassCastException. getCacheMap delegates to the row cache.
 */
package com.drateto.widget;

import android.widget.TableLayout;

import java.util.HashMap;

public class ScrollSyncTableLayout extends TableLayout {

    private class RowCache {
        public String[] getRow(int rowNum) {
            throw null;
        }

		public HashMap<String, String[]> getCache() {
			throw null;
		}
    }

    /**
     * Set by callers; finishSync returns at once while it is false.
     */
    public boolean syncing;
    int lastScrollX;
    int lastScrollY;
    private RowCache rowCache;
    private int isLimited;

    public void finishSync() {
        if (!syncing) {
            return;
        }

        if (getChildCount() > 0) {
            rowCache.getRow(0);
            throw null;
        }

        syncing = false;
    }

    @Override
    public void computeScroll() {
        ScrollNotifyView parent = (ScrollNotifyView) this.getParent();
        ObservableScrollView parentVertical = (ObservableScrollView) parent.getParent();
        int offsetX = Math.abs(parent.getScrollX() - lastScrollX);
        int offsetY = Math.abs(parentVertical.getScrollY() - lastScrollY);
        // Both offsets below 1px since the last computeScroll means the scroll has settled.
        if (offsetX < 1 && offsetY < 1) {
            // 滾動停止了
            finishSync();
        }
        // Saved on every call so the next frame compares against this one.
        lastScrollX = parent.getScrollX();
        lastScrollY = parentVertical.getScrollY();
    }

    protected ScrollSyncTableLayout() {
        super(null);
    }
    public HashMap<String, String[]> getCacheMap() {

        return rowCache.getCache();
    }
    public int getIsLimited() {
        return isLimited;
    }
    public void setIsLimited(int bl) {
        isLimited = bl;
    }

	public void setUpdateRightAway(boolean updateRightAway) {
	}
}
