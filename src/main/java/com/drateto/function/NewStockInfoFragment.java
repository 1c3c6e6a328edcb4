/*
 * Shows a row of four tab views above a child content container for one stock item, and swaps the
 * child fragment to match the selected tab. The codes and labels for the tabs come from configured
 * property arrays, picked by CommonInfo.isPaidAfter and by whether the item is a warrant. loadTabs
 * binds each tab view to its code through the view tag, and showTab highlights that view and adds
 * or replaces the child fragment for the code. Clicking another tab switches to it and saves its
 * index in preferences; clicking the selected tab opens a detail event through progressHelper.
 * setSTKItem reloads the tabs, updates the support view and re-shows the tab only when the code
 * list changed.
 */
package com.drateto.function;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.drateto.function.object.AppConfig;
import com.drateto.function.object.BundleKeys;
import com.drateto.function.aftermarket.BrokerFragment;
import com.drateto.function.aftermarket.CorpFragment;
import com.drateto.function.aftermarket.DealerDetailFragment;
import com.drateto.function.aftermarket.DealerMoreFragment;
import com.drateto.function.aftermarket.WarrantDetailFragment;
import com.drateto.function.aftermarket.InstitutionalFragment;
import com.drateto.function.aftermarket.S8Fragment;
import com.drateto.function.aftermarket.ShareholderTabFragment;
import com.drateto.function.aftermarket.SpNewWPriceFragment;
import com.drateto.function.aftermarket.StockBrokerageFragment;
import com.drateto.function.util.StockDetailHelper;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.MarketType;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.utility.DisplayUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class NewStockInfoFragment extends BaseFragment2 {
	private String functionItem;
	private String functionName;
	private String functionId;
	private STKItem stkItem;
	private String stockId = "";
	/**
	 * The four tab view ids; loadTabs reads tabNames and tabCodes at the same index as each id.
	 */
	private int[] tabViewIds;
	/**
	 * Kept in the same order as tabViewIds, so indexOf on a clicked view gives its position in
	 * tabCodes as well.
	 */
	private ArrayList<TextView> tabViews;
	private View rootView;
	/**
	 * Index of the highlighted tab, persisted under the STOCKINFO_TAB preference so a new view or
	 * request code 1005 restores it.
	 */
	private int selectedIndex = 0;
	private boolean newStockDetail = false;
	private boolean isSupport = true;
	/**
	 * Its bounds are set to a 15dp square in onCreateView, because setCompoundDrawables draws
	 * nothing for a drawable without bounds.
	 */
	Drawable selectedIcon;

	View notSupportView;
	int tabPadding;

	/**
	 * Rebuilt on each loadTabs; setSTKItem compares the old and new code lists with equals to
	 * decide whether to re-show the content.
	 */
	private ArrayList<String> tabNames, tabCodes;
	/**
	 * Read only from the fragment arguments and cleared once it matches a tab code, so it can pick
	 * the starting tab only once.
	 */
	protected String initialTag;

	private View.OnClickListener tabClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag holds the tab code set in loadTabs, so the rest of the listener branches on
			// the code and not on the position.
			int index = tabViews.indexOf(v);
			String function = tabViews.get(index).getTag().toString();
			// A tap on the selected tab opens a detail event, and a tap on any other tab switches
			// to it.
			if (selectedIndex == index) {
				// 點選已選的tab要跳到詳細頁
				if (function.equals("n24") || function.equals("s2") || function.equals("s8")) {
					// 這些分頁沒有詳細頁
				} else {
					// The parent is told with request code 1002 before the event is sent.
					getParentFragment().onActivityResult(1002, 0, null);

					Bundle bundle = new Bundle();

					// Codes map to events in pairs or triples, for example "n13", "S11" and
					// "paid01" all give NewStockDetail_NativeSpBroker; any other code falls back
					// to NativeSpNewCorp.
					if (function.equals("n06") || function.equals("S5")) {
						bundle.putString("FunctionEvent", "NewStockDetail_NativeSpCorp");
					} else if (function.equals("n08") || function.equals("paid04")) {
						bundle.putString("FunctionEvent", "NewStockDetail_NativeStockInfo_V2");
					} else if (function.equals("n13") || function.equals("S11") || function.equals("paid01")) {
						bundle.putString("FunctionEvent", "NewStockDetail_NativeSpBroker");
					} else {
						bundle.putString("FunctionEvent", "NativeSpNewCorp");
					}

					bundle.putString("FunctionType", "EventManager");
					Bundle config = new Bundle();
					config.putString("stkID", stockId);
					config.putParcelable("stkItem", stkItem);
					// Unlike showTab, this config sets isSeeMore and back to true and
					// NewStockDetail to false, and carries the tab code as fun_id.
					config.putBoolean("isSeeMore", true);
					config.putBoolean("NewStockDetail", false);
					config.putBoolean("back", true);
					config.putString("fun_id", function);
					bundle.putBundle("Config", config);
					progressHelper.doFunctionEvent(bundle);
				}
			} else {
				// Saving the index before the parent is told with 1006 means that a 1005 request
				// re-reading the preference shows this same tab.
				selectedIndex = tabViews.indexOf(v);
				showTab(selectedIndex, true);
				AppConfig.AppPreferences.putInt(BundleKeys.PreferenceKeys.STOCKINFO_TAB, selectedIndex);
				getParentFragment().onActivityResult(1006, 0, null);
			}

		}
	};

	/**
	 * Clears the compound drawables as well, so only the tab that highlightTab marks afterwards
	 * shows the selected icon.
	 */
	private void resetTabStyles() {
		for (int i = 0; i < tabViews.size(); i++) {
			TextView tab = tabViews.get(i);
			tab.setBackgroundColor(0xff1a2125);
			tab.setTextColor(0xff848f93);
			tab.setCompoundDrawables(null, null, null, null);
		}
	}

	private void highlightTab(View tabView) {
		tabView.setBackgroundColor(0xff5b6164);
		// These three codes get no icon, in line with the click listener, which opens no detail
		// page for them.
		if (tabView.getTag().equals("n24") || tabView.getTag().equals("s2") || tabView.getTag().equals("s8")) {

		} else {
			((TextView) tabView).setCompoundDrawables(null, null, selectedIcon, null);
		}
		((TextView) tabView).setTextColor(0xffe0e0e0);

	}

	/**
	 * Chooses the code and name arrays and then binds them to the four tab views by index, so each
	 * array needs at least four entries.
	 */
	private void loadTabs() {
		// 依是否為盤後付費版及權證決定分頁
		if (CommonInfo.isPaidAfter) {
			if (MarketType.isWarrantItem(activity, stkItem.type)) {
				tabCodes = new ArrayList<String>(Arrays.asList(getPropertyArray("NEWSTOCK_WARRANT_INFO_CODE")));
				tabNames = new ArrayList<String>(Arrays.asList(getPropertyArray("NEWSTOCK_WARRANT_INFO_NAME")));
				ArrayList<String> commendList = new ArrayList<String>(Arrays.asList(getPropertyArray("NEWSTOCK_WARRANT_INFO_ITEM")));
			} else {
				tabCodes = new ArrayList<String>(Arrays.asList(getPropertyArray("NEWSTOCK_INFO_PAID_CODE")));
				tabNames = new ArrayList<String>(Arrays.asList(getPropertyArray("NEWSTOCK_INFO_PAID_NAME")));
				ArrayList<String> commendList = new ArrayList<String>(Arrays.asList(getPropertyArray("NEWSTOCK_INFO_PAID_ITEM")));
			}
		} else {
			if (MarketType.isWarrantItem(activity, stkItem.type)) {
				tabCodes = new ArrayList<String>(Arrays.asList(getPropertyArray("NEWSTOCK_WARRANT_INFO_CODE")));
				tabNames = new ArrayList<String>(Arrays.asList(getPropertyArray("NEWSTOCK_WARRANT_INFO_NAME")));
				ArrayList<String> commendList = new ArrayList<String>(Arrays.asList(getPropertyArray("NEWSTOCK_WARRANT_INFO_ITEM")));
			} else {
				tabCodes = new ArrayList<String>(Arrays.asList(getPropertyArray("NEWSTOCK_INFO_CODE")));
				tabNames = new ArrayList<String>(Arrays.asList(getPropertyArray("NEWSTOCK_INFO_NAME")));
				ArrayList<String> commendList = new ArrayList<String>(Arrays.asList(getPropertyArray("NEWSTOCK_INFO_ITEM")));
			}
		}



		// setSTKItem calls loadTabs again on the same views, so without this clear each reload
		// would add four more entries to the list.
		if (tabViews != null) {
			tabViews.clear();
		}

		for (int i = 0; i < tabViewIds.length; i++) {

			final TextView tabView = rootView.findViewById(tabViewIds[i]);

			// Sizes are turned from dp into pixels and applied with COMPLEX_UNIT_PX, so they do
			// not scale again as sp.
			tabView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 12));

			tabView.setText(tabNames.get(i));
			tabView.setTag(tabCodes.get(i));
			// Changing the height in the existing layout params takes effect at the next layout
			// pass.
			tabView.getLayoutParams().height = DisplayUtil.dpToPx(activity, 28);
			tabView.setPadding(tabPadding, 0, tabPadding, 0);

			tabViews.add(tabView);

			tabView.setOnClickListener(tabClickListener);

		}
	}

	/**
	 * isTabChange is true only when a user clicks a tab, and it adds the "changetab" flag to the
	 * child's arguments.
	 */
	private void showTab(int index, boolean isTabChange) {
		resetTabStyles();
		highlightTab(tabViews.get(index));

		Fragment content = getChildFragmentManager().findFragmentById(R.id.content);
		String id = tabViews.get(index).getTag().toString();

		Bundle config = new Bundle();
		if (isTabChange) {
			config.putBoolean("changetab", true);
		}
		config.putString("stkID", stockId);
		config.putParcelable("stkItem", stkItem);
		config.putBoolean("NewStockDetail", newStockDetail);
		Fragment fragment;

		// Each code maps to one content fragment, and any code not listed here falls back to
		// InstitutionalFragment.
		if (id.equals("n06")) {
			fragment = new InstitutionalFragment();
		} else if (id.equals("n08")) {
			fragment = new DealerMoreFragment();
		} else if (id.equals("paid04")) {
			fragment = new DealerDetailFragment();
		} else if (id.equals("n13")) {
			fragment = new BrokerFragment();
		} else if (id.equals("paid01")) {
			fragment = new StockBrokerageFragment();
		} else if (id.equals("n24")) {
			// Only n24, s2, s8, S5 and S11 also get the stock id under "idCode".
			config.putString("idCode", stockId);
			fragment = new ShareholderTabFragment();
		} else if (id.equals("s2")) {
			config.putString("idCode", stockId);
			fragment = new SpNewWPriceFragment();
		} else if (id.equals("s8")) {
			config.putString("idCode", stockId);
			fragment = new S8Fragment();
		} else if (id.equals("S5")) {
			config.putString("idCode", stockId);
			fragment = new CorpFragment();
		} else if (id.equals("S11")) {
			config.putString("idCode", stockId);
			fragment = new WarrantDetailFragment();
		} else {
			fragment = new InstitutionalFragment();
		}

		config.putBoolean("isComposite", this.isComposite);
		config.putString("fun_id", id);

		config.putParcelable("stkItem", stkItem);
		fragment.setArguments(config);

		// The first call adds the child and later calls replace it; the class name is the tag, and
		// commitAllowingStateLoss lets the commit run even after the state has been saved.
		if (content == null) {

			FragmentTransaction ft = getChildFragmentManager().beginTransaction();
			ft.add(R.id.content, fragment, fragment.getClass().getName());
			ft.commitAllowingStateLoss();
		} else {

			FragmentTransaction ft = getChildFragmentManager().beginTransaction();
			ft.replace(R.id.content, fragment, fragment.getClass().getName());
			ft.commitAllowingStateLoss();
		}
	}

	private void setTabsVisible(boolean visible) {
		for (int i = 0; i < tabViews.size(); i++) {
			if (visible)
				tabViews.get(i).setVisibility(View.VISIBLE);
			else
				tabViews.get(i).setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the tabs and content when function code 100054 is in the item's function list, and
	 * otherwise hides them and shows notSupportView.
	 */
	private void refreshSupportState() {
		// content container
		View content = rootView.findViewById(R.id.content);

		if (StockDetailHelper.isFunctionInItemList(activity, stkItem, "100054")) {
			setTabsVisible(true);
			content.setVisibility(View.VISIBLE);
			notSupportView.setVisibility(View.GONE);
		} else {
			setTabsVisible(false);
			content.setVisibility(View.GONE);
			notSupportView.setVisibility(View.VISIBLE);
		}

		// NOTE: 將現在的 STKItem 傳給內容頁 (要主動通知它)
		Fragment frg = getChildFragmentManager().findFragmentById(R.id.content);
		// The current child is not rebuilt here, so it is given the new item directly.
		if (frg != null) {
			((BaseFragment2) frg).setSTKItem(stkItem);
		}
	}

	/**
	 * Reports the id of the view's parent container to the parent fragment with request code 1003.
	 */
	public void onActivityCreated(Bundle paramBundle) {
		super.onActivityCreated(paramBundle);

		Intent data = new Intent();
		data.putExtra("container_id", ((ViewGroup) getView().getParent()).getId());
		getParentFragment().onActivityResult(1003, 0, data);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 101 pushes the current item to the child, and 1005 re-reads the saved tab index and
		// redraws without the changetab flag.
		if (requestCode == 101) {

			BaseFragment2 frg = (BaseFragment2) getChildFragmentManager().findFragmentById(R.id.content);
			frg.setSTKItem(stkItem);

		} else if (requestCode == 1005) {
			selectedIndex = (int) AppConfig.AppPreferences.get(BundleKeys.PreferenceKeys.STOCKINFO_TAB);
			showTab(selectedIndex, false);
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The saved state mirrors the keys written in onSaveInstanceState; initialTag is read only
		// from the arguments and is never saved.
		if (savedInstanceState != null) {
			stkItem = (STKItem) savedInstanceState.getParcelable("stkItem");
			functionItem = savedInstanceState.getString("functionItem");
			functionName = savedInstanceState.getString("functionName");
			functionId = savedInstanceState.getString("functionID");
			stockId = savedInstanceState.getString("stkID");
			newStockDetail = savedInstanceState.getBoolean("NewStockDetail", false);
			isSupport = savedInstanceState.getBoolean("isSupport", true);
			isComposite = savedInstanceState.getBoolean("isComposite", true);
		} else {
			stkItem = (STKItem) fragmentArgs.getParcelable("stkItem");
			functionItem = fragmentArgs.getString("functionItem");
			functionName = fragmentArgs.getString("functionName");
			functionId = fragmentArgs.getString("functionID");
			stockId = fragmentArgs.getString("stkID");
			newStockDetail = fragmentArgs.getBoolean("NewStockDetail", false);
			isSupport = fragmentArgs.getBoolean("isSupport", true);
			isComposite = fragmentArgs.getBoolean("isComposite", true);
			initialTag = fragmentArgs.getString(BundleKeys.PreferenceKeys.COMPOSITE_SHORTCUT_FUNCTION);

		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.newstockdetail_stockinfo, container, false);

		// initial ui

		tabViewIds = new int[] { R.id.textView0, R.id.textView1, R.id.textView2, R.id.textView3 };
		tabViews = new ArrayList<TextView>();

		selectedIcon = activity.getResources().getDrawable(R.drawable.afterinfo_bar_n);
		selectedIcon.setBounds(0, 0, DisplayUtil.dpToPx(activity, 15), DisplayUtil.dpToPx(activity, 15));
		tabPadding = DisplayUtil.dpToPx(activity, 5);
		// setup tab
		loadTabs();

		notSupportView = rootView.findViewById(R.id.view_not_support);
		notSupportView.setBackgroundColor(0xFF000000);
		((TextView) notSupportView.findViewById(R.id.text)).setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 16));
		((TextView) notSupportView.findViewById(R.id.text)).setText(languageProperties.getProperty("FUNCTION_NOT_SUPPORT_2"));

		// The saved index, or 0 by default, applies unless initialTag matches a code; for example,
		// a tag "n13" with codes [n06, n08, n13, n24] selects index 2 and stores 2.
		selectedIndex = AppConfig.AppPreferences.getInt(BundleKeys.PreferenceKeys.STOCKINFO_TAB, 0);

		if (initialTag != null && initialTag.length() > 0) {
			for (int i = 0; i < tabCodes.size(); i++) {
				if (initialTag.equals(tabCodes.get(i))) {
					selectedIndex = i;
					AppConfig.AppPreferences.putInt(BundleKeys.PreferenceKeys.STOCKINFO_TAB, i);
					initialTag = null;
					break;
				}
			}
		}

		// show selected tab
		showTab(selectedIndex, false);

		return rootView;
	}

	/**
	 * Every field restored in onCreate is written here under the same key.
	 */
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("stkItem", stkItem);
		outState.putString("functionItem", functionItem);
		outState.putString("functionName", functionName);
		outState.putString("functionID", functionId);
		outState.putString("stkID", stockId);
		outState.putBoolean("NewStockDetail", newStockDetail);
		outState.putBoolean("isSupport", isSupport);
		outState.putBoolean("isComposite", isComposite);
	}

	@Override
	public void refreshData() {
		super.refreshData();
		Fragment frg = getChildFragmentManager().findFragmentById(R.id.content);
		if (frg != null) {
			((BaseFragment2) frg).refreshData();
		}
	}

	/**
	 * For example, switching from a stock to a warrant changes the codes, so the content is
	 * rebuilt at the same index; an item with the same codes keeps its child, which gets the item
	 * through refreshSupportState.
	 */
	public void setSTKItem(STKItem item) {
		super.setSTKItem(item);
		stkItem = item;
		stockId = item.code;
		ArrayList<String> oldCodes = tabCodes;
		loadTabs();
		refreshSupportState();
		if (oldCodes == null || !oldCodes.equals(tabCodes)) {
			showTab(selectedIndex, false);
		}
	}

}
