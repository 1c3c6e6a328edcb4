/*
 * Shows one news item from a list passed in the fragment arguments and lets the user page through
 * that list with previous and next buttons. Text news (Source 0) loads its URL into a WebView.
 * Video news (Source 1) plays in an embedded YouTube player, and the fragment may unlock screen
 * rotation for it. The fragment asks StockNewsDetailV2ViewModel for article details, video details
 * and stock quotes. LiveData observers registered in onViewCreated turn those results into
 * tappable related-stock links, a short quote list and a per-stock action popup.
 * CommonInfo.showMode picks the layout, and the font zoom and light/dark choice are read from
 * PreferenceStore and reapplied whenever the shown item changes.
 */
package com.drateto.function.news

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.hardware.SensorManager
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.text.Selection
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.OrientationEventListener
import android.view.View
import android.view.ViewGroup
import android.webkit.SslErrorHandler
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.AbsListView
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.ListPopupWindow
import android.widget.PopupWindow
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.constraintlayout.widget.Guideline
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.ViewModelStore
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.youtube.player.YouTubeInitializationResult
import com.google.android.youtube.player.YouTubePlayer
import com.google.android.youtube.player.YouTubePlayerSupportFragment
import com.drateto.finance.sqlite.util.AppLog
import com.drateto.finance.sqlite.util.PreferenceStore
import com.drateto.function.BaseFragment2
import com.drateto.function.binding.ActionBarNewsChannelDetailBinding
import com.drateto.function.binding.NewsChannelDetailStockBinding
import com.drateto.function.binding.NewsChannelDetailTitleBinding
import com.drateto.function.binding.StockNewsDetailBinding
import com.drateto.function.DrawableIds
import com.drateto.function.ViewIds
import com.drateto.function.kernal.MainActivity
import com.drateto.function.LayoutRes
import com.drateto.function.StockActionMenu
import com.drateto.function.util.StockDetailHelper
import com.drateto.function.`object`.AppConfig
import com.drateto.function.`object`.BundleKeys
import com.drateto.function.`object`.ObserverCallback
import com.drateto.variable.`object`.CommonInfo
import com.drateto.variable.`object`.EnumSet
import com.drateto.variable.`object`.IVariableFunction
import com.drateto.variable.`object`.STKItem
import com.drateto.variable.`object`.SharePreferenceKey
import com.drateto.variable.`object`.news.GetNewsData
import com.drateto.variable.`object`.news.Stocks
import com.drateto.variable.`object`.trade.TradeImpl
import com.drateto.variable.utility.CommonUtility
import com.drateto.variable.utility.DisplayUtil
import com.drateto.variable.utility.StockItemUtil
import com.drateto.variable.utility.ToastUtil
import com.drateto.widget.SwitchButton
import com.drateto.widget.PopupMenu

import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/**
 * 新聞詳情頁（ViewModel + ViewBinding 版本）
 */
class StockNewsDetailV2 : BaseFragment2(), ObserverCallback {

    // ── 核心屬性 ──────────────────────────────────────────────────────────
    private lateinit var binding: StockNewsDetailBinding
    /**
     * Scoped to this fragment by viewModels(). onCreateView calls clearData on it before
     * onViewCreated registers the observers, so the observers attach to the fresh LiveData
     * instances.
     */
    private val viewModelDelegate: StockNewsDetailV2ViewModel by viewModels()

    /**
     * The full list being paged. It comes from the "NewsDataList" argument, or from saved state
     * after recreation, and onSaveInstanceState writes it back.
     */
    private var newsList: ArrayList<GetNewsData>? = null
    /**
     * Always newsList[newsPosition]. It is reassigned together with newsPosition in onViewCreated,
     * showPreviousNews and showNextNews.
     */
    private var currentNews: GetNewsData? = null
    /**
     * Index into newsList. The previous and next handlers clamp it to 0..size-1.
     */
    private var newsPosition: Int = 0

    // ── UI 元件（動態顯示 / 條件使用）────────────────────────────────────
    private var adView: AdView? = null
    /**
     * Only created by setupStandardMode (showMode 0). updateNavButtons and loadCurrentNews
     * dereference it with !! only in that mode.
     */
    private var actionbarBinding: ActionBarNewsChannelDetailBinding? = null
    /**
     * Built in onViewCreated, opened by the "more" button and closed by a menu pick or by the back
     * key in onKeyDown.
     */
    private var menuPopup: ListPopupWindow? = null
    /**
     * Built lazily by showFontPopup. loadCurrentNews nulls it so the next opening rebuilds it,
     * because its height and theme row depend on the current item's NewsType.
     */
    private var fontPopup: PopupWindow? = null

    // ── 狀態旗標 ─────────────────────────────────────────────────────────
    private var relatedVisible = false
    /** Hides the in-page title (showMode 0 shows it otherwise); nothing in the app sets it yet. */
    private var isTitleHidden = false
    /**
     * Tracks the player's fullscreen state as reported by the fullscreen listener set up in
     * YouTubeInitListener.
     */
    private var youtubeFullscreen = false
    /**
     * Becomes true once the YouTube player has initialized, and onDestroyView resets it.
     * updateTheme only calls loadVideo while it is true. Before that, the init listener cues the
     * video itself.
     */
    private var playerReady = false
    /**
     * Store opened on the default group in onCreateView. It holds the "WebViewSize" zoom index
     * shared by onCreateView and the font popup buttons.
     */
    private var settingsStore: PreferenceStore? = null
    /**
     * The themed URL of the item most recently selected by loadCurrentNews. NewsWebViewClient
     * clears WebView history once this URL finishes loading, so the back key cannot return to the
     * previous article's page.
     */
    private var currentUrl: String? = null
    /**
     * Index into textZoomSizes. It is kept within 0..4 on read and on every change.
     */
    private var textSizeIndex = 0

    // ── YouTube ──────────────────────────────────────────────────────────
    private var youtubeFragment: YouTubePlayerSupportFragment? = null
    /**
     * Set by YouTubeInitListener on success. It is null until then, which is why every use goes
     * through ?.
     */
    private var youtubePlayer: YouTubePlayer? = null
    /**
     * Created in onCreateView and disabled and nulled in onDestroyView. updateTheme,
     * onObserverChanged and setMenuVisibility switch it on for video and off otherwise.
     */
    private var orientationListener: OrientationEventListener? = null

    // ── 常數 ──────────────────────────────────────────────────────────────
    private val textZoomSizes = intArrayOf(100, 115, 130, 145, 160)

    // ─────────────────────────────────────────────────────────────────────
    // onCreate
    // ─────────────────────────────────────────────────────────────────────

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    // ─────────────────────────────────────────────────────────────────────
    // onCreateView：inflate binding、設定 UI（非資料相關）
    // ─────────────────────────────────────────────────────────────────────

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // ① 清除 ViewModel 資料
        viewModelDelegate.clearData()

        // ② settingsStore 初始化
        settingsStore = PreferenceStore(activity).apply { open() }
        isCustomView = true

        // Called after isCustomView is set, so the base class sees that flag.
        super.onCreateView(inflater, container, savedInstanceState)

        // ③ 讀取字體大小設定
        textSizeIndex = settingsStore!!.getInt("WebViewSize", 0)
        // A stored index outside the five zoom steps is reset to 0 and written back. For example,
        // a stored 7 becomes 0, which keeps textZoomSizes[textSizeIndex] in bounds.
        if (textSizeIndex >= 5) {
            textSizeIndex = 0
            settingsStore!!.putInt("WebViewSize", textSizeIndex)
        }

        // ④ Inflate binding
        binding = StockNewsDetailBinding.inflate(inflater, container, false)

        // ④ 分支：showMode==0（標準版）vs showMode!=0（嵌入版）
        if (CommonInfo.showMode == 0) {
            // Standard mode moves the title and nav controls into a custom action bar. Embedded
            // mode only restyles the in-page back button.
            setupStandardMode(inflater, container)
        } else {
            setupEmbeddedMode()
        }

        // ⑤ 共用 UI 設定
        binding.font.setOnClickListener { showFontPopup(it as ImageView) }
        // The in-page previous and next buttons share their handlers with the action-bar buttons
        // wired in setupStandardMode.
        binding.previous.setOnClickListener { showPreviousNews() }
        binding.next.setOnClickListener { showNextNews() }

        // ⑥ 相關股票連結（NoTouchLinkMovement）
        binding.text.movementMethod = NoTouchLinkMovement()
        // dpToPx with COMPLEX_UNIT_PX yields a 14dp size independent of screen density.
        binding.text.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 14).toFloat())
        // This placeholder is replaced once the newsInfo observer receives the related stocks.
        binding.text.text = "相關："

        // ⑦ WebView 設定
        binding.webview.webViewClient = NewsWebViewClient()
        // Non-focusable so the WebView does not take focus from the surrounding scroll view.
        binding.webview.isFocusable = false
        binding.webview.settings.apply {
            javaScriptEnabled = true
            displayZoomControls = false
            // The saved zoom step is applied before any page loads.
            textZoom = textZoomSizes[textSizeIndex]
            domStorageEnabled = true
            databaseEnabled = true
            setAppCacheEnabled(true)
            allowFileAccess = true
            setAppCachePath(activity.cacheDir.absolutePath)
        }
        // Couples the scroll view with the WebView so that both scroll together.
        binding.scrollView.setNestedWebView(binding.webview)

        // ⑧ Video 相關連結
        binding.videoRelativeText.movementMethod = NoTouchLinkMovement()
        binding.videoRelativeText.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            DisplayUtil.dpToPx(activity, 14).toFloat()
        )
        binding.videoRelativeText.text = "相關："

        // ⑨ 初始化 YouTube fragment
        youtubeFragment = childFragmentManager.findFragmentById(ViewIds.youtube_player_fragment)
                as YouTubePlayerSupportFragment?
        youtubeFragment?.initialize("YOUR_YOUTUBE_API_KEY", YouTubeInitListener())

        // ⑩ 橫豎屏切換監聽器
        orientationListener = object : OrientationEventListener(activity, SensorManager.SENSOR_DELAY_NORMAL) {
            // Fires continuously while the listener is enabled. It only acts when the device is
            // near upright, at 0..10 or at 350 degrees and above.
            override fun onOrientationChanged(orientation: Int) {
                // For example, 355 passes this check, while 90 (landscape) returns at once.
                if (!(orientation in 0..10 || orientation >= 350)) return
                // Outside showMode 2, a video item whose activity is locked to portrait gets
                // rotation unlocked. In showMode 2, this also requires the WINDOWS_STATUS
                // preference to equal 1.
                if (CommonInfo.showMode != 2) {
                    if (currentNews?.Source == 1 && activity.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                    }
                } else {
                    if (AppConfig.preferences.getInt(BundleKeys.PreferenceKeys.WINDOWS_STATUS, -1) == 1) {
                        if (currentNews?.Source == 1 && activity.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                        }
                    }
                }
            }
        }
        // Devices without a usable sensor leave the listener disabled.
        if (orientationListener!!.canDetectOrientation()) orientationListener!!.enable()
        else orientationListener!!.disable()

        return binding.root
    }

    // ── Standard mode 設定 ────────────────────────────────────────────────
    private fun setupStandardMode(inflater: LayoutInflater, container: ViewGroup?) {
        // Requires a non-null container, because !! throws otherwise. The inflated bar becomes the
        // activity's action bar custom view.
        actionbarBinding = ActionBarNewsChannelDetailBinding.inflate(inflater, container!!, false).also { ab ->
            ab.backButton.text = languageProperties.getProperty("BACK", "返回")
            ab.backButton.setOnClickListener {
                // When composite, the parent is told through onActivityResult with code 10000
                // before this fragment pops itself.
                if (isComposite) {
                    parentFragment?.onActivityResult(10000, 0, null)
                }
                parentFragmentManager.popBackStack()
            }
            (activity as IVariableFunction).setActionbarBack(ab.backButton)

            ab.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 14).toFloat())
            ab.fontIcon.setOnClickListener { showFontPopup(ab.fontIcon) }
            ab.previousButton.setOnClickListener { showPreviousNews() }
            ab.nextButton.setOnClickListener { showNextNews() }

            supportActionBar.apply {
                setCustomView(ab.root)
                // 16 equals ActionBar.DISPLAY_SHOW_CUSTOM, so only the custom view is shown.
                setDisplayOptions(16)
            }
            StockDetailHelper.setActionbarColor(ab.root)
        }

        // 隱藏 topbarGroup，調整 ScrollView 對齊 guideline
        binding.groupTopbar.visibility = View.GONE
        (binding.scrollView.layoutParams as ConstraintLayout.LayoutParams).apply {
            topToBottom = binding.guidelineHorizontal1.id
        }
        binding.groupNocomposite.visibility = View.VISIBLE

        // 更多功能按鈕
        binding.more.apply {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 14).toFloat())
            setTextColor(0xFFE1E1E1.toInt())
            text = "更多功能"
            val moreIconDrawable = activity.resources.getDrawable(DrawableIds.bk_icon_tab_more_normal)
            moreIconDrawable.setBounds(0, 0, DisplayUtil.dpToPx(activity, 36), DisplayUtil.dpToPx(activity, 36))
            setCompoundDrawables(moreIconDrawable, null, null, null)
            compoundDrawablePadding = DisplayUtil.dpToPx(activity, 16)
        }.setOnClickListener { menuPopup?.show() }

        // 分隔線高度
        binding.line2.layoutParams.height = DisplayUtil.dpToPx(activity, 1)

        // 相關個股按鈕
        binding.stock.apply {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 14).toFloat())
            text = "相關個股"
            setTextColor(0xFFE1E1E1.toInt())
            compoundDrawablePadding = DisplayUtil.dpToPx(activity, 16)
            // Each tap flips the section and re-requests quotes for the current newsInfo stocks.
            // Results reach the adapter through the stockItems observer.
            setOnClickListener {
                relatedVisible = !relatedVisible
                refreshRelatedButton()
                viewModelDelegate.queryStockItems()
            }
        }

        // RecyclerView 初始化
        binding.recyclerView.apply {
            // The adapter shows a header row plus up to five quotes. It starts empty until
            // stockItems posts.
            layoutManager = LinearLayoutManager(activity)
            adapter = StockAdapter()
        }
        // Applies the collapsed state, with relatedVisible false, to the new views.
        refreshRelatedButton()
    }

    // ── Embedded mode 設定 ────────────────────────────────────────────────
    private fun setupEmbeddedMode() {
        // Consumes taps on the root so that they do not fall through to views beneath this
        // embedded page.
        binding.root.setOnClickListener(NoOpClickListener)

        binding.back.apply {
            layoutParams.width = DisplayUtil.dpToPx(activity, 25).toInt()
            layoutParams.height = DisplayUtil.dpToPx(activity, 25).toInt()
            text = ""
            setBackgroundResource(DrawableIds.actionbar_back)
            // Sends the parent two results in order, 10001 with 1 and then 10000 with 0. The
            // parent is left to close this view.
            setOnClickListener {
                parentFragment?.onActivityResult(10001, 1, null)
                parentFragment?.onActivityResult(10000, 0, null)
            }
        }
    }

    // -------------------------------------------------------------------------
    // onViewCreated：讀 arguments、設定資料相關 UI
    // -------------------------------------------------------------------------

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // ① 讀取 arguments：savedInstanceState == null 時從 arguments 讀；否則從保存狀態還原
        if (savedInstanceState == null) {
            // On first creation, the arguments supply both values. After recreation,
            // onSaveInstanceState's copy is used, so the user stays on the item they were viewing.
            newsPosition = requireArguments().getInt("Position")
            newsList = requireArguments().getParcelableArrayList("NewsDataList")
        } else {
            newsPosition = savedInstanceState.getInt("Position")
            newsList = savedInstanceState.getParcelableArrayList("NewsDataList")
        }
        // get throws if the saved position is outside the list.
        currentNews = newsList?.get(newsPosition)

        // ② 設定首則標題
        if (CommonInfo.showMode == 0) {
            // Titles arrive URL-encoded, so they are decoded before display. A null title becomes
            // an empty string.
            actionbarBinding?.title?.text = currentNews?.Title.orEmpty().let { URLDecoder.decode(it) }
        }
        if (CommonInfo.showMode == 0 && !isTitleHidden)
            binding.title.text = currentNews?.Title.orEmpty().let { URLDecoder.decode(it) }
        else binding.title.text = ""

        // ③ ListPopupWindow（其餘選單）
        menuPopup = ListPopupWindow(activity).apply {
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            setAdapter(ChannelMenuAdapter())
            anchorView = function.getBaseLine()
            setOnItemClickListener { _, _, position, _ ->
                val newsUrl = appendThemeQuery(currentNews?.Url)
                // Positions follow ChannelMenuAdapter.menuItems: 0 shares the URL as text, 1 opens
                // it in a browser and 2 copies it. Position 3 ("取消") only falls through to
                // dismiss.
                when (position) {
                    0 -> {
                        val intent = Intent().apply {
                            action = Intent.ACTION_SEND
                            putExtra(Intent.EXTRA_TEXT, newsUrl)
                            type = "text/plain"
                        }
                        startActivity(Intent.createChooser(intent, null))
                    }
                    1 -> {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(newsUrl))
                        startActivity(Intent.createChooser(intent, null))
                    }
                    2 -> {
                        val cm = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        val clipData = ClipData.newPlainText("URL", newsUrl)
                        if (cm == null) {
                            ToastUtil.showMessage(activity, "複製連結失敗")
                        } else {
                            cm.setPrimaryClip(clipData)
                            ToastUtil.showMessage(activity, "已複製連結")
                        }
                    }
                }
                menuPopup?.dismiss()
            }
            // listView can be null until the popup has been shown, hence the ?. calls.
            with(listView) {
                this?.isVerticalFadingEdgeEnabled = false
                this?.setFadingEdgeLength(0)
                this?.setDivider(ColorDrawable(0xFFC1C1C1.toInt()))
                this?.setDividerHeight(DisplayUtil.dpToPx(activity, 1).toInt())
            }
        }

        // ④ AdView 初始化 + root.addView + load
        if (CommonUtility.getConfigProperties(activity).getProperty("GOOGLE_AD_FINANCE_NEWS_DETAIL", "N") == "Y") {
            val adRequest = AdRequest.Builder().build()
            adView = AdView(activity).apply {
                setAdUnitId(CommonUtility.getConfigProperties(activity).getProperty("GOOGLE_AD_FINANCE_NEWS_DETAIL_ID"))
                setAdSize(AdSize.SMART_BANNER)
                if (!isLoading()) loadAd(adRequest)
            }
        }
        adView?.let {
            val rootLL = binding.root.findViewById<ViewGroup>(com.drateto.function.ViewIds.scroll_view_root)
            // Inserted as the first child of the scroll root, with MATCH_PARENT width and
            // WRAP_CONTENT height.
            rootLL.addView(it, 0, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

            // The ad is visible only for NewsType 2 or 3. loadCurrentNews repeats this check on
            // every item change.
            if (currentNews?.NewsType == 2 || currentNews?.NewsType == 3)
                it.visibility = View.VISIBLE
            else
                it.visibility = View.GONE
        }

        // ⑤ embedded/standalone 分支
        if (isComposite) {
            if (CommonInfo.showMode == 0) supportActionBar.hide()
        } else {
            supportActionBar.show()
            function.setBottomMenuEnable(false)
        }

        // ⑥ LiveData observers
        viewModelDelegate.stockItems.observe(viewLifecycleOwner) { list ->
            val adapter = binding.recyclerView.adapter
            if (adapter != null) {
                (adapter as StockAdapter).setItems(list as ArrayList<STKItem?>)
                adapter.notifyDataSetChanged()
            }
        }

        // Text-news details arrive here after queryTextNewsInfo, and their Stocks array becomes
        // the related-stock links.
        viewModelDelegate.newsInfo.observe(viewLifecycleOwner) { info ->
            showRelatedStocks(info?.Stocks)
        }

        // Video details arrive here after queryNewsVideo and fill the video page's related links.
        viewModelDelegate.clickVideo.observe(viewLifecycleOwner) { clickVideo ->
            showRelatedStockList(clickVideo?.stocks)
        }

        // Fires after a related-stock link is tapped and queryStockItem returns. Each delivery
        // builds and shows a new popup for that stock.
        viewModelDelegate.stockItem.observe(viewLifecycleOwner) { stkItem ->
            val menuContent = arrayOf(stkItem?.code, stkItem?.name, stkItem?.marketType)
            val isSupport = TradeImpl.order.isSupportOrder(stkItem)
            val popupMenu = PopupMenu(activity, menuContent, isSupport)
            val stockMenu = StockActionMenu(activity, function, binding.root)
            // When ordering is supported, the two menu actions call TradeImpl.order.order with 2
            // and 3 respectively. Each action then restores the action bar and closes the popup.
            // Unsupported stocks only get the default click listeners.
            if (isSupport) {
                stockMenu.setupMenu(popupMenu, stkItem?.name, stkItem?.code, stkItem?.marketType, {
                    TradeImpl.order.order(stkItem, 2, stkItem?.deal, false)
                    supportActionBar.show()
                    popupMenu.dismiss()
                }, {
                    TradeImpl.order.order(stkItem, 3, stkItem?.deal, false)
                    supportActionBar.show()
                    popupMenu.dismiss()
                })
            } else {
                stockMenu.bindClickListeners(popupMenu, stkItem?.name, stkItem?.code, stkItem?.marketType)
            }
            popupMenu.show()
        }

        // ⑦ 依 Source 決定 WebView / Video
        updateContentSource()

        // ⑧ 更新按鈕狀態 + 主題
        updateNavButtons()
        updateTheme()
    }

    // -------------------------------------------------------------------------
    // 內容載入
    // -------------------------------------------------------------------------

    /**
     * 依 currentNews.Source 決定顯示 WebView 或 Video 模式，並觸發對應 ViewModel 查詢。
     */
    private fun updateContentSource() {
        // Only Source 0 and 1 are handled, and any other value leaves both views as they are.
        when (currentNews?.Source) {
            0 -> {
                binding.groupVideo.visibility = View.GONE
                binding.scrollView.visibility = View.VISIBLE
                // Pausing can throw if the player is in an unusable state, so any exception is
                // swallowed.
                try {
                    if (youtubePlayer?.isPlaying() == true) {
                        youtubePlayer?.pause()
                    }
                } catch (e: Exception) {
                    // ignore
                }
                // Requests article info. Its result drives the related-stock links and feeds
                // queryStockItems.
                viewModelDelegate.queryTextNewsInfo(currentNews?.NewsID)
            }
            1 -> {
                binding.groupVideo.visibility = View.VISIBLE
                binding.scrollView.visibility = View.GONE
                viewModelDelegate.queryNewsVideo(currentNews?.NewsID)
            }
        }
    }

    // -------------------------------------------------------------------------
    // 點擊處理
    // -------------------------------------------------------------------------

    /**
     * 字體大小 popup。
     */
    private fun showFontPopup(fontImage: ImageView) {
        // Shows the pressed icon until the popup's dismiss listener restores the normal one.
        fontImage.setImageResource(com.drateto.function.DrawableIds.bk_navibar_font_pressed)
        // Built once per item, because loadCurrentNews nulls fontPopup on every change.
        if (fontPopup == null) {
            fontPopup = PopupWindow().apply {
                contentView = LayoutInflater.from(activity).inflate(LayoutRes.popupwindow_news_channel_font, null)

                isOutsideTouchable = true
                isFocusable = true
                // A non-null background drawable lets outside touches dismiss the popup.
                setBackgroundDrawable(BitmapDrawable())
                // The popup is half the screen width.
                width = (DisplayUtil.getScreenWidth(activity) * 1 / 2).toInt()

                val group1 = contentView.findViewById<Group>(ViewIds.group1)
                // NewsType 2 or 3 shows a second row (group1) holding the theme switch. An 80dp
                // height with the guideline at 0.5 gives two 40dp rows. Otherwise, 40dp with the
                // guideline at 1 leaves only the font row.
                if (currentNews?.NewsType == 2 || currentNews?.NewsType == 3) {
                    height = DisplayUtil.dpToPx(activity, 80).toInt()
                    val hGuideline = contentView.findViewById<Guideline>(ViewIds.guideline_h1)
                    hGuideline.setGuidelinePercent(0.5f)
                    group1.visibility = View.VISIBLE
                } else {
                    height = DisplayUtil.dpToPx(activity, 40).toInt()
                    val hGuideline = contentView.findViewById<Guideline>(ViewIds.guideline_h1)
                    hGuideline.setGuidelinePercent(1f)
                    group1.visibility = View.GONE
                }

                val store = PreferenceStore(activity)
                store.open("NewChannel")
                val lightMode = store.getBoolean(
                    SharePreferenceKey.NEWS_CHANNEL_LIGHT_MODE, true
                )
                val switchButton = contentView.findViewById<SwitchButton>(ViewIds.switch_btn)
                // The listener is cleared before the stored state is applied, so this programmatic
                // toggle neither writes the preference nor calls updateTheme.
                switchButton.setOnCheckedChangeListener(null)
                if (lightMode) {
                    switchButton.switchToOn()
                } else {
                    switchButton.switchToOff()
                }
                // 切換明暗主題後儲存設定並更新畫面
                switchButton.setOnCheckedChangeListener { isChecked ->
                    store.putBoolean(SharePreferenceKey.NEWS_CHANNEL_LIGHT_MODE, isChecked)
                    updateTheme()
                }

                contentView.findViewById<View>(ViewIds.font_minus).setOnClickListener {
                    // Clamped at the smallest step. Pressing minus at index 0 gives -1, which is
                    // reset to 0, and zoom stays at 100.
                    if (--textSizeIndex < 0) textSizeIndex = 0
                    settingsStore!!.putInt("WebViewSize", textSizeIndex)
                    binding.webview.settings.textZoom = textZoomSizes[textSizeIndex]
                }
                contentView.findViewById<View>(ViewIds.font_plus).setOnClickListener {
                    // Clamped at the largest step. Pressing plus at index 4 gives 5, which is
                    // reset to 4, and zoom stays at 160.
                    if (++textSizeIndex >= 5) textSizeIndex = 4
                    settingsStore!!.putInt("WebViewSize", textSizeIndex)
                    binding.webview.settings.textZoom = textZoomSizes[textSizeIndex]
                }
                setOnDismissListener {
                    fontImage.setImageResource(com.drateto.function.DrawableIds.bk_navibar_font_normal)
                }
            }
        }
        // The popup drops below the font icon, shifted 70dp to the left.
        fontPopup?.showAsDropDown(fontImage, -DisplayUtil.dpToPx(activity, 70).toInt(), 0)
    }

    /**
     * 前一則新聞。
     */
    private fun showPreviousNews() {
        // At the first item, the position stays 0 and the same item is reloaded.
        if (newsPosition == 0) newsPosition = 0 else newsPosition--
        currentNews = newsList?.get(newsPosition)
        updateNavButtons()
        loadCurrentNews()
    }

    /**
     * 切換 previous/next 按鈕的可點擊狀態（兩模式都更新）。
     */
    private fun updateNavButtons() {
        // Only the set of buttons visible in the current mode is updated.
        if (CommonInfo.showMode == 0) {
            // Both buttons are re-enabled first, then any at the current edge is disabled.
            // newsList must be non-null, as !! throws otherwise.
            actionbarBinding!!.previousButton.isEnabled = true
            actionbarBinding!!.nextButton.isEnabled = true
            if (newsPosition == 0) {
                actionbarBinding!!.previousButton.isEnabled = false
            }
            // For a list of 5, the next button is disabled at position 4.
            if (newsPosition == newsList?.size!! - 1) {
                actionbarBinding!!.nextButton.isEnabled = false
            }
        } else {
            binding.previous.isEnabled = true
            binding.next.isEnabled = true
            if (newsPosition == 0) {
                binding.previous.isEnabled = false
            }
            if (newsPosition == newsList?.size!! - 1) {
                binding.next.isEnabled = false
            }
        }
    }

    /**
     * NewsType 為 2 或 3 時，為 URL 附加主題查詢參數。
     */
    private fun appendThemeQuery(baseUrl: String?): String? {
        // For NewsType 2 or 3, the theme parameter is appended, for example url + "?theme=dark"
        // when light mode is off. Other types get the URL unchanged.
        var url = baseUrl
        if (currentNews?.NewsType == 2 || currentNews?.NewsType == 3) {
            val store = PreferenceStore(activity)
            store.open("NewChannel")
            url += if (store.getBoolean(SharePreferenceKey.NEWS_CHANNEL_LIGHT_MODE, true)) "?theme=light" else "?theme=dark"
        }
        return url
    }

    /**
     * 後一則新聞。
     */
    private fun showNextNews() {
        // At the last item, the position is held at size-1.
        if (newsPosition == newsList?.size!! - 1) newsPosition = newsList?.size!! - 1 else newsPosition++
        currentNews = newsList?.get(newsPosition)
        updateNavButtons()
        loadCurrentNews()
    }

    /**
     * 載入目前新聞到 UI（更新 title、主題、已讀記錄並觸發對應 ViewModel 查詢）。
     */
    private fun loadCurrentNews() {

        // Forces showFontPopup to rebuild the popup for the new item's NewsType.
        fontPopup = null

        // 清除舊 WebView 畫面
        binding.webview.loadUrl("about:blank")

        // ① 更新廣告顯示
        if (currentNews != null && adView != null) {
            if (currentNews?.NewsType == 2 || currentNews?.NewsType == 3)
                adView?.visibility = View.VISIBLE
            else
                adView?.visibility = View.GONE
        }

        // ② 收合相關股票區
        relatedVisible = false
        refreshRelatedButton()

        // ③ 更新 title + 主題
        if (newsList?.size!! > 0) {
            if (CommonInfo.showMode == 0) {
                actionbarBinding!!.title.text = URLDecoder.decode(currentNews?.Title ?: "")
            } else if (!isComposite) {
                binding.title.text = URLDecoder.decode(currentNews?.Title ?: "")
            }
            // updateTheme also reloads the WebView or player for the new item, so it must run
            // after currentNews is updated.
            updateTheme()

            // Must equal the URL that updateTheme loads, so that onPageFinished can match it and
            // clear the history.
            currentUrl = appendThemeQuery(currentNews?.Url)

            // 已讀記錄
            val settingsStore = PreferenceStore(activity)
            settingsStore.open("NewChannel")
            settingsStore.putBoolean(currentNews?.NewsID, true)

            // ④ 觸發 WebView / Video 查詢
            updateContentSource()
        }
    }

    /**
     * 依明暗主題設定背景色，並依 Source 重載 WebView / YouTube 與方向監聽。
     */
    private fun updateTheme() {
        // ① 背景色
        val store = PreferenceStore(activity); store.open("NewChannel")
        // The light/dark flag defaults to light when it has never been set.
        val lightMode = store.getBoolean(SharePreferenceKey.NEWS_CHANNEL_LIGHT_MODE, true)
        // Only NewsType 2 or 3 applies the dark colors to the WebView and root. Other types change
        // only the related-links row and keep white backgrounds.
        if (currentNews?.NewsType == 2 || currentNews?.NewsType == 3) {
            if (lightMode) {
                binding.text.setBackgroundColor(-855310)
                binding.text.setTextColor(-15064795)
                binding.webview.setBackgroundColor(Color.WHITE)
                binding.root.setBackgroundColor(Color.WHITE)
            } else {
                binding.text.setBackgroundColor(-15526119)
                binding.text.setTextColor(-3618616)
                binding.webview.setBackgroundColor(-15526119)
                binding.root.setBackgroundColor(-15526119)
            }
        } else {
            if (lightMode) {
                binding.text.setBackgroundColor(-855310)
                binding.text.setTextColor(-15064795)
            } else {
                binding.text.setBackgroundColor(-15526119)
                binding.text.setTextColor(-3618616)
            }
            binding.webview.setBackgroundColor(Color.WHITE)
            binding.root.setBackgroundColor(Color.WHITE)
        }

        // ② 重載 WebView URL（追加主題 query 參數）
        if (currentNews?.Source == 0) {
            // Text news reloads the themed URL, so a theme toggle takes effect immediately.
            val url = appendThemeQuery(currentNews?.Url)
            url?.let { binding.webview.loadUrl(it) }
            // Any player exception is swallowed, because the player may not exist or may be
            // unusable.
            try { youtubePlayer?.loadVideo("") } catch (e: Exception) {}
        } else if (currentNews?.Source == 1) {
            // 影片新聞：WebView 清空；播放器已初始化時載入影片
            binding.webview.loadUrl("about:blank")
            // Until the player reports ready, YouTubeInitListener cues the video instead.
            if (playerReady) {
                try { youtubePlayer?.loadVideo(currentNews?.Url) } catch (e: Exception) {}
            }
        }

        // ③ 影片新聞開啟方向監聽，文字新聞固定直向
        if (currentNews?.Source == 1) {
            // Video rotation is unlocked outside showMode 2. In showMode 2, it is unlocked only
            // when the WINDOWS_STATUS preference is 1.
            if (CommonInfo.showMode != 2) {
                if (orientationListener?.canDetectOrientation() == true) {
                    orientationListener?.enable()
                    activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                }
            } else {
                if (AppConfig.preferences.getInt(BundleKeys.PreferenceKeys.WINDOWS_STATUS, -1) == 1) {
                    if (orientationListener?.canDetectOrientation() == true) {
                        orientationListener?.enable()
                        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                    }
                }
            }
        } else if (currentNews?.Source == 0) {
            // Text news stops listening and locks the activity to portrait.
            if (orientationListener?.canDetectOrientation() == true) {
                orientationListener?.disable()
                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        }
    }

    /**
     * 顯示相關股票連結（WebNews 模式 — 從 com.drateto.variable.object.news.Stocks）。
     */
    private fun showRelatedStocks(stocks: Array<Stocks?>?) {
        // Produces "相關：" followed by names separated by "，", each name covered by its own
        // StockClickableSpan. For example, names "A" and "BC" span [3,4) and [5,7), because offset
        // moves past each name and each comma.
        val stockList = SpannableStringBuilder("相關：")
        var offset = stockList.length
        if (stocks != null) {
            for (i in stocks.indices) {
                val showName = URLDecoder.decode(stocks[i]?.ShowName)
                stockList.append(showName)
                val stkId = stocks[i]?.StockID
                // stkId!! throws if an entry or its StockID is null.
                stockList.setSpan(StockClickableSpan(stkId!!), offset, stockList.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                offset += showName.length
                if (i != stocks.size - 1) { stockList.append("，"); offset++ }
            }
        }
        binding.text.text = stockList
    }

    /**
     * 顯示相關股票連結（Video 模式 — 從 clickVideo.stocks）。
     */
    private fun showRelatedStockList(list: List<Stocks>?) {
        // Uses the same offset arithmetic as showRelatedStocks but reads a non-null list. The
        // result goes to the video page's link row.
        val stockList = SpannableStringBuilder("相關：")
        var offset = stockList.length
        if (list != null) {
            for (i in list.indices) {
                val showName = URLDecoder.decode(list[i].ShowName)
                stockList.append(showName)
                val stkId = list[i].StockID
                stockList.setSpan(StockClickableSpan(stkId), offset, stockList.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                offset += showName.length
                if (i != list.size - 1) { stockList.append("，"); offset++ }
            }
        }
        binding.videoRelativeText.text = stockList
    }

    // -------------------------------------------------------------------------
    // WebView 客戶端
    // -------------------------------------------------------------------------

    private inner class NewsWebViewClient : WebViewClient() {
        /**
         * The history is cleared only when the article's own URL finishes, so the about:blank and
         * older pages are dropped once. currentUrl is nulled so later in-page navigation keeps its
         * history.
         */
        override fun onPageFinished(view: WebView, url: String) {
            if (currentUrl != null && currentUrl == url) {
                currentUrl = null
                view.clearHistory()
            }
            super.onPageFinished(view, url)
        }

        override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
            // The base WebViewClient cancels the load, and the error is only logged here.
            super.onReceivedSslError(view, handler, error)
            AppLog.debug(error.toString())
        }
    }

    // -------------------------------------------------------------------------
    // YouTube / StockItem 呼叫
    // -------------------------------------------------------------------------

    override fun onObserverChanged(type: EnumSet.ObserverType?, data: Bundle?, extra: Bundle?) {
        // data!! throws if a WINDOW_CHANGE arrives without a bundle.
        if (type == EnumSet.ObserverType.WINDOW_CHANGE) {
            // AFTER_STATUS 0 or 2 locks the activity to portrait. Status 1 unlocks rotation, but
            // only for video news.
            when (data!!.getInt("AFTER_STATUS")) {
                0, 2 -> {
                    try {
                        if (orientationListener?.canDetectOrientation() == true) {
                            orientationListener?.disable()
                            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                        }
                    } catch (e: Exception) {
                        // ignore
                    }
                }
                1 -> {
                    try {
                        if (currentNews?.Source == 1) {
                            if (orientationListener?.canDetectOrientation() == true) {
                                orientationListener?.enable()
                                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                            }
                        }
                    } catch (e: Exception) {
                        // ignore
                    }
                }
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // For video news, landscape puts the player into fullscreen and portrait takes it out.
        // Text news is unaffected.
        if (currentNews?.Source == 1) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                youtubePlayer?.setFullscreen(true)
            } else {
                youtubePlayer?.setFullscreen(false)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // The banner is resumed and paused along with the fragment.
        adView?.resume()
    }

    override fun onPause() {
        adView?.pause()
        super.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The banner is destroyed with the view, and later ?. calls skip it.
        adView?.destroy()
        adView = null
        try {
            // Playback is paused while the view is torn down, and any player exception is ignored.
            if (youtubePlayer?.isPlaying() == true) {
                youtubePlayer?.pause()
            }
        } catch (e: Exception) {
            // ignore
        }
        orientationListener?.disable()
        orientationListener = null
        // Leaving the page always restores the portrait lock and marks the player not ready.
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        playerReady = false
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // A composite host handles the back key itself.
        if (isComposite) return super.onKeyDown(keyCode, event)
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first closes an open menu, then steps back in WebView history. Otherwise, the
            // key goes to the base class.
            if (menuPopup != null && menuPopup!!.isShowing) {
                menuPopup!!.dismiss()
                return true
            }
            if (binding.webview != null && binding.webview.canGoBack()) {
                binding.webview.goBack()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // These keys match the ones onViewCreated reads after recreation.
        outState.putInt("Position", newsPosition)
        outState.putParcelableArrayList("NewsDataList", newsList)
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        // When this page becomes visible, the listener is enabled. When it is hidden, the listener
        // is disabled and the activity locked to portrait.
        if (menuVisible) {
            if (orientationListener?.canDetectOrientation() == true) {
                orientationListener?.enable()
            }
        } else {
            if (orientationListener?.canDetectOrientation() == true) {
                orientationListener?.disable()
                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        }
    }

    // -------------------------------------------------------------------------
    // Inner classes
    // -------------------------------------------------------------------------

    // ── RecyclerView Adapter ──────────────────────────────────────────────
    private inner class StockAdapter : RecyclerView.Adapter<StockAdapter.StockViewHolder>() {
        /**
         * Copies of the last posted quotes, or null when the section is collapsed.
         */
        private var items: ArrayList<STKItem?>? = null
        private val typeTitle = 1
        private val typeStock = 2

        /**
         * Each element is copied into a new STKItem through StockItemUtil.copy, and null clears
         * the list.
         */
        fun setItems(value: ArrayList<STKItem?>?) {
            if (value == null) {
                items = null
            } else {
                val newItems = ArrayList<STKItem?>()
                for (i in value.indices) {
                    val item = STKItem()
                    StockItemUtil.copy(item, value[i])
                    newItems.add(item)
                }
                items = newItems
            }
        }

        /**
         * One header row plus at most five quotes. For example, 8 items give 6 rows, and null
         * gives only the header.
         */
        override fun getItemCount(): Int = if (items != null) {
            if (items!!.size > 5) 5 + 1 else items!!.size + 1
        } else 1

        /**
         * Row 0 is the header, and every other row is a quote.
         */
        override fun getItemViewType(position: Int): Int = if (position == 0) typeTitle else typeStock

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StockViewHolder {
            if (viewType == typeTitle) {
                val tb = NewsChannelDetailTitleBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                // Row heights and icon sizes are converted from dp to pixels.
                tb.root.layoutParams.height = DisplayUtil.dpToPx(parent.context, 28)
                tb.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(tb.title.context, 12).toFloat())
                tb.refresh.layoutParams.width = DisplayUtil.dpToPx(tb.refresh.context, 16)
                tb.refresh.layoutParams.height = DisplayUtil.dpToPx(tb.refresh.context, 16)
                tb.time.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(tb.time.context, 12).toFloat())
                tb.root.setOnClickListener(null)
                return StockViewHolder(tb.root, tb)
            } else {
                val sb = NewsChannelDetailStockBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                sb.root.layoutParams.height = DisplayUtil.dpToPx(parent.context, 32)
                // Each field view is bound to one STKItem key, and setSTKItem fills it from that
                // key.
                sb.name.setStkItemKey("NAME")
                sb.name.gravity = Gravity.LEFT
                sb.name.setTextSize(DisplayUtil.dpToPx(sb.name.context, 14).toFloat())
                sb.price.setStkItemKey("DEAL")
                sb.price.setTextSize(DisplayUtil.dpToPx(sb.price.context, 14).toFloat())
                sb.upDownValue.setStkItemKey("UPDN_PRICE")
                sb.upDownValue.setTextSize(DisplayUtil.dpToPx(sb.upDownValue.context, 14).toFloat())
                sb.range.setStkItemKey("RANGE")
                sb.range.setTextSize(DisplayUtil.dpToPx(sb.range.context, 14).toFloat())
                sb.arrow.layoutParams.width = DisplayUtil.dpToPx(sb.arrow.context, 16)
                sb.arrow.layoutParams.height = DisplayUtil.dpToPx(sb.arrow.context, 16)
                sb.error.visibility = View.INVISIBLE
                sb.error.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(sb.error.context, 14).toFloat())
                sb.error.setTextColor(Color.RED)
                return StockViewHolder(sb.root, sb)
            }
        }

        override fun onBindViewHolder(holder: StockViewHolder, index: Int) {
            val type = getItemViewType(index)
            if (type == typeTitle) {
                holder.titleBinding?.let { tb ->
                    tb.root.setBackgroundColor(Color.BLACK)
                    // The header time is the current time at binding, formatted for GMT+08:00.
                    val calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"), Locale.TAIWAN)
                    val date = calendar.time
                    val formatter = SimpleDateFormat("MM/dd HH:mm:ss", Locale.TAIWAN)
                    formatter.timeZone = TimeZone.getTimeZone("GMT+08:00")
                    tb.time.text = formatter.format(date)
                    // The header's refresh icon re-requests quotes for the current newsInfo.
                    tb.refresh.setOnClickListener { viewModelDelegate.queryStockItems() }
                    tb.root.setOnClickListener(null)
                }
            } else if (type == typeStock) {
                holder.stockBinding?.let { sb ->
                    sb.root.setBackgroundColor(if (index % 2 == 0) 0xFF191919.toInt() else 0xFF131313.toInt())
                    // Position minus one, because row 0 is the header.
                    val item = items!![index - 1]!!
                    sb.name.setSTKItem(item)
                    // An item with an error shows only the name and error text. Otherwise, price,
                    // change, range and arrow are shown.
                    if (item.error == null) {
                        sb.error.visibility = View.INVISIBLE
                        sb.price.visibility = View.VISIBLE
                        sb.upDownValue.visibility = View.VISIBLE
                        sb.range.visibility = View.VISIBLE
                        sb.arrow.visibility = View.VISIBLE
                        sb.price.setSTKItem(item)
                        sb.upDownValue.setSTKItem(item)
                        sb.range.setSTKItem(item)
                    } else {
                        sb.error.text = item.error
                        sb.error.visibility = View.VISIBLE
                        sb.price.visibility = View.INVISIBLE
                        sb.upDownValue.visibility = View.INVISIBLE
                        sb.range.visibility = View.INVISIBLE
                        sb.arrow.visibility = View.INVISIBLE
                    }
                    // Only error-free rows open stock detail. The host receives the full items
                    // list and the tapped index through doFunctionEvent.
                    sb.root.setOnClickListener {
                        val pos = index - 1
                        if (items?.get(pos)?.error == null) {
                            val out = Bundle()
                            out.putString("FunctionType", "EventManager")
                            out.putString("FunctionEvent", "StockDetail")
                            val stockConfig = Bundle()
                            stockConfig.putParcelableArrayList("ItemSet", items)
                            stockConfig.putInt("ItemPosition", pos)
                            out.putBundle("Config", stockConfig)
                            function.doFunctionEvent(out)
                        }
                    }
                }
            }
        }

        /**
         * Only one of the two bindings is set, matching the row's view type.
         */
        inner class StockViewHolder : RecyclerView.ViewHolder {
            var titleBinding: NewsChannelDetailTitleBinding? = null
            var stockBinding: NewsChannelDetailStockBinding? = null

            constructor(itemView: View) : super(itemView)
            constructor(itemView: View, tb: NewsChannelDetailTitleBinding) : this(itemView) { titleBinding = tb }
            constructor(itemView: View, sb: NewsChannelDetailStockBinding) : this(itemView) { stockBinding = sb }
        }
    }

    // ── YouTube init listener ────────────────────────────────────────────
    private inner class YouTubeInitListener : YouTubePlayer.OnInitializedListener {
        override fun onInitializationSuccess(
            provider: YouTubePlayer.Provider,
            player: YouTubePlayer,
            wasRestored: Boolean
        ) {
            // Set even when wasRestored is true. In that case youtubePlayer is kept but none of the
            // setup below runs.
            playerReady = true
            youtubePlayer = player
            if (!wasRestored) {
                // The activity receives the player so that it can manage it.
                if (activity is MainActivity) {
                    (activity as MainActivity).setYouTubePlayer(youtubePlayer)
                }
                youtubePlayer?.also { current ->
                    current.setFullscreen(false)
                    current.setFullscreenControlFlags(1)
                    current.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT)
                    current.setOnFullscreenListener(object : YouTubePlayer.OnFullscreenListener {
                        override fun onFullscreen(isFullscreen: Boolean) {
                            // Leaving fullscreen also returns the activity to portrait.
                            youtubeFullscreen = isFullscreen
                            if (activity is MainActivity) {
                                (activity as MainActivity).setYouTubeFullscreen(isFullscreen)
                            }
                            if (!isFullscreen) {
                                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                            }
                        }
                    })
                    // Video news is cued rather than started, so playback waits for the user.
                    if (currentNews?.Source == 1) {
                        current.cueVideo(currentNews?.Url)
                    }
                }
            }
        }

        override fun onInitializationFailure(provider: YouTubePlayer.Provider, result: YouTubeInitializationResult) {
            // The failure reason's name is appended to the toast.
            ToastUtil.showMessage(activity, "Youtube播放異常(${result.name})")
        }
    }

    private class ChannelMenuAdapter : BaseAdapter() {
        /**
         * The order must match the positions handled in the menuPopup click listener.
         */
        private val menuItems = arrayOf("分享", "使用瀏覽器開啟", "複製連結", "取消")

        override fun getCount(): Int = menuItems.size
        override fun getItem(position: Int): Any = position
        override fun getItemId(position: Int): Long = 0L

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view: View
            var textView: TextView
            // Recycled rows reuse the existing TextView. New rows get a centered 16dp label 48dp
            // tall.
            if (convertView == null) {
                textView = TextView(parent.context).apply {
                    gravity = Gravity.CENTER
                    setBackgroundColor(0xFFD5D6D7.toInt())
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(parent.context, 16).toFloat())
                    layoutParams = AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(parent.context, 48))
                }
                view = textView
            } else {
                view = convertView
                textView = convertView as TextView
            }
            // The last entry, "取消", gets a different color from the action entries.
            if (position == count - 1) {
                textView.setTextColor(0xFF0C8BCF.toInt())
            } else {
                textView.setTextColor(0xFF1A2125.toInt())
            }
            textView.text = menuItems[position]
            return view
        }
    }

    // ── NoTouchLinkMovement（只處理按下/放開時的連結點擊）────────────────
    private class NoTouchLinkMovement : LinkMovementMethod() {
        /**
         * Only down and up events are examined. Other events clear any text selection, and every
         * event is consumed because this returns true.
         */
        override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
            val action = event.action
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                // Converts the touch point into layout coordinates, then into a character offset,
                // to find a span under the finger.
                val x = event.x.toInt() - widget.totalPaddingLeft + widget.scrollX
                val y = event.y.toInt() - widget.totalPaddingTop + widget.scrollY
                val layout = widget.layout
                val line = layout.getLineForVertical(y)
                val off = layout.getOffsetForHorizontal(line, x.toFloat())
                val links = buffer.getSpans(off, off + 1, ClickableSpan::class.java)
                if (links.isNotEmpty()) {
                    // Only the first span found is triggered, and only on ACTION_UP, so a press
                    // alone does nothing.
                    if (action == MotionEvent.ACTION_UP) links[0].onClick(widget)
                }
            } else {
                Selection.removeSelection(buffer)
            }
            return true
        }
    }

    /**
     * ClickableSpan（相關股票連結）
     */
    private inner class StockClickableSpan(private val stockId: String) : ClickableSpan() {
        override fun onClick(widget: View) {
            // Requests this stock's quote. The stockItem observer then opens the action popup.
            viewModelDelegate.queryStockItem(stockId)
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            // The link is drawn without an underline, in a fixed color.
            ds.isUnderlineText = false
            ds.color = -14373386
        }
    }

    /** 空的 OnClickListener（攔截根佈局點擊事件）。 */
    private object NoOpClickListener : View.OnClickListener {
        /**
         * Consumes the click without doing anything.
         */
        override fun onClick(v: View?) { /* no-op */ }
    }

    // ── 相關個股區塊顯示切換 ──────────────────────────────────────────────
    private fun refreshRelatedButton() {
        // Expanding shows the list with the pressed icon. Collapsing empties the adapter, hides
        // the list and restores the normal icon.
        if (relatedVisible) {
            binding.recyclerView.visibility = View.VISIBLE
            binding.stock.setTextColor(0xFF0C8BCF.toInt())
            val d = activity.resources.getDrawable(DrawableIds.bk_icon_tab_relatedprice_pressed)
            d.setBounds(0, 0, DisplayUtil.dpToPx(activity, 36).toInt(), DisplayUtil.dpToPx(activity, 36).toInt())
            binding.stock.setCompoundDrawables(d, null, null, null)
        } else {
            val adapter = binding.recyclerView.adapter
            if (adapter != null) {
                (adapter as StockAdapter).setItems(null)
                adapter.notifyDataSetChanged()
            }
            binding.recyclerView.visibility = View.GONE
            binding.stock.setTextColor(0xFFE1E1E1.toInt())
            val d = activity.resources.getDrawable(DrawableIds.bk_icon_tab_relatedprice_normal)
            d.setBounds(0, 0, DisplayUtil.dpToPx(activity, 36).toInt(), DisplayUtil.dpToPx(activity, 36).toInt())
            binding.stock.setCompoundDrawables(d, null, null, null)
        }
    }


    /**
     * Produces the ViewModelStore of whatever owner the producer returns, and the owner is fetched
     * on every call.
     */
    class ViewModelsStoreProducer(
        private val ownerProducer: () -> ViewModelStoreOwner,
    ) : () -> ViewModelStore {
        override fun invoke(): ViewModelStore = ownerProducer().viewModelStore
    }

    /**
     * Always returns the fragment it was built with.
     */
    class ViewModelsFragmentProducer(
        private val thisViewModels: Fragment,
    ) : () -> Fragment {
        override fun invoke() = thisViewModels
    }

    internal class FontSizeClickListener(
        private val binding: ActionBarNewsChannelDetailBinding,
        private val detail: StockNewsDetailV2
    ) : View.OnClickListener {
        /**
         * Opens the font popup anchored at the action bar's font icon.
         */
        override fun onClick(view: View?) {
            detail.showFontPopup(binding.fontIcon)
        }
    }

    class LightModeSwitchListener(
        lightMode: Boolean,
        private val prefs: PreferenceStore,
        private val detail: StockNewsDetailV2,
        fontView: ImageView?
    ) : SwitchButton.CheckedChangeListener {

        /**
         * The group is set before the write, so the flag lands in "NewChannel", where updateTheme
         * reads it.
         */
        override fun onCheckedChanged(isChecked: Boolean) {
            prefs.setGroupName("NewChannel")
            prefs.putBoolean(SharePreferenceKey.NEWS_CHANNEL_LIGHT_MODE, isChecked)
            detail.updateTheme()
        }
    }
}
