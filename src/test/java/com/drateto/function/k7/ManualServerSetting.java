package com.drateto.function.k7;

import android.content.Context;

import com.drateto.finance.sqlite.util.CacheUtil;
import com.drateto.finance.sqlite.util.PreferenceStore;
import com.drateto.variable.object.CommonInfo;

import stubs.server.StubServers;

/**
 * For the tests and the start command: makes the app's manual-server setting what ServerIpDialog's
 * confirm makes it for its third choice (type 2, plain sockets; debug log and "new phone" left
 * unchecked, no manual TACO host), with the stand-in servers' addresses in place of the dialog's
 * fixed test hosts, and the carrier's subscriber-id service pointed at the HTTP stand-in. CommonInfo.prodID must be set (DratetoApplication does it), since the host
 * lists are stored under prodID-prefixed keys.
 */
public final class ManualServerSetting {

    private ManualServerSetting() {
    }

    public static void apply(Context context, StubServers servers) {
        apply(context, servers.httpBase(), servers.address("mtf"), servers.address("calnodex"));
    }

    /**
     * socketHost: the tf/socket host list ("http://host:port"); tacoHost: the first (tfb/MTF)
     * socket; calnodexHost: the member socket.
     */
    public static void apply(Context context, String socketHost, String tacoHost, String calnodexHost) {
        PreferenceStore settings = new PreferenceStore(context);
        settings.load();
        CommonInfo.debugMode = 0;
        settings.remove("EnableDebugLog");
        CommonInfo.manualServerIPType = 2;
        CommonInfo.isManualServerIP = true;
        settings.putInt("ManualServerIP", 2);
        settings.remove("TACOManualIP");
        settings.putString("SubscriberIdHost", socketHost); // telecom A's subscriber-id service (HttpApi.verifySubscriber): the HTTP stand-in
        CacheUtil.putCache(context, CommonInfo.prodID + "NM-CORE-10003", CacheUtil.encodeString(socketHost));
        CacheUtil.putCache(context, CommonInfo.prodID + "NM-CORE-10013", CacheUtil.encodeString(tacoHost));
        CacheUtil.putCache(context, CommonInfo.prodID + "NM-CORE-10016", CacheUtil.encodeString(calnodexHost));
    }
}
