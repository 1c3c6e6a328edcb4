/*
 * A fragment screen that lists, adds and deletes server-side alert conditions for one stock item,
 * while showing that item's live deal price, change and range. onCreate takes the item from
 * arguments, the shared composite bundle or saved state. onCreateView reads the condition file and
 * wires the views. onResume usually calls subscribeStock, which queries quote fields, registers
 * pushListener and then loadAlerts. Network and push callbacks mostly post Messages to handler,
 * which does the view work. The condition picker returns through request code 1000 and is applied
 * by restoreFromResult.
 */
package com.drateto.function.classical;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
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

import androidx.gridlayout.widget.GridLayout;

import com.google.gson.Gson;
import com.drateto.function.AnimRes;
import com.drateto.function.BaseFragment2;
import com.drateto.function.DrawableIds;
import com.drateto.function.LayoutRes;
import com.drateto.function.StringResourceIds;
import com.drateto.function.ViewIds;
import com.drateto.function.object.BundleKeys;
import com.drateto.function.util.BehaviorUtility;
import com.drateto.function.util.DebugLog;
import com.drateto.function.util.DecimalUtils;
import com.drateto.function.util.StockDetailHelper;
import com.drateto.parser.RDXParser;
import com.drateto.telegram.RDXTelegram;
import com.drateto.util.ByteUtil;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.IVariableFunction;
import com.drateto.variable.object.PushConfigure;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.object.mtf.MTF;
import com.drateto.variable.object.mtf.Response_206;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.PriceFormatter;
import com.drateto.variable.utility.StockItemUtil;
import com.drateto.variable.utility.ToastUtil;
import com.drateto.widget.DialogFactory;
import com.drateto.widget.FuturesNumberView;
import com.drateto.widget.MessageDialog;
import com.drateto.widget.DratetoTextView;

import app.calnodex.DataListener;
import app.market.code.MarketCodes;
import app.calnodex.NetworkManager;
import app.calnodex.Response;
import app.calnodex.TelegramCallback;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class AlertNotificationFragment extends BaseFragment2 {
	/**
	 * Alerts currently stored on the server for this stock, each a Bundle keyed ConditionType,
	 * ConditionValue, ConditionCount and ConditionDate. Handler message 0 replaces the whole list.
	 * The adapter, the duplicate check and both request builders read it. It stays null until the
	 * first list response arrives.
	 */
	private ArrayList<Bundle> alertList;

	private View rootView;
	private TextView conditionSelectText;
	private TextView countSelectText;
	private EditText valueEdit;
	private ListView alertListView;
	private Button timeButton;
	private Button addButton;
	/**
	 * Message 5 sets the title and reloads the condition file only while this is false.
	 * onCreateView sets it true, and subscribeStock's success callback clears it just before
	 * posting message 5.
	 */
	private boolean stockBound = false;
	private boolean showConditionValue;
	/**
	 * conditionType, conditionCode, conditionName and conditionUnit are restored from saved state
	 * in onCreate and applied by restoreFromArguments. A conditionType of "TimePick" selects the
	 * time input instead of the value field.
	 */
	private String conditionType;
	private String conditionCode;
	private String conditionName;
	private String conditionUnit;
	/**
	 * Mirrors valueEdit's text through a TextWatcher, so the typed value can be saved and put back
	 * after recreation; userInputNumerator does the same for numeratorEdit.
	 */
	private String userInput;
	private String userInputNumerator;
	/**
	 * Code of the selected condition. It is sent as ConditionType, checked against alertList for
	 * duplicates, and reset to "" by message 6.
	 */
	private String currentType;
	/**
	 * Record for the new condition: character 2, type, character 2, value, character 2, count
	 * code, character 2. pendingCommandAck holds the futures form, which is type, character 2,
	 * type, character 2, value, then character 3.
	 */
	private String pendingCommand = "";
	private String pendingCommandAck = "";
	/**
	 * Selected time as "HH:MM" with both parts zero-padded. The picker is seeded from it, and
	 * while it is empty the picker opens at 00:00.
	 */
	private String selectedTime = "";
	/**
	 * Index into the parallel countNames and countCodes arrays. -1 means nothing has been chosen
	 * yet; onCreateView replaces it with the configured default.
	 */
	private int selectedCountIndex = -1;
	private View progressBar;
	private DratetoTextView priceText;
	private DratetoTextView updnPriceText;
	private DratetoTextView rangeText;
	private TextView titleText;
	/**
	 * alertArgs, alertArgsBackup and the three tag tables are cleared at the start of every
	 * loadConditionConfig call.
	 */
	private ArrayList<String[]> alertArgs = new ArrayList<String[]>();
	private ArrayList<String[]> alertArgsBackup = new ArrayList<String[]>();
	private Hashtable<String, String> priceTags = new Hashtable<String, String>();
	private Hashtable<String, String> rangeTags = new Hashtable<String, String>();
	private Hashtable<String, String> updnTags = new Hashtable<String, String>();
	private MessageDialog countPopup;
	/**
	 * countNames and countCodes are split on commas from config properties and kept in step by
	 * index: the name at an index is displayed, and the code at the same index is sent to the
	 * server.
	 */
	private String[] countNames;
	private String[] countCodes;
	private TextView conditionUnitText;
	private View conditionValueView;
	/**
	 * True when CommonInfo.prodID is FEA, FET or FE1. It hides the count column and switches how
	 * add and delete build their records; only non-futures mode sends requests.
	 */
	private boolean isFutures = false;
	private Bundle adapterBundle;
	/**
	 * Request 1000's Intent and result code are stored by onActivityResult and consumed by
	 * restoreFromResult. onSaveInstanceState also reads the Intent to persist the chosen
	 * condition.
	 */
	private Intent resultIntent;
	private int resultCode;
	/**
	 * Defaults to true and is restored from saved state. onCreateView sets it false when this
	 * fragment shows its own title bar. onResume and onDestroyView branch on it.
	 */
	private boolean fromStockMain = true;
	/**
	 * True only when the config property OPEN_OSF_ALERT is "Y". It enables alert setup and custom
	 * price drawing for overseas items.
	 */
	private boolean overseasEnabled = false;
	/**
	 * When true, a value is entered as a whole part plus a numerator over stock.cBuy. Add combines
	 * them into one decimal before sending.
	 */
	private boolean fractionMode = false;
	/**
	 * With overseas alerts enabled, true when stock.cBuy is null or "1"; with them disabled,
	 * always false. It picks the overseas list format and whether add divides values by the I_E3
	 * tag.
	 */
	private boolean integerOnly = true;
	/**
	 * Set when the condition picker is launched, so the next onResume on the stock-main path
	 * resubscribes instead of only reloading the list.
	 */
	private boolean awaitingResult = false;
	private STKItem stock;
	private AlertAdapter adapter;
	private TextView denominatorText;
	private EditText numeratorEdit;
	private RelativeLayout titleLayout;
	/**
	 * The first message 5 binds prices without the fade highlight; every later one also flashes
	 * the three price backgrounds.
	 */
	private boolean firstUpdate = true;
	/**
	 * lastUpDnPrice and lastRange hold the change and range last bound to the views. A push
	 * refresh rebinds and flashes those two only when the stock's value differs from them.
	 */
	private String lastUpDnPrice = "";
	private String lastRange = "";
	/**
	 * Condition type codes read from SHOW_COUNT_CONDITION. On the domestic path a list row shows
	 * its value only when its type is in this list.
	 */
	private ArrayList<Integer> showCountList;
	
	/**
	 * Either the saved-instance Bundle or a new empty one. onCreateView reads its "test" key to
	 * pre-fill valueEdit.
	 */
	private Bundle savedState;
	/**
	 * Collects the fields of the condition being added. It is created in onCreate, and each add
	 * overwrites its keys before building the request URL.
	 */
	private Bundle pendingParams;
	
	// 用來儲存群組資訊的清單
	private List<Response_206.Group> groupList = null;
	
	// 提醒條件設定檔的解析結果
	private Response_206 conditionConfig = null;

	/**
	 * Handler built from a callback on the thread that constructs the fragment, so callbacks that
	 * post here get their view updates run there. Codes: 0 set the list, 1 and 2 hide and show
	 * progress, 4 error dialog, 5 full quote, 6 form reset, 8 push refresh; other codes return
	 * false.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// While the inherited destroyed flag is set, every message is ignored and reported
			// unhandled.
			if (destroyed) {
				return false;
			}
			switch (msg.what) {
			case 0: // set alert list
				// A null obj means the response had no entry for this stock code; it becomes an
				// empty list so the adapter and duplicate check never see null. The listener gets
				// false only for null, so a non-null empty list still reports true.
				alertList = (msg.obj == null) ? new ArrayList<Bundle>()
						: (ArrayList<Bundle>) msg.obj;
				if (changeListener != null) {
					if (msg.obj == null) {
						changeListener.onAlertsChanged(false);
					}
					else {
						changeListener.onAlertsChanged(true);
					}
				}
				// The list is sized to the full height of its content, so it is hidden when empty
				// and remeasured by fitListHeight otherwise.
				adapter.notifyDataSetChanged();
				if (alertList.size() == 0) {
					alertListView.setVisibility(View.GONE);
				}
				else {
					alertListView.setVisibility(View.VISIBLE);
					fitListHeight();
				}
				break;
			
			case 1: // hide progressbar
				progressBar.setVisibility(View.INVISIBLE);
				break;
				
			case 2: // show progressbar
				progressBar.setVisibility(View.VISIBLE);
				break;

			case 4: // show error dialog
				String errorMsg = (String) msg.obj;
				DialogFactory.createMessageDialog(activity,
						errorMsg, null).show();
				break;

			case 5: // set view of stock
				// Binds all three price views from the merged quote and records change and range
				// as the baseline for later push comparisons.
				stock = (STKItem) msg.obj;
				bindPriceView(priceText, stock, "DEAL");
				bindPriceView(updnPriceText, stock, "UPDN_PRICE");
				lastUpDnPrice = stock.upDnPrice;
				bindPriceView(rangeText, stock, "RANGE");
				// The first bind stays quiet; later binds flash each value's text_bg view with the
				// fade animation.
				if (firstUpdate) {
					firstUpdate = false;
				}
				else {
					StockDetailHelper.showViewTemporarily(activity, rootView.findViewById(
							ViewIds.view_price).findViewById(ViewIds.text_bg),
							AnimRes.push_fade_in_out);
					StockDetailHelper.showViewTemporarily(activity, rootView.findViewById(ViewIds.view_updn_price)
							.findViewById(ViewIds.text_bg), AnimRes.push_fade_in_out);
					StockDetailHelper.showViewTemporarily(activity, rootView.findViewById(ViewIds.view_range)
							.findViewById(ViewIds.text_bg), AnimRes.push_fade_in_out);
				}
				lastRange = stock.range;
				// While the item is not yet marked bound, the title shows the stock name and the
				// condition file is re-read, since the market and type used for group selection
				// come from this quote.
				if (!stockBound) {
					if (titleText != null) {
						titleText.setText(stock.name);
					}
					loadConditionConfig();
					stockBound = false;
				}
				break;

			case 6: // refresh item
				// Resets the form after a successful add or delete: the value input is shown, the
				// time button is hidden and cleared, the condition and type are cleared, and the
				// fraction views are hidden. Progress is then hidden through message 1.
				rootView.findViewWithTag("ViewLine1").setVisibility(View.VISIBLE);
				rootView.findViewWithTag("TextNotificationValue").setVisibility(View.VISIBLE);
				conditionValueView.setVisibility(View.VISIBLE);
				valueEdit.setVisibility(View.VISIBLE);
				conditionUnitText.setVisibility(View.VISIBLE);
				timeButton.setVisibility(View.GONE);
				valueEdit.setText("");
				StockDetailHelper.hideKeyboard(activity, valueEdit);
				conditionSelectText.setText("");
				timeButton.setText("");
				currentType = "";
				// Alert_Setting_Count_Default is one-based: the default "1" gives index 0, and "3"
				// gives index 2.
				selectedCountIndex = Integer.parseInt(configProperties.getProperty("Alert_Setting_Count_Default", "1")) - 1;
				countSelectText.setText(countNames[selectedCountIndex]);
				if ((alertList != null) && (alertList.size() != 0)) {
					alertListView.setVisibility(View.VISIBLE);
					fitListHeight();
				}
				else {
					alertListView.setVisibility(View.GONE);
				}
				
				numeratorEdit.setVisibility(View.GONE);
				numeratorEdit.setText("");
				denominatorText.setVisibility(View.GONE);
				denominatorText.setText("");
				// Fraction mode narrows valueEdit to WRAP_CONTENT, so the reset widens it back.
				valueEdit.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
				
				handler.sendEmptyMessage(1);
				break;
			case 8: // push refresh
					
				// The deal flashes only when the pushed item's pushFlag marks DEAL, but the deal
				// is always rebound from the stock field. Exceptions from the flash are swallowed
				// so that a missing view does not stop the rebinding that follows.
				STKItem updateItem = (STKItem) msg.obj;
				if ((updateItem != null) && (updateItem.pushFlag != null)) {
					if (updateItem.pushFlag.getBoolean("DEAL")) {
					    try {
							StockDetailHelper.showViewTemporarily(activity, rootView.findViewById(ViewIds.view_price)
									.findViewById(ViewIds.text_bg), AnimRes.push_fade_in_out);
					    }
					    catch (Exception e) {
					    }
					}
				}
				bindPriceView(priceText, stock, "DEAL");
				// the query's fields need not hold change and range (a push may come first): compared null-safe
				if(!java.util.Objects.equals(lastUpDnPrice, stock.upDnPrice)){
				    try {
						StockDetailHelper.showViewTemporarily(activity, rootView.findViewById(ViewIds.view_updn_price)
								.findViewById(ViewIds.text_bg), AnimRes.push_fade_in_out);
				    }
				    catch (Exception e) {
				    }
					bindPriceView(updnPriceText, stock, "UPDN_PRICE");
	                lastUpDnPrice=stock.upDnPrice;
				}
				if(!java.util.Objects.equals(lastRange, stock.range)){

				    try {
						StockDetailHelper.showViewTemporarily(activity, rootView.findViewById(ViewIds.view_range)
								.findViewById(ViewIds.text_bg), AnimRes.push_fade_in_out);
				    }
				    catch (Exception e) {
				    }
					bindPriceView(rangeText, stock, "RANGE");
	                lastRange=stock.range;
				}
				break;

			default:
				return false;
			}
			return true;
		}
		
	});

	/**
	 * Parses both strings as floats, turning any unparsable one into 0. The first argument is
	 * parsed into valueF and passed first, so compareColorOf("10", "11") equals compareColor(10,
	 * 11).
	 */
	private int compareColorOf(String ref, String value) {
		float refF = 0;
		float valueF = 0;
		
		try {
			valueF = Float.parseFloat(ref);
		}
		catch (NumberFormatException e) {
		}
		try {
			refF = Float.parseFloat(value);
		}
		catch (NumberFormatException e) {
		}
		
		return compareColor(valueF, refF);
	}

	//Adapter to handle the alert list
	public class AlertAdapter extends BaseAdapter {

		/**
		 * Four-thirteenths of the screen width minus 8 dp. On a 1080 px screen at density 3 that
		 * is 332 minus 24, which truncates to 308 px. The count column is fitted to this width and
		 * the value text to three quarters of it.
		 */
		private int columnWidth = (int) ((float) DisplayUtil
				.getScreenWidth(activity) * 4f / 13f - DisplayUtil
				.dpToPx(activity, 8));

		public AlertAdapter() {
			super();
			// Each new adapter replaces adapterBundle with an empty Bundle.
			adapterBundle = new Bundle();
		}

		@Override
		public int getCount() {
			return alertList == null ? 0 : alertList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns null only when there is no list; a position outside the list is not guarded.
			return alertList == null ? null : alertList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ConditionViewHolder holder;
			View resultView;
			// Holder pattern: a fresh row is inflated, its tagged children are cached in a
			// ConditionViewHolder stored as the row's tag, and recycled rows reuse that holder.
			// The delete icon's width is set to its height, making it square.
			if (convertView == null) {
				holder = new ConditionViewHolder();
				resultView = activity.getLayoutInflater().inflate(
						LayoutRes.list_alert_notification_classic, parent, false);
				holder.deleteButton = (ImageView) resultView.findViewWithTag("ImageDelete");
				holder.nameText = (TextView) resultView.findViewWithTag("TextConditionName");
				holder.valueText = (TextView) resultView.findViewWithTag("TextConditionValue");
				holder.countText = (TextView) resultView.findViewWithTag("TextConditionCount");
				holder.unitText = (TextView) resultView.findViewWithTag("TextConditionUnit");
				holder.fractionView = FuturesNumberView.class.cast(resultView.findViewWithTag("TextConditionValueFraction"));
				holder.deleteButton.setClickable(false);
				holder.deleteButton.setFocusable(false);
				ViewGroup.LayoutParams params = holder.deleteButton.getLayoutParams();
				params.width = params.height;
				if (isFutures) {
					holder.countText.setVisibility(View.GONE);
				}
				resultView.setTag(holder);
			}
			else {
				holder = (ConditionViewHolder) convertView.getTag();
				resultView = convertView;
			}
			final Bundle alertItem = (Bundle) getItem(position);
			// The row position is written into the delete icon's id, and onDeleteClick reads it
			// back with getId. It is reassigned on every bind because recycled rows change
			// position.
			holder.deleteButton.setId(position);
			holder.deleteButton.setOnClickListener(onDeleteClick);
			
			
			// The row name and unit come from the conditionConfig entry whose code equals the
			// alert's ConditionType; with no match the name stays blank. A unit of "HH:MM" is
			// dropped because time values already show that form.
			holder.nameText.setText("");
			String unitStr="";
			if(conditionConfig != null  && conditionConfig.condition != null) {
				for (Response_206.Condition item : conditionConfig.condition) {
					if (item.code.equals(alertItem.getString("ConditionType"))) {
						unitStr=item.getUnit();
						holder.nameText.setText(item.name);
						break;
					}
				}
			}
			if(unitStr==null || (unitStr!=null && unitStr.equals("HH:MM"))) {
				unitStr="";
			}
			
			holder.valueText.setText("");
			// Domestic path, which also applies when overseas alerts are off. The unit view is
			// hidden, and the value plus unit is fitted only for types in showCountList. A type
			// that is not numeric parses to 0, and types outside the list leave the cleared value
			// text blank.
			if ((!overseasEnabled) || (!STKItem.isOverseasItem(stock))) {
				holder.unitText.setVisibility(View.GONE);
				int conditionType = 0;
                try {
                	conditionType = Integer.valueOf(alertItem.getString("ConditionType"));
                }
                catch (Exception e) {
                }
				String rawText = alertItem.getString("ConditionValue");
				if(showCountList.contains(conditionType)) {
					DisplayUtil.fitText(holder.valueText, rawText + unitStr,
							columnWidth * 3 / 4, DisplayUtil.dpToPx(activity, 16));
				}
			}
			else {
				String conditionType = alertItem.getString("ConditionType", "");
				String flagStr = alertItem.getString("ConditionValue", "");
				String thousandStr="";
                if(integerOnly){
					holder.fractionView.setVisibility(View.GONE);
					holder.unitText.setVisibility(View.GONE);
					holder.valueText.setVisibility(View.VISIBLE);
                    String specialTagI_E3;
                    // For types 0, 1, 6 and 7 on an item with an I_E3 tag, the stored value is
                    // multiplied by I_E3 for display. Float's string form always has a decimal
                    // part, so a product of 1500 shows as "1500.0".
                    if (stock.specialTag.containsKey("I_E3") && 
                    		(conditionType.equals("0") || 
                    				conditionType.equals("1") || 
                    				conditionType.equals("6") || 
                    				conditionType.equals("7"))) {
                        specialTagI_E3=stock.specialTag.getString("I_E3");
                        specialTagI_E3= DecimalUtils.multiplyToString(flagStr, specialTagI_E3);
                        thousandStr =
                                String.valueOf(Float.parseFloat(specialTagI_E3));
                    }
                    else {
                        thousandStr=flagStr;
                    }
					
					holder.valueText.setText(thousandStr + unitStr);
                }
				else if((stock.cBuy != null) && !stock.cBuy.equals("1")){
					holder.fractionView.setVisibility(View.VISIBLE);
					holder.unitText.setVisibility(View.VISIBLE);
					holder.valueText.setVisibility(View.GONE);
                    String valueStr="";
                    String specialTagI_E3 ;
                    if (stock.specialTag.containsKey("I_E3") && 
                    		(conditionType.equals("0") || 
                    				conditionType.equals("1") || 
                    				conditionType.equals("6") || 
                    				conditionType.equals("7"))) {
                        specialTagI_E3 =
                                stock.specialTag.getString("I_E3");
                        valueStr = DecimalUtils.multiplyToString(
                        		alertItem.getString("ConditionValue"), specialTagI_E3);
                        
                    }
                    else {
                        valueStr= flagStr;
                    }
                    String cBuy = stock.cBuy;
                    String fractionStr =
                            PriceFormatter.formatFraction(activity,
                                    valueStr, cBuy);
					holder.fractionView.setText(fractionStr);
					holder.unitText.setText(unitStr);
					holder.unitText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 16));
					holder.fractionView.setTextColor(Color.BLACK);
				}
				else {
					holder.valueText.setVisibility(View.VISIBLE);
					holder.fractionView.setVisibility(View.GONE);
					holder.valueText.setText(flagStr + unitStr);
				}
			}
			// A count equal to the configured ALERT_NOTIFICATION_UN_LIMIT_COUNT code shows the
			// localized unlimited label. Any other count is formatted into the
			// ALERT_NOTIFICATION_COUNT pattern.
			if (alertItem.containsKey("ConditionCount")) {
                if (alertItem.getString("ConditionCount").equals(
                        configProperties.getProperty("ALERT_NOTIFICATION_UN_LIMIT_COUNT"))) {
					DisplayUtil.fitText(holder.countText, languageProperties
							.getProperty("ALERT_NOTIFICATION_UN_LIMIT"), columnWidth, DisplayUtil.dpToPx(
							activity, 16));
                }
				else {
                    DisplayUtil.fitText(holder.countText, String.format(
                            languageProperties.getProperty("ALERT_NOTIFICATION_COUNT"), alertItem
                            .getString("ConditionCount")), columnWidth, DisplayUtil.dpToPx(
                            activity, 16));
				}
			}
			return resultView;
		}
	}

	/**
	 * Zero-pads hour and minute to two digits, so 9:05 becomes "09:05". The result is stored in
	 * selectedTime and shown on timeButton, whose text is what add sends as the value.
	 */
	private TimePickerDialog.OnTimeSetListener timePickerListener =
	    new TimePickerDialog.OnTimeSetListener() {
	        @Override
	        public void onTimeSet(TimePicker view, int hour, int minute) {
	            String sHour = "";  // two-digit hour
	            String sMinute = ""; // two-digit minute

	            if(hour >= 10) {
	                sHour = String.valueOf(hour);
	            } else {
	                sHour = "0" + String.valueOf(hour);
	            }

	            if(minute >= 10) {
	                sMinute = String.valueOf(minute);
	            } else {
	                sMinute = "0" + String.valueOf(minute);
	            }
	            selectedTime = sHour + ":" + sMinute;
	            timeButton.setText(sHour + ":" + sMinute);
	        }
	    };

	/**
	 * Called from message 0 on every list load. hasAlert is false only when the list response held
	 * no entry for the stock.
	 */
	public interface OnAlertsChangedListener {
		
		public void onAlertsChanged(boolean hasAlert);
		
	}
	
	/**
	 * Static, so one listener is shared by every instance of this fragment and outlives any single
	 * one; the handler checks it for null before calling it.
	 */
	private static OnAlertsChangedListener changeListener;
	
	/**
	 * Opens a 24-hour TimePickerDialog seeded by splitting selectedTime on ":". The positive
	 * button uses the dialog itself as its listener, so TimePickerDialog's own click handling
	 * delivers the time to timePickerListener. The negative button does nothing, so cancelling
	 * keeps the previous time.
	 */
	private View.OnClickListener onTimeClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			final TimePickerDialog timePickerDialog;//time picker dialog
	        int hour = 0; 
			int minute = 0;
			if(!selectedTime.equals("")){
				hour = Integer.parseInt(selectedTime.split(":")[0]);
			    minute = Integer.parseInt(selectedTime.split(":")[1]);
			}
		    timePickerDialog = new TimePickerDialog(activity, timePickerListener, hour, minute, true);
		     
	        timePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, 
	        		languageProperties.getProperty("SETTING"), timePickerDialog);
	        timePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, 
	        		languageProperties.getProperty("CANCEL"),
	                new DialogInterface.OnClickListener() {
	                    @Override
	                    public void onClick(DialogInterface dialog, int which) {
	                    	
	                    }
	        });
	        timePickerDialog.show();
		}
	};

	/**
	 * Checks run in order, each stopping the add: no stock; a market type of null, 09, 11, 12 or
	 * 13; an overseas item with overseas alerts off; no condition; no count; a condition type
	 * already in the list; any visible input left empty. Only then is the value computed and the
	 * request sent.
	 */
	private View.OnClickListener onAddClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (stock == null) {
				ToastUtil.show(activity, languageProperties
						.getProperty("FUNCTION_NOT_SUPPORT_2"));
				return;
			}
			String marketType = stock.marketType;
			if ((marketType == null) || marketType.equals("09") || 
					marketType.equals("11") || 
					marketType.equals("12") ||
					marketType.equals("13") || 
					((!overseasEnabled) && STKItem.isOverseasItem(stock))) {
				ToastUtil.show(activity, languageProperties
						.getProperty("FUNCTION_NOT_SUPPORT_2"));
				return;
			}
			String conditionName = conditionSelectText.getText().toString();
			String numberName = countSelectText.getText().toString();
			if(conditionName.equals("")){
				DialogFactory.createMessageDialog(activity,
						languageProperties.getProperty("ALERT_NOTIFICATION_DIALOG_HINT_CONDITION", ""), null).show();
				return;
			}
			if(numberName.equals("")){
				DialogFactory.createMessageDialog(activity,
						languageProperties.getProperty("ALERT_NOTIFICATION_DIALOG_HINT_COUNT", ""), null).show();
				return;
			}
			if(hasConditionType(currentType)) {
				DialogFactory.createMessageDialog(activity,
						languageProperties.getProperty("ALERT_NOTIFICATION_DIALOG_HINT_DUPLICATE", ""), null).show();
				return;
			}
			if(((valueEdit.getVisibility() == View.VISIBLE) && 
					(valueEdit.getText().toString().equals(""))) 
					|| ((timeButton.getVisibility() == View.VISIBLE) && 
							(timeButton.getText().toString().equals("")))
							|| ((numeratorEdit.getVisibility() == View.VISIBLE) && 
					(numeratorEdit.getText().toString().equals("")))){
				DialogFactory.createMessageDialog(activity,
						languageProperties.getProperty("ALERT_NOTIFICATION_DIALOG_HINT_NO_VALUE", ""), null).show();
				return;
			}
			if (valueEdit.getVisibility() == View.VISIBLE) {
				String sentValue = valueEdit.getText().toString();
				// The whole part must be digits, optionally followed by a point and zeros only, so
				// "12" and "12.00" pass while "12.5" is rejected. The numerator must be digits
				// with an optional decimal part, and a whole part and numerator both "0" are
				// rejected.
				if (fractionMode) {
					String nNumberTxt = numeratorEdit.getText().toString();
					if (!sentValue.matches("^\\d+(\\.[0]+)?$")) {
						DialogFactory.createMessageDialog(activity,
								languageProperties.getProperty("ALERT_NOTIFICATION_INPUT_FRACTION", ""), null).show();
						return;
					}
					else if (!nNumberTxt.matches("^\\d+(\\.\\d+)?$")){
						DialogFactory.createMessageDialog(activity, "請輸入數字", null).show();
						return;
					} else if (sentValue.equals("0") && nNumberTxt.equals("0")) {
						DialogFactory.createMessageDialog(activity, "請輸入不為0的數字", null).show();
						return;
					}
					if (nNumberTxt.equals("")) {
						// 未輸入分子時預設為 1
						nNumberTxt = "1";
					}
					// The sent value is the whole part plus the numerator divided by cBuy: with
					// whole part 12, numerator 3 and cBuy 8, the sum is taken from 12 and 3/8. An
					// I_E3 tag other than "1" then divides the result, matching the list, which
					// multiplies stored values by I_E3 for display.
					if (stock.cBuy != null) {
						String cBuy = stock.cBuy;
						String fractionStr = DecimalUtils.addBigDecimal(
								sentValue, 
								DecimalUtils.divideToString(nNumberTxt, cBuy))
								.toPlainString();
						if (stock.specialTag.containsKey("I_E3") && 
								!stock.specialTag.getString("I_E3").equals("1")) {
							String specialTagI_E3Str = 
									stock.specialTag.getString("I_E3");
							fractionStr =DecimalUtils.divideToString(
									String.valueOf(fractionStr), 
									specialTagI_E3Str);
						}
						pendingParams.putString("ConditionValue", fractionStr);
						pendingCommand =
								(char) 2 + currentType + (char) 2 + fractionStr + 
								(char) 2 + countCodes[selectedCountIndex] + (char) 2;
						pendingCommandAck =
								currentType + (char) 2 + currentType + (char) 2 + fractionStr
								+ (char) 3;
					} else {
						// Without a cBuy denominator the fractional input is not used, and the
						// value "1" is sent.
						pendingParams.putString("ConditionValue", "1");
						pendingCommand =
								(char) 2 + currentType + (char) 2 + "1" + 
								(char) 2 + countCodes[selectedCountIndex] + (char) 2;
						pendingCommandAck =
								currentType + (char) 2 + currentType + (char) 2 + "1"
								+ (char) 3;
						
					}
				}
				else {
					// For types 0, 1, 6 and 7 while integerOnly holds, the typed value is divided
					// by an I_E3 tag other than "1" before sending. Every other type is sent as
					// typed.
					if (integerOnly && 
							(currentType.equals("0") || 
									currentType.equals("1") || 
									currentType.equals("6") || 
									currentType.equals("7"))) {
						if (stock.specialTag.containsKey("I_E3") && 
								!stock.specialTag.getString("I_E3").equals("1")) {
							String specialTagI_E3 = 
									stock.specialTag.getString("I_E3");
							sentValue = DecimalUtils.divideToString(
									sentValue, specialTagI_E3);
						}
						pendingParams.putString("ConditionValue", sentValue);
						pendingCommand =
								(char) 2 + currentType + (char) 2 + sentValue
								+ (char) 2 + countCodes[selectedCountIndex] + (char) 2;
						pendingCommandAck =
								currentType + (char) 2+ currentType + (char) 2 + sentValue
								+ (char) 3;
					}
					else {
						pendingParams.putString("ConditionValue", sentValue);
						pendingCommand =
								(char) 2 + currentType + (char) 2 + sentValue + 
								(char) 2 + countCodes[selectedCountIndex] + (char) 2;
						pendingCommandAck =
								currentType + (char) 2 + currentType + (char) 2 + sentValue
								+ (char) 3;
					}
				}
			}
			else {
				// A visible time button sends its "HH:MM" text. When neither input is visible, the
				// condition takes no value and "1" is sent.
				if(timeButton.getVisibility() == View.VISIBLE){
					pendingParams.putString("ConditionValue", 
							timeButton.getText().toString());
					pendingCommand =
				    (char) 2 + currentType + (char) 2 + timeButton.getText().toString() + 
				    (char) 2 + countCodes[selectedCountIndex] + (char) 2;
				    pendingCommandAck =
				        currentType + (char) 2 + currentType + (char) 2 + timeButton.getText().toString() + (char) 3;
				}
				else {
					pendingParams.putString("ConditionValue", "1");
					pendingCommand =
							(char) 2 + currentType + (char) 2 + "1" + 
							(char) 2 + countCodes[selectedCountIndex] + (char) 2;
					pendingCommandAck =
							currentType + (char) 2 + currentType + (char) 2 + "1"
							+ (char) 3;
				}
			}
			// The fields shared by every branch; the request URL below is read from these keys.
			pendingParams.putString("ItemCode", stock.code);
			pendingParams.putString("ConditionType", currentType);
			pendingParams.putString("ConditionCount", countCodes[selectedCountIndex]);
			pendingParams.putString("ConditionDate", "");
			// Domestic records repeat every existing alert as type, value, count and date fields
			// closed by character 3, then append the new record. Futures records carry an id made
			// of the stock code plus the row index.
			StringBuilder builder = new StringBuilder();
			if (!isFutures) {
				if (alertList != null) {
					if (!alertList.isEmpty()) {
						// 依據現有的通知項目，新増項目
						for (Bundle bundle : alertList) {
							builder.append((char) 2)
									.append(bundle.getString("ConditionType"))
									.append((char) 2)
									.append(bundle.getString("ConditionValue"))
									.append((char) 2)
									.append(bundle.getString("ConditionCount"))
									.append((char) 2)
									.append(bundle.getString("ConditionDate"))
									.append((char) 2).append((char) 3);
						}
					}
				}
				// 條件新増
				builder.append(pendingCommand).append((char) 3);
			}
			else {
				int index = 0;
				if (alertList != null) {
					if (!alertList.isEmpty()) {
						for (Bundle bundle : alertList) {
							builder.append((char) 2);
							// 依據現有通知的項目數量，新増項目
							if (index < 10) {
								String indexStr = "0" + (String.valueOf(index));
								builder.append(stock.code).append(indexStr)
										.append(alertList.get(index).getString("ConditionType"))
										.append((char) 2);
							}
							else {
								String indexStr = String.valueOf(index);
								builder.append(stock.code).append(indexStr)
										.append(alertList.get(index).getString("ConditionType"))
										.append((char) 2);
							}
							builder.append(alertList.get(index).getString("ConditionType"))
									.append((char) 2)
									.append(alertList.get(index).getString("ConditionValue"))
									.append((char) 3);
							index++;
						}
					}
				}
				// 新増的單筆條件
				builder.append((char) 2);
				if (index < 10) {
					String indexStr = "0" + (String.valueOf(index));
					builder.append(stock.code).append(indexStr);
				}
				else {
					String indexStr = String.valueOf(index);
					builder.append(stock.code).append(indexStr);
				}
				builder.append(pendingCommandAck);
			}
			handler.sendEmptyMessage(2);
			
			// The getString defaults fall back to the current selections if a key is missing from
			// pendingParams.
			String commandHeader = RDXTelegram.buildSubscriptionFunctionSetUrl(
					stock.code, 
					pendingParams.getString("ConditionType", currentType), 
					pendingParams.getString("ConditionValue", "1"), 
					pendingParams.getString("ConditionCount", countCodes[selectedCountIndex]), 
					null, 
					null);
			
			// The request is sent only in non-futures mode.
			if (!isFutures) {
				TelegramCallback callback = new TelegramCallback() {
					
					@Override
					public void callback(Response response) {
						// On success, if the device has no push setting, the first push item of
						// type "02" is switched on and the push configuration is synced. Then the
						// list is reloaded and the form reset through message 6, which also hides
						// progress. Failure shows the server message and hides progress.
						if(response.status == 0 && response.errorCode == 0)
						{
							if(!CommonUtility.hasPushSetting(activity))
							{
								for(PushConfigure.PushItem item : PushConfigure.getInstance().getAllPushItem())
								{
									if(item.type.equals("02"))
									{
										item.open = true;
										break;
									}
								}
								StockDetailHelper.syncPushConfigure(activity);
							}
							
							pendingCommand = "";
							loadAlerts();
							handler.sendEmptyMessage(6);
						}
						else
						{
							ToastUtil.show(activity, response.message);
							handler.sendEmptyMessage(1);
						}
					}
					
					@Override
					public void callbackTimeout() {
	    				ToastUtil
						.show(
								activity,
								languageProperties
										.getProperty("WITH_SERVER_EXCHANGE_DATA_TIMEOUT"));
						handler.sendEmptyMessage(1);
					}
				};
				
				int result = RDXTelegram.sendGetRequest(commandHeader, callback);
				
				// A negative return from sendGetRequest is shown as a toast with its numeric code,
				// and the progress bar is hidden.
				if (result < 0) {
					ToastUtil.show(activity, String.valueOf(result));
					handler.sendEmptyMessage(1);
				}
			}
		}
	};

	/**
	 * This method will check and send a delete request to the server.
	 */
	private View.OnClickListener onDeleteClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Progress is shown first; the callback or the send-failure branch hides it again.
			handler.sendEmptyMessage(2);
			StringBuilder builder = new StringBuilder();
			String command = "";
			int id = v.getId();
			// Domestic delete resends the alert at the clicked row with its type and value and a
			// count of "0". The row is found by matching the icon id that getView set to the
			// position.
			if (!isFutures) {
				if (!alertList.isEmpty()) {
					for (int index = 0; index < alertList.size(); index++) {
						if (id == index) {
							command =
									RDXTelegram.buildSubscriptionFunctionSetUrl(
											stock.code, 
											alertList.get(index).getString("ConditionType"), 
											alertList.get(index).getString("ConditionValue"), 
											"0", 
											null, 
											null);
						}
					}
				}
			}
			else {
				// The futures form rebuilds the records of every row except the clicked one, using
				// the same code-plus-index ids as add.
				if (!alertList.isEmpty()) {
					for (int index = 0; index < alertList.size(); index++) {
						if (id != index) {
							builder.append((char) 2);
							// 保留被刪除項目以外的通知項目
							if (index < 10) {
								String indexStr = "0" + (String.valueOf(index));
								builder.append(stock.code).append(indexStr)
										.append(alertList.get(index).getString("ConditionType"))
										.append((char) 2);
							}
							else {
								String indexStr = String.valueOf(index);
								builder.append(stock.code).append(indexStr)
										.append(alertList.get(index).getString("ConditionType"))
										.append((char) 2);
							}
							builder.append(alertList.get(index).getString("ConditionType"))
									.append((char) 2)
									.append(alertList.get(index).getString("ConditionValue"))
									.append((char) 3);
						}
					}
				}
			}
			if (!isFutures) {
				TelegramCallback callack = new TelegramCallback() {
					
					@Override
					public void callback(Response response) {
						String result = RDXParser.parseResultCode(response.text);
						// Unlike add, success also requires RDXParser.parseResultCode on the body
						// to return "000".
						if(response.status == 0 && response.errorCode == 0 && result.equals("000"))
						{
							if(!CommonUtility.hasPushSetting(activity))
							{
								for(PushConfigure.PushItem item : PushConfigure.getInstance().getAllPushItem())
								{
									if(item.type.equals("02"))
									{
										item.open = true;
										break;
									}
								}
								StockDetailHelper.syncPushConfigure(activity);
							}
							
							pendingCommand = "";
							loadAlerts();
							handler.sendEmptyMessage(6);
						}
						else
						{
							ToastUtil.show(activity, response.message);
							handler.sendEmptyMessage(1);
						}
					}
					
					@Override
					public void callbackTimeout() {
						ToastUtil
								.show(
										activity,
										languageProperties
												.getProperty("WITH_SERVER_EXCHANGE_DATA_TIMEOUT"));
						handler.sendEmptyMessage(1);
					}
				};
				int result = RDXTelegram.sendGetRequest(command, callack);
				
				if (result < 0) {
					ToastUtil.show(activity, String.valueOf(result));
					handler.sendEmptyMessage(1);
				}
			}
		}
	};

	/**
	 * Returns one of three opaque ARGB values chosen by comparing the two floats: refValue
	 * greater, refValue smaller, or equal. For example, compareColor(10, 11) takes the second
	 * branch.
	 */
	private int compareColor(float refValue, float value) {
		if (refValue > value) {
			return (0xff << 24) | (0x00 << 16) | (0x80 << 8) | 0x00;
		} else if (refValue < value) {
			return (0xff << 24) | (0x99 << 16) | (0x00 << 8) | 0x00;
		} else {
			return (0xff << 24) | (0xff << 16) | (0x7f << 8) | 0x27;
		}
	}

	/**
	 * 將字串各字元的 ASCII 碼依序串接後轉為數值
	 */
	private long parseAsciiLong(String value) {
		// null gives -1. An empty string makes Long.parseLong("") throw NumberFormatException, and
		// so do strings whose joined codes exceed long range, at about ten characters.
		if (value == null) {
			return -1;
		}
		StringBuilder builder = new StringBuilder();
		int length = value.length();
		for (int index = 0; index < length; index++) {
			int charCode = ((int) value.charAt(index));
			builder.append(charCode);
		}
		// Example: "A1" joins 65 and 49 into 6549. loadConditionConfig compares these numbers, so
		// type "A1" falls inside range "A0-A9", which spans 6548 to 6557.
		return Long.parseLong(builder.toString());
	}

	/**
	 * 判斷條件是否已經存在於通知清單中。
	 * @param type 條件代碼
	 * @return true:存在，false:不存在
	 */
	private boolean hasConditionType(String type) {
		// A null or empty alert list always gives false.
		if ((alertList != null) && (!alertList.isEmpty())) {
			for (Bundle bundle : alertList) {
				String conditionType = bundle.getString("ConditionType");
				if (conditionType.equals(type)) {
					return true;
				}
			}
		}
		return false;
	}

	// 讀取提醒條件設定檔
	private void loadConditionConfig() {
		// Reads the condition file named by MTF's AlertCondition API and parses it with Gson into
		// conditionConfig. It then picks groupList from the markets whose mid equals
		// stock.marketType, so the stock must already be set.
		alertArgs.clear();
		alertArgsBackup.clear();
		priceTags.clear();
		rangeTags.clear();
		updnTags.clear();
		
		String api = MTF.getApiFileContent(MTF.Api.AlertCondition);
		byte[] resource = CommonUtility.readFileBytes(activity, api);
		if(resource != null) {
			String strJson = ByteUtil.bytesToString(resource);
			// 用 Gson 解析成物件
			Gson gson = new Gson();
			conditionConfig = gson.fromJson(strJson, Response_206.class);
			
			String targetMid = stock.marketType;
			String targetType = stock.type;
			
			// 初始化清單
			groupList = null;
			
			for (int i = 0; i < conditionConfig.markets.size() ; i++) {
				Response_206.Market market = conditionConfig.markets.get(i);
				if (!market.mid.equals(targetMid)) continue;
				
				// 依 market 的 mt 做單一值或區間判斷
				String myMT=market.getMt();
				if(myMT != null) {
					// An mt containing "-" is a range whose trimmed ends are compared through
					// parseAsciiLong, and the first range that holds stops the loop. An exact mt
					// match does not stop it, so a later matching market replaces it.
					if(myMT.contains("-")) {
						int indexOfSep = myMT.indexOf("-");
						String minStr = myMT.substring(0, indexOfSep).trim();
						String maxStr = myMT.substring(indexOfSep + 1).trim();
						long current = parseAsciiLong(targetType);
						if ((current >= parseAsciiLong(minStr)) && (current <= parseAsciiLong(maxStr))) {
							groupList = market.group; // 取得該分類下的細項
							break;
						}
					}
					else if(myMT.equals(targetType)){
						groupList = market.group; // 取得該分類下的細項
					}
				}
			}
			
			// 沒有任何 mt 符合時，改用同市場且未設定 mt 的分類
			if(groupList == null) {
				// Fallback when no mt matched: the first market with the same mid and no mt
				// supplies the groups.
				for (int i = 0; i < conditionConfig.markets.size(); i++) {
					Response_206.Market market = conditionConfig.markets.get(i);
					if(market.mid.equals(targetMid) && market.getMt() == null) {
						groupList = market.group; // 取得該分類下的細項
						return;
					}
				}
			}
			
		}
		else {
			// When the file cannot be read, a dialog is shown whose button backs out of the
			// screen.
			DialogFactory.createMessageDialog(activity, 
					languageProperties.getProperty(
							"ALERT_CONDITION_DIALOG_NO_FILE", ""), 
							new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					activity.onBackPressed();
				}
			}).show();
		}
		
	}

	private void loadAlerts() {
		String command;
		int result;
		// Only non-futures mode loads a list; it is requested by stock code and
		// CommonInfo.uniqueID.
		if (!isFutures) {
			command = RDXTelegram.buildSubscriptionListUrl(stock.code,
					CommonInfo.uniqueID);
			
			TelegramCallback callback = new TelegramCallback() {
				
				@Override
				public void callback(Response response) {
					if (response.status == 0 && response.errorCode == 0) {
						Message message = new Message();
						message.what = 0;
						// The parsed Bundle is keyed by stock code, and this stock's entry becomes
						// message 0's obj. A missing entry gives null, which the handler treats as
						// no alerts.
						Bundle dataBundle = RDXParser.parseAlertConditions(response.text);
						message.obj = dataBundle
								.getSerializable(stock.code);
						handler.sendMessage(message);
					}
					// Progress is hidden after every response, whether or not it succeeded.
					handler.sendEmptyMessage(1);
				}
				
				@Override
				public void callbackTimeout() {
    				ToastUtil
					.show(
							activity,
							languageProperties
									.getProperty("GET_ALERT_TIMEOUT"));
					handler.sendEmptyMessage(1);
				}
			};
			
			result = RDXTelegram.sendGetRequest(command, callback);
			
			if (result < 0) {
				ToastUtil.show(activity, String.valueOf(result));
				handler.sendEmptyMessage(1);
			}
		}
	}
	
	private DataListener pushListener = new DataListener() {

		@Override
		public void onData(String dataType, String dataTitle, byte[] data) {
			// Takes the first item of each pushed packet. Packets for other codes are ignored. A
			// matching one is merged into the shared stock object and posted as message 8.
			STKItem parsedItem = RDXParser.parse(RDXParser.ParserType.PUSH,
					data).items.get(0);
			if (parsedItem.code.equals(stock.code)) {
				StockItemUtil
                .mergeItem(stock, parsedItem);
				Message message = new Message();
				message.what = 8;
				message.obj = stock;
				handler.sendMessage(message);
				// The first matching push after subscribeStock also reloads the alert list once,
				// since subscribeStock sets pendingQuery.
				if (pendingQuery) {
					pendingQuery = false;
					loadAlerts();
				}
			}
		}
	};
	
	/**
	 * Set by subscribeStock and cleared by the first push for this stock, which triggers one extra
	 * loadAlerts.
	 */
	private boolean pendingQuery;

	private void subscribeStock() {
		// Registers pushListener only when it is not already registered, then queries the listed
		// quote fields for the stock.
		if (!NetworkManager.peekInstance().hasMonitorListener(pushListener)) {
			NetworkManager.peekInstance().addMonitorListener(pushListener);
		}
		pendingQuery = true;
		int result = RDXTelegram.sendTypeTwoDefault(RDXTelegram.buildPushQueryFieldsUrl(stock.code, "0001,0009,0005,0104,0138,0139,0002"),
				new TelegramCallback() {
			
			@Override
			public void callback(Response response) {
				if (response.status == 0 && response.errorCode == 0) {
					// A successful query merges the first item into stock and posts message 5.
					// When the item carries no error, pushListener is removed and added again, so
					// it is registered exactly once.
					stockBound = false;
					STKItem synced = RDXParser.parse(RDXParser.ParserType.QUERY,
							response.data).items.get(0);
					StockItemUtil.mergeItem(stock,
					        synced);
					Message message = new Message();
					message.what = 5;
					message.obj = stock;
					handler.sendMessage(message);
					if (stock.error == null) {
						if (NetworkManager.peekInstance()
						        .hasMonitorListener(pushListener)) {
							NetworkManager.peekInstance().removeMonitorListener(
							        pushListener);
						}
						NetworkManager.peekInstance().addMonitorListener(pushListener);
						int marketCode = MarketCodes.resolveMarket(stock.code);
						// When MarketCodes cannot resolve the code (-1), the list is loaded and
						// the method returns, so loadAlerts runs once on either path.
						if (marketCode == -1) {
							loadAlerts();
							return;
						}
						RDXTelegram.sendPush(marketCode,
						        RDXTelegram.buildPushReadUrl(stock.code, null), null, null);
					}
				}
				else {
					ToastUtil.show(activity, response.message);
				}
				// Reached after a push read request or a failed query. A failed query still loads
				// the list after showing the server message.
				loadAlerts();
			}
			
			@Override
			public void callbackTimeout() {
			}
		});
		
		// A negative send result is toasted and progress hidden. Timeouts of this query do
		// nothing.
		if (result < 0) {
			ToastUtil.show(activity, String.valueOf(result));
			handler.sendEmptyMessage(1);
		}
	}

	private void restoreFromArguments() {
		// Puts a condition restored from saved state back on screen. It is called from
		// onCreateView only when conditionName is non-empty, after every view has been found.
		currentType = conditionCode;
		conditionSelectText.setText(conditionName);
		denominatorText.setVisibility(View.GONE);
		numeratorEdit.setVisibility(View.GONE);
		conditionUnitText.setVisibility(View.VISIBLE);
		// A "TimePick" condition shows the time button and opens the picker at once.
		if (conditionType.equals("TimePick")) {
    		rootView.findViewWithTag("ViewLine1").setVisibility(View.VISIBLE);
    		rootView.findViewWithTag("TextNotificationValue").setVisibility(View.VISIBLE);
			conditionValueView.setVisibility(View.VISIBLE);
			valueEdit.setVisibility(View.GONE);
			timeButton.setVisibility(View.VISIBLE);
			conditionUnitText.setText(conditionUnit);
			timeButton.performClick();
		}
		else {
			timeButton.setVisibility(View.GONE);
			// Value conditions show the input, in the fraction layout with a "/cBuy" label or with
			// the unit text. The typed text is restored, and the soft keyboard is requested only
			// outside composite mode.
			if (showConditionValue) {
        		rootView.findViewWithTag("ViewLine1").setVisibility(View.VISIBLE);
        		rootView.findViewWithTag("TextNotificationValue").setVisibility(View.VISIBLE);
				conditionValueView.setVisibility(View.VISIBLE);
				if(fractionMode) {
					denominatorText.setVisibility(View.VISIBLE);
					denominatorText.setText("/" + stock.cBuy);
					numeratorEdit.setVisibility(View.VISIBLE);
					numeratorEdit.setText(userInputNumerator);
					conditionUnitText.setVisibility(View.GONE);
					valueEdit.setTextSize(
							TypedValue.COMPLEX_UNIT_PX,
							DisplayUtil.dpToPx(activity, 18));
					valueEdit.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
				}
				else {
					conditionUnitText.setVisibility(View.VISIBLE);
					conditionUnitText.setText(conditionUnit);
					if (composite) {
						valueEdit.setTextSize(
								TypedValue.COMPLEX_UNIT_PX, 
								DisplayUtil.dpToPx(activity, 14));
					}
					else {
						valueEdit.setTextSize(
								TypedValue.COMPLEX_UNIT_PX,
								DisplayUtil.dpToPx(activity, 18));
					}
					valueEdit.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
				}
				valueEdit.setVisibility(View.VISIBLE);
				valueEdit.requestFocus();
				valueEdit.setText(userInput);
				if (!composite) {
					InputMethodManager imm = (InputMethodManager) activity
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(valueEdit, InputMethodManager.SHOW_IMPLICIT);
				}
			} else {
        		rootView.findViewWithTag("ViewLine1").setVisibility(View.GONE);
        		rootView.findViewWithTag("TextNotificationValue").setVisibility(View.GONE);
				conditionValueView.setVisibility(View.GONE);
				valueEdit.setVisibility(View.GONE);
				conditionUnitText.setVisibility(View.GONE);
			}
		}
		// An empty unit outside fraction mode is made INVISIBLE, not GONE, so the unit slot keeps
		// its space in the row.
		if(conditionUnit.length() == 0 && !fractionMode){
			conditionUnitText.setVisibility(View.INVISIBLE);
		}
		if (countNames != null) {
			// The count label is restored only for indices below the last entry of countNames.
			if (selectedCountIndex < countNames.length - 1) {
				countSelectText.setText(countNames[selectedCountIndex]);
			}
		}
		
	}

	//Handle the result from the setting menu item
	private void restoreFromResult() {
		// Applies a picker result (request 1000, result code 1); it runs from onActivityCreated.
		// Type "10" is the time condition. The extras ConditionType, ConditionName and
		// ConditionUnit must be present, since equals and length are called on them.
		if (resultCode == 1) {
			DebugLog.logNetwork("Back="+resultCode+"="+resultIntent.getStringExtra("ConditionCode"));
			DebugLog.logNetwork("Back="+resultCode+"="+resultIntent.getStringExtra("ConditionName"));
			DebugLog.logNetwork("Back="+resultCode+"="+resultIntent.getStringExtra("ConditionType"));
			DebugLog.logNetwork("Back="+resultCode+"="+resultIntent.getBooleanExtra("ShowConditionValue", false));
			DebugLog.logNetwork("Back="+resultCode+"="+resultIntent.getStringExtra("ConditionUnit"));
			currentType = resultIntent.getStringExtra("ConditionType");
			conditionSelectText.setText(resultIntent.getStringExtra("ConditionName"));
			if(resultIntent.getStringExtra("ConditionType").equals("10")){
        		rootView.findViewWithTag("ViewLine1").setVisibility(View.VISIBLE);
        		rootView.findViewWithTag("TextNotificationValue").setVisibility(View.VISIBLE);
				conditionValueView.setVisibility(View.VISIBLE);
				valueEdit.setVisibility(View.GONE);
				timeButton.setVisibility(View.VISIBLE);
				conditionUnitText.setText(resultIntent.getStringExtra("ConditionUnit"));
				timeButton.performClick();
			}
			else {
				timeButton.setVisibility(View.GONE);
				if (resultIntent.getBooleanExtra("ShowConditionValue", false)) {
	        		rootView.findViewWithTag("ViewLine1").setVisibility(View.VISIBLE);
	        		rootView.findViewWithTag("TextNotificationValue").setVisibility(View.VISIBLE);
					conditionValueView.setVisibility(View.VISIBLE);
					// fractionMode is cleared and onConditionChanged runs before the check, so
					// only that hook can turn the fraction layout on.
					fractionMode = false;
					onConditionChanged();
					if(fractionMode){
						denominatorText.setVisibility(View.VISIBLE);
						denominatorText.setText("/" + stock.cBuy);
						numeratorEdit.setVisibility(View.VISIBLE);
						conditionUnitText.setVisibility(View.GONE);
						numeratorEdit.setHint(languageProperties.getProperty("ALERT_NOTIFICATION_NUMERATOR", ""));
						valueEdit.setTextSize(
								TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 18));
						valueEdit.setHint(languageProperties.getProperty("ALERT_NOTIFICATION_INPUT_FRACTION", ""));
						valueEdit.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
					}
					else {
						conditionUnitText.setVisibility(View.VISIBLE);
						conditionUnitText.setText(resultIntent.getStringExtra("ConditionUnit"));
						if (composite) {
							valueEdit.setTextSize(
									TypedValue.COMPLEX_UNIT_PX, 
									DisplayUtil.dpToPx(activity, 14));
						}
						else {
							valueEdit.setTextSize(
									TypedValue.COMPLEX_UNIT_PX,
									DisplayUtil.dpToPx(activity, 18));
						}
						valueEdit.setHint(languageProperties.getProperty("ALERT_NOTIFICATION_INPUT", ""));
						valueEdit.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
					}
					valueEdit.setVisibility(View.VISIBLE);
					valueEdit.requestFocus();
					if (!composite) {
						InputMethodManager imm = (InputMethodManager) activity
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.showSoftInput(valueEdit, InputMethodManager.SHOW_IMPLICIT);
					}
				} else {
	        		rootView.findViewWithTag("ViewLine1").setVisibility(View.GONE);
	        		rootView.findViewWithTag("TextNotificationValue").setVisibility(View.GONE);
					conditionValueView.setVisibility(View.GONE);
					valueEdit.setVisibility(View.GONE);
					conditionUnitText.setVisibility(View.GONE);
				}
			}
			if (resultIntent.getStringExtra("ConditionUnit").length() == 0 && !fractionMode) {
				conditionUnitText.setVisibility(View.INVISIBLE);
			}
		}
	}

	private void bindPriceView(DratetoTextView priceView, STKItem stock, String type) {
		// DEAL: a null or "0" deal shows "--". A deal equal to upPrice or downPrice gets a filled
		// background with white text. Otherwise the background is transparent and the text color
		// comes from comparing yClose with the deal.
		if (type.equals("DEAL")) {
			if (stock.deal == null || stock.deal.equals("0")) {
				priceView.setTextColor(0xffff7f27);
				priceView.setText("--");
			} else {
				if ((stock.upPrice != null) && stock.upPrice.equals(stock.deal)) {
					priceView.setBackgroundColor(0xff990000);
					priceView.setTextColor(0xffffffff);
				}
				else if ((stock.downPrice != null) && stock.downPrice.equals(stock.deal)) {
					priceView.setBackgroundColor(0xff009900);
					priceView.setTextColor(0xffffffff);
				}
				else {
					priceView.setBackgroundColor(Color.TRANSPARENT);
					priceView.setTextColor(
							compareColorOf(stock.yClose, stock.deal));
				}
				// Overseas items, with overseas alerts on, hand the stock and key to the view so
				// it draws the price itself; everything else gets PriceFormatter's text.
				if (overseasEnabled && STKItem.isOverseasItem(stock)) {
					priceView.setSTKItem(stock);
					priceView.setStkItemKey("DEAL");
					priceView.setPaintTextSize(
							DisplayUtil.dpToPx(activity, 18));
				}
				else {
					priceView.setText(PriceFormatter.formatPrice(
							activity,
							stock, stock.deal));
				}
			}
		}
		else if (type.equals("UPDN_PRICE")) {
			// Change and range both show "--" when upDnFlag is null, "=" or "!". Their coloring
			// follows DEAL's, except that the background is never reset to transparent.
			if ((stock.upDnFlag == null)
					|| stock.upDnFlag.equals("=")
					|| stock.upDnFlag.equals("!")) {
				priceView.setTextColor(0xffff7f27);
				priceView.setText("--");
			}
			else {
				if ((stock.upPrice != null) && stock.upPrice.equals(stock.deal)) {
					priceView.setBackgroundColor(0xff990000);
					priceView.setTextColor(0xffffffff);
				}
				else if ((stock.downPrice != null) && stock.downPrice.equals(stock.deal)) {
					priceView.setBackgroundColor(0xff009900);
					priceView.setTextColor(0xffffffff);
				}
				else {
					priceView.setTextColor(
							compareColorOf(stock.yClose, stock.deal));
				}
				if (overseasEnabled && STKItem.isOverseasItem(stock)) {
					priceView.setSTKItem(stock);
					priceView.setStkItemKey("UPDN_PRICE");
					priceView.setPaintTextSize(
							DisplayUtil.dpToPx(activity, 18));
				}
				else {
					priceView.setText(PriceFormatter.formatPrice(
							activity,
							stock, stock.upDnPrice));
				}
			}
		}
		else if (type.equals("RANGE")) {
			if ((stock.upDnFlag == null)
					|| stock.upDnFlag.equals("=")
					|| stock.upDnFlag.equals("!")) {
				priceView.setTextColor(0xffff7f27);
				priceView.setText("--");
			}
			else {
				if ((stock.upPrice != null) && stock.upPrice.equals(stock.deal)) {
					priceView.setBackgroundColor(0xff990000);
					priceView.setTextColor(0xffffffff);
				}
				else if ((stock.downPrice != null) && stock.downPrice.equals(stock.deal)) {
					priceView.setBackgroundColor(0xff009900);
					priceView.setTextColor(0xffffffff);
				}
				else {
					priceView.setTextColor(
							compareColorOf(stock.yClose, stock.deal));
				}
				// A null or "0" range shows "--". Otherwise a trailing "%" is stripped before
				// formatting and added back, so "2.35%" is formatted as "2.35" and then shown with
				// "%".
				if ((stock.range == null) || stock.range.equals("0")) {
					priceView.setTextColor(0xffff7f27);
					priceView.setText("--");
				} else {
					String rawData = stock.range;
					if (rawData.endsWith("%")) {
						rawData = rawData.replace("%", "");
					}
					rawData = PriceFormatter.formatPrice(
							activity, stock, rawData);
					rawData = rawData + "%";
					priceView.setText(rawData);
				}
			}
		}
		else {
			priceView.setTextColor(0xffffffff); // white
			priceView.setText("--");
		}
		priceView.invalidate();
	}

	/**
	 * Rebinds the three price views from the current stock; setSTKItem uses it.
	 */
	private void refreshViews() {
		bindPriceView(priceText, stock, "DEAL");
		bindPriceView(updnPriceText, stock, "UPDN_PRICE");
		bindPriceView(rangeText, stock, "RANGE");
	}

	/**
	 * On tablets the button gets a 12 dp text size and tablet background. On phones it takes a
	 * fifth of the screen width, which is 216 px on a 1080 px screen.
	 */
	public void styleButton(Button button) {
		if (StockDetailHelper.isTabletMode(activity)) {
			button.setTextSize(DisplayUtil.dpToPx(activity, 12));
			button.setBackgroundResource(DrawableIds.phn_btn_selector_transparent_3);
		}
		else {
			button.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtil.getScreenWidth(activity) / 5,
					ViewGroup.LayoutParams.MATCH_PARENT));
			button.setBackgroundResource(DrawableIds.phn_btn_selector_transparent);
		}
	}

	/**
	 * Measures each row at the list's exact width with unbounded height, then sets the list height
	 * to the sum plus the dividers between rows plus 10 px. Three 120 px rows with 2 px dividers
	 * give 360 + 4 + 10 = 374.
	 */
	public void fitListHeight() {
		if (adapter == null) {
			return;
		}
		int maxWidth = View.MeasureSpec.makeMeasureSpec(alertListView.getWidth(),
				View.MeasureSpec.EXACTLY);
		int totalHeight = 0;
		for (int index = 0; index < adapter.getCount(); index++) {
			View listItem = adapter.getView(index, null, alertListView);
			listItem.measure(maxWidth, View.MeasureSpec.UNSPECIFIED);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = alertListView.getLayoutParams();
		params.height = totalHeight
				+ (alertListView.getDividerHeight() * (adapter.getCount() - 1)) + 10;
		alertListView.setLayoutParams(params);
		alertListView.requestLayout();
		alertListView.invalidate();
	}

	@Override
	public void changeStock() {
		// Drops every pending handler message, so responses queued for the previous stock are
		// never applied.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getSupportActionBar().show();
		// The picker result is applied and resultCode reset to 0, so a later call does not apply
		// the same result again.
		restoreFromResult();
		resultCode = 0;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1000 is the condition picker, and its result is kept for restoreFromResult. The
		// behavior seed code logs an event. Request 1001 is forwarded to the parent fragment as
		// request 300.
		if ((requestCode == 1000)) {
			this.resultCode = resultCode;
			resultIntent = data;
		}
		else if (requestCode == BehaviorUtility.seedValue) {
			BehaviorUtility.getInstance().logEventWithIndex(activity,
					"AlertNotification", BehaviorUtility.seedValue);
		}
		else if (requestCode == 1001) {
			getParentFragment().onActivityResult(300, 0, null);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A fresh start takes the stock from fragmentArgs, or in composite mode from the last
		// function bundle. A restart reads the saved condition fields and stock, with the
		// composite stock always re-read from the shared bundle.
		if (savedInstanceState == null) {
			Bundle data = new Bundle();
			if (!composite) {
				stock = new STKItem();
				stock = (STKItem) fragmentArgs.getParcelable("stkItem");
			}
			else {
				data = StockDetailHelper.getLastFunctionBundle();	
                stock = (STKItem) data
                        .getParcelable(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_DATA);
			}
			savedState = new Bundle();
			pendingParams = new Bundle();
		}
		else {
			savedState = savedInstanceState;
			pendingParams = new Bundle();
			conditionCode = savedInstanceState.getString("ConditionCode", "");
			conditionName = savedInstanceState.getString("ConditionName", "");
			conditionType = savedInstanceState.getString("ConditionType", "");
			showConditionValue = savedInstanceState.getBoolean("ShowConditionValue", false);
			conditionUnit = savedInstanceState.getString("ConditionUnit", "");
			userInput = savedInstanceState.getString("UserInput", "");
			userInputNumerator = savedInstanceState.getString("UserInputNumerator", "");
			// getInt returns 0 when the key is absent, which happens when no picker result was
			// saved.
			selectedCountIndex = savedInstanceState.getInt("SelectCount");
			fromStockMain = savedInstanceState.getBoolean("isFromStockMainFrag", false);
			if (composite) {
                stock = (STKItem) StockDetailHelper.getLastFunctionBundle()
                        .getParcelable(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_DATA);
			}
			else {
				stock = (STKItem) savedInstanceState.getParcelable("stkItem");
			}
		}
		if ((CommonInfo.prodID.equals("FEA"))
				|| (CommonInfo.prodID.equals("FET"))
				|| (CommonInfo.prodID.equals("FE1"))) {
			isFutures = true;
		}
		else {
			isFutures = false;
		}
		// Parsed once per instance. SHOW_COUNT_CONDITION must exist, and each comma-separated
		// entry must be an integer or Integer.valueOf throws.
		if (showCountList == null) {
			String[] conditionTypes = configProperties.getProperty("SHOW_COUNT_CONDITION").split(",");
			showCountList = new ArrayList<Integer>();
			for (String item : conditionTypes) {
				showCountList.add(Integer.valueOf(item));
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Properties are loaded first because every label and flag below reads them. integerOnly
		// and loadConditionConfig both dereference stock, so it must be set by onCreate.
		languageProperties = CommonUtility.loadMessageProperties(activity);
		configProperties = CommonUtility.getConfigProperties(activity);
		if (configProperties.containsKey("OPEN_OSF_ALERT")) {
			if (CommonUtility.getConfigProperties(activity).getProperty("OPEN_OSF_ALERT").equals("Y")) {
				overseasEnabled = true;
			}
			else {
				overseasEnabled = false;
			}
		}
		else {
			overseasEnabled = false;
		}
		if (overseasEnabled) {
			integerOnly = ((stock.cBuy == null) || stock.cBuy.equals("1"));
		}
		else {
			integerOnly = false;
		}
		
		loadConditionConfig();
		
		stockBound = true;
		rootView = inflater.inflate(LayoutRes.fragment_alert_notification_classic, container, false);
		if (CommonUtility.isTestMode(activity)) {
			CommonUtility.setTestTag("AlertNotification", rootView);
		}
		progressBar = rootView.findViewWithTag("ProgressBar");
		conditionValueView = rootView.findViewWithTag("ViewConditionValue");
		ViewGroup.MarginLayoutParams layoutParams = (GridLayout.LayoutParams) conditionValueView.getLayoutParams();
		layoutParams.width = DisplayUtil.dpToPx(activity, 150);
		layoutParams.height = DisplayUtil.dpToPx(activity, 40);
		conditionValueView.setLayoutParams(layoutParams);
		rootView.findViewWithTag("ViewItem").setVisibility(View.VISIBLE);
		rootView.findViewWithTag("ViewItem").setLayoutParams(
				new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						DisplayUtil.dpToPx(activity, 40)));
		LinearLayout.LayoutParams textParams =
		    (LinearLayout.LayoutParams) rootView.findViewWithTag("TextItem").getLayoutParams();
		textParams.leftMargin = DisplayUtil.dpToPx(activity, 10);
		rootView.findViewWithTag("TextItem").setLayoutParams(textParams);
		DisplayUtil.fitText(
		    ((TextView) rootView.findViewWithTag("TextItem")),
		    languageProperties.getProperty("ALERT_NOTIFICATION_ITEM", ""),
		    (int) (DisplayUtil.getScreenWidth(activity) * 1.5 / 9.5),
		    DisplayUtil.dpToPx(activity, 18));
        priceText = rootView.findViewById(ViewIds.view_price).findViewById(ViewIds.text_data);
        updnPriceText = rootView.findViewById(ViewIds.view_updn_price).findViewById(ViewIds.text_data);
        rangeText = rootView.findViewById(ViewIds.view_range).findViewById(ViewIds.text_data);
		
		priceText.setTextSize(DisplayUtil.dpToPx(activity, 18));
		priceText.setGravity(Gravity.CENTER);
		updnPriceText.setTextSize(DisplayUtil.dpToPx(activity, 18));
		updnPriceText.setGravity(Gravity.CENTER);
		rangeText.setTextSize(DisplayUtil.dpToPx(activity, 18));
		rangeText.setGravity(Gravity.CENTER);
		countNames = configProperties.getProperty("Alert_Setting_Count_Name", "").split(",");
		countCodes = configProperties.getProperty("Alert_Setting_Count_Code", "").split(",");
		// selectedCountIndex starts at -1, so a fresh view gets the default index. A chosen or
		// restored index is kept.
		if(selectedCountIndex < 0){
			selectedCountIndex = Integer.parseInt(configProperties.getProperty("Alert_Setting_Count_Default", "1")) - 1;
		}

		Bundle buildBundle = new Bundle();
		buildBundle.putString("title", languageProperties
				.getProperty("ALERT_NOTIFICATION_CONDITION_COUNT"));
		buildBundle.putString("positive", languageProperties
				.getProperty("ALERT_NOTIFICATION_DIALOG_BACK"));
		buildBundle.putStringArray("menu",
				countNames);
		// Builds a menu dialog for the count choice; non-futures count clicks replace it with a
		// list dialog that preselects the current index.
		countPopup = DialogFactory.createMenuDialog(
				activity, buildBundle, true, new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int index, long id) {
						countPopup.dismiss();
						selectedCountIndex = index;
						countSelectText
								.setText(countNames[selectedCountIndex]);
					}
				});

		addButton = (Button) rootView.findViewWithTag("BtnJoin");
		DisplayUtil.fitText(addButton, languageProperties
				.getProperty("ALERT_SETTING_ADD", ""), DisplayUtil
				.getScreenWidth(activity) / 3, DisplayUtil.dpToPx(activity, 16));
		addButton.setOnClickListener(onAddClick);
		((TextView) rootView.findViewWithTag("TextNotificationCondition")).setTextSize(
				TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, (composite ? 15 : 20)));
		((TextView) rootView.findViewWithTag("TextNotificationValue")).setTextSize(
				TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, (composite ? 15 : 20)));
		((TextView) rootView.findViewWithTag("TextNotificationCount")).setTextSize(
				TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, (!composite ? 20 : 15)));
		((TextView) rootView.findViewWithTag("TextNotificationCondition")).setText(
				languageProperties.getProperty("ALERT_NOTIFICATION_CONDITION", ""));
		((TextView) rootView.findViewWithTag("TextNotificationValue")).setText(
				languageProperties.getProperty("ALERT_NOTIFICATION_CONDITION_VALUE", ""));
		((TextView) rootView.findViewWithTag("TextNotificationCount")).setText(
				languageProperties.getProperty("ALERT_NOTIFICATION_CONDITION_COUNT", ""));
		Drawable arrowIcon = activity.getResources().getDrawable(
				DrawableIds.androidcht_icon_arrow_right);
		arrowIcon.setBounds(0, 0, 
				DisplayUtil.dpToPx(activity, (composite ? 25 : 30)), 
				DisplayUtil.dpToPx(activity, (composite ? 25 : 30)));
		conditionSelectText = (TextView) rootView.findViewWithTag("TextConditionSelect");
		conditionSelectText.setCompoundDrawables(null, null, arrowIcon, null);
		conditionSelectText.setCompoundDrawablePadding(DisplayUtil.dpToPx(activity, 5));
		conditionSelectText.setTextSize(
				TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, (composite ? 16 : 20)));
		conditionSelectText.setHint(languageProperties.getProperty("ALERT_NOTIFICATION_SELECT", ""));
		conditionSelectText.setContentDescription("通知條件請選擇");
		conditionSelectText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (stock == null) {
					ToastUtil.show(activity, languageProperties
							.getProperty("FUNCTION_NOT_SUPPORT_2"));
					return;
				}
				String marketType = stock.marketType;
				if ((marketType == null) || marketType.equals("09") ||
						marketType.equals("11") || marketType.equals("12") ||
						marketType.equals("13") || ((!overseasEnabled) && STKItem.isOverseasItem(stock))) {
					ToastUtil.show(activity, languageProperties
							.getProperty("FUNCTION_NOT_SUPPORT_2"));
					return;
				}
				StockDetailHelper.hideKeyboard(activity, v);
				Bundle settingBundle = new Bundle();
				settingBundle.putString("FunctionType", "EventManager");
				settingBundle.putString("FunctionEvent", "AlertCondition");
				Bundle dataBundle = new Bundle();
				dataBundle.putSerializable("AlertConditionData", alertList);
				dataBundle.putString("MarketType", stock.marketType);
				dataBundle.putString("Type", stock.type);
				if (composite) {
					dataBundle.putBoolean("Composite", true);
				}
				else {
					dataBundle.putBoolean("skipNews", true);
				}
				awaitingResult = true;
				if ((CommonInfo.prodID.equals("FEA"))
						|| (CommonInfo.prodID.equals("FET"))
						|| (CommonInfo.prodID.equals("FE1"))) {
					dataBundle.putBoolean("skipNews", true);
				}
				settingBundle.putBundle("Config", dataBundle);
				if (composite) {
					functionHost.doFunctionEvent(settingBundle, 1000, getParentFragment());
				}
				else {
					functionHost.doFunctionEvent(settingBundle, 1000, AlertNotificationFragment.this);
				}
			}
		});
		
		valueEdit = (EditText) rootView.findViewWithTag("EditConditionValue");
		valueEdit.setContentDescription("條件值輸入框");
		if (composite) {
			valueEdit.setTextSize(
					TypedValue.COMPLEX_UNIT_PX, 
					DisplayUtil.dpToPx(activity, 14));
		}
		else {
			valueEdit.setTextSize(
					TypedValue.COMPLEX_UNIT_PX,
					DisplayUtil.dpToPx(activity, 18));
		}
		valueEdit.setHint(languageProperties.getProperty("ALERT_NOTIFICATION_INPUT", ""));
		valueEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				userInput = s.toString();
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int stop, int count) {
			}
		});
		// A "test" entry in the saved Bundle pre-fills the value field.
		if (savedState.containsKey("test")) {
			valueEdit.setText(savedState.getString("test"));
		}
		
		timeButton = (Button) rootView.findViewWithTag("BtnConditionValue");
		timeButton.setContentDescription("通知值");
		timeButton.setBackgroundResource(DrawableIds.classical_alert_notification_tinebtn_background);
		timeButton.setTextSize(
				TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, (composite ? 16 : 20)));
		timeButton.setHint(languageProperties.getProperty("ALERT_NOTIFICATION_CONDITION_TIME", ""));
		timeButton.setOnClickListener(onTimeClick);
		
		countSelectText = (TextView) rootView.findViewWithTag("TextConditionCountSelect");
		countSelectText.setContentDescription("通知次數調整");
		countSelectText.setCompoundDrawables(null, null, arrowIcon, null);
		countSelectText.setCompoundDrawablePadding(DisplayUtil.dpToPx(activity, 5));
		countSelectText.setTextSize(
				TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, (!composite ? 20 : 16)));
		countSelectText.setHint(languageProperties.getProperty("ALERT_NOTIFICATION_SELECT", ""));
		countSelectText.setText(countNames[selectedCountIndex]);
		// Futures mode hides the count label and selector but keeps their space.
		if (isFutures) {
			((TextView) rootView.findViewWithTag("TextNotificationCount")).setVisibility(View.INVISIBLE);
			((TextView) rootView.findViewWithTag("TextConditionCountSelect")).setVisibility(View.INVISIBLE);
		}
		else {
			countSelectText.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					StockDetailHelper.hideKeyboard(activity, view);
					Bundle buildBundle = new Bundle();
					buildBundle.putString("title", languageProperties
							.getProperty("ALERT_NOTIFICATION_CONDITION_COUNT"));
					buildBundle.putString("positive",
							languageProperties
									.getProperty("ALERT_NOTIFICATION_DIALOG_BACK"));
					buildBundle
					.putStringArray("menu", countNames);
					buildBundle.putString("back",
							languageProperties
									.getProperty("CANCEL"));
					countPopup =
							DialogFactory.createListDialog(activity,
									buildBundle, new AdapterView.OnItemClickListener() {
										
										@Override
										public void onItemClick(AdapterView<?> parent, View view,
												int index, long id) {
											countPopup.dismiss();
											selectedCountIndex = index;
											countSelectText
													.setText(countNames[selectedCountIndex]);
										}
									}, selectedCountIndex);
					countPopup.show();
				}
			});
		}
		conditionUnitText = (TextView) rootView.findViewWithTag("TextConditionUnit");
		conditionUnitText.setTextSize(
				TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, (composite ? 14 : 20)));
		alertListView = (ListView) rootView.findViewWithTag("Listview");
		adapter = new AlertAdapter();
		alertListView.setAdapter(adapter);
		// The fragment shows its own title bar only when the action bar is showing and showMode is
		// 0. That case clears fromStockMain and wires a back button that pops the back stack and
		// hides the action bar.
		if (getSupportActionBar().isShowing() && (CommonInfo.showMode == 0)) {
			fromStockMain = false;
			getSupportActionBar().show();
			titleLayout = rootView.findViewById(ViewIds.title_layout);
			if (!composite) {
				if (CommonInfo.showMode == 0) {
					titleLayout.setVisibility(View.VISIBLE);
				}
			}
			StockDetailHelper.setActionbarColor(titleLayout);
			Button button = (Button) rootView.findViewWithTag("BtnLeft");
			button.setBackgroundResource(DrawableIds.phn_btn_selector_transparent);
			button.setText(languageProperties.getProperty("BACK", ""));
			((IVariableFunction) activity).setActionbarBack(button);
			button.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					StockDetailHelper.hideKeyboard(activity, view);
					getFragmentManager().popBackStack();
					getSupportActionBar().hide();
				}
			});
			Button pagePre = (Button) rootView.findViewWithTag("BtnPageUp");
			styleButton(pagePre);
			DisplayUtil.setFitText(pagePre, getResources().getString(
					StringResourceIds.menu_header_pre), DisplayUtil.dpToPx(activity, 78),
					DisplayUtil.dpToPx(activity, 14), Color.WHITE);
			Button pageNext = (Button) rootView.findViewWithTag("BtnPageDown");
			styleButton(pageNext);
			DisplayUtil.setFitText(pageNext, getResources().getString(
					StringResourceIds.menu_header_next), DisplayUtil.dpToPx(activity, 78),
					DisplayUtil.dpToPx(activity, 14), Color.WHITE);
			titleText = (TextView) rootView.findViewWithTag("Text");
			// A name wider than 120 at size 20 hides the paging buttons and centers the title at
			// size 16; a shorter name keeps them invisible and right-aligns it at size 20.
			if (DisplayUtil.getTextWidth(stock.name, 20) > 120) {
				pagePre.setVisibility(View.GONE);
				pageNext.setVisibility(View.GONE);
				titleText.setText(stock.name);
				titleText.setTextSize(16);
				((RelativeLayout) rootView.findViewWithTag("TextLayout"))
						.setGravity(Gravity.CENTER);
			}
			else {
				pagePre.setVisibility(View.INVISIBLE);
				pageNext.setVisibility(View.INVISIBLE);
				titleText.setText(stock.name);
				titleText.setTextSize(20);
				((RelativeLayout) rootView.findViewWithTag("TextLayout"))
						.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			}
		}
		
		denominatorText = (TextView) rootView.findViewWithTag("TextConditionValueDenominator");
		denominatorText.setTextSize(
				TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 20));
		numeratorEdit = (EditText) rootView.findViewWithTag("EditConditionValueNumerator");
		numeratorEdit.setTextSize(
				TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 18));
		numeratorEdit.setHint(languageProperties.getProperty("ALERT_NOTIFICATION_INPUT", ""));
		numeratorEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				userInputNumerator = s.toString();
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int stop, int count) {
			}
		});		
		// Runs only when a condition was restored from saved state, and needs all the views found
		// above.
		if((conditionName != null) && !conditionName.equals("")) {
			restoreFromArguments();
		}
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// In showMode 0, outside composite mode, the action bar is hidden when it is not already
		// showing.
		if ((CommonInfo.showMode == 0) && !getSupportActionBar().isShowing() && !composite) {
			getSupportActionBar().hide();
		}
		// The push listener is always removed. Pending messages are cleared only when this
		// fragment did not come from the stock main page.
		if (NetworkManager.peekInstance().hasMonitorListener(pushListener)) {
			NetworkManager.peekInstance().removeMonitorListener(
					pushListener);
		}
		if (!fromStockMain) {
			handler.removeCallbacksAndMessages(null);
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onResume() {
	    super.onResume();
	    // On the stock-main path, a return from the picker or having no parent fragment leads to a
	    // resubscribe. With a parent, the parent is sent request 105 and only the list reloads.
	    // Every other path resubscribes.
	    if (fromStockMain) {
	        if (awaitingResult) {
	            subscribeStock();
	        }
	        else {
	            if (getParentFragment() == null) {
	                subscribeStock();
	            }
	            else {
	                getParentFragment().onActivityResult(105, 0, null);
	                loadAlerts();
	            }
	        }
	    }
	    else {
	        subscribeStock();
	    }
	    // In composite mode with showMode 0 outside the stock-main path, the parent is also sent
	    // request 105.
	    if ((CommonInfo.showMode == 0) && composite && !fromStockMain) {
	        getParentFragment().onActivityResult(105, 0, null);
	    }
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// The condition selection, typed inputs and count are saved only when a picker result
		// exists; otherwise onCreate restores defaults. The stock is stored only outside composite
		// mode, which re-reads it from the shared bundle.
		if (resultIntent != null) {
			savedInstanceState.putString("ConditionCode", resultIntent.getStringExtra("ConditionCode"));
			savedInstanceState.putString("ConditionName", resultIntent.getStringExtra("ConditionName"));
			savedInstanceState.putString("ConditionType", resultIntent.getStringExtra("ConditionType"));
			savedInstanceState.putBoolean("ShowConditionValue", resultIntent.getBooleanExtra("ShowConditionValue", false));
			savedInstanceState.putString("ConditionUnit", resultIntent.getStringExtra("ConditionUnit"));
			savedInstanceState.putString("UserInput", userInput);
			savedInstanceState.putString("UserInputNumerator", userInputNumerator);
			savedInstanceState.putInt("SelectCount", selectedCountIndex);
		}
		if(!composite) {
			savedInstanceState.putParcelable("stkItem", stock);
		}
		savedInstanceState.putBoolean("isFromStockMainFrag", fromStockMain);
	}

	@Override
	public void pushStock(STKItem source, STKItem parsed) {
		Message message = new Message();
		message.what = 8;
		message.obj = source;
		handler.sendMessage(message);
	}

	@Override
	public void refreshData() {
		// Re-reads the condition file and re-selects groups for the current stock.
		loadConditionConfig();
	}

	@Override
	public void setSTKItem(STKItem stock) {
		// Replaces the stock and rebinds the price views at once rather than through the handler.
		this.stock = stock;
		refreshViews();
	}
	
	/**
	 * Hook that restoreFromResult calls between clearing fractionMode and checking it; the body
	 * here is empty.
	 */
	public void onConditionChanged() {

	}
	
	/**
	 * Holds a list row's tagged child views, stored as the row's tag so recycled rows skip the tag
	 * lookups.
	 */
	public class ConditionViewHolder {
		
		public ImageView deleteButton;
		public TextView nameText;
		public TextView valueText;
		public TextView countText;

		public TextView unitText;
		public FuturesNumberView fractionView;

	}

}
