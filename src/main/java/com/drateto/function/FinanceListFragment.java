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
import com.drateto.function.custom.CustomListStore;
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

/**
 * Quote list screen built on an expandable list in which each stock is a group. Pushed quotes,
 * chart data and group switches arrive through the handlers below and update the stored items and
 * any row currently on screen.
 */
public class FinanceListFragment extends BaseFragment2 {

	private String[] columnKeys;
	private ArrayList<STKItem> stockItems;
	private int columnWidth;
	private ArrayList<NCData> ncDataList;
	private View rootView;
	private String groupId;
	private GroupListPopup dataListView;
	String[] customTabKeys;
	private CustomListStore customListStore;
	private FinanceListExpanableListView listView2;
	private FinanceListAdapter adapter;
	private String extraText;
	Bundle groupNames;
	private Bundle stockBundle;
	private String[] itemKeys;
	private Bundle deletedBundle;
	private String[] cachedItemCodes;
	private int delayMs = 0;
	private boolean initialized = false;
	private boolean pullDownEnabled = false;
	private int mode = 0;
	private double firstIndex = 0.0;
	private double lastIndex = 2.0;
	private boolean optionEnabled = true;
	private int columnCount = 3;
	private boolean animateFlash = true;
	private boolean dataReady = false;
	private boolean showBoldPrices = true;
	private int currentIndex = 0;
	private boolean isLoading2 = false;
	private boolean isRefreshing3 = false;
	private boolean hotTabsLoaded = false;
	private boolean listLoaded = false;
	private int retryCount = 0;
	private boolean isVisible = true;
	String[] sortKeys = null;
	private boolean extraFlag = false;
	private boolean isCustom = false;

	private class GroupViewHolder {
		DratetoTextView nameView;
		DratetoTextView priceView;
		DratetoTextView changeView;
	}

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
	}

	// Applies a pushed quote update to the stored item and its visible row.
	private Handler priceHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Updates are dropped until dataReady is set again. The child click handler clears it
			// while the list is switched to another group.
			if (!dataReady)
				return true;

			if (deletedBundle == null) {
				deletedBundle = new Bundle();
			}

			int groupPosition = msg.what;
			STKItem oldItem = (STKItem) msg.obj;
			final STKItem newItem;

			// Every code that receives an update is recorded here. A repeated code just overwrites
			// its entry.
			deletedBundle.putBoolean(oldItem.code, true);
			boolean hasNotified = false;

			// In custom lists the sound flag is raised only when a voice code is stored for this
			// group and item and the deal value differs from the stored one. Only then is the
			// stored item written back to customListStore.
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
					customListStore.updateItem(
							groupPosition,
							(STKItem) stockBundle.getParcelable(itemKeys[groupPosition]));
				}
			}

			ItemViewHolder viewHolder = null;
			try {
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

					if (animateFlash) {
						StockDetailHelper.showViewTemporarily(activity, viewHolder.changeView,
								AnimRes.push_fade_in_out);
					}

					// Rows are recycled, so each view is updated only while its tag still holds
					// this group position. Otherwise the update would land on another stock's row.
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

					// initialized is set when any column differs, even one outside the marked
					// range, so the highlight is scheduled whenever something changed.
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

				// The comparison above reads the stored item before this merge, so keep the
				// comparison first. The merge runs whether or not the row is visible.
				if (args.getBoolean("Custom", false)) {
					StockItemUtil.copyItemFields(
							(STKItem) stockBundle.getParcelable(itemKeys[groupPosition]), oldItem);
				} else {
					StockItemUtil.copyItemFields(stockItems.get(groupPosition), oldItem);
				}

				// schedule the change highlight in steps of 250 ms
				if (viewHolder != null) {
					// Six messages (what 12) go out at 0, 250, 500, 750, 1000 and 1250 ms. When
					// the row is off screen, viewHolder is null and initialized is left as it was.
					delayMs = 0;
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

			}

			// The progress dialog is dismissed after every update, including one that threw inside
			// the try.
			loadingDialog.dismissProgressDialog();
			return true;

		}

	});

	private Handler ncDataHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			int groupPosition = msg.what;
			NCData ncData = (NCData) msg.obj;

			// groupPosition must already be a valid index, because set does not grow the list.
			// This line runs outside the try.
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
						viewHolder.chart.setVolumeUnit(PriceFormatter.formatVolume(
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
	 * Replaces the whole stored item for a group. The stored copy is updated before the visibility
	 * check, so an off-screen row shows current data when it scrolls in.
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

				// The sound flag is set on the incoming item before it is merged into the stored
				// one.
				if (CommonInfo.isSoundSettingChanged) {
					if (MtfPortfolioStore.hasLocalVoiceCode(activity,
							groupId, newItem.code)) {
						newItem.soundOn = true;
					}
				}
				StockItemUtil.copyItemFields(
						(STKItem) stockBundle.getParcelable(itemKeys[groupPosition]), newItem);

				if (pos >= listView2.getFirstVisiblePosition()
						&& pos < listView2.getFirstVisiblePosition()
								+ listView2.getChildCount()) {

					ItemViewHolder viewHolder = (ItemViewHolder) listView2
							.getChildAt(pos - listView2.getFirstVisiblePosition()).getTag();
					STKItem stkItem = (STKItem) stockBundle.getParcelable(itemKeys[groupPosition]);

					if ((Integer) viewHolder.titleView.getTag() == groupPosition &&

							stkItem.productStatus != null) {

						viewHolder.titleView.setText(StockDetailHelper.getClassDescription(activity,
								stkItem));
						viewHolder.titleView.setTextSize(0, DisplayUtil.scaleFontSize(
								activity,
									getResources().getInteger(
										DimenIds.list_two_line_font_size)));
						viewHolder.titleView.invalidate();
					}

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

			// Runs even when the row update above threw.
			adapter.notifyDataSetChanged();

			// functionHost is built only once. If the list has fewer than three children at that
			// moment, it stays empty, and because it is no longer null it is never filled later.
			if (functionHost == null) {
				functionHost = new ArrayList<View>();
				if (listView2.getChildAt(2) != null)
					functionHost.add(0,
							(View) listView2
									.getChildAt(2)
									.findViewById(ViewIds.right_data_textview));
			}
			sendLog("FLMSV3");
			return true;
		}
	});

	/**
	 * Returning true consumes the click, so groups are never collapsed or expanded by tapping.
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
			// Cleared first so that price updates arriving during the switch are ignored by
			// priceHandler.
			dataReady = false;
			groupId = customTabKeys[childPosition];
			// The saved group is keyed per product and unique ID.
			PreferenceUtil.savePreference(activity, "GID_"
					+ CommonInfo.prodID + "_" + CommonInfo.uniqueID, groupId);
			((TextView) rootView.findViewById(ViewIds.text)).setText(groupNames
					.getString(groupId));

			itemKeys = GroupItemUtil.getGroupItems(activity).getStringArray(
					groupId);
			// Both fields now refer to the same array.
			cachedItemCodes = itemKeys;
			pullDownEnabled = false;
			listView2.setPullDownEnable(pullDownEnabled);
			loadGroupData();

			requestQuotes(true);
			if (dataListView.isShowing())
				dataListView.dismiss();
			refreshTitle(null, false);
			return true;
		}

	};

	private Handler dataHandler = new GroupAddHandler(this);

	/**
	 * Only reports init errors for the item and never touches the list.
	 */
	private Handler itemHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			STKItem item = (STKItem) msg.obj;
			reportInitError(item);
			return true;
		}
	});

}
