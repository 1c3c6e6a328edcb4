package com.drateto.widget;

/** Told when a list's "load more" footer is reached (XListView.setPullLoadEnable). */
public interface LoadMoreListener
{
    void onLoadMore();
}
