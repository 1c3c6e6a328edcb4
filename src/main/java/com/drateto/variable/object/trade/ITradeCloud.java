package com.drateto.variable.object.trade;

/**
 * The trading host's cloud services for the watch lists: sync one group (by key) for an action,
 * and fetch the broker's groups.
 */
public interface ITradeCloud {
    void doExtraAction(String groupKey, ICloudSyncListener.ActionType type, ICloudSyncListener listener);

    void doExtraAction(IExtraCallBack callback);
}
