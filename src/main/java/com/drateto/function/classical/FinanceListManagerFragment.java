/*
 * Shows stock quotes as a table split into swiped pages of three data columns each, in one of two
 * modes: a server-paged market list chosen by the "MarketType" argument, or, with the "Custom"
 * argument set, a user group whose codes come from stored group data and whose prices arrive as
 * pushes. Market data goes from requestPage through quoteCallback into pulledItems and stockItems,
 * and uiHandler message 0 rebuilds one FinanceGroupAdapter per page. Pushes reach rows through
 * itemHandler, or through applyQuoteResult, quoteHandler and refreshRowItem. Sorting, pushes and
 * adapters all rely on positionMap (code to row), groupItemCodes (row order) and customItemData
 * (code to item).
 */
package com.drateto.function.classical;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.ScrollerCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.crash.CrashLogger;
import app.calnodex.DataListener;
import app.calnodex.Endpoint;
import app.calnodex.NetworkManager;
import app.calnodex.Response;
import app.calnodex.TelegramCallback;
import skin.theme.color.data.constants.ThemeColors;

import com.drateto.finance.sqlite.util.PreferenceStore;
import com.drateto.function.AnimRes;
import com.drateto.function.BaseFragment2;
import com.drateto.function.DimenIds;
import com.drateto.function.DrawableIds;
import com.drateto.function.LayoutRes;
import com.drateto.function.ResourceConstants;
import com.drateto.function.StringResourceIds;
import com.drateto.function.ViewIds;
import com.drateto.function.kernal.TradeMainActivity;
import com.drateto.function.object.AppConfig;
import com.drateto.function.object.MenuCallback;
import com.drateto.function.sound.StockSoundPlayer;
import com.drateto.function.util.CustomListUtil;
import com.drateto.function.util.GroupItemUtil;
import com.drateto.function.util.PopupDialogs;
import com.drateto.function.util.StockDetailHelper;
import com.drateto.function.util.StockSearchDialog;
import com.drateto.function.util.StockStatusHelper;
import com.drateto.function.video.VideoManager;
import com.drateto.parser.ParseResult;
import com.drateto.parser.RDXParser;
import com.drateto.telegram.RDXTelegram;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.EnumSet;
import com.drateto.variable.object.PhoneInfo;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.object.trade.ITradeMyStockList;
import com.drateto.variable.object.trade.ITradeNotification;
import com.drateto.variable.object.trade.TradeFunction;
import com.drateto.variable.object.trade.TradeImpl;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.MtfPortfolioStore;
import com.drateto.variable.utility.PreferenceUtil;
import com.drateto.variable.utility.SkinColorUtility;
import com.drateto.variable.utility.StockItemUtil;
import com.drateto.variable.utility.ToastUtil;
import com.drateto.widget.FinanceDataLayout;
import com.drateto.widget.FinanceListExpanableListView;
import com.drateto.widget.FinanceRowLayout;
import com.drateto.widget.FinanceTextView;
import com.drateto.widget.InOutBar;
import com.drateto.widget.KBar;
import com.drateto.widget.MessageDialog;
import com.drateto.widget.DratetoActionBarButton;
import com.drateto.widget.DratetoTextView;
import com.drateto.widget.DratetoViewPagerFinance;
import com.drateto.widget.DialogFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Implements RowCounter so each page adapter can ask, through getColumnCount, which page is on
 * screen, and ITradeNotification so trade code can switch the list to a key-based stock list or
 * show progress and toasts through notification().
 */
public class FinanceListManagerFragment extends BaseFragment2 implements RowCounter, ITradeNotification
{
	/**
	 * Ids of every custom group, filled in onCreateView only in Custom mode; customListNames holds
	 * the name for the same index.
	 */
	String[] customListIds;
	/**
	 * Created only in Custom mode; holds the list copied from stockItems by requestGroupData and
	 * receives refreshItem whenever a deal change should be voiced for a row that has a local
	 * voice setting.
	 */
	private StockSoundPlayer customStore;
	protected View rootView;
	private View actionBarView;
	MessageDialog loadingDialog;
	private View zoomLeftButton,zoomRightButton;
	protected ScrollerCompat scroller;
	protected LinearLayout pullDownHeader;
	/**
	 * Market code sent with list requests; it is taken from the "MarketType" argument and set to
	 * "01" when notification switches to the key-based list. While it is null and Custom is off,
	 * requestPage sends nothing.
	 */
	private String marketType;
	protected boolean isPulling,isAnimating,isRefreshing;
	/**
	 * Result of RDXTelegram.groupCodesByMarket; requestGroupData joins column 1 of rows 0 to 4
	 * into the push read request, and teardown paths write "NO" into column 2 of every row.
	 */
	private String[][] subscriptionTable;
	protected int arrowSize;
	/**
	 * Non-null after notification what==1; in Custom mode it makes the list load by key like a
	 * market list, so every "Custom && myStocksKey == null" test selects the group-and-push path
	 * only while it is null.
	 */
	String myStocksKey;
	boolean showMyStocks;
	String[] customListNames;
	/** The group names as the group menu shows them (decoded from the settings), set by AccountMenuClickListener. */
	String[] displayNames;
	Bundle namesBundle;
	protected DratetoViewPagerFinance viewPager;
	/**
	 * Row data of the group path, keyed by stock code; rows are read in groupItemCodes order, so
	 * the two must hold the same set of codes.
	 */
	private Bundle customItemData;
	protected ArrayList<View> pageViews;
	/**
	 * Maps each stock code to its row index; pushes use it to find the row to update, and
	 * buildPositionMap rewrites it after every sort so indexes follow the displayed order.
	 */
	private Bundle positionMap;
	protected FinancePagerAdapter pageAdapter;
	/**
	 * Scratch list filled and sorted by sortItems; buildPositionMap reads its order while a sort
	 * is active.
	 */
	private ArrayList<STKItem> sortedItems;
	/**
	 * Key of the column the list is sorted by, or null when unsorted; setSortColumn compares it
	 * with the tapped key to tell a repeat tap from a new column.
	 */
	protected String activeColumnTag;
	private ArrayList<FinanceGroupAdapter> groupAdapters;
	protected LinearLayout dotLayout;
	/**
	 * Group-mode codes in display order, so index i is both the adapter group position and the key
	 * into customItemData; buildPositionMap reorders it in place after a sort.
	 */
	private String[] groupItemCodes;
	protected boolean needsRefresh;
	/**
	 * Codes in their unsorted order; buildPositionMap restores rows from it when sorting is
	 * cleared, and every data row view receives it through setStkCode.
	 */
	private String[] stockCodes;
	private RDXParser.PushParser pushParser;
	/**
	 * Number of pushes handled by pushParser since the last requestGroupData; only the first two
	 * pushes with "_C" in their id take that path.
	 */
	private int pushCount;
	/**
	 * Column keys of the data area; page k shows keys 3k to 3k+2, so the page count is length / 3
	 * (nine keys give three pages).
	 */
	protected String[] columnNames;
	ITradeMyStockList myStockList;
	/**
	 * stockItems is the list the adapters show outside group mode, pulledItems the latest page
	 * parsed from the server, and allItems an unsorted copy used to undo a sort.
	 */
	protected ArrayList<STKItem> stockItems, pulledItems, allItems;
	protected float screenWidth, density,iconSize,textMargin,lineGap,textSize,rowHeight,twoLineFontSize,listDataHeight,alertIconSize;
	private String editPayload;
	String[] settingEntries;
	String[] groupEntries;
	private ArrayList<STKItem> soundData;
	/**
	 * Pixel widths set in onCreateView: columnWidth is a quarter of the screen, leftMenuWidth
	 * three quarters and wideColumnWidth two columns.
	 */
	protected int columnWidth, leftMenuWidth, wideColumnWidth;
	private int nameWidth,nameHeight;
	protected int dataWidth;
	private int delayBubbleWidth;
	private int delayBubbleHeight;
	private Bundle savedPositions;
	String groupId;
	/**
	 * Delay for the next staggered redraw posted by itemHandler; reset to 0 before each row
	 * update.
	 */
	private int delayMs = 0;
	/**
	 * Set by markChangedColumns when any shown column changed; while set, itemHandler queues the
	 * timed redraws of the row.
	 */
	private boolean hasPendingUpdate = false;
	protected boolean isLeftMenuOpen = false;
	/**
	 * Turns true the first time a listed code is reported by NetworkManager.isSymbolDisabled; pull
	 * gestures and the delay hint act only while it is true.
	 */
	protected boolean pullDownEnabled = false;
	protected int maxPullDistance = 0;
	protected int pullDownThreshold = 0;
	/**
	 * First visible position and pixel offset shared by every page, so all pages can be scrolled
	 * to the same rows with setSelectionFromTop.
	 */
	protected int scrollPosition = 0;
	protected int scrollTop = 0;
	protected boolean dataLoaded = false;
	/**
	 * Stops a second row tap from starting another detail or order screen; a tap clears it, and it
	 * is set again on early returns, on a failed order and in onDestroyView.
	 */
	private boolean clickEnabled = true;
	/**
	 * Sort state of the active column: 0 unsorted, 1 descending, 2 ascending; header taps step
	 * through these values.
	 */
	protected int titleTapCount = 0;
	/**
	 * While true, the next quoteCallback records the order of the received codes into stockCodes;
	 * paging resets it so a new page records its own order.
	 */
	private boolean firstLoad = true;
	String titleText = "";
	/**
	 * Count labels for five groups; actionHandler picks the slot as group id minus one, so group
	 * "1" uses slot 0.
	 */
	private TextView[] groupTitleViews = new TextView[5];
	private boolean skipPauseHandling = false;
	/**
	 * Read from the "FlashingItemNameSetting" preference; Boolean.parseBoolean gives false for
	 * anything other than "true" in any case, including a missing value.
	 */
	private boolean flashingEnabled = true;
	private boolean crossExchangeEnabled = false;
	private boolean isCrossMarket = false;
	/**
	 * itemHandler drops pushes while this is false; stopRequest clears it and quoteCallback and
	 * requestGroupData set it.
	 */
	boolean dataReady = false;
	/** Cleared when a group is picked from the group menu (MenuItemClickListener). */
	boolean fromBackList = false;
	/**
	 * Lets stopRequest send the push reset once; requestGroupData sets it again when it
	 * subscribes.
	 */
	private boolean telegramStarted = true;
	private boolean showDescriptionTag = true;
	/**
	 * totalCount is the server's item count, pageCount the items in the last reply, pageSize the
	 * "ListCount" config value, pageIndex the zero-based page (sent as pageIndex + 1) and
	 * totalPages = ceil(totalCount / pageSize).
	 */
	private int totalCount = 0;
	private int pageCount = 0;
	private int totalPages = 0;
	private int pageSize = 0;
	private int pageIndex = 0;
	private boolean isOverSea = false;
	private boolean isUsQuote = false;
	private boolean isCnQuote = false;
	private boolean isHkQuote = false;
	/**
	 * ViewPager page on screen; the handlers update this page and its direct neighbours, which are
	 * the pages a swipe can reveal.
	 */
	protected int currentPage = 0;
	protected boolean useSpecialMode = false;
	protected boolean showKBarExtra = false;

	/**
	 * All UI changes are funneled through message codes on this handler, which is bound to the
	 * looper of the thread that creates the fragment, so callbacks can post here instead of
	 * touching views directly.
	 */
	protected Handler uiHandler = new Handler(new Handler.Callback() {

		public boolean handleMessage(Message msg)
		{
			switch (msg.what)
			{
				// 重新加入自選商品
				case 0:
				{
					// Message 0 is sent after every list reply; stockItems is kept as the same
					// list object and refilled from the latest page, and stays empty when
					// pulledItems is null (an empty key in requestPage).
					if( stockItems != null )
						stockItems.clear();
					else
						stockItems = new ArrayList<STKItem>();

					if( pulledItems != null )
						for( int n = 0; n < pulledItems.size(); n++ )
							stockItems.add(pulledItems.get(n));

					// New adapters are created before the items are attached, and every page
					// adapter is then given the same stockItems list, so a later sort of that list
					// shows on all pages.
					rebuildAdapters();
					if( groupAdapters == null )
						return false;

					if( groupAdapters.get(currentPage) != null )
					{
						// Restoring the shared scroll position here keeps the rebuilt pages on the
						// rows the user was looking at before the reload.
						int size = pageViews.size();
						for( int k = 0; k < size; k++ )
						{
							groupAdapters.get(k).setItems(stockItems);
							groupAdapters.get(k).notifyDataSetChanged();
							((FinanceListExpanableListView) pageViews.get(k).findViewById(ViewIds.expanablelistview)).setSelectionFromTop(scrollPosition, scrollTop);
						}
					}
					dataLoaded = true;
					updatePageControls();
				}
				break;
				// Message 4 redraws every page; message 23 sends it after updating a row name.
				case 4:
				{
					for( int k = 0; k < pageViews.size(); k++ )
						groupAdapters.get(k).notifyDataSetChanged();
				}
				break;
				// 推播個人訊息
				case 5:
				{
					// Message 5 comes from a tap on the name area of a push record row: arg1 is
					// the stock row (group position) and arg2 the record index, and the record is
					// removed and the bundle saved back before the pages redraw.
					Bundle b = AppConfig.AppPreferences.getBundle("PUSH_DATA");
					if( b != null )
					{
						ArrayList<Bundle> data = b.getParcelableArrayList(groupItemCodes[msg.arg1]);
						if( data != null )
						{
							data.remove(msg.arg2);
							b.putSerializable(groupItemCodes[msg.arg1], data);
							AppConfig.AppPreferences.putBundle("PUSH_DATA", b);
							for( int k = 0; k < pageViews.size(); k++ )
							{
								groupAdapters.get(k).notifyDataSetChanged();
							}
						}
					}
				}
				break;
				case 6:
				{
					// Message 6 scrolls every page to the top; notification posts it 500 ms after
					// switching to the key-based list.
					for( int k = 0; k < pageViews.size(); k++ )
					{
						((FinanceListExpanableListView) pageViews.get(k).findViewById(ViewIds.expanablelistview)).setSelection(0);
						groupAdapters.get(k).notifyDataSetChanged();
					}
				}
				break;
				// 下拉重新整理結束
				case 7:
				{
					// Message 7 ends a pull-to-refresh 3000 ms after onRefresh posted it; clearing
					// every queued message also drops pending row redraws and any other delayed
					// message.
					isRefreshing = false;
					uiHandler.removeCallbacksAndMessages(null);
					pullDownHeader.setVisibility(View.GONE);
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pullDownHeader.getLayoutParams();
					params.height = 0;
					params.bottomMargin = 0;
					int size = pageViews.size();
					for( int n = 0; n < size; n++ )
						((FinanceListExpanableListView) pageViews.get(n).findViewById(ViewIds.expanablelistview))
						.setRefreshingStatus(false);
				}
				break;
				case 8:
				{
					// Message 8 collapses the pull header after a cancelled pull, without touching
					// isRefreshing.
					pullDownHeader.setVisibility(View.GONE);
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pullDownHeader.getLayoutParams();
					params.height = 0;
					params.bottomMargin = 0;
				}
				break;
				case 9:
					refreshErrorRows();
					break;
				case 12:
				{
					// Message 12 redraws one row's data view; itemHandler posts several of these
					// with growing delays so column animations are drawn across their run.
					StockItemHolder holder = (StockItemHolder) msg.obj;
					holder.dataView.postInvalidate();
				}
				break;
				// 推播個人訊息明細
				case 13:
				{
					Bundle b = AppConfig.AppPreferences.getBundle("PUSH_DATA");
					if( b != null )
					{
						ArrayList<Bundle> data = b.getParcelableArrayList(groupItemCodes[msg.arg1]);
						if( data != null )
						{
							// The SN and TYPE values are read before the record is removed,
							// because removal shifts later records to index arg2.
							String sn = data.get(msg.arg2).getString("SN");
							String type = data.get(msg.arg2).getString("TYPE");
							data.remove(msg.arg2);
							b.putSerializable(groupItemCodes[msg.arg1], data);
							AppConfig.AppPreferences.putBundle("PUSH_DATA", b);
							Bundle args = new Bundle();
							args.putString("Act", type);
							args.putString("Sn", sn);
							openFragment("PersonalMessageDetail", args);
						}
					}
				}
				break;
				case 14:
				{
					int size = pageViews.size();
					for( int k = 0; k < size; k++ )
					{
						((FinanceListExpanableListView) (pageViews.get(k).findViewById(ViewIds.expanablelistview))).setSelectionFromTop(scrollPosition, scrollTop);
					}
				}
				break;
				case 15:
				{
					// Message 15 reloads the current group and re-requests its data; actionHandler
					// posts it after a stock is deleted from the group.
					loadGroup(2);
				}
				break;
				case 16:
				{
					// Message 16 updates the delay hint of the progress dialog once the first
					// disabled code is found.
					progressDialog.switchDelayHint(pullDownEnabled);
				}
				break;
				case 18:
				{
					progressDialog.dismissProgressDialog();
					Activity activity = hostActivity;
					Object msgObj = msg.obj;
					Toast.makeText(activity, msgObj != null ? msgObj.toString() : "", Toast.LENGTH_SHORT).show();
				}
				break;
				// 群組詳細查詢查無資料
				case 19:
				{
					// Message 19 shows a closable "no matching data" dialog with texts from the
					// language properties.
					progressDialog.dismissProgressDialog();
					Activity activity = hostActivity;
					DialogFactory.createMessageDialog(activity, android.R.drawable.ic_dialog_alert,
						getLanguageProperties(hostActivity).getProperty("MSG_NOTIFICATION", "")
						, getLanguageProperties(hostActivity).getProperty("ADD_CUSTOM_NO_MATCH_DATA", "")
						, getLanguageProperties(hostActivity).getProperty("CLOSE", "關閉"), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}, false).show();
				}
				break;
				// 群組詳細查詢逾時
				case 20:
				{
					progressDialog.dismissProgressDialog();
					DialogFactory.createMessageDialog(hostActivity, getLanguageProperties(hostActivity).getProperty("WITH_SERVER_EXCHANGE_DATA_TIMEOUT"), null).show();
					// After a timeout every queued UI message is dropped so no late redraw or
					// refresh end runs on top of the dialog.
					uiHandler.removeCallbacksAndMessages(null);
				}
				break;
				// 股票商品刷新
				case 21:
				{
					// Message 21 is sent after a header sort outside group mode; it reattaches the
					// reordered stockItems to every page adapter.
					if( groupAdapters.get(currentPage) != null )
					{
						int size = pageViews.size();
						for( int i = 0; i < size; i++ )
						{
							groupAdapters.get(i).setItems(stockItems);
							groupAdapters.get(i).notifyDataSetChanged();
						}
					}
				}
				break;
				// 更新商品名稱
				case 23:
				{
					STKItem stock = (STKItem) msg.obj;
					// arg1 is the row's index among the list's visible children, not its group
					// position; the same child index is used on the neighbour pages because
					// onPageScrolled keeps all pages scrolled to the same rows.
					int position = msg.arg1;
					StockItemHolder holder = (StockItemHolder) ((FinanceListExpanableListView) pageViews.get(currentPage).findViewById(ViewIds.expanablelistview)).getChildAt(position).getTag();
					holder.stockNameView.setSTKItem(stock);
					holder.stockNameView.postInvalidate();

					// The first page updates only the next page and the last page only the
					// previous one, because those are the only neighbours that exist.
					if( currentPage == 0 )
					{
						holder = (StockItemHolder) ((FinanceListExpanableListView) pageViews.get(currentPage + 1).findViewById(ViewIds.expanablelistview)).getChildAt(position).getTag();
						holder.stockNameView.setSTKItem(stock);
						holder.stockNameView.postInvalidate();
					}
					else if( currentPage == pageViews.size() - 1 )
					{
						holder = (StockItemHolder) ((FinanceListExpanableListView) pageViews.get(currentPage - 1).findViewById(ViewIds.expanablelistview)).getChildAt(position).getTag();
						holder.stockNameView.setSTKItem(stock);
						holder.stockNameView.postInvalidate();
					}
					else
					{
						holder = (StockItemHolder) ((FinanceListExpanableListView) pageViews.get(currentPage - 1).findViewById(ViewIds.expanablelistview)).getChildAt(position).getTag();
						holder.stockNameView.setSTKItem(stock);
						holder.stockNameView.postInvalidate();

						holder = (StockItemHolder) ((FinanceListExpanableListView) pageViews.get(currentPage + 1).findViewById(ViewIds.expanablelistview)).getChildAt(position).getTag();
						holder.stockNameView.setSTKItem(stock);
						holder.stockNameView.postInvalidate();
					}
					uiHandler.sendEmptyMessage(4);
				}
				break;
				default:
				break;
			}
			return false;
		}
	});

	// get RDX quote data
	private TelegramCallback quoteCallback = new TelegramCallback()
	{
		@Override
		public void callback( Response res )
		{
			progressDialog.dismissProgressDialog();
			ParseResult parseResult = RDXParser.parseListResult(res.data);

			totalCount = parseResult.total;
			pageCount = parseResult.count;
			// Example: totalCount 95 with pageSize 30 gives ceil(3.17) = 4 pages, so pageIndex
			// runs from 0 to 3.
			totalPages = (int) Math.ceil((double) totalCount / (double) pageSize);
			// When the reply holds no items, pulledItems, positionMap and stockCodes keep their
			// earlier values, but message 0 is still sent below.
			if( pageCount > 0 )
			{
				pulledItems = parseResult.items;
				String[] codes = new String[pulledItems.size()];
				positionMap.clear();
				// The received order is kept as the "unsorted" order only on the first load of a
				// page or when none is stored, so a later reply does not overwrite it with an
				// already sorted order.
				boolean recordOrder = firstLoad || stockCodes == null;
				if( recordOrder )
					stockCodes = new String[pulledItems.size()];

				allItems = new ArrayList<STKItem>();
				NetworkManager networkManager = NetworkManager.peekInstance();
				for( int i = 0; i < pulledItems.size(); i++ )
				{
					allItems.add(pulledItems.get(i));
					//檢查是否有delay商品
					if( !pullDownEnabled && networkManager.isSymbolDisabled(pulledItems.get(i).code) )
					{
						pullDownEnabled = true;
						int size = pageViews.size();
						for( int k = 0; k < size; k++ )
							((FinanceListExpanableListView) (pageViews.get(k).findViewById(ViewIds.expanablelistview))).setPullDownEnable(
								pullDownEnabled);
						uiHandler.sendEmptyMessage(16);
					}
					codes[i] = pulledItems.get(i).code;
					positionMap.putInt(pulledItems.get(i).code, i);
					if( recordOrder )
						stockCodes[i] = pulledItems.get(i).code;
				}
				firstLoad = false;
				// The push listener is added once, after the first non-empty reply, so pushes only
				// arrive once positionMap knows the rows.
				if( !NetworkManager.peekInstance().hasMonitorListener(pushListener) )
					NetworkManager.peekInstance().addMonitorListener(pushListener);
				dataReady = true;
			}
			uiHandler.sendEmptyMessage(0);
		}

		@Override
		public void callbackTimeout()
		{
			ToastUtil.show(hostActivity, getLanguageProperties(hostActivity).getProperty("WITH_SERVER_EXCHANGE_DATA_TIMEOUT"));
			progressDialog.dismissProgressDialog();
		}
	};

	/**
	 * 監聽推播更新資料
	 */
	protected DataListener pushListener = new DataListener()
	{
		@Override
		public void onData(String xip, String sn, byte[] data)
		{
			progressDialog.dismissProgressDialog();
			STKItem stock = RDXParser.parse(RDXParser.ParserType.PUSH, CommonUtility.bytesToString(data)).items.get(0);
			if( positionMap.containsKey(stock.code) )
			{
				// In Custom mode the pushed item is first merged into the list held by customStore
				// so voiced deals compare against the latest deal.
				if( fragmentArgs.getBoolean("Custom", false) )
					mergeCustomItem(stock);
				// The first two pushes whose id has "_C" after its first character are parsed as
				// full results by PushParser, using the text after "_C"; they go to
				// applyQuoteResult, and all later pushes go to itemHandler row by row.
				if( pushCount < 2 && xip.indexOf("_C") > 0 )
				{
					if( pushParser == null )
						pushParser = new RDXParser.PushParser();
					ParseResult tempResult = pushParser.parse(xip.substring(xip.indexOf("_C") + 2), sn, CommonUtility.bytesToString(data));
					if( tempResult != null )
					{
						applyQuoteResult(tempResult);
						pushCount++;
					}
				}
				else
				{
					Message pushData = new Message();
					// The message code carries the row index from positionMap, which itemHandler
					// reads back as ms.what.
					pushData.what = positionMap.getInt(stock.code);
					pushData.obj = stock;
					itemHandler.sendMessage(pushData);
				}
			}
		}
	};

	/**
	 * Applies one pushed item to its row: it voices deal changes, flashes and redraws the row when
	 * it is visible, and then merges the new values into the stored item.
	 */
	private Handler itemHandler = new Handler(new Handler.Callback()
	{
		/**
		 * 標記有變動的欄位並啟動欄位動畫
		 */
		private void markChangedColumns( StockItemHolder holder, STKItem newStock, STKItem stock )
		{
			// Each column key is compared between the pushed and the stored item; a null pushed
			// value counts as unchanged, so partial pushes do not animate columns they did not
			// send.
			for( int i = 0; i < columnNames.length; i++ )
			{
				if( StockItemUtil.getValue(newStock, columnNames[i]) != null
					&& !StockItemUtil.getValue(newStock, columnNames[i]).equals(StockItemUtil.getValue(stock, columnNames[i])) )
				{
					hasPendingUpdate = true;
					String type = stock.type;
					// For stocks of type "ZZ" a change in BUY or SELL still sets hasPendingUpdate
					// but starts no animation for those two columns.
					if( type != null && type.equals("ZZ") )
					{
						if( !columnNames[i].equals("BUY") && !columnNames[i].equals("SELL") )
							holder.dataView.startColumnAnimation(newStock.code, columnNames[i]);
					}
					else
						holder.dataView.startColumnAnimation(newStock.code, columnNames[i]);
				}
			}
		}

		@Override
		public boolean handleMessage(Message ms)
		{
			// Returns true so the message counts as handled even while data is not ready.
			if( !dataReady )
				return true;
			int index = ms.what;
			STKItem newStock = (STKItem) ms.obj;
			if( fragmentArgs.getBoolean("Custom", false) && myStocksKey == null )
			{
				boolean soundOn;
				// A deal change is voiced only when sound is on, the row is inside the group list,
				// the code has a local voice setting and both deals are present and differ; for
				// example a stored deal "50.1" and a pushed "50.2" pass the check.
				if( CommonInfo.isSoundPlayOn && index < groupItemCodes.length
					&& MtfPortfolioStore.hasLocalVoiceCode(hostActivity, groupId, ((STKItem) customItemData.getParcelable(groupItemCodes[index])).code)
					&& newStock.deal != null && ((STKItem) customItemData.getParcelable(groupItemCodes[index])).deal != null
					&& !newStock.deal.equals(((STKItem) customItemData.getParcelable(groupItemCodes[index])).deal) )
				{
					((STKItem) customItemData.getParcelable(groupItemCodes[index])).soundOn = true;
					soundOn = true;
				}
				else
					soundOn = false;
				if( soundOn )
				{
					customStore.refreshItem(index, (STKItem) customItemData.getParcelable(groupItemCodes[index]));
				}
			}
			try
			{
				// The group index becomes a flat list position, which also counts the push records
				// shown under earlier rows; only positions between the first visible position and
				// the visible child count get view updates.
				int position = ((FinanceListExpanableListView) pageViews.get(currentPage).findViewById(ViewIds.expanablelistview)).getFlatListPosition(
					ExpandableListView.getPackedPositionForGroup(index));
				StockItemHolder holder = null;
				int flatPosition = -1;
				if( position >= ((FinanceListExpanableListView) pageViews.get(currentPage).findViewById(ViewIds.expanablelistview)).getFirstVisiblePosition() && position < ((FinanceListExpanableListView) pageViews.get(currentPage)
					.findViewById(ViewIds.expanablelistview)).getFirstVisiblePosition() + ((FinanceListExpanableListView) pageViews.get(currentPage).findViewById(ViewIds.expanablelistview)).getChildCount() )
				{
					flatPosition = position - ((FinanceListExpanableListView) pageViews.get(currentPage).findViewById(ViewIds.expanablelistview)).getFirstVisiblePosition();
					holder = (StockItemHolder) ((FinanceListExpanableListView) pageViews.get(currentPage).findViewById(ViewIds.expanablelistview)).getChildAt(flatPosition).getTag();
					// The stored item is read before the merge further down, so markChangedColumns
					// can compare the pushed values with the old ones.
					STKItem stock = (STKItem) (fragmentArgs.getBoolean("Custom", false) && myStocksKey == null ? customItemData.getParcelable(groupItemCodes[index]) : stockItems.get(index));
					if( flashingEnabled )
						StockDetailHelper.showViewTemporarily(hostActivity, holder.backgroundView, AnimRes.push_fade_in_out);

					// Each part of the row is tagged with its group position in getGroupView, and
					// matching the tag with the index avoids writing into a recycled view that now
					// shows another row.
					if( ((Integer) holder.inOutBar.getTag()).intValue() == index )
					{
						StockStatusHelper.updateInOutBar(hostActivity, holder.inOutBar, stock);
					}
					if( CommonInfo.isNewLaw )
					{
						if( ((Integer) holder.kBar.getTag()).intValue() == index && ((Integer) holder.stockNameView.getTag()).intValue() == index && ((Integer) holder.subNameView1.getTag()).intValue() == index
								&& ((Integer) holder.subNameView1.getTag()).intValue() == index && ((Integer) holder.stateIcon1.getTag()).intValue() == index && ((Integer) holder.stateIcon2.getTag()).intValue() == index )
						{
							StockStatusHelper.updateStockStatus(hostActivity, stock, holder.kBar, holder.beforeMatchLayout, holder.stockNameView, holder.subNameView1, holder.subNameView1, holder.stateIcon2, showKBarExtra);
						}
					}
					else
					{
						if( ((Integer) holder.kBar.getTag()).intValue() == index )
						{
							StockStatusHelper.updateKBarVisibility(hostActivity, stock, holder.kBar, holder.beforeMatchLayout);
						}
						if( ((Integer) holder.stockNameView.getTag()).intValue() == index && ((Integer) holder.subNameView1.getTag()).intValue() == index
								&& ((Integer) holder.subNameView1.getTag()).intValue() == index && ((Integer) holder.stateIcon1.getTag()).intValue() == index && ((Integer) holder.stateIcon2.getTag()).intValue() == index )
						{
							StockStatusHelper.setStatusIcons(hostActivity, stock, holder.stockNameView, holder.subNameView1, holder.subNameView1, holder.stateIcon1, holder.stateIcon2, showDescriptionTag);
						}
					}

					StockItemUtil.updateChangeCount(newStock);
					markChangedColumns(holder, newStock, stock);
				}

				// The merge runs after the view checks, so the stored item holds the new values
				// only once changes have been detected.
				if( fragmentArgs.getBoolean("Custom", false) && myStocksKey == null )
					StockItemUtil.merge((STKItem) customItemData.getParcelable(groupItemCodes[index]), newStock);
				else
					StockItemUtil.merge(stockItems.get(index), newStock);

				if( holder != null )
				{
					delayMs = 0;
					// hasPendingUpdate does not change inside the loop, so while it is true this
					// posts six redraws at 0, 250, 500, 750, 1000 and 1250 ms and stops when
					// delayMs reaches 1500, matching the 1500 ms column animation time.
					while( hasPendingUpdate && delayMs < 1500 )
					{
						holder.dataView.setStkItem((STKItem) (fragmentArgs.getBoolean("Custom", false) && myStocksKey == null ? customItemData.getParcelable(groupItemCodes[index]) : stockItems.get(index)));
						Message pushData = Message.obtain();
						pushData.what = 12;
						pushData.obj = holder;
						uiHandler.sendMessageDelayed(pushData, delayMs);
						delayMs += 250;
					}
					hasPendingUpdate = false;
					// 商品名稱有值時更新名稱欄
					String name = newStock.name;
					// A pushed name is applied through message 23 only when the row is visible,
					// since flatPosition stays -1 otherwise.
					if( name != null && name.length() > 0 && flatPosition != -1 )
					{
						Message pushData = Message.obtain();
						pushData.what = 23;
						pushData.arg1 = flatPosition;
						pushData.obj = (fragmentArgs.getBoolean("Custom", false) && myStocksKey == null ? (STKItem) customItemData.getParcelable(groupItemCodes[index]) : stockItems.get(index));
						uiHandler.sendMessage(pushData);
					}
				}
			}
			catch( Exception e1 )
			{
				e1.printStackTrace();
			}
			return true;
		}
	});

	/**
	 * Handles full results from applyQuoteResult in group mode; the first result after
	 * requestGroupData rebuilds the adapters, then each item updates its row on the current page
	 * and its neighbours.
	 */
	private Handler quoteHandler = new Handler(new Handler.Callback()
	{
		@Override
		@SuppressLint("NewApi")
		public boolean handleMessage(Message msg)
		{
			// needsRefresh is set by requestGroupData, so this rebuild happens once per
			// subscription and not once per message.
			if( needsRefresh )
			{
				needsRefresh = false;
				rebuildAdapters();
				int size = pageViews.size();
				for( int k = 0; k < size; k++ )
				{
					((FinanceListExpanableListView) pageViews.get(k).findViewById(ViewIds.expanablelistview)).setSelectionFromTop(scrollPosition, scrollTop);
				}
				updatePageControls();
			}
			for( STKItem item : ((ParseResult) msg.obj).items )
			{
				// Each code is mapped to its row through positionMap, which buildPositionMap keeps
				// in the displayed order after sorts.
				int index = positionMap.getInt(item.code);
				if( currentPage == 0 )
				{
					refreshRowItem(index, item, currentPage);
					refreshRowItem(index, item, currentPage + 1);
					continue;
				}
				if( currentPage == pageViews.size() - 1 )
				{
					refreshRowItem(index, item, currentPage - 1);
					refreshRowItem(index, item, currentPage);
					continue;
				}
				refreshRowItem(index, item, currentPage - 1);
				refreshRowItem(index, item, currentPage);
				refreshRowItem(index, item, currentPage + 1);
			}
			return true;
		}
	});

	/**
	 * Runs after a group change has succeeded on the server; msg.obj holds {stock name, new code
	 * list, group id} and the data bundle holds the request id under "GSN".
	 */
	private Handler actionHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			String[] itemMsg = (String[]) msg.obj;

			// 個股增加到自選群組
			if( msg.what == 101 )
			{
				// What 101 adds a stock: the group is updated locally with the new code list,
				// saved, synced, and the count label of that group is refreshed.
				GroupItemUtil.updateGroup(hostActivity, msg.getData().getString("GSN"), itemMsg[1], null);
				CustomListUtil.saveCustomList(hostActivity, CommonInfo.prodID, CommonInfo.uniqueID, itemMsg[1], groupId);
				CustomListUtil.syncCustomList(hostActivity);
				groupTitleViews[Integer.valueOf(itemMsg[2]) - 1].setText(String.valueOf(MtfPortfolioStore.getLocalStockCount(hostActivity, itemMsg[2])));

				Toast.makeText(hostActivity, String.format(getLanguageProperties(hostActivity).getProperty("ADD_PRODUCT_TO_GROUP_COMPLETE")
					, itemMsg[0]
					, CustomListUtil.getGroupName(hostActivity, itemMsg[2])), Toast.LENGTH_SHORT).show();

				// When the group reaches 30 stocks the label's frame gets a different background.
				if( MtfPortfolioStore.getLocalStockCount(hostActivity, itemMsg[2]) == 30 )
				{
					((FrameLayout) groupTitleViews[Integer.valueOf(itemMsg[2]) - 1].getParent()).setBackgroundResource(DrawableIds.phone_alarm_d);
				}
				if( true == CommonInfo.hasAppWidget )
				{
					//如果個股處有加自選股，就重新抓自選股組成設定檔
					PreferenceUtil.remove(hostActivity, "LIST_STK_NAME_" + CommonInfo.prodID + "_" + CommonInfo.uniqueID);
					CustomListUtil.updateWidgetList(hostActivity);
				}
			}
			// 自選商品刪除
			else if( msg.what == 102 )
			{
				// What 102 removes a stock with the same save and sync steps; in group mode the
				// subscriptions are marked "NO" and message 15 reloads the group.
				GroupItemUtil.updateGroup(hostActivity, msg.getData().getString("GSN"), itemMsg[1], null);
				CustomListUtil.saveCustomList(hostActivity, CommonInfo.prodID, CommonInfo.uniqueID, itemMsg[1], groupId);
				CustomListUtil.syncCustomList(hostActivity);
				if( true == CommonInfo.hasAppWidget )
				{
					PreferenceUtil.remove(hostActivity, "LIST_STK_NAME_" + CommonInfo.prodID + "_" + CommonInfo.uniqueID);
					CustomListUtil.updateWidgetList(hostActivity);
				}
				if( fragmentArgs.getBoolean("Custom", false) && myStocksKey == null )
				{
					if( subscriptionTable != null )
					{
						for( int i = 0; i < subscriptionTable.length; i++ )
							subscriptionTable[i][2] = "NO";
					}
					uiHandler.sendEmptyMessage(15);
				}
			}
			// The progress dialog is dismissed for any message code.
			progressDialog.dismissProgressDialog();
		}
	};

	/**
	 * Linear scan of the customStore list by code; an empty list gives false.
	 */
	private boolean containsStock( String key )
	{
		ArrayList<STKItem> data = customStore.getItems();
		boolean result = false;
		for( int i = 0; i < data.size(); i++ )
		{
			if( data.get(i).code.equals(key) )
			{
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * Compares two numeric strings; null or unparsable text counts as 0.0, and type 1, 2 or 3
	 * divides the first, the second or both values by 1000 before the comparison. Example: a
	 * "1500", b "2", type 1 gives 1.5 against 2.0, so ascending returns -1. A failure anywhere
	 * else gives 0.
	 */
	private int compareValues( String a, String b, boolean ascending, int type )
	{
		try
		{
			Double aa, bb;
			try
			{
				aa = Double.parseDouble(a);
			}
			catch( Exception e )
			{
				aa = 0.0;
			}
			try
			{
				bb = Double.parseDouble(b);
			}
			catch( Exception e )
			{
				bb = 0.0;
			}
			if( type == 1 )
				aa = aa / 1000;
			if( type == 2 )
				bb = bb / 1000;
			if( type == 3 )
			{
				aa = aa / 1000;
				bb = bb / 1000;
			}
			if( ascending )
				return aa.compareTo(bb);
			else
				return bb.compareTo(aa);
		}
		catch( Exception e )
		{
			return 0;
		}
	}

	/**
	 * 關閉 Telegram 的監聽
	 */
	private void stopRequest()
	{
		dataReady = false;
		if( telegramStarted )
		{
			telegramStarted = false;
			RDXTelegram.sendPushReset();
		}
	}

	/**
	 * A full result in group mode goes to quoteHandler, but only when it has items; otherwise each
	 * result item is merged into the pulledItems entry with the same code and the list is redrawn
	 * through message 0.
	 */
	private void applyQuoteResult( ParseResult result )
	{
		progressDialog.dismissProgressDialog();
		if( fragmentArgs.getBoolean("Custom", false) && myStocksKey == null )
		{
			if( result.count > 0 )
			{
				Message msg = new Message();
				msg.what = 0;
				msg.obj = result;
				quoteHandler.sendMessage(msg);
				dataLoaded = true;
			}
		}
		else
		{
			for( STKItem data1 : result.items )
			{
				for( STKItem data2 : pulledItems )
				{
					if( data1.code.equals(data2.code) )
					{
						StockItemUtil.merge(data2, data1);
						break;
					}
				}
			}
			uiHandler.sendEmptyMessage(0);
		}
	}

	/**
	 * Adds a pushed item to the customStore list, or merges it into the entry with the same code;
	 * the loop index i is used both for the customStore list and for groupItemCodes.
	 */
	private void mergeCustomItem( STKItem item )
	{
		ArrayList<STKItem> oldData = customStore.getItems();
		if( !oldData.isEmpty() && containsStock(item.code) )
		{
			for( int i = 0; i < oldData.size(); i++ )
			{
				STKItem oldItem = oldData.get(i);
				if( oldItem.code.equals(item.code) )
				{
					boolean soundOn;
					// The voice flag is set on the stored group item and on the pushed item only
					// when the deal changed and the code has a local voice setting, so other
					// changes stay silent.
					if( CommonInfo.isSoundPlayOn && MtfPortfolioStore.hasLocalVoiceCode(hostActivity, groupId, item.code)
						&& oldItem.deal != null && item.deal != null && !oldItem.deal.equals(item.deal) )
					{
						((STKItem) customItemData.getParcelable(groupItemCodes[i])).soundOn = true;
						item.soundOn = true;
						soundOn = true;
					}
					else
						soundOn = false;
					if( soundOn )
					{
						customStore.refreshItem(i, item);
					}
					StockItemUtil.merge(oldItem, item);
				}
			}
		}
		else
			oldData.add(item);
	}

	/**
	 * Joins the group codes with commas and no trailing comma: {"A", "B", "C"} gives "A,B,C" and
	 * an empty array gives "".
	 */
	private String joinGroupCodes() {
		String code = "";
		for(int i = 0 ; i < groupItemCodes.length ; i++) {
			code += groupItemCodes[i];
			if( i == groupItemCodes.length - 1 )
				break;
			code += ",";
		}
		return code;
	}

	/**
	 * Group-mode refresh of one row on one page: the item is merged into customItemData, and when
	 * the row is visible the row's views are updated from the merged item.
	 */
	private void refreshRowItem( int index, STKItem a, int pageIndex )
	{
		try
		{
			FinanceListExpanableListView tempListView = ((FinanceListExpanableListView) pageViews.get(pageIndex).findViewById(ViewIds.expanablelistview));
			int position = ((FinanceListExpanableListView) pageViews.get(pageIndex).findViewById(
				ViewIds.expanablelistview)).getFlatListPosition(
					ExpandableListView.getPackedPositionForGroup(index));
			// After the sound settings change, items whose code has a local voice setting are
			// marked for sound again.
			if( CommonInfo.isSoundSettingChanged && MtfPortfolioStore.hasLocalVoiceCode(hostActivity, groupId, a.code) )
			{
				a.soundOn = true;
			}
			StockItemUtil.merge((STKItem) customItemData.getParcelable(groupItemCodes[index]), a);
			if( position >= ((FinanceListExpanableListView) pageViews.get(pageIndex).findViewById(ViewIds.expanablelistview)).getFirstVisiblePosition() && position < ((FinanceListExpanableListView) pageViews.get(pageIndex)
				.findViewById(ViewIds.expanablelistview)).getFirstVisiblePosition() + ((FinanceListExpanableListView) pageViews.get(pageIndex).findViewById(ViewIds.expanablelistview)).getChildCount() )
			{
				int flatPosition = position - ((FinanceListExpanableListView) pageViews.get(pageIndex).findViewById(
					ViewIds.expanablelistview)).getFirstVisiblePosition();
				StockItemHolder holder = (StockItemHolder) ((FinanceListExpanableListView) pageViews.get(pageIndex).findViewById(ViewIds.expanablelistview)).getChildAt(flatPosition).getTag();

				STKItem stock = (STKItem) (customItemData.getParcelable(groupItemCodes[index]));
				if( ((Integer) holder.descriptionView.getTag()).intValue() == index && stock.productStatus != null )
				{
					long status;
					try
					{
						status = Long.parseLong(stock.productStatus);
					}
					catch( Exception e )
					{
						e.printStackTrace();
						status = 0;
					}
					// productStatus is read as a bit set: bit 0x0080 shows CAN_REALTIME_SELL text
					// when 0x0200 is also set and CAN_FIRST_SELL text otherwise; without it, bit
					// 0x0008 shows DELAY_CLOSE. Example: "640" is 0x280, so the first text is
					// shown; unparsable text counts as 0 and shows none of them.
					if( (status & 0x0080) > 0 )
					{
						String type;
						if( (status & 0x0200) > 0 )
							type = getLanguageProperties(hostActivity).getProperty("CAN_REALTIME_SELL");
						else
							type = getLanguageProperties(hostActivity).getProperty("CAN_FIRST_SELL");
						holder.descriptionView.setText(type);
						holder.descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, twoLineFontSize);
						holder.descriptionView.postInvalidate();
					}
					else if( (status & 0x0008) > 0 )
					{
						String type = getLanguageProperties(hostActivity).getProperty("DELAY_CLOSE");
						holder.descriptionView.setText(type);
						holder.descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, twoLineFontSize);
						holder.descriptionView.postInvalidate();
					}
				}
				if( ((Integer) holder.stockNameView.getTag()).intValue() == index && ((Integer) holder.subNameView1.getTag()).intValue() == index
					&& ((Integer) holder.subNameView2.getTag()).intValue() == index )
				{
					holder.stockNameView.setSTKItem(stock);
					holder.stockNameView.postInvalidate();
				}

				if( ((Integer) holder.inOutBar.getTag()).intValue() == index )
					StockStatusHelper.updateInOutBar(hostActivity, holder.inOutBar, stock);

				if( CommonInfo.isNewLaw )
				{
					if( ((Integer) holder.kBar.getTag()).intValue() == index )
						StockStatusHelper.updateStockStatus(hostActivity, stock, holder.kBar, holder.beforeMatchLayout, holder.stockNameView, holder.subNameView1, holder.subNameView1, holder.stateIcon2, showKBarExtra);
				}
				else
				{
					if( ((Integer) holder.kBar.getTag()).intValue() == index )
					{
						StockStatusHelper.updateKBarVisibility(hostActivity, stock, holder.kBar, holder.beforeMatchLayout);
					}
					StockStatusHelper.setStatusIcons(hostActivity, stock, holder.stockNameView, holder.subNameView1, holder.subNameView1, holder.stateIcon1, holder.stateIcon2, showDescriptionTag);
				}

				if( ((Integer) holder.dataView.getTag()).intValue() == index )
				{
					holder.dataView.setStkItem(((STKItem) (customItemData.getParcelable(groupItemCodes[index]))));
					holder.dataView.postInvalidate();
				}

				NetworkManager networkManager = NetworkManager.peekInstance();
				// A stock with an error hides its data and delay bubble and shows the error over
				// three quarters of the screen; error "9001" is replaced by the ERROR_ITEM text.
				if( ((Integer) holder.errorView.getTag()).intValue() == index )
				{
					// 個股處分狀況處理
					if( stock.error != null )
					{
						holder.dataView.setVisibility(View.GONE);
						holder.delayBubble.setVisibility(View.GONE);
						String errorMsg = stock.error;
						if( errorMsg.equals("9001") )
							errorMsg = languageProperties.getProperty("ERROR_ITEM");
						DisplayUtil.fitText(holder.errorView, errorMsg, (int) screenWidth * 3 / 4, textSize);
						holder.errorView.setVisibility(View.VISIBLE);
					}
					else
					{
						holder.dataView.setVisibility(View.VISIBLE);
						holder.dataView.setStkItem(stock);
						holder.dataView.invalidate();
						holder.errorView.setVisibility(View.GONE);

						// 個股延遲狀況處理
						if( networkManager.isSymbolDisabled(stock.code) && fragmentArgs.getBoolean("Custom", false) && myStocksKey == null )
						{
							if( !stock.isDelayTagShown && holder.delayBubble.getAnimation() == null )
							{
								String delayMsg = languageProperties.getProperty("DELAY_TEXT", "");
								StockStatusHelper.flashText(stock, holder.delayBubble, delayMsg, 3000);
							}
						}
						else
							holder.delayBubble.setVisibility(View.GONE);
					}
				}

				if( ((Integer) holder.delayBubble.getTag()).intValue() == index )
				{
					// 個股延遲狀況處理
					if( networkManager.isSymbolDisabled(stock.code) && fragmentArgs.getBoolean("Custom", false) && myStocksKey == null )
					{
						if( !stock.isDelayTagShown && holder.delayBubble.getAnimation() == null )
						{
							String delayMsg = getLanguageProperties(hostActivity).getProperty("DELAY_TEXT", "延遲");
							StockStatusHelper.flashText(stock, holder.delayBubble, delayMsg, 3000);
						}
					}
					else
						holder.delayBubble.setVisibility(View.GONE);
				}
			}
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
	}

	/**
	 * Called after each list load; it re-enables the right action bar button and shows paging
	 * buttons only when there is more than one page, for example 95 items with pageSize 30.
	 */
	private void updatePageControls()
	{
		if( actionBarView.findViewById(ViewIds.actionbar_right) != null )
			actionBarView.findViewById(ViewIds.actionbar_right).setEnabled(true);
		if( totalCount > pageSize )
		{
			showZoomButtons();
			updateZoomEnabled();
		}
		else
		{
			hideZoomButtons();
		}
	}

	private void hideZoomButtons()
	{
		// 交叉匯率或自選商品不顯示翻頁按鈕
		if( (isCrossMarket && crossExchangeEnabled) || fragmentArgs.getBoolean("Custom") )
			return;

		actionBarView.findViewById(ViewIds.actionbar_zoom_left).setVisibility(View.INVISIBLE);
		actionBarView.findViewById(ViewIds.actionbar_zoom_right).setVisibility(View.INVISIBLE);
	}

	/**
	 * Sends the request for the current view: in Custom mode either a key-based list or a group
	 * push subscription, otherwise one page of the market list.
	 */
	private void requestPage()
	{
		if( fragmentArgs.getBoolean("Custom", false) )
		{
			if( myStocksKey != null )
			{
				// An empty key or a key of two double-quote characters skips the request and shows
				// an empty list through message 0.
				if( myStocksKey.length() > 0 && !myStocksKey.equals("\"\"") )
				{
					String msg = RDXTelegram.buildPushQueryFieldsUrl(myStocksKey, null);
					RDXTelegram.sendTypeTwoDefault(msg, quoteCallback);
				}else{
					totalCount = 0;
					pageCount = 0;
					totalPages = 0;
					pulledItems = null;
					allItems = new ArrayList<STKItem>();
					progressDialog.dismissProgressDialog();
					uiHandler.sendEmptyMessage(0);
				}
			}
			else
			{
				requestGroupData(true);
			}
		}
		else if( marketType != null )
		{
			progressDialog.showProgressDialog();
			int ret;
			// Market "03FF" uses the future list request; other markets use the quote list
			// request, and both send the one-based page number pageIndex + 1.
			if( marketType.equals("03FF") )
			{
				String url = RDXTelegram.buildFutureListUrl(marketType, null, String.valueOf(pageIndex + 1), true);
				ret = RDXTelegram.sendTypeTwoDefault(url, quoteCallback);
			}
			else
			{
				String url = RDXTelegram.buildQuoteListUrl(marketType, null, Integer.toString(pageIndex + 1), true);
				ret = RDXTelegram.sendTypeTwoDefault(url, quoteCallback);
			}
			// A negative return from sending is shown as a toast with the raw number and the
			// progress dialog is closed.
			if( ret < 0 )
			{
				ToastUtil.show(hostActivity, String.valueOf(ret));
				progressDialog.dismissProgressDialog();
			}
		}
	}

	/**
	 * Creates one placeholder item holding only the code for each id, so group rows exist before
	 * any quote arrives, and maps each code to its index; null ids change nothing.
	 */
	private void registerCodes( String[] ids )
	{
		if( ids != null )
		{
			for( int i = 0; i < ids.length; i++ )
			{
				STKItem a = new STKItem();
				a.code = ids[i];
				NetworkManager networkManager = NetworkManager.peekInstance();
				if( !pullDownEnabled && networkManager.isSymbolDisabled(a.code) )
					pullDownEnabled = true;
				customItemData.putParcelable(ids[i], a);
				positionMap.putInt(ids[i], i);
			}
			// The pull-down flag found while registering is pushed to the list of every page.
			if( ((FinanceListExpanableListView) (pageViews.get(currentPage).findViewById(ViewIds.expanablelistview))) != null )
			{
				int size = pageViews.size();
				for( int k = 0; k < size; k++ )
				{
					((FinanceListExpanableListView) (pageViews.get(k).findViewById(ViewIds.expanablelistview))).setPullDownEnable(pullDownEnabled);
				}
			}
		}
	}

	/**
	 * @param action 1 重新載入並重設排序，2 重整
	 */
	final void loadGroup( int action )
	{
		groupId = PreferenceUtil.getString(
			hostActivity, "GID_" + CommonInfo.prodID + "_" + CommonInfo.uniqueID);
		Bundle b = GroupItemUtil.getGroupBundle(hostActivity);
		if( b != null )
		{
			// When codes are already loaded, customItemData is replaced by a new Bundle instead of
			// being cleared.
			if( groupItemCodes == null && customItemData != null )
			{
				customItemData.clear();
			}
			else
				customItemData = new Bundle();

			if( positionMap != null )
				positionMap.clear();
			else
				positionMap = new Bundle();

			String[] codes = b.getStringArray(groupId);
			groupItemCodes = codes;
			stockCodes = codes;
			registerCodes(codes);
			if( action == 1 )
			{
				requestGroupData(false);
				if( loadingDialog.isShowing() )
					loadingDialog.dismiss();
				// Action 1 also clears the sort, since a fresh group arrives in its stored order.
				setSortColumn(null);
			}
			else if( action == 2 ) //重整
			{
				requestGroupData(false);
				for( int i = 0; i < pageViews.size(); i++ )
				{
					groupAdapters.get(i).notifyDataSetChanged();
				}
			}
		}
		else
		{
			// Without a group bundle the group lists are cleared and nothing is registered.
			groupItemCodes = null;
			stockCodes = null;
			registerCodes(null);
		}
	}

	/**
	 * Creates one adapter per page with its page index and this fragment as RowCounter, and
	 * expands every group so each row's push records show as children.
	 */
	private void rebuildAdapters()
	{
		FinanceGroupAdapter adapter;
		int size = pageViews.size();

		groupAdapters = new ArrayList<>();
		for( int i = 0; i < size; i++ )
		{
			adapter = new FinanceGroupAdapter();
			adapter.setPageIndex2(i);
			adapter.setListener(this);
			groupAdapters.add(adapter);
			((FinanceListExpanableListView) pageViews.get(i).findViewById(ViewIds.expanablelistview)).setAdapter(adapter);
			if( pageViews.get(i).findViewById(ViewIds.expanablelistview) != null )
			{
				for( int k = 0; k < adapter.getGroupCount(); k++ )
				{
					((FinanceListExpanableListView) pageViews.get(i).findViewById(ViewIds.expanablelistview)).expandGroup(k);
				}
			}
		}
	}

	/**
	 * While the left menu is open, error text on rows of the current page is hidden; otherwise it
	 * is shown.
	 */
	protected void refreshErrorRows() {
		for( int k = 0; k < groupAdapters.get(currentPage).getGroupCount(); k++ )
		{
			STKItem stock = (STKItem) groupAdapters.get(currentPage).getGroup(k);
			if( stock.error != null )
			{
				StockItemHolder holder =
					(StockItemHolder) ((FinanceListExpanableListView) pageViews.get(currentPage).findViewById( ViewIds.expanablelistview)).getChildAt(k).getTag();
				if( isLeftMenuOpen )
					holder.errorView.setVisibility(View.GONE);
				else
					holder.errorView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Show zoom left and right buttons.
	 */
	private void showZoomButtons() {
		// 交叉匯率或自選商品不顯示翻頁按鈕
		if( (isCrossMarket && crossExchangeEnabled) || fragmentArgs.getBoolean("Custom") )
			return;
		zoomLeftButton = actionBarView.findViewById(ViewIds.actionbar_zoom_left);
		zoomRightButton = actionBarView.findViewById(ViewIds.actionbar_zoom_right);
		zoomLeftButton.setVisibility(View.VISIBLE);
		zoomRightButton.setVisibility(View.VISIBLE);
		((DratetoActionBarButton) zoomRightButton).setText(hostActivity.getResources().getString(StringResourceIds.BtnPageDown));
		((DratetoActionBarButton) zoomLeftButton).setText(hostActivity.getResources().getString(StringResourceIds.BtnPageUp));
		// Both paging buttons are disabled until updatePageControls runs after the reply; a page
		// change also clears the sort, sets firstLoad so the new page records its own order, drops
		// queued UI messages and resets the shared scroll position.
		zoomLeftButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				zoomLeftButton.setEnabled(false);
				zoomRightButton.setEnabled(false);
				setSortColumn(null);
				firstLoad = true;
				stockCodes = null;
				pageIndex--;
				uiHandler.removeCallbacksAndMessages(null);
				scrollPosition = scrollTop = 0;
				requestPage();
			}
		});

		zoomRightButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				pageIndex++;
				zoomLeftButton.setEnabled(false);
				zoomRightButton.setEnabled(false);
				setSortColumn(null);
				firstLoad = true;
				stockCodes = null;
				uiHandler.removeCallbacksAndMessages(null);
				scrollPosition = scrollTop = 0;
				requestPage();
			}
		});

		// The buttons start disabled; updatePageControls calls updateZoomEnabled right after this
		// to set them from pageIndex.
		zoomLeftButton.setEnabled(false);
		zoomRightButton.setEnabled(false);
	}

	/**
	 * Update zoom buttons enabled.
	 */
	private void updateZoomEnabled() {
		// Only reached when totalCount > pageSize, so there are at least two pages; with four
		// pages, page 0 enables only the right button, page 3 only the left one and pages 1 and 2
		// both.
		if (pageIndex == 0)
		{
			zoomLeftButton.setEnabled(false);
			zoomRightButton.setEnabled(true);
		}
		else if (pageIndex == totalPages - 1)
		{
			zoomLeftButton.setEnabled(true);
			zoomRightButton.setEnabled(false);
		}
		else
		{
			zoomLeftButton.setEnabled(true);
			zoomRightButton.setEnabled(true);
		}
	}

	@Override
	protected void setupTendyButton()
	{
		tendyButton.setImageResource(DrawableIds.tendy_info);
		tendyButton.setAlpha(120);
		tendyButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				String msg = joinGroupCodes();
				TradeImpl.other.setTendy(hostActivity, 0, msg);
			}
		});

		windowParams.gravity = Gravity.TOP | Gravity.RIGHT;
		windowParams.y = 960;
	}

	/**
	 * Builds the header of page i: name, description and code titles, then one tappable cell per
	 * data column. Each cell is tagged with its column key, which setSortColumn uses to find it.
	 */
	protected void buildColumnHeader( int i, View view, int descriptionWidth )
	{
		// Name
		TextView nameTextView = view.findViewById(ViewIds.title_column_name);
		FinanceDataLayout columnData = view.findViewById(ViewIds.title_column_data);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) nameTextView.getLayoutParams();
		params.width = columnWidth;
		nameTextView.setLayoutParams(params);

		DisplayUtil.setFitText(nameTextView, languageProperties.getProperty("STKITEM_PRODUCT",""), columnWidth, textSize, Color.WHITE);

		((LinearLayout.LayoutParams) (view.findViewById(ViewIds.title_column_description_layout).getLayoutParams())).width = descriptionWidth;
		TextView descriptionText = view.findViewById(ViewIds.title_column_description);
		descriptionText.setText(languageProperties.getProperty("DESCRIPTION", ""));
		descriptionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

		TextView codeText = view.findViewById(ViewIds.title_column_code);
		((LinearLayout.LayoutParams) (codeText.getLayoutParams())).width = columnWidth;
		codeText.setText(languageProperties.getProperty("STKITEM_CODE", ""));
		codeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

		int columnHeight = columnData.getLayoutParams().height;
		TextView columnText;
		// Page i shows keys i*3 to i*3+2; page 1, for example, shows keys 3, 4 and 5.
		for( int k = i * 3; k < i * 3 + 3; k++ )
		{
			columnText = new TextView(hostActivity);
			columnText.setTextColor(Color.WHITE);
			columnText.setGravity(Gravity.CENTER);
			DisplayUtil.fitText(columnText, languageProperties.getProperty(columnNames[k], ""), columnWidth, textSize);
			columnText.setTag(columnNames[k]);
			columnText.setLayoutParams(new LinearLayout.LayoutParams(columnWidth, columnHeight));
			columnText.setCompoundDrawables(null, null, null, null);
			columnText.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick( View v )
				{
					// Taps are ignored until the first data load finished, so there is something
					// to sort.
					if( !dataLoaded )
						return;
					// In Custom mode quotes and the push listener are stopped while sorting;
					// requestGroupData below subscribes again.
					if( fragmentArgs.getBoolean("Custom", false) ) {
						stopQuotes();
						NetworkManager.peekInstance().removeMonitorListener(pushListener);
					}
					// Stepping the count before setSortColumn moves a repeat tap on the same
					// column from descending (1) to ascending (2) to unsorted (3 becomes 0); a new
					// column is set to 1 by setSortColumn.
					titleTapCount++;
					if( titleTapCount > 2 )
						titleTapCount = 0;
					setSortColumn(v.getTag().toString());
					// The code-to-row map is rebuilt right after sorting so later pushes land on
					// the moved rows.
					buildPositionMap();
					if( !fragmentArgs.getBoolean("Custom", false) )
						uiHandler.sendEmptyMessage(21);
					else
						requestGroupData(true);
				}
			});
			columnData.addView(columnText);
		}

		// The title row starts at offset 0 with the left menu open and at leftMenuWidth with it
		// closed, matching the rows' scroll in getGroupView.
		view.findViewById(ViewIds.finance_list_manager_main_title).scrollTo(isLeftMenuOpen ? 0 : leftMenuWidth, 0);
	}

	@Override
	protected void onRequestResult( Endpoint endpoint )
	{
		// Port 0 means the request can be sent; any other port only closes the progress dialog.
		if( endpoint.port == 0 )
			requestPage();
		else
			progressDialog.dismissProgressDialog();
	}

	/**
	 * Builds one page: a title row sharing one ScrollerCompat with every list row, so titles and
	 * rows slide together when the left menu opens or closes, and a list wired for menu gestures,
	 * pull-to-refresh and scroll tracking.
	 */
	protected View createPageView( LayoutInflater inflate, ViewGroup viewPagerLayout, int dataAreaWidth, int arrowLength )
	{
		final View view = inflate.inflate(LayoutRes.view_finance_list_manager_viewpager, viewPagerLayout, false);
		if( scroller == null )
			scroller = ScrollerCompat.create(hostActivity);
		FinanceRowLayout titleRow = view.findViewById(ViewIds.finance_list_manager_main_title);
		titleRow.setScroller(scroller);
		titleRow.setIsTitle(true);
		titleRow.initLayout();
		// The row is 7 columns wide (2 + 2 + 3 quarter-screen columns), 7/4 of the screen, and is
		// scrolled horizontally to show either the name part or the data part.
		titleRow.getLayoutParams().width = columnWidth * 2 + wideColumnWidth + dataWidth;
		((LinearLayout.LayoutParams) view.findViewById(ViewIds.title_column_name_layout).getLayoutParams()).width = columnWidth;

		// Menu 關閉
		final ImageView arrowClose = view.findViewById(ViewIds.title_column_description_arrow);
		arrowClose.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) arrowClose.getLayoutParams();
		params.width = arrowLength;
		params.height = arrowLength;

		((TextView) view.findViewById(ViewIds.title_column_description)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isLeftMenuOpen = false;
				viewPager.setIsOpenLeftMenu(false);

				if( isLeftMenuOpen )
				{
					arrowClose.setVisibility(View.VISIBLE);
					view.findViewById(ViewIds.title_column_name_arrow).setVisibility(View.GONE);
					// Opening scrolls from leftMenuWidth back to 0 and closing from 0 to
					// leftMenuWidth, each over 1500 ms.
					scroller.startScroll(leftMenuWidth, 0, -leftMenuWidth, 0, 1500);
				}
				else
				{
					arrowClose.setVisibility(View.GONE);
					view.findViewById(ViewIds.title_column_name_arrow).setVisibility(View.VISIBLE);
					scroller.startScroll(0, 0, leftMenuWidth, 0, 1500);
				}
				invalidateRows();
			}
		});

		// Menu 開啟
		final ImageView arrowOpen = view.findViewById(ViewIds.title_column_name_arrow);
		TextView nameTextView = view.findViewById(ViewIds.title_column_name);
		arrowOpen.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) arrowOpen.getLayoutParams();
		params1.width = arrowLength;
		params1.height = arrowLength;

		nameTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isLeftMenuOpen = !isLeftMenuOpen;
				viewPager.setIsOpenLeftMenu(isLeftMenuOpen);

				if( isLeftMenuOpen ) {
					arrowClose.setVisibility(View.VISIBLE);
					view.findViewById(ViewIds.title_column_name_arrow).setVisibility(View.GONE);
					scroller.startScroll(leftMenuWidth, 0, -leftMenuWidth, 0, 1500);
				} else {
					arrowClose.setVisibility(View.GONE);
					view.findViewById(ViewIds.title_column_name_arrow).setVisibility(View.VISIBLE);
					scroller.startScroll(0, 0, leftMenuWidth, 0, 1500);
				}
				invalidateRows();
			}
		});

		arrowClose.setVisibility(View.GONE);
		arrowOpen.setVisibility(View.VISIBLE);
		// Scroll 右側
		FinanceDataLayout dataTitle = view.findViewById(ViewIds.title_column_data);
		dataTitle.getLayoutParams().width = dataAreaWidth;
		dataTitle.setIsTitle(true);
		dataTitle.initLayout();

		final FinanceListExpanableListView listRef = ((FinanceListExpanableListView) view.findViewById(ViewIds.expanablelistview));
		listRef.setPullDownHeaderLayoutParams((RelativeLayout.LayoutParams) pullDownHeader.getLayoutParams());
		listRef.setColumnNameWidth(columnWidth);
		listRef.init(hostActivity, new FinanceListExpanableListView.PullListener()
		{
			@Override
			public void onMenuOpen()
			{
				isLeftMenuOpen = true;
				viewPager.setIsOpenLeftMenu(true);
				arrowClose.setVisibility(View.VISIBLE);
				arrowOpen.setVisibility(View.GONE);
				scroller.startScroll(leftMenuWidth, 0, -leftMenuWidth, 0, 1500);
				// 重繪title
				if( PhoneInfo.sdkVersionCode >= 17 )
				{
					hostActivity.runOnUiThread(new Runnable()
					{
						public void run()
						{
							listRef.invalidateViews();
						}
					});
				}
				else
				{
					for( int i = listRef.getFirstVisiblePosition(); i < listRef.getChildCount(); i++ )
					{
						listRef.getChildAt(i).findViewById(ViewIds.finance_list_item_row_layout).postInvalidate();
					}
				}
			}

			@Override
			public void onMenuClose()
			{
				isLeftMenuOpen = false;
				viewPager.setIsOpenLeftMenu(false);
				arrowClose.setVisibility(View.GONE);
				arrowOpen.setVisibility(View.VISIBLE);
				scroller.startScroll(0, 0, leftMenuWidth, 0, 1500);
				// 重繪title
				if( PhoneInfo.sdkVersionCode >= 17 )
				{
					hostActivity.runOnUiThread(new Runnable()
					{
						public void run()
						{
							listRef.invalidateViews();
						}
					});
				}
				else
				{
					for( int i = listRef.getFirstVisiblePosition(); i < listRef.getChildCount(); i++ )
					{
						listRef.getChildAt(i).findViewById(ViewIds.finance_list_item_row_layout).postInvalidate();
					}
				}
			}

			@Override
			public void onPull( int offset, String text )
			{
				if( !pullDownEnabled )
					return;
				if( isRefreshing )
					return;

				// The header grows by the pull distance and is clamped to 0..maxPullDistance; for
				// example, with a bottom margin of 0 an offset of -20 gives 20 pixels.
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pullDownHeader.getLayoutParams();
				int bottomMargin = params.bottomMargin;
				params.height = bottomMargin - offset;
				params.bottomMargin = bottomMargin - offset;
				onStatusChange(text);
				if( params.bottomMargin > maxPullDistance )
				{
					params.height = maxPullDistance;
					params.bottomMargin = maxPullDistance;
				}
				else if( params.bottomMargin <= 0 )
				{
					params.height = 0;
					params.bottomMargin = 0;
				}
			}

			@Override
			public void onRefresh( int value, String type )
			{
				if( !pullDownEnabled )
					return;
				isRefreshing = true;
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pullDownHeader.getLayoutParams();
				params.height = value;
				params.bottomMargin = value;
				pullDownHeader.findViewById( ViewIds.finance_list_maamger_header_progressbar ).setVisibility(View.VISIBLE);
				((TextView) (pullDownHeader.findViewById(ViewIds.finance_list_maamger_header_text))).setText(type);
				// No new data is requested here; message 7 ends the refresh state and collapses
				// the header 3000 ms later.
				uiHandler.sendEmptyMessageDelayed(7, 3000);
			}

			@Override
			public void onPullCancel()
			{
				if( !pullDownEnabled )
					return;
				uiHandler.sendEmptyMessage(8);
			}

			@Override
			public void onTouchStart( float x, float y )
			{
			}

			@Override
			public void onStateChanged( int state )
			{
			}

			@Override
			public void onTouchMove( float x, float y )
			{
			}

			@Override
			public void onScrollChanged( int left, int top, int oldLeft, int oldTop, int scrollX,
						  int deltaX, int deltaY, int oldHeight, int bottom, int newTop )
			{
			}
		});
		listRef.setMaxPullDownDistance(maxPullDistance);
		listRef.setPullDownEnable(pullDownEnabled);

		listRef.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The first visible position is saved only when scrolling stops, while the top
				// offset of the first child is saved on every state change.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					scrollPosition = listRef.getFirstVisiblePosition();
				}
				if (listRef != null) {
					View current = listRef.getChildAt(0);
					scrollTop = (current != null) ? current.getTop() : 0;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
			}
		});
		listRef.setGroupIndicator(null);
		listRef.setCacheColorHint(Color.TRANSPARENT);
		listRef.setOnGroupExpandListener(null);
		return view;
	}

	/**
	 * 因為有可能會調動版型，所以要分成繼承和被繼承
	 */
	protected void setupViewPager( LayoutInflater inflate, ViewGroup viewPagerLayout )
	{
		viewPager = rootView.findViewById(ViewIds.viewpager);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageSelected( int position )
			{
				currentPage = position;
				hostActivity.runOnUiThread(new Runnable() {
					public void run()
					{
						int imgLength = dotLayout.getChildCount();
						for( int i = 0; i < imgLength; i++ )
						{
							((ImageView) dotLayout.getChildAt(i)).setImageResource(DrawableIds.ic_dot_gray);
						}
						((ImageView) dotLayout.getChildAt(currentPage)).setImageResource(DrawableIds.ic_dot_white);
					}
				});
			}

			@Override
			@SuppressLint("NewApi")
			public void onPageScrolled( int position, float positionOffset, int positionOffsetPixels )
			{
				int size = pageViews.size();
				// During swipes every page is set to the shared scroll position, so the rows of
				// the page swiped in line up with the current one.
				for( int k = 0; k < size; k++ )
				{
					((FinanceListExpanableListView) pageViews.get(k).
							findViewById(ViewIds.expanablelistview)).setSelectionFromTop(scrollPosition, scrollTop);
				}
			}

			@Override
			public void onPageScrollStateChanged( int state )
			{
			}
		});

		viewPager.setColumnNameWidth(columnWidth);
		viewPager.setLeftMenuListener(new DratetoViewPagerFinance.LeftMenuListener() {
			@Override
			public void onLeftMenuToggled() {
			}
		});
		LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT );
		// The dots are a quarter of the row height; for example, a 96-pixel row gives 24-pixel
		// dots spaced 8 dp apart.
		contentParams.height = (int) rowHeight / 4;
		contentParams.width = (int) rowHeight / 4;
		contentParams.leftMargin = DisplayUtil.dpToPx(hostActivity, 8);

		dotLayout = rootView.findViewById(ViewIds.dot_layout);
		pageViews = new ArrayList<View>();
		View view;
		int pageLength = columnNames.length / 3;
		int descriptionWidth = columnWidth * 2;
		int dataAreaWidth = columnWidth * 3;
		int titleArrowSize = (int) rowHeight / 3;

		// Dots are created white for currentPage and gray otherwise; each page view is built,
		// given its header and added in order, so pageViews index equals pager position.
		for( int i = 0; i < pageLength ; i++ )
		{
			ImageView imageView = new ImageView(hostActivity);
			imageView.setLayoutParams(contentParams);
			imageView.setId(i);
			if( i == currentPage )
				imageView.setImageResource(DrawableIds.ic_dot_white);
			else
				imageView.setImageResource(DrawableIds.ic_dot_gray);
			dotLayout.addView(imageView);

			view = createPageView(inflate, viewPagerLayout, dataAreaWidth, titleArrowSize);
			view.setId(i);
			buildColumnHeader(i, view, descriptionWidth);
			pageViews.add(view);
		}

		pageAdapter = new FinancePagerAdapter(pageViews);
		viewPager.setAdapter(pageAdapter);
	}

	/**
	 * Redraws the current page's list the same way as the menu toggles, depending on the API
	 * level.
	 */
	protected void invalidateRows() {
		final FinanceListExpanableListView listRef = ((FinanceListExpanableListView) pageViews.get(currentPage)
			.findViewById(ViewIds.expanablelistview));
		if( PhoneInfo.sdkVersionCode >= 17 )
		{
			hostActivity.runOnUiThread(new Runnable() {
				public void run() {
					listRef.invalidateViews();
				}
			});
		}
		else
		{
			for( int i = listRef.getFirstVisiblePosition(); i < listRef.getChildCount(); i++ )
			{
				listRef.getChildAt(i).findViewById(ViewIds.finance_list_item_row_layout).postInvalidate();
			}
		}
	}

	/**
	 * 要求自選群組報價並開始監聽推播
	 * @param isRefresh 是否為重新整理
	 */
	protected void requestGroupData( boolean isRefresh )
	{
		// Without group codes nothing is subscribed and only the progress dialog is closed.
		if( groupItemCodes != null )
		{
			subscriptionTable = RDXTelegram.groupCodesByMarket(groupItemCodes);
			// Lets quoteHandler rebuild the adapters once when the first full result of this
			// subscription arrives.
			needsRefresh = true;
			String req = subscriptionTable[0][1] +
						 subscriptionTable[1][1] +
						 subscriptionTable[2][1] +
						 subscriptionTable[3][1] +
						 subscriptionTable[4][1];
			// Resets any earlier push subscription before subscribing again, then marks the new
			// one as started and ready.
			stopRequest();
			telegramStarted = true;
			dataReady = true;
			// Removing and re-adding leaves exactly one registration of the push listener.
			if( NetworkManager.peekInstance().hasMonitorListener(pushListener) )
				NetworkManager.peekInstance().removeMonitorListener(pushListener);
			NetworkManager.peekInstance().addMonitorListener(pushListener);
			// The sound list is refilled with a snapshot of stockItems and handed to customStore.
			soundData.clear();
			if( stockItems == null )
				stockItems = new ArrayList<>();
			soundData.addAll(stockItems);
			customStore.setItems(soundData);
			if( CommonInfo.isSoundSettingChanged )
			{
				for( int i = 0 ; i < stockItems.size() ; i++ ){
					if( MtfPortfolioStore.hasLocalVoiceCode(hostActivity, groupId, stockItems.get(i).code) )
						stockItems.get(i).soundOn = true;
				}
			}
			// The counter reset lets the next two "_C" pushes be parsed as full results again.
			pushCount = 0;
			// The request carries no callback; its data arrives through pushListener.
			RDXTelegram.sendTypeTwo(RDXTelegram.buildPushReadUrl(req, null), null, null);
		}
		else
			progressDialog.dismissProgressDialog();
	}

	/**
	 * 依下拉距離更新下拉標頭
	 */
	protected void onStatusChange( String type )
	{
		// Above the threshold and between 0 and the threshold the header shows the given text
		// without a spinner; at 0 or below it is hidden and its text cleared.
		int bottom = ((RelativeLayout.LayoutParams) pullDownHeader.getLayoutParams()).bottomMargin;
		if( bottom > pullDownThreshold )
		{
			pullDownHeader.setVisibility(View.VISIBLE);
			((ProgressBar) (pullDownHeader.findViewById(ViewIds.finance_list_maamger_header_progressbar))).setVisibility(View.GONE);
			((TextView) (pullDownHeader.findViewById(ViewIds.finance_list_maamger_header_text))).setText(type);
		}
		else if( bottom <= 0 )
		{
			pullDownHeader.setVisibility(View.GONE);
			((ProgressBar) (pullDownHeader.findViewById(ViewIds.finance_list_maamger_header_progressbar))).setVisibility(View.GONE);
			((TextView) (pullDownHeader.findViewById(ViewIds.finance_list_maamger_header_text))).setText("");
		}
		else
		{
			pullDownHeader.setVisibility(View.VISIBLE);
			((ProgressBar) (pullDownHeader.findViewById(ViewIds.finance_list_maamger_header_progressbar))).setVisibility(View.GONE);
			((TextView) (pullDownHeader.findViewById(ViewIds.finance_list_maamger_header_text))).setText(type);
		}
	}

	/**
	 * Clears the arrow from every header cell on every page, then applies the sort for the tapped
	 * column and shows its arrow on the current page only.
	 */
	protected void setSortColumn( String sortColumnTag )
	{
		for( int k = 0; k < pageViews.size(); k++ )
		{
			for( int i = k * 3; i < k * 3 + 3; i++ )
			{
				if( pageViews != null )
				{
					if( pageViews.get(k).findViewById(ViewIds.title_column_data) != null
						&& pageViews.get(k).findViewById(ViewIds.title_column_data)
						.findViewWithTag(columnNames[i]) != null )
					{
						TextView columnText = pageViews.get(k).findViewById(ViewIds.title_column_data)
							.findViewWithTag(columnNames[i]);
						columnText.setCompoundDrawables(null, null, null, null);
					}
				}
			}
		}
		// A null tag resets the sort state; header arrows are already cleared above.
		if( sortColumnTag == null )
		{
			titleTapCount = 0;
			activeColumnTag = null;
			return;
		}
		if( activeColumnTag != null && activeColumnTag.equals(sortColumnTag) )
		{
			// Count 0 on the same column restores the unsorted order by copying allItems back into
			// stockItems.
			if( titleTapCount == 0 )
			{
				TextView columnText = (TextView) pageViews.get(currentPage)
					.findViewById(ViewIds.title_column_data)
					.findViewWithTag(sortColumnTag);
				columnText.setCompoundDrawables(null, null, null, null);
				if( allItems != null )
				{
					stockItems.clear();
					for( int i = 0; i < allItems.size(); i++ )
						stockItems.add(allItems.get(i));
				}
			}
			else if( titleTapCount == 1 )
			{
				Drawable drawableDown = hostActivity.getResources().getDrawable(DrawableIds.ic_arrow_toward_down);
				drawableDown.setBounds(0, 0, arrowSize, arrowSize);
				TextView columnText = (TextView) pageViews.get(currentPage)
					.findViewById(ViewIds.title_column_data)
					.findViewWithTag(sortColumnTag);
				columnText.setCompoundDrawables(null, null, drawableDown, null);
				// Passing false sorts descending because compareValues then compares b with a;
				// deals 10, 30 and 20 become 30, 20, 10.
				sortItems(sortColumnTag, false);
			}
			else
			{
				Drawable drawableUp = hostActivity.getResources().getDrawable(DrawableIds.ic_arrow_toward_up);
				drawableUp.setBounds(0, 0, arrowSize, arrowSize);
				TextView columnText = (TextView) pageViews.get(currentPage)
					.findViewById(ViewIds.title_column_data)
					.findViewWithTag(sortColumnTag);
				columnText.setCompoundDrawables(null, null, drawableUp, null);
				sortItems(sortColumnTag, true);
			}
		}
		else
		{
			// A new column starts descending with count 1, so the next tap on it sorts ascending.
			sortItems(sortColumnTag, false);
			titleTapCount = 1;
			Drawable drawableDown = hostActivity.getResources().getDrawable(DrawableIds.ic_arrow_toward_down);
			drawableDown.setBounds(0, 0, arrowSize, arrowSize);
			TextView columnText = pageViews.get(currentPage).findViewById(ViewIds.title_column_data)
				.findViewWithTag(sortColumnTag);
			columnText.setCompoundDrawables(null, null, drawableDown, null);
		}
		activeColumnTag = sortColumnTag;
	}

	@Override
	public void notification(Message data)
	{
		// What 1 switches to the key-based list in market "01": group state is cleared, the right
		// button is hidden, pull-down is turned off on every page and the list scrolls to the top
		// 500 ms after the request is sent.
		if( data.what == 1 )
		{
			myStocksKey = (String) data.obj;
			showMyStocks = true;
			dataReady = false;
			marketType = "01";
			groupItemCodes = null;
			stockCodes = null;
			customItemData = new Bundle();
			positionMap = new Bundle();
			((TextView) actionBarView.findViewById(ViewIds.actionbar_title)).setText(TradeImpl.accInfo.getMessage("BACK_LIST_TITLE"));
			actionBarView.findViewById(ViewIds.actionbar_right).setVisibility(View.INVISIBLE);
			pullDownEnabled = false;
			int size = pageViews.size();
			for( int i = 0; i < size; i++ )
				((FinanceListExpanableListView) (pageViews.get(i).findViewById(ViewIds.expanablelistview))).setPullDownEnable(pullDownEnabled);
			uiHandler.sendEmptyMessageDelayed(6, 500);
			requestPage();
		}
		else if( data.what == 2 )
		{
			ToastUtil.show(hostActivity, (String) data.obj);
			progressDialog.dismissProgressDialog();
		}
		else if( data.what == 3 )
		{
			progressDialog.showProgressDialog();
		}
	}

	/**
	 * Sorts a copy of the displayed items by the given column key; outside group mode the result
	 * is written back into stockItems, while group mode is reordered by buildPositionMap reading
	 * sortedItems.
	 */
	public void sortItems( final String currTag, final boolean isReverse ) {
		if( sortedItems == null )
			sortedItems = new ArrayList<STKItem>();
		else
			sortedItems.clear();

		// Group items are collected in groupItemCodes order from customItemData.
		if( fragmentArgs.getBoolean("Custom", false) && myStocksKey == null )
			for( int i = 0; i < customItemData.size(); i++ )
				sortedItems.add((STKItem) customItemData.getParcelable(groupItemCodes[i]));
		else
			for( int i = 0; i < stockItems.size(); i++ )
				sortedItems.add(stockItems.get(i));

		Collections.sort(sortedItems,
				new Comparator<STKItem>() {

					@Override
					public int compare(STKItem lhs, STKItem rhs) {
						if (currTag.equals("DEAL")) {
							try {
								return compareValues(lhs.deal, rhs.deal, isReverse, 0);
							} catch (Exception e) {
								e.printStackTrace();
								if( lhs != null && rhs != null )
									return compareValues("0", "0", isReverse, 0);
								else
									return compareValues(lhs.deal, rhs.deal, isReverse, 0);
							}
						}
						else if (currTag.equals("UPDN_PRICE")) {
							String lhsValue = "--", rhsValue = "--";
							try {
								// Up-down prices are signed by flag: "*" or "+" keep the value and
								// "/" or "-" negate it, so "1.5" with flag "-" compares as -1.5;
								// "--" and missing values count as 0.0.
								if( lhs.upDnPrice != null && !lhs.upDnPrice.equals("--") ) {
									if (lhs.upDnFlag.equals("*")||lhs.upDnFlag.equals("+"))
										lhsValue = lhs.upDnPrice;
									else if ( lhs.upDnFlag.equals("/")||lhs.upDnFlag.equals("-") )
										lhsValue = "-" + lhs.upDnPrice;
								}
								else if( lhs.upDnPrice != null )
									lhsValue = lhs.upDnPrice;
							} catch (Exception e) {
								e.printStackTrace();
							}
							try {
								if( rhs.upDnPrice != null && !rhs.upDnPrice.equals("--") ) {
									if (rhs.upDnFlag.equals("*")||rhs.upDnFlag.equals("+"))
										rhsValue = rhs.upDnPrice;
									else if ( rhs.upDnFlag.equals("/")||rhs.upDnFlag.equals("-") )
										rhsValue = "-" + rhs.upDnPrice;
								}
								else if( rhs.upDnPrice != null )
									rhsValue = rhs.upDnPrice;
							} catch (Exception e) {
								e.printStackTrace();
							}
							return compareValues(lhsValue, rhsValue, isReverse, 0);
						} else if (currTag.equals("RANGE")) {
							String lhsValue, rhsValue;
							try {
								// Ranges lose their trailing "%" and are negated for flag "/" or
								// "-"; "2.3%" with flag "-" compares as -2.3.
								if( lhs.range.indexOf("%") > -1 )
									lhsValue = lhs.range.substring(0, lhs.range.indexOf("%"));
								else
									lhsValue = lhs.range;
							} catch (Exception e) {
								e.printStackTrace();
								lhsValue = "--";
							}
							try {
								if( lhsValue == null || lhsValue.equals("--") ){
									if( lhsValue == null )
										lhsValue = "--";
								}
								else if ( !lhs.upDnFlag.equals("*") && !lhs.upDnFlag.equals("+")
										&& (lhs.upDnFlag.equals("/")||lhs.upDnFlag.equals("-")) )
									lhsValue = "-" + lhsValue;
							} catch (Exception e) {
								e.printStackTrace();
								lhsValue = "--";
							}

							try {
								if( rhs.range.indexOf("%") > -1 )
									rhsValue = rhs.range.substring(0, rhs.range.indexOf("%"));
								else
									rhsValue = rhs.range;
							} catch (Exception e) {
								e.printStackTrace();
								rhsValue = "--";
							}
							try {
								if( rhsValue == null || rhsValue.equals("--") ){
									if( rhsValue == null )
										rhsValue = "--";
								}
								else if ( !rhs.upDnFlag.equals("*") && !rhs.upDnFlag.equals("+")
										&& (rhs.upDnFlag.equals("/")||rhs.upDnFlag.equals("-")) )
									rhsValue = "-" + rhsValue;
							} catch (Exception e) {
								e.printStackTrace();
								rhsValue = "--";
							}
							return compareValues(lhsValue, rhsValue, isReverse, 0);
						}
						else if (currTag.equals("BUY")) {
							try {
								return compareValues(lhs.buy, rhs.buy, isReverse, 0);
							} catch (Exception e) {
								e.printStackTrace();
								return compareValues("0", "0", isReverse, 0);
							}
						}
						else if (currTag.equals("SELL")) {
							try {
								return compareValues(lhs.sell, rhs.sell, isReverse, 0);
							} catch (Exception e) {
								e.printStackTrace();
								return compareValues("0", "0", isReverse, 0);
							}
						}
						else if (currTag.equals("STARTDAY")) {
							// When only the left item is in market "06", type 1 divides its value
							// by 1000; only the right gives type 2, both give type 3.
							int type = 0;
							try {
								if (lhs.marketType.equals("06"))
									type = 1;
							} catch (Exception e) {
								e.printStackTrace();
							}
							try {
								if (rhs.marketType.equals("06"))
									type = 2;
							} catch (Exception e) {
								e.printStackTrace();
							}
							try {
								if (lhs.marketType.equals("06") && rhs.marketType.equals("06"))
									type = 3;
							} catch (Exception e) {
								e.printStackTrace();
							}
							return compareValues(lhs.startDay, rhs.startDay, isReverse, type);
						}
						else if (currTag.equals("VOLUME")) {
							String lhsValue, rhsValue = "--";
							int type = 0;

							try {
								// For type "ZZ" the capital field is compared instead of the
								// volume.
								if( lhs.type != null && lhs.type.equals("ZZ"))
									lhsValue = lhs.capital;
								else
									lhsValue = lhs.volume;
							} catch (Exception e) {
								e.printStackTrace();
								lhsValue = "--";
							}
							try {
								if( rhs.type != null && rhs.type.equals("ZZ"))
									rhsValue = rhs.capital;
								else
									rhsValue = rhs.volume;
							} catch (Exception e) {
								e.printStackTrace();
							}
							try {
								if (lhs.marketType.equals("06"))
									type = 1;
								if (rhs.marketType.equals("06"))
									type = 2;
								if (lhs.marketType.equals("06") && rhs.marketType.equals("06"))
									type = 3;
							} catch (Exception e) {
								e.printStackTrace();
							}
							return compareValues(lhsValue, rhsValue, isReverse, type);
						}
						else if (currTag.equals("CB_VOLUME")) {
							int type = 0;
							try {
								if (lhs.marketType.equals("06"))
									type = 1;
								if (rhs.marketType.equals("06"))
									type = 2;
								if (lhs.marketType.equals("06") && rhs.marketType.equals("06"))
									type = 3;
							} catch (Exception e) {
								e.printStackTrace();
							}
							return compareValues(lhs.cBVolume, rhs.cBVolume, isReverse, type);
						} else if (currTag.equals("CS_VOLUME")) {
							int type = 0;
							try {
								if (lhs.marketType.equals("06"))
									type = 1;
								if (rhs.marketType.equals("06"))
									type = 2;
								if (lhs.marketType.equals("06") && rhs.marketType.equals("06"))
									type = 3;
							} catch (Exception e) {
								e.printStackTrace();
							}
							return compareValues(lhs.cSVolume, rhs.cSVolume, isReverse, type);
						} else if (currTag.equals("HI")) {
							try {
								return compareValues(lhs.hi, rhs.hi, isReverse, 0);
							} catch (Exception e) {
								e.printStackTrace();
								return compareValues("0", "0", isReverse, 0);
							}
						} else if (currTag.equals("LOW")) {
							try {
								return compareValues(lhs.low, rhs.low, isReverse, 0);
							} catch (Exception e) {
								e.printStackTrace();
								return compareValues("0", "0", isReverse, 0);
							}
						} else if (currTag.equals("OPEN")) {
							try {
								return compareValues(lhs.open, rhs.open, isReverse, 0);
							} catch (Exception e) {
								e.printStackTrace();
								return compareValues("0", "0", isReverse, 0);
							}
						} else if (currTag.equals("FLAP")) {
							String lhsValue = "--", rhsValue = "--";
							try {
								if( lhs.flap.indexOf("%") > -1 )
									lhsValue = lhs.flap.substring(0, lhs.flap.indexOf("%"));
								else
									lhsValue = lhs.flap;
							} catch (Exception e) {
								e.printStackTrace();
							}
							try {
								if( rhs.flap.indexOf("%") > -1 )
									rhsValue = rhs.flap.substring(0, rhs.flap.indexOf("%"));
								else
									rhsValue = rhs.flap;
							} catch (Exception e) {
								e.printStackTrace();
							}
							return compareValues(lhsValue, rhsValue, isReverse, 0);
						} else if (currTag.equals("YCLOSE")) {
							try {
								return compareValues(lhs.yClose, rhs.yClose, isReverse, 0);
							} catch (Exception e) {
								e.printStackTrace();
								return compareValues("0", "0", isReverse, 0);
							}
						} else if (currTag.equals("DATE")) {
							// Dates are compared as strings, ascending when isReverse is true;
							// failures count as equal.
							if (isReverse)
								try {
									return lhs.date.compareTo(rhs.date);
								} catch (Exception e) {
									e.printStackTrace();
									return 0;
								}
							else
								try {
									return rhs.date.compareTo(lhs.date);
								} catch (Exception e) {
									e.printStackTrace();
									return 0;
								}
						}

						// Unknown keys compare equal, and since Collections.sort is stable the
						// order stays unchanged.
						return 0;
					}
				});
		if( !fragmentArgs.getBoolean("Custom", false) || myStocksKey != null ) {
			stockItems.clear();
			for (int i = 0; i < sortedItems.size(); i++)
				stockItems.add(sortedItems.get(i));
		}
	}

	@Override
	public void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		super.onActivityResult(requestCode, resultCode, data);
		if( isDetached() ) {
			return;
		}

		// Outside Custom mode, request 101 adds every stock shown in the list to a custom group;
		// it waits when no data has loaded yet.
		if( !fragmentArgs.getBoolean("Custom") && requestCode == 101 )
		{
			if( stockItems == null )
			{
				ToastUtil.show(hostActivity, getLanguageProperties(hostActivity).getProperty("DATA_LOADING_PLEASE_WAIT"));
				return;
			}
			Bundle progressDataBundle = new Bundle();
			progressDataBundle.putString("FunctionType", "EventManager");
			progressDataBundle.putString("FunctionEvent", "AddCustomList");
			Bundle config = new Bundle();
			config.putParcelableArrayList("ItemSet", stockItems);
			progressDataBundle.putBundle("Config", config);
			progressDialog.doFunctionEvent(progressDataBundle);
		}
		else if( requestCode == 100 )
		{
			for( int i = 0 ; i < groupAdapters.size() ; i++ )
				groupAdapters.get(i).notifyDataSetChanged();
		}
		else
			StockSearchDialog.show(hostActivity, new StockSearchDialog.ResultListener() {

				@Override
				public void onStocksFound(ArrayList<STKItem> stocks) {
					Bundle result = new Bundle();
					result.putString("FunctionType", "EventManager");
					result.putString("FunctionEvent", "AddCustomList");
					Bundle config = new Bundle();
					config.putParcelableArrayList("ItemSet", stocks);
					result.putBundle("Config", config);
					progressDialog.doFunctionEvent(result);
				}

				@Override
				public void onSearchReset() {
					progressDialog.dismissProgressDialog();
				}
			});
	}

	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate(savedInstanceState);
		// Sizes are scaled from the screen width and density once, and the shared row, data and
		// text views get the same base sizes.
		screenWidth = DisplayUtil.getScreenWidth(hostActivity);
		density = DisplayUtil.getDensity(hostActivity);
		FinanceRowLayout.initSize(hostActivity, screenWidth, density);
		FinanceDataLayout.initSize(hostActivity, screenWidth, density);
		FinanceTextView.initSize(hostActivity, screenWidth, density);
		iconSize = DisplayUtil.scaleSize(screenWidth, density, 12, true);
		textMargin = DisplayUtil.scaleSize(screenWidth, density, 10, true);
		lineGap = DisplayUtil.scaleSize(screenWidth, density, 3, true);
		textSize = DisplayUtil.scaleSize(screenWidth, density, getResources().getInteger(DimenIds.list_font_size), true);
		rowHeight = DisplayUtil.scaleSize(screenWidth, density, getResources().getInteger(DimenIds.list_title_height), true);
		twoLineFontSize = DisplayUtil.scaleSize(screenWidth, density, getResources().getInteger(DimenIds.list_two_line_font_size), true);
		listDataHeight = DisplayUtil.scaleSize(screenWidth, density, getResources().getInteger(DimenIds.list_data_height2), true);
		alertIconSize = DisplayUtil.scaleSize(screenWidth, density, getResources().getInteger(DimenIds.list_Alert_Pic_size), true);
		languageProperties = CommonUtility.loadMessageProperties(hostActivity);
		configProperties = CommonUtility.getConfigProperties(hostActivity);
		// A fresh start sets defaults from the arguments and config; a restore reads the same keys
		// onSaveInstanceState writes.
		if( savedInstanceState == null )
		{
			savedPositions = new Bundle();
			positionMap = new Bundle();
			customItemData = new Bundle();
			columnNames = StockItemUtil.getColumnNames(hostActivity, 0);
			if( fragmentArgs.getBoolean("Custom", false) )
			{
				soundData = new ArrayList<STKItem>();
				customStore = new StockSoundPlayer(hostActivity);
			}
			scrollPosition = 0;
			scrollTop = 0;
			isLeftMenuOpen = false;
			pullDownEnabled = false;
			totalCount = 0;
			pageCount = 0;
			totalPages = 0;
			String pageSizeValue;
			try
			{
				pageSizeValue = configProperties.getProperty("ListCount");
			}
			catch( Exception e )
			{
				pageSizeValue = (String) configProperties.get("ListCount");
			}
			// pageSize comes from the "ListCount" config value and is parsed as an integer.
			pageSize = Integer.parseInt(pageSizeValue);
			pageIndex = 0;
			isUsQuote = fragmentArgs.getBoolean("isUSQuote");
			isCnQuote = fragmentArgs.getBoolean("isCNQuote");
			isHkQuote = fragmentArgs.getBoolean("isHKQuote");
			isOverSea = fragmentArgs.getBoolean("isOverSea");
		}
		else
		{
			if( fragmentArgs.getBoolean("Custom", false) && customStore == null )
				customStore = new StockSoundPlayer(hostActivity);
			soundData = savedInstanceState.getParcelableArrayList("SoundData");
			columnNames = savedInstanceState.getStringArray("ColumnName");
			savedPositions = savedInstanceState.getBundle("PositionTW");
			positionMap = savedInstanceState.getBundle("Position");
			customItemData = savedInstanceState.getBundle("mCustomItemData");
			scrollPosition = savedInstanceState.getInt("scrollYPos");
			scrollTop = savedInstanceState.getInt("scrollYTop");
			isLeftMenuOpen = savedInstanceState.getBoolean("isTouchName");
			pullDownEnabled = savedInstanceState.getBoolean("enablePullDown");
			totalCount = savedInstanceState.getInt("total");
			pageCount = savedInstanceState.getInt("count");
			pageSize = savedInstanceState.getInt("len");
			pageIndex = savedInstanceState.getInt("startIndex");
			totalPages = savedInstanceState.getInt("totalPage");
			isUsQuote = savedInstanceState.getBoolean("isUSQuote");
			isCnQuote = savedInstanceState.getBoolean("isCNQuote");
			isHkQuote = savedInstanceState.getBoolean("isHKQuote");
			isOverSea = savedInstanceState.getBoolean("isOverSea");
			myStocksKey = savedInstanceState.getString("MyStocks");
		}
		isPulling = false;
		isAnimating = false;
		isRefreshing = false;
		// Pull limits are derived from density: the maximum pull is density / 15 and the threshold
		// density / 24, truncated to whole pixels.
		maxPullDistance = (int) (density / 15.0F);
		pullDownThreshold = (int) (density / 24.0F);

		int rowLength = columnNames.length;
		// Sort arrows are a third of 48 dp.
		arrowSize = DisplayUtil.dpToPx(hostActivity, 48) / 3;

		PreferenceStore prefs = new PreferenceStore(hostActivity);
		prefs.open();
		showDescriptionTag = prefs.getBoolean("StockDescriptionTagSetting", false);
		if( hostActivity instanceof TradeMainActivity )
			myStockList = ((TradeFunction) hostActivity).getMyStockList(this);

		if( !fragmentArgs.getBoolean("Custom", false) )
		{
			RDXTelegram.MarketName region = RDXTelegram.MarketName.TW;
			if( isHkQuote )
				region = RDXTelegram.MarketName.HK;
			else if( isCnQuote )
				region = RDXTelegram.MarketName.CN;
			else if( isUsQuote )
				region = RDXTelegram.MarketName.US;
			else if( isOverSea )
				region = RDXTelegram.MarketName.OF;
		}
		else
			showKBarExtra = true;
	}

	@Override
	public View onCreateView( final LayoutInflater inflate,
		final ViewGroup viewPagerLayout, Bundle savedInstanceState )
	{
		viewCreated = true;
		super.onCreateView(inflate, viewPagerLayout, savedInstanceState);
		// Group name settings are split on "@"; each entry can carry "name<group id>:" followed by
		// the URL-encoded title.
		settingEntries = GroupItemUtil.getSettings(hostActivity).getNameSetting(false).split("@");
		progressDialog.setBottomMenuEnable(true);

		// On a 1080-pixel screen this gives columns of 270, a left menu of 810, a wide column of
		// 540 and a data area of 810 pixels.
		columnWidth = (int) (screenWidth / 4.0F); //1/4 for table name
		leftMenuWidth = (int) (screenWidth * 3.0F / 4.0F); // 3/4 for data
		wideColumnWidth = columnWidth * 2;
		nameWidth = columnWidth - (int) iconSize;
		nameHeight = (int) (listDataHeight - lineGap);
		dataWidth = columnWidth * 3;
		delayBubbleWidth = columnWidth * 3 / 4;
		delayBubbleHeight = (int) listDataHeight * 3 / 4;

		rootView = inflate.inflate(LayoutRes.fragment_finance_list_manager_viewpager_v3, viewPagerLayout, false);
		rootView.findViewById(ViewIds.finance_list_manager_main_layout).getLayoutParams().width = (int) screenWidth;
		rootView.setBackgroundColor(Color.BLACK);
		pullDownHeader = rootView.findViewById(ViewIds.finance_list_manager_header);
		pullDownHeader.getLayoutParams().height = (int) (density / 8.0F);
		pullDownHeader.getLayoutParams().width = columnWidth * 4;
		ProgressBar progressBar = pullDownHeader.findViewById(ViewIds.finance_list_maamger_header_progressbar);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) progressBar.getLayoutParams();
		params.width = columnWidth / 4;
		params.height = columnWidth / 4;
		progressBar.setLayoutParams(params);
		TextView textView = (TextView) pullDownHeader
				.findViewById(ViewIds.finance_list_maamger_header_text);
		DisplayUtil.fitText(textView, getLanguageProperties(hostActivity).getProperty("PULL_REFRESH_HEADER_PULL_TO_UPDATE", "下拉可刷新"), columnWidth * 2, DisplayUtil.dpToPx(hostActivity, 14));

		setupViewPager(inflate, viewPagerLayout);

		// Custom mode loads the group codes now, marks "IS_CUSTOM" and starts the sound player,
		// and builds the group names in the same order as the group ids.
		if( fragmentArgs.getBoolean("Custom", false) )
		{
			AppConfig.AppPreferences.putBoolean("IS_CUSTOM", true);
			loadGroup(0);
			namesBundle = CustomListUtil.getGroupNameBundle(hostActivity, EnumSet.CustomListType.ALL);
			ArrayList ids = CustomListUtil.getGroupIds(hostActivity, EnumSet.CustomListType.ALL);
			customListIds = (String[]) ids.toArray(new String[ids.size()]);

			if( customStore != null )
			{
				customStore.start();
			}

			int length = customListIds.length;
			customListNames = new String[length];
			for( int i = 0 ; i < length ; i++ )
			{
				customListNames[i] = namesBundle.getString(customListIds[i]);
			}
		}
		else
		{
			if( stockItems == null )
				stockItems = new ArrayList<STKItem>();

			if( stockItems.size() > 0 )
				stockItems.clear();
			if( fragmentArgs.containsKey("MarketType") )
			{
				try
				{
					marketType = fragmentArgs.getString("MarketType");
				}
				catch( Exception e )
				{
					marketType = (String) fragmentArgs.get("MarketType");
				}
			}
			// Markets "0501" and "AB03" count as cross markets; the cross exchange button appears
			// only when the config switch "CROSS_EXCHANGE_DEFAULT_SWITCH" is also "true".
			if( marketType.equals("0501") || marketType.equals("AB03") )
				isCrossMarket = true;
			String value;
			try
			{
				value = (String) configProperties.get("CROSS_EXCHANGE_DEFAULT_SWITCH");
			}
			catch( Exception e )
			{
				value = configProperties.getProperty("CROSS_EXCHANGE_DEFAULT_SWITCH","false");
			}

			if( value == null )
				crossExchangeEnabled = false;
			else
				crossExchangeEnabled = Boolean.parseBoolean(value);
			progressDialog.showProgressDialog();
		}

		String switchFlashing = PreferenceUtil.getString(hostActivity, "FlashingItemNameSetting");

		try {
			flashingEnabled = Boolean.parseBoolean(switchFlashing);
		}catch (Exception e){
			flashingEnabled = false;
		}

		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setTitle((CharSequence) null);

		if( fragmentArgs.getBoolean("Custom", false) )
		{
			actionBarView = inflate.inflate(LayoutRes.actionbar_finance_list_manager_v1, viewPagerLayout, false);
			final TextView titleView = actionBarView.findViewById(ViewIds.actionbar_title);
			final View actionbarRight = actionBarView.findViewById(ViewIds.actionbar_right);
			if( showMyStocks )
			{
				titleView.setText(TradeImpl.accInfo.getMessage("BACK_LIST_TITLE"));
				if( CommonInfo.showMode == 3 )
					actionbarRight.setVisibility(View.GONE);
				else
					actionbarRight.setVisibility(View.INVISIBLE);
			}
			else if( GroupItemUtil.isGroupNameEditable(hostActivity) )
			{
				for( int i = 0 ; i < settingEntries.length ; i++ )
				{
					// The title is the text after the first ":" of the matching entry, URL-decoded
					// as UTF-8; the name from namesBundle is kept when decoding fails.
					if( settingEntries[i].indexOf("name" + groupId + ":") != -1 )
					{
						int index = settingEntries[i].indexOf(":");
						titleText = namesBundle.getString(groupId);
						try
						{
							titleText = URLDecoder.decode(settingEntries[i].substring(index + 1, settingEntries[i].length()), "UTF-8");
						}
						catch( UnsupportedEncodingException e )
						{
							e.printStackTrace();
						}
						catch( Exception e ) {
							e.printStackTrace();
						}
					}
				}
				titleView.setText(titleText);
			}
			else
				titleView.setText(namesBundle.getString(groupId));

			Drawable drawable = hostActivity.getResources().getDrawable(DrawableIds.ic_link);
			if (drawable != null) {
				//設定圖標顯示大小
				drawable.setBounds(0, 0, DisplayUtil.dpToPx(hostActivity, 25), DisplayUtil.dpToPx(hostActivity, 25));
				titleView.setCompoundDrawablePadding(DisplayUtil.dpToPx(hostActivity, 5));
				titleView.setCompoundDrawables(null, null, drawable, null);
			}

			if( CommonInfo.showMode == 3 )
			{
				Button rightButton = (Button) actionbarRight;
				rightButton.setText(languageProperties.getProperty("FINANCE_LIST_MANAGER_EDIT",""));
			}
			else
			{
				DratetoActionBarButton actionBarRightButton = (DratetoActionBarButton) actionbarRight;
				actionBarRightButton.setText(languageProperties.getProperty("FINANCE_LIST_MANAGER_EDIT",""));
			}

			// The edit button passes the group id, name, codes and item data to the edit manager.
			actionbarRight.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle progressDataBundle = new Bundle();
					progressDataBundle.putString("FunctionType", "EventManager");
					progressDataBundle.putString("FunctionEvent", "FinanceListEditManager");
					Bundle config = new Bundle();
					config.putString("Gid", groupId);
					config.putString("GroupName", namesBundle.getString(groupId));
					config.putStringArray("GroupItemCode", groupItemCodes);
					config.putParcelable("GroupItemData", customItemData);
					progressDataBundle.putBundle("Config", config);
					progressDialog.doFunctionEvent(progressDataBundle);
				}
			});
			// Tapping the title opens the group menu, which can switch to another group.
			titleView.setOnClickListener(new AccountMenuClickListener(this, titleView, actionbarRight));
		} else {
			if( isCrossMarket && crossExchangeEnabled ) {
				actionBarView = inflate.inflate(LayoutRes.actionbar_style_simple, viewPagerLayout, false);
				DratetoActionBarButton rightButton = (DratetoActionBarButton) actionBarView
						.findViewById(ViewIds.actionbar_right);
				rightButton.setVisibility(View.VISIBLE);
				rightButton.setText(getLanguageProperties(hostActivity).getProperty("CrossExchangeFragment", "交叉匯率"));
				rightButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Disables row taps while the cross exchange screen opens; onDestroyView
						// turns them back on.
						clickEnabled = false;
						Bundle progressDataBundle = new Bundle();
						progressDataBundle.putString("FunctionType", "EventManager");
						progressDataBundle.putString("FunctionEvent", "CrossExchangeV2");
						Bundle config = new Bundle();
						config.putParcelableArrayList("ItemSet", stockItems);
						config.putString("MarketType", marketType);
						config.putString("FunctionName", fragmentArgs.getString("FunctionName"));
						progressDataBundle.putBundle("Config", config);
						progressDialog.doFunctionEvent(progressDataBundle);
					}
				});
			} else {
				actionBarView = inflate.inflate(LayoutRes.actionbar_style_zoom, viewPagerLayout, false);
				actionBarView.findViewById(ViewIds.actionbar_zoom_left).setVisibility(View.INVISIBLE);
				actionBarView.findViewById(ViewIds.actionbar_zoom_right).setVisibility(View.INVISIBLE);
			}
			DratetoTextView titleView = actionBarView.findViewById(ViewIds.actionbar_title);
			titleView.setTextSize(DisplayUtil.dpToPx(hostActivity, 20));
			titleView.setGravity(Gravity.CENTER);
			titleView.setText(fragmentArgs.getString("FunctionName"));
		}

		DratetoActionBarButton leftButton = actionBarView.findViewById(ViewIds.actionbar_left);
		leftButton.setText(getLanguageProperties(hostActivity).getProperty("BACK", "返回"));
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if( CommonInfo.VideoShow ) {
					VideoManager.getInstance().stop();
					VideoManager.getInstance().release();
				}
				// Back stops quotes and clears every queued message on the row and quote handlers
				// before the fragment is popped, so no callback touches views that are going away.
				stopQuotes();
				uiHandler.removeCallbacksAndMessages(null);
				itemHandler.removeCallbacksAndMessages(null);
				quoteHandler.removeCallbacksAndMessages(null);
				if( getFragmentManager() != null )
					getFragmentManager().popBackStack();
			}
		});

		getSupportActionBar().setCustomView(actionBarView);
		setSortColumn(null);
		return rootView;
	}

	@Override
	public void onDestroyView()
	{
		// Teardown stops sound, quotes and pushes, removes the push listener, clears every handler
		// queue and resets first-load and menu state, so a new view starts clean.
		super.onDestroyView();
		progressDialog.switchDelayHint(false);
		skipPauseHandling = false;
		if( fragmentArgs.getBoolean("Custom") )
		{
			CommonInfo.isSoundSettingChanged = false;
			if( customStore != null ) {
				customStore.stop();
				customStore.setItems(null);
			}
			if( soundData != null )
				soundData.clear();
		}
		AppConfig.AppPreferences.putBoolean("IS_CUSTOM", false);
		stopQuotes();
		RDXTelegram.sendPushReset();
		NetworkManager.peekInstance().removeMonitorListener(pushListener);
		this.actionHandler.removeCallbacksAndMessages(null);
		this.uiHandler.removeCallbacksAndMessages(null);
		this.itemHandler.removeCallbacksAndMessages(null);
		this.quoteHandler.removeCallbacksAndMessages(null);
		clickEnabled = true;
		firstLoad = true;
		if( subscriptionTable != null ){
			for( int i = 0 ; i < subscriptionTable.length ; i++ )
				subscriptionTable[i][2] = "NO";
		}
		isLeftMenuOpen = false;
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		if( subscriptionTable != null ){
			for( int i = 0 ; i < subscriptionTable.length ; i++ )
				subscriptionTable[i][2] = "NO";
		}
	}

	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event )
	{
		switch( keyCode )
		{
			case KeyEvent.KEYCODE_BACK:
				// With the left menu open, back only closes it and is consumed.
				if( isLeftMenuOpen )
				{
					isLeftMenuOpen = !isLeftMenuOpen;
					viewPager.setIsOpenLeftMenu(isLeftMenuOpen);
					pageViews.get(currentPage).findViewById(ViewIds.title_column_description_arrow).setVisibility(View.GONE);
					pageViews.get(currentPage).findViewById(ViewIds.title_column_name_arrow).setVisibility(View.VISIBLE);
					scroller.startScroll(0, 0, leftMenuWidth, 0, 1500);
					final FinanceListExpanableListView listRef = ((FinanceListExpanableListView) pageViews.get(currentPage)
						.findViewById(ViewIds.expanablelistview));
					if( PhoneInfo.sdkVersionCode >= 17 )
					{
						hostActivity.runOnUiThread(new Runnable() {
							public void run() {
								listRef.invalidateViews();
							}
						});
					}
					else
					{
						for( int i = listRef.getFirstVisiblePosition(); i < listRef.getChildCount(); i++ )
						{
							listRef.getChildAt(i).findViewById(ViewIds.finance_list_item_row_layout).postInvalidate();
						}
					}
					return true;
				}
				else
				{
					stopQuotes();
					uiHandler.removeCallbacksAndMessages(null);
					itemHandler.removeCallbacksAndMessages(null);
					quoteHandler.removeCallbacksAndMessages(null);
					return super.onKeyDown(keyCode, event);
				}
			default:
				return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if( !skipPauseHandling ) {
			VideoManager.getInstance().setActive(false);
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		VideoManager.getInstance().setActive(true);
		// Data is requested on every resume, so the list reloads each time the fragment comes
		// back.
		requestPage();
		if( TradeImpl.accInfo.getTendyInfo() && fragmentArgs.getBoolean("Custom", false) )
			showTendyInfo();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);

		// These keys must match the ones onCreate reads on restore.
		savedInstanceState.putStringArray("ColumnName", columnNames);
		savedInstanceState.putBundle("PositionTW", savedPositions);
		savedInstanceState.putBundle("mCustomItemData", customItemData);
		savedInstanceState.putBundle("Position", positionMap);
		savedInstanceState.putSerializable("SoundData", soundData);

		savedInstanceState.putInt("scrollYPos", scrollPosition);
		savedInstanceState.putInt("scrollYTop", scrollTop);
		savedInstanceState.putBoolean("isTouchName", isLeftMenuOpen);
		savedInstanceState.putBoolean("enablePullDown", pullDownEnabled);
		savedInstanceState.putInt("titleTapCount", titleTapCount);
		savedInstanceState.putString("titleTag", activeColumnTag);
		savedInstanceState.putInt("total", totalCount);
		savedInstanceState.putInt("count", pageCount);
		savedInstanceState.putInt("len", pageSize);
		savedInstanceState.putInt("startIndex", pageIndex);
		savedInstanceState.putInt("totalPage", totalPages);
		savedInstanceState.putBoolean("isUSQuote", isUsQuote);
		savedInstanceState.putBoolean("isCNQuote", isCnQuote);
		savedInstanceState.putBoolean("isHKQuote", isHkQuote);
		savedInstanceState.putBoolean("isOverSea", isOverSea);
		savedInstanceState.putString("MyStocks", myStocksKey);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Saves the current page's scroll on stop so the pages can be scrolled back when the view
		// returns.
		if ( ((FinanceListExpanableListView) this.pageViews.get(currentPage).findViewById(ViewIds.expanablelistview)) != null )
		{
			scrollPosition = ((FinanceListExpanableListView) this.pageViews.get(currentPage).findViewById(ViewIds.expanablelistview)).getFirstVisiblePosition();
			View firstRow = ((FinanceListExpanableListView) this.pageViews.get(currentPage).findViewById(ViewIds.expanablelistview)).getChildAt(0);
			scrollTop = (firstRow != null) ? firstRow.getTop() : 0;
		}
	}

	@Override
	public int getColumnCount() {
		// Returns the current page; adapters compare it with their own page index to show the
		// delay bubble and set isDelayTagShown only on the page on screen.
		return currentPage;
	}

	/**
	 * 重建商品代碼與列表位置的對應
	 */
	protected void buildPositionMap() {
		// Rebuilds the code-to-row map and groupItemCodes to match the current sort; an existing
		// non-empty groupItemCodes array is overwritten in place.
		if( positionMap != null )
			positionMap.clear();

		if( fragmentArgs.getBoolean("Custom", false) && myStocksKey == null ) {
			if (groupItemCodes == null || groupItemCodes.length == 0)
				groupItemCodes = new String[customItemData.size()];
		} else {
			if (groupItemCodes == null || groupItemCodes.length == 0)
				groupItemCodes = new String[sortedItems.size()];
		}

		// Unsorted: rows follow stockCodes, counting group items in group mode and stockItems
		// otherwise.
		if( titleTapCount == 0 )
		{
			for( int i = 0; i < (fragmentArgs.getBoolean("Custom", false) && myStocksKey == null ? customItemData.size() : stockItems.size()); i++ )
			{
				positionMap.putInt(stockCodes[i], i);
				groupItemCodes[i] = stockCodes[i];
			}
		}
		else
		{
			// Sorted: rows follow sortedItems, so pushes and taps resolve to the moved rows.
			for( int i = 0; i < sortedItems.size(); i++ )
			{
				positionMap.putInt(sortedItems.get(i).code, i);
				groupItemCodes[i] = sortedItems.get(i).code;
			}
		}
	}

	@Override
	public void refreshData()
	{
		// Detaching and reattaching rebuilds the fragment's view, and with it the whole list and
		// the data load.
		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		fragmentTransaction.detach(this);
		fragmentTransaction.attach(this);
		fragmentTransaction.commitAllowingStateLoss();
	}

	/**
	 * Empty in this class; back, sort, key and teardown paths all call it.
	 */
	protected void stopQuotes() {
	}

	@Override
	public boolean hasCustomTitle()
	{
		return true;
	}

	/**
	 * Serves the pre-built page views; the view itself is the page key, so isViewFromObject is an
	 * identity check.
	 */
	protected class FinancePagerAdapter extends PagerAdapter
	{
		private ArrayList<View> pageViews;

		public FinancePagerAdapter(ArrayList<View> pageViews)
		{
			this.pageViews = pageViews;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			container.removeView(pageViews.get(position));
		}

		@Override
		public int getCount()
		{
			return pageViews == null ? 0 : pageViews.size();
		}

		@Override
		public CharSequence getPageTitle(int position)
		{
			return Integer.toString(position);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			// The stored view for the position is added back to the container; no new view is
			// created.
			container.addView(pageViews.get(position), 0);
			return pageViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			return view == object;
		}
	}

	/**
	 * Opens the stock menu on a long press and handles the chosen entry; deleting from the group
	 * is done here, every other entry goes to dispatchSpecialMenuEvent.
	 */
	class StockLongClickListener implements View.OnLongClickListener
	{
		private String groupTradeId = "";
		STKItem stock;
		ImageView icon;
		private int position;

		public StockLongClickListener( STKItem stock, ImageView icon, int pos )
		{
			this.stock = stock;
			this.icon = icon;
			this.position = pos;
		}

		@Override
		public boolean onLongClick( View v )
		{
			// The "ENABLE_LONGCLICK_SUBMENU" config value "N" turns the menu off while still
			// consuming the press.
			if( configProperties.getProperty("ENABLE_LONGCLICK_SUBMENU", "").equals("N") )
				return true;
			PopupDialogs.showStockMenu(hostActivity, stock, progressDialog, fragmentArgs);
			PopupDialogs.setItemCallback(new MenuCallback()
			{
				@Override
				public void onItemSelected( final String functionKey, int index )
				{
					if( functionKey.equals("CUSTOM_DELETE") )
					{
						String[] oldItems = GroupItemUtil.getGroupCodes(hostActivity, groupId);
						StringBuilder newCodes = new StringBuilder("");
						// Rebuilds the group code list without this stock, each code followed by a
						// comma: deleting "B" from A, B, C gives "A,C,".
						for( String itemCode : oldItems )
						{
							if( !itemCode.equals(stock.code) )
							{
								newCodes.append(itemCode);
								newCodes.append(",");
							}
						}
						final String code = GroupItemUtil.buildGroupData(hostActivity, groupId, newCodes.toString());

						progressDialog.showProgressDialog();
						groupTradeId = StockDetailHelper.getTimestampString(NetworkManager.peekInstance().getTimeout());
						StringBuilder p = new StringBuilder();
						if( settingEntries != null ) {
							// Settings entries are joined again with "@" after each one so they
							// can go with the new code list.
							for (String s : settingEntries) {
								p.append(s);
								p.append("@");
							}
						} else {
							p.append("");
						}

						editPayload = StockDetailHelper.appendIf(hostActivity.getResources().getBoolean(ResourceConstants.IsOpenEditGroupName), code, p.toString());
						// An empty code list is logged with device information before it is sent.
						if( code != null && code.equals("") )
						{
							CrashLogger.logExceptionWithMessage(hostActivity, new Exception("Custom Empty : FinanceListManagerViewPager"),
									CustomListUtil.getDeviceInfo() + "," + GroupItemUtil.getSettings(hostActivity).stockCode);
						}
						RDXTelegram.sendGetRequest(RDXTelegram.buildSetUserStocksUrl(code, groupTradeId), new TelegramCallback() {

							@Override
							public void callback( Response res )
							{
								// Only a reply with status 0 and errorCode 0 turns off the row's
								// sound and sends message 102; any other reply does nothing.
								if( res.status == 0 && res.errorCode == 0 )
								{
									if( fragmentArgs.getBoolean("Custom") && myStocksKey == null )
									{
										STKItem s = (STKItem) customItemData.getParcelable(groupItemCodes[positionMap.getInt(stock.code)]);
										s.soundOn = false;
										if( customStore != null )
											customStore.refreshItem(positionMap.getInt(stock.code), s);
									}
									String[] item = new String[3];
									item[0] = stock.name;
									item[1] = code;
									item[2] = groupId;

									Message msg = new Message();
									msg.what = 102;
									msg.obj = item;
									Bundle data = new Bundle();
									data.putString("GSN", groupTradeId);
									msg.setData(data);
									actionHandler.sendMessage(msg);
								}
							}

							@Override
							public void callbackTimeout()
							{
								progressDialog.dismissProgressDialog();
								DialogFactory.createMessageDialog(
									hostActivity,
									getLanguageProperties(hostActivity).getProperty("WITH_SERVER_EXCHANGE_DATA_TIMEOUT")
									, null).show();
							}
						});
					}
					else if( fragmentArgs.getBoolean("Custom") )
					{
						// Other menu entries in Custom mode get the group items in display order;
						// outside Custom mode they get stockItems.
						ArrayList<STKItem> getterData = new ArrayList<STKItem>();
						for( String id : groupItemCodes )
							getterData.add((STKItem) customItemData.getParcelable(id));
						StockDetailHelper.dispatchSpecialMenuEvent(hostActivity,
							groupId, functionKey, position, fragmentArgs, groupItemCodes, customItemData, getterData, progressDialog, stock, icon);
					}
					else
					{
						StockDetailHelper.dispatchSpecialMenuEvent(hostActivity,
							groupId, functionKey, position, fragmentArgs, groupItemCodes, customItemData, stockItems, progressDialog, stock, icon);
					}
				}
			});
			return true;
		}
	}

	/**
	 * Each group is one stock row and its children are the push message records stored under that
	 * code in the "PUSH_DATA" bundle; group mode reads rows from customItemData and other modes
	 * from the list given by setItems.
	 */
	protected class FinanceGroupAdapter extends BaseExpandableListAdapter
	{
		private ArrayList<STKItem> items;
		private RowCounter listener;
		private int pageIndex = 0;

		public void setListener( RowCounter listener )
		{
			this.listener = listener;
		}

		public void setItems( ArrayList<STKItem> items )
		{
			this.items = items;
		}

		public void setPageIndex2( int pageIndex ) {
			this.pageIndex = pageIndex;
		}

		@Override
		public Object getChild( int groupPosition, int childPosition )
		{
			// Reads the record list for the row's code; a code without records gives null.
			Bundle b = AppConfig.AppPreferences.getBundle("PUSH_DATA");
			ArrayList<Bundle> data = b.getParcelableArrayList(groupItemCodes[groupPosition]);
			if( data == null )
				return null;
			else
				return b.getParcelableArrayList(groupItemCodes[groupPosition]).get(childPosition);
		}

		@Override
		public View getChildView( final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent )
		{
			Bundle data = (Bundle) getChild(groupPosition, childPosition);
			AlertItemHolder holder;
			if( convertView == null ) {
				convertView = hostActivity.getLayoutInflater().inflate(
					LayoutRes.list_item_alert_v2, parent, false);
				convertView.setBackgroundResource(android.R.drawable.list_selector_background);

				holder = new AlertItemHolder();
				holder.nameView = (DratetoTextView) convertView
					.findViewById(ViewIds.text_alert_name);
				holder.nameView.setGravity(Gravity.CENTER);
				holder.nameView.setTextSize(textSize);
				holder.nameView.setTextColor(0xFF801280);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.nameView.getLayoutParams();
				params.width = (int) (columnWidth * 1.25 - alertIconSize);
				params.height = (int) listDataHeight;
				holder.nameView.setLayoutParams(params);
				RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams) convertView.findViewById(ViewIds.ic_alert_delete).getLayoutParams();
				iconParams.width = (int) alertIconSize;
				iconParams.height = (int) alertIconSize;
				((ImageView) convertView.findViewById(ViewIds.ic_alert_delete)).setLayoutParams(iconParams);

				holder.statusView = (DratetoTextView) convertView
					.findViewById(ViewIds.text_alert_status);
				holder.statusView.setGravity(Gravity.LEFT);
				holder.statusView.setTextSize(textSize);
				holder.statusView.setTextColor(SkinColorUtility.getSkinColor(ThemeColors.secondaryText));
				LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) holder.statusView.getLayoutParams();
				params1.width = (int) (columnWidth * 2.75);
				params1.height = (int) listDataHeight;
				holder.statusView.setLayoutParams(params1);

				holder.dateView = (DratetoTextView) convertView
					.findViewById(ViewIds.text_alert_date);
				holder.dateView.setGravity(Gravity.LEFT);
				holder.dateView.setTextSize(textSize);
				holder.dateView.setTextColor(SkinColorUtility.getSkinColor(ThemeColors.secondaryText));
				LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) holder.statusView.getLayoutParams();
				params2.width = (int) (columnWidth * 2.75);
				params2.height = (int) listDataHeight;
				holder.dateView.setLayoutParams(params2);

				convertView.setLayoutParams(new AbsListView.LayoutParams(
					(int) screenWidth, (int) listDataHeight));

				convertView.setTag(holder);
			} else {
				holder = (AlertItemHolder) convertView.getTag();
			}

			// Views are cleared first because a recycled row may still show another record.
			holder.nameView.setTag(groupPosition + "_" + childPosition);
			holder.statusView.setTag(groupPosition + "_" + childPosition);
			holder.nameView.setText("");
			holder.nameView.postInvalidate();
			holder.statusView.setText("");
			holder.statusView.postInvalidate();

			if( data != null ) {
				holder.nameView.setText(StockDetailHelper.getMailCenterName(hostActivity, data.getString("TYPE")));
				holder.nameView.postInvalidate();
				convertView.findViewById(ViewIds.alert_name_layout).setBackgroundResource(android.R.drawable.list_selector_background);
				// A tap on the name area deletes the record through message 5; a tap on the text
				// opens its detail through message 13.
				convertView.findViewById(ViewIds.alert_name_layout).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Message msg = new Message();
						msg.what = 5;
						msg.arg1 = groupPosition;
						msg.arg2 = childPosition;
						uiHandler.sendMessage(msg);
					}
				});
				convertView.findViewById(ViewIds.text_alert).setBackgroundResource(android.R.drawable.list_selector_background);
				holder.statusView.setText(String.format("%s",
					data.getString("MESSAGE")));
				// The time is built from the MONTH, DAY, HOUR, MINUTE and SECOND fields as
				// "month/day hour:minute:second".
				holder.dateView.setText(String.format("%s/%s %s:%s:%s", data.getString("MONTH"), data.getString("DAY"),
					data.getString("HOUR"),
					data.getString("MINUTE"),
					data.getString("SECOND")
				));
				convertView.findViewById(ViewIds.text_alert).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Message msg1 = new Message();
						msg1.what = 13;
						msg1.arg1 = groupPosition;
						msg1.arg2 = childPosition;
						uiHandler.sendMessage(msg1);
					}
				});
				holder.statusView.postInvalidate();
			}
			return convertView;
		}

		@Override
		public int getChildrenCount( int groupPosition )
		{
			// Push records are shown only in group mode; other modes have no children.
			if( fragmentArgs.getBoolean("Custom", false) && myStocksKey == null )
			{
				Bundle b = AppConfig.AppPreferences.getBundle("PUSH_DATA");
				if( b != null )
				{
					ArrayList<Bundle> data = b.getParcelableArrayList(groupItemCodes[groupPosition]);
					if( data != null )
						return data.size();
					else
						return 0;
				}
				else
					return 0;
			}
			else
			{
				return 0;
			}
		}

		@Override
		public Object getGroup( int groupPosition )
		{
			if( fragmentArgs.getBoolean("Custom", false) && myStocksKey == null )
			{
				try
				{
					// Any lookup failure, such as an index past the end of the codes, gives an
					// empty item, so a row can still be drawn.
					return (customItemData == null ? new STKItem() : customItemData.getParcelable(groupItemCodes[groupPosition]));
				}
				catch( Exception e )
				{
					e.printStackTrace();
					return new STKItem();
				}
			}
			else
			{
				try
				{
					return (items == null ? new STKItem() : items.get(groupPosition));
				}
				catch( Exception e )
				{
					e.printStackTrace();
					return new STKItem();
				}
			}
		}

		@Override
		public int getGroupCount()
		{
			// Group mode counts customItemData entries, other modes count the attached list; no
			// data gives 0 rows.
			if( fragmentArgs.getBoolean("Custom", false) && myStocksKey == null )
			{
				int size = 0;
				if( customItemData != null )
					size = customItemData.size();
				return size;
			}
			else
			{
				int size = 0;
				if( items != null )
					size = items.size();
				return size;
			}
		}

		@Override
		public View getGroupView( final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent )
		{
			final STKItem stock = (STKItem) getGroup(groupPosition);
			View rowView;
			final StockItemHolder holder;
			// A new row is sized and configured once and kept in a holder; recycled rows reuse the
			// holder and only get their content reset below.
			if( convertView == null )
			{
				rowView = hostActivity.getLayoutInflater().inflate(
					LayoutRes.list_item_v2, parent, false);
				rowView.setBackgroundResource(android.R.drawable.list_selector_background);
				FinanceRowLayout rowLayout = rowView.findViewById(ViewIds.finance_list_item_row_layout);
				rowLayout.setScroller(scroller);
				rowLayout.setIsTitle(false);
				rowLayout.initLayout();
				// The row has the same 7-column width as the page title so both scroll together.
				rowLayout.getLayoutParams().width = columnWidth * 2 + wideColumnWidth + dataWidth;
				rowView.getLayoutParams().width = rowLayout.getLayoutParams().width;
				rowView.getLayoutParams().height = rowLayout.getLayoutParams().height;

				holder = new StockItemHolder();
				holder.descriptionView = (TextView) rowView.findViewById(ViewIds.finance_list_item_description);
				holder.descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, twoLineFontSize);
				holder.descriptionView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				holder.codeView = (DratetoTextView) rowView.findViewById(ViewIds.finance_list_item_code);
				holder.codeView.setStkItemKey("CODE");
				holder.codeView.setGravity(Gravity.CENTER);
				holder.codeView.setTextSize(textSize);
				holder.codeView.setTextMargin((int) textMargin);
				holder.beforeMatchLayout = (LinearLayout) rowView.findViewById(ViewIds.view_before_match);
				holder.kBar = (KBar) rowView.findViewById(ViewIds.view_kbar);
				holder.inOutBar = (InOutBar) rowView.findViewById(ViewIds.view_inoutbar);
				holder.backgroundView = (TextView) rowView.findViewById(ViewIds.text_bg);
				holder.stockNameView = (DratetoTextView) rowView.findViewById(ViewIds.text_name);
				holder.stockNameView.initStkItemKey("NAME", "Portfolio");
				holder.stockNameView.setGravity(Gravity.CENTER);
				holder.stockNameView.setTextSize(textSize);
				holder.subNameView1 = (TextView) rowView.findViewById(ViewIds.text_name_sub_1);
				holder.subNameView2 = (TextView) rowView.findViewById(ViewIds.text_name_sub_2);
				holder.hornIcon = (ImageView) rowView.findViewById(ViewIds.image_horn);
				holder.stateIcon1 = (ImageView) rowView.findViewById(ViewIds.image_product_states_1);
				holder.stateIcon2 = (ImageView) rowView.findViewById(ViewIds.image_product_states_2);

				LinearLayout.LayoutParams descriptionParams = (LinearLayout.LayoutParams) holder.descriptionView.getLayoutParams();
				descriptionParams.width = wideColumnWidth;
				holder.descriptionView.setLayoutParams(descriptionParams);
				LinearLayout.LayoutParams codeParams = (LinearLayout.LayoutParams) holder.codeView.getLayoutParams();
				codeParams.width = columnWidth;
				holder.codeView.setLayoutParams(codeParams);

				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.hornIcon.getLayoutParams();
				params.width = (int) iconSize;
				params.height = (int) iconSize;
				holder.hornIcon.setLayoutParams(params);

				params = (RelativeLayout.LayoutParams) holder.stateIcon1.getLayoutParams();
				params.width = (int) iconSize;
				params.height = (int) iconSize;
				holder.stateIcon1.setLayoutParams(params);

				params = (RelativeLayout.LayoutParams) holder.stateIcon2.getLayoutParams();
				params.width = (int) iconSize;
				params.height = (int) iconSize;
				holder.stateIcon2.setLayoutParams(params);

				if( showDescriptionTag )
				{
					holder.hornIcon.setVisibility(View.VISIBLE);
					holder.stateIcon1.setVisibility(View.VISIBLE);
					holder.stateIcon2.setVisibility(View.VISIBLE);
				}
				else
				{
					holder.hornIcon.setVisibility(View.INVISIBLE);
					holder.stateIcon1.setVisibility(View.INVISIBLE);
					holder.stateIcon2.setVisibility(View.INVISIBLE);
				}

				params = (RelativeLayout.LayoutParams) holder.stockNameView.getLayoutParams();
				params.width = nameWidth;
				params.height = nameHeight;
				holder.stockNameView.setLayoutParams(params);

				params = (RelativeLayout.LayoutParams) rowView.findViewById(ViewIds.view_name).getLayoutParams();
				params.width = nameWidth;
				params.height = nameHeight;
				rowView.findViewById(ViewIds.view_name).setLayoutParams(params);

				params = (RelativeLayout.LayoutParams) rowView.findViewById(ViewIds.text_name_sub_layout).getLayoutParams();
				params.width = nameWidth;
				params.height = nameHeight;
				rowView.findViewById(ViewIds.text_name_sub_layout).setLayoutParams(params);

				params = (RelativeLayout.LayoutParams) holder.inOutBar.getLayoutParams();
				params.width = nameWidth;
				holder.inOutBar.setLayoutParams(params);

				FinanceDataLayout rightOfListView = rowView.findViewById(ViewIds.right_data);
				rightOfListView.initLayout();
				holder.dataView = (FinanceTextView) rightOfListView.findViewById(ViewIds.right_data_textview);
				// The data view is told which page it draws, its column keys and the unsorted code
				// order; column animations run for 1500 ms.
				holder.dataView.setPageIndex(pageIndex);
				if( useSpecialMode )
				{
					holder.dataView.setUsingSpecialMode(true);
				}
				holder.dataView.setIsViewPagerMode(true);
				holder.dataView.setStkItem(stock);
				holder.dataView.setColumnWidth(columnWidth);
				holder.dataView.setStkCode(stockCodes);
				holder.dataView.setColumnKey(columnNames);
				holder.dataView.setTotalAnimationTime(1500);
				holder.dataView.setAnimationLineHeight(2);
				LinearLayout.LayoutParams rightParams = (LinearLayout.LayoutParams) rightOfListView.getLayoutParams();
				rightParams.width = dataWidth;
				rightOfListView.setLayoutParams(rightParams);

				LinearLayout.LayoutParams leftNameParams = (LinearLayout.LayoutParams) rowView.findViewById(ViewIds.left_name).getLayoutParams();
				leftNameParams.width = columnWidth;
				rowView.findViewById(ViewIds.left_name).setLayoutParams(leftNameParams);

				params = (RelativeLayout.LayoutParams) (holder.delayBubble = (TextView) rowView
					.findViewById(ViewIds.text_delay_bubble)).getLayoutParams();
				params.width = delayBubbleWidth;
				params.height = delayBubbleHeight;
				// The delay bubble sits a quarter column into the fourth column.
				params.leftMargin = columnWidth * 3 + columnWidth / 4;
				holder.delayBubble.setLayoutParams(params);
				LinearLayout.LayoutParams errorParams = (LinearLayout.LayoutParams) (holder.errorView = (TextView) rowView
					.findViewById(ViewIds.text_error)).getLayoutParams();
				errorParams.width = dataWidth;
				holder.errorView.setLayoutParams(errorParams);
				rowView.setTag(holder);
			}
			else
			{
				holder = (StockItemHolder) convertView.getTag();
				rowView = convertView;
			}

			// When trading is on, a tap on the name part opens an order; clickEnabled is set back
			// when the row has an error or the order does not start.
			if( CommonInfo.isTrade )
			{
				rowView.findViewById(ViewIds.left_name).setOnClickListener(
					new View.OnClickListener()
					{
						@Override
						public void onClick( View v )
						{
							if( clickEnabled )
							{
								clickEnabled = false;
								if( ((STKItem) groupAdapters.get(pageIndex).getGroup(groupPosition)).error != null )
								{
									clickEnabled = true;
									return;
								}
								if( !TradeImpl.order.order(hostActivity, stock, 0, "") )
								{
									clickEnabled = true;
								}
							}
						}
					});
			}

			// A row tap opens the stock detail with the whole list and the row's position; it is
			// skipped for error rows or while the horizontal scroll is still moving.
			rowView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick( View v )
				{
					if( clickEnabled )
					{
						clickEnabled = false;
						// 錯誤商品不開啟個股處
						if( ((STKItem) groupAdapters.get(pageIndex).getGroup(groupPosition)).error != null )
						{
							clickEnabled = true;
							return;
						}
						if( !scroller.isFinished() )
						{
							clickEnabled = true;
							return;
						}
						Bundle extras = new Bundle();
						extras.putString("FunctionType", "EventManager");
						extras.putString("FunctionEvent", "StockDetail");

						Bundle config = new Bundle();
						if( fragmentArgs.getBoolean("Custom", false) && myStocksKey == null )
						{
							ArrayList<STKItem> getterData = new ArrayList<STKItem>();
							for( String id : groupItemCodes )
								getterData.add((STKItem) (customItemData.getParcelable(id)));
							config.putParcelableArrayList("ItemSet", getterData);
							config.putBoolean("Custom", true);
						}
						else
						{
							config.putParcelableArrayList("ItemSet", stockItems);
						}
						config.putInt("ItemPosition", groupPosition);
						extras.putBundle("Config", config);
						progressDialog.doFunctionEvent(extras);
					}
				}
			});

			// 長按
			rowView.setOnLongClickListener(new View.OnLongClickListener()
			{
				@Override
				public boolean onLongClick( View v )
				{
					// Long presses are ignored during pulls, animations or a running scroll; rows
					// off screen get a new icon view instead of the row's horn icon.
					if( !isAnimating && !isPulling && scroller.isFinished() )
					{
						FinanceListExpanableListView listView = (FinanceListExpanableListView) outerFragment().pageViews.get(pageIndex)
							.findViewById(ViewIds.expanablelistview);
						ImageView iconView;
						if( groupPosition >= listView.getFirstVisiblePosition()
							&& groupPosition < listView.getFirstVisiblePosition() + listView.getChildCount() )
							iconView = ((StockItemHolder) v.getTag()).hornIcon;
						else
							iconView = new ImageView(hostActivity);

						new StockLongClickListener((STKItem) groupAdapters.get(pageIndex).getGroup(groupPosition), iconView, groupPosition).onLongClick(v);
						return true;
					}
					return false;
				}
			});

			// The row is scrolled to match the left menu state: 0 when open, three quarters of the
			// screen when closed.
			rowView.findViewById(ViewIds.finance_list_item_row_layout).scrollTo(isLeftMenuOpen ? 0 : (int) (screenWidth * 3.0F / 4.0F), 0);

			// Every part is tagged with the group position so push handlers can check that a
			// recycled view still shows this row.
			holder.beforeMatchLayout.setTag(groupPosition);
			holder.descriptionView.setTag(groupPosition);
			holder.codeView.setTag(groupPosition);
			holder.kBar.setTag(groupPosition);
			holder.inOutBar.setTag(groupPosition);
			holder.backgroundView.setTag(groupPosition);
			holder.stockNameView.setTag(groupPosition);
			holder.subNameView1.setTag(groupPosition);
			holder.subNameView2.setTag(groupPosition);
			holder.stateIcon1.setTag(groupPosition);
			holder.stateIcon2.setTag(groupPosition);
			holder.delayBubble.setTag(groupPosition);
			holder.errorView.setTag(groupPosition);
			holder.dataView.setTag(groupPosition);

			holder.dataView.setPageIndex(0);
			rowView.findViewById(ViewIds.right_data_textview).setVisibility(View.VISIBLE);
			holder.errorView.setText("");
			holder.errorView.setVisibility(View.GONE);
			holder.descriptionView.setText("");
			holder.descriptionView.postInvalidate();
			holder.codeView.setText("");
			holder.codeView.postInvalidate();
			holder.delayBubble.setVisibility(View.GONE);
			holder.stateIcon1.setVisibility(View.INVISIBLE);
			holder.stateIcon2.setVisibility(View.INVISIBLE);
			holder.beforeMatchLayout.setVisibility(View.GONE);
			if( holder.backgroundView.getAnimation() != null )
				holder.backgroundView.clearAnimation();
			holder.backgroundView.setVisibility(View.INVISIBLE);

			// Rows show the name key unless the US quote flag is set or the code contains ".US",
			// in which case they show the code key.
			if( !isUsQuote && (stock.code == null || !stock.code.contains(".US")) )
				holder.stockNameView.setStkItemKey("NAME");
			else
				holder.stockNameView.setStkItemKey("CODE");

			holder.stockNameView.setSTKItem(stock);
			holder.stockNameView.postInvalidate();

			if( CommonInfo.isNewLaw )
			{
				StockStatusHelper.updateStockStatus(hostActivity, stock, holder.kBar, holder.beforeMatchLayout, holder.stockNameView, holder.subNameView1, holder.subNameView1, holder.stateIcon2, showKBarExtra);
			}
			else
			{
				StockStatusHelper.updateKBarVisibility(hostActivity, stock, holder.kBar, holder.beforeMatchLayout);
				StockStatusHelper.setStatusIcons(hostActivity, stock, holder.stockNameView, holder.subNameView1, holder.subNameView1, holder.stateIcon1, holder.stateIcon2, showDescriptionTag);
			}

			StockStatusHelper.updateInOutBar(hostActivity, holder.inOutBar, stock);
			// The horn icon appears only when sound play is available, in group mode, for codes
			// with a local voice setting, showing on or off by the current sound switch.
			if( CommonInfo.isOpenSoundPlay )
			{
				if( fragmentArgs.getBoolean("Custom") && myStocksKey == null )
				{
					if( MtfPortfolioStore.hasLocalVoiceCode(hostActivity, groupId, stock.code) )
					{
						holder.hornIcon.setVisibility(View.VISIBLE);
						holder.hornIcon.setImageResource(CommonInfo.isSoundPlayOn ? DrawableIds.ic_voice_on : DrawableIds.ic_voice_off);
					}
					else
					{
						holder.hornIcon.setVisibility(View.INVISIBLE);
					}
				}
				else
					holder.hornIcon.setVisibility(View.INVISIBLE);
			}
			else
				holder.hornIcon.setVisibility(View.INVISIBLE);

			holder.codeView.setSTKItem(stock);
			holder.codeView.postInvalidate();

			if( stock.productStatus != null )
			{
				try
				{
					Long.parseLong(stock.productStatus);
				} catch (Exception e)
				{
					e.printStackTrace();
				}
				holder.descriptionView.setText(StockDetailHelper.getClassDescription(hostActivity, stock));
				holder.descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, twoLineFontSize);
				holder.descriptionView.invalidate();
			}

			// Rows without an error show data and, in group mode, flash the delay bubble for
			// disabled codes only on the page on screen; rows with an error hide the data and show
			// the error text across the left menu width.
			if( stock != null && stock.error == null )
			{
				holder.dataView.setPageIndex(pageIndex);
				holder.dataView.setStkItem(stock);
				holder.dataView.postInvalidate();

				NetworkManager networkManager = NetworkManager.peekInstance();
				if( holder.delayBubble != null && !networkManager.isSymbolDisabled(stock.code) && holder.delayBubble.getAnimation() != null )
					holder.delayBubble.clearAnimation();

				if( networkManager.isSymbolDisabled(stock.code) && fragmentArgs.getBoolean("Custom", false) && myStocksKey == null )
				{
					if( !stock.isDelayTagShown && holder.delayBubble.getAnimation() == null && pageIndex == listener.getColumnCount() ) {
						String delayMsg = getLanguageProperties(hostActivity).getProperty("DELAY_TEXT", "");
						StockStatusHelper.flashText(stock, holder.delayBubble, delayMsg, 3000);
					}
				}
				else
					holder.delayBubble.setVisibility(View.GONE);
			}
			else
			{
				rowView.findViewById(ViewIds.right_data_textview).setVisibility(View.GONE);
				holder.delayBubble.setVisibility(View.GONE);

				String errorMsg = stock.error;
				if( errorMsg.equals("9001") )
					errorMsg = languageProperties.getProperty("ERROR_ITEM");
				DisplayUtil.fitText(holder.errorView, errorMsg, leftMenuWidth, textSize);
				holder.errorView.setVisibility(View.VISIBLE);
			}
			// Only the page on screen marks the delay tag as shown, so neighbour pages do not use
			// up the one-time flash.
			if( pageIndex == listener.getColumnCount() )
				stock.isDelayTagShown = true;
			return rowView;
		}

		@Override
		public long getChildId( int groupPosition, int childPosition )
		{
			return 0;
		}

		@Override
		public long getGroupId( int groupPosition )
		{
			return 0;
		}

		@Override
		public boolean hasStableIds()
		{
			return false;
		}

		@Override
		public boolean isChildSelectable( int groupPosition, int childPosition )
		{
			return true;
		}

		/**
		 * Gives inner listeners the enclosing fragment for its page views.
		 */
		private FinanceListManagerFragment outerFragment() {
			return FinanceListManagerFragment.this;
		}
	}

	protected class AlertItemHolder
	{
		DratetoTextView nameView, statusView, dateView;
	}

	/**
	 * Holds one stock row's views; every field is tagged with the group position in getGroupView.
	 */
	private class StockItemHolder
	{
		TextView descriptionView;
		DratetoTextView codeView;
		LinearLayout beforeMatchLayout;
		KBar kBar;
		InOutBar inOutBar;
		TextView backgroundView;
		DratetoTextView stockNameView;
		TextView subNameView1, subNameView2;
		ImageView hornIcon, stateIcon1, stateIcon2;
		FinanceTextView dataView;
		TextView delayBubble, errorView;
	}
}
