/*
 * Shows a paged warrant list as a table whose left name column stays fixed while the data columns
 * scroll sideways in step with a header row. On resume, or when the TACO endpoint reports a
 * connection change, queryWarrants sends a list or filter query. queryCallback then sizes the
 * columns, buildRows turns the returned table into WarrantRow objects with display values and
 * colors, and uiHandler message 0 wires up the list, headers and type names. Header taps go
 * through applySort and sortHandler, which re-sort the table and rebuild the rows. A tap on a row
 * opens a WarrantFeatureDialog whose buttons setupRowMenu wires to order, detail and push queries.
 */
package com.drateto.function;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.appcompat.app.ActionBar;

import app.calnodex.DataListener;
import app.calnodex.Endpoint;
import app.market.code.MarketCodes;
import app.calnodex.NetworkManager;
import app.calnodex.Response;
import app.calnodex.TelegramCallback;
import skin.theme.color.data.constants.ThemeColors;

import com.drateto.function.object.WarrantListResult;
import com.drateto.function.util.CustomListUtil;
import com.drateto.function.util.PopupDialogs;
import com.drateto.function.util.StockDetailHelper;
import com.drateto.parser.ParseResult;
import com.drateto.parser.RDXParser;
import com.drateto.telegram.RDXTelegram;
import com.drateto.util.ByteUtil;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.IVariableFunction;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.object.WarrantParameter;
import com.drateto.variable.object.trade.TradeImpl;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.MtfPortfolioStore;
import com.drateto.variable.utility.SkinColorUtility;
import com.drateto.variable.utility.ToastUtil;
import com.drateto.widget.DialogFactory;
import com.drateto.widget.FinanceDataLayout;
import com.drateto.widget.FinanceListExpanableListView;
import com.drateto.widget.FinanceRowLayout;
import com.drateto.widget.MessageDialog;
import com.drateto.widget.DratetoActionBarButton;
import com.drateto.widget.DratetoTextView;
import com.drateto.widget.StockWarrantTextView;
import com.drateto.widget.WarrantFeatureDialog;
import com.drateto.widget.object.WarrantColumns;
import com.drateto.widget.object.WarrantRow;
import com.drateto.widget.object.WarrantTable;

import java.util.ArrayList;

/**
 * Subclasses must assign rootView in onCreateContent, using a layout that holds the title row,
 * data header and expandable list ids that onCreateView looks up right after. styleTitleColumn is
 * called while the name title is laid out, and onWfTypesLoaded is called once wfTypeNames has been
 * filled from config.
 */
public abstract class BaseStockOptionList extends BaseFragment2 {

	/**
	 * Records which page-menu layout buildMenuItems produced last, so resolveMenuAction can map a
	 * tapped position to an action. FIRST means page 0 of several, LAST the final page of several,
	 * MIDDLE any page in between, and DEFAULT a single page.
	 */
	private enum FunctionState {
		FIRST,
		MIDDLE,
		LAST,
		DEFAULT
	}

	private View actionBarView;
	TextView nameTitleView;
	private FinanceDataLayout dataLayout;
	private FinanceListExpanableListView listView;
	/**
	 * Query parameters, including the zero-based current page. They are restored in onCreate,
	 * replaced from the arguments in onCreateView, and moved forward or back by the page menu
	 * before each re-query.
	 */
	protected WarrantParameter warrantParam;
	/**
	 * Page count from the last successful response; buildMenuItems compares it with warrantParam's
	 * page to decide which navigation items to offer.
	 */
	private int pageCount;
	protected Spinner spinner;
	private RowAdapter rowAdapter;
	/**
	 * Items parsed from the most recent push buffer; pushListener reads them again when a later
	 * marker buffer arrives.
	 */
	private ArrayList<STKItem> items;
	/**
	 * One row per product, rebuilt by buildRows after each query and each sort. Each row also
	 * carries its selection flags and last tap position. The field stays null until the first
	 * successful response, and the adapter counts that as zero rows.
	 */
	private WarrantRow[] rows;
	private ArrayList<STKItem> savedItems;
	private Bundle savedPosition, savedName;
	private String title;

	private String[] columnTitles;

	/**
	 * Table parsed from the last successful response. sortHandler sorts it, and buildRows reads
	 * rows back out of it in the resulting order.
	 */
	private WarrantTable warrantData;
	private FunctionState menuState = FunctionState.DEFAULT;
	
	/**
	 * Sort direction, and which kind of header was tapped: 16 for the name title, 17 for a data
	 * header, and 0 before any tap, which applySort ignores. sortHandler flips sortAscending right
	 * before sorting, so the arrow applySort draws reflects the value before the flip. A second
	 * tap on the same header therefore reverses the order again.
	 */
	private boolean sortAscending = true;
	private int sortField = 0;
	
	/**
	 * Header view tapped most recently. Its tag locates the text view that gets the arrow, and its
	 * id serves as the column index. uiHandler message 0 uses it to re-apply the sort once fresh
	 * data arrives.
	 */
	private View sortedHeader = null;
	private TextView[] headerViews = new TextView[5];
	
	protected int selectedIndex = 0;
	
	/**
	 * Number of data columns, set in queryCallback from the length of WarrantColumns.titles.
	 * buildRows copies columnCount + 1 values per row, with the name first.
	 */
	private int columnCount = 0;
	private int productCount = 0;
	/**
	 * Horizontal scroll position shared by the header and the data layout of every row; newly
	 * bound rows are scrolled to it so they line up. maxScrollX is the largest allowed scroll,
	 * computed in queryCallback.
	 */
	private int scrollOffset = 0, maxScrollX = 0;
	/**
	 * totalWidth is the sum of all data column widths and is used as the width of the header data
	 * layout and of each row's data layout. nameColumnWidth is the width of the fixed left column.
	 */
	private int totalWidth = 0, nameColumnWidth = 0;
	/**
	 * Per-column widths and left x positions in pixels, measured from the start of the data area.
	 * The offsets are running sums, so each offset equals the previous offset plus the previous
	 * width.
	 */
	private int[] columnWidths = null;
	private int[] columnOffsets = null;
	
	/*
	 * Drawing support - Touch
	 */
	private float touchDownX = 0f, touchDownY = 0f;
	/**
	 * Position of the row view touched last. getGroupView's touch listener copies it from the view
	 * id before the gesture callback's onSingleTapUp reads it; the value is -1 until any row has
	 * been touched.
	 */
	private int touchedRowIndex = -1;
	/**
	 * Per-row display strings handed to each row's StockWarrantTextView, with index 0 holding the
	 * product name.
	 */
	private String[][] cellValues;
	/**
	 * The WF_TYPE_Name config value split on commas, filled by loadWfTypeNames before
	 * onWfTypesLoaded runs.
	 */
	protected String[] wfTypeNames;
	
	/**
	 * Dialog from the last Function button tap, kept in a field so its own item listener can
	 * dismiss it.
	 */
	private MessageDialog functionMenu;
	
	/*
	 * Drawing support - Scroll
	 */
	private androidx.core.widget.ScrollerCompat scroller;
	
	/**
	 * Content view that the subclass sets in onCreateContent; onCreateView and setupTitleRow look
	 * up their views inside it.
	 */
	protected View rootView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Both static layout helpers receive the screen size before any row or header view is
		// inflated.
		float dpiX = DisplayUtil.getScreenWidth(activity);
		float dpiY = DisplayUtil.getScreenHeight(activity);
		FinanceRowLayout.initScreen(activity, dpiX, dpiY);
		FinanceDataLayout.initScreenSize(activity, dpiX, dpiY);
		
		// properties supplies the labels shown on this screen, and appConfig supplies the diagnose
		// feature flag and the WF_TYPE_Name list.
		properties = CommonUtility.loadMessageProperties(activity);
		appConfig = CommonUtility.getConfigProperties(activity);
		
		title = args.getString("StockOptionListTitle");
		
		// Restores the fields that onSaveInstanceState writes. warrantParam is overwritten again
		// from the arguments in onCreateView, so the arguments decide which query runs.
		if (savedInstanceState != null) {
			savedItems = savedInstanceState.getParcelableArrayList("ItemSet");
			savedPosition = savedInstanceState.getBundle("mPosition");
			savedName = savedInstanceState.getBundle("mName");
			columnCount = savedInstanceState.getInt("count");
			warrantParam = (WarrantParameter) savedInstanceState.getSerializable("parameter");
		}

		headerViews = new TextView[MtfPortfolioStore.getLocalItemNames(activity).length];
	} 

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		viewCreated = true;
		super.onCreateView(inflater, container, savedInstanceState);
		
		DisplayUtil.getScreenWidth(activity);
		properties.getProperty("WARRANT_TITLE_NAME", ""); 
		// The fragment arguments must carry StockOptionParam, because onResume only queries when
		// warrantParam is non-null.
		warrantParam = (WarrantParameter) args.getSerializable("StockOptionParam");

		// The action bar view has to be inflated before setupActionBar installs it as the custom
		// view.
		actionBarView = inflater.inflate(LayoutRes.actionbar_style_simple, container, false);
		setupActionBar();
		
		// onCreateContent must assign rootView here, or the two lookups below throw a
		// NullPointerException.
		createViews(inflater, container);
		dataLayout = (FinanceDataLayout) rootView.findViewById(ViewIds.warrant_list_title_column_data);
		listView = (FinanceListExpanableListView) rootView.findViewById(ViewIds.warrant_list_expanablelistview);
		progressHelper.setBottomMenuEnable(true);
		
		return rootView;
	}
	
	private void createViews(LayoutInflater inflater, ViewGroup container) {
		onCreateContent(inflater, container);
	}

	protected abstract void styleTitleColumn(LinearLayout.LayoutParams layoutParams);

	protected abstract void onCreateContent(LayoutInflater inflater, ViewGroup container);
	
	private void setupActionBar() {
		final View actionBar = actionBarView;
		
		StockDetailHelper.setActionbarColor(actionBar);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setCustomView(actionBar);

		View leftButton;
		View rightButton;
		
		// Show mode 3 uses a layout with plain text and button ids. Other modes use the themed
		// title and buttons, scale the title text and hand the back button to the activity.
		if (CommonInfo.showMode == 3) {
			TextView centerText = actionBar.findViewById(ViewIds.text);
			leftButton = actionBar.findViewById(ViewIds.left);
			leftButton.setBackgroundResource(DrawableIds.btn_back_2);
			rightButton = actionBar.findViewById(ViewIds.right);
			((Button) rightButton).setText(properties.getProperty("FUNCTION", "功能"));
			centerText.setTextColor(Color.WHITE);
			centerText.setText(title);
		} else {
			DratetoTextView centerText = actionBar.findViewById(ViewIds.actionbar_title);
			centerText.setTextSize(DisplayUtil.scaleSize(activity, 20));
			centerText.setGravity(Gravity.CENTER);
			centerText.setText(title);
			leftButton = actionBar.findViewById(ViewIds.actionbar_left);
			((DratetoActionBarButton) leftButton).setText(properties.getProperty("BACK", ""));
			((IVariableFunction) activity).setActionbarBack(leftButton);
			rightButton = actionBar.findViewById(ViewIds.actionbar_right);
			rightButton.setVisibility(View.VISIBLE);
			((DratetoActionBarButton) rightButton).setText(properties.getProperty("FUNCTION", "功能"));
		}

		// Both layouts send the right button to the page and refresh menu. The left-button
		// listener is set after setActionbarBack, so popping the back stack is the listener in
		// effect.
		rightButton.setOnClickListener(menuClickListener);
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getFragmentManager().popBackStack();
			}
		});
	}

	/**
	 * Runs from uiHandler message 0 after each successful query. The scroller is created once and
	 * shared with the header data layout and with every row's data layout, so one fling moves them
	 * all.
	 */
	private void setupListView() {
		if (scroller == null)
			scroller = androidx.core.widget.ScrollerCompat.create(activity);

		dataLayout.setScroller(scroller);
		dataLayout.initScroll();
		
		// The header data area is widened to span every column; whatever lies past the screen edge
		// is reached by scrolling.
		dataLayout.getLayoutParams().width = totalWidth;

		// A new adapter is created on every setup, and message 3, posted at the end, attaches it.
		// The list is bound only after the rest of message 0 has finished.
		rowAdapter = new RowAdapter();
		listView.init(activity, new FinanceListExpanableListView.GestureCallback() {
			@Override
			public void onGroupLongClick(int groupPosition, String title) {
			}

			@Override
			public void onDown(float x, float y) {
				// Records where the touch started, for the tap-distance test in onSingleTapUp, and
				// stops any running fling so the header and rows settle together.
				touchDownX = x;
				touchDownY = y;
				scroller.abortAnimation();
				dataLayout.invalidate();
				for (int i = 0; i < listView.getChildCount(); i++){
					if (listView.getChildAt(i).findViewById(ViewIds.list_item_stock_warrant_list_column_data) != null)
						listView.getChildAt(i).findViewById(ViewIds.list_item_stock_warrant_list_column_data).invalidate();
				}
			}

			@Override
			public void onLongPress() {
			}

			@Override
			public void onScrollX(int distanceX) {
				// Moves the header and every visible row by the same amount while clamping the
				// movement. A leftward drag at or before 0 snaps everything to 0, and a rightward
				// drag beyond maxScrollX snaps to maxScrollX. Example: at scrollX 100 with
				// distanceX 20, all views scroll by 20 and scrollOffset becomes 120.
				if (dataLayout.getScrollX() <= 0 && distanceX < 0) {
					for (int i = 0; i < listView.getChildCount(); i++) {
						if (listView.getChildAt(i).findViewById(ViewIds.list_item_stock_warrant_list_column_data) != null) {
							listView.getChildAt(i).findViewById(ViewIds.list_item_stock_warrant_list_column_data).scrollTo(0, 0);
						}
					}
					dataLayout.scrollTo(0, 0);
					scrollOffset = 0;
				} else if (dataLayout.getScrollX() > maxScrollX && distanceX > 0) {
					for (int i = 0; i < listView.getChildCount(); i++) {
						if (listView.getChildAt(i).findViewById(ViewIds.list_item_stock_warrant_list_column_data) != null) {
							listView.getChildAt(i).findViewById(ViewIds.list_item_stock_warrant_list_column_data).scrollTo(maxScrollX, 0);
						}
					}
					dataLayout.scrollTo(maxScrollX, 0);
					scrollOffset = maxScrollX;
				} else {
					for (int i = 0; i < listView.getChildCount(); i++) {
						if (listView.getChildAt(i).findViewById(ViewIds.list_item_stock_warrant_list_column_data) != null) {
							listView.getChildAt(i).findViewById(ViewIds.list_item_stock_warrant_list_column_data).scrollBy(distanceX, 0);
						}
					}
					dataLayout.scrollBy(distanceX, 0);
					scrollOffset += distanceX;
				}
			}

			@Override
			public void onFling(int startx, int startY, int fromx, int fromY, int tox, int toY, int curX, int curY, int canScrollX, int canScrollY) {
				// Starts the fling from the header's current x with maxScrollX as the x upper
				// bound, then invalidates the header and rows so they redraw. scrollOffset jumps
				// straight to the fling's final x, so rows bound during the fling already use the
				// target position.
				scroller.fling(dataLayout.getScrollX(), startY, fromx, fromY, tox, maxScrollX, curX, curY, canScrollX, canScrollY);
				dataLayout.invalidate();
				for (int i = 0; i < listView.getChildCount(); i++) {
					if (listView.getChildAt(i).findViewById(ViewIds.list_item_stock_warrant_list_column_data) != null) {
						listView.getChildAt(i).findViewById(ViewIds.list_item_stock_warrant_list_column_data).invalidate();
					}
				}
				scrollOffset = scroller.getFinalX();
			}

			@Override
			public void onSingleTapUp(float x, float y) {																					
				// Treats the gesture as a drag, and ignores it, when there are no rows or the
				// finger moved more than 5 scaled units from the down point on either axis.
				if (rows == null || rows.length == 0 
						|| Math.abs(touchDownX - x) > DisplayUtil.scaleSize(activity, 5) 
						|| Math.abs(touchDownY - y) > DisplayUtil.scaleSize(activity, 5))
					return;
				
				if (touchedRowIndex < 0)
					return;
				
				rows[touchedRowIndex].dataSelected = true;
				// Converts the screen x into data-area x by adding the scroll offset and
				// subtracting the fixed name column. Example: a tap at x 400 with scrollOffset 200
				// and nameColumnWidth 150 gives a touchX of 450.
				rows[touchedRowIndex].touchX = x + scrollOffset - nameColumnWidth;
				// A tap between offsets 6 and 7, inside the seventh data column, opens the dialog
				// in mode 1 and aims the row actions at the underlying's name and code. Any other
				// column opens mode 0 and aims them at the warrant itself.
				if (rows[touchedRowIndex].touchX > columnOffsets[6] 
						&& rows[touchedRowIndex].touchX < columnOffsets[7]) {
					String name = rows[touchedRowIndex].underlyingName;
					String code = rows[touchedRowIndex].underlyingCode;
					// The feature counts as on only when the config array exists and its first
					// entry is exactly Y.
					String[] diagnoseOpenFlag = getConfigArray("WARRANT_DIAGNOSE_FEATURE");
				
					boolean isDiagnoseOpen;
					if (diagnoseOpenFlag != null && diagnoseOpenFlag[0].equals("Y")) {
						isDiagnoseOpen = true;
					} else {
						isDiagnoseOpen = false;
					}
					// The dialog data is ordered as warrant code, warrant name, underlying code,
					// underlying name.
					String[] warrantData = new String[] { rows[touchedRowIndex].code, rows[touchedRowIndex].name, code, name };

					WarrantFeatureDialog warrantDialog = new WarrantFeatureDialog(activity);
					warrantDialog.setup(1, warrantData, isDiagnoseOpen);
					
					setupRowMenu(warrantDialog, rows[touchedRowIndex], name, code);
					DialogFactory.DialogBuilder.showWithBackground(warrantDialog, new ColorDrawable(Color.argb(224, 92, 92, 92)));
				} else {
					String name = rows[touchedRowIndex].underlyingName;
					String code = rows[touchedRowIndex].underlyingCode;
					String[] diagnoseOpenFlag = getConfigArray("WARRANT_DIAGNOSE_FEATURE");
				
					boolean isDiagnoseOpen;
					if (diagnoseOpenFlag != null && diagnoseOpenFlag[0].equals("Y")) {
						isDiagnoseOpen = true;
					} else {
						isDiagnoseOpen = false;
					}
					String[] warrantData = new String[] { rows[touchedRowIndex].code, rows[touchedRowIndex].name, code, name };

					WarrantFeatureDialog warrantDialog = new WarrantFeatureDialog(activity);
					warrantDialog.setup(0, warrantData, isDiagnoseOpen);
					
					setupRowMenu(warrantDialog, rows[touchedRowIndex], rows[touchedRowIndex].name, rows[touchedRowIndex].code);
					DialogFactory.DialogBuilder.showWithBackground(warrantDialog, new ColorDrawable(Color.argb(224, 92, 92, 92)));
				}
				// Refreshes the list so the row redraws with the dataSelected flag set just above.
				uiHandler.sendEmptyMessage(4);
			}

			@Override
			public void onShowPress() {
			}

			@Override
			public void onGroupClick(int groupPosition, String title) {
			}

			@Override
			public void onCancel() {
			}
		});

		listView.setGroupIndicator(null);
		listView.setCacheColorHint(Color.BLACK);
		listView.setOnGroupExpandListener(null);
		
		// Posted instead of called directly, so the adapter is attached only after setupTitleRow
		// and the rest of message 0 have run.
		uiHandler.sendEmptyMessage(3);
	}

	private void setupTitleRow() {
		FinanceRowLayout rowLayout = rootView.findViewById(ViewIds.warrant_list_main_title);
		rowLayout.setIsV3Version(true);
		rowLayout.setIsTitle(true);
		rowLayout.initLayout();
		rowLayout.setBackgroundColor(SkinColorUtility.getSkinColor(ThemeColors.titleBackground));

		nameTitleView = (TextView) rootView.findViewById(ViewIds.warrant_list_title_column_name);
		LinearLayout.LayoutParams nameLayout = (LinearLayout.LayoutParams) nameTitleView.getLayoutParams();
		nameLayout.width = nameColumnWidth;
		nameLayout.gravity = Gravity.CENTER;
		styleTitleColumn(nameLayout);
		nameTitleView.setLayoutParams(nameLayout);
		// A failure while fitting the label is printed and ignored, so the title still gets its
		// click handler.
		try {
			DisplayUtil.fitText(nameTitleView, properties.getProperty("STKOPLIST_PRODUCT", ""), nameColumnWidth, DisplayUtil.scaleSize(activity, 18));
		} catch (Exception e) {
			e.printStackTrace();
		}
		nameTitleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Sort code 16 sorts by name. A tap on a different header, or a change of sort
				// kind, restarts from ascending. The column index 0 passed below only satisfies
				// applySort's check; sortHandler ignores it for code 16.
				if (v != sortedHeader || sortField != 16) {
					sortAscending = true;
				}

				sortedHeader = v;
				sortField = 16;
				applySort(sortField, 0);
			}
		});

		/*
		 * Setup sortable table headers for the data layout
		 */
		for (int i = 0; i < columnTitles.length; i++) {
			// Removes the container of any header left from an earlier response before adding the
			// new one, so repeated queries do not stack duplicate headers. Each header's tag is
			// topTitle_i and its id is i; applySort and resetTitles find headers by tag, and the
			// click listener reads the id as the column index.
			View oldHeader = dataLayout.findViewWithTag("topTitle_" + i);
			if (oldHeader != null)
				dataLayout.removeView((View) oldHeader.getParent());
			RelativeLayout headerContainer = new RelativeLayout(activity);
			TextView headerTextView = new TextView(activity);
			headerTextView.setGravity(Gravity.CENTER);
		    DisplayUtil.setFitText(headerTextView, columnTitles[i], columnWidths[i], DisplayUtil.scaleSize(activity, 18), -1);
			headerTextView.setTag("topTitle_" + i);
			headerTextView.setId(i);
			headerTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (v != sortedHeader || sortField != 17) {
						sortAscending = true;
					}
					sortedHeader = v;
					sortField = 17;
					applySort(sortField, v.getId());
				}
			});

			// Header cells take the same widths as the row columns so the header lines up with the
			// row data drawn from columnOffsets.
			RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(columnWidths[i], DisplayUtil.scaleSize(activity, 32));
			titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			headerContainer.addView(headerTextView, titleParams);

			RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(columnWidths[i] - 10, DisplayUtil.scaleSize(activity, 3));
			lineParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			lineParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

			dataLayout.addView(headerContainer, new LinearLayout.LayoutParams(columnWidths[i], DisplayUtil.scaleSize(activity, 32)));
		}
	}
	
	/**
	 * Copies every table entry into a WarrantRow three ways: as named fields, as a values array
	 * indexed by display column (0 is the name, 1 the type, 7 the underlying name), and as a
	 * colors array computed per column by PriceColors.
	 */
	private void buildRows() {
		rows = new WarrantRow[productCount];
		for (int i = 0; i < productCount; i++) {
			rows[i] = new WarrantRow();
			rows[i].code = warrantData.getItem(i).getCode();
			rows[i].name = warrantData.getName(i);
			rows[i].displayName = warrantData.getDisplayName(i);
			rows[i].type = warrantData.getType(i);
			rows[i].column2 = warrantData.getItem(i).getColumn2();
			rows[i].column3 = warrantData.getItem(i).getColumn3();
			rows[i].column4 = warrantData.getItem(i).getColumn4();
			rows[i].column5 = warrantData.getItem(i).getColumn5();
			rows[i].column6 = warrantData.getItem(i).getColumn6();
			rows[i].underlyingName = warrantData.getItem(i).getUnderlyingName();
			rows[i].underlyingCode = warrantData.getItem(i).getUnderlyingCode();
			rows[i].column8 = warrantData.getItem(i).getColumn8();
			rows[i].column9 = warrantData.getItem(i).getColumn9();
			rows[i].column10 = warrantData.getItem(i).getColumn10();
			rows[i].column11 = warrantData.getItem(i).getColumn11();
			rows[i].column12 = warrantData.getItem(i).getColumn12();
			rows[i].column13 = warrantData.getItem(i).getColumn13();
			rows[i].column14 = warrantData.getItem(i).getColumn14();
			rows[i].column15 = warrantData.getItem(i).getColumn15();
			rows[i].column16 = warrantData.getItem(i).getColumn16();
			rows[i].column17 = warrantData.getItem(i).getColumn17();

			rows[i].values[0] = warrantData.getName(i);
			rows[i].values[1] = warrantData.getType(i);
			rows[i].values[2] = warrantData.getItem(i).getColumn2();
			rows[i].values[3] = warrantData.getItem(i).getColumn3();
			rows[i].values[4] = warrantData.getItem(i).getColumn4();
			rows[i].values[5] = warrantData.getItem(i).getColumn5();
			rows[i].values[6] = warrantData.getItem(i).getColumn6();
			rows[i].values[7] = warrantData.getItem(i).getUnderlyingName();
			rows[i].values[8] = warrantData.getItem(i).getColumn8();
			rows[i].values[9] = warrantData.getItem(i).getColumn9();
			rows[i].values[10] = warrantData.getItem(i).getColumn10();
			rows[i].values[11] = warrantData.getItem(i).getColumn11();
			rows[i].values[12] = warrantData.getItem(i).getColumn12();
			rows[i].values[13] = warrantData.getItem(i).getColumn13();
			rows[i].values[14] = warrantData.getItem(i).getColumn14();
			rows[i].values[15] = warrantData.getItem(i).getColumn15();
			rows[i].values[16] = warrantData.getItem(i).getColumn16();
			rows[i].values[17] = warrantData.getItem(i).getColumn17();

			// The rule index passed to PriceColors is one less than the column, except for the
			// name, which uses 17 (white). Columns 2 to 5 all take their color from the sign of
			// column 3, and columns 8 and 9 from the sign of column 9. Example: a column3 of
			// "-0.5" turns columns 2 to 5 DOWN_COLOR.
			rows[i].colors[0] = PriceColors.colorFor(17, warrantData.getName(i));
			rows[i].colors[1] = PriceColors.colorFor(0, warrantData.getType(i));
			rows[i].colors[2] = PriceColors.colorForWithVersion(1, warrantData.getItem(i).getColumn2(), warrantData.getItem(i).getColumn3());
			rows[i].colors[3] = PriceColors.colorFor(2, warrantData.getItem(i).getColumn3());
			rows[i].colors[4] = PriceColors.colorForWithVersion(3, warrantData.getItem(i).getColumn4(), warrantData.getItem(i).getColumn3());
			rows[i].colors[5] = PriceColors.colorForWithVersion(4, warrantData.getItem(i).getColumn5(), warrantData.getItem(i).getColumn3());
			rows[i].colors[6] = PriceColors.colorFor(5, warrantData.getItem(i).getColumn6());
			rows[i].colors[7] = PriceColors.colorFor(6, warrantData.getItem(i).getUnderlyingName());
			rows[i].colors[8] = PriceColors.colorForWithVersion(7, warrantData.getItem(i).getColumn8(), warrantData.getItem(i).getColumn9());
			rows[i].colors[9] = PriceColors.colorFor(8, warrantData.getItem(i).getColumn9());
			rows[i].colors[10] = PriceColors.colorFor(9, warrantData.getItem(i).getColumn10());
			rows[i].colors[11] = PriceColors.colorFor(10, warrantData.getItem(i).getColumn11());
			rows[i].colors[12] = PriceColors.colorFor(11, warrantData.getItem(i).getColumn12());
			rows[i].colors[13] = PriceColors.colorFor(12, warrantData.getItem(i).getColumn13());
			rows[i].colors[14] = PriceColors.colorFor(13, warrantData.getItem(i).getColumn14());
			rows[i].colors[15] = PriceColors.colorFor(14, warrantData.getItem(i).getColumn15());
			rows[i].colors[16] = PriceColors.colorFor(15, warrantData.getItem(i).getColumn16());
			rows[i].colors[17] = PriceColors.colorFor(16, warrantData.getItem(i).getColumn17());
		}

		// Flattens the row values into cellValues: columnCount + 1 strings per row, with the name
		// at index 0 followed by the data columns.
		cellValues = new String[productCount][columnCount + 1];
		for (int i = 0; i < productCount; i++) {
			for (int j = 0; j <= columnCount; j++) {
				cellValues[i][j] = rows[i].values[j];
			}
		}
	}

	/**
	 * Does nothing before a header has been tapped or before there are rows. Otherwise it clears
	 * row flags and all arrows, then draws a down arrow on the tapped header while sortAscending
	 * is still true and an up arrow otherwise. The sort itself is queued on sortHandler, which
	 * flips the direction and rebuilds the rows, and the list refresh is posted after it.
	 */
	private void applySort(int sortField, int columnIndex) {
		if (sortField == 0 || columnIndex < 0 || sortedHeader == null)
			return;
		if (rows == null || rows.length == 0) {
			return;
		}

		clearRowFlags();
		resetTitles();
		
		// The arrow is a third of the 48-unit row height on each side.
		int arrowSize = DisplayUtil.scaleSize(activity, 48) / 3;
		if (sortField != 16) {
			if (sortAscending) {
				Drawable arrowDown = activity.getResources().getDrawable(DrawableIds.ic_arrow_toward_down);
				arrowDown.setBounds(0, 0, arrowSize, arrowSize);
				((TextView) dataLayout.findViewWithTag(sortedHeader.getTag())).setCompoundDrawables(null, null, arrowDown, null);
			} else {
				Drawable arrowUp = activity.getResources().getDrawable(DrawableIds.ic_arrow_toward_up);
				arrowUp.setBounds(0, 0, arrowSize, arrowSize);
				((TextView) dataLayout.findViewWithTag(sortedHeader.getTag())).setCompoundDrawables(null, null, arrowUp, null);
			}

			warrantData.clone();
			// The column index travels in the message's obj. sortHandler adds one to it, because
			// table column 0 is what the name title sorts on.
			sortHandler.sendMessage(sortHandler.obtainMessage(17, columnIndex));
		} else {
			if (sortAscending) {
				Drawable arrowDown = activity.getResources().getDrawable(DrawableIds.ic_arrow_toward_down);
				arrowDown.setBounds(0, 0, arrowSize, arrowSize);
				nameTitleView.setCompoundDrawables(null, null, arrowDown, null);
			} else {
				Drawable arrowUp = activity.getResources().getDrawable(DrawableIds.ic_arrow_toward_up);
				arrowUp.setBounds(0, 0, arrowSize, arrowSize);
				nameTitleView.setCompoundDrawables(null, null, arrowUp, null);
			}

			warrantData.clone();
			sortHandler.sendMessage(sortHandler.obtainMessage(16, columnIndex));
		}
		uiHandler.sendEmptyMessage(4);
	}

	/**
	 * Restores the plain header text from WarrantColumns.titles and the name title text, and
	 * removes every arrow, so only the header applySort decorates next shows one.
	 */
	private void resetTitles() {
		for (int i = 0; i < columnCount; i++) {
			DisplayUtil.fitText((TextView) dataLayout.findViewWithTag("topTitle_" + i), WarrantColumns.titles[i], columnWidths[i],
					DisplayUtil.scaleSize(activity, 18));
			((TextView) dataLayout.findViewWithTag("topTitle_" + i)).setCompoundDrawables(null, null, null, null);
		}

		DisplayUtil.fitText((TextView) nameTitleView, properties.getProperty("STKOPLIST_PRODUCT", "商品名稱"), nameColumnWidth,
				DisplayUtil.scaleSize(activity, 18));
		((TextView) nameTitleView).setCompoundDrawables(null, null, null, null);
	}
	
	private void clearRowFlags() {
		for (int i = 0; i < rows.length; i++) {
			rows[i].nameSelected = false;
			rows[i].lineSelected = false;
			rows[i].dataSelected = false;
		}
	}

	/**
	 * Runs the UI steps by message code: 0 after data arrives sets up the list, headers and type
	 * names; 2 only dismisses progress; 3 attaches the adapter; 4 refreshes the rows. Messages
	 * that arrive after the fragment is destroyed are dropped.
	 */
	private Handler uiHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (destroyed) {
				return false;
			}

			switch (msg.what) {
			case 0:
				setupListView();
				setupTitleRow();
				loadWfTypeNames();
				
				// Re-applies the last sort to the new data. sortAscending is flipped first because
				// sortHandler flips it back, so the direction the user chose is kept.
				if (sortedHeader != null) {
					sortAscending = !sortAscending;
					applySort(sortField, sortedHeader.getId());
				}
				
				break;
			case 2:
				progressHelper.dismissProgressDialog();
				break;
			case 3:
				listView.setAdapter(rowAdapter);
				break;
			case 4:
				rowAdapter.notifyDataSetChanged();
				break;
			}
			
			// Every message except 2 also dismisses the progress dialog here; message 2 already
			// did so in its own case.
			if (msg.what != 2) {
				progressHelper.dismissProgressDialog();
			}
			
			return false;
		}
	});
	
	/**
	 * Maps a menu position to action 0 (previous page), 1 (next page) or 2 (refresh), following
	 * the item order buildMenuItems produced for the same state. Example: on the first page the
	 * menu is next then refresh, so position 0 gives 1 and position 1 gives 2. In MIDDLE the three
	 * items map directly to their positions.
	 */
	private int resolveMenuAction(FunctionState state, int selection) {
		switch (state) {
		case FIRST:
			if (selection == 0)
				return 1;
			else
				return 2;
		case LAST:
			if (selection == 0)
				return 0;
			else
				return 2;
		case MIDDLE:
			return selection;
		default:
			return 2;
		}
	}

	/**
	 * Also sets menuState, so it must run before resolveMenuAction reads that field. Pages are
	 * zero-based: with pageCount 3, page 0 is FIRST, page 2 is LAST and page 1 is MIDDLE.
	 */
	private String[] buildMenuItems() {
		if (pageCount > 1) {
			if (warrantParam.getPage() == 0) {
				menuState = FunctionState.FIRST;
				return new String[] { properties.getProperty("STOCK_OPTION_LIST_DOWN_PAGE", ""), properties.getProperty("STOCK_OPTION_LIST_REFRESH", "") };
			} else if (warrantParam.getPage() == pageCount - 1) {
				menuState = FunctionState.LAST;
				return new String[] { properties.getProperty("STOCK_OPTION_LIST_UP_PAGE", ""), properties.getProperty("STOCK_OPTION_LIST_REFRESH", "") };
			} else {
				menuState = FunctionState.MIDDLE;
				return new String[] { properties.getProperty("STOCK_OPTION_LIST_UP_PAGE", ""), properties.getProperty("STOCK_OPTION_LIST_DOWN_PAGE", ""), properties
						.getProperty("STOCK_OPTION_LIST_REFRESH", "") };
			}
		} else {
			menuState = FunctionState.DEFAULT;
			return new String[] { properties.getProperty("STOCK_OPTION_LIST_REFRESH", "") };
		}
	}
	
	/**
	 * Performs the sort queued by applySort. It flips the direction, sorts warrantData with order
	 * flag 0 when ascending and 1 otherwise, then rebuilds rows and cellValues from the table.
	 * msg.obj must be an Integer, which applySort always supplies.
	 */
	private Handler sortHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int targetIndex = (Integer) msg.obj;
			switch (msg.what) {
			case 16:
				sortAscending = !sortAscending;
				warrantData.sort(0, sortAscending ? 0 : 1);
				break;
			case 17:
				sortAscending = !sortAscending;
				warrantData.sort(targetIndex + 1, sortAscending ? 0 : 1);
				break;
			}
			
			buildRows();
		}
	};
	
	/**
	 * Builds the items first, which also sets menuState. When an item is picked, the dialog closes
	 * and warrantParam's page is adjusted by one before the re-query.
	 */
	private View.OnClickListener menuClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			functionMenu = DialogFactory.DialogBuilder.createListDialog(activity, buildMenuItems(), properties.getProperty("FUNCTION_ITEMS", "功能選項"), true, new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {
					functionMenu.dismiss();
					int action = resolveMenuAction(menuState, position);
					switch (action) {
					case 0:
						warrantParam.setPage(warrantParam.getPage() - 1);
						queryWarrants();
						break;
					case 1:
						warrantParam.setPage(warrantParam.getPage() + 1);
						queryWarrants();
						break;
					case 2:
						queryWarrants();
						break;
					}
				}
			});
			functionMenu.show();
		}
	};

	/**
	 * Sends nothing unless the TACO socket is connected; onConnectionStateChanged queries again
	 * when that endpoint reports. A non-empty query stock name selects the list query, and an
	 * empty one selects the filter query. A negative return code is shown as a raw toast, and any
	 * response arrives on queryCallback.
	 */
	protected void queryWarrants() {
		int errorCode;
		if (NetworkManager.peekInstance().isSocketConnected("TACO")) {
			if (!warrantParam.getQueryStockName().equals("")) {
				errorCode = RDXTelegram.sendWarrantQuery(RDXTelegram.buildWarrantListUrl(warrantParam, "2"), queryCallback);
			} else {
				errorCode = RDXTelegram.sendWarrantQuery(RDXTelegram.buildWarrantFilterUrl(warrantParam), queryCallback);
			}
			
			if (errorCode < 0) {
				ToastUtil.showMessage(activity, String.valueOf(errorCode));
			}
		}
	}
	
	protected abstract void onWfTypesLoaded();

	/**
	 * Any exception, including one thrown by the subclass hook, is printed and ignored, so the
	 * title and list setup in message 0 still complete.
	 */
	private void loadWfTypeNames() {
		try {
			wfTypeNames = appConfig.getProperty("WF_TYPE_Name", "").split(",");
			onWfTypesLoaded();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private TelegramCallback queryCallback = new TelegramCallback() {
		@Override
		public void callbackTimeout() {
			ToastUtil.showMessage(activity, "ACfilter or AClist :" + properties.getProperty("QUERY_DATA_TIMEOUT"));
			progressHelper.dismissProgressDialog();
		}

		@Override
		public void callback(Response response) {
			String errorCode = RDXParser.parseResultCode(response.text);
			// Success requires a zero status, a zero error code and a result code of 000 parsed
			// from the body. Any other response shows a notice toast built from the response.
			if (response.status == 0 && response.errorCode == 0 && errorCode.equals("000")) {
				WarrantListResult warrantListData = new WarrantListResult(response.text);
				warrantData = warrantListData.getTable();
				pageCount = warrantListData.getPageCount();
				columnTitles = new String[WarrantColumns.titles.length];
				columnWidths = new int[WarrantColumns.titles.length];
				columnOffsets = new int[WarrantColumns.titles.length];
				columnCount = columnTitles.length;
				productCount = warrantData.getCount();

				totalWidth = 0;
				for (int i = 0; i < columnCount; i++) {
					columnOffsets[i] = totalWidth;
					columnTitles[i] = WarrantColumns.titles[i];
					// Each column is 18 scaled units per title character plus two characters of
					// padding, and the offsets accumulate. Example: if 18 scales to 30 and the
					// titles have 4 and 2 characters, the widths are 180 and 120, the offsets 0
					// and 180, and totalWidth 300.
					columnWidths[i] = DisplayUtil.scaleSize(activity, 18) * (columnTitles[i].length() + 2);
					totalWidth += columnWidths[i];
				}
				String headerTitle = properties.getProperty("STKOPLIST_PRODUCT", "");
				nameColumnWidth = DisplayUtil.scaleSize(activity, 18) * (headerTitle.length() + 1);
				// The farthest the data may scroll so its last column still shows beside the fixed
				// name column. Example: totalWidth 1500, a screen 1080 wide and nameColumnWidth
				// 150 give a maxScrollX of 570.
				maxScrollX = (int) (totalWidth - DisplayUtil.getScreenWidth(activity)) + nameColumnWidth;

				buildRows();
				// View setup runs on the UI handler after this point because setupListView and
				// setupTitleRow read the widths and rows computed here.
				uiHandler.sendEmptyMessage(0);
			} else {
				ToastUtil.showMessage(activity, StockDetailHelper.formatNoticeTitle(response));
			}
		}
	};

	/**
	 * Wires the dialog's buttons for one row. name and code identify the instrument that the buy,
	 * sell and detail actions use; onSingleTapUp sets them to either the warrant or its
	 * underlying.
	 */
	private void setupRowMenu(final WarrantFeatureDialog dialog, final WarrantRow row, final String name, final String code) {
		dialog.setOnBuyListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shows the order menu instead of placing an order when trading is off, or when
				// productType is 100003 and isLoginInTelecom is false; && binds tighter than ||.
				if (!CommonInfo.isTrade || CommonInfo.productType == 100003 && !CommonInfo.isLoginInTelecom) {
					StockDetailHelper.showOrderMenuDialog(activity);
				} else {

					// 快速交易--取得此代號所屬市場別及買價、賣價
					int marketCode = MarketCodes.resolveMarket(code);
					// A result of -1 from resolveMarket ends the flow with a toast and no request.
					if (marketCode == -1) {
						ToastUtil.showMessage(activity, "無此報價權限");
						progressHelper.dismissProgressDialog();
						return;
					} else {
						final String sendMsg = RDXTelegram.buildPushQueryFieldsUrl(code, null);
						// Queries the instrument's current fields, then places an order of type 2
						// at orderItem.deal using the first parsed item. That item also becomes
						// the only entry of CustomListUtil.orderItems.
						int errorCode = RDXTelegram.sendMarketQuery(marketCode, sendMsg, null, new TelegramCallback() {
							@Override
							public void callbackTimeout() {
								ToastUtil.showMessage(activity, properties.getProperty("WITH_SERVER_EXCHANGE_DATA_TIMEOUT"));
								progressHelper.dismissProgressDialog();
							}

							@Override
							public void callback(Response response) {
								progressHelper.dismissProgressDialog();
								if (response.status == 0 && response.errorCode == 0) {
									ArrayList<STKItem> items = RDXParser.parse(RDXParser.ParserType.QUERY, response.data).items;

									if (items != null && !items.isEmpty() && items.get(0) != null) {
										STKItem orderItem = items.get(0);

										ArrayList<STKItem> favoriteItems = new ArrayList<STKItem>();
										favoriteItems.add(orderItem);
										CustomListUtil.orderItems = favoriteItems;

										TradeImpl.order.order(activity, orderItem, 2, orderItem.deal, false);
									} else {
										ToastUtil.showMessage(activity, properties.getProperty("GetStockOptionInfoError"));
									}
								} else {
									ToastUtil.showMessage(activity, response.message);
								}
							}
						});
						
						if (errorCode < 0) {
							ToastUtil.showMessage(activity, String.valueOf(errorCode));
							progressHelper.dismissProgressDialog();
						}
					}
				}
				// The dialog closes as soon as the request is sent; the order goes on in the
				// callback.
				dialog.dismiss();
			}
		});
		dialog.setOnSellListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Follows the same flow as buy, but with order type 3 and without replacing
				// CustomListUtil.orderItems.
				if (!CommonInfo.isTrade || CommonInfo.productType == 100003 && !CommonInfo.isLoginInTelecom) {
					StockDetailHelper.showOrderMenuDialog(activity);
				} else {
					// 快速交易--取得此代號所屬市場別及買價、賣價
					int requestType = MarketCodes.resolveMarket(code);
					if (requestType == -1) {
						ToastUtil.showMessage(activity, "無此報價權限");
						progressHelper.dismissProgressDialog();
						return;
					} else {
						final String sendMsg = RDXTelegram.buildPushQueryFieldsUrl(code, null);
						int errorCode = RDXTelegram.sendMarketQuery(requestType, sendMsg, null, new TelegramCallback() {
							@Override
							public void callbackTimeout() {
								ToastUtil.showMessage(activity, properties.getProperty("WITH_SERVER_EXCHANGE_DATA_TIMEOUT"));
								progressHelper.dismissProgressDialog();
							}

							@Override
							public void callback(Response response) {
								progressHelper.dismissProgressDialog();
								if (response.status == 0 && response.errorCode == 0) {
									ArrayList<STKItem> items = RDXParser.parse(RDXParser.ParserType.QUERY, response.data).items;

									if (items != null && !items.isEmpty() && items.get(0) != null) {
										STKItem orderItem = items.get(0);

										TradeImpl.order.order(activity, orderItem, 3, orderItem.deal, false);
									} else {
										ToastUtil.showMessage(activity, properties.getProperty("GetStockOptionInfoError"));
									}
								} else {
									ToastUtil.showMessage(activity, response.message);
								} 
							}
						});
						
						if (errorCode < 0) {
							ToastUtil.showMessage(activity, String.valueOf(errorCode));
							progressHelper.dismissProgressDialog();
						}
					}
				}
				dialog.dismiss();
			}
		});
		dialog.setOnOption1Listener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens a detail popup for a minimal item that carries only the code and name.
				STKItem selectedItem = new STKItem();
				selectedItem.code = code;
				selectedItem.name = name;
				
				PopupDialogs.showStockDetailPopup(activity, progressHelper, args, selectedItem, false);
				dialog.dismiss();
			}
		});
		dialog.setOnOption2Listener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Registers pushListener before sending, so push data for this code can also lead
				// to stock detail. The direct response opens detail through doFunctionEvent when
				// it parses at least one item.
				NetworkManager.peekInstance().addMonitorListener(pushListener);

				String[] codes = new String[] { code };
				final String sendMsg = RDXTelegram.buildPushQueryFieldsForList(codes, "0009,0005,0001,0101,0102,0010,0011,0107,0110,0104,0116,0115,0105,0106,0112,0113,0002,0003,0004,0103,0108,0111,0124,0125,0143,0114,0206,0109,0119,0120,0121,0122,0006,0301,0302,0008,0123,0138,0139,0140,0141,0131,0130,0132,0126,0127,0128,0129,0007,0018,0149,0150,0151,1801,1802,1803,1804,1805,1806,1807");
				int errorCode = RDXTelegram.sendStockQuery(sendMsg, new TelegramCallback() {
					@Override
					public void callbackTimeout() {
						ToastUtil.showMessage(activity, properties.getProperty("WITH_SERVER_EXCHANGE_DATA_TIMEOUT"));
						progressHelper.dismissProgressDialog();
					}

					@Override
					public void callback(Response response) {
						progressHelper.dismissProgressDialog();
						if (response.status == 0 && response.errorCode == 0) {
							ArrayList<STKItem> items = RDXParser.parse(RDXParser.ParserType.QUERY, response.data).items;
							if (items != null && !items.isEmpty() && items.get(0) != null) {
								// Event bundle for EventManager StockDetail, with the parsed items
								// as ItemSet and position 0 selected.
								Bundle bundle = new Bundle();

								bundle.putString("FunctionType", "EventManager");
								bundle.putString("FunctionEvent", "StockDetail");

								Bundle config = new Bundle();
								config.putParcelableArrayList("ItemSet", items);
								config.putInt("ItemPosition", 0);

								bundle.putBundle("Config", config);

								progressHelper.doFunctionEvent(bundle);
							} else {
								ToastUtil.showMessage(activity, properties.getProperty("GetStockOptionInfoError"));
							}
						} else {
							ToastUtil.showMessage(activity, response.message);
						}
					}
				});
				
				if (errorCode < 0) {
					ToastUtil.showMessage(activity, String.valueOf(errorCode));
					progressHelper.dismissProgressDialog();
				}
				dialog.dismiss();
			}
		});
		// Options 3 and 4 only close the dialog.
		dialog.setOnOption3Listener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				dialog.dismiss();
			}
		});
		dialog.setOnOption4Listener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * A buffer of 10 bytes or fewer whose text contains 9900 counts as a marker and keeps the
	 * previously stored items; any other buffer is parsed as push data into items. An error on the
	 * first item shows a toast. Detail opens only when a marker arrives while error-free items are
	 * stored, so a data push followed by a marker opens stock detail.
	 */
	private DataListener pushListener = new DataListener() {
		@Override
		public void onData(String topic, String key, byte[] buffer) {
			boolean isMessage;

			if (buffer != null && buffer.length <= 10 && ByteUtil.toText(buffer).contains("9900")) {
				isMessage = true;
			} else {
				ParseResult result = RDXParser.parse(RDXParser.ParserType.PUSH, CommonUtility.bytesToString(buffer));
				items = result.items;
				isMessage = false;
			}

			if (items != null && !items.isEmpty() && items.get(0) != null && items.get(0).error != null) {
				ToastUtil.showMessage(activity, properties.getProperty("ERROR_ITEM"));
			} else if (items != null && !items.isEmpty() && items.get(0) != null && isMessage) {
				Bundle bundle = new Bundle();

				bundle.putString("FunctionType", "EventManager");
				bundle.putString("FunctionEvent", "StockDetail");

				Bundle config = new Bundle();
				config.putParcelableArrayList("ItemSet", items);
				config.putInt("ItemPosition", 0);

				bundle.putBundle("Config", config);

				progressHelper.doFunctionEvent(bundle);
			}
		}
	};

	@Override
	protected void onConnectionStateChanged(Endpoint endpoint) {
		// Re-queries when the TACO endpoint reports with port 0.
		if (endpoint.port == 0 && endpoint.host.equals("TACO")) {
			queryWarrants();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		NetworkManager.peekInstance().clearNetworkListeners();
		NetworkManager.peekInstance().removeMonitorListener(pushListener);
		uiHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (warrantParam != null) {
			queryWarrants();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			activity.onBackPressed();
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putParcelableArrayList("ItemSet", savedItems);
		outState.putBundle("mPosition", savedPosition);
		outState.putBundle("mName", savedName);
		outState.putInt("count", columnCount);
		outState.putSerializable("parameter", warrantParam);
	}

	/**
	 * Array adapter that sets the default text view to 18 scaled units, in pixels, on every bind.
	 * It expects each item layout to contain android.R.id.text1.
	 */
	public class StringArrayAdapter<T> extends ArrayAdapter<T> {
		private T[] items;

		public StringArrayAdapter(Context context, int textViewResourceId, T[] objects) {
			super(context, textViewResourceId, objects);

			items = objects;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View result = super.getView(position, convertView, parent);
			TextView listText = result.findViewById(android.R.id.text1);
			listText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(activity, 18));

			return result;
		}
	}

	/**
	 * Views of one row, cached in the row view's tag so a recycled row skips the lookups.
	 */
	private class RowHolder {
		TextView nameView;
		View lineView;
		StockWarrantTextView dataView;
	}

	/**
	 * Picks a text color by rule index. version is static and shared: colorForWithVersion sets it,
	 * and rules 1, 3, 4 and 7 color by its sign instead of by value. A plain colorFor call with
	 * those indices uses whatever version was set last.
	 */
	private static class PriceColors {
		private static String version = "1.0";

		private static final int DOWN_COLOR = Color.rgb(0, 102, 0);
		private static final int FLAT_COLOR = Color.rgb(238, 201, 0);

		static int colorFor(int index, String value) {
			switch (index) {
			case 0:
				return warrantTypeColor(value);
			case 1:
				return ratioColor(version);
			case 2:
				return premiumColor(value);
			case 3:
				return changeColor(version);
			case 4:
				return gearingColor(version);
			case 5:
				return neutralColor();
			case 6:
			case 17:
				return whiteColorForAmount();
			case 7:
				return leverageColor(version);
			case 8:
				return deltaColor(value);
			case 9:
				return whiteColorForPrice();
			case 10:
				return whiteColorForAsk();
			case 11:
				return innerOuterColor(value);
			case 12:
				return whiteColorForDate();
			case 13:
				return whiteColorForIndex();
			case 14:
				return whiteColorForVolume();
			case 15:
				return whiteColorForBid();
			case 16:
				return yellowColor();
			default:
				return Color.WHITE;
			}
		}

		static int colorForWithVersion(int index, String value, String ver) {
			version = ver;
			return colorFor(index, value);
		}

		/**
		 * Three type strings map to red, three others to DOWN_COLOR, and anything else to white. A
		 * null type throws on equals.
		 */
		public static int warrantTypeColor(String type) {
			if (type.equals("認購") || type.equals("上限") || type.equals("牛證"))
				return Color.RED;
			else if (type.equals("認售") || type.equals("下限") || type.equals("熊證"))
				return DOWN_COLOR;

			return Color.WHITE;
		}

		/**
		 * Parses the string as a float, treating unparsable or null input as 0, then returns red
		 * for positive, DOWN_COLOR for negative and FLAT_COLOR for zero. Example: "1.5" gives red,
		 * "-0.2" DOWN_COLOR, and "abc" or "0" FLAT_COLOR.
		 */
		static int changeColor(String s) {

			float ver = 0f;
			try {
				ver = Float.valueOf(s);
			} catch (Exception e) {
			}

			if (ver > 0f)
				return Color.RED;
			else if (ver < 0f)
				return DOWN_COLOR;
			else
				return FLAT_COLOR;
		}

		/**
		 * Checks the first marker character before the second, so a value containing both gets the
		 * first color. A null value throws on contains.
		 */
		static int innerOuterColor(String value) {
			if (value.contains("內"))
				return Color.rgb(255, 100, 255);
			else if (value.contains("外"))
				return Color.rgb(100, 100, 255);

			return Color.WHITE;
		}

		/**
		 * Uses the same sign rule as changeColor, but zero or unparsable input gives yellow
		 * instead of FLAT_COLOR; leverageColor behaves the same way.
		 */
		static int ratioColor(String s) {
			float ver = 0f;
			try {
				ver = Float.valueOf(s);
			} catch (Exception e) {
			}

			if (ver > 0f)
				return Color.RED;
			else if (ver < 0f)
				return DOWN_COLOR;
			else
				return Color.YELLOW;
		}

		static int whiteColorForDate() {
			return Color.WHITE;
		}

		static int leverageColor(String s) {
			float ver = 0f;
			try {
				ver = Float.valueOf(s);
			} catch (Exception e) {
			}

			if (ver > 0f)
				return Color.RED;
			else if (ver < 0f)
				return DOWN_COLOR;
			else
				return Color.YELLOW;
		}

		/**
		 * Uses the same sign rule and zero color as changeColor; gearingColor and deltaColor match
		 * it too.
		 */
		static int premiumColor(String s) {
			float ver = 0f;
			try {
				ver = Float.valueOf(s);
			} catch (Exception e) {
			}

			if (ver > 0f)
				return Color.RED;
			else if (ver < 0f)
				return DOWN_COLOR;
			else
				return FLAT_COLOR;
		}

		static int whiteColorForVolume() {
			return Color.WHITE;
		}

		static int gearingColor(String s) {
			float ver = 0f;
			try {
				ver = Float.valueOf(s);
			} catch (Exception e) {
			}

			if (ver > 0f)
				return Color.RED;
			else if (ver < 0f)
				return DOWN_COLOR;
			else
				return FLAT_COLOR;
		}

		static int whiteColorForIndex() {
			return Color.WHITE;
		}

		static int deltaColor(String s) {
			float ver = 0f;
			try {
				ver = Float.valueOf(s);
			} catch (Exception e) {
			}

			if (ver > 0f)
				return Color.RED;
			else if (ver < 0f)
				return DOWN_COLOR;
			else
				return FLAT_COLOR;
		}

		static int whiteColorForAmount() {
			return Color.WHITE;
		}

		static int yellowColor() {
			return Color.YELLOW;
		}

		static int neutralColor() {
			return FLAT_COLOR;
		}

		static int whiteColorForPrice() {
			return Color.WHITE;
		}

		static int whiteColorForBid() {
			return Color.WHITE;
		}

		static int whiteColorForAsk() {
			return Color.WHITE;
		}
	}

	/**
	 * Each warrant is a group with no children, so the expandable list behaves as a flat list. The
	 * group count follows rows and is zero before any data arrives.
	 */
	private class RowAdapter extends BaseExpandableListAdapter {
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return 0;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groupPosition;
		}

		@Override
		public int getGroupCount() {
			return rows == null ? 0 : rows.length;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@SuppressLint ("RtlHardcoded")
		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			RowHolder holder;
			// Inflates a row view once and caches its views in a RowHolder. Sizes, colors and
			// column geometry are set only at inflation; later binds reuse them.
			if (convertView == null) {
				holder = new RowHolder();
				convertView = activity.getLayoutInflater().inflate(LayoutRes.list_item_stock_warrant_list, parent, false);
				convertView.setBackgroundResource(DrawableIds.item_list_cross_exchange);

				// 左邊商品名稱
				FinanceRowLayout rowLayout = convertView.findViewById(ViewIds.list_item_stock_warrant_list_main_title);
				rowLayout.setContentDescription("Column" + groupPosition);
				rowLayout.setIsTitle(false);
				rowLayout.initLayout();

				FinanceDataLayout dataLayout = convertView.findViewById(ViewIds.list_item_stock_warrant_list_column_data);
				// Each row's data layout shares the fragment's scroller, so flings move the rows
				// and the header together.
				dataLayout.setScroller(scroller);
				dataLayout.initScroll();

				holder.nameView = (TextView) convertView.findViewById(ViewIds.list_item_stock_warrant_list_column_name); // 商品名稱
				holder.nameView.setGravity(Gravity.CENTER);
				holder.nameView.getLayoutParams().height = DisplayUtil.scaleSize(activity, 48);
				holder.nameView.getLayoutParams().width = nameColumnWidth;
				holder.nameView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
				holder.lineView = convertView.findViewById(ViewIds.list_item_stock_warrant_list_column_name_line);
				holder.lineView.getLayoutParams().height = DisplayUtil.scaleSize(activity, 3);
				holder.lineView.getLayoutParams().width = nameColumnWidth - 10;
				holder.lineView.setBackgroundColor(Color.parseColor("#ff23ff"));
				holder.lineView.setVisibility(View.GONE);

				holder.dataView = (StockWarrantTextView) convertView.findViewById(ViewIds.list_item_stock_warrant_list_right_data_textview); // 商品內容
				holder.dataView.setColumnWidth(columnWidths);
				holder.dataView.setColumnPosition(columnOffsets);
				holder.dataView.setColumnHeight(DisplayUtil.scaleSize(activity, 48));
				holder.dataView.setGravity(Gravity.RIGHT);
				holder.dataView.setContentValues(cellValues[groupPosition]);
				holder.dataView.setProductRow(rows[groupPosition]);
				holder.dataView.setProductCount(columnCount);

				final FinanceDataLayout layout = convertView.findViewById(ViewIds.list_item_stock_warrant_list_column_data);

				LinearLayout.LayoutParams dataParams = (LinearLayout.LayoutParams) layout.getLayoutParams();
				dataParams.width = totalWidth;
				layout.setLayoutParams(dataParams);
				holder.dataView.setLayoutParams(dataParams);
				// The row view is one screen wide and 48 units tall. Its data layout is totalWidth
				// wide, so it is clipped, and scrollTo reveals the other columns.
				convertView.setLayoutParams(new AbsListView.LayoutParams(DisplayUtil.getScreenWidth(activity), DisplayUtil.scaleSize(activity, 48)));
				convertView.setTag(holder);
			} else {
				holder = (RowHolder) convertView.getTag();
			}

			// Ids, tags and listeners are set on every bind because views are recycled. The view
			// id equals the position, and the touch listener copies it into touchedRowIndex for
			// onSingleTapUp.
			convertView.setId(groupPosition);
			holder.nameView.setTag(groupPosition);
			holder.lineView.setTag("line" + "_" + groupPosition + "_");  
			holder.dataView.setTag("expandableListView" + groupPosition);

			// A tap on the name column opens the mode-0 dialog for the warrant itself, as a data
			// tap outside the seventh column does.
			holder.nameView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					rows[groupPosition].nameSelected = true;

					String name = rows[groupPosition].underlyingName;
					String code = rows[groupPosition].underlyingCode;
					String[] diagnoseOpenFlag = getConfigArray("WARRANT_DIAGNOSE_FEATURE");

					boolean isDiagnoseOpen;
					if (diagnoseOpenFlag != null && diagnoseOpenFlag[0].equals("Y")) {
						isDiagnoseOpen = true;
					} else {
						isDiagnoseOpen = false;
					}
					String[] warrantData = new String[] { rows[groupPosition].code, rows[groupPosition].name, code, name };

					WarrantFeatureDialog warrantDialog = new WarrantFeatureDialog(activity);
					warrantDialog.setup(0, warrantData, isDiagnoseOpen);
					
					setupRowMenu(warrantDialog, rows[groupPosition], rows[groupPosition].name, rows[groupPosition].code);
					DialogFactory.DialogBuilder.showWithBackground(warrantDialog, new ColorDrawable(Color.argb(224, 92, 92, 92)));
					uiHandler.sendEmptyMessage(4);
				}
			});

			// Returns false so the list still handles the gesture; the listener only records which
			// row was touched.
			convertView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					touchedRowIndex = v.getId();
					return false;
				}
			});

			boolean mDuration = rows[groupPosition].nameSelected;
			// Shows displayName when it is present and otherwise the name, fitted to the name
			// column width.
			if (rows[groupPosition].displayName != null) {
			    DisplayUtil.setFitText(holder.nameView, rows[groupPosition].displayName, nameColumnWidth, DisplayUtil.scaleSize(activity, 18), -1);
			} else {
			    DisplayUtil.setFitText(holder.nameView, rows[groupPosition].name, nameColumnWidth, DisplayUtil.scaleSize(activity, 18), -1);
			}
			
			if (holder.lineView != null) {
				if (holder.lineView.getAnimation() != null)
					holder.lineView.clearAnimation();
			}
			
			holder.dataView.setContentValues(cellValues[groupPosition]);
			holder.dataView.setProductRow(rows[groupPosition]);
			holder.dataView.invalidate();

			// New or recycled rows jump to the shared horizontal position: scrollOffset when it is
			// nonzero, otherwise the scroller's current x.
			if (scrollOffset != 0) {
				convertView.findViewById(ViewIds.list_item_stock_warrant_list_column_data).scrollTo(scrollOffset, 0);
			} else {
				convertView.findViewById(ViewIds.list_item_stock_warrant_list_column_data).scrollTo(scroller.getCurrX(), 0);
			}

			return convertView;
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
}
