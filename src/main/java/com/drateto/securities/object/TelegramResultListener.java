package com.drateto.securities.object;

/** Told the parsed reply (a TPTelegramData) of a trade request it sent. */
public interface TelegramResultListener {
    void onTelegramResult(Object object);
}
