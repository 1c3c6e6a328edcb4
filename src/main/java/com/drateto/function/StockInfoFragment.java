/*
 * Hosts a stock detail child fragment under a custom action bar. The bar offers back and,
 * optionally, previous and next buttons that step through a list of stock items. On first creation
 * the current item, its position and the list come from the shared last-function bundle and the
 * fragment arguments. After recreation they come from the state that onSaveInstanceState wrote
 * under matching keys. onResume adds the child StockDetailFragment2 when none is present, and the
 * paging handlers update the shared bundle and push the chosen item into that child.
 */
package com.drateto.function;

import android.app.ActionBar;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.drateto.function.object.BundleKeys;
import com.drateto.function.util.StockDetailHelper;
import com.drateto.variable.object.IVariableFunction;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.widget.DratetoButton;

import java.util.ArrayList;

public class StockInfoFragment extends BaseFragment2  {

	private STKItem currentItem;
	protected ArrayList<STKItem> stockItems;
	protected int itemPosition;
	/**
	 * Controls whether the previous and next buttons appear; it is true unless the arguments or
	 * saved state say otherwise.
	 */
	private boolean showStockMenu = true;
	private View contentView;
	public StockInfoFragment()
	{
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		getSupportActionBar().show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if(savedInstanceState == null)
		{
			// First creation: the item data comes from the bundle the last function left, and the
			// flags come from the fragment arguments. The menu flag defaults to true when absent.
			Bundle data = StockDetailHelper.getLastFunctionBundle();
			currentItem = data.getParcelable(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_DATA);
			itemPosition = data.getInt(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_POSITION);
			stockItems = data.getParcelableArrayList(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_LIST);
			isNewStockDetail = fragmentArgs.getBoolean("isNewStockDetail");
			
			showStockMenu = fragmentArgs.getBoolean("isshowStockmenu",true);
		}
		else
		{
			// Recreation: these keys must match the ones written in onSaveInstanceState.
			currentItem = savedInstanceState.getParcelable("stkItem");
			itemPosition = savedInstanceState.getInt("ItemPosition");
			stockItems = savedInstanceState.getParcelableArrayList("ItemSet");
			isNewStockDetail = savedInstanceState.getBoolean("isNewStockDetail");
			
			showStockMenu = savedInstanceState.getBoolean("isshowStockmenu");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View customActionBarView = inflater.inflate(LayoutRes.actionbar_new_normal, container, false);
		
		StockDetailHelper.setActionbarColor(customActionBarView);
		// The back label comes from language properties, and the button is registered with the
		// activity, which must implement IVariableFunction.
		Button leftButton = (DratetoButton)customActionBarView.findViewById(IdRes2.BtnLeft);
		leftButton.setText(getLanguageProperties(activity).getProperty("BACK"));
		((IVariableFunction)activity).setActionbarBack(leftButton);
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getFragmentManager().popBackStack();
			}
		});
		
		TextView tvTitle = customActionBarView.findViewById(IdRes2.headerName);
		tvTitle.setGravity(Gravity.CENTER);
		tvTitle.setTextColor(Color.WHITE);
		tvTitle.setText(
				getLanguageProperties(activity).
				getProperty("STOCK_INFO_MENU")
				);

		// The right button is not used on this screen.
		View rightButton = customActionBarView.findViewById(IdRes2.BtnRight);
		rightButton.setVisibility(View.GONE);
		
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setCustomView(customActionBarView);
		
		// The paging bar is moved to the right edge. Passing 0 for CENTER_HORIZONTAL removes that
		// rule so it cannot conflict with the right alignment.
		if(showStockMenu){
			//上一頁、下一頁
			//----標題加上功能鈕
			View pageControlBar = customActionBarView.findViewWithTag("PageControlBar");
			pageControlBar.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams pageControlBarVLP = (RelativeLayout.LayoutParams)pageControlBar.getLayoutParams();
			pageControlBarVLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			pageControlBarVLP.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);

			DratetoButton btnPageUp = customActionBarView.findViewWithTag("BtnPageUp");
			btnPageUp.setOnClickListener(onPageUpClick);
			// Both button labels are fitted into a width of 78 scaled units at scaled size 14, in
			// white.
			DisplayUtil.setFitText(
					btnPageUp, activity.getResources().getString(StringResourceIds.menu_header_pre),
					DisplayUtil.scaleSize(activity, 78),
					DisplayUtil.scaleSize(activity, 14), 0xffffffff);


			DratetoButton btnPagedown = customActionBarView.findViewWithTag("BtnPageDown");
			DisplayUtil.setFitText(
					btnPagedown, getResources().getString(StringResourceIds.menu_header_next),
					DisplayUtil.scaleSize(activity, 78),
					DisplayUtil.scaleSize(activity, 14), 0xffffffff);

			btnPagedown.setOnClickListener(onPageDownClick);

			//在只有一筆資料的情況下不啟動功能鈕
			if (stockItems.size()<=1){
				btnPageUp.setVisibility(View.INVISIBLE);
				btnPagedown.setVisibility(View.INVISIBLE);		
			}
		}
		// The child fragment is added later, in onResume, after this view exists.
		contentView = inflater.inflate(LayoutRes.nativeafterview_v3, container,
				false);
		return contentView;
	}
	   private View.OnClickListener onPageUpClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position is read from the shared bundle, not the field, so the bundle stays
				// the source of the current index. Previous wraps from the first item to the last:
				// with 5 items, 0 becomes 5 and then 4, while 3 becomes 2.
				if(stockItems.size() > 1)
				{
					Bundle bundle = StockDetailHelper.getLastFunctionBundle();
					itemPosition = bundle.getInt(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_POSITION);
					itemPosition = itemPosition == 0 ? stockItems.size() : itemPosition;
					itemPosition = itemPosition - 1;
					// The new index and item are written back so the next click starts from them.
					bundle.putInt(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_POSITION, itemPosition);
					currentItem = stockItems.get(itemPosition);
					bundle.putParcelable(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_DATA, currentItem);
					BaseStockDetailFragment activeFragment = (BaseStockDetailFragment)getChildFragmentManager().findFragmentById(IdRes2.stockinfo_root);
					// If no detail child is attached yet, only the bundle and the fields change.
					if(activeFragment != null)
					{
						activeFragment.setSTKItem(currentItem);
						activeFragment.refreshData();
					}
				}
			}
		};

		private View.OnClickListener onPageDownClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(stockItems.size() > 1)
				{
					Bundle bundle = StockDetailHelper.getLastFunctionBundle();
					itemPosition = bundle.getInt(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_POSITION);
					// Next wraps from the last item to the first: with 5 items, 4 becomes 0, while
					// 1 becomes 2.
					itemPosition = itemPosition == stockItems.size() - 1 ? 0 : itemPosition + 1;
					bundle.putInt(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_POSITION, itemPosition);
					currentItem = stockItems.get(itemPosition);
					bundle.putParcelable(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_DATA, currentItem);
					BaseStockDetailFragment activeFragment = (BaseStockDetailFragment)getChildFragmentManager().findFragmentById(IdRes2.stockinfo_root);
					if(activeFragment != null)
					{
						activeFragment.setSTKItem(currentItem);
						activeFragment.refreshData();
					}
				}
			}
		};
	@Override
	public void onResume() {
		super.onResume();

		FragmentManager fm = getChildFragmentManager();
		Fragment f = fm.findFragmentById(IdRes2.stockinfo_root);
		// After recreation the fragment manager restores the child, so a new one is added only
		// when the container is empty. commitAllowingStateLoss lets the add proceed even after
		// state is saved, at the risk of the add being lost on a later restore.
		if (f == null) {
			f = new StockDetailFragment2();
			f.setArguments(FragmentArgs);
			FragmentTransaction ft = getChildFragmentManager()
					.beginTransaction();
			ft.add(IdRes2.stockinfo_root, f,StockDetailFragment2.class.getName());
			ft.commitAllowingStateLoss();
		}
		else
		{
			// setArguments throws once the existing child's state has been saved; in that case the
			// error is printed and nothing else happens.
			try {
				f.setArguments(FragmentArgs);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// These are written under the keys that onCreate reads when savedInstanceState is
		// non-null.
		outState.putBoolean("isNewStockDetail",isNewStockDetail);
		outState.putParcelable("stkItem",currentItem);
		outState.putInt("ItemPosition",itemPosition);
		outState.putParcelableArrayList("ItemSet",stockItems);
		outState.putBoolean("isshowStockmenu",showStockMenu);
	}
}
