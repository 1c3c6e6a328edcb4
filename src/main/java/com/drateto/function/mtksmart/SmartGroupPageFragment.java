package com.drateto.function.mtksmart;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drateto.function.BaseFragment2;
import com.drateto.function.view.ListPage;
import com.drateto.parser.ParseResult;
import com.drateto.parser.RDXParser;
import com.drateto.parser.SmallTrendParser;
import com.drateto.telegram.RDXTelegram;
import com.drateto.telegram.TelegramRequest;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.object.SmartFace;
import com.drateto.variable.object.WSStrategyCustom;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.StockItemUtil;

import app.calnodex.Response;
import app.calnodex.TelegramCallback;
import app.market.code.MarketCodes;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One group of SmartGroupFragment's pager ("SmartItem", a SmartFace whose uniqueId lists the
 * group's strategy ids): the stocks the AI server picks for those strategies (1031, the first page
 * of 50, as the watchlist's smart group asks it), listed in the watchlist's rows with their quotes.
 * The host asks for the group again through onActivityResult (a group switch, or the host resumed).
 */
public class SmartGroupPageFragment extends BaseFragment2 {

    private SmartFace smartItem;
    private ListPage listPage;
    private ArrayList<STKItem> stockItems = new ArrayList<>();
    private boolean loaded = false;

    /** Message 0: the group's codes (msg.obj String[]) become the rows; 1: a quote reply (ParseResult) fills them. */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (destroyed || listPage == null) {
                return true;
            }
            if (msg.what == 0) {
                String[] codes = (String[]) msg.obj;
                stockItems = new ArrayList<>();
                for (String code : codes) {
                    STKItem item = new STKItem();
                    item.code = code;
                    stockItems.add(item);
                }
                requestQuotes(codes);
            } else {
                for (STKItem quote : ((ParseResult) msg.obj).items) {
                    for (STKItem item : stockItems) {
                        if (item.code.equals(quote.code)) {
                            StockItemUtil.merge(item, quote);
                        }
                    }
                }
            }
            listPage.addStocks(stockItems);
            listPage.reload();
            return true;
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        smartItem = fragmentArgs.getParcelable("SmartItem");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        listPage = new com.drateto.function.view.FinanceListManager();
        listPage.init(activity, null);
        listPage.attachTo(container);
        listPage.addStocks(stockItems);
        listPage.reload();
        return listPage.getView();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!loaded) {
            loadGroup();
        }
    }

    /** SmartGroupFragment's refresh (request and result 0, extra isOnChangeGroup): the group is asked again. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        loadGroup();
    }

    /** Asks the AI server for the stocks meeting every strategy of the group (ids "a,b," as saved). */
    private void loadGroup() {
        if (smartItem == null || smartItem.uniqueId == null) {
            return;
        }
        loaded = true;
        String[] numbers = smartItem.uniqueId.split(",");
        int[] ids = new int[numbers.length];
        for (int i = 0; i < numbers.length; i++) {
            ids[i] = Integer.parseInt(numbers[i]);
        }
        TelegramRequest.send(TelegramRequest.buildStrategyQuery(ids, 0, 50), new TelegramCallback() {
            @Override
            public void callback(Response response) {
                WSStrategyCustom custom = SmallTrendParser.parseStrategyCustom(response.data);
                ArrayList<String> codes = custom.stockIdList == null ? new ArrayList<String>() : custom.stockIdList;
                handler.sendMessage(handler.obtainMessage(0, codes.toArray(new String[0])));
            }

            @Override
            public void callbackTimeout() {
            }
        });
    }

    /** One quote query per quote server of the codes, as the watchlist groups them. */
    private void requestQuotes(String[] codes) {
        Map<Integer, String> serverCodes = new LinkedHashMap<>();
        for (String code : codes) {
            int serverId = MarketCodes.resolveMarketNumber(code);
            if (serverId != -1) {
                serverCodes.put(serverId, (serverCodes.containsKey(serverId) ? serverCodes.get(serverId) + "," : "") + code);
            }
        }
        for (Map.Entry<Integer, String> entry : serverCodes.entrySet()) {
            RDXTelegram.sendTelegram(entry.getKey(), RDXTelegram.createQueryTelegram(entry.getValue(), null), null, new TelegramCallback() {
                @Override
                public void callback(Response response) {
                    ParseResult result = RDXParser.parse(RDXParser.ParserType.QUERY, CommonUtility.bytesToString(response.data));
                    if (result.count > 0) {
                        handler.sendMessage(handler.obtainMessage(1, result));
                    }
                }

                @Override
                public void callbackTimeout() {
                }
            });
        }
    }
}
