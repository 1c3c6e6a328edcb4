package com.drateto.securities.object;

import com.drateto.securities.tpparser.TPTelegramData;
import com.drateto.telegram.PushSender;
import com.drateto.trade.account.TelegramDataParser;
import com.drateto.variable.object.CommonInfo;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import app.calnodex.Response;
import app.calnodex.TelegramCallback;

/**
 * The overseas futures exchange list: the product's file named by the query type ("ELIST"),
 * downloaded with GETFILE from the product's "PCOMS\<product id>" directory. The file is text,
 * one product a line: "exchange code,exchange name,product code,product name,Y|N (tradable),
 * quote query name". isReady turns true once a file has been read. A query cleared before its
 * reply arrives ignores that reply.
 */
public class SecuritiesQuery implements TelegramCallback {
    public static boolean isReady;
    private static SecuritiesQuery instance;

    private final Set<String> pending = new HashSet<>();
    private final Map<String, String> exchanges = new LinkedHashMap<>();
    private final Map<String, AccountRegistry> registries = new LinkedHashMap<>();

    /** The one list of the app (isReady is app-wide too). */
    public static synchronized SecuritiesQuery getInstance() {
        if (instance == null) {
            instance = new SecuritiesQuery();
        }
        return instance;
    }

    public void sendQuery(String queryType) {
        String prodId = ACCInfo.getInstance().getTPProdID();
        synchronized (pending) {
            pending.add(queryType);
        }
        String telegram = TelegramBuilder.buildFileQuery(queryType, "00000000000000", "PCOMS\\" + prodId, "", prodId,
                CommonInfo.productORG);
        PushSender.getInstance().send("TP", (byte) 3, prodId, telegram, this);
    }

    public void clearQuery(String queryType) {
        synchronized (pending) {
            pending.remove(queryType);
        }
    }

    public synchronized String[] getExchangeNames() {
        return exchanges.values().toArray(new String[0]);
    }

    public synchronized String[] getExchangeCodes() {
        return exchanges.keySet().toArray(new String[0]);
    }

    /** The products of exchange code (an empty registry for an unknown code). */
    public synchronized AccountRegistry getRegistry(String exchangeCode) {
        AccountRegistry registry = registries.get(exchangeCode);
        return registry == null ? new AccountRegistry() : registry;
    }

    @Override
    public void callback(Response response) {
        if (!response.isSuccess()) {
            return;
        }
        TPTelegramData data = TelegramDataParser.parse(null, response);
        synchronized (pending) {
            if (!pending.remove(data.fileName.trim()) || data.data == null) {
                return;
            }
        }
        read(new String(data.data, StandardCharsets.UTF_8));
    }

    @Override
    public void callbackTimeout() {
        // No file came: the query stays pending and isReady unchanged, so the next sendQuery asks again.
    }

    synchronized void read(String text) {
        exchanges.clear();
        registries.clear();
        for (String line : text.split("\r?\n")) {
            String[] f = line.split(",", -1);
            if (f.length < 6) {
                continue;
            }
            String exchange = f[0].trim();
            exchanges.put(exchange, f[1].trim());
            AccountRegistry registry = registries.get(exchange);
            if (registry == null) {
                registries.put(exchange, registry = new AccountRegistry());
            }
            AccountRegistry.AccountEntry entry = new AccountRegistry.AccountEntry();
            entry.code = f[2].trim();
            entry.name = f[3].trim();
            entry.enabled = "Y".equalsIgnoreCase(f[4].trim());
            entry.queryName = f[5].trim();
            registry.accountMap.put(entry.code, entry);
        }
        isReady = true;
    }
}
