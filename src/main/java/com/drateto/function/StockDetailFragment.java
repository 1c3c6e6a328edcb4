/*
 * Shows one stock's detail screen: a header with "name(code)" and the quote time, above a child
 * detail fragment in a container. On resume or a stock switch it sends a query for the current
 * item and merges the parsed result into the shared stockItems list, finding the slot through the
 * itemTable code-to-index bundle. It then refreshes the child, registers quoteListener and
 * subscribes to pushes, which are merged the same way and handed to the handler for view updates.
 * A window status driven by observer events and function toggles is kept in both
 * AppConfig.AppPreferences and a PreferenceStore entry. The screen can also add the current stock
 * to a custom group.
 */
package com.drateto.function;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.calnodex.DataListener;
import app.calnodex.Endpoint;
import app.calnodex.NetworkManager;
import app.calnodex.Response;
import app.calnodex.TelegramCallback;

import com.drateto.finance.sqlite.util.PreferenceStore;
import com.drateto.function.object.AppConfig;
import com.drateto.function.object.BundleKeys;
import com.drateto.function.object.ObserverCallback;
import com.drateto.function.monitor.ForegroundMonitor;
import com.drateto.function.util.CustomListUtil;
import com.drateto.function.util.GroupItemUtil;
import com.drateto.function.util.StockDetailHelper;
import com.drateto.parser.RDXParser;
import com.drateto.telegram.RDXTelegram;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.EnumSet;
import com.drateto.variable.object.IFragmentEvent;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.object.trade.ICloudSyncListener;
import com.drateto.variable.object.trade.ITradeCloud;
import com.drateto.variable.object.trade.TradeImpl;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.MtfPortfolioStore;
import com.drateto.variable.utility.PreferenceUtil;
import com.drateto.variable.utility.StockItemUtil;
import com.drateto.variable.utility.ToastUtil;
import com.drateto.widget.MessageDialog;
import com.drateto.widget.DialogFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 個股明細
 */
public class StockDetailFragment extends BaseStockDetailFragment implements ObserverCallback {

    /** 歸零 **/
    private static final int RESET = 0;
    /** 滑動視窗 **/
    private static final int SHOW_DRAGVIEW = 1;
    /** 明細窗 **/
    private static final int SHOW_FRAGMENT = 2;
    /**
     * Holds RESET, SHOW_DRAGVIEW or SHOW_FRAGMENT. onCreateView overwrites this default from the
     * PreferenceStore entry, or else from AppConfig.AppPreferences.
     */
    private int windowStatus = SHOW_FRAGMENT;

    private TextView stockIdView;
    private TextView stockTimeView;

    private RelativeLayout rootLayout;
    private IFragmentEvent detailFragment;

    /**
     * msg.what codes for handler. They share numbers with the window constants but are a separate
     * set, read only in handleMessage.
     */
    private static final int COMPOSITE_REFRESH = 0;
    private static final int REQUEST_SIZE_CHANGE = 1;
    private static final int REQUEST_STATUS_CHANGE = 3;

    /**
     * Request codes checked in onActivityResult. onCreateView also passes REQUEST_EDIT_GROUP
     * directly to open the group menu.
     */
    private static final int REQUEST_EDIT_GROUP = 101;
    private static final int REQUEST_ORDER_TRADE = 102;

    private static final int SHOW_ERROR_DIALOG = 4;
    private static final int REFRESH_UI = 5;
    private static final int SHOW_TOAST = 6;

    /**
     * Page positions delivered by onPositionEvent type 1. -1 means nothing to restore, and
     * pendingRestore makes the next onResume apply them once.
     */
    private int upPosition = -1;
    private int downPosition = -1;
    private boolean pendingRestore = false;

    private ArrayList<String> groupKeys;
    private ArrayList<String> groupNames;
    private String[] groupItems;
    private String[] menuItems;
    private MessageDialog groupDialog;
    private FragmentManager.OnBackStackChangedListener backStackListener;

    /**
     * Receives push buffers from NetworkManager. A push is used only when stockItems is loaded and
     * its code matches the current item; pushes for other stocks are dropped.
     */
    private DataListener quoteListener = new DataListener() {

        @Override
        public void onData(String host, String port, byte[] buffer) {
            // Only the first parsed item is read, so each push buffer is expected to hold at least
            // one item.
            STKItem item = RDXParser.parse(RDXParser.ParserType.PUSH, buffer).items.get(0);

            if (stockItems != null && stockItems.get(currentIndex).code.equals(item.code)) {
                // itemTable maps a stock code to its index in stockItems. For example, with "2330"
                // mapped to 3, the pushed fields are merged into stockItems[3], and that item is
                // stored back at index 3.
                STKItem updateItem = stockItems.get(itemTable.getInt(item.code));
                StockItemUtil.merge(updateItem, item);
                stockItems.set(itemTable.getInt(item.code), updateItem);

                if (itemTable.getInt(item.code, -1) == currentIndex) {
                    // The view update goes through the handler. The message carries the raw pushed
                    // item so the child gets both the merged item and the new fields in pushStock.
                    Message m = new Message();
                    m.what = REFRESH_UI;
                    m.obj = item;
                    handler.sendMessage(m);
                }
            }
        }
    };

    /**
     * Returns false for codes it does not know, so the Handler's own handleMessage gets them.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            boolean result = true;

            switch (msg.what) {
                case COMPOSITE_REFRESH:
                    // msg.obj is the BEFORE_STATUS/AFTER_STATUS bundle built in onObserverEvent,
                    // forwarded to observers as WINDOW_CHANGE.
                    refreshWindowState();

                    AppConfig.ObserverRegistry.notifyObservers(EnumSet.ObserverType.WINDOW_CHANGE, (Bundle) msg.obj, null);
                    break;
                case REQUEST_SIZE_CHANGE:
                    // Sent after STOCK_CHANGE has reloaded stockItems and currentIndex: the title,
                    // label and child switch to the new item, then a fresh quote is requested.
                    titleSlidingView.setTextName(stockItems.get(currentIndex).name);

                    updateStockLabel();

                    detailFragment.setSTKItem(stockItems.get(currentIndex));
                    detailFragment.changeStock();

                    requestStockQuote();
                    break;
                case REQUEST_STATUS_CHANGE:
                    break;
                case SHOW_ERROR_DIALOG:
                    DialogFactory.createMessageDialog(activity, (String) msg.obj).show();
                    break;
                case REFRESH_UI:
                    STKItem item = stockItems.get(currentIndex);
                    // The child is looked up again from the container, so a fragment swapped in
                    // through the back stack still receives the push.
                    detailFragment = (BaseFragment2) getChildFragmentManager().findFragmentById(R.id.fragment_stock_detail_old);
                    detailFragment.pushStock(item, (STKItem) msg.obj);

                    try {
                        // Builds the month/day hour:minute:second pattern. Any field that is null
                        // prints as "--" instead.
                        stockTimeView
                                .setText(
                                        String.format("%s/%s %s:%s:%s",

                                                item.month == null ? "--" : item.month,

                                                item.day == null ? "--" : item.day,

                                                item.hour == null ? "--" : item.hour,

                                                item.minute == null ? "--" : item.minute,

                                                item.second == null ? "--" : item.second)
                                );
                    } catch (Exception e) {
                        // Any formatting failure falls back to the same pattern with every field
                        // blank.
                        stockTimeView.setText("--/-- --:--:--");
                    }
                    break;
                case SHOW_TOAST:
                    progressHelper.dismissProgressDialog();

                    // A null msg.obj gives an empty toast rather than an exception.
                    Toast.makeText(activity, msg.obj != null ? msg.obj.toString() : "", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    result = false;
                    break;
            }

            return result;
        }
    });

    /**
     * Maps a frame name to a new child fragment. "DealVolFrame" picks between two minute-price
     * classes using CommonInfo.enableNewMinutePrice. The two chart names also receive the whole
     * stockItems list and currentIndex under ItemSet/ItemPosition, so bundle must be non-null for
     * them. Unknown names yield a plain BaseFragment2.
     */
    private BaseFragment2 createFrame(String frameName, Bundle bundle) {
        BaseFragment2 frame;

        if (frameName.equals("DetailQuoteFrame")) {
            frame = new DetailQuoteFrame();
        } else if (frameName.equals("AlertNotification")) {
            frame = new AlertNotificationFragment();
        } else if (frameName.equals("TransactionDetail")) {
            frame = new TransactionDetailFragment();
        } else if (frameName.equals("DealVolFrame")) {
            if (CommonInfo.enableNewMinutePrice) {
                frame = new MinutePriceTabs();
            } else {
                frame = new MinutePriceFragment2();
            }
        } else if (frameName.equals("BestFiveFrame")) {
            frame = new BestFiveFrameFragment();
        } else if (frameName.equals("NewsList")) {
            frame = new NewsListFragment();
        } else if (frameName.equals("TrendAnalysis")) {
            frame = new TrendAnalysisFragment();
        } else if (frameName.equals("FinanceAnalysis")) {
            frame = new FinanceAnalysisFragment();
        } else if (frameName.equals("StockInfoMenu")) {
            frame = new StockInfoMenuFragment();
        } else if (frameName.equals("TechniqueDiagram")) {
            frame = new ChartPage();
            bundle.putParcelableArrayList("ItemSet", stockItems);
            bundle.putInt("ItemPosition", currentIndex);
        } else if (frameName.equals("RTDiagram")) {
            frame = new RtDiagramFragment();
            bundle.putParcelableArrayList("ItemSet", stockItems);
            bundle.putInt("ItemPosition", currentIndex);
        } else {
            frame = new BaseFragment2();
        }

        return frame;
    }

    /**
     * Queries the current stock's quote and shows progress until a callback or a send failure
     * closes it.
     */
    private void requestStockQuote() {
        String stockCode = stockItems.get(currentIndex).code;

        progressHelper.showProgressDialog();
        int statusCode = RDXTelegram.sendQuery(RDXTelegram.buildPushQueryTempUrl(stockCode), new TelegramCallback() {

            @Override
            public void callback(Response telegram) {
                progressHelper.dismissProgressDialog();

                // Success requires both status and errorCode to be 0. Anything else shows the
                // server message in an error dialog through the handler.
                if (telegram.status == 0 && telegram.errorCode == 0) {
                    STKItem item = RDXParser.parse(RDXParser.ParserType.QUERY, CommonUtility.copyBytes(telegram.data)).items.get(0);

                    // The response is merged into the stored item found by its own code, not by
                    // currentIndex, so a late reply still lands in the right slot.
                    final STKItem stockItem = stockItems.get(itemTable.getInt(item.code));
                    StockItemUtil.merge(stockItem, item);
                    stockItems.set(itemTable.getInt(stockItem.code), stockItem);

                    // If the user moved to another stock while the query was in flight, the data
                    // is kept but the UI is not touched and no push subscription is made.
                    if (!stockItem.code.equals(stockItems.get(currentIndex).code)) {
                        return;
                    }

                    final Bundle bundle = new Bundle();
                    bundle.putBoolean("IsStockDetailFrame", true);

                    // View work is posted to the UI thread via runOnUiThread. The title falls back
                    // to the code when the item has no name.
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (stockItem.name == null) {
                                titleSlidingView.setTextName(stockItem.code);
                            } else {
                                titleSlidingView.setTextName(stockItem.name);
                            }

                            detailFragment = (BaseFragment2) getChildFragmentManager().findFragmentById(R.id.fragment_stock_detail_old);

                            if (stockItem != null && detailFragment != null) {
                                detailFragment.setSTKItem(stockItem);
                                detailFragment.refreshData();
                            }
                        }
                    });

                    // Without this check the listener could be registered twice, and every push
                    // would then be merged and posted twice.
                    if (!NetworkManager.peekInstance().hasMonitorListener(quoteListener)) {
                        NetworkManager.peekInstance().addMonitorListener(quoteListener);
                    }

                    // Push updates for this code start only after a successful query, so
                    // quoteListener has a merged base item to update.
                    RDXTelegram.sendPushAdd(stockItem.code);
                } else {
                    progressHelper.dismissProgressDialog();

                    Message m = new Message();
                    m.what = SHOW_ERROR_DIALOG;
                    m.obj = telegram.message;
                    handler.sendMessage(m);
                }
            }

            @Override
            public void callbackTimeout() {
                ToastUtil.show(activity, languageProperties.getProperty("WITH_SERVER_EXCHANGE_DATA_TIMEOUT"));

                progressHelper.dismissProgressDialog();
            }
        });

        // A negative result from sendQuery means the request was not sent. That code is shown as a
        // toast and the progress dialog is closed here.
        if (statusCode < 0) {
            ToastUtil.show(activity, String.valueOf(statusCode));

            progressHelper.dismissProgressDialog();
        }
    }

    /**
     * Adds the current stock to one custom group on the server. On success it updates local group
     * data, the widget and, where the activity supports it, cloud sync.
     */
    private void addStockToGroup(final String groupKey, final String groupName) {
        ArrayList<STKItem> items = new ArrayList<STKItem>();
        items.add(stockItems.get(currentIndex));
        // CustomListUtil.selectedItems is set to a one-item list holding only the current stock.
        CustomListUtil.selectedItems = items;

        final String stockID = GroupItemUtil.buildStockId(activity, groupKey, stockItems.get(currentIndex).code);
        // The session ID is a timestamp string built by StockDetailHelper from the network
        // timeout; it goes into both the URL and the local updates.
        String sessionID = StockDetailHelper.getTimestampString(NetworkManager.peekInstance().getTimeout());

        StringBuilder finalName = new StringBuilder();

        // Rejoins every stored group name with a trailing "@" on each. For example, "Tech@Bank"
        // becomes "Tech@Bank@". When no names are stored, the result is empty.
        if (GroupItemUtil.hasGroupNames(activity)) {
            groupItems = GroupItemUtil.getGroupNameList(activity).getNames(false).split("@");

            for (String name : groupItems) {
                finalName.append(name);
                finalName.append("@");
            }
        } else {
            finalName.append("");
        }

        StockDetailHelper.appendIf(activity.getResources().getBoolean(ResourceConstants.IsOpenEditGroupName), stockID, finalName.toString());

        final String finalSessionID = sessionID;
        int statusCode = RDXTelegram.sendGetRequest(RDXTelegram.buildSetUserStocksUrl(stockID, finalSessionID), new TelegramCallback() {

            @Override
            public void callback(Response telegram) {
                progressHelper.dismissProgressDialog();

                if (telegram.errorCode == 0 && telegram.status == 0) {
                    GroupItemUtil.updateGroupItems(activity, finalSessionID, stockID, null);

                    StockDetailHelper.saveStockList(activity, finalSessionID, stockID);

                    // If the group's local count now equals its maximum, the max-reached message
                    // is shown; otherwise the completion message is filled with the group name and
                    // its count.
                    int maxGroupItemSize = CustomListUtil.getMaxCount(groupKey);

                    if (MtfPortfolioStore.getLocalStockCount(activity, groupKey) == maxGroupItemSize) {
                        ToastUtil.show(activity, languageProperties.getProperty("CUSTOM_GROUP_SIZE_REACH_MAX", ""));
                    } else {
                        ToastUtil.show(activity, String.format(languageProperties.getProperty("ADD_PRODUCT_TO_GROUP_COMPLETE"), groupName,
                                CustomListUtil.getGroupCount(activity, groupKey)));
                    }

                    // The cached widget list, keyed by prodID and uniqueID, is removed before the
                    // widget is refreshed so it reloads.
                    if (true == CommonInfo.hasAppWidget) {
                        PreferenceUtil.remove(activity, "LIST_STK_NAME_" + CommonInfo.prodID + "_" + CommonInfo.uniqueID);

                        CustomListUtil.updateWidget(activity);
                    }

                    // Cloud sync runs only when the hosting activity implements ITradeCloud, and
                    // its completion result is not acted on.
                    if (activity instanceof ITradeCloud) {
                        ((ITradeCloud) activity).doExtraAction(groupKey, ICloudSyncListener.ActionType.Edit, new ICloudSyncListener() {

                            @Override
                            public void onSyncComplete(ActionType type, boolean success) {
                            }
                        });
                    }
                } else {
                    ToastUtil.show(activity, telegram.message);
                }
            }

            @Override
            public void callbackTimeout() {
                ToastUtil.show(activity, languageProperties.getProperty("WITH_SERVER_EXCHANGE_DATA_TIMEOUT"));

                progressHelper.dismissProgressDialog();
            }
        });

        if (statusCode < 0) {
            ToastUtil.show(activity, String.valueOf(statusCode));

            progressHelper.dismissProgressDialog();
        }
    }

    /**
     * Sets the header to "name(code)" and the time line in the same form the REFRESH_UI case uses.
     */
    private void updateStockLabel() {
        String stkName = stockItems.get(currentIndex).name;
        String stkCode = stockItems.get(currentIndex).code;

        String stkIDNameString = stkName + "(" + stkCode + ")";
        stockIdView.setText(stkIDNameString);

        try {
            STKItem item = stockItems.get(currentIndex);
            stockTimeView
                    .setText(String.format(
                            "%s/%s %s:%s:%s",
                            item.month == null ? "--" : item.month,
                            item.day == null ? "--" : item.day,
                            item.hour == null ? "--" : item.hour,
                            item.minute == null ? "--" : item.minute,
                            item.second == null ? "--" : item.second));
        } catch (Exception e) {
            stockTimeView.setText("--/-- --:--:--");
        }
    }

    /**
     * Shows or hides the stock info bar; if the layout lacks it, nothing happens.
     */
    private void setStockInfoVisible(boolean isVisible) {
        RelativeLayout stockInfo = rootLayout.findViewById(R.id.view_stock_info);
        if (stockInfo != null) {
            if (isVisible) {
                stockInfo.setVisibility(View.VISIBLE);
            } else {
                stockInfo.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The listener is removed first so pushes for the previous stock stop being merged. With
     * IS_FULL_BACK set, the switch goes through the STOCK_CHANGE observer path, which reloads from
     * preferences. Otherwise the label, child and quote are updated here directly.
     */
    @Override
    protected void onItemSelected(STKItem item) {
        NetworkManager.peekInstance().removeMonitorListener(quoteListener);

        if (AppConfig.AppPreferences.getBoolean(BundleKeys.PreferenceKeys.IS_FULL_BACK)) {
            AppConfig.ObserverRegistry.notifyObservers(EnumSet.ObserverType.STOCK_CHANGE, null, null);
        } else {
            updateStockLabel();

            detailFragment.setSTKItem(stockItems.get(currentIndex));
            detailFragment.changeStock();

            requestStockQuote();
        }
    }

    @Override
    public void onObserverEvent(EnumSet.ObserverType type, Bundle message, Bundle extra) {
        Message m;

        // The frame strings are matched exactly, including their trailing space. From
        // SHOW_FRAGMENT, "FRAME_UP " gives RESET and any other frame gives SHOW_DRAGVIEW. RESET
        // returns only on "FRAME_UP ", and SHOW_DRAGVIEW returns only on "FRAME_DOWN ". For
        // example, SHOW_DRAGVIEW (1) with "FRAME_DOWN " records BEFORE 1 and AFTER 2.
        if (type == EnumSet.ObserverType.NOTIFICATION_WINDOW_CHANGE) {
            Bundle info = new Bundle();

            String frame = message.getString("FRAME");
            // An event without a FRAME value is ignored completely, and nothing is stored.
            if (frame == null)
                return;

            if (windowStatus == SHOW_FRAGMENT) {
                info.putInt("BEFORE_STATUS", windowStatus);

                if (frame.equals("FRAME_UP ")) {
                    windowStatus = RESET;
                } else {
                    windowStatus = SHOW_DRAGVIEW;
                }

                info.putInt("AFTER_STATUS", windowStatus);
            } else {
                if (windowStatus == RESET && frame.equals("FRAME_UP ")) {
                    info.putInt("BEFORE_STATUS", windowStatus);

                    windowStatus = SHOW_FRAGMENT;

                    info.putInt("AFTER_STATUS", windowStatus);
                } else if (windowStatus == SHOW_DRAGVIEW && frame.equals("FRAME_DOWN ")) {
                    info.putInt("BEFORE_STATUS", windowStatus);

                    windowStatus = SHOW_FRAGMENT;

                    info.putInt("AFTER_STATUS", windowStatus);
                }
            }

            // The status is written to both stores even when nothing changed, so they stay in
            // agreement.
            PreferenceStore p = new PreferenceStore(activity);
            p.open();
            AppConfig.AppPreferences.putInt(BundleKeys.PreferenceKeys.WINDOWS_STATUS, windowStatus);
            p.putInt("StockDetailFrameWindowStatus", windowStatus);

            // Only a real transition fills info, so unchanged states post no COMPOSITE_REFRESH.
            if (!info.isEmpty()) {
                m = new Message();
                m.what = COMPOSITE_REFRESH;
                m.obj = info;
                handler.sendMessage(m);
            }
        } else if (type == EnumSet.ObserverType.STOCK_CHANGE) {
            // The sender of STOCK_CHANGE must already have stored the list, the code-to-index
            // table and the position in AppConfig.AppPreferences.
            stockItems = AppConfig.AppPreferences.getParcelableArrayList(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_LIST);
            itemTable = AppConfig.AppPreferences.getBundle(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_TABLE);

            currentIndex = AppConfig.AppPreferences.getInt(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_POSITION);

            String stockCode = stockItems.get(currentIndex).code;

            // The listener stays removed until requestStockQuote succeeds for the new stock and
            // adds it again.
            NetworkManager.peekInstance().removeMonitorListener(quoteListener);

            RDXTelegram.sendPushSingle(stockCode);

            m = new Message();
            m.what = REQUEST_SIZE_CHANGE;
            m.setData(extra);
            handler.sendMessage(m);

            // REQUEST_STATUS_CHANGE is a no-op in the handler.
            handler.sendEmptyMessage(REQUEST_STATUS_CHANGE);
        }
    }

    @Override
    protected void setupTendyButton() {
        tendyButton.setImageResource(DrawableIds.tendy_info);
        tendyButton.setAlpha(120);
        tendyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String stockCode = stockItems.get(currentIndex).code;

                TradeImpl.other.setTendy(activity, 1, stockCode);
            }
        });

        windowParams.gravity = Gravity.TOP | Gravity.RIGHT;
        windowParams.y = 960;
    }

    /**
     * Only an endpoint with port 0 and host "TACO" triggers a new quote query; all others are
     * ignored.
     */
    @Override
    protected void onQueryResponse(Endpoint endPoint) {
        if (endPoint.port == 0) {
            STKItem item = stockItems.get(currentIndex);

            if (endPoint.host.equals("TACO")) {
                requestStockQuote();
            }
        }
    }

    /**
     * Type 0 moves currentIndex to ItemPosition. Type 1 stores the up and down positions (-1 when
     * absent) for the next onResume. Other types do nothing.
     */
    public void onPositionEvent(int type, Bundle message) {
        if (type == 0) {
            if (message.getInt("ItemPosition") != currentIndex) {
                currentIndex = message.getInt("ItemPosition");
            }
        } else if (type == 1) {
            upPosition = message.getInt("UpPosition", -1);
            downPosition = message.getInt("DownPosition", -1);
            pendingRestore = true;
        }
    }

    /**
     * Builds the child's arguments from the current list and position, copying the Custom flag
     * from args.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle bundle = new Bundle();
        bundle.putSerializable("ItemSet", stockItems);
        bundle.putInt("currentPosition", currentIndex);

        if (args.getBoolean("Custom")) {
            bundle.putBoolean("Custom", true);
        } else {
            bundle.putBoolean("Custom", false);
        }

        bundle.putBoolean("VolumeType", true);
        bundle.putBoolean("Composite", true);

        // Looking up the child by its class-name tag reuses the one already attached after
        // recreation instead of adding a second.
        detailFragment = (BaseFragment2) getChildFragmentManager().findFragmentByTag(DetailQuoteFrame.class.getName());

        if (detailFragment == null) {
            detailFragment = new DetailQuoteFrame();
            ((Fragment) detailFragment).setArguments(bundle);

            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.add(R.id.fragment_stock_detail_old, (Fragment) detailFragment, DetailQuoteFrame.class.getName());
            // commitAllowingStateLoss lets the add go through even if the state has already been
            // saved, instead of throwing.
            transaction.commitAllowingStateLoss();
        } else {
            Fragment.instantiate(activity, DetailQuoteFrame.class.getName(), bundle);
        }
    }

    /**
     * For REQUEST_EDIT_GROUP it reloads the groups and shows a list dialog whose row i adds the
     * stock to groupKeys[i] under groupNames[i]. For REQUEST_ORDER_TRADE it opens an order for the
     * current item.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_EDIT_GROUP) {
            initData();
            groupKeys = CustomListUtil.getGroupKeys(activity, EnumSet.CustomListType.ALL);

            // The label array is reused when its length still matches and reallocated otherwise.
            // For example, names A and B holding 3 and 0 stocks give "A (3)" and "B (0)".
            if (menuItems == null || menuItems.length != groupNames.size()) {
                menuItems = new String[groupNames.size()];
            }

            for (int i = 0; i < groupNames.size(); i++) {
                menuItems[i] = String.format("%s (%s)", groupNames.get(i), String.valueOf(MtfPortfolioStore.getLocalStockCount(activity, groupKeys.get(i))));
            }

            groupDialog = DialogFactory.createListDialog(activity, menuItems, languageProperties.getProperty("CUSTOMER_GROUP_MENU", ""), true, new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    addStockToGroup(groupKeys.get(position), groupNames.get(position));

                    groupDialog.dismiss();
                }
            });

            groupDialog.show();
        } else if (requestCode == REQUEST_ORDER_TRADE) {
            STKItem item = stockItems.get(currentIndex);
            TradeImpl.order.order(activity, item, 0, "");
        }
    }

    /** The custom groups the add-to-group menu lists: their ids and names, index-aligned. */
    private void initData() {
        groupKeys = CustomListUtil.getGroupKeys(activity, EnumSet.CustomListType.ALL);
        groupNames = new ArrayList<String>();
        for (String key : groupKeys) {
            groupNames.add(CustomListUtil.getGroupName(activity, key));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Group lists are loaded before the view exists, so the menu opened from onCreateView has
        // data.
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // These base flags are set before the base onCreateView runs, so it sees them.
        initEnabled = true;
        viewCreated = true;

        super.onCreateView(inflater, container, savedInstanceState);

        // Whenever the child back stack changes, the fragment now in the container is given the
        // current item and refreshed. The reference is kept so onDestroyView can remove it.
        getChildFragmentManager().addOnBackStackChangedListener(backStackListener = new FragmentManager.OnBackStackChangedListener() {

            @Override
            public void onBackStackChanged() {
                BaseFragment2 frag = ((BaseFragment2) getChildFragmentManager().findFragmentById(R.id.fragment_stock_detail_old));
                if (frag != null) {
                    frag.setSTKItem(stockItems.get(currentIndex));
                    frag.refreshData();
                }
            }
        });

        progressHelper.setBottomMenu();

        progressHelper.setBottomMenuEnable(true);

        PreferenceStore p = new PreferenceStore(activity);
        p.open();

        // Restore order: the PreferenceStore entry first, then AppConfig.AppPreferences, then
        // SHOW_FRAGMENT. The chosen value is written to whichever store lacked it.
        if (p.contains("StockDetailFrameWindowStatus")) {
            windowStatus = p.getInt("StockDetailFrameWindowStatus", SHOW_FRAGMENT);
            AppConfig.AppPreferences.putInt(BundleKeys.PreferenceKeys.WINDOWS_STATUS, windowStatus);
        } else {
            if (AppConfig.AppPreferences.containsKey(BundleKeys.PreferenceKeys.WINDOWS_STATUS)) {
                windowStatus = AppConfig.AppPreferences.getInt(BundleKeys.PreferenceKeys.WINDOWS_STATUS);
            } else {
                windowStatus = SHOW_FRAGMENT;

                AppConfig.AppPreferences.putInt(BundleKeys.PreferenceKeys.WINDOWS_STATUS, windowStatus);
            }

            p.putInt("StockDetailFrameWindowStatus", windowStatus);
        }

        AppConfig.ObserverRegistry.register(this, EnumSet.ObserverType.STOCK_CHANGE);
        AppConfig.ObserverRegistry.register(this, EnumSet.ObserverType.NOTIFICATION_WINDOW_CHANGE);
        AppConfig.ObserverRegistry.register(this, EnumSet.ObserverType.NOTIFICATION_ENABLE_VIEW_PAGER_SCROLL);

        languageProperties = CommonUtility.loadMessageProperties(activity);
        appConfig = CommonUtility.getConfigProperties(activity);

        // Creates a default detail frame if none is set yet; onActivityCreated later replaces it
        // with the attached child.
        if (detailFragment == null) {
            Bundle bundle = new Bundle();
            BaseFragment2 frame = createFrame("DetailQuoteFrame", bundle);
            frame.composite = true;
            frame.args = bundle;

            detailFragment = frame;
        }

        rootLayout = (RelativeLayout) inflater.inflate(LayoutRes.fragment_stock_detail_old, container, false);
        // Returning true consumes every touch on the root, so touches do not pass to views behind
        // it.
        rootLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        setStockInfoVisible(true);

        stockIdView = rootLayout.findViewWithTag("TextStockID");
        stockIdView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(activity, 12));

        stockTimeView = rootLayout.findViewWithTag("TextStockTime");
        stockTimeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(activity, 12));

        updateStockLabel();

        // A one-shot flag: it is cleared first so the group menu opens only once per request.
        if (AppConfig.showGroupMenuOnCreate) {
            AppConfig.showGroupMenuOnCreate = false;

            onActivityResult(REQUEST_EDIT_GROUP, REQUEST_EDIT_GROUP, null);
        }

        return rootLayout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Pending messages are dropped so no REFRESH_UI or dialog runs against destroyed views.
        handler.removeCallbacksAndMessages(null);

        getChildFragmentManager().removeOnBackStackChangedListener(backStackListener);

        AppConfig.ObserverRegistry.unregister(this, EnumSet.ObserverType.STOCK_CHANGE);
        AppConfig.ObserverRegistry.unregister(this, EnumSet.ObserverType.NOTIFICATION_WINDOW_CHANGE);
        AppConfig.ObserverRegistry.unregister(this, EnumSet.ObserverType.NOTIFICATION_ENABLE_VIEW_PAGER_SCROLL);

        NetworkManager.peekInstance().removeMonitorListener(quoteListener);
        // This clears every monitor listener held by NetworkManager, not just this fragment's.
        NetworkManager.peekInstance().clearMonitorListeners();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Clears the shared window and composite keys this screen uses. The PreferenceStore window
        // status is left in place.
        AppConfig.AppPreferences.remove(BundleKeys.PreferenceKeys.WINDOWS_STATUS);
        AppConfig.AppPreferences.remove(BundleKeys.PreferenceKeys.WINDOWS_HEIGHT);
        AppConfig.AppPreferences.remove(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_LIST);
        AppConfig.AppPreferences.remove(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_POSITION);
        AppConfig.AppPreferences.remove(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_DATA);
        AppConfig.AppPreferences.remove(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_TABLE);
        AppConfig.AppPreferences.remove(BundleKeys.PreferenceKeys.COMPOSITE_UP_PAGE);
        AppConfig.AppPreferences.remove(BundleKeys.PreferenceKeys.COMPOSITE_DOWN_PAGE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed. Landscape turns portrait first, and an open drawer is closed
        // first. Otherwise, if the third-from-last fragment is a FinanceListManager, the back
        // stack pops to the FINANCE_LIST_MANAGERV2 entry, keeping that entry. An empty back stack
        // opens Menu with Back false; anything else goes to the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                if (!progressHelper.getSimpleSideDrawer().isDrawerOpen(progressHelper.getNavigationView())) {
                    List<Fragment> fragmentList = getFragmentManager().getFragments();
                    if (fragmentList != null && fragmentList.size() > 2 && (fragmentList.get(fragmentList.size() - 3) instanceof FinanceListManager)) {
                        getFragmentManager().popBackStack(EnumSet.EventType.FINANCE_LIST_MANAGERV2.name(), 0);
                    } else if (getFragmentManager().getBackStackEntryCount() == 0) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("Back", false);
                        openFunction("Menu", bundle);
                    } else {
                        activity.onBackPressed();
                    }
                } else {
                    progressHelper.getSimpleSideDrawer().closeDrawer(progressHelper.getNavigationView());
                }
            }

            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Marks the app as not in the foreground for ForegroundMonitor while paused.
        ForegroundMonitor.getInstance().setActive(false);
    }

    @Override
    public void onResume() {
        super.onResume();

        ForegroundMonitor.getInstance().setActive(true);

        boolean isFunctionUpEnabled = false;
        boolean isFunctionDownEnabled = false;

        // Restores the saved positions once. Each restored side is reset to -1 and reported to
        // onFunctionsChanged.
        if (pendingRestore) {
            pendingRestore = false;

            if (upPosition != -1) {
                onPageChangeRequested(upPosition);
                upPosition = -1;
                isFunctionUpEnabled = true;
            }

            if (downPosition != -1) {
                onDetailPageRestored(downPosition);
                downPosition = -1;
                isFunctionDownEnabled = true;
            }

            onFunctionsChanged(isFunctionUpEnabled, isFunctionDownEnabled);
        }

        if (TradeImpl.accInfo.getTendyInfo()) {
            showTendyInfo();
        }

        // Every resume re-queries the quote, which also re-subscribes to pushes after a pause.
        requestStockQuote();
    }

    /**
     * Both sides on gives SHOW_FRAGMENT, only up gives RESET, and only down gives SHOW_DRAGVIEW. A
     * change is stored in both places and sent as WINDOW_CHANGE right away, not through the
     * handler. For example, RESET with only down enabled records BEFORE 0 and AFTER 1.
     */
    @Override
    protected void onFunctionsChanged(boolean isFunctionUpEnabled, boolean isFunctionDownEnabled) {
        if (isFunctionUpEnabled || isFunctionDownEnabled) {
            PreferenceStore p = new PreferenceStore(activity);
            p.open();

            Bundle info = new Bundle();

            if (isFunctionUpEnabled && isFunctionDownEnabled) {
                if (windowStatus != SHOW_FRAGMENT) {
                    info.putInt("BEFORE_STATUS", windowStatus);

                    windowStatus = SHOW_FRAGMENT;

                    info.putInt("AFTER_STATUS", windowStatus);

                    AppConfig.AppPreferences.putInt(BundleKeys.PreferenceKeys.WINDOWS_STATUS, windowStatus);
                    p.putInt("StockDetailFrameWindowStatus", windowStatus);

                    refreshWindowState();

                    AppConfig.ObserverRegistry.notifyObservers(EnumSet.ObserverType.WINDOW_CHANGE, info, null);
                }
            } else {
                if (isFunctionUpEnabled) {
                    if (windowStatus != RESET) {
                        info.putInt("BEFORE_STATUS", windowStatus);

                        windowStatus = RESET;

                        AppConfig.AppPreferences.putInt(BundleKeys.PreferenceKeys.WINDOWS_STATUS, RESET);
                        p.putInt("StockDetailFrameWindowStatus", windowStatus);

                        info.putInt("AFTER_STATUS", windowStatus);

                        refreshWindowState();

                        AppConfig.ObserverRegistry.notifyObservers(EnumSet.ObserverType.WINDOW_CHANGE, info, null);
                    }
                } else if (isFunctionDownEnabled) {
                    if (windowStatus != SHOW_DRAGVIEW) {
                        info.putInt("BEFORE_STATUS", windowStatus);

                        windowStatus = SHOW_DRAGVIEW;

                        AppConfig.AppPreferences.putInt(BundleKeys.PreferenceKeys.WINDOWS_STATUS, SHOW_DRAGVIEW);
                        p.putInt("StockDetailFrameWindowStatus", windowStatus);

                        info.putInt("AFTER_STATUS", windowStatus);

                        refreshWindowState();

                        AppConfig.ObserverRegistry.notifyObservers(EnumSet.ObserverType.WINDOW_CHANGE, info, null);
                    }
                }
            }
        }
    }

    private void refreshWindowState() {

    }

    /**
     * Swiping is always allowed on this screen.
     */
    @Override
    public boolean isSwipeEnabled() {
        return true;
    }

    public boolean isCloseEnabled() {
        return true;
    }
}
