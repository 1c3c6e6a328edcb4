package com.drateto.function;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.widget.ScrollerCompat;
import com.drateto.finance.sqlite.util.PreferenceStore;
import com.drateto.function.util.CustomListUtil;
import com.drateto.function.util.GroupItemUtil;
import com.drateto.variable.object.EnumSet;
import com.drateto.variable.object.PhoneInfo;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.object.SharePreferenceKey;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.SkinColorUtility;
import com.drateto.widget.FinanceDataLayout;
import com.drateto.widget.FinanceListExpanableListView;
import com.drateto.widget.FinanceRowLayout;
import com.drateto.widget.MultipleOrientationSlidingDrawer;
import skin.theme.color.res.key.ThemeColors;

import java.util.ArrayList;

public class FinanceListFragment extends BaseFragment2 {
	private static final int MESSAGE_INITIAL_VIEW = 10;

	private static final int MESSAGE_HIDE_ITEM_ERROR = 8;

	private ScrollerCompat scroller;

	private FinanceListExpanableListView listView2;

	private TextView descriptionView;

	private LinearLayout headerLayout;

	private boolean errorHidden = false;

	private boolean pullDownEnabled = false;

	private FinanceListAdapter adapter;
	private int itemHeight = 0;

	private int pageSize = 0;

	private int columnWidth;

	private FinanceDataLayout dataLayout;

	View headerView;

	private ImageView arrowUp;
	private ImageView arrowDown;
	private int firstVisible = 0;
	private int scrollYTop = 0;
	private TextView headerLeftView;

	private boolean isPullEnabled = false;
	private int expandedGroupPosition = -1;

	private MultipleOrientationSlidingDrawer activeDrawer;
	private int drawerGroupPosition = -1;
	private boolean isRefreshing2;

	private boolean autoRefresh = true;
	private int lastPushIndex = 0;

	private LinearLayout bottomBar;

	private boolean hotTabsLoaded = false;
	private String groupId;
	private String extraKey;

	private int retryCount = 0;
	
	private boolean isVisible = true;

	String[] hotCodes = null;
	String[] sortKeys = null;

	private String[] internationalTabNames;
	String[] customTabKeys;
	Bundle groupNames;

	private HorizontalScrollView headerGroupScroll;
	private int scrollWidth=0;
	private int scrollPosition=0;
	private int textColor;
	private void initTabs() {
		retryCount = 0;
		// In Custom mode, groups.get(i) is read alongside customTabKeys[i], so groups needs at
		// least as many entries as there are custom keys.
		ArrayList<String> groups = CustomListUtil.getGroupCodes(acitivity, EnumSet.CustomListType.ALL);

		headerGroupScroll = (HorizontalScrollView) headerView.findViewById(ViewIds.finance_list_manager_header_group);
		ViewTreeObserver headerVto = headerGroupScroll.getViewTreeObserver();
		// This listener is not removed here, so on every layout pass it reloads the saved offset
		// and scrolls the tab strip back to it.
		headerVto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				PreferenceStore ps = new PreferenceStore(acitivity);
				ps.load();
				int x = ps.getInt(SharePreferenceKey.FINANCE_LIST_V3_GROUP_TITLE_X, 0);
				headerGroupScroll.scrollTo(x, 0);
			}
		});

		if (FragmentArgs.getBoolean("Custom", false)) {
			// From here on, retryCount holds the number of tabs to build. The checks run in order
			// Custom, Internation, Hot, so the first flag that is true decides the count.
			retryCount = customTabKeys.length;
		} else if (FragmentArgs.getBoolean("Internation", false)) {
			retryCount = internationalTabNames.length;
		} else if (FragmentArgs.getBoolean("Hot", false)) {
			// Labels are read as sortKeys[i] for every i below hotCodes.length, so both config
			// lists must hold the same number of comma-separated entries.
			hotCodes = AppConfig.getProperty("HOT_SUB_Code").split(",");
			sortKeys = AppConfig.getProperty("HOT_SUB_Name").split(",");
			retryCount = hotCodes.length;
		} else {
			// With no tab mode, retryCount stays 0, so neither loop below adds any tab.
			headerGroupScroll.setVisibility(View.GONE);
		}

		if (FragmentArgs.getBoolean("Internation", false)) {
			for (int i = 0; i < retryCount; i++) {
				LinearLayout bottomBar = (LinearLayout) headerView.findViewById(ViewIds.finance_list_manager_header_group2);
				bottomBar.setPadding(0, 5, 0, 0);

				RelativeLayout rlRoot = new RelativeLayout(acitivity);
				rlRoot.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

				// Each tab is one third of the screen width, so three fit across. For example, a
				// 1080 px screen gives 360 px tabs.
				RelativeLayout.LayoutParams rlParamText = new RelativeLayout.LayoutParams((int) (DisplayUtil.getScreenWidth(acitivity) / 3.0f),
						(int) DisplayUtil.dpToPx(acitivity, 40));
				rlParamText.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

				TextView textView = new TextView(acitivity);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) DisplayUtil.dpToPx(acitivity, 18));
				textView.setGravity(Gravity.CENTER);
				textView.setHeight((int) DisplayUtil.dpToPx(acitivity, 18));
				textView.setWidth((int) (DisplayUtil.getScreenWidth(acitivity) / 3.0f));
				// The view id is the tab index, and the click handler passes v.getId() to
				// selectTab, so the id must stay equal to i for the click to pick the right tab.
				textView.setId(i);
				textView.setTag("tabindex1" + i);
				textView.setTextColor(SkinColorUtility.getSkinColor(ThemeColors.ACCENT));
				textView.setBackgroundColor(0xFF1D2225);

				LinearLayout.LayoutParams btnLayout = new LinearLayout.LayoutParams((int) (DisplayUtil.getScreenWidth(acitivity) / 3.0f),
						(int) DisplayUtil.dpToPx(acitivity, 40));

				if (FragmentArgs.getBoolean("Custom", false))
					textView.setText(groupNames.getString(customTabKeys[i]) + "(" + GroupItemUtil.countItems(groups.get(i)) + "/30)");
				else if (FragmentArgs.getBoolean("Hot", false))
					textView.setText(sortKeys[i]);
				else
					textView.setText(internationalTabNames[i]);

				// Returning false leaves the event unconsumed, so the click listener still fires;
				// this only adds the pressed highlight.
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

				RelativeLayout.LayoutParams rlParamLine = new RelativeLayout.LayoutParams((int) (DisplayUtil.getScreenWidth(acitivity) / 3.0f),
						(int) DisplayUtil.dpToPx(acitivity, 2));
				rlParamLine.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

				View line = new View(acitivity);
				line.setBackgroundColor(SkinColorUtility.getSkinColor(ThemeColors.ACCENT));
				line.setTag("tabindex2" + i);

				// Only the tab at lastPushIndex shows its underline and the highlight colour.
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
			for (int i = 0; i < retryCount; i++) {
				lParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int) DisplayUtil.dpToPx(acitivity, 36));
				lParam.leftMargin = (int) DisplayUtil.dpToPx(acitivity, 10);
				bottomBar = (LinearLayout) headerView.findViewById(ViewIds.finance_list_manager_header_group2);

				TextView btn = new TextView(acitivity);
				btn.setSingleLine(true);
				btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) DisplayUtil.dpToPx(acitivity, 14));
				btn.setGravity(Gravity.CENTER);
				btn.setId(i);
				btn.setTag("Custom" + i);
				btn.setTextColor(SkinColorUtility.getSkinColor(ThemeColors.TEXT));
				btn.setClickable(true);
				if (FragmentArgs.getBoolean("Custom", false)) {
					// In Custom mode groupId must be non-null because equals is called on it. The
					// matching tab is given the accent colour and its index is kept in
					// scrollPosition.
					if (groupId.equals(customTabKeys[i])) {
						btn.setTextColor(SkinColorUtility.getSkinColor(ThemeColors.ACCENT));
						scrollPosition = i;
					}
				}
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int) DisplayUtil.dpToPx(acitivity, 48));

				if (FragmentArgs.getBoolean("Custom", false)) {
					btn.setText(groupNames.getString(customTabKeys[i]) + "(" + GroupItemUtil.countItems(groups.get(i)) + "/30)");
					// This is a rough width estimate of 14 dp per character. For example, a
					// 10-character label at density 2 adds 10 * 28 = 280 px. The total builds up
					// across tabs and is not reset in this method.
					scrollWidth+=btn.getText().length()*(int) DisplayUtil.dpToPx(acitivity, 14);
				} else if (FragmentArgs.getBoolean("Hot", false)) {
					btn.setText(sortKeys[i]);
				} else
					btn.setText(internationalTabNames[i]);

				btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						closeDrawer();

						// Every tab is first reset to the TEXT colour and then only the tapped one
						// gets the accent. This relies on the tabs having ids 0 to retryCount-1
						// inside bottomBar.
						for (int j = 0; j < retryCount; j++) {
							TextView btn = (TextView) bottomBar.findViewById(j);
							btn.setTextColor(SkinColorUtility.getSkinColor(ThemeColors.TEXT));
						}
						TextView tv = (TextView) v;
						tv.setTextColor(SkinColorUtility.getSkinColor(ThemeColors.ACCENT));

						selectTab(v.getId());
					}
				});
				// The last tab also gets a 10 dp right margin, matching the left margin every tab
				// has.
				if (i == (retryCount - 1)) {
					lParam.rightMargin = (int) DisplayUtil.dpToPx(acitivity, 10);
					bottomBar.addView(btn, lParam);
				} else {
					bottomBar.addView(btn, lParam);
				}
			}
		}
	}

	private void initTitleLayout() {
		// A single scroller is created once and shared by the title row and the arrow toggles.
		if (scroller == null)
			scroller = ScrollerCompat.create(acitivity);
		FinanceRowLayout row = (FinanceRowLayout) headerView.findViewById(ViewIds.finance_list_manager_main_title);
		row.setScroller(scroller);
		row.setIsV3Version(true);
		row.setIsTitle(true);
		row.initLayout();

		View titleLayout = headerView.findViewById(ViewIds.title_column_name_layout);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) titleLayout.getLayoutParams();
		params.width = columnWidth;
		params.height = (int) DisplayUtil.dpToPx(acitivity, getResources().getInteger(IntegerValues.title_height));

		arrowUp = (ImageView) headerView.findViewById(ViewIds.title_column_description_arrow);

		arrowUp.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams titleImageParams = (RelativeLayout.LayoutParams) arrowUp.getLayoutParams();
		// Both arrows are sized to one third of the list title height.
		titleImageParams.height = (int) DisplayUtil.dpToPx(acitivity, getResources().getInteger(IntegerValues.list_title_height)) / 3;
		titleImageParams.width = (int) DisplayUtil.dpToPx(acitivity, getResources().getInteger(IntegerValues.list_title_height)) / 3;

		descriptionView = (TextView) headerView.findViewById(ViewIds.title_column_description);
		descriptionView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				openColumnSettings();
				return true;
			}
		});

		descriptionView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap flips errorHidden. When it is true, the data columns scroll back from
				// 3/4 of the screen width to 0 over 1500 ms; otherwise they scroll out from 0 by
				// that amount. For example, a 1080 px screen gives 810 px. On API 17 and up, the
				// whole list is redrawn at once.
				errorHidden = !errorHidden;

				if (errorHidden) {
					arrowUp.setVisibility(View.VISIBLE);
					arrowDown.setVisibility(View.GONE);
					scroller.startScroll((int) (DisplayUtil.getScreenWidth(acitivity) * 3.0f / 4.0f), 0, -(int) (DisplayUtil.getScreenWidth(acitivity) * 3.0f / 4.0f), 0, 1500);
				} else {
					arrowUp.setVisibility(View.GONE);
					arrowDown.setVisibility(View.VISIBLE);
					scroller.startScroll(0, 0, (int) (DisplayUtil.getScreenWidth(acitivity) * 3.0f / 4.0f), 0, 1500);
				}
				if (PhoneInfo.sdkVersionCode >= 17) {
					listView2.invalidateViews();
				} else {
					for (int index = listView2.getFirstVisiblePosition(); index < listView2.getChildCount(); index++) {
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
		titleNameImageParams.width = (int) DisplayUtil.dpToPx(acitivity, getResources().getInteger(IntegerValues.list_title_height)) / 3;
		titleNameImageParams.height = (int) DisplayUtil.dpToPx(acitivity, getResources().getInteger(IntegerValues.list_title_height)) / 3;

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
					scroller.startScroll((int) (DisplayUtil.getScreenWidth(acitivity) * 3.0f / 4.0f), 0, -(int) (DisplayUtil.getScreenWidth(acitivity) * 3.0f / 4.0f), 0, 1500);
				} else {
					arrowUp.setVisibility(View.GONE);
					arrowDown.setVisibility(View.VISIBLE);
					scroller.startScroll(0, 0, (int) (DisplayUtil.getScreenWidth(acitivity) * 3.0f / 4.0f), 0, 1500);
				}
				if (PhoneInfo.sdkVersionCode >= 17) {
					listView2.invalidateViews();
				} else {
					for (int index = listView2.getFirstVisiblePosition(); index < listView2.getChildCount(); index++) {
						View view = ((RelativeLayout) listView2
								.getChildAt(index))
								.findViewById(ViewIds.finance_list_item_row_layout);
						view.invalidate();
					}
				}
			}
		});

		// The starting arrow matches the current errorHidden value, so the layout reflects that
		// flag when it is rebuilt.
		if (errorHidden) {
			arrowUp.setVisibility(View.VISIBLE);
			arrowDown.setVisibility(View.GONE);
		} else {
			arrowUp.setVisibility(View.GONE);
			arrowDown.setVisibility(View.VISIBLE);
		}
		dataLayout = (FinanceDataLayout) headerView.findViewById(ViewIds.title_column_data);
		// The data area is three columns wide, next to the name column of width columnWidth.
		dataLayout.getLayoutParams().width = columnWidth * 3;
		dataLayout.setIsTitle(true);
		dataLayout.initLayout();
		
		listView2 = (FinanceListExpanableListView) headerView.findViewById(ViewIds.expanablelistview);
		listView2.setPullDownHeaderLayoutParams((RelativeLayout.LayoutParams) headerLayout.getLayoutParams());
		listView2.setColumnNameWidth(columnWidth);
		listView2.setup(acitivity, new FinanceListExpanableListView.Callback() {
			@Override
			public void onHorizontalScroll(float xVelocity, float yVelocity) {
				// autoRefresh stays on only while the horizontal velocity is below the width of
				// three data columns.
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
				listView2.setIsTouchName(errorHidden);

			}

			private void updatePullHeader(String text) {
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) headerLayout.getLayoutParams();
				// There are three states. Past pageSize the header shows the text. At 0 or below
				// the header is hidden and its text cleared. In between it is shown with the text.
				// The progress bar stays hidden in all three.
				if (lp.bottomMargin > pageSize) {
					headerLayout.setVisibility(View.VISIBLE);
					headerLayout.findViewById(ViewIds.finance_list_maamger_header_progressbar).setVisibility(View.GONE);
					TextView textView = (TextView) headerLayout.findViewById(ViewIds.finance_list_maamger_header_text);
					textView.setText(text);
				} else if (lp.bottomMargin <= 0) {
					headerLayout.setVisibility(View.GONE);
					headerLayout.findViewById(ViewIds.finance_list_maamger_header_progressbar).setVisibility(View.GONE);
					TextView textView = (TextView) headerLayout.findViewById(ViewIds.finance_list_maamger_header_text);
					textView.setText("");
				} else {
					headerLayout.setVisibility(View.VISIBLE);
					headerLayout.findViewById(ViewIds.finance_list_maamger_header_progressbar).setVisibility(View.GONE);
					TextView textView = (TextView) headerLayout.findViewById(ViewIds.finance_list_maamger_header_text);
					textView.setText(text);
				}
			}

			@Override
			public void onTouchRelease(float absDeltaX, float absDeltaY) {

				// A value of -1 means no group is expanded, so there is no drawer to open.
				if (expandedGroupPosition < 0) {
					return;
				}

				if (isPullEnabled) {
					MultipleOrientationSlidingDrawer drawerTmp = null;

					if (listView2 != null) {
						// The expanded group's row is looked up by an id equal to its group
						// position. The drawer opens only if the item has no error, and
						// isPullEnabled is cleared after one release, so each new drawer needs a
						// fresh upward overscroll (scrollY < 0).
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
				// The header grows by -deltaY, so a downward drag with a negative delta enlarges
				// it. The clamp to 0..itemHeight runs after updatePullHeader, so the header state
				// uses the unclamped margin. For example, a margin of 20 with deltaY -30 gives 50,
				// and with itemHeight 40 it is then cut back to 40.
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
				// While isRefreshing2 is set, onPullDown ignores drags; onHorizontalScroll clears
				// it. Message 7 is posted to uiHandler after 3000 ms.
				isRefreshing2 = true;
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) headerLayout.getLayoutParams();
				lp.height = height;
				lp.bottomMargin = height;

				headerLayout.findViewById(ViewIds.finance_list_maamger_header_progressbar).setVisibility(View.VISIBLE);
				TextView textView = (TextView) headerLayout.findViewById(ViewIds.finance_list_maamger_header_text);
				textView.setText(text);

				uiHandler.sendEmptyMessageDelayed(7, 3000);
			}

			@Override
			public void onVerticalScroll(int scrollY) {
				if (scrollY < 0) {
					isPullEnabled = true;
				}
			}

			@Override
			public void onLayoutChanged(int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom, int viewHeight, int measuredHeight) {
			}

			@Override
			public void onPullCancel() {
				// A cancelled pull posts MESSAGE_HIDE_ITEM_ERROR to uiHandler.
				uiHandler.sendEmptyMessage(MESSAGE_HIDE_ITEM_ERROR);
			}

			/**
			 * 切換arrow
			 */
			@Override
			public void onToggleArrow() {
				errorHidden = !errorHidden;

				if (errorHidden) {
					arrowUp.setVisibility(View.VISIBLE);
					arrowDown.setVisibility(View.GONE);
					scroller.startScroll((int) (DisplayUtil.getScreenWidth(acitivity) * 3.0f / 4.0f), 0, -(int) (DisplayUtil.getScreenWidth(acitivity) * 3.0f / 4.0f), 0, 1500);
				} else {
					arrowUp.setVisibility(View.GONE);
					arrowDown.setVisibility(View.VISIBLE);
					scroller.startScroll(0, 0, (int) (DisplayUtil.getScreenWidth(acitivity) * 3.0f / 4.0f), 0, 1500);
				}
				if (PhoneInfo.sdkVersionCode >= 17) {
					listView2.invalidateViews();
				} else {
					for (int index = listView2.getFirstVisiblePosition(); index < listView2.getChildCount(); index++) {
						View view = ((RelativeLayout) listView2
								.getChildAt(index))
								.findViewById(ViewIds.finance_list_item_row_layout);
						view.invalidate();
					}
				}
			}

			@Override
			public void onResetArrow() {
				// The flag is flipped, but the arrows and scroll always end in the down-arrow
				// state. Rows are redrawn only on API 17 and up.
				errorHidden = !errorHidden;

				arrowUp.setVisibility(View.GONE);
				arrowDown.setVisibility(View.VISIBLE);
				scroller.startScroll(0, 0, (int) (DisplayUtil.getScreenWidth(acitivity) * 3.0f / 4.0f), 0, 1500);

				if (PhoneInfo.sdkVersionCode >= 17) {
					listView2.invalidateViews();
				}
			}
		});

		// This maximum matches the itemHeight clamp in onPullDown.
		listView2.setMaxPullDownDistance(itemHeight);
		listView2.setPullDownEnable(pullDownEnabled);
		listView2.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// State 0 is SCROLL_STATE_IDLE, so firstVisible is saved only once scrolling
				// stops. scrollYTop is the first child's top offset, or 0 when the list has no
				// children.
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
		listView2.setCacheColorHint(0);
		listView2.setOnGroupExpandListener(null);
		listView2.setDivider(null);

		// This is posted only after the list and its callbacks are set up, so the handler works on
		// a configured list.
		uiHandler.sendEmptyMessage(MESSAGE_INITIAL_VIEW);

	}

}
