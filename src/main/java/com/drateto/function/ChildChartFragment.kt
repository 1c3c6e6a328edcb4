package com.drateto.function

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.drateto.function.view.DiagramQueryView
import com.drateto.widget.DiagramNC

/**
 * The intraday chart that InOutDiff and LargeTraderFragment show above their volume charts: the
 * RtDiagramFragment page in composite mode ("Composite"/"CompositeChild" arguments), whose chart is
 * a DiagramQueryView. The host takes the chart's price-line data and query-line gestures and moves
 * the query line in step with its own volume charts (moveQueryLine/setQueryVisible).
 */
class ChildChartFragment : RtDiagramFragment() {

    /** The host's heights and price-line events, as RtDiagramFragment.ChartCallback gives them. */
    interface ChartCallback : RtDiagramFragment.ChartCallback

    private var queryView: DiagramQueryView? = null
    private var dataListener: DiagramNC.DataListener? = null
    private var queryListener: DiagramQueryView.QueryLineListener? = null
    private var fullChart = false
    private var chartHeight = 0

    override fun createDiagramView(): DiagramNC {
        queryView = DiagramQueryView(activity)
        return queryView!!
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = super.onCreateView(inflater, container, savedInstanceState)
        // Listeners given before the view existed take over from the page's own price-line listener.
        if (dataListener != null) queryView?.setIPriceLine(dataListener)
        queryView?.setQueryLineListener(queryListener)
        if (fullChart) {
            // The range buttons and stock title above the chart are left out: the chart fills the child.
            root?.findViewById<View>(ViewIds.view_line_title)?.visibility = View.GONE
        }
        if (chartHeight > 0) {
            getPriceLineView()?.layoutParams?.height = chartHeight
        }
        return root
    }

    /** Price-line (long press / drag) data of the chart go to the host instead of this page. */
    fun setDataListener(listener: DiagramNC.DataListener?) {
        dataListener = listener
        if (listener != null) queryView?.setIPriceLine(listener)
    }

    fun setQueryListener(listener: DiagramQueryView.QueryLineListener?) {
        queryListener = listener
        queryView?.setQueryLineListener(listener)
    }

    /** The quote strip that shows the price line's values. */
    fun getDiagramView(): View? {
        return getPriceLineView()
    }

    fun setFullChart(full: Boolean) {
        fullChart = full
    }

    /** Height of the quote strip shown over the chart while the price line is on. */
    fun setChartHeight(height: Int) {
        chartHeight = height
        getPriceLineView()?.layoutParams?.height = height
    }

    fun moveQueryLine(x: Float) {
        queryView?.setQueryPriceLineX(x)
        queryView?.invalidate()
    }

    /** Shows or hides the query line; with notify the data listener hears of it as a long press would tell it. */
    fun setQueryVisible(visible: Boolean, notify: Boolean) {
        queryView?.setDragging(visible)
        if (notify) dataListener?.onFlagChanged(visible)
        queryView?.invalidate()
    }

    /** The host's container changed size: lay the chart out again. */
    fun refreshLayout() {
        view?.requestLayout()
        queryView?.requestLayout()
        queryView?.invalidate()
    }
}
