/*
 * Lists chat rooms and routes a tapped room to the matching screen. The room type comes from the
 * arguments or saved state (default 1) and decides the layout: a search bar for 0, 2 and 3, a
 * channel bar for 1, and an ExpandableListView instead of the RecyclerView for 3. Room lists reach
 * RoomAdapter through handler messages 0, 3 and 1, and bindRoomHolder fills each row. A row tap
 * works out a code in RoomHolder.onClick and sends message 4, which turns the code and room type
 * into an EventManager event. setupExpandableList, refreshRoomList and hasUnread are empty hooks
 * for subclasses.
 */
package com.drateto.function.chat;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.drateto.function.BaseFragment2;
import com.drateto.function.DrawableIds;
import com.drateto.function.LayoutRes;
import com.drateto.function.StringResourceIds;
import com.drateto.function.ViewIds;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.im.IMChatMsg;
import com.drateto.variable.object.im.IMRoomInfo;
import com.drateto.variable.object.im.IMUtility;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.widget.DratetoChatEditText;
import com.drateto.widget.draw.DialogBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class RoomListFragment extends BaseFragment2 {
    private RoomAdapter adapter;
    /**
     * Defaults to 1; onCreateView replaces it from the "roomType" argument or from saved state,
     * and onSaveInstanceState writes it back.
     */
    private int roomType = 1;
    /**
     * Reset to false when the search field's cancel icon is tapped.
     */
    protected boolean searching = false;
    /**
     * Every branch returns false.
     */
    protected Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message message) {
            switch (message.what) {
                // Case 0 falls through to case 3: both replace the whole list, and an empty list
                // is stored as null so getItemCount reports 0.
                case 0:

                case 3:
                    ArrayList<IMRoomInfo> roomList = (ArrayList<IMRoomInfo>) message.obj;
                    if (roomList.size() > 0) {
                        adapter.setRooms(roomList);
                        adapter.notifyDataSetChanged();
                    } else {
                        adapter.setRooms(null);
                        adapter.notifyDataSetChanged();
                    }

                    break;
                case 1:
                    // Unlike case 3, a null list here leaves the current rooms unchanged, and an
                    // empty list is stored as it is.
                    ArrayList<IMRoomInfo> rooms = (ArrayList<IMRoomInfo>) message.obj;
                    if (rooms != null) {
                        adapter.setRooms(rooms);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case 4:
                    // arg1 carries the code worked out in RoomHolder.onClick: 11042 or 0.
                    int errorCode = message.arg1;

                    IMRoomInfo roomInfo = (IMRoomInfo) message.obj;

                    Bundle b = new Bundle();
                    Bundle configs = new Bundle();
                    // The room is stored in IMUtility before the event is chosen, including when
                    // no event ends up being chosen.
                    IMUtility.setRoomInfo(activity, roomInfo);
                    b.putString("FunctionType", "EventManager");
                    if (errorCode == 11042) {
                        // Only an official room (type 3) with privateStatus 1 gets the official
                        // entry screen; any other room with code 11042 gets the plain entry
                        // screen.
                        if (roomInfo.type == 3 && roomInfo.privateStatus == 1) {
                            b.putString("FunctionEvent", "ChatEntryOffical");

                        } else {
                            b.putString("FunctionEvent", "ChatEntry");
                        }

                        // The room ID is passed as a decimal string under "ROOMID", the same key
                        // and form RoomEntryFragment parses.
                        configs.putString("ROOMID", String.valueOf(roomInfo.RoomId));
                    } else if (errorCode == 0) {
                        // Types outside 1, 2, 3, 4 and 6 put no FunctionEvent, and the bundle is
                        // still dispatched below.
                        switch (roomInfo.type) {
                            case 1:
                                b.putString("FunctionEvent", "Public_room");
                                break;
                            case 2:
                                // A type-2 room with an empty uCheck opens as "Together_room",
                                // otherwise as "Private_Room"; a null uCheck would throw here.
                                if (roomInfo.uCheck.isEmpty()) {
                                    b.putString("FunctionEvent", "Together_room");

                                } else {
                                    b.putString("FunctionEvent", "Private_Room");
                                }
                                break;
                            case 3:
                            case 6:
                                // When the current member owns an official room (type 3 or 6),
                                // only an alert is shown, and the bundle is still dispatched
                                // without a FunctionEvent.
                                if (roomInfo.owner == Long.parseLong(CommonInfo.mem)) {
                                    DialogBuilder.createAlert(activity, getString(StringResourceIds.owner_alert)).show();
                                } else {
                                    b.putString("FunctionEvent", "Offical_room");
                                }
                                break;
                            case 4:
                                b.putString("FunctionEvent", "Offical_subroom");
                                // The byte goes under "roomtype", the key
                                // ChatRoomFragment.loadRoomInfo reads from its arguments with a
                                // default of 4.
                                configs.putByte("roomtype", roomInfo.type);
                                break;
                        }
                    }
                    b.putBundle("Config", configs);
                    progressDialogHelper.doFunctionEvent(b);

            }
            return false;
        }
    });
    protected ExpandableListView expandableListView;
    protected TextView searchTextView;
    protected DratetoChatEditText searchEditText;
    protected View rootView;
    protected RecyclerView recyclerView;
    protected RequestOptions requestOptions;
    /**
     * Gives today as yyyyMMdd digits, so formatTimestamp can compare it as an integer with the
     * first eight characters of a timestamp.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.TAIWAN);

    /**
     * Empty by default; called when roomType is 3, after the ExpandableListView is shown.
     */
    protected void setupExpandableList() {

    }

    /**
     * Empty by default; called after the initial room query and when search is cancelled.
     */
    protected void refreshRoomList() {

    }

    /**
     * Default treats every room as read; bindRoomHolder calls it only for a last message with
     * non-empty text and timestamp.
     */
    protected boolean hasUnread(Long roomId, IMChatMsg lastMessage) {
        return false;
    }

    /**
     * rooms may be null, in which case the adapter shows no rows.
     */
    public class RoomAdapter extends RecyclerView.Adapter<RoomHolder> {
        ArrayList<IMRoomInfo> rooms;

        @NonNull
        @Override
        public RoomHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int index) {
            View view = activity.getLayoutInflater().inflate(LayoutRes.chat_room_list_holder, viewGroup, false);
            return new RoomHolder(view);
        }

        public void setRooms(ArrayList<IMRoomInfo> rooms) {
            // Keeps the caller's list reference; no copy is made.
            this.rooms = rooms;
        }

        public ArrayList<IMRoomInfo> getRooms() {
            return this.rooms;
        }

        @Override
        public void onBindViewHolder(@NonNull RoomHolder viewHolder, int viewType) {
            // The second argument is the adapter position and is used as the list index.
            if (null != rooms) {
                IMRoomInfo roomInfo = rooms.get(viewType);
                bindRoomHolder(viewHolder, viewType, roomInfo);
            }
        }

        @Override
        public int getItemCount() {
            if (rooms == null)
                return 0;

            return rooms.size();
        }
    }

    protected void bindRoomHolder(RoomHolder viewHolder, int viewType, IMRoomInfo roomInfo) {
        viewHolder.titleView.setText(roomInfo.RoomName);
        // Cleared first because holders are recycled; only non-official rooms other than type 1
        // with a last message set a time again.
        viewHolder.timeView.setText("");

        viewHolder.shieldIcon.setVisibility(View.VISIBLE);
        // Types 3 and 6 take the official branch: lock shown only for privateStatus 1, owner and
        // level as subtitle, and the member count hidden.
        if (roomInfo.type == 3 || roomInfo.type == 6) {
            viewHolder.shieldIcon.setImageDrawable(activity.getResources().getDrawable(DrawableIds.bk_icon_official_20_n));
            viewHolder.onlineView.setVisibility(View.GONE);
            if (roomInfo.privateStatus == 1) {
                viewHolder.lockIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.lockIcon.setVisibility(View.GONE);
            }
            viewHolder.subtitleView.setText("室長 : " + roomInfo.ownerName + "(LV" + (int) roomInfo.ownerLv + ")");

        } else {
            viewHolder.shieldIcon.setImageDrawable(activity.getResources().getDrawable(DrawableIds.bk_icon_official2_20_n));
            viewHolder.onlineView.setVisibility(View.VISIBLE);
            // Limit is shown as the member count for every non-official room.
            viewHolder.onlineView.setText("成員 : " + roomInfo.Limit + "人");
            viewHolder.lockIcon.setVisibility(View.GONE);
            if (roomInfo.type == 1) {
                viewHolder.subtitleView.setText("室長 : " + roomInfo.ownerName + "(LV" + (int) roomInfo.ownerLv + ")");
            } else {
                // For types other than 1, a notice value of 2 shows the invite string instead of
                // the last message.
                if (roomInfo.notice == 2) {
                    viewHolder.subtitleView.setText(getResources().getString(StringResourceIds.inviteu));
                } else {
                    if (roomInfo.lastMsg != null) {
                        // Messages containing an anchor end tag are run through Html.fromHtml and
                        // shown as plain text, dropping the markup.
                        if (roomInfo.lastMsg.msg.contains("</a>")) {
                            viewHolder.subtitleView.setText(Html.fromHtml(roomInfo.lastMsg.msg).toString());
                        } else {
                            viewHolder.subtitleView.setText(roomInfo.lastMsg.msg);
                        }
                    } else {
                        viewHolder.subtitleView.setText("");
                    }
                }

                if (roomInfo.lastMsg != null) {
                    viewHolder.timeView.setText(formatTimestamp(roomInfo.lastMsg.timestamp));
                }
            }
        }


        // Reset to invisible on each bind, so a recycled row never keeps an earlier room's unread
        // dot.
        viewHolder.unreadIcon.setVisibility(View.INVISIBLE);

        if (roomInfo.lastMsg != null && !roomInfo.lastMsg.msg.isEmpty() && !roomInfo.lastMsg.timestamp.isEmpty()) {
            if (hasUnread(roomInfo.RoomId, roomInfo.lastMsg)) {
                viewHolder.unreadIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.unreadIcon.setVisibility(View.INVISIBLE);
            }
        }

        // Rows whose layout has no icon view skip image loading.
        if (null == viewHolder.iconView) {
            return;
        }
        // Type 3 uses the single-sticky image as placeholder and error image, and every other
        // type, including 6, uses the other one.
        Glide.with(activity).load(roomInfo.pic).error(roomInfo.type == 3 ? DrawableIds.bk_img_sticky_official_one_1 : DrawableIds.bk_img_sticky_official_more_1).placeholder(getResources().getDrawable(roomInfo.type == 3 ? DrawableIds.bk_img_sticky_official_one_1 : DrawableIds.bk_img_sticky_official_more_1)).circleCrop().into(viewHolder.iconView);
    }

    /**
     * Sizes are scaled from the screen at creation: for example, on a 1920-pixel-tall,
     * 1080-pixel-wide screen, a row is 1920/9 = 213 pixels high, and the subtitle is 1080*2/3 =
     * 720 pixels wide.
     */
    public class RoomHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView titleView;
        TextView subtitleView;
        TextView timeView;
        ImageView lockIcon;
        ImageView unreadIcon;
        ImageView iconView;
        ImageView shieldIcon;
        View rootItem;
        TextView onlineView;

        public RoomHolder(@NonNull View roomView) {
            super(roomView);
            roomView.getLayoutParams().height = DisplayUtil.getScreenHeight(activity) / 9;
            titleView = roomView.findViewById(ViewIds.title);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(activity, 15));
            titleView.setMaxWidth(DisplayUtil.getScreenWidth(activity) / 2);
            subtitleView = roomView.findViewById(ViewIds.subtitile);
            subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(activity, 13));
            subtitleView.getLayoutParams().width = DisplayUtil.getScreenWidth(activity) * 2 / 3;
            timeView = roomView.findViewById(ViewIds.time_tv);
            timeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(activity, 13));
            lockIcon = roomView.findViewById(ViewIds.lockicon);
            // Lock, unread and shield icons are all square at the scaled size of 15, and the room
            // icon at 38.
            lockIcon.getLayoutParams().width = lockIcon.getLayoutParams().height = DisplayUtil.scaleSize(activity, 15);
            unreadIcon = roomView.findViewById(ViewIds.imageView2);
            unreadIcon.getLayoutParams().width = unreadIcon.getLayoutParams().height = DisplayUtil.scaleSize(activity, 15);
            shieldIcon = roomView.findViewById(ViewIds.shield);
            shieldIcon.getLayoutParams().width = shieldIcon.getLayoutParams().height = DisplayUtil.scaleSize(activity, 15);
            iconView = roomView.findViewById(ViewIds.icon_imageView);
            iconView.getLayoutParams().width = iconView.getLayoutParams().height = DisplayUtil.scaleSize(activity, 38);
            onlineView = roomView.findViewById(ViewIds.online);
            onlineView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(activity, 12));

            // The whole row is clickable and routes to onClick below.
            roomView.setOnClickListener(this);

            rootItem = roomView;

        }

        @Override
        public void onClick(View rootView) {
            // 0 means the member owns or has joined the room; 11042 is set otherwise.
            int errorCode = 0;
            // Reads the room at the current adapter position from the adapter's list, so it relies
            // on that list being the one shown.
            IMRoomInfo roomInfo = adapter.getRooms().get(getAdapterPosition());

            ArrayList<IMRoomInfo> ownRooms = IMUtility.getOwnRoomsData();
            // 11042: the user has not joined this room yet
            if (roomInfo.owner != Long.parseLong(CommonInfo.mem)) {
                errorCode = 11042;
                // A room the member does not own changes back to 0 only if its ID is in
                // IMUtility's own-rooms list; for example, room 42 missing from that list keeps
                // 11042.
                for (IMRoomInfo _roomInfo : ownRooms) {
                    if (_roomInfo.RoomId == roomInfo.RoomId) {
                        errorCode = 0;
                        break;
                    }
                }
            } else {
                errorCode = 0;
            }

            // Routing goes through handler message 4, which picks the screen from this code and
            // the room type.
            Message msg = handler.obtainMessage(4);
            msg.arg1 = errorCode;
            msg.obj = roomInfo;
            handler.sendMessage(msg);
        }
    }

    protected String formatTimestamp(String timestamp) {
        // Timestamps shorter than 13 characters show nothing; otherwise characters 0 to 8 are read
        // as yyyyMMdd and characters 8 to 12 as HHmm.
        if (timestamp.length() < 13)
            return "";

        String today = dateFormat.format(new Date(System.currentTimeMillis()));
        String date = timestamp.substring(0, 8);
        // Comparing yyyyMMdd as integers follows calendar order, so any earlier day shows "MM/dd"
        // and today or a later day shows the time; for example, characters 8 to 12 "0930" give
        // "09:30". Non-digit characters throw NumberFormatException.
        if (Integer.parseInt(today) > Integer.parseInt(date)) {
            return date.substring(4, 6) + "/" + date.substring(6);
        } else {
            return timestamp.substring(8, 10) + ":" + timestamp.substring(10, 12);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle savedInstanceState) {
        super.onCreateView(layoutInflater, viewGroup, savedInstanceState);

        // A fresh start reads "roomType" from the arguments if present; a restore takes the value
        // saved by onSaveInstanceState.
        if (savedInstanceState == null) {
            if (this.fragmentArgs != null && this.fragmentArgs.containsKey("roomType")) {
                roomType = this.fragmentArgs.getInt("roomType");
            }
        } else {
            roomType = savedInstanceState.getInt("roomType");

        }

        // Set on every view creation and never cleared here.
        IMUtility.isChatFunction = true;

        rootView = layoutInflater.inflate(LayoutRes.chat_room_list, viewGroup, false);
        // Room types 0, 2 and 3 show the search bar, and type 1 shows the channel bar instead.
        if (roomType == 0 || roomType == 2 || roomType == 3) {
            rootView.findViewById(ViewIds.search_layout).setVisibility(View.VISIBLE);
            searchEditText = rootView.findViewById(ViewIds.search);
            searchTextView = rootView.findViewById(ViewIds.searchtv);
            searchTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(activity, 13));
            Drawable left = this.getResources().getDrawable(DrawableIds.bk_navibar_search_normal);
            Drawable right = this.getResources().getDrawable(DrawableIds.bk_icon_full_clear_20_n);
            // The left search icon is bounded to the scaled size of 13 and the clear icon to 15
            // before being attached.
            left.setBounds(0, 0, DisplayUtil.scaleSize(activity, 13), DisplayUtil.scaleSize(activity, 13));
            right.setBounds(0, 0, DisplayUtil.scaleSize(activity, 15), DisplayUtil.scaleSize(activity, 15));
            searchEditText.setCompoundDrawables(left, null, null, null);
            searchEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(activity, 13));
            searchEditText.getLayoutParams().height = DisplayUtil.getScreenHeight(activity) / 16;
            searchEditText.setRightDrawable(right);
            // Cancelling clears the search flag and text, then reloads the full list through
            // refreshRoomList.
            searchEditText.setEditCancelClickListener(new IMUtility.iEditCancel() {
                @Override
                public void cancelclick() {
                    searching = false;
                    searchEditText.setText("");
                    refreshRoomList();
                }
            });
        } else if (roomType == 1) {

            rootView.findViewById(ViewIds.channel_layout).setVisibility(View.VISIBLE);

        }


        recyclerView = rootView.findViewById(ViewIds.Recyclerview);
        expandableListView = rootView.findViewById(ViewIds.expendlistview);

        // For type 3, no RoomAdapter is created and the rows come from setupExpandableList
        // instead.
        if (roomType == 3) {
            expandableListView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            setupExpandableList();
        } else {
            expandableListView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            adapter = new RoomAdapter();
            recyclerView.setAdapter(adapter);
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        CommonUtility.hideKeyboard(activity);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets onCreateView rebuild the same layout after the fragment is recreated.
        outState.putInt("roomType", this.roomType);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Starts the room data query before refreshRoomList is first called.
        IMUtility.queryRoomData(activity);

        refreshRoomList();

    }


}
