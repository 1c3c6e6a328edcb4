/*
 * Sends string telegrams through the shared NetworkManager by wrapping each one in a
 * CalnodexRequest with fixed priority and command values. A single lazily created PushSender
 * serves all callers, and the send variants funnel into sendWithBytes.
 */
package com.drateto.telegram;

import com.drateto.variable.object.CommonInfo;

import app.calnodex.CalnodexRequest;
import app.calnodex.NetworkManager;
import app.calnodex.TelegramCallback;

public class PushSender {

    private static PushSender instance;

    /**
     * The method is synchronized so concurrent first calls cannot create two instances.
     */
    public static synchronized PushSender getInstance() {
        if (instance == null) {
            instance = new PushSender();
        }
        return instance;
    }

    public int send(String serverName, byte serverType, String token, String telegram, TelegramCallback callback) {
        return sendWithBytes(serverName, serverType, token, telegram, null, callback);
    }

    // priData 目前未被使用
    public int sendWithBytes(String serverName, byte serverType, String token, String telegram, byte[] priData, TelegramCallback callback) {
        NetworkManager manager = NetworkManager.peekInstance();
        CalnodexRequest request = new CalnodexRequest();
        request.serverName = serverName;
        request.serverType = serverType;
        // Every telegram gets priority 1 and command 100000, whatever the server or payload.
        request.priority = 1;
        request.telegram = telegram;
        request.sessionToken = token;
        request.command = 100000;
        request.callback = callback;

        return manager.sendRequest(request);
    }

    public String getTag(String serverName, boolean includeToken) {
        // The same tag is returned whatever the arguments.
        return "TACO";
    }

    public int sendDefault(String serverName, String telegram, TelegramCallback callback) {
        // Uses server type 3, with CommonInfo.prodID as the session token.
        return send(serverName, (byte) 3, CommonInfo.prodID, telegram, callback);
    }
}
