/*
 * Shows a quote-detail panel for one stock item, laid out as titled rows and refreshed when pushed
 * data arrives. The item comes from the composite helper bundle, the fragment arguments, saved
 * state or setSTKItem. buildColumnBundle then picks parallel arrays of row titles and item keys
 * from the item's code, type and market type plus the global display mode, and both arrays go to
 * the QuotePanel. pushStockContent parses incoming text into the item, refreshData turns its push
 * flags into a per-row repaint request, and setSTKItem rebuilds the layout; both post to the
 * handler, which repaints either the flagged rows or the whole panel. The panel exists only in
 * display mode 0 with the new-detail flag set; otherwise the view is an empty placeholder and
 * every panel step is skipped.
 */
package com.drateto.function;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drateto.function.object.BundleKeys;
import com.drateto.function.util.StockDetailHelper;
import com.drateto.parser.RDXParser;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.MarketType;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.StockItemUtil;

/**
 * Uses activity, fragmentArgs, isComposite, isNewStockDetail and getMessageProperties from its
 * base class; none of them is declared here.
 */
public class StockDetailFragment3 extends BaseFragment2 {

	/**
	 * Row titles for the current layout, index-aligned with values; null when no layout applies.
	 */
	private String[] names;
	/**
	 * Item keys for the current layout; values[i] is the key whose push flag repaints row i of the
	 * panel.
	 */
	private String[] values;

	/**
	 * Null unless onCreateView created a DetailQuotePage; every panel call in this class checks
	 * for null first.
	 */
	private QuotePanel page;
	/**
	 * Overlay found by tag in the panel's view; hidden when the view is created, shown by
	 * setSTKItem for an item it cannot display.
	 */
	private RelativeLayout notSupportView;

	/**
	 * Handler(Callback) without a Looper binds to the looper of the thread that constructs the
	 * fragment, so handleMessage runs there; what 0 carries a Bundle of changed keys, and what 1
	 * asks for a full repaint.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				// The Bundle comes from refreshData and maps item keys to a changed flag.
				case 0:
					if (page != null) {
						Bundle b = (Bundle) msg.obj;
						// Row i shows the item key values[i], so a flag under that key repaints
						// exactly that row; e.g. in the nine-row layouts values[4] is "VOLUME", so
						// a bundle with VOLUME=true calls refreshRow(4). A key that no row uses
						// reads as false and is ignored.
						for (int i = 0; i < values.length; i++)
							if (b.getBoolean(values[i]))
								page.refreshRow(i);
					}

					return true;
				// Posted by setSTKItem after the titles and keys have been replaced, so every row
				// is redrawn.
				case 1:
					if (page != null)
						page.refreshViews(activity);
					return true;
			}

			// Any other what value is reported as unhandled, so the Handler falls back to its own
			// handleMessage.
			return false;
		}
	});

	/**
	 * The item whose fields the panel shows; replaced by setSTKItem and updated in place by
	 * pushStockContent.
	 */
	private STKItem stkItem;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A composite screen takes its item from the last function bundle kept by
		// StockDetailHelper and copies it into a new STKItem, so the fragment works on its own
		// instance rather than the parcelable stored in that bundle.
		if (isComposite) {
			stkItem = new STKItem();
			Bundle b = StockDetailHelper.getLastFunctionBundle();
			STKItem i = b.getParcelable(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_DATA);
			StockItemUtil.copyItem(this.stkItem, i);
		}
		else {
			// On a fresh start the item comes from the fragment arguments under "stkItem".
			if (savedInstanceState == null) {
				stkItem = new STKItem();
				stkItem = fragmentArgs.getParcelable("stkItem");
			}
			else {
				// After recreation the item saved by onSaveInstanceState is used; composite
				// fragments never save it, which is why they reload from the helper above instead.
				stkItem = savedInstanceState.getParcelable("stkItem");
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The only panel created here is DetailQuotePage, and only in display mode 0 with the
		// new-detail flag; in any other mode page stays null unless already set, and the fragment
		// shows an empty View.
		if (CommonInfo.showMode == 0 && isNewStockDetail) {
			page = new DetailQuotePage();
		}
		View v;
		Bundle b;

		// With a panel, its view becomes the fragment's root; without one, a bare View stands in
		// so onCreateView still returns a non-null view.
		if (page != null) {
			page.setStkItem(stkItem);
			v = page.createView(activity, inflater, container, savedInstanceState);
		}
		else
			v = new View(activity);

		// With no item all three selectors are null, so buildColumnBundle skips the code and type
		// branches and falls into its generic layouts at the end.
		if (stkItem == null)
			b = buildColumnBundle(activity, null, null, null);
		else
			b = buildColumnBundle(activity, stkItem.marketType, stkItem.type, stkItem.code);

		// Titles and keys are taken together only when a layout was chosen; they are
		// index-aligned, so the panel's row i shows title names[i] for the item field keyed
		// values[i].
		if (b != null && b.getStringArray("Name") != null) {
			names = b.getStringArray("Name");

			if (page != null)
				page.setTexts(names);

			values = b.getStringArray("Value");

			if (page != null)
				page.setItemKeys(values);
		}
		else {
			names = null;
			values = null;
		}

		// One full repaint after texts and keys are set, so the first frame already shows the
		// item's current values.
		if (page != null)
			page.refreshViews(activity);

		// The overlay is looked up by tag; the bare placeholder View has no such tag, so the
		// lookup returns null and this block is skipped.
		notSupportView = v.findViewWithTag("ViewNotSupport");
		if (notSupportView != null) {
			notSupportView.setVisibility(View.GONE);

			TextView notSupportText = notSupportView.findViewWithTag("Text");
			// dpToPx converts 16 dp for the current screen density and the size is applied in raw
			// pixels, so the text keeps the same physical size across densities.
			notSupportText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 16));
		}

		return v;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Composite fragments skip saving because onCreate rebuilds them from the helper bundle
		// whatever the saved state holds.
		if (!isComposite)
			outState.putParcelable("stkItem", stkItem);
	}

	@Override
	public void pushStockContent(String content) {
		// Pushed text is parsed straight into the item with no repaint here; the change reaches
		// the screen on the next refreshData, which reads the push flags on the item.
		RDXParser.parsePushContent(stkItem, content);
	}

	@Override
	public void refreshData() {
		if (page != null) {
			page.setStkItem(stkItem);

			// Nothing is posted when no flags are set, so a refresh without new push data causes
			// no UI work.
			if (stkItem.pushFlag != null && !stkItem.pushFlag.isEmpty()) {
				// The flags are cloned before the original is cleared below, so the bundle posted
				// to the handler still holds them when it is read on the handler's thread.
				Bundle b = (Bundle) stkItem.pushFlag.clone();

				// The BS_DIFFERENCE row, which only the 15-row new-mode layout for market types
				// 03, 04 and 10 has, is repainted whenever INSIDE or OUTSIDE changes, even if it
				// carries no flag of its own.
				if (b.getBoolean("INSIDE")
						|| b.getBoolean("OUTSIDE"))
					b.putBoolean("BS_DIFFERENCE", true);

				// Clearing marks the flags as consumed, so the next refreshData repaints only rows
				// changed by later pushes.
				stkItem.pushFlag.clear();

				// Message 0 makes the handler call refreshRow for each flagged row; e.g. a lone
				// INSIDE=true becomes INSIDE and BS_DIFFERENCE, which in that layout repaints rows
				// 6 and 8.
				handler.obtainMessage(0, b).sendToTarget();
			}
		}
	}

	@Override
	public void setSTKItem(STKItem item) {
		// The incoming item is copied into a fresh STKItem, so the fragment holds its own instance
		// rather than the caller's.
		this.stkItem = new STKItem();
		StockItemUtil.copyItem(this.stkItem, item);

		if (stkItem != null && page != null) {
			Bundle b;

			// Under a telecom login, an item whose code contains "DJI" gets the overlay with its
			// fixed message. The method then returns before the layout is rebuilt or any refresh
			// is posted, so names, values and the panel keep their previous state.
			if (stkItem != null && CommonInfo.isLoginInTelecom
					&& stkItem.code.contains("DJI")) {
				notSupportView.setVisibility(View.VISIBLE);
				((TextView) notSupportView.findViewWithTag("Text")).setText("券商帳號暫無法提供");
				notSupportView.findViewWithTag("Text").setVisibility(View.VISIBLE);

				return;
			}
			else
				notSupportView.setVisibility(View.GONE);

			// Same layout choice as in onCreateView, now made for the new item's code, type and
			// market type.
			if (stkItem == null)
				b = buildColumnBundle(activity, null, null, null);
			else
				b = buildColumnBundle(activity, stkItem.marketType, stkItem.type, stkItem.code);

			// Unlike onCreateView, the panel also receives the new item here, and only when a
			// layout was found.
			if (b != null && b.getStringArray("Name") != null) {
				names = b.getStringArray("Name");

				page.setTexts(names);

				values = b.getStringArray("Value");

				page.setItemKeys(values);
				page.setStkItem(stkItem);
			}
			else {
				// With no layout the arrays are cleared, but the panel's texts, keys and item stay
				// as they were.
				names = null;
				values = null;
			}

			// The full repaint is posted as message 1 rather than called directly, so it runs on
			// the handler's thread after this method returns.
			handler.obtainMessage(1).sendToTarget();
		}
	}

	/**
	 * Builds the row titles ("Name") and the matching item keys ("Value")
	 * for the given market type, item type and code; null when no layout applies.
	 */
	private Bundle buildColumnBundle(Context context, String marketType, String type, String code) {
		// The layout is picked in this order: the codes POW00 and OTC00, then type "ZZ", then
		// market type 05, then 07/08/09, then everything else, and inside each branch the mode
		// decides. The "new" modes are showMode 2, isNewStockDetail, or showMode 1 with
		// isNewOneMode, and showMode 0 is the classic one. A branch that assigns nothing leaves
		// names null, and the method then returns null.
		String[] names = null;
		String[] values = null;

		// Example: code "POW00" with showMode 0 and isNewStockDetail false fails the first mode
		// test and takes the 16-row list below. With showMode 1, isNewOneMode false and
		// isNewStockDetail false, neither test matches and the result is null.
		if (code != null && (code.equals("POW00")
				|| code.equals("OTC00"))) {
			if (CommonInfo.showMode == 2 || (isNewStockDetail)
					|| (CommonInfo.showMode == 1 && CommonInfo.isNewOneMode)) {
				// Several title lookups here pass no fallback, so those titles rely on the message
				// properties containing the key.
				names = new String[15];
				names[0] = getMessageProperties(context).getProperty("STARTDAY", "單量");
				names[1] = getMessageProperties(context).getProperty("VOLUME", "總量");
				names[2] = getMessageProperties(context).getProperty("FORECAST");
				names[3] = getMessageProperties(context).getProperty("CB_VOLUME_ZZ");
				names[4] = getMessageProperties(context).getProperty("CS_VOLUME_ZZ");
				names[5] = getMessageProperties(context).getProperty("DEAL_VOLUME_ZZ");
				names[6] = getMessageProperties(context).getProperty("C_BUY");
				names[7] = getMessageProperties(context).getProperty("C_SELL");
				names[8] = getMessageProperties(context).getProperty("DEAL_COUNT");
				names[9] = getMessageProperties(context).getProperty("BUY_ADV");
				names[10] = getMessageProperties(context).getProperty("SELL_ADV", "賣均");
				names[11] = getMessageProperties(context).getProperty("DEAL_ADV", "成均");
				names[12] = getMessageProperties(context).getProperty("HI", "最高");
				names[13] = getMessageProperties(context).getProperty("LOW", "最低");
				names[14] = getMessageProperties(context).getProperty("OPEN", "開盤");


				// Titles and item keys need not share a key. Row 1 takes its title from VOLUME but
				// reads CAPITAL, row 8 is titled from DEAL_COUNT but reads ALL_VOLUME, and rows 3
				// to 5 use _ZZ title keys over the plain volume keys.
				values = new String[15];
				values[0] = "STARTDAY";
				values[1] = "CAPITAL";
				values[2] = "FORECAST";
				values[3] = "CB_VOLUME";
				values[4] = "CS_VOLUME";
				values[5] = "DEAL_VOLUME";
				values[6] = "C_BUY";
				values[7] = "C_SELL";
				values[8] = "ALL_VOLUME";
				values[9] = "BUY_ADV";
				values[10] = "SELL_ADV";
				values[11] = "DEAL_ADV";
				values[12] = "HI";
				values[13] = "LOW";
				values[14] = "OPEN";
			}
			else if (CommonInfo.showMode == 0) {

				// Classic layout for these two codes: 16 rows that put DEAL, UPDN_PRICE and RANGE
				// first and end with YCLOSE.
				names = new String[16];
				names[0] = getMessageProperties(context).getProperty("DEAL", "成交");
				names[1] = getMessageProperties(context).getProperty("UPDN_PRICE", "漲跌");
				names[2] = getMessageProperties(context).getProperty("RANGE", "幅度");
				names[3] = getMessageProperties(context).getProperty("STARTDAY", "單量");
				names[4] = getMessageProperties(context).getProperty("VOLUME", "總量");
				names[5] = getMessageProperties(context).getProperty("FORECAST");
				names[6] = getMessageProperties(context).getProperty("CB_VOLUME", "買量");
				names[7] = getMessageProperties(context).getProperty("BUY_ADV");
				names[8] = getMessageProperties(context).getProperty("HI", "最高");
				names[9] = getMessageProperties(context).getProperty("CS_VOLUME", "賣量");
				names[10] = getMessageProperties(context).getProperty("SELL_ADV", "賣均");
				names[11] = getMessageProperties(context).getProperty("LOW", "最低");
				names[12] = getMessageProperties(context).getProperty("DEAL_VOLUME");
				names[13] = getMessageProperties(context).getProperty("DEAL_ADV", "成均");
				names[14] = getMessageProperties(context).getProperty("OPEN", "開盤");
				names[15] = getMessageProperties(context).getProperty("YCLOSE", "昨收");

				values = new String[16];
				values[0] = "DEAL";
				values[1] = "UPDN_PRICE";
				values[2] = "RANGE";
				values[3] = "STARTDAY";
				values[4] = "VOLUME";
				values[5] = "FORECAST";
				values[6] = "CB_VOLUME";
				values[7] = "BUY_ADV";
				values[8] = "HI";
				values[9] = "CS_VOLUME";
				values[10] = "SELL_ADV";
				values[11] = "LOW";
				values[12] = "DEAL_VOLUME";
				values[13] = "DEAL_ADV";
				values[14] = "OPEN";
				values[15] = "YCLOSE";
			}
		}
		else if (type != null && type.equals("ZZ")) {
			// For type "ZZ", market types 07, 08 and 09 get the same nine rows in every mode;
			// other market types follow the mode.
			if (marketType.equals("07") || marketType.equals("08") ||
					marketType.equals("09")) {
				names = new String[9];
				names[0] = getMessageProperties(context).getProperty("DEAL", "成交");
				names[1] = getMessageProperties(context).getProperty("UPDN_PRICE", "漲跌");
				names[2] = getMessageProperties(context).getProperty("RANGE", "幅度");
				names[3] = getMessageProperties(context).getProperty("STARTDAY", "單量");
				names[4] = getMessageProperties(context).getProperty("VOLUME", "總量");
				names[5] = getMessageProperties(context).getProperty("FLAP", "振幅");
				names[6] = getMessageProperties(context).getProperty("LOW", "最低");
				names[7] = getMessageProperties(context).getProperty("HI", "最高");
				names[8] = getMessageProperties(context).getProperty("OPEN", "開盤");

				values = new String[9];
				values[0] = "DEAL";
				values[1] = "UPDN_PRICE";
				values[2] = "RANGE";
				values[3] = "STARTDAY";
				values[4] = "VOLUME";
				values[5] = "FLAP";
				values[6] = "LOW";
				values[7] = "HI";
				values[8] = "OPEN";
			}
			else {
				// The new modes show the same nine rows as the 07/08/09 case above. With showMode
				// 1 and neither isNewOneMode nor isNewStockDetail set, no layout is chosen and the
				// bundle is null.
				if (CommonInfo.showMode == 2 || (isNewStockDetail)
						|| (CommonInfo.showMode == 1 && CommonInfo.isNewOneMode)) {

					names = new String[9];
					names[0] = getMessageProperties(context).getProperty("DEAL", "成交");
					names[1] = getMessageProperties(context).getProperty("UPDN_PRICE", "漲跌");
					names[2] = getMessageProperties(context).getProperty("RANGE", "幅度");
					names[3] = getMessageProperties(context).getProperty("STARTDAY", "單量");
					names[4] = getMessageProperties(context).getProperty("VOLUME", "總量");
					names[5] = getMessageProperties(context).getProperty("FLAP", "振幅");
					names[6] = getMessageProperties(context).getProperty("LOW", "最低");
					names[7] = getMessageProperties(context).getProperty("HI", "最高");
					names[8] = getMessageProperties(context).getProperty("OPEN", "開盤");

					values = new String[9];
					values[0] = "DEAL";
					values[1] = "UPDN_PRICE";
					values[2] = "RANGE";
					values[3] = "STARTDAY";
					values[4] = "VOLUME";
					values[5] = "FLAP";
					values[6] = "LOW";
					values[7] = "HI";
					values[8] = "OPEN";
				}
				else if (CommonInfo.showMode == 0) {
					// Classic mode adds YCLOSE, the buy and sell volume and average rows, and
					// DEAL_VOLUME, for 15 rows.
					names = new String[15];
					names[0] = getMessageProperties(context).getProperty("DEAL", "成交");
					names[1] = getMessageProperties(context).getProperty("UPDN_PRICE", "漲跌");
					names[2] = getMessageProperties(context).getProperty("RANGE", "幅度");
					names[3] = getMessageProperties(context).getProperty("YCLOSE", "昨收");
					names[4] = getMessageProperties(context).getProperty("STARTDAY", "單量");
					names[5] = getMessageProperties(context).getProperty("VOLUME", "總量");
					names[6] = getMessageProperties(context).getProperty("CB_VOLUME", "買量");
					names[7] = getMessageProperties(context).getProperty("BUY_ADV");
					names[8] = getMessageProperties(context).getProperty("LOW", "最低");
					names[9] = getMessageProperties(context).getProperty("CS_VOLUME", "賣量");
					names[10] = getMessageProperties(context).getProperty("SELL_ADV", "賣均");
					names[11] = getMessageProperties(context).getProperty("HI", "最高");
					names[12] = getMessageProperties(context).getProperty("DEAL_VOLUME");
					names[13] = getMessageProperties(context).getProperty("DEAL_ADV", "成均");
					names[14] = getMessageProperties(context).getProperty("OPEN", "開盤");


					values = new String[15];
					values[0] = "DEAL";
					values[1] = "UPDN_PRICE";
					values[2] = "RANGE";
					values[3] = "YCLOSE";
					values[4] = "STARTDAY";
					values[5] = "VOLUME";
					values[6] = "CB_VOLUME";
					values[7] = "BUY_ADV";
					values[8] = "LOW";
					values[9] = "CS_VOLUME";
					values[10] = "SELL_ADV";
					values[11] = "HI";
					values[12] = "DEAL_VOLUME";
					values[13] = "DEAL_ADV";
					values[14] = "OPEN";
				}
			}
		}
		else {
			// Market type 05 depends only on whether showMode is 0; the new-detail flags are not
			// consulted, so showMode 0 gets the 15-row classic list even with isNewStockDetail
			// set.
			if (marketType != null && marketType.equals("05")) {
				// Classic list for market type 05; the 07–09 classic branch and the general
				// classic branch build the same 15 rows.
				if (CommonInfo.showMode == 0) {
					names = new String[15];
					names[0] = getMessageProperties(context).getProperty("DEAL", "成交");
					names[1] = getMessageProperties(context).getProperty("UPDN_PRICE", "漲跌");
					names[2] = getMessageProperties(context).getProperty("RANGE", "幅度");
					names[3] = getMessageProperties(context).getProperty("YCLOSE", "昨收");
					names[4] = getMessageProperties(context).getProperty("STARTDAY", "單量");
					names[5] = getMessageProperties(context).getProperty("VOLUME", "總量");
					names[6] = getMessageProperties(context).getProperty("BUY", "買進");
					names[7] = getMessageProperties(context).getProperty("SELL", "賣出");
					names[8] = getMessageProperties(context).getProperty("FLAP", "振幅");
					names[9] = getMessageProperties(context).getProperty("LOW", "最低");
					names[10] = getMessageProperties(context).getProperty("HI", "最高");
					names[11] = getMessageProperties(context).getProperty("ADV_PRICE", "均價");
					names[12] = getMessageProperties(context).getProperty("INSIDE", "內盤");
					names[13] = getMessageProperties(context).getProperty("OUTSIDE", "外盤");
					names[14] = getMessageProperties(context).getProperty("OPEN", "開盤");

					values = new String[15];
					values[0] = "DEAL";
					values[1] = "UPDN_PRICE";
					values[2] = "RANGE";
					values[3] = "YCLOSE";
					values[4] = "STARTDAY";
					values[5] = "VOLUME";
					values[6] = "BUY";
					values[7] = "SELL";
					values[8] = "FLAP";
					values[9] = "LOW";
					values[10] = "HI";
					values[11] = "ADV_PRICE";
					values[12] = "INSIDE";
					values[13] = "OUTSIDE";
					values[14] = "OPEN";
				}
				else {
					// Every other mode, including 1 and 2, uses the short nine-row list.
					names = new String[9];
					names[0] = getMessageProperties(context).getProperty("DEAL", "成交");
					names[1] = getMessageProperties(context).getProperty("UPDN_PRICE", "漲跌");
					names[2] = getMessageProperties(context).getProperty("RANGE", "幅度");
					names[3] = getMessageProperties(context).getProperty("STARTDAY", "單量");
					names[4] = getMessageProperties(context).getProperty("VOLUME", "總量");
					names[5] = getMessageProperties(context).getProperty("FLAP", "振幅");
					names[6] = getMessageProperties(context).getProperty("LOW", "最低");
					names[7] = getMessageProperties(context).getProperty("HI", "最高");
					names[8] = getMessageProperties(context).getProperty("OPEN", "開盤");

					values = new String[9];
					values[0] = "DEAL";
					values[1] = "UPDN_PRICE";
					values[2] = "RANGE";
					values[3] = "STARTDAY";
					values[4] = "VOLUME";
					values[5] = "FLAP";
					values[6] = "LOW";
					values[7] = "HI";
					values[8] = "OPEN";
				}
			}
			else if (marketType != null && (marketType.equals("07") || marketType.equals("08") ||
					marketType.equals("09"))) {
						// For market types 07, 08 and 09 the new modes get 15 rows with
						// DOWN_PRICE, UP_PRICE and YCLOSE_2; the same list is built below for
						// warrants and for the general case.
						if(CommonInfo.showMode == 2 || (isNewStockDetail)
											|| (CommonInfo.showMode == 1 && CommonInfo.isNewOneMode)){
			
													names = new String[15];
													names[0] = getMessageProperties(context).getProperty("DEAL", "成交");
													names[1] = getMessageProperties(context).getProperty("UPDN_PRICE", "漲跌");
													names[2] = getMessageProperties(context).getProperty("RANGE", "幅度");
													names[3] = getMessageProperties(context).getProperty("STARTDAY", "單量");
													names[4] = getMessageProperties(context).getProperty("VOLUME", "總量");
													names[5] = getMessageProperties(context).getProperty("ADV_PRICE", "均價");
													names[6] = getMessageProperties(context).getProperty("INSIDE", "內盤");
													names[7] = getMessageProperties(context).getProperty("OUTSIDE", "外盤");
													names[8] = getMessageProperties(context).getProperty("FLAP", "振幅");
													names[9] = getMessageProperties(context).getProperty("DOWN_PRICE", "跌停");
													names[10] = getMessageProperties(context).getProperty("UP_PRICE", "漲停");
													names[11] = getMessageProperties(context).getProperty("YCLOSE_2", "參考");
													names[12] = getMessageProperties(context).getProperty("LOW", "最低");
													names[13] = getMessageProperties(context).getProperty("HI", "最高");
													names[14] = getMessageProperties(context).getProperty("OPEN", "開盤");
			
													values = new String[15];
													values[0] = "DEAL";
													values[1] = "UPDN_PRICE";
													values[2] = "RANGE";
													values[3] = "STARTDAY";
													values[4] = "VOLUME";
													values[5] = "ADV_PRICE";
													values[6] = "INSIDE";
													values[7] = "OUTSIDE";
													values[8] = "FLAP";
													values[9] = "DOWN_PRICE";
													values[10] = "UP_PRICE";
													values[11] = "YCLOSE_2";
													values[12] = "LOW";
													values[13] = "HI";
													values[14] = "OPEN";
						}
				else if (CommonInfo.showMode == 0) {
					// Classic mode: identical to the market type 05 classic list, with BUY and
					// SELL instead of the limit-price rows.
					names = new String[15];
					names[0] = getMessageProperties(context).getProperty("DEAL", "成交");
					names[1] = getMessageProperties(context).getProperty("UPDN_PRICE", "漲跌");
					names[2] = getMessageProperties(context).getProperty("RANGE", "幅度");
					names[3] = getMessageProperties(context).getProperty("YCLOSE", "昨收");
					names[4] = getMessageProperties(context).getProperty("STARTDAY", "單量");
					names[5] = getMessageProperties(context).getProperty("VOLUME", "總量");
					names[6] = getMessageProperties(context).getProperty("BUY", "買進");
					names[7] = getMessageProperties(context).getProperty("SELL", "賣出");
					names[8] = getMessageProperties(context).getProperty("FLAP", "振幅");
					names[9] = getMessageProperties(context).getProperty("LOW", "最低");
					names[10] = getMessageProperties(context).getProperty("HI", "最高");
					names[11] = getMessageProperties(context).getProperty("ADV_PRICE", "均價");
					names[12] = getMessageProperties(context).getProperty("INSIDE", "內盤");
					names[13] = getMessageProperties(context).getProperty("OUTSIDE", "外盤");
					names[14] = getMessageProperties(context).getProperty("OPEN", "開盤");

					values = new String[15];
					values[0] = "DEAL";
					values[1] = "UPDN_PRICE";
					values[2] = "RANGE";
					values[3] = "YCLOSE";
					values[4] = "STARTDAY";
					values[5] = "VOLUME";
					values[6] = "BUY";
					values[7] = "SELL";
					values[8] = "FLAP";
					values[9] = "LOW";
					values[10] = "HI";
					values[11] = "ADV_PRICE";
					values[12] = "INSIDE";
					values[13] = "OUTSIDE";
					values[14] = "OPEN";
				}
				else {
					// Any remaining mode, including showMode 1 without isNewOneMode or
					// isNewStockDetail, gets seven rows that start with OPEN, LOW and HI.
					names = new String[7];
					names[0] = getMessageProperties(context).getProperty("OPEN", "開盤");
					names[1] = getMessageProperties(context).getProperty("LOW", "最低");
					names[2] = getMessageProperties(context).getProperty("HI", "最高");
					names[3] = getMessageProperties(context).getProperty("STARTDAY", "單量");
					names[4] = getMessageProperties(context).getProperty("VOLUME", "總量");
					names[5] = getMessageProperties(context).getProperty("YCLOSE", "昨收");
					names[6] = getMessageProperties(context).getProperty("FLAP", "振幅");

					values = new String[7];
					values[0] = "OPEN";
					values[1] = "LOW";
					values[2] = "HI";
					values[3] = "STARTDAY";
					values[4] = "VOLUME";
					values[5] = "YCLOSE";
					values[6] = "FLAP";
				}
			}
			else {
				// In the general case showMode 1 counts as new even without isNewOneMode, so only
				// showMode 0 and values other than 0, 1 and 2 without isNewStockDetail reach the
				// classic and fallback lists below.
				if (CommonInfo.showMode == 2 || (isNewStockDetail)
						|| (CommonInfo.showMode == 1)) {


					// Warrant detection is left to MarketType.isWarrantItem and is checked before
					// the market type, so a warrant in market type 03, 04 or 10 still gets the
					// warrant list.
					if (MarketType.isWarrantItem(context, type)) {
						names = new String[15];
						names[0] = getMessageProperties(context).getProperty("DEAL", "成交");
						names[1] = getMessageProperties(context).getProperty("UPDN_PRICE", "漲跌");
						names[2] = getMessageProperties(context).getProperty("RANGE", "幅度");
						names[3] = getMessageProperties(context).getProperty("STARTDAY", "單量");
						names[4] = getMessageProperties(context).getProperty("VOLUME", "總量");
						names[5] = getMessageProperties(context).getProperty("ADV_PRICE", "均價");
						names[6] = getMessageProperties(context).getProperty("INSIDE", "內盤");
						names[7] = getMessageProperties(context).getProperty("OUTSIDE", "外盤");
						names[8] = getMessageProperties(context).getProperty("FLAP", "振幅");
						names[9] = getMessageProperties(context).getProperty("DOWN_PRICE", "跌停");
						names[10] = getMessageProperties(context).getProperty("UP_PRICE", "漲停");
						names[11] = getMessageProperties(context).getProperty("YCLOSE_2", "參考");
						names[12] = getMessageProperties(context).getProperty("LOW", "最低");
						names[13] = getMessageProperties(context).getProperty("HI", "最高");
						names[14] = getMessageProperties(context).getProperty("OPEN", "開盤");

						values = new String[15];
						values[0] = "DEAL";
						values[1] = "UPDN_PRICE";
						values[2] = "RANGE";
						values[3] = "STARTDAY";
						values[4] = "VOLUME";
						values[5] = "ADV_PRICE";
						values[6] = "INSIDE";
						values[7] = "OUTSIDE";
						values[8] = "FLAP";
						values[9] = "DOWN_PRICE";
						values[10] = "UP_PRICE";
						values[11] = "YCLOSE_2";
						values[12] = "LOW";
						values[13] = "HI";
						values[14] = "OPEN";
					}
					else if (marketType != null && (marketType.equals("04") || marketType.equals("03")
							|| marketType.equals("10"))) {
						// Market types 03, 04 and 10 drop ADV_PRICE and the DOWN_PRICE and
						// UP_PRICE rows in favour of BS_DIFFERENCE, RECKON and a row titled from
						// HOLD_VOLUME.
						names = new String[15];
						names[0] = getMessageProperties(context).getProperty("DEAL", "成交");
						names[1] = getMessageProperties(context).getProperty("UPDN_PRICE", "漲跌");
						names[2] = getMessageProperties(context).getProperty("RANGE", "幅度");
						names[3] = getMessageProperties(context).getProperty("STARTDAY", "單量");
						names[4] = getMessageProperties(context).getProperty("VOLUME", "總量");
						names[5] = getMessageProperties(context).getProperty("FLAP", "振幅");
						names[6] = getMessageProperties(context).getProperty("INSIDE", "內盤");
						names[7] = getMessageProperties(context).getProperty("OUTSIDE", "外盤");
						names[8] = getMessageProperties(context).getProperty("BS_DIFFERENCE", "盤差");
						names[9] = getMessageProperties(context).getProperty("RECKON", "結算");
						names[10] = getMessageProperties(context).getProperty("HOLD_VOLUME", "未平");
						names[11] = getMessageProperties(context).getProperty("YCLOSE_2", "參考");
						names[12] = getMessageProperties(context).getProperty("LOW", "最低");
						names[13] = getMessageProperties(context).getProperty("HI", "最高");
						names[14] = getMessageProperties(context).getProperty("OPEN", "開盤");

						values = new String[15];
						values[0] = "DEAL";
						values[1] = "UPDN_PRICE";
						values[2] = "RANGE";
						values[3] = "STARTDAY";
						values[4] = "VOLUME";
						values[5] = "FLAP";
						values[6] = "INSIDE";
						values[7] = "OUTSIDE";
						// This is the row refreshData also flags whenever INSIDE or OUTSIDE
						// changes.
						values[8] = "BS_DIFFERENCE";
						values[9] = "RECKON";
						// The HOLD_VOLUME title is paired with the item key NOFFSET; the classic
						// and fallback lists for 03 and 04 pair them the same way.
						values[10] = "NOFFSET";
						values[11] = "YCLOSE_2";
						values[12] = "LOW";
						values[13] = "HI";
						values[14] = "OPEN";
					}
					else {
						// Any other instrument in the new modes uses the same 15 rows as the
						// warrant list.
						names = new String[15];
						names[0] = getMessageProperties(context).getProperty("DEAL", "成交");
						names[1] = getMessageProperties(context).getProperty("UPDN_PRICE", "漲跌");
						names[2] = getMessageProperties(context).getProperty("RANGE", "幅度");
						names[3] = getMessageProperties(context).getProperty("STARTDAY", "單量");
						names[4] = getMessageProperties(context).getProperty("VOLUME", "總量");
						names[5] = getMessageProperties(context).getProperty("ADV_PRICE", "均價");
						names[6] = getMessageProperties(context).getProperty("INSIDE", "內盤");
						names[7] = getMessageProperties(context).getProperty("OUTSIDE", "外盤");
						names[8] = getMessageProperties(context).getProperty("FLAP", "振幅");
						names[9] = getMessageProperties(context).getProperty("DOWN_PRICE", "跌停");
						names[10] = getMessageProperties(context).getProperty("UP_PRICE", "漲停");
						names[11] = getMessageProperties(context).getProperty("YCLOSE_2", "參考");
						names[12] = getMessageProperties(context).getProperty("LOW", "最低");
						names[13] = getMessageProperties(context).getProperty("HI", "最高");
						names[14] = getMessageProperties(context).getProperty("OPEN", "開盤");

						values = new String[15];
						values[0] = "DEAL";
						values[1] = "UPDN_PRICE";
						values[2] = "RANGE";
						values[3] = "STARTDAY";
						values[4] = "VOLUME";
						values[5] = "ADV_PRICE";
						values[6] = "INSIDE";
						values[7] = "OUTSIDE";
						values[8] = "FLAP";
						values[9] = "DOWN_PRICE";
						values[10] = "UP_PRICE";
						values[11] = "YCLOSE_2";
						values[12] = "LOW";
						values[13] = "HI";
						values[14] = "OPEN";
					}
				}
				else if (CommonInfo.showMode == 0) {
					// In classic mode only 03 and 04, not 10, get a 16th row reading NOFFSET after
					// OPEN; market type 10 falls to the 15-row list.
					if (marketType != null && (marketType.equals("04") || marketType.equals("03"))) {
						names = new String[16];

						names[0] = getMessageProperties(context).getProperty("DEAL", "成交");
						names[1] = getMessageProperties(context).getProperty("UPDN_PRICE", "漲跌");
						names[2] = getMessageProperties(context).getProperty("RANGE", "幅度");
						names[3] = getMessageProperties(context).getProperty("YCLOSE", "昨收");
						names[4] = getMessageProperties(context).getProperty("STARTDAY", "單量");
						names[5] = getMessageProperties(context).getProperty("VOLUME", "總量");
						names[6] = getMessageProperties(context).getProperty("BUY", "買進");
						names[7] = getMessageProperties(context).getProperty("SELL", "賣出");
						names[8] = getMessageProperties(context).getProperty("FLAP", "振幅");
						names[9] = getMessageProperties(context).getProperty("LOW", "最低");
						names[10] = getMessageProperties(context).getProperty("HI", "最高");
						names[11] = getMessageProperties(context).getProperty("ADV_PRICE", "均價");
						names[12] = getMessageProperties(context).getProperty("INSIDE", "內盤");
						names[13] = getMessageProperties(context).getProperty("OUTSIDE", "外盤");
						names[14] = getMessageProperties(context).getProperty("OPEN", "開盤");
						names[15] = getMessageProperties(context).getProperty("HOLD_VOLUME", "未平");

						values = new String[16];
						values[0] = "DEAL";
						values[1] = "UPDN_PRICE";
						values[2] = "RANGE";
						values[3] = "YCLOSE";
						values[4] = "STARTDAY";
						values[5] = "VOLUME";
						values[6] = "BUY";
						values[7] = "SELL";
						values[8] = "FLAP";
						values[9] = "LOW";
						values[10] = "HI";
						values[11] = "ADV_PRICE";
						values[12] = "INSIDE";
						values[13] = "OUTSIDE";
						values[14] = "OPEN";
						values[15] = "NOFFSET";
					}
					else {
						// This 15-row classic list is identical to the ones for market types 05
						// and 07–09.
						names = new String[15];

						names[0] = getMessageProperties(context).getProperty("DEAL", "成交");
						names[1] = getMessageProperties(context).getProperty("UPDN_PRICE", "漲跌");
						names[2] = getMessageProperties(context).getProperty("RANGE", "幅度");
						names[3] = getMessageProperties(context).getProperty("YCLOSE", "昨收");
						names[4] = getMessageProperties(context).getProperty("STARTDAY", "單量");
						names[5] = getMessageProperties(context).getProperty("VOLUME", "總量");
						names[6] = getMessageProperties(context).getProperty("BUY", "買進");
						names[7] = getMessageProperties(context).getProperty("SELL", "賣出");
						names[8] = getMessageProperties(context).getProperty("FLAP", "振幅");
						names[9] = getMessageProperties(context).getProperty("LOW", "最低");
						names[10] = getMessageProperties(context).getProperty("HI", "最高");
						names[11] = getMessageProperties(context).getProperty("ADV_PRICE", "均價");
						names[12] = getMessageProperties(context).getProperty("INSIDE", "內盤");
						names[13] = getMessageProperties(context).getProperty("OUTSIDE", "外盤");
						names[14] = getMessageProperties(context).getProperty("OPEN", "開盤");

						values = new String[15];
						values[0] = "DEAL";
						values[1] = "UPDN_PRICE";
						values[2] = "RANGE";
						values[3] = "YCLOSE";
						values[4] = "STARTDAY";
						values[5] = "VOLUME";
						values[6] = "BUY";
						values[7] = "SELL";
						values[8] = "FLAP";
						values[9] = "LOW";
						values[10] = "HI";
						values[11] = "ADV_PRICE";
						values[12] = "INSIDE";
						values[13] = "OUTSIDE";
						values[14] = "OPEN";
					}
				}
				else {
					// Fallback lists have 11 rows and start with OPEN, LOW and HI. Row 8 reads
					// NOFFSET for 03 and 04 and DEAL for any other market type, and the other rows
					// match.
					if (marketType != null && (marketType.equals("04") || marketType.equals("03"))) {
						names = new String[11];

						names[0] = getMessageProperties(context).getProperty("OPEN", "開盤");
						names[1] = getMessageProperties(context).getProperty("LOW", "最低");
						names[2] = getMessageProperties(context).getProperty("HI", "最高");
						names[3] = getMessageProperties(context).getProperty("STARTDAY", "單量");
						names[4] = getMessageProperties(context).getProperty("VOLUME", "總量");
						names[5] = getMessageProperties(context).getProperty("YCLOSE", "昨收");
						names[6] = getMessageProperties(context).getProperty("ADV_PRICE", "均價");
						names[7] = getMessageProperties(context).getProperty("FLAP", "振幅");
						names[8] = getMessageProperties(context).getProperty("HOLD_VOLUME", "未平");
						names[9] = getMessageProperties(context).getProperty("INSIDE", "內盤");
						names[10] = getMessageProperties(context).getProperty("OUTSIDE", "外盤");

						values = new String[11];
						values[0] = "OPEN";
						values[1] = "LOW";
						values[2] = "HI";
						values[3] = "STARTDAY";
						values[4] = "VOLUME";
						values[5] = "YCLOSE";
						values[6] = "ADV_PRICE";
						values[7] = "FLAP";
						values[8] = "NOFFSET";
						values[9] = "INSIDE";
						values[10] = "OUTSIDE";
					}
					else {
						names = new String[11];

						names[0] = getMessageProperties(context).getProperty("OPEN", "開盤");
						names[1] = getMessageProperties(context).getProperty("LOW", "最低");
						names[2] = getMessageProperties(context).getProperty("HI", "最高");
						names[3] = getMessageProperties(context).getProperty("STARTDAY", "單量");
						names[4] = getMessageProperties(context).getProperty("VOLUME", "總量");
						names[5] = getMessageProperties(context).getProperty("YCLOSE", "昨收");
						names[6] = getMessageProperties(context).getProperty("ADV_PRICE", "均價");
						names[7] = getMessageProperties(context).getProperty("FLAP", "振幅");
						names[8] = getMessageProperties(context).getProperty("DEAL", "成交");
						names[9] = getMessageProperties(context).getProperty("INSIDE", "內盤");
						names[10] = getMessageProperties(context).getProperty("OUTSIDE", "外盤");

						values = new String[11];
						values[0] = "OPEN";
						values[1] = "LOW";
						values[2] = "HI";
						values[3] = "STARTDAY";
						values[4] = "VOLUME";
						values[5] = "YCLOSE";
						values[6] = "ADV_PRICE";
						values[7] = "FLAP";
						values[8] = "DEAL";
						values[9] = "INSIDE";
						values[10] = "OUTSIDE";
					}
				}
			}
		}

		// Every branch assigns names and values together with the same length, so a non-null names
		// means values is set and aligned; a null names yields a null bundle, which both callers
		// treat as no layout.
		Bundle bundle = null;

		if (names != null) {
			bundle = new Bundle();

			bundle.putStringArray("Name", names);
			bundle.putStringArray("Value", values);
		}

		return bundle;
	}
}
