/*
 * Holds LiveData for a news video screen: the video list, the selected video and the selected
 * index. This class declares the LiveData but does not write to it. recordVideoClick sends a click
 * request for one video id. Its callback reads root.item from a successful reply, prints any JSON
 * error, and does nothing on timeout.
 */
package com.drateto.function.news

import android.app.Activity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.drateto.request.news.NewsVideoClickRequest
import com.drateto.variable.`object`.news.GetVideoData
import app.calnodex.Response
import app.calnodex.TelegramCallback
import org.json.JSONException
import org.json.JSONObject
import java.util.ArrayList

class NewsVideoViewModel : ViewModel() {
    val videoList = MutableLiveData<ArrayList<GetVideoData>?>()
    val selectedVideo = MutableLiveData<GetVideoData?>()
    val selectedIndex = MutableLiveData<Int?>()

    fun recordVideoClick(activity: Activity, id: String) {
        NewsVideoClickRequest(activity).query(id, NewsVideoClickCallback())
    }

    internal class NewsVideoClickCallback : TelegramCallback {
        override fun callback(telegramData: Response) {
            // A reply counts as successful only when status and errorCode are both 0; any other
            // reply is ignored.
            if (telegramData.status == 0 && telegramData.errorCode == 0) {
                val gson = Gson()
                try {
                    val json = JSONObject(telegramData.text)
                    val dataArray = json.optJSONObject("root").getJSONArray("item")
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }

        override fun callbackTimeout() {
        }
    }
}
