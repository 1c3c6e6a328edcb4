/*
 * Every touch enters dispatchTouchEvent and is fed to one shared GestureDetector. The first scroll
 * of a gesture fixes a mode (sideways, pull or vertical), which holds until up or cancel. While
 * the mode is sideways or pull, moves are intercepted from the rows and the list's own vertical
 * scrolling is cancelled. Each gesture is sent to every registered listener form, and several
 * forms may be set at once. Gestures are read only after one of the registration methods has built
 * the detector; before that, the list behaves as a plain ExpandableListView.
 */
package com.drateto.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import com.drateto.function.R;

/**
 * The quote list: an ExpandableListView whose rows have a fixed name column (width
 * setColumnNameWidth) and a data area that the page scrolls sideways. The list itself only reads
 * the gestures and reports them to the page's listener:
 * <ul>
 * <li>a sideways drag reports its distance (the page moves every visible row and the title), a
 * sideways fling reports the arguments of OverScroller.fling (the page puts in its own start x and
 * right limit);</li>
 * <li>a drag down while the list stands at its top pulls the header (setPullDownHeaderLayoutParams)
 * open; let go past setMaxPullDownDistance it refreshes, else the pull is cancelled;</li>
 * <li>a swipe right that starts on the name column opens the names over the data (name mode,
 * setIsTouchName), a swipe left in name mode closes them again.</li>
 * </ul>
 * Pages register one of the listener forms below, each with the callbacks that page handles.
 */
public class FinanceListExpanableListView extends ExpandableListView
{
    /** Warrant list: taps, long presses and the data area's sideways moves. */
    public interface GestureCallback
    {
        void onGroupLongClick(int groupPosition, String title);

        void onDown(float x, float y);

        void onLongPress();

        void onScrollX(int distanceX);

        /**
         * Always called with only velocityX set (the negated fling speed); every other argument is
         * 0.
         */
        void onFling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY, int overX, int overY);

        void onSingleTapUp(float x, float y);

        void onShowPress();

        void onGroupClick(int groupPosition, String title);

        /**
         * Called only when a gesture ends in ACTION_CANCEL rather than ACTION_UP.
         */
        void onCancel();
    }

    /** FinanceBaseView: sideways moves of the data columns. */
    public interface ScrollCallback
    {
        void onVerticalScroll();

        void onRelease(float x, float y);

        void onTouchDown();

        void onLongClick(int x, String key);

        void onClick(int x, String key);

        void onHorizontalScroll(int distanceX);

        void onFling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY, int overX, int overY);

        /**
         * Called once per gesture, when a sideways drag begins on the name column.
         */
        void onNameColumnScroll();

        void onTouch(float x, float y);
    }

    /** FinanceListFragment: sideways flings, the pull-down header and the name arrow. */
    public interface Callback
    {
        void onHorizontalScroll(float xVelocity, float yVelocity);

        /**
         * Receives the absolute distances between the down point and the release point.
         */
        void onTouchRelease(float absDeltaX, float absDeltaY);

        /**
         * deltaY is the step of this move in whole pixels, negative while the finger moves down.
         */
        void onPullDown(int deltaY, String text);

        /**
         * height is always maxPullDownDistance.
         */
        void onRefresh(int height, String text);

        void onVerticalScroll(int scrollY);

        /**
         * The old bounds come from the previous layout pass and are 0 before the first one.
         */
        void onLayoutChanged(int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom, int viewHeight, int measuredHeight);

        void onPullCancel();

        void onToggleArrow();

        void onResetArrow();
    }

    /** Option T frame: the call and put halves slide sideways. */
    public interface OnSlideListener
    {
        void onDown(float x, float y);

        void onSliding(int distanceX);

        void onSlideStart();

        void onUp(float x, float y);

        void onFling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY, int overX, int overY);

        void onSlideEnd();

        void onFirstVisibleItem(int firstVisibleItem, String text);

        void onLastVisibleItem(int lastVisibleItem, String text);

        void onFlingEnd();
    }

    /** Classical list pages: the left menu (name mode) and the pull-down header. */
    public interface PullListener
    {
        void onMenuOpen();

        void onMenuClose();

        void onPull(int offset, String text);

        void onRefresh(int height, String text);

        void onPullCancel();

        void onTouchStart(float x, float y);

        void onStateChanged(int state);

        void onTouchMove(float x, float y);

        /**
         * deltaX and deltaY are l - oldl and t - oldt; oldHeight is the current getHeight().
         */
        void onScrollChanged(int left, int top, int oldLeft, int oldTop, int scrollX, int deltaX, int deltaY, int oldHeight, int bottom, int newTop);
    }

    /** view.FinanceListManager: pull-down header, sideways moves and the name column. */
    public interface GestureListener
    {
        void onRefresh(int headerHeight, String title);

        void onTouchDown(float x, float y);

        void onFling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY, int overX, int overY);

        void onNameReset();

        void onPullDown(int dy, String title);

        /**
         * Also called when a pull is released short of the refresh distance.
         */
        void onRefreshComplete();

        void onHorizontalScroll(int dx);

        void onNameClick();

        void onTouchUp(float x, float y);
    }

    /** Pull states given to PullListener.onStateChanged. */
    public static final int STATE_IDLE = 0;
    /**
     * Reached while dragging below maxPullDownDistance.
     */
    public static final int STATE_PULLING = 1;
    public static final int STATE_RELEASE_TO_REFRESH = 2;
    public static final int STATE_REFRESHING = 3;

    /**
     * Gesture modes: NONE until the first scroll of a gesture decides; then the mode holds until
     * touchUp resets it.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_HORIZONTAL = 1;
    private static final int MODE_VERTICAL = 2;
    private static final int MODE_PULL = 3;

    private GestureCallback gestureCallback;
    private ScrollCallback scrollCallback;
    private Callback callback;
    private OnSlideListener slideListener;
    private PullListener pullListener;
    private GestureListener gestureListener;

    private GestureDetector detector;
    private RelativeLayout.LayoutParams pullDownHeaderParams;
    private int columnNameWidth;
    private int maxPullDownDistance;
    private boolean pullDownEnable;
    private boolean refreshing;
    private boolean touchName;
    private boolean touchLocked;

    /**
     * Reset to MODE_NONE at every down and after every up or cancel.
     */
    private int mode = MODE_NONE;
    private int pullState = STATE_IDLE;
    private boolean downOnName;
    private float downX, downY;
    /**
     * Carries the fractional part of sideways scroll distances, so the whole-pixel steps add up to
     * the real drag.
     */
    private float scrollRemainderX;
    private int oldLeft, oldTop, oldRight, oldBottom;

    /**
     * None of the constructors builds the detector; a registration method must be called before
     * gestures are read.
     */
    public FinanceListExpanableListView(Context context)
    {
        super(context);
    }

    public FinanceListExpanableListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public FinanceListExpanableListView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public void init(Context context, GestureCallback callback)
    {
        // Each registration stores its listener beside any others, so several forms can receive
        // the same gesture.
        this.gestureCallback = callback;
        createDetector(context);
    }

    public void init(Context context, PullListener listener)
    {
        this.pullListener = listener;
        createDetector(context);
    }

    public void setScrollCallback(Context context, ScrollCallback callback)
    {
        this.scrollCallback = callback;
        createDetector(context);
    }

    public void setup(Context context, Callback callback)
    {
        this.callback = callback;
        createDetector(context);
    }

    public void setOnSlideListener(Context context, OnSlideListener listener)
    {
        this.slideListener = listener;
        createDetector(context);
    }

    public void setGestureListener(Context context, GestureListener listener)
    {
        this.gestureListener = listener;
        createDetector(context);
    }

    /** The page's pull-down listener, for the page to report the end of a refresh. */
    public GestureListener getListener()
    {
        return gestureListener;
    }

    public void setColumnNameWidth(int width)
    {
        this.columnNameWidth = width;
    }

    /** True while the names cover the data (name mode). */
    public void setIsTouchName(boolean touchName)
    {
        this.touchName = touchName;
    }

    public void setMaxPullDownDistance(int distance)
    {
        this.maxPullDownDistance = distance;
    }

    public void setPullDownEnable(boolean enable)
    {
        this.pullDownEnable = enable;
    }

    /** The layout params of the header the pull opens: its bottomMargin is how far it is open. */
    public void setPullDownHeaderLayoutParams(RelativeLayout.LayoutParams params)
    {
        this.pullDownHeaderParams = params;
    }

    /** While refreshing, no new pull starts; false when the page has its data again. */
    public void setRefreshingStatus(boolean refreshing)
    {
        this.refreshing = refreshing;
        // The state becomes REFRESHING or IDLE; PullListener is told only if the state changed.
        changePullState(refreshing ? STATE_REFRESHING : STATE_IDLE);
    }

    /**
     * True while a row's drawer is open: the touches go to the row as they are and the list reads
     * no gestures of its own; false gives them back to the list.
     */
    public void setUnlockTouch(boolean unlock)
    {
        // While the flag passed here is true, dispatchTouchEvent and onInterceptTouchEvent skip
        // all gesture reading.
        this.touchLocked = unlock;
    }

    private void createDetector(Context context)
    {
        // Only the first registration builds the detector; later calls reuse it, and their Context
        // is ignored.
        if (detector != null)
            return;
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()
        {
            @Override
            public boolean onDown(MotionEvent e)
            {
                // Claiming the down makes the detector's result true for ACTION_DOWN.
                return true;
            }

            @Override
            public void onShowPress(MotionEvent e)
            {
                if (gestureCallback != null)
                    gestureCallback.onShowPress();
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e)
            {
                dispatchTap(e, false);
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e)
            {
                // Once a gesture has moved into a mode, a late long-press report is dropped.
                if (mode != MODE_NONE)
                    return;
                if (gestureCallback != null)
                    gestureCallback.onLongPress();
                dispatchTap(e, true);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
            {
                return dispatchScroll(e2, distanceX, distanceY);
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
            {
                return dispatchFling(velocityX, velocityY);
            }
        });
        detector.setIsLongpressEnabled(true);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        // After a gesture is judged sideways or a pull, its moves are taken from the row views;
        // vertical and undecided gestures fall through to the list.
        if (detector != null && !touchLocked && ev.getActionMasked() == MotionEvent.ACTION_MOVE && mode != MODE_NONE
                && mode != MODE_VERTICAL)
            return true;
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        if (detector == null || touchLocked)
            return super.dispatchTouchEvent(ev);

        // touchDown runs before the detector sees the down, so mode and downOnName are reset
        // before onScroll can read them.
        switch (ev.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                touchDown(ev.getX(), ev.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                if (pullListener != null)
                    pullListener.onTouchMove(ev.getX(), ev.getY());
                break;
            default:
                break;
        }

        boolean consumed = detector.onTouchEvent(ev);
        int action = ev.getActionMasked();
        // Listeners are told of the release before the list handles the up, and the mode is still
        // set when touchUp reads it.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
        {
            touchUp(ev.getX(), ev.getY(), action == MotionEvent.ACTION_CANCEL);
            return super.dispatchTouchEvent(ev) || consumed;
        }
        if (mode == MODE_HORIZONTAL || mode == MODE_PULL)
        {
            // The list does not scroll vertically while the data slides or the header is pulled.
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(cancel);
            cancel.recycle();
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void touchDown(float x, float y)
    {
        mode = MODE_NONE;
        downX = x;
        downY = y;
        // Example: with a name width of 200, a down at x 120 is on the name column, and a down at
        // x 250 is not.
        downOnName = x < columnNameWidth;
        scrollRemainderX = 0;
        if (gestureCallback != null)
            gestureCallback.onDown(x, y);
        if (scrollCallback != null)
        {
            scrollCallback.onTouchDown();
            scrollCallback.onTouch(x, y);
        }
        if (slideListener != null)
            slideListener.onDown(x, y);
        if (pullListener != null)
            pullListener.onTouchStart(x, y);
        if (gestureListener != null)
            gestureListener.onTouchDown(x, y);
    }

    private void touchUp(float x, float y, boolean cancelled)
    {
        if (mode == MODE_PULL)
            releasePull();
        if (mode == MODE_HORIZONTAL && slideListener != null)
            slideListener.onSlideEnd();

        if (cancelled && gestureCallback != null)
            gestureCallback.onCancel();
        if (scrollCallback != null)
            scrollCallback.onRelease(x, y);
        if (callback != null)
            callback.onTouchRelease(Math.abs(x - downX), Math.abs(y - downY));
        if (slideListener != null)
            slideListener.onUp(x, y);
        if (gestureListener != null)
            gestureListener.onTouchUp(x, y);
        mode = MODE_NONE;
    }

    private boolean dispatchScroll(MotionEvent e, float distanceX, float distanceY)
    {
        if (mode == MODE_NONE)
        {
            // The first scroll decides the mode. Example: distanceX -8 and distanceY 3 give a
            // sideways gesture; distanceX 1 and distanceY -6 at the list's top give a pull.
            if (Math.abs(distanceX) > Math.abs(distanceY))
            {
                mode = MODE_HORIZONTAL;
                if (slideListener != null)
                    slideListener.onSlideStart();
                if (downOnName && scrollCallback != null)
                    scrollCallback.onNameColumnScroll();
            }
            else if (canPull() && distanceY < 0)
                mode = MODE_PULL;
            else
                mode = MODE_VERTICAL;
        }

        switch (mode)
        {
            case MODE_HORIZONTAL:
            {
                // Example: steps of 2.7 and 2.6 send 2 (keeping 0.7), then 3 (keeping 0.3). A step
                // of -1.6 sends -1 and keeps -0.6, since the cast truncates toward zero.
                scrollRemainderX += distanceX;
                int dx = (int) scrollRemainderX;
                scrollRemainderX -= dx;
                if (gestureCallback != null)
                    gestureCallback.onScrollX(dx);
                if (scrollCallback != null)
                    scrollCallback.onHorizontalScroll(dx);
                if (slideListener != null)
                    slideListener.onSliding(dx);
                if (gestureListener != null)
                    gestureListener.onHorizontalScroll(dx);
                return true;
            }
            case MODE_PULL:
            {
                // Example: bottomMargin 90, max 100 and distanceY -12.4 give dy -12; 90 + 12 = 102
                // ≥ 100, so the text shows release-to-refresh.
                int dy = (int) distanceY;
                String text = getContext().getString(isPulledFar(-dy) ? R.string.finance_list_release_to_refresh
                        : R.string.finance_list_pull_to_refresh);
                if (callback != null)
                    callback.onPullDown(dy, text);
                if (pullListener != null)
                    pullListener.onPull(dy, text);
                if (gestureListener != null)
                    gestureListener.onPullDown(dy, text);
                // The state is read after the listeners have been given dy, so it reflects
                // whatever bottomMargin they set.
                changePullState(isPulledFar(0) ? STATE_RELEASE_TO_REFRESH : STATE_PULLING);
                return true;
            }
            default:
            {
                if (scrollCallback != null)
                    scrollCallback.onVerticalScroll();
                // The list scrolls itself here; false leaves the event to the list.
                if (callback != null)
                    callback.onVerticalScroll((int) distanceY);
                return false;
            }
        }
    }

    private boolean dispatchFling(float velocityX, float velocityY)
    {
        // Flings are reported only for sideways gestures; pull and vertical flings go nowhere.
        if (mode != MODE_HORIZONTAL)
            return false;

        // A swipe on the names opens them over the data; in name mode a swipe left closes them.
        if (!touchName && downOnName && velocityX > 0)
        {
            if (callback != null)
                callback.onToggleArrow();
            if (pullListener != null)
                pullListener.onMenuOpen();
            if (gestureListener != null)
                gestureListener.onNameClick();
            return true;
        }
        if (touchName && velocityX < 0)
        {
            if (callback != null)
                callback.onResetArrow();
            if (pullListener != null)
                pullListener.onMenuClose();
            if (gestureListener != null)
                gestureListener.onNameReset();
            return true;
        }

        // The arguments of OverScroller.fling: the data area scrolls against the finger.
        int vx = (int) -velocityX;
        if (gestureCallback != null)
            gestureCallback.onFling(0, 0, vx, 0, 0, 0, 0, 0, 0, 0);
        if (scrollCallback != null)
            scrollCallback.onFling(0, 0, vx, 0, 0, 0, 0, 0, 0, 0);
        if (slideListener != null)
        {
            slideListener.onFling(0, 0, vx, 0, 0, 0, 0, 0, 0, 0);
            // Called right after onFling, not when the fling animation stops.
            slideListener.onFlingEnd();
        }
        if (gestureListener != null)
            gestureListener.onFling(0, 0, vx, 0, 0, 0, 0, 0, 0, 0);
        if (callback != null)
            callback.onHorizontalScroll(Math.abs(velocityX), Math.abs(velocityY));
        return true;
    }

    private void dispatchTap(MotionEvent e, boolean longPress)
    {
        // A tap outside any row gives INVALID_POSITION and reports nothing.
        int flat = pointToPosition((int) e.getX(), (int) e.getY());
        if (flat == INVALID_POSITION)
            return;
        long packed = getExpandableListPosition(flat);
        int group = getPackedPositionGroup(packed);
        Object item = getItemAtPosition(flat);
        // The row's item as text, or null when there is no item.
        String title = item == null ? null : String.valueOf(item);

        if (longPress)
        {
            // Group callbacks fire only for group rows; child rows reach only the ScrollCallback.
            if (gestureCallback != null && getPackedPositionType(packed) == PACKED_POSITION_TYPE_GROUP)
                gestureCallback.onGroupLongClick(group, title);
            if (scrollCallback != null)
                scrollCallback.onLongClick((int) e.getX(), title);
        }
        else
        {
            if (gestureCallback != null)
            {
                gestureCallback.onSingleTapUp(e.getX(), e.getY());
                if (getPackedPositionType(packed) == PACKED_POSITION_TYPE_GROUP)
                    gestureCallback.onGroupClick(group, title);
            }
            if (scrollCallback != null)
                scrollCallback.onClick((int) e.getX(), title);
        }
    }

    /** A pull starts only at the top of the list, when enabled and not refreshing. */
    private boolean canPull()
    {
        if (!pullDownEnable || refreshing || pullDownHeaderParams == null)
            return false;
        if (getFirstVisiblePosition() != 0)
            return false;
        // An empty list counts as being at the top; otherwise the first row must not sit above the
        // top padding.
        return getChildCount() == 0 || getChildAt(0).getTop() >= getListPaddingTop();
    }

    private boolean isPulledFar(int extra)
    {
        // Always false without header params or without a positive maxPullDownDistance, so the
        // pull can never reach refresh in that case.
        return pullDownHeaderParams != null && maxPullDownDistance > 0
                && pullDownHeaderParams.bottomMargin + extra >= maxPullDownDistance;
    }

    private void releasePull()
    {
        if (isPulledFar(0))
        {
            // Blocks new pulls until the page calls setRefreshingStatus(false).
            refreshing = true;
            String text = getContext().getString(R.string.finance_list_refreshing);
            if (callback != null)
                callback.onRefresh(maxPullDownDistance, text);
            if (pullListener != null)
                pullListener.onRefresh(maxPullDownDistance, text);
            if (gestureListener != null)
                gestureListener.onRefresh(maxPullDownDistance, text);
            changePullState(STATE_REFRESHING);
        }
        else
        {
            if (callback != null)
                callback.onPullCancel();
            if (pullListener != null)
                pullListener.onPullCancel();
            // This listener has no cancel: closing the header is the same as a finished refresh.
            if (gestureListener != null)
                gestureListener.onRefreshComplete();
            changePullState(STATE_IDLE);
        }
    }

    private void changePullState(int state)
    {
        // A repeated state is ignored, so onStateChanged fires only on real changes, not on every
        // move.
        if (state == pullState)
            return;
        pullState = state;
        if (pullListener != null)
            pullListener.onStateChanged(state);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        super.onLayout(changed, l, t, r, b);
        // The callback is made only when the bounds changed, but the old bounds are saved on every
        // pass.
        if (changed && callback != null)
            callback.onLayoutChanged(l, t, r, b, oldLeft, oldTop, oldRight, oldBottom, getHeight(), getMeasuredHeight());
        oldLeft = l;
        oldTop = t;
        oldRight = r;
        oldBottom = b;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt)
    {
        super.onScrollChanged(l, t, oldl, oldt);
        if (pullListener != null)
            pullListener.onScrollChanged(l, t, oldl, oldt, getScrollX(), l - oldl, t - oldt, getHeight(), getBottom(), getTop());
        if (slideListener != null && getAdapter() != null && getChildCount() > 0)
        {
            int first = getFirstVisiblePosition();
            int last = getLastVisiblePosition();
            // The item text is String.valueOf of the item, so a null item gives "null".
            slideListener.onFirstVisibleItem(first, String.valueOf(getItemAtPosition(first)));
            slideListener.onLastVisibleItem(last, String.valueOf(getItemAtPosition(last)));
        }
    }
}
