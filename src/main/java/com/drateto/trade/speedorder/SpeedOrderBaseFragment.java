/*
 * Abstract speed-order page that shows a price ladder for one instrument in an XListView, together
 * with an order-count editor, quick order and delete buttons, and a bottom info panel. onCreate
 * loads the account and shared singletons. onCreateView then builds the views and the action bar,
 * sets up the order engine (two executors, a HandlerThread with its order handler, and the refresh
 * countdown), binds listeners and subscribes the stock. Quote pushes arrive through pushObserver
 * into onPushData; they are queued while the list is being dragged and replayed on pushExecutor.
 * Order-list replies and active messages run one at a time on a SerialExecutor, which merges
 * reports into SpeedOrderHelper and posts codes to _handler so that every view change happens on
 * the handler's looper. Subclasses supply the market type, stock subscription, request building,
 * hotkeys and the condition and bottom views.
 */
package com.drateto.trade.speedorder;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.WrapperListAdapter;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentManager;

import app.calnodex.IObserver;
import app.calnodex.NetworkManager;
import app.calnodex.NetworkStatus;
import app.calnodex.Response;
import app.calnodex.TelegramCallback;
import com.drateto.parser.RDXParser;
import com.drateto.telegram.RDXTelegram;
import skin.theme.color.data.constants.ThemeColors;
import app.ui.ids.ColorIds;
import app.ui.ids.DrawableIds;
import com.drateto.function.LayoutRes;
import app.ui.ids.ViewIds;
import app.account.setup.AccountListRouter;
import app.ui.ids.dialog.ConfirmDialogHelper;

import com.drateto.finance.sqlite.util.PreferenceStore;
import com.drateto.securities.accounts.IActiveMessage;
import com.drateto.securities.object.ACCInfo;
import com.drateto.securities.object.AccountsObject;
import com.drateto.securities.object.ActiveMessage;
import com.drateto.securities.object.OrderRecord;
import com.drateto.securities.object.Properties;
import com.drateto.securities.object.TelegramBuilder;
import com.drateto.securities.object.UserDetailInfo;
import com.drateto.securities.object.UserGroup;
import com.drateto.securities.object.UserInfo;
import com.drateto.securities.tpparser.TPTelegramData;
import com.drateto.securities.tpparser.speedorder.ActiveReport;
import com.drateto.securities.tpparser.speedorder.OrderListResponse;
import com.drateto.securities.tpparser.speedorder.SpeedOrderResponse;
import com.drateto.securities.utility.CaUtility;
import app.calnodex.Logger;
import com.drateto.securities.utility.ProgressDialogUtil;
import com.drateto.securities.utility.TPParameters;
import com.drateto.securities.utility.TimeUtil;
import com.drateto.securities.vote.widget.DialogUtility;
import com.drateto.securities.widget.listview.XListView;
import com.drateto.telegram.ServerRouter;
import com.drateto.trade.account.AccountBaseFragment2;
import com.drateto.trade.account.AccountsDetail;
import com.drateto.trade.account.TPLibAdapter;
import com.drateto.trade.account.TelegramDataParser;
import com.drateto.trade.setup.TradeUtility;
import com.drateto.trade.speedorder.helper.SpeedOrderHelper;
import com.drateto.trade.speedorder.item.SpeedOrderItem;
import com.drateto.trade.speedorder.model.Price;
import com.drateto.trade.speedorder.model.SpeedOrderPanel;
import com.drateto.trade.speedorder.model.SpeedOrderPreference;
import com.drateto.trade.speedorder.order.executor.OrderHandler;
import com.drateto.trade.speedorder.order.executor.SpeedOrderRequest;
import com.drateto.trade.speedorder.widget.ItemListPopup;
import com.drateto.trade.speedorder.widget.TooltipPopup;
import com.drateto.trade.speedorder.widget.popup.PopupPanel;
import com.drateto.trade.speedorder.widget.popup.PopupPanelClickListener;
import com.drateto.trade.speedorder.widget.popup.PopupPanelDismissListener;
import com.drateto.trade.speedorder.widget.popup.PopupPanelItemListener;
import com.drateto.trade.trade.SpeedOrderMarket;
import com.drateto.trade.widget.BestFive;
import com.drateto.trade.widget.MoreMenuPopup;
import com.drateto.trade.widget.TriangleView;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.IFunction;
import com.drateto.variable.object.MarketType;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.StockItemUtil;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.PriceFormatter;
import com.drateto.variable.utility.SkinColorUtility;
import com.drateto.variable.utility.ToastUtil;
import com.drateto.widget.MessageDialog;
import com.drateto.widget.DratetoTextView;

import java.lang.ref.WeakReference;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;

public abstract class SpeedOrderBaseFragment extends AccountBaseFragment2
        implements SpeedOrderAdapter.Listener,
        AbsListView.OnScrollListener,
        XListView.IXListViewListener,
        SpeedOrderHelper.OrderListener,
        TelegramCallback,
        IActiveMessage,
        SpeedOrderHelper.PriceListener
{
    /**
     * Message codes for _handler's switch. Worker threads, telegram callbacks and timers post
     * these codes instead of touching views directly, so all view work runs on the looper that
     * _handler is bound to.
     */
    private static final int ITEM_CHANGED_MESSAGE = 1;
    private static final int UPDATE_POSITION_MESSAGE = 2;
    private static final int READY_ORDER_SERVICE_MESSAGE = 3;
    private static final int UPDATE_DATA = 4;
    private static final int TOAST_MESSAGE = 8;
    private static final int PULL_LOAD_ENABLE_MESSAGE = 10;
    private static final int PULL_REFRESH_ENABLE_MESSAGE = 11;
    private static final int LOAD_FINISHED_MESSAGE = 12;
    private static final int REFRESH_USER_INFO_DATA = 13;
    private static final int GO_BACK_MESSAGE = 16;
    private static final int BUTTONS_ENABLE_MESSAGE = 17;
    private static final int ORDER_COUNT_CHANGE_MESSAGE = 18;
    private static final int REFRESH_BOTTOM_INFO_MESSAGE = 19;
    private static final int SHOW_PROGRESS_MESSAGE = 20;
    private static final int HIDE_PROGRESS_MESSAGE = 21;
    private static final int ALERT_MESSAGE = 23;
    private static final int REFRESH_PRICE_MESSAGE = 24;
    private static final int ACTIVE_REPORT_MESSAGE = 25;
    private static final int TIMER_REFRESH_MESSAGE = 26;
    private static final int RESERVE_ALERT_MESSAGE = 27;
    private static final int DISMISS_PROGRESS_MESSAGE = 99;

    /**
     * Sent as arg1 of LOAD_FINISHED_MESSAGE. The code tells the handler which busy flag to clear
     * and whether to call stopRefresh or stopLoadMore on the list.
     */
    private static final int REFRESH_MODE = 1;
    private static final int LOAD_MORE_MODE = 2;

    /**
     * Colour resource id that setupActionBar applies as the main view background.
     */
    protected static final int backgroundNoneColor = ColorIds.order_page_background_none;
    private Button titleMenuButton;
    private Button increaseButton;
    private Button decreaseButton;
    private EditText orderCountsEdit;
    private List<UserDetailInfo> userDetailList;
    private STKItem currentItem;
    protected SpeedOrderHelper speedOrderHelper;
    private XListView listView;
    private boolean pushEnabled;
    private HandlerThread handlerThread;
    private Handler orderHandler;
    /**
     * Set on the main thread when a pull-refresh or load-more starts, and cleared by
     * LOAD_FINISHED_MESSAGE. While a flag is set, onRefresh and onLoadMore will not start a second
     * background load.
     */
    private volatile boolean refreshing;
    private volatile boolean loadingMore;
    /**
     * Set by onScrollStateChanged while the user drags the list. While it is true, onPushData
     * queues pushes instead of redrawing.
     */
    private boolean scrolling;
    /**
     * Concurrent queue, because pushes are offered from the push callback thread and polled on the
     * main thread in drainPendingPushes.
     */
    private Queue<PendingPush> pendingPushes;
    /**
     * Countdown that periodically asks for the order list. setupOrderEngine creates it once and
     * only cancels it on later calls; releaseResources sets it back to null.
     */
    private SpeedOrderTimer speedOrderTimer;
    protected boolean orderReady;
    /**
     * Blocks ResetClickListener when true; this class only ever sets it to false.
     */
    private boolean busy;
    /**
     * When true and getStockCodeSource returns a non-empty code, onStart shows tooltipPopup.
     * Closing the tooltip clears it.
     */
    private boolean resumeTipPending;
    private TooltipPopup tooltipPopup;
    private View progressBar;
    /**
     * Serialises OrderRunnable and ActiveMessageRunnable, so report merges into speedOrderHelper
     * never overlap.
     */
    private SerialExecutor orderExecutor;
    protected SpeedOrderPanel bottomInfoView;
    protected View conditionView;
    protected String stockCode;
    /**
     * Weak reference, so the item list popup can be collected; getItemListPopup builds a new one
     * if the reference has been cleared.
     */
    private WeakReference<ItemListPopup> itemListPopupRef;
    private String accountType;
    protected Bundle savedArguments;
    protected String[] parsedArgs;
    /**
     * True from deleteOrders until the delete round ends. While it is set, notifyActiveMessage
     * drops active messages and OrderRunnable does not restart the countdown. Clearing it through
     * setDeleteProcessing forces an order-list refresh.
     */
    private boolean deleteProcessing;
    protected PopupPanel popupPanel;
    protected boolean needStockSubscribe;
    protected ACCInfo accInfo;
    protected boolean confirmShowing;
    protected UserGroup userGroup;
    protected SpeedOrderPreference preference;
    protected UserInfo userInfo;
    protected boolean attached;
    protected IFunction functionHost;
    protected java.util.Properties tradeIconProperties;
    private View priceTitleView;
    protected int scrollPosition;
    protected boolean dialogShowing;
    protected int accountIndex;
    /**
     * Single worker thread, so queued pushes are replayed in the order they were queued.
     */
    private ExecutorService pushExecutor;
    /**
     * Set true while the manual-trigger dialog's thread replays messages, and false once it has
     * finished.
     */
    private boolean ignoringPushes;
    protected TPLibAdapter tpLibAdapter;
    /**
     * Record which of the stock's two quote servers have reported status 0. onNetworkStatusChanged
     * resets both once both have been seen, or when either reports status 1.
     */
    boolean primaryServerReady;
    boolean secondaryServerReady;
    protected TextView accountTitleView;
    protected View actionBarView;
    protected List<UserDetailInfo> accountDetails;
    protected String[] loginTypes;
    private MessageDialog accountDialog;
    protected String savedStockCode;
    private UserDetailInfo selectedUserDetail;
    private SpeedOrderMarket market;
    /**
     * Parallel arrays indexed by accountIndex and filled by loadAccount. An array of length 1
     * makes setupAccountTitle hide the account chooser.
     */
    protected String[] accountNumbers = {""};
    protected String[] accountNames = {""};
    protected View mainView = null;
    public boolean customActionBar = false;
    protected boolean tradeMarket = false;
    protected boolean destroyed = false;
    protected String defaultPositionMode = "0";
    /**
     * Number of delete requests sent but not yet answered. sendDeleteOrders adds the number of
     * order numbers sent, each 2001-code reply in OrderRunnable subtracts one, and reaching 0 ends
     * the delete round.
     */
    private volatile int pendingCount = 0;

    /**
     * Item clicks in the account chooser dialog built by setupAccountTitle; the clicked position
     * becomes the new accountIndex.
     */
    private AdapterView.OnItemClickListener accountItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            onAccountSelected(position);
        }
    };

    /**
     * Registered with NetworkManager by pushStock. It is called for every pushed code, so it
     * forwards only pushes whose idCode equals stockCode.
     */
    protected IObserver pushObserver = new IObserver() {
        @Override
        public void pushAlarm(String serverName, String idCode, byte[] data) {
            Logger.log("IObserver.pushAlarm == serverName:" + serverName + "; idCode:" + idCode);
            if (idCode.equals(stockCode)) {
                onPushData(idCode, data);
            }
        }
    };

    /**
     * Shared by the increase and decrease buttons, which are told apart by view id. Nothing
     * happens until an item is loaded.
     */
    private View.OnClickListener orderCountsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (currentItem == null) {
                return;
            }
            EditText counts = mainView.findViewById(ViewIds.speedorder_function_order_counts);
            String value = counts.getText().toString();

            // Accepts only positive integers without a leading zero: "12" passes, while "0", "012"
            // and "" show the toast and stop.
            if (!value.matches("^[1-9]+\\d*$")) {
                ToastUtil.show(activity,
                        "\u4e0b\u55ae\u6578\u91cf\u683c\u5f0f\u932f\u8aa4\uff0c\u9650\u8f38\u5165\u6578\u5b57 0-999");
                return;
            }

            int current = speedOrderHelper.parseCount(value);
            int id = v.getId();
            // Decrease stops at 1, so this button never takes the count below 1.
            if (id == ViewIds.speedorder_function_decrease) {
                if (current == 1) return;
                current--;
                counts.setText(String.valueOf(current));
            } else if (id == ViewIds.speedorder_function_increase) {
                // A maxCount of 0 means no cap, and next is written as is. If the helper rejects
                // next for this account type, the field is set to maxCount. Otherwise next is
                // written only while it does not exceed maxCount; for example, with max 5 and
                // current 5, next 6 is not written and the field stays 5.
                int maxCount = getMaxOrderCount(market);
                int next = current + 1;
                if (maxCount == 0) {
                    counts.setText(String.valueOf(next));
                } else if (!speedOrderHelper.checkOrderCount(String.valueOf(next), getAccountType())) {
                    counts.setText(String.valueOf(maxCount));
                } else if (maxCount == 0 || next <= maxCount) {
                    counts.setText(String.valueOf(next));
                }
            }
        }
    };

    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that constructs the fragment. Every view update in the class goes through here.
     */
    private Handler _handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // After onDestroyView sets destroyed, every message is dropped, including ones that
            // are retried.
            if (destroyed) return;
            if (!attached) {
                // retry until the fragment is attached again
                Message notifyMessage = new Message();
                // A copy is re-posted because the looper recycles the original Message once
                // handleMessage returns. The copy keeps what, args and obj, and is retried every
                // 100 ms until onAttach sets attached again.
                notifyMessage.copyFrom(msg);
                _handler.sendMessageDelayed(notifyMessage, 100L);
                return;
            }

            switch (msg.what) {
                case ITEM_CHANGED_MESSAGE:
                    // notifyDataSetChanged only schedules a relayout, so scrolling to arg1 waits
                    // for the next global layout through PositionLayoutListener, when the rows
                    // have been measured.
                    showItemName(currentItem);
                    unwrapAdapter(listView.getAdapter()).notifyDataSetChanged();
                    listView.getViewTreeObserver().addOnGlobalLayoutListener(new PositionLayoutListener(msg.arg1));
                    break;
                case UPDATE_POSITION_MESSAGE:
                    if (msg.arg1 != -1) {
                        updatePosition(msg.arg1);
                    }
                    break;
                case READY_ORDER_SERVICE_MESSAGE:
                    readyOrderService();
                    break;
                // Keeps the user's place across a redraw. It saves the first visible row and that
                // row's pixel offset below the list padding. For example, a child at top 30 with
                // padding 10 gives top 20, and setSelectionFromTop(first, 20) restores that exact
                // offset.
                case UPDATE_DATA: {
                    Logger.log("========== UPDATE_DATA ==========");
                    int firstVisible = listView.getFirstVisiblePosition();
                    View v = listView.getChildAt(0);
                    int top = v == null ? 0 : v.getTop() - listView.getPaddingTop();
                    unwrapAdapter(listView.getAdapter()).notifyDataSetChanged();
                    // arg2 == 1 means re-centre on row arg1 instead of restoring the old offset.
                    // postReports sends 1 when asked to scroll, and onPushData sends 1 when
                    // calculateNewPosition found a row.
                    if (msg.arg2 == 1) {
                        sendMessage(obtainMessage(UPDATE_POSITION_MESSAGE, msg.arg1, -1));
                    } else {
                        listView.setSelectionFromTop(firstVisible, top);
                    }
                    updatePriceViews();
                    ActiveReport activeReport = null;
                    // obj may be an ActiveReport (postReports sends one for a single report) or
                    // the old deal code String (from onPushData). Only an ActiveReport is passed
                    // on; anything else resets the bottom panel.
                    if (msg.obj != null && msg.obj instanceof ActiveReport)
                        activeReport = (ActiveReport) msg.obj;
                    updateBottomInfo(activeReport);
                    break;
                }
                case TOAST_MESSAGE:
                    Toast.makeText(activity, (String) msg.obj, Toast.LENGTH_LONG).show();
                    break;
                case PULL_LOAD_ENABLE_MESSAGE: {
                    // obj is a Boolean from updateListButtons, telling whether the list footer may
                    // pull to load more.
                    boolean isLoadMore = (Boolean) msg.obj;
                    listView.setPullLoadEnable(isLoadMore);
                    break;
                }
                case PULL_REFRESH_ENABLE_MESSAGE: {
                    boolean isRefresh = (Boolean) msg.obj;
                    listView.setPullRefreshEnable(isRefresh);
                    break;
                }
                // Installs the helper's prices in the adapter, then ends whichever load arg1
                // names. arg2 is the row to select, and -1 keeps the current scroll. The pull
                // buttons are then recomputed from the new first and last rows.
                case LOAD_FINISHED_MESSAGE: {
                    int mode = msg.arg1;
                    SpeedOrderAdapter adapter = unwrapAdapter(listView.getAdapter());
                    adapter.setItems(speedOrderHelper.prices);
                    if (mode == REFRESH_MODE) {
                        refreshing = false;
                        listView.stopRefresh();
                    } else if (mode == LOAD_MORE_MODE) {
                        loadingMore = false;
                        listView.stopLoadMore();
                    }
                    int selection = msg.arg2;
                    if (selection != -1) {
                        adapter.notifyDataSetChanged();
                        listView.setSelection(selection);
                    }
                    updateListButtons(adapter, currentItem);
                    break;
                }
                case REFRESH_USER_INFO_DATA:
                    // isPendingDelete returns false here, so this re-reads the user info and then
                    // takes the plain refresh branch.
                    refreshUserInfo();
                    if (isPendingDelete()) {
                        speedOrderHelper.refreshWithPending();
                    } else {
                        speedOrderHelper.refresh();
                    }
                    break;
                case GO_BACK_MESSAGE:
                    goBack();
                    break;
                case BUTTONS_ENABLE_MESSAGE: {
                    boolean enable = (Boolean) msg.obj;
                    setOrderButtonsEnabled(enable);
                    break;
                }
                case ORDER_COUNT_CHANGE_MESSAGE: {
                    // Repeats while a count button is held. Each run adds step, caps the result at
                    // 999 and re-posts itself after 100 ms. It stops when the result would be 0 or
                    // less, or when LongPressRepeater removes the messages on release. Starting
                    // from "3" with step -1 it shows 2, then 1, then stops. Empty text counts as
                    // 1.
                    String text = orderCountsEdit.getText().toString();
                    int step = (Integer) msg.obj;
                    int count = (!TextUtils.isEmpty(text) ? Integer.parseInt(text) : 1) + step;
                    if (count > 0) {
                        int limited = count > 999 ? 999 : count;
                        orderCountsEdit.setText(String.valueOf(limited));
                        sendMessageDelayed(_handler.obtainMessage(ORDER_COUNT_CHANGE_MESSAGE, Integer.valueOf(step)), 100L);
                    }
                    break;
                }
                case REFRESH_BOTTOM_INFO_MESSAGE:
                    // Passing null makes updateBottomInfo reset the panel before rebinding it to
                    // the current item.
                    beforeBottomInfoRefresh();
                    updateBottomInfo(null);
                    break;
                case SHOW_PROGRESS_MESSAGE:
                    progressBar.setVisibility(View.VISIBLE);
                    break;
                case HIDE_PROGRESS_MESSAGE:
                    progressBar.setVisibility(View.GONE);
                    break;
                case ALERT_MESSAGE: {
                    String alertMsg = (String) msg.obj;
                    // obj carries the text of alerts raised off the main thread, such as timeouts
                    // and OrderRunnable errors.
                    ConfirmDialogHelper.show(activity, alertMsg);
                    break;
                }
                case REFRESH_PRICE_MESSAGE:
                    updatePriceViews();
                    break;
                case ACTIVE_REPORT_MESSAGE:
                    updateBottomInfo((ActiveReport) msg.obj);
                    break;
                case TIMER_REFRESH_MESSAGE:
                    // true makes the timer request a refresh now, rather than waiting out the
                    // countdown.
                    requestTimerRefresh(true);
                    break;
                case RESERVE_ALERT_MESSAGE:
                    showReserveAlert((String) msg.obj);
                    break;
                case DISMISS_PROGRESS_MESSAGE:
                    ProgressDialogUtil.dismiss(activity);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Builds the signed change text. It cuts the text at the first "%", shows "--" when the rest
     * is all zeros (for example "0" or "0.00"), and then adds "+" or "-" from compareDeal(deal,
     * yClose). For example, "1.50%" with the deal above yesterday's close becomes "+1.50"; when
     * compareDeal returns neither 1 nor -1, no sign is added.
     */
    private String formatUpDnPrice(STKItem item) {
        String upDnPrice = item.upDnPrice;
        if (upDnPrice.contains("%")) {
            upDnPrice = upDnPrice.substring(0, upDnPrice.indexOf("%"));
        }
        if (upDnPrice.matches("^[0]+(\\.[0]+)?$")) {
            return "--";
        }
        int compare = PriceFormatter.compareDeal(item.deal, item.yClose);
        if (compare == 1) {
            upDnPrice = "+" + upDnPrice;
        } else if (compare == -1) {
            upDnPrice = "-" + upDnPrice;
        }
        return upDnPrice;
    }

    private ItemListPopup getItemListPopup() {
        // If the weak reference has been cleared, a new popup is built and referenced.
        // onDestroyView calls this too, so it may build a popup only to release it.
        WeakReference<ItemListPopup> reference = this.itemListPopupRef;
        ItemListPopup popup = reference != null ? reference.get() : null;
        if (popup == null) {
            // made on first use (nothing else makes it): the page's current item
            popup = new ItemListPopup(activity, currentItem == null ? new ArrayList<String>()
                    : java.util.Collections.singletonList(currentItem.name), null);
            this.itemListPopupRef = new WeakReference<ItemListPopup>(popup);
        }
        return popup;
    }

    /**
     * A non-null listener receives the reply (deleteOrders uses this); otherwise the timer's own
     * callback set in setupOrderEngine receives it.
     */
    private void sendTimerRequest(TelegramCallback listener, boolean isRefresh) {
        Logger.log("sendTimerRequest()");
        if (listener != null) {
            speedOrderTimer.request(listener, isRefresh);
        } else {
            speedOrderTimer.request(isRefresh);
        }
    }

    private void requestTimerRefresh(boolean isRefresh) {
        requestTimerRefreshWith(isRefresh, null);
    }

    private void requestTimerRefreshWith(final boolean isRefresh, final TelegramCallback listener) {
        // The countdown is cancelled first, so it cannot fire a second request while this one is
        // in flight.
        speedOrderTimer.cancel();

        if (market != SpeedOrderMarket.TW_FUTURES && market != SpeedOrderMarket.TW_OPTIONS) {
            sendTimerRequest(listener, isRefresh);
        } else if (tradeMarket) {
            String marketType = market == SpeedOrderMarket.TW_FUTURES ? "03" : "04";
            queryTradeTime(currentItem, getAccountType(), marketType, new TelegramCallback() {
                @Override
                public void callback(Response response) {
                    SpeedOrderItem item = createPositionState(currentItem);
                    response.isSuccess();
                    speedOrderTimer.setItem(item);
                    sendTimerRequest(listener, isRefresh);
                }

                @Override
                public void callbackTimeout() {
                    Logger.log("sendWTMSGTRequest queryTradeTime() callbackTimeout!!!");
                    SpeedOrderItem item = createPositionState(currentItem);
                    speedOrderTimer.setItem(item);
                    speedOrderTimer.request(listener, isRefresh);
                }
            });
        } else {
            sendTimerRequest(listener, isRefresh);
        }
    }

    /**
     * Price used to place the ladder. It returns the deal when that is non-empty, not "0" and not
     * a futures pre-open price. Otherwise it returns yesterday's close when that is non-empty and
     * not "0", and otherwise null. For example, deal "0" with yClose "52.3" gives "52.3".
     */
    private String getReferencePrice(STKItem item) {
        if (!TextUtils.isEmpty(item.deal) && !item.deal.equals("0") && !MarketType.isFuturesPreOpenPrice(item.marketType, item.deal)) {
            return item.deal;
        }
        if (!TextUtils.isEmpty(item.yClose) && !item.yClose.equals("0")) return item.yClose;

        return null;
    }

    /**
     * Only the title menu button is affected. It is disabled while a subscription is running, so
     * the page cannot be reset before the quote arrives.
     */
    private void setOrderButtonsEnabled(boolean enabled) {
        if (this.titleMenuButton != null) {
            this.titleMenuButton.setEnabled(enabled);
            this.titleMenuButton.setClickable(enabled);
        }
    }

    /**
     * Linear search with isSameAs. It returns 0 both for a match at index 0 and when nothing
     * matches.
     */
    private int indexOfUserDetail(UserDetailInfo detail) {
        int index = 0;
        for (UserDetailInfo item : userDetailList) {
            if (item.isSameAs(detail)) {
                return index;
            }
            index++;
        }
        return 0;
    }

    private void showAccountNotice() {
        // The OrderRecord is built only when the account's order setup flag is set, and it is not
        // stored here.
        if (accInfo.isOrderSetupFlag()) {
            new OrderRecord(activity, accountType);
        }
    }

    /**
     * ListView wraps the adapter in a HeaderViewListAdapter once header or footer views are added,
     * so the wrapped SpeedOrderAdapter is taken out. It returns null only when no adapter is set;
     * callers here do not check for null.
     */
    private SpeedOrderAdapter unwrapAdapter(ListAdapter adapter) {
        if (adapter == null) {
            return null;
        } else if (adapter instanceof HeaderViewListAdapter) {
            return (SpeedOrderAdapter) ((WrapperListAdapter) adapter).getWrappedAdapter();
        }

        return (SpeedOrderAdapter) adapter;
    }

    private void showItemName(STKItem item) {
        // Full-market TW futures and options pages add a suffix character to the name. The
        // endsWith check stops the suffix from being added again on repeated calls.
        if ((market == SpeedOrderMarket.TW_FUTURES || market == SpeedOrderMarket.TW_OPTIONS) && tradeMarket
                && !item.name.endsWith("\u5168")) {
            this.titleMenuButton.setText(item.name.concat("\u5168"));
        } else {
            this.titleMenuButton.setText(item.name);
        }
    }

    private void showMoreMenu(View v) {
        // Menu rows depend on the market, matching MoreMenuAdapter. Stock has three rows (margin
        // query, refresh, settings) and other markets have two (refresh, settings), so position 2
        // exists only for stock.
        final MoreMenuPopup popup = new MoreMenuPopup(activity, new MoreMenuAdapter(activity, getMarketType()), -99, 0);
        popup.getContentView().findViewById(ViewIds.title).setVisibility(View.GONE);

        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                boolean isStock = getMarketType() == SpeedOrderMarket.STOCK;

                if (position == 0) {
                    if (isStock) {
                        queryMarginInfo();
                    } else {
                        requestTimerRefresh(true);
                    }
                } else if (position == 1) {
                    if (isStock) {
                        requestTimerRefresh(true);
                    } else {
                        openSpeedOrderPreference();
                    }
                } else if (position == 2) {
                    openSpeedOrderPreference();
                }
                popup.dismiss();
            }
        });

        // The popup is anchored from the top right, offset by the anchor's width horizontally and
        // by the status bar plus navigation bar heights vertically.
        int xPos = v.getMeasuredWidth();
        int yPos = DisplayUtil.getStatusBarHeight(activity) + DisplayUtil.getNavigationBarHeight(activity);

        popup.setAnimationStyle(android.R.style.Animation_Dialog);
        popup.showAtLocation(v, Gravity.TOP | Gravity.RIGHT, xPos, yPos);
    }

    private void setupActionBar(ActionBar bar) {
        this.mainView.setBackgroundColor(getResources().getColor(backgroundNoneColor));
        TextView title = this.actionBarView.findViewById(ViewIds.tv_function_title);
        // Title text is chosen by market; a market not listed here keeps the layout's text.
        if (market == SpeedOrderMarket.STOCK) {
            title.setText("\u8b49\u52b5\u9583\u96fb\u4e0b\u55ae");
        } else if (market == SpeedOrderMarket.TW_FUTURES) {
            title.setText("\u671f\u8ca8\u9583\u96fb\u4e0b\u55ae");
        } else if (market == SpeedOrderMarket.TW_OPTIONS) {
            title.setText("\u9078\u64c7\u6b0a\u9583\u96fb\u4e0b\u55ae");
        } else if (market == SpeedOrderMarket.OVERSEAS_FUTURES) {
            title.setText("\u6d77\u5916\u671f\u8ca8\u9583\u96fb\u4e0b\u55ae");
        }

        ImageView itemBack = this.actionBarView.findViewById(ViewIds.iv_order_back);
        itemBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With at least two back stack entries, it checks the entry under the top one
                // (index 1 out of 3, for example). It records in the static flag whether that
                // entry is named "ACCOUNTS_DETAIL", then goes back.
                FragmentManager fm = getFragmentManager();
                if (fm != null && fm.getBackStackEntryCount() >= 2) {
                    String prevName = fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 2).getName();
                    AccountsDetail.fromAccountsDetail = !TextUtils.isEmpty(prevName) && prevName.equals("ACCOUNTS_DETAIL");
                }
                goBack();
            }
        });

        final ImageView itemList = this.actionBarView.findViewById(ViewIds.iv_item_list);
        itemList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getItemListPopup().showAt(itemList);
            }
        });
        // Icons are two thirds of the bar height, e.g. 168 becomes 112.
        int menuSize = bar.getHeight() * 2 / 3;
        itemList.getLayoutParams().height = menuSize;
        itemList.getLayoutParams().width = menuSize;

        ImageView moreMenu = this.actionBarView.findViewById(ViewIds.iv_more);
        moreMenu.setVisibility(View.VISIBLE);
        moreMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreMenu(v);
            }
        });
        moreMenu.getLayoutParams().height = menuSize;
        moreMenu.getLayoutParams().width = menuSize;

        // Reads accountNumbers and accountNames at accountIndex, so loadAccount must already have
        // run (onCreate does this) before onCreateView builds the action bar.
        this.setupAccountTitle();
        TextView orderAmount = mainView.findViewById(ViewIds.order_amuount_vale);
    }

    /**
     * Full-screen guide. The "first time" flag is written only when close is tapped, and because
     * the dialog is not cancelable, back cannot dismiss it without writing the flag.
     */
    private void showFirstTimeGuide() {
        final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Light);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(getActivity().getLayoutInflater().inflate(LayoutRes.speedorder_manula_dialog_view, null),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dialog.findViewById(ViewIds.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceStore store = new PreferenceStore(getContext());
                store.open();
                store.putBoolean("isFirstTimeUseSpeedOrder", false);
                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Same routing as requestTimerRefreshWith, but it starts the countdown instead of requesting
     * at once. OrderRunnable calls it after each order-list reply, so the next query waits a full
     * interval.
     */
    private void startNextWTMSGTimer() {
        Logger.log("startNextWTMSGTimer()");
        speedOrderTimer.cancel();

        if (market != SpeedOrderMarket.TW_FUTURES && market != SpeedOrderMarket.TW_OPTIONS) {
            speedOrderTimer.start();
        } else if (tradeMarket) {
            String marketType = market == SpeedOrderMarket.TW_FUTURES ? "03" : "04";
            queryTradeTime(currentItem, getAccountType(), marketType, new TelegramCallback() {
                @Override
                public void callback(Response response) {
                    SpeedOrderItem item = createPositionState(currentItem);
                    response.isSuccess();
                    speedOrderTimer.setItem(item);
                    speedOrderTimer.start();
                }

                @Override
                public void callbackTimeout() {
                    Logger.log("sendWTMSGTRequest queryTradeTime() callbackTimeout!!!");
                    SpeedOrderItem item = createPositionState(currentItem);
                    speedOrderTimer.setItem(item);
                    speedOrderTimer.start();
                }
            });
        } else {
            speedOrderTimer.start();
        }
    }

    private void refreshOrderCounts() {
        // Resets the count field to the market's volume from preference, falling back to "1".
        // onStart calls this, so changes made on the settings page show when the user returns.
        String count;
        switch (getMarketType()) {
            case STOCK:
                count = String.valueOf(preference.stockVolume);
                break;
            case TW_FUTURES:
                count = String.valueOf(preference.futuresVolume);
                break;
            case TW_OPTIONS:
                count = String.valueOf(preference.optionsVolume);
                break;
            case OVERSEAS_FUTURES:
                count = String.valueOf(preference.overseasVolume);
                break;
            default:
                count = "1";
                break;
        }
        ((EditText) mainView.findViewById(ViewIds.speedorder_function_order_counts)).setText(count);
    }

    private boolean sendOrder(STKItem item, Price price, int category, int count, boolean isDeleteOrder) {
        // New orders go to orderHandler as what 1, with arg1 the category, arg2 the count and obj
        // the request. OrderHandler handles them on the HandlerThread, away from the main thread.
        if (!isDeleteOrder) {
            SpeedOrderRequest request = buildOrderRequest(userInfo, item, price, count, category, false);
            request.count = String.valueOf(count);
            request.price = price;
            orderHandler.sendMessage(orderHandler.obtainMessage(1, category, count, request));
        } else {
            String side;
            // In a delete, category 2 selects side "B" and every other category selects "S". With
            // a price, only that row's order numbers are used; without one, the helper's numbers
            // for the whole side are used.
            if (category == 2) {
                side = "B";
            } else {
                side = "S";
            }
            if (price != null) {
                String orderNos = price.getOrderNos(side);
                if (!TextUtils.isEmpty(orderNos)) {
                    // Order numbers are comma-separated, so "A1,A2,A3" sends three delete
                    // requests. An empty list shows a toast and ends the delete round.
                    sendDeleteOrders(item, price, category, orderNos.split(",").length);
                } else {
                    ToastUtil.show(activity, "\u6c92\u6709\u53ef\u522a\u55ae\u8cc7\u8a0a!");
                    setDeleteProcessing(false);
                }
            } else {
                String orderNos = speedOrderHelper.getOrderNos(side, null);
                if (!TextUtils.isEmpty(orderNos)) {
                    sendDeleteOrders(item, price, category, orderNos.split(",").length);
                } else {
                    ToastUtil.show(activity, "\u6c92\u6709\u53ef\u522a\u55ae\u8cc7\u8a0a!");
                    setDeleteProcessing(false);
                }
            }
        }
        // Returns true on every path, including when there was nothing to delete.
        return true;
    }

    private void setupCurrentPriceArea(View scope) {
        setupCurrentPriceView(scope);
        // The change view gets 40% of half the screen width, after integer halving. For example,
        // 1080 px gives 540 * 0.4 = 216 px.
        int width = (int) (speedOrderHelper.getDisplayMetrics(activity, this).widthPixels / 2 * 0.4);
        DratetoTextView changePercent = scope.findViewById(ViewIds.speedorder_function_stock_updn_rate);
        changePercent.getLayoutParams().width = width;
        changePercent.setStkItemKey("SIMPLE_PRICE_TEXT");
        changePercent.setTextSize(DisplayUtil.getTextSizePx(activity, 16));
        changePercent.setSTKItem(null);
        changePercent.setText("--");
        changePercent.setTextColor(Color.YELLOW);
        changePercent.invalidate();

        // The direction mark and day-trade icon stay hidden until updatePriceViews has an item.
        View triangle = (TriangleView) scope.findViewById(ViewIds.speedorder_function_stock_updn_mark);
        ImageView dayTradeView = scope.findViewById(ViewIds.speedorder_function_stock_daytrade);
        triangle.setVisibility(View.INVISIBLE);
        dayTradeView.setVisibility(View.INVISIBLE);
    }

    private void loadAccountData() {
        // Uses the market's account group. It makes that group's detail current for the user and
        // hands both the user and the detail to the helper, which needs them to build requests.
        UserGroup group = UserGroup.getInstance();
        int type = getAccountIndexForMarket();

        this.userDetailList = group.getUserDetailList(getActivity(), type);

        UserDetailInfo detail = (this.userInfo = group.getCurrentUser()).getUDIByType(type);
        indexOfUserDetail(detail);
        this.userInfo.updateCurrentUDI(detail);

        UserInfo info = this.userInfo;
        info.currentType = type;
        this.speedOrderHelper.userInfo = info;
        this.speedOrderHelper.userDetail = detail;

        detail.activate();
    }

    private void initFields() {
        // activity is taken from getActivity here, so this must run after attach. Later members
        // read activity, the properties and accInfo without checking them again.
        sharedPreferences = TradeUtility.getSharedPreferences(this.activity = this.getActivity());

        this.configProperties = CommonUtility.getConfigProperties(this.activity);
        this.messageProperties = CommonUtility.getMessageProperties(this.activity);
        CommonUtility.getSystemProperties(this.activity);
        this.tradeIconProperties = CommonUtility.getTradeIconProperties(this.activity);

        TPParameters.getInstance();
        this.userGroup = UserGroup.getInstance();

        TradeUtility.init(this.activity);
        this.tpLibAdapter = TPLibAdapter.getInstance();

        this.accInfo = ACCInfo.getInstance();
        this.accountType = this.accInfo.getTPProdID();

        // functionHost falls back to null when the host activity is not an IFunction.
        try {
            this.functionHost = (IFunction) this.activity;
            this.functionHost.setBottomMenuEnable(false);
        } catch (ClassCastException exc) {
            this.functionHost = null;
        }

        this.currentItem = null;
        this.market = getMarketType();

        this.pushEnabled = false;
        this.busy = false;

        // Concurrent queue, for the same cross-thread use described on the field.
        this.pendingPushes = new ConcurrentLinkedQueue<PendingPush>();
        configProperties.getProperty("SPEEDORDER_KEEP_LAST_ITEM");
        this.stockCode = null;
    }

    /**
     * Rebuilds the quote area from currentItem. setupCurrentPriceView first resets the price to
     * "--", so a null item leaves only placeholders.
     */
    private void updatePriceViews() {
        View rootView = mainView.findViewById(ViewIds.speedorder_function);
        DratetoTextView currentPrice = setupCurrentPriceView(rootView);
        DratetoTextView changePercent = rootView.findViewById(ViewIds.speedorder_function_stock_updn_rate);
        TriangleView triangle = rootView.findViewById(ViewIds.speedorder_function_stock_updn_mark);
        ImageView dayTradeView = rootView.findViewById(ViewIds.speedorder_function_stock_daytrade);

        if (currentItem == null) {
            setupCurrentPriceArea(rootView);
        } else {
            String displayQuote = PriceFormatter.format(currentItem.marketType, currentItem.deal);
            // Flags "*" and "/" mark a price that has hit a limit. Colour type -1 is used for
            // both, with the limit-up background for "*" and the limit-down background otherwise.
            boolean isFullStop = currentItem.upDnFlag.equals("*") || currentItem.upDnFlag.equals("/");

            int currentType;
            if (isFullStop) {
                currentType = -1;
            } else {
                // Otherwise the colour comes from comparing yesterday's close with the deal.
                currentType = PriceFormatter.compare(currentItem.yClose, currentItem.deal);
            }
            currentPrice.setSTKItem(currentItem);
            currentPrice.setText(displayQuote);
            currentPrice.setTextColor(currentType);
            currentPrice.invalidate();

            if (isFullStop) {
                currentPrice.setBackgroundColor(currentItem.upDnFlag.equals("*") ? SpeedOrderHelper.LIMIT_UP_COLOR
                        : SpeedOrderHelper.LIMIT_DOWN_COLOR);
            } else {
                currentPrice.setBackgroundColor(Color.TRANSPARENT);
            }

            int compareColor = PriceFormatter.compare(currentItem.yClose, currentItem.deal);
            // the skin's down color is replaced by a darker green for the change text
            int color = compareColor == SkinColorUtility.getSkinColor(ThemeColors.DOWN) ? -16744192 : compareColor;

            changePercent.setSTKItem(currentItem);
            changePercent.setText(formatUpDnPrice(currentItem));
            changePercent.setTextColor(color);
            changePercent.invalidate();

            // Bit 9 of productStatus is read only when bit 7 is set. Example: "640" (512 + 128)
            // shows the on/on icon, "128" the on/off icon. Non-numeric text is caught and hides
            // the icon; a status the quote did not send reads 0 (no icon).
            boolean isDayTradeEnable = false;
            boolean isDayTradeActivate;

            try {
                // A null productStatus is read as "0". Any parse error is caught and leaves
                // isDayTradeEnable false, which hides the icon.
                BigInteger bigInteger = new BigInteger(currentItem.productStatus != null ? currentItem.productStatus : "0");
                isDayTradeEnable = bigInteger.testBit(7);
                if (isDayTradeEnable) {
                    isDayTradeActivate = bigInteger.testBit(9);
                } else {
                    isDayTradeActivate = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                isDayTradeActivate = false;
            }

            if (isDayTradeEnable) {
                dayTradeView.setVisibility(View.VISIBLE);
                if (isDayTradeActivate) {
                    dayTradeView.setImageDrawable(getResources().getDrawable(DrawableIds.ic_speedorder_buysell_small_onon));
                } else {
                    dayTradeView.setImageDrawable(getResources().getDrawable(DrawableIds.ic_speedorder_buysell_small_onoff));
                }
            } else {
                dayTradeView.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void updateBottomInfo(ActiveReport activeReport) {
        // A null report resets the panel, so values from an earlier report are not left on screen.
        // Bind and refresh then run in every case.
        if (activeReport == null) {
            this.bottomInfoView.reset();
        }

        this.bottomInfoView.bind(currentItem, activeReport);
        this.bottomInfoView.refresh();
    }

    /**
     * Message market codes are "S" for stock and "E" for overseas futures. "F" covers TW futures
     * and options and is split by the item's marketType, "03" or "04". For example, an "F" message
     * on an options page whose item is "03" returns false. The "F" path reads currentItem, which
     * notifyActiveMessage has already checked is not null.
     */
    private boolean matchesMarketType(String type) {
        if (market == SpeedOrderMarket.STOCK && type.equals("S")) {
            return true;
        }
        if (market == SpeedOrderMarket.OVERSEAS_FUTURES && type.equals("E")) {
            return true;
        }
        if ((market == SpeedOrderMarket.TW_FUTURES || market == SpeedOrderMarket.TW_OPTIONS) && type.equals("F")) {
            String marketType = currentItem.marketType;
            if (market == SpeedOrderMarket.TW_FUTURES && marketType.equals("03")) {
                return true;
            }
            if (market == SpeedOrderMarket.TW_OPTIONS && marketType.equals("04")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds the reports to the helper and redraws through UPDATE_DATA. Only a one-element list
     * whose report isSingle travels as obj, for the bottom panel. When scroll is set, the helper's
     * position index is sent with arg2 1 so the list re-centres.
     */
    private void postReports(List<ActiveReport> reports, boolean scroll) {
        if (reports != null && !reports.isEmpty()) {
            speedOrderHelper.addReports(reports);
            ActiveReport report = null;
            if (reports.size() == 1 && reports.get(0).isSingle()) {
                report = reports.get(0);
            }
            if (scroll) {
                int position = speedOrderHelper.getPositionIndex();
                _handler.sendMessage(_handler.obtainMessage(UPDATE_DATA, position, 1, report));
            } else {
                _handler.sendMessage(_handler.obtainMessage(UPDATE_DATA, report));
            }
        }
    }

    /**
     * Pull-refresh is allowed only when the top row has a code but is not marked valid, and
     * pull-load only when the bottom row does; both results are posted through the handler.
     */
    private void updateListButtons(SpeedOrderAdapter adapter, STKItem stkItem) {
        Price priceTop = (Price) adapter.getItem(0);
        Price priceBottom = (Price) adapter.getItem(adapter.getCount() - 1);

        boolean topShowFlag = priceTop != null && !TextUtils.isEmpty(priceTop.code) && !priceTop.valid;
        this._handler.sendMessage(_handler.obtainMessage(PULL_REFRESH_ENABLE_MESSAGE, Boolean.valueOf(topShowFlag)));

        boolean bottomShowFlag = priceBottom != null && !TextUtils.isEmpty(priceBottom.code) && !priceBottom.valid;
        this._handler.sendMessage(_handler.obtainMessage(PULL_LOAD_ENABLE_MESSAGE, Boolean.valueOf(bottomShowFlag)));
    }

    private void updatePosition(int updatePosition) {
        Logger.log("SpeedOrder::updatePosition(" + updatePosition + ")");
        // visibleCount is the index span between the last and first visible rows, so 11 visible
        // rows give 10.
        int visibleCount = listView.getLastVisiblePosition() - listView.getFirstVisiblePosition();
        int selection = 0;

        switch (speedOrderHelper.pricePosition) {
            case Lock:
            case Deal: {
                // Lock and Deal modes centre the target. For example, rows 0..10 visible give
                // (10-1)/2 = 4. Target 30 gives diff 26, and with 100 prices 100-1-26 = 73 is more
                // than 4, so selection is 26. A diff of 4 or less stays at the top, and when 4 or
                // fewer rows remain below diff, the last row is used.
                int diff = updatePosition - (visibleCount - 1) / 2;
                if (diff <= 4) {
                    break;
                }
                selection = speedOrderHelper.prices.size() - 1 - diff <= 4 ? speedOrderHelper.prices.size() - 1 : diff;
                break;
            }
            case Hi: {
                // Hi searches for the item's high between the top and the target row; Low searches
                // for the item's low from the target row down to the end.
                String topPriceCode = currentItem.hi;
                selection = speedOrderHelper.findPosition(topPriceCode, 0, updatePosition);
                break;
            }
            case Low: {
                String bottomPriceCode = currentItem.low;
                selection = speedOrderHelper.findPosition(bottomPriceCode, updatePosition, speedOrderHelper.prices.size() - 1);
                break;
            }
            default:
                break;
        }
        // Every case selects one more than the computed row.
        this.listView.setSelection(selection + 1);
    }

    private View setupLayout(View root) {
        // The four header areas each take half the screen width.
        int widthSize = getDisplayMetrics().widthPixels;
        int width = widthSize / 2;

        root.findViewById(ViewIds.speedorder_func_title_menu_search_area).getLayoutParams().width = width;
        root.findViewById(ViewIds.speedorder_function).getLayoutParams().height = DisplayUtil.dpToPx(getContext(), 48);
        ((ViewGroup) root.findViewById(ViewIds.speedorder_func_title_order_condition_area)).getLayoutParams().width = width;
        root.findViewById(ViewIds.speedorder_function_quotation_layout).getLayoutParams().width = width;
        root.findViewById(ViewIds.speedorder_function_order_volume).getLayoutParams().width = width;

        if (market == SpeedOrderMarket.STOCK) {
            ((TextView) root.findViewById(ViewIds.speedorder_function_order_counts_unit)).setText("\u55ae\u4f4d");
        } else {
            ((TextView) root.findViewById(ViewIds.speedorder_function_order_counts_unit)).setText("\u53e3\u6578");
        }

        this.setupQuickOrderButtons(root.findViewById(ViewIds.speedorder_func_quick_order_area));

        // Columns split the full width: 15% for each order column, 20% for each volume column, and
        // the rest for price. For example, at 1080 px the widths are 162, 216 and 1080-324-432 =
        // 324.
        double widthDouble = widthSize;
        int secondItem = (int) (0.15 * widthDouble);
        int thirdItem = (int) (widthDouble * 0.2);

        root.findViewById(ViewIds.speedorder_main_list_title_bid_order).getLayoutParams().width = secondItem;
        root.findViewById(ViewIds.speedorder_main_list_title_bid_volume).getLayoutParams().width = thirdItem;
        root.findViewById(ViewIds.speedorder_main_list_title_ask_order).getLayoutParams().width = secondItem;
        root.findViewById(ViewIds.speedorder_main_list_title_ask_volume).getLayoutParams().width = thirdItem;
        root.findViewById(ViewIds.speedorder_main_list_title_price).getLayoutParams().width = widthSize - secondItem * 2 - thirdItem * 2;

        // The helper's mode code maps through setPricePositionMode, where "0" means Deal and "1"
        // means Lock.
        this.setPricePositionMode(speedOrderHelper.getPositionModeCode());
        if (currentItem != null) this.showItemName(currentItem);

        Button deleteBidNow = root.findViewById(ViewIds.speedorder_main_delete_all_bid_contracts);
        Button deleteAskNow = root.findViewById(ViewIds.speedorder_main_delete_all_ask_contracts);
        Button buyLimitUp = root.findViewById(ViewIds.speedorder_main_buy_limit_up);
        Button buyLimitDown = root.findViewById(ViewIds.speedorder_main_buy_limit_down);

        float fontSize = DisplayUtil.getTextSizePx(getContext(), 12);

        // The four action buttons are twice the height of the 12-unit text in pixels, so the
        // labels fit on one line.
        int height = (int) (2.0F * fontSize);
        deleteBidNow.getLayoutParams().height = height;
        deleteAskNow.getLayoutParams().height = height;
        buyLimitUp.getLayoutParams().height = height;
        buyLimitDown.getLayoutParams().height = height;

        deleteBidNow.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        deleteAskNow.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        buyLimitUp.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        buyLimitDown.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);

        root.invalidate();
        return root;
    }

    /**
     * Finds the row to re-centre on after a push. It returns -1 when the deal did not change and
     * no orders exist; an empty old code counts as unchanged. With orders, it looks up the row of
     * the helper's high, low or deal price for Hi, Low or Deal mode. Lock mode always returns -1.
     * For example, in Deal mode with old "50.0", new "50.1" and no orders, it returns the row of
     * the helper's deal price.
     */
    private int calculateNewPosition(String oldDealCode, String dealCode, SpeedOrderHelper.PricePositionMode pricePosition,
            boolean hasOrderData) {
        boolean changed = !TextUtils.isEmpty(oldDealCode) && !oldDealCode.equals(dealCode);
        int updatePosition = -1;
        if (!changed && !hasOrderData) {
            return -1;
        }
        int lastIndex = speedOrderHelper.prices.size() - 1;
        if (pricePosition == SpeedOrderHelper.PricePositionMode.Hi) {
            if (hasOrderData) {
                updatePosition = speedOrderHelper.findPosition(speedOrderHelper.hiPrice.code, 0, lastIndex);
            }
        } else if (pricePosition == SpeedOrderHelper.PricePositionMode.Low) {
            if (hasOrderData) {
                updatePosition = speedOrderHelper.findPosition(speedOrderHelper.lowPrice.code, 0, lastIndex);
            }
        } else if (pricePosition == SpeedOrderHelper.PricePositionMode.Deal) {
            if (hasOrderData) {
                updatePosition = speedOrderHelper.findPosition(speedOrderHelper.dealPrice.code, 0, lastIndex);
            } else if (pricePosition == SpeedOrderHelper.PricePositionMode.Deal) {
                updatePosition = speedOrderHelper.findPosition(speedOrderHelper.dealPrice.code, 0, speedOrderHelper.prices.size() - 1);
            }
        }
        Logger.log("SpeedOrder::calculateNewPosition() >>>>> position = " + updatePosition);
        return updatePosition;
    }

    /**
     * Each call makes new executors. A HandlerThread is made only when none exists;
     * releaseResources sets it back to null. preference is read before loadAccountData, and
     * createMainViewHolder later reads preference as well, so this must run before it.
     */
    private void setupOrderEngine() {
        setHasOptionsMenu(false);
        int type = getAccountIndexForMarket();
        pushExecutor = Executors.newSingleThreadScheduledExecutor();
        ScheduledExecutorService service = Executors.newSingleThreadScheduledExecutor();
        orderExecutor = new SerialExecutor(service);
        if (handlerThread == null) {
            (handlerThread = new HandlerThread("OrderHandlerThread")).start();
            orderHandler = createOrderHandler(type, handlerThread.getLooper());
        }
        refreshing = false;
        loadingMore = false;
        preference = speedOrderHelper.getPreference();
        loadAccountData();
        orderReady = false;
        // The interval comes from Properties and ticks every 1000 ms. Time-up asks for a refresh
        // without forcing it.
        int interval = Properties.getInstance().speedOrderInterval;
        CountDownTimer timer = speedOrderTimer;
        if (timer == null) {
            speedOrderTimer = new SpeedOrderTimer(activity, userInfo, type, interval, 1000L, new SpeedOrderTimer.OnTimeUpListener() {
                @Override
                public void onTimeUp() {
                    requestTimerRefresh(false);
                }
            }, new TelegramCallback() {
                @Override
                public void callback(Response response) {
                    // Replies arriving after the view has been destroyed are dropped; otherwise
                    // they join the serial queue like any other reply.
                    if (destroyed) {
                        return;
                    }
                    orderExecutor.execute(new OrderRunnable(response));
                }

                @Override
                public void callbackTimeout() {
                    if (destroyed) {
                        return;
                    }
                    // On timeout the countdown is restarted before the alert, so periodic queries
                    // continue after one lost reply.
                    startNextWTMSGTimer();
                    onOrderTimeout();
                    _handler.sendMessage(_handler.obtainMessage(ALERT_MESSAGE,
                            "\u59d4\u8a17\u56de\u5831\u67e5\u8a62\u96fb\u6587\u767c\u9001\u903e\u6642!"));
                }
            });
        } else {
            timer.cancel();
        }
        speedOrderTimer.setUserInfo(userInfo);
        // accountDetails and accountIndex come from loadAccount in onCreate, so that call must
        // have filled them first.
        speedOrderTimer.setUserDetail(accountDetails.get(accountIndex));
    }

    private View addConditionView(ViewGroup container) {
        View view = createConditionView();
        container.addView(view);
        return view;
    }

    private DratetoTextView setupCurrentPriceView(View scope) {
        // The current price takes 55% of half the screen width: at 1080 px, 540 * 0.55 = 297 px.
        int width = (int) (speedOrderHelper.getDisplayMetrics(activity, this).widthPixels / 2 * 0.55);
        DratetoTextView stockPrice = scope.findViewById(ViewIds.speedorder_function_stock_current_price);
        stockPrice.getLayoutParams().width = width;
        stockPrice.setStkItemKey("SIMPLE_PRICE_TEXT");
        stockPrice.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        stockPrice.setTextSize(DisplayUtil.getTextSizePx(activity, 16));
        stockPrice.setTextColor(Color.YELLOW);
        stockPrice.setSTKItem(null);
        stockPrice.setText("--");
        stockPrice.invalidate();
        return stockPrice;
    }

    /**
     * Tool reached only through the price title's long press, which bindListeners registers when
     * Logger.level > 0. Each line of the text box becomes an ActiveMessage and goes through
     * notifyActiveMessage, with the chosen delay in milliseconds between lines.
     */
    private Dialog buildManualTriggerDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        LinearLayout ll = new LinearLayout(getContext());
        ll.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        ll.setOrientation(LinearLayout.VERTICAL);
        final EditText editText = new EditText(getContext());
        editText.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        final String[] delayedTimes = new String[]{
                "0", "100", "150", "200", "250", "300", "400", "500", "1000", "2000", "5000", "10000"
        };

        final Spinner spinner = new Spinner(getContext());
        spinner.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, delayedTimes));
        ll.addView(editText);
        ll.addView(spinner);

        AlertDialog dialog = builder.setTitle("\u4e3b\u52d5\u56de\u5831\u624b\u52d5\u89f8\u767c")
                .setView(ll)
                .setPositiveButton("\u958b\u59cb", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int which) {
                        String contents = editText.getText().toString().trim();
                        if (contents.isEmpty()) return;
                        String[] msgs = contents.split("\\r\\n|\\n");
                        if (msgs == null || msgs.length <= 0) return;

                        final ConcurrentLinkedQueue<ActiveMessage> queue = new ConcurrentLinkedQueue<>();
                        // Blank lines are skipped, and a line that ActiveMessage cannot build from
                        // is printed and left out of the queue.
                        for (String message : msgs) {
                            if (message.trim().isEmpty()) continue;
                            try {
                                queue.add(new ActiveMessage(message));
                            } catch (Exception exc) {
                                exc.printStackTrace();
                            }
                        }

                        if (!queue.isEmpty()) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // The replay thread cancels the countdown so periodic
                                    // order-list replies do not interleave with the injected
                                    // messages.
                                    ignoringPushes = true;
                                    speedOrderTimer.cancel();

                                    while (!queue.isEmpty()) {
                                        ActiveMessage message = queue.poll();
                                        try {
                                            // A command of "ORDER" is replayed as ORDER, and any
                                            // other command as DEAL.
                                            notifyActiveMessage(message.command.equals("ORDER")
                                                    ? IActiveMessage.ActiveType.ORDER : IActiveMessage.ActiveType.DEAL, message);
                                            int pos = spinner.getSelectedItemPosition();
                                            int delay = Integer.parseInt(delayedTimes[pos]);
                                            if (delay > 0) {
                                                Thread.sleep(delay);
                                            }
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    ignoringPushes = false;
                                }
                            }).start();
                        }
                    }
                })
                .setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int which) {
                        di.dismiss();
                    }
                })
                .create();

        Rect rect = new Rect();
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // The dialog is sized to half the width and 40% of the height of the visible window frame.
        dialog.getWindow().setLayout((int) (rect.width() * 0.5f), (int) (rect.height() * 0.4f));

        return dialog;
    }

    /**
     * The panel gets the helper as presenter and the preference's display mode before it is
     * attached; createMainViewHolder then sets that mode again.
     */
    private SpeedOrderPanel addBottomInfoView(ViewGroup container) {
        SpeedOrderPanel panel = this.createBottomInfoView();
        panel.reset();
        panel.setPresenter(this.speedOrderHelper);
        panel.setDefaultValue(this.speedOrderHelper.getPreference().bottomDisplayMode.getValue());
        panel.refresh();
        container.addView((View) panel);
        return panel;
    }

    /**
     * Synchronized because it is called both by the push callback thread and by pushExecutor's
     * replays. Only pushes for the current item's code are handled, and only while pushEnabled and
     * not destroyed.
     */
    private synchronized void onPushData(String code, byte[] data) {
        if (pushEnabled && !destroyed && code.equals(this.currentItem.code)) {
            // pushes arriving while the list scrolls wait in the queue
            if (!scrolling && pendingPushes.isEmpty()) {
                String oldDealCode = speedOrderHelper.dealPrice.code;
                String referencePrice = getReferencePrice(currentItem);
                try {
                    if (pushEnabled) {
                        boolean hasOrderData = speedOrderHelper.hasOrders(currentItem);
                        int position = calculateNewPosition(oldDealCode, referencePrice, speedOrderHelper.pricePosition, hasOrderData);
                        int refresh = position != -1 ? 1 : 0;
                        // obj is the deal code from before this push. arg2 is 1 only when a row to
                        // re-centre on was found.
                        _handler.sendMessage(_handler.obtainMessage(UPDATE_DATA, position, refresh, oldDealCode));
                    }
                } catch (Exception exc) {
                    exc.printStackTrace();
                }
                return;
            }
            PendingPush push = new PendingPush(code, data);
            pendingPushes.offer(push);
        }
    }

    /**
     * Called when scrolling becomes idle or the list flings. Every queued push is handed to
     * pushExecutor in FIFO order, which then calls onPushData again.
     */
    private void drainPendingPushes() {
        Logger.log("dequeue() == " + pendingPushes.size());

        if (pendingPushes.size() > 0) {
            while (!pendingPushes.isEmpty()) {
                PendingPush push = pendingPushes.poll();
                pushExecutor.execute(new PendingPushRunnable(push));
            }
        }
    }

    private void openSpeedOrderPreference() {
        // Asks the host to open the settings page through its function-event bundle, passing the
        // market type in "Config".
        Bundle b = new Bundle();
        b.putString("FunctionType", "EventManager");
        b.putString("FunctionEvent", "SpeedOrderPreference");

        Bundle config = new Bundle();
        config.putParcelable("marketType", this.getMarketType());
        b.putBundle("Config", config);

        this.functionHost.doFunctionEvent(b);
    }

    /**
     * On API 18 and later, quitSafely lets messages that are already due finish first; older
     * devices use quit, which drops pending messages. Returns whether the safe path was used.
     */
    private boolean quitHandlerThread(HandlerThread thread) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
            thread.quitSafely();
            return true;
        }
        thread.quit();
        return false;
    }

    private boolean handleReports(LinkedList<ActiveReport> reports, boolean isActiveReport) {
        boolean scroll = false;
        if (reports != null && !reports.isEmpty()) {
            // Order-list replies are merged by the helper, which decides whether to scroll.
            if (!isActiveReport) {
                scroll = speedOrderHelper.mergeReports(reports);
            } else {
                // An active message carries one report. It asks for a scroll only when the report
                // is valid and its price code is not yet a row on the ladder.
                ActiveReport report = reports.get(0);
                if (report.isValid()) {
                    if (report.isUndefinedPrice()) {
                        Price.getPriceFromItem(currentItem, report.price);
                    }
                    if (!Price.isEmptyCode(report.getPriceCode()) && speedOrderHelper.findPrice(report.getPriceCode()) == null) {
                        scroll = true;
                    }
                }
            }
            postReports(reports, scroll);
        }
        return scroll;
    }

    /**
     * Queues one delete request per order number, passing the index as the count argument and as
     * arg2. For example, three numbers send indices 0, 1 and 2 and add 3 to pendingCount.
     */
    private void sendDeleteOrders(STKItem item, Price price, int category, int count) {
        if (count > 0) {
            for (int index = 0; index < count; index++) {
                SpeedOrderRequest request = buildOrderRequest(userInfo, item, price, index, category, true);
                orderHandler.sendMessage(orderHandler.obtainMessage(1, category, index, request));
            }
            pendingCount += count;
        }
    }

    public DisplayMetrics getDisplayMetrics() {
        return this.speedOrderHelper.getDisplayMetrics(this.activity, this);
    }

    /**
     * Lets collaborators such as OrderHandler, which receives this fragment, post codes to the UI
     * handler.
     */
    public void sendUiMessage(Message msg) {
        this._handler.sendMessage(msg);
    }

    /**
     * Filters an active message in this order: delete round running, no item, wrong market, wrong
     * account (branch followed by account), subclass match, report data present, newer than the
     * first report held, then detail enabled and valid with the same stock id. Only then is it
     * queued on the serial executor.
     */
    @Override
    public void notifyActiveMessage(IActiveMessage.ActiveType type, Object obj) {
        ActiveMessage message = (ActiveMessage) obj;
        Logger.log("onMsgAlertImmediately == type:" + type + "=[" + message.toString() + "]");

        if (deleteProcessing) {
            return;
        }

        if (currentItem == null) {
            return;
        }

        if (!matchesMarketType(message.marketType)) {
            return;
        }
        UserDetailInfo detail = userDetailList.get(accountIndex);
        String account = detail.getBranch() + detail.getAccount();

        if (!message.getAccountKey().equals(account)) {
            return;
        }

        if (!matchesActiveMessage(message)) return;

        if (this.speedOrderHelper.getReportData() == null) {
            Logger.log(">>>>> SpeedOrder Order Report Data is null <<<<<");
            return;
        }

        List reports = this.speedOrderHelper.getReportData().getReports();
        boolean hasReport = reports != null && !reports.isEmpty();

        Logger.log("onMsgAlertImmediately == hasReport : " + hasReport);

        if (hasReport) {
            ActiveReport report = (ActiveReport) this.speedOrderHelper.getReportData().getReports().get(0);

            Logger.log("onMsgAlertImmediately ==  activeMessage.detail.timeStamp : " + message.detail.timeStamp);
            Logger.log("onMsgAlertImmediately ==  report.timeStamp : " + report.timeStamp);

            // A message not later than the first report the helper already holds is skipped,
            // because the order list already reflects it.
            if (TimeUtil.compareTime(message.time, report.timeStamp) <= 0) {
                Logger.log("onMsgAlertImmediately == activeMessage.detail.timeStamp <= report.timeStamp ; SKIP CURRENT ACTIVE REPORT!!");
                return;
            }
        }

        ActiveMessage.Detail activeMessageDetail = message.detail;

        if (activeMessageDetail != null && activeMessageDetail.enabled && message.isDetailValid()) {
            if (!destroyed && message.detail.stockId.equals(TradeUtility.toStockId(currentItem.code))) {
                orderExecutor.execute(new ActiveMessageRunnable(message));
            }
        }
    }

    public void sendUiMessageAlt(Message message) {
        this._handler.sendMessage(message);
    }

    protected void queryMarginInfo() {
        // Mode "0" is used when the order mode is 1 and the account mode is not 2, and "1" when
        // the order mode is 2; any other case gives "". For example, order mode 1 with account
        // mode 2 gives "".
        TPParameters parameters = TPParameters.getInstance();
        String mode = parameters.getOrderMode() == 1 && parameters.getAccountMode() != 2 ? "0"
                : parameters.getOrderMode() == 2 ? "1" : "";
        speedOrderHelper.queryMarginInfo(mode);
    }

    public int getMaxOrderCount(SpeedOrderMarket market) {
        return speedOrderHelper.maxOrderCount(market, this.getAccountType());
    }

    public String getOrderCountText() {
        return orderCountsEdit.getText().toString();
    }

    /**
     * Tapping the title opens the chooser only when there is more than one account. With exactly
     * one account the tap listener is removed, the background is cleared and the multi-account
     * icon is hidden. The title text is the account name, and the account number is kept as the
     * view's tag.
     */
    protected void setupAccountTitle() {
        String accountNumber = accountNumbers[accountIndex].trim();
        String accountName = accountNames[accountIndex].trim();
        View titleLayout = actionBarView.findViewById(ViewIds.order_layout_title);
        titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (accountNumbers.length > 1) {
                    MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(activity);
                    builder.setTitle("\u8acb\u9078\u64c7");
                    builder.setItems(accountNames, accountItemClickListener);
                    accountDialog = (MessageDialog) builder.create();
                    accountDialog.show();
                }
            }
        });
        View multiAccountIcon = actionBarView.findViewById(ViewIds.ic_multi_account);
        if (accountNumbers.length == 1) {
            titleLayout.setBackgroundColor(Color.TRANSPARENT);
            titleLayout.setOnClickListener(null);
            if (multiAccountIcon != null) {
                multiAccountIcon.setVisibility(View.GONE);
            }
        } else if (multiAccountIcon != null) {
            multiAccountIcon.setVisibility(View.VISIBLE);
        }
        (accountTitleView = (TextView) actionBarView.findViewById(ViewIds.tv_account_title)).setText(accountName);
        accountTitleView.setTag(accountNumber);
    }

    /**
     * Called in onCreate after initFields and before loadAccount; the default only calls
     * getAccountIndexForMarket.
     */
    protected void refreshUserInfoHook() {
        getAccountIndexForMarket();
    }

    protected void setDeleteProcessing(boolean value) {
        Logger.log("setDeleteProcessing(" + value + ")");
        // Only a change from true to false forces an order-list refresh, so the ladder shows what
        // is left after the deletes. Setting false while already false does nothing else.
        if (deleteProcessing && !value) {
            requestTimerRefresh(true);
        }
        this.deleteProcessing = value;
    }

    public STKItem getCurrentItem() {
        return this.currentItem;
    }

    protected View setupHotkeySection(View view) {
        TextView hotkey1 = view.findViewById(ViewIds.speedorder_top_hotkey1);
        TextView hotkey2 = view.findViewById(ViewIds.speedorder_top_hotkey2);
        TextView hotkey3 = view.findViewById(ViewIds.speedorder_top_hotkey3);
        setupHotkey1(hotkey1);
        setupHotkey2(hotkey2);
        setupHotkey3(hotkey3);
        return view;
    }

    protected void setupQuickOrderButtons(View scope) {
        Button buyButton = scope.findViewById(ViewIds.speedorder_main_buy_limit_up);
        Button sellButton = scope.findViewById(ViewIds.speedorder_main_buy_limit_down);
        String marketSell = "\u5e02\u50f9\u8ce3";
        String marketBuy = "\u5e02\u50f9\u8cb7";
        // Stock labels depend on whether the account allows market-price orders. Overseas futures
        // use the marketBuy and marketSell texts, and other futures and options use their own
        // pair.
        if (market == SpeedOrderMarket.STOCK) {
            if (accInfo.isMarketPriceOrder()) {
                buyButton.setText("\u5e02\u50f9\u8cb7");
                sellButton.setText("\u5e02\u50f9\u8ce3");
            } else {
                buyButton.setText("\u6f32\u505c\u8cb7");
                sellButton.setText("\u8dcc\u505c\u8ce3");
            }
        } else {
            buyButton.setText(market != SpeedOrderMarket.OVERSEAS_FUTURES ? "\u7bc4\u570d\u5e02\u8cb7" : marketBuy);
            sellButton.setText(market != SpeedOrderMarket.OVERSEAS_FUTURES ? "\u7bc4\u570d\u5e02\u8ce3" : marketSell);
        }
    }

    public void hideKeyboard() {
        if (this.activity.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(this.activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    protected void onNetworkStatusChanged(NetworkStatus status) {
        ServerRouter router = ServerRouter.getInstance();
        if (!TextUtils.isEmpty(stockCode)) {
            String primaryServer = router.getServerName(stockCode, true);
            String secondaryServer = router.getServerName(stockCode, false);
            int state = status.status;
            // Status 0 marks the named server as ready. When the secondary server comes up while
            // the primary's socket is already connected, the service is readied at once.
            if (state == 0) {
                if (status.serverName.equals(primaryServer)) {
                    primaryServerReady = true;
                } else if (status.serverName.equals(secondaryServer)) {
                    secondaryServerReady = true;
                    if (NetworkManager.peekInstance().isSocketConnected(primaryServer) && currentItem != null) {
                        _handler.sendEmptyMessage(READY_ORDER_SERVICE_MESSAGE);
                    }
                }
                // Once both servers have reported, the order service is readied if an item is
                // loaded. Otherwise a stock flagged by restoreState is subscribed once, with the
                // buttons disabled until the quote arrives. Both flags are then reset for the next
                // reconnect.
                if (primaryServerReady && secondaryServerReady) {
                    if (!TextUtils.isEmpty(stockCode) && currentItem != null) {
                        _handler.sendEmptyMessage(READY_ORDER_SERVICE_MESSAGE);
                    } else if (needStockSubscribe) {
                        needStockSubscribe = false;
                        if (!TextUtils.isEmpty(stockCode)) {
                            subscribeStock(stockCode);
                            setOrderButtonsEnabled(false);
                        }
                    }
                    primaryServerReady = false;
                    secondaryServerReady = false;
                }
            } else if (state == 1 && (status.serverName.equals(primaryServer) || status.serverName.equals(secondaryServer))) {
                primaryServerReady = false;
                secondaryServerReady = false;
            }
        }
    }

    public void showReserveAlert(final String alertMsg) {
        MessageDialog.MessageDialogBuilder b = new MessageDialog.MessageDialogBuilder(activity);
        b.setTitle(CommonUtility.getMessageProperties(getContext()).getProperty("MSG_NOTIFICATION", ""));
        b.setMessage(ACCInfo.getMessage("RESERVE_ALERT_MSG"));
        b.setPositiveButton(CommonUtility.getMessageProperties(activity).getProperty("RESERVE_ALERT_CONFIRM", "\u78ba\u5b9a"),
                new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming sends request 100121 with the alert text prefixed by "@" and the
                // selected account's branch followed by its account.
                UserDetailInfo detail = userDetailList.get(accountIndex);
                String acc = detail.getBranch() + detail.getAccount();
                AccountListRouter.getInstance((IFunction) activity).sendRequest(100121, "@" + alertMsg, acc);
            }
        });
        b.setNegativeButton(CommonUtility.getMessageProperties(activity).getProperty("CLOSE", ""),
                new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        Dialog dialog = (MessageDialog) b.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Routed through _handler because OrderRunnable calls this off the main thread.
     */
    public void sendActivePopMessage(String content) {
        sendUiMessageAlt(_handler.obtainMessage(RESERVE_ALERT_MESSAGE, content));
    }

    /**
     * showTooltipPanel turns the hotkey to its pressed colour; this dismiss listener sets it back
     * to the normal colour.
     */
    public PopupPanel showHotkeyTooltip(Context context, View contentView, final View anchorView, int dx, int dy) {
        return showTooltipPanel(context, contentView, anchorView, dx, dy, null, null, new PopupPanelDismissListener() {
            @Override
            public void onDismiss() {
                ((TextView) anchorView).setTextColor(getResources().getColor(ColorIds.speedorder_hotkey_text_normal_color));
            }
        });
    }

    public PopupPanel showTooltipPanel(Context context, View contentView, View anchorView, int dx, int dy,
                                       PopupPanelClickListener onClickListener,
                                       PopupPanelItemListener onItemListener,
                                       PopupPanelDismissListener onDismissListener) {
        PopupPanel.Builder b = new PopupPanel.Builder(anchorView);

        // Not focusable but touchable, so the panel takes taps without taking focus from the page.
        // It is fixed at 60 by 100 dp, offset by dx and dy from the anchor.
        b.setFocusable(false);
        b.setTouchable(true);
        b.setX(dx);
        b.setY(dy);
        b.setContentView(contentView);
        b.setBackgroundColor(getResources().getColor(ColorIds.speedorder_tooltip_background));
        b.setWidthDp(60.0F);
        b.setHeightDp(100.0F);

        b.setOnClick(onClickListener);
        b.setOnItem(onItemListener);
        b.setOnDismiss(onDismissListener);

        PopupPanel panel = b.build();

        ((TextView) anchorView).setTextColor(getResources().getColor(ColorIds.speedorder_hotkey_text_pressed_color));
        return panel;
    }

    /** A focusable popup of contentView under anchorView; width and height in pixels (negative: wrap). */
    protected PopupPanel createPopupPanel(Activity context, View contentView, View anchorView, int width, int height) {
        // Pixels are converted to dp: 300 px at density 2.0 becomes 150 dp. A negative size is
        // passed as -1.
        float density = context.getResources().getDisplayMetrics().density;
        PopupPanel.Builder b = new PopupPanel.Builder(anchorView);
        b.setFocusable(true);
        b.setContentView(contentView);
        b.setWidthDp(width < 0 ? -1 : width / density);
        b.setHeightDp(height < 0 ? -1 : height / density);
        return b.build();
    }

    /**
     * Needs the views assigned by createMainViewHolder and the helper from onCreate, so
     * onCreateView calls it after both.
     */
    protected void bindListeners() {
        this.titleMenuButton.setOnClickListener(new ResetClickListener());
        this.increaseButton.setOnClickListener(this.orderCountsClickListener);
        this.decreaseButton.setOnClickListener(this.orderCountsClickListener);

        // A long press starts the repeating ORDER_COUNT_CHANGE_MESSAGE; a plain click goes to
        // orderCountsClickListener.
        this.increaseButton.setOnLongClickListener(new LongPressRepeater(true));
        this.decreaseButton.setOnLongClickListener(new LongPressRepeater(false));

        this.orderCountsEdit.setTransformationMethod(new PlainTextTransformation());
        this.bottomInfoView.setOnCenterClickListener(new SpeedOrderPanel.OnCenterClickListener() {
            @Override
            public void onCenterClick() {
                if (currentItem == null) return;
                String mode = speedOrderHelper.getPositionModeCode();

                // In mode "0" a tap on the panel centre switches between Lock and Deal; in mode
                // "1" it always switches to Deal. The list is then re-centred on the helper's
                // position.
                if (mode.equals("0")) {
                    if (speedOrderHelper.pricePosition == SpeedOrderHelper.PricePositionMode.Lock) {
                        speedOrderHelper.pricePosition = SpeedOrderHelper.PricePositionMode.Deal;
                    } else {
                        speedOrderHelper.pricePosition = SpeedOrderHelper.PricePositionMode.Lock;
                    }
                } else if (mode.equals("1")) {
                    speedOrderHelper.pricePosition = SpeedOrderHelper.PricePositionMode.Deal;
                }

                int index = speedOrderHelper.getPositionIndex();
                _handler.sendMessage(_handler.obtainMessage(UPDATE_POSITION_MESSAGE, index, -1));
            }
        });

        mainView.findViewById(ViewIds.speedorder_main_delete_all_bid_contracts).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (currentItem == null) {
                            return;
                        }

                        if (!checkCertificate()) return;
                        // Category 2 deletes every buy-side order and category 4 every sell-side
                        // order; the price is null, so sendOrder uses the whole side.
                        deleteOrders(currentItem, null, 2);
                    }
                }
        );
        mainView.findViewById(ViewIds.speedorder_main_delete_all_ask_contracts).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (currentItem == null) {
                            return;
                        }

                        if (!checkCertificate()) return;
                        deleteOrders(currentItem, null, 4);
                    }
                }
        );
        mainView.findViewById(ViewIds.speedorder_main_buy_limit_up).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (currentItem == null) {
                            return;
                        }

                        if (!checkCertificate()) return;

                        // Quick buy uses category 1 with the helper's market price for side "B",
                        // and quick sell uses category 3 with side "S"; createConfirmView colours
                        // categories 1 and 3 as buy and sell.
                        Price price = speedOrderHelper.getMarketPrice(market, "B");
                        canDeleteOrder(currentItem, price, 1);
                        onDeleteRequest(currentItem, price, 1);
                        submitOrder(currentItem, price, 1);
                    }
                }
        );
        mainView.findViewById(ViewIds.speedorder_main_buy_limit_down).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (currentItem == null) {
                            return;
                        }

                        if (!checkCertificate()) return;
                        if (!checkCertificate()) return;

                        Price price = speedOrderHelper.getMarketPrice(market, "S");
                        canDeleteOrder(currentItem, price, 3);
                        onDeleteRequest(currentItem, price, 3);
                        submitOrder(currentItem, price, 3);
                    }
                }
        );

        speedOrderHelper.setOrderListener(this);
        speedOrderHelper.setPriceListener(this);

        // The manual-trigger dialog is wired only when logging is enabled.
        if (Logger.level > 0) {
            priceTitleView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (currentItem == null) {
                        return false;
                    }

                    buildManualTriggerDialog().show();
                    return false;
                }
            });
        }
    }

    /**
     * Needs currentItem to be set. Registers the push observer and opens the push gate.
     */
    protected void readyOrderService() {
        pushStock(currentItem.code);
        pushEnabled = true;
    }

    @Override
    public void onLoadMore() {
        // Runs only when no load-more is in progress and the list has rows; otherwise the footer
        // spinner is stopped at once. The first visible row is used as the selection, so the view
        // stays where it was.
        if (!loadingMore && !unwrapAdapter(listView.getAdapter()).isEmpty()) {
            loadingMore = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    speedOrderHelper.loadReports(-1);
                    int saveIndex = listView.getFirstVisiblePosition();
                    _handler.sendMessage(_handler.obtainMessage(LOAD_FINISHED_MESSAGE, LOAD_MORE_MODE, saveIndex));
                }
            }, "onLoadMore").start();
            return;
        }
        listView.stopLoadMore();
    }

    @Override
    public void onRefresh() {
        // A second pull while a refresh runs only stops the header animation. loadReports(1)
        // returns the row to select.
        if (refreshing) {
            listView.stopRefresh();
            return;
        }
        refreshing = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                int position = speedOrderHelper.loadReports(1);
                _handler.sendMessage(_handler.obtainMessage(LOAD_FINISHED_MESSAGE, REFRESH_MODE, position));
            }
        }, "onRefresh").start();
    }

    /**
     * Replies for requests sent with this fragment as callback join the serial queue, in order
     * with timer replies and active messages.
     */
    @Override
    public void callback(Response response) {
        if (destroyed) {
            return;
        }
        orderExecutor.execute(new OrderRunnable(response));
    }

    @Override
    public void callbackTimeout() {
        onOrderTimeout();
        this._handler.sendMessage(_handler.obtainMessage(ALERT_MESSAGE, "\u767c\u9001\u96fb\u6587\u903e\u6642!"));

        // A timeout ends any running delete round, so deletes are not blocked forever.
        if (deleteProcessing) {
            setDeleteProcessing(false);
        }
    }

    /**
     * Broker code "PSC" stores branch and account number; every other broker stores the account
     * name "branch-account" (what setSelectedBranch matches).
     */
    protected void saveAccountSelection(int groupId, UserDetailInfo detailInfo) {
        if (this.accountType.equals("PSC")) {
            this.userGroup.selectAccount(groupId, detailInfo.getBranch(), detailInfo.getAccount());
        } else {
            this.userGroup.setSelectedBranch(groupId, detailInfo.getDisplayName(""));
        }
    }

    /**
     * Returns null when the group has no account numbers. Otherwise it picks the account that
     * matches the saved detail, then the saved index (0 if reading it throws), or, when no detail
     * was saved, the first account, which is also stored as the detail. The choice is persisted
     * before the current user is returned.
     */
    protected UserInfo loadAccount(int groupId) {
        if ((accountNumbers = this.userGroup.getAccountNumbers(activity, groupId)) == null) {
            return null;
        }

        accountNames = this.userGroup.getAccountNames2(activity, groupId);
        accountDetails = this.userGroup.getUserDetailList(activity, groupId);

        if ((selectedUserDetail = this.userGroup.getDetailInfo(groupId)) != null) {
            boolean exists = false;
            int index = 0;
            for (UserDetailInfo detail : accountDetails) {
                if (detail.isSameAs(selectedUserDetail)) {
                    this.accountIndex = index;
                    exists = true;
                    break;
                }
                index++;
            }

            if (!exists) {
                try {
                    this.accountIndex = this.userGroup.getSavedIndex(activity, groupId);
                } catch (Exception exc) {
                    exc.printStackTrace();
                    this.accountIndex = 0;
                }

                this.selectedUserDetail = this.accountDetails.get(this.accountIndex);
            }
        } else {
            this.accountIndex = 0;
            UserDetailInfo detail = this.selectedUserDetail = this.accountDetails.get(0);

            this.userGroup.setDetailInfo(groupId, detail);
        }

        this.saveAccountSelection(groupId, this.selectedUserDetail);
        return this.userGroup.getCurrentUser();
    }

    /**
     * "0" selects Deal and "1" selects Lock; any other code leaves the mode unchanged.
     * onScrollStateChanged passes "1", so dragging the list locks the ladder.
     */
    public void setPricePositionMode(String mode) {
        if (mode.equals("0")) {
            this.speedOrderHelper.pricePosition = SpeedOrderHelper.PricePositionMode.Deal;
        } else if (mode.equals("1")) {
            this.speedOrderHelper.pricePosition = SpeedOrderHelper.PricePositionMode.Lock;
        }
    }

    protected ActionBar createActionBar(LayoutInflater inflater, ViewGroup container) {
        ActionBar bar = this.getSupportActionBar();

        bar.setDisplayShowCustomEnabled(true);
        bar.setDisplayShowHomeEnabled(false);
        bar.setBackgroundDrawable(null);

        View view = this.actionBarView = createActionBarView(inflater, container);

        // With customActionBar set, the view is built but not installed, and setupActionBar still
        // wires it.
        if (!this.customActionBar) {
            bar.setCustomView(view);
        }

        this.setupActionBar(bar);
        return bar;
    }

    protected boolean checkCertificate() {
        // Only sub-CA accounts need a local certificate. When it is missing, a dialog is shown and
        // the action is refused.
        if (getSelectedUserDetail().isSubCA()) {
            String brokerCode = ACCInfo.getInstance().getTPProdID();
            if (!CaUtility.hasCaCert(activity, brokerCode, userInfo.getAccountId())) {
                ConfirmDialogHelper.show(activity, com.drateto.securities.object.Message.getInstance()
                        .getMessage("SPEEDORDER_ERROR_NO_CA", "\u5c1a\u672a\u532f\u5165\u6191\u8b49!"));
                return false;
            }
        }

        return true;
    }

    protected boolean isFullMarketProduct(String code, int marketType) {
        try {
            Bundle foeBundle = CommonInfo.FOE_Bundle;
            Bundle bundle = null;
            // Looks up the code in the futures or options bundle chosen by the BestFive type.
            // Other types, an empty bundle or any exception give false; the exception path can
            // also show an alert.
            if (marketType == BestFive.TYPE_FUTURES) {
                bundle = foeBundle.getBundle("FOE_F");
            } else if (marketType == BestFive.TYPE_OPTIONS) {
                bundle = foeBundle.getBundle("FOE_O");
            }

            if (bundle != null && !bundle.isEmpty()) {
                return bundle.containsKey(code);
            }
            return false;
        } catch (Exception exc) {
            exc.printStackTrace();

            if (Properties.getInstance().fullMarketAlert) {
                DialogUtility.showSimpleAlertDialog(activity,
                        "\u7121\u6cd5\u5224\u65b7\u662f\u5426\u70ba\u5168\u76e4\u4ea4\u6613\u5546\u54c1\uff0c\u5982\u70ba\u4ea4\u6613\u4e0b\u55ae\u8acb\u9000\u51fa\u7a0b\u5f0f\u91cd\u65b0\u767b\u5165")
                        .show();
            }
            return false;
        }
    }

    protected boolean confirmOrder(final STKItem item, final Price price, final int category, final int count,
            final boolean isDeleteOrder) {
        // When the preference for this kind of action is off, the order is sent directly with no
        // dialog.
        boolean needOrderConfirm = !isDeleteOrder && preference.transactionConfirmWindow;
        boolean needDeleteConfirm = isDeleteOrder && preference.cancelOrderConfirmWindow;
        if (!needOrderConfirm && !needDeleteConfirm) {
            return sendOrder(item, price, category, count, isDeleteOrder);
        }
        // confirmShowing allows only one dialog at a time. A second request while one is open gets
        // a toast and returns false.
        if (!confirmShowing) {
            confirmShowing = true;
            String message = buildOrderMessage(item, price, category, count, isDeleteOrder);
            View view = createConfirmView(activity, price, message, category);
            ACCInfo.getInstance();
            String title = isDeleteOrder ? "\u522a\u55ae\u689d\u4ef6\u78ba\u8a8d" : "\u4e0b\u55ae\u689d\u4ef6\u78ba\u8a8d";
            Dialog dialog = ConfirmDialogHelper.createConfirm(getActivity(), title, view, ACCInfo.getMessage("OK"),
                    new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface di, int which) {
                    sendOrder(item, price, category, count, isDeleteOrder);
                    confirmShowing = false;
                    di.dismiss();
                }
            }, ACCInfo.getMessage("CANCEL"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface di, int which) {
                    // Cancelling a delete, by button or back, ends the delete round so later
                    // deletes are not blocked.
                    if (isDeleteOrder) {
                        setDeleteProcessing(false);
                    }
                    confirmShowing = false;
                    di.dismiss();
                }
            });
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface di) {
                    if (isDeleteOrder) {
                        setDeleteProcessing(false);
                    }
                    confirmShowing = false;
                }
            });
            dialog.show();
            return true;
        }
        ToastUtil.show(activity, "\u4e0b\u55ae\u78ba\u8a8d\u4e2d\uff0c\u7981\u6b62\u91cd\u8907\u4e0b\u55ae!");
        return false;
    }

    /**
     * shutdownNow interrupts running tasks and drops queued ones. Called from onDestroyView;
     * setupOrderEngine builds new executors and a new thread on the next onCreateView.
     */
    public void releaseResources() {
        this.orderExecutor.getExecutor().shutdownNow();
        this.pushExecutor.shutdownNow();
        this.quitHandlerThread(handlerThread);
        this.speedOrderTimer.cancel();
        this.pushEnabled = false;

        this.unsubscribeStock(this.getUnsubscribeKey());

        this.handlerThread = null;
        this.orderHandler = null;
        this.speedOrderTimer = null;

        this.speedOrderHelper.clearPrices();
        this.speedOrderHelper.clearState();
        this.speedOrderHelper.resetCount(this.orderCountsEdit);
        this.currentItem = null;
    }

    /**
     * Must run after setupOrderEngine, which loads preference. The count field starts with the
     * stock volume until onStart's refreshOrderCounts applies the market's own value.
     */
    protected View createMainViewHolder(LayoutInflater inflater, View root) {
        this.progressBar = root.findViewById(ViewIds.progressbar);
        this.titleMenuButton = (Button) root.findViewById(ViewIds.speedorder_func_title_menu_button);
        this.increaseButton = (Button) root.findViewById(ViewIds.speedorder_function_increase);
        this.decreaseButton = (Button) root.findViewById(ViewIds.speedorder_function_decrease);
        this.orderCountsEdit = (EditText) root.findViewById(ViewIds.speedorder_function_order_counts);

        this.orderCountsEdit.setFocusable(true);
        this.orderCountsEdit.setFocusableInTouchMode(true);
        this.orderCountsEdit.setText(String.valueOf(preference.stockVolume));

        this.listView = (XListView) root.findViewById(ViewIds.speedorder_main_listview);

        this.listView.setOnItemClickListener(null);
        this.listView.setPullLoadEnable(false);
        this.listView.setPullRefreshEnable(false);
        this.listView.setXListViewListener(this);
        this.listView.setOnScrollListener(this);

        this.setupHotkeySection(root.findViewById(ViewIds.speedorder_main_content_top_hot_key_section));
        setupCurrentPriceArea(root.findViewById(ViewIds.speedorder_function));

        this.bottomInfoView = this.addBottomInfoView((ViewGroup) root.findViewById(ViewIds.speedorder_func_bottom_info_area));
        this.bottomInfoView.setDefaultValue(preference.bottomDisplayMode.getValue());
        this.bottomInfoView.refresh();

        this.conditionView = this.addConditionView((ViewGroup) root.findViewById(ViewIds.speedorder_func_title_order_condition_area));
        this.priceTitleView = root.findViewById(ViewIds.speedorder_main_list_title_price);

        // The adapter starts with no prices; the LOAD_FINISHED_MESSAGE sent by subscribeItem gives
        // it the built ladder.
        this.speedOrderHelper.prices = null;
        SpeedOrderAdapter adapter = new SpeedOrderAdapter(activity, speedOrderHelper.prices, null, preference);
        adapter.setListener(this);
        this.listView.setAdapter(adapter);

        setupLayout(root);
        return root;
    }

    /**
     * Only logs the reload.
     */
    public void onActiveMessageReload(String code, String command, String acc, Object obj) {
        Logger.log("onActiveMessageReload == code=" + code + ";command=" + command + ";acc=" + acc);
    }

    /**
     * Makes the chosen account current everywhere it is held: the user group, the persisted
     * selection, the user's current detail, the title and the timer. It then forces an order-list
     * refresh for the new account.
     */
    protected void onAccountSelected(int index) {
        accountIndex = index;
        (selectedUserDetail = accountDetails.get(index)).activate();
        userGroup.setDetailInfo(getAccountIndexForMarket(), selectedUserDetail);
        saveAccountSelection(getAccountIndexForMarket(), selectedUserDetail);
        (userInfo = userGroup.getCurrentUser()).updateCurrentUDI(selectedUserDetail);
        String accountNumber = accountNumbers[accountIndex];
        String accountName = accountNames[accountIndex];
        accountTitleView.setText(accountName);
        accountTitleView.setTag(accountNumber);
        Dialog dialog = accountDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        speedOrderTimer.setUserInfo(userInfo);
        speedOrderTimer.setUserDetail(selectedUserDetail);
        requestTimerRefresh(true);
    }

    protected View createConfirmView(Context context, Price price, CharSequence text, int category) {
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(LayoutRes.speedorder_order_confirm, null);
        // Category 3 uses the sell colour and 1 the buy colour; delete categories 2 and 4 keep the
        // layout's background.
        if (category == 3) {
            view.setBackgroundColor(TradeUtility.getSellColor());
        } else if (category == 1) {
            view.setBackgroundColor(TradeUtility.getBuyColor());
        }
        ((TextView) view.findViewById(ViewIds.speedorder_confirm_text)).setText(text);
        decorateConfirmView(view, price, category);
        return view;
    }

    public void goBack() {
        hideKeyboard();
        // With an empty back stack, the host's menu is opened instead of popping.
        if (getFragmentManager().getBackStackEntryCount() == 0) {
            ((IFunction) this.activity).intoMenu(this.activity);
        } else {
            this.getFragmentManager().popBackStack();
        }
    }

    /**
     * The handler runs on the given looper, the order HandlerThread's, so order requests are
     * processed off the main thread.
     */
    public Handler createOrderHandler(int accountIndex, Looper looper) {
        return new OrderHandler(activity, accountIndex, looper, this);
    }

    /**
     * Allows only one delete round at a time. It first refreshes the order list with its own
     * callback, so the order numbers are current, and that reply reaches OrderRunnable in delete
     * mode, where handleDelete runs. On timeout, onDeleteRequest decides whether the round
     * continues.
     */
    protected boolean deleteOrders(STKItem item, final Price price, final int category) {
        if (deleteProcessing) {
            return false;
        }
        Logger.log("onDeleteClick(" + category + ")");

        deleteProcessing = true;
        requestTimerRefreshWith(true, new TelegramCallback() {
            @Override
            public void callback(Response response) {
                orderExecutor.execute(new OrderRunnable(response, category, price));
            }

            @Override
            public void callbackTimeout() {
                Logger.log("onDeleteClick send WTMSGRequest callback timeout");
                if (!onDeleteRequest(currentItem, price, category)) {
                    setDeleteProcessing(false);
                }
            }
        });

        return true;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // _handler keeps retrying messages until this flag is set.
        this.attached = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.openNetworkListener = true;

        // Order matters: the helper, the fields and the account must exist before loadAccount and
        // restoreState use them, and the first-time guide is checked last.
        speedOrderHelper = new SpeedOrderHelper(this.activity, getMarketType());
        (tooltipPopup = new TooltipPopup(getContext())).setListener(new TooltipPopup.Listener() {
            @Override
            public void onClosed() {
                resumeTipPending = false;
            }

            @Override
            public void onDismiss() {
            }
        });
        initFields();
        refreshUserInfoHook();

        this.userInfo = loadAccount(getAccountIndexForMarket());
        showAccountNotice();

        if (this.getArguments() != null) {
            savedArguments = this.getArguments();
        }

        this.restoreState(savedInstanceState);

        PreferenceStore store = new PreferenceStore(getContext());
        store.open();
        if (store.getBoolean("isFirstTimeUseSpeedOrder", true)) {
            showFirstTimeGuide();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Order matters: the action bar needs the accounts from onCreate, the engine must load
        // preference before the view holder reads it, and listeners need the views.
        this.mainView = this.createMainView(inflater, container);
        this.functionHost.setBottomMenuEnable(false);

        this.actionBar = this.createActionBar(inflater, container);

        this.setupOrderEngine();
        this.createMainViewHolder(inflater, this.mainView);

        this.bindListeners();

        this.destroyed = false;

        Bundle arguments = savedArguments;
        if (arguments != null) {
            parsedArgs = parseBundleArgs(arguments);

            // When the arguments produced a stock code, the page subscribes to it and drops the
            // arguments, so a later view rebuild does not apply them again.
            if (!TextUtils.isEmpty(this.stockCode)) {
                subscribeStock(this.stockCode);
                setOrderButtonsEnabled(false);
                parsedArgs = null;
                savedArguments = null;
                return this.mainView;
            }
            savedArguments = null;
        }

        STKItem item = this.currentItem;
        // On a rebuild with an item still loaded, pushes and the countdown resume without a new
        // quote query; otherwise a restored code is subscribed from scratch.
        if (item != null) {
            pushStock(item.code);
            pushEnabled = true;
            startNextWTMSGTimer();
        } else if (!TextUtils.isEmpty(this.stockCode)) {
            subscribeStock(this.stockCode);
            setOrderButtonsEnabled(false);
        }

        this.destroyed = false;
        return this.mainView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // destroyed is set first, so handler messages, timer replies and quote callbacks arriving
        // during teardown are dropped.
        this.destroyed = true;
        this.dialogShowing = false;

        if (!TextUtils.isEmpty(savedStockCode)) {
            savedStockCode = null;
        }

        pushEnabled = false;
        unsubscribeStock(getUnsubscribeKey());
        closeNetworkListener();

        this.getItemListPopup().release();
        this.itemListPopupRef = null;

        // Pending UI messages, including attach retries and repeating count changes, are cleared
        // before resources are released.
        _handler.removeCallbacksAndMessages(null);

        releaseResources();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.attached = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on key down leaves the page through goBack and consumes the event.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // restoreState reads both values back and sets needStockSubscribe, so the stock is
        // subscribed again once the servers are ready.
        outState.putString("STOCKCODE", this.stockCode);
        outState.putInt("ACCOUNT_INDEX", this.accountIndex);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            scrolling = false;
            drainPendingPushes();
        } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            scrolling = true;
            setPricePositionMode("1");
        } else {
            scrolling = false;
            drainPendingPushes();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        String code = getStockCodeSource();

        // The tooltip is shown only while a tip is pending and a stock code is available;
        // otherwise it is dismissed.
        if (resumeTipPending && !TextUtils.isEmpty(code)) {
            this.tooltipPopup.show();
        } else {
            this.tooltipPopup.dismiss();
        }

        refreshOrderCounts();
    }

    /**
     * Subscribes the loaded item again and opens the push gate; does nothing without an item.
     */
    public void resumePush() {
        STKItem item = currentItem;
        if (item != null) {
            subscribeStock(item.code);
            pushEnabled = true;
        }
    }

    /**
     * A page's subscribeStock: asks the code's quote session for its quote; the answer becomes
     * currentItem, its ladder is built (SpeedOrderHelper.buildPrices) and shown at the deal row,
     * the code's pushes are read and the order list is asked (then on the refresh timer).
     */
    protected void subscribeItem(final String code) {
        this.stockCode = code;
        String server = ServerRouter.getInstance().getServerName(code, true);
        RDXTelegram.sendTelegram(server, 2, RDXTelegram.buildPushQueryFieldsUrl(code, null), null, new TelegramCallback() {
            @Override
            public void callback(Response response) {
                // The reply bytes are copied before parsing, and a destroyed page, a non-zero
                // status or an empty result drops the answer.
                ArrayList<STKItem> items = RDXParser.parse(RDXParser.ParserType.QUERY, CommonUtility.copyBytes(response.data)).items;
                if (destroyed || response.status != 0 || items == null || items.isEmpty()) return;
                currentItem = items.get(0);
                StockItemUtil.normalize(currentItem);
                speedOrderHelper.buildPrices(currentItem, getAccountType());
                int position = speedOrderHelper.getPositionIndex();
                // LOAD_FINISHED puts the new ladder in the adapter before ITEM_CHANGED scrolls to
                // it. Then the price area, push observer, order-list refresh and button re-enable
                // follow in that order on the handler.
                _handler.sendMessage(_handler.obtainMessage(LOAD_FINISHED_MESSAGE, REFRESH_MODE, position));
                _handler.sendMessage(_handler.obtainMessage(ITEM_CHANGED_MESSAGE, position, 0));
                _handler.sendEmptyMessage(REFRESH_PRICE_MESSAGE);
                _handler.sendEmptyMessage(READY_ORDER_SERVICE_MESSAGE);
                _handler.sendEmptyMessage(TIMER_REFRESH_MESSAGE);
                _handler.sendMessage(_handler.obtainMessage(BUTTONS_ENABLE_MESSAGE, Boolean.TRUE));
                // Asks the server to start pushing this code; no callback is passed.
                RDXTelegram.sendTelegram(server, 2, RDXTelegram.buildPushReadUrl(code, null), null, null);
            }

            @Override
            public void callbackTimeout() {
                // On timeout the buttons are re-enabled, so the user can pick another item.
                _handler.sendMessage(_handler.obtainMessage(BUTTONS_ENABLE_MESSAGE, Boolean.TRUE));
            }
        });
    }

    protected View createMainView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(LayoutRes.speedorder_main, container, false);
    }

    protected void pushStock(String code) {
        Logger.log("pushStock == " + code);
        // Only the observer is added, and only if it is not yet registered, so repeated calls
        // register it once.
        unsubscribeStock(getUnsubscribeKey());
        pushEnabled = true;
        if (!NetworkManager.peekInstance().hasMonitorListener(pushObserver)) {
            NetworkManager.peekInstance().addMonitorListener(pushObserver);
        }
    }

    protected void switchAccount(String[] accountNumberArr, int selectedIndex) {
        // Acts only when selectedIndex is inside the array and its entry is non-empty. It sets the
        // static selection, opens function 100121 for that account and dismisses popupPanel.
        if (accountNumberArr != null && accountNumberArr.length > selectedIndex && !TextUtils.isEmpty(accountNumberArr[selectedIndex])) {
            AccountsDetail.selectedIndex = 0;
            AccountsDetail.selectedAccountNo = accountNumberArr[selectedIndex];
            AccountListRouter.getInstance((IFunction) getActivity()).open(100121, accountNumberArr[selectedIndex]);
            popupPanel.dismiss();
        }
    }

    protected boolean isLoginTypeT() {
        String[] types = loginTypes;
        boolean result = false;
        // True only when the first login type is exactly "T"; a null or empty array gives false.
        if (types != null && types.length != 0) {
            String first = types[0];
            if (!TextUtils.isEmpty(first) && first.equals("T")) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Row delete from the adapter: the certificate check comes first, then a delete round.
     */
    @Override
    public boolean onDeleteClick(STKItem item, Price price, int category) {
        if (!checkCertificate()) {
            return false;
        }
        return deleteOrders(item, price, category);
    }

    // Builds the trade time query for TW futures/options; the callback is not invoked here.
    public void queryTradeTime(STKItem item, String type, String marketType, TelegramCallback listener) {
        if (tradeMarket) {
            // Without an item, the code is "*" followed by the type. Market "03" or empty maps to
            // "3", and anything else to "4"; for example, "04" gives "4".
            String code = "*" + type;
            TelegramBuilder.getTradeTime(item != null ? item.code : code,
                    (TextUtils.isEmpty(marketType) ? "03" : marketType).equals("03") ? "3" : "4", "3");
        }
    }

    protected View createActionBarView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(LayoutRes.actionbar_speedorder, container, false);
    }

    protected void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Only a real saved state restores the code and account index and flags the stock for
            // subscription once the servers are ready.
            tpLibAdapter.setActivity(this.activity);

            this.stockCode = savedInstanceState.getString("STOCKCODE", "");
            this.accountIndex = savedInstanceState.getInt("ACCOUNT_INDEX", 0);
            this.needStockSubscribe = true;
        }
    }

    protected String getAccountDisplayName() {
        return selectedUserDetail.getDisplayName(userInfo.getAccountId());
    }

    /**
     * The default only checks the certificate.
     */
    @Override
    public boolean onDeleteRequest(STKItem item, Price price, int category) {
        if (!checkCertificate()) {
            return false;
        }
        return true;
    }

    /**
     * Returns null when there are no account details, otherwise the detail at accountIndex.
     */
    protected UserDetailInfo getSelectedUserDetail() {
        List<UserDetailInfo> details = this.accountDetails;
        if (details != null && !details.isEmpty()) {
            return this.accountDetails.get(accountIndex);
        }
        return null;
    }

    private String getUnsubscribeKey() {
        return "";
    }

    private boolean isPendingDelete() {
        return false;
    }

    private void beforeBottomInfoRefresh() {
    }

    protected abstract String getStockCodeSource();

    @Override
    public void onListUpdated() {
    }

    protected abstract String buildOrderMessage(STKItem item, Price price, int category, int count, boolean isDeleteOrder);

    public abstract SpeedOrderMarket getMarketType();

    /** The page takes active reports while its view is up. */
    @Override
    public boolean isReady() {
        return attached && !destroyed;
    }

    @Override
    public boolean isOrderLocked() {
        return false;
    }

    protected abstract String getAccountType();

    protected View decorateConfirmView(View view, Price price, int category) {
        return view;
    }

    protected abstract boolean matchesActiveMessage(ActiveMessage message);

    protected abstract void refreshUserInfo();

    protected abstract void setupHotkey1(View hotkey1);

    protected abstract void setupHotkey2(View hotkey2);

    protected abstract void setupHotkey3(View hotkey3);

    @Override
    public void showActiveMessage(IActiveMessage.ActiveType type, Object obj) {
    }

    public void onOrderTimeout() {
    }

    protected abstract String[] parseBundleArgs(Bundle args);

    protected abstract View createConditionView();

    protected abstract SpeedOrderItem createPositionState(STKItem item);

    protected abstract SpeedOrderPanel createBottomInfoView();

    protected boolean canDeleteOrder(STKItem item, Price price, int category) {
        return false;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    protected abstract SpeedOrderRequest buildOrderRequest(UserInfo userInfo, STKItem item, Price price, int count,
            int category, boolean isDeleteOrder);

    public abstract void onStockSelected(String code);

    public void onReload() {
    }

    public void unsubscribeStock(String key) {
    }

    protected abstract void subscribeStock(String code);

    public abstract int getAccountIndexForMarket();

    /**
     * Holds a push's code and raw bytes until drainPendingPushes replays it.
     */
    private class PendingPush {
        String code;
        byte[] data;

        public PendingPush(String code, byte[] data) {
            this.code = code;
            this.data = data;
        }
    }

    /**
     * One-shot listener. It removes itself after the first layout, so later layouts do not scroll
     * the list again.
     */
    private class PositionLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private int position;

        public PositionLayoutListener(int position) {
            this.position = position;
        }

        @Override
        public void onGlobalLayout() {
            _handler.sendMessage(_handler.obtainMessage(UPDATE_POSITION_MESSAGE, position, -1));
            listView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    }

    class LongPressRepeater implements View.OnLongClickListener {
        private boolean increase;

        public LongPressRepeater(boolean increase) {
            this.increase = increase;
        }

        /**
         * Returning true consumes the long press, so the click listener does not also fire one
         * step when the finger lifts.
         */
        @Override
        public boolean onLongClick(View v) {
            if (currentItem == null) {
                return false;
            }

            _handler.sendMessage(_handler.obtainMessage(ORDER_COUNT_CHANGE_MESSAGE, Integer.valueOf(increase ? 1 : -1)));
            // The touch listener stops the repetition on release or cancel and then removes
            // itself. It returns false so the button still handles the touch normally.
            v.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View touched, MotionEvent event) {
                    int action = event.getAction();
                    if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                        _handler.removeMessages(ORDER_COUNT_CHANGE_MESSAGE);
                        touched.setOnTouchListener(null);
                    }
                    return false;
                }
            });

            return true;
        }
    }

    private class ResetClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Tapping the title turns pushes off and clears the selection through
            // onStockSelected(""); busy blocks this.
            if (busy) return;
            pushEnabled = false;
            onStockSelected("");
        }
    }

    /**
     * A plain reply takes the first constructor. deleteOrders uses the second with a category,
     * which switches the order-list path to handleDelete.
     */
    class OrderRunnable implements Runnable {
        private final Response response;
        private volatile boolean isDeleteOrder;
        private volatile int deleteCategory;
        private Price deleteOrderPrice;

        public OrderRunnable(Response response) {
            this(response, -1, null);
        }

        public OrderRunnable(Response response, int category, Price price) {
            this.response = response;
            this.isDeleteOrder = category != -1;
            this.deleteCategory = category;
            this.deleteOrderPrice = price;
        }

        /**
         * A reply with no rows means nothing can be deleted. With a price, the buy count of that
         * row (category 2) or its sell count is checked. Without a price, the side must have
         * deletable orders and order numbers. Any failure ends the round with a toast.
         */
        private void handleDelete(SpeedOrderResponse result) {
            if (result.getRowCount() > 0) {
                Price orderPrice = deleteOrderPrice;
                if (orderPrice != null) {
                    Price price = speedOrderHelper.findPrice(orderPrice.code);

                    if ((deleteCategory == 2 ? price.getBuyCount() : price.getSellCount()) == 0) {
                        setDeleteProcessing(false);

                        String side = deleteCategory == 2 ? "\u59d4\u8cb7" : "\u59d4\u8ce3";
                        ToastUtil.show(activity, "\u50f9\u683c\uff1a" + deleteOrderPrice.displayPrice
                                + "  \u8cb7\u8ce3\u5225\uff1a" + side
                                + "  \u76ee\u524d\u6c92\u6709\u53ef\u522a\u9664\u7684\u59d4\u8a17\u8cc7\u6599!");
                        return;
                    }
                } else {
                    String side;

                    if (deleteCategory == 2) {
                        side = "B";
                    } else {
                        side = "S";
                    }

                    if (!speedOrderHelper.hasDeletable(side)) {
                        if (attached) {
                            setDeleteProcessing(false);
                            ToastUtil.show(getActivity(), "\u7121\u53ef\u4f9b\u522a\u55ae\u7684\u59d4\u8a17\u55ae\u8cc7\u8a0a!");
                        }

                        return;
                    }

                    if (TextUtils.isEmpty(speedOrderHelper.getOrderNos(side, null))) {
                        setDeleteProcessing(false);
                        ToastUtil.show(activity,
                                "\u7f3a\u5c11\u522a\u55ae\u8cc7\u8a0a\uff0c\u76ee\u524d\u59d4\u8a17\u55ae\u7121\u6cd5\u522a\u9664!");
                        return;
                    }
                }

                // onDeleteRequest runs on the main thread, because it can show dialogs; a false
                // result ends the round.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!onDeleteRequest(currentItem, deleteOrderPrice, deleteCategory)) {
                            setDeleteProcessing(false);
                        }
                    }
                });
            } else {
                setDeleteProcessing(false);
                ToastUtil.show(activity, "\u7121\u59d4\u8a17\u55ae\u53ef\u522a\u9664!");
            }
        }

        /**
         * Matches the 2001 reply code of each of the three market prefixes; run treats these as
         * delete replies and counts them against pendingCount.
         */
        private boolean isInsufficientCode(String code) {
            if (TextUtils.isEmpty(code)) return false;

            return code.equals("F2001") || code.equals("E2001") || code.equals("S2001");
        }

        /**
         * Matches the 3085 reply code of each of the three market prefixes; run treats these as
         * order-list replies.
         */
        private boolean isQueryCode(String code) {
            if (TextUtils.isEmpty(code)) return false;

            return code.equals("F3085") || code.equals("E3085") || code.equals("S3085");
        }

        @Override
        public void run() {
            if (destroyed) return;

            if (response.isSuccess()) {
                // A successful reply that carries a message is shown as an alert and is not parsed
                // further.
                if (!TextUtils.isEmpty(response.message)) {
                    _handler.sendMessage(_handler.obtainMessage(ALERT_MESSAGE, response.message));
                    return;
                }
                TPTelegramData parser = TelegramDataParser.parse(activity, response);

                if (TextUtils.isEmpty(parser.funcID)) {
                    if (deleteProcessing) {
                        setDeleteProcessing(false);
                    }
                    _handler.sendMessage(_handler.obtainMessage(ALERT_MESSAGE,
                            "\u672a\u5b9a\u7fa9\u7684\u529f\u80fd\u56de\u50b3\u8cc7\u6599==" + response.text));
                    return;
                }
                if (parser.funcID.equals("GETSTK")) {
                    return;
                }
                if (this.isInsufficientCode(parser.funcID)) {
                    SpeedOrderResponse result = parser.wTmsgParserItem;
                    if (!result.isOk()) {
                        String message = "(" + result.errorCode + ")" + result.errorMessage;
                        _handler.sendMessage(_handler.obtainMessage(TOAST_MESSAGE, message));
                    } else {
                        ToastUtil.show(activity, "\u522a\u55ae\u6210\u529f");
                    }
                    // Each delete reply lowers the count. The last one, for example the third of
                    // three, refreshes the list and ends the round.
                    pendingCount -= 1;
                    if (pendingCount == 0) {
                        requestTimerRefresh(true);
                        setDeleteProcessing(false);
                    }
                } else if (this.isQueryCode(parser.funcID)) {
                    SpeedOrderResponse result = parser.wTmsgParserItem;
                    if (result.isOk()) {
                        OrderListResponse orderList = (OrderListResponse) result;
                        speedOrderHelper.setReports(orderList);

                        int newRecord = result.getRowCount();
                        LinkedList<ActiveReport> reports = orderList.getReports();

                        // Orders are cleared before the new list is merged, so orders no longer
                        // listed disappear from the ladder.
                        speedOrderHelper.clearOrders();
                        if (newRecord > 0) {
                            handleReports(reports, false);
                        } else if (result.isOk()) {
                            speedOrderHelper.mergeReports(reports);
                            _handler.sendEmptyMessage(UPDATE_DATA);
                        }
                    } else {
                        String message = parser.funcID + " (" + result.errorCode + ")" + result.errorMessage;
                        _handler.sendMessage(_handler.obtainMessage(TOAST_MESSAGE, message));
                    }

                    Logger.log(">>>>> isDeleteOrder=" + isDeleteOrder + ";onDeleteProcessing=" + deleteProcessing + ";");

                    // In delete mode, handleDelete continues the round. Otherwise the countdown
                    // restarts, unless a delete round is running; ending that round later forces
                    // its own refresh.
                    if (isDeleteOrder) {
                        handleDelete(result);
                    } else if (!deleteProcessing) {
                        startNextWTMSGTimer();
                    }
                } else if (parser.funcID.equals("W1001")) {
                    Logger.log("SpeedOrder == Order Success!!");
                    ACCInfo.getInstance();
                    _handler.sendMessage(_handler.obtainMessage(TOAST_MESSAGE, ACCInfo.getMessage("SPEEDORDER_ORDER_SUCCESS")));
                    // "1" in the order reply's pop flag queues the market's follow-up notice
                    // through the handler.
                    if ("1".equals(((AccountsObject) parser.tp).getActivePopFlag())) {
                        sendActivePopMessage(ACCInfo.getMessage("ActivePopMsg_S_ORDER"));
                    }
                } else if (parser.funcID.equals("W1011")) {
                    Logger.log("SpeedOrder == Order Success!!");
                    ACCInfo.getInstance();
                    _handler.sendMessage(_handler.obtainMessage(TOAST_MESSAGE, ACCInfo.getMessage("SPEEDORDER_ORDER_SUCCESS")));
                    if ("1".equals(((AccountsObject) parser.tp).getActivePopFlag())) {
                        sendActivePopMessage(ACCInfo.getMessage("ActivePopMsg_F_ORDER"));
                    }
                } else {
                    Logger.log("SpeedOrder == Order Success!!");
                    ACCInfo.getInstance();
                    _handler.sendMessage(_handler.obtainMessage(TOAST_MESSAGE, ACCInfo.getMessage("SPEEDORDER_ORDER_SUCCESS")));
                }
            } else {
                // Failure: the message is shown, and the counters and timers tied to the failed
                // request's id are settled, so delete rounds and refresh loops are not left
                // waiting.
                ToastUtil.show(activity, response.message);
                if (!TextUtils.isEmpty(response.securitiesId)) {
                    if (this.isInsufficientCode(response.securitiesId)) {
                        pendingCount -= 1;
                        if (pendingCount == 0) {
                            setDeleteProcessing(false);
                        }
                    } else if (response.securitiesId.equals("GETSTK") && !titleMenuButton.isEnabled()) {
                        _handler.sendMessage(_handler.obtainMessage(BUTTONS_ENABLE_MESSAGE, Boolean.TRUE));
                    } else if (this.isQueryCode(response.securitiesId)) {
                        _handler.sendEmptyMessage(UPDATE_DATA);
                        if (isDeleteOrder) {
                            setDeleteProcessing(false);
                        } else if (!deleteProcessing) {
                            startNextWTMSGTimer();
                        }
                    }
                }
            }
        }
    }

    class ActiveMessageRunnable implements Runnable {
        private ActiveMessage message;

        public ActiveMessageRunnable(ActiveMessage message) {
            this.message = message;
        }

        @Override
        public void run() {
            // Locks on the message, so the same message cannot be processed twice at once.
            synchronized (message) {
                String checkFlag = message.detail.checkFlag;

                if (!TextUtils.isEmpty(checkFlag) && checkFlag.equalsIgnoreCase("N")) {
                    return;
                }

                ActiveReport activeReport = ActiveReport.fromMessage(message).clone();

                // A valid report whose price is neither undefined nor a plain decimal, such as
                // "12" or "12.5", is logged and dropped.
                if (activeReport.isValid() && !TextUtils.isEmpty(activeReport.price) && !activeReport.isUndefinedPrice()
                        && !activeReport.price.matches("^\\d+(\\.\\d+)?$")) {
                    Logger.log(">>>>>>>>>> Receive not defined price == {" + activeReport + "}");
                    return;
                }

                // Messages that need an account check must belong to the selected account, written
                // as branch followed by account.
                if (message.needAccountCheck()) {
                    UserDetailInfo detail = getSelectedUserDetail();
                    String account = detail.getBranch() + detail.getAccount();

                    if (!message.getAccountKey().equals(account)) return;
                }

                activeReport.state = message.detail.state;

                // An undefined price is resolved to a ladder Price from the current item before
                // the report is merged as a one-element active list.
                if (activeReport.isUndefinedPrice()) {
                    activeReport.setPriceObj(Price.getPriceFromItem(currentItem, activeReport.price));
                }
                LinkedList<ActiveReport> list = new LinkedList<>();
                list.add(activeReport);
                handleReports(list, true);
            }
        }
    }

    // Runs queued tasks one at a time, pausing briefly between them.
    class SerialExecutor implements Executor {
        /**
         * The wrapped task currently handed to executor, or null when the chain is idle; execute
         * starts the chain only when it is null.
         */
        Runnable running;
        /**
         * The queue is unbounded, so every offered task is kept and run in turn.
         */
        final BlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();
        final ExecutorService executor;

        SerialExecutor(ExecutorService executor) {
            this.executor = executor;
        }

        public ExecutorService getExecutor() {
            return this.executor;
        }

        /**
         * Called from a finished task's finally block, or from execute when the chain is idle. The
         * 200 ms pause runs on that thread while it holds the lock, so when the chain is idle the
         * caller of execute itself waits.
         */
        protected synchronized void runNext() {
            if ((running = queue.poll()) != null) {
                try {
                    Thread.sleep(200L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                executor.execute(running);
            }
        }

        @Override
        public synchronized void execute(final Runnable task) {
            queue.offer(new Runnable() {
                @Override
                public void run() {
                    try {
                        // finally starts the next task even when this one throws, so one failure
                        // does not stop the queue.
                        task.run();
                    } finally {
                        runNext();
                    }
                }
            });
            if (running == null) {
                runNext();
            }
        }
    }

    /**
     * Replays a queued push through onPushData on pushExecutor; exceptions are caught and printed.
     */
    private class PendingPushRunnable implements Runnable {
        PendingPush push;

        public PendingPushRunnable(PendingPush push) {
            this.push = push;
        }

        @Override
        public void run() {
            PendingPush pending = push;
            if (pending != null) {
                try {
                    onPushData(pending.code, pending.data);
                } catch (Exception exc) {
                    exc.printStackTrace();
                }
            }
        }
    }

    private class PlainTextTransformation extends PasswordTransformationMethod {
        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            // Returns the text unchanged, so the count shows exactly as typed.
            return source;
        }
    }

    private final class MoreMenuAdapter extends BaseAdapter {
        private Context context;
        private List<String> titles;
        private int[] images;

        /**
         * Titles and images are parallel lists of the same length: three for stock, with a margin
         * query first, and two for other markets, in the order showMoreMenu expects.
         */
        public MoreMenuAdapter(Context context, SpeedOrderMarket marketType) {
            this.context = context;
            this.titles = new ArrayList<String>();

            if (marketType == SpeedOrderMarket.STOCK) {
                titles.add("\u8cc7\u5238\u67e5\u8a62");
                this.images = new int[]{
                        DrawableIds.ic_speedorder_equity_numbers,
                        DrawableIds.ic_speed_refresh_n,
                        DrawableIds.setting_n
                };
            } else {
                this.images = new int[]{
                        DrawableIds.ic_speed_refresh_n,
                        DrawableIds.setting_n
                };
            }

            titles.add("\u59d4\u6210\u56de\u66f4\u65b0");
            titles.add("\u8a2d\u5b9a");
        }

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public Object getItem(int position) {
            return titles.get(position);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Rows reuse their views through the tag holder. Each new row's icon is a square sized
            // as 20-unit text in pixels.
            MoreMenuViewHolder holder;

            if (view == null) {
                view = LayoutInflater.from(context).inflate(LayoutRes.speedorder_actionbar_more_listitem_layout, null);
                holder = new MoreMenuViewHolder();
                view.setTag(holder);

                (holder.text = (TextView) view.findViewById(ViewIds.list_item_textview)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0F);
                holder.image = (ImageView) view.findViewById(ViewIds.list_item_image);
                int imageViewSize = DisplayUtil.getTextSizePx(activity, 20);
                holder.image.getLayoutParams().width = imageViewSize;
                holder.image.getLayoutParams().height = imageViewSize;
            } else {
                holder = (MoreMenuViewHolder) view.getTag();
            }

            holder.text.setText(titles.get(position));
            holder.image.setImageDrawable(activity.getResources().getDrawable(images[position]));
            return view;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private final class MoreMenuViewHolder {
            ImageView image;
            TextView text;
        }
    }
}
