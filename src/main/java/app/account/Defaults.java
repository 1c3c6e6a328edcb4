/*
 * Holds one process-wide static byte flag, starting at zero.
 */
package app.account;

public class Defaults {

	public static byte flag = 0;
}
