package app.ui.ids.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The trade pages' plain message dialogs: a message with one OK button, a titled alert, a
 * confirm/cancel question, and a JSON text shown indented. The one helper every
 * ConfirmDialogHelper import of the trade code points at.
 */
public class ConfirmDialogHelper {
    private static final String OK = "確定";

    public static AlertDialog show(Context context, String message) {
        return new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(OK, null)
                .show();
    }

    public static AlertDialog showAlert(Context context, String title, CharSequence message) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(OK, null)
                .show();
    }

    public static AlertDialog showConfirmDialog(Context context, String title, String message,
            DialogInterface.OnClickListener onConfirm, String cancelText,
            DialogInterface.OnClickListener onCancel) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(OK, onConfirm)
                .setNegativeButton(cancelText, onCancel)
                .show();
    }

    /** A titled confirm dialog around view, not shown yet: OK and cancel texts and their actions. */
    public static AlertDialog createConfirm(Context context, String title, android.view.View view, String okText,
            DialogInterface.OnClickListener onConfirm, String cancelText, DialogInterface.OnClickListener onCancel) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(view)
                .setPositiveButton(okText, onConfirm)
                .setNegativeButton(cancelText, onCancel)
                .create();
    }

    /** Shows a JSON object or array indented; text that is not JSON is shown as it is. */
    public static AlertDialog showJsonDialog(Context context, String json) {
        String text = json;
        try {
            String trimmed = json == null ? "" : json.trim();
            if (trimmed.startsWith("[")) {
                text = new JSONArray(trimmed).toString(2);
            } else if (trimmed.startsWith("{")) {
                text = new JSONObject(trimmed).toString(2);
            }
        } catch (JSONException e) {
            text = json;
        }
        return show(context, text);
    }
}
