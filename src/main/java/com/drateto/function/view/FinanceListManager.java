/*
 * Shows a list of stock quotes in an ExpandableListView. Each stock group row has a fixed left
 * area (name, code, description) and a right area of data columns that scrolls horizontally, and
 * each group's children are alert rows read from alertBundle by stock code. The expected order of
 * calls is: init sets the column keys and the saved scroll state, attachTo inflates the layout and
 * runs setupViews and then setupTitleColumns, addStocks copies the incoming items into items, and
 * reload builds the adapter and expands every group. After that, addStock and refreshRow merge
 * live updates into items and repaint the matching visible row. The header and the stock rows
 * share titleScroller and dataScroller, and scrollXPos keeps their horizontal offsets aligned.
 * When adEnabled is set, group 0 is an ad row and every item index is shifted by one.
 */
package com.drateto.function.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.drateto.finance.sqlite.util.PreferenceStore;
import com.drateto.function.R;
import com.drateto.function.object.AppConfig;
import com.drateto.function.util.BehaviorUtility;
import com.drateto.function.util.StockDetailHelper;
import com.drateto.function.util.StockStatusHelper;
import com.drateto.telegram.RDXTelegram;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.IFunction;
import com.drateto.variable.object.PhoneInfo;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.object.trade.TradeImpl;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.MtfPortfolioStore;
import com.drateto.variable.utility.SkinColorUtility;
import com.drateto.variable.utility.StockItemUtil;
import com.drateto.widget.FinanceDataLayout;
import com.drateto.widget.FinanceListExpanableListView;
import com.drateto.widget.FinanceRowLayout;
import com.drateto.widget.FinanceTextView;
import com.drateto.widget.InOutBar;
import com.drateto.widget.KBar;
import com.drateto.widget.DratetoTextView;

import app.calnodex.NetworkManager;
import skin.theme.color.data.constants.ThemeColors;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Properties;

public class FinanceListManager extends BaseCommonView {
	
	/**
	 * Set true by onRefresh when a pull refresh starts, and cleared by onTouchUp and
	 * onRefreshComplete. While it is true, onPullDown ignores drags so the header keeps its
	 * refresh height.
	 */
	private boolean refreshing2;
	/**
	 * Both this and loadingLocked are reset to false in init. A long click on a row or on its name
	 * area acts only while both are false.
	 */
	private boolean actionLocked;
	private boolean loadingLocked;
	/**
	 * True while the name area is scrolled to position 0 instead of three quarters of the screen
	 * width. It is flipped by the header title clicks, name clicks, onNameReset and the back key.
	 * While it is true, flings and horizontal drags of the data columns are ignored.
	 */
	private boolean touchNameMode = false;
	/**
	 * True after onHorizontalScroll has clamped the columns to an edge, so scrollXPos is an
	 * absolute position. attachTo then uses scrollTo instead of scrollBy. A normal drag sets it
	 * back to false.
	 */
	private boolean scrollToSaved = false;
	/**
	 * Controls whether the list accepts pull-down refresh. It is saved and restored through the
	 * Bundle keys used in init and restoreState.
	 */
	private boolean pullDownEnabled = false;
	/**
	 * A guard flag for row clicks. A click that starts an action clears it. It is set true again
	 * when that action bails out, when the order dialog opens, or when release runs.
	 */
	private boolean clickEnabled = true;
	/**
	 * Read from the preference "StockDescriptionTagSetting" in init. getGroupView uses it to
	 * decide icon visibility in newly inflated rows and passes it to setStatusIcons.
	 */
	private boolean stockDescTag=true;
	
	private ImageView nameArrow;
	private ImageView descriptionArrow;
	private TextView descriptionColumnView;
	private TextView nameColumnView;
	private LinearLayout headerLayout;
	/**
	 * Holds the column identifiers. They are used as title TextView tags, as message-property keys
	 * for the title text, and to size the row widths.
	 */
	protected String[] columnNames;
	/**
	 * Starts as a clone of columnNames so that refreshRow can rewrite entries between ODD_INTRA_*
	 * and ODD_TRY_* names without changing the title tags. Row data views receive this array to
	 * decide which value each cell shows.
	 */
	protected String[] columnKeys;
	/**
	 * Maps a stock code to an ArrayList of alert Bundles. The adapter reads it to build child
	 * rows. It is set by onCreate, which stores the Bundle it is given, and by saveState, which
	 * stores a copy.
	 */
	private Bundle alertBundle;
	private String[] stkCodes;
	private FinanceListExpanableListView listView;
	private FinanceDataLayout dataLayout;
	/**
	 * titleScroller animates the name/description switch for the header row and for each stock
	 * row. dataScroller drives the horizontal fling of the data columns. Both are created once in
	 * setupViews and shared by all views that receive them.
	 */
	private androidx.core.widget.ScrollerCompat titleScroller;
	private androidx.core.widget.ScrollerCompat dataScroller;
	private FinanceListAdapter adapter;
	private Properties appSettings;
	/**
	 * One quarter of the screen width, set in attachTo. For example, a 1080 px screen gives 270
	 * px. Most widths in this class are multiples of it.
	 */
	private int columnWidth;
	/**
	 * Set in init to one fifteenth of the screen height; pullDownThreshold is one twenty-fourth.
	 * On a 1920 px tall screen these are 128 px and 80 px. onPullDown clamps the header to
	 * maxPullDistance.
	 */
	private int maxPullDistance = 0;
	private int pullDownThreshold = 0;
	
	private int arrowSize;
	private TextView delayMessageView;
	
	/**
	 * The furthest horizontal scroll, measured in columns. Flings and drags stop at
	 * scrollLimitColumns * columnWidth; for example, 7 columns of 270 px give 1890 px.
	 */
	protected int scrollLimitColumns = 0; 
	/**
	 * scrollYPos is the first visible list position and scrollYTop is that child's top offset in
	 * pixels; setSortable(false) restores the list to both. scrollXPos is the current horizontal
	 * offset of the data columns.
	 */
	private int scrollYPos = 0;
	private int scrollYTop = 0;
	private int scrollXPos = 0;
	/**
	 * Cycles 0, 1, 2 as a sort title is tapped, meaning no arrow, down arrow and up arrow.
	 * sortColumn is the tag of the column that currently carries the arrow, or null.
	 */
	private int sortClickCount = 0;
	private String sortColumn;
	
	/**
	 * The inclusive range of column indexes that highlightChangedCells treats as on screen. Cells
	 * outside it are not marked as updated.
	 */
	private double rangeLow = 0;
	private double rangeHigh = 2;
	/**
	 * flashingPending is set by highlightChangedCells when any value changed. refreshRow then
	 * posts delayed repaints, counting in delayStep milliseconds, and clears the flag.
	 */
	private int delayStep = 0;
	private boolean flashingPending = false;
	
	/**
	 * Private copies of the incoming quotes, made in addStocks. Item i belongs to group i, or to
	 * group i + 1 when adEnabled puts the ad row first.
	 */
	private ArrayList<STKItem> items;
	/**
	 * Shows the comma-joined codes that addStocks received.
	 */
	private TextView testView;
	
	/**
	 * A Handler callback that serves two kinds of message. refreshRow sends what 1 to repaint one
	 * row's data cells later. addStocks sends what 2 to update the delay footer and pull-down
	 * state from the data.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			switch (msg.what) {
			// msg.obj is the StockRowHolder whose data cells should repaint. refreshRow posts
			// several of these with staggered delays.
			case 1:
				StockRowHolder rowHolder = (StockRowHolder) msg.obj;
				rowHolder.rightDataView.invalidate();
				return true;
			case 2:
				// msg.obj is true when at least one code in the latest addStocks batch is disabled
				// on the network side.
				boolean isDisabled = (Boolean) msg.obj;
				
				// This message can only switch pull-down on. Once a disabled code has been seen,
				// pullDownEnabled stays true here even if a later batch has none. setPageVisible
				// and setSortable are the calls that can turn it off.
				if (!pullDownEnabled) {
					
					if (isDisabled) {
						
						pullDownEnabled = true;
					}
				}
				
				if (isDisabled) {
					
					delayMessageView.setVisibility(View.VISIBLE);
				}
				else {
					
					delayMessageView.setVisibility(View.GONE);
				}
				
				// The list view keeps its own copy of the flag, so it has to be pushed after every
				// change.
				listView.setPullDownEnable(pullDownEnabled);
				return true;
			default:
				break;
			}

			// Returning false for any other what value lets the Handler fall through to its own
			// handleMessage.
			return false;
		}
	});

	/**
	 * A one-shot listener. On the first global layout after attachTo registers it, it removes
	 * itself and reports event 1 to the listener. API levels below 16 only have the older
	 * removeGlobalOnLayoutListener name.
	 */
	private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

		@Override
		public void onGlobalLayout() {

			if (android.os.Build.VERSION.SDK_INT < 16) {
				view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
			else {
				view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}
			if (listener != null)
				listener.onDataEvent(1, null, null);
		}
	};

	@Override
	public void attachTo(ViewGroup parent) {
		// The four-column grid is based on screen width. For example, a 1080 px screen gives
		// columnWidth 270, and the header width set below is 4 * 270 = 1080.
		columnWidth = (int) (DisplayUtil.getScreenWidth(activity)/4.0f);
		
		view = LayoutInflater.from(activity).inflate(R.layout.fragment_finance_list_manager_v2, parent, false);
		testView = (TextView)view.findViewById(R.id.testTV);

		view.findViewById(R.id.finance_list_manager_main_layout).getLayoutParams().width = DisplayUtil.getScreenWidth(activity);
		
		view.setBackgroundColor(Color.BLACK);
		
		headerLayout = (LinearLayout) view.findViewById(R.id.finance_list_manager_header);
		// The pull header starts at one eighth of the screen height. onPullDown and onRefresh
		// later overwrite its height and bottomMargin.
		headerLayout.getLayoutParams().height = (int) (DisplayUtil.getScreenHeight(activity)/8.0f);
		headerLayout.getLayoutParams().width = columnWidth*4;
		
		ProgressBar progressBar = headerLayout.findViewById(R.id.finance_list_maamger_header_progressbar);
		LinearLayout.LayoutParams pbParams = (LinearLayout.LayoutParams) progressBar.getLayoutParams();
		// The progress bar is a square one quarter of a column wide, for example 67 px when
		// columnWidth is 270.
		pbParams.width = columnWidth/4;
		pbParams.height = columnWidth/4;
		progressBar.setLayoutParams(pbParams);
		
		TextView titleTextView = headerLayout.findViewById(R.id.finance_list_maamger_header_text);
		DisplayUtil.fitText(titleTextView, CommonUtility.loadMessageProperties(activity).getProperty(
				"PULL_REFRESH_HEADER_PULL_TO_UPDATE", "下拉可刷新"), columnWidth*2, DisplayUtil.dpToPx(activity, 14));
		
		// setupViews must run before setupTitleColumns, because the latter uses nameColumnView and
		// dataLayout, which setupViews looks up.
		setupViews();
		setupTitleColumns();
		
		int scrollX = 0;
		if (!touchNameMode) {
			// The title row gets the same horizontal offset that getGroupView gives each row, so
			// the header and rows start aligned. The offset is 0 in touchNameMode and otherwise
			// three quarters of the screen width, for example 810 px on a 1080 px screen.
			scrollX = (int) (DisplayUtil.getScreenWidth(activity) * 3 / 4.0f);
		}
		view.findViewById(R.id.finance_list_manager_main_title).scrollTo(scrollX, 0);
		
		// When scrollToSaved is true, scrollXPos is an absolute clamped position from
		// onHorizontalScroll. Otherwise it is applied as a relative scrollBy.
		if (!scrollToSaved) {
			dataLayout.scrollBy(scrollXPos, 0);
		}
		else {
			dataLayout.scrollTo(scrollXPos, 0);
		}
		
		// Passing null clears every sort arrow and resets sortClickCount and sortColumn.
		setTitle(null);
		
		// The layout callback that reports event 1 is only registered while the page is neither
		// shown nor paused.
		if (!shown && !paused) {
			view.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
		}
	}

	@Override
	public void init(Activity activity, Bundle savedInstanceState) {
		super.init(activity, savedInstanceState);
		
		// With no saved state, scroll and mode state are reset. The column set depends on
		// selectMode: group 5 when selecting, group 0 otherwise.
		if (savedInstanceState == null) {
			scrollToSaved = false;
			// A positive scrollYPos, for example one set by setPage before init, is kept. Only
			// zero or negative values are reset.
			if (scrollYPos <= 0) {
				scrollYPos = 0;
			}
			scrollYTop = 0;
			scrollXPos = 0;
			touchNameMode = false;
			pullDownEnabled = false;
			if(selectMode)
				columnNames = StockItemUtil.getColumnNames(activity,5);
			else
				columnNames = StockItemUtil.getColumnNames(activity,0);
			// A separate copy, so that the ODD_INTRA/ODD_TRY rewrites in refreshRow leave
			// columnNames untouched.
			columnKeys = columnNames.clone();
		}
		else {
			// These keys are the ones restoreState writes. columnNames must be present, because
			// the next line clones it.
			scrollToSaved = savedInstanceState.getBoolean("isScrollTo");
			scrollYPos = savedInstanceState.getInt("scrollYPos");
			scrollYTop = savedInstanceState.getInt("scrollYTop");
			scrollXPos = savedInstanceState.getInt("scrollXPos");
			touchNameMode = savedInstanceState.getBoolean("isTouchName");
			pullDownEnabled = savedInstanceState.getBoolean("enablePullDown");
			columnNames = savedInstanceState.getStringArray("ColumnName");
			columnKeys = columnNames.clone();
		}
		actionLocked = false;
		loadingLocked = false;
		refreshing2 = false;
		
		maxPullDistance = (int) (DisplayUtil.getScreenHeight(activity)/15.0f);
		pullDownThreshold = (int) (DisplayUtil.getScreenHeight(activity)/24.0f);
		
		// With refreshing set, only one column stays in view at the right end; otherwise three do.
		// For example, 10 columns give a limit of 9 or 7 columns of horizontal scroll.
		if (refreshing) {
			scrollLimitColumns = columnNames.length - 1;
		}
		else {
			scrollLimitColumns = columnNames.length - 3;
		}

		// Sort arrows are one third of 48 dp, which is 16 dp.
		arrowSize = DisplayUtil.dpToPx(activity, 48) / 3;

		PreferenceStore preferenceStore = new PreferenceStore(activity);
		preferenceStore.open();
		// This preference store is opened here and not closed in the shown code.
		stockDescTag = preferenceStore.getBoolean("StockDescriptionTagSetting", false);
		appSettings = CommonUtility.getConfigProperties(activity);
		// Flashing is turned off unless the comma-separated APP_SET_Code property lists
		// "FlashingItemNameSetting". When the property is missing, the default "" yields no match,
		// so flashing is turned off.
		if(!Arrays.asList(appSettings.getProperty("APP_SET_Code", "").split(",")).contains("FlashingItemNameSetting")) {
			flashing = false;
		}
	}

	@Override
	public void clear() {
		
	}

	@Override
	public void clearSelection() {
		// Clearing isDelayTagShown lets the delay bubble flash again the next time each row binds.
		// getGroupView sets the flag back to true after each bind.
		if (items != null) {
			for (int i = 0; i < items.size(); i++) {
				items.get(i).isDelayTagShown = false;
			}
		}
	}
	
	@Override
	public void release() {
		// Re-enables row clicks, then unregisters the one-shot layout listener in case it never
		// fired.
		clickEnabled = true;
		
		if (android.os.Build.VERSION.SDK_INT < 16) {
			view.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
		}
		else {
			view.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The incoming Bundle becomes the alert source directly, without a copy.
		this.alertBundle = savedInstanceState;
	}

	@Override
	public void onPause() {
		
	}

	@Override
	public void onResume() {
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isHandled = false;
		
		// In touchNameMode, the back key switches the name area back: it scrolls the title from 0
		// to three quarters of the screen width over 1500 ms and consumes the key. Otherwise it
		// only syncs the list's flag and returns false, so the caller can handle back.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (touchNameMode) {
				touchNameMode = !touchNameMode;
				descriptionArrow.setVisibility(View.GONE);
				nameArrow.setVisibility(View.VISIBLE);
				this.titleScroller.startScroll(0, 0, (int) (DisplayUtil.getScreenWidth(activity) * 3 / 4.0f), 0, 1500);
				if (PhoneInfo.sdkVersionCode >= 17) {
					listView.invalidateViews();
				}
				listView.setIsTouchName(touchNameMode);
				
				isHandled = true;
			}
			else {
				listView.setIsTouchName(touchNameMode);
			}
		}
		
		return isHandled;
	}

	@Override
	public void saveState(Bundle savedInstanceState) {
		// Copies the passed Bundle and keeps the copy as alertBundle, the source of alert
		// children. Nothing is written into the passed Bundle.
		Bundle bundle = new Bundle();
		bundle.putAll(savedInstanceState);
		alertBundle = bundle;
	}

	@Override
	public void restoreState(Bundle savedInstanceState) {
		// Writes the current scroll and mode state under the same keys that init reads when it
		// receives a saved Bundle.
		savedInstanceState.putBoolean("isScrollTo", scrollToSaved);
		savedInstanceState.putInt("scrollYPos", scrollYPos);
		savedInstanceState.putInt("scrollYTop", scrollYTop);
		savedInstanceState.putInt("scrollXPos", scrollXPos);
		savedInstanceState.putBoolean("isTouchName", touchNameMode);
		savedInstanceState.putBoolean("enablePullDown", pullDownEnabled);
		savedInstanceState.putStringArray("ColumnName", columnNames);
		
	}

	@Override
	public void refresh() {
		// Ends a pull refresh by calling the gesture listener's onRefreshComplete, which hides the
		// header and clears refreshing2.
		listView.getListener().onRefreshComplete();
	}

	@Override
	public void addStock(int index, STKItem item, boolean needUpdate) {
		// Callers pass an item index. The ad row occupies group 0, so the group position is one
		// higher. For example, item 3 becomes group 4.
		if (adEnabled)
			index++;
		refreshRow(index, item, needUpdate);
	}

	@Override
	public void addStocks(ArrayList<STKItem> stkitems) {
		// Each item is copied with StockItemUtil.copy before it is stored, so later merges into
		// items do not touch the caller's list.
		if (stkitems != null) {
			String codes = "";
			ArrayList<STKItem> strings = new ArrayList<STKItem>();
			boolean hasDisabledCode = false;
			
			for (int i = 0; i < stkitems.size(); i++) {
				STKItem item = stkitems.get(i);
				STKItem newItem = new STKItem();
				StockItemUtil.copy(newItem, item);
				
				// Builds a comma-joined code list with a trailing comma, for example "A,B," for
				// two items.
				codes += item.code + ",";
				strings.add(newItem);
				
				if (NetworkManager.peekInstance().isSymbolDisabled(item.code)) {
					hasDisabledCode = true;
				}
			}			
			testView.setText(codes);
			this.items = strings;
			
			// The footer and pull-down state are updated through the Handler rather than directly.
			// A null list clears items and posts nothing.
			handler.sendMessage(handler.obtainMessage(2, hasDisabledCode));
		}
		else {
			this.items = null;
		}
	}

	@Override
	public void reload() {
		// A fresh adapter is built on each reload. Every group is then expanded so its alert
		// children are visible without a tap.
		adapter = new FinanceListAdapter();
		listView.setAdapter(adapter);
		
		if (listView != null && adapter != null) {
			int groupCount = adapter.getGroupCount();
			for (int i = 0; i < groupCount; i++) {
				listView.expandGroup(i);
			}
		}
	}

	/**
	 * Merges one live quote into items at group position index. If the group's row is on screen,
	 * the method also repaints each part of it whose view tag still equals index. Rows off screen
	 * get only the data merge. Any exception is printed and that update is dropped.
	 */
	private void refreshRow(int index, STKItem stockItem, boolean needUpdate) {
		PreferenceStore preferenceStore = new PreferenceStore(activity);
		preferenceStore.open();

		try {
			// The flat position counts expanded alert children too, so it can exceed the group
			// index. For example, group 3 is at flat position 5 when two alert rows come before
			// it.
			long packedPosition = ExpandableListView.getPackedPositionForGroup(index);
			int flatPosition = listView.getFlatListPosition(packedPosition);

			// When sound settings changed while the page is shown, the incoming item is flagged
			// soundOn if the tab has a local voice entry for its code.
			if (shown && CommonInfo.isSoundSettingChanged) {
				boolean hasCode = MtfPortfolioStore.hasLocalVoiceCode(activity, tabName, stockItem.code);

				if (hasCode) {
					stockItem.soundOn = true;
				}
			}

			// The row is on screen when its flat position lies in [first, first + childCount). For
			// example, with first visible 10 and 8 children, flat position 12 maps to child index
			// 2.
			if (flatPosition >= listView.getFirstVisiblePosition() && flatPosition < listView.getFirstVisiblePosition() + listView.getChildCount()) {

				int childIndex = flatPosition - listView.getFirstVisiblePosition();

				final StockRowHolder rowHolder = (StockRowHolder) listView.getChildAt(childIndex).getTag();

				// Group index back to item index. This index must match the one used by items.set
				// below.
				STKItem lastStockItem = items.get(adEnabled ? (index - 1) : index);
				// highlightChangedCells must run before merge, because it compares the new values
				// with the old item, and merge overwrites the old item.
				StockItemUtil.normalize(stockItem);
				if (needUpdate) {
					highlightChangedCells(rowHolder, stockItem, lastStockItem);
				}
				StockItemUtil.merge(lastStockItem, stockItem);
				items.set(adEnabled ? (index - 1) : index, lastStockItem);
				
				final STKItem item = lastStockItem;
				final StockRowHolder holder = rowHolder;

				// Row views are recycled and tagged with their group position in getGroupView.
				// Each tag check keeps an update for one stock from being drawn on a row that now
				// shows another stock.
				if (((Integer) holder.descriptionView.getTag()).intValue() == index) {
					if (selectMode) {
						if (item.oddIntraflag) {
							holder.descriptionView.setText(StockDetailHelper.buildClassSpan(activity, item, true));
						}
						else {
							holder.descriptionView.setText("");
						}
					}
					else {
						holder.descriptionView.setText(StockDetailHelper.getClassDescription(activity, item));
					}
					holder.descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity,
						activity.getResources().getInteger(R.integer.list_two_line_font_size)));
					holder.descriptionView.invalidate();
				}
				
				// Plays the fade animation on the row background only when flashing is allowed and
				// the caller asked for a visible update.
				if(flashing && needUpdate) StockDetailHelper.showViewTemporarily(activity, holder.bgText, R.anim.push_fade_in_out);
			
				if (((Integer) holder.nameView.getTag()).intValue() == index && ((Integer) holder.nameSub1View.getTag()).intValue() == index && ((Integer) holder.nameSub2View.getTag()).intValue() == index ) {
					// The name view is updated through runOnUiThread, so this part is safe to
					// reach from a caller on another thread.
					activity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							holder.nameView.setSTKItem(item);
							holder.nameView.invalidate();
						}
					});
				}
				
				if(!selectMode && ((Integer) holder.inOutBar.getTag()).intValue() == index) {
					StockStatusHelper.updateInOutBar(activity, holder.inOutBar, item);
				}

				if (((Integer) holder.kBar.getTag()).intValue() == index && ((Integer) holder.nameView.getTag()).intValue() == index && ((Integer) holder.nameSub1View.getTag()).intValue() == index && ((Integer) holder.nameSub1View.getTag()).intValue() == index && ((Integer) holder.productState1Icon.getTag()).intValue() == index && ((Integer) holder.productState2Icon.getTag()).intValue() == index) {
					// With enableOddQuote, each ODD_INTRA_* key in the shared columnKeys is
					// switched to its ODD_TRY_* twin when the item has the odd-intra flag, and
					// switched back when it does not. For example, "ODD_INTRA_DEAL" becomes
					// "ODD_TRY_DEAL". The change affects every row bound afterwards.
					if(CommonInfo.enableOddQuote) {
						boolean ifOddIntra = StockStatusHelper.hasOddIntraFlag(item);
						
						for(int i = 0; i < columnKeys.length; i++) {
							if(ifOddIntra) {					
								if(columnKeys[i].equals("ODD_INTRA_DEAL")) {
									columnKeys[i] = "ODD_TRY_DEAL";
								}else if(columnKeys[i].equals("ODD_INTRA_UPDN_PRICE")) {
									columnKeys[i] = "ODD_TRY_UPDN_PRICE";
								}else if(columnKeys[i].equals("ODD_INTRA_RANGE")) {
									columnKeys[i] = "ODD_TRY_RANGE";
								}else if(columnKeys[i].equals("ODD_INTRA_STARTDAY")) {
									columnKeys[i] = "ODD_TRY_STARTDAY";
								}else if(columnKeys[i].equals("ODD_INTRA_SPREAD")) {
									columnKeys[i] = "ODD_TRY_SPREAD";
								}else if(columnKeys[i].equals("ODD_INTRA_SPREAD_RATE")) {
									columnKeys[i] = "ODD_TRY_SPREAD_RATE";
								}else if(columnKeys[i].equals("ODD_INTRA_TIME")) {
									columnKeys[i] = "ODD_TRY_TIME";
								}
							}else {
								if(columnKeys[i].equals("ODD_TRY_DEAL")) {
									columnKeys[i] = "ODD_INTRA_DEAL";
								}else if(columnKeys[i].equals("ODD_TRY_UPDN_PRICE")) {
									columnKeys[i] = "ODD_INTRA_UPDN_PRICE";
								}else if(columnKeys[i].equals("ODD_TRY_RANGE")) {
									columnKeys[i] = "ODD_INTRA_RANGE";
								}else if(columnKeys[i].equals("ODD_TRY_STARTDAY")) {
									columnKeys[i] = "ODD_INTRA_STARTDAY";
								}else if(columnKeys[i].equals("ODD_TRY_SPREAD")) {
									columnKeys[i] = "ODD_INTRA_SPREAD";
								}else if(columnKeys[i].equals("ODD_TRY_SPREAD_RATE")) {
									columnKeys[i] = "ODD_INTRA_SPREAD_RATE";
								}else if(columnKeys[i].equals("ODD_TRY_TIME")) {
									columnKeys[i] = "ODD_INTRA_TIME";
								}
							}
						}
						
						// In selectMode the in/out bar is hidden and applyStockStatus is used;
						// otherwise updateStockStatus refreshes the K bar, pre-match layout and
						// name status views.
						if(selectMode) {
							holder.inOutBar.setVisibility(View.INVISIBLE);
							StockStatusHelper.applyStockStatus(activity, item, holder.kBar, holder.beforeMatchLayout, holder.nameView, holder.nameSub1View, holder.nameSub1View, holder.productState2Icon, selectMode, isEditMode());
						}else {
							StockStatusHelper.updateStockStatus(activity, item, holder.kBar, holder.beforeMatchLayout, holder.nameView, holder.nameSub1View, holder.nameSub1View, holder.productState2Icon, isEditMode());
						}	
					}else {
						StockStatusHelper.updateStockStatus(activity, item, holder.kBar, holder.beforeMatchLayout, holder.nameView, holder.nameSub1View, holder.nameSub1View, holder.productState2Icon, isEditMode());
					}
					
				}
				
				// The left colour bar is shown only when the K bar or the pre-match layout is
				// visible.
				if (((Integer) holder.leftNameBar.getTag()).intValue() == index) {
					if (holder.kBar.getVisibility() == View.GONE && holder.beforeMatchLayout.getVisibility() == View.GONE) {
						holder.leftNameBar.setVisibility(View.GONE);
					}
					else {
						holder.leftNameBar.setVisibility(View.VISIBLE);
					}
				}

				if (((Integer) holder.rightDataView.getTag()).intValue() == index) {
					
					// The view gets its own clone, so a later rewrite of columnKeys does not
					// change this row until its next update.
					holder.rightDataView.setColumnKey(columnKeys.clone());
					holder.rightDataView.setStkItem(item);
					holder.rightDataView.invalidate();
				}

				if (((Integer) holder.errorView.getTag()).intValue() == index) {
					// An item error replaces the data cells and delay bubble with the error text,
					// fitted into three quarters of the screen width.
					if (item.error != null) {
						holder.rightDataView.setVisibility(View.GONE);
						holder.delayBubbleView.setVisibility(View.GONE);						
						DisplayUtil.fitText(holder.errorView, item.error,
								DisplayUtil.getScreenWidth(activity)*3/4, DisplayUtil.dpToPx(activity,
										activity.getResources().getInteger(R.integer.list_font_size)));											
						holder.errorView.setVisibility(View.VISIBLE);					
					}
					else {
						
						// For telecom logins, a code containing "DJI" shows a fixed red message in
						// place of data.
						if(CommonInfo.isLoginInTelecom && stockItem.code.contains("DJI")) {
							holder.rightDataView.setVisibility(View.GONE);
							holder.delayBubbleView.setVisibility(View.GONE);
							DisplayUtil.fitText(holder.errorView, "券商帳號暫無法提供",
									DisplayUtil.getScreenWidth(activity)*3/4, DisplayUtil.dpToPx(activity,
											activity.getResources().getInteger(R.integer.list_two_line_font_size)));
							holder.errorView.setTextColor(0xffff0000);					
							holder.errorView.setVisibility(View.VISIBLE);
						}else {
							holder.rightDataView.setVisibility(View.VISIBLE);
							holder.rightDataView.setStkItem(item);
							holder.rightDataView.invalidate();
							holder.errorView.setVisibility(View.GONE);
						
							// For a disabled symbol on a shown page, the delay text flashes for
							// 3000 ms. It flashes only if it has not been shown for this item and
							// no animation is already running. On a hidden page the bubble is
							// hidden.
							if(NetworkManager.peekInstance().isSymbolDisabled(item.code)) {
								if (shown){
									if(!item.isDelayTagShown) {
										if(holder.delayBubbleView.getAnimation() == null)
											StockStatusHelper.flashText(item, holder.delayBubbleView, CommonUtility.loadMessageProperties(activity).getProperty("DELAY_TEXT", ""), 3000);								
									}
								} else {
									holder.delayBubbleView.setVisibility(View.GONE);
								}
							}else {
								holder.delayBubbleView.setVisibility(View.GONE);
							}
						}		
					}
				}

				if (((Integer) holder.delayBubbleView.getTag()).intValue() == index) {
					// The same delay-bubble rule runs again, keyed on the bubble's own tag. Here
					// the fallback text is non-empty and the shown check is skipped.
					if(NetworkManager.peekInstance().isSymbolDisabled(item.code)) {
						if(!item.isDelayTagShown) {
							if(holder.delayBubbleView.getAnimation() == null)
								StockStatusHelper.flashText(item, holder.delayBubbleView, 
										CommonUtility.loadMessageProperties(activity).getProperty("DELAY_TEXT", "延遲"), 3000);
						}					
					} 					
					else {
						holder.delayBubbleView.setVisibility(View.GONE);
					}
				}
				
				//判斷商品是否被更新，是：跑馬燈滾動更新
				if(holder != null) {
					// When a value changed, the loop posts what-1 repaints at 0, 250, 500, 750,
					// 1000 and 1250 ms, which is six messages. It sets the merged item on the data
					// view before each one. The flag is then cleared so the next update starts
					// fresh.
					delayStep = 0;
					while(flashingPending && delayStep < 1500) {
						holder.rightDataView.setStkItem(items.get(adEnabled ? (index - 1) : index));
						Message reportMessage = Message.obtain();
						reportMessage.what = 1;
						reportMessage.obj = holder;
						handler.sendMessageDelayed(reportMessage, delayStep);
						delayStep += 250;
					}
					flashingPending = false;
				}
				
			}
			else {
				
				// 未顯示在視覺範圍內的 Item 直接更新資料
				
				STKItem member = items.get(adEnabled ? (index - 1) : index);
				// Rows off screen still receive normalize and merge, so the data is current when
				// getGroupView later binds them.
				StockItemUtil.normalize(stockItem);
				StockItemUtil.merge(member, stockItem);
				items.set(adEnabled ? (index - 1) : index, member);
			}
		}
		catch (Exception e) {
			
			// Exceptions, for example an index missing from items, are printed and the update is
			// skipped.
			e.printStackTrace();
		}
	}

	@Override
	public void setCodes(String[] stockCodes) {
		// These codes are handed to each newly inflated row's data view in getGroupView, so they
		// must be set before rows are built.
		stkCodes = stockCodes;
	}

	@Override
	public void setStockList(ArrayList<STKItem> stockList) {
		

	}

	private void setupViews() {
		// The scrollers are created only once and reused across attachTo calls, so the header and
		// every stock row built later keep sharing the same instances.
		if(dataScroller == null) dataScroller = androidx.core.widget.ScrollerCompat.create(activity);
		((FinanceDataLayout)view.findViewById(R.id.title_column_data)).setScroller(dataScroller);
		if(titleScroller == null) titleScroller = androidx.core.widget.ScrollerCompat.create(activity);
		FinanceRowLayout rowLayout = view.findViewById(R.id.finance_list_manager_main_title);
		rowLayout.setScroller(titleScroller);
		rowLayout.setIsTitle(true);
		rowLayout.initRow();
		
		// The title row is as wide as all data columns plus four columns for the name, code and
		// description. For example, 10 columns give 14 * 270 = 3780 px.
		rowLayout.getLayoutParams().width = columnWidth * (columnNames.length + 4);
		((LinearLayout.LayoutParams)view.findViewById(R.id.title_column_name_layout).getLayoutParams()).width = columnWidth;
		descriptionArrow = (ImageView) view.findViewById(R.id.title_column_description_arrow);
		descriptionArrow.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams arrowParams = (RelativeLayout.LayoutParams) descriptionArrow.getLayoutParams();
		// Both arrows are sized to one third of the list title height in pixels.
		arrowParams.width = DisplayUtil.dpToPx(activity, activity.getResources().getInteger(R.integer.list_title_height)) / 3;
		arrowParams.height = DisplayUtil.dpToPx(activity, activity.getResources().getInteger(R.integer.list_title_height)) / 3;
		
		descriptionColumnView = (TextView) view.findViewById(R.id.title_column_description);
		// Tapping the description title toggles touchNameMode. Entering the mode scrolls the title
		// from 810 to 0 on a 1080 px screen; leaving it scrolls from 0 to 810. Each animation
		// takes 1500 ms.
		descriptionColumnView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				touchNameMode = !touchNameMode;
				if (touchNameMode) {
					descriptionArrow.setVisibility(View.VISIBLE);
					nameArrow.setVisibility(View.GONE);
					titleScroller.startScroll((int) (DisplayUtil.getScreenWidth(activity) * 3 / 4.0f), 0, -(int) (DisplayUtil.getScreenWidth(activity) * 3 / 4.0f), 0, 1500);
				}
				else {
					descriptionArrow.setVisibility(View.GONE);
					nameArrow.setVisibility(View.VISIBLE);
					titleScroller.startScroll(0, 0, (int) (DisplayUtil.getScreenWidth(activity) * 3 / 4.0f), 0, 1500);
				}
				listView.setIsTouchName(touchNameMode);
				// On API 17 and later, invalidateViews redraws all rows. On earlier versions, each
				// visible row's row layout is invalidated by hand.
				if (PhoneInfo.sdkVersionCode >= 17) {
					listView.invalidateViews();
				}
				else {
					for (int i = 0; i < listView.getChildCount(); i++) {
						
						RelativeLayout parent = (RelativeLayout) listView.getChildAt(i);
						View row = parent.findViewById(R.id.finance_list_item_row_layout);
						row.invalidate();
					}
				}
			}
		});
		
		nameArrow = (ImageView) view.findViewById(R.id.title_column_name_arrow);
		nameColumnView = (TextView)view.findViewById(R.id.title_column_name);
		
		nameArrow.setVisibility(View.VISIBLE);
		arrowParams = (RelativeLayout.LayoutParams) nameArrow.getLayoutParams();
		arrowParams.width = DisplayUtil.dpToPx(activity, activity.getResources().getInteger(R.integer.list_title_height)) / 3;
		arrowParams.height = DisplayUtil.dpToPx(activity, activity.getResources().getInteger(R.integer.list_title_height)) / 3;
		
		// Tapping the code title does the same toggle as the description title.
		view.findViewById(R.id.title_column_code).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				touchNameMode = !touchNameMode;
				if (touchNameMode) {
					descriptionArrow.setVisibility(View.VISIBLE);
					nameArrow.setVisibility(View.GONE);
					titleScroller.startScroll((int) (DisplayUtil.getScreenWidth(activity) * 3 / 4.0f), 0, -(int) (DisplayUtil.getScreenWidth(activity) * 3 / 4.0f), 0, 1500);
				}
				else {
					descriptionArrow.setVisibility(View.GONE);
					nameArrow.setVisibility(View.VISIBLE);
					titleScroller.startScroll(0, 0, (int) (DisplayUtil.getScreenWidth(activity) * 3 / 4.0f), 0, 1500);
				}
				listView.setIsTouchName(touchNameMode);
				if (PhoneInfo.sdkVersionCode >= 17) {
					listView.invalidateViews();
				}
				else {
					for (int i = 0; i < listView.getChildCount(); i++) {
						
						View parent = listView.getChildAt(i);
						View row = parent.findViewById(R.id.finance_list_item_row_layout);
						row.invalidate();
					}
				}
			}
		});
		
		// Tapping the name title does the same toggle again.
		nameColumnView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				touchNameMode = !touchNameMode;
				if (touchNameMode) {
					descriptionArrow.setVisibility(View.VISIBLE);
					nameArrow.setVisibility(View.GONE);
					titleScroller.startScroll((int) (DisplayUtil.getScreenWidth(activity) * 3 / 4.0f), 0, -(int) (DisplayUtil.getScreenWidth(activity) * 3 / 4.0f), 0, 1500);
				}
				else {
					descriptionArrow.setVisibility(View.GONE);
					nameArrow.setVisibility(View.VISIBLE);
					titleScroller.startScroll(0, 0, (int) (DisplayUtil.getScreenWidth(activity) * 3 / 4.0f), 0, 1500);
				}
				listView.setIsTouchName(touchNameMode);
				if (PhoneInfo.sdkVersionCode >= 17) {
					listView.invalidateViews();
				}
				else {
					for (int i = 0; i < listView.getChildCount(); i++) {
						
						View parent = listView.getChildAt(i);
						View row = parent.findViewById(R.id.finance_list_item_row_layout);
						row.invalidate();
					}
				}
			}
		});
		
		
		// The arrow visibility is set to match a touchNameMode that may have been restored from
		// saved state.
		if (touchNameMode) {
			descriptionArrow.setVisibility(View.VISIBLE);
			nameArrow.setVisibility(View.GONE);
		}
		else {
			descriptionArrow.setVisibility(View.GONE);
			nameArrow.setVisibility(View.VISIBLE);
		}
		
		// The header data area is three columns wide, the visible window of the data columns.
		dataLayout = (FinanceDataLayout)view.findViewById(R.id.title_column_data);
		dataLayout.getLayoutParams().width = columnWidth * 3;
		dataLayout.setIsTitle(true);
		dataLayout.initData();
		
		listView = (FinanceListExpanableListView) view.findViewById(R.id.expanablelistview);
		// The list view receives the header's layout params object itself. Later changes to its
		// height and bottomMargin therefore reach both views.
		listView.setPullDownHeaderLayoutParams((RelativeLayout.LayoutParams) headerLayout.getLayoutParams());
		listView.setColumnNameWidth(columnWidth);
		
		// A footer holds the delay message. The Handler's what-2 message shows or hides it.
		View footerView = LayoutInflater.from(activity).inflate(R.layout.diagram_footer, null, false);
		footerView.findViewById(R.id.hint_message).setVisibility(View.GONE);
		footerView.findViewById(R.id.notification_patent_text).setVisibility(View.GONE);
		delayMessageView = (TextView) footerView.findViewById(R.id.delay_message);
		delayMessageView.setBackgroundColor(Color.TRANSPARENT);
		delayMessageView.setText(CommonUtility.loadMessageProperties(activity).getProperty("DELAY_MESSAGE", ""));
		delayMessageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 12));
		listView.addFooterView(footerView);
		
		listView.setGestureListener(activity, new FinanceListExpanableListView.GestureListener() {

			@Override
			public void onRefresh(int headerHeight, String title) {

				// Ignored unless pull-down is enabled. Otherwise it locks further pulls, fixes the
				// header at the given height, shows the spinner and title, and reports event 8.
				if (!pullDownEnabled) return;

				// 鎖住下拉更新的列
				refreshing2 = true;

				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) headerLayout.getLayoutParams();
				params.height = headerHeight;
				params.bottomMargin = headerHeight;

				headerLayout.findViewById(R.id.finance_list_maamger_header_progressbar).setVisibility(View.VISIBLE);
				
				TextView headerText = headerLayout.findViewById(R.id.finance_list_maamger_header_text);
				headerText.setText(title);
				
				if (listener != null)
					listener.onDataEvent(8, null, null);
			}

			@Override
			public void onTouchDown(float offsetX, float offsetY) {}

			@Override
			public void onFling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY, int overX, int overY) {

				// Flings are ignored in touchNameMode. The fling starts from the header's current
				// x and is bounded to [minX, scrollLimitColumns * columnWidth]. Visible rows are
				// invalidated so they follow dataScroller as it animates.
				if (touchNameMode) return;
				
				dataScroller.fling(dataLayout.getScrollX(), startY, velocityX, velocityY, minX, scrollLimitColumns * columnWidth, minY, maxY, overX, overY);
				dataLayout.invalidate();
				for(int i = 0; i < listView.getChildCount(); i++) {
					if(listView.getChildAt(i).findViewById(R.id.right_data) != null) {
						listView.getChildAt(i).findViewById(R.id.right_data).invalidate();
					}
				}
				
				// scrollXPos keeps the value from dataScroller.getFinalX(). Later row binds and highlight
				// ranges use it.
				scrollXPos = dataScroller.getFinalX();
			}

			@Override
			public void onNameReset() {

				// Flips touchNameMode, then always shows the name arrow and scrolls the title back
				// from 0 to three quarters of the screen width.
				touchNameMode = !touchNameMode;

				descriptionArrow.setVisibility(View.GONE);
				nameArrow.setVisibility(View.VISIBLE);
				titleScroller.startScroll(0, 0, (int) (DisplayUtil.getScreenWidth(activity) * 3 / 4.0f), 0, 1500);
				if (PhoneInfo.sdkVersionCode >= 17) {
					listView.invalidateViews();
				}

				listView.setIsTouchName(touchNameMode);
			}

			@Override
			public void onPullDown(int dy, String title) {

				if (!pullDownEnabled) return;

				// While a refresh is running, further drags do not resize the header.
				if (refreshing2) return;

				RelativeLayout.LayoutParams headerParams = (RelativeLayout.LayoutParams) headerLayout.getLayoutParams();
				// dy is negative when dragging down. For example, bottomMargin 30 and dy -20 give
				// height and margin 50.
				int bottomMargin = headerParams.bottomMargin;

				// 實際顯示高度 = 原與螢幕底部間距 - dy
				headerParams.height = bottomMargin + (-dy);

				// 與螢幕底部間距 -= dy
				headerParams.bottomMargin = bottomMargin + (-dy);

				// updatePullHeader runs before the clamp below, so it sees the unclamped margin.
				updatePullHeader(title);

				// The header is held within [0, maxPullDistance]. For example, with a 128 px limit
				// a margin of 150 is cut to 128, and -10 becomes 0.
				if (headerParams.bottomMargin > maxPullDistance) {

					headerParams.height = maxPullDistance;
					headerParams.bottomMargin = maxPullDistance;
				}
				else if (headerParams.bottomMargin <= 0) {

					headerParams.height = 0;
					headerParams.bottomMargin = 0;
				}
			}

			@Override
			public void onRefreshComplete() {

				// Ignored unless pull-down is enabled. Otherwise it tells the list refreshing has
				// ended, releases the pull lock, and collapses the header to zero height.
				if (!pullDownEnabled) return;

				listView.setRefreshingStatus(false);
				refreshing2 = false;
				headerLayout.setVisibility(android.view.View.GONE);
				
				RelativeLayout.LayoutParams headerParams = (RelativeLayout.LayoutParams) headerLayout.getLayoutParams();
				headerParams.height = 0;
				headerParams.bottomMargin = 0;
				
			}

			@Override
			public void onHorizontalScroll(int dx) {
				
				// Drags are ignored in touchNameMode. The bounds are checked against the header's
				// position before dx is applied, and each branch moves every visible row's data
				// area together with the header.
				if (touchNameMode) return;
				
				/**
				 * 列表沒有往右滾動的空間，且往左滾動時，強制歸 0
				 */
				if (dataLayout.getScrollX() <= 0 && dx < 0) {
					
					for(int i = 0; i < listView.getChildCount(); i++) {
						if(listView.getChildAt(i).findViewById(R.id.right_data) != null) {
							listView.getChildAt(i).findViewById(R.id.right_data).scrollTo(0, 0);
						}
					}
					// At the left edge, a leftward drag pins everything to 0 and marks scrollXPos
					// as an absolute position.
					dataLayout.scrollTo(0, 0);
					scrollXPos = 0;
					scrollToSaved = true;
				}
				/**
				 * 列表已滾動到底，且往右滾動時，強制置底
				 */
				else if (dataLayout.getScrollX() > scrollLimitColumns * columnWidth && dx > 0) {
					
					for(int i = 0; i < listView.getChildCount(); i++) {
						if(listView.getChildAt(i).findViewById(R.id.right_data) != null) {
							listView.getChildAt(i).findViewById(R.id.right_data).scrollTo(scrollLimitColumns * columnWidth, 0);
						}
					}
					// Past the right limit, a rightward drag pins everything to the limit. For
					// example, 7 * 270 = 1890 px.
					dataLayout.scrollTo(scrollLimitColumns * columnWidth, 0);
					scrollXPos = scrollLimitColumns * columnWidth;
					scrollToSaved = true;
				}
				/**
				 * 一般情況
				 */
				else {
					
					for(int i = 0; i < listView.getChildCount(); i++) {
						if(listView.getChildAt(i).findViewById(R.id.right_data) != null) {
							listView.getChildAt(i).findViewById(R.id.right_data).scrollBy(dx, 0);
						}
					}
					// A normal drag moves every visible row's data area and the header by dx.
					// scrollXPos accumulates the offset and is marked relative.
					dataLayout.scrollBy(dx, 0);
					scrollXPos += dx;
					scrollToSaved = false;
				}
			}

			@Override
			public void onNameClick() {

				// Tapping a row name in the list toggles touchNameMode, with the same animation
				// and redraw rules as the title clicks.
				touchNameMode = !touchNameMode;

				if (touchNameMode) {
					descriptionArrow.setVisibility(View.VISIBLE);
					nameArrow.setVisibility(View.GONE);
					titleScroller.startScroll((int) (DisplayUtil.getScreenWidth(activity) * 3 / 4.0f), 0, -(int) (DisplayUtil.getScreenWidth(activity) * 3 / 4.0f), 0, 1500);
				}
				else {
					descriptionArrow.setVisibility(View.GONE);
					nameArrow.setVisibility(View.VISIBLE);
					titleScroller.startScroll(0, 0, (int) (DisplayUtil.getScreenWidth(activity) * 3 / 4.0f), 0, 1500);
				}

				listView.setIsTouchName(touchNameMode);
				if (PhoneInfo.sdkVersionCode >= 17) {
					listView.invalidateViews();
				}
				else {
					for (int i = 0; i < listView.getChildCount(); i++) {
						
						View parent = listView.getChildAt(i);
						View row = parent.findViewById(R.id.finance_list_item_row_layout);
						row.invalidate();
					}
				}
			}

			@Override
			public void onTouchUp(float scrollX, float scrollY) {

				// Every touch-up releases the pull lock. When dataScroller.computeScrollOffset() is true, all
				// visible rows and the header are moved to dataScroller.getCurrX() so they line up with
				// each other.
				refreshing2 = false;
				// If a fling is still running on touch-up, it is stopped, and every visible row
				// and the header jump to the fling's current x so they end on the same column
				// offset.
				if (dataScroller.computeScrollOffset()) {
					
					dataScroller.abortAnimation();
				
					for (int i = 0; i < listView.getChildCount(); i++) {
						if(listView.getChildAt(i).findViewById(R.id.right_data) != null) {
							listView.getChildAt(i).findViewById(R.id.right_data).scrollTo(dataScroller.getCurrX(), 0);
							listView.getChildAt(i).findViewById(R.id.right_data).invalidate();
						}
					}
					dataLayout.scrollTo(dataScroller.getCurrX(), 0);
					dataLayout.invalidate();
					listView.setIsTouchName(touchNameMode);
				}
			}
		});

		listView.setMaxPullDownDistance(maxPullDistance);
		listView.setPullDownEnable(pullDownEnabled);
		// On idle, the first visible position is saved. On every scroll-state change, the first
		// child's top offset is saved. setSortable(false) restores both with setSelectionFromTop.
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

					scrollYPos = listView.getFirstVisiblePosition();
				}

				if (listView != null) {

					View c = listView.getChildAt(0);
					scrollYTop = (c == null) ? 0 : c.getTop();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		
		// Removes the default expand indicator and sets cache colour hint 0. It also sets no
		// expand listener, because reload expands the groups itself.
		listView.setGroupIndicator(null);
		listView.setCacheColorHint(0);
		listView.setOnGroupExpandListener(null);
	}

	private void setupTitleColumns() {

		// The name, description and code titles are sized to 1, 2 and 1 columns, which together
		// fill the four-column screen width.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) nameColumnView.getLayoutParams();
		layoutParams.width = columnWidth;
		nameColumnView.setLayoutParams(layoutParams);
		DisplayUtil.setFitText(nameColumnView, CommonUtility.loadMessageProperties(activity).getProperty("STKITEM_PRODUCT",
				"商品"), columnWidth, DisplayUtil.dpToPx(activity, activity.getResources().getInteger(R.integer.list_font_size)), Color.WHITE);

		((LinearLayout.LayoutParams)view.findViewById(R.id.title_column_description_layout).getLayoutParams()).width = columnWidth*2;
		((TextView) view.findViewById(R.id.title_column_description)).setText(CommonUtility.loadMessageProperties(activity).getProperty("DESCRIPTION", "說明"));
		((TextView) view.findViewById(R.id.title_column_description)).setTextSize(
				TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, activity.getResources().getInteger(R.integer.list_font_size)));
		
		((LinearLayout.LayoutParams)view.findViewById(R.id.title_column_code).getLayoutParams()).width = columnWidth;
		((TextView)view.findViewById(R.id.title_column_code)).setText(CommonUtility.loadMessageProperties(activity).getProperty("STKITEM_CODE", "股號"));
		((TextView)view.findViewById(R.id.title_column_code)).setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, activity.getResources().getInteger(R.integer.list_font_size)));

		// Adds one TextView per column name to the header data layout. Each is tagged with its
		// name so that setTitle can find it with findViewWithTag.
		int textVewHeight = dataLayout.getLayoutParams().height;
		int padding = DisplayUtil.dpToPx(activity,5);
		for (int i = 0; i < columnNames.length; i++) {
			TextView stockColumn = new TextView(activity);
			stockColumn.setTextColor(Color.WHITE);
			// In multiSelect the titles are right-aligned with 5 dp of right padding; otherwise
			// they are centred.
			if(multiSelect) {
				stockColumn.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				stockColumn.setPadding(0,0,padding,0);
			}else {
				stockColumn.setGravity(Gravity.CENTER);
			}				
			
			// The RECOMMEND_NOTE column is three columns wide. Every other column is one.
			if(columnNames[i].equals("RECOMMEND_NOTE")) {
				DisplayUtil.fitText(stockColumn, CommonUtility.loadMessageProperties(activity).getProperty(columnNames[i], "")
						, columnWidth*3, DisplayUtil.dpToPx(activity,activity.getResources().getInteger(R.integer.list_font_size)));
				stockColumn.setLayoutParams(new LinearLayout.LayoutParams(columnWidth*3, textVewHeight));
			}else {
				DisplayUtil.fitText(stockColumn, CommonUtility.loadMessageProperties(activity).getProperty(columnNames[i], "")
						, columnWidth, DisplayUtil.dpToPx(activity,activity.getResources().getInteger(R.integer.list_font_size)));
				stockColumn.setLayoutParams(new LinearLayout.LayoutParams(columnWidth, textVewHeight));
			}
			stockColumn.setTag(columnNames[i]);
			stockColumn.setCompoundDrawables(null, null, null, null);
			stockColumn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Each tap advances the count 1, 2, then back to 0. setTitle may overwrite it:
					// tapping a new column forces 1.
					sortClickCount++;
					if (sortClickCount > 2) {
						sortClickCount = 0;
					}

					// The Bundle is built after setTitle, so it carries the count as setTitle left
					// it. For example, the first tap on a new column sends 1, the second 2, and
					// the third 0.
					setTitle(v.getTag().toString());

					if (listener != null) {

						Bundle bundle = new Bundle();
						bundle.putInt("TitleTapCount", sortClickCount);
						bundle.putString("TitleSortTag", v.getTag().toString());
						listener.onDataEvent(7, bundle, null);
					}
				}
			});
			dataLayout.addView(stockColumn);
		}
	}

	@Override
	public void setTitle(String tag){
		// Clears the arrows on every title. This relies on dataLayout holding exactly one child
		// per entry in columnNames, which setupTitleColumns provides.
		for(int i = 0; i < dataLayout.getChildCount(); i++) {
			((TextView)dataLayout.findViewWithTag(columnNames[i])).setCompoundDrawables(null, null, null, null);
		}
		
		// A null tag means no sort: the count and the sorted column are both reset.
		if (tag == null) {
			sortClickCount = 0;
			sortColumn = null;
			return;
		}
		
		// Tapping the same column again: count 0 removes the arrow, 1 shows the down arrow, and 2
		// shows the up arrow.
		if (sortColumn != null && sortColumn.equals(tag)) {
			TextView titleItem = (TextView)dataLayout.findViewWithTag(tag);
			if (sortClickCount == 0) {
				titleItem.setCompoundDrawables(null, null, null, null);
				DisplayUtil.fitText(titleItem, titleItem.getText().toString(), columnWidth, DisplayUtil.dpToPx(activity, activity.getResources().getInteger(R.integer.list_font_size)));
				
				sortColumn = tag;
			}else if (sortClickCount == 1) { 
				Drawable drawableDown = activity.getResources().getDrawable(R.drawable.ic_arrow_toward_down);
				if (drawableDown != null) {
					drawableDown.setBounds(0, 0, arrowSize, arrowSize);
					((TextView)dataLayout.findViewWithTag(tag)).setCompoundDrawables(null, null, drawableDown, null);
				}
				
				// Titles longer than three characters are fitted into the column width minus the
				// arrow, for example 270 - 42 = 228 px, so the arrow does not cover text.
				if (titleItem.getText().length() > 3) {
					int layoutWidth = columnWidth - arrowSize;
					DisplayUtil.fitText(titleItem, titleItem.getText().toString(),layoutWidth, DisplayUtil.dpToPx(activity, activity.getResources().getInteger(R.integer.list_font_size)));
				}
				else {
					DisplayUtil.fitText(titleItem, titleItem.getText().toString(), columnWidth,DisplayUtil.dpToPx(activity, activity.getResources().getInteger(R.integer.list_font_size)));
				}
				
				sortColumn = tag;
			}
			else {

				Drawable drawableUp = activity.getResources().getDrawable(R.drawable.ic_arrow_toward_up);
				if (drawableUp != null) {
					drawableUp.setBounds(0, 0, arrowSize, arrowSize);
					titleItem.setCompoundDrawables(null, null, drawableUp, null);
				}
				
				if (titleItem.getText().length() > 3) {
					int layoutWidth = columnWidth - arrowSize;
					DisplayUtil.fitText(titleItem, titleItem.getText().toString(), layoutWidth, DisplayUtil.dpToPx(activity, activity.getResources().getInteger(R.integer.list_font_size)));
				}
				else {
					DisplayUtil.fitText(titleItem, titleItem.getText().toString(), columnWidth, DisplayUtil.dpToPx(activity, activity.getResources().getInteger(R.integer.list_font_size)));
				}
				
				sortColumn = tag;
			}
		}
		else {
			// A different column always starts at count 1 with the down arrow.
			sortClickCount = 1;
			Drawable drawableDown = activity.getResources().getDrawable(R.drawable.ic_arrow_toward_down);
			TextView titleItem = (TextView)dataLayout.findViewWithTag(tag);

			if (drawableDown != null) {
				drawableDown.setBounds(0, 0, arrowSize, arrowSize);
				((TextView)dataLayout.findViewWithTag(tag)).setCompoundDrawables(null, null, drawableDown, null);
			}
			
			if (titleItem.getText().length() > 3) {
				int layoutWidth = columnWidth - arrowSize;
				DisplayUtil.fitText(titleItem, titleItem.getText().toString(), layoutWidth, DisplayUtil.dpToPx(activity, activity.getResources().getInteger(R.integer.list_font_size)));
			}
			else {
				DisplayUtil.fitText(titleItem, titleItem.getText().toString(), columnWidth, DisplayUtil.dpToPx(activity, activity.getResources().getInteger(R.integer.list_font_size)));
			}
			
			sortColumn = tag;
		}
	}
	
	private void updatePullHeader(String title) {

		// Any margin above zero shows the header with the title and keeps the spinner hidden,
		// whether or not it passes pullDownThreshold. A margin of zero or less hides the header
		// and clears its text.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) headerLayout.getLayoutParams();
		if(params.bottomMargin > pullDownThreshold) {
			headerLayout.setVisibility(android.view.View.VISIBLE);
			headerLayout.findViewById(R.id.finance_list_maamger_header_progressbar).setVisibility(View.GONE);
			TextView headerText = headerLayout.findViewById(R.id.finance_list_maamger_header_text);
			headerText.setText(title);
		}else if(params.bottomMargin <= 0) {
			headerLayout.setVisibility(android.view.View.GONE);
			headerLayout.findViewById(R.id.finance_list_maamger_header_progressbar).setVisibility(View.GONE);
			TextView headerText = headerLayout.findViewById(R.id.finance_list_maamger_header_text);
			headerText.setText("");
		}else {
			headerLayout.setVisibility(android.view.View.VISIBLE);
			headerLayout.findViewById(R.id.finance_list_maamger_header_progressbar).setVisibility(View.GONE);
			TextView headerText = headerLayout.findViewById(R.id.finance_list_maamger_header_text);
			headerText.setText(title);
		}
		
	}

	@Override
	public void setPage(int page) {
		// Stores the position that setSortable(false) will later restore.
		scrollYPos = page;
	}

	@Override
	public int getMode() {

		// Also saves the current first visible position, so the value returned is also the one
		// setSortable(false) restores.
		scrollYPos = listView.getFirstVisiblePosition();
		
		return scrollYPos;
	}

	@Override
	public void setPageVisible(boolean shown) {
		// Sets pull-down directly from the caller's flag and pushes it to the list, overriding
		// anything the Handler latched.
		pullDownEnabled = shown;

		listView.setPullDownEnable(shown);
	}

	@Override
	public void setSortable(boolean sortable) {
		// Sortable mode turns off pull-down and jumps to the top. Leaving it restores the saved
		// position and top offset. Both paths refresh the adapter if one exists.
		if (sortable) {
			pullDownEnabled = false;
			listView.setPullDownEnable(pullDownEnabled);
			listView.setSelection(0);
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
		else {
			listView.setSelectionFromTop(this.scrollYPos, scrollYTop);
			if (this.adapter != null) {
				this.adapter.notifyDataSetChanged();
			}
		}
	}
	
	
	/***************************************************************************
	 * 判斷項目是否有更新，有則跑分欄位跑馬燈滾動更新
	 **************************************************************************/
	private void highlightChangedCells(StockRowHolder rowHolder, STKItem newStkItem, STKItem stkItem) {
		// Marks for animation the changed cells of one row that lie in the visible column range.
		String newValue, oldValue;
		
		// 判斷 scrollX 可見的最大範圍
		float columnIndex = scrollXPos / columnWidth;
		boolean partialColumn = columnIndex != (int) columnIndex;
		// rangeLow is the integer column index at scrollXPos. When the division has no fraction,
		// the range covers four columns. For example, scrollXPos 600 with columnWidth 270 gives
		// rangeLow 2 and rangeHigh 5.
		rangeLow = scrollXPos / columnWidth;
		if (partialColumn) {
			rangeHigh = rangeLow + 2;
		} else {
			rangeHigh = rangeLow + 3;
		}

		for (int i = 0; i < columnKeys.length; i++) {
			newValue = StockItemUtil.getValue(newStkItem, columnKeys[i]);
			oldValue = StockItemUtil.getValue(stkItem, columnKeys[i]);

			// Any changed value sets flashingPending, even in a column off screen, so refreshRow
			// still schedules repaints. A null new value is not treated as a change.
			if ((newValue != null) && !(newValue.equals(oldValue))) {
				flashingPending = true;
				
				if (i < rangeLow || i > rangeHigh) {
					continue;
				}
				
				// For items of type "ZZ", BUY and SELL changes are not marked.
				if(stkItem.type != null && stkItem.type.equals("ZZ")) {
					if(columnKeys[i].equals("BUY") ||  columnKeys[i].equals("SELL")) {
						continue;
					}else {
						rowHolder.rightDataView.markUpdated(newStkItem.code, columnKeys[i]);
					}
				}else {
					rowHolder.rightDataView.markUpdated(newStkItem.code, columnKeys[i]);
				}				
			}
		}
	}
	
	//比較數值大小
	private int compareValues(String a,String b,boolean sortType, int markType) {

		// Unparsable or null strings count as 0.0, because the parse exception is swallowed. For
		// example, "--" compares as zero.
		Double value1 = 0.0;
		Double value2 = 0.0;
		try {
			value1 = Double.parseDouble(a);
		} catch(Exception e) {}
		
		try {
			value2 = Double.parseDouble(b);
		} catch(Exception e) {}
		
		try {
			// markType 1 divides only the first value by 1000, 2 only the second, and 3 both. For
			// example, "1500" against "2" with markType 1 compares 1.5 with 2.
			if(markType == 1 || markType == 3) {
				value1 /= 1000;
			}
			if(markType == 2 || markType == 3) {
				value2 /= 1000;
			}
			// sortType true gives ascending order; false swaps the operands for descending order.
			if (sortType) {
				return value1.compareTo(value2);
			}else {
				return value2.compareTo(value1);
			}
		} catch(Exception e) {}
		
		return 0;
	}

	public ArrayList<STKItem> sortItems(ArrayList<STKItem> stkItems, final String key, final boolean sortType){
		// Sorts copies, so the caller's list is not reordered. A null or empty input returns an
		// empty list.
		final ArrayList<STKItem> sortedItems = new ArrayList<STKItem>();
		if(stkItems != null && stkItems.size() > 0) {
			for(int i = 0; i < stkItems.size(); i++) {
				STKItem item = new STKItem();
				StockItemUtil.copy(item, stkItems.get(i));
				sortedItems.add(item);
			}
		}
		
		// Collections.sort is stable. Items that compare equal keep their input order, and with an
		// unknown key that is the order of the whole list.
		Collections.sort(sortedItems, new Comparator<STKItem>() {
			
			@Override
			public int compare(STKItem data1, STKItem data2) {

				if(key.equals("DEAL")) {
					try {
						return compareValues(data1.deal, data2.deal, sortType, 0);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return compareValues("0", "0", sortType, 0);
				}else if(key.equals("ODD_INTRA_DEAL")) {
					try {
						// Matching the column-key switch in refreshRow, an item with the odd-intra
						// flag is compared by oddTryDeal and any other item by oddIntraDeal.
						boolean ifOddIntra = StockStatusHelper.hasOddIntraFlag(data1);
						String value1 = ifOddIntra ? data1.oddTryDeal : data1.oddIntraDeal;
						
						ifOddIntra = StockStatusHelper.hasOddIntraFlag(data2);
						String value2 = ifOddIntra ? data2.oddTryDeal : data2.oddIntraDeal;					

						return compareValues(value1, value2, sortType, 0);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return compareValues("0", "0", sortType, 0);
				}else if(key.equals("UPDN_PRICE") || key.equals("ODD_INTRA_UPDN_PRICE")) {
					String value1 = key.equals("UPDN_PRICE") ? data1.upDnPrice : data1.oddIntraUpDnPrice;
					String value2 = key.equals("UPDN_PRICE") ? data2.upDnPrice : data2.oddIntraUpDnPrice;
					
					return compareValues(value1, value2, sortType, 0);
				}else if(key.equals("RANGE") || key.equals("ODD_INTRA_RANGE")) {
					// Each range string loses everything from "%" on. It is negated when its flag
					// is "/" or "-". For example, "1.25%" with flag "-" becomes "-1.25". A null
					// range or flag is caught and leaves "--", which compares as 0.
					String value1 = "--", value2 = "--";
					
					try {
						
						value1 = key.equals("RANGE") ? data1.range : data1.oddIntraRange;
						if(value1.contains("%")) {
							value1 = value1.substring(0, value1.indexOf("%"));
						}
					} catch (Exception e) {
						e.printStackTrace();
						value1 = "--";
					}
					
					try {
						
						if(!value1.equals("--")) {
							String updnFlag = key.equals("RANGE") ? data1.upDnFlag : data1.oddIntraUpDnFlag;
							if (updnFlag.equals("*")
									|| updnFlag.equals("+")) {
								// do nothing
							}
							else if (updnFlag.equals("/")
									|| updnFlag.equals("-")) {
								value1 = "-" + value1;
							}
						}
						else {
							
							if (value1 == null) {
								
								value1 = "--";
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						value1 = "--";
					}
					
					try {
						
						value2 = key.equals("RANGE") ? data2.range : data2.oddIntraRange;
						if(value2.contains("%")) {
							value2 = value2.substring(0, value2.indexOf("%"));
						}
					} catch (Exception e) {
						e.printStackTrace();
						value2 = "--";
					}
					
					try {
						
						if(!value2.equals("--")) {
							String updnFlag = key.equals("RANGE") ? data2.upDnFlag : data2.oddIntraUpDnFlag;
							if (updnFlag.equals("*")
									|| updnFlag.equals("+")) {
								// do nothing
							}
							else if (updnFlag.equals("/")
									|| updnFlag.equals("-")) {
								value2 = "-" + value2;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						value2 = "--";
					}				
					return compareValues(value1, value2, sortType, 0);
				}else if(key.equals("BUY")) {
					try {
						return compareValues(data1.buy, data2.buy, sortType, 0);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return compareValues("0", "0", sortType, 0);
				}else if(key.equals("SELL")) {
					try {
						return compareValues(data1.sell, data2.sell, sortType, 0);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return compareValues("0", "0", sortType, 0);
				}else if(key.equals("STARTDAY") || key.equals("ODD_INTRA_STARTDAY")) {	
					// markType is 1 when only the first item's marketType is "06", 2 when only the
					// second's is, and 3 when both are. A null marketType throws, is caught, and
					// leaves the value set by the earlier step.
					int markType = 0;
					try {
						markType = data1.marketType.equals("06")? 1: 0;
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						markType = data2.marketType.equals("06")? 2 : markType;
					} catch (Exception e) {
						e.printStackTrace();
					}								
					try {
						if (data1.marketType.equals("06") && data2.marketType.equals("06")) {
							markType = 3;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}	
					
					String value1 = key.equals("STARTDAY") ? data1.startDay : data1.oddIntraStartDay;
					String value2 = key.equals("STARTDAY") ? data2.startDay : data2.oddIntraStartDay;
					return compareValues(value1, value2, sortType, markType);
				}else if(key.equals("VOLUME") || key.equals("ODD_INTRA_VOLUME")) {
					String value1 = "--", value2 = "--";
					int markType = 0;
					try {
						// For type "ZZ" the capital field is compared instead of volume. The same
						// "06" divisor rule as STARTDAY then applies.
						value1 = (data1.type != null && data1.type.equals("ZZ")) ? data1.capital : (key.equals("VOLUME") ? data1.volume : data1.oddIntraVolume);
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						value2 = (data2.type != null && data2.type.equals("ZZ")) ? data2.capital : (key.equals("VOLUME") ? data2.volume : data2.oddIntraVolume);
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						markType = data1.marketType.equals("06")? 1: 0;
						if (data2.marketType.equals("06")) {
							markType = 2;
						}
						if (data1.marketType.equals("06") && data2.marketType.equals("06")) {
							markType = 3;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}	
					return compareValues(value1, value2, sortType, markType);
				}else if(key.equals("CB_VOLUME")) {
					int markType = 0;
					try {
						markType = data1.marketType.equals("06")? 1: 0;
						if (data2.marketType.equals("06")) {
							markType = 2;
						}
						if (data1.marketType.equals("06") && data2.marketType.equals("06")) {
							markType = 3;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}	

					return compareValues(data1.cBVolume, data2.cBVolume, sortType, markType);
				}else if(key.equals("CS_VOLUME")) {
					int markType = 0;
					try {
						markType = data1.marketType.equals("06")? 1: 0;
						if (data2.marketType.equals("06")) {
							markType = 2;
						}
						if (data1.marketType.equals("06") && data2.marketType.equals("06")) {
							markType = 3;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}	

					return compareValues(data1.cSVolume, data2.cSVolume, sortType, markType);
				}else if(key.equals("HI")) {
					try {
						return compareValues(data1.hi, data2.hi, sortType, 0);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return compareValues("0", "0", sortType, 0);
				}else if(key.equals("LOW")) {
					try {
						return compareValues(data1.low, data2.low, sortType, 0);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return compareValues("0", "0", sortType, 0);
				}else if(key.equals("OPEN")) {
					try {
						return compareValues(data1.open, data2.open, sortType, 0);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return compareValues("0", "0", sortType, 0);
				}else if(key.equals("FLAP")) {
					
					String value1 = "--", value2 = "--";
					// The flap value loses everything from "%" on before the numeric compare. A
					// null flap is caught and leaves "--", which counts as 0.
					try {
						if(data1.flap.contains("%"))
							value1 = data1.flap.substring(0,data1.flap.indexOf("%"));
						else
							value1 = data1.flap;					
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					try {
						if(data2.flap.contains("%"))
							value2 = data2.flap.substring(0,data2.flap.indexOf("%"));
						else
							value2 = data2.flap;	
					} catch (Exception e) {
						e.printStackTrace();
					}
					return compareValues(value1, value2, sortType, 0);
				}else if(key.equals("YCLOSE")) {
					try {
						return compareValues(data1.yClose, data2.yClose, sortType, 0);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return compareValues("0", "0", sortType, 0);
				}else if(key.equals("DATE") || key.equals("ODD_INTRA_DATE")) {
					// Dates are compared as numbers through compareValues. A date that does not
					// parse as a number counts as 0.
					String value1 = key.equals("DATE") ? data1.date : data1.oddIntraDate;
					String value2 = key.equals("DATE") ? data2.date : data2.oddIntraDate;
					
					return compareValues(value1, value2, sortType, 0);
				}else if(key.equals("ODD_INTRA_SPREAD")) {
					try {
						return compareValues(data1.oddIntraSpread, data2.oddIntraSpread, sortType, 0);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return compareValues("0", "0", sortType, 0);
				}else if(key.equals("ODD_INTRA_SPREAD_RATE")) {
					try {
						return compareValues(data1.oddIntraSpreadRate, data2.oddIntraSpreadRate, sortType, 0);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return compareValues("0", "0", sortType, 0);
				}
				
				
				// For a key not listed above, items compare as equal.
				return 0;
			}
		});
		
		return sortedItems;
	}
	
	/**
	 * Adapts items to the list: one group per stock, plus the ad row when adEnabled, and one child
	 * per alert stored for that stock's code.
	 */
	private class FinanceListAdapter extends BaseExpandableListAdapter {

		public FinanceListAdapter() {
		}

		@Override
		public boolean hasStableIds() {
			// Every group and child id is 0, so the list cannot track rows by id.
			return false;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// The ad group and a null alertBundle yield Integer 0, and a code with no alerts
			// yields null. getChildrenCount returns 0 in those cases, so no child is requested.
			if (adEnabled) {
				if (groupPosition == 0)
					return 0;
				if (alertBundle == null)
					return 0;
				
				ArrayList<Bundle> alerts = alertBundle.getParcelableArrayList(items.get(groupPosition - 1).code);
				if (alerts != null) {
					return alerts.get(childPosition);
				}
				else {
					return null;
				}
			}
			else{
					
				if (alertBundle == null) return 0;
				
				ArrayList<Bundle> alerts = alertBundle.getParcelableArrayList(items.get(groupPosition).code);
				if (alerts != null) {
					return alerts.get(childPosition);
				}
				else {
					return null;
				}
			}
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			// The child is cast to Bundle. This holds for every child that getChildrenCount
			// allows.
			Bundle alert = (Bundle) getChild(groupPosition, childPosition);
			AlertRowHolder holder;
			if (convertView == null) {
				// The row is inflated once and reused through its tag. Sizes and colours are set
				// only at inflation.
				convertView = activity.getLayoutInflater().inflate(R.layout.list_item_alert_v2, parent, false);
				convertView.setBackgroundResource(android.R.drawable.list_selector_background);
				
				holder = new AlertRowHolder();
				
				holder.nameText = (DratetoTextView) convertView.findViewById(R.id.text_alert_name);
				holder.nameText.setGravity(Gravity.CENTER);
				holder.nameText.setTextSize(DisplayUtil.dpToPx(activity, activity.getResources().getInteger(R.integer.list_font_size)));
				holder.nameText.setTextColor(0xff801280);
				RelativeLayout.LayoutParams nameParams = (RelativeLayout.LayoutParams) holder.nameText.getLayoutParams();
				// The name takes 1.25 columns minus the delete icon; status and date take 2.75
				// columns. Together that is four columns, the screen width.
				nameParams.width = (int) (columnWidth*1.25 - DisplayUtil.dpToPx(activity, activity.getResources().getInteger(R.integer.list_Alert_Pic_size)));
				nameParams.height = DisplayUtil.dpToPx(activity, activity.getResources().getInteger(R.integer.list_data_height2));
				holder.nameText.setLayoutParams(nameParams);
				
				RelativeLayout.LayoutParams deleteParams = (RelativeLayout.LayoutParams) convertView.findViewById(R.id.ic_alert_delete).getLayoutParams();
				deleteParams.width = DisplayUtil.dpToPx(activity, activity.getResources().getInteger(R.integer.list_Alert_Pic_size));
				deleteParams.height = DisplayUtil.dpToPx(activity, activity.getResources().getInteger(R.integer.list_Alert_Pic_size));
				convertView.findViewById(R.id.ic_alert_delete).setLayoutParams(deleteParams);
				
				holder.statusText = (DratetoTextView) convertView.findViewById(R.id.text_alert_status);
				holder.statusText.setGravity(Gravity.LEFT);
				holder.statusText.setTextSize(DisplayUtil.dpToPx(activity, activity.getResources().getInteger(R.integer.list_font_size)));
				holder.statusText.setTextColor(SkinColorUtility.getSkinColor(ThemeColors.alertText));
				LinearLayout.LayoutParams statusParams = (LinearLayout.LayoutParams) holder.statusText.getLayoutParams();
				statusParams.width = (int) (columnWidth*2.75);
				statusParams.height = DisplayUtil.dpToPx(activity, activity.getResources().getInteger(R.integer.list_data_height2));
				holder.statusText.setLayoutParams(statusParams);
				
				holder.dateText = (DratetoTextView) convertView.findViewById(R.id.text_alert_date);
				holder.dateText.setGravity(Gravity.LEFT);
				holder.dateText.setTextSize(DisplayUtil.dpToPx(activity, activity.getResources().getInteger(R.integer.list_font_size)));
				holder.dateText.setTextColor(SkinColorUtility.getSkinColor(ThemeColors.alertText));
				LinearLayout.LayoutParams dateParams = (LinearLayout.LayoutParams) holder.statusText.getLayoutParams();
				dateParams.width = (int) (columnWidth*2.75);
				dateParams.height = DisplayUtil.dpToPx(activity, activity.getResources().getInteger(R.integer.list_data_height2));
				holder.dateText.setLayoutParams(dateParams);
				
				convertView.setLayoutParams(new AbsListView.LayoutParams(DisplayUtil.getScreenWidth(activity),
						DisplayUtil.dpToPx(activity, activity.getResources().getInteger(R.integer.list_data_height2))));
				convertView.setTag(holder);
			}
			else {
				holder = (AlertRowHolder) convertView.getTag();
			}
			
			// Tags are strings of the form "group_child", for example "3_0".
			holder.nameText.setTag(groupPosition + "_" + childPosition);
			holder.statusText.setTag(groupPosition + "_" + childPosition);
			holder.nameText.setText("");
			holder.nameText.invalidate();
			holder.statusText.setText("");
			holder.statusText.invalidate();
			
			holder.nameText.setText(StockDetailHelper.getAlertTypeName(activity, alert.getString("TYPE")));
			holder.nameText.invalidate();
			
			convertView.findViewById(R.id.alert_name_layout).setBackgroundResource(android.R.drawable.list_selector_background);
			// Tapping the alert name reports event 5, and tapping the alert text reports event 4.
			// Both send the item index, one less than the group when adEnabled, and the alert
			// index.
			convertView.findViewById(R.id.alert_name_layout).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listener != null) {
						Bundle bundle = new Bundle();
						bundle.putInt("ItemPosition", adEnabled ? groupPosition - 1 : groupPosition);
						bundle.putInt("AlertPosition", childPosition);
						listener.onDataEvent(5, bundle, null);
					}
				}
			});
			
			convertView.findViewById(R.id.text_alert).setBackgroundResource(android.R.drawable.list_selector_background);
			holder.statusText.setText(String.format("%s", alert.getString("MESSAGE")));
			// The date is assembled as "MONTH/DAY HOUR:MINUTE:SECOND" from the alert's strings.
			// For example, "03", "07", "09", "05" and "00" give "03/07 09:05:00".
			holder.dateText.setText(String.format("%s/%s %s:%s:%s", alert.getString("MONTH"), alert.getString("DAY"),
					alert.getString("HOUR"), alert.getString("MINUTE"), alert.getString("SECOND")));
			convertView.findViewById(R.id.text_alert).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listener != null) {
						Bundle bundle = new Bundle();
						bundle.putInt("ItemPosition", adEnabled ? groupPosition - 1 : groupPosition);
						bundle.putInt("AlertPosition", childPosition);
						listener.onDataEvent(4, bundle, null);
					}
				}
			});
			holder.statusText.invalidate();
			
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// The ad group has no children. Otherwise the count is the number of alerts stored
			// under the stock's code, or 0.
			if (adEnabled) {
				if (groupPosition == 0)
					return 0;
				if (alertBundle == null)
					return 0;
				

				ArrayList<Bundle> alerts = alertBundle.getParcelableArrayList(items.get(groupPosition - 1).code);
				if (alerts != null) {
					return alerts.size();
				}
				else {
					return 0;
				}
			}
			else
			{
				if (alertBundle == null) return 0;
				
				ArrayList<Bundle> alerts = alertBundle.getParcelableArrayList(items.get(groupPosition).code);
				if (alerts != null) {
					return alerts.size();
				}
				else {
					return 0;
				}
			}
		}

		@Override
		public Object getGroup(int groupPosition) {
			// A null items list yields an empty STKItem. Ad mode reads items one index lower than
			// the group position.
			if (items == null) {
				
				return new STKItem();
			}
			if (adEnabled) {
				return items.get(groupPosition - 1);
			} else {
				return items.get(groupPosition);

			}
		}

		@Override
		public int getGroupCount() {
			// The ad row adds one group. For example, 5 items give 6 groups, and a null list still
			// gives 1 group in ad mode.
			if (items == null) {
				if (adEnabled) {
					return 1;
				}
				return 0;
			} else {
				if (adEnabled) {
					return items.size() + 1;
				} else {
					return items.size();
				}
			}
		}
		
		@Override
		public long getGroupId(int groupPosition) {
			
			return 0;
		}

		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			// The ad row is inflated fresh on each call rather than recycled, and an ad load
			// starts unless one is already loading.
			if (adEnabled && groupPosition == 0) {
				AdView aView = (AdView) LayoutInflater.from(activity).inflate(
						R.layout.item_finance_list_manager_ad, parent, false);
				aView.setAdUnitId(CommonUtility.getConfigProperties(activity).getProperty("GOOGLE_AD_FINANCE_LIST_MANAGER_ID"));
				if (!aView.isLoading())
					aView.loadAd(adRequest);
				return aView;
			}
			
			STKItem od = (STKItem) getGroup(groupPosition);
			final StockRowHolder holder;
			// A recycled ad view cannot be reused as a stock row, so a new stock row is inflated
			// in its place.
			if (convertView == null || (convertView instanceof AdView)) {
				convertView = activity.getLayoutInflater().inflate(
						R.layout.list_item_v2 , parent, false);
				int rowHight = DisplayUtil.dpToPx(activity, activity.getResources().getInteger(R.integer.list_data_height2));
				
				AbsListView.LayoutParams rowParam = (AbsListView.LayoutParams) convertView.getLayoutParams();
				rowParam.height = rowHight;
				convertView.setBackgroundResource(android.R.drawable.list_selector_background);

				// Each stock row shares titleScroller with the header, so the name/description
				// animation moves all rows together.
				FinanceRowLayout rowLayout = convertView.findViewById(R.id.finance_list_item_row_layout);
				rowLayout.setScroller(titleScroller);
				rowLayout.setIsTitle(false);
				rowLayout.initRow();
				
				rowLayout.getLayoutParams().width = columnWidth*(columnNames.length + 4);
				convertView.getLayoutParams().width = rowLayout.getLayoutParams().width;
				convertView.getLayoutParams().height= rowLayout.getLayoutParams().height;
				
				holder = new StockRowHolder();
				
				holder.descriptionView = (TextView) convertView.findViewById(R.id.finance_list_item_description);
				holder.descriptionView.setTextSize(
						TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, activity.getResources().getInteger(R.integer.list_two_line_font_size)));
				holder.descriptionView.setPadding(DisplayUtil.dpToPx(activity, 5),  0, DisplayUtil.dpToPx(activity, 5),  0);
				
				holder.codeView = (DratetoTextView) convertView.findViewById(R.id.finance_list_item_code);
				holder.codeView.setStkItemKey("CODE");
				holder.codeView.setGravity(Gravity.CENTER);
				holder.codeView.setTextSize(DisplayUtil.dpToPx(activity, activity.getResources().getInteger(R.integer.list_font_size)));
				holder.codeView.setTextMargin(DisplayUtil.dpToPx(activity, 10));
				
				holder.beforeMatchLayout = (LinearLayout) convertView.findViewById(R.id.view_before_match);
				holder.kBar = (KBar) convertView.findViewById(R.id.view_kbar);
				holder.inOutBar = (InOutBar) convertView.findViewById(R.id.view_inoutbar);
				
				holder.bgText = (TextView) convertView.findViewById(R.id.text_bg);
				
				holder.nameView = (DratetoTextView) convertView.findViewById(R.id.text_name);
				holder.nameView.setContentDescription("NameColumn" + groupPosition);
				holder.nameView.initStkItemKey("NAME", "Portfolio");
				holder.nameView.setGravity(Gravity.CENTER);
				holder.nameView.setTextSize(DisplayUtil.dpToPx(activity, activity.getResources().getInteger(R.integer.list_font_size)));
				holder.nameSub1View = (TextView) convertView.findViewById(R.id.text_name_sub_1);
				holder.nameSub2View = (TextView) convertView.findViewById(R.id.text_name_sub_2);
				holder.hornIcon = (ImageView) convertView.findViewById(R.id.image_horn);
				holder.productState1Icon = (ImageView) convertView.findViewById(R.id.image_product_states_1);
				holder.productState2Icon = (ImageView) convertView.findViewById(R.id.image_product_states_2);

				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.descriptionView.getLayoutParams();
				layoutParams.width = columnWidth*2;
				holder.descriptionView.setLayoutParams(layoutParams);
				
				layoutParams = (LinearLayout.LayoutParams) holder.codeView.getLayoutParams();
				layoutParams.width = columnWidth;
				holder.codeView.setLayoutParams(layoutParams);

				RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams) holder.hornIcon.getLayoutParams();
				iconParams.width = DisplayUtil.dpToPx(activity,12);
				iconParams.height = DisplayUtil.dpToPx(activity,12);
				holder.hornIcon.setLayoutParams(iconParams);
				
				iconParams = (RelativeLayout.LayoutParams) holder.productState1Icon.getLayoutParams();
				iconParams.width = DisplayUtil.dpToPx(activity,12);
				iconParams.height = DisplayUtil.dpToPx(activity,12);
				holder.productState1Icon.setLayoutParams(iconParams);
				
				iconParams = (RelativeLayout.LayoutParams) holder.productState2Icon.getLayoutParams();
				iconParams.width = DisplayUtil.dpToPx(activity,12);
				iconParams.height = DisplayUtil.dpToPx(activity,12);
				holder.productState2Icon.setLayoutParams(iconParams);
				
				// Icon visibility here reflects stockDescTag at inflation. Each bind later hides
				// the product icons and lets the status helpers decide again.
				if (stockDescTag) {
					
					holder.hornIcon.setVisibility(View.VISIBLE);
					holder.productState1Icon.setVisibility(View.VISIBLE);
					holder.productState2Icon.setVisibility(View.VISIBLE);
				}
				else {
					
					holder.hornIcon.setVisibility(View.INVISIBLE);
					holder.productState1Icon.setVisibility(View.INVISIBLE);
					holder.productState2Icon.setVisibility(View.INVISIBLE);
				}
				
				iconParams = (RelativeLayout.LayoutParams) holder.nameView.getLayoutParams();
				iconParams.width = columnWidth - DisplayUtil.dpToPx(activity,12);
				iconParams.height = (int) (DisplayUtil.dpToPx(activity, activity.getResources().getInteger(R.integer.list_data_height2)) -DisplayUtil.dpToPx(activity,3));
				holder.nameView.setLayoutParams(iconParams);
				
				iconParams = (RelativeLayout.LayoutParams) convertView.findViewById(R.id.view_name).getLayoutParams();
				iconParams.width = columnWidth - DisplayUtil.dpToPx(activity,12);
				iconParams.height = (int) (DisplayUtil.dpToPx(activity, activity.getResources().getInteger(R.integer.list_data_height2)) -DisplayUtil.dpToPx(activity,3));
				convertView.findViewById(R.id.view_name).setLayoutParams(iconParams);
				
				iconParams = (RelativeLayout.LayoutParams) convertView.findViewById(R.id.text_name_sub_layout).getLayoutParams();
				iconParams.width = columnWidth - DisplayUtil.dpToPx(activity,12);
				iconParams.height = (int) (DisplayUtil.dpToPx(activity, activity.getResources().getInteger(R.integer.list_data_height2)) -DisplayUtil.dpToPx(activity,3));
				convertView.findViewById(R.id.text_name_sub_layout).setLayoutParams(iconParams);
				
				iconParams = (RelativeLayout.LayoutParams) holder.inOutBar.getLayoutParams();
				iconParams.width = columnWidth  - DisplayUtil.dpToPx(activity,12);
				holder.inOutBar.setLayoutParams(iconParams);
				
				// Each row's data area shares dataScroller, so flings move every row together with
				// the header.
				FinanceDataLayout dataView = convertView.findViewById(R.id.right_data);
				dataView.setContentDescription("Column" + groupPosition);
				dataView.setScroller(dataScroller);
				dataView.initData();
				holder.rightDataView = (FinanceTextView) dataView.findViewById(R.id.right_data_textview);
				holder.rightDataView.setOddlotlist(selectMode);
				holder.rightDataView.setStkItem(od);
				holder.rightDataView.setUsingSpecialMode(refreshing);
				holder.rightDataView.setColumnWidth(columnWidth);
				holder.rightDataView.setStkCode(stkCodes);
				holder.rightDataView.setColumnKey(columnKeys);
				holder.rightDataView.setTotalAnimationTime(1500);
				holder.rightDataView.setAnimationLineHeight(2);
				LinearLayout.LayoutParams dataParams = (LinearLayout.LayoutParams) dataView.getLayoutParams();
				// With refreshing, the data area is n columns plus three columns minus 1 px;
				// otherwise n columns. For example, 10 columns of 270 px give 3509 or 2700 px.
				if(refreshing)
					dataParams.width = columnWidth*columnNames.length - 1 + columnWidth*3;
				else
					dataParams.width = columnWidth*columnNames.length;
				dataView.setLayoutParams(dataParams);

				dataParams = (LinearLayout.LayoutParams) convertView.findViewById(R.id.left_name).getLayoutParams();
				dataParams.width = columnWidth;
				convertView.findViewById(R.id.left_name).setLayoutParams(dataParams);

				// The delay bubble is three quarters of a column wide and starts 3.25 columns from
				// the left. For example, with 270 px columns it is 202 px wide at 877 px.
				RelativeLayout.LayoutParams layParams = (RelativeLayout.LayoutParams) (holder.delayBubbleView = (TextView) convertView.findViewById(R.id.text_delay_bubble)).getLayoutParams();
				layParams.width = columnWidth*3/4;
				layParams.height = DisplayUtil.dpToPx(activity, activity.getResources().getInteger(R.integer.list_data_height2))*3/4;
				layParams.leftMargin = columnWidth*3+columnWidth/4;
				holder.delayBubbleView.setLayoutParams(layParams);
				
				layoutParams = (LinearLayout.LayoutParams) (holder.errorView = (TextView) convertView.findViewById(R.id.text_error)).getLayoutParams();
				layoutParams.width = columnWidth*3;
				holder.errorView.setLayoutParams(layoutParams);
				
				holder.leftNameBar = convertView.findViewById(R.id.left_name_bar);
				holder.leftNameBar.getLayoutParams().width = DisplayUtil.dpToPx(activity,11);
				
				convertView.setTag(holder);

			}
			else {

				holder = (StockRowHolder) convertView.getTag();
			}

			// The name-area click depends on configuration: a trade build opens orders, a
			// name-toggle build toggles the description, and the prodID branch opens details or an
			// order dialog. The whole-row click and long click below are set in every case.
			if (CommonInfo.isTrade) {

				convertView.findViewById(R.id.left_name).setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {

						if (!touchNameMode) {
							// A long click acts only when both locks are off and the title
							// animation has finished. A row off screen gets a throwaway ImageView
							// in place of its horn icon.
							if (!loadingLocked && !actionLocked && titleScroller.isFinished()) {
								ImageView imageView = null;
								if (groupPosition >= listView.getFirstVisiblePosition() && groupPosition < listView.getFirstVisiblePosition() + listView.getChildCount()) {
									imageView = holder.hornIcon;
								}
								else {
									imageView = new ImageView(activity);
								}
								new AlertItemLongClickListener((STKItem) adapter.getGroup(groupPosition), imageView, groupPosition).onLongClick(v);
								return true;
							}
						}

						return false;
					}
				});

				convertView.findViewById(R.id.left_name).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// In touchNameMode a name tap only switches back to the name view.
						// Otherwise it tries to start an order.
						if (touchNameMode) {
							touchNameMode = !touchNameMode;
							descriptionArrow.setVisibility(View.GONE);
							nameArrow.setVisibility(View.VISIBLE);
							titleScroller.startScroll(0, 0, (int) (DisplayUtil.getScreenWidth(activity) * 3 / 4.0f), 0, 1500);
							if (PhoneInfo.sdkVersionCode >= 17) {
								listView.invalidateViews();
							}
						}
						else {
							// Rapid repeat taps are dropped before clickEnabled is touched.
							if (TradeImpl.other.isFastDoubleClick()) return;
							
							clickEnabled = false;
							
							// Items with an error do not start an order, and clicks are
							// re-enabled.
							if (((STKItem) adapter.getGroup(groupPosition)).error != null) {
								
								clickEnabled = true;
								return;
							}
							
							final STKItem order = (STKItem) adapter.getGroup(groupPosition);
							BehaviorUtility.getInstance().logSimpleEvent("FINANCE_LIST_TO_ORDER", "product_type", TradeImpl.order.getOrderTypeString(order));
							// marketType "05" is reported as event 2 with the item index instead
							// of opening an order.
							if (order.marketType != null && !order.marketType.isEmpty() && "05".equals(order.marketType)) {
								Bundle orderBundle = new Bundle();
								orderBundle.putInt("ItemPosition", adEnabled ? groupPosition - 1 : groupPosition);
								listener.onDataEvent(2, orderBundle, null);
							}
							else {
								if (selectMode) {
									// selectMode orders use type 17, others type 0. A false result
									// re-enables clicks. A true result leaves clickEnabled false
									// until release or another reset.
									if(!TradeImpl.order.order(activity, order, 17, "")) {
										clickEnabled = true;
										return;
									}
								}else if(!TradeImpl.order.order(activity, order, 0, "")) {
									clickEnabled = true;
									return;
								}
							}
						}
						listView.setIsTouchName(touchNameMode);
					}
				});
			}
			else if (AppConfig.enableNameToggle) {
				
				convertView.findViewById(R.id.left_name).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						touchNameMode = !touchNameMode;

						if (touchNameMode) {
							descriptionArrow.setVisibility(View.VISIBLE);
							nameArrow.setVisibility(View.GONE);
							titleScroller.startScroll((int) (DisplayUtil.getScreenWidth(activity) * 3 / 4.0f), 0, -(int) (DisplayUtil.getScreenWidth(activity) * 3 / 4.0f), 0, 1500);
						}
						else {
							descriptionArrow.setVisibility(View.GONE);
							nameArrow.setVisibility(View.VISIBLE);
							titleScroller.startScroll(0, 0, (int) (DisplayUtil.getScreenWidth(activity) * 3 / 4.0f), 0, 1500);
						}

						listView.setIsTouchName(touchNameMode);
						if (PhoneInfo.sdkVersionCode >= 17) {
							listView.invalidateViews();
						}
						else {
							for (int i = 0; i < listView.getChildCount(); i++) {
								
								View parent = listView.getChildAt(i);
								View row = parent.findViewById(R.id.finance_list_item_row_layout);
								row.invalidate();
							}
						}
					}
				});
			}
			else if(CommonInfo.prodID.equalsIgnoreCase("MTK")) {
				
				convertView.findViewById(R.id.left_name).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Taps are ignored while the title animation is still running.
						if(!titleScroller.isFinished()) return;
						
						if (touchNameMode) {
							touchNameMode = !touchNameMode;
							descriptionArrow.setVisibility(View.GONE);
							nameArrow.setVisibility(View.VISIBLE);
							titleScroller.startScroll(0, 0, (int) (DisplayUtil.getScreenWidth(activity) * 3 / 4.0f), 0, 1500);
							if (PhoneInfo.sdkVersionCode >= 17) {
								listView.invalidateViews();
							}
						}
						else {
							if (clickEnabled) {
								clickEnabled = false;
								
								if (((STKItem) adapter.getGroup(groupPosition)).error != null) {
									
									clickEnabled = true;
									return;
								}
								
								if (listener != null) {
									STKItem onfo = (STKItem) adapter.getGroup(groupPosition);
									// The listed market types, and type "ZZ", are reported as
									// event 2, with an OddLot shortcut in selectMode. Any other
									// item opens the order dialog with order type 0 and an empty
									// price.
									if (!TextUtils.isEmpty(onfo.marketType) && ("05".equals(onfo.marketType) || "ZZ".equals(onfo.type) || onfo.marketType.equals("07") || 
											onfo.marketType.equals("08") || onfo.marketType.equals("09") || onfo.marketType.equals("11") || onfo.marketType.equals("12") || 
											onfo.marketType.equals("13"))) {
										Bundle orderBundle = new Bundle();
										orderBundle.putInt("ItemPosition", adEnabled ? groupPosition - 1 : groupPosition);
										if (selectMode) {
											orderBundle.putString("DetailFunctionShortCut", "OddLot"); 
										}
										listener.onDataEvent(2, orderBundle, null);
									}
									else {

										Bundle bundle = new Bundle();
										Bundle configBundle = new Bundle();
										configBundle.putParcelable("STKITEM", onfo);
										configBundle.putBoolean("HASORDERTYPE", true);
										configBundle.putInt("ORDERTYPE", 0);
										configBundle.putString("PRICE", "");
										bundle.putBundle("Config", configBundle);

										TradeImpl.change.showOrderDialog(activity, (IFunction) activity, bundle);
										
										clickEnabled = true;
									}
								}								
							}
						}
						
						listView.setIsTouchName(touchNameMode);
					}
				});
			}
			
			// A row tap first leaves touchNameMode if it is on. Otherwise, when clicks are enabled
			// and the item has no error, it reports event 2 with the item index. clickEnabled
			// stays false afterwards.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if(!titleScroller.isFinished()) return;
					
					if (touchNameMode) {
						touchNameMode = !touchNameMode;
						descriptionArrow.setVisibility(View.GONE);
						nameArrow.setVisibility(View.VISIBLE);
						titleScroller.startScroll(0, 0, (int) (DisplayUtil.getScreenWidth(activity) * 3 / 4.0f), 0, 1500);
						if (PhoneInfo.sdkVersionCode >= 17) {
							listView.invalidateViews();
						}
					}
					else {
						if (clickEnabled) {
							clickEnabled = false;
							
							if (((STKItem) adapter.getGroup(groupPosition)).error != null) {
								
								clickEnabled = true;
								return;
							}
							
							if (listener != null) {
								Bundle bundle = new Bundle();
								bundle.putInt("ItemPosition", adEnabled ? groupPosition - 1 : groupPosition);
								if(selectMode)
									bundle.putString("DetailFunctionShortCut", "OddLot");
								listener.onDataEvent(2, bundle, null);
							}
						}
					}
					
					listView.setIsTouchName(touchNameMode);
				}
			});

			convertView.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {

					// A long click only acts outside name-touch mode, with both locks off and
					// titleScroller.isFinished() true. Rows off screen get a throwaway icon view.
					if (!touchNameMode) {
						if (!loadingLocked && !actionLocked && titleScroller.isFinished()) {
							ImageView imageView = null;
							if (groupPosition >= listView.getFirstVisiblePosition() && groupPosition < listView.getFirstVisiblePosition() + listView.getChildCount()) {
								imageView = ((StockRowHolder) v.getTag()).hornIcon;
							}
							else {
								imageView = new ImageView(activity);
							}
							new AlertItemLongClickListener((STKItem) adapter.getGroup(groupPosition), imageView, groupPosition).onLongClick(v);

							return true;
						}
					}
					return false;
				}
			});

			// Recycled rows are scrolled to the same name offset as the header: 0 in
			// touchNameMode, otherwise three quarters of the screen width.
			convertView.findViewById(R.id.finance_list_item_row_layout).scrollTo(touchNameMode ? 0 : (int) (DisplayUtil.getScreenWidth(activity) * 3 / 4.0f), 0);

			// Every part of the row is tagged with this group position. refreshRow compares these
			// tags to check that a recycled view still shows this stock.
			holder.leftNameBar.setTag(Integer.valueOf(groupPosition));
			holder.descriptionView.setTag(Integer.valueOf(groupPosition));
			holder.codeView.setTag(Integer.valueOf(groupPosition));
			holder.kBar.setTag(Integer.valueOf(groupPosition));
			holder.inOutBar.setTag(Integer.valueOf(groupPosition));
			holder.bgText.setTag(Integer.valueOf(groupPosition));			
			holder.nameView.setTag(Integer.valueOf(groupPosition));
			holder.nameSub1View.setTag(Integer.valueOf(groupPosition));
			holder.nameSub2View.setTag(Integer.valueOf(groupPosition));
			holder.productState1Icon.setTag(Integer.valueOf(groupPosition));
			holder.productState2Icon.setTag(Integer.valueOf(groupPosition));
			holder.delayBubbleView.setTag(Integer.valueOf(groupPosition));
			holder.errorView.setTag(Integer.valueOf(groupPosition));
			holder.rightDataView.setTag(Integer.valueOf(groupPosition));
			holder.beforeMatchLayout.setTag(Integer.valueOf(groupPosition));
			// Recycled rows carry state from their previous stock, so error, description, code,
			// bubble, icons, pre-match layout and background animation are all reset before
			// binding.
			convertView.findViewById(R.id.right_data_textview).setVisibility(View.VISIBLE);
			
			holder.errorView.setText("");
			holder.errorView.setVisibility(View.GONE);
			
			holder.descriptionView.setText("");
			holder.descriptionView.invalidate();
			holder.codeView.setText("");
			holder.codeView.invalidate();
			
			holder.delayBubbleView.setVisibility(View.GONE);
			holder.productState1Icon.setVisibility(View.INVISIBLE);
			holder.productState2Icon.setVisibility(View.INVISIBLE);
			holder.beforeMatchLayout.setVisibility(View.GONE);
			
			if(holder.bgText.getAnimation() != null) holder.bgText.clearAnimation();
			holder.bgText.setVisibility(View.INVISIBLE);
			
			// Codes containing ".US" show the code in the name slot; all others show the name.
			if(od != null && od.code != null && od.code.contains(".US"))
				holder.nameView.setStkItemKey("CODE");
			else
				holder.nameView.setStkItemKey("NAME");			
			
			convertView.findViewById(R.id.left_name_bar).setVisibility(View.VISIBLE);		
			/** set kbar **/
			if(CommonInfo.isNewLaw) {
				if(selectMode) {
					holder.inOutBar.setVisibility(View.INVISIBLE);
					StockStatusHelper.applyStockStatus(activity, od, holder.kBar, holder.beforeMatchLayout, holder.nameView, holder.nameSub1View, holder.nameSub1View, holder.productState2Icon, selectMode, isEditMode());
				}else {
					StockStatusHelper.updateStockStatus(activity, od, holder.kBar, holder.beforeMatchLayout, holder.nameView, holder.nameSub1View, holder.nameSub1View, holder.productState2Icon, isEditMode());
				}
			}else {
				StockStatusHelper.updateKBarVisibility(activity, od, holder.kBar, holder.beforeMatchLayout);
				StockStatusHelper.setStatusIcons(activity, od, holder.nameView, holder.nameSub1View, holder.nameSub1View, holder.productState1Icon, holder.productState2Icon, stockDescTag);
			}

			holder.nameView.setSTKItem(od);
			holder.nameView.invalidate();
			
			// The left colour bar is hidden when neither the K bar nor the pre-match layout is
			// visible.
			if (holder.kBar.getVisibility() == View.GONE && holder.beforeMatchLayout.getVisibility() == View.GONE) {
				convertView.findViewById(R.id.left_name_bar).setVisibility(View.GONE);
			}
			
			if(!selectMode)
				StockStatusHelper.updateInOutBar(activity, holder.inOutBar, od);

			// The horn icon appears only when sound playback is offered, the page is shown,
			// selectMode is off and the tab has a local voice entry for this code. Its image
			// follows isSoundPlayOn.
			if(CommonInfo.isOpenSoundPlay && shown && !selectMode) {
				if (MtfPortfolioStore.hasLocalVoiceCode(activity, tabName, od.code)) {
					holder.hornIcon.setVisibility(View.VISIBLE);
					holder.hornIcon.setImageResource(CommonInfo.isSoundPlayOn ? R.drawable.ic_voice_on : R.drawable.ic_voice_off);
				}
				else {

					holder.hornIcon.setVisibility(View.INVISIBLE);
				}
			}
			else {

				holder.hornIcon.setVisibility(View.INVISIBLE);
			}
							
			holder.codeView.setSTKItem(od);
			holder.codeView.invalidate();
					
			// In selectMode the description is filled only for items with oddIntraflag; otherwise
			// it stays empty from the reset above.
			if(selectMode) {
				if(od.oddIntraflag) {
					holder.descriptionView.setText(StockDetailHelper.buildClassSpan(activity, od, true));
				}
			}else {
				holder.descriptionView.setText(StockDetailHelper.getClassDescription(activity, od));	
			}
			
			holder.descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity,
					activity.getResources().getInteger(R.integer.list_two_line_font_size)));
			holder.descriptionView.invalidate();
			
			
			/**
			 * 有幣別名稱時以幣別名稱顯示
			 */
			if(od.currencyName != null) {				
				// A currency name, when present, replaces whatever description was just set.
				holder.descriptionView.setText(od.currencyName);
				holder.descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity,
						activity.getResources().getInteger(R.integer.list_two_line_font_size)));
				holder.descriptionView.invalidate();
			}

			if (od != null && od.error == null) {

				holder.rightDataView.setStkItem(od);
				holder.rightDataView.invalidate();
				

				NetworkManager network = NetworkManager.peekInstance();
				
				// A running delay animation is cleared once the symbol is no longer disabled.
				if (holder.delayBubbleView != null && !network.isSymbolDisabled(od.code) &&
						holder.delayBubbleView.getAnimation() != null) {
					holder.delayBubbleView.clearAnimation();
				}
				
				// The delay bubble flashes only for a disabled symbol on a shown page whose market
				// code is not 0, and only if this item has not shown it yet.
				if(NetworkManager.peekInstance().isSymbolDisabled(od.code) && shown && RDXTelegram.getMarketCode(od.code) != 0) {
					if(!od.isDelayTagShown) {
						if(holder.delayBubbleView.getAnimation() == null)
							StockStatusHelper.flashText(od, holder.delayBubbleView, 
									CommonUtility.loadMessageProperties(activity).getProperty("DELAY_TEXT", ""), 3000);
					}					
				} 					
				else {
					holder.delayBubbleView.setVisibility(View.GONE);
				}
				
				
				// Telecom logins with a "DJI" code, and codes whose market code is 0, show a fixed
				// red message chosen by code suffix (.HK, .US, .SH or .SZ, DJI, .IF). Any other
				// suffix leaves the message empty.
				if((CommonInfo.isLoginInTelecom &&  od.code.contains("DJI") ) || RDXTelegram.getMarketCode(od.code) == 0) {
					String errorMsg = "";
					if (od.code.contains(".HK")) {
						errorMsg = "不支援港股報價";
					} else if (od.code.contains(".US")) {
						errorMsg = "不支援美股報價";
					} else if(od.code.contains(".SH") || od.code.contains(".SZ")) {
						errorMsg = "不支援陸股報價";
					} else if(od.code.contains("DJI")) {
						errorMsg = "券商帳號暫無法提供";
					} else if(od.code.contains(".IF")) {
						errorMsg = "不支援海期報價";
					}
					
					convertView.findViewById(R.id.right_data_textview).setVisibility(View.GONE);
					holder.delayBubbleView.setVisibility(View.GONE);
					DisplayUtil.fitText(holder.errorView, errorMsg, DisplayUtil.getScreenWidth(activity)*3/4,
							DisplayUtil.dpToPx(activity, activity.getResources().getInteger(R.integer.list_two_line_font_size)));				
					holder.errorView.setTextColor(0xffff0000);					
					holder.errorView.setVisibility(View.VISIBLE);
				}
			} 
			else {
				
				// An item error hides the data cells and bubble and shows the error text. This
				// branch reads od.error, so it assumes od is not null.
				convertView.findViewById(R.id.right_data_textview).setVisibility(View.GONE);
				holder.delayBubbleView.setVisibility(View.GONE);
				DisplayUtil.fitText(holder.errorView, od.error, DisplayUtil.getScreenWidth(activity)*3/4,
						DisplayUtil.dpToPx(activity, activity.getResources().getInteger(R.integer.list_font_size)));				
				holder.errorView.setVisibility(View.VISIBLE);
				

			}
			
			// After the first bind, the delay bubble is not flashed again for this item until
			// clearSelection resets the flag.
			od.isDelayTagShown = true;

			// A row follows dataScroller.getCurrX() when scrollXPos is 0 or differs from it. Otherwise
			// the row uses scrollXPos.
			if (scrollXPos == 0) {
				
				// For example, during a fling scrollXPos already holds the fling's final x while
				// getCurrX is still moving, so newly bound rows follow the live position.
				convertView.findViewById(R.id.right_data).scrollTo(dataScroller.getCurrX(), 0);
			}
			else {
				
				if (scrollXPos != dataScroller.getCurrX()) {
					
					convertView.findViewById(R.id.right_data).scrollTo(dataScroller.getCurrX(), 0);
				}
				else {
					
					convertView.findViewById(R.id.right_data).scrollTo(scrollXPos, 0);
				}
			}
			
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			
			// Every alert child accepts selection and clicks.
			return true;
		}
	}
	
	/**
	 * Reports event 3 with the item index (one less than the group when adEnabled) and the icon
	 * view to update. It returns false only when no listener is set. The item argument is not
	 * stored.
	 */
	class AlertItemLongClickListener implements View.OnLongClickListener {
		
		private int itemPosition;
		ImageView iconView;

		public AlertItemLongClickListener(STKItem item, ImageView iconView, int pos) {

			this.iconView = iconView;
			itemPosition = pos;
		}

		@Override
		public boolean onLongClick(View v) {
			if (listener != null) {
				Bundle bundle = new Bundle();
				bundle.putInt("ItemPosition", adEnabled ? itemPosition - 1 : itemPosition);
				listener.onDataEvent(3, bundle, iconView);
			}
			else {
				return false;
			}
			return true;
		}
	}
	
	/**
	 * Cached views of one alert child row, kept in the row's tag so recycled rows skip the
	 * lookups.
	 */
	private class AlertRowHolder {
		
		DratetoTextView nameText;
		DratetoTextView statusText;
		DratetoTextView dateText;
	}
	
	/**
	 * Cached views of one stock row, kept in the row's tag. Each view's own tag holds the group
	 * position it was last bound to, which refreshRow checks before drawing.
	 */
	private class StockRowHolder {
		
		View leftNameBar;
		TextView descriptionView;
		DratetoTextView codeView;
		LinearLayout beforeMatchLayout;
		KBar kBar;
		InOutBar inOutBar;
		TextView bgText;
		DratetoTextView nameView;		
		TextView nameSub1View;
		TextView nameSub2View;
		ImageView hornIcon;
		ImageView productState1Icon;
		ImageView productState2Icon;
		FinanceTextView rightDataView;
		TextView delayBubbleView;
		TextView errorView;
	}
}
