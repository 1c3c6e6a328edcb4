/*
 * Handles the reply to one file download that PasswordListCallback started. It saves the received
 * bytes under files/com with the name the server sent, and for a .zip it unpacks those bytes and
 * deletes the saved archive. The dialog's count is incremented before anything else, and
 * onRequestDone is called after a save attempt, after a failed response and after a timeout, so
 * the local page loads once all listed files are accounted for.
 */
package com.drateto.kzh.pwdcenter;

import com.drateto.finance.sqlite.util.PreferenceStore;
import com.drateto.securities.tpparser.TPTelegramData;
import com.drateto.trade.account.TelegramDataParser;

import app.calnodex.Response;
import app.calnodex.TelegramCallback;

import java.io.File;

class PasswordFileCallback implements TelegramCallback {
    final PasswordListCallback listCallback;
    /**
     * The total number of listed files, which onRequestDone compares with the dialog's count.
     */
    final int listSize;
    /** The file's date from the list and its preference key, stored once the file is saved. */
    final String dateKey, date;

    PasswordFileCallback(PasswordListCallback callback, int listSize, String dateKey, String date) {
        this.listCallback = callback;
        this.listSize = listSize;
        this.dateKey = dateKey;
        this.date = date;
    }
    @Override
    public void callback(Response response) {
        // Counted first, so that a failed save still counts toward completion.
        listCallback.owner.count++;
        if (response.isSuccess()) {
            TPTelegramData telegramData = TelegramDataParser.parse(listCallback.activity, response);
            try {
                String filePath = listCallback.activity.getFilesDir().getPath() + "/com/" + telegramData.fileName;
                listCallback.owner.saveFile(telegramData.data, filePath);
                File unzipped = null;
                if (filePath.endsWith(".zip")) {
                    // Unpacks the in-memory bytes rather than the saved copy, which is then
                    // deleted.
                    unzipped = listCallback.owner.unzipToFiles(listCallback.activity, telegramData.data);
                    File file = new File(filePath);
                    file.delete();
                }
                // Stored only once saved (a zip: unpacked), so a failed download or save is fetched
                // again next time.
                if (!filePath.endsWith(".zip") || unzipped != null) {
                    new PreferenceStore(listCallback.activity).open().putString(dateKey, date);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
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
