/*
 * Passes each touch event on the view to the given gesture detector, reporting it consumed exactly
 * when the detector handles it.
 */
package com.drateto.function

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.View.OnTouchListener

internal class GestureTouchListener(private val detector: GestureDetector?) : OnTouchListener {
    override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
        return detector!!.onTouchEvent(motionEvent)
    }
}
