/*
 * Holds an ordered array of LoginStep objects and runs it. Each step is executed with the inner
 * LoginListener, whose onFinish calls nextStep, so each step starts only after the previous one
 * reports finish. Most events and all errors are published through bundleData, and messages
 * through messageData, for an observer to act on. The array is built on the first start or startAt
 * from the bundle passed to setBundle. setBundle must therefore come before that first start to
 * affect which argument the first CalnodexLoginStep gets.
 */
package com.drateto.kotlin.login

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

class LoginFlowViewModel(application: Application) : AndroidViewModel(application) {
    private val listener: LoginListener
    val bundleData: MutableLiveData<Bundle>
    val messageData: MutableLiveData<String>
    var flowSteps: Array<LoginStep>
    /**
     * Index of the step now running. It can move past the end of the array, after which nothing
     * more runs.
     */
    var currentIndex: Int
        private set
    private var initialBundle: Bundle? = null

    init {
        bundleData = MutableLiveData()
        messageData = MutableLiveData()
        listener = LoginListener()
        flowSteps = arrayOf()
        currentIndex = 0
    }

    private fun createFlowSteps() {
        val bundle = initialBundle
        // Order is the run order. With ALERT_TEMP_DATA in the bundle the first DratetoLoginStep
        // gets 1, otherwise 2.
        flowSteps = arrayOf(
                LoginStep.PreloadStep(),  // 初始化 config.ini 資料
                LoginStep.ShowInformationSecurityStep(),  // 提示並阻斷越獄與模擬器
                LoginStep.ChargeStep(),  // 判斷是否需要設置環境
                LoginStep.CheckNetworkStatusStep(),  // 檢查網路狀態
                LoginStep.ManualSettingStep(),  // 手動設定網址
                LoginStep.GetInfoInitStep(),  // 取得裝置資訊
                LoginStep.ApiCheckStep(),  // API Check
                LoginStep.GetTlsKeyStep(),  // 取得AES Key
                LoginStep.GetInfoStep(false, null, null, null, false),  // Get Info
                LoginStep.AppUpdateStep(),  // 檢查版本更新
                LoginStep.RentStep(),  // 判斷是否需要 Rent
                LoginStep.SingleAnnouncementStep(null, null, null, false),  // 顯示公告
                LoginStep.MultiAnnouncementStep(null, null, null, false),  // 顯示多則公告
                LoginStep.CalnodexLoginStep(if (bundle?.containsKey("ALERT_TEMP_DATA") == true) 1 else 2),  // 讀 avl, 登入
                LoginStep.IntoNotificationStep(),  // 判斷是否需進入 Notification
                LoginStep.GetParamsListStep(),  // getParamsList
                LoginStep.GetParamsStep(),  // getParams
                LoginStep.TradeConnectStep(false),  // Trade Connect
                LoginStep.RuleConfirmStep(),  // 顯示風險宣示
                LoginStep.MobileAuthorizeStep(),  // 取得 MCH
                LoginStep.AccountLoginStep(),  // 強制帳號登入
                LoginStep.ShowOtpStep(),  // 顯示 OTP 認證碼
                LoginStep.CalnodexLoginStep(0),  // 判斷是否需要登入
                LoginStep.FingerTouchStep(),  // 設定指紋
                LoginStep.GetAlertDetailStep(),  // getAlertDetail
                LoginStep.GetTreeDetailStep(),  // getTreeDetail
                LoginStep.GetFileListStep(),  // getFileList
                LoginStep.GetFileStep(),  // getFile
                LoginStep.GetSoundStep(),  // getSound
                LoginStep.GetQuoteFormatStep(),  // getQuoteFormat
                LoginStep.GetWarrantsPublishDealerStep(),  // 取得權證券商資訊(DB)
                LoginStep.JumpPointStep(),  // Jump Point
                LoginStep.SecBranchStep(),  // 委託查詢輸入帳號時選單
                LoginStep.OptionStrategyStep(),  // 取得選擇權交易策略
                LoginStep.TacoConnectStep("TACO"),  // Taco Connect 集保
                LoginStep.TacoConnectStep("US"),  // Taco Connect 美股
                LoginStep.TacoConnectStep("HK"),  // Taco Connect 港股
                LoginStep.TacoConnectStep("CN"),  // Taco Connect 陸股
                LoginStep.TacoConnectStep("IF"),  // Taco Connect 貨幣
                LoginStep.IMConnectStep(),  // Im Connect
                LoginStep.AIConnectStep(),  // Ai Connect
                LoginStep.LoadSettingStep(),  // 處理 Setting Property
                LoginStep.IntoMenuStep() // 進入 Menu
        )
    }

    /**
     * Runs the first step whose stepName matches. With no match, currentIndex keeps its old value
     * and the step at that index runs again. With an empty array nothing runs.
     */
    fun startFlow(step: LoginStep) {
        for (i in flowSteps.indices) {
            if (flowSteps[i].stepName == step.stepName) {
                currentIndex = i
                break
            }
        }
        if (currentIndex < flowSteps.size) {
            flowSteps[currentIndex].execute(getApplication(), listener)
        }
    }

    /**
     * Past the last step the flow simply stops, with no callback.
     */
    fun nextStep() {
        currentIndex++
        if (currentIndex < flowSteps.size) {
            flowSteps[currentIndex].execute(getApplication(), listener)
        }
    }

    fun restartFlow() {
        // Set to -1 so that the increment in nextStep lands on index 0.
        currentIndex = -1
        nextStep()
    }

    fun setBundle(bundle: Bundle) {
        initialBundle = bundle
    }

    /**
     * Skips the following step. For example, from index 5 this runs index 7 and step 6 never runs.
     */
    fun skipStep() {
        currentIndex += 2
        runSteps(flowSteps)
    }

    fun start() {
        startAt(0)
    }

    /**
     * An already built array is reused, so a later setBundle no longer changes the
     * CalnodexLoginStep argument.
     */
    fun startAt(index: Int) {
        currentIndex = index
        if (flowSteps.isEmpty()) {
            createFlowSteps()
        }
        runSteps(flowSteps)
    }

    /**
     * currentIndex is not reset here, so a caller passing a new array must set the index first.
     */
    fun runSteps(flowArray: Array<LoginStep>) {
        flowSteps = flowArray
        if (currentIndex < flowArray.size) {
            flowSteps[currentIndex].execute(getApplication(), listener)
        }
    }

    inner class LoginListener : LoginStep.StepCallback {
        override fun onEvent(event: Bundle) {
            // viewModelScope dispatches on the main thread, which setValue requires.
            viewModelScope.launch {
                when (event.getString("Event", "")) {
                    "ReLogin" -> {
                        restartFlow()
                    }
                    else -> {
                        bundleData.setValue(event)
                    }
                }
            }
        }

        override fun onError(message: String) {
            // An error becomes an "Exit" event carrying the message. It does not advance the flow.
            val bundle = Bundle()
            bundle.putString("Event", "Exit")
            bundle.putString("Message", message)
            bundleData.postValue(bundle)
        }

        override fun onFinish() {
            nextStep()
        }

        override fun onMessage(message: String) {
            messageData.postValue(message)
        }
    }
}
