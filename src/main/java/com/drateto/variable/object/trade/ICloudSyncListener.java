package com.drateto.variable.object.trade;

/**
 * Told when a watch-list sync with the cloud (member server) finishes: what the sync was for and
 * whether it succeeded.
 */
public interface ICloudSyncListener {
    /** Why the lists were synced: edited, switched group, or only the sync button's state. */
    enum ActionType {
        Edit,
        Switch,
        SyncButtonState
    }

    void onSyncComplete(ActionType type, boolean success);
}
