/*
 * Shows one stock's news list. onCreateView wires the list, pull-to-refresh and the font buttons.
 * onViewCreated observes NewsListViewModel and asks for the first page, and query passes the stock
 * code to the view model. The view model's refreshState strings stop the spinner or release the
 * load-more guard. Tapping a row marks its NewsID read, dims the row and opens StockNewsDetailV2,
 * either in the embedded frame or through openFunction; onActivityResult closes the embedded one.
 */
package com.drateto.function.news

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drateto.finance.sqlite.util.PreferenceStore
import com.drateto.function.BaseFragment2
import com.drateto.function.DrawableIds
import com.drateto.function.binding.StockNewsListBinding
import com.drateto.function.binding.StockNewsListItemBinding
import com.drateto.variable.`object`.STKItem
import com.drateto.variable.`object`.news.GetNewsData
import com.drateto.variable.utility.DisplayUtil
import java.net.URLDecoder
import java.util.ArrayList

/**
 * News of one stock (STOCK_NEWS_LIST_V2): a list paged by NewsListViewModel, refreshed by a pull
 * down and extended when the last rows come into view. A tap opens the article in
 * StockNewsDetailV2 with the whole list, beside the list when the page is embedded ("Composite").
 * Read articles are kept in the "NewChannel" store under their NewsID, as the news channels do.
 */
class StockNewsListV2 : BaseFragment2() {

    private lateinit var binding: StockNewsListBinding
    private val viewModel: NewsListViewModel by viewModels()
    /**
     * Opened on the NewChannel store, it holds both the read flags under each NewsID and the font
     * step under FONT_KEY.
     */
    private lateinit var prefs: PreferenceStore
    private var stkItem: STKItem? = null
    private val adapter = NewsAdapter()
    /**
     * True from a load-more request until refreshState reports StopGetMore, so scrolling does not
     * queue duplicate page requests.
     */
    private var loadingMore = false

    /** Extra dp added to the title size; the plus and minus buttons move it within 0..MAX_FONT. */
    private var fontSize = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = StockNewsListBinding.inflate(inflater, container, false)
        stkItem = fragmentArgs.getParcelable("stkItem")
        prefs = PreferenceStore(activity)
        prefs.open("NewChannel")
        // The saved step is read back, so the size chosen with the buttons outlasts the page.
        fontSize = prefs.getInt(FONT_KEY, 0)

        binding.title.text = stkItem?.name ?: ""
        binding.newsDetail.visibility = View.GONE
        binding.recyclerView.layoutManager = LinearLayoutManager(activity)
        binding.recyclerView.adapter = adapter
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val manager = recyclerView.layoutManager as LinearLayoutManager
                // Fires only while scrolling down. With 20 rows, the next page is asked for once
                // row 15 or a later row is the last visible one.
                if (!loadingMore && dy > 0 && manager.findLastVisibleItemPosition() >= adapter.itemCount - LOAD_MORE_ROWS) {
                    loadingMore = true
                    query(true)
                }
            }
        })
        binding.swipeRefreshLayout.setOnRefreshListener { query(false) }
        binding.btnPlus.setOnClickListener { changeFontSize(1) }
        binding.btnMinus.setOnClickListener { changeFontSize(-1) }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.newsData.observe(viewLifecycleOwner) { list ->
            adapter.setNews(list)
            binding.viewNotSupport.visibility = if (list.isNullOrEmpty()) View.VISIBLE else View.GONE
        }
        viewModel.refreshState.observe(viewLifecycleOwner) { state ->
            if (state == "StopSwipeRefresh") binding.swipeRefreshLayout.isRefreshing = false
            if (state == "StopGetMore") loadingMore = false
        }
        // The view model is scoped to this fragment and can outlive its view. A recreated view
        // therefore reuses the loaded list, and only the first creation queries.
        if (viewModel.newsData.value == null) {
            binding.swipeRefreshLayout.isRefreshing = true
            query(false)
        }
    }

    private fun query(loadMore: Boolean) {
        val code = stkItem?.code
        // Without a stock code nothing can be asked for, so the spinner stops and the
        // not-supported view shows.
        if (code == null) {
            binding.swipeRefreshLayout.isRefreshing = false
            binding.viewNotSupport.visibility = View.VISIBLE
            return
        }
        viewModel.queryNews(code, loadMore)
    }

    private fun changeFontSize(step: Int) {
        // At 4, plus keeps 4 and the title is drawn at 16 + 4 = 20 dp. Every row is then rebound
        // so the new size applies.
        fontSize = (fontSize + step).coerceIn(0, MAX_FONT)
        prefs.putInt(FONT_KEY, fontSize)
        adapter.notifyDataSetChanged()
    }

    private fun openNews(position: Int) {
        val list = adapter.news ?: return
        // The read flag is written before opening, so the rebound row shows the dim color and the
        // read icon when the list is seen again.
        prefs.putBoolean(list[position].NewsID, true)
        adapter.notifyItemChanged(position)
        val config = Bundle()
        config.putInt("Position", position)
        // The detail gets a copy of the whole list with the tapped position, so later paging of
        // this list does not change what it was given.
        config.putParcelableArrayList("NewsDataList", ArrayList(list))
        if (isComposite) {
            // Embedded in the stock page: the article opens in the frame beside the list.
            val detail = StockNewsDetailV2()
            detail.setArguments(config)
            binding.newsDetail.visibility = View.VISIBLE
            childFragmentManager.beginTransaction().replace(binding.newsDetail.id, detail).commitAllowingStateLoss()
        } else {
            openFunction("StockNewsDetailV2", config)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: android.content.Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The embedded article's back button sends 10000, and the stock page's back key sends
        // 100 while an article is open here: the article closes and the list shows alone again.
        if (requestCode == 10000 || requestCode == 100) {
            // All child fragments are removed. commitAllowingStateLoss lets this run even after
            // the state was saved.
            childFragmentManager.fragments.forEach { childFragmentManager.beginTransaction().remove(it).commitAllowingStateLoss() }
            binding.newsDetail.visibility = View.GONE
        }
    }

    private inner class NewsAdapter : RecyclerView.Adapter<NewsAdapter.Holder>() {
        var news: ArrayList<GetNewsData>? = null
            private set

        fun setNews(list: ArrayList<GetNewsData>?) {
            news = list
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int = news?.size ?: 0

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(StockNewsListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            // news is non-null here, since getItemCount reports zero while it is null and no row
            // is bound.
            val item = news!![position]
            val b = holder.item
            val read = prefs.getBoolean(item.NewsID, false)
            b.title.text = URLDecoder.decode(item.Title ?: "", "UTF-8")
            b.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 16 + fontSize).toFloat())
            // Read titles use alpha 0x99 instead of full opacity, so they show dimmer than unread
            // ones.
            b.title.setTextColor(if (read) 0x99f2f2f2.toInt() else 0xfff2f2f2.toInt())
            b.channel.text = URLDecoder.decode(item.ChannelName ?: "", "UTF-8")
            b.date.text = item.NewsTime ?: ""
            b.type.setImageResource(if (item.NewsType == 2 || item.NewsType == 3) DrawableIds.bk_icon_news_line_15 else DrawableIds.bk_icon_rss_line_15)
            if (read) b.isReadIcon.setImageResource(DrawableIds.bk_icon_notify_read) else b.isReadIcon.setImageDrawable(null)
            b.root.setOnClickListener {
                // The position is read at click time, not bind time, since rows can move after
                // binding. NO_POSITION means the row is leaving, and the tap is ignored.
                val pos = holder.adapterPosition
                if (pos != RecyclerView.NO_POSITION) openNews(pos)
            }
        }

        inner class Holder(val item: StockNewsListItemBinding) : RecyclerView.ViewHolder(item.root)
    }

    companion object {
        private const val FONT_KEY = "StockNewsListFontSize"
        private const val MAX_FONT = 4
        /** A next page is asked for when the last visible row is this close to the end. */
        private const val LOAD_MORE_ROWS = 5
    }
}
