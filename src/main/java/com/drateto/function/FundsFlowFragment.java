/*
 * Shows a ranked table of fund items, one row for each item after the leading index item. A fixed
 * name column sits on the left, and a horizontally scrolling right side holds change, amount,
 * share and two bar columns. requestFunds queries the list; its callback fills FundRow entries
 * under rowsLock and posts MSG_BUILD_VIEWS, which builds the views and starts a refresh thread.
 * onData merges pushed quotes into items and marks their codes in pendingQuotes; the thread later
 * copies those items into rows, re-ranks, re-sorts and posts a redraw. Both chart views share the
 * rows and columnWidths arrays, so in-place sorting and resizing reach them.
 */
package com.drateto.function;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.calnodex.DataListener;
import app.calnodex.Endpoint;
import app.calnodex.NetworkManager;
import app.calnodex.Response;
import app.calnodex.TelegramCallback;
import com.drateto.function.util.StockDetailHelper;
import com.drateto.parser.ParseResult;
import com.drateto.parser.RDXParser;
import com.drateto.telegram.RDXTelegram;
import com.drateto.variable.object.FUNDS;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.StockItemUtil;
import com.drateto.variable.utility.ToastUtil;
import com.drateto.widget.ChartViewHelper;
import com.drateto.widget.StockSummaryPanel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;

public abstract class FundsFlowFragment extends BaseFragment2 implements DataListener {
	/**
	 * Runs on the main thread and dispatches on msg.what. It builds the views and starts the
	 * refresh thread, redraws both chart views, refreshes the summary header, or sends the
	 * follow-up quote request. The network callback and the refresh thread route their view work
	 * through here.
	 */
	@SuppressLint("HandlerLeak")
	private Handler uiHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {

			if(MSG_BUILD_VIEWS == msg.what)
			{
				// Views are built before the thread starts, because the thread's
				// MSG_INVALIDATE_VIEWS messages dereference leftChartView and rightChartView.
				FundsFlowFragment.this.buildViews();

				FundsFlowFragment.this.refreshRunning = true;
				// The new thread replaces refreshThread. The loop compares against
				// Thread.currentThread(), so a thread from an earlier build exits at its next
				// check instead of running alongside this one.
				FundsFlowFragment.this.refreshThread = new Thread(new Runnable() {

					@Override
					public void run() {

						// Exits when onDestroyView clears refreshRunning or when a later build has
						// replaced refreshThread. The loop wakes once a second but only does a
						// pass after refreshIntervalMs (10000 ms) since the last one, so a burst
						// of pushes folds into one pass.
						while(FundsFlowFragment.this.refreshRunning && FundsFlowFragment.this.refreshThread == Thread.currentThread())
						{

							// Skips while a header click is re-sorting on the UI thread, and when
							// no non-index push has arrived since the last pass.
							if(FundsFlowFragment.this.sortingInProgress == false && FundsFlowFragment.this.dataChanged)
							{
								long now = System.currentTimeMillis();
								if(now - FundsFlowFragment.this.lastRefreshTime > FundsFlowFragment.this.refreshIntervalMs)
								{
									FundsFlowFragment.this.lastRefreshTime = now;
									synchronized (FundsFlowFragment.this.rowsLock) {
									// Cleared before the pass, so a push that arrives during or
									// after it marks the rows dirty for the next pass.
									FundsFlowFragment.this.dataChanged = false;
									// Starts at 1 because items[0] is the index item, which has no
									// row. Only items with an entry in pendingQuotes are copied,
									// and each entry is removed once applied.
									int count = FundsFlowFragment.this.items.size();
									for (int i = 1; i < count; i++)
									{
										for (int j = 0, size = FundsFlowFragment.this.rows.length; j < size; j++)
										{
											if (FundsFlowFragment.this.pendingQuotes.containsKey(
													FundsFlowFragment.this.items.get(i).code) &&
													FundsFlowFragment.this.rows[j].code.equals(
															FundsFlowFragment.this.items.get(i).code))
											{
												FundsFlowFragment.this.rows[j].range = FundsFlowFragment.this.items.get(i).range;

												// Strips the percent sign and stores the change in
												// hundredths of a percent, so "1.23%" gives 123;
												// onDraw scales the change bar from this value.
												String percent = rows[j].range;

												if (percent.contains("%"))
												{
													percent = percent.substring(0, percent.indexOf("%"));
												}
												FundsFlowFragment.this.rows[j].rangeBp =
														(int)(Double.parseDouble(percent) * 100);

												// Color follows upDnFlag. "+" or "*" adds a plus and
												// turns the row red. "-" or "/" turns it green and
												// adds a minus only if the text lacks one. Any other
												// flag stays white with no sign.
												FundsFlowFragment.this.rows[j].color = Color.WHITE;
												if(FundsFlowFragment.this.items.get(i).upDnFlag.equals("+") || FundsFlowFragment.this.items.get(i).upDnFlag.equals("*")) {
													FundsFlowFragment.this.rows[j].range = "+" + FundsFlowFragment.this.rows[j].range;
													FundsFlowFragment.this.rows[j].color = Color.RED;
												}else if(FundsFlowFragment.this.items.get(i).upDnFlag.equals("-") || FundsFlowFragment.this.items.get(i).upDnFlag.equals("/")){
													if(!FundsFlowFragment.this.rows[j].range.contains("-")) {
														FundsFlowFragment.this.rows[j].range = "-" + FundsFlowFragment.this.rows[j].range;
													}
													FundsFlowFragment.this.rows[j].color = Color.GREEN;
												}

												// Makes sure the range ends in a percent sign, which
												// the range comparator and updateRankLabels rely on
												// when they cut at "%".
												if(!FundsFlowFragment.this.rows[j].range.contains("%"))
												{
													FundsFlowFragment.this.rows[j].range = FundsFlowFragment.this.rows[j].range + "%";
												}

												// Divides the raw capital by 100000000: 250000000
												// gives capitalBillion 2 (truncated) and capitalText
												// "2.50" followed by the localized BILLION suffix.
												double dcap = Double.parseDouble(items.get(i).capital);
												FundsFlowFragment.this.rows[j].capitalBillion = (int)(dcap / 100000000);
												FundsFlowFragment.this.rows[j].capitalText = String.format(Locale.TAIWAN, "%1.2f", dcap / 100000000) + FundsFlowFragment.this.getLanguageProperties(FundsFlowFragment.this.context).getProperty("BILLION");
												// Share is this item's capital times 100 over the
												// index item's capital, so 250000000 against
												// 5000000000 gives "5.00%". A zero index capital
												// yields "0.00%" instead of dividing by zero.
												if(Double.parseDouble(FundsFlowFragment.this.items.get(0).capital) != 0 &&
														!FundsFlowFragment.this.items.get(0).capital.equals(""))
												{
													FundsFlowFragment.this.rows[j].buyRatio = String.format(Locale.TAIWAN, "%1.2f", dcap * 100 / Double.parseDouble(FundsFlowFragment.this.items.get(0).capital)) + "%";
												}else{
													FundsFlowFragment.this.rows[j].buyRatio = "0.00%";
												}
												// Removing the key marks this change as consumed;
												// the break stops scanning rows once the matching
												// code is found.
												FundsFlowFragment.this.pendingQuotes.remove(FundsFlowFragment.this.items.get(i).code);
												break;
											}
										}
									}

									// Ranking runs before the display sort because
									// updateRankLabels re-sorts rows by range and by share itself;
									// the following sortRows restores the order chosen in the
									// header.
									FundsFlowFragment.this.updateRankLabels();

									// sortOrder 1 passes false, which sortRows treats as
									// descending; sortOrder 2 passes true, ascending.
									FundsFlowFragment.this.sortRows(FundsFlowFragment.this.rows,
											FundsFlowFragment.this.sortColumn,
											(FundsFlowFragment.this.sortOrder != 1 ? true : false));
									FundsFlowFragment.this.computeColumnWidths();

									// The redraw is posted to the handler because views must be
									// invalidated on the main thread, and this code runs on the
									// refresh thread.
									FundsFlowFragment.this.uiHandler.sendEmptyMessage(
											FundsFlowFragment.MSG_INVALIDATE_VIEWS);
									}
								}

							}

							try {
								// Fixed one-second poll. An interrupt only logs and the loop
								// continues, so stopping depends on refreshRunning or on
								// refreshThread being replaced.
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
				});
				FundsFlowFragment.this.refreshThread.start();
			}else if(MSG_INVALIDATE_VIEWS == msg.what)
			{
				// Both views draw from the shared rows array, so invalidating them is enough to
				// show the new values and order.
				FundsFlowFragment.this.leftChartView.invalidate();
				FundsFlowFragment.this.rightChartView.invalidate();
			}else if(MSG_UPDATE_TITLE == msg.what)
			{
				if (FundsFlowFragment.this.headerView != null)
					FundsFlowFragment.this.headerView.refresh();
			}else if(MSG_REQUEST_DATA == msg.what)
			{
				FundsFlowFragment.this.requestQuote();
			}
		}
	};

	/**
	 * Custom view that paints the table body directly instead of using child views. The left
	 * instance draws only names. The right one draws change, an optional change bar, amount, share
	 * and an optional share bar, reading screenMode from the fragment and drawing under rowsLock.
	 */
	private class FlowChartView extends View
	{
		private FundRow[] rows;
		private int rowCount;
		private Paint paint;
		private boolean leftSide;
		private int rowHeight;
		private int[] columnWidths;
		private int cellPadding;
		private int cornerInset;
		private Rect rect;
		private GradientDrawable[] gradients;
		private ClipDrawable[] clips;

		@SuppressLint("RtlHardcoded")
		public FlowChartView(Context context, boolean leftSide) {
			super(context);

			this.leftSide = leftSide;

			this.paint = new Paint();
			this.paint.setTextAlign(Paint.Align.RIGHT);
			this.paint.setAntiAlias(true);

			this.rect = new Rect();
			// Four gradient fills, each wrapped in a ClipDrawable clipped from the left. Index 0
			// is the bar background, 1 the share bar, 2 the change bar for red rows, and 3 the
			// change bar for other rows.
			this.gradients = new GradientDrawable[4];
			this.clips = new ClipDrawable[4];
			int[][] colors = {
					{ 0xff959595, 0xff555555, 0xff757575 },
					{ 0xffffff00, 0xffff9900, 0xffffae00 },
					{ 0xffff0000, 0xff990000, 0xffae0000 },
					{ 0xff00ff00, 0xff009900, 0xff00ae00 }
			};

			for (int i = 0; i < gradients.length; i++)
			{
				gradients[i] = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors[i]);
				gradients[i].setShape(GradientDrawable.RECTANGLE);
				gradients[i].setGradientType(GradientDrawable.LINEAR_GRADIENT);
				gradients[i].setGradientRadius(270);
				gradients[i].setGradientCenter(0, 0.75f);
				clips[i] = new ClipDrawable(gradients[i], Gravity.LEFT, ClipDrawable.HORIZONTAL);
			}
		}

		/**
		 * Returns the exact size when the parent fixes it. Otherwise width is each column's width
		 * plus padding on both sides and a 1 px separator, and height is rowHeight times rowCount.
		 * On the right side i covers columns 1 to 5, and bar columns 2 and 5 are left out unless
		 * screenMode is on.
		 */
		private int measureDimension(int measureSpec, boolean isMeasureWidth) {
			int result;
			int mode = MeasureSpec.getMode(measureSpec);
			int size = MeasureSpec.getSize(measureSpec);
			if (mode == MeasureSpec.EXACTLY) {
				result = size;
			} else {
				result = 0;
				if (isMeasureWidth)
				{
					if (leftSide)
						result = columnWidths[0] + cellPadding * 2 + 1;
					else
					{
						for (int i = 0; i < 5; i++)
						{
							boolean isNot = (!FundsFlowFragment.this.screenMode && (i == 1 || i == 4));
							if (!isNot)
								result += columnWidths[i + 1] + cellPadding * 2 + 1;
						}
					}
				}else
				{
					result = rowHeight * rowCount;
				}
			}

			return result;
		}

		/**
		 * Stores the fragment's array by reference, so later writes from computeColumnWidths take
		 * effect at the next measure or draw without calling this again.
		 */
		public void setColumnWidths(int[] columnWidths) {
			this.columnWidths = columnWidths;
		}

		public void setRowCount(int rowCount) {
			this.rowCount = rowCount;
		}

		/**
		 * Row height is ascent plus descent plus two font spacings; because ascent() is negative,
		 * the sum is less than two font spacings. Corner inset and radius scale with the row, so
		 * bars stay proportional to the text size.
		 */
		public void setStyle(int textSize, int padding) {
			cellPadding = padding;

			paint.setTextSize(textSize);
			rowHeight = (int)(paint.ascent() + paint.descent() + paint.getFontSpacing() * 2);
			cornerInset = rowHeight / 8;
			gradients[0].setCornerRadius(rowHeight / 4);
			gradients[1].setCornerRadius(rowHeight / 4);
			gradients[2].setCornerRadius(rowHeight / 4);
			gradients[3].setCornerRadius(rowHeight / 4);
		}

		/**
		 * Keeps a reference to the fragment's rows array; Arrays.sort reorders that array in
		 * place, so this view sees every re-sort without being told.
		 */
		public void setRows(FundRow[] rows) {
			this.rows = rows;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);

			// Holds rowsLock for the whole pass so the refresh thread or a header click cannot
			// reorder or rewrite rows mid-frame. Text is right-aligned (Paint.Align.RIGHT), so
			// each x is a cell's right edge and text is drawn at x - cellPadding + 1.
			int y = 0;

			synchronized (FundsFlowFragment.this.rowsLock) {
			for(int i = 0; i < rowCount; i++)
			{
				int x = 0;
				if(leftSide)
				{
					x = columnWidths[0] + cellPadding * 2 + 1;
					paint.setColor(Color.WHITE);
					canvas.drawText(rows[i].name, x - cellPadding + 1, y + paint.getFontSpacing(), paint);
				}else
				{
					x = columnWidths[1] + cellPadding * 2 + 1;
					paint.setColor(rows[i].color);
					canvas.drawText(rows[i].range, x - cellPadding + 1, y + paint.getFontSpacing(), paint);

					if (FundsFlowFragment.this.screenMode == true)
					{
						// Advances x to the bar cell's right edge, then sets rect back one cell
						// width, inset vertically by cornerInset, and paints the background
						// gradient before the clipped fill.
						x += (columnWidths[2] + cellPadding * 2 + 1);

						rect.set(x - (columnWidths[2] + cellPadding * 2 + 1), y + cornerInset, x, y + rowHeight - cornerInset);
						gradients[0].setBounds(rect);
						gradients[0].draw(canvas);

						int index = 3;
						if(rows[i].color == Color.RED)
						{
							index = 2;
						}

						clips[index].setBounds(rect);

						// Level is the absolute change in hundredths of a percent, scaled so that
						// 700 fills the cell. A 3.50% move (350) gives level 5000, half the cell.
						clips[index].setLevel((int)Math.floor(Math.abs(FundsFlowFragment.this.rows[i].rangeBp) * 10000 / 700));
						clips[index].draw(canvas);
					}


					// Amount and share are drawn in every mode; bar widths are added to x only in
					// screenMode, which matches measureDimension leaving bar columns out
					// otherwise.
					x += (columnWidths[3] + cellPadding * 2 + 1);
					paint.setColor(Color.YELLOW);
					canvas.drawText(rows[i].capitalText, x - cellPadding + 1, y + paint.getFontSpacing(), paint);

					x += (columnWidths[4] + cellPadding * 2 + 1);
					paint.setColor(Color.YELLOW);
					canvas.drawText(rows[i].buyRatio, x - cellPadding + 1, y + paint.getFontSpacing(), paint);

					if (FundsFlowFragment.this.screenMode == true)
					{
						x += (columnWidths[5] + cellPadding * 2 + 1);

						rect.set(x - (columnWidths[5] + cellPadding * 2 + 1), y + cornerInset, x, y + rowHeight - cornerInset);
						gradients[0].setBounds(rect);
						gradients[0].draw(canvas);

						clips[1].setBounds(rect);
						try{
						// Fills by this row's capitalBillion over totalCapital, so 2 of 50 gives
						// level 400. totalCapital is an int, so a zero value throws
						// ArithmeticException, which is logged, and the clip draws with its
						// earlier level.
						clips[1].setLevel((int)Math.floor(rows[i].capitalBillion * 10000 / FundsFlowFragment.this.totalCapital));
						}catch(Exception e)
						{
							e.printStackTrace();
						}
						clips[1].draw(canvas);
					}
				}

				// A grey 1 px line along the bottom of each row separates rows across the view's
				// full width.
				paint.setColor(0xff909090);
				canvas.drawRect(0, y + rowHeight - 1, this.getWidth(), y + rowHeight, paint);

				y += rowHeight;
			}
			}
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int widthMeasured = measureDimension(widthMeasureSpec, true);
			int heightMeasured = measureDimension(heightMeasureSpec, false);
			setMeasuredDimension(widthMeasured, heightMeasured);
		}
	}

	/**
	 * Display state for one fund row, built as formatted strings by fillRow and the refresh pass.
	 * range and buyRatio also carry a rank suffix such as "(03)" after updateRankLabels. rangeBp
	 * and capitalBillion are numeric copies used for bar lengths.
	 */
	private class FundRow {
		public String code;
		public String name;
		public String range;
		public int rangeBp;
		public int color;
		public String buyRatio;
		public String capitalText;
		public int capitalBillion;

		/**
		 * Defaults leave capitalText null and color 0 until fillRow runs; buyRatio starts as
		 * "0.00" without a percent sign.
		 */
		public FundRow() {
			this.code = "";
			this.name = "";
			this.range = "0.00%";
			this.buyRatio = "0.00";
		}
	}



	/**
	 * msg.what codes for uiHandler. Each must be distinct, since handleMessage matches them by
	 * equality.
	 */
	private static int MSG_BUILD_VIEWS = 0;
	private static int MSG_INVALIDATE_VIEWS = 1;
	private static int MSG_UPDATE_TITLE = 2;
	private static int MSG_REQUEST_DATA = 3;


	private StockSummaryPanel headerView;
	private LinearLayout rootLayout;
	/**
	 * Fund list from the parsed response. Element 0 is the index item whose capital is the
	 * denominator for every share; the later elements map to rows by code.
	 */
	private ArrayList<STKItem> items;
	private FUNDS fundsData;
	/**
	 * Sorted in place by header clicks and the refresh pass, and guarded by rowsLock whenever its
	 * order or content changes.
	 */
	private FundRow[] rows;
	private int rowCount;
	private String[] itemCodes;
	
	private String[] columnTitles;
	private int[] columnWidths;

	private float textSize;
	private int cellPadding;
	private LinearLayout titleLayout;
	private LinearLayout headerRowLayout;
	/**
	 * sortColumn is the column last sorted. sortOrder is 1 or 2 and flips on each header click,
	 * with 1 meaning descending.
	 */
	private int sortColumn;
	private int sortOrder;
	protected String marketType;

	private HorizontalScrollView titleScroll;
	private HorizontalScrollView dataScroll;

	private ScrollView dataVerticalScroll;
	protected boolean screenMode;
	private int lastTouchX;
	private int lastTouchY;
	private View touchTarget;
	private FlowChartView leftChartView;
	private FlowChartView rightChartView;
	/**
	 * Set on the main thread during a header click, so the refresh thread skips its pass instead
	 * of re-sorting underneath it.
	 */
	private boolean sortingInProgress;
	private VelocityTracker velocityTracker;
	/**
	 * Set by pushes for non-index items and cleared by the refresh pass. It is volatile because
	 * the network callback writes it and the refresh thread reads it.
	 */
	private volatile boolean dataChanged;
	private int refreshIntervalMs = 10000;
	private long lastRefreshTime;

	/**
	 * Keyed by item code, each value the changed-field list from StockDetailHelper; a key's
	 * presence tells the refresh pass which rows to rewrite.
	 */
	private Bundle pendingQuotes = new Bundle();

	/**
	 * Both are volatile, so the refresh thread sees onDestroyView's stop flag and a replacement
	 * thread without taking a lock.
	 */
	private volatile boolean refreshRunning;
	private volatile Thread refreshThread;
	private final Object rowsLock = new Object();
	/**
	 * Index capital divided by 100000000 and truncated to int, used as the denominator for the
	 * share bars.
	 */
	private int totalCapital;

	private int requestId;

	/**
	 * Ranks rows by change, then by share, appending "(NN)" to each text. Afterwards rows are left
	 * sorted by share descending, so callers re-sort for display.
	 */
	private void updateRankLabels()
	{
		this.sortRows(rows, 1, false);

		String prev = "";
		int rank = 0;

		for(int i = 0; i < rowCount; i++)
		{
			// Equal values share a rank, and "0%" rows neither advance the rank nor get a number.
			// Ranks are zero-padded to two digits, so rank 3 becomes "(03)".
			// Drops the rank suffix added by an earlier pass, so repeated refreshes do not stack
			// suffixes.
			if(rows[i].range.contains("("))
			{
				rows[i].range = rows[i].range.substring(0, rows[i].range.indexOf("("));
			}

			// After the descending sort, "+2.00%", "+2.00%", "+1.50%" become "+2.00%(01)",
			// "+2.00%(01)", "+1.50%(02)". prev is compared after the old suffix is cut, so ties
			// are detected on the bare value.
			if(!prev.equals(rows[i].range) && !rows[i].range.equals("0%")) {
				rank++;
			}

			prev = rows[i].range;

			if(rows[i].range.equals("0%")){
				rows[i].range = rows[i].range + "(--)";
			}else{
				rows[i].range = rows[i].range + "(" + (rank < 10 ? "0" : "") + Integer.toString(rank) + ")";
			}
		}

		// Same ranking for share, where zero means "0.00%", the text fillRow and the refresh pass
		// write when the index capital is zero.
		this.sortRows(rows, 4, false);

		prev = "";
		rank = 0;
		for(int i = 0; i < rowCount; i++)
		{
			if(rows[i].buyRatio.contains("("))
			{
				rows[i].buyRatio = rows[i].buyRatio.substring(0, rows[i].buyRatio.indexOf("("));
			}

			if(!prev.equals(rows[i].buyRatio) && !rows[i].buyRatio.equals("0.00%")) {
				rank++;
			}

			prev = rows[i].buyRatio;

			if(rows[i].buyRatio.equals("0.00%")){
				rows[i].buyRatio = rows[i].buyRatio + "(--)";
			}else{
				rows[i].buyRatio = rows[i].buyRatio + "(" + (rank < 10 ? "0" : "") + Integer.toString(rank) + ")";
			}
		}
	}

	/**
	 * Sizes text columns 0, 1, 3 and 4 to the widest of their title and every row's current text,
	 * rank suffixes included. The two bar columns then split what is left of the screen width.
	 */
	private void computeColumnWidths()
	{
		for(int i = 0; i < 4; i++)
		{
			int column = 0;
			if(i == 0)
			{
				column = 0;
			}else if(i == 1)
			{
				column = 1;
			}else if(i == 2)
			{
				column = 3;
			}else if(i == 3)
			{
				column = 4;
			}

			columnWidths[column] = DisplayUtil.getTextWidth(columnTitles[column], textSize);

			for (int j = 0; j < rowCount; j++)
			{
				String text;

				if (i == 0)
					text = rows[j].name;
				else if (i == 1)
					text = rows[j].range;
				else if (i == 2)
					text = rows[j].capitalText;
				else if (i == 3)
					text = rows[j].buyRatio;
				else
					text = "";
				columnWidths[column] = Math.max(columnWidths[column], DisplayUtil.getTextWidth(text, textSize));
			}
		}

		// Total counts cellPadding on both sides of all six columns (12) plus 6 separator pixels.
		// Example: a 1080 px screen and a total of 680 leave 200 for each bar column.
		int total = columnWidths[0] + columnWidths[1] + columnWidths[3] + columnWidths[4] + cellPadding * 12 + 6;

		if(this.screenMode){
			this.columnWidths[2] = this.columnWidths[5] = (DisplayUtil.getScreenWidth(this.context) - total) / 2;
		}else{
			this.columnWidths[2] = this.columnWidths[5] = (DisplayUtil.getScreenWidth(this.context) - total) / 2;
		}
	}

	/**
	 * Sorts in place by column 0 (name), 1 (change), 3 (amount) or 4 (share); other columns leave
	 * the array untouched. bigToSmall true sorts ascending and false sorts descending, because the
	 * comparators put lhs first only when it is true.
	 */
	private void sortRows(FundRow[] rows, final int sortColumn, final boolean bigToSmall)
	{
		if(sortColumn == 0)
		{
			Arrays.sort(rows, new Comparator<FundRow>(){

				@Override
				public int compare(FundRow lhs, FundRow rhs) {
					if(bigToSmall == true)
					{
						try {
							return lhs.name.compareTo(rhs.name);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else
					{
						try {
							return rhs.name.compareTo(lhs.name);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					return 0;
				}
			});
		}else if(sortColumn == 1)
		{
			Arrays.sort(rows, new Comparator<FundRow>(){

				@Override
				public int compare(FundRow lhs, FundRow rhs) {
					try {
						// Compares only the text before the first "%", so a rank suffix after it
						// is ignored and a leading "+" still parses. Text without "%" throws, is
						// logged, and the pair compares as equal.
						String left = lhs.range.substring(0, lhs.range.indexOf("%"));
						String right = rhs.range.substring(0, rhs.range.indexOf("%"));
						return compareNumeric(left, right, bigToSmall);
					} catch (Exception e) {
						e.printStackTrace();
					}

					return 0;
				}
			});
		}else if(sortColumn == 3)
		{
			Arrays.sort(rows, new Comparator<FundRow>(){

				@Override
				public int compare(FundRow lhs, FundRow rhs) {
					try {
						// Cuts capitalText at the literal character that fillRow uses as its
						// fallback suffix. If capitalText lacks it or is null, the exception is
						// logged and the pair compares as equal.
						String left = lhs.capitalText.substring(0, lhs.capitalText.indexOf("億"));
						String right = rhs.capitalText.substring(0, rhs.capitalText.indexOf("億"));
						return compareNumeric(left, right, bigToSmall);
					} catch (Exception e) {
						e.printStackTrace();
					}

					return 0;
				}
			});
		}else if(sortColumn == 4)
		{
			Arrays.sort(rows, new Comparator<FundRow>(){

				@Override
				public int compare(FundRow lhs, FundRow rhs) {
					try {
						String left = lhs.buyRatio.substring(0, lhs.buyRatio.indexOf("%"));
						String right = rhs.buyRatio.substring(0, rhs.buyRatio.indexOf("%"));
						return compareNumeric(left, right, bigToSmall);
					} catch (Exception e) {
						e.printStackTrace();
					}

					return 0;
				}
			});
		}
	}

	/**
	 * Unparseable text counts as 0.0, so "--" or empty values sort as zero. true returns ascending
	 * order and false descending.
	 */
	private int compareNumeric(String left, String right, final boolean bigToSmall)
	{
		Double lvalue = null;
		Double rvalue = null;
		try {
			try{
				lvalue = Double.parseDouble(left);
			}catch(Exception e)
			{
				lvalue = 0.0;
			}
			try{
				rvalue = Double.parseDouble(right);
			}catch(Exception e)
			{
				rvalue = 0.0;
			}
			if(bigToSmall == true)
			{
				return lvalue.compareTo(rvalue);
			}else
			{
				return rvalue.compareTo(lvalue);
			}
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Builds one header cell and adds it to parent with width columnWidths[column] plus padding on
	 * both sides. The cell id is the column number, which the click handler reads back through
	 * v.getId(); the title TextView gets column + 10.
	 */
	private void addColumnHeader(int column, LinearLayout parent)
	{
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setId(column);

		TextView textView = DisplayUtil.createTextView(context, this.columnTitles[column], (int)this.textSize, false, Color.WHITE, false, -999, Gravity.CENTER);
		textView.setId(column + 10);
		layout.addView(textView);

		LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tvParams.gravity = Gravity.CENTER;
		tvParams.leftMargin = (int)(this.textSize / 4);

		if(column != 2 && column != 5)
		{
			// Indicator style passed to ChartViewHelper: 2 for the sorted column when sortOrder is
			// 1, 1 when it is 2, and 0 for every other sortable column.
			if (column == this.sortColumn) {
				if (this.sortOrder == 1) {
					
					layout.addView(ChartViewHelper.createIndicatorLayout(this.context, 2, (int)textSize), tvParams);
				} else if (this.sortOrder == 2) {
					
					layout.addView(ChartViewHelper.createIndicatorLayout(this.context, 1, (int)textSize), tvParams);
				}
			} else {
				
				layout.addView(ChartViewHelper.createIndicatorLayout(this.context, 0, (int)textSize), tvParams);
			}

			layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Toggles sortOrder whatever column was clicked, so a newly clicked column can
					// start in either direction. The sort runs under rowsLock against drawing and
					// the refresh pass.
					FundsFlowFragment.this.sortingInProgress = true;
					int column = v.getId();
					synchronized (FundsFlowFragment.this.rowsLock) {
					FundsFlowFragment.this.sortOrder = FundsFlowFragment.this.sortOrder == 1 ? 2 : 1;
					FundsFlowFragment.this.sortColumn = column;
					sortRows(rows, column, FundsFlowFragment.this.sortOrder != 1 ? true : false);
					}

					// Headers are rebuilt so every indicator reflects the new sort. removeAllViews
					// on titleLayout also detaches titleScroll, so it is re-added after the new
					// column 0 cell to restore the same order.
					FundsFlowFragment.this.titleLayout.removeAllViews();
					FundsFlowFragment.this.addColumnHeader(0, FundsFlowFragment.this.titleLayout);
					FundsFlowFragment.this.headerRowLayout.removeAllViews();
					for (int i = 1; i < 6; i++)
					{
						FundsFlowFragment.this.addColumnHeader(i, FundsFlowFragment.this.headerRowLayout);
					}
					FundsFlowFragment.this.titleLayout.addView(FundsFlowFragment.this.titleScroll);

					FundsFlowFragment.this.leftChartView.invalidate();
					FundsFlowFragment.this.rightChartView.invalidate();

					FundsFlowFragment.this.sortingInProgress = false;
				}
			});
		}

		layout.setGravity(Gravity.CENTER);
		layout.setBackgroundResource(R.drawable.title_bar);
		LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(columnWidths[column] + cellPadding * 2, LinearLayout.LayoutParams.WRAP_CONTENT);
		cellParams.leftMargin = 1;

		// Bar columns 2 and 5 show only in screenMode and get no click handler, since sortRows has
		// no comparator for them.
		if (column == 2 || column == 5)
		{
			if (this.screenMode == true)
				layout.setVisibility(View.VISIBLE);
			else
				layout.setVisibility(View.GONE);
		}else
		{
			layout.setVisibility(View.VISIBLE);
		}

		parent.addView(layout, cellParams);
	}

	/**
	 * Builds the header panel, the fixed title plus scrolling header row, and a vertical
	 * ScrollView holding the left chart beside a horizontal scroll with the right chart. All three
	 * scrollers share touchListener. It must run after rows, rowCount and columnWidths are set,
	 * because both chart views take them here.
	 */
	private void buildViews()
	{
		this.rootLayout.removeAllViews();
		this.rootLayout.addView(this.headerView.createView(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, this.headerView.calcHeight()));
		this.titleLayout = new LinearLayout(this.context);
		this.titleLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		addColumnHeader(0, this.titleLayout);
		this.headerRowLayout = new LinearLayout(this.context);
		this.headerRowLayout.setOrientation(LinearLayout.HORIZONTAL);
		for(int i = 1; i < 6; i++)
		{
			addColumnHeader(i, this.headerRowLayout);
		}
		
		this.titleScroll = new HorizontalScrollView(this.context);
		this.titleScroll.setVerticalScrollBarEnabled(false);
		this.titleScroll.setHorizontalScrollBarEnabled(false);
		this.titleScroll.setOnTouchListener(this.touchListener);
		this.titleScroll.addView(this.headerRowLayout);
		this.titleLayout.addView(this.titleScroll);
		this.rootLayout.addView(this.titleLayout);
		this.dataVerticalScroll = new ScrollView(this.context);
		this.dataVerticalScroll.setVerticalScrollBarEnabled(false);
		this.dataVerticalScroll.setHorizontalScrollBarEnabled(false);
		this.dataVerticalScroll.setOnTouchListener(this.touchListener);
		LinearLayout.LayoutParams dsParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Weight 1 lets the data area take the height left below the header and titles.
		dsParams.weight = 1;
		this.rootLayout.addView(this.dataVerticalScroll, dsParams);
		LinearLayout chartLayout = new LinearLayout(this.context);
		chartLayout.setOrientation(LinearLayout.HORIZONTAL);
		this.dataVerticalScroll.addView(chartLayout);
		this.leftChartView = new FlowChartView(this.context, true);
		this.leftChartView.setStyle((int)this.textSize, this.cellPadding);
		this.leftChartView.setRows(this.rows);
		this.leftChartView.setRowCount(this.rowCount);
		this.leftChartView.setColumnWidths(this.columnWidths);
		chartLayout.addView(this.leftChartView);
		this.dataScroll = new HorizontalScrollView(this.context);
		this.dataScroll.setVerticalScrollBarEnabled(false);
		this.dataScroll.setHorizontalScrollBarEnabled(false);
		this.dataScroll.setOnTouchListener(this.touchListener);
		this.rightChartView = new FlowChartView(this.context, false);
		this.rightChartView.setStyle((int)this.textSize, this.cellPadding);
		this.rightChartView.setRows(this.rows);
		this.rightChartView.setRowCount(this.rowCount);
		this.rightChartView.setColumnWidths(this.columnWidths);
		this.dataScroll.addView(this.rightChartView);
		chartLayout.addView(this.dataScroll);
	}
	private void initRows(ArrayList<STKItem> items)
	{
		// first row is index
		if (this.rows == null)
		{
			// Runs only while rows is null, so later responses keep the existing array and the row
			// count is fixed by the first list. itemCodes records each item's code in list order.
			this.rowCount = items.size() - 1;
			this.rows = new FundRow[this.rowCount];
			this.itemCodes = new String[items.size()];
			for(int i = 0; i < items.size(); i++)
			{
				this.itemCodes[i] = items.get(i).code;
			}			
		}
	}

	private void requestQuote()
	{
		// Sends a read request for the current market code with a null callback, storing the
		// returned id in requestId.
		this.requestId = RDXTelegram.sendTypeTwoDefault(RDXTelegram.buildIndexReadUrl(this.marketTypeCode), null);
	}

	/**
	 * Starts as "1"; requestFunds switches it to "2" when the MarketType argument contains "02".
	 */
	private String marketTypeCode = "1";
	/**
	 * Replaces rows[index] with a fresh FundRow built from item. Callers pass the item's list
	 * position minus one, because the index item has no row.
	 */
	private void fillRow(int index, STKItem item, double totalCapital)
	{
		FundRow row = this.rows[index] = new FundRow();
		row.code = item.code;
		row.name = item.name;
		row.range = item.range;
		String percent = row.range;
		if(percent.contains("%"))
		{
			percent = percent.substring(0, percent.indexOf("%"));
		}
		row.rangeBp = (int)(Double.parseDouble(percent) * 100);
		row.color = Color.WHITE;
		// An exact "0.00" change stays white with no sign. Any other value is green for flags "-"
		// or "/", and otherwise red with a "+" prefix; no minus is added here.
		if (item.range != null && !item.range.equals("0.00")) {
			if (item.upDnFlag.equals("-") || item.upDnFlag.equals("/"))
			{
				row.color = Color.GREEN;
			}else
			{
				row.range = "+" + row.range;
				row.color = Color.RED;
			}
		}else{
			row.color = Color.WHITE;
		}

		if (row.range != null)
		{
			if (!row.range.contains("%"))
				row.range = row.range + "%";
		}
		if (item.capital != null)
		{
			// Capital is divided by 100000000: 1230000000 gives capitalBillion 12 and "12.30" plus
			// the suffix, and against a totalCapital of 24600000000 buyRatio is "5.00%". The
			// suffix comes from languageProperties when loaded, else the literal fallback.
			double dcap = Double.parseDouble(item.capital);
			row.capitalBillion = (int)(dcap / 100000000);
			String bigone = languageProperties != null ? languageProperties.getProperty("BILLION") : "億";
			row.capitalText = String.format(Locale.TAIWAN, "%1.2f", dcap / 100000000) + bigone;
			if(totalCapital != 0)
				row.buyRatio = String.format(Locale.TAIWAN, "%1.2f", dcap * 100 / totalCapital) + "%";
			else
				row.buyRatio = "0.00%";
		}
	}

	/**
	 * Re-requests the fund list when the session event has port 0 and the host literal checked
	 * here; other endpoints only reach the superclass.
	 */
	@Override
	protected void onSessionEvent(Endpoint e) {
		super.onSessionEvent(e);

		if (e.port==0 && e.host.equals("TACO"))
		{
			requestFunds();
		}
	}

	@Override
	public void onData(String sessionId, String topic, byte[] data) {
		// fields names the four attributes whose changes collectChangedFields reports.
		String[] fields = { "NAME", "CAPITAL", "RANGE", "UPDN_PRICE" };
		ParseResult pr = RDXParser.parseStockData(data, false, false);
		// Only the first parsed item is used, matched to the list by code. A push for an unknown
		// code is ignored, as is any push that arrives before items is loaded.
		STKItem item = pr.items.get(0);
		if (this.items != null)
		{
			for(int i = 0; i < this.items.size(); i++)
			{
				if (this.items.get(i).code.equals(item.code))
				{
					// Copies capital into buy before merging, the same step the initial response
					// performs.
					if (item.capital != null)
						item.buy = item.capital;

					// newItem is the old item with the push applied, so collectChangedFields can
					// diff old against new before updateItem overwrites the stored copy.
					STKItem newItem = new STKItem();
					synchronized (this.rowsLock) {
					StockItemUtil.copyItem(newItem, this.items.get(i));
					StockItemUtil.updateItem(newItem, item);

					this.pendingQuotes.putStringArrayList(this.items.get(i).code, StockDetailHelper.collectChangedFields(this.items.get(i), newItem, fields));

					StockItemUtil.updateItem(this.items.get(i), item);
					}

					// Pushes for the index item feed the header and totalCapital directly and do
					// not set dataChanged, so on their own they never trigger a row pass.
					if (i == 0)	// index
					{
						this.headerView.bindItem(this.items.get(0), StockDetailHelper.collectChangedFields(this.items.get(0), newItem, fields));
						this.totalCapital = (int)(Float.parseFloat(this.items.get(0).capital) / 100000000);
						uiHandler.sendEmptyMessage(MSG_UPDATE_TITLE);
					}else
					{
						this.dataChanged = true;
					}
					break;
				}
			}
		}
	}

	/**
	 * Runs only while the socket is connected; otherwise it just dismisses the progress dialog.
	 * The fund list is parsed only while fundsData is null, so later responses reuse it until
	 * onDestroyView clears it.
	 */
	protected void requestFunds()
	{
		NetworkManager nm = NetworkManager.peekInstance();
		if (nm.isSocketConnected("TACO"))
		{
			String mt = this.fragmentArgs.getString("MarketType");
			if(mt != null && mt.contains("02"))
			{
				this.marketTypeCode = "2";
			}
			
			String fullURL = RDXTelegram.buildIndexQueryUrl(this.marketTypeCode);

			this.requestId = RDXTelegram.sendTypeTwoDefault(fullURL, new TelegramCallback() {

				@Override
				public void callback(Response response) {

					if (FundsFlowFragment.this.fundsData == null) {
						FundsFlowFragment.this.fundsData = new FUNDS();
						FundsFlowFragment.this.fundsData = RDXParser.parseFunds(response.text);
					}

					String[] fields = { "NAME", "CAPITAL", "RANGE", "UPDN_PRICE" };
					// Quotes parsed from response.data are merged into items the same way onData
					// merges pushes, recording changed fields in pendingQuotes.
					ParseResult pr = RDXParser.parseStockData(response.data, true, false);
					if(FundsFlowFragment.this.fundsData != null)
					{
						synchronized (FundsFlowFragment.this.rowsLock) {
						FundsFlowFragment.this.items = FundsFlowFragment.this.fundsData.items;
						initRows(FundsFlowFragment.this.items);
						for (STKItem item : pr.items) {
							int i;
							for (i = 0; i < FundsFlowFragment.this.items.size(); i++) {
								if (FundsFlowFragment.this.items.get(i).code.equals(item.code)) {
									break;
								}
							}

							// i equals items.size() when no listed code matched; it is reset to 0
							// so the fillRow below is skipped for that quote.
							if (i < FundsFlowFragment.this.items.size()) {
								STKItem prev = item;
								if (prev.capital != null)
									prev.buy = prev.capital;
								STKItem newTmp = new STKItem();
								StockItemUtil.copyItem(newTmp, FundsFlowFragment.this.items.get(i));
								StockItemUtil.updateItem(newTmp, prev);
								FundsFlowFragment.this.pendingQuotes.putStringArrayList(FundsFlowFragment.this.items.get(i).code, StockDetailHelper.collectChangedFields(FundsFlowFragment.this.items.get(i), newTmp, fields));
								StockItemUtil.updateItem(FundsFlowFragment.this.items.get(i), prev);

								if (i == 0) {
									FundsFlowFragment.this.headerView.bindItem(FundsFlowFragment.this.items.get(0), StockDetailHelper.collectChangedFields(FundsFlowFragment.this.items.get(0), newTmp, fields));
									FundsFlowFragment.this.totalCapital = (int) (Float.parseFloat(FundsFlowFragment.this.items.get(0).capital) / 100000000);
								} else {
									FundsFlowFragment.this.dataChanged = true;
								}
							} else {
								// item is not part of the fund list
								i = 0;
							}

							// totalCapital is recomputed from the index item for each quote, and
							// fillRow gets the same capital as a double for its share text.
							double fullCapital = Double.parseDouble(FundsFlowFragment.this.items.get(0).capital);
							FundsFlowFragment.this.totalCapital = (int) (fullCapital / 100000000);

							FundsFlowFragment.this.headerView.bindItem(FundsFlowFragment.this.items.get(0), FundsFlowFragment.this.pendingQuotes.getStringArrayList(FundsFlowFragment.this.items.get(0).code));
							FundsFlowFragment.this.headerView.setShowDetails(false);
							// i - 1 maps item position to row index, since the index item at
							// position 0 has no row.
							if (i > 0) {
								fillRow(i - 1, item, fullCapital);
							}
						}

						// Ranks, sizes the columns, then sorts by amount with false, which is
						// descending. sortColumn 3 and sortOrder 1 make the header show that sort.
						FundsFlowFragment.this.updateRankLabels();

						FundsFlowFragment.this.computeColumnWidths();
						FundsFlowFragment.this.sortRows(FundsFlowFragment.this.rows, 3, false);
						FundsFlowFragment.this.sortColumn = 3;
						FundsFlowFragment.this.sortOrder = 1;
						}

						// Outside the lock, this builds the views and starts the refresh thread on
						// the main thread, registers this fragment for pushes once, then sends the
						// follow-up quote request.
						FundsFlowFragment.this.uiHandler.sendEmptyMessage(FundsFlowFragment.MSG_BUILD_VIEWS);

						if (!NetworkManager.peekInstance().hasMonitorListener(FundsFlowFragment.this))
							NetworkManager.peekInstance().addMonitorListener(FundsFlowFragment.this);

						FundsFlowFragment.this.uiHandler.sendEmptyMessage(FundsFlowFragment.MSG_REQUEST_DATA);
					}
				}

				@Override
				public void callbackTimeout() {
					// On timeout, only a toast with the localized timeout text is shown; no rows
					// or views are built.
					ToastUtil.showToast(FundsFlowFragment.this.context,"PJidx : " + FundsFlowFragment.this.languageProperties.getProperty(
							"QUERY_DATA_TIMEOUT"));

				}
			});

			// A negative requestId from sendTypeTwoDefault is shown to the user as a toast with
			// the raw number.
			if (requestId < 0) {
				ToastUtil.showToast(FundsFlowFragment.this.context,String.valueOf(requestId));
			}
		}else
		{
			host.dismissProgressDialog();
		}
	}

	
	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);

		// Reads MarketType from fragmentArgs; requestFunds reads the same argument again to choose
		// the market code.
		this.marketType = this.fragmentArgs.getString("MarketType");
		
		if(!this.marketType.equals("01ZZ"))
		{
			this.marketType.equals("02ZZ");
		}
		

		// Loads localized strings and sizes. cellPadding is the pixel width of one "9" at the
		// 18-unit text size, and columns 2 and 5 get single-space titles since they hold bars.
		this.languageProperties = CommonUtility.loadMessageProperties(activity);
		this.headerView = new StockSummaryPanel(activity, 1);
		this.textSize = DisplayUtil.getTextSizePx(activity, 18);
		int w = DisplayUtil.getTextWidth("9", this.textSize);
		this.cellPadding = w;
		this.columnTitles = new String[6];
		this.columnTitles[0] = languageProperties.getProperty("INDEX_PRODUCT");
		this.columnTitles[1] = languageProperties.getProperty("INDEX_UPDNPRICE");
		this.columnTitles[2] = " ";
		this.columnTitles[3] = languageProperties.getProperty("INDEX_MONEY");
		this.columnTitles[4] = languageProperties.getProperty("INDEX_WEIGHT");
		this.columnTitles[5] = " ";
		// Six entries, one for each column; computeColumnWidths fills them before the views are
		// built.
		this.columnWidths = new int[6];
		
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Restores screenMode, which decides whether bar columns are shown and whether the action
		// bar is hidden.
		if(savedInstanceState!=null)
		{
			this.screenMode = savedInstanceState.getBoolean("screenmode");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		super.viewCreated = true;
		super.onCreateView(inflater, container, savedInstanceState);

		if (this.screenMode)
			setActionBarVisible(false);
		else
			setActionBarVisible(true);	

		super.setRetainInstance(false);
		
		// Inflated children are removed at once; buildViews fills rootLayout later, once data
		// arrives.
		this.rootLayout = (LinearLayout) inflater.inflate(R.layout.fragment_index_funds_flow, container, false);
		this.rootLayout.removeAllViews();
		return this.rootLayout;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Stops the refresh thread at its next loop check, drops the push listener, and clears
		// fundsData so a later requestFunds parses the list afresh. rows is kept, so initRows does
		// not resize it.
		this.refreshRunning = false;

		if (host.isProgressDialogShowing())
			host.dismissProgressDialog();

		NetworkManager nm = NetworkManager.peekInstance();
		nm.removeMonitorListener(this);
		RDXTelegram.sendPushReset();
		this.fundsData = null;
	}
	

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putBoolean("screenmode", this.screenMode);
	}

	/**
	 * Drives all three scrollers by hand and returns true, so their own touch handling does not
	 * run. Horizontal moves on either the header or the data scroll move both by the same dx,
	 * keeping columns aligned; vertical moves affect only the data scroll.
	 */
	private View.OnTouchListener touchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int x = (int)event.getX();
			int y = (int)event.getY();
			
			if (FundsFlowFragment.this.velocityTracker == null)
				FundsFlowFragment.this.velocityTracker = VelocityTracker.obtain();
			
			FundsFlowFragment.this.velocityTracker.addMovement(event);
			
			if (event.getAction() == MotionEvent.ACTION_DOWN)
			{
				FundsFlowFragment.this.touchTarget = v;
				FundsFlowFragment.this.lastTouchX = x;
				FundsFlowFragment.this.lastTouchY = y;
			}else if (event.getAction() == MotionEvent.ACTION_MOVE)
			{
				// When a move reaches a different view, the last position is reset to this event.
				// dx and dy then start from zero instead of jumping by the offset between the two
				// views' coordinates.
				if (FundsFlowFragment.this.touchTarget != v)
				{
					FundsFlowFragment.this.touchTarget = v;
					FundsFlowFragment.this.lastTouchX = x;
					FundsFlowFragment.this.lastTouchY = y;
				}
				
				// dx and dy are last minus current, so dragging the finger 30 px left gives dx 30
				// and scrollBy(30, 0).
				int dx = FundsFlowFragment.this.lastTouchX - x;
				int dy = FundsFlowFragment.this.lastTouchY - y;
				
				FundsFlowFragment.this.lastTouchX = x;
				FundsFlowFragment.this.lastTouchY = y;
				
				if (FundsFlowFragment.this.touchTarget == FundsFlowFragment.this.titleScroll
						|| FundsFlowFragment.this.touchTarget == FundsFlowFragment.this.dataScroll)
				{
					FundsFlowFragment.this.titleScroll.scrollBy(dx, 0);
					FundsFlowFragment.this.dataScroll.scrollBy(dx, 0);
				}else if (FundsFlowFragment.this.touchTarget == FundsFlowFragment.this.dataVerticalScroll)
				{
					FundsFlowFragment.this.dataVerticalScroll.scrollBy(0, dy);
				}
			}else if (event.getAction() == MotionEvent.ACTION_UP ||
					event.getAction() == MotionEvent.ACTION_CANCEL)
			{
				// Velocity is in pixels per second and follows the finger, so fling gets its
				// negation. A speed at or below the system minimum ends the gesture without a
				// fling.
				FundsFlowFragment.this.velocityTracker.computeCurrentVelocity(1000);
				int vx = (int)velocityTracker.getXVelocity();
				int vy = (int)velocityTracker.getYVelocity();

				if ((FundsFlowFragment.this.touchTarget == FundsFlowFragment.this.titleScroll ||
						FundsFlowFragment.this.touchTarget == FundsFlowFragment.this.dataScroll) &&
						Math.abs(vx) > ViewConfiguration.get(FundsFlowFragment.this.context).getScaledMinimumFlingVelocity())
				{
					FundsFlowFragment.this.titleScroll.fling(-vx);
					FundsFlowFragment.this.dataScroll.fling(-vx);
				}else if (FundsFlowFragment.this.touchTarget == FundsFlowFragment.this.dataVerticalScroll &&
						Math.abs(vy) > ViewConfiguration.get(FundsFlowFragment.this.context).getScaledMinimumFlingVelocity())
				{
					FundsFlowFragment.this.dataVerticalScroll.fling(-vy);
				}

				// The tracker is recycled and cleared on every up or cancel, so the next down
				// obtains a fresh one.
				if (FundsFlowFragment.this.velocityTracker != null)
				{
					FundsFlowFragment.this.velocityTracker.recycle();
					FundsFlowFragment.this.velocityTracker = null;
				}

				FundsFlowFragment.this.touchTarget = null;
			}
			return true;
		}
	};
}
