/*
 * Fills a spinner with warrant type names once they are loaded and re-queries warrants whenever
 * the user picks a different type. onCreateContent inflates the layout and finds the spinner, and
 * onWfTypesLoaded later uses that spinner, so the layout must be created first.
 */
package com.drateto.function;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.drateto.variable.utility.DisplayUtil;

public class StockTypeOptionList extends BaseStockOptionList
{

	@Override
	protected void onWfTypesLoaded()
	{
		// Spinner positions follow the order of wfTypeNames, and a chosen position is passed
		// straight to warrantParam.setType as the type index.
		ArrayAdapter<String> spinnerArrayAdapter = new StringArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, wfTypeNames);
		
		spinnerArrayAdapter.setDropDownViewResource(LayoutRes.spinner_drop_textview);
		spinner.setAdapter(spinnerArrayAdapter);
		
		// Preselects the type already held in warrantParam.
		spinner.setSelection(warrantParam.getType());
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				// Picking position 2 while selectedIndex is 2 does nothing. Picking 1 sets the
				// type to 1, resets the page to 0 and queries again.
				if (position != selectedIndex)
				{
					selectedIndex = position;
					warrantParam.setType(selectedIndex);
					// A new type starts its results from the first page.
					warrantParam.setPage(0);
					queryWarrants();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{

			}
		});
	}

	@Override
	protected void onCreateContent(LayoutInflater inflater, ViewGroup container)
	{
		rootView = inflater.inflate(LayoutRes.fragment_warrant_layout_v2, container, false);
		// Assigned here because onWfTypesLoaded sets the adapter and listener on this spinner.
		spinner = (Spinner) rootView.findViewById(ViewIds.Stock_type_list);
	}

	@Override
	protected void styleTitleColumn(LinearLayout.LayoutParams layoutParams)
	{
		// The title column height is 48 units, scaled for the device.
		layoutParams.height = DisplayUtil.scaleSize(activity, 48);
	}
}
