/*
 * Lets the user choose, per custom stock group, which stocks' news is subscribed, with one pager
 * tab per channel name. NewsChannelViewModel holds the names, each group's stock keys and the
 * subscription state. PageAdapter shows one page per name, each with a select-all row and a
 * two-column CustomListAdapter grid of that group's keys. Every tap writes through
 * viewModel.updateSubscription and then refreshes the whole pager, so the select-all icon and the
 * items are recomputed from the view model. A reply with port 0 and host "TACO" reloads the group
 * stocks, and leaving notifies the target fragment before popping the back stack.
 */
package com.drateto.function.news

import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayoutMediator
import com.drateto.function.BaseFragment2
import com.drateto.function.LayoutRes
import com.drateto.function.ViewIds
import com.drateto.function.binding.ListNewsChannelEditSubscribeBinding
import com.drateto.function.binding.NewsChannelEditSubscribeBinding2
import com.drateto.function.binding.NewsChannelEditSubscribeBinding
import com.drateto.variable.`object`.IVariableFunction
import com.drateto.variable.utility.DisplayUtil
import com.drateto.widget.DialogFactory
import app.calnodex.Endpoint

class NewsChannelEditSubscribe : BaseFragment2() {
    private var binding: NewsChannelEditSubscribeBinding2? = null
    private lateinit var pageAdapter: PageAdapter
    private val viewModel: NewsChannelViewModel by viewModels()

    /**
     * Only valid between onCreateView and onDestroyView; outside that window binding is null and
     * this throws.
     */
    private fun requireBinding(): NewsChannelEditSubscribeBinding2 {
        return binding!!
    }

    override fun onSubscribeEvent(endpoint: Endpoint?) {
        // Any other endpoint is ignored, and a null endpoint throws at the !!.
        if (endpoint!!.port == 0 && endpoint.host == "TACO") {
            viewModel.loadCustomGroupStocks()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Set before the base onCreateView runs; the custom view built below then gives the bar
        // its back, info and title views.
        useCustomActionBar = true
        super.onCreateView(inflater, container, savedInstanceState)
        val actionView = inflater.inflate(LayoutRes.actionbar_news_channel_edit_subscribe, container, false)
        val backView = actionView.findViewById<View>(ViewIds.back)
        // The bar's back view does the same as the hardware back key handled in onKeyDown.
        backView.setOnClickListener { dismissEditPage() }
        (hostActivity as IVariableFunction).setActionbarBack(backView)
        actionView.findViewById<View>(ViewIds.info).apply {
            visibility = View.VISIBLE
            // The info icon is forced to a 25dp square, converted to pixels.
            layoutParams.width = DisplayUtil.dpToPx(hostActivity, 25).toInt()
            layoutParams.height = DisplayUtil.dpToPx(hostActivity, 25).toInt()
            setOnClickListener {
                // The dialog explains that the list holds the user's custom-group stocks, whose
                // news can be subscribed or cancelled, and that stocks are added in the custom
                // quote feature.
                val builder = DialogFactory.createMessageDialogBuilder(hostActivity)
                builder.setTitle("訊息")
                builder.setMessage("1. 此內容為您的自選群組個股，您可訂閱或取消該商品之新聞。\n" +
                        "2. 如需新增個股請於「自選報價」功能操作")
                builder.setPositiveButton("關閉",null)
                builder.create().show()
            }
        }
        (actionView.findViewById<View>(ViewIds.title) as TextView).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(hostActivity, 18).toFloat())
            gravity = Gravity.CENTER
            text = "編輯訂閱個股"
        }
        supportActionBar.customView = actionView
        // Passing DISPLAY_SHOW_CUSTOM alone clears the other display options, so only the custom
        // view shows.
        supportActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM)
        supportActionBar.show()
        binding = NewsChannelEditSubscribeBinding2.inflate(inflater, container, false)
        pageAdapter = PageAdapter()
        requireBinding().viewpager.adapter = pageAdapter
        return requireBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismissEditPage()
            true
        } else super.onKeyDown(keyCode, event)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each emission attaches a fresh TabLayoutMediator and refills the pager; tab i takes the
        // i-th name, so names [A, B] give two tabs and two pages.
        viewModel.channelNames.observe(viewLifecycleOwner) { strings ->
            TabLayoutMediator(requireBinding().tab, requireBinding().viewpager) { tab, position ->
                tab.text = strings?.get(position)
            }.attach()
            pageAdapter.setData(strings)
            pageAdapter.notifyDataSetChanged()
        }
        viewModel.groupData.observe(viewLifecycleOwner, GidObserver)
        // Any change to the stock items rebinds every page, so names and states refresh.
        viewModel.stockItems.observe(viewLifecycleOwner,
            Observer { pageAdapter.notifyDataSetChanged() })
    }

    fun dismissEditPage() {
        val target = targetFragment
        // The target fragment, if set, is called directly with request and result code 10002 and
        // no data, before this page leaves the back stack.
        target?.onActivityResult(10002, 10002, null)
        parentFragmentManager.popBackStack()
    }

    private inner class PageAdapter : RecyclerView.Adapter<PageAdapter.PageViewHolder>() {
        private var data: Array<String>? = null
        fun setData(g: Array<String>?) {
            data = g
        }

        override fun getItemCount(): Int {
            // A null name array yields no pages.
            return if (data != null) data!!.size else 0
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageViewHolder {
            val binding = NewsChannelEditSubscribeBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            return PageViewHolder(binding)
        }

        override fun onBindViewHolder(holder: PageViewHolder, position: Int) {
            // Each page asks the view model for its group by pager position and shows the string
            // array stored under "data".
            val data = viewModel.loadGroup(position)
            holder.bindPage(data, position)
        }

        private inner class PageViewHolder(val itemBinding: NewsChannelEditSubscribeBinding) :
            RecyclerView.ViewHolder(itemBinding.root) {

            init {
                itemBinding.pageList.adapter = CustomListAdapter()
                // The grid adapter is created once per holder, and later binds only swap its data.
                itemBinding.pageList.layoutManager = GridLayoutManager(itemBinding.root.context, 2)
                itemBinding.selectAllText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(hostActivity, 17).toFloat())
            }

            fun bindPage(data: Bundle, position: Int) {
                val stockKeys = data.getStringArray("data")
                // The group bundle must contain a "data" array, otherwise the !! throws.
                val count = stockKeys!!.size
                var isNotSubscribedCount = 0
                for (i in 0 until count) {
                    val stockKey = stockKeys[i]
                    if (viewModel.isNotSubscribed(stockKey)) {
                        isNotSubscribedCount++
                    }
                }
                // The selected state mirrors isNotSubscribed, and the icon is on only when every
                // key counts: 3 of 3 gives on, 2 of 3 gives off, and an empty group (0 == 0) also
                // shows on.
                itemBinding.selectAllIcon.isSelected = isNotSubscribedCount == stockKeys.size
                itemBinding.selectAllText.text = "全選(${stockKeys.size})"
                itemBinding.selectAllClick.setOnClickListener {
                    // The icon is flipped first, then only keys whose state differs from the new
                    // icon state go to updateSubscription with that state, so keys that already
                    // match are untouched.
                    itemBinding.selectAllIcon.apply { isSelected = !itemBinding.selectAllIcon.isSelected }
                    for (stockKey in stockKeys) {
                        if (itemBinding.selectAllIcon.isSelected) {
                            if (!viewModel.isNotSubscribed(stockKey)) {
                                viewModel.updateSubscription(stockKey, true)
                            }
                        } else if (viewModel.isNotSubscribed(stockKey)) {
                            viewModel.updateSubscription(stockKey, false)
                        }
                    }
                    // Refreshing the outer adapter rebinds this page, which recounts the icon and
                    // reloads the grid.
                    pageAdapter.notifyDataSetChanged()
                }
                (itemBinding.pageList.adapter as CustomListAdapter).apply {
                    setData(stockKeys)
                    notifyDataSetChanged()
                }
            }
        }
    }

    private inner class CustomListAdapter : RecyclerView.Adapter<CustomListAdapter.ItemViewHolder>() {
        private var data: Array<String>? = null
        fun setData(g: Array<String>?) {
            data = g
        }

        fun getData(): Array<String>? {
            return data
        }

        override fun getItemCount(): Int {
            return if (data != null) data!!.size else 0
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
            val itemBinding = ListNewsChannelEditSubscribeBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            return ItemViewHolder(itemBinding)
        }

        override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
            holder.bindItem(position)
        }

        private inner class ItemViewHolder(val itemBinding: ListNewsChannelEditSubscribeBinding) :
            RecyclerView.ViewHolder(itemBinding.root) {

            init {
                itemBinding.textName.setTextSize(DisplayUtil.dpToPx(hostActivity, 17).toFloat())
                itemBinding.textName.setTextMargin(0)
                itemBinding.textName.setGravity(Gravity.LEFT)
                itemBinding.textCode.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(hostActivity, 14).toFloat())

                itemBinding.root.layoutParams.height = DisplayUtil.dpToPx(hostActivity, 64).toInt()
            }

            fun bindItem(position: Int) {
                // A missing data array falls back to an empty key.
                val stockKey: String = getData()?.get(position) ?: ""
                itemBinding.textCode.text = stockKey
                // US stocks show the raw code as their name
                if (stockKey.endsWith(".US")) {
                    itemBinding.textName.text = stockKey
                    itemBinding.textName.setSTKItem(null)
                    itemBinding.textCode.visibility = View.GONE
                    itemBinding.textName.setStkItemKey(null)
                } else {
                    // Other keys clear the plain text, give the name view the view model's stock
                    // item with field key "NAME", and show the code line.
                    val stkItem = viewModel.getStockItem(stockKey)
                    itemBinding.textName.text = null
                    itemBinding.textName.setSTKItem(stkItem)
                    itemBinding.textCode.visibility = View.VISIBLE
                    itemBinding.textName.setStkItemKey("NAME")
                }
                // Redraws the name view after switching it between the two modes above.
                itemBinding.textName.invalidate()
                // Items use the same isNotSubscribed rule as the select-all icon.
                itemBinding.iconSelect.isSelected = viewModel.isNotSubscribed(stockKey)

                itemBinding.root.setOnClickListener {
                    // Passing the opposite of the current icon state toggles the key, and the
                    // outer pager refresh then recomputes this icon and the page's select-all
                    // icon.
                    viewModel.updateSubscription(stockKey, !itemBinding.iconSelect.isSelected)
                    pageAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    companion object {
        private val GidObserver: Observer<Bundle?> = Observer { v ->
            v?.getString("gid")
        }
    }
}
