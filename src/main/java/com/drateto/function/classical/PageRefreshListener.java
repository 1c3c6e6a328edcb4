/*
 * Two callbacks with no arguments, one to refresh and one to reset.
 */
package com.drateto.function.classical;

public interface PageRefreshListener {
	public void onRefresh();
	public void onReset();
}
