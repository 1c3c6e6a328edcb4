/*
 * Callback with a single argument-free method, onEvent.
 */
package app.calnodex;

public interface VoidListener {
	void onEvent();
}
