/*
 * Handles a choice in the group menu. It first stops the fragment's quotes and removes its push
 * listener. A trade list whose back-list entry was picked then queries that list's stock
 * parameters and account and closes the dialog. Any other choice switches groups: it resets the
 * fragment's loading flags, saves the group id in preferences, resolves the group title and shows
 * it in the owner's title view. It then turns pull-down off on every page list and reloads the
 * group.
 */
package com.drateto.function.classical;

import android.view.View;
import android.widget.AdapterView;

import com.drateto.function.ViewIds;
import com.drateto.function.util.GroupItemUtil;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.utility.PreferenceUtil;
import com.drateto.widget.FinanceListExpanableListView;

import app.calnodex.NetworkManager;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

class MenuItemClickListener
  implements AdapterView.OnItemClickListener
{
  final AccountMenuClickListener owner;
  final String[] items;
  final String backListTitle;

  MenuItemClickListener(AccountMenuClickListener owner, String[] items, String backListTitle)
  {
    this.owner = owner;
    this.items = items;
    this.backListTitle = backListTitle;
  }

  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    this.owner.fragment.stopQuotes();
    NetworkManager.peekInstance().removeMonitorListener(this.owner.fragment.pushListener);
    // The back-list branch runs only for a trade list, and only when the clicked text equals the
    // back-list title handed over by AccountMenuClickListener.
    if ((this.owner.fragment.myStockList != null) && (this.owner.fragment.myStockList.isTrade3099()) && (this.items[position].equals(this.backListTitle)))
    {
      this.owner.fragment.myStockList.getLastQueryStockParams();
      this.owner.fragment.myStockList.getStockAccount();
      if (this.owner.fragment.loadingDialog.isShowing())
        this.owner.fragment.loadingDialog.dismiss();
    }
    else
    {
      this.owner.fragment.myStocksKey = null;
      this.owner.fragment.fromBackList = false;
      this.owner.fragment.dataReady = false;
      // The position indexes customListIds directly, so the menu items must be in the same order
      // as the ids.
      this.owner.fragment.groupId = this.owner.fragment.customListIds[position];
      // The id is stored under a key made of the product and unique ids, GID_<prodID>_<uniqueID>,
      // so each product and user keep their own last group.
      PreferenceUtil.putString(this.owner.fragment.activity, "GID_" + CommonInfo.prodID + "_" + CommonInfo.uniqueID, this.owner.fragment.groupId);
      if (GroupItemUtil.isEncoded(this.owner.fragment.activity))
      {
        // The bundle name is the fallback title. It stays in place when no setting entry matches
        // or when decoding throws.
        this.owner.fragment.titleText = this.owner.fragment.namesBundle.getString(this.owner.fragment.groupId);
        // group names are stored URL encoded as "name<groupId>:<name>"
        for (int m = 0; m < this.owner.fragment.settingEntries.length; m++)
        {
          // An entry matches when it contains "name<groupId>:", for example "name3:" for group 3.
          // The title becomes the UTF-8 URL-decoded text after the entry's first colon, and a
          // later matching entry overwrites an earlier one.
          if (this.owner.fragment.settingEntries[m].indexOf("name" + this.owner.fragment.groupId + ":") != -1)
          {
            int colonIndex = this.owner.fragment.settingEntries[m].indexOf(":");
            this.owner.fragment.titleText = this.owner.fragment.namesBundle.getString(this.owner.fragment.groupId);
            try
            {
              this.owner.fragment.titleText = URLDecoder.decode(this.owner.fragment.settingEntries[m].substring(colonIndex + 1, this.owner.fragment.settingEntries[m].length()), "UTF-8");
            }
            catch (UnsupportedEncodingException e)
            {
              e.printStackTrace();
            }
            catch (Exception e)
            {
              e.printStackTrace();
            }
          }
        }
      }
      else
      {
        this.owner.fragment.titleText = this.owner.fragment.namesBundle.getString(this.owner.fragment.groupId);
      }
      this.owner.titleView.setText(this.owner.fragment.titleText);
      this.owner.popupView.setVisibility(View.VISIBLE);
      // Pull-down is switched off on every page's expandable list before loadGroup(1) starts the
      // reload.
      this.owner.fragment.pullDownEnabled = false;
      int size = this.owner.fragment.pageViews.size();
      for (int i = 0; i < size; i++)
        ((FinanceListExpanableListView)this.owner.fragment.pageViews.get(i).findViewById(ViewIds.expanablelistview)).setPullDownEnable(this.owner.fragment.pullDownEnabled);
      this.owner.fragment.loadGroup(1);
    }
  }
}
