/*
 * Flushes stored behavior logs to their servers. The MDS group is merged into one JSON payload and
 * sent through BehaviorLogger. The BU group is posted as an optional last-data request followed by
 * an end request. After a group is sent, its preference keys are removed, so a later run skips it.
 * Each group has its own try block, so a failure in the first does not stop the second.
 */
package com.drateto.function.util;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.drateto.function.ads.BehaviorLogger;
import com.drateto.variable.utility.PreferenceUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnFinishService extends IntentService {

    /**
     * Gates the Log.d calls below; while false, nothing is logged.
     */
    private boolean debugEnabled = false;
    private Context appContext = null;

    public OnFinishService() {
        super("OnFinishService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this.getApplicationContext();
        // IntentService.onStart queues the intent for onHandleIntent, so this queues one extra run
        // with a null intent at creation.
        onStart(null, -1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onHandleIntent(Intent intent) {
        // run() is called directly on the service's worker thread; the Thread is never started and
        // the intent is ignored.
        uploadTask.run();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    Thread uploadTask = new Thread(new Runnable() {
        @Override
        public void run() {

            /*  MDS event log */
            try {

                String event_list = PreferenceUtil.getString(appContext, "MdsBehaviorList");
                String event_metrics = PreferenceUtil.getString(appContext, "MdsBehaviorMetrics");
                String url = PreferenceUtil.getString(appContext, "MdsBehaviorIP");

                // All three values must be non-empty; otherwise nothing is sent and nothing is
                // removed.
                if( event_list != null && event_list.length() > 0 &&
                        event_metrics != null && event_metrics.length() > 0 &&
                            url != null && url.length() > 0) {

                    JSONArray _list = new JSONArray(event_list);
                    JSONObject _json_mt = new JSONObject(event_metrics);
                    _json_mt.put("events", _list);

                    // The keys are removed only if parsing and sendEventLog finish without
                    // throwing; otherwise they stay for the next run.
                    BehaviorLogger.sendEventLog(url, _json_mt.toString() );

                    /* remove MDS flag*/
                    PreferenceUtil.remove(appContext, "MdsBehaviorList");
                    PreferenceUtil.remove(appContext, "MdsBehaviorMetrics");
                    PreferenceUtil.remove(appContext, "MdsBehaviorIP");

                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            /* BU statistics log */
            try {
                if(debugEnabled)
                    Log.d("OnFinishService", "BU start:");

                String buIP = PreferenceUtil.getString(appContext, "BehaviorIP");
                String buLastData = PreferenceUtil.getString(appContext, "BehaviorLastData");
                String buEnd = PreferenceUtil.getString(appContext, "BehaviorEnd");

                // IP and end data are required; last data is optional and is posted before the end
                // data.
                if(buIP != null && buIP.length() > 0 && buEnd != null && buEnd.length() > 0) {

                    /* followed last data and end interface. */
                    String returnData;
                    /* last data */
                    if(buLastData != null && buLastData.length() > 0) {
                        if(debugEnabled)
                            Log.d("OnFinishService", "last : " + buLastData);

                        returnData = BehaviorUtility.postRequest(buIP, buLastData);

                        if(debugEnabled)
                            Log.d("OnFinishService", "last return: " + returnData);
                    }
                    /* end data */
                    if(debugEnabled)
                        Log.d("OnFinishService", "end : " + buEnd);

                    // Responses are only logged, and the keys below are removed whatever the
                    // server returned.
                    returnData = BehaviorUtility.postRequest(buIP, buEnd);

                    if(debugEnabled)
                        Log.d("OnFinishService", "end return: " + returnData);

                    /* remove BU flag*/
                    PreferenceUtil.remove(appContext, "BehaviorList");
                    PreferenceUtil.remove(appContext, "BehaviorIP");
                    PreferenceUtil.remove(appContext, "BehaviorLastData");
                    PreferenceUtil.remove(appContext, "BehaviorEnd");

                } else {
                    if (debugEnabled)
                        Log.d("OnFinishService", "BU no data.");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    });
}
