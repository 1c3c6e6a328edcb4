package com.drateto.securities.utility;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/** Phone actions of the trade pages. */
public class PhoneUtility {

    /** Opens the dialer with the number filled in; the user still places the call. */
    public static void dial(Activity activity, String number) {
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }
}
