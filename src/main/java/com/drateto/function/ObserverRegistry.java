/*
 * Routes notifications that carry Bundles to callbacks grouped by observer type. addObserver (or
 * one of its aliases) files a callback into the list for its type, notifyObservers walks that list
 * in the order callbacks were added and hands each one the type plus the request and response
 * bundles, and removeObserver takes it out again. The only state is these per-type lists, which
 * each instance holds for itself and which the static instance shares across the app. A callback
 * hears only notifications posted after it is added, and it stays referenced until it is removed.
 */
package com.drateto.function;

import android.os.Bundle;

import com.drateto.function.object.ObserverCallback;
import com.drateto.variable.object.EnumSet;

import java.util.ArrayList;

/**
 * Keeps one list of observers per observer type and dispatches notifications to them.
 */

public class ObserverRegistry {

    /** The app's one registry (AppConfig.ObserverRegistry is the same object). */
    public static final ObserverRegistry instance = new ObserverRegistry();

    /**
     * These two lists are created at declaration, unlike the ones below; field initializers run
     * before the constructor body, so every list is non-null once construction ends.
     */
    private ArrayList<ObserverCallback> windowChangeObservers = new ArrayList<>();
    private ArrayList<ObserverCallback> stockChangeObservers = new ArrayList<>();
    /**
     * The null here is replaced in the constructor, and no method checks for null, so a new type's
     * list needs an assignment there as well as cases in each switch.
     */
    private ArrayList<ObserverCallback> notificationWindowChangeObservers = null;
    private ArrayList<ObserverCallback> pagerScrollObservers = null;
    private ArrayList<ObserverCallback> windowTouchObservers = null;
    private ArrayList<ObserverCallback> notificationReceiverObservers = null;
    private ArrayList<ObserverCallback> alertNotificationObservers = null;

    private ArrayList<ObserverCallback> rtdChangeObservers = null;
    private ArrayList<ObserverCallback> stockAfterNotifyObservers = null;
    private ArrayList<ObserverCallback> newStockDetailWindowStatusObservers = null;
    private ArrayList<ObserverCallback> newStockDetailScrollObservers = null;
    private ArrayList<ObserverCallback> childFragmentNotifyObservers = null;
    private ArrayList<ObserverCallback> imPushNotifyObservers = null;
    private ArrayList<ObserverCallback> avgPriceNotifyObservers = null;

    /**
     * Gives each list declared with null its own empty ArrayList; after this every type's list
     * exists and holds no callbacks.
     */
    public ObserverRegistry()
    {
        new ArrayList<>();
        notificationWindowChangeObservers = new ArrayList<>();
        pagerScrollObservers = new ArrayList<>();
        windowTouchObservers = new ArrayList<>();
        notificationReceiverObservers = new ArrayList<>();
        alertNotificationObservers = new ArrayList<>();
        rtdChangeObservers = new ArrayList<>();
        stockAfterNotifyObservers = new ArrayList<>();
        newStockDetailWindowStatusObservers = new ArrayList<>();
        newStockDetailScrollObservers = new ArrayList<>();

        childFragmentNotifyObservers = new ArrayList<>();
        imPushNotifyObservers = new ArrayList<>();
        avgPriceNotifyObservers = new ArrayList<>();
    }

    /**
     * Only notification receivers are counted; every other type yields 0.
     */
    public int countObservers(EnumSet.ObserverType type)
    {
        // A null type makes this switch throw NullPointerException, and the same holds in the
        // other switch-based methods.
        switch (type)
        {
            case NOTIFICATION_RECEIVER:
                return notificationReceiverObservers.size();

            // For example, with three callbacks under STOCK_CHANGE this still returns 0, because
            // only the receiver list is read.
            default:
                return 0;
        }
    }

    /**
     * Calls onNotify on each callback in the list for type, in the order they were added, and
     * passes the same request and response objects to every one, so a change one callback makes to
     * either Bundle is seen by the callbacks after it. A callback that adds or removes an observer
     * of the same type during this loop makes the ArrayList iterator throw
     * ConcurrentModificationException, and any exception thrown by a callback ends the loop and
     * skips the rest. A type with no case below does nothing.
     */
    public void notifyObservers(EnumSet.ObserverType type, Bundle request, Bundle response)
    {
        switch (type)
        {
            case WINDOW_CHANGE: {
                for (ObserverCallback callback : windowChangeObservers)
                    callback.onNotify(type, request, response);
            }
            break;
            case STOCK_CHANGE: {
                // With no callbacks registered for STOCK_CHANGE nothing is called, which is the
                // same outcome as for the other types.
                if (stockChangeObservers.isEmpty() == false)
                {
                    for (ObserverCallback callback : stockChangeObservers)
                        callback.onNotify(type, request, response);
                }
            }
            break;
            case NOTIFICATION_WINDOW_CHANGE: {
                for (ObserverCallback callback : notificationWindowChangeObservers)
                    callback.onNotify(type, request, response);
            }
            break;
            case NOTIFICATION_ENABLE_VIEW_PAGER_SCROLL: {
                for (ObserverCallback callback : pagerScrollObservers)
                    callback.onNotify(type, request, response);
            }
            break;
            case WINDOW_TOUCH: {
                for (ObserverCallback callback : windowTouchObservers)
                    callback.onNotify(type, request, response);
            }
            break;
            // Each case reads only its own list, so a callback registered only for WINDOW_CHANGE
            // is never called here; to hear both types it must be added under each one.
            case NOTIFICATION_RECEIVER: {
                for (ObserverCallback callback : notificationReceiverObservers)
                    callback.onNotify(type, request, response);
            }
            break;
            case ALERT_NOTIFICATION: {
                for (ObserverCallback callback : alertNotificationObservers)
                    callback.onNotify(type, request, response);
            }
            break;

            case RTD_CHANGE: {
                for (ObserverCallback callback : rtdChangeObservers)
                    callback.onNotify(type, request, response);
            }
            break;
            case STOCK_AFTER_NOTIFY_OTHER: {
                for (ObserverCallback callback : stockAfterNotifyObservers)
                    callback.onNotify(type, request, response);
            }
            break;
            case NEWSTOCKDETAIL_NOTIFY_WINDOW_STATUS: {
                for (ObserverCallback callback : newStockDetailWindowStatusObservers)
                    callback.onNotify(type, request, response);
            }
            break;
            case NEWSTOCKDETAIL_SCROLLY_NOTIFY: {
                for (ObserverCallback callback : newStockDetailScrollObservers)
                    callback.onNotify(type, request, response);
            }
            break;
            case CHILDFRAGMENT_NOTIFY_FRAM: {
                for (ObserverCallback callback : childFragmentNotifyObservers)
                    callback.onNotify(type, request, response);
            }
            break;
            case IM_PUSH_NOTIFY: {
                for (ObserverCallback callback : imPushNotifyObservers)
                    callback.onNotify(type, request, response);
            }
            break;
            case AVGPRICE_NOTIFY: {
                for (ObserverCallback callback : avgPriceNotifyObservers)
                    callback.onNotify(type, request, response);
            }
            break;
        }
    }

    /**
     * Appends callback to the list for type unless an equal one by equals is already there, so
     * adding the same callback twice still yields one call per notification. The same callback may
     * sit in the lists of several types. Callers must not pass null, because it would be stored
     * and a later notification would throw NullPointerException when calling it.
     */
    public void addObserver(ObserverCallback callback, EnumSet.ObserverType type)
    {
        switch (type)
        {
            case WINDOW_CHANGE: {
                // Callbacks are notified in registration order because add appends to the end of
                // the list.
                if (windowChangeObservers.contains(callback) == false)
                    windowChangeObservers.add(callback);
            }
            break;
            case STOCK_CHANGE: {
                if (stockChangeObservers.contains(callback) == false)
                    stockChangeObservers.add(callback);
            }
            break;
            case NOTIFICATION_WINDOW_CHANGE: {
                if (notificationWindowChangeObservers.contains(callback) == false)
                    notificationWindowChangeObservers.add(callback);
            }
            break;
            case NOTIFICATION_ENABLE_VIEW_PAGER_SCROLL: {
                if (pagerScrollObservers.contains(callback) == false)
                    pagerScrollObservers.add(callback);
            }
            break;
            case WINDOW_TOUCH: {
                if (windowTouchObservers.contains(callback) == false)
                    windowTouchObservers.add(callback);
            }
            break;
            case NOTIFICATION_RECEIVER: {
                if (notificationReceiverObservers.contains(callback) == false)
                    notificationReceiverObservers.add(callback);
            }
            break;
            case ALERT_NOTIFICATION: {
                if (alertNotificationObservers.contains(callback) == false)
                    alertNotificationObservers.add(callback);
            }
            break;
            case RTD_CHANGE: {
                if (rtdChangeObservers.contains(callback) == false)
                    rtdChangeObservers.add(callback);
            }
            break;
            case STOCK_AFTER_NOTIFY_OTHER: {
                if (stockAfterNotifyObservers.contains(callback) == false)
                    stockAfterNotifyObservers.add(callback);
            }
            break;
            case NEWSTOCKDETAIL_NOTIFY_WINDOW_STATUS: {
                if (newStockDetailWindowStatusObservers.contains(callback) == false)
                    newStockDetailWindowStatusObservers.add(callback);
            }
            break;
            case NEWSTOCKDETAIL_SCROLLY_NOTIFY: {
                if (newStockDetailScrollObservers.contains(callback) == false)
                    newStockDetailScrollObservers.add(callback);
            }
            break;
            case CHILDFRAGMENT_NOTIFY_FRAM: {
                if (childFragmentNotifyObservers.contains(callback) == false)
                    childFragmentNotifyObservers.add(callback);
            }
            break;
            case IM_PUSH_NOTIFY: {
                if (imPushNotifyObservers.contains(callback) == false)
                    imPushNotifyObservers.add(callback);
            }
            break;
            case AVGPRICE_NOTIFY: {
                if (avgPriceNotifyObservers.contains(callback) == false)
                    avgPriceNotifyObservers.add(callback);
            }
            break;
        }
    }

    /**
     * Removes the first element equal to callback from the type's list. A callback that was never
     * added, or was added only under another type, leaves every list unchanged. Removing under one
     * type keeps any registrations the callback has under other types.
     */
    public void removeObserver(ObserverCallback callback, EnumSet.ObserverType type)
    {
        switch (type)
        {
            case WINDOW_CHANGE: {
                windowChangeObservers.remove(callback);
            }
            break;
            case STOCK_CHANGE: {
                stockChangeObservers.remove(callback);
            }
            break;
            case NOTIFICATION_WINDOW_CHANGE: {
                notificationWindowChangeObservers.remove(callback);
            }
            break;
            case NOTIFICATION_ENABLE_VIEW_PAGER_SCROLL: {
                pagerScrollObservers.remove(callback);
            }
            break;
            case WINDOW_TOUCH: {
                windowTouchObservers.remove(callback);
            }
            break;
            case NOTIFICATION_RECEIVER: {
                notificationReceiverObservers.remove(callback);
            }
            break;
            case ALERT_NOTIFICATION: {
                alertNotificationObservers.remove(callback);
            }
            break;
            case RTD_CHANGE: {
                rtdChangeObservers.remove(callback);
            }
            break;
            case STOCK_AFTER_NOTIFY_OTHER: {
                stockAfterNotifyObservers.remove(callback);
            }
            break;
            case NEWSTOCKDETAIL_NOTIFY_WINDOW_STATUS: {
                newStockDetailWindowStatusObservers.remove(callback);
            }
            break;
            case NEWSTOCKDETAIL_SCROLLY_NOTIFY: {
                newStockDetailScrollObservers.remove(callback);
            }
            break;
            case CHILDFRAGMENT_NOTIFY_FRAM: {
                childFragmentNotifyObservers.remove(callback);
            }
            break;
            case IM_PUSH_NOTIFY: {
                imPushNotifyObservers.remove(callback);
            }
            break;
            case AVGPRICE_NOTIFY: {
                avgPriceNotifyObservers.remove(callback);
            }
            break;
        }
    }


    /** Same as addObserver (the name some pages use). */
    public void register(ObserverCallback callback, EnumSet.ObserverType type)
    {
        addObserver(callback, type);
    }

    /**
     * Another alias that forwards to addObserver, so duplicate handling and notification order are
     * the same as there.
     */
    public void registerObserver(ObserverCallback callback, EnumSet.ObserverType type)
    {
        addObserver(callback, type);
    }

    /** Same as removeObserver. */
    public void unregister(ObserverCallback callback, EnumSet.ObserverType type)
    {
        removeObserver(callback, type);
    }

    /** Same as notifyObservers. */
    public void post(EnumSet.ObserverType type, Bundle request, Bundle response)
    {
        notifyObservers(type, request, response);
    }

    /**
     * Forwards to notifyObservers just as post does, with the same ordering and exception
     * behavior.
     */
    public void dispatch(EnumSet.ObserverType type, Bundle request, Bundle response)
    {
        notifyObservers(type, request, response);
    }
}
