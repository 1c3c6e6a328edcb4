/*
 * Wires the actions of a stock popup menu for one stock, given its name, code and market type.
 * Each action does one of three things: it opens a stock dialog, it dispatches a bundle with
 * FunctionType "EventManager" to the IFunction, or, outside event mode, it stores the code in
 * AppConfig and goes back. The trend and finance actions first send a quote query telegram, and
 * they dispatch only when the reply parses to at least one item. Listeners read eventMode when
 * clicked, so setEventMode takes effect even after binding.
 */
package com.drateto.function;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.drateto.function.object.AppConfig;
import com.drateto.function.object.BundleKeys;
import com.drateto.function.util.PopupDialogs;
import com.drateto.parser.RDXParser;
import com.drateto.telegram.RDXTelegram;
import com.drateto.variable.object.IFunction;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.ToastUtil;
import com.drateto.widget.PopupMenu;

import app.market.code.MarketCodes;
import app.calnodex.Response;
import app.calnodex.TelegramCallback;

import java.util.ArrayList;
import java.util.Properties;

public class StockActionMenu {

    private View view;
    private Activity activity;
    private IFunction function;
    /**
     * Defaults to true, so actions open screens in place unless setEventMode(false) is called.
     */
    private boolean eventMode = true;
    /**
     * Message texts looked up by key for toasts, loaded by both constructors.
     */
    protected Properties properties;

    public StockActionMenu(Activity activity, IFunction function) {
        this.activity = activity;
        this.function = function;
        CommonUtility.getConfigProperties(activity);
        properties =CommonUtility.loadMessageProperties(activity);
    }

    /**
     * Replaces the four standard click listeners of the popup, each capturing this stock's name,
     * code and market type.
     */
    public void bindClickListeners(final PopupMenu popupMenu, final String name, final String code, final String marketType) {

        popupMenu.setOnStockPopupClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Outside event mode the code is handed back to the previous page.
                if (!eventMode) {
                    // Both values are stored before going back, while the stock-detail action
                    // below sets only the code and leaves pendingPopup unchanged.
                    AppConfig.pendingStockCode = code;
                    AppConfig.pendingPopup = true;
                    activity.onBackPressed();
                    popupMenu.dismiss();
                    return;
                }
                // Only code, name and market type are filled in; the dialog gets an empty Bundle
                // and false.
                STKItem item = new STKItem();
                item.code = code;
                item.name = name;
                item.marketType = marketType;
                PopupDialogs.showStockDetailPopup(activity, function, new Bundle(), item, false);
                popupMenu.dismiss();
            }
        });
        popupMenu.setOnStockDetailClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (!eventMode) {
                    AppConfig.pendingStockCode = code;
                    activity.onBackPressed();
                    popupMenu.dismiss();
                    return;
                }
                // Clears the stored window status before dispatching the detail event.
                AppConfig.AppPreferences.remove(BundleKeys.PreferenceKeys.WINDOWS_STATUS);

                Bundle bundle = new Bundle();
                bundle.putString("FunctionType", "EventManager");
                bundle.putString("FunctionEvent", "StockDetail");

                Bundle config = new Bundle();
                // The detail screen receives a one-item list with position 0, so the chosen stock
                // is the only item it can show.
                ArrayList<STKItem> itemSet = new ArrayList<>();

                STKItem item = new STKItem();
                item.code = code;
                item.name = name;
                item.marketType = marketType;
                itemSet.add(item);

                config.putParcelableArrayList("ItemSet", itemSet);
                config.putInt("ItemPosition", 0);

                bundle.putBundle("Config", config);

                function.doFunctionEvent(bundle);

                popupMenu.dismiss();
            }
        });
        popupMenu.setOnTrendAnalysisClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A result of -1 shows a fixed toast and returns before dismiss, so the popup
                // stays open.
                int stkType=MarketCodes.resolveMarket(code);
                if (stkType==-1){
                    ToastUtil.showMessage(activity,"無此報價權限");
                    return;
                }
                // The query targets this single code, with null as the second argument.
                String Url=RDXTelegram.buildPushQueryFieldsUrl(code,null);
                // The reply is handled by callback or callbackTimeout; the int return only reports
                // whether the send itself failed.
                int result = RDXTelegram.sendTelegram(stkType,Url, null, new TelegramCallback() {
                    @Override
                    public void callback(Response response) {
                        // Both status and errorCode must be 0; otherwise the server's own message
                        // is shown.
                        if(response.status==0&&response.errorCode==0) {
                            ArrayList<STKItem> stkItemSet = RDXParser.parse(RDXParser.ParserType.QUERY, response.data).items;
                            // Only the first parsed item is passed on, and the code is also stored
                            // separately under "Code". An empty list or a null first item gives
                            // the GetStockOptionInfoError text.
                            if (stkItemSet != null && !stkItemSet.isEmpty() && stkItemSet.get(0) != null) {
                                Bundle bundle = new Bundle();
                                bundle.putString("FunctionType", "EventManager");
                                bundle.putString("FunctionEvent", "TrendAnalysis");

                                Bundle config = new Bundle();
                                config.putParcelable("stkItem", stkItemSet.get(0));
                                config.putString("Code", code);

                                bundle.putBundle("Config", config);

                                function.doFunctionEvent(bundle);
                            }else{
                                ToastUtil.showMessage(activity,properties.getProperty("GetStockOptionInfoError"));
                            }
                        }else {
                            ToastUtil.showMessage(activity,response.message);
                        }
                    }

                    @Override
                    public void callbackTimeout() {
                        // A timeout only shows a message; no event is dispatched.
                        ToastUtil.showMessage(activity,properties.getProperty("WITH_SERVER_EXCHANGE_DATA_TIMEOUT"));
                    }
                });
                // A negative send result is shown as its bare number, so -2 becomes the toast
                // "-2". The popup is dismissed in both cases.
                if(result<0){
                    ToastUtil.showMessage(activity,result+"");
                }
                popupMenu.dismiss();
            }
        });
        popupMenu.setOnFinanceAnalysisClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finance analysis repeats the trend flow step for step, and only the
                // FunctionEvent name "FinanceAnalysis" differs.
                int stkType=MarketCodes.resolveMarket(code);
                if (stkType==-1){
                    ToastUtil.showMessage(activity,"無此報價權限");
                    return;
                }
                String Url=RDXTelegram.buildPushQueryFieldsUrl(code,null);
                int result = RDXTelegram.sendTelegram(stkType,Url, null, new TelegramCallback() {
                    @Override
                    public void callback(Response response) {
                        if(response.status==0&&response.errorCode==0) {
                            ArrayList<STKItem> stkItemSet = RDXParser.parse(RDXParser.ParserType.QUERY, response.data).items;
                            if (stkItemSet != null && !stkItemSet.isEmpty() && stkItemSet.get(0) != null) {
                                Bundle bundle = new Bundle();
                                bundle.putString("FunctionType", "EventManager");
                                bundle.putString("FunctionEvent", "FinanceAnalysis");

                                Bundle config = new Bundle();
                                config.putParcelable("stkItem", stkItemSet.get(0));
                                config.putString("Code", code);

                                bundle.putBundle("Config", config);

                                function.doFunctionEvent(bundle);
                            }else{
                                ToastUtil.showMessage(activity,properties.getProperty("GetStockOptionInfoError"));
                            }
                        }else {
                            ToastUtil.showMessage(activity,response.message);
                        }
                    }

                    @Override
                    public void callbackTimeout() {
                        ToastUtil.showMessage(activity,properties.getProperty("WITH_SERVER_EXCHANGE_DATA_TIMEOUT"));
                    }
                });
                if(result<0){
                    ToastUtil.showMessage(activity,result+"");
                }
                popupMenu.dismiss();
            }
        });
    }

    /**
     * The update-view and custom trend listeners are set only when customButtonsEnabled is true
     * and each listener is non-null, while the standard listeners are bound in every case.
     */
    public void setupMenu(final PopupMenu popupMenu, final String name, final String code, final String marketType, final View.OnClickListener updateViewListener, View.OnClickListener trendAnalysis) {
        if (popupMenu.customButtonsEnabled) {
            if (updateViewListener != null)
                popupMenu.setOnUpdateViewClickListener(updateViewListener);
            if (trendAnalysis != null)
                popupMenu.setOnCustomTrendClickListener(trendAnalysis);
        }
        bindClickListeners(popupMenu, name, code, marketType);
    }

    /**
     * Affects clicks on menus already bound, since the listeners read this field at click time.
     */
    public void setEventMode(boolean eventMode) {
        this.eventMode = eventMode;
    }

    /**
     * Same setup as the two-argument constructor, plus keeping the given view.
     */
    public StockActionMenu(Activity activity, IFunction function, View view) {
        this.view = view;

        this.activity = activity;
        this.function = function;
        CommonUtility.getConfigProperties(activity);
        properties =CommonUtility.loadMessageProperties(activity);
    }
}
