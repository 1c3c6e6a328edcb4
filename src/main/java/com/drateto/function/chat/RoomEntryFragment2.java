/*
 * Shows an entry screen for a chat room the user has not yet joined. onCreateView installs a
 * custom action bar with a back button and a title, then inflates the room-info layout with a key
 * field, a join-request button and an enter button. When the base class calls onRoomReady, the
 * screen either opens the room at once, if the current user is already listed as a member, or
 * fills the labels from roomInfo and loads the background image. The views looked up in
 * onCreateView are read later by onRoomReady and by the request callback, so the code needs the
 * view to be created before either of them runs.
 */
package com.drateto.function.chat;

import android.app.ActionBar;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.drateto.function.DrawableIds;
import com.drateto.function.IdRes2;
import com.drateto.function.LayoutRes;
import com.drateto.telegram.TelegramPacketFactory;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.im.IMMemberInfo;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.widget.DratetoEditText;

import app.calnodex.Response;
import app.calnodex.TelegramCallback;

import org.msgpack.core.MessagePack;
import org.msgpack.core.MessageUnpacker;

public class RoomEntryFragment2 extends RoomEntryFragment {

    private DratetoEditText keyInput;
    
    private ImageView bgView;
    private TextView roomNameText;
    private TextView memberText;
    private TextView managerText;
    private TextView managerLevelText;
    private TextView detailText;
    private TextView roomIdText;

    private Button requestButton;

    /**
     * Set only when the arguments contain FUNCTION_TO, and read once in onCreateView to prefill
     * keyInput.
     */
    private String inviteCode;

    /**
     * Publishes a request built from roomInfo.RoomId and reads the reply as a MessagePack array
     * whose first element is an int result code. Code 0 sets the button label to the request-sent
     * text. Any other code, an unpack exception or a timeout leaves the label as it was.
     */
    private void requestJoin() {
        TelegramPacketFactory.publish(TelegramPacketFactory.buildRequest1564(roomInfo.RoomId), new TelegramCallback() {
            @Override
            public void callback(Response response) {
                try {
                    MessageUnpacker unpacker = MessagePack.newDefaultUnpacker(response.data);
                    // The array header is read only to step past it; just the first element is
                    // used.
                    unpacker.unpackArrayHeader();
                    int code = unpacker.unpackInt();

                    if (code == 0) {
                        requestButton.setText("已送出申請");
                    } else if (code == 11056){
                        requestButton.setText("您已申請過了");
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void callbackTimeout() {
                
            }
            
        });
    }

    /**
     * Root of the entry layout; onCreateView builds it and returns it as the fragment's content
     * view.
     */
    View entryView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass's return value is discarded, because this class supplies its own view.
        super.onCreateView(inflater, container, savedInstanceState);
        
        // The action-bar view is inflated apart from the content and installed through
        // getSupportActionBar further down.
        View v = inflater.inflate(LayoutRes.actionbar_style_simple2, container, false);

        ImageView ivBack = v.findViewById(IdRes2.iv_order_back);
        ivBack.setBackgroundResource(DrawableIds.btn_back_2);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });

        // The presence of FUNCTION_TO controls whether INVITE_CODE is read. If INVITE_CODE is
        // absent, getString returns null, and the null check before prefilling keyInput allows for
        // that.
        if (FragmentArgs.containsKey("FUNCTION_TO")) {
            inviteCode = FragmentArgs.getString("INVITE_CODE");
        }

        TextView title = v.findViewById(IdRes2.actionbar_title);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(context, 15));
        title.setTextColor(0xFFE1E1E1);
        title.setGravity(Gravity.CENTER);
        title.setText(LanguageProperties.getProperty("CHAT_ROOM_LOBBY", ""));

        LinearLayout rightLayout = v.findViewById(IdRes2.btn_layout_right);
        // INVISIBLE, unlike GONE, keeps the right area's space in the bar's layout.
        rightLayout.setVisibility(View.INVISIBLE);//そのLayoutを隠す。

        // Setting only DISPLAY_SHOW_CUSTOM turns off the bar's other display options, so only the
        // custom view is shown.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(v);

        entryView = inflater.inflate(LayoutRes.chat_entry_offical, container, false);

        bgView = entryView.findViewById(IdRes2.bg_view);
        // The height is a third of the screen height; for example, a 1920 px screen gives 640 px.
        bgView.getLayoutParams().height = DisplayUtil.getScreenHeight(context) / 3;

        roomNameText = entryView.findViewById(IdRes2.room_name);
        roomNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(context, 26));

        memberText = entryView.findViewById(IdRes2.member);
        memberText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(context, 13));
        
        managerText = entryView.findViewById(IdRes2.manager);
        managerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(context, 13));

        managerLevelText = entryView.findViewById(IdRes2.manager_level);
        managerLevelText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(context, 13));

        detailText = entryView.findViewById(IdRes2.detail);
        detailText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(context, 12));

        roomIdText = entryView.findViewById(IdRes2.room_id);
        roomIdText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(context, 13));

        TextView hint = entryView.findViewById(IdRes2.hint);
        hint.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(context, 11));

        keyInput = entryView.findViewById(IdRes2.key);
        keyInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(context, 12));
        // The width is two thirds of the screen width, e.g. 720 px on a 1080 px screen. The enter
        // button below takes one third, which is 360 px.
        keyInput.getLayoutParams().width = DisplayUtil.getScreenWidth(context) * 2 / 3;
        keyInput.getLayoutParams().height = DisplayUtil.dpToPx(context, 30);

        if (inviteCode != null && !inviteCode.isEmpty()) {
            keyInput.setText(inviteCode);
        }

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT asks for the soft keyboard without forcing it.
        imm.showSoftInput(keyInput, InputMethodManager.SHOW_IMPLICIT);

        TextView orText = entryView.findViewById(IdRes2.or_text);
        orText.getLayoutParams().width = DisplayUtil.dpToPx(context, 30);
        orText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(context, 13));

        requestButton = entryView.findViewById(IdRes2.request);
        requestButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(context, 13));
        requestButton.getLayoutParams().height = DisplayUtil.dpToPx(context, 30);
        requestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestJoin();
            }
        });
        
        Button enterBtn = entryView.findViewById(IdRes2.enter_btn);
        enterBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(context, 13));
        enterBtn.getLayoutParams().width = DisplayUtil.getScreenWidth(context) / 3;
        enterBtn.getLayoutParams().height = DisplayUtil.dpToPx(context, 30);
        enterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the field's text with surrounding whitespace trimmed, so a blank field
                // passes an empty string.
                joinRoomWithPassword(keyInput.getText().toString().trim());
            }
        });

        return entryView;
    }
    
    @Override
    protected void onRoomReady() {
        // The base class is called first, before any of roomInfo is read here.
        super.onRoomReady();

        // Already a member: open the room directly
        for (IMMemberInfo memberInfo : roomInfo.members) {
            // CommonInfo.mem is parsed to a long on each iteration. A non-numeric value throws
            // NumberFormatException. On a match, the room opens and the method returns before any
            // label is filled. An empty member list falls straight through to the labels.
            if (memberInfo.userID == Long.parseLong(CommonInfo.mem)) {
                openRoomEvent();   
                return; 
            }
        }
        
        roomNameText.setText(roomInfo.RoomName);
        memberText.setText("成員：" + roomInfo.members.size() + "人");
        managerText.setText("室長：" + roomInfo.ownerName);
        // The cast to int makes the level print as a whole number inside the parentheses.
        managerLevelText.setText("(LV" + (int) roomInfo.ownerLv + ")");
        detailText.setText(roomInfo.description);
        roomIdText.setText("聊天室ID :" + roomInfo.RoomId);


        // Glide loads roomInfo.pic asynchronously into bgView. If the load fails, the official
        // banner drawable is shown instead.
        Glide.with(context).load(roomInfo.pic).error(
                getResources().getDrawable(DrawableIds.bk_img_banner_official_one_1)
            ).into(bgView);
    }

    @Override
    public int softKeyBoardLockScreen() {
        return 2;
    }
}
