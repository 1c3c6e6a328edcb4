/*
 * Entry screen for a chat room the user has not joined. onCreateView builds a custom action bar
 * and inflates the chat_entry layout, keeping its text views and button. onRoomReady then fills
 * those views from roomInfo and arms the button. A tap sends request 1564 for roomInfo.RoomId and
 * opens the room when the reply's result code is 0. onCreateView must run before onRoomReady,
 * which writes to the views with no null checks.
 */
package com.drateto.function.chat;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drateto.function.DrawableIds;
import com.drateto.function.IdRes2;
import com.drateto.function.LayoutRes;
import com.drateto.telegram.TelegramPacketFactory;

import app.calnodex.Response;
import app.calnodex.TelegramCallback;

import org.msgpack.core.MessagePack;
import org.msgpack.core.MessageUnpacker;

/**
 * Entry screen (CHAT_ENTRY) for a room the user has not joined yet (11042 in RoomListFragment and
 * ChatRoomFragment2). It shows the room the base loads; its button joins the room, then opens it.
 */
public class RoomLobbyFragment extends RoomEntryFragment {

    /**
     * These views are bound in onCreateView and filled in onRoomReady; they stay null until the
     * view is created.
     */
    private TextView roomNameText;
    private TextView memberText;
    private TextView managerText;
    private TextView detailText;
    private View enterBtn;

    /**
     * Joins roomInfo.RoomId (1564). Only code 0 opens the room; any other code, an undecodable
     * reply or a timeout leaves the screen unchanged.
     */
    private void joinRoom() {
        TelegramPacketFactory.publish(TelegramPacketFactory.buildRequest1564(roomInfo.RoomId), new TelegramCallback() {
            @Override
            public void callback(Response response) {
                try {
                    // The reply is a MessagePack array whose first element is the result code; any
                    // later elements are not read.
                    MessageUnpacker unpacker = MessagePack.newDefaultUnpacker(response.data);
                    unpacker.unpackArrayHeader();
                    if (unpacker.unpackInt() == 0) {
                        openRoomEvent();
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void callbackTimeout() {

            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base's returned view is dropped; this screen's content is the chat_entry layout
        // returned below.
        super.onCreateView(inflater, container, savedInstanceState);

        View v = inflater.inflate(LayoutRes.actionbar_style_simple2, container, false);
        ImageView ivBack = v.findViewById(IdRes2.iv_order_back);
        ivBack.setBackgroundResource(DrawableIds.btn_back_2);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back pops the fragment back stack, returning to the screen that opened the
                // lobby.
                getFragmentManager().popBackStack();
            }
        });
        ((TextView) v.findViewById(IdRes2.actionbar_title)).setText(LanguageProperties.getProperty("CHAT_ROOM_LOBBY", ""));
        // INVISIBLE rather than GONE, so the right button's slot still takes its space in the bar
        // layout.
        v.findViewById(IdRes2.btn_layout_right).setVisibility(View.INVISIBLE);
        // With only DISPLAY_SHOW_CUSTOM set, the bar shows just the custom view, with no default
        // title or home button.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(v);

        View entryView = inflater.inflate(LayoutRes.chat_entry, container, false);
        roomNameText = entryView.findViewById(IdRes2.room_name);
        memberText = entryView.findViewById(IdRes2.member);
        managerText = entryView.findViewById(IdRes2.manager);
        detailText = entryView.findViewById(IdRes2.detail);
        enterBtn = entryView.findViewById(IdRes2.enter_btn);
        return entryView;
    }

    @Override
    protected void onRoomReady() {
        super.onRoomReady();
        roomNameText.setText(roomInfo.RoomName);
        // The count is the size of the member list; for example, 12 members shows 成員：12人.
        memberText.setText("成員：" + roomInfo.members.size() + "人");
        managerText.setText("室長：" + roomInfo.ownerName);
        detailText.setText(roomInfo.description);
        // The button acts only once roomInfo is loaded, as joinRoom and openRoomEvent read it.
        enterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                joinRoom();
            }
        });
    }
}
