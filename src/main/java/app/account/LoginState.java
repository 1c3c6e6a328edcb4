/*
 * Holds login state statically: an integer status code, where 1 or 2 counts as logged in, and an
 * active flag.
 */
package app.account;

public class LoginState {
	private static boolean active;
	private static int loginStatus = 0;

	public static int getLoginStatus() {
		return loginStatus;
	}

	public static boolean isActive() {
		return active;
	}

	public static boolean isLoggedIn() {
		// The starting value 0, like any other code, counts as logged out.
		return loginStatus == 1 || loginStatus == 2;
	}

	public static void setLoginStatus(int status) {
		loginStatus = status;
	}


}
