package com.drateto.securities.utility;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.drateto.widget.draw.DialogBuilder;

/** Opens what a trade menu item links to: another app by its URI, or a web address. */
public final class ExternalLinkHelper {
    private ExternalLinkHelper() {
    }

    /**
     * Opens the app uri names; when no app takes it, says so (menuName: the item's label).
     * newTask starts it as a task of its own.
     */
    public static void openApp(Activity activity, String menuName, String uri, boolean newTask) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            DialogBuilder.createMessageDialog(activity, menuName + "：無法開啟應用程式!").show();
        }
    }

    /** Opens url (the menu item menuCode, label menuName) in a browser. */
    public static void openWebView(Activity activity, String url, String menuCode, String menuName) {
        openApp(activity, menuName, url, false);
    }
}
