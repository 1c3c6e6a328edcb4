package com.drateto.function;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.drateto.finance.sqlite.util.PreferenceStore;
import com.drateto.function.sound.StockSoundPlayer;
import com.drateto.function.util.CustomListUtil;
import com.drateto.function.util.StockSearchDialog;
import com.drateto.parser.ParseResult;
import com.drateto.parser.RDXParser;
import com.drateto.telegram.RDXTelegram;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.NCData;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.object.trade.TradeImpl;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.PreferenceUtil;
import com.drateto.variable.utility.SkinColorUtility;
import com.drateto.variable.utility.StockItemUtil;
import com.drateto.variable.utility.ToastUtil;
import com.drateto.widget.FinanceDataLayout;
import com.drateto.widget.FinanceRowLayout;

import app.core.ui.skin.color.ThemeColors;

import app.calnodex.Endpoint;
import app.calnodex.NetworkManager;
import app.calnodex.Response;
import app.calnodex.TelegramCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Quote list screen that shows either a paged market list or a custom list, fills rows from query
 * responses and keeps them current through push updates.
 */
public class FinanceListFragment extends BaseFragment2 {
    private boolean isRefreshing;
    private boolean isRefreshing2;
    //當前的所有股票資料
    private ArrayList<STKItem> stockItems;
    private ArrayList<STKItem> allItems;

    private int len = 0;

    //回傳資料
    ParseResult parseResult;

    private Bundle arguments;
    private Bundle positionBundle; //股票代碼對應的列位置
    private int focusPosition = 0;

    private String currentKey;
    private Bundle stockBundle;
    private boolean errorHidden = false;
    //所有column key
    private String columnKeys[];

    private boolean dataReady = false;
    private StockSoundPlayer customListStore;
    private int startIndex = 0;
    private boolean hasSmallNc = false;

    private int count = 0;
    private int pageCount = 0;

    private boolean isHidden = false;
    private int firstVisible = 0;
    private int scrollYTop = 0;
    private boolean pullDownEnabled = false; //可下拉更新
    private int mode = 0;

    private ArrayList<NCData> ncDataList;
    private NCData ncData;
    private boolean isBackground = false;
    private boolean isUSQuote = false;

    private ExpandableListView listView;
    private CategoryExpandableAdapter listAdapter;

    String[][] columnValues;
    private ImageView arrowDown;
    private int arrowSize;

    private boolean isCustom = false;

    private int itemHeight = 0;
    private String loadedSymbols = "";
    private FinanceListAdapter adapter;
    private ArrayList<STKItem> allItems2;
    String sortKeys[] =null;
    private int pageSize = 0;
    private String[] itemKeys;
    private int textColor;
    private String selectedKey;
    TextView[] titleViews = new TextView[5];
    private boolean firstLoad = true;
    private boolean showBoldPrices = true;
    private int lastPushIndex = 0;
    private boolean showHeader = true;

    /**
     * Sends an AlertNotification event whose Config bundle carries the item under "stkItem".
     */
    private void sendAlertNotification(STKItem item) {
        Bundle functionEventBundle = new Bundle(); //function event
        functionEventBundle.putString("FunctionType", "EventManager");
        functionEventBundle.putString("FunctionEvent", "AlertNotification");

        Bundle conf = new Bundle(); //config
        conf.putParcelable("stkItem", item);

        functionEventBundle.putBundle("Config", conf);
        this.progressDialogHelper.doFunctionEvent(functionEventBundle);
    }

    private boolean initialized = false;
    private boolean isLoading = false;
    private int colNum = 3;

    private  int errorCode = -999;
    // 回web要求股價
    private void requestQuotes(boolean changeAdapter) {
        if (this.itemKeys != null) {

            this.columnValues = RDXTelegram.groupCodesByMarket(this.itemKeys);

            int ret = 0;
            for (int i = 0; i < this.columnValues.length; i++) {
                if (this.columnValues[i][1].length() > 0) {
                    // The anonymous callback needs a final copy of the loop index to find its own
                    // group row later.
                    final int index = i;
                    ret = RDXTelegram.sendTypeTwoDefault(RDXTelegram
                                    .buildPushQueryFieldsUrl(this.columnValues[i][1],
                                            hasSmallNc ? "012345abcdefghijklmnopqtyBCDEFGKLMWRSTUVN"
                                                    : null),
                            new TelegramCallback() {

                                @Override
                                public void callback(Response response) {
                                    progressDialogHelper.dismissProgressDialog();
                                    // Parsing happens only when both status and errorCode are 0;
                                    // any other response just closes the progress dialog.
                                    if (response.status == 0 && response.errorCode == 0) {
                                        parseResult = RDXParser.parse(RDXParser.ParserType.QUERY, CommonUtility.copyBytes(response.data));
                                        if (parseResult.count > 0) {
                                            for (STKItem item : parseResult.items) {
                                                Message msg = new Message();
                                                // Bundle.getInt returns 0 for a code missing from
                                                // positionBundle, so such an item is posted to row
                                                // 0.
                                                msg.what = positionBundle.getInt(item.code);
                                                msg.obj = item;
                                                flashHandler.sendMessage(msg);
                                                // Items join allItems only in custom mode and only
                                                // while this market group's third column is still
                                                // "NO", so a group's first response is stored once
                                                // and later responses are not appended again.
                                                if(columnValues[index][2].equalsIgnoreCase("NO") && fragmentArgs.getBoolean("Custom",false)){
                                                    allItems.add(item);
                                                }
                                            }
                                            CustomListUtil.saveItems(context, parseResult.items);
                                            // The flag flips only after the loop, so every item of
                                            // this response is added before the group is marked
                                            // "YES" and the list is handed to customListStore.
                                            if (true == columnValues[index][2].equalsIgnoreCase("NO")) {
                                                columnValues[index][2] = "YES";
                                                customListStore.setItems(allItems);
                                            }
                                            isBackground = true;
                                            // 加入listener for push
                                            if (!NetworkManager.peekInstance().hasMonitorListener(pushCallback)) {
                                                NetworkManager.peekInstance().addMonitorListener(pushCallback);
                                            }
                                            // Real-time push for this group is requested only
                                            // after its query data has arrived and been posted.
                                            RDXTelegram.sendPushSingle(columnValues[index][1]);     //send real-time stock information
                                            // loadedSymbols is a comma-separated list of group
                                            // keys, each appended once.
                                            if (loadedSymbols.indexOf(columnValues[index][0]) == -1) {
                                                loadedSymbols += columnValues[index][0] + ",";
                                            }
                                            dataReady = true;
                                            // dataReady is set before message 17 is posted.
                                            uiHandler.sendEmptyMessage(17);
                                        }
                                    }
                                }

                                @Override
                                public void callbackTimeout() {
                                    ToastUtil.show(
                                            context,
                                            languageProperties
                                                    .getProperty("WITH_SERVER_EXCHANGE_DATA_TIMEOUT"));
                                    progressDialogHelper.dismissProgressDialog();
                                }
                            });
                }
            }
            // ret holds only the result of the last group sent, and stays 0 when every group had
            // an empty code list.
            if (ret < 0) {
                ToastUtil.show(this.context, String.valueOf(ret));
                progressDialogHelper.dismissProgressDialog();
            }
        }else
            progressDialogHelper.dismissProgressDialog();
        // This runs even when itemKeys is null, so message 6 still follows 500 ms later.
        if (changeAdapter) {
            uiHandler.sendEmptyMessageDelayed(
                    6, 500);
        }
    }

    /**
     * A null item is ignored.
     */
    private void reportInitError(STKItem item) {
        if (item == null)
            return;

        if (ncData != null && !(ncData.idx.isEmpty())) {
            StringBuilder ranges = new StringBuilder();
            for (int i = 0; i < ncData.range.size(); i++) {
                ranges.append(ncData.range.get(i));
            }
        }
        // errorCode starts at -999, so until it is changed this shows that value and then either
        // retries through message 1 or closes the dialog.
        int code = errorCode;
        if (code < 0) {
            ToastUtil.show(this.context, String.valueOf(code));
            if (shouldRetry) {
                uiHandler.sendEmptyMessage(1);
            } else {
                progressDialogHelper.dismissProgressDialog();
            }
        }
    }

    // 回web要求股價
    private void refreshData() {
        if( this.listView != null ){
            // Every group is expanded on refresh, and groupClickListener keeps them from being
            // collapsed.
            for(int i = 0;i < this.listAdapter.getGroupCount(); i++){
                this.listView.expandGroup(i);
            }
        }
        // Custom lists skip the list query and trigger message 11 after 100 ms; with no custom
        // flag and no currentKey nothing is sent.
        if (this.fragmentArgs.getBoolean("Custom",false)) {
            uiHandler.sendEmptyMessageDelayed(11, 100);
        } else if (this.currentKey != null) {
            progressDialogHelper.showProgressDialog();
            // The page offset is startIndex times len, so startIndex 2 with len 20 requests 20
            // rows starting at 40.
            int ret = RDXTelegram.sendTypeTwoDefault(RDXTelegram.buildListQueryUrl(currentKey, null, startIndex*len,len), this.dataCallback);
            if (ret < 0) {
                ToastUtil.show(this.context, String.valueOf(ret));
                progressDialogHelper.dismissProgressDialog();
            }
        }
    }

    /**
     * Sorts a copy of the current items by a column key in the given direction, reusing allItems2
     * between calls.
     */
    public void sortItems(final String key, final boolean ascending) {
        if (this.allItems2 == null)
            this.allItems2 = new ArrayList<STKItem>();
        else
            this.allItems2.clear();

        if (this.fragmentArgs.getBoolean("Custom",false)) {
            // Custom mode reads the bundle through itemKeys, so itemKeys must have at least as
            // many entries as stockBundle holds.
            for (int i = 0; i < stockBundle.size(); i++) {
                this.allItems2.add((STKItem) stockBundle.getParcelable(this.itemKeys[i]));
            }
        } else {
            for (int i = 0; i < stockItems.size(); i++) {
                this.allItems2.add(stockItems.get(i));
            }
        }

            Collections.sort(this.allItems2, new Comparator<STKItem>() {
                @Override
                public int compare(STKItem lhs, STKItem rhs) {
                    if (key.equals("DEAL")) {
                        return compareValues(lhs.deal,rhs.deal,ascending);
                    } else if (key.equals("UPDN_PRICE")) {
                        String lvalue;
                        // The sort value is signed by upDnFlag: "*" or "+" keeps the price, "/" or
                        // "-" prefixes "-", so flag "-" with price "1.5" gives "-1.5", and any
                        // other flag gives "--".
                        if(lhs.upDnPrice == null || lhs.upDnPrice.equals("--")){
                            lvalue = (lhs.upDnPrice==null?"--":lhs.upDnPrice);
                        }else if (lhs.upDnFlag.equals("*") || lhs.upDnFlag.equals("+")) {
                            lvalue = lhs.upDnPrice ;
                        } else if (lhs.upDnFlag.equals("/") || lhs.upDnFlag.equals("-")) {
                            lvalue = "-"+ lhs.upDnPrice ;
                        } else{
                            lvalue =  "--";
                        }
                        String rvalue;
                        if(rhs.upDnPrice == null || rhs.upDnPrice.equals("--")){
                            rvalue = (rhs.upDnPrice==null?"--":rhs.upDnPrice);
                        }else if (rhs.upDnFlag.equals("*") || rhs.upDnFlag.equals("+")) {
                            rvalue = rhs.upDnPrice ;
                        } else if (rhs.upDnFlag.equals("/") || rhs.upDnFlag.equals("-")) {
                            rvalue = "-"+ rhs.upDnPrice ;
                        } else{
                            rvalue =  "--";
                        }

                        return compareValues(lvalue,rvalue,ascending);
                    } else if (key.equals("RANGE")) {
                        String lvalue;
                        // Text from "%" onward is cut and the value is negated for a falling flag,
                        // so "3.25%" with flag "/" gives "-3.25", while "--" is never negated.
                        if (lhs.range.indexOf("%") > -1) {
                            lvalue = lhs.range
                                    .substring(0, lhs.range.indexOf("%"));
                        } else {
                            lvalue = lhs.range;
                        }
                        if (lvalue == null) {
                            lvalue = "--";
                        } else if (!lvalue.equals("--")
                                && (lhs.upDnFlag.equals("/")
                                || lhs.upDnFlag.equals("-"))) {
                            lvalue = "-" + lvalue;
                        }

                        String rvalue;
                        if (rhs.range.indexOf("%") > -1) {
                            rvalue = rhs.range
                                    .substring(0, rhs.range.indexOf("%"));
                        } else {
                            rvalue = rhs.range;
                        }
                        if (rvalue == null) {
                            rvalue = "--";
                        } else if (!rvalue.equals("--")
                                && (rhs.upDnFlag.equals("/")
                                || rhs.upDnFlag.equals("-"))) {
                            rvalue = "-" + rvalue;
                        }

                        return compareValues(lvalue,rvalue,ascending);
                    }
                    else if (key.equals("BUY")) {
                        return compareValues(lhs.buy,rhs.buy,ascending);
                    }
                    else if (key.equals("SELL")) {
                        return compareValues(lhs.sell,rhs.sell,ascending);
                    } else if (key.equals("STARTDAY")) {
                        // colF: 1 = only lhs in market 06, 2 = rhs in market 06, 3 = both
                        int colF = 0;
                        colF = lhs.marketType.equals("06") ? 1 : colF;
                        colF = rhs.marketType.equals("06") ? 2 : colF;
                        // This assignment runs last, so when both items are in market "06" the
                        // result is 3 rather than 2.
                        colF = (lhs.marketType.equals("06") && rhs
    								.marketType.equals("06")) ? 3 : colF;
                        return compareValuesWithUnit(lhs.startDay,rhs.startDay,ascending,colF);
                    } else if (key.equals("VOLUME")) {
                        // Items of type "ZZ" are ranked by capital instead of volume.
                        String lvolumekey = (lhs.type != null && lhs.type
                                .equals("ZZ")) ? lhs.capital : lhs.volume ;
                        String rvolumekey = (rhs.type != null && rhs.type
    					.equals("ZZ")) ? rhs.capital : rhs.volume;
                        int colF = 0;
                        colF = lhs.marketType.equals("06") ? 1 : colF;
                        colF = rhs.marketType.equals("06") ? 2 : colF;
                        colF = (lhs.marketType.equals("06") && rhs
                                .marketType.equals("06")) ? 3 : colF;
                        return compareValuesWithUnit(lvolumekey,rvolumekey,ascending,colF);
                    } else if (key.equals("CB_VOLUME")) {
                        int colF = 0;
                        colF = lhs.marketType.equals("06") ? 1 : colF;
                        colF = rhs.marketType.equals("06") ? 2 : colF;
                        colF = (lhs.marketType.equals("06") && rhs
                                .marketType.equals("06")) ? 3 : colF;
                        return compareValuesWithUnit(lhs.cBVolume,rhs.cBVolume,ascending,colF);
                    } else if (key.equals("CS_VOLUME")) {
                        int colF = 0;
                        colF = lhs.marketType.equals("06") ? 1 : colF;
                        colF = rhs.marketType.equals("06") ? 2 : colF;
                        colF = (lhs.marketType.equals("06") && rhs
                                .marketType.equals("06")) ? 3 : colF;
                        return compareValuesWithUnit(lhs.cSVolume,rhs.cSVolume,ascending,colF);
                    } else if (key.equals("HI")) {
                        return compareValues(lhs.hi,rhs.hi,ascending);
                    } else if (key.equals("LOW")) {
                        return compareValues(lhs.low,rhs.low,ascending);
                    } else if (key.equals("OPEN")) {
                        return compareValues(lhs.open,rhs.open,ascending);
                    } else if (key.equals("FLAP")) {
                        String lvalue;
                        // Only the "%" suffix is removed here; unlike RANGE, no sign is applied
                        // from upDnFlag.
                        if (lhs.flap.indexOf("%") > -1) {
                            String flap = lhs.flap;
                            String substring = flap.substring(0,
                                    flap.indexOf("%"));
                            lvalue = substring;
                        } else {
                            lvalue = lhs.flap;
                        }

                        String rvalue;
                        if (rhs.flap.indexOf("%") > -1) {
                            String flap = rhs.flap;
                            String substring = flap.substring(0,
                                    flap.indexOf("%"));
                            rvalue = substring;
                        } else {
                            rvalue = rhs.flap;
                        }
                        return compareValues(lvalue,rvalue,ascending);
                    } else if (key.equals("YCLOSE")) {
                        return compareValues(lhs.yClose,rhs.yClose,ascending);
                    } else if (key.equals("DATE")) {
                        if(ascending){
                            // Dates are compared as plain strings, so the order is lexicographic.
                            return lhs.date.compareTo(rhs.date);
                        }else{
                            return rhs.date.compareTo(lhs.date);
                        }

                    } else if (key.equals("SMALL_NC")) {
                        // Returning 0 leaves SMALL_NC rows in their current relative order, since
                        // Collections.sort is stable.
                        return 0;
                    } else{

                        return -79979;
                    }
                }
            });
        // Only the non-custom list is rewritten in sorted order; in custom mode the sorted result
        // stays in allItems2.
        if (!this.fragmentArgs.getBoolean("Custom",false)) {
            stockItems.clear();
            for (int i = 0; i < this.allItems2.size(); i++) {
                stockItems.add(this.allItems2.get(i));
            }
        }
    }

    @Override
    protected void setupTendyButton() {

        tendyInfoView.setImageResource(R.drawable.tendy_info);
        tendyInfoView.setAlpha(120);

        tendyInfoView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String shareStr = joinColumnCodes();
                TradeImpl.other.setTendy(context, 0, shareStr);

            }
        });

        // The button is anchored at the top right and pushed 960 down from the top.
        layoutParams.gravity = Gravity.TOP
                | Gravity.RIGHT;
        layoutParams.y = 960;

    }

    @Override
    public String getMenuId() {
        if(fragmentArgs.getBoolean("Custom")){

            // The custom-list menu id is "GID_" followed by the preference stored under
            // "GID_<prodID>_<uniqueID>".
            return "GID_"+PreferenceUtil.getString(context, "GID_"+CommonInfo.prodID+"_"+CommonInfo.uniqueID);
        }else if(fragmentArgs.getBoolean("Internation")){
            return "MENU_I6";
        }
        return super.getMenuId();
    }

    private ExpandableListView.OnGroupClickListener groupClickListener = new ExpandableListView.OnGroupClickListener() {
        @Override
        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
            // Returning true marks the click as handled, so ExpandableListView does not expand or
            // collapse the group.
            return true;
        }
    };

    @Override
    protected void handleResponse(Endpoint endpoint) {
    	// Only a status of 0 triggers a data refresh; any other status just closes the progress
    	// dialog.
    	if(endpoint.status == 0){
    		refreshData();
    	}
    	else{
    		progressDialogHelper.dismissProgressDialog();
    	}
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Message 22 is posted 200 ms after the activity is created.
        uiHandler.sendEmptyMessageDelayed(22, 200);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A custom list with request code 101 does not take this branch and falls through to the
        // search dialog instead.
        if(fragmentArgs.getBoolean("Custom") == false && requestCode == 101) {
            // The whole current list is added only after stockItems has been loaded; until then
            // the user only sees a wait message.
            if(stockItems == null) {
                ToastUtil.show(context, languageProperties.getProperty("DATA_LOADING_PLEASE_WAIT"));
                return;
            }

            Bundle functionEventBundle = new Bundle(); //function event
            functionEventBundle.putString("FunctionType", "EventManager");
            functionEventBundle.putString("FunctionEvent", "AddCustomList");

            Bundle conf = new Bundle(); //config
            conf.putParcelableArrayList("ItemSet", stockItems);

            functionEventBundle.putBundle("Config", conf);
            this.progressDialogHelper.doFunctionEvent(functionEventBundle);
       }else if (requestCode == 100) {
                adapter.notifyDataSetChanged();
       }
       else{
            StockSearchDialog.show2(context, new StockSearchDialog.ResultListener() {

                @Override
                public void onStocksFound(ArrayList<STKItem> itemSet) {

                    Bundle functionEventBundle = new Bundle(); //function event
                    functionEventBundle.putString("FunctionType", "EventManager");
                    functionEventBundle.putString("FunctionEvent", "AddCustomList");

                    // config
                    Bundle conf = new Bundle();
                    conf.putParcelableArrayList("ItemSet", itemSet);

                    functionEventBundle.putBundle("Config", conf);
                    progressDialogHelper.doFunctionEvent(functionEventBundle);
                }

                @Override
                public void onSearchReset() {
                    progressDialogHelper.dismissProgressDialog();
                }

            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        float scaleX = DisplayUtil.getScaleX(context);
        float scaleY = DisplayUtil.getScaleY(context);
        FinanceRowLayout.setScale(context, scaleX, scaleY);
        FinanceDataLayout.setScale(context, scaleX, scaleY);
        languageProperties = CommonUtility.loadMessageProperties(context);
        appConfig = CommonUtility.getConfigProperties(context);
        // A negative tabIndex falls back to 0; a missing one is read as 0 by Bundle.getInt.
        if (this.fragmentArgs != null && this.fragmentArgs.getInt("tabIndex") >= 0)
            this.lastPushIndex = this.fragmentArgs.getInt("tabIndex");
        else
            this.lastPushIndex = 0;

        if (savedInstanceState == null) {
            this.arguments = new Bundle();
            this.positionBundle = new Bundle();
            this.stockBundle = new Bundle();
            this.columnKeys = StockItemUtil.getColumnKeys(context, 1);

            if ( this.fragmentArgs.getBoolean("Custom",false)) {
                this.allItems  = new ArrayList<STKItem>();
                this.customListStore = new StockSoundPlayer(context);
            }

            this.isHidden = false;
            this.firstVisible = 0;
            this.scrollYTop = 0;
            this.mode = 0;
            this.errorHidden = false;

            this.pullDownEnabled = false;
            this.focusPosition = 0;
            this.count = 0;
            this.pageCount = 0;
            String listCount;
            try {
                listCount = appConfig.getProperty("ListCount");
            }catch (Exception e) {
                listCount = (String) appConfig.get("ListCount");
            }
            // ListCount must be a decimal integer string, otherwise parseInt throws
            // NumberFormatException.
            len = Integer.parseInt(listCount);
            this.startIndex = 0;
            this.isUSQuote = fragmentArgs.getBoolean("isUSQuote");
            this.ncDataList = new ArrayList<NCData>();
        } else {
            // On restore the sound store is rebuilt only for custom lists and only if it does not
            // exist yet.
            if( fragmentArgs.getBoolean("Custom",false)  && this.customListStore == null)
                this.customListStore = new StockSoundPlayer(context);
            this.allItems = savedInstanceState.getParcelableArrayList("SoundData");
            this.columnKeys = StockItemUtil.getColumnKeys(context, 1);
            this.arguments = savedInstanceState.getBundle("PositionTW");
            this.positionBundle = savedInstanceState.getBundle("Position");
            this.stockBundle = savedInstanceState.getBundle("mCustomItemData");

            this.isHidden = savedInstanceState.getBoolean("isScrollTo");
            this.firstVisible = savedInstanceState.getInt("scrollYPos");
            this.scrollYTop = savedInstanceState.getInt("scrollYTop");
            this.mode = savedInstanceState.getInt("scrollXPos");
            this.errorHidden = savedInstanceState.getBoolean("isTouchName");
            this.pullDownEnabled = savedInstanceState.getBoolean("enablePullDown");
            this.focusPosition = savedInstanceState.getInt("total");
            this.count = savedInstanceState.getInt("count");
            this.len  = savedInstanceState.getInt("len");
            this.startIndex  = savedInstanceState.getInt("startIndex");
            this.pageCount = savedInstanceState.getInt("totalPage");
            this.isUSQuote = savedInstanceState.getBoolean("isUSQuote");
            this.ncDataList = savedInstanceState.getParcelableArrayList("ncDatas");
        }
        // Loading and refresh flags are reset on both paths and are never restored from saved
        // state.
        this.isLoading = false;
        this.isRefreshing = false;
        this.isRefreshing2 = false;
        // Both values come from the Y scale: a scale of 1920 gives an itemHeight of 128 and a
        // pageSize of 80.
        itemHeight = (int) (DisplayUtil.getScaleY(context) / 15);
        pageSize = (int) (DisplayUtil.getScaleY(context) / 24);
        // arrowSize is a third of getDp(48), so a result of 144 gives 48.
        arrowSize = (int) DisplayUtil.getDp(context, 48) / 3;
        PreferenceStore m_DB = new PreferenceStore(context);
        m_DB.open();
        this.showBoldPrices = m_DB.getBoolean("StockDescriptionTagSetting", false);
        this.textColor = SkinColorUtility.getSkinColor(ThemeColors.primary);
        isCustom = fragmentArgs.getBoolean("Custom",false);
    }


}
