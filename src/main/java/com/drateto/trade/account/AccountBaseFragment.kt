/*
 * Base dialog fragment shared by account screens. When attached, it keeps the host Activity, hides
 * the support action bar title if the host is an AppCompatActivity, and keeps the host as an
 * IFunction if it implements that interface. To receive network replies, a subclass calls
 * registerListener, which registers a listener keyed by this fragment's toString() and passes each
 * reply to onDataReceived. Subclasses override onDataReceived to handle those replies.
 */
package com.drateto.trade.account

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import app.calnodex.Endpoint
import app.calnodex.NetworkManager
import app.calnodex.ResultListener
import app.ui.ids.Style
import com.drateto.variable.`object`.IFunction

/**
 * 此類別提供子類別共用的功能、方法
 */
open class AccountBaseFragment : DialogFragment() {

    /**
     * Holds a value only while this class's listener is registered; unregisterListener checks it
     * to decide whether anything needs removing.
     */
    private var dataListener: ResultListener? = null
    private var functionCallback: IFunction? = null
    protected lateinit var hostActivity: Activity
    private var actionBar: ActionBar? = null
    private var loadPending = false

    private fun configureActionBar(actionBar: ActionBar?) {
        actionBar?.setDisplayShowTitleEnabled(false)
    }

    /**
     * 若有需要指定 Dialog 的 style 時由子類撰寫覆寫此函式，否則使用 DialogTheme
     */
    override fun getTheme(): Int {
        return Style.DialogTheme
    }

    protected open fun registerListener() {
        // Any earlier registration is removed first, so each key has at most one listener.
        unregisterListener()

        dataListener = object : ResultListener {
            override fun onReply(endpoint: Endpoint?) {
                onDataReceived(endpoint)
            }
        }
        // The key is toString(), so the same string must be used later when removing the listener.
        NetworkManager.peekInstance().putNetworkListener(this.toString(), dataListener)
    }

    protected open fun onDataReceived(endpoint: Endpoint?) {}

    /**
     * hostActivity is lateinit, so calling this before onAttach throws
     * UninitializedPropertyAccessException.
     */
    protected fun requireHostActivity(): Activity {
        return hostActivity
    }

    /**
     * Returns true only when a listener was actually removed; a second call returns false.
     */
    open fun unregisterListener(): Boolean {
        if (dataListener != null) {
            NetworkManager.peekInstance().removeNetworkListener(this.toString())
            dataListener = null
            return true
        }
        return false
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the context is not an Activity.
        hostActivity = context as Activity

        try {
            // If the cast fails, the catch leaves actionBar null and the title unchanged.
            actionBar = (activity as AppCompatActivity).supportActionBar
            configureActionBar(actionBar)
        } catch (e: Exception) {
            actionBar = null
        }

        if (context is IFunction) {
            functionCallback = context
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (loadPending) {
            registerListener()
        }
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDetach() {
        super.onDetach()
    }
}
