package com.drateto.variable.object.trade;

/**
 * The trading host's cloud services for the watch lists: sync one group (by key) for an action,
 * and fetch the broker's groups.
 */
public interface ITradeCloud {
    /** Returns true when the sync was started and the listener will report its end. */
    boolean doExtraAction(String groupKey, ICloudSyncListener.ActionType type, ICloudSyncListener listener);

    void doExtraAction(IExtraCallBack callback);
}
