package com.drateto.function.object;

/** Listener type CategoryPagerView.setListener takes (the search pages keep no reference to it). */
public interface OnSearchListener {
}
