/*
 * Default ITradeChange that opens no dialog and handles no menu action. doMenuAction returns false
 * and getFragment returns null for any event type, so callers must fall back to their own
 * handling.
 */
package com.drateto.variable.object.trade;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.drateto.variable.object.EnumSet;
import com.drateto.variable.object.IFunction;

public class BaseImplChange implements ITradeChange{
	@Override
	public void showOrderDialog(Activity activity, IFunction function, Bundle bundle) {

	}

	@Override
	public boolean doMenuAction(Activity activity, String firStr, String secStr, IFunction function, Bundle back) {
		return false;
	}

	@Override
	public Fragment getFragment(Activity activity, EnumSet.EventType type){
		return null;
	}

	@Override
	public void notifyFloatIconChangeView() {

	}
}
