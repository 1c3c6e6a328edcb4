package com.drateto.function.ads;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One ad of the home menu's ad pager: its Title.html (or, as the body view, Body.html) from
 * files/ads/<id>/. The page talks to the menu through the "ads" JavaScript object, which hands
 * start/onError/getStatus on to the menu's BehaviorSink (getStatus toggles the ad's body).
 * Each showing is added to the behaviour log.
 */
public class AdWebView extends WebView {

    private String adId;
    private String mid;
    private int adsPos;
    private boolean isBody;
    private BehaviorSink sink;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @SuppressLint("SetJavaScriptEnabled")
    public AdWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient());
    }

    public void setId(String id) {
        this.adId = id;
    }

    public void setMId(String mid) {
        this.mid = mid;
    }

    public void setAdsPos(int adsPos) {
        this.adsPos = adsPos;
    }

    public void setIsBody(boolean isBody) {
        this.isBody = isBody;
    }

    @SuppressLint("JavascriptInterface")
    public void setAdsInterface(BehaviorSink behaviorSink) {
        this.sink = behaviorSink;
        addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void start() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (sink != null)
                            sink.start();
                    }
                });
            }

            @JavascriptInterface
            public void onError(final String error) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (sink != null)
                            sink.onError(error);
                    }
                });
            }

            @JavascriptInterface
            public int getStatus() {
                return sink == null ? 0 : sink.getStatus();
            }
        }, "ads");
    }

    /** This ad is on screen now: one showing for the behaviour log. */
    public void onAdShown() {
        try {
            JSONObject shown = new JSONObject();
            shown.put("id", adId);
            shown.put("mid", mid);
            shown.put("pos", adsPos);
            shown.put("body", isBody);
            BehaviorLogger.getInstance().addBehavior(shown);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** Grows or shrinks target (the ad pager) to height over duration ms, at the given width. */
    public void animateHeight(final View target, int width, int height, long duration) {
        final ViewGroup.LayoutParams params = target.getLayoutParams();
        if (params == null)
            return;
        params.width = width;
        ValueAnimator animator = ValueAnimator.ofInt(target.getHeight(), height);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                params.height = (Integer) animation.getAnimatedValue();
                target.setLayoutParams(params);
            }
        });
        animator.start();
    }
}
