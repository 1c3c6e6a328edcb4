/*
 * Opens the group-selection menu of the finance list when clicked. It builds the names to show,
 * asks a cloud-aware activity to sync its button state, then shows a list dialog whose item clicks
 * go to MenuItemClickListener. Trade accounts see the fragment's custom list names plus a
 * back-list entry. Other accounts see URL-decoded setting entries when group names are stored
 * encoded, and the plain custom list names otherwise. The dialog is kept in the fragment's
 * loadingDialog so the item listener can close it later.
 */
package com.drateto.function.classical;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.drateto.function.FinanceListManager;
import com.drateto.function.kernal.MainActivity;
import com.drateto.function.util.GroupItemUtil;
import com.drateto.variable.object.trade.ICloudSyncListener;
import com.drateto.variable.object.trade.ITradeAccount;
import com.drateto.variable.object.trade.ITradeCloud;
import com.drateto.variable.object.trade.TradeImpl;
import com.drateto.widget.draw.DialogBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

class AccountMenuClickListener
  implements View.OnClickListener
{
  /**
   * The owning fragment. Its name arrays, activity and dialog field are read and written both here
   * and by the item listener through this reference.
   */
  final FinanceListManagerFragment fragment;
  final TextView titleView;
  final View popupView;

  AccountMenuClickListener(FinanceListManagerFragment fragment, TextView titleView, View popupView)
  {
    this.fragment = fragment;
    this.titleView = titleView;
    this.popupView = popupView;
  }

  public void onClick(View view)
  {
    // Text of the extra back-list entry. It is also passed to the item listener, which compares
    // the clicked text against it to recognise that entry.
    String str = TradeImpl.accInfo.getMessage("BACK_LIST_TITLE");
    ITradeAccount account = TradeImpl.account;
    int k = 0;
    String[] items;
    if ((account != null) && (account.isTrade3099()))
    {
      // trade accounts get the back list entry appended to the group names
      int size = this.fragment.customListNames.length + 1;
      items = new String[size];
      for (; k < this.fragment.customListNames.length; k++)
        items[k] = this.fragment.customListNames[k];
      // size drops back to the last index. For three group names, the back-list title lands in
      // items[3] after the names in items[0] to items[2].
      size--;
      items[size] = str;
    }
    else
    {
      // displayNames is rebuilt on every click, sized to the number of custom list names.
      this.fragment.displayNames = new String[this.fragment.customListNames.length];
      if (GroupItemUtil.isEncoded(this.fragment.activity))
      {
        // Only the first five setting entries are decoded. Each takes the text after its first
        // colon and URL-decodes it as UTF-8; if that throws, the matching custom list name is used
        // instead.
        for (; k < 5; k++)
          try
          {
            int n = this.fragment.settingEntries[k].indexOf(":");
            this.fragment.displayNames[k] = URLDecoder.decode(this.fragment.settingEntries[k].substring(n + 1, this.fragment.settingEntries[k].length()), "UTF-8");
          }
          catch (UnsupportedEncodingException e)
          {
            e.printStackTrace();
            this.fragment.displayNames[k] = this.fragment.customListNames[k];
          }
          catch (Exception e)
          {
            e.printStackTrace();
            this.fragment.displayNames[k] = this.fragment.customListNames[k];
          }
        items = this.fragment.displayNames;
      }
      else
      {
        items = this.fragment.customListNames;
      }
    }
    if ((this.fragment.activity instanceof ITradeCloud))
      ((ITradeCloud)this.fragment.activity).doExtraAction(null, ICloudSyncListener.ActionType.SyncButtonState, null);
    Activity activity = this.fragment.activity;
    // The dialog title is the CUSTOMER_GROUP_MENU language property, empty when absent. The same
    // items array goes to the item listener, so a clicked position maps back to the name shown.
    this.fragment.loadingDialog = DialogBuilder.showListDialog(activity, this.fragment.getLanguageProperties(this.fragment.activity).getProperty("CUSTOMER_GROUP_MENU", ""), items, true, new MenuItemClickListener(this, items, str), FinanceListManager.showMarketSwitcher);
    ((MainActivity)this.fragment.activity).showMenuDialog(this.fragment.loadingDialog, FinanceListManager.menuDisplayMode);
    this.fragment.loadingDialog.show();
  }
}
