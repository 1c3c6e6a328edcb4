/*
 * A dialog fragment base that listens for NetworkManager replies and forwards function events to
 * its host. onAttach keeps the host activity, turns off the up arrow when the host is an
 * AppCompatActivity, and keeps the host as the IFunction target if it implements it; onDetach
 * drops that target. subscribe sends each reply to onEvent, which subclasses override; with
 * setSubscribeOnCreate(true) called before the view is built, the listener lives from onCreateView
 * to onDestroyView.
 */
package com.drateto.function.event

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import com.drateto.function.ThemeIds
import com.drateto.variable.`object`.IFunction
import app.calnodex.Endpoint
import app.calnodex.NetworkManager
import app.calnodex.ResultListener

/**
 * 繼承至[DialogFragment]
 *
 * 提供監聽[NetworkManager]事件的功能
 * 增加了函式功能
 */
open class FunctionEventFragment: DialogFragment() {

    /**
     * Copy of getArguments() taken in onCreate, returned by getArgs().
     */
    private var arguments: Bundle? = null
    protected lateinit var mActivity: Activity
    private var function: IFunction? = null
    private var listener: ResultListener? = null
    private var actionBar: ActionBar? = null
    private var subscribeOnCreate: Boolean = false

    override fun getTheme(): Int {
        return ThemeIds.DialogTheme
    }

    protected open fun onEvent(endpoint: Endpoint) {
        //do somethinag in subclass implements
    }

    protected open fun subscribe() {
        // Dropping any earlier registration first means repeated calls leave at most one listener
        // from this fragment, keyed by its toString().
        unsubscribe()
        listener = object : ResultListener {
            override fun onReply(endpoint: Endpoint) {
                onEvent(endpoint)
            }
        }
        val nm: NetworkManager = NetworkManager.peekInstance()
        nm.putNetworkListener(this.toString(), listener!!)
    }

    protected fun getArgs(): Bundle? {
        return arguments
    }

    protected fun getFunction(): IFunction? {
        return function
    }

    /**
     * Returns true only when a listener was registered and is now removed, so a second call
     * returns false.
     */
    open fun unsubscribe(): Boolean {
        if (listener != null) {
            val nm: NetworkManager = NetworkManager.peekInstance()
            nm.removeNetworkListener(this.toString())
            listener = null
            return true
        }
        return false
    }

    protected open fun sendEvent2(functionEvent: String?, config: Bundle?) {
        sendFunctionEvent("EventManager", functionEvent, config)
    }

    /**
     * Packs the event under FunctionType, FunctionEvent and Config for the host, so it needs the
     * fragment attached to an IFunction host, since function is otherwise null and the !! throws.
     */
    protected open fun sendFunctionEvent(functionType: String?, functionEvent: String?, config: Bundle?) {
        val event = Bundle()
        event.putString("FunctionType", functionType)
        event.putString("FunctionEvent", functionEvent)
        event.putBundle("Config", config)
        function!!.doFunctionEvent(event)
    }

    protected fun setSubscribeOnCreate(subscribeOnCreate: Boolean) {
        this.subscribeOnCreate = subscribeOnCreate
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // This cast is outside the try below, so the host context must be an Activity.
        mActivity = context as Activity

        // If the host is not an AppCompatActivity the cast throws and actionBar stays null.
        try {
            actionBar = (activity as AppCompatActivity).supportActionBar
            setActionBarHomeEnabled(actionBar)
        } catch (e: Exception) {
            actionBar = null
        }

        if (context is IFunction) {
            function = context as IFunction
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments = getArguments()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Paired with the unsubscribe in onDestroyView, so the flag has to be set before this runs
        // and kept until then.
        if (subscribeOnCreate) {
            subscribe()
        }
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        if (subscribeOnCreate) {
            unsubscribe()
        }
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
        function = null
    }

    private fun setActionBarHomeEnabled(actionBar2: ActionBar?) {
        actionBar2?.setDisplayHomeAsUpEnabled(false)
    }
}
