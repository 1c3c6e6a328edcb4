/*
 * Downloads one HTTP or HTTPS URL into the app's private files folder on a background thread. A
 * partial wake lock is held from onPreExecute until onPostExecute, or onCancelled after a cancel,
 * releases it. doInBackground derives the local file name from the URL and an optional extension,
 * checks the response code, streams the body in 4 KB chunks and publishes percentages. The
 * UI-thread callbacks forward these percentages to an optional ProgressDialog and an optional
 * DownloadListener2. downloadedFile and downloadCompleted are set on the worker and read by
 * onPostExecute, which reports the file only after the read loop has finished.
 */
package com.drateto.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.PowerManager;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

public class DownloadTreeAsyncTask extends AsyncTask<String, Integer, String> {
    private Context context;
    private PowerManager.WakeLock wakeLock;
    private ProgressDialog progressDialog;
    private DownloadListener2 listener;
    /**
     * Set on the worker just before writing starts; it stays null if the task fails before the
     * file is created.
     */
    private File downloadedFile;
    /**
     * Becomes true only when the read loop reaches end of stream with no exception and no cancel.
     */
    private boolean downloadCompleted;


    public DownloadTreeAsyncTask(Context context,
                                 DownloadListener2 listener) {
        this(context, null, listener);
    }

    public DownloadTreeAsyncTask(Context context,
                                 ProgressDialog progressDialog,
                                 DownloadListener2 listener) {
        this.context = context;
        this.progressDialog = progressDialog;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        PowerManager pm = (PowerManager) context
                .getSystemService(Context.POWER_SERVICE);
        // Released in onPostExecute, or in onCancelled when the task is cancelled.
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                DownloadTreeAsyncTask.class.getName());
        wakeLock.acquire();
        if (progressDialog != null) {
            progressDialog.show();
        }
        if (listener != null) {
            // Reports 0 of 100 before any bytes arrive; every later call also uses 100 as the
            // maximum, since progress is a percentage.
            listener.onProgress(100, 0);
        }
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
        if (progressDialog != null) {
            // The dialog switches to determinate mode on the first update, because updates are
            // published only when the content length is known.
            progressDialog.setIndeterminate(false);
            progressDialog.setMax(100);
            progressDialog.setProgress(progress[0]);
        }
        if (listener != null) {
            listener.onProgress(100, progress[0]);
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // onPostExecute is not called after a cancel, so the wake lock is released here
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        if (listener != null) {
            listener.onError(2, "下載中止!");
        }
    }

    @Override
    protected String doInBackground(String... params) {
        InputStream input = null;
        OutputStream output = null;
        URLConnection connection = null;
        ConnType connType = ConnType.Http;
        String fileType = null;
        // params[0] is the URL; an optional params[1] gives the file extension, with or without
        // its leading dot.
        if (params.length > 1) {
            fileType = params[1];
        }
        String targetFileName =
                extractFileName(params[0],
                        TextUtils.isEmpty(fileType) ?
                                TextUtils.isEmpty(params[0]) ? null :
                                        (params[0].lastIndexOf(".") <= 0 ?
                                                null :
                                                params[0].substring(params[0].lastIndexOf('.')))
                                : fileType);
        try {
            URL url = new URL(params[0]);
            // The scheme picks ConnType, which later decides how checkResponse and disconnect2
            // cast the connection; any other scheme throws into the catch below.
            if (url.getProtocol().equalsIgnoreCase("https")) {
                connType = ConnType.Https;
            } else if (url.getProtocol().equalsIgnoreCase("http")) {
                connType = ConnType.Http;
            } else {
                throw new UnsupportedOperationException("Download only support http or https protocol!");
            }
            connection = url.openConnection();
            // Only a one-second connect timeout is set here; no read timeout is set on this
            // connection.
            connection.setConnectTimeout(1000);
            connection.connect();

            // An empty string means HTTP 200; anything else is passed to the listener and returned
            // as the task's result.
            String checkRespCode = checkResponse(connection, connType);
            if (!TextUtils.isEmpty(checkRespCode)) {
                // without a listener the download goes on despite the response
                if (listener != null) {
                    listener.onError(1, checkRespCode);
                    return checkRespCode;
                }
            }

            // this will be useful to display download percentage
            // might be -1: server did not report the length
            int fileLength = connection.getContentLength();

            // download the file
            input = connection.getInputStream();
            downloadedFile = null;
            File destFolder = context.getFilesDir();
            if (!destFolder.exists()) {
                destFolder.mkdirs();
            }
            downloadedFile = new File(destFolder, targetFileName);
            if (listener != null) {
                listener.onFilePrepared(downloadedFile);
            }
            output = new FileOutputStream(downloadedFile);
            // Opens the same file through the Context in MODE_PRIVATE and closes it at once; this
            // happens before any byte is written, so its truncation loses nothing.
            context.openFileOutput(targetFileName,
                    Context.MODE_PRIVATE).close();
            byte data[] = new byte[4096];
            long total = 0;
            int count;
            while ((count = input.read(data)) != -1) {
                // allow cancelling
                if (isCancelled()) {
                    // Returning here leaves downloadCompleted false, and onCancelled runs instead
                    // of onPostExecute; the finally block still closes the streams and
                    // disconnects.
                    input.close();
                    return null;
                }
                total += count;
                // publishing the progress....
                if (fileLength > 0) { // only if total length is known
                    // total is a long, so total * 100 cannot overflow; for example, 2048 of 8192
                    // bytes publishes 25.
                    publishProgress((int) (total * 100 / fileLength));
                }
                output.write(data, 0, count);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onError(1, e.getMessage());
            }
            // The exception message becomes the result; downloadCompleted stays false, so
            // onPostExecute only releases the lock and dismisses the dialog.
            return e.getMessage();
        } finally {
            try {
                if (output != null)
                    output.close();
                if (input != null)
                    input.close();
            } catch (IOException ignored) {
            }

            // Runs on success, error and cancel alike, once a connection has been opened.
            if (connection != null)
                disconnect2(connection, connType);
        }
        downloadCompleted = true;
        return targetFileName;
    }

    @Override
    protected void onPostExecute(String result) {
        wakeLock.release();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (listener != null) {
            // Needs both a finished read loop and a non-empty result, which is then the file name.
            if (downloadCompleted && !TextUtils.isEmpty(result)) {
                listener.onFileDownloaded(downloadedFile);
            }
        }
    }

    /**
     * Returns "" for HTTP 200 and a message with the code otherwise. If reading the code throws, a
     * fixed non-empty message is returned, so the caller treats it as a failure.
     */
    private String checkResponse(URLConnection connection, ConnType connType) {
        String checkRespCode = "";
        try {
            if (connType == ConnType.Http) {
                HttpURLConnection httpConn = (HttpURLConnection) connection;
                if (httpConn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    checkRespCode = "Server returned HTTP " + httpConn.getResponseCode() + " " + httpConn.getResponseMessage();
                }
            } else {
                HttpsURLConnection httpsConn = (HttpsURLConnection) connection;
                if (httpsConn.getResponseCode() != HttpsURLConnection.HTTP_OK) {
                    checkRespCode = "Server returned HTTP " + httpsConn.getResponseCode() + " " + httpsConn.getResponseMessage();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            checkRespCode = "error unknow code!";
        }
        return checkRespCode;
    }

    private void disconnect2(URLConnection connection, ConnType connType) {
        if (connType == ConnType.Http) {
            HttpURLConnection httpConn = (HttpURLConnection) connection;
            httpConn.disconnect();
        } else {
            HttpsURLConnection httpsConn = (HttpsURLConnection) connection;
            httpsConn.disconnect();
        }
    }

    /**
     * Cuts the name from just after the last '/' to the end of the first match of the extension,
     * after adding a leading dot if missing, so "zip" and ".zip" behave alike. An empty URL or
     * extension gives ""; bounds that do not fit throw inside the try, which logs the error and
     * leaves "".
     */
    public static String extractFileName(String urlString, String fileType) {
        if (TextUtils.isEmpty(fileType)) return "";
        fileType = fileType.startsWith(".") ? fileType : ("."+fileType);
        String targetFileName;
        if (TextUtils.isEmpty(urlString)) return "";
        targetFileName = "";
        try {
            targetFileName = urlString.substring(urlString.lastIndexOf("/") + 1, urlString.indexOf(fileType) + fileType.length());
        } catch (Exception e) {
            e.printStackTrace();
        }
        targetFileName = targetFileName != null ? targetFileName : "";
        return targetFileName;
    }

    /**
     * onProgress and onFileDownloaded run on the UI thread. onFilePrepared and type-1 onError are
     * called from doInBackground on the worker thread. Type-2 onError comes from onCancelled on
     * the UI thread.
     */
    public interface DownloadListener2 {
        void onProgress(int max, int current);

        void onError(int errType, String errMsg);

        void onFilePrepared(File saveFile);

        void onFileDownloaded(File downloadedFile);
    }

    enum ConnType {Http, Https}

}
