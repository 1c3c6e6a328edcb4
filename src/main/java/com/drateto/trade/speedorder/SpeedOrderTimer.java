package com.drateto.trade.speedorder;

import android.app.Activity;
import android.os.CountDownTimer;

import com.drateto.securities.object.ACCInfo;
import com.drateto.securities.object.OrderQueryBuilder;
import com.drateto.securities.object.TelegramBuilder;
import com.drateto.securities.object.UserDetailInfo;
import com.drateto.securities.object.UserInfo;
import com.drateto.telegram.PushSender;
import com.drateto.trade.speedorder.item.SpeedOrderItem;

import app.calnodex.NetworkManager;
import app.calnodex.TelegramCallback;

/**
 * The speed order page's refresh countdown: when the interval runs out it tells the page
 * (OnTimeUpListener), which then asks for the order list again with {@link #request}. The
 * request is the order-list query of the selected account's kind (S3085, F3085, E3085) for the
 * current contract (setItem); its reply goes to the callback given at construction unless another
 * is given.
 */
public class SpeedOrderTimer extends CountDownTimer {

    public interface OnTimeUpListener {
        void onTimeUp();
    }

    private final int type;
    private final OnTimeUpListener onTimeUpListener;
    private final TelegramCallback callback;
    private UserInfo userInfo;
    private UserDetailInfo userDetail;
    private SpeedOrderItem item = new SpeedOrderItem();

    /**
     * activity is the host page's (the send needs no context). type is the page's account slot in UserInfo (UserDetailInfo.getTypeIndex); the countdown
     * lasts interval ms and ticks every tick ms.
     */
    public SpeedOrderTimer(Activity activity, UserInfo userInfo, int type, long interval, long tick,
            OnTimeUpListener onTimeUpListener, TelegramCallback callback) {
        super(interval, tick);
        this.userInfo = userInfo;
        this.type = type;
        this.onTimeUpListener = onTimeUpListener;
        this.callback = callback;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public void setUserDetail(UserDetailInfo userDetail) {
        this.userDetail = userDetail;
    }

    public void setItem(SpeedOrderItem item) {
        this.item = item;
    }

    public void request(boolean isRefresh) {
        request(callback, isRefresh);
    }

    /** Sends the order-list query now; isRefresh marks a user-asked refresh (REFRESH=Y). */
    public void request(TelegramCallback listener, boolean isRefresh) {
        if (userInfo == null) {
            return;
        }
        // Before an account is chosen the query is for the user's account of the page's slot.
        UserDetailInfo detail = userDetail != null ? userDetail : userInfo.getUDIByType(type);
        if (detail == null) {
            return;
        }
        String kind = detail.getType().toUpperCase();
        String query = OrderQueryBuilder.buildOrderListQuery(kind + "3085", detail.getBid(), detail.getAccount(),
                NetworkManager.peekInstance().getTimeoutMillis(), userInfo, item, isRefresh);
        String telegram = TelegramBuilder.buildTelegram(userInfo.getAccountId(), detail.getBid(),
                detail.getAccount(), "Y", query);
        PushSender.getInstance().send("TP", (byte) 3, ACCInfo.getInstance().getTPProdID(), telegram, listener);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Only the end of the countdown matters.
    }

    @Override
    public void onFinish() {
        if (onTimeUpListener != null) {
            onTimeUpListener.onTimeUp();
        }
    }
}
