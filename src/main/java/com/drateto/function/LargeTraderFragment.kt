/*
 * Shows two per-minute net volume series, tagged 大單 and 小單, next to a child price chart. Each
 * series is drawn in an InOutVolView and summed up in a text panel and a status label. A full
 * series comes from requestRealtimeData and onTelegramReply, while onRawData and pushStockContent
 * pass single updates through handleTelegram. Every path fills the same four lists and posts them
 * in a Bundle that the quote-changed branch of handleMessage2 hands to the charts and panels. One
 * query line is shared by both volume charts and the child chart, and updateQueryPosition and
 * applyQueryLineState keep them in step. setSTKItem does nothing until the chart's lifecycle
 * callback in initChartFragment has set initialized.
 */
package com.drateto.function

import android.graphics.Color
import android.os.Bundle
import android.os.Message
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.drateto.finance.sqlite.util.PreferenceStore
import com.drateto.function.binding.NewLargeTraderBinding
import com.drateto.function.`object`.AppConfig
import com.drateto.function.`object`.BundleKeys
import com.drateto.function.`object`.InOutVolItem
import com.drateto.function.util.FinanceUtils
import com.drateto.function.util.StockDetailHelper
import com.drateto.function.view.DiagramQueryView
import com.drateto.function.view.InOutVolView
import com.drateto.parser.RDXParser
import com.drateto.telegram.RDXTelegram
import com.drateto.variable.`object`.CommonInfo
import com.drateto.variable.`object`.DswhoData
import com.drateto.variable.`object`.EnumSet
import com.drateto.variable.`object`.NCData
import com.drateto.variable.`object`.STKItem
import com.drateto.variable.`object`.SharePreferenceKey
import com.drateto.variable.utility.DisplayUtil
import com.drateto.widget.DiagramNC
import app.calnodex.Endpoint
import app.calnodex.Response

open class LargeTraderFragment : ChartStockDetailFragment() {

    private val TAG = LargeTraderFragment::class.java.simpleName
    /**
     * Only gates Log.e output. The debug block at the end of handleTelegram also rewinds currMin,
     * but only after the last use that matters.
     */
    private var debugEnabled = false

    private val TITLE_BAR_DP = 32
    private val PADDING = 16
    /**
     * pushStockContent appends a tick only when the minute lies strictly between totalMinutes
     * minus this value and totalMinutes. With totalMinutes 270, minutes 266 to 269 qualify.
     */
    private val TIME_TOLERANCE = 5

    private val LARGE_ORDER_PAGE = "midmarket_large_order_5.html"

    private val largeStatusText = "大單控盤"
    private val smallStatusText = "小單控盤"
    private val neutralStatusText = "勢均力敵"
    private val bothBuyText = "同時買超"
    private val bothSellText = "同時賣超"

    /**
     * These Bundle keys are shared by notifyInOutData, onTelegramReply and handleMessage2. The
     * quote-changed branch reads the four list keys with !!, so a sender that leaves one out makes
     * it throw.
     */
    private val keyLargeData = "TAG_LARGE_DATA"
    private val keyLargeDataTotal = "TAG_LARGE_DATA_TOT"
    private val keyInvestData = "INVEST_DATA"
    private val keyInvestDataTotal = "TAG_INVEST_DATA_TOT"
    private val keyStkCode = "TAG_STK_CODE"
    private val keyNeedPublish = "TAG_IS_NEED_PUBLISH"

    /**
     * colorLight colours the 大單 total volume label. colorMuted colours the 小單 total volume label
     * and whichever time button is not selected.
     */
    private val colorLight = 0xff886100.toInt()
    private val colorMuted = 0xff777e81.toInt()

    private lateinit var binding: NewLargeTraderBinding

    private var itemSet: ArrayList<STKItem>? = null

    /**
     * currentPosition indexes itemSet. setSTKItem reloads it from the last function bundle, and
     * initChartFragment forwards it, pageIndex and transactionState to the child chart as
     * arguments.
     */
    private var currentPosition = 0
    private var pageIndex = 0
    private var transactionState = 0

    private var largeTextSize = 0
    private var smallTextSize = 0

    private var preferenceStore: PreferenceStore? = null

    private var notSupported = false

    private var screenWidth = 0
    private var screenHeight = 0

    /**
     * The query line's x position in view pixels, reset to 0 whenever the line closes.
     * handleMessage2 maps it back to a list index through volView.getIndexAt, so the panels stay
     * on the queried minute while new data arrives.
     */
    private var queryLineX = 0f
    private var volView: InOutVolView? = null
    private var investorVolView: InOutVolView? = null

    private var chartFragment: ChildChartFragment? = null

    /**
     * Set in onCreate and again on resume after a pause. While it is true, initChartFragment
     * requests a full series. The first quote-changed message afterwards clears it and runs
     * updateStatusLabel once.
     */
    private var needInit = false
    private var paused = false
    /**
     * Set only by the child chart's view-created callback. onDestroyView clears it, and so does a
     * layout change while the stock is halted. initChartFragment builds a new chart only while it
     * is false, and setSTKItem returns early while it is false.
     */
    private var initialized = false
    /**
     * Armed by handleMessage2 after a full reply asks for stock data. The next "b" update in
     * handleTelegram is then dropped, and that drop clears the flag.
     */
    private var skipNextPush = false
    private var isRealtime = false

    /**
     * Both come from FinanceUtils.getTradingMinutes for the current stock, at index 0 and index 1.
     * handleTelegram turns a clock time into a list minute by subtracting openMinute.
     */
    private var totalMinutes = 0
    private var openMinute = 0
    /**
     * Holds 2 until onCreate reads WINDOWS_STATUS, and the layout listener reads it again on each
     * height change. applyQueryLineState, layoutBlocks and updateQueryViews compare it with 1 and
     * 2 when showMode is 2.
     */
    private var windowState = 2

    /**
     * Set to one sixth of the screen width in setupQueryLayout. It is both the layout width of
     * tv_value1 and the width that fillQueryView fits value text into.
     */
    private var valueWidth = 0

    /**
     * true selects the cumulative list and false the per-minute list for each panel. onCreate
     * restores both flags from preferences, and both the click listener and onSaveInstanceState
     * write them back.
     */
    private var largeTotalEnabled = true
    private var investorTotalEnabled = true

    /**
     * Four parallel lists: detail and cumulative for each series. After a full reply, index i
     * holds minute i + 1. Every add, set and clear in this class touches all four together, so
     * they keep one length, and code such as appendTick and updateStatusLabel reads one list with
     * an index found in another.
     */
    private var largeTraderData = ArrayList<InOutVolItem>()
    private var investorData = ArrayList<InOutVolItem>()
    private var largeTraderTotalData = ArrayList<InOutVolItem>()
    private var investorTotalData = ArrayList<InOutVolItem>()

    /**
     * Gives the selected button the select drawable and a light text colour, and the other button
     * the normal drawable and colorMuted. A pair of buttons therefore always shows exactly one
     * selected state.
     */
    private fun setTimeButtonStyle(selected: TextView, other: TextView) {
        selected.setBackgroundResource(R.drawable.shp_large_trader_btn_select)
        other.setBackgroundResource(R.drawable.shp_large_trader_btn_normal)
        other.setTextColor(colorMuted)
        selected.setTextColor(0xfff2f2f2.toInt())
    }

    /**
     * Each pair of buttons switches one panel between its per-minute list (flag false) and its
     * cumulative list (flag true). Clicks from any other view fall through the when unchanged but
     * still persist the flags and redraw.
     */
    private val timeClickListener = object : View.OnClickListener {
        override fun onClick(view: View?) {
            val id = view?.id
            when {
                id == binding.btnTime.id -> {
                    largeTotalEnabled = false
                    setTimeButtonStyle(binding.btnTime, binding.btnTotalTime)
                }

                id == binding.btnTotalTime.id -> {
                    largeTotalEnabled = true
                    setTimeButtonStyle(binding.btnTotalTime, binding.btnTime)
                }

                id == binding.btnInvestorTime.id -> {
                    investorTotalEnabled = false
                    setTimeButtonStyle(binding.btnInvestorTime, binding.btnInvestorTotalTime)
                }

                id == binding.btnInvestorTotalTime.id -> {
                    investorTotalEnabled = true
                    setTimeButtonStyle(binding.btnInvestorTotalTime, binding.btnInvestorTime)
                }
            }
            // Both flags are written on every click, even the one that did not change, so
            // preferences always match the visible buttons.
            preferenceStore?.putBoolean(
                SharePreferenceKey.LARGE_TRADER_TOTAL,
                largeTotalEnabled
            )
            preferenceStore?.putBoolean(
                SharePreferenceKey.INDIVIDUAL_INVESTORS_TOTAL,
                investorTotalEnabled
            )
            // Re-posts the current lists so handleMessage2 redraws the charts and panels from the
            // series that is now selected.
            notifyInOutData()
        }
    }

    /**
     * Runs on the first global layout after the title bar attaches. By then statusMain has a
     * width, and the investor bar takes the rest of the screen: a 1080 px screen with a 270 px
     * status area leaves 810 px.
     */
    private val globalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            val layoutParams = binding.iInvestorLTraderBarMain.layoutParams
            layoutParams.width = screenWidth - binding.statusMain.width
            // The progress bar starts empty. updateStatusLabel later sets its max and progress
            // from the stock's totals.
            binding.volumeProgressBar.max = 0
            binding.volumeProgressBar.progress = 0
            binding.volumeProgressBar.secondaryProgress = 0
            // Removing itself makes the sizing run once per attach. The detach handler removes it
            // as well, in case no layout pass happened.
            binding.titleBarMain.viewTreeObserver.removeOnGlobalLayoutListener(this)
        }
    }

    /**
     * Sets up the title bar, the info icon, the status label and the two total-volume labels,
     * resetting both totals to "0". The trade-day-update message calls it again to reset these
     * views.
     */
    private fun initTitleBar() {
        val titleBar = binding.titleBarMain
        titleBar.layoutParams.height = DisplayUtil.dpToPx(activity, TITLE_BAR_DP)
        titleBar.addOnAttachStateChangeListener(object :
            View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(view: View?) {
                if (view != null) {
                    val viewTreeObserver = view.viewTreeObserver
                    if (viewTreeObserver != null) {
                        viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)
                    }
                }
            }

            override fun onViewDetachedFromWindow(view: View?) {
                if (view != null) {
                    val viewTreeObserver = view.viewTreeObserver
                    if (viewTreeObserver != null) {
                        viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutListener)
                    }
                }
            }
        })
        // Centres the 18 dp icon in the 32 dp bar: (32 − 18) / 2 gives a 7 dp margin on every
        // side, converted to pixels.
        val margin =
            (DisplayUtil.dpToPx(activity, TITLE_BAR_DP) - DisplayUtil.dpToPx(activity, 18)) / 2
        val infoButton = binding.imgInfoBtn
        val params = LinearLayout.LayoutParams(
            DisplayUtil.dpToPx(activity, 18),
            DisplayUtil.dpToPx(activity, 18)
        )
        params.setMargins(margin, margin, margin, margin)
        infoButton.layoutParams = params
        infoButton.setOnClickListener {
            // An open query line is closed on both volume charts and on the child chart before the
            // help popup for LARGE_ORDER_PAGE is shown.
            if (isOpenPriceLine()) {
                setOpenPriceLine(false, TAG)
                queryLineX = 0f
                applyQueryLineState(false, queryLineX, true)
            }
            FinanceUtils.showHtmlPopup(activity, binding.root, LARGE_ORDER_PAGE)
        }
        binding.tvStatus.layoutParams.height = DisplayUtil.dpToPx(activity, TITLE_BAR_DP)
        val statusTextSize = DisplayUtil.dpToPx(activity, 17)
        // The status label is fitted with neutralStatusText into a quarter of the screen width
        // less 18 dp, at 17 dp converted to pixels.
        DisplayUtil.fitText(
            binding.tvStatus, neutralStatusText,
            screenWidth / 4 - DisplayUtil.dpToPx(activity, 18), statusTextSize
        )
        binding.tvVolLTrader.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            DisplayUtil.getTextSizePx(activity, 10).toFloat()
        )
        binding.tvVolIInvestors.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            DisplayUtil.getTextSizePx(activity, 10).toFloat()
        )
        binding.tvVolIInvestors.setTextColor(colorMuted)
        binding.tvVolLTrader.setTextColor(colorLight)
        binding.tvVolLTrader.text = "0"
        binding.tvVolIInvestors.text = "0"
    }

    /**
     * Pushes the query line state to both volume charts, and to the child chart when updateChart
     * is true. ViewPager scrolling is switched off while the line is shown and back on when it is
     * hidden.
     */
    private fun applyQueryLineState(
        show: Boolean,
        x: Float,
        updateChart: Boolean
    ) {
        volView?.showQueryLine = show
        volView?.queryLineMoveX = x
        volView?.invalidate()
        investorVolView?.showQueryLine = show
        investorVolView?.queryLineMoveX = x
        investorVolView?.invalidate()
        if (updateChart) {
            // In showMode 2 the child chart follows only when windowState is 1. In any other
            // showMode it always follows.
            if (CommonInfo.showMode == 2) {
                if (windowState == 1) {
                    chartFragment?.moveQueryLine(x)
                    chartFragment?.setQueryVisible(show, false)
                }
            } else {
                chartFragment?.moveQueryLine(x)
                chartFragment?.setQueryVisible(show, false)
            }
        }
        setViewPagerScroll(!show)
    }

    /**
     * Sends the four current lists, with no stock code and no publish flag. handleMessage2
     * therefore redraws from them but does not request stock data.
     */
    private fun notifyInOutData() {
        val bundle = Bundle()
        bundle.putParcelableArrayList(keyLargeData, largeTraderData)
        bundle.putParcelableArrayList(keyLargeDataTotal, largeTraderTotalData)
        bundle.putParcelableArrayList(keyInvestData, investorData)
        bundle.putParcelableArrayList(keyInvestDataTotal, investorTotalData)
        sendMessageWithData(bundle, getMsgQuoteChanged())
    }

    /**
     * Fills one compact query panel, whose tag (set in setupQueryLayout) prefixes the title.
     * isCumulative chooses between the 累積 and 分時 wording, and isEmpty shows placeholders.
     */
    private fun fillQueryView(
        view: View,
        index: Int,
        item: InOutVolItem,
        isCumulative: Boolean,
        isEmpty: Boolean
    ) {
        var valueText = "- - 張"
        val timeBuyTitle = "分時買超"
        // The placeholder case shows "- -" as the time, colours the value with colorForInt(0), and
        // uses the buy-over title for the chosen wording.
        if (isEmpty) {
            view.findViewById<TextView>(R.id.tv_time_value).text = "- -"
            view.findViewById<TextView>(R.id.tv_value1).setTextColor(colorForInt(0))
            val suffix = if (isCumulative) "累積買超" else timeBuyTitle
            DisplayUtil.fitText(
                view.findViewById<TextView>(R.id.tv_value1_title),
                view.tag.toString() + suffix, screenWidth / 4, smallTextSize
            )
            DisplayUtil.fitText(
                view.findViewById<TextView>(R.id.tv_value1),
                "- - 張", valueWidth, smallTextSize
            )
        } else {
            view.findViewById<TextView>(R.id.tv_time_value).text =
                FinanceUtils.formatTime(totalMinutes, index)
            val outVol = item.outVol.toInt()
            val inVol = item.inVol.toInt()
            val cumulativePrefix = view.tag.toString() + "累積"
            // The value is outVol minus inVol in 張. For example, out 150 and in 90 give "60張" with
            // the 買超 title, while in 200 and out 50 give "-150張" with the 賣超 title. A tie also
            // gets 買超.
            val diff = outVol - inVol
            val diffText = diff.toString() + "張"
            var title: String
            if (!isCumulative) {
                val timePrefix = view.tag.toString() + "分時"
                title = if (inVol > outVol) (timePrefix + "賣超") else (timePrefix + "買超")
                val stk = getStkItem()!!
                // In per-minute mode, a closing-auction or close minute forces the 分時買超 title and
                // leaves the value as the "- - 張" placeholder. Its colour still follows the diff.
                if (FinanceUtils.isClosingAuctionTime(
                        totalMinutes, index, stk
                    ) || FinanceUtils.isCloseTime(totalMinutes, index, stk)
                ) {
                    title = view.tag.toString() + "分時買超"
                } else {
                    valueText = diffText
                }
            } else {
                title = if (inVol > outVol) (cumulativePrefix + "賣超") else (cumulativePrefix + "買超")
                valueText = diffText
            }
            DisplayUtil.fitText(
                view.findViewById<TextView>(R.id.tv_value1_title),
                title, screenWidth / 4, smallTextSize
            )
            // The span colours every character except the last, which is the 張 unit, with
            // colorForInt(diff). fitText is handed the plain string, so the spannable is set
            // afterwards to keep the colour.
            val spannable = SpannableString(valueText)
            spannable.setSpan(
                ForegroundColorSpan(colorForInt(diff)), 0, valueText.length - 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            DisplayUtil.fitText(
                view.findViewById<TextView>(R.id.tv_value1),
                spannable.toString(), valueWidth, smallTextSize
            )
            view.findViewById<TextView>(R.id.tv_value1).text = spannable
        }
    }

    /**
     * Fills one main panel (title, value, unit and trend icon) for the item at index, comparing it
     * with previousItem. The title's tag, set to 大單 or 小單 in onCreateView, prefixes the title.
     */
    private fun fillInOutViews(
        titleView: TextView,
        valueView: TextView,
        unitView: TextView,
        trendView: ImageView,
        index: Int,
        item: InOutVolItem,
        previousItem: InOutVolItem,
        isCumulative: Boolean,
        isEmpty: Boolean
    ) {
        val stkItem = getStkItem()
        // For a stock in real disposal, only the trend icon is hidden. Title, value and unit keep
        // whatever they showed before.
        if (stkItem != null && stkItem.isRealDisposal()) {
            trendView.visibility = View.GONE
            return
        }
        val isHalted = FinanceUtils.isHalted(getStkItem()!!)
        val timeBuyTitle = "分時買超"
        // Halted stocks and empty input show white placeholders, no unit, and an invisible
        // trend icon.
        if (isHalted || isEmpty) {
            valueView.setTextColor(Color.WHITE)
            val suffix = if (isCumulative) "累積買超" else timeBuyTitle
            DisplayUtil.fitText(
                titleView, titleView.tag.toString() + suffix,
                screenWidth / 4, largeTextSize
            )
            DisplayUtil.fitText(
                valueView, "- -張",
                screenWidth / 8, largeTextSize
            )
            unitView.text = ""
            trendView.visibility = View.INVISIBLE
        } else {
            val inVol = item.inVol.toInt()
            val outVol = item.outVol.toInt()
            val prevInVol = previousItem.inVol.toInt()
            val prevOutVol = previousItem.outVol.toInt()
            var prefix = titleView.tag.toString() + "累積"
            val diff = outVol - inVol
            var valueText = diff.toString()
            if (!isCumulative) {
                prefix = titleView.tag.toString() + "分時"
            }
            var title: String
            // Net selling (inVol > outVol) uses getColorDown. Net buying uses getColorUp. An exact
            // tie is white but still gets the 買超 title.
            if (inVol > outVol) {
                title = prefix + "賣超"
                valueView.setTextColor(getColorDown())
            } else {
                title = prefix + "買超"
                if (inVol != outVol) {
                    valueView.setTextColor(getColorUp())
                } else {
                    valueView.setTextColor(Color.WHITE)
                }
            }
            // The trend compares this minute's net value with the previous one. For example, out
            // 120 and in 20 give 100, against a previous 80, so the red icon is shown tinted
            // getColorUp. Equal values hide the icon.
            val prevDiff = prevOutVol - prevInVol
            if (diff > prevDiff) {
                val drawable = ContextCompat.getDrawable(
                    activity, R.drawable.bk_icon_trend_red
                )!!
                val tinted = DrawableCompat.wrap(drawable)
                DrawableCompat.setTint(tinted, getColorUp())
                trendView.setImageDrawable(tinted)
                trendView.visibility = View.VISIBLE
            } else if (diff < prevDiff) {
                val drawable = ContextCompat.getDrawable(
                    activity, R.drawable.bk_icon_trend_green
                )!!
                val tinted = DrawableCompat.wrap(drawable)
                DrawableCompat.setTint(tinted, getColorDown())
                trendView.setImageDrawable(tinted)
                trendView.visibility = View.VISIBLE
            } else {
                trendView.visibility = View.INVISIBLE
            }
            // A per-minute closing-auction or close minute overrides everything above: the
            // buy-over title, the value "- -" and a hidden trend, even though the value colour has
            // already been set.
            if (!isCumulative) {
                val stk = getStkItem()!!
                if (FinanceUtils.isClosingAuctionTime(totalMinutes, index, stk) || FinanceUtils.isCloseTime(
                        totalMinutes, index, stk
                    )
                ) {
                    title = titleView.tag.toString() + "分時買超"
                    trendView.visibility = View.INVISIBLE
                    valueText = "- -"
                }
            }
            DisplayUtil.fitText(titleView, title, screenWidth / 4, largeTextSize)
            DisplayUtil.fitText(valueView, valueText, screenWidth / 8, largeTextSize)
            DisplayUtil.fitText(unitView, "張", screenWidth / 8, largeTextSize)
        }
    }

    /**
     * Adds or refreshes the tick for currMin. The detail entries get zero volumes, and the
     * cumulative entries copy the values at the last index. It reads largeTraderData.last(), so
     * the lists must not be empty.
     */
    private fun appendTick(currMin: Int) {
        val largeItem = InOutVolItem("0", "0", currMin.toString(), false)
        val largeTotalItem = InOutVolItem("0", "0", currMin.toString(), false)
        val investorItem = InOutVolItem("0", "0", currMin.toString(), false)
        val investorTotalItem = InOutVolItem("0", "0", currMin.toString(), false)
        val lastIdx = largeTraderData.size - 1
        val lastMin = largeTraderData.last().min
        largeTotalItem.inVol = largeTraderTotalData[lastIdx].inVol
        largeTotalItem.outVol = largeTraderTotalData[lastIdx].outVol
        investorTotalItem.inVol = investorTotalData[lastIdx].inVol
        investorTotalItem.outVol = investorTotalData[lastIdx].outVol
        // A minute later than the last stored one appends four entries. Any other minute
        // overwrites the last entry in each list.
        if (currMin > lastMin.toInt()) {
            largeTraderData.add(largeItem)
            largeTraderTotalData.add(largeTotalItem)
            investorData.add(investorItem)
            investorTotalData.add(investorTotalItem)
        } else {
            largeTraderData[lastIdx] = largeItem
            largeTraderTotalData[lastIdx] = largeTotalItem
            investorData[lastIdx] = investorItem
            investorTotalData[lastIdx] = investorTotalItem
        }
        notifyInOutData()
    }

    /**
     * Splits the height below the title bar between the child chart and the two volume blocks. In
     * portrait showMode 0, the stock info row is also subtracted.
     */
    private fun layoutBlocks(windowStateValue: Int, width: Int, height: Int) {
        val titleBar = binding.titleBarMain
        var contentHeight = height - titleBar.height
        if (CommonInfo.showMode == 0 && !isLandscape) {
            contentHeight -= binding.viewStockInfoMain.firstView.height
        }
        binding.imgLargeTrader.layoutParams.width = DisplayUtil.dpToPx(activity, 10)
        binding.imgLargeTrader.layoutParams.height = DisplayUtil.dpToPx(activity, 20)
        binding.imgInvestor.layoutParams.width = DisplayUtil.dpToPx(activity, 10)
        binding.imgInvestor.layoutParams.height = DisplayUtil.dpToPx(activity, 20)
        setupQueryLayout(binding.largeTraderQueryView.root, "大單", largeTotalEnabled)
        setupQueryLayout(binding.iInvestorQueryView.root, "小單", investorTotalEnabled)
        val showMode = CommonInfo.showMode
        // With the chart hidden, each block gets half the content height. Otherwise the chart
        // takes half and each block a quarter: from 800 px that is 400 for the chart and 200 per
        // block, against 400 per block when hidden.
        if ((showMode == 2 && windowStateValue == 2) || (showMode == 0 && isLandscape)) {
            binding.diagramNC1.visibility = View.GONE
            val blockHeight = contentHeight / 2
            binding.lyoLargeTraderBlock.layoutParams.height = blockHeight
            binding.lyoInInvestorBlock.layoutParams.height = blockHeight
        } else {
            binding.diagramNC1.visibility = View.VISIBLE
            binding.diagramNC1.layoutParams?.height = contentHeight / 2
            val blockHeight = contentHeight / 4
            binding.lyoLargeTraderBlock.layoutParams.height = blockHeight
            binding.lyoInInvestorBlock.layoutParams.height = blockHeight
        }
        binding.root.invalidate()
    }

    /**
     * Returns the cumulative list when investorTotalEnabled is set, otherwise the per-minute list.
     * pickLargeList below does the same with largeTotalEnabled.
     */
    private fun pickInvestorList(
        totalList: ArrayList<InOutVolItem>,
        detailList: ArrayList<InOutVolItem>
    ): ArrayList<InOutVolItem> {
        return if (!investorTotalEnabled) detailList else totalList
    }

    private fun pickLargeList(
        totalList: ArrayList<InOutVolItem>,
        detailList: ArrayList<InOutVolItem>
    ): ArrayList<InOutVolItem> {
        return if (!largeTotalEnabled) detailList else totalList
    }

    /**
     * The newest tick index is the larger of the two indexes that FinanceUtils.findVolTickIndex
     * reports for the detail lists. Closing the query line jumps back to it.
     */
    private fun maxDataCount(): Int {
        val largeIndex = FinanceUtils.findVolTickIndex(largeTraderData)
        return if (largeIndex < FinanceUtils.findVolTickIndex(investorData)) FinanceUtils.findVolTickIndex(
            investorData
        ) else largeIndex
    }

    /**
     * Adds a fresh InOutVolView to group and fills the parent. It sets the text size, line widths
     * and label padding, and routes its query-line and double-tap gestures back into this
     * fragment.
     */
    private fun setupDiagramView(
        view: InOutVolView,
        group: ViewGroup
    ) {
        group.addView(view)
        view.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        view.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        view.textSize = DisplayUtil.getTextSizePx(activity, 12).toFloat()
        // The label padding is the wider of the two price-limit texts from calcPriceLimits (index
        // 0 and index 1), measured at 12 dp text. onDraw2 later replaces it with the child chart's
        // label width.
        val maxPrice = FinanceUtils.calcPriceLimits(requireContext(), getStkItem()!!)[0]
        val minPrice = FinanceUtils.calcPriceLimits(requireContext(), getStkItem()!!)[1]
        var volTextWidth = view.measureTextWidth(maxPrice, DisplayUtil.getTextSizePx(activity, 12).toFloat())
        val minPriceWidth = view.measureTextWidth(minPrice, DisplayUtil.getTextSizePx(activity, 12).toFloat())
        if (volTextWidth < minPriceWidth) {
            volTextWidth = minPriceWidth
        }
        if (debugEnabled) {
            Log.e(
                TAG,
                "maxPrice=$maxPrice minPrice=$minPrice volTxtWidth=$volTextWidth"
            )
        }
        view.setLabelPadding(volTextWidth.toFloat(), true)
        view.frameLineWidth = DisplayUtil.getTextSizePx(activity, 1).toFloat()
        view.queryLineWidth = DisplayUtil.getTextSizePx(activity, 1).toFloat()
        view.setQueryLineListener(object : InOutVolView.QueryLineListener {
            // Opening records x, syncs every chart and fills the panels at the touched index.
            // Closing resets x to 0 and shows the newest tick instead. Nothing happens before any
            // data has arrived.
            override fun onToggle(show: Boolean, x: Float, index: Int) {
                if (largeTraderData.size <= 0) {
                    return
                }
                setOpenPriceLine(show, TAG)
                if (show) {
                    queryLineX = x
                    applyQueryLineState(show, queryLineX, true)
                    val list = pickLargeList(largeTraderTotalData, largeTraderData)
                    updateQueryViews(
                        show, index, list,
                        pickInvestorList(investorTotalData, investorData)
                    )
                } else {
                    queryLineX = 0f
                    applyQueryLineState(false, queryLineX, true)
                    val tickIdx = maxDataCount()
                    val list = pickLargeList(largeTraderTotalData, largeTraderData)
                    updateQueryViews(
                        show, tickIdx, list,
                        pickInvestorList(investorTotalData, investorData)
                    )
                }
            }

            // onShow, onMove and onSelect all pass fromChart true, so the child chart's line
            // follows drags that start on a volume chart.
            override fun onShow(
                key: String,
                item: InOutVolItem,
                x: Float,
                index: Int,
                outOfRange: Boolean
            ) {
                updateQueryPosition(x, index, outOfRange, true)
            }

            override fun onMove(
                key: String,
                item: InOutVolItem,
                x: Float,
                index: Int,
                outOfRange: Boolean
            ) {
                updateQueryPosition(x, index, outOfRange, true)
            }

            override fun onSelect(
                key: String,
                item: InOutVolItem,
                x: Float,
                index: Int,
                outOfRange: Boolean
            ) {
                updateQueryPosition(x, index, outOfRange, true)
            }
        })
        // A double tap on either volume chart calls notifyFrame, the same as a double tap on the
        // child chart.
        view.doubleTapListener = (object : InOutVolView.DoubleTapListener {
            override fun onDoubleTap(event: MotionEvent) {
                notifyFrame()
            }
        })
    }

    /**
     * Sets up one compact query panel. Only the time and the first value pair stay visible, the
     * tag stores name for fillQueryView's titles, and each text is fitted into an eighth, a
     * quarter or valueWidth of the screen.
     */
    private fun setupQueryLayout(
        view: View,
        name: String,
        cumulative: Boolean
    ) {
        view.layoutParams.height = DisplayUtil.getTextSizePx(activity, 23).toInt()
        // The close button hides the line everywhere and shows the newest tick. queryLineX keeps
        // its last value here, unlike the other close paths.
        view.findViewById<TextView>(R.id.close_btn).setOnClickListener {
            setOpenPriceLine(false, TAG)
            applyQueryLineState(false, queryLineX, true)
            val tickIdx = maxDataCount()
            val list = pickLargeList(largeTraderTotalData, largeTraderData)
            updateQueryViews(
                false, tickIdx, list,
                pickInvestorList(investorTotalData, investorData)
            )
        }
        val tvTimeTitle = view.findViewById<TextView>(R.id.tv_time_title)
        val tvTimeValue = view.findViewById<TextView>(R.id.tv_time_value)
        val tvValue1Title = view.findViewById<TextView>(R.id.tv_value1_title)
        val tvValue1 = view.findViewById<TextView>(R.id.tv_value1)
        val tvValue2Title = view.findViewById<TextView>(R.id.tv_value2_title)
        val tvValue2 = view.findViewById<TextView>(R.id.tv_value2)
        val tvValue3Title = view.findViewById<TextView>(R.id.tv_value3_title)
        val tvValue3 = view.findViewById<TextView>(R.id.tv_value3)
        view.tag = name
        if (cumulative) {
            tvValue1Title.text = name + "累積買超"
        } else {
            tvValue1Title.text = name + "分時買超"
        }
        valueWidth = screenWidth / 6
        tvValue2Title.visibility = View.GONE
        tvValue3Title.visibility = View.GONE
        tvValue2.visibility = View.GONE
        tvValue3.visibility = View.GONE
        tvValue1.layoutParams.width = valueWidth
        DisplayUtil.fitText(
            tvTimeTitle, tvTimeTitle.text.toString(),
            screenWidth / 8, smallTextSize
        )
        DisplayUtil.fitText(
            tvTimeValue, tvTimeValue.text.toString(),
            screenWidth / 8, smallTextSize
        )
        DisplayUtil.fitText(
            tvValue1Title, tvValue1Title.text.toString(),
            screenWidth / 4, smallTextSize
        )
        DisplayUtil.fitText(
            tvValue1, tvValue1.text.toString(),
            valueWidth, smallTextSize
        )
        DisplayUtil.fitText(
            tvValue2Title, tvValue2Title.text.toString(),
            screenWidth / 8, smallTextSize
        )
        DisplayUtil.fitText(
            tvValue3Title, tvValue3Title.text.toString(),
            screenWidth / 8, smallTextSize
        )
    }

    // type "b" comes from raw telegram data, "m" from pushed stock content
    private fun handleTelegram(
        type: String,
        item: STKItem?,
        bundle: Bundle
    ) {
        // Merges one update into the four lists. Type "b" reads a pushed time string and one key
        // set from the bundle, and type "m" reads the clock from the STKItem and another key set.
        // The update then either extends the lists up to its minute or rewrites an earlier minute,
        // and finally posts the lists.
        if (item == null) {
            return
        }
        // An item whose stockActiveFlags[7] is set is ignored, as is a bundle whose "result" flag
        // is false.
        if (item.stockActiveFlags[7]) {
            return
        }
        if (bundle.getBoolean("result", false)) {
            getApiCodeBook()
            // The getApiCode* values are the bundle keys for the four volumes on the "m" path. The
            // "b" branch below swaps in a different set, plus a time key.
            var largeVolKey = getApiCodeBook()
            var investorVolKey = getApiCodeIndex()
            var largeTotalKey = getApiCodeBook2()
            var investorTotalKey = getApiCodeMinute()
            val hourText: String
            val minuteText: String
            val time: String
            if (type == "b") {
                // The first "b" update after a full reply requested stock data is dropped here,
                // and the flag is cleared.
                if (skipNextPush) {
                    skipNextPush = false
                    return
                }
                val timeKey = getApiCodeOption()
                largeVolKey = getApiCodeOption2()
                investorVolKey = getApiCodeFuture()
                largeTotalKey = getApiCodeFuture2()
                investorTotalKey = getApiCodeFutureDay()
                // The time must be flagged by the key with "_push" appended and must be non-empty.
                // It is split on ":" into hour, minute and second, so it needs at least three
                // parts.
                if (!bundle.getBoolean(timeKey + "_push", false)) {
                    if (debugEnabled) {
                        Log.e(TAG, "push time null")
                    }
                    return
                }
                time = bundle.getString(timeKey, "")
                if (time == "") {
                    return
                }
                hourText = time.split(":").get(0)
                minuteText = time.split(":").get(1)
                val secondText = time.split(":").get(2)
            } else {
                // On the "m" path, a missing hour, minute or second aborts the update.
                val hour = item.hour ?: return
                val minute = item.minute ?: return
                val second = item.second ?: return
                hourText = hour
                minuteText = minute
                time = hour + ":" + minute + ":" + second
            }
            // The minute index is hour × 60 + minute − openMinute. With openMinute 540, "10:15:30"
            // gives 600 + 15 − 540 = 75.
            var currMin = hourText.toInt() * 60 + minuteText.toInt() - openMinute
            val code = item.code
            // A code containing "*" gets 840 added to the minute, unless openMinute is 900.
            if (code.contains("*") && openMinute != 900) {
                currMin += 840
            }
            // With empty lists, lastMin counts as "0", so any positive minute takes the append
            // branch.
            val lastMin = if (largeTraderData.size > 0) {
                largeTraderData.last().min
            } else {
                "0"
            }
            // Before totalMinutes, an "m" update is moved one minute later, so 75 becomes 76.
            if (type == "m" && currMin < totalMinutes) {
                if (debugEnabled) {
                    Log.e(TAG, "is Real Time data")
                }
                currMin++
            }
            if (debugEnabled) {
                Log.e(
                    TAG, "currMin = " + currMin + " dealData.size =" + largeTraderData.size +
                            " time=" + time + " lastsTick=" + lastMin +
                            " currTick=" + currMin
                )
            }
            val largeVol = bundle.getString(largeVolKey, "")
            val investorVol = bundle.getString(investorVolKey, "")
            val largeTotalVol = bundle.getString(largeTotalKey, "")
            val investorTotalVol = bundle.getString(investorTotalKey, "")
            if (debugEnabled) {
                Log.e(
                    TAG,
                    "new DVol=$largeVol sVol=$investorVol totalDVol=$largeTotalVol totalSVol=$investorTotalVol"
                )
            }
            // A new minute appends. The detail entries take the pushed volume as outVol and are
            // marked as ticks, while the cumulative entries carry the previous cumulative values
            // unless a pushed total replaces outVol.
            if (currMin > lastMin.toInt()) {
                val largeItem = InOutVolItem("0", "0", currMin.toString(), false)
                val largeTotalItem = InOutVolItem("0", "0", currMin.toString(), false)
                val investorItem = InOutVolItem("0", "0", currMin.toString(), false)
                val investorTotalItem = InOutVolItem("0", "0", currMin.toString(), false)
                // Only non-empty pushed values overwrite an entry. An empty value leaves the zero
                // or carried value in place.
                if (!largeVol.isNullOrEmpty()) {
                    largeItem.outVol = largeVol
                    largeItem.isTick = true
                }
                if (!investorVol.isNullOrEmpty()) {
                    investorItem.outVol = investorVol
                    investorItem.isTick = true
                }
                if (largeTraderTotalData.size > 0) {
                    largeTotalItem.inVol = largeTraderTotalData.last().inVol
                    largeTotalItem.outVol = largeTraderTotalData.last().outVol
                }
                if (!largeTotalVol.isNullOrEmpty()) {
                    largeTotalItem.outVol = largeTotalVol
                }
                if (investorTotalData.size > 0) {
                    investorTotalItem.inVol = investorTotalData.last().inVol
                    investorTotalItem.outVol = investorTotalData.last().outVol
                }
                if (!investorTotalVol.isNullOrEmpty()) {
                    investorTotalItem.outVol = investorTotalVol
                }
                if (debugEnabled) {
                    Log.e(TAG, "dwho add")
                }
                // fill the skipped minutes with empty ticks
                val gap = currMin - lastMin.toInt() - 1
                // With lastMin 72 and currMin 75, the gap is 2: fillers for minutes 73 and 74 are
                // appended, then the new item for 75.
                for (i in 0 until gap) {
                    val fillLarge = InOutVolItem("0", "0", "0", false)
                    val fillInvestor = InOutVolItem("0", "0", "0", false)
                    val fillLargeTotal = InOutVolItem("0", "0", "0", false)
                    val fillInvestorTotal = InOutVolItem("0", "0", "0", false)
                    // Each filler's minute is one past the last cumulative entry. The cumulative
                    // fillers carry the previous outVol, and their inVol stays "0".
                    val nextMin = (largeTraderTotalData.last().min.toInt() + 1).toString()
                    fillLarge.min = nextMin
                    fillInvestor.min = nextMin
                    fillLargeTotal.outVol = largeTraderTotalData.last().outVol
                    fillInvestorTotal.outVol = investorTotalData.last().outVol
                    fillLargeTotal.min = nextMin
                    fillInvestorTotal.min = nextMin
                    largeTraderData.add(fillLarge)
                    largeTraderTotalData.add(fillLargeTotal)
                    investorData.add(fillInvestor)
                    investorTotalData.add(fillInvestorTotal)
                }
                largeTraderData.add(largeItem)
                largeTraderTotalData.add(largeTotalItem)
                investorData.add(investorItem)
                investorTotalData.add(investorTotalItem)
            } else {
                // An earlier or equal minute rewrites an existing slot. Empty lists return without
                // posting.
                val largeItem = InOutVolItem("0", "0", currMin.toString(), false)
                val largeTotalItem = InOutVolItem("0", "0", currMin.toString(), false)
                val investorItem = InOutVolItem("0", "0", currMin.toString(), false)
                val investorTotalItem = InOutVolItem("0", "0", currMin.toString(), false)
                if (largeTraderData.size <= 0) {
                    return
                }
                // An equal minute rewrites the last slot. An earlier minute uses index currMin −
                // 1, matching the layout where index i holds minute i + 1: minute 70 rewrites
                // index 69.
                var tickIdx = largeTraderData.size - 1
                if (currMin < lastMin.toInt()) {
                    tickIdx = currMin - 1
                }
                if (tickIdx < 0) {
                    return
                }
                // Each replacement starts from the slot's current in and out volumes. A pushed
                // value then overwrites outVol only.
                largeItem.inVol = largeTraderData.get(tickIdx).inVol
                largeItem.outVol = largeTraderData.get(tickIdx).outVol
                largeTotalItem.inVol = largeTraderTotalData.get(tickIdx).inVol
                largeTotalItem.outVol = largeTraderTotalData.get(tickIdx).outVol
                if (investorData.size <= 0) {
                    return
                }
                investorItem.inVol = investorData.get(tickIdx).inVol
                investorItem.outVol = investorData.get(tickIdx).outVol
                investorTotalItem.inVol = investorTotalData.get(tickIdx).inVol
                investorTotalItem.outVol = investorTotalData.get(tickIdx).outVol
                if (!largeVol.isNullOrEmpty()) {
                    largeItem.outVol = largeVol
                    largeItem.isTick = true
                }
                if (!investorVol.isNullOrEmpty()) {
                    investorItem.outVol = investorVol
                    investorItem.isTick = true
                }
                if (!largeTotalVol.isNullOrEmpty()) {
                    largeTotalItem.outVol = largeTotalVol
                }
                if (!investorTotalVol.isNullOrEmpty()) {
                    investorTotalItem.outVol = investorTotalVol
                }
                if (debugEnabled) {
                    Log.e(TAG, "dwho set")
                }
                // An index inside the lists replaces the slot in all four. Otherwise all four get
                // an append.
                if (tickIdx < largeTraderData.size) {
                    largeTraderData.set(tickIdx, largeItem)
                    largeTraderTotalData.set(tickIdx, largeTotalItem)
                    investorData.set(tickIdx, investorItem)
                    investorTotalData.set(tickIdx, investorTotalItem)
                } else {
                    largeTraderData.add(largeItem)
                    largeTraderTotalData.add(largeTotalItem)
                    investorData.add(investorItem)
                    investorTotalData.add(investorTotalItem)
                }
            }
            // Logs the last ten or so detail entries, starting ten minutes before currMin and
            // clamped at 0.
            if (debugEnabled) {
                Log.e(TAG, "type =$type")
                currMin -= 10
                if (currMin < 0) {
                    currMin = 0
                }
                val size = largeTraderData.size
                while (currMin < size) {
                    val logItem = largeTraderData.get(currMin)
                    Log.e(
                        TAG,
                        "i=" + currMin + " inVol=" + logItem.inVol + " DscVol=" +
                                logItem.outVol + " t=" + logItem.min
                    )
                    currMin++
                }
                Log.e(TAG, "------------------------")
            }
            // Posts the lists for every update that got this far, whichever branch ran.
            notifyInOutData()
        }
    }

    /**
     * Stores x, then syncs the charts and panels to the current open or closed state at index.
     * fromChart decides whether the child chart's line is moved too.
     */
    private fun updateQueryPosition(
        x: Float,
        index: Int,
        outOfRange: Boolean,
        fromChart: Boolean
    ) {
        queryLineX = x
        applyQueryLineState(isOpenPriceLine(), queryLineX, fromChart)
        updateQueryViews(
            isOpenPriceLine(), index,
            pickLargeList(largeTraderTotalData, largeTraderData),
            pickInvestorList(investorTotalData, investorData)
        )
    }

    /**
     * Shows the query data at tickIdx. It uses either the compact query panels or the main panels
     * and the time label, depending on isDisabledCode(windowState) and whether the line is open. A
     * negative tickIdx shows placeholders.
     */
    private fun updateQueryViews(
        show: Boolean,
        tickIdx: Int,
        lTraderVolList: ArrayList<InOutVolItem>,
        iInvestorVolList: ArrayList<InOutVolItem>
    ) {
        // The compact panels replace both main panels and the time label. A negative index fills
        // them as empty.
        if ((isDisabledCode(windowState)) && show) {
            binding.largeTraderQueryView.root.visibility = View.VISIBLE
            binding.iInvestorQueryView.root.visibility = View.VISIBLE
            binding.lyoInOutMain.visibility = View.GONE
            binding.lyoInvestorMain.visibility = View.GONE
            binding.tvQueryLineTime.visibility = View.GONE
            if (tickIdx < 0) {
                fillQueryView(
                    binding.largeTraderQueryView.root, 0,
                    InOutVolItem("0", "0", "0", false), largeTotalEnabled, true
                )
                fillQueryView(
                    binding.iInvestorQueryView.root, 0,
                    InOutVolItem("0", "0", "0", false), investorTotalEnabled, true
                )
            } else {
                fillQueryView(
                    binding.largeTraderQueryView.root, tickIdx,
                    (lTraderVolList.get(tickIdx)), largeTotalEnabled, false
                )
                fillQueryView(
                    binding.iInvestorQueryView.root, tickIdx,
                    (iInvestorVolList.get(tickIdx)), investorTotalEnabled, false
                )
            }
        } else {
            binding.largeTraderQueryView.root.visibility = View.GONE
            binding.iInvestorQueryView.root.visibility = View.GONE
            binding.lyoInOutMain.visibility = View.VISIBLE
            binding.lyoInvestorMain.visibility = View.VISIBLE
            // The time label shows only while the line is open, in showMode 2 with windowState 2
            // or in showMode 0 on a tablet layout.
            var timeVisibility = View.GONE
            if (show) {
                val showMode = CommonInfo.showMode
                if ((showMode == 2 && windowState == 2) || (showMode == 0 && isTabletMode())) {
                    timeVisibility = View.VISIBLE
                }
            }
            binding.tvQueryLineTime.visibility = timeVisibility
            // With no valid index, the time label in showMode 2 with windowState 2 shows "--", and
            // both panels show placeholders.
            if (tickIdx < 0) {
                if (CommonInfo.showMode == 2 && windowState == 2) {
                    binding.tvQueryLineTime.text = "--"
                }
                fillInOutViews(
                    binding.tvInOutTitle, binding.tvInOutValue, binding.tvInOutUnit,
                    binding.imgLargeTrader, 0, InOutVolItem("0", "0", "0", false),
                    InOutVolItem("0", "0", "0", false), largeTotalEnabled, true
                )
                fillInOutViews(
                    binding.tvInvestorInOutTitle, binding.tvInvestorInOutValue,
                    binding.tvInvestorInOutUnit, binding.imgInvestor, 0,
                    InOutVolItem("0", "0", "0", false),
                    InOutVolItem("0", "0", "0", false), investorTotalEnabled, true
                )
                return
            }
            if (lTraderVolList.size <= 0) {
                return
            }
            if (iInvestorVolList.size <= 0) {
                return
            }
            // The comparison item is the previous minute when it exists. At index 0, or past the
            // end, it is the same item, so no trend arrow appears: index 5 compares with 4, and
            // index 0 with itself.
            val lBeforeIdx = if (lTraderVolList.size > tickIdx && tickIdx > 0) tickIdx - 1 else tickIdx
            val iBeforeIdx = if (iInvestorVolList.size > tickIdx && tickIdx > 0) tickIdx - 1 else tickIdx
            if (tickIdx < lTraderVolList.size) {
                fillInOutViews(
                    binding.tvInOutTitle, binding.tvInOutValue, binding.tvInOutUnit,
                    binding.imgLargeTrader, tickIdx, lTraderVolList.get(tickIdx),
                    lTraderVolList.get(lBeforeIdx), largeTotalEnabled, false
                )
            }
            if (tickIdx < iInvestorVolList.size) {
                fillInOutViews(
                    binding.tvInvestorInOutTitle, binding.tvInvestorInOutValue,
                    binding.tvInvestorInOutUnit, binding.imgInvestor, tickIdx,
                    iInvestorVolList.get(tickIdx), iInvestorVolList.get(iBeforeIdx),
                    investorTotalEnabled, false
                )
            }
            // The time label text is formatted from totalMinutes and tickIdx by
            // FinanceUtils.formatTime, under the same conditions that made it visible.
            if (show) {
                val showMode = CommonInfo.showMode
                if ((showMode == 2 && windowState == 2) || (showMode == 0 && isTabletMode())) {
                    binding.tvQueryLineTime.text =
                        FinanceUtils.formatTime(totalMinutes, tickIdx)
                }
            }
        }
    }

    /**
     * Replaces the main content with a black notSupport view. Callers also set notSupported, which
     * stops data requests.
     */
    private fun showNotSupported() {
        binding.notSupport.setBackgroundColor(Color.BLACK)
        binding.largeTraderMain.visibility = View.GONE
        binding.notSupport.visibility = View.VISIBLE
    }

    /**
     * Wires the child chart into this fragment. Its data listener feeds the quote views through
     * StockDetailHelper, and its query listener maps chart x positions to list indexes through
     * volView, so the volume charts and panels follow the chart's line.
     */
    private fun bindChartFragment(fragment: ChildChartFragment) {
        fragment.setDataListener(object : DiagramNC.DataListener {
            override fun onDataChanged(
                index: Int,
                count: Int,
                data: NCData,
                otherData: NCData,
                flag: Boolean
            ) {
                // Quote updates go to StockDetailHelper only while the child chart has a diagram
                // view.
                if (fragment.getDiagramView() != null) {
                    StockDetailHelper.updateDiagramQuoteSimple(
                        index,
                        data,
                        flag,
                        activity,
                        getStkItem(),
                        fragment.getDiagramView()
                    )
                }
            }

            override fun onFlagChanged(flag: Boolean) {}
        })
        fragment.setQueryListener(object : DiagramQueryView.QueryLineListener {
            override fun onScroll(x: Float) {
                if (isOpenPriceLine()) {
                    val view = volView
                    var tickIdx = -1
                    val index = if (view != null) view.getIndexAt(x) else -1
                    val outOfRange: Boolean
                    // Indexes from 0 up to, but not including, largeTraderData.size are accepted.
                    // Anything else is passed on as -1 with outOfRange set.
                    if (index < largeTraderData.size && index >= 0) {
                        tickIdx = index
                        outOfRange = false
                    } else {
                        outOfRange = true
                    }
                    // fromChart is false because the child chart raised the event, so
                    // applyQueryLineState does not move the chart's line again.
                    updateQueryPosition(x, tickIdx, outOfRange, false)
                }
            }

            // onDown and onMove below handle a touch the same way as onScroll, and only while the
            // query line is open.
            override fun onDown(x: Float) {
                if (isOpenPriceLine()) {
                    val view = volView
                    var tickIdx = -1
                    val index = if (view != null) view.getIndexAt(x) else -1
                    val outOfRange: Boolean
                    if (index < largeTraderData.size && index >= 0) {
                        tickIdx = index
                        outOfRange = false
                    } else {
                        outOfRange = true
                    }
                    updateQueryPosition(x, tickIdx, outOfRange, false)
                }
            }

            // A long press opens or closes the line from the chart side. Once the state is set, a
            // closed line shows the newest tick and an open one shows the touched index, or −1
            // when out of range.
            override fun onLongPress(show: Boolean, x: Float) {
                if (largeTraderData.size <= 0) {
                    return
                }
                setOpenPriceLine(show, TAG)
                val view = volView
                var tickIdx = -1
                val index = if (view != null) view.getIndexAt(x) else -1
                var outOfRange = false
                if (index < largeTraderData.size && index >= 0) {
                    tickIdx = index
                } else {
                    outOfRange = true
                }
                val target = if (!isOpenPriceLine()) maxDataCount() else tickIdx
                updateQueryPosition(x, target, outOfRange, true)
            }

            // The child chart reports its label width, and both volume charts copy it as their
            // padding.
            override fun onDraw2(start: Int, end: Int, labelWidth: Int) {
                volView?.setLabelPadding(labelWidth.toFloat(), true)
                volView?.invalidate()
                investorVolView?.setLabelPadding(labelWidth.toFloat(), true)
                investorVolView?.invalidate()
            }

            override fun onMove(x: Float) {
                if (isOpenPriceLine()) {
                    val view = volView
                    var tickIdx = -1
                    val index = if (view != null) view.getIndexAt(x) else -1
                    val outOfRange: Boolean
                    if (index < largeTraderData.size && index >= 0) {
                        tickIdx = index
                        outOfRange = false
                    } else {
                        outOfRange = true
                    }
                    updateQueryPosition(x, tickIdx, outOfRange, false)
                }
            }

            override fun onDoubleTap(event: MotionEvent) {
                notifyFrame()
            }
        })
    }

    /**
     * Each observer event becomes a window-touch message, and handleMessage2 closes the query line
     * on it.
     */
    override fun onObserverEvent(
        type: EnumSet.ObserverType?,
        bundle: Bundle?,
        extras: Bundle?
    ) {
        val message = Message()
        message.what = getMsgWindowTouch()
        message.data = extras
        handler.sendMessage(message)
    }

    /**
     * Requests a full series when the reported endpoint has port 0 and host "TACO".
     */
    override fun onNetworkStatus(networkStatus: Endpoint) {
        if (networkStatus.port == 0 && networkStatus.host == "TACO") {
            requestRealtimeData()
        }
    }

    /**
     * Sends the telegram built by RDXTelegram.buildDealerWhoUrl for the current stock's code, with
     * keyList, through sendTelegram. It does nothing when there is no stock.
     */
    protected fun requestRealtimeData() {
        if (getStkItem() != null) {
            val keys = keyList
            val telegram = RDXTelegram.buildDealerWhoUrl(getStkItem()?.code)
            sendTelegram(keys, telegram, getStkItem()!!)
        }
    }

    /**
     * Rebuilds all four lists from a full reply. The lists are cleared first, so a failed parse
     * leaves them empty. The Bundle that is posted also carries the stock code and the publish
     * flag.
     */
    override fun onTelegramReply(
        sendAPI: String,
        telegramData: Response,
        stkCode: String
    ) {
        largeTraderData.clear()
        investorData.clear()
        largeTraderTotalData.clear()
        investorTotalData.clear()
        val data: DswhoData? = RDXParser.parseDswhoData(telegramData.text, getStkItem())
        if (data != null) {
            // The loop length comes from timeList. The isTick, dhv, dhcv, shv and shcv lists are
            // read at the same index, so they must be at least as long.
            if (data.count >= 0) {
                val size = data.timeList.size
                for (i in 0 until size) {
                    val isTick = data.isTickList.get(i) == "true"
                    val dhv = data.dhvList.get(i) as String
                    // Index i holds minute i + 1, and each entry has inVol "0" with the reply
                    // value as outVol. dhv fills largeTraderTotalData, dhcv fills largeTraderData,
                    // shv fills investorTotalData and shcv fills investorData.
                    val min = i + 1
                    val minText = min.toString()
                    val dhvItem = InOutVolItem("0", dhv, minText, isTick)
                    largeTraderTotalData.add(dhvItem)
                    val dhcv = data.dhcvList.get(i) as String
                    val dhcvItem = InOutVolItem("0", dhcv, min.toString(), isTick)
                    largeTraderData.add(dhcvItem)
                    val shv = data.shvList.get(i) as String
                    val shvItem = InOutVolItem("0", shv, min.toString(), isTick)
                    investorTotalData.add(shvItem)
                    val shcv = data.shcvList.get(i) as String
                    val shcvItem = InOutVolItem("0", shcv, min.toString(), isTick)
                    investorData.add(shcvItem)
                    if (debugEnabled) {
                        Log.e(
                            TAG,
                            "i=" + i + " dhvItem vol=" + dhvItem.outVol +
                                    " dhcvItem vol=" + dhcvItem.outVol + " shvItem vol=" + shvItem.outVol +
                                    " shcvItem vol=" + shcvItem.outVol
                        )
                    }
                }
            }
        }
        val bundle = Bundle()
        bundle.putParcelableArrayList(keyLargeData, largeTraderData)
        bundle.putParcelableArrayList(keyLargeDataTotal, largeTraderTotalData)
        bundle.putParcelableArrayList(keyInvestData, investorData)
        bundle.putParcelableArrayList(keyInvestDataTotal, investorTotalData)
        bundle.putString(keyStkCode, stkCode)
        bundle.putBoolean(keyNeedPublish, true)
        sendMessageWithData(bundle, getMsgQuoteChanged())
    }

    /**
     * Shows the stock's two total volumes and picks the status text from their ratio. The latest
     * cumulative outVol values only decide the middle band.
     */
    private fun updateStatusLabel() {
        val largeVol = getStkItem()?.largeTraderTotalVol
        binding.tvVolLTrader.text = largeVol
        val investorText = getStkItem()?.individualInvestorTotalVol
        binding.tvVolIInvestors.text = investorText
        val largeInt = getStkItem()?.largeTraderTotalVol?.toInt()
        val investorInt = getStkItem()?.individualInvestorTotalVol?.toInt()
        if (investorInt != null && largeInt != null) {
            // The bar's max is the sum of the two totals, and its progress is the large total.
            binding.volumeProgressBar.max = largeInt + investorInt
            binding.volumeProgressBar.progress = largeInt
            // With a zero investor total, any non-zero large total gives largeStatusText, and zero
            // gives the neutral text.
            if (investorInt == 0) {
                if (Math.abs(largeInt) > 0) {
                    binding.tvStatus.text = largeStatusText
                } else {
                    binding.tvStatus.text = neutralStatusText
                }
                return
            }
            // For example, 300 / 100 = 3.0 gives largeStatusText, and 50 / 100 = 0.5 gives
            // smallStatusText. For 100 / 100 = 1.0, the text comes from the signs of the latest
            // cumulative outVol at maxDataCount: both positive, both negative, or mixed.
            val ratio = largeInt.toFloat() / investorInt
            if (Math.abs(ratio) >= 1.5) {
                binding.tvStatus.text = largeStatusText
            } else if (Math.abs(ratio) <= 0.67) {
                binding.tvStatus.text = smallStatusText
            } else if (largeTraderTotalData.size > 0 && investorTotalData.size > 0) {
                val tickIdx = maxDataCount()
                val largeOut = largeTraderTotalData[tickIdx].outVol.toInt()
                val investorOut = investorTotalData[tickIdx].outVol.toInt()
                if (largeOut > 0 && investorOut > 0) {
                    binding.tvStatus.text = bothBuyText
                } else if (largeOut < 0 && investorOut < 0) {
                    binding.tvStatus.text = bothSellText
                } else {
                    binding.tvStatus.text = neutralStatusText
                }
            } else if (largeTraderTotalData.size > 0) {
                binding.tvStatus.text = largeStatusText
            } else if (investorTotalData.size > 0) {
                binding.tvStatus.text = smallStatusText
            } else {
                binding.tvStatus.text = neutralStatusText
            }
        }
    }

    /**
     * Raw pushed bytes are parsed into a Bundle and merged as a "b" update.
     */
    override fun onRawData(rawData: ByteArray) {
        val bundle = RDXParser.parseRawData(rawData)
        val item = getStkItem()
        handleTelegram("b", item, bundle)
    }

    /**
     * In showMode 0 or tablet mode, the options menu is rebuilt when an action bar exists.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if ((CommonInfo.showMode == 0 || isTabletMode()) && getSupportActionBar() != null) {
            activity.invalidateOptionsMenu()
        }
    }

    /**
     * Restores the two list flags from preferences, then the stock and its position. windowState
     * is read and a full initialisation is scheduled.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val store = PreferenceStore(activity)
        preferenceStore = store
        store.initialize()
        largeTotalEnabled = store.getBoolean(SharePreferenceKey.LARGE_TRADER_TOTAL, true)
        investorTotalEnabled = store.getBoolean(SharePreferenceKey.INDIVIDUAL_INVESTORS_TOTAL, true)
        // On a fresh start, a non-tablet landscape layout takes the stock from the last function
        // bundle, and otherwise from the "stkItem" argument.
        if (savedInstanceState == null) {
            if (isLandscape && !isTabletMode()) {
                setStkItem(
                    StockDetailHelper.getLastFunctionBundle().getParcelable<STKItem>(
                        BundleKeys.PreferenceKeys.COMPOSITE_ITEM_DATA
                    )
                )
            } else {
                setStkItem(fragmentArgs.getParcelable<STKItem>("stkItem"))
            }
            val serializable = fragmentArgs?.getSerializable("ItemSet")
            itemSet = (serializable as? ArrayList<STKItem>)
            pageIndex = fragmentArgs.getInt("PAGE ")
            currentPosition = fragmentArgs.getInt("CurrentPosition")
            transactionState = fragmentArgs.getInt("Transactionstate")
            fragmentArgs.getString("FRAME", "FRAME_UP ")
        } else {
            // On a restore, the stock, position and item list come from the last function bundle,
            // and transactionState from the saved state.
            val lastBundle = StockDetailHelper.getLastFunctionBundle()
            if (lastBundle != null) {
                setStkItem(
                    lastBundle.getParcelable<STKItem>(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_DATA)
                )
                currentPosition =
                    lastBundle.getInt(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_POSITION)
                itemSet =
                    lastBundle.getParcelableArrayList(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_LIST)
            }
            transactionState = savedInstanceState.getInt("Transactionstate")
            savedInstanceState.getString("FRAME", "FRAME_UP ")
        }
        windowState = AppConfig.AppPreferences.getInt(
            BundleKeys.PreferenceKeys.WINDOWS_STATUS
        )
        needInit = true
        initialized = false
    }

    /**
     * Builds the view from the binding and sizes texts from screen metrics. The tags "大單" and "小單"
     * set here are the title prefixes used by fillInOutViews. The layout listener set here drives
     * initChartFragment.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewCreated = true
        super.onCreateView(inflater, container, savedInstanceState)
        screenWidth = DisplayUtil.getScreenWidth(activity).toInt()
        screenHeight = DisplayUtil.getScreenHeight(activity).toInt()
        largeTextSize = DisplayUtil.getTextSizePx(activity, 14).toInt()
        smallTextSize = DisplayUtil.getTextSizePx(activity, 10).toInt()
        binding = NewLargeTraderBinding.inflate(inflater, container, false)
        binding.root.addOnLayoutChangeListener(layoutChangeListener)
        initTitleBar()
        binding.tvInOutTitle.tag = "大單"
        binding.tvInvestorInOutTitle.tag = "小單"
        binding.btnTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, largeTextSize.toFloat())
        binding.btnTime.setOnClickListener(timeClickListener)
        binding.btnTotalTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, largeTextSize.toFloat())
        binding.btnTotalTime.setOnClickListener(timeClickListener)
        // Each pair of time buttons starts in the state of its restored flag.
        if (largeTotalEnabled) {
            setTimeButtonStyle(binding.btnTotalTime, binding.btnTime)
        } else {
            setTimeButtonStyle(binding.btnTime, binding.btnTotalTime)
        }
        binding.btnInvestorTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, largeTextSize.toFloat())
        binding.btnInvestorTime.setOnClickListener(timeClickListener)
        binding.btnInvestorTotalTime.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            largeTextSize.toFloat()
        )
        binding.btnInvestorTotalTime.setOnClickListener(timeClickListener)
        if (investorTotalEnabled) {
            setTimeButtonStyle(binding.btnInvestorTotalTime, binding.btnInvestorTime)
        } else {
            setTimeButtonStyle(binding.btnInvestorTime, binding.btnInvestorTotalTime)
        }
        // FinanceUtils.checkFunction with funcCodeB decides whether the page is supported.
        // getStkItem() must be non-null here.
        if (!FinanceUtils.checkFunction(
                activity, getStkItem()!!,
                FinanceUtils.funcCodeB
            )
        ) {
            showNotSupported()
            notSupported = true
        } else {
            binding.largeTraderMain.visibility = View.VISIBLE
            binding.notSupport.visibility = View.GONE
            notSupported = false
        }
        // The stock info row is shown only in portrait showMode 0.
        if (CommonInfo.showMode == 0 && !isLandscape && getStkItem() != null) {
            bindStockViews(
                binding.viewStockInfoMain.firstView,
                getStkItem()!!,
                PADDING,
                isOddLotView
            )
        }
        setupGestures(binding.root)
        binding.tvQueryLineTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, largeTextSize.toFloat())
        return binding.root
    }

    /**
     * Drops both volume views. It also removes and releases the child chart, clearing initialized
     * so that the next initChartFragment builds a new one.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding.root.removeOnLayoutChangeListener(layoutChangeListener)
        investorVolView = null
        volView = null
        if (chartFragment != null) {
            val transaction = childFragmentManager.beginTransaction()
            transaction.remove(chartFragment!!)
            transaction.commitAllowingStateLoss()
            initialized = false
            chartFragment?.setDataListener(null)
            chartFragment?.setQueryListener(null)
            chartFragment = null
        }
    }

    override fun onPause() {
        super.onPause()
        paused = true
    }

    /**
     * After a pause, resume lays out again and rebuilds the chart and volume views with a fresh
     * data request. paused is never cleared, so every later resume does the same.
     */
    override fun onResume() {
        super.onResume()
        if (paused) {
            needInit = true
            layoutBlocks(windowState, screenWidth, screenHeight)
            initChartFragment()
        }
    }

    /**
     * Saves windowState and also persists both list flags.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("WindowsStatus", windowState)
        preferenceStore?.putBoolean(
            SharePreferenceKey.LARGE_TRADER_TOTAL,
            largeTotalEnabled
        )
        preferenceStore?.putBoolean(
            SharePreferenceKey.INDIVIDUAL_INVESTORS_TOTAL,
            investorTotalEnabled
        )
    }

    /**
     * Reacts only when the bottom edge changes. It re-reads windowState, adopts the new height,
     * lays out again, then either initialises or just redraws, and asks the child chart to refresh
     * its layout.
     */
    private val layoutChangeListener = object : View.OnLayoutChangeListener {
        override fun onLayoutChange(
            view: View?,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int,
            oldLeft: Int,
            oldTop: Int,
            oldRight: Int,
            oldBottom: Int
        ) {
            if (bottom != oldBottom) {
                windowState = AppConfig.AppPreferences.getInt(
                    BundleKeys.PreferenceKeys.WINDOWS_STATUS
                )
                screenHeight = bottom
                binding.root.layoutParams.height = bottom
                layoutBlocks(windowState, screenWidth, screenHeight)
                // A halted stock always forces a full re-initialisation, including a new child
                // chart.
                if (FinanceUtils.isHalted(getStkItem()!!)) {
                    needInit = true
                    initialized = false
                }
                if (needInit) {
                    initChartFragment()
                } else {
                    notifyInOutData()
                }
                chartFragment?.refreshLayout()
            }
        }
    }

    protected fun getCurrentPosition(): Int {
        return currentPosition
    }

    /**
     * Merges the pushed content as an "m" update. When isRealtime is set, it also appends a tick
     * close to the end of the session.
     */
    override fun pushStockContent(content: String?) {
        super.pushStockContent(content)
        val bundle = RDXParser.parsePushData(content)
        val item = getStkItem()
        handleTelegram("m", item, bundle)
        if (isRealtime) {
            val hour = getStkItem()?.hour
            val minute = getStkItem()?.minute
            val second = getStkItem()?.second
            if (hour == null || minute == null || second == null) {
                return
            }
            val time = hour + ":" + minute + ":" + second
            // The minute here adds 1: with openMinute 540, "13:26:10" gives 780 + 26 − 540 + 1 =
            // 267.
            val currMin = hour.toInt() * 60 + minute.toInt() - openMinute + 1
            val total = totalMinutes
            if (currMin > total - TIME_TOLERANCE && currMin < total) {
                if (debugEnabled) {
                    Log.e(TAG, "time =$time" + "currMin =" + currMin)
                }
                appendTick(currMin)
            }
        }
    }

    /**
     * While initialized is false, it creates and attaches a child chart. Each time it runs, it
     * recomputes the session minutes, replaces both volume views, requests data if allowed and
     * shows placeholder panels.
     */
    protected fun initChartFragment() {
        if (debugEnabled) {
            Log.e(TAG, "init=$needInit")
        }
        if (!initialized) {
            val bundle = Bundle()
            bundle.putString("FRAME", "FRAME_UP ")
            bundle.putInt("PAGE ", pageIndex)
            bundle.putInt("CurrentPosition", currentPosition)
            bundle.putInt("Transactionstate", transactionState)
            bundle.putBoolean("Composite", true)
            bundle.putBoolean("CompositeChild", true)
            bundle.putSerializable("ItemSet", itemSet)
            bundle.putParcelable("stkItem", getStkItem())
            bundle.putBoolean("IsFirst", true)
            bundle.putBoolean("NewStockDetail", false)
            chartFragment = ChildChartFragment()
            chartFragment?.setArguments(bundle)
            chartFragment?.setFullChart(true)
            var actionBarHeight = 0
            val value = TypedValue()
            if (activity.theme.resolveAttribute(
                    android.R.attr.actionBarSize,
                    value,
                    true
                )
            ) {
                actionBarHeight = TypedValue.complexToDimensionPixelSize(
                    value.data,
                    resources.displayMetrics
                )
            }
            // The child chart starts at twice the theme's action bar height, or 0 when the theme
            // has no actionBarSize.
            val chartHeight = actionBarHeight * 2
            chartFragment?.setChartHeight(chartHeight)
            val transaction = childFragmentManager.beginTransaction()
            transaction.replace(binding.diagramNC1.id, chartFragment!!)
            transaction.commit()
            val chart = chartFragment!!
            bindChartFragment(chart)
            val fragment = chartFragment
            // The chart's callback and stock are set once its view exists. The callback then
            // unregisters itself and sets initialized, which setSTKItem waits for.
            fragment?.parentFragmentManager?.registerFragmentLifecycleCallbacks(
                object : FragmentManager.FragmentLifecycleCallbacks() {
                    override fun onFragmentViewCreated(
                        fm: FragmentManager,
                        f: Fragment,
                        v: View,
                        savedInstanceState: Bundle?
                    ) {
                        super.onFragmentViewCreated(fm, f, v, savedInstanceState)
                        chartFragment?.setQueryVisible(false, false)
                        chartFragment?.setChartCallback(object :
                            ChildChartFragment.ChartCallback {
                            override fun onPriceLineMoved(
                                index: Int,
                                count: Int,
                                data: NCData,
                                flag: Boolean
                            ) {
                            }

                            override fun onChartVisibilityChanged(visible: Boolean) {
                            }

                            // The chart height depends on showMode: the action bar height measured
                            // above in mode 0, the parent frame's height in modes 1 and 2, and the
                            // tab height in dp for any other mode.
                            override fun getChartHeight(): Int {
                                val showMode = CommonInfo.showMode
                                return if (showMode != 0) {
                                    if (showMode != 1) {
                                        if (showMode != 2) {
                                            DisplayUtil.dpToPx(activity, MinutePriceTabs.getTAB_HEIGHT_DP())
                                        } else {
                                            (parentFragment as StockDetailFrameDouble).getChartHeight()
                                        }
                                    } else {
                                        (parentFragment as StockDetailFrameSingle).getChartHeight()
                                    }
                                } else {
                                    actionBarHeight
                                }
                            }
                        })
                        chartFragment?.parentFragmentManager
                            ?.unregisterFragmentLifecycleCallbacks(this)
                        initialized = true
                        // a composite chart fetches only a stock handed to it (its onResume does not): hand it the page's
                        chartFragment?.setSTKItem(getStkItem())
                        if (isOpenInNewWindow()) {
                            postDelayedRefresh()
                        }
                    }
                }, true
            )
        }
        val tradingMinutes =
            FinanceUtils.getTradingMinutes(getStkItem()!!)
        totalMinutes = tradingMinutes[0]
        openMinute = tradingMinutes[1]
        // Any old volume views are removed before new ones are added, so each container holds one
        // chart.
        volView?.let { binding.diagramNCVol.removeView(it) }
        volView = InOutVolView(activity)
        volView!!.totalMinutes = totalMinutes
        volView!!.viewTag = binding.diagramNCVol.id.toString()
        setupDiagramView(volView!!, binding.diagramNCVol)
        investorVolView?.let { binding.diagramNCInvestorVol.removeView(it) }
        investorVolView = InOutVolView(activity)
        investorVolView!!.totalMinutes = totalMinutes
        investorVolView!!.viewTag = binding.diagramNCInvestorVol.id.toString()
        setupDiagramView(investorVolView!!, binding.diagramNCInvestorVol)

        val stkItem = getStkItem()
        // Data is requested only for a supported, non-disposal stock while needInit is set.
        // Otherwise the disposal notice is shown.
        if (stkItem != null && !stkItem.isRealDisposal() && !notSupported && needInit) {
            requestRealtimeData()
            binding.tvDisposal.visibility = View.GONE
        } else {
            binding.tvDisposal.visibility = View.VISIBLE
        }

        // Both panels start as placeholders until handleMessage2 fills them.
        fillInOutViews(
            binding.tvInOutTitle,
            binding.tvInOutValue,
            binding.tvInOutUnit,
            binding.imgLargeTrader,
            0,
            InOutVolItem("0", "0", "0", false),
            InOutVolItem("0", "0", "0", false),
            largeTotalEnabled,
            true
        )

        fillInOutViews(
            binding.tvInvestorInOutTitle,
            binding.tvInvestorInOutValue,
            binding.tvInvestorInOutUnit,
            binding.imgInvestor,
            0,
            InOutVolItem("0", "0", "0", false),
            InOutVolItem("0", "0", "0", false),
            investorTotalEnabled,
            true
        )
    }

    /**
     * Switches the page to another stock. The stock comes from itemSet at the stored position when
     * possible. The query line is closed, the support check and stock views are refreshed, and the
     * lists are cleared and refetched, or reset for a disposal stock.
     */
    override fun setSTKItem(item: STKItem?) {
        // Outside showMode 0, the same code is ignored. In any mode, nothing happens before the
        // child chart has set initialized.
        if (CommonInfo.showMode != 0) {
            val code = item?.code
            if (getStkItem() != null && code == getStkItem()!!.code) {
                return
            }
        }
        if (!initialized) {
            return
        }
        currentPosition = StockDetailHelper.getLastFunctionBundle()
            .getInt(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_POSITION)
        // itemSet at the stored position takes precedence over item. Without an itemSet, item must
        // be non-null.
        val target = itemSet?.get(currentPosition) ?: item!!
        setStkItem(target)
        val tradingMinutes =
            FinanceUtils.getTradingMinutes(getStkItem()!!)
        totalMinutes = tradingMinutes[0]
        openMinute = tradingMinutes[1]
        setOpenPriceLine(false, TAG)
        queryLineX = 0f
        applyQueryLineState(false, 0f, true)
        if (!FinanceUtils.checkFunction(
                activity, getStkItem()!!,
                FinanceUtils.funcCodeB
            )
        ) {
            showNotSupported()
            notSupported = true
        } else {
            notSupported = false
            binding.largeTraderMain.visibility = View.VISIBLE
            binding.notSupport.visibility = View.GONE
        }
        val showMode = CommonInfo.showMode
        // The stock views are cleared and refilled, and the child chart is handed the stock,
        // except in landscape showMode 0.
        if ((showMode == 0 && !isLandscape) || showMode == 1 || showMode == 2) {
            clearPriceViews(binding.viewStockInfoMain.firstView)
            if (getStkItem() != null) {
                updateStockViews(
                    binding.viewStockInfoMain.firstView,
                    getStkItem()!!,
                    false
                )
            }
            chartFragment?.setSTKItem(getStkItem())
        }
        val current = getStkItem()
        // A disposal stock gets a trade-day update, which empties everything. Any other stock gets
        // a refresh, which clears the lists and requests a full series.
        if (current != null && current.isRealDisposal()) {
            handler.sendEmptyMessage(getMsgTradeDayUpdate())
            binding.tvDisposal.visibility = View.VISIBLE
        } else {
            binding.tvDisposal.visibility = View.GONE
            handler.sendEmptyMessage(getMsgRefreshTime())
        }
    }

    protected fun setCurrentPosition(position: Int) {
        currentPosition = position
    }

    /**
     * Dispatches this fragment's messages. It returns true for the ones it handles and false for
     * any other, so other handlers can take them.
     */
    override fun handleMessage2(msg: Message): Boolean {
        val what = msg.what
        if (what == getMsgWindowTouch()) {
            setOpenPriceLine(false, TAG)
            queryLineX = 0f
            applyQueryLineState(false, queryLineX, true)
        } else {
            // Sends the chosen lists to both charts and fills the panels at either the newest tick
            // or the query line's index. It finishes the first-load steps, and for a full reply it
            // requests the listed stock fields.
            if (what == getMsgQuoteChanged()) {
                val data = msg.data ?: return true
                val largeList =
                    data.getParcelableArrayList<InOutVolItem>(keyLargeData)!!
                val largeTotal =
                    data.getParcelableArrayList<InOutVolItem>(keyLargeDataTotal)!!
                val investorList =
                    data.getParcelableArrayList<InOutVolItem>(keyInvestData)!!
                val investorTotal =
                    data.getParcelableArrayList<InOutVolItem>(keyInvestDataTotal)!!
                volView?.setInOutVolItem(pickLargeList(largeTotal, largeList))
                investorVolView?.setInOutVolItem(
                    pickInvestorList(
                        investorTotal,
                        investorList
                    )
                )
                if (largeList.size >= 0) {
                    var tickIdx = maxDataCount()
                    // While the query line is open, the shown minute follows queryLineX instead of
                    // the newest tick. Anything at or above the cumulative list's size, or
                    // negative, becomes -1.
                    if (isOpenPriceLine()) {
                        tickIdx = volView?.getIndexAt(queryLineX) ?: -1
                        if (tickIdx >= largeTotal.size || tickIdx < 0) {
                            tickIdx = -1
                        }
                    }
                    updateQueryViews(
                        isOpenPriceLine(),
                        tickIdx,
                        pickLargeList(largeTotal, largeList),
                        pickInvestorList(investorTotal, investorList)
                    )
                }
                // Only the first quote-changed message after an init syncs the query line and sets
                // the status label. Later status updates come through the data-updated message.
                if (needInit) {
                    applyQueryLineState(isOpenPriceLine(), queryLineX, true)
                    needInit = false
                    updateStatusLabel()
                }
                val stkCode =
                    data.getString(keyStkCode, "")
                // A full reply carries its stock code and the publish flag. The next "b" push is
                // then skipped and stock data is requested for the listed field ids.
                if (data.getBoolean(keyNeedPublish, false) && !stkCode.isNullOrEmpty()) {
                    skipNextPush = true
                    if (debugEnabled) {
                        Log.e(
                            TAG,
                            "push batch stkCode=$stkCode"
                        )
                    }
                    requestStockData(
                        stkCode,
                        "1901,1902,1903,1904,1905,1906,2101,2102,2103,2104,2105,2106"
                    )
                }
            } else if (what == getMsgRefreshTime()) {
                // A refresh empties all four lists and requests a full series unless the stock is
                // in disposal or unsupported.
                largeTraderTotalData.clear()
                largeTraderData.clear()
                investorData.clear()
                investorTotalData.clear()
                val item = getStkItem()
                if (item != null && !item.isRealDisposal() && !notSupported) {
                    requestRealtimeData()
                }
            } else {
                // Stock data updates refresh the portrait info row and the status label, except
                // for a disposal stock.
                if (what == getMsgDataUpdated()) {
                    if (CommonInfo.showMode == 0 && !isLandscape && getStkItem() != null) {
                        updateStockViews(
                            binding.viewStockInfoMain.firstView,
                            getStkItem()!!, true
                        )
                    }
                    val item = getStkItem()
                    if (item != null && !item.isRealDisposal()) {
                        updateStatusLabel()
                    }
                    return true
                }
                // Empties the lists and both charts, resets the title bar labels, and blanks both
                // panels, hiding their trend icons.
                if (what == getMsgTradeDayUpdate()) {
                    largeTraderTotalData.clear()
                    largeTraderData.clear()
                    investorTotalData.clear()
                    investorData.clear()
                    investorVolView?.setInOutVolItem(investorTotalData)
                    volView?.setInOutVolItem(largeTraderTotalData)
                    initTitleBar()
                    binding.tvInvestorInOutTitle.text = ""
                    binding.tvInvestorInOutValue.text = ""
                    binding.tvInvestorInOutUnit.text = ""
                    binding.tvInOutTitle.text = ""
                    binding.tvInOutValue.text = ""
                    binding.tvInOutUnit.text = ""
                    binding.imgInvestor.visibility = View.GONE
                    binding.imgLargeTrader.visibility = View.GONE
                } else {
                    return false
                }
            }
        }
        return true
    }
}
