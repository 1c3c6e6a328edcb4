package com.drateto.function.util;

import android.app.Activity;
import android.view.View;

import com.drateto.variable.object.mtf.MTF;
import com.drateto.variable.object.mtf.Response_214;
import com.drateto.widget.MarqueeTextView;
import com.google.gson.Gson;

import app.calnodex.NetworkManager;
import app.calnodex.Response;
import app.calnodex.TelegramCallback;

/**
 * The home menu's scrolling line (config USE_MARQUEE=Y): the broker's announcement title from the
 * MTF server (GetSecInfo 214, the announcement the login flow shows). The line stays hidden until a
 * title arrives; enabled is false when there is no network manager to ask.
 */
public class MarqueeHelper {

    public boolean enabled;
    private final MarqueeTextView marqueeView;

    public MarqueeHelper(final Activity activity) {
        marqueeView = new MarqueeTextView(activity);
        marqueeView.setVisibility(View.GONE);
        enabled = NetworkManager.peekInstance() != null;
        if (!enabled)
            return;
        MTF.INSTANCE.getSecInfo(null, null, null, false, new TelegramCallback() {
            @Override
            public void callback(Response response) {
                Response_214 reply = response == null || response.text == null ? null
                        : new Gson().fromJson(response.text, Response_214.class);
                if (reply == null || reply.getMPubItem() == null || reply.getMPubItem().getTitle() == null)
                    return;
                final String title = reply.getMPubItem().getTitle();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        marqueeView.setContent(title);
                        marqueeView.setVisibility(View.VISIBLE);
                        marqueeView.startMarquee();
                    }
                });
            }

            @Override
            public void callbackTimeout() {
            }
        });
    }

    public View getView() {
        return marqueeView;
    }
}
