/*
 * Shows the members of the room returned by IMUtility.getRoomInfo in a searchable list. Each row
 * has an add-friend button, and a kick button appears for the room owner or in rooms of type 2.
 * onCreateView builds a custom action bar whose right button pops the back stack, plus the search
 * box and the list. onResume calls loadFriends, which sends request 1568 with 1 and then, whether
 * that succeeds or times out, request 1568 with 0; both responses feed the shared friends list
 * that getView reads to hide add buttons. Callbacks touch the adapter only through mainHandler,
 * the add button sends request 1107, and a confirmed kick dialog sends request 1608 through
 * kickMember.
 */
package com.drateto.function.chat;

import android.app.ActionBar;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.drateto.function.BaseFragment2;
import com.drateto.function.DrawableIds;
import com.drateto.function.LayoutRes;
import com.drateto.function.StringResourceIds;
import com.drateto.function.ViewIds;
import com.drateto.parser.ResponseParser;
import com.drateto.telegram.TelegramPacketFactory;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.im.IMFriendInfo;
import com.drateto.variable.object.im.IMFriendsData;
import com.drateto.variable.object.im.IMMemberInfo;
import com.drateto.variable.object.im.IMRoomInfo;
import com.drateto.variable.object.im.IMUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.SkinColorUtility;
import com.drateto.variable.utility.ToastUtil;
import com.drateto.widget.MessageDialog;
import com.drateto.widget.DratetoButton;
import com.drateto.widget.DialogFactory;

import skin.theme.color.data.constants.ThemeColors;

import app.calnodex.Response;
import app.calnodex.TelegramCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.msgpack.core.MessagePack;
import org.msgpack.core.MessageUnpacker;

/**
 * adapter, roomInfo and the views are set in onCreateView, and the callbacks dereference adapter,
 * so loadFriends must not start before onCreateView has run; onResume keeps that order in the
 * fragment lifecycle.
 */
public class ChatMemberFragment extends BaseFragment2 {
    private View contentView;
    private EditText searchInput;
    private ImageView searchClear;
    /**
     * Read once in onCreateView; its owner and type decide kick-button visibility, its RoomId is
     * sent with kicks, and its members list is the adapter's full list.
     */
    private IMRoomInfo roomInfo;
    private IMFriendsData friendsData;
    /**
     * Null until a friend response arrives; getView treats null as no friends, so every other
     * member keeps a visible add button.
     */
    private ArrayList<IMFriendInfo> friends;
    /**
     * Holds the last kick confirmation dialog built by showKickDialog.
     */
    private MessageDialog dialog;
    ListView memberList;
    private MemberAdapter adapter;

    /**
     * Stored as each row's tag so a recycled row reuses its looked-up views instead of calling
     * findViewById again.
     */
    private class MemberViewHolder{
        ImageView icon;
        TextView nameText;
        DratetoButton addButton;
        DratetoButton denyButton;
    }

    /**
     * Created with no looper argument, so it posts to the looper of the thread that builds the
     * fragment; callbacks use it to touch the adapter.
     */
    private Handler mainHandler = new Handler();
    /**
     * First step of the friend load; on success and on timeout alike it goes on to request 1568
     * with 0, so memberListCallback runs in both cases.
     */
    TelegramCallback friendListCallback = new TelegramCallback() {
        @Override
        public void callback(Response response) {
            IMFriendsData data = ResponseParser.parseFriendsData(activity, response.data);

            // friends is replaced only when this response has entries; with none, the list from an
            // earlier load is kept and the next response is appended to it.
            if(data.friendsinfo.size() > 0){
                friends = data.friendsinfo;
            }

            TelegramPacketFactory.publish(TelegramPacketFactory.buildRequest1568(0), memberListCallback);
        }

        @Override
        public void callbackTimeout() {
            TelegramPacketFactory.publish(TelegramPacketFactory.buildRequest1568(0), memberListCallback);
        }
    };

    TelegramCallback memberListCallback = new TelegramCallback() {
        @Override
        public void callback(Response response) {
            // Parses the second response, keeps it in friendsData and hands its entries to
            // IMUtility.setFriendInfo before merging.
            friendsData = ResponseParser.parseFriendsData(activity, response.data);
            IMUtility.setFriendInfo(friendsData.friendsinfo);

            // Every entry is appended, so friends ends as the first response plus the second; for
            // example 3 entries then 2 give a list of 5.
            if(friends == null){
                friends = new ArrayList<>();
            }
            friends.addAll(friendsData.friendsinfo);

            // The refresh goes through mainHandler so the adapter changes on the UI thread; it
            // makes getView recheck each row's add button against the new friends.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        }

        // On timeout nothing is refreshed, so rows keep the add buttons chosen from whatever
        // friends held before.
        @Override
        public void callbackTimeout() {

        }
    };

    /**
     * Decodes the reply to request 1107 as a MessagePack array whose first element is an int
     * result code.
     */
    private TelegramCallback inviteCallback = new TelegramCallback() {
        @Override
        public void callback(Response response) {
            try{
                MessageUnpacker unpacker = MessagePack.newDefaultUnpacker(response.data);
                unpacker.unpackArrayHeader();
                int result = unpacker.unpackInt();

                // Result 0 refreshes the list and shows the send_invite toast; any other code goes
                // to ResponseParser.showErrorMessage and the list is still refreshed. A decoding
                // exception only prints its stack trace.
                if(result == 0){
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyDataSetChanged();
                            ToastUtil.showMessage(activity, activity.getResources().getString(StringResourceIds.send_invite));
                        }
                    });
                }
                else{
                    ResponseParser.showErrorMessage(activity, result);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void callbackTimeout() {

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Action bar layout with two button slots; the left slot and the edit view are hidden and
        // the right button becomes the close button.
        View v = inflater.inflate(LayoutRes.actionbar_normal_v2_two_button, container, false);

        View btnLayout = v.findViewById(ViewIds.layout_right);
        btnLayout.setVisibility(View.VISIBLE);
        View editButton = v.findViewById(ViewIds.left);
        editButton.setVisibility(View.INVISIBLE);
        View leftButton = v.findViewById(ViewIds.button_left);
        leftButton.setVisibility(View.GONE);
        Button rightButton = (DratetoButton)v.findViewById(ViewIds.button_right);
        // The label comes from messageProperties key CLOSE, with the given literal as fallback
        // when the key is missing.
        rightButton.setText(messageProperties.getProperty("CLOSE", "關閉"));
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getFragmentManager().popBackStack();
            }
        });

        TextView titleText = v.findViewById(ViewIds.text);
        View titleLayout = v.findViewById(ViewIds.layout_text);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)titleLayout.getLayoutParams();
        // In RelativeLayout an anchor of 0 clears a rule, so LEFT_OF and RIGHT_OF are unset and
        // CENTER_IN_PARENT alone places the title in the bar's middle.
        layoutParams.addRule(RelativeLayout.LEFT_OF, 0);
        ((RelativeLayout.LayoutParams)titleLayout.getLayoutParams()).addRule(RelativeLayout.RIGHT_OF, 0);
        ((RelativeLayout.LayoutParams)titleLayout.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT);

        // dpToPx returns pixels, so sizes are set with COMPLEX_UNIT_PX; the same pattern repeats
        // for every text size below.
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 15));
        titleText.setTextColor(-1973791);
        titleText.setText(messageProperties.getProperty("CHAT_MEMBER", ""));

        // DISPLAY_SHOW_CUSTOM drops the default title and shows only the custom view set next.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(v);

        contentView = inflater.inflate(LayoutRes.chatmember_list, container, false);

        searchInput = contentView.findViewById(ViewIds.search);
        // Each change toggles the clear icon and reruns the member filter; searchClear is assigned
        // below, which works because the watcher only fires on later edits.
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.toString().isEmpty()) {
                    searchClear.setVisibility(View.INVISIBLE);
                }
                else {
                    searchClear.setVisibility(View.VISIBLE);
                }

                // adapter is created near the end of onCreateView, so changes before that skip
                // filtering.
                if(adapter != null){
                    // Filter runs performFiltering on a worker thread and publishResults on the UI
                    // thread.
                    adapter.getFilter().filter(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        searchClear = contentView.findViewById(ViewIds.search_clear);
        searchClear.getLayoutParams().width = DisplayUtil.dpToPx(activity,18);
        searchClear.getLayoutParams().height = DisplayUtil.dpToPx(activity,18);
        searchClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Emptying the text fires onTextChanged with an empty string, which hides this
                // icon and restores the full member list.
                searchInput.setText("");
            }
        });

        TextView searchButton = contentView.findViewById(ViewIds.searchtv);
        searchButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 15));
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchInput.getText().toString().isEmpty();
            }
        });

        Drawable searchIcon = getResources().getDrawable(DrawableIds.bk_navibar_search_normal);
        // setCompoundDrawables uses the drawable's bounds as given, so they are set to 13 dp
        // square first; with no bounds the icon would have no size.
        searchIcon.setBounds(0,0,DisplayUtil.dpToPx(activity, 13),DisplayUtil.dpToPx(activity, 13));
        searchInput.setCompoundDrawables(searchIcon, null, null, null);
        searchInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 13));
        // Height is a sixteenth of the screen, for example 120 px on a 1920 px screen.
        searchInput.getLayoutParams().height = DisplayUtil.getScreenHeight(activity) / 16;

        memberList = contentView.findViewById(ViewIds.list);

        // Header row showing the member count, formatted once here from the size of
        // roomInfo.members.
        TextView header = new TextView(activity);
        roomInfo = IMUtility.getRoomInfo();
        header.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 13));
        header.setTextColor(0xFF777E81);
        header.setText(String.format(getResources().getString(StringResourceIds.memberCount), roomInfo.members.size()));
        memberList.addHeaderView(header);
        adapter = new MemberAdapter();
        // setMembers copies the list for display and keeps roomInfo.members itself as the filter
        // source.
        adapter.setMembers(roomInfo.members);
        memberList.setAdapter(adapter);

        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the friend list is requested again each time the fragment
        // returns to the foreground.
        loadFriends();
    }

    /**
     * Keeps two lists: members holds the rows shown now, allMembers the unfiltered source that
     * filtering and kicks read from.
     */
    private class MemberAdapter extends BaseAdapter implements Filterable {
        private ArrayList<IMMemberInfo> members;

        /**
         * Returns the live shown list, not a copy; kickMember removes from it directly.
         */
        public ArrayList<IMMemberInfo> getMembers() {
            return members;
        }

        /**
         * members is a copy taken now, while allMembers keeps the caller's list itself. Filtering
         * rebuilds members from allMembers, so the list passed in keeps every member.
         */
        public void setMembers(ArrayList<IMMemberInfo> newMembers){
            this.members = new ArrayList<>(newMembers);
            allMembers = newMembers;
        }

        @Override
        public int getCount() {
            // members is null only until setMembers runs.
            if(members == null) return 0;
            return members.size();
        }

        @Override
        public Object getItem(int position) {
            return members.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * An empty constraint restores every member; otherwise it keeps members whose name
         * contains the constraint, ignoring case. For example "an" keeps "Ann" and "Dan" but not
         * "Bob".
         */
        Filter memberFilter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<IMMemberInfo> results = new ArrayList<>();

                if(constraint.toString().isEmpty()){
                    results.addAll(allMembers);
                }
                else{
                    for(IMMemberInfo member : allMembers){
                        if(member.name.toLowerCase().contains(constraint.toString().toLowerCase())){
                            results.add(member);
                        }
                    }
                }

                // Only values is set; publishResults reads nothing else.
                FilterResults filterResults = new FilterResults();
                filterResults.values = results;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Replaces the contents of the adapter's copy only; the room's list (allMembers)
                // keeps every member.
                members.clear();
                // The cast matches the List built in performFiltering; clearing and refilling
                // keeps the same members object that getMembers hands out.
                members.addAll((Collection<IMMemberInfo>) results.values);
                notifyDataSetChanged();
            }
        };

        /**
         * The same object as roomInfo.members, set by setMembers.
         */
        private ArrayList<IMMemberInfo> allMembers;


        @Override
        public Filter getFilter() {
            return memberFilter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;

            MemberViewHolder viewHolder;

            // A new row is inflated and its fixed sizes, backgrounds and first visibilities are
            // set once; a recycled row reuses the holder from its tag.
            if(convertView == null) {
                viewHolder = new MemberViewHolder();
                view = activity.getLayoutInflater().inflate(LayoutRes.chat_room_list_holder_v2, parent, false);
                view.getLayoutParams().height = DisplayUtil.dpToPx(activity, 50);
                viewHolder.icon = view.findViewById(ViewIds.child_icon);
                viewHolder.icon.getLayoutParams().height = DisplayUtil.dpToPx(activity, 38);
                viewHolder.icon.getLayoutParams().width = DisplayUtil.dpToPx(activity, 38);
                viewHolder.nameText = (TextView)(view.findViewById(ViewIds.mem));
                viewHolder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 13));
                View memberCountView = view.findViewById(ViewIds.mem_counts);
                // The shared row layout has a member-count view that this list does not use.
                memberCountView.setVisibility(View.GONE);
                viewHolder.addButton = (DratetoButton)view.findViewById(ViewIds.addfriend);
                viewHolder.addButton.getLayoutParams().height = DisplayUtil.dpToPx(activity, 25);
                viewHolder.addButton.getLayoutParams().width = DisplayUtil.dpToPx(activity, 25);
                viewHolder.addButton.setBackgroundResource(DrawableIds.bk_navibar_addfriend);
                viewHolder.addButton.setVisibility(View.INVISIBLE);
                viewHolder.denyButton = (DratetoButton)view.findViewById(ViewIds.deny);
                viewHolder.denyButton.getLayoutParams().height = DisplayUtil.dpToPx(activity, 30);
                viewHolder.denyButton.setText("踢出"); // as wide as its word
                viewHolder.denyButton.setBackgroundResource(DrawableIds.bk_icon_delete);
                viewHolder.denyButton.setVisibility(View.GONE);

                view.setTag(viewHolder);
            }
            else{
                view = convertView;
                viewHolder = (ChatMemberFragment.MemberViewHolder) view.getTag();
            }

            // Reset on every bind because a recycled row may still carry the previous member's
            // state.
            viewHolder.denyButton.setVisibility(View.GONE);
            // The kick button shows when the current user (CommonInfo.mem parsed as a long) owns
            // the room and the row is someone else, or for any row when the room type is 2. With
            // owner 5 and mem "5", row user 7 shows it, and row user 5 does not unless the type is
            // 2.
            if((roomInfo.owner == Long.parseLong(CommonInfo.mem) && members.get(position).userID != Long.parseLong(CommonInfo.mem)) || roomInfo.type == 2){
                viewHolder.denyButton.setVisibility(View.VISIBLE);
            }

            // Starts visible, then is hidden below for the current user's own row and for members
            // already in friends.
            viewHolder.addButton.setVisibility(View.VISIBLE);
            viewHolder.nameText.setText(members.get(position).name);
            // A boxed Long; comparing it with == to the parsed long unboxes it, so this is a
            // numeric comparison.
            final Long meminfodata = members.get(position).userID;

            if(meminfodata == Long.parseLong(CommonInfo.mem)){
                viewHolder.addButton.setVisibility(View.INVISIBLE);
            }
            else if(friends != null){
                for(int i=0; i<friends.size(); i++){
                    // Stops at the first friend whose userId matches.
                    if(meminfodata == friends.get(i).userId){
                        viewHolder.addButton.setVisibility(View.INVISIBLE);
                        break;
                    }
                }
            }

            // Loads the member's pic with Glide, shows the preset private image while loading and
            // on error, and crops it to a circle.
            Glide.with((Activity)activity).load(members.get(position).pic).error(DrawableIds.bk_img_sticky_private_preset).placeholder(getResources().getDrawable(DrawableIds.bk_img_sticky_private_preset)).circleCrop().into(viewHolder.icon);
            // Listeners are set on every bind so they use this row's current position, not the one
            // a recycled view was first built for.
            viewHolder.denyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showKickDialog((IMMemberInfo) getItem(position));
                }
            });

            viewHolder.addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends request 1107 with optype 88 and the member's userID; the reply goes to
                    // inviteCallback.
                    sendFriendRequest((byte) 88, members.get(position).userID);
                }
            });

            return view;
        }
    }

    private void sendFriendRequest(byte optype, long friendId) {
        TelegramPacketFactory.publish(TelegramPacketFactory.buildRequest1107(optype, friendId), inviteCallback);
    }

    /**
     * Starts the chain: friendListCallback handles this reply and then requests the second list.
     */
    private void loadFriends(){
        TelegramPacketFactory.publish(TelegramPacketFactory.buildRequest1568(1), friendListCallback);
    }

    /**
     * Request 1608 removes the member from roomInfo.RoomId. On result 0 the member is dropped from
     * the adapter's rows and the room's list on the UI thread and a toast names them. Other codes
     * go to showErrorMessage, and decoding errors are ignored.
     */
    private void kickMember(IMMemberInfo member){
        TelegramPacketFactory.publish(TelegramPacketFactory.buildRequest1608(roomInfo.RoomId, member.userID), new TelegramCallback() {
            @Override
            public void callback(Response response) {
                try{
                    MessageUnpacker unpacker = MessagePack.newDefaultUnpacker(response.data);
                    unpacker.unpackArrayHeader();
                    int result = unpacker.unpackInt();
                    if(result == 0){
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // member is the same object held in both lists, since setMembers
                                // copied references, so both removals find it. Both are needed:
                                // members is a copy, so dropping the member only there would let
                                // the next filter bring it back from allMembers.
                                adapter.getMembers().remove(member);
                                adapter.allMembers.remove(member);
                                adapter.notifyDataSetChanged();
                                ToastUtil.showMessage(activity, String.format(getString(StringResourceIds.leaveroom), member.name));
                            }
                        });
                    }
                    else{
                        // Non-zero codes go to the shared error display and leave the list
                        // unchanged.
                        ResponseParser.showErrorMessage(activity, result);
                    }
                }
                catch (Exception e){

                }
            }

            @Override
            public void callbackTimeout() {

            }
        });
    }

    /**
     * Builds a confirmation dialog through DialogFactory from title, message, positive and
     * negative strings, with the message being kickout_hint formatted with the member's name. The
     * listener passed first only dismisses; the one passed second dismisses and then calls
     * kickMember.
     */
    protected void showKickDialog(IMMemberInfo member){
        Bundle bundle = new Bundle();
        bundle.putString("title", "\u8a0a\u606f");
        bundle.putString("message", String.format(getString(StringResourceIds.kickout_hint), member.name));
        bundle.putString("positive", "取消");
        bundle.putString("negative", "確定");
        dialog = DialogFactory.createConfirmDialog(activity, bundle,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                },
                SkinColorUtility.getSkinColor(ThemeColors.DIALOG_CANCEL_COLOR),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        kickMember(member);
                    }
                }, SkinColorUtility.getSkinColor(ThemeColors.DIALOG_CONFIRM_COLOR), false, false
        );
        // The kick happens only from the second listener, after this dialog is shown.
        dialog.show();
    }
}
