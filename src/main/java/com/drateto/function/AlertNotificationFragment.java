/*
 * Shows the alert conditions a user has set for one stock and lets them be edited: a list of
 * stored conditions with batch delete, an add form for a new condition, and a header that redraws
 * three quote fields of the stock. onCreate picks the stock from the arguments, the saved state or
 * the composite bundle. onCreateView reads a local condition catalogue, binds both panels and sets
 * which of them is visible. onResume (standalone only), a login or setSTKItem calls requestQuote,
 * whose reply merges the quote, subscribes to pushes and then calls syncAlerts to fetch the stored
 * conditions. Network callbacks, push data and observer events mostly report by posting message
 * codes to uiHandler, which updates the views and drops messages once the fragment is destroyed.
 * Adding, deleting and news subscription each send a subscription request and refetch the list on
 * success.
 */
package com.drateto.function;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.SQLException;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.ActionBar;
import androidx.percentlayout.widget.PercentRelativeLayout;

import com.google.gson.Gson;
import com.drateto.finance.sqlite.FinanceDatabase;
import com.drateto.finance.sqlite.record.NoteRecord;
import com.drateto.function.object.AppConfig;
import com.drateto.function.object.BundleKeys;
import com.drateto.function.object.ObserverCallback;
import com.drateto.function.util.BehaviorUtility;
import com.drateto.function.util.DecimalUtils;
import com.drateto.function.util.StockDetailHelper;
import com.drateto.parser.RDXParser;
import com.drateto.telegram.RDXTelegram;
import com.drateto.util.ByteUtil;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.EnumSet;
import com.drateto.variable.object.IVariableFunction;
import com.drateto.variable.object.PhoneInfo;
import com.drateto.variable.object.PushConfigure;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.object.mtf.MTF;
import com.drateto.variable.object.mtf.Response_206;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.PriceFormatter;
import com.drateto.variable.utility.SkinColorUtility;
import com.drateto.variable.utility.StockItemUtil;
import com.drateto.variable.utility.ToastUtil;
import com.drateto.widget.DialogFactory;
import com.drateto.widget.FuturesNumberView;
import com.drateto.widget.MessageDialog;
import com.drateto.widget.DratetoActionBarButton;
import com.drateto.widget.DratetoCheckBox;
import com.drateto.widget.DratetoTextView;

import app.calnodex.DataListener;
import app.calnodex.Endpoint;
import app.market.code.MarketCodes;
import app.calnodex.NetworkManager;
import app.calnodex.Response;
import app.calnodex.TelegramCallback;
import skin.theme.color.data.constants.ThemeColors;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * Runs in one of two modes, chosen by the inherited isComposite flag. Standalone, it has its own
 * action bar with back and news-subscribe buttons. Embedded in a composite window, it listens for
 * WINDOW_CHANGE, WINDOW_TOUCH and ALERT_NOTIFICATION events through onObserverEvent. Panel sizes,
 * the first panel state and the registered events differ by mode and by CommonInfo.showMode.
 */
public class AlertNotificationFragment extends BaseFragment2 implements ObserverCallback {
	/**
	 * Double tap on the content asks the composite window to switch frames.
	 */
	private class FrameGestureListener extends
			GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			// FRAME is read on each tap. With none set, the tap is still consumed, but no observer
			// is told, so the composite window stays as it is.
			String frame = fragmentArgs.getString("FRAME");
			if (frame == null) {
				return true;
			}
			Bundle bundle = new Bundle();
			bundle.putString("FRAME", frame);
			AppConfig.ObserverRegistry.notifyObservers(EnumSet.ObserverType.NOTIFICATION_WINDOW_CHANGE, bundle, null);
			return true;
		}

		@Override
		public boolean onDoubleTapEvent(MotionEvent e) {
			return true;
		}

		/**
		 * Returning true for the down event makes the touch listeners claim the gesture from its
		 * first event, so the detector sees the rest of the sequence and can recognise a double
		 * tap.
		 */
		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}
	}

	/**
	 * Adapter for the alert condition list. Manages per-row check state for
	 * batch actions (delete, etc.) and binds condition data to each row's
	 * views.
	 */
	public class ConditionAdapter extends BaseAdapter {
		private View.OnClickListener checkListener;

		/**
		 * The shared listener reads the row position from the Integer tag that getView puts on
		 * each check box. It flips that position's mark, then enables deleteButton only while at
		 * least one row is still marked.
		 */
		public ConditionAdapter() {
			checkListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((DratetoCheckBox) v)
							.setChecked(conditionAdapter
									.toggle(((Integer) v.getTag())
											.intValue()));
					deleteButton.setEnabled(conditionAdapter
							.getCheckedCount() > 0);
				}
			};
			// Each new adapter starts with an empty selection, so a rebuilt list never inherits
			// marks from an earlier one.
			checkedItems = new Bundle();
			DisplayUtil.getScreenWidth(activity);
			DisplayUtil.dpToPx(activity, 8);
		}

		// ================================================================
		// Checked-state management
		// ================================================================

		public boolean isChecked(int position) {
			// Marks are Bundle keys built from the position, so row 3 is stored under "3". Only
			// the key's presence is read; the Boolean value never is.
			return checkedItems.containsKey(String.valueOf(position));
		}

		/**
		 * Returns false, and check returns true, so toggle's result is the row's new state and can
		 * go straight into setChecked.
		 */
		public boolean uncheck(int position) {
			checkedItems.remove(String.valueOf(position));
			return false;
		}

		public int getCheckedCount() {
			return checkedItems.size();
		}

		public boolean check(int position) {
			checkedItems.putBoolean(String.valueOf(position), true);
			return true;
		}

		/**
		 * Example: toggling row 2 twice first adds "2" and returns true, then removes it and
		 * returns false. Marks follow positions, not conditions, which is why the success
		 * callbacks clear checkedItems before the list is refetched.
		 */
		public boolean toggle(int position) {
			if (checkedItems.containsKey(String.valueOf(position)))
				return uncheck(position);
			else
				return check(position);
		}

		// ================================================================
		// BaseAdapter overrides
		// ================================================================

		@Override
		public int getCount() {
			// No list exists until the first reply reaches handler case 0, so a null list shows
			// zero rows.
			return alertConditions == null ? 0 : alertConditions.size();
		}

		@Override
		public Object getItem(int position) {
			if (alertConditions == null)
				return null;
			else
				return alertConditions.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Rows carry no stable id; everything, the check marks included, is keyed by position.
			return 0L;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Views are inflated, looked up by tag and sized only when the ListView has no row to
			// recycle. The holder kept as the row's tag spares those lookups on later calls. All
			// row text below is reset and rebound on every call, because a recycled row still
			// shows the condition it held before.
			if (convertView == null) {
				ConditionViewHolder holder = new ConditionViewHolder();
				convertView = activity.getLayoutInflater()
						.inflate(LayoutRes.list_alert_notification_v2, parent, false);
				holder.checkBox = (DratetoCheckBox) convertView
						.findViewWithTag("ImageDelete");
				holder.nameText = (TextView) convertView
						.findViewWithTag("TextConditionName");
				holder.valueText = (TextView) convertView
						.findViewWithTag("TextConditionValue");
				holder.countText = (TextView) convertView
						.findViewWithTag("TextConditionCount");
				holder.unitText = (TextView) convertView
						.findViewWithTag("TextConditionUnit");
				holder.fractionView = (FuturesNumberView) convertView
						.findViewWithTag("TextConditionValueFraction");
				holder.fractionView.setTextColor(-15954993);
				holder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeValue);
				holder.valueText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeValue);
				holder.countText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeValue);
				holder.unitText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeValue);
				holder.fractionView.setNumberTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeValue);
				// The box is kept unfocusable so the ListView row can still take item clicks. The
				// setOnClickListener call below turns clickability back on, so taps on the box
				// itself still reach checkListener.
				holder.checkBox.setClickable(false);
				holder.checkBox.setFocusable(false);
				// FEA, FET and FE1 products have no count choice in the add form, so their rows
				// hide the count column as well.
				if (isFeaProduct)
					holder.countText.setVisibility(View.GONE);
				RelativeLayout.LayoutParams boxParams = (RelativeLayout.LayoutParams) holder.checkBox
						.getLayoutParams();
				boxParams.width = DisplayUtil.dpToPx(activity,
						25);
				boxParams.height = DisplayUtil.dpToPx(activity,
						25);
				holder.checkBox.setLayoutParams(boxParams);
				holder.checkBox.setOnClickListener(checkListener);
				convertView.setLayoutParams(new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						DisplayUtil.dpToPx(activity, 48)));
				convertView.setTag(holder);
			}
			Bundle bundle = (Bundle) getItem(position);
			ConditionViewHolder holder = (ConditionViewHolder) convertView
					.getTag();
			// The tag is refreshed to the current position on every bind, because a recycled box
			// may have served another row.
			holder.checkBox.setTag(Integer.valueOf(position));
			holder.checkBox.setChecked(checkedItems
					.containsKey(String.valueOf(position)));
			holder.nameText.setText("");
			String unit = "";
			// The name and unit come from the catalogue loaded by loadConditionConfig, matched on
			// the condition code, so alertResponse must already be loaded. With no match, both the
			// name and the unit stay empty.
			for (int i = 0; i < alertResponse.condition.size(); i++) {
				Response_206.Condition condition = alertResponse.condition
						.get(i);
				if (condition.code.equals(bundle
						.getString("ConditionType"))) {
					unit = condition.getUnit();
					holder.nameText.setText(condition.name);
					// time conditions show no unit
					if (unit != null && unit.equals("HH:MM"))
						unit = "";
					break;
				}
			}
			holder.valueText.setText("");
			// Overseas items use one of three layouts. Notional mode shows the plain value. When
			// cBuy is set and differs from "1", fractionView is used. Otherwise the value is shown
			// with its unit. All other items take the domestic branch below.
			if (overseasEnabled && stkItem != null
					&& STKItem.isOverseasItem(stkItem)) {
				String type = bundle.getString(
						"ConditionType", "");
				String value = bundle.getString(
						"ConditionValue", "");
				if (isNotionalValue) {
					holder.fractionView.setVisibility(View.GONE);
					holder.unitText.setVisibility(View.GONE);
					holder.valueText.setVisibility(View.VISIBLE);
					String shownValue = value;
					if (stkItem.specialTag != null
							&& stkItem.specialTag.containsKey("I_E3")
							&& (type.equals("0") || type.equals("1")
									|| type.equals("6") || type.equals("7"))) {
						// For type codes 0, 1, 6 and 7, the stored value is combined with the I_E3
						// tag through DecimalUtils.multiplyToString and shown as a float, so a
						// result of 150 appears as "150.0". joinClickListener passes values
						// through divideToString with the same tag before sending them.
						float scaled = Float
								.parseFloat(DecimalUtils.multiplyToString(value,
										stkItem.specialTag
												.getString("I_E3")));
						shownValue = String.valueOf(scaled);
					}
					holder.valueText.setText((new StringBuilder(String
							.valueOf(shownValue))).append(unit).toString());
				} else if (stkItem.cBuy != null
						&& !stkItem.cBuy.equals("1")) {
					// In the fraction layout, fractionView shows the value and unitText the unit,
					// while valueText is hidden.
					holder.fractionView.setVisibility(View.VISIBLE);
					holder.unitText.setVisibility(View.VISIBLE);
					holder.valueText.setVisibility(View.GONE);
					if (stkItem.specialTag.containsKey("I_E3")
							&& (type.equals("0") || type.equals("1")
									|| type.equals("6") || type.equals("7"))) {
						// The same I_E3 step as above runs first, and then
						// PriceFormatter.formatFraction renders the result against cBuy.
						String scaledValue = DecimalUtils.multiplyToString(bundle
								.getString("ConditionValue"),
								stkItem.specialTag
										.getString("I_E3"));
						String fraction = PriceFormatter.formatFraction(
								activity, scaledValue, stkItem.cBuy);
						holder.fractionView.setText(fraction);
					} else {
						// Other condition types in this layout fall back to plain text in
						// valueText, and the unit is still set on unitText.
						holder.fractionView.setVisibility(View.GONE);
						holder.valueText.setVisibility(View.VISIBLE);
						holder.valueText.setText(value);
					}
					holder.unitText.setText(unit);
				} else {
					// When the layout is neither notional nor fractional, the value and unit are
					// joined into one plain string.
					holder.valueText.setVisibility(View.VISIBLE);
					holder.fractionView.setVisibility(View.GONE);
					holder.valueText.setText((new StringBuilder(String
							.valueOf(value))).append(unit).toString());
				}
			} else {
				// Domestic rows hide unitText. They show the value only for type codes listed in
				// the SHOW_COUNT_CONDITION setting; all other rows keep the empty text set above.
				holder.unitText.setVisibility(View.GONE);
				String value = bundle.getString("ConditionValue");
				// A non-numeric type leaves typeCode at 0, so the SHOW_COUNT_CONDITION check treats it
				// as type 0.
				int typeCode = 0;
				try {
					typeCode = Integer
							.valueOf(
									bundle.getString("ConditionType"))
							.intValue();
				} catch (Exception exception) {
				}
				if (showCountConditions.contains(Integer.valueOf(typeCode)))
					holder.valueText.setText((new StringBuilder(String
							.valueOf(value))).append(unit).toString());
			}
			// A count equal to the configured ALERT_NOTIFICATION_UN_LIMIT_COUNT code shows the
			// unlimited label. Any other count fills the ALERT_NOTIFICATION_COUNT format. Without
			// the key, the count text keeps whatever an earlier bind of this recycled row left.
			if (bundle.containsKey("ConditionCount")) {
				String count = bundle.getString("ConditionCount");
				String unlimitedCount = appConfig.getProperty("ALERT_NOTIFICATION_UN_LIMIT_COUNT");
				if (count.equals(unlimitedCount))
					holder.countText.setText(languageProperties
							.getProperty("ALERT_NOTIFICATION_UN_LIMIT"));
				else
					holder.countText.setText(String.format(
							languageProperties
									.getProperty("ALERT_NOTIFICATION_COUNT"),
							new Object[] { bundle
									.getString("ConditionCount") }));
			}
			// Display mode 3 gets its own row background.
			if (CommonInfo.showMode == 3)
				convertView.findViewWithTag("ViewListItem")
						.setBackgroundResource(DrawableIds.listview_select_center_bg_stage3);
			return convertView;

		}
	}

	/**
	 * Holds the views of one inflated row, looked up once in getView and kept as the row's tag.
	 */
	public class ConditionViewHolder {
		public DratetoCheckBox checkBox;
		public TextView nameText;
		public TextView valueText;
		public TextView countText;
		public TextView unitText;
		public FuturesNumberView fractionView;
	}

	/**
	 * Called by handler case 0 after each list reply. It gets true when the reply had an entry for
	 * this stock, even an empty one, and false when it had none.
	 */
	public interface AlertStateListener {
		void onStateChanged(boolean alertSet);
	}

	/**
	 * Static, so one listener serves every instance, and the last setAlertListener call replaces
	 * any earlier one.
	 */
	private static AlertStateListener stateListener;
	/**
	 * Count codes sent to the server. Index i pairs with countNames[i]; both are split by comma
	 * from configuration, and selectedCount indexes both.
	 */
	private String[] countCodes;
	/**
	 * Code of the condition picked in the add form. It is used for sending, duplicate checks and
	 * checkFractionMode, and handler case 6 resets it to empty.
	 */
	private String conditionType;
	private View contentView;
	private MessageDialog countDialog;
	private View actionBarView;
	/**
	 * Marked rows of the list. The adapter, the delete listener and the success callbacks all
	 * share it.
	 */
	private Bundle checkedItems;
	private ImageView subscribeIcon;
	private STKItem stkItem;
	private DratetoTextView subscribeText;
	/**
	 * Result of the condition picker. When resultCode is 1, resultIntent's extras describe the
	 * chosen condition; readIntentCondition applies it and onSaveInstanceState saves it.
	 */
	private Intent resultIntent;
	private DratetoTextView actionBarTitle;
	private int resultCode;
	private View progressBar;
	private View addAlertView;
	private View showAlertView;
	private TextView conditionLabel;
	private View subTitleAddAlert;
	private TextView valueLabel;
	private View subTitleShowAlert;
	private TextView countLabel;
	private View showAlertList;
	private View viewNotify;
	private View viewValue;
	private View viewCount;
	private int screenHeight;
	private DratetoTextView priceView;
	private int subtitleHeight;
	private DratetoTextView updnPriceView;
	private RelativeLayout subscribeLayout;
	private DratetoTextView rangeView;
	/**
	 * Type codes whose value is shown in domestic rows, parsed once in onCreate.
	 */
	private ArrayList<Integer> showCountConditions;
	private TextView conditionSelect;
	/**
	 * Text size in pixels for labels, inputs and rows: 14 dp in composite mode and 18 dp
	 * otherwise. onCreateView sets it before either bind method runs.
	 */
	private int textSizeValue;
	private TextView countSelect;
	private FinanceDatabase alertDb;
	private TextView conditionUnit;
	private TextView valueDenominator;
	private EditText valueNumerator;
	private boolean isGoOrder;
	private EditText conditionValue;
	private Button closeButton;
	private Button joinButton;
	private Button addButton;
	private Button deleteButton;
	private Button timeButton;
	private ListView listView;
	private TextView noDataText;
	/**
	 * The picker choice and typed text, restored from saved state in onCreate and replayed by
	 * restoreInputs. A conditionTypeArg of "TimePick" selects the time-input layout there.
	 */
	private String conditionCode;
	private String conditionName;
	private String conditionTypeArg;
	private boolean showConditionValue;
	private String conditionUnitText;
	private String userInput;
	private String userInputNumerator;
	/** Parsed alert conditions for the current stock (ConditionType, ConditionValue, ConditionCount). */
	private ArrayList<Bundle> alertConditions;
	private ConditionAdapter conditionAdapter;
	/**
	 * Last value read from the WINDOWS_STATUS preference. Handler case 3 compares it with the new
	 * value before storing that value.
	 */
	private int frameState;
	private Bundle savedArgs;
	/**
	 * Fields joined with the \002 separator, in this order: separator, type, separator, value,
	 * separator, count code, separator. It is emptied after each successful request.
	 */
	private String pendingParams;
	/**
	 * Values of the condition being added: ItemCode, ConditionType, ConditionCount, ConditionDate
	 * and, for time conditions, ConditionValue. It is cleared after delete and subscribe
	 * successes.
	 */
	private Bundle valueBundle;
	private String[] countNames;
	/**
	 * Quote fields compared between the shown item and a pushed one. They match the keys bound to
	 * the three header views in bindItemViews.
	 */
	private final String[] stkItemKeys = { "DEAL", "UPDN_PRICE", "RANGE" };
	/**
	 * Panel flags: isOpen shows the condition list and isOpenAdd shows the add form.
	 * updateVisibility turns the pair into view visibility and backgrounds.
	 */
	private boolean isOpen = false;
	private boolean isOpenAdd = false;
	private boolean isFeaProduct = false;
	/**
	 * The last new condition, written as type \002 type \002 value \003. It is appended to the
	 * list text built for FEA-family products.
	 */
	private String telegramRaw = "";
	/**
	 * Index into countNames and countCodes. A value of -1 means nothing is chosen yet, and
	 * bindAddViews replaces it with the configured default.
	 */
	private int selectedCount = -1;
	/**
	 * Last time picked, as a two-digit "HH:MM" string. It stays empty until the picker is used,
	 * and the next picker starts from it.
	 */
	private String alertTime = "";
	/**
	 * Whether the fetched list holds a condition of type 33. It decides the subscribe icon and
	 * which count code the subscribe click sends.
	 */
	private boolean hasNewsCondition;
	private boolean fromQuoteUpdate;
	private boolean overseasEnabled;
	private boolean isFractionValue;
	private boolean isNotionalValue;
	/**
	 * Condition catalogue parsed from the local file, holding names, units and per-market groups.
	 */
	private Response_206 alertResponse;
	/**
	 * Groups of the market entry matched in loadConditionConfig, or null when no entry matches.
	 * hasSubscribeGroup searches them.
	 */
	private List<Response_206.Group> alertGroups;
	/**
	 * Handles the reply to the list request from syncAlerts. The conditions parsed for
	 * stkItem.code go to handler case 0, and the spinner is hidden either way.
	 */
	private TelegramCallback quoteCallback;
	/**
	 * Names of quote fields that changed in the last push. Handler case 8 fills it, and case 5
	 * uses it for flashing too.
	 */
	ArrayList<String> itemKeys;
	/**
	 * Built without an explicit Looper, so it runs on the looper of the thread that constructs the
	 * fragment. Callbacks post message codes here to update views.
	 */
	private Handler uiHandler;
	private View.OnClickListener timeClickListener;
	private View.OnClickListener joinClickListener;
	private View.OnClickListener deleteClickListener;
	private TelegramCallback deleteCallback;
	/**
	 * Receives raw push data from NetworkManager while requestQuote has it registered.
	 * onDestroyView removes it.
	 */
	private DataListener pushListener;

	/**
	 * Builds the listeners and callbacks once. Each reads fields such as stkItem, alertConditions
	 * and selectedCount when it runs, not when it is built, so it follows later changes of stock
	 * or selection.
	 */
	public AlertNotificationFragment() {
		new ArrayList();
		new ArrayList();
		new Hashtable();
		new Hashtable();
		new Hashtable();
		hasNewsCondition = false;
		fromQuoteUpdate = false;
		overseasEnabled = false;
		isFractionValue = false;
		isNotionalValue = true;
		alertResponse = null;
		alertGroups = null;
		quoteCallback = new TelegramCallback() {
			@Override
			public void callback(Response response) {
				// A reply counts as good only with status 0 and errorCode 0. The parsed bundle may
				// have no entry for stkItem.code; then null is posted and case 0 turns it into an
				// empty list. A failed reply shows the no-data text, except for FEA-family
				// products.
				if (response.status == 0 && response.errorCode == 0) {
					Message message = new Message();
					message.what = 0;
					message.obj = RDXParser.parseAlertConditions(response.text)
							.getSerializable(stkItem.code);
					uiHandler.sendMessage(message);
				} else if (!isFeaProduct) {
					uiHandler.obtainMessage(9).sendToTarget();
				}
				// Posted on success and on failure, so the spinner never stays up after a reply.
				uiHandler.sendEmptyMessage(1);
			}

			@Override
			public void callbackTimeout() {
				// The timeout toast appears only while the fragment is visible to the user, but
				// the spinner is hidden in every case.
				if (getUserVisibleHint()) {
					ToastUtil.show(activity, languageProperties
							.getProperty("GET_ALERT_TIMEOUT"));
				}
				uiHandler.sendEmptyMessage(1);
			}
		};
		itemKeys = new ArrayList<>();
		uiHandler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message message) {
				// Messages still queued when the fragment is destroyed are dropped and reported as
				// unhandled.
				if (destroyed)
					return false;
				// Message codes: 0 list reply, 1 hide spinner, 2 show spinner, 3 window state
				// changed, 4 dialog with obj as its text, 5 quote merged, 6 reset the add form, 7
				// touch in another window, 8 pushed quote, 9 no data.
				switch (message.what) {
				default:
					return false;

				case 0:
					// A null obj becomes an empty list, so getCount, containsCondition and the
					// delete listener see no rows instead of null.
					alertConditions = message.obj == null ? new ArrayList()
							: (ArrayList) message.obj;
					if (stateListener != null)
						if (message.obj == null)
							stateListener.onStateChanged(false);
						else
							stateListener.onStateChanged(true);
					// The subscribe icon exists only in standalone non-FEA mode. In composite or
					// FEA-family use, display mode 2 shows or hides the no-data text instead.
					if (!isComposite && !isFeaProduct) {
						if (alertConditions == null || alertConditions.isEmpty()) {
							// Icon choice with no conditions: ic_subscribe_d if the market has a
							// group containing item 34, else ic_decrease. With conditions:
							// ic_subscribe_p when one of them has type 33, ic_subscribe_d when
							// none does, and ic_decrease when there is no such group.
							if (hasSubscribeGroup(alertGroups)) {
								subscribeIcon
										.setImageResource(DrawableIds.ic_subscribe_d);
							} else {
								subscribeIcon
										.setImageResource(DrawableIds.ic_decrease);
							}
							hasNewsCondition = false;
						} else {
							hasNewsCondition = false;
							// Stops at the first condition of type 33. Reaching the end leaves
							// hasNewsCondition false.
							Iterator iterator = alertConditions.iterator();
							do {
								if (!iterator.hasNext())
									break;
								Bundle bundle = (Bundle) iterator
										.next();
								if (bundle.getString("ConditionType").equals(
										"33")) {
									hasNewsCondition = true;
									break;
								}
								hasNewsCondition = false;
							} while (true);
							if (hasSubscribeGroup(alertGroups)) {
								if (hasNewsCondition)
									subscribeIcon
											.setImageResource(DrawableIds.ic_subscribe_p);
								else
									subscribeIcon
											.setImageResource(DrawableIds.ic_subscribe_d);
							} else {
								subscribeIcon
										.setImageResource(DrawableIds.ic_decrease);
							}
						}
					} else if (CommonInfo.showMode == 2)
						if (alertConditions.size() == 0)
							noDataText.setVisibility(View.VISIBLE);
						else
							noDataText.setVisibility(View.INVISIBLE);
					// Marks are not cleared here, so the button reflects whatever positions are
					// still marked after the list changed.
					deleteButton
							.setEnabled(checkedItems.size() > 0);
					conditionAdapter.notifyDataSetChanged();
					break;

				case 5:
					// obj is the same stkItem instance that requestQuote merged into. itemKeys
					// still holds the fields changed by the last push, so those header cells flash
					// again.
					stkItem = (STKItem) message.obj;
					for (String changedKey : itemKeys) {
						if (changedKey.equals("DEAL")) {
							StockDetailHelper
									.showViewTemporarily(
											activity,
											contentView.findViewById(
													ViewIds.view_price)
													.findViewById(
															ViewIds.text_bg),
											AnimRes.push_fade_in_out);
						} else if (changedKey.equals("UPDN_PRICE")) {
							StockDetailHelper
									.showViewTemporarily(
											activity,
											contentView
													.findViewById(
															ViewIds.view_updn_price)
													.findViewById(
															ViewIds.text_bg),
											AnimRes.push_fade_in_out);
						} else if (changedKey.equals("RANGE")) {
							StockDetailHelper
									.showViewTemporarily(
											activity,
											contentView
													.findViewById(
															ViewIds.view_range)
													.findViewById(
															ViewIds.text_bg),
											AnimRes.push_fade_in_out);
						}
					}

					priceView.setSTKItem(stkItem);
					priceView.invalidate();
					updnPriceView.setSTKItem(stkItem);
					updnPriceView.invalidate();
					rangeView.setSTKItem(stkItem);
					rangeView.invalidate();
					// fromQuoteUpdate is false on every path shown here. Each quote reply
					// therefore resets the title and reloads the catalogue for the merged item's
					// market and type.
					if (!fromQuoteUpdate) {
						if (actionBarTitle != null)
							actionBarTitle.setText(stkItem.name);
						loadConditionConfig();
						fromQuoteUpdate = false;
					}
					// Only standalone mode has the subscribe button to update.
					if (!isComposite)
						updateSubscribeIcon();
					break;

				case 1:
					progressBar.setVisibility(View.INVISIBLE);
					break;

				case 2:
					progressBar.setVisibility(View.VISIBLE);
					break;

				// Resets the add form after a successful add. The value row is shown, the unit and
				// time are hidden, the inputs are cleared, the fraction inputs are hidden and the
				// count returns to the default. With Alert_Setting_Count_Default "1", the index
				// becomes 0 and countNames[0] is shown.
				case 6:
					contentView.findViewWithTag("ViewLine1").setVisibility(View.VISIBLE);
					viewValue.setVisibility(View.VISIBLE);
					valueLabel.setVisibility(View.VISIBLE);
					conditionUnit.setVisibility(View.GONE);
					timeButton.setVisibility(View.GONE);
					conditionValue.setVisibility(View.VISIBLE);
					((PercentRelativeLayout.LayoutParams) conditionValue
							.getLayoutParams()).getPercentLayoutInfo().widthPercent = 0.75F;
					conditionValue.setText("");
					StockDetailHelper.hideKeyboard(activity, conditionValue);
					conditionSelect.setText("");
					timeButton.setText("");
					conditionType = "";
					selectedCount = Integer
							.parseInt(appConfig.getProperty(
									"Alert_Setting_Count_Default", "1")) - 1;
					countSelect.setText(countNames[selectedCount]);
					valueNumerator.setVisibility(View.GONE);
					valueNumerator.setText("");
					valueDenominator.setVisibility(View.GONE);
					valueDenominator.setText("");
					conditionValue.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
					uiHandler.sendEmptyMessage(1);
					break;

				// Reads WINDOWS_STATUS and compares it with the stored frameState. From 0 to 2,
				// the list is shown exactly when the add form is not. From 1 to 0, an add form
				// shown alone gets the list too. From 1 to 2, both panels open collapse to the add
				// form, and both closed reopen the list. From 2 to 1, an add form shown alone gets
				// the list, and the view refreshes either way. Other changes only store the value.
				case 3:
					if (frameState == 0) {
						frameState = AppConfig.AppPreferences
								.getInt(BundleKeys.PreferenceKeys.WINDOWS_STATUS);
						if (frameState == 2) {
							isOpen = !isOpenAdd;
							updateVisibility();
						}
					} else if (frameState == 1) {
						frameState = AppConfig.AppPreferences
								.getInt(BundleKeys.PreferenceKeys.WINDOWS_STATUS);
						if (frameState == 0) {
							if (isOpenAdd && !isOpen) {
								isOpen = true;
								updateVisibility();
							}
						} else if (frameState == 2) {
							if (isOpen && isOpenAdd) {
								isOpen = false;
								updateVisibility();
							} else if (!isOpen && !isOpenAdd) {
								isOpen = true;
								updateVisibility();
							}
						}
					} else if (frameState == 2) {
						frameState = AppConfig.AppPreferences
								.getInt(BundleKeys.PreferenceKeys.WINDOWS_STATUS);
						if (frameState == 1) {
							if (isOpenAdd && !isOpen)
								isOpen = true;
							updateVisibility();
						}
					}
					break;

				// obj must be the String to show. The dialog has no button listener.
				case 4:
					String text = (String) message.obj;
					MessageDialog dialog = DialogFactory
							.createMessageDialog(activity, text, null);
					dialog.show();
					break;

				// Only display mode 2 shows the no-data text on a failed list reply.
				case 9:
					if (CommonInfo.showMode == 2)
						noDataText.setVisibility(View.VISIBLE);
					break;

				// The PAGE and TOUCH keys and the TOUCH_DOWN value are literal, trailing space
				// included, and must match the sender exactly. When this fragment's page is not
				// the current frame tab, its content is hidden while the other window is touched
				// down and shown again otherwise.
				case 7:
					if (fragmentArgs.getInt("PAGE ") != StockDetailHelper
							.getFrameTabIndex(fragmentArgs)) {
						String touch = message.getData().getString(
								"TOUCH ");
						if (touch
								.equals("TOUCH_DOWN "))
							contentView.setVisibility(View.GONE);
						else
							contentView.setVisibility(View.VISIBLE);
					}
					break;

				// Changed fields are collected before merging, so the comparison is between the
				// shown item and the pushed one. If only the DEAL field differs, itemKeys is
				// ["DEAL"] and just the price cell flashes. In composite mode nothing is merged
				// here, so the views redraw what stkItem already holds. The null checks cover
				// layouts where bindItemViews never ran.
				case 8:
					STKItem pushedItem = (STKItem) message.obj;
					if (itemKeys != null && itemKeys.size() > 0)
						itemKeys.clear();
					itemKeys = StockDetailHelper.collectChangedFields(
							stkItem, pushedItem, stkItemKeys);
					for (String changedKey : itemKeys) {
						if (changedKey.equals("DEAL")) {
							StockDetailHelper
									.showViewTemporarily(
											activity,
											contentView.findViewById(
													ViewIds.view_price)
													.findViewById(
															ViewIds.text_bg),
											AnimRes.push_fade_in_out);
						} else if (changedKey.equals("UPDN_PRICE")) {
							StockDetailHelper
									.showViewTemporarily(
											activity,
											contentView
													.findViewById(
															ViewIds.view_updn_price)
													.findViewById(
															ViewIds.text_bg),
											AnimRes.push_fade_in_out);
						} else if (changedKey.equals("RANGE")) {
							StockDetailHelper
									.showViewTemporarily(
											activity,
											contentView
													.findViewById(
															ViewIds.view_range)
													.findViewById(
															ViewIds.text_bg),
											AnimRes.push_fade_in_out);
						}
					}

					if (!isComposite)
						StockItemUtil.merge(
								stkItem, pushedItem);
					if (stkItem != null && priceView != null) {
						priceView.setSTKItem(stkItem);
						priceView.invalidate();
					}
					if (stkItem != null && updnPriceView != null) {
						updnPriceView.setSTKItem(stkItem);
						updnPriceView.invalidate();
					}
					if (stkItem != null && rangeView != null) {
						rangeView.setSTKItem(stkItem);
						rangeView.invalidate();
					}
					break;
				}
				return true;
			}
		});
		// The picker starts at the last chosen time, so "09:30" opens at 9 and 30. With no time
		// chosen, it opens at 00:00 in 24-hour mode.
		timeClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int startHour = 0;
				int startMinute = 0;
				if (!alertTime.equals("")) {
					startHour = Integer.parseInt(alertTime.split(":")[0]);
					startMinute = Integer.parseInt(alertTime.split(":")[1]);
				}
				TimePickerDialog pickerDialog = new TimePickerDialog(
						activity, new TimePickerDialog.OnTimeSetListener() {

							@Override
							public void onTimeSet(TimePicker view, int hourOfDay,
									int minute) {
								// Both parts are padded to two digits, so hour 7 and minute 5 give
								// "07:05". The result is kept in alertTime and shown on
								// timeButton.
								String hourText = null;
								String minuteText = null;
								if (hourOfDay >= 10)
									hourText = String.valueOf(hourOfDay);
								else
									hourText = (new StringBuilder("0")).append(
											String.valueOf(hourOfDay)).toString();
								if (minute >= 10)
									minuteText = String.valueOf(minute);
								else
									minuteText = (new StringBuilder("0")).append(
											String.valueOf(minute)).toString();
								alertTime = (new StringBuilder(String
										.valueOf(hourText))).append(":").append(minuteText)
										.toString();
								timeButton.setText((new StringBuilder(String
										.valueOf(hourText))).append(":").append(minuteText)
										.toString());
							}
						}, startHour, startMinute, true);
				// Passing the dialog itself as the positive listener lets TimePickerDialog run its
				// own handling, which calls onTimeSet. The empty negative listener only lets the
				// dialog close. Both labels are literal text.
				pickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, "設定", pickerDialog);
				pickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
				pickerDialog.show();
			}

		};
		joinClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in order and stop at the first failure. The first ones reject a
				// missing stock, a market type that is null or one of 09, 11, 12 and 13, and an
				// overseas item while overseas alerts are off. The last part of the test is true
				// exactly when overseasEnabled is false and the item is overseas.
				if (stkItem == null) {
					ToastUtil.show(
							activity,
							languageProperties
									.getProperty("FUNCTION_NOT_SUPPORT_2"));
					return;
				} else if (stkItem.marketType == null
						|| stkItem.marketType.equals("09")
						|| stkItem.marketType.equals("11")
						|| stkItem.marketType.equals("12")
						|| stkItem.marketType.equals("13")
						|| !(overseasEnabled || !STKItem
								.isOverseasItem(stkItem))) {
					ToastUtil.show(
							activity,
							languageProperties
									.getProperty("FUNCTION_NOT_SUPPORT_2"));
					return;
				}

				// Next the form itself is checked. A condition and a count must be chosen, the
				// type must not already be in alertConditions, and whichever of the value box,
				// time button and numerator is visible must hold text.
				String conditionText = conditionSelect.getText().toString();
				String countText = countSelect.getText().toString();
				if (conditionText.equals(""))
					DialogFactory
							.createMessageDialog(
									activity,
									languageProperties
											.getProperty("ALERT_NOTIFICATION_DIALOG_HINT_CONDITION", ""),
									null).show();
				else if (countText.equals(""))
					DialogFactory
							.createMessageDialog(activity,
									languageProperties
											.getProperty("ALERT_NOTIFICATION_DIALOG_HINT_COUNT", ""),
									null).show();
				else if (containsCondition(conditionType))
					DialogFactory
							.createMessageDialog(
									activity,
									languageProperties
											.getProperty("ALERT_NOTIFICATION_DIALOG_HINT_DUPLICATE", ""),
									null).show();
				else if ((conditionValue.getVisibility() == View.VISIBLE && conditionValue
						.getText().toString().equals(""))
						|| (timeButton.getVisibility() == View.VISIBLE && timeButton
								.getText().toString().equals(""))
						|| (valueNumerator.getVisibility() == View.VISIBLE && valueNumerator
								.getText().toString().equals("")))
					DialogFactory
							.createMessageDialog(activity,
									languageProperties
											.getProperty("ALERT_NOTIFICATION_DIALOG_HINT_NO_VALUE", ""),
									null).show();
				else {
					// The value to send depends on which input is visible: the value box (plain or
					// fraction), the time button, or neither, in which case "1" is sent.
					if (valueBundle == null)
						valueBundle = new Bundle();
					String url;
					if (conditionValue.getVisibility() == View.VISIBLE) {
						String value = conditionValue.getText().toString();
						if (!isFractionValue) {
							// Notional input for type codes 0, 1, 6 and 7 passes through
							// DecimalUtils.divideToString with the I_E3 tag, unless that tag is
							// missing or "1". cBuy and the tag also go into the URL. Other plain
							// input is sent unchanged.
							if (isNotionalValue && (conditionType.equals("0") || conditionType.equals("1") || conditionType.equals("6") || conditionType.equals("7"))) {
								if (stkItem.specialTag.containsKey("I_E3")
										&& !stkItem.specialTag
												.getString("I_E3")
												.equals("1"))
									value = DecimalUtils.divideToString(
											value, stkItem.specialTag
													.getString("I_E3"));
								url = RDXTelegram.buildSubscriptionFunctionSetUrl(
										stkItem.code,
										conditionType, value,
										countCodes[selectedCount],
										stkItem.cBuy,
										stkItem.specialTag
												.getString("I_E3"));
								telegramRaw = (new StringBuilder(String
										.valueOf(conditionType))).append('\002').append(conditionType)
										.append('\002').append(value)
										.append('\003').toString();
							} else {
								url = RDXTelegram.buildSubscriptionFunctionSetUrl(stkItem.code,
										conditionType, value,
										countCodes[selectedCount], null, null);
								telegramRaw = (new StringBuilder(String
										.valueOf(conditionType))).append('\002').append(conditionType)
										.append('\002').append(value)
										.append('\003').toString();
							}
						} else {
							String numeratorText = valueNumerator.getText().toString();
							// Fraction input: the whole part must be digits with at most a
							// zero-only decimal, so "12" and "12.00" pass and "12.5" fails. The
							// numerator must be a decimal number such as "3" or "3.5". Both being
							// exactly "0" is refused. Each failure shows a dialog and returns
							// before anything is saved or sent.
							if (!value.matches("^\\d+(\\.[0]+)?$")) {
								DialogFactory
										.createMessageDialog(
												activity,
												languageProperties
														.getProperty("ALERT_NOTIFICATION_INPUT_FRACTION", ""),
												null).show();
								return;
							}
							if (!numeratorText.matches("^\\d+(\\.\\d+)?$")) {
								DialogFactory
										.createMessageDialog(activity, "請輸入數字", null).show();
								return;
							}
							if (value.equals("0") && numeratorText.equals("0")) {
								DialogFactory
										.createMessageDialog(activity, "請輸入不為0的數字", null)
										.show();
								return;
							}
							String numerator;
							if (numeratorText.equals(""))
								numerator = "1";
							else
								numerator = numeratorText;
							// With cBuy set, DecimalUtils.addBigDecimal joins the whole part with
							// DecimalUtils.divideToString of the numerator and cBuy. The result
							// then takes the same I_E3 division as plain input.
							if (stkItem.cBuy != null) {
								String sentValue = DecimalUtils.addBigDecimal(value,
										DecimalUtils.divideToString(numerator, stkItem.cBuy)).toPlainString();
								if (stkItem.specialTag.containsKey("I_E3")
										&& !stkItem.specialTag
												.getString("I_E3")
												.equals("1"))
									sentValue = DecimalUtils.divideToString(
											String.valueOf(sentValue), stkItem.specialTag
													.getString("I_E3"));
								url = RDXTelegram
										.buildSubscriptionFunctionSetUrl(stkItem.code,
												conditionType, sentValue,
												countCodes[selectedCount],
												stkItem.cBuy,
												stkItem.specialTag
														.getString("I_E3"));
								pendingParams = (new StringBuilder(String
										.valueOf('\002'))).append(conditionType)
										.append('\002').append(sentValue)
										.append('\002')
										.append(countCodes[selectedCount])
										.append('\002').toString();
								telegramRaw = (new StringBuilder(String
										.valueOf(conditionType))).append('\002').append(conditionType)
										.append('\002').append(sentValue)
										.append('\003').toString();
							} else {
								// Without cBuy, the fraction input is dropped and "1" is sent as
								// the value.
								url = RDXTelegram.buildSubscriptionFunctionSetUrl(stkItem.code,
										conditionType, "1",
										countCodes[selectedCount], null, null);
								pendingParams = (new StringBuilder(String
										.valueOf('\002'))).append(conditionType)
										.append('\002').append("1")
										.append('\002')
										.append(countCodes[selectedCount])
										.append('\002').toString();
								telegramRaw = (new StringBuilder(String
										.valueOf(conditionType))).append('\002').append(conditionType)
										.append('\002').append("1")
										.append('\003').toString();
							}
						}
					} else if (timeButton.getVisibility() == View.VISIBLE) {
						// Time conditions send the "HH:MM" text from the button and also keep it
						// in valueBundle.
						String value = timeButton.getText().toString();
						valueBundle.putString("ConditionValue", value);
						url = RDXTelegram.buildSubscriptionFunctionSetUrl(stkItem.code,
								conditionType, value,
								countCodes[selectedCount], null, null);
						pendingParams = (new StringBuilder(String.valueOf('\002')))
								.append(conditionType).append('\002').append(value)
								.append('\002')
								.append(countCodes[selectedCount]).append('\002')
								.toString();
						telegramRaw = (new StringBuilder(String
								.valueOf(conditionType))).append('\002').append(conditionType)
								.append('\002').append(value).append('\003').toString();
					} else {
						url = RDXTelegram.buildSubscriptionFunctionSetUrl(stkItem.code, conditionType,
								"1", countCodes[selectedCount], null, null);
						telegramRaw = (new StringBuilder(String
								.valueOf(conditionType))).append('\002').append(conditionType)
								.append('\002').append("1").append('\003')
								.toString();
					}
					// The note saved locally is the condition name, plus the typed value and a
					// literal suffix when the value box has text. It is written before the request
					// is sent, so it exists whatever the server answers.
					String selectedName = conditionSelect.getText().toString();
					String note = "";
					if (conditionValue.getText().toString().equals(""))
						note = selectedName;
					else
						note = (new StringBuilder(String.valueOf(selectedName))).append(
								conditionValue.getText().toString()).append("元")
								.toString();
					saveAlertRecord(note);
					valueBundle.putString("ItemCode", stkItem.code);
					valueBundle.putString("ConditionType", conditionType);
					valueBundle.putString("ConditionCount",
							countCodes[selectedCount]);
					valueBundle.putString("ConditionDate", "");
					// FEA-family products get the full list as text. Each existing condition adds
					// \002, the stock code, a two-digit index, the type, \002, the type, \002, the
					// value and \003. The new condition follows under the next index, then
					// telegramRaw. Indexes below 10 get a leading zero: two existing conditions
					// use 00 and 01, and the new one uses 02; index 10 and up are written as is.
					StringBuilder feaList = new StringBuilder();
					if (!isFeaProduct) {
						if (alertConditions != null) {
							alertConditions.isEmpty();
						}
					} else {
						int i = 0;
						if (alertConditions != null && !alertConditions.isEmpty()) {
							for (Bundle bundle : alertConditions) {
								feaList.append('\002');
								if (i < 10) {
									String indexText = (new StringBuilder("0")).append(
											String.valueOf(i)).toString();
									feaList.append(stkItem.code).append(indexText)
											.append(
													alertConditions
															.get(i)
															.getString(
																	"ConditionType"))
											.append('\002');
								} else {
									String indexText = String.valueOf(i);
									feaList.append(stkItem.code).append(indexText)
											.append(
													alertConditions
															.get(i)
															.getString(
																	"ConditionType"))
											.append('\002');
								}
								feaList
										.append(alertConditions.get(i).getString(
												"ConditionType"))
										.append('\002')
										.append(
												alertConditions.get(i).getString(
														"ConditionValue"))
										.append('\003');

								i++;
							}
						}
						feaList.append('\002');
						if (i < 10) {
							String indexText = (new StringBuilder("0")).append(
									String.valueOf(i)).toString();
							feaList.append(stkItem.code).append(indexText);
						} else {
							String indexText = String.valueOf(i);
							feaList.append(stkItem.code).append(indexText);
						}
						feaList.append(telegramRaw);
					}

					// The spinner shows before sending. Each reply path below hides it, either
					// directly or through case 6, which posts message 1 itself.
					uiHandler.sendEmptyMessage(2);
					if (overseasEnabled && STKItem.isOverseasItem(stkItem)
							&& NetworkManager.peekInstance().isSocketConnected("TACO")) {
						if (stkItem.cBuy != null) {
							String cBuy = stkItem.cBuy;
						}
						if (stkItem.specialTag.containsKey("I_E3")) {
							stkItem.specialTag.getString("I_E3");
						}
					}

					// requestId stays -1 unless a telegram is sent. Any negative value is shown as a
					// toast and hides the spinner.
					int requestId = -1;
					if (!isFeaProduct)
						requestId = RDXTelegram.sendGetRequest(url, new TelegramCallback() {
							@Override
							public void callback(Response response) {
								String resultCode = RDXParser.parseResultCode(
										response.text);
								// Success needs status 0, errorCode 0 and result code "000" in the
								// body. Any other reply toasts the server's message.
								if (response.status == 0
										&& response.errorCode == 0
										&& resultCode
												.equals("000")) {
									// Unless push settings are locked, the first push item of type
									// 02 is switched on and the configuration synced. Then the
									// list is refetched, a success toast is shown and the form is
									// reset through case 6.
									if (!CommonUtility.isPushSettingLocked()) {
										for (PushConfigure.PushItem item : PushConfigure.getInstance().getAllPushItem()) {
											if (item.type.equals("02")) {
												item.open = true;
												break;
											}
										}
										StockDetailHelper.syncPushConfigure(activity);
									}

									pendingParams = "";
									syncAlerts();
									ToastUtil
											.show(activity, languageProperties.getProperty("SET_ALERT_SUCCESS"));
									uiHandler.sendEmptyMessage(6);
								} else {
									ToastUtil
											.show(activity, response.message);
									uiHandler.sendEmptyMessage(1);
								}
							}

							@Override
							public void callbackTimeout() {
								ToastUtil
										.show(activity,
												languageProperties
														.getProperty("WITH_SERVER_EXCHANGE_DATA_TIMEOUT"));
								uiHandler.sendEmptyMessage(1);
							}
						});

					if (requestId < 0) {
						ToastUtil.show(activity, String.valueOf(requestId));
						uiHandler.sendEmptyMessage(1);
					}
				}
			}
		};
		deleteClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Builds the request from the marked positions. The spinner shows first, and the
				// reply goes to deleteCallback.
				uiHandler.sendEmptyMessage(2);
				StringBuilder feaList = new StringBuilder();
				String types = "";
				// Non-FEA products collect the types of marked rows. FEA-family products instead
				// list the unmarked rows, the ones that remain, in the same text layout as the add
				// path.
				if (!isFeaProduct) {
					if (!alertConditions.isEmpty()) {
						for (int k = 0; k < alertConditions.size(); k++)
							if (conditionAdapter.isChecked(k))
								types = types + alertConditions.get(k).getString(
										"ConditionType") + ",";
					}
				} else if (!alertConditions.isEmpty()) {
					for (int k = 0; k < alertConditions.size(); k++)
						if (!conditionAdapter.isChecked(k)) {
							feaList.append('\002');
							if (k < 10) {
								String indexText = (new StringBuilder("0")).append(
										String.valueOf(k)).toString();
								feaList.append(stkItem.code).append(indexText).append(
										alertConditions.get(k).getString(
												"ConditionType")).append('\002');
							} else {
								String indexText = String.valueOf(k);
								feaList.append(stkItem.code).append(indexText).append(
										alertConditions.get(k).getString(
												"ConditionType")).append('\002');
							}
							feaList.append(alertConditions.get(k).getString(
									"ConditionType")).append('\002').append(
									alertConditions.get(k).getString(
											"ConditionValue")).append('\003');
						}
				}
				int requestId = -1;
				if (!isFeaProduct) {
					if (types.length() > 0) {
						// Example: marked rows with types 0 and 6 give "0,6,", and the trailing
						// comma is cut to "0,6" for the per-type delete. With nothing marked, the
						// request deletes the stock's whole subscription instead.
						String typeList = types.endsWith(",") ? types.substring(0, types.length() - 1) : types;
						requestId = RDXTelegram.sendGetRequest(
								RDXTelegram.buildSubscriptionFunctionDeleteUrl(stkItem.code, CommonInfo.uniqueID, PhoneInfo.imei, typeList),
								deleteCallback);
					} else {
						requestId = RDXTelegram.sendGetRequest(
								RDXTelegram.buildSubscriptionDeleteUrl(stkItem.code, CommonInfo.uniqueID, PhoneInfo.imei),
								deleteCallback);
					}
				}
				if (requestId < 0) {
					ToastUtil.show(activity, String.valueOf(requestId));
					uiHandler.sendEmptyMessage(1);
				}
			}
		};
		// Shared by both delete requests. Success, or a null response, turns the type-02 push item
		// on unless settings are locked, then clears marks and valueBundle and refetches the list.
		// Clearing the marks matters because positions shift once rows are gone. Any other result
		// toasts the message RDXParser gives for the code.
		deleteCallback = new TelegramCallback() {
			@Override
			public void callback(Response response) {
				if (response == null) {
					if (!CommonUtility.isPushSettingLocked()) {
						for (PushConfigure.PushItem item : PushConfigure.getInstance().getAllPushItem()) {
							if (item.type.equals("02")) {
								item.open = true;
								break;
							}
						}
						StockDetailHelper.syncPushConfigure(activity);
					}
					checkedItems.clear();
					valueBundle.clear();
					pendingParams = "";
					syncAlerts();
					return;
				}
				String code = RDXParser.parseResultCode(response.text);
				if (response.status == 0 && response.errorCode == 0 && code.equals("000")) {
					if (!CommonUtility.isPushSettingLocked()) {
						for (PushConfigure.PushItem item : PushConfigure.getInstance().getAllPushItem()) {
							if (item.type.equals("02")) {
								item.open = true;
								break;
							}
						}
						StockDetailHelper.syncPushConfigure(activity);
					}
					checkedItems.clear();
					valueBundle.clear();
					pendingParams = "";
					syncAlerts();
				} else {
					ToastUtil.show(activity, RDXParser.getErrorMessage(code));
					uiHandler.sendEmptyMessage(1);
				}
			}

			@Override
			public void callbackTimeout() {
				ToastUtil.show(activity, languageProperties
						.getProperty("WITH_SERVER_EXCHANGE_DATA_TIMEOUT"));
				uiHandler.sendEmptyMessage(1);
			}
		};
		pushListener = new DataListener() {
			@Override
			public void onData(String type, String eventType, byte data[]) {
				// Only the first parsed item is used. It is forwarded to case 8 only when its code
				// matches the current stock, so pushes for other stocks are ignored.
				STKItem pushedItem = RDXParser.parseSTKItems(RDXParser.ParserType.PUSH,
						CommonUtility.copyBytes(data)).items.get(0);
				if (pushedItem.code.equals(stkItem.code)) {
					Message message = new Message();
					message.what = 8;
					message.obj = pushedItem;
					uiHandler.sendMessage(message);
				}
			}
		};
	}

	/**
	 * Writes a local note for a new alert. The id and the creation time are the same millisecond
	 * timestamp string. With name ABC and code 1234 the title is "ABC(1234)"; if either is null,
	 * the title and item code stay unset. A SQLException is printed and swallowed, so the alert
	 * request still goes out.
	 */
	private void saveAlertRecord(String content) {
		NoteRecord noteRecord = new NoteRecord();
		String timestamp = String.valueOf(System.currentTimeMillis());
		noteRecord.setId(timestamp);
		noteRecord.setCreateTime(timestamp);
		noteRecord.setProdId(CommonInfo.prodID);
		noteRecord.setUniqueId(CommonInfo.uniqueID);
		noteRecord.setContent(content);
		if (stkItem.name != null && stkItem.code != null) {
			noteRecord.setTitle((new StringBuilder(String.valueOf(stkItem.name)))
					.append("(").append(stkItem.code).append(")").toString());
			noteRecord.setItemCode(stkItem.code);
		}
		try {
			alertDb.insertNote(noteRecord);
		} catch (SQLException sqlexception) {
			sqlexception.printStackTrace();
		}
	}

	/**
	 * Standalone only: FEA-family products return at once, and composite callers skip this method.
	 * With a subscribe group, the button is enabled and a click sends a type 33 condition with
	 * value "1". Without one, the button is disabled and shows ic_decrease.
	 */
	private void updateSubscribeIcon() {
		if (isFeaProduct)
			return;
		if (hasSubscribeGroup(alertGroups)) {
			subscribeIcon
					.setImageResource(DrawableIds.ic_subscribe_d);
			subscribeLayout.setEnabled(true);
			subscribeLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					uiHandler.sendEmptyMessage(2);
					String url = "";
					// The count code is "0" when a type 33 condition already exists. Otherwise it
					// is 2147483647 (Integer.MAX_VALUE), including for a null or empty list.
					if (alertConditions == null)
						url = RDXTelegram.buildSubscriptionFunctionSetUrl(stkItem.code,
								"33", "1",
								"2147483647", null,
								null);
					else if (!alertConditions.isEmpty()) {
						if (hasNewsCondition)
							url = RDXTelegram
									.buildSubscriptionFunctionSetUrl(stkItem.code,
											"33",
											"1",
											"0",
											null, null);
						else
							url = RDXTelegram
									.buildSubscriptionFunctionSetUrl(stkItem.code,
											"33",
											"1",
											"2147483647",
											null, null);
					} else
						url = RDXTelegram
								.buildSubscriptionFunctionSetUrl(stkItem.code,
										"33",
										"1",
										"2147483647",
										null, null);
					// Success needs result code "000". It then turns the type-02 push item on
					// unless settings are locked, clears marks and valueBundle, and refetches the
					// list so the icon follows the new state.
					int requestId = RDXTelegram
							.sendGetRequest(url, new TelegramCallback() {
								@Override
								public void callback(Response response) {
									if (response.status == 0
											&& response.errorCode == 0
											&& RDXParser.parseResultCode(response.text).equals("000")) {
										if (!CommonUtility.isPushSettingLocked()) {
											for (PushConfigure.PushItem item : PushConfigure.getInstance().getAllPushItem()) {
												if (item.type.equals("02")) {
													item.open = true;
													break;
												}
											}
											StockDetailHelper.syncPushConfigure(activity);
										}
										checkedItems.clear();
										valueBundle.clear();
										pendingParams = "";
										syncAlerts();
									} else {
										ToastUtil.show(activity, response.message);
										uiHandler.sendEmptyMessage(1);
									}
								}

								@Override
								public void callbackTimeout() {
									ToastUtil
											.show(activity, languageProperties
													.getProperty("WITH_SERVER_EXCHANGE_DATA_TIMEOUT"));
									uiHandler.sendEmptyMessage(1);
								}
							});
					if (requestId < 0) {
						ToastUtil.show(activity, String.valueOf(requestId));
						uiHandler.sendEmptyMessage(1);
					}
				}
			});
		} else {
			subscribeLayout.setOnClickListener(null);
			subscribeLayout.setEnabled(false);
			subscribeIcon
					.setImageResource(DrawableIds.ic_decrease);
		}
	}

	/** Concatenates the char codes of s into a number used for range comparison. */
	private long toNumber(String s) {
		// Null maps to -1. Example: "12" has codes 49 and 50, giving 4950, and "A1" gives 6549.
		// The digits are joined without regard to length, so "9" gives 57 and "10" gives 4948. Ten
		// characters with two-digit codes make twenty digits, beyond the long range, and
		// Long.parseLong then throws NumberFormatException.
		if (s == null)
			return -1L;
		StringBuilder codes = new StringBuilder();
		int length = s.length();
		for (int j = 0; j < length; j++)
			codes.append((int) s.charAt(j));
		return Long.parseLong(codes.toString());
	}

	/**
	 * True when any group lists item "34". The break leaves only the inner loop, but found stays
	 * true. A null list gives false.
	 */
	private boolean hasSubscribeGroup(List<Response_206.Group> groups) {
		boolean found = false;
		if (groups != null)
			for (int j = 0; j < groups.size(); j++) {
				for (String item : groups.get(j).items)
					if (item.equals("34")) {
						found = true;
						break;
					}
			}

		return found;
	}

	/** Returns true if conditionType is already in alertConditions. */
	private boolean containsCondition(String conditionType) {
		if (alertConditions == null || alertConditions.isEmpty())
			return false;
		for (Bundle bundle : alertConditions) {
			if (bundle.getString("ConditionType").equals(conditionType))
				return true;
		}
		return false;
	}

	/**
	 * Reads the catalogue from the local AlertCondition API file and keeps it in alertResponse,
	 * then picks alertGroups for the stock's marketType and type. It needs stkItem set. A missing
	 * file shows a dialog whose button goes back out of the activity.
	 */
	private void loadConditionConfig() {
		byte[] buf = CommonUtility.readFileBytes(activity, MTF.getApiFileContent(MTF.Api.AlertCondition));
		if (buf != null) {
			Response_206 config = new Gson()
					.fromJson(ByteUtil.bytesToString(buf), Response_206.class);
			alertResponse = config;
			String marketType = stkItem.marketType;
			String type = stkItem.type;
			alertGroups = null;
			// Only markets whose mid equals the market type are considered. An mt of the form
			// low-high matches when toNumber(type) lies within both ends inclusive, and ends the
			// search. An mt equal to the type matches, but the search goes on, so a later match
			// can replace it. Example: mt "A0-A9" spans 6548 to 6557, and type "A5" gives 6553,
			// which is inside.
			for (int j = 0; j < config.markets.size(); j++) {
				Response_206.Market market = config.markets
						.get(j);
				if (market.mid.equals(marketType)) {
					String mt = market.getMt();
					if (mt != null) {
						if (mt.contains("-")) {
							int dash = mt.indexOf("-");
							String low = mt.substring(0, dash).trim();
							String high = mt.substring(dash + 1).trim();
							long typeNumber = toNumber(type);
							if (typeNumber >= toNumber(low)
									&& typeNumber <= toNumber(high)) {
								alertGroups = market.group;
								break;
							}
						} else if (mt.equals(type)) {
							alertGroups = market.group;
						}
					}
				}
			}
			// Fallback: the first market with the same mid and no mt.
			if (alertGroups == null) {
				for (int i = 0; i < config.markets.size(); i++) {
					Response_206.Market market = config.markets
							.get(i);
					if (market.mid.equals(marketType)
							&& market.getMt() == null) {
						alertGroups = market.group;
						return;
					}
				}
			}
		} else {
			DialogFactory.createMessageDialog(activity,
					languageProperties
							.getProperty("ALERT_CONDITION_DIALOG_NO_FILE", ""),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							activity.onBackPressed();
						}
					}).show();
		}

	}

	/**
	 * Fetches the stored conditions for the current stock and CommonInfo.uniqueID. The reply goes
	 * through quoteCallback to handler case 0. The request id is not checked here.
	 */
	private void syncAlerts() {
		RDXTelegram.sendGetRequest(RDXTelegram.buildSubscriptionListUrl(stkItem.code,
				CommonInfo.uniqueID), quoteCallback);
	}

	/**
	 * Asks for the current quote of stkItem. MarketCodes returns -1 when the code maps to no
	 * market; that shows a literal toast and sends nothing. The query lists its field codes in one
	 * comma-separated string.
	 */
	private void requestQuote() {
		int market = MarketCodes.resolveMarket(stkItem.code);
		if (market == -1) {
			ToastUtil.show(activity, "無此報價權限");
			return;
		}

		int j = RDXTelegram
				.sendTelegram(market, RDXTelegram.createQueryTelegram(
						stkItem.code, "0001,0009,0005,0104,0138,0139,0002"), null,
						new TelegramCallback() {
					@Override
					public void callback(Response response) {

						// Composite mode shows its own spinner and standalone mode a progress
						// dialog; either one is closed first on every reply.
						if (isComposite)
							uiHandler.sendEmptyMessage(1);
						else
							progressDialogHelper.dismissProgressDialog();

						if (response.status == 0 && response.errorCode == 0) {
							fromQuoteUpdate = false;
							STKItem quote = RDXParser.parseSTKItems(RDXParser.ParserType.QUERY,
									CommonUtility.copyBytes(response.data)).items.get(0);
							// The parsed quote is merged into the existing stkItem, not swapped
							// in. Case 5 then redraws the header and reloads the catalogue.
							StockItemUtil.merge(stkItem,
									quote);
							Message message = new Message();
							message.what = 5;
							message.obj = stkItem;
							uiHandler.sendMessage(message);
							// If the quote carries no error, the push listener is removed if
							// present and added again, so it is registered once. Then a push
							// subscription for the code is sent to the resolved market.
							if (stkItem.error == null) {
								if (NetworkManager.peekInstance().hasMonitorListener(
										pushListener))
									NetworkManager
											.peekInstance()
											.removeMonitorListener(pushListener);
								NetworkManager.peekInstance().addMonitorListener(pushListener);
								int pushMarket = MarketCodes.resolveMarket(
										stkItem.code);

								if (pushMarket == -1) {
									ToastUtil.show(activity, "無此報價權限");
									return;
								}

								// With the order option on, a telecom login and a code containing
								// DJI, the no-data text becomes a literal notice.
								if (isGoOrder && CommonInfo.isLoginInTelecom && stkItem.code.contains("DJI")) {
									noDataText.setText("登入券商帳號，無權限觀看");
								}
								RDXTelegram.sendTelegram(pushMarket,
										RDXTelegram.buildPushCmdBUrl(stkItem.code, null), null, null);
							}
						} else {
							ToastUtil.show(activity, response.message);
						}
						// The list is refetched after any reply, good or not. A timeout skips the
						// refetch.
						syncAlerts();
					}

					@Override
					public void callbackTimeout() {
						ToastUtil.show(activity, getLanguageProperties(activity)
								.getProperty("WITH_SERVER_EXCHANGE_DATA_TIMEOUT"));
						if (isComposite)
							uiHandler.sendEmptyMessage(1);
						else
							progressDialogHelper.dismissProgressDialog();
					}
				});
		// A negative id means the telegram was not sent. The id is shown as a toast and the
		// spinner is hidden.
		if (j < 0) {
			ToastUtil.show(activity, String.valueOf(j));
			uiHandler.sendEmptyMessage(1);
		}
	}

	/**
	 * Sets the static listener for all instances. Passing null stops the notifications, since case
	 * 0 checks for null.
	 */
	public static void setAlertListener(AlertStateListener listener) {
		stateListener = listener;
	}

	/**
	 * Looks up and sizes the add-form views and wires their listeners. It needs subtitleHeight,
	 * textSizeValue and the count settings from appConfig, which is why onCreateView sets them
	 * before calling it ahead of bindShowViews.
	 */
	private void bindAddViews() {
		subTitleAddAlert = contentView
				.findViewById(ViewIds.ViewSubTitleAddAlert);
		viewNotify = contentView.findViewById(ViewIds.ViewNotify);
		viewValue = contentView.findViewById(ViewIds.ViewValue);
		viewCount = contentView.findViewById(ViewIds.ViewCount);
		subTitleAddAlert
				.setLayoutParams(new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, subtitleHeight));
		viewNotify
				.setLayoutParams(new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, subtitleHeight));
		viewValue
				.setLayoutParams(new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, subtitleHeight));
		viewCount
				.setLayoutParams(new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, subtitleHeight));
		closeButton = (Button) contentView.findViewWithTag("BtnClose");
		closeButton.setContentDescription("BtnClose");

		RelativeLayout.LayoutParams closeParams = (RelativeLayout.LayoutParams) closeButton
				.getLayoutParams();
		// Composite mode uses smaller buttons: 40 by 25 dp with 2 dp vertical margins, instead of
		// 50 by 30 dp with 4 dp.
		closeParams.topMargin = closeParams.bottomMargin = (int) DisplayUtil
				.dpToPx(activity, isComposite ? 2 : 4);
		closeParams.leftMargin = (int) DisplayUtil
				.dpToPx(activity, 4);
		closeParams.width = DisplayUtil.dpToPx(activity, isComposite ? 40
				: 50);
		closeParams.height = DisplayUtil.dpToPx(activity, isComposite ? 25
				: 30);
		closeButton.setLayoutParams(closeParams);
		DisplayUtil
				.fitText(
						closeButton,
						languageProperties
								.getProperty("ALERT_NOTIFICATION_CLOSE", ""),
						closeParams.width,
						DisplayUtil.dpToPx(activity, isComposite ? 12 : 16));
		// Close shows only the list.
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isOpen = true;
				isOpenAdd = false;
				updateVisibility();
			}
		});
		// The quote header is built only standalone or in a large composite layout. Otherwise
		// priceView and the two other header views stay null.
		if ((isComposite && isLargeLayout()) || !isComposite)
			bindItemViews();

		TextView addTitle = (TextView) contentView
				.findViewWithTag("TextTitleAdd");
		addTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity,
				isComposite ? 14 : 18));
		addTitle.setText(languageProperties
				.getProperty("ALERT_NOTIFICATION_ADD_CONDITION", ""));

		joinButton = (Button) contentView.findViewWithTag("BtnJoin");
		RelativeLayout.LayoutParams joinParams = (RelativeLayout.LayoutParams) joinButton
				.getLayoutParams();
		joinParams.bottomMargin = DisplayUtil.dpToPx(activity,
				isComposite ? 2 : 4);
		joinParams.topMargin = DisplayUtil.dpToPx(activity,
				!isComposite ? 4 : 2);
		joinParams.rightMargin = DisplayUtil.dpToPx(activity,
				4);
		joinParams.width = DisplayUtil.dpToPx(activity,
				!isComposite ? 50 : 40);
		joinParams.height = DisplayUtil.dpToPx(activity,
				!isComposite ? 30 : 25);
		joinButton.setLayoutParams(joinParams);
		DisplayUtil.fitText(joinButton, languageProperties
				.getProperty("ALERT_NOTIFICATION_JOIN", ""), joinParams.width,
				DisplayUtil.dpToPx(activity, !isComposite ? 16 : 12));
		joinButton.setOnClickListener(joinClickListener);
		conditionLabel = (TextView) contentView
				.findViewById(ViewIds.TextNotificationCondition);
		valueLabel = (TextView) contentView
				.findViewById(ViewIds.TextNotificationValue);
		countLabel = (TextView) contentView
				.findViewById(ViewIds.TextNotificationCount);
		conditionLabel.setText(languageProperties
				.getProperty("ALERT_NOTIFICATION_CONDITION", ""));
		valueLabel.setText(languageProperties
				.getProperty("ALERT_NOTIFICATION_CONDITION_VALUE", ""));
		countLabel.setText(languageProperties
				.getProperty("ALERT_NOTIFICATION_CONDITION_COUNT", ""));
		conditionLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeValue);
		valueLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeValue);
		countLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeValue);
		conditionSelect = (TextView) contentView
				.findViewById(ViewIds.TextConditionSelect);
		conditionSelect.setContentDescription("TextConditionSelect");
		conditionSelect.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeValue);
		Drawable selectArrow = activity.getResources().getDrawable(
				DrawableIds.btn_textview_open_v2);
		selectArrow.setBounds(0, 0, DisplayUtil.dpToPx(
				activity, 10), DisplayUtil.dpToPx(activity,
				10));
		conditionSelect.setCompoundDrawables(null, null, selectArrow, null);
		conditionSelect.setCompoundDrawablePadding(DisplayUtil.dpToPx(
				activity, 5));
		conditionSelect.setHint(languageProperties
				.getProperty("ALERT_NOTIFICATION_SELECT", ""));
		conditionSelect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opening the picker runs the same stock checks as the join button.
				if (stkItem == null) {
					ToastUtil
							.show(
									activity,
									languageProperties
											.getProperty("FUNCTION_NOT_SUPPORT_2"));
					return;
				} else if (stkItem.marketType == null
						|| stkItem.marketType.equals("09")
						|| stkItem.marketType.equals("11")
						|| stkItem.marketType.equals("12")
						|| stkItem.marketType.equals("13")
						|| !(overseasEnabled || !STKItem
								.isOverseasItem(stkItem))) {
					ToastUtil
							.show(
									activity,
									languageProperties
											.getProperty("FUNCTION_NOT_SUPPORT_2"));
					return;
				} else {
					StockDetailHelper.hideKeyboard(activity, v);
					// The picker receives the current conditions, the market type and the stock
					// type, plus Composite or skipNews. FEA-family products always get skipNews.
					Bundle event = new Bundle();
					event.putString("FunctionType", "EventManager");
					event.putString("FunctionEvent", "AlertCondition");
					Bundle config = new Bundle();
					config.putSerializable("AlertConditionData",
							alertConditions);
					config.putString("MarketType", stkItem.marketType);
					config.putString("Type", stkItem.type);
					if (isComposite)
						config.putBoolean("Composite", true);
					else {
						config.putBoolean("skipNews", true);
					}
					if (CommonInfo.prodID.equals("FEA")
							|| CommonInfo.prodID.equals("FET")
							|| CommonInfo.prodID.equals("FE1")) {
						config.putBoolean("skipNews", true);
					}
					event.putBundle("Config", config);
					// In composite mode the parent is told not to reset the fragment, and the
					// event runs against the parent. Standalone, it runs against this fragment.
					if (isComposite) {
						Bundle bundle = new Bundle();
						bundle.putBoolean("ResetFragment", false);
						AppConfig.ObserverRegistry.notifyObservers(
								EnumSet.ObserverType.CHILDFRAGMENT_NOTIFY_FRAM,
								bundle, null);
						progressDialogHelper.doFunctionEvent(event, 1000,
								getParentFragment());
					} else {
						progressDialogHelper.doFunctionEvent(event, 1000,
								AlertNotificationFragment.this);
					}
				}
			}

		});
		conditionValue = (EditText) contentView
				.findViewById(ViewIds.EditConditionValue);
		conditionValue.setContentDescription("EditConditionValue");
		conditionValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeValue);
		conditionValue.setHint(languageProperties
				.getProperty("ALERT_NOTIFICATION_INPUT", ""));
		conditionValue.setHintTextColor(Color.WHITE);
		conditionValue.setTextColor(Color.WHITE);
		((PercentRelativeLayout.LayoutParams) conditionValue
				.getLayoutParams()).getPercentLayoutInfo().rightMarginPercent = 0.03F;
		// A restored state holding a "test" entry pre-fills the value box.
		if (savedArgs.containsKey("test"))
			conditionValue.setText(savedArgs.getString("test"));
		// Only the typed text is tracked, so that onSaveInstanceState can store it.
		conditionValue.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				userInput = s.toString();
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}
		});
		timeButton = (Button) contentView.findViewById(ViewIds.BtnConditionValue);
		timeButton.setHint(languageProperties
				.getProperty("ALERT_NOTIFICATION_CONDITION_TIME", ""));
		timeButton.setOnClickListener(timeClickListener);
		timeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeValue);
		conditionUnit = (TextView) contentView
				.findViewById(ViewIds.TextConditionUnit);
		// Names and codes split on commas must line up, because selectedCount indexes both. An
		// empty setting yields a single empty entry.
		String countNameList = appConfig.getProperty(
				"Alert_Setting_Count_Name", "");
		countNames = countNameList.split(",");
		countCodes = appConfig.getProperty(
				"Alert_Setting_Count_Code", "").split(",");
		conditionUnit.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeValue);

		// An unset selectedCount of -1 takes the 1-based default, so the default "1" gives index
		// 0. A chosen or restored index is kept.
		if (selectedCount < 0)
			selectedCount = Integer
					.parseInt(
							appConfig
									.getProperty(
											"Alert_Setting_Count_Default",
											"1")) - 1;
		Bundle bundle = new Bundle();
		bundle.putString(
				"title",
				languageProperties
						.getProperty("ALERT_NOTIFICATION_CONDITION_COUNT"));
		bundle.putString(
				"positive",
				languageProperties
						.getProperty("ALERT_NOTIFICATION_DIALOG_BACK"));
		bundle.putStringArray("menu", countNames);
		// A first count dialog with the default menu. The click listener below replaces it with
		// one that marks the current choice.
		countDialog = DialogFactory.createListDialog(activity, bundle,
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView parent, View view,
							int position, long id) {
						countDialog.dismiss();
						selectedCount = position;
						countSelect.setText(countNames[selectedCount]);
					}
				});
		Drawable countArrow = activity.getResources().getDrawable(
				DrawableIds.btn_textview_open_v2);
		countArrow.setBounds(0, 0, (int) DisplayUtil
				.dpToPx(activity, 10), DisplayUtil.dpToPx(
				activity, 10));
		countSelect = (TextView) contentView
				.findViewById(ViewIds.TextConditionCountSelect);
		countSelect.setContentDescription("TextConditionCountSelect");
		countSelect.setCompoundDrawables(null, null, countArrow, null);
		countSelect.setCompoundDrawablePadding(DisplayUtil.dpToPx(activity, 7));
		countSelect.setHint(languageProperties
				.getProperty("ALERT_NOTIFICATION_SELECT", ""));
		countSelect.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeValue);
		// selectedCount must be within countNames here. A restored state without SelectCount gives
		// 0.
		countSelect.setText(countNames[selectedCount]);
		// FEA-family products hide the count row. INVISIBLE keeps its space, and no dialog is
		// wired.
		if (isFeaProduct) {
			countLabel.setVisibility(View.INVISIBLE);
			countSelect.setVisibility(View.INVISIBLE);
			contentView.findViewById(ViewIds.line3).setVisibility(View.INVISIBLE);
		} else {
			countSelect.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					StockDetailHelper.hideKeyboard(activity, v);
					Bundle dialogConfig = new Bundle();
					dialogConfig.putString(
							"title",
							languageProperties
									.getProperty("ALERT_NOTIFICATION_CONDITION_COUNT"));
					dialogConfig.putString(
							"positive",
							languageProperties
									.getProperty("ALERT_NOTIFICATION_DIALOG_BACK"));
					dialogConfig.putStringArray("menu", countNames);
					dialogConfig.putString(
							"back",
							languageProperties
									.getProperty("CANCEL"));
					// Any dialog still showing is dismissed before it is replaced, so two count
					// dialogs never stack.
					if (countDialog != null && countDialog.isShowing())
						countDialog.dismiss();
					AdapterView.OnItemClickListener countListener = new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView parent,
								View view, int position, long id) {
							countDialog.dismiss();
							selectedCount = position;
							countSelect
									.setText(countNames[selectedCount]);
						}
					};
					countDialog = DialogFactory.createListDialog(activity, dialogConfig,
							countListener, selectedCount);
					countDialog.show();
				}
			});
		}
		valueDenominator = (TextView) contentView
				.findViewById(ViewIds.text_condition_denominator);
		valueDenominator.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeValue);
		valueNumerator = (EditText) contentView
				.findViewById(ViewIds.text_condition_numerator);
		valueNumerator.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeValue);
		valueNumerator.setHint(languageProperties
				.getProperty("ALERT_NOTIFICATION_INPUT", ""));
		valueNumerator.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				userInputNumerator = s.toString();
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}
		});
	}

	/**
	 * Binds the list panel: the delete and add buttons, the title and a new adapter. Handler case
	 * 0 uses deleteButton and conditionAdapter, so this must run before any list reply arrives.
	 */
	private void bindShowViews() {
		subTitleShowAlert = contentView
				.findViewById(ViewIds.ViewSubTitleShowAlert);
		showAlertList = contentView
				.findViewById(ViewIds.ViewShowAlertList);
		subTitleShowAlert
				.setLayoutParams(new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, subtitleHeight));
		deleteButton = (Button) contentView
				.findViewWithTag("BtnDelete");
		RelativeLayout.LayoutParams deleteParams = (RelativeLayout.LayoutParams) deleteButton
				.getLayoutParams();
		deleteParams.bottomMargin = DisplayUtil.dpToPx(activity,
				isComposite ? 2 : 4);
		deleteParams.topMargin = DisplayUtil.dpToPx(activity,
				isComposite ? 2 : 4);
		deleteParams.leftMargin = DisplayUtil.dpToPx(activity,
				4);
		deleteParams.width = DisplayUtil.dpToPx(activity,
				isComposite ? 40 : 50);
		deleteParams.height = DisplayUtil.dpToPx(activity,
				isComposite ? 25 : 30);
		DisplayUtil.fitText(deleteButton, languageProperties
				.getProperty("ALERT_NOTIFICATION_DELETE", ""), deleteParams.width,
				DisplayUtil.dpToPx(activity, isComposite ? 12 : 16));
		deleteButton.setOnClickListener(deleteClickListener);
		TextView showTitle = (TextView) contentView
				.findViewWithTag("TextTitleNotification");
		showTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity,
				isComposite ? 14 : 18));
		showTitle.setText(languageProperties
				.getProperty("ALERT_NOTIFICATION_CONDITION", ""));
		addButton = (Button) contentView
				.findViewById(ViewIds.Btn_Alert_Add);
		RelativeLayout.LayoutParams addParams = (RelativeLayout.LayoutParams) addButton
				.getLayoutParams();
		addParams.bottomMargin = DisplayUtil.dpToPx(activity,
				isComposite ? 2 : 4);
		addParams.topMargin = (int) DisplayUtil
				.dpToPx(activity, !isComposite ? 4 : 2);
		addParams.rightMargin = (int) DisplayUtil
				.dpToPx(activity, 4);
		addParams.width = DisplayUtil.dpToPx(activity,
				!isComposite ? 50 : 40);
		addParams.height = DisplayUtil.dpToPx(activity,
				!isComposite ? 30 : 25);
		DisplayUtil.fitText(addButton, languageProperties
				.getProperty("ALERT_NOTIFICATION_ADD", ""), addParams.width,
				DisplayUtil.dpToPx(activity, !isComposite ? 16 : 12));
		// With frameState 2, the add form replaces the list. Otherwise both panels show.
		addButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (frameState == 2) {
					isOpen = false;
					isOpenAdd = true;
				} else {
					isOpen = true;
					isOpenAdd = true;
				}
				updateVisibility();
			}
		});
		listView = (ListView) contentView.findViewWithTag("Listview");
		conditionAdapter = new ConditionAdapter();
		listView.setAdapter(conditionAdapter);
	}

	/**
	 * Shows the header row at a height of 40 dp. The label is 1.5/9.5 of the screen width wide, so
	 * 1080 px gives 170. The three value views are bound to DEAL, UPDN_PRICE and RANGE, the keys
	 * that stkItemKeys compares for flashing.
	 */
	private void bindItemViews() {
		contentView.findViewWithTag("ViewItem").setVisibility(View.VISIBLE);
		contentView.findViewWithTag("ViewItem").setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(activity, 40)));
		LinearLayout.LayoutParams itemParams = (LinearLayout.LayoutParams) contentView
				.findViewWithTag("TextItem").getLayoutParams();
		itemParams.leftMargin = DisplayUtil.dpToPx(activity, 10);
		contentView.findViewWithTag("TextItem").setLayoutParams(itemParams);
		DisplayUtil
				.fitText(
						(TextView) contentView.findViewWithTag("TextItem"),
						languageProperties
								.getProperty("ALERT_NOTIFICATION_ITEM", ""),
						(int) (DisplayUtil.getScreenWidth(activity) * 1.5 / 9.5), DisplayUtil.dpToPx(activity, 18));
		priceView = (DratetoTextView) contentView
				.findViewById(ViewIds.view_price).findViewById(
						ViewIds.text_data);
		updnPriceView = (DratetoTextView) contentView
				.findViewById(ViewIds.view_updn_price).findViewById(
						ViewIds.text_data);
		rangeView = (DratetoTextView) contentView.findViewById(
				ViewIds.view_range).findViewById(ViewIds.text_data);
		priceView.setStkItemKey("DEAL");
		priceView.setTextSize(DisplayUtil.dpToPx(activity, 18));
		priceView.setGravity(Gravity.CENTER);
		priceView.setSTKItem(stkItem);
		priceView.invalidate();
		updnPriceView.setStkItemKey("UPDN_PRICE");
		updnPriceView.setTextSize(DisplayUtil.dpToPx(activity, 18));
		updnPriceView.setGravity(Gravity.CENTER);
		updnPriceView.setSTKItem(stkItem);
		updnPriceView.invalidate();
		rangeView.setStkItemKey("RANGE");
		rangeView.setTextSize(DisplayUtil.dpToPx(activity, 18));
		rangeView.setGravity(Gravity.CENTER);
		rangeView.setSTKItem(stkItem);
		rangeView.invalidate();
	}

	/**
	 * Maps the flags to panels. Both flags set shows both panels; isOpen alone shows the list;
	 * isOpenAdd alone shows the add form; neither hides both. The backgrounds follow the flags,
	 * and the add button is invisible while isOpenAdd is set.
	 */
	private void updateVisibility() {
		if (!isOpenAdd || !isOpen)
			if (!isOpenAdd && isOpen) {
				addAlertView.setVisibility(View.GONE);
				showAlertView.setVisibility(View.VISIBLE);
			} else if (isOpenAdd && !isOpen) {
				addAlertView.setVisibility(View.VISIBLE);
				showAlertView.setVisibility(View.GONE);
			} else {
				addAlertView.setVisibility(View.GONE);
				showAlertView.setVisibility(View.GONE);
			}

		if (isOpenAdd && isOpen) {
			addAlertView.setVisibility(View.VISIBLE);
			showAlertView.setVisibility(View.VISIBLE);
		}
		int background = 0;
		if (isOpen)
			background = DrawableIds.panel_black_up_bg;
		else
			background = DrawableIds.panel_black_bg;
		addAlertView.setBackgroundResource(background);
		if (isOpenAdd)
			background = DrawableIds.panel_black_down_bg;
		else
			background = DrawableIds.panel_black_bg;
		showAlertView.setBackgroundResource(background);
		if (isOpenAdd)
			background = DrawableIds.subtitle_black_bg;
		else
			background = DrawableIds.subtitle_black_up_bg;
		subTitleShowAlert.setBackgroundResource(background);
		int addVisibility = View.VISIBLE;
		if (isOpenAdd)
			addVisibility = View.INVISIBLE;
		else
			addVisibility = View.VISIBLE;
		addButton.setVisibility(addVisibility);
	}

	/**
	 * Window changes and touches go through uiHandler as codes 3 and 7, so their view work runs on
	 * its looper. ALERT_NOTIFICATION carries the composite picker result. ResultCode 1 copies the
	 * chosen condition from the request into resultIntent, and any other code clears it.
	 */
	@Override
	public void onObserverEvent(EnumSet.ObserverType type,
			Bundle request, Bundle response) {
		if (type == EnumSet.ObserverType.WINDOW_CHANGE) {
			Message message = new Message();
			message.what = 3;
			uiHandler.sendMessage(message);
		} else if (type == EnumSet.ObserverType.WINDOW_TOUCH) {
			Message touchMessage = new Message();
			touchMessage.what = 7;
			touchMessage.setData(response);
			uiHandler.sendMessage(touchMessage);
		} else if (type
				== EnumSet.ObserverType.ALERT_NOTIFICATION) {
			// Bundle.getInt gives 0 when ResultCode is absent, which clears resultIntent.
			resultCode = response.getInt("ResultCode");
			if (resultCode == 1) {
				resultIntent = new Intent();
				resultIntent.putExtra("ConditionType",
						request.getString("ConditionType"));
				resultIntent.putExtra("Condition",
						request.getString("Condition"));
				resultIntent.putExtra("ShowConditionValue",
						request.getBoolean("ShowConditionValue"));
				resultIntent.putExtra("ConditionName",
						request.getString("ConditionName"));
				resultIntent.putExtra("ConditionCode",
						request.getString("ConditionCode"));
				resultIntent.putExtra("ConditionUnit",
						request.getString("ConditionUnit"));
			} else {
				resultIntent = null;
			}
		}
	}

	/**
	 * Fraction input is used only when all of these hold: overseas alerts are on, the TACO socket
	 * is connected, the item is overseas, the type is 0, 1, 6 or 7, and cBuy is set and not "1".
	 * Every other case sets it false. conditionType must be non-null.
	 */
	public void checkFractionMode() {
		if (overseasEnabled && NetworkManager.peekInstance().isSocketConnected("TACO")) {
			if (STKItem.isOverseasItem(stkItem)) {
				if ((conditionType.equals("0") || conditionType.equals("1") || conditionType.equals("6") || conditionType.equals("7"))) {
					isFractionValue = (stkItem.cBuy != null && !stkItem.cBuy.equals("1")) ? true : false;
					return;
				}
			}
		}
		isFractionValue = false;
	}

	/**
	 * After a login on an endpoint with port 0 and a connected TACO socket, the quote and then the
	 * list are fetched again.
	 */
	@Override
	protected void onLoginResult(Endpoint endpoint) {
		super.onLoginResult(endpoint);
		if (endpoint.port == 0
				&& NetworkManager.peekInstance().isSocketConnected("TACO"))
			requestQuote();
	}

	/**
	 * Drops queued handler messages, including those from replies for the old stock, then clears
	 * the add form's inputs.
	 */
	@Override
	public void changeStock() {
		uiHandler.removeCallbacksAndMessages(null);
		conditionSelect.setText("");
		conditionValue.setText("");
		countSelect.setText("");
		valueDenominator.setText("");
		valueNumerator.setText("");
	}

	/**
	 * The picker result is applied once the views exist. resultCode is then reset, so a later call
	 * does not apply the same result again.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		readIntentCondition();
		resultCode = 0;
	}

	/**
	 * Request code 1000 stores the picker result for readIntentCondition. The BehaviorUtility seed
	 * code logs an event instead.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == 1000) {
			this.resultCode = resultCode;
			resultIntent = intent;
		} else if (requestCode == BehaviorUtility.seedValue)
			BehaviorUtility
					.getInstance()
					.logEventWithIndex(
							activity,
							"AlertNotification",
							BehaviorUtility.seedValue);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	/**
	 * Sets up state before any views exist: the note database, the stock and saved form state, the
	 * FEA-family flag and the list of show-count types.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		alertDb = new FinanceDatabase(activity);
		new Bundle();
		// A fresh start takes the stock from the stkItem argument, or in composite mode from the
		// last function bundle.
		if (savedInstanceState == null) {
			if (!isComposite) {
				stkItem = new STKItem();
				stkItem = (STKItem) fragmentArgs
						.getParcelable("stkItem");
			} else {
				stkItem = (STKItem) StockDetailHelper.getLastFunctionBundle()
						.getParcelable(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_DATA);
			}
			savedArgs = new Bundle();
			valueBundle = new Bundle();
		} else {
			// A restore brings back the panel flags, the picker choice and the typed text. The
			// stock comes from saved state when standalone, or from the last function bundle again
			// in composite mode.
			savedArgs = savedInstanceState;
			valueBundle = new Bundle();
			isOpen = savedInstanceState.getBoolean("IsOpen", false);
			isOpenAdd = savedInstanceState.getBoolean("IsOpenAdd", false);
			conditionCode = savedInstanceState.getString(
					"ConditionCode", "");
			conditionName = savedInstanceState.getString(
					"ConditionName", "");
			conditionTypeArg = savedInstanceState.getString(
					"ConditionType", "");
			showConditionValue = savedInstanceState.getBoolean(
					"ShowConditionValue", false);
			conditionUnitText = savedInstanceState.getString(
					"ConditionUnit", "");
			userInput = savedInstanceState.getString(
					"UserInput", "");
			userInputNumerator = savedInstanceState.getString(
					"UserInputNumerator", "");
			selectedCount = savedInstanceState
					.getInt("SelectCount");
			if (isComposite) {
				stkItem = (STKItem) StockDetailHelper.getLastFunctionBundle()
						.getParcelable(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_DATA);
			} else {
				stkItem = (STKItem) savedInstanceState
						.getParcelable("stkItem");
			}
		}
		if (CommonInfo.prodID.equals("FEA")
				|| CommonInfo.prodID.equals("FET")
				|| CommonInfo.prodID.equals("FE1"))
			isFeaProduct = true;
		else
			isFeaProduct = false;
		// Parsed only once per instance. Example: "0,1,6" gives [0, 1, 6]; a non-numeric entry
		// makes Integer.valueOf throw.
		if (showCountConditions == null) {
			String codes[] = appConfig.getProperty(
					"SHOW_COUNT_CONDITION").split(",");
			showCountConditions = new ArrayList();
			int count = codes.length;
			for (int k = 0; k < count; k++) {
				String code = codes[k];
				showCountConditions.add(Integer.valueOf(code));
			}

		}
	}

	/**
	 * Composite mode registers for observer events and sizes rows from the saved window height.
	 * Standalone mode builds a custom action bar with back and news-subscribe buttons and opens
	 * both panels. Both modes then inflate the content, read settings, load the catalogue and bind
	 * the panels.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		if (isComposite) {
			AppConfig.ObserverRegistry.register(this,
					EnumSet.ObserverType.ALERT_NOTIFICATION);
			// Display mode 2 tracks window state and touches and sizes rows to a quarter of the
			// saved window height, so the default 50 gives 12. Other modes use 50 dp.
			if (CommonInfo.showMode == 2) {
				frameState = AppConfig.AppPreferences.getInt(BundleKeys.PreferenceKeys.WINDOWS_STATUS);
				AppConfig.ObserverRegistry.register(this,
						EnumSet.ObserverType.WINDOW_CHANGE);
				AppConfig.ObserverRegistry.register(this,
						EnumSet.ObserverType.WINDOW_TOUCH);
				screenHeight = AppConfig.AppPreferences.getInt(BundleKeys.PreferenceKeys.WINDOWS_HEIGHT, 50);
				subtitleHeight = screenHeight / 4;
			} else {
				subtitleHeight = DisplayUtil.dpToPx(activity, 50);
			}
			if (isLargeLayout()) {
				isOpen = true;
				isOpenAdd = true;
			}
		} else {
			progressDialogHelper.setBottomMenuEnable(false);
			subtitleHeight = DisplayUtil.dpToPx(activity, 50);
			hasActionBar = true;
			super.onCreateView(inflater, container, savedInstanceState);
			getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			actionBarView = inflater.inflate(LayoutRes.actionbar_alert_notification, container, false);
			StockDetailHelper.applyActionBarStyle(actionBarView);
			actionBarTitle = (DratetoTextView) actionBarView.findViewById(ViewIds.actionbar_title);
			actionBarTitle.setText(stkItem.name);
			actionBarTitle.setTextSize(DisplayUtil.dpToPx(activity, 20));
			actionBarTitle.setGravity(Gravity.CENTER);

			DratetoActionBarButton mitakeactionbarbutton = actionBarView.findViewById(ViewIds.actionbar_left);
			mitakeactionbarbutton.setText(languageProperties.getProperty("BACK", ""));
			((IVariableFunction) activity).setActionbarBack(mitakeactionbarbutton);

			// FEA-family products hide the subscribe button. Others show it and set its icon from
			// the current groups, which may still be null at this point.
			if (CommonInfo.prodID.equals("FEA")
					|| CommonInfo.prodID.equals("FET")
					|| CommonInfo.prodID.equals("FE1")) {
				actionBarView.findViewById(ViewIds.ic_news_subscribe_layout).setVisibility(View.GONE);
			} else {
				subscribeLayout = (RelativeLayout) actionBarView.findViewById(ViewIds.ic_news_subscribe_layout);
				subscribeLayout.setVisibility(View.VISIBLE);
				subscribeLayout.setBackgroundResource(SkinColorUtility.getSkinColor(ThemeColors.actionBarItemBackground));

				subscribeIcon = (ImageView) subscribeLayout.findViewById(ViewIds.ic_news_subscribe);
				subscribeIcon.getLayoutParams().width = DisplayUtil.dpToPx(activity, 16);
				subscribeIcon.getLayoutParams().height = DisplayUtil.dpToPx(activity, 16);
				updateSubscribeIcon();
				subscribeText = (DratetoTextView) subscribeLayout.findViewById(ViewIds.btn_news_subscribe);
				subscribeText.setText(languageProperties.getProperty("ALERT_CONDITION_NEWS_SUBSCRIBE"));
				subscribeText.setGravity(Gravity.CENTER);
				subscribeText.setTextSize(DisplayUtil.dpToPx(activity, 20));
				subscribeText.setClickable(false);
				subscribeText.setFocusable(false);
			}
			mitakeactionbarbutton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					activity.onBackPressed();
					StockDetailHelper.hideKeyboard(activity, v);
				}
			});

			getSupportActionBar().setCustomView(actionBarView);
			isOpen = true;
			isOpenAdd = true;
		}

		// Inflated after the action bar. The settings the bind methods need are read next.
		contentView = inflater.inflate(LayoutRes.fragment_alert_notification_v2, container, false);
		contentView.setContentDescription("AlertContentView");
		languageProperties = getLanguageProperties(activity);
		appConfig = getConfigProperties(activity);

		// Overseas alerts need OPEN_OSF_ALERT present in appConfig and its value in the system
		// properties equal to "Y".
		if (appConfig.containsKey("OPEN_OSF_ALERT")) {
			if (CommonUtility.getSystemProperties(activity).getProperty("OPEN_OSF_ALERT").equals("Y")) {
				overseasEnabled = true;
			} else {
				overseasEnabled = false;
			}
		} else {
			overseasEnabled = false;
		}
		// Notional display applies only when overseas alerts are on and cBuy is null or "1". It is
		// computed from the stock shown at this moment.
		isNotionalValue = false;

		if (overseasEnabled) {
			String cBuy = stkItem.cBuy;
			isNotionalValue = true;
			if (cBuy != null && !cBuy.equals("1")) {
				isNotionalValue = false;
			}
		}
		loadConditionConfig();
		if (CommonUtility.isTestMode(activity))
			CommonUtility.setTestTag(
					"AlertNotification",
					contentView);

		noDataText = (TextView) contentView.findViewById(ViewIds.text_no_alert_data);
		noDataText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 16));
		noDataText.setText(languageProperties.getProperty("ALERT_NOTIFICATION_NO_DATA", "無個股警示條件"));

		// isGoOrder is assigned inside the condition and kept for the same check in requestQuote.
		if ((isGoOrder = CommonUtility.getSystemProperties(activity).getProperty("IS_OPEN_MTK_GOORDER", "N").equals("Y"))
				&& CommonInfo.isLoginInTelecom && stkItem.code.contains("DJI")) {
			noDataText.setText("登入券商帳號，無權限觀看");
		}
		progressBar = contentView.findViewWithTag("ProgressBar");
		// Must be set before bindAddViews and bindShowViews, which size their text with it.
		textSizeValue = DisplayUtil.dpToPx(activity, isComposite ? 14 : 18);
		addAlertView = contentView.findViewById(ViewIds.ViewAddAlert);
		bindAddViews();
		showAlertView = contentView.findViewById(ViewIds.ViewShowAlert);
		bindShowViews();
		// This covers the first composite show with neither panel flagged and a small layout.
		// Display mode 2 picks panels from frameState and the literal FRAME values "FRAME_UP " and
		// "FRAME_DOWN ", trailing space included and compared ignoring case. Other modes open both
		// panels. A restored add form alone with frameState 1 also opens both.
		if (isComposite) {
			if (!isOpen && !isOpenAdd && !isLargeLayout()) {
				if (CommonInfo.showMode == 2) {
					String frame = fragmentArgs.getString("FRAME");
					if (frame == null)
						frame = "";
					if (frameState == 2) {
						isOpen = true;
						isOpenAdd = false;
					} else if (frameState == 0 && frame.equalsIgnoreCase("FRAME_UP ")) {
						isOpen = true;
						isOpenAdd = true;
					} else if (frameState == 1 && frame.equalsIgnoreCase("FRAME_DOWN ")) {
						isOpen = true;
						isOpenAdd = true;
					}
				} else {
					isOpen = true;
					isOpenAdd = true;
				}
			} else if (!isOpen && isOpenAdd && frameState == 1) {
				isOpen = true;
				isOpenAdd = true;
			}
		}
		updateVisibility();
		// The detector is attached to the content, the list and the add panel, so double taps over
		// views that consume their own touches still reach it.
		if (isComposite && CommonInfo.showMode == 2) {
			final GestureDetector gestureDetector = new GestureDetector(activity, new FrameGestureListener());
			contentView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent event) {
					return gestureDetector.onTouchEvent(event);
				}
			});
			listView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent event) {
					return gestureDetector.onTouchEvent(event);
				}
			});
			addAlertView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent event) {
					return gestureDetector.onTouchEvent(event);
				}
			});
		}
		progressDialogHelper.dismissProgressDialog();
		// A restored condition name means the form held a picker choice, which restoreInputs shows
		// again.
		if (conditionName != null && !conditionName.equals(""))
			restoreInputs();
		return contentView;

	}

	/**
	 * Removes the push listener and the observer registrations made in composite onCreateView, so
	 * no more events reach the destroyed view.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (NetworkManager.peekInstance().hasMonitorListener(pushListener))
			NetworkManager.peekInstance().removeMonitorListener(pushListener);
		if (isComposite) {
			AppConfig.ObserverRegistry.unregister(this,
					EnumSet.ObserverType.ALERT_NOTIFICATION);
			AppConfig.ObserverRegistry.unregister(this,
					EnumSet.ObserverType.WINDOW_CHANGE);
			AppConfig.ObserverRegistry.unregister(this,
					EnumSet.ObserverType.WINDOW_TOUCH);
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Standalone fragments refetch the quote, and through it the list, on each resume while
		// TACO is connected.
		if (!isComposite
				&& NetworkManager.peekInstance().isSocketConnected("TACO")) {
			requestQuote();
		}
		// Reload is a one-shot flag: it is reset before the list is refetched.
		if (fragmentArgs.getBoolean("Reload", false)) {
			if (fragmentArgs.containsKey("Reload")) {
				fragmentArgs.putBoolean("Reload", false);
			}
			if (NetworkManager.peekInstance().isSocketConnected("TACO")) {
				syncAlerts();
			}
		}
	}

	/**
	 * The panel flags are always saved. The picker choice, typed text and count index are saved
	 * only when a picker result exists; without one, SelectCount is absent and a restore reads 0.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("IsOpen", isOpen);
		outState.putBoolean("IsOpenAdd", isOpenAdd);
		if (resultIntent != null) {
			outState.putString("ConditionCode", resultIntent
					.getStringExtra("ConditionCode"));
			outState.putString("ConditionName", resultIntent
					.getStringExtra("ConditionName"));
			outState.putString("ConditionType", resultIntent
					.getStringExtra("ConditionType"));
			outState.putBoolean("ShowConditionValue", resultIntent
					.getBooleanExtra("ShowConditionValue", false));
			outState.putString("ConditionUnit", resultIntent
					.getStringExtra("ConditionUnit"));
			outState.putString("UserInput", userInput);
			outState.putString("UserInputNumerator", userInputNumerator);
			outState.putInt("SelectCount", selectedCount);
		}
		// Composite mode reloads the stock from the last function bundle instead.
		if (!isComposite) {
			outState.putParcelable("stkItem", stkItem);
		}
	}

	/**
	 * Pushes delivered through pushStock take the same path as pushListener, via case 8.
	 */
	@Override
	public void pushStock(STKItem item, STKItem pushedItem) {
		Message message = new Message();
		message.what = 8;
		message.obj = pushedItem;
		uiHandler.sendMessage(message);
	}

	/**
	 * Sets the soft-input mode to pan, on the UI thread.
	 */
	@Override
	public void refreshData() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
			}
		});
	}

	/**
	 * The new item must be stored before loadConditionConfig, which reads its market and type. The
	 * quote is requested only in a large layout, and the list is refetched for the new code.
	 */
	@Override
	public void setSTKItem(STKItem item) {
		stkItem = item;
		if (isLargeLayout())
			requestQuote();
		loadConditionConfig();
		syncAlerts();
	}

	/**
	 * Applies a picker result with resultCode 1 to the add form; it touches views, so it runs
	 * after onCreateView. Type 10 switches to time input and opens the picker at once. A condition
	 * with a value shows the value box in fraction or plain form, and any other condition hides
	 * the value row.
	 */
	private void readIntentCondition() {
		if (resultCode == 1) {
			Bundle bundle = resultIntent.getExtras();
			if (!bundle.containsKey("ConditionType"))
				return;
			conditionType = bundle.getString("ConditionType");
			conditionSelect.setText(bundle.getString("ConditionName"));
			if (conditionType.equals("10")) {
				contentView.findViewWithTag("ViewLine1").setVisibility(View.VISIBLE);
				conditionValue.setVisibility(View.GONE);
				timeButton.setVisibility(View.VISIBLE);
				conditionUnit.setText(resultIntent
						.getStringExtra("ConditionUnit"));
				timeButton.performClick();
			} else {
				timeButton.setVisibility(View.GONE);
				if (bundle.getBoolean("ShowConditionValue", false)) {
					contentView.findViewWithTag("ViewLine1").setVisibility(View.VISIBLE);
					isFractionValue = false;
					// isFractionValue is reset and recomputed for the new type before the layout
					// is chosen.
					checkFractionMode();
					PercentRelativeLayout.LayoutParams valueParams = (PercentRelativeLayout.LayoutParams) conditionValue
							.getLayoutParams();
					if (isFractionValue) {
						conditionUnit.setVisibility(View.GONE);
						valueDenominator.setVisibility(View.VISIBLE);
						valueNumerator.setVisibility(View.VISIBLE);
						// In fraction form, the denominator text is "/" plus cBuy, so cBuy "32"
						// shows "/32". The value box shrinks to 27.5% width for the whole part,
						// against 60% in plain form.
						valueDenominator.setText((new StringBuilder("/")).append(
								stkItem.cBuy).toString());
						valueNumerator.setHint(languageProperties
								.getProperty("ALERT_NOTIFICATION_NUMERATOR", ""));
						conditionValue.setHint(languageProperties
								.getProperty("ALERT_NOTIFICATION_INPUT_FRACTION", ""));
						valueParams.getPercentLayoutInfo().widthPercent = 0.275F;
					} else {
						conditionUnit.setVisibility(View.VISIBLE);
						valueDenominator.setVisibility(View.GONE);
						valueNumerator.setVisibility(View.GONE);
						conditionUnit.setText(bundle
								.getString("ConditionUnit"));
						conditionValue.setHint(languageProperties
								.getProperty("ALERT_NOTIFICATION_INPUT", ""));
						valueParams.getPercentLayoutInfo().widthPercent = 0.6F;
					}
					conditionValue.setLayoutParams(valueParams);
					conditionValue.setVisibility(View.VISIBLE);
					conditionValue.requestFocus();
					if (!isComposite)
						((InputMethodManager) activity
								.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(
								conditionValue, 0);
				} else {
					contentView.findViewWithTag("ViewLine1").setVisibility(View.GONE);
					viewValue.setVisibility(View.GONE);
					conditionValue.setVisibility(View.GONE);
					valueNumerator.setVisibility(View.GONE);
					timeButton.setVisibility(View.GONE);
				}
			}
			// An empty unit outside fraction form keeps the unit's space but hides its content.
			if (resultIntent.getStringExtra("ConditionUnit").length() == 0
					&& !isFractionValue)
				conditionUnit.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Replays a restored picker choice after recreation. "TimePick" shows the time button and
	 * opens the picker. A shown value restores the typed text in fraction or plain layout.
	 * Otherwise the value row is hidden.
	 */
	private void restoreInputs() {
		conditionType = conditionCode;
		conditionSelect.setText(conditionName);
		valueDenominator.setVisibility(View.GONE);
		valueNumerator.setVisibility(View.GONE);
		conditionUnit.setVisibility(View.VISIBLE);
		if (conditionTypeArg.equals("TimePick")) {
			contentView.findViewWithTag("ViewLine1").setVisibility(View.VISIBLE);
			contentView.findViewWithTag("TextNotificationValue").setVisibility(
					View.VISIBLE);
			conditionValue.setVisibility(View.GONE);
			timeButton.setVisibility(View.VISIBLE);
			conditionUnit.setText(conditionUnitText);
			timeButton.performClick();
		} else {
			timeButton.setVisibility(View.GONE);
			if (showConditionValue) {
				contentView.findViewWithTag("ViewLine1").setVisibility(View.VISIBLE);
				contentView.findViewWithTag("TextNotificationValue")
						.setVisibility(View.VISIBLE);
				if (isFractionValue) {
					valueDenominator.setVisibility(View.VISIBLE);
					valueDenominator.setText((new StringBuilder("/")).append(
							stkItem.cBuy).toString());
					valueNumerator.setVisibility(View.VISIBLE);
					valueNumerator.setText(userInputNumerator);
					conditionUnit.setVisibility(View.GONE);
					conditionValue.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
				} else {
					conditionUnit.setVisibility(View.VISIBLE);
					conditionUnit.setText(conditionUnitText);
					conditionValue.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
				}
				conditionValue.setVisibility(View.VISIBLE);
				conditionValue.requestFocus();
				conditionValue.setText(userInput);
				if (!isComposite)
					((InputMethodManager) activity
							.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(
							conditionValue, 0);
			} else {
				contentView.findViewWithTag("ViewLine1").setVisibility(View.GONE);
				contentView.findViewWithTag("TextNotificationValue")
						.setVisibility(View.GONE);
				conditionValue.setVisibility(View.GONE);
				conditionUnit.setVisibility(View.GONE);
			}
		}
		if (conditionUnitText.length() == 0 && !isFractionValue)
			conditionUnit.setVisibility(View.INVISIBLE);
		if (countNames != null && selectedCount < countNames.length - 1)
			countSelect.setText(countNames[selectedCount]);
	}

}
