/*
 * Shows a full-screen, untitled dialog whose web view displays a locally stored HTML page, after
 * first syncing that page's files from the server. onCreateView builds the web view and calls
 * requestFileList, which sends a file-list query through PushSender. PasswordListCallback and
 * PasswordFileCallback then download changed files, write them under the app's files/com folder
 * through saveFile and unzipToFiles, and record each finished request in the shared count field.
 * When the count reaches the number of listed files, loadLocalPage opens com/pwdcenter/index.html
 * if it exists. Progress and status text are changed by posting messages to handler, so the view
 * updates run on the thread that created the fragment rather than in the network callbacks.
 */
package com.drateto.kzh.pwdcenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.drateto.finance.sqlite.util.AppLog;
import com.drateto.finance.sqlite.util.CacheUtil;
import com.drateto.kzh.R;
import com.drateto.securities.object.ACCInfo;
import com.drateto.securities.object.TelegramBuilder;
import com.drateto.securities.widget.DratetoWebViewExt;
import com.drateto.telegram.PushSender;
import com.drateto.trade.view.ChannelWebView;
import com.drateto.variable.object.CommonInfo;

import app.ui.ids.dialog.ConfirmDialogHelper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class PasswordCenterDialog extends DialogFragment {
    private DratetoWebViewExt webView;
    private View contentView;
    // 已處理完成的檔案請求數
    int count=0;
    /**
     * Message 1 shows the progress bar, and shows the message view with the given text, or hides
     * that view when the text is null or empty; message 2 hides only the progress bar and leaves
     * any message visible.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String info = ((String)msg.obj);
                    if (TextUtils.isEmpty(info)) {
                        contentView.findViewById(R.id.message).setVisibility(View.GONE);
                    } else {
                        TextView messageTextView = contentView.findViewById(R.id.message);
                        messageTextView.setVisibility(View.VISIBLE);
                        messageTextView.setText(info);
                    }
                    contentView.findViewById(R.id.pwd_center_progressbar).setVisibility(View.VISIBLE);
                    break;
                case 2:
                    contentView.findViewById(R.id.pwd_center_progressbar).setVisibility(View.GONE);
            }

        }
    };
    /**
     * Steps back in the web view's history when it can, otherwise passes the back press to the
     * hosting activity; it always returns true, so the key listener reports the event as consumed.
     */
    private boolean handleBack() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            getActivity().onBackPressed();
        }
        return true;
    }
    /**
     * Posts message 2 instead of touching the view directly, so the download callbacks can call
     * it.
     */
    final void hideProgress() {
        handler.sendEmptyMessage(2);
    }
    /**
     * Drives the progress UI from page loads: the loading message appears when each page starts,
     * and the progress bar hides when the page finishes.
     */
    private class PasswordViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            webView.onPageLoaded();
            hideProgress();
        }

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            showMessage("網頁載入中...");
            super.onPageStarted(view, url, favicon);
        }

        /**
         * The base WebViewClient cancels the load; after that, a confirmation dialog shows the
         * SSL_ERROR message looked up for the failing URL.
         */
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            super.onReceivedSslError(view, handler, error);

            ConfirmDialogHelper.show(view.getContext(), ACCInfo.getInstance().lookupMessage(
                    "SSL_ERROR", error.getUrl()));
        }

    }
    private class PasswordChromeClient extends WebChromeClient {

    }
    /**
     * Handles events the page sends on the "pwd" channel: "back" acts like the back key, "login"
     * closes this dialog, and any other event name is ignored.
     */
    private class PasswordWebView extends ChannelWebView {
        public PasswordWebView(Activity context) {
            super(context);
        }

        @Override
        public void onChannelEvent(String channel, String data) {
            if (channel.equals("back")) {
                    handleBack();
            } else if (channel.equals("login")) {
                PasswordCenterDialog.this.dismiss();
            }

        }

        @Override
        public String getChannel() {
            return "pwd";
        }
    }
    // 建立無標題列的dialog並處理返回鍵
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Only the back key goes to handleBack; returning false for other keys leaves them to the
        // dialog's default handling.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return handleBack();
                } else {
                    return false;
                }
            }
        });
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置全屏样式
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // contentView is assigned first because the handler's messages look up the progress bar
        // and the message view through it.
        this.contentView = inflater.inflate(R.layout.password_center_dialog, container, false);
        // The web view is created in code and added to the web_content container at full size; the
        // file sync starts here, so it runs every time the view is created.
        webView = new PasswordWebView(getActivity());
        webView.setWebViewClient(new com.drateto.kzh.pwdcenter.PasswordCenterDialog.PasswordViewClient());
        webView.setWebChromeClient(new com.drateto.kzh.pwdcenter.PasswordCenterDialog.PasswordChromeClient());
        ViewGroup webContent=contentView.findViewById(R.id.web_content);
        ViewGroup.LayoutParams rlp  = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        );
        webContent.addView(webView,rlp);
        requestFileList(getActivity());
        return contentView;

    }

    @Override
    public void onStart() {
        super.onStart();

        //設定dialog為全螢幕尺寸
        final Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
        }
    }
    public void requestFileList(final Activity activity) {
        final String userid = ACCInfo.getInstance().getTPProdID();

        // Queries the "FILES" list for .TXT entries under "COM" for the current product ID;
        // PasswordListCallback keeps this dialog and the activity so that it can start the
        // follow-up downloads.
        String sendMsg = TelegramBuilder.buildFileQuery("FILES", "00000000000000",
                "COM", ".TXT", ACCInfo.getInstance().getTPProdID(), CommonInfo.productORG);

        PushSender.getInstance().send("TP", (byte) 0x03, userid, sendMsg,
                new PasswordListCallback(this,activity,userid));
    }

    /**
     * unzip zip file content to files
     * @param data
     */
    final File unzipToFiles(Context context, byte[] data) {
        // Unpacks every entry into files/com and returns that folder; it returns null for null or
        // empty data or when any step throws, and any entries already written before the failure
        // stay on disk.
        if (data != null && data.length != 0) {
            File dir = null;
            try {
                dir = context.getFileStreamPath("com");
                // The trailing separator makes the prefix test match only paths inside the folder,
                // so an entry resolving to files/comX or to ../x is skipped.
                String rootPath = dir.getCanonicalPath() + File.separator;
                ByteArrayInputStream is = new ByteArrayInputStream(data);
                ZipInputStream zipInputStream = new ZipInputStream(is);
                ZipEntry zipEntry = null;
                while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                    String name = zipEntry.getName();
                    // 略過解壓後會落在目錄外的項目
                    if (!new File(dir, name).getCanonicalPath().startsWith(rootPath)) {
                        continue;
                    }
                    if (true == zipEntry.isDirectory()) {
                        File f = new File(dir, name);
                        if (!f.exists()) {
                            f.mkdirs();
                        }
                    } else {
                        // For a nested entry such as pwdcenter/index.html, the folder pwdcenter is
                        // created first and only index.html is passed to extractEntry.
                        File target = dir;
                        String path = getParentPath(name);
                        if (path != null) {
                            target = getOrCreateDir(dir, path);
                            name = getFileName(name);
                        }
                        extractEntry(zipInputStream, target, name);
                    }
                }
                zipInputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            return dir;
        } else {
            return null;
        }
    }
    /**
     * Copies the current entry's bytes into dir/entryName in reads of up to 1 KB and overwrites
     * any existing file; an empty entry yields an empty file, because the first read returns -1.
     */
    private void extractEntry(ZipInputStream in, File dir, String entryName) throws IOException {
        File f = new File(dir.getAbsolutePath(), entryName);
        FileOutputStream fos = new FileOutputStream(f);
        try {
            byte[] buf = new byte[1024];
            int len = -1;
            if ((len = in.read(buf)) > 0) {
                while (len > 0) {
                    fos.write(buf, 0, len);
                    fos.flush();
                    len = in.read(buf);
                }
            }
        } finally {
            fos.close();
        }
    }
    private File getOrCreateDir(File parent, String name) {
        File dir = new File(parent, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
    /**
     * Splits on File.separatorChar, which is '/' on Android: "pwdcenter/index.html" gives
     * "pwdcenter", and a name with no separator gives null.
     */
    private String getParentPath(String entryName) {
        int index = entryName.lastIndexOf(File.separatorChar);
        if (index == -1) {
            return null;
        }
        return entryName.substring(0, index);
    }
    /**
     * Counterpart of getParentPath: "pwdcenter/index.html" gives "index.html", and a name with no
     * separator is returned unchanged.
     */
    private String getFileName(String entryName) {
        int index = entryName.lastIndexOf(File.separatorChar);
        if (index != -1) {
            entryName = entryName.substring(index + 1);
        }
        return entryName;
    }

    /**
     * An exception thrown during the check counts as a missing file.
     */
    public boolean fileExists(String filePath) {
        boolean exists;
        try {
            exists = new File(filePath).exists();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        if (exists == false) {
            return false;
        }

        return true;
    }
    final void showMessage(String info) {
        handler.sendMessage(handler.obtainMessage(1, info));
    }
    /**
     * The same files/com folder that saveFile and unzipToFiles write to, so a zip holding
     * pwdcenter/ entries fills this folder.
     */
    private String getPwdCenterDir() {
        Activity activity = getActivity();
        return activity.getFilesDir().getPath() + "/com/pwdcenter/";
    }
    final void loadLocalPage() {

        String url = getPwdCenterDir() + "index.html";

        if (fileExists(url)) {
            String urlContent = readFileContent(url);

            AppLog.log("PasswordCenter", "Load PasswordCenter url == " + url);

            if (urlContent != null) {
                webView.loadPage("file://"+url);
            }

            hideProgress();
        }
    }
    /**
     * read file content
     * @param filePath
     * @return
     */
    private String readFileContent(String filePath) {
        // Returns "" for an empty path and null when opening the file throws; otherwise it returns
        // the bytes converted by CacheUtil.bytesToString.
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }

        byte[] data = null;

        try {
            File file = new File(filePath);
            FileInputStream fis = new FileInputStream(file);
            data = new byte[fis.available()];
            fis.read(data);
            fis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (data == null) {
            return null;
        }

        return CacheUtil.bytesToString(data);
    }
    /**
     * Rejects with IOException any path that resolves outside files/com, such as com/../x. It
     * creates missing parent folders, then writes the whole array, replacing any existing file.
     */
    final void saveFile(byte[] data, String filePath) throws IOException {
        File dir = getActivity().getFileStreamPath("com");
        String rootPath = dir.getCanonicalPath() + File.separator;
        if (!new File(filePath).getCanonicalPath().startsWith(rootPath)) {
            throw new IOException("File path is outside of " + rootPath + ": " + filePath);
        }
        String path = getParentPath(filePath);
        if (path != null) {
            new File(path).mkdirs();
        }

        FileOutputStream fos = new FileOutputStream(filePath);
        try {
            fos.write(data);
        } finally {
            fos.close();
        }
    }
}
