/*
 * Resolves a room by ID and lets subclasses decide how to enter it. onCreateView reads the room ID
 * from the arguments, and onViewCreated requests the room data. The reply stores roomInfo and
 * posts message 0 so that onRoomReady runs on the handler's thread. From there a subclass may call
 * joinRoomWithPassword, which decodes a MessagePack result code and either calls openRoomEvent or
 * shows a toast. openRoomEvent publishes roomInfo through IMUtility and dispatches an EventManager
 * event chosen by room type.
 */
package com.drateto.function.chat;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drateto.function.BaseFragment2;
import com.drateto.parser.ResponseParser;
import com.drateto.telegram.TelegramPacketFactory;
import com.drateto.variable.object.im.IMRoomData;
import com.drateto.variable.object.im.IMRoomInfo;
import com.drateto.variable.object.im.IMUtility;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.ToastUtil;

import app.calnodex.Response;
import app.calnodex.TelegramCallback;

import org.msgpack.core.MessagePack;
import org.msgpack.core.MessageUnpacker;

public class RoomEntryFragment extends BaseFragment2 {
    /**
     * Parsed from the "ROOMID" string argument with Long.parseLong, so a missing or non-numeric
     * value throws in onCreateView.
     */
    private long roomId;
    /**
     * Null until the room-data reply arrives; openRoomEvent and joinRoomWithPassword dereference
     * it, so they depend on onRoomReady having been reached first.
     */
    protected IMRoomInfo roomInfo;

    /**
     * Moves the reply off the callback thread to this handler's looper; only what 0 is consumed,
     * and every other code returns false.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message message) {
            switch (message.what) {
                case 0:
                    RoomEntryFragment.this.onRoomReady();
                    return true;
            }
            return false;
        }
    });

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        // Read before the base view is created so that roomId is set by the time onViewCreated
        // publishes the request.
        roomId = Long.parseLong(fragmentArgs.getString("ROOMID"));
        return super.onCreateView(layoutInflater, viewGroup, bundle);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        CommonUtility.hideKeyboard(activity);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Nothing extra is saved, because roomId is re-read from the arguments on every view
        // creation.
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TelegramPacketFactory.publish(TelegramPacketFactory.buildRequest1557(roomId), new TelegramCallback() {
            @Override
            public void callback(Response response) {
                IMRoomData data = ResponseParser.parseRoomData(activity, response.data);
                roomInfo = data.roomInfo;

                // roomInfo is assigned before the message is posted, so onRoomReady always sees
                // the parsed room.
                handler.sendEmptyMessage(0);
            }

            @Override
            public void callbackTimeout() {

            }
        });
    }

    /**
     * Empty by default; subclasses override it to act once roomInfo is loaded.
     */
    protected void onRoomReady() {

    }

    protected void openRoomEvent() {
        // Stores the room globally before dispatching, so the opened screen can read it from
        // IMUtility.
        IMUtility.setRoomInfo(activity, roomInfo);

        Bundle b = new Bundle();
        b.putString("FunctionType", "EventManager");
        // Type 3 maps to "Offical_room", and every other type to "Public_room".
        if(roomInfo.type == 3) {
            b.putString("FunctionEvent", "Offical_room");
        }else{
            b.putString("FunctionEvent", "Public_room");
        }

        Bundle configs = new Bundle();
        configs.putBoolean("Back", false);
        b.putBundle("Config", configs);

        progressDialogHelper.doFunctionEvent(b);
    }

    protected void joinRoomWithPassword(final String password) {
        TelegramPacketFactory.publish(TelegramPacketFactory.buildRequest1555(roomInfo.RoomId, password), new TelegramCallback() {
            @Override
            public void callback(Response response) {
                try {
                    // The reply is a MessagePack array whose first element is the integer result
                    // code; any other elements are not read.
                    MessageUnpacker unpacker = MessagePack.newDefaultUnpacker(response.data);
                    unpacker.unpackArrayHeader();
                    int resultCode = unpacker.unpackInt();
                    // 0 and 11023 both open the room, while 11031 and 11062 each show a toast; any
                    // other code does nothing.
                    switch (resultCode) {
                        case 0:
                        case 11023:
                            openRoomEvent();
                            break;
                        case 11031:
                            ToastUtil.show(activity, "邀請碼錯誤");
                            break;
                        case 11062:
                            ToastUtil.show(activity, "聊天室人數已達上限");
                            break;
                    }
                }catch(Exception e) {
                    // A malformed reply, or an exception from openRoomEvent, is logged and
                    // otherwise ignored.
                    Log.e("RoomEntryFragment", "joinRoomWithPassword reply handling failed", e);
                }
            }

            @Override
            public void callbackTimeout() {

            }
        });
    }
}
