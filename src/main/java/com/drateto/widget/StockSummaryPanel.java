/*
 * Builds and refreshes a one-line stock summary. bindItem copies selected fields from an STKItem
 * into the panel. createView builds a vertical layout with an optional coloured name title above a
 * SummaryBarView, which paints the name, price change and turnover in three columns. refresh
 * redraws that view and schedules refreshTask for a follow-up redraw. setShowDetails must come
 * before createView and calcHeight, which both read showDetails, and when details are shown
 * bindItem must come before createView because the title uses the bound fields.
 */
package com.drateto.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.SkinColorUtility;
import skin.theme.color.data.constants.ThemeColors;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Properties;

public class StockSummaryPanel {
	private Context context;
	private Properties properties;

	String cBuy;
	private String classTag, stockName, stockCode, marketType, stockType, upDownFlag, priceRange, turnover, errorMessage;
	private ArrayList<String> pendingList;
	private long lastRefreshTime;

	private Paint paint = new Paint();
	private SummaryBarView summaryView;
	private float textSize;
	private float padding;
	private boolean showDetails;

	public StockSummaryPanel(Context ctx, int option) {
		context = ctx;
		properties = CommonUtility.loadMessageProperties(ctx);

		// Base text size is 18 dp in pixels, and padding is a quarter of it truncated to a whole
		// pixel; e.g. 36 px gives 9.
		textSize = DisplayUtil.dpToPx(context, 18);
		padding = (int) (textSize / 4.0f);

		showDetails = false;
	}

	public int calcHeight() {
		// The bar alone takes textSize plus a third; with details it takes two lines plus textSize
		// / 1.8, e.g. 48 or 92 pixels for a 36 px text size.
		if (!showDetails) {
			return (int) (textSize + textSize / 3.0f);
		} else {
			return (int) (textSize * 2 + textSize / 1.8);
		}
	}

	/**
	 * Create content View of {@link StockSummaryPanel}. <br>
	 */
	@SuppressLint("RtlHardcoded")
	public View createView() {
		LinearLayout contentView = new LinearLayout(context);
		contentView.setOrientation(LinearLayout.VERTICAL);

		if (showDetails) {
			int titleColor;
			// 顯示股名(代碼)
			if (classTag == null || classTag.equals("0")) {
				titleColor = Color.YELLOW;
			} else {
				titleColor = Color.RED;
			}

			String titleText = stockName;
			// The code is appended in parentheses only when there is no error, the market type is
			// one of the listed values and the type is not 'ZZ'.
			if (errorMessage == null &&
					(marketType.equals("01") ||
							marketType.equals("02") ||
							marketType.equals("06") ||
							marketType.equals("07") ||
							marketType.equals("08") ||
							marketType.equals("09")) &&
					!stockType.equals("ZZ")) {
				titleText += "(" + stockCode + ")";
			}
			View titleView = DisplayUtil.createTextView(context, titleText, 16, titleColor, -999, Gravity.LEFT);
			contentView.addView(titleView);
		}

		// A new bar view is made on each call and becomes the one that refresh and refreshTask
		// redraw.
		summaryView = new SummaryBarView(context);
		contentView.addView(summaryView);

		return contentView;
	}

	/**
	 * drawing the summary view
	 */
	public void refresh() {
		// Each call records the time and removes any pending refreshTask before posting it again,
		// so at most one copy is queued and rapid calls push back the follow-up redraw.
		lastRefreshTime = System.currentTimeMillis();
		if (summaryView != null) {
			summaryView.invalidate();
			summaryView.removeCallbacks(refreshTask);
			summaryView.postDelayed(refreshTask, 500);
		}
	}

	/**
	 * Stores the fields read later by createView and SummaryBarView; nothing is redrawn here, so
	 * new values appear only after refresh or another redraw.
	 */
	public void bindItem(STKItem item, ArrayList<String> labelList) {
		this.cBuy = item.cBuy;
		this.classTag = item.classes;
		this.stockName = item.name;
		this.marketType = item.marketType;
		this.stockType = item.type;
		this.stockCode = item.code;
		String priceRange = item.upDnPrice;
		String preTick = item.yClose;
		this.upDownFlag = item.upDnFlag;
		String lastTick = item.deal;
		this.turnover = item.buy;
		this.errorMessage = item.error;
		String lastTickHour = item.hour;
		String lastTickMin = item.minute;
		String lastTickSec = item.second;
		String priceUpDown = item.downPrice;
		this.priceRange = item.range;

		CommonUtility.isFractionFutureValid(context, this.cBuy, this.stockCode);
	}

	public void setShowDetails(boolean flag) {
		showDetails = flag;
	}

	/**
	 * Summary View of {@link StockSummaryPanel}
	 *
	 */
	private class SummaryBarView extends View {
		private int[] columnWidths;

		public SummaryBarView(Context ctx) {
			super(ctx);
			// Screen width minus half the text size is split into three equal columns; e.g. 1080
			// px with textSize 36 gives 354 px each.
			int width = (int) (DisplayUtil.getScreenWidth(ctx) - textSize / 2.0f);
			columnWidths = new int[3];
			columnWidths[0] = width / 3;
			columnWidths[2] = columnWidths[0];
			columnWidths[1] = columnWidths[0];
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);

			// print background
			paint.setAntiAlias(true);
			paint.setTextSize(textSize);
			paint.setTextAlign(Paint.Align.LEFT);
			paint.setColor(0x55eeeeee);
			paint.setStyle(Paint.Style.FILL);
			// The translucent rounded strip spans the screen width less textSize / 8 on each side
			// and is textSize plus padding tall.
			int x1 = (int) (textSize / 8.0f);
			int x2 = (int) (DisplayUtil.getScreenWidth(context) - textSize / 8.0f);
			int y2 = (int) (textSize + padding);
			canvas.drawRoundRect(new RectF(x1, 0, x2, y2), 6, 6, paint);

			// print text
			if (errorMessage != null || stockName == null) {
				paint.setColor(Color.RED);
				if (errorMessage != null) {
					canvas.drawText(errorMessage, columnWidths[0] + padding, textSize, paint);
				}
				return;
			}

			float y1 = textSize;
			paint.setTextAlign(Paint.Align.LEFT);
			paint.setColor(Color.WHITE);
			canvas.drawText(stockName, padding, y1, paint);

			paint.setTextAlign(Paint.Align.RIGHT);
			// The price change is right-aligned at the end of the second column, and turnover at
			// the end of the third.
			float x4 = columnWidths[0] + columnWidths[1] + padding;
			if (priceRange == null || priceRange.equals("--")) {
				paint.setColor(Color.WHITE);
				canvas.drawText("--", x4, y1, paint);
			} else {
				String rangeText;
				rangeText = priceRange;
				// Flags '+' or '*' add a plus sign, and '-' or '/' a minus sign, unless the text
				// already contains that sign; e.g. flag '-' with '1.5' gives '-1.5'.
				if (upDownFlag != null) {
					if (upDownFlag.equals("+") || upDownFlag.equals("*")) {
						if (!rangeText.contains("+")) {
							rangeText = "+" + rangeText;
						}
					} else if (upDownFlag.equals("-") || upDownFlag.equals("/")) {
						if (!rangeText.contains("-")) {
							rangeText = "-" + rangeText;
						}
					}
				}

				int color;
				// Only the exact '+' and '-' flags pick the rise or fall colour; '*', '/' and any
				// other flag use the flat colour for the current display mode.
				if ("-".equals(upDownFlag)) {
					color = SkinColorUtility.getSkinColor(ThemeColors.fallColor);
				} else if ("+".equals(upDownFlag)) {
					color = SkinColorUtility.getSkinColor(ThemeColors.riseColor);
				} else {
					if (CommonInfo.showMode == 3) {
						color = SkinColorUtility.getSkinColor(ThemeColors.flatColorV3);
					} else {
						color = SkinColorUtility.getSkinColor(ThemeColors.flatColor);
					}
				}
				paint.setColor(color);
				canvas.drawText(rangeText, x4, y1, paint);
			}

			// print turnover
			float x5 = columnWidths[0] + columnWidths[1] + columnWidths[2] + padding;
			if (turnover != null && !turnover.equals("0")) {
				int c;
				if ("-".equals(upDownFlag)) {
					c = SkinColorUtility.getSkinColor(ThemeColors.fallColor);
				} else if ("+".equals(upDownFlag)) {
					c = SkinColorUtility.getSkinColor(ThemeColors.riseColor);
				} else {
					if (CommonInfo.showMode == 3) {
						c = SkinColorUtility.getSkinColor(ThemeColors.flatColorV3);
					} else {
						c = SkinColorUtility.getSkinColor(ThemeColors.flatColor);
					}
				}
				paint.setColor(c);
				// Turnover is parsed as a float, divided by 100,000,000 and shown with two
				// decimals followed by the BILLION message text; e.g. '250000000' shows as '2.50'
				// plus that text.
				canvas.drawText(String.format(Locale.TAIWAN, "%1.2f", Float.parseFloat(turnover) / 100000000.0f) + properties.getProperty("BILLION"), x5, y1, paint);
			} else {
				paint.setColor(Color.WHITE);
				canvas.drawText("--", x5, y1, paint);
			}
		}
	}

	/**
	 * Handling the update action of content view
	 */
	// update task
	private Runnable refreshTask = new Runnable() {
		// Checks every 500 ms while lastRefreshTime is set; once more than a second has passed
		// since the last refresh, it clears pendingList, resets the time to 0 so that no further
		// check is posted, and redraws one last time.
		public void run() {
			if (lastRefreshTime > 0) {
				if (System.currentTimeMillis() - lastRefreshTime > 1000) { // 超過1秒就做更新
					pendingList = null;
					lastRefreshTime = 0;
					summaryView.invalidate();
				} else {
					summaryView.postDelayed(refreshTask, 500);
				}
			}
		}
	};
}
