/*
 * Passes each scroll position change on to an optional ScrollListener after the normal
 * HorizontalScrollView handling; the touch, intercept and measure overrides only delegate to the
 * superclass.
 */
package com.drateto.widget;

import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.drateto.widget.object.ScrollListener;

/**
 * 捲動位置改變時通知監聽者的 HorizontalScrollView
 * 
 */
public class ScrollNotifyView extends HorizontalScrollView
{
	private ScrollListener scrollListener;

	@SuppressWarnings("unused")
	protected ScrollNotifyView()
	{
		super(null);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt)
	{
		super.onScrollChanged(l, t, oldl, oldt);

		// With no listener set, scrolling still works but no one is notified;
		// setScrollViewListener replaces any earlier listener.
		if (scrollListener != null)
		{
			scrollListener.onScrollChanged(this, l, t, oldl, oldt);
		}
	}

	// 監聽touch事件
	@Override
	public boolean onTouchEvent(android.view.MotionEvent event)
	{
		// Whether the cast of the first child succeeds or throws, the event ends in the superclass
		// handler, so scrolling behaves as usual.
		try
		{
			// 首先拿出它的子視圖
			ScrollSyncTableLayout tableLayout = (ScrollSyncTableLayout) this.getChildAt(0);
			if (event.getAction() != android.view.MotionEvent.ACTION_MOVE || tableLayout == null)
			{
				event.getAction();
			}
		}
		catch (Exception ex)
		{
			return super.onTouchEvent(event);
		}
		return super.onTouchEvent(event);
	}

	public void setScrollViewListener(ScrollListener scrollViewListener)
	{
		this.scrollListener = scrollViewListener;
	}
}
