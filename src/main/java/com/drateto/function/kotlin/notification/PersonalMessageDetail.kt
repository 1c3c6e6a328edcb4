/*
 * Shows one personal message as HTML inside a dialog-themed fragment, with a back control, a
 * settings link and a stock popup menu. onCreate reads the launch arguments and restores any saved
 * HTML, onCreateView builds the views and loads that HTML at once, and onViewCreated or a matching
 * onEvent then fetches the message by serial number through queryMailDetailV3. The callback
 * accepts only the reply whose id matches requestId, keeps the HTML in content and reloads the
 * WebView on the view lifecycle scope. Links tapped in the page come back through openWebView, and
 * stock taps through showItem. goBack is the single exit, and its target depends on the launch
 * flags.
 */
package com.drateto.function.kotlin.notification

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.TextView

import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.LifecycleObserver

import com.drateto.function.DrawableIds
import com.drateto.function.LayoutRes
import com.drateto.function.StockActionMenu
import com.drateto.function.ThemeIds
import com.drateto.function.UrlWebViewClient
import com.drateto.function.ViewIds
import com.drateto.function.event.FunctionEventFragment
import com.drateto.function.`object`.AppConfig
import com.drateto.function.util.StockDetailHelper
import com.drateto.parser.RDXParser
import com.drateto.telegram.RDXTelegram
import com.drateto.variable.`object`.CommonInfo
import com.drateto.variable.`object`.IVariableFunction
import com.drateto.variable.`object`.STKItem
import com.drateto.variable.`object`.trade.TradeImpl
import com.drateto.variable.utility.CommonUtility
import com.drateto.variable.utility.DisplayUtil
import com.drateto.variable.utility.SkinColorUtility
import com.drateto.variable.utility.ToastUtil
import com.drateto.widget.DratetoActionBarButton
import com.drateto.widget.DratetoTextView
import com.drateto.widget.DratetoWebView
import com.drateto.widget.PopupMenu
import com.drateto.widget.DialogFactory

import app.calnodex.Endpoint
import app.calnodex.NetworkManager
import app.calnodex.Response
import app.calnodex.TelegramCallback

import skin.theme.color.data.constants.ThemeColors

import kotlinx.coroutines.launch

/**
 * Acts as the fragment, a lifecycle observer and the URL listener of its own UrlWebViewClient.
 */
class PersonalMessageDetail : FunctionEventFragment(), LifecycleObserver, UrlWebViewClient.WebUrlListener {
    private var action: String? = null
    private var serialNumber: String? = null
    private var isLogin = true
    private var backToMessageList = false
    private var webView: DratetoWebView? = null
    /**
     * Id of the last detail request sent, so that replies to older requests can be ignored.
     */
    private var requestId = 0
    private var layoutView: View? = null
    private var titleView: View? = null
    /**
     * File URL of the app's files directory, used as the base for relative links in the loaded
     * HTML.
     */
    private lateinit var rootPath: String
    /**
     * Latest message HTML, kept across instance-state saves so the view can redisplay it right
     * away.
     */
    private lateinit var content: String
    private var webViewClient: UrlWebViewClient? = null
    /**
     * Scale passed to the stock popup menu, computed in onCreateView from the screen height.
     */
    private var screenRatio = 0f
    private val sizeDivisor = 3f

    /**
     * The first flag that matches wins: an event back to the message list, then a back-stack pop,
     * then dismissing the dialog and posting an empty "Notification" fragment result.
     */
    private fun goBack() {
        if (backToMessageList) {
            val data = Bundle()
            data.putBoolean("Back", false)
            data.putString("Act", action)
            sendEvent2("PersonalMessageList", data)
        } else if (isLogin) {
            parentFragmentManager.popBackStack()
        } else {
            dismiss()
            val data = Bundle()
            parentFragmentManager.setFragmentResult("Notification", data)
        }
    }

    /**
     * Returns true only when the active network reports the Wi-Fi type, and false when there is no
     * active network.
     */
    private fun isWifiConnected(): Boolean {
        val mConnectivity = requireActivity().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val mWifi = mConnectivity.activeNetworkInfo

        return mWifi != null && ConnectivityManager.TYPE_WIFI == mWifi!!.getType()
    }

    /**
     * The message for a failed request is just the request id as text.
     */
    override fun errorMessage(requestId: Int): String {
        return requestId.toString()
    }

    // TACO, get detail message directly
    fun queryMailDetailV3() {
        // The id returned here is stored before any reply arrives, and the callback compares each
        // reply against it.
        requestId = RDXTelegram.sendGetRequest(RDXTelegram.buildSerialNoUrl(serialNumber, CommonInfo.uniqueID), object : TelegramCallback {
            override fun callback(telegramData: Response) {
                // Replies to an earlier request (for example after onEvent sends the query again)
                // have a different id and are dropped.
                if (requestId != telegramData.requestId) {
                    return
                }

                val reCode = RDXParser.parseReturnCode(telegramData.text)
                // Success needs a zero status, a zero error code and a parsed return code of
                // "000", all three together.
                if (telegramData.status == 0 && telegramData.errorCode == 0 && reCode == "000") {
                    content = RDXParser.parseMsgContent(telegramData.text)
                    // The WebView is touched from the view lifecycle scope, so the load runs only
                    // while the fragment's view exists.
                    viewLifecycleOwner.lifecycleScope.launch {
                        webView?.loadDataWithBaseURL(rootPath, content, "text/html", "utf-8", "root")
                    }
                } else {
                    // Return code "005" fails without a toast, and every failure closes the
                    // progress dialog.
                    if (reCode != "005") {
                        ToastUtil.showMessage(activity, telegramData.message)
                    }

                    getFunction()?.dismissProgressDialog()
                }
            }

            override fun callbackTimeout() {
                ToastUtil.showMessage(activity, CommonUtility.loadMessageProperties(requireContext()).getProperty("WITH_SERVER_EXCHANGE_DATA_TIMEOUT"))
                getFunction()?.dismissProgressDialog()
            }
        })

        // A negative id from sendGetRequest is treated as a send failure: its number is shown as a
        // toast, and no callback will follow.
        if (requestId < 0) {
            ToastUtil.showMessage(activity, requestId.toString())
            getFunction()!!.dismissProgressDialog()
        }
    }

    /**
     * strArray must hold at least four entries: index 1 with "2" or "3" puts the given title in
     * the title bar, and index 3 is the URL to load.
     */
    override fun openWebView(strArray: Array<String>?, title: String?) {
        if (strArray!![1].equals("2", true) || strArray[1].equals("3", true)) {
            // With show mode 3 the title view is handled as a plain TextView, otherwise as the
            // custom DratetoTextView.
            if (CommonInfo.showMode == 3) {
                (titleView as TextView).text = title
            } else {
                (titleView as DratetoTextView).setText(title)
            }
        }
        loadWebUrl(strArray[3])
    }

    override fun getTheme(): Int {
        return ThemeIds.DialogTheme
    }

    override fun sendEvent(event: String?, data: Bundle?) {
        sendEvent2(event, data)
    }

    /**
     * After the base handling, a port-0 event from host "TACO" sends the detail query again, for
     * example when that connection comes up after the view was created.
     */
    override fun onEvent(event: Endpoint) {
        super.onEvent(event)
        if (event!!.port == 0 && event.host == "TACO") {
            queryMailDetailV3()
        }
    }

    override fun showItem(item: STKItem?) {
        // All of the menu and dialog work runs on the view lifecycle scope, so it is skipped once
        // the view is gone.
        viewLifecycleOwner.lifecycleScope.launch {
            // A menu is built only when the item has no error and has both a market type and a
            // type.
            if (item != null && item.error == null && item.marketType != null && item.type != null) {
                val stockInfo = arrayOf(item.code, item.name, item.marketType)
                val bSupportOrder = TradeImpl.order.isSupportOrder(item)
                val popupMenu = PopupMenu(activity, stockInfo, bSupportOrder)
                popupMenu.setScale(screenRatio)

                val actionMenu = StockActionMenu(activity, getFunction(), layoutView)
                // Event mode is off when the fragment was opened without login.
                if (!isLogin) {
                    actionMenu.setEventMode(false)
                }

                // Items that support orders get two order handlers, which pass order kinds 2 and 3
                // and then close the popup; other items get the plain listeners.
                if (bSupportOrder) {
                    actionMenu.setupMenu(
                        popupMenu, item.name, item.code, item.marketType,
                        { _ ->
                            TradeImpl.order.order(activity, item, 2, item.deal, false)
                            popupMenu.dismiss()
                        },
                        { _ ->
                            TradeImpl.order.order(activity, item, 3, item.deal, false)
                            popupMenu.dismiss()
                        })
                } else {
                    actionMenu.bindClickListeners(popupMenu, item.name, item.code, item.marketType)
                }

                // Without login, the popup and detail actions only record the stock code in
                // AppConfig (the popup action also sets pendingPopup) and then leave through
                // goBack.
                if (!isLogin) {
                    popupMenu.setOnStockPopupClickListener { _ ->
                        AppConfig.pendingStockCode = item.code
                        AppConfig.pendingPopup = true
                        popupMenu.dismiss()
                        goBack()
                    }
                    popupMenu.setOnStockDetailClickListener { _ ->
                        AppConfig.pendingStockCode = item.code
                        popupMenu.dismiss()
                        goBack()
                    }
                }

                popupMenu.show()
            } else if (item?.error != null) {
                DialogFactory.createMessageDialog(activity, item.error).show()
            } else {
                DialogFactory.createMessageDialog(activity, CommonUtility.loadMessageProperties(requireContext()).getProperty("ERROR_ITEM")).show()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        // The arguments must be present, since each read uses !!; isLogin defaults to true and
        // BackToMessageList to false.
        action = getArgs()!!.getString("Act")
        serialNumber = getArgs()!!.getString("Sn")
        isLogin = getArgs()!!.getBoolean("isLogin", true)
        backToMessageList = getArgs()!!.getBoolean("BackToMessageList", false)

        rootPath = "file://" + requireActivity().filesDir.path + "/"

        // content must be set here, because it is lateinit and onCreateView and
        // onSaveInstanceState both read it.
        if (savedInstanceState == null) {
            content = ""
        } else {
            content = savedInstanceState.getString("WebContent", "")
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("WebContent", content)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Set before super.onCreateView, so the base class runs with this flag already on.
        setSubscribeOnCreate(true)
        super.onCreateView(inflater, container, savedInstanceState)
        CommonInfo.isAppExcuteDefult = false

        val dm = DisplayMetrics()
        val wm = requireActivity().getWindowManager()
        val d = wm.getDefaultDisplay()
        d.getMetrics(dm)
        // Screen height in inches divided by sizeDivisor; for example 1920 px at density 3 gives
        // 1920 / 480 = 4 inches, so a ratio of about 1.33.
        screenRatio = (dm.heightPixels / (dm.density * 160)) / sizeDivisor

        // The platform action bar is shown only if the activity has one.
        val bar = requireActivity().getActionBar()
        if (bar != null) {
            bar.show()
        }

        // function may be null, so the bottom-menu calls are skipped in that case.
        val function = getFunction()

        function?.setBottomMenu()

        if (isLogin) {
            function?.setBottomMenuEnable(false)
        } else {
            function?.setBottomMenuEnable(false)
        }

        layoutView = inflater.inflate(LayoutRes.fragment_personal_message_detail_v2, container, false)
        val notification_setting = layoutView!!.findViewById<View>(ViewIds.notification_setting)
        val params = notification_setting.getLayoutParams() as ViewGroup.MarginLayoutParams

        // The settings row gets a 5 dp margin on each side, converted to pixels for this device.
        params.leftMargin = DisplayUtil.dpToPx(activity, 5).toInt()
        params.rightMargin = DisplayUtil.dpToPx(activity, 5).toInt()
        params.bottomMargin = DisplayUtil.dpToPx(activity, 5).toInt()
        params.topMargin = DisplayUtil.dpToPx(activity, 5).toInt()

        layoutView!!.findViewById<View>(ViewIds.notification_setting).layoutParams = params

        layoutView!!.findViewById<View>(ViewIds.notification_setting).setOnClickListener { _ ->
            val data = Bundle()
            sendEvent2("PushMessageSetting", data)
        }

        val notification_patent_text = layoutView!!.findViewById<View>(ViewIds.notification_patent_text) as TextView
        notification_patent_text.setText(CommonUtility.loadMessageProperties(activity).getProperty("PERSONAL_MESSAGE_PATENT", ""))
        notification_patent_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 12).toFloat())
        notification_patent_text.setBackgroundColor(SkinColorUtility.getSkinColor(ThemeColors.patentBackground))

        val notification_setting_text = layoutView!!.findViewById<View>(ViewIds.notification_setting_text) as TextView
        notification_setting_text.setText(CommonUtility.loadMessageProperties(activity).getProperty("PERSONAL_MESSAGE_NOTIFICATION", ""))
        notification_setting_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 16).toFloat())
        notification_setting_text.setBackgroundResource(SkinColorUtility.getSkinColor(ThemeColors.settingBackground))
        var drawabl: Drawable
        // Above Lollipop the drawable is loaded with a null theme; older versions use the
        // one-argument overload.
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            drawabl = requireActivity().getResources().getDrawable(DrawableIds.btn_actionbar_setting, null)
        } else {
            drawabl = requireActivity().getResources().getDrawable(DrawableIds.btn_actionbar_setting)
        }
        // setCompoundDrawables draws the icon with its own bounds, so the size is set to 30 dp
        // square first.
        drawabl.setBounds(0, 0, DisplayUtil.dpToPx(activity, 30).toInt(), DisplayUtil.dpToPx(activity, 30).toInt())
        notification_setting_text.setCompoundDrawables(drawabl, null, null, null)

        webView = layoutView!!.findViewById<View>(ViewIds.webView) as DratetoWebView
        val webSettting: WebSettings = webView!!.settings
        webSettting.setSupportZoom(false)
        webSettting.setBuiltInZoomControls(false)

        // The client scales fonts by the display density and reports link taps back to openWebView
        // through this listener.
        webViewClient = UrlWebViewClient(activity, function, CommonUtility.loadMessageProperties(requireContext()))
        webViewClient!!.setFontScale(requireActivity().getResources().getDisplayMetrics().density)
        webViewClient!!.setListener(this)
        webView!!.setBackgroundColor(Color.BLACK)
        webView!!.setWebViewClient(webViewClient!!)
        webView!!.setWebChromeClient(ProgressWebChromeClient())
        webView!!.setVerticalScrollBarEnabled(false)
        // Shows the restored HTML, or an empty page, until the detail query replies.
        webView!!.loadDataWithBaseURL(rootPath, content, "text/html", "utf-8", "root")

        // The back key is consumed and sent through goBack; every other key is left to the dialog.
        dialog?.setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                goBack()
                return@setOnKeyListener true
            }
            false
        }

        val titleBar: View

        // A logged-in user gets the title bar as the support action bar's custom view; otherwise
        // the title bar inside this layout is made visible.
        if (isLogin) {
            titleBar = inflater.inflate(LayoutRes.actionbar_style_simple, container, false)
            (requireActivity() as AppCompatActivity).supportActionBar?.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM)
            (requireActivity() as AppCompatActivity).supportActionBar?.setCustomView(titleBar)
        } else {
            titleBar = layoutView!!.findViewById(ViewIds.title)
            titleBar.visibility = View.VISIBLE
        }

        StockDetailHelper.applyActionBarStyle(titleBar)

        // Kept so that openWebView can change the title later.
        titleView = titleBar.findViewById<View>(ViewIds.actionbar_title)
        val actionbar_left = titleBar.findViewById<View>(ViewIds.actionbar_left) as DratetoActionBarButton
        actionbar_left.setText(CommonUtility.loadMessageProperties(requireContext()).getProperty("BACK", ""))
        (activity as IVariableFunction).setActionbarBack(actionbar_left)
        val actionbar_right = titleBar.findViewById<View>(ViewIds.actionbar_right)
        // INVISIBLE hides the right button but keeps its space, so the title stays centred.
        actionbar_right.visibility = View.INVISIBLE

        (titleView as DratetoTextView).setText(CommonUtility.loadMessageProperties(requireContext()).getProperty("PERSONAL_MESSAGE_TITLE", ""))
        (titleView as DratetoTextView).setTextSize(DisplayUtil.dpToPx(activity, 20).toFloat())
        (titleView as DratetoTextView).setGravity(Gravity.CENTER)
        actionbar_left.setOnClickListener { goBack() }
        return layoutView
    }

    private inner class ProgressWebChromeClient : WebChromeClient() {
        /**
         * The shared progress dialog stays up while the page is below 100 percent and closes when
         * it reaches 100.
         */
        override fun onProgressChanged(view: WebView, progress: Int) {
            if (progress < 100) {
                getFunction()?.showProgressDialog()
            } else if (progress >= 100) {
                getFunction()?.dismissProgressDialog()
            }
            super.onProgressChanged(view, progress)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val networkmanager = NetworkManager.peekInstance()

        // The query is sent now only if the "TACO" socket is already connected; otherwise the
        // matching event in onEvent sends it.
        if (networkmanager.isSocketConnected("TACO")) {
            queryMailDetailV3()
        }
    }

    // A "free;" prefix skips the data charge warning shown on mobile networks
    private fun loadWebUrl(url: String) {
        var url2go = url
        var justgo = false
        if (url.length > 5 && url.indexOf("free;") > -1) {
            url2go = url.substring(url.indexOf("free;") + 5)
            justgo = true
        }

        val networkmanager = NetworkManager.peekInstance()

        // Without the prefix, a non-zero telecom type and no Wi-Fi show a charge warning; OK loads
        // the page and Cancel only closes the dialog.
        if (!justgo && networkmanager.getTelecomType().toInt() != 0 && !isWifiConnected()) {
            DialogFactory.createConfirmDialog(
                activity, android.R.drawable.ic_dialog_alert, CommonUtility.loadMessageProperties(requireContext()).getProperty("MSG_NOTIFICATION"),
                CommonUtility.loadMessageProperties(requireContext()).getProperty("TO_SAY_CHARGE"),
                CommonUtility.loadMessageProperties(requireContext()).getProperty("OK"), { _, _ ->
                    webView!!.loadUrl(url2go)
                },
                CommonUtility.loadMessageProperties(requireContext()).getProperty("CANCEL"),
                DismissClickListener, true
            ).show()
        } else {
            webView!!.loadUrl(url2go)
        }
    }
}
