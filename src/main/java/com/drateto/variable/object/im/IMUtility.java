package com.drateto.variable.object.im;

import android.content.Context;

import com.drateto.telegram.TelegramPacketFactory;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.calnodex.NetworkManager;
import app.calnodex.Response;
import app.calnodex.TelegramCallback;

/**
 * Chat state shared by the chat screens: the room being shown, the member's rooms, the hot rooms
 * and the friend list, plus small helpers for chat text.
 */
public class IMUtility {

    /** Called back by a user profile card (UserProfileView). */
    public interface iProfileinterface {
        void recommend(IMUserData data);

        void blocked(long userId);

        void startchat(long userId);

        void dismiss();
    }

    /** Called when the cancel (clear) button of a chat search field is pressed. */
    public interface iEditCancel {
        void cancelclick();
    }

    /** True while a chat screen is open; push handling uses it to skip notices for the open chat. */
    public static boolean isChatFunction = false;

    /** Uploaded chat files are kept on the server for this many days. */
    private static final int FILE_KEEP_DAYS = 7;

    private static IMRoomInfo roomInfo;
    private static ArrayList<IMRoomInfo> ownRooms = new ArrayList<>();
    private static ArrayList<IMRoomInfo> hotRooms;
    private static ArrayList<IMFriendInfo> friends = new ArrayList<>();

    public static IMRoomInfo getRoomInfo() {
        return roomInfo;
    }

    /** Makes info the room that the next chat screen opens. */
    public static void setRoomInfo(Context context, IMRoomInfo info) {
        roomInfo = info;
    }

    public static void setFriendInfo(ArrayList<IMFriendInfo> list) {
        friends = list == null ? new ArrayList<IMFriendInfo>() : list;
    }

    public static ArrayList<IMFriendInfo> getFriendInfo() {
        return friends;
    }

    public static ArrayList<IMRoomInfo> getOwnRoomsData() {
        return ownRooms;
    }

    public static void setOwnRoomsData(ArrayList<IMRoomInfo> rooms, Context context) {
        ownRooms = rooms == null ? new ArrayList<IMRoomInfo>() : rooms;
    }

    public static ArrayList<IMRoomInfo> getHotRoomInfo() {
        return hotRooms;
    }

    public static void setHotRoomInfo(ArrayList<IMRoomInfo> rooms) {
        hotRooms = rooms;
    }

    /**
     * A new list of the member's rooms, so callers may clear and refill it. With groupsOnly only
     * the group rooms (type 2) are returned.
     */
    public static ArrayList<IMRoomInfo> getRooms(boolean groupsOnly) {
        ArrayList<IMRoomInfo> result = new ArrayList<>();
        for (IMRoomInfo room : ownRooms) {
            if (!groupsOnly || room.type == 2) {
                result.add(room);
            }
        }
        return result;
    }

    /** Sorts rooms by their last message, newest first; rooms without messages go last. */
    public static void sort(ArrayList<IMRoomInfo> rooms) {
        Collections.sort(rooms, (a, b) -> lastTime(b).compareTo(lastTime(a)));
    }

    private static String lastTime(IMRoomInfo room) {
        return room.lastMsg == null || room.lastMsg.timestamp == null ? "" : room.lastMsg.timestamp;
    }

    /**
     * Asks the IM server for the member's rooms (1566) and keeps them, sorted. Returns once the
     * reply is kept (or the request was not sent, timed out, or waited 5 s), so the rooms its caller
     * reads next are the reply's.
     */
    public static void queryRoomData(final Context context) {
        final CountDownLatch kept = new CountDownLatch(1);
        int sent = TelegramPacketFactory.publish(TelegramPacketFactory.buildRequest1566(), new TelegramCallback() {
            @Override
            public void callback(Response response) {
                IMOwnRoomsData data = com.drateto.parser.ResponseParser.parseOwnRoomsData(response.data);
                if (data != null && data.myrooms != null) {
                    sort(data.myrooms);
                    setOwnRoomsData(data.myrooms, context);
                }
                kept.countDown();
            }

            @Override
            public void callbackTimeout() {
                kept.countDown();
            }
        });
        try {
            if (sent >= 0) kept.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * roomKey is "smallerId,largerId" of a private chat. When the member already has that private
     * room it becomes the current room and true is returned.
     */
    public static boolean checkUerHadRoom(Context context, String roomKey) {
        for (IMRoomInfo room : ownRooms) {
            if (room.type != 2 || room.members == null || room.members.size() != 2) {
                continue;
            }
            long a = room.members.get(0).userID;
            long b = room.members.get(1).userID;
            String key = Math.min(a, b) + "," + Math.max(a, b);
            if (key.equals(roomKey)) {
                setRoomInfo(context, room);
                return true;
            }
        }
        return false;
    }

    /** The value of key in a JSON chat message body, or "" when absent or not JSON. */
    public static String getTagData(String message, String key) {
        if (message == null) {
            return "";
        }
        try {
            return new JSONObject(message).optString(key, "");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Display text of a yyyyMMddHHmm... timestamp: "MM/dd" for a day before today, "HH:mm" for
     * today. Shorter input gives "".
     */
    public static String TimeCompare(String timestamp) {
        if (timestamp == null || timestamp.length() < 12) {
            return "";
        }
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        String date = timestamp.substring(0, 8);
        if (today.compareTo(date) > 0) {
            return date.substring(4, 6) + "/" + date.substring(6);
        }
        return timestamp.substring(8, 10) + ":" + timestamp.substring(10, 12);
    }

    /** The day (yyyyMMdd) until which a file uploaded now is kept. */
    public static String getExpirationDate() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, FILE_KEEP_DAYS);
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(c.getTime());
    }

    /**
     * Turns the upload server's reply {"data":{"url":...,"preview":...}} into the body of a picture
     * message {"original":...,"preview":...}. Returns "" when the reply holds no url.
     */
    public static String getupload(String body) {
        try {
            JSONObject data = new JSONObject(body).optJSONObject("data");
            if (data == null || data.optString("url").isEmpty()) {
                return "";
            }
            JSONObject msg = new JSONObject();
            msg.put("original", data.optString("url"));
            msg.put("preview", data.optString("preview", data.optString("url")));
            return msg.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** The index-th chat file (upload) host that GetInfo gave, or "" when there is none. */
    public static String getYTIP(int index) {
        NetworkManager manager = NetworkManager.peekInstance();
        String[] hosts = manager == null ? null : manager.getYkHosts();
        if (hosts == null || index < 0 || index >= hosts.length) {
            return "";
        }
        return hosts[index];
    }
}
