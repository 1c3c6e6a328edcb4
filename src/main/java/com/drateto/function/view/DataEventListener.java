package com.drateto.function.view;

import android.os.Bundle;

/**
 * Events used by FinanceGridPager: 1 after first layout, 6 on page change.
 */
public interface DataEventListener {

	/**
	 * 事件產生時被呼叫
	 * Called on data event.
	 * @param what Some identifier code for the event
	 * @param args Optional argument: Bundle, others, etc. 
	 * @param field Optional argument: described as above.
	 */
	void onDataEvent(int what, Bundle args, Object field);
}
