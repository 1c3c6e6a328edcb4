/*
 * Shows a price-by-volume list of traded prices inside a minute-price fragment, marks special
 * rows, and adds a bar comparing inside volume with outside volume. Tick data turns into PriceItem
 * rows in updateDealVolData, and calculateSupportPressure then picks the support and pressure
 * rows. updateView sorts the rows and reclassifies each one, then posts adapter updates to the UI
 * thread. The volumes, buy and sell index arrays remember which row each marker sat on last time,
 * so both the old row and the new row get redrawn. handleMessage2 handles reset, window-mode and
 * refresh messages; window-mode changes move the bar in and out of the container.
 */
package com.drateto.function

import android.graphics.Rect
import android.os.Bundle
import android.os.Message
import android.util.Log
import android.util.TypedValue
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.drateto.function.`object`.AppConfig
import com.drateto.function.`object`.keys.PreferenceKeys
import com.drateto.function.`object`.PriceItem
import com.drateto.function.view.MTKLinearLayoutManager
import com.drateto.telegram.RDXTelegram
import com.drateto.variable.`object`.CommonInfo
import com.drateto.variable.`object`.EnumSet
import com.drateto.variable.`object`.TickData
import com.drateto.variable.utility.DisplayUtil
import androidx.recyclerview.widget.RecyclerView
import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.math.abs

class InOutPrice : NewMinutePrice2() {

    /**
     * Gates every debug log in this class; it is false by default, so nothing is logged.
     */
    private var debugEnabled3 = false
    private var container: View? = null
    private var bestFiveView: View? = null
    private var inText: TextView? = null
    private var outText: TextView? = null
    private var inOutText: TextView? = null
    private var progressBar: ProgressBar? = null

    /**
     * Despite the names, supportPrice and pressurePrice hold the volume of the chosen row, and
     * supportDeal and pressureDeal hold its price; classifyPriceItem matches rows on both values.
     */
    private var supportPrice = 0.0
    private var supportDeal = 0.0
    private var pressurePrice = 0.0
    private var pressureDeal = 0.0

    /**
     * Holds the WINDOWS_STATUS preference as last read; lastMode keeps the value from the previous
     * observer update so that mode 2 reached straight from mode 0 does not remove the bar.
     */
    private var currentMode = 0
    private var lastMode = 0

    private val logTag2 = InOutPrice::class.java.simpleName

    private val rowHeight = 16
    private val supportSlot = sortIndexA + 1
    private val pressureSlot = supportSlot + 1
    /**
     * Row positions of the marked rows, indexed by the inherited slot indices plus supportSlot and
     * pressureSlot, which must all stay below 9; previousVolumes keeps the position before the
     * latest change so updateView can redraw the row a marker left.
     */
    private val volumes = IntArray(9)
    private val previousVolumes = IntArray(9)
    /**
     * Only entry 0 of these four arrays is used; it tracks the row matching the best buy or best
     * sell price.
     */
    private val buyVolumes5 = IntArray(5)
    private val previousBuyVolumes5 = IntArray(5)
    private val sellVolumes5 = IntArray(5)
    private val previousSellVolumes5 = IntArray(5)

    // Pressure is the heaviest-volume price above the deal price, support the heaviest below it;
    // on equal volume the price closer to the deal price wins.
    private fun calculateSupportPressure() {
        val buyItems = ArrayList<PriceItem>()
        val sellItems = ArrayList<PriceItem>()

        // Each row's price is scaled by this multiplier before it is compared with dealPrice; it
        // stays 1 unless the stock's special tag has the entry, which is parsed as a float and
        // truncated.
        var multiplier = 1
        for (i in 0 until priceItems.size) {
            val item = priceItems[i]
            if (debugEnabled3) {
                Log.d(logTag2, "current deal= $dealPrice item deal${item.deal}")
            }

            stkItem?.let { stock ->
                stock.specialTag?.let { tag ->
                    tag.get("I_E3")?.let {
                        multiplier = tag.getString("I_E3")!!.toFloat().toInt()
                    }
                }
            }

            val adjustedPrice = item.deal * multiplier
            // A row whose scaled price equals dealPrice goes into neither list, so it can never be
            // support or pressure.
            when {
                adjustedPrice > dealPrice -> buyItems.add(item)
                adjustedPrice < dealPrice -> sellItems.add(item)
            }
        }

        // Both results are reset first, so with no row above the deal price pressure stays at
        // volume 0 and price 0.
        pressurePrice = 0.0
        pressureDeal = 0.0
        for (i in 0 until buyItems.size) {
            val item = buyItems[i]
            val adjustedPrice = item.deal * multiplier

            when {
                // Because the running maximum starts at 0, a row with volume 0 can only win
                // through the equal-volume branch. Example with deal 50: rows at 52 and 51, both
                // with volume 300. The first sets pressure to 52; the second is 1 away instead of
                // 2, so it replaces it.
                item.volume > pressurePrice -> {
                    pressurePrice = item.volume
                    pressureDeal = item.deal
                }

                item.volume == pressurePrice -> {
                    if (abs(pressureDeal * multiplier - dealPrice) > abs(adjustedPrice - dealPrice)) {
                        pressurePrice = item.volume
                        pressureDeal = item.deal
                    }
                }
            }
        }

        supportPrice = 0.0
        supportDeal = 0.0
        for (i in 0 until sellItems.size) {
            val item = sellItems[i]
            val adjustedPrice = item.deal * multiplier

            when {
                // Same selection as for pressure, over rows below the deal price.
                item.volume > supportPrice -> {
                    supportPrice = item.volume
                    supportDeal = item.deal
                }

                item.volume == supportPrice -> {
                    if (abs(supportDeal * multiplier - dealPrice) > abs(adjustedPrice - dealPrice)) {
                        supportPrice = item.volume
                        supportDeal = item.deal
                    }
                }
            }
        }
    }

    private fun bindViews(container: View) {
        // Each ID must exist under container: a missing view gives null, and the cast to TextView
        // throws.
        inText = container.findViewById<View>(ViewIds.best_five_frame_view_text_in) as TextView
        outText = container.findViewById<View>(ViewIds.best_five_frame_view_text_out) as TextView
        inOutText = container.findViewById<View>(ViewIds.best_five_frame_view_text_in_out) as TextView
        progressBar = container.findViewById<View>(ViewIds.best_five_frame_view_progress_bar_in_out) as ProgressBar

        inText?.setTextSize(TypedValue.COMPLEX_UNIT_PX,
            DisplayUtil.dpToPx(activity, 14).toFloat())
        outText?.setTextSize(TypedValue.COMPLEX_UNIT_PX,
            DisplayUtil.dpToPx(activity, 14).toFloat())

        // Runs once right after binding so the labels and the bar show current values before the
        // next stock update arrives.
        updateVolumeRatio()

        (progressBar?.layoutParams as ViewGroup.MarginLayoutParams).apply {
            topMargin = DisplayUtil.dpToPx(activity, 5).toInt()
            bottomMargin = DisplayUtil.dpToPx(activity, 5).toInt()
            leftMargin = DisplayUtil.dpToPx(activity, 10).toInt()
            rightMargin = DisplayUtil.dpToPx(activity, 10).toInt()
        }

        setupBestFiveView(container)
    }

    /** The bar is tapped through to nothing: it keeps its touches from scrolling the list under it. */
    private fun setupBestFiveView(container: View) {
        container.isClickable = true
    }

    /**
     * Fills the bar and labels from the stock's inside and outside volume strings; bindViews and
     * stock-update messages both call it.
     */
    private fun updateVolumeRatio() {
        // A null stkItem also lands in these catches because the !! throws. The bar then drops
        // to zero before the early return below skips the labels.
        val insideVolume = try {
            BigDecimal(stkItem!!.insideVolume)
        } catch (e: Exception) {
            BigDecimal("0")
        }
        val outsideVolume = try {
            BigDecimal(stkItem!!.outsideVolume)
        } catch (e: Exception) {
            BigDecimal("0")
        }

        val totalVolume = insideVolume.add(outsideVolume)
        // Divides with 2 decimals rounded down, so inside 1 and outside 2 give 0.33, then 33%, and
        // out becomes 67%. A zero total makes divide throw, and the catch gives 0.
        val inPercentage = try {
            insideVolume.divide(totalVolume, 2, RoundingMode.FLOOR)
                .multiply(BigDecimal("100"))
        } catch (e: Exception) {
            BigDecimal("0")
        }
        val outPercentage = BigDecimal("100").subtract(inPercentage)

        // Progress is the percentage times 100, so 33% becomes 3300. The secondary layer is full
        // only when there is any volume, so an empty stock shows an empty bar.
        progressBar?.progress = inPercentage.multiply(BigDecimal("100")).toInt()
        progressBar?.secondaryProgress = when (totalVolume.toInt()) {
            0 -> 0
            else -> 10000
        }

        val stock = stkItem ?: return
        val marketType = stock.marketType ?: ""
        val type = stock.type ?: ""
        // For futures or options (market 01 or 02 with type ZZ) and for market 05, both labels
        // show "--" whatever the volumes are.
        val isFutureOrOption = (marketType == "01" || marketType == "02") && type == "ZZ"

        if (isFutureOrOption || marketType == "05") {
            inText?.let { it.text = String.format("%s%%", "--") }
            outText?.let { it.text = String.format("%s%%", "--") }
        } else {
            // A missing or empty volume string, or any error on the stock, shows "--" for that
            // side only.
            inText?.let {
                it.text = String.format("%s%%",
                    if (stock.insideVolume == null || stock.insideVolume == "" || stock.error != null) "--"
                    else inPercentage.toInt().toString())
            }
            outText?.let {
                it.text = String.format("%s%%",
                    if (stock.outsideVolume == null || stock.outsideVolume == "" || stock.error != null) "--"
                    else outPercentage.toInt().toString())
            }
        }

        // The caption and its 12dp size are only set when language properties are loaded.
        languageProperties?.let {
            inOutText?.text = it.getProperty("BEST_FIVE_INOUT", "")
            inOutText?.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                DisplayUtil.dpToPx(activity, 12).toFloat())
        }
    }

    /**
     * Only wraps the new bundle in a message for the handler; all the work happens in the
     * msgObserverUpdate branch of handleMessage2.
     */
    override fun onObserverEvent(
        observerType: EnumSet.ObserverType?,
        oldData: Bundle?,
        newData: Bundle?
    ) {
        val msg = Message()
        msg.what = msgObserverUpdate
        msg.data = newData

        handler.sendMessage(msg)
    }

    /**
     * Only in show mode 0 for odd lots, where the list cannot scroll: it sizes the parent to fit
     * the rows and hands the height to the parent through onActivityResult with request code 102.
     */
    override fun adjustParentHeight() {
        if (CommonInfo.showMode == 0 && isOddLot) {
            val parentFragment = parentFragment as BaseFragment2?
            val itemCount =adapter!!.itemCount
            var maxSlots3 = 100
            // Each row is counted as a twentieth of the screen height plus 10, and at most 100
            // rows are counted.
            val item_height = (DisplayUtil.getScreenHeight(activity) / 20 + 10).toInt()

            maxSlots3 = if (itemCount > maxSlots3) maxSlots3 else itemCount
            var listViewHeight =
                item_height * maxSlots3 + DisplayUtil.dpToPx(
                    activity,
                    rowHeight
                ) + (DisplayUtil.getScreenHeight(activity) / 40).toInt()
            // The height never goes below a third of the screen. Example: on a 2000-pixel screen
            // rows are 110 each, so 3 rows give 330 plus the header and 50, and that is raised to
            // 666.
            if (listViewHeight < (DisplayUtil.getScreenHeight(activity) / 3).toInt()) {
                listViewHeight = (DisplayUtil.getScreenHeight(activity) / 3).toInt()
            }
            parentFragment?.onActivityResult(102, listViewHeight, null)
        }
    }

    /**
     * Sets the item's spStatus (1 support, 2 pressure, 0 none) and its status (slot index plus 1,
     * or 0), and stores sortIndex as that marker's current row. It must run after sorting so the
     * stored indices match the displayed order.
     */
    override fun classifyPriceItem(item: PriceItem, sortIndex: Int) {
        if (debugEnabled3) {
            Log.d(logTag2, "current deal= " + dealPrice + " item deal" + item.deal)
        }
        var multiplier = 1
        stkItem?.let { stock ->
            stock.specialTag?.let { tag ->
                tag.get("I_E3")?.let {
                    multiplier = tag.getString("I_E3")!!.toFloat().toInt()
                }
            }
        }

        stkItem?.let { stock ->
            if (stock.buyPrice5 != null && stock.buyPrice5[0].toDouble() == item.deal) {
                previousBuyVolumes5[0] = buyVolumes5[0]
                buyVolumes5[0] = sortIndex
            }
        }

        stkItem?.let { stock ->
            if (stock.sellPrice5 != null && stock.sellPrice5[0].toDouble() == item.deal) {
                previousSellVolumes5[0] = sellVolumes5[0]
                sellVolumes5[0] = sortIndex
            }
        }

        // A row that only matches the deal price passes this test but still falls to the else
        // branch and gets spStatus 0.
        if ((item.volume == supportPrice && item.deal == supportDeal) ||
            (item.volume == pressurePrice && item.deal == pressureDeal) ||
            (item.deal == dealPrice)
        ) {
            when {
                item.volume == supportPrice && item.deal == supportDeal -> {
                    item.spStatus = 1
                    previousVolumes[supportSlot] = volumes[supportSlot]
                    volumes[supportSlot] = sortIndex
                }

                item.volume == pressurePrice && item.deal == pressureDeal -> {
                    item.spStatus = 2
                    previousVolumes[pressureSlot] = volumes[pressureSlot]
                    volumes[pressureSlot] = sortIndex
                }

                else -> item.spStatus = 0
            }
        } else {
            item.spStatus = 0
        }

        // The first matching branch wins, so a price that is both the deal and the high is marked
        // only as the deal.
        when (item.deal * multiplier) {
            dealPrice -> {
                item.status = sortIndexX + 1
                previousVolumes[sortIndexX] = volumes[sortIndexX]
                volumes[sortIndexX] = sortIndex
            }

            highPrice -> {
                item.status = volumeHighIndex + 1
                previousVolumes[volumeHighIndex] = volumes[volumeHighIndex]
                volumes[volumeHighIndex] = sortIndex
            }

            lowPrice -> {
                item.status = sortIndexW + 1
                previousVolumes[sortIndexW] = volumes[sortIndexW]
                volumes[sortIndexW] = sortIndex
            }

            openPrice -> {
                item.status = sortIndexZ + 1
                previousVolumes[sortIndexZ] = volumes[sortIndexZ]
                volumes[sortIndexZ] = sortIndex
            }

            yClosePrice -> {
                item.status = sortIndexY + 1
                previousVolumes[sortIndexY] = volumes[sortIndexY]
                volumes[sortIndexY] = sortIndex
            }

            else -> item.status = 0
        }
        // Writes the item back at its sorted position.
        priceItems[sortIndex] = item
    }

    /**
     * Only raises maxVolume and never lowers it; it is reset to -1 in updateDealVolData and on
     * reset messages.
     */
    override fun updateMaxVolume() {
        for (i in 0 until priceItems.size) {
            if (maxVolume < priceItems[i].volume) {
                maxVolume = priceItems[i].volume
            }
        }
        calculateSupportPressure()
    }

    /**
     * Sorts with a bubble sort that swaps neighbours. sortDefault orders by price highest first
     * and sortPriceHighToLow lowest first; sortPriceLowToHigh orders by volume largest first and
     * sortVolumeHighToLow smallest first. Any other mode keeps the order the rows arrived in.
     */
    override fun sortPriceItems() {
        if (priceItems.size == 0) return

        if (debugEnabled3) {
            Log.d(logTag2, "sortData")
        }
        if (debugEnabled3) {
            Log.d(logTag2, "sort=$sortMode")
        }
        if (sortMode == sortDefault || sortMode == sortPriceHighToLow) {
            for (i in 0 until priceItems.size - 1) {
                for (j in 0 until priceItems.size - i - 1) {
                    when {
                        sortMode == sortDefault && priceItems[j + 1].deal > priceItems[j].deal -> swapItems(j)
                        sortMode == sortPriceHighToLow && priceItems[j + 1].deal < priceItems[j].deal -> swapItems(j)
                    }
                }
            }
        } else {
            for (i in 0 until priceItems.size - 1) {
                for (j in 0 until priceItems.size - i - 1) {
                    when {
                        sortMode == sortPriceLowToHigh && priceItems[j + 1].volume > priceItems[j].volume -> swapItems(j)
                        sortMode == sortVolumeHighToLow && priceItems[j + 1].volume < priceItems[j].volume -> swapItems(j)
                    }
                }
            }
        }
        // Reclassification has to follow the sort, because the marker arrays store positions.
        for (i in priceItems.indices) {
            val item = priceItems[i]
            classifyPriceItem(item, i)
        }
    }

    /**
     * Rebuilds priceItems from the tick list, with volume as inside plus outside volume. With an
     * empty tick list the old rows and the old support and pressure stay, but maxVolume is left at
     * -1.
     */
    override fun updateDealVolData() {
        maxVolume = -1.0
        if (debugEnabled3) {
            Log.d(logTag2, "updateDealVolData")
        }
        val size = dealVolData?.TickItems?.size ?: 0
        if (size > 0) {
            priceItems.clear()
            for (i in 0 until (dealVolData?.TickItems?.size ?: 0)) {
                val item = PriceItem()
                val tickItem = dealVolData!!.TickItems[i]
                item.price = tickItem.Deal
                // The string form of the sum, for example inside 100 and outside 200 give "300.0".
                item.vol = "" + (tickItem.inVol.toDouble() + tickItem.outVol.toDouble())
                item.volume = tickItem.inVol.toDouble() + tickItem.outVol.toDouble()
                item.deal = tickItem.OrginalDeal.toDouble()
                item.inVol = tickItem.inVol.toDouble()
                item.outVol = tickItem.outVol.toDouble()
                priceItems.add(item)

                if (maxVolume < (item.inVol + item.outVol)) {
                    maxVolume = (item.inVol + item.outVol)
                }
            }
            calculateSupportPressure()
        }
    }

    /**
     * Each price is parsed on its own, and a failed parse sets only that value to 0. Odd-lot mode
     * uses the odd intraday open, deal, high and low, while yesterday's close and both limits are
     * shared.
     */
    override fun updateStockData() {
        if (stkItem == null) return
        if (debugEnabled3) {
            Log.d(logTag2, "updateStockData")
        }
        try {
            openPrice = if (isOddLot) stkItem!!.oddIntraOpen.toDouble() else stkItem!!.open.toDouble()
        } catch (e: Exception) {
            openPrice = 0.0
        }
        try {
            dealPrice = if (isOddLot)
                stkItem!!.oddIntraDeal.toDouble() else stkItem!!.deal.toDouble()
        } catch (e: Exception) {
            dealPrice = 0.0
        }
        try {
            highPrice = if (isOddLot)
                stkItem!!.oddIntraHi.toDouble() else stkItem!!.hi.toDouble()
        } catch (e: Exception) {
            highPrice = 0.0
        }
        try {
            lowPrice = if (isOddLot)
                stkItem!!.oddIntraLow.toDouble() else stkItem!!.low.toDouble()
        } catch (e: Exception) {
            lowPrice = 0.0
        }
        try {
            yClosePrice = stkItem!!.yClose.toDouble()
        } catch (e: Exception) {
            yClosePrice = 0.0
        }
        try {
            upLimitPrice = stkItem!!.upPrice.toDouble()
        } catch (e: Exception) {
            upLimitPrice = 0.0
        }
        try {
            downLimitPrice = stkItem!!.downPrice.toDouble()
        } catch (e: Exception) {
            downLimitPrice = 0.0
        }

        // startDayValue keeps its previous value when the field is null or "-".
        if (isOddLot) {
            if ((stkItem != null)
                && (stkItem!!.oddIntraStartDay != null)
                && (stkItem!!.oddIntraStartDay != "-")
            ) {
                startDayValue = stkItem!!.oddIntraStartDay.toDouble()
            }
        } else {
            if ((stkItem != null)
                && (stkItem!!.startDay != null)
                && (stkItem!!.startDay != "-")
            ) {
                startDayValue = stkItem!!.startDay.toDouble()
            }
        }
    }

    /**
     * Sorting and classification run on the calling thread; only the adapter update is posted to
     * the UI thread.
     */
    override fun updateView() {
        if (debugEnabled3) {
            Log.d(logTag2, "updateView")
        }

        if ((recyclerView != null) && (adapter != null) &&
            (adapter != null) && priceItems.size > 0
        ) {
            sortPriceItems()
            activity.runOnUiThread(object : Runnable {
                override fun run() {
                    adapter?.setMaxVolume(maxVolume)
                    adapter?.setDealVolume(startDayValue)
                    adapter?.setPriceLimits(
                        openPrice, highPrice, lowPrice, dealPrice, yClosePrice,
                        upLimitPrice, downLimitPrice
                    )
                    // stkItem must be set by this point; the !! throws otherwise.
                    adapter?.setStkItem(stkItem!!)
                    adapter?.setPriceItems(priceItems)

                    // Every tracked row, old and new, is redrawn so that moved markers disappear
                    // from their former rows.
                    for (i in previousVolumes.indices) {
                        adapter!!.notifyItemChanged(previousVolumes[i])
                    }

                    for (i in volumes.indices) {
                        adapter!!.notifyItemChanged(volumes[i])
                    }

                    adapter!!.notifyItemChanged(buyVolumes5[0])
                    adapter!!.notifyItemChanged(previousBuyVolumes5[0])
                    adapter!!.notifyItemChanged(sellVolumes5[0])
                    adapter!!.notifyItemChanged(previousSellVolumes5[0])
                    // This local value shadows the inherited slot index; it is the row position of
                    // the deal price.
                    val sortIndexX = volumes[sortIndexX]
                    // Redraws 50 rows before and 50 rows from the deal row. With the deal at row
                    // 80, that is rows 30 to 79 and 80 to 129; at 50 or less, the first range
                    // starts at 0.
                    if (sortIndexX - 50 > 0) {
                        adapter!!.notifyItemRangeChanged(sortIndexX - 50, 50)
                    } else {
                        adapter!!.notifyItemRangeChanged(0, 50)
                    }

                    adapter!!.notifyItemRangeChanged(sortIndexX, 50)
                    adjustParentHeight()
                }
            })
        }
    }

    /**
     * Stock updates refresh the volume bar unless both show mode and window mode are 2, when the
     * bar is not attached.
     */
    override fun handleMessage2(msg: Message): Boolean {
        if ((msg.what == msgStockUpdate) && ((CommonInfo.showMode != 2)
                    || (currentMode != 2))
        ) {
            updateVolumeRatio()
        }
        // A reset or reload clears every cached value and marker and pushes an empty list to the
        // adapter before initData runs again; the message is consumed and does not reach super.
        if (msg.what == msgResetData || msg.what == msgReloadData) {
            lastTick = null
            maxVolume = -1.0
            tickRows.clear()
            dealVolData = TickData()
            tickData = TickData()
            currentVolume = 0
            startDayValue = 0.0
            pendingAcv = 0.0
            supportPrice = 0.0
            supportDeal = 0.0
            pressurePrice = 0.0
            pressureDeal = 0.0
            volumes.fill(0)
            previousVolumes.fill(0)
            buyVolumes5.fill(0)
            previousBuyVolumes5.fill(0)
            sellVolumes5.fill(0)
            previousSellVolumes5.fill(0)

            priceItems.clear()

            adapter?.setDealVolume(startDayValue)

            adapter?.setPriceLimits(
                openPrice, highPrice, lowPrice, dealPrice, yClosePrice,
                upLimitPrice, downLimitPrice
            )

            adapter?.setMaxVolume(maxVolume)
            adapter?.setPriceItems(priceItems)
            adapter?.notifyDataSetChanged()
            initData()
            return true
        }

        if (msg.what == msgObserverUpdate) {
            currentMode = AppConfig.AppPreferences.getInt(PreferenceKeys.WINDOWS_STATUS)
            // In show mode 2, mode 1 moves the bar to the top of the list and hides the adapter
            // header, and mode 2 removes the bar and shows the header instead.
            if (CommonInfo.showMode == 2) {
                if (currentMode == 1) {
                    (container as LinearLayout).removeView(bestFiveView)
                    (container as LinearLayout).addView(bestFiveView, 0)
                    // The bar gets rowHeight dp of height and pixel margins of 8 above and 24
                    // below.
                    bestFiveView?.layoutParams?.height =
                        DisplayUtil.dpToPx(activity, rowHeight).toInt()
                    (bestFiveView?.layoutParams as LinearLayout.LayoutParams)
                        .setMargins(0, 8, 0, 24)
                    bindViews(bestFiveView!!)
                    (adapter as MinutePriceAdapter3).showHeader = false
                    adapter!!.notifyDataSetChanged()
                } else if (currentMode == 2 && lastMode != 0) {
                    (container as LinearLayout).removeView(bestFiveView)
                    (adapter as MinutePriceAdapter3).showHeader = true
                    (adapter as MinutePriceAdapter3).fontSize = rowHeight
                    publishPriceItems()
                }
                lastMode = currentMode
            }
            return true
        }

        // Reclassifies the current order without sorting, then still passes the message to super.
        if (msg.what == msgRefreshPriceItems) {
            for (i in priceItems.indices) {
                val item = priceItems[i]
                classifyPriceItem(item, i)
            }
        }
        return super.handleMessage2(msg)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The superclass view must be a LinearLayout and must have set recyclerView, because both
        // are used without checks below.
        this.container = super.onCreateView(inflater, container, savedInstanceState)
        bestFiveView = inflater.inflate(LayoutRes.best_five_bar, container, false)
        currentMode = AppConfig.AppPreferences.getInt(PreferenceKeys.WINDOWS_STATUS)
        lastMode = currentMode
        var showHeader = false
        // In show mode 2 the bar is inflated but not attached, and the adapter header takes its
        // place; otherwise it is inserted as the first child.
        if (CommonInfo.showMode == 2) {
            showHeader = true
        } else {
            (this.container as LinearLayout).addView(bestFiveView, 0)
            bestFiveView?.layoutParams?.height = DisplayUtil.dpToPx(activity, rowHeight).toInt()
            (bestFiveView?.layoutParams as LinearLayout.LayoutParams).setMargins(0, 8, 0, 24)
            bindViews(bestFiveView!!)
        }
        recyclerView!!.requestFocus()
        recyclerView!!.clipChildren = false
        val min_linear_layout: MTKLinearLayoutManager =
            object : MTKLinearLayoutManager(context) {
                // Odd lots in show mode 0 do not scroll; adjustParentHeight makes the parent tall
                // enough for the rows instead.
                override fun canScrollVertically(): Boolean {
                    if (CommonInfo.showMode == 0
                    ) {
                        if (isOddLot) {
                            return false
                        } else {
                            return super.canScrollVertically()
                        }
                    } else {
                        return super.canScrollVertically()
                    }
                }
            }
        recyclerView!!.layoutManager = min_linear_layout
        recyclerView!!.setHasFixedSize(true)
        recyclerView!!.addItemDecoration(ItemSpacingDecoration())

        setPriceAdapter(MinutePriceAdapter3(requireContext(), visibleRowCount))
        adapter!!.setGestureDetector(
            GestureDetector(
                activity,
                GestureDispatcher()
            )
        )
        adapter!!.setOddLotView(isOddLot)
        adapter!!.setNewStockDetail(isNewStockDetail)
        adapter!!.setViewMode(CommonInfo.showMode)
        // stkItem must be non-null when the view is created.
        adapter!!.setStkItem(stkItem!!)
        adapter!!.setPriceItems(priceItems)
        (adapter as MinutePriceAdapter3).showHeader = showHeader
        if (showHeader) {
            (adapter as MinutePriceAdapter3).fontSize = rowHeight
        }

        recyclerView!!.adapter = adapter

        return this.container
    }

    /**
     * When the current sort type is the deal sort key, the query asks for the volume sort key
     * instead. Nothing is sent while no stock is set.
     */
    override fun sendDealQuery() {
        var priceSortKey = priceSortKey
        if (sortTypeName == dealSortKey) {
            priceSortKey = volumeSortKey
        }
        if (stkItem != null) {
            val session = telegramServer
            val url = RDXTelegram.buildPvUrl(stkItem?.code, priceSortKey, 2)
            sendTelegram(session, url, stkItem!!)
        }
    }

    override fun rebuildSortHeader() {
    }

    /**
     * Adds 5 pixels above and below each row, so neighbouring rows sit 10 pixels apart.
     */
    internal class ItemSpacingDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect, view: View,
            parent: RecyclerView, state: RecyclerView.State
        ) {
            outRect.top = 5
            outRect.bottom = 5
        }
    }
}
