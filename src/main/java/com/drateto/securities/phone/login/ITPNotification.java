package com.drateto.securities.phone.login;

import android.os.Message;

/**
 * Receives the login process's progress as messages: what 0 ends the login (obj the reason),
 * 1 carries the login reply (obj a TPTelegramData), 2 a status text.
 */
public interface ITPNotification {
    void notification(Message msg);
}
