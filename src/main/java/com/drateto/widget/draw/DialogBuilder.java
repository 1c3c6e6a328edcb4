/*
 * Wraps MessageDialogBuilder in static factory methods so a caller gets a configured MessageDialog
 * in one call. Most methods fill a fresh builder with message, title, buttons or list items and
 * pass it to build, which calls the builder's create; messageDialog and the close-button
 * createMenuDialog call build(colorTitle, false) instead so the title style can be chosen, and
 * coloredButtonDialog reuses messageDialog. Many overloads only forward to another one with the
 * same arguments, dropping icon where it is passed. Listeners are handed to the builder as given,
 * null included.
 */
package com.drateto.widget.draw;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.drateto.widget.MessageDialog;
import com.drateto.widget.MessageDialog.MessageDialogBuilder;
import com.drateto.widget.ViewIds;

/**
 * The app's ready-made dialogs, built on MessageDialog (the app's own dialog look): a message
 * with one button, a question with two or three buttons, a list to pick from. Every method
 * builds the dialog without showing it, except showMessage, showListDialog and showDialog.
 * MessageDialog has no icon, so an icon argument is not shown, except by the one overload whose
 * callers hold a platform AlertDialog. A Bundle argument carries "title", "message", "menu"
 * (String[]), "positive" and "negative" (button texts).
 */
public class DialogBuilder {
    /**
     * Default button texts: the fixed OK of the one-button message dialogs, and the fallback when
     * a bundle has no "positive" or "negative" key; CANCEL also labels the cancel button of the
     * list dialog with a cancel listener.
     */
    private static final String OK = "確定";
    private static final String CANCEL = "取消";

    /**
     * create(Context) and createBuilder return a bare, unbuilt builder for options these helpers
     * do not set; the caller must build and show it.
     */
    public static MessageDialogBuilder create(Context context) {
        return new MessageDialogBuilder(context);
    }

    public static MessageDialogBuilder createBuilder(Context context) {
        return new MessageDialogBuilder(context);
    }

    // ---- one message, one button ----

    public static MessageDialog createMessageDialog(Context context, String message) {
        // A null listener gives the OK button no callback of its own.
        return createMessageDialog(context, message, null);
    }

    public static MessageDialog createMessageDialog(Context context, String message,
            DialogInterface.OnClickListener listener) {
        return build(new MessageDialogBuilder(context).setMessage(message).setPositiveButton(OK, listener));
    }

    /** "title" and "message" from the bundle, one OK button. */
    public static MessageDialog createMessageDialog(Context context, Bundle config,
            DialogInterface.OnClickListener listener) {
        // Missing keys fall back to an empty title and message and the OK text; config itself must
        // not be null, since getString is called on it.
        return build(new MessageDialogBuilder(context)
                .setTitle(config.getString("title", ""))
                .setMessage(config.getString("message", ""))
                .setPositiveButton(config.getString("positive", OK), listener));
    }

    /**
     * The same bundle dialog as createMessageDialog with a Bundle.
     */
    public static MessageDialog createInfoDialog(Context context, Bundle info, DialogInterface.OnClickListener listener) {
        return createMessageDialog(context, info, listener);
    }

    /**
     * createMessage, create, createAlert and the two-argument createAlertDialog all build the same
     * untitled one-button dialog as createMessageDialog(context, message).
     */
    public static MessageDialog createMessage(Context context, String message) {
        return createMessageDialog(context, message);
    }

    /**
     * Overloads create(Context): with a message it returns a built dialog, without one a bare
     * builder.
     */
    public static MessageDialog create(Context context, String message) {
        return createMessageDialog(context, message);
    }

    public static MessageDialog createAlert(Context context, String message) {
        return createMessageDialog(context, message);
    }

    public static MessageDialog createAlertDialog(Context context, String message) {
        return createMessageDialog(context, message);
    }

    public static MessageDialog createAlertDialog(Context context, String message,
            DialogInterface.OnClickListener listener) {
        return createMessageDialog(context, message, listener);
    }

    public static MessageDialog createAlertDialog(Context context, String message,
            DialogInterface.OnClickListener listener, boolean cancelable) {
        // Forwards to alert, the only one-button message builder here that sets cancelable and
        // takes no title.
        return alert(context, message, listener, cancelable);
    }

    public static MessageDialog alert(Context context, String message, DialogInterface.OnClickListener listener,
            boolean cancelable) {
        return build(new MessageDialogBuilder(context).setMessage(message).setPositiveButton(OK, listener)
                .setCancelable(cancelable));
    }

    /** Shows message with one OK button at once. */
    public static void showMessage(Context context, String message) {
        // Built and shown in one step; the dialog is not returned, so the caller cannot dismiss it
        // later.
        createMessageDialog(context, message).show();
    }

    /**
     * icon is not used: this overload and createDialog, createIconMessageDialog, buildAlert and
     * createConfirm with the same parameters all forward to titledAlert unchanged.
     */
    public static MessageDialog createAlertDialog(Context context, int icon, String title, String message,
            String button, DialogInterface.OnClickListener listener, boolean cancelable) {
        return titledAlert(context, title, message, button, listener, cancelable);
    }

    public static MessageDialog createDialog(Context context, int icon, String title, String message,
            String button, DialogInterface.OnClickListener listener, boolean cancelable) {
        return titledAlert(context, title, message, button, listener, cancelable);
    }

    public static MessageDialog createIconMessageDialog(Context context, int icon, String title, String message,
            String button, DialogInterface.OnClickListener listener, boolean cancelable) {
        return titledAlert(context, title, message, button, listener, cancelable);
    }

    public static MessageDialog buildAlert(Context context, int icon, String title, String message,
            String button, DialogInterface.OnClickListener listener, boolean cancelable) {
        return titledAlert(context, title, message, button, listener, cancelable);
    }

    public static MessageDialog createConfirm(Context context, int icon, String title, String message,
            String button, DialogInterface.OnClickListener listener, boolean cancelable) {
        return titledAlert(context, title, message, button, listener, cancelable);
    }

    public static MessageDialog titledAlert(Context context, String title, String message, String button,
            DialogInterface.OnClickListener listener, boolean cancelable) {
        // Unlike alert, this takes both a title and the button text from the caller.
        return build(new MessageDialogBuilder(context).setTitle(title).setMessage(message)
                .setPositiveButton(button, listener).setCancelable(cancelable));
    }

    /** message with one confirming OK button. */
    public static MessageDialog createConfirmDialog(Context context, String message,
            DialogInterface.OnClickListener listener, boolean cancelable) {
        // Despite the name, one OK button only: the same dialog as alert.
        return alert(context, message, listener, cancelable);
    }

    // ---- questions: two or three buttons ----

    public static MessageDialog createTwoButtonDialog(Context context, String message, String positive,
            DialogInterface.OnClickListener positiveListener, String negative,
            DialogInterface.OnClickListener negativeListener) {
        // Passes a null cancel listener, which the next overload skips.
        return createTwoButtonDialog(context, message, positive, positiveListener, negative, negativeListener, null);
    }

    public static MessageDialog createTwoButtonDialog(Context context, String message, String positive,
            DialogInterface.OnClickListener positiveListener, String negative,
            DialogInterface.OnClickListener negativeListener, DialogInterface.OnCancelListener cancelListener) {
        MessageDialogBuilder b = new MessageDialogBuilder(context).setMessage(message)
                .setPositiveButton(positive, positiveListener).setNegativeButton(negative, negativeListener);
        // Set only when given, so a null argument makes no setCancelListener call at all.
        if (cancelListener != null) {
            b.setCancelListener(cancelListener);
        }
        return build(b);
    }

    public static MessageDialog unsavedChangesDialog(Context context, String message, String positive,
            DialogInterface.OnClickListener positiveListener, String negative,
            DialogInterface.OnClickListener negativeListener, DialogInterface.OnCancelListener cancelListener) {
        // The same dialog as the seven-argument createTwoButtonDialog.
        return createTwoButtonDialog(context, message, positive, positiveListener, negative, negativeListener,
                cancelListener);
    }

    public static MessageDialog createConfirmDialog(Context context, String message, String positive,
            DialogInterface.OnClickListener positiveListener, String negative,
            DialogInterface.OnClickListener negativeListener) {
        // Untitled two-button question, cancelable left as the builder has it.
        return createTwoButtonDialog(context, message, positive, positiveListener, negative, negativeListener);
    }

    public static MessageDialog createConfirmDialog(Context context, String message, String positive,
            DialogInterface.OnClickListener positiveListener, String negative,
            DialogInterface.OnClickListener negativeListener, boolean cancelable, boolean colorTitle) {
        // Forwards to messageDialog, so colorTitle reaches the builder's build call.
        return messageDialog(context, message, positive, positiveListener, negative, negativeListener, cancelable,
                colorTitle);
    }

    /** A question with two buttons; colorTitle gives the coloured title bar. */
    public static MessageDialog messageDialog(Context context, String message, String positive,
            DialogInterface.OnClickListener positiveListener, String negative,
            DialogInterface.OnClickListener negativeListener, boolean cancelable, boolean colorTitle) {
        MessageDialogBuilder b = new MessageDialogBuilder(context).setMessage(message)
                .setPositiveButton(positive, positiveListener).setNegativeButton(negative, negativeListener)
                .setCancelable(cancelable);
        // build(colorTitle, false) replaces create so the title style can be picked; the second
        // argument is false in both places this class uses it, and the cast expects the builder to
        // return a MessageDialog.
        return (MessageDialog) b.build(colorTitle, false);
    }

    public static MessageDialog createConfirmDialog(Context context, String title, String message, String positive,
            DialogInterface.OnClickListener positiveListener, String negative,
            DialogInterface.OnClickListener negativeListener) {
        // Titled two-button question; cancelable is not set.
        return build(new MessageDialogBuilder(context).setTitle(title).setMessage(message)
                .setPositiveButton(positive, positiveListener).setNegativeButton(negative, negativeListener));
    }

    /** "title" and "message" from the bundle; "positive"/"negative" name the buttons. */
    public static MessageDialog createConfirmDialog(Context context, Bundle config,
            DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        // Defaults are an empty title and message, OK for the positive button and CANCEL for the
        // negative one; config must not be null.
        return build(new MessageDialogBuilder(context)
                .setTitle(config.getString("title", ""))
                .setMessage(config.getString("message", ""))
                .setPositiveButton(config.getString("positive", OK), positiveListener)
                .setNegativeButton(config.getString("negative", CANCEL), negativeListener));
    }

    /** The platform dialog, icon shown (callers hold an AlertDialog). */
    public static AlertDialog createConfirmDialog(Context context, int icon, String title, String message,
            String positive, DialogInterface.OnClickListener positiveListener, String negative,
            DialogInterface.OnClickListener negativeListener) {
        // The only method here on the platform AlertDialog.Builder, so the app's MessageDialog
        // look is not applied.
        AlertDialog.Builder b = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(positive, positiveListener).setNegativeButton(negative, negativeListener);
        // Any icon of 0 or less leaves the title without an icon, so 0 can be passed for none.
        if (icon > 0) {
            b.setIcon(icon);
        }
        return b.create();
    }

    public static MessageDialog createConfirmDialog(Context context, int icon, String title, String message,
            String positive, DialogInterface.OnClickListener positiveListener, String negative,
            DialogInterface.OnClickListener negativeListener, boolean cancelable) {
        // icon is not used; this matches the titled createConfirmDialog plus cancelable.
        return build(new MessageDialogBuilder(context).setTitle(title).setMessage(message)
                .setPositiveButton(positive, positiveListener).setNegativeButton(negative, negativeListener)
                .setCancelable(cancelable));
    }

    public static MessageDialog createDialog(Context context, int icon, String title, String message,
            String positive, DialogInterface.OnClickListener positiveListener, String negative,
            DialogInterface.OnClickListener negativeListener) {
        // icon is not used; createDialog, createAlertDialog and recoveryDialog with these
        // parameters all build the same titled two-button question.
        return createConfirmDialog(context, title, message, positive, positiveListener, negative, negativeListener);
    }

    public static MessageDialog createAlertDialog(Context context, int icon, String title, String message,
            String positive, DialogInterface.OnClickListener positiveListener, String negative,
            DialogInterface.OnClickListener negativeListener) {
        return createConfirmDialog(context, title, message, positive, positiveListener, negative, negativeListener);
    }

    public static MessageDialog recoveryDialog(Context context, int icon, String title, String message,
            String positive, DialogInterface.OnClickListener positiveListener, String negative,
            DialogInterface.OnClickListener negativeListener) {
        return createConfirmDialog(context, title, message, positive, positiveListener, negative, negativeListener);
    }

    public static MessageDialog createAlertDialog(Context context, int icon, String title, String message,
            String positive, DialogInterface.OnClickListener positiveListener, String negative,
            DialogInterface.OnClickListener negativeListener, DialogInterface.OnCancelListener cancelListener) {
        // The cancel listener is passed even when null, unlike createTwoButtonDialog, which skips
        // a null one.
        return build(new MessageDialogBuilder(context).setTitle(title).setMessage(message)
                .setPositiveButton(positive, positiveListener).setNegativeButton(negative, negativeListener)
                .setCancelListener(cancelListener));
    }

    /** A view under a title, with OK and cancel. */
    public static MessageDialog buildCustom(Context context, int icon, String title, View view, String positive,
            DialogInterface.OnClickListener positiveListener, String negative,
            DialogInterface.OnClickListener negativeListener, boolean cancelable) {
        // icon is not used; the view takes the place of a message.
        return build(new MessageDialogBuilder(context).setTitle(title).setCustomView(view)
                .setPositiveButton(positive, positiveListener).setNegativeButton(negative, negativeListener)
                .setCancelable(cancelable));
    }

    public static MessageDialog threeButtonDialog(Context context, String message, String positive,
            DialogInterface.OnClickListener positiveListener, String neutral,
            DialogInterface.OnClickListener neutralListener, String negative,
            DialogInterface.OnClickListener negativeListener) {
        // The three buttons are added positive, neutral, negative; where each appears is up to the
        // builder.
        return build(new MessageDialogBuilder(context).setMessage(message)
                .setPositiveButton(positive, positiveListener).setNeutralButton(neutral, neutralListener)
                .setNegativeButton(negative, negativeListener));
    }

    /**
     * Two buttons painted in the given colours (e.g. the skin's BUTTON_NEGATIVE and
     * BUTTON_POSITIVE) once the dialog shows.
     */
    public static MessageDialog coloredButtonDialog(Context context, String message, String negative,
            DialogInterface.OnClickListener negativeListener, final int negativeColor, String positive,
            DialogInterface.OnClickListener positiveListener, final int positiveColor, boolean cancelable,
            boolean colorTitle) {
        // Built through messageDialog so colorTitle and cancelable are honoured before the colours
        // are added.
        final MessageDialog dialog = messageDialog(context, message, positive, positiveListener, negative,
                negativeListener, cancelable, colorTitle);
        // The colours are applied on show because a dialog's content views are not created before
        // it is first shown, so findViewById would not find the buttons earlier. A later
        // setOnShowListener by the caller replaces this listener and drops the colours.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                // The cancel id holds the negative button and the confirm id the positive one.
                Button negativeButton = dialog.findViewById(ViewIds.dialog_button_cancel);
                Button positiveButton = dialog.findViewById(ViewIds.dialog_button_confirm);
                // A layout without one of the ids yields null, so each button is coloured only
                // when found.
                if (negativeButton != null) {
                    negativeButton.setBackgroundColor(negativeColor);
                }
                if (positiveButton != null) {
                    positiveButton.setBackgroundColor(positiveColor);
                }
            }
        });
        return dialog;
    }

    // ---- lists ----

    public static MessageDialog createListDialog(Context context, String[] items, String title, boolean cancelable,
            AdapterView.OnItemClickListener listener) {
        // No buttons: the user picks an item through listener, or leaves the list when cancelable.
        return build(new MessageDialogBuilder(context).setTitle(title).setItems(items, listener)
                .setCancelable(cancelable));
    }

    public static MessageDialog createItemListDialog(Context context, String[] items, String title,
            boolean cancelable, AdapterView.OnItemClickListener listener) {
        // The same list as createListDialog with these parameters.
        return createListDialog(context, items, title, cancelable, listener);
    }

    /** A list with a cancel button (cancelListener). */
    public static MessageDialog createListDialog(Context context, String[] items, String title, boolean cancelable,
            DialogInterface.OnClickListener cancelListener, AdapterView.OnItemClickListener listener) {
        // Same list plus a negative button labelled CANCEL.
        return build(new MessageDialogBuilder(context).setTitle(title).setItems(items, listener)
                .setNegativeButton(CANCEL, cancelListener).setCancelable(cancelable));
    }

    /** A single-choice list with checkedItem ticked and a cancel button. */
    public static MessageDialog createListDialog(Context context, String title, String[] items,
            AdapterView.OnItemClickListener listener, int checkedItem, String cancelText,
            DialogInterface.OnClickListener cancelListener, boolean cancelable) {
        // SELECT_SINGLE puts the builder in single-choice mode; checkedItem is the row ticked when
        // the list opens, and cancelText is the caller's own button text.
        return build(new MessageDialogBuilder(context, MessageDialogBuilder.SELECT_SINGLE).setTitle(title)
                .setItems(items, listener).setCheckedItem(checkedItem)
                .setNegativeButton(cancelText, cancelListener).setCancelable(cancelable));
    }

    /** "title" and "menu" (String[]) from the bundle. */
    public static MessageDialog createMenuDialog(Context context, Bundle args, boolean cancelable,
            AdapterView.OnItemClickListener listener) {
        // A bundle without "menu" yields a null array from getStringArray, which is passed on to
        // setItems as it is; a missing title becomes empty.
        return createListDialog(context, args.getStringArray("menu"), args.getString("title", ""), cancelable,
                listener);
    }

    public static MessageDialog createSelectListDialog(Context context, Bundle args, boolean cancelable,
            AdapterView.OnItemClickListener listener) {
        // The same menu as createMenuDialog with a Bundle.
        return createMenuDialog(context, args, cancelable, listener);
    }

    /** A menu with a close button on the title bar (closeListener); colorTitle as messageDialog. */
    public static MessageDialog createMenuDialog(Context context, String[] items, String title, boolean colorTitle,
            boolean cancelable, View.OnClickListener closeListener, AdapterView.OnItemClickListener listener) {
        // The close button is requested only when closeListener is not null, so passing null
        // builds a menu without one.
        MessageDialogBuilder b = new MessageDialogBuilder(context).setTitle(title).setItems(items, listener)
                .setCancelable(cancelable).setCloseButton(closeListener != null, closeListener);
        return (MessageDialog) b.build(colorTitle, false);
    }

    /** Shows a list at once; showSync adds the builder's sync button. */
    public static MessageDialog showListDialog(Context context, String title, String[] items, boolean cancelable,
            AdapterView.OnItemClickListener listener, boolean showSync) {
        // Shown before being returned, so the caller gets an already visible dialog it can still
        // dismiss.
        MessageDialog dialog = build(new MessageDialogBuilder(context).setTitle(title).setItems(items, listener)
                .setCancelable(cancelable).setSyncButton(showSync));
        dialog.show();
        return dialog;
    }

    /** Shows dialog, calling onDismiss (when given) once it closes. */
    public static void showDialog(Dialog dialog, DialogInterface.OnDismissListener onDismiss) {
        // A null onDismiss leaves any dismiss listener the dialog already has in place.
        if (onDismiss != null) {
            dialog.setOnDismissListener(onDismiss);
        }
        dialog.show();
    }

    private static MessageDialog build(MessageDialogBuilder builder) {
        // The common last step of most methods here; the cast expects create to return a
        // MessageDialog.
        return (MessageDialog) builder.create();
    }
}
