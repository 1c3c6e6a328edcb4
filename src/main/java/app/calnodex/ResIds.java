/*
 * Holds named int constants, each declared blank final and assigned once in the static
 * initializer. The names run in ASCII order, uppercase before lowercase, and the values rise
 * strictly with that order, so every value is distinct.
 */
package app.calnodex;

public final class ResIds
{
	/**
	 * Declared without an initializer and set in the static block, so these are not compile-time
	 * constants: other classes read the field at run time instead of copying the number into their
	 * own code.
	 */
	public static final int CHT_KEY;
	public static final int Circle;
	public static final int HONGKANG_STOCK;
	public static final int INTERNATIONAL;
	public static final int OVERSEAS_FUTURES;
	public static final int PreloadUpdateDate;
	public static final int TW_FUTURES;
	public static final int TW_OPTIONS;
	public static final int TriangleDown;
	public static final int TriangleUp;
	public static final int app_name;
	public static final int common_google_play_services_enable_button;
	public static final int common_google_play_services_enable_text;
	public static final int common_google_play_services_enable_title;
	public static final int common_google_play_services_install_button;
	public static final int common_google_play_services_install_text;
	public static final int common_google_play_services_install_title;
	public static final int common_google_play_services_notification_channel_name;
	public static final int common_google_play_services_notification_ticker;
	public static final int common_google_play_services_unknown_issue;
	public static final int common_google_play_services_unsupported_text;
	public static final int common_google_play_services_update_button;
	public static final int common_google_play_services_update_text;
	public static final int common_google_play_services_update_title;
	public static final int common_google_play_services_updating_text;
	public static final int common_google_play_services_wear_update_text;
	public static final int common_open_on_phone;
	public static final int common_signin_button_text;
	public static final int common_signin_button_text_long;
	public static final int fcm_fallback_notification_channel_label;
	public static final int hello;
	public static final int isOnline;
	public static final int so_name;
	public static final int so_ver;
	public static final int status_bar_notification_info_overflow;
	
	/**
	 * Runs once when the class is initialized; each blank final field must be assigned here
	 * exactly once, or the class fails to compile.
	 */
	static
	{
		CHT_KEY = 2131755014;
		Circle = 2131755015;
		HONGKANG_STOCK = 2131755022;
		INTERNATIONAL = 2131755024;
		OVERSEAS_FUTURES = 2131755031;
		PreloadUpdateDate = 2131755034;
		TW_FUTURES = 2131755044;
		TW_OPTIONS = 2131755045;
		TriangleDown = 2131755046;
		TriangleUp = 2131755047;
		app_name = 2131755095;
		// Consecutive names here take consecutive values: the 18 entries from this one through
		// common_signin_button_text_long hold 2131755203 through 2131755220. Elsewhere the values
		// leave gaps, as between 2131755095 and 2131755203.
		common_google_play_services_enable_button = 2131755203;
		common_google_play_services_enable_text = 2131755204;
		common_google_play_services_enable_title = 2131755205;
		common_google_play_services_install_button = 2131755206;
		common_google_play_services_install_text = 2131755207;
		common_google_play_services_install_title = 2131755208;
		common_google_play_services_notification_channel_name = 2131755209;
		common_google_play_services_notification_ticker = 2131755210;
		common_google_play_services_unknown_issue = 2131755211;
		common_google_play_services_unsupported_text = 2131755212;
		common_google_play_services_update_button = 2131755213;
		common_google_play_services_update_text = 2131755214;
		common_google_play_services_update_title = 2131755215;
		common_google_play_services_updating_text = 2131755216;
		common_google_play_services_wear_update_text = 2131755217;
		common_open_on_phone = 2131755218;
		common_signin_button_text = 2131755219;
		common_signin_button_text_long = 2131755220;
		// The remaining values are spread apart: 2131755284, 2131755396 and 2131755413, then three
		// between 2131755602 and 2131755608.
		fcm_fallback_notification_channel_label = 2131755284;
		hello = 2131755396;
		isOnline = 2131755413;
		so_name = 2131755602;
		so_ver = 2131755606;
		status_bar_notification_info_overflow = 2131755608;
	}
}
