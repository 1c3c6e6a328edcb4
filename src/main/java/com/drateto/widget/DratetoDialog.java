/*
 * Builds a themed dialog through a fluent builder: the setters store titles, button texts,
 * listeners and items, and create() reads them all at the moment it is called. create() inflates
 * one of two layouts and chooses a title mode. It then fills the content area with a message, a
 * custom view or an expandable list, and shows or hides each button before handing the view to the
 * dialog. The list is driven by DialogListAdapter, whose groups are the item strings and whose
 * children are looked up in a map keyed by those same strings.
 */
package com.drateto.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.SkinColorUtility;
import skin.theme.color.data.constants.ThemeColors;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.drateto.function.ColorRes;
import com.drateto.function.DrawableIds;
import com.drateto.function.LayoutRes;
import com.drateto.function.R;

/**
 * Dialog whose content view is assembled by DratetoDialogBuilder and passed in through
 * setDialogView.
 */
public class DratetoDialog extends MessageDialog{

	/**
	 * The theme is passed straight to MessageDialog; the builder always uses
	 * R.style.DratetoDialogStyle.
	 */
	public DratetoDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Groups are copied from the array into a list, while children are found by the group's label
	 * text. Two groups with equal labels therefore share one child list.
	 */
	public static class DialogListAdapter extends BaseExpandableListAdapter {
		private Context context;
		private List<String> groups;
		private HashMap<String, ArrayList<String>> childrenByGroup;
		/**
		 * CHOICE_MODE_SINGLE selects the single-choice row layout for both groups and children;
		 * any other value selects the plain row layout.
		 */
		private int choiceMode = 0;

		/**
		 * Group-only form: childrenByGroup stays null, so getChildrenCount returns 0 for every
		 * group and nothing expands. A null items array throws NullPointerException.
		 */
		public DialogListAdapter(Context context, String[] items, int choiceMode) {
			this.context = context;
			this.choiceMode = choiceMode;
			this.groups = new ArrayList<String>();

			for (int i = 0; i < items.length; i++) {
				groups.add(items[i]);
			}
		}

		public DialogListAdapter(Context context, String[] Groupitems,
				int choiceMode, HashMap<String, ArrayList<String>> Childitems) {
			this.context = context;
			this.choiceMode = choiceMode;
			this.groups = new ArrayList<String>();

			for (int i = 0; i < Groupitems.length; i++) {
				groups.add(Groupitems[i]);
			}

			// The map is kept by reference, so later changes to it show up on the next bind.
			this.childrenByGroup = Childitems;
		}

		class ChildHolder {
			public TextView text;
		}

		class GroupHolder {
			public TextView text;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// Throws NullPointerException when there is no map or no list for the group.
			// ExpandableListView only asks for children that getChildrenCount reported.
			return childrenByGroup.get(groups.get(groupPosition)).get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ChildHolder holder;

			if (convertView == null) {
				if (choiceMode == ListView.CHOICE_MODE_SINGLE) {
					convertView = LayoutInflater.from(context).inflate(
							LayoutRes.list_item_single_choice_view, null);
				} else {
					convertView = LayoutInflater.from(context).inflate(
							LayoutRes.drateto_dialog_listview_item, null);
				}
				holder = new ChildHolder();
				// The row layout's root must itself be a TextView, or this cast throws
				// ClassCastException.
				holder.text = (TextView) convertView;
				// Set only at inflation, as an opaque dark grey. Recycled child rows keep it,
				// while group rows keep whatever color their layout gives.
				holder.text.setTextColor(0xFF444444);
				convertView.setTag(holder);
			} else {
				holder = (ChildHolder) convertView.getTag();
			}

			holder.text.setText(childrenByGroup.get(groups.get(groupPosition))
					.get(childPosition));

			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Returns 0 both when no map was given and when the map has no entry for this group's
			// label.
			if (childrenByGroup != null
					&& childrenByGroup.get(groups.get(groupPosition)) != null)
				return childrenByGroup.get(groups.get(groupPosition)).size();

			return 0;
		}


		@Override
		public Object getGroup(int groupPosition) {
			return groups.get(groupPosition);
		}


		@Override
		public int getGroupCount() {
			return groups.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			GroupHolder holder;

			if (convertView == null) {
				if (choiceMode == ListView.CHOICE_MODE_SINGLE) {
					convertView = LayoutInflater.from(context).inflate(
							LayoutRes.list_item_single_choice_view, null);
				} else {
					convertView = LayoutInflater.from(context).inflate(
							LayoutRes.drateto_dialog_listview_item, null);
				}
				holder = new GroupHolder();
				holder.text = (TextView) convertView;
				convertView.setTag(holder);
			} else {
				holder = (GroupHolder) convertView.getTag();
			}

			holder.text.setText(groups.get(groupPosition));

			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

	}
	
	/**
	 * Every setter returns this, so calls can be chained before create().
	 */
	public static class DratetoDialogBuilder {
		private String title;
		private String message;
		private String positiveText;
		private String negativeText;
		private String neutralText;

		private String[] items;

		private Context context;
		private DratetoDialog.DialogListAdapter adapter;
		private DratetoDialog dialog;

		private int choiceMode = ListView.CHOICE_MODE_NONE;

		/**
		 * Flat list position that is checked in single-choice mode, or scrolled to otherwise. With
		 * all groups collapsed it equals the group index.
		 */
		private int selectedIndex = 0;

		private DialogInterface.OnCancelListener cancelListener;
		private DialogInterface.OnClickListener positiveListener, negativeListener, neutralListener;
		private DialogInterface.OnKeyListener keyListener;

		/**
		 * Called on a group click. Its return value decides whether the click is consumed: true
		 * stops the default expand or collapse.
		 */
		private ItemSelectListener itemListener;

		/**
		 * Keyed by group label. A child click looks up the listener with the label of the clicked
		 * group.
		 */
		private Map<String, ItemSelectListener> childItemListeners;

		private View dialogView, customView;

		private boolean cancelable = true;
		private boolean showSyncButton = false;

		private HashMap<String, ArrayList<String>> items2; // groupItems内的子items
		/**
		 * An empty string means that part is unused. create() compares each of these against "" to
		 * choose the title mode.
		 */
		private String titleTwoLeft = "", titleTwoRight = "";
		private String titleThreeRight = "", titleThreeCenter = "", titleThreeLeft = "";

		/**
		 * 2 selects the v2 layout and title color; every other value selects the default layout.
		 */
		private int style = 0;
		/**
		 * Applied only to the message text view.
		 */
		private int gravity = Gravity.CENTER;

		public static interface ItemSelectListener {
			/**
			 * @param index 點選的項目的index，0-based
			 * @return 其 true 表示事件有被處理，false 表示沒被處理
			 */
			public boolean onItemSelected(int index);
		}

		/**
		 * Constructor
		 */
		public DratetoDialogBuilder(Context context) {
			this.context = context;
		}
		
		public DratetoDialogBuilder setCancelButton(CharSequence text, DialogInterface.OnClickListener listener){
			// text.toString() throws NullPointerException on null text. Without this call
			// negativeText stays null and create() hides the cancel button.
			this.negativeText = text.toString();
			this.negativeListener = listener;
			
			return this;
		}
		
		/**
		 * When true, create() shows the sync button and forwards its clicks to
		 * DratetoDialog._syncClickListener, which is read at click time.
		 */
		public DratetoDialogBuilder setShowSyncButton(boolean showSyncButton){
			this.showSyncButton = showSyncButton;
			
			return this;
		}
		
		public DratetoDialogBuilder setTitle(String title){
			this.title = title;
			
			return this;
		}
		
		/**
		 * 
		 * @param items         子items數組
		 * @param listeners     各父item的子items點選監聽
		 * @return
		 */
		public DratetoDialogBuilder setChildItems(HashMap<String, ArrayList<String>> items, Map<String, ItemSelectListener> listeners) {
			// Keys must match the group labels exactly. Otherwise the group shows no children and
			// no child listener fires.
			this.items2 = items ;
			this.childItemListeners = listeners;
			return this;
		}
		

		public DratetoDialogBuilder setCancelable(boolean cancelable){
			this.cancelable = cancelable;
			
			return this;
		}
		
		/**
		 * The items become the list groups; the list is built only when neither a message nor a
		 * custom view is set.
		 */
		public DratetoDialogBuilder setGroupItems(String[] items, ItemSelectListener listener){
			this.items = items;
			this.itemListener = listener;
			
			return this;
		}

		public Dialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// A new dialog is made on each call and kept in the field, so the child-click handler
			// dismisses the most recently created dialog.
			dialog = new DratetoDialog(context, R.style.DratetoDialogStyle);

			if(style == 2){
				dialogView = inflater.inflate(LayoutRes.drateto_dialog_v2, null);
				dialogView.findViewById(ViewIds.drateto_dialog_layout_title).setBackgroundColor(SkinColorUtility.getSkinColor(ThemeColors.DIALOG_V2_TITLE_BG));
			}else{
				dialogView = inflater.inflate(LayoutRes.drateto_dialog, null);
				dialogView.findViewById(ViewIds.drateto_dialog_layout_title).setBackgroundColor(SkinColorUtility.getSkinColor(ThemeColors.DIALOG_TITLE_BG));
			}

			// Title precedence: the two-part title wins, then the three-part title, then the
			// single title. For example, with titleTwoLeft "A" and titleThreeCenter "B", only the
			// two-part row shows.
			if (!titleTwoLeft.equals("") || !titleTwoRight.equals("")) {
				((LinearLayout) dialogView.findViewById(ViewIds.layout_dialog_title_one)).setVisibility(View.GONE);
				((LinearLayout) dialogView.findViewById(ViewIds.layout_dialog_title_two)).setVisibility(View.VISIBLE);
				((TextView) dialogView.findViewById(ViewIds.drateto_dialog_title2_left)).setText(titleTwoLeft);
				((TextView) dialogView.findViewById(ViewIds.drateto_dialog_title2_right)).setText(titleTwoRight);
			} else if (!titleThreeLeft.equals("") || !titleThreeRight.equals("") || !titleThreeCenter.equals("")) {
				((LinearLayout) dialogView.findViewById(ViewIds.layout_dialog_title_one)).setVisibility(View.GONE);
				((LinearLayout) dialogView.findViewById(ViewIds.layout_dialog_title_three)).setVisibility(View.VISIBLE);
				((TextView) dialogView.findViewById(ViewIds.drateto_dialog_title3_left)).setText(titleThreeLeft);
				((TextView) dialogView.findViewById(ViewIds.drateto_dialog_title3_right)).setText(titleThreeRight);
				((TextView) dialogView.findViewById(ViewIds.drateto_dialog_title3_center)).setText(titleThreeCenter);
			} else {
				if(title != null && !title.equals("")){
					((TextView) dialogView.findViewById(ViewIds.drateto_dialog_title)).setText(title);					
				}else{
					// With no title at all, the title bar is removed and the content area takes
					// the title background drawable in its place.
					dialogView.findViewById(ViewIds.drateto_dialog_layout_title).setVisibility(View.GONE);
					((LinearLayout) dialogView.findViewById(ViewIds.drateto_dialog_context)).
					setBackgroundResource(DrawableIds.drateto_dialog_title_bg);
				}
			}
			
			if(showSyncButton){
				dialogView.findViewById(ViewIds.sync_button_layout).setVisibility(View.VISIBLE);
				final Button syncButton = dialogView.findViewById(ViewIds.sync_button);
				// The label comes from the SYNC_FINANCELIST key of the loaded message properties.
				syncButton.setText(CommonUtility.loadMessageProperties(context).getProperty("SYNC_FINANCELIST"));
				syncButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(DratetoDialog._syncClickListener != null)
							DratetoDialog._syncClickListener.onClick(syncButton);
					}
				});
				
				// The border background and a 15-pixel right margin apply only when
				// CommonInfo.isTrade is true. They are skipped when productType equals 100003 and
				// isLoginInTelecom is false.
				if(CommonInfo.isTrade && !(CommonInfo.productType==100003 && !CommonInfo.isLoginInTelecom)){
					syncButton.setBackgroundDrawable(context.getResources().getDrawable(DrawableIds.btn_sync_border));
					ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) syncButton.getLayoutParams();
					margin.setMargins(0, 0, 15, 0);
				}
			}

			LinearLayout buttonLayout = dialogView.findViewById(ViewIds.drateto_dialog_layout_button);
			ImageView buttonDivider = dialogView.findViewById(ViewIds.drateto_dialog_context_divider);
			ImageView normalButtonDivider = dialogView.findViewById(ViewIds.dialog_button_divider);

			// Only one content kind is shown, in this order: message, then custom view, then item
			// list.
			if(message != null){
				final TextView dialogMessage = dialogView.findViewById(ViewIds.drateto_dialog_context_message);
				dialogMessage.setVisibility(View.VISIBLE);
				dialogMessage.setGravity(gravity);
				dialogMessage.setText(message);
			}else if(customView != null){
				dialogView.findViewById(ViewIds.drateto_dialog_context_message).setVisibility(View.GONE);
				
				((LinearLayout) dialogView.findViewById(ViewIds.drateto_dialog_context)).addView(customView, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			}else if(items != null){
				// The child map is passed only when it has entries; an empty or null map gives the
				// group-only adapter.
				if(items2!=null&&items2.size()>0){
					adapter = new DratetoDialog.DialogListAdapter(context, items,
						choiceMode ,items2);
				}else{
					adapter = new DratetoDialog.DialogListAdapter(context, items,
							choiceMode);
				}
				ExpandableListView dialogListView = new ExpandableListView(context);
	
				// ExpandableListView.setAdapter goes through ListView.setAdapter, which clears
				// checked items. This is why the same choice setup is repeated after setAdapter
				// below; the second call is the one that lasts.
				if (choiceMode == ListView.CHOICE_MODE_SINGLE) {
					dialogListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
					dialogListView.setItemChecked(selectedIndex, true);
				} else {
					dialogListView.setSelection(selectedIndex);
				}
				
				ColorDrawable divider = new ColorDrawable(context.getResources().getColor(ColorRes.DIALOG_DIVIDER_COLOR));
				// A single item gets no divider drawable, but the divider height is set to 1 pixel
				// in both cases.
				if(items.length > 1){
					dialogListView.setDivider(divider);
				}
				dialogListView.setDividerHeight(1);
				dialogListView.setContentDescription("ListView");
				dialogListView.setAdapter(adapter);
				if (choiceMode == ListView.CHOICE_MODE_SINGLE) {
					dialogListView.setItemChecked(selectedIndex, true);
				} else {
					dialogListView.setSelection(selectedIndex);
				}
	
				// A non-cancelable list dialog hides the whole button bar, even when button texts
				// are set, and the content takes the button-area background. A cancelable one
				// hides only the normal button divider.
				if(!cancelable){
					buttonDivider.setVisibility(View.GONE);
					buttonLayout.setVisibility(View.GONE);
					dialogView.findViewById(ViewIds.drateto_dialog_context).setBackgroundResource(DrawableIds.drateto_dialog_button_bg);
				}else{
					normalButtonDivider.setVisibility(View.GONE);
				}

				dialogListView.setGroupIndicator(null);
				dialogListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
					@SuppressLint("NewApi")
					@Override
					public boolean onGroupClick(ExpandableListView parent, View v,
							int groupPosition, long id) {
						// With no listener this returns false, so the group expands or collapses
						// by default and shows its children.
						return itemListener != null && itemListener.onItemSelected(groupPosition);
					}
				});
				
				dialogListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
					@Override
					public boolean onChildClick(ExpandableListView parent, View v,
							int groupPosition, int childPosition, long id) {
						// The listener fires only if one is mapped to the group's label. The
						// dialog is dismissed after every child click either way.
						if(childItemListeners!=null && childItemListeners.get(items[groupPosition])!=null){
							childItemListeners.get(items[groupPosition]).onItemSelected(childPosition);
						}
						if(dialog != null)
							dialog.dismiss();
						
						return false;
					}
				});
				dialogView.findViewById(ViewIds.drateto_dialog_context_message).setVisibility(View.GONE);
				
				((LinearLayout) dialogView.findViewById(ViewIds.drateto_dialog_context)).addView(dialogListView, new ViewGroup.LayoutParams(
						(int)(DisplayUtil.getScreenWidth(context)*0.8f), ViewGroup.LayoutParams.MATCH_PARENT));
			}

			// A cancelable dialog is also closed by a touch outside it.
			dialog.setCancelable(this.cancelable);
			// 可取消的dialog，點擊其他地方時關閉dialog.
			if(cancelable)
				dialog.setCanceledOnTouchOutside(true);
			
			if(cancelListener != null)
				dialog.setOnCancelListener(cancelListener);
			
			if(keyListener != null)
				dialog.setOnKeyListener(keyListener);

			// A null text hides that button. The confirm button also takes focus when it is shown.
			if (positiveText != null) {
				((Button) dialogView.findViewById(ViewIds.dialog_button_confirm)).setText(positiveText);
				dialogView.findViewById(ViewIds.dialog_button_confirm).setBackgroundResource(SkinColorUtility.getSkinColor(ThemeColors.DIALOG_CONFIRM_BUTTON_BG));
				dialogView.findViewById(ViewIds.dialog_button_confirm).requestFocus();
				if (positiveListener != null)
					dialog.setPositiveListener(positiveListener);

			} else
				dialogView.findViewById(ViewIds.dialog_button_confirm).setVisibility(View.GONE);

			if (negativeText != null) {
				((Button) dialogView.findViewById(ViewIds.dialog_button_cancel)).setText(negativeText);
				dialogView.findViewById(ViewIds.dialog_button_cancel).setBackgroundResource(SkinColorUtility.getSkinColor(ThemeColors.DIALOG_CANCEL_BUTTON_BG));
				if (negativeListener != null)
					dialog.setNegativeListener(negativeListener);

			} else
				dialogView.findViewById(ViewIds.dialog_button_cancel).setVisibility(View.GONE);

			// The center button and its second divider are always shown or hidden together.
			if (neutralText != null) {
				dialogView.findViewById(ViewIds.dialog_button_center).setVisibility(View.VISIBLE);
				dialogView.findViewById(ViewIds.dialog_button_divider2).setVisibility(View.VISIBLE);
				((Button) dialogView.findViewById(ViewIds.dialog_button_center)).setText(neutralText);
				if (neutralListener != null)
					dialog.setNeutralListener(neutralListener);

			} else {
				dialogView.findViewById(ViewIds.dialog_button_center).setVisibility(View.GONE);
				dialogView.findViewById(ViewIds.dialog_button_divider2).setVisibility(View.GONE);
			}

			// The assembled view is handed to the dialog only after all buttons are set up.
			dialog.setDialogView(dialogView);

			return dialog;
		}
	}
}
