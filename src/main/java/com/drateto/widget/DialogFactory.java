package com.drateto.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

/**
 * Builds the app's dialogs (MessageDialog) in their usual forms: a message with one button, a
 * question with two or three buttons, a list to pick from, and a caller's view with buttons.
 * A dialog is returned unshown. Bundle forms read "title", "message", "positive", "negative",
 * "back" (the cancel button of a list) and "menu" (the list's rows). The icon arguments of the
 * older forms (-999 or 0 for none) are accepted, but the dialog frame shows no icon.
 */
public final class DialogFactory
{
    private DialogFactory()
    {
    }

    private static String ok(Context context)
    {
        return context.getString(android.R.string.ok);
    }

    private static String cancel(Context context)
    {
        return context.getString(android.R.string.cancel);
    }

    /** A button that only closes the dialog. */
    private static DialogInterface.OnClickListener orDismiss(DialogInterface.OnClickListener listener)
    {
        if (listener != null)
        {
            return listener;
        }
        return new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        };
    }

    private static MessageDialog build(MessageDialog.MessageDialogBuilder builder)
    {
        return (MessageDialog) builder.create();
    }

    public static MessageDialog.MessageDialogBuilder createMessageDialogBuilder(Context context)
    {
        return new MessageDialog.MessageDialogBuilder(context);
    }

    // ---- a message and one button ----

    public static MessageDialog createMessageDialog(Context context, String message)
    {
        return createMessageDialog(context, message, null, true);
    }

    public static MessageDialog createMessageDialog(Context context, String message,
            DialogInterface.OnClickListener okListener)
    {
        return createMessageDialog(context, message, okListener, true);
    }

    public static MessageDialog createMessageDialog(Context context, String message,
            DialogInterface.OnClickListener okListener, boolean cancelable)
    {
        return createMessageDialog(context, -999, "", message, ok(context), okListener, cancelable);
    }

    public static MessageDialog createMessageDialog(Context context, String message, int icon,
            DialogInterface.OnClickListener okListener)
    {
        return createMessageDialog(context, icon, "", message, ok(context), okListener, true);
    }

    public static MessageDialog createMessageDialog(Context context, int icon, String title, String message,
            String okText, DialogInterface.OnClickListener okListener, boolean cancelable)
    {
        MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(context)
                .setTitle(title == null ? "" : title)
                .setMessage(message)
                .setPositiveButton(okText == null ? ok(context) : okText, orDismiss(okListener))
                .setCancelable(cancelable);
        return build(builder);
    }

    /** title, message and the button text ("positive") from the bundle. */
    public static MessageDialog createMessageDialog(Context context, Bundle bundle,
            DialogInterface.OnClickListener okListener)
    {
        return createMessageDialog(context, -999, bundle.getString("title", ""), bundle.getString("message", ""),
                bundle.getString("positive", ok(context)), okListener, true);
    }

    // ---- a question and two or three buttons ----

    /** OK and cancel; cancel only closes. */
    public static MessageDialog createConfirmDialog(Context context, String message,
            DialogInterface.OnClickListener okListener, boolean cancelable)
    {
        return createConfirmDialog(context, -999, "", message, ok(context), okListener, cancel(context), null,
                cancelable);
    }

    public static MessageDialog createConfirmDialog(Context context, String message, String yesText,
            DialogInterface.OnClickListener yesListener, String noText, DialogInterface.OnClickListener noListener)
    {
        return createConfirmDialog(context, -999, "", message, yesText, yesListener, noText, noListener, true);
    }

    public static MessageDialog createConfirmDialog(Context context, String message, String yesText,
            DialogInterface.OnClickListener yesListener, String noText, DialogInterface.OnClickListener noListener,
            DialogInterface.OnCancelListener cancelListener)
    {
        MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(context)
                .setTitle("")
                .setMessage(message)
                .setPositiveButton(yesText, orDismiss(yesListener))
                .setNegativeButton(noText, orDismiss(noListener))
                .setCancelListener(cancelListener);
        return build(builder);
    }

    public static MessageDialog createConfirmDialog(Context context, int icon, String title, String message,
            String yesText, DialogInterface.OnClickListener yesListener, String noText,
            DialogInterface.OnClickListener noListener)
    {
        return createConfirmDialog(context, icon, title, message, yesText, yesListener, noText, noListener, true);
    }

    public static MessageDialog createConfirmDialog(Context context, int icon, String title, String message,
            String yesText, DialogInterface.OnClickListener yesListener, String noText,
            DialogInterface.OnClickListener noListener, boolean cancelable)
    {
        MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(context)
                .setTitle(title == null ? "" : title)
                .setMessage(message)
                .setPositiveButton(yesText, orDismiss(yesListener))
                .setNegativeButton(noText, orDismiss(noListener))
                .setCancelable(cancelable);
        return build(builder);
    }

    /** The title and question with two buttons, told when the dialog is cancelled. */
    public static MessageDialog createConfirmDialog(Context context, String title, String message, String yesText,
            DialogInterface.OnClickListener yesListener, String noText, DialogInterface.OnClickListener noListener,
            DialogInterface.OnCancelListener cancelListener)
    {
        MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(context)
                .setTitle(title == null ? "" : title)
                .setMessage(message)
                .setPositiveButton(yesText, orDismiss(yesListener))
                .setNegativeButton(noText, orDismiss(noListener))
                .setCancelListener(cancelListener);
        return build(builder);
    }

    /**
     * title, message, "positive" and "negative" texts from the bundle; each button gets its
     * colour when the dialog shows. The flags are MessageDialog's coloured title bar and its
     * opposite colour.
     */
    public static MessageDialog createConfirmDialog(Context context, Bundle bundle,
            DialogInterface.OnClickListener positiveListener, final int positiveColor,
            DialogInterface.OnClickListener negativeListener, final int negativeColor,
            boolean isColorTitle, boolean isOppColor)
    {
        MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(context)
                .setTitle(bundle.getString("title", ""))
                .setMessage(bundle.getString("message", ""))
                .setPositiveButton(bundle.getString("positive", ok(context)), orDismiss(positiveListener))
                .setNegativeButton(bundle.getString("negative", cancel(context)), orDismiss(negativeListener));
        final MessageDialog dialog = (MessageDialog) builder.build(isColorTitle, isOppColor);
        dialog.setOnShowListener(new DialogInterface.OnShowListener()
        {
            @Override
            public void onShow(DialogInterface shown)
            {
                dialog.findViewById(ViewIds.dialog_button_confirm).setBackgroundColor(positiveColor);
                dialog.findViewById(ViewIds.dialog_button_cancel).setBackgroundColor(negativeColor);
            }
        });
        return dialog;
    }

    public static MessageDialog createThreeButtonDialog(Context context, String message, String firstText,
            DialogInterface.OnClickListener firstListener, String secondText,
            DialogInterface.OnClickListener secondListener, String thirdText,
            DialogInterface.OnClickListener thirdListener)
    {
        MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(context)
                .setTitle("")
                .setMessage(message)
                .setPositiveButton(firstText, orDismiss(firstListener))
                .setNeutralButton(secondText, orDismiss(secondListener))
                .setNegativeButton(thirdText, orDismiss(thirdListener));
        return build(builder);
    }

    // ---- a list to pick from ----

    public static MessageDialog createListDialog(Context context, String[] items, String title, boolean cancelable,
            AdapterView.OnItemClickListener listener)
    {
        return createListDialog(context, items, title, cancelable, null, listener);
    }

    /** cancelText, when not null, adds a button that closes the list. */
    public static MessageDialog createListDialog(Context context, String[] items, String title, boolean cancelable,
            String cancelText, AdapterView.OnItemClickListener listener)
    {
        MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(context)
                .setTitle(title == null ? "" : title)
                .setItems(items, listener)
                .setCancelable(cancelable);
        if (cancelText != null)
        {
            builder.setNegativeButton(cancelText, orDismiss(null));
        }
        return build(builder);
    }

    /** Rows from "menu", title from "title", a closing button from "back" when given. */
    public static MessageDialog createListDialog(Context context, Bundle bundle, AdapterView.OnItemClickListener listener)
    {
        return createListDialog(context, bundle.getStringArray("menu"), bundle.getString("title", ""), true,
                bundle.getString("back"), listener);
    }

    /** A single-choice list with row checkedItem marked. */
    public static MessageDialog createListDialog(Context context, Bundle bundle, AdapterView.OnItemClickListener listener,
            int checkedItem)
    {
        MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(context,
                MessageDialog.MessageDialogBuilder.SELECT_SINGLE)
                .setTitle(bundle.getString("title", ""))
                .setItems(bundle.getStringArray("menu"), listener)
                .setCheckedItem(checkedItem);
        if (bundle.getString("back") != null)
        {
            builder.setNegativeButton(bundle.getString("back"), orDismiss(null));
        }
        return build(builder);
    }

    /**
     * A menu of groups with a title; a group may hold child entries (children, by group name),
     * whose taps go to that group's listener in childListeners. showSyncButton adds the sync
     * button to the title.
     */
    public static DratetoDialog createMenuDialog(Context context, String title, String[] groups,
            java.util.HashMap<String, java.util.ArrayList<String>> children, boolean cancelable,
            DratetoDialog.DratetoDialogBuilder.ItemSelectListener listener,
            java.util.Map<String, DratetoDialog.DratetoDialogBuilder.ItemSelectListener> childListeners,
            boolean showSyncButton)
    {
        return (DratetoDialog) new DratetoDialog.DratetoDialogBuilder(context).setTitle(title)
                .setGroupItems(groups, listener).setChildItems(children, childListeners)
                .setCancelable(cancelable).setShowSyncButton(showSyncButton).create();
    }

    public static MessageDialog createMenuDialog(Context context, Bundle bundle, boolean cancelable,
            AdapterView.OnItemClickListener listener)
    {
        return createListDialog(context, bundle.getStringArray("menu"), bundle.getString("title", ""), cancelable,
                bundle.getString("back"), listener);
    }

    // ---- the caller's view with buttons ----

    public static MessageDialog createViewDialog(Context context, String title, View view, String yesText,
            DialogInterface.OnClickListener yesListener, String noText, DialogInterface.OnClickListener noListener)
    {
        return createViewDialog(context, -999, title, view, yesText, yesListener, noText, noListener, null, true);
    }

    public static MessageDialog createViewDialog(Context context, int icon, String title, View view, String yesText,
            DialogInterface.OnClickListener yesListener, String noText, DialogInterface.OnClickListener noListener,
            DialogInterface.OnCancelListener cancelListener, boolean cancelable)
    {
        MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(context)
                .setTitle(title == null ? "" : title)
                .setCustomView(view)
                .setPositiveButton(yesText, orDismiss(yesListener))
                .setCancelListener(cancelListener)
                .setCancelable(cancelable);
        if (noText != null)
        {
            builder.setNegativeButton(noText, orDismiss(noListener));
        }
        return build(builder);
    }

    /** Shows the dialog over a window background of its own (for example a dimmed colour). */
    public static Dialog showWithBackground(Dialog dialog, Drawable background)
    {
        dialog.show();
        if (dialog.getWindow() != null)
        {
            dialog.getWindow().setBackgroundDrawable(background);
        }
        return dialog;
    }

    /**
     * The ready-made dialogs as the pages reach them, DialogFactory.DialogBuilder.x: every form of
     * widget.draw.DialogBuilder, plus the forms below that only these callers use.
     */
    public static final class DialogBuilder extends com.drateto.widget.draw.DialogBuilder
    {
        /** A question with two buttons; cancelListener hears the back key. */
        public static MessageDialog buildConfirmDialog(Context context, String message, String yesText,
                DialogInterface.OnClickListener yesListener, String noText, DialogInterface.OnClickListener noListener,
                DialogInterface.OnCancelListener cancelListener)
        {
            return createTwoButtonDialog(context, message, yesText, yesListener, noText, noListener, cancelListener);
        }

        /** A list to pick from under a title (null: none). */
        public static MessageDialog createListDialog(Context context, String title, String[] items, boolean cancelable,
                AdapterView.OnItemClickListener listener)
        {
            return createListDialog(context, items, title, cancelable, listener);
        }

        /** A list with a cancel button named cancelText. */
        public static MessageDialog createListDialog(Context context, String[] items, String title, boolean cancelable,
                String cancelText, AdapterView.OnItemClickListener listener)
        {
            return DialogFactory.createListDialog(context, items, title, cancelable, cancelText, listener);
        }

        /** A list dialog (the detail-info menu). */
        public static MessageDialog createDialog(Context context, String[] items, String title, boolean cancelable,
                AdapterView.OnItemClickListener listener)
        {
            return createListDialog(context, items, title, cancelable, listener);
        }

        public static Dialog showWithBackground(Dialog dialog, Drawable background)
        {
            return DialogFactory.showWithBackground(dialog, background);
        }
    }
}
