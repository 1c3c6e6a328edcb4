/*
 * Shows the hot room list and a room search on top of RoomListFragment, which supplies the
 * handler, the search widgets and rootView. refreshRoomList sends request 1580 and, when the reply
 * has rooms, posts them to the handler as what 3 and caches them through IMUtility.setHotRoomInfo.
 * The search button sends request 1728 and posts its rooms the same way, so both paths render
 * through one handler case.
 */
package com.drateto.function.chat;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drateto.parser.ResponseParser;
import com.drateto.telegram.TelegramPacketFactory;
import com.drateto.variable.object.im.IMFullSearchData;
import com.drateto.variable.object.im.IMRoomListData;
import com.drateto.variable.object.im.IMUtility;
import com.drateto.variable.utility.CommonUtility;

import app.calnodex.Response;
import app.calnodex.TelegramCallback;

public class ChatHotRoomFragment extends RoomListFragment {
    IMRoomListData roomList;

    /**
     * A reply whose rooms are null sends nothing, so the current list stays shown; a timeout is
     * only logged.
     */
    @Override
    protected void refreshRoomList() {
        app.calnodex.CalnodexRequest.RawPacket payload = TelegramPacketFactory.buildRequest1580();

        TelegramPacketFactory.publish(payload, new TelegramCallback() {
            @Override
            public void callback(Response response) {
                roomList = ResponseParser.parseRoomList(activity, response.data);

                if (roomList.rooms != null) {
                    Message msg = handler.obtainMessage();
                    msg.what = 3;
                    msg.obj = roomList.rooms;
                    handler.sendMessage(msg);

                    IMUtility.setHotRoomInfo(roomList.rooms);
                }
            }

            @Override
            public void callbackTimeout() {
                Log.w("IMtelegram", "timeout");
            }
        });
    }

    /**
     * Sends the typed text with an empty second argument and 100 as request 1728. Only a non-null
     * parse result updates the list and closes the keyboard; a null result or a timeout leaves the
     * screen as it was.
     */
    private View.OnClickListener searchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String searchText = searchEditText.getText().toString();
            app.calnodex.CalnodexRequest.RawPacket payload = TelegramPacketFactory.buildRequest1728(searchText, "", 100);

            TelegramPacketFactory.publish(payload, new TelegramCallback() {
                @Override
                public void callback(Response response) {
                    IMFullSearchData data = ResponseParser.parseFullSearchData(activity, response.data);

                    if (data != null) {
                        Message msg = handler.obtainMessage();
                        msg.what = 3;
                        msg.obj = data.rooms;
                        handler.sendMessage(msg);

                        CommonUtility.hideKeyboard(activity);
                    }
                }

                @Override
                public void callbackTimeout() {

                }
            });
        }
    };

    /**
     * super.onCreateView must run first because it creates searchTextView and rootView, which are
     * used here. Its return value is ignored and rootView is returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        searchTextView.setOnClickListener(searchClickListener);

        return rootView;
    }
}
