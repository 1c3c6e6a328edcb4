/*
 * Handles the reply to the file-list query. Each listed file whose date differs from the date
 * stored in preferences is downloaded through PasswordFileCallback, and an unchanged file is
 * counted as done at once. Completion is tracked by comparing the dialog's count field with the
 * listed file count, and onRequestDone loads the local page when the two match. An empty reply, a
 * failed response, a parse error or a timeout skips downloading and loads the local page directly.
 */
package com.drateto.kzh.pwdcenter;

import android.app.Activity;
import android.text.TextUtils;

import com.drateto.finance.sqlite.util.CacheUtil;
import com.drateto.finance.sqlite.util.PreferenceStore;
import com.drateto.securities.object.ACCInfo;
import com.drateto.securities.object.TelegramBuilder;
import com.drateto.securities.tpparser.TPTelegramData;
import com.drateto.telegram.PushSender;
import com.drateto.trade.account.TelegramDataParser;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.ToastUtil;

import app.calnodex.Response;
import app.calnodex.TelegramCallback;

class PasswordListCallback implements TelegramCallback{
    final Activity activity;
    final String prodId;
    final PasswordCenterDialog owner;

    PasswordListCallback(PasswordCenterDialog owner, Activity activity, String prodId) {
        this.owner = owner;
        this.activity = activity;
        this.prodId = prodId;
    }
    /**
     * Compares with == so it fires only on the call that brings the count exactly to size; with 3
     * files, for example, only the third completion loads the page.
     */
    final void onRequestDone(int size) {
        if (owner.count == size) {
            owner.hideProgress();
            owner.loadLocalPage();
        }
    }
    @Override
    public void callback(Response response) {
        if (response.isSuccess()) {
            TPTelegramData tpTelegramData = TelegramDataParser.parse(activity, response);
            String filesString = CacheUtil.bytesToString(tpTelegramData.data);
            if (!TextUtils.isEmpty(filesString)) {
                PreferenceStore preferenceStore = new PreferenceStore(owner.getContext());
                preferenceStore.open();
                // Reply format as parsed here: the first line is "@N" with the file count,
                // followed by N lines of ';'-separated fields, where field 0 is the date and field
                // 2 is the file name, also used in the preference key PWD_<name>_DATE.
                String[] files = filesString.split("\r\n");
                try {
                    // A non-numeric first line, or fewer than N+1 lines, throws into the catch
                    // below, which loads whatever is already stored.
                    int fileCount = Integer.valueOf(files[0].replace("@", ""));
                    if (fileCount == 0) {
                        owner.hideProgress();
                        owner.loadLocalPage();
                    }
                    for (int i = 0; i < fileCount; i++) {
                        String[] file = files[i+1].split(";");
                        // A line with fewer than 3 fields uses its own date as the stored one, so
                        // it compares equal, is counted as unchanged and is never downloaded.
                        String date = file.length > 2 ? preferenceStore.getString("PWD_"+file[2]+"_DATE", "") : file[0];
                        if (file.length > 0 && false == file[0].equals(date)) {
                            // 紀錄檔案更新時間到手機記憶體
                            owner.showMessage("網頁功能開啟處理中，若有檔案需更新，因網路速度不同最慢約須耗時20秒，請稍後~~~") ;
                            // The new date is stored by the download's callback once the file is saved.
                            if (file.length > 2) {
                                final String fileName = file[2];
                                final String nextData = TelegramBuilder.buildFileQuery(fileName, "00000000000000", "COM", "", ACCInfo.getInstance().getTPProdID(), CommonInfo.productORG);
                                // The preference key and the new date travel with the request so
                                // that the callback can store them after saving, and fileCount
                                // tells the callback when every file is done.
                                PushSender.getInstance().send("TP", (byte) 0x03, prodId, nextData, new PasswordFileCallback(this, fileCount, "PWD_"+file[2]+"_DATE", file[0]));
                            }
                        } else {
                            // 檔案未更新，直接計入完成數
                            owner.count++;
                            onRequestDone(fileCount);
                        }
                    }
                } catch (Exception e) {
                    owner.hideProgress();
                    e.printStackTrace();
                    owner.loadLocalPage();
                }
            } else {
                owner.hideProgress();
                owner.loadLocalPage();
            }
        } else {
            // Shows the server's message, if one was sent, and then falls back to the files
            // already stored.
            if (!TextUtils.isEmpty(response.message)) {
                ToastUtil.show(owner.getActivity(), response.message);
            }
            owner.loadLocalPage();

        }
    }

    @Override
    public void callbackTimeout() {
        // Shows the WITH_SERVER_EXCHANGE_DATA_TIMEOUT message and loads the stored page.
        ToastUtil.show(owner.getContext(), CommonUtility.loadMessageProperties(owner.getContext()).getProperty("WITH_SERVER_EXCHANGE_DATA_TIMEOUT"));
        owner.loadLocalPage();
    }
}
