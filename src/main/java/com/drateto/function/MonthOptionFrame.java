/*
 * Builds an option month page on BaseOptionTFrame: an action bar with back and product-stepping
 * buttons, and a title that opens a month chooser. It also formats the month title and supplies
 * the sizes and colours the base layout asks for. The previous and next buttons move productIndex
 * within functionIds and clear month, and the month dialog sets month and allMonthSelected. Both
 * paths then call reloadData, and loadOptionData writes the result into the title or the
 * horizontal month button.
 */
package com.drateto.function;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.drateto.function.util.StockDetailHelper;
import com.drateto.telegram.RDXTelegram;
import com.drateto.variable.object.IVariableFunction;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.widget.DratetoActionBarButton;
import com.drateto.widget.DialogFactory;

/**選擇權月份頁面*/
public class MonthOptionFrame extends BaseOptionTFrame {
	/**標題背景*/
	private final int titleBackground = DrawableIds.bg_option_t_frame_v2_title;

	@Override
	public void prepareVerticalLayout() {
		DratetoActionBarButton back = actionBarView.findViewById(R.id.actionbar_left);
		back.setText(properties.getProperty("BACK", ""));
		((IVariableFunction) activity).setActionbarBack(back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Pending work on all three handlers is dropped before going back, so none of
				// their queued updates run after the page is left.
				RDXTelegram.sendPushReset();
				mainHandler.removeCallbacksAndMessages(null);
				callUpdateHandler.removeCallbacksAndMessages(null);
				putUpdateHandler.removeCallbacksAndMessages(null);
				activity.onBackPressed();
			}
		});

		monthTextView = (TextView) actionBarView.findViewById(R.id.actionbar_title);
		monthTextView.setContentDescription("標題切換商品");
		monthTextView.setGravity(Gravity.CENTER);
		// The title starts as a placeholder fitted to half the screen width.
		DisplayUtil.setFitText(monthTextView, "--", (int)(DisplayUtil.getScreenWidth(activity) / 2f), titleTextSize, Color.WHITE);

		// The month chooser is attached only when there is more than one month name. A null array
		// also gets the listener.
		if(monthNames != null && monthNames.length <= 1) {
			monthTextView.setOnClickListener(null);
		} else {
			monthTextView.setOnClickListener(monthClickListener2);
		}

		prevColumnButton = actionBarView.findViewById(R.id.actionbar_zoom_left);
		((DratetoActionBarButton)prevColumnButton).setText(activity.getResources().getString(StringResourceIds.BtnPageUp));
		((DratetoActionBarButton)prevColumnButton).setContentDescription("上一個商品");
		prevColumnButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Each step clears month and allMonthSelected before reloadData, so the next
				// product loads with no month chosen.
				disableNavButtons(true);
                allMonthSelected = false;
				// The index is clamped to 0. Clearing month and allMonthSelected means the
				// reload starts with no month chosen.
				if(productIndex <= 0) {
					productIndex = 0;
				} else {
					productIndex--;
				}
				month = "";
				reloadData();
			}
		});

		nextColumnButton = actionBarView.findViewById(R.id.actionbar_zoom_right);
		((DratetoActionBarButton)nextColumnButton).setText(activity.getResources().getString(StringResourceIds.BtnPageDown));
		((DratetoActionBarButton)nextColumnButton).setContentDescription("下一個商品");
		nextColumnButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				disableNavButtons(true);
                allMonthSelected = false;
				// The index is clamped at the last entry: with 4 ids, index 3 stays 3. With an
				// empty list the index becomes -1.
				if(productIndex >= functionIds.size() - 1) {
					productIndex = functionIds.size() - 1;
				} else {
					productIndex++;
				}
				month = "";
				reloadData();
			}
		});

		// Flag 16 is ActionBar.DISPLAY_SHOW_CUSTOM, so only the custom actionBarView is displayed.
		getSupportActionBar().setDisplayOptions(16);
	}

	/**選擇年月對話框*/
	private View.OnClickListener monthClickListener2 = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Asterisks are stripped and the ALL_NAME text is appended. This rewrites the array in
			// place, so later opens find nothing left to convert.
			for (int i = 0; i < monthNames.length; i++) {
				if (monthNames[i].contains("*")) {
					monthNames[i] = monthNames[i].replace("*", "") + properties.getProperty("ALL_NAME");
				}
			}

			monthDialog = DialogFactory.createListDialog(activity, monthNames, properties.getProperty("CHANGE_MONTH_DIALOG_TITLE", ""), true, new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					String v = monthNames[position];
					// An entry counts as the all-months choice when it contains the ALL_NAME text.
					if (v.contains(properties.getProperty("ALL_NAME"))) {
						allMonthSelected = true;
					} else {
						allMonthSelected = false;
					}

					// The month is the text before the first 月, for example "3月" gives "3";
					// without that character the whole entry is kept.
					month = v.split("月")[0];

					reloadData();

					monthDialog.dismiss();
				}
			});

			monthDialog.show();
		}
	};

	@Override
	public void updateTitleBar() {
		// Works only in portrait. The 25 dp link icon with 5 dp padding appears beside the title
		// only when more than one month exists, and either way the custom view is set again.
		if(isPortrait) {
			if (monthNames.length > 1) {
				Drawable topic_link = StockDetailHelper.getSkinResources(activity).getDrawable(DrawableIds.ic_link);
				topic_link.setBounds(0, 0 , DisplayUtil.dpToPx(activity, 25), DisplayUtil.dpToPx(activity, 25));
				monthTextView.setCompoundDrawablePadding(DisplayUtil.dpToPx(activity, 5));
				monthTextView.setCompoundDrawables(null, null, topic_link, null);
				getSupportActionBar().setCustomView(actionBarView);
			} else {
				Drawable topic_link = StockDetailHelper.getSkinResources(activity).getDrawable(DrawableIds.ic_link);
				topic_link.setBounds(0, 0 , DisplayUtil.dpToPx(activity, 25), DisplayUtil.dpToPx(activity, 25));
				monthTextView.setCompoundDrawablePadding(DisplayUtil.dpToPx(activity, 5));
				monthTextView.setCompoundDrawables(null, null, null, null);
				getSupportActionBar().setCustomView(actionBarView);
			}
		}
	}

	@Override
	public void loadOptionData(String month, String item, boolean isTime) {
        // In all-months mode, every asterisk is removed from an item that starts with one.
        if(allMonthSelected && item.startsWith("*")) {
            item = item.replace("*", "");
        }

		// The text is month, item and MONTH_NAME, plus ALL_NAME in all-months mode. When isTime is
		// false it fills the horizontal month button at one sixth of the screen width. Otherwise
		// it fills the title at half the width, minus 30 dp when several months exist, which
		// matches the 25 dp icon plus 5 dp padding.
		if (!isTime) {
            if(allMonthSelected) {
                DisplayUtil.setFitText(horizontalMonthButton, String.format("%s%s%s", month, item, properties.getProperty("MONTH_NAME") + properties.getProperty("ALL_NAME")), DisplayUtil.getScreenWidth(activity) / 6, subTitleTextSize, Color.WHITE);
            } else {
                DisplayUtil.setFitText(horizontalMonthButton, String.format("%s%s%s", month, item, properties.getProperty("MONTH_NAME")), DisplayUtil.getScreenWidth(activity) / 6, subTitleTextSize, Color.WHITE);
            }
		} else {
            if (monthNames.length > 1) {
                if(allMonthSelected) {
                    DisplayUtil.setFitText(monthTextView, String.format("%s%s%s", month, item, properties.getProperty("MONTH_NAME") + properties.getProperty("ALL_NAME")), (int)(DisplayUtil.getScreenWidth(activity) / 2f) - DisplayUtil.dpToPx(activity, 30), titleTextSize, Color.WHITE);
                } else {
                    DisplayUtil.setFitText(monthTextView, String.format("%s%s%s", month, item, properties.getProperty("MONTH_NAME")), (int)(DisplayUtil.getScreenWidth(activity) / 2f) - DisplayUtil.dpToPx(activity, 30), titleTextSize, Color.WHITE);
                }
            } else {
                if(allMonthSelected) {
                    DisplayUtil.setFitText(monthTextView, String.format("%s%s%s", month, item, properties.getProperty("MONTH_NAME") + properties.getProperty("ALL_NAME")), (int)(DisplayUtil.getScreenWidth(activity) / 2f), titleTextSize, Color.WHITE);
                } else {
                    DisplayUtil.setFitText(monthTextView, String.format("%s%s%s", month, item, properties.getProperty("MONTH_NAME")), (int)(DisplayUtil.getScreenWidth(activity) / 2f), titleTextSize, Color.WHITE);
                }
            }
        }
	}

	@Override
	public View.OnClickListener getMonthClickListener() { return monthClickListener2;
	}

	/**取得年月button物件*/
	@Override
	public TextView getMonthTextView() { return monthTextView; }

	/**取得垂直佈局高度*/
	@Override
	public int getCallPutLayoutHeight() { return DisplayUtil.dpToPx(activity, 24); }

	/**取得年月按鈕背景資源id*/
	@Override
	public int getSelectedBgRes() { return titleBackground; }

	@Override
	public void initVerticalTitleViews() {
		// Both the vertical sub-title row and the time row are made visible.
		optionView.findViewById(R.id.option_t_frame_vertical_sub_title_main_layout).setVisibility(View.VISIBLE);
		optionView.findViewById(R.id.option_t_frame_title_time_layout).setVisibility(View.VISIBLE);
	}

	/**取得垂直佈局標題背景顏色*/
	@Override
	public int getTitleBgColor() { return -11363659; }

	/**取得垂直佈局標題文字顏色*/
	@Override
	public int getTitleTextColor() { return Color.WHITE; }

	/**取得垂直佈局文字顏色*/
	@Override
	public int getNormalTextColor() { return Color.YELLOW; }

	@Override
	public int getSelectedTextColor() { return -23519; }
}
