/*
 * Builds and shows a centered PopupWindow in which the user edits the parameters of one chart
 * indicator, either for one set of params or for nine chart periods with a bar to switch between
 * them. A constructor inflates the layout, chooses the IndicatorParams to show and calls
 * fillParamRows, which turns each parameter into a row whose kind comes from getParamId and whose
 * editable widgets carry the params object and row index as view tags. Edits go straight into
 * those IndicatorParams through ParamValueCommitter, onCheckedChanged, the list dialog listener
 * and the select icons; the period buttons in onClick only change which set is displayed. Confirm
 * saves every held set through TechChartConfig, flushes and commits, notifies the
 * ChartTouchListener and dismisses. showPopup must be called after construction to display
 * anything, and dismissPopup closes it and resets the activity's soft-input mode.
 */
package com.drateto.function.chartconfig;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.drateto.finance.chart.ChartColors;
import com.drateto.finance.chart.ChartFactory;
import com.drateto.finance.chart.indicator.BigPlayerHoldRatioParam;
import com.drateto.finance.chart.indicator.SmallPlayerHoldRatioParam;
import com.drateto.finance.chart.indicator2.AbstractIndicator;
import com.drateto.finance.chart.indicator2.IndicatorParams;
import com.drateto.finance.chart.ChartResources;
import com.drateto.finance.chart.widget.ChartTouchListener;
import com.drateto.function.DrawableIds;
import com.drateto.function.LayoutRes;
import com.drateto.function.ViewIds;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.ToastUtil;
import com.drateto.widget.MessageDialog;
import com.drateto.widget.DratetoEditText;
import com.drateto.widget.DialogFactory;

import java.util.Properties;

/**
 * The class is its own listener for touches, clicks and radio changes, so each handler below
 * decides what happened from the view id.
 */
@SuppressWarnings("deprecation")
public class TechDiagramParamDialog implements OnTouchListener,
		OnClickListener, OnCheckedChangeListener {

	/**
	 * Shared by all instances and loaded once in the static block; it supplies the header labels
	 * and the messages for unsupported parameters.
	 */
	protected static Properties settings;
	/**
	 * Receives onSettingChanged with code 0 after confirm and 1, 2 or 3 after extend, shrink and
	 * revert; confirm checks it for null first.
	 */
	private ChartTouchListener chartView;
	/**
	 * Source of the per-period params through getChart, and the store used through saveChartState,
	 * loadChartState, flushPrefs and commitPrefs.
	 */
	private TechChartConfig callback;
	/**
	 * Passed back unchanged in every onSettingChanged call; it also chooses between the main and
	 * sub header labels, with 0 meaning main in the first constructor and 6 in the other two.
	 */
	private int diagramType;
	/**
	 * Parallel with paramNames and paramKeys: on confirm entry i is saved as
	 * saveChartState(paramNames[i], paramKeys[i], paramSets[i]). The first constructor fills nine
	 * entries, one per periodCodes slot, the third holds one, and the second leaves this null.
	 */
	private IndicatorParams[] paramSets;
	private String[] paramNames;
	private String[] paramKeys;
	/**
	 * User key appended after an underscore to storage keys; for example period code 1 gives "1_"
	 * followed by this suffix.
	 */
	private String keySuffix;

	/**
	 * Index into paramSets of the set currently shown. It stays -1 until a constructor sets it to
	 * 6 (first) or 0 (third); the second constructor leaves it at -1, where paramSets is also
	 * null.
	 */
	private int frequencyIndex = -1;

	static {
		// Runs once when the class initializes, before any constructor reads settings.
		settings = ChartResources.getProperties();
	}

	/**
	 * Row of period buttons; stays null when the bar is not built, which clearFrequencySelection
	 * tolerates.
	 */
	private LinearLayout frequencyLayout;

	private Context context;
	private LayoutInflater inflater;
	/**
	 * Container the parameter rows are rebuilt into whenever the displayed set changes or is
	 * reset.
	 */
	private ViewGroup paramContainer;
	/**
	 * Companion hold-ratio params loaded and possibly adjusted by the list picker; confirm saves
	 * it only in single-set dialogs.
	 */
	private IndicatorParams pendingParam;
	private View contentView;
	/**
	 * Checked by dismissPopup before popupWindow; when non-null it is hidden and emptied instead
	 * of a window being dismissed.
	 */
	private View popupView = null;
	/**
	 * Joined with keySuffix as ownerId + "_" + keySuffix to form the key under which the companion
	 * hold-ratio params are loaded.
	 */
	private int ownerId;

	/**
	 * selectedParam, listPopup and selectButton serve the list-picker row kind. fillParamRows
	 * overwrites them for each such row, so the dialog listener and every picker button act on the
	 * last one built.
	 */
	private IndicatorParams selectedParam;
	private MessageDialog listPopup;

	private Button selectButton;

	/**
	 * Header text above the rows; fillParamRows shows an empty string when it is null.
	 */
	private String paramTitle;

	/**
	 * One committer shared by all value fields; it finds the target params and index through each
	 * field's tags.
	 */
	private ParamValueCommitter valueCommitter = new ParamValueCommitter();
	/**
	 * Created by showPopup and set back to null by dismissPopup.
	 */
	private PopupWindow popupWindow;

	/**
	 * Edits one indicator across nine periods. It loads one params set per periodCodes entry from
	 * the callback, shows the period bar only if the indicator has params, and starts on index 6,
	 * the day slot.
	 */
	public TechDiagramParamDialog(Context context, ChartTouchListener chartView, int diagramType,
								  TechChartConfig.TechFormula formula, TechChartConfig callback) {
		this.context = context;
		this.chartView = chartView;
		this.diagramType = diagramType;
		this.callback = callback;

		// periodCodes is already filled here even though it is declared at the end of the class,
		// because field initializers run before the constructor body.
		this.paramNames = new String[this.periodCodes.length];
		this.paramKeys = new String[this.periodCodes.length];
		this.paramSets = new IndicatorParams[this.periodCodes.length];
		this.keySuffix = UserKeyProvider.getUserKey();
		// The indicator supplies only the params key, the display name and the has-params test;
		// the values edited come from callback.getChart.
		AbstractIndicator indicator = ChartFactory.create(formula.chartType);
		int formulaIdx = 0;
		// Linear search for the formula's position by chartType; that position, not chartType
		// itself, is what getChart takes.
		for (; formulaIdx < TechChartConfig.getFormulas().length; formulaIdx++) {
			if (formula.chartType == TechChartConfig.getFormulas()[formulaIdx].chartType)
				break;
		}
		// fall back to the first formula when none matches
		if (formulaIdx >= TechChartConfig.getFormulas().length)
			formulaIdx = 0;
		this.inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = this.inflater.inflate(
				LayoutRes.popwindow_tech_diagram_layer_param_v2, null);
		// When the indicator has params, every period gets the same name, a key built from its
		// period code, and its own params from getChart.
		if (indicator.getParams() != null) {
			for (int i = 0; i < this.periodCodes.length; i++) {
				paramNames[i] = indicator.getParams().getKey();
				// periodCodes[i] is a byte, so + "_" concatenates its decimal value: index 6 holds
				// code 1 and gives "1_" followed by keySuffix.
				paramKeys[i] = periodCodes[i] + "_" + keySuffix;
				paramSets[i] = this.callback.getChart(formulaIdx,
						this.periodCodes[i]);
				hasFrequencySelect = true;
			}

		} else {
			contentView.findViewById(ViewIds.frequencySelectLayout)
					.setVisibility(View.GONE);
			hasFrequencySelect = false;
		}
		// 6 is the day slot in periodCodes order (code 1), matching the index frequency_day sets
		// in onClick.
		frequencyIndex = 6;
		// A group "A" and an indicator name "B" give "A-B"; a null group gives just "B".
		paramTitle = null != formula.group ? formula.group
				+ "-" : "";
		paramTitle += indicator.getName();
		// Here diagramType 0 selects the main-chart label; the other constructors compare against
		// 6 instead.
		String subHeaderLabel = diagramType == 0 ? settings
				.getProperty("MAIN_DIAGRAM_VALUE_SETTING") : settings
				.getProperty("SUB_DIAGRAM_VALUE_SETTING");

		LayoutParams lps;

		((TextView) contentView.findViewById(ViewIds.title))
				.getLayoutParams().height = DisplayUtil.getTextSizePx(context, 40);
		DisplayUtil.fitText(
				((TextView) contentView.findViewById(ViewIds.title)),
				subHeaderLabel,
				(int) (DisplayUtil.getScreenWidth(context) / 2.0f),
				DisplayUtil.getTextSizePx(context, 16));

		// hasFrequencySelect was set in the branch above, so the bar shows only when the indicator
		// has params.
		if (hasFrequencySelect) {
			contentView.findViewById(ViewIds.frequencySelectLayout)
					.getLayoutParams().height = DisplayUtil.getTextSizePx(context,
					36);

			contentView.findViewById(ViewIds.frequencySelectLayout)
					.setVisibility(View.VISIBLE);

			frequencyLayout = (LinearLayout) contentView
					.findViewById(ViewIds.frequencySelectInnerLayout);
			lps = (LayoutParams) frequencyLayout.getLayoutParams();
			lps.rightMargin = DisplayUtil.getTextSizePx(context, 6);
			lps.leftMargin = DisplayUtil.getTextSizePx(context, 6);
			lps.topMargin = DisplayUtil.getTextSizePx(context, 4);
			lps.bottomMargin = DisplayUtil.getTextSizePx(context, 4);
			frequencyLayout.setPadding(DisplayUtil.dpToPx(context, 2),
					DisplayUtil.dpToPx(context, 2), DisplayUtil.dpToPx(context, 2),
					DisplayUtil.dpToPx(context, 2));

			// Each period button gets a small font and a fixed 24 dp width. Only the child at
			// frequencyIndex starts highlighted, so the children must be in the same order as the
			// indexes onClick assigns.
			for (int i = 0; i < frequencyLayout.getChildCount(); i++) {
				((TextView) frequencyLayout.getChildAt(i)).setTextSize(
						TypedValue.COMPLEX_UNIT_PX,
						DisplayUtil.getTextSizePx(context, 10));
				frequencyLayout.getChildAt(i).getLayoutParams().width = DisplayUtil
						.dpToPx(context, 24);
				if (i == frequencyIndex)
					frequencyLayout.getChildAt(i).setSelected(true);
			}

			// All nine period buttons route to onClick, which maps each to its paramSets index 0
			// through 8.
			contentView.findViewById(ViewIds.frequency_minute_1)
					.setOnClickListener(this);
			contentView.findViewById(ViewIds.frequency_minute_3)
					.setOnClickListener(this);
			contentView.findViewById(ViewIds.frequency_minute_5)
					.setOnClickListener(this);
			contentView.findViewById(ViewIds.frequency_minute_15)
					.setOnClickListener(this);
			contentView.findViewById(ViewIds.frequency_minute_30)
					.setOnClickListener(this);
			contentView.findViewById(ViewIds.frequency_minute_60)
					.setOnClickListener(this);
			contentView.findViewById(ViewIds.frequency_day).setOnClickListener(
					this);
			contentView.findViewById(ViewIds.frequency_week).setOnClickListener(
					this);
			contentView.findViewById(ViewIds.frequency_month).setOnClickListener(
					this);

		} else {
			contentView.findViewById(ViewIds.frequencySelectLayout)
					.setVisibility(View.GONE);
		}

		contentView.findViewById(ViewIds.dialog_button_cancel).setOnClickListener(
				this);
		contentView.findViewById(ViewIds.dialog_button_confirm)
				.setOnClickListener(this);

		((ScrollView) contentView.findViewById(ViewIds.pnl_param_scroll))
				.setLayoutParams(((Activity) this.context)
						.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ? new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context,
								(rowHeightUnit + 1) * 7)) : new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context,
								(int) ((rowHeightUnit + 1) * 3.5))));
		// The scroll area above is capped at (52 + 1) * 7 = 371 dp in portrait and (int) (53 *
		// 3.5) = 185 dp otherwise; the cast requires context to be an Activity.
		paramContainer = contentView.findViewById(ViewIds.pnl_param);
		// Shows the day set first; if the indicator had no params this entry is null and only the
		// header with its no-setting message appears.
		fillParamRows(paramContainer, paramSets[frequencyIndex]);

	}

	/**
	 * Builds a dialog with no editable values: paramSets stays null, so the rows show only the
	 * header and the no-setting message, and confirm just dismisses without saving.
	 */
	public TechDiagramParamDialog(Context context, ChartTouchListener chartView, int diagramType,
								  int paramIndex, TechChartConfig.TechFormula formula, TechChartConfig callback, String paramKey,
								  String paramName, String paramTitle) {
		this.context = context;
		this.chartView = chartView;
		this.diagramType = diagramType;
		this.callback = callback;

		this.paramNames = new String[1];
		paramNames[0] = paramKey;

		this.paramKeys = new String[1];
		paramKeys[0] = paramName;

		this.paramTitle = paramTitle;

		this.inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = this.inflater.inflate(
				LayoutRes.popwindow_tech_diagram_layer_param_v2, null);
		contentView.findViewById(ViewIds.dialog_button_cancel).setOnClickListener(
				this);
		contentView.findViewById(ViewIds.dialog_button_confirm)
				.setOnClickListener(this);

		// In this and the third constructor, diagramType 6 picks the main-chart label.
		String subHeaderLabel = diagramType == 6 ? settings
				.getProperty("MAIN_DIAGRAM_VALUE_SETTING") : settings
				.getProperty("SUB_DIAGRAM_VALUE_SETTING");

		((TextView) contentView.findViewById(ViewIds.title))
				.getLayoutParams().height = DisplayUtil.getTextSizePx(
				context, 40);
		DisplayUtil.fitText(
				((TextView) contentView.findViewById(ViewIds.title)),
				subHeaderLabel,
				(int) (DisplayUtil.getScreenWidth(context) / 2.0f),
				DisplayUtil.getTextSizePx(context, 16));
		// The period bar is hidden because this dialog holds no per-period sets.
		contentView.findViewById(ViewIds.frequencySelectLayout).setVisibility(
				View.GONE);

		((ScrollView) contentView.findViewById(ViewIds.pnl_param_scroll))
				.setLayoutParams(((Activity) this.context)
						.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ? new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context,
								(rowHeightUnit + 1) * 7)) : new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context,
								(int) ((rowHeightUnit + 1) * 3.5))));

		paramContainer = contentView.findViewById(ViewIds.pnl_param);
		fillParamRows(paramContainer, null);
	}

	/**
	 * Edits a single supplied params set. paramSets holds only param at index 0, frequencyIndex is
	 * 0, and ownerId with keySuffix lets the list picker load the companion hold-ratio params.
	 */
	public TechDiagramParamDialog(Context context, ChartTouchListener chartView, int diagramType,
								  int paramIndex, TechChartConfig.TechFormula formula, TechChartConfig callback, String paramKey,
								  String paramName, IndicatorParams param, String paramTitle,
								  int ownerId) {
		this.context = context;
		this.chartView = chartView;
		this.diagramType = diagramType;
		this.callback = callback;

		this.paramNames = new String[1];
		this.paramNames[0] = paramKey;

		this.paramKeys = new String[1];
		this.paramKeys[0] = paramName;

		this.paramSets = new IndicatorParams[1];
		this.paramSets[0] = param;
		// Keeps frequencyIndex on the only entry, so the default button resets param itself.
		this.frequencyIndex = 0;
		this.paramTitle = paramTitle;
		this.ownerId = ownerId;

		this.keySuffix = UserKeyProvider.getUserKey();

		this.inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = this.inflater.inflate(
				LayoutRes.popwindow_tech_diagram_layer_param_v2, null);
		contentView.findViewById(ViewIds.dialog_button_cancel).setOnClickListener(
				this);
		contentView.findViewById(ViewIds.dialog_button_confirm)
				.setOnClickListener(this);

		contentView.findViewById(ViewIds.frequency_minute_1)
				.setOnClickListener(this);
		contentView.findViewById(ViewIds.frequency_minute_3)
				.setOnClickListener(this);
		contentView.findViewById(ViewIds.frequency_minute_5)
				.setOnClickListener(this);
		contentView.findViewById(ViewIds.frequency_minute_15)
				.setOnClickListener(this);
		contentView.findViewById(ViewIds.frequency_minute_30)
				.setOnClickListener(this);
		contentView.findViewById(ViewIds.frequency_minute_60)
				.setOnClickListener(this);
		contentView.findViewById(ViewIds.frequency_day).setOnClickListener(this);
		contentView.findViewById(ViewIds.frequency_week).setOnClickListener(this);
		contentView.findViewById(ViewIds.frequency_month).setOnClickListener(this);

		String subHeaderLabel = diagramType == 6 ? settings
				.getProperty("MAIN_DIAGRAM_VALUE_SETTING") : settings
				.getProperty("SUB_DIAGRAM_VALUE_SETTING");

		((TextView) contentView.findViewById(ViewIds.title))
				.getLayoutParams().height = DisplayUtil.getTextSizePx(
				context, 40);
		DisplayUtil.fitText(
				((TextView) contentView.findViewById(ViewIds.title)),
				subHeaderLabel,
				(int) (DisplayUtil.getScreenWidth(context) / 2.0f),
				DisplayUtil.getTextSizePx(context, 16));

		// hasFrequencySelect still holds its initial false in this constructor, so the else branch
		// hides the bar.
		if (hasFrequencySelect) {
			contentView.findViewById(ViewIds.frequencySelectLayout)
					.getLayoutParams().height = DisplayUtil.getTextSizePx(context,
					36);

			contentView.findViewById(ViewIds.frequencySelectLayout)
					.setVisibility(View.VISIBLE);

			frequencyLayout = (LinearLayout) contentView
					.findViewById(ViewIds.frequencySelectInnerLayout);
			LayoutParams lps = (LayoutParams) frequencyLayout.getLayoutParams();
			lps.rightMargin = DisplayUtil.getTextSizePx(context, 6);
			lps.leftMargin = DisplayUtil.getTextSizePx(context, 6);
			lps.topMargin = DisplayUtil.getTextSizePx(context, 4);
			lps.bottomMargin = DisplayUtil.getTextSizePx(context, 4);
			frequencyLayout.setPadding(DisplayUtil.dpToPx(context, 2),
					DisplayUtil.dpToPx(context, 2), DisplayUtil.dpToPx(context, 2),
					DisplayUtil.dpToPx(context, 2));

			for (int i = 0; i < frequencyLayout.getChildCount(); i++) {
				((TextView) frequencyLayout.getChildAt(i)).setTextSize(
						TypedValue.COMPLEX_UNIT_PX,
						DisplayUtil.getTextSizePx(context, 10));
				frequencyLayout.getChildAt(i).getLayoutParams().width = DisplayUtil
						.dpToPx(context, 24);

			}

		} else {
			contentView.findViewById(ViewIds.frequencySelectLayout)
					.setVisibility(View.GONE);
		}

		((ScrollView) contentView.findViewById(ViewIds.pnl_param_scroll))
				.setLayoutParams(((Activity) this.context)
						.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ? new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, (int) (DisplayUtil
								.getScreenHeight(context) * 0.7))
						: new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						DisplayUtil.dpToPx(context,
								(int) ((rowHeightUnit + 1) * 3.5))));
		// In portrait this dialog's scroll area takes 70% of the screen height instead of the 371
		// dp the other constructors use.
		paramContainer = contentView.findViewById(ViewIds.pnl_param);
		fillParamRows(paramContainer, param);
	}

	/**
	 * Closes whatever is showing and forgets it. With popupView set it hides that view and empties
	 * its content. Otherwise it puts the activity back to SOFT_INPUT_ADJUST_NOTHING, undoing the
	 * ADJUST_PAN set in showPopup, and dismisses the window if there is one.
	 */
	private void dismissPopup() {
		if (popupView != null) {
			popupView.setVisibility(View.GONE);
			((ViewGroup) popupView.findViewById(ViewIds.pnl_popup_content))
					.removeAllViews();
		} else {
			((Activity) context).getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
		}
		// Both references are cleared on either path, so a second call only resets the input mode
		// and finds nothing to dismiss.
		popupWindow = null;
		popupView = null;
	}

	/**
	 * Rebuilds container from scratch. It adds a header with the title and either a default button
	 * (params present) or a no-setting message (params null), then for each parameter a 1 dp
	 * divider and a row whose layout depends on getParamId. Value widgets carry params and the row
	 * index as tags so the listeners can write back to the right entry.
	 */
	private void fillParamRows(ViewGroup container, IndicatorParams params) {
		container.removeAllViews();
		View view;
		View hr;
		// Fallback icons for rows of kinds 1, 2 and 6 when params.getIconIds() is null; lineIndex
		// advances once per such row, so this table covers six of them.
		int[] lineIcons = {DrawableIds.img_ico_line1, DrawableIds.img_ico_line2,
				DrawableIds.img_ico_line3, DrawableIds.img_ico_line4,
				DrawableIds.img_ico_line5, DrawableIds.img_ico_line6};
		// Icons for kind 3 rows in order; barIndex advances once per such row and this table holds
		// three.
		int[] barIcons = {
				DrawableIds.bk_icon_linech_red,
				DrawableIds.bk_icon_linech_blueb,
				DrawableIds.bk_icon_linech_green};

		int lineIndex = 0;
		int barIndex = 0;
		LinearLayout unitLayout;
		int index;
		// Shared by most rows. Cases 4 and 5 replace it with a WRAP_CONTENT version, which then
		// applies to every later row in the same call that uses it.
		LayoutParams commonLayoutParams = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		commonLayoutParams.setMargins(5, 5, 5, 5);
		view = (RelativeLayout) inflater.inflate(
				LayoutRes.tech_diagram_setting_param_title_and_defalut,
				null);
		TextView defaultTitle = view.findViewById(ViewIds.title);
		RelativeLayout.LayoutParams params_param_Name = new RelativeLayout.LayoutParams(
				DisplayUtil.dpToPx(context, 120), DisplayUtil.dpToPx(context,
						32));
		params_param_Name.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		defaultTitle.setLayoutParams(params_param_Name);
		defaultTitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		defaultTitle.setSingleLine(true);
		String pTitle = (null == paramTitle) ? "" : paramTitle;
		DisplayUtil.setFitText(defaultTitle, pTitle, DisplayUtil.dpToPx(
				context, 120), DisplayUtil.dpToPx(context, 16), Color.BLACK);

		TextView default_msg = view.findViewById(ViewIds.text_no_setting);
		TextView defaultButton = (TextView) view
				.findViewById(ViewIds.btn_default);

		// With no params the default button is hidden and the no-setting text sits on the right,
		// so onClick never receives btn_default for a null set.
		if (null == params) {
			defaultButton.setVisibility(View.GONE);
			params_param_Name = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, DisplayUtil.dpToPx(context,
							32));
			params_param_Name.setMargins(DisplayUtil.dpToPx(context, 10), 0,
					DisplayUtil.dpToPx(context, 10), 0);
			params_param_Name
					.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			default_msg.setLayoutParams(params_param_Name);
			default_msg.setGravity(Gravity.CENTER);
			default_msg.setSingleLine(true);
			default_msg.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					DisplayUtil.getTextSizePx(context, 16));
		} else {
			default_msg.setVisibility(View.GONE);
			params_param_Name = new RelativeLayout.LayoutParams(
					DisplayUtil.dpToPx(context, 80), DisplayUtil.dpToPx(
							context, 32));
			params_param_Name
					.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			defaultButton.setLayoutParams(params_param_Name);
			defaultButton.setGravity(Gravity.CENTER);
			defaultButton.setSingleLine(true);
			defaultButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					DisplayUtil.getTextSizePx(context, 16));
			defaultButton.setOnClickListener(this);
		}
		container.addView(view, commonLayoutParams);

		if (null != params) {
			int ic = params.getCount();

			for (int i = 0; i < ic; i++) {

				hr = new View(context);
				hr.setBackgroundResource(DrawableIds.shp_divider_line_v2);
				container.addView(hr, new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, 1)));

				// getParamId picks the row kind (0 radio options, 1 integer field, 2 decimal
				// field, 3 select only, 4 list picker, 5 description, 6 label only); getParamType
				// feeds the support check below.
				index = params.getParamId(i);
				final int chartType = params.type;
				final int paramId = params.getParamType(i);
				// Comes from ChartColors for this chart type and parameter. Kind 3 rows override
				// it, and it also decides whether the select icon gets a click listener.
				boolean enabled = ChartColors.isSupported(chartType, paramId);
				String naString = ChartColors.getUnsupportedMessage(paramId,
						settings);

				switch (index) {
					case 0: {
						// options shown as radio buttons
						unitLayout = (LinearLayout) inflater.inflate(
								LayoutRes.tech_diagram_setting_row_option_v2, null);
						RadioGroup rg = (RadioGroup) unitLayout
								.findViewById(ViewIds.rgp_param_value);
						String[] itemNames = params.getOptions(i);
						// The stored value is the chosen option's index as text, so "2" checks the
						// third radio; text that is not an integer makes parseInt throw.
						int val = Integer.parseInt(params.getValueText(i));
						Resources res = context.getResources();
						for (int j = 0; j < itemNames.length; j++) {
							RadioButton radio = new RadioButton(context);
							radio.setButtonDrawable(null);
							Drawable dwr = res
									.getDrawable(DrawableIds.slt_ico_select_accept_v2_dot);
							dwr.setBounds(0, 0, DisplayUtil.dpToPx(context, 28),
									DisplayUtil.dpToPx(context, 28));
							radio.setCompoundDrawables(dwr, null, null, null);
							radio.setCompoundDrawablePadding(DisplayUtil.dpToPx(
									context, 1));
							// Id and tag both equal the option index j, which lets
							// onCheckedChanged recover j through indexOfChild.
							radio.setTag(j);
							radio.setId(j);
							RadioGroup.LayoutParams commonLayoutParams1 = new RadioGroup.LayoutParams(
									LayoutParams.WRAP_CONTENT,
									DisplayUtil.dpToPx(context, 32), 1.0F);
							commonLayoutParams1.setMargins(
									DisplayUtil.dpToPx(context, 10), 0,
									DisplayUtil.dpToPx(context, 10), 0);
							radio.setLayoutParams(commonLayoutParams1);
							radio.setGravity(Gravity.CENTER);
							radio.setSingleLine(true);
							DisplayUtil.setFitText(radio, itemNames[j],
									DisplayUtil.dpToPx(context, 75),
									DisplayUtil.dpToPx(context, 16), Color.BLACK);
							rg.addView(radio);
							// The radio is checked before the listener is attached below, so
							// building the row does not write the value back.
							if (j == val)
								radio.setChecked(true);
						}

						rg.setTag(ViewIds.param_data, params);
						rg.setTag(ViewIds.param_index, i);
						rg.setOnCheckedChangeListener(this);
						container.addView(unitLayout, commonLayoutParams);
						break;
					}
					case 1: {
						// integer value
						unitLayout = (LinearLayout) inflater.inflate(
								LayoutRes.tech_diagram_setting_row_integer, null);
						TextView paramName = (TextView) unitLayout
								.findViewById(ViewIds.txt_param_name);
						if (params.isCheckable(i)) {
							paramName
									.setLayoutParams(new LinearLayout.LayoutParams(
											DisplayUtil.dpToPx(context, 80),
											DisplayUtil.dpToPx(context, 30)));
						} else {
							paramName
									.setLayoutParams(new LinearLayout.LayoutParams(
											DisplayUtil.dpToPx(context, 105),
											DisplayUtil.dpToPx(context, 30)));
						}
						paramName.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
						DisplayUtil.setFitText(paramName,
								params.getLabel(i),
								DisplayUtil.dpToPx(context, 75),
								DisplayUtil.dpToPx(context, 16), Color.BLACK);
						// getIconIds(), when present, is indexed by the same lineIndex counter as
						// the fallback table.
						if (null != params.getIconIds())
							((ImageView) unitLayout.findViewById(ViewIds.img_line))
									.setImageResource(params.getIconIds()[lineIndex]);
						else
							((ImageView) unitLayout.findViewById(ViewIds.img_line))
									.setImageResource(lineIcons[lineIndex]);
						lineIndex++;
						unitLayout.findViewById(ViewIds.img_line)
								.setLayoutParams(new LinearLayout.LayoutParams(
										DisplayUtil.dpToPx(context, 25), DisplayUtil
										.dpToPx(context, 25)));
						EditText valueEdit = (DratetoEditText) unitLayout
								.findViewById(ViewIds.edt_param_value);

						LinearLayout.LayoutParams editLayoutParams = new LinearLayout.LayoutParams(
								DisplayUtil.dpToPx(context, 80),
								LayoutParams.FILL_PARENT);
						editLayoutParams.setMargins(0, 0, 0, 0);
						valueEdit.setLayoutParams(editLayoutParams);
						valueEdit.setTag(ViewIds.param_data, params);
						valueEdit.setTag(ViewIds.param_index, i);
						// The value is committed when focus changes, not on each keystroke;
						// confirm clears focus first so the last edit is stored.
						valueEdit.setOnFocusChangeListener(valueCommitter);
						valueEdit.setBackgroundColor(0xFFAAAAAA);
						DisplayUtil.setFitText(valueEdit, params.getValueText(i),
								DisplayUtil.dpToPx(context, 75),
								DisplayUtil.dpToPx(context, 14), Color.BLACK);

						// On this one device model the field also sends touches to onTouch, which
						// acts only on ACTION_OUTSIDE and otherwise returns false so normal
						// editing goes on.
						if (Build.MODEL.equalsIgnoreCase("GT-P1010"))
							valueEdit.setOnTouchListener(this);
						// Unsupported parameters keep a dimmed name and icon (alpha 0.2 and 55 of
						// 255), hide the field and show naString in its place.
						if (enabled) {
							paramName.setAlpha(1.0f);
							((ImageView) unitLayout.findViewById(ViewIds.img_line))
									.setImageAlpha(255);
							valueEdit.setVisibility(View.VISIBLE);
							unitLayout.findViewById(ViewIds.txt_param_not_support)
									.setVisibility(View.GONE);
						} else {
							paramName.setAlpha(0.20f);
							((ImageView) unitLayout.findViewById(ViewIds.img_line))
									.setImageAlpha(55);
							valueEdit.setVisibility(View.GONE);
							unitLayout.findViewById(ViewIds.txt_param_not_support)
									.setVisibility(View.GONE);
							TextView support = (TextView) unitLayout
									.findViewById(ViewIds.txt_param_not_support);
							support.setVisibility(View.VISIBLE);
							support.setTextSize(TypedValue.COMPLEX_UNIT_PX,
									DisplayUtil.getTextSizePx(context, 12));
							support.setText(naString);
						}
						container.addView(unitLayout, commonLayoutParams);
						break;
					}
					case 2: {
						// decimal value, at most two fraction digits
						unitLayout = (LinearLayout) inflater.inflate(
								LayoutRes.tech_diagram_setting_row_float, null);
						TextView paramName = (TextView) unitLayout
								.findViewById(ViewIds.txt_param_name);
						if (params.isCheckable(i)) {
							paramName
									.setLayoutParams(new LinearLayout.LayoutParams(
											DisplayUtil.dpToPx(context, 80),
											DisplayUtil.dpToPx(context, 30)));
						} else {
							paramName
									.setLayoutParams(new LinearLayout.LayoutParams(
											DisplayUtil.dpToPx(context, 105),
											DisplayUtil.dpToPx(context, 30)));
						}
						paramName.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
						DisplayUtil.setFitText(paramName,
								params.getLabel(i),
								DisplayUtil.dpToPx(context, 75),
								DisplayUtil.dpToPx(context, 16), Color.BLACK);
						if (null != params.getIconIds())
							((ImageView) unitLayout.findViewById(ViewIds.img_line))
									.setImageResource(params.getIconIds()[lineIndex]);
						else
							((ImageView) unitLayout.findViewById(ViewIds.img_line))
									.setImageResource(lineIcons[lineIndex]);
						lineIndex++;
						unitLayout.findViewById(ViewIds.img_line)
								.setLayoutParams(new LinearLayout.LayoutParams(
										DisplayUtil.dpToPx(context, 25), DisplayUtil
										.dpToPx(context, 25)));
						EditText valueEdit = (EditText) unitLayout
								.findViewById(ViewIds.edt_param_value);
						valueEdit.setLayoutParams(new LinearLayout.LayoutParams(
								DisplayUtil.dpToPx(context, 80),
								LayoutParams.FILL_PARENT));
						DisplayUtil.setFitText(valueEdit, params.getValueText(i),
								DisplayUtil.dpToPx(context, 75),
								DisplayUtil.dpToPx(context, 14), Color.BLACK);
						valueEdit.setTag(ViewIds.param_data, params);
						valueEdit.setTag(ViewIds.param_index, i);
						valueEdit.setOnFocusChangeListener(valueCommitter);
						valueEdit.setBackgroundColor(0xFFAAAAAA);

						if (Build.MODEL.equalsIgnoreCase("GT-P1010"))
							valueEdit.setOnTouchListener(this);
						// Trims input to two digits after the point. For "12.345" the point is at
						// 2 and 6 - 2 = 4 > 3, so substring(0, 5) keeps "12.34" and a toast
						// explains the limit. Replacing the text calls this again, but then 5 - 2
						// = 3 ends it.
						valueEdit.addTextChangedListener(new TextWatcher() {
							@Override
							public void afterTextChanged(Editable editable) {
								String text = editable.toString();
								if (text.indexOf(".") > -1 && text.length() - text.indexOf(".") > 3) {
									String trimmed = text.substring(0, text.indexOf(".") + 2 + 1);
									editable.clear();
									editable.append(trimmed);
									ToastUtil.showMessage(context, "參數小數點最多兩位");
								}
							}

							@Override
							public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
							}

							@Override
							public void onTextChanged(CharSequence sequence, int start, int before, int count) {
							}
						});
						if (enabled) {
							paramName.setAlpha(1.0f);
							((ImageView) unitLayout.findViewById(ViewIds.img_line))
									.setImageAlpha(255);
							valueEdit.setVisibility(View.VISIBLE);
							unitLayout.findViewById(ViewIds.txt_param_not_support)
									.setVisibility(View.GONE);
						} else {
							paramName.setAlpha(0.20f);
							((ImageView) unitLayout.findViewById(ViewIds.img_line))
									.setImageAlpha(55);
							valueEdit.setVisibility(View.GONE);
							unitLayout.findViewById(ViewIds.txt_param_not_support)
									.setVisibility(View.GONE);
							TextView support = (TextView) unitLayout
									.findViewById(ViewIds.txt_param_not_support);
							support.setVisibility(View.VISIBLE);
							support.setTextSize(TypedValue.COMPLEX_UNIT_PX,
									DisplayUtil.getTextSizePx(context, 12));
							support.setText(naString);
						}
						container.addView(unitLayout, commonLayoutParams);
						break;
					}
					case 3: {
						// select only, supported for the day period only
						unitLayout = (LinearLayout) inflater.inflate(
								LayoutRes.tech_diagram_row_setting_select_only_v2,
								null);
						TextView titleText = (TextView) unitLayout
								.findViewById(ViewIds.txt_param_name);
						TextView supportText = (TextView) unitLayout
								.findViewById(ViewIds.txt_support);
						((ImageView) unitLayout.findViewById(ViewIds.img_line))
								.setImageResource(barIcons[barIndex]);
						barIndex++;
						if (params.isCheckable(i)) {
							titleText
									.setLayoutParams(new LinearLayout.LayoutParams(
											DisplayUtil.dpToPx(context, 80),
											DisplayUtil.dpToPx(context, 30)));
						} else {
							titleText
									.setLayoutParams(new LinearLayout.LayoutParams(
											DisplayUtil.dpToPx(context, 105),
											DisplayUtil.dpToPx(context, 30)));
						}
						titleText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
						DisplayUtil.setFitText(titleText,
								params.getLabel(i),
								DisplayUtil.dpToPx(context, 75),
								DisplayUtil.dpToPx(context, 16), Color.BLACK);
						supportText
								.setLayoutParams(new LinearLayout.LayoutParams(
										DisplayUtil.dpToPx(context, 60),
										DisplayUtil.dpToPx(context, 30)));
						supportText
								.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
						// Only params.type 1 enables this row; any other type shows the fixed
						// notice, dims the first three children of the row, and sets enabled false
						// so the select icon below gets no listener.
						if (params.type == 1) {
							supportText.setText("");
							enabled = true;

						} else {
							DisplayUtil.setFitText(supportText, "僅支援日",
									DisplayUtil.dpToPx(context, 60),
									DisplayUtil.dpToPx(context, 14), Color.BLACK);
							for (int k = 0; k < 3; k++)
								unitLayout.getChildAt(k).setAlpha(0.3f);
							enabled = false;
						}
						container.addView(unitLayout, commonLayoutParams);
						break;
					}
					case 4: {
						// value picked from a list dialog
						commonLayoutParams = new LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT
						);
						commonLayoutParams.setMargins(5, 5, 5, 5);
						unitLayout = (LinearLayout) LayoutInflater.from(context)
								.inflate(
										LayoutRes.tech_diagram_setting_row_select_from_list_gray,
										null);
						// The label is split around a literal "%s": text before it goes left of
						// the button and any text after it goes right, so "Top %s days" gives "Top
						// " and " days".
						String[] products = params.getLabel(i).split("%s");
						TextView txt_param_name = (TextView) unitLayout
								.findViewById(ViewIds.txt_param_name);
						txt_param_name.setTextSize(TypedValue.COMPLEX_UNIT_PX,
								DisplayUtil.getTextSizePx(context, 12));
						txt_param_name.setText(products[0]);

						TextView txt_param_name2 = (TextView) unitLayout
								.findViewById(ViewIds.txt_param_name2);
						txt_param_name2.setTextSize(TypedValue.COMPLEX_UNIT_PX,
								DisplayUtil.getTextSizePx(context, 12));
						if (products.length > 1) {
							txt_param_name2.setText(products[1]);
						}

						final String[] menu = params.getOptions(i);

						Bundle bundle = new Bundle();
						bundle.putString("title", ChartResources.getProperties().getProperty("SELECT_LIST_TITLE", ""));
						bundle.putStringArray("menu", menu);
						Button btn = (Button) unitLayout
								.findViewById(ViewIds.edt_param_value);
						// The button shows the value at index 0 of params, which is also the index
						// the picker writes to.
						btn.setText(params.getValueText(0));
						btn.setTag(ViewIds.param_data, params);
						btn.setTag(ViewIds.param_index, i);
						// The dialog listener reads these fields, so they are set before the
						// dialog is created.
						selectedParam = params;
						selectButton = btn;
						listPopup = DialogFactory.createListDialog(
								context, bundle, new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
													View itemView, int position, long id) {
								// Writes the picked item into index 0 and onto the button, then
								// keeps the big and small hold-ratio params in step: the other set
								// is loaded from storage under ownerId_keySuffix and moved to the
								// picked value when the pick would put small above big.
								if (listPopup != null) {
									listPopup.dismiss();

									selectedParam.setValue(0, menu[position]);
									selectButton.setText(menu[position]);

									// Picking big below the stored small lowers small to match:
									// big "3" against small "5" sets small to "3".
									if (selectedParam instanceof BigPlayerHoldRatioParam) {
										pendingParam = null;

										SmallPlayerHoldRatioParam small = new SmallPlayerHoldRatioParam();
										callback.loadChartState(small.getKey(), String.valueOf(ownerId) + "_" + keySuffix, small);
										pendingParam = small;

										// Menu items and stored values must be integer text here,
										// or parseInt throws.
										int pendingValue = Integer.parseInt(pendingParam.getValueText(0));
										if (Integer.parseInt(selectedParam.getValueText(0)) < pendingValue)
											pendingParam.setValue(0, menu[position]);

									} else if (selectedParam instanceof SmallPlayerHoldRatioParam) {
										// Picking small above the stored big raises big to match:
										// small "7" against big "5" sets big to "7".
										pendingParam = null;

										IndicatorParams big = new BigPlayerHoldRatioParam();
										callback.loadChartState(big.getKey(), String.valueOf(ownerId) + "_" + keySuffix, big);
										pendingParam = big;

										if (Integer.parseInt(selectedParam.getValueText(0)) > Integer.parseInt(pendingParam.getValueText(0)))
											pendingParam.setValue(0, menu[position]);

									}
								}
							}
						});

						// Opens whatever dialog listPopup holds when clicked, which is the one
						// built for the last list row in this call.
						btn.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								listPopup.show();
							}
						});

						// Unsupported rows keep only the label text up to the first full-width
						// colon, add the colon back, and show naString instead of the picker.
						if (!enabled) {
							txt_param_name.setAlpha(0.20f);

							String[] str = products[0].split("：");
							txt_param_name.setText(str[0] + "：");
							txt_param_name2.setVisibility(View.GONE);
							btn.setVisibility(View.GONE);

							TextView support = (TextView) unitLayout
									.findViewById(ViewIds.txt_param_not_support);
							support.setVisibility(View.VISIBLE);
							support.setTextSize(TypedValue.COMPLEX_UNIT_PX,
									DisplayUtil.getTextSizePx(context, 12));
							support.setText(naString);
						} else {
							txt_param_name.setAlpha(1.0f);
							txt_param_name2.setVisibility(View.VISIBLE);
							btn.setVisibility(View.VISIBLE);
							unitLayout.findViewById(ViewIds.txt_param_not_support)
									.setVisibility(View.GONE);
						}
						container.addView(unitLayout, new LayoutParams(
								LayoutParams.FILL_PARENT,
								LayoutParams.WRAP_CONTENT));
						break;
					}
					// Shows the label as plain text, or naString in its place when the parameter
					// is unsupported.
					case 5: {
						// description text only
						commonLayoutParams = new LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT);
						commonLayoutParams.setMargins(5, 5, 5, 5);
						unitLayout = (LinearLayout) LayoutInflater.from(context)
								.inflate(
										LayoutRes.tech_diagram_setting_row_description_only_gray,
										null);
						String description = params.getLabel(i);
						TextView paramNameDesc = (TextView) unitLayout
								.findViewById(ViewIds.txt_param_description);
						paramNameDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX,
								DisplayUtil.getTextSizePx(context, 12));
						paramNameDesc.setText(description);
						if (enabled) {
							paramNameDesc.setVisibility(View.VISIBLE);
							unitLayout.findViewById(ViewIds.txt_param_not_support)
									.setVisibility(View.GONE);
						} else {
							paramNameDesc.setVisibility(View.GONE);
							TextView support = (TextView) unitLayout
									.findViewById(ViewIds.txt_param_not_support);
							support.setVisibility(View.VISIBLE);
							support.setTextSize(TypedValue.COMPLEX_UNIT_PX,
									DisplayUtil.getTextSizePx(context, 12));
							support.setText(naString);
						}
						container.addView(unitLayout, new LayoutParams(
								LayoutParams.FILL_PARENT,
								LayoutParams.WRAP_CONTENT));
						break;
					}
					// Same name and icon handling as the numeric rows, using up a lineIndex slot,
					// but with no value widget.
					case 6: {
						// name and line icon without a value
						unitLayout = (LinearLayout) inflater.inflate(
								LayoutRes.tech_diagram_setting_row_empty, null);
						TextView paramName = (TextView) unitLayout
								.findViewById(ViewIds.txt_param_name);
						if (params.isCheckable(i)) {
							paramName
									.setLayoutParams(new LinearLayout.LayoutParams(
											DisplayUtil.dpToPx(context, 80),
											DisplayUtil.dpToPx(context, 30)));
						} else {
							paramName
									.setLayoutParams(new LinearLayout.LayoutParams(
											DisplayUtil.dpToPx(context, 105),
											DisplayUtil.dpToPx(context, 30)));
						}
						paramName.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
						DisplayUtil.setFitText(paramName,
								params.getLabel(i),
								DisplayUtil.dpToPx(context, 75),
								DisplayUtil.dpToPx(context, 16), Color.BLACK);
						if (null != params.getIconIds())
							((ImageView) unitLayout.findViewById(ViewIds.img_line))
									.setImageResource(params.getIconIds()[lineIndex]);
						else
							((ImageView) unitLayout.findViewById(ViewIds.img_line))
									.setImageResource(lineIcons[lineIndex]);
						lineIndex++;
						unitLayout.findViewById(ViewIds.img_line)
								.setLayoutParams(new LinearLayout.LayoutParams(
										DisplayUtil.dpToPx(context, 25), DisplayUtil
										.dpToPx(context, 25)));
						if (enabled) {
							paramName.setAlpha(1.0f);
							((ImageView) unitLayout.findViewById(ViewIds.img_line))
									.setImageAlpha(255);
							unitLayout.findViewById(ViewIds.txt_param_not_support)
									.setVisibility(View.GONE);
						} else {
							paramName.setAlpha(0.20f);
							((ImageView) unitLayout.findViewById(ViewIds.img_line))
									.setImageAlpha(55);
							unitLayout.findViewById(ViewIds.txt_param_not_support)
									.setVisibility(View.GONE);
							TextView support = (TextView) unitLayout
									.findViewById(ViewIds.txt_param_not_support);
							support.setVisibility(View.VISIBLE);
							support.setTextSize(TypedValue.COMPLEX_UNIT_PX,
									DisplayUtil.getTextSizePx(context, 12));
							support.setText(naString);
						}
						container.addView(unitLayout, commonLayoutParams);
						break;
					}
					default:
						unitLayout = null;
						break;
				}

				// Only some row layouts contain a select icon; the null check skips rows without
				// one.
				ImageView selectIcon = (ImageView) unitLayout
						.findViewById(ViewIds.img_param_select);
				if (selectIcon != null) {
					LinearLayout.LayoutParams tempLay = new LinearLayout.LayoutParams(
							DisplayUtil.dpToPx(context, 22),
							DisplayUtil.dpToPx(context, 22));
					tempLay.setMargins(0, 0, DisplayUtil.dpToPx(context, 2), 0);
					selectIcon.setLayoutParams(tempLay);
					// Checkable rows show the icon in the params' selected state. It is clickable
					// only while the row is enabled, and onClick then toggles both the params and
					// the icon.
					if (params.isCheckable(i)) {
						selectIcon.setVisibility(View.VISIBLE);
						selectIcon.setSelected(params.isSelected(i));
						if (enabled) {
							selectIcon.setOnClickListener(this);
						} else {
							selectIcon.setOnClickListener(null);
						}
						selectIcon.setTag(ViewIds.param_data, params);
						selectIcon.setTag(ViewIds.param_index, i);
					} else if (selectIcon != null) {
						selectIcon.setVisibility(View.GONE);
					}
				}
			}
		} else {
			// With no params only a divider follows the header.
			hr = new View(context);
			hr.setBackgroundResource(DrawableIds.shp_divider_line_v2);
			container.addView(hr, new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, 1)));
		}
	}

	/**
	 * Copies a field's text into the IndicatorParams and index stored in its tags; only views with
	 * id edt_param_value are handled.
	 */
	public class ParamValueCommitter implements TextView.OnEditorActionListener, View.OnFocusChangeListener {
		/**
		 * Needs both tags set by fillParamRows. The raw text is stored, so any decimal trimming
		 * has already happened in the TextWatcher.
		 */
		public void commitValue(View view) {
			((IndicatorParams) view.getTag(ViewIds.param_data)).setValue(
					(Integer) view.getTag(ViewIds.param_index),
					((TextView) view).getText().toString());
		}

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if (v.getId() == ViewIds.edt_param_value) {
				commitValue(v);
			}

			// Returns true for every editor action, consuming it whether or not anything was
			// committed.
			return true;
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Commits both when the field gains and when it loses focus; the loss of focus is what
			// captures the final text.
			if (v.getId() == ViewIds.edt_param_value) {
				commitValue(v);
			}
		}
	}

	/**
	 * Shows the inflated content centered over root's window, with the given width and a height
	 * that wraps the content. Being focusable lets the value fields take keyboard input,
	 * ADJUST_PAN keeps the focused field in view, and the touch interceptor lets onTouch dismiss
	 * on ACTION_OUTSIDE.
	 */
	public void showPopup(View root, int width, int height) {
		if (contentView == null) {
			throw new IllegalStateException(
					"setContentView was not called with a view to display.");
		}
		((Activity) context).getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// A new window each call; dismissPopup clears this reference.
		popupWindow = new PopupWindow(context);
		popupWindow.setContentView(contentView);
		popupWindow.setWidth(width);
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchInterceptor(this);
		popupWindow
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		popupWindow.showAtLocation(root, Gravity.CENTER, 0, 0);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// indexOfChild gives the option index because the radios were added in order, so checking
		// the radio with id 2 stores "2".
		if (group.getId() == ViewIds.rgp_param_value) {
			((IndicatorParams) group.getTag(ViewIds.param_data)).setValue(
					(Integer) group.getTag(ViewIds.param_index),
					String.valueOf(group.indexOfChild(group
							.findViewById(checkedId))));
		}
	}

	/**
	 * One dispatcher for every button. Close-style buttons dismiss and may report a code to
	 * chartView, btn_default resets the shown set, confirm saves, the select icon toggles a
	 * parameter, and the nine period buttons switch the shown set.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Checked apart from the chain below, so it only dismisses.
		if (id == ViewIds.pnl_popup_window) {
			dismissPopup();
		}
		if (id == ViewIds.btn_close) {
			dismissPopup();
		} else if (id == ViewIds.btn_extend) {
			dismissPopup();
			chartView.onSettingChanged(diagramType, 1);
		} else if (id == ViewIds.btn_shrink) {
			dismissPopup();
			chartView.onSettingChanged(diagramType, 2);
		} else if (id == ViewIds.btn_revert) {
			dismissPopup();
			chartView.onSettingChanged(diagramType, 3);
		} else if (id == ViewIds.btn_default) {
			// Focus moves to the button first so that, if the button can take it, a value field
			// loses focus and commits before the reset rather than after.
			v.requestFocus();
			// Only the set for the current period is reset; other periods keep their edits.
			paramSets[frequencyIndex].reset();
			fillParamRows(paramContainer, paramSets[frequencyIndex]);
			contentView.invalidate();
			paramSets[frequencyIndex].reset();
			fillParamRows(paramContainer, paramSets[frequencyIndex]);
			contentView.invalidate();
		} else if (id == ViewIds.dialog_button_confirm) {
			// Clearing focus makes ParamValueCommitter store the text of the field being edited
			// before anything is saved.
			View focusedView = contentView.findFocus();
			if (focusedView != null)
				focusedView.clearFocus();
			if (null != paramSets) {
				// Saves every held set, so edits made across several periods are stored together
				// by one confirm.
				for (int i = 0; i < paramSets.length; i++) {
					callback.saveChartState(paramNames[i], paramKeys[i],
							paramSets[i]);
				}

				// The companion hold-ratio params are saved only in single-set dialogs, under
				// their own key and paramKeys[0].
				if (null != pendingParam) {
					if (paramKeys.length == 1) {
						if (paramSets.length == 1) {
							String key = pendingParam.getKey();
							callback.saveChartState(key, paramKeys[0],
									pendingParam);
						}
					}
				}

				// flushPrefs runs before commitPrefs, and chartView then receives code 0.
				callback.flushPrefs();
				callback.commitPrefs();
				if (null != this.chartView) {
					this.chartView.onSettingChanged(this.diagramType, 0);
				}
			}
			// Runs whether or not paramSets exists, so confirm in the second constructor's dialog
			// only closes it.
			dismissPopup();
		} else if (id == ViewIds.dialog_button_cancel) {
			dismissPopup();
		} else if (id == ViewIds.img_param_select) {
			// Flips the selected state of the row tagged on the icon, in both the params and the
			// icon view.
			IndicatorParams params = (IndicatorParams) v
					.getTag(ViewIds.param_data);
			int index = (Integer) v.getTag(ViewIds.param_index);
			boolean oldValue = params.isSelected(index);
			params.setSelected(index, !oldValue);
			v.setSelected(!oldValue);
		} else if (id == ViewIds.frequency_minute_1) {
			clearFrequencySelection();
			v.setSelected(true);
			frequencyIndex = 0;
			fillParamRows(paramContainer, paramSets[0]);
		} else if (id == ViewIds.frequency_minute_3) {
			clearFrequencySelection();
			v.setSelected(true);
			frequencyIndex = 1;
			fillParamRows(paramContainer, paramSets[1]);

		} else if (id == ViewIds.frequency_minute_5) {
			clearFrequencySelection();
			v.setSelected(true);
			frequencyIndex = 2;
			fillParamRows(paramContainer, paramSets[2]);

		} else if (id == ViewIds.frequency_minute_15) {
			clearFrequencySelection();
			v.setSelected(true);
			frequencyIndex = 3;
			fillParamRows(paramContainer, paramSets[3]);

		} else if (id == ViewIds.frequency_minute_30) {
			clearFrequencySelection();
			v.setSelected(true);
			frequencyIndex = 4;
			fillParamRows(paramContainer, paramSets[4]);

		} else if (id == ViewIds.frequency_minute_60) {
			clearFrequencySelection();
			v.setSelected(true);
			frequencyIndex = 5;
			fillParamRows(paramContainer, paramSets[5]);

		} else if (id == ViewIds.frequency_day) {
			clearFrequencySelection();
			v.setSelected(true);
			frequencyIndex = 6;
			fillParamRows(paramContainer, paramSets[6]);

		} else if (id == ViewIds.frequency_week) {
			clearFrequencySelection();
			v.setSelected(true);
			frequencyIndex = 7;
			fillParamRows(paramContainer, paramSets[7]);
		} else if (id == ViewIds.frequency_month) {
			clearFrequencySelection();
			v.setSelected(true);
			frequencyIndex = 8;
			fillParamRows(paramContainer, paramSets[8]);
		}
	}

	/**
	 * Unhighlights every period button; does nothing when the bar was never built.
	 */
	private void clearFrequencySelection() {
		if (frequencyLayout != null) {
			for (int i = 0; i < frequencyLayout.getChildCount(); i++) {
				frequencyLayout.getChildAt(i).setSelected(false);
			}
		}
	}

	/**
	 * Dismisses on a touch outside the popup and consumes it; any other event returns false so the
	 * view handles it normally.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
			dismissPopup();
			return true;
		}
		return false;
	}

	/**
	 * Like the two initializers below it, this runs before any constructor body. It starts false
	 * and only the first constructor sets it true.
	 */
	private boolean hasFrequencySelect = false;
	// period codes for 1/3/5/15/30/60 minutes, day, week and month
	private byte[] periodCodes = {0, 8, 4, 5, 6, 7, 1, 2, 3};

	/**
	 * Row height unit in dp for the scroll area: (52 + 1) * 7 = 371 dp in portrait and (int) (53 *
	 * 3.5) = 185 dp in landscape.
	 */
	private int rowHeightUnit = 52;

}
