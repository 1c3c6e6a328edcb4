/*
 * Shows the quotes of one portfolio group in a list, with the group chosen by currentIndex.
 * initGroups builds groupNames and stockCodes from the portfolio stores in the same order
 * GroupTabView uses for its tabs. queryStocks then sends a list query for the group's codes,
 * parses the reply and posts it to the handler. All adapter and overlay changes go through the
 * handler's message codes: 6 sets rows, 7 scrolls to the top, 8 and 9 show and hide the overlay,
 * and 5 and 10 reset the list. pushListener is a second path: it merges pushed names and types
 * into stockList and posts that list when the closing event arrives.
 */
package com.drateto.function.view.commonsearch;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.drateto.function.LayoutRes;
import com.drateto.function.ViewIds;
import com.drateto.function.view.RecordAdapter;
import com.drateto.parser.ParseResult;
import com.drateto.parser.RDXParser;
import com.drateto.telegram.RDXTelegram;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.IFunction;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.object.PortfolioItem;
import com.drateto.variable.object.trade.TradeImpl;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.MtfPortfolioStore;
import com.drateto.variable.utility.ToastUtil;

import app.calnodex.DataListener;
import app.calnodex.NetworkManager;
import app.calnodex.Response;
import app.calnodex.TelegramCallback;

import java.util.ArrayList;
import java.util.Properties;

public class QuoteListView extends View {
    IFunction function;
    Activity activity;
    Bundle arguments;
    private Properties properties;
    private String[] groupNames;
    private String[][] stockCodes;
    private int rowHeight;
    private int columnWidth;
    private Bundle nameBundle;
    private FrameLayout progressLayout;
    private String[] prodIds;
    private View contentView;

    /**
     * Indexes both groupNames and stockCodes, and equals the page position GroupTabView assigns.
     */
    private int currentIndex = 0;
    private ListView listView;
    private RecordAdapter adapter = null;

    /**
     * Built with the constructing thread's looper, so this view must be created on the UI thread,
     * where the list and overlay updates it posts have to run.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch(msg.what){
                case(5): {
                    // 回到初始頁
                    refreshList();
                    return true;
                }
                case(6): {
                    // Replaces the adapter's rows with the posted result's items, whether they
                    // come from the query callback, the push path or the empty-group branch.
                    ParseResult result = (ParseResult) msg.obj;
                    adapter.setItems(result.items);
                    adapter.notifyDataSetChanged();
                    return true;
                }
                case(7): {
                    listView.setSelectionFromTop(0, 0);
                    return true;
                }
                case(8): {
                    progressLayout.setVisibility(View.VISIBLE);
                    return true;
                }
                case(9): {
                    progressLayout.setVisibility(View.GONE);
                    return true;
                }
                // Same as code 5: the index returns to 0 and the adapter's items are set to null,
                // with no new query.
                case(10): {
                    refreshList();
                    return true;
                }
                default:
                    return false;
            }
        }
    });

    /**
     * Holds placeholder rows, one per queried code, which push updates fill in before the list is
     * shown.
     */
    private ParseResult stockList;
    private DataListener pushListener = new DataListener() {
        @Override
        public void onData(String event, String key, byte[] content) {
            function.dismissProgressDialog();
            // An event ending in "9900" closes the push sequence. The merged stockList is shown,
            // the overlay is hidden after a delay, and the listener unregisters itself so later
            // events are not handled.
            if (event.endsWith("9900")) {
                Message message = Message.obtain();
                message.obj = stockList;
                message.what = 6;
                handler.sendMessage(message);
                hideProgress(true);
                NetworkManager.peekInstance().removeMonitorListener(pushListener);
            } else {
                // Only the first pushed item is used. It updates the first row with the same code,
                // copying that item's name, type and market type.
                ParseResult result = RDXParser.parse(RDXParser.ParserType.PUSH, content);
                ArrayList<STKItem> info = result.items;
                STKItem item = info.get(0);

                if ((item != null && item.marketType != null) || (item.type != null)) {
                    for (int i = 0; i < stockList.items.size(); i++) {
                        if (item.code.equals(stockList.items.get(i).code)) {
                            stockList.items.get(i).name = item.name;
                            stockList.items.get(i).type = item.type;
                            stockList.items.get(i).marketType = item.marketType;
                            break;
                        }
                    }
                }
            }
        }
    };
    /**
     * currentIndex is set only after the groups and views exist. Only page 0 queries at once;
     * other pages wait for setCurrentIndex.
     */
    public QuoteListView(Context context, IFunction function, Bundle args, int index, int viewMode) {
        super(context);
        this.activity = (Activity)context;
        this.arguments = args;
        this.function = function;
        initProperties();
        initGroups();
        initViews();
        currentIndex = index;
        if(index == 0) queryStocks();
    }
    /**
     * Keeps only items whose market type contains one of the codes 01 to 06, so a null market type
     * is dropped. Because contains is a substring test, "0104" passes too. For example, 10 items
     * with 3 null market types and 2 of "07" leave 5, and count and totalCount are both set to
     * that kept size.
     */
    private ParseResult filterByMarket(ParseResult result) {
        int count = result.items.size();
        ArrayList<STKItem> newStorageItems = new ArrayList<>();

        for (int i = 0; i< count; i++) {
            if (result.items.get(i).marketType != null && (result.items.get(i).marketType.contains("01") ||
                    result.items.get(i).marketType.contains("02") || result.items.get(i).marketType.contains("03") || result.items.get(i).marketType.contains("04") || result.items.get(i).marketType.contains("05") ||
                    result.items.get(i).marketType.contains("06"))) {
                newStorageItems.add(result.items.get(i));
            }
        }
        ParseResult newResult = new ParseResult();
        newResult.items = newStorageItems;
        newResult.count = newStorageItems.size();
        newResult.totalCount = newStorageItems.size();

        return newResult;
    }
    /**
     * The delayed form waits 200 ms, so the overlay goes down after the row update that was posted
     * just before it.
     */
    private void hideProgress(boolean delay) {
        if (delay) {
            handler.sendEmptyMessageDelayed(9, 200);
        } else {
            handler.sendEmptyMessage(9);
        }
    }
    private void initProperties() {
        properties = CommonUtility.loadMessageProperties(activity);
        CommonUtility.getConfigProperties(activity);
    }

    /**
     * Mirrors GroupTabView.initGroups, so the group at a tab position is the group at the same
     * index here.
     */
    private void initGroups() {
        int tableWidth = (int) (DisplayUtil.getScreenWidth(activity) - DisplayUtil.dpToPx(activity, 5) * 6);
        DisplayUtil.dpToPx(activity, 48);
        columnWidth = tableWidth / 4;
        rowHeight = DisplayUtil.dpToPx(activity, 30);
        String[] localGroupIds = null;
        String[] tpGroupIds = null;
        String[] allGroupIds = null;
        PortfolioItem[] localGroupItems = null;
        PortfolioItem[] tpGroupItems = null;
        PortfolioItem[] allGroupItems = null;

        // Local groups come first and TP groups after, so index minus the local count gives a TP
        // group's own position.
        if (CommonInfo.productType == 100005) {
            nameBundle = MtfPortfolioStore.getItemNamesBundle(activity);
            ArrayList<String> localIds = MtfPortfolioStore.getLocalItemIds(activity);
            ArrayList<String> tpIds = MtfPortfolioStore.getTpGroupIds(activity);

            localGroupIds = localIds.toArray(new String[localIds.size()]);
            tpGroupIds = tpIds.toArray(new String[tpIds.size()]);

            allGroupIds = new String[localGroupIds.length + tpGroupIds.length];
            String[] groupNames = new String[localGroupIds.length + tpGroupIds.length];
            allGroupItems = new PortfolioItem[localGroupIds.length + tpGroupIds.length];
            tpGroupItems = MtfPortfolioStore.getTpPortfolioItems(activity);
            localGroupItems = MtfPortfolioStore.getLocalPortfolioItems(activity);
            int index = 0;

            for (int i = 0; i < localGroupIds.length; i++) {
                allGroupIds[index] = CommonInfo.getProdId() + "_" + localGroupIds[i];
                allGroupItems[index] = localGroupItems[i];
                groupNames[index++] = nameBundle.getString(allGroupIds[index - 1]);
            }
            for (int i = 0; i < tpGroupIds.length; i++) {
                allGroupIds[index] = TradeImpl.accInfo.getTPProdID() + "_" + tpGroupIds[i];
                allGroupItems[index] = tpGroupItems[i];
                groupNames[index++] = nameBundle.getString(allGroupIds[index - 1]);
            }

            this.groupNames = new String[localGroupIds.length + tpGroupIds.length];
            this.stockCodes = new String[localGroupIds.length + tpGroupIds.length][];

            String brokerPid = CommonInfo.mySelectedBroker.getPid();
            for (index = 0; index < this.groupNames.length; index++) {
                this.groupNames[index] = groupNames[index];
                if ((allGroupItems.length > index)
                        && (allGroupItems[index] != null) && (allGroupItems[index].multiSecId.startsWith(brokerPid + "_"))) {
                    // TP groups take their codes from the TP portfolio items; with 2 local groups,
                    // index 3 reads TP item 1.
                    this.stockCodes[index] = MtfPortfolioStore.getTpPortfolioItems(activity)[index - localGroupIds.length].stks;
                } else if (index < localGroupIds.length) {
                    this.stockCodes[index] = MtfPortfolioStore.getLocalStocksBundle(activity)
                            .getStringArray(localGroupIds[index]);
                }
            }
        } else {
            // Outside product type 100005 only local groups exist; prodIds holds their ids, which
            // are used unprefixed as bundle keys.
            nameBundle = MtfPortfolioStore.getLocalItemNamesBundle(activity);
            ArrayList<String> localIds = MtfPortfolioStore.getLocalItemIds(activity);
            prodIds = localIds.toArray(new String[localIds.size()]);
            int len = prodIds.length;
            groupNames = new String[len];
            stockCodes = new String[len][];
            for (int groupNameIndex = 0; groupNameIndex < len; groupNameIndex++) {
                groupNames[groupNameIndex] = nameBundle.getString(prodIds[groupNameIndex]);
                stockCodes[groupNameIndex] = MtfPortfolioStore.getLocalStocksBundle(activity).getStringArray(prodIds[groupNameIndex]);
            }
        }

    }
    private void initViews() {
        LayoutInflater inflater = activity.getLayoutInflater();
        contentView = inflater.inflate(LayoutRes.popupwindow_costum_item_v3, null);


        // The overlay is a translucent layer with a 36 dp spinner, toggled by messages 8 and 9.
        progressLayout = contentView.findViewById(ViewIds.progress_bar_layout);
        progressLayout.setBackgroundColor(Color.parseColor("#77000000"));
        progressLayout.findViewById(ViewIds.progress_bar).getLayoutParams().width = DisplayUtil.dpToPx(activity, 36);
        progressLayout.findViewById(ViewIds.progress_bar).getLayoutParams().height = DisplayUtil.dpToPx(activity, 36);

        adapter = new RecordAdapter(activity, function, arguments);

        listView = contentView.findViewById(ViewIds.custom_listview);
        // A zero cache colour hint stops ListView from drawing an opaque background while
        // scrolling.
        listView.setCacheColorHint(0);
        listView.setAdapter(adapter);
    }

    private void queryStocks() {
        // A missing entry at currentIndex, or a null or empty group, falls through to the
        // empty-list branch.
        String[] currStockCodes = (stockCodes != null && currentIndex < stockCodes.length && stockCodes[currentIndex] != null)?stockCodes[currentIndex]:null;

        if ((currStockCodes != null) && (currStockCodes.length > 0)) {
            // Seeds stockList with one bare row per code, so pushListener has rows to merge into.
            stockList = new ParseResult();
            stockList.items = new ArrayList<STKItem>();

            for (String s : currStockCodes) {
                stockList.items.add(new STKItem(s));
            }

            int requestId = RDXTelegram.sendTypeTwoDefault(RDXTelegram.buildPushQueryFieldsForList(currStockCodes, "0001,0009,0005"),
                    new TelegramCallback() {
                        @Override
                        public void callback(Response response) {
                            // Rows are posted only when both errorCode and status are 0. Otherwise
                            // the server's message is shown as a toast and no new rows are posted.
                            if(response.errorCode == 0 && response.status == 0) {
                                ParseResult result = RDXParser.parse(RDXParser.ParserType.QUERY,
                                        CommonUtility.copyBytes(response.data));
                                // The market filter applies only when the launching arguments
                                // carry EventTypeName ALERT_CONDITION_SETTING.
                                if(arguments.getString("EventTypeName") != null &&
                                        arguments.getString("EventTypeName").equals(
                                                "ALERT_CONDITION_SETTING")){
                                    result = filterByMarket(result);
                                }

                                Message message = Message.obtain();
                                message.obj = result;
                                message.what = 6;
                                handler.sendMessage(message);
                                hideProgress(true);
                            } else {
                                ToastUtil.showToast(activity, response.message);
                            }
                        }

                        @Override
                        public void callbackTimeout() {
                            ToastUtil.showToast(activity, properties.getProperty("WITH_SERVER_EXCHANGE_DATA_TIMEOUT"));
                        }
                    });
            // A negative request id is shown to the user as a toast with its number.
            if (requestId < 0) {
                ToastUtil.showToast(activity, String.valueOf(requestId));
            }
        } else {
            // A missing or empty group posts an empty ParseResult in place of rows. When the index
            // names a group, the toast shows that group's name followed by the no-data message.
            Message message = Message.obtain();
            message.obj = new ParseResult();
            message.what = 6;
            handler.sendMessage(message);
            hideProgress(true);
            if (currentIndex < groupNames.length) {
                ToastUtil.showToast(activity,
                        groupNames[currentIndex]+ properties.getProperty("BASE_COMMON_SEARCH_VIEW_V2_NO_DATA"));
            }
        }
    }
    /**
     * Resets to the first group and clears the adapter's items without querying again.
     */
    private void refreshList() {
        currentIndex = 0;

        final int length = groupNames.length;
        adapter.setItems(null);
        adapter.notifyDataSetChanged();
    }
    public View getView(){
        return contentView;
    }
    /**
     * Called on each tab selection, so every visit to a tab sends a new query for that group.
     */
    public void setCurrentIndex(int position){
        this.currentIndex = position;
        queryStocks();
    }

}
