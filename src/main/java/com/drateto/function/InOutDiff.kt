/*
 * Shows a stock's per-minute and cumulative in/out volume difference as two bar charts below an
 * embedded price chart, with text panels for the selected or latest minute. Data comes in two
 * ways: a full telegram reply in onTelegramReply, and incremental pushes through pushStockContent
 * and onRawData. Each path rebuilds or patches the parallel lists dealData and totalDiffData, then
 * posts msgQuoteChanged so handleMessage2 redraws the charts and texts on the handler. One query
 * line is shared by both volume charts and the child chart; queryLineX and the base class's
 * open-price-line flag hold its state, and setQueryLineState keeps every view in step. layoutViews
 * runs before setupDiagramFragment, which installs the chart into diagramNC1, rebuilds the volume
 * views and requests data whenever needInit is set.
 */
package com.drateto.function

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Message
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import app.calnodex.Endpoint
import app.calnodex.Response
import skin.theme.color.data.constants.ThemeColors
import com.drateto.function.binding.InOutDiffBinding as FragmentNewInOutDiffBinding
import com.drateto.function.`object`.AppConfig
import com.drateto.function.`object`.InOutVolItem
import com.drateto.function.`object`.keys.PreferenceKeys
import com.drateto.function.util.FinanceUtils
import com.drateto.function.util.StockDetailHelper
import com.drateto.function.view.DiagramQueryView
import com.drateto.function.view.InOutVolView
import com.drateto.parser.RDXParser
import com.drateto.telegram.RDXTelegram
import com.drateto.variable.`object`.CommonInfo
import com.drateto.variable.`object`.EnumSet
import com.drateto.variable.`object`.NCData
import com.drateto.variable.`object`.STKItem
import com.drateto.variable.utility.DisplayUtil
import com.drateto.variable.utility.SkinColorUtility
import com.drateto.widget.DiagramNC

/**
 * Lifecycle order: onCreate reads arguments or restored state, onCreateView inflates the binding,
 * and onActivityCreated lays out the page and calls setupDiagramFragment. setupDiagramFragment
 * creates the child chart only once per view but rebuilds the two volume views on every call.
 * onDestroyView removes the chart and clears initialized, so the next view builds a fresh chart.
 */
class InOutDiff : ChartStockDetailFragment() {
    // 參數設定
    // --------------------------------------------------------------------------
    private var isDebug = false
    //--------------------------------------------------------------------------
    // Page
    private var itemSet: ArrayList<STKItem>? = null
    /**
     * Position inside itemSet. It is passed to the child chart and saved in onSaveInstanceState.
     */
    private var currentPosition = 0
    /**
     * Read from and written under the "PAGE " key, trailing space included. The chart bundle uses
     * the same key, so all three places must spell it identically.
     */
    private var pageIndex = 0
    /**
     * Handed to the child chart under "Transactionstate"; this class only reads it.
     */
    private var transactionState = 0
    /**
     * Assigned in onCreateView. layoutViews, refreshQueryViews and the msgWindowTouch branch all
     * touch it, so none of them may run before the view exists.
     */
    private lateinit var mBinding: FragmentNewInOutDiffBinding
    /**
     * Page height in px, from arguments or saved state. onCreate can replace it with the parent's
     * fragment height, and onSizeChanged replaces it with the new height.
     */
    private var pageHeight = 0
    /**
     * Page width in px. Every text slot is a fraction of it: value fields get pageWidth / 4 or /
     * 8, so 1080 gives 270 or 135 px.
     */
    private var pageWidth = 0
    /**
     * Pixel text sizes computed from 14, 9 and 12 dp in onCreate. At density 3 these are 42, 27
     * and 36 px.
     */
    private var largeTextSize = 0
    private var smallTextSize = 0
    private var mediumTextSize = 0
    /**
     * Replaced in onCreate by the stored preference and later by onSizeChanged. In showMode 2,
     * value 2 selects the compact layout without the chart, and value 1 lets query-line moves
     * reach the chart.
     */
    private var windowStatus = 2
    // Data
    private var volView: InOutVolView? = null
    private var totalVolView: InOutVolView? = null
    /**
     * X position in px of the shared query line. It is reset to 0 whenever the line is closed.
     */
    private var queryLineX = 0f
    /**
     * Per-minute in/out rows, kept in step with totalDiffData: rows are appended and replaced in
     * pairs, so one index addresses the same minute in both. After a telegram reply, row i holds
     * minute i + 1.
     */
    private var dealData = ArrayList<InOutVolItem>()
    /**
     * Cumulative in/out rows paired with dealData. When a minute has no new totals, it repeats the
     * previous row's totals.
     */
    private var totalDiffData = ArrayList<InOutVolItem>()
    // Chart
    private var diagramFragment: ChildChartFragment? = null
    /**
     * True after create, a stock change or a resume. It makes setupDiagramFragment request data,
     * and makes the first msgQuoteChanged push the query-line state to the chart; that handler
     * then clears it.
     */
    private var needInit = false
    /**
     * Set only in the chart's view-created callback and cleared in onCreate and onDestroyView.
     * While it is false, setupDiagramFragment builds a new chart fragment.
     */
    private var initialized = false
    // 參數
    private var specialItem = false
    /**
     * Filled from getTradingMinutes in setupDiagramFragment. It bounds push handling and is the
     * base for formatTime.
     */
    private var totalMinutes = 0  // 總分鐘
    /**
     * Subtracted from hour * 60 + minute, so it is the session open counted in minutes of the day.
     * With 540, 09:05 becomes minute 5.
     */
    private var openMinute = 0    // 開盤分鐘
    /**
     * Set when a telegram snapshot is published. processDealBundle then drops the next "b" push
     * once and clears the flag.
     */
    private var skipNextPush = false // 略過下一個push
    /**
     * True for domestic-market stocks. Only then does pushStockContent call addMinuteTick.
     */
    private var isRealtime = false // 是否為即時資料
    /**
     * addMinuteTick runs only for push minutes strictly between totalMinutes - 5 and totalMinutes.
     * With 270 that is 266 to 269.
     */
    private val pushWindowSize = 5  // push資料前窗口尺寸
    // Restore
    private var paused = false
    // Log
    private val tag2 = InOutDiff::class.java.simpleName
    // Bundle Keys
    private val TAG_DEAL_DATA = "TAG_DEAL_DATA"
    /**
     * Bundle keys for the two lists that sendDealData and onTelegramReply hand to the
     * msgQuoteChanged branch. Only onTelegramReply sets the code and publish keys, which trigger a
     * follow-up request.
     */
    private val TAG_DEAL_DATA_TOT = "TAG_DEAL_DATA_TOT"
    private val stkCodeKey = "TAG_STK_CODE"
    private val needPublishKey = "TAG_IS_NEED_PUBLISH"

    // --------------------------------------------------------------------------------
    // Created
    // --------------------------------------------------------------------------------
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (isDebug) Log.d(tag2, "onCreate")

        // A fresh create reads the arguments. Landscape without isNewStockDetail takes the item from
        // the shared saved bundle instead of "stkItem".
        if (savedInstanceState == null) {
            if (isLandscape() && !isNewStockDetail) {
                setStkItem(
                    StockDetailHelper.getLastFunctionBundle()
                        .getParcelable<STKItem>(PreferenceKeys.COMPOSITE_ITEM_DATA)
                )
            } else {
                setStkItem(argumentBundle.getParcelable<STKItem>("stkItem"))
            }
            // Read after the item choice above, so that landscape branch tests the value the field
            // held before these arguments were applied.
            isNewStockDetail = argumentBundle.getBoolean("NewStockDetail")
            setOddLot(argumentBundle.getBoolean("IsOddLotView", false))
            // Page size keys come from MinutePriceTabs. onSaveInstanceState writes them back under
            // the same keys for the restored path.
            pageHeight =
                argumentBundle.getInt(MinutePriceTabs.getKEY_PAGE_HEIGHT(), 0)
            pageWidth =
                argumentBundle.getInt(MinutePriceTabs.getKEY_PAGE_WIDTH(), 0)
            pageIndex = argumentBundle.getInt("PAGE ", 0)
            // A safe cast, so itemSet stays null when the argument is missing or is not an
            // ArrayList.
            itemSet =
                argumentBundle.getSerializable(
                    "ItemSet"
                ) as? ArrayList<STKItem>
            currentPosition = argumentBundle.getInt("CurrentPosition")
        } else {
            // A restored fragment takes the item, position and list from the shared last-function
            // bundle instead of its arguments. If that bundle is null, all three keep their field
            // values.
            val bundle = StockDetailHelper.getLastFunctionBundle()
            if (bundle != null) {
                setStkItem(bundle.getParcelable<STKItem>(PreferenceKeys.COMPOSITE_ITEM_DATA))
                currentPosition = bundle.getInt(PreferenceKeys.COMPOSITE_ITEM_POSITION)
                itemSet = bundle.getParcelableArrayList(PreferenceKeys.COMPOSITE_ITEM_LIST)
            }
            // The odd-lot flag is restored from saved state, not from the shared bundle.
            setOddLot(savedInstanceState.getBoolean("IsOddLotView", false))

            // In landscape the flag keeps its current value rather than the saved one.
            if (!isLandscape()) isNewStockDetail =
                savedInstanceState.getBoolean("NewStockDetail")

            pageHeight =
                savedInstanceState.getInt(MinutePriceTabs.getKEY_PAGE_HEIGHT(), 0)
            pageWidth =
                savedInstanceState.getInt(MinutePriceTabs.getKEY_PAGE_WIDTH(), 0)
            pageIndex = savedInstanceState.getInt("PAGE ", 0)
            // This read comes after the shared bundle's position, so the saved value wins.
            currentPosition = savedInstanceState.getInt("CurrentPosition")
        }

        if (isDebug) Log.e(tag2, "create pageHeight${pageHeight} pageWidth=$pageWidth")

        // Converted once here. onCreateView, createPageView and the fill methods reuse these pixel
        // sizes.
        largeTextSize = DisplayUtil.dpToPx(activity, 14).toInt()
        smallTextSize = DisplayUtil.dpToPx(activity, 9).toInt()
        mediumTextSize = DisplayUtil.dpToPx(activity, 12).toInt()
        // windowStatus comes from preferences on both the fresh and the restored path.
        windowStatus = AppConfig.AppPreferences.getInt(PreferenceKeys.WINDOWS_STATUS)
        needInit = true
        // The !! throws if neither source supplied a stock item. Foreign-market items switch the
        // whole page to decimal volumes.
        specialItem = FinanceUtils.isForeignMarket(stkItem!!)

        if (CommonInfo.showMode == 2) {
            // Example: with a 2400 px screen and a pageHeight of 1500, the condition 1200 < 1500
            // holds, so the parent's fragment height is used instead.
            val height = DisplayUtil.getScreenHeight(activity)
            // In showMode 2 with windowStatus 2, a page taller than half the screen is resized by
            // the parent, which must be a MinutePriceTabs.
            if (windowStatus == 2 && height / 2 < pageHeight) {
                val minutePriceMain = parentFragment as MinutePriceTabs
                pageHeight = minutePriceMain.fragmentHeight
            }
        }
        // Forces the first setupDiagramFragment call to create and attach a new chart fragment.
        initialized = false
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Set before calling super, so the flag is already in place when the base class's
        // onCreateView runs.
        isCustomView = true
        super.onCreateView(inflater, container, savedInstanceState)
        if (isDebug) {
            Log.e(tag2, "onCreateView")
            Log.e(tag2, "page width=$pageWidth")
            Log.e(tag2, "page height=$pageHeight")
            val volumeTitleWidth = pageWidth * 0.5
            Log.e(tag2, "Volume Chart title different width =${volumeTitleWidth.toInt()}")
            val volumeTitleVolumeWidth = pageWidth * 0.25
            Log.e(tag2, "Volume Chart title in and out vol width =${volumeTitleVolumeWidth.toInt()}")
        }
        // Inflated without attaching; the root is returned to the fragment manager below.
        mBinding = FragmentNewInOutDiffBinding.inflate(inflater, container, false)

        mBinding.lyoInOutDiff.setBackgroundColor(SkinColorUtility.getSkinColor(ThemeColors.panelBackground))
        mBinding.lyoTotalInOutDiff.setBackgroundColor(SkinColorUtility.getSkinColor(ThemeColors.panelBackground))

        // All thirteen labels and values start at the large size. fillVolTexts and fitText later
        // refit the value texts to their widths.
        val listOfTextView = arrayListOf(
            mBinding.tvQueryLineTime,
            mBinding.tvInOutDiffTitle,
            mBinding.tvInOutDiffValue,
            mBinding.tvInTitle,
            mBinding.tvInValue,
            mBinding.tvOutTitle,
            mBinding.tvOutValue,
            mBinding.tvTotalInOutDiffTitle,
            mBinding.tvTotalInOutDiffValue,
            mBinding.tvTotalInTitle,
            mBinding.tvTotalInValue,
            mBinding.tvTotalOutTitle,
            mBinding.tvTotalOutValue
        )
        for (i in listOfTextView.indices) {
            listOfTextView[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, largeTextSize.toFloat())
        }

        // Gesture handling is attached to the root before it is returned.
        setupGestures(mBinding.root)

        return mBinding.root
    }

    // --------------------------------------------------------------------------------
    // Layout
    // --------------------------------------------------------------------------------
    private fun addMinuteTick(currMin: Int) {
        // Makes sure a row exists for currMin. A new per-minute row is zero and the total row
        // repeats the last totals. Nothing is done while either list is empty.
        if (dealData.isEmpty() || totalDiffData.isEmpty()) return
        val onNewItem = InOutVolItem("0", "0", currMin.toString(), false)
        val diffNewItem = InOutVolItem("0", "0", currMin.toString(), false)
        // One index from totalDiffData addresses both lists, which relies on them being the same
        // length.
        val lastIdx = totalDiffData.size - 1
        // The last per-minute row's min label is compared as a number. With a last label of "267",
        // a push for 268 appends a row and a push for 267 replaces the last one. No gap rows are
        // filled, so a jump of several minutes appends just one row.
        val dealLastMinuteData = dealData.last().min
        diffNewItem.inVol = totalDiffData[lastIdx].inVol
        diffNewItem.outVol = totalDiffData[lastIdx].outVol
        // Appends when currMin is past the last row's minute. Otherwise the last row of each list
        // is replaced by these items, the per-minute one keeping the volumes merged into it.
        if (currMin > dealLastMinuteData.toInt()) {
            dealData.add(onNewItem)
            totalDiffData.add(diffNewItem)
        } else {
            onNewItem.inVol = dealData[lastIdx].inVol
            onNewItem.outVol = dealData[lastIdx].outVol
            onNewItem.isTick = dealData[lastIdx].isTick
            dealData[lastIdx] = onNewItem
            totalDiffData[lastIdx] = diffNewItem
        }
        // Posts both lists so the handler redraws the charts and texts.
        sendDealData()
    }

    /**
     * Text slots take a quarter of the width each, and the cumulative row splits 0.48 / 0.26 /
     * 0.26. At 1080 px that gives 270 px slots, and 518 / 280 / 280 px for the total row.
     */
    private fun layoutViews(windowStatus: Int, windowWidth: Int, windowHeight: Int) {
        mBinding.tvQueryLineTime.layoutParams.width = (0.25 * windowWidth).toInt()
        mBinding.lyoInOut.layoutParams.width = (0.25 * windowWidth).toInt()
        mBinding.lyoIn.layoutParams.width = (0.25 * windowWidth).toInt()
        mBinding.lyoOut.layoutParams.width = (0.25 * windowWidth).toInt()
        mBinding.lyoTotalInOut.layoutParams.width = (0.48 * windowWidth).toInt()
        mBinding.lyoTotalIn.layoutParams.width = (0.26 * windowWidth).toInt()
        mBinding.lyoTotalOut.layoutParams.width = (0.26 * windowWidth).toInt()
        mBinding.imgInOutDiff.layoutParams.width = DisplayUtil.dpToPx(activity, 10)
        mBinding.imgInOutDiff.layoutParams.height = DisplayUtil.dpToPx(activity, 20)
        mBinding.imgTotalInOutDiff.layoutParams.width = DisplayUtil.dpToPx(activity, 10)
        mBinding.imgTotalInOutDiff.layoutParams.height = DisplayUtil.dpToPx(activity, 20)
        // The query rows are rebuilt on every layout pass, so their widths follow the current
        // pageWidth.
        mBinding.queryView.root.let { createPageView(it, false) }
        mBinding.totalQueryView.root.let { createPageView(it, true) }
        // && binds tighter than ||. The compact case is showMode 2 with windowStatus 2, or
        // showMode 0 in landscape. There the chart is hidden and each panel gets half the height;
        // otherwise the chart takes half and each panel a quarter, so 1600 px gives 800 / 400 /
        // 400.
        if (CommonInfo.showMode == 2 && windowStatus == 2 || CommonInfo.showMode == 0 && isLandscape()) {
            mBinding.diagramNC1.visibility = View.GONE
            mBinding.lyoInOutDiff.layoutParams.height = windowHeight / 2
            mBinding.lyoTotalInOutDiff.layoutParams.height = windowHeight / 2
        } else {
            mBinding.diagramNC1.visibility = View.VISIBLE
            mBinding.diagramNC1.layoutParams?.height = windowHeight / 2
            mBinding.lyoInOutDiff.layoutParams.height = windowHeight / 4
            mBinding.lyoTotalInOutDiff.layoutParams.height = windowHeight / 4
        }
        mBinding.linearLayout2.invalidate()
    }

    /**
     * addView runs first because it gives the chart layout params, which the next lines then
     * change to MATCH_PARENT.
     */
    private fun setupVolView(volChart: InOutVolView, volLayout: ViewGroup) {
        volLayout.addView(volChart)
        volChart.fraction = specialItem
        volChart.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        volChart.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        volChart.textSize = DisplayUtil.dpToPxFloat(activity, 12)
        // --------------------------------------------------------------------------
        // text set
        val maxPrice = FinanceUtils.calcPriceLimits(requireContext(), stkItem!!)[0]
        val minPrice = FinanceUtils.calcPriceLimits(requireContext(), stkItem!!)[1]
        val priceTxtWidth = volChart.measureTextWidth(
            maxPrice, DisplayUtil.dpToPxFloat(activity, 12)
        )
        val minusPriceTxtWidth = volChart.measureTextWidth(
            minPrice, DisplayUtil.dpToPxFloat(activity, 12)
        )
        val finPriceTxtWidth = if (priceTxtWidth < minusPriceTxtWidth) {
            minusPriceTxtWidth
        } else {
            priceTxtWidth
        }
        if (isDebug) Log.e(
            tag2,
            "maxPrice=$maxPrice minPrice=$minPrice volTxtWidth=$finPriceTxtWidth"
        )
        volChart.setLabelPadding(finPriceTxtWidth.toFloat(), true)
        volChart.frameLineWidth = DisplayUtil.dpToPxFloat(activity, 1)
        volChart.queryLineWidth = DisplayUtil.dpToPxFloat(activity, 1)

        // Events from the volume charts themselves. Each handler passes isPush = true, so the
        // child chart follows the line drawn here.
        volChart.setQueryLineListener(object : InOutVolView.QueryLineListener {
            override fun onToggle(isShowQueryLine: Boolean, queryLineX: Float, selectIndex: Int) {
                // Toggles are ignored until some per-minute data exists.
                if (dealData.size <= 0) return

                // The flag is stored first, because setQueryLineState and refreshQueryViews read
                // it through isOpenPriceLine.
                setOpenPriceLine(isShowQueryLine, tag2)
                if (isShowQueryLine) {
                    this@InOutDiff.queryLineX = queryLineX
                    setQueryLineState(isShowQueryLine, this@InOutDiff.queryLineX, true)
                    refreshQueryViews(isShowQueryLine, selectIndex, dealData, totalDiffData)
                } else {
                    this@InOutDiff.queryLineX = 0f
                    setQueryLineState(isShowQueryLine, this@InOutDiff.queryLineX, true)
                    // Closing the line shows the latest tick again, found by findVolTickIndex,
                    // instead of the last touched index.
                    refreshQueryViews(
                        isShowQueryLine,
                        FinanceUtils.findVolTickIndex(dealData),
                        dealData,
                        totalDiffData
                    )
                }
            }

            // Show, move and select all route to moveQueryLine, which takes the visibility from
            // the stored flag rather than from the event.
            override fun onShow(name: String, data: InOutVolItem, moveX: Float, selectIndex: Int, isInner: Boolean) = moveQueryLine(moveX, selectIndex, isInner, true)

            override fun onMove(name: String, data: InOutVolItem, moveX: Float, selectIndex: Int, isInner: Boolean) = moveQueryLine(moveX, selectIndex, isInner, true)

            override fun onSelect(name: String, data: InOutVolItem, moveX: Float, selectIndex: Int, isInner: Boolean) = moveQueryLine(moveX, selectIndex, isInner, true)

        })
        // A double tap on either volume chart calls notifyFrame, the same as a double tap on the
        // child chart.
        volChart.doubleTapListener = (object : InOutVolView.DoubleTapListener {
            override fun onDoubleTap(event: MotionEvent) {
                notifyFrame()
            }

        })
        // --------------------------------------------------------------------------
    }

    /**
     * Each query row is a fixed 23 dp tall, whatever the page height.
     */
    private fun createPageView(views: View, isTotal: Boolean) {
        views.layoutParams.height = DisplayUtil.dpToPx(activity, 23).toInt()
        // The close button hides the line on every view and returns the texts to the latest tick.
        views.findViewById<TextView>(
            R.id.close_btn
        ).setOnClickListener {
            setOpenPriceLine(false, tag2)
            setQueryLineState(false, queryLineX, true)
            refreshQueryViews(false, FinanceUtils.findVolTickIndex(dealData), dealData, totalDiffData)
        }

        val tvTimeTitle = views.findViewById<TextView>(
            R.id.tv_time_title
        )
        val tvTimeValue = views.findViewById<TextView>(
            R.id.tv_time_value
        )

        val tvValue1Title = views.findViewById<TextView>(
            R.id.tv_value1_title
        )
        val tvValue1 = views.findViewById<TextView>(
            R.id.tv_value1
        )

        val tvValue2Title = views.findViewById<TextView>(
            R.id.tv_value2_title
        )
        val tvValue2 = views.findViewById<TextView>(
            R.id.tv_value2
        )

        val tvValue3Title = views.findViewById<TextView>(
            R.id.tv_value3_title
        )
        val tvValue3 = views.findViewById<TextView>(
            R.id.tv_value3
        )

        // The cumulative row and the per-minute row get different fixed titles for the first
        // value; the in and out titles are shared.
        if (isTotal) {
            tvValue1Title.text = "(\u5f35) \u7d2f\u8a08\u76e4\u5dee:"
        } else {
            tvValue1Title.text = "(\u5f35) \u6bcf\u5206\u76e4\u5dee:"
        }

        tvValue2Title.text = "\u5167\u76e4:"
        tvValue3Title.text = "\u5916\u76e4:"

        // All three value fields start at an eighth of the page width. fillQueryTexts later fits
        // the first value into a quarter.
        tvValue1.layoutParams.width = pageWidth / 8
        tvValue2.layoutParams.width = pageWidth / 8
        tvValue3.layoutParams.width = pageWidth / 8

        DisplayUtil.fitText(
            tvTimeTitle,
            tvTimeTitle.text.toString(),
            pageWidth / 8, smallTextSize
        )
        DisplayUtil.fitText(
            tvTimeValue,
            tvTimeValue.text.toString(),
            pageWidth / 8, smallTextSize
        )

        DisplayUtil.fitText(
            tvValue1Title,
            tvValue1Title.text.toString(),
            pageWidth / 4, smallTextSize
        )
        DisplayUtil.fitText(
            tvValue2Title,
            tvValue2Title.text.toString(),
            pageWidth / 8, smallTextSize
        )
        DisplayUtil.fitText(
            tvValue3Title,
            tvValue3Title.text.toString(),
            pageWidth / 8, smallTextSize
        )
    }

    // --------------------------------------------------------------------------------
    // Query
    // --------------------------------------------------------------------------------
    private fun moveQueryLine(moveX: Float, selectIndex: Int, isInner: Boolean, isPush: Boolean) {
        // The visibility flag passed on is the query line state, not a show/hide value from the caller.
        queryLineX = moveX
        setQueryLineState(isOpenPriceLine(), queryLineX, isPush)
        refreshQueryViews(isOpenPriceLine(), selectIndex, dealData, totalDiffData)
    }

    /**
     * The parameter needInit here is the query-line-shown flag and shadows the field of the same
     * name. selectIndex must be -1 or a valid index into both lists.
     */
    private fun refreshQueryViews(
        needInit: Boolean,
        selectIndex: Int,
        inOutVolList: ArrayList<InOutVolItem>,
        totalInOutVolList: ArrayList<InOutVolItem>
    ) {
        // The compact query rows replace the main panels only when isDisabledCode(windowStatus)
        // holds and the line is shown.
        if (isDisabledCode(windowStatus) && needInit) {
            mBinding.queryView.root.visibility = View.VISIBLE
            mBinding.totalQueryView.root.visibility = View.VISIBLE
            mBinding.lyoInOutMain.visibility = View.GONE
            mBinding.lyoTotalInOutMain.visibility = View.GONE
            mBinding.tvQueryLineTime.visibility = View.INVISIBLE
            // A negative index means the touch fell outside the data, so both rows show dashes in
            // neutral color.
            if (selectIndex < 0) {
                fillQueryTexts(
                    mBinding.queryView.root,
                    0,
                    InOutVolItem("0", "0", "0", false),
                    false,
                    true
                )
                fillQueryTexts(
                    mBinding.totalQueryView.root,
                    0,
                    InOutVolItem("0", "0", "0", false),
                    true,
                    true
                )
            } else {
                // The same selectIndex reads dealData and totalDiffData directly, not the list
                // parameters; the callers have already mapped out-of-range positions to -1.
                fillQueryTexts(
                    mBinding.queryView.root,
                    selectIndex,
                    dealData[selectIndex],
                    false,
                    false
                )
                fillQueryTexts(
                    mBinding.totalQueryView.root,
                    selectIndex,
                    totalDiffData[selectIndex],
                    true,
                    false
                )
            }
        } else {
            // The main panels are shown whenever the compact query rows are not.
            mBinding.queryView.root.visibility = View.GONE
            mBinding.totalQueryView.root.visibility = View.GONE

            mBinding.lyoInOutMain.visibility = View.VISIBLE
            mBinding.lyoTotalInOutMain.visibility = View.VISIBLE
            mBinding.tvQueryLineTime.visibility = View.VISIBLE

            if (selectIndex < 0) {
                // The time label is reset to a dash only in showMode 2 with windowStatus 2;
                // otherwise it keeps its previous text.
                if (CommonInfo.showMode == 2 && windowStatus == 2) {
                    val text = "\u6642:--"
                    val string = SpannableStringBuilder(text)
                    // The first two characters, the prefix and its colon, are white; everything
                    // after is orange.
                    string.setSpan(
                        ForegroundColorSpan(Color.parseColor("#FFFFFFFF")),
                        0,
                        2,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                    string.setSpan(
                        ForegroundColorSpan(Color.parseColor("#FFF18427")),
                        2,
                        string.length,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                    mBinding.tvQueryLineTime.text = string
                }
                fillVolTexts(
                    mBinding.tvInOutDiffValue,
                    mBinding.tvInValue,
                    mBinding.tvOutValue,
                    mBinding.imgInOutDiff,
                    0,
                    InOutVolItem("0", "0", "0", false),
                    InOutVolItem("0", "0", "0", false),
                    false,
                    true
                )
                fillVolTexts(
                    mBinding.tvTotalInOutDiffValue,
                    mBinding.tvTotalInValue,
                    mBinding.tvTotalOutValue,
                    mBinding.imgTotalInOutDiff,
                    0,
                    InOutVolItem("0", "0", "0", false),
                    InOutVolItem("0", "0", "0", false),
                    true,
                    true
                )
                return
            }

            // An empty list leaves the texts as they are.
            if (inOutVolList.size <= 0) return
            if (totalInOutVolList.size <= 0) return

            // The previous row is the baseline for the trend arrow. selectIndex 5 compares with
            // row 4, while row 0 compares with itself, so its arrow stays hidden.
            val circulationSelectIndex = if (inOutVolList.size > selectIndex && selectIndex > 0) {
                selectIndex - 1
            } else {
                selectIndex
            }
            fillVolTexts(
                mBinding.tvInOutDiffValue,
                mBinding.tvInValue,
                mBinding.tvOutValue,
                mBinding.imgInOutDiff,
                selectIndex,
                inOutVolList[selectIndex],
                inOutVolList[circulationSelectIndex],
                false,
                false
            )
            fillVolTexts(
                mBinding.tvTotalInOutDiffValue,
                mBinding.tvTotalInValue,
                mBinding.tvTotalOutValue,
                mBinding.imgTotalInOutDiff,
                selectIndex,
                totalInOutVolList[selectIndex],
                totalInOutVolList[circulationSelectIndex],
                true,
                false
            )
            val string = SpannableStringBuilder("\u6642:")
            // With the line shown, the time is that of the selected minute; otherwise it is that
            // of the latest tick in dealData.
            if (needInit) {
                string.append(FinanceUtils.formatTime(totalMinutes, selectIndex))
            } else {
                string.append(
                    FinanceUtils.formatTime(
                        totalMinutes,
                        FinanceUtils.findVolTickIndex(dealData)
                    )
                )
            }
            string.setSpan(
                ForegroundColorSpan(Color.parseColor("#FFFFFFFF")),
                0,
                2,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            string.setSpan(
                ForegroundColorSpan(Color.parseColor("#FFF18427")),
                2,
                string.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            (mBinding.tvQueryLineTime).text = string
        }
    }

    // --------------------------------------------------------------------------------
    // DiagramFragment
    // --------------------------------------------------------------------------------
    private fun setupDiagramListeners(chart: ChildChartFragment) {
        // Quote updates from the child chart are applied only while the chart's view exists.
        chart.setDataListener(object : DiagramNC.DataListener {
            override fun onDataChanged(
                data_frame_position: Int,
                data_item_position: Int,
                data_item: NCData,
                data_cursor_value: NCData,
                data_is_bounds: Boolean
            ) {
                if (chart.getDiagramView() != null) {
                    StockDetailHelper.updateDiagramQuoteSimple(
                        data_frame_position,
                        data_item,
                        data_is_bounds,
                        activity,
                        stkItem,
                        chart.getDiagramView()
                    )
                }
            }

            override fun onFlagChanged(isMove: Boolean) {
            }

        })
        chart.setQueryListener(object :
            DiagramQueryView.QueryLineListener {
            // A long press on the child chart opens or closes the query line. The row is found
            // with volView's index mapping, so both charts select the same minute.
            override fun onLongPress(isShowQueryLine: Boolean, queryLineX: Float) {
                if (dealData.size <= 0) return

                setOpenPriceLine(isShowQueryLine, tag2)
                val selectIndex = volView?.getIndexAt(queryLineX) ?: -1
                val isInner: Boolean
                // An x beyond the data maps to -1. For example, with 270 rows an index of 300
                // becomes -1, and the texts show dashes.
                val tempSelectIndex = if (selectIndex >= dealData.size || selectIndex < 0) {
                    isInner = true
                    -1
                } else {
                    isInner = false
                    selectIndex
                }
                // With the line now open, the touched row is shown; after closing, the latest tick
                // is shown instead.
                val circulationSelectIndex =
                    if (isOpenPriceLine()) tempSelectIndex else FinanceUtils.findVolTickIndex(dealData)
                moveQueryLine(queryLineX, circulationSelectIndex, isInner, true)
            }

            override fun onDraw2(
                onStartTime: Int,
                offTime: Int,
                newStartTime: Int
            ) {
                // After each chart draw, both volume charts take the chart's label width (newStartTime) as their label padding.
                volView?.setLabelPadding(newStartTime.toFloat(), true)
                volView?.invalidate()
                totalVolView?.setLabelPadding(newStartTime.toFloat(), true)
                totalVolView?.invalidate()
            }

            // Down, scroll and move on the chart act only while the line is open. They pass isPush
            // = false, because the chart already shows its own line.
            override fun onDown(moveX: Float) {
                if (isOpenPriceLine()) {
                    val selectIndex = volView?.getIndexAt(moveX) ?: -1
                    val isInner: Boolean
                    val tempSelectIndex = if (selectIndex >= dealData.size || selectIndex < 0) {
                        isInner = true
                        -1
                    } else {
                        isInner = false
                        selectIndex
                    }
                    moveQueryLine(moveX, tempSelectIndex, isInner, false)
                }
            }

            override fun onScroll(moveX: Float) {
                if (isOpenPriceLine()) {
                    val selectIndex = volView?.getIndexAt(moveX) ?: -1
                    val isInner: Boolean
                    val tempSelectIndex = if (selectIndex >= dealData.size || selectIndex < 0) {
                        isInner = true
                        -1
                    } else {
                        isInner = false
                        selectIndex
                    }
                    moveQueryLine(moveX, tempSelectIndex, isInner, false)
                }
            }

            override fun onMove(moveX: Float) {
                if (isOpenPriceLine()) {
                    val selectIndex = volView?.getIndexAt(moveX) ?: -1
                    val isInner: Boolean
                    val tempSelectIndex = if (selectIndex >= dealData.size || selectIndex < 0) {
                        isInner = true
                        -1
                    } else {
                        isInner = false
                        selectIndex
                    }
                    moveQueryLine(moveX, tempSelectIndex, isInner, false)
                }
            }

            override fun onDoubleTap(event: MotionEvent) {
                notifyFrame()
            }

        })
    }

    /**
     * Both volume charts always get the new state and x. The child chart is updated only on
     * pushes, and in showMode 2 only when windowStatus is 1.
     */
    private fun setQueryLineState(isShowQueryLine: Boolean, queryLineX: Float, isPush: Boolean) {
        volView?.showQueryLine = isShowQueryLine
        volView?.queryLineMoveX = queryLineX
        volView?.invalidate()
        totalVolView?.showQueryLine = isShowQueryLine
        totalVolView?.queryLineMoveX = queryLineX
        totalVolView?.invalidate()
        if (isPush) {
            if (CommonInfo.showMode == 2) {
                if (windowStatus == 1) {
                    diagramFragment?.moveQueryLine(queryLineX)
                    diagramFragment?.setQueryVisible(isShowQueryLine, false)
                }
            } else {
                diagramFragment?.moveQueryLine(queryLineX)
                diagramFragment?.setQueryVisible(isShowQueryLine, false)
            }
        }
        // Pager swiping is turned off while the line is shown, so horizontal drags move the line
        // instead of the page.
        setViewPagerScroll(!isShowQueryLine)
    }

    /**
     * Unlike onTelegramReply, no stock code or publish flag is added, so handling this message
     * never triggers another request.
     */
    private fun sendDealData() {
        val bundle = Bundle()
        bundle.putParcelableArrayList(TAG_DEAL_DATA, dealData)
        bundle.putParcelableArrayList(TAG_DEAL_DATA_TOT, totalDiffData)
        sendMessageWithData(bundle, msgQuoteChanged)
    }

    /**
     * Fills one compact query row. needInit (a parameter, not the field) selects the dash
     * placeholder; otherwise the row shows the time, the difference (out minus in), in and out for
     * one row.
     */
    private fun fillQueryTexts(
        views: View,
        selectIndex: Int,
        data: InOutVolItem,
        isTotal: Boolean,
        needInit: Boolean
    ) {
        if (needInit) {
            views.findViewById<TextView>(
                R.id.tv_value1
            ).setTextColor(
                colorForInt(
                    0
                )
            )
            views.findViewById<TextView>(
                R.id.tv_value2
            ).setTextColor(
                colorForInt(
                    0
                )
            )
            views.findViewById<TextView>(
                R.id.tv_value3
            ).setTextColor(
                colorForInt(
                    0
                )
            )

            (views.findViewById<View>(
                R.id.tv_time_value
            ) as TextView).text = "- -"
            DisplayUtil.fitText(views.findViewById<TextView>(R.id.tv_value1), "- -", pageWidth / 4, smallTextSize)
            DisplayUtil.fitText(views.findViewById<TextView>(R.id.tv_value2), "- -", pageWidth / 8, smallTextSize)
            DisplayUtil.fitText(views.findViewById<TextView>(R.id.tv_value3), "- -", pageWidth / 8, smallTextSize)
        } else {
            // Foreign-market volumes are parsed as Double and formatted by formatVolValue; the
            // other branch parses them as Int and shows them raw.
            if (specialItem) {
                (views.findViewById<View>(
                    R.id.tv_time_value
                ) as TextView).text = FinanceUtils.formatTime(totalMinutes, selectIndex)

                val parseIn = data.inVol.toDouble()
                val parseOut = data.outVol.toDouble()
                val inVol =
                    InOutVolView.formatVolValue(data.inVol, specialItem)
                val outVol =
                    InOutVolView.formatVolValue(data.outVol, specialItem)
                // Out minus in: in 120 and out 150 give 30, colored with colorForDouble(30).
                val valuesString = parseOut - parseIn
                val values = InOutVolView.formatVolValue(valuesString.toString(), specialItem)
                views.findViewById<TextView>(R.id.tv_value1)
                    .setTextColor(
                        colorForDouble(
                            valuesString
                        )
                    )
                // In volume is colored through its negated value and out volume through its own
                // value, so the two sides take opposite signs.
                views.findViewById<TextView>(R.id.tv_value2).setTextColor(
                    colorForDouble(
                        parseIn * -1
                    )
                )
                views.findViewById<TextView>(R.id.tv_value3).setTextColor(
                    colorForDouble(
                        parseOut
                    )
                )

                DisplayUtil.fitText(views.findViewById<TextView>(R.id.tv_value1), values, pageWidth / 4, smallTextSize)
                DisplayUtil.fitText(views.findViewById<TextView>(R.id.tv_value2), inVol.toString(), pageWidth / 8, smallTextSize)
                DisplayUtil.fitText(views.findViewById<TextView>(R.id.tv_value3), outVol.toString(), pageWidth / 8, smallTextSize)
            } else {
                (views.findViewById<View>(
                    R.id.tv_time_value
                ) as TextView).text = FinanceUtils.formatTime(totalMinutes, selectIndex)

                val parseOut = data.outVol.toInt()
                val parseIn = data.inVol.toInt()
                val values = parseOut - parseIn
                views.findViewById<TextView>(R.id.tv_value1)
                    .setTextColor(
                        colorForInt(
                            values
                        )
                    )
                views.findViewById<TextView>(R.id.tv_value2).setTextColor(
                    colorForInt(
                        parseIn * -1
                    )
                )
                views.findViewById<TextView>(R.id.tv_value3).setTextColor(
                    colorForInt(
                        parseOut
                    )
                )

                DisplayUtil.fitText(views.findViewById<TextView>(R.id.tv_value1), values.toString(), pageWidth / 4, smallTextSize)
                DisplayUtil.fitText(views.findViewById<TextView>(R.id.tv_value2), parseIn.toString(), pageWidth / 8, smallTextSize)
                DisplayUtil.fitText(views.findViewById<TextView>(R.id.tv_value3), parseOut.toString(), pageWidth / 8, smallTextSize)
            }

            // For the per-minute row of a domestic stock, minutes in the closing auction or at
            // close are shown as dashes. The colors set above stay as they are.
            if (!isTotal && stkItem != null) {
                if (FinanceUtils.isDomesticMarket(stkItem!!)) {
                    if (FinanceUtils.isClosingAuctionTime(totalMinutes, selectIndex, stkItem!!) || FinanceUtils.isCloseTime(totalMinutes, selectIndex, stkItem!!)) {
                        DisplayUtil.fitText(
                            views.findViewById<TextView>(R.id.tv_value1),
                            "- -",
                            pageWidth / 4, smallTextSize
                        )
                        DisplayUtil.fitText(
                            views.findViewById<TextView>(R.id.tv_value2),
                            "- -",
                            pageWidth / 8, smallTextSize
                        )
                        DisplayUtil.fitText(
                            views.findViewById<TextView>(R.id.tv_value3),
                            "- -",
                            pageWidth / 8, smallTextSize
                        )
                    }
                }
            }
        }
    }

    /**
     * Fills one main panel: difference, in, out and a trend arrow that compares data with
     * circulationData. A halted stock or the needInit parameter shows dashes with the arrow
     * hidden.
     */
    private fun fillVolTexts(
        inOutDiff: TextView,
        inVol: TextView,
        outVol: TextView,
        img: ImageView,
        selectIndex: Int,
        data: InOutVolItem,
        circulationData: InOutVolItem,
        isTotal: Boolean,
        needInit: Boolean
    ) {
        if (FinanceUtils.isHalted(stkItem!!) || needInit) {
            inOutDiff.setTextColor(colorForInt(0))
            inVol.setTextColor(colorForInt(0))
            outVol.setTextColor(colorForInt(0))
            DisplayUtil.fitText(inOutDiff, "- -", pageWidth / 4, largeTextSize)
            DisplayUtil.fitText(inVol, "- -", pageWidth / 8, largeTextSize)
            DisplayUtil.fitText(outVol, "- -", pageWidth / 8, largeTextSize)
            img.visibility = View.INVISIBLE
        } else {
            if (specialItem) {
                val parseIn = data.inVol.toDouble()
                val parseOut = data.outVol.toDouble()
                val circulationParseIn = circulationData.inVol.toDouble()
                val circulationParseOut = circulationData.outVol.toDouble()
                // Example: in 100 and out 130 give a difference of 30. If the previous row had 10,
                // the red trend icon is shown tinted with getColorUp; at -5 against 10 the green
                // icon is shown tinted with colorDown; on a tie it is hidden.
                val values = parseOut - parseIn
                val mVolValues = InOutVolView.formatVolValue(values.toString(), specialItem)
                val mInVol = InOutVolView.formatVolValue(data.inVol, specialItem)
                val mOutVol = InOutVolView.formatVolValue(data.outVol, specialItem)
                // Foreign-market values use the medium size; the integer branch below uses the
                // large size.
                DisplayUtil.fitText(inOutDiff, mVolValues, pageWidth / 8, mediumTextSize)
                DisplayUtil.fitText(inVol, mInVol, pageWidth / 8, mediumTextSize)
                DisplayUtil.fitText(outVol, mOutVol, pageWidth / 8, mediumTextSize)
                val circulationValues = circulationParseOut - circulationParseIn
                if (values > circulationValues) {
                    var drawable =
                        ContextCompat.getDrawable(activity, R.drawable.bk_icon_trend_red)!!
                    drawable = DrawableCompat.wrap(drawable)
                    DrawableCompat.setTint(drawable, getColorUp())
                    img.setImageDrawable(drawable)
                    img.visibility = View.VISIBLE
                } else if (values < circulationValues) {
                    var drawable =
                        ContextCompat.getDrawable(activity, R.drawable.bk_icon_trend_green)!!
                    drawable = DrawableCompat.wrap(drawable)
                    DrawableCompat.setTint(drawable, colorDown)
                    img.setImageDrawable(drawable)
                    img.visibility = View.VISIBLE
                } else {
                    img.visibility = View.INVISIBLE
                }

                inOutDiff.setTextColor(colorForDouble(values))
                inVol.setTextColor(colorForDouble(parseIn * -1))
                outVol.setTextColor(colorForDouble(parseOut))
            } else {
                val parseIn = data.inVol.toInt()
                val parseOut = data.outVol.toInt()
                val circulationParseIn = circulationData.inVol.toInt()
                val circulationParseOut = circulationData.outVol.toInt()
                // The in and out texts show the raw strings from the item; only the difference is
                // computed.
                val mVolValues = (parseOut - parseIn).toString()
                DisplayUtil.fitText(inOutDiff, mVolValues, pageWidth / 8, largeTextSize)
                DisplayUtil.fitText(inVol, data.inVol, pageWidth / 8, largeTextSize)
                DisplayUtil.fitText(outVol, data.outVol, pageWidth / 8, largeTextSize)
                val values = parseOut - parseIn
                val circulationValues = circulationParseOut - circulationParseIn
                if (values > circulationValues) {
                    var drawable =
                        ContextCompat.getDrawable(activity, R.drawable.bk_icon_trend_red)!!
                    drawable = DrawableCompat.wrap(drawable)
                    DrawableCompat.setTint(drawable, getColorUp())
                    img.setImageDrawable(drawable)
                    img.visibility = View.VISIBLE
                } else if (values < circulationValues) {
                    var drawable =
                        ContextCompat.getDrawable(activity, R.drawable.bk_icon_trend_green)!!
                    drawable = DrawableCompat.wrap(drawable)
                    DrawableCompat.setTint(drawable, colorDown)
                    img.setImageDrawable(drawable)
                    img.visibility = View.VISIBLE
                } else {
                    img.visibility = View.INVISIBLE
                }

                inOutDiff.setTextColor(colorForInt(values))
                inVol.setTextColor(colorForInt(parseIn * -1))
                outVol.setTextColor(colorForInt(parseOut))
            }

            // The same closing-auction and close-time rule as in fillQueryTexts, applied to the
            // per-minute panel; the arrow is hidden as well.
            if (!isTotal && stkItem != null) {
                if (FinanceUtils.isDomesticMarket(stkItem!!)) {
                    if (FinanceUtils.isClosingAuctionTime(totalMinutes, selectIndex, stkItem!!) || FinanceUtils.isCloseTime(totalMinutes, selectIndex, stkItem!!)) {
                        DisplayUtil.fitText(
                            inOutDiff,
                            "- -",
                            pageWidth / 4, largeTextSize
                        )
                        DisplayUtil.fitText(
                            inVol,
                            "- -",
                            pageWidth / 8, largeTextSize
                        )
                        DisplayUtil.fitText(
                            outVol,
                            "- -",
                            pageWidth / 8, largeTextSize
                        )
                        img.visibility = View.INVISIBLE
                    }
                }
            }
        }
    }

    // --------------------------------------------------------------------------------
    // Event
    // --------------------------------------------------------------------------------
    override fun onObserverEvent(type: EnumSet.ObserverType?, title: Bundle?, body: Bundle?) {
        // Every observer event is turned into msgRefreshTime on the handler, which closes the
        // query line on every view.
        val msg = Message()
        msg.what = msgRefreshTime
        msg.data = body
        handler.sendMessage(msg)
    }

    protected fun isDebugEnabled(): Boolean {
        return isDebug
    }

    /**
     * Returns true for the messages handled here and false for others, so the base class can
     * handle them.
     */
    override fun handleMessage2(msg: Message): Boolean {
        when (msg.what) {
            // Closes the line and pushes the closed state to the chart. The branch falls through
            // to the final return true.
            msgRefreshTime -> {
                setOpenPriceLine(false, tag2)
                queryLineX = 0f
                setQueryLineState(false, 0f, true)
            }

            // A new trading day drops all rows, closes the line if it is open and fetches a fresh
            // snapshot.
            getMsgTradeDayUpdate() -> {
                dealData.clear()
                totalDiffData.clear()
                if (isOpenPriceLine()) setOpenPriceLine(
                    false,
                    tag2
                )
                requestStockData()
                return true
            }

            msgQuoteChanged -> {
                // A message without data is consumed and changes nothing.
                val bundle = msg.data ?: return true
                // The !! throws if the key is missing; both senders always put both lists.
                val dealData: ArrayList<InOutVolItem> =
                    bundle.getParcelableArrayList(TAG_DEAL_DATA)!!

                val totalDateData: ArrayList<InOutVolItem> =
                    bundle.getParcelableArrayList(TAG_DEAL_DATA_TOT)!!

                // The charts take the lists carried in the message, and the texts below read from
                // them.
                volView?.setInOutVolItem(dealData)
                totalVolView?.setInOutVolItem(totalDateData)
                if (dealData.size >= 0) {
                    var circulationSelectIndex = FinanceUtils.findVolTickIndex(dealData)
                    if (isOpenPriceLine()) {
                        // While the line is open, the row is re-derived from queryLineX, because
                        // new rows can change which index lies under the line; an out-of-range
                        // result becomes -1.
                        circulationSelectIndex = volView?.getIndexAt(queryLineX) ?: -1
                        if (circulationSelectIndex >= dealData.size || circulationSelectIndex < 0) {
                            circulationSelectIndex = -1
                        }
                    }
                    refreshQueryViews(
                        isOpenPriceLine(),
                        circulationSelectIndex,
                        dealData,
                        totalDateData
                    )
                }
                // The first data after an init pushes the current line state to the chart once.
                if (needInit) {
                    setQueryLineState(isOpenPriceLine(), queryLineX, true)
                    needInit = false
                }
                val stkCode = bundle.getString(stkCodeKey, "")
                // Only a snapshot from onTelegramReply carries this flag and a non-empty code.
                // skipNextPush is set before the follow-up request so the next raw push is
                // ignored.
                if (bundle.getBoolean(needPublishKey, false) && stkCode != "") {
                    if (isDebug) Log.e(
                        tag2,
                        "push batch stkCode=${stkCode}data size=${dealData.size}"
                    )
                    skipNextPush = true
                    requestStockData(stkCode, "1001,1002,1003,1004,1005,1006,1101,1102,1103,1104,1105,1106")
                }
                return true
            }
            // Clears both lists and charts and resets all six value texts to neutral dashes with
            // both arrows hidden.
            msgWindowTouch -> {
                dealData.clear()
                totalDiffData.clear()
                volView?.setInOutVolItem(dealData)
                totalVolView?.setInOutVolItem(totalDiffData)
                mBinding.tvInOutDiffValue.setTextColor(
                    colorForInt(
                        0
                    )
                )
                mBinding.tvInValue.setTextColor(
                    colorForInt(
                        0
                    )
                )
                mBinding.tvOutValue.setTextColor(
                    colorForInt(
                        0
                    )
                )
                mBinding.tvTotalInOutDiffValue.setTextColor(
                    colorForInt(
                        0
                    )
                )
                mBinding.tvTotalInValue.setTextColor(
                    colorForInt(
                        0
                    )
                )
                mBinding.tvTotalOutValue.setTextColor(
                    colorForInt(
                        0
                    )
                )

                DisplayUtil.fitText(
                    mBinding.tvInOutDiffValue,
                    "- -",
                    pageWidth / 4, largeTextSize
                )
                DisplayUtil.fitText(
                    mBinding.tvInValue,
                    "- -",
                    pageWidth / 8, largeTextSize
                )
                DisplayUtil.fitText(
                    mBinding.tvOutValue,
                    "- -",
                    pageWidth / 8, largeTextSize
                )
                DisplayUtil.fitText(
                    mBinding.tvTotalInOutDiffValue,
                    "- -",
                    pageWidth / 4, largeTextSize
                )
                DisplayUtil.fitText(
                    mBinding.tvTotalInValue,
                    "- -",
                    pageWidth / 8, largeTextSize
                )
                DisplayUtil.fitText(
                    mBinding.tvTotalOutValue,
                    "- -",
                    pageWidth / 8, largeTextSize
                )

                mBinding.imgTotalInOutDiff.visibility = View.INVISIBLE
                mBinding.imgInOutDiff.visibility = View.INVISIBLE
            }
            else -> return false
        }
        return true
    }

    /**
     * Push text is parsed and merged as type "m", which takes its time from stkItem's hour, minute
     * and second.
     */
    override fun pushStockContent(data: String?) {
        val bundle = RDXParser.parsePushData(data)
        processDealBundle("m", stkItem, bundle)
        if (isRealtime) {
            if ((stkItem?.hour != null) && (stkItem?.minute != null) && (stkItem?.second != null)) {
                val pushTimeHour = stkItem?.hour!!
                val pushTimeMinute = stkItem?.minute!!
                val pushTimeSecond = stkItem?.second!!
                val infoTime = "$pushTimeHour:$pushTimeMinute:$pushTimeSecond"
                val pushTimeHourToMinute = pushTimeHour.toInt() * 60
                val pushTimeHourToMinuteAddMinute = pushTimeHourToMinute + pushTimeMinute.toInt()
                // Example: with openMinute 540, 13:28 gives 808 - 540 + 1 = 269. With totalMinutes
                // 270, 269 lies in the window above 265 and below 270, so addMinuteTick(269) runs.
                val pushCurrMin = pushTimeHourToMinuteAddMinute - openMinute + 1
                if (pushCurrMin > totalMinutes - pushWindowSize && pushCurrMin < totalMinutes) {
                    if (isDebug) Log.e(
                        tag2,
                        "time =$infoTime" +
                                "currMin =$pushCurrMin"
                    )
                    addMinuteTick(pushCurrMin)
                }
            }
        }
    }

    // --------------------------------------------------------------------------------
    // setSTKItem
    // --------------------------------------------------------------------------------
    override fun setSTKItem(item: STKItem?) {
        // Switching stocks recomputes the foreign-market flag, closes the query line and marks the
        // page for re-init.
        setStkItem(item)
        specialItem = FinanceUtils.isForeignMarket(stkItem!!)
        needInit = true
        setOpenPriceLine(false, tag2)
        queryLineX = 0f
        setQueryLineState(false, 0f, true)
        // In showMode 0 the chart gets the new item only in portrait.
        when (CommonInfo.showMode) {
            0 -> if (!isLandscape()) diagramFragment?.setSTKItem(stkItem)
            1 -> diagramFragment?.setSTKItem(stkItem)
            2 -> diagramFragment?.setSTKItem(stkItem)
        }
        // The trade-day message clears both lists and requests a new snapshot for the new stock.
        handler.sendEmptyMessage(getMsgTradeDayUpdate())
    }

    /**
     * Rebuilds both lists from a snapshot reply. The lists are cleared first, so a reply that
     * fails to parse leaves them empty.
     */
    override fun onTelegramReply(
        sendAPI: String,
        telegramData: Response,
        stkCode: String
    ) {
        dealData.clear()
        totalDiffData.clear()
        val tickData = RDXParser.parseTickData(telegramData.text, stkItem)
        if (tickData != null) {
            if (tickData.count > 0) {
                val tickSize = tickData.TickItems.size
                for (idx in 0 until tickSize) {
                    val tickItem = tickData.TickItems[idx]
                    val inVol = tickItem.inVol
                    val outVol = tickItem.outVol
                    // Minutes are labeled by position, starting at 1, so row i holds minute i + 1.
                    val min = (idx + 1).toString()
                    val dealItem = InOutVolItem(inVol, outVol, min, tickItem.isTick)

                    // itv and otv are the cumulative in and out volumes for the same minute.
                    val totalInVol = tickItem.itv
                    val totalOutVol = tickItem.otv
                    val totalMin = (idx + 1).toString()
                    val totalItem = InOutVolItem(
                        totalInVol,
                        totalOutVol,
                        totalMin,
                        tickItem.isTick
                    )
                    dealData.add(dealItem)
                    totalDiffData.add(totalItem)
                }
                if (isDebug) {
                    Log.e(tag2, "deal size=${dealData.size}")
                    for (i in dealData.indices) {
                        val item = dealData[i]
                        val totalItem = totalDiffData[i]
                        Log.e(
                            tag2,
                            "i=$i item iv=${item.inVol} ov=${item.outVol}" +
                                    " item  itv=${totalItem.inVol} otv=${totalItem.outVol}"
                        )
                    }
                }
            }
        }
        // The bundle is sent even when parsing failed, with the publish flag and the code. The
        // handler then still re-requests with that code.
        val bundle = Bundle()
        bundle.putParcelableArrayList(TAG_DEAL_DATA, dealData)
        bundle.putParcelableArrayList(TAG_DEAL_DATA_TOT, totalDiffData)
        bundle.putString(stkCodeKey, stkCode)
        bundle.putBoolean(needPublishKey, true)

        sendMessageWithData(bundle, msgQuoteChanged)
    }

    override fun onNetworkStatus(networkStatus: Endpoint) {
        // Only a status whose port is 0 and whose host equals this fixed string triggers a new
        // snapshot request.
        if (networkStatus.port == 0 && networkStatus.host == "TACO") {
            requestStockData()
        }
    }

    /**
     * Raw bytes are parsed and merged as type "b", which takes its time from the push itself.
     */
    override fun onRawData(rawData: ByteArray) {
        val bundle = RDXParser.parseRawData(rawData)
        processDealBundle("b", stkItem, bundle)
    }

    // --------------------------------------------------------------------------------
    // Request
    // --------------------------------------------------------------------------------
    protected fun requestStockData() {
        // Does nothing without a stock. The reply arrives in onTelegramReply.
        if (stkItem != null) {
            val sendAPI = apiCodeBuy
            val code = RDXTelegram.buildIoUrl(stkItem?.code)
            sendTelegram(sendAPI, code, stkItem!!)
        }
    }

    // --------------------------------------------------------------------------------
    // 資料處理
    // --------------------------------------------------------------------------------
    private fun processDealBundle(type: String, stkItem: STKItem?, bundle: Bundle) {
        // Merges one push into the lists. "m" and "b" read volumes under different API tags, and
        // "b" carries its own time. A minute past the last row appends a row, filling gaps;
        // otherwise an existing row is overwritten.
        if (stkItem == null) return
        val stockActiveFlags = stkItem.stockActiveFlags
        // Pushes are ignored while flag 7 of stockActiveFlags is set.
        if (stockActiveFlags != null && stockActiveFlags[7]) return
        // A bundle without a true "result" changes nothing.
        if (bundle.getBoolean("result", false)) {
            var timeTag = getApiCodeQuote()
            var inVolTag = getApiCodeDetail()
            var outVolTag = getApiCodeTrade()
            var totalInVolTag = getApiCodeBuy()
            var totalOutVolTag = getApiCodeSell()
            val hour: String
            val minute: String
            val infoTime: String
            if (type == "b") {
                // The first "b" push after a published snapshot is dropped, and the flag is
                // cleared.
                if (skipNextPush) {
                    skipNextPush = false
                    return
                }
                timeTag = getApiCodeTick()
                inVolTag = getApiCodeDeal()
                outVolTag = getApiCodeVolume()
                totalInVolTag = getApiCodeAmount()
                totalOutVolTag = getApiCodeRatio()
                // A "b" push must carry the time tag's "_push" flag and a non-empty time;
                // otherwise it is ignored.
                if (!bundle.getBoolean(timeTag + "_push", false)) {
                    if (isDebug) Log.e(tag2, "push time null")
                    return
                }
                infoTime = bundle.getString(timeTag, "")
                if (infoTime == "") return
                // The time must be in hour:minute:second form. A string with fewer than three
                // parts makes the split indexing throw.
                hour = infoTime.split(":")[0]
                minute = infoTime.split(":")[1]
                val second = infoTime.split(":")[2]
            } else {
                if (stkItem.hour == null || stkItem.minute == null || stkItem.second == null) return
                hour = stkItem.hour
                minute = stkItem.minute
                val second: String = stkItem.second
                infoTime = "$hour:$minute:$second"
            }

            // Example: with openMinute 540, 09:05 gives 545 - 540 = 5.
            var currMin = hour.toInt() * 60 + minute.toInt() - openMinute

            // 代號含 * 且非 900 開盤時，分鐘數加上 840
            if (stkItem.code.contains("*") && openMinute != 900) currMin = currMin + 840

            // lastsTick is the minute label of the last row, or 0 when the list is empty.
            val lastsTick = if (dealData.size > 0) {
                dealData.last().min.toInt()
            } else {
                0
            }

            // For "m", minutes before the session end are shifted by one, so 09:05 becomes 6,
            // matching the one-based labels from the telegram.
            if (type == "m") {
                if (currMin < totalMinutes) {
                    if (isDebug) Log.e(tag2, "is Real Time data")
                    currMin++
                }
            }

            if (isDebug) Log.e(
                tag2,
                "currMin = $currMin " +
                        "dealData.size =${dealData.size}" +
                        " time=$infoTime" +
                        " lastsTick=$lastsTick" +
                        " currTick=$currMin" +
                        " type=$type"

            )

            val newIv = bundle.getString(inVolTag, "")
            val newOv = bundle.getString(outVolTag, "")
            val newItv = bundle.getString(totalInVolTag, "")
            val newOtv = bundle.getString(totalOutVolTag, "")
            if (isDebug) Log.e(
                tag2,
                "new inVol=${newIv} outVol=${newOv}" +
                        " totalInVol=${newItv} totalOutVol=${newOtv}"
            )

            // A new minute beyond the last row. isTick is set only when an in or out volume string
            // is present.
            if (currMin > lastsTick) {
                val onNewItem = InOutVolItem("0", "0", currMin.toString(), false)
                val diffNewItem = InOutVolItem("0", "0", currMin.toString(), false)
                if (newIv != null) {
                    if (newIv != "") {
                        onNewItem.inVol = newIv
                        onNewItem.isTick = true
                    }
                }
                if (newOv != null) {
                    if (newOv != "") {
                        onNewItem.outVol = newOv
                        onNewItem.isTick = true
                    }
                }

                // The cumulative row starts from the previous totals, so a push without totals
                // keeps them flat.
                if (totalDiffData.size > 0) {
                    diffNewItem.inVol = totalDiffData[totalDiffData.size - 1].inVol
                    diffNewItem.outVol = totalDiffData[totalDiffData.size - 1].outVol
                }

                if (newItv != null) if (newItv != "") diffNewItem.inVol = newItv
                if (newOtv != null) if (newOtv != "") diffNewItem.outVol = newOtv

                if (isDebug) Log.e(tag2, "deal add")
                // Gap rows are added only when rows already exist. Example: lastsTick 3 and
                // currMin 6 add minutes 4 and 5 with zero per-minute volume and the totals copied,
                // then append minute 6.
                if (lastsTick > 0) {
                    for (idx in 0 until (currMin - lastsTick - 1)) {
                        val onAppendItem = InOutVolItem("0", "0", "0", false)
                        val diffAppendItem = InOutVolItem("0", "0", "0", false)
                        val appendIndex = (totalDiffData.last().min.toInt() + 1).toString()
                        onAppendItem.min = appendIndex
                        diffAppendItem.inVol = totalDiffData.last().inVol
                        diffAppendItem.outVol = totalDiffData.last().outVol
                        diffAppendItem.min = appendIndex
                        dealData.add(onAppendItem)
                        totalDiffData.add(diffAppendItem)
                    }
                }
                dealData.add(onNewItem)
                totalDiffData.add(diffNewItem)
            } else {
                // An older or equal minute needs existing rows and a positive minute; otherwise
                // the push is dropped.
                if (dealData.size <= 0 || currMin <= 0) return

                val onNewItem = InOutVolItem("0", "0", currMin.toString(), false)
                val diffNewItem = InOutVolItem("0", "0", currMin.toString(), false)
                var setIndex = dealData.size - 1
                // Example: lastsTick 10 and currMin 7 give setIndex 6. currMin 10 keeps the last
                // index, 9. The row's old values are kept for any field the push leaves empty.
                if (currMin < lastsTick) setIndex = currMin - 1 // 下標從0開始，所以-1
                onNewItem.inVol = dealData[setIndex].inVol
                onNewItem.outVol = dealData[setIndex].outVol
                diffNewItem.inVol = totalDiffData[setIndex].inVol
                diffNewItem.outVol = totalDiffData[setIndex].outVol
                if (newIv != null) if (newIv != "") {
                    onNewItem.inVol = newIv
                    onNewItem.isTick = true
                }
                if (newOv != null) if (newOv != "") {
                    onNewItem.outVol = newOv
                    onNewItem.isTick = true
                }
                if (newItv != null) if (newItv != "") diffNewItem.inVol = newItv
                if (newOtv != null) if (newOtv != "") diffNewItem.outVol = newOtv
                if (isDebug) Log.e(tag2, "deal set")

                if (setIndex < dealData.size) {
                    dealData[setIndex] = onNewItem
                    totalDiffData[setIndex] = diffNewItem
                } else {
                    dealData.add(onNewItem)
                    totalDiffData.add(diffNewItem)
                }
            }
            if (isDebug) {
                val start = currMin - 10
                Log.e(tag2, "type =${type}" + "start =$start dealData.size=${dealData.size}")
                for (i in (if (start >= 0) start else 0) until dealData.size) {
                    val item = dealData[i]
                    val totalItem = totalDiffData[i]
                    Log.e(
                        tag2,
                        "i=$i inVol=${item.inVol} outVol=${item.outVol}" +
                                " item  itv=${totalItem.inVol} otv=${totalItem.outVol} t=${item.min}"
                    )
                }
            }
            // Every accepted push ends by posting both lists to the handler.
            sendDealData()
        }
    }
    // --------------------------------------------------------------------------------
    // Restore
    // --------------------------------------------------------------------------------
    override fun onPause() {
        super.onPause()
        // Remembered so that onResume can tell a return from the first start.
        paused = true
    }

    override fun onResume() {
        super.onResume()
        // After a pause, the page is laid out again and the volume views are rebuilt. needInit
        // makes setupDiagramFragment fetch fresh data; the chart itself is rebuilt only if
        // initialized was cleared.
        if (paused) {
            needInit = true
            layoutViews(windowStatus, pageWidth, pageHeight)
            setupDiagramFragment()
        }
    }

    /**
     * The keys match those read in onCreate's restored branch.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("CurrentPosition", currentPosition)
        outState.putInt("WindowsStatus", windowStatus)
        outState.putBoolean("IsOddLotView", isOddLotView)
        outState.putBoolean("NewStockDetail", isNewStockDetail)
        outState.putInt(MinutePriceTabs.getKEY_PAGE_HEIGHT(), pageHeight)
        outState.putInt(MinutePriceTabs.getKEY_PAGE_WIDTH(), pageWidth)
        outState.putInt("PAGE ", pageIndex)

        outState.putInt(MinutePriceTabs.getKEY_PAGE_WIDTH(), pageWidth)
        outState.putInt(MinutePriceTabs.getKEY_PAGE_WIDTH(), pageWidth)
    }

    // --------------------------------------------------------------------------------
    // Result & Activity
    // --------------------------------------------------------------------------------
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A page opened in a new window schedules a refresh; otherwise the options menu is rebuilt
        // when an action bar exists.
        if (isOpenInNewWindow()) {
            postDelayedRefresh()
        } else {
            if ((CommonInfo.showMode == 0 || isNewStockDetail) && getSupportActionBar() != null) {
                activity.invalidateOptionsMenu()
            }
        }

        val intent = Intent()
        // The parent is sent the container id (request 1003) and a requested height (request 102).
        // The height is a third of the screen plus the tab height: for example, 2400 px gives 800
        // plus the tab.
        if (isNewStockDetail) {
            intent.putExtra("container_id", (requireView().parent as ViewGroup).id)
            requireParentFragment().onActivityResult(1003, 0, intent)
            requireParentFragment().onActivityResult(
                102,
                (DisplayUtil.getScreenHeight(activity) / 3 + DisplayUtil.dpToPx(activity, MinutePriceTabs.getTAB_HEIGHT_DP()))
                    .toInt(), null
            )
        }

        // In showMode 2 the parent must be a MinutePriceTabs, and its size changes drive the
        // layout from then on. onDestroyView removes this listener.
        if (CommonInfo.showMode == 2) {
            val parentFragment1 = parentFragment as MinutePriceTabs
            parentFragment1.sizeListener = object :
                MinutePriceTabs.SizeChangeListener {
                override fun onSizeChanged(windowsChange: Int, width: Int, height: Int) {
                    if (isDebugEnabled()) {
                        Log.e(tag2, "windowsChange=$windowsChange width=$width height=$height needInit=${needInit}")
                    }
                    windowStatus = windowsChange
                    layoutViews(windowStatus, width, height)
                    pageHeight = height
                    // A halted stock forces a full rebuild, including a new chart fragment.
                    if (FinanceUtils.isHalted(stkItem!!)) {
                        needInit = true
                        initialized = false
                    }

                    // Without a rebuild, re-sending the current lists is enough to redraw at the
                    // new size.
                    if (needInit) {
                        setupDiagramFragment()
                    } else {
                        sendDealData()
                    }
                    diagramFragment?.refreshLayout()
                }
            }
        }
        // Layout runs before setupDiagramFragment, which puts the chart into diagramNC1 and adds
        // the volume views to their containers.
        layoutViews(windowStatus, pageWidth, pageHeight)
        setupDiagramFragment()
    }

    /**
     * Creates the child chart once, then recomputes the session minutes and replaces both volume
     * views. With needInit set it also requests a snapshot.
     */
    protected fun setupDiagramFragment() {
        if (isDebug) Log.d(tag2, "init")

        if (!initialized) {
            diagramFragment = ChildChartFragment()
            val bundle = Bundle()
            // The "FRAME" value and the "PAGE " key both keep their trailing space, as the chart
            // reads them.
            bundle.putString("FRAME", "FRAME_UP ")
            bundle.putInt("PAGE ", pageIndex)
            bundle.putInt("CurrentPosition", currentPosition)
            bundle.putInt("Transactionstate", transactionState)
            bundle.putBoolean("Composite", true)
            bundle.putBoolean("CompositeChild", true)
            bundle.putSerializable("ItemSet", itemSet)
            bundle.putParcelable("stkItem", stkItem)
            bundle.putBoolean("IsFirst", true)
            bundle.putBoolean("NewStockDetail", false)
            diagramFragment?.setArguments(bundle)
            diagramFragment?.setFullChart(true)

            // Stays 0 if the theme has no action bar size. The chart's quote height and, in
            // showMode 0, getChartHeight then become 0.
            var tabHeight = 0
            val value = TypedValue()
            if (activity.theme.resolveAttribute(
                    android.R.attr.actionBarSize,
                    value,
                    true
                )
            ) {
                tabHeight = TypedValue.complexToDimensionPixelSize(
                    value.data,
                    resources.displayMetrics
                )
            }
            // The chart's quote strip is 2.5 action-bar heights; for example, 168px gives 420px.
            val chartTopOffset = (tabHeight * 2.5).toInt()
            diagramFragment?.setChartHeight(chartTopOffset)
            val ft: FragmentTransaction = childFragmentManager.beginTransaction()
            // The chart replaces whatever is in diagramNC1, so only one chart sits there.
            ft.replace(mBinding.diagramNC1.id, diagramFragment!!)
            ft.commit()
            // Listeners are attached right after commit, before the chart's view exists.
            setupDiagramListeners(diagramFragment!!)
            // The callback waits for a fragment view to be created in this fragment's child
            // manager. The boolean registers it recursively.
            diagramFragment?.parentFragmentManager?.registerFragmentLifecycleCallbacks(
                object : FragmentManager.FragmentLifecycleCallbacks() {
                    override fun onFragmentViewCreated(
                        fm: FragmentManager,
                        f: Fragment,
                        v: View,
                        savedInstanceState: Bundle?
                    ) {
                        super.onFragmentViewCreated(fm, f, v, savedInstanceState)
                        // The chart starts with its query line hidden, matching the closed state
                        // here.
                        diagramFragment?.setQueryVisible(false, false)
                        diagramFragment?.setChartCallback(object :
                            ChildChartFragment.ChartCallback {
                            // The height comes from the enclosing frame for showMode 1 and 2,
                            // whose grandparent must be the matching type; any other mode uses the
                            // tab height.
                            override fun getChartHeight(): Int {
                                when (CommonInfo.showMode) {
                                    0 -> return tabHeight
                                    1 -> {
                                        return (parentFragment?.parentFragment as StockDetailFrameSingle).getChartHeight()
                                    }
                                    2 -> {
                                        return (parentFragment?.parentFragment as StockDetailFrameDouble).getChartHeight()
                                    }
                                }
                                return DisplayUtil.dpToPx(activity, MinutePriceTabs.getTAB_HEIGHT_DP())
                            }

                            override fun onChartVisibilityChanged(isLandscape: Boolean) {
                            }

                            override fun onPriceLineMoved(
                                onStartTime: Int,
                                offTime: Int,
                                dummyLineData: NCData,
                                initial: Boolean
                            ) {
                            }

                        })
                        // Unregistering makes this setup run only once per chart. initialized then
                        // stops later calls from creating another chart.
                        diagramFragment?.parentFragmentManager?.unregisterFragmentLifecycleCallbacks(this)
                        initialized = true
                        // a composite chart fetches only a stock handed to it (its onResume does not): hand it the page's
                        diagramFragment?.setSTKItem(stkItem)
                        if (isOpenInNewWindow()) {
                            postDelayedRefresh()
                        }
                    }
                }, true)
        }

        // Index 0 is the session length in minutes and index 1 the opening minute, as used by the
        // push arithmetic.
        val sessionMinutes = FinanceUtils.getTradingMinutes(stkItem!!)
        totalMinutes = sessionMinutes[0] // 總分鐘
        openMinute = sessionMinutes[1] // 開盤分鐘
        isRealtime = FinanceUtils.isDomesticMarket(stkItem!!)

        // The old volume view is removed before a new one is added, so repeated calls do not stack
        // charts.
        volView?.let { mBinding.diagramNCVol.removeView(it) }
        volView =
            InOutVolView(activity)
        volView?.totalMinutes = totalMinutes
        // Each chart is tagged with its container's id.
        volView?.viewTag = mBinding.diagramNCVol.id.toString()
        setupVolView(volView!!, mBinding.diagramNCVol)

        totalVolView?.let { mBinding.diagramNCTotalVol.removeView(it) }
        totalVolView =
            InOutVolView(activity)
        totalVolView?.totalMinutes = totalMinutes
        totalVolView?.viewTag = mBinding.diagramNCTotalVol.id.toString()
        setupVolView(totalVolView!!, mBinding.diagramNCTotalVol)

        // The snapshot reply reaches onTelegramReply, which fills both lists.
        if (needInit) {
            requestStockData()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // In showMode 0 landscape, result 1011 closes the query line on every view.
        if (requestCode == 1011) {
            if (CommonInfo.showMode == 0 && isLandscape()) {
                setOpenPriceLine(false, tag2)
                setQueryLineState(false, queryLineX, true)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The chart is told the line is closed before it is removed.
        setQueryLineState(false, queryLineX, true)
        if (diagramFragment != null) {
            val ft1 = childFragmentManager.beginTransaction()
            ft1.remove(diagramFragment!!)
            // Allowing state loss lets the removal commit even after the state has been saved.
            ft1.commitAllowingStateLoss()
            diagramFragment?.setDataListener(null)
            diagramFragment?.setQueryListener(null)
            diagramFragment = null
            initialized = false
        }
        // The parent's size listener is cleared so it no longer calls into this destroyed view.
        if (CommonInfo.showMode == 2) {
            (parentFragment as MinutePriceTabs).sizeListener = null
        }
        // Nulled so that later messages leave the old charts alone; the ?. calls skip them.
        totalVolView = null
        volView = null
    }
}
