package com.drateto.trade.speedorder.order.executor;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.drateto.securities.object.ACCInfo;
import com.drateto.securities.object.TelegramBuilder;
import com.drateto.telegram.PushSender;
import com.drateto.trade.setup.TradeUtility;
import com.drateto.trade.trade.SpeedOrderMarket;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.PhoneInfo;

import app.calnodex.TelegramCallback;

/**
 * Sends a speed-order page's orders on the page's order thread: message what 1 carries a
 * SpeedOrderRequest (arg1 the page's category: 1 buy, 3 sell, 2/4 delete buy/sell orders). A new
 * order goes out as the market's order function (W2001 stock, W2002 TW futures/options, W2012
 * overseas), a delete as its cancel (S2001, F2001, E2001); TW futures/options add the condition
 * (COND), position type code (OC) and, for a cancel, the order's sequence (SEQ); overseas orders
 * their price type (PTYPE) and day-trade flag (DT). The reply goes to the page's callback.
 */
public class OrderHandler extends Handler {
    private final Activity activity;
    private final int accountIndex;
    private final TelegramCallback callback;

    public OrderHandler(Activity activity, int accountIndex, Looper looper, TelegramCallback callback) {
        super(looper);
        this.activity = activity;
        this.accountIndex = accountIndex;
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != 1 || !(msg.obj instanceof SpeedOrderRequest)) {
            return;
        }
        SpeedOrderRequest request = (SpeedOrderRequest) msg.obj;
        boolean delete = msg.arg1 == 2 || msg.arg1 == 4;
        String id = request.userInfo == null ? "" : request.userInfo.getAccountId();
        String account = request.userDetail == null ? ""
                : request.userDetail.getBid() + "-" + request.userDetail.getAccount();
        String stock = TradeUtility.toStockId(request.item.code);
        String seqNo = "G:" + ACCInfo.getInstance().getTPProdID() + CommonInfo.getSimpleSN();
        String telegram;
        if (delete) {
            telegram = TelegramBuilder.buildCancel(kind(request.market) + "2001", id, account, stock, request.side,
                    request.orderNumber, request.orderQuantity, seqNo, PhoneInfo.imei, CommonInfo.margin);
        } else {
            String price = request.price == null ? "" : request.price.code;
            telegram = TelegramBuilder.buildOrder(orderFunction(request.market), id, account, stock, request.side,
                    price, request.count, "", seqNo, PhoneInfo.imei, CommonInfo.margin);
        }
        if (request.orderSequence != null && !request.orderSequence.isEmpty()) {
            telegram += ";SEQ=" + request.orderSequence;
        }
        if (request.condition != null) {
            telegram += ";COND=" + request.condition.name();
        }
        if (request.positionType != null) {
            telegram += ";OC=" + request.positionType.code;
        }
        if (request.extInfo != null) {
            telegram += ";PTYPE=" + request.extInfo.priceType + ";DT=" + request.extInfo.conditionFlag;
        }
        PushSender.getInstance().send("TP", (byte) 3, ACCInfo.getInstance().getTPProdID(), telegram, callback);
    }

    /** The account kind letter of the market's order functions. */
    static String kind(SpeedOrderMarket market) {
        if (market == SpeedOrderMarket.STOCK) {
            return "S";
        }
        return market == SpeedOrderMarket.OVERSEAS_FUTURES ? "E" : "F";
    }

    static String orderFunction(SpeedOrderMarket market) {
        if (market == SpeedOrderMarket.STOCK) {
            return "W2001";
        }
        return market == SpeedOrderMarket.OVERSEAS_FUTURES ? "W2012" : "W2002";
    }
}
