/*
 * Receives push events from the GCM base service and routes them into app state. An incoming
 * message is repacked into a Bundle and handed to the NetworkManager instance, if one exists. A
 * new registration ID is stored in CommonInfo and raises a flag so the app knows to send it on.
 * Unregistration triggers a fresh registration when a stored preference asks for it. CommonInfo
 * holds the state shared with the rest of the app: both sender IDs, the current registration ID
 * and the sendSetPushCommand flag.
 */
package com.drateto.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.utility.PreferenceUtil;

import app.calnodex.NetworkManager;

public class MFGCMIntentService
        extends GCMBaseIntentService {

    public MFGCMIntentService() {
        // Both sender IDs from CommonInfo are given to the base service, and the same pair is used
        // again when re-registering.
        super(new String[]{CommonInfo.senderID1, CommonInfo.senderID2});
    }

    @Override
    public void onDeletedMessages(Context context, int total) {
    }

    @Override
    public void onError(Context context, String errorId) {
    }

    @Override
    public void onMessage(Context context, Intent intent) {
        if (intent.getAction().equals("com.google.android.c2dm.intent.RECEIVE")) {
            String sn = intent.getStringExtra("msgid");
            String mes = intent.getStringExtra("message");
            String msgtype = intent.getStringExtra("msgtype");
            String stkid = intent.getStringExtra("stkid");
            String ctime = intent.getStringExtra("ctime");
            intent.getStringExtra("time");
            String login = intent.getStringExtra("login");
            // A missing login extra counts as "Y", so LOGIN in the bundle is true unless the
            // sender supplies some other value.
            login = login == null ? "Y" : login;

            Bundle data = new Bundle();
            data.putString("MESSAGE_TYPE", "MAIL");
            data.putString("SN", sn);
            data.putString("ITEM_CODE", stkid);
            data.putString("MESSAGE", mes);
            data.putString("TYPE", msgtype);
            data.putString("DATE", ctime);
            data.putBoolean("LOGIN", login.equals("Y"));

            // When peekInstance returns null, the bundle is built but not delivered anywhere.
            if (NetworkManager.peekInstance() != null) {
                NetworkManager.peekInstance().dispatchBundle(data);
            }
        }
    }

    @Override
    public void onRegistered(Context context, String registrationId) {
        // The ID is replaced, and the flag raised, only for a non-null ID when none is stored or
        // the stored one differs; getting the same ID again changes nothing.
        if((registrationId != null) && ((CommonInfo.registrationID == null) || (CommonInfo.registrationID.length() == 0) || !CommonInfo.registrationID.equals(registrationId))) {
            CommonInfo.registrationID = registrationId;
            CommonInfo.sendSetPushCommand = true;
        }
    }

    @Override
    public void onUnregistered(Context context, String registrationId) {
        String status = PreferenceUtil.getString(context, "offlinePushStatus");
        // Re-registers only when offlinePushStatus is exactly "0"; a missing preference leaves the
        // device unregistered.
        if(status != null && status.equals("0")){
            GCMRegistrar.register(context, CommonInfo.senderID1, CommonInfo.senderID2);
        }
    }

    @Override
    public boolean onRecoverableError(Context context, String errorId) {
        // Returning true tells the base service to retry after every recoverable error.
        return true;
    }
}
