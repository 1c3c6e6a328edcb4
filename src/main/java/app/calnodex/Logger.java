/*
 * Debug logger for network traffic that writes to the Android log only when bit 2 of level is set.
 */
package app.calnodex;

import android.util.Log;

public class Logger {
    private static String tag = "NetworkV2";
    public static boolean verbose = false;

    public static int level = 0;

    public static void log(String message) {
        logQuery(tag, null, message, 0);
    }

    public static void logQuery(String tag, String group, String message, long time) {
        // Bit test: level 2 or 3 logs, while level 0 or 1 prints nothing at all, including the
        // separator lines below.
        if ((level & 2) > 0){
            if(verbose){
                // Verbose mode prints a multi-line result one CRLF-split line at a time between
                // separator lines; those separators go through log() and so use the NetworkV2 tag,
                // not the caller's.
                if(message != null && message.contains("\r\n")){
                    if (group != null)
                        Log.d(tag, "[" + group + "]");
                    String[] result = message.split("\r\n");
                    Log.d(tag, "");
                    Log.d(tag, "");
                    log("-----Query Result-----");
                    if (result.length > 0) {
                        for(int i=0;i<result.length;++i)
                            Log.d(tag, result[i]);
                    }
                    log("----------------------");
                    Log.d(tag, "");
                    Log.d(tag, "");
                }else{
                    // The group becomes a prefix, e.g. group "tp" with message "ok" gives
                    // "[tp]ok".
                    if (group != null)
                        message = "[" + group + "]" + message;
                    Log.d(tag, message);
                }
            }
            else{
                if (group != null)
                    message = "[" + group + "]" + message;
                Log.d(tag, message);
            }

        }
    }
}
