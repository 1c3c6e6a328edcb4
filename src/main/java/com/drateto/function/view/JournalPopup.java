/*
 * Builds, once in the constructor, a vertical page for one journal entry: a close image on top,
 * then a scrolling body with three text rows holding date, title and content in that order. No
 * click listener is set on the close image here; it only gets its id and picture. getView hands
 * the finished layout to whoever shows it.
 */
package com.drateto.function.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.drateto.function.DrawableIds;
import com.drateto.function.ViewIds;
import com.drateto.variable.object.IFunction;
import com.drateto.variable.object.nativeafter.ADJornal;

/**
 * The full-screen page of one after-market journal entry: a close image (img_close, which
 * PopupDialogs.showJournalPopup wires to dismiss the popup), then the entry's date, title and
 * text.
 */
public class JournalPopup {

    private final LinearLayout view;

    public JournalPopup(Activity activity, IFunction function, Bundle config, ADJornal journal) {
        view = new LinearLayout(activity);
        view.setOrientation(LinearLayout.VERTICAL);
        ImageView close = new ImageView(activity);
        close.setId(ViewIds.img_close);
        close.setImageResource(DrawableIds.btn_actionbar_exit);
        view.addView(close);
        ScrollView scroll = new ScrollView(activity);
        LinearLayout body = new LinearLayout(activity);
        body.setOrientation(LinearLayout.VERTICAL);
        // A null journal still gives all three rows, each empty, because addText turns null into
        // "".
        addText(activity, body, journal == null ? null : journal.date);
        addText(activity, body, journal == null ? null : journal.title);
        addText(activity, body, journal == null ? null : journal.content);
        scroll.addView(body);
        // Height 0 with weight 1 lets the scroll area take all the height left below the close
        // image.
        view.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
    }

    private static void addText(Activity activity, LinearLayout body, String text) {
        TextView textView = new TextView(activity);
        textView.setText(text == null ? "" : text);
        body.addView(textView);
    }

    public View getView() {
        return view;
    }
}
