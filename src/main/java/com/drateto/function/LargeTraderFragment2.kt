/*
 * Extends LargeTraderFragment with previous/next paging over a list of stocks and keeps the shown
 * stock fed with pushed quotes. onCreate always reads the current item, the list and the position
 * from the last function bundle, and onCreateView always replaces the action bar with a back
 * button, a title and paging buttons. Each page step wraps around the list, sends a push reset,
 * writes the new position and item back into the bundle, passes the item to setSTKItem and
 * subscribes its code. quoteListener is added to NetworkManager only when missing, removed in
 * onDestroyView and cleared in onDestroy.
 */
package com.drateto.function

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import com.drateto.function.`object`.BundleKeys
import com.drateto.function.util.StockDetailHelper
import com.drateto.telegram.RDXTelegram
import com.drateto.util.ByteUtil
import com.drateto.variable.`object`.IVariableFunction
import com.drateto.variable.`object`.STKItem
import com.drateto.variable.utility.CommonUtility
import com.drateto.widget.DratetoButton
import app.calnodex.DataListener
import app.market.code.MarketCodes
import app.calnodex.NetworkManager

class LargeTraderFragment2 : LargeTraderFragment() {

    private val TAG = LargeTraderFragment2::class.simpleName.toString()
    /**
     * Filled from the bundle in onCreate; its size decides whether paging buttons appear and
     * whether a page step acts.
     */
    private var stockList: ArrayList<STKItem>? = null
    /**
     * Position of stkItem in stockList, written back to the bundle after each step.
     */
    private var currentIndex = 0
    private var quoteListener: DataListener? = null

    init {
        // Forwards pushed quote data for the stock currently shown
        quoteListener = object : DataListener {
            // Turns a copy of the pushed bytes into a string and forwards it only when idCode
            // matches the current stkItem code, so late pushes for the previous stock are ignored.
            override fun onData(serverName: String, idCode: String, bs: ByteArray) {
                val telegram = ByteUtil.bytesToString(CommonUtility.copyBytes(bs))
                if (idCode == stkItem?.code) {
                    pushStockContent(telegram)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val bundle = StockDetailHelper.getLastFunctionBundle()

        // A failing read is printed and leaves the fields not yet read at their earlier values.
        try {
            stkItem = bundle.getParcelable(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_DATA)
            stockList = bundle.getParcelableArrayList(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_LIST)
            currentIndex = bundle.getInt(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_POSITION)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view = super.onCreateView(inflater, container, savedInstanceState)

        val context = hostActivity
        val actionView = inflater.inflate(R.layout.actionbar_normal, container, false)
        val backButton =
            actionView.findViewById<View>(R.id.BtnLeft) as DratetoButton
        backButton.text = getMessageProperties(context).getProperty("BACK")
        val host = hostActivity as IVariableFunction
        host.setActionbarBack(backButton)
        StockDetailHelper.setActionbarColor(actionView)

        // Back pops the top entry of the fragment back stack.
        backButton.setOnClickListener {
            val fragmentManager = fragmentManager
            fragmentManager?.popBackStack()
        }

        val title = actionView.findViewById<View>(R.id.headerName) as TextView
        title.gravity = Gravity.CENTER
        title.setTextColor(Color.WHITE)
        title.text = getMessageProperties(context).getProperty("STOCK_DETAIL_LARGE_TRADER")

        val rightButton =
            actionView.findViewById<View>(R.id.BtnRight)
        rightButton.visibility = View.GONE

        val pagingControl =
            actionView.findViewWithTag<View>("PageControlBar")
        pagingControl.visibility = View.VISIBLE
        // Anchors the paging bar to the right edge of its RelativeLayout parent.
        val layoutParams = pagingControl.layoutParams as RelativeLayout.LayoutParams
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)

        val upButton = actionView.findViewWithTag<View>("BtnPageUp") as DratetoButton
        val downButton = actionView.findViewWithTag<View>("BtnPageDown") as DratetoButton

        // With one stock both paging buttons are made INVISIBLE, keeping their space, and no click
        // listeners are attached.
        if (stockList!!.size > 1) {
            upButton.text = resources.getString(R.string.menu_header_pre)
            upButton.setTextColor(Color.WHITE)
            upButton.setOnClickListener { showPreviousStock() }

            downButton.text = resources.getString(R.string.menu_header_next)
            downButton.setTextColor(Color.WHITE)
            downButton.setOnClickListener { showNextStock() }

        } else {
            upButton.visibility = View.INVISIBLE
            downButton.visibility = View.INVISIBLE
        }

        // Replacing all display flags with DISPLAY_SHOW_CUSTOM leaves only the custom view in the
        // action bar.
        this.supportActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM)
        this.supportActionBar.setCustomView(actionView)
        functionHost.setBottomMenuEnable(false)

        return view
    }

    private fun showNextStock() {

        // With one stock there is nothing to switch to, so no reset or resubscribe happens.
        if (stockList!!.size <= 1)
            return

        // Stops the pushes of the stock being left; subscribeQuote then subscribes the new one.
        RDXTelegram.sendPushReset()

        // Wraps forward: with 4 stocks, index 3 goes to 0 and index 1 to 2.
        currentIndex = if(currentIndex == stockList!!.size - 1) 0 else currentIndex + 1

        // The shared bundle keeps the position and item of the stock now shown, so a later read of
        // it starts there.
        val bundle = StockDetailHelper.getLastFunctionBundle()
        bundle.putInt(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_POSITION, currentIndex)
        stkItem = stockList!![currentIndex]
        bundle.putParcelable(
            BundleKeys.PreferenceKeys.COMPOSITE_ITEM_DATA,
            stkItem)
        setSTKItem(stkItem)

        val quoteSTKItem = stkItem?.code
        subscribeQuote(quoteSTKItem!!)
    }

    private fun showPreviousStock() {

        if (stockList!!.size <= 1)
            return

        RDXTelegram.sendPushReset()

        // Wraps backward in one expression: with 4 stocks, index 0 gives 4 - 1 = 3, and index 3
        // gives 2.
        currentIndex = (if (currentIndex == 0) stockList!!.size else currentIndex) - 1

        val bundle = StockDetailHelper.getLastFunctionBundle()
        bundle.putInt(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_POSITION, currentIndex)
        stkItem = stockList!![currentIndex]
        bundle.putParcelable(
            BundleKeys.PreferenceKeys.COMPOSITE_ITEM_DATA,
            stkItem)
        setSTKItem(stkItem)

        val quoteSTKItem = stkItem?.code
        subscribeQuote(quoteSTKItem!!)
    }

    private fun subscribeQuote(stockCode: String) {

        // When MarketCodes gives -1 for the code, nothing is registered or sent.
        val marketCode = MarketCodes.resolveMarket(stockCode)
        if (marketCode == -1)
            return

        // Page steps call this repeatedly, so the listener is added only if NetworkManager does
        // not already hold it.
        if (!NetworkManager.peekInstance()
                .hasMonitorListener(quoteListener)
        ) {
            NetworkManager.peekInstance().addMonitorListener(quoteListener)
        }

        val telegram = RDXTelegram.buildPushReadUrl(stockCode, null)
        RDXTelegram.sendTelegram(marketCode, telegram, null, null)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Shows the action bar set up in onCreateView, then subscribes the stock read in onCreate,
        // which must already be set.
        this.supportActionBar.show()
        val quoteSTKItem = stkItem?.code
        subscribeQuote(quoteSTKItem!!)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops push delivery to this screen when its view goes away; onActivityCreated adds the
        // listener back if the view returns.
        NetworkManager.peekInstance().removeMonitorListener(
            quoteListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the listener reference once the fragment is destroyed; onDestroyView has already
        // unregistered it.
        quoteListener = null
    }
}
