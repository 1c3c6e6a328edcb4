/*
 * Uncaught-exception handler that first saves the throwable's stack trace through CrashReporter,
 * then passes the same thread and error to the handler it wraps.
 */
package app.crash;

import android.content.Context;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
  private final Thread.UncaughtExceptionHandler defaultHandler;
  private final Context appContext;

  public CrashHandler(Thread.UncaughtExceptionHandler defaultHandler, Context appContext) {
    this.defaultHandler = defaultHandler;
    this.appContext = appContext;
  }

  @Override
  public void uncaughtException(Thread thread, Throwable err) {
    CrashReporter.logThrowable(appContext, err);
    defaultHandler.uncaughtException(thread, err);
  }
}
