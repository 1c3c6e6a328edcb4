package com.drateto.function

import android.os.Bundle
import android.os.Message
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.calnodex.Response
import com.drateto.function.`object`.PriceItem
import com.drateto.parser.RDXParser
import com.drateto.telegram.RDXTelegram
import com.drateto.variable.`object`.CommonInfo
import com.drateto.variable.`object`.TickData

/**
 * 分價量: the price-volume distribution of the stock shown, the first tab of MinutePriceTabs. The
 * quote server's AApv reply (one tick per traded price: Deal, OrginalDeal, inVol, outVol) becomes
 * one PriceItem per price with its volume split into inside (sold at the bid) and outside (bought
 * at the ask) volume; the rows are sorted by price or by volume (sortMode) and the rows of the
 * deal, high, low, open and previous-close prices are marked (PriceItem.status = slot + 1, the
 * types MinutePriceAdapter3 draws). Pushed quotes update those prices and redraw the marks.
 * InOutPrice extends it with the support/pressure rows and the inside/outside volume bar.
 */
open class NewMinutePrice2 : ChartStockDetailFragment() {

    // Row slots of the marked prices; a row's status is its slot + 1 (MinutePriceAdapter3: 1 high,
    // 2 low, 3 deal, 4 previous close, 5 open). sortIndexA is the first free slot after them.
    protected val volumeHighIndex = 0
    protected val sortIndexW = 1
    protected val sortIndexX = 2
    protected val sortIndexY = 3
    protected val sortIndexZ = 4
    protected val sortIndexA = 5

    // sortMode values: by price (high first / low first) or by volume (high first / low first)
    protected val sortDefault = 0
    protected val sortPriceHighToLow = 1
    protected val sortPriceLowToHigh = 2
    protected val sortVolumeHighToLow = 3
    protected var sortMode = sortDefault

    // the AApv sort keys: by price, or by deal volume
    protected val priceSortKey = "P"
    protected val volumeSortKey = "V"
    protected val dealSortKey = "D"
    protected var sortTypeName = priceSortKey

    protected val msgStockUpdate = 101
    protected val msgResetData = 102
    protected val msgReloadData = 103
    protected val msgObserverUpdate = 104
    protected val msgRefreshPriceItems = 105

    /** the quote session the page's requests go to */
    protected val telegramServer = "1003"
    protected val visibleRowCount = 20

    protected var adapter: MinutePriceAdapter? = null
    protected var recyclerView: RecyclerView? = null
    protected var progressBar2: ProgressBar? = null
    protected val priceItems = ArrayList<PriceItem>()

    protected var dealVolData: TickData? = TickData()
    protected var tickData: TickData? = TickData()
    protected val tickRows = ArrayList<String>()
    protected var lastTick: String? = null
    protected var currentVolume = 0
    protected var pendingAcv = 0.0

    protected var maxVolume = -1.0
    protected var dealPrice = 0.0
    protected var openPrice = 0.0
    protected var highPrice = 0.0
    protected var lowPrice = 0.0
    protected var yClosePrice = 0.0
    protected var upLimitPrice = 0.0
    protected var downLimitPrice = 0.0
    protected var startDayValue = 0.0

    /** odd-lot quotes (argument "isOddLot") */
    protected var isOddLot = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isOddLot = fragmentArgs?.getBoolean("isOddLot", false) ?: false
        if (stkItem == null || stkItem!!.code == null) {
            stkItem = fragmentArgs?.getParcelable("stkItem") ?: stkItem
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(LayoutRes.fragment_new_minute_price, container, false)
        recyclerView = root.findViewById(ViewIds.minute_price_listview)
        progressBar2 = root.findViewById(ViewIds.minute_price_progress)
        recyclerView!!.layoutManager = LinearLayoutManager(activity)
        setPriceAdapter(MinutePriceAdapter3(requireContext(), visibleRowCount))
        adapter!!.setGestureDetector(GestureDetector(requireContext(), GestureDispatcher()))
        adapter!!.setOddLotView(isOddLot)
        adapter!!.setNewStockDetail(isNewStockDetail)
        adapter!!.setViewMode(CommonInfo.showMode)
        stkItem?.let { adapter!!.setStkItem(it) }
        adapter!!.setPriceItems(priceItems)
        recyclerView!!.adapter = adapter
        return root
    }

    override fun onResume() {
        super.onResume()
        initData()
    }

    protected fun setPriceAdapter(priceAdapter: MinutePriceAdapter) {
        adapter = priceAdapter
    }

    /** Reads the stock's prices and asks the server for its price-volume rows. */
    protected open fun initData() {
        updateStockData()
        sendDealQuery()
    }

    /** Asks for the price-volume rows of the stock, sorted as sortTypeName says. */
    protected open fun sendDealQuery() {
        val stock = stkItem ?: return
        val key = if (sortTypeName == dealSortKey) volumeSortKey else priceSortKey
        sendTelegram(telegramServer, RDXTelegram.buildPvUrl(stock.code, key, 2), stock)
    }

    override fun onTelegramReply(sendAPI: String, telegramData: Response, stkCode: String) {
        dealVolData = RDXParser.parseTickData(telegramData.text, stkItem)
        updateDealVolData()
        updateView()
        // a reply is a new set of rows: the list hears of them whole (InOutPrice's updateView
        // only redraws the marked rows, which a list of fixed size never lays out from none)
        handler.sendEmptyMessage(msgRefreshPriceItems)
    }

    override fun pushStockContent(content: String?) {
        super.pushStockContent(content)
        handler.sendEmptyMessage(msgStockUpdate)
    }

    override fun handleMessage2(msg: Message): Boolean {
        when (msg.what) {
            msgStockUpdate -> {
                updateStockData()
                updateView()
            }
            msgResetData, msgReloadData -> {
                maxVolume = -1.0
                dealVolData = TickData()
                priceItems.clear()
                adapter?.setPriceItems(priceItems)
                adapter?.notifyDataSetChanged()
                initData()
            }
            msgRefreshPriceItems -> publishPriceItems()
        }
        return super.handleMessage2(msg)
    }

    /** One row per traded price: the tick's price, its inside and outside volume and their sum. */
    protected open fun updateDealVolData() {
        maxVolume = -1.0
        val ticks = dealVolData?.TickItems ?: return
        if (ticks.size == 0) return
        priceItems.clear()
        for (tick in ticks) {
            val item = PriceItem()
            item.price = tick.Deal
            item.inVol = tick.inVol.toDouble()
            item.outVol = tick.outVol.toDouble()
            item.volume = item.inVol + item.outVol
            item.vol = "" + item.volume
            item.deal = tick.OrginalDeal.toDouble()
            priceItems.add(item)
        }
        updateMaxVolume()
    }

    /** The largest row volume, which the bars are scaled to. */
    protected open fun updateMaxVolume() {
        for (item in priceItems) {
            if (maxVolume < item.volume) {
                maxVolume = item.volume
            }
        }
    }

    /** The stock's deal, open, high, low, previous close and limit prices; 0 where unknown. */
    protected open fun updateStockData() {
        val stock = stkItem ?: return
        dealPrice = toPrice(if (isOddLot) stock.oddIntraDeal else stock.deal)
        openPrice = toPrice(if (isOddLot) stock.oddIntraOpen else stock.open)
        highPrice = toPrice(if (isOddLot) stock.oddIntraHi else stock.hi)
        lowPrice = toPrice(if (isOddLot) stock.oddIntraLow else stock.low)
        yClosePrice = toPrice(stock.yClose)
        upLimitPrice = toPrice(stock.upPrice)
        downLimitPrice = toPrice(stock.downPrice)
        val day = if (isOddLot) stock.oddIntraStartDay else stock.startDay
        if (day != null && day != "-") {
            startDayValue = toPrice(day)
        }
    }

    private fun toPrice(value: String?): Double {
        return try {
            value!!.toDouble()
        } catch (e: Exception) {
            0.0
        }
    }

    protected fun swapItems(j: Int) {
        val item = priceItems[j]
        priceItems[j] = priceItems[j + 1]
        priceItems[j + 1] = item
    }

    /** Sorts the rows as sortMode says and marks the rows of the day's prices again. */
    protected open fun sortPriceItems() {
        when (sortMode) {
            sortDefault -> priceItems.sortByDescending { it.deal }
            sortPriceHighToLow -> priceItems.sortBy { it.deal }
            sortPriceLowToHigh -> priceItems.sortByDescending { it.volume }
            else -> priceItems.sortBy { it.volume }
        }
        for (i in priceItems.indices) {
            classifyPriceItem(priceItems[i], i)
        }
    }

    /** Marks a row holding the deal, high, low, open or previous-close price (first match wins). */
    protected open fun classifyPriceItem(item: PriceItem, sortIndex: Int) {
        item.spStatus = 0
        item.status = when (item.deal) {
            dealPrice -> sortIndexX + 1
            highPrice -> volumeHighIndex + 1
            lowPrice -> sortIndexW + 1
            openPrice -> sortIndexZ + 1
            yClosePrice -> sortIndexY + 1
            else -> 0
        }
        priceItems[sortIndex] = item
    }

    /** Hands the sorted rows and the day's prices to the adapter. */
    protected fun publishPriceItems() {
        val a = adapter ?: return
        a.setMaxVolume(maxVolume)
        a.setDealVolume(startDayValue)
        a.setPriceLimits(openPrice, highPrice, lowPrice, dealPrice, yClosePrice, upLimitPrice, downLimitPrice)
        stkItem?.let { a.setStkItem(it) }
        a.setPriceItems(priceItems)
        a.notifyDataSetChanged()
    }

    protected open fun updateView() {
        if (recyclerView == null || adapter == null || priceItems.size == 0) return
        sortPriceItems()
        requireActivity().runOnUiThread {
            publishPriceItems()
            adjustParentHeight()
        }
    }

    /** A page shown inside another one tells it the height its rows need. */
    protected open fun adjustParentHeight() {}

    /** Rebuilds the column header after the sort changed; the plain list has none. */
    protected open fun rebuildSortHeader() {}
}
