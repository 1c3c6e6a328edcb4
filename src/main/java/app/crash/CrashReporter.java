/*
 * Saves crash text as timestamped ".stacktrace" files and later uploads them to reportUrl,
 * deleting each file once the server answers HTTP 200. On Android Q and later, files go through
 * MediaStore into Documents/<prodID>Exception; on older versions they go into an app-private files
 * directory with the same name. installCrashHandler runs on a background thread: it uploads files
 * left from earlier runs, then installs CrashHandler, which feeds logThrowable and saveStackTrace.
 * saveStackTrace, logThrowable and installCrashHandler do nothing unless NetworkManager's telecom
 * type is 0. uploadStackTraces has no such check.
 */
package app.crash;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.drateto.util.TimestampUtil;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.PhoneInfo;

import app.calnodex.HttpClient;
import app.calnodex.HttpRequest;
import app.calnodex.HttpResult;
import app.calnodex.NetworkManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;

public class CrashReporter {
  private static String reportUrl = "https://crash.example/exception";

  /**
   * A null log, or a nonzero telecom type, returns without writing anything.
   */
  public static void saveStackTrace(Context context, String log) {
    if (NetworkManager.peekInstance().getTelecomType() != 0) {
      return;
    }

    if (log == null) {
      return;
    }

    // Errors from insert, openOutputStream or the write are caught and only printed, so a failed
    // save never throws into the crashing thread that called it.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      try {
        String timestamp = TimestampUtil.formatTimestamp(NetworkManager.peekInstance().getTimeout());

        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "text/plain");
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, timestamp + ".stacktrace");
        contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH,"Documents/" + CommonInfo.prodID + "Exception");
        Uri uri = context.getContentResolver().insert(MediaStore.Files.getContentUri("external"), contentValues);
        OutputStream outputStream = context.getContentResolver().openOutputStream(uri);
        try {
          outputStream.write(log.getBytes());
        } finally {
          outputStream.close();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else {
      // Because the file name is only the formatted timestamp, two saves with the same timestamp
      // share one name here, and FileOutputStream truncates the earlier file.
      File dir = new File(context.getFilesDir().getAbsolutePath() + "/" + CommonInfo.prodID + "Exception");
      String timestamp = TimestampUtil.formatTimestamp(NetworkManager.peekInstance().getTimeout());
      File file = new File(dir, timestamp + ".stacktrace");
      try {
        // mkdirs must come first; without the directory, FileOutputStream throws
        // FileNotFoundException and the trace is lost.
        dir.mkdirs();
        OutputStream outputStream = new FileOutputStream(file);
        try {
          outputStream.write(log.getBytes());
        } finally {
          outputStream.close();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  public static void logThrowable(Context context, Throwable err) {
    if (NetworkManager.peekInstance().getTelecomType() != 0) {
      return;
    }

    if (err == null) {
      return;
    }

    // The full trace of the throwable, including printed causes, is rendered into a string and
    // passed to saveStackTrace.
    StringWriter sw = new StringWriter();
    PrintWriter pw = new PrintWriter(sw);
    err.printStackTrace(pw);
    saveStackTrace(context, sw.toString());
  }

  /**
   * Returns true as soon as the thread starts, not when the handler is installed. Crashes that
   * happen before the upload finishes reach only the previous handler.
   */
  public static boolean installCrashHandler(final Context context) {
    if (NetworkManager.peekInstance().getTelecomType() != 0) {
      return false;
    }

    new Thread() {
      public void run() {
        uploadStackTraces(context);

        Thread.UncaughtExceptionHandler originalUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Skips wrapping when a CrashHandler is already the default, so calling this twice doesn't
        // save each crash twice.
        if (!(originalUncaughtExceptionHandler instanceof CrashHandler)) {
          Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(originalUncaughtExceptionHandler, context));
        }
      }
    }.start();

    return true;
  }

  /**
   * Uploads every saved report, one blocking HTTP POST per file, on the calling thread. A file is
   * removed only after a 200 response, so failed uploads stay for the next call.
   */
  public static void uploadStackTraces(Context context) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      Uri externalUri = MediaStore.Files.getContentUri("external");
      String selection = "relative_path=?";
      String[] selectionArgs = new String[]{"Documents/" + CommonInfo.prodID + "Exception/"};
      ContentResolver cr = context.getContentResolver();
      Cursor cursor = cr.query(externalUri, null, selection, selectionArgs, null);
      if (cursor == null) {
        return;
      }

      // An empty result closes the cursor and returns early.
      if (cursor.getCount() == 0) {
        cursor.close();
        return;
      }

      while (cursor.moveToNext()) {
        String name = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME));
        // Only entries whose display name ends in ".stacktrace.txt" are read and uploaded; all
        // others in the folder are skipped.
        if (name.endsWith(".stacktrace.txt")) {
          Uri uri = ContentUris.withAppendedId(externalUri, cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns._ID)));
          try {
            InputStream inputStream = context.getContentResolver().openInputStream(uri);
            byte[] buffer;
            try {
              buffer = new byte[inputStream.available()];
              inputStream.read(buffer);
            } finally {
              inputStream.close();
            }
            String fileContent = new String(buffer, Charset.forName("UTF-8"));

            // Splitting on "\n" and rejoining removes trailing newlines, because split drops
            // trailing empty strings: "a\nb\n\n" becomes "a\nb".
            String[] logs = fileContent.split("\n");
            StringBuilder logsBuilder = new StringBuilder();
            for (int i = 0; i < logs.length; i++) {
              logsBuilder.append(logs[i]);
              if (i != logs.length - 1) {
                logsBuilder.append("\n");
              }
            }

            HttpRequest request = new HttpRequest();
            request.method = "POST";
            request.url = reportUrl;
            request.resultType = 0;
            request.protocol = 2;
            request.arguments = new LinkedHashMap<String, String>();
            request.arguments.put("id", CommonInfo.prodID);
            request.arguments.put("pn", CommonInfo.packageName);
            request.arguments.put("vc", CommonInfo.versionCode);
            request.arguments.put("vn", CommonInfo.versionName);
            request.arguments.put("pm", Build.MODEL);
            request.arguments.put("os", Build.VERSION.RELEASE);
            // The trace is URL-encoded here with the one-argument URLEncoder.encode, which uses
            // the platform default charset.
            request.arguments.put("st", URLEncoder.encode(String.valueOf(logsBuilder)));
            request.arguments.put("im", PhoneInfo.imei);
            request.arguments.put("pl", "Android");
            request.arguments.put("dev", "Phone");
            request.onResultListener = null;
            HttpResult result = new HttpClient().execute(request);
            // Any other response code keeps the entry, and any exception is printed and moves on
            // to the next entry.
            if (result.resultCode == HttpURLConnection.HTTP_OK) {
              context.getContentResolver().delete(uri, null, null);
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }

      cursor.close();
    } else {
      // A missing directory makes listFiles return null, which ends the upload quietly.
      File dir = new File(context.getFilesDir().getAbsolutePath() + "/" + CommonInfo.prodID + "Exception");
      File[] files = dir.listFiles();
      if (files == null) {
        return;
      }

      for (File f : files) {
        StringBuilder sb = new StringBuilder();

        BufferedReader br;
        try {
          FileInputStream fis = new FileInputStream(f);
          InputStreamReader isr = new InputStreamReader(fis);
          br = new BufferedReader(isr);
          try {
            String s;
            // readLine accepts "\n", "\r" or "\r\n" as line ends, and each line is re-joined with
            // "\n", so the uploaded text always ends with a newline.
            while ((s = br.readLine()) != null) {  // Fill the Buffer with data from the file
              sb.append(s);
              sb.append("\n");
            }
          } finally {
            br.close();
          }

          HttpRequest request = new HttpRequest();
          request.method = "POST";
          request.url = reportUrl;
          request.resultType = 0;
          request.protocol = 2;
          request.arguments = new LinkedHashMap<String, String>();
          request.arguments.put("id", CommonInfo.prodID);
          request.arguments.put("pn", CommonInfo.packageName);
          request.arguments.put("vc", CommonInfo.versionCode);
          request.arguments.put("vn", CommonInfo.versionName);
          request.arguments.put("pm", Build.MODEL);
          request.arguments.put("os", Build.VERSION.RELEASE);
          request.arguments.put("st", URLEncoder.encode(String.valueOf(sb)));
          request.arguments.put("im", PhoneInfo.imei);
          request.arguments.put("pl", "Android");
          request.arguments.put("dev", "Phone");
          request.onResultListener = null;
          HttpResult result = new HttpClient().execute(request);
          if (result.resultCode == HttpURLConnection.HTTP_OK) {
            f.delete();
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }
}
