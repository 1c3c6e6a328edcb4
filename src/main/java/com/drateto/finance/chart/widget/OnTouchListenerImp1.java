package com.drateto.finance.chart.widget;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Touch handling shared by the chart views of a chart page: one instance is set as the touch
 * listener of every chart view and turns its events into gestures for the page's
 * GestureListener (down, up, drag from the down point, pinch scale, long press, taps, fling).
 * Touch mode 0 is the normal scroll/zoom mode, 3 the cursor (inquiry) mode the page enters on a
 * long press; controller.reset leaves the cursor mode again.
 */
public class OnTouchListenerImp1 implements View.OnTouchListener {

	/** Gestures reported to the chart page; each returns true when it consumed the gesture. */
	public interface GestureListener {
		boolean onTouchDown(View view, float x, float y);

		boolean onTouchUp(View view);

		boolean onDrag(View view, float downX, float downY, float x, float y);

		boolean onScale(View view, float scale, int pointerCount);

		boolean onScaleEnd(View view, float scale, int pointerCount);

		boolean onLongPress(View view, float x, float y);

		boolean onSingleTap(View view, float x, float y);

		boolean onDoubleTap(View view, float x, float y);

		boolean onFling(View view, float velocityX, float velocityY);
	}

	/** Told whether the pages around the chart may scroll (false while a chart gesture runs). */
	public interface ScrollCallback {
		void onScroll(boolean enabled);
	}

	/** Told when the touch mode changes: true back to scroll mode, false into cursor mode. */
	public interface ModeListener {
		void onModeChanged(boolean scrollMode);
	}

	/** Resets the gesture state of this listener. */
	public class Controller {
		public void reset(boolean leaveCursorMode) {
			downView = null;
			scaling = false;
			if (leaveCursorMode && touchMode == 3) {
				setTouchMode(0);
				if (modeListener != null) {
					modeListener.onModeChanged(true);
				}
			}
		}
	}

	public ScrollCallback scrollCallback;
	public ModeListener modeListener;
	public final Controller controller = new Controller();

	private GestureListener listener;
	private GestureDetector gestureDetector;
	private ScaleGestureDetector scaleDetector;
	private View downView;
	private View tapView;
	private float downX, downY;
	private boolean scaling = false;
	private int touchMode = 0;

	public void init(Context context, GestureListener gestureListener) {
		listener = gestureListener;
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (scaling || downView == null || listener == null) {
					return false;
				}
				return listener.onDrag(downView, downX, downY, e2.getX(), e2.getY());
			}

			@Override
			public void onLongPress(MotionEvent e) {
				if (!scaling && downView != null && listener != null) {
					listener.onLongPress(downView, e.getX(), e.getY());
				}
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return tapView != null && listener != null && listener.onSingleTap(tapView, e.getX(), e.getY());
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				return downView != null && listener != null && listener.onDoubleTap(downView, e.getX(), e.getY());
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (scaling || downView == null || listener == null) {
					return false;
				}
				return listener.onFling(downView, velocityX, velocityY);
			}
		});
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScaleBegin(ScaleGestureDetector detector) {
				scaling = true;
				return true;
			}

			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				return downView != null && listener != null
						&& listener.onScale(downView, detector.getScaleFactor(), 2);
			}

			@Override
			public void onScaleEnd(ScaleGestureDetector detector) {
				if (downView != null && listener != null) {
					listener.onScaleEnd(downView, detector.getScaleFactor(), 2);
				}
			}
		});
	}

	public void setTouchMode(int mode) {
		touchMode = mode;
	}

	public int getTouchMode() {
		return touchMode;
	}

	public void setScrollCallback(ScrollCallback callback) {
		scrollCallback = callback;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (listener == null || gestureDetector == null) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downView = view;
			downX = event.getX();
			downY = event.getY();
			scaling = false;
			// The chart takes the gesture: the pages around it stop scrolling until it ends.
			if (scrollCallback != null) {
				scrollCallback.onScroll(false);
			}
			listener.onTouchDown(view, downX, downY);
			break;
		default:
			break;
		}
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			listener.onTouchUp(view);
			if (scrollCallback != null) {
				scrollCallback.onScroll(true);
			}
			tapView = downView;
			downView = null;
			scaling = false;
		}
		return true;
	}
}
