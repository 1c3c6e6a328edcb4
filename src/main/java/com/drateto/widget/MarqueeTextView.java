/*
 * Draws single-line text that scrolls horizontally through a linear Scroller. Each pass covers the
 * text width plus the view width, and it lasts that distance times speed in milliseconds.
 * startMarquee posts a message that sets the text from content and, one second later, starts a
 * first pass from x = 0. After that pass, computeScroll starts a new pass from -getWidth() every
 * time the scroller finishes, so the scrolling never stops. restart skips the delay and starts
 * such a pass at once. The messages run on the looper of the thread that created the view.
 */
package com.drateto.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;
import android.widget.TextView;

public class MarqueeTextView extends TextView {

	private static final int MSG_START = 9001;
	private static final int MSG_FIRST = 9002;
	private static final int MSG_REDO = 9003;
	
	//若speed=10,600PX將以 6000ms完成
	private int speed = 10; 
	/**
	 * Overwritten in init and before each pass as scroll distance times speed: text 400 px wide in a 200 px view gives
	 * 600 × 10 = 6000 ms.
	 */
	public int duration = 600000;
	/**
	 * The text that startMarquee and restart apply; setContent alone does not change what is
	 * shown.
	 */
	private String content = "";
	
	private Scroller scroller;
	/**
	 * Starts true, so computeScroll starts no wrapping pass until scrollFirst clears it; nothing
	 * here sets it back to true.
	 */
	private boolean repeat = true; 
	
	public MarqueeTextView(Context context) {
		super(context);
		init(context);
	}
	/**
	 * Measures the text as it is set now, so it must run after setText. Before layout, getWidth()
	 * is 0 and only the text width counts.
	 */
	private int measureScrollDistance() {
	    TextPaint tp = getPaint();
	    Rect bounds = new Rect();
	    String str = getText().toString();
	    tp.getTextBounds(str, 0, str.length(), bounds);
	    return bounds.width() + getWidth();
	}
	
	private void scrollFirst() {
	    repeat = false;
	    int distance = measureScrollDistance();
	    duration = distance * speed;
	    scroller.startScroll(0, 0, distance, 0, duration);
	    invalidate();
	}
	
	private void init(Context context) {
	    setSingleLine();
	    setEllipsize(null);
	    // Runs before layout, when the width is still 0; each pass computes its duration again.
	    duration = measureScrollDistance() * speed;
	    scroller = new Scroller(context, new LinearInterpolator());
	    setScroller(scroller);
	}
	
	private void scrollWrap() {
	    int distance = measureScrollDistance();
	    duration = distance * speed;
	    // Starting at -getWidth() puts the text just past the right edge, so it comes in from the
	    // right and leaves past the left.
	    scroller.startScroll(-getWidth(), 0, distance, 0, duration);
	    invalidate();
	}
	
	private Handler handler = new Handler() {
	    @Override
	    public void handleMessage(Message msg) {
	        super.handleMessage(msg);
	        switch (msg.what) {
	            case MSG_START: {
	                resetContent();
	                break;
	            }
	            case MSG_FIRST: {
	                scrollFirst();
	                break;
	            }
	            case MSG_REDO: {
	                scrollWrap();
	                break;
	            }
	        }
	    }
	};
	
	private void resetContent() {
	    setText(content);
	    // Holds the unscrolled text in place for one second before the first pass.
	    handler.sendEmptyMessageDelayed(MSG_FIRST, 1000);
	}
	
	@Override
	public void computeScroll() {
	    super.computeScroll();
	    if (scroller == null) {
	        return;
	    }
	    // A finished scroller after the first pass starts the next wrapping pass, which makes the
	    // loop endless.
	    boolean finish = scroller.isFinished();
	    if (finish && !repeat) {
	        scrollWrap();
	    }
	}
	
	public String getContent() {
	    return this.content;
	}
	
	public int getSpeed() {
	    return this.speed;
	}
	
	public void restart() {
	    setText(content);
	    handler.sendEmptyMessage(MSG_REDO);
	}
	
	public void startMarquee() {
	    handler.sendEmptyMessage(MSG_START);
	}
	
	public void setContent(String content) {
	    this.content = content;
	}

}
