package com.drateto.variable.object.trade;

/**
 * The trading host's cloud services for the watch lists: sync one group (by key) for an action,
 * and fetch the broker's groups.
 */
public interface ITradeCloud {
    /** True when a sync was started: the caller's refresh then waits for listener.onSyncComplete. */
    boolean doExtraAction(String groupKey, ICloudSyncListener.ActionType type, ICloudSyncListener listener);

    void doExtraAction(IExtraCallBack callback);
}
