/*
 * Shows a centered popup for adding or editing a note record and saving it to the finance
 * database. The constructor sizes the popup, and initNoteDialog must run before showAt because it
 * builds the content view and sets it on the popup. On confirm, the note is saved with new
 * timestamps only when its text changed, and the callback reports whether the save worked. Cancel,
 * or a confirm with unchanged text, just dismisses the popup.
 */
package com.drateto.widget;

import android.app.Activity;
import android.content.Context;
import android.database.SQLException;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drateto.finance.sqlite.FinanceDatabase;
import com.drateto.finance.sqlite.record.NoteRecord;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.function.LayoutRes;

public class PopupNoteWindow 
{
	Context context;
	PopupWindow popup;
	View popupView;
	DratetoButton confirmButton;
	EditText noteInput;
	DratetoButton cancelButton;
	NoteCallback resultCallback;
	int popupWidth;
	NoteRecord note;
	
	public PopupNoteWindow(Context context) {
		
		this.context = context;
		popup = new PopupWindow(context);
		
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay();
		
		int widthPixels = context.getResources().getDisplayMetrics().widthPixels;
		float densityDpi = context.getResources().getDisplayMetrics().xdpi;
		
		// Width is 90% of screen width and height is 0.84 of that width: a 1080 px screen gives
		// 972 px wide and (int)(0.84*972) = 816 px high. The context must be an Activity.
		popupWidth = (int) (DisplayUtil.getScreenWidth((Activity) context) * 9f / 10);
		popup.setWidth(popupWidth);
		popup.setHeight((int) (0.84 * popupWidth));
		popup.setTouchable(true);
		popup.setFocusable(true);
		popup.setOutsideTouchable(true);
		popup.setBackgroundDrawable(new ColorDrawable(Color.RED));
	}
	
	public void dismiss()
	{
		popup.dismiss();
	}
	
	public interface NoteCallback {
		public void onResult(Boolean update);
	}
	
	public void initNoteDialog(NoteRecord note, NoteCallback resultCallback, Boolean isNew)
	{
		this.note = note;
		// Final copy so the click listener below can read it.
		final Boolean isNew_ = isNew;
		final FinanceDatabase db = new FinanceDatabase(context);
		this.resultCallback = resultCallback;
		popupView = LayoutInflater.from(context).inflate(LayoutRes.popup_type_note, null);
		String s = isNew?"新增筆記":"編輯筆記";
		TextView title = popupView.findViewById(ViewIds.tv_title);
		title.setText(s);
		
		noteInput = (EditText)popupView.findViewById(ViewIds.content_layout);
		// A new note starts with an empty field, but confirm still calls equals on
		// note.getContent(), so that must not be null even for new notes.
		if(!isNew)
		{
			noteInput.setText(this.note.getContent());
		}
		
		confirmButton = (DratetoButton)popupView.findViewById(ViewIds.btn_note_finish);
		confirmButton.setVisibility(View.VISIBLE);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 內容未變更則直接關閉
				if(PopupNoteWindow.this.note.getContent().equals(noteInput.getText().toString()))
				{
					dismiss();
					return;
				}
				// One millisecond timestamp serves as both the create time, for new notes, and the
				// update time.
				String time = String.valueOf(System.currentTimeMillis());
				if(isNew_)
				{
					PopupNoteWindow.this.note.setCreateTime(time);
				}
				PopupNoteWindow.this.note.setUpdateTime(time);
				PopupNoteWindow.this.note.setContent(noteInput.getText().toString());
				// 寫入資料庫
				try
				{
					db.saveNote(PopupNoteWindow.this.note);
					PopupNoteWindow.this.resultCallback.onResult(true);
				}
				catch(SQLException e)
				{
					e.printStackTrace();
					PopupNoteWindow.this.resultCallback.onResult(false);
				}
				dismiss();
			}
	    });
		
		cancelButton = (DratetoButton)popupView.findViewById(ViewIds.btn_note_cancel);  
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
	    });
		
		popup.setContentView(popupView);
	}

	public void showAt(View view)
	{
		popup.showAtLocation(view, Gravity.CENTER, 0, 0);
	}
	
}
