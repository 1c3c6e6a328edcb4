package com.drateto.function.util;

import android.content.Context;

import com.drateto.variable.object.trade.IFunctionBehavior;

import org.json.JSONObject;

/**
 * The trade library's behaviour log (TradeImpl.behavior), set by MyDrateto: each entry goes into
 * BehaviorUtility's event queue, which sends nothing while the behaviour switch is off.
 */
public class TradeBehaviorImpl implements IFunctionBehavior {

    private final Context context;

    public TradeBehaviorImpl(Context context) {
        this.context = context;
    }

    @Override
    public void addToQueue(String info) {
        BehaviorUtility.getInstance().logKey(info);
    }

    /** An event with one body item: idStr, then the item's key and value. */
    @Override
    public void addToQueueWithInfo(String idStr, String info, String notification) {
        BehaviorUtility.getInstance().logSimpleEvent(idStr, info, notification);
    }

    @Override
    public void addToQueueWithInfo(String idStr, JSONObject jsonObject) {
        BehaviorUtility.getInstance().logEventWithExtra(idStr, jsonObject);
    }
}
