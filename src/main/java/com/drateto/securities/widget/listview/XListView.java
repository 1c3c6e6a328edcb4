package com.drateto.securities.widget.listview;

import android.content.Context;
import android.util.AttributeSet;

import com.drateto.widget.LoadMoreListener;
import com.drateto.widget.Reloadable;

/**
 * The pull-to-refresh / load-more list (com.drateto.widget.XListView) driven by one
 * {@link IXListViewListener} and switched on and off with booleans.
 */
public class XListView extends com.drateto.widget.XListView {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private IXListViewListener listener;

    private final Reloadable refresher = new Reloadable() {
        @Override
        public void refresh() {
            if (listener != null) listener.onRefresh();
        }
    };

    private final LoadMoreListener loader = new LoadMoreListener() {
        @Override
        public void onLoadMore() {
            if (listener != null) listener.onLoadMore();
        }
    };

    public XListView(Context context) {
        super(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        setPullRefreshEnable(enable ? refresher : null);
    }

    public void setPullLoadEnable(boolean enable) {
        if (enable) {
            setPullLoadEnable(loader);
        } else {
            disablePullLoad();
        }
    }

    public void stopRefresh() {
        stopRefresh(null);
    }
}
