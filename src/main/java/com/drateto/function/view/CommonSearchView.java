/*
 * Builds a four-tab stock search screen (search, custom groups, type, record) from an inflated
 * layout, with tab names, codes and sections read from config properties and local storage. The
 * search tab is built at construction; the other three tabs are built the first time their button
 * is pressed. Tab switches, list updates and the progress overlay all go through one Handler keyed
 * by message codes. On the record tab, doSearch queries the server for the saved codes and passes
 * the parsed rows to ResultAdapter. Selecting a row hands the item to a one-shot caller callback
 * when there is one, otherwise to the static listener and a stock-detail event.
 */
package com.drateto.function.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.calnodex.DataListener;
import app.calnodex.NetworkManager;
import app.calnodex.Response;
import app.calnodex.TelegramCallback;

import com.drateto.finance.sqlite.util.PreferenceStore;
import com.drateto.function.DrawableIds;
import com.drateto.function.LayoutRes;
import com.drateto.function.ViewIds;
import com.drateto.function.object.AppConfig;
import com.drateto.function.util.GroupItemUtil;
import com.drateto.function.util.PopupDialogs;
import com.drateto.function.util.StockDetailHelper;
import com.drateto.function.view.commonsearch.ContentPagerView;
import com.drateto.function.view.commonsearch.GroupTabView;
import com.drateto.function.view.commonsearch.TypeSearchAdapter;
import com.drateto.parser.ParseResult;
import com.drateto.parser.RDXParser;
import com.drateto.telegram.RDXTelegram;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.CommonSearchInterface;
import com.drateto.variable.object.IFunction;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.object.SharePreferenceKey;
import com.drateto.variable.object.SpPdasn2sid2;
import com.drateto.variable.object.SpPdasn2sid2Detail;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.MtfPortfolioStore;
import com.drateto.variable.utility.SkinColorUtility;
import com.drateto.variable.utility.ToastUtil;
import com.drateto.widget.DratetoButton;
import skin.theme.color.data.constants.ThemeColors;

import java.util.ArrayList;
import java.util.Properties;

/**
 * The visible content is the inflated rootView, not this View's own drawing; callers show the
 * result of getView().
 */
public class CommonSearchView extends View {
	
	/**
	 * Per-item display names read from MtfPortfolioStore, keyed by the same ids as tabKeys.
	 */
	private Bundle settings = null;
	
	private Activity activity = null;
	
	private IFunction function = null;
	/**
	 * Shared with every sub-view and popup built here, and also written to by the related-button
	 * handler, so changes are seen by all of them.
	 */
	private Bundle bundle = null;
	/**
	 * Caller's selection callback. Several handlers set it to null after the first selection, so a
	 * caller is told about a pick only once.
	 */
	private CommonSearchInterface searchCallback = null;
	
	private FrameLayout progressLayout = null;
	private View contentBackgroundView = null;
	
	/**
	 * strings holds display messages and config holds layout settings; both are filled by
	 * loadPreferences before loadConfig reads them.
	 */
	private Properties strings = null, config = null;
	
	/**
	 * Content panes for tabs 0 to 3. Only searchContent is set at construction; the others stay
	 * null until their tab is first opened, and setLayoutVisibility skips nulls.
	 */
	private LinearLayout searchContent = null,
                        customContent = null,
                        typeContent = null,
                        recordContent = null;
	
	private GroupTabView customFragmentView = null;
	private com.drateto.function.view.commonsearch.SearchResultView searchFragmentView = null;
	
	/**
	 * tabIndex is the selected tab (0 search, 1 custom, 2 type, 3 record). subIndex selects the
	 * row of contentSections and tabTitles that doSearch uses. The widths are pixel sizes set by
	 * loadConfig for result rows.
	 */
	private int
	  tabIndex = 0,
    subIndex = 0,
	  itemHeight = 0,
    codeWidth = 0,
    addWidth = 0,
    nameWidth = 0;
	
	/**
	 * Placeholder list of the codes last sent by doSearch, later filled in by pushed data; null
	 * until doSearch first finds codes.
	 */
	private ParseResult searchResult = null;
	private TextView actionbarTitle = null;
	private DratetoButton
	  actionbarBack = null,
    tabSearch = null,
    tabCustom = null,
    tabType = null,
    tabRecord = null;
	private ContentPagerView typeFragmentView = null;
	/**
	 * Parallel to tabCodes; both must hold at least four entries because initTabButtons indexes 0
	 * to 3.
	 */
	private String[] tabNames = null;
	/**
	 * Each code becomes the tag of one tab button, and updateTabButtons finds buttons again by
	 * these tags.
	 */
	private String[] tabCodes = null;
	/**
	 * One row per second code, each row split from its own '@'-separated group in config.
	 */
	private String[][] contentTabNames = null;
	private String[][] contentTabCodes = null;
	private String[] secondCodes = null;
	/**
	 * When 1, server results keep only the markets accepted by filterMarket; it is also passed to
	 * every sub-view.
	 */
	private int mode = 0;
	private String searchType = null;
	private String[] tabKeys = null;
	private String[] tabTitles = null;
	/**
	 * For each local item id, the codes to query on the custom tab.
	 */
	private String[][]contentSections = null;
	/**
	 * Codes from the saved search record, or null when nothing has been saved.
	 */
	private String[] recordCodes = null;
	private ListView
	  recordListView = null;
	private ResultAdapter
	  resultAdapter = null;
	
	/**
	 * Every UI change from tab clicks and network callbacks goes through this handler. The codes
	 * are 2 refresh tabs, 6 load results, 7 scroll to top, 8 show progress and 9 hide progress.
	 * Returning false for any other code lets the message fall through unhandled.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			// Only the record list can scroll, so the request is ignored on other tabs.
			case 7:
				if(tabIndex == 3)
					recordListView.setSelectionFromTop(0, 0);
				
				return true;
			// Results that arrive after the user has left the record tab are dropped, not kept for
			// later.
			case 6:
				if(tabIndex == 3) {
					ParseResult result = (ParseResult) msg.obj;
					resultAdapter.setItems(result.items);
					resultAdapter.notifyDataSetChanged();
				}
				
				return true;
			// Button highlight and pane visibility are refreshed together so the pressed tab
			// always matches the pane shown.
			case 2:
				updateTabButtons();
				updateTabVisibility();
				return true;
			case 8:
				progressLayout.setVisibility(VISIBLE);
				return true;
			case 9:
				progressLayout.setVisibility(GONE);
				return true;
			default:
				return false;
			}
		}
	});

	
	/**
	 * Keeps items whose marketType contains "01", "02" or "06" anywhere in it, using contains
	 * rather than equals. Items with a null marketType are dropped. For example, "0102" and "06"
	 * are kept, while "03" and null are not. count and totalCount both equal the filtered size,
	 * whatever the input reported.
	 */
	private ParseResult filterMarket(ParseResult parseResult) {
		int length = parseResult.items.size();
		ArrayList<STKItem> items = new ArrayList<STKItem>();
		for (int i = 0; i < length; i++) {
			if(parseResult.items.get(i).marketType != null) {
				if(parseResult.items.get(i).marketType.contains("01") ||
					parseResult.items.get(i).marketType.contains("02") ||
					parseResult.items.get(i).marketType.contains("06")) {
					items.add(parseResult.items.get(i));
				}
			}
		}
		// A new ParseResult is built, so the parsed input is left unchanged.
		ParseResult result = new ParseResult();
		result.items = items;
		result.count = items.size();
		result.totalCount = items.size();
		
		return result;
	}

	/**
	 * searchType stays null and mode stays 0 here, so no market filtering is applied. The three
	 * init calls must run in this order: messages and config, then derived sizes and arrays, then
	 * views that read them.
	 */
	public CommonSearchView(final Context _activity, IFunction function, Bundle bundle, CommonSearchInterface callback) {
		super(_activity);
		
		this.activity = (Activity) _activity;
		this.bundle = bundle;
		this.function = function;
		this.searchCallback = callback;
		
		loadPreferences();
		loadConfig();
		initView();
	}
	
	/**
	 * Reads the action-bar views out of rootView, so it must run after inflation in initView.
	 */
	private void initActionBar() {
		final View actionbar = rootView.findViewById(ViewIds.actionbar);
		
		StockDetailHelper.setActionbarColor(actionbar);
		
		actionbarTitle = (TextView) actionbar.findViewById(ViewIds.actionbar_title);
		
		// The title fits into half the screen width at 16dp; setFitText is given that width as the
		// space it may use.
		DisplayUtil.setFitText(
		  actionbarTitle,
		  strings.getProperty("BASE_COMMON_SEARCH_VIEW_V2_TITLE"),
		  (int) (DisplayUtil.getScreenWidth(activity) / 2.0f),
		  DisplayUtil.dpToPx(activity, 16),
		  SkinColorUtility.getSkinColor(ThemeColors.titleColor));
		
		actionbarBack = (DratetoButton) actionbar.findViewById(ViewIds.actionbar_back);

		// The close button text fits into a quarter of the screen width at 14dp.
		DisplayUtil.setFitText(
		  actionbarBack,
		  strings.getProperty("CLOSE"), (int) (DisplayUtil
				  .getScreenWidth(activity) / 4.0f),
		  DisplayUtil.dpToPx(activity, 14),
		  SkinColorUtility.getSkinColor(ThemeColors.titleColor));
		
		// The height is set on the existing layout params, which assumes the inflated button
		// already has them.
		actionbarBack.getLayoutParams().height =
		  DisplayUtil.dpToPx(activity, 30);
	}

	private View rootView;
	/**
	 * Removes pushCallback from the shared NetworkManager so pushes stop arriving for a view that
	 * is no longer shown.
	 */
	@Override
	protected void onDetachedFromWindow() {
		NetworkManager.peekInstance().removeMonitorListener(pushCallback);

		super.onDetachedFromWindow();
	}

	/**
	 * Shows exactly one pane for tabIndex 0 to 3; any other value changes nothing.
	 */
	private void updateTabVisibility() {
		if(tabIndex == 0) {
            setLayoutVisibility(searchContent, VISIBLE);
            setLayoutVisibility(customContent, GONE);
            setLayoutVisibility(typeContent, GONE);
            setLayoutVisibility(recordContent, GONE);
            // Message 6 carries no result here. It does nothing because the handler only acts on 6
            // while tabIndex is 3.
            handler.sendEmptyMessage(6);
        } else if (tabIndex == 1) {
            setLayoutVisibility(searchContent, GONE);
            setLayoutVisibility(customContent, VISIBLE);
            setLayoutVisibility(recordContent, GONE);
            setLayoutVisibility(typeContent, GONE);
        } else if (tabIndex == 2) {
            setLayoutVisibility(searchContent, GONE);
            setLayoutVisibility(customContent, GONE);
            setLayoutVisibility(recordContent, GONE);
            setLayoutVisibility(typeContent, VISIBLE);
        } else if (tabIndex == 3) {
		    setLayoutVisibility(searchContent, GONE);
            setLayoutVisibility(customContent, GONE);
		    setLayoutVisibility(recordContent, VISIBLE);
		    setLayoutVisibility(typeContent, GONE);
		}
	}
	
	/**
	 * First resets all tabs to the normal background, then marks the current one as pressed. Every
	 * code in tabCodes must match a tag set in initTabButtons, or findViewWithTag returns null.
	 */
	private void updateTabButtons() {
		int size = tabCodes.length;
		for (int i = 0; i < size; i++) {
			DratetoButton tab = (DratetoButton) rootView
			  .findViewWithTag(tabCodes[i]);
			tab.setBackgroundResource(DrawableIds.btn_system_setting_custom_v2);
		}

		DratetoButton tabDisplaying = (DratetoButton) rootView
		  .findViewWithTag(tabCodes[tabIndex]);
		tabDisplaying.setBackgroundResource(DrawableIds.btn_system_setting_custom_v2_pressed);
	}
	
	/**
	 * Static, so one listener is shared by every instance and outlives any single view; it is only
	 * used when no searchCallback is set.
	 */
	private static SearchListener listener;
	public static interface SearchListener {
	  
	  void onItemSelected(STKItem item);
	  
	}
	
	public static void setBaseCommonSearchViewV3Listener(SearchListener listener) {
	  CommonSearchView.listener = listener;
	}
	
	/**
	 * Null-tolerant because tab panes that have not been opened yet are still null.
	 */
	private void setLayoutVisibility(LinearLayout layout, int visibility) {
		if(layout != null)
			layout.setVisibility(visibility);
	}
	
	/**
	 * Adds the group view to its pane and installs a CommonSearchAdapter listener. That listener
	 * is static, so this replaces the one set by initSearchTab.
	 */
	private void initCustomTab() {
		customContent = (LinearLayout) rootView.findViewById(ViewIds.custom_contentv3);
		customFragmentView = new GroupTabView(activity, function, bundle, mode);
		final View v = customFragmentView.getView();
		customContent.addView(v);
		if (searchCallback != null) {
		  // The wrapper forwards the first item-and-type selection, then clears searchCallback, so
		  // later picks from any tab no longer reach the caller.
		  CommonSearchAdapter.setSearchListener(new CommonSearchInterface() {
			@Override
			public void onStkItem(STKItem item, int type) {
			  if (searchCallback != null)
			    searchCallback.onStkItem(item, type);
			  searchCallback = null;
			}

			@Override
			public boolean onStkItem(STKItem item, SpPdasn2sid2Detail detail, int type) {
			  // The detail overload always reports unhandled here, unlike the search-tab wrapper,
			  // which forwards it.
			  return false;
			}
		  });
		} else {
		  CommonSearchAdapter.setSearchListener(null);
		}
	}
	
	private void hideProgress() {
		hideProgressDelayed(false);
	}
	
	/**
	 * The delayed form waits 200 ms so the list has time to update before the overlay disappears.
	 */
	private void hideProgressDelayed(boolean delayed) {
		if(delayed)
			handler.sendEmptyMessageDelayed(9, 200);
		else
			handler.sendEmptyMessage(9);
	}
	
	/**
	 * Both property sets must be loaded before loadConfig and any text set-up, since those read
	 * them without null checks.
	 */
	private void loadPreferences() {
		strings = CommonUtility.loadMessageProperties(activity);
		config = CommonUtility.getConfigProperties(activity);
	}
	
	private void loadConfig() {
		// Usable row width is the screen width minus six 5dp gaps. At 1080 px and density 3, 5dp
		// is 15 px, so 1080 - 90 = 990; itemHeight is 144, codeWidth is 990/4 = 247, addWidth is
		// 90 and nameWidth is 990 - 337 = 653.
		int screenWidth = (int) (DisplayUtil.getScreenWidth(activity) - DisplayUtil.dpToPx(activity, 5) * 6);
		itemHeight = DisplayUtil.dpToPx(activity, 48);
		codeWidth = screenWidth / 4; 
		addWidth = DisplayUtil.dpToPx(activity, 30);
		nameWidth = screenWidth - (codeWidth + addWidth);
		
		tabNames = config.getProperty("BASE_COMMON_SEARCH_VIEW_V2_TOP_TAB_NAMES").split(",");
		tabCodes = config.getProperty("BASE_COMMON_SEARCH_VIEW_V2_TOP_TAB_CODES").split(",");
		config.getProperty("BASE_COMMON_SEARCH_VIEW_V2_SEARCH_SECOND_NAMES").split(",");
		secondCodes =  config.getProperty("BASE_COMMON_SEARCH_VIEW_V2_SEARCH_SECOND_CODES").split(",");
		
		
		contentTabNames = new String[secondCodes.length][];
		contentTabCodes = new String[secondCodes.length][];
		// Each of these two properties must hold at least as many '@' groups as there are second
		// codes, or the loop below runs past the end of the split arrays.
		String[] contentTabNamesTemp = config.getProperty("BASE_COMMON_SEARCH_VIEW_V2_SEARCH_CONTENT_TAB_NAMES").split("@");
		String[] contentTabCodesTemp = config.getProperty("BASE_COMMON_SEARCH_VIEW_V2_SEARCH_CONTENT_TAB_CODES").split("@");
		for (int i = 0; i < secondCodes.length; i++) {
			contentTabNames[i] = contentTabNamesTemp[i].split(",");
			contentTabCodes[i] = contentTabCodesTemp[i].split(",");
		}
		// tabKeys, tabTitles and contentSections are parallel: index i is the same local item in
		// all three.
		settings = MtfPortfolioStore.getLocalItemNamesBundle(activity);
		ArrayList<String> keys = MtfPortfolioStore.getLocalItemIds(activity);
		tabKeys = (String[]) keys.toArray(new String[keys.size()]);
		tabTitles = new String[tabKeys.length];
		contentSections = new String[tabKeys.length][];
		for (int i = 0; i < tabKeys.length; i++) {
		    tabTitles[i] = settings.getString(tabKeys[i]);
        // The key is used as a resource name to fetch that item's string array of codes.
        contentSections[i] = GroupItemUtil.getResources(activity).getStringArray(tabKeys[i]);
      }

		// Saved record format: "" means no record, a comma list such as "2330,2317" gives two
		// codes, and a single code without commas gives a one-element array.
		PreferenceStore store = new PreferenceStore(activity);
		store.open();
		String savedRecord = store.getString(SharePreferenceKey.BASE_COMMON_SEARCH_VIEW_V2_RECORD, "");
		if(savedRecord.equals(""))
			recordCodes = null;
		else if(savedRecord.contains(","))
			recordCodes = savedRecord.split(",");
		else {
			recordCodes = new String[1];
			recordCodes[0] = savedRecord;
		}
	}
	
	/**
	 * Builds the shared parts: the progress overlay, the action bar and tab buttons, the first tab
	 * highlight, then the always-built search tab.
	 */
	private void initView() {
		rootView = activity.getLayoutInflater().inflate(LayoutRes.popupwindow_common_search_view_v3, null);
		rootView.setBackgroundColor(SkinColorUtility
		  .getSkinColor(ThemeColors.backgroundColor));

		progressLayout = (FrameLayout) rootView.findViewById(ViewIds.progress_bar_layout);
		// ARGB colour: black at alpha 0x77, so the content stays visible under the overlay.
		progressLayout.setBackgroundColor(Color.parseColor("#77000000"));
		progressLayout.findViewById(ViewIds.progress_bar)
		  .getLayoutParams().width = (int) DisplayUtil
		  .dpToPx(activity, 36);
		progressLayout.findViewById(ViewIds.progress_bar)
		  .getLayoutParams().height = (int) DisplayUtil
		  .dpToPx(activity, 36);
		
		initActionBar();
		initTabButtons();
		// Must come after initTabButtons, because it finds the buttons by the tags set there;
		// tabIndex is still 0, so the search tab is highlighted.
		updateTabButtons();
		
		contentBackgroundView =
		  rootView.findViewById(ViewIds.content_background_color_view);
		contentBackgroundView.setBackgroundColor(SkinColorUtility.getSkinColor(ThemeColors.backgroundColor));

		initSearchTab();
	}

	private void initSearchTab() {
		searchContent =
		  (LinearLayout) rootView.findViewById(ViewIds.search_contentv3);
		
		// searchType and mode are passed on, so they must be set before initView runs, as the
		// six-argument constructor does.
		searchFragmentView = new com.drateto.function.view.commonsearch.SearchResultView(activity, function, bundle, searchType, mode);
		final View v = searchFragmentView.getView();
		searchContent.addView(v);
		
		// This listener stays in effect until initCustomTab replaces it when the custom tab is
		// first opened.
		if(searchCallback != null) {
			CommonSearchAdapter.setSearchListener(new CommonSearchInterface() {
				@Override
				public void onStkItem(STKItem stkItem, int type) {
					if (searchCallback != null)
						searchCallback.onStkItem(stkItem, type);
					searchCallback = null;
				}

				@Override
				public boolean onStkItem(STKItem stkItem, SpPdasn2sid2Detail spPdasn2sid2Detail, int type) {
					// Unlike the plain overload, this one does not clear searchCallback, so detail
					// selections can be reported more than once.
					return searchCallback != null && searchCallback.onStkItem(stkItem, spPdasn2sid2Detail, type);
				}
			});
		} else {
			CommonSearchAdapter.setSearchListener(null);
		}
	}
	
	private void showProgress() {
		handler.sendEmptyMessage(8);
	}
	
	/**
	 * Sets up all four buttons the same way: quarter-width 14dp text, 30dp height, and a tag from
	 * tabCodes[0..3].
	 */
	private void initTabButtons() {
		tabSearch = (DratetoButton) rootView.findViewById(ViewIds.tab_search);
		tabSearch.setContentDescription("\u641c\u5c0btab");
		tabSearch.setBackgroundResource(DrawableIds.btn_system_setting_custom_v2);
		tabSearch.setTag(tabCodes[0]);
		DisplayUtil.setFitText(
		  tabSearch,
		  tabNames[0],
		  (int) (DisplayUtil.getScreenWidth(activity) / 4.0f),
		  DisplayUtil.dpToPx(activity, 14),
		  SkinColorUtility.getSkinColor(ThemeColors.textColor));
		tabSearch.getLayoutParams().height = DisplayUtil.dpToPx(activity, 30);
		tabSearch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Pressing the tab that is already shown does nothing, so no pending work is
				// cancelled.
				if(tabIndex == 0)
					return;

				// Drops every queued message, including results and delayed hides for the tab
				// being left. The progress overlay is then hidden at once so it cannot stay stuck.
				handler.removeCallbacksAndMessages(null);
				hideProgress();

				StockDetailHelper.hideKeyboard(activity, view);
				tabIndex = 0;
				handler.sendEmptyMessage(2);
			}
		});
		
		tabCustom = (DratetoButton) rootView.findViewById(ViewIds.tab_custom);
		tabCustom.setContentDescription("\u81ea\u9078tab");
		tabCustom.setBackgroundResource(DrawableIds.btn_system_setting_custom_v2);
		tabCustom.setTag(tabCodes[1]);
		DisplayUtil.setFitText(
		  tabCustom,
		  tabNames[1],
		  (int) (DisplayUtil.getScreenWidth(activity) / 4.0f),
		  DisplayUtil.dpToPx(activity, 14),
		  SkinColorUtility.getSkinColor(ThemeColors.textColor));
		tabCustom.getLayoutParams().height = DisplayUtil.dpToPx(activity, 30);
		tabCustom.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// The lazy build runs before the same-tab check so the pane exists even on the
				// first press.
				if(customContent == null)
					initCustomTab();
				
				if(tabIndex == 1)
					return;

				handler.removeCallbacksAndMessages(null);
				hideProgress();
				
				StockDetailHelper.hideKeyboard(activity, view);

				tabIndex = 1;
				handler.sendEmptyMessage(2);
			}
		});
		
		tabType = (DratetoButton) rootView.findViewById(ViewIds.tab_type);
		tabType.setContentDescription("\u985e\u80a1tab");
		tabType.setBackgroundResource(DrawableIds.btn_system_setting_custom_v2);
		tabType.setTag(tabCodes[2]);
		DisplayUtil.setFitText(
		  tabType,
		  tabNames[2],
		  (int) (DisplayUtil.getScreenWidth(activity) / 4.0f),
		  DisplayUtil.dpToPx(activity, 14),
		  SkinColorUtility.getSkinColor(ThemeColors.textColor));
		tabType.getLayoutParams().height = DisplayUtil.dpToPx(activity, 30);
		tabType.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if(typeContent == null)
					initTypeTab();
				
				if(tabIndex == 2)
					return;

				handler.removeCallbacksAndMessages(null);
				hideProgress();

				StockDetailHelper.hideKeyboard(activity, view);
				tabIndex = 2;
				handler.sendEmptyMessage(2);
			}
		});

		tabRecord = (DratetoButton) rootView.findViewById(ViewIds.tab_record);
		tabRecord.setContentDescription("\u7d00\u9304tab");
		tabRecord.setBackgroundResource(DrawableIds.btn_system_setting_custom_v2);
		tabRecord.setTag(tabCodes[3]);
		DisplayUtil.setFitText(
		  tabRecord,
		  tabNames[3],
		  (int) (DisplayUtil.getScreenWidth(activity) / 4.0f),
		  DisplayUtil.dpToPx(activity, 14),
		  SkinColorUtility.getSkinColor(ThemeColors.textColor));
		tabRecord.getLayoutParams().height = DisplayUtil.dpToPx(activity, 30);
		tabRecord.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if(recordContent == null)
					initRecordTab();
				
				if(tabIndex == 3)
					return;

				handler.removeCallbacksAndMessages(null);
				hideProgress();

				StockDetailHelper.hideKeyboard(activity, view);
				tabIndex = 3;
				handler.sendEmptyMessage(2);
				
				// The record search runs only while the adapter has never been given items; later
				// visits reuse the rows already loaded.
				if(resultAdapter.getItems() == null)
					doSearch();
			}
		});
	}
	
	/**
	 * Builds the type pager lazily. Its TypeSearchAdapter listener forwards every selection and
	 * never clears searchCallback, unlike the search and custom wrappers.
	 */
	private void initTypeTab() {
		typeContent = (LinearLayout) rootView.findViewById(ViewIds.type_contentv3);
		typeFragmentView =
			new ContentPagerView(activity, function, bundle, mode);
		final View v = typeFragmentView.getView();
		typeContent.addView(v);

		if(searchCallback != null) {
			TypeSearchAdapter.setListener(new CommonSearchInterface() {
				@Override
				public void onStkItem(STKItem stkItem, int type) {
					if (searchCallback != null)
						searchCallback.onStkItem(stkItem, type);
				}

				@Override
				public boolean onStkItem(STKItem stkItem, SpPdasn2sid2Detail spPdasn2sid2Detail, int type) {
					return false;
				}
			});
		} else {
			TypeSearchAdapter.setListener(null);
		}
	}
	
	/**
	 * Receives server pushes. A product ending in "9900" marks the end of a batch, which loads the
	 * patched searchResult into the list. Any other push fills in name, type and marketType for
	 * the matching code.
	 */
	private DataListener pushCallback = new DataListener() {
		@Override public void onData(String prod, String field, byte[] data) {
			// The list gets the same searchResult object that earlier pushes have been patching,
			// and the overlay hides after the 200 ms delay.
			if (prod.endsWith("9900")) {
				Message message = Message.obtain();
				message.obj = searchResult;
				message.what = 6;
				
				handler.sendMessage(message);
				hideProgressDelayed(true);
				return;
			}
			
			ParseResult result = RDXParser.parse(
			  RDXParser.ParserType.QUERY, CommonUtility.copyBytes(data)
			);
			
			// Pushes whose first item has neither a market type nor a type carry nothing to copy
			// and are skipped.
			STKItem item = result.items.get(0);
			if (
				item == null || (item.marketType == null && item.type == null)
			) return;
			
			// copy the pushed name and type onto the matching search result
			for (int i = 0; i < searchResult.items.size(); i++) {
				if (!item.code.equals(searchResult.items.get(i).code)) continue;
				
				searchResult.items.get(i).name       = item.name;
				searchResult.items.get(i).type       = item.type;
				searchResult.items.get(i).marketType = item.marketType;
				break;
			}
		}
	};
	
	/**
	 * Picks the codes for the current tab (custom: contentSections[subIndex]; record: recordCodes;
	 * search and type: none) and shows progress. With codes, it sends one list query and the reply
	 * goes to the list through message 6. Without codes, it shows a no-data toast on the custom
	 * and record tabs.
	 */
	private void doSearch() {
		showProgress();
		String[] searchCodes = null;
		if(tabIndex == 0)
			searchCodes = null;
		else if(tabIndex == 1) {
            if (contentSections != null && contentSections[subIndex] != null) {
                searchCodes = contentSections[subIndex];
            } else {
                searchCodes = null;
            }
		} else if(tabIndex == 2) {}
		else if(tabIndex == 3)
			searchCodes = recordCodes;
		
		if(searchCodes != null) {
            // One placeholder item per code is created before sending, so push updates have
            // entries to match by code.
            searchResult = new ParseResult();
            searchResult.items = new ArrayList<STKItem>();
            for (String searchCode : searchCodes) {
                STKItem item = new STKItem(searchCode);
                searchResult.items.add(item);
            }
			
			// Every reply path ends by hiding the progress overlay: delayed on success, at once on
			// error or timeout.
			int ret = RDXTelegram.sendTypeTwoDefault(
			  RDXTelegram.buildPushQueryFieldsForList(
			    searchCodes, "0001,0009,0005"
			  ),
			  new TelegramCallback() {
			    
    				@Override
    				public void callback(Response response) {
    					if(response.status == 0 && response.errorCode == 0){
    					  ParseResult result = RDXParser.parse(
    					    RDXParser.ParserType.QUERY,
    						 CommonUtility.copyBytes(response.data)
    					  );
    						
    						// Market filtering applies only to query replies; rows built from
    						// pushes in pushCallback are not filtered.
    						if(mode == 1)
    						  result = filterMarket(result);
    						
    						Message message = Message.obtain();
    						message.obj = result;
    						message.what = 6;
    						
    						handler.sendMessage(message);
    						hideProgressDelayed(true);
    					} else {
    						ToastUtil.showToast(activity, response.message);
    						hideProgress();
    					}
    				}

    				@Override public void callbackTimeout() {
    				  ToastUtil.showToast(
    				    activity,
    				    strings.getProperty("WITH_SERVER_EXCHANGE_DATA_TIMEOUT")
    				  );
    					
    					hideProgress();
    				}
			  }
			);
			
			// A negative return means the request was not sent, so no callback will hide the
			// overlay and it is hidden here.
			if (ret < 0) {
				ToastUtil.showToast(activity, String.valueOf(ret));
				hideProgress();
			}
		} else {
			// The toast names the empty source: the custom section title, or the record tab name.
			if(tabIndex == 1) {
				ToastUtil.showToast(activity, tabTitles[subIndex] + strings.getProperty("BASE_COMMON_SEARCH_VIEW_V2_NO_DATA"));
			} else if(tabIndex == 3) {
				ToastUtil.showToast(activity, tabNames[3] + strings.getProperty("BASE_COMMON_SEARCH_VIEW_V2_NO_DATA"));
			}
			hideProgress();
		}
	}
	
	/**
	 * Called on the first press of the record tab, and creates resultAdapter, so the adapter is
	 * null until then.
	 */
	private void initRecordTab() {
		recordContent = (LinearLayout) rootView.findViewById(ViewIds.record_content);
		TextView recordTitle = rootView.findViewById(ViewIds.record_title);
		DisplayUtil.setFitText(
		  recordTitle,
		  strings.getProperty("BASE_COMMON_SEARCH_VIEW_V2_RECORD"),
		  DisplayUtil.getScreenWidth(activity),
		  DisplayUtil.dpToPx(activity, 16),
		  SkinColorUtility.getSkinColor(ThemeColors.titleColor));
		
		resultAdapter = new ResultAdapter();
		
		recordListView = (ListView) rootView.findViewById(ViewIds.record_listview);
		// A cache colour hint of 0 is transparent, so the list does not draw a solid fill over the
		// themed background while scrolling.
		recordListView.setCacheColorHint(0);
		recordListView.setAdapter(resultAdapter);
	}
	
	/**
	 * Record-list adapter. Each row can open a stock detail, report a selection, or run a
	 * four-part related-product query whose replies are counted in pendingRequests.
	 */
	private class ResultAdapter extends BaseAdapter {

	  private
	    ArrayList<STKItem> items;
	  
	  /**
	   * Sizes are copied from the outer fields when the adapter is made, which happens after
	   * loadConfig has set them.
	   */
	  private
	    int  itemHeight = CommonSearchView.this.itemHeight,
	         codeWidth  = CommonSearchView.this.codeWidth,
	         addWidth   = CommonSearchView.this.addWidth,
	         nameWidth  = CommonSearchView.this.nameWidth,
	         pendingRequests = 0;
	  /**
	   * Whether a related query has found data, or the popup for it has already been shown.
	   */
	  private
	    boolean hasMatch = false;
	  private Handler
	    handler = new Handler();
	  // runs after the four related-product queries have answered
	  private Runnable
	    checkResultRunnable = new Runnable() {
	      
  	    // It runs in three cases. If all four replies came back without data, it resets and shows
  	    // a no-match toast. If a match was already handled and fewer than four replies are
  	    // counted, it does nothing. Otherwise it opens the search popup once, sets hasMatch and
  	    // resets the count to 0. Because the count restarts after the popup, later replies cannot
  	    // reach four again and stay quiet.
  	    @Override public void run() {
  	      if (pendingRequests == 4 && !hasMatch) {
  	        pendingRequests = 0;
  	        ToastUtil.showToast(
  	          CommonSearchView.this.activity,
              strings.getProperty("SEARCH_NO_MATCH_PRODUCT", "")
  	        );
  	      } else if (hasMatch && !(pendingRequests == 4 && hasMatch)) {
  	        return;
  	      } else {
  	        PopupDialogs.showSearchPopup(activity, function, bundle, searchCallback);
  	        hasMatch = true;
  	        pendingRequests = 0;
  	      }
  	    }
      };
	  
		/**
		 * A null list counts as empty, so the list draws nothing before the first result arrives.
		 */
		@Override public int getCount() {
			if(items == null)
				return 0;
			else
				return items.size();
		}

		@Override public Object getItem(int position) {
			return items.get(position);
		}

		@Override public long getItemId(int position) {
			return position;
		}

		/**
		 * Views are recycled: sizing and styling happen only when a row is first inflated, while
		 * content and listeners are reset on every bind.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ResultHolder holder;
			View view = convertView;
			if(convertView == null) {
				holder = new ResultHolder();
				view = activity.getLayoutInflater().inflate(LayoutRes.item_common_search_v2, parent, false);

				// This sets the layout params created by inflate with a parent, so the row is
				// exactly itemHeight tall.
				view.getLayoutParams().height = itemHeight;
				
				holder.addImage = (ImageView) view.findViewById(ViewIds.add_custom);
				holder.addImage.getLayoutParams().width = addWidth;
				holder.addImage.getLayoutParams().height = addWidth;
				
				holder.codeView = (TextView) view.findViewById(ViewIds.code);
				holder.codeView.getLayoutParams().width = codeWidth;
				holder.codeView.getLayoutParams().height = itemHeight;
				holder.codeView.setGravity(Gravity.CENTER_VERTICAL);
				
				holder.nameView = (TextView) view.findViewById(ViewIds.name);
				holder.nameView.getLayoutParams().width = nameWidth;
				holder.nameView.getLayoutParams().height = itemHeight;
				holder.nameView.setGravity(Gravity.CENTER_VERTICAL);
				
				holder.relatedButton = (DratetoButton) view.findViewById(ViewIds.interrelated);
				holder.relatedButton.getLayoutParams().height = (int)(DisplayUtil.dpToPx(activity, 12) + DisplayUtil.dpToPx(activity, 10) * 2);
				holder.relatedButton.setTextColor(SkinColorUtility.getSkinColor(ThemeColors.titleColor));
				holder.relatedButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
				holder.relatedButton.setBackgroundResource(DrawableIds.btn_common_search_view_v2_interrelated);
				holder.relatedButton.setText(strings.getProperty("BASE_COMMON_SEARCH_VIEW_V2_SEARCH_INTERRELATED"));

				view.setTag(holder);
			} else {
				holder = (ResultHolder) convertView.getTag();
			}

			// A recycled row keeps the previous item's text and button, so all four are cleared
			// before binding.
			holder.addImage.setBackgroundResource(0);
			holder.codeView.setText("");
			holder.nameView.setText("");
			holder.relatedButton.setVisibility(GONE);
			
			// The related button appears only when marketType equals exactly "01", "02" or "ZZ".
			// This uses equals, unlike filterMarket, which matches substrings.
			if (((STKItem)getItem(position)).marketType != null &&
			  (((STKItem)getItem(position)).marketType.equals("01") ||
			  ((STKItem)getItem(position)).marketType.equals("02") ||
			  ((STKItem)getItem(position)).marketType.equals("ZZ")))
				holder.relatedButton.setVisibility(VISIBLE);
			
			holder.addImage.setBackgroundResource(DrawableIds.btn_add);
			holder.addImage.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					PopupDialogs.showStockDetailPopup(activity, function, bundle, (STKItem) getItem(position), false);
				}
			});

			DisplayUtil.setFitText(holder.codeView, ((STKItem)getItem(position)).code, codeWidth, DisplayUtil.dpToPx(activity, 16), SkinColorUtility.getSkinColor(ThemeColors.titleColor));
			DisplayUtil.setFitText(holder.nameView, ((STKItem)getItem(position)).name, nameWidth, DisplayUtil.dpToPx(activity, 16), SkinColorUtility.getSkinColor(ThemeColors.titleColor));

			// The position is captured in the listener, so a click uses whatever item is at that
			// position when it happens.
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Every tap is added to the search record, whether or not a caller callback is
					// set.
					CommonUtility.addSearchRecord(activity, ((STKItem)getItem(position)).code);

					// Type 3 is the code reported for a record-list pick; the callback is then
					// cleared so it fires only once.
					if(searchCallback != null){
						STKItem searchCallItem = ((STKItem)getItem(position));
						searchCallback.onStkItem(searchCallItem , 3);
						searchCallback = null;

					} else {
					  // Without a caller callback, the static listener is told first, then a
					  // stock-detail event is sent for the single item.
					  if (listener != null) {
					    listener.onItemSelected(items.get(position));
					  }
					  Bundle config = new Bundle();
					  config.putString("FunctionType", "EventManager");
					  config.putString("FunctionEvent", "StockDetail");
					  // This local bundle shadows the shared field, so the event's own config does
					  // not change the bundle used by sub-views.
					  Bundle bundle = new Bundle();
					  ArrayList<STKItem> list = new ArrayList<STKItem>();
					  list.add((STKItem) getItem(position));
					  bundle.putParcelableArrayList("ItemSet", list);
					  bundle.putInt("ItemPosition", 0);
					  bundle.putBoolean("Back", AppConfig.backEnabled);
					  config.putBundle("Config", bundle);
					  function.doFunctionEvent(config);
					  // After dispatching the event, the end-side drawer is closed and all popups
					  // are dismissed, leaving the detail screen showing.
					  function.getSimpleSideDrawer().closeDrawer(Gravity.END);
					  PopupDialogs.dismissAll();
				  }
				}
			});
			
			holder.relatedButton.setOnClickListener(new OnClickListener() {
				@Override public void onClick(View v) {
        	String title = ((STKItem)getItem(position)).name;
					// These keys are written to the shared bundle, which the search popup receives
					// if a related query finds data.
					bundle.putString("actionbarTitleString", title);
					bundle.putString("itemCode", ((STKItem)getItem(position)).code);

					// The counters are reset before the four queries go out, so replies from an
					// earlier press would add to the new count.
					pendingRequests = 0;
					hasMatch = false;
					queryDetail(
					  ((STKItem)getItem(position)).code,
					  "A"
					);
					queryDetail(
					  ((STKItem)getItem(position)).code,
					  "B"
					);
					queryDetail(
					  ((STKItem)getItem(position)).code,
					  "C"
					);
					queryDetail(
					  ((STKItem)getItem(position)).code,
					  "D"
					);
				}
				
				// Requests page 1 with up to 100 rows for one code and type. Every reply or
				// timeout adds one to pendingRequests, and the fourth one decides between the
				// popup and the no-match toast.
				private void queryDetail(final String code, final String type) {
					final int retCode = RDXTelegram.sendGetRequest(
					  RDXTelegram.buildFindPagedUrl(
					    CommonInfo.prodID, code, "A", type, "1", "100"
					  ),
					  new TelegramCallback() {
					    
    						@Override public void callback(Response response) {
    						  pendingRequests ++;
    							if (response.isSuccess()) {
    								SpPdasn2sid2 spPdasn2sid2 = null;
    								try {
    									// The type B result is parsed but not kept, so B replies
    									// only add to the count. A parse exception is swallowed
    									// and leaves the result null.
    									if (type.equals("B")) {
    										RDXParser.parsePdasn2sid2(response.data);
    									} else spPdasn2sid2 = RDXParser.parsePdasn2sid2(response.data);
    								} catch (Exception e) {
    									e.getStackTrace();
    								}
    								
    								if(
    								  spPdasn2sid2 != null &&
    								  (
    								    spPdasn2sid2.dataArray != null
    								    &&
    								    spPdasn2sid2.dataArray.size() > 0
    								  )
    								) {
    								  // Data found on the fourth reply sets hasMatch first, so the
    								  // runnable opens the popup instead of showing no-match.
    								  if (pendingRequests == 4) hasMatch = true;
    								  handler.post(checkResultRunnable);
    								}
    							}
    							// This covers a last reply with no data; once hasMatch is set, it
    							// posts nothing.
    							if (!hasMatch && pendingRequests == 4)
    							  handler.post(checkResultRunnable);
    						}

    						@Override public void callbackTimeout() {
      					  // A timeout counts as a reply, so four timeouts still reach the no-match
      					  // toast as well as showing a timeout toast.
      					  pendingRequests ++;
                  if (!hasMatch && pendingRequests == 4)
                    handler.post(checkResultRunnable);
    						  ToastUtil.showToast(
    						    activity,
    						    strings.getProperty("WITH_SERVER_EXCHANGE_DATA_TIMEOUT")
    						  );
    						}
					  }
					);
					
					if (retCode < 0)
					  ToastUtil.showToast(activity, String.valueOf(retCode));
				}
			});
			
			return view;
		}
		
		public ArrayList<STKItem> getItems() {
			return items;
		}
		
		/**
		 * The old list is cleared in place before the reference is replaced, so passing the list
		 * the adapter already holds leaves it empty.
		 */
		public void setItems(ArrayList<STKItem> items) {
			if(this.items != null)
				this.items.clear();
			this.items = items;
		}
	}
	
	/**
	 * Holds each row's child views so rebinding does not search the view tree again.
	 */
	private class ResultHolder {
		ImageView addImage;
		TextView codeView;
		TextView nameView;
		DratetoButton relatedButton;
	}

	/**
	 * Returns the inflated layout, which is what a host must add to show the screen.
	 */
	public View getView() {
		return rootView;
	}
	
	/**
	 * Same set-up as the four-argument constructor, but it also stores searchType and mode. They
	 * are set before initView so the search sub-view and the result filtering use them.
	 */
	public CommonSearchView(Context context, IFunction function, Bundle bundle, CommonSearchInterface callback, String searchType, int mode) {
	    super(context);
	    
	    this.activity = (Activity) context;
	    this.bundle = bundle;
	    this.function = function;
	    this.searchCallback = callback;
	    this.searchType = searchType;
	    this.mode = mode;
	    
	    loadPreferences();
	    loadConfig();
	    initView();
	}
}
