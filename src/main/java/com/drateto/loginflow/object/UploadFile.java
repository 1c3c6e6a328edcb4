/*
 * Uploads one file as the body of a hand-built multipart POST on a ThreadPool thread, and reports
 * the outcome through a TelegramErrorListener. The target is the first service host joined with
 * api. It first stamps the current time, encrypts a key built from that time, and sends both as
 * headers along with the member id, room id and file name. A 200 reply passes the response text to
 * callback. Any other code passes the error body to exception. An I/O failure passes an empty
 * HttpResult to exception.
 */
package com.drateto.loginflow.object;

import android.content.Context;
import android.util.Log;

import com.drateto.util.FixedIvAesCipher;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.im.IMUtility;

import app.calnodex.HttpResult;
import app.calnodex.TelegramErrorListener;
import app.calnodex.ThreadPool;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UploadFile {
    /**
     * The same boundary value goes into the Content-Type header and every body delimiter, so
     * changing it here keeps both in step.
     */
    static String boundary = "****";
    static String lineEnd = "\r\n";
    static String twoHyphens = "--";
    static String multipart_form_data = "multipart/form-data";
    static String TAG = "UploadFile";

    /**
     * Returns at once. The listener runs on the pool thread, not the UI thread, so UI work there
     * must be posted back.
     */
    public static void post(final String api, final File file, final Context context, final String Roomid, final TelegramErrorListener callback) {
        Runnable call = new Runnable() {
            @Override
            public void run() {
                String dates = "";
                String crypto = "";
                // If formatting or encryption throws, dates and crypto stay empty strings and the
                // upload still goes ahead with empty headers.
                try {
                    // 取現在時間，並格式化
                    Date now = new Date(System.currentTimeMillis());
                    // Produces a 14-digit local-time string down to the second, so two uploads in
                    // the same second share the same key.
                    dates = new SimpleDateFormat("yyyyMMddHHmmss", Locale.TAIWAN).format(now);
                    String key = "vendor-" + dates;
                    // 加密
                    crypto = FixedIvAesCipher.encrypt(key);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                FileInputStream fis = null;
                HttpURLConnection conn = null;
                DataOutputStream dos = null;
                BufferedReader reader = null;
                try {
                    fis = new FileInputStream(file);
                    // The name is URL-encoded in the query, where a space becomes "+", but is sent
                    // unencoded in the "name" header.
                    URL url = new URL(IMUtility.getYTIP(0) + api + "?name=" + URLEncoder.encode(file.getName(), "UTF-8"));
                    conn = (HttpURLConnection) url.openConnection();

                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    conn.setUseCaches(false);

                    conn.setRequestMethod("POST"); //設置請求方法爲post
                    conn.setRequestProperty("Content-Type", multipart_form_data + ";boundary=" + boundary);
                    conn.setRequestProperty("name", file.getName());
                    conn.setRequestProperty("dates", dates);
                    conn.setRequestProperty("crypto", crypto);
                    conn.setRequestProperty("id", CommonInfo.mem);
                    conn.setRequestProperty("type", "g");
                    conn.setRequestProperty("group", Roomid);

                    // getOutputStream opens the connection, so every request property must be set
                    // before this line.
                    dos = new DataOutputStream(conn.getOutputStream());
                    dos.writeBytes(twoHyphens + boundary + lineEnd);
                    // The blank line ends the part headers. Since no part headers are written, the
                    // part carries only the raw file bytes.
                    dos.writeBytes(lineEnd);

                    // 每次最多讀取 1 MB
                    int length = Math.min(fis.available(), 1048576);
                    byte[] imgbyte = new byte[length];
                    int bytesRead = fis.read(imgbyte, 0, length);
                    while (bytesRead > 0) {
                        dos.write(imgbyte, 0, bytesRead);
                        length = Math.min(fis.available(), 1048576);
                        bytesRead = fis.read(imgbyte, 0, length);
                    }
                    dos.writeBytes(lineEnd);
                    // The closing delimiter ends the multipart body before the response is read.
                    dos.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);

                    HttpResult result = new HttpResult();
                    // getResponseCode finishes sending the request and waits for the status line.
                    result.resultCode = conn.getResponseCode();
                    result.errorMessage = conn.getResponseMessage();

                    //判斷狀態碼是否是200
                    if (result.resultCode == 200) {
                        // The response is decoded with the platform default charset, and each line
                        // is re-joined with CRLF, so the body ends with CRLF.
                        reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                        String line = null;
                        StringBuilder response = new StringBuilder();
                        while ((line = reader.readLine()) != null) {
                            response.append(line + lineEnd);
                        }
                        result.body = response.toString();
                        callback.callback(result);
                    } else {
                        // 取得伺服器回應之錯誤訊息
                        InputStream errorStream = conn.getErrorStream();
                        StringBuilder response = new StringBuilder();
                        if (errorStream != null) {
                            reader = new BufferedReader(new InputStreamReader(errorStream));
                            String line = null;
                            while ((line = reader.readLine()) != null) {
                                response.append(line + lineEnd);
                            }
                        }
                        result.body = response.toString();
                        callback.exception(result);
                        Log.d(TAG,result.resultCode+","+result.body);
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    // On an I/O failure a fresh HttpResult with only default fields is sent, so
                    // the listener can't read a status code from it.
                    HttpResult result = new HttpResult();
                    callback.exception(result);
                } finally {
                    try {
                        if (fis != null)
                            fis.close();
                        if (reader != null)
                            reader.close();
                    } catch (IOException e) {
                        // A close failure is rethrown unchecked on the pool thread, after the
                        // listener has already been called.
                        throw new RuntimeException(e);
                    }
                    if (conn != null)
                        conn.disconnect();
                }
            }
        };
        ThreadPool.execute(call);
    }
}
