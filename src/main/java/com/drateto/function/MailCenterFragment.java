/*
 * Shows a list of personal messages for one message center, picked from comma-separated code and
 * name lists in the app config; the chosen index is static, so it carries across instances.
 * requestMailList asks for page 1 of the current center. responseCallback accepts only the reply
 * whose id matches the latest requestId, parses it into a BAmsg and posts handler message 3, which
 * rebuilds MailAdapter on the main thread. In center "01" the right action-bar button sends a
 * request for that whole category; in other centers it turns on edit mode, where rows show
 * checkboxes and the edit bar sends delete requests. A successful delete reply posts handler
 * message 4 after 500 ms, which requests the list again; the busy flag makes the right button
 * ignore clicks until a reply clears it.
 */
package com.drateto.function;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.calnodex.Endpoint;
import app.calnodex.NetworkManager;
import app.calnodex.Response;
import app.calnodex.TelegramCallback;

import com.drateto.function.util.StockDetailHelper;
import com.drateto.parser.RDXParser;
import com.drateto.telegram.RDXTelegram;
import com.drateto.variable.object.BAmsg;
import com.drateto.variable.object.BAmsgItem;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.IVariableFunction;
import com.drateto.variable.object.PhoneInfo;
import com.drateto.variable.object.SharePreferenceKey;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.ToastUtil;
import com.drateto.widget.LoadMoreListener;
import com.drateto.widget.MessageDialog;
import com.drateto.widget.DratetoActionBarButton;
import com.drateto.widget.DratetoCheckBox;
import com.drateto.widget.DratetoTextView;
import com.drateto.widget.Reloadable;
import com.drateto.widget.XListView;
import com.drateto.widget.draw.DialogBuilder;

import java.util.ArrayList;
import java.util.Vector;

public class MailCenterFragment extends BaseFragment2 {

	/**
	 * Static, so they are loaded from appConfig by the first instance's onCreate and reused by
	 * later ones; index i of centerCodes pairs with index i of centerNames.
	 */
	private static String[] centerCodes = null;
	private static String[] centerNames = null;
	
	/**
	 * Raw rows from the text reply format, each already split on "@@"; also the starting data for
	 * the adapter when the view is created.
	 */
	private Vector<String[]> mailList = new Vector<String[]>();
	/**
	 * A Button when CommonInfo.showMode is 3 and a DratetoActionBarButton otherwise, which is why
	 * every text change below casts by showMode.
	 */
	private View rightButton;
	private View editBar;
	private XListView listView;
	DratetoTextView deleteOkButton;
	DratetoTextView cancelButton;
	DratetoTextView deleteAllButton;
	private MailAdapter adapter;
	private int pageIndex;
	private int pageSize = 50;
	int totalCount;
	int pageCount;
	
	private String centerCode;
	
	/**
	 * Last reply parsed by parseResponse; only handler cases 1 and 2 set it.
	 */
	MailResponse response;
	/**
	 * When true, getView shows checkboxes instead of the arrow image and row clicks toggle
	 * selection instead of opening the message; onSaveInstanceState keeps it across re-creation.
	 */
	private boolean editMode;
	/**
	 * Set before a list request or a center-01 request; while true the right button ignores
	 * clicks.
	 */
	private boolean busy;
	private MessageDialog dialog;
	/**
	 * Id of the most recent request, whether list or delete; responseCallback drops any reply with
	 * a different id, so a list reply that arrives after a delete was sent is ignored.
	 */
	private int requestId;
	/**
	 * Last parsed list reply; kept so a re-created view can rebuild its adapter from it.
	 */
	private BAmsg amsg;

	View rootView;
	private TextView titleView;
	
	/**
	 * Opens a menu of center names; picking one switches centerCode, empties the list and loads
	 * the new center.
	 */
	private View.OnClickListener titleClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Bundle args = new Bundle();
			args.putString("title",
					languageProperties.getProperty("PERSONAL_MESSAGE_DIALOG_TITLE", ""));
			args.putStringArray("menu", centerNames);

			dialog = DialogBuilder.createMenuDialog(activity, args,
					true, new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {

							dialog.dismiss();

							// Writes the static index, so the next instance opens on this center
							// unless its "Act" argument matches another code.
							selectedIndex = position;

							centerCode = centerCodes[position];

							titleView.setText(getCenterName(centerCodes[position]));

							// Clears the old center's rows and selections at once, so stale rows
							// can't be clicked while the new list loads.
							if (adapter != null) {
								adapter.clearSelection();
								adapter.resetItems(null);
							}

							// Center "01" has no edit mode: the button becomes "mark all read",
							// and edit mode and the edit bar are turned off. Other centers only
							// get the "EDIT" label, and editMode keeps its current value.
							if (centerCodes[position].equals("01")) {
								if (CommonInfo.showMode == 3) {
									((Button) rightButton).setText(languageProperties
											.getProperty("SET_ALL_MSG_READ"));
								} else {
									((DratetoActionBarButton) rightButton).setText(languageProperties
											.getProperty("SET_ALL_MSG_READ"));
									rightButton.invalidate();
								}
								rightButton.setEnabled(true);
								editMode = false;
								editBar.setVisibility(View.GONE);
							} else {
								if (CommonInfo.showMode == 3) {
									((Button) rightButton)
											.setText(languageProperties
													.getProperty("EDIT"));
								} else {
									((DratetoActionBarButton) rightButton)
											.setText(languageProperties
													.getProperty("EDIT"));
									rightButton.invalidate();
								}
							}

							busy = true;
							requestMailList(centerCode);
						}
					});
			dialog.show();
		}
	};
	
	
	/**
	 * Asks for confirmation, then sends a delete for the whole current center with an empty id
	 * list; with no rows it does nothing.
	 */
	private OnClickListener deleteAllClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			if (adapter == null || adapter.getCount() <= 0) {
				return;
			}

			final Bundle args2 = new Bundle();
			args2.putString("message",
					languageProperties.getProperty("CONFIRM_DELETE_ALL"));
			args2.putString("negative", "取消");

			Dialog dialog2 = DialogBuilder.createConfirmDialog(activity,
					args2, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which) {

							sendDeleteRequest(centerCode, "");

							dialog.dismiss();
						}
					}, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which) {

							dialog.dismiss();
						}
					});

			dialog2.show();
		}
	};
	
	/**
	 * Index into centerCodes; -1 means no center chosen yet. onCreate replaces it only while it is
	 * -1 or when "Act" matches a code.
	 */
	private static int selectedIndex = -1;
	
	private LoadMoreListener pullLoadListener = new LoadMoreListener() {

		@Override
		public void onLoadMore() {
		}
	};

	/**
	 * Pull-to-refresh posts message 4 after 500 ms instead of calling requestMailList directly, so
	 * the request runs on the handler's thread.
	 */
	private Reloadable pullRefreshListener = new Reloadable() {

		@Override
		public void refresh() {
			Message msg = handler.obtainMessage();
			msg.what = 4;
			handler.sendMessageDelayed(msg, 500);			
		}
	};
	
	/**
	 * All list updates go through this handler: 1 replaces the list from a text reply, 2 appends a
	 * page, 3 rebuilds from amsg, 4 requests the list again.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {

			case 1:
				mailList.clear();

				// 收到電文，請求第一頁
				response = parseResponse((String) msg.obj);

				// With no rows the paging fields keep their old values, and further pull loads are
				// turned off.
				if (!response.items.isEmpty()) {

					pageIndex = Integer.parseInt(response.page);
					pageSize = Integer.parseInt(response.pageSize);
					totalCount = Integer.parseInt(response.totalCount);
					pageCount = Integer.parseInt(response.pageCount);

					mailList = response.items;

					// A full first page suggests more rows exist, so pull-load is enabled; for
					// example, 50 rows with a pageSize of 50 enables it, while 12 rows does not.
					if (response.items.size() >= pageSize) {
						listView.setPullLoadEnable(pullLoadListener);
					}
				}
				else {
					listView.disablePullLoad();
				}

				adapter.resetItems(response.items);
				return true;
			case 2:
				// 收到電文，請求其他頁

				response = parseResponse((String) msg.obj);

				if (!response.items.isEmpty()) {

					pageIndex = Integer.parseInt(response.page);
					pageSize = Integer.parseInt(response.pageSize);
					totalCount = Integer.parseInt(response.totalCount);
					pageCount = Integer.parseInt(response.pageCount);

					mailList.addAll(response.items);

					// Pull-load stays enabled while the parsed page number is below the parsed
					// totalCount value; for example page "2" with totalCount "120" keeps it on.
					if (Integer.parseInt(response.page) < Integer
							.parseInt(response.totalCount)) {
						listView.setPullLoadEnable(pullLoadListener);
					}
					else {
						listView.disablePullLoad();
					}
				}
				else {
					listView.disablePullLoad();
				}

				adapter.addItems(response.items);
				return true;
			case 3:
				// 收到amsg,重新載入
				
				mailList.clear();
				
				// A null amsg means the reply could not be parsed into a message object, so the
				// list is emptied and pull-load turned off.
				if (amsg != null) {
					pageIndex = amsg.page;
					totalCount = amsg.tcnts;
				} else {
					listView.disablePullLoad();
				}

				adapter.resetItemsFromAmsg(amsg);
				
				return true;
			case 4: // reload list
				requestMailList(centerCode);
				return true;
			}
			return false;
		}
	});
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Set before super.onCreateView so that the base class already sees the view as created
		// during its own setup.
		viewCreated = true;
		super.onCreateView(inflater, container, savedInstanceState);
		progressHelper.setBottomMenuEnable(true);
		
		View actionbarView = null;
		
		// Mode 3 uses a layout whose left button opens the side menu; the other mode uses a layout
		// with a Back button that calls goBack.
		if(CommonInfo.showMode == 3) {
			actionbarView = inflater.inflate(LayoutRes.actionbar_normal_v2_long_button, container,
					false);
			
			Button leftBtnV3 = actionbarView.findViewById(ViewIds.left);
			leftBtnV3.setBackgroundResource(DrawableIds.btn_menu);
			((MarginLayoutParams) leftBtnV3.getLayoutParams()).leftMargin = DisplayUtil.dpToPx(activity, 5);
			((MarginLayoutParams) leftBtnV3.getLayoutParams()).width = DisplayUtil.dpToPx(activity, 30);
			((MarginLayoutParams) leftBtnV3.getLayoutParams()).height = DisplayUtil.dpToPx(activity, 30);
			
			leftBtnV3.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					progressHelper.switchLeftMenu();
				}
			});
			
			titleView = actionbarView.findViewById(ViewIds.text);
			
			Drawable graph = activity.getResources().getDrawable(DrawableIds.btn_more_down_v3);
			// A Drawable set with setCompoundDrawables needs explicit bounds, or it is not drawn;
			// this shows a 15 dp down arrow after the title.
			graph.setBounds(0, 0, DisplayUtil.dpToPx(activity, 15), DisplayUtil.dpToPx(activity, 15));
			
			titleView.setText(getCenterName(centerCode));
			titleView.setCompoundDrawablePadding(DisplayUtil.dpToPx(activity, 5));
			titleView.setCompoundDrawables(null, null, graph, null);
			titleView.setOnClickListener(titleClickListener);
			
			rightButton = actionbarView.findViewById(ViewIds.right);
			
			getSupportActionBar().setDisplayShowCustomEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(false);
			getSupportActionBar().setBackgroundDrawable(null);
			
			getSupportActionBar().setCustomView(actionbarView);
		}
		else {
			actionbarView = inflater.inflate(LayoutRes.actionbar_personal_message_list,
					container, false);
			
			
			titleView = actionbarView.findViewById(ViewIds.actionbar_title);
			titleView.setContentDescription("標題點選");
			
			Drawable graph = activity.getResources().getDrawable(DrawableIds.b_btn_actionbar_down_n);
			graph.setBounds(0, 0, DisplayUtil.dpToPx(activity, 25), DisplayUtil.dpToPx(activity, 25));
			
			titleView.setText(getCenterName(centerCode));
			
			titleView.setCompoundDrawablePadding(DisplayUtil.dpToPx(activity, 5));
			titleView.setCompoundDrawables(null, null, graph, null);
			titleView.setOnClickListener(titleClickListener);
			
			
			StockDetailHelper.setActionbarColor(actionbarView);
			
			DratetoActionBarButton actionbarLeft = actionbarView
					.findViewById(ViewIds.actionbar_left);
			actionbarLeft.setText(languageProperties.getProperty("BACK", ""));
			((IVariableFunction) activity).setActionbarBack(actionbarLeft);

			actionbarLeft.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					goBack();
				}
			});
			
			
			rightButton = actionbarView.findViewById(ViewIds.actionbar_right);
			rightButton.setContentDescription("標題右方按鈕");
			
			getSupportActionBar().setDisplayOptions(Gravity.CENTER_VERTICAL);
			getSupportActionBar().setCustomView(actionbarView);
		}
		
		
		// This label is overwritten right below by the center-specific text, because centerCode is
		// always checked next.
		if(CommonInfo.showMode == 3) {
			((Button)rightButton).setText(languageProperties.getProperty("FINANCE_LIST_MANAGER_EDIT", ""));
		}
		else {
			((DratetoActionBarButton) rightButton).setText(languageProperties.getProperty("FINANCE_LIST_MANAGER_EDIT",
					""));
		}
		
		
		// centerCode must be non-null here; onCreate sets it from centerCodes before the view is
		// built.
		if (centerCode.equals("01")) {
			if(CommonInfo.showMode == 3) {
				((Button) rightButton).setText(languageProperties.getProperty("SET_ALL_MSG_READ",
						""));
			}
			else {
				((DratetoActionBarButton) rightButton).setText(languageProperties.getProperty("SET_ALL_MSG_READ",
						""));
			}
		} else {
			if(CommonInfo.showMode == 3) {
				((Button) rightButton).setText(languageProperties
						.getProperty("EDIT", ""));
			}
			else {
				((DratetoActionBarButton) rightButton).setText(languageProperties
						.getProperty("EDIT", ""));
			}
		}

		rightButton.setOnClickListener(rightButtonClickListener);
		// After re-creation in edit mode the button stays disabled until Cancel leaves edit mode.
		rightButton.setEnabled(!editMode);

		rootView = inflater.inflate(LayoutRes.fragment_personal_message_list,
				container, false);
		editBar = rootView
				.findViewById(ViewIds.personal_message_edit_bar);
		editBar.getLayoutParams().height = DisplayUtil.dpToPx(activity, 48);

		listView = rootView.findViewById(ViewIds.personal_message_listview);
		listView.setPullRefreshEnable(pullRefreshListener);

		deleteOkButton = editBar.findViewById(ViewIds.personal_message_delete_ok);
		MarginLayoutParams params = (MarginLayoutParams) deleteOkButton.getLayoutParams();
		params.leftMargin = DisplayUtil.dpToPx(activity, 5);
		params.topMargin = DisplayUtil.dpToPx(activity, 5);
		params.bottomMargin = DisplayUtil.dpToPx(activity, 5);
		deleteOkButton.setLayoutParams(params);

		cancelButton = editBar.findViewById(ViewIds.personal_message_cancel);
		MarginLayoutParams params2 = (MarginLayoutParams) cancelButton.getLayoutParams();
		params2.leftMargin = DisplayUtil.dpToPx(activity, 5);
		params2.rightMargin = DisplayUtil.dpToPx(activity, 5);
		params2.topMargin = DisplayUtil.dpToPx(activity, 5);
		params2.bottomMargin = DisplayUtil.dpToPx(activity, 5);
		cancelButton.setLayoutParams(params2);

		deleteAllButton = editBar.findViewById(ViewIds.personal_message_delete_all);
		params = (MarginLayoutParams) deleteAllButton.getLayoutParams();
		params.rightMargin = DisplayUtil.dpToPx(activity, 5);
		params.topMargin = DisplayUtil.dpToPx(activity, 5);
		params.bottomMargin = DisplayUtil.dpToPx(activity, 5);
		deleteAllButton.setLayoutParams(params);

		deleteOkButton.setText(languageProperties.getProperty(
				"PERSONAL_MESSAGE_DELETE_OK", ""));
		// setTextSize(float) reads its argument as sp, so the pixel value from dpToPx is scaled a
		// second time here.
		deleteOkButton.setTextSize(DisplayUtil.dpToPx(activity, 18));
		deleteOkButton.setTextColor(Color.WHITE);
		deleteOkButton.setGravity(Gravity.CENTER);
		deleteOkButton.invalidate();
		deleteOkButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onDeleteConfirm();
			}
		});

		cancelButton.setText(languageProperties.getProperty(
				"PERSONAL_MESSAGE_CANCEL", ""));
		cancelButton.setContentDescription("取消");
		cancelButton.setTextSize(DisplayUtil.dpToPx(activity, 18));
		cancelButton.setTextColor(Color.WHITE);
		cancelButton.setGravity(Gravity.CENTER);
		cancelButton.invalidate();
		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Leaving edit mode drops every selection and redraws the rows so the checkboxes
				// hide again.
				editMode = false;

				rightButton.setEnabled(true);
				editBar.setVisibility(View.GONE);
				adapter.clearSelection();
				adapter.notifyDataSetChanged();
			}
		});

		
		deleteAllButton.setText(languageProperties.getProperty(
				"PERSONAL_MESSAGE_DELETE_ALL", ""));
		deleteAllButton.setTextSize(DisplayUtil.dpToPx(activity, 18));
		deleteAllButton.setTextColor(Color.WHITE);
		deleteAllButton.setGravity(Gravity.CENTER);
		deleteAllButton.invalidate();
		deleteAllButton.setOnClickListener(deleteAllClickListener);

		
		// Restores the edit bar after re-creation, but never for center "01", which has no edit
		// mode.
		if (editMode && !centerCode.equals("01")) {
			editBar.setVisibility(View.VISIBLE);
		} else {
			editBar.setVisibility(View.GONE);
		}
		
		// The constructor prefers amsg when a reply has already been parsed, so a re-created view
		// shows the last list without waiting for a new reply.
		adapter = new MailAdapter(mailList, amsg);
		listView.setAdapter(adapter);

		return rootView;
	}
	
	/**
	 * In center "01" this sends a request for category "01" with the selected ids, which may be an
	 * empty string; in other centers it only enters edit mode.
	 */
	private OnClickListener rightButtonClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			if (busy) {
				return;
			}

			if (centerCode.equals("01")) {
				busy = true;
				String mailIds = adapter.getSelectedIds();
				sendDeleteRequest("01", mailIds);
			} else {
				editMode = true;
				rightButton.setEnabled(false);
				editBar.setVisibility(View.VISIBLE);
				adapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		super.onActivityCreated(savedInstanceState);

		// Marks a request as pending even when the socket is not connected yet;
		// onConnectionStateChanged sends the request once the "TACO" endpoint reports in.
		busy = true;
		
		if (NetworkManager.peekInstance().isSocketConnected("TACO")) {
			requestMailList(centerCode);
		}
	}

	@Override
	protected void onConnectionStateChanged(Endpoint endpoint) {
		// Port 0 marks the socket endpoint; only the one named "TACO" starts a list request, and
		// any other endpoint change just hides the progress dialog.
		if (endpoint.port == 0) {
			// taco socket

			if (endpoint.host.equals("TACO")) {

				requestMailList(centerCode);

			}
		}
		else {

			progressHelper.dismissProgressDialog();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Each list is loaded once per process; splitting on "," gives one entry per center, in
		// the same order for codes and names.
		if (centerCodes == null) {
			centerCodes = appConfig.getProperty("Mail_Center_Code").split(",");
		}

		if (centerNames == null) {
			centerNames = appConfig.getProperty("Mail_Center_Name").split(",");
		}

		String code = fragmentArgs.getString("Act", "");

		// 依據傳入的 Act 決定中心代碼
		if (!code.equals("")) {

			for (int i = 0; i < centerCodes.length; i++) {

				if (centerCodes[i].equalsIgnoreCase(code)) {
					selectedIndex = i;
					break;
				}
			}
		}

		// Fallback: index 0, unless the config names a default center, in which case the first
		// comma field of that value is looked up the same way.
		if (selectedIndex == -1) {
			selectedIndex = 0;
			
			if(appConfig.containsKey(SharePreferenceKey.MAIL_CENTER_DEFAULT)) {
				String[] strings = appConfig.getProperty(SharePreferenceKey.MAIL_CENTER_DEFAULT).split(",");
				
				for (int i = 0; i < centerCodes.length; i++) {

					if (centerCodes[i].equalsIgnoreCase(strings[0])) {
						selectedIndex = i;
						break;
					}
				}
			}
			
		}

		// Guards the array read; centerCode stays null if the static index is past the end of the
		// list.
		if (selectedIndex < centerCodes.length) {
			centerCode = centerCodes[selectedIndex];
		}

		if (savedInstanceState != null) {
			// 畫面可能來自rotate
			editMode = savedInstanceState.getBoolean("IsEditMode");
		}

	}

	/**
	 * Always asks for page 1 with the current pageSize; the id it returns replaces requestId, so
	 * any earlier request's reply is dropped.
	 */
	private void requestMailList(String centerCode) {

		String url = RDXTelegram.buildMessageListUrl(CommonInfo.uniqueID,
				centerCode, 1, pageSize, PhoneInfo.imei);

		requestId = RDXTelegram
				.sendGetRequest(url, responseCallback);

		// A negative id means the request was not sent; its numeric code is shown in a toast and
		// the progress dialog is hidden.
		if (requestId < 0) {
			ToastUtil.showMessage(activity, String
					.valueOf(requestId));
			progressHelper.dismissProgressDialog();
		}
	}
	
	private TelegramCallback responseCallback = new TelegramCallback() {
		
		@Override
		public void callback(Response result) {
			
			// Replies to superseded list or delete requests are dropped here, before any state
			// changes.
			if (requestId != result.requestId)
				return;
			
			if (result.isSuccess()) {
				
				amsg = RDXParser.parseBAmsg(result.text);
				
				// busy is cleared on a successful list reply or on any delete reply. Until then the
				// right button ignores clicks.
				busy = false;
				
				// Parsing runs on the callback thread; the adapter is changed only when message 3
				// reaches the handler.
				handler.sendEmptyMessage(3);
			}
			
			// Runs whether or not the reply succeeded, so the pull-to-refresh header always
			// closes.
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					listView.stopRefresh("");
				}
			});
		}
		
		@Override
		public void callbackTimeout() {
			progressHelper.dismissProgressDialog();
			
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					listView.stopRefresh("");
				}
			});
		}
	};

	/**
	 * 刪除或標示已讀訊息
	 */
	private void sendDeleteRequest(String category, String mailIds) {
		
		int requestCode = RDXTelegram.sendGetRequest(
				RDXTelegram.buildMessageDeleteUrl(category, mailIds,
						CommonInfo.uniqueID, PhoneInfo.imei),
				new TelegramCallback() {

					@Override
					public void callback(Response result) {

						// On success the list is requested again after 500 ms through message 4;
						// busy is cleared whatever the result.
						if (result.isSuccess()) {
							Message msg = handler.obtainMessage();
							msg.what = 4;
							handler.sendMessageDelayed(msg, 500);
						}
						busy = false;
					}

					@Override
					public void callbackTimeout() {
						progressHelper.dismissProgressDialog();
					}
				});

		// Replacing requestId means responseCallback ignores any list reply still pending from
		// before this delete.
		requestId = requestCode;

		if (requestCode < 0) {
			ToastUtil.showMessage(activity, String.valueOf(requestCode));
			progressHelper.dismissProgressDialog();
		}

	}
	
	/**
	 * 解析收件匣回應: 第一行為分頁資訊(以逗號分隔), 其後每行為一則訊息(以 @@ 分隔)
	 */
	private MailResponse parseResponse(String text) {

		MailResponse response = new MailResponse();

		// Example: "1,50,120,3\r\nA@@7@@12345678901234@@Hi@@x@@0" gives page "1", pageSize "50",
		// totalCount "120", pageCount "3" and one row of six fields.
		String[] lines = text.split("\r\n");

		// A header of three characters or fewer leaves all four paging fields null.
		if (lines[0].length() > 3) {
			// 第一行有內容

			String firstLine = lines[0];

			String[] firstLineColumns = firstLine.split(",");

			response.page = firstLineColumns[0];
			response.pageSize = firstLineColumns[1];
			response.totalCount = firstLineColumns[2];
			response.pageCount = firstLineColumns[3];
		}

		// 第一行為分頁資訊, 第二、三、四...行為訊息內容
		for (int i = 1; i < lines.length; i++) {
			String[] item = lines[i].split("@@");
			
			response.items.add(item);
		}

		return response;
	}
	
	private void onDeleteConfirm() {

		if (adapter == null || adapter.getCount() <= 0) {
			return;
		}

		// One selection is deleted at once; two or more need confirmation; none shows an alert.
		// Category "" here, unlike the center code that delete-all sends.
		if (adapter.countSelected() == 1) {
			sendDeleteRequest("", adapter.getSelectedIds());
		} else if (adapter.countSelected() > 1) {
			// 提示多選確認框

			Dialog dialog = DialogBuilder.createTwoButtonDialog(activity, languageProperties
					.getProperty("PERSONAL_MESSAGE_DELETE_CHECK"),
					languageProperties.getProperty("CONFIRM"),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							String mailIds = adapter.getSelectedIds();

							sendDeleteRequest("", mailIds);
						}
					}, languageProperties.getProperty("CANCEL"),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							dialog.dismiss();
						}
					});

			dialog.show();
		} else {
			// 提示選小於1個項目

			Dialog dialog = DialogBuilder.createAlertDialog(getActivity(),
					languageProperties.getProperty("PERSONAL_MESSAGE_DELETE_ALERT"));

			dialog.show();
		}
	}

	/**
	 * Linear search of centerCodes; returns "" for an unknown code, and the name comes from the
	 * same index in centerNames.
	 */
	private String getCenterName(String code) {

		String name = "";

		for (int i = 0; i < centerCodes.length; i++) {
			if (code.equals(centerCodes[i])) {
				name = centerNames[i];
				break;
			}
		}

		return name;
	}

	private void goBack() {

		// With nothing on the back stack it opens "Menu" with Back=false instead of popping.
		if (getFragmentManager().getBackStackEntryCount() == 0) {

			Bundle args = new Bundle();
			args.putBoolean("Back", false);

			switchFragment("Menu", args);
		} else {
			getFragmentManager().popBackStack();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here so it follows goBack's rules instead of the default behaviour.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			goBack();

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// 畫面rotate 需儲存編輯模式

		outState.putBoolean("IsEditMode", editMode);
	}
	
	/**
	 * Paging fields are kept as strings and parsed with Integer.parseInt in the handler; items
	 * holds each message line split on "@@".
	 */
	private class MailResponse {

		public String page;
		public String pageSize;
		public String totalCount;
		public String pageCount;
		public Vector<String[]> items = new Vector<String[]>();
	}

	@Override
	public String getMenuCode() {
		return "MENU_I30";
	}
	
	/**
	 * Adapts MailItem rows built from either the raw text rows or a BAmsg; selection state lives
	 * on each MailItem, not in the views.
	 */
	private class MailAdapter extends BaseAdapter {

		private ArrayList<MailItem> items;

		public MailAdapter(Vector<String[]> items, BAmsg amsg) {
			
			if (amsg != null) {
				this.items = buildItemsFromAmsg(amsg);
			} else {
				this.items = buildItemsFromVector(items);
			}
		}

		private ArrayList<MailItem> buildItemsFromVector(
				Vector<String[]> list) {

			ArrayList<MailItem> items = new ArrayList<MailItem>();

			if (list == null || list.isEmpty()) {
				return items;
			}

			// Each row needs at least six fields: 0 category, 1 id, 2 stamp, 3 title, 5 read flag
			// where "0" means unread; field 4 is not used.
			for (int i = 0, size = list.size(); i < size; i++) {
				MailItem item = new MailItem();
				item.category = list.get(i)[0];
				item.msgId = list.get(i)[1];
				item.stamp = list.get(i)[2];
				item.title = list.get(i)[3];
				item.read = !list.get(i)[5].equals("0"); // 是否已读,0 未读,1 已读
				item.selected = false;

				items.add(item);
			}

			return items;
		}

		private ArrayList<MailItem> buildItemsFromAmsg(BAmsg amsg) {

			ArrayList<MailItem> items = new ArrayList<MailItem>();

			if (amsg == null) {
				return items;
			}

			if (amsg.itemArrayList == null
					|| amsg.itemArrayList.size() == 0) {
				return items;
			}

			for (int i = 0, size = amsg.itemArrayList.size(); i < size; i++) {
				MailItem item = new MailItem();

				BAmsgItem baitem = amsg.itemArrayList.get(i);

				item.category = baitem.cat;
				item.msgId = baitem.msgid;
				item.stamp = baitem.stamp;
				item.title = baitem.Title;
				item.read = baitem.mark; // 是否已读
				item.selected = false;

				items.add(item);
			}

			return items;
		}
		
		public void addItems(Vector<String[]> list) {

			items.addAll(buildItemsFromVector(list));

			notifyDataSetChanged();
		}
		
		public int countSelected() {

			int count = 0;

			for (MailItem item : items) {
				if (item.selected) {
					count++;
				}
			}

			return count;
		}
		
		/**
		 * Joins the selected ids, each followed by a comma, so ids 7 and 9 give "7,9,"; with no
		 * selection it returns "".
		 */
		public String getSelectedIds() {

			StringBuilder sb = new StringBuilder();

			for (MailItem item : items) {
				if (item.selected) {
					sb.append(item.msgId).append(",");
				}
			}

			return sb.toString();
		}
		
		/**
		 * Only resets the flags; the caller must call notifyDataSetChanged for the checkboxes to
		 * update.
		 */
		public void clearSelection() {

			if (this.items == null || this.items.isEmpty()) {
				return;
			}

			for (MailItem item : this.items) {
				if (item.selected) {
					item.selected = false;
				}
			}
		}
		
		public void resetItems(Vector<String[]> list) {

			this.items.clear();

			if (list != null) {
				this.items.addAll(buildItemsFromVector(list));
			}

			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		public void resetItemsFromAmsg(BAmsg amsg) {

			this.items.clear();

			if (amsg != null) {
				this.items.addAll(buildItemsFromAmsg(amsg));
			}

			notifyDataSetChanged();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			final MailItem item = (MailItem) items.get(position);
			final ItemViewHolder viewHolder;

			if (convertView == null) {

				convertView = LayoutInflater.from(activity).inflate(
						LayoutRes.ui_mail_center_item, parent, false);
				viewHolder = new ItemViewHolder();

				viewHolder.dateView = (TextView) convertView.findViewById(ViewIds.mail_date);
				viewHolder.typeView = (TextView) convertView.findViewById(ViewIds.mail_type);
				viewHolder.titleView = (TextView) convertView
						.findViewById(ViewIds.mail_title);
				viewHolder.checkBox = (DratetoCheckBox) convertView
						.findViewById(ViewIds.checkbox01);
				viewHolder.imageView = (ImageView) convertView
						.findViewById(ViewIds.image01);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ItemViewHolder) convertView.getTag();
			}
			
			// The stamp must be at least 14 characters: "12345678901234" is shown as "1234/56/78
			// 90:12:34".
			String date = item.stamp.substring(0, 4) + "/" + item.stamp.substring(4, 6) 
					+ "/" + item.stamp.substring(6, 8);
			String time = item.stamp.substring(8, 10) + ":" + item.stamp.substring(10, 12) 
					+ ":" + item.stamp.substring(12, 14);
			viewHolder.dateView.setText(date + "  " + time);
			viewHolder.dateView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 14));

			// The category label appears only in center "01", where rows come from several
			// centers; the label is the center name for the row's category.
			if (!centerCode.equals("01")) {
				viewHolder.typeView.setVisibility(View.GONE);
			} else {

				viewHolder.typeView.setVisibility(View.VISIBLE);
				viewHolder.typeView.setText(getCenterName(item.category));
				viewHolder.typeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 14));
			}

			
			if (!item.read) {
				viewHolder.titleView.setTextColor(Color.WHITE);
			} else {
				viewHolder.titleView.setTextColor(Color.DKGRAY);
			}
			viewHolder.titleView.setText(item.title);

			viewHolder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 14));

			if (editMode) {
				viewHolder.checkBox.setVisibility(View.VISIBLE);
				viewHolder.imageView.setVisibility(View.GONE);
				viewHolder.checkBox.setChecked(item.selected);
				// A new listener on each bind makes a recycled checkbox toggle the row it now
				// shows, not the row it was first bound to.
				viewHolder.checkBox.setOnClickListener(new SelectToggleListener(
						item));
			} else {
				viewHolder.checkBox.setVisibility(View.GONE);
				viewHolder.imageView.setVisibility(View.VISIBLE);
			}
			
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Flipping the checkbox and the item's flag together keeps the view and
					// MailItem.selected in step.
					if (editMode) {
						viewHolder.checkBox.setChecked(!viewHolder.checkBox
								.isChecked());
						new SelectToggleListener(item).onClick(v);
					} else {

						Bundle args = new Bundle();
						// Opens the detail screen with the row's category as "Act" and its id as
						// "Sn".
						MailItem item = (MailItem) getItem(position);
						args.putString("Act", item.category);
						args.putString("Sn", item.msgId);

						switchFragment("PersonalMessageDetail", args);
					}
				}
			});

			convertView.setBackgroundResource(android.R.drawable.list_selector_background);

			return convertView;
		}
	}
	
	private class ItemViewHolder {
		TextView dateView;
		TextView typeView;
		TextView titleView;
		DratetoCheckBox checkBox;
		ImageView imageView;
	}

	private class SelectToggleListener implements OnClickListener {

		MailItem item;

		public SelectToggleListener(MailItem item) {
			this.item = item;
		}

		@Override
		public void onClick(View v) {
			item.selected = !item.selected;
		}
	}
	private class MailItem {
		String category;
		String msgId;
		String stamp;
		String title;
		boolean read;
		boolean selected;
	}
}
