/*
 * Shows a scrolling table of stock quotes in one of two modes, chosen by the "Custom" argument: a
 * saved custom group whose codes are kept in itemKeys and stockBundle, or a server-paged market,
 * hot or international list kept in stockItems. For a custom group, requestQuotes sends one query
 * per market and posts each returned item to flashHandler at its row. For a market list,
 * refreshData asks for one page and dataCallback fills stockItems. In both modes push quotes then
 * reach pushCallback, which routes them to priceHandler through positionBundle, the code-to-row
 * map that must be rebuilt whenever rows are reloaded or re-sorted. onCreate prepares the data
 * holders; onCreateView builds tabs, action bar, header and list in that order, and
 * initTitleLayout ends by posting the first-load message to uiHandler, which runs every later UI
 * step on the main thread.
 */
package com.drateto.function;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.drateto.function.util.GroupItemUtil;
import com.drateto.function.util.StockDetailHelper;
import com.drateto.function.util.StockStatusHelper;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.NCData;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.MtfPortfolioStore;
import com.drateto.variable.utility.PreferenceUtil;
import com.drateto.variable.utility.PriceFormatter;
import com.drateto.variable.utility.StockItemUtil;
import com.drateto.widget.DiagramNC;
import com.drateto.widget.DiagramSmallNC;
import com.drateto.widget.FinanceListExpanableListView;
import com.drateto.widget.FinanceTextViewSimple;
import com.drateto.widget.GroupListPopup;
import com.drateto.widget.InOutBar;
import com.drateto.widget.KBar;
import com.drateto.widget.DratetoTextView;
import com.drateto.widget.MultipleOrientationSlidingDrawer;
import app.calnodex.NetworkManager;

import java.util.ArrayList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Button;
import com.drateto.function.util.BehaviorUtility;
import com.drateto.function.util.CustomListUtil;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.SkinColorUtility;
import android.util.TypedValue;
import com.drateto.finance.sqlite.util.PreferenceStore;
import com.drateto.function.video.VideoManager;
import com.drateto.telegram.RDXTelegram;
import com.drateto.widget.FinanceDataLayout;
import com.drateto.widget.DratetoButton;
import android.view.Gravity;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import androidx.core.widget.ScrollerCompat;
import com.drateto.variable.object.EnumSet;
import com.drateto.variable.object.PhoneInfo;
import com.drateto.variable.object.SharePreferenceKey;
import com.drateto.widget.FinanceRowLayout;
import skin.theme.color.data.constants.ThemeColors;
import android.content.Intent;
import com.drateto.function.sound.StockSoundPlayer;
import com.drateto.function.util.StockSearchDialog;
import com.drateto.parser.ParseResult;
import com.drateto.parser.RDXParser;
import com.drateto.variable.object.trade.TradeImpl;
import com.drateto.variable.utility.ToastUtil;
import app.calnodex.DataListener;
import app.calnodex.Endpoint;
import app.calnodex.Response;
import app.calnodex.TelegramCallback;
import java.util.Collections;
import java.util.Comparator;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.widget.ProgressBar;
import com.drateto.function.object.AppConfig;

import com.drateto.widget.DialogFactory;
import com.drateto.widget.MessageDialog;
import android.widget.BaseExpandableListAdapter;
import com.drateto.function.object.AppPreferences;
import com.drateto.function.object.CustomAddListener;
import com.drateto.function.object.MenuCallback;
import com.drateto.function.util.PopupDialogs;
import com.drateto.function.view.AddCustomPopup;
import android.widget.Toast;
import com.drateto.finance.sqlite.record.NoteRecord;
import com.drateto.function.object.BundleKeys;
import com.drateto.function.util.SqliteFlagReader;
import com.drateto.widget.PopupNoteWindow;

/**
 * The fragment keeps two parallel data models and chooses between them on each call through
 * fragmentArgs "Custom": codes plus a bundle of items for custom groups, and a plain ordered list
 * for server lists. The adapter, the handlers and the sort code all branch the same way, so a
 * change to one model has to be repeated in both branches.
 */
public class FinanceListFragment extends BaseFragment2 {

	/**
	 * Column keys from StockItemUtil.getColumnKeys, reloaded in onCreateView; the first
	 * columnCount keys label the header columns, and the third slot can show any key from index 2
	 * up through columnThreeIndex.
	 */
	private String[] columnKeys;
	/**
	 * Row order of a non-custom list; the adapter receives this same list object in
	 * initTitleLayout, so refills use clear and add rather than a new list, or the adapter would
	 * keep drawing the old rows.
	 */
	private ArrayList<STKItem> stockItems;
	/**
	 * A quarter of the screen width (set in onCreateView); the name column is one width and the
	 * data area is columnCount widths, e.g. 270 px and 810 px on a 1080 px screen.
	 */
	private int columnWidth;
	/**
	 * One NCData per row, indexed like the rows; dataCallback and reloadGroup pad it so
	 * ncDataHandler can call set at any row index without going out of range.
	 */
	private ArrayList<NCData> ncDataList;
	private View rootView;
	private String groupId;
	/**
	 * Dialog that wraps the custom group chooser list; built once in onCreateView for custom lists
	 * and dismissed after a group is picked.
	 */
	private MessageDialog dataListView;
	String[] customTabKeys;
	/**
	 * Created only for custom lists (in onCreate), so every use outside the custom branch checks
	 * it for null first.
	 */
	private StockSoundPlayer customListStore;
	private FinanceListExpanableListView listView2;
	private FinanceListAdapter adapter;
	private String extraText;
	Bundle groupNames;
	/**
	 * Custom list items keyed by stock code; the row order comes from itemKeys, not from this
	 * bundle.
	 */
	private Bundle stockBundle;
	/**
	 * Stock codes in the order the rows are drawn; rebuildColumnCodes rewrites it after a sort, so
	 * adapter lookups by itemKeys[position] follow the sorted order.
	 */
	private String[] itemKeys;
	/**
	 * Marks each code that has received a push (priceHandler puts true); cleared on pause, on tab
	 * switch and when the view is destroyed, and a deleted stock is removed from it.
	 */
	private Bundle deletedBundle;
	/**
	 * Codes in the order the server or saved group delivered them; rebuildColumnCodes uses it to
	 * restore the unsorted order when mode2 returns to 0, and each row's summary view gets it.
	 */
	private String[] cachedItemCodes;
	private int delayMs = 0;
	/**
	 * Set by priceHandler when any compared column value changed; it gates the highlight loop and
	 * is reset right after the loop or in the catch block.
	 */
	private boolean initialized = false;
	/**
	 * Turns true during reloadGroup as soon as one code of the group is reported by
	 * NetworkManager.isSymbolDisabled, and stays true for the rest of that group.
	 */
	private boolean pullDownEnabled = false;
	/**
	 * Horizontal offset of the data columns in pixels, saved as "scrollXPos"; priceHandler divides
	 * it by columnWidth to find the first visible data column.
	 */
	private int mode = 0;
	/**
	 * Index range of data columns visible on screen, recomputed on each push; only changes inside
	 * this range are marked for the highlight.
	 */
	private double firstIndex = 0.0;
	private double lastIndex = 2.0;
	private boolean optionEnabled = true;
	private int columnCount = 3;
	/**
	 * Read from the "FlashingItemNameSetting" preference in onCreateView; when true, a push
	 * briefly fades the row's background view in and out.
	 */
	private boolean animateFlash = true;
	/**
	 * priceHandler ignores every push while this is false; flushPendingCodes and group switches
	 * clear it, and the quote callbacks set it again once rows hold fresh data.
	 */
	private boolean dataReady = false;
	/**
	 * Read from "StockDescriptionTagSetting"; decides whether the three status icons of a row
	 * start visible or invisible and is passed on to setStatusIcons.
	 */
	private boolean showBoldPrices = true;
	private int currentIndex = 0;
	private boolean isLoading2 = false;
	private boolean isRefreshing3 = false;
	private boolean hotTabsLoaded = false;
	private boolean listLoaded = false;
	/**
	 * Number of tab buttons built by initTabs and looped over by the tab click handlers; 0 for
	 * plain market lists, which get no tabs.
	 */
	private int retryCount = 0;
	private boolean isVisible = true;
	/**
	 * Hot tab labels split from the HOT_SUB_Name config value; index i pairs with hotCodes[i].
	 */
	String[] sortKeys = null;
	private boolean extraFlag = false;
	/**
	 * Copy of the "Custom" argument taken in onCreate, passed to
	 * StockStatusHelper.updateStockStatus.
	 */
	private boolean isCustom = false;
	/** The views of the third visible row's data columns (built once, see itemHandler). */
	private ArrayList<View> functionHost;
	/** Set when onCreateView starts. */
	private boolean isCreatingView;
	/** A failed first quote is asked for once more (message 1); the retry clears it. */
	private boolean shouldRetry = true;

	/**
	 * The page's UI steps, posted from callbacks and listeners:
	 * 0 and 21 query the list again (non-custom lists after a column or sort change), 1 retries a
	 * failed query once, 3 shows or hides the item errors, 4 redraws the rows, 5 opens the alert
	 * page of a tapped alert's stock (arg1 = group), 6 re-enables the paging buttons, 7 ends a pull
	 * refresh (and refreshes), 8 closes a cancelled pull, 10 is the first load once the list is set
	 * up, 11 asks for the custom list's quotes, 12 redraws a row's flashing columns (obj = the
	 * row's holder), 13 shows a tapped alert's message (arg1 group, arg2 child), 14 enables the
	 * action bar buttons, 15 asks for the quotes of every market group again, 17 shows the data
	 * that arrived, 22 shows the tendy button once the page stands.
	 */
	Handler uiHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Every step runs on the main thread, in the order messages were posted; reloadGroup,
			// the page buttons and onDestroyView drop all pending steps with
			// removeCallbacksAndMessages(null) so none acts on rows that no longer exist.
			switch (msg.what) {
				case 0:
				case 21:
					refreshData();
					break;
				// shouldRetry is cleared before the query is sent again, so a second failure makes
				// reportInitError only dismiss the progress dialog instead of posting message 1
				// again.
				case 1:
					shouldRetry = false;
					refreshData();
					break;
				case 3:
					if (adapter != null && listView2 != null) {
						try {
							refreshErrorViews();
						} catch (RuntimeException e) {
							// rows not laid out yet: they show their error when bound
						}
					}
					break;
				case 4:
				case 17:
					// Arriving data (17) also sets clickable, which lets header column taps sort
					// and makes getGroupView scroll each row back to offset 0.
					if (msg.what == 17) {
						clickable = true;
					}
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					break;
				case 5: {
					// Resolves the tapped alert's stock through the adapter, so for custom lists
					// it follows itemKeys order; a null adapter or item skips the event.
					STKItem item = adapter == null ? null : (STKItem) adapter.getGroup(msg.arg1);
					if (item != null) {
						Bundle bundle = new Bundle();
						bundle.putString("FunctionType", "EventManager");
						bundle.putString("FunctionEvent", "AlertNotification");
						Bundle config = new Bundle();
						config.putParcelable("stkItem", item);
						bundle.putBundle("Config", config);
						host.doFunctionEvent(bundle);
					}
					break;
				}
				case 6:
					if (leftButton != null && nextPageButton != null) {
						updateZoomButtons();
					}
					break;
				// Both cases collapse the pull-down header to zero height and unlock onPullDown by
				// clearing isRefreshing2; only the timed end of a refresh (7) also reloads the
				// data.
				case 7:
				case MESSAGE_HIDE_ITEM_ERROR:
					isRefreshing2 = false;
					if (headerLayout != null) {
						RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) headerLayout.getLayoutParams();
						lp.height = 0;
						lp.bottomMargin = 0;
						headerLayout.setLayoutParams(lp);
					}
					if (msg.what == 7) {
						refreshData();
					}
					break;
				// The first load: a custom list asks each market for its quotes and, via
				// requestQuotes(true), re-enables the page buttons 500 ms later; other lists ask
				// for the current page.
				case MESSAGE_INITIAL_VIEW:
					if (fragmentArgs.getBoolean("Custom", false)) {
						requestQuotes(true);
					} else {
						refreshData();
					}
					break;
				case 11:
					requestQuotes(false);
					break;
				case 12:
					((ItemViewHolder) msg.obj).summaryView.invalidate();
					break;
				case 13: {
					// The alert bundle comes from the "PUSH_DATA" bundle of AppPreferences.data,
					// keyed by the row's stock code.
					Bundle alert = (Bundle) adapter.getChild(msg.arg1, msg.arg2);
					DialogFactory.createMessageDialog(activity, alert.getString("MESSAGE")).show();
					break;
				}
				case 14:
					if (actionBarView != null) {
						enableActionBarButtons();
					}
					break;
				case 15:
					requestQuotes(true);
					break;
				case 22:
					// Runs 200 ms after onActivityCreated; the tendy info is shown only for custom
					// lists whose account info asks for it.
					if (TradeImpl.accInfo != null && TradeImpl.accInfo.getTendyInfo() && fragmentArgs.getBoolean("Custom", false)) {
						showTendyInfo();
					}
					break;
			}
			return true;
		}
	});

	/** Pushed quotes of the list's stocks: each goes to priceHandler at its row. */
	private DataListener pushCallback = new DataListener() {
		@Override
		public void onData(String host, String path, byte[] data) {
			// Pushes that arrive before any code-to-row map exists are dropped.
			if (data == null || positionBundle == null) {
				return;
			}
			// The payload is copied before parsing, and only items whose code has a row in
			// positionBundle are forwarded, so quotes for codes on another page or group are
			// ignored.
			ParseResult result = RDXParser.parse(RDXParser.ParserType.PUSH, CommonUtility.copyBytes(data));
			if (result == null || result.items == null) {
				return;
			}
			for (STKItem item : result.items) {
				if (item != null && item.code != null && positionBundle.containsKey(item.code)) {
					// The message's what is the row index and obj the pushed item; priceHandler
					// relies on both.
					Message msg = priceHandler.obtainMessage(positionBundle.getInt(item.code), item);
					priceHandler.sendMessage(msg);
				}
			}
		}
	};

	/**
	 * The page of a non-custom list (refreshData): its items in server order, the page count
	 * from the total, the row of each code; their pushes are asked for, then message 17 shows
	 * them.
	 */
	private TelegramCallback dataCallback = new TelegramCallback() {
		@Override
		public void callback(Response response) {
			// Failure stores a code for reportInitError: a non-zero errorCode is made negative (7
			// gives -7, -7 stays -7); otherwise status is stored as it is (status 2 gives 2).
			progressDialogHelper.dismissProgressDialog();
			if (response.status != 0 || response.errorCode != 0) {
				errorCode = response.errorCode != 0 ? -Math.abs(response.errorCode) : response.status;
				ToastUtil.show(context, response.message);
				return;
			}
			parseResult = RDXParser.parse(RDXParser.ParserType.QUERY, CommonUtility.copyBytes(response.data));
			// A null item list counts as an empty page, so the rows, maps and push subscription
			// below are still reset.
			ArrayList<STKItem> items = parseResult.items == null ? new ArrayList<STKItem>() : parseResult.items;
			if (stockItems == null) {
				stockItems = new ArrayList<STKItem>();
			}
			stockItems.clear();
			stockItems.addAll(items);
			// Three separate copies of the page: defaultItems restores the server order when
			// sorting is turned off, queryItems is reloaded by rebuildColumnCodes, and allItems2
			// is the buffer that sortItems refills.
			defaultItems = new ArrayList<STKItem>(items);
			queryItems = new ArrayList<STKItem>(items);
			allItems2 = new ArrayList<STKItem>(items);
			// Ceiling division gives the page count: total 45 with len 20 gives (45 + 19) / 20 =
			// 3; with len or total at 0 the old value is kept.
			if (len > 0 && parseResult.total > 0) {
				pageCount = (parseResult.total + len - 1) / len;
			}
			if (positionBundle == null) {
				positionBundle = new Bundle();
			}
			// The map is rebuilt for the new page so pushes and later messages reach the rows now
			// showing each code.
			positionBundle.clear();
			String[] codes = new String[items.size()];
			for (int i = 0; i < items.size(); i++) {
				codes[i] = items.get(i).code;
				positionBundle.putInt(codes[i], i);
			}
			cachedItemCodes = codes;
			// The NCData list only grows to cover the page; extra entries from a longer earlier
			// page stay in place.
			while (ncDataList.size() < items.size()) {
				ncDataList.add(new NCData());
			}
			// The listener is added once even when several pages load, so each push is handled
			// only once.
			if (!NetworkManager.peekInstance().hasMonitorListener(pushCallback)) {
				NetworkManager.peekInstance().addMonitorListener(pushCallback);
			}
			// Subscribes to pushes for exactly the codes of this page, then marks the data ready
			// so priceHandler starts applying them.
			RDXTelegram.sendPushQuery(codes);
			dataReady = true;
			uiHandler.sendEmptyMessage(17);
		}

		@Override
		public void callbackTimeout() {
			progressDialogHelper.dismissProgressDialog();
			ToastUtil.show(context, languageProperties.getProperty("WITH_SERVER_EXCHANGE_DATA_TIMEOUT"));
		}
	};

	/**
	 * Redraws the header columns: every sort arrow is cleared, then the column of key (the third
	 * column for keys other than DEAL and UPDN_PRICE) shows the arrow of mode2 (1 down, 2 up);
	 * rename puts key's name on the third column. A null key only clears the arrows.
	 */
	private void refreshTitle(String key, boolean rename) {
		if (dataLayout == null) {
			return;
		}
		// Every TextView child of the header loses its compound drawables, so at most one arrow is
		// shown after this method.
		for (int i = 0; i < dataLayout.getChildCount(); i++) {
			if (dataLayout.getChildAt(i) instanceof TextView) {
				((TextView) dataLayout.getChildAt(i)).setCompoundDrawables(null, null, null, null);
			}
		}
		if (key == null || columnKeys == null || columnKeys.length < 3) {
			return;
		}
		// Header columns are tagged with their column key in initHeader; the third slot is always
		// tagged with columnKeys[2] even when columnThreeIndex shows another key there.
		TextView column = (TextView) dataLayout.findViewWithTag(
				key.equals("DEAL") || key.equals("UPDN_PRICE") ? key : columnKeys[2]);
		if (column == null) {
			return;
		}
		if (rename) {
			column.setText(properties.getProperty(key, key));
		}
		if (mode2 == 1 || mode2 == 2) {
			Drawable icon = activity.getResources().getDrawable(
					mode2 == 1 ? DrawableIds.ic_arrow_toward_down : DrawableIds.ic_arrow_toward_up);
			// setCompoundDrawables draws a drawable only if its bounds were set, so the arrow is
			// sized to arrowSize first.
			icon.setBounds(0, 0, arrowSize, arrowSize);
			column.setCompoundDrawables(null, null, icon, null);
		}
	}


	/**
	 * Views of one alert child row, filled in FinanceListAdapter.getChildView.
	 */
	private class GroupViewHolder {
		DratetoTextView nameView;
		DratetoTextView priceView;
		DratetoTextView changeView;
	}

	/**
	 * Views of one quote row; getGroupView tags most of them with the row's group position, and
	 * the handlers compare those tags with their message's row before drawing, so a recycled view
	 * showing another stock is left alone.
	 */
	private class ItemViewHolder {
		TextView titleView;
		DratetoTextView codeView;
		LinearLayout rowLayout;
		KBar kBar;
		InOutBar inOutBar;
		TextView changeView;
		DratetoTextView changeView2;
		DratetoTextView changeView3;
		DratetoTextView closePriceView;
		ImageView upIcon;
		ImageView downIcon;
		ImageView flatIcon;
		FinanceTextViewSimple summaryView;
		MultipleOrientationSlidingDrawer drawer;
		View divider;
		ImageView arrowIcon;
		ImageView alertIcon;
		ImageView alertIcon2;
		ImageView contentImage2;
		ImageView contentImage3;
		ImageView contentImage4;
		ImageView contentImage5;
		DiagramSmallNC chart;
		RelativeLayout chartContainer;
		TextView delayBubble;
		TextView errorText;
        View headerView;
	}

	// Applies a pushed quote update to the stored item and its visible row.
	private Handler priceHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Pushes are dropped until a quote callback has marked the rows ready, since row
			// indexes may point into an old group or page.
			if (!dataReady)
				return true;

			if (deletedBundle == null) {
				deletedBundle = new Bundle();
			}

			// oldItem holds the freshly pushed quote, and newItem below is the stored item, which
			// still has the previous values until copyItemFields merges the push in further down;
			// comparing the two finds the columns that changed.
			int groupPosition = msg.what;
			STKItem oldItem = (STKItem) msg.obj;
			final STKItem newItem;

			deletedBundle.putBoolean(oldItem.code, true);
			boolean hasNotified = false;

			// For custom lists the deal price is compared with the stored one; when it moved and
			// the code has a local voice setting while sound is on, the stored item is flagged
			// soundOn and handed to the sound player.
			if (args.getBoolean("Custom", false)) {
				if (CommonInfo.isSoundPlayOn
						&& MtfPortfolioStore.hasLocalVoiceCode(activity,
								groupId, ((STKItem) stockBundle
										.getParcelable(itemKeys[groupPosition])).code)
						&& !oldItem.deal.equals(((STKItem) stockBundle
								.getParcelable(itemKeys[groupPosition])).deal)) {
					((STKItem) stockBundle
							.getParcelable(itemKeys[groupPosition])).soundOn = true;
					hasNotified = true;
				}

				if (hasNotified) {
					customListStore.refreshItem(
							groupPosition,
							(STKItem) stockBundle.getParcelable(itemKeys[groupPosition]));
				}
			}

			ItemViewHolder viewHolder = null;
			try {
				// Converts the group index to a flat list position to test whether the row is on
				// screen; rows off screen get their data merged but no view update.
				int pos = listView2
						.getFlatListPosition(ExpandableListView
								.getPackedPositionForGroup(groupPosition));

				// only rows currently on screen are refreshed
				if (pos >= listView2.getFirstVisiblePosition()
						&& pos < listView2.getFirstVisiblePosition()
								+ listView2.getChildCount()) {

					viewHolder = (ItemViewHolder) listView2.getChildAt(
							pos - listView2.getFirstVisiblePosition()).getTag();
					newItem = args.getBoolean("Custom", false) ? (STKItem) stockBundle
							.getParcelable(itemKeys[groupPosition]) : stockItems
							.get(groupPosition);

					// With animateFlash on, the row's background view fades in and out once per
					// push.
					if (animateFlash) {
						StockDetailHelper.showViewTemporarily(activity, viewHolder.changeView,
								AnimRes.push_fade_in_out);
					}

					if ((Integer) viewHolder.inOutBar.getTag() == groupPosition) {
						StockStatusHelper.updateInOutBar(activity, viewHolder.inOutBar,
								newItem);
					}

					if (CommonInfo.isNewLaw) {
						if ((Integer) viewHolder.kBar.getTag() == groupPosition && (Integer) viewHolder.changeView2.getTag() == groupPosition
								&& (Integer) viewHolder.changeView3.getTag() == groupPosition && (Integer) viewHolder.changeView3.getTag() == groupPosition && (Integer) viewHolder.downIcon.getTag() == groupPosition && (Integer) viewHolder.flatIcon.getTag() == groupPosition){
						StockStatusHelper.updateStockStatus(activity, newItem, viewHolder.kBar,
								viewHolder.rowLayout, viewHolder.changeView2, viewHolder.changeView3,
								viewHolder.changeView3, viewHolder.flatIcon, isCustom);
						}
					} else {
						if ((Integer) viewHolder.kBar.getTag() == groupPosition) {
							StockStatusHelper.updateKBarVisibility(activity, newItem, viewHolder.kBar,
									viewHolder.rowLayout);
						}

						if ((Integer) viewHolder.changeView2.getTag() == groupPosition && (Integer) viewHolder.changeView3.getTag() == groupPosition
								&& (Integer) viewHolder.changeView3.getTag() == groupPosition && (Integer) viewHolder.downIcon.getTag() == groupPosition && (Integer) viewHolder.flatIcon.getTag() == groupPosition){
						StockStatusHelper.setStatusIcons(activity, newItem, viewHolder.changeView2,
								viewHolder.changeView3, viewHolder.changeView3, viewHolder.downIcon, viewHolder.flatIcon,
								showBoldPrices);
						}
					}

					// range of summary columns currently visible
					float rangeCheck = mode / columnWidth;
					if (rangeCheck == (int) rangeCheck) {
						firstIndex = mode / columnWidth;
						lastIndex = firstIndex + 2;
					} else {
						firstIndex = mode / columnWidth;
						lastIndex = firstIndex + 3;
					}

					// Each of the first columnCount keys is compared between pushed and stored
					// values; any change sets initialized, but only columns inside
					// firstIndex..lastIndex are marked on the summary view. Example: firstIndex 0
					// and a changed value in column 1 marks that column; a change in column 3 is
					// not marked.
					for (int i = 0; i < columnCount; i++) {
						if (StockItemUtil.getItemProperty(oldItem, columnKeys[i]) != null) {
							if (!StockItemUtil.getItemProperty(oldItem, columnKeys[i]).equals(StockItemUtil.getItemProperty(newItem,
									columnKeys[i]))) {
								initialized = true;
								if ((double) i >= firstIndex && (double) i <= lastIndex) {
									viewHolder.summaryView.markChanged(oldItem.code, columnKeys[i]);
								}
							}
						}
					}

				}

				// The push is merged into the stored item whether or not its row is visible, so a
				// row scrolled into view later shows current values.
				if (args.getBoolean("Custom", false)) {
					StockItemUtil.copyItemFields(
							(STKItem) stockBundle.getParcelable(itemKeys[groupPosition]), oldItem);
				} else {
					StockItemUtil.copyItemFields(stockItems.get(groupPosition), oldItem);
				}

				// schedule the change highlight in steps of 250 ms
				if (viewHolder != null) {
					delayMs = 0;
					// Schedules redraws at 0, 250, 500, 750, 1000 and 1250 ms, six in all,
					// matching the summary view's 1500 ms animation time; the view gets the merged
					// item first so each redraw shows new values.
					while (initialized && delayMs < 1500) {
						viewHolder.summaryView.setStkItem(args.getBoolean("Custom", false) ? (STKItem) stockBundle
								.getParcelable(itemKeys[groupPosition]) : stockItems.get(groupPosition));

						Message uiMsg = Message.obtain();
						uiMsg.what = 12;
						uiMsg.obj = viewHolder;
						uiHandler.sendMessageDelayed(uiMsg, delayMs);
						delayMs += 250;
					}
					initialized = false;
				}
			} catch (Exception e) {
				// Any failure while updating views (a missing child, a null tag) still clears
				// initialized so the next push starts clean.
				initialized = false;
				e.printStackTrace();
			}

			// The first push after a query also closes any progress dialog still open.
			progressDialogHelper.dismissProgressDialog();
			return true;

		}

	});

	/**
	 * Stores one row's NCData (msg.what is the row, obj the data) and redraws that row's summary
	 * and small chart when the row is on screen. The empty message 0 that onResume posts carries
	 * no obj and returns at the null check.
	 */
	private Handler ncDataHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			int groupPosition = msg.what;
			NCData ncData = (NCData) msg.obj;
			if (ncData == null) {
				return true;
			}

			// The index must be below the list size; dataCallback and reloadGroup pad the list to
			// one entry per row for this.
			ncDataList.set(groupPosition, ncData);
			adapter.setNCDataList(ncDataList);

			int pos = listView2
					.getFlatListPosition(ExpandableListView
							.getPackedPositionForGroup(groupPosition));
			try {
				if (pos >= listView2.getFirstVisiblePosition()
						&& pos < listView2.getFirstVisiblePosition()
								+ listView2.getChildCount()) {

					ItemViewHolder viewHolder = (ItemViewHolder) listView2
							.getChildAt(pos - listView2.getFirstVisiblePosition()).getTag();

					if ((Integer) viewHolder.summaryView.getTag() == groupPosition)
						viewHolder.summaryView.setNCDatas(ncData);

					if ((Integer) viewHolder.chart.getTag() == groupPosition) {
						// The chart's volume unit and its label are derived from the row's market
						// type and the data's maximum volume text, then the data itself is set.
						viewHolder.chart.setVolumeUnit(PriceFormatter.getVolumeUnit(
								((STKItem) adapter.getGroup(groupPosition)).marketType, ncData.maxVolumeText));
						viewHolder.chart.setVolumeUnitText(PriceFormatter
								.formatVolumeText(activity, ((STKItem) adapter.getGroup(groupPosition)).marketType, ncData.maxVolumeText));
						viewHolder.chart.setNCData(ncData);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return true;
		}
	});

	/**
	 * Applies one item returned by requestQuotes to a custom list: it reports a stored failure,
	 * keeps the sound flag, merges the item into stockBundle, and redraws the row if visible.
	 * msg.what is the row index taken from positionBundle.
	 */
	private Handler flashHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {

			int groupPosition = msg.what;
			int pos = listView2
					.getFlatListPosition(ExpandableListView
							.getPackedPositionForGroup(groupPosition));

			try {
				STKItem newItem = (STKItem) msg.obj;
				reportInitError(newItem);

				// After the sound settings changed, items whose code has a local voice setting get
				// soundOn again before being merged.
				if (CommonInfo.isSoundSettingChanged) {
					if (MtfPortfolioStore.hasLocalVoiceCode(activity,
							groupId, newItem.code)) {
						newItem.soundOn = true;
					}
				}
				// Merging comes before any view update so the views below read the stored, merged
				// item.
				StockItemUtil.copyItemFields(
						(STKItem) stockBundle.getParcelable(itemKeys[groupPosition]), newItem);

				if (pos >= listView2.getFirstVisiblePosition()
						&& pos < listView2.getFirstVisiblePosition()
								+ listView2.getChildCount()) {

					ItemViewHolder viewHolder = (ItemViewHolder) listView2
							.getChildAt(pos - listView2.getFirstVisiblePosition()).getTag();
					STKItem stkItem = (STKItem) stockBundle.getParcelable(itemKeys[groupPosition]);

					// The description line is rewritten only when the item carries a product
					// status.
					if ((Integer) viewHolder.titleView.getTag() == groupPosition &&

							stkItem.productStatus != null) {

						viewHolder.titleView.setText(StockDetailHelper.getClassDescription(activity,
								stkItem));
						viewHolder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.getTextSizePx(
								activity,
									getResources().getInteger(
										DimenIds.list_two_line_font_size)));
						viewHolder.titleView.invalidate();
					}

					// The name views are updated only when all three checked views still belong to
					// this row.
					if ((Integer) viewHolder.changeView2.getTag() == groupPosition && (Integer) viewHolder.changeView3.getTag() == groupPosition
							&& (Integer) viewHolder.closePriceView.getTag() == groupPosition) {
						viewHolder.changeView2.setSTKItem(stkItem);
						viewHolder.changeView2.invalidate();

						viewHolder.changeView3.setSTKItem(stkItem);
						viewHolder.changeView3.invalidate();
					}

					if ((Integer) viewHolder.inOutBar.getTag() == groupPosition) {
						StockStatusHelper.updateInOutBar(activity, viewHolder.inOutBar,
								stkItem);
					}
					if (CommonInfo.isNewLaw) {
						if ((Integer) viewHolder.kBar.getTag() == groupPosition) {
						StockStatusHelper.updateStockStatus(activity, stkItem, viewHolder.kBar,
								viewHolder.rowLayout, viewHolder.changeView2, viewHolder.changeView3,
								viewHolder.changeView3, viewHolder.flatIcon, isCustom);
						}
					} else {
						if ((Integer) viewHolder.kBar.getTag() == groupPosition) {
							StockStatusHelper.updateKBarVisibility(activity, stkItem, viewHolder.kBar,
									viewHolder.rowLayout);
						}

						StockStatusHelper.setStatusIcons(activity, stkItem, viewHolder.changeView2,
								viewHolder.changeView3, viewHolder.changeView3, viewHolder.downIcon, viewHolder.flatIcon,
								showBoldPrices);
					}

					if ((Integer) viewHolder.chart.getTag() == groupPosition) {
						viewHolder.chart.setItem(stkItem);
						viewHolder.chart.setPriceType(DiagramNC.PriceType.PRICE_HIGH_LOW);
					}

					if ((Integer) viewHolder.summaryView.getTag() == groupPosition) {
						viewHolder.summaryView.setStkItem((STKItem) stockBundle.getParcelable(itemKeys[groupPosition]));
						viewHolder.summaryView.invalidate();
					}

					// delay tag is only shown in custom lists
					if ((Integer) viewHolder.delayBubble.getTag() == groupPosition) {
						// A disabled symbol in a custom list flashes the delay bubble for 3000 ms,
						// unless the item already showed it or a flash is still running.
						if (NetworkManager.peekInstance().isSymbolDisabled(
								stkItem.code) && args.getBoolean("Custom", false)) {
							if (!stkItem.isDelayTagShown && viewHolder.delayBubble.getAnimation() == null) {
								StockStatusHelper.flashText(stkItem, viewHolder.delayBubble, properties.getProperty("DELAY_TEXT", "延遲"), 3000);
							}

						} else {
							viewHolder.delayBubble.setVisibility(View.GONE);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Runs outside the try so the list redraws even when the in-place update above failed.
			adapter.notifyDataSetChanged();

			// The third visible row's data view is captured on the first item only; later items
			// leave the list as it is.
			if (functionHost == null) {
				functionHost = new ArrayList<View>();
				if (listView2.getChildAt(2) != null)
					functionHost.add(0,
							(View) listView2
									.getChildAt(2)
									.findViewById(ViewIds.right_data_textview));
			}
			BehaviorUtility.getInstance().logKey("FLMSV3");
			return true;
		}
	});

	/**
	 * Used by the custom group chooser; returning true consumes the header tap, so its single
	 * group is never collapsed by a click.
	 */
	private ExpandableListView.OnGroupClickListener groupClickListener = new ExpandableListView.OnGroupClickListener() {

		@Override
		public boolean onGroupClick(ExpandableListView parent, View v,
				int groupPosition, long id) {
			return true;
		}

	};

	// switches to the selected custom group
	private ExpandableListView.OnChildClickListener childClickListener = new ExpandableListView.OnChildClickListener() {

		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			// Pushes are ignored until the new group's quotes arrive, since row indexes from the
			// old group would be wrong.
			dataReady = false;
			groupId = customTabKeys[childPosition];
			// The chosen id is saved before reloadGroup because reloadGroup reads the group id
			// back from this same preference key.
			PreferenceUtil.savePreference(activity, "GID_"
					+ CommonInfo.prodID + "_" + CommonInfo.uniqueID, groupId);
			((TextView) rootView.findViewById(ViewIds.text)).setText(groupNames
					.getString(groupId));

			itemKeys = GroupItemUtil.getGroupItems(activity).getStringArray(
					groupId);
			cachedItemCodes = itemKeys;
			// Cleared so reloadGroup can set it again from the new group's codes.
			pullDownEnabled = false;
			listView2.setPullDownEnable(pullDownEnabled);
			reloadGroup();

			requestQuotes(true);
			if (dataListView.isShowing())
				dataListView.dismiss();
			refreshTitle(null, false);
			return true;
		}

	};

	/**
	 * Handles message 102, which the delete action of StockLongClickListener posts after the
	 * server accepted the new code list.
	 */
	private Handler dataHandler = new GroupAddHandler(this);

	/**
	 * Only checks for a stored query failure for the item it receives; no row is changed.
	 */
	private Handler itemHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			STKItem item = (STKItem) msg.obj;
			reportInitError(item);
			return true;
		}
	});

    /**
     * Custom view placed in the support action bar by setupActionBar; its buttons start disabled
     * until message 14 enables them.
     */
    private View actionBarView;

    private TextView titleView;

    /**
     * The custom group chooser list shown inside dataListView; it is a different view from the
     * quote list listView2.
     */
    private FinanceListExpanableListView listView;

    private TextView subtitleView;

    /** 紀錄商品清單中各商品的索引 */
    private Bundle positionBundle;

    private String currentCode;

    /**
     * Comma-split lists read from preferences when the international edit button is tapped and
     * sent to the list editor.
     */
    private String[] originalInternationalNames;

    private String[] shownInternationalNames;

    private NCData ncData;

    /**
     * Guards openStockDetail; it is set false before another page opens so repeated taps do not
     * launch it twice, and reset in onDestroyView.
     */
    private boolean isProcessing = true;

    /** header is expand or shrink **/
    private boolean headerExpanded = false;

    private boolean crossExchangeEnabled = false;

    private boolean isInternational0501 = false;

    private boolean isInternational = false;

    private boolean isInternational0504 = false;

    /**
     * Cleared on the first tap of the edit button so later taps do not open the editor again.
     */
    private boolean editEnabled = true;

    /**
     * Set in onCreateView for the 0501, 0502 and 0504 international tabs and sent with each
     * international event.
     */
    private String internationalGroupCode = null;

    /** 紀錄當前列表上的群組，0 為第一組 */
    int groupIndex = 0;

    /**
     * Builds one of three action bars: custom (group title with a drop-down arrow, mode toggle,
     * edit), hot (same layout with the edit button hidden), or market and international (title
     * from arguments with buttons chosen by the international flags). All buttons start disabled
     * and message 14 enables them.
     */
    private void setupActionBar(LayoutInflater inflater, ViewGroup group) {
        getSupportActionBar().show();
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setBackgroundDrawable(null);
        // The title shows the current group's name, so groupNames and groupId must be set before
        // this runs (onCreateView loads them first).
        if (args.getBoolean("Custom", false)) {
            (actionBarView = inflater.inflate(R.layout.actionbar_normal_v2, group, false))
                    .setBackgroundColor(SkinColorUtility.getSkinColor(ThemeColors.ACTIONBAR_BACKGROUND));
            (titleView = (TextView) actionBarView.findViewById(R.id.text)).setText(groupNames.getString(groupId));
            Drawable drawable = context.getResources().getDrawable(R.drawable.btn_more_down_v3);
            drawable.setBounds(0, 0, DisplayUtil.dpToPx(context, 16),
                    DisplayUtil.dpToPx(context, 16));
            titleView.setCompoundDrawablePadding(DisplayUtil.dpToPx(context, 5));
            titleView.setCompoundDrawables(null, null, drawable, null);
            titleView.setTextColor(Color.WHITE);
            int right_two = R.id.right_two;
            actionBarView.findViewById(right_two).setBackgroundResource(R.drawable.icon_simple_quote);
            // The buttons are created disabled and only become clickable in
            // enableActionBarButtons.
            actionBarView.findViewById(right_two).setVisibility(View.VISIBLE);
            actionBarView.findViewById(right_two).setEnabled(false);
            actionBarView.findViewById(right_two).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Steps the list display mode and reopens the list (see toggleListMode).
                    FinanceListFragment.this.toggleListMode();
                }
            });
            int right = R.id.right;
            ((Button) actionBarView.findViewById(right)).setBackgroundResource(R.drawable.btn_actionbar_setting);
            ((Button) actionBarView.findViewById(right)).setVisibility(View.VISIBLE);
            ((Button) actionBarView.findViewById(right)).setEnabled(false);
            ((Button) actionBarView.findViewById(right)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The editor gets the group id, its name, the codes in row order and the item
                    // bundle.
                    if (FinanceListFragment.this.editEnabled) {
                        FinanceListFragment.this.editEnabled = false;
                        Bundle bundle = new Bundle();
                        bundle.putString("FunctionType", "EventManager");
                        bundle.putString("FunctionEvent", "FinanceListEditManager");
                        Bundle config = new Bundle();
                        config.putString("Gid", FinanceListFragment.this.groupId);
                        config.putString("GroupName", FinanceListFragment.this.groupNames.getString(FinanceListFragment.this.groupId));
                        config.putStringArray("GroupItemCode", FinanceListFragment.this.itemKeys);
                        config.putParcelable("GroupItemData", FinanceListFragment.this.stockBundle);
                        bundle.putBundle("Config", config);
                        FinanceListFragment.this.host.doFunctionEvent(bundle);
                    }
                }
            });
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FinanceListFragment fragment = FinanceListFragment.this;
                    // Expanded shows the group header with the up arrow and the highlight color.
                    // Collapsed hides the header (GONE) and restores the down arrow and opaque
                    // white.
                    fragment.headerExpanded = !fragment.headerExpanded;
                    if (FinanceListFragment.this.headerExpanded) {
                        Drawable drawable = FinanceListFragment.this.context.getResources().getDrawable(R.drawable.btn_more_up_v3);
                        drawable.setBounds(0, 0, DisplayUtil.dpToPx(FinanceListFragment.this.context, 16),
                                DisplayUtil.dpToPx(FinanceListFragment.this.context, 16));
                        FinanceListFragment.this.titleView.setCompoundDrawables(null, null, drawable, null);
                        FinanceListFragment.this.titleView.setTextColor(-16732417);
                        FinanceListFragment.this.rootView.findViewById(R.id.finance_list_manager_header_group).setVisibility(View.VISIBLE);
                    } else {
                        Drawable drawable = FinanceListFragment.this.context.getResources().getDrawable(R.drawable.btn_more_down_v3);
                        drawable.setBounds(0, 0, DisplayUtil.dpToPx(FinanceListFragment.this.context, 16),
                                DisplayUtil.dpToPx(FinanceListFragment.this.context, 16));
                        FinanceListFragment.this.titleView.setCompoundDrawables(null, null, drawable, null);
                        FinanceListFragment.this.titleView.setTextColor(Color.WHITE);
                        FinanceListFragment.this.rootView.findViewById(R.id.finance_list_manager_header_group).setVisibility(View.GONE);
                    }
                }
            });
            titleView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    // On press the title takes the color it will have after the click, as touch
                    // feedback.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (FinanceListFragment.this.headerExpanded) {
                            ((TextView) view).setTextColor(Color.WHITE);
                        } else {
                            ((TextView) view).setTextColor(-16732417);
                        }
                    }
                    return false;
                }
            });
        } else if (args.getBoolean("Hot", false)) {
            (actionBarView = inflater.inflate(R.layout.actionbar_normal_v2, group, false))
                    .setBackgroundColor(SkinColorUtility.getSkinColor(ThemeColors.ACTIONBAR_BACKGROUND));
            (titleView = (TextView) actionBarView.findViewById(R.id.text)).setText(args.getString("FunctionName"));
            titleView.setTextColor(Color.WHITE);
            Drawable drawable = context.getResources().getDrawable(R.drawable.btn_more_down_v3);
            drawable.setBounds(0, 0, DisplayUtil.dpToPx(context, 16),
                    DisplayUtil.dpToPx(context, 16));
            titleView.setCompoundDrawablePadding(DisplayUtil.dpToPx(context, 5));
            titleView.setCompoundDrawables(null, null, drawable, null);
            int right_two = R.id.right_two;
            actionBarView.findViewById(right_two).setBackgroundResource(R.drawable.icon_simple_quote);
            actionBarView.findViewById(right_two).setVisibility(View.VISIBLE);
            actionBarView.findViewById(right_two).setEnabled(false);
            actionBarView.findViewById(right_two).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FinanceListFragment.this.toggleListMode();
                }
            });
            // In the Hot list the settings button is set INVISIBLE, so it keeps its space in the
            // bar but is not shown.
            int right = R.id.right;
            ((Button) actionBarView.findViewById(right)).setBackgroundResource(R.drawable.btn_actionbar_setting);
            ((Button) actionBarView.findViewById(right)).setVisibility(View.INVISIBLE);
            ((Button) actionBarView.findViewById(right)).setEnabled(false);
            ((Button) actionBarView.findViewById(right)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (FinanceListFragment.this.editEnabled) {
                        FinanceListFragment.this.editEnabled = false;
                        Bundle bundle = new Bundle();
                        bundle.putString("FunctionType", "EventManager");
                        bundle.putString("FunctionEvent", "FinanceListEditManager");
                        Bundle config = new Bundle();
                        config.putString("Gid", FinanceListFragment.this.groupId);
                        config.putString("GroupName", FinanceListFragment.this.groupNames.getString(FinanceListFragment.this.groupId));
                        config.putStringArray("GroupItemCode", FinanceListFragment.this.itemKeys);
                        config.putParcelable("GroupItemData", FinanceListFragment.this.stockBundle);
                        bundle.putBundle("Config", config);
                        FinanceListFragment.this.host.doFunctionEvent(bundle);
                    }
                }
            });
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FinanceListFragment fragment = FinanceListFragment.this;
                    fragment.headerExpanded = !fragment.headerExpanded;
                    if (FinanceListFragment.this.headerExpanded) {
                        Drawable drawable = FinanceListFragment.this.context.getResources().getDrawable(R.drawable.btn_more_up_v3);
                        drawable.setBounds(0, 0, DisplayUtil.dpToPx(FinanceListFragment.this.context, 16),
                                DisplayUtil.dpToPx(FinanceListFragment.this.context, 16));
                        FinanceListFragment.this.titleView.setCompoundDrawables(null, null, drawable, null);
                        FinanceListFragment.this.titleView.setTextColor(-16732417);
                        FinanceListFragment.this.rootView.findViewById(R.id.finance_list_manager_header_group).setVisibility(View.VISIBLE);
                    } else {
                        Drawable drawable = FinanceListFragment.this.context.getResources().getDrawable(R.drawable.btn_more_down_v3);
                        drawable.setBounds(0, 0, DisplayUtil.dpToPx(FinanceListFragment.this.context, 16),
                                DisplayUtil.dpToPx(FinanceListFragment.this.context, 16));
                        FinanceListFragment.this.titleView.setCompoundDrawables(null, null, drawable, null);
                        FinanceListFragment.this.titleView.setTextColor(Color.WHITE);
                        FinanceListFragment.this.rootView.findViewById(R.id.finance_list_manager_header_group).setVisibility(View.GONE);
                    }
                }
            });
            titleView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (FinanceListFragment.this.headerExpanded) {
                            ((TextView) view).setTextColor(Color.WHITE);
                        } else {
                            ((TextView) view).setTextColor(-16732417);
                        }
                    }
                    return false;
                }
            });
        } else {
            // The long-button layout is used only for the 0501 tab with cross exchange on; every
            // other case uses the normal layout.
            if (isInternational0501 && crossExchangeEnabled) {
                actionBarView = inflater.inflate(R.layout.actionbar_normal_v2_long_button, group, false);
            } else if (!isInternational && !isInternational0504) {
                actionBarView = inflater.inflate(R.layout.actionbar_normal_v2, group, false);
            } else {
                actionBarView = inflater.inflate(R.layout.actionbar_normal_v2, group, false);
            }
            titleView = (TextView) actionBarView.findViewById(R.id.text);
            // Market and international lists always show the tab strip area under the title.
            rootView.findViewById(R.id.finance_list_manager_header_group).setVisibility(View.VISIBLE);
            if (args.getBoolean("Internation", false)) {
                titleView.setText(languageProperties.getProperty("INTERNATIONAL_TITLE"));
            } else {
                titleView.setText(args.getString("FunctionName"));
            }
            int right = R.id.right;
            Button button = actionBarView.findViewById(right);
            // For the 0501 tab the settings role moves to the second button; the first button is
            // reused below for cross exchange when that is enabled, and the third button toggles
            // the list mode.
            if (isInternational0501) {
                button.setVisibility(View.GONE);
                button = (Button) actionBarView.findViewById(R.id.right_two);
                button.setVisibility(View.VISIBLE);
            }
            if (isInternational0501) {
                if (crossExchangeEnabled) {
                    Button button1 = actionBarView.findViewById(right);
                    button1.setVisibility(View.VISIBLE);
                    button1.setEnabled(false);
                    button1.setBackgroundResource(SkinColorUtility.getSkinColor(ThemeColors.BUTTON_BACKGROUND));
                    button1.setText(languageProperties.getProperty("CrossExchangeFragment", "\u4ea4\u53c9\u532f\u7387"));
                    button1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Opens the cross exchange page with the current rows, market type and
                            // group code; isProcessing is cleared first.
                            FinanceListFragment.this.isProcessing = false;
                            Bundle bundle = new Bundle();
                            bundle.putString("FunctionType", "EventManager");
                            bundle.putString("FunctionEvent", "CrossExchangeV2");
                            Bundle config = new Bundle();
                            config.putParcelableArrayList("ItemSet", FinanceListFragment.this.stockItems);
                            config.putString("MarketType", FinanceListFragment.this.args.getString("MarketType"));
                            config.putString("FunctionName", FinanceListFragment.this.args.getString("FunctionName"));
                            config.putString("InternationalGroupCode", FinanceListFragment.this.internationalGroupCode);
                            bundle.putBundle("Config", config);
                            FinanceListFragment.this.host.doFunctionEvent(bundle);
                        }
                    });
                }
                button.setBackgroundResource(R.drawable.btn_actionbar_setting);
                button.setVisibility(View.VISIBLE);
                button.setEnabled(false);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FinanceListFragment.this.isProcessing = false;
                        // The stored lists are comma separated; each tab variant reads its own
                        // pair of keys (0501 here, no suffix for the plain international list,
                        // 0504 for that tab).
                        String originalList = PreferenceUtil.getString(FinanceListFragment.this.context, "CUSTOMERINTERNATIONLIST0501");
                        FinanceListFragment.this.originalInternationalNames = originalList.split(",");
                        String shownList = PreferenceUtil.getString(FinanceListFragment.this.context, "SHOWINTERNATIONLIST0501");
                        FinanceListFragment.this.shownInternationalNames = shownList.split(",");
                        Bundle bundle = new Bundle();
                        bundle.putString("FunctionType", "EventManager");
                        bundle.putString("FunctionEvent", "InternationalListEditManager");
                        Bundle config = new Bundle();
                        config.putStringArray("OrignalInternationalName", FinanceListFragment.this.originalInternationalNames);
                        config.putStringArray("ShowInternationalName", FinanceListFragment.this.shownInternationalNames);
                        config.putString("InternationalGroupCode", FinanceListFragment.this.internationalGroupCode);
                        bundle.putBundle("Config", config);
                        FinanceListFragment.this.host.doFunctionEvent(bundle);
                    }
                });
                int right_three = R.id.right_three;
                actionBarView.findViewById(right_three).setBackgroundResource(R.drawable.icon_simple_quote);
                actionBarView.findViewById(right_three).setVisibility(View.VISIBLE);
                actionBarView.findViewById(right_three).setEnabled(false);
                actionBarView.findViewById(right_three).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FinanceListFragment.this.toggleListMode();
                    }
                });
            } else if (isInternational) {
                button.setBackgroundResource(R.drawable.btn_actionbar_setting);
                button.setVisibility(View.VISIBLE);
                button.setEnabled(false);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FinanceListFragment.this.isProcessing = false;
                        String originalList = PreferenceUtil.getString(FinanceListFragment.this.context, "CUSTOMERINTERNATIONLIST");
                        FinanceListFragment.this.originalInternationalNames = originalList.split(",");
                        String shownList = PreferenceUtil.getString(FinanceListFragment.this.context, "SHOWINTERNATIONLIST");
                        FinanceListFragment.this.shownInternationalNames = shownList.split(",");
                        Bundle bundle = new Bundle();
                        bundle.putString("FunctionType", "EventManager");
                        bundle.putString("FunctionEvent", "InternationalListEditManager");
                        Bundle config = new Bundle();
                        config.putStringArray("OrignalInternationalName", FinanceListFragment.this.originalInternationalNames);
                        config.putStringArray("ShowInternationalName", FinanceListFragment.this.shownInternationalNames);
                        config.putString("InternationalGroupCode", FinanceListFragment.this.internationalGroupCode);
                        bundle.putBundle("Config", config);
                        FinanceListFragment.this.host.doFunctionEvent(bundle);
                    }
                });
                int right_two = R.id.right_two;
                actionBarView.findViewById(right_two).setBackgroundResource(R.drawable.icon_simple_quote);
                actionBarView.findViewById(right_two).setVisibility(View.VISIBLE);
                actionBarView.findViewById(right_two).setEnabled(false);
                actionBarView.findViewById(right_two).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FinanceListFragment.this.toggleListMode();
                    }
                });
            } else if (isInternational0504) {
                button.setBackgroundResource(R.drawable.btn_actionbar_setting);
                button.setVisibility(View.VISIBLE);
                button.setEnabled(false);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FinanceListFragment.this.isProcessing = false;
                        String originalList = PreferenceUtil.getString(FinanceListFragment.this.context, "CUSTOMERINTERNATIONLIST0504");
                        FinanceListFragment.this.originalInternationalNames = originalList.split(",");
                        String shownList = PreferenceUtil.getString(FinanceListFragment.this.context, "SHOWINTERNATIONLIST0504");
                        FinanceListFragment.this.shownInternationalNames = shownList.split(",");
                        Bundle bundle = new Bundle();
                        bundle.putString("FunctionType", "EventManager");
                        bundle.putString("FunctionEvent", "InternationalListEditManager");
                        Bundle config = new Bundle();
                        config.putStringArray("OrignalInternationalName", FinanceListFragment.this.originalInternationalNames);
                        config.putStringArray("ShowInternationalName", FinanceListFragment.this.shownInternationalNames);
                        config.putString("InternationalGroupCode", FinanceListFragment.this.internationalGroupCode);
                        bundle.putBundle("Config", config);
                        FinanceListFragment.this.host.doFunctionEvent(bundle);
                    }
                });
                int right_two = R.id.right_two;
                actionBarView.findViewById(right_two).setBackgroundResource(R.drawable.icon_simple_quote);
                actionBarView.findViewById(right_two).setVisibility(View.VISIBLE);
                actionBarView.findViewById(right_two).setEnabled(false);
                actionBarView.findViewById(right_two).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FinanceListFragment.this.toggleListMode();
                    }
                });
            } else {
                // Plain market lists have only the list-mode toggle on the right button.
                button.setBackgroundResource(R.drawable.icon_simple_quote);
                button.setVisibility(View.VISIBLE);
                button.setEnabled(false);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FinanceListFragment.this.toggleListMode();
                    }
                });
            }
        }
        getSupportActionBar().setCustomView(actionBarView);
    }

    /** Clears pending work and reloads the items of the currently selected group. */
    private void reloadGroup() {
        // The order matters: pushes are reset and every queued handler message is dropped before
        // the maps are rebuilt, because queued messages carry row indexes of the previous group.
        flushPendingCodes();
        NetworkManager.peekInstance().removeMonitorListener(pushCallback);
        ncDataHandler.removeCallbacksAndMessages(null);
        itemHandler.removeCallbacksAndMessages(null);
        dataHandler.removeCallbacksAndMessages(null);
        uiHandler.removeCallbacksAndMessages(null);
        priceHandler.removeCallbacksAndMessages(null);
        flashHandler.removeCallbacksAndMessages(null);
        // Callers save the chosen group id under this key before calling, so this reads the group
        // being switched to.
        groupId = PreferenceUtil.getString(context, "GID_" + CommonInfo.prodID + "_" + CommonInfo.uniqueID);
        BehaviorUtility.getInstance().logSimpleEvent("FinanceListManagerC", "grp_id", groupId);
        // Group ids are one-based numbers: id "3" gives groupIndex 2; a non-numeric or null id
        // makes parseInt throw.
        groupIndex = Integer.parseInt(groupId) - 1;
        if (GroupItemUtil.loadGroups(context) != null) {
            // Both fields share one array here; rebuildColumnCodes may later replace itemKeys
            // while cachedItemCodes keeps the saved order.
            cachedItemCodes = itemKeys = GroupItemUtil.getGroupBundle(context).getStringArray(groupId);
        } else {
            itemKeys = null;
            cachedItemCodes = null;
        }
        Bundle stocks;
        // A group without codes clears the existing bundle; otherwise a new bundle replaces it, so
        // holders of the old bundle keep the old items.
        if (itemKeys == null && (stocks = stockBundle) != null) {
            stocks.clear();
        } else {
            stockBundle = new Bundle();
        }
        Bundle positions = positionBundle;
        if (positions != null) {
            positions.clear();
        } else {
            positionBundle = new Bundle();
        }
        if (itemKeys != null) {
            String[] names = CustomListUtil.getItemNames(context, groupId);
            String[] extras = CustomListUtil.getItemExtras(context, groupId);
            ArrayList<NCData> list = ncDataList;
            // NCData entries are rebuilt one per code in the loop below.
            if (list != null && !list.isEmpty()) {
                ncDataList.clear();
            }
            NetworkManager network = NetworkManager.peekInstance();
            for (int i = 0; i < itemKeys.length; i++) {
                STKItem item = new STKItem();
                String code = item.code = itemKeys[i];
                // Pull-down is enabled by the first disabled code and then stays on for the group.
                if (!pullDownEnabled && network.isSymbolDisabled(code)) {
                    pullDownEnabled = true;
                }
                FinanceListExpanableListView view = listView;
                if (view != null) {
                    view.setPullDownEnable(pullDownEnabled);
                }
                // Without saved names the code is used as the display name.
                if (names == null) {
                    item.name = itemKeys[i];
                } else {
                    try {
                        item.name = names[i];
                        if (extras != null) {
                            item.name2 = CommonUtility.buildSecondName(names[i], extras[i], item);
                        }
                    } catch (IndexOutOfBoundsException e) {
                        // Name lists out of step with the codes: fall back to codes for the rest
                        item.name2 = null;
                        names = null;
                    }
                }
                // Each code gets a placeholder item and its row index; the quote callbacks fill
                // the items in later.
                stockBundle.putParcelable(itemKeys[i], item);
                positionBundle.putInt(itemKeys[i], i);
                ncDataList.add(new NCData());
            }
        }
    }

    /**
     * Enables every right-side button the chosen layout may contain, looked up both by tag and by
     * id; each lookup is checked because layouts differ in which buttons they hold.
     */
    private void enableActionBarButtons() {
        if (actionBarView.findViewWithTag("BtnRight") != null) {
            actionBarView.findViewWithTag("BtnRight").setEnabled(true);
        }
        if (actionBarView.findViewWithTag("ImgBtnRight") != null) {
            actionBarView.findViewWithTag("ImgBtnRight").setEnabled(true);
        }
        int right = R.id.right;
        if (actionBarView.findViewById(right) != null) {
            actionBarView.findViewById(right).setEnabled(true);
        }
        int right_two = R.id.right_two;
        if (actionBarView.findViewById(right_two) != null) {
            actionBarView.findViewById(right_two).setEnabled(true);
        }
        if (actionBarView.findViewById(right_two) != null) {
            actionBarView.findViewById(right_two).setEnabled(true);
        }
        int right_three = R.id.right_three;
        if (actionBarView.findViewById(right_three) != null) {
            actionBarView.findViewById(right_three).setEnabled(true);
        }
    }

    /**
     * Sorts without the skip flag: a column other than the current sort column returns early only
     * when ascending is true.
     */
    private void applySort(String column, boolean ascending) {
        updateSortIndicator(column, ascending, false);
    }
    /**
     * Zero-based page index; refreshData sends startIndex + 1 to the server.
     */
    private int startIndex = 0;
    private int pageCount = 0;
    /**
     * Server order of the current page, used to undo sorting when the sort state returns to 0.
     */
    private ArrayList<STKItem> defaultItems;
    private ArrayList<STKItem> allItems2;
    private ArrayList<STKItem> queryItems;
    /**
     * Header tag of the column last sorted; a different tag means the next tap starts a new sort.
     */
    private String sortColumn;
    /**
     * Sort state cycled by header taps: 0 unsorted, 1 descending with a down arrow, 2 ascending
     * with an up arrow.
     */
    private int mode2 = 0;
    private boolean columnsVisible = true;
    /**
     * Set when column settings open; onCreateView then resets the third column back to index 2,
     * since the key list may have changed.
     */
    private Boolean columnEditing = false;
    private DratetoButton leftButton;
    private DratetoButton nextPageButton;
    private boolean errorHidden = false;
    /**
     * False until the first data arrives (message 17); header taps are ignored and rows stay
     * scrolled until then.
     */
    private boolean clickable = false;
    private TextView headerLeftView;
    private int arrowSize;
    View headerView;
    private String sortKey;
    private MultipleOrientationSlidingDrawer activeDrawer;
    /**
     * Comma-joined market keys that have push subscriptions, e.g. "A,B,"; flushPendingCodes sends
     * one reset per entry.
     */
    private String loadedSymbols = "";
    private FinanceDataLayout dataLayout;
    /**
     * Which column key fills the third data slot; openStockDetail steps it from 2 up to the last
     * key and wraps back to 2.
     */
    private int columnThreeIndex = 2;
    private int textColor;

    // Cycles the sort arrow of the tapped column: none -> down -> up; "SMALL_NC" has no arrow.
    private void updateSortIndicator(String key, boolean ascending, boolean skip) {
        Drawable icon;
        // A null key removes the arrow from every header column and forgets the sort.
        if (key == null) {
            for (int i = 0; i < dataLayout.getChildCount(); i++) {
                TextView column = (TextView) dataLayout.findViewWithTag(columnKeys[i]);
                column.setCompoundDrawables(null, null, null, null);
            }
            mode2 = 0;
            sortColumn = null;
        } else {
            String sortField;
            // Keys other than DEAL and UPDN_PRICE refer to the third slot: the sort uses the key
            // actually shown there, columnKeys[columnThreeIndex], while the arrow goes on the
            // header tagged columnKeys[2]. Example: columnThreeIndex 4 sorts by columnKeys[4] and
            // marks columnKeys[2].
            if (!key.equals("DEAL") && !key.equals("UPDN_PRICE")) {
                sortField = columnKeys[columnThreeIndex];
                key = columnKeys[2];
            } else {
                sortField = key;
            }
            if (sortColumn == null || !sortColumn.equals(key)) {
                // A new column is only sorted when called for descending without skip; otherwise
                // nothing changes and sortColumn keeps its old value.
                if (ascending || skip) {
                    return;
                }
                for (int j = 0; j < dataLayout.getChildCount(); j++) {
                    TextView column2 = (TextView) dataLayout.findViewWithTag(columnKeys[j]);
                    column2.setCompoundDrawables(null, null, null, null);
                }
                // SMALL_NC has no order: its comparator returns 0 and Collections.sort is stable,
                // so rows keep their order, and no arrow is shown.
                if (sortField.equals("SMALL_NC")) {
                    sortItems(sortField, false);
                    TextView tv = (TextView) dataLayout.findViewWithTag(key);
                    tv.setCompoundDrawables(null, null, null, null);
                    mode2 = 0;
                } else {
                    sortItems(sortField, false);
                    mode2 = 1;
                    icon = activity.getResources().getDrawable(DrawableIds.ic_arrow_toward_down);
                    icon.setBounds(0, 0, arrowSize, arrowSize);
                    TextView sc = (TextView) dataLayout.findViewWithTag(key);
                    sc.setCompoundDrawables(null, null, icon, null);
                }
            } else {
                for (int i = 0; i < dataLayout.getChildCount(); i++) {
                    TextView column2 = (TextView) dataLayout.findViewWithTag(columnKeys[i]);
                    column2.setCompoundDrawables(null, null, null, null);
                }
                // On the current column the present mode2 decides the result; this method does not
                // advance mode2 except to drop SMALL_NC back to 0.
                if (mode2 == 0) {
                    TextView tv = (TextView) dataLayout.findViewWithTag(key);
                    tv.setCompoundDrawables(null, null, null, null);
                    if (!args.getBoolean("Custom", false)) {
                        // Unsorted again: a non-custom list gets the server order back from
                        // defaultItems.
                        if (!hotTabsLoaded && defaultItems != null) {
                            stockItems.clear();
                            for (int i = 0; i < defaultItems.size(); i++) {
                                stockItems.add(defaultItems.get(i));
                            }
                        }
                    }

                } else if (mode2 == 1) {
                    if (sortField.equals("SMALL_NC")) {
                        TextView tv = (TextView) dataLayout.findViewWithTag(key);
                        tv.setCompoundDrawables(null, null, null, null);
                        mode2 = 0;
                    } else {
                        icon = activity.getResources().getDrawable(DrawableIds.ic_arrow_toward_down);
                        icon.setBounds(0, 0, arrowSize, arrowSize);
                        TextView tv = (TextView) dataLayout.findViewWithTag(key);
                        tv.setCompoundDrawables(null, null, icon, null);
                        sortItems(sortField, false);
                    }
                } else if (sortField.equals("SMALL_NC")) {
                    TextView tv = (TextView) dataLayout.findViewWithTag(key);
                    tv.setCompoundDrawables(null, null, null, null);
                    mode2 = 0;
                } else {
                    icon = activity.getResources().getDrawable(DrawableIds.ic_arrow_toward_up);
                    icon.setBounds(0, 0, arrowSize, arrowSize);
                    TextView tv = (TextView) dataLayout.findViewWithTag(key);
                    tv.setCompoundDrawables(null, null, icon, null);
                    sortItems(sortField, true);
                }
            }
        }
        // Remembered even when key is null, so the next tap on any column counts as a new column.
        sortColumn = key;
    }

    /**
     * Shows or hides the error text of rows whose item has an error, following errorHidden. Group
     * index i is used as a child index, so a row not laid out throws, which the message 3 caller
     * catches.
     */
    private void refreshErrorViews() {
        int count = adapter.getGroupCount();
        for (int i = 0; i < count; i++) {
            STKItem item = (STKItem) adapter.getGroup(i);
            if (item.error != null) {
                View child = listView2.getChildAt(i);
                ItemViewHolder holder = (ItemViewHolder) child.getTag();
                if (errorHidden) {
                    holder.errorText.setVisibility(View.GONE);
                } else {
                    holder.errorText.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Sets up the page buttons, each a tenth of the screen wide and disabled until message 6
     * enables them for the current page.
     */
    private void initZoomButtons() {
        View zoomRight = rootView.findViewWithTag("ZoomBtnRight");
        zoomRight.setVisibility(View.VISIBLE);
        leftButton = (DratetoButton) rootView.findViewWithTag("BtnZoomDown");
        leftButton.getLayoutParams().width = (int) (DisplayUtil.getScreenWidth(activity) / 10.0f);
        leftButton.setText(StringResourceIds.BtnPageUp);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons are disabled while the page loads; clearing the pending UI steps
                // drops messages for the old page, and message 6 re-enables the buttons after 500
                // ms.
                leftButton.setEnabled(false);
                nextPageButton.setEnabled(false);
                refreshTitle(null, false);
                columnsVisible = true;
                cachedItemCodes = null;
                // Moves to the previous page; refreshData sends startIndex + 1, so startIndex 1
                // asks for page 2 before the decrement and page 1 after it.
                startIndex--;
                uiHandler.removeCallbacksAndMessages(null);
                uiHandler.sendEmptyMessageDelayed(6, 500);
                ncDataHandler.removeCallbacksAndMessages(null);

                refreshData();
            }
        });
        nextPageButton = (DratetoButton) rootView.findViewWithTag("BtnZoomUp");
        nextPageButton.getLayoutParams().width = (int) (DisplayUtil.getScreenWidth(activity) / 10.0f);
        nextPageButton.setText(StringResourceIds.BtnPageDown);
        nextPageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leftButton.setEnabled(false);
                nextPageButton.setEnabled(false);
                refreshTitle(null, false);
                columnsVisible = true;
                cachedItemCodes = null;
                // Moves to the next page; the arrows are cleared because the new page arrives in
                // server order.
                startIndex++;
                uiHandler.removeCallbacksAndMessages(null);
                uiHandler.sendEmptyMessageDelayed(6, 500);
                ncDataHandler.removeCallbacksAndMessages(null);
                refreshData();
            }
        });
        leftButton.setEnabled(false);
        nextPageButton.setEnabled(false);
    }

    /**
     * Steps the stored "FinanceListMode" 0 to 1 to 2 and back to 0, then reopens the list with the
     * same arguments and Back false so the new mode takes effect.
     */
    private void toggleListMode() {
        PreferenceStore preferenceStore = new PreferenceStore(activity);
        preferenceStore.open();
        int mode = preferenceStore.getInt("FinanceListMode", 0);
        if (mode == 0) {
            preferenceStore.putInt("FinanceListMode", 1);
        } else if (mode == 1) {
            preferenceStore.putInt("FinanceListMode", 2);
        } else {
            preferenceStore.putInt("FinanceListMode", 0);
        }
        Bundle bundle = new Bundle();
        bundle.putString("FunctionType", "EventManager");
        bundle.putString("FunctionEvent", "FinanceListManager");
        if (args == null) {
            args = new Bundle();
        }
        args.putBoolean("Back", false);
        // Writes "Custom" explicitly, so the key is present in the config even when it was missing
        // (read as false).
        args.putBoolean("Custom", args.getBoolean("Custom", false));
        bundle.putBundle("Config", args);
        eventHelper.doFunctionEvent(bundle);
    }

    private void openColumnSettings() {
        PreferenceStore preferenceStore = new PreferenceStore(activity);
        preferenceStore.open();
        int mode = preferenceStore.getInt("FinanceListMode", 0);
        // The column page opens in multiple mode only for list mode 0; columnEditing makes the
        // next onCreateView reset the third column to index 2.
        boolean multipleMode = mode == 0;
        columnEditing = true;
        Bundle bundle = new Bundle();
        bundle.putString("FunctionType", "EventManager");
        bundle.putString("FunctionEvent", "FinanceListColumn");
        Bundle config = new Bundle();
        config.putString("functionName", properties.getProperty("FinanceListColumn"));
        config.putString("functionID", "FinanceListColumn");
        config.putBoolean("MutipleMode", multipleMode);
        bundle.putBundle("Config", config);
        eventHelper.doFunctionEvent(bundle);
    }

    private void updateZoomButtons() {
        // Example with pageCount 3: startIndex 0 enables only next, 1 enables both, 2 enables only
        // previous; with pageCount 1 the first branch is taken, so next stays enabled.
        if (startIndex == 0) {
            leftButton.setEnabled(false);
            nextPageButton.setEnabled(true);
        } else if (startIndex == pageCount - 1) {
            leftButton.setEnabled(true);
            nextPageButton.setEnabled(false);
        } else {
            leftButton.setEnabled(true);
            nextPageButton.setEnabled(true);
        }
    }

    // Maps each item code to its list position for the current sort mode.
    private void rebuildColumnCodes() {
        if (positionBundle != null) {
            positionBundle.clear();
        }
        // A custom list keeps its itemKeys array when one exists; a non-custom list gets a new
        // array sized to the sort buffer.
        if (args.getBoolean("Custom", false)) {
            if (itemKeys == null) {
                itemKeys = new String[stockBundle.size()];
            }
        } else {
            itemKeys = new String[allItems2.size()];
        }
        // Unsorted: rows follow cachedItemCodes, which must hold at least as many codes as there
        // are rows.
        if (mode2 == 0) {
            int size;
            if (args.getBoolean("Custom", false)) {
                size = stockBundle.size();
            } else {
                size = stockItems.size();
            }
            for (int i = 0; i < size; i++) {
                positionBundle.putInt(cachedItemCodes[i], i);
                itemKeys[i] = cachedItemCodes[i];
            }
            // When hot tabs are loaded, the rows are reloaded from queryItems.
            if (hotTabsLoaded) {
                stockItems.clear();
                for (int j = 0; j < queryItems.size(); j++) {
                    stockItems.add(queryItems.get(j));
                }
            }
        } else {
            // Sorted: codes and row indexes follow allItems2 as sortItems left it, so adapter
            // lookups and incoming pushes reach the new row of each stock.
            for (int i = 0; i < allItems2.size(); i++) {
                positionBundle.putInt(allItems2.get(i).code, i);
                itemKeys[i] = allItems2.get(i).code;
            }
        }
    }

    /**
     * Closes the open slide-out drawer and unlocks the list's touch handling; returns true when
     * one was open, which openStockDetail uses to swallow that tap.
     */
    private Boolean closeDrawer() {
        if (activeDrawer != null) {
            activeDrawer.collapse();
            activeDrawer = null;
            listView2.setUnlockTouch(false);
            return true;
        }
        return false;
    }

    /**
     * Compares two numeric strings with no unit scaling.
     */
    private int compareValues(String a, String b, boolean ascending) {
        return compareValuesWithUnit(a, b, ascending, 0);
    }

    // unitType: 1 scales the first value, 2 the second, 3 both by 1/1000 before comparing.
    private int compareValuesWithUnit(String a, String b, boolean ascending, int unitType) {
        // Text that does not parse counts as 0.0, so "--" sorts like zero. Example with unitType
        // 1: "5000" and "6" become 5.0 and 6.0, and ascending returns a negative value; with
        // ascending false the operands are swapped for descending order.
        try {
            Double d1;
            Double d2;
            try {
                d1 = Double.parseDouble(a);
            } catch (Exception ignored) {
                d1 = 0.0;
            }
            try {
                d2 = Double.parseDouble(b);
            } catch (Exception ignored) {
                d2 = 0.0;
            }
            if (unitType == 1) {
                d1 /= 1000;
            }
            if (unitType == 2) {
                d2 /= 1000;
            }
            if (unitType == 3) {
                d1 /= 1000;
                d2 /= 1000;
            }
            if (ascending) {
                return d1.compareTo(d2);
            }
            return d2.compareTo(d1);
        } catch (Exception ignored) {
            return 0;
        }
    }

    /**
     * Sizes the header's name, description and code columns from columnWidth and adds one tagged
     * TextView per data column to dataLayout; it needs dataLayout from initTitleLayout.
     */
    private void initHeader() {
        RelativeLayout.LayoutParams headerParams = (RelativeLayout.LayoutParams) headerLeftView.getLayoutParams();
        headerParams.width = columnWidth;
        headerLeftView.setLayoutParams(headerParams);
        DisplayUtil.setFitText(headerLeftView, properties.getProperty("STKITEM_PRODUCT", "商品"), columnWidth, DisplayUtil.dpToPx(activity, getResources().getInteger(DimenIds.list_font_size)), textColor);
        ((LinearLayout.LayoutParams) headerView.findViewById(ViewIds.title_column_description_layout).getLayoutParams()).width = columnWidth * 2;
        ((TextView) headerView.findViewById(ViewIds.title_column_description)).setText(properties.getProperty("DESCRIPTION", ""));
        ((TextView) headerView.findViewById(ViewIds.title_column_description)).setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, getResources().getInteger(DimenIds.list_font_size)));
        ((TextView) headerView.findViewById(ViewIds.title_column_description)).setPadding(5, 0, 0, 0);
        RelativeLayout.LayoutParams descArrowParams = (RelativeLayout.LayoutParams) headerView.findViewById(ViewIds.title_column_description_arrow).getLayoutParams();
        headerView.findViewById(ViewIds.title_column_description_arrow).setBackgroundResource(DrawableIds.btn_more_left);
        descArrowParams.leftMargin = 15;
        descArrowParams.height = DisplayUtil.dpToPx(activity, 18);
        descArrowParams.width = DisplayUtil.dpToPx(activity, 12);
        RelativeLayout.LayoutParams nameArrowParams = (RelativeLayout.LayoutParams) headerView.findViewById(ViewIds.title_column_name_arrow).getLayoutParams();
        headerView.findViewById(ViewIds.title_column_name_arrow).setBackgroundResource(DrawableIds.btn_more_right);
        nameArrowParams.leftMargin = 15;
        nameArrowParams.height = DisplayUtil.dpToPx(activity, 18);
        nameArrowParams.width = DisplayUtil.dpToPx(activity, 12);
        ((LinearLayout.LayoutParams) headerView.findViewById(ViewIds.title_column_code).getLayoutParams()).width = columnWidth;
        ((TextView) headerView.findViewById(ViewIds.title_column_code)).setText(properties.getProperty("STKITEM_CODE", ""));
        ((TextView) headerView.findViewById(ViewIds.title_column_code)).setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, getResources().getInteger(DimenIds.list_font_size)));
        headerView.findViewById(ViewIds.title_column_code).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                openColumnSettings();
                return true;
            }
        });
        // Each header column carries its key as tag; refreshTitle and updateSortIndicator find
        // columns by these tags.
        for (int i = 0; i < columnCount; i++) {
            final TextView column = new TextView(activity);
            column.setTextColor(textColor);
            column.setGravity(Gravity.CENTER);
            DisplayUtil.fitText(column, properties.getProperty(columnKeys[i], ""), columnWidth, DisplayUtil.dpToPx(activity, getResources().getInteger(DimenIds.list_font_size)));
            column.setTag(columnKeys[i]);
            LinearLayout.LayoutParams colParams = new LinearLayout.LayoutParams(columnWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            column.setLayoutParams(colParams);
            column.setCompoundDrawables(null, null, null, null);
            column.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeDrawer();
                    // Taps before the first data are ignored, apart from closing a drawer.
                    if (!clickable) {
                        return;
                    }
                    // A custom list drops its push subscriptions before re-querying, because the
                    // row of each code is about to change.
                    if (args.getBoolean("Custom", false)) {
                        flushPendingCodes();
                        NetworkManager.peekInstance().removeMonitorListener(pushCallback);
                    }
                    // Advances the sort state 0 to 1 to 2 and back to 0, redraws the arrow, then
                    // reorders the codes; a custom list re-queries its quotes and other lists post
                    // message 21 to reload the page.
                    mode2++;
                    if (mode2 > 2) {
                        mode2 = 0;
                    }
                    refreshTitle(v.getTag().toString(), false);
                    rebuildColumnCodes();
                    if (!args.getBoolean("Custom", false)) {
                        uiHandler.sendEmptyMessage(21);
                    } else {
                        requestQuotes(true);
                    }
                }
            });
            column.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    openColumnSettings();
                    return true;
                }
            });
            dataLayout.addView(column);
        }
    }

    /**
     * Clears dataReady and sends one push reset per non-empty entry of loadedSymbols. "A,B,"
     * splits into two entries (split drops the trailing empty string) and sends two resets; an
     * empty string sends none. loadedSymbols itself is kept.
     */
    private void flushPendingCodes() {
        dataReady = false;
        if (loadedSymbols != null) {
            String[] symbols = loadedSymbols.split(",");
            for (int i = 0; i < symbols.length; i++) {
                if (symbols[i].length() > 0) {
                    RDXTelegram.sendPushReset();
                }
            }
        }
    }

    /**
     * Joins itemKeys with commas in row order: codes X, Y and Z give "X,Y,Z" with no trailing
     * comma.
     */
    private String joinColumnCodes() {
        String result = "";
        for (int i = 0; i < itemKeys.length; i++) {
            result += itemKeys[i];
            if (i != itemKeys.length - 1) {
                result += ",";
            }
        }
        return result;
    }

    private void navigateBack() {
        // At getBackStackEntryCount() equal to 0 this opens Menu with Back false; otherwise it
        // calls popBackStack().
        if (getFragmentManager().getBackStackEntryCount() == 0) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("Back", false);
            switchToFunction("Menu", bundle);
        } else {
            getFragmentManager().popBackStack();
        }
    }

    /**
     * Hides the page button area.
     */
    private void hideZoomButtons() {
        View zoomRight = rootView.findViewWithTag("ZoomBtnRight");
        zoomRight.setVisibility(View.GONE);
    }

    /**
     * Custom and international lists get a menu button that opens the side menu; other lists get a
     * back button that stops any playing video, resets pushes and leaves.
     */
    private void initLeftButton() {
        Button leftBtn = rootView.findViewById(ViewIds.left);
        if (args.getBoolean("Custom", false) || args.getBoolean("Internation", false)) {
            leftBtn.setBackgroundResource(DrawableIds.btn_menu);
            ((ViewGroup.MarginLayoutParams) leftBtn.getLayoutParams()).leftMargin = DisplayUtil.dpToPx(activity, 5);
            ((ViewGroup.MarginLayoutParams) leftBtn.getLayoutParams()).width = DisplayUtil.dpToPx(activity, 30);
            ((ViewGroup.MarginLayoutParams) leftBtn.getLayoutParams()).height = DisplayUtil.dpToPx(activity, 30);
            leftBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    eventHelper.switchLeftMenu();
                }
            });
        } else {
            leftBtn.setBackgroundResource(DrawableIds.btn_back_2);
            leftBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CommonInfo.VideoShow) {
                        VideoManager.getInstance().stop();
                        VideoManager.getInstance().release();
                    }
                    FinanceListFragment.this.flushPendingCodes();
                    FinanceListFragment.this.navigateBack();
                }
            });
        }
    }
	/**
	 * Message codes for uiHandler: 10 is the first load and 8 collapses a cancelled pull-down
	 * header.
	 */
	private static final int MESSAGE_INITIAL_VIEW = 10;

	private static final int MESSAGE_HIDE_ITEM_ERROR = 8;

	/**
	 * One scroller shared by the header row and every row layout, so the name column slides in
	 * step across the whole table.
	 */
	private ScrollerCompat scroller;

	private TextView descriptionView;

	private LinearLayout headerLayout;
	/**
	 * Highest pull-down header height and the list's maximum pull distance, derived in onCreate.
	 */
	private int itemHeight = 0;

	/**
	 * Threshold that onPullDown's header text logic compares the header margin with.
	 */
	private int pageSize = 0;

	private ImageView arrowUp;
	private ImageView arrowDown;
	/**
	 * First visible row and its top offset, saved in onSaveInstanceState so scroll position
	 * survives re-creation.
	 */
	private int firstVisible = 0;
	private int scrollYTop = 0;

	/**
	 * Armed by an upward overscroll (negative scrollY); onTouchRelease then opens the touched
	 * row's drawer and clears it.
	 */
	private boolean isPullEnabled = false;
	/**
	 * Id of the row last touched, which getGroupView sets to its group position.
	 */
	private int expandedGroupPosition = -1;
	private int drawerGroupPosition = -1;
	/**
	 * True during a pull refresh; onPullDown ignores drags until message 7 or 8 clears it.
	 */
	private boolean isRefreshing2;

	/**
	 * True when the last horizontal fling was slower than three columns per unit of velocity; a
	 * row tap opens details only while it is true and otherwise cycles the third column.
	 */
	private boolean autoRefresh = true;
	/**
	 * Selected international tab index, taken from the "tabIndex" argument.
	 */
	private int lastPushIndex = 0;

	private LinearLayout bottomBar;
	private String extraKey;

	String[] hotCodes = null;

	private String[] internationalTabNames;

	private HorizontalScrollView headerGroupScroll;
	private int scrollWidth=0;
	private int scrollPosition=0;
	/**
	 * Builds the tab strip under the title: custom group tabs, hot sub-list tabs or international
	 * tabs, chosen by the arguments; plain market lists hide the strip. A tab tap calls selectTab
	 * with the tab's index, held as the view id.
	 */
	private void initTabs() {
		retryCount = 0;
		ArrayList<String> groups = CustomListUtil.getGroupCodes(activity, EnumSet.CustomListType.ALL);

		headerGroupScroll = (HorizontalScrollView) headerView.findViewById(ViewIds.finance_list_manager_header_group);
		ViewTreeObserver headerVto = headerGroupScroll.getViewTreeObserver();
		// Each layout pass scrolls the strip to the saved x offset that selectTab stores.
		headerVto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				PreferenceStore ps = new PreferenceStore(activity);
				ps.load();
				int x = ps.getInt(SharePreferenceKey.FINANCE_LIST_V3_GROUP_TITLE_X, 0);
				headerGroupScroll.scrollTo(x, 0);
			}
		});

		if (fragmentArgs.getBoolean("Custom", false)) {
			// Custom tabs need customTabKeys and groupNames, which onCreateView loads before
			// calling this.
			retryCount = customTabKeys.length;
		} else if (fragmentArgs.getBoolean("Internation", false)) {
			retryCount = internationalTabNames.length;
		} else if (fragmentArgs.getBoolean("Hot", false)) {
			hotCodes = AppConfig.getProperty("HOT_SUB_Code").split(",");
			sortKeys = AppConfig.getProperty("HOT_SUB_Name").split(",");
			retryCount = hotCodes.length;
		} else {
			headerGroupScroll.setVisibility(View.GONE);
		}

		// International tabs are a third of the screen wide; the label and underline are tagged
		// "tabindex1" and "tabindex2" plus the index, which selectTab uses to move the highlight.
		if (fragmentArgs.getBoolean("Internation", false)) {
			for (int i = 0; i < retryCount; i++) {
				LinearLayout bottomBar = headerView.findViewById(ViewIds.finance_list_manager_header_group2);
				bottomBar.setPadding(0, 5, 0, 0);

				RelativeLayout rlRoot = new RelativeLayout(activity);
				rlRoot.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

				RelativeLayout.LayoutParams rlParamText = new RelativeLayout.LayoutParams((int) (DisplayUtil.getScreenWidth(activity) / 3.0f),
						DisplayUtil.dpToPx(activity, 40));
				rlParamText.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

				TextView textView = new TextView(activity);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 18));
				textView.setGravity(Gravity.CENTER);
				textView.setHeight(DisplayUtil.dpToPx(activity, 18));
				textView.setWidth((int) (DisplayUtil.getScreenWidth(activity) / 3.0f));
				textView.setId(i);
				textView.setTag("tabindex1" + i);
				textView.setTextColor(SkinColorUtility.getSkinColor(ThemeColors.ACCENT));
				textView.setBackgroundColor(0xFF1D2225);

				LinearLayout.LayoutParams btnLayout = new LinearLayout.LayoutParams((int) (DisplayUtil.getScreenWidth(activity) / 3.0f),
						DisplayUtil.dpToPx(activity, 40));

				if (fragmentArgs.getBoolean("Custom", false))
					textView.setText(groupNames.getString(customTabKeys[i]) + "(" + GroupItemUtil.countItems(groups.get(i)) + "/30)");
				else if (fragmentArgs.getBoolean("Hot", false))
					textView.setText(sortKeys[i]);
				else
					textView.setText(internationalTabNames[i]);

				textView.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {

						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							v.setBackgroundColor(0x6633B5E5);
						} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_OUTSIDE) {
							v.setBackgroundColor(0xFF1D2225);
						}

						return false;
					}
				});

				textView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						closeDrawer();

						selectTab(v.getId());
					}
				});

				RelativeLayout.LayoutParams rlParamLine = new RelativeLayout.LayoutParams((int) (DisplayUtil.getScreenWidth(activity) / 3.0f),
						DisplayUtil.dpToPx(activity, 2));
				rlParamLine.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

				View line = new View(activity);
				line.setBackgroundColor(SkinColorUtility.getSkinColor(ThemeColors.ACCENT));
				line.setTag("tabindex2" + i);

				// The tab of lastPushIndex starts highlighted with its underline visible; the
				// others keep the plain text color.
				if (lastPushIndex == i) {
					line.setVisibility(View.VISIBLE);
					textView.setTextColor(0xFF01ABFB);
				} else {
					line.setVisibility(View.INVISIBLE);
					textView.setTextColor(textColor);
				}

				rlRoot.addView(textView, rlParamText);
				rlRoot.addView(line, rlParamLine);

				bottomBar.addView(rlRoot, btnLayout);
			}
		} else {
			LinearLayout.LayoutParams lParam;
			// Custom and hot tabs are text buttons tagged "Custom" plus the index, which the
			// add-to-group callback uses to rewrite a tab's count label.
			for (int i = 0; i < retryCount; i++) {
				lParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DisplayUtil.dpToPx(activity, 36));
				lParam.leftMargin = DisplayUtil.dpToPx(activity, 10);
				bottomBar = (LinearLayout) headerView.findViewById(ViewIds.finance_list_manager_header_group2);

				TextView btn = new TextView(activity);
				btn.setSingleLine(true);
				btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 14));
				btn.setGravity(Gravity.CENTER);
				btn.setId(i);
				btn.setTag("Custom" + i);
				btn.setTextColor(SkinColorUtility.getSkinColor(ThemeColors.TEXT));
				btn.setClickable(true);
				if (fragmentArgs.getBoolean("Custom", false)) {
					// The tab of the current group gets the accent color and its index is kept in
					// scrollPosition.
					if (groupId.equals(customTabKeys[i])) {
						btn.setTextColor(SkinColorUtility.getSkinColor(ThemeColors.ACCENT));
						scrollPosition = i;
					}
				}
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DisplayUtil.dpToPx(activity, 48));

				if (fragmentArgs.getBoolean("Custom", false)) {
					// Custom labels read "name(count/30)"; scrollWidth adds the label length times
					// 14 dp as a rough width.
					btn.setText(groupNames.getString(customTabKeys[i]) + "(" + GroupItemUtil.countItems(groups.get(i)) + "/30)");
					scrollWidth+=btn.getText().length()*DisplayUtil.dpToPx(activity, 14);
				} else if (fragmentArgs.getBoolean("Hot", false)) {
					btn.setText(sortKeys[i]);
				} else
					btn.setText(internationalTabNames[i]);

				btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						closeDrawer();

						// A tap resets every tab to the plain color and then accents the tapped
						// one.
						for (int j = 0; j < retryCount; j++) {
							TextView btn = bottomBar.findViewById(j);
							btn.setTextColor(SkinColorUtility.getSkinColor(ThemeColors.TEXT));
						}
						TextView tv = (TextView) v;
						tv.setTextColor(SkinColorUtility.getSkinColor(ThemeColors.ACCENT));

						selectTab(v.getId());
					}
				});
				if (i == (retryCount - 1)) {
					lParam.rightMargin = DisplayUtil.dpToPx(activity, 10);
					bottomBar.addView(btn, lParam);
				} else {
					bottomBar.addView(btn, lParam);
				}
			}
		}
	}

	/**
	 * Wires the header row, the arrows, the header data area and the quote list with its scroll
	 * and pull callbacks, then attaches the adapter; it ends by posting the first-load message, so
	 * loading starts only after the list and adapter exist.
	 */
	private void initTitleLayout() {
		// Created once and reused, so rows built later share the scroller the header already uses.
		if (scroller == null)
			scroller = ScrollerCompat.create(activity);
		FinanceRowLayout row = headerView.findViewById(ViewIds.finance_list_manager_main_title);
		row.setScroller(scroller);
		row.setIsV3Version(true);
		row.setIsTitle(true);
		row.initLayout();

		View titleLayout = headerView.findViewById(ViewIds.title_column_name_layout);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) titleLayout.getLayoutParams();
		params.width = columnWidth;
		params.height = DisplayUtil.dpToPx(activity, getResources().getInteger(DimenIds.title_height));

		arrowUp = (ImageView) headerView.findViewById(ViewIds.title_column_description_arrow);

		arrowUp.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams titleImageParams = (RelativeLayout.LayoutParams) arrowUp.getLayoutParams();
		titleImageParams.height = DisplayUtil.dpToPx(activity, getResources().getInteger(DimenIds.list_title_height)) / 3;
		titleImageParams.width = DisplayUtil.dpToPx(activity, getResources().getInteger(DimenIds.list_title_height)) / 3;

		descriptionView = (TextView) headerView.findViewById(ViewIds.title_column_description);
		descriptionView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				openColumnSettings();
				return true;
			}
		});

		// A tap flips errorHidden and slides the shared scroller over 1500 ms by three quarters of
		// the screen: on a 1080 px screen it moves from 810 to 0 when set and from 0 to 810 when
		// cleared.
		descriptionView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				errorHidden = !errorHidden;

				if (errorHidden) {
					arrowUp.setVisibility(View.VISIBLE);
					arrowDown.setVisibility(View.GONE);
					scroller.startScroll((int) (DisplayUtil.getScreenWidth(activity) * 3.0f / 4.0f), 0, -(int) (DisplayUtil.getScreenWidth(activity) * 3.0f / 4.0f), 0, 1500);
				} else {
					arrowUp.setVisibility(View.GONE);
					arrowDown.setVisibility(View.VISIBLE);
					scroller.startScroll(0, 0, (int) (DisplayUtil.getScreenWidth(activity) * 3.0f / 4.0f), 0, 1500);
				}
				// From API 17 one invalidateViews call redraws the rows; older systems invalidate
				// each row layout one by one.
				if (PhoneInfo.sdkVersionCode >= 17) {
					listView2.invalidateViews();
				} else {
					for (int index = 0; index < listView2.getChildCount(); index++) {
						View view = ((RelativeLayout) listView2
								.getChildAt(index))
								.findViewById(ViewIds.finance_list_item_row_layout);
						view.invalidate();
					}
				}
			}
		});

		arrowDown = (ImageView) headerView.findViewById(ViewIds.title_column_name_arrow);
		headerLeftView = (TextView) headerView.findViewById(ViewIds.title_column_name);
		arrowDown.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams titleNameImageParams = (RelativeLayout.LayoutParams) arrowDown.getLayoutParams();
		titleNameImageParams.width = DisplayUtil.dpToPx(activity, getResources().getInteger(DimenIds.list_title_height)) / 3;
		titleNameImageParams.height = DisplayUtil.dpToPx(activity, getResources().getInteger(DimenIds.list_title_height)) / 3;

		headerLeftView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				openColumnSettings();
				return true;
			}
		});

		headerLeftView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				errorHidden = !errorHidden;

				if (errorHidden) {
					arrowUp.setVisibility(View.VISIBLE);
					arrowDown.setVisibility(View.GONE);
					scroller.startScroll((int) (DisplayUtil.getScreenWidth(activity) * 3.0f / 4.0f), 0, -(int) (DisplayUtil.getScreenWidth(activity) * 3.0f / 4.0f), 0, 1500);
				} else {
					arrowUp.setVisibility(View.GONE);
					arrowDown.setVisibility(View.VISIBLE);
					scroller.startScroll(0, 0, (int) (DisplayUtil.getScreenWidth(activity) * 3.0f / 4.0f), 0, 1500);
				}
				if (PhoneInfo.sdkVersionCode >= 17) {
					listView2.invalidateViews();
				} else {
					for (int index = 0; index < listView2.getChildCount(); index++) {
						View view = ((RelativeLayout) listView2
								.getChildAt(index))
								.findViewById(ViewIds.finance_list_item_row_layout);
						view.invalidate();
					}
				}
			}
		});

		// Restores the arrow that matches a saved errorHidden value after re-creation.
		if (errorHidden) {
			arrowUp.setVisibility(View.VISIBLE);
			arrowDown.setVisibility(View.GONE);
		} else {
			arrowUp.setVisibility(View.GONE);
			arrowDown.setVisibility(View.VISIBLE);
		}
		dataLayout = (FinanceDataLayout) headerView.findViewById(ViewIds.title_column_data);
		// The header data area spans three column widths, the same width as each row's data area.
		dataLayout.getLayoutParams().width = columnWidth * 3;
		dataLayout.setIsTitle(true);
		dataLayout.initLayout();
		
		listView2 = (FinanceListExpanableListView) headerView.findViewById(ViewIds.expanablelistview);
		// The list drives the pull-down header through the same layout params this fragment
		// resizes.
		listView2.setPullDownHeaderLayoutParams((RelativeLayout.LayoutParams) headerLayout.getLayoutParams());
		listView2.setColumnNameWidth(columnWidth);
		listView2.setup(activity, new FinanceListExpanableListView.Callback() {
			@Override
			public void onHorizontalScroll(float xVelocity, float yVelocity) {
				// The horizontal velocity is compared with three column widths: with columnWidth
				// 270 a fling under 810 sets autoRefresh, a faster one clears it.
				if (xVelocity < 3 * columnWidth) {
					autoRefresh = true;
				} else {
					autoRefresh = false;
				}
				isRefreshing2 = false;
				dataLayout.invalidate();
				for (int i = 0; i < listView2.getChildCount(); i++) {
					RelativeLayout rl = (RelativeLayout) listView2.getChildAt(i);
					if (rl.findViewById(ViewIds.right_data2) != null)
						rl.findViewById(ViewIds.right_data2).invalidate();
				}
				// Passes the current errorHidden state to the list.
				listView2.setIsTouchName(errorHidden);

			}

			// Shows the header text while the header has a positive margin and hides and clears it
			// at 0 or below; the progress bar stays hidden while dragging.
			private void updatePullHeader(String text) {
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) headerLayout.getLayoutParams();
				if (lp.bottomMargin > pageSize) {
					headerLayout.setVisibility(View.VISIBLE);
					headerLayout.findViewById(ViewIds.finance_list_maamger_header_progressbar).setVisibility(View.GONE);
					TextView textView = headerLayout.findViewById(ViewIds.finance_list_maamger_header_text);
					textView.setText(text);
				} else if (lp.bottomMargin <= 0) {
					headerLayout.setVisibility(View.GONE);
					headerLayout.findViewById(ViewIds.finance_list_maamger_header_progressbar).setVisibility(View.GONE);
					TextView textView = headerLayout.findViewById(ViewIds.finance_list_maamger_header_text);
					textView.setText("");
				} else {
					headerLayout.setVisibility(View.VISIBLE);
					headerLayout.findViewById(ViewIds.finance_list_maamger_header_progressbar).setVisibility(View.GONE);
					TextView textView = headerLayout.findViewById(ViewIds.finance_list_maamger_header_text);
					textView.setText(text);
				}
			}

			@Override
			public void onTouchRelease(float absDeltaX, float absDeltaY) {

				// Nothing happens until a row has been touched.
				if (expandedGroupPosition < 0) {
					return;
				}

				if (isPullEnabled) {
					MultipleOrientationSlidingDrawer drawerTmp = null;

					if (listView2 != null) {
						// Row views carry their group position as id, so findViewById locates the
						// touched row; the drawer opens only for an item without an error, and the
						// list's touch handling is unlocked while it is open.
						View view = listView2.findViewById(expandedGroupPosition);
						if (view != null) {
							RelativeLayout rl = (RelativeLayout) view;

							View drawerView = rl.findViewById(ViewIds.finance_drawer);
							if (drawerView != null)
								drawerTmp = (MultipleOrientationSlidingDrawer) drawerView;
						}
					}

					if (drawerTmp != null) {
						STKItem item = (STKItem) adapter.getGroup(expandedGroupPosition);

						if (item.error == null) {
							activeDrawer = drawerTmp;
							drawerGroupPosition = expandedGroupPosition;

							if (!activeDrawer.isOpened())
								activeDrawer.open();

							listView2.setUnlockTouch(true);
						}

					}

					isPullEnabled = false;
				}
			}

			@Override
			public void onPullDown(int deltaY, String text) {
				if (isRefreshing2) {
					return;
				}
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) headerLayout.getLayoutParams();
				// The header grows by the upward drag, then is clamped to 0..itemHeight. Example:
				// itemHeight 128, margin 100 and deltaY -40 give 140, clamped to 128; the header
				// text is updated before the clamp, so it sees 140.
				lp.height = lp.bottomMargin + -deltaY;
				lp.bottomMargin += -deltaY;

				updatePullHeader(text);

				if (lp.bottomMargin > itemHeight) {
					lp.height = itemHeight;
					lp.bottomMargin = itemHeight;
				} else if (lp.bottomMargin <= 0) {
					lp.height = 0;
					lp.bottomMargin = 0;

				}
			}

			@Override
			public void onRefresh(int height, String text) {
				// Locks further drags, shows the progress bar and posts message 7, which after
				// 3000 ms collapses the header and reloads the data.
				isRefreshing2 = true;
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) headerLayout.getLayoutParams();
				lp.height = height;
				lp.bottomMargin = height;

				headerLayout.findViewById(ViewIds.finance_list_maamger_header_progressbar).setVisibility(View.VISIBLE);
				TextView textView = headerLayout.findViewById(ViewIds.finance_list_maamger_header_text);
				textView.setText(text);

				uiHandler.sendEmptyMessageDelayed(7, 3000);
			}

			@Override
			public void onVerticalScroll(int scrollY) {
				// A negative vertical scroll arms the drawer opening in onTouchRelease.
				if (scrollY < 0) {
					isPullEnabled = true;
				}
			}

			@Override
			public void onLayoutChanged(int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom, int viewHeight, int measuredHeight) {
			}

			@Override
			public void onPullCancel() {
				// Collapses the header without reloading.
				uiHandler.sendEmptyMessage(MESSAGE_HIDE_ITEM_ERROR);
			}

			/**
			 * 切換arrow
			 */
			@Override
			public void onToggleArrow() {
				// Same toggle as a tap on the header's name or description.
				errorHidden = !errorHidden;

				if (errorHidden) {
					arrowUp.setVisibility(View.VISIBLE);
					arrowDown.setVisibility(View.GONE);
					scroller.startScroll((int) (DisplayUtil.getScreenWidth(activity) * 3.0f / 4.0f), 0, -(int) (DisplayUtil.getScreenWidth(activity) * 3.0f / 4.0f), 0, 1500);
				} else {
					arrowUp.setVisibility(View.GONE);
					arrowDown.setVisibility(View.VISIBLE);
					scroller.startScroll(0, 0, (int) (DisplayUtil.getScreenWidth(activity) * 3.0f / 4.0f), 0, 1500);
				}
				if (PhoneInfo.sdkVersionCode >= 17) {
					listView2.invalidateViews();
				} else {
					for (int index = 0; index < listView2.getChildCount(); index++) {
						View view = ((RelativeLayout) listView2
								.getChildAt(index))
								.findViewById(ViewIds.finance_list_item_row_layout);
						view.invalidate();
					}
				}
			}

			@Override
			public void onResetArrow() {
				// errorHidden is flipped, but the shown state (down arrow, scroll from 0 to three
				// quarters of the screen) is always the one applied.
				errorHidden = !errorHidden;

				arrowUp.setVisibility(View.GONE);
				arrowDown.setVisibility(View.VISIBLE);
				scroller.startScroll(0, 0, (int) (DisplayUtil.getScreenWidth(activity) * 3.0f / 4.0f), 0, 1500);

				if (PhoneInfo.sdkVersionCode >= 17) {
					listView2.invalidateViews();
				}
			}
		});

		// Pull distance is capped at the header's largest height.
		listView2.setMaxPullDownDistance(itemHeight);
		listView2.setPullDownEnable(pullDownEnabled);
		listView2.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// State 0 is the idle state: the first visible row is recorded then, and the top
				// offset of the first child is recorded on every state change.
				if (scrollState == 0) {
					firstVisible = listView2.getFirstVisiblePosition();
				}
				if (listView2 != null) {
					View c = listView2.getChildAt(0);
					scrollYTop = c == null ? 0 : c.getTop();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});

		listView2.setGroupIndicator(null);
		listView2.setCacheColorHint(Color.TRANSPARENT);
		listView2.setOnGroupExpandListener(null);
		listView2.setDivider(null);
		// The adapter receives the list objects themselves, so later refills of stockItems and
		// ncDataList reach it without calling the setters again.
		if (adapter == null) {
			adapter = new FinanceListAdapter();
		}
		adapter.setStockItems(stockItems);
		adapter.setNCDataList(ncDataList);
		listView2.setAdapter(adapter);

		uiHandler.sendEmptyMessage(MESSAGE_INITIAL_VIEW);

	}
    /**
     * Checked by handleLongPress; long presses count only while both are false.
     */
    private boolean isRefreshing;
    private ArrayList<STKItem> allItems;

    /**
     * Page size read from the "ListCount" config value and sent with each page query.
     */
    private int len = 0;

    //回傳資料
    ParseResult parseResult;

    private Bundle arguments; //股票代碼對應的列位置
    /**
     * Saved and restored under the key "total".
     */
    private int focusPosition = 0;

    private String currentKey;
    private boolean hasSmallNc = false;

    private int count = 0;

    private boolean isHidden = false;
    private boolean isBackground = false;
    private boolean isUSQuote = false;
    /**
     * Adapter of the custom group chooser; refreshData expands all of its groups when the chooser
     * exists.
     */
    private CategoryExpandableAdapter listAdapter;

    /**
     * One entry per market from RDXTelegram.groupCodesByMarket: [0] is the key added to
     * loadedSymbols, [1] the codes to query and subscribe, [2] "NO" until the first successful
     * answer for that market, then "YES".
     */
    String[][] columnValues;
    private String selectedKey;
    TextView[] titleViews = new TextView[5];
    private boolean firstLoad = true;
    private boolean showHeader = true;

    /**
     * Opens the alert page for one stock through the progress dialog helper's event dispatch.
     */
    private void sendAlertNotification(STKItem item) {
        Bundle functionEventBundle = new Bundle(); //function event
        functionEventBundle.putString("FunctionType", "EventManager");
        functionEventBundle.putString("FunctionEvent", "AlertNotification");

        Bundle conf = new Bundle(); //config
        conf.putParcelable("stkItem", item);

        functionEventBundle.putBundle("Config", conf);
        this.progressDialogHelper.doFunctionEvent(functionEventBundle);
    }
    private boolean isLoading = false;
    private int colNum = 3;

    /**
     * Holds -999 until dataCallback stores a failure; reportInitError toasts and retries for any
     * negative value.
     */
    private  int errorCode = -999;
    // 回web要求股價
    private void requestQuotes(boolean changeAdapter) {
        if (this.itemKeys != null) {

            // Codes are grouped per market so each market is queried with its own request.
            this.columnValues = RDXTelegram.groupCodesByMarket(this.itemKeys);

            int ret = 0;
            for (int i = 0; i < this.columnValues.length; i++) {
                // Markets with an empty code list are skipped.
                if (this.columnValues[i][1].length() > 0) {
                    final int index = i;
                    // With a SMALL_NC column the query asks for an explicit field list; otherwise
                    // null leaves the default fields.
                    ret = RDXTelegram.sendTypeTwoDefault(RDXTelegram
                                    .buildPushQueryFieldsUrl(this.columnValues[i][1],
                                            hasSmallNc ? "012345abcdefghijklmnopqtyBCDEFGKLMWRSTUVN"
                                                    : null),
                            new TelegramCallback() {

                                @Override
                                public void callback(Response response) {
                                    progressDialogHelper.dismissProgressDialog();
                                    if (response.status == 0 && response.errorCode == 0) {
                                        parseResult = RDXParser.parse(RDXParser.ParserType.QUERY, CommonUtility.copyBytes(response.data));
                                        if (parseResult.count > 0) {
                                            // Each item is posted to flashHandler at the row
                                            // positionBundle holds for its code; on a market's
                                            // first answer in a custom list the items are also
                                            // gathered into allItems for the sound player.
                                            for (STKItem item : parseResult.items) {
                                                Message msg = new Message();
                                                msg.what = positionBundle.getInt(item.code);
                                                msg.obj = item;
                                                flashHandler.sendMessage(msg);
                                                if(columnValues[index][2].equalsIgnoreCase("NO") && fragmentArgs.getBoolean("Custom",false)){
                                                    allItems.add(item);
                                                }
                                            }
                                            CustomListUtil.saveItems(context, parseResult.items);
                                            // The flag turns to "YES" after the first answer so
                                            // later refreshes do not add the same items to
                                            // allItems again; onDestroyView and onDetach set it
                                            // back to "NO".
                                            if (true == columnValues[index][2].equalsIgnoreCase("NO")) {
                                                columnValues[index][2] = "YES";
                                                customListStore.setItems(allItems);
                                            }
                                            isBackground = true;
                                            // 加入listener for push
                                            if (!NetworkManager.peekInstance().hasMonitorListener(pushCallback)) {
                                                NetworkManager.peekInstance().addMonitorListener(pushCallback);
                                            }
                                            // Subscribes pushes for this market's codes and
                                            // records its key once in loadedSymbols so
                                            // flushPendingCodes can reset it later.
                                            RDXTelegram.sendPushSingle(columnValues[index][1]);     //send real-time stock information
                                            if (loadedSymbols.indexOf(columnValues[index][0]) == -1) {
                                                loadedSymbols += columnValues[index][0] + ",";
                                            }
                                            dataReady = true;
                                            uiHandler.sendEmptyMessage(17);
                                        }
                                    }
                                }

                                @Override
                                public void callbackTimeout() {
                                    ToastUtil.show(
                                            context,
                                            languageProperties
                                                    .getProperty("WITH_SERVER_EXCHANGE_DATA_TIMEOUT"));
                                    progressDialogHelper.dismissProgressDialog();
                                }
                            });
                }
            }
            // ret holds the result of the last send; a negative value is shown as a toast with the
            // number.
            if (ret < 0) {
                ToastUtil.show(this.context, String.valueOf(ret));
                progressDialogHelper.dismissProgressDialog();
            }
        }else
            progressDialogHelper.dismissProgressDialog();
        // Page buttons are re-enabled 500 ms later through message 6.
        if (changeAdapter) {
            uiHandler.sendEmptyMessageDelayed(
                    6, 500);
        }
    }

    /**
     * Does nothing for a null item. A negative stored errorCode is shown as a toast; the first
     * time it posts message 1 for one more query, and after that it only closes the progress
     * dialog.
     */
    private void reportInitError(STKItem item) {
        if (item == null)
            return;

        if (ncData != null && !(ncData.idx.isEmpty())) {
            StringBuilder ranges = new StringBuilder();
            for (int i = 0; i < ncData.range.size(); i++) {
                ranges.append(ncData.range.get(i));
            }
        }
        int code = errorCode;
        if (code < 0) {
            ToastUtil.show(this.context, String.valueOf(code));
            if (shouldRetry) {
                uiHandler.sendEmptyMessage(1);
            } else {
                progressDialogHelper.dismissProgressDialog();
            }
        }
    }

    // 回web要求股價
    public void refreshData() {
        if( this.listView != null ){
            // Keeps every group of the custom chooser expanded when it exists.
            for(int i = 0;i < this.listAdapter.getGroupCount(); i++){
                this.listView.expandGroup(i);
            }
        }
        // A custom list queries after 100 ms through message 11; a server list sends its page
        // query only when a market key is known, with the one-based page startIndex + 1 and len
        // rows.
        if (this.fragmentArgs.getBoolean("Custom",false)) {
            uiHandler.sendEmptyMessageDelayed(11, 100);
        } else if (this.currentKey != null) {
            progressDialogHelper.showProgressDialog();
            int ret = RDXTelegram.sendTypeTwoDefault(RDXTelegram.buildQuoteQueryUrl(currentKey, null, startIndex + 1,len), this.dataCallback);
            if (ret < 0) {
                ToastUtil.show(this.context, String.valueOf(ret));
                progressDialogHelper.dismissProgressDialog();
            }
        }
    }

    /**
     * Copies the rows into allItems2 and sorts them by the column key, descending when ascending
     * is false. A non-custom list then takes the sorted order into stockItems; a custom list keeps
     * stockBundle as it is and rebuildColumnCodes reorders itemKeys from allItems2.
     */
    public void sortItems(final String key, final boolean ascending) {
        if (this.allItems2 == null)
            this.allItems2 = new ArrayList<STKItem>();
        else
            this.allItems2.clear();

        if (this.fragmentArgs.getBoolean("Custom",false)) {
            for (int i = 0; i < stockBundle.size(); i++) {
                this.allItems2.add((STKItem) stockBundle.getParcelable(this.itemKeys[i]));
            }
        } else {
            for (int i = 0; i < stockItems.size(); i++) {
                this.allItems2.add(stockItems.get(i));
            }
        }

            Collections.sort(this.allItems2, new Comparator<STKItem>() {
                @Override
                public int compare(STKItem lhs, STKItem rhs) {
                    // Each key compares one item field as a number through compareValues, so text
                    // that does not parse sorts as 0.
                    if (key.equals("DEAL")) {
                        return compareValues(lhs.deal,rhs.deal,ascending);
                    } else if (key.equals("UPDN_PRICE")) {
                        // The change value gets the sign of its flag: "*" or "+" keep it, "/" or
                        // "-" prefix a minus, e.g. "1.5" with flag "-" becomes "-1.5"; "--", null
                        // or another flag become "--", which parses as 0.
                        String lvalue;
                        if(lhs.upDnPrice == null || lhs.upDnPrice.equals("--")){
                            lvalue = (lhs.upDnPrice==null?"--":lhs.upDnPrice);
                        }else if (lhs.upDnFlag.equals("*") || lhs.upDnFlag.equals("+")) {
                            lvalue = lhs.upDnPrice ;
                        } else if (lhs.upDnFlag.equals("/") || lhs.upDnFlag.equals("-")) {
                            lvalue = "-"+ lhs.upDnPrice ;
                        } else{
                            lvalue =  "--";
                        }
                        String rvalue;
                        if(rhs.upDnPrice == null || rhs.upDnPrice.equals("--")){
                            rvalue = (rhs.upDnPrice==null?"--":rhs.upDnPrice);
                        }else if (rhs.upDnFlag.equals("*") || rhs.upDnFlag.equals("+")) {
                            rvalue = rhs.upDnPrice ;
                        } else if (rhs.upDnFlag.equals("/") || rhs.upDnFlag.equals("-")) {
                            rvalue = "-"+ rhs.upDnPrice ;
                        } else{
                            rvalue =  "--";
                        }

                        return compareValues(lvalue,rvalue,ascending);
                    } else if (key.equals("RANGE")) {
                        // The percentage is cut before "%" and signed by the down flags: "2.35%"
                        // with flag "/" becomes "-2.35".
                        String lvalue;
                        if (lhs.range.indexOf("%") > -1) {
                            lvalue = lhs.range
                                    .substring(0, lhs.range.indexOf("%"));
                        } else {
                            lvalue = lhs.range;
                        }
                        if (lvalue == null) {
                            lvalue = "--";
                        } else if (!lvalue.equals("--")
                                && (lhs.upDnFlag.equals("/")
                                || lhs.upDnFlag.equals("-"))) {
                            lvalue = "-" + lvalue;
                        }

                        String rvalue;
                        if (rhs.range.indexOf("%") > -1) {
                            rvalue = rhs.range
                                    .substring(0, rhs.range.indexOf("%"));
                        } else {
                            rvalue = rhs.range;
                        }
                        if (rvalue == null) {
                            rvalue = "--";
                        } else if (!rvalue.equals("--")
                                && (rhs.upDnFlag.equals("/")
                                || rhs.upDnFlag.equals("-"))) {
                            rvalue = "-" + rvalue;
                        }

                        return compareValues(lvalue,rvalue,ascending);
                    }
                    else if (key.equals("BUY")) {
                        return compareValues(lhs.buy,rhs.buy,ascending);
                    }
                    else if (key.equals("SELL")) {
                        return compareValues(lhs.sell,rhs.sell,ascending);
                    } else if (key.equals("STARTDAY")) {
                        // colF: 1 = only lhs in market 06, 2 = rhs in market 06, 3 = both
                        int colF = 0;
                        colF = lhs.marketType.equals("06") ? 1 : colF;
                        colF = rhs.marketType.equals("06") ? 2 : colF;
                        colF = (lhs.marketType.equals("06") && rhs
    								.marketType.equals("06")) ? 3 : colF;
                        // Example: lhs "12000" in market 06 and rhs "15" elsewhere give colF 1, so
                        // 12.0 is compared with 15.0.
                        return compareValuesWithUnit(lhs.startDay,rhs.startDay,ascending,colF);
                    } else if (key.equals("VOLUME")) {
                        // Items of type "ZZ" sort by their capital field instead of volume.
                        String lvolumekey = (lhs.type != null && lhs.type
                                .equals("ZZ")) ? lhs.capital : lhs.volume ;
                        String rvolumekey = (rhs.type != null && rhs.type
    					.equals("ZZ")) ? rhs.capital : rhs.volume;
                        int colF = 0;
                        colF = lhs.marketType.equals("06") ? 1 : colF;
                        colF = rhs.marketType.equals("06") ? 2 : colF;
                        colF = (lhs.marketType.equals("06") && rhs
                                .marketType.equals("06")) ? 3 : colF;
                        return compareValuesWithUnit(lvolumekey,rvolumekey,ascending,colF);
                    } else if (key.equals("CB_VOLUME")) {
                        int colF = 0;
                        colF = lhs.marketType.equals("06") ? 1 : colF;
                        colF = rhs.marketType.equals("06") ? 2 : colF;
                        colF = (lhs.marketType.equals("06") && rhs
                                .marketType.equals("06")) ? 3 : colF;
                        return compareValuesWithUnit(lhs.cBVolume,rhs.cBVolume,ascending,colF);
                    } else if (key.equals("CS_VOLUME")) {
                        int colF = 0;
                        colF = lhs.marketType.equals("06") ? 1 : colF;
                        colF = rhs.marketType.equals("06") ? 2 : colF;
                        colF = (lhs.marketType.equals("06") && rhs
                                .marketType.equals("06")) ? 3 : colF;
                        return compareValuesWithUnit(lhs.cSVolume,rhs.cSVolume,ascending,colF);
                    } else if (key.equals("HI")) {
                        return compareValues(lhs.hi,rhs.hi,ascending);
                    } else if (key.equals("LOW")) {
                        return compareValues(lhs.low,rhs.low,ascending);
                    } else if (key.equals("OPEN")) {
                        return compareValues(lhs.open,rhs.open,ascending);
                    } else if (key.equals("FLAP")) {
                        String lvalue;
                        if (lhs.flap.indexOf("%") > -1) {
                            String flap = lhs.flap;
                            String substring = flap.substring(0,
                                    flap.indexOf("%"));
                            lvalue = substring;
                        } else {
                            lvalue = lhs.flap;
                        }

                        String rvalue;
                        if (rhs.flap.indexOf("%") > -1) {
                            String flap = rhs.flap;
                            String substring = flap.substring(0,
                                    flap.indexOf("%"));
                            rvalue = substring;
                        } else {
                            rvalue = rhs.flap;
                        }
                        return compareValues(lvalue,rvalue,ascending);
                    } else if (key.equals("YCLOSE")) {
                        return compareValues(lhs.yClose,rhs.yClose,ascending);
                    } else if (key.equals("DATE")) {
                        if(ascending){
                            return lhs.date.compareTo(rhs.date);
                        }else{
                            return rhs.date.compareTo(lhs.date);
                        }

                    } else if (key.equals("SMALL_NC")) {
                        return 0;
                    } else{

                        return 0;
                    }
                }
            });
        // Only server lists copy the order back; custom lists are reordered through itemKeys.
        if (!this.fragmentArgs.getBoolean("Custom",false)) {
            stockItems.clear();
            for (int i = 0; i < this.allItems2.size(); i++) {
                stockItems.add(this.allItems2.get(i));
            }
        }
    }

    @Override
    protected void setupTendyButton() {

        // The floating button is drawn at alpha 120, sits in the top right corner 960 px from the
        // top, and hands the comma-joined codes of the rows to the trade module.
        tendyButton.setImageResource(R.drawable.tendy_info);
        tendyButton.setAlpha(120);

        tendyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String shareStr = joinColumnCodes();
                TradeImpl.other.setTendy(context, 0, shareStr);

            }
        });

        windowParams.gravity = Gravity.TOP
                | Gravity.RIGHT;
        windowParams.y = 960;

    }

    @Override
    public String getMenuId() {
        // Custom lists report "GID_" plus the saved group id, international lists "MENU_I6", and
        // others the base id.
        if(fragmentArgs.getBoolean("Custom")){

            return "GID_"+PreferenceUtil.getString(context, "GID_"+CommonInfo.prodID+"_"+CommonInfo.uniqueID);
        }else if(fragmentArgs.getBoolean("Internation")){
            return "MENU_I6";
        }
        return super.getMenuId();
    }

    @Override
    protected void handleResponse(Endpoint endpoint) {
    	// Endpoint port 0 triggers a reload of the data; any other port only closes the progress
    	// dialog.
    	if(endpoint.port == 0){
    		refreshData();
    	}
    	else{
    		progressDialogHelper.dismissProgressDialog();
    	}
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The tendy button check waits 200 ms (message 22) so the page is in place first.
        uiHandler.sendEmptyMessageDelayed(22, 200);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 101 on a server list sends its current rows to AddCustomList, or asks to wait while
        // they are still null; 100 redraws the list; any other code, and 101 on a custom list,
        // opens the stock search dialog whose results go to AddCustomList.
        if(fragmentArgs.getBoolean("Custom") == false && requestCode == 101) {
            if(stockItems == null) {
                ToastUtil.show(context, languageProperties.getProperty("DATA_LOADING_PLEASE_WAIT"));
                return;
            }

            Bundle functionEventBundle = new Bundle(); //function event
            functionEventBundle.putString("FunctionType", "EventManager");
            functionEventBundle.putString("FunctionEvent", "AddCustomList");

            Bundle conf = new Bundle(); //config
            conf.putParcelableArrayList("ItemSet", stockItems);

            functionEventBundle.putBundle("Config", conf);
            this.progressDialogHelper.doFunctionEvent(functionEventBundle);
       }else if (requestCode == 100) {
                adapter.notifyDataSetChanged();
       }
       else{
            StockSearchDialog.show(context, new StockSearchDialog.ResultListener() {

                @Override
                public void onStocksFound(ArrayList<STKItem> itemSet) {

                    Bundle functionEventBundle = new Bundle(); //function event
                    functionEventBundle.putString("FunctionType", "EventManager");
                    functionEventBundle.putString("FunctionEvent", "AddCustomList");

                    // config
                    Bundle conf = new Bundle();
                    conf.putParcelableArrayList("ItemSet", itemSet);

                    functionEventBundle.putBundle("Config", conf);
                    progressDialogHelper.doFunctionEvent(functionEventBundle);
                }

                @Override
                public void onSearchReset() {
                    progressDialogHelper.dismissProgressDialog();
                }

            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Row and header layouts take the screen scale before any view is built.
        float scaleX = DisplayUtil.getScaleX(context);
        float scaleY = DisplayUtil.getScaleY(context);
        FinanceRowLayout.setScale(context, scaleX, scaleY);
        FinanceDataLayout.setScale(context, scaleX, scaleY);
        languageProperties = CommonUtility.loadMessageProperties(context);
        appConfig = CommonUtility.getConfigProperties(context);
        // A missing "tabIndex" reads as 0, so the first international tab is the default.
        if (this.fragmentArgs != null && this.fragmentArgs.getInt("tabIndex") >= 0)
            this.lastPushIndex = this.fragmentArgs.getInt("tabIndex");
        else
            this.lastPushIndex = 0;

        // A fresh start creates empty maps and reads the page size from the "ListCount" config
        // value, which must be a number; after re-creation the values come back from
        // onSaveInstanceState under the keys used there, e.g. mode from "scrollXPos" and
        // focusPosition from "total".
        if (savedInstanceState == null) {
            this.arguments = new Bundle();
            this.positionBundle = new Bundle();
            this.stockBundle = new Bundle();
            this.columnKeys = StockItemUtil.getColumnKeys(context, 1);

            // The sound player and its item list exist only for custom lists.
            if ( this.fragmentArgs.getBoolean("Custom",false)) {
                this.allItems  = new ArrayList<STKItem>();
                this.customListStore = new StockSoundPlayer(context);
            }

            this.isHidden = false;
            this.firstVisible = 0;
            this.scrollYTop = 0;
            this.mode = 0;
            this.errorHidden = false;

            this.pullDownEnabled = false;
            this.focusPosition = 0;
            this.count = 0;
            this.pageCount = 0;
            String listCount;
            try {
                listCount = appConfig.getProperty("ListCount");
            }catch (Exception e) {
                listCount = (String) appConfig.get("ListCount");
            }
            len = Integer.parseInt(listCount);
            this.startIndex = 0;
            this.isUSQuote = fragmentArgs.getBoolean("isUSQuote");
            this.ncDataList = new ArrayList<NCData>();
        } else {
            if( fragmentArgs.getBoolean("Custom",false)  && this.customListStore == null)
                this.customListStore = new StockSoundPlayer(context);
            this.allItems = savedInstanceState.getParcelableArrayList("SoundData");
            this.columnKeys = StockItemUtil.getColumnKeys(context, 1);
            this.arguments = savedInstanceState.getBundle("PositionTW");
            this.positionBundle = savedInstanceState.getBundle("Position");
            this.stockBundle = savedInstanceState.getBundle("mCustomItemData");

            this.isHidden = savedInstanceState.getBoolean("isScrollTo");
            this.firstVisible = savedInstanceState.getInt("scrollYPos");
            this.scrollYTop = savedInstanceState.getInt("scrollYTop");
            this.mode = savedInstanceState.getInt("scrollXPos");
            this.errorHidden = savedInstanceState.getBoolean("isTouchName");
            this.pullDownEnabled = savedInstanceState.getBoolean("enablePullDown");
            this.focusPosition = savedInstanceState.getInt("total");
            this.count = savedInstanceState.getInt("count");
            this.len  = savedInstanceState.getInt("len");
            this.startIndex  = savedInstanceState.getInt("startIndex");
            this.pageCount = savedInstanceState.getInt("totalPage");
            this.isUSQuote = savedInstanceState.getBoolean("isUSQuote");
            this.ncDataList = savedInstanceState.getParcelableArrayList("ncDatas");
        }
        this.isLoading = false;
        this.isRefreshing = false;
        this.isRefreshing2 = false;
        // Derived from the screen scale: for getScaleY 1920, itemHeight is 128 and pageSize 80.
        itemHeight = (int) (DisplayUtil.getScaleY(context) / 15);
        pageSize = (int) (DisplayUtil.getScaleY(context) / 24);
        // Arrow icons are a third of 48 dp on each side.
        arrowSize = DisplayUtil.dpToPx(context, 48) / 3;
        PreferenceStore m_DB = new PreferenceStore(context);
        m_DB.open();
        this.showBoldPrices = m_DB.getBoolean("StockDescriptionTagSetting", false);
        this.textColor = SkinColorUtility.getSkinColor(ThemeColors.primary);
        isCustom = fragmentArgs.getBoolean("Custom",false);
    }
    private boolean isMarket0502 = false;
    private boolean isMarket0504 = false;
    private boolean keepQuoteAlive = false;
    private String[] internationalTabCodes;
    private String savedShowList;
    private boolean isMarket0501 = false;
    private String[] columnNames;
    private String[] filterNames;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Sets isCreatingView first, then runs the base class setup.
        isCreatingView = true;
        super.onCreateView(inflater, container, savedInstanceState);
        isMarket0502 = false;
        // Reloaded on each view creation because the column settings page may have changed the
        // keys.
        columnKeys = StockItemUtil.getColumnKeys(activity, 1);

        if (columnEditing) {
            columnEditing = Boolean.FALSE;
            columnThreeIndex = 2;
        }

        hasSmallNc = false;
        String[] keys = columnKeys;
        // Any SMALL_NC key makes requestQuotes ask for the extended field list.
        for (String key : keys) {
            if (key.equals("SMALL_NC")) {
                hasSmallNc = true;
            }
        }
        functionHelper.setBottomMenu();
        functionHelper.setBottomMenuEnable(true);

        // The selected international tab writes its MarketType and FunctionName into the
        // arguments, which the code below reads as the market key for page queries and
        // setupActionBar uses for the title.
        if (fragmentArgs.getBoolean("Internation", false)) {
            internationalTabCodes = appConfig.getProperty("INTERNATIONAL_Code").split(",");
            internationalTabNames = appConfig.getProperty("INTERNATIONAL_Name").split(",");
            appConfig.getProperty("INTERNATIONAL_Code").split(",");
            fragmentArgs.putString("MarketType", internationalTabCodes[lastPushIndex]);
            fragmentArgs.putString("FunctionName", internationalTabNames[lastPushIndex]);
            // Each of 0502, 0504 and 0501 sets its market flag and the group code sent with
            // international events.
            if (internationalTabCodes[lastPushIndex].equals("0502")) {
                isMarket0502 = true;
                internationalGroupCode = "0502";
            } else {
                isMarket0502 = false;
            }

            if (internationalTabCodes[lastPushIndex].equals("0504")) {
                isMarket0504 = true;
                internationalGroupCode = "0504";
            } else {
                isMarket0504 = false;
            }

            if (internationalTabCodes[lastPushIndex].equals("0501")) {
                isMarket0501 = true;
                internationalGroupCode = "0501";
            }
        }

        // Example: a 1080 px screen gives columns 270 px wide; the pull header is 1080 px wide and
        // an eighth of the screen high.
        columnWidth = (int)(DisplayUtil.getScreenWidth(activity) / 4.0F);
        headerView = inflater.inflate(LayoutRes.fragment_finance_list_manager_v3, container, false);
        headerView.findViewById(IdRes2.finance_list_manager_main_layout).getLayoutParams().width = DisplayUtil.getScreenWidth(activity);
        RelativeLayout maintabLayout = null;
        headerView.setBackgroundColor(Color.BLACK);
        maintabLayout = (RelativeLayout)headerView.findViewById(IdRes2.finance_list_manager_main_body);
        headerLayout = (LinearLayout)headerView.findViewById(IdRes2.finance_list_manager_header);
        headerLayout.getLayoutParams().height = (int)(DisplayUtil.getScreenHeight(activity) / 8.0F);
        headerLayout.getLayoutParams().width = columnWidth * 4;
        ProgressBar progressBar = headerLayout.findViewById(IdRes2.finance_list_maamger_header_progressbar);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)progressBar.getLayoutParams();
        layoutParams.width = columnWidth / 4;
        layoutParams.height = columnWidth / 4;
        progressBar.setLayoutParams(layoutParams);

        TextView alterTextView = headerLayout.findViewById(IdRes2.finance_list_maamger_header_text);

        DisplayUtil.fitText(alterTextView, languageProperties.getProperty("PULL_REFRESH_HEADER_PULL_TO_UPDATE", "下拉可刷新"), columnWidth * 2, DisplayUtil.dpToPx(activity, 14));

        // Custom lists rebuild the group's placeholder rows first, then load group names and ids,
        // which initTabs and setupActionBar use next, and start the sound player.
        if (fragmentArgs.getBoolean("Custom", false)) {
            AppConfig.AppPreferences.putBoolean("IS_CUSTOM", true);
            reloadGroup();
            groupNames = CustomListUtil.getGroupNames(activity, EnumSet.CustomListType.ALL);
            ArrayList<String> groupListArr = CustomListUtil.getGroupIds(activity, EnumSet.CustomListType.ALL);
            customTabKeys = (String[])groupListArr.toArray(new String[groupListArr.size()]);

            StockSoundPlayer soundPlayer = customListStore;
            if (soundPlayer != null) {
                soundPlayer.start2();
            }
        } else {

            // The saved column and filter lists depend on the tab: 0502 reads the keys without
            // suffix, 0501 and 0504 read their suffixed keys, and other markets read none.
            if (!isMarket0502) {
                if (!isMarket0501) {
                    if (isMarket0504) {

                        sortKey = PreferenceUtil.loadString(activity, "CUSTOMERINTERNATIONLIST0504");
                        savedShowList = PreferenceUtil.loadString(activity, "SHOWINTERNATIONLIST0504");
                        if (sortKey != null) {
                            columnNames = sortKey.split(",");
                        }

                        if (savedShowList != null) {
                            filterNames = savedShowList.split(",");
                        }
                    }
                } else {

                    sortKey = PreferenceUtil.loadString(activity, "CUSTOMERINTERNATIONLIST0501");
                    savedShowList = PreferenceUtil.loadString(activity, "SHOWINTERNATIONLIST0501");
                    if (sortKey != null) {
                        columnNames = sortKey.split(",");
                    }

                    if (savedShowList != null) {
                        filterNames = savedShowList.split(",");
                    }
                }
            } else {

                sortKey = PreferenceUtil.loadString(activity, "CUSTOMERINTERNATIONLIST");
                savedShowList = PreferenceUtil.loadString(activity, "SHOWINTERNATIONLIST");
                if (sortKey != null) {
                    columnNames = sortKey.split(",");
                }

                if (savedShowList != null) {
                    filterNames = savedShowList.split(",");
                }
            }

            // The row list must exist and be empty before initTitleLayout hands it to the adapter.
            if (stockItems == null) {
                stockItems = new ArrayList();
            }

            if (stockItems.size() > 0) {
                stockItems.clear();
            }

            String crossExchangeSwitch;
            // The market key for refreshData's page query; without it a server list sends no
            // query.
            if (fragmentArgs.containsKey("MarketType")) {
                try {
                    currentKey = fragmentArgs.getString("MarketType");
                } catch (Exception e) {
                    currentKey = (String)fragmentArgs.get("MarketType");
                }
            }

            if (fragmentArgs.containsKey("isOverSea")) {
                fragmentArgs.getBoolean("isOverSea");
            }

            // If the config value is not a String the cast throws and the text value is read
            // instead, defaulting to "false".
            try {
                crossExchangeSwitch = (String)appConfig.get("CROSS_EXCHANGE_DEFAULT_SWITCH");
            } catch (Exception e) {
                crossExchangeSwitch = appConfig.getProperty("CROSS_EXCHANGE_DEFAULT_SWITCH", "false");
            }

            if (crossExchangeSwitch == null) {
                crossExchangeEnabled = false;
            } else {
                crossExchangeEnabled = Boolean.parseBoolean(crossExchangeSwitch);
            }

            functionHelper.showProgressDialog();

        }
        // Boolean.parseBoolean returns false for null or any text other than "true", so a missing
        // setting turns the flash off.
        String flashSetting = PreferenceUtil.loadString(activity, "FlashingItemNameSetting");

        try {
            animateFlash = Boolean.parseBoolean(flashSetting);
        } catch (Exception e) {
            animateFlash = false;
        }

        // Order matters: tabs need the group data loaded above, and initHeader adds its columns to
        // the dataLayout that initTitleLayout creates.
        initTabs();
        setupActionBar(inflater, container);
        initLeftButton();
        initTitleLayout();
        initHeader();
        // The group chooser list and its dialog are built once per fragment for custom lists.
        if (fragmentArgs.getBoolean("Custom", false) && listView == null) {
            listView = new FinanceListExpanableListView(activity);
            listAdapter = new CategoryExpandableAdapter();
            listView.setGroupIndicator(null);
            listView.setOnGroupClickListener(groupClickListener);
            listView.setCacheColorHint(Color.TRANSPARENT);
            listView.setOnGroupExpandListener(null);
            listView.setOnChildClickListener(childClickListener);
            Drawable drawable = new ColorDrawable(Color.LTGRAY);
            listView.setChildDivider(drawable);
            listView.setAdapter(listAdapter);
            listView.setBackgroundColor(Color.WHITE);
            if (dataListView == null) {
                MessageDialog.MessageDialogBuilder mBuilder = DialogFactory.createMessageDialogBuilder(activity);
                mBuilder.setCustomView(listView);
                mBuilder.setNegativeButton(languageProperties.getProperty("BACK", ""), null);
                dataListView = (MessageDialog) mBuilder.create();
            }
        }

        // Video is prepared only for one product id, and only on custom lists with video turned
        // on.
        if (CommonInfo.prodID.equalsIgnoreCase("MTK") && fragmentArgs.getBoolean("Custom") && CommonInfo.VideoShow) {
            VideoManager.getInstance().prepare(activity);
        }

        ((FinanceRowLayout)headerView.findViewById(IdRes2.finance_list_manager_main_title))
                .scrollTo(errorHidden ? 0 : (int)(DisplayUtil.getScreenWidth(activity) * 3.0F / 4.0F), 0);
        // Restores the header's horizontal data offset from mode: scrollBy normally, scrollTo when
        // isHidden was saved true.
        if (!isHidden) {
            dataLayout.scrollBy(mode, 0);
        } else {
            dataLayout.scrollTo(mode, 0);
        }

        // Posted messages run after this view is returned, so buttons are enabled and error rows
        // updated once the view is attached.
        uiHandler.sendEmptyMessage(14);

        refreshTitle((String)null, false);

        uiHandler.sendEmptyMessage(3);
        return headerView;
    }

    @Override
    public void onDestroyView() {
        // The sound player stops and forgets its items; every push subscription and queued handler
        // message is dropped so nothing touches the destroyed views, and each market's first-load
        // flag goes back to "NO" so the next view gathers allItems again.
        super.onDestroyView();
        functionHelper.switchDelayHint(false);
        keepQuoteAlive = false;
        if (fragmentArgs.getBoolean("Custom")) {
            CommonInfo.isSoundSettingChanged = false;
            if (customListStore != null) {
                customListStore.stop();
                customListStore.setItems((ArrayList)null);
            }

            if (allItems != null) {
                allItems.clear();
            }
        }

        AppConfig.AppPreferences.putBoolean("IS_CUSTOM", false);
        flushPendingCodes();
        NetworkManager.peekInstance().removeMonitorListener(pushCallback);
        ncDataHandler.removeCallbacksAndMessages((Object)null);
        itemHandler.removeCallbacksAndMessages((Object)null);
        if (deletedBundle != null) {
            deletedBundle.clear();
        }

        dataHandler.removeCallbacksAndMessages((Object)null);
        uiHandler.removeCallbacksAndMessages((Object)null);
        priceHandler.removeCallbacksAndMessages((Object)null);
        flashHandler.removeCallbacksAndMessages((Object)null);
        ncDataHandler.removeCallbacksAndMessages((Object)null);
        isProcessing = true;
        columnsVisible = true;
        int n = 0;
        if (columnValues != null) {
            for(int size = columnValues.length; n < size; ++n) {
                columnValues[n][2] = "NO";
            }
        }

        isVisible = true;
        functionHelper.dismissProgressDialog();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Same first-load flag reset as onDestroyView, for a fragment detached without its view
        // being destroyed first.
        if (columnValues != null) {
            int n = 0;
            for (int columnValues1 = this.columnValues.length; n < columnValues1; n++) {
                this.columnValues[n][2] = "NO";
            }

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // While errorHidden is set, the first back press only scrolls the name column back and
            // is consumed; a later press leaves the screen.
            case KeyEvent.KEYCODE_BACK:
                if (errorHidden) {
                    errorHidden = !errorHidden;
                    arrowUp.setVisibility(View.GONE);
                    arrowDown.setVisibility(View.VISIBLE);
                    scroller.startScroll(0, 0, (int)(DisplayUtil.getScreenWidth(activity) * 3.0F / 4.0F), 0,1500);
                    if (PhoneInfo.sdkVersionCode >= 17) {
                        listView2.invalidateViews();
                    }

                    return true;
                }
                // Pushes and queued messages are dropped before leaving so no handler updates
                // views after navigation.
                flushPendingCodes();
                uiHandler.removeCallbacksAndMessages((Object)null);
                priceHandler.removeCallbacksAndMessages((Object)null);
                flashHandler.removeCallbacksAndMessages((Object)null);
                ncDataHandler.removeCallbacksAndMessages((Object)null);
                itemHandler.removeCallbacksAndMessages((Object)null);
                navigateBack();
                break;
            default:
                return super.onKeyDown(keyCode, event);
        }

        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Queued NCData updates are dropped while paused; video is deactivated unless
        // keepQuoteAlive is set.
        if (ncDataHandler.hasMessages(0)) {
            ncDataHandler.removeMessages(0);
        }

        ncDataHandler.removeCallbacksAndMessages((Object)null);
        if (deletedBundle != null) {
            deletedBundle.clear();
        }

        if (!keepQuoteAlive) {
            VideoManager.getInstance().setActive(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posts an empty message 0 to ncDataHandler after 60 s if none is queued; custom lists
        // reload their quotes on each resume.
        if (!ncDataHandler.hasMessages(0)) {
            ncDataHandler.sendEmptyMessageDelayed(0, 60000L);
        }

        VideoManager.getInstance().setActive(true);
        if (fragmentArgs.getBoolean("Custom", false)) {
            refreshData();
        }

        if (TradeImpl.accInfo != null && TradeImpl.accInfo.getTendyInfo() && fragmentArgs.getBoolean("Custom", false)) {
            showTendyInfo();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keys must match the ones onCreate reads back.
        super.onSaveInstanceState(outState);
        outState.putStringArray("ColumnName", columnKeys);
        outState.putBundle("PositionTW", arguments);
        outState.putBundle("mCustomItemData", stockBundle);
        outState.putBundle("Position", positionBundle);
        outState.putSerializable("SoundData", allItems);
        outState.putBoolean("isScrollTo", isHidden);
        outState.putInt("scrollYPos", firstVisible);
        outState.putInt("scrollYTop", scrollYTop);
        outState.putInt("scrollXPos", mode);
        outState.putBoolean("isTouchName", errorHidden);
        outState.putBoolean("enablePullDown", pullDownEnabled);
        outState.putInt("titleTapCount", mode2);
        outState.putString("titleTag", sortColumn);
        outState.putInt("total", focusPosition);
        outState.putInt("count", count);
        outState.putInt("len", len);
        outState.putInt("startIndex", startIndex);
        outState.putInt("totalPage", pageCount);
        outState.putBoolean("isUSQuote", isUSQuote);
        outState.putParcelableArrayList("ncDatas", ncDataList);
    }

    public boolean selectTab(int index) {
        // Custom tabs switch groups in place; hot and international tabs open a new list page with
        // new arguments.
        if (deletedBundle != null) {
            deletedBundle.clear();
        }

        if (fragmentArgs.getBoolean("Custom", false)) {
            groupIndex = index;
            dataReady = false;
            groupId = customTabKeys[index];
            // The id is saved before reloadGroup, which reads it back from this preference key.
            PreferenceUtil.saveString(activity, "GID_" + CommonInfo.prodID + "_" + CommonInfo.uniqueID, this.groupId);

            ((TextView)rootView.findViewById(IdRes2.text)).setText(this.groupNames.getString(this.groupId));
            final PreferenceStore crossWidgetStore = new PreferenceStore(activity);
            crossWidgetStore.open();

            // Stores an estimated strip offset for initTabs to restore: index 3 with a 4 character
            // name and 14 dp at 42 px gives 2 * 4 * 42 = 336 px; index 0 stores 0.
            if (index == 0) {
                crossWidgetStore.putInt(SharePreferenceKey.FINANCE_LIST_V3_GROUP_TITLE_X, 0);
            } else {
                crossWidgetStore.putInt(SharePreferenceKey.FINANCE_LIST_V3_GROUP_TITLE_X, (int)((index - 1) * groupNames.getString(groupId).length() * DisplayUtil.dpToPx(activity, 14)));
            }

            itemKeys = GroupItemUtil.getGroupItems(activity).getStringArray(groupId);
            cachedItemCodes = itemKeys;
            pullDownEnabled = false;
            listView2.setPullDownEnable(false);

            reloadGroup();

            requestQuotes(true);
            if (dataListView != null && dataListView.isShowing()) {
                dataListView.dismiss();
            }
            refreshTitle((String)null, false);
        } else if (fragmentArgs.getBoolean("Hot", false)) {
            extraKey = fragmentArgs.getString("HotTab");
            Bundle event = new Bundle();
            event.putString("FunctionType", "EventManager");
            hotCodes = appConfig.getProperty("HOT_SUB_Code").split(",");
            sortKeys = appConfig.getProperty("HOT_SUB_Name").split(",");
            Bundle bundle = new Bundle();
            // The hot market key is "HT" plus the HotTab argument plus the sub code of the tapped
            // tab.
            bundle.putString("MarketType", "HT" + extraKey + hotCodes[index]);
            bundle.putString("FunctionName", sortKeys[index]);
            bundle.putString("HotTab", extraKey);
            bundle.putBoolean("Hot", true);
            event.putString("FunctionEvent", "FinanceListManager");
            event.putBundle("Config", bundle);
            bundle.putBoolean("Back", false);

            functionHelper.doFunctionEvent(event);
        } else {
            // The tab index is stored and the highlight moved before reopening the list with that
            // tabIndex; tab 0502 also passes Global.
            lastPushIndex = index;

            final PreferenceStore crossWidgetStore = new PreferenceStore(activity);
            crossWidgetStore.open();

            crossWidgetStore.putInt("INTERNATION_TAB_INDEX", lastPushIndex);

            for (int n = 0; n < internationalTabNames.length; n++) {
                if (n == index) {
                    ((TextView)headerView.findViewWithTag("tabindex1" + n)).setTextColor(0xFF01ABFB);
                    headerView.findViewWithTag("tabindex2" + n).setVisibility(View.VISIBLE);
                } else {
                    ((TextView)headerView.findViewWithTag("tabindex1" + n)).setTextColor(textColor);
                    headerView.findViewWithTag("tabindex2" + n).setVisibility(View.INVISIBLE);
                }
            }
            functionHelper.showProgressDialog();
            Bundle event = new Bundle();
            event.putString("FunctionType", "EventManager");
            Bundle config = new Bundle();
            config.putString("MarketType", internationalTabCodes[index]);
            config.putString("FunctionName", internationalTabNames[index]);
            config.putBoolean("Internation", true);
            config.putInt("tabIndex", lastPushIndex);
            if (internationalTabCodes[index].equals("0502")) {
                config.putBoolean("Global", true);
            }
            event.putString("FunctionEvent", "FinanceListManager");
            config.putBoolean("Back", false);

            event.putBundle("Config", config);

            functionHelper.doFunctionEvent(event);
        }

        return true;
    }

    @Override
    public boolean canGoBack() {
        // Back navigation is always allowed; onKeyDown decides what a back press does.
        return true;
    }
    private TextView alertNum;
    private String currentTab;
    private String[] groupCodes;
    private boolean internationalEditAltEnabled = false;
    private int timeDiff = 0;

    /**
     * Long click listener for the each stock.
     */
    class StockLongClickListener implements View.OnLongClickListener {

        /**
         * Request serial built from the network timeout when a delete is sent; passed to
         * dataHandler with the result.
         */
        private String GSN = "";
        STKItem item;
        ImageView anchorView;
        private int position;

        public StockLongClickListener(STKItem item, ImageView anchorView, int position) {
            this.item = item;
            this.anchorView = anchorView;
            this.position = position;
        }

        @Override
        public boolean onLongClick(View v) {
            // With "ENABLE_LONGCLICK_SUBMENU" set to "N" the long press is consumed and no menu
            // appears.
            if (configProperties.getProperty("ENABLE_LONGCLICK_SUBMENU", "").equals("N"))
                return true;
            MenuCallback mc = new MenuCallback() {

                @Override
                public void onMenuItemClick(String tag, int position) {
                    if (tag.equals("CUSTOM_DELETE")) {
                        // Rebuild the group's item codes without the deleted stock
                        String[] codes = GroupItemUtil.getItemCodes(activity, groupId);
                        StringBuilder currentKeys = new StringBuilder("");
                        for (String code : codes) {
                            if (!code.equals(item.code)) {
                                currentKeys.append(code + ",");
                            }
                        }

                        String updatedTab = GroupItemUtil.updateItemCodes(activity, groupId, currentKeys.toString());
                        progressHelper.showProgressDialog();
                        GSN = StockDetailHelper.getTimestampString(NetworkManager.peekInstance().getTimeout());
                        currentKeys = new StringBuilder();
                        // All saved groups are joined with "@" separators; an empty text is used
                        // when none are saved.
                        if (GroupItemUtil.hasSavedGroups(activity)) {
                            groupCodes = GroupItemUtil.getGroupInfo(activity).getItemsText(false).split("@");
                            for (String code : groupCodes)
                                currentKeys.append(code + "@");
                        } else
                            currentKeys.append("");

                        currentTab = StockDetailHelper.appendIf(activity.getResources().getBoolean(
                                ResourceConstants.IsOpenEditGroupName), updatedTab, currentKeys.toString());

                        RDXTelegram.sendGetRequest(RDXTelegram.buildSetUserStocksUrl(updatedTab, GSN), new TelegramCallback() {

                            @Override
                            public void callback(Response response) {
                                // On success a custom row's sound flag is cleared and its push
                                // mark removed; the row is found through positionBundle, so this
                                // must run before the row maps are rebuilt. Message 102 then
                                // carries the stock name, the new code list, the group id and the
                                // serial.
                                if (response.errorCode == 0 && response.status == 0) {
                                    if (fragmentArgs.getBoolean("Custom")) {
                                        STKItem itemx = (STKItem) stockBundle.getParcelable(itemKeys[positionBundle.getInt(item.code)]);
                                        itemx.soundOn = false;
                                        if (customListStore != null)
                                            customListStore.refreshItem(positionBundle.getInt(item.code), itemx);
                                    }
                                    if (deletedBundle != null) {
                                        STKItem stock = ((STKItem) stockBundle.getParcelable(itemKeys[positionBundle.getInt(item.code)]));

                                        deletedBundle.remove(stock.code);
                                    }
                                    String[] params = new String[]{item.name, updatedTab, getOuter().groupId};
                                    Message msg = new Message();
                                    msg.what = 102;
                                    msg.obj = params;
                                    Bundle data = new Bundle();
                                    data.putString("GSN", GSN);
                                    msg.setData(data);
                                    dataHandler.sendMessage(msg);
                                }
                            }

                            @Override
                            public void callbackTimeout() {
                                progressHelper.dismissProgressDialog();
                                DialogFactory.createMessageDialog(activity, messageProperties.getProperty("WITH_SERVER_EXCHANGE_DATA_TIMEOUT"), null).show();
                            }

                        });
                    } else {
                        StockDetailHelper.dispatchSpecialMenuEvent(activity, groupId, tag, StockLongClickListener.this.position, fragmentArgs, itemKeys, stockBundle, stockItems,
                                getOuter().progressHelper, item, anchorView);
                    }

                }

            };

            // The menu is shown first and its callback set right after; add-to-group results
            // rewrite the matching custom tab label with the new counts.
            PopupDialogs.showStockMenu(activity, item, progressHelper, fragmentArgs);
            PopupDialogs.setItemCallback(mc);
            CustomAddListener customListener = new CustomAddListener() {
                @Override
                public void onCustomAdded(String tag, int position, STKItem item, String availableGroups, String availableItems) {
                    if (fragmentArgs.getBoolean("Custom", false)) {
                        TextView header = ((TextView) bottomBar.findViewWithTag("Custom" + position));
                        header.setText(groupNames.getString(customTabKeys[position]) + "(" + availableGroups + "/" + availableItems + ")");
                    }
                }
            };
            AddCustomPopup.setOnAddCustomListener(customListener);

            return true;
        }

        final FinanceListFragment getOuter() {
            return FinanceListFragment.this;
        }
    }

    /**
     * Feeds the custom group chooser: one header group with a fixed title and five children, child
     * i showing the name of customTabKeys[i].
     */
    private class CategoryExpandableAdapter extends BaseExpandableListAdapter {

        @Override
        public String getChild(int groupPosition, int childPosition) {
            return groupNames.getString(customTabKeys[childPosition]);
        }

        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            View view = convertView;

            if (view == null) {
                LayoutInflater inflater = activity.getLayoutInflater();
                view = inflater.inflate(LayoutRes.list_finance_list_manager_group, parent, false);
                ((TextView) view.findViewWithTag("Text")).setTextColor(Color.BLACK);
                ((TextView) view.findViewWithTag("Text")).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(activity, 48)));
            }
            ((TextView) view.findViewWithTag("Text")).setText(getChild(groupPosition, childPosition));
            return view;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            View view = convertView;

            if (view == null) {
                LayoutInflater inflater = activity.getLayoutInflater();
                view = inflater.inflate(LayoutRes.list_finance_list_manager_group, parent, false);
                ((TextView) view.findViewWithTag("Text")).setBackgroundResource(android.R.drawable.title_bar);
                ((TextView) view.findViewWithTag("Text")).setTextColor(Color.WHITE);
                ((TextView) view.findViewWithTag("Text")).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
                view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(activity, 48)));
            }

            ((TextView) view.findViewWithTag("Text")).setText("自選群組選單");
            return view;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return 5;
        }

        @Override
        public String getGroup(int groupPosition) {
            return null;
        }

        @Override
        public int getGroupCount() {
            return 1;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

    }

    /**
     * Builds the quote rows. Its stockItems and ncDataList fields shadow the fragment's fields of
     * the same names and hold the same list objects, set through the setters in initTitleLayout.
     */
    private class FinanceListAdapter extends BaseExpandableListAdapter {

        private ArrayList<STKItem> stockItems;
        private ArrayList<NCData> ncDataList;

        /**
         * Returns null when no NCData exists yet; otherwise the row index must be inside the list.
         */
        private NCData getNCData(int groupPosition) {
            if (ncDataList == null || ncDataList.isEmpty())
                return null;
            else
                return ncDataList.get(groupPosition);
        }

        private void openStockDetail(int position) {
            // A tap that closes an open drawer does nothing else; isProcessing blocks a second
            // launch until reset.
            if (closeDrawer()) return;
            if (isProcessing) {
                if (autoRefresh) {
                    isProcessing = false;
                    // Rows whose item has an error do not open details and leave isProcessing set.
                    if (((STKItem) adapter.getGroup(position)).error != null) {
                        isProcessing = true;
                        return;
                    }
                    Bundle args = new Bundle();

                    args.putString("FunctionType", "EventManager");
                    args.putString("FunctionEvent", "StockDetail");
                    Bundle extras = new Bundle();

                    // Details get every row's item in display order plus the tapped position;
                    // custom lists build the list from itemKeys and stockBundle.
                    if (fragmentArgs.getBoolean("Custom", false)) {
                        ArrayList<STKItem> tempStockItems = new ArrayList<STKItem>();

                        for (String k : itemKeys) {
                            tempStockItems.add((STKItem) stockBundle.getParcelable(k));
                        }

                        extras.putParcelableArrayList("ItemSet", tempStockItems);
                        extras.putBoolean("Custom", true);
                    } else
                        extras.putParcelableArrayList("ItemSet", FinanceListFragment.this.stockItems);

                    extras.putInt("ItemPosition", position);
                    args.putBundle("Config", extras);

                    progressHelper.doFunctionEvent(args);
                } else {
                    // Switch the third column to the next one
                    columnThreeIndex += 1;

                    if (columnThreeIndex >= columnKeys.length) {
                        columnThreeIndex = 2;
                    }

                    if (mode2 == 0) {
                        refreshTitle(columnKeys[columnThreeIndex], true);
                        uiHandler.sendEmptyMessage(4);
                    } else {
                        updateSortIndicator(columnKeys[columnThreeIndex], false, true);
                        rebuildColumnCodes();
                        if (fragmentArgs.getBoolean("Custom")) {
                            requestQuotes(true);
                        } else
                            uiHandler.sendEmptyMessage(0);
                    }

                    uiHandler.sendEmptyMessage(3);
                }
            }
        }

        /**
         * Handles the long click action for an item.
         *
         * @param contentHolder the ViewHolder of the item
         * @param position the position of the item
         * @return true if the long click was handled, false otherwise.
         */
        private boolean handleLongPress(ItemViewHolder contentHolder, int position) {
            // Long presses count only while nothing is refreshing or loading and scroller.isFinished()
            // returns true; otherwise false lets the event continue.
            if (!isRefreshing && !isLoading && scroller.isFinished()) {
                ImageView contentHolderImage;
                // The group position is compared with the visible range to pick the row's icon as
                // menu anchor; otherwise a detached ImageView stands in.
                if (position >= listView2.getFirstVisiblePosition() && position < listView2.getFirstVisiblePosition() + listView2.getChildCount()) {
                    contentHolderImage = contentHolder.upIcon;
                } else {
                    contentHolderImage = new ImageView(activity);
                }
                new StockLongClickListener((STKItem) adapter.getGroup(position), contentHolderImage, position).onLongClick(contentHolderImage);
                return true;
            }
            return false;
        }

        public void setStockItems(ArrayList<STKItem> items) {
            stockItems = items;
        }

        public void setNCDataList(ArrayList<NCData> list) {
            ncDataList = list;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Alert bundles for a row live in the PUSH_DATA bundle under the row's stock code.
            return AppPreferences.data.getBundle("PUSH_DATA").getParcelableArrayList(itemKeys[groupPosition]).get(childPosition);
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            final Bundle alert = (Bundle) getChild(groupPosition, childPosition);
            GroupViewHolder holder;

            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(LayoutRes.list_item_alert_v2, parent, false);
                convertView.setBackgroundResource(android.R.drawable.list_selector_background);
                holder = new GroupViewHolder();
                holder.nameView = (DratetoTextView) convertView.findViewById(ViewIds.text_alert_name);
                holder.nameView.setGravity(Gravity.CENTER);
                holder.nameView.setTextSize(DisplayUtil.dpToPx(activity, getResources().getInteger(DimenIds.list_font_size)));
                holder.nameView.setTextColor(SkinColorUtility.getSkinColor(ThemeColors.textColor));
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.nameView.getLayoutParams();
                params.width = (int) (columnWidth - DisplayUtil.dpToPx(activity, getResources().getInteger(DimenIds.list_font_size)));
                params.height = DisplayUtil.dpToPx(activity, getResources().getInteger(DimenIds.list_data_height));
                holder.nameView.setLayoutParams(params);

                params = (RelativeLayout.LayoutParams) ((ImageView) convertView.findViewById(ViewIds.ic_alert_delete)).getLayoutParams();
                params.width = DisplayUtil.dpToPx(activity, getResources().getInteger(DimenIds.list_font_size));
                params.height = DisplayUtil.dpToPx(activity, getResources().getInteger(DimenIds.list_font_size));
                ((ImageView) convertView.findViewById(ViewIds.ic_alert_delete)).setLayoutParams(params);

                holder.priceView = (DratetoTextView) convertView.findViewById(ViewIds.text_alert_status);
                holder.priceView.setGravity(Gravity.LEFT);
                holder.priceView.setTextSize(DisplayUtil.dpToPx(activity, getResources().getInteger(DimenIds.list_font_size)));
                holder.priceView.setTextColor(SkinColorUtility.getSkinColor(ThemeColors.textColor));
                LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) holder.priceView.getLayoutParams();
                params2.width = columnWidth * 3;
                params2.height = DisplayUtil.dpToPx(activity, getResources().getInteger(DimenIds.list_data_height));
                holder.priceView.setLayoutParams(params2);

                holder.changeView = (DratetoTextView) convertView.findViewById(ViewIds.text_alert_date);
                holder.changeView.setGravity(Gravity.LEFT);
                holder.changeView.setTextSize(DisplayUtil.dpToPx(activity, getResources().getInteger(DimenIds.list_font_size)));
                holder.changeView.setTextColor(SkinColorUtility.getSkinColor(ThemeColors.textColor));
                params2 = (LinearLayout.LayoutParams) holder.priceView.getLayoutParams();
                params2.width = (int) (columnWidth * 2.75);
                params2.height = DisplayUtil.dpToPx(activity, getResources().getInteger(DimenIds.list_data_height));
                holder.changeView.setLayoutParams(params2);
                convertView.setLayoutParams(new AbsListView.LayoutParams(DisplayUtil.getScreenWidth(activity), DisplayUtil.dpToPx(activity, getResources().getInteger(DimenIds.list_data_height))));

                convertView.setTag(holder);
            } else {
                holder = (GroupViewHolder) convertView.getTag();
            }

            // Tags use "group_child" text, e.g. "2_0"; the name comes from the alert TYPE and the
            // date line reads MONTH/DAY HOUR:MINUTE:SECOND.
            holder.nameView.setTag(groupPosition + "_" + childPosition);
            holder.priceView.setTag(groupPosition + "_" + childPosition);
            holder.nameView.setText("");
            holder.nameView.invalidate();
            holder.priceView.setText("");
            holder.priceView.invalidate();

            holder.nameView.setText(StockDetailHelper.getMailCenterName(activity, alert.getString("TYPE")));

            holder.nameView.invalidate();
            convertView.findViewById(ViewIds.alert_name_layout).setBackgroundResource(android.R.drawable.list_selector_background);
            convertView.findViewById(ViewIds.alert_name_layout).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Tapping the name posts message 5 (alert page); tapping the message posts 13
                    // (message dialog).
                    Message msg = new Message();
                    msg.what = 5;
                    msg.arg1 = groupPosition;
                    msg.arg2 = childPosition;

                    uiHandler.sendMessage(msg);
                }
            });
            convertView.findViewById(ViewIds.text_alert).setBackgroundResource(android.R.drawable.list_selector_background);

            holder.priceView.setText(String.format("%s", alert.getString("MESSAGE")));

            holder.changeView.setText(String.format("%s/%s %s:%s:%s", alert.getString("MONTH"), alert.getString("DAY"), alert.getString("HOUR"), alert.getString("MINUTE"), alert.getString("SECOND")));

            convertView.findViewById(ViewIds.text_alert).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Message msg = new Message();
                    msg.what = 13;
                    msg.arg1 = groupPosition;
                    msg.arg2 = childPosition;
                    uiHandler.sendMessage(msg);
                }
            });

            holder.priceView.invalidate();

            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Only custom lists show alert children; a row without stored alerts has none.
            if (!fragmentArgs.getBoolean("Custom", false)) {
                return 0;
            }

            Bundle pushData = AppPreferences.data.getBundle("PUSH_DATA");
            ArrayList<Bundle> data = null;

            if (pushData != null) {
                data = pushData.getParcelableArrayList(itemKeys[groupPosition]);
            }

            return data == null ? 0 : data.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            // Custom rows come from stockBundle in itemKeys order; server rows from the list by
            // index.
            if (fragmentArgs.getBoolean("Custom", false)) {
                return stockBundle == null ? new Bundle() : stockBundle.getParcelable(itemKeys[groupPosition]);
            }
            return stockItems == null ? new STKItem() : stockItems.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            // Custom lists count stockBundle entries, server lists count list items; a null holder
            // counts as 0.
            if (!fragmentArgs.getBoolean("Custom", false))
                return (stockItems != null ? stockItems.size() : 0);
            else
                return stockBundle != null ? stockBundle.size() : 0;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public View getGroupView(final int groupPosition, final boolean isExpanded, View contentView, final ViewGroup parent) {
            ViewGroup itemParent = parent;
            final STKItem item = (STKItem) getGroup(groupPosition);
            final ItemViewHolder holder;
            View convertView = contentView;
            // A new row view is inflated and sized from columnWidth once; recycled views reuse the
            // holder stored in their tag.
            if (convertView == null) {
                convertView = FinanceListFragment.this.activity.getLayoutInflater().inflate(R.layout.list_item_simple_v3, itemParent, false);
                final FinanceRowLayout rowRoot = convertView.findViewById(R.id.finance_list_item_row_layout);
                // Each row shares the fragment's scroller so its name column slides with the
                // header.
                rowRoot.setScroller(scroller);
                rowRoot.setIsTitle(false);
                rowRoot.setIsV3Version(true);
                rowRoot.initLayout();

                holder = new ItemViewHolder();

                holder.titleView = (TextView) convertView.findViewById(R.id.finance_list_item_description);
                holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, getResources().getInteger(R.integer.list_two_line_font_size)));
                holder.titleView.setGravity(Gravity.LEFT);
                holder.titleView.setPadding(DisplayUtil.dpToPx(activity, 5), 0, DisplayUtil.dpToPx(activity, 5), 0);
                holder.codeView = (DratetoTextView) convertView.findViewById(R.id.finance_list_item_code);
                holder.codeView.setTextColor(Color.WHITE);
                holder.codeView.setGravity(Gravity.CENTER);
                holder.codeView.setTextSize(DisplayUtil.dpToPx(activity, getResources().getInteger(R.integer.list_font_size)));
                holder.codeView.setTextMargin(DisplayUtil.dpToPx(activity, 10));
                holder.rowLayout = (LinearLayout) convertView.findViewById(R.id.view_before_match);
                holder.kBar = (KBar) convertView.findViewById(R.id.view_kbar);
                holder.inOutBar = (InOutBar) convertView.findViewById(R.id.view_inoutbar);
                holder.changeView = (TextView) convertView.findViewById(R.id.text_bg);
                holder.changeView2 = (DratetoTextView) convertView.findViewById(R.id.text_name);
                holder.changeView2.setStkItemKey("NAME");
                holder.changeView2.setGravity(Gravity.CENTER);
                holder.changeView2.setTextSize(DisplayUtil.dpToPx(activity, getResources().getInteger(R.integer.list_font_size)));
                holder.changeView3 = (DratetoTextView) convertView.findViewById(R.id.text_name_sub_1);
                holder.changeView3.setStkItemKey("NAME");
                holder.changeView3.setGravity(Gravity.CENTER);
                holder.changeView3.setTextSize(DisplayUtil.dpToPx(activity, getResources().getInteger(R.integer.list_font_size)));
                holder.closePriceView = (DratetoTextView) convertView.findViewById(R.id.text_name_sub_2);
                holder.closePriceView.setGravity(Gravity.LEFT);
                holder.closePriceView.setTextSize(DisplayUtil.dpToPx(activity, getResources().getInteger(R.integer.list_font_size)));
                holder.closePriceView.setVisibility(View.GONE);
                holder.upIcon = (ImageView) convertView.findViewById(R.id.image_horn);
                holder.downIcon = (ImageView) convertView.findViewById(R.id.image_product_states_1);
                holder.flatIcon = (ImageView) convertView.findViewById(R.id.image_product_states_2);
                LinearLayout.LayoutParams textTitleParam = (LinearLayout.LayoutParams) holder.titleView.getLayoutParams();
                textTitleParam.width = columnWidth * 2;
                holder.titleView.setLayoutParams(textTitleParam);
                LinearLayout.LayoutParams codeParam = (LinearLayout.LayoutParams) holder.codeView.getLayoutParams();
                codeParam.width = columnWidth;
                holder.codeView.setLayoutParams(codeParam);

                RelativeLayout.LayoutParams imageDownIconParam = (RelativeLayout.LayoutParams) holder.upIcon.getLayoutParams();
                imageDownIconParam.width = DisplayUtil.dpToPx(activity, 12);
                imageDownIconParam.height = DisplayUtil.dpToPx(activity, 12);
                holder.upIcon.setLayoutParams(imageDownIconParam);
                RelativeLayout.LayoutParams imageUpIconParam = (RelativeLayout.LayoutParams) holder.downIcon.getLayoutParams();
                imageUpIconParam.width = DisplayUtil.dpToPx(activity, 12);
                imageUpIconParam.height = DisplayUtil.dpToPx(activity, 12);
                holder.downIcon.setLayoutParams(imageUpIconParam);
                RelativeLayout.LayoutParams imageFlatIconParam = (RelativeLayout.LayoutParams) holder.flatIcon.getLayoutParams();
                imageFlatIconParam.width = DisplayUtil.dpToPx(activity, 12);
                imageFlatIconParam.height = DisplayUtil.dpToPx(activity, 12);
                holder.flatIcon.setLayoutParams(imageFlatIconParam);

                // Whether status icons start visible follows the description tag setting.
                if (showBoldPrices) {
                    holder.upIcon.setVisibility(View.VISIBLE);
                    holder.downIcon.setVisibility(View.VISIBLE);
                    holder.flatIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.upIcon.setVisibility(View.INVISIBLE);
                    holder.downIcon.setVisibility(View.INVISIBLE);
                    holder.flatIcon.setVisibility(View.INVISIBLE);
                }

                RelativeLayout.LayoutParams textNameParam = (RelativeLayout.LayoutParams) holder.changeView2.getLayoutParams();
                textNameParam.width = columnWidth - DisplayUtil.dpToPx(activity, 12);
                textNameParam.height = (int) (DisplayUtil.dpToPx(activity, getResources().getInteger(R.integer.list_data_height)) - DisplayUtil.dpToPx(activity, 3));
                holder.changeView2.setLayoutParams(textNameParam);
                LinearLayout.LayoutParams textNameSub1Param = (LinearLayout.LayoutParams) holder.changeView3.getLayoutParams();
                textNameSub1Param.width = columnWidth - DisplayUtil.dpToPx(activity, 12);
                textNameSub1Param.height = DisplayUtil.dpToPx(activity, 24);
                holder.changeView3.setGravity(Gravity.CENTER);
                holder.changeView3.setLayoutParams(textNameSub1Param);
                LinearLayout.LayoutParams textNameSub2Param = (LinearLayout.LayoutParams) holder.closePriceView.getLayoutParams();
                textNameSub2Param.width = columnWidth - DisplayUtil.dpToPx(activity, 12);
                textNameSub2Param.height = DisplayUtil.dpToPx(activity, 16);
                holder.closePriceView.setLayoutParams(textNameSub2Param);
                RelativeLayout.LayoutParams nameLayoutParam = (RelativeLayout.LayoutParams)convertView.findViewById(R.id.view_name).getLayoutParams();
                nameLayoutParam.width = columnWidth - DisplayUtil.dpToPx(activity, 12);
                nameLayoutParam.height = (int) (DisplayUtil.dpToPx(activity, getResources().getInteger(R.integer.list_data_height)) - DisplayUtil.dpToPx(activity, 3));
                convertView.findViewById(R.id.view_name).setLayoutParams(nameLayoutParam);
                RelativeLayout.LayoutParams nameSubLayoutParam = (RelativeLayout.LayoutParams) convertView.findViewById(R.id.text_name_sub_layout).getLayoutParams();
                nameSubLayoutParam.width = columnWidth - DisplayUtil.dpToPx(activity, 12);
                nameSubLayoutParam.height = (int) (DisplayUtil.dpToPx(activity, getResources().getInteger(R.integer.list_data_height)) - DisplayUtil.dpToPx(activity, 3));
                convertView.findViewById(R.id.text_name_sub_layout).setLayoutParams(nameSubLayoutParam);

                RelativeLayout.LayoutParams inoutbarParam = (RelativeLayout.LayoutParams) holder.inOutBar.getLayoutParams();
                inoutbarParam.width = columnWidth - DisplayUtil.dpToPx(activity, 12);
                holder.inOutBar.setLayoutParams(inoutbarParam);

                FinanceDataLayout rightData2 = convertView.findViewById(R.id.right_data2);
                rightData2.initLayout();

                // The summary view gets the codes, the third column index, the keys and a 1500 ms
                // animation time that priceHandler's six redraws at 250 ms cover.
                holder.summaryView = (FinanceTextViewSimple) rightData2.findViewById(R.id.right_data_textview);
                holder.summaryView.setStkItem(item);
                holder.summaryView.setColumnWidth(columnWidth);
                holder.summaryView.setStkCode(cachedItemCodes);
                holder.summaryView.setColunmThreeIndex(columnThreeIndex);
                holder.summaryView.setColumnKey(columnKeys);
                holder.summaryView.setTotalAnimationTime(1500);
                LinearLayout.LayoutParams leftLayoutParam = (LinearLayout.LayoutParams) ((RelativeLayout) convertView.findViewById(R.id.right_data_relativy)).getLayoutParams();
                leftLayoutParam.width = columnWidth * columnCount;
                RelativeLayout.LayoutParams rightLayoutParam = (RelativeLayout.LayoutParams) rightData2.getLayoutParams();
                rightLayoutParam.width = columnWidth * columnCount;
                rightData2.setLayoutParams(rightLayoutParam);
                LinearLayout.LayoutParams leftNameParam = (LinearLayout.LayoutParams) convertView.findViewById(R.id.left_name).getLayoutParams();
                leftNameParam.width = columnWidth;
                (convertView.findViewById(R.id.left_name)).setLayoutParams(leftNameParam);
                // The slide-out drawer covers everything but the name column: a 1080 px screen
                // with 270 px columns gives 810 px.
                RelativeLayout.LayoutParams drawerParam = (RelativeLayout.LayoutParams) (holder.drawer = (MultipleOrientationSlidingDrawer) convertView.findViewById(R.id.finance_drawer)).getLayoutParams();
                drawerParam.width = DisplayUtil.getScreenWidth(activity) - columnWidth;
                drawerParam.height = (int) (DisplayUtil.dpToPx(activity, getResources().getInteger(R.integer.list_data_height)) - DisplayUtil.dpToPx(activity, 3));
                holder.drawer.setLayoutParams(drawerParam);
                holder.drawer.setVisibility(View.VISIBLE);
                holder.drawer.setContentSize(1);
                holder.drawer.setDirection(MultipleOrientationSlidingDrawer.Direction.LEFT);
                holder.drawer.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                holder.drawer.initLayout();
                holder.divider = convertView.findViewById(R.id.finance_handle);
                holder.divider.setVisibility(View.GONE);
                holder.alertIcon = (ImageView) convertView.findViewById(R.id.finance_content_0);
                holder.alertIcon.getLayoutParams().width = columnWidth / 5;
                holder.alertIcon.setVisibility(View.INVISIBLE);

                holder.alertIcon2 = (ImageView) convertView.findViewById(R.id.finance_content_1);
                holder.contentImage2 = (ImageView) convertView.findViewById(R.id.finance_content_2);
                // Custom rows show the voice toggle at four fifths of a column; server rows hide
                // it.
                if (fragmentArgs.getBoolean("Custom", false)) {
                    holder.alertIcon2.setVisibility(View.VISIBLE);
                    holder.alertIcon2.getLayoutParams().width = columnWidth - columnWidth / 5;
                    holder.contentImage2.getLayoutParams().width = columnWidth;
                } else {
                    holder.alertIcon2.setVisibility(View.GONE);
                    holder.alertIcon2.getLayoutParams().width = columnWidth;
                    holder.contentImage2.getLayoutParams().width = columnWidth - columnWidth / 5;
                }
                holder.contentImage3 = (ImageView) convertView.findViewById(R.id.finance_content_3);
                holder.contentImage3.getLayoutParams().width = columnWidth;
                holder.contentImage3.setVisibility(View.GONE);
                holder.contentImage4 = (ImageView) convertView.findViewById(R.id.finance_content_4);
                holder.contentImage4.getLayoutParams().width = columnWidth;
                holder.contentImage4.setVisibility(View.GONE);
                holder.contentImage5 = (ImageView) convertView.findViewById(R.id.finance_content_5);
                holder.contentImage5.getLayoutParams().width = columnWidth;
                holder.arrowIcon = (ImageView) convertView.findViewById(R.id.finance_content_6);
                holder.arrowIcon.getLayoutParams().width = columnWidth;
                holder.arrowIcon.setVisibility(View.GONE);

                holder.drawer.setOnDrawerOpenListener(new MultipleOrientationSlidingDrawer.OnDrawerOpenListener() {

                    @Override
                    public void onDrawerOpened() {
                    }
                });
                holder.drawer.setOnDrawerCloseListener(new MultipleOrientationSlidingDrawer.OnDrawerCloseListener() {

                    @Override
                    public void onDrawerClosed() {
                    }

                });


                holder.chartContainer = (RelativeLayout) convertView.findViewById(R.id.diagram_layout);
                holder.chartContainer.getLayoutParams().width = columnWidth;
                holder.chartContainer.getLayoutParams().height = (int) (DisplayUtil.dpToPx(activity, getResources().getInteger(R.integer.list_data_height)) - DisplayUtil.dpToPx(activity, 3));
                holder.chart = (DiagramSmallNC) convertView.findViewById(R.id.diagram_small_nc);
                holder.chart.setShowMaxMin(configProperties.getProperty("SHOW_DIAGRAM_MAX_MIN", "Y").equals("Y"));
                holder.chart.setLineWidth(DisplayUtil.dpToPx(activity, 1));
                holder.chart.setTextSize(DisplayUtil.dpToPx(activity, 6));
                holder.chart.setEmptyTextSize(DisplayUtil.dpToPx(activity, 6));
                holder.chart.setTimeTextColor(SkinColorUtility.getSkinColor(ThemeColors.diagramTimeText));
                holder.chart.setItem(null);
                holder.chart.setNCData(null);
                holder.delayBubble = (TextView) convertView.findViewById(R.id.text_delay_bubble);
                RelativeLayout.LayoutParams delayBubbleParam = (RelativeLayout.LayoutParams) holder.delayBubble.getLayoutParams();
                delayBubbleParam.width = columnWidth * 3 / 4;
                delayBubbleParam.height = DisplayUtil.dpToPx(activity, getResources().getInteger(R.integer.list_data_height)) * 3 / 4;
                holder.delayBubble.setLayoutParams(delayBubbleParam);
                holder.errorText = (TextView) convertView.findViewById(R.id.text_error);
                holder.errorText.getLayoutParams().width = columnWidth * 3;
                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
            }
            // Rows alternate between the even and odd skin backgrounds by group position.
            convertView.findViewById(R.id.finance_list_item_row_layout).setBackgroundColor(SkinColorUtility.getSkinColor(groupPosition % 2 == 0 ? ThemeColors.evenRowBackground : ThemeColors.oddRowBackground));

            final String[] extraCodes;
            final STKItem stkItem = (STKItem) adapter.getGroup(groupPosition);
            // The alert button shows only when the market has right-menu codes and the product
            // type is not 100003.
            if (stkItem.marketType != null) {
                extraCodes = StockDetailHelper.getRightMenuCodes(activity, stkItem.marketType, stkItem.type, stkItem.code);
            } else {
                extraCodes = null;
            }
            if (extraCodes != null && CommonInfo.productType != 100003) {
                holder.contentImage2.setVisibility(View.VISIBLE);
            } else {
                holder.contentImage2.setVisibility(View.GONE);
            }
            // The voice toggle icon shows whether the code's flag is stored for this group.
            if (fragmentArgs.getBoolean("Custom", false)) {
                if (SqliteFlagReader.isFlagEnabled(activity, groupId, ((STKItem) adapter.getGroup(groupPosition)).code)) {
                    holder.alertIcon2.setImageResource(R.drawable.btn_slide_vol_press);
                } else {
                    holder.alertIcon2.setImageResource(R.drawable.btn_slide_vol_normal);
                }
            }
            holder.alertIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    closeDrawer();
                }
            });
            holder.alertIcon2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageView iconView = null;
                    // Only a visible row's horn icon can be updated in place
                    if (groupPosition >= listView2.getFirstVisiblePosition() && groupPosition < listView2.getFirstVisiblePosition() + listView2.getChildCount()) {
                        iconView = holder.upIcon;
                    } else {
                        iconView = new ImageView(activity);
                    }
                    // Turning voice off hides the row icon and clears the local flag; turning it
                    // on is allowed while the group's count stays under TTS_Max_Limit, otherwise a
                    // dialog names the limit.
                    if (SqliteFlagReader.isFlagEnabled(activity, groupId, ((STKItem) adapter.getGroup(groupPosition)).code)) {
                        iconView.setVisibility(View.INVISIBLE);
                        ((ImageView) v).setImageResource(R.drawable.btn_slide_vol_normal);
                        MtfPortfolioStore.setLocalVoiceCode(activity, groupId, ((STKItem) adapter.getGroup(groupPosition)).code, false);
                    } else {
                        if (MtfPortfolioStore.getLocalVoiceCodeCount(activity, groupId) < Integer.parseInt(configProperties.getProperty("TTS_Max_Limit"))) {
                            ((ImageView) v).setImageResource(R.drawable.btn_slide_vol_press);
                            if (CommonInfo.isSoundPlayOn)
                                iconView.setImageResource(R.drawable.ic_voice_on);
                            else
                                iconView.setImageResource(R.drawable.ic_voice_off);
                            iconView.setVisibility(View.VISIBLE);
                            MtfPortfolioStore.setLocalVoiceCode(activity, groupId, item.code, true);
                        } else {
                            DialogFactory
                                .createMessageDialog(activity,
                                    String.format(messageProperties.getProperty("TTS_REACH_MAX_LIMIT"), configProperties.getProperty("TTS_Max_Limit")), null)
                                .show();
                        }
                    }
                }

            });

            holder.contentImage2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sendAlertNotification(item);
                }
            });
            holder.contentImage4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens a note editor for this stock code, product id and user id; a failed
                    // save shows a toast.
                    PopupNoteWindow popupNote = new PopupNoteWindow(activity);
                    NoteRecord record = new NoteRecord();
                    record.setItemCode(((STKItem) adapter.getGroup(groupPosition)).code);
                    record.setProdId(CommonInfo.prodID);
                    record.setUniqueId(CommonInfo.uniqueID);
                    PopupNoteWindow.NoteCallback noteCallback = new PopupNoteWindow.NoteCallback() {
                        @Override
                        public void onResult(Boolean b) {
                            if (!b) {
                                Toast.makeText(activity, messageProperties.getProperty("ERROR_ADD_NOTE"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    };
                    popupNote.initNoteDialog(record, noteCallback, true);
                    popupNote.showAt(v);
                }
            });
            holder.contentImage5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the technique diagram with all rows in display order, the tapped item
                    // and its position, and stores that set in the item set history.
                    AppConfig.AppPreferences.putBoolean(BundleKeys.PreferenceKeys.IS_FULL_BACK, true);
                    Bundle bundle = new Bundle();
                    bundle.putString("FunctionType", "EventManager");
                    bundle.putString("FunctionEvent", "TechniqueDiagram");

                    Bundle config = new Bundle();
                    if (fragmentArgs.getBoolean("Custom", false)) {
                        // If Custom is true, get the STKItems from stockBundle
                        ArrayList<STKItem> customItems = new ArrayList<STKItem>();
                        for (String key : itemKeys) {
                            customItems.add((STKItem)stockBundle.getParcelable(key));
                        }
                        config.putParcelableArrayList("ItemSet", customItems);
                        config.putBoolean("Custom", true);
                    } else {
                        // If Custom is false, use the stockItems directly
                        config.putParcelableArrayList("ItemSet", stockItems);
                    }
                    config.putParcelable("stkItem", (STKItem) adapter.getGroup(groupPosition));
                    config.putInt("ItemPosition", groupPosition);
                    config.putBoolean("IsStockDetailFrame", true);
                    StockDetailHelper.saveItemSetHistory(config);


                    bundle.putBundle("Config", config);
                    host.doFunctionEvent(bundle);
                }
            });
            holder.arrowIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("FunctionType", "EventManager");
                    bundle.putString("FunctionEvent", "StockDetail");
                    Bundle config = new Bundle();

                    if (fragmentArgs.getBoolean("Custom", false)) {
                        // If Custom is true, get the STKItems from stockBundle
                        ArrayList<STKItem> customItems = new ArrayList<STKItem>();
                        for (String key : itemKeys) {
                            customItems.add((STKItem)stockBundle.getParcelable(key));
                        }
                        config.putParcelableArrayList("ItemSet", customItems);
                        config.putBoolean("Custom", true);
                    } else {
                        // If Custom is false, use the stockItems directly
                        config.putParcelableArrayList("ItemSet", stockItems);
                    }
                    config.putInt("ItemPosition", groupPosition);

                    bundle.putBundle("Config", config);
                    host.doFunctionEvent(bundle);
                }
            });
            // The id lets onTouchRelease find this row and onTouch record which row was touched.
            convertView.setId(groupPosition);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openStockDetail(groupPosition);
                }
            });
            holder.chart.setOnSingleClick(new DiagramNC.RefreshListener() {
                @Override
                public void onRefresh() {
                    openStockDetail(groupPosition);
                }
            });
            holder.chart.setOnLongClick(new DiagramNC.LongClickListener() {
                @Override
                public void onLongClick(View v) {
                    handleLongPress(holder, groupPosition);
                }
            });
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return handleLongPress(holder, groupPosition);
                }
            });
            convertView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Touching another row while a drawer is open closes the drawer and consumes
                    // the touch.
                    expandedGroupPosition = v.getId();
                    if (activeDrawer != null && drawerGroupPosition != expandedGroupPosition) {
                        closeDrawer();
                        return true;
                    }
                    return false;
                }
            });
            // Rows stay scrolled three quarters of the screen until the first data arrives, then
            // sit at offset 0.
            convertView.findViewById(R.id.finance_list_item_row_layout).scrollTo(clickable ? 0 : (int)(DisplayUtil.getScreenWidth(activity) * 3.0F / 4.0F), 0);

            // Tags tie each view to this row; handlers compare them before drawing so recycled
            // views are not updated with another stock's data.
            holder.rowLayout.setTag(groupPosition);
            holder.titleView.setTag(groupPosition);
            holder.codeView.setTag(groupPosition);
            holder.kBar.setTag(groupPosition);
            holder.inOutBar.setTag(groupPosition);
            holder.changeView.setTag(groupPosition);
            holder.changeView2.setTag(groupPosition);
            holder.changeView3.setTag(groupPosition);
            holder.closePriceView.setTag(groupPosition);
            holder.downIcon.setTag(groupPosition);
            holder.flatIcon.setTag(groupPosition);
            holder.delayBubble.setTag(groupPosition);
            holder.errorText.setTag(groupPosition);
            holder.summaryView.setTag(groupPosition);
            holder.chartContainer.setTag(groupPosition);
            holder.chart.setTag(groupPosition);

            // Reset the recycled row
            convertView.findViewById(R.id.right_data_textview).setVisibility(View.VISIBLE);
            holder.errorText.setText("");
            holder.errorText.setVisibility(View.GONE);
            holder.titleView.setText("");
            holder.titleView.invalidate();
            holder.codeView.setText("");
            holder.codeView.invalidate();
            holder.delayBubble.setVisibility(View.GONE);
            holder.chartContainer.setVisibility(View.GONE);
            holder.chart.setItem(null);
            holder.chart.setNCData(null);
            if (holder.changeView.getAnimation() != null) {
                holder.changeView.clearAnimation();
            }
            holder.changeView.setVisibility(View.INVISIBLE);
            // Names are shown unless showCode is set or the code contains ".US": "X.US" shows its
            // code.
            if (!showCode && !item.code.contains(".US"))
                holder.changeView2.setStkItemKey("NAME");
            else
                holder.changeView2.setStkItemKey("CODE");
            holder.changeView2.setSTKItem(item);
            holder.changeView2.invalidate();
            holder.changeView3.setSTKItem(item);
            if (!showCode && !item.code.contains(".US"))
                holder.changeView3.setStkItemKey("NAME");
            else
                holder.changeView3.setStkItemKey("CODE");
            holder.changeView3.invalidate();

            // Status drawing follows CommonInfo.isNewLaw, as in the push handlers.
            if (CommonInfo.isNewLaw) {
                StockStatusHelper.updateStockStatus(activity, item, holder.kBar, holder.rowLayout, holder.changeView2, holder.changeView3, holder.changeView3, holder.flatIcon, isCustom);
            } else {
                StockStatusHelper.updateKBarVisibility(activity, item, holder.kBar, holder.rowLayout);
                StockStatusHelper.setStatusIcons(activity, item, holder.changeView2, holder.changeView3, holder.changeView3, holder.downIcon, holder.flatIcon, showBoldPrices);
            }
            StockStatusHelper.updateInOutBar(activity, holder.inOutBar, item);

            // The voice icon shows only with sound play enabled, on a custom list, for a flagged
            // code, and reflects whether sound is on.
            if (CommonInfo.isOpenSoundPlay) {
                if (fragmentArgs.getBoolean("Custom")) {
                    if (SqliteFlagReader.isFlagEnabled(activity, groupId, item.code)) {
                        holder.upIcon.setVisibility(View.VISIBLE);
                        holder.upIcon.setImageResource(CommonInfo.isSoundPlayOn ? R.drawable.ic_voice_on : R.drawable.ic_voice_off);
                    } else {
                        holder.upIcon.setVisibility(View.INVISIBLE);
                    }
                } else {
                    holder.upIcon.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.upIcon.setVisibility(View.INVISIBLE);
            }

            holder.closePriceView.setTextColor(textColor);
            holder.closePriceView.setText(item.code);
            holder.closePriceView.setTextSize(DisplayUtil.dpToPx(activity, 16));
            holder.closePriceView.invalidate();
            holder.codeView.setTextColor(Color.WHITE);
            holder.codeView.setText(item.code);
            holder.codeView.setTextSize(DisplayUtil.dpToPx(activity, 18));
            holder.codeView.invalidate();
            if (item.productStatus != null) {
                holder.titleView.setText(StockDetailHelper.getClassDescription(activity, item));
                holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, getResources().getInteger(R.integer.list_two_line_font_size)));
                holder.titleView.invalidate();
            }

            // Error rows hide the data, chart and delay bubble and show the error text fitted to
            // three quarters of the screen.
            if (item == null || item.error != null ) {
                convertView.findViewById(R.id.right_data_textview).setVisibility(View.GONE);
                holder.chartContainer.setVisibility(View.GONE);
                holder.delayBubble.setVisibility(View.GONE);
                DisplayUtil.fitText(holder.errorText, item.error, DisplayUtil.getScreenWidth(activity) * 3 / 4, DisplayUtil.dpToPx(activity, getResources().getInteger(R.integer.list_font_size)));
                holder.errorText.setVisibility(View.VISIBLE);
            } else {
                // A SMALL_NC third column shows the small chart with the row's NCData.
                if (columnKeys[columnThreeIndex].equals("SMALL_NC")) {
                    holder.chartContainer.setVisibility(View.VISIBLE);
                    holder.chart.setItem(item);
                    holder.chart.setNCData(getNCData(groupPosition));
                }
                
                holder.summaryView.setStkItem(item);
                holder.summaryView.setColunmThreeIndex(columnThreeIndex);
                holder.summaryView.invalidate();
                
                NetworkManager network = NetworkManager.peekInstance();
                // A running delay animation is cleared once the symbol is no longer disabled.
                if (holder.delayBubble != null && !network.isSymbolDisabled(item.code)) {
                    if (holder.delayBubble.getAnimation() != null) {
                        holder.delayBubble.clearAnimation();
                    }
                }

                if (network.isSymbolDisabled(item.code) && fragmentArgs.getBoolean("Custom", false)) {
                    if (!item.isDelayTagShown && holder.delayBubble.getAnimation() == null)
                        StockStatusHelper.flashText(item, holder.delayBubble, messageProperties.getProperty("DELAY_TEXT", ""), 3000);
                } else {
                    holder.delayBubble.setVisibility(View.GONE);
                }
            }
            // Marked after the first bind so the delay bubble flashes only once per item.
            item.isDelayTagShown = true;
            return convertView;
        }
    }

    private boolean isNeedDrawerAnimation = true;
    private boolean overScrolled = false;
    String[] stockCodeArray = null;
    /**
     * False keeps names rather than codes in the name views, except for ".US" codes.
     */
    private boolean showCode = false;

}
