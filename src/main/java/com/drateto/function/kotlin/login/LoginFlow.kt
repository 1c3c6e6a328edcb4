/*
 * Runs the startup and login sequence as a series of steps. LoginFlowViewModel drives the steps,
 * and this fragment turns each Bundle it posts on bundleData into a dialog, a child fragment or a
 * side effect, chosen by the Bundle's "Event" string. Most handlers end by calling nextStep,
 * either at once through proceed or dismissAndProceed, or later from a dialog button or from
 * ResultListener when a child fragment posts its result. A few handlers restart the flow with
 * startFlow instead, and the exit paths kill the process. The step index survives view destruction
 * and saved state through statusIndex, so onViewCreated can resume where it left off. The handlers
 * read and write shared state in CommonInfo, AppInfo.info and preference stores.
 */
package com.drateto.function.kotlin.login

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.Html
import android.text.TextUtils
import android.text.method.PasswordTransformationMethod
import android.util.Log
import android.util.TypedValue
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import com.drateto.api.security.root.RootDetect
import com.drateto.finance.sqlite.util.CacheUtil
import com.drateto.finance.sqlite.util.PreferenceStore
import com.drateto.function.BaseFragment2
import com.drateto.function.DeclarationFragment
import com.drateto.function.DrawableIds
import com.drateto.function.LayoutRes
import com.drateto.function.MobileAuthorizeFragment
import com.drateto.function.MultiAnnouncementFragment
import com.drateto.function.StringResourceIds
import com.drateto.function.ViewIds
import com.drateto.function.kotlin.notification.PersonalMessageDetail
import com.drateto.function.`object`.AppInfo
import com.drateto.function.`object`.BundleKeys
import com.drateto.function.k7.ServerIpDialog
import com.drateto.function.util.StockDetailHelper
import com.drateto.kotlin.login.LoginFlowViewModel
import com.drateto.kotlin.login.LoginStep
import com.drateto.util.Base64Codec
import com.drateto.util.ByteUtil
import com.drateto.variable.`object`.CommonInfo
import com.drateto.variable.`object`.IFunction
import com.drateto.variable.`object`.SharePreferenceKey
import com.drateto.variable.`object`.mtf.MTF
import com.drateto.variable.`object`.mtf.Response_101
import com.drateto.variable.`object`.trade.ITradeLoginCallBack
import com.drateto.variable.`object`.trade.TradeImpl
import com.drateto.variable.utility.CommonUtility
import com.drateto.variable.utility.DisplayUtil
import com.drateto.variable.utility.MtfPortfolioStore
import com.drateto.variable.utility.PreferenceUtil
import com.drateto.widget.DialogFactory
import com.drateto.widget.MessageDialog
import app.calnodex.NetworkManager
import app.account.AccountState
import app.account.LoginState
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import kotlin.system.exitProcess
import kotlinx.coroutines.launch

/**
 * Startup fragment for the login sequence. Its host activity must implement IFunction, because
 * many handlers cast activity to that interface unconditionally.
 */
class LoginFlow : BaseFragment2() {
    /**
     * Scoped to this fragment through viewModels(), so the step position outlives view recreation
     * and configuration changes while the fragment exists.
     */
    private val viewModel: LoginFlowViewModel by viewModels()
    private lateinit var rootView: View
    /**
     * Built lazily by showManualSetting on first use and reused afterwards; each call installs a
     * new dismiss listener.
     */
    private var mainDialog: MessageDialog? = null     // Server dialog
    /**
     * Built once in onCreateView and not cancelable. updateFileProgress shows it;
     * dismissAndProceed and loadSetting dismiss it.
     */
    private var progressDialog: AlertDialog? = null   // Update File Dialog
    private var progressTitle: TextView? = null
    private var progressBar: ProgressBar? = null
    /**
     * Step index to resume from. It is restored in onCreate from saved state and refreshed in
     * onDestroyView from the view model, and onViewCreated passes it to startAt. For example, if
     * the view is destroyed at step 4 while the fragment stays alive, the new view restarts the
     * flow at 4 rather than 0.
     */
    private var statusIndex: Int = 0     // 儲存當前NavState
    /**
     * Assigned only when the host supplies a login view, so showMessage has no effect otherwise.
     */
    private var messageView: TextView? = null

    /**
     * Back is always consumed while this fragment handles keys, so the host never pops it. Instead
     * a dialog offers to leave, and its button ends the process. Other keys return false so the
     * caller can handle them.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val dialog = DialogFactory.createMessageDialog(
                activity, -999,
                CommonUtility.getMessageProperties(activity).getProperty("MSG_NOTIFICATION", "訊息通知"),
                CommonUtility.getMessageProperties(activity).getProperty("THANK_USE_SYSTEM", "感謝您使用本系統"),
                CommonUtility.getMessageProperties(activity).getProperty("EXIT_PROGRAM", "離開系統"),
                { _, _ -> exitProcess() },
                false
            )
            dialog.show()
            return true
        }
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.let {
            // Reads the same "StatusIndex" key written by onSaveInstanceState; without saved state
            // the index keeps its initial 0.
            statusIndex = it.getInt("StatusIndex")
        }

        AccountState.loadPhone(activity)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        rootView = LayoutInflater.from(activity).inflate(LayoutRes.fragment_login_flow, container, false)
        // The host's login view, when present, fills the bg_login_view container at full width and
        // height, and the message text view is looked up inside that tree.
        function.getLoginView()?.let { loginView ->
            rootView
                .findViewById<ViewGroup>(ViewIds.bg_login_view)
                .addView(loginView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            messageView = rootView.findViewById(1100)
        }

        // The null guard makes a recreated view reuse the dialog and the progressTitle and
        // progressBar views built the first time for this fragment instance.
        if (progressDialog == null) {
            val builder = android.app.AlertDialog.Builder(activity).setCancelable(false)
            val progressView = LayoutInflater.from(activity).inflate(LayoutRes.view_login_flow_progress, null)
            progressTitle = progressView?.findViewById(ViewIds.progress_title)
            progressBar = progressView?.findViewById(ViewIds.progress)
            builder.setView(progressView)
            progressDialog = builder.create()
        }

        PreferenceStore(activity).apply {
            load()
            // The presence of the ManualServerIP key, not its value, sets isManualServerIP. The
            // server type is the stored int, or 0 when the key is absent.
            CommonInfo.isManualServerIP = contains("ManualServerIP")
            CommonInfo.manualServerIPType = getInt("ManualServerIP", 0)
        }

        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Keeps the live step index, because onViewCreated restarts the flow from statusIndex when
        // the view comes back.
        this.statusIndex = this.viewModel.currentIndex
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("StatusIndex", viewModel.currentIndex)
    }

    /**
     * Public hook that asks the view model to skip ahead rather than advance normally.
     */
    fun requestLoginRefresh() = this.viewModel.skipStep()

    /**
     * Registers a one-shot callback before starting the account login flow, so the callback is in
     * place when that flow reports back. Both callback methods clear the registration. Only
     * intoMenu advances the step; the other callback leaves the flow waiting where it is.
     */
    private fun runAccountLogin() {
        TradeImpl.login.setTPLoginCallback(object : ITradeLoginCallBack {
            override fun doDratetoLogin() {
                TradeImpl.login.setTPLoginCallback(null)
            }

            override fun intoMenu() {
                TradeImpl.login.setTPLoginCallback(null)
                this@LoginFlow.viewModel.nextStep()
            }
        })
        // The arguments 0 and null are passed unchanged to the account flow.
        TradeImpl.account.runTPLoginFlow(0, null)
    }

    private fun enterMenu() {
        // The sound map is loaded only when it is still null or empty, so re-entering the menu
        // does not reload it.
        if (CommonInfo.soundMap.isNullOrEmpty()) {
            CommonUtility.loadSoundMap(this@LoginFlow.context)
        }

        // go to menu, setting success
        ByteUtil.init(activity)
        // loadSetting sets status 2 and this sets 3, which marks the point where the menu is
        // opened.
        CommonInfo.setStatus(3)
        // Both named sockets are dropped before the menu opens. NetworkManager.peekInstance is
        // called for each removal.
        NetworkManager.peekInstance().removeSocket("tfb")
        NetworkManager.peekInstance().removeSocket("calnodex")
        openPage("Menu", Bundle())

        // Check Widget intent
        if (!(activity as IFunction).checkAppWidgetIntoAP()) {
            // Check Url to APP intent
            if (!(activity as IFunction).checkUrlToApp()) {
                // Check notification intent
                if ((activity as IFunction).isNotificationIntoAP(true)) {
                    val data = (activity as IFunction).getTempAlertData()
                    if (data != null) {
                        if (!(activity as IFunction).checkOfficialAccount(data)) {
                            (activity as IFunction).doAlertAction(data)
                        }
                    }
                }
            }
        }

        // set finanace mode
        CommonInfo.finance_mode =
            activity.resources.getString(StringResourceIds.finance_list_mode).toInt()

        // check system setting is first go to system setting.
        val store = PreferenceStore(activity)
        store.load()
        // The stored flag wins when present. Otherwise the config property decides, and its
        // default "false" means the system-setting jump is off unless the config says "true".
        if (store.getBoolean(
                SharePreferenceKey.IS_FIRST_INTO_APP_COME_TO_SYSTEM_SETTING,
                getConfigProperties(activity).getProperty("SYSTEM_SETTING_IS_FIRST_GO_TO", "false").toBoolean()
            )
        ) {

            // Counts the comma-separated parts of develop_show_mode. For example, "2" gives one
            // part, so mixShowMode becomes 2 and no page opens. "1,2" gives two parts, so the
            // default_function page opens instead.
            val isMixSetting = ",".toRegex()
                .split(activity.resources.getString(StringResourceIds.develop_show_mode))
                .toTypedArray().size != 1
            if (!isMixSetting) { // is not mix setting go to system setting
                CommonInfo.mixShowMode = activity.resources
                    .getString(StringResourceIds.develop_show_mode).toInt()
            } else { // is mix setting go to setting page
                val bundle = Bundle()

                // SelectedTheme is added only when skin settings are allowed; otherwise the
                // setting page gets an empty bundle.
                if (!CommonInfo.noSkinSetting) {
                    bundle.putBoolean("SelectedTheme", true)
                }

                openPage(
                    activity.resources.getString(StringResourceIds.default_function),
                    bundle
                )
            }
        }
    }

    /**
     * A null message does nothing at all: no dialog appears and the step does not advance. The
     * dialog is not cancelable, so its only button is the way out, and it finishes the activity
     * before ending the process.
     */
    fun showExitDialog(message: String?) {
        if (message != null) {
            // Launched in the view lifecycle scope, so the dialog is shown only while the view
            // exists.
            viewLifecycleOwner.lifecycleScope.launch {
                val dialog = DialogFactory.createMessageDialog(
                    activity, message, android.R.drawable.ic_dialog_alert
                ) { _, _ ->
                    this@LoginFlow.activity.finish()
                    exitProcess(0)
                }
                dialog.setCanceledOnTouchOutside(false)
                dialog.setCancelable(false)
                dialog.show()
            }
        }
    }

    private fun showMessage(message: String?) {
        // The text is set through the view lifecycle scope; a null message clears the text.
        viewLifecycleOwner.lifecycleScope.launch {
            messageView?.text = message
        }
    }

    fun proceed() = this.viewModel.nextStep()

    /**
     * Closes the file-update progress dialog before moving on, so it does not stay over the next
     * step.
     */
    private fun dismissAndProceed() {
        progressDialog?.dismiss()
        this.viewModel.nextStep()
    }

    private fun showMultiAnnouncement(data: Bundle) {
        // The listener is registered before the fragment is shown, so the result posted under
        // "MultiAnnouncement" reaches ResultListener. Binding it to viewLifecycleOwner drops it
        // when the view is destroyed.
        childFragmentManager.setFragmentResultListener("MultiAnnouncement", viewLifecycleOwner, ResultListener())
        MultiAnnouncementFragment().apply {
            // The whole event Bundle, including its "Event" entry, becomes the fragment's
            // arguments.
            arguments = data
        }.show(childFragmentManager, "MultiAnnouncement")
    }

    /**
     * Both the OK button and a back-press cancel advance the flow. Outside touches are ignored, so
     * the announcement cannot be skipped without one of those two.
     */
    private fun showSingleAnnouncementDialog(data: Bundle) {
        val title = data.getString("title")
        val content = data.getString("content")
        val dialog = AlertDialog.Builder(activity)
            .setIcon(android.R.drawable.ic_dialog_alert)
            .setTitle(title)
            .setMessage(content)
            .setPositiveButton(CommonUtility.loadMessageProperties(requireContext()).getProperty("OK")
            ) { _, _ -> this@LoginFlow.viewModel.nextStep()}
            .setOnCancelListener { this@LoginFlow.viewModel.nextStep() }
            .create()
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    /**
     * A null or empty message ends the process at once without showing anything. Otherwise a
     * non-cancelable dialog shows the message, and its only button ends the process.
     */
    fun showFinalDialog(message: String?) {
        if (message == null || message.isEmpty()) exitProcess()

        val dialog = DialogFactory.createMessageDialog(
            activity,
            message,
            android.R.drawable.ic_dialog_alert
        ) { _, _ ->
            exitProcess()
        }
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.show()
    }

    /**
     * Finishes the activity and then kills the process with status 0. Returning Nothing lets
     * callers use it as a terminal statement. Calls written as exitProcess(0) elsewhere in this
     * class resolve to the library function and skip activity.finish.
     */
    private fun exitProcess(): Nothing {
        activity.finish()
        exitProcess(0)
    }

    /**
     * Clears the trade user data, restores the login status from the "charge" preference and
     * restarts the flow at AccountLoginStep.
     */
    fun resetLoginState() {
        TradeImpl.account.ClearAllUserAndTPParametersData()
        val charge = PreferenceUtil.getValue(context, "charge")
        try {
            // Any exception from reading or parsing the value falls back to status 0. For example,
            // "abc" or a missing value gives 0.
            LoginState.setLoginStatus(charge.toInt())
        } catch (e: Exception) {
            LoginState.setLoginStatus(0)
        }
        this@LoginFlow.viewModel.startFlow(LoginStep.AccountLoginStep())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Dispatches on the Bundle's "Event" string. Any value without a case, including a missing
        // Event, falls to proceed, so unhandled steps simply advance.
        viewModel.bundleData.observe(viewLifecycleOwner, Observer { data ->
            when (data.getString("Event")) {
                "MultiAnnouncement" -> this@LoginFlow.showMultiAnnouncement(data)
                "SingleAnnouncement" -> this@LoginFlow.showSingleAnnouncementDialog(data)
                "Exit" -> this@LoginFlow.showExitDialog(
                    data.getString("Message", null)
                )
                "FingerTouch" -> this@LoginFlow.showFingerTouch()
                "CHTWifiAuthView" -> this@LoginFlow.showCHTWifiLogin()
                "Rent" -> this@LoginFlow.showRentAlert()
                "TryUse" -> this@LoginFlow.showTryUseDialog()
                "IntoMenu" -> this@LoginFlow.enterMenu()
                "AccountLogin" -> this@LoginFlow.runAccountLogin()
                "ShowFile" -> this@LoginFlow.updateFileProgress(data)
                "HideFile" -> this@LoginFlow.dismissAndProceed()
                "ShowManualSetting" -> this@LoginFlow.showManualSetting()
                "ShowInformationSecurity" -> this@LoginFlow.checkInformationSecurity()
                "IntoNotification" -> this@LoginFlow.showNotificationDetail()  //  點Notification進來登入
                "ShowOTP" -> this@LoginFlow.showOtp()
                "LoadSetting" -> this@LoginFlow.loadSetting()
                "IntoCharge" -> this@LoginFlow.showCharge()
                "AppUpdate" -> this@LoginFlow.showAppUpdate(data)
                "SettingNetWorkPage" -> this@LoginFlow.showApnSettingDialog()
                "IMMessage" -> this@LoginFlow.openChatRoom()
                "CalnodexReLogin" -> this@LoginFlow.reLoginCalnodex()
                "RuleConfirm" -> showRuleConfirm()  // 法規宣告
                "MobileAuthorize" -> this@LoginFlow.showMobileAuthorize()
                "NoTradeIP" -> DialogFactory.createMessageDialog(activity, CommonUtility.getMessageProperties(activity).getProperty("10005"),
                    DialogInterface.OnClickListener{ _, _ -> exitProcess() },
                    false).show()
                else -> this@LoginFlow.proceed()
            }
        })

        viewModel.messageData
            .observe(viewLifecycleOwner) { message ->
                this@LoginFlow.showMessage(message)
            }

        // The view model receives AppInfo.info before the flow starts, so the first step can
        // already read it.
        viewModel.setBundle(AppInfo.info)
        // Starts at 0 on a fresh fragment, or at the step saved by onDestroyView or
        // onSaveInstanceState.
        viewModel.startAt(this.statusIndex)   // 設定flow 開始之 index
    }

    /**
     * Uses the host's custom fragment when it is a DialogFragment. A missing or non-dialog
     * fragment skips the step through proceed. A shown dialog advances only when it posts a result
     * under "FingerTouch".
     */
    private fun showFingerTouch() {
        childFragmentManager.setFragmentResultListener("FingerTouch", viewLifecycleOwner, ResultListener())

        (activity as IFunction).getCustomFragment("FingerTouch")?.let { fragment ->
            if (fragment !is DialogFragment) this@LoginFlow.proceed()
            else fragment.show(childFragmentManager, "FingerTouch")
        } ?: this@LoginFlow.proceed()
    }

    fun showOtp() {
        // The listener key "OTP" has to match the key under which the OTP dialog posts its result;
        // ResultListener then reads the result's "action" entry.
        childFragmentManager.setFragmentResultListener("OTP", viewLifecycleOwner, ResultListener())

        (activity as IFunction).getCustomFragment("OTP")?.let { customFragment ->
            when (customFragment) {
                is DialogFragment -> {
                    // The arguments come from AppInfo under "otpBundle", left there when the
                    // certificate check asked for an OTP apply; without one there is nothing to show.
                    val bundle = AppInfo.info.getBundle("otpBundle") ?: return this@LoginFlow.proceed()
                    customFragment.arguments = bundle
                    customFragment.show(childFragmentManager, "OTP")
                }
                else -> this@LoginFlow.proceed()
            }
            // Returns so the fallback proceed below runs only when the host supplies no OTP
            // fragment; without it the flow would advance twice.
            return
        }

        this@LoginFlow.proceed()
    }

    /**
     * Always shows ChargeDialog. Its fragment tag is "CHARGE", but advancement depends on a result
     * posted under the request key "Charge".
     */
    private fun showCharge() {
        childFragmentManager.setFragmentResultListener("Charge", viewLifecycleOwner, ResultListener())

        ChargeDialog().show(childFragmentManager, "CHARGE")
    }

    // 法規確認
    private fun showRuleConfirm() {
        childFragmentManager.setFragmentResultListener("RuleConfirm", viewLifecycleOwner, ResultListener())

        // Falls back to DeclarationFragment when the host provides no rule fragment, so the
        // confirmation step normally shows a dialog.
        val fragment = (activity as IFunction).getCustomFragment("RuleConfirm")
            ?: DeclarationFragment()

        if (fragment is DialogFragment) {
            val bundle = Bundle()
            // The rule dialog always gets a new, empty arguments bundle.
            fragment.arguments = bundle
            fragment.show(childFragmentManager, "RuleConfirm")
        } else {
            this@LoginFlow.proceed()
        }
    }

    /**
     * Reloads configuration for the session and copies switches into global state. It then sets
     * status 2, prepares the trade parameters and the local portfolio, refreshes the bottom menu
     * and advances.
     */
    private fun loadSetting() {
        // Caches are cleared before the config and message properties are read again.
        CommonUtility.clearCaches()

        // Get user configuration
        val config = CommonUtility.getConfigProperties(activity)
        CommonUtility.getMessageProperties(activity)
        // The config's switches the pages read elsewhere: the detail menu's price-volume tabs
        // (MinutePriceTabs), the home menu's radio and its broadcast server (RadioManager).
        CommonInfo.enableNewMinutePrice = config.getProperty("NEW_MINUTE_PRICE_ENABLE", "N") == "Y"
        // Only the exact value "Y" enables the radio; a missing property or any other value stores
        // false.
        AppInfo.info.putBoolean(BundleKeys.PreferenceKeys.RADIO_ENABLE, config.getProperty(BundleKeys.PreferenceKeys.RADIO_ENABLE, "N") == "Y")
        // The URL is stored only when the property exists, so an older value in AppInfo.info is
        // left as is otherwise.
        config.getProperty(BundleKeys.PreferenceKeys.RADIO_SER_URL)?.let { AppInfo.info.putString(BundleKeys.PreferenceKeys.RADIO_SER_URL, it) }
        CommonInfo.setStatus(2)

        TradeImpl.accInfo.setParams()
        MtfPortfolioStore.loadLocalPortfolio(this@LoginFlow.context) // load setting of mtf order

        // Closes the file-update progress dialog if one is still showing, then rebuilds the bottom
        // menu before the next step.
        progressDialog?.dismiss()
        function.setBottomMenu()
        function.refreshBottomLayoutOld()
        this@LoginFlow.proceed()
    }

    /**
     * Receives repeated file-update events. Each one updates the bar and a title such as "(3/10)"
     * for FileIndex 3 of FileLength 10. The dialog is shown only when not already visible, so
     * later events update it in place.
     */
    private fun updateFileProgress(bundle: Bundle) {
        progressBar?.progress = bundle.getInt("FileIndex")
        progressBar?.max = bundle.getInt("FileLength")

        progressTitle?.text = "檔案更新中(${progressBar?.progress}/${progressBar?.max})"
        if (progressDialog?.isShowing == false) progressDialog?.show()
    }

    /**
     * Hashes each signing certificate of this package with SHA and Base64-encodes the digest. The
     * value from the last certificate in the array is the one returned. Any exception is logged
     * and leaves the result null.
     */
    private fun getAppSignature(context: Context): String? {
        var signatureString: String? = null
        try {
            val info = context.packageManager.getPackageInfo(
                context.packageName, PackageManager.GET_SIGNATURES
            )
            for (signature in info.signatures) {
                val md = MessageDigest.getInstance("SHA")
                md.update(signature.toByteArray())
                signatureString = Base64Codec().encode(md.digest())
            }
        } catch (e: PackageManager.NameNotFoundException) {
            Log.e("MSDK", "name not found:$e");
        } catch (e: NoSuchAlgorithmException) {
            Log.e("MSDK", "no such an algorithm:$e");
        } catch (e: Exception) {
            Log.e("MSDK", "exception:$e");
        }
        return signatureString
    }

    /**
     * Any dismissal of the server dialog clears ForceRefreshMTF and advances the flow, whatever
     * the user chose inside it.
     */
    private fun showManualSetting() {
        if (null == this@LoginFlow.mainDialog) {
            this@LoginFlow.mainDialog = ServerIpDialog(activity).dialog
        }

        this@LoginFlow.mainDialog?.setOnDismissListener {
            CommonInfo.ForceRefreshMTF = false
            this@LoginFlow.viewModel.nextStep()
        }
        this@LoginFlow.mainDialog?.show()
    }

    // Fake app check first, then root and USB debugging checks
    private fun checkInformationSecurity() {
        // checkFakeApp returns true whenever it has shown an alert. The root and USB checks then
        // never run, and the fake-app alert alone decides what happens next.
        if (!checkFakeApp()) {
            checkRootDetect()
        }
    }

    /**
     * Combined alert used when a single information-security notice is configured. Its positive
     * button advances directly, so the remaining checks are skipped. Its negative button calls the
     * library exitProcess(0), which does not finish the activity first.
     */
    private fun showInformationSecurityAlert() {
        var alertMsg = resources.getString(StringResourceIds.information_security_alert_message)

        // The resource holds a literal backslash followed by n, and this converts each such pair
        // into an HTML line break tag before HTML parsing.
        alertMsg = alertMsg.replace("\\n", "<br>")
        val appName = resources.getString(StringResourceIds.app_name)
        // Replaces every literal occurrence of app_name in the message with the application name.
        alertMsg = alertMsg.replace("app_name", appName)

        val posiBtnString = resources.getString(StringResourceIds.root_detect_positive_button)
        val negBtnString = resources.getString(StringResourceIds.root_detect_negative_button)

        val alertDialogBuilder = androidx.appcompat.app.AlertDialog.Builder(activity)
        alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert)
        alertDialogBuilder.setCancelable(false)
        alertDialogBuilder.setTitle("提醒訊息")
        alertDialogBuilder.setMessage(Html.fromHtml(alertMsg))
        alertDialogBuilder.setPositiveButton(posiBtnString) { _, _ -> this@LoginFlow.proceed() }
        alertDialogBuilder.setNegativeButton(negBtnString) { _, _ -> exitProcess(0) }
        val dialog = alertDialogBuilder.create()
        dialog.show()
    }

    /**
     * Root check, second in the chain. A rooted device gets either the combined alert or a
     * root-only dialog whose positive button continues to the USB check. A device that is not
     * rooted, or disabled root detection, goes straight to checkUsbDebug.
     */
    private fun checkRootDetect() {
        if (TradeImpl.accInfo.enableRootDetect()) {
            if (RootDetect.isRooted()) {
                if (TradeImpl.accInfo.showOneInformationSecurity()) {
                    showInformationSecurityAlert()
                } else {
                    val alertMsg = resources.getString(StringResourceIds.root_detect_warring_message)
                    val posiBtnString = resources.getString(StringResourceIds.root_detect_positive_button)
                    val negBtnString = resources.getString(StringResourceIds.root_detect_negative_button)

                    val alertDialogBuilder = androidx.appcompat.app.AlertDialog.Builder(activity)
                    alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert)
                    alertDialogBuilder.setCancelable(false)
                    alertDialogBuilder.setTitle("提醒訊息")
                    alertDialogBuilder.setMessage(Html.fromHtml(alertMsg))
                    alertDialogBuilder.setPositiveButton(posiBtnString) { _, _ -> this@LoginFlow.checkUsbDebug() }
                    alertDialogBuilder.setNegativeButton(negBtnString) { _, _ -> exitProcess(0) }
                    val dialog = alertDialogBuilder.create()
                    dialog.show()
                }
            } else {
                checkUsbDebug()
            }
        } else {
            checkUsbDebug()
        }
    }

    /**
     * Last check in the chain. The ADB setting counts as on only when it reads 1, and a missing
     * value defaults to 0. Every branch ends in proceed, a dialog that proceeds or an exit.
     */
    private fun checkUsbDebug() {
        if (TradeImpl.accInfo.enableUsbDebugDetect()) {
            // A value of 1 means debugging is enabled, which triggers an alert before the flow can
            // continue.
            if (Settings.Secure.getInt(activity.contentResolver, Settings.Global.ADB_ENABLED, 0) == 1) {
                if (TradeImpl.accInfo.showOneInformationSecurity()) {
                    showInformationSecurityAlert()
                } else {
                    val alertMsg = resources.getString(StringResourceIds.usb_debug_warring_message)
                    val posiBtnString = resources.getString(StringResourceIds.usb_debug_positive_button)
                    val negBtnString = resources.getString(StringResourceIds.usb_debug_negative_button)

                    val alertDialogBuilder = androidx.appcompat.app.AlertDialog.Builder(activity)
                    alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert)
                    alertDialogBuilder.setCancelable(false)
                    alertDialogBuilder.setTitle("提醒訊息")
                    alertDialogBuilder.setMessage(Html.fromHtml(alertMsg))
                    alertDialogBuilder.setPositiveButton(posiBtnString) { _, _ -> this@LoginFlow.proceed() }
                    alertDialogBuilder.setNegativeButton(negBtnString) { _, _ -> exitProcess(0) }
                    val dialog = alertDialogBuilder.create()
                    dialog.show()
                }
            } else {
                this@LoginFlow.proceed()

            }
        } else {
            this@LoginFlow.proceed()

        }
    }

    /**
     * Compares this package's computed signature with the SKString resource. When validation is
     * disabled it returns false, so the root and USB checks run next.
     */
    private fun checkFakeApp(): Boolean {
        if (TradeImpl.accInfo.enableFakeAppValidate()) {
            val sSignature = getAppSignature(activity)
            val isSignatureEmpty = TextUtils.isEmpty(sSignature)
            val aSignature = resources.getString(StringResourceIds.SKString)

            // An unreadable or mismatching signature is treated as a fake app
            if (!(!isSignatureEmpty && !TextUtils.isEmpty(aSignature) && sSignature == aSignature)) {
                if (TradeImpl.accInfo.showOneInformationSecurity()) {
                    showInformationSecurityAlert()
                } else {
                    val alertDialogBuilder = androidx.appcompat.app.AlertDialog.Builder(activity)
                    alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert)
                    alertDialogBuilder.setTitle("提醒訊息")
                    alertDialogBuilder.setMessage("請注意，已偵測本行動裝置應用程式(APP)係偽冒，請勿安裝來源不明之應用程式，即將結束！")
                    alertDialogBuilder.setCancelable(false)
                    // The fake-app dialog offers no way to continue; its only button ends the
                    // process.
                    alertDialogBuilder.setPositiveButton("確定") { _, _ -> exitProcess(0) }
                    alertDialogBuilder.show()
                }
                return true
            }
        }
        return false
    }

    /**
     * Opens a chat page from the IM message data stored in AppInfo.info. With no data the step
     * simply advances. With data, FUNCTION_TO "0" picks a room by ROOM_TYPE and "2" opens the
     * official entry. Any other value opens nothing and does not advance.
     */
    private fun openChatRoom() {
        if (AppInfo.info.containsKey(BundleKeys.PreferenceKeys.IM_MSG_DATA)) {
            val msgData: Bundle = AppInfo.info.getBundle(
                BundleKeys.PreferenceKeys.IM_MSG_DATA
            )!!
            if ("0" == msgData.getString("FUNCTION_TO")) {    // 新式房間
                // ROOM_TYPE must be a numeric string, otherwise valueOf throws. For example, 3
                // opens Offical_room, 1 opens Public_room, and any other number opens
                // Private_Room.
                val roomType = Integer.valueOf(msgData.getString("ROOM_TYPE")!!)

                // The same two-entry ADD_STACK array is put into the message bundle before each
                // page opens.
                msgData.putStringArray(
                    "ADD_STACK",
                    arrayOf<String?>("MENU", "CHAT_LOBBY")
                )

                if (roomType == 3) openPage(
                    "Offical_room",
                    msgData
                )
                else if (roomType == 1) openPage(
                    "Public_room",
                    msgData
                )
                else openPage("Private_Room", msgData)
            } else if ("2" == msgData.getString("FUNCTION_TO")) { // 官方帳號直接進入room，不用開啟聊天大廳
                msgData.putStringArray(
                    "ADD_STACK",
                    arrayOf<String?>("MENU", "CHAT_LOBBY")
                )
                openPage("ChatEntryOffical", msgData)
            }
        } else this.viewModel.nextStep()
    }

    /**
     * Handles logging in from a tapped notification. Only temp alert data carrying a "LOGIN" key
     * shows the message detail; otherwise the step advances. The detail dialog advances the flow
     * through its "Notification" result.
     */
    private fun showNotificationDetail() {
        val data = AppInfo.info.getBundle(
            BundleKeys.PreferenceKeys.ALERT_TEMP_DATA
        )

        if (data != null && data.containsKey("LOGIN")) {
            val bundle = AppInfo.info.getBundle(
                BundleKeys.PreferenceKeys.ALERT_TEMP_DATA
            )
            childFragmentManager.setFragmentResultListener("Notification", viewLifecycleOwner, ResultListener())
            PersonalMessageDetail().apply {
                arguments = Bundle().apply {
                    // TYPE and SN from the alert data become the detail's Act and Sn arguments,
                    // and isLogin is false here.
                    putString("Act", bundle!!.getString("TYPE"))
                    putString("Sn", bundle.getString("SN"))
                    putBoolean("isLogin", false)
                }
            }.also { dialog ->
                dialog.show(childFragmentManager, "PERSONAL_MESSAGE_DETAIL")
            }

            //  登入前先連線TACO
            if (!NetworkManager.peekInstance().isSocketConnected("TACO")) {
                LoginStep.TacoConnectStep("TACO").execute(requireContext(), null)
            }
        } else this.viewModel.nextStep()
    }

    /**
     * Shows the host's authorization fragment, or MobileAuthorizeFragment when the host supplies
     * none, with isLogin set to true. A non-dialog fragment skips the step.
     */
    private fun showMobileAuthorize() {
        childFragmentManager.setFragmentResultListener("MobileAuthorize", viewLifecycleOwner, ResultListener())

        val customFragment = (activity as IFunction).getCustomFragment("MobileAuthorize")
            ?: MobileAuthorizeFragment()

        when (customFragment) {
            is DialogFragment -> {
                customFragment.apply {
                    arguments = Bundle().apply {
                        putBoolean("isLogin", true)
                    }
                }.show(childFragmentManager, "MobileAuthorize")
            }
            else -> this@LoginFlow.proceed()
        }
    }

    /**
     * Restarts the flow at MobileAuthorizeStep instead of advancing, so the steps from there run
     * again.
     */
    private fun reLoginCalnodex() {
        LoginStep.MobileAuthorizeStep().let {
            this@LoginFlow.viewModel.startFlow(it)
        }
    }

    /**
     * Reads the cached GetInfo response, decodes it and parses it with Gson into Response_101,
     * then branches on its telecom part. trialVersion "1" asks the user to accept a trial. confirm
     * "1" offers to open the returned URL. Anything else shows the message through showFinalDialog
     * and ends the process.
     */
    private fun showRentAlert() {
        val rawByte = CacheUtil.read(this@LoginFlow.context, MTF.Api.GetInfo.codeString + "_Content")
        val data = CacheUtil.decode(rawByte)
        val response = Gson().fromJson(data, Response_101::class.java)

        if (response.telecom?.trialVersion == "1") {
            val alertDialog = AlertDialog.Builder(activity)
                .setTitle(CommonUtility.getMessageProperties(activity).getProperty("MSG_NOTIFICATION"))
                .setMessage(response.telecom?.msg ?: null)
                .setPositiveButton("同意試用") { _, _ -> this@LoginFlow.proceed() }
                .setNegativeButton(CommonUtility.getMessageProperties(activity).getProperty("EXIT_PROGRAM")) { _, _ ->
                    showFinalDialog(CommonUtility.getMessageProperties(activity).getProperty("THANK_USE_PROGRAM"))
                }
                .setOnCancelListener { showFinalDialog(CommonUtility.getMessageProperties(activity).getProperty("THANK_USE_PROGRAM")) }
                .create()

            alertDialog.setCanceledOnTouchOutside(false)
            alertDialog.show()
        } else if (response.telecom?.confirm == "1") {
            // Only the one product ID compared here gets the apply dialog; other products get the
            // OK and CANCEL variant below.
            if (CommonInfo.prodID == "CHT") {
                val alertDialog = AlertDialog.Builder(activity)
                    .setTitle(CommonUtility.getMessageProperties(activity).getProperty("MSG_NOTIFICATION"))
                    .setMessage(response.telecom?.msg ?: null)
                    .setPositiveButton(
                        CommonUtility.getMessageProperties(activity).getProperty("I_WANT_TO_APPLY")
                    ) { _, _ ->
                        activity.startActivity(
                            Intent("android.intent.action.VIEW", Uri.parse(response.telecom?.url))
                        )
                        // Opens the URL and then calls showFinalDialog with null, which ends the
                        // process at once.
                        showFinalDialog(null)
                    }
                    .setNegativeButton(CommonUtility.getMessageProperties(activity).getProperty("EXIT_PROGRAM")) { _, _ ->
                        showFinalDialog(CommonUtility.getMessageProperties(activity).getProperty("THANK_USE_PROGRAM"))
                    }
                    .setOnCancelListener { showFinalDialog(CommonUtility.getMessageProperties(activity).getProperty("THANK_USE_PROGRAM")) }
                    .create()

                alertDialog.setCanceledOnTouchOutside(false)
                alertDialog.show()
            } else {
                AlertDialog.Builder(activity)
                    .setTitle(CommonUtility.getMessageProperties(activity).getProperty("MSG_NOTIFICATION"))
                    .setMessage(response.telecom?.msg ?: null)
                    .setPositiveButton(CommonUtility.getMessageProperties(activity).getProperty("OK")
                    ) { _, _ ->
                        activity.startActivity(
                            Intent("android.intent.action.VIEW", Uri.parse(response.telecom?.url))
                        )
                        showFinalDialog(null)
                    }
                    .setNegativeButton(CommonUtility.getMessageProperties(activity).getProperty("CANCEL")
                    ) { _, _ ->
                        showFinalDialog(CommonUtility.getMessageProperties(activity).getProperty("THANK_USE_PROGRAM"))
                    }
                    .setOnCancelListener{ showFinalDialog(CommonUtility.getMessageProperties(activity).getProperty("THANK_USE_PROGRAM")) }
                    .show()
            }
        } else {
            // A null or empty msg ends the process without a dialog; otherwise the user sees it
            // before exiting.
            showFinalDialog(response.telecom?.msg)
        }
    }

    /**
     * Trial prompt shown without checking trialVersion. Accepting advances; declining or
     * cancelling ends with the thank-you message.
     */
    private fun showTryUseDialog() {
        val rawByte = CacheUtil.read(this@LoginFlow.context, MTF.Api.GetInfo.codeString + "_Content")
        val response = Gson().fromJson(
            CacheUtil.decode(rawByte), Response_101::class.java
        )

        val alertDialog = AlertDialog.Builder(activity)
            .setTitle(CommonUtility.getMessageProperties(activity).getProperty("MSG_NOTIFICATION"))
            .setMessage(response.telecom?.msg)
            .setPositiveButton("同意試用") { _, _ -> this@LoginFlow.proceed() }
            .setNegativeButton(CommonUtility.getMessageProperties(activity).getProperty("EXIT_PROGRAM")
            ) { _, _ ->
                showFinalDialog(CommonUtility.getMessageProperties(activity).getProperty("THANK_USE_PROGRAM"))
            }
            .setOnCancelListener { showFinalDialog(CommonUtility.getMessageProperties(activity).getProperty("THANK_USE_PROGRAM")) }
            .create()

        alertDialog.setCanceledOnTouchOutside(false)
        alertDialog.show()
    }

    /**
     * Shown when no network setting is available. OK tries to open the system settings, and the
     * finally block ends the process even if startActivity throws. Cancelling also ends it.
     */
    private fun showApnSettingDialog() {
        val alertDialog = AlertDialog.Builder(activity)
            .setTitle(CommonUtility.getMessageProperties(activity).getProperty("MSG_NOTIFICATION"))
            .setMessage(CommonUtility.getMessageProperties(activity).getProperty("NO_APN_SETTING"))
            .setPositiveButton(CommonUtility.getMessageProperties(activity).getProperty("OK")
            ) { _, _ ->
                try {
                    activity.startActivity(Intent(Settings.ACTION_SETTINGS))
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    exitProcess()
                }
            }
            .setOnCancelListener { exitProcess() }
            .create()

        alertDialog.setCanceledOnTouchOutside(false)
        alertDialog.show()
    }

    /**
     * Both OK and cancel build and show a fresh login form, so a validation error always returns
     * the user to it.
     */
    private fun showErrorMessage(errorMsg: String?) {
        val alertDialog = AlertDialog.Builder(activity)
            .setTitle(CommonUtility.getMessageProperties(activity).getProperty("MSG_NOTIFICATION"))
            .setMessage(errorMsg)
            .setPositiveButton(CommonUtility.getMessageProperties(activity).getProperty("OK")) { dialog, _ ->
                this@LoginFlow.showCHTWifiLogin()
                dialog.dismiss()
            }
            .setOnCancelListener {
                this@LoginFlow.showCHTWifiLogin()
                it.dismiss()
            }
            .create()

        alertDialog.setCanceledOnTouchOutside(false)
        alertDialog.show()
    }

    /**
     * Builds the telecom member login form. The button labelled with EXIT_PROGRAM ends the
     * process, and the login button validates and submits. The form never advances the flow
     * itself.
     */
    private fun showCHTWifiLogin() {
        // The base size of 18 is scaled by DisplayUtil and applied in raw pixels to every label
        // and field.
        val fontSize = DisplayUtil.scaleSize(activity, 18).toInt()

        val chtView = LayoutInflater.from(activity).inflate(LayoutRes.cht_wifi_login, null)
        chtView.findViewById<TextView>(ViewIds.uid_label).run {
            // -0x1 is the ARGB int 0xFFFFFFFF, opaque white.
            setTextColor(-0x1)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize.toFloat())
            text = "帳　號："
        }
        chtView.findViewById<TextView>(ViewIds.pw_label).run {
            setTextColor(-0x1)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize.toFloat())
            text = "密　碼："
        }

        val uidEditText = chtView.findViewById<EditText>(ViewIds.uid)
        uidEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize.toFloat())
        uidEditText.setBackgroundResource(DrawableIds.drateto_edit_text_box)
        val pwEditText = chtView.findViewById<EditText>(ViewIds.pw)
        pwEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize.toFloat())
        pwEditText.transformationMethod = PasswordTransformationMethod.getInstance()
        pwEditText.setBackgroundResource(DrawableIds.drateto_edit_text_box)

        chtView.findViewById<TextView>(ViewIds.description).run {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize.toFloat())
            text = "密碼原設值為身分證後9碼或公司統編。密碼與emome WEB網站帳號密碼共用。"
        }

        val dialog = AlertDialog.Builder(activity)
            .setTitle("emome會員登入")
            .setView(chtView)
            .setPositiveButton(
                CommonUtility.getMessageProperties(activity).getProperty("EXIT_PROGRAM")
            ) { _, _ -> showFinalDialog(null) }
            .setNegativeButton("登　入") { _, _ ->
                val uid = uidEditText.text.toString().trim { it <= ' ' }
                val pw = pwEditText.text.toString().trim { it <= ' ' }

                // The account is checked before the password, so only the first empty field is
                // reported.
                if (uid.isEmpty()) {
                    showErrorMessage("帳號欄位不可為空白,請查明後再試。")
                    return@setNegativeButton
                } else if (pw.isEmpty()) {
                    showErrorMessage("密碼欄位不可為空白,請查明後再試。")
                    return@setNegativeButton
                }

                val manager: NetworkManager = NetworkManager.peekInstance()
                // The trimmed account and password go to NetworkManager; whatever follows depends
                // on that call.
                manager.onTelecomRent(uid)
                manager.onTelecomNotice(pw)
            }
            .setOnCancelListener { showFinalDialog(null) }
            .create()

        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    /**
     * Offers an app update. OK opens AppUrl, or the helper's default URL when the key is absent,
     * then ends the process. Cancel ends the process when AppEnforce is "Y" in any case; otherwise
     * it advances.
     */
    private fun showAppUpdate(data: Bundle) {
        val versionDialog = DialogFactory.createConfirmDialog(
            activity,
            data.getString("AppDesc"),
            messageProperties.getProperty("OK"), { _, _ ->
                val url = data.getString("AppUrl", StockDetailHelper.getVersionUpdateUrl(activity))
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                activity.startActivity(intent)
                exitProcess()
            },
            messageProperties.getProperty("CANCEL"), { _, _ ->
                if (data.getString("AppEnforce").equals("Y", ignoreCase = true)) {
                    exitProcess()
                }
                this@LoginFlow.viewModel.nextStep()
            }
        )
        versionDialog.setCancelable(false)
        versionDialog.setCanceledOnTouchOutside(false)
        versionDialog.show()
    }

    /**
     * Routes child fragment results by request key. Most keys simply advance. An OTP result with
     * action "relogin" restarts the flow at AccountLoginStep, "nextFlow" advances, and any other
     * action does nothing. Unknown keys are ignored.
     */
    private inner class ResultListener : FragmentResultListener {
        override fun onFragmentResult(requestKey: String, result: Bundle) {
            when (requestKey) {
                "Notification" -> proceed()

                "Charge" -> proceed()

                "RuleConfirm" -> proceed()

                "MultiAnnouncement" -> proceed()

                "OTP" -> when(result.getString("action")) {
                    "relogin" -> {
                        viewModel.startFlow(LoginStep.AccountLoginStep())
                    }
                    "nextFlow" -> {
                        proceed()
                    }
                }

                "MobileAuthorize" -> proceed()

                "FingerTouch" -> proceed()
            }
        }
    }
}
