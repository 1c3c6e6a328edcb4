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

    /** A message with an OK button, not shown yet; Back closes it. */
    public static Dialog showSimpleAlertDialog(Activity activity, String message) {
        return multipleBrokerOneButtonAlertDialog(activity, "", message, "\u78ba\u5b9a", null, true);
    }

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

    /**
     * title over a custom view with a positive (left argument) and a negative button; iconId is
     * the title icon, or any negative value for none.
     */
    public static Dialog showTwoButtonViewDialog(Activity activity, int iconId, String title, View view,
            String positiveText, DialogInterface.OnClickListener positiveListener,
            String negativeText, DialogInterface.OnClickListener negativeListener, boolean cancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setView(view)
                .setPositiveButton(positiveText, positiveListener).setNegativeButton(negativeText, negativeListener)
                .setCancelable(cancelable);
        if (iconId >= 0) {
            builder.setIcon(iconId);
        }
        return builder.create();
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
