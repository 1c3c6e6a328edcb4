/*
 * Lets the user reorder the sections of the stock detail screen by dragging each row's handle
 * icon. The order is stored as a comma-separated string in PreferenceStore under
 * NEW_STOCK_DETAIL_ORDER. onCreateView builds the action bar and the list, then fills functionList
 * from the saved string; if nothing is saved it uses the NEW_STOCK_DETAIL_FUN_DEF config list, and
 * it patches saved orders that lack certain keys. The last row is pinned: it gets view type 2 with
 * no handle, moveItem refuses drops onto it, saveOrder leaves it out, and loading a saved order
 * appends "DealVolume" in its place. Every finished drag saves the order, and Reset restores the
 * defaults and deletes the stored value.
 */
package com.drateto.function;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drateto.finance.sqlite.util.PreferenceStore;
import com.drateto.function.util.StockDetailHelper;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.IVariableFunction;
import com.drateto.variable.object.SharePreferenceKey;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.widget.DratetoActionBarButton;
import com.drateto.widget.DratetoTextView;

import java.util.ArrayList;
import java.util.Collections;

public class StockDetailSettingFragment extends BaseFragment2 {

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceBundle) {
		super.onCreate(savedInstanceBundle);
	}

	private View actionBarView, settingView;
	private PopupWindow popupWindow;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setHasOptionsMenu(false);

		languageProperties = CommonUtility.loadMessageProperties(activity);
		appConfig = CommonUtility.getConfigProperties(activity);

		/** 自訂ActionBar **/
		actionBarView = inflater.inflate(LayoutRes.actionbar_style_simple, container, false);
		StockDetailHelper.setActionbarColor(actionBarView);

		DratetoActionBarButton actionbarButton = actionBarView.findViewById(ViewIds.actionbar_left);
		actionbarButton.setText(languageProperties.getProperty("BACK", ""));
		((IVariableFunction) activity).setActionbarBack(actionbarButton);
		actionbarButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getFragmentManager() != null)
					getFragmentManager().popBackStack();
			}
		});

		DratetoTextView titleDratetoTextView = actionBarView.findViewById(ViewIds.actionbar_title);
		titleDratetoTextView.setTextSize(DisplayUtil.dpToPx(activity, 20));
		titleDratetoTextView.setGravity(Gravity.CENTER);
		titleDratetoTextView.setText(languageProperties.getProperty("FUNCTION_ORDER"));

		DratetoActionBarButton resetButton = actionBarView.findViewById(ViewIds.actionbar_right);
		resetButton.setText(languageProperties.getProperty("RESET_SETTING"));
		resetButton.setVisibility(View.VISIBLE);
		resetButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// defaultFunctions is assigned later in onCreateView, before any click can arrive.
				// Removing the key also makes the next load fall back to the defaults.
				functionList.clear();
				Collections.addAll(functionList, defaultFunctions);
				adapter.notifyDataSetChanged();
				PreferenceStore store = new PreferenceStore(activity);
				store.open();
				store.remove(SharePreferenceKey.NEW_STOCK_DETAIL_ORDER);
			}
		});

		// 16 is ActionBar.DISPLAY_SHOW_CUSTOM. Passing it alone turns off the other display flags,
		// such as home and title.
		getSupportActionBar().setDisplayOptions(16);
		getSupportActionBar().setCustomView(actionBarView);
		getSupportActionBar().show();

		/** 設置各項Layout **/
		settingView = inflater.inflate(LayoutRes.fragment_new_stock_detail_setting, container, false);
		settingView.setBackgroundColor(Color.BLACK);

		View titleLayout = settingView.findViewById(ViewIds.stock_detail_setting_title);
		titleLayout.getLayoutParams().height = DisplayUtil.dpToPx(activity, 24);

		DratetoTextView titleFunction = settingView.findViewById(ViewIds.stock_detail_setting_title_function);
		titleFunction.setTextColor(Color.WHITE);
		titleFunction.setGravity(Gravity.CENTER);
		titleFunction.setTextSize(DisplayUtil.dpToPx(activity, 16));
		// The column headers use fixed strings instead of languageProperties.
		titleFunction.setText("功能名稱");
		titleFunction.invalidate();

		TextView titleMove = settingView.findViewById(ViewIds.stock_detail_setting_title_move);
		// The dp size is converted to pixels and applied as COMPLEX_UNIT_PX, which gives 16dp text
		// on any density.
		titleMove.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 16));
		titleMove.setText("移動");

		RecyclerView functionListView = settingView.findViewById(ViewIds.stock_detail_setting_list);
		functionListView.setLayoutManager(new LinearLayoutManager(activity));
		functionListView.addItemDecoration(new DividerDecoration(activity));
		adapter = new FunctionListAdapter();
		functionListView.setAdapter(adapter);

		Button undoButton = settingView.findViewById(ViewIds.stock_detail_setting_button);
		undoButton.setVisibility(View.GONE);

		// Dragging starts only from ItemViewHolder.onTouch, which needs the touchHelper field
		// assigned here.
		ItemTouchCallback touchCallback = new ItemTouchCallback(adapter);
		touchHelper = new ItemTouchHelper(touchCallback);
		touchHelper.attachToRecyclerView(functionListView);

		// The adapter reads this field directly for every count and bind, so it must be filled
		// before the list first lays out.
		functionList = new ArrayList<String>();
		PreferenceStore store = new PreferenceStore(activity);
		store.open();
		savedOrder = store.get(SharePreferenceKey.NEW_STOCK_DETAIL_ORDER, "");
		defaultFunctions = appConfig.getProperty("NEW_STOCK_DETAIL_FUN_DEF").split(",");

		// An empty saved string means there is no saved order, and the defaults are loaded
		// unchanged. saveOrder writes such an empty string when the list holds a single item.
		if (savedOrder.equals("")) {
			Collections.addAll(functionList, defaultFunctions);
		} else {
			Collections.addAll(functionList, savedOrder.split(","));

			// A saved order without StockInfoMenu gets TrendAnalysis, StockInfoMenu and NewsList
			// appended at the end, ahead of the pinned last item.
			if (functionList.contains("StockInfoMenu") == false) {
				functionList.add("TrendAnalysis");
				functionList.add("StockInfoMenu");
				functionList.add("NewsList");
			} else {
				// For other product types, a missing TrendAnalysis is inserted right after
				// BestFive. If BestFive is also absent, indexOf returns -1 and TrendAnalysis lands
				// at index 0.
				if (CommonInfo.productType != 100001) {
					if (functionList.contains("TrendAnalysis") == false) {
						int index = functionList.indexOf("BestFive");
						functionList.add(index + 1, "TrendAnalysis");
					}
				}

				if (CommonInfo.productType != 100001) {
					// NewsList goes right after StockInfoMenu, which this branch already knows is
					// present.
					if (functionList.contains("NewsList") == false) {
						int index = functionList.indexOf("StockInfoMenu");
						functionList.add(index + 1, "NewsList");
					}
				}
			}

			// the last item is not saved with the order and is always appended
			functionList.add("DealVolume");
		}

		return settingView;
	}

	private ArrayList<String> functionList;

	private FunctionListAdapter adapter;
	private ItemTouchHelper touchHelper;
	private String[] defaultFunctions;
	private String savedOrder;

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * Maps each known key to its localized title, and any unknown key gets an empty title. The
	 * NewsList title is read from a property that is also named "NewsList".
	 */
	private String getFunctionTitle(String key) {
		return key.equals("RTDiagram") ? languageProperties.getProperty("STOCK_DETAIL_RT_DIAGRAM") :
				key.equals("TransactionDetail") ? languageProperties.getProperty("STOCK_DETAIL_TRANSACTION") :
					key.equals("BestFive") ? languageProperties.getProperty("STOCK_DETAIL_BEST_FIVE") :
						key.equals("DetailQuote") ? languageProperties.getProperty("STOCK_DETAIL_DETAIL_QUOTE") :
							key.equals("LargeTrader") ? languageProperties.getProperty("STOCK_DETAIL_LARGE_TRADER") :
								key.equals("DealVolume") ? languageProperties.getProperty("STOCK_DETAIL_DEAL_VOLUME") :
									key.equals("StockInfoMenu") ? languageProperties.getProperty("STOCK_INFO_MENU") :
										key.equals("NewsList") ? languageProperties.getProperty("NewsList") :
											key.equals("TrendAnalysis") ? languageProperties.getProperty("STOCK_DETAIL_TRENDANALYSIS") : "";

	}

	/**
	 * Writes every item except the last, each followed by a comma. Example: [RTDiagram, BestFive,
	 * DealVolume] is stored as "RTDiagram,BestFive,". On load, String.split drops the trailing
	 * empty field to give [RTDiagram, BestFive], and DealVolume is appended again.
	 */
	private void saveOrder() {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < functionList.size() - 1; i++) {
			builder.append(functionList.get(i)).append(",");
		}

		PreferenceStore store = new PreferenceStore(activity);
		store.open();
		store.put(SharePreferenceKey.NEW_STOCK_DETAIL_ORDER, builder.toString());
	}

	/**
	 * Swiping and long-press drag are both off, so rows move only when the handle calls
	 * touchHelper.startDrag.
	 */
	private class ItemTouchCallback extends ItemTouchHelper.Callback {
		private final FunctionListAdapter adapter;

		ItemTouchCallback(FunctionListAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public boolean isItemViewSwipeEnabled() {
			return false;
		}

		@Override
		public boolean isLongPressDragEnabled() {
			return false;
		}

		@Override
		public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
			// Drag flags 3 are UP|DOWN. Swipe flags 48 are START|END but never take effect,
			// because swiping is disabled.
			return ItemTouchHelper.Callback.makeMovementFlags(3, 48);
		}

		@Override
		public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
			// Delegates to moveItem, which ignores a drop onto the pinned last row.
			adapter.moveItem(viewHolder.getAdapterPosition(), target.getAdapterPosition());
			return true;
		}

		@Override
		public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
			// unsupported
		}

		@Override
		public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
			super.onSelectedChanged(viewHolder, actionState);

			// any state other than idle highlights the item
			if (actionState != 0 && viewHolder instanceof ItemViewHolder) {
				((ItemViewHolder) viewHolder).highlight();
			}
		}

		@Override
		public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
			super.clearView(recyclerView, viewHolder);

			if (viewHolder instanceof ItemViewHolder) {
				((ItemViewHolder) viewHolder).clearHighlight();
			}
			// Runs each time a drag ends, so every completed drag rewrites the stored order, even
			// one that moved nothing.
			saveOrder();
		}


	}

	/**
	 * Styling is fixed once in the constructor by view type. RecyclerView reuses a holder only for
	 * the same view type, so a pinned-row holder never ends up on a movable row.
	 */
	private class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnTouchListener {
		private View itemView;

		public ItemViewHolder(View itemView, int viewType) {
			super(itemView);
			this.itemView = itemView;

			titleView = itemView.findViewById(ViewIds.text);
			iconView = itemView.findViewById(ViewIds.image);

			titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 16));
			iconView.getLayoutParams().width = DisplayUtil.dpToPx(activity, 40);
			iconView.getLayoutParams().height = DisplayUtil.dpToPx(activity, 40);

			// Type 1 rows are movable, with white text and a visible, touchable handle. Type 2 is
			// the pinned last row, with gray text and a hidden handle that takes no touches.
			if (viewType == 1) {
				titleView.setTextColor(Color.WHITE);
				iconView.setOnTouchListener(this);
				iconView.setVisibility(View.VISIBLE);
			} else {
				titleView.setTextColor(Color.DKGRAY);
				iconView.setOnTouchListener(null);
				iconView.setVisibility(View.INVISIBLE);
			}
		}

		public void clearHighlight() {
			itemView.setBackgroundColor(Color.TRANSPARENT);
		}

		public void highlight() {
			itemView.setBackgroundColor(0xA010A010);
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Any touch on the handle starts the drag at once and consumes the event.
			touchHelper.startDrag(this);
			return true;
		}

		private TextView titleView;
		private ImageView iconView;
	}

	private class FunctionListAdapter extends RecyclerView.Adapter<ItemViewHolder> {
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View itemView = LayoutInflater.from(activity).inflate(LayoutRes.list_stock_detail_edit, parent, false);
			itemView.getLayoutParams().height = DisplayUtil.dpToPx(activity, 48);
			return new ItemViewHolder(itemView, viewType);
		}

		@Override
		public void onBindViewHolder(ItemViewHolder holder, int position) {
			holder.titleView.setText(getFunctionTitle(functionList.get(position)));
		}

		@Override
		public int getItemCount() {
			return functionList.size();
		}

		public void moveItem(int from, int to) {
			/* nothing may be moved onto the last item
			 * because it must stay at the bottom
			 * */
			if (to == getItemCount() - 1) {
				return;
			}

			// Swaps the two entries in functionList and reports the row as moved, so the data and
			// the screen stay in step.
			Collections.swap(functionList, from, to);
			notifyItemMoved(from, to);
		}

		@Override
		public int getItemViewType(int position) {
			// Only the last position is type 2. With 6 rows, index 5 is type 2 and indexes 0 to 4
			// are type 1.
			return position == getItemCount() - 1 ? 2 : 1;
		}

	}

	/**
	 * Draws a 1dp divider under each row and leaves space for it below every row except the last.
	 */
	private class DividerDecoration extends RecyclerView.ItemDecoration {
		private Drawable divider;
		private int dividerHeight;

		{
			divider = new ColorDrawable(0xFF464D4F);
		}

		DividerDecoration(Activity activity) {
			dividerHeight = DisplayUtil.dpToPx(activity, 1);

			// Keeps the divider at one pixel or more if the 1dp conversion returns 0, which would
			// otherwise make it invisible.
			if (dividerHeight == 0) {
				dividerHeight = 1;
			}
		}

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			super.getItemOffsets(outRect, view, parent, state);
			// The last adapter position gets no bottom offset, so no gap is left below the pinned
			// row.
			boolean lastItem = parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1;

			if (!lastItem) {
				outRect.set(0, 0, 0, dividerHeight);
			}
		}

		@Override
		public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
			int paddingLeft = parent.getPaddingLeft();
			int paddingRight = parent.getWidth() - parent.getPaddingRight();

			int childcount = parent.getChildCount();
			for (int i = 0; i < childcount; i++) {
				View child = parent.getChildAt(i);

				RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
				// Each divider starts at the child's bottom edge plus its bottom margin and spans
				// the list width inside the horizontal padding.
				int paddingTop = child.getBottom() + params.bottomMargin;
				int paddingBottom = paddingTop + dividerHeight;

				divider.setBounds(paddingLeft, paddingTop, paddingRight, paddingBottom);
				divider.draw(c);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Back dismisses the popup if one is showing and consumes the key; otherwise the
				// base class handles it.
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					return true;
				}
		}
		return super.onKeyDown(keyCode, event);
	}
}
