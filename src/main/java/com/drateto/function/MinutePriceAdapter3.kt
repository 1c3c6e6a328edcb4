/*
 * Binds one stock's per-price rows for a RecyclerView: each row shows a price, a status label, an
 * inside/outside volume bar and the larger side's percentage. In classic view mode 2 with
 * showHeader set, an extra first row shows the stock-wide inside/outside ratio. The stock, the
 * price list, column widths, limit prices, properties and feature flags all come from
 * MinutePriceAdapter. getItemCount, getItemViewType and onBindViewHolder must agree on whether the
 * header exists, because binding subtracts one from the index when it does. Within a row,
 * updateDealPriceColor runs before bindDealVolume because it stores the stkItemState that
 * bindDealVolume reads, and the live-price check after bindDealVolume can overwrite its status
 * label.
 */
package com.drateto.function

import android.content.Context
import android.graphics.Color
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.drateto.function.binding.InOutPriceListItemBinding
import com.drateto.function.`object`.PriceItem
import com.drateto.variable.`object`.STKItem
import com.drateto.variable.utility.CommonUtility
import com.drateto.variable.utility.DisplayUtil
import com.drateto.variable.utility.PriceFormatter
import com.drateto.variable.utility.SkinColorUtility
import com.drateto.variable.utility.StockItemUtil
import com.drateto.widget.DratetoTextView
import skin.theme.color.data.constants.ThemeColors
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat

class MinutePriceAdapter3(context: Context, m_viewMode: Int) :
    MinutePriceAdapter(context, m_viewMode) {

    private val logTag3 = MinutePriceAdapter3::class.java.simpleName
    /**
     * Private and initialised to false; it only gates the Log calls in this class.
     */
    private var debugEnabled4 = false

    /**
     * Status codes matched against PriceItem.status in bindDealVolume. typeHigh shares the value 1
     * with typeItem, but the two sets are compared in unrelated places.
     */
    private val typeHigh = 1
    private val typeLow = 2
    private val typeDeal = 3
    private val typeClose = 4
    private val typeOpen = 5
    /**
     * Because this 0 differs from typeItem's 1, onCreateViewHolder builds a BestFiveViewHolder for
     * the header position.
     */
    private var headerViewType = 0
    var showHeader = false

    /**
     * Used as the header row height in dp by bindBestFive.
     */
    var fontSize = 16
    private val textSize = 14
    private val pressureTextSize = 13f
    private val typeItem = 1

    init {
        if (debugEnabled4) {
            Log.d(
                logTag3,
                "total width=" + DisplayUtil.getScreenWidth(context)
            )
            Log.d(
                logTag3,
                "dealVolumeFontSizeWidth=$dealVolumeWidth"
            )
            Log.d(
                logTag3,
                "statusFontSizeWidth=$statusWidth"
            )
            Log.d(
                logTag3,
                "otherFontSizeWidth=$otherWidth"
            )
        }
    }

    /**
     * A null stock gives no rows. With the new detail layout the count is capped at maxItemCount.
     * In classic mode 2 with a header, 5 items give 6 rows, but 0 items give 0 rows so a header
     * never appears alone.
     */
    override fun getItemCount(): Int {
        return if (stkItem == null) 0 else {
            if (isNewStockDetailEnabled()) {
                if ((priceItems)!!.size > maxItemCount) maxItemCount else (priceItems)!!.size
            } else {
                if (viewMode == 2) {
                    if (showHeader) {
                        if ((priceItems)!!.size > 0) (priceItems)!!.size + 1 else 0
                    } else {
                        (priceItems)!!.size
                    }
                } else {
                    (priceItems)!!.size
                }
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (showHeader && viewMode == 2 && !isNewStockDetailEnabled()) {
            // Only adapter position 0 becomes the header, and only when getItemCount counts it.
            if (isFirstPosition(position)) headerViewType else typeItem
        } else {
            typeItem
        }
    }

    /**
     * Any view type other than typeItem, which in practice is headerViewType, gets the best-five
     * header layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == typeItem) {
            val binding = InOutPriceListItemBinding.inflate(LayoutInflater.from(context), parent, false)
            MinutePriceViewHolder(binding)
        } else {
            val view: View =
                LayoutInflater.from(context).inflate(LayoutRes.best_five_bar, parent, false)
            BestFiveViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, index: Int) {
        if (holder is BestFiveViewHolder) {
            bindBestFive(holder)
        } else if (holder is MinutePriceViewHolder) {
            // Turns the adapter index into a priceItems index. With the header shown, adapter
            // index 1 reads priceItems[0]; the condition must match the one in getItemViewType.
            var position = index
            if (showHeader && viewMode == 2 && !isNewStockDetailEnabled()) position -= 1
            val priceitem = priceItems?.get(position)

            holder.priceMainLayout.layoutParams =
                AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight)
            holder.dealText.setStkItemKey("DEAL_MINUTE")

            holder.dealText.layoutParams =
                LinearLayout.LayoutParams(dealVolumeWidth, rowHeight)
            holder.dealText.setTextMargin(0)
            holder.dealText.setGravity(Gravity.RIGHT)
            holder.dealText.setTextSize(DisplayUtil.dpToPx(context, textSize))
            holder.dealText.setSTKItem(stkItem)
            try {
                holder.dealText.text = priceitem?.price
            } catch (ex: Exception) {
            }
            // Must run before bindDealVolume, because it stores itemData in stkItemState, which
            // bindDealVolume reads.
            updateDealPriceColor(stkItem!!, priceitem!!, holder.dealText)
            holder.dealText.invalidate()


            holder.statusText.layoutParams =
                LinearLayout.LayoutParams(statusWidth, rowHeight)
            holder.statusText.setTextMargin(0)
            holder.statusText.setGravity(Gravity.CENTER)
            holder.statusText.setTextSize(DisplayUtil.dpToPx(context, textSize))
            holder.progressBarLayout.layoutParams =
                LinearLayout.LayoutParams(otherWidth, rowHeight - 2)
            holder.volumeProgressBar.layoutParams =
                FrameLayout.LayoutParams(otherWidth, rowHeight - 2)
            holder.pressureSupportLayout.layoutParams =
                FrameLayout.LayoutParams(otherWidth, rowHeight - 2)
            holder.pressureSupportText.setTextSize(pressureTextSize)
            // Cleared so that a recycled view shows no stale label before bindDealVolume picks the
            // label for this row.
            holder.statusText.text = ""
            bindDealVolume(priceitem, holder.statusText, statusWidth, holder, position)


            if (viewMode == 0 && (!isNewStockDetailEnabled() || isOddLotEnabled())) {
                holder.volumeText.layoutParams =
                    LinearLayout.LayoutParams(dealVolumeWidth - DisplayUtil.dpToPx(context, 5), rowHeight)
            } else {
                holder.volumeText.layoutParams =
                    LinearLayout.LayoutParams(dealVolumeWidth, rowHeight)
            }
            holder.volumeText.setGravity(Gravity.CENTER)
            holder.volumeText.setTextSize(DisplayUtil.dpToPx(context, textSize))
            applyVolumeColor(holder.volumeText)
            holder.volumeText.setSTKItem(stkItem)

            if (viewMode == 0 && !isNewStockDetailEnabled() && !isOddLotEnabled()) {
                holder.volumeProgressBar.setPadding(0, 5, 0, 5)
            }
            // Progress bars use the adapter-wide maxVolume as the scale. The primary progress is
            // the inside volume and the secondary is inside plus outside, so the outside part
            // shows as the gap between them.
            holder.volumeProgressBar.max = maxVolume.toInt()
            if (debugEnabled4) {
                Log.e(
                    logTag3,
                    "price=" + priceItems!![position].deal
                        .toString() + " max vol=" + maxVolume + " invol=" + priceitem.inVol + " outVol=" + priceitem.outVol
                )
            }

            holder.volumeProgressBar.progress = priceitem.inVol.toInt()
            holder.volumeProgressBar.secondaryProgress =
                priceitem.inVol.toInt() + priceitem.outVol.toInt()
            // The override below does nothing, so the settings above are final.
            bindVolumeProgress(position, holder.volumeProgressBar)
            var deal = 0.0
            var dealListVal = 0.0

            try {
                // Odd-lot mode compares against the odd-lot intraday price. If parsing throws, the
                // stack trace is printed and deal stays 0.0.
                deal = if (isOddLotEnabled()) {
                    stkItem!!.oddIntraDeal.toDouble()
                } else {
                    stkItem!!.deal.toDouble()
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }


            val equalPrice = priceitem.deal

            // For markets where CommonUtility.isMarketTen holds, the row price is converted
            // through the stock's specialTag before it is compared, so both sides of the check
            // below use the same scale.
            dealListVal = if (CommonUtility.isMarketTen(context, stkItem)) {
                StockItemUtil.convertSpecialPrice(stkItem!!.specialTag, priceitem.deal.toString()).toDouble()
            } else {
                priceitem.deal
            }
            if (debugEnabled4) {
                Log.d(
                    logTag3, "deal=" + deal + ":dealListVal=" + dealListVal + ":deal-dealListVal=" + (deal - dealListVal)
                )
            }
            // The live price decides the "current" row. When it equals this row's price, the label
            // is forced to the deal name in opaque yellow (-0x100 is 0xFFFFFF00) and the border is
            // drawn, whatever status bindDealVolume saw.
            if (dealListVal - deal == 0.0) {
                holder.statusText.text = properties!!.getProperty("DEAL_VOL_DEAL_NAME", "現")
                holder.statusText.setTextColor(-0x100)
                holder.statusText.invalidate()
                (holder.pressureSupportLayout).background = ContextCompat.getDrawable(
                    (context)!!, DrawableIds.in_out_price_border
                )
            } else {
                // bindDealVolume may have labelled this row as the deal because of its stored
                // status. If the live price has moved away, that label and its border are removed,
                // while other labels stay.
                if (holder.statusText.text == properties!!.getProperty(
                        "DEAL_VOL_DEAL_NAME",
                        "現"
                    )
                ) {
                    holder.statusText.text = ""
                    holder.pressureSupportLayout.setBackgroundResource(0)
                }
            }
            // If inVol and outVol are both zero these divisions give NaN, so only the last branch
            // below applies and it shows "--%" in grey.
            val inNumber: Double = priceitem.inVol / (priceitem.inVol + priceitem.outVol) * 100
            val outNumber: Double = priceitem.outVol / (priceitem.inVol + priceitem.outVol) * 100
            if (debugEnabled4) {
                Log.e(logTag3, "價格=" + priceitem.deal)
                Log.e(
                    logTag3,
                    "內盤=" + priceitem.inVol + " 外盤=" + priceitem.outVol + " total=" + (priceitem.inVol + priceitem.outVol)
                )
                Log.e(logTag3, "內盤比=" + inNumber + " 外盤比=" + outNumber)
            }
            // Example: inVol 30 and outVol 70 give 30.0 and 70.0, so the text is red "70.0%".
            // Equal shares of 50 take the grey branch and show "50.0%". An exact 100 is written as
            // "100%" rather than "100.0%".
            val df = DecimalFormat("0.0")
            if (inNumber > outNumber) {
                //綠色內盤比例大
                holder.volumeText.text =
                    if (inNumber == 100.0) "100%" else df.format(inNumber) + "%"
                holder.volumeText.setTextColor(Color.GREEN)
            } else if (inNumber < outNumber) {
                //紅色外盤比例大
                holder.volumeText.text =
                    if (outNumber == 100.0) "100%" else df.format(outNumber) + "%"
                holder.volumeText.setTextColor(Color.RED)
            } else {
                holder.volumeText.text =
                    if (outNumber.isNaN()) "--%" else if (outNumber == 100.0) "100%" else df.format(outNumber) + "%"
                holder.volumeText.setTextColor(Color.GRAY)
            }


            if (debugEnabled4) {
                Log.d(
                    logTag3,
                    "最右邊成交量=" + priceitem.volume
                )
            }
            holder.volumeText.invalidate()

            // Rows only forward touches to the adapter's gesture detector outside classic mode 0
            // or in the new detail layout. The listener returns whatever the detector returns as
            // the consumed flag.
            if ((viewMode != 0 || isNewStockDetailEnabled()) && gestureDetector != null) {
                holder.priceMainLayout.setOnTouchListener(View.OnTouchListener { v, event ->
                    gestureDetector!!.onTouchEvent(
                        event
                    )
                })
            }
        }
    }


    /**
     * At or above the up limit, with a non-zero upPrice, the text gets the limit skin colour on
     * dark red. At or below the down limit it gets the same colour on dark green. Otherwise the
     * colour comes from PriceFormatter comparing the row price with yClose. The view is stored in
     * stkItemState for bindDealVolume.
     */
    override fun updateDealPriceColor(itemData: STKItem, priceItem: PriceItem, tv: DratetoTextView) {
        var itemcolor = 0
        var bg_color = 0
        try {
            if (priceItem.deal >= upLimitPrice && itemData.upPrice != null && itemData.upPrice != "0") {
                itemcolor = SkinColorUtility.getSkinColor(ThemeColors.LIMIT_TEXT)
                bg_color = 0xFF990000.toInt()
            } else if (priceItem.deal <= downLimitPrice && itemData.downPrice != null && itemData.downPrice != "0") {
                itemcolor = SkinColorUtility.getSkinColor(ThemeColors.LIMIT_TEXT)
                bg_color = 0xFF009900.toInt()
            } else {
                itemcolor = PriceFormatter.getPriceColor(itemData.yClose, priceItem.price)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        tv.setTextColor(itemcolor)
        // bg_color is 0 unless a limit matched, and 0 is not -999, so the background is always
        // set. In the normal case that sets it fully transparent, clearing any limit colour left
        // on a recycled view.
        if (bg_color != -999) {
            tv.setBackgroundColor(bg_color)
        }
        stkItemState = itemData
    }

    /**
     * No extra per-row progress styling in this adapter; onBindViewHolder already sets max,
     * progress and secondaryProgress.
     */
    override fun bindVolumeProgress(position: Int, volumeProgressBar: ProgressBar) {}

    private fun isFirstPosition(i: Int): Boolean = i == 0


    /**
     * 根据买卖盘 绑定内外比例指示符
     */
    private fun bindBestFive(holder: BestFiveViewHolder) {
        // The header height is fontSize taken as dp, so the default of 16 gives a 16dp bar. The
        // margins on the next lines are raw pixels, not dp.
        holder.itemView?.layoutParams?.height = DisplayUtil.dpToPx(context, fontSize)
        val margins = holder.itemView?.layoutParams as RecyclerView.LayoutParams
        margins.setMargins(0, 8, 0, 24)
        holder.textIn?.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(context, 14).toFloat())
        holder.textOut?.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(context, 14).toFloat())
        bindVolumeRatio(holder, stkItem!!)
        val progressBarParams = holder.progressBar?.layoutParams as ViewGroup.MarginLayoutParams
        progressBarParams.topMargin = DisplayUtil.dpToPx(context, 5)
        progressBarParams.bottomMargin = DisplayUtil.dpToPx(context, 5)
        progressBarParams.leftMargin = DisplayUtil.dpToPx(context, 10)
        progressBarParams.rightMargin = DisplayUtil.dpToPx(context, 10)
    }

    /**
     * 根据买卖盘刷新内外盘比例
     */
    private fun bindVolumeRatio(holder: BestFiveViewHolder, stkItem: STKItem?) {
        var inVol: BigDecimal
        var outVol: BigDecimal
        var sumVol: BigDecimal
        var inRatio: BigDecimal
        var outRatio: BigDecimal
        try {
            // A missing or unparsable volume, or a null stock, falls back to zero instead of
            // failing the bind.
            inVol = BigDecimal(stkItem!!.insideVolume)
        } catch (ex: java.lang.Exception) {
            inVol = BigDecimal("0")
        }
        try {
            outVol = BigDecimal(stkItem!!.outsideVolume)
        } catch (ex: java.lang.Exception) {
            outVol = BigDecimal("0")
        }
        sumVol = inVol.add(outVol)
        try {
            // Example: inside 333 and outside 667 give 333/1000 = 0.333, which FLOOR cuts to 0.33,
            // so inRatio is 33.00 and outRatio 67.00. A zero sum makes divide throw, so inRatio
            // becomes 0.
            inRatio = inVol.divide(sumVol, 2, RoundingMode.FLOOR).multiply(BigDecimal("100"))
        } catch (ex: java.lang.Exception) {
            inRatio = BigDecimal("0")
        }
        outRatio = BigDecimal("100").subtract(inRatio)
        // The bar uses a 0–10000 scale: 33.00 becomes 3300. A full secondary of 10000 paints the
        // remaining share as outside volume. A zero total shows an empty bar.
        holder.progressBar?.progress = inRatio.multiply(BigDecimal("100")).toInt()
        holder.progressBar?.secondaryProgress =
            (if (sumVol.toInt() == 0) 0 else 10000).toInt()

        // The bar is still reset above for a null stock; only the text needs stock fields.
        if (stkItem == null) {
            return
        }

        val marketType = stkItem.marketType ?: ""
        var type = stkItem.type
        if (type == null) {
            type = ""
        }
        // For market types 01 or 02 with type ZZ, and for market type 05, both sides show "--%"
        // whatever the volumes are.
        if (((marketType == "01" || marketType == "02") && type == "ZZ") ||
            marketType == "05"
        ) {
            holder.textIn?.text = String.format("%s%%", "--")
            holder.textOut?.text = String.format("%s%%", "--")
        } else {
            // Each side shows its whole-number ratio, e.g. "33%". It shows "--%" when its raw
            // volume string is null or empty, or when the stock carries an error.
            holder.textIn?.text =
                String.format(
                    "%s%%",
                    if (stkItem.insideVolume != null && stkItem.insideVolume != "" && stkItem.error == null) inRatio.toInt()
                        .toString() else "--"
                )
            holder.textOut?.text =
                String.format(
                    "%s%%",
                    if (stkItem.outsideVolume != null && stkItem.outsideVolume != "" && stkItem.error == null) outRatio.toInt()
                        .toString() else "--"
                )
        }
        if (properties != null) {
            holder.textInOut?.text = properties!!.getProperty("BEST_FIVE_INOUT", "")
            holder.textInOut?.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                DisplayUtil.dpToPx(context, 12).toFloat()
            )
        }
    }

    /**
     * Picks the status label and text colour for one row and toggles the pressureSupportLayout
     * border. The five status codes override everything else. A row with none of them shows "買1"
     * in red or "賣1" in green when its price equals the best bid or ask, and otherwise shows no
     * label with black text. It reads properties without a null check, so properties must be
     * loaded before any row with a status code is bound.
     */
    fun bindDealVolume(priceitem: PriceItem, tv: DratetoTextView, width: Int, holder: MinutePriceViewHolder, position: Int) {
        var dealcolor = Color.RED
        var bg_color: Int
        var dealtext: String? = null
        var showPressureSupport: Boolean
        if (stkItemState != null && stkItemState!!.specialTag != null) {
            if (stkItemState!!.specialTag["I_E3"] != null) {
                val convertPrice = stkItemState!!.specialTag.getString("I_E3")!!
                val db_convertPrice = convertPrice.toFloat()
            }
        }
        val equalPrice = priceitem.deal
        // Only the first best bid is compared, by exact double equality with the row price. For
        // example, a bid string "25.5" matches a deal of 25.5.
        if (stkItem!!.buyPrice5 != null) {
            if (stkItem!!.buyPrice5[0].toDouble() == priceitem.deal) {
                dealtext = "買1"
                bg_color = Color.RED
            } else {
                bg_color = Color.BLACK
            }
        } else {
            bg_color = Color.BLACK
        }
        // Checked after the bid, so if both best prices equal the row price the ask wins, with
        // label "賣1" and green.
        if (stkItem!!.sellPrice5 != null) {
            if (stkItem!!.sellPrice5[0].toDouble() == priceitem.deal) {
                dealtext = "賣1"
                bg_color = Color.GREEN
            }
        }

        if (priceitem.spStatus == 1) {
            showPressureSupport = true
            holder.pressureSupportText.text = "支撐"
        } else if (priceitem.spStatus == 2) {
            showPressureSupport = true
            holder.pressureSupportText.text = "壓力"
        } else {
            showPressureSupport = false
            holder.pressureSupportText.text = ""
        }

        // Status labels come from properties with built-in defaults. The high row keeps the
        // default red colour, while low is green, open white and previous close yellow.
        if (priceitem.status == typeDeal) {
            dealtext = properties!!.getProperty("DEAL_VOL_DEAL_NAME", "現")
            dealcolor = Color.WHITE
            // 現價列一律顯示外框
            showPressureSupport = true
        } else if (priceitem.status == typeHigh) {
            dealtext = properties!!.getProperty("DEAL_VOL_HI_NAME", "高")
        } else if (priceitem.status == typeLow) {
            dealtext = properties!!.getProperty("DEAL_VOL_LOW_NAME", "低")
            dealcolor = Color.GREEN
        } else if (priceitem.status == typeOpen) {
            dealtext = properties!!.getProperty("DEAL_VOL_OPEN_NAME", "開")
            dealcolor = Color.WHITE
        } else if (priceitem.status == typeClose) {
            dealcolor = Color.YELLOW
            dealtext = properties!!.getProperty("DEAL_VOL_CLOSE_NAME", "昨")
        } else {
            // Unlisted statuses take the bid/ask colour chosen above as the text colour and clear
            // the text view's background.
            tv.setBackgroundColor(Color.TRANSPARENT)
            dealcolor = bg_color
        }
        if (showPressureSupport) {
            (holder.pressureSupportLayout).background = ContextCompat.getDrawable(
                (context)!!, DrawableIds.in_out_price_border
            )
        } else {
            holder.pressureSupportLayout.setBackgroundResource(0)
        }
        tv.text = dealtext
        tv.setTextColor(dealcolor)
        tv.invalidate()
    }

    /**
     * Classic mode 0, without the new detail layout or odd lots, uses plain white. All other
     * layouts follow the skin's volume colour.
     */
    fun applyVolumeColor(minute_price_volumeText: DratetoTextView) {
        if (viewMode == 0 && !isNewStockDetailEnabled() && !isOddLotEnabled()) {
            minute_price_volumeText.setTextColor(Color.WHITE)
        } else {
            minute_price_volumeText.setTextColor(
                SkinColorUtility.getSkinColor(
                    ThemeColors.VOLUME_TEXT
                )
            )
        }
    }

    /**
     * Holds the binding's views once, so onBindViewHolder can resize and fill them without
     * repeated lookups.
     */
    class MinutePriceViewHolder(binding: InOutPriceListItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        val dealText: DratetoTextView = binding.dealText
        val statusText: DratetoTextView = binding.statusText
        val pressureSupportLayout: LinearLayout = binding.pressureSupportLayout
        val pressureSupportText: AppCompatTextView = binding.pressureSupportText
        val progressBarLayout: FrameLayout = binding.progressBarLayout
        val volumeText: DratetoTextView = binding.volumeText
        val priceMainLayout: LinearLayout = binding.rootView
        val volumeProgressBar: ProgressBar = binding.volumeProgressBar

    }

    /**
     * Looks up the header's views once by id. The casts fail if the inflated layout lacks any of
     * them.
     */
    class BestFiveViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var textIn: TextView?
            private set
        var textOut: TextView?
            private set
        var textInOut: TextView?
            private set
        var progressBar: ProgressBar?
            private set

        init {
            textIn = view.findViewById<View>(ViewIds.best_five_frame_view_text_in) as TextView
            textOut = view.findViewById<View>(ViewIds.best_five_frame_view_text_out) as TextView
            textInOut = view.findViewById<View>(ViewIds.best_five_frame_view_text_in_out) as TextView
            progressBar = view.findViewById<View>(ViewIds.best_five_frame_view_progress_bar_in_out) as ProgressBar
        }
    }
}
