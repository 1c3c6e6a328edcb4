/*
 * Builds and runs a pop-up settings screen for a technical chart, with three ViewPager pages:
 * chart layout and main-chart style, a favorite-indicator list that can be reordered by dragging
 * plus a list of indicators to add, and a parameter editor grouped by main/sub chart and by
 * frequency. All state lives in one TechChartConfig, which the constructor loads through
 * initConfig before initViews builds any widgets from it. Each edit writes into that config and
 * calls startSave, sometimes followed by saveParams. showPopup shows the built view in a
 * PopupWindow. dismiss closes it, and the window's dismiss listener then applies the config to the
 * chart widget given at construction.
 */
package com.drateto.function.chartconfig;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.drateto.finance.chart.ChartColors;
import com.drateto.finance.chart.ChartFactory;
import com.drateto.finance.chart.indicator.BigPlayerHoldRatioParam;
import com.drateto.finance.chart.indicator.SmallPlayerHoldRatioParam;
import com.drateto.finance.chart.indicator2.IndicatorParams;
import com.drateto.finance.chart.ChartResources;
import com.drateto.finance.chart.widget.ChartTouchListener;
import com.drateto.function.DimenRes;
import com.drateto.function.DrawableIds;
import com.drateto.function.LayoutRes;
import com.drateto.function.ViewIds;
import com.drateto.function.chartconfig.TechChartConfig.TechFormula;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.ToastUtil;
import com.drateto.widget.MessageDialog;
import com.drateto.widget.PagerSlidingTabStrip;
import com.drateto.widget.SwitchButton;
import com.drateto.widget.draw.DialogBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Properties;

/**
 * 技術圖表配置 View
 */
@SuppressWarnings("deprecation")
public class TechDiagramSettingView extends View implements View.OnClickListener,
						View.OnTouchListener,
						RadioGroup.OnCheckedChangeListener {

	/**
	 * One shared label table, read by key for every button, tab and message text. getProperty
	 * returns null for a missing key unless a default is passed, as it is for the list-dialog
	 * title.
	 */
	protected static Properties strings = ChartResources.getProperties();

	/**
	 * 圖表配置資料
	 */
	private TechChartConfig techConfig = null;

	/**
	 * 圖表配置 Dialog 的參考
	 */
	private View mainView;

	/**
	 * 技術圖表參數 Dialog
	 */
	private PopupWindow popupWindow;

	/**
	 * 版面配置 / 常用指標 / 參數設定 頁面
	 */
	private View layoutPage, formulaPage, paramPage;

	/**
	 * 全螢幕內容模式時的 popup 容器
	 */
	private View popupContent = null;

	/**
	 * 圖表配置參數分頁
	 */
	private ViewPager viewPager;

	/**
	 * 圖表配置參數頁面
	 */
	private ArrayList<View> pageViews;

	/**
	 * 圖表配置參數頁面標題
	 */
	private ArrayList<String> pageTitles;

	/**
	 * 圖表配置參數分頁 Adapter
	 */
	private TechPageAdapter pagerAdapter;

	/**
	 * 副圖支援數量設定
	 */
	private String subSupport = "2";

	/**
	 * 常用指標清單
	 */
	private RecyclerView favoriteList;
	/**
	 * 新增指標
	 */
	private RecyclerView allList;

	/**
	 * 常用指標分頁 (0:主圖, 1:副圖)
	 */
	private int formulaTab = 0;

	/**
	 * 新增指標分類頁籤
	 */
	private LinearLayout subTypeLayout;
	/**
	 * 新增指標分類頁籤: 價量
	 */
	private Button subTypePrice;
	/**
	 * 新增指標分類頁籤: 籌碼
	 */
	private Button subTypeChip;
	/**
	 * 新增指標分類頁籤: 財務
	 */
	private Button subTypeFinance;
	/**
	 * 常用指標 Adapter
	 */
	private FormulaSortAdapter favoriteAdapter;
	/**
	 * 新增指標 Adapter
	 */
	private FormulaAddAdapter allAdapter;
	/**
	 * 新增指標 分類索引
	 */
	private int subTypeIndex = 0;

	/**
	 * Formula sort dragger
	 */
	private ItemTouchHelper itemTouchHelper;

	/**
	 * Param line icon
	 */
	private int[] lineIcons = { DrawableIds.img_ico_line1,
			DrawableIds.img_ico_line2,
			DrawableIds.img_ico_line3,
			DrawableIds.img_ico_line4,
			DrawableIds.img_ico_line5,
			DrawableIds.img_ico_line6 };

	/**
	 * Param bar icon
	 */
	private int[] barIcons = { DrawableIds.bk_icon_linech_red,
			DrawableIds.bk_icon_linech_blueb,
			DrawableIds.bk_icon_linech_green };

	/**
	 * 圖表配置參數-設定預設參數 Button
	 */
	private ArrayList<Button> defaultButtons;

	/**
	 * 分頁索引
	 */
	private int pageIndex;

	/**
	 * 圖表配置參數-設定分頁索引
	 */
	private int paramTab = -1;

	/**
	 * 圖表配置參數-頻率
	 */
	private int timeFrameIndex;

	/**
	 * 參數 Editor Listener
	 */
	private ParamEditListener editListener = new ParamEditListener();

	/**
	 * 參數輸入焦點
	 */
	private View focusedView;

	/**
	 * 扣抵值開關
	 */
	private SwitchButton deductionSwitch;

	/**
	 * 縮圖開關
	 */
	private SwitchButton mainGuideSwitch;

	/**
	 * 參數選單類型參數, 大單選單 & 小單選單
	 */
	private MessageDialog firstSelectDialog, secondSelectDialog;

	/**
	 * 參數選單類型參數, 大單參數
	 */
	private IndicatorParams firstParam;

	/**
	 * 參數選單類型參數, 小單參數
	 */
	private IndicatorParams secondParam;

	/**
	 * 參數選單類型參數, 大單選取鈕
	 */
	private Button firstParamButton;

	/**
	 * 參數選單類型參數, 小單選取鈕
	 */
	private Button secondParamButton;

	/**
	 *  關閉時請求重繪的圖表
	 *  @see #dismiss()
	 */
	private ChartTouchListener chartWidget;

	/**
	 * Used to inflate rows, convert dp to pixels and read the app config properties.
	 */
	private Context context;
	/**
	 * Supplies the layout inflater for the pages, the window whose soft-input mode is switched
	 * while the popup shows, and the requested orientation that selects short or long frequency
	 * labels.
	 */
	private Activity activity;
	/**
	 * Handed to every startSave call so the config is saved for this kind of chart.
	 */
	private int chartKind;
	/**
	 * Remembers the parent view passed to showPopup.
	 */
	private View anchorView;

	/** 切換分頁時呼叫 */
	private void getPageAt(int index) {
		viewPager.getChildAt(pageIndex);
	}

	/**
	 * 初始化圖表配置參數頁面
	 */
	private void initParamPage() {
		// Inflates the third pager page, which has a main/sub chart switch above a frequency tab
		// row and a scrolling list of indicator cards. The two guidelines are set in code to 44dp
		// and 77dp from the top, so those rows get density-correct heights.
		paramPage = activity.getLayoutInflater().inflate(LayoutRes.popwindow_tech_diagram_params_setup, null);
		Guideline guidelineHorizontal1 = paramPage.findViewById(ViewIds.guideline_horizontal1);
		guidelineHorizontal1.setGuidelineBegin(DisplayUtil.dpToPx(context, 44));
		Guideline guidelineHorizontal2 = paramPage.findViewById(ViewIds.guideline_horizontal2);
		guidelineHorizontal2.setGuidelineBegin(DisplayUtil.dpToPx(context, 77));
		TextView chartMainView = paramPage.findViewById(ViewIds.srg_param_chart_main);
		chartMainView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.getTextSizePx(context, 13));
		TextView chartSubView = paramPage.findViewById(ViewIds.srg_param_chart_sub);
		chartSubView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.getTextSizePx(context, 13));
		// Each switch handler calls selectParamTab first, so paramTab already holds the new value
		// when the backgrounds are painted. The tab that matches paramTab gets the solid fill and
		// the other gets the framed drawable.
		chartMainView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				selectParamTab(0);
				if (paramTab == 0) {
					chartMainView.setBackgroundColor(0xff2c3235);
					chartSubView.setBackgroundResource(DrawableIds.shape_frame_dialog_params);
				}
				else {
					chartMainView.setBackgroundResource(DrawableIds.shape_frame_dialog_params);
					chartSubView.setBackgroundColor(0xff2c3235);
				}
			}
		});
		// Initial painting. paramTab is still -1 when this runs during construction, so the main
		// tab is drawn as selected. bindParamTabs then sets paramTab to 0, which agrees with that
		// drawing.
		if (paramTab == 1) {
			chartMainView.setBackgroundResource(DrawableIds.shape_frame_dialog_params);
			chartSubView.setBackgroundColor(0xff2c3235);
		}
		else {
			chartMainView.setBackgroundColor(0xff2c3235);
			chartSubView.setBackgroundResource(DrawableIds.shape_frame_dialog_params);
		}
		chartSubView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				selectParamTab(1);
				if (paramTab == 0) {
					chartMainView.setBackgroundColor(0xff2c3235);
					chartSubView.setBackgroundResource(DrawableIds.shape_frame_dialog_params);
				}
				else {
					chartMainView.setBackgroundResource(DrawableIds.shape_frame_dialog_params);
					chartSubView.setBackgroundColor(0xff2c3235);
				}
			}
		});
		// pageViews and pageTitles are filled in step (layout, formulas, params), because
		// TechPageAdapter reads both lists by the same position.
		pageViews.add(paramPage);
		pageTitles.add("參數設定");
	}

	/**
	 * 重設設定
	 * 還原圖表的預設值, 並重設配置參數的分頁類型
	 */
	private void resetDefaults() {
		// Focus is cleared before the reset. Losing focus makes ParamEditListener save the
		// half-typed value into its params, and that write then happens before reset rather than
		// after it, so it cannot survive the reset.
		View focusedChild = mainView.findFocus();
		if (focusedChild != null) {
			focusedChild.clearFocus();
		}

		techConfig.reset();
		// 還原配置參數的預設分頁
		paramTab = -1;
		// Re-ticks the layout and main-style rows from the values the reset restored.
		updateLayerSelection();
		// paramTab was forced to -1 above, so the selectParamTab(0) inside bindParamTabs sees a
		// change and rebuilds every parameter card from the reset values. Without the -1 a reset
		// made while on the main tab would leave the old cards showing.
		bindParamTabs();
	}

	/**
	 * 圖表配置參數-佈局設定
	 */
	private void updateLayerSelection() {
		// Marks the current layout and main-chart style in frame_layout and makes the rows
		// clickable through this class's onClick.
		View frame = mainView.findViewById(ViewIds.frame_layout);
		ViewGroup layoutContent = frame.findViewById(ViewIds.pnl_layout);

		int childIndex = 0;
		ImageView icon;
		View view;

		// Only children with the row_layout id are counted, so other children such as headers do
		// not shift the numbering. Example: children [title, row, row, row] with layout 1 tick the
		// second row. Each row's tag stores its number, which onClick copies back into
		// techConfig.layout.
		for (int i = 0; i < layoutContent.getChildCount(); i++) {
			view = layoutContent.getChildAt(i);
			if (view.getId() == ViewIds.row_layout) {
				icon = view.findViewById(ViewIds.img_layer_select);
				if (childIndex == techConfig.layout) {
					icon.setImageResource(DrawableIds.img_ico_tick_black);
					view.setSelected(true);
				} else {
					icon.setImageDrawable(null);
					view.setSelected(false);
				}
				view.setTag(childIndex);
				view.setOnClickListener(this);
				childIndex++;
			}
		}

		// 將圖表佔滿
		view = frame.findViewById(ViewIds.pnl_chart_full);
		view.setOnClickListener(this);

		// 還原版面配置選項
		view = frame.findViewById(ViewIds.btn_default_all);
		view.setOnClickListener(this);

		// chartMain uses 1 for K-line, 2 for the bar style and 3 for the close line. Any other
		// value clears all three ticks.
		ImageView icon_k = frame.findViewById(ViewIds.img_line_kbar);
		ImageView icon_us = frame.findViewById(ViewIds.img_line_usbar);
		ImageView icon_close = frame.findViewById(ViewIds.img_line_closebar);
		// 主圖型式: 1=K線, 2=美國線, 3=收盤線
		if (techConfig.chartMain == 1) {
			icon_k.setImageResource(DrawableIds.img_ico_tick_black);
		} else {
			icon_k.setImageDrawable(null);
		}
		if (techConfig.chartMain == 2) {
			icon_us.setImageResource(DrawableIds.img_ico_tick_black);
		} else {
			icon_us.setImageDrawable(null);
		}
		if (techConfig.chartMain == 3) {
			icon_close.setImageResource(DrawableIds.img_ico_tick_black);
		} else {
			icon_close.setImageDrawable(null);
		}
	}

	/**
	 * All nine frequency tabs go through onClick, which maps them to selectTimeFrame indexes:
	 * minute 0, day 1, week 2, month 3, 5-min 4, 15-min 5, 30-min 6, 60-min 7, 3-min 8. The
	 * closing selectParamTab(0) builds the list for the main chart at the current frequency.
	 */
	private void bindParamTabs() {
		paramPage.findViewById(ViewIds.tab_param_minute).setOnClickListener(this);
		paramPage.findViewById(ViewIds.tab_param_day).setOnClickListener(this);
		paramPage.findViewById(ViewIds.tab_param_week).setOnClickListener(this);
		paramPage.findViewById(ViewIds.tab_param_month).setOnClickListener(this);
		paramPage.findViewById(ViewIds.tab_param_five_minute).setOnClickListener(this);
		paramPage.findViewById(ViewIds.tab_param_fifteen_minute).setOnClickListener(this);
		paramPage.findViewById(ViewIds.tab_param_thirty_minute).setOnClickListener(this);
		paramPage.findViewById(ViewIds.tab_param_sixty_minute).setOnClickListener(this);
		paramPage.findViewById(ViewIds.tab_param_three_minute).setOnClickListener(this);
		selectParamTab(0);
	}

	/**
	 * Adds one card per indicator: a header with the name, a "preferred" badge and a set-default
	 * button, then the parameter rows that fillParamRows builds.
	 */
	private void addParamSection(ViewGroup layout, TechFormula formula, IndicatorParams params, boolean isPreference) {
		// Filtering applies when TechDiagramIncludeNewSub is absent or not "Y", or when
		// ForceIncludeNewSub is "Y". While filtering, a null formula is dropped, and so is any
		// formula whose non-null group is not the price-and-volume label. Example: IncludeNewSub
		// "Y" with no Force key shows every group, and IncludeNewSub "Y" with Force "Y" shows only
		// price-and-volume cards.
		if (CommonUtility.getConfigProperties(context).getProperty("TechDiagramIncludeNewSub") == null ||
			!CommonUtility.getConfigProperties(context).getProperty("TechDiagramIncludeNewSub")
			.equals("Y") ||
			"Y".equals(CommonUtility.getConfigProperties(context).getProperty("ForceIncludeNewSub"))) {
			if (formula == null) {
				return;
			} else if (formula.group != null && !formula.group.equals(strings.getProperty("PRICE_AND_VOLUME"))) {
				return;
			}
		}

		// The card is inflated without a parent, so its size comes from the LinearLayout it is
		// added to at the end.
		LinearLayout card = (LinearLayout) LayoutInflater.from(getContext())
			.inflate(LayoutRes.tech_diagram_setting_frame_v2, null);
		ViewGroup header = card.findViewById(ViewIds.pnl_param_head);

		TextView formulaName = header.findViewById(ViewIds.txt_name);
		formulaName.setText(formula.displayName());
		// The badge shows only for cards built from the preferred list.
		header.findViewById(ViewIds.txt_preferred).setVisibility(isPreference ? View.VISIBLE : View.GONE);
		Button defaultButton = header.findViewById(ViewIds.btn_default);
		defaultButton.setText(strings.getProperty("SET_DEFAULT"));

		// A card without params gets no default button. Otherwise the button is tagged with its
		// params and kept in defaultButtons, so the "set all default" action can reset and redraw
		// every card.
		if (params == null) {
			defaultButton.setVisibility(View.GONE);
		} else {
			defaultButton.setVisibility(View.VISIBLE);
			defaultButton.setOnClickListener(this);
			defaultButton.setTag(params);
			defaultButtons.add(defaultButton);
		}

		// 指標圖型參數清單
		ViewGroup paramList = card.findViewById(ViewIds.pnl_param_value);
		// Rows are built into the card's own value panel, which the default buttons later find
		// again through the card to rebuild it.
		fillParamRows(paramList, params);
		layout.addView(card);
	}


	/**
	 * @param params 指標參數, 為 null 時顯示無參數說明
	 */
	private void fillParamRows(ViewGroup paramList, IndicatorParams params) {
		// The panel is emptied first, so the same panel can be refilled after a reset without
		// doubling its rows.
		paramList.removeAllViews();
		// No parameters: a 1px divider, a "no settings" row, and a closing divider, so the card
		// keeps the same framing as one with rows.
		if (params == null) {
			View view = new View(context);
			view.setBackgroundColor(0xff1a2125);
			paramList.addView(view, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				1));

			// 無參數時, 放進去一個說明文字.
			LinearLayout param = (LinearLayout) LayoutInflater.from(
				getContext()).inflate(LayoutRes.tech_diagram_setting_row_none_v2, null);
			TextView textview = param.findViewById(ViewIds.txt_param_name);
			textview.setText(strings.getProperty("NONE_SEETING"));

			paramList.addView(param, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

			view = new View(context);
			view.setBackgroundColor(0xff1a2125);
			paramList.addView(view, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				1));

			return;
		}

		LinearLayout param;
		TextView textview, ntTextview;
		ImageView imageView;
		LinearLayout.LayoutParams lp;
		View view;
		// Line and bar icons are counted apart. Types 0, 1, 2 and 6 take the next line icon, from
		// params.getIconIds() when that is non-null and from lineIcons otherwise. Type 3 takes the
		// next barIcons entry. Example: types [1, 1, 3, 1] use line icons 0 and 1, bar icon 0,
		// then line icon 2. Without getIconIds a set may hold at most six line rows and three bar
		// rows.
		int barIndex = 0;
		int lineIndex = 0;
		for (int i = 0; i < params.getCount(); i++) {
			if (i >= 0) {
				// A 1px divider goes above each row, and a closing one follows the last row, so n
				// rows get n+1 dividers.
				view = new View(context);
				view.setBackgroundColor(0xff1a2125);
				paramList.addView(view, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					1));
			}

			// type picks the row layout. isParamSupport comes from the whole set's params.type
			// checked against the row's own type, and reason is the text that replaces the input
			// when the pair is not supported.
			int type = params.getParamType(i);
			int support = params.type;
			// This local chartKind hides the field of the same name inside this method only. The
			// startSave calls elsewhere still use the field.
			int chartKind = params.getParamType(i);
			boolean isParamSupport = ChartColors.isSupported(support, chartKind);
			String reason = ChartColors.getUnsupportedMessage(chartKind,
													 strings);

			View gg = null;
			switch (type) {
				case 0:
					// 選項
					lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.setMargins(5, 5, 5, 5);
					param = (LinearLayout) LayoutInflater.from(
						getContext()).inflate(LayoutRes.tech_diagram_setting_row_option, null);

					textview = param.findViewById(ViewIds.txt_param_name);
					textview.setText(params.getLabel(i));

					if (params.getIconIds() != null) {
						imageView = param.findViewById(ViewIds.img_line);
						imageView.setImageResource(params.getIconIds()[lineIndex]);
					}
					else {
						imageView = param.findViewById(ViewIds.img_line);
						imageView.setImageResource(lineIcons[lineIndex]);
					}
					lineIndex++;

					// One RadioButton per option, with id and tag equal to the option index, so
					// the stored value is the chosen index. Example: options [A, B, C] with value
					// text "1" check B.
					RadioGroup rg = param.findViewById(ViewIds.rgp_param_value);
					final String[] menu = params.getOptions(i);
					// The value text must parse as an integer. Anything else makes parseInt throw
					// NumberFormatException.
					int index = Integer.parseInt(params.getValueText(i));
					for (int j = 0; j < menu.length; j++) {
						RadioButton rb = new RadioButton(context);
						rb.setButtonDrawable(DrawableIds.slt_ico_select_accept);
						rb.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
															ViewGroup.LayoutParams.MATCH_PARENT));
						rb.setText(menu[j] + " ");
						rb.setTextColor(0xffffffff);
						rb.setTag(j);
						rb.setId(j);
						rb.setSingleLine();
						rb.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(
							DimenRes.dmn_txt_textsize));
						rg.addView(rb);
						// The initial check happens before the group's listener is attached, so
						// drawing the row does not write a value back into params.
						if (j == index) {
							rb.setChecked(true);
						}
					}

					// The shared onCheckedChanged reads these two tags to know which params and
					// which index to update.
					rg.setTag(ViewIds.param_data, params);
					rg.setTag(ViewIds.param_index, i);
					rg.setOnCheckedChangeListener(this);
					paramList.addView(param, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
					break;
				case 1:
					// 整數
					param = (LinearLayout) LayoutInflater.from(
						getContext()).inflate(LayoutRes.tech_diagram_setting_row_integer_v2, null);

					textview = param.findViewById(ViewIds.txt_param_name);
					// Checkable rows use an 80dp label instead of 105dp, which leaves room for the
					// select image handled after the switch.
					if (params.isCheckable(i)) {
						textview.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtil.dpToPx(context, 80), DisplayUtil.dpToPx(context, 30)));
					} else {
						textview.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtil.dpToPx(context, 105), DisplayUtil.dpToPx(context, 30)));
					}
					textview.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
					DisplayUtil.setFitText(
							textview,
							params.getLabel(i),
							DisplayUtil.dpToPx(context, 75),
							DisplayUtil.dpToPx(context, 16),
							0xffe1e1e1);

					if (params.getIconIds() != null) {
						imageView = param.findViewById(ViewIds.img_line);
						imageView.setImageResource(params.getIconIds()[lineIndex]);
					}
					else {
						imageView = param.findViewById(ViewIds.img_line);
						imageView.setImageResource(lineIcons[lineIndex]);
					}
					lineIndex++;
					imageView = param.findViewById(ViewIds.img_line);
					imageView.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtil.dpToPx(context, 25), DisplayUtil.dpToPx(context, 25)));
					EditText editText;
					editText = param.findViewById(ViewIds.edt_param_value);
					LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(DisplayUtil.dpToPx(context, 80), LinearLayout.LayoutParams.MATCH_PARENT);
					lParams.setMargins(0, 0, 0, 0);
					editText.setLayoutParams(lParams);
					// The field saves its text into params on every focus change. On one model,
					// per the check below, it also routes touches to onTouch.
					editText.setTag(ViewIds.param_data, params);
					editText.setTag(ViewIds.param_index, i);
					editText.setOnFocusChangeListener(editListener);
					DisplayUtil.setFitText(
							editText,
							params.getValueText(i),
							DisplayUtil.dpToPx(context, 75),
							DisplayUtil.dpToPx(context, 14),
							0xffe1e1e1);

					// Only for this one Build.MODEL value, touching the field clears the current
					// focus first. That fires the focus listener's save before the field takes
					// focus again.
					if (Build.MODEL.equalsIgnoreCase("GT-P1010")) {
						editText.setOnTouchListener(this);
					}

					// Supported rows show the input at full opacity. Unsupported rows dim the
					// label to 0.2 and the icon to 55 of 255, hide the input, and show the reason
					// text in its place.
					if (isParamSupport == true) {
						((TextView) param.findViewById(ViewIds.txt_param_name)).setAlpha(1);
						((ImageView) param.findViewById(ViewIds.img_line)).setImageAlpha(255);
						param.findViewById(ViewIds.edt_param_value).setVisibility(View.VISIBLE);
						param.findViewById(ViewIds.txt_param_not_support).setVisibility(View.GONE);

					} else {
						((TextView) param.findViewById(ViewIds.txt_param_name)).setAlpha((float) 0.2);
						((ImageView) param.findViewById(ViewIds.img_line)).setImageAlpha(55);
						param.findViewById(ViewIds.edt_param_value).setVisibility(View.GONE);
						param.findViewById(ViewIds.txt_param_not_support).setVisibility(View.GONE);
						TextView txtNT = param.findViewById(ViewIds.txt_param_not_support);
						txtNT.setVisibility(View.VISIBLE);
						txtNT.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.getTextSizePx(context, 12));
						txtNT.setText(reason);
					}
					paramList.addView(param);
					break;
				case 2:
					// 小數
					param = (LinearLayout) LayoutInflater.from(getContext()).inflate(LayoutRes.tech_diagram_setting_row_float_v2, null);
					textview = param.findViewById(ViewIds.txt_param_name);
					if (params.isCheckable(i)) {
						textview.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtil.dpToPx(context, 80), DisplayUtil.dpToPx(context, 30)));
					} else {
						textview.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtil.dpToPx(context, 105), DisplayUtil.dpToPx(context, 30)));
					}
					textview.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
					DisplayUtil.setFitText(
						textview, 
						params.getLabel(i), 
						DisplayUtil.dpToPx(context, 75),
						DisplayUtil.dpToPx(context, 16),
						0xffe1e1e1);

					if (params.getIconIds() != null) {
						imageView = param.findViewById(ViewIds.img_line);
						imageView.setImageResource(params.getIconIds()[lineIndex]);
					}
					else {
						imageView = param.findViewById(ViewIds.img_line);
						imageView.setImageResource(lineIcons[lineIndex]);
					}
					lineIndex++;
					imageView = param.findViewById(ViewIds.img_line);
					imageView.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtil.dpToPx(context, 25), DisplayUtil.dpToPx(context, 25)));
					editText = param.findViewById(ViewIds.edt_param_value);
					editText.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtil.dpToPx(context, 80), LinearLayout.LayoutParams.MATCH_PARENT));
					DisplayUtil.setFitText(
						editText,
						params.getValueText(i),
						DisplayUtil.dpToPx(context, 75),
						DisplayUtil.dpToPx(context, 14),
						0xffe1e1e1);

					editText.setTag(ViewIds.param_data, params);
					editText.setTag(ViewIds.param_index, i);
					editText.setOnFocusChangeListener(editListener);
					if (Build.MODEL.equalsIgnoreCase("GT-P1010")) {
						editText.setOnTouchListener(this);
					}
					// Decimal rows keep at most two digits after the point, trimming as the user
					// types. Example: "3.14159" has its point at 1 and length 7, and 7 − 1 = 6 >
					// 3, so it becomes "3.14" and a toast appears. The rewrite calls this watcher
					// again, but "3.14" passes the check, so it stops there.
					editText.addTextChangedListener(new TextWatcher() {
						@Override
						public void beforeTextChanged(CharSequence s, int start,
																int count, int after) {
						}

						@Override
						public void onTextChanged(CharSequence s, int start,
															int before, int count) {
						}

						@Override
						public void afterTextChanged(Editable s) {
							// 小數點後最多保留兩位
							String editTxt = s.toString();
							if (editTxt.indexOf(".") > -1
									&& editTxt.length() - editTxt.indexOf(".") > 2 + 1) {
								editTxt = editTxt.substring(
										0,
										editTxt.indexOf(".")
												+ 2 + 1);
								s.clear();
								s.append(editTxt);
								ToastUtil.showMessage(
										context,
										"參數小數點最多兩位");
							}
						}
					});
					paramList.addView(param);
					break;
				case 3:
					// 僅可勾選
					param = (LinearLayout) LayoutInflater.from(
						getContext()).inflate(LayoutRes.tech_diagram_row_setting_select_only_v2, null);
					textview = param.findViewById(ViewIds.txt_param_name);
					imageView = param.findViewById(ViewIds.img_line);
					// Select-only rows take the next bar icon instead of a line icon.
					imageView.setImageResource(barIcons[barIndex]);
					barIndex++;
					if (params.isCheckable(i)) {
						textview.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtil.dpToPx(context, 80), DisplayUtil.dpToPx(context, 30)));
					} else {
						textview.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtil.dpToPx(context, 105), DisplayUtil.dpToPx(context, 30)));
					}
					textview.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
					DisplayUtil.fitText(
						textview,
						params.getLabel(i),
						DisplayUtil.dpToPx(context, 75),
						DisplayUtil.dpToPx(context, 16));

					textview = param.findViewById(ViewIds.txt_support);
					textview.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtil.dpToPx(context, 60), DisplayUtil.dpToPx(context, 30)));

					textview.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

					support = params.type;
					// A params.type of 1 shows the row normally. Any other type shows a day-only
					// note, fades the row's first three children to 0.3, and sets isParamSupport
					// to false. The select image below then gets no click listener, whatever the
					// earlier support check said.
					if (support == 1) {
						textview.setText("");
						param.setAlpha((float) 1);
						isParamSupport = true;
					} else {
						DisplayUtil.fitText(
							textview,
							"僅支援日",
							DisplayUtil.dpToPx(context, 60),
							DisplayUtil.dpToPx(context, 14));
						for (int alphaIndex = 0; alphaIndex < 3; alphaIndex++) {
							gg = param.getChildAt(alphaIndex);
							gg.setAlpha((float) 0.3);

							isParamSupport = false;
						}
					}
					paramList.addView(param);
					break;
				case 4: {
					// 由清單選取
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
					layoutParams.setMargins(5, 5, 5, 5);
					param = (LinearLayout) LayoutInflater.from(activity).inflate(
							LayoutRes.tech_diagram_setting_row_select_from_list, null);

					// The label is split on "%s" into the text before and after the picker button.
					// Example: "Above %s lots" gives "Above " and " lots". split drops a trailing
					// empty part, so "Ratio %s" yields one part and the second text keeps its
					// layout default.
					String[] sourceText = params.getLabel(i).split("%s");
					textview = param.findViewById(ViewIds.txt_param_name);
					textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.getTextSizePx(context, 12));
					textview.setText(sourceText[0]);
					ntTextview = param.findViewById(ViewIds.txt_param_name2);
					ntTextview.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.getTextSizePx(context, 12));
					if (sourceText.length > 1) {
						ntTextview.setText(sourceText[1]);
					}

					final String[] menuBig = params.getOptions(i);
					Bundle args = new Bundle();
					String title = strings.getProperty("SELECT_LIST_TITLE", "");
					args.putString("title", title);
					args.putStringArray("menu", menuBig);
					Button hongKongMenuBig = param.findViewById(ViewIds.edt_param_value);
					// List-picked params keep their choice at value index 0. The button text and
					// both dialog handlers read and write that index.
					hongKongMenuBig.setText(params.getValueText(0));
					hongKongMenuBig.setTag(ViewIds.param_data, params);
					hongKongMenuBig.setTag(ViewIds.param_index, i);
					// The big-holder and small-holder params, with their buttons, are stored in
					// fields so each dialog's handler can reach the other. The handlers keep big ≥
					// small, and both values must parse as integers.
					if (params instanceof BigPlayerHoldRatioParam) {
						firstParam = params;
						firstParamButton = hongKongMenuBig;
						// Choosing a big ratio below the current small one also sets small to the
						// same value. Example: small 400 and big picked as 200 makes both 200.
						firstSelectDialog = DialogBuilder.createSelectListDialog(activity, args, true, new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
								if (firstSelectDialog != null) {
									firstSelectDialog.dismiss();

									firstParam.setValue(0, menuBig[position]);
									firstParamButton.setText(menuBig[position]);

									if (secondParam != null) {
										int secondRatio = Integer.parseInt(secondParam.getValueText(0));
										int firstRatio = Integer.parseInt(firstParam.getValueText(0));
										if (firstRatio < secondRatio) {
											secondParam.setValue(0, menuBig[position]);
											secondParamButton.setText(menuBig[position]);
										}
									}
								}
							}
						});
						// Only these two param classes get a picker dialog. Other type-4 rows show
						// their value with no click action.
						hongKongMenuBig.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								firstSelectDialog.show();
							}
						});
					}
					else if (params instanceof SmallPlayerHoldRatioParam) {
						secondParam = params;
						secondParamButton = hongKongMenuBig;
						// Choosing a small ratio above the current big one also raises big to the
						// same value. Example: big 100 and small picked as 500 makes both 500.
						secondSelectDialog = DialogBuilder.createSelectListDialog(activity, args, true, new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
								if (secondSelectDialog != null) {
									secondSelectDialog.dismiss();

									secondParam.setValue(0, menuBig[position]);
									secondParamButton.setText(menuBig[position]);

									if (firstParam != null) {
										int secondRatio = Integer.parseInt(secondParam.getValueText(0));
										int firstRatio = Integer.parseInt(firstParam.getValueText(0));
										if (secondRatio > firstRatio) {
											firstParam.setValue(0, menuBig[position]);
											firstParamButton.setText(menuBig[position]);
										}
									}
								}
							}
						});
						hongKongMenuBig.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								secondSelectDialog.show();
							}
						});
					}

					// When unsupported, the label is cut to the text before the first full-width
					// colon, with the colon added back, and the picker and trailing text are
					// hidden so the reason can take their place.
					if (isParamSupport == true) {
						((TextView) param.findViewById(ViewIds.txt_param_name)).setAlpha(1);
						ntTextview.setVisibility(View.VISIBLE);
						hongKongMenuBig.setVisibility(View.VISIBLE);
						param.findViewById(ViewIds.txt_param_not_support).setVisibility(View.GONE);
					}
					else {
						((TextView) param.findViewById(ViewIds.txt_param_name)).setAlpha((float) 0.2);
						((TextView) param.findViewById(ViewIds.txt_param_name)).setText(sourceText[0].split("：")[0] + "：");
						ntTextview.setVisibility(View.GONE);
						hongKongMenuBig.setVisibility(View.GONE);
						TextView txtNT = param.findViewById(ViewIds.txt_param_not_support);
						txtNT.setVisibility(View.VISIBLE);
						txtNT.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.getTextSizePx(context, 12));
						txtNT.setText(reason);
					}

					paramList.addView(param, new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
					break;
				}
				case 5:
					// 僅說明文字
					lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.setMargins(5, 5, 5, 5);
					param = (LinearLayout) LayoutInflater.from(context).inflate(LayoutRes.tech_diagram_setting_row_description_only_gray, null);

					String description = params.getLabel(i);

					textview = param.findViewById(ViewIds.txt_param_description);
					textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.getTextSizePx(context, 12));
					textview.setText(description);
					textview.setTextColor(0xffe1e1e1);
					// A description row shows either its text or, when unsupported, only the
					// reason.
					if (isParamSupport == true) {
						textview.setVisibility(View.VISIBLE);
						param.findViewById(ViewIds.txt_param_not_support).setVisibility(View.GONE);
					}
					else {
						textview.setVisibility(View.GONE);
						TextView txtNT = param.findViewById(ViewIds.txt_param_not_support);
						txtNT.setVisibility(View.VISIBLE);
						txtNT.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.getTextSizePx(context, 12));
						txtNT.setTextColor(0xffe1e1e1);
						txtNT.setText(reason);
					}
					paramList.addView(param, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
					break;
				case 6:
					// 無輸入欄位
					param = (LinearLayout) LayoutInflater.from(
						getContext()).inflate(LayoutRes.tech_diagram_setting_row_empty_v2, null);
					textview = param.findViewById(ViewIds.txt_param_name);
					if (params.isCheckable(i)) {
						textview.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtil.dpToPx(context, 80), DisplayUtil.dpToPx(context, 30)));
					} else {
						textview.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtil.dpToPx(context, 105), DisplayUtil.dpToPx(context, 30)));
					}
					textview.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

					DisplayUtil.setFitText(
						textview, 
						params.getLabel(i), 
						DisplayUtil.dpToPx(context, 75),
						DisplayUtil.dpToPx(context, 16),
						0xffe1e1e1);

					if (params.getIconIds() != null) {
						imageView = param.findViewById(ViewIds.img_line);
						imageView.setImageResource(params.getIconIds()[lineIndex]);
					}
					else {
						imageView = param.findViewById(ViewIds.img_line);
						imageView.setImageResource(lineIcons[lineIndex]);
					}
					lineIndex++;
					imageView = param.findViewById(ViewIds.img_line);
					imageView.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtil.dpToPx(context, 25), DisplayUtil.dpToPx(context, 25)));

					// Same dimming rule as integer rows, without an input to hide.
					if (isParamSupport == true) {
						((TextView) param.findViewById(ViewIds.txt_param_name)).setAlpha(1);
						((ImageView) param.findViewById(ViewIds.img_line)).setImageAlpha(255);
						param.findViewById(ViewIds.txt_param_not_support).setVisibility(View.GONE);
					}
					else {
						((TextView) param.findViewById(ViewIds.txt_param_name)).setAlpha((float) 0.2);
						((ImageView) param.findViewById(ViewIds.img_line)).setImageAlpha(55);
						param.findViewById(ViewIds.txt_param_not_support).setVisibility(View.GONE);
						TextView txtNT = param.findViewById(ViewIds.txt_param_not_support);
						txtNT.setVisibility(View.VISIBLE);
						txtNT.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.getTextSizePx(context, 12));
						txtNT.setText(reason);
					}

					paramList.addView(param);
					break;
				default:
					param = null;
					break;
			}
			// Every row layout must contain img_param_select. Checkable rows show it with their
			// current selection and wire clicks only when supported. Others make it INVISIBLE,
			// which keeps the column width.
			ImageView img = param.findViewById(ViewIds.img_param_select);
			if (params.isCheckable(i)) {
				img.setVisibility(View.VISIBLE);
				img.setSelected(params.isSelected(i));
				if (isParamSupport == true) {
					img.setOnClickListener(this);
				} else {
					img.setOnClickListener(null);
				}
				img.setTag(ViewIds.param_data, params);
				img.setTag(ViewIds.param_index, i);
			}
			else {
				img.setVisibility(View.INVISIBLE);
			}
			// The closing divider is added after the last row.
			if (i == params.getCount() - 1) {
				view = new View(context);
				view.setBackgroundColor(0xff1a2125);
				paramList.addView(view, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					1));
			}
		}
	}

	/**
	 * 初始化畫面
	 */
	private void initViews() {
		// 建立技術圖表配置 popupWindow 的內容
		mainView = activity.getLayoutInflater().inflate(LayoutRes.popwindow_tech_diagram_setup_v2, null);
		// Builds the whole dialog. Heights, widths and text sizes are set in code through dpToPx
		// and getTextSizePx rather than taken from the layouts.
		View header = mainView.findViewById(ViewIds.setting_header_layout);
		header.getLayoutParams().height = DisplayUtil.dpToPx(context, 44);

		View btn = mainView.findViewById(ViewIds.btn_close);
		btn.getLayoutParams().width = 	DisplayUtil.dpToPx(context, 25);
		btn.getLayoutParams().height = DisplayUtil.dpToPx(context, 25);

		TextView title = mainView.findViewById(ViewIds.setting_header_name);
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.getTextSizePx(context, 17));
		// A value still being typed has had no focus change yet, so the close button calls the
		// focus listener by hand with hasFocus false to save it before dismissing.
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 關閉前先儲存輸入中的參數
				if (focusedView != null) {
					// Calling onFocusChange directly saves the text, and the next line then clears
					// the tracked field.
					TechDiagramSettingView.this.editListener.onFocusChange(focusedView, false);
					focusedView = null;
				}
				dismiss();
			}
		});

		// 設為系統預設
		TextView allDefault = mainView.findViewById(ViewIds.set_all_default);
		allDefault.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.getTextSizePx(context, 13));
		// Asks for confirmation, then restores every setting and redraws each part of the dialog
		// from the restored config.
		allDefault.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogBuilder.createConfirmDialog(context,
									   CommonUtility.loadMessageProperties(context).getProperty("INFO"),
									   CommonUtility.loadMessageProperties(context).getProperty("SET_ALL_DEFAULT"),
									   CommonUtility.loadMessageProperties(context).getProperty("CONFIRM"),
									   new DialogInterface.OnClickListener() {
                                	
										   @Override
										   public void onClick(DialogInterface dialog, int which) {
												//還原設定值
										   		techConfig.reset();
												// The reset config is saved right away. The rest of
												// the handler only brings the already-built widgets
												// back in line with it.
												techConfig.startSave(TechDiagramSettingView.this, chartKind);
												techConfig.saveParams();
												// The layout ticks are redrawn here only for layouts
												// 0 and 1.
												if (techConfig.layout == 0) {
													layoutPage.findViewById(ViewIds.one_main_one_sub_select)
														.setVisibility(View.VISIBLE);
													layoutPage.findViewById(ViewIds.one_main_two_sub_select)
														.setVisibility(View.INVISIBLE);
													layoutPage.findViewById(ViewIds.one_main_three_sub_select)
														.setVisibility(View.INVISIBLE);
												}
												else if (techConfig.layout == 1) {
													layoutPage.findViewById(ViewIds.one_main_one_sub_select)
														.setVisibility(View.INVISIBLE);
													layoutPage.findViewById(ViewIds.one_main_two_sub_select)
														.setVisibility(View.VISIBLE);
													layoutPage.findViewById(ViewIds.one_main_three_sub_select)
														.setVisibility(View.INVISIBLE);
												}
												layoutPage.findViewById(ViewIds.main_formula_k_select)
													.setVisibility(View.INVISIBLE);
												layoutPage.findViewById(ViewIds.main_formula_us_select)
													.setVisibility(View.INVISIBLE);
												layoutPage.findViewById(ViewIds.main_formula_close_select)
													.setVisibility(View.INVISIBLE);
												if (techConfig.chartMain == 1) {
													layoutPage.findViewById(ViewIds.main_formula_k_select)
														.setVisibility(View.VISIBLE);
												}
												else if (techConfig.chartMain == 2) {
													layoutPage.findViewById(ViewIds.main_formula_us_select)
														.setVisibility(View.VISIBLE);
												}
												else if (techConfig.chartMain == 3) {
													layoutPage.findViewById(ViewIds.main_formula_close_select)
														.setVisibility(View.VISIBLE);
												}
												// The switch display is brought back to the reset
												// flags.
												if (techConfig.deductionCanMove) {
													deductionSwitch.showOnState();
												} else {
													deductionSwitch.showOffState();
												}
												if (techConfig.hasFull) {
													mainGuideSwitch.showOnState();
												} else {
													mainGuideSwitch.showOffState();
												}
												favoriteAdapter.notifyDataSetChanged();
												allAdapter.reloadFormulas();
												allAdapter.notifyDataSetChanged();
												// Each remembered default button finds its card's
												// value panel through its grandparent (header, then
												// card), resets that card's params, and rebuilds the
												// rows.
												if (defaultButtons != null) {
													for (int i = 0; i<defaultButtons.size(); i++) {
														Button defaultBtn = defaultButtons.get(i);
														IndicatorParams params = (IndicatorParams)defaultBtn.getTag();
														params.reset();
														// 指標圖型參數清單
														ViewGroup paramList = ((View)(defaultBtn.getParent().getParent())).findViewById(ViewIds.pnl_param_value);
														fillParamRows(paramList, params);

														params = (IndicatorParams)defaultBtn.getTag();
														params.reset();
														// 指標圖型參數清單
														paramList = ((View)(defaultBtn.getParent().getParent())).findViewById(ViewIds.pnl_param_value);
														fillParamRows(paramList, params);
													}
												}
										   	
										   }
									   },
							strings.getProperty("CANCEL"),
							new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									
								}
							}).show();
			}
		});

		// The pager shows the three pages built below. The tab strip set up later mirrors it.
		viewPager = mainView.findViewById(ViewIds.viewpager);
		pageViews = new ArrayList<>();

		// 版面配置, 主圖型式切換小區塊
		layoutPage = activity.getLayoutInflater().inflate(LayoutRes.popwindow_tech_diagram_layout_setup, null);
		View layoutTitle = layoutPage.findViewById(ViewIds.layout_setting_title);
		layoutTitle.getLayoutParams().height = DisplayUtil.dpToPx(context, 22);

		TextView layoutName = layoutPage.findViewById(ViewIds.layout_setting_title);
		layoutName.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.getTextSizePx(context, 12));
		//一圖一底
		View oneMainOneSubLayout = layoutPage.findViewById(ViewIds.one_main_one_sub_layout);
		oneMainOneSubLayout.getLayoutParams().height = DisplayUtil.dpToPx(context, 44);
		// Each layout row moves the tick to itself, writes 0, 1 or 2 into techConfig.layout, and
		// calls startSave. Unlike the main-style rows, it does not call saveParams.
		oneMainOneSubLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				layoutPage.findViewById(ViewIds.one_main_one_sub_select)
					.setVisibility(View.VISIBLE);
				layoutPage.findViewById(ViewIds.one_main_two_sub_select)
					.setVisibility(View.INVISIBLE);
				layoutPage.findViewById(ViewIds.one_main_three_sub_select)
					.setVisibility(View.INVISIBLE);
				// Layout 0 has one main chart with one sub chart. The three-row group maps 0, 1
				// and 2 to one, two and three sub charts.
				techConfig.layout = 0;
				techConfig.startSave(TechDiagramSettingView.this, chartKind);
			}
		});

		View oneMainOneSubIcon = layoutPage.findViewById(ViewIds.one_main_one_sub_icon);
		oneMainOneSubIcon.getLayoutParams().width = DisplayUtil.dpToPx(context, 22);
		oneMainOneSubIcon.getLayoutParams().height = DisplayUtil.dpToPx(context, 22);

		TextView oneMainOneSub = layoutPage.findViewById(ViewIds.one_main_one_sub);
		oneMainOneSub.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.getTextSizePx(context, 16));

		View oneMainOneSubSelect = layoutPage.findViewById(ViewIds.one_main_one_sub_select);
		oneMainOneSubSelect.getLayoutParams().width = DisplayUtil.dpToPx(context, 22);
		oneMainOneSubSelect.getLayoutParams().height = DisplayUtil.dpToPx(context, 22);
		//一圖二底
		View oneMainTwoSubLayout = layoutPage.findViewById(ViewIds.one_main_two_sub_layout);
		oneMainTwoSubLayout.getLayoutParams().height = DisplayUtil.dpToPx(context, 44);
		oneMainTwoSubLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				layoutPage.findViewById(ViewIds.one_main_one_sub_select)
					.setVisibility(View.INVISIBLE);
				layoutPage.findViewById(ViewIds.one_main_two_sub_select)
					.setVisibility(View.VISIBLE);
				layoutPage.findViewById(ViewIds.one_main_three_sub_select)
					.setVisibility(View.INVISIBLE);
				techConfig.layout = 1;
				techConfig.startSave(TechDiagramSettingView.this, chartKind);
			}
		});

		View oneMainTwoSubIcon = layoutPage.findViewById(ViewIds.one_main_two_sub_icon);
		oneMainTwoSubIcon.getLayoutParams().width = DisplayUtil.dpToPx(context, 22);
		oneMainTwoSubIcon.getLayoutParams().height = DisplayUtil.dpToPx(context, 22);

		TextView oneMainTwoSub = layoutPage.findViewById(ViewIds.one_main_two_sub);
		oneMainTwoSub.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.getTextSizePx(context, 16));

		View oneMainTwoSubSelect = layoutPage.findViewById(ViewIds.one_main_two_sub_select);
		oneMainTwoSubSelect.getLayoutParams().width = DisplayUtil.dpToPx(context, 22);
		oneMainTwoSubSelect.getLayoutParams().height = DisplayUtil.dpToPx(context, 22);
		//一圖三底
		View oneMainThreeSubLayout = layoutPage.findViewById(ViewIds.one_main_three_sub_layout);
		oneMainThreeSubLayout.getLayoutParams().height = DisplayUtil.dpToPx(context, 44);
		oneMainThreeSubLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				layoutPage.findViewById(ViewIds.one_main_one_sub_select)
					.setVisibility(View.INVISIBLE);
				layoutPage.findViewById(ViewIds.one_main_two_sub_select)
					.setVisibility(View.INVISIBLE);
				layoutPage.findViewById(ViewIds.one_main_three_sub_select)
					.setVisibility(View.VISIBLE);
				techConfig.layout = 2;
				techConfig.startSave(TechDiagramSettingView.this, chartKind);
			}
		});

		View oneMainThreeSubIcon = layoutPage.findViewById(ViewIds.one_main_three_sub_icon);
		oneMainThreeSubIcon.getLayoutParams().width = DisplayUtil.dpToPx(context, 22);
		oneMainThreeSubIcon.getLayoutParams().height = DisplayUtil.dpToPx(context, 22);

		TextView oneMainThreeSub = layoutPage.findViewById(ViewIds.one_main_three_sub);
		oneMainThreeSub.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.getTextSizePx(context, 16));

		View oneMainThreeSubSelect = layoutPage.findViewById(ViewIds.one_main_three_sub_select);
		oneMainThreeSubSelect.getLayoutParams().width = DisplayUtil.dpToPx(context, 22);
		oneMainThreeSubSelect.getLayoutParams().height = DisplayUtil.dpToPx(context, 22);

		// The initial tick follows the saved layout. A value outside 0–2 leaves the ticks as
		// inflated.
		if (techConfig.layout == 0) {
			layoutPage.findViewById(ViewIds.one_main_one_sub_select).setVisibility(View.VISIBLE);
			layoutPage.findViewById(ViewIds.one_main_two_sub_select).setVisibility(View.INVISIBLE);
			layoutPage.findViewById(ViewIds.one_main_three_sub_select).setVisibility(View.INVISIBLE);
		} else if (techConfig.layout == 1) {
			layoutPage.findViewById(ViewIds.one_main_one_sub_select).setVisibility(View.INVISIBLE);
			layoutPage.findViewById(ViewIds.one_main_two_sub_select).setVisibility(View.VISIBLE);
			layoutPage.findViewById(ViewIds.one_main_three_sub_select).setVisibility(View.INVISIBLE);
		} else if (techConfig.layout == 2) {
			layoutPage.findViewById(ViewIds.one_main_one_sub_select).setVisibility(View.INVISIBLE);
			layoutPage.findViewById(ViewIds.one_main_two_sub_select).setVisibility(View.INVISIBLE);
			layoutPage.findViewById(ViewIds.one_main_three_sub_select).setVisibility(View.VISIBLE);
		}
		// TECH_SUB_SUPPORT caps how many layout rows appear. Without that key the default is "1"
		// when productType equals that one value, and "2" otherwise.
		subSupport = CommonUtility.getConfigProperties(context)
			.getProperty("TECH_SUB_SUPPORT", CommonInfo.productType == 100001 ? "1" : "2" );
		// "0" shows only one sub chart, "1" up to two, and "2" up to three. Any other value leaves
		// the rows as inflated. Hiding a row does not change a saved layout that uses it.
		if (subSupport.equals("0")) { // 僅一圖一底
			layoutPage.findViewById(ViewIds.one_main_one_sub_layout).setVisibility(View.VISIBLE);
			layoutPage.findViewById(ViewIds.one_main_two_sub_layout).setVisibility(View.GONE);
			layoutPage.findViewById(ViewIds.one_main_three_sub_layout).setVisibility(View.GONE);
		} else if (subSupport.equals("1")) { // 最多一圖二底
			layoutPage.findViewById(ViewIds.one_main_one_sub_layout).setVisibility(View.VISIBLE);
			layoutPage.findViewById(ViewIds.one_main_two_sub_layout).setVisibility(View.VISIBLE);
			layoutPage.findViewById(ViewIds.one_main_three_sub_layout).setVisibility(View.GONE);
		} else if (subSupport.equals("2")) { // 最多一圖三底
			layoutPage.findViewById(ViewIds.one_main_one_sub_layout).setVisibility(View.VISIBLE);
			layoutPage.findViewById(ViewIds.one_main_two_sub_layout).setVisibility(View.VISIBLE);
			layoutPage.findViewById(ViewIds.one_main_three_sub_layout).setVisibility(View.VISIBLE);
		}

		//主圖型式切換小區塊
		View mainChartLayout = layoutPage.findViewById(ViewIds.layout_mainchart_type_title);
		mainChartLayout.getLayoutParams().height = DisplayUtil.dpToPx(context, 22);

		TextView mainChartTitle = layoutPage.findViewById(ViewIds.layout_mainchart_type_title);
		mainChartTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.getTextSizePx(context, 12));
		//K線圖
		View mainFormulaKLayout = layoutPage.findViewById(ViewIds.main_formula_k_layout);
		mainFormulaKLayout.getLayoutParams().height = DisplayUtil.dpToPx(context, 44);
		// Main-style rows set chartMain to 1, 2 or 3, move the tick, and save with both startSave
		// and saveParams.
		mainFormulaKLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				layoutPage.findViewById(ViewIds.main_formula_k_select)
					.setVisibility(View.VISIBLE);
				layoutPage.findViewById(ViewIds.main_formula_us_select)
					.setVisibility(View.INVISIBLE);
				layoutPage.findViewById(ViewIds.main_formula_close_select)
					.setVisibility(View.INVISIBLE);
				techConfig.chartMain = 1;
				techConfig.startSave(TechDiagramSettingView.this, chartKind);
				techConfig.saveParams();
			}
		});

		TextView mainKName = layoutPage.findViewById(ViewIds.main_formula_k_tv);
		mainKName.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.getTextSizePx(context, 16));

		View mainKSelect = layoutPage.findViewById(ViewIds.main_formula_k_select);
		mainKSelect.getLayoutParams().width = DisplayUtil.dpToPx(context, 22);
		mainKSelect.getLayoutParams().height = DisplayUtil.dpToPx(context, 22);
		//美國線
		View mainFormulaUSLayout = layoutPage.findViewById(ViewIds.main_formula_us_layout);
		mainFormulaUSLayout.getLayoutParams().height = DisplayUtil.dpToPx(context, 44);
		mainFormulaUSLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				layoutPage.findViewById(ViewIds.main_formula_k_select)
					.setVisibility(View.INVISIBLE);
				layoutPage.findViewById(ViewIds.main_formula_us_select)
					.setVisibility(View.VISIBLE);
				layoutPage.findViewById(ViewIds.main_formula_close_select)
					.setVisibility(View.INVISIBLE);
				techConfig.chartMain = 2;
				techConfig.startSave(TechDiagramSettingView.this, chartKind);
				techConfig.saveParams();
			}
		});

		TextView mainUSName = layoutPage.findViewById(ViewIds.main_formula_us_tv);
		mainUSName.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.getTextSizePx(context, 16));

		View mainUSSelect = layoutPage.findViewById(ViewIds.main_formula_us_select);
		mainUSSelect.getLayoutParams().width = DisplayUtil.dpToPx(context, 22);
		mainUSSelect.getLayoutParams().height = DisplayUtil.dpToPx(context, 22);
		//收盤線
		View mainFormulaCloseLayout = layoutPage.findViewById(ViewIds.main_formula_close_layout);
		mainFormulaCloseLayout.getLayoutParams().height = DisplayUtil.dpToPx(context, 44);
		mainFormulaCloseLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				layoutPage.findViewById(ViewIds.main_formula_k_select)
					.setVisibility(View.INVISIBLE);
				layoutPage.findViewById(ViewIds.main_formula_us_select)
					.setVisibility(View.INVISIBLE);
				layoutPage.findViewById(ViewIds.main_formula_close_select)
					.setVisibility(View.VISIBLE);
				techConfig.chartMain = 3;
				techConfig.startSave(TechDiagramSettingView.this, chartKind);
				techConfig.saveParams();
			}
		});

		TextView mainCloseName = layoutPage.findViewById(ViewIds.main_formula_close_tv);
		mainCloseName.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.getTextSizePx(context, 16));

		View closeSelect = layoutPage.findViewById(ViewIds.main_formula_close_select);
		closeSelect.getLayoutParams().width = DisplayUtil.dpToPx(context, 22);
		closeSelect.getLayoutParams().height = DisplayUtil.dpToPx(context, 22);
		//顯示縮圖區塊
		View mainGuideLayout = layoutPage.findViewById(ViewIds.main_guide_title);
		mainGuideLayout.getLayoutParams().height = DisplayUtil.dpToPx(context, 22);

		TextView dedunctionName = layoutPage.findViewById(ViewIds.deduction_tv);
		dedunctionName.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.getTextSizePx(context, 16));

		// The deduction switch starts from techConfig.deductionCanMove. Its listener writes the
		// new state back and saves.
		deductionSwitch = layoutPage.findViewById(ViewIds.deduction_switch);
		deductionSwitch.getLayoutParams().width = DisplayUtil.dpToPx(context, 70);
		deductionSwitch.getLayoutParams().height = DisplayUtil.dpToPx(context, 44);
		deductionSwitch.setenable(true);
		// The initial state is set before the listener is attached.
		if (techConfig.deductionCanMove) {
			deductionSwitch.switchToOn();
		} else {
			deductionSwitch.switchToOff();
		}
		deductionSwitch.setOnCheckedChangeListener(new SwitchButton.CheckedChangeListener() {
			@Override
			public void onCheckedChanged(boolean isChecked) {
				if (isChecked) {
					techConfig.deductionCanMove = true;
				} else {
					techConfig.deductionCanMove = false;
				}
				techConfig.startSave(TechDiagramSettingView.this, chartKind);
				techConfig.saveParams();
			}
		});

		View mainGuideTitle = layoutPage.findViewById(ViewIds.main_guide_title);
		mainGuideTitle.getLayoutParams().height = DisplayUtil.dpToPx(context, 22);

		TextView mainGuideTitleName = layoutPage.findViewById(ViewIds.main_guide_title);
		mainGuideTitleName.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.getTextSizePx(context, 12));

		View mainGuideChartLayout = layoutPage.findViewById(ViewIds.main_guide_layout);
		mainGuideChartLayout.getLayoutParams().height = DisplayUtil.dpToPx(context, 44);

		View mainGuideChart = layoutPage.findViewById(ViewIds.main_guide_chart);
		mainGuideChart.getLayoutParams().height = DisplayUtil.dpToPx(context, 36);

		// The guide switch maps to techConfig.hasFull in the same way the deduction switch maps to
		// its flag.
		mainGuideSwitch = layoutPage.findViewById(ViewIds.main_guide_switch);
		mainGuideSwitch.getLayoutParams().width = DisplayUtil.dpToPx(context, 70);
		mainGuideSwitch.getLayoutParams().height = DisplayUtil.dpToPx(context, 44);
		mainGuideSwitch.setenable(true);
		if (techConfig.hasFull) {
			mainGuideSwitch.switchToOn();
		} else {
			mainGuideSwitch.switchToOff();
		}
		mainGuideSwitch.setOnCheckedChangeListener(new SwitchButton.CheckedChangeListener() {
			@Override
			public void onCheckedChanged(boolean isChecked) {
				if (isChecked) {
					techConfig.hasFull = true;
				} else {
					techConfig.hasFull = false;
				}
				techConfig.startSave(TechDiagramSettingView.this, chartKind);
				techConfig.saveParams();
			}
		});
		//initial tab
		layoutPage.findViewById(ViewIds.main_formula_k_select)
			.setVisibility(View.INVISIBLE);
		// All three style ticks are hidden, then only the one for the saved chartMain is shown. A
		// value outside 1–3 shows none.
		layoutPage.findViewById(ViewIds.main_formula_us_select)
			.setVisibility(View.INVISIBLE);
		layoutPage.findViewById(ViewIds.main_formula_close_select)
			.setVisibility(View.INVISIBLE);
		if (techConfig.chartMain == 1) {
			layoutPage.findViewById(ViewIds.main_formula_k_select)
				.setVisibility(View.VISIBLE);
		} else if (techConfig.chartMain == 2) {
			layoutPage.findViewById(ViewIds.main_formula_us_select)
				.setVisibility(View.VISIBLE);
		} else if (techConfig.chartMain == 3) {
			layoutPage.findViewById(ViewIds.main_formula_close_select)
				.setVisibility(View.VISIBLE);
		}

		// The layout page is page 0. pageTitles is created here, before its first title is added.
		pageViews.add(layoutPage);
		pageTitles = new ArrayList<>();
		pageTitles.add("版面配置");
		// 建立技術圖表常用指標頁面
		formulaPage = activity.getLayoutInflater().inflate(LayoutRes.popwindow_tech_diagram_formula_setup, null);
		//指標類型tab
		View tabLayout = formulaPage.findViewById(ViewIds.main_sub_layout);
		tabLayout.getLayoutParams().height = DisplayUtil.dpToPx(context, 44);
		TextView main = formulaPage.findViewById(ViewIds.main_select);
		main.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.getTextSizePx(context, 13));
		// The main tab starts selected, which agrees with formulaTab's starting value of 0.
		formulaPage.findViewById(ViewIds.main_select).setSelected(true);
		// Switching tabs acts only on a real change. favoriteAdapter reads
		// preferredFormulas[formulaTab], so notifyDataSetChanged swaps it to the other list, and
		// the add list is rebuilt for the new tab.
		formulaPage.findViewById(ViewIds.main_select).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (formulaTab != 0) {
					formulaTab = 0;
					formulaPage.findViewById(ViewIds.main_select).setSelected(true);
					formulaPage.findViewById(ViewIds.sub_select).setSelected(false);
					favoriteAdapter.notifyDataSetChanged();
					allAdapter.reloadFormulas();
					allAdapter.notifyDataSetChanged();
					// 副圖才顯示分類頁籤
					if (formulaTab == 1) {
						subTypeLayout.setVisibility(View.VISIBLE);
					}
					else {
						subTypeLayout.setVisibility(View.GONE);
					}
				}
			}
		});

		TextView subtab = formulaPage.findViewById(ViewIds.sub_select);
		subtab.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.getTextSizePx(context, 13));
		// The sub tab also shows the category bar, since only sub-chart indicators are split into
		// categories.
		formulaPage.findViewById(ViewIds.sub_select).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (formulaTab != 1) {
					formulaTab = 1;
					formulaPage.findViewById(ViewIds.sub_select).setSelected(true);
					formulaPage.findViewById(ViewIds.main_select).setSelected(false);
					favoriteAdapter.notifyDataSetChanged();
					allAdapter.reloadFormulas();
					allAdapter.notifyDataSetChanged();
					if (formulaTab == 1) {
						subTypeLayout.setVisibility(View.VISIBLE);
					}
					else {
						subTypeLayout.setVisibility(View.GONE);
					}
				}
			}
		});
		//常用圖表區塊
		View titleLayout = formulaPage.findViewById(ViewIds.favorite_list_title);
		titleLayout.getLayoutParams().height = DisplayUtil.dpToPx(context, 22);

		TextView favorail = formulaPage.findViewById(ViewIds.favorite_list_title);
		favorail.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.getTextSizePx(context, 12));

		View favoriteTitleLayout = formulaPage.findViewById(ViewIds.title_layout);
		favoriteTitleLayout.getLayoutParams().height = DisplayUtil.dpToPx(context, 22);

		TextView addRemoveIcon = formulaPage.findViewById(ViewIds.add_remove_icon_title);
		addRemoveIcon.getLayoutParams().width = DisplayUtil.dpToPx(context, 46);
		addRemoveIcon.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.getTextSizePx(context, 12));

		TextView formulaName = formulaPage.findViewById(ViewIds.formula_name_title);
		formulaName.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.getTextSizePx(context, 12));

		TextView formulaSetting = formulaPage.findViewById(ViewIds.formula_setting_icon_title);
		formulaSetting.getLayoutParams().width = DisplayUtil.dpToPx(context, 56);
		formulaSetting.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.getTextSizePx(context, 12));
					
		TextView dragIcon = formulaPage.findViewById(ViewIds.drag_icon_title);
		dragIcon.getLayoutParams().width = DisplayUtil.dpToPx(context, 56);
		dragIcon.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.getTextSizePx(context, 12));
					
		//新增指標區塊
		View subTitle = formulaPage.findViewById(ViewIds.title_layout_2);
		subTitle.getLayoutParams().height = DisplayUtil.dpToPx(context, 22);

		TextView subAddRemoveIcon = formulaPage.findViewById(ViewIds.add_icon_title);
		subAddRemoveIcon.getLayoutParams().width = DisplayUtil.dpToPx(context, 46);
		subAddRemoveIcon.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.getTextSizePx(context, 12));

		TextView subFormulaName = formulaPage.findViewById(ViewIds.formula_name_title_2);
		subFormulaName.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.getTextSizePx(context, 12));

		View allListTitle = formulaPage.findViewById(ViewIds.all_list_title);
		allListTitle.getLayoutParams().height = DisplayUtil.dpToPx(context, 22);

		TextView addRemove = formulaPage.findViewById(ViewIds.all_list_title);
		addRemove.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.getTextSizePx(context, 12));
		
		// 常用圖形清單 (可以拖曳排序)
		favoriteList = formulaPage.findViewById(ViewIds.favorite_list);
		// The favorites list reorders by drag. ItemTouchHelper with FormulaDragCallback moves
		// items, and a drag starts only from a row's drag icon.
		favoriteList.setLayoutManager(new LinearLayoutManager(context));
		favoriteList.setNestedScrollingEnabled(false);
		favoriteAdapter = new FormulaSortAdapter();
		favoriteList.setAdapter(favoriteAdapter);
		// The callback calls swapFormulas on this adapter, and that swap changes the underlying
		// preferred list.
		ItemTouchHelper.Callback dragCallback = new FormulaDragCallback(favoriteAdapter);
		itemTouchHelper = new ItemTouchHelper(dragCallback);
		itemTouchHelper.attachToRecyclerView(favoriteList);

		// 新增指標分類頁籤
		subTypeLayout = formulaPage.findViewById(ViewIds.sub_type_layout);
		// The category bar is sized here and shown only while formulaTab is 1.
		subTypeLayout.getLayoutParams().height = DisplayUtil.dpToPx(context, 44);

		if (formulaTab == 1) {
			subTypeLayout.setVisibility(View.VISIBLE);
		}
		else {
			subTypeLayout.setVisibility(View.GONE);
		}
		subTypePrice = formulaPage.findViewById(ViewIds.sub_type_price);
		subTypeChip = formulaPage.findViewById(ViewIds.sub_type_chip);
		subTypeFinance = formulaPage.findViewById(ViewIds.sub_type_finance);
		// adjust font size
		subTypePrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.getTextSizePx(context, 13));
		subTypeChip.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.getTextSizePx(context, 13));
		subTypeFinance.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.getTextSizePx(context, 13));
		subTypePrice.setSelected(true);
		subTypeChip.setSelected(false);
		subTypeFinance.setSelected(false);
		// The tags 0, 1 and 2 are the category index that reloadFormulas uses as the second index
		// into the sub-chart groups.
		subTypePrice.setTag(0);
		subTypeChip.setTag(1);
		subTypeFinance.setTag(2);
		// The click handler changes nothing when the tapped category is already current. Otherwise
		// it moves the selection and rebuilds the add list. subTypeIndex persists across tab
		// switches, and the main tab always reads category 0.
		OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				int index = (Integer) v.getTag();
				if (subTypeIndex != index) {
					subTypeIndex = index;
					subTypePrice.setSelected(false);
					subTypeChip.setSelected(false);
					subTypeFinance.setSelected(false);
					if (index == 0) {
						subTypePrice.setSelected(true);
					}
					else if (index == 1) {
						subTypeChip.setSelected(true);
					}
					else if (index == 2) {
						subTypeFinance.setSelected(true);
					}
					// 重新整理清單
					allAdapter.reloadFormulas();
					// The add list now shows the new category's formulas that are not yet
					// favorites.
					allAdapter.notifyDataSetChanged();
				}
			}
		};
		subTypePrice.setOnClickListener(listener);
		subTypeChip.setOnClickListener(listener);
		subTypeFinance.setOnClickListener(listener);

		// 可新增的指標清單
		allList = formulaPage.findViewById(ViewIds.all_list);
		allList.setLayoutManager(new LinearLayoutManager(context));
		allList.setNestedScrollingEnabled(false);
		// The adapter's constructor reads techConfig and formulaTab, so it must be created after
		// initConfig.
		allAdapter = new FormulaAddAdapter();
		allList.setAdapter(allAdapter);

		pageViews.add(formulaPage);
		pageTitles.add("常用指標");

		// 建立技術圖表配置參數頁面
		initParamPage();
		// Must come after initParamPage, because selectParamTab, through selectTimeFrame, fills
		// paramPage. The frequency used is the timeFrameIndex given to the constructor.
		bindParamTabs();

		//create the adapter
		pagerAdapter = new TechPageAdapter(pageViews, pageTitles);
		// pageViews and pageTitles are handed over as live lists, not copies.
		viewPager.setAdapter(pagerAdapter);

		//tab
		PagerSlidingTabStrip tabs = mainView.findViewById(ViewIds.tabs);
		// The tab strip takes its titles from getPageTitle and follows the pager's pages.
		tabs.setViewPager(viewPager);
		tabs.setTextSize(14);
		tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}
			@Override
			public void onPageSelected(int i) {
				getPageAt(i);
				// Each page change saves the config through applyConfig with no listener.
				applyConfig(null);
			}

			@Override
			public void onPageScrollStateChanged(int i) {

			}
		});
		
		getPageAt(0);
	}

	/**
	 * 將目前的設定寫回至 techConfig 中
	 * @param listener ChartTouchListener
	 */
	private void applyConfig(ChartTouchListener listener) {
		// With a listener, the save goes through startSaveWithListener so the chart can be told.
		// Without one, it is a plain startSave.
		if (listener != null) {
			techConfig.startSaveWithListener(this, listener, chartKind);
		} else {
			techConfig.startSave(this, chartKind);
		}
	}

	/**
	 * select param tab
	 * @param selectedTab 0=主圖，1=副圖
	 */
	private void selectParamTab(int selectedTab) {
		// 參數設定
		mainView.findViewById(ViewIds.frame_param);
		// The list is rebuilt only on a change of tab. To force a rebuild, set paramTab to -1
		// first, as resetDefaults does.
		if (paramTab != selectedTab) {
			paramTab = selectedTab;
			selectTimeFrame(timeFrameIndex);
		}
	}

	/**
	 * 取得圖示參數，並建立標籤文字
	 *
	 * @param index 頻率索引值
	 */
	private void selectTimeFrame(int index) {
		// The index is kept so that switching main/sub later rebuilds the list for the same
		// frequency.
		timeFrameIndex = index;
		TextView tab_param_minute = paramPage.findViewById(ViewIds.tab_param_minute);
		TextView tab_param_three_minute = paramPage.findViewById(ViewIds.tab_param_three_minute);
		// For that one productType value the 3-minute tab is hidden.
		if(CommonInfo.productType == 100001) {
			tab_param_three_minute.setVisibility(View.GONE);
		}
		TextView tab_param_five_minute = paramPage.findViewById(ViewIds.tab_param_five_minute);
		TextView tab_param_fifteen_minute = paramPage.findViewById(ViewIds.tab_param_fifteen_minute);
		TextView tab_param_thirty_minute = paramPage.findViewById(ViewIds.tab_param_thirty_minute);
		TextView tab_param_sixty_minute = paramPage.findViewById(ViewIds.tab_param_sixty_minute);
		TextView tab_param_day = paramPage.findViewById(ViewIds.tab_param_day);
		TextView tab_param_week = paramPage.findViewById(ViewIds.tab_param_week);
		TextView tab_param_month = paramPage.findViewById(ViewIds.tab_param_month);
		// 個別頻率名稱
		if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			// In landscape the short labels are fitted to the minute tab's current width and text
			// size, and every frequency tab uses those same two measures.
			float fontsize = tab_param_minute.getTextSize();
			int ItemWidth =	tab_param_minute.getWidth();
			DisplayUtil.fitText(tab_param_minute,
				strings.getProperty("PARM_ONE"),
					ItemWidth,
					fontsize);
			DisplayUtil.fitText(tab_param_three_minute,
					strings.getProperty("PARM_THREE"),
					ItemWidth,
					fontsize);
			DisplayUtil.fitText(tab_param_five_minute,
					strings.getProperty("PARM_FIVE"),
					ItemWidth,
					fontsize);
			DisplayUtil.fitText(tab_param_fifteen_minute,
					strings.getProperty("PARM_FIFTEEN"),
					ItemWidth,
					fontsize);
			DisplayUtil.fitText(tab_param_thirty_minute,
					strings.getProperty("PARM_THIRTY"),
					ItemWidth,
					fontsize);
			DisplayUtil.fitText(tab_param_sixty_minute,
					strings.getProperty("PARM_SIXTY"),
					ItemWidth,
					fontsize);
			// On screens at most 480px tall, day, week and month are fitted into the small widths
			// given by getTextSizePx 7, 7 and 8 rather than the tab width.
			if (DisplayUtil.getScreenHeight(activity) <= 480) {
				DisplayUtil.fitText(tab_param_day,
						strings.getProperty("PARM_DAY"),
						DisplayUtil.getTextSizePx(activity, 7),
						fontsize);
				DisplayUtil.fitText(tab_param_week,
						strings.getProperty("PARM_WEEK"),
						DisplayUtil.getTextSizePx(activity, 7),
						fontsize);
				DisplayUtil.fitText(tab_param_month,
						strings.getProperty("PARM_MONTH"),
						DisplayUtil.getTextSizePx(activity, 8),
						fontsize);
			} else {
				DisplayUtil.fitText(tab_param_day,
						strings.getProperty("PARM_DAY"),
						ItemWidth,
						fontsize);
				DisplayUtil.fitText(tab_param_week,
						strings.getProperty("PARM_WEEK"),
						ItemWidth,
						fontsize);
				DisplayUtil.fitText(tab_param_month,
						strings.getProperty("PARM_MONTH"),
						ItemWidth,
						fontsize);
			}
		} else {
			// Outside landscape the full labels are set with no fitting.
			tab_param_minute.setText(
					strings.getProperty("PARM_ONE_MINUTE"));
			tab_param_three_minute.setText(
					strings.getProperty("PARM_THREE_MINUTE"));
			tab_param_five_minute.setText(
					strings.getProperty("PARM_FIVE_MINUTE"));
			tab_param_fifteen_minute.setText(
					strings.getProperty("PARM_FIFTEEN_MINUTE"));
			tab_param_thirty_minute.setText(
					strings.getProperty("PARM_THIRTY_MINUTE"));
			tab_param_sixty_minute.setText(
					strings.getProperty("PARM_SIXTY_MINUTE"));
			tab_param_day.setText(
					strings.getProperty("PARM_DAY"));
			tab_param_week.setText(
					strings.getProperty("PARM_WEEK"));
			tab_param_month.setText(
					strings.getProperty("PARM_MONTH"));
		}

		// Exactly one tab is marked for indexes 0–8. Any other index leaves all nine unselected.
		if (index == 0) {
			tab_param_minute.setSelected(true);
		}
		else {
			tab_param_minute.setSelected(false);
		}
		if (index == 1) {
			tab_param_day.setSelected(true);
		}
		else {
			tab_param_day.setSelected(false);
		}
		if (index == 2) {
			tab_param_week.setSelected(true);
		}
		else {
			tab_param_week.setSelected(false);
		}
		if (index == 3) {
			tab_param_month.setSelected(true);
		}
		else {
			tab_param_month.setSelected(false);
		}
		if (index == 4) {
			tab_param_five_minute.setSelected(true);
		}
		else {
			tab_param_five_minute.setSelected(false);
		}
		if (index == 5) {
			tab_param_fifteen_minute.setSelected(true);
		}
		else {
			tab_param_fifteen_minute.setSelected(false);
		}
		if (index == 6) {
			tab_param_thirty_minute.setSelected(true);
		}
		else {
			tab_param_thirty_minute.setSelected(false);
		}
		if (index == 7) {
			tab_param_sixty_minute.setSelected(true);
		}
		else {
			tab_param_sixty_minute.setSelected(false);
		}
		if (index == 8) {
			tab_param_three_minute.setSelected(true);
		}
		else {
			tab_param_three_minute.setSelected(false);
		}

		// paramTab must be 0 or 1 here. groups[1] holds the main-chart groups and groups[2] the
		// sub-chart groups, and preferredFormulas is indexed by paramTab directly.
		TechFormula[][][] groups = TechChartConfig.getFormulaGroups();
		TechFormula[][] formulas = groups[paramTab + 1];
		ArrayList<TechFormula> preference = techConfig.preferredFormulas[paramTab];

		// 清除之前的內容
		ViewGroup paramList = paramPage.findViewById(ViewIds.pnl_params);
		// The old cards and their remembered default buttons are dropped together, so "set all
		// default" reaches only the cards now shown.
		paramList.removeAllViews();
		if (defaultButtons == null) {
			defaultButtons = new ArrayList<>();
		}	else {
			defaultButtons.clear();
		}

		// 需要將已選擇的圖表放在第一段
		int formulaIndex;
		TechFormula formula;
		for (int i = 0; i < preference.size(); i++) {
			formula = preference.get(i);
			formulaIndex = -1;
			// A formula's index in getFormulas() is found by matching chartType. That index and
			// the frequency select its params through getChart.
			for (int j = 0; j < TechChartConfig.getFormulas().length; j++) {
				if (formula.chartType == TechChartConfig.getFormulas()[j].chartType) {
					formulaIndex = j;
					break;
				}
			}
			// Preferred formulas come first and are marked as preferred. A formula with no
			// chartType match gets no card.
			if (formulaIndex != -1) {
				addParamSection(paramList, formula, techConfig.getChart(formulaIndex, index), true);
			}
		}

		// 分類顯示參數
		for (int i = 0; i < formulas.length; i++) {
			// Every group is then walked in order, skipping formulas already shown as preferred.
			// Example: preferred [MACD] with groups [[MA, MACD], [KD]] gives cards MACD, MA, KD.
			for (int j = 0; j < formulas[i].length; j++) {
				formula = formulas[i][j];
				formulaIndex = -1;
				for (int k = 0; k < TechChartConfig.getFormulas().length; k++) {
					if (formula.chartType == TechChartConfig.getFormulas()[k].chartType) {
						formulaIndex = k;
						break;
					}
				}
				if (formulaIndex != -1) {
					// indexOf relies on the formula's equals to find it in the preferred list.
					if (preference.indexOf(formula) == -1) {
						addParamSection(paramList, formula, techConfig.getChart(formulaIndex, index), false);
					}
				}
			}
		}
	}

	/**
	 * 隱藏 Popup Window
	 */
	public void dismiss() {
		// Handles both ways of showing the dialog. In full-content mode it hides and empties the
		// container. In popup mode it puts back the window's soft-input mode and closes the popup,
		// which runs the dismiss listener set in showPopup.
		if (popupContent != null) {
			// 在 Full Content 模式中.
			popupContent.setVisibility(View.GONE);
			ViewGroup full = popupContent.findViewById(ViewIds.pnl_popup_content_full);
			full.removeAllViews();
		} else if (popupWindow != null) {
			activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
			popupWindow.dismiss();
		}
		// Both references are cleared, so a second call does nothing.
		popupWindow = null;
		popupContent = null;
	}

	/**
	 * 讀取圖表配置資料
	 */
	public void initConfig() {
		// The charts are initialised before the saved params are loaded. initViews reads the
		// resulting config, so this must run first.
		techConfig = new TechChartConfig(context);
		techConfig.initCharts();
		techConfig.loadParams();
	}

	/**
	 * 顯示圖表配置 Dialog
	 *
	 * @param parent 顯示位置參考的 View
	 * @param width Dialog 寬度
	 * @param height Dialog 高度
	 */
	public void showPopup(View parent, int width, int height) {
		// mainView is built by initViews in the constructor, so this check only fails if that step
		// did not complete.
		if (mainView == null) {
			throw new IllegalStateException("setContentView was not called "
													+ "with a view to display.");
		}
		anchorView = parent;
		// ADJUST_PAN lets the keyboard pan the window so a focused parameter field stays visible.
		// dismiss sets it back.
		activity.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		popupWindow = new PopupWindow(context);
		popupWindow.setContentView(mainView);
		popupWindow.setWidth(width);
		popupWindow.setHeight(height);
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// The popup must be focusable with INPUT_METHOD_NEEDED so its EditTexts can open the
		// keyboard. Outside touches close it. It is centred and offset 30px downward.
		popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 30);
		// 關閉時套用設定並通知圖表
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			// Every close of the popup, whether by the close button, an outside touch or dismiss,
			// saves the config and notifies the chart widget given at construction.
			@Override
			public void onDismiss() {
				applyConfig(chartWidget);
			}
		});
	}

	/**
	 * 取得圖表配置 Dialog 的參考
	 *
	 * @return 設定畫面
	 */
	public View getView() {
		// Returns the built dialog content so a caller can host it itself.
		return mainView;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (group.getId() == ViewIds.rgp_param_value) {
			IndicatorParams params = (IndicatorParams) group.getTag(ViewIds.param_data);
			// The stored value is the position of the checked button among the group's children,
			// as text. Example: checking the third option stores "2". Because each button's id
			// equals its index, findViewById finds the button that was just checked.
			params.setValue((Integer) group.getTag(ViewIds.param_index), String.valueOf(group.indexOfChild(group.findViewById(checkedId))));
		}
	}

	@Override
	public void onClick(View view) {
		// A single click handler for the tabs, layout rows, frequency tabs, default buttons and
		// select images that register this object. Which branch runs depends on the clicked view's
		// id.
		if (view.getId() == ViewIds.btn_close) {
			applyConfig(null);
			dismiss();
		} else if (view.getId() == ViewIds.tab_layout) {
			// Each of the four tab branches selects its own tab and shows only its matching frame.
			mainView.findViewById(ViewIds.tab_layout).setSelected(true);
			mainView.findViewById(ViewIds.tab_layer).setSelected(false);
			mainView.findViewById(ViewIds.tab_param).setSelected(false);
			mainView.findViewById(ViewIds.tab_frequency).setSelected(false);

			mainView.findViewById(ViewIds.frame_layout).setVisibility(View.VISIBLE);
			mainView.findViewById(ViewIds.frame_layer).setVisibility(View.GONE);
			mainView.findViewById(ViewIds.frame_param).setVisibility(View.GONE);
			mainView.findViewById(ViewIds.frame_frequency).setVisibility(View.GONE);
		} else if (view.getId() == ViewIds.tab_layer) {
			mainView.findViewById(ViewIds.tab_layout).setSelected(false);
			mainView.findViewById(ViewIds.tab_layer).setSelected(true);
			mainView.findViewById(ViewIds.tab_param).setSelected(false);
			mainView.findViewById(ViewIds.tab_frequency).setSelected(false);

			mainView.findViewById(ViewIds.frame_layout).setVisibility(View.GONE);
			mainView.findViewById(ViewIds.frame_layer).setVisibility(View.VISIBLE);
			mainView.findViewById(ViewIds.frame_param).setVisibility(View.GONE);
			mainView.findViewById(ViewIds.frame_frequency).setVisibility(View.GONE);
		} else if (view.getId() == ViewIds.tab_param) {
			mainView.findViewById(ViewIds.tab_layout).setSelected(false);
			mainView.findViewById(ViewIds.tab_layer).setSelected(false);
			mainView.findViewById(ViewIds.tab_param).setSelected(true);
			mainView.findViewById(ViewIds.tab_frequency).setSelected(false);

			mainView.findViewById(ViewIds.frame_layout).setVisibility(View.GONE);
			mainView.findViewById(ViewIds.frame_layer).setVisibility(View.GONE);
			mainView.findViewById(ViewIds.frame_param).setVisibility(View.VISIBLE);
			mainView.findViewById(ViewIds.frame_frequency).setVisibility(View.GONE);
		} else if (view.getId() == ViewIds.tab_frequency) {
			mainView.findViewById(ViewIds.tab_layout).setSelected(false);
			mainView.findViewById(ViewIds.tab_layer).setSelected(false);
			mainView.findViewById(ViewIds.tab_param).setSelected(false);
			mainView.findViewById(ViewIds.tab_frequency).setSelected(true);

			mainView.findViewById(ViewIds.frame_layout).setVisibility(View.GONE);
			mainView.findViewById(ViewIds.frame_layer).setVisibility(View.GONE);
			mainView.findViewById(ViewIds.frame_param).setVisibility(View.GONE);
			mainView.findViewById(ViewIds.frame_frequency).setVisibility(View.VISIBLE);
		}
		else if (view.getId() == ViewIds.row_layout) {
			// The tag holds the row number set by updateLayerSelection. It is stored as a byte and
			// the ticks are redrawn.
			int index = (Integer) view.getTag();
			techConfig.layout = (byte) index;
			updateLayerSelection();
		}
		else if (view.getId() == ViewIds.text_line_kbar) {
			techConfig.chartMain = 1;
			updateLayerSelection();
		} else if (view.getId() == ViewIds.text_line_usbar) {
			techConfig.chartMain = 2;
			updateLayerSelection();
		} else if (view.getId() == ViewIds.text_line_closebar) {
			techConfig.chartMain = 3;
			updateLayerSelection();
		}
		else if (view.getId() == ViewIds.btn_default_all) {
			// Restores the defaults and rebuilds both the layout ticks and the parameter cards.
			resetDefaults();
		} else if (view.getId() == ViewIds.tab_param_minute) {
			// Frequency tab ids map to the indexes that selectTimeFrame and getChart expect.
			selectTimeFrame(0);
		} else if (view.getId() == ViewIds.tab_param_day) {
			selectTimeFrame(1);
		} else if (view.getId() == ViewIds.tab_param_week) {
			selectTimeFrame(2);
		} else if (view.getId() == ViewIds.tab_param_month) {
			selectTimeFrame(3);
		} else if (view.getId() == ViewIds.tab_param_five_minute) {
			selectTimeFrame(4);
		} else if (view.getId() == ViewIds.tab_param_fifteen_minute) {
			selectTimeFrame(5);
		} else if (view.getId() == ViewIds.tab_param_thirty_minute) {
			selectTimeFrame(6);
		} else if (view.getId() == ViewIds.tab_param_sixty_minute) {
			selectTimeFrame(7);
		} else if (view.getId() == ViewIds.tab_param_three_minute) {
			selectTimeFrame(8);
		} else if (view.getId() == ViewIds.btn_default) {
			// 設為預設值
			IndicatorParams params = (IndicatorParams)view.getTag();
			// Resets one card's params and rebuilds its rows, finding the value panel through the
			// button's grandparent as the card is built.
			params.reset();
			// 指標圖型參數清單
			ViewGroup paramList = ((View)(view.getParent().getParent())).findViewById(ViewIds.pnl_param_value);

			fillParamRows(paramList, params);

			params = (IndicatorParams)view.getTag();
			params.reset();
			// 指標圖型參數清單
			paramList = ((View)(view.getParent().getParent())).findViewById(ViewIds.pnl_param_value);
			fillParamRows(paramList, params);
		} else if (view.getId() == ViewIds.img_param_select) {
			// Toggles one parameter's selected flag in params and mirrors it on the image.
			IndicatorParams params = (IndicatorParams) view.getTag(ViewIds.param_data);
			int index = (Integer) view.getTag(ViewIds.param_index);
			boolean selected = !params.isSelected(index);
			params.setSelected(index, selected);
			view.setSelected(selected);
		}
	}

	/**
	 * Touch 事件
	 *
	 * @param view View
	 * @param event {@link MotionEvent}
	 *
	 * @return 是否攔截事件
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// On a parameter field, clearing the current focus saves that field's value. Returning
		// false lets the touch continue, so the touched field still gets focus.
		if (view.getId() == ViewIds.edt_param_value) {
			View focusView = mainView.findFocus();
			if (focusView != null) {
				focusView.clearFocus();
			}
		}
		else {
			// 點選 popup content 外的區域
			if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
				// A touch outside the popup closes it and is consumed.
				dismiss();
				return true;
			}
		}
		return false;
	}

	/**
	 * 常用指標清單 Adapter
	 */
	private class FormulaSortAdapter extends RecyclerView.Adapter<FormulaSortHolder> {

		@Override
		@NonNull
		public FormulaSortHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			// Each row is 48 units tall, taken from getTextSizePx so it scales with the text.
			View view = LayoutInflater.from(context).inflate(LayoutRes.list_tech_setup_formula_param, parent, false);
			view.setLayoutParams(new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					DisplayUtil.getTextSizePx(context, 48)));
			return new FormulaSortHolder(view);
		}

		@Override
		public void onBindViewHolder(FormulaSortHolder holder, int position) {
			// Rows come straight from the preferred list of the current tab. Changing formulaTab
			// needs a notifyDataSetChanged.
			TechFormula formula = techConfig.preferredFormulas[formulaTab].get(position);
			holder.formulaName.setText(formula.getName());
			ChartFactory.create(formula.chartType);
		}

		/**
		 * The count follows the same list that onBindViewHolder reads.
		 */
		@Override
		public int getItemCount() { return techConfig.preferredFormulas[formulaTab].size(); }

		/**
		 * 參數交換
		 *
		 * @param formulaIndex formulaIndex
		 * @param formulaIndex2 formulaIndex2
		 */
		void swapFormulas(int formulaIndex, int formulaIndex2) {
			// The helper calls this once per step while dragging, so moving an item from 0 to 2
			// swaps 0↔1 and then 1↔2. Each step is saved.
			Collections.swap(techConfig.preferredFormulas[formulaTab], formulaIndex, formulaIndex2);
			techConfig.startSave(TechDiagramSettingView.this, chartKind);
			notifyItemMoved(formulaIndex, formulaIndex2);
		}

		/**
		 * 清單移除常用指標
		 *
		 * @param position 位置
		 */
		void removeFavorite(int position) {
			// The add list is rebuilt after the removal, so the removed formula shows there again
			// if it belongs to the current category.
			techConfig.preferredFormulas[formulaTab].remove(position);
			techConfig.startSave(TechDiagramSettingView.this, chartKind);
			notifyDataSetChanged();
			allAdapter.reloadFormulas();
			allAdapter.notifyDataSetChanged();
		}

		/**
		 * 顯示 formula setting
		 *
		 * @param position 位置
		 */
		void showFormulaSetting(int position) {
			TechFormula formula = techConfig.preferredFormulas[formulaTab].get(position);
			// The settings dialog is sized to 90% of the screen in each direction.
			TechDiagramParamDialog paramDialog = new TechDiagramParamDialog(context, null, formulaTab, formula, techConfig);
			paramDialog.showPopup(TechDiagramSettingView.this,
					(int) (DisplayUtil.getScreenWidth(context) * 0.9),
					(int) (DisplayUtil.getScreenHeight(context) * 0.9));
		}
	}

	private class FormulaDragCallback extends ItemTouchHelper.Callback {
		private final FormulaSortAdapter formulaSortAdapter;

		FormulaDragCallback(FormulaSortAdapter formulaSortAdapter) {
			this.formulaSortAdapter = formulaSortAdapter;
		}

		/**
		 * Long-press dragging is off. Dragging starts only from the drag icon's touch handler.
		 */
		@Override
		public boolean isLongPressDragEnabled() { return false; }

		@Override
		public int getMovementFlags(@NonNull RecyclerView recyclerView,
						   RecyclerView.ViewHolder viewHolder) {
			// Rows move only up and down, and swiping is disabled.
			final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
			final int swipeFlags = 0;
			return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags);
		}

		@Override
		public boolean onMove(@NonNull RecyclerView recyclerView,
									 @NonNull RecyclerView.ViewHolder viewHolder,
									 @NonNull RecyclerView.ViewHolder target) {
			// Always returns true, so the helper treats every step as moved and keeps the row
			// under the finger.
			formulaSortAdapter.swapFormulas(viewHolder.getAdapterPosition(), target.getAdapterPosition());
			return true;
		}

		@Override
		public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
			super.onSelectedChanged(viewHolder, actionState);
			// The dragged row is tinted while it moves. clearView removes the tint when the drag
			// ends.
			if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
				((FormulaSortHolder) viewHolder).highlight();
			}
		}

		@Override
		public void clearView(@NonNull RecyclerView recyclerView,
							   @NonNull RecyclerView.ViewHolder viewHolder) {
			// The base class first restores the row's view state, and then the tint is cleared.
			super.clearView(recyclerView, viewHolder);
			((FormulaSortHolder)viewHolder).clearHighlight();
		}

		@Override
		public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
			// Not doing swipe
		}
	}

	/**
	 * 常用指標項目
	 */
	private class FormulaSortHolder extends RecyclerView.ViewHolder
		implements OnTouchListener, OnClickListener {
		/**
		 * Icon sizes are computed once per holder, from dp.
		 */
		private int iconSize = DisplayUtil.dpToPx(context, 22);
		private int settingIconSize = DisplayUtil.dpToPx(context, 32);
		ImageView addRemoveIcon;
		TextView formulaName;
		ImageView settingIcon;
		ImageView dragIcon;

		public FormulaSortHolder(@NonNull View itemView) {
			super(itemView);
			addRemoveIcon = itemView.findViewById(ViewIds.add_remove_icon);
			formulaName = itemView.findViewById(ViewIds.formula_name);
			settingIcon = itemView.findViewById(ViewIds.formula_setting_icon);
			dragIcon = itemView.findViewById(ViewIds.drag_icon);

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(iconSize, iconSize);
			layoutParams.setMargins(DisplayUtil.dpToPx(context, 12), 0, DisplayUtil.dpToPx(context, 12), 0);
			addRemoveIcon.setLayoutParams(layoutParams);
			addRemoveIcon.setBackgroundResource(DrawableIds.bk_icon_tableview_delete);
			// The string tags let the shared onClick tell the remove icon from the settings icon.
			addRemoveIcon.setTag("addRemove");
			addRemoveIcon.setOnClickListener(this);

			settingIcon.setTag("setFormula");
			settingIcon.setOnClickListener(this);

			formulaName.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.getTextSizePx(context, 16));

			layoutParams = new LinearLayout.LayoutParams(settingIconSize, settingIconSize);
			layoutParams.setMargins(DisplayUtil.dpToPx(context, 12), 0, DisplayUtil.dpToPx(context, 12), 0);
			settingIcon.setLayoutParams(layoutParams);
			// The drag icon shares the settings icon's size and margins.
			dragIcon.setLayoutParams(layoutParams);
			dragIcon.setOnTouchListener(this);
		}

		public void clearHighlight() {
			itemView.setBackgroundColor(Color.TRANSPARENT);
		}

		public void highlight() {
			itemView.setBackgroundColor(0xa010a010);
		}

		@Override
		public void onClick(View view) {
			// Uses the holder's current adapter position, so the click acts on the row as it now
			// sits after any drags.
			int position = getAdapterPosition();
			if (view.getTag().equals("addRemove")) {
				favoriteAdapter.removeFavorite(position);
			}
			else if (view.getTag().equals("setFormula")) {
				favoriteAdapter.showFormulaSetting(position);
			}
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// ACTION_DOWN on the drag icon starts the drag at once and consumes the touch.
				itemTouchHelper.startDrag(this);
				return true;
			}
			return false;
		}
	}

	/**
	 * 新增指標清單 Adapter
	 */
	private class FormulaAddAdapter extends RecyclerView.Adapter<FormulaAddHolder> {
		/**
		 * The formulas of the current tab and category that are not yet favorites. The list object
		 * is reused across reloads.
		 */
		private ArrayList<TechFormula> formulas;

		public FormulaAddAdapter() {
			// Fills the list from the current tab and category at creation.
			reloadFormulas();
		}

		@Override
		public FormulaAddHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(context).inflate(LayoutRes.list_tech_setup_formula_param, parent, false);
			view.setLayoutParams(new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					DisplayUtil.getTextSizePx(context, 48)));
			return new FormulaAddHolder(view);
		}

		@Override
		public void onBindViewHolder(FormulaAddHolder holder, int position) {
			// Rows in the add list cannot be dragged, so their drag icon is hidden.
			holder.dragIcon.setVisibility(View.INVISIBLE);
			TechFormula formula = formulas.get(position);
			holder.formulaName.setText(formula.getName());
			ChartFactory.create(formula.chartType);
		}

		@Override
		public int getItemCount() {
			return formulas.size();
		}

		/** 將尚未加入常用的 formula 放進清單中 */
		void reloadFormulas() {
			// The same list is cleared rather than replaced, so the adapter keeps its list object.
			if (formulas != null) {
				formulas.clear();
			}	else {
				formulas = new ArrayList<>();
			}

			TechFormula[][][] formulaGroups = TechChartConfig.getFormulaGroups();
			// The main tab always reads category 0, and the sub tab reads subTypeIndex. The local
			// array hides the field, so this.formulas names the list being filled. Example: sub
			// tab, category 1, group [A, B, C], favorites [B] gives [A, C].
			TechFormula[] formulas = formulaGroups[formulaTab + 1][formulaTab == 0 ? 0 : subTypeIndex];
			for (int i = 0; i < formulas.length; i++) {
				if (!techConfig.preferredFormulas[formulaTab].contains(
						formulas[i])) {
					this.formulas.add(formulas[i]);
				}
			}
		}

		/**
		 * 清單點選加入常用指標
		 *
		 * @param position 位置索引
		 */
		void addToFavorites(int position) {
			// Moves the formula from this list to the end of the current tab's favorites,
			// refreshes both lists and saves.
			techConfig.preferredFormulas[formulaTab].add(formulas.get(position));
			favoriteAdapter.notifyDataSetChanged();
			formulas.remove(position);
			techConfig.startSave(TechDiagramSettingView.this, chartKind);
			notifyDataSetChanged();
		}

		/**
		 * 顯示 formula 設定畫面
		 *
		 * @param position 位置
		 */
		void showFormulaSetting(int position) {
			TechFormula formula = formulas.get(position);
			TechDiagramParamDialog paramDialog = new TechDiagramParamDialog(context, null, formulaTab, formula, techConfig);
			paramDialog.showPopup(TechDiagramSettingView.this,
					(int) (DisplayUtil.getScreenWidth(context) * 0.9),
					(int) (DisplayUtil.getScreenHeight(context) * 0.9));
		}
	}

	private class FormulaAddHolder extends RecyclerView.ViewHolder
			implements OnClickListener {
		/**
		 * Same row layout as the favorites. Here the icon adds instead of removes, and the drag
		 * icon is hidden.
		 */
		private int iconSize = DisplayUtil.dpToPx(context, 22);
		private int settingIconSize = DisplayUtil.dpToPx(context, 32);
		ImageView addRemoveIcon;
		TextView formulaName;
		ImageView settingIcon;
		ImageView dragIcon;

		public FormulaAddHolder(@NonNull View itemView) {
			super(itemView);
			addRemoveIcon = itemView.findViewById(ViewIds.add_remove_icon);
			formulaName = itemView.findViewById(ViewIds.formula_name);
			settingIcon = itemView.findViewById(ViewIds.formula_setting_icon);
			// Tags route clicks in onClick the same way as in FormulaSortHolder.
			settingIcon.setTag("setFormula");
			settingIcon.setOnClickListener(this);
			dragIcon = itemView.findViewById(ViewIds.drag_icon);

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(iconSize, iconSize);
			layoutParams.setMargins(DisplayUtil.dpToPx(context, 12), 0, DisplayUtil.dpToPx(context, 12), 0);
			addRemoveIcon.setLayoutParams(layoutParams);
			addRemoveIcon.setBackgroundResource(DrawableIds.bk_icon_tableview_add_full_n);
			addRemoveIcon.setTag("addRemove");
			addRemoveIcon.setOnClickListener(this);

			formulaName.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.getTextSizePx(context, 16));

			layoutParams = new LinearLayout.LayoutParams(settingIconSize, settingIconSize);
			layoutParams.setMargins(DisplayUtil.dpToPx(context, 12), 0, DisplayUtil.dpToPx(context, 12), 0);
			settingIcon.setLayoutParams(layoutParams);
			dragIcon.setLayoutParams(layoutParams);
			dragIcon.setVisibility(View.INVISIBLE);
		}

		@Override
		public void onClick(View view) {
			int position = getAdapterPosition();
			if (view.getTag().equals("addRemove")) {
				allAdapter.addToFavorites(position);
			}
			else if (view.getTag().equals("setFormula")) {
				// The settings click works only while the icon is visible.
				if (view.getVisibility() == View.VISIBLE) {
					allAdapter.showFormulaSetting(position);
				}
			}
		}
	}

	/**
	 * 圖表配置分頁 Adapter, 左右滑動切換頁面
	 */
	private class TechPageAdapter extends PagerAdapter {
		/**
		 * The page views are inflated once and kept, and the pager attaches and detaches them as
		 * it needs.
		 */
		private ArrayList<View> pages;
		private ArrayList<String> titles;

		/**
		 * @param views   各分頁的 view
		 * @param titles  各分頁的標題
		 */
		public TechPageAdapter(ArrayList<View> views, ArrayList<String> titles) {
			this.pages = views;
			this.titles = titles;
		}

		@Override
		public int getCount() {
			// The count comes from titles once pages exists, so both lists must stay the same
			// length.
			if (pages == null) {
				return 0;
			} else {
				return titles.size();
			}
		}

		/**
		 * 返回分頁標題, 顯示於 PagerSlidingTabStrip
		 */
		@Override
		public CharSequence getPageTitle(int position) {
			return titles.get(position);
		}

		@Override
		public Object instantiateItem(@NonNull ViewGroup container, int position) {
			// The stored view is put back into the container and returned as the page key, so
			// isViewFromObject can compare by identity.
			container.addView(pages.get(position), 0);
			return pages.get(position);
		}

		@Override
		public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
			// The view is only removed from the container and stays in the list, so its state is
			// kept for the next time it is shown.
			container.removeView(pages.get(position));
		}

		@Override
		public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
			// Identity match: each page's key is its own view.
			return view == object;
		}

	}

	/** Param edit listener.  */
	public class ParamEditListener implements TextView.OnEditorActionListener,
						View.OnFocusChangeListener {

		public void saveValue(View view) {
			// Writes the field's raw text into the params and index carried in its tags. No
			// parsing happens at this point.
			IndicatorParams params = (IndicatorParams) view.getTag(ViewIds.param_data);
			params.setValue(
					(Integer) view.getTag(ViewIds.param_index),
					((TextView) view).getText().toString());
		}

		@Override
		public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
			// Saves on any editor action from a parameter field and always returns true, which
			// consumes the action.
			if (view.getId() == ViewIds.edt_param_value) {
				saveValue(view);
			}
			return true;
		}

		@Override
		public void onFocusChange(View view, boolean hasFocus) {
			// Saves on both gaining and losing focus. focusedView tracks the field being edited,
			// so the close button can flush it.
			if (view.getId() == ViewIds.edt_param_value) {
				saveValue(view);
				if (hasFocus) {
					focusedView = view;
				} else {
					// Tracking is cleared only when the field losing focus is the one recorded, so
					// a late focus loss from another field does not clear it.
					if (focusedView != null && focusedView == view && hasFocus == false) {
						focusedView = null;
					}
				}
			}
		}
	}


	/**
	 * 建構子
	 * @param context 內容物
	 * @param activity 活動
	 * @param timeFrameIndex 頻率索引
	 * @param chartWidget 關閉時通知的圖表 {@link #dismiss()}
	 * @param kind chartKind
	 */
	public TechDiagramSettingView(Context context,
								  Activity activity,
								  int timeFrameIndex,
								  ChartTouchListener chartWidget,
								  int kind) {
		// Fields are set before initConfig and initViews, because both read them. timeFrameIndex
		// picks the frequency first shown on the parameter page, and chartWidget is the one
		// notified when the popup closes.
		super(context);
		this.context = context;
		this.activity = activity;
		this.timeFrameIndex = timeFrameIndex;
		this.chartWidget = chartWidget;
		this.chartKind = kind;
		// Prepares the chart resources before any widget is built.
		ChartResources.init();

		// The config must exist before initViews, which reads it to set ticks, switches and lists.
		initConfig();
		initViews();
	}


}
