/*
 * Shows a draggable animated lottery button that floats over the current activity in its own child
 * window, and starts a lottery web event when the button is tapped. A single shared instance owns
 * the window, its layout params and a handler that slides the window to the left or right edge
 * after each release. The touch listener drags the window, and its return value decides whether
 * the click listener fires. A tap on the icon either posts the lottery user ids to LotteryApi and
 * shows a chooser, or sends the event straight away. The context must be an Activity that
 * implements IFunction.
 */
package com.drateto.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.drateto.telegram.LotteryApi;
import com.drateto.variable.object.IFunction;
import com.drateto.variable.object.trade.ITradeAccount;
import com.drateto.variable.object.trade.TradeImpl;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.ToastUtil;

import app.account.AccountState;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import com.drateto.function.DrawableIds;
import com.drateto.function.LayoutRes;

public class FloatingLotteryButton {

    /**
     * Shared instance. The constructor assigns it too, so any direct construction replaces the one
     * that getInstance and dismiss use.
     */
    private static FloatingLotteryButton instance;

    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private Context context;

    /**
     * Largest x that keeps the 100dp-wide window on screen. For example, a 1080px screen at
     * density 3 gives 1080 − 300 = 780.
     */
    private int rightBound;
    private int leftBound;

    private View popupView;

    /**
     * Only the first context is kept, and the screen width is read once here, so rightBound is not
     * updated if the width changes later.
     */
    public FloatingLotteryButton(Context context) {
        instance = this;
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        leftBound = 0;
        rightBound = (int)(DisplayUtil.getScreenWidth(this.context) - DisplayUtil.dpToPx(this.context, 100));
    }

    /**
     * The context is only used when no instance exists yet; later calls return the existing
     * instance even for a different context.
     */
    public static FloatingLotteryButton getInstance(Context context) {
        if (instance == null) {
            instance = new FloatingLotteryButton(context);
        }
        return instance;
    }

    /**
     * Pending slide messages are removed first, because a queued tick would call updateViewLayout
     * on a view that is no longer attached, which the WindowManager rejects.
     */
    public static void dismiss() {
        if(instance != null && instance.popupView != null && instance.popupView.isShown()) {
            instance.handler.removeMessages(1000);
            instance.handler.removeMessages(1001);
            instance.windowManager.removeView(instance.popupView);
        }
    }

    /**
     * Message 1000 slides the window left and 1001 slides it right, 10dp every 20ms, re-posting
     * itself until the bound is reached. At density 3, going from x=600 to 780 takes six 30px
     * ticks, about 120ms.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:          // animation to left
                    if (layoutParams != null && layoutParams.x > leftBound) {
                        layoutParams.x -= DisplayUtil.dpToPx(context, 10);
                        // Stops a step from overshooting past the left edge; leftBound is 0, so
                        // clamping to 0 lands exactly on it.
                        layoutParams.x = layoutParams.x > leftBound ? layoutParams.x : 0;
                        windowManager.updateViewLayout(popupView, layoutParams);
                        handler.sendMessageDelayed(handler.obtainMessage(1000), 20);
                    }
                    break;
                case 1001:          // animation to right
                    if (layoutParams != null && layoutParams.x < rightBound) {
                        layoutParams.x += DisplayUtil.dpToPx(context, 10);
                        // The last step is clamped to rightBound so the window ends flush with the
                        // right edge.
                        layoutParams.x = layoutParams.x < rightBound ? layoutParams.x : rightBound;
                        windowManager.updateViewLayout(popupView, layoutParams);
                        handler.sendMessageDelayed(handler.obtainMessage(1001), 20);
                    }
                    break;
            }
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // img_icon and img_close share this listener, so it branches on the view id.
            if (view.getId() == ViewIds.img_icon) {
                // With more than one lottery user, the server is asked which ids apply and the
                // user picks one; otherwise the account's own unique id is used directly.
                if(TradeImpl.account.getLotteryUserSize() > 1){
                    String[] lotteryPids = TradeImpl.account.getLotteryUsersID();
                    LotteryApi.postInfo(TradeImpl.accInfo.getTPProdID(), lotteryPids, new Callback() {
                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            if(response.code() == 200) {
                                String responseStr = response.body().string();
                                final String[] lotteryUser = LotteryApi.parseUserIds(responseStr);

                                ((Activity)context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The uid picked in the chooser becomes the uid of the
                                        // lottery event.
                                        TradeImpl.account.showLotteryUserList(lotteryUser, new ITradeAccount.LotteryUserInfoInterface() {
                                            @Override
                                            public void itemClick(String uid) {
                                                sendLotteryEvent(TradeImpl.accInfo.getTPProdID(), uid, AccountState.getPhone());
                                            }
                                        });
                                    }
                                });
                            }
                            else{
                                // Any status other than 200 closes the body unread and shows the
                                // GET_DATA_ERROR message with the status code appended.
                                response.close();
                                ToastUtil.showMessage(context, CommonUtility.getMessageProperties().getProperty("GET_DATA_ERROR", "取得資料有誤,請再嘗試一次。") + response.code());
                            }
                        }

                        @Override
                        public void onFailure(Call call, IOException e) {
                            // Network failure shows the same message without a code.
                            ToastUtil.showMessage(context, CommonUtility.getMessageProperties().getProperty("GET_DATA_ERROR", "取得資料有誤,請再嘗試一次。"));
                        }
                    });
                }
                else{
                    sendLotteryEvent(TradeImpl.accInfo.getTPProdID(), TradeImpl.accInfo.getTPUniqueID(), AccountState.getPhone());
                }
            } else if (view.getId() == ViewIds.img_close) {
                dismiss();
            }
        }
    };

    /**
     * Builds the request the host handles: an EventManager / LotteryWebview function with a nested
     * Config bundle holding pid, uid and mobile. This throws ClassCastException if the context
     * does not implement IFunction.
     */
    private void sendLotteryEvent(String prodId, String uid, String phone){
        Bundle bundle = new Bundle();
        bundle.putString("FunctionType", "EventManager");
        bundle.putString("FunctionEvent", "LotteryWebview");
        Bundle config = new Bundle();
        config.putString("pid", prodId);
        config.putString("uid", uid);
        config.putString("mobile", phone);
        bundle.putBundle("Config", config);
        ((IFunction) context).doFunctionEvent(bundle);
    }

    /**
     * Attached to both images, so either one can be dragged. downX and downY hold the raw screen
     * point of the last ACTION_DOWN.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {

        private int downX = 0, downY = 0;
        private boolean moved = false;

        private boolean isMoved(MotionEvent event) {
            int disX = (int)Math.abs(downX - event.getRawX());
            int disY = (int)Math.abs(downY - event.getRawY());
            int distance = (int)Math.sqrt(disX * disX + disY * disY);
            // The threshold is the larger of the two values, 50px. The gesture counts as a drag
            // only when the straight-line distance from the down point is above it. For example, a
            // 30px by 40px offset is exactly 50 and is not a drag.
            return distance > Math.max(50, 45);
        }

        private void moveWindow(MotionEvent event) {
            if (popupView != null && layoutParams != null) {
                int[] locations = new int[2];
                popupView.getLocationOnScreen(locations);

                // Centres the 100×90dp window on the finger, using the same size addPopupToWindow
                // gives the window.
                layoutParams.x = (int)(event.getRawX() - DisplayUtil.dpToPx(context, 100)/ 2);
                layoutParams.y = (int)(event.getRawY() - DisplayUtil.dpToPx(context, 90)/ 2);
                windowManager.updateViewLayout(popupView, layoutParams);
            }
        }

        // Runs on every ACTION_UP, taps included, and snaps to the nearer half. On a 1080px
        // screen, a release at rawX 600 (> 540) slides right.
        protected void onRelease(MotionEvent event) {
            if (event.getRawX() > DisplayUtil.getScreenWidth(context) / 2.0f) {
                handler.sendMessage(handler.obtainMessage(1001));
            } else {
                handler.sendMessage(handler.obtainMessage(1000));
            }
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // ACTION_DOWN returns false so the view still tracks a click. During a drag, true is
            // returned, so the view's own touch handling, and with it the click on release, is
            // skipped.
            switch(event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    moved = false;
                    downX = (int)event.getRawX();
                    downY = (int)event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (isMoved(event)) {
                        moved = true;
                        moveWindow(event);
                    } else
                        moved = false;
                    break;
                case MotionEvent.ACTION_UP:
                    onRelease(event);
                    break;
            }
            // On ACTION_UP this returns the flag from the last move, which decides whether the
            // click listener runs.
            return moved;
        }
    };

    /**
     * The icon is sized to match the 100×90dp window, and the close image is 25×22dp with an 11dp
     * top margin. The touch and click listeners are set on both images.
     */
    private void createPopup() {
        popupView = LayoutInflater.from(context).inflate(LayoutRes.view_lottery_popupwindow, null);
        ImageView imgIcon = popupView.findViewById(ViewIds.img_icon);
        imgIcon.getLayoutParams().width = DisplayUtil.dpToPx(context, 100);
        imgIcon.getLayoutParams().height = DisplayUtil.dpToPx(context, 90);
        ImageView imgClose = popupView.findViewById(ViewIds.img_close);
        ((RelativeLayout.LayoutParams)imgClose.getLayoutParams()).setMargins(0, DisplayUtil.dpToPx(context, 11), 0, 0);
        imgClose.getLayoutParams().width = DisplayUtil.dpToPx(context, 25);
        imgClose.getLayoutParams().height = DisplayUtil.dpToPx(context, 22);
        Glide.with(context).asGif().load(DrawableIds.lottery_pop_icon_gif).into(imgIcon);
        imgIcon.setOnTouchListener(touchListener);
        imgClose.setOnTouchListener(touchListener);
        imgIcon.setOnClickListener(clickListener);
        imgClose.setOnClickListener(clickListener);
    }

    /**
     * Only adds a view that is not already showing. layoutParams is built once, so after a dismiss
     * the button comes back where it was last dragged or snapped.
     */
    private void addPopupToWindow() {
        if (windowManager != null && popupView != null && !popupView.isShown()) {
            if (layoutParams == null) {
                layoutParams = new WindowManager.LayoutParams();
                // TYPE_APPLICATION ties the window to the activity's window rather than making it
                // a system overlay.
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
                layoutParams.format = 1;
                // Not focusable and not touch-modal, so keys go to the activity and touches
                // outside the button reach the windows behind it.
                layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                        WindowManager.LayoutParams.FLAG_IGNORE_CHEEK_PRESSES;
                layoutParams.flags = layoutParams.flags | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
                // Starts 24dp in from the right edge, short of rightBound, and 340dp from the top.
                // The first release slides it flush to an edge.
                layoutParams.x = (int)(DisplayUtil.getScreenWidth(context) - DisplayUtil.dpToPx(context, 100) - DisplayUtil.dpToPx(context, 24));
                layoutParams.y = DisplayUtil.dpToPx(context, 340);
                layoutParams.width = DisplayUtil.dpToPx(context, 100);
                layoutParams.height = DisplayUtil.dpToPx(context, 90);
            }
            windowManager.addView(popupView, layoutParams);
        }
    }

    /**
     * The first call creates the view before adding it; later calls only add it again after a
     * dismiss.
     */
    public void show() {
        if (popupView == null) {
            createPopup();
            addPopupToWindow();
        } else if (!popupView.isShown()) {
            addPopupToWindow();
        }
    }
}
