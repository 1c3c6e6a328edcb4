/*
 * Builds a popup panel that lists categories for one market type. The constructor reads config
 * properties, splits the parallel type code and name lists for the current screen mode, and
 * inflates a layout with eight sub-type buttons. The caller then passes an AACat tree to
 * setCategory. That fills per-type name and code rows from the tree's L1 and L2 levels, binds a
 * TypeListAdapter for the selected type, and, for some types, starts an asynchronous load whose
 * result is grafted into the tree before setupList runs again. refreshList pushes the rows to the
 * adapter and posts message 0, which shows the button group matching the selected type; button
 * clicks switch the adapter's sub-type index.
 */
package com.drateto.function.view.commonsearch;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;

import skin.theme.color.data.constants.ThemeColors;
import com.drateto.function.DrawableIds;
import com.drateto.function.LayoutRes;
import com.drateto.function.ViewIds;
import com.drateto.function.util.StockDetailHelper;
import com.drateto.function.view.TypeListAdapter;
import com.drateto.util.MarketCategoryUtil;
import com.drateto.variable.object.AACat;
import com.drateto.variable.object.IFunction;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.SkinColorUtility;

import java.util.ArrayList;
import java.util.Properties;

public class SearchTypeView extends View {

	/**
	 * Partly transparent overlay holding the progress bar; in this class it is only sized and
	 * coloured in initViews.
	 */
	private FrameLayout progressBarLayout;

	Activity activity;
	IFunction function;
	Bundle bundle;

	Button featureValueButton, featureChangeButton, featureStockButton, featureEtfButton, optionValueButton,
			optionChangeButton, optionStockButton, optionEtfButton;

	private Properties properties;

	/**
	 * Index into typeNames, typeCodes, categoryNames and categoryCodes of the type this view
	 * shows; it is set once by the constructor.
	 */
	private int selectedIndex = 0;

	private View rootView;
	private ListView listView;
	private TypeListAdapter adapter;

	/**
	 * Tree supplied by setCategory. Its L1 entries are matched against typeNames, and the
	 * asynchronous loads in getMarketMenuInfoSecond replace L2 lists inside it.
	 */
	private AACat category;

	private int itemWidth;
	private int itemHeight;

	/**
	 * Parallel arrays split from comma lists, so index i of each describes the same type; their
	 * lengths are not compared.
	 */
	private String[] typeCodes;
	private String[] typeNames;

	/**
	 * One row per type, sized to typeCodes.length in initViews; a row stays null until setupList
	 * finds an L1 entry with a non-null L2 for it.
	 */
	private String[][] categoryCodes;
	private String[][] categoryNames;

	/**
	 * Second-level lists for the 期貨 type, copied from the children of the first four L2 entries
	 * under the L1 entry with id "03"; they stay null until that level exists.
	 */
	private String[] futureValueNames, futureValueCodes, futureChangeNames, futureChangeCodes;
	private String[] futureStockNames, futureStockCodes, futureEtfNames, futureEtfCodes;
	/**
	 * Same as the 期貨 lists, but for the 選擇權 type and the L1 entry with id "04".
	 */
	private String[] optionValueNames,    optionValueCodes, optionChangeNames, optionChangeCodes;
	private String[] optionStockNames, optionStockCodes, optionEtfNames, optionEtfCodes;

	/**
	 * Handles message 0 from refreshList on the looper of the thread that built this view; any
	 * other message is reported as unhandled.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message message) {
			switch (message.what) {
				case 0:
					// Hides all eight buttons first, so at most one group ends up visible and any
					// other type shows none.
					featureValueButton.setVisibility(View.GONE);
					featureChangeButton.setVisibility(View.GONE);
					featureStockButton.setVisibility(View.GONE);
					featureEtfButton.setVisibility(View.GONE);
					optionValueButton.setVisibility(View.GONE);
					optionChangeButton.setVisibility(View.GONE);
					optionStockButton.setVisibility(View.GONE);
					optionEtfButton.setVisibility(View.GONE);

					if ("期貨".equals(typeNames[selectedIndex])) {
						featureValueButton.setVisibility(View.VISIBLE);
						featureChangeButton.setVisibility(View.VISIBLE);
						featureStockButton.setVisibility(View.VISIBLE);
						featureEtfButton.setVisibility(View.VISIBLE);

						// Resets the sub-type to the group's first button; its tag must hold an
						// integer string or Integer.valueOf throws NumberFormatException.
						adapter.setSubTypeIndex(Integer.valueOf(featureValueButton.getTag().toString()));
						adapter.notifyDataSetChanged();
						setbtnColor(featureValueButton);
					} else if ("選擇權".equals(typeNames[selectedIndex])) {
						optionValueButton.setVisibility(View.VISIBLE);
						optionChangeButton.setVisibility(View.VISIBLE);
						optionStockButton.setVisibility(View.VISIBLE);
						optionEtfButton.setVisibility(View.VISIBLE);

						adapter.setSubTypeIndex(Integer.valueOf(optionValueButton.getTag().toString()));
						adapter.notifyDataSetChanged();
						setbtnColor(optionValueButton);
					}
					return true;
				default:
					return false;
			}
		}
	});

	/**
	 * Fills the rows from the tree, creates the adapter for the selected type, binds it to the
	 * list and selects the first sub-type button for 期貨 or 選擇權. It runs once from setCategory and
	 * again after each successful load, so every run rebuilds the rows from the current tree.
	 */
	private void setupList() {
		ArrayList<AACat.Cat> L1 = category.L1;
		// Rows with no matching L1 entry, or whose entry has a null L2, keep their previous
		// contents.
		for (int i = 0; i < categoryNames.length && L1 != null; i++) {
			for (int j = 0; j < L1.size(); j++) {
				// Matching is by substring: an L1 name contained anywhere in the type name counts,
				// and the break below keeps only the first match for each row.
				if (typeNames[i].contains(L1.get(j).name) && L1.get(j).L2 != null) {    //display Feature List
					categoryNames[i] = new String[L1.get(j).L2.size()];
					categoryCodes[i] = new String[L1.get(j).L2.size()];

					for (int k = 0; k < L1.get(j).L2.size(); k++) {
						categoryNames[i][k] = L1.get(j).L2.get(k).name;
						categoryCodes[i][k] = L1.get(j).L2.get(k).id;
					// This test uses the selected type, not row i, so the grandchild lists are
					// copied only when the view shows 期貨 or 選擇權 and the L1 entry's id is "03" or
					// "04".
					if (typeNames[selectedIndex].equals("期貨") && L1.get(j).id.equals("03")) {
							if (L1.get(j).L2.get(k).L2 != null) {
								// L2 position k picks the target array: 0 value, 1 change, 2
								// stock, 3 etf. A position of 4 or more matches neither switch and
								// copies nothing.
								switch (k) {
									case 0:
										futureValueNames = new String[L1.get(j).L2.get(k).L2.size()];
										futureValueCodes = new String[L1.get(j).L2.get(k).L2.size()];
										break;
									case 1:
										futureChangeNames = new String[L1.get(j).L2.get(k).L2.size()];
										futureChangeCodes = new String[L1.get(j).L2.get(k).L2.size()];
										break;
									case 2:
										futureStockNames = new String[L1.get(j).L2.get(k).L2.size()];
										futureStockCodes = new String[L1.get(j).L2.get(k).L2.size()];
										break;
									case 3:
										futureEtfNames = new String[L1.get(j).L2.get(k).L2.size()];
										futureEtfCodes = new String[L1.get(j).L2.get(k).L2.size()];
										break;
								}

								for (int l = 0; l < L1.get(j).L2.get(k).L2.size(); l++) {
									switch (k) {
										case 0:
											futureValueNames[l] = L1.get(j).L2.get(k).L2.get(l).name;
											futureValueCodes[l] = L1.get(j).L2.get(k).L2.get(l).id;
											break;
										case 1:
											futureChangeNames[l] = L1.get(j).L2.get(k).L2.get(l).name;
											futureChangeCodes[l] = L1.get(j).L2.get(k).L2.get(l).id;
											break;
										case 2:
											futureStockNames[l] = L1.get(j).L2.get(k).L2.get(l).name;
											futureStockCodes[l] = L1.get(j).L2.get(k).L2.get(l).id;
											break;
										case 3:
											futureEtfNames[l] = L1.get(j).L2.get(k).L2.get(l).name;
											futureEtfCodes[l] = L1.get(j).L2.get(k).L2.get(l).id;
											break;
									}
								}
							}
						}else if (typeNames[selectedIndex].equals("選擇權") && L1.get(j).id.equals("04")) {
							if (L1.get(j).L2.get(k).L2 != null){
								switch (k){
									case 0:
										optionValueNames = new String[L1.get(j).L2.get(k).L2.size()];
										optionValueCodes = new String[L1.get(j).L2.get(k).L2.size()];
										break;
									case 1:
										optionChangeNames = new String[L1.get(j).L2.get(k).L2.size()];
										optionChangeCodes = new String[L1.get(j).L2.get(k).L2.size()];
										break;
									case 2:
										optionStockNames = new String[L1.get(j).L2.get(k).L2.size()];
										optionStockCodes = new String[L1.get(j).L2.get(k).L2.size()];
										break;
									case 3:
										optionEtfNames = new String[L1.get(j).L2.get(k).L2.size()];
										optionEtfCodes = new String[L1.get(j).L2.get(k).L2.size()];
										break;
								}

								for (int l = 0; l < L1.get(j).L2.get(k).L2.size(); l++) {
									switch (k){
										case 0:
											optionValueNames[l] = L1.get(j).L2.get(k).L2.get(l).name;
											optionValueCodes[l] = L1.get(j).L2.get(k).L2.get(l).id;
											break;
										case 1:
											optionChangeNames[l] = L1.get(j).L2.get(k).L2.get(l).name;
											optionChangeCodes[l] = L1.get(j).L2.get(k).L2.get(l).id;
											break;
										case 2:
											optionStockNames[l] = L1.get(j).L2.get(k).L2.get(l).name;
											optionStockCodes[l] = L1.get(j).L2.get(k).L2.get(l).id;
											break;
										case 3:
											optionEtfNames[l] = L1.get(j).L2.get(k).L2.get(l).name;
											optionEtfCodes[l] = L1.get(j).L2.get(k).L2.get(l).id;
											break;
									}
								}
							}
						}
					}
					// Stops at the first matching L1 entry, so a later entry whose name also fits
					// cannot overwrite row i.
					break;
				}
			}
		}

		// Drops the first entry of the 上市類股 and 上櫃類股 rows when opened with "FromInvestAdd", so
		// five entries become four. A row that is missing or empty is left as it is.
		if (bundle.getBoolean("FromInvestAdd")) {
			if ((typeNames[selectedIndex].equals("上市類股") || typeNames[selectedIndex].equals("上櫃類股"))
					&& categoryNames[selectedIndex] != null && categoryNames[selectedIndex].length > 0
					&& categoryCodes[selectedIndex] != null && categoryCodes[selectedIndex].length > 0) {
				// A one-entry row becomes an empty array here, because length minus one is zero.
				String[] kind = new String[categoryNames[selectedIndex].length - 1];
				System.arraycopy(categoryNames[selectedIndex], 1, kind, 0, kind.length);
				categoryNames[selectedIndex] = kind;

				String[] kindSymbol = new String[categoryCodes[selectedIndex].length - 1];
				System.arraycopy(categoryCodes[selectedIndex], 1, kindSymbol, 0, kindSymbol.length);
				categoryCodes[selectedIndex] = kindSymbol;
			}
		}

		// Takes the first L1 entry whose name is contained in the selected type name. If none
		// matches, the adapter from the previous run is kept, which is null on the first run.
		for (int i = 0; category.L1 != null && i < category.L1.size(); i++) {
			if (typeNames[selectedIndex].contains(category.L1.get(i).name)) {
				adapter = new TypeListAdapter(activity, function, bundle, category.L1.get(i));
				break;
			}
		}

		// For these two types the list shows the value sub-list instead of the L2 row. That array
		// is null until the asynchronous load has filled the grandchild level, so the row can
		// become null here.
		if (typeNames[selectedIndex].equals("期貨")) {
			categoryNames[selectedIndex] = futureValueNames;
			categoryCodes[selectedIndex] = futureValueCodes;
		}else if (typeNames[selectedIndex].equals("選擇權")) {
			categoryNames[selectedIndex] = optionValueNames;
			categoryCodes[selectedIndex] = optionValueCodes;
		}

		// The list is looked up and rebound on every run, because each run may have built a new
		// adapter.
		listView = (ListView) rootView.findViewById(ViewIds.type_listview);
		listView.setCacheColorHint(0);
		listView.setAdapter(adapter);

		if (typeNames[selectedIndex].equals("期貨")) {
			adapter.setSubTypeIndex(Integer.valueOf(featureValueButton.getTag().toString()));
			adapter.notifyDataSetChanged();
			setbtnColor(featureValueButton);
		} else if (typeNames[selectedIndex].equals("選擇權")) {
			adapter.setSubTypeIndex(Integer.valueOf(optionValueButton.getTag().toString()));
			adapter.notifyDataSetChanged();
			setbtnColor(optionValueButton);
		}
	}

	/**
	 * Chooses a loader from the selected type name: 期貨 and 選擇權 must match exactly, while 陸股, 港股
	 * and 美股 are substring checks. A name containing several of these would start several loads.
	 * On success the loaded tree's L1 replaces the L2 of the L1 entry with the given id, and
	 * setupList runs again. On error only a log line is written, and the tree keeps what
	 * setCategory supplied.
	 */
	private void getMarketMenuInfoSecond(){
		if(typeNames[selectedIndex].equals("期貨")){
			MarketCategoryUtil.getInstance().loadFUT(activity, new MarketCategoryUtil.CategoryCallback() {
				@Override
				public void onLoaded(AACat aaCat) {
					if (category != null && category.L1 != null) {
						Log.e("loadCompleted:","out:03");
						// With no break here, every L1 entry with id "03" receives the loaded
						// list; the CN, 09 and 20 branches stop at the first match.
						for(int i = 0; i < category.L1.size(); i++){
							if(category.L1.get(i).id.equals("03")){
								category.L1.get(i).L2 = aaCat.L1;
							}
						}
						setupList();
					}
				}

				@Override
				public void onError(String errorMessage) {
					Log.e("AAcat", "getFutureCatV2 error :" + errorMessage);
				}
			});
		}

		if(typeNames[selectedIndex].equals("選擇權")){
			MarketCategoryUtil.getInstance().loadOPT(activity, new MarketCategoryUtil.CategoryCallback() {
				@Override
				public void onLoaded(AACat aaCat) {
					Log.e("loadCompleted:","out:04");
					if (category != null && category.L1 != null) {
						for(int i = 0; i < category.L1.size(); i++){
							if(category.L1.get(i).id.equals("04")){
								category.L1.get(i).L2 = aaCat.L1;
							}
						}
						setupList();
					}
				}

				@Override
				public void onError(String errorMessage) {
					Log.e("AAcat", "getOptionCatV2 error :" + errorMessage);
				}
			});
		}

		if(typeNames[selectedIndex].contains("陸股")){
			MarketCategoryUtil.getInstance().loadCN(activity, new MarketCategoryUtil.CategoryCallback() {
				@Override
				public void onLoaded(AACat aaCat) {
					Log.e("loadCompleted:","out:CN");
					if (category != null && category.L1 != null) {
						for(int i = 0; i < category.L1.size(); i++){
							if(category.L1.get(i).id.equals("CN")){
								category.L1.get(i).L2 = aaCat.L1;
								break;
							}
						}
						setupList();
					}
				}

				@Override
				public void onError(String errorMessage) {
					Log.e("AAcat", "getCNAACatV2 error :" + errorMessage);
				}
			});
		}

		if(typeNames[selectedIndex].contains("港股")){
			MarketCategoryUtil.getInstance().loadHK(activity, new MarketCategoryUtil.CategoryCallback() {
				@Override
				public void onLoaded(AACat aaCat) {
					Log.e("loadCompleted:","out:09");
					if (category != null && category.L1 != null) {
						for(int i = 0; i < category.L1.size(); i++){
							if(category.L1.get(i).id.equals("09")){
								category.L1.get(i).L2 = aaCat.L1;
								break;
							}
						}
						setupList();
					}
				}

				@Override
				public void onError(String errorMessage) {
					Log.e("AAcat", "getHKCatV2 error :" + errorMessage);
				}
			});
		}

		if(typeNames[selectedIndex].contains("美股")){
			MarketCategoryUtil.getInstance().loadUS(activity, new MarketCategoryUtil.CategoryCallback() {
				@Override
				public void onLoaded(AACat aaCat) {
					if (category != null && category.L1 != null) {
						for(int i = 0; i < category.L1.size(); i++){
							if(category.L1.get(i).id.equals("20")){
								category.L1.get(i).L2 = aaCat.L1;
								break;
							}
						}
						setupList();
					}
				}

				@Override
				public void onError(String errorMessage) {
					Log.e("AAcat", "getUSCatV2 error :" + errorMessage);
				}
			});
		}
	}

	/**
	 * Shared by all eight buttons: the clicked button's tag becomes the adapter's sub-type index,
	 * then the buttons are restyled so only it looks selected.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			adapter.setSubTypeIndex(Integer.valueOf(v.getTag().toString()));
			adapter.notifyDataSetChanged();

			setbtnColor((Button) v);
		}
	};

	/**
	 * Must run before loadTypeLists, which reads properties when the view is opened with
	 * FromInvestAdd.
	 */
	private void loadProperties() {
		CommonUtility.loadMessageProperties(activity);
		properties = CommonUtility.getConfigProperties(activity);
	}

	/**
	 * Three sources of type lists. FromInvestAdd reads two comma lists from the config properties.
	 * Otherwise a helper returns a two-element array, codes at index 0 and names at index 1; the
	 * ALERT_CONDITION_SETTING event uses getTwMarketCodes, and every other case uses
	 * getMarketCodesWithFutures.
	 */
	private void loadTypeLists() {
		int sum = 0;

		sum = (int) (DisplayUtil.getScreenWidth(activity) - (DisplayUtil.dpToPx(activity, 5) * 6));

		int closeButtonWidth = 0;
		closeButtonWidth = DisplayUtil.dpToPx(activity, 48);

		// The width is a quarter of the screen minus six 5dp gaps. For example, on a 1080px screen
		// where 5dp is 15px: 1080 - 90 = 990, and 990 / 4 = 247 after integer division.
		itemWidth = sum / 4;
		itemHeight = DisplayUtil.dpToPx(activity, 30);

		if (bundle.getBoolean("FromInvestAdd")) {
			typeCodes = properties.getProperty("TW_Code_Invest").trim().split(",");
			typeNames = properties.getProperty("TW_Name_Invest").trim().split(",");
		} else {
			String[] codesAndNames;
			if (bundle.getString("EventTypeName") != null && bundle.getString("EventTypeName").equals("ALERT_CONDITION_SETTING")) {
				codesAndNames = StockDetailHelper.getTwMarketCodes(activity);
			} else {
				codesAndNames = StockDetailHelper.getMarketCodesWithFutures(activity);
			}
			typeCodes = codesAndNames[0].split(",");
			typeNames = codesAndNames[1].split(",");

		}
	}

	/**
	 * Apply style to a feature/option button.
	 * @param button the button to style
	 * @param isSelected true = selected style, false = unselected style
	 */
	private void styleButton(Button button, boolean isSelected) {
		// Both styles pass a quarter of the screen width and 14dp to setFitText; only the
		// background drawable and the skin text colour differ.
		if (isSelected) {
			button.setBackgroundResource(DrawableIds.search_type_opt_fearture_btn);
			DisplayUtil.setFitText(button, button.getText(), (int) (DisplayUtil.getScreenWidth(activity) / 4F), DisplayUtil.dpToPx(activity, 14), SkinColorUtility.getSkinColor(ThemeColors.selectedText));
		} else {
			button.setBackgroundResource(DrawableIds.search_type_opt_feature_unfocused);
			DisplayUtil.setFitText(button, button.getText(), (int) (DisplayUtil.getScreenWidth(activity) / 4F), DisplayUtil.dpToPx(activity, 14), SkinColorUtility.getSkinColor(ThemeColors.normalText));
		}
	}

	/**
	 * Unstyles all eight buttons, then styles the given one as selected; the later call wins for
	 * that button.
	 */
	private void setbtnColor(Button clickbtn) {
		styleButton(featureValueButton, false);
		styleButton(featureChangeButton, false);
		styleButton(featureStockButton, false);
		styleButton(featureEtfButton, false);
		styleButton(optionValueButton, false);
		styleButton(optionChangeButton, false);
		styleButton(optionStockButton, false);
		styleButton(optionEtfButton, false);
		styleButton(clickbtn, true);
	}

	/**
	 * The order of calls matters: initViews sizes the rows from typeCodes, so loadTypeLists must
	 * run first. The context must be an Activity, or the cast throws ClassCastException.
	 */
	public SearchTypeView(Context context, IFunction function, Bundle bundle, int selectedIndex){
		super((Context) context);
		activity = (Activity) context;
		this.bundle = bundle;
		this.function = function;
		this.selectedIndex = selectedIndex;

		loadProperties();
		loadTypeLists();
		initViews();
	}

	/**
	 * Returns the inflated layout, which is what callers display; this View object itself is not
	 * drawn.
	 */
	public View getView() {
		return rootView;
	}

	public void initViews() {
		// Inflated with no parent, so the caller attaches rootView wherever it is shown.
		rootView = activity.getLayoutInflater().inflate(LayoutRes.popupwindow_type_item_v3, null);

		progressBarLayout = (FrameLayout) rootView.findViewById(ViewIds.progress_bar_layout);
		progressBarLayout.setBackgroundColor(Color.parseColor("#77000000"));//默认背景色
		progressBarLayout.findViewById(ViewIds.progress_bar).getLayoutParams().width = DisplayUtil.dpToPx(activity, 36);
		progressBarLayout.findViewById(ViewIds.progress_bar).getLayoutParams().height = DisplayUtil.dpToPx(activity, 36);

		featureValueButton = (Button) rootView.findViewById(ViewIds.search_type_feature_value);
		featureChangeButton = (Button) rootView.findViewById(ViewIds.search_type_feature_change);
		featureStockButton = (Button) rootView.findViewById(ViewIds.search_type_feature_stock);
		featureEtfButton = (Button) rootView.findViewById(ViewIds.search_type_etf);
		optionValueButton = (Button) rootView.findViewById(ViewIds.search_type_opt_value);
		optionChangeButton = (Button) rootView.findViewById(ViewIds.search_type_opt_change);
		optionStockButton = (Button) rootView.findViewById(ViewIds.search_type_opt_stock);
		optionEtfButton = (Button) rootView.findViewById(ViewIds.search_type_opt_etf);

		featureValueButton.setOnClickListener(clickListener);
		featureChangeButton.setOnClickListener(clickListener);
		featureStockButton.setOnClickListener(clickListener);
		featureEtfButton.setOnClickListener(clickListener);
		optionValueButton.setOnClickListener(clickListener);
		optionChangeButton.setOnClickListener(clickListener);
		optionStockButton.setOnClickListener(clickListener);
		optionEtfButton.setOnClickListener(clickListener);

		// Only the outer arrays are made here; setupList fills the rows after setCategory supplies
		// the tree.
		categoryNames = new String[typeCodes.length][];
		categoryCodes = new String[typeCodes.length][];
	}

	/**
	 * Call this after construction. It fills the list at once from the given tree, then starts the
	 * deeper load, which calls setupList again when it succeeds.
	 */
	public void setCategory(AACat aaCat) {
		category = aaCat;
		setupList();
		getMarketMenuInfoSecond();
	}

	/**
	 * Does nothing while no adapter exists, and in that case no message is posted either. The
	 * adapter receives the selected row plus every row, and the selected index.
	 */
	public void refreshList(int type){
		if (adapter != null){
			adapter.setNames(categoryNames[selectedIndex],categoryNames);
			adapter.setCodes(categoryCodes[selectedIndex],categoryCodes);
			adapter.setTypeIndex(selectedIndex);
			adapter.notifyDataSetChanged();
			// Posting the message lets the handler switch button visibility and reset the sub-type
			// after the adapter has the new data.
			handler.sendEmptyMessage(0);
		}
	}
}
