/*
 * Plain mutable holder for a host, port and priority, with no behaviour of its own.
 */
package app.calnodex;

public class Endpoint{

	public int port;
	public int priority;
	public String host;
}
