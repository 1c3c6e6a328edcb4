/*
 * Fetches an image with a GET request that carries the session token and member id. The image
 * either goes to the app cache and is shown in an ImageView, or goes to the public Pictures folder
 * as a saved copy. The first constructor shows an already cached file straight from disk unless
 * isDownload forces a fetch. Otherwise it queues the request on ThreadPool, and the callback
 * decodes and writes the bytes under a folder-containment check, then moves to the UI thread to
 * set the image or show a toast. The second constructor only sends the same request and hands the
 * result to the caller's listener.
 */
package com.drateto.loginflow.object;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.widget.ImageView;

import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.utility.ToastUtil;

import app.calnodex.HttpClient;
import app.calnodex.HttpRequest;
import app.calnodex.HttpResult;
import app.calnodex.TelegramErrorListener;
import app.calnodex.ThreadPool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class DownLoadImageHttpGet {

    /**
     * data must hold the file name at index 0 and the URL at index 1. On the network path, context
     * must be an Activity, because the callback casts it. On a cache hit with isDownload false,
     * view must be non-null.
     */
    public DownLoadImageHttpGet(final Context context,
                                final ImageView view,
                                String[] data,
                                final boolean isDownload) {
        final String fileName = data[0];
        final String url = data[1];
        final File cacheDir = new File(context.getCacheDir().getPath());
        File file = new File(cacheDir.getPath(), fileName);
        final File fileAlbum = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsoluteFile().getPath());
        // A cached file is reused only for display. isDownload always refetches, because the saved
        // copy goes to a different folder.
        if (file.exists() && !isDownload) {
            // 若已下載, 直接載入圖片
            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
            view.setImageBitmap(bitmap);
        } else {
            //開thread跑動作
            Runnable callTelerun = new Runnable() {
                @Override
                public void run() {
                    HttpRequest request = new HttpRequest();
                    request.url = url;
                    request.params = new String[][]{
                            {"token", CommonInfo.drateto_token},
                            {"id", String.valueOf(CommonInfo.mem)}
                    };
                    request.method = "GET";
                    request.cacheMode = 0;
                    request.retryCount = 3;
                    TelegramErrorListener callback = new TelegramErrorListener() {
                        @Override
                        public void callback(HttpResult result) {
                            try {
                                byte[] data = result.rawBody;
                                // If the bytes aren't an image, decodeByteArray returns null, yet
                                // the raw bytes are still written. A null rawBody throws, and the
                                // outer catch only logs it.
                                final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                                OutputStream fos = null;
                                File file;
                                if (isDownload) {
                                    String suffix = ".jpg";
                                    // The first Content-Type header decides the suffix. PNG gives
                                    // ".png", and JPEG or any other type keeps ".jpg". The name
                                    // match is case-sensitive, so a header sent as "content-type"
                                    // also keeps ".jpg".
                                    for (int i = 0; i < result.keyValues.length; i++) {
                                        if (result.keyValues[i][0].equals("Content-Type")) {
                                            if (result.keyValues[i][1].startsWith("image/jpeg"))
                                                suffix = ".jpg";
                                            else if (result.keyValues[i][1].startsWith("image/png"))
                                                suffix = ".png";
                                            break;
                                        }
                                    }
                                    // Unlike the cache folder, the Pictures folder isn't created
                                    // here. If it is absent, opening the stream throws and the
                                    // error is only logged.
                                    file = new File(fileAlbum.getPath(), fileName+ suffix);
                                } else {
                                    if (!cacheDir.exists()) {
                                        cacheDir.mkdirs();
                                    }
                                    file = new File(cacheDir.getPath(), fileName);
                                }
                                // Checks the name that will actually be written, including the
                                // suffix when downloading. A name like "../x" is dropped silently,
                                // with no toast and no image.
                                if (!isInside(isDownload ? fileAlbum : cacheDir, file)) {
                                    return;
                                }
                                fos = new FileOutputStream(file);
                                // The inner finally closes the stream even if the write fails. The
                                // exception still reaches the outer catch, so the UI step is
                                // skipped.
                                try {
                                    fos.write(data);
                                    fos.flush();
                                } finally {
                                    fos.close();
                                }

                                ((Activity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isDownload) {
                                            ToastUtil.show(context, "下載成功");

                                        } else {
                                            if (view != null) {
                                                view.setImageBitmap(bitmap);
                                                view.setTag(bitmap);
                                            }
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void exception(HttpResult result) {
                            String msg = result.errorMessage;
                        }
                    };
                    request.callback = callback;
                    HttpClient client = new HttpClient();
                    client.send(request);

                }
            };
            ThreadPool.execute(callTelerun);
        }
    }

    /**
     * Sends the same parameters without caching or writing files. The caller's listener receives
     * the result on whatever thread HttpClient delivers it.
     */
    public DownLoadImageHttpGet(String[] data, TelegramErrorListener caller) {
        String fileName = data[0];
        final String url = data[1];
        Runnable callTelerun = new Runnable() {
            @Override
            public void run() {
                HttpRequest request = new HttpRequest();
                request.url = url;
                request.params = new String[][]{
                        {"token", CommonInfo.drateto_token},
                        {"id", String.valueOf(CommonInfo.mem)}
                };
                request.method = "GET";
                request.cacheMode = 0;
                request.retryCount = 3;
                request.callback = caller;
                new HttpClient().send(request);
            }
        };
        ThreadPool.execute(callTelerun);
    }

    /**
     * Same containment rule as the download task: canonical paths, with a trailing separator so a
     * sibling folder with the same prefix is rejected.
     */
    private static boolean isInside(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }
}
