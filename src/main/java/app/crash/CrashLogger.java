/*
 * Static helpers that route a message or exception to CrashReporter: logMessage adds a fixed
 * prefix, and an exception's trace is saved only when no message is given.
 */
package app.crash;

import android.content.Context;

public class CrashLogger {
  public static void logMessage(Context context, String message) {
    CrashReporter.saveStackTrace(context, "returnLog@@@@" + message);
  }

  public static void logException(Context context, Exception e) {
    logExceptionWithMessage(context, e, null);
  }

  public static void logExceptionWithMessage(Context context, Exception e, String message) {
    if (message == null) {
      CrashReporter.logThrowable(context, e);
    } else {
      CrashReporter.saveStackTrace(context, message);
    }
  }
}
