package com.drateto.function.classical;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * Tick list whose rows scroll sideways together (their right_data part). Vertical movement scrolls
 * the list as usual; a horizontal drag is reported as onScrollBy and a horizontal fling as onFling,
 * so the page can move every row and the title row by the same amount. onComputeScroll is called
 * on each frame the list computes its scroll, letting a running fling advance.
 */
public class FinanceTickListView extends ListView {

    public interface OnTickScrollListener {
        void onComputeScroll(float x, float y);

        void onScrollBy(int distance);

        void onFling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX,
                     int minY, int maxY, int overX, int overY);

        void onTouchMove(float x, float y);
    }

    private OnTickScrollListener listener;
    private GestureDetector detector;
    /** Set once a gesture is judged horizontal; the list itself then does not scroll. */
    private boolean horizontal;

    public FinanceTickListView(Context context) {
        super(context);
    }

    public FinanceTickListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FinanceTickListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setup(Activity activity, OnTickScrollListener listener) {
        this.listener = listener;
        detector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                horizontal = false;
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (!horizontal && Math.abs(distanceX) > Math.abs(distanceY)) {
                    horizontal = true;
                }
                if (horizontal && FinanceTickListView.this.listener != null) {
                    FinanceTickListView.this.listener.onScrollBy((int) distanceX);
                }
                return horizontal;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (horizontal && FinanceTickListView.this.listener != null) {
                    FinanceTickListView.this.listener.onFling(0, 0, (int) -velocityX, 0, 0, 0, 0, 0, 0, 0);
                    invalidate();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (detector != null && detector.onTouchEvent(ev) && horizontal) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (detector != null) {
            detector.onTouchEvent(ev);
            if (ev.getAction() == MotionEvent.ACTION_MOVE && listener != null) {
                listener.onTouchMove(ev.getX(), ev.getY());
            }
            if (horizontal) {
                return true;
            }
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (listener != null) {
            listener.onComputeScroll(getScrollX(), getScrollY());
        }
    }
}
