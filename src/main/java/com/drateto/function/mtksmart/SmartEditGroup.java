/*
 * Lets the user reorder and delete a list of groups passed in as SmartFace items, then stores the
 * result locally and sends it to the server. onCreate turns the arguments into editItems (id and
 * title) and uniqueIdMap (title to unique id), or restores editItems and deleteSet from saved
 * state. Dragging a row reorders editItems in place, and a checkbox toggles that group's flag in
 * deleteSet; both set changed. Handler message 0 drops the checked groups and writes the
 * "title:uniqueId@…" order string to preferences, and message 1 refreshes the delete button.
 * Leaving through the back button or back key calls saveEditOrder, which writes and uploads the
 * order only when changed is set.
 */
package com.drateto.function.mtksmart;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.drateto.finance.sqlite.util.CacheUtil;
import com.drateto.finance.sqlite.util.PreferenceStore;
import com.drateto.function.BaseFragment2;
import com.drateto.function.DrawableIds;
import com.drateto.function.LayoutRes;
import com.drateto.function.ViewIds;
import com.drateto.function.util.StockDetailHelper;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.IVariableFunction;
import com.drateto.variable.object.SmartFace;
import com.drateto.variable.object.calnodex.Calnodex;
import com.drateto.variable.object.BigPortfolio;
import com.drateto.variable.object.PutRobotPortfolio;
import com.drateto.variable.object.RobotPortfolioItem;
import com.drateto.variable.utility.ActivityHelper;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.widget.FinanceRowLayout;
import com.drateto.widget.DratetoActionBarButton;
import com.drateto.widget.DratetoCheckBox;
import com.drateto.widget.DratetoTextView;
import com.drateto.widget.TouchInterceptor;

import app.calnodex.Response;
import app.calnodex.TelegramCallback;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class SmartEditGroup extends BaseFragment2 {

	private static String TAG = SmartEditGroup.class.getSimpleName();
	/**
	 * Gates every Log.d call in this class, so with false the newSort strings and clicked ids are
	 * not logged.
	 */
	private static boolean DEBUG = false;

	private View rootView;

	private DratetoActionBarButton backButton;
	private DratetoTextView titleView;

	private View mainView;
	private TextView chooseColumnText;
	private TextView groupColumnText;
	private TextView sortColumnText;

	private Button deleteButton;

	private TouchInterceptor listView;
	private GroupAdapter adapter;

	/**
	 * Working list in display order. The adapter reads this field on each call, dragging reorders
	 * it in place, and message 0 replaces it with a filtered copy. It stays null when there are no
	 * arguments and no saved state.
	 */
	private ArrayList<EditItem> editItems;

	/**
	 * 15% and 70% of screen width, set in onCreate; on a 1080 px screen that is 162 and 756 px,
	 * shared by the header labels and each row.
	 */
	private int smallColumnWidth;
	private int largeColumnWidth;

	/**
	 * Maps a group id, as a string, to its checked state. Toggling off stores false instead of
	 * removing the key, so readers check the boolean and not just the key.
	 */
	private Bundle deleteSet;

	private int nameTextWidth;
	/**
	 * Restored through setSelectionFromTop when the view is rebuilt, and updated on scroll-state
	 * changes and in onDestroyView.
	 */
	private int scrollPosition = 0;
	private int scrollTop = 0;
	/**
	 * Set by a drag that moves a row or by a checkbox click; saveEditOrder does nothing while it
	 * is false.
	 */
	private boolean changed = false;
	//显示的关注名称--记录原始排序
	private ArrayList<SmartFace> smartFaces;

	//unique_id
	private Hashtable<String, String> uniqueIdMap;

	/**
	 * 0: 刪除已勾選的群組並保存新排序
	 * 1: 依勾選數量更新刪除按鈕狀態
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Builds "title:uniqueId" pairs joined by "@" from the groups that survive; with
				// kept groups A (u1) and B (u2) this gives "A:u1@B:u2@", trimmed below to
				// "A:u1@B:u2".
				StringBuilder builder = new StringBuilder();
				ArrayList<EditItem> editItemList = new ArrayList<SmartEditGroup.EditItem>();
				for (int i = 0; i < editItems.size(); i++) {
					// A group is kept when its id has no entry in deleteSet or the entry is false.
					if (!deleteSet.containsKey(String.valueOf(editItems.get(i).groupId))||!deleteSet.getBoolean(String.valueOf(editItems.get(i).groupId))) {
						EditItem editItem = new EditItem();
						editItem.groupTitle = editItems.get(i).groupTitle;
						editItem.groupId = editItems.get(i).groupId;
						editItemList.add(editItem);
						builder.append(editItems.get(i).groupTitle);
						builder.append(":");
						// uniqueIdMap is keyed by title, so the unique id is looked up by the
						// group's title rather than its id.
						builder.append(uniqueIdMap.get(editItems.get(i).groupTitle));
						builder.append("@");
					}
				}
				// The field is swapped for the filtered list. The adapter reads the field itself,
				// so the notify below shows the shorter list. Flags for removed ids stay in
				// deleteSet but are no longer counted by message 1.
				editItems.clear();
				editItems = (ArrayList<EditItem>) editItemList.clone();
				String newSort;
				// Trims the trailing separator; when every group is deleted the builder is empty
				// and "" is stored.
				if (builder.toString().endsWith("@")) {
					newSort = builder.toString().substring(0, builder.toString().length() - 1);
				} else {
					newSort = builder.toString();
				}
				if (DEBUG) Log.d(TAG, "  newSort = " + newSort);
				if (newSort == null) {
					newSort = "";
				}
				PreferenceStore preferenceStore = new PreferenceStore(activity);
				preferenceStore.load();
				// Same key that saveEditOrder writes, so a deletion saves the order as it stands
				// at that moment without waiting for the user to leave.
				preferenceStore.putString(SmartSettingsLoader.KEY_SelfChooseGroup, newSort);
				adapter.notifyDataSetChanged();
				// The surviving groups were all unchecked, so the recount finds zero and disables
				// the button.
				handler.sendEmptyMessage(1);
				break;
			case 1:
				// Returning false marks the message unhandled when there is no list yet.
				if (editItems == null) {
					return false;
				}
				int delCount = 0;
				if (deleteSet != null) {
					for (int i = 0; i < editItems.size(); i++) {
						if (deleteSet.getBoolean(String.valueOf(editItems.get(i).groupId), false)) {
							delCount++;
						}
					}
				}
				// No checked group: the button gets a translucent red background and dim text and
				// stops taking clicks.
				if (delCount == 0) {
					deleteButton.setBackgroundColor(0x88AF0000);
					deleteButton.setTextColor(0x88FFFFFF);
					deleteButton.setClickable(false);
				}
				else {
					deleteButton.setBackgroundResource(DrawableIds.drateto_button_red);
					deleteButton.setTextColor(0xFFffffff);
					deleteButton.setClickable(true);
				}
				break;
				default:
					return false;
			}
			return true;
		}
	});



	/**
	 * Runs before the fragment is popped, from the back button and from the back key.
	 */
	private void saveEditOrder() {

		if (changed) {
			StringBuilder builder = new StringBuilder();
			if (editItems != null) {
				for (EditItem editItem : editItems) {
					// When uniqueIdMap is null no pairs are added and the stored order becomes "".
					if (uniqueIdMap != null) {
						builder.append(editItem.groupTitle);
						builder.append(":");
						builder.append(uniqueIdMap.get(editItem.groupTitle));
						builder.append("@");
					}
				}
				String newSort;
				if (builder.toString().endsWith("@")) {
					newSort = builder.toString().substring(0, builder.toString().length() - 1);
				} else {
					newSort = builder.toString();
				}
				if (DEBUG) Log.d(TAG, "  newSort = " + newSort);
				PreferenceStore preferenceStore = new PreferenceStore(activity);
				preferenceStore.load();
				preferenceStore.putString(SmartSettingsLoader.KEY_SelfChooseGroup, newSort);
			}
			// Runs for a null editItems too, which uploads an empty list.
			saveRobotPortfolio();
		}
	}

	/**
	 * 
	 * 1.var Group 数组转化成新的数据结构
	 * 2.上传putRobotPortfolio接口
	 * 
	 */
	private void saveRobotPortfolio() {
		// Starts from the cached portfolio when one exists, so fields other than list keep their
		// cached values.
		Gson gson = new Gson();
		PutRobotPortfolio put = null;

		byte[] data = ActivityHelper.loadRobotPortfolioData(activity);
		if (data == null) {
			put = new PutRobotPortfolio();
		} else {
			String json = CacheUtil.bytesToString(data);
			put = gson.fromJson(json, PutRobotPortfolio.class);
		}

		// Supplies a fixed default rsn when the cached one is missing or empty.
		if (put.rsn == null || put.rsn.length() == 0) {
			put.rsn = "00000000000000";
		}
		// A missing mem is filled from CommonInfo.mem, or else from the cached big portfolio.
		if( put.mem == null || put.mem.length() == 0 ){
			if( CommonInfo.mem != null  ){
				put.mem = CommonInfo.mem;
			}
			else{
				byte[] dataMem = ActivityHelper.loadBigPortfolioData(activity);
				String jsonMem = CacheUtil.bytesToString(dataMem);
				BigPortfolio bigPortfolio = gson.fromJson(jsonMem, BigPortfolio.class);
				put.mem = bigPortfolio.portfolio.mem;
			}
		}

		// The list is rebuilt in current display order, each item carrying the group's title and
		// the unique id looked up by that title.
		if (editItems != null) {
			put.list = new RobotPortfolioItem[editItems.size()];
			for (int i = 0; i < editItems.size(); i++) {
				RobotPortfolioItem item = new RobotPortfolioItem();
				item.name = editItems.get(i).groupTitle;
				item.c = uniqueIdMap.get(editItems.get(i).groupTitle);
				put.list[i] = item;
			}
		} else {
			put.list = new RobotPortfolioItem[0];
		}

		String reqJsond = gson.toJson(put);
		// The reply is parsed for its code, but neither the result nor a timeout changes this
		// screen.
		Calnodex.setRobotPortfolio(reqJsond, new TelegramCallback() {

			@Override
			public void callbackTimeout() {

			}

			@Override
			public void callback(Response response) {
				try {
					JSONObject json = new JSONObject(response.text);
					String code = json.getString("code");
					if (code.equals("00000")) {

					}
				} catch (JSONException je) {

				}
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		languageProperties = CommonUtility.loadMessageProperties(activity);
		configProperties = CommonUtility.getConfigProperties(activity);

		Bundle args = getArguments();
		if (args != null) {
			// Each SmartFace becomes one EditItem, in the order received.
			smartFaces = fragmentArguments.getParcelableArrayList("EditAllData");
			if (smartFaces != null) {
				editItems = new ArrayList<SmartEditGroup.EditItem>();
				uniqueIdMap = new Hashtable<String, String>();
				EditItem editItem;
				for (SmartFace smartFace : smartFaces) {
					editItem = new EditItem();
					editItem.groupId = smartFace.gid;
					editItem.groupTitle = smartFace.grouptitle;
					editItems.add(editItem);
					uniqueIdMap.put(smartFace.grouptitle, smartFace.uniqueId);
				}
			}
		} else {
			editItems = null;
		}

		// With saved state, editItems and deleteSet are taken from it and replace the list just
		// built. uniqueIdMap is still built from the arguments.
		if (savedInstanceState == null) {
			deleteSet = new Bundle();
		}
		else {
			editItems = savedInstanceState.getParcelableArrayList("GroupItemCode");
			deleteSet = savedInstanceState.getBundle("DeleteSet");
		}
		smallColumnWidth = (int)(DisplayUtil.getScreenWidth(activity) * 15 / 100);
		largeColumnWidth = (int)(DisplayUtil.getScreenWidth(activity) * 7 / 10);
	}

	@TargetApi(21)
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The bottom menu is disabled while this screen is shown.
		functionHost.setBottomMenu();
		functionHost.setBottomMenuEnable( false );

		nameTextWidth = DisplayUtil.getScreenWidth(activity) * 7 / 10;
		rootView = inflater.inflate(LayoutRes.smartchoose_group_edit_layout, container, false);

		StockDetailHelper.setActionbarColor( rootView );

		backButton = rootView.findViewById(ViewIds.edit_back_btn);
		backButton.setText(languageProperties.getProperty("BACK", "返回"));
		((IVariableFunction) activity).setActionbarBack( backButton );

		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The order is saved before popping, while editItems and uniqueIdMap are still
				// set.
				saveEditOrder();
				getFragmentManager().popBackStack();
			}
		});
		titleView = rootView.findViewById(ViewIds.actionbar_title);
		titleView.setTextSize(DisplayUtil.dpToPx(activity, 20));
		titleView.setGravity(Gravity.CENTER);
		titleView.setText(configProperties.getProperty("SMART_CHOOSE_EDIT_TITLE", "設定"));
		// 16: 顯示自訂 view
		getSupportActionBar().setDisplayOptions(16);
		// rootView only fills the action bar; mainView, inflated next, is the content this method
		// returns.
		View customView = rootView;
		getSupportActionBar().setCustomView(customView);


		
		
		mainView = inflater.inflate(LayoutRes.smart_choose_edit_main_layout, container, false);

		//标题。
		FinanceRowLayout titleLayout = mainView.findViewById(ViewIds.quotes_edit_title);
		titleLayout.setIsTitle(true);
		chooseColumnText = mainView.findViewById(ViewIds.quotes_edit_column_choose);
		groupColumnText = mainView.findViewById(ViewIds.quotes_edit_column_group);
		sortColumnText = mainView.findViewById(ViewIds.quotes_edit_column_sort);
		// The header labels use the same column widths as each row, so the headers line up with
		// the checkbox, name and drag columns.
		DisplayUtil.fitText(chooseColumnText, languageProperties.getProperty("SMART_EDIT_SELECT", "選取"), smallColumnWidth, DisplayUtil.dpToPx(activity, 12));
		DisplayUtil.fitText(groupColumnText, languageProperties.getProperty("SMART_EDIT_CHOOSE_GROUP", "選股群組"), largeColumnWidth, DisplayUtil.dpToPx(activity, 12));
		DisplayUtil.fitText(sortColumnText, languageProperties.getProperty("SMART_EDIT_SORT", "排序"), smallColumnWidth, DisplayUtil.dpToPx(activity, 12));

		//背景
		listView = (TouchInterceptor) mainView.findViewWithTag("ListviewDrag");
		listView.setBackgroundColor( 0xFF111416 );
		adapter = new GroupAdapter();
		listView.setAdapter(adapter);
		// Returns to the row and offset saved before the view was last destroyed; both are 0 on
		// first display.
		listView.setSelectionFromTop(scrollPosition, scrollTop);

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView listview, int scrollState) {

				// Records the first visible row and its top offset whenever the scroll state
				// changes.
				final View topView = listview.getChildAt(0);

				if (null != topView) {
					// 該行Item的最上方距離螢幕頂端的距離
					final int top = topView.getTop();
					scrollPosition = listview.getFirstVisiblePosition();
					scrollTop = top;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
		listView.setDropListener(new TouchInterceptor.DropListener() {

			@Override
			public void onDrop(int from, int to) {
				// -100 matches no position, so the row hidden during the drag is shown again.
				adapter.selectedPosition = -100;
				if (from != to || changed) {
					adapter.notifyDataSetChanged();
				}
			}
		});
		listView.setDragListener(new TouchInterceptor.DragListener() {

			// Rebuilds the order in a copy and writes it back into the same list object, so
			// references to editItems stay valid; moving 0 to 2 in [A,B,C,D] gives [B,C,A,D].
			private void moveItem(ArrayList<EditItem> items, int from, int to) {

				ArrayList<EditItem> list = new ArrayList<SmartEditGroup.EditItem>();
				for (int i = 0; i < items.size(); i++) {
					list.add(items.get(i));
				}
				EditItem moved = list.remove(from);
				list.add(to, moved);
				for (int i = 0; i < items.size(); i++) {
					items.set(i, list.get(i));
				}
			}

			@Override
			public void onDrag(int from, int to) {
				if (from != to) {
					changed = true;
					moveItem(editItems, from, to);
					// getView hides the row at the dragged item's new index until the drop.
					adapter.selectedPosition = to;
					adapter.notifyDataSetChanged();
				}
			}
		});

		LinearLayout editBottomLayout = mainView.findViewById(ViewIds.androidcht_ui_finance_edit_layout);
		editBottomLayout.setBackgroundColor( 0xFF050506 );
		deleteButton = mainView.findViewById(ViewIds.right_edit_delete_button);

		// The message is handled after this method returns, after the click listener below is
		// attached. In Android, setOnClickListener makes the view clickable, so handling it later
		// keeps the disabled state when nothing is checked.
		handler.sendEmptyMessage(1);
		// The delete button is fitted to two narrow columns' width.
		DisplayUtil.fitText(deleteButton, languageProperties.getProperty("FINANCE_LIST_MANAGER_EDIT_DELETE", "刪除"), smallColumnWidth * 2, DisplayUtil.dpToPx(activity, 14));
		deleteButton.getLayoutParams().height = DisplayUtil.dpToPx(activity, 40);

		deleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				handler.sendEmptyMessage(0);
			}
		});

		return mainView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Keeps the scroll position in fields so a later onCreateView on this same instance can
		// restore it.
		scrollPosition = listView.getFirstVisiblePosition();
		final View topView = listView.getChildAt(0);
		if (null != topView) {
			scrollTop = topView.getTop();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {


		switch (keyCode) {
		// Back key behaves like the back button: save, then pop. Other keys go to the base class.
		case KeyEvent.KEYCODE_BACK:
			saveEditOrder();
			getFragmentManager().popBackStack();
			return true;
		}



		return super.onKeyDown(keyCode, event);
	}

	public class GroupAdapter extends BaseAdapter {

		private int checkSize;
		/**
		 * Index of the row drawn invisible; -1 before any drag, -100 after a drop.
		 */
		private int selectedPosition = -1;

		public GroupAdapter() {
			checkSize = DisplayUtil.dpToPx(activity, 25);
		}

		@Override
		public int getCount() {
			if (editItems == null) {
				return 0;
			} else {
				return editItems.size();
			}
		}

		@Override
		public Object getItem(int position) {
			return editItems == null ? null : editItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are row positions, so they change when rows are reordered or deleted.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			View view = null;
			// Row views are inflated and sized once, then recycled through the ViewHolder tag.
			if (convertView == null) {
				view = activity.getLayoutInflater().inflate(LayoutRes.smart_chooseforedit_adapterlayout, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.checkBox = (DratetoCheckBox) view.findViewWithTag("ImageDelete");
				viewHolder.moveView = (ImageView) view.findViewWithTag("ImageMove");
				viewHolder.nameView = (TextView) view.findViewWithTag("TextName");
				View deleteArea = view.findViewWithTag("ViewDelete");
				deleteArea.setLayoutParams(new LinearLayout.LayoutParams(smallColumnWidth, ViewGroup.LayoutParams.MATCH_PARENT));
				View nameArea = view.findViewWithTag("ViewName");
				nameArea.setLayoutParams(new LinearLayout.LayoutParams(largeColumnWidth, ViewGroup.LayoutParams.MATCH_PARENT));
				View moveArea = view.findViewWithTag("ViewMove");
				moveArea.setLayoutParams(new LinearLayout.LayoutParams(smallColumnWidth, ViewGroup.LayoutParams.MATCH_PARENT));
				ViewGroup.LayoutParams l = viewHolder.checkBox.getLayoutParams();
				l.height = l.width = checkSize;
				viewHolder.checkBox.setLayoutParams(l);
				ViewGroup.LayoutParams ll = viewHolder.moveView.getLayoutParams();
				ll.width = DisplayUtil.dpToPx(activity, 25);
				ll.height = DisplayUtil.dpToPx(activity, 10);
				viewHolder.moveView.setLayoutParams(ll);
				AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(activity, 48));
				view.setLayoutParams(layoutParams);
				view.setTag(viewHolder);
			} else {
				view = convertView;
				viewHolder = (ViewHolder) view.getTag();
			}

			// The listener is rebound on every call because a recycled row can now show a
			// different position.
			viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					changed = true;
					if (DEBUG) Log.d(TAG, " click ID = " + String.valueOf(editItems.get(position).groupId));
					// Flips the stored flag for this group's id, reading a missing key as false.
					deleteSet.putBoolean(String.valueOf(editItems.get(position).groupId), !deleteSet.getBoolean(String.valueOf(editItems.get(position).groupId), false));
					handler.sendEmptyMessage(1);
				}
			});
			// The checkbox shows the flag from deleteSet, so recycled rows show the right state.
			viewHolder.checkBox.setChecked(deleteSet.getBoolean(String.valueOf(editItems.get(position).groupId), false));
			viewHolder.nameView.setGravity(Gravity.CENTER_VERTICAL);
			DisplayUtil.fitText(viewHolder.nameView, editItems.get(position).groupTitle, nameTextWidth, DisplayUtil.dpToPx(activity, 16));
			// Only the row at selectedPosition is hidden; every other row is made visible again,
			// which covers recycled views.
			view.setVisibility(selectedPosition == position ? View.INVISIBLE : View.VISIBLE);
			return view;
		}
	}

	private class ViewHolder {

		DratetoCheckBox checkBox;
		ImageView moveView;
		TextView nameView;
	}

	/**
	 * Lets editItems go into the saved-state Bundle. createFromParcel must read in the same order
	 * writeToParcel writes: the int id, then the title.
	 */
	private static class EditItem implements Parcelable {

		int groupId;
		String groupTitle;

		public static final Parcelable.Creator<EditItem> CREATOR = new Parcelable.Creator<EditItem>() {

			@Override
			public EditItem createFromParcel(Parcel source) {
				EditItem item = new EditItem();
				item.groupId = source.readInt();
				item.groupTitle = source.readString();
				return item;
			}

			@Override
			public EditItem[] newArray(int size) {
				return new EditItem[size];
			}
		};

		public EditItem() {

		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(groupId);
			dest.writeString(groupTitle);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Saved under the keys onCreate reads back; the unique ids are not saved here and are
		// rebuilt from the arguments.
		savedInstanceState.putParcelableArrayList("GroupItemCode", editItems);
		savedInstanceState.putBundle("DeleteSet", deleteSet);
	}

}
