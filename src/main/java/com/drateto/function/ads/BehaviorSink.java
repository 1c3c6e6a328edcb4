/*
 * Contract with three calls: start, report an error message, return an integer status.
 */
package com.drateto.function.ads;

public interface BehaviorSink {

	void start();

	void onError(String error);

	int getStatus();
}
