/*
 * Runs a chat room tied to an owner ID, on top of the behaviour inherited from ChatRoomFragment2.
 * loadRoomInfo records the room name and owner ID before the base class runs, then overrides the
 * room type from the fragment arguments. loadHistory restores the saved timestamp and requests the
 * room history for that room and owner. It forwards the reply and the room name to uiHandler, and
 * only then registers messageListener for live packets. sendChatMessage adds a local echo for new
 * messages and reuses the original index when resending. The more button toggles a popup whose
 * item tags select share, forward, search, exit or notice actions.
 */
package com.drateto.function.chat;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.drateto.function.util.PopupDialogs;
import com.drateto.parser.ResponseParser;
import com.drateto.telegram.TelegramPacketFactory;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.im.IMChatMsg;
import com.drateto.variable.object.im.IMRoomHistoryMsg;
import com.drateto.variable.object.im.IMRoomSendMsg;
import com.drateto.variable.object.im.IMUtility;

import app.calnodex.NetworkManager;
import app.calnodex.PacketListener;
import app.calnodex.Response;
import app.calnodex.TelegramCallback;

public class ChatRoomFragment extends ChatRoomFragment2 {
    /**
     * Set in loadRoomInfo and sent to uiHandler as message 14 after each history reply.
     */
    String roomName;
    /**
     * The popup is dismissed before any action; the view tag is parsed as an integer, so a
     * non-numeric tag throws NumberFormatException, and a number outside 0 to 4 only closes the
     * popup.
     */
    private View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            menuPopup.dismiss();
            Bundle b = new Bundle();
            switch (Integer.valueOf(view.getTag().toString())) {
                case 0:
                    b.putString("FunctionType", "EventManager");
                    b.putString("FunctionEvent", "ChatShare");
                    progressDialogHelper.doFunctionEvent(b);

                    break;
                case 1:
                    b.putString("FunctionType", "EventManager");
                    b.putString("FunctionEvent", "ChatForward");
                    Bundle configs = new Bundle();
                    // Forward is the only action that attaches a Config bundle, with type
                    // "invite".
                    configs.putString("type", "invite");
                    b.putBundle("Config", configs);
                    progressDialogHelper.doFunctionEvent(b);
                    break;
                case 2:
                    b.putString("FunctionType", "EventManager");
                    b.putString("FunctionEvent", "ChatSearch");
                    progressDialogHelper.doFunctionEvent(b);
                    break;
                case 3:

                    showExitDialog();
                    break;
                case 4:
                    toggleNotice();
                    break;
            }
        }
    };
    /**
     * 0 means unset: loadRoomInfo copies roomInfo.owner only while this is still 0, so a non-zero
     * value already here is kept; the same value filters live packets and goes into both the
     * history and send requests.
     */
    long ownerId = 0;
    protected PacketListener messageListener = new PacketListener() {
        @Override
        public void onPacket(String connectionName, int telegramId, byte[] payload) {
            // Every telegram ID other than 1563 is ignored by this listener.
            if (telegramId != 1563)
                return;

            try {

                final IMChatMsg chatMsg = ResponseParser.parseChatMsg(payload);
                // The room is compared against the room stored in IMUtility, not against this
                // fragment's roomInfo field.
                if(chatMsg.roomID == IMUtility.getRoomInfo().RoomId) {
                    // only messages from the owner, to everyone, or to the owner
                    if (chatMsg.speakerID == ownerId || chatMsg.recieverID == 0 || chatMsg.recieverID == ownerId) {

                        // Duplicates are rejected through List.contains, which depends on
                        // IMChatMsg.equals. The list is read and appended on the UI thread.
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!chatAdapter.getMessages().contains(chatMsg)) {
                                    chatAdapter.getMessages().add(chatMsg);
                                    uiHandler.sendEmptyMessage(11);
                                }
                            }
                        });
                    }
                }
            } catch (Exception e) {
                // A packet that fails to parse is logged and dropped, and the listener stays
                // registered.
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void loadHistory() {
        activity.setProgressBarVisibility(true);
        // The key is the room ID followed by "TIMESTAMP", so room 42 uses "42TIMESTAMP"; if it is
        // absent, lastTimestamp keeps its previous value.
        if (dbUtil.containsKey(roomInfo.RoomId + "TIMESTAMP")) {
            lastTimestamp = dbUtil.getString(roomInfo.RoomId + "TIMESTAMP", "");
        }


        // ownerId is sent as it is at call time, so it is still 0 if loadRoomInfo has not set it
        // yet.
        TelegramPacketFactory.publish(TelegramPacketFactory.buildRequest1696(roomInfo.RoomId, ownerId), new TelegramCallback() {
            @Override
            public void callback(Response response) {
                IMRoomHistoryMsg msg = ResponseParser.parseRoomHistory(activity, response.data);

                // Both messages go to the same Handler queue in this order, so the history (what
                // 5) is handled before the room name (what 14).
                Message m = new Message();
                m.what = 5;
                m.obj = msg;
                uiHandler.sendMessage(m);

                Message m2 = uiHandler.obtainMessage();
                m2.obj = roomName;
                m2.what = 14;
                uiHandler.sendMessage(m2);

                // Registration waits for the first history reply, so packets that arrive earlier
                // are not seen by this listener; the hasStateListener check keeps repeated
                // loadHistory calls from adding it twice.
                if (!NetworkManager.peekInstance().hasStateListener(messageListener)) {
                    NetworkManager.peekInstance().addStateListener(messageListener);
                }
            }

            @Override
            public void callbackTimeout() {

            }
        });
    }

    @Override
    protected void loadRoomInfo() {
        roomName = roomInfo.RoomName;

        if (ownerId == 0)
            ownerId = roomInfo.owner;

        // Name and owner are read from roomInfo before the base call, and the type is overwritten
        // after it.
        super.loadRoomInfo();

        // Whatever type the base class left is replaced by the "roomtype" argument, defaulting to
        // 4 when absent.
        roomInfo.type = fragmentArgs.getByte("roomtype", (byte) 4);
    }

    @Override
    protected void sendChatMessage(String msg, IMChatMsg chatMsg, byte msgType) {

        // A new message is sent with lastMsgIndex; a resend uses the index already stored on the
        // given chatMsg.
        long sendIndex = lastMsgIndex;
        // A null chatMsg marks a new message, which gets a local echo and a list refresh (what
        // 11); a resend is not added to the list again.
        if (chatMsg == null) {
            // Messages of type CODE_6 skip hashtag linking; for every other type, the linked text
            // is what is both shown locally and sent.
            if (msgType != TelegramPacketFactory.MessageType.CODE_6)
                msg = linkifyHashtags(msg);
            IMChatMsg tempMsg = new IMChatMsg();
            tempMsg.roomID = roomInfo.RoomId;
            // CommonInfo.mem is parsed as a long, so a non-numeric value throws here before
            // anything is sent.
            tempMsg.speakerID = Long.valueOf(CommonInfo.mem);
            tempMsg.msgindex = lastMsgIndex;
            tempMsg.msg = msg;
            tempMsg.msgType = msgType;
            chatAdapter.getMessages().add(tempMsg);
            uiHandler.sendEmptyMessage(11);
        } else {
            sendIndex = chatMsg.msgindex;
        }

        TelegramPacketFactory.publish(TelegramPacketFactory.buildRequest1695(roomInfo.RoomId, msg, sendIndex, msgType, ownerId), new TelegramCallback() {
            @Override
            public void callback(Response response) {
                // The parsed send result reaches uiHandler as message 4; a timeout reports
                // nothing.
                IMRoomSendMsg msg2 = ResponseParser.parseSendResult(activity, response.data);
                Message m = uiHandler.obtainMessage();
                m.obj = msg2;
                m.what = 4;
                uiHandler.sendMessage(m);
            }

            @Override
            public void callbackTimeout() {

            }
        });
    }

    @Override
    protected void onMoreClicked() {
        // A second tap on the more button closes an open popup instead of opening another.
        if (menuPopup != null && menuPopup.isShowing()) {
            menuPopup.dismiss();
        } else {
            menuPopup = PopupDialogs.showSelectPopup(activity, menuClickListener, 1);
            // The empty background drawable, together with setOutsideTouchable, makes a tap
            // outside the popup close it.
            menuPopup.setBackgroundDrawable(new BitmapDrawable());
            menuPopup.setOutsideTouchable(true);
            menuPopup.showAsDropDown(moreButton);
        }
    }
}
