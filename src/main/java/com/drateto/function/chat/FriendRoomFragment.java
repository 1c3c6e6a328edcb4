/*
 * Shows the user's chat rooms and friends in a two-group expandable list and filters both by a
 * typed keyword. refreshRoomList loads rooms from IMUtility, then loadFriends sends a friends
 * request. Its callback stores the list and posts it to uiHandler, which gives a copy to
 * RoomFriendAdapter on the handler's thread. searchFriends filters the rooms field in place and
 * the stored friends into a new list, posted the same way. Tapping a friend opens a profile popup
 * whose profileCallback can recommend, block after a confirmation, or open a private chat, and a
 * push listener re-runs the filter while a search is active.
 */
package com.drateto.function.chat;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.drateto.function.DrawableIds;
import com.drateto.function.LayoutRes;
import com.drateto.function.StringResourceIds;
import com.drateto.function.ViewIds;
import com.drateto.function.util.PopupDialogs;
import com.drateto.parser.ResponseParser;
import com.drateto.telegram.TelegramPacketFactory;
import com.drateto.variable.object.im.IMFriendInfo;
import com.drateto.variable.object.im.IMFriendsData;
import com.drateto.variable.object.im.IMRoomInfo;
import com.drateto.variable.object.im.IMUserData;
import com.drateto.variable.object.im.IMUtility;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.SkinColorUtility;
import com.drateto.variable.utility.ToastUtil;
import com.drateto.widget.MessageDialog;
import com.drateto.widget.DialogFactory;

import app.calnodex.NetworkManager;
import app.calnodex.PacketListener;
import app.calnodex.Response;
import app.calnodex.TelegramCallback;

import skin.theme.color.data.constants.ThemeColors;

import java.util.ArrayList;

import org.msgpack.core.MessagePack;
import org.msgpack.core.MessageUnpacker;

public class FriendRoomFragment
  extends RoomListFragment
{
  /** Config of the recommend (ChatForward) event last opened from a profile card. */
  private Bundle configBundle;
  /**
   * Full friend list from the last friends response; searchFriends only reads it, so while it is
   * null or empty a search leaves both lists unchanged.
   */
  ArrayList<IMFriendInfo> friends;
  /**
   * Rooms shown in group 0. RoomFriendAdapter reads this list directly, not a copy, so
   * searchFriends, which clears and refills it in place, changes group 0 on the next notify.
   */
  private ArrayList<IMRoomInfo> rooms;
  private RoomFriendAdapter friendAdapter;
  private SearchResultAdapter searchAdapter;
  /**
   * Sent with every friends request built in loadFriends.
   */
  private int requestId = 0;
  /**
   * Profile popup currently open, if any; profileCallback dismisses it before acting, except in
   * blocked.
   */
  private PopupWindow popupWindow;
  private MessageDialog confirmDialog;
  private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener()
  {
    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event)
    {
      // Only the keyboard's search key runs the filter; other actions fall through to default
      // handling.
      if (actionId == EditorInfo.IME_ACTION_SEARCH)
      {
        FriendRoomFragment.this.searchFriends();
        return true;
      }
      return false;
    }
  };
  private View.OnClickListener searchClickListener = new View.OnClickListener()
  {
    @Override
    public void onClick(View v)
    {
      FriendRoomFragment.this.searchFriends();
    }
  };
  /**
   * Registered by loadFriends' callback and removed in onDestroyView. Only code 1126 is acted on,
   * and only during a search: loadFriends then takes its searching branch, so the stored lists are
   * filtered again without a new request.
   */
  private PacketListener pushListener = new PacketListener()
  {
    @Override
    public void onPacket(String command, int errorCode, byte[] data)
    {
      if (errorCode == 1126) {
        if (FriendRoomFragment.this.searching) {
          FriendRoomFragment.this.loadFriends();
        }
      }
    }
  };

  /**
   * While searching, this only filters locally. Otherwise the callback clears searching and stores
   * the parsed list both in IMUtility and in friends. It then posts the list as what 2, so the
   * adapter update runs on uiHandler's thread.
   */
  private void loadFriends()
  {
    if (this.searching) {
      searchFriends();
    } else {
      TelegramPacketFactory.publish(TelegramPacketFactory.buildRequest1568(this.requestId), new TelegramCallback()
      {
        @Override
        public void callbackTimeout()
        {
          Log.w("IMtelegram", "timeout");
        }
        @Override
        public void callback(Response resp)
        {
          searching = false;
          IMFriendsData fd = ResponseParser.parseFriendsData(activity, resp.data);
          IMUtility.setFriendInfo(friends = fd.friendsinfo);
          Message msg = uiHandler.obtainMessage();
          msg.what = 2;
          msg.obj = fd.friendsinfo;
          uiHandler.sendMessage(msg);
          // Adds the push listener only while a view exists and only if it is not already
          // registered, so repeated loads add it once and a reply after onDestroyView does not add
          // it.
          if (getView() != null && !NetworkManager.peekInstance().hasStateListener(pushListener)) {
            NetworkManager.peekInstance().addStateListener(pushListener);
          }
        }
      });
    }
  }

  /**
   * searching is set before the keyword check, so an empty keyword leaves the lists as they are
   * but still marks a search as active.
   */
  private void searchFriends()
  {
    searching = true;
    CommonUtility.hideKeyboard(this.activity);
    String keyword = searchEditText.getText().toString();
    if ((keyword.length() > 0) && (friends != null) && (friends.size() > 0))
    {
      // A room is kept if any member name contains the keyword, ignoring case under the default
      // locale; the break stops at the first match so each room is added once. For example,
      // keyword Ann matches a member named joANNa, since the lowered texts are ann and joanna.
      ArrayList<IMRoomInfo> allRooms = IMUtility.getRooms(true);
      this.rooms.clear();
      for (int i = 0; i < allRooms.size(); i++)
      {
        IMRoomInfo room = allRooms.get(i);
        for (int j = 0; j < room.members.size(); j++)
        {
          String memberName = room.members.get(j).name;
          if (memberName.toLowerCase().contains(keyword.toLowerCase())) {
            this.rooms.add(allRooms.get(i));
            break;
          }
        }
      }

      // Matching friends go into a fresh list sent as what 2, so they appear in
      // RoomFriendAdapter's friends group beside the filtered rooms.
      ArrayList<IMFriendInfo> result = new ArrayList();
      for (int i = 0; i < friends.size(); i++)
      {
        String friendName = ((IMFriendInfo)friends.get(i)).name;
        if (friendName.toLowerCase().contains(keyword.toLowerCase())) {
          result.add(friends.get(i));
        }
      }
      Message msg = uiHandler.obtainMessage();
      msg.what = 2;
      msg.obj = result;
      uiHandler.sendMessage(msg);
    }
  }

  /**
   * The first listener, on the button passed as positive with the cancel text, only dismisses. The
   * second, on the confirm text, dismisses and then sends the lock request for userId.
   */
  private void confirmLockUser(final long userId)
  {
    String title = "訊息";
    String mes = getString(StringResourceIds.lockmsg);
    Bundle bundle = new Bundle();
    bundle.putString("title", title);
    bundle.putString("message", mes);
    bundle.putString("positive", "取消");
    bundle.putString("negative", "確定");
    this.confirmDialog = DialogFactory.createConfirmDialog(this.activity, bundle, new DialogInterface.OnClickListener()
    {
      @Override
      public void onClick(DialogInterface dialog, int which)
      {
        dialog.dismiss();
      }
    }, SkinColorUtility.getSkinColor(ThemeColors.DIALOG_CANCEL_COLOR), new DialogInterface.OnClickListener()
    {
      @Override
      public void onClick(DialogInterface dialog, int which)
      {
        dialog.dismiss();
        FriendRoomFragment.this.setUserLocked(userId);
      }
    }, SkinColorUtility.getSkinColor(ThemeColors.DIALOG_CONFIRM_COLOR), false, false);
    this.confirmDialog.show();
  }

  /**
   * The reply is a MessagePack array whose first element is a result int. 0 posts a success toast
   * through uiHandler as what 7, and any other value goes to ResponseParser.handleErrorCode. A
   * malformed reply is caught and only printed, and a timeout does nothing.
   */
  private void setUserLocked(long id)
  {
    TelegramPacketFactory.publish(TelegramPacketFactory.buildRequest1107((byte)89, id), new TelegramCallback()
    {
      @Override
      public void callbackTimeout() {}
      @Override
      public void callback(Response response)
      {
        try
        {
          MessageUnpacker unpack = MessagePack.newDefaultUnpacker(response.data);
          unpack.unpackArrayHeader();
          int result = unpack.unpackInt();
          if (result == 0)
          {
            Message msg = uiHandler.obtainMessage(7);
            msg.obj = "設定成功";
            uiHandler.sendMessage(msg);
          }
          else
          {
            ResponseParser.handleErrorCode(activity, result);
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    });
  }

  /**
   * Two fixed groups: group 0 lists the fragment's rooms field, group 1 the adapter's own copy of
   * the friends set through setFriends. Every id is 0 and no child is selectable, so taps are
   * handled by the click listeners put on each row view.
   */
  private class RoomFriendAdapter extends BaseExpandableListAdapter
  {
    /**
     * Built when the adapter is constructed, so the fragment must be attached by then. Each title
     * is later used as a format string with its group's child count.
     */
    private String[] groupTitles = new String[] { getResources().getString(StringResourceIds.chat_group), getResources().getString(StringResourceIds.chat_friends) };
    ArrayList<IMFriendInfo> friends;

    RoomFriendAdapter() {}
    /**
     * ArrayList.clone is shallow, so later changes to the passed list do not reach the adapter
     * until setFriends is called again.
     */
    public void setFriends(ArrayList list)
    {
      this.friends = ((ArrayList)list.clone());
    }

    @Override
    public int getChildrenCount(int groupPosition)
    {
      // A null list counts as empty, so the groups render before the first load.
      if (groupPosition == 0)
      {
        if (FriendRoomFragment.this.rooms == null) {
          return 0;
        }
        return FriendRoomFragment.this.rooms.size();
      }
      if (this.friends == null) {
        return 0;
      }
      return this.friends.size();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition)
    {
      if (groupPosition == 0)
      {
        if (FriendRoomFragment.this.rooms == null) {
          return null;
        }
        return FriendRoomFragment.this.rooms.get(childPosition);
      }
      if (this.friends == null) {
        return null;
      }
      return this.friends.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition)
    {
      return 0L;
    }

    @Override
    public int getGroupCount()
    {
      return this.groupTitles.length;
    }

    @Override
    public Object getGroup(int groupPosition)
    {
      return this.groupTitles[groupPosition];
    }

    @Override
    public long getGroupId(int groupPosition)
    {
      return 0L;
    }

    /**
     * Inflates and sizes a row only when nothing is recycled, keeping its views in a
     * RoomGroupViewHolder tag. The arrow and title are set on every call, because a recycled row
     * may have shown the other group.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
      FriendRoomFragment.RoomGroupViewHolder holder = null;
      View v = null;
      if (convertView == null)
      {
        holder = new RoomGroupViewHolder();
        v = FriendRoomFragment.this.activity.getLayoutInflater().inflate(LayoutRes.chat_room_list_group, parent, false);
        v.getLayoutParams().height = DisplayUtil.scaleSize(FriendRoomFragment.this.activity, 25);
        holder.title = ((TextView)v.findViewById(ViewIds.title));
        // The scaled size is applied as raw pixels.
        holder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(FriendRoomFragment.this.activity, 12));
        holder.arrow = ((ImageView)v.findViewById(ViewIds.arrow));
        holder.arrow.getLayoutParams().width = DisplayUtil.scaleSize(FriendRoomFragment.this.activity, 15);
        holder.arrow.getLayoutParams().height = DisplayUtil.scaleSize(FriendRoomFragment.this.activity, 15);
        v.setTag(holder);
      }
      else
      {
        v = convertView;
        holder = (FriendRoomFragment.RoomGroupViewHolder)v.getTag();
      }
      if (isExpanded) {
        holder.arrow.setImageDrawable(FriendRoomFragment.this.activity.getResources().getDrawable(DrawableIds.chat_arrow_up));
      } else {
        holder.arrow.setImageDrawable(FriendRoomFragment.this.activity.getResources().getDrawable(DrawableIds.chat_arrow_dn));
      }
      // For example, with 3 rooms group 0 formats its title with the value 3, which lands where
      // the title text has its placeholder.
      holder.title.setText(String.format((String)getGroup(groupPosition), new Object[] { Integer.valueOf(getChildrenCount(groupPosition)) }));

      return v;
    }

    /**
     * Room and friend rows share one layout, so a row inflated for one group can be recycled into
     * the other. Each branch therefore sets its own click listener on every bind, replacing the
     * one left from the row's earlier use.
     */
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
    {
      FriendRoomFragment.FriendViewHolder holder = null;
      View v = null;
      if (convertView == null)
      {
        holder = new FriendViewHolder();

        v = FriendRoomFragment.this.activity.getLayoutInflater().inflate(LayoutRes.chat_room_list_holder_v2, parent, false);
        v.getLayoutParams().height = (DisplayUtil.scaleSize(FriendRoomFragment.this.activity, 45));
        holder.icon = ((ImageView)v.findViewById(ViewIds.child_icon));
        holder.icon.getLayoutParams().height = (DisplayUtil.scaleSize(FriendRoomFragment.this.activity, 38));
        holder.icon.getLayoutParams().width = (DisplayUtil.scaleSize(FriendRoomFragment.this.activity, 38));
        holder.memberName = ((TextView)v.findViewById(ViewIds.mem));
        holder.memberName.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(FriendRoomFragment.this.activity, 13));
        holder.memberCount = ((TextView)v.findViewById(ViewIds.mem_counts));
        holder.memberCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(FriendRoomFragment.this.activity, 13));

        v.setTag(holder);
      }
      else
      {
        holder = (FriendRoomFragment.FriendViewHolder)convertView.getTag();
        v = convertView;
      }

      if (groupPosition == 0)
      {
        // Limit 3 picks one preset icon; every other value picks the second.
        int limit = ((IMRoomInfo)FriendRoomFragment.this.rooms.get(childPosition)).Limit;
        if (limit == 3) {
          holder.icon.setImageResource(DrawableIds.bk_img_sticky_private_preset_3);
        } else {
          holder.icon.setImageResource(DrawableIds.bk_img_sticky_private_preset_4);
        }
        holder.memberName.setText(((IMRoomInfo)FriendRoomFragment.this.rooms.get(childPosition)).RoomName);
        // Room rows have no member count line.
        holder.memberCount.setVisibility(View.GONE);
        v.setOnClickListener(new View.OnClickListener()
        {
          @Override
          public void onClick(View v)
          {
            // The room is looked up again at click time through getChild, so it reflects the rooms
            // list as it is when tapped, not when bound.
            final IMRoomInfo roomInfo = (IMRoomInfo)FriendRoomFragment.this.friendAdapter.getChild(groupPosition, childPosition);

            TelegramPacketFactory.publish(TelegramPacketFactory.buildRequest1557(roomInfo.RoomId), new TelegramCallback()
            {
              @Override
              public void callbackTimeout() {}
              @Override
              public void callback(Response response)
              {
                try
                {
                  // The first array element, an int, goes as arg1 with the room as obj in a what 4
                  // message to handler, not uiHandler. Decode errors and timeouts are dropped
                  // silently.
                  MessageUnpacker unpack1 = MessagePack.newDefaultUnpacker(response.data);
                  unpack1.unpackArrayHeader();

                  Message msg = handler.obtainMessage(4);
                  msg.arg1 = unpack1.unpackInt();
                  msg.obj = roomInfo;
                  handler.sendMessage(msg);
                }
                catch (Exception e) {}
              }
            });
          }
        });
      }
      else
      {
        // Friend rows are bound from the adapter's copied list.
        FriendRoomFragment.this.bindFriendView(childPosition, this.friends, v);
      }
      return v;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
      return false;
    }

    @Override
    public boolean hasStableIds()
    {
      return false;
    }
  }

  /**
   * Expects convertView to carry a FriendViewHolder tag, as both adapters set on inflation. The
   * avatar loads through Glide with the options built in onCreateView. The click listener captures
   * this list and position, so a tap asks for the profile of the friend shown at bind time.
   */
  private View bindFriendView(final int position, final ArrayList<IMFriendInfo> friendList, View convertView)
  {
    final FriendRoomFragment.FriendViewHolder holder = (FriendRoomFragment.FriendViewHolder)convertView.getTag();

    Glide.with(this.activity).load(((IMFriendInfo)friendList.get(position)).photo).apply(this.requestOptions).into(holder.icon);

    holder.memberName.setText(((IMFriendInfo)friendList.get(position)).name);

    holder.memberCount.setText("");
    convertView.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        // A user is looked up by id sent as text. On a non-null result the popup is built and
        // shown over rootView through runOnUiThread, with profileCallback receiving its actions.
        TelegramPacketFactory.publish(TelegramPacketFactory.buildRequest1578((byte)0, String.valueOf(((IMFriendInfo)friendList.get(position)).userId)), new TelegramCallback()
        {
          @Override
          public void callbackTimeout()
          {
            Log.w("IMtelegram", "timeout");
          }

          @Override
          public void callback(Response resp)
          {
            final IMUserData userData = ResponseParser.parseUserData(FriendRoomFragment.this.activity, resp.data);
            if (userData != null)
            {
              // The message keeps the default what 0, which uiHandler's switch sends to its
              // default branch.
              Message msg = uiHandler.obtainMessage();

              activity.runOnUiThread(new Runnable()
              {
                @Override
                public void run()
                {
                  FriendRoomFragment.this.popupWindow = PopupDialogs.showProfile(activity, userData, profileCallback, false);
                  popupWindow.showAtLocation(rootView, 17, 0, 0);
                }
              });
              msg.obj = userData;
              uiHandler.sendMessage(msg);
            }
          }
        });
      }
    });
    return convertView;
  }

  /**
   * Shows each friend of a cloned list as a group with no children, so rows appear flat with
   * nothing to expand; getGroup and getChild return null.
   */
  private class SearchResultAdapter
    extends BaseExpandableListAdapter
  {
    ArrayList<IMFriendInfo> friends;

    public SearchResultAdapter(ArrayList list)
    {
      this.friends = ((ArrayList)list.clone());
    }

    @Override
    public int getGroupCount()
    {
      return this.friends.size();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition)
    {
      return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition)
    {
      return 0L;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
      View v = null;
      FriendRoomFragment.FriendViewHolder holder = null;
      if (convertView == null)
      {
        holder = new FriendViewHolder();

        v = FriendRoomFragment.this.activity.getLayoutInflater().inflate(LayoutRes.chat_room_list_holder_v2, parent, false);
        holder.icon = ((ImageView)v.findViewById(ViewIds.child_icon));
        holder.icon.getLayoutParams().height = (DisplayUtil.scaleSize(FriendRoomFragment.this.activity, 38));
        holder.icon.getLayoutParams().width = (DisplayUtil.scaleSize(FriendRoomFragment.this.activity, 38));
        holder.memberName = ((TextView)v.findViewById(ViewIds.mem));
        holder.memberName.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(FriendRoomFragment.this.activity, 13));
        holder.memberCount = ((TextView)v.findViewById(ViewIds.mem_counts));
        holder.memberCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(FriendRoomFragment.this.activity, 13));
        v.setTag(holder);
      }
      else
      {
        // A recycled view keeps its holder tag, which bindFriendView reads itself.
        v = convertView;
      }
      FriendRoomFragment.this.bindFriendView(groupPosition, this.friends, v);
      return v;
    }

    @Override
    public int getChildrenCount(int groupPosition)
    {
      return 0;
    }

    @Override
    public Object getGroup(int groupPosition)
    {
      return null;
    }

    @Override
    public long getGroupId(int groupPosition)
    {
      return 0L;
    }

    @Override
    public boolean hasStableIds()
    {
      return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
      return false;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
    {
      return null;
    }
  }

  /**
   * Replaces the list's adapter with a new RoomFriendAdapter and expands both groups, so rooms and
   * friends show without a tap. The new adapter has no friends until setFriends is called.
   */
  @Override
  protected void setupExpandableList()
  {
    this.friendAdapter = new RoomFriendAdapter();
    this.expandableListView.setAdapter(this.friendAdapter);
    for (int i = 0; i < this.friendAdapter.getGroupCount(); i++) {
      this.expandableListView.expandGroup(i);
    }
  }

  // 2: friend list to show, 6: search result list, 7: text to show as a toast
  private Handler uiHandler = new Handler(new Handler.Callback()
  {
    @Override
    public boolean handleMessage(Message msg)
    {
      // The handler is built with the one-argument constructor, so messages run on the looper of
      // the thread that created the fragment. Only case 7 reports a message as handled; the other
      // cases return false, so the Handler's own handleMessage also receives them.
      ArrayList fds = null;
      switch (msg.what)
      {
        case 6:
        {
          fds = (ArrayList)msg.obj;
          if (fds != null)
          {
            // Installing the search adapter replaces the list's adapter; a later what 2 then puts
            // a RoomFriendAdapter back through setupExpandableList.
            FriendRoomFragment.this.searchAdapter = new SearchResultAdapter(fds);
            FriendRoomFragment.this.expandableListView.setAdapter(FriendRoomFragment.this.searchAdapter);
            FriendRoomFragment.this.searchAdapter.notifyDataSetChanged();
          }
          break;
        }
        case 7:
          ToastUtil.show(FriendRoomFragment.this.activity, msg.obj.toString());
          return true;
          case 2:
          {
          fds = (ArrayList)msg.obj;
          if (fds != null) {
            // When the list is not showing a RoomFriendAdapter, setupExpandableList installs a
            // fresh one and expands it before the friends are applied.
            if ((FriendRoomFragment.this.expandableListView.getAdapter() instanceof RoomFriendAdapter))
            {
              FriendRoomFragment.this.friendAdapter.setFriends(fds);
              FriendRoomFragment.this.friendAdapter.notifyDataSetChanged();
            }
            else
            {
              FriendRoomFragment.this.setupExpandableList();
              FriendRoomFragment.this.friendAdapter.setFriends(fds);
              FriendRoomFragment.this.friendAdapter.notifyDataSetChanged();
            }
          }
          break;
          }
        default:
          break;
        }
      return false;
    }
  });

  /**
   * Rooms are reloaded before loadFriends, so the what 2 posted by its callback redraws group 0
   * with them as well; during a search loadFriends filters instead.
   */
  @Override
  protected void refreshRoomList()
  {
    this.rooms = IMUtility.getRooms(true);
    loadFriends();
  }

  /**
   * Shared by room and friend rows: memberCount is hidden for rooms and emptied for friends.
   */
  private class FriendViewHolder
  {
    ImageView icon;
    TextView memberName;
    TextView memberCount;

    private FriendViewHolder() {}
  }

  private class RoomGroupViewHolder
  {
    TextView title;
    ImageView arrow;

    private RoomGroupViewHolder() {}
  }

  /**
   * Receives the actions of the profile popup opened from a friend row.
   */
  private IMUtility.iProfileinterface profileCallback = new IMUtility.iProfileinterface()
  {
    @Override
    public void recommend(IMUserData data)
    {
      if (FriendRoomFragment.this.popupWindow != null) {
        FriendRoomFragment.this.popupWindow.dismiss();
      }
      // configBundle is kept in its field as well as nested under Config in the event bundle.
      Bundle bundle = new Bundle();
      bundle.putString("FunctionType", "EventManager");
      bundle.putString("FunctionEvent", "ChatForward");
      FriendRoomFragment.this.configBundle = new Bundle();
      FriendRoomFragment.this.configBundle.putString("type", "recommend");
      FriendRoomFragment.this.configBundle.putString("subType", "friend");
      FriendRoomFragment.this.configBundle.putLong("userId", data.userID);
      FriendRoomFragment.this.configBundle.putString("nickname", data.nickname);
      FriendRoomFragment.this.configBundle.putString("photo", data.photo);
      bundle.putBundle("Config", FriendRoomFragment.this.configBundle);
      FriendRoomFragment.this.function.doFunctionEvent(bundle);
    }

    @Override
    public void blocked(long userId)
    {
      FriendRoomFragment.this.confirmLockUser(userId);
    }

    @Override
    public void startchat(long userId)
    {
      if (FriendRoomFragment.this.popupWindow != null) {
        FriendRoomFragment.this.popupWindow.dismiss();
      }
      // Asks for the private room with userId. On a parsable reply the room is stored through
      // IMUtility.setRoomInfo before the Private_Room event, whose bundle names no room, so the
      // stored room is the only hand-off here. Timeouts and unparsable replies do nothing.
      TelegramPacketFactory.publish(TelegramPacketFactory.buildRequest1711(userId), new TelegramCallback()
      {
        @Override
        public void callbackTimeout() {}

        @Override
        public void callback(Response resp)
        {
          IMRoomInfo roomInfo = ResponseParser.parseRoomInfo(resp.data);
          if (roomInfo != null)
          {
            IMUtility.setRoomInfo(activity, roomInfo);
            Bundle bundle = new Bundle();
            bundle.putString("FunctionType", "EventManager");
            bundle.putString("FunctionEvent", "Private_Room");
            function.doFunctionEvent(bundle);
          }
        }
      });
    }

    @Override
    public void dismiss()
    {
      if (FriendRoomFragment.this.popupWindow != null) {
        FriendRoomFragment.this.popupWindow.dismiss();
      }
    }
  };

  /**
   * The super call must come first: the search views, activity and rootView used below are not
   * assigned in this class.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    super.onCreateView(inflater, container, savedInstanceState);

    this.searchEditText.setHint(this.activity.getResources().getString(StringResourceIds.friend_search_hint));
    this.searchTextView.setOnClickListener(this.searchClickListener);
    this.searchEditText.setOnEditorActionListener(this.editorActionListener);

    // Avatars are circle-cropped and show the preset image both while loading and on failure.
    this.requestOptions = new RequestOptions();
    this.requestOptions.circleCrop();
    this.requestOptions.error(DrawableIds.bk_img_sticky_private_preset);
    this.requestOptions.placeholder(getResources().getDrawable(DrawableIds.bk_img_sticky_private_preset));

    return this.rootView;
  }

  /**
   * Pairs with the getView check in loadFriends, so pushes stop reaching the fragment once its
   * view is gone.
   */
  @Override
  public void onDestroyView()
  {
    super.onDestroyView();
    NetworkManager.peekInstance().removeStateListener(this.pushListener);
  }
}
