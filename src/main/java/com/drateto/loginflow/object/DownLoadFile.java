/*
 * Downloads one file over HTTP on a background thread into a per-product folder under the public
 * Downloads directory, and then asks the system to open the saved file in an app that can view it.
 * onPreExecute builds and shows a progress dialog. doInBackground streams the bytes and sets
 * mSuccess. onPostExecute runs on the UI thread, reads mSuccess, dismisses the dialog, shows a
 * toast and launches the viewer. The URL and file name come from the constructor, so any params
 * passed to execute are ignored. Cancelling the dialog cancels the task, and AsyncTask then skips
 * onPostExecute.
 */
package com.drateto.loginflow.object;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.utility.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownLoadFile extends AsyncTask<String, Integer, Object> {

    private Context context;
    private ProgressDialog mProgressDialog;
    private String fileUrl = "";
    private String fileName = "";
    /**
     * Set only by doInBackground, and only when the whole body arrived without cancellation. It
     * stays false on an I/O error, a non-200 response or a file name that resolves outside the
     * product folder.
     */
    private boolean mSuccess = false;

    /**
     * url must be absolute. A malformed URL makes new URL throw MalformedURLException, which is an
     * IOException, so the task simply reports failure.
     */
    public DownLoadFile(Context context, String url, String fileName) {
        this.context = context;
        this.fileUrl = url;
        this.fileName = fileName;
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        if (mProgressDialog != null)
            mProgressDialog.dismiss();
        if (mSuccess) {
            ToastUtil.show(context, "下載完成");
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // 用File來制定檔案路徑
            File downloadFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsoluteFile() + "/" + CommonInfo.prodID + "/", fileName);
            // If the file is missing even after a successful download, only the completion toast
            // is shown and nothing is launched.
            if (downloadFile.exists()) {
                // 獲取副檔名
                String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(downloadFile).toString());
                // 依副檔名取得 MIME 類型
                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                if (Build.VERSION.SDK_INT >= 24) { // N == sdk24
                    Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", downloadFile);
                    // NEW_TASK is required because context may not be an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // 給目標應用一個臨時授權
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(uri, mimeType);
                } else {
                    // 透過指定路徑建立 Uri
                    Uri uri = Uri.fromFile(downloadFile);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // 共用 Uri 型態檔案
                    intent.setDataAndType(uri, mimeType);
                }
                // ActivityNotFoundException, thrown when no app handles the MIME type, lands here.
                try {
                    context.startActivity(intent);
                } catch (Exception e) {
                    ToastUtil.show(context, "檔案無法開啟");
                }
            }
        } else {
            ToastUtil.show(context, "下載失敗");
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage("Downloading...");
        mProgressDialog.setIndeterminate(false);
        // The bar is determinate from 0 to 100, which matches the percentages published while
        // copying.
        mProgressDialog.setMax(100);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(true);
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                // cancel(true) interrupts the worker thread. The copy loop also polls isCancelled
                // so it stops between buffers.
                cancel(true);
            }
        });
        mProgressDialog.show();
    }

    @Override
    protected Object doInBackground(String... params) {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        HttpURLConnection connection = null;

        try {
            URL url = new URL(fileUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setUseCaches(false);
            // This call blocks until the response headers arrive. Cancellation is checked only
            // afterwards, so a cancel during connect exits before any file is created.
            int responseCode = connection.getResponseCode();
            if (isCancelled()) {
                if (connection != null) {
                    connection.disconnect();
                }
                return null;
            }
            if (responseCode == HttpURLConnection.HTTP_OK) {
                String disposition = connection.getHeaderField("Content-Disposition");
                String type = connection.getContentType();
                // Returns -1 when the server sends no length.
                int fileLength = connection.getContentLength();
                inputStream = connection.getInputStream();
                String fileRootPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsoluteFile() + "/" + CommonInfo.prodID + "/";

                File fileRoot = new File(fileRootPath);
                // The result of mkdirs is ignored. If the folder can't be created,
                // FileOutputStream throws FileNotFoundException, which the IOException catch
                // handles.
                if (!fileRoot.exists()) {
                    fileRoot.mkdirs();
                }
                File file = new File(fileRoot.getPath(), fileName);
                // Canonical paths resolve ".." and symlinks. A fileName such as "../x" lands
                // outside fileRoot, so the method returns with mSuccess still false.
                if (!isInside(fileRoot, file)) {
                    return null;
                }
                outputStream = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                long total = 0;
                int length;
                while ((length = inputStream.read(buffer)) != -1) {
                    // Breaking keeps whatever has already been written, and the check after the
                    // loop then leaves mSuccess false.
                    if (isCancelled())
                        break;
                    total += length;
                    // Publish the progress....
                    publishProgress((int) (total * 100 / fileLength));
                    outputStream.write(buffer, 0, length);
                }
                // An unknown length (-1) counts as complete once the stream ends. Otherwise the
                // byte count must match exactly, so a connection that ends at 900 of 1000 bytes
                // counts as a failure.
                if (!isCancelled() && (fileLength < 0 || total == fileLength)) {
                    mSuccess = true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Each resource is closed in its own guard, so one failed close doesn't skip the
            // others.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

    /**
     * Adding a separator to the base stops a sibling with the same prefix from passing. For
     * example, base "/a/b/" rejects "/a/bc/f". getCanonicalPath may throw IOException, which the
     * caller's catch handles.
     */
    private static boolean isInside(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }
}
