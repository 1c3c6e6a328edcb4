/*
 * Provides static helpers for a stock quote screen: a price range centred on the previous close, a
 * check for a function code in a stock's detail menu, conversion of trading-minute offsets into
 * clock times with checks for the closing-auction and close minutes, boolean flags kept in
 * PreferenceStore, and a full-screen WebView popup for a local HTML file. Each helper sits in the
 * companion object, so callers need no instance. Each flag helper opens its own store and closes
 * it before returning. The base minute values that getTradingMinutes returns (300, 1140) are the
 * same ones formatTime branches on as openCnt.
 */
package com.drateto.function.util

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.PopupWindow
import android.widget.RelativeLayout
import com.drateto.finance.sqlite.util.PreferenceStore
import com.drateto.function.`object`.InOutVolItem
import com.drateto.function.view.AfterInfoListener
import com.drateto.function.view.AfterInfoWebView
import com.drateto.variable.`object`.MarketType
import com.drateto.variable.`object`.STKItem
import com.drateto.variable.utility.CommonUtility
import com.drateto.variable.utility.PriceFormatter
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.ArrayList
import java.util.Calendar

/**
 * 財經功能用 Utilities
 */
class FinanceUtils {
    companion object {
        /**
         * Always false here, so the Log.e trace in calcPriceLimits does not run.
         */
        private val debugEnabled = false
        private val TAG = javaClass.simpleName.toString()

        /**
         * checkFunction compares these codes against the codes of a stock's detail menu.
         */
        @JvmStatic
        val funcCodeA = "100030"

        @JvmStatic
        val funcCodeB = "100031"

        /**
         * 計算 High, Low
         *
         * @return String[] result
         * result[0]放 max 最高
         * result[1] 放 min 最低
         */
        fun calcPriceLimits(context: Context, stk: STKItem): Array<String> {
            // min starts at zero and is reassigned only in the hi/low branch, so every other path
            // returns "0" as the minimum.
            var min: BigDecimal? = BigDecimal.valueOf(0L)
            val one = BigDecimal.valueOf(1L)
            val two = BigDecimal.valueOf(2L)
            val oneTenth = BigDecimal.valueOf(0.1)
            val hundred = BigDecimal.valueOf(100L)
            var max: BigDecimal? = null
            var hi: BigDecimal? = null
            var low: BigDecimal? = null
            var yClose: BigDecimal? = null
            var deal: BigDecimal? = null
            var centerPrice: BigDecimal? = null
            // Holds the largest decimal scale seen among the parsed prices; yClose, hi, low and
            // the open price are later padded to it so the differences below share one scale.
            var precisionDigits = 0

            // 漲停
            var upPriceStr: String? = ""
            // 跌停
            var downPriceStr: String? = ""
            // 今日開盤 Open
            var openPriceStr: String? = ""
            // 最新價格 Deal
            var dealPriceStr: String? = ""
            // 昨日收盤
            var refPriceStr: String? = ""
            // 最高價
            var HiPriceStr: String? = ""
            // 最低價
            var LowPriceStr: String? = ""
            val marketType: String? = stk.marketType

            // 當日最高, 最低 (略過 "--")
            if (marketType != null) {
                // hi and low are parsed only when marketType is non-null, and a formatted "--"
                // placeholder leaves them null, which keeps the calculation out of the hi/low
                // branch.
                val hiStr = if (stk.hi != null) PriceFormatter.formatPrice(context, stk, stk.hi) else null
                if (hiStr != null && hiStr != "--") {
                    hi = BigDecimal(hiStr)
                    // For example, "12.35" parses with scale 2, so precisionDigits becomes 2.
                    precisionDigits = if (hi.scale() > 0) hi.scale() else 0
                }
                val lowStr = if (stk.low != null && stk.low != "--") PriceFormatter.formatPrice(context, stk, stk.low) else null
                if (lowStr != null && lowStr != "--") {
                    low = BigDecimal(lowStr)
                    if (low.scale() > precisionDigits) {
                        precisionDigits = low.scale()
                    }
                }
            }

            // For market types 01, 02 and 06, a missing or "0" previous close becomes zero. For
            // any other market, a previous close that formats to null or fails to parse ends the
            // method with ["0","0"].
            if ((stk.marketType == "01" || stk.marketType == "02" || stk.marketType == "06")
                    && (stk.yClose == null || stk.yClose == "0")) {
                yClose = BigDecimal("0")
            } else {
                refPriceStr = PriceFormatter.formatPrice(context, stk, stk.yClose)
                if (refPriceStr == null) {
                    return arrayOf("0", "0")
                }
                yClose = try {
                    BigDecimal(refPriceStr)
                } catch (e: NumberFormatException) { // 發生 parse 錯誤 就回報找不到價格, 避免發生 Crash
                    return arrayOf("0", "0")
                }
            }

            // yClose is non-null on both paths above, so the !! cannot fail here.
            if (yClose!!.scale() > precisionDigits) {
                precisionDigits = yClose!!.scale()
            }
            // 最高價格
            HiPriceStr = PriceFormatter.formatPrice(context, stk, stk.hi)
            // The day's high (or twice yClose when formatting gives null) is used only to widen
            // precisionDigits. A parse failure leaves it null, and it is skipped.
            var hiPrice: BigDecimal? = null
            if (HiPriceStr == null) {
                hiPrice = yClose!!.multiply(two)
            } else {
                try {
                    hiPrice = BigDecimal(HiPriceStr)
                } catch (e: NumberFormatException) {
                }
            }
            if (hiPrice != null && hiPrice.scale() > precisionDigits) {
                precisionDigits = hiPrice.scale()
            }
            // 最低價格
            LowPriceStr = PriceFormatter.formatPrice(context, stk, stk.low)
            var lowPrice: BigDecimal? = null
            if (LowPriceStr == null) {
                lowPrice = BigDecimal("0")
            } else {
                try {
                    lowPrice = BigDecimal(LowPriceStr)
                } catch (e: NumberFormatException) {
                }
            }
            if (lowPrice != null && lowPrice.scale() > precisionDigits) {
                precisionDigits = lowPrice.scale()
            }
            // 漲停
            // 無漲跌停的商品代號, 天生就沒有...
            if (MarketType.hasUpAndDownPrice(stk)) {
                upPriceStr = PriceFormatter.formatPrice(context, stk, stk.upPrice)
            }
            // upPrice, downPrice and deal are used only to widen precisionDigits. The returned
            // range is built only from yClose, hi, low and the open price.
            var upPrice: BigDecimal? = null
            if (upPriceStr == null) {
                upPrice = yClose!!.multiply(two)
            } else {
                try {
                    upPrice = BigDecimal(upPriceStr)
                } catch (e: NumberFormatException) {
                }
            }
            if (upPrice != null && upPrice.scale() > precisionDigits) {
                precisionDigits = upPrice.scale()
            }
            // 跌停
            if (MarketType.hasUpAndDownPrice(stk)) {
                downPriceStr = PriceFormatter.formatPrice(context, stk, stk.downPrice)
            }
            var downPrice: BigDecimal? = null
            if (downPriceStr == null) {
                downPrice = BigDecimal("0")
            } else {
                try {
                    downPrice = BigDecimal(downPriceStr)
                } catch (e: NumberFormatException) {
                }
            }
            if (downPrice != null && downPrice.scale() > precisionDigits) {
                precisionDigits = downPrice.scale()
            }
            // 最新價
            dealPriceStr = PriceFormatter.formatPrice(context, stk, stk.deal)
            if (dealPriceStr != null) {
                try {
                    deal = BigDecimal(dealPriceStr)
                } catch (e: NumberFormatException) {
                    deal = null
                }
            } else {
                deal = null
            }
            if (deal != null && deal.scale() > precisionDigits) {
                precisionDigits = deal.scale()
            }
            // 今日開盤
            openPriceStr = PriceFormatter.formatPrice(context, stk, stk.open)
            if (openPriceStr != null) {
                try {
                    // The open price becomes centerPrice. It sets max only when hi or low is
                    // missing.
                    centerPrice = BigDecimal(openPriceStr)
                } catch (e: NumberFormatException) {
                    centerPrice = null
                }
            } else {
                centerPrice = null
            }
            if (centerPrice != null && centerPrice.scale() > precisionDigits) {
                precisionDigits = centerPrice.scale()
            }

            // precision調整
            yClose = yClose!!.setScale(precisionDigits, RoundingMode.DOWN)
            if (hi != null) {
                hi = hi.setScale(precisionDigits, RoundingMode.DOWN)
            }
            if (low != null) {
                low = low.setScale(precisionDigits, RoundingMode.DOWN)
            }
            if (centerPrice != null) {
                centerPrice = centerPrice.setScale(precisionDigits, RoundingMode.DOWN)
            }
            if (yClose == null) {
                if (centerPrice != null) {
                    max = centerPrice.multiply(two)
                }
            } else if (hi != null && low != null) {
                // 如果hi, low都有取到值的話, 則以當日最高, 最低為準 計算最大差距, 再得出max, min的值
                val upDiff = hi.subtract(yClose)
                // The range is symmetric around yClose and uses the larger of the upward and
                // downward moves.
                val downDiff = yClose.subtract(low)
                val maxValue: BigDecimal
                val minValue: BigDecimal
                // Example: yClose 50.00, hi 52.00, low 49.00 gives upDiff 2.00 and downDiff 1.00,
                // so max is 52.00 and min is 48.00.
                if (upDiff.compareTo(downDiff) > 0) {
                    minValue = yClose.subtract(upDiff)
                    maxValue = yClose.add(upDiff)
                } else if (upDiff.compareTo(downDiff) < 0) {
                    maxValue = yClose.add(downDiff)
                    minValue = yClose.subtract(downDiff)
                } else {
                    // 差距為 0 時, 以最高/最低再加減昨收的 1/10
                    maxValue = if (upDiff.compareTo(BigDecimal.ZERO) == 0) hi.add(yClose.multiply(oneTenth))
                    else yClose.add(upDiff)
                    // When the moves are equal and zero, a tenth of yClose is added and
                    // subtracted. For example, yClose, hi and low all at 50.00 give 55.000 and
                    // 45.000, which the lines below cut to 55.00 and 45.00.
                    minValue = if (downDiff.compareTo(BigDecimal.ZERO) == 0) low.subtract(yClose.multiply(oneTenth))
                    else yClose.subtract(downDiff)
                }
                // yClose's scale equals precisionDigits at this point. This cuts the extra digits
                // that the 0.1 multiplication adds.
                max = maxValue.setScale(yClose.scale(), RoundingMode.DOWN)
                min = minValue.setScale(yClose.scale(), RoundingMode.DOWN)
                centerPrice = yClose
            } else if (centerPrice != null) {
                // Without both hi and low, the range runs from 0 to twice the open price. With no
                // open price either, it runs to twice yClose, e.g. yClose 50.00 gives max 100.00
                // and min 0.
                max = centerPrice.multiply(two)
            } else {
                max = yClose.multiply(two)
                centerPrice = yClose
            }
            if (debugEnabled) {
                Log.e(TAG, " hi=" + hi + " deal=" + deal + " low="
                        + low + " max=" + max + " min=" + min + " yClose="
                        + yClose + " centerPrice = " + centerPrice)
            }

            // 使用 toPlainString() 方式避免 出現 7.97E+2 這類格式
            val maxStr = max!!.toPlainString()
            val minStr = min!!.toPlainString()
            val result = arrayOf(maxStr, minStr)
            return result
        }

        @JvmStatic
        fun checkFunction(context: Context, stkItem: STKItem, checkFunCode: String): Boolean {
            val result = false
            try {
                // Fetches the menu codes for the stock's type, market and code, and returns true
                // on the first exact match. A null list or any thrown exception gives false.
                val finecial = CommonUtility.getStockDetailMenuCode(context, stkItem.type,
                        stkItem.marketType, stkItem.code)
                if (finecial != null) {
                    for (code in finecial) {
                        if (code == checkFunCode) {
                            return true
                        }
                    }
                } else {
                    return result
                }
            } catch (e: Exception) {
            }
            return result
        }

        /**
         * Turns the offset into HH:mm with formatTime and is true for 13:26 through 13:29; stkItem
         * is not read. Example: openCnt 270 (09:00 base) and diff 265 give 13:26, so the result is
         * true.
         */
        fun isClosingAuctionTime(openCnt: Int, diff: Int, stkItem: STKItem): Boolean {
            val nowTime = formatTime(openCnt, diff)
            val hh = nowTime.split(":")[0].toInt()
            val mm = nowTime.split(":")[1].toInt()
            return hh == 13 && mm > 25 && mm < 30
        }

        fun findVolTickIndex(volTickData: ArrayList<InOutVolItem>): Int {
            // Scans from the end and returns the index of the last tick item. It returns 0 both
            // when that item is first and when there is none, an empty list included.
            for (i in volTickData.indices.reversed()) {
                if (volTickData[i].isTick) {
                    return i
                }
            }
            return 0
        }

        @JvmStatic
        fun readNsdLeaveFlag(context: Context): Boolean {
            var ret = false
            val store = PreferenceStore(context)
            store.open()
            // Reads the flag and then clears it, so only the first call after setNsdLeave returns
            // true.
            ret = store.getBoolean("isNSDLeave", false)
            store.putBoolean("isNSDLeave", false)
            store.close()
            return ret
        }

        @JvmStatic
        fun readFlag(context: Context, tag: String): Boolean {
            var ret = false
            val store = PreferenceStore(context)
            store.open()
            // Unlike readNsdLeaveFlag, this leaves the stored value unchanged. An absent tag reads
            // as false.
            ret = store.getBoolean(tag, false)
            store.close()
            return ret
        }

        /**
         * result[0] is the base minute count and result[1] the final minute count, both chosen by
         * market type, product code and hour.
         */
        fun getTradingMinutes(stkItem: STKItem): IntArray {
            val result = IntArray(2)
            var hour = stkItem.hour
            if (hour == null) {
                // Index 11 is Calendar.HOUR_OF_DAY, so a missing hour falls back to the current
                // 24-hour hour.
                hour = Calendar.getInstance()[11].toString()
            }
            var openedFinalMinute = 525
            var openedBaseMinute = 270
            try {
                val marketType = stkItem.marketType
                var typeInteger = 0
                if (marketType != null) {
                    // A null marketType stays 0 and takes the else branch: base 270, final 540. A
                    // non-numeric marketType or hour throws NumberFormatException, which is caught
                    // below.
                    typeInteger = marketType.toInt()
                }
                // For types 03 and 04, codes containing "*" get base 1140, and final 900 from hour
                // 15 onward, otherwise 525. Other 03/04 codes get base 300 and final 525.
                if (typeInteger == "03".toInt() || typeInteger == "04".toInt()) {
                    val code = stkItem.code
                    if (code.contains("*")) {
                        openedBaseMinute = 1140
                        if (hour.toInt() >= 15) {
                            openedFinalMinute = 900
                        }
                    } else {
                        openedBaseMinute = 300
                    }
                } else {
                    // Type 06 gets base 360 and every other type keeps 270; all of them end at
                    // 540.
                    if (typeInteger == "06".toInt()) {
                        openedBaseMinute = 360
                    }
                    openedFinalMinute = 540
                }
            } catch (e: NumberFormatException) {
                e.printStackTrace()
                // Only the final minute is reset. The base keeps whatever value was set before the
                // exception.
                openedFinalMinute = 540
            }
            result[0] = openedBaseMinute
            result[1] = openedFinalMinute
            return result
        }

        fun formatTime(openCnt: Int, diff: Int): String {
            var baseHour = 8
            var baseMinute = 45
            var elapsed = diff
            // Base clock: 300 starts at 08:45. 1140 starts at 15:00, or at 08:45 with 840 minutes
            // removed once diff reaches 840. Any other value starts at 09:00.
            when (openCnt) {
                300 -> {
                }
                1140 -> if (elapsed >= 840) {
                    elapsed -= 840
                } else {
                    baseHour = 15
                    baseMinute = 0
                }
                else -> {
                    baseHour = 9
                    baseMinute = 0
                }
            }
            var hour = baseHour + elapsed / 60
            // The +1 makes offset 0 read as one minute past the base, e.g. 09:00 with diff 0 gives
            // 09:01.
            var minute = baseMinute + elapsed % 60 + 1
            // Minutes run from at most 45+59+1 = 105, so one carry always suffices. Example:
            // openCnt 300 and diff 14 give minute 60, which becomes 09:00.
            if (minute > 60) {
                hour += 1
                minute -= 60
            } else if (minute == 60) {
                hour += 1
                minute = 0
            }
            // Wraps past midnight once. Example: openCnt 1140 and diff 600 give hour 25, minute 1,
            // shown as 01:01.
            if (hour >= 24) {
                hour -= 24
            }
            return String.format("%02d:%02d", hour, minute)
        }

        fun isHalted(stkItem: STKItem): Boolean {
            return try {
                // a status the quote did not send is a regular product's (0), as StockStatusHelper reads it
                val productStatus = stkItem.productStatus ?: "0"
                // toLong parses decimal text, so a status of "16" matches 0x10 and "528" matches
                // 0x0210. Non-numeric text lands in the catch and gives false.
                val nonRegularProduct = productStatus.toLong().toInt()
                (nonRegularProduct == 0x10 || nonRegularProduct == 0x0210)
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
        }

        fun isCloseTime(openCount: Int, diff: Int, stkItem: STKItem): Boolean {
            // True only at the formatted time 13:30; stkItem is not read. Example: a 09:00 base
            // with diff 269 gives 13:30.
            val nowTime = formatTime(openCount, diff)
            val hh = nowTime.split(":")[0].toInt()
            val mm = nowTime.split(":")[1].toInt()
            return hh == 13 && mm == 30
        }

        fun isForeignMarket(stkItem: STKItem): Boolean {
            // Only market type "06" counts as foreign.
            val isForeignMarket = stkItem.marketType != null && stkItem.marketType == "06"
            return isForeignMarket
        }

        fun isDomesticMarket(stkItem: STKItem): Boolean {
            // Only market types "01" and "02" count as domestic; a null type gives false.
            val domesticMarket = stkItem.marketType == "01" || stkItem.marketType == "02"
            return domesticMarket
        }

        @JvmStatic
        fun setNsdLeave(context: Context) {
            val store = PreferenceStore(context)
            store.open()
            // Sets the flag that readNsdLeaveFlag returns once and then clears.
            store.putBoolean("isNSDLeave", true)
            store.close()
        }

        @JvmStatic
        fun writeFlag(context: Context, tag: String, z: Boolean) {
            val store = PreferenceStore(context)
            store.open()
            // Overwrites the value that readFlag returns for the same tag.
            store.putBoolean(tag, z)
            store.close()
        }

        /**
         *
         * @param context
         * @param root         anchor view for the popup page which its size will be gone
         * @param htmlFileName the main html file wanted to load
         */
        @JvmStatic
        fun showHtmlPopup(context: Context, root: View, htmlFileName: String) {
            // The popup fills the window, so the WebView covers root entirely until onBack
            // dismisses it.
            val popup = PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)
            popup.isFocusable = true
            popup.isOutsideTouchable = false
            val webView = AfterInfoWebView(context)
            webView.settings.domStorageEnabled = true
            webView.settings.javaScriptEnabled = true
            webView.settings.allowFileAccess = true
            webView.setAfterInfoWebViewListener(object : AfterInfoListener {
                override fun onBack() {
                    // Posting to the main looper lets dismiss run on the UI thread, whichever
                    // thread calls onBack.
                    val handler = Handler(Looper.getMainLooper())
                    handler.post { popup.dismiss() }
                }
            })
            try {
                val dir = context.filesDir
                val path = dir.path + "/web/"
                webView.loadUrl("file://$path$htmlFileName")
            } catch (e: Exception) {
                e.printStackTrace()
            }
            webView.setAfterInfoWebViewClient(InfoWebViewClient())
            webView.layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            webView.isFocusable = true
            popup.contentView = webView
            // Shown at offset 0,0 with NO_GRAVITY in root's window, so root only supplies the
            // window token.
            popup.showAtLocation(root, Gravity.NO_GRAVITY, 0, 0)
        }
    }

    /**
     * Loads every link in the same WebView and returns true, so navigation stays inside the popup
     * and is not handed to another app.
     */
    private class InfoWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            view.loadUrl(url)
            return true
        }
    }
}
