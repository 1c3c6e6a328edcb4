/*
 * Shows the user's blocked friends and lets them lift a block. onResume sends a list request, and
 * its callback parses the reply and passes it to the handler as message 1. The handler then
 * creates or refreshes the adapter on the ListView built in onCreateView. Each row's button calls
 * unblockFriend, which sends the unblock request. On error code 0 it shows a toast through message
 * 0 and posts a new loadBlockedList(3), so the list reloads. The handler is the only route from
 * network callbacks to the views.
 */
package com.drateto.function.chat;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drateto.function.BaseFragment2;
import com.drateto.function.DrawableIds;
import com.drateto.function.LayoutRes;
import com.drateto.function.StringResourceIds;
import com.drateto.function.ViewIds;
import com.drateto.parser.ResponseParser;
import com.drateto.telegram.TelegramPacketFactory;
import com.drateto.variable.object.im.IMFriendInfo;
import com.drateto.variable.object.im.IMFriendsData;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.ToastUtil;
import com.drateto.widget.DratetoButton;

import app.calnodex.Response;
import app.calnodex.TelegramCallback;

import java.util.ArrayList;

import org.msgpack.core.MessagePack;
import org.msgpack.core.MessageUnpacker;

public class BlockedFriendsFragment extends BaseFragment2 {
    /**
     * Root view returned by onCreateView: a vertical stack with the hint text above friendList.
     */
    LinearLayout listLayout;
    /**
     * Created in onCreateView and filled only when the handler receives message 1.
     */
    ListView friendList;
    /**
     * Handler用于接收网络返回结果，并继续处理后续UI
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(final Message msg) {
            // Message 0 carries a String in obj for a toast, and message 1 carries parsed
            // IMFriendsData. Any other what returns false, so the message counts as unhandled.
            switch (msg.what) {
                case 0:
                    ToastUtil.showMessage(activity, msg.obj.toString());
                    break;
                case 1:
                    final IMFriendsData friendsData = (IMFriendsData) msg.obj;
                    // The first load creates and attaches an adapter. Later loads swap the list
                    // inside the existing adapter and call notifyDataSetChanged so the rows
                    // redraw.
                    if (friendList.getAdapter() != null) {
                        ((BlockedFriendAdapter)friendList.getAdapter()).setFriends(friendsData.friendsinfo);
                        ((BlockedFriendAdapter)friendList.getAdapter()).notifyDataSetChanged();
                    } else {
                        BlockedFriendAdapter adapter = new BlockedFriendAdapter();
                        adapter.setFriends(friendsData.friendsinfo);
                        friendList.setAdapter(adapter);
                    }
                    break;
                default:
                    return false;
            }
            return true;
        }
    });

    /**
     * 读出封锁名单
     *
     */
    private void loadBlockedList(int type) {

        // The type argument goes straight into the request; both callers in this class pass 3.
        TelegramPacketFactory.publish(TelegramPacketFactory.buildRequest1568(type), new TelegramCallback() {
            @Override
            public void callback(Response response) {

                // The callback does no UI work. It parses the payload and sends it to the handler,
                // so the adapter is only touched on the thread whose looper the handler was built
                // on.
                final IMFriendsData friendsData = ResponseParser.parseFriendsData(activity, response.data);
                Message msg = handler.obtainMessage();
                msg.what = 1;
                msg.obj = friendsData;
                handler.sendMessage(msg);
            }
            @Override
            public void callbackTimeout() {

                // A timeout is only logged, so the list keeps whatever it showed before.
                Log.w("IMtelegram", "timeout");
            }
        });

    }

    /**
     * 解除封锁
     *
     */
    private void unblockFriend(long userId) {


        // The request carries the fixed byte 90 together with the chosen userId.
        TelegramPacketFactory.publish(TelegramPacketFactory.buildRequest1107((byte)90, userId), new TelegramCallback() {
            @Override
            public void callback(Response response) {
                try {
                    // The reply is read as a MessagePack array whose first element is an int error
                    // code; the rest of the array is not read.
                    MessageUnpacker unpacker = MessagePack.newDefaultUnpacker(response.data);
                    unpacker.unpackArrayHeader();
                    int errorCode = unpacker.unpackInt();

                    // On 0, the toast is queued first and the reload is posted after it, so the
                    // unblocked user drops out of the refreshed list. Any other code goes to
                    // ResponseParser.showErrorCode and the list is left as it is.
                    if (errorCode == 0) {
                        Message msg = handler.obtainMessage(0);
                        msg.obj = "設定成功";
                        handler.sendMessage(msg);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                loadBlockedList(3);
                            }
                        });
                    } else
                        ResponseParser.showErrorCode(activity, errorCode);

                    } catch (Exception e) {
                    // Decoding failures are only printed; no toast or reload follows.
                    e.printStackTrace();
                }
            }

            @Override
            public void callbackTimeout() {

            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The action bar reuses a two-button layout. The right slot is hidden, and the left button
        // becomes a back button that pops the fragment back stack.
        View v = inflater.inflate(LayoutRes.actionbar_normal_v2_two_button, container, false);
        v.findViewById(ViewIds.layout_right).setVisibility(View.INVISIBLE);
        Button back_btn = v.findViewById(ViewIds.left);
            back_btn.setBackgroundResource(DrawableIds.btn_back_2);
            back_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getFragmentManager().popBackStack();
                }
            });


            TextView actionBarText = v.findViewById(ViewIds.text);
            View layoutText = v.findViewById(ViewIds.layout_text);
            RelativeLayout.LayoutParams layoutParamsText =
                    (RelativeLayout.LayoutParams) layoutText.getLayoutParams();
            // Anchor 0 clears the title's LEFT_OF and RIGHT_OF ties to the side buttons, so
            // CENTER_IN_PARENT centers it across the whole bar.
            layoutParamsText.addRule(RelativeLayout.LEFT_OF, 0);
            layoutParamsText.addRule(RelativeLayout.RIGHT_OF, 0);
            layoutParamsText.addRule(RelativeLayout.CENTER_IN_PARENT);
            // Sizes go through DisplayUtil.scaleSize and are then applied as pixels, so 15 is
            // scaled before use rather than read as sp.
            actionBarText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(activity, 15));
            actionBarText.setTextColor(0xFFE1E1E1);
            // The title comes from the CHAT_FRIEND_BLOCK property and is empty if the key is
            // missing.
            actionBarText.setText(messageProperties.getProperty("CHAT_FRIEND_BLOCK", ""));


        // 16 is ActionBar.DISPLAY_SHOW_CUSTOM. It replaces the other display flags, so only the
        // custom view set next is shown.
        getSupportActionBar().setDisplayOptions(16);
        getSupportActionBar().setCustomView(v);

        /**
         * 建立ListView
         */
        listLayout = new LinearLayout(activity);
        listLayout.setOrientation(LinearLayout.VERTICAL);
        friendList = new ListView(activity);

        /**
         * 列表上方文字提示
         */
        TextView text = new TextView(activity);
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(activity, 13));
        text.setTextColor(0xFF777E81);
        text.setText(StringResourceIds.block_hint);
        listLayout.addView(text);
        // The TextView only has layout params after addView gives it LinearLayout params, so width
        // and height are adjusted after it is added.
        text.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        text.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        listLayout.addView(friendList);
        return listLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading in onResume refreshes the list each time the fragment comes back to the
        // foreground.
        loadBlockedList(3);
    }

    /**
     * 封锁中的好友名单Adapter，ListView使用
     */
    private class BlockedFriendAdapter extends BaseAdapter {
        /**
         * Holds the list given to setFriends. Before the first load it is null, and getCount
         * reports zero rows.
         */
        private ArrayList<IMFriendInfo> friends;


        public void setFriends(ArrayList<IMFriendInfo> friends) {
            this.friends = friends;
        }

        @Override
        public int getCount() {
            return friends == null ? 0 : friends.size();
        }

        /**
         * getView reads rows straight from friends by position and does not use getItem or
         * getItemId.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // A new row inflates the chat room row layout and adapts it: 50 scaled height, a 38
            // scaled square icon, the count and deny views hidden, and the add button relabeled as
            // unblock. The holder is kept as the view tag so recycled rows can reuse it.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = activity.getLayoutInflater().inflate(LayoutRes.chat_room_list_holder_v2, parent, false);
                convertView.getLayoutParams().height = DisplayUtil.scaleSize(activity, 50);
                holder.icon = (ImageView) convertView.findViewById(ViewIds.child_icon);
                holder.icon.getLayoutParams().height = holder.icon.getLayoutParams().width = DisplayUtil.scaleSize(activity, 38);
                holder.nameView = (TextView) convertView.findViewById(ViewIds.mem);
                holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(activity, 13));
                convertView.findViewById(ViewIds.mem_counts).setVisibility(View.GONE);
                holder.unblockButton = (DratetoButton) convertView.findViewById(ViewIds.addfriend);
                holder.unblockButton.getLayoutParams().height = DisplayUtil.scaleSize(activity, 35);
                holder.unblockButton.setText(StringResourceIds.UnBlockade);

                holder.unblockButton.setBackgroundResource(DrawableIds.bk_icon_unlock);
                holder.unblockButton.setVisibility(View.VISIBLE);
                convertView.findViewById(ViewIds.deny).setVisibility(View.GONE);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The name is bound on every call, new or recycled, so a reused row shows the name for
            // its current position.
            holder.nameView.setText(friends.get(position).name);

            // The listener is replaced on each bind, so a recycled row acts on its current
            // position, and the userId is read from friends at click time.
            holder.unblockButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long userId = friends.get(position).userId;
                    outerFragment().unblockFriend(userId);

                }
            });

            return convertView;
        }
        /**
         * Gives the row's anonymous listener a route to the enclosing fragment's private
         * unblockFriend.
         */
        final BlockedFriendsFragment outerFragment() {
            return BlockedFriendsFragment.this;
        }
    }
    /**
     * Caches a row's child views so recycled rows skip findViewById.
     */
    private class ViewHolder {
        ImageView icon;
        TextView nameView;
        DratetoButton unblockButton;
    }
}
