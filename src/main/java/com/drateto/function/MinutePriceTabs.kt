/*
 * Hosts a tab strip of three sub-pages and shows one child fragment in the frame below it, sized
 * to the space the host has measured. In showMode 0, picking a tab sends a PV telegram for the
 * first two tabs, or posts msgTimeout for the third. onTelegramReply turns the reply into a tick
 * count and posts msgTimeout. handleMessage2 then resizes the composite container and calls
 * showTabFragment. In other modes selectTab builds the child at once. The chosen tab is saved in
 * PreferenceStore under MINUTE_PRICE_TAB_POS and read back in onCreate, onResume and setSTKItem.
 */
package com.drateto.function

import android.os.Bundle
import android.os.Message
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.drateto.finance.sqlite.util.PreferenceStore
import com.drateto.function.binding.MinutePriceMainBinding
import com.drateto.function.`object`.AppConfig
import com.drateto.function.`object`.BundleKeys
import com.drateto.function.util.FinanceUtils
import com.drateto.function.util.StockDetailHelper
import com.drateto.parser.RDXParser
import com.drateto.telegram.RDXTelegram
import com.drateto.variable.`object`.CommonInfo
import com.drateto.variable.`object`.EnumSet
import com.drateto.variable.`object`.STKItem
import com.drateto.variable.`object`.SharePreferenceKey
import com.drateto.variable.utility.DisplayUtil
import app.calnodex.Response

/**
 * 分價頁：以分頁切換分價量、內外盤分價與買賣盤差子頁。
 *
 * - 一般模式的合併版面：PV(P) TickItems 數量決定外層容器與主容器高度
 */
open class MinutePriceTabs : ChartStockDetailFragment() {

    /**
     * Called only from layoutChangeListener, which is registered only in showMode 2, each time the
     * root's bottom edge moves. It receives the stored window status, the frame width and the
     * frame height without the tab strip.
     */
    interface SizeChangeListener {
        fun onSizeChanged(afterStatus: Int, width: Int, height: Int)
    }

    private lateinit var binding: MinutePriceMainBinding
    /**
     * Measured frame size in pixels, passed to each child as KEY_PAGE_WIDTH / KEY_PAGE_HEIGHT.
     * Both stay 0 until the first global layout pass sets them.
     */
    private var fragmentWidth = 0
    var fragmentHeight = 0
        private set(value) { field = value }
    private var itemSet: ArrayList<STKItem>? = null
    /**
     * Index into itemSet, taken from the arguments or from the last function bundle.
     */
    private var currentPosition = 0
    private var transactionState = 0
    private var frameType = "FRAME_UP "
    private var tabPosition = 0
    private var tabPadding = 0
    private var tabTextSize = 0
    private lateinit var preferenceUtil: PreferenceStore
    private var childFragment: ChartStockDetailFragment? = null


    /**
     * Window status, starting at 2. It is overwritten from the WINDOWS_STATUS preference on layout
     * changes and from "AFTER_STATUS" in observer events.
     */
    private var afterStatus = 2
    var sizeListener: SizeChangeListener? = null

    // 商品不支援此功能時為 true，不再發送分價電文
    private var notSupported = false
    private val stockInfoPadding = 16

    // 首次版面配置完成後記下子頁區尺寸，並選取目前的分頁
    private val globalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        // Runs once per attach because it unregisters itself. It records the frame size and then
        // selects the saved tab, which starts the first request or child.
        override fun onGlobalLayout() {
            fragmentHeight = binding.fragmentFrame.height
            fragmentWidth = binding.fragmentFrame.width
            binding.fragmentFrame.viewTreeObserver.removeOnGlobalLayoutListener(this)
            // Off a separate window in mode 0, the action bar height is taken off the measured
            // frame height.
            if (CommonInfo.showMode == 0 && !isOpenInNewWindow()) {
                fragmentHeight = fragmentHeight - supportActionBar!!.height
            }
            selectTab(tabPosition)
        }
    }

    private val layoutChangeListener = object : View.OnLayoutChangeListener {
        override fun onLayoutChange(
            v: View?, left: Int, top: Int, right: Int, bottom: Int,
            oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
        ) {
            // Only a change of the bottom edge counts; a width-only change is ignored. For
            // example, a bottom of 1200 px with a 96 px tab strip gives fragmentHeight 1104 and a
            // root height of 1200.
            if (bottom != oldBottom) {

                val curStatus = AppConfig.AppPreferences.getInt(BundleKeys.PreferenceKeys.WINDOWS_STATUS)
                afterStatus = curStatus

                fragmentHeight = bottom - binding.newMinutePriceTabLayout.height
                binding.rootLayout.layoutParams.height = bottom

                sizeListener?.onSizeChanged(curStatus, binding.fragmentFrame.width, fragmentHeight)
            }
        }
    }

    companion object {
        private const val KEY_IS_NEW_MINUTE_PRICE = "isNewMinutePrice"
        private const val KEY_PAGE_WIDTH = "pageWidth"
        private const val KEY_PAGE_HEIGHT = "pageHeight"
        /**
         * Bundle key carrying the TickItems count from onTelegramReply to handleMessage2.
         */
        private const val TAG_PRICE_SIZE = "TAG_PRICE_SIZE"

        // Tab index：對照 TAB_TITLES 陣列
        private const val TAB_MINUTE_PRICE = 0     // 分價量（NewMinutePrice2）
        private const val TAB_IN_OUT_PRICE = 1     // 內外盤分價（InOutPrice）
        private const val TAB_LARGE_ORDER = 2      // 買賣盤差（InOutDiffFragment）

        /**
         * Tab strip height in dp. Most sizing converts it with dpToPx, but the inner/outer-price
         * branch of handleMessage2 adds TAB_HEIGHT_DP * 2 + 32 = 96 as raw pixels.
         */
        private const val TAB_HEIGHT_DP = 32

        // 分頁說明頁面
        private const val LARGE_ORDER_PAGE_1 = "midmarket_large_order_4_1.html"
        private const val LARGE_ORDER_PAGE_2 = "midmarket_large_order_4_2.html"
        private const val LARGE_ORDER_PAGE_3 = "midmarket_large_order_4_3.html"

        /**
         * The order here fixes the tab indices: buildTabMenu makes one TextView per title and tags
         * it with its index.
         */
        private val TAB_TITLES = arrayOf(
            "分價量",
            "內外盤分價",
            "買賣盤差"
        )

        /**
         * Static getters that expose the private constants to Java callers.
         */
        @JvmStatic fun getTAB_MINUTE_PRICE() = TAB_MINUTE_PRICE
        @JvmStatic fun getTAB_IN_OUT_PRICE() = TAB_IN_OUT_PRICE

        @JvmStatic fun getTAB_LARGE_ORDER() = TAB_LARGE_ORDER

        @JvmStatic fun getKEY_PAGE_HEIGHT() = KEY_PAGE_HEIGHT

        @JvmStatic fun getKEY_PAGE_WIDTH() = KEY_PAGE_WIDTH

        @JvmStatic fun getTAB_HEIGHT_DP() = TAB_HEIGHT_DP

        @JvmStatic fun getLARGE_ORDER_PAGE_1() = LARGE_ORDER_PAGE_1

        @JvmStatic fun getLARGE_ORDER_PAGE_2() = LARGE_ORDER_PAGE_2

        @JvmStatic fun getLARGE_ORDER_PAGE_3() = LARGE_ORDER_PAGE_3

        @JvmStatic fun getKEY_IS_NEW_MINUTE_PRICE() = KEY_IS_NEW_MINUTE_PRICE

        @JvmStatic fun getTAB_TITLES() = TAB_TITLES
    }

    init {
        MinutePriceTabs::class.simpleName.toString()
    }

    /**
     * 依 tab 發 PV(P) 或 handler.sendEmptyMessage(msgTimeout)
     *   - TAB_MINUTE_PRICE / TAB_IN_OUT_PRICE：以 RDXTelegram.AApv(P) 組電文後 sendTelegram
     *   - TAB_LARGE_ORDER：傳 msgTimeout 讓 handleMessage2 直接開啟子頁
     */
    private fun requestTabData(tab: Int) {
        // Nothing is requested outside mode 0 or for an unsupported item. In other modes selectTab
        // shows the child directly.
        if (CommonInfo.showMode != 0 || notSupported) return
        if (tab == TAB_MINUTE_PRICE || tab == TAB_IN_OUT_PRICE) {
            if (stkItem != null) {
                val keyPV = keyPv
                // The "P" request asks for odd-lot data when isOddLotView is set (1) and for
                // regular data otherwise (0). The reply comes back to onTelegramReply under keyPv.
                val url = RDXTelegram.buildPvUrl(stkItem?.code, "P",
                    if (isOddLotView) 1 else 0)
                sendTelegram(keyPV, url, stkItem!!)
            }
        } else if (tab == TAB_LARGE_ORDER) {
            // The third tab needs no telegram, so msgTimeout goes straight to handleMessage2 for
            // sizing and display.
            handler.sendEmptyMessage(msgTimeout)
        }
    }

    /**
     * 依 tab index 建立對應 ChartStockDetailFragment 子 Fragment，放入 R.id.fragment_frame。
     */
    private fun showTabFragment(tab: Int) {
        // isNewStockDetail is cleared only for the first two tabs; the third tab keeps whatever
        // value the fragment already had.
        if (tab == TAB_MINUTE_PRICE) {
            isNewStockDetail = false
            childFragment = NewMinutePrice2()
        } else if (tab == TAB_IN_OUT_PRICE) {
            isNewStockDetail = false
            childFragment = InOutPrice()
        } else if (tab == TAB_LARGE_ORDER) {
            childFragment = InOutDiff()
        }

        if (childFragment == null) return

        if (AppConfig.AppPreferences.getInt(BundleKeys.PreferenceKeys.WINDOWS_HEIGHT) != 0) {
            DisplayUtil.dpToPx(activity!!, TAB_HEIGHT_DP)
        }

        // Every call builds a new child, so Reload and IsFirst are always true. The child gets the
        // current item, the item list, the position and the measured width.
        val bundle = Bundle()
        bundle.putBoolean("NewStockDetail", isNewStockDetail)
        bundle.putBoolean("Composite", isComposite)
        bundle.putString("FRAME", frameType)
        bundle.putInt("PAGE ", tab)
        bundle.putInt("CurrentPosition", currentPosition)
        bundle.putParcelable("stkItem", stkItem)
        bundle.putSerializable("ItemSet", itemSet)
        bundle.putInt("Transactionstate", transactionState)
        bundle.putBoolean("Reload", true)
        bundle.putBoolean("IsFirst", true)
        bundle.putBoolean("open_new_windows", isOpenInNewWindow())
        bundle.putBoolean(KEY_IS_NEW_MINUTE_PRICE, true)
        bundle.putInt(KEY_PAGE_WIDTH, fragmentWidth)
        if (CommonInfo.showMode == 0) {
            // The height check reads tabPosition, which every caller shown here passes as tab. For
            // the third tab a composite layout uses a third of the screen (2000 px → 666).
            // Otherwise, off a new window, the tab strip height is added back, e.g. 1104 + 96 =
            // 1200.
            var dp = fragmentHeight
            if (tabPosition == TAB_LARGE_ORDER) {
                if (isComposite) {
                    dp = DisplayUtil.getScreenHeight(activity!!) / 3
                } else if (!isComposite && !isOpenInNewWindow()) {
                    dp = fragmentHeight + DisplayUtil.dpToPx(activity!!, TAB_HEIGHT_DP)
                }
            }
            bundle.putInt(KEY_PAGE_HEIGHT, dp)
        } else {
            bundle.putInt(KEY_PAGE_HEIGHT, fragmentHeight)
        }

        childFragment!!.setArguments(bundle)
        // The commit happens only while this fragment is added; otherwise the child keeps its
        // arguments but is never placed. commitAllowingStateLoss lets the replace run even after
        // state has been saved.
        if (this.isAdded) {
            val trans = childFragmentManager.beginTransaction()
            trans.replace(ViewIds.fragment_frame, childFragment!!, childFragment!!.javaClass.name)
            trans.commitAllowingStateLoss()
        }
    }

    private fun buildTabMenu() {
        val tabLayout = binding.minutePriceMenuTab
        // The strip is rebuilt from scratch: its views and tabViews are cleared first, so a second
        // call does not duplicate the tabs.
        tabLayout.layoutParams.height = DisplayUtil.dpToPx(activity!!, TAB_HEIGHT_DP)
        tabLayout.removeAllViews()
        tabViews.clear()

        val dp1 = DisplayUtil.dpToPxFloat(activity!!, 1).toInt()
        tabLayout.setPadding(tabPadding, dp1, tabPadding, dp1)

        for (i in TAB_TITLES.indices) {
            tabViews.add(TextView(activity))
        }

        // 說明圖示：依目前分頁開啟對應說明頁
        val infoIcon = ImageView(activity)
        // A fixed 18 dp square with tabPadding margins. It is added before the tabs, so it sits at
        // the start of the strip.
        val infoLp = LinearLayout.LayoutParams(DisplayUtil.dpToPx(activity!!, 18), DisplayUtil.dpToPx(activity!!, 18))
        infoLp.setMargins(tabPadding, tabPadding, tabPadding, tabPadding)
        infoIcon.layoutParams = infoLp
        infoIcon.setImageResource(DrawableIds.bk_icon_info_20_n)
        infoIcon.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val page = when {
                    tabPosition == TAB_MINUTE_PRICE -> LARGE_ORDER_PAGE_1
                    tabPosition == TAB_IN_OUT_PRICE -> LARGE_ORDER_PAGE_2
                    tabPosition == TAB_LARGE_ORDER -> LARGE_ORDER_PAGE_3
                    else -> ""
                }
                FinanceUtils.showHtmlPopup(activity!!, binding.root, page)
            }
        })
        tabLayout.addView(infoIcon)

        for (i in tabViews.indices) {
            val tabView = tabViews[i]
            // Zero width with weight 1 makes the three tabs share the width left after the icon
            // equally.
            val lp = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
            tabView.layoutParams = lp
            tabView.gravity = Gravity.CENTER
            tabView.tag = i
            tabView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize.toFloat())
            tabView.text = TAB_TITLES[i]

            // Every pass resets all tabs and then highlights tabPosition, so after the loop only
            // the saved tab is marked. tabPosition must lie in 0..2 for the indexing to succeed.
            for (k in tabViews.indices) {
                val t = tabViews[k]
                t.setBackgroundResource(DrawableIds.shp_odd_lot_title_middle)
                t.setTextColor(0xFF777E81.toInt())
            }
            tabViews[tabPosition].setBackgroundResource(DrawableIds.shp_odd_lot_title_middle_select)
            tabViews[tabPosition].setTextColor(0xFFF2F2F2.toInt())

            tabView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The tag set above is the tab index that selectTab expects.
                    val pos = v?.tag as Int
                    selectTab(pos)
                }
            })
            tabLayout.addView(tabViews[i])
        }
    }

    // 各分頁標籤，順序同 TAB_TITLES
    private var tabViews = ArrayList<TextView>()

    private fun initTabMenu() {
        buildTabMenu()
    }

    /**
     * Clears every highlight, then marks the chosen tab. The index is saved at once, so onResume
     * and setSTKItem read back the same tab.
     */
    private fun selectTab(index: Int) {
        for (i in tabViews.indices) {
            val t = tabViews[i]
            t.setBackgroundResource(DrawableIds.shp_odd_lot_title_middle)
            t.setTextColor(0xFF777E81.toInt())
        }
        tabPosition = index
        preferenceUtil.putInt(SharePreferenceKey.MINUTE_PRICE_TAB_POS, tabPosition)
        preferenceUtil.save()

        tabViews[tabPosition].setBackgroundResource(DrawableIds.shp_odd_lot_title_middle_select)
        tabViews[tabPosition].setTextColor(0xFFF2F2F2.toInt())

        // In mode 0 the child is shown only after the data reply (or msgTimeout) arrives; other
        // modes show it immediately.
        if (CommonInfo.showMode == 0) {
            requestTabData(tabPosition)
        } else {
            showTabFragment(index)
        }
    }

    /**
     * AFTER_STATUS is read with the current value as default, so a bundle without the key leaves
     * afterStatus unchanged. bundleTemp travels on as msgWindowTouch.
     */
    override fun onObserverEvent(action: EnumSet.ObserverType?, bundle: Bundle?, bundleTemp: Bundle?) {
        if (bundle != null) {
            afterStatus = bundle.getInt("AFTER_STATUS", afterStatus)
        }
        val msg = Message()
        msg.what = msgWindowTouch
        msg.data = bundleTemp
        handler.sendMessage(msg)
    }

    /**
     * 商品不支援時顯示提示並隱藏分頁；一般模式的合併版面另將高度固定為畫面三分之一。
     */
    protected fun showNotSupported() {
        // In a composite mode-0 layout, the root, the notice view and the parent's container all
        // get a third of the screen height (2000 px → 666). The container id comes from the parent
        // StockDetailFragment4, falling back to ViewIds.Func_9.
        if (CommonInfo.showMode == 0) {
            if (isComposite) {
                val containerId = (parentFragment as StockDetailFragment4?)?.minutePriceContainerId
                val view = this.parentFragment?.view
                val container = view?.findViewById<ViewGroup>(containerId ?: ViewIds.Func_9)
                binding.rootLayout.layoutParams.height =
                    DisplayUtil.getScreenHeight(activity!!) / 3
                binding.notSupport.layoutParams.height =
                    DisplayUtil.getScreenHeight(activity!!) / 3
                binding.notSupport.setBackgroundColor(0xFF000000.toInt())
                if (container != null) {
                    val lpContainer = container.layoutParams
                    if (lpContainer != null) {
                        lpContainer.height = DisplayUtil.getScreenHeight(activity!!) / 3
                    }
                }
            }
        }
        binding.newMinutePriceTabLayout.visibility = View.GONE
        binding.fragmentFrame.visibility = View.GONE
        binding.notSupport.visibility = View.VISIBLE
    }

    /**
     * Every message is reported as handled by returning true.
     */
    override fun handleMessage2(msg: Message): Boolean {
        when (msg.what) {
            // The stock header is refreshed only in mode 0 without the composite layout, the same
            // case in which onCreateView bound it.
            msgDataUpdated, msgQuoteChanged -> {
                if (CommonInfo.showMode == 0 && !isComposite) {
                    if (stkItem != null) {
                        updateStockViews(binding.viewStockInfoMain.firstView, stkItem!!, true)
                    }
                }
            }
            msgTimeout -> {
                if (CommonInfo.showMode == 0) {
                    // 合併版面：依分價筆數調整外層容器與主容器高度
                    if (isComposite) {
                        val containerId = (parentFragment as StockDetailFragment4?)?.minutePriceContainerId
                        val view = this.parentFragment?.view
                        val container = view?.findViewById<ViewGroup>(containerId ?: ViewIds.Func_9)
                        when (tabPosition) {
                            TAB_MINUTE_PRICE, TAB_IN_OUT_PRICE -> {
                                // The tick count is capped at 100 rows. A count of 0 sizes both
                                // views like the third tab: a third of the screen plus the tab
                                // strip, e.g. 666 + 96 = 762 px.
                                var rowCount = msg.data.getInt(TAG_PRICE_SIZE)
                                if (rowCount >= 100) {
                                    rowCount = 100
                                }
                                if (rowCount == 0) {
                                    if (container != null) {
                                        val lpContainer = container.layoutParams
                                        lpContainer?.height =
                                            DisplayUtil.getScreenHeight(activity!!) / 3 +
                                                    binding.newMinutePriceTabLayout.height
                                    }
                                    binding.rootLayout.layoutParams.height =
                                        DisplayUtil.getScreenHeight(activity!!) / 3 +
                                                binding.newMinutePriceTabLayout.height
                                } else {
                                    // Two rows are added to the tick count before sizing. For
                                    // example, 10 ticks become 12 rows; on a 2000 px screen each
                                    // row is 2000/20 = 100 px, so this tab gets 32 dp (96 px at
                                    // density 3) + 12*100 = 1296 px.
                                    rowCount += 2
                                    // The inner/outer tab adds 10 px per row. For example, 12 rows
                                    // on a 2000 px screen give 12 × (100 + 10) + 96 = 1416 px for
                                    // both the container and the root.
                                    if (tabPosition == TAB_IN_OUT_PRICE) {
                                        if (container != null) {
                                            val lpContainer = container.layoutParams
                                            lpContainer?.height = rowCount *
                                                    (DisplayUtil.getScreenHeight(activity!!) / 20 + 10) +
                                                    TAB_HEIGHT_DP * 2 + 32
                                        }
                                        binding.rootLayout.layoutParams.height =
                                            rowCount * (DisplayUtil.getScreenHeight(activity!!) / 20 + 10) +
                                                    TAB_HEIGHT_DP * 2 + 32
                                    } else {
                                        if (container != null) {
                                            val lpContainer = container.layoutParams
                                            lpContainer?.height = DisplayUtil.dpToPx(activity!!, TAB_HEIGHT_DP) +
                                                    rowCount * (DisplayUtil.getScreenHeight(activity!!) / 20)
                                        }
                                        binding.rootLayout.layoutParams.height = DisplayUtil.dpToPx(activity!!, TAB_HEIGHT_DP) +
                                                rowCount * (DisplayUtil.getScreenHeight(activity!!) / 20)
                                    }
                                }
                            }
                            // The third tab ignores the tick count and always uses a third of the
                            // screen plus the tab strip height.
                            TAB_LARGE_ORDER -> {
                                if (container != null) {
                                    val lpContainer = container.layoutParams
                                    lpContainer?.height =
                                        DisplayUtil.getScreenHeight(activity!!) / 3 +
                                                binding.newMinutePriceTabLayout.height
                                }
                                binding.rootLayout.layoutParams.height =
                                    DisplayUtil.getScreenHeight(activity!!) / 3 +
                                            binding.newMinutePriceTabLayout.height
                            }
                        }
                    }
                    // Mode 0 builds its child here, after any resize; the non-composite layout
                    // skips the resize and only shows the child.
                    showTabFragment(tabPosition)
                }
            }
        }
        return true
    }

    /**
     * Needs binding from onCreateView, which runs first, because buildTabMenu uses it. Off a new
     * window in mode 0, the action bar is hidden.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (CommonInfo.showMode == 0 && !isOpenInNewWindow()) {
            supportActionBar!!.hide()
        }
        initTabMenu()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The saved tab is restored before the views exist, so buildTabMenu highlights it and the
        // global layout pass selects it.
        preferenceUtil = PreferenceStore(activity!!)
        preferenceUtil.load()
        tabPosition = preferenceUtil.getInt(SharePreferenceKey.MINUTE_PRICE_TAB_POS, 0)

        if (savedInstanceState == null) {

            // On first creation, a composite view that is not the new detail takes its item from
            // the last function bundle; all other cases take it from the arguments.
            if (isComposite && !isNewStockDetail) {
                stkItem =  StockDetailHelper.getLastFunctionBundle()
                    .getParcelable(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_DATA)

            } else {
                stkItem = fragmentArgs.getParcelable("stkItem")
            }

            itemSet = fragmentArgs?.getSerializable("ItemSet") as? ArrayList<STKItem>
            fragmentArgs.getInt("PAGE ")
            currentPosition = fragmentArgs.getInt("CurrentPosition")
            transactionState = fragmentArgs.getInt("Transactionstate")
            frameType = fragmentArgs.getString("FRAME", "FRAME_UP ")
        } else{
            // On re-creation, the item, position and list come from the last function bundle; only
            // the transaction state and frame come from savedInstanceState.
            val bundle = StockDetailHelper.getLastFunctionBundle()
            if (bundle != null) {
                stkItem = bundle.getParcelable(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_DATA)
                currentPosition = bundle.getInt(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_POSITION)
                itemSet = bundle.getParcelableArrayList<STKItem>(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_LIST)
            }
            transactionState = savedInstanceState.getInt("Transactionstate")
            frameType = savedInstanceState.getString("FRAME", "FRAME_UP ")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)

        // Pixel sizes for padding and text are computed here, before buildTabMenu uses them.
        tabPadding = DisplayUtil.dpToPxFloat(activity!!, 5).toInt()
        tabTextSize = DisplayUtil.dpToPxFloat(activity!!, 14).toInt()

        binding = MinutePriceMainBinding.inflate(inflater, container, false)

        // The global layout listener lives only while the frame is attached, so every re-attach
        // measures again and re-selects the tab.
        binding.fragmentFrame.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                v.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)
            }
            override fun onViewDetachedFromWindow(v: View) {
                v.viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutListener)
            }
        })

        // Only showMode 2 follows root resizes and reports them through sizeListener.
        if (CommonInfo.showMode == 2) {
           binding.rootLayout.addOnLayoutChangeListener(layoutChangeListener)
        }

        // stkItem must already be set by onCreate. The support check decides which views are
        // visible and sets notSupported, which blocks all later requests.
        if (!FinanceUtils.checkFunction(activity!!, stkItem!!,
                FinanceUtils.funcCodeA)) {
            showNotSupported()
            notSupported = true
        }else{
            binding.fragmentFrame.visibility = View.VISIBLE
            binding.notSupport.visibility = View.GONE
            binding.newMinutePriceTabLayout.visibility = View.VISIBLE
            notSupported = false
        }
        // The stock header is bound only in mode 0 without the composite layout.
        if (CommonInfo.showMode == 0 && !isComposite) {
            if (stkItem != null) {
                bindStockViews(binding.viewStockInfoMain.firstView,
                    stkItem!!, stockInfoPadding, isOddLotView)
            }
        }
        return binding.root
    }

    /**
     * The child is removed and set to null, so later pushStockContent calls reach no child. Both
     * listeners are removed along with the view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (childFragment != null) {
            val trans = childFragmentManager.beginTransaction()
            trans.remove(childFragment!!)
            trans.commitAllowingStateLoss()
        }
        childFragment = null
        binding.rootLayout.removeOnLayoutChangeListener(layoutChangeListener)
        binding.fragmentFrame.viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutListener)
    }

    override fun onResume() {
        super.onResume()
        // The tab is re-read from preferences, where selectTab saves it.
        tabPosition = preferenceUtil.getInt(SharePreferenceKey.MINUTE_PRICE_TAB_POS, 0)
    }

    /**
     * Pushed content goes to this fragment first, then to the current child if there is one.
     */
    override fun pushStockContent(content: String?) {
        super.pushStockContent(content)
        childFragment?.pushStockContent(content)
    }

    /**
     * 一般 / 合併模式的行為由 CommonInfo.showMode 分流。
     */
    override fun setSTKItem(item: STKItem?) {
        // 非一般模式下相同代碼不重複處理
        if (CommonInfo.showMode != 0 && stkItem != null) {
            if (item?.code == stkItem?.code) return
        }

        // When itemSet is present, its entry at the stored position wins over the passed item; the
        // passed item is used only without a list.
        currentPosition = StockDetailHelper.getLastFunctionBundle()
            .getInt(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_POSITION)
        stkItem = itemSet?.get(currentPosition) ?: item!!

        // An unsupported item still gets the saved tab's child before showNotSupported hides the
        // frame. notSupported is set only after that.
        if (!FinanceUtils.checkFunction(activity!!, stkItem!!,
                FinanceUtils.funcCodeA)) {
            tabPosition = preferenceUtil.getInt(SharePreferenceKey.MINUTE_PRICE_TAB_POS, 0)
            showTabFragment(tabPosition)
            showNotSupported()
            notSupported = true
        }else{
            notSupported = false
            binding.fragmentFrame.visibility = View.VISIBLE
            binding.notSupport.visibility = View.GONE
            binding.newMinutePriceTabLayout.visibility = View.VISIBLE

            tabPosition = preferenceUtil.getInt(SharePreferenceKey.MINUTE_PRICE_TAB_POS, 0)
            val index = tabPosition
            // Outside mode 0, an added child only receives the new item. Mode 0 goes through
            // selectTab, so a new request and a fresh child follow.
            if (CommonInfo.showMode != 0) {
                if (childFragment != null && childFragment!!.isAdded) {
                    childFragment?.setSTKItem(stkItem)
                }
            } else {
                selectTab(index)
            }
        }

        // The header is cleared before it is redrawn. Here the last flag is false, while
        // handleMessage2 passes true.
        if (CommonInfo.showMode == 0 && !isComposite) {
            clearPriceViews(binding.viewStockInfoMain.firstView)
            if (stkItem != null) {
                updateStockViews(binding.viewStockInfoMain.firstView, stkItem!!, false)
            }
        }
    }

    override fun onTelegramReply(sendAPI: String, telegramData: Response, stkCode: String) {
        // Only PV replies are handled. A failed parse returns without a message, and a negative
        // count posts nothing, so no child is shown for that request.
        if (sendAPI == keyPv) {
            // 只需 TickItems 數量來調整容器高度
            val model = RDXParser.parseTickData(activity,
                telegramData.text, stkItem) ?: return
            if (model.count >= 0) {
                val bundle = Bundle()
                bundle.putInt(TAG_PRICE_SIZE, model.TickItems.size)
                val msg = Message()
                msg.what = msgTimeout
                msg.data = bundle
                handler.sendMessage(msg)
            }
        }
    }
}
