/*
 * Turns notification play and pause intents into radio state changes and behavior reports.
 */
package com.drateto.function.radio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.drateto.function.util.BehaviorUtility;

public class RadioNotificationBroadcast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Play sets radio state 2 and reports sendRadioPlay(1, 1); pause sets state 3 and reports
        // (0, 1). Any other action is ignored.
        if (intent.getAction().equals("com.mtk.radio.PLAY")) {//收到播放廣播
            RadioManager.getInstance().setRadioState(2);
            BehaviorUtility.getInstance().sendRadioPlay(1, 1);
        } else if (intent.getAction().equals("com.mtk.radio.PAUSE")) {//收到暫停廣播
            RadioManager.getInstance().setRadioState(3);
            BehaviorUtility.getInstance().sendRadioPlay(0, 1);
        }
    }
}
