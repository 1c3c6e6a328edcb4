/*
 * Binds one row per minute-price item into a RecyclerView list, with a deal price cell, a
 * one-character status label, a volume cell, a volume progress bar and a combined-volume cell. The
 * host first supplies the stock, the price items and the reference prices through the setters,
 * then lets the RecyclerView call onBindViewHolder. For each row, onBindViewHolder colours the
 * price against the limit prices, labels it against current, high, low, open and close, and fills
 * the volume views. It also compares the row's deal with the stock's latest deal to show or clear
 * the current-deal marker. Row height and column widths come from the constructor.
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
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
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
 * rowHeight sets the height of every bound row. The progress-bar cells are drawn 2 px shorter than
 * the row.
 */
open class MinutePriceAdapter(context: Context, @JvmField protected var rowHeight: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val logTag = MinutePriceAdapter::class.java.simpleName
    @JvmField protected val context: Context? = context

    /**
     * These five prices are stored by setPriceLimits and are compared exactly against each row's
     * scaled deal in updateDealVolumeLabel.
     */
    private var closePrice: Double = 0.0
    private var currentPrice: Double = 0.0
    /**
     * Shown as a whole number in the combined-volume cell, only on the row whose deal matches the
     * stock's latest deal.
     */
    private var dealVolume: Double = 0.0
    private var debugEnabled: Boolean = false
    @JvmField protected var dealVolumeWidth: Int = 0
    @JvmField protected var downLimitPrice: Double = 0.0
    private var highPrice: Double = 0.0
    private var isNewStockDetail: Boolean = false

    private var isOddLotView: Boolean = false
    @JvmField protected var statusWidth: Int = 0
    /**
     * Caps getItemCount, but only while new-stock-detail mode is on.
     */
    @JvmField protected var maxItemCount = 100
    /**
     * Used as the progress bar maximum, truncated to Int, on every bind.
     */
    @JvmField protected var maxVolume = -1.0
    @JvmField protected var properties: Properties? = null
    private var lowPrice: Double = 0.0
    @JvmField protected var gestureDetector: GestureDetector? = null
    private var progressBarHidden: Boolean = false
    /**
     * Holds the adapter's own copy, refilled by setPriceItems rather than replaced.
     */
    @JvmField protected var priceItems = ArrayList<PriceItem>()
    @JvmField protected var otherWidth: Int = 0


    @JvmField protected var stkItem: STKItem? = null
    private val textSizeDp = 16
    private var openPrice: Double = 0.0
    /**
     * Holds the last STKItem passed to updateDealPriceColor. updateDealVolumeLabel reads its
     * specialTag for the I_E3 factor.
     */
    @JvmField protected var stkItemState: STKItem? = null
    @JvmField protected var upLimitPrice: Double = 0.0
    @JvmField protected var viewMode: Int = 0


    /**
     * Keeps direct references to the binding's views so each bind avoids looking them up again;
     * mainLayout is the binding's rootView.
     */
    class PriceViewHolder(itemView: NewMinutePriceListItemBinding) : RecyclerView.ViewHolder(itemView.getRoot()) {

        val dealText: DratetoTextView
        val statusText: DratetoTextView
        val progressBarLayout: FrameLayout
        val volumeText: FinanceTickView
        val mainLayout: LinearLayout
        val volumeProgressBar: ProgressBar
        val singleVolumeLayout:LinearLayout

        val combineVolumeText: FinanceTickView;

        init {
            this.dealText = itemView.dealText
            this.statusText = itemView.statusText
            this.progressBarLayout = itemView.progressBarLayout
            this.volumeText = itemView.volumeText
            this.mainLayout = itemView.rootView
            this.volumeProgressBar = itemView.volumeProgressBar
            this.singleVolumeLayout = itemView.singleVolumeLayout;
            this.combineVolumeText = itemView.combineVolumeView;
        }
    }

    init {
        properties = CommonUtility.loadMessageProperties(context)

        CommonUtility.getConfigProperties(context)
        // The usable width is split into ninths: two for the deal and volume cells, one for the
        // status cell and four for the progress area. With a 1080 px screen and a text-size result
        // of 75 px, the widths are 1005*2/9 = 223, 1005/9 = 111 and 1005*4/9 = 446.
        dealVolumeWidth = ((DisplayUtil.getScreenWidth(context) - DisplayUtil.getTextSizePx(context, 25)) * 2 / 9f).toInt()
        statusWidth = ((DisplayUtil.getScreenWidth(context) - DisplayUtil.getTextSizePx(context, 25)) / 9f).toInt()
        otherWidth = ((DisplayUtil.getScreenWidth(context) - DisplayUtil.getTextSizePx(context, 25)) * 4 / 9f).toInt()
        if (viewMode == 0 && !isNewStockDetail && !isOddLotView) {
            // In this branch the ninths are taken from the full screen width: 1080 px gives 240,
            // 120 and 480.
            dealVolumeWidth = (DisplayUtil.getScreenWidth(context) / 9f * 2).toInt()
            statusWidth = (DisplayUtil.getScreenWidth(context) / 9f).toInt()
            otherWidth = (DisplayUtil.getScreenWidth(context) / 9f * 4).toInt()
        }
        if (debugEnabled) {
            Log.d(logTag, "total width=" + DisplayUtil.getScreenWidth(context))
            Log.d(logTag, "dealVolumeFontSizeWidth=$dealVolumeWidth")
            Log.d(logTag, "statusFontSizeWidth=$statusWidth")
            Log.d(logTag, "otherFontSizeWidth=$otherWidth")
        }
    }

    /**
     * Layout params, text sizes and column keys are reset on every bind, because recycled holders
     * may carry another row's state. stkItem must be set by then; getItemCount returns 0 while it
     * is null, which keeps the stkItem!! reads below from running.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = priceItems[position]
        holder as PriceViewHolder
        holder.mainLayout.setLayoutParams(AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, rowHeight))
        holder.dealText.setStkItemKey("DEAL_MINUTE")
        holder.dealText.setLayoutParams(LinearLayout.LayoutParams(dealVolumeWidth, rowHeight))
        holder.dealText.setTextMargin(0)
        holder.dealText.setGravity(Gravity.RIGHT)
        holder.dealText.setTextSize(DisplayUtil.getTextSizePx(context, textSizeDp))
        holder.statusText.setLayoutParams(LinearLayout.LayoutParams(statusWidth, rowHeight))
        holder.statusText.setTextMargin(0)
        holder.statusText.setGravity(Gravity.CENTER)
        holder.statusText.setTextSize(DisplayUtil.getTextSizePx(context, textSizeDp))
        // The progress container, the bar and the single-volume layout all share otherWidth and
        // rowHeight - 2, so they overlap in one cell.
        holder.progressBarLayout.setLayoutParams(LinearLayout.LayoutParams(otherWidth, rowHeight - 2))
        holder.volumeProgressBar.layoutParams = FrameLayout.LayoutParams(otherWidth, rowHeight - 2)

        holder.singleVolumeLayout.setLayoutParams(FrameLayout.LayoutParams(otherWidth, rowHeight - 2))

        holder.combineVolumeText.setColumnKey(if (isOddLotView) "ODD_COMBINE_VOLUME" else "COMBINE_VOLUME");
        holder.combineVolumeText.setIsNewStockDetail(isNewStockDetail);
        holder.combineVolumeText.setIsOddLotView(isOddLotView);
        holder.combineVolumeText.setGravity(Gravity.LEFT)
        holder.combineVolumeText.setTextSize(DisplayUtil.getTextSizePx(context, textSizeDp))
        holder.combineVolumeText.setSTKItem(stkItem);
        // In mode 0, when not in new-stock-detail mode or when showing odd lots, the volume cell
        // is narrowed by the pixel size of a size-5 text so it fits beside the other columns.
        if (viewMode == 0 && (!isNewStockDetail || isOddLotView)) {
            holder.volumeText.setLayoutParams(LinearLayout.LayoutParams(dealVolumeWidth - DisplayUtil.getTextSizePx(context, 5).toInt(), rowHeight))
        } else {
            holder.volumeText.setLayoutParams(LinearLayout.LayoutParams(dealVolumeWidth, rowHeight))
        }
        holder.volumeText.setColumnKey("SIMPLE_VOLUME")
        holder.volumeText.setTextSize(DisplayUtil.getTextSizePx(context, textSizeDp))
        applyVolumeTextColor(holder.volumeText)
        holder.volumeText.setSTKItem(stkItem)
        holder.dealText.setSTKItem(stkItem)
        // Any exception from setting the price text is swallowed, and binding carries on with the
        // colouring.
        try {
            holder.dealText.setText(item.price)
        } catch (ex: Exception) {
        }

        // Order matters here: updateDealPriceColor stores stkItem into stkItemState, which
        // updateDealVolumeLabel then reads for its scaling factor.
        updateDealPriceColor(stkItem!!, item, holder.dealText)//變顏色
        holder.dealText.invalidate()
        updateDealVolumeLabel(item, holder.statusText, statusWidth)//狀態欄
        // The classic progress drawable is applied only in mode 0 and only while the bar has not
        // been hidden.
        if (viewMode == 0) {
            if (!progressBarHidden) {
                holder.volumeProgressBar
                        .setProgressDrawable(ContextCompat.getDrawable(context!!, R.drawable.progress_horizontal_classic))
            }
        }
        // The bar fills in proportion to this row's volume against maxVolume; for example, a
        // volume of 250 with a maximum of 1000 fills a quarter.
        holder.volumeProgressBar.max = maxVolume.toInt()
        holder.volumeProgressBar.progress = item.volume.toInt()
        if (viewMode == 0 && !isNewStockDetail && !isOddLotView) {
            holder.volumeProgressBar.setPadding(0, 5, 0, 5)
        }
        // Called after max and progress are set, so an override can adjust the finished bar for
        // this row.
        bindVolumeProgress(position, holder.volumeProgressBar)
        var deal = 0.0
        // Takes the stock's latest deal, from the odd-lot field in odd-lot view. If reading or
        // converting it throws, the value falls back to 0.0.
        try {
            if (isOddLotView) {
                deal = stkItem!!.oddIntraDeal.toDouble()
            } else {
                deal = stkItem!!.deal.toDouble()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            deal = 0.0
        }

        var dealListVal = item.deal
        // For this market, the row's deal is first passed through the stock's specialTag
        // conversion, so it can be compared with the stock's deal.
        if (CommonUtility.isMarketTen(context, stkItem)) {
            dealListVal = StockItemUtil.convertSpecialPrice(stkItem!!.specialTag, item.deal.toString()).toDouble()
        }
        if (debugEnabled) {
            Log.d(logTag, "deal=" + deal + ":dealListVal=" + dealListVal + ":deal-dealListVal=" + (deal - dealListVal))
        }
        // A zero difference marks this row as the latest deal. It gets the combined volume and the
        // current-deal label, which overrides whatever updateDealVolumeLabel wrote earlier in this
        // bind.
        if (dealListVal - deal == 0.0) {
            holder.combineVolumeText.setText("" + dealVolume.toLong())
            // The let block returns holder.statusText, so the label text is set on the status
            // cell.
            holder.volumeText.let { holder.statusText }.setText(properties!!.getProperty("DEAL_VOL_DEAL_NAME", "現"))
            if (viewMode == 0 && !isNewStockDetail && !isOddLotView) {
                holder.statusText.setTextColor(-0x1) //白色
            } else {
                holder.statusText.setTextColor(-0x100) //黃色
            }
            holder.statusText.invalidate()
        } else {
            // On any other row, only a current-deal label is removed; labels such as high or low
            // stay, and the combined cell is emptied.
            if (holder.statusText.getText() == properties!!.getProperty("DEAL_VOL_DEAL_NAME", "現")) {
                holder.statusText.setText("")
            }
            holder.combineVolumeText.setText(null);
        }

        holder.volumeText.setText(item.vol)
        if (debugEnabled) {
            Log.d(logTag, "最右邊成交量=" + item.vol)
        }
        holder.volumeText.invalidate()
        holder.combineVolumeText.invalidate()
        // The row forwards its touches to the shared detector only outside mode 0 or in
        // new-stock-detail mode, and only once a detector is set.
        if ((viewMode != 0 || isNewStockDetail) && gestureDetector != null) {
            holder.mainLayout.setOnTouchListener(object : View.OnTouchListener {

                override fun onTouch(v: View, event: MotionEvent): Boolean {
                    return gestureDetector!!.onTouchEvent(event)
                }
            })
        }
    }

    /**
     * Inflates with the parent for layout params but without attaching, as RecyclerView requires.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return PriceViewHolder(
            NewMinutePriceListItemBinding.inflate(LayoutInflater.from(context), parent, false)
        )
    }

    protected fun getStkItemProperty(): STKItem? {
        return stkItem
    }


    /**
     * Stores the value shown in the combined-volume cell of the latest-deal row.
     */
    open fun setDealVolume(d: Double) {
        dealVolume = d
    }

    open fun setGestureDetector(gestureDetector: GestureDetector) {
        this.gestureDetector = gestureDetector
    }

    open fun setProgressBarHidden(progressBarHidden: Boolean) {
        this.progressBarHidden = progressBarHidden
    }

    open fun setNewStockDetail(isNewStockDetail: Boolean) {
        this.isNewStockDetail = isNewStockDetail
    }

    open fun setOddLotView(oddLotView: Boolean) {
        isOddLotView = oddLotView
    }

    /**
     * Until this is called, getItemCount reports no rows.
     */
    open fun setStkItem(data: STKItem) {
        stkItem = data
    }

    open fun setMaxVolume(d: Double) {
        maxVolume = d
    }


    /**
     * Sets the text colour and fill of the price cell. A deal at or above upLimitPrice gets the
     * limit colour on dark red, one at or below downLimitPrice gets it on dark green, and any
     * other deal is coloured by PriceFormatter from the previous close and the row price.
     */
    open fun updateDealPriceColor(currStk: STKItem, priceItem: PriceItem, tv: DratetoTextView) {
        var priceColor = 0
        var backGroundColor = 0
        try {
            // A limit applies only when the stock's matching limit string is neither null nor "0".
            // With upLimitPrice 55.0 and a deal of 55.0, the first branch is taken.
            if (priceItem.deal >= upLimitPrice && currStk.upPrice != null && currStk.upPrice != "0") {
                priceColor = SkinColorUtility.getSkinColor(ThemeColors.limitPriceTextColor)
                backGroundColor = 0xFF990000.toInt()
            } else if (priceItem.deal <= downLimitPrice && currStk.downPrice != null && currStk.downPrice != "0") {
                priceColor = SkinColorUtility.getSkinColor(ThemeColors.limitPriceTextColor)
                backGroundColor = 0xFF009900.toInt()
            } else {
                priceColor = PriceFormatter.getPriceColor(currStk.yClose, priceItem.price)//使用昨收與成交價判斷
            }
        } catch (e: Exception) {
            e.printStackTrace()
            priceColor = 0
            backGroundColor = 0
        }

        tv.setTextColor(priceColor)
        // backGroundColor is only 0 or one of the two fills here, so this test always passes. A
        // fill is applied and 0 (Color.TRANSPARENT) clears the background.
        if (backGroundColor != -999) {
            tv.setBackgroundColor(backGroundColor)
        }
        // Stored here so updateDealVolumeLabel, which runs next during a bind, reads the same
        // stock.
        stkItemState = currStk
    }

    /**
     * Copies the caller's items, so later changes to the caller's list are not seen. No change
     * notification is sent here, so the list refreshes only when the caller notifies the adapter.
     */
    open fun setPriceItems(mpriceitems: ArrayList<PriceItem>) {
        this.priceItems.clear()
        this.priceItems.addAll(mpriceitems)
    }


    /**
     * With 150 items in new-stock-detail mode and the default cap of 100, only 100 rows are shown.
     */
    override fun getItemCount(): Int {
        if (stkItem == null) {
            return 0
        } else {
            if (isNewStockDetail && priceItems.size > this.maxItemCount) {
                return this.maxItemCount
            }
            return priceItems.size
        }
    }


    open fun setViewMode(viewMode: Int) {
        this.viewMode = viewMode
    }

    /**
     * Must be called before binding: the first five values drive the status labels and the two
     * limits drive the price colouring.
     */
    open fun setPriceLimits(
        open: Double,
        high: Double,
        low: Double,
        current: Double,
        close: Double,
        upLimit: Double,
        downLimit: Double
    ) {
        openPrice = open
        highPrice = high
        lowPrice = low
        currentPrice = current
        closePrice = close
        upLimitPrice = upLimit
        downLimitPrice = downLimit
    }

    /**
     * Picks the status label by comparing the row's deal, scaled by the factor below, with the
     * stored prices in the order current, high, low, open, close. The first exact match wins, so a
     * deal equal to both current and high is labelled as current, in yellow. With no match, the
     * text is null and the colour black.
     */
    open fun updateDealVolumeLabel(priceitem: PriceItem, tv: DratetoTextView, i: Int) {
        if (debugEnabled) {
            Log.d(logTag, "test " + currentPrice + " " + priceitem.deal)
        }
        // scale the deal price by the I_E3 factor when the item carries one
        var currencyCalculate = 1
        if (stkItemState != null && stkItemState!!.specialTag != null) {
            val t = stkItemState!!.specialTag["I_E3"]
            if (t != null) {
                // The tag is parsed as a float and then truncated: "1000.0" gives 1000, so a deal
                // of 1.5 is compared as 1500.0.
                currencyCalculate = (stkItemState!!.specialTag.getString("I_E3")!!.toFloat()
                        .toInt())
            }
        }

        val dealFormatValue = priceitem.deal * currencyCalculate

        var textColor = Color.YELLOW
        var priceString: String? = null

        if (dealFormatValue == currentPrice) {
            priceString = properties!!.getProperty("DEAL_VOL_DEAL_NAME", "現")
        } else if (dealFormatValue == highPrice) {
            textColor = Color.RED
            priceString = properties!!.getProperty("DEAL_VOL_HI_NAME", "高")
        } else if (dealFormatValue == lowPrice) {
            textColor = -0xff0100 //亮綠色
            priceString = properties!!.getProperty("DEAL_VOL_LOW_NAME", "低")
        } else if (dealFormatValue == openPrice) {
            textColor = Color.WHITE
            priceString = properties!!.getProperty("DEAL_VOL_OPEN_NAME", "開")
        } else if (dealFormatValue == closePrice) {
            priceString = properties!!.getProperty("DEAL_VOL_CLOSE_NAME", "昨")
        } else {
            textColor = Color.BLACK
        }
        // Clears any fill left on a recycled status cell before the new label is written.
        tv.setBackgroundColor(Color.TRANSPARENT)
        tv.setText(priceString)
        tv.setTextColor(textColor)
        tv.invalidate()
    }

    protected fun getStkItemState(): STKItem? {
        return stkItemState
    }

    protected fun setStkItemState(item: STKItem) {
        stkItemState = item
    }

    protected fun getDealVolumeWidth(): Int {
        return dealVolumeWidth
    }

    protected fun getStatusWidth(): Int {
        return statusWidth
    }

    protected fun getUpLimitPrice(): Double {
        return upLimitPrice
    }

    protected fun getDownLimitPrice(): Double {
        return downLimitPrice
    }

    /**
     * Mode 0 without new-stock-detail or odd-lot view uses white; every other combination uses the
     * theme's volume colour.
     */
    open fun applyVolumeTextColor(minute_price_volumeText: FinanceTickView) {
        if (viewMode == 0 && !isNewStockDetail && !isOddLotView) {
            minute_price_volumeText.setTextColor(Color.WHITE)
        } else {
            minute_price_volumeText.setTextColor(
                SkinColorUtility.getSkinColor(
                    ThemeColors.volumeTextColor
                )
            )
        }
    }

    /**
     * Empty hook, called once per bind after the bar's max and progress are set.
     */
    open fun bindVolumeProgress(i: Int, volumeProgressBar: ProgressBar) {}

    /**
     * The position doubles as the item id.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    protected fun getContext(): Context? {
        return context
    }


    protected fun isOddLotEnabled(): Boolean {
        return isOddLotView
    }

    protected fun isNewStockDetailEnabled(): Boolean {
        return isNewStockDetail
    }

    protected fun getGestureDetector(): GestureDetector? {
        return gestureDetector
    }

    protected fun getRowHeight(): Int {
        return rowHeight
    }

    protected fun getMaxItemCount(): Int {
        return maxItemCount
    }

    protected fun getMaxVolume(): Double {
        return maxVolume
    }

    protected fun getProperties(): Properties? {
        return properties
    }

    protected fun getViewMode(): Int {
        return viewMode
    }

    protected fun getOtherWidth(): Int {
        return otherWidth
    }

    /**
     * Returns the adapter's own list, so changes made through it affect what the next bind shows.
     */
    protected fun getPriceItems(): ArrayList<PriceItem> {
        return priceItems
    }

}
