/*
 * Handles incoming push bundles: stores them in preferences, decides whether one may be shown, and
 * posts it as a system notification. storePushData keeps, under PUSH_DATA, one list per ITEM_CODE
 * with one bundle per TYPE. isPushAllowed filters by MESSAGE_TYPE. showNotification and
 * showNotificationBuilder each take the next ID from a PreferenceStore counter, build content and
 * delete PendingIntents keyed by that ID, and save the ID after posting. They differ in builder:
 * NotificationCompat with no channel, or the platform builder on a ChannelNotification channel.
 */
package com.drateto.function.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.drateto.finance.sqlite.util.PreferenceStore;
import com.drateto.function.DrawableIds;
import com.drateto.function.kernal.NotificationCancelReceiver;
import com.drateto.function.StringResourceIds;
import com.drateto.function.object.AppConfig;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.PushConfigure;
import com.drateto.variable.object.im.IMUtility;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.widget.DialogFactory;
import com.drateto.widget.draw.DialogBuilder;

import java.util.ArrayList;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class PushNotificationHelper {

    /**
     * Expects ITEM_CODE, TYPE and DATE in the bundle. A stored entry with the same TYPE under the
     * same ITEM_CODE is updated in place, and otherwise a new entry is appended.
     */
    public static void storePushData(Bundle bundle) {
        Bundle pushData;
        //將所有的資料依照 ITEM CODE 合併
        //如果 data 是Null 表示沒有任何推播訊息
        if (AppConfig.AppPreferences.getBundle("PUSH_DATA") == null) {
            pushData = new Bundle();
        } else {
            pushData = AppConfig.AppPreferences.getBundle("PUSH_DATA");
        }

        // index stays -1 when no stored entry has the same TYPE. If several match, the last one
        // wins.
        int index = -1;
        String code = bundle.getString("ITEM_CODE");
        ArrayList<Bundle> arr = pushData.getParcelableArrayList(code);
        if (arr == null) {
            arr = new ArrayList<Bundle>();
        }

        Bundle tmpBundle = null;
        for (int i = 0; i < arr.size(); i++) {
            if (arr.get(i).getString("TYPE").equals(bundle.getString("TYPE"))) {
                tmpBundle = arr.get(i);
                index = i;
            }
        }

        if (tmpBundle == null) {
            tmpBundle = new Bundle();
        }
        // Incoming values overwrite stored ones key by key, and keys found only in the stored
        // entry are kept.
        tmpBundle.putAll(bundle);

        String dateStr = bundle.getString("DATE");

        //日期的資料
        try {
            // DATE is read as fixed-width digits: characters 0-3 are the year, 4-5 the month, 6-7
            // the day, 8-9 the hour, 10-11 the minute and 12-13 the second.
            tmpBundle.putString("YEAR", dateStr.substring(0, 4));
            tmpBundle.putString("MONTH", dateStr.substring(4, 6));
            tmpBundle.putString("DAY", dateStr.substring(6, 8));
            tmpBundle.putString("HOUR", dateStr.substring(8, 10));
            tmpBundle.putString("MINUTE", dateStr.substring(10, 12));
            tmpBundle.putString("SECOND", dateStr.substring(12, 14));
        } catch (Exception e) {
            // A null DATE, or one shorter than 14 characters, throws here, and every part,
            // including any already set, becomes zeros.
            tmpBundle.putString("YEAR", "0000");
            tmpBundle.putString("MONTH", "00");
            tmpBundle.putString("DAY", "00");
            tmpBundle.putString("HOUR", "00");
            tmpBundle.putString("MINUTE", "00");
            tmpBundle.putString("SECOND", "00");
        }

        // Copies the merged entry, with its date parts, back into the caller's bundle, so the
        // caller sees the same fields that were stored.
        bundle.putAll(tmpBundle);
        if (index == -1) {
            arr.add(tmpBundle);
        } else {
            arr.set(index, tmpBundle);
        }

        // Stores the list under the item code, replacing the earlier list for that code.
        pushData.putSerializable(code, arr);

        // Writing back is needed because pushData may be a new bundle that is not yet stored.
        AppConfig.AppPreferences.putBundle("PUSH_DATA", pushData);
    }

    /**
     * Returns false for a null bundle. It returns true for any MESSAGE_TYPE other than MAIL or
     * IMMSG, including a missing one, which is treated as empty.
     */
    public static boolean isPushAllowed(Context context, Bundle bundle) {
        if (bundle != null) {
            String messageType = bundle.getString("MESSAGE_TYPE");

            if (messageType == null)
                messageType = "";

            if (messageType.equals("SYS")) {
                String msg = bundle.getString("MESSAGE");

                // A SYS message shows an exit dialog only when MESSAGE is non-empty and CLOSE_APP
                // is true, and the push is allowed either way.
                if (msg != null && !msg.equals("") && bundle.getBoolean("CLOSE_APP")) {
                    Properties prop = CommonUtility.loadMessageProperties(context);
                    Bundle rtn_bundle = new Bundle();
                    rtn_bundle.putString("message", msg);
                    rtn_bundle.putString("positive", prop.getProperty("EXIT_PROGRAM", ""));
                    DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            System.exit(0);
                        }
                    };
                    DialogBuilder.createMessageDialog(context, rtn_bundle, positiveListener).show();
                }
            } else if (messageType.equals("MAIL")) {
                PushConfigure config = PushConfigure.getInstance();
                // A TYPE that PushConfigure.checkPushType rejects blocks the push.
                if (config.checkPushType(bundle.getString("TYPE")) == false) {
                    return false;
                }

                //判斷通知是否已存在於 queue，已存在則不推播
                ArrayList<Bundle> queue = AppConfig.AppPreferences.getParcelableArrayList("NOTIFICATION_PUSH_QUEUE");
                if (queue == null) {
                    queue = new ArrayList<Bundle>();
                }
                // A MAIL push whose SN already appears in NOTIFICATION_PUSH_QUEUE is dropped, and
                // a missing queue counts as empty.
                String sn = bundle.getString("SN");
                for (Bundle item : queue) {
                    if (item.getString("SN").equals(sn)) {
                        return false;
                    }
                }
            } else if (messageType.equals("IMMSG")) {
                PushConfigure pConfig = PushConfigure.getInstance();
                if (pConfig.checkPushType(bundle.getString("TYPE")) == false) {
                    return false;
                }

                //當收訊人和寄件人帳號相同時，不需推播
                if (bundle.getString("SENDER_ID").equals(CommonInfo.mem)) {
                    return false;
                }
            }

            return true;
        }

        return false;
    }

    /**
     * Chooses the status-bar text from IMMSG_TYPE. Codes 3, 5, 6, 9, 10 and 11 show the raw
     * MESSAGE. Codes 1 and 4 format senderName into a string resource, and 7, 8 and 12 format
     * senderName and roomName. Code 2 uses a fixed resource, and any other code gives an empty
     * string.
     */
    private static String buildImMessageText(Context context, Bundle bundle) {
        String tempText = bundle.getString("IMMSG_TYPE");
        // senderName is pulled from MESSAGE by IMUtility.getTagData for every code, even when the
        // chosen branch does not use it.
        String senderName = IMUtility.getTagData(bundle.getString("MESSAGE"), "senderName");
        String result = "";
        if (tempText.equals("1")) {
            //圖片訊息
            result = String.format(context.getString(StringResourceIds.imgMsgtou), senderName);
        } else if (tempText.equals("2")) {
            //網頁訊息
            result = context.getString(StringResourceIds.web_msg);
        } else if (tempText.equals("3")) {
            result = bundle.getString("MESSAGE");
        } else if (tempText.equals("4")) {
            //檔案訊息
            result = String.format(context.getString(StringResourceIds.fileMsgtou), senderName);
        } else if (tempText.equals("5")) {
            result = bundle.getString("MESSAGE");
        } else if (tempText.equals("6")) {
            result = bundle.getString("MESSAGE");
        } else if (tempText.equals("7")) {
            //推薦聊天室
            String roomName = IMUtility.getTagData(bundle.getString("MESSAGE"), "roomName");
            result = String.format(context.getString(StringResourceIds.recommend_room1), senderName, roomName);
        } else if (tempText.equals("8")) {
            //推薦聊天成員
            String roomName = IMUtility.getTagData(bundle.getString("MESSAGE"), "roomName");
            result = String.format(context.getString(StringResourceIds.recommend_member1), senderName, roomName);
        } else if (tempText.equals("9")) {
            result = bundle.getString("MESSAGE");
        } else if (tempText.equals("10")) {
            result = bundle.getString("MESSAGE");
        } else if (tempText.equals("11")) {
            result = bundle.getString("MESSAGE");
        } else if (tempText.equals("12")) {
            String roomName = IMUtility.getTagData(bundle.getString("MESSAGE"), "roomName");
            result = String.format(context.getString(StringResourceIds.system_msg3), senderName, roomName);
        }
        return result;
    }

    /**
     * Maps the JSON keys r, m, s, t, d, c, rt, f and w to slots 0 to 8 in that order, and a
     * missing key gives an empty string.
     */
    public static String[] parseNotificationFields(String jsondata) {
        String fields[] = new String[9];
        try {
            JSONObject jObj = new JSONObject(jsondata);
            fields[0] = jObj.optString("r", "");
            fields[1] = jObj.optString("m", "");
            fields[2] = jObj.optString("s", "");
            fields[3] = jObj.optString("t", "");
            fields[4] = jObj.optString("d", "");
            fields[5] = jObj.optString("c", "");
            fields[6] = jObj.optString("rt", "");
            fields[7] = jObj.optString("f", "");
            fields[8] = jObj.optString("w", "");

        } catch (JSONException e) {
            // On malformed JSON the constructor throws before any slot is set, so input such as
            // "abc" returns nine nulls.
            e.printStackTrace();
        }
        return fields;
    }


    /**
     * Does nothing unless the bundle has an SN. TYPE "60" builds a chat notification, and any
     * other TYPE builds a mail notification.
     */
    public static void showNotification(Context context, Intent intent, Bundle bundle) {
        if (bundle != null && bundle.getString("SN") != null) {
            //取得下一則通知的 ID
            PreferenceStore store = new PreferenceStore(context);
            store.open();
            // IDs run from 1 to 47 and then start over. A stored 0 gives 1, and a stored 47 gives
            // 48, which wraps to 1. A new post then replaces any notification still shown under
            // that ID.
            int notificationID = store.getInt("LastNotificationId", 0);
            notificationID += 1;
            if (notificationID == 48) {
                notificationID = 1;
            }
            NotificationManagerCompat notificationCompat = NotificationManagerCompat.from(context);

            int ico;
            // Lollipop and later get a different small icon resource.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
                ico = DrawableIds.new_ic_alert_icon;
            }else{
                ico = DrawableIds.ic_alert_on;
            }

            long when = System.currentTimeMillis();

            PendingIntent pendingIntent = null;
            NotificationCompat.Builder notificationBuilder = null;

            // llBundle is a copy, so EventType is never written into the caller's bundle, though
            // the caller's intent does receive these extras.
            Bundle llBundle = new Bundle();
            llBundle.putAll(bundle);

            String tickerText;

            // For chat, IMMSG_TYPE "0" uses the mail-center name plus MESSAGE as the ticker text,
            // and other codes go through buildImMessageText.
            if (bundle.getString("TYPE").equals("60")) {
                //設置顯示在狀態列的文字
                if (bundle.getString("IMMSG_TYPE").equals("0")) {
                    tickerText = StockDetailHelper.getMailCenterName(context, bundle.getString("TYPE")) + " " +
                            bundle.getString("MESSAGE");
                } else {
                    tickerText = buildImMessageText(context, bundle);
                }
                llBundle.putString("EventType", "Chatroom");
                intent.putExtras(llBundle);
                // From Android 12 a PendingIntent must state its mutability, so FLAG_IMMUTABLE is
                // used there. Older versions use FLAG_UPDATE_CURRENT, so a matching PendingIntent
                // takes the new extras.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // Using notificationID as the request code keeps each notification's
                    // PendingIntent separate, since intents that differ only in extras would
                    // otherwise match.
                    pendingIntent = PendingIntent.getActivity(context, notificationID, intent, PendingIntent.FLAG_IMMUTABLE);
                } else {
                    pendingIntent = PendingIntent.getActivity(context, notificationID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                }

                notificationBuilder = new NotificationCompat.Builder(context);
                notificationBuilder.setSmallIcon(ico);
                notificationBuilder.setTicker(tickerText);
                notificationBuilder.setWhen(when);
                // The chat notification uses the ticker text as its title and sets no content
                // text.
                notificationBuilder.setContentTitle(tickerText);
                notificationBuilder.setContentIntent(pendingIntent);
                notificationBuilder.setAutoCancel(true);
                notificationBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
            } else {
                //設置顯示在狀態列的文字
                tickerText = StockDetailHelper.getMailCenterName(context, bundle.getString("TYPE")) + " " +
                        bundle.getString("MESSAGE");
                llBundle.putString("EventType", "MailDC");
                intent.putExtras(llBundle);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    pendingIntent = PendingIntent.getActivity(context, notificationID, intent, PendingIntent.FLAG_IMMUTABLE);
                } else {
                    pendingIntent = PendingIntent.getActivity(context, notificationID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                }

                notificationBuilder = new NotificationCompat.Builder(context);
                notificationBuilder.setSmallIcon(ico);
                notificationBuilder.setTicker(tickerText);
                notificationBuilder.setWhen(when);
                // Mail notifications use MESSAGE as the title, and the raw DATE, a newline and
                // MESSAGE as the text.
                notificationBuilder.setContentTitle(llBundle.getString("MESSAGE"));
                notificationBuilder.setContentText(llBundle.getString("DATE") + "\n" + llBundle.getString("MESSAGE"));
                notificationBuilder.setContentIntent(pendingIntent);
                notificationBuilder.setAutoCancel(true);
                notificationBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
            }

            //-----------------------------設定狀態列發生刪除動作event---------------------------------
            Intent notificationCancelIntent = new Intent(context, NotificationCancelReceiver.class);
            // The delete intent carries a copy of the original bundle tagged CancelAlertData. It
            // is broadcast to NotificationCancelReceiver when the user dismisses the notification.
            Bundle tempData = new Bundle();
            tempData.putAll(bundle);
            tempData.putString("EventType", "CancelAlertData");
            notificationCancelIntent.putExtras(tempData);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                notificationBuilder.setDeleteIntent(PendingIntent.getBroadcast(context, notificationID, notificationCancelIntent, PendingIntent.FLAG_IMMUTABLE));
            } else {
                notificationBuilder.setDeleteIntent(PendingIntent.getBroadcast(context, notificationID, notificationCancelIntent, PendingIntent.FLAG_UPDATE_CURRENT));
            }
            //--------------------------------------------------------------------------------------

            notificationCompat.notify(notificationID, notificationBuilder.build());
            // The new ID is stored only after posting, so the next call continues from it.
            store.putInt("LastNotificationId", notificationID);

        }
    }

    /**
     * Follows the same flow as showNotification, but uses the platform Notification.Builder tied
     * to the ChannelNotification channel, which is registered before each post.
     */
    public static void showNotificationBuilder(Context context, Intent intent, Bundle bundle) {
        if (bundle != null && bundle.getString("SN") != null) {
            //取得下一則通知的 ID
            PreferenceStore store = new PreferenceStore(context);
            store.open();
            int notificationID = store.getInt("LastNotificationId", 0);
            notificationID += 1;
            if (notificationID == 48) {
                notificationID = 1;
            }
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);


            int ico;
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
                ico = DrawableIds.new_ic_alert_icon;
            }else{
                ico = DrawableIds.ic_alert_on;
            }

            long when = System.currentTimeMillis();

            PendingIntent pendingIntent = null;
            Notification.Builder notificationBuilder = null;

            Bundle llBundle = new Bundle();
            llBundle.putAll(bundle);

            String tickerText;
            // These extras go in before EventType is set, and the putExtras in each branch then
            // replaces them with EventType included.
            intent.putExtras(llBundle);
            if (bundle.getString("TYPE").equals("60")) {
                llBundle.putString("EventType", "Chatroom");
                intent.putExtras(llBundle);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    pendingIntent = PendingIntent.getActivity(context, notificationID, intent, PendingIntent.FLAG_IMMUTABLE);
                } else {
                    pendingIntent = PendingIntent.getActivity(context, notificationID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                }
                //設置顯示在狀態列的文字
                if (bundle.getString("IMMSG_TYPE").equals("0")) {
                    tickerText = StockDetailHelper.getMailCenterName(context, bundle.getString("TYPE")) + " " +
                            bundle.getString("MESSAGE");
                } else {
                    tickerText = buildImMessageText(context, bundle);
                }
                // The title is the mail-center name for TYPE, the chat ticker text becomes the
                // content text, and a large icon is decoded from the app icon resource.
                notificationBuilder = new Notification.Builder(context, "ChannelNotification").setSmallIcon(ico)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), DrawableIds.icon))
                        .setTicker(tickerText)
                        .setWhen(when)
                        .setContentTitle(StockDetailHelper.getMailCenterName(context, llBundle.getString("TYPE")))
                        .setContentText(tickerText)
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true)
                        .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
            } else {
                //設置顯示在狀態列的文字
                tickerText = StockDetailHelper.getMailCenterName(context, bundle.getString("TYPE")) + " " +
                        bundle.getString("MESSAGE");
                llBundle.putString("EventType", "MailDC");
                intent.putExtras(llBundle);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    pendingIntent = PendingIntent.getActivity(context, notificationID, intent, PendingIntent.FLAG_IMMUTABLE);
                } else {
                    pendingIntent = PendingIntent.getActivity(context, notificationID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                }
                // Mail notifications differ from chat only in using MESSAGE as the content text.
                notificationBuilder = new Notification.Builder(context, "ChannelNotification").setSmallIcon(ico)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), DrawableIds.icon))
                        .setTicker(tickerText)
                        .setWhen(when)
                        .setContentTitle(StockDetailHelper.getMailCenterName(context, llBundle.getString("TYPE")))
                        .setContentText(llBundle.getString("MESSAGE"))
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true)
                        .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
            }

            //-----------------------------設定狀態列發生刪除動作event---------------------------------
            Intent notificationCancelIntent = new Intent(context, NotificationCancelReceiver.class);
            Bundle tempData = new Bundle();
            tempData.putAll(bundle);
            tempData.putString("EventType", "CancelAlertData");
            notificationCancelIntent.putExtras(tempData);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                notificationBuilder.setDeleteIntent(PendingIntent.getBroadcast(context, notificationID, notificationCancelIntent, PendingIntent.FLAG_IMMUTABLE));
            } else {
                notificationBuilder.setDeleteIntent(PendingIntent.getBroadcast(context, notificationID, notificationCancelIntent, PendingIntent.FLAG_UPDATE_CURRENT));
            }
            //--------------------------------------------------------------------------------------
            NotificationChannel channel = new NotificationChannel("ChannelNotification", "\u8a0a\u606f\u901a\u77e5", NotificationManager.IMPORTANCE_HIGH);
            // Registering a channel whose ID already exists does not make a duplicate. The
            // high-importance channel is registered before notify so that the post has a channel
            // to land on.
            channel.setDescription("\u624b\u6a5f\u662f\u5426\u8981\u6536\u5230\u7a0b\u5f0f\u6240\u767c\u51fa\u4e4b\u8b66\u793a\u8a0a\u606f\u901a\u77e5");
            notificationManager.createNotificationChannel(channel);
            notificationManager.notify(notificationID, notificationBuilder.build());
            // Saves the ID so that the next call continues from it.
            store.putInt("LastNotificationId", notificationID);
        }
    }

}
