/*
 * Contract for queuing information: either a plain string, or an ID with a notification string or
 * a JSONObject.
 */
package com.drateto.variable.object.trade;

import org.json.JSONObject;

public interface IFunctionBehavior {
    void addToQueue(String info);

    void addToQueueWithInfo(String idStr, String info, String notification);

    void addToQueueWithInfo(String idStr, JSONObject jsonObject);
}
