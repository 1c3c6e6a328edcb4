/*
 * Downloads one file off the UI thread: doInBackground names the file from the URL and the
 * optional Content-Disposition argument, streams the response into the app's external documents
 * folder (or its internal files folder when that is unavailable), and returns the file, or null on
 * any failure; onPostExecute then reports that result on the UI thread through the activity.
 */
package com.drateto.securities.vote.util;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.webkit.URLUtil;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a document a web page offers (execute(url, userAgent, contentDisposition)) into the
 * app's documents folder, named as the server names it, and tells the user where it went (or that
 * it failed).
 */
public class DownloadDOC extends AsyncTask<String, Void, File> {
    private final Context context;
    private final Activity activity;
    private final int type;

    public DownloadDOC(Context context, Activity activity, int type) {
        this.context = context;
        this.activity = activity;
        this.type = type;
    }

    @Override
    protected File doInBackground(String... args) {
        String url = args[0];
        // When no Content-Disposition is given, guessFileName works from the URL alone, and a file
        // of the same name is overwritten.
        String fileName = URLUtil.guessFileName(url, args.length > 2 ? args[2] : null, null);
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        File file = new File(dir, fileName);
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            if (args.length > 1 && args[1] != null) {
                conn.setRequestProperty("User-Agent", args[1]);
            }
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                // Copies in 8 KB chunks until read reports the end of the stream.
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            } finally {
                conn.disconnect();
            }
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(File file) {
        Toast.makeText(activity, file == null ? "下載失敗" : "已下載至 " + file.getPath(), Toast.LENGTH_LONG).show();
    }
}
