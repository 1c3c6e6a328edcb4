/*
 * Supplies a blank placeholder screen: the whole view is a plain white LinearLayout built in code.
 * No layout is inflated, and no data is loaded.
 */
package com.drateto.function;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class EmptyFragment extends com.drateto.function.BaseFragment2{

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LinearLayout v = new LinearLayout(activity);
		v.setBackgroundColor(Color.WHITE);
		return v;
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
	}


}
