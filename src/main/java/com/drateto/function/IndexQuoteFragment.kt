/*
 * Builds a screen listing index-quote entries from two comma-separated config properties: one of
 * function codes and one of display names, matched by position. onCreateView sets up a custom
 * action bar whose back button pops the fragment back stack, then fills a one-column grid through
 * the inner adapter. Tapping a row turns the prefix of its code (RD_, RG_, FF_ or JB_) into a
 * Bundle that names a function event and its config, and passes it to
 * progressHelper.doFunctionEvent. The row count follows the names array, so the codes array must
 * have at least as many entries.
 */
package com.drateto.function

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import androidx.appcompat.app.ActionBar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drateto.function.binding.IndexQuoteFragmentBinding as FragmentIndexQuoteV3Binding
import com.drateto.function.binding.IndexQuoteItemBinding as ViewIndexQuoteItemBinding
import com.drateto.function.util.StockDetailHelper
import com.drateto.variable.`object`.IVariableFunction
import com.drateto.variable.`object`.STKItem
import com.drateto.variable.utility.CommonUtility
import com.drateto.variable.utility.DisplayUtil
import com.drateto.variable.utility.SkinColorUtility
import com.drateto.widget.binding.ActionbarStyleSimpleBinding
import skin.theme.color.data.constants.ThemeColors

class IndexQuoteFragment : BaseFragment2() {

    //Debug Flag
    private var debug = false
    /**
     * Tag for the debug logging in this fragment; debug starts false, so nothing is logged unless
     * it is switched on.
     */
    private val logTag = "IndexQuoteFrameV3"


    override fun getMenuId(): String {

        return "MENU_I1"

    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {


        //建立版型化的標題logo
        val comTopBinding = ActionbarStyleSimpleBinding.inflate(inflater, container, false)

        comTopBinding.actionbarLeft.apply {
            // The label comes from the message properties key BACK, and is an empty string when
            // the key is absent.
            text = CommonUtility.loadMessageProperties(activity).getProperty("BACK", "")

            setOnClickListener {

                if (debug) Log.d(logTag, CommonUtility.loadMessageProperties(activity).getProperty("BACK", ""))

                // Popping the back stack returns the user to whatever fragment was shown before
                // this one.
                parentFragmentManager?.run {

                    this.popBackStack()

                }

            }

        }


        comTopBinding.actionbarTitle.apply {
            textSize = DisplayUtil.scaleSize(activity, 20).toFloat()
            gravity = Gravity.CENTER
            text = CommonUtility.loadMessageProperties(activity).getProperty("INDEX_QUOTE_TITLE", "")

        }

        (activity as IVariableFunction).setActionbarBack(comTopBinding.actionbarLeft)
        StockDetailHelper.setupActionBar(comTopBinding.getRoot())
        // DISPLAY_SHOW_CUSTOM must be set so the action bar shows the custom view set on the next
        // line instead of its default title.
        supportActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM)
        supportActionBar.setCustomView(comTopBinding.getRoot())
        progressHelper.setBottomMenuEnable(true)


        //建立內容畫面
        val commonListBinding = FragmentIndexQuoteV3Binding.inflate(inflater, container, false)
        commonListBinding.root.setBackgroundColor(SkinColorUtility.getSkinColor(ThemeColors.primaryColor))
        val listContent = commonListBinding.menuList

        // A span count of 1 makes the grid lay out as a plain vertical list, one row per entry.
        val layoutManager = GridLayoutManager(activity, 1)
        listContent.layoutManager = layoutManager
        // Codes and names are split the same way and paired by index, so "RD_POW00,RG_01ZZ" with
        // "A,B" gives row 0 = A and RD_POW00, row 1 = B and RG_01ZZ.
        val codes = CommonUtility.getConfigProperties(activity).getProperty("INDEX_Code2").split(",".toRegex())
            .toTypedArray()


        val names = CommonUtility.getConfigProperties(activity).getProperty("INDEX_Name2").split(",".toRegex())
            .toTypedArray()

        val adapter = IndexQuoteAdapter(codes, names)
        listContent.adapter = adapter
        return commonListBinding.root


    }


    /**
     * Keeps the two arrays as given; a null names array gives zero rows, and a null codes array
     * makes every tap fall through to the unmatched branch with an empty code.
     */
    private inner class IndexQuoteAdapter() :
        RecyclerView.Adapter<IndexQuoteAdapter.IndexQuoteViewHolder>() {
        private var codes: Array<String>? = null
        private var names: Array<String>? = null

        constructor(codes: Array<String>?, names: Array<String>?) : this() {
            this.codes = codes
            this.names = names
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IndexQuoteViewHolder {

            val itemBinding = ViewIndexQuoteItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            val v: View = itemBinding.root

            // create ViewHolder
            return IndexQuoteViewHolder(v, itemBinding)

        }

        override fun onBindViewHolder(holder: IndexQuoteViewHolder, position: Int) {

            val itemBinding = holder.binding
            itemBinding?.run {

                this.itemText.setTextColor(SkinColorUtility.getSkinColor(ThemeColors.primaryColor))
                this.itemText.setBackgroundColor(Color.LTGRAY)

                // A missing names array shows an empty label instead of failing.
                val content = names?.get(position) ?: ""

                // The target width is half the screen minus 10dp; for example, a 1080px screen at
                // density 3 gives 540 - 30 = 510px, which is passed to fitText with the scaled
                // list font size.
                val width = (DisplayUtil.getScreenWidth(activity) / 2 - DisplayUtil.dpToPx(activity, 10)).toInt()

                DisplayUtil.fitText(
                    this.itemText, content, width,
                    DisplayUtil.scaleSize(activity, activity.resources.getInteger(DimenIds.list_font_size))
                )
                // Layout params are reset on every bind, so a recycled row always fills the width
                // and wraps its height.
                this.root.layoutParams = AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT
                    , AbsListView.LayoutParams.WRAP_CONTENT)

                // The listener captures this bind's position, so every rebind replaces it with one
                // for the row's current entry.
                this.root.setOnClickListener(View.OnClickListener {

                    val functionID = codes?.get(position) ?: ""
                    val itemData = Bundle()
                    itemData.putString("FunctionType", "EventManager")


                    // Prefixes are found anywhere in the code and tested in the order RD_, RG_,
                    // FF_, JB_, and the first match wins. For RD_, the text after it is the stock
                    // code: "RD_POW00" gives POW00, which gets market 01 and type ZZ, and OTC00
                    // gets 02 and ZZ. Any other code is sent with only its code set, as a one-item
                    // ItemSet for StockDetail.
                    if (functionID.indexOf("RD_") > -1) {
                        val start = functionID.indexOf("RD_") + 3
                        val mt = functionID.substring(start)
                        itemData.putString("FunctionEvent", "StockDetail")
                        val config = Bundle()
                        config.putString("FunctionName", names?.get(position) ?: "")
                        val itemSets: ArrayList<STKItem> = ArrayList()
                        val item = STKItem()
                        item.code = mt

                        if (item.code == "POW00") {
                            item.marketType = "01"
                            item.type = "ZZ"
                        }
                        else if (item.code == "OTC00") {
                            item.marketType = "02"
                            item.type = "ZZ"
                        }

                        itemSets.add(item)
                        config.putParcelableArrayList("ItemSet", itemSets)
                        itemData.putBundle("Config", config)

                        progressHelper.doFunctionEvent(itemData)
                    }

                    else if (functionID.indexOf("RG_") > -1) {
                        // The market menu pairs 01ZZ and 02ZZ by index with the two fixed labels.
                        // MarketType is the text after RG_, so "RG_02ZZ" opens FinanceListManager
                        // on 02ZZ.
                        val config = Bundle()
                        val marketMenuCodes = arrayOf("01ZZ", "02ZZ")
                        var start = functionID.indexOf("RG_") + 3
                        var mt = functionID.substring(start)
                        if (debug) Log.d(logTag, "mt=${mt}")
                        val marketMenuNames = arrayOf("上市指數", "上櫃指數")
                        config.putStringArray("marketMenuCodes", marketMenuCodes)
                        config.putStringArray("marketMenuNames", marketMenuNames)

                        // This repeats the extraction above and yields the same mt value.
                        start = functionID.indexOf("RG_") + 3
                        mt = functionID.substring(start)
                        config.putString("MarketType", mt)
                        config.putString("FunctionName", names?.get(position) ?: "")

                        itemData.putString("FunctionEvent", "FinanceListManager")
                        itemData.putBundle("Config", config)
                        progressHelper.doFunctionEvent(itemData)

                    }

                    else if (functionID.indexOf("FF_") > -1) {
                        val config = Bundle()
                        // Unlike the other branches, this one cuts the first three characters, so
                        // the code is only read correctly when FF_ is at its start. "FF_01ZZ" gets
                        // the POW_FUNDS_FLOW title, and any other market gets OTC_FUNDS_FLOW.
                        val mt = functionID.substring(3)
                        config.putString("MarketType", mt)

                        val title = if (mt == "01ZZ") LanguageProperties.getProperty("POW_FUNDS_FLOW") else LanguageProperties.getProperty("OTC_FUNDS_FLOW")
                        config.putString("FunctionName", title)

                        itemData.putString("FunctionEvent", "IndexFundsFlowPortrait")
                        itemData.putBundle("Config", config)

                        progressHelper.doFunctionEvent(itemData)
                    }

                    else if (functionID.indexOf("JB_") > -1) {
                        val config = Bundle()
                        // The text after JB_ becomes MarketType for JiangBoDiagram, with the row's
                        // name as its title.
                        val start = functionID.indexOf("JB_") + 3
                        val mt = functionID.substring(start)
                        config.putString("MarketType", mt)
                        config.putString("FunctionName", names?.get(position) ?: "")

                        itemData.putString("FunctionEvent", "JiangBoDiagram")
                        itemData.putBundle("Config", config)
                        progressHelper.doFunctionEvent(itemData)
                    } else {
                        // A code with none of the four prefixes sends no event and is only logged
                        // when debug is on.
                        if (debug) Log.d("IndexQuoteFrame", "functionID:$functionID" + "Error!")
                    }
                })
            }


        }

        override fun getItemCount(): Int {

            // The count comes from names alone, so binding indexes codes with the same positions.
            return names?.size ?: 0

        }

        /**
         * The binding is null only when the one-argument constructor is used. onCreateViewHolder
         * always uses the two-argument one, so the run block in onBindViewHolder always executes.
         */
        private inner class IndexQuoteViewHolder : RecyclerView.ViewHolder {
            var binding: ViewIndexQuoteItemBinding? = null
                private set


            constructor(itemView: View) : super(itemView) {

            }

            constructor(itemView: View, binding: ViewIndexQuoteItemBinding) : this(itemView) {
                this.binding = binding
            }


        }


    }

}
