package com.drateto.securities.utility;

import android.app.Activity;

import com.drateto.variable.object.IFunction;

public class ProgressDialogUtil {

    /** Closes the host's progress dialog (the host activity is an IFunction). */
    public static void dismiss(Activity activity) {
        if (activity instanceof IFunction) {
            ((IFunction) activity).dismissProgressDialog();
        }
    }
}
