/*
 * Shows stock rows on swipeable pages, with one RecyclerView page for each entry of itemCodes, and
 * keeps the shared items list filled with chart data. Requests go out through RDXTelegram, grouped
 * by market. Each response is posted to the handler as message 0, merged into items and drawn on
 * the current page's adapter, and then a follow-up request (message 9) is scheduled. Page swipes
 * reach the listener as event 6 through message 3. The boolean flags are shared between the page
 * listener, the handler and the lifecycle methods, which all run through the same handler.
 */
package com.drateto.function.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.market.code.MarketCodes;
import app.calnodex.NetworkManager;
import app.calnodex.Response;
import app.calnodex.TelegramCallback;
import com.drateto.function.DimenRes;
import com.drateto.function.LayoutRes;
import com.drateto.function.ViewIds;
import com.drateto.function.util.GroupItemUtil;
import com.drateto.parser.RDXParser;
import com.drateto.telegram.RDXTelegram;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.object.SmallNCData;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.StockItemUtil;
import com.drateto.variable.utility.ToastUtil;
import com.drateto.widget.DratetoTextView;
import com.drateto.widget.object.SectionedAdapter;

import java.util.ArrayList;
import java.util.List;

import lib.list.expandable.model.ListItem;

public class FinanceGridPager extends BaseCommonView {

	private boolean pageScrolling;			// 控制viewPager的滑動狀態
	private boolean programmaticSelect;     // 控制程式切換目前頁面
	/**
	 * Set only when the user swipes to a page. When message 3 consumes it, dataReady becomes true
	 * again.
	 */
	private boolean pageLoadPending;		// 控制viewPage的當前頁
	/**
	 * Raised on every page selection and lowered when message 3 handles a swipe.
	 */
	private boolean skipNextPageLoad;
	
	/**
	 * When true, message 5 scrolls the current page to scrollYPos once and then clears this flag.
	 */
	private boolean resetScrollPos;			// 回復之前的高度
	
	private int scrollState;				// 滑動狀態
	/**
	 * Used in init's itemHeight formula as the number of rows, plus one spacing gap for each row
	 * and one more.
	 */
	private int maxColumns = 5;

	private int availableHeight;			// 可以使用的高度
	private int statusBarHeight;			// 狀態列高度
	private int itemHeight;					// 單欄字高度
	private int itemSpacing;				// 間格
	
	/**
	 * Holds stock rows plus placeholder rows whose stkItem is null: an optional leading ad header
	 * and a trailing filler added by addStocks.
	 */
	private List<DiagramItem> items;		// 目前顯示的項目
	/**
	 * addStock does nothing until this is true. A page selection clears it, and reload, message 3,
	 * message 4 and setSortable set it again.
	 */
	private boolean dataReady = false;		// 確定資料是否真正已準備好

	/**
	 * Filled by reload with the codes that NetworkManager reports as disabled, each mapped to
	 * true, and handed to the adapter's replaceData.
	 */
	private Bundle selectedCodesBundle;		// 被停權的股票
	/**
	 * Maps a stock code to a list of Parcelables that restoreData puts back into the matching row.
	 */
	private Bundle pendingItemBundle;		// 存放從 PageState 取出的資料

	/**
	 * A row position, not pixels: it comes from findFirstVisibleItemPosition and goes to
	 * scrollToPositionWithOffset.
	 */
	private int scrollYPos = 0;				// 記錄高度資訊
	private int spanCount;
	
	private PagePagerAdapter pagerAdapter;	// Pager的適配器
	private ViewPager viewPager;
	
	/**
	 * Runs parallel to items, with one expanded flag per entry. addStocks rebuilds it so that the
	 * two lists keep the same length.
	 */
	private ArrayList<Boolean> checkedStates;	// 展開的裝態列

	/**
	 * clear() schedules a reload only while this is true. onResume turns it off and onPause turns
	 * it back on.
	 */
	private boolean autoRefreshEnabled = true;
	
	/**
	 * Runs once: it removes itself on the first global layout and then sends event 1 to the
	 * listener. The older removeGlobalOnLayoutListener is needed below Jelly Bean, where the newer
	 * name does not exist.
	 */
	private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		@Override
		@SuppressWarnings("deprecation")
		public void onGlobalLayout() {
			if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
				view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			else
				view.getViewTreeObserver().removeOnGlobalLayoutListener(this);

			if (listener != null)
				listener.onDataEvent(1, null, null);
		}
	};

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			scrollState = state;
		}

		// A switch made by isSupported sets programmaticSelect, so that selection only resets the
		// flag. A user swipe drops any queued refresh (9) and page-load (3) messages for the old
		// page and posts a fresh message 3 with the new position. Nothing is posted when listener
		// is null.
		@Override
		public void onPageSelected(int pageNum) {
			// reset flag
			dataReady = false;
			pageScrolling = true;
			skipNextPageLoad = true;

			pageScrolling = false;
			if (listener != null) {
				if (programmaticSelect) {
					programmaticSelect = false;
				} else {

					Bundle pageBundle = new Bundle();
					pageBundle.putInt("PagePosition", pageNum);

					pageLoadPending = true;
					handler.removeMessages(9);
					handler.removeMessages(3);
					Message msg = handler.obtainMessage(3);
					msg.setData(pageBundle);
					handler.sendMessage(msg);
				}
			}
		}
	};

	/**
	 * Every asynchronous step lands here, so items and the flags are only changed on this
	 * handler's thread. The codes are 0 for a response, 3 for a page change, 4 for a deferred
	 * reload, 5 for a scroll restore, 8 for a retry, 9 for an incremental request and 6 for a
	 * connection toast.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@SuppressWarnings("unchecked")
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			// If this message came from a user swipe, the page's data counts as ready again before
			// listener event 6 gets the page position.
			case 3:
				if (pageLoadPending) {
					// 是否是翻頁後的資料
					dataReady = true;
					skipNextPageLoad = false;
					pageLoadPending = false;
				}
				Bundle mapBundle = msg.getData();
				listener.onDataEvent(6, mapBundle, null);
				break;
			// Deferred half of reload(): it runs once the current page view exists. If the adapter
			// is still missing, nothing is retried. It also sends a full request from index 0,
			// because the map is null.
			case 4:
				Bundle map = msg.getData();
				DiagramAdapter adapter = getCurrentPageAdapter();
				if (adapter != null) {
					adapter.replaceData(items, map);
					adapter.setSourceTag(tabName);
					adapter.setShowDelayTag(shown);
					adapter.setExpandedFlags(checkedStates);
					dataReady = true;
					requestFields(items, null);
					if (pendingItemBundle != null) {
						for (String key : pendingItemBundle.keySet()) {
							for (int i = 0; i < items.size(); i++) {
								DiagramItem item = items.get(i);
								if (item.stkItem != null && item.stkItem.code.equals(key)) {
									ArrayList<Parcelable> list = pendingItemBundle.getParcelableArrayList(key);
									if (list.size() > 0) {
										item.restoreData(list);
										adapter.refreshRow(item);
									}
								}
							}
						}
					}
				}
				break;
			// For each item with data, this maps its itemCode to the index after its last received
			// point. For example, idx [0,1,2] gives 3, and an empty idx gives 0. requestFields
			// then asks each code for data from that index.
			case 9:
				handler.removeMessages(9);
				int size = items.size();
				Bundle bdle = new Bundle();
				for (int i = 0; i < size; i++) {
					DiagramItem item = items.get(i);
					if (item == null || item.getData() == null)
						continue;

					ArrayList<Integer> idxList = item.getData().idx;
					// 欄位對應值儲存到 map
					if (idxList.size() == 0) {
						// 預設值
						bdle.putInt(item.getData().itemCode, 0);
					} else {
						bdle.putInt(item.getData().itemCode, idxList.get(idxList.size() - 1) + 1);
					}
				}
				requestFields(items, bdle);
				break;
			case 5:
				// Message 5 from setSortable; it only acts while resetScrollPos is set, so the
				// restore happens once.
				RecyclerView recyclerView = (RecyclerView) ((PagePagerAdapter) viewPager.getAdapter()).getCurrentPageView(viewPager);
				if (recyclerView != null && resetScrollPos) {
					resetScrollPos = false;
					((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(scrollYPos, 0);
				}
				break;
			case 0:
				// Messages posted by sendRequest carry no data Bundle, so getData is empty and
				// isReal reads false for them.
				ArrayList<SmallNCData> responses = RDXParser.parseSmallNCData(msg.obj.toString());
				if (responses != null) {
					final Bundle bundleData = msg.getData();
					boolean isReal = bundleData.getBoolean("isReal");
					updateRealTimeData(responses, isReal);
				}
				break;
			// 重試請求包要求第一頁資料
			case 8:
				requestFields(items, null);
				break;
			// 網路連線失敗
			case 6:
				ToastUtil.makeText(activity, CommonUtility.loadMessageProperties(activity).getProperty("URLS_ARE_NO_RESPONSE"), Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
			return true;
		}
	});

	/**
	 * Builds each page lazily as a RecyclerView tagged with its position, and getCurrentPageView
	 * finds the current page by that tag. Pages that are not instantiated have no view, so callers
	 * must handle null.
	 */
	private class PagePagerAdapter extends androidx.viewpager.widget.PagerAdapter {

		private int pageCount;
		private Context context;

		public PagePagerAdapter(Context context) {
			this.context = context;
		}

		public void setPageCount(int count) {
			pageCount = count;
		}

		@Override
		public int getCount() {
			return pageCount;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			RecyclerView child = new RecyclerView(context);
			child.setBackgroundColor(Color.BLACK);
			LinearLayoutManager lm = new LinearLayoutManager(activity);

			child.setHasFixedSize(true);
			child.setLayoutManager(lm);

			List<DiagramItem> list = new ArrayList<>();
			DiagramAdapter adapter = new DiagramAdapter(activity, list, tabName, itemHeight, listener, null);

			// Only codes made up of the digits 1 to 9 are treated as group numbers here. "12" is
			// prefilled from GroupItemUtil, while "10" or a tab name leaves the page empty until
			// replaceData is called from outside.
			String groupNo = itemCodes[position];
			if(groupNo.matches("^[1-9]+$")){
				String codes_str[] = GroupItemUtil.getGroupCodes(activity, groupNo);
				if(null != codes_str && codes_str.length > 0) {
					List<DiagramItem> items = new ArrayList<>();
					for (int i = 0; i < codes_str.length; i++) {
						String code = codes_str[i];
						STKItem stkItem = new STKItem();
						stkItem.code = code;

						DiagramItem diagramItem = new DiagramItem(stkItem, null);
						items.add(diagramItem);
					}

					// A trailing filler row, matching the one addStocks appends.
					DiagramItem nullItem = new DiagramItem(null, null);
					items.add(nullItem);

					adapter.replaceData(items, null);
					adapter.setSourceTag(groupNo);
					adapter.setShowDelayTag(shown);
				}
			}

			adapter.setHasHeader(adEnabled);
			adapter.setAdRequest(adRequest);

			RecyclerView.ItemDecoration deco = new ItemSpacingDecoration();

			child.addItemDecoration(deco);
			child.setItemAnimator(null);
			child.setAdapter(adapter);
			// getCurrentPageView looks pages up by this exact tag, so both must keep the same
			// format.
			child.setTag("RecyclerView#" + position);

			container.addView(child, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			child.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
				@Override
				public void onChildViewAttachedToWindow(View view) {
				}

				@Override
				public void onChildViewDetachedFromWindow(View view) {
					// A detached row with a running delay animation has it stopped and the view
					// hidden, so a recycled row does not keep animating.
					DratetoTextView delaytext = view.findViewById(ViewIds.item_finance_grid_delay);
					if (delaytext != null)
						if (delaytext.getAnimation() != null) {
							delaytext.setVisibility(View.INVISIBLE);
							delaytext.clearAnimation();
						}
				}
			});
			return child;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		public View getCurrentPageView(ViewPager vPager) {
			int id = vPager.getCurrentItem();
			return vPager.findViewWithTag("RecyclerView#" + id);
		}
	}

	/**
	 * Keeps one slot per item, with null for placeholder rows. requestFields reads each returned
	 * row as [market, comma-separated codes].
	 */
	private String[][] buildCodeFieldArray(List<DiagramItem> items) {
		String[] codes = new String[items.size()];
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).stkItem != null)
				codes[i] = items.get(i).stkItem.code;
		}
		return RDXTelegram.groupCodesByMarket(codes);
	}

	/**
	 * Returns null while the current page has no view yet, so callers fall back or skip.
	 */
	private DiagramAdapter getCurrentPageAdapter() {
		RecyclerView recyclerView = (RecyclerView) ((PagePagerAdapter) viewPager.getAdapter()).getCurrentPageView(viewPager);
		return recyclerView != null ? (DiagramAdapter) recyclerView.getAdapter() : null;
	}

	/**
	 * @param map
	 *            欄位的目前對應值
	 */
	private void requestFields(List<DiagramItem> items, Bundle map) {
		// For each market group this builds "code,start;" for each code. For codes "A,B" and a
		// null map it sends "A,0;B,0;". With a map holding A=3 it sends "A,3;B,0;", because
		// Bundle.getInt gives 0 for missing keys. Empty groups and markets that resolve to -1 are
		// skipped.
		String[][] codes = buildCodeFieldArray(items);
		String[] strings = null;
		StringBuilder strBuilder;
		for (int i = 0; i < codes.length; i++) {
			String fieldsFiltered = codes[i][1];
			if (fieldsFiltered.length() > 0) {
				strings = fieldsFiltered.split(",");
				strBuilder = new StringBuilder();
				for (int j = 0; j < strings.length; j++) {
					String field = strings[j];
					strBuilder.append(field).append("," + (map == null ? "0" : String.valueOf(map.getInt(field))) + ";");
				}
				int id = MarketCodes.resolveCodeNumber(codes[i][0]);
				if (id == -1) {
					continue;
				}
				sendRequest(id, strBuilder.toString());
			}
		}
	}
	
	/**
	 * 根據不同類型之市場建立電文並且請求 
	 */
	private void sendRequest(int cmdID,String fields) {
		// check if connected
		if(NetworkManager.peekInstance().isSocketConnected("TACO")) {
			// When the "TACO" socket is not connected, the request is dropped silently. The
			// callback does not touch the views: it posts the response text as message 0. A
			// timeout retries after 30 s through message 9, which continues from the current
			// indices.
			int ret = RDXTelegram.send(cmdID, fields, new TelegramCallback() {

				@Override
				public void callback(Response response) {
					Message msg = handler.obtainMessage();
					msg.what = 0;
					msg.obj = response.text;
					handler.sendMessage(msg);
				}
				
				@Override
				public void callbackTimeout() {
					handler.sendEmptyMessageDelayed(9,30000);
				}
			});
			
			// A negative return code is shown to the user as the raw number.
			if(ret < 0) {
				ToastUtil.showToast(activity, String.valueOf(ret));
			}
		}
	}

	/**
	 * Matches responses to rows by item code. A row's first response sets its data, a response
	 * with the same start date appends to it, and a different start date replaces it. Rows are
	 * refreshed one by one only when the adapter already holds as many entries as items; otherwise
	 * the whole list is pushed once. Each batch schedules the next incremental request 120 s
	 * later.
	 */
	private void updateRealTimeData(ArrayList<SmallNCData> responseDatas, boolean isReal) {
		DiagramAdapter diagramAdapter = getCurrentPageAdapter();
		if (diagramAdapter != null) {
			List<? extends ListItem> items_old = diagramAdapter.getItems(); 
			int size = items.size();
			for (int i = 0; i < size; i++) {
				// find relative item by using item code;
				DiagramItem item = items.get(i);
				if (item.stkItem == null)
					continue;

				// 跟隨的股票;對照數值並加入推播值
				for (int j = 0; j < responseDatas.size(); j++) {
					if (item.getItemCode().equals(responseDatas.get(j).itemCode)) {
						// 參考第一次推播進來的日期;如果跟後續不相同就先清除;如果後續日期相符則直接加入資料;
						if (item.getData() == null) {
							item.setData(responseDatas.get(j));
						} else if(item.getData().startDateOfYear == responseDatas.get(j).startDateOfYear &&
							item.getData().startDateOfMonth == responseDatas.get(j).startDateOfMonth &&
							item.getData().startDateOfDay == responseDatas.get(j).startDateOfDay) {
							
							item.appendData(responseDatas.get(j));
						} else {
							item.setData(null);
							item.setData(responseDatas.get(j));
						}

						// Single-row updates by index are only valid when the adapter's list lines
						// up with items.
						if(items_old.size() == items.size()) {
							diagramAdapter.notifyRowUpdated(i, "update right");
						}
						break;
					}
				}
			}

			if(items_old.size() != items.size()) {
				diagramAdapter.replaceData(items, selectedCodesBundle);
				diagramAdapter.setSourceTag(tabName);
				diagramAdapter.setShowDelayTag(shown);
			}
			
			handler.sendEmptyMessageDelayed(9, 120000);
		}
	}
	
	/**
	 * Called from onCreate after pendingItemBundle has been set to this same bundle, so keys and
	 * lists come from one source. Rows are restored only when the current page exists.
	 */
	private void applyRestoredData(Bundle bundle) {
		SectionedAdapter sectionedAdapter = getCurrentPageAdapter();
		if (sectionedAdapter != null) {
			int size = items.size();
			for (String key : bundle.keySet()) {
				for (int i = 0; i < size; i++) {
					DiagramItem item = items.get(i);
					if (item.stkItem != null && item.stkItem.code.equals(key)) {
						ArrayList<Parcelable> list = pendingItemBundle.getParcelableArrayList(key);
						if (list.size() > 0) {
							item.restoreData(list);
							sectionedAdapter.refreshRow(item);
						}
					}
				}
			}
		}
	}

	/**
	 * Treats functionId as a page index and switches to it. Flagging only a real change stops
	 * onPageSelected from sending a page-load event for this switch. It always returns true.
	 */
	@Override
	public boolean isSupported(int functionId) {
		if (viewPager.getCurrentItem() != functionId)
			programmaticSelect = true;
		viewPager.setCurrentItem(functionId);
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent nkey) {
		return false;
	}

	/**
	 * Inflates the pager and selects the page whose code equals tabName, where the last match wins
	 * and page 0 is the default. The page listener is added after setCurrentItem, so this first
	 * selection sends no message 3.
	 */
	@Override
	public void attachTo(ViewGroup root) {
		LayoutInflater inflater = LayoutInflater.from(activity);
		view = inflater.inflate(LayoutRes.fragment_finance_list_manager_grid, root, false);
		viewPager = (ViewPager) view.findViewById(ViewIds.finance_list_manager_viewpager);
		pagerAdapter = new PagePagerAdapter(activity);
		pagerAdapter.setPageCount((itemCodes == null ? 0 : itemCodes.length));

		viewPager.setAdapter(pagerAdapter);

		// While paused, the selected page is forced to the "MyStock" entry.
		if(paused) {
	    	this.tabName = "MyStock";
		}
		
		int currentItem = 0;
		for (int i = 0; itemCodes != null && i < itemCodes.length; i++) {
			if (tabName.equals(itemCodes[i]))
				currentItem = i;
		}

		viewPager.setCurrentItem(currentItem);
		viewPager.addOnPageChangeListener(pageChangeListener);

		// The one-shot layout listener, which sends event 1, is added only when the page is
		// neither shown nor paused.
		if (!shown && !paused) {
			view.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
		}
	}

	@Override
	public void setPageVisible(boolean isPageVisible) {
	}

	/**
	 * Computes row height from the usable screen height. For example, an available height of 1500
	 * px with 12 px spacing gives (1500 - 6*12) / 5 = 285, using integer division. The literal 5
	 * equals the default maxColumns.
	 */
	@Override
	public void init(Activity act, Bundle savedInstanceState) {
		super.init(act, savedInstanceState);

		statusBarHeight = DisplayUtil.getStatusBarHeight(act);
		availableHeight = DisplayUtil.getScreenHeight(act) - act.getResources().getDimensionPixelSize(DimenRes.actionbar_height) - act.getResources().getDimensionPixelSize(DimenRes.toolbar_height) - statusBarHeight;
		itemSpacing = DisplayUtil.dpToPx(act, 4);
		spanCount = DisplayUtil.dpToPx(act, 1);
		if (spanCount < 1)
			spanCount = 1;

		itemHeight = (this.availableHeight - (maxColumns + 1) * itemSpacing) / 5;

		// Without saved state, a position set earlier through setPage is kept and restored if it
		// is past the first row.
		if (savedInstanceState == null) {
			if (scrollYPos > 0)
				resetScrollPos = true;
			else {
				scrollYPos = 0;
				resetScrollPos = false;
			}

		} else {
			scrollYPos = savedInstanceState.getInt("scrollYPos");
			resetScrollPos = savedInstanceState.getBoolean("ResetY");
		}
	}

	@Override
	public void clearSelection() {
		DiagramAdapter diagramAdapter = getCurrentPageAdapter();
		if (diagramAdapter != null) {
			diagramAdapter.collectDelayTags();
		}
	}

	/**
	 * Replaces pendingItemBundle with an empty bundle and copies nothing into pageState, so later
	 * reloads restore no rows until onCreate supplies a bundle.
	 */
	@Override
	public void saveState(Bundle pageState) {
		pendingItemBundle = new Bundle();
		pageState.putAll(pendingItemBundle);
	}

	/**
	 * Schedules a full request one second later through message 8, but only after onPause has
	 * enabled it.
	 */
	@Override
	public void clear() {
		if(autoRefreshEnabled) {
			handler.sendEmptyMessageDelayed(8, 1000);
		}
	}

	/**
	 * Marks the disabled codes and pushes items into the current page. If that page view does not
	 * exist yet, the same bundle is retried once through message 4 after 500 ms.
	 */
	@Override
	public void reload() {
		if (selectedCodesBundle == null)
			selectedCodesBundle = new Bundle();
		else
			selectedCodesBundle.clear();

		for (int i = 0; i < items.size(); i++) {
			STKItem stkitem = items.get(i).stkItem;
			if (stkitem == null)
				continue;
			if (NetworkManager.peekInstance().isSymbolDisabled(stkitem.code))
				selectedCodesBundle.putBoolean(stkitem.code, true);
		}

		DiagramAdapter adapter = getCurrentPageAdapter();
		if (adapter != null) {
			adapter.replaceData(items, selectedCodesBundle);
			adapter.setSourceTag(tabName);
			adapter.setShowDelayTag(shown);
			adapter.setExpandedFlags(checkedStates);
			dataReady = true;

			// Puts back any rows saved under their stock code into the matching items and redraws
			// those rows.
			if (pendingItemBundle != null) {
				for (String key : pendingItemBundle.keySet()) {
					for (int i = 0; i < items.size(); i++) {
						DiagramItem item = items.get(i);
						if (item.stkItem != null && item.stkItem.code.equals(key)) {
							ArrayList<Parcelable> list = pendingItemBundle.getParcelableArrayList(key);
							if (list.size() > 0) {
								item.restoreData(list);
								adapter.refreshRow(item);
							}
						}
					}
				}
			}
		}
		else {
			Message msg = handler.obtainMessage(4);
			msg.setData(selectedCodesBundle);
			handler.sendMessageDelayed(msg, 500);
		}
	}

	@Override
	public void refresh() {
	}

	@Override
	public void onCreate(Bundle pageState) {
		pendingItemBundle = pageState;
		applyRestoredData(pageState);
	}

	@Override
	public void onResume() {
		autoRefreshEnabled = false;
	}

	/**
	 * Drops every row's chart data, so the next response starts the series again through setData.
	 * It then allows clear() to trigger a reload.
	 */
	@Override
	public void onPause() {
		if (items != null && getCurrentPageAdapter() != null) {
			int size = items.size();
			for (int i = 0; i < size; i++) {
				DiagramItem item = items.get(i);
				item.setData(null);
			}

			getCurrentPageAdapter().notifyDataSetChanged();
			autoRefreshEnabled = true;
		}
	}

	/**
	 * Writes the current first visible row and the restore flag under the keys that init reads
	 * back.
	 */
	@Override
	public void restoreState(Bundle outState) {
		View recyclerView = null;
		if (viewPager != null && viewPager.getAdapter() != null && viewPager.getAdapter() instanceof PagePagerAdapter) {
			recyclerView = ((PagePagerAdapter) viewPager.getAdapter()).getCurrentPageView(viewPager);
		}
		if (recyclerView != null && recyclerView instanceof RecyclerView) {
			scrollYPos = ((LinearLayoutManager) ((RecyclerView) recyclerView).getLayoutManager()).findFirstVisibleItemPosition();
			resetScrollPos = true;
		}

		outState.putInt("scrollYPos", scrollYPos);
		outState.putBoolean("ResetY", resetScrollPos);
	}

	/**
	 * Copies each stock into a new STKItem, so later merges do not touch the caller's objects. For
	 * example, 3 stocks with ads enabled give 5 entries: header, 3 stocks and filler. A null list
	 * gives an empty list with no placeholders.
	 */
	@Override
	public void addStocks(ArrayList<STKItem> values) {
		ArrayList<DiagramItem> items = null;
		if (values != null) {
			items = new ArrayList<DiagramItem>();

			if (adEnabled) {
				DiagramItem headerItem = new DiagramItem(null, null);
				items.add(headerItem);
			}
			for (int i = 0; i < values.size(); i++) {
				STKItem srcItem = values.get(i);
				STKItem stkItem = new STKItem();
				StockItemUtil.copy(stkItem, srcItem);
				DiagramItem item = new DiagramItem(stkItem, null);
				items.add(item);
			}

			DiagramItem nullItem = new DiagramItem(null, null);
			items.add(nullItem);

		} else
			items = new ArrayList<DiagramItem>();

		checkedStates = new ArrayList<Boolean>();
		for (int i = 0, size = items.size(); i < size; i++)
			checkedStates.add(false);

		this.items = items;
	}

	/**
	 * position counts stocks only, so it is shifted by one when the ad header is present. The row
	 * changes only if its code matches item.code. The adapter's last row, the filler, is never
	 * refreshed here.
	 */
	@Override
	public void addStock(int position, STKItem item, boolean isExpanded) {
		if (dataReady) {
			DiagramAdapter adapter = getCurrentPageAdapter();
			RecyclerView page = (RecyclerView) ((PagePagerAdapter) viewPager.getAdapter()).getCurrentPageView(viewPager);
			if (adapter != null) {
				if (this.items != null && this.items.size() > 0 && position < items.size()) {
					int offset = adEnabled ? 1 : 0;
					int idx = position + offset;
					DiagramItem i = items.get(idx);
					if (i.stkItem != null && i.stkItem.code.equals(item.code)) {
						StockItemUtil.merge(i.stkItem, item);
						this.items.set(idx, i);
						this.checkedStates.set(idx, isExpanded);
						adapter.setExpandedFlags(checkedStates);
						if (adapter.getItems().size() == 0) {
							adapter.replaceData(this.items, selectedCodesBundle);
							adapter.setSourceTag(tabName);
							adapter.setShowDelayTag(shown);
						} else {
							if (idx < adapter.getItems().size() - 1) {
								adapter.refreshItem(idx);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Requests from index 0 only for the existing rows whose codes appear in the argument, in the
	 * argument's order. Codes not already in items are ignored.
	 */
	@Override
	public void setStockList(final ArrayList<STKItem> items) {
		ArrayList<DiagramItem> newItems = new ArrayList<DiagramItem>();
		if (items.size() > 0) {
			for (int i = 0; i < items.size(); i++) {
				STKItem srcItem = items.get(i);
				for (int j = 0; j < this.items.size(); j++)
					if (this.items.get(j).stkItem != null && this.items.get(j).stkItem.code.equals(srcItem.code)) {
						newItems.add(this.items.get(j));
						break;
					}
			}
		}
		requestFields(newItems, null);
	}

	/**
	 * Returns the first visible row of the current page, or 0 when no page view exists.
	 */
	@Override
	public int getMode() {
		RecyclerView page = (RecyclerView) ((PagePagerAdapter) viewPager.getAdapter()).getCurrentPageView(viewPager);
		return page != null ? ((LinearLayoutManager) page.getLayoutManager()).findFirstVisibleItemPosition() : 0;
	}

	/**
	 * Stores a row position that init and message 5 use to scroll back later.
	 */
	@Override
	public void setPage(int position) {
		this.scrollYPos = position;
	}

	/**
	 * Saves the scroll position for the next attach, then drops every queued handler message,
	 * including scheduled refreshes and retries, and removes both listeners.
	 */
	@Override
	public void release() {
		RecyclerView recyclerView = (RecyclerView) ((PagePagerAdapter) viewPager.getAdapter()).getCurrentPageView(viewPager);
		if (recyclerView != null) {
			scrollYPos = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
		}
		resetScrollPos = true;

		handler.removeCallbacksAndMessages(null);
		viewPager.removeOnPageChangeListener(pageChangeListener);
		if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
			view.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
		else
			view.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);

	}

	@Override
	public void setEditable(boolean isEditable) {
	}
	
	/**
	 * Marks the data as ready and restores the scroll only when there is more than one row. A list
	 * holding only the filler has one row.
	 */
	@Override
	public void setSortable(boolean isSortable) {
		this.dataReady = true;
		if (items.size() > 1)
			handler.sendEmptyMessage(5);
	}
	
	/**
	 * 項目間距的設定
	 */
	private class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			// With an ad header, row 0 gets no gap. Every other row gets itemSpacing on its left,
			// top and right sides, and none at the bottom.
			super.getItemOffsets(outRect, view, parent, state);
			if(adEnabled) {
				// 依據 position 取得 Item 並且給予不同間格
				if(parent.getChildAdapterPosition(view) == 0) {
					outRect.set(0, 0, 0, 0);
				} else {
					outRect.set(itemSpacing, itemSpacing, itemSpacing, 0);
				}
			} else {
				outRect.set(itemSpacing, itemSpacing, itemSpacing, 0);
			}
		}
	}
}
