/*
 * Shows the user's alert subscriptions as a list, and lets the user add, open, delete and
 * news-subscribe entries and switch a group of push items on or off. queryAlertList fetches the
 * subscription list through RDXTelegram and posts the parsed Bundle to messageHandler. The handler
 * fills the shared AlertData, starts a quote query for every code, and rebuilds the ListView when
 * the quotes arrive. Row taps in AlertListAdapter send delete, query and subscribe requests whose
 * callbacks post further handler messages. loadSettings and loadTextSizes must run before
 * initViews, because setupButtons reads the subtitle arrays and text sizes they fill. The
 * action-bar switch edits pushOn, which savePushStatus writes into PushConfigure and preferences.
 */
package com.drateto.function;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.appcompat.app.ActionBar;

import app.calnodex.Endpoint;
import app.calnodex.NetworkManager;
import app.calnodex.Response;
import app.calnodex.TelegramCallback;
import skin.theme.color.data.constants.ThemeColors;
import com.drateto.finance.sqlite.util.PreferenceStore;
import com.drateto.function.object.AppConfig;
import com.drateto.function.util.PopupDialogs;
import com.drateto.function.util.StockDetailHelper;
import com.drateto.function.view.BaseSearchView;
import com.drateto.parser.ParseResult;
import com.drateto.parser.RDXParser;
import com.drateto.telegram.RDXTelegram;
import com.drateto.util.ByteUtil;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.CommonSearchInterface;
import com.drateto.variable.object.IVariableFunction;
import com.drateto.variable.object.PhoneInfo;
import com.drateto.variable.object.PushConfigure;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.object.SpPdasn2sid2Detail;
import com.drateto.variable.object.mtf.Response_206;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.PreferenceUtil;
import com.drateto.variable.utility.SkinColorUtility;
import com.drateto.variable.utility.ToastUtil;
import com.drateto.widget.MessageDialog;
import com.drateto.widget.DratetoActionBarButton;
import com.drateto.widget.DratetoTextView;
import com.drateto.widget.SwitchButton;
import com.drateto.widget.draw.DialogBuilder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * activity, progressHelper, args, languageProperties, configProperties and hasActionBar are
 * inherited fields used throughout this class.
 */
public class AlertConditionSettingFragment extends BaseFragment2
{
	/**
	 * Reassigned each time the search popup opens, so the selection callbacks dismiss the most
	 * recent popup.
	 */
	private PopupWindow popupWindow;

	private View fragmentView = null, actionBarView = null;

	/**
	 * Snapshot built by loadPushConfig. savePushStatus returns early while it is null, so leaving
	 * before the first loadPushConfig saves nothing.
	 */
	private PushItemState pushConfig;
	/**
	 * Desired open state for every push item of type "02". setupPushSwitch sets it from
	 * PushConfigure, the switch listener changes it, and savePushStatus copies it into the
	 * settable "02" items.
	 */
	private boolean pushOn = true;

	private LinearLayout middleFrame, listContainer, rightLayout = null; 
	/**
	 * Parsed from comma lists in loadSettings. setupButtons reads indexes 0 to 3, so each
	 * configured list needs at least four entries.
	 */
	private String[] subtitleNames, subtitleIds;

	private ListView listView;
	private AlertListAdapter adapter;
	private AlertData alertData;

	private Button deleteAllButton;

	private Bundle lastBundle;

	/**
	 * currentCommand uses -999 as its "none" value and survives view recreation through
	 * onDestroyView and loadSettings. receivedCount counts quote replies for message 15.
	 * pendingIndex selects the row that message 8 updates.
	 */
	private int screenWidth = 0, receivedCount = 0, subtitleTextSize,
			stkNameTextSize, noItemTextSize, currentCommand = -999, pendingIndex = 0;

	private String tabId = "STOCK";
	/**
	 * Rebuilt by queryStockItems with one placeholder STKItem per alert code; quote replies
	 * replace the placeholders in place by matching code.
	 */
	private ArrayList<STKItem> stkItems = new ArrayList<STKItem>();
	/**
	 * When true, the title text changes, the news column is hidden, and both queryAlertList and
	 * deleteAllAlerts send nothing.
	 */
	private boolean textAlertMode = false;
	/**
	 * Gates every place that opens an alert setting for an overseas item; set in onCreateView from
	 * the OPEN_OSF_ALERT config key.
	 */
	private boolean overseasAlertAllowed = false;

	/**
	 * Runs before onCreateView, so screenWidth and the property sets are ready when the views are
	 * sized and labelled.
	 */
	@Override public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		screenWidth = DisplayUtil.getScreenWidth(activity);
		languageProperties = CommonUtility.loadMessageProperties(activity);
		configProperties = CommonUtility.getConfigProperties(activity);
		// CommonInfo.prodID must be non-null here. Exactly three product ids turn on text alert
		// mode.
		if (CommonInfo.prodID.equals("FEA") ||
			CommonInfo.prodID.equals("FET") ||
			CommonInfo.prodID.equals("FE1")) textAlertMode = true;
		else textAlertMode = false;
	}

	/**
	 * Builds the custom action bar (back button, title, optional push switch) and then inflates
	 * and initialises the list area.
	 */
	@Override public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState)
	{
		// Set before the super call so the value is already in place while the superclass call
		// runs.
		hasActionBar = true;
		super.onCreateView(inflater, container, savedInstanceState);
		progressHelper.setBottomMenuEnable(true);

		actionBarView = inflater.inflate(LayoutRes.actionbar_alert_condition_setting,
				container, false);

		DratetoActionBarButton btn = (DratetoActionBarButton) actionBarView
				.findViewById(ViewIds.actionbar_left);
		btn.setText(languageProperties.getProperty("BACK", ""));
		((IVariableFunction) activity).setActionbarBack(btn);
		StockDetailHelper.setupActionBar(actionBarView);
		// The back button saves the switch state before leaving. It also resets currentCommand, so
		// onDestroyView persists -999.
		btn.setOnClickListener(new OnClickListener()
		{
			@Override public void onClick(View v)
			{
				savePushStatus();
				currentCommand = -999;
				progressHelper.dismissProgressDialog();
				getFragmentManager().popBackStack();
			}
		});

		DratetoTextView title = (DratetoTextView) actionBarView
				.findViewById(ViewIds.actionbar_title);
		title.setTextSize(DisplayUtil.scaleSize(activity, 20));
		title.setGravity(Gravity.CENTER);
		if (textAlertMode)
			title.setText(languageProperties.getProperty("ALERT_CONDITION_SETTING_TEXT_ALARM_TITLE", "簡訊提示"));
		else title.setText(languageProperties.getProperty("ALERT_CONDITION_SETTING_TITLE", "警示設定"));

		rightLayout = (LinearLayout) actionBarView.findViewById(ViewIds.linearLayoutRight);
		// Adds a switch only when AppConfig.pushSwitchEnabled is set; otherwise the right layout
		// stays empty.
		setupPushSwitch(rightLayout);

		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setCustomView(actionBarView);

		// Only the exact value "Y" allows overseas alerts; a missing key or any other value leaves
		// them blocked.
		if (configProperties.containsKey("OPEN_OSF_ALERT"))
		{
			if (CommonUtility.getConfigProperties(activity)
					.getProperty("OPEN_OSF_ALERT").equals("Y"))
			{
				overseasAlertAllowed = true;
			}
			else
			{
				overseasAlertAllowed = false;
			}
		}
		else overseasAlertAllowed = false;
		
		// Order matters: setupButtons, reached through initViews, reads subtitleTextSize,
		// subtitleNames and subtitleIds, which these two calls set.
		loadTextSizes();
		loadSettings();
		
		fragmentView = inflater.inflate(LayoutRes.fragment_alert_condition_setting, 
				container, false);
		fragmentView.setBackgroundColor(Color.BLACK);
		initViews();
		return fragmentView;
	}

	@Override public void onSaveInstanceState(Bundle outState)
	{

		super.onSaveInstanceState(outState);
	}

	/**
	 * Data is fetched here only when the "TACO" socket is already connected. Otherwise
	 * onServerResponse does the fetch once that connection is reported.
	 */
	@Override public void onResume()
	{
		super.onResume();
		if (NetworkManager.peekInstance().isSocketConnected("TACO"))
		{
			loadPushConfig();
			queryAlertList();
		}
	}

	/**
	 * A port of 0 means a connection event and reloads the data only for host "TACO". Any non-zero
	 * port only dismisses the progress dialog, for example after a failure on another socket.
	 */
	@Override protected void onServerResponse(Endpoint endpoint)
	{
		if (endpoint.port == 0)
		{
			if (endpoint.host.equals("TACO"))
			{
				loadPushConfig();
				queryAlertList();
			}
		}
		else
		{
			progressHelper.dismissProgressDialog();
		}
	}

	/**
	 * Writes the same two keys that loadSettings reads back, so the tab id and command survive the
	 * view being rebuilt.
	 */
	@Override public void onDestroyView()
	{
		super.onDestroyView();

		// 記住當前tab
		PreferenceStore preferenceStore = new PreferenceStore(activity);
		preferenceStore.open();
		preferenceStore.putString("AlertConditionSettingtabID", tabId);
		preferenceStore.putInt("currentCommand", currentCommand);
	}

	/**
	 * Returns true for every key, so no key event passes on. The progress dialog is dismissed for
	 * any key, but only Back pops the fragment.
	 */
	@Override public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			StockDetailHelper.removeLastFunctionBundle();
			currentCommand = -999;
			getFragmentManager().popBackStack();
		}
		progressHelper.dismissProgressDialog();
		return true;
	}

	@Override public String getMenuId()
	{
		return "MENU_I19";
	}

	/**
	 * Builds a full-size tappable frame with a centred hint; tapping it opens the same stock
	 * search as the add button. It appends the frame to listContainer, and case 4 later clears the
	 * container before adding a list.
	 */
	private void showEmptyView()
	{
		FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		FrameLayout emptyView = new FrameLayout(activity);
		emptyView.setLayoutParams(param);
		emptyView.setOnClickListener(new OnClickListener()
		{
			@Override public void onClick(View v)
			{
				popupWindow = PopupDialogs.showSearchPopupDefault(activity, progressHelper,
						args, searchCallback);

				// The picked item is refused with a toast when it is overseas and overseas alerts
				// are not allowed. Otherwise an AlertNotification event carries the item and the
				// text-alert flag.
				BaseSearchView.setListener(new CommonSearchInterface()
				{
					@Override public void onStkItem(STKItem stkItem, int functionID)
					{
						if (!overseasAlertAllowed && STKItem.isOverseasItem(stkItem))
						{
							ToastUtil.show(activity, languageProperties.getProperty("OSF_NOT_SUPPORT_ALERT", "海期商品目前不支援警示設定功能。"));
						}
						else
						{
							Bundle bundle = new Bundle();
							bundle.putString("FunctionType", "EventManager");
							bundle.putString("FunctionEvent", "AlertNotification");
							Bundle config = new Bundle();
							config.putParcelable("stkItem", stkItem);
							config.putBoolean("isTextAlert", textAlertMode);
							bundle.putBundle("Config", config);

							progressHelper.doFunctionEvent(bundle);
							popupWindow.dismiss();
						}
					}

					@Override public boolean onStkItem(STKItem item,
							SpPdasn2sid2Detail spPdasn2sid2Detail, int block)
					{
						return false;
					}
				});
			}
		});

		StringBuffer msg = new StringBuffer();
		// If reading the message properties throws, they are reloaded from the activity and the
		// same two lines are built again.
		try
		{
			msg.append(languageProperties.getProperty("ALERT_CONDITION_SETTING_NO_ITEM", ""));
			msg.append("\n");
			msg.append(languageProperties
					.getProperty("ALERT_CONDITION_SETTING_TAP_SCREEN_TO_ADD_ALERT", ""));
		}
		catch (Exception e)
		{
			e.printStackTrace();
			languageProperties = CommonUtility.loadMessageProperties(activity);
			msg.append(languageProperties.getProperty("ALERT_CONDITION_SETTING_NO_ITEM", ""));
			msg.append("\n");
			msg.append(languageProperties.getProperty(
					"ALERT_CONDITION_SETTING_TAP_SCREEN_TO_ADD_ALERT", ""));
		}

		TextView view = new TextView(activity);
		view.setLayoutParams(new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		view.setGravity(Gravity.CENTER);
		// The full screen width is passed to setFitText as the width the hint text must fit into.
		int xPadding = DisplayUtil.getScreenWidth(activity);
		DisplayUtil.setFitText(view, msg.toString(), xPadding,
				DisplayUtil.scaleSize(activity, noItemTextSize), Color.WHITE);
		emptyView.addView(view, param);

		// The container is stretched to fill its parent so the whole empty area can be tapped.
		listContainer.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		listContainer.addView(emptyView);
	}

	/**
	 * Lays out the four subtitle controls and gives each a width budget. With screenWidth 1080,
	 * the add button gets 1080*2/5 = 432 px minus a scaled 10, and each of the other three gets
	 * 1080/5 = 216 px. Integer division happens after the multiplication.
	 */
	private void setupButtons(LinearLayout subTitleLayout)
	{
		Button addConditionBtn = middleFrame.findViewById(ViewIds.add_condition);
		addConditionBtn.setContentDescription(subtitleNames[0]);
		addConditionBtn.setBackgroundResource(SkinColorUtility.getSkinColor(ThemeColors.ADD_BUTTON_BACKGROUND));
		DisplayUtil.setFitText(addConditionBtn, subtitleNames[0],
				(int) (screenWidth * 2 / 5 - DisplayUtil.scaleSize(activity, 10)),
				DisplayUtil.scaleSize(activity, subtitleTextSize), SkinColorUtility.getSkinColor(ThemeColors.SUBTITLE_TEXT_COLOR));
		addConditionBtn.setTag(subtitleIds[0]);
		// This fixed description replaces the one set from subtitleNames[0] a few lines above.
		addConditionBtn.setContentDescription("+商品條件");
		addConditionBtn.setOnClickListener(new OnClickListener()
		{
			@Override public void onClick(View v)
			{
				popupWindow = PopupDialogs.showSearchPopupDefault(activity, progressHelper,
						args, searchCallback);

				BaseSearchView.setListener(new CommonSearchInterface()
				{
					@Override public void onStkItem(STKItem stkItem, int functionID)
					{
						if (!overseasAlertAllowed && STKItem.isOverseasItem(stkItem))
						{
							ToastUtil.show(activity, languageProperties.getProperty("OSF_NOT_SUPPORT_ALERT", "海期商品目前不支援警示設定功能。"));
						}
						else
						{
							Bundle bundle = new Bundle();
							bundle.putString("FunctionType", "EventManager");
							bundle.putString("FunctionEvent", "AlertNotification");
							Bundle config = new Bundle();
							config.putParcelable("stkItem", stkItem);
							config.putBoolean("isTextAlert", textAlertMode);
							bundle.putBundle("Config", config);

							progressHelper.doFunctionEvent(bundle);
							popupWindow.dismiss();
						}
					}

					@Override public boolean onStkItem(STKItem item,
							SpPdasn2sid2Detail spPdasn2sid2Detail, int block)
					{
						return false;
					}
				});
			}
		});

		TextView newsBtn = middleFrame.findViewById(ViewIds.news);
		DisplayUtil.setFitText(newsBtn, subtitleNames[1], screenWidth / 5, DisplayUtil.scaleSize(activity, subtitleTextSize),
				SkinColorUtility.getSkinColor(ThemeColors.SUBTITLE_TEXT_COLOR));
		newsBtn.setTag(subtitleIds[1]);
		// INVISIBLE keeps the column's space, so the header stays aligned with the row layout,
		// where the news icon is also made INVISIBLE.
		if (textAlertMode)
		{
			newsBtn.setVisibility(View.INVISIBLE);
		}

		TextView nitificationBtn = middleFrame.findViewById(ViewIds.notification);
		DisplayUtil.setFitText(nitificationBtn, subtitleNames[2], screenWidth / 5,
				DisplayUtil.scaleSize(activity, subtitleTextSize), SkinColorUtility.getSkinColor(ThemeColors.SUBTITLE_TEXT_COLOR));
		nitificationBtn.setTag(subtitleIds[2]);

		deleteAllButton = (Button) middleFrame.findViewById(ViewIds.delete_all);
		deleteAllButton.setBackgroundResource(SkinColorUtility.getSkinColor(ThemeColors.DELETE_BUTTON_BACKGROUND));
		DisplayUtil.setFitText(deleteAllButton, subtitleNames[3], screenWidth / 5,
				DisplayUtil.scaleSize(activity, subtitleTextSize), SkinColorUtility.getSkinColor(ThemeColors.SUBTITLE_TEXT_COLOR));
		deleteAllButton.setTag(subtitleIds[3]);
		// Deletes only after the user confirms in a dialog.
		deleteAllButton.setOnClickListener(new OnClickListener()
		{
			@Override public void onClick(View v)
			{
				DialogBuilder.createAlertDialog(activity,
						android.R.drawable.ic_dialog_alert,
						languageProperties.getProperty("MSG_NOTIFICATION", "訊息通知"),
						languageProperties.getProperty("ALERT_CONDITION_SETTING_DELETE_ALL_MESSAGE", "確認刪除?"),
						languageProperties.getProperty("OK", "確定"),
						new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								// Joins the codes with a trailing comma, so codes A and B give
								// "A,B,". The call is made only when at least one stock code
								// exists, so a list holding only market alerts is not cleared
								// here.
								StringBuilder codes = new StringBuilder();
								for (int i = 0; i < alertData.stockCodes.size(); i++)
								{
									codes.append(alertData.stockCodes.get(i));
									codes.append(",");
								}
								if (alertData.stockCodes.size() > 0) deleteAllAlerts(codes.toString(), null);
								dialog.dismiss();
							}
						},
						languageProperties.getProperty("CANCEL", "取消"),
						new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								dialog.dismiss();
							}
						},
						new DialogInterface.OnCancelListener()
						{
							@Override
							public void onCancel(DialogInterface dialog)
							{
								dialog.dismiss();
							}
						}).show();
			}
		});
	}

	/**
	 * The switch starts on if any PushConfigure item of type "02" is open; the loop stops at the
	 * first open one. It is clickable only while offline push is enabled. A tap while locked
	 * offers to jump to the push message settings.
	 */
	private void setupPushSwitch(LinearLayout rightLayout)
	{
		if (AppConfig.pushSwitchEnabled)
		{
			LinearLayout linearLayout = new LinearLayout(activity);
			linearLayout.setOrientation(LinearLayout.HORIZONTAL);

			final SwitchButton switchButton = new SwitchButton(activity);
			switchButton.setTitleSize(true);
			switchButton.initView();

			PushConfigure pushInstance = PushConfigure.getInstance();
			boolean open = false;
			Iterator<PushConfigure.PushItem> items = pushInstance.getAllPushItem()
					.iterator();
			while (items.hasNext())
			{
				PushConfigure.PushItem item = items.next();
				if (!item.type.equals("02")) continue;
				if ((open = item.open)) break;
			}
			if (open) switchButton.switchToOn();
			else
			{
				switchButton.switchToOff();
				open = false;
			}
			pushOn = open;

			switchButton.setenable(pushInstance.openOfflinePush());
			switchButton
					.setLockedClickedListener(new SwitchButton.LockedClickListener()
					{
						@Override
						public void onLockedClick(View view)
						{
							MessageDialog.MessageDialogBuilder builder = DialogBuilder.createBuilder(activity);
							builder.setTitle(languageProperties.getProperty("MSG_NOTIFICATION"));
							builder.setMessage(languageProperties
									.getProperty("SYSTEM_SETTING_PUSHMESSAGESETTING_HINT"));
							DialogInterface.OnClickListener btnpListener = new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog, int which)
								{
									// These entries are written into the fragment's shared args
									// Bundle, which is then passed on as the event Config.
									args.putString("functionName", languageProperties.getProperty("SYSTEM_SETTING_PUSH"));
									args.putString("functionID", "PushMessageSetting");
									Bundle event = new Bundle();
									event.putBundle("Config", args);
									event.putString("FunctionType", "EventManager");
									event.putString("FunctionEvent", "PushMessageSetting");
									progressHelper.doFunctionEvent(event);
								}
							};
							builder.setPositiveButton(languageProperties.getProperty("FOWARD"), btnpListener);
							builder.setNegativeButton(languageProperties.getProperty("DIALOG_CANCEL"),
									new DialogInterface.OnClickListener()
									{
										@Override
										public void onClick(DialogInterface dialog, int which)
										{
										}
									});
							builder.setCancelListener(new OnCancelListener()
							{
								@Override
								public void onCancel(DialogInterface dialog)
								{
								}
							});
							builder.show();
						}
					});
			// Turning on saves at once. Turning off first asks for confirmation, and Cancel sets
			// the switch back on and restores pushOn, so nothing is saved.
			switchButton.setOnCheckedChangeListener(new SwitchButton.CheckedChangeListener()
			{
				@Override
				public void onCheckedChanged(final boolean isChecked)
				{
					if (isChecked)
					{
						pushOn = true;
						savePushStatus();
					}
					else
					{
						DialogBuilder.createConfirmDialog(activity,
								android.R.drawable.ic_dialog_alert,
								languageProperties.getProperty("MSG_NOTIFICATION", "訊息通知"),
								languageProperties.getProperty("ALERT_MESSAGE_CONTENT", ""),
								languageProperties.getProperty("CONFIRM", "確定"),
								new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(DialogInterface dialog, int which)
									{
										pushOn = false;
										savePushStatus();
										dialog.dismiss();
									}
								}, 
								languageProperties.getProperty("CANCEL", "取消"),
								new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(DialogInterface dialog, int which)
									{
										switchButton.switchToOn();
										pushOn = true;
										dialog.dismiss();
									}
								}).show();
					}
				}
			});
			rightLayout.addView(switchButton);
		}
	}

	/**
	 * Sends a delete request that carries the unique id and IMEI. On success, a non-empty code
	 * posts message 6 to remove one row at index, and an empty code posts message 7 to clear
	 * everything. A negative result from sendGetRequest means no request went out, and the number
	 * is shown as a toast.
	 */
	private void deleteAlert(final String code, final int index)
	{
		String message = RDXTelegram.buildSubscriptionDeleteUrl(code, CommonInfo.uniqueID, PhoneInfo.imei);
		int result = RDXTelegram.sendGetRequest(message, new TelegramCallback()
		{
			@Override public void callback(Response response)
			{
				if (response.status == 0 && response.errorCode == 0)
				{
					progressHelper.dismissProgressDialog();

					if (code != null && code.length() != 0)
					{
						Message msg = new Message();
						msg.what = 6;
						msg.obj = index;
						messageHandler.sendMessage(msg);
					}
					else
					{
						messageHandler.sendEmptyMessage(7);
					}
				}
				else
				{
					ToastUtil.show(activity, "CAdel2 :" + response.message);
					progressHelper.dismissProgressDialog();
				}
			}

			@Override public void callbackTimeout()
			{
				ToastUtil.show(activity, "CAdel2 :" + languageProperties.getProperty("QUERY_DATA_TIMEOUT"));
				progressHelper.dismissProgressDialog();
			}
		});
		if (result < 0)
		{
			ToastUtil.show(activity, String.valueOf(result));
			progressHelper.dismissProgressDialog();
		}
	}

	/**
	 * Shows progress, then deletes by empty code, which the server treats as all alerts. Neither
	 * argument is read, and in text alert mode no request is sent.
	 */
	private void deleteAllAlerts(String codes, String names)
	{
		progressHelper.showProgressDialog();
		// 空字串代表刪除全部
		if (!textAlertMode) deleteAlert("", 0);
	}

	/**
	 * Every network callback posts its results here, so most changes to alertData and the views
	 * happen on the thread whose looper this Handler uses. That is the looper of the thread that
	 * constructs the fragment. The what-codes are 3 list reply, 4 rebuild list, 5 open setting, 6
	 * remove row, 7 and 13 clear, 8 bump row, 10 empty view, 11 refresh, 12 market reply, 14
	 * append quotes and 15 single quote.
	 */
	private Handler messageHandler = new Handler(new Handler.Callback()
	{
		@Override
		public boolean handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 3: // RDXTelegram.buildGetAlert 的結果
					// allCodes is not covered by clear(), so it is emptied separately below before
					// being refilled.
					alertData.clear();

					// A null Bundle leads, through message 4, to the empty view, because alertData
					// was just cleared.
					if (msg.obj == null)
					{
						messageHandler.sendEmptyMessage(4);
						deleteAllButton.setEnabled(false);
						return false;
					}

					lastBundle = (Bundle) msg.obj;
					// No names means no alerts. If an adapter already exists, message 7 clears it;
					// otherwise the empty view is added directly.
					if (lastBundle.getStringArray("NAME") == null || lastBundle.getStringArray("NAME")[0] == null)
					{
						listContainer = (LinearLayout) middleFrame.findViewById(ViewIds.listview_layout);
						deleteAllButton.setEnabled(false);
						if (adapter != null) messageHandler.sendEmptyMessage(7);
						else showEmptyView();
						return false;
					}

					// NAME and CODE must be parallel arrays of the same length, or the loop below
					// reads past the end of CODE.
					int length = lastBundle.getStringArray("NAME").length;
					alertData.allCodes.clear();
					for (int i = 0; i < length; i++)
					{
						alertData.stockNames.add(lastBundle.getStringArray("NAME")[i]);
						alertData.stockCodes.add(lastBundle.getStringArray("CODE")[i]);
						alertData.allCodes.add(lastBundle.getStringArray("CODE")[i]);
					}

					// The quote request starts here, and the list appears only when its callback
					// posts message 4. Case 3 itself never shows the list.
					queryStockItems();
					boolean isFound = false;
					Bundle bundle = new Bundle();
					// Each code is also the Bundle key of its condition list. The count is that
					// list's size, and the flag is true when any condition has type "33". For
					// example, conditions "01" and "33" give a count of 2 and a flag of true.
					for (int i = 0; i < length; i++)
					{
						alertData.stockCounts.add(lastBundle.getParcelableArrayList(alertData.stockCodes.get(i)).size());

						isFound = false;
						for (int j = 0; j < alertData.stockCounts.get(i); j++)
						{
							bundle = (Bundle) lastBundle.getParcelableArrayList(alertData.stockCodes.get(i)).get(j);
							if (((String) bundle.getString("ConditionType")).equals("33"))
							{
								isFound = true;
								break;
							}
						}
						alertData.stockFlags.add(isFound);
					}
					return true;

				case 4: // 顯示list
					// A new ListView and adapter are built on every rebuild, so row views never
					// outlive a data refresh.
					listView = new ListView(activity);
					listView.setBackgroundColor(Color.TRANSPARENT);

					// 沒有資料
					if (alertData.stockNames.size() == 0 && alertData.marketNames.size() == 0)
					{
						listContainer = (LinearLayout) middleFrame.findViewById(ViewIds.listview_layout);
						deleteAllButton.setEnabled(false);
						if (adapter != null) messageHandler.sendEmptyMessage(7);
						else showEmptyView();
					}
					else
					{
						adapter = new AlertListAdapter(activity, alertData);
						listView.setAdapter(adapter);
						// Every existing child, the empty view or the previous list, is
						// removed before the new list is added. A new ListView is built on every
						// case 4.
						if (listContainer != null && listContainer.getChildCount() > 0)
						{
							listContainer.removeAllViews();
						}
						listContainer.addView(listView, new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
					}
					return true;

				// Comes from queryItem after the quote lookup succeeds.
				case 5: // 點選行情
					openAlertSetting((STKItem) msg.obj);
					progressHelper.dismissProgressDialog();
					return true;

				case 6: // 刪除 cancel alert
					int index = (Integer) msg.obj;
					// index is the combined row position; removeAt decides whether it names a
					// stock row or a market row.
					alertData.removeAt(index);

					if (alertData.stockNames.size() == 0 && alertData.marketNames.size() == 0)
					{
						showEmptyView();
						deleteAllButton.setEnabled(false);
					}

					// The adapter is refreshed even after the empty view is added, so the list
					// shows zero rows.
					adapter.setData(alertData);
					adapter.notifyDataSetChanged();
					progressHelper.dismissProgressDialog();
					return true;

				case 7:
					alertData.clear();
					deleteAllButton.setEnabled(false);
					adapter.setData(alertData);
					adapter.notifyDataSetChanged();

					messageHandler.sendEmptyMessage(10); // show emptyView
					// No case handles what 1, so this message falls through to return false.
					messageHandler.sendEmptyMessage(1);
					return true;

				case 8:
					// Adds one condition to the row at pendingIndex and flips its news flag.
					alertData.stockCounts.set(pendingIndex, alertData.stockCounts.get(pendingIndex) + 1);
					alertData.stockFlags.set(pendingIndex, !alertData.stockFlags.get(pendingIndex));
					adapter.notifyDataSetChanged();
					progressHelper.dismissProgressDialog();
					return true;

				case 10: // show emptyView
					showEmptyView();
					return true;

				case 11:
					adapter.notifyDataSetChanged();
					return true;
					
				// Appends the market alerts and then always rebuilds the list. The counts loop
				// reads marketCodes.get(i), which is the code just added only when the market
				// lists were empty on entry.
				case 12:
					if (msg.obj == null)
					{
						messageHandler.sendEmptyMessage(4);
						deleteAllButton.setEnabled(false);
						return true;
					}

					Bundle marketBundle = (Bundle) msg.obj;
					if (marketBundle.getStringArray("NAME") == null || marketBundle.getStringArray("NAME")[0] == null)
					{
						messageHandler.sendEmptyMessage(4); // update list
						return true;
					}
						
					int len = marketBundle.getStringArray("NAME").length;
					for (int i = 0; i < len; i++)
					{
						alertData.marketNames.add(marketBundle.getStringArray("NAME")[i]);
						alertData.marketCodes.add(marketBundle.getStringArray("CODE")[i]);
						alertData.marketCounts.add(marketBundle.getParcelableArrayList(alertData.marketCodes.get(i)).size());
					}

					messageHandler.sendEmptyMessage(4); // update list
					return true;
					
				case 13:
					alertData.clear();
					deleteAllButton.setEnabled(false);
					adapter.setData(alertData);
					adapter.notifyDataSetChanged();

					messageHandler.sendEmptyMessage(10); // show emptyView
					return true;

				case 14: // 將資料放到stkItems
					if (msg.obj != null)
						alertData.stkItems.addAll((ArrayList<STKItem>) msg.obj);
					return true;

				case 15:
					// If the sizes differ, the whole list is copied and the count restarts at 1.
					// Otherwise only the reply's index is replaced and counted. With three items,
					// the list rebuilds once the third reply is counted.
					if (msg.obj != null)
					{
						if (alertData.stkItems.size() != stkItems.size())
						{
							alertData.stkItems.clear();
							alertData.stkItems.addAll(stkItems);

							receivedCount = 1;
						}
						else
						{
							alertData.stkItems.set((Integer) msg.obj, stkItems.get((Integer) msg.obj));

							receivedCount++;
						}
					}

					if (stkItems.size() == receivedCount)
						messageHandler.sendEmptyMessage(4); // update list
					return true;
			}
			return false;
		}
	});

	/**
	 * Passed to every search popup. It opens the alert setting for the picked item without the
	 * overseas check that the listeners use.
	 */
	CommonSearchInterface searchCallback = new CommonSearchInterface()
	{
		@Override
		public void onStkItem(STKItem stkItem, int functionID)
		{
			Bundle bundle = new Bundle();
			bundle.putString("FunctionType", "EventManager");
			bundle.putString("FunctionEvent", "AlertNotification");
			Bundle config = new Bundle();
			config.putParcelable("stkItem", stkItem);
			config.putBoolean("isTextAlert", textAlertMode);
			bundle.putBundle("Config", config);

			progressHelper.doFunctionEvent(bundle);
			popupWindow.dismiss();
		}

		@Override
		public boolean onStkItem(STKItem item, SpPdasn2sid2Detail spPdasn2sid2Detail, int block)
		{
			return false;
		}
	};

	/**
	 * Shows stock rows first and then market rows, so position p is a market row at p minus
	 * stockNames.size(). data refers to the same AlertData as the fragment's alertData.
	 */
	private class AlertListAdapter extends BaseAdapter
	{
		private AlertData data;
		private Context context;

		public AlertListAdapter(Context context, AlertData data)
		{
			this.context = context;
			this.data = data;
		}

		private void setData(AlertData data)
		{
			this.data = data;
		}

		@Override
		public int getCount()
		{
			// The zero branch gives the same value as the sum; either way the count is stock rows
			// plus market rows.
			if (data.stockNames.size() == 0 && data.marketNames.size() == 0) return 0;
			else return data.stockNames.size() + data.marketNames.size();
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		/**
		 * Inflates a new row each time without reusing convertView, and wires every button to the
		 * row's combined position.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			boolean isStockIndex = data.isStockIndex(position);
			LayoutInflater inflater = LayoutInflater.from(context);
			View itemView = inflater.inflate(LayoutRes.include_alert_item, null);
			TextView numberView = itemView.findViewById(ViewIds.number);
			numberView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					DisplayUtil.scaleSize(activity, stkNameTextSize));
			numberView.setTextColor(getResources().getColor(ColorRes.white));

			int itemNumber = position + 1;
			numberView.setText(itemNumber + ".");

			TextView nameView = itemView.findViewById(ViewIds.stk_name);
			nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(activity, stkNameTextSize));
			nameView.setTextColor(getResources().getColor(ColorRes.white));
			if (isStockIndex)
			{
				// Rows that have no quote entry yet keep the layout's default name. When name2 is
				// present, both of its first two entries are shown on two lines.
				if (position < data.stkItems.size())
					nameView.setText((data.stkItems.get(position).name2 == null) ? data.stockNames.get(position) : data.stkItems.get(position).name2[0] + "\n" + data.stkItems.get(position).name2[1]);
			}
			else
			{
				// Breaks the market name by measured pixel width, with a line limit of
				// screenWidth*3/11. For 1080 px the limit is 294 px. With 100 px glyphs the first
				// line gets 2 characters, and later lines get 3, because the width count restarts
				// at 0 after the wrapped character is placed.
				String alertName = String.valueOf(itemNumber) + "." + data.marketNames.get(position - data.stockNames.size());
				float currentWidth = 0;
				int len = alertName.length();
				float[] widths = new float[len];
				nameView.getPaint().getTextWidths(alertName, widths);
				StringBuilder wrappedName = new StringBuilder();
				for (int i = 0; i < len; i++)
				{
					if (widths[i] + currentWidth > screenWidth * 3 / 11)
					{
						wrappedName.append("\n");
						wrappedName.append(alertName.substring(i, i + 1));
						currentWidth = 0;
					}
					else
					{
						wrappedName.append(alertName.substring(i, i + 1));
						currentWidth += widths[i];
					}
				}
				nameView.setText(String.valueOf(wrappedName)); // 數字.名稱
			}

			LinearLayout stkNameLayout = itemView.findViewById(ViewIds.stk_name_layout);
			stkNameLayout.getLayoutParams().height = DisplayUtil.scaleSize(activity, 48);
			stkNameLayout.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					queryItem(position);
				}
			});

			ImageView newsImageView = itemView.findViewById(ViewIds.add_delete_news_imgview);
			newsImageView.setBackgroundResource(DrawableIds.img_news_subscribe_disable);
			if (!textAlertMode)
			{
				if (isStockIndex)
				{
					// The news icon reads stkItems at this position. A row without an entry yet
					// keeps the disabled icon.
					STKItem stkItem = (position < data.stkItems.size()) ? data.stkItems.get(position) : null;
					List<Response_206.Group> groupList = null;
					// The news icon is active only when the item's market type has alert groups
					// that contain item "34". A flag of true picks the subscribed icon, and a
					// click then unsubscribes instead of subscribing.
					if (stkItem != null && stkItem.marketType != null) groupList = StockDetailHelper.getAlertGroups(activity, stkItem.marketType, stkItem.type);
					if (groupList != null && hasNewsType(groupList))
					{
						if (data.stockFlags.size() > 0 && data.stockFlags.get(position))
						{
							newsImageView.setBackgroundResource(DrawableIds.selector_news_order);
						}
						else
						{
							newsImageView.setBackgroundResource(DrawableIds.img_news_subscribe_pressed);
						}
						newsImageView.setOnClickListener(new OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								if (alertData.stockFlags.get(position))
								{
									unsubscribeNews(position);
								}
								else
								{
									subscribeNews(position);
								}
							}
						});
					}
					else
					{
						newsImageView.setBackgroundResource(DrawableIds.img_news_subscribe_disable);
					}
				}
				else // 市場警示
				{
					newsImageView.setBackgroundResource(DrawableIds.img_news_subscribe_disable);
				}
			}
			else newsImageView.setVisibility(View.INVISIBLE);

			ImageView alarmImageView = itemView.findViewById(ViewIds.alarm_setting_number_imgview);
			alarmImageView.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					queryItem(position);
				}
			});

			TextView numCounterTV = itemView.findViewById(ViewIds.condition_counter_tv);
			if (isStockIndex)
			{
				if (data.stockCounts.get(position) == 0) // 沒有條件
				{
					alarmImageView.setBackgroundResource(DrawableIds.img_alert_off);
					numCounterTV.setVisibility(View.INVISIBLE);
				}
				else numCounterTV.setText(String.valueOf(data.stockCounts.get(position)));
			}
			else
			{
				// Market counts are indexed past the stock rows. stockCounts has one entry per
				// stock name after case 3, so this offset equals the one used for names.
				if (data.marketCounts.get(position - data.stockCounts.size()) == 0)
				{
					alarmImageView.setBackgroundResource(DrawableIds.img_alert_off);
					numCounterTV.setVisibility(View.INVISIBLE);
				}
				else numCounterTV.setText(String.valueOf(data.marketCounts.get(position - data.stockCounts.size())));
			}

			ImageButton deleteImageView = itemView.findViewById(ViewIds.delete_alarm_imgview);
			deleteImageView.setOnClickListener(new OnClickListener()
			{
				@Override public void onClick(View v)
				{
					deleteItem(position);
				}
			});

			return itemView;
		}

		/**
		 * Picks the code from the stock or market list by position and hands the same position to
		 * deleteAlert for message 6.
		 */
		private void deleteItem(int position)
		{
			String code = data.isStockIndex(position) ? alertData.stockCodes.get(position) : alertData.marketCodes.get(position - alertData.stockCodes.size());
			deleteAlert(code, position);
		}

		/**
		 * Guards against an empty list, then requests quote fields for the row's code. The first
		 * parsed item is posted as message 5 to open its setting. The local variable data shadows
		 * the field, hence this.data.
		 */
		private void queryItem(int position)
		{
			if (!(data.stockCodes.size() > 0 || data.marketCodes.size() > 0))
			{
				progressHelper.dismissProgressDialog();
				return;
			}

			String data = this.data.isStockIndex(position) ? this.data.stockCodes.get(position) : 
				this.data.marketCodes.get(position - this.data.stockCodes.size());
			String message = RDXTelegram.createQueryTelegram(data, "0001,0009,0005,0104,0138,0139,0002");
			int result = RDXTelegram.sendTypeTwoDefault(message, new TelegramCallback()
			{
				@Override public void callback(Response response)
				{
					ParseResult parseResult = RDXParser.parse(RDXParser.ParserType.QUERY, 
							CommonUtility.copyBytes(response.data));
					if (parseResult.count > 0)
					{
						// 啟動警示設定
						Message msg = new Message();
						msg.what = 5;
						msg.obj = parseResult.items.get(0);
						messageHandler.sendMessage(msg);
					}
					else
					{
						ToastUtil.show(activity, "Push :" + response.message);
						progressHelper.dismissProgressDialog();
					}
				}

				@Override public void callbackTimeout()
				{
					ToastUtil.show(activity, "Push :" + languageProperties.getProperty("QUERY_DATA_TIMEOUT"));
					progressHelper.dismissProgressDialog();
				}
			});
			if (result < 0)
			{
				ToastUtil.show(activity, String.valueOf(result));
				progressHelper.dismissProgressDialog();
			}
		}

		/**
		 * Sends condition "33" for the row's code with value "2147483647", which is
		 * Integer.MAX_VALUE as text. When the reply header is "000", the first push item of type
		 * "02" is marked open, currentCommand becomes 9, and the whole list is queried again so
		 * counts and flags come from the server.
		 */
		private void subscribeNews(int position)
		{
			code = data.stockCodes.get(position);
			final String name = data.stockNames.get(position);
			final Bundle recv = new Bundle();
			String data = RDXTelegram.buildSubscriptionFunctionSetUrl(code, "33", "1", "2147483647", null, null);
			int result = RDXTelegram.sendGetRequest(data, new TelegramCallback()
			{
				@Override public void callback(Response response)
				{
					if (response.status == 0 && response.errorCode == 0)
					{
						String header = RDXParser.parseHeader(response.text);
						if (header.equals("000"))
						{
							Iterator<PushConfigure.PushItem> pushItems = PushConfigure
									.getInstance().getAllPushItem().iterator();
							while (pushItems.hasNext())
							{
								PushConfigure.PushItem item = pushItems.next();
								if (item.type.equals("02"))
								{
									item.open = true;
									break;
								}
							}

							pendingName = "";

							StockDetailHelper.removeLastFunctionBundle();
							currentCommand = 9;
							queryAlertList();
						}
						else
						{
							ToastUtil.show(activity, "CAset2 :" + response.message);
							progressHelper.dismissProgressDialog();
						}
					}
					else
					{
						ToastUtil.show(activity, "CAset2 :" + response.message);
						progressHelper.dismissProgressDialog();
					}
				}

				@Override public void callbackTimeout()
				{
					ToastUtil.show(activity, "CAset2 :" + languageProperties.getProperty("QUERY_DATA_TIMEOUT"));
					progressHelper.dismissProgressDialog();
				}
			});
			if (result < 0)
			{
				ToastUtil.show(activity, String.valueOf(result));
				progressHelper.dismissProgressDialog();
			}
		}

		/**
		 * Sends condition "33" with value "0" for the row's code and handles the reply in the same
		 * way as subscribeNews.
		 */
		private void unsubscribeNews(int position)
		{
			code = data.stockCodes.get(position);
			final String name = data.stockNames.get(position);
			final Bundle recv = new Bundle();
			String data = RDXTelegram.buildSubscriptionFunctionSetUrl(code, "33", "1", "0", null, null);
			int result = RDXTelegram.sendGetRequest(data, new TelegramCallback()
			{
				@Override public void callback(Response response)
				{
					if (response.status == 0 && response.errorCode == 0)
					{
						String header = RDXParser.parseHeader(response.text);
						if (header.equals("000"))
						{
							Iterator<PushConfigure.PushItem> pushItems = PushConfigure
									.getInstance().getAllPushItem().iterator();
							while (pushItems.hasNext())
							{
								PushConfigure.PushItem item = pushItems.next();
								if (item.type.equals("02"))
								{
									item.open = true;
									break;
								}
							}

							pendingName = "";

							StockDetailHelper.removeLastFunctionBundle();
							currentCommand = 9;
							queryAlertList();
						}
						else
						{
							ToastUtil.show(activity, "CAset2 :" + response.message);
							progressHelper.dismissProgressDialog();
						}
					}
					else
					{
						ToastUtil.show(activity, "CAset2 :" + response.message);
						progressHelper.dismissProgressDialog();
					}
				}

				@Override public void callbackTimeout()
				{
					ToastUtil.show(activity, "CAset2 :" + languageProperties.getProperty("QUERY_DATA_TIMEOUT"));
					progressHelper.dismissProgressDialog();
				}
			});
			if (result < 0)
			{
				ToastUtil.show(activity, String.valueOf(result));
				progressHelper.dismissProgressDialog();
			}
		}

		/**
		 * The labelled break leaves both loops at the first "34". A null or empty list gives
		 * false.
		 */
		private boolean hasNewsType(List<Response_206.Group> groupList)
		{
			boolean result = false;
			if (groupList != null)
			{
				Loop1: for (int i = 0; i < groupList.size(); ++i)
				{
					for (String item : groupList.get(i).items)
					{
						if (item.equals("34"))
						{
							result = true;
							break Loop1;
						}
					}
				}
			}
			return result;
		}

		/**
		 * code is written by subscribeNews and unsubscribeNews before each request. pendingName is
		 * reset after a successful reply.
		 */
		private String code, pendingName;
		
	}

	// 設定按鈕 下的listview
	private void initViews()
	{
		// 中間初始化
		middleFrame = (LinearLayout) fragmentView.findViewById(ViewIds.middle_frame_layout);
		listContainer = (LinearLayout) middleFrame.findViewById(ViewIds.listview_layout);

		LinearLayout subTitleLayout = middleFrame.findViewById(ViewIds.include_alert_setting); // 主旨欄
		ViewGroup.LayoutParams margin = subTitleLayout.getLayoutParams();
		// The subtitle bar takes the action bar's current height.
		margin.height = getSupportActionBar().getHeight();
		subTitleLayout.setLayoutParams(margin);
		subTitleLayout.setBackgroundColor(SkinColorUtility.getSkinColor(ThemeColors.SUBTITLE_BACKGROUND));
		
		// Needs subtitleNames, subtitleIds and subtitleTextSize, which loadSettings and
		// loadTextSizes have already set.
		setupButtons(subTitleLayout); // 新增按鈕、主旨按鈕等
	}

	private void loadTextSizes()
	{
		StockDetailHelper.getDimenSize(activity, DimenIds.alert_condition_setting_tab_text_size);
		subtitleTextSize = (int) StockDetailHelper.getDimenSize(activity, DimenIds.alert_condition_setting_subtitle_text_size);
		// The dimension values are cast to int, so any fraction is dropped.
		stkNameTextSize = (int) StockDetailHelper.getDimenSize(activity, DimenIds.alert_condition_setting_stk_name_text_size);
		noItemTextSize = (int) StockDetailHelper.getDimenSize(activity, DimenIds.alert_condition_setting_no_item_text_size);
	}

	/**
	 * Restores the values that onDestroyView saved, keeps the same AlertData object if one exists,
	 * and splits the subtitle config. The defaults each give four entries, as setupButtons needs.
	 */
	private void loadSettings()
	{
		PreferenceStore preferenceStore = new PreferenceStore(activity);
		preferenceStore.open();
		currentCommand = preferenceStore.getInt("currentCommand", -999);
		tabId = preferenceStore.getString("AlertConditionSettingtabID", tabId);

		if (alertData != null) alertData.clear();
		else alertData = new AlertData();

		configProperties.getProperty("ALERT_CODITION_SETTING_TAB_NAMES", "個股,市場").split(",");
		configProperties.getProperty("ALERT_CODITION_SETTING_TAB_IDS", "STOCK,MARKET").split(",");
		String subtitleNamesText = configProperties.getProperty("ALERT_CODITION_SETTING_SUBTITLE_NAMES", "+商品條件,新聞,通知,刪除全部");
		subtitleNames = subtitleNamesText.split(",");

		String subtitleIdsText = configProperties.getProperty("ALERT_CODITION_SETTING_SUBTITLE_IDS", "ADD_CONDITION,NEWS,NITIFICATION,DELETE_ALL");
		subtitleIds = subtitleIdsText.split(",");
	}

	/**
	 * Uses the same overseas gate as the search listeners, then starts the AlertNotification
	 * event. It does not dismiss any popup.
	 */
	private void openAlertSetting(STKItem item)
	{
		if (!overseasAlertAllowed && STKItem.isOverseasItem(item))
		{
			ToastUtil.show(activity, languageProperties.getProperty("OSF_NOT_SUPPORT_ALERT", "海期商品目前不支援警示設定功能。"));
		}
		else
		{
			Bundle bundle = new Bundle();
			bundle.putString("FunctionType", "EventManager");
			bundle.putString("FunctionEvent", "AlertNotification");
			Bundle config = new Bundle();
			config.putParcelable("stkItem", item);
			config.putBoolean("isTextAlert", textAlertMode);
			bundle.putBundle("Config", config);

			progressHelper.doFunctionEvent(bundle);
		}
	}

	// 查詢警示清單中所有商品的行情
	private void queryStockItems()
	{
		stkItems = new ArrayList<STKItem>();
		ArrayList<String> codeList = alertData.allCodes;
		String[] codes = codeList.toArray(new String[codeList.size()]);
		for (int i = 0; i < codes.length; i++)
		{
			STKItem item = new STKItem();
			item.code = codes[i];
			stkItems.add(item);
		}

		ArrayList<String> queryCodes = alertData.allCodes;
		int result = RDXTelegram.sendTypeTwoDefault(RDXTelegram.buildPushQueryFieldsForList(
				queryCodes.toArray(new String[queryCodes.size()]), "0001,0009,0005"), new TelegramCallback()
		{
			@Override public void callback(Response response)
			{
				ParseResult parseResult = RDXParser.parse(RDXParser.ParserType.PUSH,
						CommonUtility.copyBytes(response.data));
				if (parseResult.count > 0)
				{
					for (int i = 0; i < parseResult.items.size(); i++)
					{
						STKItem item = parseResult.items.get(i);
						for (int j = 0; j < stkItems.size(); j++)
						{
							if (item.code.equals(stkItems.get(j).code))
							{
								stkItems.set(j, item);
							}
						}
						alertData.stkItems.add(i, item);
					}
					messageHandler.sendEmptyMessage(4);
				}
			}

			@Override public void callbackTimeout()
			{
				ToastUtil.show(activity, languageProperties.getProperty("GetStockTimeout"));
				progressHelper.dismissProgressDialog();
			}
		});
		// A negative result means nothing was sent, so message 4 never arrives and the list is not
		// shown.
		if (result < 0)
		{
			ToastUtil.show(getContext(), String.valueOf(result));
		}
	}

	/**
	 * Parallel lists: stock names, codes, counts and flags share one index, market names, codes
	 * and counts share another, and stkItems holds the stock quotes. allCodes is left untouched by
	 * clear() and is managed by case 3.
	 */
	private class AlertData {
		public ArrayList<String> stockCodes = new ArrayList<String>();
		public ArrayList<String> stockNames = new ArrayList<String>();
		public ArrayList<Integer> stockCounts = new ArrayList<Integer>();
		public ArrayList<Boolean> stockFlags = new ArrayList<Boolean>();

		public ArrayList<String> marketCodes = new ArrayList<String>();
		public ArrayList<String> marketNames = new ArrayList<String>();
		public ArrayList<Integer> marketCounts = new ArrayList<Integer>();

		public ArrayList<STKItem> stkItems = new ArrayList<STKItem>();
		
		public ArrayList<String> allCodes = new ArrayList<String>();

		public void clear()
		{
			if (stockNames != null) stockNames.clear();
			if (stockCodes != null) stockCodes.clear();
			if (stockCounts != null) stockCounts.clear();
			if (stockFlags != null) stockFlags.clear();
			if (stkItems != null) stkItems.clear();
			if (marketNames != null) marketNames.clear();
			if (marketCodes != null) marketCodes.clear();
			if (marketCounts != null) marketCounts.clear();
		}

		public boolean isStockIndex(int index)
		{
			// Reads the fragment's alertData rather than this object; the two are the same
			// instance wherever this is called.
			return index < alertData.stockNames.size();
		}

		/**
		 * Splits a combined row position. With 3 stocks and 2 markets, index 4 removes market 1. A
		 * stock index also removes from stkItems, which must have an entry at that index.
		 */
		public void removeAt(int index)
		{
			if (index >= this.stockNames.size())
			{
				int marketIndex = index - this.stockNames.size();
				this.marketNames.remove(marketIndex);
				this.marketCodes.remove(marketIndex);
				this.marketCounts.remove(marketIndex);
			}
			else
			{
				this.stockNames.remove(index);
				this.stockCodes.remove(index);
				this.stockCounts.remove(index);
				this.stockFlags.remove(index);
				this.stkItems.remove(index);
			}
		}
	}

	@Override public void onDetach()
	{
		super.onDetach();
	}

	@Override public void onAttach(Activity activity)
	{
		super.onAttach(activity);
	}
	/******************************************************

		警示 處理push 的部分

	 ******************************************************/
	private void loadPushConfig()
	{
		PushConfigure pushInstance = PushConfigure.getInstance();

		pushConfig = new PushItemState();
		pushConfig.allocate(pushInstance.getPushItemSize());

		int index = 0;
		Iterator<PushConfigure.PushItem> iterator = pushInstance.getAllPushItem().iterator();
		while (iterator.hasNext())
		{
			PushConfigure.PushItem pushItem = iterator.next();
			pushConfig.types[index] = pushItem.type;
			pushConfig.names[index] = pushItem.name;
			pushConfig.opens[index] = pushItem.open;
			pushConfig.canSettings[index] = pushItem.canSetting;
			index++;
		}
	}

	/**
	 * Requests the whole subscription list for the unique id with an empty code. Headers "000" and
	 * "005" both count as success and post the parsed Bundle as message 3. In text alert mode
	 * nothing is requested.
	 */
	private void queryAlertList()
	{
		if (!textAlertMode)
		{
			RDXTelegram.sendGetRequest(RDXTelegram.buildSubscriptionListUrl("", CommonInfo.uniqueID), new TelegramCallback()
			{
				@Override public void callback(Response response)
				{
					String header = RDXParser.parseHeader(response.text);
					if (response.status == 0 && response.errorCode == 0 && (header.equals("000") || header.equals("005")))
					{
						Message msg = new Message();
						msg.what = 3;
						msg.obj = RDXParser.parseAlertBundle(response.text);
						messageHandler.sendMessage(msg);
					}
					else
					{
						ToastUtil.show(activity, "CAget2 :" + response.message);
						progressHelper.dismissProgressDialog();
					}
				}

				@Override public void callbackTimeout()
				{
					ToastUtil.show(activity, languageProperties.getProperty("GET_ALERT_TIMEOUT"));
					progressHelper.dismissProgressDialog();
				}
			});
		}
	}

	/**
	 * For each settable item, applies pushOn to type "02" items and adds 2 to the power of the
	 * type to the flag. For example, open types 01 and 02 give 2+4 = 6, so the flag is "16" when
	 * offline push is on and the message is "01,Y;02,Y;". Types must parse as long.
	 */
	private void savePushStatus()
	{
		String openFlag = "";
		String pushMsg = "";
		long pushFlag = 0;

		if (pushConfig == null) return;
		PushConfigure pushInstance = PushConfigure.getInstance();

		for (int i = 0; i < pushConfig.count; i++)
		{
			if (pushConfig.canSettings[i] == false) continue;

			if (pushConfig.types[i].equals("02")) {pushConfig.opens[i] = pushOn;}

			// Math.pow returns a double; the compound assignment casts the sum back to long.
			if (pushConfig.opens[i]) {pushFlag += Math.pow(2, Long.parseLong(pushConfig.types[i]));}

			pushMsg += pushConfig.types[i] + "," + 
					(pushConfig.opens[i] ? "Y" : "N") + ";";

			// Only settable items are written back to PushConfigure, by the same index as the
			// snapshot.
			pushInstance.getPushItem(i).open = pushConfig.opens[i];
		}

		openFlag = (pushInstance.openOfflinePush() ? "1" : "0") + Long.toString(pushFlag);

		PreferenceUtil.saveString(activity, "pushMessageStatus", pushMsg);
		ByteUtil.updatePushStatus(activity, openFlag);
	}

	/**
	 * Parallel arrays sized once by allocate; count is the array length that savePushStatus loops
	 * over.
	 */
	private class PushItemState {
		public boolean canSettings[];
		public boolean opens[];
		public String names[];
		public String types[];
		public int count;

		public void allocate(int size)
		{
			count = size;
			types = new String[size];
			names = new String[size];
			opens = new boolean[size];
			canSettings = new boolean[size];
		}
	}
}
