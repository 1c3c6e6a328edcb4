package com.drateto.kzh.pwdcenter;

import com.drateto.securities.tpparser.TPTelegramData;
import com.drateto.trade.account.TelegramDataParser;

import app.calnodex.Response;
import app.calnodex.TelegramCallback;

import java.io.File;

/**
 * One instance per file download. Every outcome (success, failure or timeout) adds to count, so
 * listSize can be reached.
 */
class PasswordFileCallback implements TelegramCallback {
    final PasswordListCallback listCallback;
    final int listSize;

    PasswordFileCallback(PasswordListCallback callback, int listSize) {
        this.listCallback = callback;
        this.listSize = listSize;
    }
    @Override
    public void callback(Response response) {
        // count is incremented first, so onRequestDone in the finally block sees this response.
        listCallback.owner.count++;
        if (response.isSuccess()) {
            TPTelegramData telegramData = TelegramDataParser.parse(listCallback.activity, response);
            try {
                String filePath = listCallback.activity.getFilesDir().getPath() + "/com/" + telegramData.fileName;
                // A zip is saved, extracted into files/com, and then its saved copy is deleted.
                listCallback.owner.saveFile(telegramData.data, filePath);
                if (filePath.endsWith(".zip")) {
                    listCallback.owner.unzipToFiles(listCallback.activity, telegramData.data);
                    File file = new File(filePath);
                    file.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs even when saving or unzipping throws.
                listCallback.onRequestDone(listSize);
            }
        } else {
            listCallback.onRequestDone(listSize) ;;
        }
    }

    @Override
    public void callbackTimeout() {
        listCallback.owner.count++;
        listCallback.onRequestDone(listSize);
    }
}
