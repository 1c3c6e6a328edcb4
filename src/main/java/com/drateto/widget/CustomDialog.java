/*
 * Builds and shows a dialog with a title and an optional list of text items. The nested builder
 * inflates the layout, fills the title, adds a list when items were given and hands the finished
 * view to the dialog. The dialog installs that view only in onCreate, so setDialogView must run
 * before the dialog is first shown.
 */
package com.drateto.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.drateto.function.DrawableIds;
import com.drateto.function.LayoutRes;
import com.drateto.function.R;

public class CustomDialog extends Dialog {

	/**
	 * Holds the view that onCreate installs; the builder sets it in create.
	 */
	private View dialogView;

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	void setDialogView(View dialogView) {
		this.dialogView = dialogView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(this.dialogView);
	}

	public static class SelectDialogBuilder {
		private View inflatedView;

		/**
		 * Row the list scrolls to when it is built; nothing in this class changes it from 0.
		 */
		private int selectedIndex = 0;

		private Context context;
		private String title;

		private String[] items;
		private ArrayAdapter<String> adapter;
		private AdapterView.OnItemClickListener itemClickListener;
		private DialogInterface.OnKeyListener keyListener;

		public SelectDialogBuilder(Context context) {
			this.context = context;
		}

		public SelectDialogBuilder setItems(String[] items,
		                                    AdapterView.OnItemClickListener listener) {
			this.items = items;
			this.itemClickListener = listener;
			return this;
		}

		public void setCancelable(boolean enabled) {
			// The dialog is always cancelable; this setting is ignored.
		}

		public SelectDialogBuilder setTitle(String title) {
			this.title = title;
			return this;
		}

		/**
		 * Each call inflates a new layout and makes a new dialog, so one builder can produce
		 * several independent dialogs. The list is added only when setItems was given a non-null
		 * array.
		 */
		public Dialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			CustomDialog customDialog = new CustomDialog(context,
					R.style.DratetoDialogStyle);
			inflatedView = inflater.inflate(LayoutRes.select_accounts_dialog, null);

			TextView tv_title = inflatedView.findViewById(ViewIds.drateto_dialog_title);
			tv_title.setText(title);
			if (items != null) {
				adapter = new ArrayAdapter<String>(context, LayoutRes.drateto_dialog_listview_item, items);

				ListView listView = new ListView(context);
				Drawable divider = context.getResources().getDrawable(DrawableIds.list_divider);
				// A single item gets no divider, so a lone row shows no line under it.
				if (items.length > 1) {
					listView.setDivider(divider);
					listView.setDividerHeight(1);
				}

				listView.setContentDescription("ListView");
				listView.setAdapter(adapter);
				listView.setSelection(selectedIndex);
				listView.setOnItemClickListener(itemClickListener);
				// The dialog rides on the list's tag, so an item listener can reach it through the
				// AdapterView it receives and dismiss it.
				listView.setTag(customDialog);
				LinearLayout llCustomize = inflatedView.findViewById(ViewIds.drateto_dialog_context);
				llCustomize.addView(listView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			}
			// Both the back key and a tap outside cancel the dialog, whatever was passed to the
			// builder.
			customDialog.setCancelable(true);
			customDialog.setCanceledOnTouchOutside(true);
			if (keyListener != null)
				customDialog.setOnKeyListener(keyListener);

			// Stored for onCreate; the content view is not set here.
			customDialog.setDialogView(inflatedView);
			return customDialog;
		}
	}
}
