/*
 * Runs the header count refresh for the listener's group; CloudSyncListener posts it to the UI
 * thread.
 */
package com.drateto.function;

class SyncCompleteRunnable implements Runnable {
   final CloudSyncListener listener;

   SyncCompleteRunnable(CloudSyncListener listener) {
      this.listener = listener;
   }

   @Override
   public void run() {
      this.listener.handler.refreshGroupCount(this.listener.groupCode);
   }
}
