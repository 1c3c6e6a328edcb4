/*
 * No-op IFunctionBehavior: all three queue methods drop their input, so nothing is queued unless a
 * subclass overrides them.
 */
package com.drateto.variable.object.trade;

import org.json.JSONObject;

public class BaseImplBehavior implements IFunctionBehavior {
	@Override
	public void addToQueue(String  info) {

	}

	@Override
	public void addToQueueWithInfo(String idStr, String info, String notification){

	}

	@Override
	public void addToQueueWithInfo(String idStr, JSONObject jsonObject) {

	}
}
