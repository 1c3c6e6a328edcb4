/*
 * Extends the DiagramNC chart so that it reports touch positions to a QueryLineListener, which
 * lets a caller drive a query line. Gestures go through QueryGestureListener. It forwards down and
 * scroll x only while isDragging is set, forwards double taps always, and forwards long presses
 * together with the current isDragging flag. onTouchEvent adds raw ACTION_MOVE x while dragging.
 * After each draw, onDraw2 hands over width, height and priceLabelWidth. The query line position
 * is kept in the inherited crossLineX.
 */
package com.drateto.function.view

import android.content.Context
import android.graphics.Canvas
import android.view.GestureDetector
import android.view.MotionEvent
import com.drateto.widget.DiagramNC

class DiagramQueryView(context: Context) : DiagramNC(context) {

    private var queryListener: QueryLineListener? = null
    private val TAG = DiagramQueryView::class.simpleName.toString()

    interface QueryLineListener {
        fun onDown(x: Float)

        fun onScroll(x: Float)

        fun onMove(x: Float)

        fun onDoubleTap(event: MotionEvent)

        fun onLongPress(whetherToMove: Boolean, x: Float)

        fun onDraw2(width: Int, height: Int, gap: Int)
    }

    /**
     * Captures the listener when it is created. setQueryLineListener builds a new instance each
     * time, so the listener must be changed through that setter.
     */
    inner class QueryGestureListener(private val view: DiagramQueryView, private val listener: QueryLineListener?) : DiagramNC.DiagramGestureListener() {
        override fun onSingleTapConfirmed(event: MotionEvent?): Boolean {
            return super.onSingleTapConfirmed(event)
        }

        override fun onDoubleTap(event: MotionEvent?): Boolean {
            listener?.onDoubleTap(event!!)
            return super.onDoubleTap(event)
        }

        override fun onLongPress(motionEvent: MotionEvent) {
            super.onLongPress(motionEvent)
            // Runs after the base handling, so isDragging already reflects any change the base
            // onLongPress made.
            listener?.onLongPress(view.isDragging, motionEvent.x)
        }

        override fun onScroll(event1: MotionEvent?, event2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
            if (view.isDragging) {
                listener?.onScroll(event2!!.x)
            }
            return super.onScroll(event1, event2, distanceX, distanceY)
        }

        override fun onDown(event: MotionEvent?): Boolean {
            if (view.isDragging){
                listener?.onDown(event!!.x)
            }
            return super.onDown(event)
        }
    }

    override fun onDraw(c: Canvas?) {
        super.onDraw(c)
        // Runs after the chart is drawn and passes the current size and priceLabelWidth.
        if (queryListener != null) {
            queryListener!!.onDraw2(width, height, priceLabelWidth)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Only moves made while dragging are reported. The event still reaches the base handler
        // either way.
        if (event.action == MotionEvent.ACTION_MOVE && isDragging) {
            queryListener?.onMove(event.x)
        }
        return super.onTouchEvent(event)
    }

    fun setQueryLineListener(l: QueryLineListener?) {
        queryListener = l
        // Replaces the inherited gestureDetector. Base gesture behaviour is kept because every
        // override also calls super.
        gestureDetector = GestureDetector(context, QueryGestureListener(this, queryListener))
    }

    fun setQueryPriceLineX(queryPriceLineX: Float) {
        this.crossLineX = queryPriceLineX
    }

    fun getQueryPriceLineX() : Float {
        return crossLineX
    }
}
