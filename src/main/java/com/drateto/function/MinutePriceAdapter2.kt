/*
 * Binds one stock's list of price rows into list items, each showing a price, a status label, a
 * single volume, a combined volume and a volume bar. Callers set the stock, the rows, the maximum
 * and deal volumes, the mode and the flags through the setters before the list asks for views.
 * getView inflates a binding once for each new row view, keeps it in the view's tag, and on every
 * call refills the text, colours and progress. Within a row, applyPriceColor refreshes the cached
 * current, high, low, open and close values and lastStkItem, and updateStatusText then reads them,
 * so that order matters. Subclasses can add to the volume bar through bindVolumeProgress.
 */
package com.drateto.function

import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.GestureDetector
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.BaseAdapter
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import com.drateto.function.binding.NewMinutePriceListItemBinding
import com.drateto.function.`object`.PriceItem
import com.drateto.variable.`object`.STKItem
import com.drateto.variable.utility.CommonUtility
import com.drateto.variable.utility.DisplayUtil
import com.drateto.variable.utility.PriceFormatter
import com.drateto.variable.utility.SkinColorUtility
import com.drateto.variable.utility.StockItemUtil
import com.drateto.widget.FinanceTickView
import com.drateto.widget.DratetoTextView
import skin.theme.color.data.constants.ThemeColors
import java.util.ArrayList
import java.util.Properties

/**
 * rowHeight is the pixel height given to every row and to each of its cells.
 */
open class MinutePriceAdapter2(
    private val context: Context,
    rowHeight: Int
) : BaseAdapter() {

    private val logTag = MinutePriceAdapter2::class.java.simpleName

    private val fontSize = 14
    /**
     * These column widths are worked out once in init from the screen width and are used only when
     * a row view is first created.
     */
    private val dealVolumeWidth: Int
    private val statusWidth: Int
    private val otherWidth: Int

    /**
     * Holds a copy of the list given to setPriceItems, so adding to or removing from the caller's
     * list does not change the row count until the setter is called again.
     */
    private var priceItems: ArrayList<PriceItem> = ArrayList()

    private var stkItem: STKItem? = null

    private var gestureDetector: GestureDetector? = null

    /**
     * Becomes the progress bar maximum (truncated to Int) on every bind.
     */
    private var maxVolume = -1.0
    /**
     * Shown in the combined volume cell of the row whose price equals the stock's current deal.
     */
    private var dealVolume = 0.0

    private var isOddLot = false   // true = 零股, false = 整股

    private var isNewStockDetail = false

    /**
     * Mode 0, together with the two flags, picks white text, bar padding and a narrower volume
     * column; a non-zero mode enables touch forwarding to the gesture detector.
     */
    private var mode = 0

    private var rowHeight = 20
    private var debug = false

    private val properties: Properties? = CommonUtility.loadMessageProperties(context)
    /**
     * Set by applyPriceColor and read by updateStatusText for its special tag.
     */
    private var lastStkItem: STKItem? = null

    /**
     * Caps the row count only when isNewStockDetail is true.
     */
    private var maxCount = 100

    /**
     * Cached from the stock on each applyPriceColor call; updateStatusText compares row prices
     * against them.
     */
    private var open = 0.0
    private var high = 0.0
    private var low = 0.0
    private var current = 0.0
    private var close = 0.0
    private var upLimit = 0.0
    private var downLimit = 0.0

    init {
        this.rowHeight = rowHeight

        CommonUtility.getConfigProperties(context)

        val scrollWidth = DisplayUtil.getScreenWidth(context) - DisplayUtil.dpToPx(context, 25)

        // 3 / 2.0 keeps the 1.5 factor, where 3 / 2 would be integer 1. Example: screen 1080 px
        // and 25 dp = 75 px give scrollWidth 1005, dealVolumeWidth 1005 * 1.5 / 11 = 137 and
        // statusWidth 91.
        dealVolumeWidth = (scrollWidth * (3 / 2.0) / 11).toInt()
        statusWidth = (scrollWidth * 1 / 11).toInt()
        // Uses the full screen width, not scrollWidth: with the example above, 1080 - 2 * 137 - 91
        // = 715 px goes to the bar column.
        otherWidth = (DisplayUtil.getScreenWidth(context) - dealVolumeWidth * 2 - statusWidth).toInt()

        if (debug) {
            Log.d(logTag, "total width=" + DisplayUtil.getScreenWidth(context))
            Log.d(logTag, "dealVolumeFontSizeWidth=$dealVolumeWidth")
            Log.d(logTag, "statusFontSizeWidth=$statusWidth")
            Log.d(logTag, "otherFontSizeWidth=$otherWidth")
        }
    }

    protected fun getGestureDetector(): GestureDetector? {
        return gestureDetector
    }

    open fun setDealVolume(dealVolume: Double) {
        this.dealVolume = dealVolume
    }

    open fun setGestureDetector(gestureDetector: GestureDetector) {
        this.gestureDetector = gestureDetector
    }

    open fun setNewStockDetail(isNewStockDetail: Boolean) {
        this.isNewStockDetail = isNewStockDetail
    }

    open fun setOddLot(isOddLot: Boolean) {
        this.isOddLot = isOddLot
    }

    open fun setStkItem(data: STKItem) {
        stkItem = data
    }

    open fun setMaxVolume(maxVolume: Double) {
        this.maxVolume = maxVolume
    }

    @Suppress("UNCHECKED_CAST")
    open fun setPriceItems(mpriceitems: ArrayList<PriceItem>) {
        priceItems = mpriceitems.clone() as ArrayList<PriceItem>
    }

    open fun setMode(mode: Int) {
        this.mode = mode
    }

    override fun getCount(): Int {
        // With no stock the list is empty, so getView, which dereferences stkItem with !!, is not
        // reached.
        if (stkItem == null) return 0

        return if (isNewStockDetail) {
            when {
                // Example: 150 rows in new stock detail show only 100.
                priceItems.size > maxCount -> maxCount
                else -> priceItems.size
            }
        } else {
            priceItems.size
        }
    }

    /**
     * Returns the position itself, not the PriceItem.
     */
    override fun getItem(position: Int): Any = position

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val binding: NewMinutePriceListItemBinding
        val view: View

        // Only a fresh view gets widths, column keys and the volume colour; recycled views keep
        // what they got at creation, so flag or mode changes made later do not reach them.
        if (convertView == null) {
            // ---------- 關鍵：只在第一次建立 ViewBinding ----------
            val inflater = LayoutInflater.from(context)
            binding = NewMinutePriceListItemBinding.inflate(inflater, parent, false)
            view = binding.root

            binding.rootView.layoutParams = AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                rowHeight
            )

            // 成交價 TextView 建立與設定
            binding.dealText.apply {
                setStkItemKey("DEAL_MINUTE")
                layoutParams =
                    LinearLayout.LayoutParams(dealVolumeWidth, rowHeight)
                setTextMargin(0)
                setGravity(Gravity.CENTER)
                setTextSize(DisplayUtil.dpToPx(context, fontSize).toFloat())
            }

            // 狀態 TextView
            binding.statusText.apply {
                layoutParams = LinearLayout.LayoutParams(statusWidth, rowHeight)
                setTextMargin(0)
                setGravity(Gravity.CENTER)
                setTextSize(DisplayUtil.dpToPx(context, fontSize).toFloat())
            }

            // The bar area is 2 px shorter than the row.
            binding.progressBarLayout .layoutParams = LinearLayout.LayoutParams(otherWidth, rowHeight - 2 )
            binding.volumeProgressBar .layoutParams = FrameLayout .LayoutParams(otherWidth, rowHeight - 2 )
            binding.singleVolumeLayout.layoutParams = FrameLayout .LayoutParams(otherWidth, rowHeight - 2 )

            // 合併成交量
            binding.combineVolumeView.apply {
                // The odd-lot flag picks the combined volume column key.
                val col = if (this@MinutePriceAdapter2.isOddLot) "ODD_COMBINE_VOLUME" else "COMBINE_VOLUME"
                setColumnKey(col)
                setIsNewStockDetail(this@MinutePriceAdapter2.isNewStockDetail)
                setIsOddLotView(this@MinutePriceAdapter2.isOddLot)
                setTextSize(DisplayUtil.dpToPx(context, fontSize).toFloat())
            }

            // 單筆成交量（FinanceTickView）
            if ( mode == 0 && (!isNewStockDetail || isOddLot) ) {
                // In mode 0, unless this is the new stock detail for whole lots, the volume column
                // is 5 dp narrower than the price column.
                binding.volumeText.setLayoutParams ( LinearLayout.LayoutParams( dealVolumeWidth - DisplayUtil .dpToPx(context, 5 ).toInt() , rowHeight) )
            }
            else {
                binding.volumeText.setLayoutParams( LinearLayout.LayoutParams( dealVolumeWidth , rowHeight) )
            }
            binding.volumeText.setColumnKey("SIMPLE_VOLUME")
            binding.volumeText.setTextSize(DisplayUtil.dpToPx(context, fontSize).toFloat())
            applyVolumeColor(binding.volumeText)

            // Stores the binding so the else branch can reuse it without looking up views again.
            view.tag = binding                      // <-- 存 binding
        } else {
            // -------------- 直接重複使用 binding --------------
            view = convertView
            binding = view.tag as NewMinutePriceListItemBinding
        }

        // -------------------------------------------
        // 每次更新資料：只改內容（文字、顏色）
        // -------------------------------------------
        binding.volumeText.setSTKItem(stkItem)
        // The stock is bound again on every call, because a recycled row may have been bound under
        // an earlier stock.
        binding.combineVolumeView.setSTKItem(stkItem)

        binding.dealText.setSTKItem(stkItem)
        // If the price can't be read, the text from the row's earlier use stays.
        try { binding.dealText.text = priceItems[position].price } catch (_: Exception) { /* ignore */ }
        // Must run before updateStatusText, which relies on the values this call caches.
        applyPriceColor(stkItem!!, priceItems[position], binding.dealText)
        binding.dealText.invalidate()

        updateStatusText(priceItems[position], binding.statusText, statusWidth)

        // Progress bar
        binding.volumeProgressBar.max = maxVolume.toInt()
        // The volume is truncated to Int like the maximum, so fractional volumes are dropped.
        binding.volumeProgressBar.progress = priceItems[position].volume.toInt()

        if ( mode == 0 && !isNewStockDetail && !isOddLot ) {
            binding.volumeProgressBar.setPadding(
                0,
                5,
                0,
                5,
            )
        }
        // Called after max and progress are set, so an override sees the bar already filled for
        // this row.
        bindVolumeProgress(position, binding.volumeProgressBar)

        // 計算 deal 與 dealListVal
        var deal = 0.0

        // Odd lots compare against the odd-lot intraday deal; a parse failure falls back to 0.0.
        try {
            if (isOddLot) {
                deal = stkItem!!.oddIntraDeal.toDouble()
            } else {
                deal = stkItem!!.deal.toDouble()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            deal = 0.0
        }

        // For stocks that isMarketTen accepts, the row's deal is passed through
        // convertSpecialPrice with the stock's special tag before it is compared.
        val dealListVal: Double =
            if (CommonUtility.isMarketTen(context, stkItem)) {
                StockItemUtil.convertSpecialPrice(
                    stkItem!!.specialTag,
                    priceItems[position].deal.toString()
                ).toDouble()
            } else {
                priceItems[position].deal
            }

        if (debug) {
            Log.d(logTag, "deal=$deal:dealListVal=$dealListVal:deal-dealListVal=${deal - dealListVal}")
        }

        // 更新狀態文字與成交量顯示
        if (dealListVal - deal == 0.0) {
            binding.combineVolumeView.setText("${dealVolume.toLong()}")

            binding.statusText.text =
                properties!!.getProperty("DEAL_VOL_DEAL_NAME", "現")

            // White for mode 0 whole-lot standard view, yellow otherwise.
            if ( mode == 0 && !isNewStockDetail && !isOddLot ) {
                binding.statusText.setTextColor(Color.WHITE)
            } else {
                binding.statusText.setTextColor(Color.YELLOW)
            }

            binding.statusText.invalidate()
        }
        else if (binding.statusText.text == properties!!.getProperty("DEAL_VOL_DEAL_NAME", "現"))
        {
            binding.statusText.text = ""
            binding.combineVolumeView.setText(null)
        }
        else
        {
            // 狀態文字保持不變
            binding.combineVolumeView.setText(null)
        }

        // --- 更新成交量文字 ---
        binding.volumeText.setText(priceItems[position].vol)
        if (debug) Log.d(logTag, "最右邊成交量=${priceItems[position].vol}")

        binding.volumeText.invalidate()

        binding.combineVolumeView.invalidate()

        // 觸控交給 GestureDetector 處理
        if ((mode != 0 || isNewStockDetail) && gestureDetector != null) {
            binding.root.setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View, event: MotionEvent): Boolean {
                    // The detector's result decides whether the row consumes the touch.
                    return getGestureDetector()!!.onTouchEvent(event)
                }
            })
        }

        return view
    }

    /**
     * The limit price colour is used when the deal is at or above upLimit, or at or below
     * downLimit. Otherwise the colour comes from yesterday's close against the row price. Any
     * exception leaves colour 0. It also keeps the stock's deal, high, low, open and yesterday's
     * close (the odd-lot ones for odd lots), which updateStatusText labels the rows by.
     */
    open fun applyPriceColor(currStk: STKItem, priceItem: PriceItem, tv: DratetoTextView) {
        var color = 0
        // -999 marks "leave the background as is"; each branch below replaces it.
        var tvBackgroundColor = -999
        try {
            // A missing or unparsable limit becomes plus or minus Double.MAX_VALUE, so no row
            // price can reach it; example: upPrice null gives upLimit MAX_VALUE, and deal >=
            // MAX_VALUE is false.
            upLimit = currStk.upPrice?.toDoubleOrNull() ?: Double.MAX_VALUE
            downLimit = currStk.downPrice?.toDoubleOrNull() ?: -Double.MAX_VALUE
            current = (if (isOddLot) currStk.oddIntraDeal else currStk.deal)?.toDoubleOrNull() ?: 0.0
            high = (if (isOddLot) currStk.oddIntraHi else currStk.hi)?.toDoubleOrNull() ?: 0.0
            low = (if (isOddLot) currStk.oddIntraLow else currStk.low)?.toDoubleOrNull() ?: 0.0
            open = (if (isOddLot) currStk.oddIntraOpen else currStk.open)?.toDoubleOrNull() ?: 0.0
            close = currStk.yClose?.toDoubleOrNull() ?: 0.0
            // A limit of "0" is excluded so that a zero limit does not mark rows.
            if (priceItem.deal >= upLimit && currStk.upPrice != null && currStk.upPrice != "0") {
                color = SkinColorUtility.getSkinColor(ThemeColors.LIMIT_PRICE_TEXT)
                tvBackgroundColor = 0xFF990000.toInt()
            } else if (priceItem.deal <= downLimit && currStk.upPrice != null && !currStk.downPrice.equals("0")) {
                color = SkinColorUtility.getSkinColor(ThemeColors.LIMIT_PRICE_TEXT)
                tvBackgroundColor = 0xFF009900.toInt()
            } else {
                // Outside the limits the colour comes from PriceFormatter with yesterday's close
                // and the row's price text, and the background is cleared to 0.
                color = PriceFormatter.getPriceColor(currStk.yClose, priceItem.price)
                tvBackgroundColor = 0
            }
        } catch (e: Exception) {
            e.printStackTrace()
            color = 0
            tvBackgroundColor = 0
        }

        tv.setTextColor(color)

        if (tvBackgroundColor != -999) {
            tv.setBackgroundColor(tvBackgroundColor)
        }

        // Kept for updateStatusText, which reads its special tag.
        lastStkItem = currStk
    }

    /**
     * The row's deal, scaled by a ratio, is checked against current, high, low, open and close in
     * that order, and the first match wins: if current equals high, the row shows the current
     * label in yellow.
     */
    open fun updateStatusText(priceItem: PriceItem, tv: DratetoTextView, width: Int) {
        if (debug) Log.d(logTag, "test $current ${priceItem.deal}")

        var statusTxt: String? = null

        var tvTextColor = Color.YELLOW

        var ratio = 1

        val specialTag = lastStkItem?.specialTag

        if (specialTag != null && specialTag.get("I_E3") != null) {
            // The ratio comes from the I_E3 tag, parsed as a float and truncated: "2.5" gives 2.
            // Without the tag it stays 1.
            ratio = specialTag.getString("I_E3")!!.toFloat().toInt()
        }

        // Example: deal 10.5 with ratio 1 is compared as 10.5; with ratio 2 it is compared as
        // 21.0.
        val dealValue = priceItem.deal * ratio.toDouble()

        when (dealValue) {
            current -> {
                statusTxt = properties!!.getProperty("DEAL_VOL_DEAL_NAME", "現")
                tvTextColor = Color.YELLOW
            }
            high -> {
                statusTxt = properties!!.getProperty("DEAL_VOL_HI_NAME", "高")
                tvTextColor = Color.RED
            }
            low -> {
                statusTxt = properties!!.getProperty("DEAL_VOL_LOW_NAME", "低")
                tvTextColor = Color.GREEN
            }
            open -> {
                statusTxt = properties!!.getProperty("DEAL_VOL_OPEN_NAME", "開")
                tvTextColor = Color.WHITE
            }
            close -> {
                // Yesterday's close keeps the default yellow.
                statusTxt = properties!!.getProperty("DEAL_VOL_CLOSE_NAME", "昨")
            }
            else -> {
                // With no match the label is cleared, the background made transparent and the text
                // colour set to black.
                tv.setBackgroundColor(Color.TRANSPARENT)
                statusTxt = null
                tvTextColor = Color.BLACK
            }
        }

        tv.text = statusTxt
        tv.setTextColor(tvTextColor)
        tv.invalidate()
    }

    /**
     * Called only when a row view is created.
     */
    open fun applyVolumeColor(volumeText: FinanceTickView) {
        if ( mode == 0 && !isNewStockDetail && !isOddLot ) {
            volumeText.setTextColor(Color.WHITE)
        } else {
            volumeText.setTextColor(SkinColorUtility.getSkinColor(ThemeColors.VOLUME_TEXT))
        }
    }

    // 等待被覆寫。
    open fun bindVolumeProgress(position: Int, pb: ProgressBar) {}
}
