/*
 * Lets the user pick friends from a searchable list and sends each of them forwarded chat
 * messages, an invitation tied to the current room, or a shared card for a friend or a room.
 * onCreateView reads the fragment arguments to choose the mode, then builds the action bar, the
 * search box and a horizontal strip of chosen friends. onResume requests the friend list, trims it
 * by mode on the callback thread and passes it to the handler, which builds the list adapter and
 * wires the tick toggling. The send button is enabled only while at least one friend is chosen,
 * and it calls sendForward. In forward and share modes, each successful reply decrements
 * pendingCount, and the reply that brings it to zero posts message 1 to the handler, which shows a
 * toast and pops the back stack.
 */
package com.drateto.function.chat;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.drateto.function.BaseFragment2;
import com.drateto.function.DrawableIds;
import com.drateto.function.LayoutRes;
import com.drateto.function.StringResourceIds;
import com.drateto.function.ViewIds;
import com.drateto.parser.ResponseParser;
import com.drateto.telegram.TelegramPacketFactory;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.EnumSet;
import com.drateto.variable.object.im.IMChatMsg;
import com.drateto.variable.object.im.IMForwardMsg;
import com.drateto.variable.object.im.IMFriendInfo;
import com.drateto.variable.object.im.IMFriendsData;
import com.drateto.variable.object.im.IMMemberInfo;
import com.drateto.variable.object.im.IMMsgTypeMember;
import com.drateto.variable.object.im.IMMsgTypeRoom;
import com.drateto.variable.object.im.IMRoomInfo;
import com.drateto.variable.object.im.IMUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.ToastUtil;
import com.drateto.widget.DratetoButton;
import com.drateto.widget.DratetoTextView;

import app.calnodex.Response;
import app.calnodex.TelegramCallback;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.msgpack.core.MessagePack;
import org.msgpack.core.MessageUnpacker;

/**
 * Keeps the views and selection state for one visit. friendAdapter stays null until the
 * friend-list reply reaches the handler, so code that can run earlier, such as the search watcher,
 * checks it for null.
 */
public class ChatForwardFragment extends BaseFragment2 {
    View rootView;
    ListView friendListView;
    RecyclerView selectedRecyclerView;

    FriendPickerAdapter friendAdapter;
    SelectedAdapter selectedAdapter;

    DratetoButton sendButton;
    /**
     * Stays 100 until onCreateView reads the arguments. Any "type" argument other than "invite"
     * selects 102.
     */
    private int mode = 100;//100-轉寄，101-受邀(多人聊天建立) 102-分享
    /**
     * Set only in mode 102, from the "subType" argument with "" as default. "friend" shares
     * shareFriend and any other value shares shareRoom. It stays null in modes 100 and 101.
     */
    private String subType;
    /**
     * The chat messages to resend in mode 100, read from the "msgs" argument. Other modes do not
     * read it.
     */
    private ArrayList<IMChatMsg> forwardMessages;
    /**
     * Built from the RoomId, RoomName and RoomPic arguments only when mode is 102 and subType is
     * not "friend".
     */
    private IMRoomInfo shareRoom;
    /**
     * Built from the userId, nickname and photo arguments only when mode is 102 and subType is
     * "friend". onResume also uses it to drop that person from the candidates.
     */
    private IMFriendInfo shareFriend;

    /**
     * Visible only while the search text is non-empty. Tapping it empties the text, which runs the
     * watcher again and hides it.
     */
    private ImageView clearIcon;

    //search
    private EditText searchEditText;
    /**
     * Set to the recipient count just before the requests go out. Only replies with result code 0
     * decrement it, and completion runs when it reaches exactly zero.
     */
    private int pendingCount;//用來紀錄要發送成功人數-成功一次一次-0時再通知

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // A "type" key means invite or share mode. Its absence means forwarding the "msgs" list.
        if(FragmentArgs.containsKey("type"))
        {
            if(FragmentArgs.getString("type").equals("invite"))
                mode = 101;
            else {
                mode = 102;
                // The "" default keeps the equals call below from seeing null when the argument is
                // absent.
                subType = FragmentArgs.getString("subType","");
                // "friend" shares a person card; any other subType shares a room card.
                if(subType.equals("friend")) {
                    shareFriend = new IMFriendInfo();
                    shareFriend.userId = FragmentArgs.getLong("userId");
                    shareFriend.name = FragmentArgs.getString("nickname");
                    shareFriend.photo = FragmentArgs.getString("photo");
                }else{
                    shareRoom = new IMRoomInfo();
                    shareRoom.RoomId = FragmentArgs.getLong("RoomId");
                    shareRoom.RoomName = FragmentArgs.getString("RoomName");
                    shareRoom.pic = FragmentArgs.getString("RoomPic");
                }
            }
        }else{
            mode = 100;
            forwardMessages = FragmentArgs.getParcelableArrayList("msgs");
        }

        //region 設置標題列
        View view = inflater.inflate(LayoutRes.actionbar_normal_v2_two_button, container, false);
        //左鍵
        View actionBar = view.findViewById(ViewIds.button_left);
        // The template's own left button is hidden; the back arrow found under ViewIds.left is
        // used instead.
        actionBar.setVisibility(View.INVISIBLE);
        //右鍵
        sendButton = view.findViewById(ViewIds.button_right);
        sendButton.setBackgroundResource(DrawableIds.forword_bg);
        sendButton.setVisibility(View.VISIBLE);
        sendButton.setText("傳送");
        // Starts disabled. The friend-list click handler and the selected strip enable and disable
        // it as the chosen set becomes non-empty or empty.
        sendButton.setEnabled(false);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendForward();
            }
        });
        //左鍵(返回)
        Button backButton = view.findViewById(ViewIds.left);
        backButton.setBackgroundResource(DrawableIds.btn_back_2);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves without sending anything by popping this fragment off the back stack.
                getFragmentManager().popBackStack();
            }
        });

        TextView titleTextView = view.findViewById(ViewIds.text);
        View titleTextLayout = view.findViewById(ViewIds.layout_text);
        //讓text在按鈕之間置中-begin
        ((RelativeLayout.LayoutParams)titleTextLayout.getLayoutParams()).addRule(RelativeLayout.LEFT_OF,0);
        ((RelativeLayout.LayoutParams)titleTextLayout.getLayoutParams()).addRule(RelativeLayout.RIGHT_OF,0);
        ((RelativeLayout.LayoutParams)titleTextLayout.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT);
        // The dp value is converted to pixels and set with COMPLEX_UNIT_PX, so the title is 15 dp
        // on any screen density.
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity,15));
        titleTextView.setTextColor(0xffe1e1e1);
        titleTextView.setText(LanguageProperties.getProperty("CHAT_SEND_TO", ""));
        // 16 is ActionBar.DISPLAY_SHOW_CUSTOM, so only the custom view set next is shown, and the
        // home and title options are cleared.
        getSupportActionBar().setDisplayOptions(16);
        getSupportActionBar().setCustomView(view);
        //endregion

        rootView = inflater.inflate(LayoutRes.chat_forward_list, container, false);

        //search
        rootView.findViewById(ViewIds.search_layout).setVisibility(View.VISIBLE);
        searchEditText = rootView.findViewById(ViewIds.search);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the clear icon in step with the text on every keystroke, including the
                // change made when the icon empties the field.
                if (s.toString().isEmpty()) {
                    clearIcon.setVisibility(View.INVISIBLE);
                } else {
                    clearIcon.setVisibility(View.VISIBLE);
                }

                // Typing before the friend list arrives only toggles the clear icon, because there
                // is no adapter to filter yet.
                if (friendAdapter != null) {
                    friendAdapter.getFilter().filter(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        TextView searchTextView = rootView.findViewById(ViewIds.searchtv);
        searchTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 13));
        searchTextView.setVisibility(View.INVISIBLE);

        clearIcon = rootView.findViewById(ViewIds.search_clear);
        clearIcon.getLayoutParams().width = DisplayUtil.dpToPx(activity, 18);
        clearIcon.getLayoutParams().height = DisplayUtil.dpToPx(activity, 18);
        clearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting "" fires onTextChanged with empty text, which hides the icon and filters
                // with an empty string.
                searchEditText.setText("");
            }
        });

        Drawable imgSearch = getResources().getDrawable(DrawableIds.bk_navibar_search_normal);

        //設定圖片長跟寬
        imgSearch.setBounds(0, 0, DisplayUtil.dpToPx(activity, 13), DisplayUtil.dpToPx(activity, 13));

        // setCompoundDrawables draws with the drawable's own bounds, which is why the 13 dp bounds
        // are set first; without them the icon would have no size.
        searchEditText.setCompoundDrawables(imgSearch, null, null, null);
        searchEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 13));
        // The box height follows screen width, e.g. 1080 px wide gives 1080 / 16 = 67 px.
        searchEditText.getLayoutParams().height = (DisplayUtil.getScreenWidth(activity) / 16);

        // Only share mode gets the friend-search hint; the other modes keep the layout's hint.
        if (mode == 102)
            searchEditText.setHint(getString(StringResourceIds.friend_search_hint));

        friendListView = (ListView) rootView.findViewById(ViewIds.list);//選好友

        // Shows the chosen friends as a horizontal row, in the order they appear in the friend
        // list.
        selectedRecyclerView = rootView.findViewById(ViewIds.recyclerview);//好友選過的
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        selectedRecyclerView.setLayoutManager(layoutManager);
        selectedAdapter = new SelectedAdapter();
        selectedRecyclerView.setAdapter(selectedAdapter);
        // One eighth of the screen width, e.g. 1080 / 8 = 135 px tall.
        selectedRecyclerView.getLayoutParams().height = DisplayUtil.getScreenWidth(activity) / 8;
        // Hidden until the first friend is ticked.
        selectedRecyclerView.setVisibility(View.GONE);

        // Circle crop with a preset image as placeholder and on error. SelectedAdapter uses it
        // when binding. It is assigned here, before any selection can exist.
        requestOptions = new RequestOptions();
        requestOptions.circleCrop().error(DrawableIds.bk_img_sticky_private_preset)
                .placeholder(getResources().getDrawable(DrawableIds.bk_img_sticky_private_preset));

        return rootView;
    }

    private RequestOptions requestOptions;


    /**
     * Created in a field initializer, so it runs on the looper of the thread that constructs the
     * fragment. Network callbacks post to it so that adapter and view work happens on that thread.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // what 0 carries the friend list from onResume. what 1 means every recipient has
            // replied with success.
            switch (msg.what) {
                case 0:
                    IMFriendsData friendsData = (IMFriendsData) msg.obj;
                    if(friendsData!=null) {
                        // Each onResume reply builds a fresh adapter from the trimmed friend list.
                        friendAdapter = new FriendPickerAdapter(activity, friendsData.friendsinfo);
                        friendListView.setAdapter(friendAdapter);
                        friendAdapter.setItemClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The position comes from the tapped row view. Its ViewHolder tag
                                // gives direct access to the checkbox.
                                int position = friendListView.getPositionForView(v);
                                FriendPickerAdapter.ViewHolder holder = (FriendPickerAdapter.ViewHolder) v.getTag();
                                boolean checkState = holder.checkBox.isChecked();
                                // The checkbox is flipped at once for feedback, and the new state
                                // is recorded in the adapter by position.
                                holder.checkBox.setChecked(!checkState);
                                friendAdapter.setSelectedAt(position, !checkState);

                                // Rebuilds the chosen list by walking getAllFriends() and keeping
                                // those that isSelected reports true for, by userId.
                                ArrayList<IMFriendInfo> list = new ArrayList<>();
                                for (int i = 0; i < friendAdapter.getAllFriends().size(); i++) {
                                    IMFriendInfo friendInfo = (IMFriendInfo) friendAdapter.getAllFriends().get(i);
                                    if (friendAdapter.isSelected(friendInfo.userId)) {
                                        list.add(friendInfo);
                                    }
                                }

                                // A non-empty selection enables sending and shows the strip; an
                                // empty one reverses both.
                                if (list.size() > 0) {
                                    sendButton.setEnabled(true);
                                    selectedRecyclerView.setVisibility(View.VISIBLE);
                                } else {
                                    sendButton.setEnabled(false);
                                    selectedRecyclerView.setVisibility(View.GONE);
                                }

                                // A new list is handed over on each tap. The strip's own removals
                                // edit that list until the next tap replaces it.
                                selectedAdapter.setItems(list);
                                selectedAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                    break;
                case 1:
                    ToastUtil.show(activity, "已傳送");

                    // subType is only read from the arguments in share mode and stays null in
                    // modes 100 and 101, hence the null check.
                    // A page the user has left already (detached) has no fragment manager to pop.
                    if (subType != null && subType.equals("friend")) {
                        if (isAdded()) getFragmentManager().popBackStack();
                    } else {
                        // Room card sharing: the way back depends on how many recipients there
                        // were.
                        if (mode == 102) {
                            ArrayList<IMFriendInfo> list = selectedAdapter.getItems();
                            // With exactly one recipient, request 1711 is sent with that user's
                            // id. The returned room is stored before popping one level.
                            if (list.size() == 1) {
                                // The 1711 reply comes on a network thread; it pops on the UI thread.
                                final Runnable popBack = new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isAdded()) getFragmentManager().popBackStack();
                                    }
                                };
                                // The reply arrives through TelegramCallback, not on the handler's
                                // thread.
                                TelegramPacketFactory.publish(TelegramPacketFactory.buildRequest1711(list.get(0).userId),
                                        new TelegramCallback() {
                                            @Override
                                            public void callback(Response response) {
                                                IMRoomInfo roomInfo = ResponseParser.parseRoomInfo(response.data);
                                                // When parsing gives no room, nothing is stored and
                                                // the page stays open.
                                                if (roomInfo != null) {
                                                    IMUtility.setRoomInfo(activity, roomInfo);
                                                    activity.runOnUiThread(popBack);
                                                }
                                            }

                                            @Override
                                            public void callbackTimeout() {
                                                // A timeout still pops the page, without storing any
                                                // room.
                                                activity.runOnUiThread(popBack);
                                            }
                                        });
                            } else {
                                // With flag 0, popBackStack(name, 0) pops down to the entry named
                                // CHAT_LOBBY and leaves that entry on the stack.
                                if (isAdded()) getFragmentManager().popBackStack(EnumSet.EventType.CHAT_LOBBY.name(), 0);
                            }
                        } else {
                            // Forward mode (100) simply leaves this page after the success toast.
                            if (isAdded()) getFragmentManager().popBackStack();
                        }
                    }
                    break;
            }

            // Returning false lets Handler fall through to its own handleMessage, which this
            // Handler does not override.
            return false;
        }
    });

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this page asks for the friend list again with
        // request 1568 and argument 0.
        TelegramPacketFactory.publish(TelegramPacketFactory.buildRequest1568(0),
                new TelegramCallback() {
                    @Override
                    public void callback(Response response) {
                        IMFriendsData friendsData = ResponseParser.parseFriendsData(activity, response.data);
                        // Example: friends A, B and C, with current room members B and self,
                        // leaves only A and C as candidates.
                        if (mode == 101 || mode == 100) {//邀請需排除已在room中的人
                            // Matches are collected first and removed afterwards, so the scan over
                            // friendsinfo never skips an index because of a removal.
                            ArrayList<IMFriendInfo> tobeRemoved = new ArrayList<>();
                            for (int i = 0; i < friendsData.friendsinfo.size(); i++) {
                                IMFriendInfo friend = friendsData.friendsinfo.get(i);
                                for (int j = 0; j < IMUtility.getRoomInfo().members.size(); j++) {
                                    IMMemberInfo memberInfo = IMUtility.getRoomInfo().members.get(j);
                                    if (friend.userId == memberInfo.userID) {
                                        tobeRemoved.add(friend);
                                    }
                                }
                            }

                            for (int i = 0; i < tobeRemoved.size(); i++) {
                                // remove(Object) finds each collected instance in the same list. A
                                // friend added twice finds nothing to remove the second time.
                                friendsData.friendsinfo.remove(tobeRemoved.get(i));
                            }
                        } else if (mode == 102 && subType.equals("friend")) {//分享名片欲排除自己
                            for (int i = 0; i < friendsData.friendsinfo.size(); i++) {
                                if (friendsData.friendsinfo.get(i).userId == shareFriend.userId) {
                                    friendsData.friendsinfo.remove(i);
                                    // Stops after the first match. Removing by index shifts the
                                    // later entries, and only one entry is expected.
                                    break;
                                }
                            }
                        }


                        // obtainMessage takes a pooled Message bound to this handler, and
                        // sendMessage queues it for the handler's thread.
                        Message message = handler.obtainMessage();
                        message.what = 0;
                        message.obj = friendsData;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void callbackTimeout() {

                    }
                });
    }


    /**
     * Backs the horizontal strip. items is null until the first tick, and getItemCount treats null
     * as zero rows.
     */
    private class SelectedAdapter extends RecyclerView.Adapter<SelectedViewHolder> {
        ArrayList<IMFriendInfo> items;

        public ArrayList<IMFriendInfo> getItems() {
            return items;
        }

        @Override
        public void onBindViewHolder(SelectedViewHolder holder, int position) {
            holder.nameView.setText(items.get(position).name);


            // Loads the friend's photo with the shared circle-crop options. The preset image
            // appears while loading or on failure.
            Glide.with((Activity)activity)
                    .load(items.get(position).photo)
                    .apply(requestOptions)
                    .into(holder.picView);
        }

        @Override
        public SelectedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each cell is inflated from the user_holder layout and attached later by the
            // RecyclerView.
            View layout = getLayoutInflater().inflate(LayoutRes.user_holder, parent, false);
            return new SelectedViewHolder(layout);
        }

        public void setItems(ArrayList<IMFriendInfo> items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }
    }

    /**
     * A cell in the strip. The whole cell removes its friend from the selection when tapped.
     */
    private class SelectedViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView picView, cancelView;
        DratetoTextView nameView;

        public SelectedViewHolder(View itemView) {
            super(itemView);
            // Every cell is a fixed 55 dp wide, with a 20 dp cancel mark and a 38 dp avatar below.
            itemView.getLayoutParams().width = DisplayUtil.dpToPx(ChatForwardFragment.this.activity, 55);
            picView = itemView.findViewById(ViewIds.pic);
            cancelView = itemView.findViewById(ViewIds.cancel);
            nameView = itemView.findViewById(ViewIds.nametv);
            cancelView.getLayoutParams().width = cancelView.getLayoutParams().height = DisplayUtil.dpToPx(ChatForwardFragment.this.activity, 20);
            picView.getLayoutParams().width = picView.getLayoutParams().height = DisplayUtil.dpToPx(ChatForwardFragment.this.activity, 38);
            nameView.setTextSize(DisplayUtil.dpToPx(ChatForwardFragment.this.activity, 12));
            nameView.setGravity(Gravity.CENTER);
            // The listener sits on the whole item view, so a tap anywhere on the cell removes it,
            // not just on the cancel mark.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read at tap time, so it matches the current list after earlier
            // removals.
            int position = getAdapterPosition();
            IMFriendInfo friend = selectedAdapter.getItems().get(position);
            // Removes the friend from the strip's list and redraws the strip.
            selectedAdapter.getItems().remove(position);
            selectedAdapter.notifyDataSetChanged();

            // Unticks the same friend in the main list by userId, so the two views agree.
            friendAdapter.setSelected(friend.userId, false);
            friendAdapter.notifyDataSetChanged();

            // Removing the last chosen friend disables sending and hides the strip, as the list
            // click handler does.
            if (selectedAdapter.getItems().size() == 0) {
                sendButton.setEnabled(false);
                selectedRecyclerView.setVisibility(View.GONE);
            }

        }
    }


    private void sendForward() {
        // Invite mode: the target is the room currently held by IMUtility.
        if (mode==101) {
            IMRoomInfo roomInfo = IMUtility.getRoomInfo();
            ArrayList<IMFriendInfo> friends = selectedAdapter.getItems();
            // Collects the chosen user ids; the open-group branch appends more ids to this same
            // list.
            ArrayList<Long> members = new ArrayList<>();
            for (int i = 0; i < friends.size(); i++) {
                members.add(friends.get(i).userId);
            }


            // type 2 is handled as a group room and type 1 as a one-to-one chat.
            if (roomInfo.type == 2) {
                // An empty uCheck sends request 1713, which names the existing room by RoomId and
                // passes the chosen ids.
                if (roomInfo.uCheck.isEmpty()) {
                    TelegramPacketFactory.publish(TelegramPacketFactory.buildRequest1713(roomInfo.RoomId, members),
                            new TelegramCallback() {
                                @Override
                                public void callback(Response response) {
                                    try {
                                        MessageUnpacker unpacker = MessagePack.newDefaultUnpacker(response.data);
                                        // The reply is a MessagePack array whose first element is
                                        // the result code; 0 means success.
                                        unpacker.unpackArrayHeader();
                                        int resultCode = unpacker.unpackInt();

                                        if(resultCode==0)
                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Unlike the other paths, success here toasts and
                                                    // pops directly on the UI thread rather than through
                                                    // the handler.
                                                    ToastUtil.show(activity, "已發出邀請");
                                                    if (isAdded()) getFragmentManager().popBackStack();
                                                }
                                            });
                                        else
                                            ResponseParser.showError(activity,resultCode);

                                    } catch (Exception ex) {

                                    }
                                }

                                @Override
                                public void callbackTimeout() {

                                }
                            });
                } else {//開放群組
                    // Adds every current member except the user's own id (CommonInfo.mem) to the
                    // chosen ids. Example: members self and 7, chosen 9, gives [9, 7] for request
                    // 1701.
                    ArrayList<IMMemberInfo> memberList = IMUtility.getRoomInfo().members;
                    for (int i = 0; i < memberList.size(); i++) {
                        if (memberList.get(i).userID != Long.parseLong(CommonInfo.mem)) {
                            members.add(memberList.get(i).userID);
                        }
                    }
                    TelegramPacketFactory.publish(TelegramPacketFactory.buildRequest1701(members),
                            new TelegramCallback() {
                                @Override
                                public void callback(Response response) {
                                    // A parsed room is stored as current before opening
                                    // "Together_room". The bundle asks for the stack to be popped
                                    // to the CHAT_LOBBY event.
                                    IMRoomInfo roomInfo = ResponseParser.parseRoomInfo(response.data);
                                    if (roomInfo != null) {
                                        IMUtility.setRoomInfo(activity, roomInfo);
                                        Bundle bundle = new Bundle();
                                        bundle.putString("FunctionType", "EventManager");
                                        bundle.putBoolean("POP_STACK", true);
                                        bundle.putParcelable("POP_CLASS", EnumSet.EventType.CHAT_LOBBY);
                                        openFunction("Together_room", bundle);
                                    }
                                }

                                @Override
                                public void callbackTimeout() {

                                }
                            });
                }
            } else if (roomInfo.type == 1) {//若單聊則為空間邀請名片
                // One room card built from the current room and the user's nickname is sent to
                // every chosen friend.
                final ArrayList<IMForwardMsg> msgs = new ArrayList<>();
                IMMsgTypeRoom msgTypeRoom = new IMMsgTypeRoom();
                msgTypeRoom.senderName = CommonInfo.nickname;
                msgTypeRoom.pic = roomInfo.pic;
                msgTypeRoom.roomID = String.valueOf(roomInfo.RoomId);
                msgTypeRoom.roomName = roomInfo.RoomName;

                Gson gson = new Gson();
                IMForwardMsg msg = new IMForwardMsg();
                // The card goes out as Gson-produced JSON with message type CODE_12.
                msg.msg = gson.toJson(msgTypeRoom);
                msg.msgType = TelegramPacketFactory.MessageType.CODE_12;
                msgs.add(msg);

                // Each recipient gets its own 1709 request; the counter tracks how many successes
                // remain.
                pendingCount = members.size();
                for (int i = 0; i < members.size(); i++) {
                    TelegramPacketFactory.publish(TelegramPacketFactory.buildRequest1709(members.get(i), msgs, members.get(i)),
                            new TelegramCallback() {
                                @Override
                                public void callback(Response response) {

                                    int resultCode = -1;
                                    try {
                                        MessageUnpacker unpacker = MessagePack.newDefaultUnpacker(response.data);
                                        unpacker.unpackArrayHeader();
                                        resultCode = unpacker.unpackInt();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                    // Only code 0 counts. The reply that brings the counter to
                                    // zero toasts and pops on the UI thread.
                                    if (resultCode == 0) {
                                        pendingCount--;
                                        if (pendingCount == 0)
                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ToastUtil.show(activity, "已發出邀請");
                                                    if (isAdded()) getFragmentManager().popBackStack();
                                                }
                                            });
                                    }
                                }

                                @Override
                                public void callbackTimeout() {

                                }
                            });
                }

            }
        }else if(mode==100) {
            // Forward mode: every chosen friend receives the same rebuilt copy of the forwarded
            // messages.
            ArrayList<IMFriendInfo> members = selectedAdapter.getItems();
            pendingCount = members.size();

            final ArrayList<IMForwardMsg> msgs = new ArrayList<>();
            // Each source message is copied into an IMForwardMsg, so the originals in
            // forwardMessages are never altered.
            for (int i = 0; i < forwardMessages.size(); i++) {
                IMForwardMsg msg = new IMForwardMsg();
                try{//有些內容物會需要修改sendername
                    // JSON content that has senderName gets the user's own nickname, e.g.
                    // {"senderName":"A","text":"hi"} goes out with senderName set to
                    // CommonInfo.nickname. Content without that key is sent as it was.
                    JSONObject jsonObject = new JSONObject(forwardMessages.get(i).msg);
                    if(jsonObject.has("senderName")) {
                        jsonObject.put("senderName", CommonInfo.nickname);
                        msg.msg = jsonObject.toString();
                    }else{
                        msg.msg = forwardMessages.get(i).msg;
                    }
                }catch (JSONException ex){
                    ex.printStackTrace();
                    // Content that is not a JSON object throws here and is forwarded unchanged.
                    msg.msg = forwardMessages.get(i).msg;
                }
                // The original message type is kept, so the receiver renders the copy the way it
                // rendered the source.
                msg.msgType = forwardMessages.get(i).msgType;
                msgs.add(msg);
            }

            // One 1709 request per recipient, each passing that user's id twice and the shared
            // msgs list.
            for (int i = 0; i < members.size(); i++) {
                TelegramPacketFactory.publish(TelegramPacketFactory.buildRequest1709(members.get(i).userId, msgs, members.get(i).userId),
                        new TelegramCallback() {
                            @Override
                            public void callback(Response response) {
                                int resultCode = -1;
                                try {
                                    MessageUnpacker unpacker = MessagePack.newDefaultUnpacker(response.data);
                                    unpacker.unpackArrayHeader();
                                    resultCode = unpacker.unpackInt();
                                    // On success, the reply carries a long after the code. It is
                                    // read to consume the array, and its value is not used.
                                    if (resultCode == 0)
                                        unpacker.unpackLong();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                                if (resultCode == 0) {
                                    pendingCount--;
                                    // The last success posts what 1, so the toast and the pop
                                    // happen on the handler's thread.
                                    if (pendingCount == 0)
                                        handler.sendMessage(handler.obtainMessage(1));
                                }
                            }

                            @Override
                            public void callbackTimeout() {

                            }
                        });
            }
        }else if(mode==102){
            // Share mode: a single card message is built once and sent to every chosen friend.
            ArrayList<IMFriendInfo> members = selectedAdapter.getItems();
            pendingCount = members.size();

            final ArrayList<IMForwardMsg> msgs = new ArrayList<>();
            Gson gson = new Gson();

            IMForwardMsg forwardMsg = new IMForwardMsg();
            // A friend subType sends a person card as CODE_8. Any other subType sends a room card
            // as CODE_7, using shareRoom.
            if(subType.equals("friend")){//分享名片若為friend
                IMMsgTypeMember member = new IMMsgTypeMember();
                member.senderName = CommonInfo.nickname;
                member.userID = String.valueOf(shareFriend.userId);
                member.pic = shareFriend.photo;
                member.userName = shareFriend.name;

                // Gson turns the card into the JSON text that goes out as the message body.
                forwardMsg.msg = gson.toJson(member);
                forwardMsg.msgType = TelegramPacketFactory.MessageType.CODE_8;
                msgs.add(forwardMsg);


            }else{//若為room或list空間
                IMMsgTypeRoom msgTypeRoom = new IMMsgTypeRoom();
                msgTypeRoom.roomID = String.valueOf(shareRoom.RoomId);
                msgTypeRoom.roomName = shareRoom.RoomName;
                msgTypeRoom.pic = shareRoom.pic;
                msgTypeRoom.senderName = CommonInfo.nickname;

                forwardMsg.msg = gson.toJson(msgTypeRoom);
                forwardMsg.msgType = TelegramPacketFactory.MessageType.CODE_7;
                msgs.add(forwardMsg);
            }

            // Replies are handled as in forward mode: code 0 decrements the counter, and reaching
            // zero posts what 1 to the handler.
            for(int i=0;i<members.size();i++){
                TelegramPacketFactory.publish(TelegramPacketFactory.buildRequest1709(members.get(i).userId,msgs,members.get(i).userId),
                        new TelegramCallback() {
                            @Override
                            public void callback(Response response) {
                                    int resultCode = -1;
                                    try {
                                        MessageUnpacker unpacker = MessagePack.newDefaultUnpacker(response.data);
                                        unpacker.unpackArrayHeader();
                                        resultCode = unpacker.unpackInt();
                                        if (resultCode == 0)
                                            unpacker.unpackLong();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                    if (resultCode == 0) {
                                        pendingCount--;
                                        // When subType is "friend", the handler pops one level.
                                        // Otherwise it runs the room-share return, which depends
                                        // on the recipient count.
                                        if (pendingCount == 0)
                                            handler.sendMessage(handler.obtainMessage(1));
                                    }
                            }

                            @Override
                            public void callbackTimeout() {

                            }
                        });
            }

        }
    }

}
