/*
 * Requests JB data from the server and reports the outcome through LiveData fields that observers
 * watch. sendRequest sends only while the "TACO" socket is connected and records the serial number
 * of the request. responseListener accepts a good response only for that latest serial and posts
 * it as JBData. Failures and timeouts post message strings together with a progress-dismiss
 * signal.
 */
package com.drateto.function

import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import com.drateto.parser.RDXParser
import com.drateto.telegram.RDXTelegram
import com.drateto.variable.`object`.JBData
import app.calnodex.NetworkManager
import app.calnodex.Response
import app.calnodex.TelegramCallback

class ServerDataViewModel : ViewModel() {

    val requestSerial = MutableLiveData<Int>()
    val errorMessage = MutableLiveData<String>()
    val timeoutMessage = MutableLiveData<String>()
    val progressMessage = MutableLiveData<String>()
    val dataResult = MutableLiveData<JBData>()
    val secondaryData = MutableLiveData<JBData>()

    var tradeType: String? = null

    /**
     * Without a connected "TACO" socket nothing is sent and no field changes.
     */
    fun sendRequest() {
        if (NetworkManager.peekInstance().isSocketConnected("TACO")) {
            // tradeType "POW" selects type "1"; any other value, null included, selects "2".
            val type = if (tradeType == "POW") "1" else "2"
            val url = RDXTelegram.buildJbUrl(type, "1")
            val serialNumber = RDXTelegram.sendGetRequestWithType(3, url, responseListener)
            // setValue has to run on the main thread; the callback compares each response's
            // requestId with this value.
            requestSerial.setValue(serialNumber)
            // A negative serial is treated as a failed send, and only the progress-dismiss signal
            // is posted.
            if (serialNumber < 0) {
                val progress = "DismissProgressDialog"
                progressMessage.postValue(progress)
            }
        }
    }

    private val responseListener = object : TelegramCallback {
        override fun callback(telegramData: Response) {
            val returnValue = RDXParser.parseText(telegramData.text)
            // Success needs status 0, errorCode 0 and parsed text equal to "000"; anything else
            // posts the response message plus a progress-dismiss signal.
            if (telegramData.status == 0 && telegramData.errorCode == 0 && returnValue == "000") {
                // Ignore responses to requests other than the latest one
                val currentSerial = requestSerial.getValue()
                if (currentSerial == null || currentSerial != telegramData.requestId)
                    return

                val dataByteBuf = JBData(telegramData.text)
                // postValue lets this callback publish from a thread other than the main one.
                dataResult.postValue(dataByteBuf)
            } else {
                val displayError = telegramData.message
                errorMessage.postValue(displayError)
                val progress = "DismissProgressDialog"
                progressMessage.postValue(progress)
            }
        }

        override fun callbackTimeout() {
            val timeoutId = "WITH_SERVER_EXCHANGE_DATA_TIMEOUT"
            timeoutMessage.postValue(timeoutId)
            val progressId = "DismissProgressDialog"
            progressMessage.postValue(progressId)
        }
    }
}
