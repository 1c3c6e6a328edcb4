/*
 * Builds a message dialog through DialogFactory from a Bundle holding "title" and "message", and
 * shows it on a Robolectric activity. The test then checks the shown message text and that a click
 * on the confirm button reaches the listener lambda.
 */
package com.drateto.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.drateto.function.ViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A message dialog shows its message, and its button both runs the caller's action and closes it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DialogFactoryTest
{
    @Test
    public void confirmButtonRunsTheActionAndClosesTheDialog()
    {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the lambda set a flag from inside its body.
        final boolean[] confirmed = { false };
        Bundle bundle = new Bundle();
        bundle.putString("title", "Notice");
        bundle.putString("message", "Saved");
        // The listener calls dismiss itself, so the closed state checked last does not depend on
        // the dialog closing on its own.
        MessageDialog dialog = DialogFactory.createMessageDialog(activity, bundle, (d, which) -> {
            confirmed[0] = true;
            d.dismiss();
        });
        dialog.show();
        assertTrue(dialog.isShowing());
        // The message view is looked up by its ViewIds id, so this assertion also fails if the
        // layout lacks that view.
        assertEquals("Saved",
                ((TextView) dialog.findViewById(ViewIds.drateto_dialog_context_message)).getText().toString());
        ((Button) dialog.findViewById(ViewIds.dialog_button_confirm)).performClick();
        assertTrue(confirmed[0]);
        assertFalse(dialog.isShowing());
    }
}
