/*
 * Prepares a PopupWindow whose content subclasses supply through setContentView. show sets the
 * size, background and touch flags, but calls neither showAtLocation nor showAsDropDown, so the
 * popup still has to be placed on screen through popupWindow. A touch outside dismisses it.
 */
package com.drateto.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class PopupWindowHelper {
	protected Context context;
	protected WindowManager windowManager;
	protected PopupWindow popupWindow;
	protected View contentView;//內容表
	protected Drawable background = null;//背景
	
	public PopupWindowHelper(Context context) {
		this.context = context;
		popupWindow = new PopupWindow(context);
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {
				// ACTION_OUTSIDE reaches this interceptor because show makes the window
				// outside-touchable; the event is consumed after dismissing.
				if (event.getAction() ==  MotionEvent.ACTION_OUTSIDE){
					popupWindow.dismiss();
					return true;
				}
				return false;
			}
		});	
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	}
	
	protected void showWrapContent() {
			show(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}
	
	protected void show(int width, int height) {
		// 檢查內容表是否引入
		if (contentView == null) {
			// setContentView must be called before show.
			throw new IllegalStateException("setContentView was not called with a view to display.");
		}
		//回掉funtion
		onPrepare();
		//加上背景
		if (background == null) {
			// A non-null background is set either way; older Android versions handle outside
			// touches and the back key only when the popup has a background.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
		} else {
			popupWindow.setBackgroundDrawable(background);
		}
		popupWindow.setWidth(width);
		popupWindow.setHeight(height);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		
		// Set again here in case onPrepare replaced the contentView field.
		popupWindow.setContentView(contentView);
	}
	
	public void setContentView(View view) {
		contentView = view;
		popupWindow.setContentView(view);
	}
	
	/**
	 * Empty hook for subclasses.
	 */
	protected void onPrepare() {
		
	}
}
