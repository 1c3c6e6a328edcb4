/*
 * Drives OnTouchListenerImp1 with synthetic MotionEvents and logs which GestureListener callbacks
 * fire, in order, as short strings. It checks how a drag is reported, that the scroll callback
 * gets false and then true over one gesture, that a lone tap arrives only after the double-tap
 * timeout on the main looper, and that the controller's reset leaves touch mode 3 while telling
 * the mode listener.
 */
package com.drateto.finance.chart.widget;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChartGestureTest {

    /**
     * Log shared with the recorder below; JUnit builds a new test object for each test, so every
     * test starts with an empty log.
     */
    private final List<String> calls = new ArrayList<>();

    private final OnTouchListenerImp1.GestureListener recorder = new OnTouchListenerImp1.GestureListener() {
        public boolean onTouchDown(View v, float x, float y) { calls.add("down " + (int) x); return true; }
        public boolean onTouchUp(View v) { calls.add("up"); return true; }
        public boolean onDrag(View v, float dx, float dy, float x, float y) { calls.add("drag " + (int) dx + "->" + (int) x); return false; }
        public boolean onScale(View v, float s, int n) { calls.add("scale"); return true; }
        public boolean onScaleEnd(View v, float s, int n) { calls.add("scaleEnd"); return true; }
        public boolean onLongPress(View v, float x, float y) { calls.add("long"); return true; }
        public boolean onSingleTap(View v, float x, float y) { calls.add("tap"); return true; }
        public boolean onDoubleTap(View v, float x, float y) { calls.add("double"); return true; }
        public boolean onFling(View v, float vx, float vy) { calls.add("fling"); return true; }
    };

    private static MotionEvent event(long down, long time, int action, float x) {
        // One-pointer event at y 50 with meta state 0. Only x and the event time vary, and every
        // event of a gesture shares its down time.
        return MotionEvent.obtain(down, time, action, x, 50f, 0);
    }

    @Test
    public void dragIsMeasuredFromTheDownPointAndPagingPausesDuringTheGesture() {
        View chart = new View(RuntimeEnvironment.getApplication());
        OnTouchListenerImp1 touch = new OnTouchListenerImp1();
        touch.init(RuntimeEnvironment.getApplication(), recorder);
        final List<Boolean> paging = new ArrayList<>();
        touch.setScrollCallback(paging::add);

        long t = SystemClock.uptimeMillis();
        // Down at x 300, moves to 250 and then 200 at 20 ms steps, and up at 200 60 ms after the
        // down.
        touch.onTouch(chart, event(t, t, MotionEvent.ACTION_DOWN, 300f));
        touch.onTouch(chart, event(t, t + 20, MotionEvent.ACTION_MOVE, 250f));
        touch.onTouch(chart, event(t, t + 40, MotionEvent.ACTION_MOVE, 200f));
        touch.onTouch(chart, event(t, t + 60, MotionEvent.ACTION_UP, 200f));

        assertEquals("down 300", calls.get(0));
        // The drag callback's first value is 300, the down point's x, beside the current x 200
        // from the last move, rather than the 50 px step between moves.
        assertTrue(calls.contains("drag 300->200"));
        assertEquals("up", calls.get(calls.size() - 1));
        // Exactly two paging reports over the whole gesture, false first and then true.
        assertEquals(2, paging.size());
        assertFalse(paging.get(0));
        assertTrue(paging.get(1));
    }

    @Test
    public void aTapIsReportedOnceTheDoubleTapTimeOutHasPassed() {
        View chart = new View(RuntimeEnvironment.getApplication());
        OnTouchListenerImp1 touch = new OnTouchListenerImp1();
        touch.init(RuntimeEnvironment.getApplication(), recorder);

        long t = SystemClock.uptimeMillis();
        touch.onTouch(chart, event(t, t, MotionEvent.ACTION_DOWN, 120f));
        touch.onTouch(chart, event(t, t + 30, MotionEvent.ACTION_UP, 120f));
        // A single tap is held back until the double-tap timeout passes. Advancing the main
        // looper's clock 50 ms past that timeout runs the delayed report.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 50));

        assertTrue(calls.toString(), calls.contains("tap"));
    }

    @Test
    public void controllerResetLeavesCursorModeAndTellsTheModeListener() {
        OnTouchListenerImp1 touch = new OnTouchListenerImp1();
        final List<Boolean> modes = new ArrayList<>();
        // No init call is made: setTouchMode, controller.reset and the mode listener work on a
        // bare instance.
        touch.modeListener = modes::add;
        touch.setTouchMode(3);
        // From touch mode 3, reset(true) returns the mode to 0 and sends true to the mode listener
        // once.
        touch.controller.reset(true);
        assertEquals(0, touch.getTouchMode());
        assertEquals(1, modes.size());
        assertTrue(modes.get(0));
        // outside cursor mode a reset changes no mode and tells nobody
        touch.controller.reset(true);
        assertEquals(1, modes.size());
    }
}
