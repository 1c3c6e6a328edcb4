package com.drateto.securities.vote.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

/**
 * The message dialogs of the trade pages (one shared look for every broker): a message with one
 * button, with two buttons, or a custom view with two buttons. The dialog is returned unshown.
 */
public class DialogUtility {

    /** title and message with a single button; cancelable says whether Back closes it. */
    public static Dialog multipleBrokerOneButtonAlertDialog(Activity activity, String title, String message,
            String buttonText, DialogInterface.OnClickListener listener, boolean cancelable) {
        return new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton(buttonText, listener).setCancelable(cancelable).create();
    }

    /** title and message with a left (negative) and a right (positive) button; not cancelable. */
    public static Dialog multipleBrokerTwoBtnDialog(Activity activity, String title, String message,
            String leftText, DialogInterface.OnClickListener leftListener,
            String rightText, DialogInterface.OnClickListener rightListener) {
        return new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setNegativeButton(leftText, leftListener).setPositiveButton(rightText, rightListener)
                .setCancelable(false).create();
    }

    /** title over a custom view with a left (negative) and a right (positive) button. */
    public static Dialog multipleBrokerCustomViewTwoBtnDialog(Activity activity, String title, View view,
            String leftText, DialogInterface.OnClickListener leftListener,
            String rightText, DialogInterface.OnClickListener rightListener, boolean cancelable) {
        return new AlertDialog.Builder(activity).setTitle(title).setView(view)
                .setNegativeButton(leftText, leftListener).setPositiveButton(rightText, rightListener)
                .setCancelable(cancelable).create();
    }

    /** title over a custom view with a single button; cancelable says whether Back closes it. */
    public static Dialog multipleBrokerOneButtonCustomViewDialog(Activity activity, String title, View view,
            String buttonText, DialogInterface.OnClickListener listener, boolean cancelable) {
        return new AlertDialog.Builder(activity).setTitle(title).setView(view)
                .setPositiveButton(buttonText, listener).setCancelable(cancelable).create();
    }

    /** message with a single OK button (the app's OK text); Back does not close it. */
    public static Dialog showSimpleAlertDialog(Activity activity, String message,
            DialogInterface.OnClickListener listener) {
        return new AlertDialog.Builder(activity).setMessage(message)
                .setPositiveButton(com.drateto.securities.object.ACCInfo.getMessage("OK"), listener)
                .setCancelable(false).create();
    }
}
