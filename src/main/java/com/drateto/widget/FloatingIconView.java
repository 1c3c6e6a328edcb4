/*
 * Lets an icon view be dragged around a window through WindowManager and treats a short tap as a
 * click. The view must already be added to the window manager with the shared static layoutParams,
 * because every move calls updateViewLayout with them. ACTION_DOWN records the finger and window
 * start points, ACTION_MOVE applies the offset, and ACTION_UP decides between click and final
 * move.
 */
package com.drateto.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

public class FloatingIconView extends ImageView{
	private float downRawX;
	private float downRawY;
	private float startWindowX;
	private float startWindowY;
	private float rawX, rawY;

	/**
	 * Static, so every instance shares one position; callers set its size and type when adding the
	 * view.
	 */
	public static WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
	private WindowManager windowManager = (WindowManager) getContext()
			.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
	private View.OnClickListener clickListener;

	public FloatingIconView(Context context) {
		super(context);
	}

	private void updatePosition() {
		// Example: down at (100, 200) with the window at (10, 40), then the finger at (130, 260),
		// gives x=40 and y=100.
		layoutParams.x = (int) (rawX - downRawX + startWindowX);
		layoutParams.y = (int) (rawY - downRawY + startWindowY);
		
		windowManager.updateViewLayout(FloatingIconView.this, layoutParams);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {	
		rawX = event.getRawX();
		rawY = event.getRawY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downRawX = event.getRawX();
			downRawY = event.getRawY();
			startWindowX = layoutParams.x;
			startWindowY = layoutParams.y;
			break;
		case MotionEvent.ACTION_MOVE:
			updatePosition();
			break;
		case MotionEvent.ACTION_UP:
			// Movement under 20 raw pixels on both axes counts as a tap rather than a drag.
			if (Math.abs(rawX - downRawX) < 20 && Math.abs(rawY - downRawY) < 20) {
				if (clickListener != null)
					clickListener.onClick(this);
			} else {					
				updatePosition();
			}	
			
			downRawY = 0f;
			downRawX = 0f;
			
			break;
		}

		// Returning true even for ACTION_DOWN is what makes the later MOVE and UP events arrive
		// here.
		return true;
	}

	public void setIconOnClickListener(View.OnClickListener clickListener){
		this.clickListener = clickListener;
	}
}
