/*
 * Processes messages that add items to a custom group. Each message carries a String[] in obj and
 * a "GSN" string in its data bundle. Both handled codes save the group items and stock list, and
 * clear and update the widget cache when a widget exists. Code 101 also updates the numbered title
 * cell, shows a toast and starts a cloud edit with an empty listener. Code 102 leaves the header
 * refresh to CloudSyncListener when the cloud call returns true, and runs refreshGroupCount at
 * once otherwise.
 */
package com.drateto.function;

import android.os.Handler;
import android.os.Message;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drateto.function.util.CustomListUtil;
import com.drateto.function.util.GroupItemUtil;
import com.drateto.function.util.StockDetailHelper;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.EnumSet;
import com.drateto.variable.object.trade.ICloudSyncListener;
import com.drateto.variable.object.trade.ITradeCloud;
import com.drateto.variable.utility.PreferenceUtil;

import java.util.ArrayList;

class GroupAddHandler extends Handler {
   final FinanceListFragment fragment;

   GroupAddHandler(FinanceListFragment fragment) {
      this.fragment = fragment;
   }

   /**
    * Acts only on custom lists. It marks the third column of every row "NO", asks the fragment to
    * redraw with message 15 and reloads the groups. When groupCode is the selected tab, it
    * rewrites that tab's header as name(count/limit), for example "name(12/50)".
    */
   final void refreshGroupCount(String groupCode) {
      if(this.fragment.fragmentArgs.getBoolean("Custom", false)) {
         int limit = CustomListUtil.getGroupLimit(groupCode);
         int i;
         if(this.fragment.columnValues != null) {
            for(i = 0; i < this.fragment.columnValues.length; ++i) {
               this.fragment.columnValues[i][2] = "NO";
            }
         }

         this.fragment.uiHandler.sendEmptyMessage(15);
         CustomListUtil.refreshGroup(this.fragment.activity);
         if(this.fragment.fragmentArgs.getBoolean("Custom", false) && groupCode.equals(this.fragment.customTabKeys[this.fragment.groupIndex])) {
            // The list entry at groupIndex is the group key whose item count goes into the header,
            // and limit was read before the groups were reloaded.
            ArrayList lists = CustomListUtil.getCustomLists(this.fragment.activity, EnumSet.CustomListType.ALL);
            ((TextView)this.fragment.headerView.findViewWithTag("Custom" + this.fragment.groupIndex)).setText(this.fragment.groupNames.getString(this.fragment.customTabKeys[this.fragment.groupIndex]) + "(" + String.valueOf(GroupItemUtil.getItemCount((String)lists.get(this.fragment.groupIndex))) + "/" + limit + ")");
         }
      }

   }

   @Override
   public void handleMessage(Message message) {
      super.handleMessage(message);
      // obj must hold at least three strings. values[1] is the item data that gets saved, and
      // values[2] is the group code, which also acts as a 1-based number: group "3" selects
      // titleViews[2].
      String[] values = (String[])message.obj;
      int limit = CustomListUtil.getGroupLimit(values[2]);
      switch(message.what) {
      case 101:
         GroupItemUtil.saveGroupItems(this.fragment.activity, message.getData().getString("GSN"), values[1], (String)null);
         StockDetailHelper.saveStockList(this.fragment.activity, message.getData().getString("GSN"), values[1]);
         // The count is read after saving, so the label already includes the item just added.
         this.fragment.titleViews[Integer.valueOf(values[2]).intValue() - 1].setText(String.valueOf(GroupItemUtil.getItemCount(values[2])));
         Toast.makeText(this.fragment.activity, String.format(this.fragment.languageProperties.getProperty("ADD_PRODUCT_TO_GROUP_COMPLETE"), new Object[]{values[0], CustomListUtil.getGroupName(this.fragment.activity, values[2])}), Toast.LENGTH_SHORT).show();
         // When the group has just reached its limit, the title cell's parent changes to the
         // phone_alarm_d background.
         if(GroupItemUtil.getItemCount(values[2]) == limit) {
            ((FrameLayout)this.fragment.titleViews[Integer.valueOf(values[2]).intValue() - 1].getParent()).setBackgroundResource(DrawableIds.phone_alarm_d);
         }

         // The widget's cached name list for this product and unique ID is cleared before the
         // widget is asked to update.
         if(true == CommonInfo.hasAppWidget) {
            PreferenceUtil.clear(this.fragment.activity, "LIST_STK_NAME_" + CommonInfo.prodID + "_" + CommonInfo.uniqueID);
            CustomListUtil.updateAppWidget(this.fragment.activity);
         }

         CustomListUtil.updateCustomList(this.fragment.activity, values[1]);
         // The listener here does nothing, so this path never refreshes anything after the sync.
         if(this.fragment.activity instanceof ITradeCloud) {
            ((ITradeCloud)this.fragment.activity).doExtraAction(values[2], ICloudSyncListener.ActionType.Edit, new ICloudSyncListener() {
               @Override
               public void onSyncComplete(ICloudSyncListener.ActionType type, boolean success) {
               }
            });
         }
         break;
      case 102:
         GroupItemUtil.saveGroupItems(this.fragment.activity, message.getData().getString("GSN"), values[1], (String)null);
         StockDetailHelper.saveStockList(this.fragment.activity, message.getData().getString("GSN"), values[1]);
         if(true == CommonInfo.hasAppWidget) {
            PreferenceUtil.clear(this.fragment.activity, "LIST_STK_NAME_" + CommonInfo.prodID + "_" + CommonInfo.uniqueID);
            CustomListUtil.updateAppWidget(this.fragment.activity);
         }

         // A true result from doExtraAction hands the refresh to CloudSyncListener after the sync.
         // Otherwise the refresh runs here, so it happens only once on either path.
         boolean handled = false;
         if(this.fragment.activity instanceof ITradeCloud) {
            handled = ((ITradeCloud)this.fragment.activity).doExtraAction(values[2], ICloudSyncListener.ActionType.Edit, new CloudSyncListener(this, values[2]));
         }

         if(!handled) {
            this.refreshGroupCount(values[2]);
         }
      }

   }
}
