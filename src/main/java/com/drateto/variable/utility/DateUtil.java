package com.drateto.variable.utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.telephony.TelephonyManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The current time as the pages show and send it (Taipei time), and the phone's calling
 * abilities for the "call the broker" actions.
 */
public final class DateUtil
{
    private static TimeZone zone = TimeZone.getTimeZone("Asia/Taipei");

    private DateUtil()
    {
    }

    /** Takes the app's time zone (Taipei, the markets' time). */
    public static void init(Context context)
    {
        zone = TimeZone.getTimeZone("Asia/Taipei");
    }

    /** Now in the given SimpleDateFormat pattern. */
    public static String getCurrentDate(String pattern)
    {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.TAIWAN);
        f.setTimeZone(zone);
        return f.format(new Date());
    }

    public static String formatDate(String pattern)
    {
        return getCurrentDate(pattern);
    }

    public static String getNowText(String pattern)
    {
        return getCurrentDate(pattern);
    }

    public static int getStatusBarHeight(Activity activity)
    {
        return DisplayUtil.getStatusBarHeight(activity);
    }

    public static int getNavigationBarHeight(Activity activity)
    {
        return DisplayUtil.getNavigationBarHeight(activity);
    }

    // ---- telephony ----

    public static boolean hasTelephony(Activity activity)
    {
        return activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    public static boolean isTelephonyAvailable(Activity activity)
    {
        return hasTelephony(activity);
    }

    /** A SIM is ready, so a call can go out. */
    public static boolean isPhoneAvailable(Activity activity)
    {
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        return hasTelephony(activity) && tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    public static boolean canCallPhone(Activity activity)
    {
        return isPhoneAvailable(activity);
    }

    /** Some app can take a dial intent. */
    public static boolean canDial(Activity activity)
    {
        return new Intent(Intent.ACTION_DIAL, Uri.parse("tel:0")).resolveActivity(activity.getPackageManager()) != null;
    }

    /** Opens the dialer with number (the user places the call). */
    public static void callPhone(Activity activity, String number)
    {
        if (number == null || number.isEmpty())
            return;
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number.replaceAll("[^0-9+#*,]", "")));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
