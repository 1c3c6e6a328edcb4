/*
 * Receiver for notification actions, chosen by the "EventType" extra. "CancelAlertData" removes
 * the alert entry whose SN matches from the list kept under the item code in the PUSH_DATA bundle.
 * It then tells NOTIFICATION_RECEIVER observers to refresh with "CheckCustomList2" when the app is
 * in front. "cancel_notify" cancels the notification whose id comes in the "Cancel_notify" extra.
 */
package com.drateto.function.kernal;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.drateto.function.ObserverRegistry;
import com.drateto.function.object.AppConfig;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.EnumSet;

import java.util.ArrayList;

public class NotificationCancelReceiver extends BroadcastReceiver
{

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = (Bundle) intent.getExtras();
		if (bundle == null)
			return;

		String EventType = bundle.getString("EventType");

		if (EventType != null) {
			// 點選通知跑馬燈取消鍵，刪除該則資料
			if (EventType.equals("CancelAlertData")) {
				try {
					// 取得存在store的價格警訊資料
					Bundle AlertPrice_Store = AppConfig.dataStore.getBundle("PUSH_DATA");
					String strCode = bundle.getString("ITEM_CODE");

					// Only the first entry with a matching SN is removed; the break also stops the
					// loop before the shortened list shifts its indices.
					if (AlertPrice_Store.containsKey(strCode)) {
						ArrayList<Bundle> tmpList = AlertPrice_Store.getParcelableArrayList(strCode);
						int len = tmpList.size();
						for (int i = 0; i < len; i++) {
							Bundle tmpPriceDatas = (Bundle) tmpList.get(i);
							String strSN = tmpPriceDatas.getString("SN");
							String strSN2 = bundle.getString("SN");

							if (strSN.equals(strSN2)) {
								tmpList.remove(i);
								// 已刪除該訂閱資料
								break;
							}
						}

					}
					// 通知列表更新
					Bundle bu = new Bundle();
					bu.putString("EventType", "CheckCustomList2");
					ObserverRegistry registry = AppConfig.ObserverRegistry;
					// Observers are told only when at least one is registered and the app is in
					// the foreground.
					if (registry.countObservers(EnumSet.ObserverType.NOTIFICATION_RECEIVER) != 0 && CommonInfo.isFront) {
						AppConfig.ObserverRegistry.notifyObservers(EnumSet.ObserverType.NOTIFICATION_RECEIVER, bu, null);
					}
				} catch (Exception e) {}
			} else if (EventType.equals("cancel_notify")) {
				try {
					// A missing extra gives id 0.
					int notifyId = intent.getIntExtra("Cancel_notify", 0);
					((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notifyId);

				} catch (Exception e) {}
			}

		}
	}// --end onReceive

}
