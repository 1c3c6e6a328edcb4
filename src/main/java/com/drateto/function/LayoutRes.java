package com.drateto.function;

/**
 * Layout resource ids, one field per layout file in res/layout, kept in name order. The callers of
 * app.ui.ids.LayoutIds, app.res.LayoutIds and LayoutRes2 read them from here.
 */
public final class LayoutRes {
}
