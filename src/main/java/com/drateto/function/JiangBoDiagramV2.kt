/*
 * Shows one set of tick data as three charts in three tabs, and keeps them current from pushed
 * updates. Each onResume asks the view model for data, and each full result rebuilds all three
 * ChartViews and the tab layout. The same result registers this fragment for network status and
 * push data and sends a push subscription. Pushed bytes arrive in onData, are parsed into JBData
 * and posted to secondaryData. Its observer checks them, clears the pending value and passes them
 * to mergeTickData, which appends newer ticks to the first chart's data and redraws all three
 * charts. onDestroyView removes the listener and resets the push.
 */
package com.drateto.function

import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.fragment.app.viewModels
import app.calnodex.DataListener
import app.calnodex.Endpoint
import app.market.code.MarketCodes
import app.calnodex.NetworkManager
import skin.theme.color.data.constants.ThemeColors
import com.drateto.function.binding.JiangBoDiagramBinding as FragmentJiangBoDiagramBinding
import com.drateto.function.binding.JbTabBinding
import com.drateto.telegram.RDXTelegram
import com.drateto.util.ByteUtil
import com.drateto.variable.`object`.IVariableFunction
import com.drateto.variable.`object`.JBData
import com.drateto.variable.utility.CommonUtility
import com.drateto.variable.utility.DisplayUtil
import com.drateto.variable.utility.SkinColorUtility
import com.drateto.variable.utility.ToastUtil
import com.drateto.function.util.StockDetailHelper
import com.drateto.widget.ChartView
import com.drateto.widget.OrientationController
import com.drateto.widget.TabHost
import com.drateto.widget.binding.ActionbarStyleSimpleBinding

class JiangBoDiagramV2 : BaseFragment2(), DataListener {
    /**
     * Read from the fragment arguments on first creation, or from saved state after recreation. It
     * is passed to the view model as tradeType.
     */
    private var marketType: String? = null
    /**
     * Shown as the action bar title; "POW" also selects the push code sent after each full result.
     */
    private var functionName: String? = null
    /**
     * One slot per tab, indexed 0 to 2. The slots stay null until the first dataResult, and each
     * later result replaces the whole array.
     */
    private var chartViews: Array<ChartView?> = arrayOfNulls(3)
    private val viewModel: ServerDataViewModel by viewModels()

    /**
     * Inflated in onCreateView. Its root stays empty until buildTabLayout fills it when data
     * arrives.
     */
    lateinit var mBinding: FragmentJiangBoDiagramBinding

    /**
     * Called on every full result, so the root is cleared first; otherwise each refresh would
     * stack another tab host. Each of the three content containers gets a title row over its chart
     * and a text-view tab indicator. The tab host is then added with weight so it fills the root.
     */
    private fun buildTabLayout() {
        mBinding.root.removeAllViews()
        val jbTabBinding = JbTabBinding.inflate(LayoutInflater.from(hostActivity), null, false)

        // TabHost needs setup() before addTab when it is inflated from a layout rather than hosted
        // by a TabActivity.
        jbTabBinding.tabHost.setup()

        // Emptied so the container holds only this title row and chart.
        jbTabBinding.tabcontent01.removeAllViews()
        jbTabBinding.tabcontent01.addView(
            buildTabTitle(0), LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
        )
        // Weight 1 lets the chart take the space left after the title row.
        jbTabBinding.tabcontent01.addView(
            chartViews[0], LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                weight = 1f
            }
        )

        // The tag and the indicator text come from the same message key. This first tab shows
        // chartViews[0].
        val tab: android.widget.TabHost.TabSpec =
            jbTabBinding.tabHost.newTabSpec(CommonUtility.loadMessageProperties(hostActivity).getProperty("INDEX_JB_TAB_NUMBER"))
        val textView = TextView(context)
        textView.setTextColor(SkinColorUtility.getSkinColor(ThemeColors.tabText))
        // DisplayUtil turns the size into pixels, so the unit given here is COMPLEX_UNIT_PX.
        textView.setTextSize(
            TypedValue.COMPLEX_UNIT_PX, DisplayUtil.getTextSizePx(
                textView.context, 18
            ).toFloat()
        )
        textView.height = DisplayUtil.dpToPx(textView.context, 48)
        textView.text = CommonUtility.loadMessageProperties(hostActivity).getProperty("INDEX_JB_TAB_NUMBER")
        textView.gravity = Gravity.CENTER
        textView.setBackgroundResource(DrawableIds.cht_tab_indicator_background)
        // This color state list replaces the skin color set above, so the indicator text color
        // follows the tab's state.
        textView.setTextColor(
            textView.context.resources.getColorStateList(ColorRes.cht_tab_intent_indicator_text)
        )
        tab.setIndicator(textView)
        // Links the tab to its container by id, so selecting the tab shows that container.
        tab.setContent(jbTabBinding.tabcontent01.id)
        jbTabBinding.tabHost.addTab(tab)


        // The second tab follows the same steps with chartViews[1] and the count title.
        jbTabBinding.tabcontent02.removeAllViews()
        jbTabBinding.tabcontent02.addView(
            buildTabTitle(1), LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
        )
        jbTabBinding.tabcontent02.addView(
            chartViews[1], LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                weight = 1f
            }
        )

        val tab2: android.widget.TabHost.TabSpec =
            jbTabBinding.tabHost.newTabSpec(CommonUtility.loadMessageProperties(hostActivity).getProperty("INDEX_JB_TAB_COUNT"))
        val textView2 = TextView(context)
        textView2.setTextColor(SkinColorUtility.getSkinColor(ThemeColors.tabText))
        textView2.setTextSize(
            TypedValue.COMPLEX_UNIT_PX, DisplayUtil.getTextSizePx(
                textView2.context, 18
            ).toFloat()
        )
        textView2.height = DisplayUtil.dpToPx(textView2.context, 48)
        textView2.text = CommonUtility.loadMessageProperties(hostActivity).getProperty("INDEX_JB_TAB_COUNT")
        textView2.gravity = Gravity.CENTER
        textView2.setBackgroundResource(DrawableIds.cht_tab_indicator_background)
        textView2.setTextColor(
            textView2.context.resources.getColorStateList(ColorRes.cht_tab_intent_indicator_text)
        )
        tab2.setIndicator(textView2)
        tab2.setContent(jbTabBinding.tabcontent02.id)
        jbTabBinding.tabHost.addTab(tab2)


        // The third tab follows the same steps with chartViews[2] and the average title.
        jbTabBinding.tabcontent03.removeAllViews()
        jbTabBinding.tabcontent03.addView(
            buildTabTitle(2), LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
        )
        jbTabBinding.tabcontent03.addView(
            chartViews[2], LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                weight = 1f
            }
        )

        val tab3: android.widget.TabHost.TabSpec =
            jbTabBinding.tabHost.newTabSpec(CommonUtility.loadMessageProperties(hostActivity).getProperty("INDEX_JB_TAB_AVRAGE_NUMBER"))

        val tabView3 = TextView(context)
        tabView3.setTextColor(SkinColorUtility.getSkinColor(ThemeColors.tabText))
        tabView3.setTextSize(
            TypedValue.COMPLEX_UNIT_PX, DisplayUtil.getTextSizePx(
                tabView3.context, 18
            ).toFloat()
        )
        tabView3.height = DisplayUtil.dpToPx(tabView3.context, 48)
        tabView3.text =
            CommonUtility.loadMessageProperties(hostActivity).getProperty("INDEX_JB_TAB_AVRAGE_NUMBER")
        tabView3.gravity = Gravity.CENTER
        tabView3.setBackgroundResource(DrawableIds.cht_tab_indicator_background)
        tabView3.setTextColor(
            tabView3.context.resources.getColorStateList(
                ColorRes.cht_tab_intent_indicator_text
            )
        )
        tab3.setIndicator(tabView3)
        tab3.setContent(jbTabBinding.tabcontent03.id)
        jbTabBinding.tabHost.addTab(tab3)

        mBinding.root.addView(
            jbTabBinding.root,
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0).apply {
                weight = 1f
            }
        )
    }

    /**
     * i picks the label by position: 0 number, 1 count, 2 average, matching the tab order in
     * buildTabLayout. Any index outside 0..2 throws.
     */
    private fun buildTabTitle(i: Int): LinearLayout {
        val strArr = arrayOf<String?>(
            CommonUtility.loadMessageProperties(hostActivity).getProperty("JB_NUMBER_TEXT"),
            CommonUtility.loadMessageProperties(hostActivity).getProperty("JB_COUNT_TEXT"),
            CommonUtility.loadMessageProperties(hostActivity).getProperty("JB_AVRAGE_NUMBER_TEXT")
        )

        val linearLayout = LinearLayout(context)
        linearLayout.orientation = LinearLayout.HORIZONTAL
        linearLayout.addView(
            DisplayUtil.createTextView(
                hostActivity, strArr.get(i), 18, true, 1, Color.YELLOW, false, -999, 3
            ), LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        )

        return linearLayout
    }

    /**
     * Merges a pushed JBData into the data held by the first chart. Only ticks later than the last
     * tick already held are appended, and the stored ranges are widened. All three charts are then
     * refreshed, even when nothing was merged.
     */
    private fun mergeTickData(jbData: JBData) {
        val data = chartViews[0]?.getData()
        if (data != null) {
            // Takes the last stored tick's time in minutes since midnight, e.g. 13:25 gives 805,
            // so numberTickV3 must not be empty.
            val topTime =
                data.numberTickV3[data.numberTickV3.size - 1].item_Time_Hr * 60 +
                data.numberTickV3[data.numberTickV3.size - 1].item_Time_Min

            // Index of the first incoming tick newer than the last tick already shown
            var topTimeFound = -1
            val count = jbData.count
            // Stops at the first incoming tick later than topTime and appends everything from
            // there on, so incoming ticks are taken as ordered by time. Example: with topTime 805
            // and incoming 13:24, 13:25, 13:26 (804, 805, 806), topTimeFound is 2 and only 13:26
            // is added.
            for (i in 0..<count) {
                if (topTime < (jbData.numberTickV3[i].item_Time_Hr * 60 + jbData.numberTickV3[i].item_Time_Min)) {
                    topTimeFound = i
                    break
                }
            }
            // If no incoming tick is newer, the stored data is left as it is.
            if (topTimeFound > -1) {
                // Grows count by the number of ticks the loop below appends.
                data.count += jbData.count - topTimeFound
                for (i in topTimeFound..<count) {
                    data.numberTickV3.add(jbData.numberTickV3[i])
                    // The three lists grow together, so the same index refers to the same tick in
                    // each.
                    data.countTickV3.add(jbData.countTickV3[i])
                    data.averageTickV3.add(jbData.averageTickV3[i])
                }
                // Ranges only widen: each maximum keeps the larger value and each minimum the
                // smaller, so axes never shrink during the session.
                data.maxCountHi = jbData.maxCountHi.coerceAtLeast(data.maxCountHi)
                data.minCountLow = jbData.minCountLow.coerceAtMost(data.minCountLow)
                data.maxCountDiffHi = jbData.maxCountDiffHi.coerceAtLeast(data.maxCountDiffHi)
                data.minCountDiffLow = jbData.minCountDiffLow.coerceAtMost(data.minCountDiffLow)
                data.maxNumberHi = jbData.maxNumberHi.coerceAtLeast(data.maxNumberHi)
                data.minNumberLow = jbData.minNumberLow.coerceAtMost(data.minNumberLow)
                data.maxNumberDiffHi = jbData.maxNumberDiffHi.coerceAtLeast(data.maxNumberDiffHi)
                data.minNumberDiffLow = jbData.minNumberDiffLow.coerceAtMost(data.minNumberDiffLow)
                data.maxAverageHi = jbData.maxAverageHi.coerceAtLeast(data.maxAverageHi)
                data.minAverageLow = jbData.minAverageLow.coerceAtMost(data.minAverageLow)
                data.maxAverageDiffHi = jbData.maxAverageDiffHi.coerceAtLeast(data.maxAverageDiffHi)
                data.minAverageDiffLow = jbData.minAverageDiffLow.coerceAtMost(data.minAverageDiffLow)
            }
        }

        // Each chart recomputes from its data and then schedules a redraw.
        for (i in 0..<3) {
            chartViews[i]?.refreshView()
            chartViews[i]?.postInvalidate()
        }

    }

    /**
     * Only the endpoint with port 0 and host "TACO" triggers a new request, which on success
     * rebuilds the charts. Every other status change is ignored.
     */
    override fun onNetworkStatusChanged(networkStatus: Endpoint) {
        if (networkStatus.port == 0 && networkStatus.host == "TACO") {
            viewModel.sendRequest()
        }
    }

    /**
     * The tag and code are not used. If earlier pushed data is still pending in secondaryData,
     * setData combines the new text with it; otherwise a fresh JBData is parsed. postValue
     * delivers the value on the main thread, so this works from any calling thread.
     */
    override fun onData(tag: String?, code: String?, bytes: ByteArray?) {
        val jBData = if (viewModel.secondaryData.value as JBData? == null)
            JBData(ByteUtil.bytesToString(bytes), null)
        else
            viewModel.secondaryData.value!!.setData(
                ByteUtil.bytesToString(bytes),
                viewModel.secondaryData.value as JBData
            )

        viewModel.secondaryData.postValue(jBData)
    }

    /**
     * With no saved bundle the values come from the fragment arguments. Otherwise they come from
     * the keys written by onSaveInstanceState.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        if (bundle == null) {
            marketType = fragmentArgs.getString("MarketType")
            functionName = fragmentArgs.getString("FunctionName")
        } else {
            marketType = bundle.getString("MarketType")
            functionName = bundle.getString("FunctionName")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        bundle: Bundle?
    ): View? {
        useCustomActionBar = true
        super.onCreateView(inflater, container, bundle)
        progressHelper.setBottomMenuEnable(true)

        // The content stays empty here; the tabs are added once dataResult fires.
        mBinding = FragmentJiangBoDiagramBinding.inflate(inflater, container, false)
        val inflate = ActionbarStyleSimpleBinding.inflate(inflater, container, false)
        inflate.actionbarTitle.setGravity(Gravity.CENTER)
        inflate.actionbarTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.getTextSizePx(hostActivity, 20).toFloat())
        inflate.actionbarTitle.text = functionName ?: ""

        inflate.actionbarLeft.text = LanguageProperties.getProperty("BACK", "")
        // Back pops the parent fragment manager's back stack.
        inflate.actionbarLeft.setOnClickListener {
            val fragmentManager = this@JiangBoDiagramV2.parentFragmentManager
            fragmentManager?.popBackStack()
        }
        (hostActivity as IVariableFunction).setActionbarBack(inflate.actionbarLeft)
        StockDetailHelper.setActionbarColor(inflate.root)

        // Only the custom view is shown, so the default title and home elements are hidden.
        supportActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM)
        supportActionBar.setCustomView(inflate.root)

        return mBinding.root
    }

    /**
     * Undoes what the dataResult handler set up: it stops network callbacks and resets the push
     * subscription.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        progressHelper.dismissProgressDialog()
        NetworkManager.peekInstance().removeMonitorListener(this)
        RDXTelegram.sendPushReset()
    }

    override fun onResume() {
        super.onResume()
        // A request goes out on every resume, so returning to the screen refetches and rebuilds
        // the charts.
        viewModel.sendRequest()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("MarketType", marketType)
        outState.putString("FunctionName", functionName)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // onViewCreated runs before onResume, so tradeType is set before the first sendRequest.
        viewModel.tradeType = marketType
        viewModel.progressMessage.observe(viewLifecycleOwner) { message ->
            if (message == "DismissProgressDialog") {
                progressHelper.dismissProgressDialog()
            }
        }
        viewModel.errorMessage.observe(
            viewLifecycleOwner
        ) { message -> ToastUtil.show(hostActivity, message) }
        // The timeout value is a message key, looked up in the message properties before showing
        // the toast.
        viewModel.timeoutMessage.observe(viewLifecycleOwner) { key ->
            ToastUtil.show(
                hostActivity,
                CommonUtility.loadMessageProperties(hostActivity).getProperty(key)
            )
        }
        // Each full result gets a display range, three fresh charts, a rebuilt tab layout, a
        // single listener registration and a push subscription.
        viewModel.dataResult
            .observe(viewLifecycleOwner) { jBData ->
                val bundle = Bundle()
                bundle.putString(
                    "CODE",
                    "POW00"
                )
                bundle.putString(
                    "MARKET_TYPE",
                    "01"
                )
                bundle.putString(
                    "TYPE",
                    "ZZ"
                )
                jBData.dataRange = StockDetailHelper.getFutureDiagramRange(
                    hostActivity,
                    bundle,
                    "RTDiagram_Range"
                )
                val views = arrayOfNulls<ChartView>(3)
                for (i in 0..<3) {
                    // The orientation callback does nothing, so the charts' orientation requests
                    // are ignored here.
                    val chartView = ChartView(context, object : OrientationController {
                        override fun setRequestedOrientation(orientation: Int) {
                        }
                    })

                    chartView.setData(jBData)
                    // Chart i goes into tab i in buildTabLayout, so its data type matches that
                    // tab's title.
                    chartView.setDataType(i)
                    chartView.setDataMode(true)
                    chartView.refreshView()
                    chartView.contentDescription = "江波線圖"
                    views[i] = chartView
                }
                chartViews = views

                buildTabLayout()
                // The check stops a second registration when dataResult fires again on a later
                // resume.
                if (!NetworkManager.peekInstance().hasMonitorListener(this@JiangBoDiagramV2)) {
                    NetworkManager.peekInstance().addMonitorListener(this@JiangBoDiagramV2)
                }

                // A functionName of "POW" gives "POW00"; anything else, null included, gives
                // "OTC00".
                val code = if (functionName == "POW") "POW00" else "OTC00"
                val transNoFromKeyValue = MarketCodes.resolveMarketNumber(code)
                // A result of -1 means no push subscription is sent.
                if (transNoFromKeyValue != -1) {
                    RDXTelegram.sendTelegram(
                        transNoFromKeyValue,
                        RDXTelegram.buildPushReadUrl(code, "0102,0104,0108,0109,,0111,0112,0113,0116"),
                        null,
                        null
                    )
                }
            }
        // Data is taken only when it is non-null and its first average tick has a positive diff
        // and a positive hour-plus-minute sum; a first tick at 0:00 is rejected. Rejected data
        // stays pending, so the next onData combines with it. Posting null clears the pending
        // value so the next push starts fresh; the null it sends back through this observer fails
        // the null check.
        viewModel.secondaryData
            .observe(viewLifecycleOwner) { jBData ->
                if (jBData != null && jBData.averageTickV3[0].item_diff > 0.0 && jBData.averageTickV3[0].item_Time_Hr +
                    jBData.averageTickV3[0].item_Time_Min > 0.0
                ) {
                    viewModel.secondaryData.postValue(null)
                    mergeTickData(jBData)
                }
            }
    }
}
