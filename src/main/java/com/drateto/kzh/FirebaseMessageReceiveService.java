/*
 * Receives Firebase push messages and turns each into a Bundle, which is queued and then shown
 * either in the app or as a system notification. Type "60" messages are instant messages parsed
 * from the im field and dropped for muted rooms. All other types must pass an allowlist taken from
 * PushConfigure or, when that has no items, from the mail center codes. Bundles that
 * PushNotificationHelper.isPushAllowed approves are appended to the NOTIFICATION_PUSH_QUEUE
 * preference, then sent to notification observers when the app is in front and posted as a
 * notification otherwise. New tokens are kept in AppConfig.fcmToken.
 */
package com.drateto.kzh;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.drateto.finance.sqlite.util.PreferenceStore;
import com.drateto.function.object.AppConfig;
import com.drateto.function.util.PushNotificationHelper;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.EnumSet;
import com.drateto.variable.object.PushConfigure;
import com.drateto.variable.utility.CommonUtility;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class FirebaseMessageReceiveService extends FirebaseMessagingService {
    /**
     * The tag uses the base class name, so log lines appear under FirebaseMessagingService.
     */
    private static final String TAG = FirebaseMessagingService.class.getSimpleName();
    /**
     * Fallback allowlist of message types; it is replaced for the rest of the process whenever the
     * Mail_Center_Code config entry exists.
     */
    private static String[] mailCenterCodes = {"01", "02", "38", "04"};

    @Override
    public void onMessageSent(String s) {
        super.onMessageSent(s);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (CommonUtility.getConfigProperties(this).getProperty("Mail_Center_Code") != null) {
            mailCenterCodes = CommonUtility.getConfigProperties(this).getProperty("Mail_Center_Code").split(",");
        }

        Log.d(TAG, " ## onMessageReceived = " + remoteMessage.getFrom());

        // print from data payload
        for (String key : remoteMessage.getData().keySet()) {
            Log.e(TAG, " ## fcm data:" + remoteMessage.getData().get(key));
        }

        String msgid = remoteMessage.getData().get("msgid");
        String message = remoteMessage.getData().get("message");
        String im = remoteMessage.getData().get("im");
        String msgtype = remoteMessage.getData().get("msgtype");
        String stkid = remoteMessage.getData().get("stkid");
        String ctime = remoteMessage.getData().get("ctime");
        String time = remoteMessage.getData().get("time");
        String login = remoteMessage.getData().get("login");
        // A missing login flag counts as "Y"; below, LOGIN is true only for exactly "Y".
        if (login == null) {
            login = "Y";
        }

        Bundle data = new Bundle();

        // type "60" is an instant message
        if ("60".equals(msgtype)) {
            if (im == null) {
                return;
            }

            // Indexes 0 through 8 of the result are read below, so a non-null result needs at
            // least nine entries.
            String[] values = PushNotificationHelper.parseNotificationFields(im);
            if (values == null) {
                return;
            }

            PreferenceStore preference = new PreferenceStore(getApplicationContext());
            preference.load();
            Set<String> disableRooms = preference.getStringSet(
                    "IMDisable_rooms",
                    new HashSet<String>()
            );
            // A message whose room id (entry 0) is in the stored IMDisable_rooms set is dropped; a
            // null room id never matches.
            for (String roomId : disableRooms) {
                if (values[0] != null) {
                    if (roomId.equals(values[0]))
                        return;
                }
            }

            data.putString("MESSAGE_TYPE", "IMMSG");
            data.putString("ROOMID", values[0]);
            data.putString("SN", values[1]);
            data.putString("SENDER_ID", values[2]);
            data.putString("IMMSG_TYPE", values[3]);
            data.putString("MSG_DATE", values[4]);
            data.putString("MESSAGE", values[5]);
            data.putString("ROOM_TYPE", values[6]);
            data.putString("FUNCTION_TO", values[7]);
            data.putString("INVITE_CODE", values[8]);
            data.putString("TYPE", msgtype);
            data.putString("DATE", ctime);
            data.putBoolean("LOGIN", login.equals("Y") ? true : false);

        } else {
            boolean isAllowedPush = false;
            ArrayList<PushConfigure.PushItem> pushItems = PushConfigure.getInstance().getAllPushItem();
            // With no PushConfigure items the default codes decide, so type "38" passes. Once
            // items exist only their types pass: with a single item of type "01", a type "38"
            // message is dropped. A null msgtype matches neither list.
            if (pushItems.size() == 0) {
                for (String code : mailCenterCodes) {
                    if (code.equals(msgtype)) {
                        isAllowedPush = true;
                        break;
                    }
                }
            } else {
                for (PushConfigure.PushItem item : pushItems) {
                    if (item.type.equals(msgtype))  {
                        isAllowedPush = true;
                        break;
                    }
                }
            }
            if (!isAllowedPush) {
                return;
            }

            data.putString("MESSAGE_TYPE", "MAIL");
            data.putString("SN", msgid);
            data.putString("ITEM_CODE", stkid);
            data.putString("MESSAGE", message);
            data.putString("TYPE", msgtype);
            data.putString("DATE", ctime);
            data.putBoolean("LOGIN", login.equals("Y") ? true : false);
        }

        // Each approved message is queued before delivery by reading the stored list, appending
        // and writing it back; a missing list starts a new one.
        if (PushNotificationHelper.isPushAllowed(this, data)) {
            ArrayList<Parcelable> list = AppConfig.AppPreferences.getParcelableArrayList("NOTIFICATION_PUSH_QUEUE");
            if (list == null) {
                list = new ArrayList<Parcelable>();
            }
            list.add(data);
            AppConfig.AppPreferences.putParcelableArrayList("NOTIFICATION_PUSH_QUEUE", list);

            // In-app delivery needs at least one NOTIFICATION_RECEIVER observer and the app in
            // front; EventType tells observers whether to check chat rooms or the custom list.
            if (AppConfig.ObserverRegistry.countObservers(EnumSet.ObserverType.NOTIFICATION_RECEIVER) != 0 &&
                    CommonInfo.isFront) {
                if (data.getString("MESSAGE_TYPE").equals("IMMSG")) {
                    data.putString("EventType", "CheckChatroom");
                } else {
                    data.putString("EventType", "CheckCustomList");
                }
                AppConfig.ObserverRegistry.notifyObservers(
                        EnumSet.ObserverType.NOTIFICATION_RECEIVER,
                        data,
                        null
                );
            } else {
                // API 26 and later use showNotificationBuilder and older versions
                // showNotification; both get an Intent for MyDrateto.
                if (Build.VERSION.SDK_INT >= 26) {
                    PushNotificationHelper.showNotificationBuilder(
                            this,
                            new Intent(this, MyDrateto.class),
                            data
                    );
                } else {
                    PushNotificationHelper.showNotification(
                            this,
                            new Intent(this, MyDrateto.class),
                            data
                    );
                }

            }
        }
    }

    @Override
    public void onNewToken(String tokens) {
        super.onNewToken(tokens);
        // Stores the latest token in AppConfig.fcmToken for other code to read.
        AppConfig.fcmToken = tokens;
    }
}
