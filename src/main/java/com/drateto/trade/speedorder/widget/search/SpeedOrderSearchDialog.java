/*
 * Shows a full-screen picker where the user chooses an exchange, then one of that exchange's
 * enabled contracts, then an item, and hands the result to SearchListener.onConfirm. The
 * constructor builds the views and calls startLoad, which either sends an "ELIST" query or, when
 * SecuritiesQuery is ready, loads the exchange arrays and selects exchange 0. That selection
 * cascades: selectExchange loads the registry and enabled contracts, then calls selectContract.
 * The three index fields and the optional preselection (selectedItem/selectedInfo from
 * selectStockItem) are the state these steps share. Every view change is posted to uiHandler as a
 * numbered message, and finish reports failure to OnFinishedListener at most once.
 */
package com.drateto.trade.speedorder.widget.search;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drateto.securities.object.ACCInfo;
import com.drateto.securities.object.AccountRegistry;
import com.drateto.securities.object.SecuritiesQuery;
import com.drateto.securities.tpparser.TPTelegramData;
import com.drateto.trade.account.TelegramDataParser;
import com.drateto.trade.setup.TradeUtility;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.ToastUtil;
import com.drateto.widget.draw.DialogBuilder;

import app.calnodex.Response;
import app.calnodex.TelegramCallback;
import com.drateto.function.LayoutRes;
import app.ui.ids.StyleIds;
import app.ui.ids.ViewIds;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class SpeedOrderSearchDialog extends Dialog implements TelegramCallback {

    /**
     * Parallel arrays from dataSource: position i in exchangeNames is the label for the code at
     * position i in exchangeCodes, and exchangeIndex indexes both.
     */
    private String[] exchangeNames;
    private String[] exchangeCodes;
    /**
     * Registry of the currently selected exchange, replaced on every selectExchange; loadContracts
     * reads its accountMap.
     */
    private AccountRegistry productMap;
    protected String[] itemNames;
    /**
     * Enabled registry entries in map iteration order; contractIndex and the contract picker
     * positions both index this list.
     */
    private ArrayList<AccountRegistry.AccountEntry> contracts;
    protected ArrayList<ItemInfo> itemInfos;
    private int exchangeIndex;     // 目前選擇的交易所索引值
    private int contractIndex;     // 目前選擇的產品商品索引值
    private int itemIndex;         // 目前選擇的產品索引值
    private String selectedExchangeName;
    private String selectedExchangeCode;
    /**
     * Set true in the constructor; finish clears it so the finish listener fires at most once per
     * dialog.
     */
    private boolean finishPending;
    /**
     * Preselection set by selectStockItem and consulted by selectExchange to choose a contract;
     * clearSelection and selectItemIndex reset it once the user picks by hand.
     */
    private ItemInfo selectedInfo;
    private STKItem selectedItem;
    /**
     * Static, so the value is shared by all instances; startLoad sets it to "ELIST" and
     * loadExchanges passes it to clearQuery.
     */
    protected static String queryType = "";

    private View rootView;
    private OnFinishedListener finishListener;
    private SearchListener listener;
    private TextView exchangeView, contractView, itemView;
    private Context context;
    private SecuritiesQuery dataSource;
    private ArrayList<STKItem> stkItems;
    private ProgressBar progressBar;

    public SpeedOrderSearchDialog(Context context, SecuritiesQuery queryData, SearchListener btnListener) {
        super(context, StyleIds.MyFullScreenDialog);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.context = context;

        CommonUtility.getConfigProperties(context);
        listener = btnListener;
        dataSource = queryData;
        CommonUtility.getConfigProperties(context);
        CommonUtility.loadMessageProperties(context);
        setContentView(createContentView());

        // Must be set before startLoad, because startLoad can reach finish(false) synchronously
        // through selectExchange or selectContract when data is missing.
        finishPending = true;
        startLoad();
    }

    /**
     * Linear search returning the first exact match in itemNames, or -1 for an empty name or no
     * match; e.g. {"A","B"} with "B" gives 1.
     */
    private int findItemNameIndex(String name) {
        String[] names = itemNames;

        if (!TextUtils.isEmpty(name) && names.length != 0) {
            int i = 0;
            for (String itemName : names) {
                if (itemName.equals(name)) {
                    return i;
                }
                i++;
            }
        }

        return -1;
    }

    /**
     * Same search over contracts by entry code; -1 when the id is empty, the list is empty or
     * nothing matches.
     */
    private int findContractIndex(String id) {
        if (!TextUtils.isEmpty(id) && !contracts.isEmpty()) {
            int i = 0;

            for (int size = contracts.size() ; i < size; i++) {
                if (contracts.get(i).code.equals(id)) {
                    return i;
                }
            }

        }

        return -1;
    }

    private View createContentView() {
        rootView = LayoutInflater.from(context).inflate(LayoutRes.speedorder_futures_search_window, null);

        View actionbar = rootView.findViewById(ViewIds.actionbar);
        ViewGroup.LayoutParams params = actionbar.getLayoutParams();
        // The layout params object is changed in place, which fixes the action bar at 30dp
        // converted to pixels for this screen.
        params.height = DisplayUtil.dpToPx(context, 30);

        ImageView backButtom = ((ImageView) actionbar.findViewById(ViewIds.actionbar_back));
        backButtom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss runs even without a listener, so back always closes the dialog.
                if (listener != null) {
                    listener.onBack();
                }

                dismiss();
            }
        });

        Button btnView = rootView.findViewById(ViewIds.button1);
        btnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // stkItems and itemInfos are both read at itemIndex, so they must stay aligned
                    // position by position; an index past either list throws here.
                    STKItem stkItem = stkItems.get(itemIndex);
                    AccountRegistry.AccountEntry contractEntry = contracts.get(contractIndex);
                    ItemInfo itemData = itemInfos.get(itemIndex);
                    SearchParams param = new SearchParams(selectedExchangeName, selectedExchangeCode);

                    // SearchParams 是第一下拉選單資料，contractEntry 是第二下拉選單資料
                    listener.onConfirm(param, contractEntry, itemData, stkItem);
                }

                dismiss();
            }
        });

        exchangeView = (TextView) rootView.findViewById(ViewIds.select1);
        exchangeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPickerDialog(exchangeNames, new OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int which, long id) {
                        // Picking the same exchange again does nothing; a different one first
                        // drops the preselection so selectExchange falls back to contract 0.
                        if (exchangeIndex != which) {
                            clearSelection();
                            selectExchange(which);
                        }

                    }
                });
            }
        });

        contractView = (TextView) rootView.findViewById(ViewIds.select2);
        contractView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preselection is cleared as soon as the picker opens, even if the user then
                // cancels.
                clearSelection();
                // Names are built in contracts order so the tapped picker position is directly a
                // contracts index.
                String[] contractNames = new String[contracts.size()];

                int it = 0;
                for (AccountRegistry.AccountEntry entry : contracts) {
                    contractNames[it] = entry.name;
                    ++it;
                }

                showPickerDialog(contractNames, new OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int which, long id) {
                        if (contractIndex != which) {
                            selectContract(which);
                        }
                    }
                });
            }
        });

        itemView = (TextView) rootView.findViewById(ViewIds.select3);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPickerDialog(itemNames, new OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int which, long id) {
                        // Clears the preselection on any tap, including re-tapping the current
                        // item, but only a different position changes itemIndex.
                        clearSelection();
                        if (itemIndex != which) {
                            selectItemIndex(which);
                        }
                    }
                });
            }
        });

        progressBar = ((ProgressBar) rootView.findViewById(ViewIds.progressbar));

        return rootView;
    }

    private void finish(boolean result) {
        if (finishPending) {
            finishPending = false;

            if (finishListener != null) {
                finishListener.onFinished(result);
            }
        }
    }

    /**
     * Opens a small list dialog over the given labels; a tap passes its array position to
     * clickListener and then closes the picker, while the cancel text only closes it. With a null
     * clickListener, taps leave the picker open.
     */
    private void showPickerDialog(String[] list, OnItemClickListener clickListener) {
        View dialogView = LayoutInflater.from(context).inflate(LayoutRes.speedorder_bottom_up_dialog, null);
        final Dialog dialog = new Dialog(context);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogView);
        dialog.setCancelable(true);

        ListView codeList = dialogView.findViewById(ViewIds.listview01);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, LayoutRes.speedorder_fo_search_list_item_single_textview, list);
        codeList.setAdapter(adapter);
        codeList.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int which, long id) {
                if (clickListener != null) {
                    clickListener.onItemClick(adapterView, view, which, id);
                    dialog.dismiss();
                }

            }
        });

        TextView cancelView = dialogView.findViewById(ViewIds.text_cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        DialogBuilder.showDialog(dialog, null);
    }

    /**
     * Reuses the existing list when there is one, so references held elsewhere see the refilled
     * contents; productMap must be set first, as selectExchange does.
     */
    private void loadContracts() {
        if (contracts != null) {
            contracts.clear();
        } else {
            contracts = new ArrayList<>();
        }

        // 找出有效的商品
        Iterator iterator = productMap.accountMap.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<String, AccountRegistry.AccountEntry> entry = (Map.Entry<String, AccountRegistry.AccountEntry>) iterator.next();
            String key = entry.getKey();
            AccountRegistry.AccountEntry value = entry.getValue();
            if (value.enabled) {
                contracts.add(value);
            }
        }

    }

    /**
     * Stores the index, then posts message 5 so itemView shows itemNames[itemIndex]; both get
     * calls throw if which is out of range for contracts or stkItems.
     */
    private void selectItemIndex(int which) {
        itemIndex = which;
        AccountRegistry.AccountEntry entry = contracts.get(contractIndex);
        STKItem stkItem = stkItems.get(which);
        // The entry rides along as msg.obj, but case 5 ignores it and reads itemNames at handling
        // time.
        uiHandler.sendMessage(uiHandler.obtainMessage(5, entry));
        selectedInfo = null;
        selectedItem = null;
    }

    /**
     * Restores the contract from the "I_1" extra: a match at position 2 calls selectContract(2)
     * and leaves items untouched. Only a match at position 0 goes on to look up tradeCode among
     * itemNames, and an item match at 0 changes nothing.
     */
    private void restoreSelection(ItemInfo itemData) {
        int which = findContractIndex(itemData.extras.getString("I_1"));
        if (which == -1) {
            return;
        }

        if (which > 0) {
            selectContract(which);
        } else {
            which = findItemNameIndex(itemData.tradeCode);
            if (which == -1) {
                return;
            }

            if (which > 0) {
                selectItemIndex(which);
            }
        }
    }

    private void selectDefaultExchange() {
        selectExchange(0);
    }

    /**
     * Stores the index and resolves name and code, posts message 6 for the label, loads the
     * registry and its enabled contracts, then selects a contract. With a preselection, its "I_1"
     * extra (from selectedInfo, else the item's specialTag) picks the contract, falling back to 0
     * when not found.
     */
    private void selectExchange(int which) {
        exchangeIndex = which;
        // When exchangeCodes is null the name and code keep their previous values, and the else
        // branch below reports the error.
        if (exchangeCodes != null) {
            selectedExchangeName = exchangeNames[which];
            selectedExchangeCode = exchangeCodes[which];
        }

        if (exchangeNames != null && exchangeCodes != null) {
            uiHandler.sendEmptyMessage(6);
            productMap = dataSource.getRegistry(selectedExchangeCode);
            loadContracts();
            which = 0;
            if (selectedItem != null) {
                Bundle info = selectedInfo != null ? selectedInfo.extras : selectedItem.specialTag;
                which = findContractIndex(info.getString("I_1"));
                if (which == -1) {
                    which = 0;
                }
            }

            selectContract(which);
        } else {
            uiHandler.sendMessage(uiHandler.obtainMessage(2, "缺少交易所定義檔!"));
            finish(false);
        }

    }

    private void clearSelection() {
        selectedItem = null;
        selectedInfo = null;
    }

    /**
     * The new ItemInfo holds the same specialTag Bundle as the stock item, and its tradeCode comes
     * from TradeUtility.toStockId on the item code.
     */
    private ItemInfo buildItemInfo(STKItem stKItem) {
        String itemName = TradeUtility.toStockId(stKItem.code);
        ItemInfo itemInfo = new ItemInfo();
        itemInfo.extras = stKItem.specialTag;
        itemInfo.tradeCode = itemName;
        return itemInfo;
    }

    /**
     * Position of id in exchangeCodes, or -1 for an empty id or no match.
     */
    private int findExchangeIndex(String id) {
        if (TextUtils.isEmpty(id)) {
            return -1;
        }

        int idx = 0;
        String[] codeArray = exchangeCodes;

        for (String code : codeArray) {
            if (code.equals(id)) {
                return idx;
            }

            ++idx;
        }

        return -1;
    }

    /**
     * When the query source is not ready, shows progress and sends the "ELIST" query, leaving the
     * exchange arrays unset for now; otherwise the exchanges are loaded right away.
     */
    protected void startLoad() {
        if (!SecuritiesQuery.isReady) {
            uiHandler.sendEmptyMessage(3);
            queryType = "ELIST";
            String prodQuery = "PCOMS\\" + ACCInfo.getInstance().getTPProdID();
            dataSource.sendQuery(queryType);
        } else {
            loadExchanges();
        }

    }

    /**
     * Hook run for each contract selection; here it only shows the progress bar.
     */
    protected void onQueryStart(String queryType) {
        showProgress();
    }

    protected void loadExchanges() {
        exchangeNames = dataSource.getExchangeNames();
        exchangeCodes = dataSource.getExchangeCodes();
        // Uses the static queryType, which is still empty if no instance has gone through the
        // not-ready branch of startLoad.
        dataSource.clearQuery(queryType);
        selectDefaultExchange();
    }

    /**
     * Preselects a stock item, ignoring null. The "I_E2" extra picks the exchange: no match stops
     * early but leaves the preselection stored. A position above 0 re-runs selectExchange, which
     * uses the preselection to choose the contract. Position 0 assumes exchange 0 is already
     * current from loading and goes straight to restoreSelection.
     */
    public void selectStockItem(STKItem stockItem, ItemInfo info) {
        if (stockItem == null) {
            return;
        }

        if (info == null) {
            info = buildItemInfo(stockItem);
        }

        selectedItem = stockItem;
        selectedInfo = info;
        int exchangeId = findExchangeIndex(stockItem.specialTag.getString("I_E2"));
        if (exchangeId == -1) {
            return;
        }

        if (exchangeId > 0) {
            selectExchange(exchangeId);
        } else {
            restoreSelection(info);
        }

    }

    public void setFinishListener(OnFinishedListener listener) {
        finishListener = listener;
    }

    protected void showMessage(String msg) {
        uiHandler.sendMessage(uiHandler.obtainMessage(2, msg));
    }

    public void showProgress() {
        uiHandler.sendEmptyMessage(3);
    }

    public void hideProgress() {
        uiHandler.sendEmptyMessage(4);
    }

    @Override
    public void callback(Response response) {
        // Success means errorCode 0 and status 0; even then, a non-empty message on any function
        // other than GETFILE or GETRANGE is shown and treated as failure.
        if (response.errorCode == 0 && response.status == 0x00) {
            TPTelegramData tpTelegramData = TelegramDataParser.parse(context, response);
            if (!tpTelegramData.funcID.equals("GETFILE") && !tpTelegramData.funcID.equals("GETRANGE")) {
                String msg = response.message;
                if (msg != null && msg.length() > 0) {
                    showMessage(response.message);
                    finish(false);
                }
            }
        } else {
            showMessage(response.message);
            finish(false);
        }

        // The progress bar is hidden after every response, success or failure.
        hideProgress();
    }

    @Override
    public void callbackTimeout() {
    }

    /**
     * With contracts present, posts message 7 for the label and runs onQueryStart with the entry's
     * queryName; an empty list shows the EO_ITEM_NO message and finishes with false.
     */
    protected void selectContract(int which) {
        contractIndex = which;
        if (!contracts.isEmpty()) {
            uiHandler.sendEmptyMessage(7);
            AccountRegistry.AccountEntry entry = contracts.get(contractIndex);
            onQueryStart(entry.queryName);
        } else {
            showMessage(ACCInfo.getInstance().getMessage("EO_ITEM_NO"));
            finish(false);
        }

    }

    /**
     * onConfirm receives the exchange, contract, item info and stock item current when the confirm
     * button is pressed; onBack fires only from the back icon.
     */
    public interface SearchListener {
        void onConfirm(SpeedOrderSearchDialog.SearchParams searchParam, AccountRegistry.AccountEntry contractEntry, ItemInfo itemInfo, STKItem stkItem);

        void onBack();
    }

    public interface OnFinishedListener {
        void onFinished(boolean isFinished);
    }

    /**
     * Name and code of the selected exchange, the first of the three picker levels.
     */
    public static class SearchParams {
        public String name;
        public String code;

        public SearchParams(String searchName, String searchCode) {
            name = searchName;
            code = searchCode;
        }
    }

    public static class ItemInfo {
        public String tradeCode = "";
        public Bundle extras;  // 存放產品資訊

    }

    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that builds the dialog. Codes: 1 toast, 2 message dialog, 3 and 4 show and hide progress, 5
     * to 7 refresh the item, exchange and contract labels. Handlers read the index fields when the
     * message is handled, not when it was posted.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String desc = null;
            switch (msg.what) {
                case 1:
                    desc = (String) msg.obj;
                    if (!TextUtils.isEmpty(desc)) {
                        ToastUtil.createToast(context, desc).show();
                    }
                    break;
                case 2:
                    desc = (String) msg.obj;
                    // Empty or null text is dropped, so showMessage with an empty response message
                    // shows nothing.
                    if (!TextUtils.isEmpty(desc)) {
                        DialogBuilder.createMessage(context, desc).show();
                    }
                    break;
                case 3:
                    progressBar.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    progressBar.setVisibility(View.GONE);
                    break;
                case 5:
                    itemView.setText(itemNames[itemIndex]);
                    break;
                case 6:
                    exchangeView.setText(exchangeNames[exchangeIndex]);
                    break;
                case 7:
                    // The index is read here at handling time, so a later selectContract before
                    // this runs shows the newer contract.
                    AccountRegistry.AccountEntry entry = contracts.get(contractIndex);
                    contractView.setText(entry.name);
            }
        }
    };

}
