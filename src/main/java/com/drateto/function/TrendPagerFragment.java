/*
 * Trend-analysis screen that can step through a list of stocks when CommonInfo.showMode is 0.
 * onCreate reads the current item, the list and the position from the bundle StockDetailHelper
 * returns as the last function bundle. onCreateView then builds a custom action bar with back,
 * title and previous/next buttons. Paging wraps around the list, writes the new position and item
 * back into that same bundle so it keeps tracking what is shown, and calls setSTKItem to redraw.
 * The action-bar code reads stockList, so it relies on onCreate having filled it.
 */
package com.drateto.function;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drateto.function.util.StockDetailHelper;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.IVariableFunction;
import com.drateto.variable.object.STKItem;
import com.drateto.widget.DratetoButton;

import java.util.ArrayList;

public class TrendPagerFragment extends TrendAnalysisFragment {
	
	/**
	 * Filled from the bundle only in show mode 0 and stays null in other modes.
	 */
	private ArrayList<STKItem> stockList;
	private View rootView3;

	private void showNextItem(){
		// Paging is a no-op unless there are at least two stocks.
		if(stockList.size() > 1) {

            // Wraps forward, for example with 3 items position 2 becomes 0 and position 1 becomes
            // 2.
            itemPosition = itemPosition == stockList.size()-1 ? 0: itemPosition + 1;

			// The shared bundle is updated as well as the fields, so anything that reads it later
			// sees the item now on screen.
			Bundle bundle = StockDetailHelper.getLastFunctionBundle();

			bundle.putInt(com.drateto.function.object.BundleKeys.PreferenceKeys.COMPOSITE_ITEM_POSITION, itemPosition);

			stkItem  = stockList.get(itemPosition);

			bundle.putParcelable(com.drateto.function.object.BundleKeys.PreferenceKeys.COMPOSITE_ITEM_DATA, stkItem);

			// setSTKItem is what makes the inherited trend view show the newly selected stock.
			setSTKItem(stkItem);
		}
	}

	private void showPrevItem(){

		if(stockList.size() > 1) {

			// Wraps backward: with 3 items position 0 is first set to 3 and then decremented to 2,
			// while any other position is just decremented.
			itemPosition = itemPosition == 0?stockList.size():itemPosition;
            itemPosition--;

            Bundle bundle = StockDetailHelper.getLastFunctionBundle();

            bundle.putInt(com.drateto.function.object.BundleKeys.PreferenceKeys.COMPOSITE_ITEM_POSITION, itemPosition );

            stkItem  = stockList.get(itemPosition);

            bundle.putParcelable(com.drateto.function.object.BundleKeys.PreferenceKeys.COMPOSITE_ITEM_DATA, stkItem);

            setSTKItem(stkItem);
		}
	}

	@Override public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

        getSupportActionBar().show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // If the bundle is null or a read fails, the exception is only printed and the fields keep
        // whatever values they had before.
        if(CommonInfo.showMode == 0) {
            Bundle bundle = StockDetailHelper.getLastFunctionBundle();

            try{
                stkItem = bundle.getParcelable(com.drateto.function.object.BundleKeys.PreferenceKeys.COMPOSITE_ITEM_DATA);
                stockList = bundle.getParcelableArrayList(com.drateto.function.object.BundleKeys.PreferenceKeys.COMPOSITE_ITEM_LIST);
                itemPosition = bundle.getInt(com.drateto.function.object.BundleKeys.PreferenceKeys.COMPOSITE_ITEM_POSITION);
            } catch(Exception e){
                e.printStackTrace();
            }
        }
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The superclass builds the content view first; this method only adds the action bar
		// around it.
		rootView3 = super.onCreateView(inflater, container, savedInstanceState);

        if(CommonInfo.showMode == 0) {

            final View actionbar = inflater.inflate(LayoutRes.actionbar_new_normal, container, false);

            Button button = (DratetoButton) actionbar.findViewById(ViewIds.BtnLeft);

            button.setText(getMessageProperties(activity).getProperty("BACK"));

            ((IVariableFunction) activity).setActionbarBack(button);

            StockDetailHelper.setActionbarColor(actionbar);

            button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // This back button always pops the fragment back stack.
                    getFragmentManager().popBackStack();
                }
            });

		 	TextView headerName = actionbar.findViewById(ViewIds.headerName);

			headerName.setGravity(Gravity.CENTER);
		 	headerName.setTextColor(Color.WHITE);
		 	headerName.setText(getMessageProperties(activity).getProperty("STOCK_DETAIL_TRENDANALYSIS"));

		 	View rightBtn = actionbar.findViewById(ViewIds.BtnRight);
			rightBtn.setVisibility(View.GONE);

			// The page-control bar is shown and then anchored to the right edge of the action bar.
			actionbar.findViewWithTag("PageControlBar").setVisibility(View.VISIBLE);

			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) actionbar.findViewWithTag("PageControlBar").getLayoutParams();
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

			DratetoButton pageUP = actionbar.findViewWithTag("BtnPageUp");
			DratetoButton pageDOWN = actionbar.findViewWithTag("BtnPageDown");

			// With one stock the paging buttons are made INVISIBLE, so they still take up their
			// space in the bar.
			if(stockList.size() > 1) {
				pageUP.setText(getResources().getString(StringResourceIds.menu_header_pre));
				pageUP.setTextColor(Color.WHITE);
				pageUP.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showPrevItem();
					}
				});
				pageDOWN.setText(getResources().getString(StringResourceIds.menu_header_next));
				pageDOWN.setTextColor(Color.WHITE);
				pageDOWN.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showNextItem();
					}
				});
			} else {
				pageUP.setVisibility(View.INVISIBLE);
				pageDOWN.setVisibility(View.INVISIBLE);
			}

			// 16 is ActionBar.DISPLAY_SHOW_CUSTOM, so only the custom view set on the next line is
			// displayed.
			getSupportActionBar().setDisplayOptions(16);

			getSupportActionBar().setCustomView(actionbar);

			// The host's bottom menu is disabled while this screen is built in mode 0.
			functionHost.setBottomMenuEnable(false);
		}

		return rootView3;
	}
}
