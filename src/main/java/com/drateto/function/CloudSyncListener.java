/*
 * Relays the end of a cloud sync for one group to the UI thread so that its handler can refresh
 * that group's header count; it ignores the action type and the success flag.
 */
package com.drateto.function;

import com.drateto.variable.object.trade.ICloudSyncListener;

class CloudSyncListener implements ICloudSyncListener {
   final GroupAddHandler handler;
   final String groupCode;

   CloudSyncListener(GroupAddHandler handler, String groupCode) {
      this.handler = handler;
      this.groupCode = groupCode;
   }

   @Override
   public void onSyncComplete(ICloudSyncListener.ActionType type, boolean success) {
      this.handler.fragment.activity.runOnUiThread(new SyncCompleteRunnable(this));
   }
}
