package com.drateto.function.chat;

import android.os.Message;

import java.util.ArrayList;

/**
 * Room search tab of the chat lobby (and the CHAT_ROOM_SEARCH page). It lists only the rooms the
 * search box finds (request 1728, as in ChatHotRoomFragment); with no keyword the list is empty.
 */
public class RoomSearchFragment extends ChatHotRoomFragment {

    @Override
    protected void refreshRoomList() {
        String keyword = searchEditText == null ? "" : searchEditText.getText().toString();
        if (keyword.isEmpty()) {
            Message msg = handler.obtainMessage();
            msg.what = 3;
            msg.obj = new ArrayList<>();
            handler.sendMessage(msg);
        } else {
            // Runs the same search as the search button.
            searchTextView.performClick();
        }
    }
}
