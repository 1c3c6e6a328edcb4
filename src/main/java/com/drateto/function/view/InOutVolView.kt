/*
 * Draws one vertical bar per item for the difference outVol minus inVol. Positive and negative
 * bars use separate colours and are placed around a zero line at mid height, or hang from the top
 * or rise from the bottom edge depending on the signs present. setInOutVolItem copies the items,
 * fills volParam.inOutVolData and tracks maxInOutVol/minInOutVol. onDraw then measures the label
 * column, lays out frame, and picks a range mode and three axis labels with computeRangeMode.
 * After that it paints background, labels, grid, bars and an optional query line with a value box.
 * Touch input only sets queryLineMoveX and pending flags and calls invalidate. The
 * QueryLineListener callbacks are delivered later, from onDraw, once the index under the line is
 * known.
 */
package com.drateto.function.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.text.TextPaint
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import com.drateto.function.`object`.InOutVolItem
import com.drateto.widget.draw.CellRenderer
import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.math.abs

/**
 * Only the single-Context constructor exists, so the view is created in code; inflating it from an
 * XML layout needs a (Context, AttributeSet) constructor. The init block installs the gesture
 * detector before any touch can arrive.
 */
class InOutVolView(context: Context) : View(context) {
    private val tag = InOutVolChart::class.java.simpleName
    /**
     * When true, onDraw draws the query line and value box and touch moves the line. A long press
     * flips it, and ACTION_CANCEL or ACTION_OUTSIDE clears it.
     */
    var showQueryLine = false
    /**
     * These three flags are set by touch handlers and consumed in onDraw. Each one produces a
     * single onMove, onSelect or onShow callback and is then reset. They are only read while
     * showQueryLine is true and there is data.
     */
    private var pendingMoveNotify = false
    private var pendingSelectNotify = false
    private var pendingShowNotify = false
    /**
     * onDown records the down position and resets fingerMoveX to 0; ACTION_MOVE updates
     * fingerMoveX. onLongPress treats a non-zero fingerMoveX more than moveThreshold away from
     * fingerDownX as a drag and skips the toggle.
     */
    private var fingerDownX = 0f
    private var fingerMoveX = 0f
    /**
     * Raw touch x of the query line. It is clamped to the frame only for drawing and index lookup;
     * listeners receive the unclamped value.
     */
    var queryLineMoveX = 0f
    private var queryLineY = 0f
    private var queryLineListener: QueryLineListener? = null
    var doubleTapListener: DoubleTapListener? = null
    private lateinit var gestureDetector: GestureDetector
    /**
     * When false, onTouchEvent returns false at once, so the view ignores the whole gesture.
     */
    var enTouch = true
    /**
     * Passed as shouldDecimal to formatVolText and formatVolValue. It decides whether axis labels
     * and the query value keep up to three decimals or show only the integer part.
     */
    var fraction = false
    /**
     * Only gates the Log.e diagnostics in drawing and index lookup.
     */
    private var touchMode = false
    /**
     * Stays 0 and serves as the mixed-sign mode: computeRangeMode returns it unchanged when values
     * straddle zero, and the bar and query code compare param.mode against it.
     */
    private var mode = 0
    /**
     * Both start at 0 and are reset to 0 by setInOutVolItem, and fillInOutVolData only widens
     * them. So max is at least 0 and min at most 0, which computeRangeMode relies on when choosing
     * its branch.
     */
    private var maxInOutVol = 0.0
    private var minInOutVol = 0.0
    /**
     * Set through setLabelPadding; when useFixedWidth is true, measureVolText replaces the
     * measured label width with fixedWidth.
     */
    private var useFixedWidth = false
    private var fixedWidth = 0f
    private val MODE_DOWN = 1
    private val MODE_UP = 2
    /**
     * Plot rectangle, recomputed at the start of every onDraw from the view size and the measured
     * text widths. The query line, index lookup and grid all read it afterwards.
     */
    private val frame: VolFrame = VolFrame()
    /**
     * inOutVolData is filled by setInOutVolItem. The remaining fields are refreshed in onDraw just
     * before the bars are drawn, so their values are those of the last frame.
     */
    private val volParam: VolParam = VolParam()
    /**
     * Kept index-aligned with volParam.inOutVolData, so an index found from the bars selects the
     * matching item for the listener.
     */
    private val inOutVolItems = ArrayList<InOutVolItem>()
    /**
     * Overwritten by measureVolText on each draw. The width sizes the label column and the query
     * value box; the height is the box height.
     */
    private var textWidth = 200
    private var textHeight = 200
    private val COLOR_BG = 0xFF040505L
    private val COLOR_GRID = 0xFF343434L
    private val COLOR_QUERY = 0xFFFFB600L
    private val COLOR_AXIS = 0xFF343434L
    private val labelColor = 0xFFFFFFFF.toInt()
    private val labelGapLeft = 5
    private val labelGapRight = 5
    var frameLineWidth = 1f
    private val padding = 15
    /**
     * Width of "00". It is reserved at the right edge of the plot and used as paddingLeft, which
     * makes the bar slot width equal the frame width.
     */
    private var twoCharWidth = 15
    var textSize = 40.5f
    /**
     * Number of horizontal slots across the plot; each bar advances by one slot. The values 270,
     * 300, 360 and 1140 also pick the vertical grid layout in drawGrid.
     */
    var totalMinutes = 270
    /**
     * Axis label values ordered low, middle, high. onDraw draws them top-down in reverse, so index
     * 2 lands in the top band.
     */
    private val rangeValues = doubleArrayOf(0.0, 0.0, 0.0)
    /**
     * Pixel distance between down and last move beyond which a long press does not toggle the
     * query line.
     */
    private val moveThreshold = 30f
    var queryLineWidth = 5f
    /**
     * Sent as the first argument of the onShow, onMove and onSelect callbacks, so one listener can
     * tell several views apart.
     */
    var viewTag: String = ""


    companion object {
        /**
         * Rounds volText to three decimals HALF_UP and builds an axis label. Without shouldDecimal
         * it returns the integer part of the rounded text, truncated: "12.7" gives "12". With
         * shouldDecimal, a value of two or more integer digits and a non-zero fraction moves away
         * from zero in mode 0 (12.3 gives 13, -12.3 gives -13). In mode 1 it rounds HALF_UP, so
         * 12.3 gives "12". A one-digit integer part with a non-zero fraction keeps trimmed
         * decimals. volText must parse as a number or BigDecimal throws.
         */
        fun formatVolText(volText: String, shouldDecimal: Boolean, shouldGetInfinite: Int): String {
            val decimalText: String
            val integerText: String
            val strArr: Array<String>
            val initVolStrDecimal = BigDecimal(volText)
            val initVal = volText.toDouble()
            decimalText = initVolStrDecimal.setScale(3, RoundingMode.HALF_UP).toString()
            integerText = initVolStrDecimal.setScale(0, RoundingMode.HALF_UP).toString()
            strArr = decimalText.split("\\.".toRegex()).toTypedArray()
            // Integer part of the three-decimal text; "-0.400" yields 0 here, but the one-digit
            // branch below returns "-0.4" itself.
            var intPart = strArr[0].toInt()
            if (shouldDecimal) {
                val intDigits = strArr[0].replace("-", "")
                if (intDigits.length > 1) {
                    if (strArr[1].toDouble() > 0) {
                        when (shouldGetInfinite) {
                            0 -> {
                                if (intPart > 0) {
                                    intPart++
                                } else {
                                    intPart = (abs(intPart) + 1) * -1
                                }
                            }
                            1 -> return integerText //居然不用取小數 那直接return整數就好
                            else -> {}
                        }
                    }
                } else if (intDigits.length == 1 && abs(initVal) > 0 && !(strArr[1].toInt() <= 0)) {
                    val charArray = strArr[1].toCharArray()
                    return if (charArray[2].toString().toInt() > 0) {
                        decimalText //千分位大於0 直接回傳三位小數字串
                    } else if (charArray[1].toString().toInt() > 0) {
                        decimalText.substring(0, decimalText.length - 1) //千分位為0 去掉最後一位
                    } else {
                        decimalText.substring(0, decimalText.length - 2) //百分位 千分位均為0
                    }
                }
            }
            return "$intPart"
        }

        /**
         * Same three-decimal HALF_UP rounding as formatVolText, without the integer-digit rule.
         * With shouldDecimal and a fraction that survives rounding, trailing zeros are trimmed
         * ("23.450" gives "23.45"). Otherwise the truncated integer part is returned, so 0.0004
         * rounds to "0.000" and gives "0".
         */
        fun formatVolValue(volText: String, shouldDecimal: Boolean): String {
            var decimalText: String
            var strArr: Array<String>
            val initVolStrDecimal = BigDecimal(volText)
            val initVal = volText.toDouble()
            decimalText = initVolStrDecimal.setScale(3, RoundingMode.HALF_UP).toString()
            strArr = decimalText.split("\\.".toRegex()).toTypedArray()
            val intPart = strArr[0].toInt()
            if (shouldDecimal && abs(initVal) > 0 && !(strArr[1].toInt() <= 0)) {
                val charArray = strArr[1].toCharArray()
                decimalText = if (charArray[2].toString().toInt() > 0) {
                    decimalText //千分位大於0 直接回傳三位小數字串
                } else if (charArray[1].toString().toInt() > 0) {
                    decimalText.substring(0, decimalText.length - 1) //千分位為0 去掉最後一位
                } else {
                    decimalText.substring(0, decimalText.length - 2) //百分位 千分位均為0
                }
            } else {
                decimalText = "$intPart"
            }
            return decimalText
        }
    }

    init {
        initGestureDetector()
    }

    /**
     * Plain holder filled by onDraw. left and right bound the plot horizontally; top and
     * bottomRightY bound it vertically; bottom is set equal to top. bottomLeftX holds right,
     * bottomRightX holds bottomRightY and bottomLeftY holds left, which drawGrid uses as path
     * corners.
     */
    class VolFrame {
        var left = 0f
        var top = 0f
        var right = 0f
        var bottom = 0f
        var bottomLeftX = 0f
        var bottomRightX = 0f
        var bottomLeftY = 0f
        var bottomRightY = 0f
    }

    /**
     * Per-frame drawing numbers. onDraw stores the view width in width2, the view height in
     * paddingBottom, padding in paddingTop and paddingRight, and twoCharWidth in paddingLeft.
     * paddingBottom minus paddingTop and paddingRight is therefore the usable plot height.
     */
    class VolParam {
        var width2 = 0f
        var paddingBottom = 0f
        var paddingRight = 0f
        var paddingTop = 0f
        var paddingLeft = 0f
        var frameLineWidth2 = 0f
        var barWidth = 0f
        var barHeight = 0f
        var maxVol = 0f
        var minVol = 0f
        var totalMinutes = 0
        var mode = 0
        var lineColorUp = 0
        var lineColorDown = 0
        fun setStrokeWidth(f: Float) {}
        var inOutVolData = ArrayList<Double>()
    }

    /**
     * Callbacks other than onToggle are invoked from onDraw when a pending flag is set. isLast is
     * true when the index is -1 because x lies past the last value; item is then the last item.
     */
    interface QueryLineListener {
        fun onToggle(show: Boolean, x: Float, idx: Int)
        fun onShow(tag: String, item: InOutVolItem, x: Float, idx: Int, isLast: Boolean)
        fun onMove(tag: String, item: InOutVolItem, x: Float, idx: Int, isLast: Boolean)
        fun onSelect(tag: String, item: InOutVolItem, x: Float, idx: Int, isLast: Boolean)
    }

    interface DoubleTapListener {
        fun onDoubleTap(e: MotionEvent)
    }

    /**
     * Exposed so callers, and onLongPress for onToggle, can map a screen x to a data index with
     * the same rule the query line uses.
     */
    fun getIndexAt(x: Float): Int {
        return translateInoutIdx(frame, volParam, x)
    }

    /**
     * x is clamped to the frame. The slot width is (view width - left - twoCharWidth) /
     * totalMinutes, which equals the frame width per slot. Bar i sits at left + (i+1) slots, so
     * the index is the rounded slot count minus 1, floored at 0. Example: left 100, slot 2, x 107
     * gives 3.5, rounded 4, index 3 (bar at 108). An index beyond the data returns -1.
     */
    private fun translateInoutIdx(vertex: VolFrame, param: VolParam, x: Float): Int {
        var x = x
        if (x > vertex.right) x = vertex.right
        else if (x < vertex.left) x = vertex.left
        val volWidth = (param.width2 - vertex.left - param.paddingLeft) / param.totalMinutes
        if (touchMode) Log.e(
            tag,
            "translateInoutIdx- volWidth=$volWidth x-vertex.topLeftX=${x - vertex.left} x=$x"
        )
        val idx = (Math.round((x - vertex.left) / volWidth) - 1).coerceAtLeast(0)
        if (touchMode) Log.e(
            tag,
            "idx=${idx}param.inOutVolData.size()=${param.inOutVolData.size}"
        )
        return if (idx > param.inOutVolData.size - 1) -1 else idx
    }

    /**
     * Each value is outVol minus inVol, and both must be non-null or !! throws. Example: in 3, out
     * 5 gives +2. max and min only grow outward from their current values, so callers reset them
     * to 0 first.
     */
    private fun fillInOutVolData(param: VolParam) {
        param.inOutVolData.clear()
        if (inOutVolItems.size > 0) {
            for (i in inOutVolItems.indices) {
                val item = inOutVolItems[i]
                val inVol = item.inVol!!.toDouble()
                val outBol = item.outVol!!.toDouble()
                val `val` = outBol - inVol
                param.inOutVolData.add(`val`)
                if (`val` > maxInOutVol) maxInOutVol = `val`
                if (`val` < minInOutVol) minInOutVol = `val`
            }
        }
    }

    /**
     * Texts shorter than six characters are measured as "000.00", so the label column keeps a
     * minimum width for small values. The "00" width measured here feeds the right margin and
     * paddingLeft.
     */
    private fun measureVolText(text: String, textSize: Float) {
        val newText = if (text.length < 6) "000.00" else text
        val p = TextPaint()
        p.flags = Paint.ANTI_ALIAS_FLAG
        p.isAntiAlias = true
        p.textSize = textSize
        val bounds = Rect()
        p.getTextBounds(newText, 0, newText.length, bounds)
        textWidth = bounds.width()
        textHeight = bounds.height()
        val twoDigits = "00"
        p.getTextBounds(twoDigits, 0, twoDigits.length, bounds)
        twoCharWidth = bounds.width()
        if (useFixedWidth) textWidth = fixedWidth.toInt()
    }

    private fun drawBackground(canvas: Canvas?, width: Float, height: Float, color: Int) {
        val p = Paint()
        p.reset()
        p.color = color
        p.style = Paint.Style.FILL
        canvas?.drawRect(0f, 0f, width, height, p)
    }

    /**
     * Draws the frame outline, a horizontal line at half the view height (the zero line in mixed
     * mode), and vertical lines spaced in units of plot width / totalStep. Any totalStep other
     * than 270, 300, 360 or 1140 gets no vertical lines.
     */
    private fun drawGrid(
        canvas: Canvas?,
        vertex: VolFrame,
        height: Float,
        frameLineWidth: Float,
        totalStep: Int,
        color: Int
    ) {
        val p = Paint()
        p.color = color
        p.style = Paint.Style.STROKE
        p.strokeWidth = 1f
        val path = Path()
        path.reset()
        // With the corners onDraw assigns, this path runs along the top edge, down the right edge,
        // across the bottom and closes up the left edge.
        path.moveTo(vertex.left, vertex.top)
        path.lineTo(vertex.right, vertex.bottom)
        path.lineTo(vertex.bottomLeftX, vertex.bottomRightX)
        path.lineTo(vertex.bottomLeftY, vertex.bottomRightY)
        path.close()
        if (canvas != null) {
            canvas.drawPath(path, p)
            canvas.drawLine(
                vertex.left,
                height / 2,
                vertex.right,
                height / 2,
                p
            )
        }
        val hourCount = totalStep / 60
        val miniUnitWidth = (vertex.right - vertex.left) / totalStep
        when (totalStep) {
            // Lines every 60 units: 270 gives 4 lines at 60 to 240; 360 gives 6, the last on the
            // right edge.
            270, 360 -> {
                for (i in 1..hourCount) {
                    val x = vertex.left + i * 60 * miniUnitWidth
                    canvas?.drawLine(x, vertex.top, x, vertex.bottomRightY, p)
                }
            }
            // Offset grid starting at unit 15, then every 60: for 300 that is 15, 75, 135, 195 and
            // 255.
            300 -> {
                val firstX = vertex.left + 15 * miniUnitWidth
                canvas?.drawLine(firstX, vertex.top, firstX, vertex.bottomRightY, p)
                for (i in 1 until hourCount) {
                    val x = firstX + i * 60 * miniUnitWidth
                    canvas?.drawLine(x, vertex.top, x, vertex.bottomRightY, p)
                }
            }
            // Thin lines at units 180, 360, 540 and 720. A thicker line is drawn at 720 + 120 =
            // 840 and a thin one at 840 + 180 = 1020.
            1140 -> {
                var x = 0f
                for (i in 1..4) {
                    x = vertex.left + i * 60 * miniUnitWidth * 3
                    canvas?.drawLine(x, vertex.top, x, vertex.bottomRightY, p)
                }
                x = x + 2 * (60 * miniUnitWidth)

                // 畫中間較粗線
                val paint = Paint().apply {
                    style = Paint.Style.STROKE
                    this.color = COLOR_AXIS.toInt()
                    strokeWidth = frameLineWidth * 1.5f
                }
                canvas?.drawLine(x, vertex.top, x, vertex.bottomRightY, paint)

                x += 3 * (60 * miniUnitWidth)
                canvas?.drawLine(x, vertex.top, x, vertex.bottomRightY, p)
            }
        }
    }

    /**
     * Draws one vertical line per value, starting one slot right of frame.left. Slot width uses
     * the view's totalMinutes. Positive values use lineColorUp and zero or negative values use
     * lineColorDown in mixed mode.
     */
    private fun drawInOutVol(
        canvas: Canvas?,
        vertex: VolFrame,
        param: VolParam
    ) {
        val p = Paint()
        p.style = Paint.Style.STROKE
        p.strokeWidth = param.frameLineWidth2
        val volWidth: Float = (param.width2 - vertex.left - param.paddingLeft) / totalMinutes
        var startX = vertex.left
        if (touchMode) Log.e(tag, "drawInOutVol-volWidth=$volWidth")
        for (i in 0 until param.inOutVolData.size) {
            val `val` = param.inOutVolData[i]
            val startY: Float
            val stopY: Float
            // Mixed mode: the zero line is at half the view height and each side scales to half
            // the plot height. Because computeRangeMode made max and min equal in magnitude, both
            // sides share one scale. Example: height 300, padding 15, maxVol 50, value 25 gives
            // 270/2/50*25 = 67.5, so the bar spans y 82.5 to 150.
            if (param.mode == mode) {
                val totalHeight = param.paddingBottom - (param.paddingTop + param.paddingRight)
                if (`val` > 0) {
                    p.color = param.lineColorUp
                    val height: Float =
                        (totalHeight / 2f / param.maxVol * `val`).toFloat()
                    startY = param.paddingBottom / 2f - height
                    stopY = param.paddingBottom / 2f
                } else {
                    p.color = param.lineColorDown
                    val height: Float =
                        (totalHeight / 2f / param.minVol * `val`).toFloat()
                    startY = param.paddingBottom / 2f
                    stopY = if (height == 0f) startY else param.paddingBottom / 2f + height
                }
            } else if (param.mode == MODE_DOWN) {
                val totalHeight = param.paddingBottom - (param.paddingTop + param.paddingRight)
                val height: Float =
                    (totalHeight / param.minVol * `val`).toFloat()
                p.color = param.lineColorDown
                startY = vertex.bottom
                stopY = if (height == 0f) startY else vertex.bottom + height
            } else if (param.mode == MODE_UP) {
                val totalHeight = param.paddingBottom - (param.paddingTop + param.paddingRight)
                val height: Float =
                    (totalHeight / param.maxVol * `val`).toFloat()
                p.color = param.lineColorUp
                startY = param.paddingBottom - param.paddingTop - height
                stopY = param.paddingBottom - param.paddingTop
            } else {
                stopY = 0f
                startY = 0f
            }
            startX += volWidth
            canvas?.drawLine(startX, startY, startX, stopY, p)
            if (touchMode) Log.e(tag, "drawInOutVol-startX=$startX")
        }
    }

    /**
     * Draws the query line clamped to the frame. For a valid idx it also computes the value's tip
     * yMid with the same formulas as the bars, draws a horizontal line from the label column to
     * the right edge, and draws a filled box with the formatted value. An idx of -1 stops after
     * the vertical line.
     */
    private fun drawQueryValue(
        canvas: Canvas?, vertex: VolFrame, lineWidth: Float, lineColor: Int, textSize: Float,
        textColor: Int, param: VolParam, idx: Int, x: Float, y: Float
    ) {
        var x = x
        val p = Paint()
        p.style = Paint.Style.FILL
        p.strokeWidth = lineWidth
        p.color = lineColor
        if (x > vertex.right) x = vertex.right
        else if (x < vertex.left) x = vertex.left
        canvas?.drawLine(x, vertex.top, x, vertex.bottomRightY, p)
        if (idx < 0) return
        val `val` = param.inOutVolData[idx]
        var isCenter = false
        var isLower = false
        var isFull = false
        var yMid = 0f
        when (param.mode) {
            mode -> {
                val height = param.paddingBottom - (param.paddingRight + param.paddingTop)
                if (`val` > 0) {
                    val top: Float =
                        (height / 2f / param.maxVol * `val`).toFloat()
                    yMid = param.paddingBottom / 2f - top
                } else {
                    val bottom: Float =
                        (height / 2f / param.minVol * `val`).toFloat()
                    val top = param.paddingBottom / 2f
                    yMid = if (bottom == 0f) top else param.paddingBottom / 2f + bottom
                }
                // The comparison is against the Float-converted maximum that onDraw stored, so the
                // item that set the maximum matches exactly. That box is pinned to the top, the
                // minimum's box to the bottom, and a zero's box to the view centre.
                if (`val`.toFloat() == param.maxVol) isFull = true
                else if (`val` == 0.0) isCenter = true
                else if (`val`.toFloat() == param.minVol) isLower = true
            }
            MODE_DOWN -> {
                val yOffset: Float =
                    ((param.paddingBottom - (param.paddingRight + param.paddingTop)) / param.minVol * `val`).toFloat()
                yMid = if (yOffset == 0f) vertex.bottom else vertex.bottom + yOffset
                // Here zero sits at the top edge, so a zero value pins the box to the top and the
                // minimum pins it to the bottom.
                if (`val` == 0.0) isFull =
                    true else if (`val`.toFloat() == param.minVol) isLower = true
            }
            MODE_UP -> {
                val yOffset: Float =
                    ((param.paddingBottom - (param.paddingRight + param.paddingTop)) / param.maxVol * `val`).toFloat()
                yMid = param.paddingBottom - param.paddingTop - yOffset
                // Here the maximum is at the top and zero at the bottom, so the box pins
                // accordingly.
                if (`val`.toFloat() == param.maxVol) isFull = true
                else if (`val` == 0.0) isLower = true
            }
        }
        // Keeps the horizontal marker and the default-placed box inside the plot's vertical
        // bounds.
        if (yMid > vertex.bottomRightY) yMid = vertex.bottomRightY
        else if (yMid < vertex.top) yMid = vertex.top
        canvas?.drawLine(param.barWidth, yMid, vertex.right, yMid, p)
        p.flags = Paint.ANTI_ALIAS_FLAG
        p.style = Paint.Style.FILL
        p.isAntiAlias = true
        p.textSize = textSize
        var valStr = formatVolValue(`val`.toString(), fraction)
        // The box is filled with the query line colour still set on p; only then is the colour
        // switched to textColor for the value text.
        if (isFull) {
            canvas?.drawRect(
                0f,
                0f,
                param.barWidth,
                param.barHeight,
                p
            )
            p.color = textColor
            CellRenderer.drawTextInRect(
                context,
                0f,
                0f,
                param.barWidth,
                param.barHeight,
                canvas,
                textSize, p, valStr, 5
            )
        } else if (isLower) {
            canvas?.drawRect(
                0f,
                param.paddingBottom - param.barHeight,
                param.barWidth,
                param.paddingBottom,
                p
            )
            p.color = textColor
            CellRenderer.drawTextInRect(
                context,
                0f,
                param.paddingBottom - param.barHeight,
                param.barWidth,
                param.paddingBottom,
                canvas,
                textSize, p, valStr, 5
            )
        } else if (isCenter) {
            canvas?.drawRect(
                0f,
                param.paddingBottom / 2f - param.barHeight / 2f,
                param.barWidth,
                param.paddingBottom / 2f + param.barHeight / 2f,
                p
            )
            p.color = textColor
            CellRenderer.drawTextInRect(
                context,
                0f,
                param.paddingBottom / 2f - param.barHeight / 2f,
                param.barWidth,
                param.paddingBottom / 2f + param.barHeight / 2f,
                canvas,
                textSize, p, valStr, 5
            )
        } else {
            canvas?.drawRect(
                0f,
                yMid - param.barHeight / 2f,
                param.barWidth,
                yMid + param.barHeight / 2f, p
            )
            p.color = textColor
            CellRenderer.drawTextInRect(
                context,
                0f,
                yMid - param.barHeight / 2,
                param.barWidth,
                yMid + param.barHeight / 2,
                canvas,
                textSize, p, valStr, 5
            )
        }
    }

    /**
     * The text is placed inside the given rectangle by CellRenderer.drawTextInRect with an
     * anti-aliased TextPaint of the requested size and colour.
     */
    private fun drawLabel(
        canvas: Canvas?,
        text: String?,
        textSize: Float,
        color: Int,
        startX: Int,
        startY: Int,
        endX: Int,
        endY: Int
    ) {
        val p = TextPaint()
        p.flags = Paint.ANTI_ALIAS_FLAG
        p.isAntiAlias = true
        p.textSize = textSize
        p.color = color
        CellRenderer.drawTextInRect(
            context,
            startX.toFloat(),
            startY.toFloat(),
            endX.toFloat(),
            endY.toFloat(),
            canvas,
            textSize, p, text, 5
        )
    }

    /**
     * Relies on max at least 0 and min at most 0. Mixed signs widen the smaller side to the larger
     * magnitude and write the result back to the fields, so max 30 and min -50 become ±50 with
     * labels -50, 0, 50. All non-positive gives MODE_DOWN with labels min, min/2, 0. All
     * non-negative gives MODE_UP with labels 0, max/2, max. All zero leaves mode 0 and rangeValues
     * untouched.
     */
    private fun computeRangeMode(max: Double, min: Double): Int {
        var mode = mode
        var max = max
        var min = min
        if (max > 0 && min < 0) { // max min正負
            if (abs(min) > abs(max)) max = abs(min)
            else min = -abs(max)
            rangeValues[0] = min
            rangeValues[1] = 0.0
            rangeValues[2] = max
            minInOutVol = min
            maxInOutVol = max
        } else if (max <= 0 && min < 0) { // max min負
            mode = MODE_DOWN
            rangeValues[0] = min
            rangeValues[1] = min / 2
            rangeValues[2] = 0.0
        } else if (max > 0 && min >= 0) { // max min 正
            mode = MODE_UP
            rangeValues[0] = 0.0
            rangeValues[1] = max / 2
            rangeValues[2] = max
        }
        return mode
    }

    private fun initGestureDetector() {
        gestureDetector =
            GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
                override fun onDoubleTap(e: MotionEvent): Boolean {
                    doubleTapListener?.onDoubleTap(e)
                    return super.onDoubleTap(e)
                }

                // Returning true makes onTouchEvent report ACTION_DOWN as handled, so the view
                // keeps receiving the rest of the gesture.
                override fun onDown(e: MotionEvent): Boolean {
                    if (showQueryLine) {
                        fingerDownX = e.x
                        fingerMoveX = 0f
                    }
                    return true
                }

                override fun onShowPress(e: MotionEvent) {
                }

                // A tap moves the query line to the tap position. onSelect is reported at the next
                // draw.
                override fun onSingleTapUp(e: MotionEvent): Boolean {
                    if (showQueryLine) {
                        pendingSelectNotify = true
                        queryLineMoveX = e.x
                        invalidate()
                    }
                    return true
                }

                override fun onScroll(
                    e1: MotionEvent,
                    e2: MotionEvent,
                    distanceX: Float,
                    distanceY: Float
                ): Boolean {
                    if (showQueryLine) {
                        pendingShowNotify = true
                        queryLineMoveX = e2.x
                        invalidate()
                    }
                    return true
                }

                // A long press that follows a drag beyond moveThreshold is ignored, so holding
                // still after dragging the query line does not hide it. Toggling needs at least
                // one item and reports the index under the press.
                override fun onLongPress(e: MotionEvent) {
                    if (touchMode) Log.e(
                        tag,
                        "FingerDownX =$fingerDownX FingerMoveX=$fingerMoveX"
                    )
                    if (showQueryLine && fingerMoveX != 0f) if (abs(fingerDownX - fingerMoveX) > moveThreshold) return

                    if (inOutVolItems.size > 0) {
                        showQueryLine = !showQueryLine
                        queryLineListener?.onToggle(showQueryLine, e.x, getIndexAt(e.x))
                        invalidate()
                    }
                }

                override fun onFling(
                    e1: MotionEvent,
                    e2: MotionEvent,
                    velocityX: Float,
                    velocityY: Float
                ): Boolean {
                    return true
                }
            })
    }

    /**
     * Order matters: the text must be measured before frame.left is computed from textWidth.
     * computeRangeMode must run before the labels, since it fills rangeValues and may widen max
     * and min. The bars are drawn over the grid, and the query line last.
     */
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        val width = this.width.toFloat()
        val height = this.height.toFloat()
        measureVolText(maxInOutVol.toString() + "", textSize)
        // The label column is the text width plus the left and right gaps; the plot ends
        // twoCharWidth before the view's right edge.
        frame.left = (textWidth + labelGapLeft + labelGapRight).toFloat()
        frame.top = padding.toFloat()
        frame.right = width - twoCharWidth
        frame.bottom = frame.top
        frame.bottomLeftY = frame.left
        frame.bottomRightY = height - padding
        frame.bottomLeftX = frame.right
        frame.bottomRightX = frame.bottomRightY
        val mode: Int = computeRangeMode(maxInOutVol, minInOutVol)
        if (touchMode) {
            Log.e(tag, "View width=${width}height=$height padding=$padding")
            Log.e(
                tag,
                "Vol Text width=${textWidth}height=${textHeight} size=${textSize}"
            )
            Log.e(
                tag,
                "MaxInOutVol=${maxInOutVol}MinInOutVol=$minInOutVol"
            )
            Log.e(tag, "inOutVolData size=${volParam.inOutVolData.size}")
            Log.e(
                tag,
                "rangePadding=${(height / rangeValues.size).toInt()}rangeArray.length=${rangeValues.size}"
            )
            Log.e(tag, "mode=$mode")
            Log.e(tag, "totalMinutes =$totalMinutes")
        }
        drawBackground(canvas, width, height, COLOR_BG.toInt())
        // The view height is split into three equal label bands; with height 300 they are 0-100,
        // 100-200 and 200-300.
        val rangePadding = (height / rangeValues.size).toInt()
        var isZeroRange = true
        for (i in rangeValues.indices) {
            if (abs(rangeValues[i]) > 0) {
                isZeroRange = false
            }
        }
        val reverse = rangeValues.size - 1
        // With data and a non-zero range, each band gets one label, top band highest. Otherwise
        // only rangeValues[0] is drawn, in the bottom band.
        if (inOutVolItems.size > 0 && !isZeroRange) {
            for (i in rangeValues.indices) {
                val labelText = formatVolText(
                    rangeValues[reverse - i].toString() + "",
                    fraction,
                    0
                )
                drawLabel(
                    canvas, labelText, textSize, labelColor, 0, rangePadding * i,
                    textWidth, rangePadding * (i + 1)
                )
            }
        } else {
            val labelText = formatVolText(rangeValues[0].toString() + "", fraction, 0)
            drawLabel(
                canvas,
                labelText,
                textSize,
                labelColor,
                0,
                rangePadding * 2,
                textWidth,
                rangePadding * 3
            )
        }
        drawGrid(canvas, frame, height, frameLineWidth, totalMinutes, COLOR_GRID.toInt())
        // Without values nothing below is drawn, so the query line and listener callbacks need
        // data.
        if (volParam.inOutVolData.size > 0) {
            volParam.width2 = width
            volParam.paddingBottom = height
            volParam.paddingRight = padding.toFloat()
            volParam.paddingTop = padding.toFloat()
            volParam.paddingLeft = twoCharWidth.toFloat()
            volParam.setStrokeWidth(0.5f)
            volParam.barWidth = textWidth.toFloat()
            volParam.barHeight = textHeight.toFloat()
            volParam.frameLineWidth2 = 1f
            volParam.maxVol = maxInOutVol.toFloat()
            volParam.minVol = minInOutVol.toFloat()
            volParam.totalMinutes = totalMinutes
            volParam.mode = mode
            volParam.lineColorUp = 0xFFFF0000.toInt()
            volParam.lineColorDown = 0xFF00FF00.toInt()
            drawInOutVol(canvas, frame, volParam)
            if (showQueryLine) {
                val idx = translateInoutIdx(frame, volParam, queryLineMoveX)
                // An index of -1 means x is past the last value. The last item is reported with
                // isLast true, and no value box is drawn for it.
                val gtLastIdx = idx < 0
                val queryItem =
                    if (gtLastIdx) inOutVolItems[volParam.inOutVolData.size - 1] else inOutVolItems[idx]

                // Callbacks run during drawing, one per pending flag, and each flag is cleared
                // after use. Several touch events before one frame therefore produce a single
                // callback of each kind.
                queryLineListener?.let {
                    if (pendingMoveNotify) {
                        it.onMove(viewTag, queryItem, queryLineMoveX, idx, gtLastIdx)
                        pendingMoveNotify = false
                    }
                    if (pendingSelectNotify) {
                        it.onSelect(viewTag, queryItem, queryLineMoveX, idx, gtLastIdx)
                        pendingSelectNotify = false
                    }
                    if (pendingShowNotify) {
                        it.onShow(viewTag, queryItem, queryLineMoveX, idx, gtLastIdx)
                        pendingShowNotify = false
                    }
                }

                drawQueryValue(
                    canvas,
                    frame,
                    queryLineWidth,
                    COLOR_QUERY.toInt(),
                    textSize,
                    COLOR_GRID.toInt(),
                    volParam,
                    idx, queryLineMoveX, queryLineY
                )
            }
        }
    }

    /**
     * Without values every event goes straight to the gesture detector. With values, moves are
     * handled here while the query line is shown, and other actions fall through to the detector.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!enTouch) return false
        if (volParam.inOutVolData.size <= 0) {
            return gestureDetector.onTouchEvent(event)
        }
        when (event.action) {
            // A drag with the query line shown moves it and flags onMove. The event is consumed
            // here, so the detector does not see this move.
            MotionEvent.ACTION_MOVE -> if (showQueryLine) {
                fingerMoveX = event.x
                queryLineMoveX = event.x
                pendingMoveNotify = true
                invalidate()
                return true
            }
            // A cancelled or outside event hides the query line and reports onToggle with the last
            // item's index.
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_OUTSIDE -> if (showQueryLine) {
                showQueryLine = false
                queryLineListener?.onToggle(showQueryLine, queryLineMoveX, inOutVolItems.size - 1)
                invalidate()
                return true
            }
        }
        return gestureDetector.onTouchEvent(event)
    }

    /**
     * Strings shorter than three characters are measured as "0.00", giving a minimum width.
     */
    fun measureTextWidth(msg: String, textSize: Float): Int {
        val newText = if (msg.length < 3) "0.00" else msg
        val p = TextPaint()
        p.flags = Paint.ANTI_ALIAS_FLAG
        p.isAntiAlias = true
        p.textSize = textSize
        val bounds = Rect()
        p.getTextBounds(newText, 0, newText.length, bounds)
        return bounds.width()
    }

    /**
     * Replaces the data; null clears it. max and min are reset to 0 before filling, so they
     * describe only the new values. rangeValues are zeroed so computeRangeMode rebuilds them on
     * the next draw.
     */
    fun setInOutVolItem(itemArray: ArrayList<InOutVolItem>?) {
        inOutVolItems.clear()
        if (itemArray != null) {
            inOutVolItems.addAll(itemArray)
        }
        maxInOutVol = 0.0
        minInOutVol = 0.0
        fillInOutVolData(volParam)
        rangeValues[0] = 0.0
        rangeValues[1] = 0.0
        rangeValues[2] = 0.0
        invalidate()
    }

    fun setQueryLineListener(listener: QueryLineListener) {
        queryLineListener = listener
    }

    /**
     * Takes effect at the next draw, since no redraw is requested here. With be true, width
     * replaces the measured label width for the label column and value box.
     */
    fun setLabelPadding(width: Float, be: Boolean) {
        fixedWidth = width
        useFixedWidth = be
    }
}
